/*
 * Click handler for GMultiChoice dialogs, with the action picked by kind: leave through the menu,
 * close the menu, close the instructions, or close the answer dialog and advance to the next
 * question.
 */
package app.quiz;

import android.os.Handler;
import android.view.View;

import com.dalvivel.luvlingualanguages.GMultiChoice;
import com.silvermoonapps.learnfunthailanguage.R;

public final class GMultiChoiceClickListener implements View.OnClickListener {
    public final int kind;
    public final GMultiChoice choice;

    public GMultiChoiceClickListener(GMultiChoice choice, int kind) {
        this.kind = kind;
        this.choice = choice;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        GMultiChoice choice = this.choice;

        switch (kind) {
            case 0:
                choice.menuDialog.dismiss();
                GMultiChoice.callSuperOnBackPressed(choice);
                choice.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                break;
            case 1:
                choice.menuDialog.dismiss();
                break;
            // Sets loading to false once the instruction dialog closes. When sounds are on, a
            // MultiChoiceTask with kind 2 is posted to run one second later on a Handler bound to
            // the current thread's looper.
            case 2:
                choice.instructionDialog.dismiss();
                choice.loading = false;

                if (!choice.soundsOff) {
                    // Only schedules the delayed sound task when sounds are not off.
                    new Handler().postDelayed(new MultiChoiceTask(choice, 2), 1000);
                }
                break;
            case 3:
                choice.answerDialog.dismiss();
                GMultiChoice.advanceQuestion(choice);
                break;
            // Kind 3 and every other unlisted kind run the same two steps.
            default:
                choice.answerDialog.dismiss();
                GMultiChoice.advanceQuestion(choice);
                break;
        }
    }
}
