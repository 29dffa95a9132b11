package helpers;

import android.view.View;

import com.dalvivel.luvlingualanguages.GEasyCourse;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Buttons of the GEasyCourse dialogs: 1 closes the instructions and starts the stage, 2 and 3
 * answer the back menu, 4 and 5 leave or replay from the result dialog.
 */
public final class ButtonAction implements View.OnClickListener {
    public final GEasyCourse activity;
    public final int id;

    public ButtonAction(GEasyCourse activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        GEasyCourse activity = this.activity;
        switch (this.id) {
            case 1:
                activity.instructionDialogView.dismiss();
                // Stage 2 starts a picture round, and every other stage starts a text round.
                if (activity.stage == 2) {
                    activity.setupPictureRound();
                } else {
                    activity.setupTextRound();
                }
                return;
            case 2:
                activity.backDialog.dismiss();
                GEasyCourse.callSuperBackPressed(activity);
                // The transition is set after the back press so it applies to that exit.
                activity.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            case 3:
                activity.backDialog.dismiss();
                // dialogShowing is cleared only when the user stays. The leaving paths do not
                // reset it.
                activity.dialogShowing = false;
                return;
            case 4:
                activity.infoDialog.dismiss();
                GEasyCourse.callSuperBackPressed(activity);
                activity.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            default:
                activity.infoDialog.dismiss();
                // recreate rebuilds the activity through its lifecycle, which is how a replay
                // starts over.
                activity.recreate();
        }
    }
}
