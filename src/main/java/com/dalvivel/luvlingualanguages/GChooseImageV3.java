/*
 * Runs a picture-choice quiz in which a word is shown, and can be played as sound, and the player
 * taps the matching image among two pictures (difficulty other than 1) or four (difficulty 1).
 * onCreate reads preferences and intent extras, loads and shuffles the items, sizes the views,
 * loads the first question, and then shows either an instruction dialog or an instruction bubble.
 * onResume builds a SoundPool whose sound ids are indexed by position in shuffledList, and onPause
 * releases it. Each picture tap goes through onClick to onAnswerChosen, which records the answer,
 * advances the counters and score bar, and schedules follow-up work. nextOrFinish then loads the
 * next question or marks the game finished and routes through onBackPressed. Helper objects
 * receive the activity and an int code and act on its public fields, so those fields form the
 * shared state.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ShowAnswerDialogTask;

import com.silvermoonapps.learnfunthailanguage.R;

import app.quiz.ActivityBinder;
import app.quiz.AlphabetRepository;
import app.quiz.ChooseImageClickListener;
import app.quiz.ChooseImageTask;
import app.quiz.SoundLoadCallback;
import app.quiz.ViewUtils;

import com.google.android.gms.ads.AdRequest;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;


import text.TextBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * One onClick handles every registered view by switching on its id, so any new clickable view
 * needs both a listener registration in onCreate and a case there.
 */
public class GChooseImageV3 extends Activity implements View.OnClickListener{

	public static final int INITIAL_VALUE = 0;
	
	/**
	 * difficulty 1 selects the four-picture layout and any other value the two-picture one.
	 * grandTotal is both the question count and the divisor of the score-bar item width, so a
	 * grandTotal of 0 makes onCreate throw an ArithmeticException.
	 */
	public int difficulty, currentTotal, grandTotal, score, wordType, setNumber, unitSize, itemWidth, largeSize, smallSize, iconSize, barHeight, dismissSize, totalWidth, spacing, spareSize;
	public boolean darkMode, largeLayout, answersOff, soundsOff, romanOff, usesPhonetics, dalvivelMode, soundsAllowed, answeredCorrectly, gameFinished, devModeActive, introPending;
	/**
	 * answer1Name to answer4Name hold the drawable names currently on each picture button; onClick
	 * compares them with correctImageKey to decide which overlay to show.
	 */
	public String contentType, keyLanguage, appLanguage, fileName, imageKey, currentImageKey, answer1Name = "", answer2Name = "", answer3Name = "", answer4Name = "", questionText = "", correctImageKey = "", resultImageName, phoneticText = "", baseWord = "", setName;
	/**
	 * Each of these accumulates one entry per answered question, each entry followed by "xz", so
	 * two answers give for example "catxzdogxz".
	 */
	public String allAnswers, allCorrects, allQuestions;
	/**
	 * gameList keeps the localized items in load order and is the pool for wrong-answer images,
	 * shuffledList fixes the question order, and imageKeys holds each shuffledList entry's "i"
	 * value at the same index.
	 */
	public ArrayList gameList, shuffledList,imageKeys;

	//Objects
	public RelativeLayout rootLayout, instructionLayout1, instructionLayout2, instructionLayout3, instructionLayout4;
	public TextView wordText, topText, scoreText, totalText, scoreBackground, instBuffer;
	public ImageView goBackButton,listenButton, pic1Button, pic2Button, pic3Button, pic4Button, answer1View, answer2View, answer3View, answer4View, soundsButton, answersButton, textFormatButton;
	public SharedPreferences prefs;
	public SoundPool soundPool;
	/**
	 * Indexed like shuffledList; an entry stays 0 when no matching raw sound resource exists, and
	 * playSound treats 0 as missing.
	 */
	public int[] answerSoundIds;
	/**
	 * correctIndex is the 1-based button that holds the right picture; questionIndex is the
	 * position in shuffledList; questionCount is replaced by grandTotal in onCreate.
	 */
	public int correctSoundId, wrongSoundId,correctIndex, questionIndex, questionCount = 4,  currentLevel;
	
	//Timing
	public final long animationDuration = 500L;
	/**
	 * Not final because the finished-game ad path in onBackPressed lowers it to 300 ms, which also
	 * shortens the exit delay.
	 */
	public long delayMillis = 1200L;
	
	//Dialogs
	public AlertDialog instructionDialog, answerDialog, backMenuDialog, toastDialog;
	
	//Ad
	public InterstitialAd interstitialAd;

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView further down, or the
		// framework throws.
		requestWindowFeature(1);

		appLanguage = getString(R.string.app_language);
		imageKey = getString(R.string.image_key);
		usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		answersOff = prefs.getBoolean(getString(R.string.answers_off), false);
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// Sounds count as off when no preference has been saved yet.
		soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
		keyLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
		romanOff = prefs.getBoolean(getString(R.string.roman_off), false);
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
	    dalvivelMode = prefs.getBoolean("DALVIVEL", false);
	    
		//key string and difficulty must be determined before intent is evaluated
		contentType = prefs.getString(getString(R.string.key_ct), "ChooseImage");
	    // Course content and ChooseImage content keep their difficulty under separate preference
	    // keys.
	    difficulty = contentType.equals("Course") ? prefs.getInt("DIFFICULTY_COURSE", 0) : prefs.getInt("DIFFICULTY_CHOOSEIMAGE", 0);
		// While true, scheduleNext posts nothing. Within these methods only showInstructionBubble
		// clears it.
		introPending = true;

		Bundle extras = getIntent().getExtras();
		if(extras != null){
			allAnswers = extras.getString(getString(R.string.all_answers), "");
			allCorrects = extras.getString(getString(R.string.all_corrects), "");
			allQuestions = extras.getString(getString(R.string.all_questions), "");
			currentTotal = extras.getInt(getString(R.string.current_total), 0);
			fileName = extras.getString(getString(R.string.filename), "course_1");
			grandTotal = extras.getInt(getString(R.string.grand_total), 0);
			currentLevel = extras.getInt(getString(R.string.levelno), 1);
			score = extras.getInt(getString(R.string.score), 0);
			setName = extras.getString(getString(R.string.setname), "ani1");
			wordType = extras.getInt(getString(R.string.wordtype), 0);
			setNumber = extras.getInt(getString(R.string.set_no), 0);
		}
		else{
			allAnswers= "";
			allCorrects = "";
			allQuestions = "";
			currentTotal = 0;
			fileName = "course_1";
			grandTotal = ResourceNames.getMarginForCourse(wordType, difficulty, 0, "CI");
			currentLevel = 1;
			setName = "ani1";
			wordType = 4;
		}

		// questionCount bounds both the sound-loading loop in onResume and the end-of-game check
		// in nextOrFinish.
		questionCount = grandTotal;
		// wordType 4 loads a named set; any other value loads by level number.
		ArrayList firstList = wordType == 4 ? AlphabetRepository.loadSet(this, "z_games_v3", setName) :  AlphabetRepository.loadLevel(currentLevel, 0, this, "z_games_v3");
		gameList = AlphabetRepository.localize(this, firstList, keyLanguage, usesPhonetics);
		//Use shuffled list for questions, gamelist for answers
		shuffledList = new ArrayList(gameList);
		//Double for ChooseImage
		if(contentType.equals("ChooseImage") && wordType == 4){
			for(int f = 0; f < gameList.size(); f++){
				shuffledList.add((HashMap) gameList.get(f));
			}
			for(int g = 0; g < 2; g++){
				shuffledList.add((HashMap) gameList.get(g));
			}
		}
		//Randomize shufflelist
		Collections.shuffle(shuffledList);

		//Keys to be used for sound files
		imageKeys = new ArrayList();
		// The same HashMap objects are reused for duplicated entries, so duplicates carry the same
		// "i" key and sound name.
		for(int i = 0; i < shuffledList.size(); i++){
			String currentKey = (String) ((HashMap) shuffledList.get(i)).get("i");
			imageKeys.add(currentKey);
		}
		
        //Load ad
		if(contentType.equals("ChooseImage") && ResourceNames.isEligibleForPrompt(setNumber, getString(R.string.dev_mode), dalvivelMode)){
			AdRequest r =new AdRequest.Builder().build();
			String adID = ResourceNames.getAdUnitId(this,getString(R.string.misc_id), contentType);
			InterstitialAd.load(this, adID, r, new ActivityBinder(this, 4));
		}

		//Initialize Variables
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int deviceHeight = displayMetrics.heightPixels;
		int deviceWidth = displayMetrics.widthPixels;
		// With a 1080x1920 screen: unitSize 135, largeSize 384, dismissSize 192, smallSize 230
		// (integer math drops .4), and barHeight 131.
		unitSize = deviceWidth / 8;
		iconSize = ResourceNames.getGridSpan(deviceWidth, largeLayout);
		largeSize = deviceHeight / 5;
		dismissSize = deviceHeight / 10;
		smallSize = deviceHeight *12 / 100;
		// Integer division: 1080 / 3 = 360, and with grandTotal 7 this gives 51, so the bar spans
		// 357 rather than 360 pixels plus spacing.
		itemWidth = deviceWidth / 3 / grandTotal;
		barHeight = unitSize -4;
		spacing = ResourceNames.getDimensionForWidth(deviceWidth);
		totalWidth = spacing + itemWidth * grandTotal;

		//Add class object paths and utilities to game layout
		setContentView(R.layout.g_chooseimage);
		rootLayout = (RelativeLayout) findViewById(R.id.rLayout);
		goBackButton = (ImageView) findViewById(R.id.iGoBack);
		soundsButton = (ImageView) findViewById(R.id.iSounds);
		textFormatButton = (ImageView) findViewById(R.id.iTextFormat);
		answersButton = (ImageView)findViewById(R.id.iAnswers);
		instBuffer = (TextView) findViewById(R.id.tInstBuffer);
		instructionLayout1 = (RelativeLayout) findViewById(R.id.rInst1);
		instructionLayout2 = (RelativeLayout) findViewById(R.id.rInst2);
		instructionLayout3 = (RelativeLayout) findViewById(R.id.rInst3);
		instructionLayout4 = (RelativeLayout) findViewById(R.id.rInst4);

		topText = (TextView) findViewById(R.id.tTop);

		pic1Button = (ImageView)findViewById(R.id.bPic1);
		pic2Button = (ImageView)findViewById(R.id.bPic2);
		pic3Button = (ImageView)findViewById(R.id.bPic3);
		pic4Button = (ImageView)findViewById(R.id.bPic4);
		pic4Button = (ImageView)findViewById(R.id.bPic4);
		answer1View = (ImageView)findViewById(R.id.iAns1);
		answer2View = (ImageView)findViewById(R.id.iAns2);
		answer3View = (ImageView)findViewById(R.id.iAns3);
		answer4View = (ImageView)findViewById(R.id.iAns4);
		listenButton = (ImageView)findViewById(R.id.bListen);
		wordText = (TextView) findViewById(R.id.tWord);
		
		if(darkMode){
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
			wordText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
			wordText.setTextColor(getResources().getColor(R.color.grey_3));
		}else{
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
			wordText.setBackgroundResource(R.drawable.a_text_wbx);
			wordText.setTextColor(getResources().getColor(R.color.grey_60));
		}

		//Create invisible top area for instructionLayout1 bubble
		instBuffer.requestLayout();
		// Layout params are changed after requestLayout; the new height applies on the pending
		// layout pass.
		instBuffer.getLayoutParams().height = unitSize *3/4;
		instBuffer.setVisibility(View.INVISIBLE);
		instructionLayout1.setVisibility(View.INVISIBLE);
		instructionLayout2.setVisibility(View.INVISIBLE);
		instructionLayout3.setVisibility(View.INVISIBLE);
		instructionLayout4.setVisibility(View.INVISIBLE);

		if(largeLayout){
			setViewSize(goBackButton, unitSize, unitSize);
			setViewSize(soundsButton, unitSize, unitSize);
			setViewSize(textFormatButton, unitSize, unitSize);
			setViewSize(answersButton, unitSize, unitSize);
		}

		// The square icon drawable is chosen by name from the on/off flag, and onClick repeats
		// this each time a toggle flips.
		soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
		answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));

		if(usesPhonetics){
			// Arabic and Hindi reuse the chs icon; every other language looks up an icon named
			// after its code.
			int resource = appLanguage.equals("ar") || appLanguage.equals("hi") ?  getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()) : getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName());
			textFormatButton.setImageResource(resource);
			textFormatButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanOff), "drawable", getPackageName()));
		}
		else{
			// The button is disabled but still gets the shared listener below; onClick also
			// ignores it unless usesPhonetics is true.
			textFormatButton.setEnabled(false);
			textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
		}
		wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(usesPhonetics, romanOff, largeLayout));

		//Initialize scorebar layout
		RelativeLayout scoreBarPanel = (RelativeLayout) findViewById(R.id.rScoreBar);
		scoreText = (TextView) scoreBarPanel.findViewById(R.id.tScoreText);
		totalText = (TextView) scoreBarPanel.findViewById(R.id.tTotal);
		scoreBackground = (TextView) scoreBarPanel.findViewById(R.id.tBkgd);
		scoreBarPanel.getLayoutParams().width = totalWidth +4;
		scoreBarPanel.getLayoutParams().height = unitSize;
		totalText.setHeight(barHeight);
		scoreBackground.setHeight(barHeight);
		scoreText.setVisibility(View.INVISIBLE);
		scoreBackground.setWidth(totalWidth);
		// totalText's width shows progress so far, so a game resumed with currentTotal 3 starts
		// the bar three items along.
		totalText.setWidth(ResourceNames.computeOffset(itemWidth * currentTotal, totalWidth, spacing));

		//Setting all views
		setViewSize(pic1Button, largeSize, largeSize);
		setViewSize(pic2Button, largeSize, largeSize);
		setViewSize(answer1View, largeSize, largeSize);
		setViewSize(answer2View, largeSize, largeSize);
		setViewSize(listenButton, smallSize, smallSize);
		wordText.requestLayout();
		wordText.getLayoutParams().height = largeSize;
		// Pictures 3 and 4 and their overlays are sized only in four-picture mode; in two-picture
		// mode the top text gets the space instead.
		if(difficulty == 1){
			setViewSize(pic3Button, largeSize, largeSize);
			setViewSize(pic4Button, largeSize, largeSize);
			setViewSize(answer3View, largeSize, largeSize);
			setViewSize(answer4View, largeSize, largeSize);
		}else{
			topText.requestLayout();
			topText.getLayoutParams().height = dismissSize;
		}

		// loadQuestion calls scheduleNext, but introPending is still true here, so no automatic
		// playback is posted for the first question at this point.
		loadQuestion();

		//Click listeners
		goBackButton.setOnClickListener(this);
		soundsButton.setOnClickListener(this);
		answersButton.setOnClickListener(this);
		textFormatButton.setOnClickListener(this);
		listenButton.setOnClickListener(this);
		pic1Button.setOnClickListener(this);
		pic2Button.setOnClickListener(this);
		// Pictures 3 and 4 only get listeners in four-picture mode, matching loadQuestion hiding
		// them otherwise.
		if(difficulty == 1){
			pic3Button.setOnClickListener(this);
			pic4Button.setOnClickListener(this);
		}
		
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		String key = ResourceNames.getInstCtKey("CI");
		// The full instruction dialog appears on the first three launches (stored count 0, 1 and
		// 2), each time raising the count with a synchronous commit; from then on the lighter
		// bubble is used.
		int buttonCount = prefs.getInt(key, 0);
		if (buttonCount < 3) {
			String instructionImage = ResourceNames.getInstructionResName("CI", appLanguage);
			String instructionText = ResourceNames.buildFlagName("CI", keyLanguage);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, buttonCount + 1);
			editor.commit();
			View dialogImageText = getLayoutInflater().inflate(R.layout.d_inst_image_text, null);
			RelativeLayout myLayout = (RelativeLayout) dialogImageText.findViewById(R.id.rLayoutI);
			ImageView myImage = (ImageView) dialogImageText.findViewById(R.id.iInst);
			TextView myText = (TextView) dialogImageText.findViewById(R.id.tInst);
			ImageView dismissButton = (ImageView) dialogImageText.findViewById(R.id.bDismissI);
			if(darkMode){
				myLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
				myText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
				myText.setTextColor(getResources().getColor(R.color.grey_3));
			}
			if(largeLayout){
				myText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
			}
			int resource = getResources().getIdentifier(instructionImage, "drawable", getPackageName());
			myImage.setBackgroundResource(resource);
			myText.setText(getString(getResources().getIdentifier(instructionText, "string", getPackageName())));
			setViewSize(dismissButton, dismissSize, dismissSize);
			instructionDialog = new AlertDialog.Builder(GChooseImageV3.this).create();
			// Not cancelable, so only the dismiss button, through listener code 2, closes it.
			instructionDialog.setCancelable(false);
			instructionDialog.setView(dialogImageText);
			instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			instructionDialog.show();
			dismissButton.setOnClickListener(new ChooseImageClickListener(this, 2));
		}
		else{
			showInstructionBubble();
		}
	}

	@Override
	public final void onResume(){
		super.onResume();
		// A new SoundPool is built on every resume because onPause releases and clears the
		// previous one. Load completion is reported to a SoundLoadCallback with code 10.
		soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1,1), 1);
		soundPool.setOnLoadCompleteListener(new SoundLoadCallback(GChooseImageV3.this, 10));
		correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
		wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
		// playSound also requires soundsAllowed, which none of the methods here assign.
		answerSoundIds = new int[questionCount];
		for(int k = 0; k < questionCount; k++){
			// getIdentifier returns 0 when no raw resource has the item's "a" name, so that slot
			// stays 0. The loop reads the first questionCount entries of shuffledList and so needs
			// at least that many.
			if(shuffledList.size() > 0 && getResources().getIdentifier((String) ((HashMap) shuffledList.get(k)).get("a"), "raw", getPackageName()) != 0){
				answerSoundIds[k] = soundPool.load(this, getResources().getIdentifier((String) ((HashMap) shuffledList.get(k)).get("a"), "raw", getPackageName()), 1);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bListen:
			playSound();
			break;
		// onAnswerChosen runs first so the buttons are disabled before the overlays change. A
		// correct tap shows only its own overlay; a wrong tap goes through markAnswer, which
		// reveals every overlay.
		case R.id.bPic1:
			onAnswerChosen(1, answer1Name);
			if (answer1Name.equals(correctImageKey)){
				answer1View.setVisibility(View.VISIBLE);
				answer1View.setBackgroundResource(R.drawable.a_quiz_correct);
			}
			else{
				markAnswer(1);
			}
			break;
			
		case R.id.bPic2:
			onAnswerChosen(2, answer2Name);
			if (answer2Name.equals(correctImageKey)){
				answer2View.setVisibility(View.VISIBLE);
				answer2View.setBackgroundResource(R.drawable.a_quiz_correct);
			}
			else{
				markAnswer(2);
			}
			break;
		case R.id.bPic3:
			onAnswerChosen(3,  answer3Name);
			if (answer3Name.equals(correctImageKey)){
				answer3View.setVisibility(View.VISIBLE);
				answer3View.setBackgroundResource(R.drawable.a_quiz_correct);
			}
			else{
				markAnswer(3);
			}
			break;
		case R.id.bPic4:
			onAnswerChosen(4, answer4Name);
			if (answer4Name.equals(correctImageKey)){
				answer4View.setVisibility(View.VISIBLE);
				answer4View.setBackgroundResource(R.drawable.a_quiz_correct);
			}
			else{
				markAnswer(4);
			}
			break;

		case R.id.iSounds:
			// Each toggle flips its flag, saves it, swaps the icon and shows a short localized
			// "label: state" message.
			soundsOff = !soundsOff;
			saveToggle(getString(R.string.sounds_off), soundsOff);
			soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
			int gImpText = getResources().getIdentifier("is_gs_" + keyLanguage, "string", getPackageName());
			String gImpString = getString(gImpText);
			showToast(buildToggleMessage(gImpString, soundsOff));
			break;
			
		case R.id.iAnswers:
			answersOff = !answersOff;
			saveToggle(getString(R.string.answers_off), answersOff);
			answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));
			int aImpText = getResources().getIdentifier("is_sa_" + keyLanguage, "string", getPackageName());
			String aImpString = getString(aImpText);
			showToast(buildToggleMessage(aImpString, answersOff));
			break;
			
		case R.id.iTextFormat:
			if(usesPhonetics){
				romanOff = !romanOff;
				saveToggle(getString(R.string.roman_off), romanOff);
				textFormatButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanOff), "drawable", getPackageName()));
				int rImpText = getResources().getIdentifier("is_rom_" + keyLanguage, "string", getPackageName());
				String rImpString = getString(rImpText);
				showToast(buildToggleMessage(rImpString, romanOff));
				// The word is re-rendered right away in the new script setting, along with its
				// matching text size.
				wordText.setText(AlphabetRepository.displayWord(usesPhonetics, romanOff, baseWord, phoneticText));
				wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(usesPhonetics, romanOff, largeLayout));
			}
			break;			
		case R.id.iGoBack:
			onBackPressed();
			break;
		}
	}
	
	/**
	 * Scoring uses correctIndex, while onClick's overlay choice uses name equality. Disabling the
	 * buttons first stops a second tap from recording the same question twice.
	 */
	public final void onAnswerChosen(int whichAnswer,final String thisAnswer) {
		setButtonsEnabled(false);
		answeredCorrectly = false;
		if (whichAnswer == correctIndex){
			answeredCorrectly = true;
			resultImageName = "a_bunnysml";
			score++;
		}
		else {
			resultImageName = "a_bunnysad";
		}
		allQuestions = allQuestions + questionText + "xz";
		allCorrects = allCorrects + correctImageKey + "xz";
		allAnswers = allAnswers + thisAnswer + "xz";

		// The sound task with code 2 waits a delay that depends on whether the answer dialog will
		// be shown.
		final long delayA = ResourceNames.getDelayMillis(answersOff);
		if (!soundsOff){
			new Handler().postDelayed(new ChooseImageTask(this, 2), delayA);
		}
		currentTotal = currentTotal + 1;
		// questionIndex is raised here, not in loadQuestion, so nextOrFinish sees the count of
		// answered questions.
		questionIndex = questionIndex + 1;

		scoreBackground.setWidth(totalWidth);
		int moveForward = ResourceNames.computeOffset(itemWidth * currentTotal, totalWidth, spacing);
		totalText.setWidth(moveForward);
		if (!answersOff){
			LayoutInflater inflater = getLayoutInflater();
			View dialogImageText = inflater.inflate(R.layout.d_answer_image_text, null);
			RelativeLayout myLayout = (RelativeLayout) dialogImageText.findViewById(R.id.rLayoutD);
			ImageView myDisplay = (ImageView) dialogImageText.findViewById(R.id.iDisplayD);
			ImageView myImage = (ImageView) dialogImageText.findViewById(R.id.iImageD);
			TextView myText = (TextView) dialogImageText.findViewById(R.id.tTextD);
			ImageView dismissButton = (ImageView) dialogImageText.findViewById(R.id.bDismissD);
			if(darkMode){
				myLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
				myDisplay.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
				myText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
				myText.setTextColor(getResources().getColor(R.color.grey_3));
			}
			if(largeLayout){
				myText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f);
			}
			setViewSize(myImage, largeSize, largeSize);
			int resource = getResources().getIdentifier(resultImageName, "drawable", getPackageName());
			myDisplay.setImageResource(resource);
			int resource1 = getResources().getIdentifier(correctImageKey, "drawable", getPackageName());
			myImage.setBackgroundResource(resource1);
			myText.setText(questionText);
			setViewSize(dismissButton, dismissSize, dismissSize);
			answerDialog = new AlertDialog.Builder(GChooseImageV3.this).create();
			answerDialog.setCancelable(false);
			answerDialog.setView(dialogImageText);
			// The answer dialog is not shown here; ShowAnswerDialogTask with code 8 is posted
			// delayMillis later through the object returned by setDialogBackground.
			ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent).postDelayed(new ShowAnswerDialogTask(8, this), delayMillis);
			dismissButton.setOnClickListener(new ChooseImageClickListener(this, 3));
		}
		else{
			// Without the answer dialog, the task with code 3 runs after the same delay.
			new Handler().postDelayed(new ChooseImageTask(this, 3), delayMillis);
		}
	}
	
	@Override
	public final void onBackPressed(){
		//If game is NOT finished
		if (!gameFinished){
			LayoutInflater inflater = getLayoutInflater();
			View dialogBackMenu = inflater.inflate(R.layout.d_back_menu, null);
			RelativeLayout myLayout = (RelativeLayout) dialogBackMenu.findViewById(R.id.rLayoutB);
			ImageView menuButton = (ImageView) dialogBackMenu.findViewById(R.id.bMenu);
			ImageView dismissButton = (ImageView) dialogBackMenu.findViewById(R.id.bDismissB);
			if(darkMode){
				myLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
			}
			setViewSize(menuButton, iconSize, iconSize);
			setViewSize(dismissButton, iconSize, iconSize);
			backMenuDialog = new AlertDialog.Builder(GChooseImageV3.this).create();
			backMenuDialog.setCancelable(false);
			backMenuDialog.setView(dialogBackMenu);
			backMenuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			backMenuDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			backMenuDialog.show();
			menuButton.setOnClickListener(new ChooseImageClickListener(this, 0));
			dismissButton.setOnClickListener(new ChooseImageClickListener(this, 1));
		}
		//If game IS finished
		else {
			// foo2 becomes 1 only when isEligibleForReview approves, and the ad path also requires
			// ChooseImage content.
			int foo2 = 0;
			// After the game ends, the ad path runs only for ChooseImage content and when
			// isEligibleForReview allows it.
			if(ResourceNames.isEligibleForReview(setNumber,getString(R.string.dev_mode), devModeActive, dalvivelMode)){
				foo2 = 1;
			}
			if (foo2 == 1 && contentType.equals("ChooseImage")){
				// Setting devModeActive and shortening the delay changes the next isEligibleForReview check.
				// If no ad has loaded, the second call can then take the plain delayed exit path.
				devModeActive = true;
				delayMillis = 300;
				if (interstitialAd != null) {
					interstitialAd.show(this);
				} else {
					onBackPressed();
				}
			}else{
				// The exit task with code 0 waits delayMillis, which is 1200 ms unless the ad
				// branch has lowered it to 300.
				new Handler().postDelayed(new ChooseImageTask(this,  0), delayMillis);
			}
		}
	}

	// Runs the framework back handling, skipping the back menu
	public static void callSuperBackPressed(GChooseImageV3 activity) {
		activity.superOnBackPressed();
	}

	/**
	 * A static method cannot call super, so callSuperBackPressed goes through this private
	 * instance wrapper.
	 */
	private void superOnBackPressed() {
		super.onBackPressed();
	}
	
	public final void playSound() {
	    // soundPool is null between onPause and the next onResume, so taps in that window do
	    // nothing.
	    if (soundsAllowed && soundPool != null) {
		    // indexOf returns the first position holding the key. Duplicates share the same map,
		    // so that position was loaded with the same sound resource.
		    int soundIndex = imageKeys.indexOf(currentImageKey);
	        int soundId = answerSoundIds[soundIndex];
	        if (soundId != 0) {
	            soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
	        } else {
	            Toast.makeText(getApplicationContext(), 
	                getString(R.string.contact_dev), 
	                Toast.LENGTH_LONG).show();
	        }
	    }
	}

	/**
	 * Reads the current question from shuffledList at questionIndex, draws wrong answers from
	 * gameList, places the right one on a random button, and then re-enables input.
	 */
	public final void loadQuestion(){
		HashMap questionMap = (HashMap) shuffledList.get(questionIndex);
		currentImageKey =(String) questionMap.get("i");
		baseWord = (String) questionMap.get("b");
		String romanWord = (String) questionMap.get("u");
		phoneticText = AlphabetRepository.phonetic(usesPhonetics, questionMap);
		questionText = AlphabetRepository.answerText(usesPhonetics, romanOff, baseWord, romanWord, phoneticText);
		correctImageKey = (String)questionMap.get(imageKey);
		
		answer1View.setBackgroundResource(R.drawable.a_temp);
		answer2View.setBackgroundResource(R.drawable.a_temp);
		answer1View.setVisibility(View.INVISIBLE);
		answer2View.setVisibility(View.INVISIBLE);
		if(difficulty == 1){
			answer3View.setBackgroundResource(R.drawable.a_temp);
			answer4View.setBackgroundResource(R.drawable.a_temp);
			answer3View.setVisibility(View.INVISIBLE);
			answer4View.setVisibility(View.INVISIBLE);	
		}
		// remove(Object) removes only the first match, so one copy of the correct image is
		// excluded. Four-picture mode needs at least three other entries for get(2), and
		// two-picture mode needs at least one.
		ArrayList tinyList = new ArrayList();
		for(int j = 0; j < gameList.size(); j++){
			HashMap currentAnswerMap = (HashMap) gameList.get(j);
			tinyList.add((String) currentAnswerMap.get(imageKey));
		}
		ArrayList buttonImageList = new ArrayList(tinyList);
		buttonImageList.remove(correctImageKey);
		Collections.shuffle(buttonImageList);
		String button2Name = (String) buttonImageList.get(0);
		if(difficulty == 1){
			String button3Name = (String) buttonImageList.get(1);
			String button4Name = (String) buttonImageList.get(2);
			Random rand = new Random();
			// Each correctIndex rotates the same three wrong images so every button gets a
			// different name. For correctIndex 3 the order is button3, button4, correct, button2.
			correctIndex = rand.nextInt(4) + 1;
			if(correctIndex == 1){
				setAnswerImages(correctImageKey, button2Name, button3Name, button4Name);
			}
			else if(correctIndex == 2){
				setAnswerImages(button4Name, correctImageKey, button2Name, button3Name);					
			}
			else if(correctIndex == 3){
				setAnswerImages(button3Name, button4Name, correctImageKey, button2Name);					
			}
			else{
				setAnswerImages(button2Name, button3Name, button4Name, correctImageKey);
			}
		}
		else{
			Random rand = new Random();
			correctIndex = rand.nextInt(2) + 1;
			if(correctIndex == 1){
				// Slots 3 and 4 get a filler name that setAnswerImages ignores outside difficulty
				// 1.
				setAnswerImages(correctImageKey, button2Name, button2Name, button2Name);
			}
			else if(correctIndex == 2){
				setAnswerImages(button2Name, correctImageKey, button2Name, button2Name);
			}
			// These views are hidden on every question in two-picture mode, since the layout may
			// show them by default.
			pic3Button.setVisibility(View.GONE);
			pic4Button.setVisibility(View.GONE);
			answer3View.setVisibility(View.GONE);
			answer4View.setVisibility(View.GONE);
		}
		wordText.setText(AlphabetRepository.displayWord(usesPhonetics, romanOff, baseWord, phoneticText));
		// Buttons disabled in onAnswerChosen become tappable again only here.
		setButtonsEnabled(true);
		scheduleNext();
	}

	/**
	 * The names stored here are what onClick compares against correctImageKey. Slots 3 and 4 are
	 * left unchanged unless difficulty is 1.
	 */
	public final void setAnswerImages(final String image1,String image2, String image3, String image4){
		pic1Button.setBackgroundResource(getResources().getIdentifier(image1, "drawable", getPackageName()));
		pic2Button.setBackgroundResource(getResources().getIdentifier(image2, "drawable", getPackageName()));
		answer1Name = image1;
		answer2Name = image2;
		if(difficulty == 1){
			pic3Button.setBackgroundResource(getResources().getIdentifier(image3, "drawable", getPackageName()));
			pic4Button.setBackgroundResource(getResources().getIdentifier(image4, "drawable", getPackageName()));
			answer3Name = image3;
			answer4Name = image4;
		}
	}
	
	/**
	 * The correct overlay is set first and the chosen one second, so a wrong pick always ends
	 * marked wrong. In two-picture mode correctIndex is only 1 or 2, and an NMBR outside 1 to 4
	 * leaves just the correct mark.
	 */
	public final void markAnswer(int NMBR){
		answer1View.setVisibility(View.VISIBLE);
		answer2View.setVisibility(View.VISIBLE);
		if(difficulty == 1){
			answer3View.setVisibility(View.VISIBLE);
			answer4View.setVisibility(View.VISIBLE);
		}
		if(correctIndex == 1){
			answer1View.setBackgroundResource(R.drawable.a_quiz_correct);
		}
		else if(correctIndex == 2){
			answer2View.setBackgroundResource(R.drawable.a_quiz_correct);					
		}
		else if(correctIndex == 3){
			answer3View.setBackgroundResource(R.drawable.a_quiz_correct);					
		}
		else{
			answer4View.setBackgroundResource(R.drawable.a_quiz_correct);
		}
		if(NMBR == 1){
			answer1View.setBackgroundResource(R.drawable.a_quiz_wrong);
		}
		else if(NMBR == 2){
			answer2View.setBackgroundResource(R.drawable.a_quiz_wrong);					
		}
		else if(NMBR == 3){
			answer3View.setBackgroundResource(R.drawable.a_quiz_wrong);					
		}
		else if(NMBR == 4){
			answer4View.setBackgroundResource(R.drawable.a_quiz_wrong);
		}
	}

	/**
	 * After grandTotal answers questionIndex equals questionCount. The toolbar is then locked and
	 * onBackPressed is called with gameFinished set, so it takes the exit path instead of the
	 * menu.
	 */
	public static void nextOrFinish(GChooseImageV3 activity) {
		
		if(activity.questionIndex < activity.questionCount){
			activity.loadQuestion();
		}
		else{
			activity.gameFinished = true;
			activity.answersButton.setEnabled(false);
			activity.goBackButton.setEnabled(false);
			activity.soundsButton.setEnabled(false);
			activity.textFormatButton.setEnabled(false);
			activity.onBackPressed();
		}
	}

	public final void scheduleNext() {
	    // Posts the task with code 1 one second later only when sounds are on and the instruction
	    // step is over.
	    if (!soundsOff && !introPending) {
	        new Handler().postDelayed(
	            new ChooseImageTask(this, 1),
	            1000L
	        );
	    }
	}
	
	public final void saveToggle(String key, boolean value) {
	    // prefs is fetched again before the write; the write itself is delegated to
	    // SoundPoolFactory.putBoolean.
	    prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
	    SoundPoolFactory.putBoolean(prefs, key, value);
	}
	
	public final String buildToggleMessage(String label, boolean isOff) {
		// The state word is a string resource named from the language and flag; the result reads
		// as label, ": ", then that state.
		int stateId = getResources().getIdentifier(ResourceNames.getToggleStateName(keyLanguage, isOff), "string", getPackageName());
		String state = getString(stateId);
		return TextBuilder.builderOf(SoundPoolFactory.concat(label, ": ")).append(state).toString();
	}

	public final void showToast(String message){
		LayoutInflater inflater = getLayoutInflater();
		View dialogToast = inflater.inflate(R.layout.d_toast, null);
		TextView text = (TextView) dialogToast.findViewById(R.id.toast_text);
		text.setText(message);
		toastDialog = new AlertDialog.Builder(this).create();
		toastDialog.setCancelable(false);
		toastDialog.setView(dialogToast);
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The dialog is not cancelable, so it relies on the task with code 4, posted 1000 ms after
		// showing, to close it.
		ViewUtils.showDialog(toastDialog).postDelayed(new ChooseImageTask(this, 4), 1000);
	}

	/**
	 * Only the listen and picture buttons change; toolbar toggles stay usable between questions.
	 */
	public final void setButtonsEnabled(boolean enabled) {
	    listenButton.setEnabled(enabled);
	    pic1Button.setEnabled(enabled);
	    pic2Button.setEnabled(enabled);
	    if (difficulty == 1) {
	        pic3Button.setEnabled(enabled);
	        pic4Button.setEnabled(enabled);
	    }
	}

	/**
	 * Takes height before width; every caller here passes a square, so the order has no effect
	 * there.
	 */
	public static void setViewSize(ImageView view, int height, int width) {
	    view.requestLayout();
	    view.getLayoutParams().height = height;
	    view.getLayoutParams().width = width;
	}
	
	public final void showInstructionBubble() {
	    // The counter is raised and committed on every call. Calls 1 and 2 show the bubble and
	    // leave introPending true; from call 3 on, automatic playback starts at once instead.
	    int counter = prefs.getInt(
	        "BUTTON_INST_CT2", 0) + 1;
	    prefs = getSharedPreferences(
	        "prefs_string", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt("BUTTON_INST_CT2", counter);
	    editor.commit();
	    if (counter >= 3) {
	        introPending = false;
	        scheduleNext();
	        return;
	    }
	    String sLabel = getString(
	        getResources().getIdentifier(
	            "is_gs_" + keyLanguage, "string", getPackageName()));
	    String onLabel = getString(
	        getResources().getIdentifier(
	            "is_on_" + keyLanguage, "string", getPackageName()));
	    String offLabel = getString(
	        getResources().getIdentifier(
	            "is_off_" + keyLanguage, "string", getPackageName()));
	    String message = sLabel + "\n" + onLabel + "/" + offLabel;
	    // Starting at alpha 0 and animating to 1 fades the bubble in over animationDuration.
	    // setListener(null) drops any listener left on this view's animator.
	    instructionLayout1.setAlpha(0.0f);
	    instructionLayout1.setVisibility(View.VISIBLE);
	    instructionLayout1.setBackgroundResource(R.drawable.a_bkgd_bubble_l);
	    TextView text = instructionLayout1.findViewById(R.id.tInst);
	    text.setText(message);
	    ImageView dismiss = instructionLayout1.findViewById(R.id.bExit);
	    instructionLayout1.bringToFront();
	    instructionLayout1
	        .animate()
	        .alpha(1.0f)
	        .setDuration(animationDuration)
	        .setListener(null);
	    // Listener code 4 handles closing the bubble.
	    dismiss.setOnClickListener(
	        new ChooseImageClickListener(this, 4));
	}
	
    @Override
    public final void onDestroy() {
        // Any dialog still showing is dismissed before the activity goes away, so no dialog window
        // outlives it.
        if(answerDialog != null && answerDialog.isShowing()){
        	answerDialog.dismiss();
        }
        if(instructionDialog != null && instructionDialog.isShowing()){
        	instructionDialog.dismiss();
        }
        if(toastDialog != null && toastDialog.isShowing()){
        	toastDialog.dismiss();
        }
        if(backMenuDialog != null && backMenuDialog.isShowing()){
        	backMenuDialog.dismiss();
        }
        super.onDestroy(); 
    }
    
    @Override
    public final void onPause() {
        // Releasing frees the loaded sounds. Clearing the field makes playSound skip until
        // onResume builds a new pool.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }
}
