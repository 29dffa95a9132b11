/*
 * Runs a grammar lesson followed by a two-sentence word-ordering quiz for the lesson number passed
 * in the launching intent. onCreate loads the lesson texts and the two comma-separated sentences
 * for that level, sizes views from the screen metrics and keeps the quiz hidden. The Next button
 * fades the quiz in and calls loadQuestion, which shuffles one sentence's words onto up to ten
 * buttons. Taps build answerSoFar through selectOption, OK hands it to checkAnswer, and a delayed
 * handler then either loads the second sentence or scores the run, writes it to SharedPreferences
 * and leaves through onBackPressed. The SoundPool exists only between onResume and onPause, so
 * playback checks it for null.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.quiz.ViewUtils;

import app.ui.compat.ResourceNames;

import text.TextBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class XQuizGrammar extends Activity implements View.OnClickListener {

	public RelativeLayout scoreBar, grammarLayout;
	public ScrollView scrollView;
	public SoundPool soundPool;

	public TextView topView, scoreText, totalText, backgroundText,
			titleView, infoView, exampleView, wordView, sentenceView;

	public ImageView nextButton, okButton, cancelButton,
					  goBackIcon, soundsIcon, answersIcon;

	/**
	 * Number of score-bar steps; scoreUnit is a third of the screen width divided by this, so two
	 * answered questions fill the bar's variable part.
	 */
	public final int columns = 2;
	/**
	 * Parallel to buttons: index i of this array is the view id looked up into buttons[i] in
	 * onCreate, and onClick maps each id back to the same index.
	 */
	public final int[] buttonIds = {R.id.button1, R.id.button2, R.id.button3,
			R.id.button4, R.id.button5, R.id.button6, R.id.button7,
			R.id.button8, R.id.button9, R.id.button10 };

	public final Button[] buttons = new Button[10];
	/**
	 * Pixel sizes computed once in onCreate from the display metrics; percent is the quiz score
	 * from 0 to 100 that saveScores appends.
	 */
	public int buttonWidth, iconSize, sentenceHeight, smallIconSize, percent;

	public SharedPreferences prefs;
	public AlertDialog answerDialog, menuDialog, toastDialog;

	/**
	 * feedbackDelay sets how long the answer dialog stays up, how long to wait before the next
	 * step, and how long the delayed exit waits; soundDelay is recomputed on each answer by
	 * scheduleFeedback.
	 */
	public final long feedbackDelay = 1200, animDuration = 500;
	public long soundDelay = 200;
	public String[] infos, titles, examples, words;
	public boolean exitAllowed, localized, answersHidden, largeLayout, soundsOff, usesPhonetics;
	public String setNoKey, scoreKey;

	/**
	 * barProgress grows by scoreUnit per answered question; points grows by 10 per correct answer;
	 * level indexes every per-lesson resource array; selectedCount and optionCount track how many
	 * word buttons were pressed and how many the current sentence has.
	 */
	public int barWidth, barHeight, scoreUnit, barProgress, scoreOffset,
		menuIconSize,
		points, level, correctSoundId, wrongSoundId, selectedCount, optionCount,
		spareCounter;

	public boolean spareFlag;
	/**
	 * quizFinished switches onBackPressed from showing the back menu to leaving the screen.
	 */
	public boolean darkMode, quizFinished;

	/**
	 * correctSentence is the target text built in loadQuestion; answerSoFar is the text assembled
	 * from pressed buttons and is compared with it as plain strings.
	 */
	public String correctSentence, feedbackImage, answerSoFar;

	public String lastPressed = "", language, appLanguage;

	/**
	 * Running logs where each entry is followed by a double comma: raw question strings, expected
	 * answers, and what was submitted.
	 */
	public String historyLog = "", answerLog = "", resultLog = "";
	public ArrayList<String> sentences;
	/**
	 * Index into sentences of the question being shown; checkAnswer increments it before the
	 * next-step handler compares it with 2.
	 */
	public int questionIndex;


	private class soundLoadListener implements
	android.media.SoundPool.OnLoadCompleteListener {

		soundLoadListener(){}

		public void onLoadComplete(SoundPool soundPool, int sampleId,
				int status) {

			// Samples are played on demand once loaded

		}
	}


	/**
	 * Returns key1, then ": ", then the string resource whose name
	 * ResourceNames.getToggleStateName builds from the language and flag. If no string has that
	 * name, getIdentifier yields 0 and getString throws Resources.NotFoundException.
	 */
	public final String formatLabel(String key1, boolean flag) {

		String id = ResourceNames.getToggleStateName(language, flag),
			   text = SoundPoolFactory.concat(key1, ": ");

		return TextBuilder.builderOf(text).append(getString(getResources()
			   .getIdentifier(id, "string", getPackageName()))).toString();
	}


	/**
	 * Shows msg in a non-cancelable, transparent-background dialog and dismisses it one second
	 * later; toastHandler dismisses whichever dialog the toastDialog field holds when it runs.
	 */
	public final void showToast(String msg) {

		View view = getLayoutInflater().inflate(R.layout.d_toast, null);

		((TextView)view.findViewById(R.id.toast_text)).setText(msg);

		toastDialog = new AlertDialog.Builder(this).create();
		toastDialog.setCancelable(false);
		toastDialog.setView(view);

		// Set transparent background
		toastDialog.getWindow().setBackgroundDrawableResource(
														android.R.color.transparent);

		Handler handler = ViewUtils.showDialog(toastDialog);
		handler.postDelayed(new toastHandler(), 1000L);
	}


	private class toastHandler implements Runnable {

		@Override
		public void run() {

			toastDialog.dismiss();
		}


	}
/* ---------------------------------------------------------------------------------- */

	private class backMenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Only the bMenu icon leaves the screen; any other view using this listener, such as
			// the back menu's dismiss icon, just closes the menu and the quiz continues.
			boolean pressedHome =  v.getId() == R.id.bMenu;

			if (!pressedHome) {

				menuDialog.dismiss();
			}

			else {

				// Calls the framework back behaviour directly because this class's own
				// onBackPressed would only reopen the menu while the quiz is unfinished.
				XQuizGrammar.super.onBackPressed();

				XQuizGrammar.this.overridePendingTransition(R.anim.slidein_left,
															R.anim.slideout_right);
			}
		}
	}




	private class submitHandler implements Runnable {


		@Override
		public void run() {

			// Two sentences are loaded in onCreate, so indexes 0 and 1 get a question and reaching
			// 2 ends the quiz.
			if (questionIndex < 2) {
				loadQuestion();
			}

			else {

				/* Record Score Here */
				okButton.setEnabled(false);
				cancelButton.setEnabled(false);

				for (int i = 0; i < buttonIds.length; i++) {

					buttons[i].setEnabled(false);
				}



				// Two correct answers give 20 points and 100 percent, one gives 50; with no points
				// this block is skipped and percent stays 0 unless set earlier in this activity.
				if (points > 0) {

					percent = points * 100 / 20;

					// The stored string under scoreKey, "0" when absent, is passed with percent
					// and level to ResourceNames.raiseListValueAt, and its result replaces the
					// stored value.
					prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
					String  previous = prefs.getString(scoreKey, "0"),
							tempString = ResourceNames.raiseListValueAt(previous, percent, level);

					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(scoreKey, tempString);
					editor.commit();

				}

				// saveScores appends percent to the five-score history; quizFinished must be set
				// before onBackPressed so it takes the timed exit path, not the back menu.
				saveScores();
				quizFinished = true;
				onBackPressed();


			}


		}


	}


	private class timedHandler implements Runnable {


		@Override
		public void run() {

			// Uses the framework back behaviour; calling this class's onBackPressed here would
			// reach its delayed branch again and post another timedHandler instead of leaving.
			XQuizGrammar.super.onBackPressed();

			overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);

		}


	}

	private class delayedFeedback implements Runnable {


		private boolean correct;

		delayedFeedback(boolean correct) {

			this.correct = correct;
		}


		@Override
		public void run() {

			// onPause releases the pool and nulls the field, so a sound posted before pausing is
			// skipped instead of played on a released pool.
			if (soundPool == null) {

				return;
			}

			if (correct) {

				soundPool.play(correctSoundId, 1.0F, 1.0F, 1, 0, 1.0F);

			}

			else {

				soundPool.play(wrongSoundId, 1.0F, 1.0F, 1, 0, 1.0F);

			}
		}


	}


	// Entry points for the helper classes: the next step (next question or end), and the
	// framework back behaviour that bypasses the back menu.
	public static void endQuiz(XQuizGrammar quiz) {
		// Builds a submitHandler on the given activity and runs it at once on the caller's thread,
		// with no delay.
		quiz.new submitHandler().run();
	}

	public static void callSuperOnBackPressed(XQuizGrammar quiz) {
		quiz.superOnBackPressed();
	}

	private void superOnBackPressed() {
		super.onBackPressed();
	}

	/**
	 * requestLayout is called before the sizes change, which still takes effect because the layout
	 * pass it schedules reads the layout params later on the UI thread.
	 */
	public static void setViewSize(ImageView image, int height, int width) {

		image.requestLayout();
		image.getLayoutParams().height = height;
		image.getLayoutParams().width = width;
	}



/* ---------------------------------------------------------------------------------- */

	// Unparsable entries count as zero
	private static int parseScore(String value) {

		try {

			return Integer.parseInt(value);
		}

		catch (NumberFormatException e) {

			return 0;
		}
	}

	/**
	 * Keeps the last five quiz percentages as a comma-separated string. The stored value must
	 * split into at least five entries; index 4 is read directly.
	 */
	public final void saveScores() {

		String key = getString(R.string.sp_fivescores);
		int [] fit5 = new int[5];

		String fiveScores = prefs.getString(key, "0,0,0,0,0");

		String [] scores = fiveScores.split(",");

		// When entries 1 to 4 hold any nonzero value, the list shifts left by one, dropping entry
		// 0; for example "10,20,30,40,50" with percent 100 becomes "20,30,40,50,100".
		if (parseScore(scores[1]) != 0
			|| parseScore(scores[2]) != 0
			|| parseScore(scores[3]) != 0
			|| parseScore(scores[4]) != 0) {

			for (int i = 0; i < fit5.length - 1; i++) {

				fit5[i] = parseScore(scores[i + 1]);

			}
		}


/* ~~~~~~~~~~~~~~~~~~~~~~~~~ Saving Scores ~~~~~~~~~~~~~~~~~~~~~~~~~ */
		else{

			// When entries 1 to 4 are all zero, as with the default "0,0,0,0,0", the first four
			// slots are seeded with 10, 20, 30 and 40 before percent fills the last one.
			fit5[0] = 10;
			fit5[1] = 20;
			fit5[2] = 30;
			fit5[3] = 40;
		}

		fit5[4] = percent;

		fiveScores = fit5[0] + "," + fit5[1] + "," + fit5[2] + "," + fit5[3] + "," + fit5[4];


		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, fiveScores);
		editor.commit();

	}


	/**
	 * Disables OK and Cancel so a second tap cannot score the same question twice; the word
	 * buttons were already disabled by the OK handler.
	 */
	public final void checkAnswer(String answer) {


		okButton.setEnabled(false);
		cancelButton.setEnabled(false);

		String given;

		// An exact string match is required, so spacing must match too; selectOption adds spaces
		// the same way loadQuestion builds correctSentence.
		if (answer.equals(correctSentence)) {

			given = correctSentence;



			points += 10;
			feedbackImage = "a_bunnysml";


			scheduleFeedback(true);

		}

		else {

			// For a wrong answer the logged text is built by TextBuilder.join from the assembled
			// answer and a space.
			given = TextBuilder.join(new StringBuilder(), answerSoFar, " ");
			feedbackImage = "a_bunnysad";

			scheduleFeedback(false);
		}

		resultLog = TextBuilder.join(new StringBuilder(), resultLog, given, ",,");

		// Worked example on a 1080-pixel-wide screen: scoreUnit is 180 and scoreOffset 80, so the
		// filled bar grows to 260 pixels after the first answer and 440, the full barWidth, after
		// the second.
		barProgress += scoreUnit;
		updateScoreBar();
		questionIndex++;


		// With answers hidden no dialog is shown and the next step runs after feedbackDelay;
		// otherwise dismissFeedbackHandler, posted with the same delay, closes the answer dialog
		// and takes the next step.
		if (answersHidden) {

			Handler handler = new Handler();
			handler.postDelayed(new submitHandler(), feedbackDelay);

		}

		else {

			View dView = getLayoutInflater().inflate(R.layout.d_answer_text, null);

			RelativeLayout rLayout = (RelativeLayout) dView.findViewById(R.id.rLayoutD);

			ImageView image = (ImageView) dView.findViewById(R.id.iDisplayD);

			TextView text = (TextView) dView.findViewById(R.id.tTextD);

			ImageView bDismiss = (ImageView) dView.findViewById(R.id.bDismissD);


			if (darkMode) {

				rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
				image.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
				text.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);

				text.setTextColor(getResources().getColor(R.color.grey_3));
			}

			if (largeLayout) {

				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
			}


			// feedbackImage names a drawable chosen above for right or wrong and is resolved by
			// name at run time.
			image.setImageResource(getResources().getIdentifier(feedbackImage, "drawable",
					getPackageName()));

			// The dialog always shows the expected sentence, whichever answer was given.
			text.setText(correctSentence);

			setViewSize(bDismiss, iconSize, iconSize);


			answerDialog = new AlertDialog.Builder(this).create();
			answerDialog.setCancelable(false);
			answerDialog.setView(dView);

			// The returned Handler schedules the automatic dismiss; the dismiss icon only closes
			// the dialog early, and the posted handler still advances the quiz when it fires.
			Handler handler = ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent);
			handler.postDelayed(new dismissFeedbackHandler(), feedbackDelay);


			bDismiss.setOnClickListener(new delayedDismissClickListener());


		}



	}


	private class dismissFeedbackHandler implements Runnable {

		@Override
		public void run() {

			answerDialog.dismiss();


			// Same next-step logic as submitHandler, used when the answer dialog is shown;
			// questionIndex was already incremented by checkAnswer.
			if (questionIndex < 2) {

				loadQuestion();

			}

			else {

				okButton.setEnabled(false);
				cancelButton.setEnabled(false);

				for (int i = 0; i < buttonIds.length; i++) {

					buttons[i].setEnabled(false);
				}


				if (points > 0) {

					percent = points * 100 / 20;

					prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
					String	previous = prefs.getString(scoreKey, "0"),
							tempString = ResourceNames.raiseListValueAt(previous, percent, level);

					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(scoreKey, tempString);
					editor.commit();
				}

				saveScores();
				quizFinished = true;
				onBackPressed();


			}


		}


	}


	private class delayedDismissClickListener implements
											View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Closes the dialog only; advancing is left to dismissFeedbackHandler, which is
			// already posted.
			answerDialog.dismiss();

		}
	}



/* ---------------------------------------------------------------------------------- */

	public final void scheduleFeedback(boolean correct) {

		// The sound waits 200 ms when no answer dialog is shown and 1200 ms when the dialog is
		// shown, matching feedbackDelay.
		soundDelay = (answersHidden) ? 200L : 1200L;

		if (soundsOff == false) {

			Handler handler = new Handler();
			handler.postDelayed(new delayedFeedback(correct), soundDelay);

		}

	}


	@Override
	public final void onBackPressed() {

		// While the quiz runs, back opens a confirm menu instead of leaving; its bMenu icon leaves
		// and its dismiss icon closes the menu.
		if (quizFinished == false) {

			View dView = getLayoutInflater().inflate(R.layout.d_back_menu, null);

			RelativeLayout rLayout = (RelativeLayout) dView.findViewById(R.id.rLayoutB);

			ImageView	menuIcon = (ImageView) dView.findViewById(R.id.bMenu),
				bDismiss = (ImageView) dView.findViewById(R.id.bDismissB);

			if (darkMode) {

				rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);

			}

			setViewSize(menuIcon, menuIconSize, menuIconSize);
			setViewSize(bDismiss, menuIconSize, menuIconSize);


			menuDialog = new AlertDialog.Builder(this).create();
			menuDialog.setCancelable(false);
			menuDialog.setView(dView);
			menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

			menuDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			menuDialog.show();


			menuIcon.setOnClickListener(new backMenuClickListener());
			bDismiss.setOnClickListener(new backMenuClickListener());
		}

		else if (exitAllowed) {

			super.onBackPressed();

			this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}

		else {

			Handler handler = new Handler();
			handler.postDelayed(new timedHandler(), feedbackDelay);
		}
	}


/* ---------------------------------------------------------------------------------- */


	@Override
	public void onClick(View v) {

		Button button;

		switch(v.getId()) {

			case R.id.iAnswers : {

				// Toggles and saves the setting, swaps the icon to the matching square image, and
				// shows a short label whose text resource is chosen from the current language.
				answersHidden = !answersHidden;

				SoundPoolFactory.putBoolean(prefs = getSharedPreferences(
										"prefs_string",
											MODE_PRIVATE),
											getString(R.string.answers_off),
											answersHidden);


				answersIcon.setBackgroundResource(getResources().getIdentifier(
						ResourceNames.getSquareImageName(answersHidden),
											"drawable", getPackageName()));


				showToast(formatLabel(getString(getResources().getIdentifier(
						"is_sa_" + language, "string",
											  getPackageName())),
											  answersHidden));

				break;
			}


			case R.id.iGoBack : {

				this.onBackPressed();

				break;
			}



			case R.id.iSounds : {

				soundsOff = !soundsOff;

				SoundPoolFactory.putBoolean(prefs = getSharedPreferences(
										"prefs_string",
											MODE_PRIVATE),
											getString(R.string.sounds_off),
											soundsOff);


				soundsIcon.setBackgroundResource(getResources().getIdentifier(
						ResourceNames.getSquareImageName(soundsOff),
											"drawable", getPackageName()));


				showToast(formatLabel(getString(getResources().getIdentifier(
						"is_gs_" + language, "string",
											  getPackageName())),
											  soundsOff));

				break;
			}



			case R.id.bNext : {

				nextButton.setEnabled(false);


				// An empty first sentence means the lesson has no quiz, so it is scored as 100
				// percent, saved, and the screen leaves immediately with exitAllowed set.
				if (sentences.get(0).equals("")) {

					percent = 100;

					prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
					String temp = ResourceNames.raiseListValueAt(prefs.getString(scoreKey, "0"), percent, level);

					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(scoreKey, temp);
					editor.commit();

					saveScores();
					quizFinished = true;

					exitAllowed = true;
					onBackPressed();

					break;

				}


				// Hides the lesson text and fades in the score bar, toggles, answer controls and
				// word buttons, each starting at alpha 0 so the fade runs from invisible.
				titleView.setVisibility(View.INVISIBLE);
				nextButton.setVisibility(View.INVISIBLE);

				grammarLayout.setVisibility(View.INVISIBLE);
				infoView.setVisibility(View.INVISIBLE);
				exampleView.setVisibility(View.INVISIBLE);
				wordView.setVisibility(View.INVISIBLE);

				scoreBar.setAlpha(0);
				totalText.setAlpha(0);
				backgroundText.setAlpha(0);
				soundsIcon.setAlpha(0);
				answersIcon.setAlpha(0);

				scoreBar.setVisibility(View.VISIBLE);
				totalText.setVisibility(View.VISIBLE);
				backgroundText.setVisibility(View.VISIBLE);
				soundsIcon.setVisibility(View.VISIBLE);
				answersIcon.setVisibility(View.VISIBLE);

				scoreBar.animate().alpha(1).setDuration(animDuration).setListener(null);

				ViewUtils.fadeText(totalText, 1, animDuration, null);
				ViewUtils.fadeText(backgroundText, 1, animDuration, null);
				ViewUtils.fadeImageWithListener(soundsIcon, 1, animDuration, null);
				ViewUtils.fadeImageWithListener(answersIcon, 1, animDuration, null);

				// Set answer buttons
				okButton.setAlpha(0);
				cancelButton.setAlpha(0);
				sentenceView.setAlpha(0);
				okButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				sentenceView.setVisibility(View.VISIBLE);

				ViewUtils.fadeImageWithListener(okButton, 1, animDuration, null);
				ViewUtils.fadeImageWithListener(cancelButton, 1, animDuration, null);
				ViewUtils.fadeText(sentenceView, 1, animDuration, null);


				// All ten buttons are faded in here; loadQuestion right after hides those beyond
				// the sentence's word count.
				for (int i = 0; i < buttonIds.length; i++) {

					buttons[i].setAlpha(0);
					buttons[i].setVisibility(View.VISIBLE);
					buttons[i].animate().alpha(1).setDuration(animDuration)
										.setListener(null);

				}

				// Load the first question
				loadQuestion();

				break;
			}




			// Disables every word button so the answer cannot change while feedback runs;
			// loadQuestion re-enables the used ones.
			case R.id.bOk : {


				okButton.setEnabled(false);
				cancelButton.setEnabled(false);


				for (int i = 0; i < buttonIds.length; i++) {

					buttons[i].setEnabled(false);
				}


				if (answerSoFar.equals(correctSentence) == false) {

				}

				else {

				}

				// The answer is checked exactly as assembled, spaces included.
				checkAnswer(answerSoFar);

				break;
			}



			case R.id.bCancel : {

				// Clears the partial answer and re-enables only the buttons in use by the current
				// sentence, restoring their unpressed background.
				selectedCount = 0;
				answerSoFar = "";
				sentenceView.setText("");

				for (int i = 0; i < optionCount && i < buttonIds.length; i++) {

					buttons[i].setBackgroundResource(R.drawable.a_multi_bx);
					buttons[i].setEnabled(true);
				}

				break;
			}


			// Each word button maps to the buttons entry at the same index as its id in buttonIds.
			case R.id.button1 : {

				button = buttons[0];

				selectOption(button);

				break;
			}

			case R.id.button2 : {

				button = buttons[1];

				selectOption(button);

				break;
			}

			case R.id.button3 : {

				button = buttons[2];

				selectOption(button);

				break;
			}

			case R.id.button4 : {

				button = buttons[3];

				selectOption(button);

				break;
			}

			case R.id.button5 : {

				button = buttons[4];

				selectOption(button);

				break;
			}

			case R.id.button6 : {

				button = buttons[5];

				selectOption(button);

				break;
			}

			case R.id.button7 : {

				button = buttons[6];

				selectOption(button);

				break;
			}

			case R.id.button8 : {

				button = buttons[7];

				selectOption(button);

				break;
			}

			case R.id.button9 : {

				button = buttons[8];

				selectOption(button);

				break;
			}

			case R.id.button10 : {

				button = buttons[9];

				selectOption(button);

				break;
			}



		} // end switch


	}

	public final void selectOption(Button button) {

		selectedCount++;

		button.setBackgroundResource(R.drawable.a_multi_p);
		button.setEnabled(false);

		lastPressed = button.getText().toString();
		answerSoFar = answerSoFar + lastPressed;


		/* Without phonetics, selected words are separated by a space,
		   except after the last option */
		if (! usesPhonetics && selectedCount < optionCount) {

			answerSoFar = TextBuilder.join(new StringBuilder(), answerSoFar, " ");

		}


		sentenceView.setText(answerSoFar);
	}


	public final void loadQuestion() {

		String temp = sentences.get(questionIndex);

		correctSentence = temp.replace(",", (
				(usesPhonetics) ? "": " "));

		temp = sentences.get(questionIndex);
		answerSoFar = "";
		selectedCount = 0;


		historyLog = TextBuilder.join(new StringBuilder(), historyLog, temp, ",,");
		answerLog = TextBuilder.join(new StringBuilder().append(answerLog), correctSentence, ",,");


		// The split order is kept in array while a shuffled copy fills the buttons; only the first
		// ten shuffled words get a button, so a sentence needs at most ten words to be answerable.
		String[] array = temp.split(",");

		ArrayList<String> list = new ArrayList<>(Arrays.asList(array));

		Collections.shuffle(list);

		optionCount = array.length;

		// Buttons past the word count are made invisible; visible ones are re-enabled and reset to
		// the unpressed background for the new question.
		for (int i = 0; i < buttonIds.length; i++) {

			if (i < optionCount) {

				buttons[i].setVisibility(View.VISIBLE);

				buttons[i].setEnabled(true);
				buttons[i].setText(list.get(i));
				buttons[i].setBackgroundResource(R.drawable.a_multi_bx);

			}

			else {

				buttons[i].setVisibility(View.INVISIBLE);
			}
		}

		sentenceView.setText(answerSoFar);

		okButton.setEnabled(true);
		cancelButton.setEnabled(true);
	}


	/**
	 * Releasing the pool and clearing the field lets delayedFeedback skip playback; showing
	 * dialogs are dismissed before the activity goes to the background.
	 */
	@Override
	public final void onPause() {

		if (soundPool != null) {

			soundPool.release();
			soundPool = null;
		}

		if (answerDialog != null && answerDialog.isShowing()) {

			answerDialog.dismiss();
		}

		if (toastDialog != null && toastDialog.isShowing()) {

			toastDialog.dismiss();
		}

		if (menuDialog != null && menuDialog.isShowing()) {

			menuDialog.dismiss();
		}

		super.onPause();
	}


	@Override
	public final void onResume() {

		super.onResume();

		// A new pool is built on every resume because onPause releases the previous one; sample
		// ids are re-read each time, and only the correct and wrong ids are kept.
		soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
		soundPool.setOnLoadCompleteListener(new soundLoadListener());


		soundPool.load(this, R.raw.a_win, 1);
		soundPool.load(this, R.raw.a_defeat, 1);

		correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
		wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
	}


	/**
	 * backgroundText always spans barWidth; totalText is 0 wide before any answer, otherwise
	 * scoreOffset plus the progress.
	 */
	public final void updateScoreBar() {

		backgroundText.setWidth(barWidth);

		if (barProgress == 0) {

			totalText.setWidth(0);

		}

		else if (barProgress != barWidth) {

			totalText.setWidth(scoreOffset + barProgress);

		}

		else {

			totalText.setWidth(barWidth);
		}
	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);


		appLanguage = getString(R.string.app_language);
		usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));


		setNoKey = getString(R.string.set_no);
		scoreKey = getString(R.string.sp_keygqx);

		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		// soundsOff defaults to true, so sounds stay off until the user turns them on; language
		// defaults to "en".
		answersHidden = prefs.getBoolean(getString(R.string.answers_off), false);
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
		language = prefs.getString(getString(R.string.sp_keylang), "en");

		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);


		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			// level defaults to 0 and indexes the question, title, info, example and word arrays,
			// so each of them needs an entry at that index.
			level = extras.getInt(setNoKey, 0);

		}


/* 		Grammar Questions  
		=================== */

		infos = getResources().getStringArray(getResources().

											  getIdentifier("g_infos_en", "array", getPackageName()));


		String [] q1 = getResources().getStringArray(getResources().

											getIdentifier("g_question1", "array", getPackageName())),

				  q2 = getResources().getStringArray(getResources().

											getIdentifier("g_question2", "array", getPackageName()));


		sentences = new ArrayList<>();

		// Exactly two sentences are queued, which is why the next-step handlers compare
		// questionIndex with 2.
		sentences.add(q1[level]);
		sentences.add(q2[level]);


		/* Languages for which the grammar resources have been localized */
		if (language.equals("ko") || language.equals("ja")
				|| language.equals("chs") || language.equals("cht")
				|| language.equals("es") || language.equals("fr")
				|| language.equals("ru") || language.equals("pt")
				|| language.equals("it") || language.equals("de")
				|| language.equals("th") || language.equals("vi")
				|| language.equals("in") || language.equals("tr")
				|| language.equals("pl")) {

			localized = true;

		}

		else {

			localized = false;

		}


		// Localized languages get per-language titles and words and the "g_examples" array; any
		// other language falls back to the English arrays. Infos always come from the English
		// array.
		if (localized) {

			titles = getResources().getStringArray(getResources().

											getIdentifier("g_titles_" + language, "array", getPackageName()));

			examples = getResources().getStringArray(getResources().

											getIdentifier("g_examples", "array", getPackageName()));

			words = getResources().getStringArray(getResources().

											getIdentifier("g_words_" + language, "array", getPackageName()));
		}


		else {

			titles = getResources().getStringArray(getResources().

											getIdentifier("g_titles_en", "array", getPackageName()));

			examples = getResources().getStringArray(getResources().

											getIdentifier("g_examples_en", "array", getPackageName()));

			words = getResources().getStringArray(getResources().

											getIdentifier("g_words_en", "array", getPackageName()));

		}



		// Worked example for a 1080 by 2340 screen: fourth 270, fifth 216, small 135, iconSize
		// 234, sentenceHeight 390, buttonWidth 486, scoreUnit 180, barHeight 131, scoreOffset 80,
		// barWidth 440.
		DisplayMetrics dMetrics = getResources().getDisplayMetrics();

		int 	sHeight = dMetrics.heightPixels,
				sWidth = dMetrics.widthPixels,

 /* 		Layout
		====== */
				fourth = sWidth / 4,
				fifth = sWidth / 5,
				small = sWidth / 8;

		smallIconSize = small;

		iconSize = sHeight / 10;

		sentenceHeight = sHeight / 6;

		buttonWidth = sWidth * 45 / 100;

		menuIconSize = (largeLayout) ? fifth : fourth;


		scoreUnit = (sWidth / 3) / columns;
		barHeight = small - 4;

		// Screens narrower than 800 pixels get a 40-pixel offset, wider ones 80, added to the
		// bar's width and to every non-empty filled width.
		scoreOffset = (sWidth < 800) ? 40 : 80;

		barWidth =  scoreUnit * columns + scoreOffset;

		setContentView(R.layout.z_grammar_quiz);


		scrollView = (ScrollView) findViewById(R.id.scrollView);

		goBackIcon = (ImageView) findViewById(R.id.iGoBack);
		soundsIcon = (ImageView) findViewById(R.id.iSounds);
		answersIcon = (ImageView) findViewById(R.id.iAnswers);

		topView = (TextView) findViewById(R.id.tTop);
		titleView = (TextView) findViewById(R.id.tTitle);
		nextButton = (ImageView) findViewById(R.id.bNext);

		grammarLayout = (RelativeLayout) findViewById(R.id.rGrammar);
		infoView = (TextView) grammarLayout.findViewById(R.id.tInfo);
		exampleView = (TextView) grammarLayout.findViewById(R.id.tExample);
		wordView = (TextView) findViewById(R.id.tWord);

		okButton = (ImageView) findViewById(R.id.bOk);
		cancelButton = (ImageView) findViewById(R.id.bCancel);

		sentenceView = (TextView) findViewById(R.id.tSentence);


		for (int i = 0; i < buttonIds.length; i++) {

			buttons[i] = (Button) findViewById(buttonIds[i]);

		}


		scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
		scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
		totalText = (TextView) scoreBar.findViewById(R.id.tTotal);
		backgroundText = (TextView) scoreBar.findViewById(R.id.tBkgd);


		// The bar container is 4 pixels wider than barWidth and as tall as small, leaving room
		// around the 4-pixel-shorter inner texts.
		scoreBar.getLayoutParams().width = barWidth + 4;
		scoreBar.getLayoutParams().height = small;

		totalText.setHeight(barHeight);
		backgroundText.setHeight(barHeight);


		// Sets the empty starting width of the bar before any answer; the bar itself stays hidden
		// until Next is pressed.
		scoreText.setVisibility(View.INVISIBLE);
		updateScoreBar();


		if (darkMode) {

			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));

			scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));

			grammarLayout.setBackgroundResource(R.drawable.a_text_g60);
			titleView.setBackgroundResource(R.drawable.a_rt_r16p12_g60);
			infoView.setBackgroundResource(R.drawable.a_rt_r16p12_g60);
			exampleView.setBackgroundResource(R.drawable.a_rt_r16p12_g60);

			titleView.setTextColor(getResources().getColor(R.color.grey_3));
			infoView.setTextColor(getResources().getColor(R.color.grey_3));
			exampleView.setTextColor(getResources().getColor(R.color.grey_3));


			wordView.setBackgroundResource(R.drawable.a_rt_r8p4_g60);
			sentenceView.setBackgroundResource(R.drawable.a_rt_r8p4_g60);

			wordView.setTextColor(getResources().getColor(R.color.grey_3));
			sentenceView.setTextColor(getResources().getColor(R.color.grey_3));

		}

		else {

			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));

			scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));

			grammarLayout.setBackgroundResource(R.drawable.a_text_wb);
			titleView.setBackgroundResource(R.drawable.a_rt_r16p12_w98);
			infoView.setBackgroundResource(R.drawable.a_rt_r16p12_w98);
			exampleView.setBackgroundResource(R.drawable.a_rt_r16p12_w98);

			titleView.setTextColor(getResources().getColor(R.color.grey_60));
			infoView.setTextColor(getResources().getColor(R.color.grey_60));
			exampleView.setTextColor(getResources().getColor(R.color.grey_60));

			wordView.setBackgroundResource(R.drawable.a_rt_r8p4_w98);
			sentenceView.setBackgroundResource(R.drawable.a_rt_r8p4_w98);

			wordView.setTextColor(getResources().getColor(R.color.grey_60));
			sentenceView.setTextColor(getResources().getColor(R.color.grey_60));

		}


		// The toggle icons start in the state read from preferences, using the same image-name
		// helper as the click handlers.
		soundsIcon.setBackgroundResource(getResources().getIdentifier(
										ResourceNames.getSquareImageName(soundsOff),
											"drawable", getPackageName()));

		answersIcon.setBackgroundResource(getResources().getIdentifier(
									  ResourceNames.getSquareImageName(answersHidden),
											 "drawable", getPackageName()));

		goBackIcon.requestLayout();
		goBackIcon.getLayoutParams().height = smallIconSize;
		goBackIcon.getLayoutParams().width = smallIconSize;

		soundsIcon.requestLayout();
		soundsIcon.getLayoutParams().height = smallIconSize;
		soundsIcon.getLayoutParams().width = smallIconSize;

		answersIcon.requestLayout();
		answersIcon.getLayoutParams().height = smallIconSize;
		answersIcon.getLayoutParams().width = smallIconSize;


		topView.requestLayout();
		topView.getLayoutParams().height = iconSize;
		topView.getLayoutParams().width = iconSize;
		topView.setVisibility(View.INVISIBLE);

		sentenceView.requestLayout();
		sentenceView.getLayoutParams().height = sentenceHeight;


		setViewSize(nextButton, smallIconSize, smallIconSize);
		setViewSize(okButton, iconSize, iconSize);
		setViewSize(cancelButton, iconSize, iconSize);


		if (largeLayout == false) {

			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);


		}

		else {

			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);

		}


		for (int i = 0; i < buttonIds.length; i++) {


			buttons[i].requestLayout();
			buttons[i].getLayoutParams().width = buttonWidth;
			buttons[i].getLayoutParams().height = iconSize;


			if (largeLayout == false) {

				buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			}

			else {

				buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
			}
		}


		// The quiz part starts hidden and only the lesson text shows; the Next button reveals the
		// rest.
		scoreBar.setVisibility(View.INVISIBLE);
		totalText.setVisibility(View.INVISIBLE);
		backgroundText.setVisibility(View.INVISIBLE);
		soundsIcon.setVisibility(View.INVISIBLE);
		answersIcon.setVisibility(View.INVISIBLE);

		okButton.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);

		sentenceView.setVisibility(View.INVISIBLE);

		for (int i = 0; i < buttonIds.length; i++) {

			buttons[i].setVisibility(View.INVISIBLE);
		}



		titleView.setText(titles[level]);

		String tempString = TextBuilder.join(new StringBuilder(), infos[level], "\n");

		String temp2 = examples[level];
		String temp3 = words[level];

		// The word line shows only when the chosen language differs from the app language and is
		// either localized or English; otherwise it is removed from layout with GONE.
		if ((localized && language.equals(appLanguage) == false)
				|| (language.equals("en") && language.equals(appLanguage) == false)) {

			temp2 = SoundPoolFactory.concat(temp2, "\n");

			infoView.setText(tempString);
			exampleView.setText(temp2);
			wordView.setText(temp3);

		}

		else {

			infoView.setText(tempString);
			exampleView.setText(temp2);
			wordView.setVisibility(View.GONE);
		}


		// Every clickable view routes to this activity's onClick, which dispatches on the view id.
		goBackIcon.setOnClickListener(this);
		soundsIcon.setOnClickListener(this);
		answersIcon.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		for (int i = 0; i < buttonIds.length; i++) {

			buttons[i].setOnClickListener(this);
		}

	}


}
