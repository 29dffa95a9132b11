/*
 * Runs a four-button multiple-choice quiz over one question set loaded from the "verbs_phrasal"
 * data. It first shows an intro page built from the set's first four entries, then asks every
 * question twice, once in each of two shuffled passes. onCreate reads preferences and screen
 * sizes, lays out the views and keeps the quiz views hidden until the next button is tapped.
 * showQuestion fills the buttons; checkAnswer scores a tap, logs it, grows the score bar and posts
 * a delayed GrammarQuizRunnable; nextOrFinish shows the next question, starts the second pass, or
 * saves the results and calls onBackPressed with finished set. The answered flag and questionIndex
 * are the shared state that allows one answer per question, and onPause and onResume rebuild the
 * SoundPool and carry an open answer dialog across a pause.
 */
package com.dalvivel.luvlingualanguages;

import app.quiz.AlphabetRepository;
import app.quiz.GrammarQuizClickListener;
import app.quiz.GrammarQuizRunnable;
import app.quiz.GrammarSoundLoadListener;
import app.quiz.ViewUtils;
import audio.SoundPoolFactory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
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

import com.silvermoonapps.learnfunthailanguage.R;

import feedback.DelayedFeedback;

import app.ui.compat.ResourceNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class XQuizGrammarPVerbs extends Activity implements OnClickListener {

	/**
	 * The score bar is split into this many equal units, and each answer adds one unit to
	 * progress; the full score of 80 used in nextOrFinish equals this count times the 10 points a
	 * correct answer earns.
	 */
	public final int unitCount = 8;
	/**
	 * progress is the filled width of the score bar in pixels and grows by unitWidth per answer;
	 * score grows by 10 per correct answer; answerPosition is 1 to 4 and names the button, A to D,
	 * that holds the correct answer; questionIndex is the position in questions of the next
	 * question and is advanced in checkAnswer.
	 */
	public int progress, score, answerPosition, percent, correctSoundId, wrongSoundId, questionIndex, spareCount;
	/**
	 * setIndex picks the entry of the phrasal_verb_setnames array to load; reshuffled is 0 during
	 * the first pass and is set to 1 by nextOrFinish when the second pass starts.
	 */
	public int iconSize, dialogIconSize, scoreTextHeight, unitWidth, barPadding, barWidth, backIconSize, setIndex, reshuffled = 0;
	/**
	 * Each log gains one entry per answer, followed by ",,": questionLog gets the question text,
	 * answeredLog the correct answer and answersLog the text of the tapped button. hintText is the
	 * first character of the current answer.
	 */
	public String setKey, prefKey, languageCode, questionLog = "", answeredLog = "", answersLog = "", question = "", answer = "", hintText = "", titleText, infoText, exampleSentence, grammarType, imageName;
	/**
	 * Wait in milliseconds before the runnable that follows an answer, with or without the answer
	 * dialog, and before the finishing runnable posted by onBackPressed; feedbackDelay is reset on
	 * every answer by scheduleFeedback.
	 */
	public final long dialogDelay = 1200;
	public long feedbackDelay = 200;
	/**
	 * Fade-in length in milliseconds for the score bar, the icons, the question and the answer
	 * buttons when the intro page is left.
	 */
	public final long animDuration = 500;
	//tracks whether MCAs answers are hidden or not (true = hidden)
	public boolean answersHidden, soundsOff, hintShown, answered;
	//tracks if dialog should be exited
	public boolean finished, pendingFlag, correctDialogPending;
	/**
	 * Each map is read under "q" for the question, "a" for the answer and "s" for the example
	 * sentence; the list is shuffled in place once in onCreate and again before the second pass.
	 */
	public ArrayList<HashMap<String, String>> questions;
	public SharedPreferences prefs;
	public SoundPool soundPool;
	/**
	 * Each field holds only the most recently created dialog of its kind, so onPause can dismiss
	 * only that one.
	 */
	public AlertDialog backDialog, correctDialog, toastDialog;
	public ImageView backButton, soundButton, answersButton, nextButton;
	public Button buttonA, buttonB, buttonC, buttonD;
	public RelativeLayout scoreBar, grammarLayout;
	public TextView totalView, scoreText, topView, scoreBkgd, titleView, questionView, infoView, exampleView, hintView; 
	public ScrollView scrollView;
	
	//LARGE LAYOUT TRACKING
	public boolean largeLayout, darkMode;
	
	/**
	 * Reads preferences and intent extras, loads and shuffles the question set, derives pixel
	 * sizes from the screen, applies the light or dark colours and leaves only the intro page
	 * visible.
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getString(R.string.app_language);
		setKey = getString(R.string.set_no);
		prefKey = getString(R.string.sp_keypvq);
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		answersHidden = prefs.getBoolean(getString(R.string.answers_off), false);
		//LAYOUT TRACKING - IGNORE
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		//SOUND TRACKING - IGNORE
		soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
		//DARK MODE TACKING - IGNORE
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);		
		//SET KEY
		final Bundle extras = getIntent().getExtras();
		// Without extras setIndex stays 0, so the first set name in the array is loaded.
		if (extras != null) {
			setIndex = extras.getInt(setKey, 0);
			grammarType = extras.getString("GRAMMAR_TYPE", "phrasal_verbs");
		}
		// The set name is looked up by setIndex in the phrasal_verb_setnames array; an index past
		// its end throws ArrayIndexOutOfBoundsException. The set needs at least four entries,
		// because the title below reads entries 0 to 3 and showQuestion needs three wrong answers
		// besides the right one.
		questions = AlphabetRepository.loadSet(this, "verbs_phrasal", getResources().getStringArray(getResources().getIdentifier("phrasal_verb_setnames", "array", getPackageName()))[setIndex]);
		// Built before the shuffle below, so the intro page lists the first four answers and their
		// example sentences in loaded order, not in quiz order.
		titleText = questions.get(0).get("a") + "\n" + questions.get(1).get("a") + "\n"
					+ questions.get(2).get("a") + "\n" + questions.get(3).get("a");
		infoText = "\n" + questions.get(0).get("s") + "\n\n" + questions.get(1).get("s") + "\n\n"
					 + questions.get(2).get("s") + "\n\n" + questions.get(3).get("s");
		Collections.shuffle(questions);
		//SET VIEW SIZES DYNAMICALLY
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Worked example for a 1080 x 1920 screen: iconSize 135, dialogIconSize 192, backIconSize
		// 270 (216 with the large layout), unitWidth 360 / 8 = 45, barPadding 80 and barWidth 45 *
		// 8 + 80 = 440.
		final int heightPixels = metrics.heightPixels;		
		final int widthPixels = metrics.widthPixels;
		final int iconSizeFull = widthPixels / 4;
		final int iconSizeSmall = widthPixels / 5;
		iconSize = widthPixels / 8;
		dialogIconSize = heightPixels / 10;
		//IF LARGE LAYOUT TRACKING IS ON
		if (largeLayout){
			backIconSize = iconSizeSmall;
		} else {
			backIconSize = iconSizeFull;	
		}
		final int iconSizeQuarter = widthPixels / 3;
		// Integer division drops remainders: with width 720, 720 / 3 = 240 and 240 / 8 = 30, so
		// barWidth is 30 * 8 + 40 = 280.
		unitWidth = iconSizeQuarter / unitCount;
		scoreTextHeight = iconSize - 4;
		if (widthPixels < 800) {
			barPadding = 40;
		} else {
			barPadding = 80;
		}
		// barWidth spans all eight units plus the padding; updateScoreBar adds barPadding to any
		// partial progress, so the fill jumps to at least the padding width after the first
		// answer.
		barWidth = unitWidth * unitCount + barPadding;
		//SET APP VIEW
		setContentView(R.layout.x_grammar_pverb_en);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		backButton = (ImageView) findViewById(R.id.iGoBack);
		soundButton = (ImageView) findViewById(R.id.iSounds);
		answersButton = (ImageView) findViewById(R.id.iAnswers);
		topView = (TextView) findViewById(R.id.tTop);
		titleView = (TextView) findViewById(R.id.tTitle);
		nextButton = (ImageView) findViewById(R.id.bNext);
		grammarLayout = (RelativeLayout) findViewById(R.id.rGrammar);
		infoView = (TextView) grammarLayout.findViewById(R.id.tInfo);
		exampleView = (TextView) grammarLayout.findViewById(R.id.tExample);
		questionView = (TextView) findViewById(R.id.tQuestion);
		hintView = (TextView) findViewById(R.id.bHint);
		buttonA = (Button) findViewById(R.id.buttonA);
		buttonB = (Button) findViewById(R.id.buttonB);
		buttonC = (Button) findViewById(R.id.buttonC);
		buttonD = (Button) findViewById(R.id.buttonD);
		//DARK MODE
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
			questionView.setBackgroundResource(R.drawable.a_rt_r8p4_g60);
			questionView.setTextColor(getResources().getColor(R.color.grey_3));
		} else {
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
			questionView.setBackgroundResource(R.drawable.a_rt_r8p4_w98);
			questionView.setTextColor(getResources().getColor(R.color.grey_60));
		}
		//SET ICON BACKGROUND ACCORDING TO PREFERENCES
		soundButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
		answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable", getPackageName()));
		//SET ICON SIZE
		backButton.requestLayout();
		// Inside onCreate no layout pass has run yet, so these size changes take effect on the
		// first one.
		backButton.getLayoutParams().height = iconSize;
		backButton.getLayoutParams().width = iconSize;
		soundButton.requestLayout();
		soundButton.getLayoutParams().height = iconSize;
		soundButton.getLayoutParams().width = iconSize;
		answersButton.requestLayout();
		answersButton.getLayoutParams().height = iconSize;
		answersButton.getLayoutParams().width = iconSize;
		scoreBar = (RelativeLayout) findViewById( R.id.rScoreBar );
		scoreText = (TextView) scoreBar.findViewById( R.id.tScoreText );
		totalView = (TextView) scoreBar.findViewById( R.id.tTotal );
		scoreBkgd = (TextView) scoreBar.findViewById( R.id.tBkgd );
		// The container is 4 pixels wider than barWidth, the width updateScoreBar gives the
		// background view inside it.
		scoreBar.getLayoutParams().width = barWidth + 4;
		scoreBar.getLayoutParams().height = iconSize;
		totalView.setHeight( scoreTextHeight );
		scoreBkgd.setHeight( scoreTextHeight );
		// Only totalView and scoreBkgd form the visible bar; scoreText stays invisible.
		scoreText.setVisibility(View.INVISIBLE);	
		// progress is still 0 here, so the fill starts at width 0 and the background at barWidth.
		updateScoreBar();		
		//TOP VIEW
		topView.requestLayout();
		topView.getLayoutParams().height = dialogIconSize;
		topView.getLayoutParams().width = dialogIconSize;
		topView.setVisibility(View.INVISIBLE);
		//NEXT BUTTON
		nextButton.requestLayout();
		nextButton.getLayoutParams().height = iconSize;
		nextButton.getLayoutParams().width = iconSize;
		//HINT VIEW - ONLY SET SIZE
		hintView.requestLayout();
		hintView.getLayoutParams().height = dialogIconSize;
		hintView.getLayoutParams().width = dialogIconSize;
		//IF LARGE LAYOUT TRACKING IS ON
		if (largeLayout){
			questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		} else {
			questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		}
		//SCORE BAR VIEWS HIDDEN UNTIL NEXT PRESSED
		scoreBar.setVisibility(View.INVISIBLE);
		// INVISIBLE, unlike GONE, keeps each view's space in the layout, so the page does not
		// reflow when these views fade in later.
		totalView.setVisibility(View.INVISIBLE);
		scoreBkgd.setVisibility(View.INVISIBLE);
		soundButton.setVisibility(View.INVISIBLE);
		answersButton.setVisibility(View.INVISIBLE);
		//MAIN BUTTONS/VIEWS HIDDEN UNTIL NEXT PRESSED
		questionView.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		buttonA.setVisibility(View.INVISIBLE);
		buttonB.setVisibility(View.INVISIBLE);
		buttonC.setVisibility(View.INVISIBLE);
		buttonD.setVisibility(View.INVISIBLE);
		titleView.setText(titleText);
		infoView.setText(infoText);
		//ADD LISTENERS
		backButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		answersButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		hintView.setOnClickListener(this);
		buttonA.setOnClickListener(this);
		buttonB.setOnClickListener(this);
		buttonC.setOnClickListener(this);
		buttonD.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final void onResume() {
		// Runs after onCreate and after every return from onPause; since onPause releases the
		// SoundPool, a new pool is created and all four sounds are loaded again each time.
		super.onResume();
		// An answer dialog closed by onPause is shown again: only its button moves the quiz on.
		if (correctDialogPending) {
			correctDialogPending = false;
			correctDialog.show();
		}
		// The pool plays one stream at a time; the ids of the win and defeat sounds are not kept,
		// while correctSoundId and wrongSoundId hold the ids load returned for the two answer
		// sounds.
		soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
		soundPool.setOnLoadCompleteListener(new GrammarSoundLoadListener(this, 1));
		soundPool.load(this, R.raw.a_win, 1);
		soundPool.load(this, R.raw.a_defeat, 1);
		correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
	}

	/**
	 * Shows the text in a non-cancelable, transparent dialog built from d_toast and posts
	 * GrammarQuizRunnable with code 3 one second later through the object ViewUtils.showDialog
	 * returns. Each call replaces toastDialog.
	 */
	public final void showToast(final String text) {

		final LayoutInflater inflater = getLayoutInflater();
		final View toastLayout = inflater.inflate(R.layout.d_toast, null);

		final TextView toastText = (TextView) toastLayout .findViewById(R.id.toast_text);
		toastText.setText(text);

		toastDialog = new AlertDialog.Builder(this).create();
		toastDialog.setCancelable(false);
		toastDialog.setView(toastLayout);
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		ViewUtils.showDialog(toastDialog).postDelayed(new GrammarQuizRunnable(this, 3), 1000);
	}

	/**
	 * Sets the background to the full barWidth and the fill from progress. With unitWidth 45 and
	 * barPadding 80: no answers gives a fill of 0, and three answers give progress 135 and a fill
	 * of 135 + 80 = 215 pixels.
	 */
	public final void updateScoreBar() {
		//ADJUST FULL WIDTH
		scoreBkgd.setWidth(barWidth);
		//ADJUST SCORE BAR
		if (progress == 0) {
			totalView.setWidth(0);
		} else if (progress == barWidth) {
			totalView.setWidth(barWidth);
		} else {
			totalView.setWidth(progress + barPadding);
		}
	}
	/**
	 * Fills the question text and the four buttons from the entry at questionIndex, so
	 * questionIndex must be below questions.size(). It also puts "?" back on the hint, resets the
	 * button backgrounds and clears hintShown and answered, so the hint and the buttons work again
	 * for the new question.
	 */
	public final void showQuestion() {
		question = questions.get(questionIndex).get("q");
		answer = questions.get(questionIndex).get("a");
		exampleSentence = questions.get(questionIndex).get("s");
		// substring(0, 1) throws StringIndexOutOfBoundsException on an empty answer, so every
		// answer must have at least one character.
		hintText = answer.substring(0, 1);
		final ArrayList<String> answersList = new ArrayList<String>();
		for (int i=0; i<questions.size(); i++) {
			answersList.add(questions.get(i).get("a"));
		}
		// remove(Object) drops only the first entry equal to the answer text; after the shuffle,
		// entries 0 to 2 of what is left are the three wrong choices.
		answersList.remove(answer);
		Collections.shuffle(answersList);
		//DEFINE ANSWER POSITION
		final Random randomGenerator = new Random();
		// nextInt(4) gives 0 to 3, so answerPosition is 1 to 4. The branches put the answer on
		// that button and fill the others with the wrong choices in list order; for example,
		// answerPosition 3 gives A = list[0], B = list[1], C = answer, D = list[2].
		answerPosition = randomGenerator.nextInt(4) + 1;
		//SET BUTTON TEXTS
		if ( answerPosition == 1 ) {
			buttonA.setText(answer);
			buttonB.setText(answersList.get(0));
			buttonC.setText(answersList.get(1));
			buttonD.setText(answersList.get(2));
		} else if ( answerPosition == 2 ) {
			buttonA.setText(answersList.get(0));
			buttonB.setText(answer);
			buttonC.setText(answersList.get(1));
			buttonD.setText(answersList.get(2));
		} else if ( answerPosition == 3 ) {
			buttonA.setText(answersList.get(0));
			buttonB.setText(answersList.get(1));
			buttonC.setText(answer);
			buttonD.setText(answersList.get(2));
		} else if ( answerPosition == 4 ) {
			buttonA.setText(answersList.get(0));
			buttonB.setText(answersList.get(1));
			buttonC.setText(answersList.get(2));
			buttonD.setText(answer);	
		}
		questionView.setText(question);
		hintShown = false;
		hintView.setText("?");
		buttonA.setBackgroundResource(R.drawable.a_multi_bx);
		buttonB.setBackgroundResource(R.drawable.a_multi_bx);
		buttonC.setBackgroundResource(R.drawable.a_multi_bx);
		buttonD.setBackgroundResource(R.drawable.a_multi_bx);
		answered = false;
	}	

	/**
	 * Releases the SoundPool and clears the field, so a freed pool is never used. An open answer
	 * dialog is dismissed but flagged in correctDialogPending so that onResume shows it again; the
	 * toast and back dialogs are simply closed.
	 */
	@Override
	public final void onPause() {
		
		if (soundPool != null){
			soundPool.release();
			soundPool = null;
		}
		if (correctDialog != null) {
		if (correctDialog.isShowing()) {
			correctDialogPending = true;
			correctDialog.dismiss();
			}
		}
		if (toastDialog != null) {
		if (toastDialog.isShowing()) {
			toastDialog.dismiss();
			}
		}
		if (backDialog != null) {
		if (backDialog.isShowing()) {
			backDialog.dismiss();
			}
		}
		super.onPause();
	}

	/**
	 * Before the quiz ends it shows a non-cancelable back menu dialog. Once nextOrFinish has set
	 * finished, it shows no dialog and instead posts GrammarQuizRunnable with code 2 after
	 * dialogDelay.
	 */
	@Override
	public final void onBackPressed() {
		 if (finished) {
		        new Handler().postDelayed(new GrammarQuizRunnable(this, 2), dialogDelay);
		    } else {
		    	final LayoutInflater inflater = getLayoutInflater();
				@SuppressLint("InflateParams")
				final View dialogLayout = inflater.inflate(R.layout.d_back_menu, null);
				final RelativeLayout dialogLayoutR = (RelativeLayout) dialogLayout.findViewById(R.id.rLayoutB);
				final ImageView menuIcon = (ImageView) dialogLayout.findViewById(R.id.bMenu);
				final ImageView dismissButton = (ImageView) dialogLayout.findViewById(R.id.bDismissB);
	
				//IF DARK MODE TRACKING IS ON - IGNORE
				if (darkMode) {
					dialogLayoutR.setBackgroundResource(R.drawable.a_rt_r16_g75);
				}
				
				menuIcon.requestLayout();
				// backIconSize is a quarter of the screen width, or a fifth with the large layout,
				// as set in onCreate.
				menuIcon.getLayoutParams().height = backIconSize;
				menuIcon.getLayoutParams().width = backIconSize;
	
				dismissButton.requestLayout();
				dismissButton.getLayoutParams().height = backIconSize;
				dismissButton.getLayoutParams().width = backIconSize;
	
				//CREATE DIALOG
				backDialog = new AlertDialog.Builder(this).create();
				// Not cancelable, so the back key and taps outside the dialog do not close it.
				backDialog.setCancelable(false);
				backDialog.setView(dialogLayout);
				backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
				backDialog.show();
	
				menuIcon.setOnClickListener(new GrammarQuizClickListener(this, 0));
				dismissButton.setOnClickListener(new GrammarQuizClickListener(this, 1));
		    }
	}

	/**
	 * Dispatches on view id. The back arrow acts like the back key; the sound and answers icons
	 * flip a flag, save it, swap the icon and show a toast; the hint shows the first letter once;
	 * next leaves the intro and shows the first question; answer buttons pass their text to
	 * checkAnswer unless this question is already answered.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onClick(final View view) {
		Button b = null;
		String s = "x";
		
		switch (view.getId()) {
		case R.id.iGoBack:
			//on back arrow pressed behave like the back key
			onBackPressed();
			break;
		case R.id.iSounds:
			//changes the colour of sound indicator according to its state
			soundsOff = !soundsOff;
			// The flag is saved at once, so onCreate reads the new state on the next start;
			// scheduleFeedback reads the field on the next answer.
			SoundPoolFactory.putBoolean(prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE), getString(R.string.sounds_off), soundsOff);
			// The toast label is looked up by name with the language code, for example "is_gs_en"
			// for the default code; if no such string exists, getIdentifier returns 0 and
			// getString throws Resources.NotFoundException.
			soundButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
			//show toast indicating sound state
			showToast(buildHintLabel(getString(getResources().getIdentifier("is_gs_" + languageCode, "string", getPackageName())), soundsOff));
			break;
		case R.id.iAnswers:
			//changes the colour of answers indicator according to its state
			answersHidden = !answersHidden;
			SoundPoolFactory.putBoolean(prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE), getString(R.string.answers_off), answersHidden);
			answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable", getPackageName()));
			//show toast indicating correct answers state
			showToast(buildHintLabel(getString(getResources().getIdentifier("is_sa_" + languageCode, "string", getPackageName())), answersHidden));
			break;
		case R.id.bHint:
			//reveal the first letter of the answer
			if (!hintShown) {
				// hintShown makes the reveal happen once per question; showQuestion resets both
				// the flag and the "?" text.
				hintShown = true;
				hintView.setText(hintText);
			}
			break;
		case R.id.bNext:
			// Disabling and hiding the button keeps this case from running a second time.
			nextButton.setEnabled(false);
			titleView.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			grammarLayout.setVisibility(View.INVISIBLE);
			infoView.setVisibility(View.INVISIBLE);
			exampleView.setVisibility(View.INVISIBLE);
			
			//SETUP SCORE BOARD
			scoreBar.setAlpha( 0.0f );
			// Each view is set fully transparent before it becomes visible, so it fades from 0 to
			// 1 over animDuration instead of appearing at once.
			totalView.setAlpha( 0.0f );
			scoreBkgd.setAlpha( 0.0f );
			soundButton.setAlpha( 0.0f );
			answersButton.setAlpha( 0.0f );
			scoreBar.setVisibility( View.VISIBLE );
			totalView.setVisibility( View.VISIBLE );
			scoreBkgd.setVisibility( View.VISIBLE );
			soundButton.setVisibility( View.VISIBLE );
			answersButton.setVisibility( View.VISIBLE );			
			scoreBar.animate().alpha( 1.0f ).setDuration( animDuration ).setListener( null );
			ViewUtils.fadeText( totalView, 1.0f, animDuration, null);
			ViewUtils.fadeText( scoreBkgd, 1.0f, animDuration, null);	
			ViewUtils.fadeImageWithListener( soundButton, 1.0f, animDuration, null);
			ViewUtils.fadeImageWithListener( answersButton, 1.0f, animDuration, null);
			//SETUP QUESTION BOARD
			questionView.setAlpha( 0.0f );
			hintView.setAlpha( 0.0f );
			buttonA.setAlpha( 0.0f );
			buttonB.setAlpha( 0.0f );
			buttonC.setAlpha( 0.0f );
			buttonD.setAlpha( 0.0f );
			questionView.setVisibility( View.VISIBLE );
			hintView.setVisibility( View.VISIBLE );			
			buttonA.setVisibility( View.VISIBLE );			
			buttonB.setVisibility( View.VISIBLE );			
			buttonC.setVisibility( View.VISIBLE );			
			buttonD.setVisibility( View.VISIBLE );			
			ViewUtils.fadeText( questionView, 1.0f, animDuration, null);	
			ViewUtils.fadeText( hintView, 1.0f, animDuration, null);	
			ViewUtils.fadeButton( buttonA, 1.0f, animDuration, null);
			ViewUtils.fadeButton( buttonB, 1.0f, animDuration, null);
			ViewUtils.fadeButton( buttonC, 1.0f, animDuration, null);
			ViewUtils.fadeButton( buttonD, 1.0f, animDuration, null);
			// questionIndex is still 0 here, so the first question of the shuffled list appears.
			showQuestion();
			break;
		case R.id.buttonA:
			//define button
			s = buttonA.getText().toString();
			// answered is set by checkAnswer and cleared only by showQuestion, so taps between an
			// answer and the next question are ignored.
			b = buttonA;
			//check answer
			if (!answered) {
				checkAnswer(b, s);
			}
			break;
		case R.id.buttonB:
			//define button
			s = buttonB.getText().toString();
			b = buttonB;
			//check answer
			if (!answered) {
				checkAnswer(b, s);
			}
			break;
		case R.id.buttonC:
			//define button
			s = buttonC.getText().toString();
			b = buttonC;
			//check answer
			if (!answered) {
				checkAnswer(b, s);
			}
			break;
		case R.id.buttonD:
			//define button
			s = buttonD.getText().toString();
			b = buttonD;
			//check answer
			if (!answered) {
				checkAnswer(b, s);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Advances questionIndex first, the value nextOrFinish compares with questions.size(), and
	 * sets answered to lock the buttons. It marks the tapped button and, on a wrong answer, the
	 * correct one too; then it logs, adds one unit to the bar and either builds the answer dialog
	 * or posts GrammarQuizRunnable with code 0 after dialogDelay.
	 */
	public final void checkAnswer(final Button b, final String s) {

		questionIndex ++;
		answered = true;
		
		//CHECK ANSWER ITSELF
		if (s.equals(answer)) {
			
			// Ten points per correct answer; with 80 as the full score in nextOrFinish, 6 correct
			// answers give 60 * 100 / 80 = 75 percent.
			score += 10;
			imageName = "a_bunnysml";
			scheduleFeedback(true);
			answersLog = answersLog + answer + ",,";
			//CHANGE BUTTON BACKGROUND				
			b.setBackgroundResource(R.drawable.a_multi_o);
		} else {
			imageName = "a_bunnysad";
			scheduleFeedback(false);			
			answersLog = answersLog + s + ",,";
			b.setBackgroundResource(R.drawable.a_multi_p);
			final Button correctBut;
			// answerPosition was set by showQuestion for the buttons now on screen, so it still
			// names the button showing the answer; the final else covers position 4.
			if (answerPosition == 1) {
				correctBut = buttonA;
			} else if (answerPosition == 2) {
				correctBut = buttonB;
			} else if (answerPosition == 3) {
				correctBut = buttonC;
			} else {
				correctBut = buttonD;
			}
			correctBut.setBackgroundResource(R.drawable.a_multi_o);		 
		}
		//UPDATE LOGS					
		answeredLog = answeredLog + answer + ",,";
		questionLog = questionLog + question + ",,";
		//UPDATE SCORE						
		progress += unitWidth;	
		// Each call adds unitWidth, for example 45 pixels at unitWidth 45, and progress is never
		// reset, so the bar keeps growing through both passes.
		updateScoreBar();			
		
		// With answers shown, the dialog shows the bunny image chosen above with the answer and
		// its example sentence. GrammarQuizRunnable with code 1 is posted after dialogDelay
		// through the object ViewUtils.setDialogBackground returns, and the dismiss icon gets
		// GrammarQuizClickListener with code 2.
		if (!answersHidden) {
			//INFLATE DIALOG LAYOUT
			@SuppressLint("InflateParams")
			final View dialogLayout = getLayoutInflater().inflate(R.layout.d_answer_text, null);
			final RelativeLayout dialogLayoutR = (RelativeLayout) dialogLayout.findViewById(R.id.rLayoutD);
			final ImageView imageView = (ImageView) dialogLayout.findViewById(R.id.iDisplayD);
			final TextView textView = (TextView) dialogLayout.findViewById(R.id.tTextD);
			final ImageView dismissButton = (ImageView) dialogLayout.findViewById(R.id.bDismissD);
			
			//IF DARK MODE BACKGROUND TRACKING IS ON - IGNORE THIS
			if (darkMode) {
				dialogLayoutR.setBackgroundResource(R.drawable.a_rt_r16_g75);
				imageView.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
				textView.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
				textView.setTextColor(getResources().getColor(R.color.grey_3));
			}
			//IF LARGE LAYOUT TRACKING IS ON
			if (largeLayout){
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
			}		
			//CUSTOM DIALOG SETUP
			imageView.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));
			textView.setText("\n" + answer + "\n\n" + exampleSentence);
			dismissButton.requestLayout();
			dismissButton.getLayoutParams().height = dialogIconSize;
			dismissButton.getLayoutParams().width = dialogIconSize;
			//CREATE DIALOG
			correctDialog = new AlertDialog.Builder(this).create();
			// Not cancelable, so the back key does not close it; onPause dismisses it and onResume
			// shows it again.
			correctDialog.setCancelable(false);
			correctDialog.setView(dialogLayout);
			ViewUtils.setDialogBackground(correctDialog, android.R.color.transparent).postDelayed(new GrammarQuizRunnable(this, 1), dialogDelay);
			dismissButton.setOnClickListener(new GrammarQuizClickListener(this, 2));
		} else {
			new Handler().postDelayed(new GrammarQuizRunnable(this, 0), dialogDelay);
		}
	}

	/**
	 * While questions remain it shows the next one. At the end of the first pass, with reshuffled
	 * 0, it starts a second pass over the same questions. At the end of the second pass it saves
	 * the set result and the score history, sets finished and calls onBackPressed.
	 */
	public static void nextOrFinish(final XQuizGrammarPVerbs activity) {
		if (activity.questionIndex < activity.questions.size()) {
			activity.showQuestion();
			return;
		}

		if (activity.reshuffled != 0) {
			if (activity.score > 0) {
				// Computed and saved only when score is above 0; with score 0, percent keeps its
				// earlier value, which starts as 0. Integer division: score 70 gives 7000 / 80 =
				// 87.
				activity.percent = activity.score * 100 / 80;
				activity.prefs = activity.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
				// The set progress string under prefKey defaults to "0" and is passed with percent
				// and setIndex to ResourceNames.raiseListValueAt; the result replaces it, and
				// commit writes it synchronously.
				final String oldSetPref = activity.prefs.getString(activity.prefKey, "0");
				final String setPrefProgress = ResourceNames.raiseListValueAt(oldSetPref, activity.percent, activity.setIndex);
				final SharedPreferences.Editor ed = activity.prefs.edit();
				ed.putString(activity.prefKey, setPrefProgress);
				ed.commit();
			}
			//SCORES
			final String spkey = activity.getString(R.string.sp_fivescores);
			// The history under sp_fivescores holds five comma-separated numbers, newest last. The
			// stored string needs at least five fields: only NumberFormatException is caught, and
			// a shorter split throws ArrayIndexOutOfBoundsException.
			final int[] sp1 = {0, 0, 0, 0, 0};
			final String oldSpTest = activity.prefs.getString(spkey, "0,0,0,0,0");           
			final String[] scoreList = oldSpTest.split(",");
			//IF THIS IS THE FIRST TEST FILL SP1 WITH DUMMY SCORES 10, 20, 30, 40
			int spTest;
			// Fields 1 to 4 are checked in turn; only when all four are zero or unparseable is the
			// history seeded with 10, 20, 30 and 40 instead of the stored values.
			try {
				spTest = Integer.parseInt( scoreList[1] );			
			} catch ( final NumberFormatException e ) {
				spTest = 0;
			}
			if ( spTest == 0 ) {			
				try {
					spTest = Integer.parseInt( scoreList[2] );			
				} catch ( final NumberFormatException e ) {
					spTest = 0;
				}
				if ( spTest == 0 ) {			
					try {
						spTest = Integer.parseInt( scoreList[3] );			
					} catch ( final NumberFormatException e ) {
						spTest = 0;
					}
					if ( spTest == 0 ) {			
						try {
							spTest = Integer.parseInt( scoreList[4] );			
						} catch ( final NumberFormatException e ) {
							spTest = 0;
						}
						if ( spTest == 0 ) {			
							sp1[0] = 10;
							sp1[1] = 20;
							sp1[2] = 30;
							sp1[3] = 40;
						}
					}
				}
			}
			// sp1[0] is still 0 unless it was seeded, so this copies fields 1 to 4 into slots 0 to
			// 3 and drops field 0. For example, with percent 75, "50,60,70,80,90" becomes
			// "60,70,80,90,75" and "0,0,0,0,0" becomes "10,20,30,40,75".
			if ( sp1 [0] == 0 ) {
				for ( int i = 0; i < 4; i++ ){
					try {
						sp1[i] = Integer.parseInt( scoreList[ i + 1 ] );			
					} catch ( final NumberFormatException e ) {
						sp1[i] = 0;
					}
				}
			}
			sp1[4] = activity.percent;
			final String newScores = "" + sp1[0] + "," + sp1[1] + "," + sp1[2] + "," + sp1[3] + "," + sp1[4];
			final SharedPreferences.Editor ed = activity.prefs.edit();
			ed.putString(spkey, newScores);
			ed.commit();
			//PREPARE TO FINISH 
			activity.finished = true; 
			// With finished set, onBackPressed skips the menu dialog and posts GrammarQuizRunnable
			// with code 2 after dialogDelay.
			activity.onBackPressed();
			return;
		}

		//after the first pass the same questions are asked again in a new order
		activity.reshuffled = 1;
		// Resetting questionIndex to 0 restarts the reshuffled list; score and progress are not
		// reset, so the second pass adds to them.
		activity.questionIndex = 0;
		Collections.shuffle(activity.questions);
		activity.showQuestion();
	}

	/**
	 * The delay is 1200 ms when the answer dialog will be shown and 200 ms when it is hidden; with
	 * sounds off, nothing is posted.
	 */
	public final void scheduleFeedback(final boolean correct) {
		feedbackDelay = !answersHidden ? 1200 : 200;
		if (!soundsOff) {
			new Handler().postDelayed(new DelayedFeedback(this, correct, 9), feedbackDelay);
		}
	}

	/**
	 * Joins the prefix, a colon and a space, and the localized state word whose resource name
	 * ResourceNames.getToggleStateName derives from languageCode and the flag; used by the sound
	 * and answers toasts.
	 */
	public final String buildHintLabel(final String prefix, final boolean state) {
		return prefix + ": " + getString(getResources().getIdentifier(ResourceNames.getToggleStateName(languageCode, state), "string", getPackageName()));
	}

	//lets the delayed runnable reach the default back handling of Activity
	public static void callSuperBackPressed(final XQuizGrammarPVerbs activity) {
		activity.superOnBackPressed();
	}

	/**
	 * A static method cannot call super on an instance, so this private wrapper lets
	 * callSuperBackPressed reach Activity's own back handling and skip the override above.
	 */
	private void superOnBackPressed() {
		super.onBackPressed();
	}
}
