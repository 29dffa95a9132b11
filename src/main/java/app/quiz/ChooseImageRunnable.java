/*
 * Performs one step of the image-choice quiz when run, chosen by the integer code given at
 * construction. Code 0 closes the toast dialog, 1 opens the answers screen with the quiz results
 * and closes the quiz, 2 and 3 advance to the next question, 4 and 5 show the answer dialog, and
 * any other code plays the correct or wrong sound. Because it shows and dismisses dialogs and
 * starts activities, run must execute on the main thread.
 */
package app.quiz;

import android.content.Intent;

import com.dalvivel.luvlingualanguages.GChooseImageV3b;
import com.dalvivel.luvlingualanguages.VCAnswersV3;
import com.silvermoonapps.learnfunthailanguage.R;

public final class ChooseImageRunnable implements Runnable
{
    public final GChooseImageV3b activity;
    public final int keyCode;

    public ChooseImageRunnable(GChooseImageV3b activity, int keyCode)
    {
        this.activity = activity;
        this.keyCode = keyCode;
    }

    @Override
    public void run()
    {
        int keyCode = this.keyCode;
        GChooseImageV3b activity = this.activity;

        switch(keyCode)
        {
            case 0:
                // The toast dialog may not have been created yet, and it may already be closed, so
                // both are checked before dismissing.
                if(activity.toastDialog != null)
                {
                    if(activity.toastDialog.isShowing())
                    {
                        activity.toastDialog.dismiss();   // Dismiss Dialog
                    }
                }
                break;
            case 1:

                // Go to answers
                Intent aq = new Intent(activity, VCAnswersV3.class);

                // Store performance data in intent
                aq.putExtra(activity.getString(R.string.all_answers), activity.choiceLog);
                // Every extra key comes from a string resource, so the answers screen must read
                // each value back with the same resource string.
                aq.putExtra(activity.getString(R.string.all_corrects), activity.translationLog);
                aq.putExtra(activity.getString(R.string.all_questions), activity.wordLog);
                aq.putExtra(activity.getString(R.string.grand_total), activity.grandTotal);
                aq.putExtra(activity.getString(R.string.levelno), activity.levelNumber);
                aq.putExtra(activity.getString(R.string.score), activity.score);
                aq.putExtra(activity.getString(R.string.setname), activity.setName);
                aq.putExtra(activity.getString(R.string.wordtype), activity.wordType);
                aq.putExtra(activity.getString(R.string.set_no), activity.setNo);
                activity.startActivity(aq);
                activity.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing after startActivity takes the quiz off the back stack, so pressing
                // back on the answers screen does not return to it.
                activity.finish();
                break;

            case 2:
                GChooseImageV3b.nextQuestion(activity);
                break;
            case 3:
                GChooseImageV3b.nextQuestion(activity);
                break;
            case 4:
                activity.answerDialog.show();  // Show Dialog with Answer score
                break;
            case 5:
                activity.answerDialog.show();
                break;
            default:
                // A sound plays only when audio is available, the pool exists and the chosen clip
                // id is not 0; otherwise nothing happens.
                if(activity.audioAvailable)
                {
                    if (activity.soundPool != null)
                    {
                        if (activity.answeredCorrectly)
                        {
                            if (activity.correctSoundId != 0)
                            {
                                // SoundPool.play is called with full left and right volume,
                                // priority 0, no loop and normal playback rate.
                                activity.soundPool.play(activity.correctSoundId, 1, 1, 0, 0, 1.0f);
                            }
                        } else
                        {
                            if (activity.wrongSoundId != 0)
                            {
                                activity.soundPool.play(activity.wrongSoundId, 1, 1, 0, 0, 1.0f);
                            }
                        }
                    }
                }
        }
    }
}
