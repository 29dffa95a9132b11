/*
 * Runs a spelling quiz. The questions for the current lesson are shuffled, and for each one the
 * letters of the pictured word are shuffled onto up to eighteen buttons; the player taps them to
 * fill the letter cells in order. onCreate sizes views from the screen and loads the first
 * question, and onResume loads sounds for the first eight questions so that soundIds lines up with
 * questionIndex. The Next button scores and logs the typed answer, then posts delayed tasks.
 * advanceProgress grows the progress bar and either loads the next question or ends the quiz once
 * eight are answered.
 */
package com.dalvivel.dalvivel;

import B0.AppUtils;

import E.DialogBuilder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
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
import android.widget.Toast;

import com.google.android.gms.internal.play_billing.H_2;

import d.CustomDialog;

import f0.CourseLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import v1.DelayedTask;
import v1.EdgeToEdgeHelper;
import v1.SoundLoadListener;
import v1.ViewClickListener;

/**
 * Quiz in which the player spells the pictured word by tapping shuffled letter buttons.
 */
public class VCWriteQuiz extends Activity implements View.OnClickListener {

	/**
	 * Questions per round; also the length of soundIds and the limit advanceProgress checks before
	 * loading another question.
	 */
	private static final int QUESTION_COUNT = 8;
	/**
	 * Wait used when posting the post-answer tasks and the end-of-quiz task.
	 */
	private static final long FEEDBACK_DELAY_MS = 1200;

	public ScrollView mScrollView;
	public ImageView  mBackButton;
	public ImageView  mSoundToggle;
	public ImageView  mGsToggle;
	public ImageView  mRomToggle;
	public ImageView  mQuestionImage;
	public ImageView  mResetButton;
	public ImageView  mNextButton;
	public ImageView  mAudioButton;
	public TextView   mProgressView;
	public TextView   mProgressTrack;
	public TextView   mHiddenLabel;

	/**
	 * Index k in both arrays follows mAnswerButtonIds and mLetterViewIds; indexes 0-8 form the
	 * first row and 9-17 the second.
	 */
	public final Button[] mAnswerButtons = new Button[18];
	public final TextView[] mLetterViews = new TextView[18];

	public final int[] mLetterViewIds = {
		2131296734, 2131296744, 2131296745, 2131296746, 2131296747,
		2131296748, 2131296749, 2131296750, 2131296751,
		2131296735, 2131296736, 2131296737, 2131296738,
		2131296739, 2131296740, 2131296741, 2131296742, 2131296743
	};
	/**
	 * onClick maps each of these ids to the button at the same index, so the switch cases must
	 * keep this order.
	 */
	public final int[] mAnswerButtonIds = {
		2131296462, 2131296472, 2131296473, 2131296474, 2131296475,
		2131296476, 2131296477, 2131296478, 2131296479, 2131296463,
		2131296464, 2131296465, 2131296466, 2131296467, 2131296468,
		2131296469, 2131296470, 2131296471
	};

	/**
	 * Raw HashMap entries read by keys such as imageKey, forwardKey, reverseKey, "u" and "a".
	 */
	public ArrayList mQuestionList;
	public String uiLanguage;
	public String defaultLesson;
	public String forwardKey;
	public String reverseKey;
	public String secondaryKey;
	public String imageKey;
	public String partsKey;
	public String lessonExtra;
	public String lessonName;
	public int launchIndex;
	public int questionIndex;
	public int score;
	public String answer;
	public String translation;
	/**
	 * Letters tapped so far, in tap order; Next compares it with answer.
	 */
	public String typedAnswer;
	public String imageName;
	public String resultText;
	public String resultImageName;
	public boolean answeredCorrectly;
	public boolean finished;
	public boolean audioAvailable;
	/**
	 * The letters of answer as one-character strings, shuffled; entry k becomes the label of
	 * answer button k.
	 */
	public ArrayList letters;
	public int answerLength;

	/**
	 * mProgressOffset grows by mProgressStep per answered question, e.g. a 1080 px wide screen
	 * gives step (1080/3)/8 = 45, so eight answers add 360.
	 */
	public int mProgressStep;
	public int mProgressOffset;
	public int mProgressWidth;
	public int mProgressPadding;
	public int mCellWidth;
	public int mLargeSize;
	public int mMediumSize;
	public int mSmallSize;
	public int mLetterHeight;

	public SharedPreferences prefs;
	public SoundPool soundPool;
	public int introSoundId;
	public int outroSoundId;
	public int loadedSounds;
	/**
	 * Entry k is the SoundPool id for shuffled question k, or 0 when that question has no raw
	 * sound.
	 */
	public final int[] soundIds = new int[QUESTION_COUNT];

	public boolean skipIntro;
	public boolean isReversed;
	public boolean darkTheme;
	public boolean romEnabled;
	public boolean largeText;
	public boolean gsEnabled;

	public CustomDialog answerDialog;
	public CustomDialog tipDialog;
	public CustomDialog infoDialog;
	public CustomDialog exitDialog;
	/**
	 * Set when the exit or message dialog opens; while true, showMessageDialog and onBackPressed
	 * open nothing new.
	 */
	public boolean dialogShowing = false;

	/**
	 * Wait before the task posted on Next when gsEnabled is off; the sound toggle replaces it.
	 */
	public long nextDelayMs = 200;

	/**
	 * Each answered or loaded question appends one entry followed by "xz", so entries can be split
	 * on that marker.
	 */
	public String answerLog = "";
	public String wordLog   = "";
	public String imageLog  = "";

	// ── Lifecycle ─────────────────────────────────────────────────────────────

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Preference and question-map keys come from string resources, so the same code reads
		// whichever keys the build defines.
		uiLanguage  = getString(2131820579);
		forwardKey  = getString(2131820586);
		defaultLesson = getString(2131820708);
		imageKey    = getString(2131820723);
		reverseKey  = getString(2131822094);
		isReversed  = H_2.h0(getString(2131822194));
		secondaryKey = getString(2131822096);
		partsKey    = getString(2131822131);

		// Mode 0 is Context.MODE_PRIVATE.
		prefs         = getSharedPreferences("prefs_string", 0);
		skipIntro     = prefs.getBoolean(getString(2131820576), false);
		largeText     = prefs.getBoolean(getString(2131822189), false);
		gsEnabled     = prefs.getBoolean(getString(2131822164), true);
		lessonName    = prefs.getString(getString(2131822172), defaultLesson);
		romEnabled    = prefs.getBoolean(getString(2131822095), false);
		darkTheme     = prefs.getBoolean(getString(2131820704), false);
		prefs.getBoolean("DALVIVEL", false);

		Intent lessonIntent = getIntent();
		Bundle lessonExtras = lessonIntent.getExtras();
		// Without extras, launchIndex stays 0 and lessonExtra stays null, and that null goes to
		// loadGameData as is.
		if (lessonExtras != null) {
			launchIndex = lessonExtras.getInt(partsKey, 0);
			lessonExtra = lessonExtras.getString(getString(2131822132));
		}

		// The "ma" UI language reads a separate game data set.
		String qKey       = uiLanguage.equals("ma") ? "z_games_v1m" : "z_games_v1";
		String jsonString = CourseLoader.loadGameData(this, qKey, lessonExtra);
		mQuestionList = CourseLoader.parseQuestions(this, jsonString, lessonName);
		// Shuffled here, before onResume loads sounds, so soundIds[k] belongs to the question at
		// index k of this order.
		Collections.shuffle(mQuestionList);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int dispH = dm.heightPixels;
		int dispW = dm.widthPixels;
		// Example on 1080x1920: cell 108, large 480, medium 384, small 192, letter height
		// 1920*8/100 = 153 after integer division.
		mCellWidth    = dispW / 10;
		mLargeSize    = dispH / 4;
		mMediumSize   = dispH / 5;
		mSmallSize    = dispH / 10;

		mLetterHeight    = (dispH * 8) / 100;
		mProgressStep    = (dispW / 3) / 8;
		mProgressPadding = H_2.q0(dispW);
		mProgressWidth   = mProgressStep * 8 + mProgressPadding;

		setContentView(2131493062);

		mScrollView     = (ScrollView) findViewById(2131296960);
		mBackButton     = (ImageView)  findViewById(2131296637);
		mGsToggle       = (ImageView)  findViewById(2131296687);
		mRomToggle      = (ImageView)  findViewById(2131296693);
		mSoundToggle    = (ImageView)  findViewById(2131296601);
		mQuestionImage  = (ImageView)  findViewById(2131296661);
		mAudioButton    = (ImageView)  findViewById(2131296390);
		mResetButton    = (ImageView)  findViewById(2131296377);
		mNextButton     = (ImageView)  findViewById(2131296422);

		mSoundToggle.setBackgroundResource(getResources().getIdentifier(H_2.K(skipIntro), "drawable", getPackageName()));
		mGsToggle.setBackgroundResource(getResources().getIdentifier(H_2.K(gsEnabled), "drawable", getPackageName()));

		if (isReversed) {
			String langFlag = (uiLanguage.equals("ar") || uiLanguage.equals("hi") || uiLanguage.equals("ru"))
				? "mi_changelanguage_chs" : "mi_changelanguage_" + uiLanguage;
			mRomToggle.setImageResource(getResources().getIdentifier(langFlag, "drawable", getPackageName()));
			mRomToggle.setBackgroundResource(getResources().getIdentifier(H_2.K(romEnabled), "drawable", getPackageName()));
		} else {
			mRomToggle.setVisibility(4);
		}

		// The container is kept 4 px wider than the progress track.
		RelativeLayout progressLayout = (RelativeLayout) findViewById(2131296934);
		mHiddenLabel   = (TextView) progressLayout.findViewById(2131297075);
		mProgressView  = (TextView) progressLayout.findViewById(2131297102);
		mProgressTrack = (TextView) progressLayout.findViewById(2131297023);

		progressLayout.getLayoutParams().width = mProgressWidth + 4;
		mHiddenLabel.setVisibility(4);
		mProgressTrack.setWidth(mProgressWidth);
		mProgressView.setWidth(H_2.p0(mProgressOffset, mProgressWidth, mProgressPadding));

		if (darkTheme) {
			getWindow().setNavigationBarColor(getResources().getColor(2131099777));
			getWindow().setStatusBarColor(getResources().getColor(2131099777));
			mScrollView.setBackgroundColor(getResources().getColor(2131099777));
		} else {
			getWindow().setNavigationBarColor(getResources().getColor(2131099769));
			getWindow().setStatusBarColor(getResources().getColor(2131099769));
			mScrollView.setBackgroundColor(getResources().getColor(2131099774));
		}

		// requestLayout is called and then the params are changed in place; the pending layout
		// pass uses the new sizes. Letter cells get a fixed width, while answer buttons get only a
		// height.
		for (int k = 0; k < mLetterViewIds.length; k++) {
			mLetterViews[k] = (TextView) findViewById(mLetterViewIds[k]);
			mLetterViews[k].requestLayout();
			mLetterViews[k].getLayoutParams().height = mLetterHeight;
			mLetterViews[k].getLayoutParams().width  = mCellWidth;
		}
		for (int k = 0; k < mAnswerButtonIds.length; k++) {
			mAnswerButtons[k] = (Button) findViewById(mAnswerButtonIds[k]);
			mAnswerButtons[k].requestLayout();
			mAnswerButtons[k].getLayoutParams().height = mLetterHeight;
		}

		mRomToggle.setVisibility(4);

		mQuestionImage.requestLayout();
		mQuestionImage.getLayoutParams().width  = mLargeSize;
		mQuestionImage.getLayoutParams().height = mLargeSize;

		mAudioButton.requestLayout();
		mAudioButton.getLayoutParams().width  = mSmallSize;
		mAudioButton.getLayoutParams().height = mSmallSize;

		mResetButton.requestLayout();
		mResetButton.getLayoutParams().width  = mSmallSize;
		mResetButton.getLayoutParams().height = mSmallSize;

		mNextButton.requestLayout();
		mNextButton.getLayoutParams().width  = mSmallSize;
		mNextButton.getLayoutParams().height = mSmallSize;

		// loadQuestion turns the audio button on only when audioAvailable is set.
		mAudioButton.setEnabled(false);

		// loadQuestion must come first, because resetLetters reads the answerLength and letters it
		// sets.
		loadQuestion();
		resetLetters();

		mBackButton.setOnClickListener(this);
		mGsToggle.setOnClickListener(this);
		mSoundToggle.setOnClickListener(this);
		mRomToggle.setOnClickListener(this);
		mAudioButton.setOnClickListener(this);
		mResetButton.setOnClickListener(this);
		mNextButton.setOnClickListener(this);

		for (int k = 0; k < mAnswerButtons.length; k++) {
			mAnswerButtons[k].setOnClickListener(this);
		}

		// The tip dialog is shown only the first three times.
		prefs = getSharedPreferences("prefs_string", 0);
		String tipPrefKey     = H_2.i0("WW");
		int tipShowCount      = prefs.getInt(tipPrefKey, 0);

		// Stored counts 0, 1 and 2 show the tip; commit writes the increment synchronously, before
		// the dialog appears.
		if (tipShowCount < 3) {
			String tipImageName = H_2.j0("WW", uiLanguage);
			String tipTextName  = H_2.k0("WW", lessonName);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(tipPrefKey, tipShowCount + 1);
			editor.commit();

			View tipView = getLayoutInflater().inflate(2131492907, null);
			RelativeLayout tipBg  = (RelativeLayout) tipView.findViewById(2131296923);
			ImageView tipImg      = (ImageView)      tipView.findViewById(2131296646);
			TextView  txtTip      = (TextView)       tipView.findViewById(2131297041);
			ImageView btnClose    = (ImageView)      tipView.findViewById(2131296381);

			if (darkTheme) {
				tipBg.setBackgroundResource(2131231018);
				txtTip.setBackgroundResource(2131231023);
				txtTip.setTextColor(getResources().getColor(2131099770));
			}
			if (largeText) txtTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

			tipImg.setBackgroundResource(getResources().getIdentifier(tipImageName, "drawable", getPackageName()));
			txtTip.setText(getString(getResources().getIdentifier(tipTextName, "string", getPackageName())));

			tipDialog = new DialogBuilder(this).create();
			tipDialog.setCancelable(false);
			tipDialog.setView(tipView);
			tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			tipDialog.getWindow().getAttributes().windowAnimations = 2131887211;
			tipDialog.show();

			btnClose.setOnClickListener(new ViewClickListener(this, 1));
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// A new pool is built on every resume, because onPause releases the old one.
		soundPool = AppUtils.buildSoundPool(AppUtils.newSoundPoolBuilder(1, 1), 1);
		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 17));

		// Loading is asynchronous; completion is reported to the SoundLoadListener set just above.
		introSoundId = soundPool.load(this, 2131755008, 1);
		outroSoundId = soundPool.load(this, 2131755017, 1);

		for (int k = 0; k < QUESTION_COUNT; k++) {
			// The guard skips indexes past the end of a list with fewer than eight questions.
			// soundIds[k] stays 0 when no raw resource matches, which
			// the audio button treats as "no sound".
			if (k < mQuestionList.size()) {
				HashMap question = (HashMap) mQuestionList.get(k);
				int resId = getResources().getIdentifier((String) question.get("a"), "raw", getPackageName());
				if (resId != 0) {
					int id = soundPool.load(this, resId, 1);
					soundIds[k] = id;
				}
			}
		}

		// The edge-to-edge helper is applied only on API 34 and later.
		if (Build.VERSION.SDK_INT >= 34) {
			EdgeToEdgeHelper.apply(this);
		}
	}

	@Override
	public final void onPause() {
		if (soundPool != null) {
			// Nulling the field lets a repeated pause skip release, and onResume always builds a
			// new pool.
			soundPool.release();
			soundPool = null;
		}
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		// Showing dialogs are dismissed before the activity is destroyed, which avoids
		// leaked-window errors.
		if (answerDialog != null && answerDialog.isShowing()) { answerDialog.dismiss(); }
		if (tipDialog != null && tipDialog.isShowing()) { tipDialog.dismiss(); }
		if (infoDialog != null && infoDialog.isShowing()) { infoDialog.dismiss(); }
		if (exitDialog != null && exitDialog.isShowing()) { exitDialog.dismiss(); }
		super.onDestroy();
	}

	// ── UI refresh ────────────────────────────────────────────────────────────

	public final void loadQuestion() {
		// Re-enables the controls that the Next button disabled.
		mResetButton.setEnabled(true);
		mNextButton.setEnabled(true);
		if (audioAvailable) mAudioButton.setEnabled(true);

		HashMap question = (HashMap) mQuestionList.get(questionIndex);
		imageName = (String) question.get(imageKey);
		mQuestionImage.setBackgroundResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));

		// Reversed mode reads the answer from the other field of the same question map.
		answer = (String) question.get(isReversed ? reverseKey : forwardKey);
		// Only 18 letter cells exist: long answers lose their spaces, then get cut.
		if (answer.length() > 18) {
			// Example: "GOOD MORNING EVERYONE" has 21 chars, becomes 19 without spaces, then is
			// cut to "GOODMORNINGEVERYON" (18).
			answer = answer.replaceAll(" ", "");
			if (answer.length() > 18) answer = answer.substring(0, 18);
		}
		translation = (String) question.get("u");
		// Uppercased after the cut, so the button labels taken from answer and the typed answer
		// share its case.
		answer = answer.toUpperCase();
		resultText = answer + "\n" + translation;

		// Words and images are logged once per loaded question, in load order.
		wordLog  = wordLog  + answer   + "xz";
		imageLog = imageLog + imageName + "xz";

		answerLength = answer.length();
		letters = new ArrayList();
		// Repeated letters are kept, e.g. "BOOK" gives B, O, O, K, so either O button completes
		// the word.
		for (int k = 0; k < answer.length(); k++) {
			letters.add(answer.substring(k, k + 1));
		}
		Collections.shuffle(letters);

		// Cells 9-17 form the second row, shown only for answers longer than 9 letters.
		int k;
		if (answerLength > 9) {
			// Example: a 9-letter answer keeps the second row at height 0, while a 10-letter
			// answer shows it.
			for (k = 9; k < 18; k++) {
				mLetterViews[k].requestLayout();
				mLetterViews[k].getLayoutParams().height = mLetterHeight;
			}
		} else {
			for (k = 9; k < 18; k++) {
				mLetterViews[k].requestLayout();
				mLetterViews[k].getLayoutParams().height = 0;
			}
		}
	}

	public final void resetLetters() {
		// Also runs on the reset button, so the player can start the current word over with the
		// same shuffled labels.
		typedAnswer = "";
		int k;
		for (k = 0; k < mLetterViews.length; k++) {
			// Two spaces act as the empty-cell placeholder.
			mLetterViews[k].setText("  ");
			if (k < answerLength) {
				mLetterViews[k].setVisibility(0);
			} else {
				mLetterViews[k].setVisibility(4);
			}
		}
		for (k = 0; k < mAnswerButtons.length; k++) {
			if (k < answerLength) {
				// Visibility 0 is VISIBLE and 4 is INVISIBLE, so hidden cells and buttons still
				// keep their space in the row.
				mAnswerButtons[k].setVisibility(0);
				mAnswerButtons[k].setEnabled(true);
				mAnswerButtons[k].setBackgroundResource(2131231082);
			} else {
				mAnswerButtons[k].setVisibility(4);
			}
		}
		// letters.size() equals answerLength, so only the visible buttons get labels.
		for (k = 0; k < letters.size(); k++) {
			mAnswerButtons[k].setText((CharSequence) letters.get(k));
		}
	}

	public final void appendLetter(Button btn) {
		// Each button is disabled after one tap, so typedAnswer never grows past answerLength and
		// the cell index below stays in range.
		typedAnswer = typedAnswer + btn.getText();
		btn.setEnabled(false);
		btn.setBackgroundResource(2131231083);
		// All filled cells are rewritten from typedAnswer on each tap.
		for (int k = 0; k < typedAnswer.length(); k++) {
			mLetterViews[k].setText(typedAnswer.substring(k, k + 1));
		}
	}

	public final void savePreference(String key, boolean value) {
		prefs = getSharedPreferences("prefs_string", 0);
		AppUtils.putBoolean(prefs, key, value);
	}

	public final void showMessageDialog(String message) {
		// The guard stops a second message while one is already showing.
		if (!dialogShowing) {
			dialogShowing = true;
			View infoView    = getLayoutInflater().inflate(2131492915, null);
			TextView txtInfo = (TextView) infoView.findViewById(2131297151);
			txtInfo.setText(message);
			infoDialog = new DialogBuilder(this).create();
			infoDialog.setCancelable(false);
			infoDialog.setView(infoView);
			infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			// The object returned by AppUtils.showDialog schedules a DelayedTask with code 0 after
			// 1000 ms.
			AppUtils.showDialog(infoDialog).postDelayed(new DelayedTask(this, 0), 1000);
		}
	}

	public final String buildMessage(String prefix, boolean enabled) {
		// Result looks like "prefix: " followed by the string resource that H_2.o0 names for the
		// lesson and flag.
		return prefix + ": " + getString(getResources().getIdentifier(H_2.o0(lessonName, enabled), "string", getPackageName()));
	}

	/** Moves the progress bar on and shows the next question, or ends the quiz after the last one. */
	public static void advanceProgress(VCWriteQuiz quiz) {
		// The offset grows before the width is set, so the bar includes the question just
		// answered.
		quiz.mProgressOffset += quiz.mProgressStep;
		quiz.mProgressTrack.setWidth(quiz.mProgressWidth);
		quiz.mProgressView.setWidth(H_2.p0(quiz.mProgressOffset, quiz.mProgressWidth, quiz.mProgressPadding));
		// Next has already incremented questionIndex, so after the eighth answer it equals 8 and
		// the quiz ends.
		if (quiz.questionIndex < QUESTION_COUNT) {
			quiz.loadQuestion();
			quiz.resetLetters();
		} else {
			quiz.finished = true;
			// With finished set, onBackPressed skips the exit dialog and posts the closing task.
			quiz.onBackPressed();
		}
	}

	public static void closeQuiz(VCWriteQuiz quiz) {
		// Calls the Activity's own back handling, bypassing the exit dialog in onBackPressed.
		quiz.callSuperBackPressed();
	}

	public static void setViewSize(ImageView view, int height, int width) {
		// Same pattern as onCreate: request a layout, then change the params in place.
		view.requestLayout();
		view.getLayoutParams().height = height;
		view.getLayoutParams().width  = width;
	}

	// ── Navigation ────────────────────────────────────────────────────────────

	@Override
	public final void onBackPressed() {
		// Before the quiz ends, back opens a confirmation dialog with two buttons whose click
		// codes are 3 and 0.
		if (!finished) {
			if (!dialogShowing) {
				dialogShowing = true;
				View exitView          = getLayoutInflater().inflate(2131492903, null);
				RelativeLayout exitBg  = (RelativeLayout) exitView.findViewById(2131296919);
				ImageView btnExit      = (ImageView) exitView.findViewById(2131296393);
				ImageView btnSave      = (ImageView) exitView.findViewById(2131296379);

				if (darkTheme) exitBg.setBackgroundResource(2131231018);

				exitDialog = new DialogBuilder(this).create();
				exitDialog.setCancelable(false);
				exitDialog.setView(exitView);
				exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				exitDialog.getWindow().getAttributes().windowAnimations = 2131887211;
				exitDialog.show();

				btnExit.setOnClickListener(new ViewClickListener(this, 3));
				btnSave.setOnClickListener(new ViewClickListener(this, 0));
			}
		} else {
			new Handler().postDelayed(new DelayedTask(this, 4), FEEDBACK_DELAY_MS);
		}
	}

	/**
	 * A static method cannot call super, so this wrapper exposes the Activity's default back
	 * handling to closeQuiz.
	 */
	private void callSuperBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Button[] btns = mAnswerButtons;
		switch (v.getId()) {
			// Each id maps to the button at the same index in mAnswerButtonIds.
			case 2131296462: appendLetter(btns[0]); break;
			case 2131296472: appendLetter(btns[1]); break;
			case 2131296473: appendLetter(btns[2]); break;
			case 2131296474: appendLetter(btns[3]); break;
			case 2131296475: appendLetter(btns[4]); break;
			case 2131296476: appendLetter(btns[5]); break;
			case 2131296477: appendLetter(btns[6]); break;
			case 2131296478: appendLetter(btns[7]); break;
			case 2131296479: appendLetter(btns[8]); break;
			case 2131296463: appendLetter(btns[9]); break;

			case 2131296464: appendLetter(btns[10]); break;
			case 2131296465: appendLetter(btns[11]); break;
			case 2131296466: appendLetter(btns[12]); break;
			case 2131296467: appendLetter(btns[13]); break;
			case 2131296468: appendLetter(btns[14]); break;
			case 2131296469: appendLetter(btns[15]); break;
			case 2131296470: appendLetter(btns[16]); break;
			case 2131296471: appendLetter(btns[17]); break;

			case 2131296390:
				if (audioAvailable) {
					// questionIndex is below 8 here, because reaching 8 ends the quiz before
					// another question is shown.
					int soundId = soundIds[questionIndex];
					if (soundId != 0) {
						soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
					} else {
						Toast.makeText(getApplicationContext(), getString(2131820674), Toast.LENGTH_LONG).show();
					}
				}
				break;

			case 2131296422:
				answeredCorrectly = false;
				// The index is incremented before feedback, so later tasks and advanceProgress see
				// the next question's index.
				questionIndex++;
				mAudioButton.setEnabled(false);
				mResetButton.setEnabled(false);
				mNextButton.setEnabled(false);

				// Every control is disabled until the next question is loaded, so no more taps or
				// repeat presses count toward this answer.
				for (int k = 0; k < btns.length; k++) {
					btns[k].setEnabled(false);
				}

				// An exact string match is required, e.g. "BOKO" against "BOOK" fails even though
				// it uses the same letters.
				if (typedAnswer.equals(answer)) {
					// Ten points per correct answer, so eight questions give at most 80.
					score += 10;
					resultImageName = "a_bunnysml";
					answerLog = answerLog + answer + "xz";
					answeredCorrectly = true;
				} else {
					resultImageName = "a_bunnysad";
					// An empty answer is logged as one space, so each question still adds a
					// non-empty entry.
					if (typedAnswer.equals("")) typedAnswer = " ";
					answerLog = answerLog + typedAnswer + "xz";
				}

				if (!gsEnabled) {
					new Handler().postDelayed(new DelayedTask(this, 1), nextDelayMs);
				}

				// The feedback dialog is built only when skipIntro is false; it is stored in
				// answerDialog, and this method does not call show on it.
				if (!skipIntro) {
					View feedbackView           = getLayoutInflater().inflate(2131492901, null);
					RelativeLayout feedbackBg   = (RelativeLayout) feedbackView.findViewById(2131296920);
					ImageView feedbackImg        = (ImageView) feedbackView.findViewById(2131296623);
					ImageView letterImg          = (ImageView) feedbackView.findViewById(2131296644);
					TextView txtFeedback         = (TextView) feedbackView.findViewById(2131297084);
					ImageView btnClose           = (ImageView) feedbackView.findViewById(2131296380);

					if (darkTheme) {
						feedbackBg.setBackgroundResource(2131231018);
						feedbackImg.setBackgroundResource(2131231027);
						txtFeedback.setBackgroundResource(2131231023);
						txtFeedback.setTextColor(getResources().getColor(2131099770));
					}
					if (largeText) txtFeedback.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

					// The word image in the feedback view is set to mMediumSize square.
					setViewSize(letterImg, mMediumSize, mMediumSize);

					feedbackImg.setImageResource(getResources().getIdentifier(resultImageName, "drawable", getPackageName()));
					letterImg.setBackgroundResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));
					txtFeedback.setText(resultText);

					answerDialog = new DialogBuilder(this).create();
					answerDialog.setCancelable(false);
					answerDialog.setView(feedbackView);
					answerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

					new Handler().postDelayed(new DelayedTask(this, 3), FEEDBACK_DELAY_MS);
					btnClose.setOnClickListener(new ViewClickListener(this, 2));
				} else {
					new Handler().postDelayed(new DelayedTask(this, 2), FEEDBACK_DELAY_MS);
				}
				break;

			case 2131296637: onBackPressed(); break;
			// Clears the typed letters and re-enables every letter button of the current word.
			case 2131296377: resetLetters(); break;
			case 2131296601: {
				// Each toggle flips its flag, stores it, swaps its icon and shows a short message
				// built from a lesson-specific string.
				skipIntro = !skipIntro;
				savePreference(getString(2131820576), skipIntro);
				mSoundToggle.setBackgroundResource(getResources().getIdentifier(H_2.K(skipIntro), "drawable", getPackageName()));
				showMessageDialog(buildMessage(getString(getResources().getIdentifier("is_sa_" + lessonName, "string", getPackageName())), skipIntro));
				// The sound toggle also changes the delay used on Next when gsEnabled is off.
				nextDelayMs = H_2.r0(skipIntro);
				break;
			}
			case 2131296687: {
				gsEnabled = !gsEnabled;
				savePreference(getString(2131822164), gsEnabled);
				mGsToggle.setBackgroundResource(getResources().getIdentifier(H_2.K(gsEnabled), "drawable", getPackageName()));
				showMessageDialog(buildMessage(getString(getResources().getIdentifier("is_gs_" + lessonName, "string", getPackageName())), gsEnabled));
				break;
			}
			case 2131296693: {
				romEnabled = !romEnabled;
				savePreference(getString(2131822095), romEnabled);
				mRomToggle.setBackgroundResource(getResources().getIdentifier(H_2.K(romEnabled), "drawable", getPackageName()));
				showMessageDialog(buildMessage(getString(getResources().getIdentifier("is_rom_" + lessonName, "string", getPackageName())), romEnabled));
				break;
			}
		}
	}
}
