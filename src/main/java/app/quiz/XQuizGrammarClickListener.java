/*
 * Handles the grammar quiz's dialog buttons by mode. Mode 0 closes the menu dialog, and mode 1
 * closes the answer dialog and ends the quiz through XQuizGrammar.endQuiz. Any other mode closes
 * the menu and leaves through the activity's back handling with a slide-out transition.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.XQuizGrammar;
import com.silvermoonapps.learnfunthailanguage.R;

public final class XQuizGrammarClickListener implements View.OnClickListener{
    public final int mode;
    public final XQuizGrammar grammar;

    @Override
    public void onClick(View v){

        switch (mode) {

    // dismiss menuDialog:
    case 0:
        grammar.menuDialog.dismiss();
        break;

    // dismiss answerDialog:
    case 1:
        grammar.answerDialog.dismiss();
        XQuizGrammar.endQuiz(grammar);
        break;

            // leave the quiz:
            default:
                grammar.menuDialog.dismiss();
                XQuizGrammar.callSuperOnBackPressed(grammar);
                grammar.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        break;

        }

    }

    public XQuizGrammarClickListener(XQuizGrammar grammar, int mode) {
        this.mode=mode;
        this.grammar = grammar;

    }
}
