/*
 * Runs a spelling round in which the player rebuilds a pictured word from its shuffled letters.
 * onCreate reads the stored settings, loads and shuffles the question set, sizes every view from
 * the screen metrics and shows the first question. loadQuestion must run before resetButtons,
 * because it sets the answer, wordLength and the shuffled letters that resetButtons lays out.
 * Letter taps go through appendLetter into typedText, and the skip button submits it, scores it,
 * then shows an answer dialog or posts a delayed NextQuestionTask. nextButton advances the
 * progress bar and, once questionIndex reaches questionsPerSet, sets finished so onBackPressed
 * leaves instead of asking. The SoundPool exists only between onResume and onPause, so sound ids
 * and playback depend on that window.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.InterstitialAd;
import com.silvermoonapps.learnfunthailanguage.R;

import app.core.support.helpers.AppHelper;
import app.quiz.common.utils.AppUtils;
import app.engine.tasks.AdLoadListener;
import app.engine.tasks.LegacySoundLoadListener;
import app.engine.tasks.SoundLoadListener;
import app.engine.tasks.InstructionDismissListener;
import app.engine.tasks.NextQuestionTask;
import app.engine.tasks.AnswerDialogDismissTask;
import app.engine.tasks.NextButtonListener;
import app.engine.tasks.ExitResetTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Handles clicks for all of its own controls; onClick dispatches on the view id.
 */
public class WriteQuiz extends Activity implements View.OnClickListener{

	/**
	 * Kept as fields so onDestroy can dismiss whichever is still showing, and so the delayed toast
	 * runnable can check its dialog.
	 */
	public AlertDialog answerDialog, instructionDialog, toastDialog, exitDialog;
	/**
	 * soundOn is stored under soundOffKey, and answer sounds play only while it is false, so true
	 * means muted. answersHidden true skips the answer dialog. audioActive is checked before any
	 * playback.
	 */
	public boolean answersHidden, audioActive, soundOn, romanOn;
	public boolean usesPhonetics, lgeLayout, finished, dalvivelMode, exitPending;
	public ImageView goBackIcon, soundIcon, popupIcon, picView, listenButton;
	public ImageView clearButton, skipButton, romanIcon;
	/**
	 * Eighteen of each, matching slotIds and letterIds; loadQuestion caps answers at 18 characters
	 * so each character has a tile and a slot.
	 */
	public Button[] slotButtons = new Button[18], letterButtons = new Button[18];
	public SoundPool soundPool;
	public SharedPreferences prefs;
	public TextView scoreText, totalText, scoreBarBackground;
	public String answersOffKey, soundOffKey, romanKey, answerText, translation;
	public String toastText, setNameKey, typedText, picName, appLanguage, languageCode;
	public String setNoKey, scoreKey, xmlFileKey;
	public int computerFace;
	/**
	 * questionsPerSet sizes soundIds, the eight progress steps and the end test in nextButton.
	 * questionIndex counts submitted questions and also indexes questions and soundIds.
	 */
	public int setNumber, questionsPerSet = 8, questionIndex;
	public int score, restoreSetSize, wordLength, sizeFlag;
	public int wrongSoundId, correctSoundId;
	public int[] slotIds = {R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b10, R.id.b11, R.id.b12, R.id.b13, R.id.b14, R.id.b15, R.id.b16, R.id.b17, R.id.b18};
	public int[] letterIds = {R.id.bletter1, R.id.bletter2, R.id.bletter3, R.id.bletter4, R.id.bletter5, R.id.bletter6, R.id.bletter7, R.id.bletter8, R.id.bletter9, R.id.bletter10, R.id.bletter11, R.id.bletter12, R.id.bletter13, R.id.bletter14, R.id.bletter15, R.id.bletter16, R.id.bletter17, R.id.bletter18};
	/**
	 * Indexed by position in the shuffled questions list; a 0 entry means no raw sound was loaded
	 * for that question.
	 */
	public int[] soundIds = new int[8];
	public int letterWidth, controlSize, picSize, headerIconSize, smallIconSize, letterHeight, progressStep, progressMargin, progressPixels, scoreBarInnerHeight, scoreBarWidth;
	public ArrayList<String> letters;
	public ArrayList<HashMap<String, String>> questions;
	/**
	 * Milliseconds. answerDelay times the answer dialog, the next question and the exit task; the
	 * finished dev-mode path lowers it to 300.
	 */
	public long answerDelay = 1200, soundDelay = 200;
	public InterstitialAd adInterstitial;
	/**
	 * Grown once per question, each entry ending in ",,".
	 */
	public String answerList = "", wordList = "", picList = "";

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		
		appLanguage = getString(R.string.app_language);
		usesPhonetics = AppUtils.parseBoolean(getString(R.string.uses_phonetics));
		
		scoreKey = getString(R.string.intent_key_score);
		setNameKey = getString(R.string.intent_key_set_name);
		setNoKey = getString(R.string.intent_key_set_no);
		xmlFileKey = getString(R.string.intent_key_xml_file);
		answersOffKey = getString(R.string.sp_key_answers_off);
		soundOffKey = getString(R.string.sp_key_sound_off);
		romanKey = getString(R.string.sp_keyro);

		// Same settings file saveFlag writes; each flag defaults to false and the translation
		// language to en when nothing is stored yet.
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		answersHidden = prefs.getBoolean(answersOffKey, false);
		romanOn = prefs.getBoolean(romanKey, false);
		soundOn = prefs.getBoolean(soundOffKey, false);
		languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
		lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		dalvivelMode = prefs.getBoolean("DALVIVEL", false);
		final int languageIndex = AppUtils.languageIndex(languageCode);
		
		final Bundle bundle = getIntent().getExtras();
		// Without extras, setNumber stays 0 and the first set is used.
		if(bundle != null) {setNumber = bundle.getInt(setNoKey, 0);}
		// The file index combines setNumber with the translation language's index.
		questions = AppUtils.loadQuestions(this, AppUtils.fileIndex(setNumber, languageIndex), getResources().getStringArray(R.array.quiz_x)[setNumber]);
		// Shuffled here, before onResume runs loadSounds, so soundIds[i] matches questions.get(i)
		// for the rest of the activity.
		Collections.shuffle(questions);

		if (AppUtils.shouldShowAds(setNumber, dalvivelMode, getString(R.string.dev_mode))) {
			adInterstitial = new InterstitialAd(WriteQuiz.this);
			adInterstitial.setAdUnitId("ca-app-pub-"+getString(R.string.i_quiz));
            adInterstitial.setAdListener(new AdLoadListener(WriteQuiz.this));
            AppHelper.loadAd(adInterstitial);
		}

		// LAYOUT
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Every size below is a fraction of the screen. For 1080 x 1920: letterWidth 108,
		// headerIconSize 135, picSize 480, controlSize 192, letterHeight 153 (8 * 1920 / 100,
		// rounded down by integer division).
		int deviceHeight = 	metrics.heightPixels;
		int deviceWidth = metrics.widthPixels;
		int smallIcon = deviceWidth / 4;
		int largeIcon = deviceWidth / 5;
		letterWidth = deviceWidth / 10;
		headerIconSize = deviceWidth / 8;
		// lgeLayout picks a fifth of the width instead of a quarter: 216 versus 270 px at 1080
		// wide.
		smallIconSize =  (lgeLayout) ? largeIcon : smallIcon;
		picSize = deviceHeight / 4;
		controlSize = deviceHeight / 10;
		letterHeight = 8 * deviceHeight / 100;
		// Inner bar is 4 px shorter than the score layout, which is also made 4 px wider than
		// scoreBarWidth below.
		scoreBarInnerHeight = headerIconSize - 4;
		
		// PROGRESS BAR
		int scoreBarMax = deviceWidth / 3;
		// A third of the width split into eight steps, one per question. At 1080 wide: 360 / 8 =
		// 45 px per step, and scoreBarWidth = progressMargin + 360.
		progressStep = scoreBarMax / 8;
		progressMargin = AppUtils.progressMargin(deviceWidth);
		scoreBarWidth = progressMargin + 8 * progressStep;

		setContentView(R.layout.quiz_write2);

		goBackIcon = (ImageView)findViewById(R.id.iGoBack);
		soundIcon = (ImageView)findViewById(R.id.iSound);
		romanIcon = (ImageView)findViewById(R.id.iRoman);
		popupIcon = (ImageView)findViewById(R.id.iPopup);
		picView = (ImageView)findViewById(R.id.iPic);
		listenButton = (ImageView)findViewById(R.id.bListen);
		clearButton = (ImageView)findViewById(R.id.bClear);
		skipButton = (ImageView)findViewById(R.id.bSkip);
		
		setViewSize(goBackIcon, headerIconSize, headerIconSize);
		setViewSize(soundIcon, headerIconSize, headerIconSize);
		setViewSize(romanIcon, headerIconSize, headerIconSize);
		setViewSize(popupIcon, headerIconSize, headerIconSize);
		
		// getIdentifier resolves drawables by name, so each icon follows its stored flag.
		final int popupIconId = getResources().getIdentifier(AppUtils.iconName(answersHidden), "drawable", getPackageName());
		popupIcon.setBackgroundResource(popupIconId);
		final int soundIconId = getResources().getIdentifier(AppUtils.iconName(soundOn), "drawable", getPackageName());
		soundIcon.setBackgroundResource(soundIconId);
		if (usesPhonetics) {
			final int romanSkinIcon = getResources().getIdentifier("mi_changelanguage_"+appLanguage, "drawable", getPackageName());
			romanIcon.setImageResource(romanSkinIcon);
			final int romanIconId = getResources().getIdentifier(AppUtils.iconName(romanOn), "drawable", getPackageName());
			romanIcon.setBackgroundResource(romanIconId);
		} else {
			// 4 is View.INVISIBLE: the icon keeps its space but is not drawn.
			romanIcon.setVisibility(4);
		}
		
		// PROGRESS SCORE BAR
		final RelativeLayout scoreLayout = (RelativeLayout) findViewById(R.id.rScoreBar);
		scoreText = (TextView)scoreLayout.findViewById(R.id.tScoreText);
		totalText = (TextView)scoreLayout.findViewById(R.id.tTotal);
		scoreBarBackground = (TextView)scoreLayout.findViewById(R.id.tBkgd);
		scoreLayout.getLayoutParams().width = scoreBarWidth + 4;
		scoreLayout.getLayoutParams().height = headerIconSize;
		totalText.setHeight(scoreBarInnerHeight);
		scoreBarBackground.setHeight(scoreBarInnerHeight);
		scoreText.setVisibility(View.INVISIBLE);
		// Draws the bar with progressPixels still 0.
		updateScoreBar();
		
		// LOAD LETTER SLOTS
		for (int i=0; i<slotIds.length ; i++) {
			slotButtons[i] = (Button)findViewById(slotIds[i]);
			slotButtons[i].requestLayout();
			slotButtons[i].getLayoutParams().height = letterHeight;
			slotButtons[i].getLayoutParams().width = letterWidth;
		}
		// LOAD LETTER BUTTONS
		for (int i=0; i<letterIds.length ; i++) {
			// Letter buttons get only a height; their width comes from the layout.
			letterButtons[i] = (Button)findViewById(letterIds[i]);
			letterButtons[i].requestLayout();
			letterButtons[i].getLayoutParams().height = letterHeight;
		}
		romanIcon.setVisibility(View.INVISIBLE);
		setViewSize(picView, picSize, picSize);
		setViewSize(listenButton, controlSize, controlSize);
		setViewSize(clearButton, controlSize, controlSize);
		setViewSize(skipButton, controlSize, controlSize);
		// Listen starts disabled; loadQuestion enables it only if audioActive is already true.
		listenButton.setEnabled(false);

		// loadQuestion sets wordLength and letters, which resetButtons reads, so this order is
		// required.
		loadQuestion();
		resetButtons();

		goBackIcon.setOnClickListener(this);
		soundIcon.setOnClickListener(this);
		popupIcon.setOnClickListener(this);
		romanIcon.setOnClickListener(this);
		listenButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);

		for (int i=0; i<letterButtons.length ; i++) {
			letterButtons[i].setOnClickListener(this);
		}

		// Instructions appear only for the first two sets. The dialog cannot be cancelled, and
		// only its dismiss icon gets a listener.
		if (setNumber < 2) {
			// INSTRUCTIONS
			final LayoutInflater inflater2 = getLayoutInflater();
			final View layout2 = inflater2.inflate(R.layout.d_inst_text, null);
			RelativeLayout dLayout = (RelativeLayout)layout2.findViewById(R.id.rLayout);
			ImageView dImageView = (ImageView)layout2.findViewById(R.id.iInst);
			TextView dTextView = (TextView)layout2.findViewById(R.id.tInst);
			ImageView dDismiss = (ImageView)layout2.findViewById(R.id.iDismiss);
			
			dImageView.setBackgroundResource(R.drawable.a_inst_wq2);
			final int instKey = getResources().getIdentifier("inst_wordguess_"+languageCode, "string", getPackageName());
			dTextView.setText(getString(instKey));

			AlertDialog.Builder builder2 = new AlertDialog.Builder(WriteQuiz.this);
			instructionDialog = builder2.create();
			instructionDialog.setCancelable(false);
			instructionDialog.setView(layout2);
			instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			instructionDialog.show();

			dDismiss.setOnClickListener(new InstructionDismissListener(WriteQuiz.this));
		}
	}

	/**
	 * Needs a live soundPool, so it runs from onResume after the pool is built. It loads the two
	 * feedback sounds, then, for each of the first eight questions, the raw resource named by its
	 * sf entry. When that resource does not exist, soundIds[i] is not written.
	 */
	public final void loadSounds() {
		correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
		wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
		for (int i=0; i<questionsPerSet; i++) {
			if ((questions.size() > 0) && (getResources().getIdentifier(questions.get(i).get("sf"), "raw", getPackageName())) != 0) {
				soundIds[i] = soundPool.load(this, getResources().getIdentifier(questions.get(i).get("sf"), "raw", getPackageName()), 1);
			}
		}
	}

	@Override
	public void onResume() {
		// The pool is rebuilt and every sound reloaded on each resume, because onPause releases
		// it. Both branches allow one stream: the old constructor below API 21, AppHelper-built
		// attributes otherwise.
		super.onResume();
		if (Build.VERSION.SDK_INT < 21) {
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundPool.setOnLoadCompleteListener(new LegacySoundLoadListener(WriteQuiz.this));
			loadSounds();
		} else {
			soundPool = AppHelper.createSoundPool(AppHelper.buildAudioAttributes(1, 1), 1);
			soundPool.setOnLoadCompleteListener(new SoundLoadListener(WriteQuiz.this));
			loadSounds();
		}	
	}

	/**
	 * Adds one progressStep to the bar. The skip handler has already incremented questionIndex, so
	 * this either loads and lays out the next question or sets finished so onBackPressed takes its
	 * exit path. Example: the eighth submission leaves questionIndex at 8, which ends the round.
	 */
	public static void nextButton(WriteQuiz quiz) {
		quiz.progressPixels = quiz.progressPixels + quiz.progressStep;
		quiz.updateScoreBar();
		if (quiz.questionIndex < quiz.questionsPerSet) {
			quiz.loadQuestion();
			quiz.resetButtons();
		} else {
			quiz.finished = true;
			quiz.onBackPressed();
		}
	}

	// Leaves the quiz through the activity's default back handling
	public static void exitQuiz(WriteQuiz quiz) {
		quiz.callSuperBackPressed();
	}

	/**
	 * A static method cannot call super, so exitQuiz uses this bridge to reach
	 * Activity.onBackPressed directly, bypassing the confirmation in the override.
	 */
	private void callSuperBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Clears the typed input and shows exactly wordLength slots and tiles, re-enabling tiles that
	 * appendLetter marked used. The tiles keep the order already shuffled into letters, so Clear
	 * restarts the same layout. Example: for a 5-letter word, indexes 0 to 4 are visible and 5 to
	 * 17 invisible.
	 */
	public final void resetButtons() {
		typedText = "";
		for (int i=0; i<slotButtons.length ; i++) {
			slotButtons[i].setText("  ");
			if (i < wordLength) {
				slotButtons[i].setVisibility(View.VISIBLE);
			} else {
				slotButtons[i].setVisibility(View.INVISIBLE);
			}
		}
		for (int i=0; i<letterButtons.length ; i++) {
			if (i < wordLength) {
				letterButtons[i].setVisibility(View.VISIBLE);
				letterButtons[i].setEnabled(true);
				letterButtons[i].setBackgroundResource(R.drawable.a_wordguess_b);
			} else {
				letterButtons[i].setVisibility(View.INVISIBLE);
			}
		}
		for (int i=0; i<wordLength ; i++) {
			letterButtons[i].setText(letters.get(i));
		}
	}

	/**
	 * The first argument goes to the layout height and the second to the width. Every call in this
	 * class passes the same value for both, giving square views.
	 */
	public final void setViewSize(ImageView view, int width, int height) {
		view.requestLayout();
		view.getLayoutParams().height = width;
		view.getLayoutParams().width = height;
	}

	/**
	 * Persists one setting to the file onCreate reads, so the choice holds on the next launch.
	 */
	public final void saveFlag(String keyString, boolean setFlag) {
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		AppHelper.saveBoolean(prefs, keyString, setFlag);
	}

	@Override
	public void onClick(View V) {
		// Each of the three header toggles flips its flag, persists it, swaps the icon and shows a
		// short message dialog.
		switch (V.getId()) {
		case R.id.iSound:
			soundOn = AppUtils.toggle(soundOn);
			toastText = getString(getResources().getIdentifier(AppUtils.soundToastKey(soundOn, languageCode), "string", getPackageName()));
			saveFlag(soundOffKey, soundOn);
			final int soundIconId2 = getResources().getIdentifier(AppUtils.iconName(soundOn), "drawable", getPackageName());
			soundIcon.setBackgroundResource(soundIconId2);
			showToast();
			break;

		case R.id.iPopup:
			answersHidden = AppUtils.toggle(answersHidden);
			toastText = getString(getResources().getIdentifier(AppUtils.answersToastKey(answersHidden, languageCode), "string", getPackageName()));
			saveFlag(answersOffKey, answersHidden);
			final int popupIconId = getResources().getIdentifier(AppUtils.iconName(answersHidden), "drawable", getPackageName());
			popupIcon.setBackgroundResource(popupIconId);
			showToast();
			break;
			
		case R.id.iRoman:
			romanOn = AppUtils.toggle(romanOn);
			toastText = getString(getResources().getIdentifier(AppUtils.romanToastKey(romanOn, languageCode), "string", getPackageName()));
			saveFlag(romanKey, romanOn);
			final int romanIconId = getResources().getIdentifier(AppUtils.iconName(romanOn), "drawable", getPackageName());
			romanIcon.setBackgroundResource(romanIconId);
			showToast();
			break;
			
		case R.id.bListen:
			// Nothing plays until audioActive is true. A 0 id means loadSounds found no resource
			// for this question, so a message appears instead.
			if (audioActive) {
				if (soundIds[questionIndex] != 0) {
					soundPool.play(soundIds[questionIndex], 1, 1, 0, 0, 1);
				} else {
					Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG);
					toast.show();
				}
			}
			break;
			
		case R.id.bClear:

			// Clears the typed word and frees every tile for the current question.
			resetButtons();
			break;
			
		case R.id.iGoBack:
			onBackPressed();
			break;
			
		case R.id.bSkip:
			// Acts as the submit step. questionIndex moves on first, so later steps see how many
			// questions have been submitted.
			questionIndex++;			
			// All controls stay disabled until loadQuestion and resetButtons run again, so the
			// same answer cannot be submitted or scored twice during the delay.
			listenButton.setEnabled(false);
			clearButton.setEnabled(false);
			skipButton.setEnabled(false);
			for (int i=0; i<letterButtons.length ; i++) {
				letterButtons[i].setEnabled(false);
			}
			// Both sides are uppercase because the tiles come from the uppercased answer. A
			// correct answer scores 10, at most 80 for a set of eight, and records the answer with
			// its translation. A wrong one records only what was typed, with a single space
			// standing in for nothing typed.
			if (typedText.equals(answerText)) {
				score = score + 10;
				computerFace = R.drawable.i_bunnysml;
				answerList = answerList + answerText + "\n" + translation + ",,";
				playAnswerSound(true);
			} else {
				computerFace = R.drawable.i_bunnysad;
				if (typedText.equals("")) {
					typedText = " ";
				}
				answerList = answerList + typedText + ",,";
				playAnswerSound(false);
			}
			
			// With answers shown, a non-cancellable dialog shows the picture and the correct word.
			// AnswerDialogDismissTask is posted after answerDelay, and the next icon gets
			// NextButtonListener. Otherwise NextQuestionTask is posted after answerDelay.
			if (answersHidden == false) {
			// MESSAGE
			final LayoutInflater inflater = getLayoutInflater();
			final View layout = inflater.inflate(R.layout.d_answer, null);
			final ImageView iBunny = (ImageView)layout.findViewById(R.id.iBunny);
			final ImageView iPic = (ImageView)layout.findViewById(R.id.iPic);
			final TextView tAnswer = (TextView)layout.findViewById(R.id.tAnswer);
			final ImageView bNext = (ImageView)layout.findViewById(R.id.bNext);
			// Larger answer text in the large layout: 42 dip versus 30.
			tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (lgeLayout) ? 42 : 30);
			setViewSize(iPic, smallIconSize, smallIconSize);
			iBunny.setImageResource(computerFace);
			final int answerImageId = getResources().getIdentifier(picName, "drawable", getPackageName());
			iPic.setBackgroundResource(answerImageId);
			tAnswer.setText(answerText);
			setViewSize(bNext, smallIconSize, smallIconSize);

			AlertDialog.Builder dBuilder = new AlertDialog.Builder(WriteQuiz.this);
			answerDialog = dBuilder.create();
			answerDialog.setCancelable(false);
			answerDialog.setView(layout);
			final View decorView = AppHelper.decorViewWithBackground(answerDialog, android.R.color.transparent);
			decorView.postDelayed(new AnswerDialogDismissTask(WriteQuiz.this), answerDelay);
			bNext.setOnClickListener(new NextButtonListener(WriteQuiz.this));
			} else {					
				new Handler().postDelayed(new NextQuestionTask(WriteQuiz.this), answerDelay);
			}
			break;
			
		// Each letter id maps to the button at the same index in letterButtons.
		case R.id.bletter1:
			appendLetter(letterButtons[0]);
			break;
		case R.id.bletter2:
			appendLetter(letterButtons[1]);
			break;
		case R.id.bletter3:
			appendLetter(letterButtons[2]);
			break;
		case R.id.bletter4:
			appendLetter(letterButtons[3]);
			break;
		case R.id.bletter5:
			appendLetter(letterButtons[4]);
			break;
		case R.id.bletter6:
			appendLetter(letterButtons[5]);
			break;
		case R.id.bletter7:
			appendLetter(letterButtons[6]);
			break;
		case R.id.bletter8:
			appendLetter(letterButtons[7]);
			break;
		case R.id.bletter9:
			appendLetter(letterButtons[8]);
			break;
		case R.id.bletter10:
			appendLetter(letterButtons[9]);
			break;
		case R.id.bletter11:
			appendLetter(letterButtons[10]);
			break;
		case R.id.bletter12:
			appendLetter(letterButtons[11]);
			break;
		case R.id.bletter13:
			appendLetter(letterButtons[12]);
			break;
		case R.id.bletter14:
			appendLetter(letterButtons[13]);
			break;
		case R.id.bletter15:
			appendLetter(letterButtons[14]);
			break;
		case R.id.bletter16:
			appendLetter(letterButtons[15]);
			break;
		case R.id.bletter17:
			appendLetter(letterButtons[16]);
			break;
		case R.id.bletter18:
			appendLetter(letterButtons[17]);
			break;
			

		}	
	}

	/**
	 * Adds the tile's letter to typedText, marks the tile used so it cannot be picked twice, and
	 * rewrites every slot from typedText. Each tile works once, so typedText never outgrows the
	 * wordLength visible slots. It relies on resetButtons having set typedText. Example: tapping A
	 * then T fills slots 0 and 1.
	 */
	public final void appendLetter(Button button) {
		typedText = typedText + button.getText();
		button.setEnabled(false);
		button.setBackgroundResource(R.drawable.a_wordguess_g);
		for (int i=0; i<typedText.length(); i++) {
			slotButtons[i].setText(typedText.substring(i, i+1));
		}
	}

	/**
	 * Plays only while soundOn is false, after a delay AppUtils.soundDelay picks from
	 * answersHidden. The runnable rechecks audioActive and soundPool because onPause may release
	 * the pool during the wait, and a 0 id means that sound did not load.
	 */
	public final void playAnswerSound(boolean isCorrect) {
		soundDelay = AppUtils.soundDelay(answersHidden);
		if (!soundOn) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if ((audioActive) && (soundPool != null)) {
						if (isCorrect) {
							if (correctSoundId != 0) {
								soundPool.play(correctSoundId, 1, 1, 0, 0, 1);
							}
						} else {
							if (wrongSoundId != 0) {
								soundPool.play(wrongSoundId, 1, 1, 0, 0, 1);
							}
						}
					}
				}
			}, soundDelay);
		}
	}

	/**
	 * Reads the current question's picture and answer, normalises the answer and splits it into
	 * shuffled one-character tiles. It also appends to wordList and picList and sizes the second
	 * slot row.
	 */
	public final void loadQuestion() {
		skipButton.setEnabled(true);
		clearButton.setEnabled(true);
		if (audioActive) {
			listenButton.setEnabled(true);
		}
		// SAVE IMAGE NAME
		picName = questions.get(questionIndex).get("pc");
		final int imageId = getResources().getIdentifier(picName, "drawable", getPackageName());
		picView.setBackgroundResource(imageId);		
		// LOAD CORRECT ANSWER
		if (!usesPhonetics) {
			// Without phonetics, the answer is the word under the app language key; otherwise it
			// is the ph entry.
			answerText = questions.get(questionIndex).get(appLanguage);
			if (appLanguage.equals("it")) {	// REMOVE THE ARTICLE FOR ITALIAN
				answerText = answerText.replace("(il) ", "");
				answerText = answerText.replace("(la) ", "");
				answerText = answerText.replace("(i) ", "");
				answerText = answerText.replace("(l') ", "");
				answerText = answerText.replace("(gli) ", "");
				answerText = answerText.replace("(le) ", "");
			}
		} else {
			answerText = questions.get(questionIndex).get("ph");
		}
		// Answers over 18 characters lose their spaces and are then cut to 18. Example: 20
		// characters with two spaces become 18, kept whole; with one space they become 19 and the
		// last is dropped. Shorter answers keep their spaces, which become tiles.
		if (answerText.length() > 18) {
			String tempAnswer = "";
			for (int i=0; i<answerText.length(); i++) {
				if (answerText.substring(i, i+1).equals(" ") == false) {
					tempAnswer = tempAnswer + answerText.substring(i, i+1);
				}
			}
			if (tempAnswer.length() > 18) {
				tempAnswer = tempAnswer.substring(0, 18);
			} 
			answerText = tempAnswer;
		}

		// The translation uses the player's language code, not the app language.
		translation = questions.get(questionIndex).get(languageCode);
		// Uppercased after the cut, so the tiles and answerText compare as equal strings.
		answerText = answerText.toUpperCase();
		wordList = wordList + answerText + "\n" + translation + ",,";
		picList = picList + picName + ",,";
		wordLength = answerText.length();
		// LOAD WORD TO LETTER SLOTS (up to 18 fixed length)
		letters = new ArrayList<String>();
		for (int i=0; i<answerText.length(); i++) {
			letters.add(answerText.substring(i, i+1));
		}
		Collections.shuffle(letters);
		// HIDE UNUSED LETTER SLOTS
		if (wordLength > 9) {
			for (int i=9; i<18; i++) {
				slotButtons[i].requestLayout();
				slotButtons[i].getLayoutParams().height = letterHeight;
			}
		} else {
			for (int i=9; i<18; i++) {
				slotButtons[i].requestLayout();
				slotButtons[i].getLayoutParams().height = 0;
			}
		}

	}

	/**
	 * The background spans the whole bar. The filled width comes from AppUtils.progressWidth using
	 * progressPixels, which grows by one progressStep per question.
	 */
	public final void updateScoreBar() {
		scoreBarBackground.setWidth(scoreBarWidth);
		totalText.setWidth(AppUtils.progressWidth(progressPixels, scoreBarWidth, progressMargin));
	}

	@Override
	public void onBackPressed() {
		if (finished == false) {
			final LayoutInflater inflater = getLayoutInflater();
			final View layout = inflater.inflate(R.layout.d_goback, null);
			ImageView iYes = (ImageView)layout.findViewById(R.id.byes);
			ImageView iNo = (ImageView)layout.findViewById(R.id.bno);
			setViewSize(iYes, smallIconSize, smallIconSize);
			setViewSize(iNo, smallIconSize, smallIconSize);
			AlertDialog.Builder builder4 = new AlertDialog.Builder(WriteQuiz.this);
			exitDialog = builder4.create();
			exitDialog.setCancelable(true);
			exitDialog.setView(layout);
			exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			exitDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			exitDialog.show();

			iYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
					exitQuiz(WriteQuiz.this);
					overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
				}
			});

			iNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
				}
			});
						
		} else {
			if (AppUtils.canUseDevMode(setNumber, exitPending, dalvivelMode, getString(R.string.dev_mode))) {
				exitPending = true;
				answerDelay = 300;
				if (adInterstitial != null && adInterstitial.isLoaded()) {
					adInterstitial.show();
				} else {
					onBackPressed();
				}
			} else {
				new Handler().postDelayed(new ExitResetTask(WriteQuiz.this), answerDelay);
			}
		}
	}

	/**
	 * Shows toastText in a non-cancellable dialog obtained through AppHelper.decorViewOf, closing
	 * it after 1000 ms if still showing. Each call replaces toastDialog with a new one.
	 */
	public final void showToast()
	{
		final LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.d_toast, null);
		final TextView tText = (TextView)layout.findViewById(R.id.toast_text); 
		tText.setText(toastText);

		AlertDialog.Builder builder5 = new AlertDialog.Builder(WriteQuiz.this);
		toastDialog = builder5.create();
		toastDialog.setCancelable(false);
		toastDialog.setView(layout);
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		final View decorView = AppHelper.decorViewOf(toastDialog);
		decorView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if ((toastDialog != null) && (toastDialog.isShowing())) {
					toastDialog.dismiss();
				}
			}
		}, 1000);
	}


	@Override
	public void onDestroy() {
		// Dismisses any dialog still on screen so none outlives the activity's window.
		if (answerDialog != null && answerDialog.isShowing()) {answerDialog.dismiss();}
		if (instructionDialog != null && instructionDialog.isShowing()) {instructionDialog.dismiss();}
		if (toastDialog != null && toastDialog.isShowing()) {toastDialog.dismiss();}
		if (exitDialog != null && exitDialog.isShowing()) {exitDialog.dismiss();}
		super.onDestroy();		
	}
	
	@Override
	public void onPause() {
		// Released on every pause. Nulling the field lets the delayed sound runnable skip playback
		// and lets onResume build a fresh pool.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onPause();
	}

}
