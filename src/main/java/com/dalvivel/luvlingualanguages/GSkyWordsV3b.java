/*
 * Runs a picture quiz where a word is shown, up to four picture tiles fall down the screen, and
 * the player taps the picture that matches the word. onCreate loads the word set, builds and
 * shuffles the question list, sizes the views from the screen metrics and shows an instruction
 * dialog. setupChoices fills the tiles for the current question, startTheDrops animates them, and
 * selectAnswer scores a tap, extends the answer logs, and then either schedules the next round or
 * ends the game through onBackPressed. Helper runnables and listeners receive this activity and a
 * numeric code, and the public fields hold the state that passes between these steps. The
 * SoundPool exists only between onResume and onPause, so each sound path checks it for null.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.util.TypedValue;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.quiz.AlphabetRepository;
import app.quiz.ActivityBinder;
import app.quiz.ViewUtils;
import app.quiz.SkyWordsClickListener2;
import app.quiz.SkyWordsRunnable;
import app.quiz.SoundLoadCallback;

import com.google.android.gms.ads.AdRequest;

import text.TextBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class GSkyWordsV3b extends Activity implements View.OnClickListener
{
	/**
	 * Result of the latest selectAnswer call; it picks the correct or the wrong feedback sound.
	 */
	public boolean answerCorrect;
	public boolean darkMode;
	public boolean gameFinished;
	/**
	 * Must be true for taps on the drop tiles to count.
	 */
	public boolean gameSetUp;
	public boolean lgeLayout;
	public boolean dalviVel;
	public boolean romanOff;
	public boolean soundsLoaded;
	public boolean soundsOff;
	/**
	 * Set by selectAnswer and cleared by startTheDrops. While it is true, taps on the tiles are
	 * ignored, so each round scores at most one tap.
	 */
	public boolean threadBusy;
	public boolean usesPhonetics;
	public int correctAnswer;
	public int correctSound;
	public int currentTotal;
	/**
	 * 0 drops one wrong picture, 1 drops three at slow fixed speeds, and any other value drops
	 * three at fast speeds. It is read from the preference that matches courseType.
	 */
	public int difficulty;
	/**
	 * Y positions in pixels between which every tile is animated.
	 */
	public int dropStartY, dropEndY;
	public int gameTotal;
	public int levelNo;
	/**
	 * onCreate replaces this with gameTotal. The game ends when questionCounter reaches it, which
	 * can happen before questionList is used up.
	 */
	public int numberOfQuestions = 4;
	/**
	 * Index into questionList of the question now on screen.
	 */
	public int questionCounter;
	public int score;
	public int setNo;
	public int spareValue;
	/**
	 * Parallel to questionList. An entry stays 0 when its word has no raw audio resource.
	 */
	public int[] soundArray;
	public int wordHeight;
	public int wordType;
	/**
	 * Wait in milliseconds before the next round or the end step. onBackPressed lowers it to 300
	 * on the ad path.
	 */
	public long delayTime = 1200L;
	public boolean devMode;
	public int margin;
	public SharedPreferences prefs;
	public int sound1;
	public int iconSize;
	public int barWidth;
	public int barMargin;
	public int barHeight;
	public int scoreBarWidth;
	public int dialogIconSize;
	public int dismissButtonSize;
	/**
	 * Running logs in which each entry is followed by the separator xz. They start from the launch
	 * extras, so earlier results carry over.
	 */
	public String allAnswers;
	public String allCorrects;
	public String allQuestions;
	public String appLanguage;
	public String correctImage;
	public String courseType;
	public String fileName;
	public String imageKey;
	public String keyLang;
	public String setName;
	public String questionText;
	public String wordKey;
	public String wordLang;
	public String wordRoman;
	public InterstitialAd adHelper;
	public AlertDialog backMenuDialog, instructionDialog, toastDialog;
	/**
	 * Rebuilt by startTheDrops each round and paused by selectAnswer. No tap can be scored before
	 * the first drop has created it.
	 */
	public ArrayList<ObjectAnimator> dropAnimators;
	/**
	 * The three tile indices, as strings, that are not the correct tile, in shuffled order. Entry
	 * 0 always gets the first wrong picture.
	 */
	public ArrayList<String> choiceOrder;
	/**
	 * Holds the "i" value of each questionList entry at the same index, so indexOf maps a word key
	 * to its first slot in soundArray.
	 */
	public ArrayList<String> answerKeys;
	public ArrayList<HashMap<String, String>> gameList, questionList;
	public ImageView backButton, soundButton, darkModeButton, answersButton, textFormatButton;
	public ImageView backgroundImageView;
	/**
	 * The four falling tiles, indexed 0 to 3 to match correctAnswer and choiceOrder.
	 */
	public final ImageView[] dropView = new ImageView[4];
	public RelativeLayout rootLayout;
	public TextView wordText, correctText, totalText, totalBackground;
	public SoundPool soundPool;

	private static final String SW="SW";

	/**
	 * Reads settings and launch extras, builds the question list, sizes and themes the views,
	 * fills the first round, and shows the instruction dialog. That dialog cannot be cancelled by
	 * back or by an outside tap; its dismiss button is wired to SkyWordsClickListener2 with code
	 * 1.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		appLanguage=getString(R.string.app_language);
		imageKey=getString(R.string.image_key);
		usesPhonetics= ResourceNames.isYes(getString(R.string.uses_phonetics));

		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		// read but not used on this screen
		prefs.getBoolean(getString(R.string.answers_off), false);
		lgeLayout=prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// Defaults to true, so sounds stay off unless the player turned them on.
		soundsOff= prefs.getBoolean(getString(R.string.sounds_off), true);
		keyLang=prefs.getString(getString(R.string.sp_keylang), "en");
		romanOff=prefs.getBoolean(getString(R.string.roman_off), false);
		darkMode=prefs.getBoolean(getString(R.string.dark_mode), false);
		dalviVel=prefs.getBoolean("DALVIVEL", false);

		courseType = prefs.getString(getString(R.string.key_ct), "SkyWords");
		// Course and SkyWords modes each keep their own difficulty preference, and both default to
		// 0.
		difficulty = courseType.equals("Course") ? prefs.getInt("DIFFICULTY_COURSE", 0) : prefs.getInt("DIFFICULTY_SKYWORDS", 0);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			allAnswers = extras.getString(getString(R.string.all_answers), "");
			allCorrects = extras.getString(getString(R.string.all_corrects), "");
			allQuestions = extras.getString(getString(R.string.all_questions), "");
			currentTotal = extras.getInt(getString(R.string.current_total), 0);
			fileName = extras.getString(getString(R.string.filename), "course_1");
			gameTotal = extras.getInt(getString(R.string.grand_total), 0);
			levelNo = extras.getInt(getString(R.string.levelno), 1);
			score = extras.getInt(getString(R.string.score), 0);
			setName = extras.getString(getString(R.string.setname), "ani1");
			wordType = extras.getInt(getString(R.string.wordtype), 0);
			setNo = extras.getInt(getString(R.string.set_no), 0);
		}
		else
		{
			// Without extras the game starts fresh at level 1 with the ani1 set and empty logs.
			allAnswers = "";
			allCorrects = "";
			allQuestions = "";
			currentTotal = 0;
			fileName = "course_1";
			gameTotal= ResourceNames.getMarginForCourse(wordType, difficulty,0,"SW");
			levelNo=1;
			setName="ani1";
			wordType=4;
		}

	    // From here on, the number of rounds comes from gameTotal and not from the size of the
	    // list.
	    numberOfQuestions=gameTotal;

	    // This local shadows the field, so word data always comes from z_games_v3, while the
	    // fileName field keeps the value from the extras.
	    String fileName="z_games_v3";
	    // wordType 4 loads a named set, and any other value loads by level number. Both results
	    // are then localized to keyLang, with phonetics when the language uses them.
	    gameList=wordType==4?AlphabetRepository.localize(this, AlphabetRepository.loadSet(this,fileName, setName), keyLang, usesPhonetics):AlphabetRepository.localize(this,AlphabetRepository.loadLevel(levelNo, 0, this,fileName), keyLang, usesPhonetics);

		// A copy, so that extending and shuffling it leaves gameList unchanged as the source of
		// wrong-answer pictures.
		questionList=new ArrayList<>(gameList);

		// For SkyWords alphabet sets the list becomes two copies of every word plus the first two
		// words again; for example 10 words give 22 entries.
		if(courseType.equals("SkyWords")&&(wordType==4))
		{
			for(int i=0;i<gameList.size();i++){questionList.add(gameList.get(i));}
			// gameList needs at least two entries here, or get(1) throws.
			for(int i=0;i<2;i++){questionList.add(gameList.get(i));}
		}

		// Duplicates in the list are spread at random through the game.
		Collections.shuffle(questionList);

		answerKeys=new ArrayList<>();
        for(int i=0;i<questionList.size();i++)
	    {
		 // Built after the shuffle so each index lines up with questionList and with soundArray
		 // filled in onResume.
		 answerKeys.add((String) questionList.get(i).get("i"));
	    }
				if (courseType.equals("SkyWords"))
		{

			// An interstitial ad is requested only in SkyWords mode and only when the set is
			// eligible. onBackPressed later falls back to a plain call when adHelper is null.
			boolean mainType = ResourceNames.isEligibleForPrompt(setNo, getString(R.string.dev_mode), dalviVel);

			if (mainType)
			{
				AdRequest adRequest = new AdRequest.Builder().build();
				InterstitialAd.load(this, ResourceNames.getAdUnitId(this,getString(R.string.misc_id), courseType), adRequest, new ActivityBinder(this,11));
			}
		}

		Resources resources=getResources();
		DisplayMetrics dm=resources.getDisplayMetrics();
		int screenWidth=dm.widthPixels;
		int screenHeight=dm.heightPixels;

		// Example on a 1080 by 1920 screen: iconSize 135, barWidth 216, dropStartY 302, dropEndY
		// 1248 (65 percent of the height), wordHeight 384, dismissButtonSize 192.
		iconSize=screenWidth / 8;
		barWidth=(screenWidth) / 5;
		dropStartY=(screenWidth / 4)+32;
		dropEndY=(screenHeight*65)/100;
		wordHeight=screenHeight/5;
		dismissButtonSize=screenHeight/10;
		dialogIconSize=ResourceNames.getGridSpan(screenWidth, lgeLayout);
		// The width is divided by gameTotal, so gameTotal must be above zero. For example, 1080 /
		// 3 / 10 gives a margin of 36 pixels per answered question.
		margin=(screenWidth) / 3 /gameTotal;
		barHeight=iconSize-4;
		barMargin=ResourceNames.getDimensionForWidth(screenWidth);
		// The full score bar is one margin per question plus barMargin, for example 36 * 10 +
		// barMargin.
		scoreBarWidth=margin*gameTotal+barMargin;

		setContentView(R.layout.g_skywords);
		backButton= findViewById(R.id.iGoBack);
		soundButton= findViewById(R.id.iSounds);
		darkModeButton= findViewById(R.id.iDarkMode);
		textFormatButton= findViewById(R.id.iTextFormat);
		answersButton= findViewById(R.id.iAnswers);
		wordText=findViewById(R.id.tWord);
		int[] dropResources={
				R.id.iDropView1,
				R.id.iDropView2,
				R.id.iDropView3,
				R.id.iDropView4
		};
		for (int i = 0; i < dropView.length; i++) dropView[i] = findViewById(dropResources[i]);

				// The large layout enlarges the five toolbar icons to iconSize squares.
				if(lgeLayout)
		{
			backButton.requestLayout();
			backButton.getLayoutParams().height=iconSize;
			backButton.getLayoutParams().width=iconSize;
			soundButton.requestLayout();
			soundButton.getLayoutParams().height=iconSize;
			soundButton.getLayoutParams().width=iconSize;
			darkModeButton.requestLayout();
			darkModeButton.getLayoutParams().height=iconSize;
			darkModeButton.getLayoutParams().width=iconSize;
			textFormatButton.requestLayout();
			textFormatButton.getLayoutParams().height=iconSize;
			textFormatButton.getLayoutParams().width=iconSize;
			answersButton.requestLayout();
			answersButton.getLayoutParams().height=iconSize;
			answersButton.getLayoutParams().width=iconSize;
		}
				soundButton.setBackgroundResource(resources.getIdentifier(ResourceNames.getSquareImageName(soundsOff),"drawable",getPackageName()));
		darkModeButton.setImageResource(resources.getIdentifier(ResourceNames.getSunMoonName(darkMode),"drawable",getPackageName()));
		answersButton.setEnabled(false);
		if(usesPhonetics)
		{
			// ar and hi use the chs icon instead of an icon named after the app language.
			if(appLanguage.equals("ar")||appLanguage.equals( "hi"))
			{
				textFormatButton.setImageResource(resources.getIdentifier("mi_changelanguage_chs","drawable",getPackageName()));
			}
			else{
				textFormatButton.setImageResource(resources.getIdentifier("mi_changelanguage_"+appLanguage,"drawable",getPackageName()));
			}
			textFormatButton.setBackgroundResource(resources.getIdentifier(ResourceNames.getSquareImageName(romanOff),"drawable",getPackageName()));
		}
		else{textFormatButton.setEnabled(false);
			textFormatButton.setImageResource(resources.getIdentifier("mi_changelanguage_chs","drawable",getPackageName()));}

		wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(usesPhonetics, romanOff, lgeLayout));

				RelativeLayout scoreBar = findViewById(R.id.rScoreBar);
		correctText= scoreBar.findViewById(R.id.tScoreText);
		totalText= scoreBar.findViewById(R.id.tTotal);
		totalBackground= scoreBar.findViewById(R.id.tBkgd);
		// Four pixels wider than the background bar inside it.
		scoreBar.getLayoutParams().width=scoreBarWidth+4;
		scoreBar.getLayoutParams().height=iconSize;
		totalText.setHeight(barHeight);
		totalBackground.setHeight(barHeight);
		correctText.setVisibility(View.INVISIBLE);
		totalBackground.setWidth(scoreBarWidth);
		// Progress width grows with answered questions; with margin 36 and 3 answers the first
		// argument is 108.
		totalText.setWidth(ResourceNames.computeOffset(currentTotal*margin, scoreBarWidth, barMargin));

		rootLayout= findViewById(R.id.rLayout);
		backgroundImageView= findViewById(R.id.iBkgd);

		// Same colours as applyTheme; change both together.
		if(darkMode)
		{
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
			backgroundImageView.setBackgroundResource(R.drawable.a_bkgd_moon);
			wordText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
			wordText.setTextColor(getResources().getColor(R.color.grey_3));
		}
		else
		{
			getWindow().setNavigationBarColor(getResources().getColor(R.color.blue_x));
			getWindow().setStatusBarColor(getResources().getColor(R.color.blue_x));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
			backgroundImageView.setBackgroundResource(R.drawable.a_bkgd_sun);
			wordText.setBackgroundResource(R.drawable.a_rt_r8p8_w98);
			wordText.setTextColor(getResources().getColor(R.color.grey_60));
		}

		wordText.requestLayout();
		wordText.getLayoutParams().height=wordHeight;
		// Each tile is a square barWidth pixels on a side.
		for(int i=0;i<dropView.length;i++)
		{
			dropView[i].requestLayout();
			dropView[i].getLayoutParams().height=barWidth;
			dropView[i].getLayoutParams().width=barWidth;
		}

				// Fills the first round's tiles and word before any click listener is attached.
				setupChoices();
		backButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		darkModeButton.setOnClickListener(this);
		answersButton.setOnClickListener(this);
		textFormatButton.setOnClickListener(this);
		for(int i=0;i<dropView.length;i++)
		{
			dropView[i].setOnClickListener(this);
		}

		LayoutInflater inflater=getLayoutInflater();
		@SuppressLint("InflateParams") View alertDialogView=inflater.inflate(R.layout.d_inst_image_text, null);
		RelativeLayout relativeLayout=alertDialogView.findViewById(R.id.rLayoutI);
		ImageView dialogImageView=alertDialogView.findViewById(R.id.iInst);
		TextView instructions=alertDialogView.findViewById(R.id.tInst);
		ImageView dismissButton=alertDialogView.findViewById(R.id.bDismissI);

		// Image and text of the dialog are found by building resource names from the SW prefix and
		// the language codes.
		String resourceName= ResourceNames.getInstructionResName(SW, appLanguage);
		String stringName= ResourceNames.buildFlagName(SW, keyLang);

				if(darkMode)
		{
			relativeLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
			instructions.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
			instructions.setTextColor(getResources().getColor(R.color.grey_3));

		}
		if(lgeLayout)
		{
			// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text size is 24 dp.
			instructions.setTextSize(1,24);
		}

		dialogImageView.setBackgroundResource(resources.getIdentifier(resourceName,"drawable",getPackageName()));
		instructions.setText(getString(resources.getIdentifier(stringName,"string",getPackageName())));


		dismissButton.requestLayout();
		dismissButton.getLayoutParams().height=dismissButtonSize;
		dismissButton.getLayoutParams().width=dismissButtonSize;

		instructionDialog=new AlertDialog.Builder(this).create();
		instructionDialog.setCancelable(false);
		instructionDialog.setView(alertDialogView);
		instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		instructionDialog.getWindow().getAttributes().windowAnimations=R.style.dialog_animation;
		instructionDialog.show();

		dismissButton.setOnClickListener(new SkyWordsClickListener2(this,1));
	}


	/**
	 * Dispatches taps on the tiles and the toolbar. Each toggle flips its field, stores it with
	 * saveFlag, and updates its icon at once.
	 */
	@Override
	public void onClick(View view)
	{
		int viewID=view.getId();

				switch (viewID)
		{
			case R.id.iDropView1:
			case R.id.iDropView2:
			case R.id.iDropView3:
			case R.id.iDropView4:

				// With booleans, & gives the same result as && but evaluates both sides.
				if((!threadBusy)&gameSetUp)
				{
					int viewIndex = 0;
					// Maps the tapped tile's id to its 0 to 3 index for comparison with
					// correctAnswer.
					switch (viewID)
					{
						case R.id.iDropView1: viewIndex = 0; break;
						case R.id.iDropView2: viewIndex = 1; break;
						case R.id.iDropView3: viewIndex = 2; break;
						case R.id.iDropView4: viewIndex = 3; break;
					}

					selectAnswer(viewIndex);
				}
				break;

			case R.id.iSounds:
				// The new value is stored before the icon and the confirmation message change.
				soundsOff=!soundsOff;
				saveFlag(getString(R.string.sounds_off),soundsOff);
				soundButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff),"drawable",getPackageName()));
				showToast(buildMessage(getString(getResources().getIdentifier("is_gs_"+keyLang,"string",getPackageName())), soundsOff));
				break;

			case R.id.iDarkMode:
				darkMode=!darkMode;
				saveFlag(getString(R.string.dark_mode),darkMode);
				darkModeButton.setImageResource(getResources().getIdentifier(ResourceNames.getSunMoonName(darkMode),"drawable",getPackageName()));
				applyTheme();
				break;

			// Only phonetic languages toggle the romanised form, and the word text and its size
			// are redrawn immediately.
			case R.id.iTextFormat:
				if(usesPhonetics)
				{
					romanOff=!romanOff;
					saveFlag(getString(R.string.roman_off),romanOff);
					textFormatButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanOff),"drawable",getPackageName()));
					showToast(buildMessage(getString(getResources().getIdentifier("is_rom_"+keyLang,"string",getPackageName())), romanOff));
					wordText.setText(AlphabetRepository.displayWord(usesPhonetics, romanOff, wordLang, wordRoman));
					wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(usesPhonetics, romanOff, lgeLayout));
				}
				break;

			// playSound does not check soundsOff; only startTheDrops does.
			case R.id.iListen:

				playSound();

				break;

			case R.id.iGoBack:
				onBackPressed();
				break;

			default:
				break;
		}
	}


	/**
	 * After the last round this either shows an interstitial or posts SkyWordsRunnable code 4
	 * after delayTime. During a game it instead opens a back menu dialog.
	 */
	@Override
	public final void onBackPressed()
	{
		if(gameFinished)
		{
				if(ResourceNames.isEligibleForReview(setNo, getString(R.string.dev_mode), devMode, dalviVel)&&courseType.equals("SkyWords"))
			{
				// devMode is set to true before the ad is shown, so the next call to isEligibleForReview
				// gets a changed value.
				devMode=true;
				// A shorter wait, used once the end step is reached after the ad path.
				delayTime=300;

				if(adHelper!=null)
				{
					// What happens after the ad is left to the ad callbacks.
					adHelper.show(this);
				}

				else
				{
					// With no ad loaded this calls itself again; now devMode is true, and that is
					// the value isEligibleForReview receives on the second pass.
					onBackPressed();
				}
			}

			else{new Handler().postDelayed(new SkyWordsRunnable(this,4),delayTime);}
		}
		else
		{
			// Mid-game, back opens a non-cancellable menu; its menu button uses code 2 and its
			// dismiss button code 0.
			LayoutInflater inflater=getLayoutInflater();
			@SuppressLint("InflateParams") View alertDialogView=inflater.inflate(R.layout.d_back_menu, null);
			RelativeLayout relativeLayout=alertDialogView.findViewById(R.id.rLayoutB);
			ImageView menuButton=alertDialogView.findViewById(R.id.bMenu);
			ImageView dismissButton=alertDialogView.findViewById(R.id.bDismissB);

					if(darkMode)
			{
				relativeLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
			}

			menuButton.requestLayout();
			// Both dialog buttons are squares of dialogIconSize.
			menuButton.getLayoutParams().height=dialogIconSize;
			menuButton.getLayoutParams().width=dialogIconSize;
			dismissButton.requestLayout();
			dismissButton.getLayoutParams().height=dialogIconSize;
			dismissButton.getLayoutParams().width=dialogIconSize;

			backMenuDialog=new AlertDialog.Builder(this).create();
			backMenuDialog.setCancelable(false);
			backMenuDialog.setView(alertDialogView);
			backMenuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			backMenuDialog.getWindow().getAttributes().windowAnimations=R.style.dialog_animation;
			backMenuDialog.show();

			menuButton.setOnClickListener(new SkyWordsClickListener2(this,2));
			dismissButton.setOnClickListener(new SkyWordsClickListener2(this,0));
		}
	}

	/**
	 * Starts one round's fall, and must run after setupChoices for the same question because it
	 * reads correctAnswer and choiceOrder. The correct tile's duration is picked at random. Wrong
	 * tiles get one random duration on difficulty 0 and fixed durations otherwise.
	 */
	public static void startTheDrops(GSkyWordsV3b game)
	{
		game.dropAnimators=new ArrayList<>();
		ImageView[] dropView=game.dropView;
		dropView[game.correctAnswer].setVisibility(View.VISIBLE);
		// Slow durations in array 1 and fast ones in array 2, all in milliseconds.
		long[] delayArray1={4800,5500,6000,6500,7200};
		long[] delayArray2={1800,1400,1600,1200,2000};
		// The results index these five-entry arrays.
		int dropNumber1=ViewUtils.randomInt(5);
		int dropNumber2=ViewUtils.randomInt(5);
		ObjectAnimator dropAnimator1=ObjectAnimator.ofFloat(dropView[game.correctAnswer],"y", game.dropStartY,game.dropEndY);
		// Example: difficulty 2 with dropNumber1 3 gives 1200 ms, and any other difficulty with 3
		// gives 6500 ms.
		dropAnimator1.setDuration(game.difficulty==2?delayArray2[dropNumber1]:delayArray1[dropNumber1]);
		game.dropAnimators.add(dropAnimator1);

		ObjectAnimator dropAnimator2,dropAnimator3,dropAnimator4;

				// Difficulty 0 drops one wrong picture, the tile in choiceOrder entry 0.
				if(game.difficulty==0)
		{
			dropView[Integer.parseInt(game.choiceOrder.get(0))].setVisibility(View.VISIBLE);
			dropAnimator2=ObjectAnimator.ofFloat(dropView[Integer.parseInt(game.choiceOrder.get(0))],"y", game.dropStartY,game.dropEndY);
			dropAnimator2.setDuration(delayArray1[dropNumber2]);
			game.dropAnimators.add(dropAnimator2);
		}
		else if(game.difficulty==1)
		{
			// Difficulty 1 drops all three wrong tiles with fixed slow durations of 4800, 6000 and
			// 7200 ms.
			dropView[Integer.parseInt(game.choiceOrder.get(0))].setVisibility(View.VISIBLE);
			dropView[Integer.parseInt(game.choiceOrder.get(1))].setVisibility(View.VISIBLE);
			dropView[Integer.parseInt(game.choiceOrder.get(2))].setVisibility(View.VISIBLE);
			dropAnimator2=ObjectAnimator.ofFloat(dropView[Integer.parseInt(game.choiceOrder.get(0))],"y", game.dropStartY,game.dropEndY);
			dropAnimator2.setDuration(delayArray1[0]);
			dropAnimator3=ObjectAnimator.ofFloat(dropView[Integer.parseInt(game.choiceOrder.get(1))],"y", game.dropStartY,game.dropEndY);
			dropAnimator3.setDuration(delayArray1[2]);
			dropAnimator4=ObjectAnimator.ofFloat(dropView[Integer.parseInt(game.choiceOrder.get(2))],"y", game.dropStartY,game.dropEndY);
			dropAnimator4.setDuration(delayArray1[4]);
			game.dropAnimators.add(dropAnimator2);
			game.dropAnimators.add(dropAnimator3);
			game.dropAnimators.add(dropAnimator4);
		}
		else
		{
			// Any other difficulty uses the fast fixed durations of 1800, 1600 and 2000 ms.
			dropView[Integer.parseInt(game.choiceOrder.get(0))].setVisibility(View.VISIBLE);
			dropView[Integer.parseInt(game.choiceOrder.get(1))].setVisibility(View.VISIBLE);
			dropView[Integer.parseInt(game.choiceOrder.get(2))].setVisibility(View.VISIBLE);
			dropAnimator2=ObjectAnimator.ofFloat(dropView[Integer.parseInt(game.choiceOrder.get(0))],"y", game.dropStartY,game.dropEndY);
			dropAnimator2.setDuration(delayArray2[0]);
			dropAnimator3=ObjectAnimator.ofFloat(dropView[Integer.parseInt(game.choiceOrder.get(1))],"y", game.dropStartY,game.dropEndY);
			dropAnimator3.setDuration(delayArray2[2]);
			dropAnimator4=ObjectAnimator.ofFloat(dropView[Integer.parseInt(game.choiceOrder.get(2))],"y", game.dropStartY,game.dropEndY);
			dropAnimator4.setDuration(delayArray2[4]);
			game.dropAnimators.add(dropAnimator2);
			game.dropAnimators.add(dropAnimator3);
			game.dropAnimators.add(dropAnimator4);
		}

		// All tiles start together, so the different durations set how fast each one falls.
		for(ObjectAnimator anim:game.dropAnimators)
		{
			anim.start();
		}
		// Taps count again from here, which ends the lock that selectAnswer set.
		game.threadBusy =false;

		if(!game.soundsOff)
		{
			game.playSound();
		}
	}

	/**
	 * Lets helper classes run the default Activity back action, which finishes the activity
	 * without going through the overridden onBackPressed.
	 */
	public static void superBackPressed(GSkyWordsV3b game)
	{
		game.superOnBackPressed();
	}

	/**
	 * Sets a view to a fixed size in pixels; note that height comes before width.
	 */
	public static void setViewSize(ImageView view, int height, int width)
	{
		view.requestLayout();
		view.getLayoutParams().height=height;
		view.getLayoutParams().width=width;
	}

	/**
	 * Creates the SoundPool and queues the feedback sounds and one sound per question. A new pool
	 * is made on every resume because onPause releases the old one.
	 */
	@Override
	public final void onResume()
	{
		super.onResume();

		soundPool=
				SoundPoolFactory.create(ViewUtils.audioAttributes(1,1),1);

		// Load completion is reported to SoundLoadCallback with code 18.
		soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this,18));

				correctSound=soundPool.load(this,R.raw.a_correct,1);
		sound1=soundPool.load(this,R.raw.a_wrong,1);

				// One slot per questionList entry, so a word that appears twice is loaded twice.
				soundArray=new int[questionList.size()];
		for(int i=0;i<questionList.size();i++)
		{
			// getIdentifier returns 0 when no raw resource has that name, and such slots keep
			// their 0.
			if(questionList.size()>0&&(getResources().getIdentifier(questionList.get(i).get("a"),"raw",getPackageName())!=0))
			{
				soundArray[i]=soundPool.load(this,getResources().getIdentifier(questionList.get(i).get("a"),"raw",getPackageName()),1);
			}
		}
	}

	/**
	 * Releases the pool and nulls the field, so sound calls made while paused do nothing.
	 */
	@Override
	public final void onPause()
	{
		if(soundPool!=null)
		{
			soundPool.release();
			soundPool=null;
		}

		super.onPause();
	}

	/**
	 * Dismisses any showing dialog first, since a dialog still open when its activity is destroyed
	 * leaks its window.
	 */
	@Override
	public final void onDestroy()
	{
			if (instructionDialog!=null&& instructionDialog.isShowing()) { instructionDialog.dismiss(); }
		if (toastDialog!=null&& toastDialog.isShowing()) { toastDialog.dismiss(); }
		if (backMenuDialog!=null&& backMenuDialog.isShowing()) { backMenuDialog.dismiss(); }

		super.onDestroy();
	}

	/**
	 * Re-fetches the same preference file and hands the write to SoundPoolFactory.putBoolean.
	 */
	public final void saveFlag(String flag,boolean value)
	{
		prefs=getSharedPreferences("prefs_string", MODE_PRIVATE);
		SoundPoolFactory.putBoolean(prefs,flag,value); }

	/**
	 * Shows the message in a non-cancellable borderless dialog. toastDialog keeps only the latest
	 * one, which is the one onDestroy dismisses.
	 */
	public final void showToast(String string)
	{
		LayoutInflater inflater=getLayoutInflater();
		@SuppressLint("InflateParams") View alertDialogView=inflater.inflate(R.layout.d_toast, null);
		TextView toastText=alertDialogView.findViewById(R.id.toast_text);
		toastText.setText(string);
		toastDialog=new AlertDialog.Builder(this).create();
		toastDialog.setCancelable(false);
		toastDialog.setView(alertDialogView);
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// SkyWordsRunnable code 3 runs one second after the dialog is shown.
		ViewUtils.showDialog(toastDialog).postDelayed(new SkyWordsRunnable(this,3),1000);
	}

	/**
	 * Prepares the question at questionCounter: it picks the word, places the correct picture on a
	 * random tile, and puts wrong pictures from the rest of the set on the others. Tags record
	 * each tile's image name for the answer log.
	 */
	public final void setupChoices()
	{
		HashMap<String,String> map=questionList.get(questionCounter);
		String questionWord=map.get("b");
		wordKey=map.get("i");
		wordLang=map.get("b");
		String wordASCII=map.get("u");
		wordRoman=AlphabetRepository.phonetic(usesPhonetics, map);
		// The logged question text is built from the native word, its ASCII form and its romanised
		// form, depending on the phonetics and roman settings.
		questionText=AlphabetRepository.answerText(usesPhonetics, romanOff, wordLang, wordASCII, wordRoman);

		correctImage=map.get(imageKey);
		String correctWord=map.get("en");

		// every other image of the set is a possible wrong answer
		ArrayList<String> choiceList=new ArrayList<>();
		// Uses gameList, not questionList, so doubled entries do not make a wrong picture more
		// likely.
		for(int i=0;i<gameList.size();i++)
		{
			choiceList.add(gameList.get(i).get(imageKey));
		}
		// Removes only the first copy of the correct image. Difficulty 0 needs one other picture,
		// and the other levels need three.
		choiceList.remove(correctImage);

		Collections.shuffle(choiceList);

		// Its result indexes the four tiles.
		correctAnswer=ViewUtils.randomInt(4);
		if(difficulty==0)
		{
			choiceOrder=new ArrayList<>(Arrays.asList("0", "1", "2", "3"));

			// Passing a String calls remove(Object), so this removes the value and not an index.
			// Example: correctAnswer 2 leaves "0", "1", "3", which the shuffle might turn into
			// "3", "0", "1".
			choiceOrder.remove(String.valueOf(correctAnswer));
			Collections.shuffle(choiceOrder);
			dropView[correctAnswer].setBackgroundResource(getResources().getIdentifier(correctImage,"drawable",getPackageName()));
			dropView[Integer.parseInt(choiceOrder.get(0))].setBackgroundResource(getResources().getIdentifier(choiceList.get(0),"drawable",getPackageName()));
			dropView[correctAnswer].setTag(correctImage);
			dropView[Integer.parseInt(choiceOrder.get(0))].setTag(choiceList.get(0));
		}
		else
		{
			choiceOrder=new ArrayList<>(Arrays.asList("0", "1", "2", "3"));

			choiceOrder.remove(String.valueOf(correctAnswer));
			Collections.shuffle(choiceOrder);
			// Indices 1 and 2 of choiceList, so choiceList needs at least three entries here.
			String wrong1=choiceList.get(1);
			String wrong2=choiceList.get(2);
			dropView[correctAnswer].setBackgroundResource(getResources().getIdentifier(correctImage,"drawable",getPackageName()));
			dropView[Integer.parseInt(choiceOrder.get(0))].setBackgroundResource(getResources().getIdentifier(choiceList.get(0),"drawable",getPackageName()));
			dropView[Integer.parseInt(choiceOrder.get(1))].setBackgroundResource(getResources().getIdentifier(wrong1,"drawable",getPackageName()));
			dropView[Integer.parseInt(choiceOrder.get(2))].setBackgroundResource(getResources().getIdentifier(wrong2,"drawable",getPackageName()));
			dropView[correctAnswer].setTag(correctImage);
			dropView[Integer.parseInt(choiceOrder.get(0))].setTag(choiceList.get(0));
			dropView[Integer.parseInt(choiceOrder.get(1))].setTag(wrong1);
			dropView[Integer.parseInt(choiceOrder.get(2))].setTag(wrong2);
		}

		// Shows the native, romanised or combined form according to the current settings.
		wordText.setText(AlphabetRepository.displayWord(usesPhonetics, romanOff, wordLang, wordRoman));
	}

	/**
	 * Plays the current word's sound once the sounds are loaded and the pool exists. A 0 slot
	 * means the word had no audio, and a long Toast with the contact_dev text is shown instead.
	 */
	public final void playSound()
	{
		if(soundsLoaded&&(soundPool!=null))
		{
			// indexOf returns the first match, so a repeated word uses its first loaded sound.
			int index=answerKeys.indexOf(wordKey);
			int wordSound=soundArray[index];
			if(wordSound==0)
			{
				Toast.makeText(getApplicationContext(),getString(R.string.contact_dev),Toast.LENGTH_LONG).show();
			}
			else            {
				soundPool.play(wordSound,1,1,0,0,1);
			}
		}
	}

	/**
	 * Returns the label, a colon and a space, then the on or off text that ResourceNames names for
	 * keyLang and the flag.
	 */
	public final String buildMessage(String nextToGetFlag, boolean getsFlag)
	{
		String sp1=nextToGetFlag+": ";

				String sp2=getString(getResources().getIdentifier(ResourceNames.getToggleStateName(keyLang, getsFlag), "string", getPackageName()));

				return sp1+sp2;
	}

	/**
	 * Scores one tap: it marks the tile, logs the question, the correct image and the chosen
	 * image, and freezes the falling tiles. It plays feedback and moves the progress bar, then
	 * either schedules the next round or ends the game.
	 */
	public final void selectAnswer(int chosenAnswer)
	{
		// Blocks further taps until startTheDrops runs for the next round.
		threadBusy =true;
		answerCorrect=false;

				if(correctAnswer==chosenAnswer)
		{
			answerCorrect=true;
			dropView[chosenAnswer].setBackgroundResource(R.drawable.a_quiz_correct_sw);
			score++;
		}
		else
		{
			dropView[chosenAnswer].setBackgroundResource(R.drawable.a_quiz_wrong_sw);
		}

		allQuestions = TextBuilder.join(new StringBuilder().append(allQuestions), questionText, "xz");

		allCorrects=TextBuilder.join(new StringBuilder().append(allCorrects), correctImage, "xz");
		// Logs the chosen tile's tag, or the correct image when the tag is null.
		allAnswers=dropView[chosenAnswer].getTag()!=null?allAnswers+dropView[chosenAnswer].getTag().toString()+"xz":allAnswers+correctImage+"xz";

		// Pausing keeps the tiles where they are while the feedback image shows.
		for(ObjectAnimator anim:dropAnimators)
		{
			anim.pause();
		}

		if((!soundsOff)&&(soundsLoaded))
		{
			if(soundPool != null)
			{
				if(answerCorrect)
				{
					if(correctSound!=0)
					{
						soundPool.play(correctSound,1,1,0,0,1);
					}
				}
				else
				{
					if(sound1!=0)
					{
						soundPool.play(sound1,1,1,0,0,1);
					}
				}
			}
		}

		// currentTotal counts answers across calls, while questionCounter indexes this game's
		// list.
		currentTotal++;

		questionCounter++;
		totalBackground.setWidth(scoreBarWidth);
		totalText.setWidth(ResourceNames.computeOffset(currentTotal*margin, scoreBarWidth, barMargin));

		// More rounds remain, so SkyWordsRunnable code 2 runs after delayTime, which is 1200 ms by
		// default.
		if(questionCounter<numberOfQuestions)
		{
			new Handler().postDelayed(new SkyWordsRunnable(this,2),delayTime);
		}
		else
		{
			// Ends the game: it disables the toolbar and calls onBackPressed, which now takes the
			// gameFinished branch.
			gameFinished=true;
			answersButton.setEnabled(false);
			darkModeButton.setEnabled(false);
			backButton.setEnabled(false);
			soundButton.setEnabled(false);
			textFormatButton.setEnabled(false);
			onBackPressed();
		}
	}

	/**
	 * Applies the dark or light colours to the bars, background and word box; it is called after
	 * the dark mode toggle.
	 */
	public final void applyTheme() {
		if (darkMode) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
			backgroundImageView.setBackgroundResource(R.drawable.a_bkgd_moon);
			wordText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
			wordText.setTextColor(getResources().getColor(R.color.grey_3));
		} else {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.blue_x));
			getWindow().setStatusBarColor(getResources().getColor(R.color.blue_x));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
			backgroundImageView.setBackgroundResource(R.drawable.a_bkgd_sun);
			wordText.setBackgroundResource(R.drawable.a_rt_r8p8_w98);
			wordText.setTextColor(getResources().getColor(R.color.grey_60));
		}
	}

	/**
	 * Wraps Activity.onBackPressed so that the static superBackPressed can reach it.
	 */
	private void superOnBackPressed()
	{
		super.onBackPressed();
	}


			}
