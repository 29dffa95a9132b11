/*
 * Handles a grammar quiz screen's back-dialog and answer-dialog buttons, choosing the action by a
 * mode set at construction.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.XQuizGrammarAdj;
import com.silvermoonapps.learnfunthailanguage.R;

public final class XQuizGrammarClickListener2 implements View.OnClickListener {
    public final int mode;
    public final XQuizGrammarAdj adj;

    public XQuizGrammarClickListener2(XQuizGrammarAdj adj, int mode) {
        this.mode = mode;
        this.adj = adj;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        XQuizGrammarAdj adj = this.adj;
        switch (mode) {
            // Mode 0 only closes the back dialog. Mode 1 closes the answer dialog and moves the
            // quiz on. Any other mode closes the back dialog and leaves the screen with a slide
            // animation.
            case 0: {
                adj.backDialog.dismiss();
                return;
            }
            case 1: {
                adj.answerDialog.dismiss();
                XQuizGrammarAdj.advance(adj);
                return;
            }
            default: {
                adj.backDialog.dismiss();
                XQuizGrammarAdj.exitQuiz(adj);
                adj.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            }
        }
    }
}
