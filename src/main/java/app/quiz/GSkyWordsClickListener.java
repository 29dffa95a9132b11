/*
 * Handles three kinds of GSkyWords clicks, picked by id: closing the back menu, closing the
 * instructions and starting play, or leaving the screen.
 */
package app.quiz;

import android.os.Handler;
import android.view.View;

import com.dalvivel.luvlingualanguages.GSkyWords;
import com.silvermoonapps.learnfunthailanguage.R;

public final class GSkyWordsClickListener implements View.OnClickListener {
    public final int id;
    public final GSkyWords activity;

    public GSkyWordsClickListener(GSkyWords activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (id) {
            case 0 -> activity.backMenuDialog.dismiss();
            case 1 -> {
                activity.instructionDialog.dismiss();
                Handler fire1 = new Handler();
                // Both tasks go on the same Handler, task 1 running 300 ms after task 0; with
                // delayMillis 500 they run at 500 and 800 ms.
                fire1.postDelayed(new SkyWordsTask(activity, 0), activity.delayMillis);
                new Handler();
                fire1.postDelayed(new SkyWordsTask(activity, 1), activity.delayMillis + 300L);
            }
            default -> {
                activity.backMenuDialog.dismiss();
                GSkyWords.exitScreen(activity);
                activity.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
            }
        }
    }
}
