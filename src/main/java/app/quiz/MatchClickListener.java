package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.GMatchWords;
import com.silvermoonapps.learnfunthailanguage.R;

public final class MatchClickListener implements View.OnClickListener {
   
   public final int mode;
   public final GMatchWords match;

   public MatchClickListener(GMatchWords match, int mode) {
      this.mode = mode;
      this.match = match;
   }

   @Override
   public final void onClick(View view) {
      // Mode 0 closes the back dialog, 1 the instructions, 2 the answer dialog before moving on,
      // and any other value closes the back dialog and leaves the game.
      switch (mode) {
      case 0:
         match.backDialog.dismiss();
         break;
      case 1:
         match.instructionDialog.dismiss();
         break;
      case 2:
         match.answerDialog.dismiss();

         // Loads another question while the index is below optionCount, and otherwise marks the
         // screen as closing and leaves it.
         if (match.questionIndex < match.optionCount) {
            match.loadQuestion();
         } else {
            match.isClosing = true;
            match.onBackPressed();
         }
         break;

      default:
         match.backDialog.dismiss();
         GMatchWords.backPressed(match);
         match.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
      }
   }
}
