/*
 * Runs a picture-based spelling round: each word's letters are scrambled onto letter buttons, and
 * the player taps them in order to spell the word into a row of letter boxes. onCreate reads
 * preferences and intent extras, loads and shuffles the word list, sizes the views from the screen
 * and calls loadWord and then resetRound. Those two share wordText, wordLength and shuffledLetters
 * with pressLetter and the bSkip handler, which grade typedText against wordText and update score,
 * the answer strings and the score bar. Sounds live in a SoundPool that onResume builds and
 * onPause releases, and the three toggle buttons persist their flags through saveFlag.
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
import android.widget.Toast;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.AlphabetRepository;
import app.quiz.WriteWordsClickListener;
import app.quiz.WriteWordsRunnable;
import app.quiz.ViewUtils;
import app.quiz.SoundLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import text.TextBuilder;

public class GWriteWords extends Activity implements View.OnClickListener
{
	public ScrollView scrollView;
	public ImageView goBackButton, soundsButton, romanButton, answersButton, pictureView, 
		listenButton, clearButton, skipButton;
	public TextView scoreText, barBackground, totalText;
	public ArrayList wordList, shuffledLetters;
	public String allCorrects, allQuestions, setName, keyLanguage, wordHint, wordDisplay, typedText, 
		fileName, reactionImage, pictureName, wordText, allAnswers, appLanguage;
	public SoundPool sPlayer;
	public SharedPreferences prefsF;
	/**
	 * soundCount sets the length of the sound array built in onResume; it stays 4 unless wordType
	 * is 2, which raises it to 8.
	 */
	public int difficulty, wordIndex, correctSound, wrongSound, smallIconSize, bigImageSize, 
		buttonIconSize, currentTotal, grandTotal, letterBoxHeight, cellWidth, scoreBarWidth, 
		segmentWidth, scoreBarHeight, wordType, wordLength, score, levelNo, dialogImageSize, 
		iconSize, soundCount = 4, margin, padding;
	public boolean largeLayout, roundOver, audioEnabled, usesPhonetics, answeredCorrectly;
	public boolean soundsOff, romanOff, answersOff, darkMode;
	public AlertDialog answerDialog, instructionDialog, toastDialog, backDialog;

	/**
	 * The 1200 ms delay used before the follow-up runnable after an answer, and before the
	 * runnable posted by back when the round is over.
	 */
	public final long delayMillis = 1200L;
	/**
	 * The 18 buttons match R.id.c1 to c18 in order; only the first wordLength of them are made
	 * visible for a word.
	 */
	public final Button[] letterButtons = new Button[18];
	/**
	 * Box i, matched to R.id.l1 to l18 in order, shows character i of typedText.
	 */
	public final TextView[] letterViews = new TextView[18];
	/**
	 * Holds the SoundPool id per word position in wordList, with 0 meaning no clip was loaded; it
	 * is rebuilt in each onResume.
	 */
	public int[] sound;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		appLanguage = getString(R.string.app_language);
		usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
		prefsF = getSharedPreferences("prefs_string", MODE_PRIVATE);
		answersOff = prefsF.getBoolean(getString(R.string.answers_off), false);
		largeLayout = prefsF.getBoolean(getString(R.string.sp_lgelayout), false);
		// Sounds default to off when the flag was never saved, while every other flag defaults to
		// false.
		soundsOff = prefsF.getBoolean(getString(R.string.sounds_off), true);
		keyLanguage = prefsF.getString(getString(R.string.sp_keylang), "en");
		romanOff = prefsF.getBoolean(getString(R.string.roman_off), false);
		darkMode = prefsF.getBoolean(getString(R.string.dark_mode), false);
		
		prefsF.getBoolean("DALVIVEL", false);
		difficulty = prefsF.getInt("DIFFICULTY_COURSE", 0);

		// When the activity starts without extras, the fields take fixed defaults for a first
		// word-set round instead.
		final Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			allAnswers = extras.getString(getString(R.string.all_answers), "");
			allCorrects = extras.getString(getString(R.string.all_corrects), "");
			allQuestions = extras.getString(getString(R.string.all_questions), "");
			currentTotal = extras.getInt(getString(R.string.current_total), 0);
			fileName = extras.getString(getString(R.string.filename), "course_1");
			grandTotal = extras.getInt(getString(R.string.grand_total), 0);
			levelNo = extras.getInt(getString(R.string.levelno), 1);
			score = extras.getInt(getString(R.string.score), 0);
			setName = extras.getString(getString(R.string.setname), "ani1");
			wordType = extras.getInt(getString(R.string.wordtype), 0);
		}
		else
		{
			allAnswers = "";
			allCorrects = "";
			allQuestions = "";
			currentTotal = 0;
			fileName = "course_1";
			grandTotal = ResourceNames.getMarginForCourse(wordType, difficulty, 0, "WW");
			levelNo = 1;
			setName = "ani1";
			wordType = 0;
		}
		
		// wordType 2 loads clips for the first 8 words rather than 4.
		if (wordType == 2) soundCount = 8;
		
		String sheetName = "z_course_v2";
		ArrayList rawList;

		// wordType 0 loads a named set from the sheet, and any other type loads by level number.
		if (wordType == 0)
		{
			rawList = AlphabetRepository.loadSet(this, sheetName, setName);
		} else
		{
			rawList = AlphabetRepository.loadLevel(levelNo, 0, this, sheetName);
		}
		// The localized list is shuffled before use, so wordIndex 0 is a random word on each
		// start.
		ArrayList formattedList = AlphabetRepository.localize(this, rawList, keyLanguage, usesPhonetics);

		// Shuffle so that the same order isn't repeated 
		Collections.shuffle(formattedList);

		// Assign to wordList
		wordList = formattedList;

		final DisplayMetrics metrics = getResources()
			.getDisplayMetrics();
		final int deviceHeight = metrics.heightPixels;
		final int deviceWidth = metrics.widthPixels;

		// Sizes come from integer division of the screen size. For example, on a 1080 by 1920
		// screen, cellWidth is 108, smallIconSize is 135, bigImageSize is 480, dialogImageSize is
		// 384, buttonIconSize is 192 and letterBoxHeight is 8*1920/100 = 153.
		cellWidth = deviceWidth / 10;
		smallIconSize = deviceWidth / 8;
		iconSize = ResourceNames.getGridSpan(deviceWidth, largeLayout);
		bigImageSize = deviceHeight / 4;
		dialogImageSize = deviceHeight / 5;
		buttonIconSize = deviceHeight / 10;
		letterBoxHeight = (8 * deviceHeight) / 100;
		// The score bar spans about a third of the width split into grandTotal segments, so
		// grandTotal must be nonzero here because integer division by zero throws. For example,
		// 1080/3 = 360 with grandTotal 7 gives segmentWidth 51, so the segments fill 357 and not
		// 360.
		segmentWidth = (deviceWidth / 3) / grandTotal;
		scoreBarHeight = smallIconSize - 4;
		margin = ResourceNames.getDimensionForWidth(deviceWidth);
		// The bar's full width is every segment plus the margin, and the container below is made 4
		// pixels wider still.
		scoreBarWidth = (segmentWidth * grandTotal) + margin;

		setContentView(R.layout.g_writewords);

		scrollView = findViewById(R.id.scrollView);
		goBackButton = findViewById(R.id.iGoBack);
		soundsButton = findViewById(R.id.iSounds);
		romanButton = findViewById(R.id.iTextFormat);
		answersButton = findViewById(R.id.iAnswers);
		pictureView = findViewById(R.id.iPic);
		listenButton = findViewById(R.id.bListen);
		clearButton = findViewById(R.id.bClear);
		skipButton = findViewById(R.id.bSkip);
		
		final int[] resourceListenIds = new int[]{R.id.l1, R.id.l2, R.id.l3, R.id.l4, R.id.l5, R.id.l6,
			R.id.l7, R.id.l8, R.id.l9, R.id.l10, R.id.l11, R.id.l12, R.id.l13, R.id.l14, R.id.l15, 
			R.id.l16, R.id.l17, R.id.l18
		};

		final int[] resourceIds = new int[]
			{
				R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7, R.id.c8, R.id.c9, R.id.c10,
				R.id.c11, R.id.c12, R.id.c13, R.id.c14, R.id.c15, R.id.c16, R.id.c17, R.id.c18
			};

		// Dark mode darkens the system bars and the scroll background, and light mode uses lighter
		// greys, with a separate shade for the background.
		if (darkMode)
		{
			getWindow().setNavigationBarColor(getResources()
											  .getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources()
										  .getColor(R.color.grey_75));
			scrollView.setBackgroundColor(getResources()
				.getColor(R.color.grey_75));
		}
		else
		{
			getWindow().setNavigationBarColor(getResources()
											  .getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources()
										  .getColor(R.color.grey_20));
			scrollView.setBackgroundColor(getResources()
				.getColor(R.color.grey_6));
		}

		if (largeLayout)
		{
			setViewSize(goBackButton, smallIconSize, smallIconSize);
			setViewSize(soundsButton, smallIconSize, smallIconSize);
			setViewSize(romanButton, smallIconSize, smallIconSize);
			setViewSize(answersButton, smallIconSize, smallIconSize);
		}

		// Each toggle icon's background is chosen from its saved flag, and the same lookup is
		// repeated whenever the flag is flipped in onClick.
		soundsButton.setBackgroundResource(getResources()
			.getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
		answersButton.setBackgroundResource(getResources()
			.getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));

		// With phonetics, the roman toggle shows a per-language icon, but the language codes "ar",
		// "hi" and "ru" share the "chs" icon.
		if (usesPhonetics)
		{
			if (!appLanguage.equals("ar") && !appLanguage.equals("hi") && !appLanguage.equals("ru"))
				romanButton.setImageResource(getResources()
					.getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
			else
				romanButton.setImageResource(getResources()
					.getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));

			romanButton.setBackgroundResource(getResources()
				.getIdentifier(ResourceNames.getSquareImageName(romanOff), "drawable", getPackageName()));

		}
		else romanButton.setVisibility(View.INVISIBLE);

		RelativeLayout rLayoutS = findViewById(R.id.rScoreBar);
		scoreText = rLayoutS.findViewById(R.id.tScoreText);
		totalText = rLayoutS.findViewById(R.id.tTotal);
		barBackground = rLayoutS.findViewById(R.id.tBkgd);
		rLayoutS.getLayoutParams().width = scoreBarWidth + 4;
		rLayoutS.getLayoutParams().height = smallIconSize;
		totalText.setHeight(scoreBarHeight);
		barBackground.setHeight(scoreBarHeight);
		scoreText.setVisibility(View.INVISIBLE);
		barBackground.setWidth(scoreBarWidth);
		// The filled part of the bar starts at one segment per word already done. For example,
		// segmentWidth 30 with currentTotal 4 passes 120 to computeOffset.
		totalText.setWidth(ResourceNames.computeOffset(segmentWidth * currentTotal, scoreBarWidth, margin));

		// Letter boxes get both a fixed height and a tenth of the screen width, while the buttons
		// below get only the height.
		for (int i = 0; i < letterViews.length; ++i) 
		{
			letterViews[i] = findViewById(resourceListenIds[i]);
			letterViews[i].requestLayout();
			letterViews[i].getLayoutParams().height = letterBoxHeight;
			letterViews[i].getLayoutParams().width = cellWidth;
		}

		for (int i = 0; i < letterButtons.length; ++i) 
		{
			letterButtons[i] = findViewById(resourceIds[i]);
			letterButtons[i].requestLayout();
			letterButtons[i].getLayoutParams().height = letterBoxHeight;
		}

		romanButton.setVisibility(View.INVISIBLE);

		setViewSize(pictureView, bigImageSize, bigImageSize);
		setViewSize(listenButton, buttonIconSize, buttonIconSize);
		setViewSize(clearButton, buttonIconSize, buttonIconSize);
		setViewSize(skipButton, buttonIconSize, buttonIconSize);

		// loadWord must run before resetRound, because resetRound reads wordLength and
		// shuffledLetters and sets typedText to the empty string that pressLetter and the bSkip
		// handler append to and compare.
		loadWord();
		resetRound();

		goBackButton.setOnClickListener(this);
		soundsButton.setOnClickListener(this);
		answersButton.setOnClickListener(this);
		romanButton.setOnClickListener(this);
		listenButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);

		for (int i = 0; i < letterButtons.length; i++)
			letterButtons[i].setOnClickListener(this);

		prefsF = getSharedPreferences("prefs_string", MODE_PRIVATE);
		String key = ResourceNames.getInstCtKey("WW");
		// A per-game counter in preferences limits how often the instruction dialog appears.
		int shown = prefsF.getInt(key, 0);

		// The instructions are shown the first three times only
		if (shown < 3)
		{
			String pictureName = ResourceNames.getInstructionResName("WW", appLanguage);
			String textName = ResourceNames.buildFlagName("WW", keyLanguage);

			// The counter is committed before the dialog is built, so a view counts even if the
			// activity is left without dismissing it. Counts 0, 1 and 2 each show the dialog, and
			// the third showing stores 3.
			SharedPreferences.Editor editor = prefsF.edit();
			editor.putInt(key, shown + 1);
			editor.commit();

			View dialogView = getLayoutInflater().inflate(R.layout.d_inst_image_text, null);
			RelativeLayout rLayout = dialogView.findViewById(R.id.rLayoutI);
			ImageView pictare = dialogView.findViewById(R.id.iInst);
			TextView dText = dialogView.findViewById(R.id.tInst);
			ImageView dismissButton = dialogView.findViewById(R.id.bDismissI);

			if (darkMode)
			{
				rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
				dText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
				dText.setTextColor(getResources().getColor(R.color.grey_3));
			}

			if (largeLayout) dText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);

			pictare.setBackgroundResource(getResources()
				.getIdentifier(pictureName, "drawable", getPackageName()));
			dText.setText(getString(getResources()
					.getIdentifier(textName, "string", getPackageName())));

			setViewSize(dismissButton, buttonIconSize, buttonIconSize);

			// Cancelable is false, so back does not close this dialog and only the dismiss
			// button's listener, code 1, acts on it.
			instructionDialog = new AlertDialog.Builder(GWriteWords.this).create();
			instructionDialog.setCancelable(false);
			instructionDialog.setView(dialogView);
			instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			instructionDialog.show();
			dismissButton.setOnClickListener(new WriteWordsClickListener(this, 1));
		}
	}

	@Override
	public final void onBackPressed()
	{
		// During a round, back opens a menu dialog whose buttons get listener codes 3 and 0. Once
		// roundOver is set, back instead posts runnable code 4 after delayMillis.
		if (!roundOver)
		{
			final View dialogView = getLayoutInflater().inflate(R.layout.d_back_menu, null);
			final RelativeLayout rLayout = dialogView.findViewById(R.id.rLayoutB);
			final ImageView bMenu = dialogView.findViewById(R.id.bMenu);
			final ImageView bDismiss = dialogView.findViewById(R.id.bDismissB);

			if (darkMode) rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);

			setViewSize(bMenu, iconSize, iconSize);
			setViewSize(bDismiss, iconSize, iconSize);

			// The dialog is kept in backDialog so onDestroy can dismiss it if it is still showing.
			backDialog = new AlertDialog.Builder(GWriteWords.this).create();
			backDialog.setCancelable(false);
			backDialog.setView(dialogView);
			backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			backDialog.show();

			bMenu.setOnClickListener(new WriteWordsClickListener(this, 3));
			bDismiss.setOnClickListener(new WriteWordsClickListener(this, 0));
		} else
		{
			new Handler().postDelayed(new WriteWordsRunnable(this, 4), delayMillis);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Input is frozen first so no letter, clear or skip taps land while the answer is
			// being shown.
			case R.id.bSkip:

				setInputEnabled(false);
				answeredCorrectly = false;

				// The check is an exact string match. Both sides are upper case, since the buttons
				// carry letters of the upper-cased wordText. For example, wordText "CAT" with
				// typed "CTA" takes the sad branch, and score stays unchanged.
				if (typedText.equals(wordText))
				{
					answeredCorrectly = true;
					reactionImage = "a_bunnysml";
					score++;
					allAnswers = TextBuilder.join(new StringBuilder().append(allAnswers), wordText, "xz");
				}
				else
				{
					reactionImage = "a_bunnysad";
					// An empty attempt is recorded as a single space, so the answers string still
					// gets an entry for a skipped word, joined the same way loadWord joins
					// allCorrects.
					if (typedText.equals(""))typedText = " ";
					allAnswers = TextBuilder.join(new StringBuilder().append(allAnswers), typedText, "xz");
				}

				// The delay before the sound runnable depends on whether the answer dialog is
				// enabled; no sound runnable is posted while sounds are off.
				final long soundDelay = ResourceNames.getDelayMillis(answersOff);

				if (!soundsOff)
				{
					if (answeredCorrectly) 
					{
						new Handler().postDelayed(new WriteWordsRunnable(this, 1), soundDelay);
					}
					else 
					{
						new Handler().postDelayed(new WriteWordsRunnable(this, 1), soundDelay);
					}
				}

				// Increment total words:
				currentTotal++;
				// Move on to the next word:
				wordIndex++;
				// Update score bar:
				barBackground.setWidth(scoreBarWidth);
				totalText.setWidth(ResourceNames.computeOffset(segmentWidth * currentTotal, scoreBarWidth, margin));

				// With answers on, a non-cancelable dialog shows the reaction image, the word's
				// picture and wordDisplay (the word over its hint); its dismiss button gets
				// listener code 2, and runnable code 3 is posted after delayMillis. With answers
				// off, only runnable code 2 is posted.
				if (!answersOff)
				{
					final View dialogViewer = getLayoutInflater().inflate(R.layout.d_answer_image_text, null);
					final RelativeLayout rLayout = dialogViewer.findViewById(R.id.rLayoutD);
					final ImageView responseI = dialogViewer.findViewById(R.id.iDisplayD);
					final ImageView iImage = dialogViewer.findViewById(R.id.iImageD);
					final TextView tText = dialogViewer.findViewById(R.id.tTextD);
					final ImageView bDismiss = dialogViewer.findViewById(R.id.bDismissD);

					if (darkMode)
					{
						rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
						responseI.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
						tText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
						tText.setTextColor(getResources().getColor(R.color.grey_3));
					}

					if (largeLayout) tText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f);

					setViewSize(iImage, dialogImageSize, dialogImageSize);
					responseI.setImageResource(getResources()
						.getIdentifier(reactionImage, "drawable", getPackageName()));
					iImage.setBackgroundResource(getResources()
						.getIdentifier(pictureName, "drawable", getPackageName()));
					tText.setText(wordDisplay);
					setViewSize(bDismiss, buttonIconSize, buttonIconSize);

					answerDialog = new AlertDialog.Builder(GWriteWords.this).create();
					answerDialog.setCancelable(false);
					answerDialog.setView(dialogViewer);
					ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent)
						.postDelayed(new WriteWordsRunnable(this, 3), delayMillis);

					bDismiss.setOnClickListener(new WriteWordsClickListener(this, 2));
				} else
				{
					new Handler().postDelayed(new WriteWordsRunnable(this, 2), delayMillis);
				}
				break;

			case R.id.bListen:

				// The clip for the current word is played at full volume on both channels, with no
				// loop and at normal rate; an id of 0 means no clip was loaded for that position,
				// so a toast is shown instead.
				if (audioEnabled)
				{
					int soundId = sound[wordIndex];
					if (soundId != 0)
						// Play audio:
						sPlayer.play(soundId, 1.0f, 1.0f, 0, 0, 1f);
					else 
						Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.bClear:
				// Clear discards the typed letters and restores all of the word's buttons without
				// changing wordIndex.
				resetRound();
				break;

			case R.id.iGoBack:
				onBackPressed();
				break;

			// Each toggle flips its flag, saves it, swaps the icon background and shows a message
			// built from a language-specific label plus the on or off state.
			case R.id.iSounds:
	
				soundsOff = !soundsOff;
				saveFlag(getString(R.string.sounds_off), soundsOff);
				soundsButton.setBackgroundResource(getResources()
					.getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
				
				showToast(buildMessage(
					getString(getResources()
					.getIdentifier("is_gs_" + keyLanguage, "string", getPackageName())),soundsOff)
				);
				break;

			case R.id.iTextFormat:
				romanOff = !romanOff;
				saveFlag(getString(R.string.roman_off), romanOff);
				romanButton.setBackgroundResource(getResources()
					.getIdentifier(ResourceNames.getSquareImageName(romanOff), "drawable", getPackageName()));
				
				showToast(buildMessage(
					getString(getResources()
					.getIdentifier("is_rom_" + keyLanguage, "string", getPackageName())),romanOff)
				);
				break;

			case R.id.iAnswers:
				
				answersOff = !answersOff;
				saveFlag(getString(R.string.answers_off), answersOff);
				answersButton.setBackgroundResource(getResources()
					.getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));
			
				showToast(buildMessage(
					getString(getResources()
					.getIdentifier("is_sa_" + keyLanguage, "string", getPackageName())),answersOff)
				);
				break;

			// Each letter id is routed to the button at the same position in letterButtons, from
			// c1 at index 0 to c18 at index 17.
			case R.id.c1:
				pressLetter(letterButtons[0]);
				break;
			case R.id.c2:
				pressLetter(letterButtons[1]);
				break;
			case R.id.c3:
				pressLetter(letterButtons[2]);
				break;
			case R.id.c4:
				pressLetter(letterButtons[3]);
				break;
			case R.id.c5:
				pressLetter(letterButtons[4]);
				break;
			case R.id.c6:
				pressLetter(letterButtons[5]);
				break;
			case R.id.c7:
				pressLetter(letterButtons[6]);
				break;
			case R.id.c8:
				pressLetter(letterButtons[7]);
				break;
			case R.id.c9:
				pressLetter(letterButtons[8]);
				break;
			case R.id.c10:
				pressLetter(letterButtons[9]);
				break;
			case R.id.c11:
				pressLetter(letterButtons[10]);
				break;
			case R.id.c12:
				pressLetter(letterButtons[11]);
				break;
			case R.id.c13:
				pressLetter(letterButtons[12]);
				break;
			case R.id.c14:
				pressLetter(letterButtons[13]);
				break;
			case R.id.c15:
				pressLetter(letterButtons[14]);
				break;
			case R.id.c16:
				pressLetter(letterButtons[15]);
				break;
			case R.id.c17:
				pressLetter(letterButtons[16]);
				break;
			case R.id.c18:
				pressLetter(letterButtons[17]);
				break;

			default:
		}
	}
	
	/* Method to save shared preferences */
	public final void saveFlag(String key, boolean value) {
		// The preferences handle is fetched again and stored back into prefsF before the write is
		// passed to SoundPoolFactory.putBoolean.
		SoundPoolFactory.putBoolean(prefsF = getSharedPreferences("prefs_string", MODE_PRIVATE), key, value);
	}
	
	// Show toast custom layout
	public final void showToast(String message) {
		View toastView = getLayoutInflater().inflate(R.layout.d_toast, null);
		TextView toastText = toastView.findViewById(R.id.toast_text);
		toastText.setText(message);

		// The message appears in a non-cancelable dialog built from the d_toast layout, and
		// runnable code 0 is posted one second after ViewUtils.showDialog.
		toastDialog = new AlertDialog.Builder(this).create();
		toastDialog.setCancelable(false);
		toastDialog.setView(toastView);
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		ViewUtils.showDialog(toastDialog).postDelayed(new WriteWordsRunnable(this, 0), 1000L);
	}

	// Method to build message
	public final String buildMessage(String is, boolean isOff) {
		// isOff chooses the label stored under getToggleStateName(keyLanguage, true), otherwise the one
		// under false; the result reads as "name: label".
		String value = isOff 
			? getString(getResources().getIdentifier(ResourceNames.getToggleStateName(keyLanguage, true), "string", getPackageName()))
			: getString(getResources().getIdentifier(ResourceNames.getToggleStateName(keyLanguage, false), "string", getPackageName()));
		return TextBuilder.builderOf(SoundPoolFactory.concat(is, ": ")).append(value).toString();
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		// A new pool is made on every resume because onPause releases the old one; the
		// load-complete callback gets code 23.
		sPlayer = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
		sPlayer.setOnLoadCompleteListener(new SoundLoadCallback(this, 23));

		correctSound = sPlayer.load(GWriteWords.this, R.raw.a_correct, 1);
		wrongSound = sPlayer.load(GWriteWords.this, R.raw.a_wrong, 1);

		// Clips are requested for the first soundCount entries of the shuffled list. A position
		// keeps 0 when no raw resource matches the name under key "a".
		sound = new int[soundCount];
		for (int i = 0; i < soundCount; i++)
		{
			if (wordList.size() > 0)
			{
				if (getResources().getIdentifier((String) ((HashMap<String,Object>) wordList.get(i)).get("a"), "raw", getPackageName()) != 0)
					sound[i] = sPlayer.load(GWriteWords.this, getResources()
						.getIdentifier((String) ((HashMap<String,Object>) wordList.get(i)).get("a"), "raw", getPackageName()), 1);
			}
		}
	}
	
	// Load the picture and the letters of the current word:
	public final void loadWord()
	{
		// Word entries are maps in which "p" names the picture drawable, "b" the plain word, "r"
		// the phonetic form and "u" the hint.
		pictureName = (String) ((HashMap<String,Object>) wordList.get(wordIndex)).get("p");
		pictureView.setBackgroundResource(getResources()
			.getIdentifier(pictureName, "drawable", getPackageName()));
	
		if (!usesPhonetics) 
		{
			wordText = (String) ((HashMap<String,Object>) wordList.get(wordIndex)).get("b");	
			// Remove Italian definite articles
			if (appLanguage.equals("it"))
			{
				// Article prefixes are removed in Italian, so "(il) gatto" becomes "gatto" and
				// only the noun is spelled.
				wordText = wordText.replace("(il) ", "");
				wordText = wordText.replace("(la) ", "");
				wordText = wordText.replace("(i) ", "");
				wordText = wordText.replace("(l') ", "");
				wordText = wordText.replace("(gli) ", "");
				wordText = wordText.replace("(le) ", "");
			}
		}
		else 
		{
			wordText = (String) ((HashMap<String,Object>) wordList.get(wordIndex)).get("r");
		}
	
		// Words longer than the 18 letter boxes lose their spaces and are cut to 18 letters:
		if (wordText.length() > 18)
		{
			String spaceswap = "";
			for (int i = 0; i < wordText.length(); i++)
			{
				if (!wordText.substring(i, i + 1).equals(" "))
					spaceswap = TextBuilder.builderOf(spaceswap).append(wordText.substring(i, i + 1)).toString();
			}
			if (spaceswap.length() > 18)
				spaceswap = spaceswap.substring(0, 18);
			wordText = spaceswap;
		}
	
		wordHint = (String) ((HashMap<String,Object>) wordList.get(wordIndex)).get("u");
	
		// Upper-casing happens after trimming, so the buttons, the boxes and the comparison in
		// onClick all use the upper-case form.
		wordText = wordText.toUpperCase();
		wordDisplay = wordText + "\n" + wordHint;
	
		// The expected word and its picture name are appended with the same "xz" argument used for
		// allAnswers in onClick.
		allCorrects = TextBuilder.join(new StringBuilder().append(allCorrects), wordText, "xz");
		allQuestions = TextBuilder.join(new StringBuilder().append(allQuestions), pictureName, "xz");
	
		// Define letter boxes:
		wordLength = wordText.length();
		
		// Create a list:
		shuffledLetters = new ArrayList();
	
		// Add target word letters to the list:
		for (int i = 0; i < wordText.length(); i++)
			shuffledLetters.add(wordText.substring(i, i + 1));
	
		// Finally we need to randomize the list:
		Collections.shuffle(shuffledLetters);

		// The second row of letter boxes is only shown for words longer than nine letters:
		if (wordLength > 9) 
		{        
			for (int i = 9; i < 18; i++)
			{
				letterViews[i].requestLayout();
				letterViews[i].getLayoutParams().height = letterBoxHeight;
			}
	
		}
		else 
		{
			for (int i = 9; i < 18; i++)
			{
				letterViews[i].requestLayout();
				letterViews[i].getLayoutParams().height = 0;
			}
	
		}
	}

	// Runs the default back handling, bypassing the back menu:
	public static void callSuperBackPressed(GWriteWords activity)
	{
		activity.superOnBackPressed();
	}
	
	// Method to set image view size:
	public static void setViewSize(final ImageView imageView, final int height, final int width)
	{
		imageView.requestLayout();
		imageView.getLayoutParams().height = height;
		imageView.getLayoutParams().width = width;
	}
	
	// Method to press letter buttons:
	public final void pressLetter(Button button)
	{
		typedText = typedText + button.getText();
		button.setEnabled(false);
		button.setBackgroundResource(R.drawable.a_wordguess_g);
	
		for (int i = 0; i < typedText.length(); i++)
			letterViews[i].setText(typedText.substring(i, i + 1));
	}
	
	// Method to freeze part of the interface:
	public final void setInputEnabled(boolean isEnabled)
	{
		if (isEnabled)
		{
			listenButton.setEnabled(true);
			clearButton.setEnabled(true);
			skipButton.setEnabled(true);
	
			for (int i = 0; i < letterButtons.length; i++)
				letterButtons[i].setEnabled(true);
		}
		else
		{
			listenButton.setEnabled(false);
			clearButton.setEnabled(false);
			skipButton.setEnabled(false);
	
			for (int i = 0; i < letterButtons.length; i++)
				letterButtons[i].setEnabled(false);
		}
	}

	/**
	 * Any dialog still showing is dismissed before the activity is destroyed, so its window is not
	 * left attached to a destroyed activity.
	 */
	@Override
	public final void onDestroy()
	{
		if (answerDialog != null && answerDialog.isShowing()) {
			answerDialog.dismiss();
		}

		if (instructionDialog != null && instructionDialog.isShowing()) {
			instructionDialog.dismiss();
		}

		if (toastDialog != null && toastDialog.isShowing()) {
			toastDialog.dismiss();
		}

		if (backDialog != null && backDialog.isShowing()) {
			backDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public final void onPause()
	{
		// The pool is released and nulled on every pause, and the null check keeps a second pause
		// from releasing it twice.
		if (sPlayer != null)
		{
			sPlayer.release();
			sPlayer = null;
		}
		super.onPause();
	}
	
	/**
	 * Starts or restarts spelling the current word. For wordLength 5, boxes and buttons 0 to 4 are
	 * visible, 5 to 17 are hidden, boxes are blanked with two spaces, and buttons get the
	 * scrambled letters in shuffledLetters order.
	 */
	public final void resetRound()
	{
		typedText = "";
	
		for (int i = 0; i < letterViews.length; i++)
		{
			letterViews[i].setText("  ");
			if (i < wordLength)
				letterViews[i].setVisibility(View.VISIBLE);
			else
				letterViews[i].setVisibility(View.INVISIBLE);
		}
	
		for (int i = 0; i < letterButtons.length; i++)
		{
			if (i < wordLength)
			{
				letterButtons[i].setVisibility(View.VISIBLE);
				letterButtons[i].setBackgroundResource(R.drawable.a_wordguess_bx);
			}
			else
			{
				letterButtons[i].setVisibility(View.INVISIBLE);
			}
		}
	
		for (int i = 0; i < wordLength; i++)
			letterButtons[i].setText((CharSequence) shuffledLetters.get(i));
	
		setInputEnabled(true);
	}

	/**
	 * Private bridge so the static callSuperBackPressed can reach the Activity back handling,
	 * which it could not call directly through super.
	 */
	private void superOnBackPressed()
	{
		super.onBackPressed();
	}
}
