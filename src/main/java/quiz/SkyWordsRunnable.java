package quiz;

import android.content.Intent;
import android.view.View;

import com.dalvivel.luvlingualanguages.GMultiChoice;
import com.dalvivel.luvlingualanguages.GSkyWordsV3;
import com.dalvivel.luvlingualanguages.VCAnswers;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Deferred step for GSkyWordsV3: 0 starts the drops, 1 accepts taps, 2 loads the next question,
 * 3 dismisses the toast, any other mode ends the game and opens the results screen.
 */
public final class SkyWordsRunnable implements Runnable {
    public final GSkyWordsV3 activity;
    public final int mode;

    public SkyWordsRunnable(GSkyWordsV3 activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Starts the drops of the question that is already loaded.
                GSkyWordsV3.animateDrops(activity);
                return;
            case 1:
                activity.inputEnabled = true;
                return;
            case 2:
                // All four drops are cleared before the next question loads, so no mark from the
                // last answer carries over. INVISIBLE keeps their space in the layout.
                for (int i = 0; i < 4; i++) {
                    activity.dropViews[i].setBackgroundResource(R.drawable.a_temp);
                    activity.dropViews[i].setVisibility(View.INVISIBLE);
                }
                activity.loadQuestion();
                // Drops are animated only after loadQuestion, so they carry the new question.
                GSkyWordsV3.animateDrops(activity);
                return;
            case 3:
                if (activity.toastDialog != null && activity.toastDialog.isShowing()) {
                    activity.toastDialog.dismiss();
                }
                return;
            default:
                Intent intent;
                // Only a Course at difficulty 1 goes on to GMultiChoice; every other game goes to
                // VCAnswers. A null courseType throws here.
                if (activity.courseType.equals("Course") && activity.difficulty == 1) {
                    intent = new Intent(activity, GMultiChoice.class);
                } else {
                    intent = new Intent(activity, VCAnswers.class);
                }
                // The extra keys come from string resources, so the next screen must read them
                // with the same resources.
                intent.putExtra(activity.getString(R.string.all_answers), activity.allAnswers);
                intent.putExtra(activity.getString(R.string.all_corrects), activity.allCorrects);
                intent.putExtra(activity.getString(R.string.all_questions), activity.allQuestions);
                intent.putExtra(activity.getString(R.string.current_total), activity.currentTotal);
                intent.putExtra(activity.getString(R.string.filename), activity.fileName);
                intent.putExtra(activity.getString(R.string.grand_total), activity.grandTotal);
                intent.putExtra(activity.getString(R.string.levelno), activity.levelNo);
                intent.putExtra(activity.getString(R.string.score), activity.score);
                intent.putExtra(activity.getString(R.string.setname), activity.setName);
                intent.putExtra(activity.getString(R.string.wordtype), activity.wordType);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing the game stops Back from returning to a finished round.
                activity.finish();
        }
    }
}
