/*
 * Runs one step of the GWriteWords activity, with the kind picking which. Kind 0 closes the toast
 * dialog, 1 plays the right or wrong sound, 2 moves to the next word or ends the round, 3 shows
 * the answer dialog, and any other kind passes the session results to VCAnswers and finishes.
 */
package app.quiz;

import android.content.Intent;

import com.dalvivel.luvlingualanguages.GWriteWords;
import com.dalvivel.luvlingualanguages.VCAnswers;
import com.silvermoonapps.learnfunthailanguage.R;

public final class WriteWordsRunnable
implements Runnable
{
	public final int kind;
	public final GWriteWords words;

	public WriteWordsRunnable(GWriteWords gwritewords, int i)
	{
		super();
		kind = i;
		words = gwritewords;
	}

	@Override
	public final void run()
	{
		switch(kind)
		{
	    default: 
			Intent intent;
			// Extra keys come from string resources rather than literals; finishing after
			// startActivity removes this screen from the back stack.
			intent = new Intent(words, VCAnswers.class);
			intent.putExtra(words.getString(R.string.all_answers), words.allAnswers);
			intent.putExtra(words.getString(R.string.all_corrects), words.allCorrects);
			intent.putExtra(words.getString(R.string.all_questions), words.allQuestions);
			intent.putExtra(words.getString(R.string.current_total), words.currentTotal);
			intent.putExtra(words.getString(R.string.filename), words.fileName);
			intent.putExtra(words.getString(R.string.grand_total), words.grandTotal);
			intent.putExtra(words.getString(R.string.levelno), words.levelNo);
			intent.putExtra(words.getString(R.string.score), words.score);
			intent.putExtra(words.getString(R.string.setname), words.setName);
			intent.putExtra(words.getString(R.string.wordtype), words.wordType);
			words.startActivity(intent);
			words.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			words.finish();
        	return;

		case 0: 
			if(words.toastDialog != null && words.toastDialog.isShowing())
			{
				words.toastDialog.dismiss();
			}
        	return;

		case 1: 
			if(words.audioEnabled && words.sPlayer != null)
			{
				if(words.answeredCorrectly)
				{
					// A sound id of 0 is treated as no loaded sample and skipped; play uses full
					// left and right volume, priority 0, no loop and normal rate.
					if(words.correctSound == 0)
					{
						return;
					}
					else
					{
						words.sPlayer.play(words.correctSound, 1.0F, 1.0F, 0, 0, 1.0F);
					}
				}
				else
				{
					if(words.wrongSound == 0)
					{
						return;
					}
					else
					{
						words.sPlayer.play(words.wrongSound, 1.0F, 1.0F, 0, 0, 1.0F);
					}
				}
			}
        	return;

		case 2: 
			// With soundCount 10, a wordIndex of 9 still loads a word, while 10 sets roundOver and
			// leaves through onBackPressed.
			if(words.wordIndex < words.soundCount)
			{
				words.loadWord();
				words.resetRound();
			}
			else
			{
				words.roundOver = true;
				words.onBackPressed();
			}
        	return;

		case 3: 
			words.answerDialog.show();
        	return;
	    }
	}
}
