/*
 * Handles clicks on the word-guess screen by a code fixed at construction. Code 0 saves
 * preferences and leaves the screen, 1 closes the back dialog, 2 and 3 switch to another game set,
 * and any other code closes the intro dialog.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.WordGuess;
import com.silvermoonapps.learnfunthailanguage.R;

public final class WordGuessClickListener implements View.OnClickListener
{
    public final WordGuess guess;
    public final int keyCode;

    public WordGuessClickListener(WordGuess guess, int keyCode)
    {
        this.guess = guess;
        this.keyCode = keyCode;
    }

    @Override
    public void onClick(View v)
    {
        int keyCode = this.keyCode;
        WordGuess guess = this.guess;

        switch(keyCode)
        {
            case 0:

                int aReset = WordGuess.INITIAL_LEVEL;
                // Preferences are saved before finishScreen runs, so the current state is stored
                // before the screen closes.
                guess.savePreferences();

                guess.backDialog.dismiss();    // Dismiss Dialog
                WordGuess.finishScreen(guess);
                guess.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                break;

            case 1:
                guess.backDialog.dismiss();    // Dismiss Dialog
                break;

            case 2:
                // The two set buttons differ only in the suffix passed to switchGame: "" or "2".
                WordGuess.switchGame(guess, "");
                break;

            case 3:
                WordGuess.switchGame(guess, "2");
                break;

            default:
                // Any code above 3, or any negative code, only closes the intro dialog.
                guess.introDialog.dismiss();   // Dismiss Dialog
        }
    }
}
