/*
 * Performs one step of the grammar quiz when run, chosen by a code fixed at construction. Code 0
 * moves to the next question or finishes, 1 shows the correct-answer dialog, 2 opens the grammar
 * answers screen with the logs and score and closes the quiz, and any other code closes the toast
 * dialog.
 */
package app.quiz;

import android.content.Intent;

import com.dalvivel.luvlingualanguages.XGrammarAnswers;
import com.dalvivel.luvlingualanguages.XQuizGrammarPVerbs;
import com.silvermoonapps.learnfunthailanguage.R;

public final class GrammarQuizRunnable implements Runnable
{
    public final XQuizGrammarPVerbs activity;
    public final int keyCode;

    public GrammarQuizRunnable(XQuizGrammarPVerbs activity, int keyCode)
    {
        this.activity = activity;
        this.keyCode = keyCode;
    }

    @Override
    public void run()
    {
        int keyCode = this.keyCode;
        XQuizGrammarPVerbs activity = this.activity;

        switch(keyCode)
        {
            case 0:
                XQuizGrammarPVerbs.nextOrFinish(activity);
                break;
            case 1:
                activity.correctDialog.show();  // Show Dialog with Answer score
                break;
            case 2:

                // Go to answers
                Intent aq = new Intent(activity, XGrammarAnswers.class);
                aq.putExtra(activity.getString(R.string.all_questions), activity.questionLog);
                aq.putExtra(activity.getString(R.string.all_corrects), activity.answeredLog);
                aq.putExtra(activity.getString(R.string.all_answers), activity.answersLog);
                // Unlike the other extras, this one's name is taken from the activity's setKey
                // field rather than a string resource.
                aq.putExtra(activity.setKey, activity.setIndex);
                aq.putExtra(activity.getString(R.string.score), activity.percent);

                // These four extras carry fixed values: the literal key "GRAMMAR_TYPE" with the
                // quiz's grammarType, and constant strings for quiz type, file name and set name.
                aq.putExtra("GRAMMAR_TYPE", activity.grammarType);
                aq.putExtra(activity.getString(R.string.key_qt), "quiz1");
                aq.putExtra(activity.getString(R.string.filename), "no_file_ex");
                aq.putExtra(activity.getString(R.string.setname), "no_setname");

                activity.startActivity(aq);
                activity.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing after startActivity removes the quiz from the back stack, so back on
                // the answers screen does not return to it.
                activity.finish();
                break;
            // Any other code closes the toast dialog, checking first that it exists and is
            // still showing.
            default:
                if (activity.toastDialog != null)
                {
                    if (activity.toastDialog.isShowing())
                    {
                        activity.toastDialog.dismiss();   // Dismiss Dialog
                    }
                }
        }
    }
}
