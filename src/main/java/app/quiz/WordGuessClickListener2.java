/*
 * Handles the two buttons of the word guess dialog through the WordGuess held by the host task.
 * Index 0 closes the dialog and finishes the screen with a slide-back animation. Any other index
 * closes the dialog and calls startRound.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.WordGuess;
import com.silvermoonapps.learnfunthailanguage.R;

public final class WordGuessClickListener2 implements View.OnClickListener {
   public final int caseIndex;
   public final WordGuessDialogTask host;

   @Override
   public final void onClick(View view) {
      WordGuessDialogTask holder = this.host;
      switch(this.caseIndex) {
      // Both branches dismiss the dialog first, before the screen finishes or a round starts.
      case 0:
         holder.wordGuess.wordDialog.dismiss();
         WordGuess wordGuess = holder.wordGuess;
         WordGuess.finishScreenFromTask(wordGuess);
         // Called after finishScreenFromTask so the back transition replaces the default animation.
         wordGuess.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
         break;
      default:
         holder.wordGuess.wordDialog.dismiss();
         holder.wordGuess.startRound();
      }

   }

   public WordGuessClickListener2(WordGuessDialogTask host, int caseIndex) {
      this.caseIndex = caseIndex;
      this.host = host;
   }
}
