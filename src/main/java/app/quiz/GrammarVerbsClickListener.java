/*
 * Handles the grammar verbs quiz dialogs by caseIndex. Index 0 closes the answer dialog and calls
 * advance. Index 1 closes the back dialog, calls superOnBackPressed and sets a slide transition.
 * Any other index only closes the back dialog.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.XQuizGrammarVerbs;
import com.silvermoonapps.learnfunthailanguage.R;

public final class GrammarVerbsClickListener implements View.OnClickListener {
   public final int caseIndex;
   public final XQuizGrammarVerbs verbs;

   @Override
   public final void onClick(View view) {
      XQuizGrammarVerbs quiz = this.verbs;
      switch(this.caseIndex) {
      case 0:
         quiz.answerDialog.dismiss();
         XQuizGrammarVerbs.advance(quiz);
         break;
      case 1:
         quiz.backDialog.dismiss();
         XQuizGrammarVerbs.superOnBackPressed(quiz);
         quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
         break;
      default:
         quiz.backDialog.dismiss();
      }

   }

   public GrammarVerbsClickListener(XQuizGrammarVerbs verbs, int caseIndex) {
      this.caseIndex = caseIndex;
      this.verbs = verbs;
   }
}
