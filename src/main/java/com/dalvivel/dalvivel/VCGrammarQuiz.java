/*
 * Runs a two-question word-ordering grammar drill as an Android activity. onCreate loads the
 * lesson chosen by the intent's questionIndex from string-array resources, sizes views from the
 * screen and shows an intro; the Next button in onClick then fades in the quiz views and calls
 * loadQuestion. loadQuestion spreads the shuffled comma-separated words over up to ten buttons,
 * selectWord appends each tapped word to currentAnswer, and the check button passes it to
 * checkAnswer, which scores it, grows the progress bar and posts a delayed step. advanceRound
 * loads the second question, or after two answers writes the percent through ScoreCodec and
 * saveScores and leaves via onBackPressed, whose path depends on quizEnded and allDone. State is
 * kept in public fields shared by these methods, the static advanceRound and leaveQuiz take the
 * activity instance so callers outside the class can drive it, and the SoundPool exists only
 * between onResume and onPause.
 */
package com.dalvivel.dalvivel;

import scoring.ScoreCodec;

import builder.DialogBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.H_2;

import dialog.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import v1.SoundLoadListener;
import v1.DelayedDialogShow;
import v1.TransitionHelper;
import v1.DelayedRunnable2;
import v1.ClickDelegate;

/**
 * The activity is its own click listener, so every view registered at the end of onCreate lands in
 * the single onClick switch keyed by view ID.
 */
public class VCGrammarQuiz extends Activity implements View.OnClickListener {
	/**
	 * Ten points per correct answer; with two questions the maximum is 20, which advanceRound
	 * turns into a percentage.
	 */
	public int score;
	/**
	 * Written by saveScores as the newest of the five stored results; it stays 0 when nothing was
	 * correct, because advanceRound only sets it for a positive score.
	 */
	public int percent;
	/**
	 * Read from the launching intent and used as the row index into every g_* string array loaded
	 * in onCreate, so it must be in range for all of them.
	 */
	public int questionIndex;
	/**
	 * Rounds finished so far; it is both the index loadQuestion uses into questions and the
	 * counter advanceRound compares with 2.
	 */
	public int answeredCount;
	/**
	 * Number of comma-separated words in the current question, which is how many option buttons
	 * are shown, and later reset by the clear button.
	 */
	public int wordCount;
	/**
	 * Words picked this round; selectWord compares it with wordCount to decide whether a
	 * separating space follows.
	 */
	public int selectedCount;
	/**
	 * Filled width of the progress bar in pixels, grown by unitWidth for each answered question.
	 */
	public int progress;
	public int unitWidth;
	public int barPadding;
	public int barWidth;
	/**
	 * Number of progress steps across the bar, matching the two questions loaded in onCreate.
	 */
	public final int columnCount = 2;
	public int buttonSize;
	public int rowHeight;
	public int answerWidth;
	public int reservedValue;
	/**
	 * Parallel to buttonIds: optionButtons[i] is the view found for buttonIds[i], giving ten slots
	 * for option words.
	 */
	public final Button[] optionButtons = new Button[10];
	public final int[] buttonIds = {
			R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3,
			R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7,
			R.id.button_8, R.id.button_9
	};
	/**
	 * Milliseconds waited after an answer before the next step is posted, and before leaving once
	 * the quiz is finished.
	 */
	public final long roundDelay = 1200;
	/**
	 * Overwritten by playResultSound with 200 or 1200 ms depending on startedFlag.
	 */
	public long delay = 200;
	public final long fadeDuration = 500; // duration of the fade-in animations
	/**
	 * quizEnded switches onBackPressed from the exit confirmation to leaving, allDone skips the
	 * leaving delay, startedFlag (flipped by the large-text button) picks the path without a
	 * result dialog, largeText sets font sizes, and romanizedMode joins words with no space.
	 */
	public boolean goldTheme, startedFlag, quizEnded, allDone, reservedFlag, largeText, romanizedMode, soundEnabled; // flags for state and settings
	public boolean useLocalized; // flag to use localized content based on language
	public String correctAnswer; // current correct answer for the question
	public String soundName; // drawable name of the result image
	public String currentAnswer; // accumulated answer text
	public SoundPool soundPool;
	public int clickSoundId, successSoundId; // sound effect IDs
	public SharedPreferences prefs; // for storing user preferences
	public TextView wordView, counterView, hintView, answerView, progressFill, progressTrack; // UI elements
	public TextView titleView, infoView, translationView;
	public CustomDialog resultDialog, infoDialog, exitDialog;
	/**
	 * Holds the two question strings for this lesson, each a comma-separated list of words in
	 * correct order.
	 */
	public ArrayList questions;
	/**
	 * The three history strings grow with entries separated by ",,": raw questions, expected
	 * answers and the answers as given.
	 */
	public String extraKey, baseLanguage, language, progressKey, lastWord = "", answerHistory = "", questionHistory = "", answerLog = ""; // answer and question history
	public String[] titles, infos, examples; // localized strings
	public String[] words;
	public ImageView backButton, soundToggle, largeTextToggle, checkButton, resetButton;
	public Button nextButton;
	public RelativeLayout titleLayout, questionPanel;
	public ScrollView scrollView;

	@Override
	public final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		baseLanguage = getString(2131820579);
		romanizedMode = H_2.h0(getString(2131822194));
		extraKey = getString(2131822131);
		progressKey = getString(2131822171);
		// All settings and scores live in one private preferences file, "prefs_string", which
		// later reads and writes reopen.
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		startedFlag = prefs.getBoolean(getString(2131820576), false);
		largeText = prefs.getBoolean(getString(2131822189), false);
		soundEnabled = prefs.getBoolean(getString(2131822164), true);
		language = prefs.getString(getString(2131822172), "en");
		goldTheme = prefs.getBoolean(getString(2131820704), false);
		// Without extras questionIndex stays 0, so the first lesson is shown.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			questionIndex = extras.getInt(extraKey);
		}
		// Info texts always come from the English array, whatever language is chosen.
		int arrayResId = getResources().getIdentifier("g_infos_en", "array", getPackageName());
		infos = getResources().getStringArray(arrayResId);
		String q1Key = "g_question1";
		arrayResId = getResources().getIdentifier(q1Key, "array", getPackageName());
		String q1 = getResources().getStringArray(arrayResId)[questionIndex];
		arrayResId = getResources().getIdentifier("g_question2", "array", getPackageName());
		String q2 = getResources().getStringArray(arrayResId)[questionIndex];
		// Each lesson has exactly two questions: row questionIndex of g_question1 and of
		// g_question2.
		questions = new ArrayList<String>();
		questions.add(q1);
		questions.add(q2);
		// Languages in this list have their own title and word arrays; any other code, including
		// "en", falls back to the English arrays.
		if(language.equals("ko") || language.equals("ja") || language.equals("chs") || language.equals("cht") || language.equals("es") || language.equals("fr") || language.equals("ru") || language.equals("pt") || language.equals("it") || language.equals("de") || language.equals("th") || language.equals("vi") || language.equals("in") || language.equals("tr") || language.equals("pl")) {
			useLocalized = true;
		} else {
			useLocalized = false;
		}
		if(useLocalized) { // if localized content is available
			String titleKey = "g_titles_" + language; // key for localized titles
			arrayResId = getResources().getIdentifier(titleKey, "array", getPackageName());
			titles = getResources().getStringArray(arrayResId);
			String exampleKey = "g_examples";
			arrayResId = getResources().getIdentifier(exampleKey, "array", getPackageName());
			examples = getResources().getStringArray(arrayResId);
			String wordKey = "g_words_" + language;
			arrayResId = getResources().getIdentifier(wordKey, "array", getPackageName());
			words = getResources().getStringArray(arrayResId);
		} else {
			String titleKey = "g_titles_en"; // fallback to English keys
			arrayResId = getResources().getIdentifier(titleKey, "array", getPackageName());
			titles = getResources().getStringArray(arrayResId);
			String exampleKey = "g_examples_en";
			arrayResId = getResources().getIdentifier(exampleKey, "array", getPackageName());
			examples = getResources().getStringArray(arrayResId);
			String wordKey = "g_words_en";
			arrayResId = getResources().getIdentifier(wordKey, "array", getPackageName());
			words = getResources().getStringArray(arrayResId);
		}
		android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int screenHeight = metrics.heightPixels;
		final int screenWidth = metrics.widthPixels;
		// Example on a 1080 x 1920 screen: buttonSize 192, rowHeight 320, answerWidth 486,
		// unitWidth 1080/3/2 = 180, barPadding 80 and barWidth 180*2+80 = 440.
		buttonSize = screenHeight / 10;
		rowHeight = screenHeight / 6;
		answerWidth = screenWidth * 45 / 100;
		int unitWidthTotal = screenWidth / 3;
		unitWidth = unitWidthTotal / columnCount;
		int progressPadding;
		// Screens under 800 px wide get the smaller 40 px padding on the progress bar.
		progressPadding = (screenWidth < 800) ? 40 : 80;
		barPadding = progressPadding;
		int progressBarWidth = unitWidth * columnCount + barPadding;
		barWidth = progressBarWidth;
		setContentView(2131493043);
		scrollView = (ScrollView) findViewById(R.id.your_answer_scroll);
		backButton = (ImageView) findViewById(R.id.menu_button);
		soundToggle = (ImageView) findViewById(R.id.sound_button);
		largeTextToggle = (ImageView) findViewById(R.id.large_text_button);
		counterView = (TextView) findViewById(R.id.counter_text_view);
		titleView = (TextView) findViewById(R.id.title_text_view);
		nextButton = (Button) findViewById(R.id.action_button);
		titleLayout = (RelativeLayout) findViewById(R.id.background_title_view);
		infoView = (TextView) titleLayout.findViewById(R.id.position_text_view);
		translationView = (TextView) titleLayout.findViewById(R.id.about_text_view);
		wordView = (TextView) findViewById(R.id.num_translation_text_view);
		checkButton = (ImageView) findViewById(R.id.ok_button);
		resetButton = (ImageView) findViewById(R.id.cancel_button);
		answerView = (TextView) findViewById(R.id.your_answer_text_view);
		
		// Initialize button array
		for(int i = 0; i < buttonIds.length; i++) {
			optionButtons[i] = (Button) findViewById(buttonIds[i]);
		}
		
		questionPanel = (RelativeLayout) findViewById(R.id.background_button_view);
		hintView = (TextView) questionPanel.findViewById(R.id.bad1_text_view);
		progressFill = (TextView) questionPanel.findViewById(R.id.block_text_view);
		progressTrack = (TextView) questionPanel.findViewById(R.id.background_seek_bar);
		
		// Set the layout width dynamically
		android.view.ViewGroup.LayoutParams layoutParams = questionPanel.getLayoutParams();
		// The panel is four pixels wider than the bar track, e.g. 444 for a 440 px bar.
		int progressLayoutWidth = barWidth + 4;
		layoutParams.width = progressLayoutWidth;
		hintView.setVisibility(View.INVISIBLE);
		// Called while progress is still 0, so the track gets its width and the fill starts empty.
		updateProgress();
		// Both themes set the same views and differ only in colour and background resources.
		if(goldTheme) {
			getWindow().setNavigationBarColor(getResources().getColor(2131099777));
			getWindow().setStatusBarColor(getResources().getColor(2131099777));
			scrollView.setBackgroundColor(getResources().getColor(2131099777));
			titleLayout.setBackgroundResource(2131231077);
			titleView.setBackgroundResource(2131231020);
			infoView.setBackgroundResource(2131231020);
			translationView.setBackgroundResource(2131231020);
			titleView.setTextColor(getResources().getColor(2131099770));
			infoView.setTextColor(getResources().getColor(2131099770));
			translationView.setTextColor(getResources().getColor(2131099770));
			wordView.setBackgroundResource(2131231041);
			answerView.setBackgroundResource(2131231041);
			wordView.setTextColor(getResources().getColor(2131099770));
			answerView.setTextColor(getResources().getColor(2131099770));
		} else {
			getWindow().setNavigationBarColor(getResources().getColor(2131099769));
			getWindow().setStatusBarColor(getResources().getColor(2131099769));
			scrollView.setBackgroundColor(getResources().getColor(2131099774));
			titleLayout.setBackgroundResource(2131231078);
			titleView.setBackgroundResource(2131231021);
			infoView.setBackgroundResource(2131231021);
			translationView.setBackgroundResource(2131231021);
			titleView.setTextColor(getResources().getColor(2131099775));
			infoView.setTextColor(getResources().getColor(2131099775));
			translationView.setTextColor(getResources().getColor(2131099775));
			wordView.setBackgroundResource(2131231042);
			answerView.setBackgroundResource(2131231042);
			wordView.setTextColor(getResources().getColor(2131099775));
			answerView.setTextColor(getResources().getColor(2131099775));
		}
		// The name returned by H_2.K for each flag is resolved as a drawable; the second icon
		// follows startedFlag, the flag the large-text button toggles, not largeText.
		int soundResId = getResources().getIdentifier(H_2.K(soundEnabled), "drawable", getPackageName());
		soundToggle.setBackgroundResource(soundResId);
		int textResId = getResources().getIdentifier(H_2.K(startedFlag), "drawable", getPackageName());
		largeTextToggle.setBackgroundResource(textResId);
		counterView.requestLayout();
		counterView.getLayoutParams().height = buttonSize;
		counterView.getLayoutParams().width = buttonSize;
		counterView.setVisibility(View.INVISIBLE);
		answerView.requestLayout();
		answerView.getLayoutParams().height = rowHeight;
		String nextKey = "is_next_" + language;
		int nextStringId = getResources().getIdentifier(nextKey, "string", getPackageName());
		String nextLabel = getString(nextStringId);
		// The label is padded with spaces and followed by a triangular bullet character.
		nextButton.setText(" " + nextLabel + " \u2023 ");
		int dimension = buttonSize;
		checkButton.requestLayout();
		checkButton.getLayoutParams().height = dimension;
		checkButton.getLayoutParams().width = dimension;
		int buttonDimension = buttonSize;
		resetButton.requestLayout();
		resetButton.getLayoutParams().height = buttonDimension;
		resetButton.getLayoutParams().width = buttonDimension;
		// Unit 1 is TypedValue.COMPLEX_UNIT_SP, so these sizes are scale-independent pixels.
		if(!largeText) {
			hintView.setTextSize(1, 20);
			answerView.setTextSize(1, 28);
		} else {
			hintView.setTextSize(1, 30);
			answerView.setTextSize(1, 34);
		}
		for(int i = 0; i < buttonIds.length; i++) {
			optionButtons[i].requestLayout();
			optionButtons[i].getLayoutParams().width = answerWidth;
			optionButtons[i].getLayoutParams().height = buttonSize;
			if(!largeText) {
				optionButtons[i].setTextSize(1, 28);
			} else {
				optionButtons[i].setTextSize(1, 34);
			}
		}
		// Quiz views start hidden; only the intro (title, info, example, word) is visible until
		// Next is pressed.
		questionPanel.setVisibility(View.INVISIBLE);
		progressFill.setVisibility(View.INVISIBLE);
		progressTrack.setVisibility(View.INVISIBLE);
		soundToggle.setVisibility(View.INVISIBLE);
		largeTextToggle.setVisibility(View.INVISIBLE);
		checkButton.setVisibility(View.INVISIBLE);
		resetButton.setVisibility(View.INVISIBLE);
		answerView.setVisibility(View.INVISIBLE);
		for(int i = 0; i < buttonIds.length; i++) {
			optionButtons[i].setVisibility(View.INVISIBLE);
		}
		// Titles, infos, examples and words must each have an entry at questionIndex, or indexing
		// throws.
		titleView.setText(titles[questionIndex]);
		String infoText = infos[questionIndex] + "\n"; // additional info with newline
		String exampleText = examples[questionIndex];
		String wordText = words[questionIndex];
		// Translation and word appear only when the chosen language differs from the base language
		// and is either a localized one or English; otherwise the word view is removed from layout
		// and the example is shown without a trailing newline.
		if((useLocalized && !language.equals(baseLanguage)) || (language.equals("en") && !language.equals(baseLanguage))) { 
			String translationText = exampleText + "\n"; 
			infoView.setText(infoText); 
			translationView.setText(translationText); 
			wordView.setText(wordText); 
		} else { 
			infoView.setText(infoText); 
			translationView.setText(exampleText); 
			wordView.setVisibility(View.GONE); 
		} 
		backButton.setOnClickListener(this); 
		soundToggle.setOnClickListener(this); 
		largeTextToggle.setOnClickListener(this); 
		nextButton.setOnClickListener(this); 
		checkButton.setOnClickListener(this); 
		resetButton.setOnClickListener(this); 
		for(int i = 0; i < buttonIds.length; i++) { 
			optionButtons[i].setOnClickListener(this); 
		} 
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The pool is rebuilt on every resume because onPause releases it; with one stream at most
		// one sound plays at a time.
		android.media.AudioAttributes audioAttributes = new android.media.AudioAttributes.Builder()
			.setUsage(android.media.AudioAttributes.USAGE_MEDIA)
			.setContentType(android.media.AudioAttributes.CONTENT_TYPE_SPEECH)
			.build();
		soundPool = new SoundPool.Builder()
			.setAudioAttributes(audioAttributes)
			.setMaxStreams(1)
			.build();
		// Four samples are loaded, but only the IDs of the last two are kept in fields.
		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 8));
		soundPool.load(this, 2131755014, 1);
		soundPool.load(this, 2131755010, 1);
		clickSoundId = soundPool.load(this, 2131755008, 1);
		successSoundId = soundPool.load(this, 2131755017, 1);
		// On API 34 and up the open transition is set through TransitionHelper.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			TransitionHelper.overrideOpenTransition(this);
		}
	}
	
	@Override
	public final void onPause() {
		// The pool is released and nulled while paused; onResume creates a fresh one.
		if(soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		// Any showing dialog is dismissed before pausing, so none stays attached to the activity's
		// window.
		if(resultDialog != null) {
			if(resultDialog.isShowing()) {
				resultDialog.dismiss();
			}
		}
		if(infoDialog != null) {
			if(infoDialog.isShowing()) {
				infoDialog.dismiss();
			}
		}
		if(exitDialog != null) {
			if(exitDialog.isShowing()) {
				exitDialog.dismiss();
			}
		}
		super.onPause();
	}
	
	@Override
	public final void onBackPressed() {
		// Back, whether hardware or the menu button, never exits mid-quiz directly; a
		// non-cancelable confirmation dialog is shown whose two buttons get ClickDelegate modes 1
		// and 2.
		if(!quizEnded) { // if user wants to exit mid-quiz
			View dialogView = getLayoutInflater().inflate(2131492903, null);
			RelativeLayout dialogContainer = (RelativeLayout) dialogView.findViewById(R.id.background_dialog_view);
			ImageView exitButton = (ImageView) dialogView.findViewById(R.id.leave_button);
			ImageView cancelButton = (ImageView) dialogView.findViewById(R.id.back_menu_button);
			if(goldTheme) {
				dialogContainer.setBackgroundResource(2131231018);
			}
			exitDialog = new DialogBuilder(this)
				.create();
			exitDialog.setCancelable(false);
			exitDialog.setView(dialogView);
			Window exitWindow = exitDialog.getWindow();
			exitWindow.setBackgroundDrawableResource(android.R.color.transparent);
			Window exitWindow2 = exitDialog.getWindow();
			exitWindow2.getAttributes().windowAnimations = 2131887211;
			exitDialog.show();
			exitButton.setOnClickListener(new ClickDelegate(this, 1));
			cancelButton.setOnClickListener(new ClickDelegate(this, 2));
		} else { // quiz is ended
			// allDone is set only by the empty-question path in onClick.
			if(allDone) { // close right away
				super.onBackPressed();
				// The close animation uses TransitionHelper on API 34+ and
				// overridePendingTransition on older versions.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
					TransitionHelper.overrideCloseTransition(this);
				} else {
					overridePendingTransition(2130772016, 2130772019);
				}
			} else { // close after a delay
				// After a normal finish the leave is posted as DelayedRunnable2 mode 2 after
				// roundDelay (1200 ms) instead of happening at once.
				new Handler().postDelayed(new DelayedRunnable2(this, 2), roundDelay);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		int clickedId = view.getId();
		switch(clickedId) { // handle click events based on view ID
			case R.id.menu_button:
	            onBackPressed();
	            break;
			case R.id.sound_button:
				// The new value is committed straight away, the icon is redrawn and an info dialog
				// shows a message built by buildDialogMessage from the label and state.
				boolean newSoundEnabled = !soundEnabled;
				soundEnabled = newSoundEnabled;
				String soundKey = getString(2131822164);
				boolean soundFlag = soundEnabled;
				prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
				SharedPreferences.Editor soundEditor = prefs.edit();
				soundEditor.putBoolean(soundKey, soundFlag);
				soundEditor.commit();
				int soundDrawable = getResources().getIdentifier(H_2.K(soundEnabled), "drawable",
						getPackageName());
				soundToggle.setBackgroundResource(soundDrawable);
				String soundMsgKey = "is_gs_" + language;
				boolean soundStatus = soundEnabled;
				int soundMsgId = getResources().getIdentifier(soundMsgKey, "string", getPackageName());
				String soundLabel = getString(soundMsgId);
				String soundDialogText = buildDialogMessage(soundLabel, soundStatus);
				showInfoDialog(soundDialogText);
				break;
	            
	        case R.id.large_text_button:
	            // Flips startedFlag and stores it under the same key onCreate read it from; later
	            // rounds see the change through checkAnswer and playResultSound.
	            boolean newTextMode = !startedFlag;
	            startedFlag = newTextMode;
	            String textKey = getString(2131820576);
	            boolean textFlag = startedFlag;
	            prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
	            SharedPreferences.Editor textEditor = prefs.edit();
	            textEditor.putBoolean(textKey, textFlag);
	            textEditor.commit();
	            int textDrawable = getResources().getIdentifier(H_2.K(startedFlag), "drawable",
	                    getPackageName());
	            largeTextToggle.setBackgroundResource(textDrawable);
	            boolean textStatus = startedFlag;
	            String textMsgKey = "is_sa_" + language;
	            int textMsgId = getResources().getIdentifier(textMsgKey, "string", getPackageName());
	            String textLabel = getString(textMsgId);
	            String textDialogText = buildDialogMessage(textLabel, textStatus);
	            showInfoDialog(textDialogText);
	            break;
	            
	        case R.id.action_button: // "Next" button pressed
				// Disabled first so a second tap cannot run either branch twice.
				nextButton.setEnabled(false);
				// An empty first question is recorded as 100 percent, saved, and the activity
				// closes at once through onBackPressed because allDone is set.
				if(((String) questions.get(0)).equals("")) { // empty question
	                percent = 100;
					String scoreKey = progressKey;
					int idx = questionIndex;
					SharedPreferences scorePrefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
					prefs = scorePrefs;
					String previousScores = scorePrefs.getString(scoreKey, "0");
	                String scoreCode = ScoreCodec.mergeScore(previousScores, percent, idx);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(scoreKey, scoreCode);
					editor.commit();
	                saveScores();
	                quizEnded = true;
	                allDone = true; // close without delay
	                onBackPressed();	                
				} else {
					titleView.setVisibility(View.INVISIBLE); // hide the intro views
					nextButton.setVisibility(View.INVISIBLE);
					titleLayout.setVisibility(View.INVISIBLE);
					infoView.setVisibility(View.INVISIBLE);
					translationView.setVisibility(View.INVISIBLE);
					wordView.setVisibility(View.INVISIBLE);
					// Alpha is set to 0 before the views become visible, so they fade in over
					// fadeDuration instead of appearing at full opacity.
					questionPanel.setAlpha(0f);
					progressFill.setAlpha(0f);
					progressTrack.setAlpha(0f);
					soundToggle.setAlpha(0f);
					largeTextToggle.setAlpha(0f);
					questionPanel.setVisibility(View.VISIBLE); // show progress bar UI
					progressFill.setVisibility(View.VISIBLE);
					progressTrack.setVisibility(View.VISIBLE);
					soundToggle.setVisibility(View.VISIBLE);
					largeTextToggle.setVisibility(View.VISIBLE);
	                long dur = fadeDuration;
	                // setListener(null) clears any listener left on the view's reused animator.
	                questionPanel.animate()
	                    .alpha(1f)
						.setDuration(dur)
						.setListener(null);
					progressFill.animate()
						.alpha(1f)
						.setDuration(dur)
						.setListener(null);
					progressTrack.animate()
						.alpha(1f)
						.setDuration(dur)
						.setListener(null);
					soundToggle.animate()
						.alpha(1.0F)
						.setDuration(dur)
						.setListener(null);
					largeTextToggle.animate()
						.alpha(1.0F)
						.setDuration(dur)
						.setListener(null);
					checkButton.setAlpha(0f);
					resetButton.setAlpha(0f);
					answerView.setAlpha(0f);
					checkButton.setVisibility(View.VISIBLE);
					resetButton.setVisibility(View.VISIBLE);
					answerView.setVisibility(View.VISIBLE);
					checkButton.animate()
						.alpha(1f)
						.setDuration(dur)
						.setListener(null);
					resetButton.animate()
						.alpha(1f)
						.setDuration(dur)
						.setListener(null);
					answerView.animate()
						.alpha(1f)
						.setDuration(dur)
						.setListener(null);
	                for(int i = 0; i < buttonIds.length; i++) {
	                    optionButtons[i].setAlpha(0f);
	                    optionButtons[i].setVisibility(View.VISIBLE);
	                    optionButtons[i].animate()
	                        .alpha(1f)
	                        .setDuration(dur)
	                        .setListener(null);
	                }
					// The first question is loaded while answeredCount is still 0.
					loadQuestion();
	            }
	            break;
	            
	        case R.id.ok_button: {
	            // All input is locked before checking so no word can be added while the result is
	            // handled.
	            checkButton.setEnabled(false);
	            resetButton.setEnabled(false);
	            for(int i = 0; i < buttonIds.length; i++) {
	                optionButtons[i].setEnabled(false);
	            }
	            if(currentAnswer.equals(correctAnswer)) {
	                checkAnswer(currentAnswer);
	            } else {
	                checkAnswer(currentAnswer);
	            }
	            break;
	        }
	        case R.id.cancel_button:
	            // Clear resets only the buttons in use this round (the first wordCount), restoring
	            // the same background loadQuestion sets.
	            selectedCount = 0;
	            currentAnswer = "";
	            answerView.setText("");
				for(int i = 0; i < wordCount; i++) {
					optionButtons[i].setBackgroundResource(2131230983);
	                optionButtons[i].setEnabled(true);
	            }
	            break;
				// Each option button passes its own view to selectWord.
				case R.id.button_0:
						selectWord(optionButtons[0]);
						break;
				case R.id.button_1:
						selectWord(optionButtons[1]);
						break;
				case R.id.button_2:
						selectWord(optionButtons[2]);
						break;
				case R.id.button_3:
						selectWord(optionButtons[3]);
						break;
				case R.id.button_4:
						selectWord(optionButtons[4]);
						break;
				case R.id.button_5:
						selectWord(optionButtons[5]);
						break;
				case R.id.button_6:
						selectWord(optionButtons[6]);
						break;
				case R.id.button_7:
						selectWord(optionButtons[7]);
						break;
				case R.id.button_8:
						selectWord(optionButtons[8]);
						break;
				case R.id.button_9:
						selectWord(optionButtons[9]);
						break;
	    }
	}
	
	// Handle user selecting a word from options (fills answer)
	public final void selectWord(Button btn) {
		selectedCount++;
		btn.setBackgroundResource(2131230988);
		btn.setEnabled(false);
		String word = btn.getText().toString();
		this.lastWord = word;
		this.currentAnswer += this.lastWord;
		// In romanized mode words are joined with nothing, matching the empty join in
		// loadQuestion.
		if(!this.romanizedMode) {
			if(this.selectedCount < this.wordCount) {
				this.currentAnswer += " ";
			}
		}
		answerView.setText(this.currentAnswer);
	}
	
	public final void checkAnswer(String userAnswer) {
		checkButton.setEnabled(false);
		resetButton.setEnabled(false);
		String answerToDisplay;

		// A match needs the exact string; outside romanized mode an unfinished answer ends in a
		// space and so does not match.
		if(userAnswer.equals(this.correctAnswer)) {
			answerToDisplay = this.correctAnswer;
			this.score += 10; // increase score
			// soundName is the drawable name of the result image shown in the dialog below.
			this.soundName = "a_bunnysml";
			playResultSound(true);
		} else {
			// A wrong answer is logged with an extra trailing space.
			answerToDisplay = this.currentAnswer + " ";
			this.soundName = "a_bunnysad";
			playResultSound(false);
		}
		this.answerLog += answerToDisplay + ",,"; // store the user's answer text
		// Example with unitWidth 180 and barPadding 80: after the first answer progress is 180 and
		// the fill 260 px; after the second it is 360 and the fill 440, the full bar width.
		this.progress += this.unitWidth;
		updateProgress();
		this.answeredCount++;
		// With startedFlag set no result dialog is built; only DelayedRunnable2 mode 0 is posted
		// after roundDelay.
		boolean showHintRound = this.startedFlag;
		long waitDuration = this.roundDelay;
		if(showHintRound) {
			new Handler().postDelayed(new DelayedRunnable2(this, 0), waitDuration);
		} else {
			// The dialog is built and configured here but not shown in this method;
			// DelayedRunnable2 mode 1 is posted after roundDelay and the close button gets
			// ClickDelegate mode 0.
			View resultView = getLayoutInflater().inflate(2131492902, null);
			RelativeLayout resultContainer = (RelativeLayout) resultView.findViewById(R.id.background_result_view);
			ImageView resultImage = (ImageView) resultView.findViewById(R.id.image_image_view);
			TextView resultText = (TextView) resultView.findViewById(R.id.result_text_view);
			ImageView closeButton = (ImageView) resultView.findViewById(R.id.close_button);
			if(goldTheme) {
				resultContainer.setBackgroundResource(2131231018);
				resultImage.setBackgroundResource(2131231027);
				resultText.setBackgroundResource(2131231023);
				resultText.setTextColor(getResources().getColor(2131099770));
			}
			if(largeText) {
				resultText.setTextSize(1, 32);
			}
			String imageKey = this.soundName;
			int resourceId = getResources().getIdentifier(imageKey, "drawable", getPackageName());
			resultImage.setImageResource(resourceId);
			// The dialog always shows the expected answer, whatever was entered.
			resultText.setText(this.correctAnswer);
			resultDialog = new DialogBuilder(this)
				.create();
			resultDialog.setCancelable(false);
			resultDialog.setView(resultView);
			Window resultWindow = resultDialog.getWindow();
			resultWindow.setBackgroundDrawableResource(android.R.color.transparent);
			new android.os.Handler().postDelayed(new DelayedRunnable2(this, 1), waitDuration);			
			closeButton.setOnClickListener(new ClickDelegate(this, 0)); // allow user to close the result dialogue
		}
	}
	
	// Start showing question (called on first load and each next round)
	public final void loadQuestion() {
		// answeredCount must be 0 or 1, the two entries of questions.
		String fullQuestion = (String) questions.get(answeredCount);
		String joinChar = " ";
		if(romanizedMode) {
			joinChar = "";
		}
		String correctAnswer = fullQuestion.replace(",", joinChar);
		this.correctAnswer = correctAnswer;
		String questionText = (String) questions.get(answeredCount);
		currentAnswer = ""; // reset user's answer text
		selectedCount = 0; // reset selected word count
		String histSuffix = ",,";
		this.answerHistory += fullQuestion + histSuffix;
		String histAdd = this.correctAnswer + ",,";
		this.questionHistory += histAdd;
		// Button order comes from a shuffled copy, while optionsArray keeps the original order and
		// only supplies wordCount; a question must have at most ten words, one per button.
		String[] optionsArray = questionText.split(",");
		ArrayList optionsList = new ArrayList(Arrays.asList(optionsArray));
		Collections.shuffle(optionsList); // shuffle options for variety
		wordCount = optionsArray.length;
		// Buttons past wordCount are made INVISIBLE, so they keep their layout space.
		for(int i = 0; i < buttonIds.length; i++) {
			if(i < wordCount) {
				optionButtons[i].setVisibility(View.VISIBLE);
				optionButtons[i].setEnabled(true);
				String optionText = (String) optionsList.get(i);
				optionButtons[i].setText(optionText);
				optionButtons[i].setBackgroundResource(2131230983);
			} else {
				optionButtons[i].setVisibility(View.INVISIBLE);
			}
		}
		// Clears the previous answer text and re-enables check and clear, which checkAnswer
		// disabled.
		answerView.setText(currentAnswer);
		this.checkButton.setEnabled(true);
		resetButton.setEnabled(true);
	}
	
	// Update progress bar based on progress value
	public final void updateProgress() {
		// The track always spans barWidth; the fill is 0 while progress is 0, exactly barWidth
		// when progress equals it, and otherwise progress plus barPadding.
		progressTrack.setWidth(barWidth);
		// Update progress bar based on current progress value
		if(progress == 0) { // hide progress bar fill
			progressFill.setWidth(0);
		} else if(progress == barWidth) { // full progress
			progressFill.setWidth(barWidth);
		} else {
			progressFill.setWidth(progress + barPadding);
		}
	}
	
	// Save scores to SharedPreferences
	public final void saveScores() {
		// Keeps the last five percentages as a comma-separated list under one key; the stored
		// string needs at least five parts or indexing throws.
		String scoreKey = getString(2131822166);
		int numScores = 5;
		int[] savedScores = new int[numScores];
		String defaultScores = "0,0,0,0,0";
		String savedScoreString = prefs.getString(scoreKey, defaultScores);
		String[] scoreParts = savedScoreString.split(",");
		// If any of positions 1 to 4 is non-zero they shift down into slots 0 to 3, dropping
		// position 0; if all four are zero the slots are seeded with 10, 20, 30, 40. Unparseable
		// parts count as 0.
		String firstScoreStr = scoreParts[1];
		int firstParsed = 0;
		try {
			firstParsed = Integer.parseInt(firstScoreStr);
		} catch(NumberFormatException e) {
			firstParsed = 0;
		}
		if(firstParsed != 0) {
			for(int j = 0; j < 4; j++) {
				String scorePart = scoreParts[j + 1];
				int parsedValue = 0;
				try {
					parsedValue = Integer.parseInt(scorePart);
				} catch(NumberFormatException e2) {
					parsedValue = 0;
				}
				savedScores[j] = parsedValue;
			}
		} else {
			String partCheck1 = scoreParts[2];
			int parsed2 = 0;
			try {
				parsed2 = Integer.parseInt(partCheck1);
			} catch(NumberFormatException e3) {
				parsed2 = 0;
			}
			if(parsed2 == 0) {
				String partCheck2 = scoreParts[3];
				int parsed3 = 0;
				try {
					parsed3 = Integer.parseInt(partCheck2);
				} catch(NumberFormatException e4) {
					parsed3 = 0;
				}
				if(parsed3 == 0) {
					String partCheck3 = scoreParts[4];
					int parsed4 = 0;
					try {
						parsed4 = Integer.parseInt(partCheck3);
					} catch(NumberFormatException e5) {
						parsed4 = 0;
					}
					if(parsed4 == 0) {
						savedScores[0] = 10;
						savedScores[1] = 20;
						savedScores[2] = 30;
						savedScores[3] = 40;
					} else {
						for(int k = 0; k < 4; k++) {
							String scorePart = scoreParts[k + 1];
							int parsedValue = 0;
							try {
								parsedValue = Integer.parseInt(scorePart);
							} catch(NumberFormatException e6) {
								parsedValue = 0;
							}
							savedScores[k] = parsedValue;
						}
					}
				} else {
					for(int k = 0; k < 4; k++) {
						String scorePart = scoreParts[k + 1];
						int parsedValue = 0;
						try {
							parsedValue = Integer.parseInt(scorePart);
						} catch(NumberFormatException e7) {
							parsedValue = 0;
						}
						savedScores[k] = parsedValue;
					}
				}
			} else {
				for(int k = 0; k < 4; k++) {
					String scorePart = scoreParts[k + 1];
					int parsedValue = 0;
					try {
						parsedValue = Integer.parseInt(scorePart);
					} catch(NumberFormatException e8) {
						parsedValue = 0;
					}
					savedScores[k] = parsedValue;
				}
			}
		}
		// The new result goes last. Example: stored "0,0,0,0,0" with percent 50 becomes
		// "10,20,30,40,50"; a next run with percent 100 gives "20,30,40,50,100".
		savedScores[4] = this.percent;
		String scoreString1 = Integer.toString(savedScores[0]);
		String scoreString2 = Integer.toString(savedScores[1]);
		String scoreString3 = Integer.toString(savedScores[2]);
		String scoreString4 = Integer.toString(savedScores[3]);
		String scoreString5 = Integer.toString(savedScores[4]);
		String scoreList = scoreString1 + "," + scoreString2 + "," + scoreString3 + "," + scoreString4 + "," + scoreString5;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(scoreKey, scoreList);
		// commit writes synchronously, so the list is stored before the activity starts leaving.
		editor.commit();
	}
	
	public final void showInfoDialog(String message) {
		// Each call builds a new non-cancelable dialog and keeps it in infoDialog, where onPause
		// can dismiss it.
		View dialogView = getLayoutInflater().inflate(2131492915, null);
		TextView messageView = (TextView) dialogView.findViewById(R.id.strange_text_view);
		messageView.setText(message);
		infoDialog = new DialogBuilder(this)
			.create();
		infoDialog.setCancelable(false);
		infoDialog.setView(dialogView);
		Window dialogWindow = infoDialog.getWindow();
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		infoDialog.show();
		// close the info dialog after a delay
		new Handler().postDelayed(new DelayedRunnable2(this, 3), 1000L);
	}
	
	public final void playResultSound(boolean success) {
		// The delay is 200 ms when startedFlag is set and 1200 ms otherwise. Only with sound off
		// does this method post anything: DelayedDialogShow with the result and mode 1; with sound
		// on only the stored delay changes.
		long delayTime = this.startedFlag ? 200L : 1200L;
		this.delay = delayTime;
		if(!this.soundEnabled) {
			new Handler().postDelayed(new DelayedDialogShow(this, success, 1), this.delay);
		}
	}
	
	public final String buildDialogMessage(String prefix, boolean enabled) {
		// The result has the form "prefix: state", where state is the string resource whose name
		// H_2.o0 returns for the language and flag.
		String langSuffix = this.language;
		boolean isEnabled = enabled;
		String not = H_2.o0(langSuffix, isEnabled);
		int notFlagId = getResources().getIdentifier(not, "string", getPackageName());
		String notFlag = getString(notFlagId);
		StringBuilder sb = new StringBuilder();
		sb.append(prefix);
		sb.append(": ");
		sb.append(notFlag);
		return sb.toString();
	}
	
	// Load the next question, or store the score and finish after the last one
	public static void advanceRound(VCGrammarQuiz quiz) {
		// With two questions per lesson, the first answer leads to loading the second; the second
		// leads to scoring and leaving.
		if(quiz.answeredCount < 2) {
			quiz.loadQuestion();
		} else {
			quiz.checkButton.setEnabled(false);
			quiz.resetButton.setEnabled(false);
			for(int i = 0; i < quiz.buttonIds.length; i++) {
				quiz.optionButtons[i].setEnabled(false);
			}
			int finalScore = quiz.score;
			if(finalScore > 0) {
				// The score maps to a percent of a maximum of 20: 10 gives 50, 20 gives 100. With
				// score 0 the progress entry is left untouched, but saveScores still records
				// percent, which is then 0.
				quiz.percent = finalScore * 100 / 20;
				quiz.prefs = quiz.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
				String previousScores = quiz.prefs.getString(quiz.progressKey, "0");
				// The string returned by ScoreCodec.mergeScore from the stored value, the percent
				// and questionIndex replaces the stored progress.
				String scoreCode = ScoreCodec.mergeScore(previousScores, quiz.percent, quiz.questionIndex);
				SharedPreferences.Editor editor = quiz.prefs.edit();
				editor.putString(quiz.progressKey, scoreCode);
				editor.commit();
			}
			quiz.saveScores();
			// quizEnded is set before onBackPressed so it takes the delayed-leave path instead of
			// showing the exit dialog.
			quiz.quizEnded = true;
			quiz.onBackPressed();
		}
	}
	
	/**
	 * Static entry that reaches Activity's own onBackPressed through superOnBackPressed, bypassing
	 * this class's override and its exit dialog.
	 */
	public static void leaveQuiz(VCGrammarQuiz quiz) {
		quiz.superOnBackPressed();
	}
	
	/**
	 * This private bridge is needed because a super call can only be made from inside the
	 * instance.
	 */
	private void superOnBackPressed() {
		super.onBackPressed();
	}
}
