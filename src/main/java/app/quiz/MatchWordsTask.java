/*
 * Runs one deferred step of a match-words screen, with the action code choosing it. Action 0 loads
 * the next question or closes the screen when none remain, 1 shows the answer dialog, 2 dismisses
 * the toast dialog and 3 plays the right or wrong sound. Any other value hands the quiz progress
 * on to the write-words screen.
 */
package app.quiz;

import android.content.Intent;

import com.dalvivel.luvlingualanguages.GMatchWords;
import com.dalvivel.luvlingualanguages.GWriteWords;
import com.silvermoonapps.learnfunthailanguage.R;

public final class MatchWordsTask implements Runnable {
    public final int action;
    public final GMatchWords words;

    public MatchWordsTask(GMatchWords words, int action) {
        this.action = action;
        this.words = words;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // Example: with optionCount 4, indexes 0 to 3 each load a question and index 4
                // closes the screen.
                if (words.questionIndex < words.optionCount) {
                    words.loadQuestion();
                } else {
                    // isClosing is set before onBackPressed so the flag is already true when the
                    // back handling runs.
                    words.isClosing = true;
                    words.onBackPressed();
                }
                break;
            case 1:
                words.answerDialog.show();
                break;
            case 2:
                if (words.toastDialog != null && words.toastDialog.isShowing()) {
                    words.toastDialog.dismiss();
                }
                break;
            case 3:
                if (words.canListen && words.soundPool != null) {
                    // Plays only after loading has set canListen, and a sound id of 0 is skipped.
                    // play uses full left and right volume, priority 0, no loop and normal rate.
                    if (words.lastAnswerCorrect && words.correctSoundId != 0) {
                        words.soundPool.play(words.correctSoundId, 1, 1, 0, 0, 1);
                    } else if (!words.lastAnswerCorrect && words.wrongSoundId != 0) {
                        words.soundPool.play(words.wrongSoundId, 1, 1, 0, 0, 1);
                    }
                }
                break;
            default:
                Intent returnIntent = new Intent(words, GWriteWords.class);
                // Keys come from string resources, so sender and receiver share the same names.
                returnIntent.putExtra(words.getString(R.string.all_answers), words.allAnswers);
                returnIntent.putExtra(words.getString(R.string.all_corrects), words.allCorrects);
                returnIntent.putExtra(words.getString(R.string.all_questions), words.allQuestions);
                returnIntent.putExtra(words.getString(R.string.current_total), words.currentTotal);
                returnIntent.putExtra(words.getString(R.string.filename), words.fileName);
                returnIntent.putExtra(words.getString(R.string.grand_total), words.grandTotal);
                returnIntent.putExtra(words.getString(R.string.levelno), words.levelNo);
                returnIntent.putExtra(words.getString(R.string.score), words.score);
                returnIntent.putExtra(words.getString(R.string.setname), words.setName);
                returnIntent.putExtra(words.getString(R.string.wordtype), words.wordType);
                words.startActivity(returnIntent);
                words.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // finish removes this screen, so going back from the next one doesn't return here.
                words.finish();
                break;
        }
    }
}
