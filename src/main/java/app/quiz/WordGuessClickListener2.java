package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.WordGuess;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Case 0 closes the word dialog and returns to the menu with a left-slide transition; any other
 * index closes it and starts a new round.
 */
public final class WordGuessClickListener2 implements View.OnClickListener {
   public final int caseIndex;
   public final WordGuessHolder host;

   @Override
   public final void onClick(View view) {
      WordGuessHolder holder = this.host;
      switch(this.caseIndex) {
      case 0:
         holder.wordGuess.wordDialog.dismissDialog();
         WordGuess wordGuess = holder.wordGuess;
         WordGuess.returnToMenu(wordGuess);
         // Called after returnToMenu so the back transition replaces the default animation.
         wordGuess.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
         break;
      default:
         holder.wordGuess.wordDialog.dismissDialog();
         holder.wordGuess.startRound();
      }

   }

   public WordGuessClickListener2(WordGuessHolder host, int caseIndex) {
      this.caseIndex = caseIndex;
      this.host = host;
   }
}
