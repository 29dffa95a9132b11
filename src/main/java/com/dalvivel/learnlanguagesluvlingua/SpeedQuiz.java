/*
 * Runs a timed picture quiz: each question shows a word and four picture buttons, one of them the
 * matching picture, and the player answers as many as possible before a 45-second countdown ends
 * or all MAX_QUESTIONS prepared questions are used. onCreate reads settings from
 * SharedPreferences, builds the question list from the current quiz set, sizes views from the
 * screen dimensions and shows an instructions dialog whose dismiss button starts QuizTimer. Each
 * picture click flows through onClick to answer, which scores it, may play a sound and then calls
 * either nextQuestion or finishRound. finishRound updates the per-set score string and a rolling
 * list of five recent scores, computes the totals, and then shows the result dialog or hands over
 * to interstitialAd. The SoundPool is built in onResume and released in onPause, and onDestroy
 * dismisses open dialogs and cancels the timer.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import b.b.c.g;

import c.b.b.a.a.i;
import app.base.util.common.AppUtils;
import app.base.helper.common.AppHelper;
import app.quiz.listener.SpeedQuizAdListener;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * The activity is its own click listener: onCreate registers it on the back, sound and four
 * picture buttons, and onClick dispatches by view id, while dialog buttons get their own anonymous
 * listeners.
 */
public class SpeedQuiz extends Activity implements OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView further down, because Android
		// refuses window features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);			//Hides title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);		//Hides the notifications bar
		
		appLanguage = getString(R.string.app_language);
		phoneticsFlag = AppUtils.b0(getString(R.string.uses_phonetics));

		setNoKey = getString(R.string.intent_key_set_no);		//Key for sending the index of the quiz set to QuizIntro
		prefsKeySoundOff = getString(R.string.sp_key_sound_off);

		// All saved settings and scores live in the private "prefs_string" file; onClick and
		// finishRound read and write the same file through prefs.
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		rightToLeftFlag = prefs.getBoolean(getString(R.string.sp_keyro), false);		//Right to left languages: default false
		soundOff = prefs.getBoolean(prefsKeySoundOff, false);
		languageCode = prefs.getString(getString(R.string.sp_keylang), "en");//get the language code
		largeLayoutFlag = prefs.getBoolean(getString(R.string.sp_lgelayout), false);		//Large layout: default false
		// devMode widens which sets the next-set button may open in showResultDialog, and it is
		// passed to the AppUtils checks used for the ad set-up and display.
		devMode = prefs.getBoolean("DALVIVEL", false);

		int languageIndex = AppUtils.q0(languageCode);
		quizType = prefs.getString(getString(R.string.key_qt), "sq"); //The type of quiz: "sq" or "sqr"
		scoresKey = AppHelper.v("scores_").append(quizType).toString();
		// The rightToLeftFlag read from prefs above is replaced here by the quiz type: "sq" gives
		// true and any other type, such as "sqr", gives false. Within this class the flag only
		// feeds the AppUtils.a0 call that sets the question text size.
		if (quizType.equals("sq")) {
			rightToLeftFlag = true;
		} else {
			rightToLeftFlag = false;
		}
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras, or without the key, quizSetIndex stays 0, the first set.
			quizSetIndex = extras.getInt(setNoKey, 0);
		}

		ArrayList<HashMap<String,String>> theme = AppUtils.O(this, "menu_quiz_sets");		//Get the name of the next quiz
		int themeSize = theme.size();
		// The last set has no successor, so nextSetIndex stays on it: with 24 sets, index 23 gives
		// next index 23, while index 5 gives 6.
		if (quizSetIndex < themeSize - 1 ) {
			nextSetIndex = quizSetIndex + 1;
		} else {
			nextSetIndex = quizSetIndex;
		}
		// The name comes from the column keyed by languageCode, with a marker character appended
		// for the next-set button label.
		nextSetName = theme.get(nextSetIndex).get(languageCode) + " \u2023";

		// Each returned map must carry the word under appLanguage, "pc" and, when phonetics are
		// used, "ph"; the list needs at least four entries because each question reads positions 0
		// to 3.
		ArrayList<HashMap<String,String>> wordArray = AppUtils.P(this, AppUtils.v(quizSetIndex, languageIndex), getResources().getStringArray(R.array.quiz_x)[quizSetIndex]);

		questions = new ArrayList<>();
		// All MAX_QUESTIONS questions are built up front and reused on replay. Each one reshuffles
		// the whole list, so position 0 is the right answer and positions 1 to 3 are three
		// distractors from other list entries, while the same word can come up again in later
		// questions.
		for (int i = 0; i < MAX_QUESTIONS; i++) {
			Collections.shuffle(wordArray);		//Randomly choose words
			HashMap<String, String> map = new HashMap<>();
			map.put("q", wordArray.get(0).get(appLanguage));		//The word in the app's language
			if (phoneticsFlag) {
				map.put("r", wordArray.get(0).get("ph"));			//The phonetic transcription
			}
			map.put("pc", wordArray.get(0).get("pc")); 			//The picture with code
			map.put("w1", wordArray.get(1).get("pc")); 			//First wrong picture
			map.put("w2", wordArray.get(2).get("pc")); 			//Second wrong picture
			map.put("w3", wordArray.get(3).get("pc")); 			//Third wrong picture
			questions.add(map);
		}

		//Set up interstitial ad
		if (AppUtils.s0(quizSetIndex, devMode, getString(R.string.dev_mode))) {
			// interstitialAd is only assigned on this branch and otherwise stays null, which
			// finishRound checks before using it.
			interstitialAd = new i(this);
			interstitialAd.d("ca-app-pub-" + getString(R.string.i_speedq));

			interstitialAd.c(new SpeedQuizAdListener(this));
			AppHelper.z(interstitialAd);
		}

		//Get and set sizes----------------------------------------------------------------------------------------
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Every size below is in raw pixels derived from the screen. For a 1080 x 1920 display:
		// columnWidth 270, iconSize 135, picSize 384, smallIconSize 96, buttonHeight 192,
		// timerSize 288, spacing 45 and barHeight 131.
		int displayHeight = metrics.heightPixels;
		int displayWidth = metrics.widthPixels;
		columnWidth = displayWidth/4;

		iconSize = displayWidth/8;
		// Large layouts use a fifth of the width for the exit dialog's yes and no icons (216 px on
		// a 1080-wide screen) instead of a quarter (270 px).
		dialogIconSize = largeLayoutFlag ? displayWidth/5 : columnWidth;
		picSize = displayHeight/5;
		// Multiplying before dividing keeps integer precision: 1920 * 5 / 100 gives 96.
		smallIconSize = displayHeight * 5 / 100;
		buttonHeight = displayHeight/10;
		timerSize = displayHeight * 15 / 100;
		spacing = displayWidth/24;
		barHeight = iconSize - 4;

		sideMargin = AppUtils.l0(displayWidth);
		// With spacing 45 the bar is sideMargin + 360 pixels wide.
		barWidth = sideMargin + spacing*8;

		//Set up the display
		setContentView(R.layout.quiz_speed);

		//Define control variables----------------------------------------------------------------------------------------
		//Top row
		goBackButton = (ImageView) findViewById(R.id.iGoBack);
		soundButton = (ImageView) findViewById(R.id.iSound);
		topText = (TextView) findViewById(R.id.tTop);
		TextView centerText = (TextView) findViewById(R.id.tCenter);
		
		//Timer and word
		timerIcon = (ImageView) findViewById(R.id.iTimer);
		timerText = (TextView) findViewById(R.id.tTimer);
		wordText = (TextView) findViewById(R.id.tWord);

		//Choice buttons
		choice1Button = (ImageView) findViewById(R.id.bPic1);		
		choice2Button = (ImageView) findViewById(R.id.bPic2);		
		choice3Button = (ImageView) findViewById(R.id.bPic3);		
		choice4Button = (ImageView) findViewById(R.id.bPic4);		
		choice4Button = (ImageView) findViewById(R.id.bPic4);
		
		centerText.setVisibility(View.INVISIBLE);

		//Update elements for the first question------------------------------------------------------

		setImageSize(goBackButton, iconSize, iconSize);
		setImageSize(soundButton, iconSize, iconSize);
		// getIdentifier looks the drawable up by the name AppUtils.w returns for the current sound
		// setting; an unknown name gives 0, which leaves the button without a background.
		soundButton.setBackgroundResource(getResources().getIdentifier(AppUtils.w(soundOff), "drawable", getPackageName()));
		//Setup score bar------------------------------------------------------------------------------
		RelativeLayout scoreBarContainer = (RelativeLayout) findViewById(R.id.rScoreBar);

		scoreText = (TextView) scoreBarContainer.findViewById(R.id.tScoreText);		//The score shown inside the score bar
		totalText = (TextView) scoreBarContainer.findViewById(R.id.tTotal);				//The total shown inside the score bar
		scoreBkgdText = (TextView) scoreBarContainer.findViewById(R.id.tBkgd);		//The background shown inside the score bar

		// The container is 4 pixels wider than barWidth, and its height iconSize is 4 more than
		// barHeight, so the inner bar views fit inside it with that slack in each direction.
		scoreBarContainer.getLayoutParams().width = barWidth + 4;
		scoreBarContainer.getLayoutParams().height = iconSize;			
		totalText.setHeight(barHeight);		
		scoreBkgdText.setHeight(barHeight);		

		if (largeLayoutFlag) {
			scoreText.setTextSize(32);		
		}
		// correctCount is still 0 here, so the bar starts at 0.
		updateScoreBar();
		//End score bar----------------------------------------------------------------------------------------
		
		setTextHeight(topText, 16);
		setImageSize(timerIcon, timerSize, timerSize);
		timerText.requestLayout();
		timerText.getLayoutParams().height = timerSize;		
		timerText.getLayoutParams().width = timerSize;
		// "45" is QUIZ_DURATION in seconds, shown until the timer's first tick replaces it.
		timerText.setText("45");		

		setTextHeight(wordText, picSize);
		setImageSize(choice1Button, picSize, picSize);
		setImageSize(choice2Button, picSize, picSize);
		setImageSize(choice3Button, picSize, picSize);
		setImageSize(choice4Button, picSize, picSize);
		
		wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppUtils.a0(phoneticsFlag, rightToLeftFlag, largeLayoutFlag));

		// questionIndex is still 0, so the first question is laid out now; the timer does not run
		// until the instructions dialog is dismissed.
		nextQuestion();
		
		//Set listeners-----------------------------------------------------------------------------------------
		goBackButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		choice1Button.setOnClickListener(this);
		choice2Button.setOnClickListener(this);
		choice3Button.setOnClickListener(this);
		choice4Button.setOnClickListener(this);
		
		//Set up and show the instructions dialog--------------------------------------------------------------------------
		g.a_2 builder = new g.a_2(SpeedQuiz.this);
		View layoutInst = getLayoutInflater().inflate(R.layout.d_inst_text, null);
		RelativeLayout rDialog = (RelativeLayout) layoutInst.findViewById(R.id.rLayout);
		ImageView instImage = (ImageView) layoutInst.findViewById(R.id.iInst);
		TextView instText = (TextView) layoutInst.findViewById(R.id.tInst);
		ImageView dismissbutton = (ImageView) layoutInst.findViewById(R.id.iDismiss);
		instImage.setBackgroundResource(R.drawable.a_inst_course_p);
		instText.setText(getString(getResources().getIdentifier(AppHelper.v("inst_speedquiz_").append(languageCode).toString(), "string", getPackageName())));

		instructionDialog = builder.a();
		// A non-cancelable dialog ignores the back key and outside taps, so its dismiss button,
		// which starts the timer, is the only way into the quiz.
		instructionDialog.setCancelable(false);
		AlertController instController = instructionDialog.d;
		instController.h = layoutInst;
		instController.i = 0;
		instController.n = false;
		// A transparent window background leaves only the inflated layout visible.
		instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;			//Sets the animation for the dialog
		instructionDialog.show();

		//Handle clicks on the button to dismiss the dialog----------------------------------------------------------------------------------------------------
		dismissbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				instructionDialog.dismiss();
				// Clearing timeUp and creating a fresh QuizTimer keeps answer from ending the
				// round at once; the timer ticks once a second for QUIZ_DURATION.
				timeUp = false;
				countDownTimer = new QuizTimer(QUIZ_DURATION, 1000);
				countDownTimer.start();
			}
		});
		
	}

	@Override
	public void onResume() {
		// The SoundPool is rebuilt and all four samples reloaded on every resume, because onPause
		// releases it and sets it to null.
		super.onResume();
		//--------------------------------------------------------------------------------------------------------------------------
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// Before Lollipop the pool is built with the older constructor, allowing one stream on
			// the music stream, so a new sound cuts off one still playing.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					// loaded becomes true on the first load-complete callback for any of the four
					// samples, whatever its status; playAnswerSound waits for it, showResultDialog
					// does not.
					loaded = true;
				}
			});
			loadSounds();

		} else {

			soundPool = AppHelper.m(AppHelper.b(1, 1), 1);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					loaded = true;
				}
			});
			loadSounds();
		}
	}

	//Go to the next question----------------------------------------------------------------------------------------------------------
	public final void nextQuestion() {

		//Get the choices for this question
		String correctWordWithCode = questions.get(questionIndex).get("pc");				//Correct answer
		// stripSpaces removes every space from the "pc" value so it can be used as a drawable
		// name; for example "x y" becomes "xy".
		correctWord = stripSpaces(correctWordWithCode);
		String wrongWordWithCode1 = questions.get(questionIndex).get("w1");										//This is a wrong answer
		String wrongWord1 = stripSpaces(wrongWordWithCode1);
		String wrongWordWithCode2 = questions.get(questionIndex).get("w2");										//This is a wrong answer
		String wrongWord2 = stripSpaces(wrongWordWithCode2);
		String wrongWordWithCode3 = questions.get(questionIndex).get("w3");										//This is a wrong answer
		String wrongWord3 = stripSpaces(wrongWordWithCode3);

		//Set up the choices-------------------------------------------------------------------------------------------------------------
		//There are four choices, randomly choose one of them to place the correct answer. For example: if choice is 2, check below and you'll 
		//see that the correct answer will be placed at the second position.

		int choice  = new Random().nextInt(4) + 1;

		// correctChoice keeps the 1-based slot that answer compares the clicked button against.
		correctChoice = choice;

		// The three wrong pictures are rotated through the remaining slots, so every arrangement
		// uses each distractor exactly once.
		if (choice == 1) {
			setChoices(correctWord, wrongWord1, wrongWord2, wrongWord3);
		} else if (choice == 2) {
			setChoices(wrongWord3 , correctWord, wrongWord1, wrongWord2);
		} else if (choice == 3) {
			setChoices(wrongWord2, wrongWord3, correctWord, wrongWord1);
		} else {
			setChoices(wrongWord1, wrongWord2, wrongWord3, correctWord);
		}

		// Type "sq" shows only the word; other types add the "r" entry on a second line, which
		// exists only when phoneticsFlag was set while the questions were built.
		if (quizType.equals("sq")) {
			wordText.setText(questions.get(questionIndex).get("q"));						//Question text
		} else {
			wordText.setText(questions.get(questionIndex).get("q")
					+ "\n" + questions.get(questionIndex).get("r"));
		}

		// answer disables the buttons on each click, and this re-enables them once the new
		// pictures are set.
		setChoicesEnabled(true);
	}

	//Set the choices with pictures-----------------------------------------------------------------------------------------------------------------------
	public final void setChoices(String choice1, String choice2, String choice3, String choice4)
	{
		// Each picture is resolved by drawable name at run time; a name with no matching drawable
		// yields id 0 and leaves that button without a background.
		choice1Button.setBackgroundResource(getResources().getIdentifier(choice1, "drawable", getPackageName()));
		choice2Button.setBackgroundResource(getResources().getIdentifier(choice2, "drawable", getPackageName()));
		choice3Button.setBackgroundResource(getResources().getIdentifier(choice3, "drawable", getPackageName()));
		choice4Button.setBackgroundResource(getResources().getIdentifier(choice4, "drawable", getPackageName()));
		// Only the slot number in correctChoice decides right or wrong; answer does not compare
		// these stored names.
		choice1Image = choice1;
		choice2Image = choice2;
		choice3Image = choice3;
		choice4Image = choice4;

	}

	//Update score bar----------------------------------------------------------------------------------------------------------------------
	public final void updateScoreBar()
	{

		// Both bar views are set to the full barWidth on every call, so only scoreText changes,
		// showing correctCount.
		scoreBkgdText.setWidth(barWidth);
		totalText.setWidth(barWidth);
		scoreText.setText(String.valueOf(correctCount));

	}

	//Handle clicks on choices-------------------------------------------------------------------------------------------------------
	@Override
	public void onClick(View src) {
		// choice stays 0 only for unknown ids, and that case returns before answer is reached.
		int choice = 0;

		//Determine which answer was chosen
		switch (src.getId()) {
		case R.id.iGoBack:
			onBackPressed();
			return;
		case R.id.iSound:
			// The new soundOff value is saved to prefs under prefsKeySoundOff, the button image is
			// re-resolved from it, and the toast text is looked up by a name built from it and
			// languageCode.
			soundOff = AppUtils.t0(soundOff);

			soundToastText = getString(getResources().getIdentifier(AppUtils.n0(soundOff, languageCode), "string", getPackageName()));
			prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
			AppHelper.y(prefs, prefsKeySoundOff, soundOff);
			soundButton.setBackgroundResource(getResources().getIdentifier(AppUtils.w(soundOff), "drawable", getPackageName()));

			// The top-row buttons stay disabled until the delayed Runnable below dismisses the
			// toast 500 ms later, so repeated taps cannot stack toast dialogs.
			setNavEnabled(false);
			g.a_2 builderToast = new g.a_2(this);
			View layoutToast = getLayoutInflater().inflate(R.layout.d_toast, null);
			TextView toastText = (TextView) layoutToast.findViewById(R.id.toast_text);
			toastText.setText(soundToastText);

			toastDialog = builderToast.a();
			toastDialog.setCancelable(false);
			AlertController toastController = toastDialog.d;
			toastController.h = layoutToast;
			toastController.i = 0;
			toastController.n = false;
			toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

			AppHelper.x(toastDialog).postDelayed(new Runnable(){
				public void run() {
					toastDialog.dismiss();
					setNavEnabled(true);
				}
			}, 500);
			return;
		case R.id.bPic1:
			// ONE to FOUR match the 1-based slots stored in correctChoice by nextQuestion.
			choice = ONE;
			break;
		case R.id.bPic2:
			choice = TWO;
			break;
		case R.id.bPic3:
			choice = THREE;
			break;
		case R.id.bPic4:
			choice = FOUR;
			break;
		default:
			return;
		}

		answer(choice);
	}

	public final void setNavEnabled(boolean enabled) {
		goBackButton.setEnabled(enabled);
		soundButton.setEnabled(enabled);
	}

	//When the user clicks an answer
	public final void answer(int choice) {
		// Disabling first means a second tap before the next question is set up is ignored.
		setChoicesEnabled(false);
		// The index advances before the check below, so after the 200th answer it equals
		// MAX_QUESTIONS and the round ends.
		questionIndex++;

		if (choice == correctChoice) {
			correctCount++;
			playAnswerSound(true);
		} else {
			playAnswerSound(false);
		}

		updateScoreBar();

		// A round also ends on a click made after the timer has set timeUp.
		if (questionIndex < MAX_QUESTIONS && !timeUp) {
			nextQuestion();
		} else {
			setChoicesEnabled(false);
			// Cancelling stops QuizTimer.onFinish from calling finishRound a second time for the
			// same round.
			countDownTimer.cancel();
			finishRound();
		}
	}

	//Player finished round, show dialog
	public final void finishRound() {
		// score is the number of right answers; bonusPoints is reset so a replay does not carry
		// the previous round's bonus.
		score = correctCount;
		bonusPoints = 0;
		// The string holds one comma-separated score per quiz set of this type, indexed by
		// quizSetIndex; with nothing saved it is "0".
		String scores = prefs.getString(scoresKey, "0");			//Saved scores of all quiz sets of this quiz type
		// A round with no right answers leaves the saved set scores untouched and earns no bonus.
		if (score > 0) {
			if (scores.length() > 0) {
				String[] scoresArray = scores.split(",");
				int scoresArrayLength = scoresArray.length;
				// A bonus is only possible when the saved list already has an entry for this set;
				// an unparsable entry counts as 0.
				if (scoresArrayLength > quizSetIndex) {
					String oldScoreStr = scoresArray[quizSetIndex];
					int oldScore;
					try {
						oldScore = Integer.parseInt(oldScoreStr);
					} catch (NumberFormatException e) {
						oldScore = 0;
					}
					// Points are given only for beating the saved entry, 10 per extra answer:
					// saved 12 and new 15 give 30 bonus points, while a new 10 gives none.
					int bonus = score - oldScore;
					if (bonus > 0) {
						bonusPoints = 10 * bonus;
					}
				}
			}
			// The string returned by AppUtils.e is what gets stored; commit writes it
			// synchronously before the totals below are read back.
			scores = AppUtils.e(scores, score, quizSetIndex);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(scoresKey, scores);
			editor.commit();
		}

		//Save last score
		String fiveScoresKey = getString(R.string.sp_fivescores);					//Key for SharedPreferences
		int[] fiveScores = new int[5];
		String fiveScoresValue = "0,0,0,0,0";
		fiveScoresValue = prefs.getString(fiveScoresKey, fiveScoresValue);
		// The stored value must split into at least five parts, since positions 1 to 4 are read.
		String[] fiveScoresValueArray = fiveScoresValue.split(",");

		//If no earlier scores are saved
		if (parseIntOrZero(fiveScoresValueArray[1]) == 0
				&& parseIntOrZero(fiveScoresValueArray[2]) == 0
				&& parseIntOrZero(fiveScoresValueArray[3]) == 0
				&& parseIntOrZero(fiveScoresValueArray[4]) == 0) {
			// When positions 1 to 4 are all zero, as with the default "0,0,0,0,0", fixed values
			// 10, 20, 30 and 40 fill the first four slots, so a first round scoring 6 stores
			// "10,20,30,40,6".
			fiveScores[0] = 10;
			fiveScores[1] = 20;
			fiveScores[2] = 30;
			fiveScores[3] = 40;
		} else {
			// Otherwise the list rolls by one: the oldest entry is dropped and positions 1 to 4
			// move to 0 to 3, so "5,8,12,7,9" with a new score of 11 becomes "8,12,7,9,11".
			for (int i = 0; i < 4; i++) {
				int score;
				String scoreStr = fiveScoresValueArray[i + 1];
				try {
					score = Integer.parseInt(scoreStr);
				} catch (NumberFormatException e) {
					score = 0;
				}
				fiveScores[i] = score;
			}
		}

		// The loop's local score is out of scope here, so this is the field holding this round's
		// result.
		fiveScores[4] = score;

		fiveScoresValue = fiveScores[0] + "," + fiveScores[1] + "," + fiveScores[2] + "," + fiveScores[3] + "," + fiveScores[4];
		AppHelper.w(prefs, fiveScoresKey, fiveScoresValue);

		// finished makes onBackPressed leave at once instead of asking for confirmation.
		finished = true;

		int sqSum = sumScores(prefs.getString("scores_sq", "0"));
		int sqrSum = sumScores(prefs.getString("scores_sqr", "0"));
		// Sums every set score of both quiz types and multiplies by 10; "12,15" for "sq" and "8"
		// for "sqr" give (27 + 8) * 10 = 350.
		totalScore = (sqSum + sqrSum) * 10;

		if (AppUtils.r0(quizSetIndex, adShown, devMode, getString(R.string.dev_mode))) {
			// adShown is set whenever AppUtils.r0 accepts, even if the ad object is missing and
			// the dialog is shown directly; replay clears it.
			adShown = true;
			if (interstitialAd != null && interstitialAd.a()) {
				// On this path finishRound itself does not call showResultDialog.
				interstitialAd.f();
			} else {
				showResultDialog();
			}
		} else {
			showResultDialog();
		}
	}

	//Enable or disable the choice buttons
	public final void setChoicesEnabled(boolean choicesEnabled) {
		choice1Button.setEnabled(choicesEnabled);
		choice2Button.setEnabled(choicesEnabled);
		choice3Button.setEnabled(choicesEnabled);
		choice4Button.setEnabled(choicesEnabled);
	}

	public final void showResultDialog() {
		// The dialog and the end sound come 600 ms after finishRound, posted through a Handler
		// bound to the calling thread's looper.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// soundPool is null after onPause, so no end sound plays then; scores under 10 get
				// the defeat sound, 10 or more the win sound.
				if (!soundOff && soundPool != null) {
					if (score < 10) {
						if (defeatSoundId != 0) {
							soundPool.play(defeatSoundId, 1, 1, 0, 0, 1);
						}
					} else {
						if (winSoundId != 0) {
							soundPool.play(winSoundId, 1, 1, 0, 0, 1);
						}
					}
				}

				//Show the results dialog--------------------------------------------------------------------------------------------------
				//Inflate the layout
				g.a_2 builder = new g.a_2(SpeedQuiz.this);
				View layoutInst = getLayoutInflater().inflate(R.layout.d_mquiz_a, null);

				//Get controls
				final TextView tAchievementText = (TextView) layoutInst.findViewById(R.id.tAchievementText);
				ImageView iAchievement = (ImageView) layoutInst.findViewById(R.id.iAchievement);
				TextView tAchievementLabel = (TextView) layoutInst.findViewById(R.id.tAchievementLabel);
				TextView tLevel = (TextView) layoutInst.findViewById(R.id.tLevel);
				ImageView iLevelIcon = (ImageView) layoutInst.findViewById(R.id.iLevelIcon);
				ImageView iLevelInc = (ImageView) layoutInst.findViewById(R.id.iLevelInc);
				TextView tPoints = (TextView) layoutInst.findViewById(R.id.tPoints);
				ImageView iPointsIcon = (ImageView) layoutInst.findViewById(R.id.iPointsIcon);
				TextView tPointsInc = (TextView) layoutInst.findViewById(R.id.tPointsInc);
				TextView tScore = (TextView) layoutInst.findViewById(R.id.tScore);
				ImageView iScoreIcon = (ImageView) layoutInst.findViewById(R.id.iScoreIcon);
				ImageView iScorePrize = (ImageView) layoutInst.findViewById(R.id.iScorePrize);
				ImageView bMenu = (ImageView) layoutInst.findViewById(R.id.bMenu);
				ImageView bReplay = (ImageView) layoutInst.findViewById(R.id.bReplay);
				Button bNextSet = (Button) layoutInst.findViewById(R.id.bNextSet);

				bReplay.setImageResource(R.drawable.mi_replay);

				// These sizes reuse the pixel values from onCreate; the achievement texts are only
				// 8 pixels high.
				setViewHeight(SpeedQuiz.this, tAchievementText, 8);
				setImageSize(iAchievement, timerSize, timerSize);
				setViewHeight(SpeedQuiz.this, tAchievementLabel, 8);

				setViewSize(SpeedQuiz.this, tLevel, smallIconSize, columnWidth);
				setImageSize(iLevelIcon, smallIconSize, smallIconSize);
				setImageSize(iLevelInc, smallIconSize, smallIconSize);

				setViewSize(SpeedQuiz.this, tPoints, smallIconSize, columnWidth);
				setImageSize(iPointsIcon, smallIconSize, smallIconSize);
				tPointsInc.requestLayout();
				tPointsInc.getLayoutParams().height = smallIconSize;

				setViewSize(SpeedQuiz.this, tScore, smallIconSize, columnWidth);
				setImageSize(iScoreIcon, smallIconSize, smallIconSize);
				setImageSize(iScorePrize, smallIconSize, smallIconSize);

				setImageSize(bMenu, buttonHeight, buttonHeight);
				setImageSize(bReplay, buttonHeight, buttonHeight);
				bNextSet.requestLayout();
				bNextSet.getLayoutParams().height = buttonHeight;

				//Set final views
				if (correctCount < 10) {
					iAchievement.setImageResource(getResources().getIdentifier("i_bunnysad", "drawable", getPackageName()));
				} else {
					iAchievement.setImageResource(getResources().getIdentifier("i_bunnysml", "drawable", getPackageName()));
				}
				tAchievementLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);

				tLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				// Level is totalScore over 100, rounded down, so 350 points show level 3.
				tLevel.setText(String.valueOf((totalScore/100)));	//Player's level

				iLevelInc.setBackgroundResource(getResources().getIdentifier("a_increase", "drawable", getPackageName()));

				tPoints.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				tPoints.setText(String.valueOf(totalScore));

				tPointsInc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

				// Without a bonus the increase text keeps whatever the layout defines.
				if (bonusPoints > 0) {
					tPointsInc.setText(AppHelper.v("+").append(bonusPoints).toString());
				}

				tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				tScore.setText(String.valueOf(score));

				// Prize tiers by this round's score: 1-4 grapes, 5-9 strawberry, 10-14 silver cup,
				// 15-19 gold cup, 20-24 red gem, 25-34 green gem, 35-44 pink gem, 45-199 turquoise
				// gem; 0 and 200, the highest score MAX_QUESTIONS allows, both get
				// "a_prize_empty100".
				String prizeStr = "";
				if (score != 0) {
					if (score < 5) {
						prizeStr = "a_prize_grapes";
					} else if (score < 10) {
						prizeStr = "a_prize_strawberry";
					} else if (score < 15) {
						prizeStr = "a_prize_silvercup";
					} else if (score < 20) {
						prizeStr = "a_prize_goldcup";
					} else if (score < 25) {
						prizeStr = "a_prize_gemred";
					} else if (score < 35) {
						prizeStr = "a_prize_gemgreen";
					} else if (score < 45) {
						prizeStr = "a_prize_gempink";
					} else if (score < 200) {
						prizeStr = "a_prize_gemturq";
					} else {
						prizeStr = "a_prize_empty100";
					}
				} else {
					prizeStr = "a_prize_empty100";
				}
				iScorePrize.setBackgroundResource(getResources().getIdentifier(prizeStr, "drawable", getPackageName()));

				bNextSet.setText(nextSetName);

				//Show the dialog
				resultDialog = builder.a();
				resultDialog.setCancelable(false);
				AlertController resultController = resultDialog.d;
				resultController.h = layoutInst;
				resultController.i = 0;
				resultController.n = false;
				resultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				resultDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;			//Sets the animation for the dialog
				resultDialog.show();

				//Listeners
				bMenu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Since finished is true, onBackPressed leaves the activity directly.
						resultDialog.dismiss();
						onBackPressed();
					}
				});

				bReplay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Replay reuses the same question list from the start and restores the
						// per-round state that finishRound and answer changed; score and
						// bonusPoints are recomputed by the next finishRound.
						resultDialog.dismiss();
						correctCount = 0;
						updateScoreBar();
						questionIndex = 0;
						nextQuestion();
						finished = false;
						adShown = false;
						timeUp = false;
						setChoicesEnabled(true);
						countDownTimer = new QuizTimer(QUIZ_DURATION, 1000);
						countDownTimer.start();
					}
				});

				// The next-set button only appears for 11 or more right answers; otherwise it is
				// removed from the layout.
				if (score > 10) {
					bNextSet.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The next set opens in dev mode, for indexes below 12, or below 24
							// when appLanguage is "en" or "ko"; index 15, for example, opens with
							// "en" but takes the else branch with any other language.
							if (devMode
									|| nextSetIndex < 12
									|| (nextSetIndex < 24 && (appLanguage.equals("en") || appLanguage.equals("ko")))
									) {
								resultDialog.dismiss();
								Intent intent = new Intent(SpeedQuiz.this, QuizIntro.class);
								intent.putExtra(setNoKey, nextSetIndex);
								startActivity(intent);
								overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
								// finish() removes this round from the back stack, so returning
								// from QuizIntro does not land here.
								finish();
							} else {
								resultDialog.dismiss();
								// The "IAP_POPUP_ON" key is passed with true to AppHelper.y before
								// leaving through onBackPressed, which exits directly because
								// finished is true.
								AppHelper.y(prefs, "IAP_POPUP_ON", true);
								onBackPressed();
							}
						}
					});
				} else {
					bNextSet.setVisibility(View.GONE);
				}
			}
		}, 600);
	}


	@Override
	public void onBackPressed() {
		if (!finished) {
			// While the round is running, back asks for confirmation; disabling the top-row
			// buttons keeps them from opening more dialogs meanwhile. The timer keeps counting
			// under the dialog.
			setNavEnabled(false);
			//Save a reference to the dialog to dismiss it from within the listeners
			g.a_2 builder = new g.a_2(SpeedQuiz.this);
			View layout = getLayoutInflater().inflate(R.layout.d_goback, null);
			ImageView byes = (ImageView) layout.findViewById(R.id.byes);
			ImageView bno = (ImageView) layout.findViewById(R.id.bno);
			//Sizes
			setImageSize(byes, dialogIconSize, dialogIconSize);
			setImageSize(bno, dialogIconSize, dialogIconSize);
			//Show the dialog
			exitDialog = builder.a();
			exitDialog.setCancelable(false);
			AlertController exitController = exitDialog.d;
			exitController.h = layout;
			exitController.i = 0;
			exitController.n = false;
			exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			exitDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			exitDialog.show();
			//Listeners
			byes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					exitDialog.dismiss();
					// setButtonsEnabled has the same effect as setNavEnabled.
					setButtonsEnabled(SpeedQuiz.this, true);
					// Calling the superclass directly finishes the activity without re-entering
					// this override, which would show the dialog again.
					SpeedQuiz.super.onBackPressed();
					overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
				}
			});
			bno.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
					setButtonsEnabled(SpeedQuiz.this, true);
				}
			});
		} else if (finished) {
			super.onBackPressed();
			overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	/**
	 * Static counterpart of setNavEnabled that works on a given instance, used from the exit
	 * dialog's listeners.
	 */
	public static void setButtonsEnabled(SpeedQuiz mSpeedQuiz, boolean enabled) {
		mSpeedQuiz.goBackButton.setEnabled(enabled);
		mSpeedQuiz.soundButton.setEnabled(enabled);
	}

	/**
	 * Arguments are height then width, in pixels; the view must already have layout params, as
	 * views inflated from a layout do.
	 */
	public final void setImageSize(ImageView iv, int height, int width) {
		iv.requestLayout();
		iv.getLayoutParams().height = height;
		iv.getLayoutParams().width = width;
	}

	/**
	 * Same height-then-width order as setImageSize, for text views.
	 */
	public static void setViewSize(SpeedQuiz mSpeedQuiz, TextView view, int height, int width) {
		view.requestLayout();
		view.getLayoutParams().height = height;
		view.getLayoutParams().width = width;
	}

	/**
	 * Sets only the height in pixels; the width stays as the layout defines it.
	 */
	public final void setTextHeight(TextView tv, int height) {
		tv.requestLayout();
		tv.getLayoutParams().height = height;
	}

	public static void setViewHeight(SpeedQuiz mSpeedQuiz, TextView view, int height) {
		view.requestLayout();
		view.getLayoutParams().height = height;
	}

	/**
	 * Counts down the round; when it finishes it ends the round the same way answer does when the
	 * questions run out.
	 */
	public class QuizTimer extends CountDownTimer {
		public QuizTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// timeUp is set first, so a click handled afterwards ends the round instead of showing
			// another question.
			timeUp = true;
			setChoicesEnabled(false);
			countDownTimer.cancel();
			finishRound();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down, so 44,600 ms left shows 44.
			int timeLeft = (int)(millisUntilFinished/1000L);
			timerText.setText(String.valueOf(timeLeft));
		}
	}
	
	public final void loadSounds() {
		// SoundPool.load returns the sample id that play needs; the ids stay 0 until loadSounds
		// runs, and both players skip a 0 id.
		correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
		wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
		winSoundId = soundPool.load(this, R.raw.a_win, 1);
		defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
	}

	public final void playAnswerSound(boolean correct) {
		// play is called with full volume on both channels, priority 0, no loop and normal rate.
		if (!soundOff && loaded && soundPool != null) {
			if (correct) {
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

	public final String stripSpaces(String strWithCode) {
		// Walks the string one character at a time and keeps each one that is not a space, so
		// other whitespace such as tabs stays; a null argument throws NullPointerException at
		// length().
		String str = "";
		for (int i = 0; i < strWithCode.length(); i++) {
			if (!strWithCode.substring(i, i + 1).equals(" ")) {
				str = AppHelper.v(str).append(strWithCode.substring(i,  i + 1)).toString();
			}
		}
		return str;
	}

	public final int sumScores(String scoreStr) {
		int sum = 0;
		// A list like "12,x,8" sums its parsable parts to 20; a single value such as "7" is parsed
		// whole, and an empty or unparsable string gives 0.
		if (scoreStr.contains(",")) {
			String[] scoresArray = scoreStr.split(",");
			for (int i = 0; i < scoresArray.length; i++) {
				int scoreInt = 0;
				String scoreIntStr= scoresArray[i];
				try {
					scoreInt = Integer.parseInt(scoreIntStr);
				} catch (NumberFormatException e) {
					scoreInt = 0;
				}
				sum += scoreInt;
			}
		} else {
			int scoreInt = 0;
			try {
				scoreInt = Integer.parseInt(scoreStr);
			} catch (NumberFormatException e) {
				scoreInt = 0;
			}
			sum += scoreInt;
		}
		return sum;
	}

	public final int parseIntOrZero(String intStr) {
		int intValue;
		try {
			// Integer.parseInt throws NumberFormatException for null, empty and non-numeric input
			// alike, so all of these return 0.
			intValue = Integer.parseInt(intStr);
		} catch (NumberFormatException e) {
			intValue = 0;
		}
		return intValue;
	}

	@Override
	public void onPause() {
		// Releasing frees the loaded samples; setting the field to null lets playAnswerSound and
		// the end-of-round sound skip playing until onResume builds a new pool.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Dismissing any dialog still showing avoids a leaked window when the activity is
		// destroyed.
		if (resultDialog != null && resultDialog.isShowing()) {
			resultDialog.dismiss();
		}
		if (instructionDialog != null && instructionDialog.isShowing()) {
			instructionDialog.dismiss();
		}
		if (toastDialog != null && toastDialog.isShowing()) {
			toastDialog.dismiss();
		}
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		// Cancelling the timer keeps onFinish from calling finishRound and building a dialog after
		// destruction.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Matches the "45" shown in onCreate before the first tick.
	 */
	private static final int QUIZ_DURATION = 45000;		//milliseconds

	/**
	 * Built once in onCreate with MAX_QUESTIONS entries, each map holding "q", "pc", "w1" to "w3"
	 * and, with phonetics, "r".
	 */
	public ArrayList<HashMap<String, String>> questions;

	public int quizSetIndex;		//Index of this quiz set
	public int nextSetIndex;
	public String nextSetName;

	public boolean rightToLeftFlag, largeLayoutFlag, soundOff, phoneticsFlag;

	/**
	 * Position in questions of the next question to show, from 0 up to MAX_QUESTIONS.
	 */
	public int questionIndex;
	public int correctCount;
	public int score;
	public int bonusPoints;
	/**
	 * Ten times the sum of every saved set score across both quiz types; the level shown is this
	 * divided by 100.
	 */
	public long totalScore;

	public int correctChoice;				//Index of the correct answer 1-4

	public int columnWidth, barHeight, iconSize, sideMargin, barWidth, picSize, smallIconSize, 
	buttonHeight, timerSize, spacing, dialogIconSize;//In pixels

	public g toastDialog, resultDialog, exitDialog;

	public g instructionDialog;

	/**
	 * Sample ids from SoundPool.load; 0 means not loaded, and such an id is never played.
	 */
	public int correctSoundId, wrongSoundId, winSoundId, defeatSoundId;
	public boolean loaded;
	public SoundPool soundPool; 

	//Control variables--------------------------------------
	public ImageView goBackButton, soundButton;
	public TextView topText;//Top row
	public TextView wordText;//The question word
	public ImageView timerIcon;
	public TextView timerText;
	public ImageView choice1Button,  choice2Button, choice3Button, choice4Button;
	public String choice1Image = "", choice2Image = "", choice3Image = "", choice4Image = "";//The images for the choices

	public QuizTimer countDownTimer;

	//Score bar
	public TextView scoreText, totalText, scoreBkgdText;

	//--------------------------------------
	public String soundToastText;

	//Keys for saved stuff
	public String prefsKeySoundOff;			//Used for saving the "sound off" setting
	public String languageCode;

	public SharedPreferences prefs;

	public String correctWord;					//The correct answer

	/**
	 * Set by QuizTimer.onFinish and cleared whenever a new timer is started.
	 */
	public boolean timeUp;

	//System variables
	public String scoresKey, setNoKey;
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;
	public static final int FOUR = 4;
	
	/**
	 * Both the number of questions built in onCreate and the answer count at which a round ends.
	 */
	public static final int MAX_QUESTIONS = 200;
	public String quizType;

	/**
	 * Cleared on replay, so the check in finishRound runs afresh each round.
	 */
	public boolean adShown;

	/**
	 * finished switches onBackPressed between confirmation and direct exit.
	 */
	public boolean finished, devMode;

	public String appLanguage;

	/**
	 * Stays null unless the set-up check in onCreate succeeds.
	 */
	public i interstitialAd;
}
