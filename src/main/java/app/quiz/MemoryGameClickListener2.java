/*
 * Handles MemoryGame dialog buttons, picked by id: exit from the back menu, cancel the back menu,
 * close the instructions, close the match dialog and resolve the turn, leave from the extra
 * dialog, or open the app's store page.
 */
package app.quiz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalvivel.luvlingualanguages.MemoryGame;
import com.silvermoonapps.learnfunthailanguage.R;

public final class MemoryGameClickListener2 implements View.OnClickListener {
    public final int id;
    public final MemoryGame activity;

    public MemoryGameClickListener2(MemoryGame activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (id) {
            case 0 -> {
                activity.backMenuDialog.dismiss();
                MemoryGame.exitGame(activity);
                activity.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
            }
            case 1 -> activity.backMenuDialog.dismiss();
            case 2 -> activity.instructionDialog.dismiss();
            case 3 -> {
                activity.matchDialog.dismiss();
                // resolveTurn runs only after the player dismisses the match dialog.
                activity.resolveTurn();
            }
            case 4 -> {
                activity.extraDialog.dismiss();
                MemoryGame.leaveGame(activity);
                activity.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
            }
            default -> {
                try {
                    // The market: scheme needs a store app; without one, ActivityNotFoundException
                    // is thrown and the same page opens as a web URL instead, for a browser to
                    // handle.
                    activity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException badLink) {
                    activity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + activity.getPackageName())));
                }
                // The extra dialog closes after either launch.
                activity.extraDialog.dismiss();
            }
        }
    }
}
