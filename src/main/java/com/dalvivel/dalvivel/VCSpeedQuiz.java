/*
 * Runs a four-choice picture quiz in which the player matches each written prompt to one of four
 * images. onCreate reads preferences and intent extras, loads an item pool through CourseLoader,
 * and builds 200 questions from it. It then sizes the views from the screen metrics, shows the
 * first question and opens an intro dialog. Taps reach onClick, which passes choices to
 * onAnswerSelected; that method scores the answer, may play a sound, and either calls nextQuestion
 * or finishGame. finishGame stores scores and calls onBackPressed, which behaves differently once
 * finished is set. The SoundPool is built in onResume and released in onPause, so it only exists
 * while the activity is in the foreground.
 */
package com.dalvivel.dalvivel;

import helpers.AppUtils;

import scoring.ScoreCodec;

import ui.DialogBuilder;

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
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.H_2;

import dialog.CustomDialog;

import content.CourseLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import components.SoundLoadListener;
import components.EdgeToEdgeHelper;
import components.SpeedQuizClickListener;
import components.SpeedQuizRunnable;
import components.SpeedQuizTimer;

/**
 * One onClick handles the back button, both toggles and all four choice images, dispatching on
 * view id.
 */
public class VCSpeedQuiz extends Activity implements View.OnClickListener
{
	/**
	 * Filled in onCreate with exactly 200 maps, each holding "q", optionally "r", the answerKey
	 * entry and "w1" to "w3"; nextQuestion reads the entry at index answeredCount.
	 */
	public ArrayList questions;
	/**
	 * Shuffled in place once per built question, and entries 0 to 3 are read each time, so it must
	 * hold at least four items.
	 */
	public ArrayList questionPool;
	/**
	 * Set by nextQuestion and read by showQuestion, so showQuestion must not run before the first
	 * nextQuestion.
	 */
	public HashMap currentQuestion;
	/**
	 * Cancelled both when the game ends in onAnswerSelected and in onDestroy, where it is
	 * null-checked first.
	 */
	public SpeedQuizTimer countdownTimer;
	public CustomDialog pauseDialog, introDialog, infoDialog, exitDialog;

	public RelativeLayout rootLayout;
	public ImageView choiceImage1, choiceImage2, choiceImage3, choiceImage4;
	public ImageView backButton, soundToggle, romanizationToggle, timerIcon;
	public TextView questionText, hintText, scoreText, rightLabel, leftLabel, timerText, feedbackText;

	public SharedPreferences prefs;
	public SoundPool soundPool;
	public int correctSoundId, wrongSoundId, extraSoundId1, extraSoundId2;

	public int difficulty = 0;
	public int score = 0;
	public boolean finished = false;
	public boolean hasTranslation = false;
	public boolean largeText = false;
	public boolean hasSoundEffects;
	public boolean romanizationOn = false;
	public boolean soundMuted;
	public boolean darkTheme = false;
	/**
	 * Set true before the message dialog or the exit dialog is built. While it is true,
	 * showMessageDialog and the non-finished branch of onBackPressed return without opening
	 * another dialog.
	 */
	public boolean dialogShowing = false;
	public boolean lastAnswerCorrect = false;

	public int correctChoice = 0;// position (1-4) of the correct answer
	public int buttonSize = 0;
	public int smallSpacing = 0;
	public int mediumSpacing = 0;
	public int timerSize = 0;
	public int unitWidth = 0;// 1/24 of the screen width
	public int contentWidth = 0;// 8 units plus an extra width
	public int quarterWidth = 0;// 1/4 of the screen width
	public int startLevel = 0;// used by intent
	public int answeredCount = 0;// 1st question (0), 2nd (1) ...
	public int quizMode = 0;// 4 loads the questions by animation name
	public int bonusPoints = 0;
	public int penaltyCount = 0;
	/**
	 * Computed in finishGame as ten times the sum of the numbers stored under "scores_sq" and
	 * "scores_sqr".
	 */
	public long totalScore;

	public String dataFileName;
	public String languageCode;
	public String questionKey;
	public String defaultRomanization;
	public String answerKey;
	public String translationKey;
	public String romanizationName;
	public String animationName;
	public String correctWord;
	
	/**
	 * While true, showFeedback ignores new text, so only one "+1" or "-1" popup is shown at a
	 * time.
	 */
	public boolean scorePopupVisible = false;
	public boolean endlessMode = false;


	/**
	 * Static entry that reaches Activity.onBackPressed through superOnBackPressed, skipping this
	 * class's override and its exit dialog.
	 */
	public static void closeQuiz(VCSpeedQuiz quiz)
	{
		quiz.superOnBackPressed();
	}//end static method closeQuiz


	public static void closeQuizDirectly(VCSpeedQuiz quiz)
	{
		quiz.superOnBackPressed();
	}//end static method closeQuizDirectly


	/**
	 * Removes only the space character, not tabs or other whitespace, by copying every other
	 * one-character substring, e.g. "ice cream" becomes "icecream". A null argument throws
	 * NullPointerException at s.length().
	 */
	public static String removeSpaces(String s)
	{
	String temp = "";

	for(int i = 0; i < s.length(); i++)
	{
	// CHECKING FOR THE BLANK SPACE...
	if(!(s.substring(i,i+1).equals((" "))) )
			temp += (s.substring(i, i + 1));
	}
	return temp;
	}//end method removeSpaces


	/**
	 * Sums comma-separated integers and counts any part that fails to parse as 0, e.g. "3,x,5"
	 * gives 8. Without a comma the whole string is parsed, so "7" gives 7 and "abc" gives 0.
	 */
	public static int parseScoreSum(String scoreString)
	{
		int sum = 0;

		if(scoreString.contains(","))
		{
			String[] parts = scoreString.split(",");
			
			for(int i = 0; i < parts.length; i++)
			{
				int value = 0;
				
				try
				{
					value = Integer.parseInt(parts[i]);
				}
				catch(NumberFormatException e)
				{
					value = 0;
				}
				
				sum += value;
			}
		}
		else
		{
			try
			{
				sum = Integer.parseInt(scoreString);
			}
			catch(NumberFormatException e)
			{
				sum = 0;
			}
		}
		
		return sum;
	}//end static method parseScoreSum


	public final void showQuestion()
	{
		// With romanizationOn true only the prompt is shown; otherwise the "r" value is appended
		// on a second line.
		if(romanizationOn)
			questionText.setText((String) currentQuestion.get("q"));
		else
			questionText.setText((String) currentQuestion.get("q")+"\n"+(String) currentQuestion.get("r"));
	}//end method showQuestion


	/**
	 * Disabled at the start of onAnswerSelected so a second tap cannot score the same question
	 * twice; nextQuestion re-enables them.
	 */
	public final void setChoicesEnabled(boolean enabled)
	{
		choiceImage1.setEnabled(enabled);
		choiceImage2.setEnabled(enabled);
		choiceImage3.setEnabled(enabled);
		choiceImage4.setEnabled(enabled);
	}//end method setChoicesEnabled


	/**
	 * Shows the popup and schedules SpeedQuizRunnable with code 1 on a new Handler one second
	 * later; scorePopupVisible stays true until something resets it.
	 */
	public final void showFeedback(String text)
	{
		if(!scorePopupVisible)
		{
			feedbackText.setText(text);
			feedbackText.setVisibility(View.VISIBLE);
			scorePopupVisible = true;
			Handler handler = new Handler();
			handler.postDelayed(new SpeedQuizRunnable(this, 1), 1000);
		}
	}//end method showFeedback


	/**
	 * Both side labels are set to the computed contentWidth before the number is written, so the
	 * score row keeps its width whatever the digit count.
	 */
	public final void updateScoreDisplay()
	{
		leftLabel.setWidth(contentWidth);
		rightLabel.setWidth(contentWidth);
		scoreText.setText(String.valueOf(score));
	}//end method updateScoreDisplay


	/**
	 * Builds a non-cancelable dialog with a transparent window background around the inflated
	 * message layout. The Handler returned by AppUtils.showAndGetHandler then schedules
	 * SpeedQuizRunnable with code 0 one second later.
	 */
	public final void showMessageDialog(String message)
	{
		if(dialogShowing)
			return;
		
		dialogShowing = true;
		
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_message, null);
		TextView messageView = (TextView) dialogView.findViewById(R.id.message_textview);
		messageView.setText(message);
		
		DialogBuilder builder = new DialogBuilder(this);
		infoDialog = builder.create();
		infoDialog.setCancelable(false);
		infoDialog.setView(dialogView);
		infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		AppUtils.showAndGetHandler(infoDialog).postDelayed(new SpeedQuizRunnable(this, 0), 1000);
	}//end method showMessageDialog


	/**
	 * The layout params are changed in place after requestLayout; the new height and width apply
	 * when the queued layout pass runs.
	 */
	public static void resizeImageView(ImageView view, int height, int width)
	{
		view.requestLayout();
		view.getLayoutParams().height = height;
		view.getLayoutParams().width = width;
	}//end static method resizeImageView


	public static void resizeTextView(VCSpeedQuiz activity, TextView view, int height, int width)
	{
		view.requestLayout();
		view.getLayoutParams().height = height;
		view.getLayoutParams().width = width;
	}//end static method resizeTextView


	public static void setTextHeight(TextView view, int height)
	{
		view.requestLayout();
		view.getLayoutParams().height = height;
	}//end static method setTextHeight


	/**
	 * The status text is a string resource whose name comes from H_2.o0 given romanizationName and
	 * the flag. The result is label, colon, space, status.
	 */
	public final String buildToggleMessage(String label, boolean enabled)
	{
		String status = getString(getResources().getIdentifier(H_2.o0(romanizationName, enabled), "string", this.getPackageName()));
		String line1 = AppUtils.concat(label, ": ");
		return line1 + status;
	}//end method buildToggleMessage


	/**
	 * A correct choice adds one. A wrong choice subtracts one only while score is above 10, e.g.
	 * 11 becomes 10, but at 10 a wrong answer changes nothing and shows no popup. A sound plays
	 * only when the game is not muted, hasSoundEffects is true and the pool exists, and sound ids
	 * of 0 are skipped.
	 */
	public final void onAnswerSelected(int choice)
	{
		lastAnswerCorrect = false;
		setChoicesEnabled(false);
		answeredCount++;
		
		if(choice == correctChoice)
		{
			score++;
			showFeedback("+1");
			lastAnswerCorrect = true;
		}
		else if(score > 10)
		{
			score--;
			showFeedback("-1");
		}
		
		if(!soundMuted && hasSoundEffects && soundPool != null)
		{
			if(lastAnswerCorrect)
			{
				if(correctSoundId != 0)
					soundPool.play(correctSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
			}
			else
			{
				if(wrongSoundId != 0)
					soundPool.play(wrongSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
			}
		}

		// Matches the 200 questions built in onCreate. After the 200th answer answeredCount is
		// 200, so the else branch runs and nextQuestion never reads past the last index.
		int totalQuestions = 200;
		updateScoreDisplay();
		
		// When endlessMode is true the else branch is taken on every answer, whatever the count.
		if(answeredCount < totalQuestions && !endlessMode)
		{
			nextQuestion();
		}
		else
		{
			// Choices stay disabled and the timer is cancelled before finishGame writes the
			// results.
			setChoicesEnabled(false);
			countdownTimer.cancel();
			finishGame();
		}
	}//end method onAnswerSelected


	/**
	 * Picks a random slot from 1 to 4 for the correct word and rotates the three wrong words
	 * through the other slots. For example, correctChoice 2 gives w3, correct, w1, w2.
	 * onAnswerSelected later compares the tapped slot against correctChoice.
	 */
	public final void nextQuestion()
	{
		currentQuestion = (HashMap) questions.get(answeredCount);
		// Spaces are removed because each word is used as a drawable resource name in
		// setChoiceImages.
		correctWord = removeSpaces((String) currentQuestion.get(answerKey));
		String w1 = removeSpaces((String) currentQuestion.get("w1"));
		String w2 = removeSpaces((String) currentQuestion.get("w2"));
		String w3 = removeSpaces((String) currentQuestion.get("w3"));
		
		Random random = new Random();
		correctChoice = random.nextInt(4) + 1;
		
		if(correctChoice == 1)
			setChoiceImages(correctWord, w1, w2, w3);
		else if(correctChoice == 2)
			setChoiceImages(w3, correctWord, w1, w2);
		else if(correctChoice == 3)
			setChoiceImages(w2, w3, correctWord, w1);
		else
			setChoiceImages(w1, w2, w3, correctWord);
			
		showQuestion();
		setChoicesEnabled(true);
	}//end method nextQuestion


	/**
	 * Each word is looked up as a drawable name in this package. getIdentifier returns 0 for an
	 * unknown name, and setBackgroundResource(0) clears the background.
	 */
	public final void setChoiceImages(String word1, String word2, String word3, String word4)
	{
		choiceImage1.setBackgroundResource(getResources().getIdentifier(word1, "drawable", this.getPackageName()));
		choiceImage2.setBackgroundResource(getResources().getIdentifier(word2, "drawable", this.getPackageName()));
		choiceImage3.setBackgroundResource(getResources().getIdentifier(word3, "drawable", this.getPackageName()));
		choiceImage4.setBackgroundResource(getResources().getIdentifier(word4, "drawable", this.getPackageName()));
	}//end method setChoiceImages


	/**
	 * Reads five comma-separated fields, with "0,0,0,0,0" when the key is absent; the string must
	 * have at least five fields. Fields 1 to 4 are checked, and field 0 is never read. If all four
	 * are zero (unparsable counts as zero) the defaults 10, 20, 30, 40 are used; otherwise fields
	 * 1 to 4 are copied into slots 0 to 3. For example, "7,12,0,0,5" gives 12, 0, 0, 5. Slot 4
	 * always gets the current score.
	 */
	private int[] getStoredThresholds(String prefKey)
	{
		int[] thresholds = new int[5];
		String stored = prefs.getString(prefKey, "0,0,0,0,0");
		String[] parts = stored.split(",");
		boolean allZero = true;
		
		for(int i = 1; i < 5; i++)
		{
			int value = 0;
			
			try
			{
				value = Integer.parseInt(parts[i]);
			}
			catch(NumberFormatException e)
			{
				value = 0;
			}
			
			if(value != 0)
			{
				allZero = false;
				break;
			}
		}
		
		if(allZero)
		{
			thresholds[0] = 10;
			thresholds[1] = 20;
			thresholds[2] = 30;
			thresholds[3] = 40;
		}
		else
		{
			for(int i = 0; i < 4; i++)
			{
				int value = 0;
				
				try
				{
					value = Integer.parseInt(parts[i + 1]);
				}
				catch(NumberFormatException e)
				{
					value = 0;
				}
				
				thresholds[i] = value;
			}
		}
		
		thresholds[4] = score;
		return thresholds;
	}//end method getStoredThresholds


	public final void finishGame()
	{
		// Only positive scores are compared with the stored value for animationName.
		if(score > 0)
		{
			String storedScores = prefs.getString("SCORES_SQ_V3", "0");
			String key = animationName;
			
			String[] board = storedScores.split(",");
			
			int oldScore = ScoreCodec.getScore(key, board);
			int delta = score - oldScore;
			
			// A new best is saved through ScoreCodec and rewarded with ten points per point of
			// improvement, e.g. an old 12 and a new 15 give bonusPoints 30. An equal or lower
			// score leaves the board untouched.
			if(delta > 0)
			{
				bonusPoints = delta * 10;
				String updated = ScoreCodec.putScore(key, board, score);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("SCORES_SQ_V3", updated);
				// commit writes synchronously, so the stored value is in place before the next
				// reads below.
				editor.commit();
			}
		}
		
		String prefKey = getString(2131822166);
		int[] thresholds = getStoredThresholds(prefKey);
		thresholds[4] = score;
		
		// Written back as five comma-separated numbers in the same layout getStoredThresholds
		// parses.
		String updatedThresholds = thresholds[0] + "," + thresholds[1] + "," + thresholds[2] + "," + thresholds[3] + "," + thresholds[4];
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(prefKey, updatedThresholds);
		editor.commit();
		
		int localScores = parseScoreSum(prefs.getString("scores_sq", "0"));
		int roundScores = parseScoreSum(prefs.getString("scores_sqr", "0"));
		// Example: "3,4" and "5" give (7 + 5) * 10 = 120.
		totalScore = (roundScores + localScores) * 10;
		
		// finished must be set before onBackPressed is called, or the exit dialog would open
		// instead of the finished branch running.
		finished = true;
		backButton.setEnabled(false);
		soundToggle.setEnabled(false);
		onBackPressed();
	}//end method finishGame


	/**
	 * Once finished, schedules SpeedQuizRunnable with code 2 after 600 ms. Before that it opens a
	 * single non-cancelable exit dialog whose two buttons get SpeedQuizClickListener codes 1 and
	 * 2.
	 */
	@Override
	public final void onBackPressed()
	{
		if (finished)
		{
			final int delay = 600;
			new Handler().postDelayed(new SpeedQuizRunnable(this, 2), delay);
		}
		else
		{
			if (!dialogShowing)
			{
				dialogShowing = true;
				LayoutInflater inflater = this.getLayoutInflater();
				View layout = inflater.inflate(R.layout.dialog_back, null);
				RelativeLayout frame = (RelativeLayout) layout.findViewById(R.id.dialog_back_framelayout);
				ImageView yesBtn = (ImageView) layout.findViewById(R.id.back_next_imageview);
				ImageView noBtn = (ImageView) layout.findViewById(R.id.back_back_imageview);
				if (darkTheme)
				{
					frame.setBackgroundResource(R.drawable.rect_pink_rounded);
				}
				DialogBuilder dialogBuilder = new DialogBuilder(this);
				exitDialog = dialogBuilder.create();
				exitDialog.setCancelable(false);
				exitDialog.setView(layout);
				exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				exitDialog.getWindow().getAttributes().windowAnimations = R.style.AnimationActivityDialog;
				exitDialog.show();

				// The buttons belong to the inflated layout, so their listeners work even though
				// they are attached after show.
				yesBtn.setOnClickListener(new SpeedQuizClickListener(this, 1));
				noBtn.setOnClickListener(new SpeedQuizClickListener(this, 2));
			}
		}
	}// end onback function


	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.sq_back_imageview:
				onBackPressed();
				break;
			case R.id.sq_sound_imageview:
				// Flips the mute flag, saves it, swaps the icon chosen by H_2.K, and shows a
				// message built from the "is_gs_" string for the current romanization name.
				soundMuted = !soundMuted;
				// The preferences are fetched again from the same "prefs_string" file used in
				// onCreate, with mode 0, which is MODE_PRIVATE.
				prefs = this.getSharedPreferences("prefs_string", 0);
				AppUtils.putBoolean(prefs, getString(R.string.pref_go_sound), soundMuted);

				soundToggle.setBackgroundResource(this.getResources().getIdentifier(H_2.K(soundMuted), "drawable", this.getPackageName()));
				showMessageDialog(buildToggleMessage(getString(getResources().getIdentifier("is_gs_" + romanizationName, "string", this.getPackageName())), soundMuted));
				break;
			case R.id.sq_romanji_imageview:
				// The toggle only acts when the course has translations; otherwise the view was
				// made invisible in onCreate.
				if (hasTranslation)
				{
					romanizationOn = !romanizationOn;
					prefs = this.getSharedPreferences("prefs_string", 0);
					AppUtils.putBoolean(prefs, getString(R.string.pref_romanize), romanizationOn);
					
					romanizationToggle.setBackgroundResource(this.getResources().getIdentifier(H_2.K(romanizationOn), "drawable", this.getPackageName()));
					showMessageDialog(buildToggleMessage(getString(getResources().getIdentifier("is_rom_" + romanizationName, "string", this.getPackageName())), romanizationOn));
					showQuestion();
					// The size is recomputed because the prompt now has one or two lines; the unit
					// 1 is COMPLEX_UNIT_DIP.
					questionText.setTextSize(1, CourseLoader.questionTextSize(largeText, hasTranslation, romanizationOn));
				}
				break;
			case R.id.sq_choice_imageview1:
				onAnswerSelected(1);
				break;
			case R.id.sq_choice_imageview2:
				onAnswerSelected(2);
				break;
			case R.id.sq_choice_imageview3:
				onAnswerSelected(3);
				break;
			case R.id.sq_choice_imageview4:
				onAnswerSelected(4);
				break;
			default:
				break;
		}
	}//end method onClick


	/**
	 * Order matters here: preferences and extras decide which items load, the questions must exist
	 * before nextQuestion, and the views must be found before they are sized or filled.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		languageCode = getString(2131820579);
		questionKey = getString(2131820586);
		defaultRomanization = getString(2131820708);
		answerKey = getString(2131820723);
		translationKey = getString(2131822094);
		hasTranslation = H_2.h0(getString(2131822194));
		prefs = this.getSharedPreferences("prefs_string", 0);
		largeText = prefs.getBoolean(getString(2131822189), false);
		soundMuted = prefs.getBoolean(getString(2131822164), true);
		romanizationName = prefs.getString(getString(2131822172), defaultRomanization);
		romanizationOn = prefs.getBoolean(getString(2131822095), false);
		darkTheme = prefs.getBoolean(getString(2131820704), false);
		prefs.getBoolean("DALVIVEL", false);
		difficulty = prefs.getInt("DIFFICULTY_SPEEDQUIZ", 0);
		prefs.getString(getString(2131821925), "SpeedQuiz");
		prefs.getString(getString(2131821926), "sq1");
		// Difficulty overrides the saved romanization preference. Only difficulty 0 with
		// translations leaves romanizationOn false; every other case sets it true.
		if (difficulty == 0 && hasTranslation)
		{
			romanizationOn = false;
		}
		else
		{
			romanizationOn = true;
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			extras.getInt(getString(2131820719), 0);
			// Without extras the defaults are level 1, animation "ani1" and mode 0.
			startLevel = extras.getInt(getString(2131821958), 1);
			score = extras.getInt(getString(2131822096), 0);
			animationName = extras.getString(getString(2131822132), "ani1");
			quizMode = extras.getInt(getString(2131822195), 0);
			extras.getInt(getString(2131822131), 0);
		}
		else
		{
			ScoreCodec.gameName("SQ", quizMode, difficulty);
			startLevel = 1;
			animationName = "ani1";
			quizMode = 0;
		}

		// The language code "ma" selects a different games data file from all other languages.
		if (languageCode.equals("ma"))
		{
			dataFileName = "z_games_v3b";
		}
		else
		{
			dataFileName = "z_games_v3";
		}
		
		// Mode 4 loads items by animation name; every other mode loads them by level.
		if(quizMode == 4)
			questionPool = CourseLoader.prepareItems(this, CourseLoader.loadByAnimation(this, dataFileName, animationName), romanizationName, hasTranslation);
		else
			questionPool = CourseLoader.prepareItems(this, CourseLoader.loadByLevel(startLevel, this, dataFileName), romanizationName, hasTranslation);
		
		questions = new ArrayList<>();
		// Each question reshuffles the whole pool and takes item 0 as the answer and items 1 to 3
		// as wrong choices. Choices within a question are therefore distinct pool entries, while
		// the same item can recur across questions. Mode 0 also shuffles the three wrong words.
		for(int i = 0; i < 200; i++)
		{
			Collections.shuffle(questionPool);
			HashMap question = new HashMap<>();
			question.put("q", (String)((HashMap)questionPool.get(0)).get(questionKey));
			if(hasTranslation)
				question.put("r", (String)((HashMap)questionPool.get(0)).get(translationKey));
			question.put(answerKey, (String)((HashMap)questionPool.get(0)).get(answerKey));
			
			if(quizMode == 0)
			{
				ArrayList choices = new ArrayList<>();
				choices.add((String)((HashMap)questionPool.get(1)).get(answerKey));
				choices.add((String)((HashMap)questionPool.get(2)).get(answerKey));
				choices.add((String)((HashMap)questionPool.get(3)).get(answerKey));
				Collections.shuffle(choices);
				question.put("w1", (String)choices.get(0));
				question.put("w2", (String)choices.get(1));
				question.put("w3", (String)choices.get(2));
			}
			else
			{
				question.put("w1", (String)((HashMap)questionPool.get(1)).get(answerKey));
				question.put("w2", (String)((HashMap)questionPool.get(2)).get(answerKey));
				question.put("w3", (String)((HashMap)questionPool.get(3)).get(answerKey));
			}
			questions.add(question);
		}
		// Example for 1080 by 1920 pixels: quarterWidth 270, buttonSize 384, smallSpacing 96,
		// mediumSpacing 192, timerSize 288, and unitWidth 1080 / 3 / 8 = 45. contentWidth is
		// H_2.q0(1080) plus 360.
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		quarterWidth = width / 4;
		buttonSize = height * 1 / 5;
		smallSpacing = height * 5 / 100;
		mediumSpacing = height * 10 / 100;
		timerSize = height * 15 / 100;
		unitWidth = width / 3;
		unitWidth = unitWidth / 8;
		int kerningWidth = H_2.q0(width);
		contentWidth = kerningWidth + unitWidth * 8;
		setContentView(R.layout.activity_vc_speedquiz);
		rootLayout = (RelativeLayout) this.findViewById(R.id.sq_main_layout);
		backButton = (ImageView) this.findViewById(R.id.sq_back_imageview);
		soundToggle = (ImageView) this.findViewById(R.id.sq_sound_imageview);
		romanizationToggle = (ImageView) this.findViewById(R.id.sq_romanji_imageview);
		feedbackText = (TextView) this.findViewById(R.id.sq_score_textview);
		hintText = (TextView) this.findViewById(R.id.sq_hint_textview);
		timerIcon = (ImageView) this.findViewById(R.id.sq_timer_imageview);
		timerText = (TextView) this.findViewById(R.id.sq_timer_textview);
		questionText = (TextView) this.findViewById(R.id.sq_vocab_textview);
		choiceImage1 = (ImageView) this.findViewById(R.id.sq_choice_imageview1);
		choiceImage2 = (ImageView) this.findViewById(R.id.sq_choice_imageview2);
		choiceImage3 = (ImageView) this.findViewById(R.id.sq_choice_imageview3);
		choiceImage4 = (ImageView) this.findViewById(R.id.sq_choice_imageview4);
		choiceImage4 = (ImageView) this.findViewById(R.id.sq_choice_imageview4);
		soundToggle.setBackgroundResource(this.getResources().getIdentifier(H_2.K(soundMuted), "drawable", this.getPackageName()));
		if (hasTranslation)
		{
			if (languageCode.equals("ar") || languageCode.equals("hi"))
			{
				romanizationToggle.setImageResource(this.getResources().getIdentifier("mi_changelanguage_chs", "drawable", this.getPackageName()));
			}
			else
			{
				romanizationToggle.setImageResource(this.getResources().getIdentifier("mi_changelanguage_" + languageCode, "drawable", this.getPackageName()));
			}
			romanizationToggle.setBackgroundResource(this.getResources().getIdentifier(H_2.K(romanizationOn), "drawable", this.getPackageName()));
		}
		else
		{
			romanizationToggle.setVisibility(View.INVISIBLE);
		}
		questionText.setTextSize(1, CourseLoader.questionTextSize(largeText, hasTranslation, romanizationOn));
		RelativeLayout scoreLayout = (RelativeLayout) this.findViewById(R.id.sq_score_relativelayout);
		scoreText = (TextView) scoreLayout.findViewById(R.id.sq_center_textview);
		rightLabel = (TextView) scoreLayout.findViewById(R.id.sq_right_textview);
		leftLabel = (TextView) scoreLayout.findViewById(R.id.sq_left_textview);
		// The score row is made four pixels wider than the labels' contentWidth.
		scoreLayout.getLayoutParams().width = contentWidth + 4;
		if (largeText)
		{
			scoreText.setTextSize(32.0f);
		}
		updateScoreDisplay();
		if (darkTheme)
		{
			this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.rangeel_dark));
			this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.rangeel_dark));
			rootLayout.setBackgroundColor(this.getResources().getColor(R.color.rangeel_dark));
			questionText.setBackgroundResource(R.drawable.rect_sky_dark_rounded3);
			questionText.setTextColor(this.getResources().getColor(R.color.rangeel));
		}
		else
		{
			this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.gray_med_light));
			this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.gray_med_light));
			rootLayout.setBackgroundColor(this.getResources().getColor(R.color.gray_lightest));
			questionText.setBackgroundResource(R.drawable.white_rounded);
			questionText.setTextColor(this.getResources().getColor(R.color.custom_black));
		}
		if (largeText)
		{
			// Converts 80 dp to pixels, e.g. 160 at a density of 2.0.
			int feedbackHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, this.getResources().getDisplayMetrics()));
			setTextHeight(feedbackText, feedbackHeight);
		}
		feedbackText.setVisibility(View.INVISIBLE);
		// The hint height is 16 raw pixels, not dp.
		setTextHeight(hintText, 16);
		resizeImageView(timerIcon, timerSize, timerSize);
		timerText.requestLayout();
		timerText.getLayoutParams().height = timerSize;
		timerText.getLayoutParams().width = timerSize;
		timerText.setText("45");
		setTextHeight(questionText, buttonSize);
		resizeImageView(choiceImage1, buttonSize, buttonSize);
		resizeImageView(choiceImage2, buttonSize, buttonSize);
		resizeImageView(choiceImage3, buttonSize, buttonSize);
		resizeImageView(choiceImage4, buttonSize, buttonSize);
		
		questionText.setTextSize(1, CourseLoader.questionTextSize(largeText, hasTranslation, romanizationOn));

		// Shows questions[0], since answeredCount is still 0; listeners are attached only after
		// this.
		nextQuestion();

		backButton.setOnClickListener(this);
		soundToggle.setOnClickListener(this);
		romanizationToggle.setOnClickListener(this);
		choiceImage1.setOnClickListener(this);
		choiceImage2.setOnClickListener(this);
		choiceImage3.setOnClickListener(this);
		choiceImage4.setOnClickListener(this);

		// The intro dialog's icon and text names come from H_2 helpers keyed on "SQ", the language
		// code and the romanization name. Its OK button uses SpeedQuizClickListener code 0.
		String imageKey = H_2.j0("SQ", languageCode);
		String descriptionKey = H_2.k0("SQ", romanizationName);
		LayoutInflater infoInflater = this.getLayoutInflater();
		View infoLayout = infoInflater.inflate(R.layout.dialog_tips_p1w, null);
		RelativeLayout infoFrame = (RelativeLayout) infoLayout.findViewById(R.id.dialog_tips_p1w_framelayout);
		ImageView infoIcon = (ImageView) infoLayout.findViewById(R.id.dtpw_type_imageview);
		TextView infoText = (TextView) infoLayout.findViewById(R.id.dtpw_tips_textview);
		ImageView okButton = (ImageView) infoLayout.findViewById(R.id.dtpw_ok_imageview);
		if (darkTheme)
		{
			infoFrame.setBackgroundResource(R.drawable.rect_pink_rounded);
			infoText.setBackgroundResource(R.drawable.rect_pink_mid_fulcolor_rounded);
			infoText.setTextColor(this.getResources().getColor(R.color.rangeel));
		}
		if (largeText)
		{
			infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		}
		infoIcon.setBackgroundResource(this.getResources().getIdentifier(imageKey, "drawable", this.getPackageName()));
		infoText.setText(getString(getResources().getIdentifier(descriptionKey, "string", this.getPackageName())));

		DialogBuilder infoBuilder = new DialogBuilder(this);
		introDialog = infoBuilder.create();
		introDialog.setCancelable(false);
		introDialog.setView(infoLayout);
		introDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		introDialog.getWindow().getAttributes().windowAnimations = R.style.AnimationActivityDialog;
		introDialog.show();
		okButton.setOnClickListener(new SpeedQuizClickListener(this, 0));
	}// end oncreate


	/**
	 * Builds a fresh two-stream SoundPool and loads four effects on every resume, pairing with the
	 * release in onPause. Loads finish asynchronously and report to SoundLoadListener.
	 * Edge-to-edge handling is applied only on API level 34 and above.
	 */
	@Override
	public final void onResume()
	{
		super.onResume();
		
		soundPool = AppUtils.buildSoundPool(AppUtils.buildAudioAttributes(1, 1), 2);

		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 15));
		correctSoundId = soundPool.load(this, R.raw.sfx_010, 1);
		wrongSoundId = soundPool.load(this, R.raw.sfx_019, 1);
		extraSoundId1 = soundPool.load(this, R.raw.sfx_root, 1);
		extraSoundId2 = soundPool.load(this, R.raw.sfx_022, 1);
		
		if (Build.VERSION.SDK_INT >= 34)
		{
			EdgeToEdgeHelper.apply(this);
		}
	}// end on resume


	@Override
	public final void onPause()
	{
		// Nulling the field makes onAnswerSelected skip sounds while paused, until onResume builds
		// a new pool.
		if(soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}
		super.onPause();
	}


	/**
	 * Each dialog still showing is dismissed so no dialog window outlives the activity, then the
	 * timer is cancelled.
	 */
	@Override
	public final void onDestroy()
	{
		if(pauseDialog != null && pauseDialog.isShowing())
			pauseDialog.dismiss();
		
		if(introDialog != null && introDialog.isShowing())
			introDialog.dismiss();
		
		if(infoDialog != null && infoDialog.isShowing())
			infoDialog.dismiss();
		
		if(exitDialog != null && exitDialog.isShowing())
			exitDialog.dismiss();
		
		if(countdownTimer != null)
			countdownTimer.cancel();
		
		super.onDestroy();
	}


	/**
	 * Reaches Activity.onBackPressed directly, bypassing the override above, so the static close
	 * helpers can end the screen without the exit dialog.
	 */
	private void superOnBackPressed()
	{
		super.onBackPressed();
	}


}// end vc speed quiz
