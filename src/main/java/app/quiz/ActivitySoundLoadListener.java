/*
 * Reacts to SoundPool load completions by updating the screen that owns the pool. The kind value
 * set at construction picks the screen: 0 is the word search, 1 the vocab list, 2 the vocab v3
 * list, 3 the write quiz, and any other value the phrase quiz. The activity is cast to the class
 * that kind names, so a mismatched pair throws ClassCastException on the first callback. Each
 * branch reads and writes public fields that the activity must have set up before its sounds start
 * loading.
 */
package app.quiz;

import android.app.Activity;
import android.media.SoundPool;

import com.dalvivel.luvlingualanguages.VCSearchWord;
import com.dalvivel.luvlingualanguages.VCWords;
import com.dalvivel.luvlingualanguages.VCWordsV3;
import com.dalvivel.luvlingualanguages.WriteQuiz;
import com.dalvivel.luvlingualanguages.XQuizPhrase;
import com.silvermoonapps.learnfunthailanguage.R;

public final class ActivitySoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final Activity activity;

    public final int kind;

    public ActivitySoundLoadListener(Activity act, int n) {
        super();

        kind = n;
        activity = act;
    }

    /**
     * sampleId and status are ignored, so a failed load counts the same as a successful one.
     */
    @Override
    public final void onLoadComplete(SoundPool sp, int sampleId, int status) {
        switch (kind) {
            case 0: // search words sound
                VCSearchWord search = (VCSearchWord) activity;
                search.audioLoaded = true; // use to check if file is loaded or not
                search.iListen.setBackgroundResource(R.drawable.a_circle_o_sel);
                search.iListen.setEnabled(true);
                break;

            case 1: // vocab words sound
                VCWords words = (VCWords) activity;

                // levelPosition steps through the speaker buttons in completion order: each
                // callback enables the button at that index if its soundLoaded flag is 1, then
                // advances. For example, with three speakers, callbacks one to three handle
                // indexes 0, 1 and 2, and a fourth callback leaves the screen.
                if (words.levelPosition < words.speakers.length) {
                    if (words.soundLoaded[words.levelPosition] == 1) {
                        words.speakers[words.levelPosition].setBackgroundResource(R.drawable.a_square_o_sel);
                        words.speakers[words.levelPosition].setEnabled(true);
                    }

                    words.levelPosition++;

                } else { // quit activity
                    words.onBackPressed();
                }

                break;

            case 2: // vocab v3 sound
                VCWordsV3 v3 = (VCWordsV3) activity;

                // Same stepping as the vocab branch, using pauseState as the index counter.
                if (v3.pauseState < v3.speakers.length) {
                    if (v3.soundLoaded[v3.pauseState] == 1) {
                        v3.speakers[v3.pauseState].setBackgroundResource(R.drawable.a_square_o_sel);
                        v3.speakers[v3.pauseState].setEnabled(true);
                    }

                    v3.pauseState++;

                } else { // quit activity
                    v3.onBackPressed();
                }

                break;

            case 3: // write quiz sound
                WriteQuiz write = (WriteQuiz) activity;
                write.spareCount += 1; // count sounds loaded

                // The test is equality, not >=, so the flag and button are set only on the fourth
                // completion; a fifth pushes the count to 5 and changes nothing.
                if (write.spareCount == 4) { // load four sounds
                    write.soundsLoaded = true;
                    write.listenID.setEnabled(true);
                }

                break;

            default: // xquiz phrase sound
                XQuizPhrase phrase = (XQuizPhrase) activity;
                phrase.soundLoadCount += 1; // count sounds loaded

                if (phrase.soundLoadCount == 4) { // load four sounds
                    phrase.unusedFlag = true;
                }
        }
    }
}
