package app.quiz;

import android.os.Handler;
import android.view.View;

import com.dalvivel.luvlingualanguages.GSkyWordsV3;
import com.silvermoonapps.learnfunthailanguage.R;

import quiz.SkyWordsRunnable;

/**
 * Button handler for GSkyWordsV3 dialogs: 0 closes the back menu, 1 closes the instructions and
 * starts the drops, any other id leaves the game.
 */
public final class SkyWordsClickListener implements View.OnClickListener {
    public final int id;
    public final GSkyWordsV3 activity;

    public SkyWordsClickListener(GSkyWordsV3 activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (id) {
            case 0:
                activity.backMenuDialog.dismiss();
                return;
            case 1:
                activity.instructionDialog.dismiss();
                // The click runs on the UI thread, so this Handler posts back to the main looper.
                Handler handler = new Handler();
                handler.postDelayed(new SkyWordsRunnable(activity, 0), activity.delayMillis);
                // Step 1 runs 300 ms after step 0. For example, a delayMillis of 1000 gives 1000
                // ms and 1300 ms.
                handler.postDelayed(new SkyWordsRunnable(activity, 1), activity.delayMillis + 300L);
                return;
            default:
                // The menu is closed before leaving so the dialog does not outlive the screen.
                activity.backMenuDialog.dismiss();
                GSkyWordsV3.callSuperBackPressed(activity);
                activity.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        }
    }
}
