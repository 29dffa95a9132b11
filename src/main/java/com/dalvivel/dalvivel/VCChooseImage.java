/*
 * Runs a multiple-choice quiz screen. It reads settings from shared preferences and launch extras,
 * loads and shuffles course items, builds an ordered list of rounds from the items of type "0",
 * sizes its views from the display, and then shows one round at a time. The phase field decides
 * which controls are filled, shown and enabled: phase 1 shows two pictures, phase 2 shows four
 * pictures, phase 3 shows a picture over three text buttons, and phase 4 shows the balloon
 * buttons. A click goes through onClick to selectImageAnswer or selectButtonAnswer, which record
 * the choice in the "xz"-separated result strings and call showFeedbackDialog. The static
 * advanceStep moves stepCount forward, switches phase at fixed step counts and closes the screen
 * after the last round. The SoundPool is built in onResume and released in onPause, so item audio
 * exists only while the screen is resumed.
 */
package com.dalvivel.dalvivel;

import common.AppUtils;

import dialogs.DialogBuilder;

import compat.ActivityHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.play_billing.H_2;

import alert.CustomDialog;

import data.CourseLoader;

import text.StringBuilders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import game.CourseItem;
import game.CourseRound;
import game.SoundLoadListener;
import game.ViewActionListener;
import game.DelayedAction;

public class VCChooseImage extends Activity implements View.OnClickListener {
	/**
	 * When true, onBackPressed skips the exit confirmation and instead posts DelayedAction 0 after
	 * finishDelay; advanceStep sets it when the last round of a mode is done.
	 */
	public boolean finishing = false;
	// dialogs
	public CustomDialog rewardDialog, tutorialDialog, exitDialog, messageDialog;
	/**
	 * Guards showMessageDialog and the exit confirmation in onBackPressed, so each opens only
	 * while this is false; both set it to true before building their dialog.
	 */
	public boolean dialogShowing = false;
	public ScrollView vcScrollView;
	public ImageView backButton, gameSoundButton, languageButton, soundButton;
	public TextView myTitleLabel, stageCounterLabel;
	public RelativeLayout tipView, progressLayout, rewardLayout, bonusLayout;
	// stage
	public ImageView stageImage1, stageImage2, stageImage3, stageImage4;
	/**
	 * Overlays drawn over the matching stage picture to mark the right choice and a wrong pick;
	 * hideAnswerImages makes them INVISIBLE, so they keep their space in the layout.
	 */
	public ImageView choiceImage1, choiceImage2, choiceImage3, choiceImage4;
	public TextView promptLabel;
	public ImageView answerLabel;
	public ImageView playSoundButton, closeImage;
	/**
	 * Text answer buttons of phase 3; onClick maps the first three to choice indices 0, 1 and 2.
	 */
	public Button answerButton1, answerButton2, answerButton3, answerButton4;
	/**
	 * The twelve balloon buttons of the balloon mode; onCreate fills slot i from buttonIds[i], so
	 * the two arrays must stay the same length and in the same order.
	 */
	public final Button[] answerButtons = new Button[12];
	public final int[] buttonIds = { R.id.balloon1, R.id.balloon2, R.id.balloon3, R.id.balloon4, R.id.balloon5,
			R.id.balloon6, R.id.balloon7, R.id.balloon8, R.id.balloon9, R.id.balloon10, R.id.balloon11,
			R.id.balloon12 };
	// playfield
	public TextView scoreboardLabel, symbolsLabel, bonusLabel;
	public Button nextButton;
	public TextView statusLabel, footerLabel;
	public ImageView rightButton, leftButton;
	// dualLanguage
	public String languageCode;
	/**
	 * When true and romanizationOn is false, the prompt, the answer buttons, the feedback text and
	 * the result strings show text followed by secondaryText on a new line.
	 */
	public boolean dualLanguage;
	// sound
	public SoundPool soundPool;
	/**
	 * The play button does nothing until this is true, even when a SoundPool exists.
	 */
	public boolean audioReady = false;
	public int correctSoundId, wrongSoundId;
	/**
	 * Parallel to itemList and itemIds: entry i is the SoundPool id for item i's "a" resource, or
	 * 0 when no raw resource has that name or the mode loads no item sounds.
	 */
	public int[] soundIds;
	// results
	public boolean correctAnswer;
	/**
	 * completedCount only moves in game mode 3; correctCount starts from a launch extra and grows
	 * by one for each right answer; attemptCount grows once per showFeedbackDialog and sets the
	 * width of the symbols label.
	 */
	public int completedCount, correctCount, attemptCount;
	/**
	 * Drawable name shown in the feedback dialog, set by the answer methods just before
	 * showFeedbackDialog reads it.
	 */
	public String feedbackImageName;
	// parameters, variables
	public boolean gameSoundOn, soundMuted, largeText, nightMode, romanizationOn;
	/**
	 * screenMode starts as "CI", becomes "BP" for game mode 3 and "MC" when the answer buttons
	 * appear; showTutorialDialog uses it to pick the tutorial key, image and text.
	 */
	public String screenMode, currentItemId, gameListName, localeCode;
	public SharedPreferences prefs;
	// parameters
	public int gameMode, stageMode;
	/**
	 * Name passed to the loader in place of stageMode when gameMode is 4; defaults to "ani1".
	 */
	public String animationName;
	public int timerSeconds;
	// passed variables
	public ArrayList<HashMap<String, String>> itemList;
	public ArrayList<String> itemIds;
	/**
	 * Rounds in play order; stepCount indexes into it, so it must hold at least as many rounds as
	 * the last step a mode reaches.
	 */
	public ArrayList<CourseRound> roundList;
	public CourseRound currentStage;
	// various
	public int columnCount;
	public int imageSize, smallIconSize, promptHeight, horizontalMargin, buttonHeight;
	public int itemWidth, rowHeight, gridSpacing, gridWidth;
	/**
	 * stepCount is the index of the current round; phase starts at 1, the two-picture phase, and
	 * onCreate sets it to 4 for game mode 3.
	 */
	public int stepCount, phase = 1;
	public int textHeight;
	public int topImageSize;
	/**
	 * finishDelay is the 1200 ms wait before the feedback action and before the final exit;
	 * fadeDuration is the 500 ms fade-in of the tip bubble.
	 */
	public final long finishDelay = 1200L;
	public final long fadeDuration = 500L;
	// result strings, entries separated by "xz"
	public String accumulatedImages = "", accumulatedDetails = "", accumulatedPrompts = "";

	/**
	 * Builds the screen in a fixed order: settings and extras first, then items and rounds, then
	 * the layout, sizes and colours, then the mode-specific views. The first round is shown last,
	 * so roundList must exist before updateStageImages reads it.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		languageCode = getString(R.string.length_minutes_2T);
		// dualLanguage is taken from H_2.h0 applied to the language string resource, while
		// languageCode comes from another string resource and later picks the item list and the
		// language icon.
		dualLanguage = H_2.h0(getString(R.string.language));
		// shared
		prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		soundMuted = prefs.getBoolean(getString(R.string.sound), false);
		largeText = prefs.getBoolean(getString(R.string.sametext), false);
		gameSoundOn = prefs.getBoolean(getString(R.string.gamesound), true);
		localeCode = prefs.getString(getString(R.string.langaugecode), "en");
		romanizationOn = prefs.getBoolean(getString(R.string.dmiplsiz), false);
		nightMode = prefs.getBoolean(getString(R.string.darkmode), false);
		prefs.getBoolean("DALVIVEL", false);
		prefs.getString(getString(R.string.purchasedShare), "CourseV3");
		// screen types (MC = multiple choice, CI = choose image, BP = balloon pop)
		screenMode = "CI";
		// get Bundle values
		final Bundle b = getIntent().getExtras();
		// With no extras, every field below keeps its Java default of 0 or null, so stageMode is 0
		// here rather than the 1 used as the getInt default.
		if (b != null) {
			columnCount = b.getInt(getString(R.string.round), 0);
			stageMode = b.getInt(getString(R.string.lastStageMode), 1);
			correctCount = b.getInt(getString(R.string.periodMode), 0);
			animationName = b.getString(getString(R.string.newPathRootName), "ani1");
			gameMode = b.getInt(getString(R.string.gameMode), 0);
			timerSeconds = b.getInt(getString(R.string.linearIndex), 0);
		}
		// Only the language code "ma" loads the "z_games_v3b" list; every other code loads
		// "z_games_v3".
		gameListName = languageCode.equals("ma") ? "z_games_v3b" : "z_games_v3";
		// Game mode 4 loads items by animationName; every other mode loads them by stageMode.
		final ArrayList<HashMap<String, String>> allItems = (gameMode == 4)
				? CourseLoader.loadItemsByName(this, gameListName, animationName)
				: CourseLoader.loadItemsByStage(stageMode, this, gameListName);
		final ArrayList<HashMap<String, String>> currentItems = CourseLoader.localizeItems(this, allItems, localeCode,
				dualLanguage);
		// The items are copied into a new list before shuffling, so the shuffle reorders itemList
		// and not the list returned by localizeItems.
		itemList = new ArrayList<>(currentItems);
		Collections.shuffle(itemList);
		// itemIds keeps each item's "i" value in the same shuffled order as itemList. onClick
		// relies on this to turn the current item id into an index into soundIds.
		itemIds = new ArrayList<>();
		for (int i = 0; i < itemList.size(); i++)
			itemIds.add(itemList.get(i).get("i"));
		final ArrayList<CourseItem> courseItemList = CourseItem.fromMaps(itemList,
				dualLanguage);
		// rounds are built from the items of type "0"
		final ArrayList<CourseItem> baseItems = new ArrayList<>();
		final ArrayList<CourseItem> otherItems = new ArrayList<>();
		// Items are split on their type field, and only the items of type "0" feed
		// CourseRound.build below.
		for (int i = 0; i < courseItemList.size(); i++) {
			if (courseItemList.get(i).type.equals("0"))
				baseItems.add(courseItemList.get(i));
			else
				otherItems.add(courseItemList.get(i));
		}
		final ArrayList<CourseRound> allRounds = new ArrayList<>();
		// The first arguments add up to the step counts where advanceStep changes phase: in mode
		// 2, 4, then 4 + 8 = 12, then 12 + 8 = 20 to finish; otherwise 3, then 3 + 4 = 7, then 7 +
		// 3 = 10. The second arguments 2, 4 and 3 match how many entries of currentStage.choices
		// phases 1, 2 and 3 read.
		if (gameMode == 2) {
			allRounds.addAll(CourseRound.build(baseItems, 4, 2));
			allRounds.addAll(CourseRound.build(baseItems, 8, 4));
			allRounds.addAll(CourseRound.build(baseItems, 8, 3));
		} else {
			allRounds.addAll(CourseRound.build(baseItems, 3, 2));
			allRounds.addAll(CourseRound.build(baseItems, 4, 4));
			allRounds.addAll(CourseRound.build(baseItems, 3, 3));
		}
		roundList = allRounds;
		setContentView(R.layout.activity_vccourse_v3);

		// orientation and size
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		final int screenH = dm.heightPixels;
		final int screenW = dm.widthPixels;
		horizontalMargin = screenW / 8;
		imageSize = screenH / 5;
		topImageSize = screenH / 4;
		textHeight = screenH / 10;
		smallIconSize = screenH * 12 / 100;
		buttonHeight = screenH * 15 / 100;
		promptHeight = screenH * 3 / 100;
		// Math.max keeps the divisor at least 1 when columnCount is 0. In that case itemWidth is
		// screenW / 3, while gridWidth below is only gridSpacing because it multiplies by the
		// unclamped count.
		itemWidth = (screenW / 3) / Math.max(columnCount, 1);
		gridSpacing = H_2.q0(screenW);
		gridWidth = (itemWidth * columnCount) + gridSpacing;
		// buttons
		vcScrollView = (ScrollView) findViewById(R.id.scrollView);
		backButton = (ImageView) findViewById(R.id.imageView);
		gameSoundButton = (ImageView) findViewById(R.id.soundButton);
		languageButton = (ImageView) findViewById(R.id.languageButton);
		soundButton = (ImageView) findViewById(R.id.voiceButton);
		myTitleLabel = (TextView) findViewById(R.id.textView1);
		tipView = (RelativeLayout) findViewById(R.id.startView);
		progressLayout = (RelativeLayout) findViewById(R.id.wrongTimeView);
		rewardLayout = (RelativeLayout) findViewById(R.id.rewardView);
		bonusLayout = (RelativeLayout) findViewById(R.id.bonusView);
		stageCounterLabel = (TextView) findViewById(R.id.textView2);
		stageImage1 = (ImageView) findViewById(R.id.imageButton);
		stageImage2 = (ImageView) findViewById(R.id.imageButton2);
		stageImage3 = (ImageView) findViewById(R.id.imageButton3);
		stageImage4 = (ImageView) findViewById(R.id.imageButton4);
		choiceImage1 = (ImageView) findViewById(R.id.icon);
		choiceImage2 = (ImageView) findViewById(R.id.icon2);
		choiceImage3 = (ImageView) findViewById(R.id.icon3);
		choiceImage4 = (ImageView) findViewById(R.id.icon4);
		playSoundButton = (ImageView) findViewById(R.id.playButton);
		closeImage = (ImageView) findViewById(R.id.closeButton);
		promptLabel = (TextView) findViewById(R.id.textView6);
		answerLabel = (ImageView) findViewById(R.id.textView5);
		answerButton1 = (Button) findViewById(R.id.button1);
		answerButton2 = (Button) findViewById(R.id.button2);
		answerButton3 = (Button) findViewById(R.id.button3);
		answerButton4 = (Button) findViewById(R.id.button4);
		nextButton = (Button) findViewById(R.id.nextButton);
		statusLabel = (TextView) findViewById(R.id.statusButton);
		footerLabel = (TextView) findViewById(R.id.footerButton);
		rightButton = (ImageView) findViewById(R.id.rightButton);
		leftButton = (ImageView) findViewById(R.id.leftButton);
		// balloon buttons put into the array
		for (int i = 0; i < answerButtons.length; i++)
			answerButtons[i] = (Button) findViewById(buttonIds[i]);
		// Night mode and day mode each set the system bar colours, the scroll background and the
		// look of the prompt and status labels.
		if (nightMode == true) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.vc_darkblue));
			getWindow().setStatusBarColor(getResources().getColor(R.color.vc_darkblue));
			vcScrollView.setBackgroundColor(getResources().getColor(R.color.vc_darkblue));
			promptLabel.setBackgroundResource(R.drawable.button_setting_night_on);
			promptLabel.setTextColor(getResources().getColor(R.color.vc_white));
			statusLabel.setBackgroundResource(R.drawable.button_setting_night_on);
			statusLabel.setTextColor(getResources().getColor(R.color.vc_white));

		} else {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.vc_gray));
			getWindow().setStatusBarColor(getResources().getColor(R.color.vc_gray));
			vcScrollView.setBackgroundColor(getResources().getColor(R.color.vc_lightgray));
			promptLabel.setBackgroundResource(R.drawable.button_setting_day_on);
			promptLabel.setTextColor(getResources().getColor(R.color.vc_gray3));
			statusLabel.setBackgroundResource(R.drawable.button_setting_day_on);
			statusLabel.setTextColor(getResources().getColor(R.color.vc_gray3));
		}
		// H_2.K gives a drawable name that is resolved at runtime with getIdentifier, which
		// returns 0 when no drawable has that name.
		gameSoundButton.setBackgroundResource(
				getResources().getIdentifier(H_2.K(gameSoundOn), "drawable", getPackageName()));
		soundButton.setBackgroundResource(
				getResources().getIdentifier(H_2.K(soundMuted), "drawable", getPackageName()));
		// In dual-language mode, "ar" and "hi" both use the "chs" language icon and any other code
		// uses "mi_changelanguage_" plus the code. Otherwise the button is made INVISIBLE, keeping
		// its space, and gets no click listener.
		if (dualLanguage == true) {
			if (languageCode.equals("ar") || languageCode.equals("hi"))
				languageButton.setImageResource(
						getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
			else
				languageButton.setImageResource(getResources().getIdentifier(
						"mi_changelanguage_" + languageCode, "drawable", getPackageName()));
			languageButton.setBackgroundResource(
					getResources().getIdentifier(H_2.K(romanizationOn), "drawable", getPackageName()));
			languageButton.setOnClickListener(this);
		} else
			languageButton.setVisibility(View.INVISIBLE);
		// scoreboard
		RelativeLayout scoreboardLayout = findViewById(R.id.scoreLayout);
		bonusLabel = scoreboardLayout.findViewById(R.id.textView4);
		symbolsLabel = scoreboardLayout.findViewById(R.id.timer);
		scoreboardLabel = scoreboardLayout.findViewById(R.id.textView10);
		// The scoreboard container is 4 px wider than the grid so the label set to gridWidth fits
		// inside it.
		scoreboardLayout.getLayoutParams().width = gridWidth + 4;
		bonusLabel.setVisibility(View.INVISIBLE);
		scoreboardLabel.setWidth(gridWidth);
		// attemptCount is still 0 here, so tokenWidth starts at 0. showFeedbackDialog recomputes
		// this width as attemptCount grows.
		final int tokenWidth = (attemptCount * itemWidth);
		symbolsLabel.setWidth(H_2.p0(tokenWidth, gridWidth, gridSpacing));
		// The title height is three quarters of the margin, for example 101 px when
		// horizontalMargin is 135.
		setTextHeight(myTitleLabel, horizontalMargin * 3 / 4);
		myTitleLabel.setVisibility(View.INVISIBLE);
		tipView.setVisibility(View.INVISIBLE);
		progressLayout.setVisibility(View.INVISIBLE);
		rewardLayout.setVisibility(View.INVISIBLE);
		bonusLayout.setVisibility(View.INVISIBLE);
		setTextHeight(stageCounterLabel, textHeight);
		setTextHeight(promptLabel, imageSize);
		setImageSize(answerLabel, topImageSize, topImageSize);
		setImageSize(playSoundButton, smallIconSize, smallIconSize);
		setImageSize(stageImage1, imageSize, imageSize);
		setImageSize(stageImage2, imageSize, imageSize);
		setImageSize(stageImage3, imageSize, imageSize);
		setImageSize(stageImage4, imageSize, imageSize);
		setImageSize(choiceImage1, imageSize, imageSize);
		setImageSize(choiceImage2, imageSize, imageSize);
		setImageSize(choiceImage3, imageSize, imageSize);
		setImageSize(choiceImage4, imageSize, imageSize);
		answerButton1.requestLayout();
		answerButton1.getLayoutParams().height = buttonHeight;
		answerButton2.requestLayout();
		answerButton2.getLayoutParams().height = buttonHeight;
		answerButton3.requestLayout();
		answerButton3.getLayoutParams().height = buttonHeight;
		answerButton1.setGravity(Gravity.CENTER);
		answerButton2.setGravity(Gravity.CENTER);
		answerButton3.setGravity(Gravity.CENTER);
		nextButton.setVisibility(View.GONE);
		statusLabel.setVisibility(View.GONE);
		footerLabel.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		closeImage.setVisibility(View.GONE);
		// All twelve balloons start hidden; only the game mode 3 branch below shows them again.
		for (int i = 0; i < buttonIds.length; i++)
			answerButtons[i].setVisibility(View.GONE);
		// dual language
		updateTextSizes();
		// Modes 2 and 4 open in the two-picture phase: the prompt, the first two pictures and the
		// play button are shown, and everything else is hidden.
		if (gameMode == 4 || gameMode == 2) {
			hideMainViews();
			answerLabel.setVisibility(View.GONE);
			answerButton1.setVisibility(View.GONE);
			answerButton2.setVisibility(View.GONE);
			answerButton3.setVisibility(View.GONE);
			answerButton4.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			statusLabel.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			for (int i = 0; i < answerButtons.length; i++)
				answerButtons[i].setVisibility(View.GONE);
			promptLabel.setVisibility(View.VISIBLE);
			stageImage1.setVisibility(View.VISIBLE);
			stageImage2.setVisibility(View.VISIBLE);
			playSoundButton.setVisibility(View.VISIBLE);

		} else if (gameMode == 3) {
			phase = 4;
			stageImage1.setVisibility(View.GONE);
			stageImage2.setVisibility(View.GONE);
			hideMainViews();
			answerLabel.setVisibility(View.GONE);
			answerButton1.setVisibility(View.GONE);
			answerButton2.setVisibility(View.GONE);
			answerButton3.setVisibility(View.GONE);
			answerButton4.setVisibility(View.GONE);
			hideAnswerImages();
			setTextHeight(stageCounterLabel, 0);
			nextButton.setVisibility(View.VISIBLE);
			statusLabel.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			for (int i = 0; i < answerButtons.length; i++)
				answerButtons[i].setVisibility(View.VISIBLE);
			screenMode = "BP";
			showTutorialDialog();
		}
		// Reads roundList.get(0) at this point, so an empty round list makes it throw an
		// IndexOutOfBoundsException.
		updateStageImages();
		backButton.setOnClickListener(this);
		gameSoundButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		playSoundButton.setOnClickListener(this);
		stageImage1.setOnClickListener(this);
		stageImage2.setOnClickListener(this);
		stageImage3.setOnClickListener(this);
		stageImage4.setOnClickListener(this);
		answerButton1.setOnClickListener(this);
		answerButton2.setOnClickListener(this);
		answerButton3.setOnClickListener(this);
		showTutorialDialog();
	}

	/**
	 * Enables or disables only the controls of the current phase. Phases 1 and 2 share the picture
	 * set and the play button, phase 3 uses the three text buttons and phase 4 uses the two
	 * arrows. Any other phase value changes nothing.
	 */
	public final void setControlsEnabled(final boolean enabled) {
		switch (phase) {
		case 1:
		case 2:
			stageImage1.setEnabled(enabled);
			stageImage2.setEnabled(enabled);
			stageImage3.setEnabled(enabled);
			stageImage4.setEnabled(enabled);
			playSoundButton.setEnabled(enabled);
			break;
		case 3:
			answerButton1.setEnabled(enabled);
			answerButton2.setEnabled(enabled);
			answerButton3.setEnabled(enabled);
			break;
		case 4:
			rightButton.setEnabled(enabled);
			leftButton.setEnabled(enabled);
			break;
		}
	}
	
	/**
	 * Runs after every answer. It counts the attempt, widens the symbols label by one itemWidth
	 * per attempt, then either builds the reward dialog or skips it, depending on soundMuted. When
	 * gameSoundOn is false it also posts DelayedAction 3 after a delay given by H_2.r0.
	 */
	public final void showFeedbackDialog() {
		long delay = H_2.r0(soundMuted);
		if (gameSoundOn == false)
			new Handler().postDelayed(new DelayedAction(this, 3), delay);
		attemptCount++;
		scoreboardLabel.setWidth(gridWidth);
		symbolsLabel.setWidth(H_2.p0(attemptCount * itemWidth, gridWidth, gridSpacing));
		// With soundMuted false, the dialog is only built and configured here and not shown;
		// DelayedAction 2 is posted after finishDelay. With soundMuted true, no dialog is built
		// and DelayedAction 1 is posted after the same delay.
		if (soundMuted == false) {
			View dialogView = getLayoutInflater().inflate(R.layout.cv_rewardpopup_v3, null);
			RelativeLayout backgroundLayout = dialogView.findViewById(R.id.rewardBackground);
			ImageView displayPicture = dialogView.findViewById(R.id.displayPicture);
			ImageView displayImage = dialogView.findViewById(R.id.displayImage);
			TextView displayText = dialogView.findViewById(R.id.rewardText);
			ImageView closeButton = dialogView.findViewById(R.id.rewardCloseButton);
			if (nightMode == true) {
				backgroundLayout.setBackgroundResource(R.drawable.dialog_animation_night);
				displayPicture.setBackgroundResource(R.drawable.supplement_round_night);
				displayText.setBackgroundResource(R.drawable.rounded_border_text_night);
				displayText.setTextColor(getResources().getColor(R.color.vc_white));
			}
			if (largeText == true)
				displayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
			// The question picture in the dialog uses the same imageSize as the stage pictures.
			setImageSize(displayImage, imageSize, imageSize);
			displayPicture.setImageResource(
					getResources().getIdentifier(feedbackImageName, "drawable", getPackageName()));
			displayImage.setBackgroundResource(
					getResources().getIdentifier(currentStage.question.imageName, "drawable", getPackageName()));
			// The question note goes after a line break in gray. The markup is HTML because
			// Html.fromHtml renders it below, so a plain "\n" would not break the line here.
			String tempSuffix = AppUtils.appendToString(new StringBuilder("<br><font color='#999999'>"),
					currentStage.question.note, "</font>");
			String prompt = currentStage.question.text;
			String feedbackText;
			// In dual-language mode without romanization, the feedback text is the question text,
			// a break, the secondary text and then the note. Otherwise it is the question text
			// followed by the note.
			if (dualLanguage == true && romanizationOn == false)
				feedbackText = StringBuilders.concat(prompt, "<br>").append(currentStage.question.secondaryText)
						.append(tempSuffix).toString();
			else
				feedbackText = prompt + tempSuffix;
			final Spanned spanned = Html.fromHtml(feedbackText);
			displayText.setText(spanned, TextView.BufferType.SPANNABLE);
			rewardDialog = new DialogBuilder(this).create();
			rewardDialog.setCancelable(false);
			rewardDialog.setView(dialogView);
			rewardDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			// delay
			new Handler().postDelayed(new DelayedAction(this, 2), finishDelay);
			closeButton.setOnClickListener(new ViewActionListener(this, 3));
		} else
			new Handler().postDelayed(new DelayedAction(this, 1), finishDelay);
	}
	/**
	 * Shows a short non-cancelable message only when no other dialog is flagged as showing, and
	 * posts DelayedAction 4 one second later on the object that AppUtils.showDialog returns.
	 */
	public final void showMessageDialog(String message) {
		if (dialogShowing == false) {
			dialogShowing = true;
			messageDialog = new DialogBuilder(this)
					.create();
			View dialogView = getLayoutInflater().inflate(R.layout.cv_messagepopup_v3, null);
			TextView displayText = dialogView.findViewById(R.id.displayText);
			displayText.setText(message);
			messageDialog.setCancelable(false);
			messageDialog.setView(dialogView);
			messageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			AppUtils.showDialog(messageDialog).postDelayed(
					new DelayedAction(this, 4), 1000);
		}
	}

	/**
	 * Runs only in game mode 4. For each screenMode it keeps a view count under the key from
	 * H_2.i0 and shows the tutorial while that count is below 2, so at most on the first two
	 * visits. Otherwise it falls through to showTipBubble.
	 */
	public final void showTutorialDialog() {
		if (gameMode == 4) {
			prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
			String pageKey = H_2.i0(screenMode);
			int viewCount = prefs.getInt(pageKey, 0);
			if (viewCount < 2) {
				String imageName = H_2.j0(screenMode, languageCode);
				String stringName = H_2.k0(screenMode, localeCode);
				// The count is raised and written with commit, which writes synchronously, before
				// the dialog is built, so the visit counts even if the dialog is never closed.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(pageKey, viewCount + 1);
				editor.commit();
				View dialogView = getLayoutInflater().inflate(R.layout.year_can_not_exist, null);
				RelativeLayout backgroundLayout = dialogView.findViewById(R.id.tutorialBackground);
				ImageView tutorialImage = dialogView.findViewById(R.id.hintImage);
				TextView tutorialText = dialogView.findViewById(R.id.messageText);
				ImageView closeButton = dialogView.findViewById(R.id.tutorialCloseButton);
				if (nightMode == true) {
					backgroundLayout.setBackgroundResource(R.drawable.dialog_animation_night);
					tutorialText.setBackgroundResource(R.drawable.rounded_border_text_night);
					tutorialText.setTextColor(getResources().getColor(R.color.vc_white));
				}
				if (largeText == true)
					tutorialText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				tutorialImage.setBackgroundResource(
						getResources().getIdentifier(imageName, "drawable", getPackageName()));
				// getString throws Resources.NotFoundException when no string resource matches the
				// name from H_2.k0, because getIdentifier then returns 0.
				tutorialText.setText(getString(getResources().getIdentifier(stringName, "string", getPackageName())));
				tutorialDialog = new DialogBuilder(this).create();
				tutorialDialog.setCancelable(false);
				tutorialDialog.setView(dialogView);
				tutorialDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				tutorialDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
				tutorialDialog.show();
				closeButton.setOnClickListener(new ViewActionListener(this, 4));
			} else
				showTipBubble();
		}
	}
	/**
	 * Loads the round at stepCount and fills only the views of the current phase. Phase 1 reads
	 * two choices, phase 2 reads four and phase 3 reads three through updateButtonTexts, so each
	 * round must have at least that many. Phase 4 fills nothing. Controls are enabled again at the
	 * end because the answer methods disable them.
	 */
	public final void updateStageImages() {
		currentStage = roundList.get(stepCount);
		currentItemId = currentStage.question.id;
		switch (phase) {
		case 1:
			hideAnswerImages();
			updatePrompt();
			stageImage1.setBackgroundResource(getResources()
					.getIdentifier(currentStage.choices.get(0).imageName, "drawable", getPackageName()));
			stageImage2.setBackgroundResource(getResources()
					.getIdentifier(currentStage.choices.get(1).imageName, "drawable", getPackageName()));
			break;
		case 2:
			hideAnswerImages();
			updatePrompt();
			stageImage1.setBackgroundResource(getResources()
					.getIdentifier(currentStage.choices.get(0).imageName, "drawable", getPackageName()));
			stageImage2.setBackgroundResource(getResources()
					.getIdentifier(currentStage.choices.get(1).imageName, "drawable", getPackageName()));
			stageImage3.setBackgroundResource(getResources()
					.getIdentifier(currentStage.choices.get(2).imageName, "drawable", getPackageName()));
			stageImage4.setBackgroundResource(getResources()
					.getIdentifier(currentStage.choices.get(3).imageName, "drawable", getPackageName()));
			break;
		case 3:
			answerLabel.setBackgroundResource(
					getResources().getIdentifier(currentStage.question.imageName, "drawable", getPackageName()));
			// The buttons are reset to the neutral background because the previous answer left
			// them green or red.
			updateButtonTexts();
			answerButton1.setBackgroundResource(R.drawable.vcbutton3);
			answerButton2.setBackgroundResource(R.drawable.vcbutton3);
			answerButton3.setBackgroundResource(R.drawable.vcbutton3);
			break;
		}
		setControlsEnabled(true);
	}
	/**
	 * In dual-language mode without romanization each button shows two lines, for example "perro"
	 * then "dog"; otherwise it shows only the main text.
	 */
	public final void updateButtonTexts() {
		if (dualLanguage == true && romanizationOn == false) {
			answerButton1.setText(currentStage.choices.get(0).text + "\n" + currentStage.choices.get(0).secondaryText);
			answerButton2.setText(currentStage.choices.get(1).text + "\n" + currentStage.choices.get(1).secondaryText);
			answerButton3.setText(currentStage.choices.get(2).text + "\n" + currentStage.choices.get(2).secondaryText);
		} else {
			answerButton1.setText(currentStage.choices.get(0).text);
			answerButton2.setText(currentStage.choices.get(1).text);
			answerButton3.setText(currentStage.choices.get(2).text);
		}
	}
	public static void setTextHeight(final TextView textViewLayout, int height) {
		textViewLayout.requestLayout();
		textViewLayout.getLayoutParams().height = height;
	}
	/**
	 * Takes the height before the width. All callers in this class pass square sizes.
	 */
	public static void setImageSize(final ImageView imageViewLayout, int height, int width) {
		imageViewLayout.requestLayout();
		imageViewLayout.getLayoutParams().height = height;
		imageViewLayout.getLayoutParams().width = width;
	}

	/**
	 * Static step advance that takes the activity. Example for mode 4: steps 0 to 2 stay in phase
	 * 1, step 3 moves to phase 2 and shows pictures 3 and 4, step 7 moves to phase 3 with the text
	 * buttons, and step 10 sets finishing and calls onBackPressed. Mode 2 does the same at steps
	 * 4, 12 and 20.
	 */
	public static void advanceStep(VCChooseImage image) {
		image.stepCount++;
		if (image.gameMode == 2) {
			if (image.stepCount == 20) {
				image.finishing = true;
				image.onBackPressed();
				return;
			} else if (image.stepCount == 4) {
				image.phase = 2;
				setTextHeight(image.stageCounterLabel, image.promptHeight);
				image.stageImage3.setVisibility(View.VISIBLE);
				image.stageImage4.setVisibility(View.VISIBLE);
			} else if (image.stepCount == 12) {
				image.phase = 3;
				image.stageImage1.setVisibility(View.GONE);
				image.stageImage2.setVisibility(View.GONE);
				image.hideMainViews();
				image.showAnswerButtons();
			}
		} else if (image.gameMode == 4) {
			if (image.stepCount == 10) {
				image.finishing = true;
				image.onBackPressed();
				return;
			} else if (image.stepCount == 3) {
				image.phase = 2;
				setTextHeight(image.stageCounterLabel, image.promptHeight);
				image.stageImage3.setVisibility(View.VISIBLE);
				image.stageImage4.setVisibility(View.VISIBLE);
			} else if (image.stepCount == 7) {
				image.phase = 3;
				image.stageImage1.setVisibility(View.GONE);
				image.stageImage2.setVisibility(View.GONE);
				image.hideMainViews();
				image.showAnswerButtons();
			}
		} else if (image.gameMode == 3) {
			// Mode 3 ends on completedCount reaching the round count rather than on a fixed step
			// number; stepCount still rises by one, so updateStageImages keeps reading the next
			// round.
			image.completedCount++;
			if (image.completedCount == image.roundList.size()) {
				image.finishing = true;
				image.onBackPressed();
				return;
			}
		} else
			return;
		// Reached only when the mode did not finish, so a phase switch above has already changed
		// which views updateStageImages fills.
		image.updateStageImages();
	}

	/**
	 * Gives outside callers the default back behaviour, without the confirmation dialog that
	 * onBackPressed shows.
	 */
	public static void exitScreen(VCChooseImage image) {
		image.callSuperOnBackPressed();
	}

	/**
	 * Hides the prompt, the third and fourth pictures and the play button. Pictures 1 and 2 are
	 * left to the caller.
	 */
	public final void hideMainViews() {
		promptLabel.setVisibility(View.GONE);
		stageImage3.setVisibility(View.GONE);
		stageImage4.setVisibility(View.GONE);
		playSoundButton.setVisibility(View.GONE);
	}
	public final void hideAnswerImages() {
		choiceImage1.setVisibility(View.INVISIBLE);
		choiceImage2.setVisibility(View.INVISIBLE);
		choiceImage3.setVisibility(View.INVISIBLE);
		choiceImage4.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the tip bubble only on the first call ever. The stored count is raised before the
	 * check, so the first call stores 1 and shows the bubble (1 < 2), while the second stores 2
	 * and shows nothing. The bubble fades in from alpha 0 over fadeDuration.
	 */
	public final void showTipBubble() {
		prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		int viewCount = prefs.getInt("BUTTON_INST_CTX", 0);
		viewCount++;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("BUTTON_INST_CTX", viewCount);
		editor.commit();
		if (viewCount < 2) {
			String infoLabel = getString(
					getResources().getIdentifier("is_gs_" + localeCode, "string", getPackageName()))
					+ "\n" + getString(
							getResources().getIdentifier("is_on_" + localeCode, "string", getPackageName()))
					+ "/" + getString(getResources().getIdentifier("is_off_" + localeCode, "string",
							getPackageName()));
			tipView.setAlpha(0f);
			tipView.setVisibility(View.VISIBLE);
			tipView.setBackgroundResource(R.drawable.cvround_rectangleblue);
			TextView infoText = (TextView) tipView.findViewById(R.id.messageText);
			infoText.setText(infoLabel);
			ImageView closeButton = (ImageView) tipView.findViewById(R.id.tipCloseButton);
			tipView.bringToFront();
			tipView.animate().alpha(1f).setDuration(fadeDuration).setListener(null);
			closeButton.setOnClickListener(new ViewActionListener(this, 5));
		}
	}
	/**
	 * Switches the layout to phase 3 with the picture and three text buttons. screenMode becomes
	 * "MC" before showTutorialDialog, so the tutorial key and texts for this view are used.
	 */
	public final void showAnswerButtons() {
		setTextHeight(stageCounterLabel, promptHeight * 1);
		hideAnswerImages();
		answerLabel.setVisibility(View.VISIBLE);
		answerButton1.setVisibility(View.VISIBLE);
		answerButton2.setVisibility(View.VISIBLE);
		answerButton3.setVisibility(View.VISIBLE);
		screenMode = "MC";
		showTutorialDialog();
	}
	/**
	 * Writes the question into the prompt label, on two lines in dual-language mode without
	 * romanization.
	 */
	public final void updatePrompt() {
		if (dualLanguage == true && romanizationOn == false)
			AppUtils.appendAndSetText(
					new StringBuilder().append(currentStage.question.text).append("\n"),
					currentStage.question.secondaryText, promptLabel);
		else
			promptLabel.setText(currentStage.question.text);
	}
	public final void saveBooleanPref(String key, boolean value) {
		prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		AppUtils.putBoolean(prefs, key, value);
	}
	/**
	 * Builds a message in the form prefix, ": ", and then the on or off word for the current
	 * locale, looked up by the name H_2.o0 gives. It is shown after each toggle in onClick.
	 */
	public final String buildLabel(String prefix, boolean isOn) {
		StringBuilder label = StringBuilders.create(AppUtils.join(prefix, ": "));
		String state = getString(getResources().getIdentifier(H_2.o0(localeCode, isOn),
				"string", getPackageName()));
		return label.append(state).toString();
	}
	/**
	 * Text sizes depend on large text, dual language and romanization together, so the language
	 * toggle in onClick calls this again.
	 */
	public final void updateTextSizes() {
		promptLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				CourseLoader.promptTextSize(largeText, dualLanguage, romanizationOn));
		int answerTextSize = CourseLoader.answerTextSize(largeText, dualLanguage, romanizationOn);
		answerButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, answerTextSize);
		answerButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, answerTextSize);
		answerButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, answerTextSize);
	}
	/**
	 * Controls are disabled first, so further taps cannot score the same round twice while
	 * feedback runs. A right pick turns green and adds to correctCount. A wrong pick turns red and
	 * the right button turns green.
	 */
	public final void selectButtonAnswer(int selectedIndex, Button selectedButton) {
		setControlsEnabled(false);
		correctAnswer = false;
		if (selectedIndex == currentStage.answerIndex) {
			correctAnswer = true;
			feedbackImageName = "a_bunnysml";
			selectedButton.setBackgroundResource(R.drawable.button_corrected_day_on);
			correctCount++;
		} else {
			feedbackImageName = "a_bunnysad";
			selectedButton.setBackgroundResource(R.drawable.button_wrong_day_on);
			// Only answer indices 0 to 2 have a button, so any other answerIndex leaves no button
			// marked as right.
			if (currentStage.answerIndex == 0)
				answerButton1.setBackgroundResource(R.drawable.button_corrected_day_on);
			else if (currentStage.answerIndex == 1)
				answerButton2.setBackgroundResource(R.drawable.button_corrected_day_on);
			else if (currentStage.answerIndex == 2)
				answerButton3.setBackgroundResource(R.drawable.button_corrected_day_on);
		}
		// Each result string gets one "xz"-ended entry per answer. Here the question image name
		// goes to accumulatedPrompts, the question text goes to accumulatedDetails, and the chosen
		// button text goes to accumulatedImages, each on two lines in dual-language mode without
		// romanization.
		accumulatedPrompts = AppUtils.appendToString(new StringBuilder().append(accumulatedPrompts),
				currentStage.question.imageName, "xz");
		if (dualLanguage == true && romanizationOn == false) {
			accumulatedDetails = AppUtils.appendToString(
					new StringBuilder().append(accumulatedDetails).append(currentStage.question.text).append("\n"),
					currentStage.question.secondaryText, "xz");
			accumulatedImages = AppUtils.appendToString(
					new StringBuilder().append(accumulatedImages)
							.append(currentStage.choices.get(selectedIndex).text).append("\n"),
					currentStage.choices.get(selectedIndex).secondaryText, "xz");
		} else {
			accumulatedDetails = AppUtils.appendToString(new StringBuilder().append(accumulatedDetails),
					currentStage.question.text, "xz");
			accumulatedImages = AppUtils.appendToString(new StringBuilder().append(accumulatedImages),
					currentStage.choices.get(selectedIndex).text, "xz");
		}
		showFeedbackDialog();
	}
	/**
	 * Marks the right picture with the correct overlay and, on a wrong pick, the chosen picture
	 * with the wrong overlay. Indices outside 0 to 2 fall to the fourth picture in both checks.
	 */
	public final void selectImageAnswer(int selectedIndex) {
		setControlsEnabled(false);
		correctAnswer = false;
		if (selectedIndex == currentStage.answerIndex) {
			correctAnswer = true;
			feedbackImageName = "a_bunnysml";
			correctCount++;
		} else
			feedbackImageName = "a_bunnysad";
		// highlight correct answer
		if (currentStage.answerIndex == 0) {
			choiceImage1.setBackgroundResource(R.drawable.cv_in_on_inactive_on);
			choiceImage1.setVisibility(View.VISIBLE);
		} else if (currentStage.answerIndex == 1) {
			choiceImage2.setBackgroundResource(R.drawable.cv_in_on_inactive_on);
			choiceImage2.setVisibility(View.VISIBLE);
		} else if (currentStage.answerIndex == 2) {
			choiceImage3.setBackgroundResource(R.drawable.cv_in_on_inactive_on);
			choiceImage3.setVisibility(View.VISIBLE);
		} else {
			choiceImage4.setBackgroundResource(R.drawable.cv_in_on_inactive_on);
			choiceImage4.setVisibility(View.VISIBLE);
		}
		if (!correctAnswer) {
			// show wrong answer
			if (selectedIndex == 0) {
				choiceImage1.setBackgroundResource(R.drawable.cv_in_on_wrong_on);
				choiceImage1.setVisibility(View.VISIBLE);
			} else if (selectedIndex == 1) {
				choiceImage2.setBackgroundResource(R.drawable.cv_in_on_wrong_on);
				choiceImage2.setVisibility(View.VISIBLE);
			} else if (selectedIndex == 2) {
				choiceImage3.setBackgroundResource(R.drawable.cv_in_on_wrong_on);
				choiceImage3.setVisibility(View.VISIBLE);
			} else {
				choiceImage4.setBackgroundResource(R.drawable.cv_in_on_wrong_on);
				choiceImage4.setVisibility(View.VISIBLE);
			}
		}
		// append to the result strings
		accumulatedPrompts = AppUtils.appendToString(new StringBuilder().append(accumulatedPrompts),
				currentStage.question.text, "xz");
		accumulatedDetails = AppUtils.appendToString(new StringBuilder().append(accumulatedDetails),
				currentStage.question.imageName, "xz");
		accumulatedImages = AppUtils.appendToString(new StringBuilder().append(accumulatedImages),
				currentStage.choices.get(selectedIndex).imageName, "xz");
		showFeedbackDialog();
	}

	/**
	 * While not finishing, the first back press opens a non-cancelable yes/no dialog that wires
	 * ViewActionListener actions 1 and 2; later presses do nothing while dialogShowing is true.
	 * When finishing, DelayedAction 0 runs after finishDelay instead.
	 */
	@Override
	public final void onBackPressed() {
		if (finishing == false) {
			if (dialogShowing == false) {
				dialogShowing = true;
				View dialogView = getLayoutInflater().inflate(R.layout.question, null);
				RelativeLayout backgroundLayout = dialogView.findViewById(R.id.background);
				ImageView yesButton = dialogView.findViewById(R.id.yesButton);
				ImageView noButton = dialogView.findViewById(R.id.noButton);
				if (nightMode == true)
					backgroundLayout.setBackgroundResource(R.drawable.dialog_animation_night);
				exitDialog = new DialogBuilder(this).create();
				exitDialog.setCancelable(false);
				exitDialog.setView(dialogView);
				exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
				exitDialog.show();
				yesButton.setOnClickListener(new ViewActionListener(this, 1));
				noButton.setOnClickListener(new ViewActionListener(this, 2));
			}
		} else
			new Handler().postDelayed(new DelayedAction(this, 0), finishDelay);
	}
	/**
	 * The pool is released and set to null, so the null check in onClick skips playback until
	 * onResume builds a new pool.
	 */
	@Override
	public final void onPause() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onPause();
	}
	/**
	 * A new SoundPool is built on every resume, and the two effect sounds are loaded again.
	 * soundIds is sized to itemList each time, so it stays parallel to itemIds. Item sounds are
	 * loaded only in modes 2 and 4, and entries stay 0 when no raw resource matches an item's "a"
	 * name.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		soundPool = AppUtils.buildSoundPool(AppUtils.audioAttributes(1, 1), 1);
		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 2));
		correctSoundId = soundPool.load(this, R.raw.cv_buttonclick4, 1);
		wrongSoundId = soundPool.load(this, R.raw.cv_harp, 1);
		soundIds = new int[itemList.size()];
		if (gameMode == 4 || gameMode == 2) {
			for (int i = 0; i < itemList.size(); i++)
				if (itemList.size() > 0 && getResources().getIdentifier(
						itemList.get(i).get("a"), "raw", getPackageName()) != 0)
					soundIds[i] = soundPool.load(this, getResources().getIdentifier(
							itemList.get(i).get("a"), "raw", getPackageName()), 1);
		}
		// ActivityHelper.adjustWindow runs only on API level 34 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
			ActivityHelper.adjustWindow(this);
	}
	/**
	 * Dispatches every registered click by view id. The pictures map to answers 0 to 3 and the
	 * text buttons to answers 0 to 2. The three toggles flip a flag, save it, swap the icon and
	 * show a message.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton:
			selectImageAnswer(0);
			break;
		case R.id.imageButton2:
			selectImageAnswer(1);
			break;
		case R.id.imageButton3:
			selectImageAnswer(2);
			break;
		case R.id.imageButton4:
			selectImageAnswer(3);
			break;
		case R.id.button1:
			selectButtonAnswer(0, answerButton1);
			break;
		case R.id.button2:
			selectButtonAnswer(1, answerButton2);
			break;
		case R.id.button3:
			selectButtonAnswer(2, answerButton3);
			break;
		case R.id.playButton:
			if (audioReady == true) {
				if (soundPool != null) {
					// itemIds and soundIds share the shuffled itemList order, so the index of the
					// current item id also finds its sound. A sound id of 0 means no audio was
					// loaded, and a toast is shown instead.
					final int passedItemIndex = itemIds.indexOf(currentItemId);
					final int soundId = soundIds[passedItemIndex];
					if (soundId != 0)
						soundPool.play(soundId, 1, 1, 0, 0, 1);
					else
						Toast.makeText(getApplicationContext(), getString(R.string.unit_end),
								Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.imageView:
			onBackPressed();
			break;
		case R.id.soundButton:
			gameSoundOn = !gameSoundOn;
			saveBooleanPref(getString(R.string.gamesound), gameSoundOn);
			gameSoundButton.setBackgroundResource(getResources()
					.getIdentifier(H_2.K(gameSoundOn), "drawable", getPackageName()));
			showMessageDialog(buildLabel(getString(
					getResources().getIdentifier("is_gs_" + localeCode, "string", getPackageName())),
					gameSoundOn));
			break;
		case R.id.voiceButton:
			soundMuted = !soundMuted;
			saveBooleanPref(getString(R.string.sound), soundMuted);
			soundButton.setBackgroundResource(getResources()
					.getIdentifier(H_2.K(soundMuted), "drawable", getPackageName()));
			showMessageDialog(buildLabel(getString(
					getResources().getIdentifier("is_sa_" + localeCode, "string", getPackageName())),
					soundMuted));
			break;
		// Romanization changes both text size and layout, so sizes are recomputed and only the
		// text of the visible phase is rewritten: the buttons in phase 3, otherwise the prompt.
		case R.id.languageButton:
			romanizationOn = !romanizationOn;
			saveBooleanPref(getString(R.string.dmiplsiz), romanizationOn);
			languageButton.setBackgroundResource(getResources()
					.getIdentifier(H_2.K(romanizationOn), "drawable", getPackageName()));
			showMessageDialog(
					buildLabel(getString(getResources().getIdentifier("is_rom_" + localeCode, "string",
							getPackageName())), romanizationOn));
			updateTextSizes();
			if (phase == 3)
				updateButtonTexts();
			else
				updatePrompt();
			break;
		default:
			break;
		}
	}

	/**
	 * Private bridge to the default back behaviour, reached from outside through exitScreen.
	 */
	private void callSuperOnBackPressed() {
		super.onBackPressed();
	}
}
