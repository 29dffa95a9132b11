/*
 * Holds one deferred step for a WriteQuiz screen, chosen by action: close the toast dialog, play
 * the answer sound, start the next round, or show the word dialog. Any other value opens the
 * Answers screen with this quiz's results.
 */
package app.quiz;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;

import com.dalvivel.luvlingualanguages.Answers;
import com.dalvivel.luvlingualanguages.WriteQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

public final class WriteQuizTask implements Runnable {
    public final int action;
    public final WriteQuiz quiz;

    public WriteQuizTask(WriteQuiz quiz, int action) {
        this.action = action;
        this.quiz = quiz;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                Dialog dialog = quiz.toastDialog;
                if (dialog != null && dialog.isShowing()) {
                    quiz.toastDialog.dismiss();
                }
                break;
            }
            case 1: {
                // The sound plays only when sounds are loaded, the pool exists and the chosen ID
                // is non-zero, and lastCorrect picks the correct or the wrong sound.
                if (quiz.soundsLoaded) {
                    SoundPool pool = quiz.zSP;
                    if (pool != null) {
                        int sound = quiz.lastCorrect ? quiz.correctSound : quiz.wrongSound;
                        if (sound != 0) {
                            // Full volume on both channels, priority 0, no loop (0) and normal
                            // playback rate (1.0).
                            pool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    }
                }
                break;
            }
            case 2: {
                WriteQuiz.nextRound(quiz);
                break;
            }
            case 3: {
                quiz.wordDialog.show();
                break;
            }
            default: {
                Intent intent = new Intent(quiz, Answers.class);
                // Keys come from string resources, except for the score and set number, whose keys
                // are read from scoreLabel and setNoKey.
                intent.putExtra(quiz.getString(R.string.all_questions), quiz.xHistory);
                intent.putExtra(quiz.getString(R.string.all_corrects), quiz.wordHistory);
                intent.putExtra(quiz.getString(R.string.all_answers), quiz.history);
                intent.putExtra(quiz.scoreLabel, quiz.score);
                intent.putExtra(quiz.getString(R.string.setname), quiz.setname);
                intent.putExtra(quiz.setNoKey, quiz.setNo);
                intent.putExtra(quiz.getString(R.string.filename), quiz.filename);
                // The transition is set right after startActivity, and finish then removes the
                // finished quiz so Back skips it.
                quiz.startActivity(intent);
                quiz.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                quiz.finish();
                break;
            }
        }
    }
}
