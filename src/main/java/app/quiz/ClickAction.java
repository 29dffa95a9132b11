/*
 * Handles grammar quiz dialog clicks by action code: 0 closes the answer dialog and shows the next
 * item, 1 closes the back dialog and leaves the screen, and any other code only closes the back
 * dialog.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.XQuizGrammarJA;
import com.silvermoonapps.learnfunthailanguage.R;

public final class ClickAction implements View.OnClickListener {
    public final int action;
    public final XQuizGrammarJA quiz;
    
    @Override
    public final void onClick(View view) {
        final ClickAction clickAction = this;
        int i = clickAction.action;
        XQuizGrammarJA quiz = clickAction.quiz;
        switch (i) {
            case 0: {
                quiz.answerDialog.dismiss();
                XQuizGrammarJA.showNext(quiz);
                return; }
            case 1: {
                quiz.backDialog.dismiss();
                XQuizGrammarJA.callSuperBackPressed(quiz);
                // Applied after the back call so leaving slides the other way.
                quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return; }
            default: quiz.backDialog.dismiss(); return;
        }
    }
    
    public ClickAction(final XQuizGrammarJA quiz, final int action) {
        this.action = action;
        this.quiz = quiz;
    }
}
