/*
 * Runs a word guessing game: each round shows a picture from the course word list, and the player
 * presses letter buttons to fill in the hidden word. onCreate sizes the layout from the screen and
 * then either asks CJK users to pick a level first or goes straight to loadProgress, newRound,
 * bindListeners and showIntroDialog, in that order. newRound needs courseWords, alphabet and level
 * from loadProgress, and clicks reach onClick only after bindListeners. checkLetter scores each
 * press, updates the shared level, lives and hints counters, and saves them to SharedPreferences
 * under keys that depend on gameKey. Exiting goes through a confirmation dialog, and the static
 * helpers reach the plain back action through superOnBackPressed.
 */
package com.dalvivel.dalvivel;

import builders.DialogBuilder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.play_billing.H_2;

import dialogs.CustomDialog;

import courses.CourseLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import helpers.AdHelper;
import helpers.DelayedAction;
import helpers.DialogClickHandler;
import helpers.EdgeToEdgeHelper;

/**
 * One instance handles every click itself: onClick tells the views apart by id, so any view given
 * this listener must have an id that onClick checks.
 */
public class VCWordGuess extends Activity implements OnClickListener {  // Word Guess

	public static final int ZERO = 0;

	// game
	public String gameKey = "wg";  // game key: 1 = beginner (default), 2 = advanced
	/**
	 * Set by loadProgress to the beginner or advanced preference keys, and used by saveProgress,
	 * so saveProgress must not run before loadProgress.
	 */
	public String levelKey, hintsKey, livesKey;  // keys for saving progress

	// layers
	public ScrollView scrollView;
	public RelativeLayout topPanel;
	public TextView subtitleLabel, titleLabel, centerLabel;
	public Button hintButton, skipButton;
	public ImageView backButton, soundButton, indicator1, indicator2, indicator3, indicator4;
	public LinearLayout levelRow, livesRow, hintsRow;
	public ImageView levelIcon, livesIcon, hintsIcon;
	public TextView levelText, livesText, hintsText;
	/**
	 * The 18 entries are filled in letterButtonIds order in onCreate, and newRound needs at least
	 * 18 letters between the answer and the alphabet pool to label them all.
	 */
	public final Button[] letterButtons = new Button[18];  // display letter buttons
	public final TextView[] letterViews = new TextView[11];  // display letter labels (max word length = 11)

	// sizes
	public int quarterWidth;
	public int eighthWidth;  // options row height
	public int tenthWidth;  // icon sizes
	public int fifthWidth;  // skip and hint buttons sizes
	public int bigSize;  // top panel (picture, indicator container)
	public int smallSize;  // indicators
	public int rowHeight;  // letter label and button height
	public int fifthHeight;
	public int tenthHeight;  // dialog icon
	public int lineHeight;  // label height
	public int spareSize;

	// media
	public SoundPool soundPool;
	public int soundCorrect, soundWrong;

	// variables
	public int level; 
	public int lives;
	public int hints;
	/**
	 * newRound sets it to 3, and each updateIndicators call decrements it after drawing, so it
	 * runs 3, 2, 1, 0, -1 as skips are used; a negative value means no indicator is left to use.
	 */
	public int indicatorState;  // indicator states for hint options

	// audio
	public boolean soundOn; 
	
	// UI mode text size
	public boolean largeText;
	
	// UI mode color
	public boolean darkTheme;

	// language
	public String language, appLanguage;
	
	// String array of all the letters for the word guess widget
	public String typedLetter = "";
	public String[] alphabet;
	public String answer;
	public int wordLength;
	/**
	 * roundLocked is cleared only at the end of newRound and set when a round is won or the last
	 * life is lost, so presses made during the delayed follow-up are ignored.
	 */
	public boolean hintUsed, letterFound, roundLocked;
	
	// full access flag
	public boolean fullAccess;
	public String appName;
	
	// conditions for locking courses
	public int maxLevels = 30; // initial free levels
	/**
	 * Each map's "w" entry is the answer and its "p" entry is a drawable name, indexed by level,
	 * so level must stay below courseWords.size().
	 */
	public ArrayList<HashMap<String, String>> courseWords;  // course words must be arraylist (map) format

	// dialogs
	public CustomDialog levelDialog, extraDialog, spareDialog, soundDialog, exitDialog;  // dialog declaration

	// storage
	public SharedPreferences prefs;
	public String pictureName;
	
	// ad units
	public AdHelper adHelper;

	// ids
	public final int[] letterViewIds = {
		R.id.ltrGuessLetter1, R.id.ltrGuessLetter2, R.id.ltrGuessLetter3, R.id.ltrGuessLetter4,
		R.id.ltrGuessLetter5, R.id.ltrGuessLetter6, R.id.ltrGuessLetter7, R.id.ltrGuessLetter8,
		R.id.ltrGuessLetter9, R.id.ltrGuessLetter10, R.id.ltrGuessLetter11,
	};
	
	// ids
	public final int[] letterButtonIds = {
		R.id.btnWG1, R.id.btnWG2, R.id.btnWG3, R.id.btnWG4, R.id.btnWG5,
		R.id.btnWG6, R.id.btnWG7, R.id.btnWG8, R.id.btnWG9, R.id.btnWG10,
		R.id.btnWG11, R.id.btnWG12, R.id.btnWG13, R.id.btnWG14, R.id.btnWG15,
		R.id.btnWG16, R.id.btnWG17, R.id.btnWG18,
	};

	// callbacks used by the dialog and delay handlers
	public static void closeScreen(VCWordGuess guess) {
		// Goes straight to the Activity back action and skips the exit dialog that this class's
		// onBackPressed shows.
		guess.superOnBackPressed();
	}

	/**
	 * On Android 14 and above the close transition is handed to EdgeToEdgeHelper, and on older
	 * versions the slide animations are set with overridePendingTransition.
	 */
	public static void applyExitTransition(VCWordGuess guess) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			EdgeToEdgeHelper.overrideCloseTransition(guess);
		} else {
			guess.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	public static void leaveScreen(VCWordGuess guess) {
		guess.superOnBackPressed();
	}

	/**
	 * loadProgress only tests for "wg2", so a suffix of "2" picks the advanced words and keys and
	 * any other suffix the beginner ones; the calls then follow the same order as the non-CJK
	 * branch of onCreate.
	 */
	public static void selectGame(VCWordGuess guess, String suffix) {
		guess.gameKey = "wg".concat(suffix);
		guess.loadProgress();
		guess.newRound();
		guess.bindListeners();
		guess.levelDialog.dismiss();
		guess.showIntroDialog();
	}

	public static void quitScreen(VCWordGuess guess) {
		guess.superOnBackPressed();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// loadPrefs runs before setContentView because darkTheme, largeText and soundOn pick the
		// colors, text sizes and sound icon below.
		super.onCreate(savedInstanceState);
		
			// main layout
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// language
			appLanguage = this.getString(R.string.app_language);
			
			loadPrefs();

			// fix screen size
			DisplayMetrics d_metrics = getResources().getDisplayMetrics();
			int display_height = d_metrics.heightPixels;
			int display_width = d_metrics.widthPixels;
			// Sizes are whole-number fractions of the screen; on a 1080 by 1920 display
			// quarterWidth is 270, eighthWidth 135, tenthWidth 108, fifthWidth 216, bigSize 576,
			// smallSize 288, rowHeight 172, lineHeight 96 and tenthHeight 192.
			quarterWidth = display_width / 4;
			eighthWidth = display_width / 8;
			tenthWidth = display_width / 10;
			fifthWidth = display_width / 5;
			bigSize = (display_height * 3) / 10;
			smallSize = (display_height * 3) / 20;
			rowHeight = (display_height * 9) / 100;
			fifthHeight = display_height / 5;
			tenthHeight = display_height / 10;
			lineHeight = (display_height * 5) / 100;
			
			setContentView(R.layout.vc_word_guess);

			// layers
			scrollView = this.findViewById(R.id.wgScrollView);
			backButton = this.findViewById(R.id.btnWGBack);
			soundButton = this.findViewById(R.id.btnWGSound);

			levelRow = this.findViewById(R.id.wgLevelRow);
			livesRow = this.findViewById(R.id.wgLivesRow);
			hintsRow = this.findViewById(R.id.wgHintsRow);
			levelIcon = levelRow.findViewById(R.id.wgDialogLevelIcon);
			levelText = levelRow.findViewById(R.id.wgRowLabel);
			livesIcon = livesRow.findViewById(R.id.wgDialogLevelIcon);
			livesText = livesRow.findViewById(R.id.wgRowLabel);
			hintsIcon = hintsRow.findViewById(R.id.wgDialogLevelIcon);
			hintsText = hintsRow.findViewById(R.id.wgRowLabel);

			for (int i = 0; i < letterViewIds.length; i++) {
				letterViews[i] = this.findViewById(letterViewIds[i]);
				// Heights are set in code so each letter label and button row is 9 percent of the
				// screen height, whatever the layout file says.
				letterViews[i].getLayoutParams().height = rowHeight;  // best way to do it (don't trust xml)
			}
			for (int i = 0; i < letterButtonIds.length; i++) {
				letterButtons[i] = this.findViewById(letterButtonIds[i]);
				letterButtons[i].getLayoutParams().height = rowHeight;
			}

			subtitleLabel = this.findViewById(R.id.textWGSubtitle);
			titleLabel = this.findViewById(R.id.textWGTitle);
			topPanel = this.findViewById(R.id.wgTopPanel);
			indicator1 = topPanel.findViewById(R.id.guessIndicatorA);
			indicator2 = topPanel.findViewById(R.id.guessIndicatorB);
			indicator3 = topPanel.findViewById(R.id.guessIndicatorC);
			indicator4 = topPanel.findViewById(R.id.guessIndicatorD);
			
			hintButton = this.findViewById(R.id.btnWGHint);
			skipButton = this.findViewById(R.id.btnWGSkip);
			centerLabel = this.findViewById(R.id.textWGCenter);
						
			// color
			if (darkTheme) {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.backgroundDark));
				getWindow().setStatusBarColor(getResources().getColor(R.color.backgroundDark));
				scrollView.setBackgroundColor(getResources().getColor(R.color.backgroundDark));
			} else {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.backgroundLight));
				getWindow().setStatusBarColor(getResources().getColor(R.color.backgroundLight));
				scrollView.setBackgroundColor(getResources().getColor(R.color.backgroundColor));
			}

			// The sound button drawable is looked up by name at run time, so a name with no
			// matching drawable gives id 0.
			soundButton.setBackgroundResource(getResources().getIdentifier(H_2.K(soundOn), "drawable", getPackageName()));

			levelIcon.setImageResource(R.drawable.general_achievement);
			livesIcon.setImageResource(R.drawable.general_heart);
			hintsIcon.setImageResource(R.drawable.general_hint);
			if (!largeText) {
				levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				livesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				hintsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			} else {
				levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				livesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				hintsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			}

			// sizes
			// options row, hint, skip, indicators
			levelRow.requestLayout();
			levelRow.getLayoutParams().height = eighthWidth;
			livesRow.requestLayout();
			livesRow.getLayoutParams().height = eighthWidth;
			hintsRow.requestLayout();
			hintsRow.getLayoutParams().height = eighthWidth;
			setSize(levelIcon, tenthWidth, tenthWidth);
			setSize(livesIcon, tenthWidth, tenthWidth);
			setSize(hintsIcon, tenthWidth, tenthWidth);

			if (largeText) {
				setSize(backButton, eighthWidth, eighthWidth);
				setSize(soundButton, eighthWidth, eighthWidth);
			}

			hintButton.requestLayout();
			hintButton.getLayoutParams().height = fifthWidth;
			hintButton.getLayoutParams().width = fifthWidth;
			skipButton.requestLayout();
			skipButton.getLayoutParams().height = fifthWidth;
			skipButton.getLayoutParams().width = fifthWidth;
			skipButton.setText("?");

			subtitleLabel.setHeight(lineHeight);
			centerLabel.setHeight(lineHeight);
			titleLabel.setHeight(lineHeight);

			topPanel.requestLayout();
			topPanel.getLayoutParams().height = bigSize;
			topPanel.getLayoutParams().width = bigSize;

			setSize(indicator1, smallSize, smallSize);
			setSize(indicator2, smallSize, smallSize);
			setSize(indicator3, smallSize, smallSize);
			setSize(indicator4, smallSize, smallSize);
			// end
			
			if (appLanguage.equals("chs") || appLanguage.equals("ja") || appLanguage.equals("ko")) {  // for CJK languages
				// For Chinese, Japanese and Korean the round is not set up here; the player first
				// picks level 1 or 2 in a dialog that cannot be cancelled, and until then no game
				// listeners are bound.
				View view = this.getLayoutInflater().inflate(R.layout.dialog_word_guess_cjk_settings, null);
				RelativeLayout layer = view.findViewById(R.id.wgDialogLayout);
				Button level1 = view.findViewById(R.id.wgDialogLevelOne);
				Button level2 = view.findViewById(R.id.wgDialogLevelTwo);
				if (darkTheme) {
					layer.setBackgroundResource(R.drawable.background_dark_gradient);
				}
				level1.setText(appName + " 1 ‣");
				level2.setText(appName + " 2 ‣");
				levelDialog = new DialogBuilder(this).create();
				levelDialog.setCancelable(false);
				levelDialog.setView(view);
				levelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				levelDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTransition;
				levelDialog.show();
				level1.setOnClickListener(new DialogClickHandler(this, 2));
				level2.setOnClickListener(new DialogClickHandler(this, 3));
			} else {
				// Without a level choice gameKey keeps its default "wg", which loadProgress treats
				// as the beginner game.
				loadProgress();
	
				newRound();
	
				bindListeners();
	
				showIntroDialog();
			}

	} // end onCreate

	@Override
	public final void onResume() {
		// Runs after onCreate and after every return to the screen; loadPrefs is repeated so
		// settings changed elsewhere take effect.
		super.onResume();
		
		// app language
		appLanguage = this.getString(R.string.app_language);
		
		// make sure settings match everywhere
		loadPrefs();
		
		AudioAttributes audioAttributes;
		audioAttributes = new AudioAttributes.Builder()
		.setUsage(AudioAttributes.USAGE_MEDIA)
		.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
		.build();
		// The pool is rebuilt on every resume because onPause releases it and sets it to null.
		soundPool = utils.AppUtils.createSoundPool(audioAttributes, 2);
		soundCorrect = soundPool.load(this, R.raw.sound_correct, 1);
		soundWrong = soundPool.load(this, R.raw.sound_wrong, 1);
		// activity transition
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			EdgeToEdgeHelper.enableInsets(this);
		}
	} // end onResume

	// onClick
	@Override
	public void onClick(View v) {
		// Back is handled even while the round is locked; every other control is ignored until
		// newRound clears roundLocked.
		if (v.getId() == R.id.btnWGBack)
			onBackPressed();
		else if (!roundLocked) {
			if (v.getId() == R.id.btnWGHint) {
				// A hint works once per round and costs one hint; it shows the answer's first
				// character on the hint button, which newRound resets to "?".
				if (!hintUsed && hints > 0) {
					hintUsed = true;
					hints--;
					updateCounters();
					hintButton.setText(answer.substring(0, 1));
				}
			} else if (v.getId() == R.id.btnWGSkip) {
				// Each skip reveals one more indicator through updateIndicators and costs one
				// hint; with 3 hints at the start of a round, three skips take indicatorState from
				// 2 to -1 and then the button is disabled.
				if (hints > 0 && indicatorState >= 0) {
					updateIndicators();
					hints--;
					updateCounters();
					if (hints == ZERO) {
						skipButton.setEnabled(false); 
					} else if (indicatorState < 0) {
						skipButton.setEnabled(false);
					}
				}
			} else if (v.getId() == R.id.btnWGSound) {
				// The new value is saved at once, so onResume and other screens that read the same
				// preference key see it.
				soundOn = !soundOn;

				utils.AppUtils.putBoolean(prefs = getSharedPreferences("prefs_string", MODE_PRIVATE), this.getString(R.string.sound_on), soundOn);

				soundButton.setBackgroundResource(getResources().getIdentifier(H_2.K(soundOn), "drawable", getPackageName()));
				// string
				String soundFeedback = this.getString(getResources().getIdentifier("is_gs_" + language, "string", getPackageName())) + ": " + this.getString(getResources().getIdentifier(H_2.o0(language, soundOn), "string", getPackageName()));
				// show dialog
				View view = this.getLayoutInflater().inflate(R.layout.dialog_settings_sound_feedback, null);
				TextView label = view.findViewById(R.id.textGSFLabel);
				label.setText(soundFeedback);
				soundDialog = new DialogBuilder(this).create();
				soundDialog.setCancelable(false);
				soundDialog.setView(view);
				soundDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				// The feedback dialog is built here but not shown; the delayed action is posted on
				// its decor view and runs after 1000 ms.
				utils.AppUtils.decorViewOf(soundDialog).postDelayed(new DelayedAction(this, 3), 1000);
			} else {
				Button pressedButton;
				if (v.getId() == R.id.btnWG1)
					pressedButton = letterButtons[0];
				else if (v.getId() == R.id.btnWG2)
					pressedButton = letterButtons[1];
				else if (v.getId() == R.id.btnWG3)
					pressedButton = letterButtons[2];
				else if (v.getId() == R.id.btnWG4)
					pressedButton = letterButtons[3];
				else if (v.getId() == R.id.btnWG5)
					pressedButton = letterButtons[4];
				else if (v.getId() == R.id.btnWG6)
					pressedButton = letterButtons[5];
				else if (v.getId() == R.id.btnWG7)
					pressedButton = letterButtons[6];
				else if (v.getId() == R.id.btnWG8)
					pressedButton = letterButtons[7];
				else if (v.getId() == R.id.btnWG9)
					pressedButton = letterButtons[8];
				else if (v.getId() == R.id.btnWG10)
					pressedButton = letterButtons[9];
				else if (v.getId() == R.id.btnWG11)
					pressedButton = letterButtons[10];
				else if (v.getId() == R.id.btnWG12)
					pressedButton = letterButtons[11];
				else if (v.getId() == R.id.btnWG13)
					pressedButton = letterButtons[12];
				else if (v.getId() == R.id.btnWG14)
					pressedButton = letterButtons[13];
				else if (v.getId() == R.id.btnWG15)
					pressedButton = letterButtons[14];
				else if (v.getId() == R.id.btnWG16)
					pressedButton = letterButtons[15];
				else if (v.getId() == R.id.btnWG17)
					pressedButton = letterButtons[16];
				else if (v.getId() == R.id.btnWG18)
					pressedButton = letterButtons[17];
				else
					return;

				// Any view whose id matches none of the 18 letter buttons returns before this
				// call.
				checkLetter(pressedButton);
			}
		}
	} // end onClick

	// checks a pressed letter against the answer
	public final void checkLetter(Button button) {
		// The pressed button is disabled and restyled before scoring, so each letter can be tried
		// only once per round.
		typedLetter = button.getText().toString();
		
		button.setEnabled(false);
		button.setBackgroundResource(R.drawable.wg_button_pressed);
		
		// loop
		for (int i = 0; i < wordLength; i++) {  // check if letter is there
			// Every matching position is filled, so a letter that appears twice in the answer is
			// revealed in both places by one press.
			if (typedLetter.equals(answer.substring(i, i + 1))) {
				letterViews[i].setText(typedLetter);
				letterFound = true;
			}
		}
		
		if (letterFound)
			showToast(1, true);
		else {
			// A miss costs a life and the toast shows the remaining count; losing the last life
			// resets level to 0 and hints and lives to 3, saves them, and locks the round until
			// the delayed action runs 600 ms later.
			--lives;
			updateCounters();
			showToast(lives, false);
			if (lives == ZERO) {
				roundLocked = true;
				level = 0;
				hints = 3;
				lives = 3;
				saveProgress();
				new Handler().postDelayed(new DelayedAction(this, 1), 600);
			}
		}
		letterFound = false;  // must change back to false every turn
		// Unrevealed labels hold "  " and space positions are never filled, so trimming makes both
		// empty; for "ICE CREAM" the labels join to "ICECREAM" only once every letter is shown,
		// which matches the answer with spaces removed.
		String userAnswer = "";  // to merge all letter labels together
		for (int i = 0; i < letterViews.length; i++)
			userAnswer = userAnswer + letterViews[i].getText().toString().trim();
		// correct answer
		if (userAnswer.equals(answer.replace(" ", ""))) {
			// indicatorState is set to 0 so updateIndicators marks the three top indicators as
			// used and leaves the state at -1, which also blocks the skip button.
			roundLocked = true;
			indicatorState = ZERO;
			updateIndicators();
			level++;
			lives = 3;
			// Once level passes maxLevels, every button is disabled and nothing is saved, so the
			// stored level stays at the last completed index; otherwise the win adds 2 hints and
			// is saved before the delayed action runs 800 ms later.
			if (level > maxLevels) {
				hintButton.setEnabled(false);
				skipButton.setEnabled(false);
				for (int i = 0; i < letterButtons.length; i++)
					letterButtons[i].setEnabled(false);

			} else {
				hints += 2;
				saveProgress();
			}
			new Handler().postDelayed(new DelayedAction(this, 0), 800);
		}
	}

	// methods
	// set LayoutParams
	public static void setSize(ImageView view, int sizeH, int sizeW) {
		// The new height and width are read at the next layout pass, so setting them after
		// requestLayout in the same call still takes effect; note that the height is the first
		// size argument.
		view.requestLayout();
		view.getLayoutParams().height = sizeH;
		view.getLayoutParams().width = sizeW;	
	}

	public final void loadPrefs() {
		// static
		appLanguage = this.getString(R.string.app_language);
		
		// semi-static
		largeText = (prefs = getSharedPreferences("prefs_string", MODE_PRIVATE)).getBoolean(this.getString(R.string.large_text), false);
		// All settings come from the private "prefs_string" file: sound defaults to on, language
		// to "en", and large text, dark theme and the "DALVIVEL" flag to false.
		soundOn = prefs.getBoolean(this.getString(R.string.sound_on), true);
		language = prefs.getString(this.getString(R.string.user_language), "en");
		darkTheme = prefs.getBoolean(this.getString(R.string.dark_theme), false);
		fullAccess = prefs.getBoolean("DALVIVEL", false);
		
		// dynamic
		appName = prefs.getString(this.getString(R.string.app_name), "WordNest");
	}

	// loadProgress with ArrayList
	public final void loadProgress() {
		// Beginner values are set first and replaced only when gameKey is exactly "wg2".
		String game = "game_wg1";  // course words
		levelKey = this.getString(R.string.level_beginner);
		hintsKey = this.getString(R.string.hints_beginner);
		livesKey = this.getString(R.string.lives_beginner);
		if (gameKey.equals("wg2")) {
			game = "game_wg2";
			levelKey = this.getString(R.string.level_advanced);
			hintsKey = this.getString(R.string.hints_advanced);
			livesKey = this.getString(R.string.lives_advanced);
		}
		
		// get resource array
		int resource;
		if (game.equals("game_wg1"))
			resource = getResources().getIdentifier("pguess_a1", "array", getPackageName());
		else
			resource = getResources().getIdentifier("pguess_a2", "array", getPackageName());
		
		// load resource and course words
		alphabet = getResources().getStringArray(resource);  // then, do this
		
		courseWords = CourseLoader.loadWords(this, game);

		// restore progress (no need to save it yet)
		level = prefs.getInt(levelKey, 0);
		// With nothing saved, a game starts at level index 0 with 3 hints and 3 lives.
		hints = prefs.getInt(hintsKey, 3);
		lives = prefs.getInt(livesKey, 3);
		
		// game conditions
		// detect emulator
		if (Build.MODEL.equals("virtual") || Build.MODEL.equals("virtual machine") || Build.MODEL.equals("generic") || Build.MODEL.equals("sdk")
			|| Build.DEVICE.equals("virtual") || Build.DEVICE.equals("virtual machine") || Build.DEVICE.equals("generic") || Build.DEVICE.equals("sdk"))
			maxLevels = 30;  // max free levels
		else {
			// detect store
			String installerPackageName = getPackageManager().getInstallerPackageName(getPackageName());
			// The full word list is opened only on a device whose model and device names match
			// none of the listed values, whose installer package name starts with
			// "com.android.vending", and whose fullAccess flag is set; with 120 words maxLevels
			// becomes 119.
			if (installerPackageName == null || !installerPackageName.startsWith("com.android.vending") || !fullAccess)
				maxLevels = 30;
			else {
				// With full access the limit is the index of the last word, and a stored level past
				// it is set back to it before the method returns.
				maxLevels = courseWords.size() - 1; // all
				if (level > maxLevels)
					level = maxLevels;
				return;
			}
		}
		
		// In the free case a stored level above 30 is brought back to 30; for example a saved 45
		// becomes 30, the last playable index.
		if (level > maxLevels) {  // lock the game once the limit has been reached
			level = 30;
		}
	} // end loadProgress
	
	public final void saveProgress() {
		// commit writes synchronously, so the new values are on disk before the delayed action
		// posted after this call runs.
		SharedPreferences.Editor editor = (prefs = getSharedPreferences("prefs_string", MODE_PRIVATE)).edit();
		editor.putInt(levelKey, level);
		editor.putInt(hintsKey, hints);
		editor.putInt(livesKey, lives);
		editor.commit();
	}

	// listener array sites
	public final void bindListeners() {
		// capture
		backButton.setOnClickListener(this);
		// Called once per game start; the exit and intro dialogs use their own DialogClickHandler
		// listeners, not this one.
		soundButton.setOnClickListener(this);
		hintButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		for(int i = 0; i < letterButtons.length; i++)
			letterButtons[i].setOnClickListener(this);
	}

	public final void newRound() {
		// Lives are reset to 3 for every round, but hints carry over from earlier rounds.
		hintUsed = false;
		skipButton.setEnabled(true);  // reset skip and hint buttons 
		hintButton.setEnabled(true);
		hintButton.setText("?");
		lives = 3;
		
		// dynamic picture
		pictureName = courseWords.get(level).get("p");

		// The picture name must be set before updateIndicators, because that method also loads the
		// top panel background from pictureName.
		indicatorState = 3;
		updateIndicators();

		// The answer can have at most 11 characters, because only 11 letter labels exist and the
		// loop below reveals one label per character.
		answer = courseWords.get(level).get("w");
		wordLength = answer.length();
		// set display label text
		for (int i = 0; i < letterViews.length; i++) {
			// Each label starts as two spaces so it keeps its height, and checkLetter trims these
			// back to nothing when it builds the guess.
			letterViews[i].setText("  ");  // add padding
			if (i < wordLength) {
				letterViews[i].setVisibility(View.VISIBLE);
				if (answer.substring(i, i+1).equals(" ")) {  // no space
					letterViews[i].setVisibility(View.INVISIBLE);
				}
			} else {
				letterViews[i].setVisibility(View.INVISIBLE);
			}
		}

		// reset buttons
		for (int i = 0; i < letterButtons.length; i++) {
			letterButtons[i].setEnabled(true);
			letterButtons[i].setBackgroundResource(R.drawable.wg_button_unpressed);
		}

		// build array here
		String word = answer;
		String[] letters = alphabet;
		// The unused pool is the alphabet minus one copy of each answer letter. wordWord holds
		// each answer letter once, spaces left out.
		ArrayList<String> restWord = new ArrayList<>(Arrays.asList(letters));
		ArrayList<String> wordWord = new ArrayList<>();
		// ArrayList.remove drops only the first copy, so for "BOOK" with one O in the alphabet the
		// second O finds nothing to remove.
		for (int i = 0; i < word.length(); i++) {
			String letter = word.substring(i, i + 1);
			if (restWord.contains(letter))
				restWord.remove(letter);
			if (!letter.equals(" ") && !wordWord.contains(letter))
				wordWord.add(letter);
		}
		// add letters to array
		Collections.shuffle(restWord);
		// Extra letters are added from the start of the shuffled pool until 18 are held; "CAT" has
		// 3 unique letters, so pool entries 0 to 14 are added.
		for (int i = 0; i < letterButtons.length; i++) {  // letterButtons.length is used here
			if (wordWord.size() < letterButtons.length)
				wordWord.add(restWord.get(i));
		}
		// The final shuffle mixes the answer letters in with the extras, so their button positions
		// change every round.
		Collections.shuffle(wordWord);
		// set button labels using array
		for (int i = 0; i < letterButtons.length; i++)
			letterButtons[i].setText(wordWord.get(i));  // string here

		// set counters
		updateCounters();		
		// unlock
		roundLocked = false;
	} // end newRound()

	// toast helper
	public final void showToast(int number, boolean result) {
		// The number argument is the remaining lives on a miss; on a hit checkLetter passes 1 so
		// the toast is placed at the top.
		View layout;
		ImageView progress;
		TextView counter;	
		layout = getLayoutInflater().inflate(R.layout.layout_middle_indicator_toast, (ViewGroup) findViewById(R.id.indicatorContainer));
		progress = layout.findViewById(R.id.guessIndicator);
		counter = layout.findViewById(R.id.guessCounter);
		if (result) {
			progress.setImageResource(R.drawable.general_triangle_correct);
			counter.setBackgroundResource(R.drawable.toast_gradient_green);
		} else {
			progress.setImageResource(R.drawable.general_triangle_incorrect);
			// load appropriate Toast style
			if (number == 2)
				counter.setBackgroundResource(R.drawable.toast_gradient_yellow);
			else if (number == 1)
				counter.setBackgroundResource(R.drawable.toast_gradient_orange);
			else if (number == ZERO)
				counter.setBackgroundResource(R.drawable.toast_gradient_red);
		}
		Toast toast = new Toast(getApplicationContext());  // position by number
		// A positive number places the toast at the top and 0 at the bottom; only 2, 1 and 0 pick
		// a colored background on a miss.
		toast.setGravity(number > 0 ? Gravity.TOP : Gravity.BOTTOM, 0, 50);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();  // start immediately, cancel after the delay
		new Handler().postDelayed(new tasks.CallbackTask(23, toast), 600);
	} // end showToast()

	public final void updateIndicators() {
		// The picture is reloaded on every call, so newRound must set pictureName before calling
		// this.
		topPanel.setBackgroundResource(getResources().getIdentifier(pictureName, "drawable", getPackageName()));
		// Each call marks one more indicator as used: state 3 leaves indicators 2 to 4 ready,
		// state 2 leaves 2 and 3 ready, state 1 leaves only 3 ready, and 0 or below marks all four
		// used.
		if (indicatorState == 3) {
			indicator1.setBackgroundResource(R.drawable.word_guess_indicator_still);
			indicator2.setBackgroundResource(R.drawable.word_guess_indicator_ready);
			indicator3.setBackgroundResource(R.drawable.word_guess_indicator_ready);
			indicator4.setBackgroundResource(R.drawable.word_guess_indicator_ready);
		} else {
			if (indicatorState == 2) {
				indicator1.setBackgroundResource(R.drawable.word_guess_indicator_still);
				indicator2.setBackgroundResource(R.drawable.word_guess_indicator_ready);
				indicator3.setBackgroundResource(R.drawable.word_guess_indicator_ready);
			} else if (indicatorState == 1) {
				indicator1.setBackgroundResource(R.drawable.word_guess_indicator_still);
				indicator2.setBackgroundResource(R.drawable.word_guess_indicator_still);
				indicator3.setBackgroundResource(R.drawable.word_guess_indicator_ready);	
			} else {
				indicator1.setBackgroundResource(R.drawable.word_guess_indicator_still);
				indicator2.setBackgroundResource(R.drawable.word_guess_indicator_still);
				indicator3.setBackgroundResource(R.drawable.word_guess_indicator_still);
			}
			indicator4.setBackgroundResource(R.drawable.word_guess_indicator_still);
		}
		// The decrement happens after drawing, so the check in the skip branch of onClick sees the
		// state for the next press.
		indicatorState--;
	} // end updateIndicators()

	public final void showIntroDialog() {
		// The intro dialog appears only at level index 0, at the start of a game or after lives
		// run out and the level is reset.
		if (level == ZERO) {
			// language
			String fileName = H_2.j0("WG", appLanguage);  // appLanguage
			String stringName = H_2.k0("WG", language);

			View view = this.getLayoutInflater().inflate(R.layout.dialog_quiz_intro, null);
			RelativeLayout layer = view.findViewById(R.id.dialogQuizIntroLayout);
			ImageView graphic = view.findViewById(R.id.dialogQuizIntroGraphic);
			TextView label = view.findViewById(R.id.dialogQuizIntroText);
			ImageView play = view.findViewById(R.id.btnDialogQuizIntroDown);
			if (darkTheme) {
				layer.setBackgroundResource(R.drawable.background_dark_gradient);
				label.setBackgroundResource(R.drawable.dialog_label_dark);
				label.setTextColor(getResources().getColor(R.color.textAccent));
			}
			if (largeText)
				label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

			graphic.setBackgroundResource(getResources().getIdentifier(fileName, "drawable", getPackageName()));
			label.setText(this.getString(getResources().getIdentifier(stringName, "string", getPackageName())));
			setSize(play, tenthHeight, tenthHeight);
			levelDialog = new DialogBuilder(this).create();
			levelDialog.setCancelable(false);
			levelDialog.setView(view);
			levelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			levelDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTransition;
			levelDialog.show();
			play.setOnClickListener(new DialogClickHandler(this, 4));
		}
	} // end showIntroDialog()

	public final void updateCounters() {  // levels, lives, and hints
		if (!largeText) {
			// Level is stored as a zero-based index into courseWords, so it is shown plus one;
			// large text adds leading spaces to the labels.
			levelText.setText(String.valueOf(level + 1));
			livesText.setText(String.valueOf(lives));
			hintsText.setText(" " + String.valueOf(hints));
		} else {
			levelText.setText("  " + String.valueOf(level + 1));
			livesText.setText("  " + String.valueOf(lives));
			hintsText.setText("   " + String.valueOf(hints));
		}
	}

	@Override
	public final void onBackPressed() {
		// Back never leaves the screen directly; it opens an exit dialog that cannot be cancelled,
		// and its save and cancel buttons hand off to DialogClickHandler.
		View view = this.getLayoutInflater().inflate(R.layout.dialog_exit, null);
		RelativeLayout layer = view.findViewById(R.id.dialogExitLayout);
		ImageView save = view.findViewById(R.id.btnDialogExitSave);
		ImageView cancel = view.findViewById(R.id.btnDialogExitCancel);
		if (darkTheme)
			layer.setBackgroundResource(R.drawable.background_dark_gradient);
		exitDialog = new DialogBuilder(this).create();
		exitDialog.setCancelable(false);  // before setView
		exitDialog.setView(view);
		exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTransition;
		exitDialog.show();
		save.setOnClickListener(new DialogClickHandler(this, 0));
		cancel.setOnClickListener(new DialogClickHandler(this, 1));
	}

	@Override
	public final void onDestroy() {
		// Every dialog that is still showing is dismissed so no window stays attached to the
		// finished activity.
		if (levelDialog != null && levelDialog.isShowing())
			levelDialog.dismiss();
		if (extraDialog != null && extraDialog.isShowing())
			extraDialog.dismiss();
		if (spareDialog != null && spareDialog.isShowing())
			spareDialog.dismiss();
		if (soundDialog != null && soundDialog.isShowing())
			soundDialog.dismiss();
		if (exitDialog != null && exitDialog.isShowing())
			exitDialog.dismiss(); 
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		// release audio resources
		if (soundPool != null) {
			// Releasing here frees the loaded sounds while the screen is hidden, and onResume
			// builds a new pool and loads them again.
			soundPool.release();
			soundPool = null;
		}
		super.onPause();
	} // end onPause

	// plain back navigation, bypassing the exit dialog
	private void superOnBackPressed() {
		// Used by the static closeScreen, leaveScreen and quitScreen helpers, which are outside
		// this instance and cannot call super themselves.
		super.onBackPressed();
	}

} // end class
