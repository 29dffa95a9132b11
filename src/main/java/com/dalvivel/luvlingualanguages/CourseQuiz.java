/*
 * Runs one course set as a sequence of quiz stages in a single screen: stage 1 pages through items
 * with picture, text, audio and a favorite star, stage 2 asks twice for the picture that matches a
 * word, stage 3 asks for the word that matches a picture, stages 4 and 5 are three-way text
 * choices in opposite directions, and stage 6 has the learner rebuild a sentence from shuffled
 * word buttons. onCreate parses the set's XML entries, merges them with repository lookups into
 * eight slots, and derives the per-stage question lists and every pixel size from the screen. Each
 * click goes through onClick to onAnswerChosen, which scores, logs and shows feedback;
 * advanceStageFromListener then picks the next question or posts numbered CourseQuizAnimRunnable
 * tasks on a Handler for stage endings. All state lives in public fields of this instance, which
 * the listener and runnable helpers receive directly.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.FavoritesDatabase;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import app.quiz.ActivityBinder;
import app.quiz.AlphabetRepository;
import app.quiz.AnimatorEndListener;
import app.quiz.CourseQuizAnimRunnable;
import app.quiz.CourseQuizClickListener;
import app.quiz.FavoriteEntry;
import app.quiz.LangDatabaseHelper;
import app.quiz.QuizQuestion;
import app.quiz.SoundLoadCallback;
import app.quiz.VolumeSeekListener;
import app.quiz.ViewUtils;

import com.silvermoonapps.learnfunthailanguage.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import text.TextBuilder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the click listener for nearly every control; helper objects such as
 * CourseQuizClickListener, CourseQuizAnimRunnable, AnimatorEndListener and VolumeSeekListener are
 * built with this instance and a small integer code, so the fields stay public for them to read
 * and change.
 */
public class CourseQuiz extends Activity implements View.OnClickListener {
	// Full course quiz activity
	public static final int defaultMode = 0;
	/**
	 * Order matters: onCreate fills choiceButtons[n] from buttonIds[n], and the button6A..button6J
	 * cases in onClick pass choiceButtons[0..9], so reordering these ids would make a click pick
	 * another button's word; the length of 10 also caps how many words stage 6 can show.
	 */
	public final int[] buttonIds = new int[] {R.id.button6A, R.id.button6B,
			R.id.button6C, R.id.button6D, R.id.button6E, R.id.button6F, R.id.button6G,
			R.id.button6H, R.id.button6I, R.id.button6J};
	// Parsed XML data
	public ArrayList<HashMap<String, String>> allItems;
	/**
	 * Stage 1 item taken from allItems[itemIndex] by loadCurrentItem; its "i" value becomes
	 * currentId and its "b", "d", "u", "a" and "r" values are copied into a new favorites record.
	 */
	public HashMap<String, String> currentData;
	// Stage2 item list
	public ArrayList<HashMap<String, String>> stage2Items;
	// Progress
	public int score, scoreStep, progressTotal;
	// Flags
	public boolean answerLocked, answersHidden, answeredCorrectly, usesPhonetics;
	/**
	 * soundsOff defaults to true when no preference is stored; questionHidden makes stage 2 show
	 * "?" instead of the word while sounds are on.
	 */
	public boolean largeText, soundsOff, darkMode, unlocked, questionHidden;
	// Position
	public int stage = 1, itemIndex, itemCount, correctChoice, stage2Answered, stage2Phase;
	public int stage3Answered, stage4Answered, stage5Answered;
	// Layout dimensions
	public int iconSmall, iconMedium, iconLarge, pictureSize, barHeight, barWidth, barOffset;
	public int barInnerHeight, chipSize, buttonHeight, bodyHeight, contentHeight, dismissSize;
	// Text formatting state
	public int textFormat3X, textFormat2X;
	/**
	 * pickedCount and wordCount track stage 6 word picks; romCount is how often the stage 1
	 * text-format tip has been shown.
	 */
	public int courseLevel, wordCount, romCount, wrongSoundId, correctSoundId, pickedCount;
	public int spareCount;
	/**
	 * soundIds[n] holds the SoundPool id for item n, the same order as itemIds, so
	 * playFeedbackSound can map currentId to a sound by position.
	 */
	public int[] soundIds;
	/**
	 * lastClickTime debounces the next button; answerDelay is how long onAnswerChosen waits before
	 * posting runnable code 4, and it is reset from the answers toggle.
	 */
	public long lastClickTime, answerDelay = 200;
	/**
	 * Keys read from string resources in onCreate and used to look up values in the item maps;
	 * displayKey is fixed to "d".
	 */
	public String appLanguage, displayKey, englishKey, imageKey, romKey, filenameKey, setNameKey;
	public String setNumberKey, languageKey, courseKey;
	/**
	 * correctAnswer holds a drawable name in stage 2 (the right picture) but answer text in stages
	 * 3 to 6, so comparisons and the answer dialog treat it differently per stage.
	 */
	public String courseName, courseSet, feedbackImage, currentId, correctAnswer, pictureName;
	public String choiceAText, choiceBText, choiceCText, choiceDText;
	/**
	 * typedAnswer is the sentence built so far in stage 6; displayText is the multi-line text
	 * shown in the answer dialog.
	 */
	public String primaryText, secondaryText, typedAnswer, displayText;
	// Shared preferences
	public SharedPreferences prefs;
	// Sound
	public SoundPool soundPool;
	// Containers
	public ScrollView scrollView;
	// Instruction section
	public RelativeLayout instPanel, instPanel1, instPanel2, instPanel3;
	public ImageView instIcon, instDismiss;
	public TextView instText, instBuffer;
	// Stage 1 items
	public ImageView pictureView, listen1Button, rom1Button, favoriteButton, nextButton;
	public ImageView backIcon, answersButton, soundsButton;
	public RelativeLayout textPanel1;
	public TextView topText, bottomText;
	// Stage 2 items
	public ImageView goBackButton, rom2Button;
	public ImageView choice2AImage, choice2BImage, choice2CImage, choice2DImage;
	public ImageView answer2AMark, answer2BMark, answer2CMark, answer2DMark;
	public ImageView listen2Button;
	// Stage 3 items
	public RelativeLayout scorePanel;
	public TextView scoreText, totalText, scoreBarBackground, questionText;
	public ImageView pic3View, listen3Button;
	public Button choice3AButton, choice3BButton, choice3CButton;
	// Stage 4 items
	public TextView questionText4;
	public ImageView listen4Button;
	public Button choice4AButton, choice4BButton, choice4CButton;
	// Stage 6 items
	public ImageView okButton, cancelButton;
	public TextView wordBuilderText;
	/**
	 * Filled in onCreate from buttonIds; index n here is button6A + n.
	 */
	public final Button[] choiceButtons = new Button[10];
	// Dialogs
	public AlertDialog answerDialog, toastDialog, backDialog;
	// Ad helper
	public InterstitialAd consentHelper;
	// Constants
	public final int categoryCount = 6;
	/**
	 * Not final: onBackPressed lowers it to 300 on the ad path so the delayed exit runs sooner.
	 */
	public long feedbackDelay = 1200;
	public final long fadeOutMs = 500, fadeInMs = 500;
	public final long shortDelay = 200, longDelay = 500;
	// Logging
	public String answerLog = "", answerHistory = "", progressLog = "";
	/**
	 * exiting is set once the last stage is finished so onBackPressed leaves instead of showing
	 * its menu; exitPending keeps the ad branch to a single pass; hasCourseData decides whether
	 * course rows exist and whether stage 5 is followed by more.
	 */
	public boolean exitPending, hasCourseData, exiting, audioEnabled, isFavorite;
	// Current row data
	public QuizQuestion currentRow, currentItem;
	// Row lists
	public ArrayList<String> itemIds;
	public ArrayList<HashMap<String, String>> courseRows;
	/**
	 * stage3Rows come from the first four items, extraRows from items 4 to 7, and stage4Rows and
	 * stage5Rows are assembled from both in onCreate.
	 */
	public ArrayList<QuizQuestion> stage3Rows, extraRows, stage4Rows, stage5Rows;
	// Volume
	public AudioManager audioManager = null;
	public SeekBar volumeBar = null;

	// Moves the quiz on after an answer, switching stages when one is finished
	public static void advanceStageFromListener(CourseQuiz quiz) {
	  if (quiz.stage == 2) {
	    // Stage 2 has four questions per pass. Trace: the fourth answer of pass one raises
	    // stage2Phase to 1, which resets the counter, hides the word and reshuffles stage2Items
	    // before showing the pass-two question; the fourth answer of pass two raises it to 2 and
	    // posts codes 6 and 7.
	    if (quiz.stage2Answered >= 4) {
	      quiz.stage2Phase++;
	      if (quiz.stage2Phase == 2) {
		new Handler().postDelayed(new CourseQuizAnimRunnable(quiz, 6), quiz.feedbackDelay);
		// The second task is delayed shortDelay longer, so code 7 runs after code 6.
		new Handler().postDelayed(new CourseQuizAnimRunnable(quiz, 7), quiz.feedbackDelay + quiz.shortDelay);
		return;
	      }
	      else if (quiz.stage2Phase != 1) {
	        return;
	      }
	      quiz.stage2Answered = 0;
	      quiz.questionHidden = true;
	      Collections.shuffle(quiz.stage2Items);
	    }
	  }
	  else if (quiz.stage == 3) {
	    // Stage 3 ends after four answers, the number of rows built from the four base items.
	    if (quiz.stage3Answered >= 4) {
	      new Handler().postDelayed(new CourseQuizAnimRunnable(quiz, 8), quiz.feedbackDelay);
	      new Handler().postDelayed(new CourseQuizAnimRunnable(quiz, 9), quiz.feedbackDelay + quiz.shortDelay);
	      return;
	    }
	  }
	  else if (quiz.stage == 4) {
	    // The switch to stage 5 happens here without an intro; control falls through to
	    // showStage45 with stage now 5 and stage5Answered still 0, so stage5Rows[0] is shown next.
	    if (quiz.stage4Answered >= quiz.stage4Rows.size()) {
	      quiz.stage = 5;
	    }
	  }
	  else if (quiz.stage == 5) {
	    if (quiz.stage5Answered >= quiz.stage5Rows.size()) {
	    // The shared stage 4/5 controls are disabled so nothing can be answered during the delay
	    // before the next step.
	    quiz.listen4Button.setEnabled(false);
	    quiz.choice4AButton.setEnabled(false);
	    quiz.choice4BButton.setEnabled(false);
	    quiz.choice4CButton.setEnabled(false);
	    if (quiz.hasCourseData) {
	        new Handler().postDelayed(new CourseQuizAnimRunnable(quiz, 10), quiz.feedbackDelay);
	        new Handler().postDelayed(new CourseQuizAnimRunnable(quiz, 11), quiz.feedbackDelay + quiz.shortDelay);
	    } else {
	        // exiting is set before calling onBackPressed so it takes its exit branch and not the
	        // back menu.
	        quiz.exiting = true;
	        quiz.onBackPressed();
	    }
	      return;
	    }
	  }
	  else if (quiz.stage == 6) {
	    // Stage 6 has a single sentence, so its one answer ends the quiz.
	    quiz.exiting = true;
	    quiz.onBackPressed();
	    return;
	  }
	  else {
	    // Stage 1 and unknown stages do nothing here.
	    return;
	  }
	  // Reached only when the current stage still has questions left.
	  if (quiz.stage == 2) {
	    quiz.showChoiceStage();
	  }
	  else if (quiz.stage == 3) {
	    quiz.showStage3();
	  }
	  else {
	    quiz.showStage45();
	  }
	}

	/**
	 * Shows allItems[itemIndex] in stage 1: picture, texts, listen state and whether it is already
	 * a favorite.
	 */
	public final void loadCurrentItem() {
		// The back icon is greyed on the first item; the iBack case ignores clicks while itemIndex
		// is 0.
		if (itemIndex == 0) backIcon.setBackgroundResource(R.drawable.a_circle_g);
		else backIcon.setBackgroundResource(R.drawable.a_circle_bx);
		currentData = allItems.get(itemIndex);
		setViewSize(pictureView, chipSize, chipSize);
		textPanel1.getLayoutParams().height = contentHeight;
		String nextPicName = currentData.get(imageKey);
		// A picture key of "x" means no picture of its own, so a random placeholder name is built
		// from a category and a gender suffix.
		if (nextPicName.equals("x")) {
			int randomCategory = categoryCount;
			// ViewUtils.randomInt(4) picks the category; results 0 to 4 map to a_con1 to a_con5
			// and any other value keeps "x". Example: category 2 then gender 1 gives "a_con3f".
			if (categoryCount == 6) randomCategory = ViewUtils.randomInt(4);
			if (randomCategory == 0) {
				nextPicName = "a_con1";
			}
			else if (randomCategory == 1) {
				nextPicName = "a_con2";
			}
			else if (randomCategory == 2) {
				nextPicName = "a_con3";
			}
			else if (randomCategory == 3) {
				nextPicName = "a_con4";
			}
			else if (randomCategory == 4) {
				nextPicName = "a_con5";
			}
			int randomGender = ViewUtils.randomInt(2);
			if (randomGender == 0) {
				nextPicName += "m";
			}
			else if (randomGender == 1) {
				nextPicName += "f";
			}
		}
		// getIdentifier returns 0 when no drawable has that lower-cased name, and
		// setBackgroundResource(0) clears the background.
		pictureView.setBackgroundResource(
				getResources().getIdentifier(nextPicName.toLowerCase(), 
				"drawable", getPackageName()));
		// currentId drives both the favorites lookup below and the sound chosen by
		// playFeedbackSound.
		currentId = currentData.get("i");
		updateTextSizes();
		updateQuestionTexts();
		if (audioEnabled)  {
			listen1Button.setBackgroundResource(R.drawable.a_circle_o_sel);
		}
		else {
			listen1Button.setBackgroundResource(R.drawable.a_circle_g);
		}
		// The star starts unmarked; if opening or reading the database throws SQLiteException the
		// list stays empty and the item shows as not a favorite.
		ArrayList<FavoriteEntry> favoriteEntries = new ArrayList<FavoriteEntry>();
		favoriteButton.setBackgroundResource(R.drawable.a_circle_o);
		isFavorite = false;
		// Fetch favorites
		try {
			FavoritesDatabase db = new FavoritesDatabase(this);
			db.open();
			favoriteEntries = db.getFavorites();
			db.close();
		}
		catch(SQLiteException e) {
		}
		for (int index = 0; index < favoriteEntries.size(); index++) { 
			// The first favorite whose langId equals currentId marks the star and ends the search.
			if (currentId.equals(favoriteEntries.get(index).langId)) {
				favoriteButton.setBackgroundResource(R.drawable.a_circle_p);
				isFavorite = true;
				break;
			}
		}
	}

	/**
	 * Builds one stage 2 question: the word of stage2Items[stage2Answered] and four pictures, one
	 * right and three taken from the other items in the same four.
	 */
	public final void showChoiceStage() {
		// The right/wrong marks from the previous question are cleared and hidden before the new
		// pictures appear.
		answer2AMark.setBackgroundResource(R.drawable.a_temp);
		answer2BMark.setBackgroundResource(R.drawable.a_temp);
		answer2CMark.setBackgroundResource(R.drawable.a_temp);
		answer2DMark.setBackgroundResource(R.drawable.a_temp);
		answer2AMark.setVisibility(View.INVISIBLE);
		answer2BMark.setVisibility(View.INVISIBLE);
		answer2CMark.setVisibility(View.INVISIBLE);
		answer2DMark.setVisibility(View.INVISIBLE);
		// stage2Answered stays within 0 to 3 because advanceStageFromListener resets it after the
		// fourth answer of a pass.
		HashMap<String, String> currentItem = stage2Items.get(stage2Answered);
		primaryText = currentItem.get(displayKey);
		// For the "ja" app language the word comes from key "b" instead of displayKey.
		if (appLanguage.equals("ja")) primaryText = currentItem.get("b");
		String romanizationText = currentItem.get("u");
		// displayText feeds the answer dialog; with phonetics the reading is placed between the
		// word and the translation in key "u".
		if (!usesPhonetics) {
			displayText = primaryText + "\n" + romanizationText;
			progressLog = progressLog + romanizationText + "\n" +
					primaryText + "xz";
		}
		else {
			secondaryText = currentItem.get(romKey);
			displayText = primaryText + "\n" + secondaryText + "\n" + romanizationText;
			progressLog = progressLog + romanizationText + "\n" +
					primaryText + "\n" + secondaryText + "xz";
		}
		ArrayList<String> wrongAnswers = new ArrayList<String>();
		// Each of the four stage2Items adds its picture key; remove(Object) then drops the first
		// copy of the right key, leaving three distractors that are shuffled.
		for (int index = 0; index < 4; index++) {
			wrongAnswers.add(stage2Items.get(index).get(imageKey));
		}
		currentId = currentItem.get("i");
		wrongAnswers.remove(currentItem.get(imageKey));
		Collections.shuffle(wrongAnswers);
		correctAnswer = currentItem.get(imageKey);
		answerHistory = answerHistory + correctAnswer + "xz";
		String randomWrong1 = wrongAnswers.get(0);
		String randomWrong2 = wrongAnswers.get(1);
		String randomWrong3 = wrongAnswers.get(2);
		Random rng = new Random();
		// Gives 1 to 4; the distractors rotate around the right picture. Example: 3 yields wrong2,
		// wrong3, correct, wrong1, so the third picture is right.
		int randomCorrectChoice = rng.nextInt(4) + 1;
		if (randomCorrectChoice == 1) {
			showChoiceImages(correctAnswer, randomWrong1, randomWrong2, randomWrong3); 
		}
		else if (randomCorrectChoice == 2) {
			showChoiceImages(randomWrong3, correctAnswer, randomWrong1, randomWrong2);
		}
		else if (randomCorrectChoice == 3) {
			showChoiceImages(randomWrong2, randomWrong3, correctAnswer, randomWrong1);
		}
		else {
			showChoiceImages(randomWrong1, randomWrong2, randomWrong3, correctAnswer);
		}
		// Compared in onAnswerChosen with the 1 to 4 passed by the iPic2A..iPic2D cases.
		correctChoice = randomCorrectChoice;
		// Display text
		if (stage2Phase == 1) {
			questionHidden = true;
		}
		styleQuestionLabel();
		// Listen button
		if (audioEnabled) {
			listen2Button.setEnabled(true);
		}
		choice2AImage.setEnabled(true);
		choice2BImage.setEnabled(true);
		choice2CImage.setEnabled(true);
		choice2DImage.setEnabled(true);
		answersButton.setEnabled(true);
		if (usesPhonetics) {
			rom2Button.setEnabled(true);
		}
		// The instruction bubble is considered only on the very first question of the first pass.
		if (stage2Answered == 0 && stage2Phase == 0) {
			// Instruction counter
			int buttonInstructionCount = prefs.getInt("BUTTON_INST_CT2", 0);
			// Increment or set shared preference
			buttonInstructionCount++;
			// Re-reads the same "prefs_string" file before editing; commit writes synchronously.
			prefs = getSharedPreferences("prefs_string", 0);
			SharedPreferences.Editor edit2 = prefs.edit();
			edit2.putInt("BUTTON_INST_CT2", buttonInstructionCount);
			edit2.commit();
			if (buttonInstructionCount < 3) {
				// The bubble text is built from three string resources whose names end in the
				// learner's languageKey.
				String instructions = getString(getResources().getIdentifier(
						"is_gs_" + languageKey, "string", getPackageName()))
						+ "\n" + getString(getResources().getIdentifier(
								"is_on_" + languageKey, "string", getPackageName()))
						+ "/" + getString(getResources().getIdentifier(
								"is_off_" + languageKey, "string", getPackageName()));
				// The panel fades in from alpha 0 and is brought to the front; its close button is
				// wired to click code 2.
				instPanel2.setAlpha(0.0f);
				instPanel2.setVisibility(View.VISIBLE);
				instPanel2.setBackgroundResource(R.drawable.a_bkgd_bubble_l);
				((TextView) instPanel2.findViewById(R.id.tInst)).setText(instructions);
				final ImageView dismissButton = (ImageView) instPanel2.findViewById(R.id.bExit);
				instPanel2.bringToFront();
				instPanel2.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
				dismissButton.setOnClickListener(new CourseQuizClickListener(this, 2));
			}
			else {	
				// Without the bubble, the delayed hint runs instead.
				showDelayedHint();
			}
		}
		else {	
			showDelayedHint();
		}
	}

	/**
	 * Shows stage3Rows[stage3Answered]: a picture with three word buttons, one of them right.
	 */
	public final void showStage3() {
		currentRow = stage3Rows.get(stage3Answered);
		primaryText = currentRow.questionText;
		String wordId = currentRow.questionKey;
		// The dialog text adds the question key on its own line, with the reading between when
		// phonetics are used.
		if (!usesPhonetics) displayText = primaryText + "\n" + wordId;
		else {
			secondaryText = currentRow.questionReading;
			displayText = primaryText + "\n" + secondaryText + "\n" + wordId;
		}
		// currentId is used by playFeedbackSound to find the sound, so questionImage must be one
		// of the ids in itemIds.
		currentId = currentRow.questionImage;
		// correctAnswer in the row must be a decimal number 1 to 3 matching the button order; any
		// other text makes parseInt throw NumberFormatException.
		correctChoice = Integer.parseInt(currentRow.correctAnswer);
		pictureName = currentRow.questionPhrase;
		pic3View.setBackgroundResource(
				getResources().getIdentifier(pictureName, 
				"drawable", getPackageName()));
		progressLog = progressLog + pictureName + "xz";
		// With phonetics the expected answer joins text and reading, the same shape onAnswerChosen
		// logs for stage 3 choices.
		if (!usesPhonetics) correctAnswer = currentRow.questionText;
		else correctAnswer = currentRow.questionText + "\n" + currentRow.questionReading;
		answerHistory = answerHistory + correctAnswer + "xz";
		choiceAText = currentRow.option1Text;
		choiceBText = currentRow.option2Text;
		choiceCText = currentRow.option3Text;
		// Labels are refreshed first, then the three buttons get their neutral background back
		// after the previous answer's highlight.
		refreshChoiceLabels();
		choice3AButton.setBackgroundResource(R.drawable.a_multi_bx);
		choice3BButton.setBackgroundResource(R.drawable.a_multi_bx);
		choice3CButton.setBackgroundResource(R.drawable.a_multi_bx);
		// Listen button
		if (audioEnabled)  {
			listen3Button.setEnabled(true);
		}
		answersButton.setEnabled(true);
		if (usesPhonetics) {
			rom2Button.setEnabled(true);
		}
		// Unlocking last makes the choice and listen clicks active only after the question is
		// fully set up.
		answerLocked = false;
		showDelayedHint();
	}

	/**
	 * Shows the next stage 4 or 5 question; the two stages use the same row fields in opposite
	 * directions and share the same three buttons and question view.
	 */
	public final void showStage45() {
		// Load current data
		if (stage == 4) {
			currentItem = stage4Rows.get(stage4Answered);
		}
		else if (stage == 5) {
			currentItem = stage5Rows.get(stage5Answered);
		}
		// Stage 4 asks with questionText and offers the three key texts, the right one being
		// questionKey; every value passes through cleanAnswerText.
		if (stage == 4) {
			choiceAText = cleanAnswerText(currentItem.option1Key);
			choiceBText = cleanAnswerText(currentItem.option2Key);
			choiceCText = cleanAnswerText(currentItem.option3Key);
			primaryText = cleanAnswerText(currentItem.questionText);
			correctAnswer = cleanAnswerText(currentItem.questionKey);
			if (usesPhonetics) {
				secondaryText = cleanAnswerText(currentItem.questionReading);
				displayText = primaryText + "\n" + secondaryText + "\n" + correctAnswer;
				progressLog = progressLog + primaryText + "\n" + secondaryText +
						"xz";
			}
			else {
				displayText = primaryText + "\n" + correctAnswer;
				progressLog = progressLog + primaryText + "xz";
			}
			answerHistory = answerHistory + correctAnswer + "xz";
		}
		else if (stage == 5) {
			choiceAText = cleanAnswerText(currentItem.option1Text);
			choiceBText = cleanAnswerText(currentItem.option2Text);
			choiceCText = cleanAnswerText(currentItem.option3Text);
			primaryText = cleanAnswerText(currentItem.questionKey);
			correctAnswer = cleanAnswerText(currentItem.questionText);
			if (usesPhonetics) {
				secondaryText = cleanAnswerText(currentItem.questionReading);
				displayText = correctAnswer + "\n" + secondaryText + "\n" + primaryText;
				// In stage 5 the stored correct answer includes the reading when phonetics are
				// used.
				answerHistory = answerHistory + correctAnswer + "\n" + secondaryText + "xz";
			}
			else {
				displayText = correctAnswer + "\n" + primaryText;
				answerHistory = answerHistory + correctAnswer + "xz";
			}
			progressLog = progressLog + primaryText + "xz";
		}
		currentId = currentItem.questionImage;
		// Same rule as stage 3: correctAnswer in the row must parse as the 1 to 3 button number.
		correctChoice = Integer.parseInt(currentItem.correctAnswer);
		refreshChoiceLabels();
		// Holds for stages 4 and 5, the ones advanceStageFromListener sends here; resets the
		// button backgrounds from the last highlight.
		if (stage > 3) {
			updateInstructionText();
			choice4AButton.setBackgroundResource(R.drawable.a_multi_bx);
			choice4BButton.setBackgroundResource(R.drawable.a_multi_bx);
			choice4CButton.setBackgroundResource(R.drawable.a_multi_bx);
			if (audioEnabled)  {
				listen4Button.setEnabled(true);
			}
		}

		// refreshChoiceLabels already sets gravity for stages 4 and 5; this call repeats it after
		// the question text is set.
		updateChoiceGravity();
		answersButton.setEnabled(true);
		if (usesPhonetics) {
			rom2Button.setEnabled(true);
		}
		answerLocked = false;
	}

	// First line of the text, without a trailing " (+)" or " (-)" marker
	public static String cleanAnswerText(String rawType) {
		String[] splitType = rawType.split("\n");
		if (splitType[0].length() >= 5) {
			if (splitType[0].substring(splitType[0].length() - 4, splitType[0].length()).equals(" (+)")
					|| splitType[0].substring(splitType[0].length() - 4, splitType[0].length()).equals(" (-)")) {
				return splitType[0].substring(0, splitType[0].length() - 4);
			}
			else {
				return splitType[0];
			}
		}
		return rawType;
	}

	/**
	 * Static bridge so other classes can reach Activity.onBackPressed directly, skipping the menu
	 * and ad handling of the override below.
	 */
	public static void superBackPressed(CourseQuiz quiz) {
		quiz.callSuperBackPressed();
	}

	/**
	 * Height comes before width; every caller here passes the same value for both.
	 */
	public static void setViewSize(ImageView view, int height, int width) {
	  // requestLayout schedules a layout pass, which picks up the new height and width set right
	  // after.
	  view.requestLayout();
	  view.getLayoutParams().height = height; view.getLayoutParams().width = width;
	}

	/**
	 * Scores one answer for the current stage: disables its controls, counts it, awards points,
	 * grows the progress bar, logs the choice and shows feedback either as a dialog or via
	 * runnable code 5.
	 */
	public final void onAnswerChosen(int selectedChoice, String selectedText) {
		answeredCorrectly = false;
		answersButton.setEnabled(false);
		if (usesPhonetics) {
			rom2Button.setEnabled(false);
		}
		// Stage 2 disables the four pictures and listen button instead of setting answerLocked;
		// each branch raises the counter that advanceStageFromListener reads afterwards.
		if (stage == 2) {
			stage2Answered++;
			listen2Button.setEnabled(false);
			choice2AImage.setEnabled(false);
			choice2BImage.setEnabled(false);
			choice2CImage.setEnabled(false);
			choice2DImage.setEnabled(false);
		}
		else if (stage == 3) {
			listen3Button.setEnabled(false);
			answerLocked = true;
			stage3Answered++;
		}
		else if (stage == 4) {
			listen4Button.setEnabled(false);
			answerLocked = true;
			stage4Answered++;
		}
		else if (stage == 5) {
			answerLocked = true;
			stage5Answered++;
		}
		// Stage 6 passes 1 for an exact match and 0 otherwise, and showStage6Intro sets
		// correctChoice to 1.
		if (selectedChoice == correctChoice) {
			feedbackImage = "a_bunnysml";
			// Ten points per right answer.
			score += 10;
			answeredCorrectly = true;
		}
		else {
			feedbackImage = "a_bunnysad";
		}
		// Runnable code 4 is posted only when sounds are on, after answerDelay.
		if (!soundsOff) {
			new Handler().postDelayed(new CourseQuizAnimRunnable(this, 4),
					answerDelay);
		}
		// Each answer adds scoreStep to progressTotal. Example: scoreStep 16 makes progressTotal
		// 48 after the third answer, and ResourceNames.computeOffset turns that into the width of
		// the filled part.
		progressTotal = progressTotal + scoreStep;
		scoreBarBackground.setWidth(barWidth);
		totalText.setWidth(ResourceNames.computeOffset(progressTotal, barWidth, barOffset));	
		String selectedType = selectedText;
		// With phonetics the logged stage 3 choice joins the chosen text and its reading, matching
		// how correctAnswer was built.
		if (stage == 3) {
			if (usesPhonetics) {
				if (selectedChoice == 1) selectedType = currentRow.option1Text + "\n" +
						currentRow.option1Reading;
				else if (selectedChoice == 2) selectedType = currentRow.option2Text + "\n" +
						currentRow.option2Reading;
				else selectedType = currentRow.option3Text + "\n" + 
						currentRow.option3Reading;
			}
		}
		else if (stage == 5) {
			if (usesPhonetics) {
				if (selectedChoice == 1) selectedType = 
						cleanAnswerText(currentItem.option1Text) + "\n" +
						cleanAnswerText(currentItem.option1Reading);
				else if (selectedChoice == 2) selectedType = cleanAnswerText(currentItem.option2Text) + 
						"\n" + cleanAnswerText(currentItem.option2Reading);
				else selectedType = cleanAnswerText(currentItem.option3Text) + 
						"\n" + cleanAnswerText(currentItem.option3Reading);
			}
		}
		else if (stage == 6) {
			if (selectedType.equals(correctAnswer)) {
				selectedType = correctAnswer;
			}
			else {
				selectedType = typedAnswer + " ";
			}
		}
		answerLog = answerLog + selectedType + "xz";
		// With answers hidden, stages 2 to 5 skip the dialog and post runnable code 5 after
		// feedbackDelay; stage 6 still shows the dialog.
		if (answersHidden && stage != 6) new Handler().postDelayed(new CourseQuizAnimRunnable(this, 5),
				feedbackDelay);
		else {
			View dialogLayout;
			// Stages 2 and 3 use the layout with a picture, stages 4 to 6 the text-only one.
			if (stage < 4)
				dialogLayout = getLayoutInflater().
					inflate(R.layout.d_answer_image_text, null);
			else
				dialogLayout = getLayoutInflater().inflate(R.layout.d_answer_text, null);
			// In stage 6 the dialog shows the expected sentence alone.
			if (stage == 6) displayText = correctAnswer;
			final RelativeLayout rLayout = (RelativeLayout) dialogLayout.findViewById(R.id.rLayoutD);
			final ImageView displayImage = (ImageView) dialogLayout.findViewById(R.id.iDisplayD);
			// This local displayText shadows the field of the same name, so the text set later is
			// read through this.displayText.
			final TextView displayText = (TextView) dialogLayout.findViewById(R.id.tTextD);
			final ImageView dismissButton = (ImageView) dialogLayout.findViewById(R.id.bDismissD);
			if (stage < 4) {
				final ImageView pictureImage = (ImageView) dialogLayout.findViewById(R.id.iImageD);
				setViewSize(pictureImage, pictureSize, pictureSize);
				int displayPictureImageId;
				// In stage 2 correctAnswer is itself the drawable name; in stage 3 the picture
				// comes from pictureName.
				if (stage == 2) displayPictureImageId = 
						getResources().getIdentifier(correctAnswer, "drawable", getPackageName());
				else displayPictureImageId =
						getResources().getIdentifier(pictureName, "drawable", getPackageName());
				pictureImage.setBackgroundResource(displayPictureImageId);
			}
			if (darkMode) {
				rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
				displayImage.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
				displayText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
				displayText.setTextColor(getResources().getColor(R.color.grey_3));
			}
			if (largeText) displayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
			int displayImageFeedbackId = 
					getResources().getIdentifier(feedbackImage, "drawable", getPackageName());
			displayImage.setImageResource(displayImageFeedbackId);
			displayText.setText(this.displayText);
			setViewSize(dismissButton, dismissSize, dismissSize);
			// Not cancelable, so the dialog leaves only through its dismiss button (click code 1)
			// or the runnable code 12 posted through the value returned by
			// ViewUtils.setDialogBackground after feedbackDelay.
			answerDialog = new AlertDialog.Builder(this).create();
			answerDialog.setCancelable(false);
			AlertDialog sad = answerDialog;
			sad.setView(dialogLayout);
			ViewUtils.setDialogBackground(sad, android.R.color.transparent).postDelayed(new CourseQuizAnimRunnable(this, 12), feedbackDelay);
			dismissButton.setOnClickListener(new CourseQuizClickListener(this, 1));
		}
	}

	/**
	 * Sets the four stage 2 pictures; the picture keys are also kept as choice texts, which the
	 * iPic2 cases compare with correctAnswer.
	 */
	public final void showChoiceImages(String choiceA, String choiceB, String choiceC, String choiceD) {
		choice2AImage.setBackgroundResource(
				getResources().getIdentifier(choiceA, "drawable", 
						getPackageName()));
		choice2BImage.setBackgroundResource(
				getResources().getIdentifier(choiceB, "drawable", 
						getPackageName()));
		choice2CImage.setBackgroundResource(
				getResources().getIdentifier(choiceC, "drawable", 
						getPackageName()));
		choice2DImage.setBackgroundResource(
				getResources().getIdentifier(choiceD, "drawable", 
						getPackageName()));
		choiceAText = choiceA;
		choiceBText = choiceB;
		choiceCText = choiceC;
		choiceDText = choiceD;
	}

	/**
	 * Shows a non-cancelable dialog as a toast; runnable code 3 is posted through the value
	 * returned by ViewUtils.showDialog after 1000 ms.
	 */
	public final void showToast(String message) {
		View toastLayout = getLayoutInflater().inflate(R.layout.d_toast, null);
		TextView toastText = (TextView) toastLayout.findViewById(R.id.toast_text);
		toastText.setText(message);
		toastDialog = new AlertDialog.Builder(this).create();
		toastDialog.setCancelable(false);
		toastDialog.setView(toastLayout);
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		AlertDialog ts = toastDialog;
		ViewUtils.showDialog(ts).postDelayed(new CourseQuizAnimRunnable(this, 3), 1000);
	}

	public final void onWordPicked(Button wordButton) {
		pickedCount++;
		wordButton.setBackgroundResource(R.drawable.a_multi_p);
		wordButton.setEnabled(false);
		typedAnswer = typedAnswer + wordButton.getText().toString();
		if ((!usesPhonetics || textFormat2X != 1) && pickedCount < wordCount) {
			typedAnswer = typedAnswer + " ";
		}
		wordBuilderText.setText(typedAnswer);
	}

	@Override
	public final void onBackPressed() {
		if (!exiting) {
			// Pop up back menu
			View dialogLayout = getLayoutInflater().
					inflate(R.layout.d_back_menu, null);
			// The menu and dismiss buttons get click codes 4 and 5; the dialog is not cancelable,
			// so those are its only ways out.
			final RelativeLayout rLayout = (RelativeLayout) dialogLayout.findViewById(R.id.rLayoutB);
			final ImageView menuButton = (ImageView) dialogLayout.findViewById(R.id.bMenu);
			final ImageView dismissButton = (ImageView) dialogLayout.findViewById(R.id.bDismissB);
			if (darkMode) {
				rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
			}
			setViewSize(menuButton, dismissSize, dismissSize);
			setViewSize(dismissButton, dismissSize, dismissSize);
			backDialog = new AlertDialog.Builder(this).create();
			backDialog.setCancelable(false);
			backDialog.setView(dialogLayout);
			backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			backDialog.show();
			menuButton.setOnClickListener(new CourseQuizClickListener(this, 4));
			dismissButton.setOnClickListener(new CourseQuizClickListener(this, 5));
		}
		else if (courseLevel > 2 && !exitPending && !unlocked) {
			exitPending = true;
			// Show the ad if one is loaded, else quit
			feedbackDelay = 300;
			if (consentHelper != null) consentHelper.show(this);
			else onBackPressed();
		}
		else {
			// Runnable code 13 runs after feedbackDelay.
			new Handler().postDelayed(new CourseQuizAnimRunnable(this, 13), feedbackDelay);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iGoBack:
			onBackPressed();
			break;
		case R.id.iRom1:
			// Cycles the stage 1 text format, updates the button icon and redraws sizes and texts.
			if (stage == 1) {
				saveTextFormat("txtFormat3X", true);
				rom1Button.setBackgroundResource(getResources().getIdentifier(
						AlphabetRepository.formatDrawable(textFormat3X, usesPhonetics), "drawable", getPackageName()));
				updateTextSizes(); // refresh text size
				updateQuestionTexts(); // update text content
			}
			break;
		case R.id.iListen1:
			if (stage == 1) playFeedbackSound();
			break;
		case R.id.iListen2:
			if (stage == 2) playFeedbackSound();
			break;
		case R.id.iListen3:
			if (stage == 3 && !answerLocked) playFeedbackSound();
			break;
		case R.id.iListen4:
			// listen4 serves both stage 4 and 5, so only answerLocked is checked.
			if (!answerLocked) playFeedbackSound();
			break;
		case R.id.iFavorites:
			if (stage == 1) {
				// Removal deletes rows with sec_type "favorites" and lang_id currentId; adding
				// stores the item with "x" in unused columns. The star and isFavorite flip even
				// when the database throws.
				if (isFavorite) {
					try {
						LangDatabaseHelper langDatabaseHelper = new LangDatabaseHelper(this);
						SQLiteDatabase db = langDatabaseHelper.getWritableDatabase();
						db.delete("lang_table", "sec_type = ? AND lang_id = ?", 
								new String[] {"favorites", "" + currentId});
						db.close();
					} catch (SQLiteException e) {
					}
					isFavorite = false;
					favoriteButton.setBackgroundResource(R.drawable.a_circle_o);
				}
				else {
					String rom = "x";
					if (usesPhonetics) rom = currentData.get("r");
					try {
						FavoritesDatabase db = new FavoritesDatabase(this);
						db.open();
						db.addFavorite("favorites", currentId, "x", "x", "x", 
								currentData.get("b"), currentData.get("d"), "x", rom,
								currentData.get("u"), "x", currentData.get("a"));
						db.close();
					}
					catch(SQLiteException e) {
					}
					isFavorite = true;
					favoriteButton.setBackgroundResource(R.drawable.a_circle_p);
				}
			}
			break;
		case R.id.iNext:
			// Clicks within 200 ms of the previous accepted one are dropped. Example: clicks at
			// 1000 and 1150 ms keep only the first; one at 1250 ms is accepted.
			long curTime = SystemClock.elapsedRealtime();
			if (lastClickTime != 0 && (curTime - lastClickTime) <= 200)
				break;
			lastClickTime = curTime;
			if (stage == 1) {
				// itemIndex only rises while below 5, so stage 1 walks items 0 to 5, six items,
				// whatever itemCount is.
				if (itemIndex < 6) {
					if (itemIndex < 5) {
						itemIndex++;
						loadCurrentItem();
						// At course level 0 the tip appears on the second item while it has been
						// shown fewer than two times.
						if (courseLevel == 0) {
							if (itemIndex == 1) {
								if (romCount < 2) {
									instPanel1.setAlpha(0.0f);
									instPanel1.setVisibility(View.VISIBLE);
									((TextView) instPanel1.findViewById(R.id.tInst)).setText(
											getString(getResources().getIdentifier("is_tf_" + languageKey, "string", getPackageName())));
									final ImageView dismissButton = (ImageView) instPanel1.findViewById(R.id.bExit);
									instPanel1.bringToFront();
									instPanel1.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
									dismissButton.setOnClickListener(new CourseQuizClickListener(this, 0));
									// Increment instruction count
									romCount = prefs.getInt("ROM_CT", 0); // ROM counter
									romCount++;
									prefs = getSharedPreferences("prefs_string", 0);
									SharedPreferences.Editor edit4 = prefs.edit();
									edit4.putInt("ROM_CT", romCount);
									edit4.commit();
								}
							}
							else if (itemIndex == 5) {
								instPanel1.setVisibility(View.GONE);
							}
						}
					}
					else if (itemIndex == 5) {
						nextButton.setEnabled(false);
						backIcon.setEnabled(false);
						favoriteButton.setEnabled(false);
						listen1Button.setEnabled(false);
						rom1Button.setEnabled(false);
						new Handler().postDelayed(new CourseQuizAnimRunnable(this, 0), longDelay);
						new Handler().postDelayed(new CourseQuizAnimRunnable(this, 1), longDelay + shortDelay);
					}
					break;
				}
			}
			break;
		case R.id.iBack:
			if (stage == 1 && itemIndex > 0) {
				itemIndex--;
				loadCurrentItem();
			}
			break;
		case R.id.iAnswers:
			// Toggles and stores the answer-dialog setting, updates its icon, shows a toast and
			// takes a new answerDelay from ResourceNames.getDelayMillis.
			answersHidden = !answersHidden;
			prefs = getSharedPreferences("prefs_string", 0);
			SoundPoolFactory.putBoolean(prefs, getString(R.string.answers_off), answersHidden);
			answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable", getPackageName()));
			showToast(buildLabelMessage(getString(getResources().getIdentifier(
					"is_sa_" + languageKey, "string", getPackageName())), answersHidden));
			answerDelay = ResourceNames.getDelayMillis(answersHidden);
			break;
		case R.id.iSounds:
			// Toggles and stores the sound setting; soundsOff gates the hint and feedback
			// runnables and how the hidden stage 2 question looks.
			soundsOff = !soundsOff;
			prefs = getSharedPreferences("prefs_string", 0);
			SoundPoolFactory.putBoolean(prefs, getString(R.string.sounds_off), soundsOff);
			soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
			showToast(buildLabelMessage(getString(getResources().getIdentifier(
					"is_gs_" + languageKey, "string", getPackageName())), soundsOff));
			break;
		case R.id.iDismiss:
			// Restores the normal background, fades out the four instruction views with end
			// listeners 0 to 3, and starts the intro of the current stage.
			if (darkMode) {
				scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
			}
			else {
				scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
			}
			instPanel.animate().alpha(0.0f).setDuration(fadeOutMs).setListener(new AnimatorEndListener(this, 0));
			ViewUtils.fadeImage(instIcon, 0.0f, fadeOutMs).setListener(new AnimatorEndListener(this, 1));
			instText.animate().alpha(0.0f).setDuration(fadeOutMs).setListener(new AnimatorEndListener(this, 2));
			ViewUtils.fadeImage(instDismiss, 0.0f, fadeOutMs).setListener(new AnimatorEndListener(this, 3));
			if (stage == 1) {
				showStage1Intro();
			}
			else if (stage == 2) {
				showStage2Intro();
			}
			else if (stage == 3) {
				showStage3Intro();		
			}
			else if (stage == 6) {
				// INVISIBLE keeps these buttons' space in the layout while they are unused in
				// stage 6.
				answersButton.setVisibility(View.INVISIBLE);
				if (usesPhonetics) {
					rom2Button.setVisibility(View.INVISIBLE);
				}
				showStage6Intro();
			}
			break;
		case R.id.tText2:
			// Tapping the question text in stage 2 reveals a hidden word.
			if (stage == 2) {	
				questionHidden = false;
				styleQuestionLabel();
			}
			break;
		case R.id.button3A:
			if (stage == 3 && !answerLocked) {
				// The highlight runs before onAnswerChosen, while correctChoice still belongs to
				// this question.
				highlightChoice3(1);
				onAnswerChosen(1, choiceAText);
			}
			break;
		case R.id.button3B:
			if (stage == 3 && !answerLocked) {
				highlightChoice3(2);
				onAnswerChosen(2, choiceBText);
			}
			break;
		case R.id.button3C:
			if (stage == 3 && !answerLocked) {
				highlightChoice3(3);
				onAnswerChosen(3, choiceCText);
			}
			break;
		case R.id.button4A:
			// No stage check: stages 4 and 5 share these buttons, and answerLocked alone guards
			// them.
			if (!answerLocked) {
				highlightChoice4(1);
				onAnswerChosen(1, choiceAText);
			}
			break;
		case R.id.button4B:
			if (!answerLocked) {
				highlightChoice4(2);
				onAnswerChosen(2, choiceBText);
			}
			break;
		case R.id.button4C:
			if (!answerLocked) {
				highlightChoice4(3);
				onAnswerChosen(3, choiceCText);
			}
			break;
		case R.id.bOk:
			// The OK, cancel and word buttons are disabled; an exact match with correctAnswer
			// passes 1, anything else 0, which never equals correctChoice 1.
			okButton.setEnabled(false);
			cancelButton.setEnabled(false);
			for (int index = 0; index < buttonIds.length; index++) {
				choiceButtons[index].setEnabled(false);
			}
			if (typedAnswer.equals(correctAnswer)) {
				onAnswerChosen(1, typedAnswer); // choice 1 (only valid option) if typedAnswer is correct string
			}
			else {
				onAnswerChosen(0, typedAnswer);
			}
			break;
		case R.id.bCancel:
			// Clears the sentence and re-enables the first wordCount buttons with background
			// a_multi_b.
			pickedCount = 0;
			typedAnswer = "";
			wordBuilderText.setText("");
			for (int index = 0; index < wordCount; index++) {
				choiceButtons[index].setBackgroundResource(R.drawable.a_multi_b);
				choiceButtons[index].setEnabled(true);
			}
			break;
		case R.id.button6A:
			onWordPicked(choiceButtons[0]);
			break;
		case R.id.button6B:
			onWordPicked(choiceButtons[1]);
			break;
		case R.id.button6C:
			onWordPicked(choiceButtons[2]);
			break;
		case R.id.button6D:
			onWordPicked(choiceButtons[3]);
			break;
		case R.id.button6E:
			onWordPicked(choiceButtons[4]);
			break;
		case R.id.button6F:
			onWordPicked(choiceButtons[5]);
			break;
		case R.id.button6G:
			onWordPicked(choiceButtons[6]);
			break;
		case R.id.button6H:
			onWordPicked(choiceButtons[7]);
			break;
		case R.id.button6I:
			onWordPicked(choiceButtons[8]);
			break;
		case R.id.button6J:
			onWordPicked(choiceButtons[9]);
			break;
		case R.id.iRom2:
			// Cycles the later-stage text format and redraws whatever the current stage shows;
			// stage 4 redraws both its choices and its question.
			if (usesPhonetics) {
				saveTextFormat("txtFormat2X", true);
				rom2Button.setBackgroundResource(getResources().getIdentifier(
						AlphabetRepository.formatDrawable(textFormat2X, usesPhonetics), "drawable", getPackageName()));
				if (stage == 2) {
					styleQuestionLabel(); // update text content
				}			
				else if (stage == 3) {
					refreshChoiceLabels(); // update text content
				}
				else if (stage == 4) {
					refreshChoiceLabels();
					updateInstructionText(); // update text content
				}
				else if (stage == 5) {
					refreshChoiceLabels(); // update text content
				}
			}
			break;
		case R.id.iPic2A:
			// The answer is scored first, which disables all four pictures, then the marks appear:
			// only the right one, or both right and wrong.
			if (stage == 2) {
				onAnswerChosen(1, choiceAText);
				if (choiceAText.equals(correctAnswer)) {
					answer2AMark.setVisibility(View.VISIBLE);
					answer2AMark.setBackgroundResource(R.drawable.a_quiz_correct);
				}
				else {
					showAnswerMarks(1);
				}
			}
			break;
		case R.id.iPic2B:
			if (stage == 2) {
				onAnswerChosen(2, choiceBText);
				if (choiceBText.equals(correctAnswer)) {
					answer2BMark.setVisibility(View.VISIBLE);
					answer2BMark.setBackgroundResource(R.drawable.a_quiz_correct);
				}
				else {
					showAnswerMarks(2);
				}
			}
			break;
		case R.id.iPic2C:
			if (stage == 2) {
				onAnswerChosen(3, choiceCText);
				if (choiceCText.equals(correctAnswer)) {
					answer2CMark.setVisibility(View.VISIBLE);
					answer2CMark.setBackgroundResource(R.drawable.a_quiz_correct);
				}
				else {
					showAnswerMarks(3);
				}
			}
			break;
		case R.id.iPic2D:
			if (stage == 2) {
				onAnswerChosen(4, choiceDText);
				if (choiceDText.equals(correctAnswer)) {
					answer2DMark.setVisibility(View.VISIBLE);
					answer2DMark.setBackgroundResource(R.drawable.a_quiz_correct);
				}
				else {
					showAnswerMarks(4);
				}
			}
			break;
		}
	}

	/**
	 * The right picture is marked first, then the chosen wrong one is overdrawn. Example:
	 * correctChoice 2 and wrongNumber 4 mark B right and D wrong.
	 */
	public final void showAnswerMarks(int wrongNumber) {
		answer2AMark.setVisibility(View.VISIBLE);
		answer2BMark.setVisibility(View.VISIBLE);
		answer2CMark.setVisibility(View.VISIBLE);
		answer2DMark.setVisibility(View.VISIBLE);
		// set choices
		if (correctChoice == 1) {
			answer2AMark.setBackgroundResource(R.drawable.a_quiz_correct);
		}
		else if (correctChoice == 2) {
			answer2BMark.setBackgroundResource(R.drawable.a_quiz_correct);
		}
		else if (correctChoice == 3) {
			answer2CMark.setBackgroundResource(R.drawable.a_quiz_correct);
		}
		else {
			answer2DMark.setBackgroundResource(R.drawable.a_quiz_correct);
		}
		if (wrongNumber == 1) {
			answer2AMark.setBackgroundResource(R.drawable.a_quiz_wrong);
		}
		else if (wrongNumber == 2) {
			answer2BMark.setBackgroundResource(R.drawable.a_quiz_wrong);
		}
		else if (wrongNumber == 3) {
			answer2CMark.setBackgroundResource(R.drawable.a_quiz_wrong);
		}
		else if (wrongNumber == 4) {
			answer2DMark.setBackgroundResource(R.drawable.a_quiz_wrong);
		}
	}

	/**
	 * The right button turns a_multi_o and a wrong pick a_multi_p. Example: correctChoice 2 and
	 * selection 3 color B and C.
	 */
	public final void highlightChoice3(int selection) {
		if (correctChoice == 1) {
			choice3AButton.setBackgroundResource(R.drawable.a_multi_o);
		}
		else if (correctChoice == 2) {
			choice3BButton.setBackgroundResource(R.drawable.a_multi_o);
		}
		else if (correctChoice == 3) {
			choice3CButton.setBackgroundResource(R.drawable.a_multi_o);
		}
		if (selection == correctChoice) {
			// Correct highlight is same as "user answer" highlight
		}
		else if (selection == 1) {
			choice3AButton.setBackgroundResource(R.drawable.a_multi_p);
		}
		else if (selection == 2) {
			choice3BButton.setBackgroundResource(R.drawable.a_multi_p);
		}
		else if (selection == 3) {
			choice3CButton.setBackgroundResource(R.drawable.a_multi_p);
		}
	}

	/**
	 * Same highlighting for the stage 4/5 buttons.
	 */
	public final void highlightChoice4(int selection) {
		if (correctChoice == 1) {
			choice4AButton.setBackgroundResource(R.drawable.a_multi_o);
		}
		else if (correctChoice == 2) {
			choice4BButton.setBackgroundResource(R.drawable.a_multi_o);
		}
		else if (correctChoice == 3) {
			choice4CButton.setBackgroundResource(R.drawable.a_multi_o);
		}
		if (selection == correctChoice) {
			// Correct highlight is same as "user answer" highlight
		}
		else if (selection == 1) {
			choice4AButton.setBackgroundResource(R.drawable.a_multi_p);
		}
		else if (selection == 2) {
			choice4BButton.setBackgroundResource(R.drawable.a_multi_p);
		}
		else if (selection == 3) {
			choice4CButton.setBackgroundResource(R.drawable.a_multi_p);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  requestWindowFeature(Window.FEATURE_NO_TITLE);

	  appLanguage = getString(R.string.app_language);
	  // The returned string is not kept.
	  getString(R.string.base_language_key);
	  displayKey = "d";
	  englishKey = getString(R.string.en_language_key);
	  imageKey = getString(R.string.image_key);
	  romKey = getString(R.string.rom_language_key);
	  usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
	  filenameKey = getString(R.string.filename);
	  setNameKey = getString(R.string.setname);
	  setNumberKey = getString(R.string.set_no);

	  prefs = getSharedPreferences("prefs_string", 0);
	  answersHidden = prefs.getBoolean(getString(R.string.answers_off), false);
	  largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
	  // soundsOff starts as true when no preference is stored.
	  soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
	  languageKey = prefs.getString(getString(R.string.sp_keylang), englishKey);
	  darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
	  unlocked = prefs.getBoolean("DALVIVEL", false);
  courseKey = prefs.getString(getString(R.string.key_ct), "CourseV1");
  	romCount = prefs.getInt("ROM_CT", 0);
	  textFormat3X = prefs.getInt("txtFormat3X", 0);
	  textFormat2X = prefs.getInt("txtFormat2X", 0);
  // With changeCount false the stored formats still pass through
  // AlphabetRepository.nextTextFormats and the result is written back.
  saveTextFormat("txtFormat3X", false);

  hasCourseData = ResourceNames.isSupportedLanguage(appLanguage);
	  Bundle extras = getIntent().getExtras();
	  // Without extras courseSet stays null, so no XML tag matches and no items are read.
	  if (extras != null) {
	  	courseName = extras.getString(filenameKey, "c1");
	  	courseSet = extras.getString(setNameKey, "pla1");
	  	courseLevel = extras.getInt(setNumberKey, 0);
	  }
    String tag3 = courseSet;
  // Every start tag named courseSet becomes a map of its attributes plus "o", its position among
  // matching tags. Example: the third matching tag gets "o" = "2".
  XmlResourceParser parser3 =
    this.getResources().getXml(getResources().getIdentifier("z_course_v1", "xml", getPackageName()));
    ArrayList<HashMap<String, String>> list3 = new ArrayList<HashMap<String, String>>();
	  HashMap<String, String> map3 = null;
	  int orderIndex = 0;
	  try {
	    for (int event = parser3.getEventType(); event != XmlPullParser.END_DOCUMENT;
	     event = parser3.next()) {
	      if (event == XmlPullParser.START_TAG && parser3.getName().equals(tag3)) {
	        map3 = new HashMap<String, String>();
	        map3.put("o", String.valueOf(orderIndex));
	        for (int count5 = 0; count5 < parser3.getAttributeCount(); count5++) {
	          map3.put(parser3.getAttributeName(count5), parser3.getAttributeValue(count5));
	        }
	        list3.add(map3);
            orderIndex++;
	    }
	    }
	  }
	  catch (IOException | XmlPullParserException e) { }
	  finally {
	  parser3.close();
	    }
	  String locale = languageKey;
	  ArrayList<String> stringKey6;
	  ArrayList<HashMap<String, String>> list21, list32, list56;
	  HashMap<String, String> map41;
	  stringKey6 = new ArrayList<String>();
	  for (int count5 = 0; count5 < list3.size(); count5++) {
	    stringKey6.add(list3.get(count5).get("i"));
	  }
	  // Three lookups by item id: the learner-language table, z_app_language and z_wordsp.
	  list21 = AlphabetRepository.loadEntries(this, stringKey6, 
	    AlphabetRepository.tableFor(locale));
	  list32 = AlphabetRepository.loadEntries(this, stringKey6, "z_app_language");
	  list56 = AlphabetRepository.loadEntries(this, stringKey6, "z_wordsp");
	  ArrayList<HashMap<String, String>> list31 = new ArrayList();
	  // Each z_app_language entry is enriched in place: "u" from the matching learner-language
	  // entry, "p" from z_wordsp, and "o" and "s" from the XML. The inner loops index list21 and
	  // list56 by list3's size, so those lists are expected to have as many entries as list3.
	  for (int count4 = 0; count4 < list21.size(); count4++) {
	    map41 = list32.get(count4);
	    for (int count5 = 0; count5 < list3.size(); count5++) {
	      if ((list21.get(count5).get("i")).equals(list32.get(count4).get("i"))) {
	    map41.put("u", list21.get(count5).get(locale));
	      }
	    }
	    for (int count5 = 0; count5 < list3.size(); count5++) {
	      if ((list56.get(count5).get("i")).equals(list32.get(count4).get("i"))) {
	    map41.put("p", list56.get(count5).get("p"));
	      }
	    }
	    for (int count5 = 0; count5 < list3.size(); count5++) {
	      if ((list3.get(count5).get("i")).equals(list32.get(count4).get("i"))) {
    map41.put("o", list3.get(count5).get("o")); // number (order found)
    map41.put("s", list3.get(count5).get("s"));
	      }
	    }
	     list31.add(map41);
	  }
	  // Eight empty slots; each item is put at its "o", so XML order decides the slot, "o" must be
	  // 0 to 7, and unused slots stay empty maps.
	  allItems = new ArrayList();
	  
	  for (int index = 0; index < 8; index++) {
	    HashMap<String, String> slotMap = new HashMap<String, String>();
	    allItems.add(slotMap);
	  }

	  for (int count4 = 0; count4 < list31.size(); count4++) { // put item in cell according to number
	    int numberInt = Integer.parseInt(list31.get(count4).get("o"));
	    allItems.set(numberInt, list31.get(count4)); 
	  }
	  // Course rows are loaded only for supported languages; showStage6Intro reads the first of
	  // them.
	  if (hasCourseData) {
	    courseRows = AlphabetRepository.loadSet(this, "a_course", courseSet);  
	  }
	        itemIds = new ArrayList<String>();
	        // Levels 0 and 1 use six items, others eight; itemCount sizes itemIds and soundIds.
	        itemCount = 8; // default is all
      // Fewer items on the first levels
      if (courseLevel < 2) {
      itemCount = 6;
      }
  
  for (int count4 = 0; count4 < itemCount; count4++) {
	      HashMap<String, String> mapHolder = allItems.get(count4);
		    itemIds.add(mapHolder.get("i"));
	    }
	   // The same first four maps go into a shuffled list for stage 2 and an ordered list for
	   // stage 3 questions.
	   stage2Items = new ArrayList<HashMap<String, String>>(); // shuffled 4 items
	   ArrayList<HashMap<String, String>> baseItems = new ArrayList();
	   for (int count4 = 0; count4 < 4; count4++) {
	      HashMap<String, String> mapHolder = allItems.get(count4);
		      stage2Items.add(mapHolder);
		      baseItems.add(mapHolder);
	    }
	   Collections.shuffle(stage2Items);
  if (!usesPhonetics) stage3Rows = QuizQuestion.buildQuestions(baseItems, 1);
  else stage3Rows = QuizQuestion.buildQuestions(baseItems, 2);
	   ArrayList<HashMap<String, String>> baseItems45 = 
	     new ArrayList<HashMap<String, String>>();
	  // Collect extra items for stage 4 and 5
 for (int count4 = 4; count4 < 8; count4++) { 
	        HashMap<String, String> mapHolder = allItems.get(count4);
		    baseItems45.add(mapHolder);
	    }
 if (courseLevel < 2) {
 if (!usesPhonetics) extraRows = QuizQuestion.buildQuestions(baseItems45, 3);
 else extraRows = QuizQuestion.buildQuestions(baseItems45, 4);
		    }
		    else {
 if (!usesPhonetics) extraRows = QuizQuestion.buildQuestions(baseItems45, 5);
 else extraRows = QuizQuestion.buildQuestions(baseItems45, 6);
		    }
		    stage4Rows = new ArrayList<QuizQuestion>();
		    stage5Rows = new ArrayList<QuizQuestion>();
		    // Levels 0 and 1 need at least four stage3Rows and two extraRows: stage 4 gets extra
		    // 0,1 plus stage 3 rows 0,1, stage 5 gets extra 0,1 plus stage 3 rows 2,3. Higher
		    // levels use all extraRows in both.
		    if (courseLevel < 2) { // construct unique rows from extra and stage3 rows
		    	stage4Rows.add(extraRows.get(0));
		        stage4Rows.add(extraRows.get(1));
		        stage4Rows.add(stage3Rows.get(0));
                stage4Rows.add(stage3Rows.get(1));
                stage5Rows.add(extraRows.get(0));
		        stage5Rows.add(extraRows.get(1));
		        stage5Rows.add(stage3Rows.get(2));
                stage5Rows.add(stage3Rows.get(3));
		    }
		    else {
		      for (int count4 = 0; count4 < extraRows.size(); count4++) {
		    	stage4Rows.add(extraRows.get(count4));
		        stage5Rows.add(extraRows.get(count4));
                }
		    }
		    // Shuffled separately, so the two stages ask in different orders.
		    Collections.shuffle(stage4Rows);
		    Collections.shuffle(stage5Rows);
  // Ad loading
  if (courseLevel > 2 && !exitPending && !unlocked) {
    if (ResourceNames.isEligibleForPrompt(courseLevel, getString(R.string.dev_mode), unlocked)) {
    AdRequest.Builder setup = new AdRequest.Builder();
    AdRequest request = setup.build();
	InterstitialAd.load(this, ResourceNames.getAdUnitId(this, getString(R.string.misc_id), courseKey),
			request,
			new ActivityBinder(this, 1));
    }
  }
	  // End ads 
	  DisplayMetrics metrics = getResources().getDisplayMetrics();
	  int sWidth = metrics.widthPixels;
	  int sHeight = metrics.heightPixels;
	  iconSmall = sHeight * 6 / 100;
	  iconMedium = sHeight / 10;
	  pictureSize = sHeight / 5;
	  buttonHeight = sHeight * 11 / 100;
	  iconLarge = sHeight * 15 / 100;
	  chipSize = sHeight * 23 / 100;
	  bodyHeight = sHeight / 4;
	  contentHeight = sHeight * 52 / 100;
	  int message0 = sWidth / 5;
	  int dismiss1 = sWidth / 4;
	  barHeight = sWidth / 8;
	  barInnerHeight = barHeight - 4;
	  // Large text uses width/5, narrower than the usual width/4.
	  dismissSize = largeText ? message0 : dismiss1;
	  int message = sWidth / 3;
	  barOffset = ResourceNames.getDimensionForWidth(sWidth);
  // The bar is a whole number of steps plus barOffset. Example: width 1080 gives 360/22 = 16, so
  // barWidth is 352 + barOffset; without course data 360/21 = 17 and 357 + barOffset.
  if (hasCourseData) {
	  scoreStep = message / 22;
		    barWidth = scoreStep * 22 + barOffset;
	  }
	  else {
	    scoreStep = message / 21;
		    barWidth = scoreStep * 21 + barOffset;
	  }
	  // Views exist only after setContentView, so every findViewById below depends on this order.
	  setContentView(R.layout.quiz_course);
	  scrollView = (ScrollView) findViewById(R.id.scrollView);
	  instPanel = (RelativeLayout) findViewById(R.id.rInst);
	  instIcon = (ImageView) instPanel.findViewById(R.id.iInst);
	  instText = (TextView) instPanel.findViewById(R.id.tInst);
	  instDismiss = (ImageView) instPanel.findViewById(R.id.iDismiss);
	  goBackButton = (ImageView) findViewById(R.id.iGoBack);
	  volumeBar = (SeekBar) findViewById(R.id.seekBar);
	  rom1Button = (ImageView) findViewById(R.id.iRom1);
	  instPanel1 = (RelativeLayout) findViewById(R.id.rInst1);
	  pictureView = (ImageView) findViewById(R.id.iPic1);
	  textPanel1 = (RelativeLayout) findViewById(R.id.rText1);
	  topText = (TextView) textPanel1.findViewById(R.id.tTop);
	  bottomText = (TextView) textPanel1.findViewById(R.id.tBottom);
	  listen1Button = (ImageView) findViewById(R.id.iListen1);
	  favoriteButton = (ImageView) findViewById(R.id.iFavorites);
	  nextButton = (ImageView) findViewById(R.id.iNext);
	  backIcon = (ImageView) findViewById(R.id.iBack);
	  answersButton = (ImageView) findViewById(R.id.iAnswers);
	  soundsButton = (ImageView) findViewById(R.id.iSounds);
	  rom2Button = (ImageView) findViewById(R.id.iRom2);
	  instBuffer = (TextView) findViewById(R.id.tInstBuffer);
	  instPanel2 = (RelativeLayout) findViewById(R.id.rInst2);
	  instPanel3 = (RelativeLayout) findViewById(R.id.rInst3);
	  choice2AImage = (ImageView) findViewById(R.id.iPic2A);
	  choice2BImage = (ImageView) findViewById(R.id.iPic2B);
	  choice2CImage = (ImageView) findViewById(R.id.iPic2C);
	  choice2DImage = (ImageView) findViewById(R.id.iPic2D);
	  answer2AMark = (ImageView) findViewById(R.id.iAns2A);
	  answer2BMark = (ImageView) findViewById(R.id.iAns2B);
	  answer2CMark = (ImageView) findViewById(R.id.iAns2C);
	  answer2DMark = (ImageView) findViewById(R.id.iAns2D);
	  listen2Button = (ImageView) findViewById(R.id.iListen2);
	  questionText = (TextView) findViewById(R.id.tText2);
	  pic3View = (ImageView) findViewById(R.id.iPic3);
	  listen3Button = (ImageView) findViewById(R.id.iListen3);
	  choice3AButton = (Button) findViewById(R.id.button3A);
	  choice3BButton = (Button) findViewById(R.id.button3B);
	  choice3CButton = (Button) findViewById(R.id.button3C);
	  questionText4 = (TextView) findViewById(R.id.tText4);
	  listen4Button = (ImageView) findViewById(R.id.iListen4);
	  choice4AButton = (Button) findViewById(R.id.button4A);
	  choice4BButton = (Button) findViewById(R.id.button4B);
	  choice4CButton = (Button) findViewById(R.id.button4C);
	  okButton = (ImageView) findViewById(R.id.bOk);
	  cancelButton = (ImageView) findViewById(R.id.bCancel);
	  wordBuilderText = (TextView) findViewById(R.id.tText6);
	  for (int count4 = 0; count4 < buttonIds.length; count4++) {
		  choiceButtons[count4] = (Button) findViewById(buttonIds[count4]);
	  }
		        if (darkMode) {
		  getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
		  getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));			
			scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
			instPanel.setBackgroundResource(R.drawable.a_rt_r16_g60);
			textPanel1.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
			topText.setTextColor(getResources().getColor(R.color.grey_3));
			bottomText.setTextColor(getResources().getColor(R.color.grey_5));
			questionText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
			questionText.setTextColor(getResources().getColor(R.color.grey_3));
			questionText4.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
			questionText4.setTextColor(getResources().getColor(R.color.grey_3));
			wordBuilderText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
			wordBuilderText.setTextColor(getResources().getColor(R.color.grey_3));
		}
		else {
		  getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
		  getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));			
			scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
			instPanel.setBackgroundResource(R.drawable.a_rt_r16_g6);
			textPanel1.setBackgroundResource(R.drawable.a_rt_r8p8_w98);
			topText.setTextColor(getResources().getColor(R.color.grey_60));
			bottomText.setTextColor(getResources().getColor(R.color.grey_40));
			questionText.setBackgroundResource(R.drawable.a_text_wbx);
			questionText.setTextColor(getResources().getColor(R.color.grey_60));
			questionText4.setBackgroundResource(R.drawable.a_text_wbx);
			questionText4.setTextColor(getResources().getColor(R.color.grey_60));
			wordBuilderText.setBackgroundResource(R.drawable.a_text_wbx);
			wordBuilderText.setTextColor(getResources().getColor(R.color.grey_60));
			}
		  
		        // Levels above 1 hide the instruction panel; showInstructionOverlay only uses it
		        // below level 2.
		        if (courseLevel > 1) { // hide instruction panel
		        	instPanel.setVisibility(View.GONE);
		        	instIcon.setVisibility(View.GONE);
		        	instText.setVisibility(View.GONE);
		        	instDismiss.setVisibility(View.GONE);
		        }			        

		        if (largeText) {
		          setViewSize(goBackButton, iconSmall, iconSmall);
		          volumeBar.requestLayout();
		        	volumeBar.getLayoutParams().height = iconSmall;
		          setViewSize(rom1Button, iconSmall, iconSmall);
		        }
		        instPanel1.setVisibility(View.INVISIBLE);
		        setViewSize(listen1Button, iconMedium, iconMedium);
		        setViewSize(favoriteButton, iconMedium, iconMedium);
		        setViewSize(nextButton, iconMedium, iconMedium);
		        setViewSize(backIcon, iconMedium, iconMedium);
		        // Levels 0 and 1 hide the stage 1 views so showStage1Intro can fade them in after
		        // the instructions.
		        if (courseLevel < 2) { // hide all for stage1 intro
		        	goBackButton.setVisibility(View.GONE);
		      		volumeBar.setVisibility(View.GONE);
		        	rom1Button.setVisibility(View.GONE);
		        	pictureView.setVisibility(View.GONE);
		        	textPanel1.setVisibility(View.GONE);
		        	topText.setVisibility(View.GONE);
		        	bottomText.setVisibility(View.GONE);
		        	listen1Button.setVisibility(View.GONE);
		        	favoriteButton.setVisibility(View.GONE);
		        	nextButton.setVisibility(View.GONE);
		        	backIcon.setVisibility(View.GONE);
		        }
		        scorePanel = (RelativeLayout) findViewById(R.id.rScoreBar);
		        scoreText = (TextView) scorePanel.findViewById(R.id.tScoreText);
		        totalText = (TextView) scorePanel.findViewById(R.id.tTotal);
		        scoreBarBackground = (TextView) scorePanel.findViewById(R.id.tBkgd);
		        // The panel is 4 px wider than the bar and the inner bars 4 px shorter than it.
		        scorePanel.getLayoutParams().width = barWidth + 4;
		        scorePanel.getLayoutParams().height = barHeight;
		        totalText.setHeight(barInnerHeight);
		        scoreBarBackground.setHeight(barInnerHeight);
		        scoreText.setVisibility(View.INVISIBLE);		        
		        scoreBarBackground.setWidth(barWidth);
		        totalText.setWidth(ResourceNames.computeOffset(progressTotal, barWidth, barOffset));
		        answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable", getPackageName()));
		        soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName())); 
		        setViewSize(answersButton, barHeight, barHeight);
		        setViewSize(soundsButton, barHeight, barHeight);
		        instBuffer.requestLayout();
		        instBuffer.getLayoutParams().height = barHeight * 3 / 4;
	instBuffer.setVisibility(View.INVISIBLE);
	            instPanel2.setVisibility(View.INVISIBLE);
	        	instPanel3.setVisibility(View.INVISIBLE); 
		        if (usesPhonetics) {
		          // With phonetics both format buttons use the icon named after the app language;
		          // without, only the stage 1 button exists.
		          rom1Button.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
			  rom2Button.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
			  setViewSize(rom2Button, barHeight, barHeight);
	            }	            
		        else {
			  rom1Button.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
			  rom2Button.setVisibility(View.GONE);				
	            }
		        rom1Button.setBackgroundResource(getResources().getIdentifier(
					AlphabetRepository.formatDrawable(textFormat3X, usesPhonetics), "drawable", getPackageName()));
				        // Sizes the stage 1 texts for itemIndex 0 before the first item is loaded.
				        updateTextSizes();
		        rom2Button.setBackgroundResource(getResources().getIdentifier(
					AlphabetRepository.formatDrawable(textFormat2X, usesPhonetics), "drawable", getPackageName()));
		        setViewSize(choice2AImage, pictureSize, pictureSize);
		        setViewSize(choice2BImage, pictureSize, pictureSize);
		        setViewSize(choice2CImage, pictureSize, pictureSize);
		        setViewSize(choice2DImage, pictureSize, pictureSize);
		        setViewSize(answer2AMark, pictureSize, pictureSize);
		        setViewSize(answer2BMark, pictureSize, pictureSize);
		        setViewSize(answer2CMark, pictureSize, pictureSize);
		        setViewSize(answer2DMark, pictureSize, pictureSize);
		        setViewSize(listen2Button, iconLarge, iconLarge);
		        questionText.getLayoutParams().height = bodyHeight;
		        // Every later-stage view starts hidden; each stage intro makes its own views
		        // visible.
		        scorePanel.setVisibility(View.GONE);
		        scoreText.setVisibility(View.GONE);
		        totalText.setVisibility(View.GONE);
		        scoreBarBackground.setVisibility(View.GONE);
		        soundsButton.setVisibility(View.GONE);
		        answersButton.setVisibility(View.GONE);
		        rom2Button.setVisibility(View.GONE);
		        choice2AImage.setVisibility(View.GONE);
		        choice2BImage.setVisibility(View.GONE);
		        choice2CImage.setVisibility(View.GONE);
		        choice2DImage.setVisibility(View.GONE);               
		        answer2AMark.setVisibility(View.GONE);
		        answer2BMark.setVisibility(View.GONE);
		        answer2CMark.setVisibility(View.GONE);
		        answer2DMark.setVisibility(View.GONE);
		        listen2Button.setVisibility(View.GONE);
		        questionText.setVisibility(View.GONE);
		        setViewSize(pic3View, bodyHeight, bodyHeight);
		        setViewSize(listen3Button, iconLarge, iconLarge);
		        choice3AButton.requestLayout();
		        choice3AButton.getLayoutParams().height = iconMedium;
		        choice3BButton.requestLayout();
		        choice3BButton.getLayoutParams().height = iconMedium;
		        choice3CButton.requestLayout();
		        choice3CButton.getLayoutParams().height = iconMedium;
		        choice3AButton.setGravity(Gravity.CENTER);
		        choice3BButton.setGravity(Gravity.CENTER);
		        choice3CButton.setGravity(Gravity.CENTER);
		        if (!largeText) {
			  choice3AButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			  choice3BButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			  choice3CButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		        }
		        else {
			  choice3AButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			  choice3BButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			  choice3CButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		        }
		        pic3View.setVisibility(View.GONE);
		        listen3Button.setVisibility(View.GONE);
		        choice3AButton.setVisibility(View.GONE);
		        choice3BButton.setVisibility(View.GONE);
		        choice3CButton.setVisibility(View.GONE);
		        setViewSize(listen4Button, iconLarge, iconLarge);	
		        questionText4.getLayoutParams().height = bodyHeight;
		        choice4AButton.requestLayout();
		        choice4AButton.getLayoutParams().height = buttonHeight;
		        choice4BButton.requestLayout();
		        choice4BButton.getLayoutParams().height = buttonHeight;
		        choice4CButton.requestLayout();
		        choice4CButton.getLayoutParams().height = buttonHeight;
		        if (!largeText) {
			  choice4AButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			  choice4BButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			  choice4CButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		        }
		        else {
			  choice4AButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			  choice4BButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			  choice4CButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
				        }
		        questionText4.setVisibility(View.GONE);
		        listen4Button.setVisibility(View.GONE);
		        choice4AButton.setVisibility(View.GONE);
		        choice4BButton.setVisibility(View.GONE);
		        choice4CButton.setVisibility(View.GONE);
		        setViewSize(okButton, iconLarge, iconLarge);
		        setViewSize(cancelButton, iconLarge, iconLarge);
		        wordBuilderText.getLayoutParams().height = bodyHeight;
		        if (!largeText) {
			  wordBuilderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		        }
		        else {
			  wordBuilderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		        }
		        okButton.setVisibility(View.GONE);
		        cancelButton.setVisibility(View.GONE);
		        wordBuilderText.setVisibility(View.GONE);
		        for (int count4 = 0; count4 < buttonIds.length; count4++) {
			  if (!largeText) {
			    choiceButtons[count4].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			  }
			  else {
			    choiceButtons[count4].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
			  }
		        choiceButtons[count4].setVisibility(View.GONE);
	    }
	  // Only the dismiss button is wired here; the other listeners are attached in
	  // showStage1Intro.
	  instDismiss.setOnClickListener(this);
	  showInstructionOverlay();
	 }

	@Override
	public final void onResume() {
	    super.onResume();
	    soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
	    soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 5));
	    correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
	    wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
	    soundIds = new int[itemCount];
	    for (int index = 0; index < itemCount; index++) {
	    	// An item whose "a" name has no raw resource gets the a_correct sound, so each of the
	    	// itemCount slots receives a load result.
	    	if (getResources().getIdentifier(allItems.get(index).get("a"), "raw", getPackageName()) != 0)
	    		soundIds[index] = soundPool.load(this, getResources().getIdentifier(
	    				allItems.get(index).get("a"), "raw", getPackageName()), 1);
	    	else soundIds[index] = soundPool.load(this, R.raw.a_correct, 1);
	    }
	    // Hardware volume keys now change the music stream, the one the seek bar shows.
	    setVolumeControlStream(
	      AudioManager.STREAM_MUSIC); // bind stream to media
	    // Any exception while binding the volume bar is ignored, leaving the bar unbound.
	    try {
	      audioManager = (AudioManager) 
	      getSystemService(AUDIO_SERVICE);
	      volumeBar.setMax(audioManager.
	      getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	      volumeBar.setProgress(audioManager.
	      getStreamVolume(AudioManager.STREAM_MUSIC));	
	      volumeBar.setOnSeekBarChangeListener(
	      new VolumeSeekListener(this, 3));
	    }
	    catch (Exception e) {}	    
	  }   

	@Override
	public final void onPause() {
	    // Nulling the pool makes playFeedbackSound skip playback until onResume builds a new one.
	    if (soundPool!= null) {
	      // Release sound pool resources
	      soundPool.release();
	      soundPool = null;
	    }
	  super.onPause();
	  }

	/**
	 * Below level 2 shows the instruction panel for the current stage; otherwise goes straight to
	 * the stage intro.
	 */
	public final void showInstructionOverlay() {
		if (courseLevel < 2) { // show the instruction panel on the first levels
	    if (darkMode) {
	      scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
	    }
	    else {
	      scrollView.setBackgroundColor(getResources().getColor(R.color.blue_x));
	    }
	    // In stage 1 the panel is still visible from onCreate; for later stages it was faded out
	    // by the dismiss click, so it fades back in from alpha 0.
	    if (stage != 1) {
	    	instPanel.setAlpha(0.0f);
		    instDismiss.setAlpha(0.0f);
		    instIcon.setAlpha(0.0f);
	      instPanel.setVisibility(View.VISIBLE);
	      instDismiss.setVisibility(View.VISIBLE);
		  instIcon.setVisibility(View.VISIBLE);
		  instText.setVisibility(View.VISIBLE);
		  instPanel.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
          instDismiss.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
          instIcon.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
          instText.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
	    }
			  // Stage 6 uses the "is_c4_" text; stages 4 and 5 have no branch here or below, so
			  // nothing happens for them.
			  if (stage == 1) {
			    instIcon.setBackgroundResource(R.drawable.a_inst_course_d);
				instText.setText(getString(getResources().getIdentifier(
					"is_c1_" + languageKey, "string", getPackageName())));			 
			  }
	      else if (stage == 2) {
			    instIcon.setBackgroundResource(R.drawable.a_inst_course_p);
				instText.setText(getString(getResources().getIdentifier(
					"is_c2_" + languageKey, "string", getPackageName())));
	      }
	      else if (stage == 3) {
	      	instIcon.setBackgroundResource(R.drawable.a_inst_course_m);
			instText.setText(getString(getResources().getIdentifier(
				"is_c3_" + languageKey, "string", getPackageName())));
	      }
	      else if (stage == 6) {
	      	instIcon.setBackgroundResource(R.drawable.a_inst_course_s);
			instText.setText(getString(getResources().getIdentifier(
				"is_c4_" + languageKey, "string", getPackageName())));
	      }
	  }

	  else { // else go to stage intro
			    if (stage == 1) {
				  showStage1Intro();
				}
			    else if (stage == 2) {
				  showStage2Intro();
				}
			    else if (stage == 3) {
				  showStage3Intro();	
				}
			    else if (stage == 6) {
				  answersButton.setVisibility(View.INVISIBLE);
				  if (usesPhonetics) {
					rom2Button.setVisibility(View.INVISIBLE);
				  }
				  showStage6Intro();
				}
	  }
	}

	/**
	 * Fades in the stage 1 views on low levels, loads the first item and attaches the click
	 * listeners for every stage.
	 */
	public final void showStage1Intro() {
			if (courseLevel < 2) {
				    goBackButton.setAlpha(0.0f);
					volumeBar.setAlpha(0.0f);
					rom1Button.setAlpha(0.0f);
					pictureView.setAlpha(0.0f);
					textPanel1.setAlpha(0.0f);
					topText.setAlpha(0.0f);
					bottomText.setAlpha(0.0f);
					listen1Button.setAlpha(0.0f);
					favoriteButton.setAlpha(0.0f);
					nextButton.setAlpha(0.0f);
					backIcon.setAlpha(0.0f);
					goBackButton.setVisibility(View.VISIBLE);
					volumeBar.setVisibility(View.VISIBLE);
					rom1Button.setVisibility(View.VISIBLE);
		            pictureView.setVisibility(View.VISIBLE);
				    textPanel1.setVisibility(View.VISIBLE);
		            topText.setVisibility(View.VISIBLE);
				    bottomText.setVisibility(View.VISIBLE);
		            listen1Button.setVisibility(View.VISIBLE);
				    favoriteButton.setVisibility(View.VISIBLE);
		            nextButton.setVisibility(View.VISIBLE);
                    backIcon.setVisibility(View.VISIBLE);					
					goBackButton.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
					volumeBar.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
					rom1Button.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
					pictureView.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
					textPanel1.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
					topText.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
					bottomText.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
					listen1Button.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
					favoriteButton.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
					nextButton.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
                    backIcon.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);						
			}
			// Shows allItems[itemIndex], which is 0 on first entry.
			loadCurrentItem(); // first item loaded on intro sequence
	        // The listeners of all stages are attached here once; later stages rely on this having
	        // run.
	        goBackButton.setOnClickListener(this);
	        rom1Button.setOnClickListener(this);
	        listen1Button.setOnClickListener(this);	
	        favoriteButton.setOnClickListener(this);
	        nextButton.setOnClickListener(this);
	        backIcon.setOnClickListener(this);
			answersButton.setOnClickListener(this);
			if (usesPhonetics) {
				rom2Button.setOnClickListener(this);
			}
			soundsButton.setOnClickListener(this);
			choice2AImage.setOnClickListener(this);
	        choice2BImage.setOnClickListener(this);
	        choice2CImage.setOnClickListener(this);
	        choice2DImage.setOnClickListener(this);
    	    listen2Button.setOnClickListener(this);
		    questionText.setOnClickListener(this);
	        listen3Button.setOnClickListener(this);
            choice3AButton.setOnClickListener(this);
	    	choice3BButton.setOnClickListener(this);
	    	choice3CButton.setOnClickListener(this);
	        listen4Button.setOnClickListener(this);
	        choice4AButton.setOnClickListener(this);
			choice4BButton.setOnClickListener(this);
			choice4CButton.setOnClickListener(this);
	    	okButton.setOnClickListener(this);
	    	cancelButton.setOnClickListener(this);
	    	for (int count4 = 0; count4 < buttonIds.length; count4++) {
	    		choiceButtons[count4].setOnClickListener(this);
	    	}
	}

	/**
	 * Fades in the score bar, toggles and stage 2 pictures from alpha 0, then shows the first
	 * question.
	 */
	public final void showStage2Intro() {
		        	goBackButton.setAlpha(0.0f);
		        	scorePanel.setAlpha(0.0f);
		        	scoreText.setAlpha(0.0f);
		        	totalText.setAlpha(0.0f);
		        	scoreBarBackground.setAlpha(0.0f);
		        	soundsButton.setAlpha(0.0f);
		        	answersButton.setAlpha(0.0f);
		            if (usesPhonetics) {
		        	rom2Button.setAlpha(0.0f);
		            }			
		        	choice2AImage.setAlpha(0.0f);
		        	choice2BImage.setAlpha(0.0f);
		        	choice2CImage.setAlpha(0.0f);
		        	choice2DImage.setAlpha(0.0f);
		        	listen2Button.setAlpha(0.0f);
		        	questionText.setAlpha(0.0f);
		        	goBackButton.setVisibility(View.VISIBLE);
		        	scorePanel.setVisibility(View.VISIBLE);
		        	scoreText.setVisibility(View.VISIBLE);
		        	totalText.setVisibility(View.VISIBLE);
		        	scoreBarBackground.setVisibility(View.VISIBLE);
		        	soundsButton.setVisibility(View.VISIBLE);
		        	answersButton.setVisibility(View.VISIBLE);
		            if (usesPhonetics) {
		        	rom2Button.setVisibility(View.VISIBLE);
		            }	
		        	choice2AImage.setVisibility(View.VISIBLE);
		        	choice2BImage.setVisibility(View.VISIBLE);
		        	choice2CImage.setVisibility(View.VISIBLE);
		        	choice2DImage.setVisibility(View.VISIBLE);               
		        	listen2Button.setVisibility(View.VISIBLE);
		        	questionText.setVisibility(View.VISIBLE);				 
			            goBackButton.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
			            scorePanel.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
			            ViewUtils.fadeText(scoreText, 1.0f, fadeInMs, null);
			            ViewUtils.fadeText(totalText, 1.0f, fadeInMs, null);
			            ViewUtils.fadeText(scoreBarBackground, 1.0f, fadeInMs, null);
			            ViewUtils.fadeImageWithListener(soundsButton, 1.0f, fadeInMs, null);
			            ViewUtils.fadeImageWithListener(answersButton, 1.0f, fadeInMs, null);
		                if (usesPhonetics) {
				          ViewUtils.fadeImageWithListener(rom2Button, 1.0f, fadeInMs, null);
		                }			
		        ViewUtils.fadeImageWithListener(choice2AImage, 1.0f, fadeInMs, null);
		        ViewUtils.fadeImageWithListener(choice2BImage, 1.0f, fadeInMs, null);
		        ViewUtils.fadeImageWithListener(choice2CImage, 1.0f, fadeInMs, null);
		        ViewUtils.fadeImageWithListener(choice2DImage, 1.0f, fadeInMs, null);
		        ViewUtils.fadeImageWithListener(listen2Button, 1.0f, fadeInMs, null);
			            ViewUtils.fadeText(questionText, 1.0f, fadeInMs, null);	
	    // The back button is resized to barHeight to match the score bar row.
	    setViewSize(goBackButton, barHeight, barHeight);
	    			showChoiceStage();
	}

	/**
	 * Fades in the score bar, toggles and stage 3 views from alpha 0, then shows the first stage 3
	 * question.
	 */
	public final void showStage3Intro() {
	            goBackButton.setAlpha(0.0f);
	            scorePanel.setAlpha(0.0f);
		    scoreText.setAlpha(0.0f);
	            totalText.setAlpha(0.0f);
		    scoreBarBackground.setAlpha(0.0f);
		    soundsButton.setAlpha(0.0f);
		    answersButton.setAlpha(0.0f);
	            if (usesPhonetics) {
		    rom2Button.setAlpha(0.0f);
		    }
		    pic3View.setAlpha(0.0f);
	            listen3Button.setAlpha(0.0f);
	            choice3AButton.setAlpha(0.0f);
	            choice3BButton.setAlpha(0.0f);
		    choice3CButton.setAlpha(0.0f);
		    goBackButton.setVisibility(View.VISIBLE);
		    scorePanel.setVisibility(View.VISIBLE);
		    scoreText.setVisibility(View.VISIBLE);
	            totalText.setVisibility(View.VISIBLE);
		    scoreBarBackground.setVisibility(View.VISIBLE);
		    soundsButton.setVisibility(View.VISIBLE);
		    answersButton.setVisibility(View.VISIBLE);
	            if (usesPhonetics) {
			        rom2Button.setVisibility(View.VISIBLE);
	            }	
		    pic3View.setVisibility(View.VISIBLE);
	            listen3Button.setVisibility(View.VISIBLE);
	            choice3AButton.setVisibility(View.VISIBLE);
	            choice3BButton.setVisibility(View.VISIBLE);
	            choice3CButton.setVisibility(View.VISIBLE);
		    goBackButton.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
	            scorePanel.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
	            scoreText.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
	            totalText.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
		    scoreBarBackground.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
		    soundsButton.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
		    answersButton.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
	            if (usesPhonetics) {
		    rom2Button.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
		    }
		    pic3View.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
	            listen3Button.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
	            choice3AButton.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
	            choice3BButton.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
		    choice3CButton.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
	            showStage3();
	}

	/**
	 * Fades in the stage 6 views and deals the words of the first course row, shuffled, onto the
	 * word buttons.
	 */
	public final void showStage6Intro() {
	        	goBackButton.setAlpha(0.0f);
	        	scorePanel.setAlpha(0.0f);
	        	scoreText.setAlpha(0.0f);
	        	totalText.setAlpha(0.0f);
	        	scoreBarBackground.setAlpha(0.0f);
	        	okButton.setAlpha(0.0f);
	        	cancelButton.setAlpha(0.0f);
	        	wordBuilderText.setAlpha(0.0f);
	        	goBackButton.setVisibility(View.VISIBLE);
	        	scorePanel.setVisibility(View.VISIBLE);
	        	scoreText.setVisibility(View.VISIBLE);
	        	totalText.setVisibility(View.VISIBLE);
	        	scoreBarBackground.setVisibility(View.VISIBLE);
	        	okButton.setVisibility(View.VISIBLE);
	        	cancelButton.setVisibility(View.VISIBLE);
	        	wordBuilderText.setVisibility(View.VISIBLE);				 
			            goBackButton.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
			            scorePanel.animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
			            ViewUtils.fadeText(scoreText, 1.0f, fadeInMs, null);
			            ViewUtils.fadeText(totalText, 1.0f, fadeInMs, null);
			            ViewUtils.fadeText(scoreBarBackground, 1.0f, fadeInMs, null);
			            ViewUtils.fadeImageWithListener(okButton, 1.0f, fadeInMs, null);
			            ViewUtils.fadeImageWithListener(cancelButton, 1.0f, fadeInMs, null);
			            ViewUtils.fadeText(wordBuilderText, 1.0f, fadeInMs, null);	
	    for (int count4 = 0; count4 < buttonIds.length; count4++) {
            choiceButtons[count4].setVisibility(View.VISIBLE);
	        choiceButtons[count4].setAlpha(0.0f);
	        choiceButtons[count4].animate().alpha(1.0f).setDuration(fadeInMs).setListener(null);
	    }
		    // The words come from "st", or from "r" in phonetic format 2.
		    String wordsKey = "st";
	if (usesPhonetics && textFormat2X == 2)
		    wordsKey = "r";
	String[] answerWords = null;
		    String wordsToAnswer = courseRows.get(0).get(wordsKey);
	    if (usesPhonetics && textFormat2X == 1) {
            correctAnswer = wordsToAnswer.replace(",",""); // without spaces
	    }
	    else {
	    correctAnswer = wordsToAnswer.replace(",", " "); // spaces
	    }
	    // Resets the typed sentence and pick count before the learner starts.
	    typedAnswer = ""; // default empty
	    pickedCount = 0; // default zero   
	    // Set to 1 because the OK case passes 1 for an exact match.
	    correctChoice = 1; // default
	    progressLog = progressLog + wordsToAnswer + "xz";
	    answerHistory = answerHistory + correctAnswer + "xz";

	    answerWords = courseRows.get(0).get(wordsKey).split(",");      
	    // Shuffle the answer words onto the buttons
	    ArrayList<String> shuffledWords = new ArrayList<String>(Arrays.asList(answerWords));
	    Collections.shuffle(shuffledWords);
	    // At most 10 words fit, one per button; buttons past wordCount become INVISIBLE and keep
	    // their space.
	    wordCount = answerWords.length;		
	    for (int count4 = 0; count4 < buttonIds.length; count4++) {
		  if (count4 < wordCount) {
		    choiceButtons[count4].setVisibility(View.VISIBLE);
		    choiceButtons[count4].setEnabled(true);
		    choiceButtons[count4].setText(shuffledWords.get(count4));
		    choiceButtons[count4].setBackgroundResource(R.drawable.a_multi_bx);
		  }
		  else {
		    choiceButtons[count4].setVisibility(View.INVISIBLE);
		  }
	    }
	    wordBuilderText.setText(typedAnswer); // set default empty value
	    okButton.setEnabled(true);
        cancelButton.setEnabled(true);	
	}

	@Override
	public final void onDestroy() {
	  if (answerDialog != null && answerDialog.isShowing())
		answerDialog.dismiss();
	  if (toastDialog != null && toastDialog.isShowing())
		toastDialog.dismiss();
	  if (backDialog != null && backDialog.isShowing())
		backDialog.dismiss();
	  super.onDestroy();
	}

	/**
	 * Builds "label: " followed by the string resource named by ResourceNames.getToggleStateName
	 * for the learner language and flag.
	 */
	public final String buildLabelMessage(String labelText, boolean flag) {
		return TextBuilder.builderOf(SoundPoolFactory.concat(labelText, ": ")).append(
				getString(getResources()
				.getIdentifier(ResourceNames.getToggleStateName(languageKey, flag),
				"string", getPackageName())))
	      .toString();
	}

	/**
	 * When sounds are on, runnable code 2 runs after one second.
	 */
	public final void showDelayedHint() {
		if (!soundsOff) new Handler().postDelayed(new CourseQuizAnimRunnable(this, 2), 1000);
	}

	/**
	 * Plays the sound of the item at the position of currentId in itemIds. Example: currentId at
	 * index 3 plays soundIds[3]; a stored id of 0 shows the contact message instead.
	 */
	public final void playFeedbackSound() {
		if (audioEnabled && soundPool != null) {
			int soundIndex = itemIds.indexOf(currentId);
			int soundIdToPlay = soundIds[soundIndex];
			if (soundIdToPlay != 0) {
				soundPool.play(soundIdToPlay, 1, 1, 0, 0, 1);
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Writes the choice labels for stages 3 to 5 from the choice texts, adding or swapping in
	 * readings by textFormat2X.
	 */
	public final void refreshChoiceLabels() {
		if (stage == 3) {
		  // Stage 3 adds the reading below each text unless phonetic format 1 is active.
		  if (usesPhonetics && textFormat2X != 1) {
			choice3AButton.setText(choiceAText + "\n" + currentRow.option1Reading);
			choice3BButton.setText(choiceBText + "\n" + currentRow.option2Reading);
			choice3CButton.setText(choiceCText + "\n" + currentRow.option3Reading);
		  }
		  else {
			choice3AButton.setText(choiceAText);
			choice3BButton.setText(choiceBText);
			choice3CButton.setText(choiceCText);
		  }
		}
		else if (stage == 4) {
			// Stage 4 choices get a bullet prefix and no reading.
			choice4AButton.setText(" •   " + choiceAText);
			choice4BButton.setText(" •   " + choiceBText);
			choice4CButton.setText(" •   " + choiceCText);   
			updateChoiceGravity();
		}
		else if (stage == 5) {
		  // In stage 5 with phonetics and any format but 1 the buttons show only the cleaned
		  // readings.
		  if (usesPhonetics && textFormat2X != 1) {
			choice4AButton.setText(" •   " + 
					cleanAnswerText(currentItem.option1Reading));
			choice4BButton.setText(" •   " + 
					cleanAnswerText(currentItem.option2Reading));
			choice4CButton.setText(" •   " + 
					cleanAnswerText(currentItem.option3Reading));
		  }
		  else {
			choice4AButton.setText(" •   " + choiceAText);
			choice4BButton.setText(" •   " + choiceBText);
			choice4CButton.setText(" •   " + choiceCText);
		  }
		  updateChoiceGravity();
		}
	}

	public final void updateChoiceGravity() {
		// && binds tighter than ||: right alignment applies to stage 4 when the learner language
		// is "fa" or "ar", and to stage 5 in format 1 when the app language is; everything else is
		// left aligned.
		if ((languageKey.equals("fa") || languageKey.equals("ar")) && stage == 4 ||
		    (appLanguage.equals("fa") || appLanguage.equals("ar")) && textFormat2X == 1 && stage == 5) {
	        choice4AButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL); 
	        choice4BButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	        choice4CButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
	    else {
	        choice4AButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); 
	        choice4BButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); 
	        choice4CButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); 
	    }
	}

	/**
	 * Sets the stage 4/5 question text and its size. Example: a 40-character question gives 28 dp,
	 * or 36 dp with large text; under 32 characters gives 34 or 42.
	 */
	public final void updateInstructionText() {
		TextView target = questionText4;
		String text = primaryText;
		String altText = secondaryText;
		int textSize;
		if (!largeText) {
		  textSize = text.length() < 32 ? 34 : 28;
		}
		else {
		  textSize = text.length() < 32 ? 42 : 36;
		}
		// In phonetic stage 4 with format 2 the size is measured on the reading instead.
		if (usesPhonetics && stage == 4 && textFormat2X == 2) {
		  if (!largeText) {
		    textSize = altText.length() < 32 ? 34 : 28;
		  }
		  else {
		    textSize = altText.length() < 32 ? 42 : 36;
		  }
		}
		target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		// Phonetic stage 4 with any format but 1 shows the reading instead of the text.
		if (!usesPhonetics || stage == 5 || textFormat2X == 1) {
			questionText4.setText(primaryText);
		}
		else questionText4.setText(secondaryText);
	}

	/**
	 * Picks stage 1 text sizes: items 0 to 3 use 36/26, or 48/36 with large text, or 40/0 in
	 * phonetic format 1; items from 4 use 28/22, 36/32 large, or 32/0 and 40/0 in phonetic format
	 * 1.
	 */
	public final void updateTextSizes() {
	    int index = itemIndex;
	    boolean type = largeText;
	    boolean type2 = usesPhonetics;
	    int precheck3X = textFormat3X;
	    int sizePicTextTop = 36;
	    int sizePicTextBottom;
	    
if (index < 4) {
		if (type) {
		  sizePicTextBottom = 36;
		  sizePicTextTop = 48;
		}
		else if (!(precheck3X == 1 & type2)) {
		  sizePicTextBottom = 26;
		}
		else {
		  sizePicTextTop = 40;
		  sizePicTextBottom = 0;
		}
	}
	else {
		sizePicTextBottom = 32;
		if (!type) {
		  if (precheck3X == 1 & type2) {
		    sizePicTextTop = 32;
		    sizePicTextBottom = 0;
		  }
		  else {
		    sizePicTextTop = 28;
		    sizePicTextBottom = 22;
		  }
		}
		else if (precheck3X == 1 & type2) {
		  sizePicTextTop = 40;
		  sizePicTextBottom = 0;
		}
	}
	    int[] sizePicTextVslist = new int[] {sizePicTextTop, sizePicTextBottom};
	    topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePicTextVslist[0]);
	    bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizePicTextVslist[1]);
	}

	/**
	 * Fills the stage 1 texts: the word, optionally its reading, and the translation in
	 * bottomText.
	 */
	public final void updateQuestionTexts() {
		String textTop = currentData.get(displayKey);
		if (appLanguage.equals("ja")) textTop = currentData.get("b");
		String textBottom = currentData.get("u");
		String textExtra = currentData.get(romKey);
		// With phonetics, format 1 shows the word, 2 adds the reading, 3 adds the translation
		// below; any other value returns without changing either view.
		if (usesPhonetics) {
			int precheckFormatMode = textFormat3X;
			if (precheckFormatMode == 1)
				topText.setText(textTop);
			else if (precheckFormatMode == 2)
				topText.setText(textTop + "\n" + textExtra);
			else if (precheckFormatMode == 3) {
				topText.setText(textTop + "\n" + textExtra);
				bottomText.setVisibility(View.VISIBLE);
				bottomText.setText("\n" + textBottom);
				return;
			}
			else return;
		}
		else {
			// Without phonetics the translation shows only in format 0; other formats hide
			// bottomText.
			topText.setText(textTop);
			if (textFormat3X == 0) {
				bottomText.setVisibility(View.VISIBLE);
				bottomText.setText("\n" + textBottom);
				return;
			}
		}
		bottomText.setVisibility(View.GONE);
	}

	/**
	 * r names the format being cycled; AlphabetRepository.nextTextFormats returns the new 2X and
	 * 3X values, and both are stored together.
	 */
	public final void saveTextFormat(String r, boolean changeCount) {
		int[] resultValues = AlphabetRepository.nextTextFormats(textFormat2X, textFormat3X, r, changeCount, usesPhonetics);
		textFormat2X = resultValues[0];
		textFormat3X = resultValues[1];
		SharedPreferences.Editor edit2 = prefs.edit();
		edit2.putInt("txtFormat3X", textFormat3X);
		edit2.putInt("txtFormat2X", textFormat2X);
		edit2.commit();
	}

	/**
	 * Sizes and styles the stage 2 question; a hidden question with sounds on shows "?", otherwise
	 * the word text is written.
	 */
	public final void styleQuestionLabel() {
        	  TextView questionTextCache = questionText;
	          boolean type2B = usesPhonetics;
	          int precheck2XB = textFormat2X;
	          boolean typeB = largeText;
		  int sizeA = 36, sizeB = 48, sizeC = 32, sizeD = 44;
		  if (!typeB) {
		    sizeA = 36; sizeB = 48;
		  }
		int text2B = 36;
		  // Phonetic format 2 uses 32 dp, or 44 with large text; all other cases 36 or 48.
		  if (type2B && precheck2XB == 2) {
		    text2B = !typeB ? sizeC : sizeD;
		  }
		  else {
		    text2B = !typeB ? sizeA : sizeB;
		  }
		questionTextCache.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text2B);
		if (!questionHidden) {
		        if (darkMode) {
		          questionText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
		  	  questionText.setTextColor(getResources().getColor(R.color.grey_3));
		        }
		        else {
	    	  questionText.setBackgroundResource(R.drawable.a_text_wbx);
	  	  questionText.setTextColor(getResources().getColor(R.color.grey_60));
	    	  }
		}
		else {
		        // Dark mode keeps its normal look even when hidden; the blue square with white
		        // text appears only in light mode with sounds on.
		        if (darkMode) {
	    	  questionText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
	  	  questionText.setTextColor(getResources().getColor(R.color.grey_3));
		        }
		 	else if (soundsOff) {
		  questionText.setBackgroundResource(R.drawable.a_text_wbx);
		  questionText.setTextColor(getResources().getColor(R.color.grey_60));
	    	}
		        else {  	
	  	  questionText.setBackgroundResource(R.drawable.a_square_b);
	  	  questionText.setTextColor(Color.WHITE);
		        }
			// With sounds off a hidden question still shows its text, since there is no audio to
			// go by.
			if (!soundsOff) {
			  questionText.setText("?");
			  return;
			}
		}
		updateQuestionLabel();
	}

	public final void updateQuestionLabel() {
	    	// Phonetic formats other than 1 add the reading on a second line.
	    	if (!usesPhonetics || textFormat2X == 1) {
			questionText.setText(primaryText);
		}
		else questionText.setText(primaryText + "\n" + secondaryText);
	}

	/**
	 * Reached through superBackPressed, giving outside classes the default back behavior.
	 */
	private void callSuperBackPressed() {
		super.onBackPressed();
	}
}
