package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.WordGuess;
import com.silvermoonapps.learnfunthailanguage.R;

public final class WordGuessClickListener3 implements View.OnClickListener {

	public final int mode;
	public final WordGuessDialogTask game;

	public WordGuessClickListener3(WordGuessDialogTask wordGuess, int mode) {
		this.mode = mode;
		this.game = wordGuess;
	}

	@Override
	public final void onClick(View view) {
		// Both modes close the warning dialog; mode 0 then leaves the screen with a slide transition,
		// and any other mode starts a new round.
		switch (mode) {
		case 0:
			game.wordGuess.warningDialog.dismiss();
			WordGuess wordGuess = game.wordGuess;
			WordGuess.finishScreenFromListener(wordGuess);
			wordGuess.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
			break;

		default:
			game.wordGuess.warningDialog.dismiss();
			game.wordGuess.startRound();
		}
	}
}
