package app.quiz;

import android.os.Handler;
import android.view.View;

import com.dalvivel.luvlingualanguages.GSkyWordsV3b;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Click handler for the sky-words dialogs; mode picks the action: 0 closes the back menu, 1 starts
 * the game, any other value leaves the game.
 */
public final class SkyWordsClickListener2 implements View.OnClickListener{
    public final int mode;
    public final GSkyWordsV3b activity;

    @Override
    public void onClick(View v){

        switch (mode) {

            // Back menu dialog
            case 0:
            activity.backMenuDialog.dismiss();
                break;

            // close the instructions and start the game
            case 1:
            activity.instructionDialog.dismiss();
            Handler handlerB1 = new Handler();
            // Drops start after delayTime, and touch is enabled 300 ms later, so input is
            // ignored until the first drops are moving.
            handlerB1.postDelayed(new SkyWordsRunnable(activity,0), activity.delayTime);
            Handler handlerB2 = new Handler();
            handlerB2.postDelayed(new SkyWordsRunnable(activity,1), activity.delayTime + 300);
                break;

            // leave the game
            default:
                activity.backMenuDialog.dismiss();
                // The back-menu dialog is dismissed first so it is not left attached to the
                // finishing activity.
                GSkyWordsV3b.superBackPressed(activity);
                activity.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                break;
        }

    }
        public SkyWordsClickListener2(GSkyWordsV3b activity, int mode) {
        this.mode=mode;
        this.activity = activity;

    }
}
