/*
 * Handles dialog button clicks in the word-writing game by a code fixed at construction. Code 0
 * closes the back dialog, 1 closes the instruction dialog, 2 closes the answer dialog and loads
 * the next word or ends the round, and any other code confirms leaving the screen.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.GWriteWords;
import com.silvermoonapps.learnfunthailanguage.R;

public final class WriteWordsClickListener implements View.OnClickListener
{
    public final GWriteWords activity;
    public final int keyCode;

    public WriteWordsClickListener(GWriteWords activity, int keyCode)
    {
        this.activity = activity;
        this.keyCode = keyCode;
    }

    @Override
    public final void onClick(View v)
    {
        int keyCode = this.keyCode;
        GWriteWords activity = this.activity;

        switch(keyCode)
        {
            case 0:
                activity.backDialog.dismiss();    // Dismiss Dialog
                break;
            case 1:
                activity.instructionDialog.dismiss();
                break;
            case 2:
                activity.answerDialog.dismiss();    // Dismiss dialog

                // Example: with soundCount 10, wordIndex 9 loads another word, while wordIndex 10
                // ends the round.
                if (activity.wordIndex < activity.soundCount)
                {
                    activity.loadWord();
                    activity.resetRound();
                }

                else
                {
                    // roundOver is set before onBackPressed so it is already true when the
                    // screen's back handling runs.
                    activity.roundOver = true;
                    activity.onBackPressed();
                }
                break;
            default:
                activity.backDialog.dismiss();    // Dismiss Dialog
                GWriteWords.callSuperBackPressed(activity);
                activity.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        }
    }
}
