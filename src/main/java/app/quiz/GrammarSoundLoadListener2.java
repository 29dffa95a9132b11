package app.quiz;

import android.media.SoundPool;

import com.dalvivel.luvlingualanguages.XQuizGrammar;

/**
 * Counts load completions on the grammar quiz and sets spareFlag once exactly four have arrived;
 * later completions push the counter past four and never set it again.
 */
public final class GrammarSoundLoadListener2 implements SoundPool.OnLoadCompleteListener
{
    public final XQuizGrammar grammar;

    public final int kind;

    public GrammarSoundLoadListener2(XQuizGrammar grammar, int n)
    {
        super();

        kind = n;
        this.grammar = grammar;
    }

    @Override
    public final void onLoadComplete(SoundPool sp, int sampleId, int status)
    {
        // Both branches do the same thing, so any kind value gives identical behaviour; load
        // status is not checked, so failed loads count too.
        switch (kind) {
            case 0:
                grammar.spareCounter += 1; // count sounds loaded
                if (grammar.spareCounter == 4) { // load four sounds
                    grammar.spareFlag = true;
                }
                break;

            default:
                grammar.spareCounter += 1; // count sounds loaded
                if (grammar.spareCounter == 4) { // load four sounds
                    grammar.spareFlag = true;
                }
        }
    }
}
