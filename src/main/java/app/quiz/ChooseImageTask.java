/*
 * Runs follow-up steps of the GChooseImageV3 quiz, picked by an action code fixed at construction.
 * Code 0 opens the results screen, which is GSkyWords for Course content and VCAnswers otherwise,
 * passing the score, answer lists and set data, and then finishes the quiz. Code 1 calls
 * playSound, code 2 plays the correct or wrong effect, and code 3 advances through nextOrFinish.
 * Any other code hides the toast dialog if it is up.
 */
package app.quiz;

import android.app.Dialog;
import android.content.Intent;

import com.dalvivel.luvlingualanguages.GChooseImageV3;
import com.dalvivel.luvlingualanguages.GSkyWords;
import com.dalvivel.luvlingualanguages.VCAnswers;
import com.silvermoonapps.learnfunthailanguage.R;

public final class ChooseImageTask implements Runnable {
    public final int action;
    public final GChooseImageV3 activity;

    @Override
    public final void run() {
        switch (this.action) {
            default: {
                final Dialog toastDialog = this.activity.toastDialog;
                // The null check covers a toast dialog that was never created.
                if (toastDialog != null && toastDialog.isShowing()) {
                    this.activity.toastDialog.dismiss();
                }
                return;
            }
            case 3: {
                GChooseImageV3.nextOrFinish(this.activity);
                return;
            }
            case 2: {
                // Nothing plays when sounds are off or the pool does not exist.
                if (!this.activity.soundsAllowed) {
                    return;
                }
                if (this.activity.soundPool == null) {
                    return;
                }
                if (this.activity.answeredCorrectly) {
                    // A sound id of 0 counts as not loaded, so nothing plays. The play arguments
                    // are full left and right volume, priority 0, no loop and normal rate.
                    if (this.activity.correctSoundId != 0) {
                        this.activity.soundPool.play(this.activity.correctSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        return;
                    }
                } else if (this.activity.wrongSoundId != 0) {
                    this.activity.soundPool.play(this.activity.wrongSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    return;
                }
                return;
            }
            case 1: {
                final int initialValue = GChooseImageV3.INITIAL_VALUE;
                this.activity.playSound();
                return;
            }
            case 0: {
                Intent intent;
                // contentType must not be null, since equals is called on it; "Course" goes to
                // GSkyWords and any other value goes to VCAnswers.
                if (this.activity.contentType.equals("Course")) {
                    intent = new Intent(this.activity, GSkyWords.class);
                } else {
                    intent = new Intent(this.activity, VCAnswers.class);
                }
                intent.putExtra(this.activity.getString(R.string.all_answers), this.activity.allAnswers);
                intent.putExtra(this.activity.getString(R.string.all_corrects), this.activity.allCorrects);
                intent.putExtra(this.activity.getString(R.string.all_questions), this.activity.allQuestions);
                intent.putExtra(this.activity.getString(R.string.current_total), this.activity.currentTotal);
                intent.putExtra(this.activity.getString(R.string.filename), this.activity.fileName);
                intent.putExtra(this.activity.getString(R.string.grand_total), this.activity.grandTotal);
                intent.putExtra(this.activity.getString(R.string.levelno), this.activity.currentLevel);
                intent.putExtra(this.activity.getString(R.string.score), this.activity.score);
                intent.putExtra(this.activity.getString(R.string.setname), this.activity.setName);
                intent.putExtra(this.activity.getString(R.string.wordtype), this.activity.wordType);
                intent.putExtra(this.activity.getString(R.string.set_no), this.activity.setNumber);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing removes the quiz from the back stack once the results screen starts.
                this.activity.finish();
                return;
            }
        }
    }

    public ChooseImageTask(final GChooseImageV3 activity, final int action) {
        this.action = action;
        this.activity = activity;
    }
}
