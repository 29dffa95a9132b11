/*
 * Runs a two-choice drag-and-drop picture quiz: a shuffled question set is loaded, one word is
 * shown, two pictures are offered (the correct one and a wrong one taken from the first eight
 * questions), and the user drags one onto a target. onCreate reads preferences and intent extras,
 * sizes views from screen metrics, wires listeners and calls loadQuestion. onTouch starts drags,
 * onDrag judges the drop, extends the answer logs and progress width, then posts a
 * DropResultRunnable; the static scheduleNext and goBack let listener classes drive the next step
 * with this activity. questionIndex, correctOption, correctCode and wrongCode are the state shared
 * between loadQuestion and onDrag. The SoundPool exists only between onResume, which builds it and
 * calls loadSounds, and onPause, which releases it.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.game.listener.BackPressRunnable;
import app.game.listener.DropResultRunnable;
import app.game.listener.InstructionDismissListener;
import app.game.listener.InterstitialAdListener;
import app.game.listener.LegacySoundLoadListener;
import app.game.listener.NextQuestionRunnable;
import app.game.listener.SoundLoadListener;
import app.quiz.common.util.AppUtils;
import app.shared.util.ads.AppHelper;
import c.b.b.a.a.i;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * One instance serves as the touch listener of both option images, the drag listener of the target
 * and the click listener of the five buttons, all registered in onCreate.
 */
public class TargetGame extends Activity implements View.OnTouchListener, View.OnDragListener, View.OnClickListener{

    // Preferences and shared values
    public SharedPreferences prefs;
    public boolean usesPhonetics;
    /**
     * Key strings are read from resources once in onCreate; the same strings read preferences at
     * start and write them back in savePref.
     */
    public String appLanguageKey, xmlFileKey, scoreExtraKey, quizTypeKey, setNameKey, setNoKey, answersOffKey, soundOffKey, romanKey;
    public String languageCode;
    public int setNo;
    /**
     * answersOff, soundOff and romanized start from saved preferences, are flipped by the buttons
     * in onClick and are saved again right away.
     */
    public boolean answersOff, soundOff, romanized, devMode;

    // Screen and layout
    public boolean largeLayout;
    /**
     * Pixel sizes derived in onCreate; on a 1080 x 1920 screen: tileSize 135, iconSize 270 (216
     * with largeLayout), textHeight 480, optionSize 384, topTextHeight 115 and listenSize 268, all
     * by integer division.
     */
    public int tileSize, iconSize, textHeight, optionSize, listenSize, topTextHeight;
    public int padding;

    // Progress bar
    public TextView scoreText, totalText, scoreBarBackground;
    /**
     * barWidth is the full track and progressWidth grows by cellWidth on each drop; at 1080 px
     * wide with optionCount 8, cellWidth is 360 / 8 = 45, so barWidth is 360 plus padding.
     */
    public int barWidth, progressWidth;
    public int barHeight, cellWidth;

    // Variables
    public String questionWord = "", translation = "", phonetic = "", phoneticText = "";
    /**
     * questionIndex indexes questions and questionSoundIds and is advanced once per accepted drop.
     */
    public int questionIndex, hintCount;
    public ArrayList<HashMap<String, String>> questions;

    // Extras
    public AlertDialog dialog;
    public AlertDialog toastDialog;
    public AlertDialog exitDialog;
    public AlertDialog instructionDialog;
    /**
     * backDelayMs is the wait before leaving while input is locked and falls to 300 once the
     * exit-ad branch is taken; nextDelayMs is overwritten by scheduleNext from answersOff.
     */
    public long backDelayMs = 1200;
    public long nextDelayMs = 200;
    public boolean exitAdShown;

    // Sounds
    public int[] questionSoundIds = new int[8];
    public int correctSoundId, wrongSoundId;
    public SoundPool soundPool;
    /**
     * Checked before the listen button plays a sound and before loadQuestion enables that button.
     */
    public boolean soundsLoaded;

    // Working variables
    public int optionCount = 8, correctOption, waitCount, scoreCount, answerCount;
    public String toastMessage;
    /**
     * Each accepted drop appends one entry followed by ",,", so after two questions correctLog
     * reads like "a,,b,,".
     */
    public String chosenLog = "", correctLog = "", romanLog = "";
    /**
     * Codes are drawable names with spaces removed; correctCode's picture is shown on a correct
     * drop and wrongCode's on a wrong one.
     */
    public String correctCode = "", wrongCode;
    /**
     * dragHovering is true only between the target's ENTERED event and its EXITED or DROP event;
     * inputLocked decides in onBackPressed between asking for confirmation and leaving directly.
     */
    public boolean dragHovering, inputLocked;

    // Views
    public ImageView goBackButton, popupButton, soundButton, romanButton, listenButton;
    public ImageView targetImage, answerImage, option1Image, option2Image;
    public TextView topText, centerText, wordText;

    // Google Ads
    public i interstitialAd;

    // Initialization
    @Override
    public void onCreate(Bundle savedInstanceState){
        // The no-title feature is requested before setContentView, as the platform requires it to
        // be set before content is added.
        super.onCreate(savedInstanceState);
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
    	// Get strings and preference values
        appLanguageKey = getString(R.string.app_language);
        usesPhonetics = AppUtils.toBoolean(getString(R.string.uses_phonetics));
        scoreExtraKey = getString(R.string.intent_key_score);
        quizTypeKey = getString(R.string.intent_key_quiz_type);
        setNameKey = getString(R.string.intent_key_set_name);
        setNoKey = getString(R.string.intent_key_set_no);
        xmlFileKey = getString(R.string.intent_key_xml_file);
        answersOffKey = getString(R.string.sp_key_answers_off);
        soundOffKey = getString(R.string.sp_key_sound_off);
        romanKey = getString(R.string.sp_keyro);

        // Same file name as savePref uses, so toggles saved during play are read back on the next
        // launch.
        prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE); 
        answersOff = prefs.getBoolean(answersOffKey, false);
        romanized = prefs.getBoolean(romanKey, false);
        soundOff = prefs.getBoolean(soundOffKey, false);
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        devMode = prefs.getBoolean("DALVIVEL", false);
    	// The language index and setNo together select which XML file holds the question set.
    	int langCodeIndex = AppUtils.getLanguageIndex(languageCode);

        // Get set number from extras and load the question set
        Bundle extras = getIntent().getExtras();
        // Without extras setNo stays 0, the first set, which also triggers the instruction dialog
        // below.
        if (extras != null) {
            setNo = extras.getInt(setNoKey, 0);
        }
        int xmlFileNo = AppUtils.getXmlFileNo(setNo, langCodeIndex);
        // setNo indexes the quiz_x array, and the name picks the set inside the chosen file.
        String setName = getResources().getStringArray(R.array.quiz_x)[setNo];
        questions = AppUtils.loadQuestionSet(this, xmlFileNo, setName);
        // Shuffled once, so questionIndex walks a random order, and the first eight shuffled
        // entries become the pool for wrong codes and sounds.
        Collections.shuffle(questions);
        
    	// Load interstitial ad when allowed for this set
    	if (AppUtils.shouldLoadAd(setNo, devMode, getString(R.string.dev_mode))){
    		interstitialAd = new i(this);
    		interstitialAd.d("ca-app-pub-"+getString(R.string.i_dquiz));
    		interstitialAd.c(new InterstitialAdListener(this));
    		AppHelper.loadAd(interstitialAd);
    	}    	

    	DisplayMetrics metrics = getResources().getDisplayMetrics();  	
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
    	
    	// Setup layout parameters
		tileSize = screenWidth / 8;	
		iconSize = screenWidth / 4;
    	// Large layout shrinks the dialog icons from a quarter to a fifth of the screen width.
    	if (largeLayout){
    		iconSize = screenWidth / 5;	
    	}
    	textHeight = screenHeight / 4;
    	optionSize = screenHeight / 5;
    	topTextHeight = screenHeight * 6 / 100;
    	listenSize = screenHeight * 14 / 100;

    	// Bar content is 4 px shorter than the container, which is given tileSize height and
    	// barWidth + 4 width below.
    	barHeight = tileSize - 4;
    	cellWidth = (screenWidth / 3) / optionCount; 	
    	padding = AppUtils.getBarPadding(screenWidth);
    	barWidth = cellWidth * optionCount + padding;
    	
		// Set screen view
		setContentView(R.layout.quiz_target); 	
		
		// Initialize screen buttons        	
        goBackButton = (ImageView) findViewById(R.id.iGoBack);
        soundButton = (ImageView) findViewById(R.id.iSound);
        romanButton = (ImageView) findViewById(R.id.iRoman);     
        popupButton = (ImageView) findViewById(R.id.iPopup);     
        
        // Other TextViews
        topText = (TextView) findViewById(R.id.tTop);
        targetImage = (ImageView) findViewById(R.id.iTarget);   
        answerImage = (ImageView) findViewById(R.id.iAnswer);         
        centerText = (TextView) findViewById(R.id.tCenter);
		option1Image = (ImageView) findViewById(R.id.iOption1);
	    option2Image = (ImageView) findViewById(R.id.iOption2);
	    wordText = (TextView) findViewById(R.id.tWord);
	    
	    listenButton = (ImageView) findViewById(R.id.iListen);
        
	    // Set button sizes and images
	    setImageSize(goBackButton, tileSize, tileSize);	    
        setImageSize(soundButton, tileSize, tileSize);	 
        setImageSize(romanButton, tileSize, tileSize); 
        setImageSize(popupButton, tileSize, tileSize);

        // The background drawable name is chosen at run time from the toggle state and resolved
        // with getIdentifier, which yields 0 when no such drawable exists.
        popupButton.setBackgroundResource(getResources().getIdentifier(AppUtils.getToggleDrawableName(answersOff), "drawable", getPackageName()));
        soundButton.setBackgroundResource(getResources().getIdentifier(AppUtils.getToggleDrawableName(soundOff), "drawable", getPackageName()));
        
    	// refreshWord runs here before loadQuestion, so questionWord and phonetic are still empty
    	// and only the text size matters; loadQuestion sets the real word.
    	if (usesPhonetics){
    		// Display draw word for user to change to roman or native language
            String mipopup = "mi_changelanguage_";
    		int miDrawable = getResources().getIdentifier(mipopup+appLanguageKey, "drawable", getPackageName());
    		romanButton.setImageResource(miDrawable);
            romanButton.setBackgroundResource(getResources().getIdentifier(AppUtils.getToggleDrawableName(romanized), "drawable", getPackageName()));
            
            // Set up word text depending on romanization
            refreshWord();
    	}
    	else{
    		// If no Romanized characters are used, remove button
    		romanButton.setVisibility(View.INVISIBLE);
    	}
    	
		// Progress Bar
        RelativeLayout scoreBar = (RelativeLayout) findViewById (R.id.rScoreBar);
        scoreText = (TextView) scoreBar.findViewById (R.id.tScoreText);
        totalText = (TextView) scoreBar.findViewById (R.id.tTotal);
        scoreBarBackground = (TextView) scoreBar.findViewById (R.id.tBkgd); 
        
        // Set Progress Bar dimensions
        scoreBar.getLayoutParams().width = barWidth + 4;	
        scoreBar.getLayoutParams().height = tileSize;         
        totalText.setHeight(barHeight);   
        scoreBarBackground.setHeight(barHeight);                            
        // The score text stays hidden; progress is shown only through the width of totalText.
        scoreText.setVisibility(View.INVISIBLE);
        // progressWidth is 0 here, so the bar starts at whatever width AppUtils gives for no
        // progress.
        updateProgressBar();

		// Text display
        setTextViewSize(topText, topTextHeight, topTextHeight);
        // centerText gets a fixed square of 32 or 48 px rather than a screen-relative size.
        if (largeLayout == false){
        	setTextViewSize(centerText, 32, 32);
        }
        else{
        	setTextViewSize(centerText, 48, 48);
        }
    	topText.setVisibility(View.INVISIBLE);
    	centerText.setVisibility(View.INVISIBLE);
    	wordText.requestLayout();
    	wordText.getLayoutParams().height = textHeight;
    	
        // Buttons
        setImageSize(targetImage, optionSize, optionSize);    
        setImageSize(answerImage, optionSize, optionSize); 
        setImageSize(listenButton, listenSize, listenSize); 
        setImageSize(option1Image, optionSize, optionSize);	    
        setImageSize(option2Image, optionSize, optionSize);	 
        
    	// Set word font size
    	wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppUtils.getWordTextSize(usesPhonetics, romanized, largeLayout));

    	// Needs the views found and the questions loaded above; it reads questions.get(0) because
    	// questionIndex starts at 0.
    	loadQuestion();
              
        // Listen for user clicks
        goBackButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        popupButton.setOnClickListener(this);
        romanButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        
        // Listen for user drags
    	option1Image.setOnTouchListener(this);
    	option2Image.setOnTouchListener(this);    	
    	targetImage.setOnDragListener(this);
     		
    	// Show instructions for lessons < 2
    	if (setNo < 2){
    		int layoutId = R.layout.d_inst_text;
    		int imgId = R.drawable.a_inst_tq;
    		// The instruction text resource is looked up by a name built from the language code.
    		int textId = getResources().getIdentifier("inst_target_game_"+languageCode, "string", getPackageName());
    		int buttonId = R.id.iDismiss;
    		    		
        	View view = getLayoutInflater().inflate(layoutId, null);    
        	
        	// Configure layout values here
        	RelativeLayout rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);
    		ImageView iView = (ImageView) view.findViewById(R.id.iInst);
    		TextView textView = (TextView) view.findViewById(R.id.tInst);
    		ImageView dismissButton = (ImageView) view.findViewById(buttonId);
    		
    		iView.setBackgroundResource(imgId);
    		textView.setText(getString(textId));
    		
    	    instructionDialog = new AlertDialog.Builder(this).create();
    	   
    	    // Not cancelable, so only the dismiss button with its InstructionDismissListener
    	    // closes it.
    	    instructionDialog.setCancelable(false);
    	    instructionDialog.setView(view);
    	    instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    	    instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
    	    instructionDialog.show();
    	    
    	    dismissButton.setOnClickListener(new InstructionDismissListener(this));
    	}
	}

    @Override
    public void onClick(View v) {
		switch (v.getId()){
			case R.id.iGoBack:
				onBackPressed();				
				break;
			case R.id.iListen:
				// Playback needs all three: loading finished, a live pool (it is null after
				// onPause) and a loaded id for the current question.
				if (soundsLoaded){
					if (soundPool != null){
						if (questionSoundIds[questionIndex] != 0){
							soundPool.play(questionSoundIds[questionIndex], 1.0f, 1.0f, 0, 0, 1.0f);
						}
					}
				}
				break;
			case R.id.iSound: // Toggle sound
				// Each toggle follows the same order: flip the flag, pick the message resource
				// name, save the preference, swap the button background, then show the message.
				soundOff = AppUtils.toggle(soundOff);
				String infoText = AppUtils.getSoundToastName(soundOff, languageCode);
				toastMessage = getString(getResources().getIdentifier(infoText, "string", getPackageName()));
				savePref(soundOffKey, soundOff);
				soundButton.setBackgroundResource(getResources().getIdentifier(AppUtils.getToggleDrawableName(soundOff), "drawable", getPackageName()));
				showToast();
				break; 
			case R.id.iPopup: // Toggle Popups
				answersOff = AppUtils.toggle(answersOff);
				String toastText = AppUtils.getAnswersToastName(answersOff, languageCode);
				toastMessage = getString(getResources().getIdentifier(toastText, "string", getPackageName()));
				savePref(answersOffKey, answersOff);
				popupButton.setBackgroundResource(getResources().getIdentifier(AppUtils.getToggleDrawableName(answersOff), "drawable", getPackageName()));
				showToast();
				break;	
			case R.id.iRoman: // Toggle Romanization button
				romanized = AppUtils.toggle(romanized);
				String romanAlert = AppUtils.getRomanToastName(romanized, languageCode);
				toastMessage = getString(getResources().getIdentifier(romanAlert, "string", getPackageName()));
				savePref(romanKey, romanized);
				romanButton.setBackgroundResource(getResources().getIdentifier(AppUtils.getToggleDrawableName(romanized), "drawable", getPackageName()));	        		
				showToast();
				// Update word text for romanization
				refreshWord();
				break;
		}
	}

    @Override
    public boolean onDrag(View v, DragEvent event) {
        
    	// Returning true for DRAG_STARTED registers the target for the rest of this drag's events.
    	switch (event.getAction()) {
    	
        	case DragEvent.ACTION_DRAG_STARTED:
                // Redraw view
                v.invalidate();
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
            	// Breaks to the end of the method, which invalidates the view and returns true.
            	dragHovering = true;
            	break;
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;
            case DragEvent.ACTION_DROP:
            	// Only accept drops while hovering over the target
            	if (dragHovering == true){
	                // The label is the option view's tag set as ClipData label in onTouch; a tag
	                // of 2 with correctOption 2 shows correctCode and sets isCorrect, while
	                // correctOption 1 shows wrongCode.
	                int dragData = Integer.parseInt(event.getClipDescription().getLabel().toString());
                    int targetPicId = 0;
	                boolean isCorrect = false;
					
					// Clear target image and disable buttons
                    targetImage.setImageResource(targetPicId);

                    // Options and the listen button stay disabled until loadQuestion re-enables
                    // them, so a second drop cannot be scored for the same question.
                    option1Image.setEnabled(false);
					option2Image.setEnabled(false);
					listenButton.setEnabled(false);
								
					if (dragData == 1){
						if (correctOption == 1){
							targetImage.setBackgroundResource(getResources().getIdentifier(correctCode, "drawable", getPackageName()));		
							isCorrect = true;
						}
						else if (correctOption == 2){
							targetImage.setBackgroundResource(getResources().getIdentifier(wrongCode, "drawable", getPackageName()));	
						}
					}
					else if (dragData == 2){
						if (correctOption == 1){
							targetImage.setBackgroundResource(getResources().getIdentifier(wrongCode, "drawable", getPackageName()));	
						}
						else if (correctOption == 2){
							targetImage.setBackgroundResource(getResources().getIdentifier(correctCode, "drawable", getPackageName()));	
							isCorrect = true;
						}
					}
				    
					// Advanced now, before the delayed runnable, so the next loadQuestion reads
					// the following question.
					questionIndex++;
					romanLog = romanLog + phoneticText + ",,";
					correctLog = correctLog + correctCode + ",,";
					chosenLog = chosenLog + (isCorrect?correctCode:wrongCode) + ",,";
    				// Adds one cell to the filled width; the bar shows it when updateProgressBar
    				// next runs.
    				progressWidth += cellWidth;

				    // Handle the result after a delay.
				    Handler delayHandler = new Handler();
				    // The 500 ms delay keeps the result picture on screen before
				    // DropResultRunnable receives the outcome.
				    delayHandler.postDelayed(new DropResultRunnable(this, isCorrect), 500);
            	}
            	// falls through
            case DragEvent.ACTION_DRAG_EXITED:
            	// Reached both on exit and after a drop, so any later drop needs a fresh ENTERED
            	// event.
            	dragHovering = false;
            	break;
            // ENDED and LOCATION are acknowledged without a redraw; unknown actions return false.
            case DragEvent.ACTION_DRAG_ENDED:
                return true;
            default:
                return false;
        }
        v.invalidate();
        return true;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	
    	// Built on every touch event, so any touch on an option starts a drag.
    	View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
			// The tag is used as both label and item text; onDrag parses only the label.
			ClipData dragData = new ClipData(v.getTag().toString(), new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }, new ClipData.Item(v.getTag().toString()));
    	
        switch (v.getId()){
        	case R.id.iOption1:
            	// API 24 and later use startDragAndDrop; older versions use startDrag with the
            	// same arguments.
            	if (Build.VERSION.SDK_INT >= 24){
    		        v.startDragAndDrop(dragData, shadowBuilder, null, 0);		        	 
    		    }
    		    else{
    		    	v.startDrag(dragData, shadowBuilder, null, 0);
    		    }
        		break;
        	case R.id.iOption2:
            	if (Build.VERSION.SDK_INT >= 24){
    		        v.startDragAndDrop(dragData, shadowBuilder, null, 0);		        	 
    		    }
    		    else{
    		    	v.startDrag(dragData, shadowBuilder, null, 0);
    		    }
        		break;
        	default:
        		break;	
        }
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    	     
    	// Using deprecated SoundPool() constructor
        if (Build.VERSION.SDK_INT < 21){
        	soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        	    
        	// When Sound Pool load is complete, allow sounds with play
        	soundPool.setOnLoadCompleteListener(new LegacySoundLoadListener(this));
        	// A new pool is built on each resume because onPause releases the old one, and
        	// loadSounds refills the ids.
        	loadSounds(); 
        }
        else{
            // Create and set SoundPool().
            SoundPool.Builder soundPoolBuilder = new SoundPool.Builder().setMaxStreams(1);
            	        	            	
            AudioAttributes attributes = new AudioAttributes.Builder()
            		.setUsage(AudioAttributes.USAGE_MEDIA)
            		.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            		.build();

            soundPoolBuilder.setAudioAttributes(attributes);		        	           	 
         	soundPool = soundPoolBuilder.build();

        	// When Sound Pool load is complete, allow sounds with play.
        	soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));

        	// Load sounds.
        	loadSounds();
        }
    }
    
	public final void loadSounds(){
		// SoundPool.load returns an id at once while loading finishes asynchronously and reports
		// to the listener set in onResume.
		correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
		wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);	
		
	    for (int i=0; i<optionCount; i++){
	    	// Sound names come from the "sf" field of the first optionCount shuffled questions;
	    	// when no raw resource matches, that slot is left unchanged.
	    	if (questions.size() > 0 && getResources().getIdentifier(questions.get(i).get("sf"), "raw", getPackageName()) != 0){
	    		questionSoundIds[i] = soundPool.load(this, getResources().getIdentifier(questions.get(i).get("sf"), "raw", getPackageName()), 1);
	    	}			
		}
	}

    /**
     * Reopens the same preference file and writes with commit, which saves synchronously before
     * returning.
     */
    public final void savePref(String pref, boolean value){
        prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE); 
        SharedPreferences.Editor editor = prefs.edit();
        	editor.putBoolean(pref, value).commit();    	
    }

    /**
     * Takes height before width; both callers here pass equal values.
     */
    public final void setImageSize(ImageView image, int height, int width){

        image.requestLayout();
        image.getLayoutParams().height = height;
        image.getLayoutParams().width = width;
    }

    public final void setTextViewSize(TextView text, int height, int width) {
    	
    	text.requestLayout();
    	text.getLayoutParams().height = height;
    	text.getLayoutParams().width = width;    	
    }
    
    /**
     * The message dialog is not cancelable; a posted runnable dismisses whatever dialog
     * toastDialog holds after 1000 ms if it is still showing.
     */
    public final void showToast(){

        View layout = getLayoutInflater().inflate(R.layout.d_toast, null);
        TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
        toastText.setText(toastMessage);

        toastDialog = new AlertDialog.Builder(this).create();

          toastDialog.setCancelable(false);
          toastDialog.setView(layout);
          toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
          toastDialog.show();

        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastDialog != null){
                    if (toastDialog.isShowing()){
                        toastDialog.dismiss();
                    }
                }
            }
        }, 1000);
    }
    
    public final void loadQuestion(){
							
    	// Hide answer image and reset target
    	answerImage.setBackgroundResource(R.drawable.a_temp); 	
    	answerImage.setVisibility(View.INVISIBLE);
    	targetImage.setBackgroundResource(R.drawable.a_square_lg);
        targetImage.setImageResource(R.drawable.mi_target);
    	
        // Questions shuffled. Start at 0.
        HashMap<String, String> question = questions.get(questionIndex);
        questionWord = question.get(appLanguageKey);
        translation = question.get(languageCode);
        phonetic = "";
        if (usesPhonetics){
            phonetic = question.get("ph");
        }
        phoneticText = AppUtils.getQuestionLogText(usesPhonetics, romanized, questionWord, translation, phonetic);
        // Spaces are removed so the code matches a drawable name.
        correctCode = question.get("pc").replace(" ", "");

        // Pick a wrong code from the other option codes
        ArrayList<String> numberList = new ArrayList<String>();    
        for (int i=0; i<optionCount; i++){
            numberList.add(questions.get(i).get("pc").replace(" ", ""));
        }

        numberList.remove(correctCode); 
        Collections.shuffle(numberList);
        wrongCode = numberList.get(0).replace(" ", "");       
        
	    // Pick a random position for the correct answer
        Random rand = new Random(); 
        // nextInt(2) gives 0 or 1, so randInt is 1 or 2 and one of the two branches always runs.
        int randInt = rand.nextInt(2) + 1;

		// Assign correct answer to an output ImageView
		if (randInt == 1){
            setOptionImages(correctCode, wrongCode);
		}
		// Assign other set to an output ImageView
		else if (randInt == 2){
            setOptionImages(wrongCode, correctCode);
		}
		// Record answer position for comparison with user drops on Option1 or Option2
		correctOption = randInt;
		
		// Show the word
        wordText.setText(AppUtils.getWordDisplayText(usesPhonetics, romanized, questionWord, phonetic));
		
		// Enable Listen button once sounds are loaded
    	if (soundsLoaded){
    		// Without loaded sounds the listen button is left in its current state.
    		listenButton.setEnabled(true);
    	}        
		// Enable Option buttons
    	option1Image.setEnabled(true);
    	option2Image.setEnabled(true);
    }

    /**
     * code1 goes to option 1 and code2 to option 2; a missing drawable resolves to id 0.
     */
    public final void setOptionImages(String code1, String code2) {

        int pic1Id = getResources().getIdentifier(code1, "drawable", getPackageName());
        int pic2Id = getResources().getIdentifier(code2, "drawable", getPackageName());

        option1Image.setBackgroundResource(pic1Id);
        option2Image.setBackgroundResource(pic2Id);
    }

    /**
     * Size and text are recomputed together because romanized and native text use different sizes.
     */
    public final void refreshWord() {

        wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppUtils.getWordTextSize(usesPhonetics, romanized, largeLayout));
        wordText.setText(AppUtils.getWordDisplayText(usesPhonetics, romanized, questionWord, phonetic));
    }

    /**
     * The background spans the full track, while the filled width comes from AppUtils using
     * progressWidth.
     */
    public final void updateProgressBar(){
    	
        scoreBarBackground.setWidth(barWidth);
        totalText.setWidth(AppUtils.getProgressWidth(progressWidth, barWidth, padding));
    }

    @Override
    public void onBackPressed(){
    	
    	// Ask for confirmation unless input is locked
    	if (!inputLocked){
        	// Confirmation dialog
            int dialogLayoutId = R.layout.d_goback;
            int yesButtonId = R.id.byes;
            int noButtonId = R.id.bno;

            View view = getLayoutInflater().inflate(dialogLayoutId, null);

            ImageView yesButton = (ImageView) view.findViewById(yesButtonId);
            ImageView noButton = (ImageView) view.findViewById(noButtonId);

            setImageSize(yesButton, iconSize, iconSize);
            setImageSize(noButton, iconSize, iconSize);
        	
    	    exitDialog = new AlertDialog.Builder(this).create();

    	    exitDialog.setCancelable(true);
    	    exitDialog.setView(view);
    	    exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    	    exitDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
    	      
    	    exitDialog.show();     	   
    	    
    	    yesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
        	    			
                	// Go back to the previous screen
                	exitDialog.dismiss();
                	// Calls the Activity's own back handling, bypassing this override, which would
                	// otherwise open the dialog again.
                	TargetGame.super.onBackPressed();
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
    	}
    	else{
    		// Show the ad once before leaving when allowed
    		if (AppUtils.shouldShowExitAd(setNo, exitAdShown, devMode, getString(R.string.dev_mode))){
    			exitAdShown = true;
    			backDelayMs = 300;
    			// When interstitialAd is null or its a() check fails, onBackPressed is re-entered
    			// with exitAdShown now true, and the outcome again depends on shouldShowExitAd.
    			if (interstitialAd != null && interstitialAd.a()){
        			interstitialAd.f();
    			}    		
    			else{
    				onBackPressed();
    			}
    		}
    		else{
    			// Wait a short delay and go back
        	    Handler delayHandler = new Handler();
        	    // Leaves after backDelayMs, which is 1200 ms or 300 ms once the ad branch has run.
        	    delayHandler.postDelayed(new BackPressRunnable(this), backDelayMs);
    		}
    	}
    }

    @Override
    public void onDestroy() {
        // If dialog in process, dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    	if (instructionDialog != null && instructionDialog.isShowing()){
    		instructionDialog.dismiss();
    	}
    	if (toastDialog != null && toastDialog.isShowing()){
    		toastDialog.dismiss();
    	}
    	if (exitDialog != null && exitDialog.isShowing()){
    		exitDialog.dismiss();
    	}    	
        super.onDestroy();
    }
    
    @Override
	public void onPause() {

		// Releasing here and setting null makes onClick skip playback until onResume builds a new
		// pool.
		if (soundPool != null){
      	  	soundPool.release();
      	  	soundPool = null;
		}
		super.onPause();
	}

	public static void scheduleNext(TargetGame activity, boolean isCorrect) {

		// The delay depends on answersOff, and the next question is posted only when sound is on.
		activity.nextDelayMs = AppUtils.getNextDelay(activity.answersOff);
		if (!activity.soundOff){
			new Handler().postDelayed(new NextQuestionRunnable(activity, isCorrect), activity.nextDelayMs);
		}
	}

	// Lets other classes run the default back navigation
	public static void goBack(TargetGame activity) {
		// A static method cannot call super, so it goes through the private helper below.
		activity.superOnBackPressed();
	}

	/**
	 * Exposes the default Activity back handling, skipping this class's confirmation override.
	 */
	private void superOnBackPressed() {
		super.onBackPressed();
	}
}
