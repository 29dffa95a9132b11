/*
 * Runs a two-phase adjective quiz as an Android Activity. An intro screen shows the set title and
 * four sample sentences. Phase 2 asks four fill-in questions, where one of two words replaces a
 * parenthesized slot. Phase 3 asks four phrase-ordering questions, where shuffled word buttons are
 * tapped in order to rebuild a phrase. onClick dispatches Start, answer taps, Check and Reset.
 * checkAnswer scores, logs and shows feedback, and the static advance moves through questions and
 * phases. Progress lives in public fields (phase, questionIndex, currentText, correctAnswer,
 * score, progressValue) that helper runnables and listeners reach through the Activity reference.
 * After the last phrase, advance writes the score and level strings to SharedPreferences and sets
 * finished, so onBackPressed leaves without a confirmation dialog.
 */
package com.dalvivel.dalvivel;

import base.AppUtils;

import scoring.ScoreCodec;

import builders.DialogBuilder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.H_2;

import dialogs.CustomDialog;

import loaders.CourseLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import support.DelayedDialogShow;
import support.EdgeToEdgeHelper;
import support.GrammarAdjClickListener;
import support.GrammarAdjRunnable;
import support.SoundLoadListener;

/**
 * The raw-type suppressions cover the untyped HashMap and ArrayList casts used to read question
 * entries from questionBank.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class XQuizGrammarAdj extends Activity implements OnClickListener{

	public ImageView backButton, soundToggle, speedToggle, checkButton, resetButton, startButton;
	public TextView headerView, hintView, titleLabel, subtitleLabel, footerView, sentenceView;
	public TextView progressLabel, leftProgressView, rightProgressView;

	// Used as a divisor for the progress bar width. Eight is also the number of checks per run
	// (four questions plus four phrases), which lines up with the 8 in advance's percentage
	// formula.
	public final int buttonsPerRow = 8;
	// Index i holds the button for buttonIds[i], so the last slot (index 9) is the b99 button;
	// onClick maps each id back to the same index.
	public final Button[] answerButtons = new Button[10];
	// Quiz phase: 1 = intro, 2 = adjective questions, 3 = phrase ordering
	public int phase = 1, score, questionIndex, unusedInt;
	public final int[] buttonIds = {R.id.xquiz_ga_b1, R.id.xquiz_ga_b2, R.id.xquiz_ga_b3, R.id.xquiz_ga_b4, R.id.xquiz_ga_b5,
			R.id.xquiz_ga_b6, R.id.xquiz_ga_b7, R.id.xquiz_ga_b8, R.id.xquiz_ga_b9,	R.id.xquiz_ga_b99};

	// Correct answer, last chosen word and current sentence text
	public String correctAnswer, lastChosen = "", currentText;
	// titleText is built in onCreate from the set's English and translated names.
	// feedbackImageName is the drawable name that checkAnswer picks for a right or wrong answer.
	public String titleText, feedbackImageName, exerciseName, grammarType;

	// tapCount counts word taps since the last load or Reset. answerSlotCount is the number of
	// buttons in use: 2 in phase 2, the phrase's word count in phase 3.
	public int tapCount, answerSlotCount;
	// noSpaces decides whether phrase words are joined with spaces, both when building
	// correctAnswer in loadPhrase and when appending taps in selectAnswer.
	public boolean noSpaces, largeText, fastMode, soundEnabled, unusedFlag, darkTheme;
	public boolean finished;
	// Created in onResume and released in onPause, so it only exists while the Activity is in the
	// foreground.
	public SoundPool soundPool;
	
	public CustomDialog exitDialog, messageDialog, feedbackDialog;
	// Set by onPause when it dismisses a visible feedback dialog, so onResume can show that same
	// dialog again.
	private boolean feedbackDialogPending;
	
	// Holds the set list only briefly in onCreate, then is replaced by the question list. Question
	// entries are HashMaps read with the keys q, s, a1, a2 and p.
	public ArrayList questionBank;

	public int setIndex;
	public String setIndexKey, scoreKey, language;
	public int iconSize, iconSmallSize;
	public RelativeLayout progressLayout, titleLayout;
	public ScrollView scrollView;
	// Pixel geometry of the progress bar, all fixed in onCreate from the screen width.
	public int letterWidth, progressFullWidth, progressPadding;
	// Grows by letterWidth on every checked answer and is never reset during a run.
	public int progressValue = 0;
	// earnedPercent is computed only in advance, and only when score is above zero.
	public int earnedPercent, soundCorrectId, soundWrongId;

	public SharedPreferences prefs;
	
	// DELAY (ms) spaces out the handler posts after a check or at exit; ANIM_DUR (ms) is the
	// fade-in time used by Start.
	public final long DELAY = 1200, ANIM_DUR = 500;
	// Overwritten in scheduleFeedback on each answer, so this initial value only matters before
	// the first check.
	public long dialogDelay = 200;
	// Kept so Reset can restore the unfilled question text during phase 2.
	public String questionSentence;
    public String sampleText;
	
	// Question logs, each entry followed by ",,":
	//   answerLog     = expected answers
	//   userAnswerLog = user answers
	//   sentenceLog   = questions and phrases
	public String answerLog = "", userAnswerLog = "", sentenceLog = "";

	// Load the question set, shuffle the questions and apply the theme.
	@Override
	public final void onCreate(Bundle extras) {
		super.onCreate(extras);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getString(R.string.empty_char);
	    // The flag comes from a string resource rather than from prefs, so it is fixed per build
	    // or locale rather than toggled by the user.
	    noSpaces = H_2.h0(getString(R.string.no_spaces));
	    
        setIndexKey = getString(R.string.sets_index);
        scoreKey = getString(R.string.sets_scores_grammar);
        
        // The same "prefs_string" file is read again in onClick and in advance when settings,
        // scores and levels are saved.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        fastMode = prefs.getBoolean(getString(R.string.fast_mode), false);
        largeText = prefs.getBoolean(getString(R.string.large_font), false);
        soundEnabled = prefs.getBoolean(getString(R.string.sound_status), true);
        language = prefs.getString(getString(R.string.language_lo), "en");
        darkTheme = prefs.getBoolean(getString(R.string.dark_theme), false);

        // The set index defaults to 0 when the extras lack it, which loads the first set.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
        	setIndex = bundle.getInt(setIndexKey, 0);
        	grammarType = bundle.getString("GRAMMAR_TYPE", "simp_pres");
        }

        // Only the "adjectives" type assigns titleText and exerciseName; the question load below
        // depends on exerciseName being set here. The title takes the form "<en name>\n(<name in
        // the chosen language>)".
        if(grammarType.equals("adjectives")) {
	    	questionBank = CourseLoader.loadSets(this, "adjectives_sets");
			titleText = (String) ((HashMap) questionBank.get(setIndex)).get("en") +
					"\n(" + ((HashMap) questionBank.get(setIndex)).get(language) + ")";
			scoreKey = getString(R.string.sets_scores_grammar);
	    	String resName = "verbsg1_en";
	    	getResources().getString(getResources().getIdentifier(resName, "string", getPackageName()));
	        exerciseName = "adjectives_1";
        }
        
        // The set number is 1-based in the resource name, so setIndex 0 loads "adj1".
        questionBank = CourseLoader.loadQuestions(this, exerciseName, "adj" + String.valueOf(setIndex+1));
        
        // Built from the "s" values of the first four entries before the shuffle, so the intro
        // shows them in file order; this needs at least four entries.
        sampleText = "\n\n" + ((HashMap)questionBank.get(0)).get("s") + "\n\n" +
				((HashMap)questionBank.get(1)).get("s") + "\n\n" +
				((HashMap)questionBank.get(2)).get("s") + "\n\n" +
				((HashMap)questionBank.get(3)).get("s") + "\n\n";
        
        // The shuffle happens after sampleText is built, so only the question order varies between
        // runs. Both phases read entries 0 to 3 of this shuffled list.
        Collections.shuffle(questionBank);
        
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    int height = metrics.heightPixels;
	    int width = metrics.widthPixels;

	    // For example, on a 1080 x 2280 screen iconSize is 135 px and iconSmallSize is 228 px.
	    iconSize = width / 8;
	    iconSmallSize = height / 10;
       	// Width added to the progress bar per answered question
	    letterWidth = (width / 3) / buttonsPerRow;
	    // Continuing the 1080-wide example: letterWidth is 360 / 8 = 45 and progressPadding is 80,
	    // so progressFullWidth below is 45 * 8 + 80 = 440.
	    progressPadding = (width < 800) ? 40 : 80;

	    progressFullWidth = (letterWidth * buttonsPerRow) + progressPadding;
	    
	    setContentView(R.layout.xquiz_grammar);

	    scrollView = (ScrollView) this.findViewById(R.id.xquiz_ga_scroll);
	    backButton = (ImageView) this.findViewById(R.id.xquiz_common_button_01);
	    soundToggle = (ImageView) this.findViewById(R.id.xquiz_common_button_02);
	    speedToggle = (ImageView) this.findViewById(R.id.xquiz_common_button_03);
	    hintView = (TextView) this.findViewById(R.id.xquiz_common_header_03);
	    headerView = (TextView) this.findViewById(R.id.xquiz_common_header_02);
	    startButton = (ImageView) this.findViewById(R.id.xquiz_common_button_04);
	    
	    titleLayout = (RelativeLayout) this.findViewById(R.id.xquiz_ga_relative_layout_09);
	    titleLabel = (TextView) titleLayout.findViewById(R.id.xquiz_ga_hint);
	    subtitleLabel = (TextView) titleLayout.findViewById(R.id.xquiz_ga_header);
	    
	    footerView = (TextView) this.findViewById(R.id.xquiz_common_header_04);
	    
	    checkButton = (ImageView) this.findViewById(R.id.xquiz_common_button_05);
	    resetButton = (ImageView) this.findViewById(R.id.xquiz_common_button_06);
	    sentenceView = (TextView) this.findViewById(R.id.xquiz_ga_text);
	    
	    // The loop is bounded by buttonIds.length, which equals the answerButtons size of 10.
	    for(int i = 0; i < buttonIds.length; i++){ 
	    	answerButtons[i] = (Button) this.findViewById(buttonIds[i]);
	    }

	    // headerColor and drawableRes record the theme's choices so the footer and sentence views
	    // can be styled once after the branch.
	    int headerColor, drawableRes;
	    if(darkTheme) {
	    	getWindow().setNavigationBarColor(getResources().getColor(R.color.dark_04));
	    	getWindow().setStatusBarColor(getResources().getColor(R.color.dark_04));
	    	scrollView.setBackgroundColor(getResources().getColor(R.color.dark_04));
		    titleLayout.setBackgroundResource(R.drawable.xquiz_hps4);
		    headerView.setBackgroundResource(R.drawable.shape_dark_header);
		    titleLabel.setBackgroundResource(R.drawable.shape_dark_header);
		    subtitleLabel.setBackgroundResource(R.drawable.shape_dark_header);
		    headerView.setTextColor(getResources().getColor(R.color.dark_02));
    		titleLabel.setTextColor(getResources().getColor(R.color.dark_02));
    		subtitleLabel.setTextColor(getResources().getColor(R.color.dark_02));
	    	headerColor = R.color.dark_02;
	    	drawableRes = R.drawable.xquiz_hps5;
	    } else {
	    	getWindow().setNavigationBarColor(getResources().getColor(R.color.green_02)); 
	    	getWindow().setStatusBarColor(getResources().getColor(R.color.green_02));
	    	scrollView.setBackgroundColor(getResources().getColor(R.color.green_01));
		    titleLayout.setBackgroundResource(R.drawable.xquiz_hps1);
		    headerView.setBackgroundResource(R.drawable.shape_light_header);
		    titleLabel.setBackgroundResource(R.drawable.shape_light_header);
		    subtitleLabel.setBackgroundResource(R.drawable.shape_light_header);
		    headerView.setTextColor(getResources().getColor(R.color.green_03));
    		titleLabel.setTextColor(getResources().getColor(R.color.green_03));
    		subtitleLabel.setTextColor(getResources().getColor(R.color.green_03));
	    	headerColor = R.color.green_03;
	    	drawableRes = R.drawable.xquiz_hps2;
	    }

	    footerView.setBackgroundResource(drawableRes);
	    sentenceView.setBackgroundResource(drawableRes);
	    footerView.setTextColor(getResources().getColor(headerColor));
	    sentenceView.setTextColor(getResources().getColor(headerColor));

	    // The icons reflect the stored sound and fast-mode flags at startup; onClick repeats the
	    // same lookup whenever a flag is toggled.
	    int drawableId = getResources().getIdentifier(H_2.K(soundEnabled), "drawable", getPackageName());
	    soundToggle.setBackgroundResource(drawableId);
	    drawableId = getResources().getIdentifier(H_2.K(fastMode), "drawable", getPackageName());
	    speedToggle.setBackgroundResource(drawableId);

	    backButton.requestLayout();
	    backButton.getLayoutParams().height = iconSize;
	    backButton.getLayoutParams().width = iconSize;
	    soundToggle.requestLayout();
	    soundToggle.getLayoutParams().height = iconSize;
	    soundToggle.getLayoutParams().width = iconSize;
	    speedToggle.requestLayout();
	    speedToggle.getLayoutParams().height = iconSize;
	    speedToggle.getLayoutParams().width = iconSize;
	    
	    progressLayout = (RelativeLayout) this.findViewById(R.id.xquiz_common_relative_layout_02);
	    progressLabel = (TextView) progressLayout.findViewById(R.id.xquiz_ga_text_01);
	    leftProgressView = (TextView) progressLayout.findViewById(R.id.xquiz_ga_text_02);
	    rightProgressView = (TextView) progressLayout.findViewById(R.id.xquiz_ga_text_03);
	    progressLayout.getLayoutParams().width = progressFullWidth + 4;
	    progressLabel.setVisibility(View.INVISIBLE);
	    // progressValue is still 0 here, so the filled part starts at zero width.
	    updateProgressBar();
	    hintView.requestLayout();;
	    hintView.getLayoutParams().height = iconSmallSize;
	    hintView.getLayoutParams().width = iconSmallSize;
	    hintView.setVisibility(View.INVISIBLE);
	    startButton.requestLayout();
	    startButton.getLayoutParams().height = iconSize;
	    startButton.getLayoutParams().width = iconSize; 
	    checkButton.requestLayout();
	    checkButton.getLayoutParams().height = iconSmallSize;
	    checkButton.getLayoutParams().width = iconSmallSize;
	    resetButton.requestLayout();
	    resetButton.getLayoutParams().height = iconSmallSize;
	    resetButton.getLayoutParams().width = iconSmallSize;

	    // Large text only changes font sizes, for the progress label, the sentence and every
	    // answer button below.
	    if(!largeText) {
	    	progressLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		    sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
	    } else {
	    	progressLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
	    	sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);		    
	    }

	    for(int i = 0; i < buttonIds.length; i++){ 
	    	if(!largeText) {
	    		answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
	    	} else {
	    		answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
	    	}
	    }

	    // Only the intro views stay visible; the Start case reveals the quiz views with a fade.
	    progressLayout.setVisibility(View.INVISIBLE);
	    leftProgressView.setVisibility(View.INVISIBLE);
	    rightProgressView.setVisibility(View.INVISIBLE);
	    soundToggle.setVisibility(View.INVISIBLE);
	    speedToggle.setVisibility(View.INVISIBLE);
	    checkButton.setVisibility(View.INVISIBLE);
	    resetButton.setVisibility(View.INVISIBLE);
	    sentenceView.setVisibility(View.INVISIBLE);
	    for(int i = 0; i < buttonIds.length; i++){ 
	    	answerButtons[i].setVisibility(View.INVISIBLE);
	    }

	    headerView.setText(titleText);
	    titleLabel.setText(sampleText);

	    backButton.setOnClickListener(this);
	    soundToggle.setOnClickListener(this);
	    speedToggle.setOnClickListener(this);
	    startButton.setOnClickListener(this);
	    checkButton.setOnClickListener(this);
	    resetButton.setOnClickListener(this);
	    for(int i = 0; i < buttonIds.length; i++){ 
	    	answerButtons[i].setOnClickListener(this);
	    }

	    // The edge-to-edge helper runs only on API level 34 and above.
	    if(Build.VERSION.SDK_INT >= 34) {
	    	EdgeToEdgeHelper.apply(this);
	    }
	}
	
	// The sound pool is rebuilt on every resume because onPause releases it. A feedback dialog
	// that onPause dismissed is shown again first, so a pending answer's feedback is not lost.
	@Override
	public final void onResume() {
		super.onResume();
		if (feedbackDialogPending && feedbackDialog != null) {
			feedbackDialogPending = false;
			feedbackDialog.show();
		}
	    // Only the correct and wrong sound ids are kept; the other two loads do not store their
	    // ids.
	    soundPool = AppUtils.buildSoundPool(AppUtils.buildAudioAttributes(1, 1), 1);
	    soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 18));
	    soundPool.load(this, R.raw.empty, 1);
		soundPool.load(this, R.raw.lets_continue, 1);
	    soundCorrectId = soundPool.load(this, R.raw.correct_answer, 1);
	    soundWrongId = soundPool.load(this, R.raw.wrong_answer, 1);
	}
	
	// Start, check, reset, answer-button, back, sound and fast-mode clicks.
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		  // Restores the unanswered state of the current item: the question text in phase 2, or an
		  // empty phrase otherwise. Only the first answerSlotCount buttons are re-enabled, since
		  // the rest are hidden.
		  case R.id.xquiz_common_button_06: // Reset
		  	tapCount = 0;
		  	currentText = (phase == 2) ? questionSentence : "";
		  	sentenceView.setText(currentText);
		  	for (int i = 0; i < answerSlotCount && i < buttonIds.length; i++) {
		  		answerButtons[i].setBackgroundResource(R.drawable.shape_answer_button);
		  		answerButtons[i].setEnabled(true);
		  	}
		    break;
		  // The Start button is disabled at once so a second tap cannot run the setup twice. phase
		  // is set to 2 before loadQuestion reads the first entry.
		  case R.id.xquiz_common_button_04: // Start
			startButton.setEnabled(false);
			phase = 2;

		    headerView.setVisibility(View.INVISIBLE);
		    startButton.setVisibility(View.INVISIBLE);
		    titleLayout.setVisibility(View.INVISIBLE);
		    titleLabel.setVisibility(View.INVISIBLE);
		    subtitleLabel.setVisibility(View.INVISIBLE);
		    footerView.setVisibility(View.INVISIBLE);

		    // Each view is set to alpha 0 before it becomes visible, so it fades in instead of
		    // popping in.
		    progressLayout.setAlpha(0f);
		    leftProgressView.setAlpha(0f);
		    rightProgressView.setAlpha(0f);
		    soundToggle.setAlpha(0f);
		    speedToggle.setAlpha(0f);
		    progressLayout.setVisibility(View.VISIBLE);
		    leftProgressView.setVisibility(View.VISIBLE);
		    rightProgressView.setVisibility(View.VISIBLE);
		    soundToggle.setVisibility(View.VISIBLE);
		    speedToggle.setVisibility(View.VISIBLE);
		    progressLayout.animate().alpha(1.0f).setDuration(ANIM_DUR).setListener(null);
		    AppUtils.fadeText(leftProgressView, 1.0f, ANIM_DUR, null);
		    AppUtils.fadeText(rightProgressView, 1.0f, ANIM_DUR, null);
		    AppUtils.fadeImage(soundToggle, 1.0f, ANIM_DUR, null);
		    AppUtils.fadeImage(speedToggle, 1.0f, ANIM_DUR, null);
		    
		    checkButton.setAlpha(0f);
		    resetButton.setAlpha(0f);
		    sentenceView.setAlpha(0f);
		    checkButton.setVisibility(View.VISIBLE);
		    resetButton.setVisibility(View.VISIBLE);
		    sentenceView.setVisibility(View.VISIBLE);
		    AppUtils.fadeImage(checkButton, 1.0f, ANIM_DUR, null);
		    AppUtils.fadeImage(resetButton, 1.0f, ANIM_DUR, null);
		    AppUtils.fadeText(sentenceView, 1.0f, ANIM_DUR, null);

		    for (int i = 0; i < buttonIds.length; i++) {
		    	answerButtons[i].setAlpha(0f);
		    	answerButtons[i].setVisibility(View.VISIBLE);
		    	answerButtons[i].animate().alpha(1.0f).setDuration(ANIM_DUR).setListener(null);
		    }
		    loadQuestion();
			break;
		  // All input is disabled until the next question or phrase loads and re-enables it.
		  // checkAnswer then compares the built text with correctAnswer.
		  case R.id.xquiz_common_button_05: // Check
			checkButton.setEnabled(false);
			resetButton.setEnabled(false);
			for (int i = 0; i < buttonIds.length; i++) {
				answerButtons[i].setEnabled(false);
			}
			boolean isMatch = currentText.equals(correctAnswer);
			checkAnswer(currentText);
		    break;
		  case R.id.xquiz_ga_b1: selectAnswer(answerButtons[0]); break;
		  case R.id.xquiz_ga_b99: selectAnswer(answerButtons[9]); break;
		  case R.id.xquiz_ga_b2: selectAnswer(answerButtons[1]); break;
		  case R.id.xquiz_ga_b3: selectAnswer(answerButtons[2]); break;
		  case R.id.xquiz_ga_b4: selectAnswer(answerButtons[3]); break;
		  case R.id.xquiz_ga_b5: selectAnswer(answerButtons[4]); break;
		  case R.id.xquiz_ga_b6: selectAnswer(answerButtons[5]); break;
		  case R.id.xquiz_ga_b7: selectAnswer(answerButtons[6]); break;
		  case R.id.xquiz_ga_b8: selectAnswer(answerButtons[7]); break;
		  case R.id.xquiz_ga_b9: selectAnswer(answerButtons[8]); break;
		  // The new setting is saved at once and confirmed in a short message whose label comes
		  // from the "is_sa_" string for the current language.
		  case R.id.xquiz_common_button_03: // Turn "Fast Mode" OFF/ON
			fastMode = !fastMode;
			AppUtils.saveBoolean(prefs = getSharedPreferences("prefs_string", MODE_PRIVATE), getString(R.string.fast_mode), fastMode);
		  	speedToggle.setBackgroundResource(getResources().getIdentifier(H_2.K(fastMode), "drawable", getPackageName()));
		  	showMessageDialog(buildMessage(getString(getResources().getIdentifier("is_sa_" + language, "string", getPackageName())), fastMode));
			break;
		  case R.id.xquiz_common_button_01: // Finish
		  	onBackPressed();
			break;
		  // Works like the fast-mode toggle, using the sound_status key and the "is_gs_" label.
		  case R.id.xquiz_common_button_02: // Turn sound OFF/ON
			soundEnabled = !soundEnabled;
			AppUtils.saveBoolean(prefs = getSharedPreferences("prefs_string", MODE_PRIVATE), getString(R.string.sound_status), soundEnabled);
		  	soundToggle.setBackgroundResource(getResources().getIdentifier(H_2.K(soundEnabled), "drawable", getPackageName()));
		  	showMessageDialog(buildMessage(getString(getResources().getIdentifier("is_gs_" + language, "string", getPackageName())), soundEnabled));
		  	break;
		}
	}
	
	// rightProgressView is the full-width track, and leftProgressView is the fill. With
	// letterWidth 45 and padding 80, three answers give progressValue 135 and a fill of 215 of
	// 440. After all eight answers progressValue is 360, so the middle branch gives 360 + 80 =
	// 440, the full width.
	public final void updateProgressBar() {
		rightProgressView.setWidth(progressFullWidth);
		if(progressValue == 0) {
			leftProgressView.setWidth(0);
		} else if(progressValue != progressFullWidth) {
			leftProgressView.setWidth(progressValue + progressPadding);
		} else {
			leftProgressView.setWidth(progressFullWidth);
		}
	}

	// Move on after feedback: next question in phase 2, then the phrases of
	// phase 3; after the last phrase save the score and leave.
	public static void advance(XQuizGrammarAdj adj) {
		switch(adj.phase) {
		  case 2:
			// questionIndex was already incremented by checkAnswer, so a value of 4 means four
			// questions are done. The index is then reset, and phase 3 starts at the loadPhrase
			// call after the switch.
			if(adj.questionIndex < 4) {
				adj.loadQuestion(); 
				return;
			}
		  	adj.questionIndex = 0;
			adj.phase = 3;
			break;
		  case 3:
			// Below 4 the switch breaks and the next phrase loads; reaching 4 ends the quiz.
			if(adj.questionIndex >= 4) {
			    adj.checkButton.setEnabled(false);
			    adj.resetButton.setEnabled(false);
			    for (int i = 0; i < adj.buttonIds.length; i++) {
			    	adj.answerButtons[i].setEnabled(false);
			    }

				if(adj.score > 0) {
					// Each correct answer adds 10 out of a possible 80. For example, 6 correct
					// gives 60 * 100 / 80 = 75 percent. Integer division rounds down.
					adj.earnedPercent = (adj.score * 100) / (8 * 10);
					adj.prefs = adj.getSharedPreferences("prefs_string", MODE_PRIVATE);
					String mSetsScores = adj.prefs.getString(adj.scoreKey, "0");
					mSetsScores = ScoreCodec.updateScores(mSetsScores, adj.earnedPercent, adj.setIndex);
					SharedPreferences.Editor prefsEditor = adj.prefs.edit();
					prefsEditor.putString(adj.scoreKey, mSetsScores);
					prefsEditor.commit();
				}

				// The level string has five comma-separated numbers. Fields 1 to 4 shift left and
				// the new percent is appended, so "0,50,60,70,80" with 75 becomes
				// "50,60,70,80,75". If fields 1 to 4 are all zero they start as 10,20,30,40. Text
				// that is not a number counts as 0.
				String levelKey = adj.getString(R.string.sets_levels);
				int[] grades = new int[5];
				String levelStr = adj.prefs.getString(levelKey, "0,0,0,0,0");
				String[] parts = levelStr.split(",");
				if(parseOrZero(parts[1]) == 0 && parseOrZero(parts[2]) == 0 && parseOrZero(parts[3]) == 0 && parseOrZero(parts[4]) == 0) {
					grades[0] = 10; grades[1] = 20; grades[2] = 30; grades[3] = 40;
				} else {
					for(int i = 0; i < 4; i++) {
						grades[i] = parseOrZero(parts[i + 1]);
					}
				}
				grades[4] = adj.earnedPercent;
				StringBuilder b = new StringBuilder(); b.append(grades[0]); b.append(","); b.append(grades[1]); b.append(","); b.append(grades[2]); b.append(","); b.append(grades[3]); b.append(","); b.append(grades[4]); levelStr = b.toString();
				SharedPreferences.Editor prefsEditor = adj.prefs.edit();
				prefsEditor.putString(levelKey, levelStr);
				prefsEditor.commit();
				
				// finished makes onBackPressed skip the confirmation dialog and post the delayed
				// exit runnable instead.
				adj.finished = true;
				adj.onBackPressed();
				return;
			}
			break;
		  default:
			return;
		}
		// Reached both on the switch from phase 2 to phase 3 and after each phrase except the
		// last.
		adj.loadPhrase();
	}

	// Parses an integer, falling back to 0 when the text is not a number.
	private static int parseOrZero(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// Lets helper callbacks reach Activity.onBackPressed().
	public static void callSuperBackPressed(XQuizGrammarAdj adj) {
		adj.superOnBackPressed();
	}

	// Compare the answer, log it, advance the progress bar and show feedback.
	public final void checkAnswer(String thisAnswer){
		checkButton.setEnabled(false);
		resetButton.setEnabled(false);

		String userAnswer;
		// This is an exact string comparison, so case, spacing and punctuation must all match
		// correctAnswer.
		if(thisAnswer.equals(correctAnswer)) {
			userAnswer = correctAnswer;
			score += 10;
			feedbackImageName = "a_bunnysml";
			scheduleFeedback(true);
		} else {
			// A wrong entry is logged as the built text plus a trailing space, so it appears in
			// userAnswerLog as "text ,,".
			userAnswer = currentText + " ";
			feedbackImageName = "a_bunnysad";
			scheduleFeedback(false);
		}
		userAnswerLog += userAnswer + ",,";

		// Every check moves the bar by letterWidth, whether the answer was right or wrong.
		progressValue += letterWidth;
		updateProgressBar();
		// The index is incremented here, before advance reads it to pick the next item or end the
		// phase.
		questionIndex++;

		// In fast mode no feedback dialog is built; only a runnable with code 0 is posted after
		// DELAY. Otherwise a dialog showing the feedback image and the correct answer is prepared,
		// a runnable with code 1 is posted, and its button gets a listener with code 0.
		if(fastMode) {
			final Handler pauseHandler = new Handler();
			pauseHandler.postDelayed(new GrammarAdjRunnable(this, 0), DELAY);
		} else {
			LayoutInflater li = getLayoutInflater();
			View layout = li.inflate(R.layout.xquiz_common_toast_02, null);
			final RelativeLayout l1 = (RelativeLayout) layout.findViewById(R.id.xquiz_common_relative_layout_07);
			final ImageView i1 = (ImageView) layout.findViewById(R.id.xquiz_common_button_07);
			final TextView t1 = (TextView) layout.findViewById(R.id.xquiz_common_text_01);
			final ImageView b1 = (ImageView) layout.findViewById(R.id.xquiz_common_button_08);
	
			if(darkTheme) {
				l1.setBackgroundResource(R.drawable.xquiz_hps7);
				i1.setBackgroundResource(R.drawable.xquiz_hps10);
				t1.setBackgroundResource(R.drawable.xquiz_hps6);
				t1.setTextColor(getResources().getColor(R.color.dark_02));
		    }
	
			if(largeText) {
				t1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
			}
			
			int resId = getResources().getIdentifier(feedbackImageName, "drawable", getPackageName());
			i1.setImageResource(resId);
			t1.setText(correctAnswer);
			
			// The dialog is stored in a field so onPause can dismiss it and mark it pending for
			// onResume.
			feedbackDialog = new DialogBuilder(this).create();
	        feedbackDialog.setCancelable(false);
	        feedbackDialog.setView(layout);
	        feedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        
			final Handler pauseHandler = new Handler();
			pauseHandler.postDelayed(new GrammarAdjRunnable(this, 1), DELAY);
	        
	        b1.setOnClickListener(new GrammarAdjClickListener(this, 0));
		}

	}

	// Build the "<label>: <state>" message shown when the user toggles sound/speed.
	public final String buildMessage(String label, boolean isOn) {
		final StringBuilder b0 = new StringBuilder();
		b0.append(label); b0.append(": ");
		b0.append(getString(getResources().getIdentifier(H_2.o0(language, isOn), "string", getPackageName())));
		return b0.toString();
	}
    
	// Show a 1-second message dialog with the given text (used for sound/speed toggles).
	public final void showMessageDialog(String text) {
		LayoutInflater li = getLayoutInflater();
		View layout = li.inflate(R.layout.xquiz_common_toast_01, null);
		final TextView t1 = (TextView) layout.findViewById(R.id.xquiz_common_text_04);
		t1.setText(text);

		messageDialog = new DialogBuilder(this).create();
        messageDialog.setCancelable(false);
        messageDialog.setView(layout);
        messageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// The Handler returned for the shown dialog posts a runnable with code 3 one second later.
		AppUtils.showWithHandler(messageDialog).postDelayed(new GrammarAdjRunnable(this, 3), 1000);
	}

	// Add the tapped word to the answer. Phase 2: it replaces the
	// parenthesized slot of the question. Otherwise it is appended to
	// the sentence, followed by a space unless it is the last word.
	public final void selectAnswer(Button thisButton) {
		tapCount += 1;
		thisButton.setBackgroundResource(R.drawable.xquiz_hps3);
		thisButton.setEnabled(false);
		lastChosen = thisButton.getText().toString();
		if (phase == 2){
			// Only the first "(" is used. It and the three characters after it are replaced by the
			// chosen word. For example, with "The (..) dog" the "(" is at index 4, so "big" gives
			// "The " + "big" + " dog". Without a "(" the text stays unchanged.
			for (int i = 0; i < currentText.length(); i++) {
				String substr = currentText.substring(i, i + 1);
				if (substr.equals("(")){
					String part1 = currentText.substring(0, i);
					currentText = part1 + lastChosen +
							currentText.substring(i + 4);
					break;
				}
			}
			sentenceView.setText(currentText);
		} else {
			currentText += lastChosen;
			// A space follows each word except the one that fills the last slot. Three taps of
			// "a", "b", "c" build "a b c", which matches a phrase "a,b,c" that loadPhrase turned
			// into "a b c".
			if(!noSpaces) { if(tapCount < answerSlotCount) { currentText += " "; } }
			sentenceView.setText(currentText);
		}
	}

	// Post the delayed feedback callback (shorter delay in fast mode);
	// only done while the sound flag is off.
	public final void scheduleFeedback(boolean correct) {
		// The chosen delay is also stored in dialogDelay, so the field holds the latest value
		// used.
		dialogDelay = (!fastMode) ? 1200 : 200;
		if(soundEnabled) return;
		(new Handler()).postDelayed(new DelayedDialogShow(this, correct, 2), dialogDelay);
	}
	
	// Show the next adjective question with its two answer choices shuffled.
	public final void loadQuestion() {
		// "q" is the question with its parenthesized slot, "s" is the full correct sentence, and
		// "a1"/"a2" are the two choices. The check therefore compares the whole sentence after the
		// substitution.
		String thisAnswer1 = (String) ((HashMap)questionBank.get(questionIndex)).get("a1");
		String thisAnswer2 = (String) ((HashMap)questionBank.get(questionIndex)).get("a2");
		questionSentence = (String) ((HashMap)questionBank.get(questionIndex)).get("q");
		correctAnswer = (String) ((HashMap)questionBank.get(questionIndex)).get("s");
		currentText = questionSentence;
		tapCount = 0;
		// Each question adds one entry to both logs, so their entries stay aligned with
		// userAnswerLog.
		sentenceLog += questionSentence + ",,";
		answerLog += correctAnswer + ",,";
		
		ArrayList<String> answers = new ArrayList<String>(); 
		answers.add(thisAnswer1);
		answers.add(thisAnswer2);

		Collections.shuffle(answers);
		// Only the first two buttons get the shuffled choices; the other eight are hidden.
		answerSlotCount = 2;

		for (int i = 0; i < buttonIds.length; i++) {
			if (i < answerSlotCount) {
		        answerButtons[i].setVisibility(View.VISIBLE);
		        answerButtons[i].setEnabled(true);
				answerButtons[i].setText(answers.get(i));
				answerButtons[i].setBackgroundResource(R.drawable.shape_answer_button);
			} else {
		        answerButtons[i].setVisibility(View.INVISIBLE);
			}
		}
		sentenceView.setText(currentText);

		checkButton.setEnabled(true);
		resetButton.setEnabled(true);
	}
	
	// Load the next phrase to reorder: build the correct answer from the
	// comma-separated words and show them shuffled as answer buttons.
	public final void loadPhrase() {
		String thisPhrase = (String) ((HashMap)questionBank.get(questionIndex)).get("p");
		// For example, "the,big,red,ball" becomes "the big red ball", or "thebigredball" when
		// noSpaces is set. thisPhrase keeps its commas for the log and the split below.
		correctAnswer = (noSpaces) ? thisPhrase.replace(",", "") : thisPhrase.replace(",", " " );
		thisPhrase = (String) ((HashMap)questionBank.get(questionIndex)).get("p");
		// The answer is built from empty by taps, unlike phase 2 where it starts from the question
		// text.
		currentText = "";
		tapCount = 0;
		sentenceLog += thisPhrase + ",,";
		answerLog += correctAnswer + ",,";
		
		String[] ary = thisPhrase.split(",");
		ArrayList<String> answers = new ArrayList<String>(Arrays.asList(ary)); 
		
		Collections.shuffle(answers);
		// One button is shown per word; buttons beyond the word count are hidden.
		answerSlotCount = ary.length;
		
		for (int i = 0; i < buttonIds.length; i++) {
			if (i < answerSlotCount) {
		        answerButtons[i].setVisibility(View.VISIBLE);
		        answerButtons[i].setEnabled(true);
				answerButtons[i].setText(answers.get(i));
				answerButtons[i].setBackgroundResource(R.drawable.shape_answer_button);
			} else {
		        answerButtons[i].setVisibility(View.INVISIBLE);
			}
		}
		sentenceView.setText(currentText);

		checkButton.setEnabled(true);
		resetButton.setEnabled(true);
	}
	
	// Until the quiz is finished, back shows a non-cancelable confirmation dialog whose two
	// buttons get listeners with codes 1 and 2. Once finished, a runnable with code 2 is posted
	// after DELAY instead.
	@Override
	public final void onBackPressed() {
		if(!finished) {
			LayoutInflater li = getLayoutInflater();
			View layout = li.inflate(R.layout.xquiz_common_dialog_04, null);
			final RelativeLayout l1 = (RelativeLayout) layout.findViewById(R.id.xquiz_common_relative_layout_08);
			final ImageView b1 = (ImageView) layout.findViewById(R.id.xquiz_common_button_10);
			final ImageView b2 = (ImageView) layout.findViewById(R.id.xquiz_common_button_09);
	
			if(darkTheme) {
				l1.setBackgroundResource(R.drawable.xquiz_hps7);
		    }
	
	        exitDialog = new DialogBuilder(this).create();
	        exitDialog.setCancelable(false);
	        exitDialog.setView(layout);
	        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        exitDialog.getWindow().getAttributes().windowAnimations = R.style.XDialogAnimation;
	        exitDialog.show();
	
	        b1.setOnClickListener(new GrammarAdjClickListener(this, 1));
	        b2.setOnClickListener(new GrammarAdjClickListener(this, 2));
		} else {
			final Handler pauseHandler = new Handler();
			pauseHandler.postDelayed(new GrammarAdjRunnable(this, 2), DELAY);
		}
	}
	
	// Releases the sound pool and closes every open dialog before pausing. Only the feedback
	// dialog is marked to reappear on resume; the message and exit dialogs are just dismissed.
	@Override
	public final void onPause() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		if((feedbackDialog != null) && feedbackDialog.isShowing()) {
			feedbackDialogPending = true;
			feedbackDialog.dismiss();
		}
		if((messageDialog != null) && messageDialog.isShowing()) {
			messageDialog.dismiss();
		}
		if((exitDialog != null) && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		super.onPause();
	}

	// Calls Activity's default back handling directly, which finishes the Activity and so bypasses
	// the override above. It is reached through callSuperBackPressed.
	private void superOnBackPressed() {
		super.onBackPressed();
	}
}
