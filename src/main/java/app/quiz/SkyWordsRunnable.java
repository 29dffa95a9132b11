/*
 * Runs one delayed step of the sky-words game, chosen by mode: start the drops, enable touch,
 * reset the drops and raise difficulty for the next round, dismiss a toast, or hand the results to
 * the next screen. SkyWordsClickListener2 posts modes 0 and 1 when the instructions close. All
 * state lives on the GSkyWordsV3b activity, which this class reads and changes directly.
 */
package app.quiz;

import android.content.Intent;
import android.view.View;

import com.dalvivel.luvlingualanguages.GMultiChoice;
import com.dalvivel.luvlingualanguages.GSkyWordsV3b;
import com.dalvivel.luvlingualanguages.VCAnswersV3;
import com.silvermoonapps.learnfunthailanguage.R;

public final class SkyWordsRunnable implements Runnable{
    public final int mode;
    public final GSkyWordsV3b activity;

    @Override
    public void run(){

        Intent i;

        switch (mode) {

            // start the drops
            case 0:
            GSkyWordsV3b.startTheDrops(activity);
                break;

            // ready for touch
            case 1:
            activity.gameSetUp = true;
                break;

                // reset and level up
            case 2:

                // reset display:
                for(int d = 0; d < 4; d++) {
                    // The loop assumes dropView has at least four entries. Each is cleared to
                    // a_temp and hidden before the next round.
                    activity.dropView[d].setBackgroundResource(R.drawable.a_temp);
                    activity.dropView[d].setVisibility(View.INVISIBLE);
                }

                // Difficulty changes only on exact counts. Word type 4 moves to 1 at question 2
                // and to 2 at question 5, and word type 2 moves at questions 2 and 8. Other types
                // keep their difficulty.
                if (activity.wordType == 4) {
                    if(activity.questionCounter == 2){ activity.difficulty = 1; }
                    if(activity.questionCounter == 5){ activity.difficulty = 2; }
                } else if (activity.wordType == 2) {
                    if(activity.questionCounter == 2){ activity.difficulty = 1; }
                    if(activity.questionCounter == 8){ activity.difficulty = 2; }
                }

                // setupChoices runs before the drops restart so the new round uses the updated
                // difficulty.
                activity.setupChoices();
                GSkyWordsV3b.startTheDrops(activity);
                break;

            // dismiss toast:
            case 3:
                if(activity.toastDialog != null && activity.toastDialog.isShowing()) {
                    activity.toastDialog.dismiss();
                }
                break;

            // open the results screen:
            default:
                // Only the "Course" type at difficulty 1 goes to GMultiChoice, and anything else
                // goes to VCAnswersV3. courseType must not be null.
                if(activity.courseType.equals("Course") & activity.difficulty == 1) {
                    i = new Intent(activity,GMultiChoice.class);
                } else {
                    i = new Intent(activity,VCAnswersV3.class);
                }

                // Extras are keyed by string resources, so the receiving screen must read them
                // with the same resource strings.
                i.putExtra(activity.getString(R.string.all_answers),          activity.allAnswers);
                i.putExtra(activity.getString(R.string.all_corrects),         activity.allCorrects);
                i.putExtra(activity.getString(R.string.all_questions),        activity.allQuestions);
                i.putExtra(activity.getString(R.string.current_total),        activity.currentTotal);
                i.putExtra(activity.getString(R.string.filename),             activity.fileName);
                i.putExtra(activity.getString(R.string.grand_total),          activity.gameTotal);
                i.putExtra(activity.getString(R.string.levelno),              activity.levelNo);
                i.putExtra(activity.getString(R.string.score),                activity.score);
                i.putExtra(activity.getString(R.string.setname),              activity.setName);
                i.putExtra(activity.getString(R.string.wordtype), activity.wordType);

                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing after starting the results screen removes the game from the back
                // stack.
                activity.finish();
                break;
        }
    }

    public SkyWordsRunnable(GSkyWordsV3b activity, int mode) {
        this.mode = mode;
        this.activity = activity;

    }
}
