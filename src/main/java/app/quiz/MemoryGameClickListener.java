/*
 * Handles clicks on the buttons of the end-of-game dialog, choosing its behaviour by the action
 * code fixed at construction. Action 0 closes spareDialog, then either leaves the game with a
 * slide transition or shows a one-time rate-app dialog and saves the rated flag in preferences.
 * Any other code closes spareDialog and starts a new round on the same activity.
 */
package app.quiz;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.TypedValue;

import com.dalvivel.luvlingualanguages.MemoryGame;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Each button gets its own instance, since the action code is fixed at construction.
 */
public final class MemoryGameClickListener implements View.OnClickListener {
    public final MemoryGameEndTask owner;
    public final int action;

    public MemoryGameClickListener(MemoryGameEndTask instance, int action) {
        this.action = action;
        this.owner = instance;
    }

    @Override
    public final void onClick(View view) {
        // Case 0 returns on both of its paths, so only codes other than 0 reach the restart steps
        // after the switch.
        int action = this.action;
        MemoryGameEndTask holder = this.owner;
        switch (action) {
            case 0: {
                holder.activity.spareDialog.dismiss();
                MemoryGame game = holder.activity;
                // The rating dialog is offered only once, when setIndex is 2; otherwise leave the game.
                if (game.setIndex != 2 || game.appRated) {
                    MemoryGame.quitGame(holder.activity);
                    holder.activity.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                    return;
                }
                // The string is looked up by a name built at runtime, so a languageKey of "en"
                // needs a string resource named d_rateapp_en.
                String message = game.getString(game.getResources()
                        .getIdentifier("d_rateapp_" + holder.activity.languageKey, "string", game.getPackageName()));
                int size = game.cardSize;
                View dialogView = game.getLayoutInflater().inflate(R.layout.d_rateapp, null);
                RelativeLayout layout = (RelativeLayout)dialogView.findViewById(R.id.rLayoutR);
                ImageView display = (ImageView)dialogView.findViewById(R.id.iDisplayR);
                TextView text = (TextView)dialogView.findViewById(R.id.tTextR);
                ImageView menuButton = (ImageView)dialogView.findViewById(R.id.bMenuR);
                ImageView rateButton = (ImageView)dialogView.findViewById(R.id.bRateApp);
                if (game.darkMode) {
                    layout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                    text.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                    text.setTextColor(game.getResources().getColor(R.color.grey_3));
                }
                if (game.largeLayout) {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
                }
                display.setVisibility(View.INVISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
                menuButton.setImageResource(R.drawable.a_m_exit);
                // Both dialog buttons are made square, with each side equal to the game's
                // cardSize.
                MemoryGame.setImageSize(menuButton, size, size);
                MemoryGame.setImageSize(rateButton, size, size);
                text.setText(message);
                game.extraDialog = new AlertDialog.Builder(game).create();
                game.extraDialog.setCancelable(false);
                game.extraDialog.setView(dialogView);
                game.extraDialog.getWindow().setBackgroundDrawableResource(17170445);
                game.extraDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                game.extraDialog.show();
                // Codes 4 and 5 tell the new listeners whether the exit button or the rate button
                // was pressed.
                menuButton.setOnClickListener(new MemoryGameClickListener2(game, 4));
                rateButton.setOnClickListener(new MemoryGameClickListener2(game, 5));
                // Saving the flag makes the check on appRated fail on later visits, so the dialog
                // is shown only once; commit writes synchronously.
                game.appRated =  true;
                SharedPreferences.Editor editor = game.prefs.edit();
                editor.putBoolean(game.appRatedKey, game.appRated);
                editor.commit();
                return;
            }
        }
        holder.activity.spareDialog.dismiss();
        MemoryGame game = holder.activity;
        // The board is rebuilt before the adapter is notified, so the grid redraws with the new
        // cards.
        game.buildBoard();
        game.refreshCounters();
        game.adapter.notifyDataSetChanged();
        // Clearing finished marks the new round as in progress.
        game.finished = false;
    }
}
