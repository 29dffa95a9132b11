/*
 * Handles dialog buttons in GTargetGame by an action code. Code 0 confirms leaving and ends the
 * game with a slide back, code 1 only closes the back dialog, and code 2 closes the instructions
 * and schedules a delayed action. Any other code closes the answer dialog and moves to the next
 * question.
 */
package app.quiz;

import android.os.Handler;
import android.view.View;

import com.dalvivel.luvlingualanguages.GTargetGame;
import com.silvermoonapps.learnfunthailanguage.R;

public final class TargetGameClickListener implements View.OnClickListener {
    public final int action;
    public final GTargetGame game;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.game.goback.dismiss();
                GTargetGame.finishGame(this.game);
                this.game.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            case 1:
                this.game.goback.dismiss();
                return;
            case 2:
                this.game.instructions.dismiss();
                // new Handler() binds to the looper of the thread handling the click, so
                // DelayedTargetGameAction with code 4 runs on that thread 500 ms after the dialog
                // closes.
                new Handler().postDelayed(new DelayedTargetGameAction(this.game, 4), 500L);
                return;
            default:
                this.game.answer.dismiss();
                GTargetGame.nextQuestion(this.game);
                return;
        }
    }

    public TargetGameClickListener(final GTargetGame game, final int n) {
        this.action = n;
        this.game = game;
    }
}
