/*
 * Runs a sixteen-question, four-choice phrase quiz as an Android activity. onCreate loads lesson
 * entries, which are maps keyed "b", "u", "r" and "a". It builds one QuizItem per entry with three
 * random distractors, trims or pads the list to sixteen, sizes the views from the screen and shows
 * the first question. Clicks go through onClick to checkAnswer, which marks the buttons, grows the
 * progress bar and moves questionIndex on; after a delay it either shows a result dialog or calls
 * advanceQuestion, and from index 8 onward the quiz runs in reverse. onResume builds the SoundPool
 * that onPause releases, and quizComplete plus onBackPressed end the quiz with a percentage score.
 */
package com.dalvivel.dalvivel;

import util.AppUtils;

import ui.DialogBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.play_billing.H_2;

import dialog.CustomDialog;

import course.CourseLoader;

import text.StringBuilderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import quiz.QuizItem;
import quiz.TransitionHelper;

/**
 * The activity is the click listener for every control in the quiz layout, and all its state sits
 * in public mutable fields that the delayed runnables and dialog listeners also read and write.
 */
public class VCMultiQuiz extends Activity implements OnClickListener 
{
	//VARIABLES	
	public ImageView soundToggleView;
	public ImageView explanationToggleView;
	public ImageView languageButton;	
	public ImageView backButton;	
	public ImageView playSoundButton;
	public Button hintButton;	
	public Button optionButton1;
	public Button optionButton2;	
	public Button optionButton3;	
	public Button optionButton4;	
	public TextView headerLabel;
	public TextView progressBar;
	public TextView progressFill;
	public TextView questionText;	
	public TextView promptText;	
	public ScrollView scrollView;
	public CustomDialog loadingDialog;
	public CustomDialog instructionDialog;
	public CustomDialog messageDialog;
	public CustomDialog exitDialog;	
	public SharedPreferences prefs;
	public SoundPool soundPool;	
	/**
	 * sourceKey is the lesson key read from the intent extra named by modeKey, and indexKey names
	 * the extra that holds startStep.
	 */
	public String phrasebookName, indexKey, modeKey, sourceKey, uiLanguage, languageCode;
	/**
	 * selectedAnswers grows by one option text plus "xz" for each answered question, in answer
	 * order.
	 */
	public String secondaryLanguage, selectedAnswers = "";
	/**
	 * Holds QuizItem objects in play order; after onCreate it always has exactly sixteen entries,
	 * and questionIndex indexes into it.
	 */
	public ArrayList questions;
	/**
	 * The two column texts collect the answer key: they are filled once in onCreate and the
	 * columns swap roles at question 8.
	 */
	public String leftColumnText = "", rightColumnText = "", currentQuestionText = "";
	/**
	 * answeredCorrectly is set by checkAnswer and read later by the delayed feedback-sound
	 * runnable; hintShown allows one hint reveal per question.
	 */
	public boolean answeredCorrectly, hintShown;
	public boolean explanationsEnabled, guideSpeechEnabled, bilingual;
	//SETTINGS
	public boolean dialogShowing, answered, reverseMode;
	/**
	 * Exactly one of lqMode and c3Mode is set in onCreate, depending on whether the stored level
	 * equals "LQ".
	 */
	public boolean lqMode, darkTheme, romajiMode, largeText, c3Mode;
	/**
	 * soundReady becomes true on the first load completion of any sample in the current SoundPool.
	 */
	public boolean quizComplete, soundReady;
	/**
	 * segmentWidth is the progress-bar growth per answer; score counts correct answers until
	 * onBackPressed turns it into a percentage.
	 */
	public int segmentWidth, progressPadding, score, progressWidth;
	/**
	 * questionIndex is the index of the question on screen; checkAnswer moves it on before the
	 * next question is drawn.
	 */
	public int startStep, checkCount, buttonHeight, questionIndex;
	public int totalWidth;
	public int largeHeight, mediumHeight, smallHeight, iconSize;
	public int buttonHeightBase, textHeightDefault;
	/**
	 * Sample ids returned by SoundPool.load; they are valid only for the pool built in the latest
	 * onResume.
	 */
	public int soundClick, soundFeedback;
	public int[] questionSoundIds;	
	public String instructionImageName;
	
	public String instructionTextKey;	
	public String resultImageName;		

	/**
	 * Milliseconds waited before the result dialog, the automatic advance and the final finish().
	 */
	public final long answerDelay = 1200;

	//INITIALIZATION
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		// No title bar
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		
		// Language and key names come from string resources, so the same class serves each
		// language build.
		languageCode = getString(R.string.action_LanguageCode);
		secondaryLanguage = getString(R.string.action_Phones);
		modeKey = getString(R.string.action_Mode);
		indexKey = getString(R.string.action_Index);
		bilingual = H_2.h0(getString(R.string.action_BilingualMode));
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		explanationsEnabled = prefs.getBoolean(getString(R.string.action_Explanations), false);
		largeText = prefs.getBoolean(getString(R.string.action_LargeText), false);
		guideSpeechEnabled = prefs.getBoolean(getString(R.string.action_GuideSpeech), true);
		uiLanguage = prefs.getString(getString(R.string.action_UiLanguage), "en");
		romajiMode = prefs.getBoolean(getString(R.string.action_Romaji), false);
		darkTheme = prefs.getBoolean(getString(R.string.action_DarkTheme), false);
		prefs.getBoolean("DALVIVEL", false);
	    //COURSEMENU SETTINGS
	    prefs.getString(getString(R.string.action_Lesson), "MultiQuiz");
	    // checkCount is compared with 6 when the button listeners are attached below.
	    checkCount = prefs.getInt("CHECK_COUNT3", 0);
	    //COURSE FORMAT
	    String args=prefs.getString(getString(R.string.action_Level), "0");
	    // Any stored level other than "LQ", including the default "0", selects c3 mode.
	    if (args.equals("LQ"))
	    {
	    	lqMode = true;
	    }else {
	    	c3Mode = true;
	    }
	    
	    // startStep keeps 0 when no extras are passed, so the instruction dialog is then shown.
	    Bundle extras = getIntent().getExtras();
	    if (extras != null) 
	    {
	    	phrasebookName = extras.getString(getString(R.string.action_PhrasebookName));
	    	sourceKey = extras.getString(modeKey, "greetings1");
	    	startStep = extras.getInt(indexKey, 0);
	    }
	    
	    //COLLECT THE RIGHT DATA SOURCES
	    if(languageCode.equals("ma"))
	  	{
          	// The language code picks the phrasebook and replaces any phrasebook name passed in
          	// the extras.
          	phrasebookName = "z_phrasebook3b";
	  	}else if(languageCode.equals("pl") || languageCode.equals("ru") || languageCode.equals("tr") || languageCode.equals("uk"))
	  	{
	  		phrasebookName = "z_phrasebook_v1a";
	  	}else if(languageCode.equals("cs") || languageCode.equals("pt") || languageCode.equals("sv"))
	  	{
	  		phrasebookName = "z_phrasebook_v3a";
	  	}else
	  	{
          	phrasebookName = "z_phrasebook";
	  	}
		// Loads the raw entries for sourceKey and then localizes them for the UI language and the
		// course language.
		ArrayList<HashMap<String, String>> rawContent = CourseLoader.loadLesson(this, phrasebookName, sourceKey);
		List<HashMap<String, String>> lessonContent = CourseLoader.localize(this, rawContent, uiLanguage, languageCode);
		//RANDOM ORDER 
		Collections.shuffle(lessonContent);	
			
			//COMPILE THE TARGET ARRAY
		       ArrayList<QuizItem> quizArray = new ArrayList<QuizItem>();
		        
		        // Builds one QuizItem per lesson entry, using that entry as the target and three
		        // other entries as wrong options.
		        for (int itemr=0;itemr<lessonContent.size();itemr++) 
		        {
		        	List<HashMap<String, String>> shuffledItems = new ArrayList<HashMap<String, String>>();
		        	// The copy lets the target be removed and the rest shuffled without changing
		        	// the order of lessonContent that the loop walks.
		        	List<HashMap<String, String>> cloneItems= new ArrayList<HashMap<String, String>>(lessonContent);
		        	HashMap<String, String> shuffledAnswers;
		        	HashMap<String, String> latestQuiz=lessonContent.get(itemr);
		        	
		        	cloneItems.remove(latestQuiz);
		        	Collections.shuffle(cloneItems);
		        	
		        	// Takes the first three shuffled non-target entries, so the lesson needs at
		        	// least four entries or get(2) fails.
		        	shuffledAnswers=cloneItems.get(0);
		        	shuffledItems.add(shuffledAnswers);
		        	shuffledAnswers=cloneItems.get(1);
		        	shuffledItems.add(shuffledAnswers);
		        	shuffledAnswers=cloneItems.get(2);
		        	shuffledItems.add(shuffledAnswers);
		        	shuffledAnswers=latestQuiz;
		        	shuffledItems.add(shuffledAnswers);
		        	// Shuffling after adding the target places the correct answer at a random
		        	// position from 1 to 4.
		        	Collections.shuffle(shuffledItems);
			       	
		        	QuizItem quizObj=new QuizItem();
		        	
		        	quizObj.term = QuizItem.cleanText((String)latestQuiz.get("b"));
		        	QuizItem.cleanText((String)latestQuiz.get("u"));
		        	// In bilingual mode the phrase, the explanation and each option get the
		        	// romanization from "r" on a second line.
		        	if(bilingual)
		        	{
		        		QuizItem.cleanText((String)latestQuiz.get("r"));
		        		quizObj.phraseWithRomanization = QuizItem.cleanText((String)latestQuiz.get("b"))+"\n"+QuizItem.cleanText((String)latestQuiz.get("r"));
                quizObj.explanation = QuizItem.cleanText((String)lessonContent.get(itemr).get("b"))+"\n"+QuizItem.cleanText((String)lessonContent.get(itemr).get("r"))+"\n"+QuizItem.cleanText((String)lessonContent.get(itemr).get("u"));
		        quizObj.romanization = QuizItem.cleanText((String)lessonContent.get(itemr).get("r"));
		        QuizItem.cleanText((String)shuffledItems.get(0).get("r"));
		        QuizItem.cleanText((String)shuffledItems.get(1).get("r"));
		        QuizItem.cleanText((String)shuffledItems.get(2).get("r"));
		        QuizItem.cleanText((String)shuffledItems.get(3).get("r"));
		        
		        quizObj.displayOption1=QuizItem.cleanText((String)shuffledItems.get(0).get("b"))+"\n"+QuizItem.cleanText((String)shuffledItems.get(0).get("r"));
		        quizObj.displayOption2=QuizItem.cleanText((String)shuffledItems.get(1).get("b"))+"\n"+QuizItem.cleanText((String)shuffledItems.get(1).get("r"));
		        quizObj.displayOption3=QuizItem.cleanText((String)shuffledItems.get(2).get("b"))+"\n"+QuizItem.cleanText((String)shuffledItems.get(2).get("r"));
		        quizObj.displayOption4=QuizItem.cleanText((String)shuffledItems.get(3).get("b"))+"\n"+QuizItem.cleanText((String)shuffledItems.get(3).get("r"));
		        
		        }else
		        {
	        	// Without bilingual mode the options hold only the cleaned phrase, and the
	        	// explanation is the phrase above the translation.
	        	quizObj.phraseWithRomanization = QuizItem.cleanText((String)latestQuiz.get("b"));
                quizObj.explanation = QuizItem.cleanText((String)lessonContent.get(itemr).get("b"))+"\n"+QuizItem.cleanText((String)lessonContent.get(itemr).get("u"));
		        quizObj.displayOption1=QuizItem.cleanText((String)shuffledItems.get(0).get("b"));
		        quizObj.displayOption2=QuizItem.cleanText((String)shuffledItems.get(1).get("b"));
		        quizObj.displayOption3=QuizItem.cleanText((String)shuffledItems.get(2).get("b"));
		        quizObj.displayOption4=QuizItem.cleanText((String)shuffledItems.get(3).get("b"));
		        }
		        // The hint is the first raw character of the translation, taken before cleanText,
		        // so "u" must be non-empty.
		        quizObj.hint = ((String)lessonContent.get(itemr).get("u")).substring(0, 1);
		        quizObj.translation = QuizItem.cleanText((String)lessonContent.get(itemr).get("u"));
		        quizObj.phrase = QuizItem.cleanText((String)lessonContent.get(itemr).get("b"));
		        // The audio name is kept raw and resolved as a raw resource in onResume.
		        quizObj.audio = (String)lessonContent.get(itemr).get("a");//Audio
		        quizObj.translationOption1  = QuizItem.cleanText((String)shuffledItems.get(0).get("u"));
		        quizObj.translationOption2  = QuizItem.cleanText((String)shuffledItems.get(1).get("u"));
		        quizObj.translationOption3  = QuizItem.cleanText((String)shuffledItems.get(2).get("u"));
		        quizObj.translationOption4  = QuizItem.cleanText((String)shuffledItems.get(3).get("u"));
		        quizObj.phraseOption1 = QuizItem.cleanText((String)shuffledItems.get(0).get("b"));
		        quizObj.phraseOption2 = QuizItem.cleanText((String)shuffledItems.get(1).get("b"));
		        quizObj.phraseOption3 = QuizItem.cleanText((String)shuffledItems.get(2).get("b"));
		        quizObj.phraseOption4 = QuizItem.cleanText((String)shuffledItems.get(3).get("b"));
		        
		        // The correct option is the first position whose phrase equals the target phrase;
		        // if a distractor has the same cleaned "b" text and comes earlier, that position
		        // is taken. When none of 1 to 3 match, 4 is assumed.
		        if(quizObj.phrase.equals(quizObj.phraseOption1))
		        {
			        quizObj.correctOption = 1;//Answer
		        }else if(quizObj.phrase.equals(quizObj.phraseOption2)){
			        quizObj.correctOption = 2;//Answer
		        }else if(quizObj.phrase.equals(quizObj.phraseOption3)){
			        quizObj.correctOption = 3;//Answer
		        }else{
			        quizObj.correctOption = 4;//Answer
		        }
		        
		        quizArray.add(quizObj);
		        	
		        }
		        
			// This second shuffle sets the order of the questions; the shuffle of lessonContent
			// only changed which entries became distractors.
			Collections.shuffle(quizArray);           
			
		        //TRIM AND PAD
		        if(quizArray.size()>16){
		        	// For example, 20 items give an overflow of 4, so four removals bring the list
		        	// to 16.
		        	int overflow=quizArray.size()-16;
		        	for (int itemr=0;itemr<overflow;itemr++) 
		        	{
		        		quizArray.remove(quizArray.get(itemr));
		        	}
		        } else if (quizArray.size()<16) 
		        {
		        	// For example, 10 items give an underflow of 6, so items 0 to 5 are appended
		        	// again. Because the list grows while the loop runs, a list shorter than 8
		        	// repeats its own copies until it reaches 16.
		        	int underflow=16-quizArray.size();
		        	for (int itemr=0;itemr<underflow;itemr++) 
		        	{
		        		quizArray.add(quizArray.get(itemr));
		        	}
		        }
		        	   
			questions=quizArray;
			
	  //PLOT THE KEY
			for(int iterator = 0; iterator < questions.size(); iterator++)
			{
				// The first eight questions put the translation in the right column and the phrase
				// (or phrase plus romanization) in the left; from question 8 the sides swap, as
				// the quiz itself reverses at index 8. The "xz" argument matches the separator
				// appended to selectedAnswers.
				if(iterator<8)
				{
					rightColumnText = AppUtils.appendAndBuild(new StringBuilder().append(rightColumnText), ((QuizItem)questions.get(iterator)).translation, "xz");
					leftColumnText = AppUtils.appendAndBuild(bilingual ? new StringBuilder().append(leftColumnText).append(((QuizItem)questions.get(iterator)).phrase).append("\n") : new StringBuilder().append(leftColumnText), bilingual ? ((QuizItem)questions.get(iterator)).romanization : ((QuizItem)questions.get(iterator)).phrase, "xz");
					
				}else
				{
					leftColumnText = AppUtils.appendAndBuild(new StringBuilder().append(leftColumnText), ((QuizItem)questions.get(iterator)).translation, "xz");
					rightColumnText = AppUtils.appendAndBuild(bilingual ? new StringBuilder().append(rightColumnText).append(((QuizItem)questions.get(iterator)).phrase).append("\n") : new StringBuilder().append(rightColumnText), bilingual ? ((QuizItem)questions.get(iterator)).romanization : ((QuizItem)questions.get(iterator)).phrase, "xz");
				
				}									
			}
			
	  	//PREPARE PROGRESSBAR 
			DisplayMetrics metrics;	
			// All sizes below are fractions of the physical screen in pixels; on a 1920-pixel-high
			// screen they come to 213, 192, 384, 240, 160 and 96.
			metrics = getResources().getDisplayMetrics();
			//HEIGHT
		    int screenHeight = metrics.heightPixels/1;
		    //WIDTH
		    int screenWidth = metrics.widthPixels/1;				
			//SECTION HEIGHTS
		    largeHeight=screenHeight/9;
		    iconSize=screenHeight/10;
		    mediumHeight=screenHeight/5;
		    buttonHeightBase=screenHeight/8;
		    textHeightDefault=screenHeight/12;
		    smallHeight=screenHeight/20;
			//PROGRESS WIDTHS
		    segmentWidth = screenWidth/3/questions.size();
		    progressPadding=H_2.q0(screenWidth);
		    // With a 1080-pixel-wide screen and 16 questions, segmentWidth is 1080/3/16 = 22, so
		    // the full bar is 352 pixels plus the padding.
		    totalWidth = segmentWidth*questions.size()+progressPadding;
			
		    // The layout depends on the mode, and the c3-only views below exist only in the c3
		    // layout.
		    setContentView(c3Mode ? R.layout.c3_quiz : R.layout.quiz_layout);
			
			//SETTINGS ICONS
			backButton=(ImageView)findViewById(R.id.lll_settings_gobackicon);
			soundToggleView=(ImageView)findViewById(R.id.quiz_layout_gsicon);
			languageButton=(ImageView)findViewById(R.id.lll_settings_changelanguageicon);
			explanationToggleView=(ImageView)findViewById(R.id.quiz_layout_saicon);
			//HEADER TEXTVIEWS
			questionText=(TextView)findViewById(R.id.quiz_layout_text);
			scrollView=(ScrollView)findViewById(R.id.scroll);
			//MEDIA
			playSoundButton=(ImageView)findViewById(R.id.quiz_layout_sound);
			//CHOICE BUTTONS
			optionButton1=(Button)findViewById(R.id.quiz_layout_answer1);
			optionButton2=(Button)findViewById(R.id.quiz_layout_answer2);
			optionButton3=(Button)findViewById(R.id.quiz_layout_answer3);
			optionButton4=(Button)findViewById(R.id.quiz_layout_answer4);
			// promptText and hintButton stay null in LQ mode, so code that touches them checks
			// c3Mode or lqMode first.
			if(c3Mode)
			{
				promptText=(TextView)findViewById(R.id.c3_quiz_prompt);
				hintButton=(Button)findViewById(R.id.quiz_layout_hint);
			}
			
			// The status bar, navigation bar and scroll background follow the stored dark-theme
			// preference.
			if(darkTheme)
			{
				//NAVBARS
				getWindow().setNavigationBarColor(getResources().getColor(R.color.colorDarkPrimary2));
				getWindow().setStatusBarColor(getResources().getColor(R.color.colorDarkPrimary2));
		    //WINDOWS
				scrollView.setBackgroundColor(getResources().getColor(R.color.colorDarkPrimary2));
				
			}else
			{
				//NAVBARS
				getWindow().setNavigationBarColor(getResources().getColor(R.color.colorLightPrimary2));
				getWindow().setStatusBarColor(getResources().getColor(R.color.colorLightPrimary2));
				//WINDOWS
				scrollView.setBackgroundColor(getResources().getColor(R.color.colorLightBackground));
			}
			
			//GENERAL SETTINGS
			explanationToggleView.setBackgroundResource(getResources().getIdentifier(H_2.K(explanationsEnabled), "drawable", getPackageName()));
			// The toggle icons show the stored states of explanationsEnabled and
			// guideSpeechEnabled, and onClick redraws them after each toggle.
			soundToggleView.setBackgroundResource(getResources().getIdentifier(H_2.K(guideSpeechEnabled), "drawable", getPackageName()));
			// The language button matters only for bilingual courses; otherwise it is hidden but
			// keeps its space in the layout.
			if(!bilingual)
			{							
				languageButton.setVisibility(View.INVISIBLE);

			}else
			{
				languageButton.setImageResource(getResources().getIdentifier("mi_changelanguage_"+languageCode, "drawable", getPackageName()));
				languageButton.setBackgroundResource(getResources().getIdentifier(H_2.K(romajiMode), "drawable", getPackageName()));
			}

			RelativeLayout progressViews=(RelativeLayout)findViewById(R.id.lll_lesson_gridscore);
			headerLabel=(TextView)progressViews.findViewById(R.id.lll_lesson_grid_textview);
			progressBar=(TextView)progressViews.findViewById(R.id.lll_lesson_textview_subinfo);
			progressFill=(TextView)progressViews.findViewById(R.id.lesson_scoreheader_textview);
			
			// The container is 4 pixels wider than the full bar, and the header label inside it is
			// hidden.
			progressViews.getLayoutParams().width=totalWidth+4;
			headerLabel.setVisibility(View.INVISIBLE);
			progressFill.setWidth(totalWidth);
			progressBar.setWidth(H_2.p0(progressWidth, totalWidth, progressPadding));
			
			//APPLY OTHER SIZES
			if(c3Mode)
			{
				// In c3 mode the question text gets zero height, and the prompt, sound and hint
				// views are sized from the screen height instead.
				questionText.requestLayout();
				questionText.getLayoutParams().height=0;	
				promptText.requestLayout();
			    promptText.getLayoutParams().height=mediumHeight;	
				playSoundButton.requestLayout();
				playSoundButton.getLayoutParams().height=iconSize;
				playSoundButton.getLayoutParams().width=iconSize;
				hintButton.requestLayout();
				hintButton.getLayoutParams().height=iconSize;
				hintButton.getLayoutParams().width=iconSize;
		
				// Large text in c3 mode uses a ninth of the screen height for each option button
				// rather than an eighth.
				buttonHeight=largeText?largeHeight:buttonHeightBase;
				
			}else
			{				
				// In LQ mode large text makes the question text shorter (a twentieth of the height
				// rather than a twelfth).
				questionText.requestLayout();
				questionText.getLayoutParams().height=largeText?smallHeight:textHeightDefault;
				playSoundButton.requestLayout();
				playSoundButton.getLayoutParams().height=mediumHeight;
				playSoundButton.getLayoutParams().width=mediumHeight;

				buttonHeight=buttonHeightBase;
			}

			// All four option buttons share the height chosen above.
			optionButton1.requestLayout();
			optionButton1.getLayoutParams().height=buttonHeight;
			optionButton2.requestLayout();
			optionButton2.getLayoutParams().height=buttonHeight;
			optionButton3.requestLayout();
			optionButton3.getLayoutParams().height=buttonHeight;
			optionButton4.requestLayout();
			optionButton4.getLayoutParams().height=buttonHeight;
			optionButton1.setGravity(Gravity.CENTER);//CENTER
			optionButton2.setGravity(Gravity.CENTER);//CENTER
			optionButton3.setGravity(Gravity.CENTER);//CENTER
			optionButton4.setGravity(Gravity.CENTER);//CENTER
			
			// Text sizes must be set before the first question is shown; reverseMode is still
			// false here, so the option sizes for normal mode apply.
			updateTextSizes();
		
			// questionIndex is 0, so this draws the first question without switching to reverse
			// mode.
			advanceQuestion();
		    
		 //BUTTONS

 	if(!H_2.g() && H_2.C0(this) || checkCount<6)
	{
		// Listeners are attached only when the condition above holds; otherwise no control in the
		// quiz responds to clicks.
		backButton.setOnClickListener(this);
		soundToggleView.setOnClickListener(this);	
		explanationToggleView.setOnClickListener(this);
		languageButton.setOnClickListener(this);
		// lqMode is false exactly when c3Mode is true, so the hint button used here was found in
		// the c3 layout.
		if(!lqMode)
		{
			hintButton.setOnClickListener(this);
		}
		playSoundButton.setOnClickListener(this);								
		optionButton1.setOnClickListener(this);
		optionButton2.setOnClickListener(this);
		optionButton3.setOnClickListener(this);
		optionButton4.setOnClickListener(this);
	}
		
		//INSTRUCTIONS
		if(startStep<2)
        {
			// The instruction dialog appears only when the quiz starts at step 0 or 1.
			instructionImageName=c3Mode?"a_inst_course_m":"a_inst_course_m";
			// For example, c3 mode with UI language "en" looks up the string resource "is_c3_en".
			instructionTextKey=(c3Mode?"is_c3_":"is_lq_")+uiLanguage;
            //DIALOG TEMPLATE
			LayoutInflater inflaterObject=getLayoutInflater();
			View dialogView=inflaterObject.inflate(R.layout.instructions_menu, null);
			RelativeLayout dialogLayout=(RelativeLayout)dialogView.findViewById(R.id.instruction_Layout);
			ImageView imageView=(ImageView)dialogView.findViewById(R.id.dinstruction_gridtl);
			TextView textView=(TextView)dialogView.findViewById(R.id.dinstruction_text);
			ImageView gotItView=(ImageView)dialogView.findViewById(R.id.dinstruction_gotit);
			if(darkTheme)
			{
				dialogLayout.setBackgroundResource(R.drawable.redbr_wb);
				textView.setBackgroundResource(R.drawable.bluebr_wb);
				textView.setTextColor(getResources().getColor(R.color.colorDarkPrimary));
			}
			if(largeText)
			{
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			}
			//IMAGE AND TEXT ADJUSTION
			imageView.setBackgroundResource(getResources().getIdentifier(instructionImageName, "drawable", getPackageName()));
			textView.setText(getString(getResources().getIdentifier(instructionTextKey, "string", getPackageName())));		    					
			//BUILD THE DIALOG
			DialogBuilder dialogBuilder=new DialogBuilder(this);
			instructionDialog=dialogBuilder.create();
			// The dialog cannot be cancelled, so only the "got it" image closes it.
			instructionDialog.setCancelable(false);
			instructionDialog.setView(dialogView);
			//REMOVE BACKGROUND
			instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			instructionDialog.getWindow().getAttributes().windowAnimations=R.style.s_Animation_Dialog;
            //SHOW THE DIALOG
			instructionDialog.show();
			//BUTTON LISTENER	
	    	gotItView.setOnClickListener(new OnClickListener()
	    	{	
	    		@Override
				public void onClick(View dialogVieww)
	    	    {	    			
					instructionDialog.dismiss();
	   	        }
	    	});
		}
	}
	
	/**
	 * Fills the four option buttons for questions.get(questionIndex), resets their backgrounds and
	 * unlocks answering. In normal mode the prompt is the translation and the options are phrases;
	 * in reverse mode the prompt is the phrase and the options are translations.
	 */
	public final void showQuestion()
	{
		String sourceText;
		String translationA;
		String translationB;
		String translationC;
		String translationD;
		
		QuizItem question=(QuizItem)questions.get(questionIndex);
		
		if(!reverseMode)
		{
			//NORMAL MODE
		    sourceText=question.translation;
		    // Options with romanization are shown only for bilingual courses while the romaji
		    // toggle is off.
		    if(bilingual && !romajiMode)
		    {
		    	translationA=question.displayOption1;
		    	translationB=question.displayOption2;
		    	translationC=question.displayOption3;
		    	translationD=question.displayOption4;
		    }else
		    {
		    	translationA=question.phraseOption1;
		    	translationB=question.phraseOption2;
		    	translationC=question.phraseOption3;
		    	translationD=question.phraseOption4;
		    }		    		    
		}else 
		{
			//REVERSE MODE
			sourceText=bilingual&&!romajiMode?question.phraseWithRomanization:question.phrase;
	        // In reverse mode the options are translations whatever the romaji setting.
	        translationA=question.translationOption1;
	        translationB=question.translationOption2;
	        translationC=question.translationOption3;
	        translationD=question.translationOption4;
		}
		
		//CREATE BUTTONS
		optionButton1.setText(translationA);
		optionButton2.setText(translationB);
		optionButton3.setText(translationC);
		optionButton4.setText(translationD);
		
		optionButton1.setBackgroundResource(R.drawable.quiz_option);
		optionButton2.setBackgroundResource(R.drawable.quiz_option);
		optionButton3.setBackgroundResource(R.drawable.quiz_option);
		optionButton4.setBackgroundResource(R.drawable.quiz_option);
		
		// Only the c3 layout shows the prompt; LQ mode leaves the prompt text unused.
		if(c3Mode)
		{
			promptText.setText(sourceText);
		}
		
		// Clearing answered here re-enables the option and sound buttons for the new question.
		answered=false;
	}
	
	/**
	 * Sets the prompt, hint and option text sizes from largeText, bilingual, romajiMode and
	 * reverseMode; advanceQuestion calls it again when the quiz reverses.
	 */
	public final void updateTextSizes()
	{
		if(c3Mode)
		{
			// For example, with large text off, a bilingual course, romaji off and reverse mode
			// on, the prompt is 28; with large text on in the same state it is 32, and otherwise
			// 36.
			promptText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeText?(!bilingual||romajiMode||!reverseMode?36:32):(bilingual&&!romajiMode&&reverseMode?28:32));
			hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CourseLoader.hintTextSize(largeText, bilingual, romajiMode));
		}
		// In this branch reverseMode is false, so the expressions give 36 with large text and 26
		// without. Reverse mode keeps whatever option sizes were last set.
		if(!reverseMode)
		{
			optionButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeText?(!bilingual||romajiMode||!reverseMode?36:32):(bilingual&&!romajiMode&&reverseMode?22:26));
			optionButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeText?(!bilingual||romajiMode||!reverseMode?36:32):(bilingual&&!romajiMode&&reverseMode?22:26));
			optionButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeText?(!bilingual||romajiMode||!reverseMode?36:32):(bilingual&&!romajiMode&&reverseMode?22:26));
			optionButton4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeText?(!bilingual||romajiMode||!reverseMode?36:32):(bilingual&&!romajiMode&&reverseMode?22:26));
		}
	}
	
	/**
	 * Scores the chosen option against correctOption, colours the buttons, records the answer,
	 * grows the progress bar and moves questionIndex on. After answerDelay it either shows the
	 * explanation dialog, which advances on OK, or advances on its own; past the last question it
	 * sets quizComplete and calls onBackPressed.
	 */
	public final void checkAnswer(String selectedAnswer,Button selectedButton,int selectedIndex)
	{
		answered=true;
		answeredCorrectly=false;
		
		QuizItem currentQuestion=(QuizItem)questions.get(questionIndex);
		// correctOption is a position from 1 to 4, matching the selectedIndex that onClick passes
		// for each button.
		int correctAnswerIndex=currentQuestion.correctOption;
		
		if(correctAnswerIndex==selectedIndex)
		{
			score++;
			resultImageName="a_bunnysml";
			selectedButton.setBackgroundResource(R.drawable.quiz_correct);
			answeredCorrectly=true;
		}else
		{
			resultImageName="a_bunnysad";
			selectedButton.setBackgroundResource(R.drawable.quiz_wrong);
			
			// On a wrong answer the correct button is also highlighted, so the learner sees both.
			Button correctButton;
		    if(correctAnswerIndex==1)
		    {
			    correctButton=optionButton1;
		    }else if(correctAnswerIndex==2)
		    {
			    correctButton=optionButton2;
		    }else if(correctAnswerIndex==3)
		    {
			    correctButton=optionButton3;
		    }else
		    {
			    correctButton=optionButton4;
		    }
		    correctButton.setBackgroundResource(R.drawable.quiz_correct);
		    
		}
		
        // The feedback sound's delay comes from the explanations setting, while the dialog and the
        // advance use answerDelay.
        long answerDelayMs=H_2.r0(explanationsEnabled);
		
        // The click or feedback sound plays only while guideSpeechEnabled is false, and it is
        // skipped if onPause has already released the pool.
        if(!guideSpeechEnabled)
        {
	        new Handler().postDelayed(new Runnable()
	   	    {
	   	    	@Override
				public void run() 
	   	        {    		
					if(soundPool!=null)
					{
						soundPool.play(answeredCorrectly?soundClick:soundFeedback, 1, 1, 0, 0, 1);
					}
	   	        }
	   	    }, answerDelayMs);
        }
	    
		// For example, answering "hello" then "thanks" leaves "helloxzthanksxz".
		selectedAnswers=selectedAnswers+selectedAnswer+"xz";
		
		// After all sixteen answers progressWidth is 16 times segmentWidth, the full bar width
		// without padding.
		progressWidth+=segmentWidth;
		progressFill.setWidth(totalWidth);
		progressBar.setWidth(H_2.p0(progressWidth, totalWidth, progressPadding));
		
		// questionIndex now points at the next question, so indexSnapshot keeps the answered one
		// for the explanation text.
		int indexSnapshot=questionIndex++;
		
		// A result dialog showing the explanation appears only when explanationsEnabled is false;
		// otherwise the quiz advances by itself.
		if(!explanationsEnabled)
		{	
			currentQuestionText=((QuizItem)questions.get(indexSnapshot)).explanation;
			
			//DIALOG TEMPLATE
			LayoutInflater inflaterObject=getLayoutInflater();
			View dialogView=inflaterObject.inflate(R.layout.results_menu, null);
			RelativeLayout dialogLayout=(RelativeLayout)dialogView.findViewById(R.id.result_Layout);
			ImageView imageView=(ImageView)dialogView.findViewById(R.id.results_menu_gridtl);
			TextView textView=(TextView)dialogView.findViewById(R.id.results_menu_text);
			ImageView gotItView=(ImageView)dialogView.findViewById(R.id.results_menu_ok);
			if(darkTheme)
			{
				dialogLayout.setBackgroundResource(R.drawable.redbr_wb);
				imageView.setBackgroundResource(R.drawable.result_image_bg);
				textView.setBackgroundResource(R.drawable.bluebr_wb);
				textView.setTextColor(getResources().getColor(R.color.colorDarkPrimary));
			}
			if(largeText)
			{
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
			}
			//LOAD THE IMAGE
			imageView.setImageResource(getResources().getIdentifier(resultImageName, "drawable", getPackageName()));
			//ADD THE RESULT
			textView.setText(currentQuestionText);
			//BUILD THE DIALOG
			DialogBuilder dialogBuilder=new DialogBuilder(this);
			// A new dialog is built for each answer and the field keeps only the latest, which
			// onDestroy dismisses if it is still showing.
			loadingDialog=dialogBuilder.create();
			loadingDialog.setCancelable(false);
			loadingDialog.setView(dialogView);
			//REMOVE BACKGROUND
			loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			//OPEN THE DIALOG
			new Handler().postDelayed(new Runnable()
	    	{	    		
	    		@Override
				public void run() 
	    	    {	    			
					// A confirmed exit during the delay has finished the activity, so the dialog
					// is not shown.
					if(!isFinishing()) loadingDialog.show();
		        }
	    	}, answerDelay);
			//BUTTON LISTENER
	    	gotItView.setOnClickListener(new OnClickListener()
	    	{
	    		@Override
				public void onClick(View dialogVieww) 
	    	    {	    			
					loadingDialog.dismiss();
					// If questionIndex now equals the size of questions the quiz is over, and
					// onBackPressed takes the finishing branch.
					if(questionIndex<questions.size())
					{
						advanceQuestion();
					}else
					{
						quizComplete=true;
						onBackPressed();
					}
	    	    }
	    	});
				
		}else
		{			
	        // Automatic advance after answerDelay, using the same end-of-quiz test as the dialog's
	        // OK button.
	        new Handler().postDelayed(new Runnable() 
	    	{	    		
	    		@Override
				public void run() 
	    	    {    		
					if(questionIndex<questions.size())
					{
						advanceQuestion();
					}else
					{
						quizComplete=true;
						onBackPressed();
					}
	    	    }
	    	}, answerDelay);
		}
	}
	
	/**
	 * Shows a short non-cancellable message for one second and then dismisses it. The shared
	 * dialogShowing flag drops a call while another message or the exit dialog is open.
	 */
	public final void showMessageDialog(String messageText)
	{
		if (!dialogShowing)
		{
	        dialogShowing = true;
		    LayoutInflater inflater = getLayoutInflater();
		    View dialogView = inflater.inflate(R.layout.bk_sign_redbr, null);
		    TextView messageLabel=(TextView)dialogView.findViewById(R.id.background_signs_rbtext);
		    messageLabel.setText(messageText);
		    
		    DialogBuilder builder = new DialogBuilder(this);
		    messageDialog=builder.create();
		    messageDialog.setCancelable(false);
		    messageDialog.setView(dialogView);	    
		    messageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		    
		    // The flag is cleared only when the delayed dismiss runs, which also frees the exit
		    // dialog to open.
		    AppUtils.showAndCreateHandler(messageDialog).postDelayed(new Runnable()
		    {
		    	@Override
				public void run()
		    	{
		    		dialogShowing = false;
		            messageDialog.dismiss();
		        }
		    }, 1000);
        }		    
	}	    
	    
	 /**
	  * Stores one boolean under key in the same preferences file that onCreate reads, so the
	  * toggles persist into later quizzes.
	  */
	 public final void savePreference(String key,boolean value)
	 {
		 prefs=getSharedPreferences("prefs_string",Context.MODE_PRIVATE);
		 AppUtils.putBoolean(prefs,key,value);
	 }
	 
	 /**
	  * Shows the question at questionIndex, switching to reverse mode when index 8 is reached and
	  * resetting the hint button in c3 mode.
	  */
	 public final void advanceQuestion()
	 {
		 // Index 8 is the ninth question, so questions 0 to 7 run in normal mode and 8 to 15 in
		 // reverse; reverseMode is never set back to false.
		 if(questionIndex==8)
		 {
			 reverseMode=true;
			 updateTextSizes();
		 }
		 //ON LOAD DIALOG, LOAD THE NEXT QUESTION
		 showQuestion();
		 
		 // The hint button is reset to "?" for each new question so a new hint can be revealed.
		 if(c3Mode)
		 {
			 hintButton.setText("?");
			 hintShown=false;
		 }
	 }
	 
	/**
	 * Handles every control in the layout by view id: the three toggles save their new state and
	 * announce it, and the option buttons pass their text and position to checkAnswer.
	 */
	@Override
	public void onClick(View view) 
	{
		switch(view.getId()){
		
    	  case R.id.lll_settings_changelanguageicon:
		    {	            	
		            	// Flipping the romaji setting saves it and announces the new state with a
		            	// one-second message.
		            	romajiMode=romajiMode?false:true;
		            	savePreference(getString(R.string.action_Romaji),romajiMode);
		            	languageButton.setBackgroundResource(getResources().getIdentifier(H_2.K(romajiMode), "drawable", getPackageName()));
		            	String announcement=buildLabel(getString(getResources().getIdentifier("is_rom_"+uiLanguage, "string", getPackageName())), romajiMode);
					    showMessageDialog(announcement);
		            	// An unanswered question is redrawn so the romanized or plain options appear
		            	// immediately; after an answer the next question picks them up when shown.
		            	if(!answered) showQuestion();
		            	// Text sizes are recomputed because several of them depend on romajiMode.
		            	updateTextSizes();
		            	break;
		    }
    	  case R.id.lll_settings_gobackicon:
		    {	            	
		            	onBackPressed();
		            	break;
		    }
		    case R.id.quiz_layout_sound:
	        {	            	
        		// Audio plays only before the question is answered and after at least one sample
        		// has loaded in the current pool.
        		if(!answered && soundReady) 
	            {
	            	if(soundPool!=null)
	            	{
	            		// Ids line up with questions because onResume loads one sample per
	            		// question in list order.
	            		int soundId = questionSoundIds[questionIndex];
	                    if (soundId != 0) 
	                    {
	                        soundPool.play(soundId, 1, 1, 0, 0, 1);
	                        
	                    }else
	                    {
	                        Toast.makeText(getApplicationContext(), getString(R.string.noaudio), Toast.LENGTH_LONG).show();
	                    }	
	            	}
	            }        		
		    	break;
        	}
		    case R.id.quiz_layout_hint:
		    {	            	
		    	// Only one hint per question, revealed before answering; the button then shows the
		    	// translation's first character.
		    	if(c3Mode && !answered && !hintShown)
		    	{
		    		hintShown=true;
                    hintButton.setText(((QuizItem)questions.get(questionIndex)).hint);
		    	}
		    	break;
		    }
    	  case R.id.quiz_layout_gsicon:
  		  {
        		// Flipping guide speech also changes whether checkAnswer plays the click and
        		// feedback sounds.
        		guideSpeechEnabled=guideSpeechEnabled?false:true;
        		savePreference(getString(R.string.action_GuideSpeech),guideSpeechEnabled);
        		soundToggleView.setBackgroundResource(getResources().getIdentifier(H_2.K(guideSpeechEnabled), "drawable", getPackageName()));
        		String announcement=buildLabel(getString(getResources().getIdentifier("is_gs_"+uiLanguage, "string", getPackageName())), guideSpeechEnabled);
				showMessageDialog(announcement);
            	break;
  		  }
    	  case R.id.quiz_layout_saicon:
    	  { 	
    			// Flipping this setting changes whether checkAnswer shows the explanation dialog.
    			explanationsEnabled=explanationsEnabled?false:true;
    			savePreference(getString(R.string.action_Explanations),explanationsEnabled);
    			explanationToggleView.setBackgroundResource(getResources().getIdentifier(H_2.K(explanationsEnabled), "drawable", getPackageName()));
    			String announcement=buildLabel(getString(getResources().getIdentifier("is_sa_"+uiLanguage, "string", getPackageName())), explanationsEnabled);
				showMessageDialog(announcement);
				
            	break;        		     		
    	  }

    	  case R.id.quiz_layout_answer1:
    	  {	            	
    		  if(!answered) 
  		      {
	    		  // In normal mode the recorded value is displayOption even when the button shows
	    		  // phraseOption; in reverse mode it is the translation option.
	    		  String answerValue=!reverseMode?((QuizItem)questions.get(questionIndex)).displayOption1:((QuizItem)questions.get(questionIndex)).translationOption1;
	      		  checkAnswer(answerValue, optionButton1, 1);
  		      }
  	    	  break;
    	  }
    	  case R.id.quiz_layout_answer2:
    	  { 	
    		  if(!answered) 
  		      {
	    		  String answerValue=!reverseMode?((QuizItem)questions.get(questionIndex)).displayOption2:((QuizItem)questions.get(questionIndex)).translationOption2;
		      		  checkAnswer(answerValue, optionButton2, 2);
  		      }
  	    	  break;
    	  }
    	  case R.id.quiz_layout_answer3:
  		  {	            	
    		  if(!answered) 
  		      {
	    		  String answerValue=!reverseMode?((QuizItem)questions.get(questionIndex)).displayOption3:((QuizItem)questions.get(questionIndex)).translationOption3;
		      		  checkAnswer(answerValue, optionButton3, 3);
  		      }
  		  	  break;
    	  }
    	  case R.id.quiz_layout_answer4:
    	  {	            	
    		  if(!answered) 
  		      {
	    		  String answerValue=!reverseMode?((QuizItem)questions.get(questionIndex)).displayOption4:((QuizItem)questions.get(questionIndex)).translationOption4;
		      		  checkAnswer(answerValue, optionButton4, 4);
  		      }
  		  	  break;
    	  }
		}
	}
	
	@Override
    public final void onBackPressed()
    {	
		if(quizComplete)
        {
			// Turns the count into a whole percentage, for example 12 correct out of 16 gives
			// 12*100/16 = 75.
			score=score*100/questions.size();
			new Handler().postDelayed(new Runnable()
        	{	
        	    @Override
        		public void run()
        		{
        	    	finish();
        	    }
        	},answerDelay);
        	
   	    } else
        {
   	    	// Before the end, back opens an exit confirmation unless a message or exit dialog is
   	    	// already open.
   	    	if(!dialogShowing)
	    	{	        
	            dialogShowing = true;
	    		LayoutInflater inflaterObject=getLayoutInflater();
				View dialogView=inflaterObject.inflate(R.layout.exit_menu, null);
				RelativeLayout dialogLayout=(RelativeLayout)dialogView.findViewById(R.id.dex_Layout);
				ImageView exitYesView=(ImageView)dialogView.findViewById(R.id.dexit_yes);
				ImageView exitNoView=(ImageView)dialogView.findViewById(R.id.dexit_no);
				if(darkTheme)
				{
					dialogLayout.setBackgroundResource(R.drawable.redbr_wb);
				}
			    //BUILD THE DIALOG
				DialogBuilder dialogBuilder=new DialogBuilder(this);
				exitDialog=dialogBuilder.create();
				exitDialog.setCancelable(false);
				exitDialog.setView(dialogView);
				//REMOVE BACKGROUND
				exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				exitDialog.getWindow().getAttributes().windowAnimations=R.style.s_Animation_Dialog;
				//SHOW THE DIALOG
				exitDialog.show();

		    		//BUTTON LISTENER	
		    		exitYesView.setOnClickListener(new OnClickListener()
		    		{	
		    			@Override
						public void onClick(View dialogViewo)
		    		    {	    			
		    				exitDialog.dismiss();
		    				// Calls the activity's default back handling, skipping this override,
		    				// so the activity closes without a second confirmation.
		    				VCMultiQuiz.super.onBackPressed();
		    	        }
		    	   });
		    		
		    		exitNoView.setOnClickListener(new OnClickListener()
		    		{	
		    			@Override
						public void onClick(View dialogVieww)
		    		    {	    			
		    				// Declining clears the flag so back or a message dialog can open a
		    				// dialog again.
		    				exitDialog.dismiss();
		    				dialogShowing = false;
		    	        }
		    		});
	    	}
        }	  
   	}
	
	/**
	 * Builds a new SoundPool on each resume because onPause releases the old one, then loads the
	 * click, feedback and per-question samples.
	 */
	@Override
	  public final void onResume()
	  {
		  
	    super.onResume();
	    // ADDS SOUND TO CHOICE BUTTONS
	  	soundPool=AppUtils.buildSoundPool(AppUtils.buildAttributes(1, 1), 1);
	    
		    // Any completed load sets soundReady; the load status is not checked.
		    soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener()
		    {
		  		
		      @Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) 
		      {		
		    	  soundReady=true;		    	  
		      }
		    });
		    soundClick=soundPool.load(this,R.raw.s_click_1,1);
		    soundFeedback=soundPool.load(this,R.raw.s_feedback_r,1);
		    
		    String filename;
		    // One slot per question, in the order of questions, which the sound button indexes
		    // with questionIndex.
		    questionSoundIds = new int[questions.size()];

		    for (int n=0;n<questions.size();n++)
		    {
		    	filename=((QuizItem)questions.get(n)).audio;
		    	
		    	// An audio name without a matching raw resource falls back to the click sample, so
		    	// the slot still holds a loaded id.
		    	if(getResources().getIdentifier(filename,"raw",getPackageName())!=0)
		    	{
			        questionSoundIds[n] = soundPool.load(this,getResources().getIdentifier(filename,"raw",getPackageName()),1);
			    
		    	}else
		    	{
			        questionSoundIds[n] = soundPool.load(this,R.raw.s_click_1,1);
			    
		    	}
		    }
		    // The transition helper runs only on API level 34 and above.
		    if(Build.VERSION.SDK_INT >= 34){
        TransitionHelper.apply(this);
      } // ANDROID 14
	    
	  }
	    
	/**
	 * Dismisses any of the four dialogs that is still on screen before the activity is destroyed.
	 */
	@Override
	  public final void onDestroy()
	  {
		if (loadingDialog != null && loadingDialog.isShowing())
	    {
	    	loadingDialog.dismiss();
	    }
		if (instructionDialog != null && instructionDialog.isShowing())
	    {
			instructionDialog.dismiss();
	    }
		if (messageDialog != null && messageDialog.isShowing())
	    {
			messageDialog.dismiss();
	    }
		if (exitDialog != null && exitDialog.isShowing())
	    {
			exitDialog.dismiss();
	    }
	      super.onDestroy();
	  }
	    
	/**
	 * Releasing and nulling the pool makes the sound callbacks and the sound button skip playback
	 * until onResume builds a new one.
	 */
	@Override
	  public final void onPause()
	  {	    
		if(soundPool != null)
	    {
			soundPool.release();
			soundPool=null;
	    }
	    super.onPause();
	  }
	   
    /**
     * Builds announcement text from the localized setting name, ": " and a string resource chosen
     * by H_2.o0 from the UI language and the new state.
     */
    public final String buildLabel(String suffix, boolean enabled)
    {
      String localizedPrefix = AppUtils.concat(suffix, ": ");
      return StringBuilderFactory.create(localizedPrefix).append(getString(getResources().getIdentifier(H_2.o0(uiLanguage, enabled), "string", getPackageName()))).toString();
    }
}
