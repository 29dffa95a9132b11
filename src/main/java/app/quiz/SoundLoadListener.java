package app.quiz;

import android.media.SoundPool;

import com.dalvivel.luvlingualanguages.XQuizGrammarJA;

/**
 * Counts finished sound loads for XQuizGrammarJA. Both branches do the same thing, and
 * extraFlag becomes true on exactly the fourth load.
 */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final int action;
    public final XQuizGrammarJA quiz;

    @Override
    public final void onLoadComplete(final SoundPool soundPool, final int n, final int n2) {
        switch (this.action) {
            default: {
                // The status is ignored, so failed loads count too. The flag is only set on == 4
                // exactly, so any later loads leave it as it is.
                if (++this.quiz.spareCount == 4) {
                    this.quiz.extraFlag = true;
                }
                return;
            }
            case 0: {
                if (++this.quiz.spareCount == 4) {
                    this.quiz.extraFlag = true;
                }
                return;
            }
        }
    }

    public SoundLoadListener(final XQuizGrammarJA quiz, final int n) {
        this.action = n;
        this.quiz = quiz;
    }
}
