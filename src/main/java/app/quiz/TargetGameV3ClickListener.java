/*
 * Handles the back, instruction and answer dialog buttons of GTargetGameV3 by a fixed action code.
 * Code 0 leaves through the base back handling with a slide back, and code 1 only closes the back
 * dialog. Code 2 closes the instructions and schedules TargetGameRunnable with code 2, and any
 * other code closes the answer dialog before nextRoundOrFinish.
 */
package app.quiz;

import android.os.Handler;
import android.view.View;

import com.dalvivel.luvlingualanguages.GTargetGameV3;
import com.silvermoonapps.learnfunthailanguage.R;

public final class TargetGameV3ClickListener implements View.OnClickListener {
    public final int action;
    public final GTargetGameV3 activity;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                this.activity.backDialog.dismiss();
                GTargetGameV3.superOnBackPressed(this.activity);
                this.activity.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            }
            case 1: {
                this.activity.backDialog.dismiss();
                return;
            }
            case 2: {
                this.activity.instructionDialog.dismiss();
                // new Handler() uses the looper of the thread handling the click, so the runnable
                // runs on that thread half a second later.
                new Handler().postDelayed(new TargetGameRunnable(this.activity, 2), 500L);
                return;
            }
            default: {
                this.activity.answerDialog.dismiss();
                GTargetGameV3.nextRoundOrFinish(this.activity);
                return;
            }
        }
    }

    public TargetGameV3ClickListener(final GTargetGameV3 activity, final int n) {
        this.action = n;
        this.activity = activity;
    }
}
