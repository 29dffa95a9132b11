/*
 * Runs an eight-round spelling quiz. Each round shows a picture, scatters the uppercased letters
 * of its word over up to 18 buttons, and the player taps them in order to spell the word in a row
 * of slots. onCreate loads and shuffles the word set, sizes views from screen pixels, and calls
 * loadQuestion and then resetLetters. Letter taps go through onClick to typeLetter, and the skip
 * button checks the typed string against d_word, records histories and schedules WriteQuizTask
 * steps. nextRound widens the score bar and either loads the next word or sets xDone, after which
 * onBackPressed shows an interstitial or schedules WriteQuizTask 4. onResume builds the SoundPool
 * and loads per-word audio into zArray, and onPause releases it, so sound ids are valid only
 * between those two calls.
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

import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.google.android.gms.ads.AdRequest;


import app.quiz.ActivityBinder;
import app.quiz.ActivitySoundLoadListener;
import app.quiz.AlphabetRepository;
import app.quiz.ViewUtils;
import app.quiz.WriteQuizClickListener;
import app.quiz.WriteQuizTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import text.TextBuilder;

/**
 * Registers itself as the click listener for every control, so onClick dispatches on the view id.
 */
public class WriteQuiz extends Activity
		implements View.OnClickListener
{
	public TextView scoreID, totalID, backgroundID;
	public String setname, filename, lang, answerText;
	/**
	 * Word entries of the set as HashMaps read by imageKey, baseLanguageKey, romLanguageKey, "u"
	 * and "a"; they are shuffled once in onCreate, and index round picks the current one.
	 */
	public ArrayList words;
	/**
	 * Single-character strings of the current word in shuffled order; resetLetters writes entry i
	 * onto cell button i.
	 */
	public ArrayList letters;
	/**
	 * xDone switches onBackPressed from the menu dialog to the end-of-quiz path, soundsLoaded
	 * gates the listen button, and answersOff, soundsOff and romanOff mirror the preferences
	 * toggled in onClick.
	 */
	public boolean adShown, answersOff, darkMode, usesPhonetics, lastCorrect, largeLayout, dalvivelMode, xDone, romanOff, soundsOff, soundsLoaded;
	/**
	 * d_word is the target word, d_letter the letters tapped so far (emptied by resetLetters), d_u
	 * the text shown under the word in the answer dialog, and bp the drawable name of the result
	 * picture.
	 */
	public String d_image, d_u, d_word, d_letter, bp;
	public SoundPool zSP;
	public SharedPreferences prefs;
	public InterstitialAd ad;
	/**
	 * round is the zero-based index of the current word and is incremented on skip, before the
	 * next question loads; score grows by 10 per correct word; letterLength is the length of
	 * d_word after truncation.
	 */
	public int correctSound, wrongSound, setNo, letterLength, round, score;
	public int letterWidth, imageSize, answerImageSize, buttonSize, letterHeight, menuIconSize, topIconSize;
	/**
	 * scoreProgress is the filled width of the score bar in pixels and grows by cellWidth each
	 * time nextRound runs.
	 */
	public int scoreBarHeight, cellWidth, scoreBarWidth, scoreProgress, margin, spareCount;
	public AlertDialog wordDialog, helpDialog, toastDialog, menuDialog;
	public ImageView exitID, soundsID, textFormatID, answersID, clearID, listenID, skipID, wordContainer;
	public String appLanguage, baseLanguageKey, englishLanguageKey, imageKey, romLanguageKey, scoreLabel, setNoKey;
	public ScrollView sv;
	/**
	 * bothID holds the 18 tappable letter cells and LetterID the 18 slots that show the typed
	 * text; onCreate binds both from cellArray and letterArray in the same order.
	 */
	public final Button[] bothID = new Button[18];
	public final TextView[] LetterID = new TextView[18];
	public final int rounds;
	public final int[] letterArray;
	public final int[] cellArray;
	// sound ids of the words of each round
	public final int[] zArray;
	/**
	 * Delay before the step that follows a result: 1200 ms by default, cut to 300 once an ad has
	 * been shown.
	 */
	public long turnovertimer;
	/**
	 * Delay before WriteQuizTask 1 after a skip; the answers toggle replaces it with
	 * ResourceNames.getDelayMillis.
	 */
	public long resultDelay;
	/**
	 * Running records built with TextBuilder.join and the marker "xz": history gets the correct
	 * word or the typed attempt each round, wordHistory each target word, and xHistory each image
	 * name.
	 */
	public String history, wordHistory, xHistory;

	public WriteQuiz()
	{
		// Eight rounds, matching the size of zArray and the eight cells that make up the score
		// bar.
		rounds = 8;
		// Slot and cell ids are listed in matching order, so index i in LetterID and bothID refers
		// to the ith position of the word.
		letterArray = new int []{
			R.id.l1, R.id.l2, R.id.l3, R.id.l4, R.id.l5,
			R.id.l6, R.id.l7, R.id.l8, R.id.l9, R.id.l10,
			R.id.l11, R.id.l12, R.id.l13, R.id.l14, R.id.l15,
			R.id.l16, R.id.l17, R.id.l18, };
		cellArray = new int []{
			R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5,
			R.id.c6, R.id.c7, R.id.c8, R.id.c9, R.id.c10,
			R.id.c11, R.id.c12, R.id.c13, R.id.c14, R.id.c15,
			R.id.c16, R.id.c17, R.id.c18, };
		zArray = new int[8];
		turnovertimer = 1200L;
		resultDelay = 200L;
		history = "";
		wordHistory = "";
		xHistory = "";
	}

	// advance the score bar and go to the next round, or finish the quiz
	public static void nextRound(WriteQuiz quiz)
	{
		// Example: on a 1080-pixel-wide screen cellWidth is 1080 / 3 / 8 = 45, so after n calls
		// the bar has advanced by 45 n pixels, reaching 360 after all eight.
		quiz.scoreProgress += quiz.cellWidth;
		quiz.backgroundID.setWidth(quiz.scoreBarWidth);
		quiz.totalID.setWidth(ResourceNames.computeOffset(quiz.scoreProgress, quiz.scoreBarWidth, quiz.margin));
		// round is incremented in the skip handler, so once it reaches rounds all eight words have
		// been answered and the quiz ends.
		if (quiz.round < quiz.rounds)
		{
			quiz.loadQuestion();
			quiz.resetLetters();
		}
		else
		{
			// xDone must be set before onBackPressed so that it takes the finishing branch instead
			// of opening the menu dialog.
			quiz.xDone = true;
			quiz.onBackPressed();
		}
	}

	/**
	 * Static route to the Activity's default back behaviour that bypasses the overridden
	 * onBackPressed with its menu and ad. It goes through the private superOnBackPressed because
	 * super cannot be used from a static method.
	 */
	public static void superBackPressed(WriteQuiz quiz)
	{
		quiz.superOnBackPressed();
	}

	/**
	 * Changes the existing layout params in place; the layout pass requested first runs later on
	 * the UI thread, so it picks up the new height and width. The view must already have layout
	 * params, as views from an inflated layout do.
	 */
	public static void setViewSize(ImageView view, int height, int width)
	{
		view.requestLayout();
		view.getLayoutParams().height = height;
		view.getLayoutParams().width = width;
	}

	/**
	 * Builds "label: state", where the state text is looked up by the resource name
	 * ResourceNames.getToggleStateName gives for the current language and flag. A name with no
	 * string resource makes getIdentifier return 0, and getString then throws.
	 */
	public final String toggleMessage(String label, boolean enabled)
	{
		return TextBuilder.builderOf(SoundPoolFactory.concat(label, ": "))
				.append(getString(getResources().getIdentifier(ResourceNames.getToggleStateName(lang, enabled), "string", getPackageName()))).toString();
	}

	/**
	 * Shows message in a borderless, non-cancelable dialog and schedules WriteQuizTask 0 a second
	 * later on the handler ViewUtils.showDialog returns; toastDialog keeps the dialog so onDestroy
	 * can dismiss it if it is still showing.
	 */
	public final void showToast(String message)
	{
		View toastView = getLayoutInflater().inflate(R.layout.d_toast, null);
		((TextView) toastView.findViewById(R.id.toast_text)).setText(message);
		toastDialog = new AlertDialog.Builder(this).create();
		toastDialog.setCancelable(false);
		toastDialog.setView(toastView);
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		ViewUtils.showDialog(toastDialog).postDelayed(new WriteQuizTask(this, 0), 1000L);
	}

	/**
	 * Refreshes prefs and writes one boolean toggle under key, in the same "prefs_string" file
	 * that onCreate reads.
	 */
	public final void saveToggle(String key, boolean value)
	{
		SoundPoolFactory.putBoolean(prefs = getSharedPreferences("prefs_string", MODE_PRIVATE), key, value);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView below; the platform throws if a window feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// language inputed for app and language being learned
		appLanguage = getString(R.string.app_language);
		baseLanguageKey = getString(R.string.base_language_key);
		englishLanguageKey = getString(R.string.en_language_key);
		imageKey = getString(R.string.image_key);
		romLanguageKey = getString(R.string.rom_language_key);
		usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));

		scoreLabel = getString(R.string.score);
		setNoKey = getString(R.string.set_no);

		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		answersOff = prefs.getBoolean(getString(R.string.answers_off), false);
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// Sounds default to off when this preference has never been written.
		soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
		lang = prefs.getString(getString(R.string.sp_keylang), englishLanguageKey);
		romanOff = prefs.getBoolean(getString(R.string.roman_off), false);
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
		dalvivelMode = prefs.getBoolean("DALVIVEL", false);

		Bundle extras = getIntent().getExtras();
		// Without extras, setNo stays 0 and setname stays null, and that null is passed on to
		// AlphabetRepository.loadSet.
		if (extras != null)
		{
			setNo = extras.getInt(setNoKey, 0);
			filename = extras.getString(getString(R.string.filename));
			setname = extras.getString(getString(R.string.setname));
		}

		// Words are localized to the chosen language and then shuffled once, so the round order
		// differs each time the activity is created.
		words = AlphabetRepository.localize(this, AlphabetRepository.loadSet(this, "z_games_v1", setname), lang, usesPhonetics);
		Collections.shuffle(words);

		// An interstitial is requested only when ResourceNames allows it for this set and mode;
		// the ActivityBinder callback receives the load result.
		if (ResourceNames.isEligibleForPrompt(setNo, getString(R.string.dev_mode), dalvivelMode))
		{
			AdRequest.Builder config = new AdRequest.Builder();
			AdRequest request = config.build();
			InterstitialAd.load(this, "ca-app-pub-" + getString(R.string.i_quiz), request, new ActivityBinder(this, 18));
		}

		// determine screen resolution
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Sizes are fractions of the screen in pixels; for example, 1080 x 1920 gives letterWidth
		// 108, topIconSize 135, imageSize 480, buttonSize 192, letterHeight 153 and scoreBarHeight
		// 131.
		int heightPixels = metrics.heightPixels;
		int widthPixels = metrics.widthPixels;
		int quarterWidth = widthPixels / 4;
		int fifthWidth = widthPixels / 5;
		letterWidth = widthPixels / 10;
		topIconSize = widthPixels / 8;
		menuIconSize = largeLayout ? fifthWidth : quarterWidth;
		imageSize = heightPixels / 4;
		answerImageSize = heightPixels / 5;
		buttonSize = heightPixels / 10;
		// Multiplying before dividing keeps the fraction: 1920 * 8 / 100 = 153, whereas 1920 / 100
		// * 8 would give 152.
		letterHeight = heightPixels * 8 / 100;
		scoreBarHeight = topIconSize - 4;
		cellWidth = widthPixels / 3 / 8;
		margin = ResourceNames.getDimensionForWidth(widthPixels);
		scoreBarWidth = cellWidth * 8 + margin;
		setContentView(R.layout.quiz_write2);

		sv = findViewById(R.id.scrollView);
		exitID = findViewById(R.id.iGoBack);
		soundsID = findViewById(R.id.iSounds);
		textFormatID = findViewById(R.id.iTextFormat);
		answersID = findViewById(R.id.iAnswers);
		wordContainer = findViewById(R.id.iPic);
		listenID = findViewById(R.id.bListen);
		clearID = findViewById(R.id.bClear);
		skipID = findViewById(R.id.bSkip);

		setViewSize(exitID, topIconSize, topIconSize);
		setViewSize(soundsID, topIconSize, topIconSize);
		setViewSize(textFormatID, topIconSize, topIconSize);
		setViewSize(answersID, topIconSize, topIconSize);
		answersID.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));
		soundsID.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));

		if (usesPhonetics)
		{
			// App languages ar, hi and ru reuse the chs icon instead of a drawable named after the
			// language.
			if (!appLanguage.equals("ar") && !appLanguage.equals("hi") && !appLanguage.equals("ru"))
			{
				textFormatID.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
			}
			else
			{
				textFormatID.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
			}
			textFormatID.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanOff), "drawable", getPackageName()));
		}
		else
		{
			textFormatID.setVisibility(View.INVISIBLE);
		}

		RelativeLayout scoreBar = findViewById(R.id.rScoreBar);
		scoreID = scoreBar.findViewById(R.id.tScoreText);
		totalID = scoreBar.findViewById(R.id.tTotal);
		backgroundID = scoreBar.findViewById(R.id.tBkgd);
		// The container is 4 pixels wider than the bar, just as scoreBarHeight is 4 pixels less
		// than the container height.
		scoreBar.getLayoutParams().width = scoreBarWidth + 4;
		scoreBar.getLayoutParams().height = topIconSize;
		totalID.setHeight(scoreBarHeight);
		backgroundID.setHeight(scoreBarHeight);
		scoreID.setVisibility(View.INVISIBLE);
		backgroundID.setWidth(scoreBarWidth);
		// scoreProgress is 0 here, so the filled part starts at whatever
		// ResourceNames.computeOffset returns for no progress.
		totalID.setWidth(ResourceNames.computeOffset(scoreProgress, scoreBarWidth, margin));

		int backgroundColor;
		// Dark mode uses grey_75 for the system bars and the background; light mode uses grey_20
		// for the bars and grey_6 behind the scroll view.
		if (darkMode)
		{
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			backgroundColor = R.color.grey_75;
		}
		else
		{
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
			backgroundColor = R.color.grey_6;
		}
		sv.setBackgroundColor(getResources().getColor(backgroundColor));

		//assign letter placeholders
		for (int i = 0; i < letterArray.length; i++)
		{
			// Every slot is sized letterWidth by letterHeight; loadQuestion later collapses slots
			// 9 to 17 when the word is short.
			LetterID[i] = findViewById(letterArray[i]);
			LetterID[i].requestLayout();
			LetterID[i].getLayoutParams().height = letterHeight;
			LetterID[i].getLayoutParams().width = letterWidth;
		}

		//assign cell placeholders
		for (int i = 0; i < cellArray.length; i++)
		{
			// Cells get only a height here; their width is left to the layout.
			bothID[i] = findViewById(cellArray[i]);
			bothID[i].requestLayout();
			bothID[i].getLayoutParams().height = letterHeight;
		}

		textFormatID.setVisibility(View.INVISIBLE);
		setViewSize(wordContainer, imageSize, imageSize);
		setViewSize(listenID, buttonSize, buttonSize);
		setViewSize(clearID, buttonSize, buttonSize);
		setViewSize(skipID, buttonSize, buttonSize);

		// The listen button starts disabled, and loadQuestion re-enables it only once soundsLoaded
		// is true.
		listenID.setEnabled(false);
		// loadQuestion must run before resetLetters, which reads the letters and letterLength that
		// loadQuestion fills.
		loadQuestion();
		resetLetters();

		exitID.setOnClickListener(this);
		soundsID.setOnClickListener(this);
		answersID.setOnClickListener(this);
		textFormatID.setOnClickListener(this);
		listenID.setOnClickListener(this);
		clearID.setOnClickListener(this);
		skipID.setOnClickListener(this);
		for (int i = 0; i < bothID.length; i++)
		{
			bothID[i].setOnClickListener(this);
		}

		// show the instructions the first three times
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		String countKey = ResourceNames.getInstCtKey("WW");
		// The count is stored before the dialog shows, so it counts displays rather than
		// dismissals, and the fourth launch skips the dialog.
		int shownCount = prefs.getInt(countKey, 0);
		if (shownCount < 3)
		{
			String imageName = ResourceNames.getInstructionResName("WW", appLanguage);
			String textName = ResourceNames.buildFlagName("WW", lang);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(countKey, shownCount + 1);
			editor.commit();

			final View instructions = getLayoutInflater().inflate(R.layout.d_inst_image_text, null);
			RelativeLayout rLayoutI = instructions.findViewById(R.id.rLayoutI);
			ImageView iInst = instructions.findViewById(R.id.iInst);
			TextView tInst = instructions.findViewById(R.id.tInst);
			ImageView bDismissI = instructions.findViewById(R.id.bDismissI);

			if (darkMode)
			{
				rLayoutI.setBackgroundResource(R.drawable.a_rt_r16_g75);
				tInst.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
				tInst.setTextColor(getResources().getColor(R.color.grey_3));
			}
			if (largeLayout)
			{
				tInst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			}
			iInst.setBackgroundResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));
			tInst.setText(getString(getResources().getIdentifier(textName, "string", getPackageName())));
			setViewSize(bDismissI, buttonSize, buttonSize);

			helpDialog = new AlertDialog.Builder(this).create();
			helpDialog.setCancelable(false);
			helpDialog.setView(instructions);
			helpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			helpDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			helpDialog.show();
			bDismissI.setOnClickListener(new WriteQuizClickListener(this, 2));
		}
	}

	/**
	 * Prepares the word at index round: shows its image, derives d_word, appends to wordHistory
	 * and xHistory, and fills letters with its characters shuffled. resetLetters must follow to
	 * put them on screen.
	 */
	public final void loadQuestion()
	{
		clearID.setEnabled(true);
		skipID.setEnabled(true);
		if (soundsLoaded)
		{
			listenID.setEnabled(true);
		}

		// words must hold an entry for every round index below rounds.
		HashMap map = (HashMap) words.get(round);

		d_image = (String) map.get(imageKey);
		wordContainer.setBackgroundResource(getResources().getIdentifier(d_image, "drawable", getPackageName()));
		// Phonetic languages spell the romanized form; other languages spell the base-language
		// form.
		d_word = (String) map.get(!usesPhonetics ? baseLanguageKey : romLanguageKey);
		// cut word after 18 characters
		if (d_word.length() > 18)
		{
			// Words over 18 characters, the number of cells, first lose their spaces and are then
			// cut to 18. For example, a 21-character phrase with two spaces drops to 19 and keeps
			// its first 18. Shorter words keep their spaces, each of which becomes a cell.
			d_word = d_word.replaceAll(" ", "");
			if (d_word.length() > 18)
			{
				d_word = d_word.substring(0, 18);
			}
		}

		d_u = (String) map.get("u");
		// Uppercasing happens after the cut, and the typed answer is compared with this uppercased
		// form.
		d_word = d_word.toUpperCase();
		// The answer dialog shows the word and its "u" text on two lines.
		answerText = d_word + "\n" + d_u;

		//assemble string of words so far
		wordHistory = TextBuilder.join(new StringBuilder().append(wordHistory), d_word, "xz");
		xHistory = TextBuilder.join(new StringBuilder().append(xHistory), d_image, "xz");

		// letterLength decides how many slots and cells resetLetters shows, and it caps how many
		// letters can be typed.
		letterLength = d_word.length();

		// break up the word into letters and jumble them
		letters = new ArrayList<>();
		for (int z = 0; z < d_word.length(); z++)
		{
			letters.add(d_word.substring(z, z + 1));
		}
		Collections.shuffle(letters);

		// show the second row of letters only for long words
		if (letterLength > 9)
		{
			// Slots 9 to 17 form the second row. Words of 10 or more letters get it at full
			// height; for a 7-letter word it is collapsed to height 0 so it takes no space.
			for (int i = 9; i < 18; i++)
			{
				LetterID[i].requestLayout();
				LetterID[i].getLayoutParams().height = letterHeight;
			}
		}
		else
		{
			for (int i = 9; i < 18; i++)
			{
				LetterID[i].requestLayout();
				LetterID[i].getLayoutParams().height = 0;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the view id to clear, listen, skip, the three preference toggles, back, or
		// one of the 18 letter cells, each cell routed to typeLetter with its own button.
		switch (v.getId())
		{
			case R.id.bClear:
				// Clear keeps the same shuffled letters and resets only the typed text and the
				// cell states.
				resetLetters();
				break;

			case R.id.bListen:
				if (soundsLoaded)
				{
					// A zero id means onResume found no audio resource for this word, so a
					// contact-the-developer toast is shown instead.
					int soundId = zArray[round];
					if (soundId != 0)
					{
						zSP.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
					}
					else
					{
						Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
					}
				}
				break;

			case R.id.bSkip:
			{
				// Skip is also how an answer is submitted: the typed letters are judged here.
				lastCorrect = false;
				// round advances before the result is shown, while d_word, d_image and answerText
				// still describe the word just answered.
				round++;
				// All controls and cells are disabled, so nothing can be typed until the next
				// question is loaded.
				listenID.setEnabled(false);
				clearID.setEnabled(false);
				skipID.setEnabled(false);
				for (int i = 0; i < bothID.length; i++)
				{
					bothID[i].setEnabled(false);
				}

				// Only an exact match with the full uppercased word counts; a partial or reordered
				// spelling scores nothing.
				if (d_letter.equals(d_word))
				{
					score += 10;
					bp = "a_bunnysml";
					history = TextBuilder.join(new StringBuilder().append(history), d_word, "xz");
					lastCorrect = true;
				}
				else
				{
					bp = "a_bunnysad";
					// An empty attempt is recorded as a single space, so history gets a non-empty
					// entry for the round.
					if (d_letter.equals(""))
					{
						d_letter = " ";
					}
					history = TextBuilder.join(new StringBuilder().append(history), d_letter, "xz");
				}

				// The result sound step runs after resultDelay, and only when sounds are on.
				if (!soundsOff)
				{
					new Handler().postDelayed(new WriteQuizTask(this, 1), resultDelay);
				}

				// With answers on, the answer dialog shows the result picture, the word image and
				// answerText, and WriteQuizTask 3 is scheduled after turnovertimer. The break
				// inside this block skips WriteQuizTask 2 below, so exactly one of the two follows
				// each skip.
				if (!answersOff)
				{
					final View wordDefinition = getLayoutInflater().inflate(R.layout.d_answer_image_text, null);
					RelativeLayout rLayoutD = wordDefinition.findViewById(R.id.rLayoutD);
					ImageView answerImage = wordDefinition.findViewById(R.id.iDisplayD);
					ImageView iImageD = wordDefinition.findViewById(R.id.iImageD);
					TextView tTextD = wordDefinition.findViewById(R.id.tTextD);
					ImageView bDismissD = wordDefinition.findViewById(R.id.bDismissD);

					if (darkMode)
					{
						rLayoutD.setBackgroundResource(R.drawable.a_rt_r16_g75);
						answerImage.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
						tTextD.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
						tTextD.setTextColor(getResources().getColor(R.color.grey_3));
					}
					if (largeLayout)
					{
						tTextD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
					}
					setViewSize(iImageD, answerImageSize, answerImageSize);
					answerImage.setImageResource(getResources().getIdentifier(bp, "drawable", getPackageName()));
					iImageD.setBackgroundResource(getResources().getIdentifier(d_image, "drawable", getPackageName()));
					tTextD.setText(answerText);
					setViewSize(bDismissD, buttonSize, buttonSize);

					wordDialog = new AlertDialog.Builder(this).create();
					wordDialog.setCancelable(false);
					wordDialog.setView(wordDefinition);
					ViewUtils.setDialogBackground(wordDialog, android.R.color.transparent).postDelayed(new WriteQuizTask(this, 3), turnovertimer);
					bDismissD.setOnClickListener(new WriteQuizClickListener(this, 3));
					break;
				}
				new Handler().postDelayed(new WriteQuizTask(this, 2), turnovertimer);
			}
			break;

			case R.id.iAnswers:
			{
				// Each toggle flips its flag, saves it, swaps the square icon and shows a
				// one-second message naming the new state.
				answersOff = !answersOff;
				saveToggle(getString(R.string.answers_off), answersOff);
				answersID.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));
				showToast(toggleMessage(getString(getResources().getIdentifier("is_sa_" + lang, "string", getPackageName())), answersOff));
				// Turning answers on or off also changes how long the result sound waits.
				resultDelay = ResourceNames.getDelayMillis(answersOff);
			}
			break;

			case R.id.iGoBack:
				onBackPressed();
				break;

			case R.id.iSounds:
			{
				soundsOff = !soundsOff;
				saveToggle(getString(R.string.sounds_off), soundsOff);
				soundsID.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
				showToast(toggleMessage(getString(getResources().getIdentifier("is_gs_" + lang, "string", getPackageName())), soundsOff));
			}
			break;

			case R.id.iTextFormat:
			{
				romanOff = !romanOff;
				saveToggle(getString(R.string.roman_off), romanOff);
				textFormatID.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanOff), "drawable", getPackageName()));
				showToast(toggleMessage(getString(getResources().getIdentifier("is_rom_" + lang, "string", getPackageName())), romanOff));
			}
			break;

			case R.id.c1:
				typeLetter(bothID[0]);
				break;
			case R.id.c2:
				typeLetter(bothID[1]);
				break;
			case R.id.c3:
				typeLetter(bothID[2]);
				break;
			case R.id.c4:
				typeLetter(bothID[3]);
				break;
			case R.id.c5:
				typeLetter(bothID[4]);
				break;
			case R.id.c6:
				typeLetter(bothID[5]);
				break;
			case R.id.c7:
				typeLetter(bothID[6]);
				break;
			case R.id.c8:
				typeLetter(bothID[7]);
				break;
			case R.id.c9:
				typeLetter(bothID[8]);
				break;
			case R.id.c10:
				typeLetter(bothID[9]);
				break;
			case R.id.c11:
				typeLetter(bothID[10]);
				break;
			case R.id.c12:
				typeLetter(bothID[11]);
				break;
			case R.id.c13:
				typeLetter(bothID[12]);
				break;
			case R.id.c14:
				typeLetter(bothID[13]);
				break;
			case R.id.c15:
				typeLetter(bothID[14]);
				break;
			case R.id.c16:
				typeLetter(bothID[15]);
				break;
			case R.id.c17:
				typeLetter(bothID[16]);
				break;
			case R.id.c18:
				typeLetter(bothID[17]);
				break;

			default:
				break;
		}
	}

	// append the letter of the pressed cell to the typed word
	public final void typeLetter(Button button)
	{
		// Disabling the pressed cell stops a letter being used twice, so d_letter never grows past
		// letterLength; that length is at most 18, which keeps the LetterID indexes in range.
		d_letter = d_letter + button.getText();
		button.setEnabled(false);
		button.setBackgroundResource(R.drawable.a_wordguess_g);
		// Every tap rewrites all typed letters into the slots from index 0 onward.
		for (int q = 0; q < d_letter.length(); q++)
		{
			LetterID[q].setText(d_letter.substring(q, q + 1));
		}
	}

	@Override
	public final void onBackPressed()
	{
		// During the quiz, back opens a menu dialog whose two buttons are bound to
		// WriteQuizClickListener modes 0 and 1.
		if (!xDone)
		{
			final View backMenu = getLayoutInflater().inflate(R.layout.d_back_menu, null);
			RelativeLayout rLayoutB = backMenu.findViewById(R.id.rLayoutB);
			ImageView bMenu = backMenu.findViewById(R.id.bMenu);
			ImageView bDismissB = backMenu.findViewById(R.id.bDismissB);

			if (darkMode)
			{
				rLayoutB.setBackgroundResource(R.drawable.a_rt_r16_g75);
			}
			setViewSize(bMenu, menuIconSize, menuIconSize);
			setViewSize(bDismissB, menuIconSize, menuIconSize);

			menuDialog = new AlertDialog.Builder(this).create();
			menuDialog.setCancelable(false);
			menuDialog.setView(backMenu);
			menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			menuDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			menuDialog.show();
			bMenu.setOnClickListener(new WriteQuizClickListener(this, 0));
			bDismissB.setOnClickListener(new WriteQuizClickListener(this, 1));
		}
		else
		{
			// After the last round, ResourceNames decides whether an interstitial is due; if so,
			// adShown is set and the timer is cut to 300 ms before the ad is shown.
			if (ResourceNames.isEligibleForReview(setNo, getString(R.string.dev_mode), adShown, dalvivelMode))
			{
				adShown = true;
				turnovertimer = 300L;
				if (ad != null)
				{
					ad.show(this);
				}
				else
				{
					// If no ad has loaded, back is called again, this time passing adShown as true
					// to the eligibility check.
					onBackPressed();
				}
			}
			else
			{
				// Otherwise, WriteQuizTask 4 runs after turnovertimer.
				new Handler().postDelayed(new WriteQuizTask(this, 4), turnovertimer);
			}
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		// A new SoundPool is built on every resume because onPause releases the previous one, so
		// every id stored here belongs only to this pool.
		zSP = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
		zSP.setOnLoadCompleteListener(new ActivitySoundLoadListener(this, 3));

		// assign sound file id values to variables
		correctSound = zSP.load(this, R.raw.a_correct, 1);
		wrongSound = zSP.load(this, R.raw.a_wrong, 1);

		for (int i = 0; i < rounds; i++)
		{
			// Only the first rounds words get audio, and only when their "a" name resolves to a
			// raw resource; any other word keeps its zArray value, which starts at 0.
			if (i < words.size() && getResources().getIdentifier((String) ((HashMap) words.get(i)).get("a"), "raw", getPackageName()) != 0)
			{
				zArray[i] = zSP.load(this, getResources().getIdentifier((String) ((HashMap) words.get(i)).get("a"), "raw", getPackageName()), 1);
			}
		}
	}

	@Override
	public final void onDestroy()
	{
		// Any dialog still showing is dismissed before the activity is destroyed, so its window is
		// not leaked.
		if (wordDialog != null && wordDialog.isShowing())
		{
			wordDialog.dismiss();
		}
		if (helpDialog != null && helpDialog.isShowing())
		{
			helpDialog.dismiss();
		}
		if (toastDialog != null && toastDialog.isShowing())
		{
			toastDialog.dismiss();
		}
		if (menuDialog != null && menuDialog.isShowing())
		{
			menuDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public final void onPause()
	{
		// Releasing the pool frees the loaded sounds; zSP is set to null so a later pause does not
		// release it again.
		if (zSP != null)
		{
			zSP.release();
			zSP = null;
		}
		super.onPause();
	}

	// clear the typed letters and put the jumbled letters back on the cells
	public final void resetLetters()
	{
		// Clearing d_letter restarts the typed answer; each slot is filled with two spaces, and
		// only the first letterLength stay visible.
		d_letter = "";
		for (int i = 0; i < LetterID.length; i++)
		{
			LetterID[i].setText("  ");
			if (i < letterLength)
			{
				LetterID[i].setVisibility(View.VISIBLE);
			}
			else
			{
				LetterID[i].setVisibility(View.INVISIBLE);
			}
		}

		// Cells below letterLength are shown, re-enabled and given the untapped background,
		// undoing typeLetter; the rest are hidden.
		for (int i = 0; i < bothID.length; i++)
		{
			if (i < letterLength)
			{
				bothID[i].setVisibility(View.VISIBLE);
				bothID[i].setEnabled(true);
				bothID[i].setBackgroundResource(R.drawable.a_wordguess_bx);
			}
			else
			{
				bothID[i].setVisibility(View.INVISIBLE);
			}
		}

		// Cell i gets the ith shuffled letter, so the order on screen is the shuffle made in
		// loadQuestion.
		for (int i = 0; i < letterLength; i++)
		{
			bothID[i].setText((CharSequence) letters.get(i));
		}
	}

	/**
	 * Runs the Activity's own back handling on behalf of the static superBackPressed.
	 */
	private void superOnBackPressed()
	{
		super.onBackPressed();
	}
}
