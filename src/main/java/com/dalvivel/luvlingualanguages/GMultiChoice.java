/*
 * Runs a multiple-choice vocabulary quiz screen. onCreate reads saved toggles and the launching
 * extras, builds questionList and a shuffled choiceList, sizes the layout and loads the first
 * question. loadQuestion takes choiceList[questionIndex] as the right answer, draws three
 * distractors and puts the right one on a random button. onAnswerSelected scores the tap, appends
 * xz-terminated records to allAnswers, allCorrects and allQuestions, advances questionIndex and
 * either shows a feedback dialog or posts a delayed task. advanceQuestion then loads the next
 * question, moves wordType 1 and 3 runs into a second stage, or marks the run finished and goes
 * back. Sound ids live in a SoundPool that exists only between onResume and onPause, and many
 * later steps run through MultiChoiceTask and GMultiChoiceClickListener objects that are given
 * this activity and a case number.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.quiz.ActivityBinder;
import app.quiz.AlphabetRepository;
import app.quiz.GMultiChoiceClickListener;
import app.quiz.MultiChoiceTask;
import app.quiz.SoundLoadCallback;
import app.quiz.ViewUtils;

import com.google.android.gms.ads.AdRequest;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import text.TextBuilder;


import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * An Activity that also handles clicks for every toggle and answer button; its state is kept in
 * public fields, and the static advanceQuestion and callSuperOnBackPressed take the activity as an
 * argument.
 */
public class GMultiChoice extends Activity implements View.OnClickListener {
	/**
	 * Selects the quiz variant: 1 and 3 run in two stages and hide the picture, while 0 and 2 can
	 * show a picture; outside ChooseImage, 2 asks eight questions and 3 asks every item of
	 * choiceList.
	 */
	public int wordType;
	public TextView  wordLabel;
	/**
	 * Number of answers the progress bar is divided into; onCreate divides by it to get unitWidth,
	 * so it must be positive before the layout code runs.
	 */
	public int grandTotal=0;
	/**
	 * Answers counted so far, carried in from the extras and incremented once per answer; it sets
	 * the filled width of the bar, so a continued run starts partly filled.
	 */
	public int currentTotal=0;
	/**
	 * 0, 1 or 2, read from separate preferences for Course and for the other course types; for
	 * wordType 1 and 3 it gives two, three or four answer buttons.
	 */
	public int difficulty;

	public int bottomMargin;
	/**
	 * Wait before the post-answer task or the final exit task runs; lowered to 300 ms once the
	 * end-of-run ad step is taken in onBackPressed.
	 */
	public long delayMs=1200L;

	public int setNo;
	/**
	 * Items of the loaded set or level after localization; each is a HashMap read through short
	 * keys such as b, u, r, p, i, a and s.
	 */
	public ArrayList questionList;
	/**
	 * Order in which questions are asked; questionIndex indexes into it, and outside ChooseImage
	 * it also supplies the distractors.
	 */
	public ArrayList choiceList;
	/**
	 * How many questions a stage asks and how many sound slots onResume fills; only the first
	 * choiceCount entries of choiceList are asked.
	 */
	public int choiceCount=4;
	public int score;
	public TextView  scoreText;
	/**
	 * Position in choiceList of the current question; onAnswerSelected increments it before the
	 * next question is loaded, and advanceQuestion resets it to 0 when a two-stage run moves to
	 * stage 1.
	 */
	public int questionIndex;
	public String fileName;
	public String setName;
	public int levelNo;
	public RelativeLayout rootLayout;
	public TextView  topLabel;
	public ImageView  picView;
	public ImageView listenIcon;

	public String imageId;
	
	public int iconSize;

	public SharedPreferences prefs;
	public ImageView  goBackIcon;
	public ImageView  soundIcon;
	public ImageView  textFormatIcon;
	public ImageView  answersIcon;

	public boolean soundsOff;
	public boolean answersHidden;
	/**
	 * When on, drops the phonetic second line in the places that check it.
	 */
	public boolean romanHidden;
	public boolean darkMode;
	public boolean dalvivelFlag;
	public boolean largeText;

	/**
	 * Language code used for localized strings and as the suffix of resource names; defaults to
	 * en.
	 */
	public String keyLanguage;
	public String appLanguage;
	public boolean usesPhonetics;
	public String devModeText = "";
	public boolean devModeUnlocked;

	public ArrayList idList;

	/**
	 * Interstitial that onBackPressed shows at the end of a run when it is not null; when null,
	 * the exit goes ahead without it.
	 */
	public InterstitialAd adHelper;
	/**
	 * The four dialogs are kept in fields so onDestroy can dismiss any that are still showing.
	 */
	public AlertDialog answerDialog;
	/**
	 * A tenth of the screen height, used for dialog dismiss buttons and as the default
	 * answer-button height.
	 */
	public int dismissSize;
	public AlertDialog instructionDialog;
	public AlertDialog toastDialog;
	public AlertDialog menuDialog;

	public String courseType;
	public String correctImageName = "";

	public String phoneticText = "";
	public String correctAnswerText = "";
	public String usageText ;

	/**
	 * Item of the current question; optionA to optionC are the distractors loadQuestion draws from
	 * the other items.
	 */
	public  HashMap  correctOption ;
	public  HashMap  optionA ;
	public  HashMap  optionB ;
	public  HashMap  optionC ;

	/**
	 * Text each button position would carry, ending in the xz separator, so onAnswerSelected can
	 * append the chosen one to allAnswers unchanged.
	 */
	public  String choiceAText ;
	public  String choiceBText ;
	public  String choiceCText ;
	public  String choiceDText ;

	public TextView  totalLabel;
	public TextView  barBackground;

	/**
	 * One-based button holding the right answer, in 1..2, 1..3 or 1..4 depending on how many
	 * buttons the mode uses; onAnswerSelected compares the tapped button's number with it.
	 */
	public int correctIndex;
	public boolean answeredCorrectly;

	public String feedbackImageName;

	/**
	 * Running logs of the run, one record per answer, each ending in xz; they arrive through the
	 * extras and onAnswerSelected grows them.
	 */
	public String allAnswers;
	public String allCorrects;
	public String allQuestions;

	public SoundPool soundPool;
	public int correctSoundId;
	public int wrongSoundId;
	/**
	 * SoundPool ids for the first choiceCount entries of choiceList, at the same index as
	 * questionIndex; 0 means no raw resource matched the item's a key.
	 */
	public int[] soundIds;
	public boolean soundReady;

	public int buttonSide ;
	/**
	 * Progress-bar pixels per answer.
	 */
	public int unitWidth;

	public int barHeight ;
	public int barPadding ;
	public int barWidth ;

	public int wordHeight;
	public int imageHeight;
	public int largeMargin;
	public int smallMargin;

	public Button buttonA;
	public Button buttonB;
	public Button buttonC;
	public Button buttonD;

	/**
	 * True while the instruction dialog is up; loadQuestion schedules no automatic audio then.
	 */
	public boolean loading;
	/**
	 * Set by advanceQuestion after the last question; switches onBackPressed from the menu dialog
	 * to the exit path.
	 */
	public boolean finished;
	/**
	 * 0 for the first pass; wordType 1 and 3 runs move to 1 for a second pass in which the word
	 * label shows the answer word and, outside ChooseImage, the buttons show usage text.
	 */
	public int stage;

	@Override
	public final void onCreate(Bundle bundle) {
		BaseBundle data;
		super.onCreate(bundle);
		// Constant 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
		requestWindowFeature(1);
		appLanguage = getString(R.string.app_language);
		usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
		prefs = getSharedPreferences("prefs_string", 0);
		answersHidden = prefs.getBoolean(getString(R.string.answers_off), false);
		largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// Sounds default to off when the preference has never been written.
		soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
		keyLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
		romanHidden = prefs.getBoolean(getString(R.string.roman_off), false);
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
		dalvivelFlag = prefs.getBoolean("DALVIVEL", false);
		courseType = prefs.getString(getString(R.string.key_ct), "ChooseImage");
		if (this.courseType.equals("Course")) {
			this.difficulty = prefs.getInt("DIFFICULTY_COURSE", 0);
		} else {
			this.difficulty = prefs.getInt("DIFFICULTY_CHOOSEIMAGE", 0);
		}
		// Stays true until the instruction dialog is skipped or closed, so the first loadQuestion
		// call below schedules no audio.
		loading = true;
		data = getIntent().getExtras();
		// Without extras the run starts from the first course set with empty logs and a progress
		// total taken from getMarginForCourse.
		if (data != null) {
			allAnswers = data.getString(getString(R.string.all_answers), "");
			allCorrects = data.getString(getString(R.string.all_corrects),"");
			allQuestions = data.getString(getString(R.string.all_questions), "");
			currentTotal = data.getInt(getString(R.string.current_total), 0);
			fileName = data.getString(getString(R.string.filename), "course_1");
			grandTotal = data.getInt(getString(R.string.grand_total), 0);
			levelNo = data.getInt(getString(R.string.levelno), 1);
			score = data.getInt(getString(R.string.score), 0);
			setName = data.getString(getString(R.string.setname), "ani1");
			wordType = data.getInt(getString(R.string.wordtype), 0);
			setNo = data.getInt(getString(R.string.set_no), 0);
		}
		else {
			allAnswers = "";
			allCorrects = "";
			allQuestions = "";
			currentTotal = 0;
			fileName = "course_1";
			grandTotal = ResourceNames.getMarginForCourse(wordType, difficulty, 0, "MC");
			levelNo = 1;
			setName = "ani1";
			wordType = 0;
		}
		// Chooses the item source: wordType 1 and the default load one named set, while 2 and 3
		// load a whole level with different second arguments; 1 starts with two choices and 2 with
		// eight.
		if (wordType == 1) {
			choiceCount = 2;
			questionList  = AlphabetRepository.loadSet(this,"z_course_v2", setName);
		}else if (wordType == 3) {
			questionList  = AlphabetRepository.loadLevel(levelNo,1,this,"z_course_v2");
		}else if (wordType == 2) {
			choiceCount = 8;
			questionList  = AlphabetRepository.loadLevel(levelNo,0,this,"z_course_v2");
		}else {
			questionList  = AlphabetRepository.loadSet(this,"z_course_v2", setName);
		}
		questionList = AlphabetRepository.localize(this,questionList, keyLanguage, usesPhonetics);
		// choiceList starts as a copy, so shuffling it leaves questionList in load order.
		choiceList = new ArrayList (questionList);

		// wordType 3 asks every item; ChooseImage sets the count to 10 for wordType 0 and 16 for
		// the others, so a ChooseImage wordType 2 run asks 16 questions, not 8.
		if (wordType == 3) {
			choiceCount = choiceList.size();
		} else if (courseType.equals("ChooseImage")) {
			if(wordType == 0){
				choiceCount = 10;
			}
			else {
				choiceCount = 16;
			}
		}
		// Pads the list to twice the set plus its first two items: with 4 items, choiceList holds
		// 4 + 4 + 2 = 10 entries, one for each of the 10 questions.
		if(courseType.equals("ChooseImage") && wordType == 0) {
			for(int i=0;i < questionList.size();i++){
				HashMap afMap = (HashMap) questionList.get(i);
				choiceList.add(afMap);
			}

			for(int i=0;i < 2 ;i++){
				HashMap afMap = (HashMap) questionList.get(i);
				choiceList.add(afMap);
			}
		}
		// The shuffle runs before the wordType 1 extras are appended, so those extras stay at the
		// end; with choiceCount 2 they are only used as distractors.
		Collections.shuffle(choiceList);

		if(wordType == 1) {
			// Adds the level's items whose s differs from setName, giving wordType 1 enough
			// distractors for the three that loadQuestion reads.
			ArrayList choiceList2  = AlphabetRepository.loadLevel(levelNo, 1, this, "z_course_v2");
			choiceList2 = AlphabetRepository.localize(this,choiceList2, keyLanguage, usesPhonetics);
			for (int i=0;i < choiceList2.size();i++){
				HashMap afMap = (HashMap) choiceList2.get(i);
				String s = (String) afMap.get("s");
				if(!s.equals(setName)) {
					choiceList.add(afMap);
				}
			}
		}

		//create id list
		idList = new ArrayList();
		for(int i=0; i<choiceList.size();i++) {
			HashMap afMap = (HashMap) choiceList.get(i);
			String s = (String) afMap.get("i");
			idList.add(s);
		}

		// The interstitial is requested only for ChooseImage runs that isEligibleForPrompt
		// accepts; ActivityBinder case 7 is the load callback.
		if (courseType.equals("ChooseImage")&& ResourceNames.isEligibleForPrompt(setNo, getString(R.string.dev_mode), dalvivelFlag)) {
			AdRequest.Builder arBuilder = new AdRequest.Builder();
			AdRequest ad = arBuilder.build();
			String adId = ResourceNames.getAdUnitId(this, getString(R.string.misc_id), courseType);
			InterstitialAd.load(this, adId, ad, new ActivityBinder(this, 7));
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int h = dm.heightPixels;
		int w = dm.widthPixels;

		// Sizes are fractions of the screen. With 1080 x 2000 pixels: buttonSide 135, wordHeight
		// 500, imageHeight 400, largeMargin 240, dismissSize 200, smallMargin 80.
		buttonSide =  w / 8;
		iconSize = ResourceNames.getGridSpan(w,largeText);
		wordHeight = h /4;
		imageHeight = h /5;
		largeMargin = h *12/100;
		dismissSize = h /10;
		smallMargin = h *4/100;

		// Each answer gets an equal share of a third of the width: 1080 pixels wide with
		// grandTotal 10 gives unitWidth 36 and barWidth 360 plus barPadding.
		unitWidth = w/3/grandTotal;
		barHeight =  buttonSide - 4;
		barPadding = ResourceNames.getDimensionForWidth(w);
		barWidth = unitWidth * grandTotal + barPadding;

		// setContentView must come before the findViewById calls below.
		setContentView(R.layout.g_multichoice);
		rootLayout	= (RelativeLayout) findViewById(R.id.rLayout);
		goBackIcon		= (ImageView) findViewById(R.id.iGoBack);
		soundIcon	= (ImageView) findViewById(R.id.iSounds);
		textFormatIcon	= (ImageView) findViewById(R.id.iTextFormat);
		answersIcon		= (ImageView) findViewById(R.id.iAnswers);
		topLabel	= (TextView ) findViewById(R.id.tTop);
		picView = (ImageView) findViewById(R.id.iPic);
		wordLabel		= (TextView ) findViewById(R.id.tWord);

		listenIcon	= (ImageView) findViewById(R.id.bListen);
		buttonA	= (Button) findViewById(R.id.buttonA);
		buttonB	= (Button) findViewById(R.id.buttonB);
		buttonC	= (Button) findViewById(R.id.buttonC);
		buttonD	= (Button) findViewById(R.id.buttonD);


		if(darkMode){
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor   (getResources().getColor(R.color.grey_75));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
			wordLabel.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
			wordLabel.setTextColor(getResources().getColor(R.color.grey_3));
		}
		else{
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor   (getResources().getColor(R.color.grey_20));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
			wordLabel.setBackgroundResource(R.drawable.a_text_wb);
			wordLabel.setTextColor(getResources().getColor(R.color.grey_60));
		}

		if(largeText){
			setImageSize(goBackIcon,buttonSide,buttonSide);
			setImageSize(soundIcon,buttonSide,buttonSide);
			setImageSize(textFormatIcon,buttonSide,buttonSide);
			setImageSize(answersIcon,buttonSide,buttonSide);
		}
		// Each toggle icon gets a square background picked from its current on or off state.
		soundIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
		answersIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable", getPackageName()));
		// The text-format toggle is only usable when the language has phonetics; it is greyed and
		// disabled for wordType 1 and 3 and for difficulty 2.
		if(usesPhonetics == true) {
			if(appLanguage.equals("ar") || appLanguage.equals("hi")) {
				textFormatIcon.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
			}
			else {
				textFormatIcon.setImageResource(getResources().getIdentifier("mi_changelanguage_"+appLanguage, "drawable", getPackageName()));
			}

			textFormatIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanHidden), "drawable", getPackageName()));
			if(wordType == 1 || wordType == 3 || difficulty == 2) {
				textFormatIcon.setBackgroundResource(R.drawable.a_square_g);
				textFormatIcon.setEnabled((false));
			}
		}else {
			textFormatIcon.setEnabled(false);
			textFormatIcon.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
		}

		updateButtonTextSize();

		RelativeLayout scoreLayout = (RelativeLayout) findViewById(R.id.rScoreBar);
		scoreText = (TextView ) scoreLayout.findViewById(R.id.tScoreText);
		totalLabel = (TextView ) scoreLayout.findViewById(R.id.tTotal);
		barBackground =(TextView ) scoreLayout.findViewById(R.id.tBkgd);
		// The background spans barWidth, and totalLabel's width shows progress from currentTotal.
		scoreLayout.getLayoutParams().width = barWidth + 4;
		scoreLayout.getLayoutParams().height =  buttonSide;
		totalLabel.setHeight(barHeight);
		barBackground.setHeight(barHeight);
		scoreText.setVisibility(View.INVISIBLE);
		barBackground.setWidth(barWidth);
		totalLabel.setWidth(ResourceNames.computeOffset(unitWidth*currentTotal, barWidth, barPadding));

		wordLabel.requestLayout();
		wordLabel.getLayoutParams().height = wordHeight;
		setImageSize(listenIcon,largeMargin,largeMargin);

		// All four answer buttons start at dismissSize height; the mode branches below enlarge or
		// hide some of them.
		buttonA.requestLayout();
		buttonA.getLayoutParams().height = dismissSize;
		buttonB.requestLayout();
		buttonB.getLayoutParams().height = dismissSize;
		buttonC.requestLayout();
		buttonC.getLayoutParams().height = dismissSize;
		buttonD.requestLayout();
		buttonD.getLayoutParams().height = dismissSize;
		buttonA.setGravity(Gravity.CENTER);
		buttonB.setGravity(Gravity.CENTER);
		buttonC.setGravity(Gravity.CENTER);
		buttonD.setGravity(Gravity.CENTER);

		// wordType 1 and 3: difficulty 0 keeps two tall buttons, 1 hides D to leave three, and 2
		// keeps four and shortens the word label.
		if(wordType == 1 || wordType == 3) {
			picView.setVisibility(View.INVISIBLE);
			if(difficulty == 0) {
				topLabel.requestLayout();
				topLabel.getLayoutParams().height = smallMargin;
				buttonA.requestLayout();
				buttonA.getLayoutParams().height = largeMargin;
				buttonB.requestLayout();
				buttonB.getLayoutParams().height = largeMargin;
				buttonC.setVisibility(View.INVISIBLE);
				buttonD.setVisibility(View.INVISIBLE);
			}
			else if(difficulty == 1) {
				topLabel.requestLayout();
				topLabel.getLayoutParams().height = smallMargin;
				buttonD.setVisibility(View.INVISIBLE);
			}
			else {
				wordLabel.requestLayout();
				wordLabel.getLayoutParams().height = imageHeight;
			}
		}else if(wordType == 0 || wordType == 2) {
			wordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(usesPhonetics,romanHidden, largeText));
			if(difficulty == 1 || courseType.equals("ChooseImage")) {
				setImageSize(picView, wordHeight, wordHeight);
				buttonA.requestLayout();
				buttonA.getLayoutParams().height = largeMargin;
				buttonB.requestLayout();
				buttonB.getLayoutParams().height = largeMargin;
				buttonC.requestLayout();
				buttonC.getLayoutParams().height = largeMargin;
				wordLabel.setVisibility(View.INVISIBLE);
				buttonD.setVisibility(View.INVISIBLE);
			}else if(difficulty == 2) {
				wordLabel.requestLayout();
				wordLabel.getLayoutParams().height = imageHeight;
				picView.setVisibility(View.INVISIBLE);
			}
		}

		// The first question loads while loading is still true; the listeners are attached
		// afterwards.
		loadQuestion();
		goBackIcon.setOnClickListener(this);
		soundIcon.setOnClickListener(this);
		answersIcon.setOnClickListener(this);
		textFormatIcon.setOnClickListener(this);
		listenIcon.setOnClickListener(this);

		buttonA.setOnClickListener(this);
		buttonB.setOnClickListener(this);
		buttonC.setOnClickListener(this);
		buttonD.setOnClickListener(this);
		// Instructions show on the first three visits. The count is written before the dialog
		// opens, so a visit cut short still counts.
		prefs = getSharedPreferences("prefs_string", 0);
		String instructionKey = ResourceNames.getInstCtKey("MC");
		int displayCount = prefs.getInt(instructionKey, 0);
		if (displayCount < 3) {
			String code = this.appLanguage;
			String picId = ResourceNames.getInstructionResName("MC", code);
			String instructionText = ResourceNames.buildFlagName("MC", this.keyLanguage);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(instructionKey, displayCount + 1);
			editor.commit();
			View view = getLayoutInflater().inflate(R.layout.d_inst_image_text, null);
			RelativeLayout rootLayout = view.findViewById(R.id.rLayoutI);
			ImageView picView = view.findViewById(R.id.iInst);
			TextView textDialog = view.findViewById(R.id.tInst);
			ImageView dismissButton = view.findViewById(R.id.bDismissI);
			if (this.darkMode) {
				rootLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
				textDialog.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
				textDialog.setTextColor(getResources().getColor(R.color.grey_3));
			}
			if (this.largeText) {
				textDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24F);
			}
			picView.setBackgroundResource(getResources().getIdentifier(picId, "drawable", getPackageName()));
			textDialog.setText(getString(getResources().getIdentifier(instructionText, "string", getPackageName())));
			int side = this.dismissSize;
			setImageSize(dismissButton, side, side);
			AlertDialog.Builder instructionBuilder = new AlertDialog.Builder(this);
			this.instructionDialog = instructionBuilder.create();
			// The dialog is not cancelable, so only the dismiss button's listener, case 2, closes
			// it.
			this.instructionDialog.setCancelable(false);
			this.instructionDialog.setView(view);
			Window instructionWindow = this.instructionDialog.getWindow();
			instructionWindow.setBackgroundDrawableResource(android.R.color.transparent);
			Window window = this.instructionDialog.getWindow();
			// The animation style is set on the window attributes before show().
			android.view.WindowManager.LayoutParams layout = window.getAttributes();
			layout.windowAnimations = R.style.dialog_animation;
			this.instructionDialog.show();
			dismissButton.setOnClickListener(new GMultiChoiceClickListener(this, 2));
		}
		else {
			// With no instruction dialog the run starts now, and the first question's audio plays
			// one second later if sounds are on.
			this.loading = false;
			if (!this.soundsOff) {
				Handler soundHandler = new Handler();
				soundHandler.postDelayed(new MultiChoiceTask(this, 2), 1000L);
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// A new pool is built on each resume because onPause releases the old one; the ids loaded
		// below are only valid for this pool.
		soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
		soundPool.setOnLoadCompleteListener( new SoundLoadCallback(this, 14));
		correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
		wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
		// Slots line up with choiceList indices, so the listen button can read
		// soundIds[questionIndex]; a slot stays 0 when no raw resource is found.
		soundIds = new int[choiceCount];
		for (int index = 0; index < choiceCount; index++) {
			if (choiceList.size() > 0) {
				HashMap<String, String> choiceMap = (HashMap) choiceList.get(index);
				String soundKey = (String) choiceMap.get("a");
				String packageName = getPackageName();
				int resolvedId = getResources().getIdentifier(soundKey, "raw", packageName);
				if (resolvedId != 0) {
					int loadedId = soundPool.load(this, getResources().getIdentifier((String) ((HashMap) choiceList.get(index)).get("a"), "raw", getPackageName()), 1);
					soundIds[index] = loadedId;
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		int folderIndex;
		int toggleIndex = view.getId();
		// Dispatch by view id. Buttons A to D become answer numbers 1 to 4, which onAnswerSelected
		// compares with correctIndex.
		switch(toggleIndex) {
			case R.id.iGoBack:
				onBackPressed();
				return;
			case R.id.iSounds:
				// Each toggle flips its flag, saves it, updates its icon and shows a short
				// localized state message.
				soundsOff = !soundsOff;
				saveToggle(getString(R.string.sounds_off), soundsOff);
				soundIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
				// The message prefix is the string resource named is_gs_ plus the key language; a
				// resource must exist for that language.
				String toastKey = "is_gs_" + keyLanguage;
					int toastId = getResources().getIdentifier(toastKey, "string", getPackageName());
					String toastPrefix = getString(toastId);
					String toastMessage = formatToastText(toastPrefix, soundsOff);
					showToast(toastMessage);
				return;
			case R.id.iTextFormat:
				if(usesPhonetics == true) {
					romanHidden = !romanHidden;
					saveToggle(getString(R.string.roman_off), romanHidden);
					textFormatIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanHidden), "drawable", getPackageName()));
					String formattedKey = "is_rom_" + keyLanguage;
					int formattedId = getResources().getIdentifier(formattedKey, "string", getPackageName());
					String formatText = getString(formattedId);
					String formatToastText2 = formatToastText(formatText, romanHidden);
					showToast(formatToastText2);
					// Buttons are relabelled with the same options and correctIndex, so the new
					// setting shows without changing the question.
					if(wordType == 0 || wordType == 2) {
						if(difficulty == 1 || courseType.equals("ChooseImage")) {
							showThreeChoices();
						}
					}else {
						// Stage 1 refreshes the word label; stage 0 relabels the buttons for the
						// number of choices its difficulty uses.
						if(this.stage != 0) {
							showQuestionText();
						}
						else {
							if(difficulty == 0 ) {
								// Two-button mode fills the unused C and D slots with optionA.
								if(correctIndex == 1) {
									setButtonLabels(correctOption,optionA, optionA,optionA);
								}
								else {
									setButtonLabels(optionA,correctOption, optionA,optionA);
								}
							}else if(difficulty == 1 ) {
								showThreeChoices();
							}else {
								showFourChoices();
							}
						}
					}
					updateButtonTextSize();
				}
				return;
			case R.id.iAnswers:
				answersHidden = !answersHidden;
				saveToggle(getString(R.string.answers_off), answersHidden);
				answersIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable", getPackageName()));
				int answersKeyId = getResources().getIdentifier("is_sa_" + keyLanguage, "string", getPackageName());
				String answersText = getString(answersKeyId);
				String answersToastText = formatToastText(answersText, answersHidden);
				showToast(answersToastText);
				return;
			case R.id.bListen:
				// Plays the current question's sound only once the pool is ready and exists; a 0
				// id shows the contact_dev message instead.
				if(soundReady && soundPool != null) {
					folderIndex = this.soundIds[questionIndex];
					if(folderIndex != 0) {
						soundPool.play(folderIndex, 1.0F, 1.0F, 0, 0, 1.0F);
						return;
					} else {
						String devToastText = getString(R.string.contact_dev);
						Toast.makeText(getApplicationContext(), devToastText, Toast.LENGTH_LONG).show();
					}
				}
				return;
			case R.id.buttonA:
				folderIndex = 1;
				this.onAnswerSelected(folderIndex, buttonA);
				return;
			case R.id.buttonB:
				folderIndex = 2;
				this.onAnswerSelected(folderIndex, buttonB);
				return;
			case R.id.buttonC:
				folderIndex = 3;
				this.onAnswerSelected(folderIndex, buttonC);
				return;
			case R.id.buttonD:
				folderIndex = 4;
				this.onAnswerSelected(folderIndex, buttonD);
				return;
			default:
				return;
		}
	}

	/**
	 * Expects questionIndex to have been incremented already, as onAnswerSelected does. For
	 * wordType 1 outside ChooseImage (choiceCount 2): after the second answer the index is 2, so
	 * stage becomes 1 and the index 0; after two more answers the index is 2 again in stage 1, and
	 * the run is finished.
	 */
	public static void advanceQuestion(final GMultiChoice presenter) {

		if(presenter.wordType == 1 && presenter.stage == 0) {
			if(presenter.questionIndex == 2) {
				presenter.questionIndex = 0;
				presenter.stage++;
			}
		}
		else if(presenter.wordType == 3 && presenter.stage == 0) {
			if(presenter.questionIndex == presenter.choiceCount) {
				presenter.questionIndex = 0;
				presenter.stage++;
			}
		}
		if(presenter.questionIndex < presenter.choiceCount) {
			presenter.loadQuestion();
		}else {
			presenter.finished = true;
			// Toggles are disabled so later taps cannot change settings while the exit runs.
			presenter.answersIcon.setEnabled(false);
			presenter.soundIcon.setEnabled(false);
			presenter.textFormatIcon.setEnabled(false);
			presenter.onBackPressed();
		}
	}

	/**
	 * Sets up the question at questionIndex: reads its fields, fills the question area for the
	 * mode, draws distractors, picks correctIndex, builds the logged choice texts and resets the
	 * buttons.
	 */
	public final void loadQuestion() {
		// Requires questionIndex to be less than choiceList.size().
		this.correctOption  = (HashMap) choiceList.get(this.questionIndex);
		String question = (String) this.correctOption.get("b");
		this.imageId = (String) this.correctOption.get("i");
		this.correctAnswerText = (String) this.correctOption.get("b");
		this.usageText = (String) this.correctOption.get("u");
		this.phoneticText = AlphabetRepository.phonetic(this.usesPhonetics, this.correctOption);
		String answer = this.correctAnswerText;
		String usage = this.usageText;
		String phonetic = this.phoneticText;
		// devModeText is the answer text that the feedback dialog shows later.
		this.devModeText = AlphabetRepository.answerText(this.usesPhonetics, this.romanHidden, answer, usage, phonetic);
		this.correctImageName = (String) this.correctOption.get("p");
		if (wordType == 0 || wordType == 2) {
			if (this.difficulty == 1 || courseType.equals("ChooseImage")) {
				picView.setBackgroundResource(getResources().getIdentifier(correctImageName, "drawable", getPackageName()));
			}
			else {
				wordLabel.setText(usageText);
			}
		}
		else {
			if (stage != 0) {
				showQuestionText();
			}
			else {
				wordLabel.setText(usageText);
			}
		}
		// ChooseImage takes distractors from questionList, where each item appears once, not from
		// the padded choiceList.
		ArrayList othersList = new ArrayList();
		if (this.courseType.equals("ChooseImage")) {
			for (int i = 0; i < this.questionList.size(); i++) {
				HashMap item =(HashMap) questionList.get(i);
				othersList.add(item);
			}
		} else {
			for (int i = 0; i < this.choiceList.size(); i++) {
				HashMap item = (HashMap) choiceList.get(i);
				othersList.add(item);
			}
		}
		// remove drops the first entry equal to the question, and HashMap equality compares
		// contents. At least three other entries must remain, or the get calls below throw.
		othersList.remove(this.correctOption);
		Collections.shuffle(othersList);
		this.optionA =(HashMap)  othersList.get(0);
		this.optionB = (HashMap) othersList.get(1);
		this.optionC = (HashMap) othersList.get(2);
		Random rand = new Random();

		// wordType 0 and 2 use three choices unless difficulty is 2 outside ChooseImage; wordType
		// 1 and 3 use two, three or four by difficulty. nextInt(n) + 1 gives 1..n.
		if (wordType == 0 || wordType == 2)
		{
			if (difficulty < 2 ||courseType.equals("ChooseImage"))
			{
				correctIndex = rand.nextInt(3) + 1;
				showThreeChoices();
			} else if(difficulty == 2)
			{
				correctIndex = rand.nextInt(4) + 1;
				showFourChoices();
			}
		}
		else{
			if(difficulty == 0) {
				correctIndex = rand.nextInt(2) + 1;
				if(correctIndex == 1) {
					setButtonLabels(correctOption, optionA, optionA, optionA);
				}
				else {
					setButtonLabels(optionA,correctOption, optionA,optionA);
				}
			}else if(difficulty == 1) {
				correctIndex = rand.nextInt(3) + 1;
				showThreeChoices();
			}else {
				correctIndex = rand.nextInt(4) + 1;
				showFourChoices();
			}
		}

		// Puts correctOption's text in the slot named by correctIndex and the distractors in order
		// in the others, the same order showThreeChoices and showFourChoices use on the buttons.
		// Below difficulty 2 with phonetics, each text adds the r line.
		if(correctIndex == 1) {
			if (difficulty < 2 && usesPhonetics == true) {
				choiceAText = correctOption.get("b") +"\n"+ correctOption.get("r") + "xz";
				choiceBText = optionA.get("b") + "\n" + optionA.get("r") + "xz";
				choiceCText = optionB.get("b") + "\n" + optionB.get("r") + "xz";
				choiceDText = optionC.get("b") + "\n" + optionC.get("r") + "xz";
			}
			else {
				choiceAText = (String) correctOption.get("b") + "xz";
				choiceBText = (String) optionA.get("b") + "xz";
				choiceCText = (String) optionB.get("b") + "xz";
				choiceDText = (String) optionC.get("b") + "xz";
			}
		}
		else if(correctIndex == 2) {
			if (difficulty < 2 && usesPhonetics == true) {
				choiceAText = optionA.get("b") +"\n"+ optionA.get("r") + "xz";
				choiceBText = correctOption.get("b") + "\n" + correctOption.get("r") + "xz";
				choiceCText = optionB.get("b") + "\n" + optionB.get("r") + "xz";
				choiceDText = optionC.get("b") + "\n" + optionC.get("r") + "xz";
			}
			else {
				choiceAText = (String) optionA.get("b") + "xz";
				choiceBText = (String) correctOption.get("b") + "xz";
				choiceCText = (String) optionB.get("b") + "xz";
				choiceDText = (String) optionC.get("b") + "xz";
			}
		}
		else if(correctIndex == 3) {
			if (difficulty < 2 && usesPhonetics == true) {
				choiceAText = optionA.get("b") +"\n"+ optionA.get("r") + "xz";
				choiceBText = optionB.get("b") + "\n" + optionB.get("r") + "xz";
				choiceCText = correctOption.get("b") + "\n" + correctOption.get("r") + "xz";
				choiceDText = optionC.get("b") + "\n" + optionC.get("r") + "xz";
			}
			else {
				choiceAText = (String) optionA.get("b") + "xz";
				choiceBText = (String) optionB.get("b") + "xz";
				choiceCText = (String) correctOption.get("b") + "xz";
				choiceDText = (String) optionC.get("b") + "xz";
			}
		}
		else {
			if (difficulty < 2 && usesPhonetics == true) {
				choiceAText = optionA.get("b") +"\n"+ optionA.get("r") + "xz";
				choiceBText = optionB.get("b") + "\n" + optionB.get("r") + "xz";
				choiceCText = optionC.get("b") + "\n" + optionC.get("r") + "xz";
				choiceDText = correctOption.get("b") + "\n" + correctOption.get("r") + "xz";
			}
			else {
				choiceAText = (String) optionA.get("b") + "xz";
				choiceBText = (String) optionB.get("b") + "xz";
				choiceCText = (String) optionC.get("b") + "xz";
				choiceDText = (String) correctOption.get("b") + "xz";
			}
		}

		// Clears the previous answer's colours and re-enables the input that onAnswerSelected
		// disabled.
		buttonA.setBackgroundResource(R.drawable.a_multi_bx);
		buttonB.setBackgroundResource(R.drawable.a_multi_bx);
		buttonC.setBackgroundResource(R.drawable.a_multi_bx);
		buttonD.setBackgroundResource(R.drawable.a_multi_bx);
		buttonA.setEnabled(true);
		buttonB.setEnabled(true);
		buttonC.setEnabled(true);
		buttonD.setEnabled(true);
		listenIcon.setEnabled(true);

		// Audio auto-plays one second later only when sounds are on and the instruction dialog is
		// not up.
		if (soundsOff || loading) {
		} else {
			Handler handler = new Handler();
			handler.postDelayed(new MultiChoiceTask(this, 2), 1000);
		}
		return;
	}

	/**
	 * Arguments go to buttons A, B, C and D in that order; callers pass filler for slots the mode
	 * does not show. b is the main answer text, r the second line used with phonetics, and u the
	 * usage text.
	 */
	public final void setButtonLabels(HashMap middleText, HashMap topText, HashMap rightText, HashMap leftText) {
		if (wordType != 0 && wordType != 2) {
			if (stage != 0) {
				if (courseType.equals("ChooseImage")) {
					if (usesPhonetics == true) {
						ViewUtils.appendButtonText(new StringBuilder().append((String) middleText.get("b")).append("\n"), (String) middleText.get("r"), buttonA);
						ViewUtils.appendButtonText(new StringBuilder().append((String) topText.get("b")).append("\n"), (String) topText.get("r"), buttonB);
						this.buttonC.setText((String) rightText.get("b") + "\n" + (String) rightText.get("r"));
					} else {
						this.buttonA.setText((CharSequence) middleText.get("b"));
						this.buttonB.setText((CharSequence) topText.get("b"));
						this.buttonC.setText((CharSequence) rightText.get("b"));
					}
				} else {
					this.buttonA.setText((CharSequence) middleText.get("u"));
					this.buttonB.setText((CharSequence) topText.get("u"));
					// Difficulty 0 leaves C and D untouched because they are hidden.
					if (difficulty == 1) {
						this.buttonC.setText((CharSequence) rightText.get("u"));
					} else if (difficulty == 2) {
						this.buttonC.setText((CharSequence) rightText.get("u"));
						this.buttonD.setText((CharSequence) leftText.get("u"));
					}
				}
			} else {
				if (difficulty == 1 || courseType.equals("ChooseImage")) {
					if (usesPhonetics == true) {
						ViewUtils.appendButtonText(new StringBuilder().append((String) middleText.get("b")).append("\n"), (String) middleText.get("r"), buttonA);
						ViewUtils.appendButtonText(new StringBuilder().append((String) topText.get("b")).append("\n"), (String) topText.get("r"), buttonB);
						this.buttonC.setText((String) rightText.get("b") + "\n" + (String) rightText.get("r"));
					} else {
						this.buttonA.setText((CharSequence) middleText.get("b"));
						this.buttonB.setText((CharSequence) topText.get("b"));
						this.buttonC.setText((CharSequence) rightText.get("b"));
					}
				} else if (difficulty == 0) {
					if (usesPhonetics == true) {
						ViewUtils.appendButtonText(new StringBuilder().append((String) middleText.get("b")).append("\n"), (String) middleText.get("r"), buttonA);
						this.buttonB.setText(((String) topText.get("b") + "\n" + (String) topText.get("r")));
					} else {
						this.buttonA.setText((CharSequence) middleText.get("b"));
						this.buttonB.setText((CharSequence) topText.get("b"));
					}
				} else {
					this.buttonA.setText((CharSequence) middleText.get("b"));
					this.buttonB.setText((CharSequence) topText.get("b"));
					this.buttonC.setText((CharSequence) rightText.get("b"));
					this.buttonD.setText((CharSequence) leftText.get("b"));
				}
			}
		} else {
			if (difficulty == 2) {
				this.buttonA.setText((CharSequence) middleText.get("b"));
				this.buttonB.setText((CharSequence) topText.get("b"));
				this.buttonC.setText((CharSequence) rightText.get("b"));
				this.buttonD.setText((CharSequence) leftText.get("b"));
			} else if (usesPhonetics == true && romanHidden == false) {
				ViewUtils.appendButtonText(new StringBuilder().append((String) middleText.get("b")).append("\n"), (String) middleText.get("r"), buttonA);
				ViewUtils.appendButtonText(new StringBuilder().append((String) topText.get("b")).append("\n"), (String) topText.get("r"), buttonB);
				this.buttonC.setText((String) rightText.get("b") + "\n" + (String) rightText.get("r"));
			} else {
				this.buttonA.setText((CharSequence) middleText.get("b"));
				this.buttonB.setText((CharSequence) topText.get("b"));
				this.buttonC.setText((CharSequence) rightText.get("b"));
			}
		}
	}

	/**
	 * Puts correctOption on button correctIndex and optionA and optionB on the other two, with
	 * optionA as D filler; any correctIndex other than 1 or 2 lands on C.
	 */
	public final void showThreeChoices() {
		if(this.correctIndex == 1) {
			this.setButtonLabels(correctOption, optionA, optionB, optionA);
		}
		else if(this.correctIndex == 2) {
			this.setButtonLabels(optionA, correctOption, optionB, optionA);
		}
		else {
			this.setButtonLabels(optionA, optionB, correctOption, optionA);
		}
	}

	/**
	 * Puts correctOption on button correctIndex and the three distractors in order on the rest;
	 * any value other than 1 to 3 lands on D.
	 */
	public final void showFourChoices() {
		if(this.correctIndex == 1) {
			this.setButtonLabels(correctOption, optionA, optionB, optionC);
		}
		else if(this.correctIndex == 2) {
			this.setButtonLabels(optionA, correctOption, optionB, optionC);
		}
		else if(this.correctIndex == 3) {
			this.setButtonLabels(optionA, optionB, correctOption, optionC);
		}
		else {
			this.setButtonLabels(optionA, optionB, optionC, correctOption);
		}
	}

	/**
	 * Handles a tap on button buttonIndex (1 to 4): locks input, scores and colours, logs, moves
	 * the counters and the bar, then posts the next step or shows a feedback dialog.
	 */
	public final void onAnswerSelected(int buttonIndex, Button selectedButton) {
		// Disabled first so a second tap cannot score twice; loadQuestion enables them again.
		buttonA.setEnabled(false);
		buttonB.setEnabled(false);
		buttonC.setEnabled(false);
		buttonD.setEnabled(false);
		listenIcon.setEnabled(false);
		this.answeredCorrectly = false;
		if (buttonIndex == this.correctIndex) {
			this.answeredCorrectly = true;
			this.feedbackImageName = "a_bunnysml";
			selectedButton.setBackgroundResource(R.drawable.a_multi_o);
			++this.score;
		}else {
			this.feedbackImageName = "a_bunnysad";
			selectedButton.setBackgroundResource(R.drawable.a_multi_p);
			if (this.correctIndex == 1) {
				buttonA.setBackgroundResource(R.drawable.a_multi_o);
			} else if (this.correctIndex == 2) {
				buttonB.setBackgroundResource(R.drawable.a_multi_o);
			} else if (this.correctIndex == 3) {
				buttonC.setBackgroundResource(R.drawable.a_multi_o);
			} else if (this.correctIndex == 4) {
				buttonD.setBackgroundResource(R.drawable.a_multi_o);
			}

		}

		String userAnswer = selectedButton.getText().toString();

		// ChooseImage logs the chosen text only for buttons 1 to 3, matching its three visible
		// buttons, and logs the picture name as the question.
		if(this.courseType.equals("ChooseImage")) {
			if (buttonIndex == 1) {
				this.allAnswers = this.allAnswers + this.choiceAText;
			}else {
				if (buttonIndex == 2) {
				this.allAnswers = this.allAnswers + this.choiceBText;
			}else {
				if (buttonIndex == 3) {
				this.allAnswers = this.allAnswers + this.choiceCText;
			}
			}
			}

			if (this.usesPhonetics == true) {
				this.allCorrects += this.correctAnswerText + "\n" + this.phoneticText + "xz";
			} else {
				this.allCorrects += this.correctAnswerText + "xz";
			}

			this.allQuestions += this.correctImageName + "xz";

		}
		else {
			// Stage 1 logs the word as the question, the usage text as the correct answer, and the
			// button's visible text as the answer.
			if(this.stage != 0) {
				if(this.difficulty <2 && this.usesPhonetics == true) {
					this.allQuestions = this.allQuestions + this.correctAnswerText + "\n" + this.phoneticText + "xz";
				}
				else {
					this.allQuestions += this.correctAnswerText + "xz";
				}
				this.allCorrects += this.usageText + "xz";
				this.allAnswers =  this.allAnswers + userAnswer + "xz";
			} else {
				// Stage 0 logs the prebuilt choice text, which already ends in xz.
				if(buttonIndex == 1) {
					this.allAnswers = this.allAnswers + this.choiceAText;
				}
				else {
					if(buttonIndex == 2) {
						this.allAnswers = this.allAnswers + this.choiceBText;
					}
					else {
						if(buttonIndex == 3) {
							this.allAnswers = this.allAnswers + this.choiceCText;
						}
						else {
							this.allAnswers = this.allAnswers + this.choiceDText;
						}
					}
				}

				if(this.difficulty <2 && this.usesPhonetics == true) {
					this.allCorrects += this.correctAnswerText + "\n" + this.phoneticText + "xz";
				}
				else {
					this.allCorrects += this.correctAnswerText + "xz";
				}

				if((this.wordType == 0 || this.wordType == 2) && this.difficulty == 1) {
					this.allQuestions += this.correctImageName + "xz";
				}
				else {
					this.allQuestions +=this.usageText + "xz";
				}

			}
		}
		// MultiChoiceTask case 3 runs after a delay that getDelayMillis derives from
		// answersHidden.
		long soundDelay = ResourceNames.getDelayMillis(answersHidden);
		if (soundsOff) {
		} else {
			Handler wait = new Handler();
			wait.postDelayed(new MultiChoiceTask(this, 3), soundDelay);
		}
		// The counters move before any dialog is built, so the bar already includes this answer:
		// unitWidth 36 with currentTotal 3 gives 108 pixels before computeOffset adjusts them.
		this.currentTotal++;
		this.questionIndex++;
		this.barBackground.setWidth(this.barWidth);
		int progressPercentage = this.unitWidth * this.currentTotal;
		int visualPercentage = ResourceNames.computeOffset(progressPercentage, this.barWidth, this.barPadding);
		this.totalLabel.setWidth(visualPercentage);

		// With answers hidden there is no dialog, and case 4 runs after delayMs. Otherwise every
		// ChooseImage run, and wordType 0 or 2 at difficulty 1, gets the picture dialog; the rest
		// get the text dialog.
		if (answersHidden) {
			Handler slosh = new Handler();
			slosh.postDelayed(new MultiChoiceTask(this, 4), delayMs);

		} else if ((this.wordType == 0 || this.wordType == 2) && this.difficulty == 1 || this.courseType.equals("ChooseImage")) {
			LayoutInflater inflater = this.getLayoutInflater();
			View inflatedView = inflater.inflate(R.layout.d_answer_image_text, null, false);
			RelativeLayout rootLayout = inflatedView.findViewById(R.id.rLayoutD);
			ImageView correctIcon = inflatedView.findViewById(R.id.iDisplayD);
			ImageView keyImage = inflatedView.findViewById(R.id.iImageD);
			TextView textsOverlay = inflatedView.findViewById(R.id.tTextD);
			ImageView dismissView = inflatedView.findViewById(R.id.bDismissD);

			if(darkMode) {
				rootLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
				correctIcon.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
				textsOverlay.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
				textsOverlay.setTextColor(getResources().getColor(R.color.grey_3));
			}

			if (largeText) {
				textsOverlay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
			}
			setImageSize(keyImage, imageHeight, imageHeight);
			correctIcon.setImageResource(getResources().getIdentifier(feedbackImageName, "drawable", getPackageName()));
			keyImage.setBackgroundResource(getResources().getIdentifier(correctImageName, "drawable", getPackageName()));
			textsOverlay.setText(devModeText);
			setImageSize(dismissView,dismissSize,dismissSize);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			answerDialog = builder.create();
			answerDialog.setCancelable(false);
			answerDialog.setView(inflatedView);
			// Not cancelable, so back does not close it; the picture dialog posts task 6 and uses
			// listener 4, while the text dialog below uses task 5 and listener 3.
			ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent).postDelayed(new MultiChoiceTask(this, 6), delayMs);
			dismissView.setOnClickListener(new GMultiChoiceClickListener(this, 4));

		} else {
			LayoutInflater inflater = this.getLayoutInflater();
			View inflatedView = inflater.inflate(R.layout.d_answer_text, null, false);
			RelativeLayout rootLayout = inflatedView.findViewById(R.id.rLayoutD);
			ImageView correctIcon = inflatedView.findViewById(R.id.iDisplayD);
			TextView textsOverlay = inflatedView.findViewById(R.id.tTextD);
			ImageView dismissView = inflatedView.findViewById(R.id.bDismissD);

			if(darkMode) {
				rootLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
				correctIcon.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
				textsOverlay.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
				textsOverlay.setTextColor(getResources().getColor(R.color.grey_3));
			}

			if (largeText) {
				textsOverlay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
			}
			correctIcon.setImageResource(getResources().getIdentifier(feedbackImageName, "drawable", getPackageName()));
			textsOverlay.setText(devModeText);
			setImageSize(dismissView,dismissSize,dismissSize);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			answerDialog = builder.create();
			answerDialog.setCancelable(false);
			answerDialog.setView(inflatedView);
			ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent).postDelayed(new MultiChoiceTask(this, 5), delayMs);
			dismissView.setOnClickListener(new GMultiChoiceClickListener(this, 3));
		}
	}

	/**
	 * Fixed dp sizes, 36 for large text and 26 otherwise; onCreate and the text-format toggle call
	 * it after setting labels.
	 */
	public final void updateButtonTextSize() {
		float textSize;
		if (largeText){
			textSize = 36;
		}else {
			textSize = 26;
		}
		buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
	}

	/**
	 * Used in stage 1 of wordType 1 and 3: the word label shows the answer word, with the phonetic
	 * line below difficulty 2.
	 */
	public final void showQuestionText() {
		String displayText;
		if (this.difficulty < 2 && this.usesPhonetics) {
			displayText = this.correctAnswerText + "\n" + this.phoneticText;
		} else {
			displayText = this.correctAnswerText;
		}
		this.wordLabel.setText(displayText);
	}

	/**
	 * Takes height first, then width; every call here passes equal values. It edits the layout
	 * params in place, and the layout request makes the next pass use them.
	 */
	public static void setImageSize(ImageView imageView, int height, int width) {
		imageView.requestLayout();
		imageView.getLayoutParams().height = height;
		imageView.getLayoutParams().width = width;
	}

	/**
	 * Refreshes the prefs field and stores the flag through SoundPoolFactory.putBoolean, with
	 * message used as the preference key.
	 */
	public final void saveToggle(String message, boolean enabled) {
		SharedPreferences prefsInstance = getSharedPreferences("prefs_string", MODE_PRIVATE);
		this.prefs = prefsInstance;
		SoundPoolFactory.putBoolean(prefsInstance, message, enabled);
	}

	/**
	 * Returns prefix, a colon and a space, then the text of the string resource that
	 * getToggleStateName names for the key language and state.
	 */
	public final String formatToastText(String prefix, boolean enabled) {
		int langId = getResources().getIdentifier(ResourceNames.getToggleStateName(keyLanguage,enabled), "string", getPackageName());
		String langText = getString(langId);
		String result = TextBuilder.builderOf(SoundPoolFactory.concat(prefix, ": ")).append(langText).toString();
		return result;
	}

	/**
	 * Shows the message in a non-cancelable transparent dialog with the d_toast layout and posts
	 * MultiChoiceTask case 0 one second later.
	 */
	public final void showToast(String message) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.d_toast, null);
		TextView toastText = view.findViewById(R.id.toast_text);
		toastText.setText(message);
		toastDialog = new AlertDialog.Builder(this).create();
		toastDialog.setCancelable(false);
		toastDialog.setView(view);
		Window toastWindow = toastDialog.getWindow();
		toastWindow.setBackgroundDrawableResource(android.R.color.transparent);
		ViewUtils.showDialog(toastDialog).postDelayed(new MultiChoiceTask(this, 0), 1000L);
	}

	/**
	 * Dialogs still showing are dismissed before super.onDestroy, because a dialog left attached
	 * to a destroyed activity leaks its window.
	 */
	@Override
	public final void onDestroy() {
		Dialog answerDialogInstance = this.answerDialog;
		if (answerDialogInstance != null && answerDialogInstance.isShowing()) {
			answerDialog.dismiss();
		}

		Dialog instructionDialogInstance = this.instructionDialog;
		if (instructionDialogInstance != null && instructionDialogInstance.isShowing()) {
			instructionDialog.dismiss();
		}

		Dialog toastDialogInstance = toastDialog;
		if (toastDialogInstance != null && toastDialogInstance.isShowing()) {
			toastDialog.dismiss();
		}

		Dialog menuDialogInstance = menuDialog;
		if (menuDialogInstance != null && menuDialogInstance.isShowing()) {
			menuDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public final void onBackPressed() {
		// After the run, an ad may be shown only once. The flag is set before showing it and is
		// passed to isEligibleForReview again on the recursive call below. That call happens when no ad
		// is loaded, and it then falls through to the delayed exit.
		if (finished) {
			if (ResourceNames.isEligibleForReview(setNo, getString(R.string.dev_mode), devModeUnlocked, dalvivelFlag) && courseType.equals("ChooseImage")) {
				devModeUnlocked = true;
				// The shorter delay applies to the exit task posted afterwards.
				delayMs = 300L;
				if (adHelper != null) {
					Activity activity = this;
					InterstitialAd adManager = adHelper;

					adManager.show(activity);
				}else {
					onBackPressed();
				}
			}else {
				// Normal end of a run: MultiChoiceTask case 1 runs after delayMs, which is 1200 ms
				// unless the ad step set 300.
				Handler handler = new Handler();
				MultiChoiceTask task = new MultiChoiceTask(this, 1);
				handler.postDelayed(task, delayMs);
			}
		} else {
			// During a run, back opens the menu dialog instead of leaving; home uses listener case
			// 0 and dismiss uses case 1.
			LayoutInflater inflater = this.getLayoutInflater();
			View existingView = inflater.inflate(R.layout.d_back_menu, null, false);
			RelativeLayout rootLayout = existingView.findViewById(R.id.rLayoutB);
			ImageView homeButton = existingView.findViewById(R.id.bMenu);
			ImageView dismissButton = existingView.findViewById(R.id.bDismissB);

			if(darkMode) {
				rootLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
			}

			ImageView icon = homeButton;
			setImageSize(icon,iconSize,iconSize);
			icon = dismissButton;
			setImageSize(icon,iconSize,iconSize);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.setView(existingView);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			int animations = R.style.dialog_animation;
			params.windowAnimations = animations;
			this.menuDialog = dialog;
			menuDialog.show();
			homeButton.setOnClickListener(new GMultiChoiceClickListener(this, 0));
			dismissButton.setOnClickListener(new GMultiChoiceClickListener(this, 1));
		}
	}

	/**
	 * Releasing the pool here frees audio while the screen is hidden; onResume builds a new one,
	 * and the listen button checks for null in between.
	 */
	@Override
	public final void onPause() {
		if(this.soundPool != null) {
			this.soundPool.release();
			this.soundPool = null;
		}

		super.onPause();
	}

	// Lets posted tasks leave the screen without going through the back-menu override.
	public static void callSuperOnBackPressed(GMultiChoice choice) {
		choice.superOnBackPressed();
	}

	/**
	 * Reaches Activity.onBackPressed, which the override above never calls, so the default back
	 * handling that finishes the activity runs.
	 */
	private void superOnBackPressed() {
		super.onBackPressed();
	}
}
