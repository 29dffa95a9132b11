/*
 * Carries out one step of the grammar verb quiz against the shared XQuizGrammarVerbs activity,
 * reading and changing its dialogs, views and result fields. The step is chosen by the action code
 * given to the constructor.
 */
package app.quiz;

import android.content.Intent;
import android.view.View;

import com.dalvivel.luvlingualanguages.XGrammarAnswers;
import com.dalvivel.luvlingualanguages.XQuizGrammarVerbs;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Runnable that picks its step by action: 0 shows the answer dialog, 1 opens the answer review, 2
 * closes the toast dialog, 3 and 4 advance, and anything else fades the controls in and asks the
 * next question.
 */
public final class GrammarQuizTask implements Runnable {
	/**
	 * Activity whose views, dialogs and result arrays the step works on.
	 */
	public final XQuizGrammarVerbs quiz;
	public final int action;

	public GrammarQuizTask(final XQuizGrammarVerbs quiz, final int action) {
		super();
		this.action = action;
		this.quiz = quiz;
	}

	@Override
	public final void run() {
		final int action = this.action;
		final XQuizGrammarVerbs quiz = this.quiz;
		switch(action) {
		case 0:
			quiz.answerDialog.show();
			break;
		case 1:
			// The review screen receives the asked questions, the correct and given answers, the
			// verb selection, the grammar type and the score. Most extra keys come from string
			// resources, so the receiving screen must read the same names.
			Intent i = new Intent(quiz, XGrammarAnswers.class);
			i.putExtra(quiz.getString(R.string.all_questions), quiz.askedQuestions);
			i.putExtra(quiz.getString(R.string.all_corrects), quiz.correctAnswers);
			i.putExtra(quiz.getString(R.string.all_answers), quiz.givenAnswers);
			i.putExtra(quiz.verbKey, quiz.verbIndex);
			i.putExtra("GRAMMAR_TYPE", quiz.grammarType);
			i.putExtra(quiz.getString(R.string.score), quiz.percent);
			i.putExtra(quiz.getString(R.string.key_qt), "quiz1");
			i.putExtra(quiz.getString(R.string.filename), "no_file");
			i.putExtra(quiz.getString(R.string.setname), "no_setname");
			quiz.startActivity(i);
			quiz.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			// The quiz is finished after the review is launched, so going back does not return to
			// the completed quiz.
			quiz.finish();
			break;
		case 2:
			// Dismisses only a dialog that exists and is still showing, so running this when the
			// dialog is already gone does nothing.
			if (quiz.toastDialog != null && quiz.toastDialog.isShowing()) {
				quiz.toastDialog.dismiss();
			}
			break;
		case 3:
			XQuizGrammarVerbs.advance(quiz);
			break;
		case 4:
			XQuizGrammarVerbs.advance(quiz);
			break;
		default:
			// Alpha is set to 0 before the views are made visible, so they fade in instead of
			// flashing at full opacity. setListener(null) clears any listener left on each view's
			// animator by an earlier animation.
			quiz.okButton.setAlpha(0);
			quiz.cancelButton.setAlpha(0);
			quiz.sentenceText.setAlpha(0);
			quiz.okButton.setVisibility(View.VISIBLE);
			quiz.cancelButton.setVisibility(View.VISIBLE);
			quiz.sentenceText.setVisibility(View.VISIBLE);
			quiz.okButton.animate().alpha(1).setDuration(quiz.fadeInDuration).setListener(null);
			quiz.cancelButton.animate().alpha(1).setDuration(quiz.fadeInDuration).setListener(null);
			quiz.sentenceText.animate().alpha(1).setDuration(quiz.fadeInDuration).setListener(null);
			// Loop is bounded by wordButtonIds, so wordButtons must be at least that long.
			for(int index = 0; index < quiz.wordButtonIds.length; ++index) {
				quiz.wordButtons[index].setAlpha(0);
				quiz.wordButtons[index].setVisibility(View.VISIBLE);
				quiz.wordButtons[index].animate().alpha(1).setDuration(quiz.fadeInDuration).setListener(null);
			}
			// The next question is set while the fade-in is still running.
			quiz.setVerbQuestion();
		}
	}
}
