package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.silvermoonapps.learnfunthailanguage.R;

import app.shared.helper.common.AppHelper;
import c.b.b.a.a.i;
import app.tools.util.common.AppUtils;
import app.core.quiz.AdLoadListener;
import app.core.quiz.BackPressListener;
import app.core.quiz.InstructionDismissListener3;
import app.core.quiz.QuizQuestion;
import app.core.quiz.SoundLoadListener6;
import app.core.quiz.SoundPoolLoadListener4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

//========================================================================================
public class MultiQuiz extends Activity implements View.OnClickListener
{
	//================================================================================================
	//====== INSTANCE VARIABLES ======================================================================
	//================================================================================================

	//--- SharedPreferences
	public SharedPreferences prefs;

	//--- Quiz variables
	public ArrayList<HashMap<String,String>> quizData;    		// The quiz data from the XML file
	public ArrayList<QuizQuestion> questions;   				// An array of questions made from the quiz data
	public String quizFileName;   								// The filename of the quiz, e.g. zgre_1
	public String setName;         							// The set name, e.g. greetings1
	public String quizType; 									// The quiz type one of "lq1" "mq1" "lq2" "mq2" "wq2"
	public String languageKey; 								// The quiz language
	public String appLanguage; 								// The app language
	public int setNumber;										// The set number from the intent

	//--- Quiz logs/dialogs/booleans
	public String targetLog = "";								// Score list: target language text
	public boolean noData;                    					// Set when the quiz data doesn't hold 10 items
	public boolean isMultipleChoice;							// Flag to differentiate between MultipleChoice and WriteChoice
	public boolean isListening; 								// Flag to differentiate between MultipleChoice and ListenQuiz
	public boolean isReversed; 								// Flag to differentiate source to target language
	public boolean isAnswersOff; 								// Flag to skip the answer dialog
	public boolean isWriting; 									// Flag to differentiate between write and multichoice
	public boolean isRomanized; 								// Flag to differentiate between answers displayed in roman or other
	public boolean usesPhonetics;								// Flag for a lesson that uses phonetics
	public boolean answered; 									// Flag to differentiate between question ente3rred and answered
	public boolean hintUsed; 					 				// Multi & writing quiz use this to manage hint feedback
	public AlertDialog answerDialog, instructionDialog, toastDialog, exitDialog;		// Feedback dialogs
	public String toastText; 									// This dialog's text
	public boolean finished; 									// Flag to leave the quiz instead of showing the exit dialog
	public boolean isSoundOn; 									// Flag to turn on sound
	public boolean isSoundOff; 								// Flag to mute app sound
	public boolean isDevUnlocked; 								// Dev Unlocked

	//--- Quiz text & scoring
	public String correctAnswer = "";							// Write quiz: expected answer
	public String currentAnswerText = ""; 						// Write quiz text for the answer dialog & Score list
	public int score, scoreTotal; 								// Score keeping variables
	public String answersLog = "";								// Score list: answers given
	public String sourceLog = "";								// Score list: source language text
	public int questionIndex; 									// Position in question sets (array list)
	public int pointsPerStep; 									// When a question is answered score bar moves forward this many points
	public int unusedInt; 										// Holding variable for a value that isn't used
	public int unusedIntTwo;
	public int scoreBarWidth; 									// The width of the score bar
	public int screenPadding; 									// Padding of the score bar

	//--- Drawables
	public int bunnyImageRes; 									//  Bunny pic resource
	public int iconSize; 										//	Icon size = screen width/8
	public int iconButtonSize;									//  Dialog button size
	public int thirdWidth; 									//	Width of multi quiz hint button & listen button
	public int questionHeight; 								//  Height of question text area
	public int buttonHeight; 									//	Button height = screen height/10
	public int listenHeight; 									//	Height of listen quiz top label
	public int scoreBarHeight;									//  Score bar row height
	public boolean isLargeLayout; 								//  Large layout setting
	public boolean devModeOn;									//	Dev Mode on or off

	//--- Quiz views
    public TextView questionText, topText;          			// Question zone display
	public TextView scoreText, totalText, backgroundText;		// Widget for Top Score section
	public EditText answerInput; 								// User input area in write quiz
    public Button hintButton;                 					// Unused by ListenQuiz

	//--- Image views
	public ImageView answerIcon; 								// Widget for Show Answer button in WriteQuiz
	public ImageView listenIcon; 								// Widget for Listen button in Listen & Write Quiz
	public ImageView soundIcon; 								// Widget for Sound on/off button
	public ImageView romanIcon; 								// Widget for "Change Language" button
	public ImageView popupIcon; 								// Widget for "Show Answers" button
	public ImageView goBackIcon; 								// Widget for "Go back" button

	//--- Buttons (unused by WriteQuiz)
	public Button buttonA, buttonB, buttonC, buttonD; 			// Answer buttons

	//--- Sounds
	public SoundPool soundPool;
	public int correctSound, wrongSound;
	public int[] soundID = new int[10];
	public long delay = 1200; 									// Delay before the answer dialog or the next question
	public long delayTwo = 200; 								// Delay for the feedback sound

	//--- Admob
	public i adHelper;

	//--- Constants
	public String xmlFileKey, setNameKey, setNoKey, scoreKey; 	// Intent Construction
	public String answersOffKey, romanizedKey, soundOffKey;	// Setting constants	
	
	//================================================================================================
	//====== onCreate ================================================================================
	//================================================================================================
			
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    	(this).requestWindowFeature(Window.FEATURE_NO_TITLE);
    	(this).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// intent keys & settings keys & setting prefs
		scoreKey = this.getString(R.string.intent_key_score);
        setNameKey = this.getString(R.string.intent_key_set_name);
        setNoKey = this.getString(R.string.intent_key_set_no);
		xmlFileKey = this.getString(R.string.intent_key_xml_file);
		answersOffKey = this.getString(R.string.sp_key_answers_off);
		soundOffKey = this.getString(R.string.sp_key_sound_off);
		romanizedKey = this.getString(R.string.sp_keyro);
		prefs  = this.getSharedPreferences("prefs_string", 0);
		// retrieve saved preferences
		isAnswersOff = prefs.getBoolean(answersOffKey,false);
		isRomanized = prefs.getBoolean(romanizedKey,false );
		isSoundOff = prefs.getBoolean(soundOffKey, false);
		languageKey = prefs.getString(this.getString(R.string.sp_keylang), "en");
		isLargeLayout = prefs.getBoolean((this).getString(R.string.sp_lgelayout),false);
    	isDevUnlocked = prefs.getBoolean("DALVIVEL", false); // Used for Developer override
		appLanguage = this.getString(R.string.app_language); // Resource string

		//if it's a phonetic lesson then turn phonetics on
        if (this.getString(R.string.uses_phonetics).equals("yes")) {
        	usesPhonetics = true;
        }

        // Get saved quiz type
        quizType = prefs.getString(this.getString(R.string.key_qt),"0");
        if(quizType.equals("lq1") || quizType.equals("lq2")) isListening = true; // If listening quiz
        else if(quizType.equals("wq2")) isWriting = true; // If write quiz
        else isMultipleChoice = true; // If multi-choice quiz

		//----- Get intended set from previous screen
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			   quizFileName = extras.getString(xmlFileKey, "zgre_1");
			   setName = extras.getString(setNameKey, "greetings1");
			   setNumber = extras.getInt(setNoKey, 0);
		}
		
		//-----Make an ArrayList of hashMaps from the saved quiz (xml)
		 quizData = (AppUtils.loadQuizData(this,quizFileName,setName.replace(" ","").toLowerCase()));

		//-----Make an ArrayList of 10 quiz questions from the quizData
		if(quizData.size() == 10){
			// lq1, mq1 and wq2 ask in the app language and answer in the target language; lq2 and
			// mq2 swap the two.
			if(quizType.equals("lq1") || quizType.equals("mq1") || quizType.equals("wq2")) isReversed = false;
			else isReversed = true;
			questions = new ArrayList<QuizQuestion>();
			ArrayList<HashMap<String, String>> listPlacement = quizData;
			ArrayList<HashMap<String,String>> shuffledList;
			String lang = languageKey;
			String app = appLanguage;
			boolean answersFlag = usesPhonetics;
			// Shuffling listPlacement also reorders quizData itself, since both names refer to the
			// same list; question order and quizData order stay the same.
			Collections.shuffle(listPlacement);
			for(int i = 0; i < listPlacement.size(); i++)
			{ 
				shuffledList = new ArrayList<HashMap<String,String>>(listPlacement); // assign list to new list
				shuffledList.remove(listPlacement.get(i)); //remove correct answer
				Collections.shuffle(shuffledList); // randomize list
				// With exactly 10 items, removing the correct one leaves 9; dropping the first 6
				// of the shuffled rest leaves 3 distractors, so each question has 4 distinct
				// choices. Any other data size would break this count, which is why the block only
				// runs when quizData.size() is 10.
				for(int j = 0; j < 6 ; j++) shuffledList.remove(0); // remove first 6 items to get 3 remaining answers
				shuffledList.add(listPlacement.get(i)); // add correct answer to remaining 3
				Collections.shuffle(shuffledList); // randomize the three answers + correct answer list
				QuizQuestion q = new QuizQuestion();
				if(answersFlag){ // if phonetics used
				// substring(0,1) throws if the "ph" value is empty, and a missing "ph" key throws
				// a NullPointerException, so every item in a phonetic lesson needs a non-empty
				// "ph" entry.
				q.phoneticHint = listPlacement.get(i).get("ph").substring(0,1); // Set button prefix
                q.answerText = listPlacement.get(i).get(app) +"\n"+ listPlacement.get(i).get("ph") +"\n"+ listPlacement.get(i).get(lang); // Answer dialog text
                q.phonetic = listPlacement.get(i).get("ph"); // the "word" is in phonetics
				q.phoneticA = shuffledList.get(0).get("ph"); // Answer "A"
				q.phoneticB = shuffledList.get(1).get("ph"); // Answer "B"
				q.phoneticC = shuffledList.get(2).get("ph"); // Answer "C"
				q.phoneticD = shuffledList.get(3).get("ph"); // Answer "D"
				q.reversedA = shuffledList.get(0).get(app) +"\n"+ shuffledList.get(0).get("ph"); // A reversed
				q.reversedB = shuffledList.get(1).get(app) +"\n"+ shuffledList.get(1).get("ph"); // B reversed
				q.reversedC = shuffledList.get(2).get(app) +"\n"+ shuffledList.get(2).get("ph"); // C reversed
				q.reversedD = shuffledList.get(3).get(app) +"\n"+ shuffledList.get(3).get("ph"); // D reversed
				}
				else
				{ 
					q.answerText = listPlacement.get(i).get(app) +"\n"+ listPlacement.get(i).get(lang); // Answer dialog text
					q.reversedA = shuffledList.get(0).get(app);  // A reversed
					q.reversedB = shuffledList.get(1).get(app);  // B reversed
					q.reversedC = shuffledList.get(2).get(app);  // C reversed
					q.reversedD = shuffledList.get(3).get(app);  // D reversed
				}
				// This needs a non-empty app-language value for every item; an empty string throws
				// here.
				q.hint = listPlacement.get(i).get(app).substring(0,1); // Set button prefix
				q.translation = listPlacement.get(i).get(lang); // the "word" is in target language
				q.word = listPlacement.get(i).get(app); // the "word" is in reading language
				q.soundFile = listPlacement.get(i).get("sf"); // Sound file resource name
				String temp  = listPlacement.get(i).get("en");
				q.translationA = shuffledList.get(0).get(lang); // Answer "A" foreign
				q.translationB = shuffledList.get(1).get(lang);// Answer "B" foreign
				q.translationC = shuffledList.get(2).get(lang); // Answer "C" foreign
				q.translationD = shuffledList.get(3).get(lang); // Answer "D" foreign
				q.wordA = shuffledList.get(0).get(app);  // Answer "A" source
				q.wordB = shuffledList.get(1).get(app);  // Answer "B" source
				q.wordC = shuffledList.get(2).get(app);  // Answer "C" source
				q.wordD = shuffledList.get(3).get(app);  // Answer "D" source
				// The correct button is found by comparing app-language text, so two items with
				// the same app-language text would make the earlier matching button count as
				// correct. When A, B and C all differ from the word, D is taken as correct without
				// checking it.
				if(q.word.equals(q.wordA)) q.correctNumber = 1; // if a correct
				else if(q.word.equals(q.wordB))q.correctNumber = 2; // if b correct
				else if(q.word.equals(q.wordC))q.correctNumber = 3; // if c correct
				else q.correctNumber = 4; // if d correct
				questions.add(q); // Assign the 10 question Set
			} // end of for loop
		// The score-list logs of the button quizzes are filled here in question order, one entry
		// per question, each ended by ",,". In reversed mode the target language is logged as source.
		if(!isWriting) for(int i = 0; i < questions.size(); i++){
			if(isReversed){
                sourceLog = sourceLog + questions.get(i).translation + ",,"; // Score list: source language text
                if(usesPhonetics)targetLog = targetLog + questions.get(i).word + "\n" + questions.get(i).phonetic + ",,";// Score list: target language text
                else targetLog = targetLog + questions.get(i).word +  ",,";}
			else {
                targetLog = targetLog + questions.get(i).translation + ",,"; // Score list: source language text
                if(usesPhonetics)sourceLog = sourceLog + questions.get(i).word + "\n" + questions.get(i).phonetic + ",,";// Score list: target language text
                else sourceLog = sourceLog + questions.get(i).word + ",,";}
		} 
		} else // if data is not == 10
		{
			noData = true; // so data will not be loaded
		} 
		//-----Ads
		if (AppUtils.showAds(setNumber,isDevUnlocked, this.getString(R.string.dev_mode))) {
			adHelper = new i(this);
			adHelper.d("ca-app-pub-" + this.getString(R.string.i_mquiz));
			adHelper.c(new AdLoadListener(this));
        	AppHelper.loadAd(adHelper); }


			
	//----- Code only if data was loaded from the quiz xml file
		if(noData==false)
		{ 
		//-----Dimensions calculation for calculating widget sizes that scale
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int  screenHeight = metrics.heightPixels; 
		int  screenWidth = metrics.widthPixels; 
		iconSize = screenWidth/8; 
						
		// the following values are used for various ImageView and TextView objects
		thirdWidth = screenWidth/5; // width of multi hint button & listen button
		int deflt = screenWidth/4; // dialog button size if not large layout
		iconButtonSize = deflt; // the default (if not large layout)
		if(isLargeLayout) iconButtonSize = thirdWidth; // set large if isLargeLayout
		questionHeight = screenHeight/5; // question text height
		buttonHeight = screenHeight/10; // general button height for write quiz
		int questionLength = screenHeight*12/100;
		listenHeight = screenHeight*15/100; // listen quiz top text height
		// For example, a 1080 px wide screen gives 1080/3/10 = 36 px per answered question, so ten
		// answers fill 360 px of the bar before padding.
		pointsPerStep = screenWidth/3/10; // The score bar square width
		scoreBarHeight = iconSize - 4; // Score bar row height

        // calculate padding for scorebar
		screenPadding = AppUtils.scoreBarPadding(screenWidth);

		// calculate size for scorebar
		scoreBarWidth = (pointsPerStep * 10) + screenPadding;

		//-----Set Content View
        if (isMultipleChoice) setContentView(R.layout.quiz_multi);
		else if(isListening) setContentView(R.layout.quiz_listen);
		else setContentView(R.layout.quiz_write);
		
		//-----Set Views: Find & assign all ImageView objects
		goBackIcon = (ImageView)findViewById(R.id.iGoBack); // return to previous screen
 		soundIcon = (ImageView)findViewById(R.id.iSound); // for turning on/off sound
 		romanIcon = (ImageView)findViewById(R.id.iRoman); //  to toggle romanized/foreign
 		popupIcon = (ImageView)findViewById(R.id.iPopup); // for turning on/off the answer dialog
 		topText = (TextView)findViewById(R.id.tTop); // Top text
 		if(isListening || isMultipleChoice){
 	 	listenIcon = (ImageView)findViewById(R.id.bListen); // Listen button
 		buttonA = (Button) findViewById (R.id.buttonA);			// Multiple choice button 1
        buttonB = (Button) findViewById (R.id.buttonB);			// Multiple choice button 2
        buttonC = (Button) findViewById (R.id.buttonC);			// Multiple choice button 3
        buttonD = (Button) findViewById (R.id.buttonD);			// Multiple choice button 4
 		} // end of if ListenQuiz || multi-quiz
 		if(isMultipleChoice) // multiple choice
        {
        questionText = (TextView)findViewById(R.id.tQuestion); // Question area
        hintButton = (Button)findViewById(R.id.bHint); // Hint button
        } // end of if isMultipleChoice
 		if(isWriting) // if write choice quiz
        {
        questionText = (TextView)findViewById(R.id.tQuestion); // Question area
        hintButton = (Button)findViewById(R.id.bHintW); // Hint button
        listenIcon = (ImageView)findViewById(R.id.bListenW); // Listen button
        answerIcon = (ImageView)findViewById(R.id.bAnswer); // Confirm answer
        answerInput = (EditText)findViewById(R.id.eAnswer); // Write display area
        } // end of if isWriting

		//-----Set the size of the buttons
		setImageViewSize(goBackIcon, iconSize, iconSize); // set to scaled size
		setImageViewSize(soundIcon, iconSize, iconSize); // set to scaled size
		setImageViewSize(romanIcon, iconSize, iconSize); // set to scaled size
		setImageViewSize(popupIcon, iconSize, iconSize); // set to scaled size
		
		//----- Adjust the background of buttons according to previous settings
		//----- Background for the popup & roman icons corresponds to what is shown
		popupIcon.setBackgroundResource(getResources().getIdentifier(AppUtils.toggleDrawableName(isAnswersOff), "drawable", getPackageName()));
		soundIcon.setBackgroundResource(getResources().getIdentifier(AppUtils.toggleDrawableName(isSoundOff), "drawable", getPackageName()));
		// hide the change language button if lesson has no phonetics or quiz type is lq1
 		if ((usesPhonetics == false) || quizType.equals("lq1")) romanIcon.setVisibility(View.INVISIBLE);
 		else {
 		romanIcon.setImageResource(getResources()
 				.getIdentifier("mi_changelanguage_" + this.appLanguage, "drawable",
						getPackageName())); // Show target language button
 		romanIcon.setBackgroundResource (getResources().getIdentifier
 				(AppUtils.toggleDrawableName(isRomanized), "drawable",
						getPackageName())); // Background: show state of change language button
 		}
		
		//-----Find & assign views in ScoreBar layout
 		RelativeLayout sb = (RelativeLayout)findViewById(R.id.rScoreBar);
 		scoreText = (TextView)sb.findViewById(R.id.tScoreText);
 		totalText = (TextView)sb.findViewById(R.id.tTotal);
 		backgroundText = (TextView)sb.findViewById(R.id.tBkgd);
 		// These dimensions reflect the widget sizes in the Score Bar
 		int tBkgdWidth = scoreBarWidth + 4; // Score bar dimensions scale for screen size
 		sb.getLayoutParams().width = tBkgdWidth;
 		sb.getLayoutParams().height = iconSize; 
 		totalText.setHeight(scoreBarHeight);
 		backgroundText.setHeight(scoreBarHeight);
 		// Hide textview text
 		scoreText.setVisibility(View.INVISIBLE);
 		updateScoreBar(); // Score Bar view gets updated

 		//-----Set text size for group of keyphrases
		if (!isLargeLayout) { // if not large layout
 		if(isMultipleChoice){ // multi quiz
 		questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30); // 30dp
 		hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28); // 28dp
 		}
 		if(isListening || isMultipleChoice){ // listen quiz & multi quiz
		buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		} //28dp
		scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20); } // 20dp
		
		else { // if large layout
 		if(isMultipleChoice){ // multi quiz
		questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42); // 42dp
		hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40); } // 40dp
 		if(isListening || isMultipleChoice) { // listen quiz & multi quiz
		buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36); }// 36dp
		scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30); } // 30dp

 		//-----Set the size of buttons
 		if(isMultipleChoice){ // multi quiz
 		setTextViewHeight(topText, buttonHeight);
 		setTextViewHeight(questionText, questionHeight);
 		setImageViewSize(listenIcon, thirdWidth, thirdWidth);
 		hintButton.requestLayout();
 		hintButton.getLayoutParams().height = thirdWidth;
 		hintButton.getLayoutParams().width = thirdWidth;
 		}
		else if(isListening) { // listen quiz
		setTextViewHeight(topText, listenHeight);
 		setImageViewSize(listenIcon, questionHeight, questionHeight);
 		} 
		else { // write quiz
		setTextViewHeight(topText, buttonHeight);
 		setTextViewHeight(questionText, questionHeight);
 		hintButton.requestLayout();
 		hintButton.getLayoutParams().height = buttonHeight; // button height = width
 		hintButton.getLayoutParams().width = buttonHeight;
 		setImageViewSize(listenIcon, buttonHeight, buttonHeight);
 		setImageViewSize(answerIcon, buttonHeight, buttonHeight);
 		} 

 		//----- If right-to-left language write text buttons right-to-left
		if((quizType.equals("lq1") || quizType.equals("mq1"))){
			if(languageKey.equals("ar") || languageKey.equals("fa")) {
				buttonA.setGravity(Gravity.RIGHT);
				buttonB.setGravity(Gravity.RIGHT);
				buttonC.setGravity(Gravity.RIGHT);
				buttonD.setGravity(Gravity.RIGHT);
			}
		}
		// Same rule as above: lq2 and mq2 always have answer buttons, so the buttons are not null
		// here.
		if(appLanguage.equals("fa")){
			if (isRomanized && (quizType.equals("lq2") || quizType.equals("mq2"))) {
				buttonA.setGravity(Gravity.RIGHT);
				buttonB.setGravity(Gravity.RIGHT);
				buttonC.setGravity(Gravity.RIGHT);
				buttonD.setGravity(Gravity.RIGHT);
			}
		}

        //----- Finally, run the Quiz
		setupQuestion(); // initialize question text/images
		
        goBackIcon.setOnClickListener(this);
        soundIcon.setOnClickListener(this);
        popupIcon.setOnClickListener(this);
        romanIcon.setOnClickListener(this);
        if(!isListening){ 
        if(isMultipleChoice){
        hintButton.setOnClickListener(this);}
        if(isWriting){
        hintButton.setOnClickListener(this); // on click will show hint
        listenIcon.setOnClickListener(this); // on click will play the sound
        answerIcon.setOnClickListener(this); // on click will confirm text in answer area
        }
        } // end of if !ListenQuiz
        // This runs for every quiz type, so each layout has to supply a listen view: bListen for
        // multi and listen, bListenW for write.
        listenIcon.setOnClickListener(this); // on click will play the sound
        if(isMultipleChoice || isListening){ // on click will do a quiz
        buttonA.setOnClickListener(this); 
        buttonB.setOnClickListener(this); 
        buttonC.setOnClickListener(this); 
        buttonD.setOnClickListener(this); }
		// Sets 0 and 1 show the instruction dialog. It cannot be cancelled, so the dismiss
		// listener is the only way out.
		if(setNumber < 2){ // Show instructions for the first sets
			View instView = this.getLayoutInflater().inflate(R.layout.d_inst_text, null);
			RelativeLayout rLayout = (RelativeLayout)instView.findViewById(R.id.rLayout);
			ImageView inImage = (ImageView)instView.findViewById(R.id.iInst);
			TextView dText = (TextView)instView.findViewById(R.id.tInst);
			ImageView dklOk = (ImageView)instView.findViewById(R.id.iDismiss);
			if(isMultipleChoice){
				inImage.setBackgroundResource(R.drawable.a_inst_course_m);
				dText.setText(this.getString(this.getResources()
						.getIdentifier("inst_course3_" + languageKey, "string", this.getPackageName())));
			} else if(isListening) {
				inImage.setBackgroundResource(R.drawable.a_inst_course_m);
				dText.setText(this.getString(this.getResources()
						.getIdentifier("inst_listeningquiz_" + languageKey, "string", this.getPackageName())));
			} else {
				rLayout.setBackgroundResource(R.drawable.a_dialog_b);
				inImage.setBackgroundResource(R.drawable.a_inst_wq);
				dText.setVisibility(View.GONE);
			}
			instructionDialog = new AlertDialog.Builder(this).create();
			instructionDialog.setCancelable(false); // Clicking outside won't dismiss
			instructionDialog.setView(instView);
			instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation; 
			instructionDialog.show();
			dklOk.setOnClickListener(new InstructionDismissListener3(this));
		} // end of instructions
		
		} // end of view setup if !noData
		//-----If data was not loaded then return to Set Menu
		else 
		{ 
		// onBackPressed shows the exit dialog while finished is false, so with no data the user is
		// asked to confirm leaving instead of leaving at once.
		this.onBackPressed();
		} // end of test for data loading
		 
} // end onCreate()

    //================================================================================================
    //====== onResume ================================================================================
    //================================================================================================

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() 
	{

		//-----Create SoundPool
		super.onResume();
		// The sound pool is built on every resume because onPause releases it, so sounds are
		// reloaded each time the quiz returns to the foreground.
		if(noData==false) // data loaded
		{
			//------ Check to make sure quiz data has loaded
			if(questions == null && quizData == null) 
			{ 
					// If data was not loaded correctly
					super.onBackPressed();
			        this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
			} // end of if
			else
			{	
				// The SoundPool constructor is deprecated from API 21, hence the version split.
				// Both branches allow one stream, so a new sound cuts off the one playing.
				if (Build.VERSION.SDK_INT < 21) {
					soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
					soundPool.setOnLoadCompleteListener(new SoundLoadListener6(this));
					loadSounds(); }
			    else {
						soundPool = AppHelper.buildSoundPool(AppHelper.soundPoolAttributes(1, 1), 1);
						soundPool.setOnLoadCompleteListener(new SoundPoolLoadListener4(this));
						loadSounds(); }
			} // end of else not null
		} // end of if noData
		else
		{ 
			// This calls the platform back handling directly, skipping this class's exit dialog.
			super.onBackPressed();
		} // end if(noData==false)
	} // end onResume()

	 //================================================================================================
	 //====== onPause() ===============================================================================
	 //================================================================================================

	@Override
	public void onPause()
	{
		//release the soundPool
		if (soundPool != null) { soundPool.release(); soundPool = null; }
		super.onPause();
	} // end of onPause()


	 //================================================================================================
	 //====== onDestroy ===============================================================================
	 //================================================================================================

	@Override
	public void onDestroy() 
	{
		//dismiss any showing Dialog 
		if(answerDialog != null && answerDialog.isShowing() ) 
		{ 
			answerDialog.dismiss();
		}
		if(instructionDialog != null && instructionDialog.isShowing() )
		{ 
			instructionDialog.dismiss();
		}
		if(toastDialog != null && toastDialog.isShowing() )
		{ 
			toastDialog.dismiss();
		}
		if(exitDialog != null && exitDialog.isShowing() )
		{ 
			exitDialog.dismiss();
		}
		super.onDestroy();
	} // end of onDestroy()

	//================================================================================================
	//====== METHODS ==================================================================================
	//================================================================================================

		@Override
		public void onClick(View view)
		{

			switch (view.getId())
			{
			case R.id.bListen: // Listen button
                if (!answered) {
                    playListenSound();
                }
				break;

				case R.id.bListenW: // Listen button in write quiz
					if (isWriting && questionIndex < questions.size()) {
						playListenSound();
					}
					break;

				case R.id.bAnswer:
					// The answer button is disabled at once so that a second tap cannot score the
					// same question twice; setupQuestion enables it again.
					answerIcon.setEnabled(false);
					answerIcon.setBackgroundResource(R.drawable.a_circle_g);
					// The typed text and the expected answer both go through
					// QuizQuestion.normalize before comparison, so any differences that normalize
					// removes are ignored.
					Boolean correct = false;
					String submission = answerInput.getText().toString();
					String clean = QuizQuestion.normalize(answerInput.getText().toString());
					String wh = QuizQuestion.normalize(correctAnswer);
					if(clean.equals(wh)) correct = true;

					if(correct){ // if correct
						score = score + 10;
						bunnyImageRes = R.drawable.i_bunnysml;
						playFeedbackSound(true);
						targetLog = targetLog + correctAnswer + ",,"; // Score list: correct target
						answersLog = answersLog + correctAnswer + ",,"; // Score list: answer
					}
					else{ // if not correct
						bunnyImageRes = R.drawable.i_bunnysad;
						playFeedbackSound(false);
						targetLog = targetLog + correctAnswer + ",,"; // Score list: correct answer
						// An empty submission is logged as a single space, so the ",," separated
						// score list keeps one entry per question.
						if(submission.length() == 0) submission = " ";
						answersLog = answersLog + submission + " ,,";  // Score list: incorrect answer
					}
					sourceLog = sourceLog + currentAnswerText + ",,"; // Score list: correct source
					// Every answer moves the bar by one step, right or wrong; score alone counts
					// correct answers, 10 points each.
					scoreTotal = scoreTotal + pointsPerStep; // Score bar
					updateScoreBar(); // Score bar
					// questionIndex moves on before the dialog or delay, so showAnswerDialog reads
					// the answered question at questionIndex - 1.
					questionIndex ++; // Increase counter and set next question
					if(!isAnswersOff){
						showAnswerDialog();
					}
					else{
						// With the answer dialog off, the next question comes after delay ms,
						// which leaves time for the feedback and button colours to be seen.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								advanceQuestion(MultiQuiz.this);
							}
						},delay); } // end advanceQuestion
					break;

				case R.id.bHint: // if a multi quiz
					if (isMultipleChoice && !answered) { // before question answered
						revealHint();
					}
					break;

			case R.id.bHintW: // if a write quiz
				if (isWriting && questionIndex < questions.size()) {
					revealHint();
				}
				break;

				case R.id.buttonA: // Answer "A"
					// The answered flag blocks repeat taps until showQuestion resets it for the
					// next question.
					if(!answered){ // if question unanswered
						String singleAnswer = questions.get(questionIndex).translationA;
						if(isReversed){
							singleAnswer = questions.get(questionIndex).reversedA;
						}
						checkChoice(singleAnswer, buttonA, 1); // Check A
					}
					break;

				case R.id.buttonB: // Answer "B"
					if(!answered){ // if question unanswered
						String singleAnswer = questions.get(questionIndex).translationB;
						if(isReversed){
							singleAnswer = questions.get(questionIndex).reversedB;
						}
						checkChoice(singleAnswer, buttonB, 2); // Check B
					}
					break;

				case R.id.buttonC: // Answer "C"
					if(!answered){ // if question unanswered
						String singleAnswer = questions.get(questionIndex).translationC;
						if(isReversed){
							singleAnswer = questions.get(questionIndex).reversedC;
						}
						checkChoice(singleAnswer, buttonC, 3); // Check C
					}
					break;

				case R.id.buttonD: // Answer "D"
					if(!answered){ // if question unanswered
						String singleAnswer = questions.get(questionIndex).translationD;
						if(isReversed){
							singleAnswer = questions.get(questionIndex).reversedD;
						}
						checkChoice(singleAnswer, buttonD, 4); // Check D
					}
					break;

				case R.id.iGoBack: // Go back button
					this.onBackPressed();
					break;

				case R.id.iSound: // Sound on/off button
					isSoundOff = AppUtils.toggle(isSoundOff);
					toastText = this.getString(getResources()
							.getIdentifier(AppUtils.soundToastName(isSoundOff, languageKey), "string",
									getPackageName()));
					saveToggle(soundOffKey,isSoundOff); // retain previous state for next session
					soundIcon.setBackgroundResource(getResources().getIdentifier
							(AppUtils.toggleDrawableName(isSoundOff), "drawable",
									getPackageName())); // Background: show if sound is on or off
					showToast();
					break;

				case R.id.iPopup: // Show answers button
					isAnswersOff = AppUtils.toggle(isAnswersOff);
					toastText = this.getString(getResources()
							.getIdentifier(AppUtils.answersToastName(isAnswersOff, languageKey), "string",
									getPackageName()));
					saveToggle(answersOffKey,isAnswersOff); // retain previous state for next session
					popupIcon.setBackgroundResource(getResources().getIdentifier
							(AppUtils.toggleDrawableName(isAnswersOff), "drawable",
									getPackageName())); // Background: show if answers are displayed or not
					showToast();
					break;

				case R.id.iRoman: // Change language button
					isRomanized = AppUtils.toggle(isRomanized);
					toastText = this.getString(getResources()
							.getIdentifier(AppUtils.romanToastName(isRomanized, languageKey), "string",
									getPackageName()));
					saveToggle(romanizedKey,isRomanized); // retain previous state for next session
					romanIcon.setBackgroundResource(getResources().getIdentifier
							(AppUtils.toggleDrawableName(isRomanized), "drawable",
									getPackageName())); // Background: show target language or English
					showToast();
					// An unanswered question is redrawn at once so that the new romanized setting
					// changes the visible question and answers; after an answer the next question
					// picks it up when it is shown.
					if (!answered && questionIndex < questions.size()) showQuestion();
					break;

			}
		} // end of onClick

	//================================================================================================
		
        public static void advanceQuestion(MultiQuiz quiz) { // Share across Runnables
        	    	if(!quiz.isMultipleChoice && !quiz.isListening){ // if write quiz
        	    		// The write quiz compares with quizData size and the others with questions
        	    		// size; both are 10 whenever questions exist.
        	    		if(quiz.questionIndex < quiz.quizData.size()) quiz.setupQuestion();
        	    		else {
        	    			quiz.listenIcon.setEnabled(false);
        	    			quiz.hintButton.setEnabled(false);
        					quiz.finished = true; // Set value to change back button behavior
        					quiz.onBackPressed();
        	    		} } // end of write quiz
        	    	else{ // if multi or listening
        	    		if(quiz.questionIndex < quiz.questions.size()) quiz.setupQuestion();
        	    		else {
        	    			quiz.listenIcon.setEnabled(false);
        					quiz.finished = true; // Set value to change back button behavior
        					quiz.onBackPressed();
        	    		} } // end of multi or listening
        	} // end of advanceQuestion


	//================================================================================================		
		
	public final void checkChoice(String current, Button sel, int num) {
        		answered = true;
        		// correctNumber represents the button of the correct response for that question
        		// num represents the button that was touched to answer
        		int responseNumber = questions.get(questionIndex).correctNumber;
                if (responseNumber == num) { // if correct

                    score = score + 10;
                    bunnyImageRes = R.drawable.i_bunnysml;
                    // Change button background to mark the correct answer
                    sel.setBackgroundResource(R.drawable.a_multi_o);
                    playFeedbackSound(true);

                }
                else // if wrong
                {
                    // change button background of chosen answer
                    bunnyImageRes = R.drawable.i_bunnysad;
                    sel.setBackgroundResource(R.drawable.a_multi_p);
                    // On a wrong answer the correct button is marked too, so the user sees both
                    // the choice and the right answer.
                    if (responseNumber == 1) buttonA.setBackgroundResource(R.drawable.a_multi_o);
                    else if (responseNumber == 2) buttonB.setBackgroundResource(R.drawable.a_multi_o);
                    else if (responseNumber == 3) buttonC.setBackgroundResource(R.drawable.a_multi_o);
                    else buttonD.setBackgroundResource(R.drawable.a_multi_o);
                    playFeedbackSound(false);
                }
                answersLog = answersLog + current + ",,";
                scoreTotal = scoreTotal + pointsPerStep;
                updateScoreBar();
                questionIndex++; // increase counter and set next question
				if(!isAnswersOff){
					showAnswerDialog();
				}
				else{
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							advanceQuestion(MultiQuiz.this);
						}
					},delay); } // end advanceQuestion

	} // end of checkChoice()

	//================================================================================================
	
	public final void showToast()
	{ 
		// Build custom "toast" dialog window
		View dialogView = this.getLayoutInflater().inflate(R.layout.d_toast, null);
		TextView text = (TextView) dialogView.findViewById(R.id.toast_text);
		text.setText(toastText);
		// A new dialog replaces the toastDialog reference each time. The delayed dismiss keeps its
		// own dialog, so each toast is closed after 1 s.
		toastDialog = new AlertDialog.Builder(this).create();	
		toastDialog.setCancelable(false);
		toastDialog.setView(dialogView);
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		final AlertDialog shownToast = toastDialog;
		//set up of the display time of the message (1 sec)
		AppHelper.showWithHandler(toastDialog).postDelayed(new Runnable()
		{ 
			@Override
			public void run()
			{ 
				if(shownToast.isShowing()) shownToast.dismiss();
			}
		}, 1000); // dismiss after 1 sec
		
	} // end of showToast()
	
	//================================================================================================
	
	public final void loadSounds() 
    {	 
		correctSound = soundPool.load(this, R.raw.a_correct, 1);
		wrongSound = soundPool.load(this, R.raw.a_wrong, 1);
        //-----Load the sound file of each question
    	for(int j=0; j < 10; j++)
    	{ 
    		// Only resources that resolve to a nonzero id are loaded; missing sound files leave
    		// soundID at 0, which playListenSound treats as absent. The loop assumes 10 questions
    		// whenever there are any.
    		if(questions.size() > 0 && getResources().getIdentifier(questions.get(j).soundFile, "raw", getPackageName()) != 0)
    		{
        	soundID[j] = soundPool.load(this, getResources().getIdentifier
					(questions.get(j).soundFile, "raw", getPackageName()), 1); // SoundFile
    		} //end of if
    	} //end of for
  } //end of loadSounds
	
	//================================================================================================

	public final void playListenSound()
    {
            // isSoundOn is never set in the code shown, so this depends on the load-complete
            // listeners setting it.
            if(isSoundOn)
            {
                if(soundPool != null)
                {
				// questionIndex reaches 10 after the last answer; an index of 10 would throw here,
				// so the listen button has to be disabled by then, which advanceQuestion does.
				if(soundID[questionIndex] != 0) // if soundFile ID is not zero
				{
					soundPool.play(soundID[questionIndex], 1, 1, 0, 0, 1);
				}
				else Toast.makeText(getApplicationContext(),getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
                } // end of if
                else
                { // if soundPool was not initialized then return to set menu
                	// Calling the platform back handling skips the exit dialog when the sound pool
                	// is missing.
                	super.onBackPressed();
        	        this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                } // end of else if soundPool not initialized
            }
    } // end of playListenSound()

	//================================================================================================

	public final void setImageViewSize(ImageView view, int height, int width)
    { // Used to set Views height/width to a value
	// requestLayout comes first, but the new params only apply on the next layout pass, which
	// covers this because it is queued.
	view.requestLayout();
	view.getLayoutParams().height = height;
	view.getLayoutParams().width = width;
} // end of setImageViewSize

	//================================================================================================

	public final void setTextViewHeight(TextView view, int height)
    { // Used to set Views height to a value
    view.requestLayout();
    view.getLayoutParams().height = height;

    } // end of setTextViewHeight

	//================================================================================================
	
	public final void revealHint()
    {
           // Only the first tap per question changes the hint; setupQuestion resets hintUsed.
           if(!hintUsed) // if hint not used show it and set flag
    	   { 
				hintUsed = true;
				// The phonetic first letter is shown only when the lesson uses phonetics and
				// romanized display is off, matching what showQuestion displays.
				if(usesPhonetics && !isRomanized) hintButton.setText(questions.get(questionIndex).phoneticHint); //change hint text
				else hintButton.setText(questions.get(questionIndex).hint); //change hint text
    	   } // if not hint not used
    
    } // end of revealHint()

	//================================================================================================
	
	public final void playFeedbackSound(final boolean result) // plays correct or incorrect sound
    {
        // The sound delay depends on whether the answer dialog is on, so the sound plays at a
        // fixed time relative to the dialog.
        delayTwo = AppUtils.feedbackDelay(isAnswersOff);
        if(!isSoundOff)
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The checks are made at play time rather than schedule time, because onPause may
                // release the pool during the delay.
                if(isSoundOn) {
                if(soundPool != null) {
                    if(result) { // if correct
                        if (correctSound != 0) { // if sound file is not absent
                            soundPool.play(correctSound, 1, 1, 0, 0, 1);
                        }
                    } // end of if correct || result = true
                    else // if wrong
                    {
                        if (wrongSound != 0) { // if sound file is not absent
                            soundPool.play(wrongSound, 1, 1, 0, 0, 1);
                        }
                    }
                } // end of if
                }
            } // end of Runnable()
        },delayTwo);
    } // end of playFeedbackSound

	//================================================================================================
	
	public final void saveToggle(String key, boolean savedValue)
    {
		// prefs is fetched again from the same file name used in onCreate, so toggles persist
		// across sessions.
		prefs  = this.getSharedPreferences("prefs_string", 0);
		AppHelper.putBoolean(prefs, key, savedValue);

    } // end of saveToggle

	//================================================================================================
	
    @Override
    public void onBackPressed() 
    { 
    	//this button behaves differently depending on state of completion
    	 if(finished == false)
         {
   		 View exitView = this.getLayoutInflater().inflate(R.layout.d_goback, null);
   		 ImageView exitButton = (ImageView)exitView.findViewById(R.id.byes);
 		 ImageView cancelButton = (ImageView)exitView.findViewById(R.id.bno);	
 		 setImageViewSize(exitButton, iconButtonSize, iconButtonSize); // set to scaled size
		 setImageViewSize(cancelButton, iconButtonSize, iconButtonSize); // set to scaled size
         exitDialog = new AlertDialog.Builder(this).create();	
         exitDialog.setCancelable(true);
         exitDialog.setView(exitView);
         exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
         exitDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation; 
         exitDialog.show();
         exitButton.setOnClickListener(new View.OnClickListener() 
         {
             @Override
             public void onClick(View view) 
             {  
            	 exitDialog.dismiss();
                 MultiQuiz.super.onBackPressed();
    	         MultiQuiz.this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
             }
         });   	 
         cancelButton.setOnClickListener(new View.OnClickListener() 
         {
             @Override
             public void onClick(View view)
             {
            	 exitDialog.dismiss();
             }
         });
         } // end of if finished = false
    	 else
    	 { // check to see if Dev Mode wants to be accessed
    		// Dev mode is taken once: devModeOn is set before the recursive onBackPressed, so that
    		// call reaches the plain delayed exit.
    		if(AppUtils.useDevMode(setNumber, devModeOn, isDevUnlocked, this.getString(R.string.dev_mode)))
            { // move set ahead for Dev Mode
            	devModeOn = true; // flag to avoid repeating whole sequence
            	delay = 300; // shorten the delay
				// If an ad is ready it is shown; otherwise back is handled again, now with
				// devModeOn set.
				if (adHelper != null && adHelper.a()) {
					adHelper.f();
				}
				else {onBackPressed(); }
            }
    		else { new Handler().postDelayed(new BackPressListener(this), delay); }
        } // end of else if finished
    } // end of onBackPressed

	//================================================================================================
	
    // This method sets up a question & its answers
    	public final void setupQuestion(){
    		
    		showQuestion();
    		if(isMultipleChoice || isWriting){
                	// Hint and write input are reset before each question; the order relative to
                	// showQuestion does not matter here.
                	hintButton.setText("?");
                	hintUsed = false;
    		} // end of if multi or write
			if(isWriting){ // change answer button
					answerIcon.setEnabled(true);
					answerIcon.setBackgroundResource(R.drawable.a_circle_o);
					answerInput.setText("");
				}
		} // end of setupQuestion()

	//================================================================================================

	public final void showQuestion()
	{
		QuizQuestion q = questions.get(questionIndex);
		// correctAnswer is always the target-language text, whatever the reversed setting.
		if(isWriting) correctAnswer = q.translation;
		String question = "", ansA = "", ansB = "", ansC = "", ansD = "";
		if (isReversed) { // if reversed quiz
			question = q.translation; // question text displayed in target language
			if(usesPhonetics && !isRomanized){
				ansA = q.phoneticA;
				ansB = q.phoneticB;
				ansC = q.phoneticC;
				ansD = q.phoneticD; // Answer buttons in phonetics
			} else{
				ansA = q.wordA;
				ansB = q.wordB;
				ansC = q.wordC;
				ansD = q.wordD; // Answer buttons in roman text language
			}
		}
		else{ // if not reversed
			ansA = q.translationA;
			ansB = q.translationB;
			ansC = q.translationC;
			ansD = q.translationD; // Answer buttons in foreign language
			if (usesPhonetics && !isRomanized) question = q.phonetic; // question in phonetics
			else question = q.word; // question in Roman text
		}

		if(isMultipleChoice || isListening){
			// manage the answer text & set button background to default
			buttonA.setText(" \u2022   "+ ansA);
			buttonB.setText(" \u2022   "+ ansB);
			buttonC.setText(" \u2022   "+ ansC);
			buttonD.setText(" \u2022   "+ ansD);
			buttonA.setBackgroundResource(R.drawable.a_multi_b);
			buttonB.setBackgroundResource(R.drawable.a_multi_b);
			buttonC.setBackgroundResource(R.drawable.a_multi_b);
			buttonD.setBackgroundResource(R.drawable.a_multi_b);
			// The answered flag is only cleared for button quizzes; the write quiz guards against
			// double answers with answerIcon instead.
			answered = false; // Flag helps prevent answer double-click
		}
		if(isMultipleChoice ||isWriting){
			questionText.setText(question);
		}
	} // end of showQuestion

	//================================================================================================

	public final void updateScoreBar()
    {
           backgroundText.setWidth(scoreBarWidth);
           // AppUtils.scoreBarFillWidth maps the points so far onto the bar, from 0 up to the full
           // width after 10 answers.
           int newToWidth = AppUtils.scoreBarFillWidth(scoreTotal, scoreBarWidth, screenPadding);
           totalText.setWidth(newToWidth);
    } // end of updateScoreBar
	
	//================================================================================================

	public final void showAnswerDialog()
	{
		View answerView = this.getLayoutInflater().inflate(R.layout.d_answer2, null);
		ImageView bunnyImage = (ImageView)answerView.findViewById(R.id.iBunny);
	    TextView answerText = (TextView)answerView.findViewById(R.id.tAnswer);
	    ImageView nextButton = (ImageView)answerView.findViewById(R.id.bNext);
		if(isLargeLayout) {
			answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36); }
		else answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		bunnyImage.setImageResource(bunnyImageRes);
		// for multi-choice, show the correct answer
		if(isMultipleChoice || isListening) answerText.setText(questions.get((questionIndex - 1)).answerText);
		// for write quiz, show texts separated by a new line
		else answerText.setText(currentAnswerText + "\n" + correctAnswer);
		setImageViewSize(nextButton, iconButtonSize, iconButtonSize); // set to scaled size
		answerDialog = new AlertDialog.Builder(this).create();	
		answerDialog.setCancelable(false);
		answerDialog.setView(answerView);
		// The dialog appears after delay ms, so feedback colours and sound come first. Next is the
		// only way on because the dialog cannot be cancelled.
		AppHelper.setBackgroundWithHandler(answerDialog, android.R.color.transparent)
				.postDelayed(new Runnable()
		{ 
			@Override
			public void run()
			{ 
				answerDialog.show();
			}
		}, delay); // answerDialog will show after delay
		nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            { 
	             answerDialog.dismiss();
	             advanceQuestion(MultiQuiz.this);
	       	}
        });
	} // end of dialog

	//================================================================================================

} // end class MultiQuiz
//========================================================================================
