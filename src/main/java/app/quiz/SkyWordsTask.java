/*
 * Runs one step of the GSkyWords screen chosen by mode. Mode 0 animates the drops, 1 re-enables
 * input, 2 clears the four drop views, loads the next question and animates again, and 3 dismisses
 * a showing toast. Any other mode opens the next screen with the round's answers, totals and score
 * as extras, then finishes this activity.
 */
package app.quiz;

import android.content.Intent;
import android.view.View;

import com.dalvivel.luvlingualanguages.GMultiChoice;
import com.dalvivel.luvlingualanguages.GSkyWords;
import com.dalvivel.luvlingualanguages.VCAnswers;
import com.silvermoonapps.learnfunthailanguage.R;

public final class SkyWordsTask implements Runnable {
    
    public final GSkyWords words;
    public final int mode;

    public SkyWordsTask(GSkyWords skyWords, int type) {
        mode = type;
        words = skyWords;
    }
    
    @Override
    public final void run() {
        switch (mode) {        
        default:
            Intent intent;
            // GMultiChoice opens only for courseType Course at difficulty 1. Difficulty 2, or any
            // other course type, opens VCAnswers.
            if (words.courseType.equals("Course") && words.difficulty == 1)
            	intent = new Intent(words, GMultiChoice.class);
            else
            	intent = new Intent(words, VCAnswers.class);
            // Extra keys are string resources, so the receiving screen must read them with the
            // same resource names.
            intent.putExtra(words.getString(R.string.all_answers), words.allAnswers);
            intent.putExtra(words.getString(R.string.all_corrects), words.allCorrects);
            intent.putExtra(words.getString(R.string.all_questions), words.allQuestions);
            intent.putExtra(words.getString(R.string.current_total), words.correctCount);
            intent.putExtra(words.getString(R.string.filename), words.fileName);
            intent.putExtra(words.getString(R.string.grand_total), words.grandTotal);
            intent.putExtra(words.getString(R.string.levelno), words.levelNumber);
            intent.putExtra(words.getString(R.string.score), words.score);
            intent.putExtra(words.getString(R.string.setname), words.setName);
            intent.putExtra(words.getString(R.string.wordtype), words.wordType);
            words.startActivity(intent);
            // This is called right after startActivity so the slide applies to this change. finish
            // then removes this screen from the back stack.
            words.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
            words.finish();
            return;

        case 0:
            GSkyWords.animateDrops(words);
            return;

        case 1:
            words.inputEnabled = true;
            return;

        case 2:
        	// dropViews must hold at least four views, and indices 0 to 3 are reset before the
        	// next question is loaded.
        	for (int i = 0; i < 4; i++) {
		        words.dropViews[i].setBackgroundResource(R.drawable.a_temp);
	            words.dropViews[i].setVisibility(View.INVISIBLE);
	        }
            words.loadQuestion();
            GSkyWords.animateDrops(words);
            return;

        case 3:
            if (words.toastDialog != null && words.toastDialog.isShowing())
                words.toastDialog.dismiss();
            break;
        }
    }
}
