/*
 * Runs three kinds of quiz in one activity, chosen by the LAYOUT_TYPE extra read into quizMode:
 * mode 0 asks about five letters of a script over two shuffled rounds, mode 1 steps through five
 * example words and then asks fifteen phonetic questions, and mode 2 steps through five kanji
 * cards and then asks prebuilt reading questions. onCreate reads preferences and data, sizes the
 * views from the screen and shows the first screen; onResume builds a SoundPool and loads sounds,
 * and onPause releases it. Each answer tap goes through onClick to checkAnswer or checkAnswerAlt,
 * which score, colour the buttons and grow the progress bar, then open an answer dialog or post a
 * DelayedAction. The static nextQuestion either shows the next question or stores the score and
 * ends the quiz. The methods share their state through public fields such as questionIndex,
 * roundIndex, correctChoice, answered and score.
 */
package com.dalvivel.luvlingualanguages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b2.FeedbackTask;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.AlphabetRepository;
import app.quiz.QuizItem2;
import g4.AnimationEndListener;
import g4.SoundLoadListener;
import g4.DialogClickListener;
import g4.DelayedAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlphabetQuiz extends Activity implements View.OnClickListener {

	public SoundPool mySoundPool;
	public SharedPreferences prefs;
	
	/**
	 * Tag used for the instruction counter and instruction resources; onCreate changes it to KJQ
	 * in mode 2.
	 */
	public String quizTag = "ALPQ";
	public String displayText;
	public String appLang;
	
	/**
	 * Position of the current question; checkAnswer and checkAnswerAlt increment it before
	 * nextQuestion compares it with the round or list size.
	 */
	public int questionIndex;
	/**
	 * Text of the right answer; besides the answer dialog, the iListen case finds the sound slot
	 * by looking this text up in alphabetNames.
	 */
	public String correctAnswer;

	public String setName;
	
	public String quizKey;
	public String quizTypeKey;
	public int setNumber;
	/**
	 * Start of the five-entry slice of the letter arrays used in mode 0, computed from setNumber
	 * in onCreate.
	 */
	public int setOffset;
	/**
	 * Ten points per right answer; nextQuestion rescales it for modes 1 and 2 before saving.
	 */
	public int score;
	
	/**
	 * 0, 1 or 2 from the LAYOUT_TYPE extra, 0 when absent; almost every method branches on it.
	 */
	public int quizMode;
	public int roundSize;
	/**
	 * 0 during the first mode 0 round and 1 during the second; nextQuestion ends the quiz when the
	 * second round runs out.
	 */
	public int roundNumber;
	public int questionHeight;
	
	public String phoneticText = "";
	/**
	 * Set once an answer is checked and cleared when the next question is filled in; onClick
	 * ignores the answer buttons and the listen button while it is set, so one question cannot be
	 * scored twice.
	 */
	public boolean answered;
	/**
	 * Set by nextQuestion when the quiz ends; from then on onBackPressed leaves the activity
	 * instead of asking first.
	 */
	public boolean quizOver;
	
	/**
	 * Milliseconds before the answer dialog step or the next question; onCreate lowers it to 500
	 * in mode 1 when answers are off.
	 */
	public long feedbackDelay = 1200;
	/**
	 * Delay of the feedback sound, reset by scheduleFeedback on every answer.
	 */
	public long answerDelay = 200;
	public final long animationDuration = 500;
	public final long fadeDuration = 500;
	
	public AlertDialog answerDialog, toastDialog, instDialog, backDialog, extraDialog;
	// A dialog that onPause closed and onResume shows again.
	private AlertDialog pausedDialog;
	
	public int winSound, defeatSound, correctSound, wrongSound;
	public String correctPhonetic;
	/**
	 * Button number 1 to 4, for A to D, that holds the right answer; answers are judged by
	 * comparing the pressed number with it, never by text.
	 */
	public int correctChoice;
	/**
	 * Mode 1 draws wrong answers from the first five quizItems entries and lets demoIndex step
	 * over five words.
	 */
	public final int itemsPerSet = 5;
	public int buttonSize, answerWidth;	
	public int navSize, iconSize, answerSize, pictureSize, dialogIconSize, smallIconSize;
	public String resultImage;
	public boolean largeScreen, darkTheme;
	/**
	 * Guards the back and toast dialogs: while it is true, onBackPressed and showToast open
	 * nothing; onPause clears it when it dismisses the back dialog.
	 */
	public boolean fileDialog;
	public int quarterWidth, hintWidth;
	/**
	 * Progress bar geometry set in onCreate: itemWidth is added per answer, barWidth is the full
	 * bar and headerHeight is an extra width added to the filled part.
	 */
	public int itemWidth, barWidth, barHeight, headerHeight, progressWidth, topTextSize;
	
	public String sourceWord, choiceA, choiceB, choiceC, choiceD, categoryName;
	
	/**
	 * Settings toggled by the sounds and answers buttons and saved to preferences; answersOff
	 * skips the answer dialog.
	 */
	public boolean soundsOff, answersOff;
	
	public TextView alphabetText1, alphabetText2, exampleText, scoreText, topText;
	public TextView totalBar, scoreBackground, kanjiText, readingText, romajiText;
	public TextView questionText, extraText;
	
	public String pictureName, scoreMessage;
	public Button answerA, answerB, answerC, answerD, hintButton; 
	public ImageView backButton, listenButton, listenDemoButton, nextButton, previousButton;
	public ImageView soundsButton, answersButton;
	public ImageView picView, picDemoView, exampleImage, wordImage;
	
	public RelativeLayout rootLayout; 
	public TextView wordText;
	
	public ArrayList<HashMap<String, String>> quizItems;
	public ArrayList<HashMap<String, String>> alphabetItems;
	public ArrayList<HashMap<String, String>> kanjiEntries, kanjiSet;
	/**
	 * alphabetNames lists the letters in the order of alphabetItems or quizItems and maps a letter
	 * to its sound slot; answerPool holds the five answer texts of a mode 0 set.
	 */
	public ArrayList<String> alphabetNames, answerPool;
	public ArrayList<QuizItem2> questionList;
	
	public QuizItem2 currentQuestion;
	
	/**
	 * Sound IDs by item position, five slots for the five items of a set; the play cases in
	 * onClick skip a slot holding 0.
	 */
	public final int[] mySoundsArray = new int[5]; 

	public int pixelSize;
	/**
	 * demoIndex walks the mode 1 example words; roundIndex walks the mode 2 kanji cards and, in
	 * mode 1, counts answered questions; totalQuestions is the size of the mode 2 question list.
	 */
	public int demoIndex, roundIndex, totalQuestions;
	public String kanjiChar, readingRomaji, translation, keyLanguage;
	
	/**
	 * Moves on after an answer: shows the next question of the current mode or, when none is left,
	 * saves the score and ends the quiz. Mode 0 runs two rounds of roundSize questions over the
	 * same five letters, reshuffled for the second round; mode 1 runs until roundIndex reaches 15;
	 * mode 2 runs through questionList. Any other quizMode returns at once.
	 */
	public static void nextQuestion(AlphabetQuiz quiz) {
		
		if (quiz.quizMode == 0) {
			
			if (quiz.questionIndex < quiz.roundSize) {
				quiz.showAlphabetQuestion();
				return;
			}
			
			if (quiz.roundNumber == 0) {
				// second round over the same letters
				quiz.roundNumber++;
				quiz.questionIndex = 0;
				Collections.shuffle(quiz.alphabetItems);
				quiz.showAlphabetQuestion();
				return;
			}
			
			// Only the listening keys, ending in 3, use the listen button in mode 0, so only they
			// disable it when the quiz ends.
			if (quiz.quizKey.equals("hiragana3") || quiz.quizKey.equals("katakana3") ||
				quiz.quizKey.equals("hangul3") || quiz.quizKey.equals("thai3")) {
				quiz.listenButton.setEnabled(false);
			}
			
		} else if (quiz.quizMode == 1) {
			
			int round = quiz.roundIndex;
			
			// questionIndex points into the five quizItems, so it restarts after each block of
			// five while roundIndex keeps counting; after the fifth answer roundIndex is 5 and
			// questionIndex goes from 5 back to 0.
			if (round == 5 || round == 10) quiz.questionIndex = 0;
			
			if (round < 15) {
				if (quiz.quizKey.equals("hangul")) quiz.showHangulQuestion();
				else quiz.showQuestion();
				return;
			}
			
			quiz.listenButton.setEnabled(false);
			
		} else if (quiz.quizMode == 2) {
			
			if (quiz.questionIndex < quiz.questionList.size()) {
				quiz.loadKanjiQuestion();
				return;
			}
			
		} else return;
		
		// With a score of 0 no per-set score is stored, but the five-score history below still
		// gets a 0 appended.
		if (quiz.score > 0) {
			
			// Modes 1 and 2 scale the score down to a 100 scale by their question count. For
			// example, 15 correct answers in mode 1 give 150 * 10 / 15 = 100, and 9 correct give
			// 90 * 10 / 15 = 60. Mode 0 already tops out at 10 * 10 = 100.
			if (quiz.quizMode == 1) quiz.score = quiz.score * 10 / 15;
			else if (quiz.quizMode == 2) quiz.score = quiz.score * 10 / quiz.questionList.size();
			
			// Per-set scores are kept in one string under the quiz type key;
			// ResourceNames.raiseListValueAt receives the stored list, the new score and the set
			// number, and its result replaces the stored list.
			quiz.prefs = quiz.getSharedPreferences("prefs_string", MODE_PRIVATE);
			String scores = ResourceNames.raiseListValueAt(
					quiz.prefs.getString("scores_" + quiz.quizTypeKey, "0"), quiz.score, quiz.setNumber);
			
			SharedPreferences.Editor editor = quiz.prefs.edit();
			editor.putString("scores_" + quiz.quizTypeKey, scores);
			editor.commit();
		}
		
		// History of the last five scores as one comma-separated string, oldest first.
		String fiveScoresKey = quiz.getString(R.string.sp_fivescores);
		int[] fiveScores = new int[5];
		String[] savedScores = quiz.prefs.getString(fiveScoresKey, "0,0,0,0,0").split(",");
		
		// entries that are not numbers count as 0
		boolean noScores = true;
		
		// Only entries 1 to 4 are checked, because entry 0 is dropped by the shift below; if all
		// four are 0 the history counts as empty.
		for (int i = 1; i < 5 && noScores; i++) {
			int saved = 0;
			try {
				saved = Integer.parseInt(savedScores[i]);
			} catch (NumberFormatException e) {}
			if (saved != 0) noScores = false;
		}
		
		// An empty history is replaced by 10, 20, 30, 40 before the new score goes last, so a
		// first quiz scoring 70 stores 10,20,30,40,70.
		if (noScores) {
			fiveScores[0] = 10;
			fiveScores[1] = 20;
			fiveScores[2] = 30;
			fiveScores[3] = 40;
		} else {
			// drop the oldest score and shift the rest down
			for (int i = 0; i < 4; i++) {
				int saved = 0;
				try {
					saved = Integer.parseInt(savedScores[i + 1]);
				} catch (NumberFormatException e) {}
				fiveScores[i] = saved;
			}
		}
		
		// The new score always takes the fifth place; a saved 20,50,60,70,80 and a score of 90
		// give 50,60,70,80,90.
		fiveScores[4] = quiz.score;
		
		String newScores = fiveScores[0] + "," + fiveScores[1] + "," + fiveScores[2] + "," 
				+ fiveScores[3] + "," + fiveScores[4];
		
		SharedPreferences.Editor editor = quiz.prefs.edit();
		editor.putString(fiveScoresKey, newScores);
		editor.commit();
		
		quiz.quizOver = true;
		// The prize image name comes from the final, rescaled score; the closing step is posted as
		// DelayedAction code 3 after 600 ms.
		quiz.scoreMessage = ResourceNames.getPrizeImageName(quiz.score);
		
		new Handler().postDelayed(new DelayedAction(quiz, 3), 600);
	}
	
	/**
	 * Leaves through the platform back handling and skips the confirmation dialog of
	 * onBackPressed; a static method cannot call super, hence superOnBackPressed.
	 */
	public static void goBack(AlphabetQuiz quiz) {
		quiz.superOnBackPressed();
	}
	
	/**
	 * Changes the existing layout params in place, height first argument and width second; the
	 * view must already have layout params, as views from an inflated layout do, and the layout
	 * pass requested here runs after the new values are set.
	 */
	public static void setImageSize(ImageView icon, int iconSize1, int iconSize2) {
		
		icon.requestLayout();
		
		icon.getLayoutParams().height = iconSize1;
		icon.getLayoutParams().width = iconSize2;		
	}
	
	/**
	 * Same as setImageSize for a button: height from the first size, width from the second.
	 */
	public static void setButtonSize(Button button, int buttonSize1, int buttonSize2) {
		
		button.requestLayout();
		
		button.getLayoutParams().height = buttonSize1;
		button.getLayoutParams().width = buttonSize2;								
	}
	
	/**
	 * Fades in the question views of modes 1 and 2 over fadeDuration; each starts at alpha 0 and
	 * is made visible first so the fade can be seen, while mode 0 views are left alone.
	 * setListener(null) keeps any earlier listener on a view's animator from firing at the end of
	 * these fades.
	 */
	public final void animateIn() {
		
		if (quizMode == 1) { 		
			listenButton.setAlpha(0);									
			picView.setAlpha(0);
			answerA.setAlpha(0);
			answerB.setAlpha(0);
			answerC.setAlpha(0);
			answerD.setAlpha(0);							
			listenButton.setVisibility(View.VISIBLE);			
			picView.setVisibility(View.VISIBLE);
			answerA.setVisibility(View.VISIBLE);
			answerB.setVisibility(View.VISIBLE);
			answerC.setVisibility(View.VISIBLE);
			answerD.setVisibility(View.VISIBLE);
			listenButton.animate().alpha(1).setDuration(fadeDuration).setListener(null);
			picView.animate().alpha(1).setDuration(fadeDuration).setListener(null);
			answerA.animate().alpha(1).setDuration(fadeDuration).setListener(null);
			answerB.animate().alpha(1).setDuration(fadeDuration).setListener(null);
			answerC.animate().alpha(1).setDuration(fadeDuration).setListener(null);
			answerD.animate().alpha(1).setDuration(fadeDuration).setListener(null);
			// The hangul quiz shows its example word as an image, the other scripts as text.
			if (quizKey.equals("hangul")) {
				wordImage.setAlpha(0);
				wordImage.setVisibility(View.VISIBLE);
				wordImage.animate().alpha(1).setDuration(fadeDuration).setListener(null);
			} else {
				wordText.setAlpha(0);									
				wordText.setVisibility(View.VISIBLE);
				wordText.animate().alpha(1).setDuration(fadeDuration).setListener(null);
			}
		} else if (quizMode == 2) {
			
			// Mode 2 resizes the top text to topTextSize, replacing the pixelSize square set in
			// onCreate.
			topText.requestLayout();
			topText.getLayoutParams().height = topTextSize;
			topText.getLayoutParams().width = topTextSize;
			questionText.setAlpha(0);
			hintButton.setAlpha(0);
			answerA.setAlpha(0);
			answerB.setAlpha(0);
			answerC.setAlpha(0);
			answerD.setAlpha(0);
			questionText.setVisibility(View.VISIBLE);
			hintButton.setVisibility(View.VISIBLE);
			answerA.setVisibility(View.VISIBLE);
			answerB.setVisibility(View.VISIBLE);
			answerC.setVisibility(View.VISIBLE);
			answerD.setVisibility(View.VISIBLE);
			questionText.animate().alpha(1).setDuration(fadeDuration).setListener(null);
			hintButton.animate().alpha(1).setDuration(fadeDuration).setListener(null);
			answerA.animate().alpha(1).setDuration(fadeDuration).setListener(null);
			answerB.animate().alpha(1).setDuration(fadeDuration).setListener(null);
			answerC.animate().alpha(1).setDuration(fadeDuration).setListener(null);
			answerD.animate().alpha(1).setDuration(fadeDuration).setListener(null);
			
		}
	}
	
	/**
	 * Fills the mode 0 question at questionIndex. Keys ending in 1 show the letter and ask for its
	 * phonetic; the others show the phonetic and ask for the letter, and keys ending in 3 ask by
	 * sound rather than by text. Three wrong answers come from answerPool and the right one lands
	 * on a random button.
	 */
	public final void showAlphabetQuestion() {

		if (quizKey.equals("hiragana1") || quizKey.equals("katakana1")||
				quizKey.equals("hangul1") || quizKey.equals("thai1")) {					
			phoneticText = alphabetItems.get(questionIndex).get("alphabet");				
			correctAnswer = alphabetItems.get(questionIndex).get("phonetic");
		} else {				
			phoneticText = alphabetItems.get(questionIndex).get("phonetic");				
			correctAnswer = alphabetItems.get(questionIndex).get("alphabet");
		}					
		
		// answerPool is trimmed, shuffled and restored around the draw, so afterwards it again
		// holds all five answers with the right one last; four remain while drawing, three are
		// used. remove takes out only the first equal entry.
		answerPool.remove(correctAnswer);
		Collections.shuffle(answerPool);
		
		String wrongAnswer1 = answerPool.get(0);
		String wrongAnswer2 = answerPool.get(1);
		String wrongAnswer3 = answerPool.get(2);
		
		answerPool.add(correctAnswer);
		
		Random rand = new Random();
		// nextInt(4) gives 0 to 3, so correctChoice is 1 to 4, matching buttons A to D.
		correctChoice = rand.nextInt(4) + 1;
		
		if (correctChoice == 1) {
			answerA.setText(correctAnswer);
			answerB.setText(wrongAnswer1);
			answerC.setText(wrongAnswer2);
			answerD.setText(wrongAnswer3);
		} else if (correctChoice == 2) {
			answerA.setText(wrongAnswer1);
			answerB.setText(correctAnswer);
			answerC.setText(wrongAnswer2);
			answerD.setText(wrongAnswer3);
		} else if (correctChoice == 3) {
			answerA.setText(wrongAnswer1);
			answerB.setText(wrongAnswer2);
			answerC.setText(correctAnswer);
			answerD.setText(wrongAnswer3);
		} else if (correctChoice == 4) {
			answerA.setText(wrongAnswer1);
			answerB.setText(wrongAnswer2);
			answerC.setText(wrongAnswer3);
			answerD.setText(correctAnswer);
		}
		
		// Every button gets the neutral background back, undoing the highlights of the previous
		// answer.
		answerA.setBackgroundResource(R.drawable.a_square_bx);
		answerB.setBackgroundResource(R.drawable.a_square_bx);
		answerC.setBackgroundResource(R.drawable.a_square_bx);
		answerD.setBackgroundResource(R.drawable.a_square_bx);
		
		answered = false;
		
		// Listening keys mark the listen button as ready; the other keys show the asked text
		// instead.
		if (quizKey.equals("hiragana3") || quizKey.equals("katakana3") ||
			quizKey.equals("hangul3") || quizKey.equals("thai3")) {
			listenButton.setBackgroundResource(R.drawable.a_circle_o_sel);			
		} else questionText.setText(phoneticText);				
		
	}

	/**
	 * Sizes the two bars: scoreBackground always spans barWidth, totalBar shows progress. Mode 2
	 * passes the answered width questionIndex*itemWidth to ResourceNames.computeOffset. Other
	 * modes use progressWidth: 0 stays empty, otherwise headerHeight is added. On a 720-pixel-wide
	 * screen in mode 1 itemWidth is 16, headerHeight 40 and barWidth 280; three answers give 48 +
	 * 40 = 88 and fifteen give 240 + 40 = 280, the full bar.
	 */
	public final void updateProgressBar() {
		
		scoreBackground.setWidth(barWidth);
		
		if (quizMode == 2) totalBar.setWidth(ResourceNames.computeOffset(questionIndex*itemWidth, barWidth, headerHeight));
		else {
			if (progressWidth == 0) totalBar.setWidth(0);
			else if (progressWidth == barWidth) totalBar.setWidth(barWidth);
			else totalBar.setWidth(progressWidth + headerHeight);
		}
	}	
	
	/**
	 * Rebuilds alphabetNames from the current order of alphabetItems in mode 0 or quizItems in
	 * mode 1, leaving it empty in mode 2; onResume also calls it, so the names follow the item
	 * order at that moment, the same order loadSounds uses.
	 */
	public final void buildAnswerList() {
		
		alphabetNames = new ArrayList<String>();
		
		if (quizMode == 0) {
			
			for (int i=0; i < alphabetItems.size(); i++) {
				alphabetNames.add(alphabetItems.get(i).get("alphabet"));
			}
		} else if (quizMode == 1) {
			
			for (int i=0; i < quizItems.size(); i++) {
				alphabetNames.add(quizItems.get(i).get("alp"));
			}
		}
	}
	
	/**
	 * Loads sounds into the SoundPool that onResume creates, so it must run after it. Item sounds
	 * go into mySoundsArray by position: in mode 0 only for listening keys, from each item's audio
	 * name, and in mode 1 from each item's sf name. The four feedback sounds are loaded in every
	 * mode.
	 */
	public final void loadSounds() {
		
		if (quizMode == 0) {
			if (quizKey.equals("hiragana3") || quizKey.equals("katakana3") ||
				quizKey.equals("hangul3") || quizKey.equals("thai3")) {
			
				if (mySoundPool != null) {
					for (int i=0; i < alphabetItems.size(); i++) {
		
						// getIdentifier turns the raw resource name into an ID, giving 0 for a
						// name that does not exist.
						mySoundsArray[i] = mySoundPool.load(this, 
							getResources().getIdentifier(alphabetItems.get(i).get("audio"), 
													"raw", getPackageName()), 1);
					}
				}
			}
		} else if (quizMode == 1) {
			
			for (int i=0; i < quizItems.size(); i++) {
				mySoundsArray[i] = mySoundPool.load(this, 
						getResources().getIdentifier(quizItems.get(i).get("sf"), 
												"raw", getPackageName()), 1);
			}
		}
		
		winSound = mySoundPool.load(this, R.raw.a_win, 1);		
		defeatSound = mySoundPool.load(this, R.raw.a_defeat, 1);
		correctSound = mySoundPool.load(this, R.raw.a_correct, 1);
		wrongSound = mySoundPool.load(this, R.raw.a_wrong, 1);
	}

	/**
	 * Scores a mode 0 answer: marks it answered, advances questionIndex, colours the buttons, adds
	 * 10 for a right answer, schedules the feedback sound and grows the progress bar by one
	 * itemWidth. Then the answer dialog is built, or with answers off DelayedAction code 1 runs
	 * after feedbackDelay; nextQuestion later sees questionIndex already advanced.
	 */
	public final void checkAnswer(int buttonPressed) {
 				
		answered = true;	
		questionIndex++;
		
		if (quizKey.equals("hiragana3") || quizKey.equals("katakana3") ||
			quizKey.equals("hangul3") || quizKey.equals("thai3")) {
			// The listen button gets its plain background until showAlphabetQuestion marks it
			// ready again.
			listenButton.setBackgroundResource(R.drawable.a_circle_g);			
		}
		
		if (buttonPressed == correctChoice) {			
			highlightCorrect(correctChoice);
			
			score = score + 10;			
			
			resultImage = "a_bunnysml";
	
			scheduleFeedback(true);
			
		} else {			
			// On a wrong answer both the pressed and the right button are coloured, so the right
			// one is always shown.
			highlightWrong(buttonPressed);
			highlightCorrect(correctChoice);			
			
			resultImage = "a_bunnysad";

			scheduleFeedback(false);			
		}
		
		progressWidth = progressWidth + itemWidth;		
		updateProgressBar();
				
		if (answersOff == false) {
			
			showAnswerDialog();
			
		} else {
			
			new Handler().postDelayed(new DelayedAction(this, 1), feedbackDelay);	 
		}
				
	}
	
	/**
	 * Fills a mode 1 question from quizItems at questionIndex: the example word with the letter in
	 * red, and four phonetic choices. Wrong answers are the phonetics of the first itemsPerSet
	 * items minus the right one; with five items four remain and three are shown.
	 */
	public final void showQuestion() {
		
		String sourceWord = quizItems.get(questionIndex).get("wd");			
		String sourceLetter = quizItems.get(questionIndex).get("alp");		
		String part1 = "", part2 = "";
		boolean sourceDisplayFlag = false;	

		// Splits the word around the letter: characters before its first match go to part1 and
		// later ones to part2, and each matching character is left out so one red copy can stand
		// in its place. The word cat with the letter a gives c, red a, t. A letter longer than one
		// character never matches, so the whole word lands in part1 with the red letter after it.
		for (int i = 0; i < sourceWord.length(); i++){
			
			String sourceFlag = sourceWord.substring(i, i+1);			
			
			if (!sourceFlag.equals(sourceLetter)) {
				if (sourceDisplayFlag == false) {			
					 part1 = part1 + sourceFlag;					 					
				} else {			
					 part2 = part2 + sourceFlag;			
				}
				
			} else {				
				if (sourceFlag.equals(sourceLetter)) sourceDisplayFlag = true;
			}			
		}
		
		// the whole word is highlighted
		if (sourceWord.equals("みみ")) {
			part1 = "";
			part2 = "";
			sourceLetter = "みみ";
		}

		// Html.fromHtml turns the font tag into a red span.
		String question = part1 + "<font color='red'>" + sourceLetter + "</font>" + part2;
		
		wordText.setText(Html.fromHtml(question), TextView.BufferType.SPANNABLE);
				
		// correctAnswer holds the letter, not the phonetic on the buttons; iListen uses it to find
		// the sound slot, while the buttons are judged by correctChoice alone.
		correctAnswer = quizItems.get(questionIndex).get("alp");				
		
		pictureName = quizItems.get(questionIndex).get("p");
		// displayText is the letter and its phonetic on two lines, shown in the answer dialog.
		displayText = quizItems.get(questionIndex).get("alp") + "\n"
							+ quizItems.get(questionIndex).get("ph");
		
		ArrayList<String> wrongAnswers = new ArrayList<String>();
		
		for (int i = 0; i < itemsPerSet; i++) {
			String answer = quizItems.get(i).get("ph");			
			wrongAnswers.add(answer);
		}
		
		correctPhonetic = quizItems.get(questionIndex).get("ph");		
		wrongAnswers.remove(correctPhonetic);
		Collections.shuffle(wrongAnswers);

		String wrongAnswer1 = wrongAnswers.get(0);
		String wrongAnswer2 = wrongAnswers.get(1);
		String wrongAnswer3 = wrongAnswers.get(2);
		
		// The picture helps only while roundIndex is 0 to 4; later questions show a question mark
		// that the iPic case replaces with the picture on a tap. From roundIndex 10 on the listen
		// button is disabled and stays so.
		if (roundIndex < 5) {
			picView.setBackgroundResource(getResources().getIdentifier(pictureName, 
																	   "drawable", 
																	   getPackageName()));
			picView.setImageResource(0);
		} else {
			picView.setBackgroundResource(R.drawable.a_circle_p);
			picView.setImageResource(R.drawable.mi_questionmark);
		}
		
		if (roundIndex < 10) {
			listenButton.setBackgroundResource(R.drawable.a_circle_o_sel);
		} else {
			listenButton.setEnabled(false);
		}
		
		Random rand = new Random();
		correctChoice = rand.nextInt(4) + 1;
		
		if (correctChoice == 1) {
			setAnswerButtons(correctPhonetic, wrongAnswer1, wrongAnswer2, wrongAnswer3);
		} else if (correctChoice == 2) {
			setAnswerButtons(wrongAnswer1, correctPhonetic, wrongAnswer2, wrongAnswer3);
		} else if (correctChoice == 3) {
			setAnswerButtons(wrongAnswer1, wrongAnswer2, correctPhonetic, wrongAnswer3);
		} else if (correctChoice == 4) {
			setAnswerButtons(wrongAnswer1, wrongAnswer2, wrongAnswer3, correctPhonetic);
		}

		answered = false;
	}
		
	/**
	 * Shows the mode 2 study card at roundIndex: the kj and rd values, the value under keyLanguage
	 * and the value under x plus keyLanguage. onClick keeps roundIndex between 0 and 4, inside the
	 * five entries of kanjiSet.
	 */
	public final void showKanjiItem() {		
		
		kanjiText.setText(kanjiSet.get(roundIndex).get("kj"));
		readingText.setText(kanjiSet.get(roundIndex).get("rd"));
		romajiText.setText(kanjiSet.get(roundIndex).get(keyLanguage));
		extraText.setText(kanjiSet.get(roundIndex).get("x" + keyLanguage));
	}
	
	/**
	 * Fills a mode 2 question from the prebuilt QuizItem2. The options were already shuffled in
	 * onCreate, so the correct position is found by matching text.
	 */
	public final void loadKanjiQuestion() {
		
		currentQuestion = questionList.get(questionIndex);
		
		correctAnswer = currentQuestion.answer;
		choiceA = currentQuestion.choice1;
		choiceB = currentQuestion.choice2;
		choiceC = currentQuestion.choice3;
		choiceD = currentQuestion.choice4;
		
		// If the answer text appears in several choices the first match wins; D is taken when none
		// of A to C match.
		if (correctAnswer.equals(choiceA)) {
			correctChoice = 1;
		} else if (correctAnswer.equals(choiceB)) {
			correctChoice = 2;
		} else if (correctAnswer.equals(choiceC)) {
			correctChoice = 3;
		} else correctChoice = 4;
				
		readingRomaji = currentQuestion.reading;
		kanjiChar = currentQuestion.kanji;
		translation = currentQuestion.translation;				
		sourceWord = currentQuestion.word;
		
		String part1 = "", part2 = "";
		boolean sourceDisplayFlag = false;

		// Same split as in showQuestion, here around the kanji inside the word.
		for (int i = 0; i < sourceWord.length(); i++){
			
			String sourceFlag = sourceWord.substring(i, i+1);
			
			if (!sourceFlag.equals(kanjiChar)) {
				if (sourceDisplayFlag == false) {			
					 part1 = part1 + sourceFlag;
				} else {			
					 part2 = part2 + sourceFlag;			
				}
				
			} else {				
				if (sourceFlag.equals(kanjiChar)) sourceDisplayFlag = true;
			}			
		}

		String question = part1 + "<font color='red'>" + kanjiChar + "</font>" + part2;
		
		questionText.setText(Html.fromHtml(question), TextView.BufferType.SPANNABLE);
		
		answerA.setText(choiceA); 
		answerB.setText(choiceB);
		answerC.setText(choiceC);
		answerD.setText(choiceD);
		
		answerA.setBackgroundResource(R.drawable.a_rt_r16p4_8_bx);
		answerB.setBackgroundResource(R.drawable.a_rt_r16p4_8_bx);
		answerC.setBackgroundResource(R.drawable.a_rt_r16p4_8_bx);
		answerD.setBackgroundResource(R.drawable.a_rt_r16p4_8_bx);
		
		// Shrinks the hint button back to quarterWidth with a question mark after the bHint case
		// widened it and showed the reading.
		hintButton.requestLayout();
		hintButton.getLayoutParams().width = quarterWidth;
		
		hintButton.setText("?");
		
		answered = false;
	}
	
	/**
	 * Hangul variant of showQuestion with the same answer and help logic, except that the example
	 * word is the drawable named by pn2 in wordImage rather than highlighted text.
	 */
	public final void showHangulQuestion() {
		
		correctAnswer = quizItems.get(questionIndex).get("alp");				
		
		String exampleFileName = quizItems.get(questionIndex).get("pn2");
		pictureName = quizItems.get(questionIndex).get("p");
		displayText = quizItems.get(questionIndex).get("alp") + "\n"
							+ quizItems.get(questionIndex).get("ph");
		
		ArrayList<String> wrongAnswers = new ArrayList<String>();
		
		for (int i = 0; i < itemsPerSet; i++) {
			String answer = quizItems.get(i).get("ph");			
			wrongAnswers.add(answer);
		}
		
		correctPhonetic = quizItems.get(questionIndex).get("ph");		
		wrongAnswers.remove(correctPhonetic);
		Collections.shuffle(wrongAnswers);

		String wrongAnswer1 = wrongAnswers.get(0);
		String wrongAnswer2 = wrongAnswers.get(1);
		String wrongAnswer3 = wrongAnswers.get(2);
		
		if (roundIndex < 5) {
			picView.setBackgroundResource(getResources().getIdentifier(pictureName, 
																	   "drawable", 
																	   getPackageName()));
			picView.setImageResource(0);
		} else {
			picView.setBackgroundResource(R.drawable.a_circle_p);
			picView.setImageResource(R.drawable.mi_questionmark);
		}
		
		wordImage.setImageResource(getResources().getIdentifier(exampleFileName, 
				   "drawable",	getPackageName()));
		
		if (roundIndex < 10) {
			listenButton.setBackgroundResource(R.drawable.a_circle_o_sel);
		} else {
			listenButton.setEnabled(false);
		}
		
		Random rand = new Random();
		correctChoice = rand.nextInt(4) + 1;
		
		if (correctChoice == 1) {
			setAnswerButtons(correctPhonetic, wrongAnswer1, wrongAnswer2, wrongAnswer3);
		} else if (correctChoice == 2) {
			setAnswerButtons(wrongAnswer1, correctPhonetic, wrongAnswer2, wrongAnswer3);
		} else if (correctChoice == 3) {
			setAnswerButtons(wrongAnswer1, wrongAnswer2, correctPhonetic, wrongAnswer3);
		} else if (correctChoice == 4) {
			setAnswerButtons(wrongAnswer1, wrongAnswer2, wrongAnswer3, correctPhonetic);
		}

		answered = false;
	}
	
	/**
	 * Sets up the quiz in a fixed order: settings from preferences, the set from the intent
	 * extras, the mode's data, sizes from the screen, the layout and its views, theme colours, the
	 * score bar, and last the first screen and its listeners. Views exist only after
	 * setContentView, and the size fields must be set before the code that applies them.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		// FEATURE_NO_TITLE must be requested before setContentView, which comes further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
	    
	    appLang = getString(R.string.app_language);
	    
	    prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
	    answersOff = prefs.getBoolean(getString(R.string.answers_off), false);	    
	    largeScreen = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
	    // Sounds start off when the setting was never saved.
	    soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
	    keyLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
	    darkTheme = prefs.getBoolean(getString(R.string.dark_mode), false);
	    categoryName = prefs.getString(getString(R.string.key_ct), "Alphabet");
    	quizTypeKey = prefs.getString(getString(R.string.key_qt), "alpq");
	    
		// Without extras setNumber stays 0, setName stays null and quizMode stays 0.
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			
			setNumber = extras.getInt(getString(R.string.set_no), 0);
			setName = extras.getString(getString(R.string.setname), "SET1");
			quizMode = extras.getInt("LAYOUT_TYPE", 0);
		}
			
		if (quizMode == 0) {
			
			// The key is the lowercased category plus a digit 1 to 3 chosen from setNumber, and
			// setOffset selects five letters. Thai cycles three quiz types per five letters: set 4
			// gives thai2 with offset ((4-1)/3)*5 = 5. Other scripts cycle over four set numbers
			// but three keys, so remainders 2 and 3 both give key 3: set 7 gives offset
			// ((7-2)/4)*5 = 5.
			quizKey = categoryName.toLowerCase();
			roundSize = 5;			
			
			if (quizKey.equals("thai")) {
				
				if (setNumber % 3 == 0) {
					quizKey = quizKey + "1";
					setOffset = (setNumber/3)*5;
				} else if (setNumber % 3 == 1) {
					quizKey = quizKey + "2";
					setOffset = ((setNumber-1)/3)*5;
				} else {
					quizKey = quizKey + "3";
					setOffset = ((setNumber-2)/3)*5;
				}
				
			} else {
				
				if (setNumber % 4 == 0) {
					quizKey = quizKey + "1";
					setOffset = (setNumber/4)*5;
				} else if (setNumber % 4 == 1) {
					quizKey = quizKey + "2";
					setOffset = ((setNumber-1)/4)*5;
				} else {
					quizKey = quizKey + "3";
					setOffset = ((setNumber-2)/4)*5;
				}
			}
			
		} else if (quizMode == 1) {
			
			quizKey = categoryName.toLowerCase();
			if (answersOff == true) feedbackDelay = 500;
			// The mode 1 items come from AlphabetRepository.loadSet for quiz_ plus the key and the
			// set name.
			quizItems = AlphabetRepository.loadSet(this, "quiz_" + quizKey, setName);
			buildAnswerList();
			
		} else if (quizMode == 2) {
			
			quizTag = "KJQ";
			
			// The kanji data file is chosen by key language; any language not listed reads kanji1
			// and is switched to en.
			if (keyLanguage.equals("es") || keyLanguage.equals("fr") || keyLanguage.equals("ru")) {
				
				kanjiEntries = readXmlItems("kanji2", "item");				
				
			} else if (keyLanguage.equals("pt") || keyLanguage.equals("it") || 
					   keyLanguage.equals("de")) {
					
					kanjiEntries = readXmlItems("kanji3", "item");				
					
			} else if (keyLanguage.equals("th") || keyLanguage.equals("vi") ||
					   keyLanguage.equals("in")) {
					
					kanjiEntries = readXmlItems("kanji4", "item");				
					
			} else if (keyLanguage.equals("pl")) {
					
					kanjiEntries = readXmlItems("kanji5", "item");				
					
			} else if (keyLanguage.equals("ko") || keyLanguage.equals("chs") || 
					   keyLanguage.equals("cht")) {
				
				kanjiEntries = readXmlItems("kanji1", "item");
				
			} else {				
				
				kanjiEntries = readXmlItems("kanji1", "item");
				keyLanguage = "en";
			}
			
			// Set n uses kanji entries 5n to 5n+4, so set 2 uses entries 10 to 14; kanjiEntries
			// must hold that many.
			int kanjiIndex1 = setNumber * 5;
			int kanjiIndex2 = kanjiIndex1 + 5;	
								
			kanjiSet = new ArrayList<>();
			
			for (int l = kanjiIndex1; l < kanjiIndex2; l++) {							
					
					kanjiSet.add(kanjiEntries.get(l));					
			}
			
			String kanjiQuizLang = "kanji_quiz";
						
			// The set's questions are the elements of kanji_quiz whose tag equals setName.
			ArrayList<HashMap<String, String>> kanjiQuizItems = readXmlItems(kanjiQuizLang, setName);
			
			// For these key languages keyLanguage becomes en from here on, so the quiz
			// translations, the study cards shown later, the instruction text and the toggle
			// messages all use the en names.
			if (keyLanguage.equals("ja") || keyLanguage.equals("sv") || 
					keyLanguage.equals("cs") || keyLanguage.equals("nl") || 
					keyLanguage.equals("da") || keyLanguage.equals("fi") || 
					keyLanguage.equals("ro") || keyLanguage.equals("tr") || 
					keyLanguage.equals("ms") || keyLanguage.equals("fa") || 
					keyLanguage.equals("ar") || keyLanguage.equals("km") || 
					keyLanguage.equals("ne") || keyLanguage.equals("hi")) keyLanguage = "en";
			
			// After the shuffle, choices holds every question's right reading rd2 in question
			// order; each question draws its wrong options from it.
			String[] choices = new String[kanjiQuizItems.size()];  
			Collections.shuffle(kanjiQuizItems);
	        
	        for (int s=0; s < kanjiQuizItems.size(); s++) {
	        	
	        	choices[s] = kanjiQuizItems.get(s).get("rd2");
	        }
	        
	        ArrayList<QuizItem2> quizList = new ArrayList<>(); 
	        
	        for (int t=0; t < kanjiQuizItems.size(); t++) {	        		        	
	        	
	        	String correctChoice = kanjiQuizItems.get(t).get("rd2");	        	
	        	
	        	// three distinct wrong readings taken from the other questions
	        	List<String> choicesList = new ArrayList<String>(Arrays.asList(choices));
	        	// The HashSet drops repeated readings so no wrong option appears twice. Four
	        	// distinct readings are needed: six questions reading a, b, b, c, d, e give five
	        	// distinct ones, four after removing the answer, and three are taken.
	        	Set<String> uniques = new HashSet<String>(choicesList);
	        	ArrayList<String> filteredList = new ArrayList<String>(uniques);
	        	filteredList.remove(correctChoice);
	        	
	        	Collections.shuffle(filteredList);
                ArrayList<String> answerList = new ArrayList<>();
                
                answerList.add(filteredList.get(0));
                answerList.add(filteredList.get(1));
                answerList.add(filteredList.get(2));
                answerList.add(correctChoice);
                
                // This shuffle decides the answer's button; loadKanjiQuestion later finds it by
                // comparing text.
                Collections.shuffle(answerList);
	        	
	        	QuizItem2 questionItem = new QuizItem2();
		    	
	        	questionItem.word = kanjiQuizItems.get(t).get("word");
				questionItem.kanji = kanjiQuizItems.get(t).get("kj");
				questionItem.reading = kanjiQuizItems.get(t).get("rd1");
				// The translation is read under keyLanguage, already switched to en for the
				// languages above.
				questionItem.translation = kanjiQuizItems.get(t).get(keyLanguage);
				questionItem.answer = correctChoice;
				questionItem.choice1 = answerList.get(0);
				questionItem.choice2 = answerList.get(1);
				questionItem.choice3 = answerList.get(2);
				questionItem.choice4 = answerList.get(3);				
				quizList.add(questionItem);
				
	        }
	        
	        questionList = quizList;
	        totalQuestions = questionList.size();
		}
		
	    // All sizes follow from the screen in pixels: on 1080 x 1920, quarterWidth is 270,
	    // answerWidth 432, navSize 216, smallIconSize 135, dialogIconSize 192, answerSize 320 and
	    // pixelSize 115.
	    DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		
		int screenHeight = displaymetrics.heightPixels;
		int screenWidth = displaymetrics.widthPixels;
		
		quarterWidth = screenWidth/4;
		answerWidth = (screenWidth*4)/10;
		buttonSize = (screenWidth*3)/10;
		navSize = screenWidth/5;
		smallIconSize = screenWidth/8;
		dialogIconSize = screenHeight/10;		
		hintWidth = (screenWidth*8)/10;
		pictureSize = screenHeight/4;
		answerSize = screenHeight/6;
		questionHeight = screenHeight/8;
		topTextSize = screenHeight/12;
		pixelSize = (screenHeight*6)/100;
		
		// Large screens use navSize icons and the 30 percent button; others use quarterWidth icons
		// and the 40 percent answerWidth button.
		iconSize = largeScreen ? navSize : quarterWidth;
		buttonSize = largeScreen ? buttonSize : answerWidth;
		
		int setQuestions;
		
		if (quizMode == 1) setQuestions = 15;
		else if (quizMode == 2) setQuestions = totalQuestions;
		else setQuestions = 10; 
		
		// A third of the screen width is split among the questions: 1080/3/10 = 36 in mode 0. In
		// mode 2 totalQuestions must not be 0, or this division throws ArithmeticException.
		itemWidth = screenWidth/3/setQuestions;
		barHeight = smallIconSize - 4;
		
		// Modes 0 and 1 use 40 pixels below a width of 800 and 80 above; mode 2 asks
		// ResourceNames.getDimensionForWidth.
		headerHeight = quizMode == 2 ? ResourceNames.getDimensionForWidth(screenWidth) : 
			(screenWidth < 800) ? 40 : 80; 
		
		// Both branches give one itemWidth per question plus headerHeight, such as 36*10 + 80 =
		// 440 on a 1080-wide screen in mode 0.
		barWidth = (quizMode == 2) ? (itemWidth*totalQuestions) + headerHeight : 
			(itemWidth*setQuestions) + headerHeight;
		
		if (quizMode == 0) {
			setContentView(R.layout.z_alp_quiz1);	
		} else if (quizMode == 1) {
			setContentView(R.layout.z_alp_quiz2);
			
		} else if (quizMode == 2) {
			setContentView(R.layout.z_kanji_quiz);
		}
		
	    // These views exist in all three layouts; the mode-specific ones below stay null in the
	    // other modes, so any code touching them must check quizMode first.
	    rootLayout = findViewById(R.id.rLayout);	    
	    backButton = findViewById(R.id.iGoBack);
	    soundsButton = findViewById(R.id.iSounds);
	    answersButton = findViewById(R.id.iAnswers);
	    answerA = findViewById(R.id.bAnswerA);
	    answerB = findViewById(R.id.bAnswerB);
	    answerC = findViewById(R.id.bAnswerC);
	    answerD = findViewById(R.id.bAnswerD);
	    
	    if (quizMode == 0) {		    
		    topText = findViewById(R.id.tTop);
		    listenButton = findViewById(R.id.iListen);
		    questionText = findViewById(R.id.tQuestion);
		    
	    } else if (quizMode == 1) {
	    	alphabetText1 = findViewById(R.id.tAlp1);
	    	alphabetText2 = findViewById(R.id.tAlp2);
	    	exampleImage = findViewById(R.id.iExample);
	    	exampleText = findViewById(R.id.tExample);
	    	picDemoView = findViewById(R.id.iPicDemo);
	    	listenDemoButton = findViewById(R.id.iListenDemo);
	    	nextButton =  findViewById(R.id.iNext);
	    	previousButton = findViewById(R.id.iPrevious);
	    	listenButton = findViewById(R.id.iListen);
		    picView = findViewById(R.id.iPic);
		    wordImage = findViewById(R.id.iWord);
		    wordText = findViewById(R.id.tWord);		    		 
	    	
	    } else if (quizMode == 2) {
	    	topText = findViewById(R.id.tTop);
	    	kanjiText = findViewById(R.id.textView1);
	    	readingText = findViewById(R.id.textView2);
	    	romajiText = findViewById(R.id.textView3);
	    	extraText = findViewById(R.id.textView4);
	    	previousButton = findViewById(R.id.iPrevious);
			nextButton = findViewById(R.id.iNext);
	    	questionText = findViewById(R.id.tQuestion);
	    	hintButton = findViewById(R.id.bHint);
	    }
		
	    // Bar and background colours, and the question boxes of modes 0 and 2, follow the dark
	    // theme setting.
	    if (darkTheme) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
			
			if (quizMode == 0) {			
				questionText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
				questionText.setTextColor(getResources().getColor(R.color.grey_3));
			} else if (quizMode == 2) {
				kanjiText.setBackgroundResource(R.drawable.a_text_g60);
				readingText.setBackgroundResource(R.drawable.a_rt_r16p12_g60);
				romajiText.setBackgroundResource(R.drawable.a_rt_r16p12_g60);
				extraText.setBackgroundResource(R.drawable.a_rt_r16p12_g60);
				kanjiText.setTextColor(getResources().getColor(R.color.grey_3));
				readingText.setTextColor(getResources().getColor(R.color.grey_3));
				romajiText.setTextColor(getResources().getColor(R.color.grey_3));
				extraText.setTextColor(getResources().getColor(R.color.grey_3));
				
				questionText.setBackgroundResource(R.drawable.a_rt_r8p4_g60);
				questionText.setTextColor(getResources().getColor(R.color.grey_3));
			}
		} else {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));	
			
			if (quizMode == 0) {
				questionText.setBackgroundResource(R.drawable.a_text_wbx);	
				questionText.setTextColor(getResources().getColor(R.color.grey_60));
			} else if (quizMode == 2) {
				kanjiText.setBackgroundResource(R.drawable.a_text_wb);
				readingText.setBackgroundResource(R.drawable.a_rt_r16p12_w98);
				romajiText.setBackgroundResource(R.drawable.a_rt_r16p12_w98);
				extraText.setBackgroundResource(R.drawable.a_rt_r16p12_w98);
				kanjiText.setTextColor(getResources().getColor(R.color.grey_60));
				readingText.setTextColor(getResources().getColor(R.color.grey_60));
				romajiText.setTextColor(getResources().getColor(R.color.grey_60));
				extraText.setTextColor(getResources().getColor(R.color.grey_60));
				
				questionText.setBackgroundResource(R.drawable.a_rt_r8p4_w98);			
				questionText.setTextColor(getResources().getColor(R.color.grey_60));
			}
										
		 }   	    
	    
	    // The bar container is 4 pixels wider than barWidth and smallIconSize tall, and the bars
	    // are 4 pixels shorter than it.
	    RelativeLayout scoreBar = findViewById(R.id.rScoreBar);
	    scoreText = scoreBar.findViewById(R.id.tScoreText);
	    totalBar = scoreBar.findViewById(R.id.tTotal);
	    scoreBackground = scoreBar.findViewById(R.id.tBkgd);

	    scoreBar.getLayoutParams().width = barWidth + 4;
	    scoreBar.getLayoutParams().height = smallIconSize;
	    
	    totalBar.setHeight(barHeight);
	    scoreBackground.setHeight(barHeight);
	    
	    scoreText.setVisibility(View.INVISIBLE);
	    
	    // At the start progressWidth is 0, so in modes 0 and 1 the filled bar has width 0.
	    updateProgressBar();
	    
	    if (quizMode == 2) {
	    	setImageSize(backButton, smallIconSize, smallIconSize);
	    	setImageSize(soundsButton, smallIconSize, smallIconSize);
	    	setImageSize(answersButton, smallIconSize, smallIconSize);			
		}
	    
	    // The sounds and answers buttons show the image named by ResourceNames.getSquareImageName
	    // for their saved state.
	    soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), 
                                                                     "drawable", getPackageName()));
	    answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), 
                                                                      "drawable", getPackageName()));
		
		if (quizMode == 0) {
			
			topText.requestLayout();
	    	topText.getLayoutParams().height = dialogIconSize;
	    	topText.getLayoutParams().width = dialogIconSize;
	    	questionText.requestLayout();
	    	questionText.getLayoutParams().height = buttonSize;
	    	questionText.getLayoutParams().width = buttonSize;
	    	listenButton.requestLayout();
	    	listenButton.getLayoutParams().height = buttonSize;
	    	listenButton.getLayoutParams().width = buttonSize;
			answerA.requestLayout();
		    answerA.getLayoutParams().height = buttonSize;
		    answerA.getLayoutParams().width = buttonSize;
		    answerB.requestLayout();
		    answerB.getLayoutParams().height = buttonSize;
		    answerB.getLayoutParams().width = buttonSize;
		    answerC.requestLayout();
		    answerC.getLayoutParams().height = buttonSize;
		    answerC.getLayoutParams().width = buttonSize;
		    answerD.requestLayout();
		    answerD.getLayoutParams().height = buttonSize;
		    answerD.getLayoutParams().width = buttonSize;
		    
		    // listening quizzes ask with the sound button instead of the question text
		    if (quizKey.equals("hiragana3") || quizKey.equals("katakana3") ||
				quizKey.equals("hangul3") || quizKey.equals("thai3")) questionText.setVisibility(View.INVISIBLE);
			else listenButton.setVisibility(View.INVISIBLE);
		    
		} else if (quizMode == 1) {
			
			listenDemoButton.requestLayout();
	    	listenDemoButton.getLayoutParams().height = navSize;
	    	listenDemoButton.getLayoutParams().width = navSize;
	    	picDemoView.requestLayout();
	    	picDemoView.getLayoutParams().height = pictureSize;
	    	picDemoView.getLayoutParams().width = pictureSize;
			nextButton.requestLayout();
		    nextButton.getLayoutParams().height = navSize;
		    nextButton.getLayoutParams().width = navSize;
		    previousButton.requestLayout();
		    previousButton.getLayoutParams().height = navSize;
		    previousButton.getLayoutParams().width = navSize;
		    listenButton.requestLayout();
		    listenButton.getLayoutParams().height = answerSize;
	    	listenButton.getLayoutParams().width = answerSize;
	    	picView.requestLayout();
			picView.getLayoutParams().height = answerSize;
			picView.getLayoutParams().width = answerSize;
			// The hangul word image is three question heights wide and one tall.
			if (quizKey.equals("hangul")) {
				wordImage.requestLayout();
				wordImage.getLayoutParams().height = questionHeight;
				wordImage.getLayoutParams().width = questionHeight*3;
			}
			wordText.requestLayout();
			wordText.getLayoutParams().height = answerSize;
		    answerA.requestLayout();
		    answerA.getLayoutParams().height = answerSize;
		    answerA.getLayoutParams().width = answerSize;
		    answerB.requestLayout();
		    answerB.getLayoutParams().height = answerSize;
		    answerB.getLayoutParams().width = answerSize;
		    answerC.requestLayout();
		    answerC.getLayoutParams().height = answerSize;
		    answerC.getLayoutParams().width = answerSize;
		    answerD.requestLayout();
		    answerD.getLayoutParams().height = answerSize;
		    answerD.getLayoutParams().width = answerSize;
		    
		    if (largeScreen == false) {
		    	wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		    	answerA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
		    	answerB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
		    	answerC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
		    	answerD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
		    } else {
		    	wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54);
		    	answerA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		    	answerB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		    	answerC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		    	answerD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		    }
		    
			// The mode 1 quiz views stay hidden during the study screen until animateIn fades them
			// in.
			listenButton.setVisibility(View.INVISIBLE);
			picView.setVisibility(View.INVISIBLE);
		    answerA.setVisibility(View.INVISIBLE);
		    answerB.setVisibility(View.INVISIBLE);
		    answerC.setVisibility(View.INVISIBLE);
		    answerD.setVisibility(View.INVISIBLE);
		    
		    // Only one of wordImage and wordText is used, and only one of exampleImage and
		    // exampleText, depending on whether the key is hangul.
		    if (quizKey.equals("hangul")) wordImage.setVisibility(View.INVISIBLE);
		    else wordText.setVisibility(View.INVISIBLE);
		    
		    if (quizKey.equals("hangul")) {
		    	exampleText.setVisibility(View.INVISIBLE);
		    	wordText.setVisibility(View.INVISIBLE);
		    } else {
		    	exampleImage.setVisibility(View.INVISIBLE);
		    	wordImage.setVisibility(View.INVISIBLE);
		    }
			
		} else if (quizMode == 2){
			
			topText.requestLayout();
			topText.getLayoutParams().height = pixelSize;
			topText.getLayoutParams().width = pixelSize;
			
			kanjiText.requestLayout();
	    	kanjiText.getLayoutParams().height = answerSize;
	    	kanjiText.getLayoutParams().width = answerSize;
	    	
	    	setImageSize(previousButton, navSize, navSize);
			setImageSize(nextButton, navSize, navSize);
	    	
	    	questionText.requestLayout();		    
		    questionText.getLayoutParams().height = answerSize;

		    setButtonSize(answerA, answerSize, answerWidth);
		    setButtonSize(answerB, answerSize, answerWidth);
		    setButtonSize(answerC, answerSize, answerWidth);
		    setButtonSize(answerD, answerSize, answerWidth);
	    	
	    	setButtonSize(hintButton, quarterWidth, quarterWidth);
	    	
	    	if (largeScreen == false) {
		    	questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		    	hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		    	answerA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
		    	answerB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
		    	answerC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
		    	answerD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
		    } else {
		    	questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54);
		    	hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		    	answerA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		    	answerB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		    	answerC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		    	answerD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		    }
	    	
		}
		
		// The mode 2 quiz views stay hidden during the kanji cards until animateIn fades them in.
		if (quizMode == 2) {
		
			questionText.setVisibility(View.INVISIBLE);
			hintButton.setVisibility(View.INVISIBLE);
			answerA.setVisibility(View.INVISIBLE);
			answerB.setVisibility(View.INVISIBLE);
			answerC.setVisibility(View.INVISIBLE);
			answerD.setVisibility(View.INVISIBLE);
			
		}		
		
		if (quizMode == 0) {

			// Letters, phonetics and audio names come from parallel string arrays read with the
			// same index i, and the slice from setOffset to setOffset+4 is this set.
			String[] phonetics = getResources().getStringArray(
					getResources().getIdentifier("phonetic_quiz", "array", getPackageName()));
			
			String[] alphabets;
			
			if (categoryName.equals("Hiragana")) {
				alphabets = getResources().getStringArray(
						getResources().getIdentifier("hiragana_quiz", "array", getPackageName()));
				
			} else if (categoryName.equals("Katakana")) {
				alphabets = getResources().getStringArray(
						getResources().getIdentifier("katakana_quiz", "array", getPackageName()));
				
			} else if (categoryName.equals("Hangul")) {
				alphabets = getResources().getStringArray(
						getResources().getIdentifier("hangul_quiz", "array", getPackageName()));
				
			} else if (categoryName.equals("Thai")) {
				alphabets = getResources().getStringArray(
						getResources().getIdentifier("thai_quiz", "array", getPackageName()));
				
			} else {
				alphabets = getResources().getStringArray(
						getResources().getIdentifier("alphabet_quiz", "array", getPackageName()));
			}
	
			String[] audios = getResources().getStringArray(
					getResources().getIdentifier("alphabet_audio_quiz", "array", getPackageName()));
			
			alphabetItems = new ArrayList<HashMap<String, String>>();
			answerPool = new ArrayList<String>();
			
			for (int i= setOffset; i < setOffset + 5; i++) {
				
				HashMap<String, String> alpItem = new HashMap<String, String>();
				
				alpItem.put("alphabet", alphabets[i]);	
				alpItem.put("phonetic", phonetics[i]);
				alphabetItems.add(alpItem);
				
				// answerPool collects the kind of text each key asks for: phonetics for keys
				// ending in 1, letters otherwise.
				if (quizKey.equals("hiragana1") || quizKey.equals("katakana1") ||
					quizKey.equals("hangul1") || quizKey.equals("thai1")) 
					answerPool.add(phonetics[i]);
				else answerPool.add(alphabets[i]);						
					
				if (quizKey.equals("hiragana3") || quizKey.equals("katakana3") ||
					quizKey.equals("hangul3") || quizKey.equals("thai3")) 
					alpItem.put("audio", audios[i]);					
			}
			
			// Questions are asked in shuffled order; buildAnswerList runs after the shuffle, so
			// alphabetNames matches the item order.
			Collections.shuffle(alphabetItems);
			
			buildAnswerList();
				
			// The first question is filled before showInstDialog, which in mode 0 either opens the
			// instructions or calls animateIn, which changes nothing in this mode.
			showAlphabetQuestion();
			
			setClickListeners();
			
			showInstDialog();				
			
		} else if (quizMode == 1) {			
	    	
			// Mode 1 begins on the study screen at demoIndex 0 and mode 2 on kanji card 0.
			if (quizKey.equals("hangul")) showExampleWord();
			else showWordDisplay();
			
			setClickListeners();		
		} 
		else if (quizMode == 2) {				    
		    				
			showKanjiItem();
			
			setClickListeners();		
		}
	}
	
	/**
	 * Routes clicks of the views used by the current mode to onClick, so it must run after the
	 * views are looked up. In mode 0 only listening keys hook the listen button, so other keys
	 * never reach the iListen case.
	 */
	public final void setClickListeners() {
		
		backButton.setOnClickListener(this);
		soundsButton.setOnClickListener(this);
		answersButton.setOnClickListener(this);
		answerA.setOnClickListener(this);
		answerB.setOnClickListener(this);
		answerC.setOnClickListener(this);
		answerD.setOnClickListener(this);
		
		if (quizMode == 0) {
			if (quizKey.equals("hiragana3") || quizKey.equals("katakana3") ||
				quizKey.equals("hangul3") || quizKey.equals("thai3")) 
				listenButton.setOnClickListener(this);
		} else if (quizMode == 1) {
			listenDemoButton.setOnClickListener(this);
			picDemoView.setOnClickListener(this);
			previousButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			listenButton.setOnClickListener(this);
			picView.setOnClickListener(this);
		} else if (quizMode == 2) {
			previousButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			hintButton.setOnClickListener(this);
		}
	}
	
	/**
	 * Dispatches by view ID. Answer buttons go to checkAnswer in mode 0 and to checkAnswerAlt in
	 * modes 1 and 2, and only while answered is false, so repeated taps on one question are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {			
		
		switch(v.getId()) {
		
			case R.id.bAnswerA:				
				if (answered == false) {
					if (quizMode == 0) checkAnswer(1);
					else if (quizMode > 0) checkAnswerAlt(1); 
				} break;
				
			case R.id.bAnswerB:				
				if (answered == false) {	
					if (quizMode == 0) checkAnswer(2);
					else if (quizMode > 0) checkAnswerAlt(2); 
				} break;
				
			case R.id.bAnswerC:				
				if (answered == false) {
					if (quizMode == 0) checkAnswer(3);
					else if (quizMode > 0) checkAnswerAlt(3); 
				} break;
				
			case R.id.bAnswerD:				
				if (answered == false) {
					if (quizMode == 0) checkAnswer(4);
					else if (quizMode > 0) checkAnswerAlt(4); 
				} break;
				
			// The hint widens the button to hintWidth and shows the reading; loadKanjiQuestion
			// sets it back for the next question.
			case R.id.bHint:				
				hintButton.setBackgroundResource(R.drawable.a_multi_o);
				hintButton.requestLayout();
				hintButton.getLayoutParams().width = hintWidth;
				hintButton.setText(readingRomaji);					
				break;
				
			// Previous steps back through the mode 1 words or the mode 2 cards and stops at the
			// first one.
			case R.id.iPrevious:				
				if (quizMode == 1) {					
					if (demoIndex > 0) {
						demoIndex--;
						if (quizKey.equals("hangul")) showExampleWord();
						else showWordDisplay();
					}					
				} else {					
					if (roundIndex > 0) {
						roundIndex--;
						showKanjiItem(); 
					} 
				}
	    		break;
	    		
	    	// Next steps forward through the five study items; on the last it hides and fades out
	    	// the study views, giving each AnimationEndListener its own code, and starts the quiz
	    	// with the first question and the instruction dialog.
	    	case R.id.iNext:
	    		if (quizMode == 1) {					
					if (demoIndex < itemsPerSet - 1) {
						demoIndex++;
						if (quizKey.equals("hangul")) showExampleWord();
						else showWordDisplay();  
					} else {						
										
						alphabetText1.setVisibility(View.INVISIBLE);
						alphabetText2.setVisibility(View.INVISIBLE);
						picDemoView.setVisibility(View.INVISIBLE);
						listenDemoButton.setVisibility(View.INVISIBLE);
						previousButton.setVisibility(View.INVISIBLE);
						nextButton.setVisibility(View.INVISIBLE);
						
						alphabetText1.animate().alpha(0).setDuration(animationDuration)
						.setListener(new AnimationEndListener(this, 0));					
						alphabetText2.animate().alpha(0).setDuration(animationDuration)
						.setListener(new AnimationEndListener(this, 1));					
						picDemoView.animate().alpha(0).setDuration(animationDuration)
						.setListener(new AnimationEndListener(this, 2));					
						listenDemoButton.animate().alpha(0).setDuration(animationDuration)
						.setListener(new AnimationEndListener(this, 3));					
						previousButton.animate().alpha(0).setDuration(animationDuration)
						.setListener(new AnimationEndListener(this, 4));					
						nextButton.animate().alpha(0).setDuration(animationDuration)
						.setListener(new AnimationEndListener(this, 5));
						if (quizKey.equals("hangul")) {
							exampleImage.setVisibility(View.INVISIBLE);
							exampleImage.animate().alpha(0).setDuration(animationDuration)
							.setListener(new AnimationEndListener(this, 6));
						} else {
							exampleText.setVisibility(View.INVISIBLE);
							exampleText.animate().alpha(0).setDuration(animationDuration)
							.setListener(new AnimationEndListener(this, 7));
						}
						
						// The iListen case finds sounds by the letter's position in alphabetNames,
						// not by questionIndex, so this shuffle keeps each letter paired with its
						// sound.
						Collections.shuffle(quizItems);			
						
						if (quizKey.equals("hangul")) showHangulQuestion();
						else showQuestion();					
						
						showInstDialog();
					}
					
				} else if (quizMode == 2) {					
					// Cards 0 to 4 are shown; a tap on card 4 starts the quiz at questionIndex 0.
					if (roundIndex < 4) {
						roundIndex++;
						showKanjiItem();
						
					} else {						
				
						kanjiText.setVisibility(View.INVISIBLE);
						readingText.setVisibility(View.INVISIBLE);
						romajiText.setVisibility(View.INVISIBLE);
						extraText.setVisibility(View.INVISIBLE);
						
						previousButton.setVisibility(View.INVISIBLE);
						nextButton.setVisibility(View.INVISIBLE);
						
						kanjiText.animate().alpha(0).setDuration(animationDuration)
						.setListener(new AnimationEndListener(this, 8));						
						readingText.animate().alpha(0).setDuration(animationDuration)
						.setListener(new AnimationEndListener(this, 9));						
						romajiText.animate().alpha(0).setDuration(animationDuration)
						.setListener(new AnimationEndListener(this, 10));						
						extraText.animate().alpha(0).setDuration(animationDuration)
						.setListener(new AnimationEndListener(this, 11));						
						previousButton.animate().alpha(0).setDuration(animationDuration)
						.setListener(new AnimationEndListener(this, 12));						
						nextButton.animate().alpha(0).setDuration(animationDuration)
						.setListener(new AnimationEndListener(this, 13));
						
						loadKanjiQuestion();
						
						showInstDialog();
					}
					
				}
				
	    		break;
				
			// Tapping the question mark shows the question's picture in its place.
			case R.id.iPic:
				picView.setBackgroundResource(getResources().getIdentifier(
						pictureName, "drawable", getPackageName()));
				picView.setImageResource(0);
				break;			
	    		
			case R.id.iListen:				
				
				// Mode 0 only gets here for keys ending in 3, whose correctAnswer is a letter, and
				// mode 1 stores letters in both lists; indexOf gives -1 for a text that is missing
				// from alphabetNames.
				int audioIndex = alphabetNames.indexOf(correctAnswer);
				
				// mySoundPool is null between onPause and the next onResume, so taps then play
				// nothing.
				if (answered == false && mySoundPool != null) {
					if (mySoundsArray[audioIndex] == 0) break;
					// Plays at full volume on both channels, priority 0, no loop, normal rate.
					mySoundPool.play(mySoundsArray[audioIndex], 1, 1, 0, 0, 1);												
				} break;
				
			case R.id.iListenDemo:				
				if (mySoundPool != null) {
					if (mySoundsArray[demoIndex] == 0) break;
					mySoundPool.play(mySoundsArray[demoIndex], 1, 1, 0, 0, 1);							
				} break;
			
			case R.id.iGoBack:				
				onBackPressed();
				break;
		
			// Flips the setting, saves it at once with commit, redraws the icon and shows the
			// is_gs_ label for keyLanguage with the new state.
			case R.id.iSounds:

				soundsOff = !soundsOff;
				
				prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);	    	    
				SharedPreferences.Editor soundsEditor = prefs.edit();
				soundsEditor.putBoolean(getString(R.string.sounds_off), soundsOff);
				soundsEditor.commit();
				
				soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), 
        												"drawable", getPackageName()));	
				
				showToast(buildLabel(getString(getResources().getIdentifier("is_gs_" + 
									keyLanguage, "string", getPackageName())), soundsOff));
				
				break;		
				
			// Same as the sounds toggle for answersOff, with the is_sa_ label; the next answer
			// reads the new value when it picks the dialog or the delayed step.
			case R.id.iAnswers:
				
				answersOff = !answersOff;
				
				prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);	    	    
				SharedPreferences.Editor answersEditor = prefs.edit();
				answersEditor.putBoolean(getString(R.string.answers_off), answersOff);
				answersEditor.commit();

				answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(
								answersOff), "drawable", getPackageName()));
								
				showToast(buildLabel(getString(
						getResources().getIdentifier("is_sa_" + keyLanguage, "string", 
							getPackageName())), answersOff));				
				
				break;							
		}		
	}
	
	/**
	 * Shows four choices in upper case, resets the backgrounds and enables the buttons;
	 * upper-casing changes only what is shown, since the right button is decided by correctChoice.
	 */
	public final void setAnswerButtons(String choice1, String choice2, String choice3, String choice4) {
		
		choiceA = choice1.toUpperCase();
		choiceB = choice2.toUpperCase();
		choiceC = choice3.toUpperCase();
		choiceD = choice4.toUpperCase();
		
		answerA.setText(choiceA);
		answerB.setText(choiceB);
		answerC.setText(choiceC);
		answerD.setText(choiceD);
		
		answerA.setBackgroundResource(R.drawable.a_square_b);
		answerB.setBackgroundResource(R.drawable.a_square_b);
		answerC.setBackgroundResource(R.drawable.a_square_b);
		answerD.setBackgroundResource(R.drawable.a_square_b);
		
		answerA.setEnabled(true);
		answerB.setEnabled(true);
		answerC.setEnabled(true);
		answerD.setEnabled(true);
	}
	
	
	/**
	 * A new SoundPool is built on every resume because onPause releases the old one; it plays one
	 * stream at a time. buildAnswerList and loadSounds then fill alphabetNames and mySoundsArray
	 * from the same item order.
	 */
	@Override
	public final void onResume() {
		
		super.onResume();
		
		AudioAttributes attributes = new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build();
		mySoundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attributes).build();
		mySoundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 1));

		buildAnswerList();
		loadSounds();
		
		// The answer and instruction dialogs are shown again, because only their buttons move
		// the quiz on.
		if (pausedDialog != null) {
			// pausedDialog is cleared after showing so a later resume does not show it a second
			// time.
			pausedDialog.show();
			pausedDialog = null;
		}
	}
	
	/**
	 * Fills the hangul study screen for demoIndex: the letter in red with its phonetic, the
	 * example word with its phonetic, and the pictures named by p and pn2, lowercased because
	 * Android resource names are lowercase.
	 */
	public final void showExampleWord() {	
		
		String header = "<font color='red'>" + 
				quizItems.get(demoIndex).get("alp") + 
				"</font>" + "    " + quizItems.get(demoIndex).get("ph");
		
		String pictureWord = quizItems.get(demoIndex).get("wd") +"\n"+
				quizItems.get(demoIndex).get("wdph");
		
		alphabetText1.setText(Html.fromHtml(header), TextView.BufferType.SPANNABLE);
		alphabetText2.setText(pictureWord);	
		picDemoView.setBackgroundResource(getResources().getIdentifier(
				quizItems.get(demoIndex).get("p").toLowerCase(), "drawable", getPackageName()));
		exampleImage.setImageResource(getResources().getIdentifier(
				quizItems.get(demoIndex).get("pn2").toLowerCase(), "drawable", getPackageName()));
						
	}
	
	/**
	 * Fills the study screen of the other scripts for demoIndex, with the phonetic in upper case
	 * and the example word split around the letter the same way as in showQuestion.
	 */
	public final void showWordDisplay() {
		
		String header = "<font color='red'>" + 
				quizItems.get(demoIndex).get("alp") + 
				"</font>" + "    " + 
				quizItems.get(demoIndex).get("ph").toUpperCase();
		
		String sourceWord = quizItems.get(demoIndex).get("wd");
		String sourceLetter = quizItems.get(demoIndex).get("alp");
		
		String pictureWord = quizItems.get(demoIndex).get("wdph") +"\n"+ sourceWord;	
		
		alphabetText1.setText(Html.fromHtml(header), TextView.BufferType.SPANNABLE);
		alphabetText2.setText(pictureWord);	
		picDemoView.setBackgroundResource(getResources().getIdentifier(
				quizItems.get(demoIndex).get("p").toLowerCase(), "drawable", getPackageName()));
		
		String part1 = "", part2 = "";
		boolean sourceDisplayFlag = false;
				

		for (int i = 0; i < sourceWord.length(); i++){
			
			String sourceFlag = sourceWord.substring(i, i+1);
			
			if (!sourceFlag.equals(sourceLetter)) {
				if (sourceDisplayFlag == false) {			
					 part1 = part1 + sourceFlag;
				} else {			
					 part2 = part2 + sourceFlag;			
				}
				
			} else {				
				if (sourceFlag.equals(sourceLetter)) sourceDisplayFlag = true;
			}			
		}
		
		// the whole word is highlighted
		if (sourceWord.equals("みみ")) {
			part1 = "";
			part2 = "";
			sourceLetter = "みみ";
		}

		String example = part1 + "<font color='red'>" + sourceLetter + "</font>" + part2;
		
		exampleText.setText(Html.fromHtml(example), TextView.BufferType.SPANNABLE);		
		
	}
	
	/**
	 * While the quiz runs, back opens a confirmation dialog instead of leaving, and fileDialog
	 * keeps a second copy from opening while one is up; its buttons use DialogClickListener codes
	 * 0 and 1. After the quiz, back leaves with a slide animation.
	 */
	@Override
	public final void onBackPressed() {
		
		if (quizOver == false) {
			
			if (fileDialog == false) {
				fileDialog = true;		
				
				@SuppressLint("InflateParams") final View backDialogLayout = 
	        			getLayoutInflater().inflate(R.layout.d_back_menu, null);
				
				RelativeLayout backLayout = backDialogLayout.findViewById(R.id.rLayoutB);
		
				ImageView menuButton = backDialogLayout.findViewById(R.id.bMenu);
				ImageView backDismissButton = backDialogLayout.findViewById(R.id.bDismissB);
				
				if (darkTheme) {
					backLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
				}
				
				setImageSize(menuButton, iconSize, iconSize);
				setImageSize(backDismissButton, iconSize, iconSize);
				
				backDialog = new AlertDialog.Builder(this).create();
				// A dialog that is not cancelable ignores the back key and outside taps, so only
				// its buttons close it.
				backDialog.setCancelable(false);
				backDialog.setView(backDialogLayout);		
				backDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				backDialog.getWindow().getAttributes().windowAnimations =  
						R.style.dialog_animation;
				backDialog.show();
				
				menuButton.setOnClickListener(new DialogClickListener(this, 0));
				backDismissButton.setOnClickListener(new DialogClickListener(this, 1));
			}
			
		} else {			
			
			super.onBackPressed();
			overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}
	
	/**
	 * Lets the static goBack reach the platform back handling, bypassing the confirmation dialog
	 * above.
	 */
	private void superOnBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Releases the SoundPool and closes open dialogs. The answer and instruction dialogs are kept
	 * in pausedDialog for onResume; if both were showing, the instruction dialog, checked later,
	 * is the one kept. Closing the back dialog clears fileDialog so back can open it again.
	 */
	@Override
	public final void onPause() {
		
		if (mySoundPool != null) {
			mySoundPool.release();
			mySoundPool = null;
		}
		
		if(answerDialog != null) {
			if (answerDialog.isShowing()) {
				answerDialog.dismiss();
				pausedDialog = answerDialog;
			}
		}
		
		if(extraDialog != null) {
			if (extraDialog.isShowing()) extraDialog.dismiss();
		}
		
		if(instDialog != null) {
			if (instDialog.isShowing()) {
				instDialog.dismiss();
				pausedDialog = instDialog;
			}
		}
		
		if(toastDialog != null) {
			if (toastDialog.isShowing()) toastDialog.dismiss();
		}
		
		if(backDialog != null) {
			if (backDialog.isShowing()) {
				backDialog.dismiss();
				fileDialog = false;
			}
		}
		
		super.onPause();		
	}
	
	/**
	 * Builds the answer dialog with the result picture and this mode's answer text. No show call
	 * is made here: the dialog is stored in answerDialog, DelayedAction code 2 is posted after
	 * feedbackDelay, and the dismiss button gets DialogClickListener code 3.
	 */
	public final void showAnswerDialog() {
		
		@SuppressLint("InflateParams") final View answerDialogLayout = 
    			getLayoutInflater().inflate(R.layout.d_answer_text, null);
		
		RelativeLayout answerLayout = answerDialogLayout.findViewById(R.id.rLayoutD);
		
		ImageView display = answerDialogLayout.findViewById(R.id.iDisplayD);
		TextView text = answerDialogLayout.findViewById(R.id.tTextD);
		
		ImageView dismissButton = answerDialogLayout.findViewById(R.id.bDismissD);
		
		if (darkTheme) {
			answerLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
			display.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
			text.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);	
			text.setTextColor(getResources().getColor(R.color.grey_3));
		}
		
		if (largeScreen == true) text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
		
		display.setImageResource(getResources().getIdentifier(resultImage, 
				"drawable",	getPackageName()));
		
		if (quizMode == 0) {
			// Mode 0 shows what was asked above the right answer.
			text.setText(phoneticText + "\n" + correctAnswer);
		} else if (quizMode == 1) {
			text.setText(displayText);
		} else if (quizMode == 2) {
			// Mode 2 shows the kanji with its right reading, then the word, its reading and its
			// translation on separate lines.
			text.setText(kanjiChar + " = " + correctAnswer + "\n" + sourceWord + 
					"\n" + readingRomaji + "\n" + translation);
		}
		
		setImageSize(dismissButton, dialogIconSize, dialogIconSize);
		
		answerDialog = new AlertDialog.Builder(this).create();
		answerDialog.setCancelable(false);
		answerDialog.setView(answerDialogLayout);		
		answerDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		
		new Handler().postDelayed(new DelayedAction(this, 2), feedbackDelay);		
		
		dismissButton.setOnClickListener(new DialogClickListener(this, 3));		
		
	}
	
	/**
	 * Posts FeedbackTask with the result after 200 ms when answers are off or 1200 ms when the
	 * dialog is used, and only when sounds are on.
	 */
	public final void scheduleFeedback(boolean correct) {
		
		answerDelay = answersOff ? 200 : 1200;
        
        if (soundsOff == false) new Handler().postDelayed(new FeedbackTask(
        							this, correct, 3), answerDelay);   
        
	}
	
	/**
	 * Shows the instruction dialog on the first three calls for this quiz tag, counted in
	 * preferences under ResourceNames.getInstCtKey; stored counts 0, 1 and 2 show it and 3 or more
	 * go straight to animateIn. The count is raised before the dialog opens, so a visit that ends
	 * early still counts. On the dialog path animateIn is not called here; the dismiss button gets
	 * DialogClickListener code 2.
	 */
	public final void showInstDialog() {
		
		String instPicture, shPrefKey, instString;
		int shPrefValue;		
		
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		
		shPrefKey = ResourceNames.getInstCtKey(quizTag);
		
		shPrefValue = prefs.getInt(shPrefKey, 0);
		
		// the instructions are shown for the first three visits only
		if (shPrefValue < 3) {		
			
			instPicture = ResourceNames.getInstructionResName(quizTag, appLang);
		 	// The instruction text is the string resource whose name ResourceNames.buildFlagName
		 	// builds from the tag and keyLanguage.
		 	instString = ResourceNames.buildFlagName(quizTag, keyLanguage);
				
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(shPrefKey, shPrefValue + 1);
			editor.commit();
	
			@SuppressLint("InflateParams") final View instDialogLayout = 
					getLayoutInflater().inflate(R.layout.d_inst_image_text, null);
			
			RelativeLayout instLayout = instDialogLayout.findViewById(R.id.rLayoutI);		
			ImageView inst = instDialogLayout.findViewById(R.id.iInst);	
			TextView instructionsText = instDialogLayout.findViewById(R.id.tInst);		
			ImageView dismissButton = instDialogLayout.findViewById(R.id.bDismissI);		
			
			if (darkTheme) {
				instLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
				instructionsText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);	
				instructionsText.setTextColor(getResources().getColor(R.color.grey_3));
			}
			
			if (largeScreen == true) instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			
			inst.setBackgroundResource(getResources().getIdentifier(instPicture, "drawable",
											getPackageName()));				
			
			instructionsText.setText(getString(getResources().getIdentifier(instString, 
												"string", getPackageName())));
			
			setImageSize(dismissButton, dialogIconSize, dialogIconSize);
			
			instDialog = new AlertDialog.Builder(this).create();
			instDialog.setCancelable(false);
			instDialog.setView(instDialogLayout);		
			instDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);		
			instDialog.getWindow().getAttributes().windowAnimations =  
					R.style.dialog_animation;
			instDialog.show();	
			
			dismissButton.setOnClickListener(new DialogClickListener(this, 2));
			
		} else {
			
			animateIn();
			
		}
	}
	
	/**
	 * Modes 1 and 2 counterpart of checkAnswer. Mode 1 also advances roundIndex, which
	 * nextQuestion uses to count fifteen questions and the question methods use to drop the
	 * picture and listen help; mode 2 advances only questionIndex. With answers off it posts
	 * DelayedAction code 0 rather than code 1.
	 */
	public final void checkAnswerAlt(int buttonPressed) {
		
		answered = true;	
		questionIndex++;
		
		if (quizMode == 1) {
			roundIndex++;
			listenButton.setBackgroundResource(R.drawable.a_circle_g);	
		}		
		
		if (buttonPressed == correctChoice) {			
			highlightCorrect(correctChoice);
			
			score = score + 10;			
			
			resultImage = "a_bunnysml";
	
			scheduleFeedback(true);
			
		} else {			
			highlightWrong(buttonPressed);
			highlightCorrect(correctChoice);			
			
			resultImage = "a_bunnysad";

			scheduleFeedback(false);			
		}

		progressWidth = progressWidth + itemWidth;		
		updateProgressBar();
		
		if (answersOff == false) showAnswerDialog();
		else new Handler().postDelayed(new DelayedAction(this, 0), feedbackDelay);                                  
	}
	
	/**
	 * Colours button 1 to 4 as the right answer; other numbers change nothing. The parameter hides
	 * the field of the same name.
	 */
	public final void highlightCorrect(int correctChoice) {
				
		Button correctAnswer;
		
		if (correctChoice == 1) {
			correctAnswer = answerA;
		} else if (correctChoice == 2) {
			correctAnswer = answerB;
		} else if (correctChoice == 3) {
			correctAnswer = answerC;
		} else if (correctChoice == 4) {
			correctAnswer = answerD;
		} else return;			
		
		correctAnswer.setBackgroundResource(R.drawable.a_square_o);		
	}
	
	/**
	 * Colours the pressed button 1 to 4 as wrong; other numbers change nothing.
	 */
	public final void highlightWrong(int buttonPressed) {
		
		Button wrongAnswer;		
		
		if (buttonPressed == 1) {
			wrongAnswer = answerA;
		} else if (buttonPressed == 2) {
			wrongAnswer = answerB;
		} else if (buttonPressed == 3) {
			wrongAnswer = answerC;
		} else if (buttonPressed == 4) {
			wrongAnswer = answerD;
		} else return;			
		
		wrongAnswer.setBackgroundResource(R.drawable.a_square_p);
	}
	
	/**
	 * Shows a short message dialog and posts DelayedAction code 4 after 1000 ms. While fileDialog
	 * is set no message appears, though a toggle in onClick has already changed and saved its
	 * setting.
	 */
	public final void showToast(String letter) {
		
		if (fileDialog == false) {
			fileDialog = true;
			
			@SuppressLint("InflateParams") final View toastDialogLayout = 
        			getLayoutInflater().inflate(R.layout.d_toast, null);								   										
			
			TextView toastText = toastDialogLayout.findViewById(R.id.toast_text);
			toastText.setText(letter);
			
			toastDialog = new AlertDialog.Builder(this).create();
			toastDialog.setCancelable(false);
			toastDialog.setView(toastDialogLayout);		
			toastDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			toastDialog.show();
			
			new Handler().postDelayed(new DelayedAction(this, 4), 1000);
		}        		    		  	
	}
	
	/**
	 * Joins the label, a colon and the state word, read from the string resource whose name
	 * ResourceNames.getToggleStateName builds from keyLanguage and the flag.
	 */
	public final String buildLabel(String s, boolean flag) { 
		
		return s + ": " + getString(getResources().getIdentifier(
				ResourceNames.getToggleStateName(keyLanguage, flag), "string", getPackageName()));
	}
	
	/**
	 * Reads an XML resource by name and returns one map per element whose tag equals itemName,
	 * holding all its attributes as keys and values; other elements are skipped wherever they sit.
	 * A parse error ends the loop and keeps the maps read so far, and the parser is closed in
	 * every case. A name with no resource gives identifier 0, which getXml rejects with
	 * Resources.NotFoundException.
	 */
	public final ArrayList<HashMap<String, String>> readXmlItems(String xmlName, String itemName) {
		
		XmlResourceParser itemRresourceID = getResources().getXml(getResources().getIdentifier(
				xmlName, "xml", getPackageName()));
		
		ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
		try {
			
			int type = itemRresourceID.getEventType();		
			
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					if (itemRresourceID.getName().equals(itemName)) {
						
						HashMap<String, String> alpItem = new HashMap<String, String>();
						
						for (int l = 0; l < itemRresourceID.getAttributeCount(); l++) {

							alpItem.put(itemRresourceID.getAttributeName(l), itemRresourceID.getAttributeValue(l));
							 
						}
						
						itemList.add(alpItem);
					}
				}
				type = itemRresourceID.next();
			}
	    } catch (XmlPullParserException | IOException e) {
			// a broken resource leaves the items read so far
		} finally {	
			itemRresourceID.close();
		}
		
		return itemList;		
	}
	 
}
