/*
 * Handles dialog button clicks for the grammar quiz by a code fixed at construction. Code 0
 * confirms leaving, 1 cancels the back dialog, and any other code closes the correct-answer dialog
 * and lets the quiz go on or finish.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.XQuizGrammarPVerbs;
import com.silvermoonapps.learnfunthailanguage.R;

public final class GrammarQuizClickListener implements View.OnClickListener
{
    public final XQuizGrammarPVerbs activity;
    public final int caseCode;

    public GrammarQuizClickListener(XQuizGrammarPVerbs activity, int caseCode)
    {
        this.activity = activity;
        this.caseCode = caseCode;
    }

    @Override
    public void onClick(View v)
    {
        int caseCode = this.caseCode;
        XQuizGrammarPVerbs activity = this.activity;

        switch(caseCode)
        {
            case 0:
                // Leaving dismisses the dialog first, then runs the screen's own back handling,
                // then sets a slide-right transition.
                activity.backDialog.dismiss();    // Dismiss Dialog
                XQuizGrammarPVerbs.callSuperBackPressed(activity);
                activity.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                break;
            case 1:
                activity.backDialog.dismiss();
                break;
            default:
                activity.correctDialog.dismiss();
                XQuizGrammarPVerbs.nextOrFinish(activity);
        }
    }
}
