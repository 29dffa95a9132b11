/*
 * Runs a ten-question phrase-building quiz: phrases for the chosen set are read from an XML
 * resource and shuffled, and each question splits one phrase into words shown in shuffled order on
 * up to ten buttons for the player to tap back into order. Taps build two strings: one without
 * spaces, compared against the phrase with its spaces removed, and one with spaces, shown in the
 * sentence view. Pressing OK scores the attempt, advances a progress bar, schedules a feedback
 * sound, and then either shows an answer dialog or posts a delayed next-question runnable.
 * nextQuestion loads the next question while questionNo is below ten; otherwise it stores the set
 * score and a five-entry score history and ends through onBackPressed. The sound and answer-dialog
 * toggles are persisted to the "prefs_string" preferences, and the SoundPool is rebuilt in
 * onResume and released in onPause.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.base.helpers.AppHelper;
import app.score.data.utils.AppUtils;
import app.quiz.listeners.AnswerDismissRunnable;
import app.quiz.listeners.FinishQuizRunnable;
import app.quiz.listeners.NextButtonListener2;
import app.quiz.listeners.NextQuestionRunnable2;
import app.quiz.listeners.SoundPoolLoadListener;
import app.quiz.listeners.SoundPoolLoadListenerModern;

import com.silvermoonapps.learnfunthailanguage.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XQuizPhrase extends Activity implements OnClickListener {
	//phrase quiz
	
	public int finalScore, languageResourceIndex;
	public String setNoKey, answersPrefKey, soundPrefKey, scorePrefKey;
	/**
	 * quizFinished switches onBackPressed from the confirm dialog to a delayed finish;
	 * activityActive is cleared in onPause so that sounds posted earlier are not played after the
	 * activity leaves the foreground.
	 */
	public boolean quizFinished, showAnswers, soundsOff, activityActive, largeLayout;
	public SharedPreferences prefs;
	public SoundPool soundPool;
	public ArrayList<HashMap<String, String>> xmlPhrases; 
	public ImageView goBackIcon, soundIcon, popupIcon, bOk, bCancel;
    public AlertDialog answerDialog, toastDialog, backDialog;
    public TextView tTop, tSentence, tScoreText, tBkgd, tTotal;
    /**
     * Filled in onCreate in the same order as choiceButtons, so buttons[i] is the view with id
     * choiceButtons[i].
     */
    public Button[] buttons = new Button[10];
    public RelativeLayout rScoreBar;
    
    /**
     * choiceIndex is used only as the number of segments in the score bar (see buttonWidth and
     * totalBarWidth), not as an index into the buttons.
     */
    public int choiceIndex = 10, score, correctSound, wrongSound, quarterScreenWidth, progressWidth, bunny, setNo,
    		questionNo, dialogImageSize, questionCount, totalBarWidth,
    		buttonWidth, text_size_bar, controlSize, iconSize, barWidth;
    /**
     * longDelay paces the answer-dialog dismissal, the next question and the final exit;
     * playFeedbackSound overwrites shortDelay before each use.
     */
    public long longDelay = 1200, shortDelay = 200;
    
    public String languageIndex, toastMessage;
    
    public int[] choiceButtons = {
    		  R.id.button1, R.id.button2,
              R.id.button3, R.id.button4,
              R.id.button5, R.id.button6,
              R.id.button7, R.id.button8,
              R.id.button9, R.id.button10,
    };
    
    /**
     * Each answered question appends one entry to these strings, with ",," as the separator.
     */
    public String allPhrases = "", allAnswers = ""; 
    
    public String phrase = ""; //the phrase to display
    public String button_symbol = "";
    public String grammarType = "";
    public String new_answer = ""; //selected words, separated by spaces, as shown to the user
    public String allUserAnswers = ""; //all answers user has selected, if wrong
    /**
     * answer and correct_answer both omit spaces, so the OK check ignores spacing and compares
     * only the joined words.
     */
    public String correct_answer = ""; //the phrase without spaces
    public String answer = "";

    /**
     * Static, so it can be called with an explicit instance; questionNo has already been
     * incremented by the OK handler, so the value 10 means all ten questions have been answered.
     */
    public static void nextQuestion(XQuizPhrase phrase) {
    	if (phrase.questionNo < 10) {
    		phrase.loadQuestion();
    	} else {
    		phrase.bOk.setEnabled(false);
    		phrase.bCancel.setEnabled(false);
    		for (int i = 0; i < phrase.choiceButtons.length; i++) {
    			phrase.buttons[i].setEnabled(false);
    		}
    		// A zero score leaves the stored set score and finalScore untouched, so finalScore
    		// stays 0 for the history below.
    		if (phrase.score > 0) {
    			// save the score for this set
    			phrase.finalScore = phrase.score;
    			// AppUtils.updateSetScore receives the stored score string, the new score and the
    			// set number, and its result replaces the stored string.
    			phrase.prefs = phrase.getSharedPreferences("prefs_string", 0);
    			String setScores = AppUtils.updateSetScore(phrase.prefs.getString(phrase.scorePrefKey, "0"),
    					phrase.finalScore, phrase.setNo);
    			SharedPreferences.Editor editor = phrase.prefs.edit();
    			editor.putString(phrase.scorePrefKey, setScores);
    			editor.commit();
    		}
    		// keep the last five scores, newest last
    		String fiveScoresKey = phrase.getString(R.string.sp_fivescores);
    		int[] scores = new int[5];
    		// The history is five comma-separated integers, oldest first; with no saved value the
    		// default "0,0,0,0,0" splits into five "0" entries.
    		String[] saved = phrase.prefs.getString(fiveScoresKey, "0,0,0,0,0").split(",");
    		// If entries 1–4 are all zero (or unparsable, since parseIntSafe returns 0), the four
    		// older slots are seeded with 10, 20, 30 and 40 instead of shifting.
    		if (phrase.parseIntSafe(saved[1]) == 0 && phrase.parseIntSafe(saved[2]) == 0
    				&& phrase.parseIntSafe(saved[3]) == 0 && phrase.parseIntSafe(saved[4]) == 0) {
    			scores[0] = 10;
    			scores[1] = 20;
    			scores[2] = 30;
    			scores[3] = 40;
    		} else {
    			// Shift left by one: saved[0] is dropped and saved[1..4] move to scores[0..3]; for
    			// example, "5,10,20,30,40" with a final score of 50 becomes "10,20,30,40,50".
    			for (int i = 0; i < 4; i++) {
    				scores[i] = phrase.parseIntSafe(saved[i + 1]);
    			}
    		}
    		scores[4] = phrase.finalScore;
    		String joined = scores[0] + "," + scores[1] + "," + scores[2] + "," + scores[3] + "," + scores[4];
    		AppHelper.saveString(phrase.prefs, fiveScoresKey, joined);
    		// The flag must be set before onBackPressed, so that the call takes the delayed-finish
    		// branch instead of showing the confirm dialog.
    		phrase.quizFinished = true;
    		phrase.onBackPressed();
    	}
    }

    public static void exitQuiz(XQuizPhrase phrase) {
    	phrase.superOnBackPressed();
    }

    /**
     * Exposes Activity's own back handling to the static exitQuiz; calling it skips the overridden
     * onBackPressed and its confirm dialog.
     */
    private void superOnBackPressed() {
    	super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle bs) {
        super.onCreate(bs);
        // Window features must be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        this.setNoKey = this.getString(R.string.intent_key_set_no);
        this.answersPrefKey=(this.getString(R.string.sp_key_answers_off));
        this.soundPrefKey=(this.getString(R.string.sp_key_sound_off));
    	this.getString(R.string.sp_keyro);
    	this.scorePrefKey=(this.getString(R.string.sp_keyphq));
    	this.getString(R.string.app_language);
    	
		this.prefs=this.getSharedPreferences("prefs_string", 0);
    	// Missing preferences read as false, meaning sounds are on and the answer dialog is shown
    	// after each OK.
    	this.showAnswers=this.prefs.getBoolean(this.answersPrefKey,false);
    	this.soundsOff=this.prefs.getBoolean(this.soundPrefKey,false);
    	this.languageIndex = this.prefs.getString(this.getString(R.string.sp_keylang), "en");	
    	this.largeLayout = this.prefs.getBoolean(this.getString(R.string.sp_lgelayout),false);
    	
        Bundle bundle = getIntent().getExtras();
        // Without extras, setNo stays 0 and grammarType stays "".
        if (bundle != null) {
            this.setNo = bundle.getInt(this.setNoKey, 0);
            this.grammarType = bundle.getString("GRAMMAR_TYPE","phrase_quiz");
        }
        
        // Set titles always come from the "squiz_en" array, whatever languageIndex holds; setNo
        // must be a valid index into it.
        int arrayResourceIndex = getResources().getIdentifier("squiz_en", "array", this.getPackageName());
    	String[] setTitles = getResources().getStringArray(arrayResourceIndex);
    	// The XML tag for the set is its title with spaces removed; for example, a title "At Home"
    	// matches <AtHome> elements.
    	String xmlGroup = setTitles[this.setNo].replace(" ","");
    	
    	int xmlID = getResources().getIdentifier("game_phrasequiz", "xml", this.getPackageName());
        XmlResourceParser xpp = getResources().getXml(xmlID);

    	ArrayList<HashMap<String, String>> xmlPhrases = new ArrayList<HashMap<String, String>>();
    	
    	try {
    	  int eventType = xpp.getEventType();
    	  while (eventType != XmlPullParser.END_DOCUMENT) {
    	     if(eventType == XmlPullParser.START_TAG){
    	    	 // Only elements named after the set are kept, and only their first attribute,
    	    	 // keyed by its own name; loadQuestion reads the key "ph", so the phrase must be
    	    	 // that first attribute.
    	    	 if(xpp.getName().equals(xmlGroup)){		   
    	    		 HashMap<String, String> map = new HashMap<String, String>();
    	    		 map.put(xpp.getAttributeName(0), xpp.getAttributeValue(0));
    	    		 xmlPhrases.add(map);
    	    	 }
    	     }
    	     eventType = xpp.next();
    	  }
    	} catch (XmlPullParserException e) {
    	} catch (IOException e) {
    	} finally {
    		xpp.close();
    	}
    	this.xmlPhrases = xmlPhrases;
    	// The field and the local variable refer to the same list, so the field also sees the
    	// shuffled order.
    	Collections.shuffle(xmlPhrases);     
    	
        DisplayMetrics dm;
        dm = getResources().getDisplayMetrics();
        int screenheight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // Sizes derive from screen pixels; for example, at 1080 px wide the icons are 135 px and
        // the dialog images are 270 px (216 px with largeLayout).
        quarterScreenWidth = screenWidth/4;
        iconSize = screenWidth/8;
        controlSize = screenheight/10;
        if (largeLayout) {
        	dialogImageSize = screenWidth/5;
        } else {
        	dialogImageSize = quarterScreenWidth;
        }
        buttonWidth = screenWidth/3;
        // Integer division: at 1080 px wide, 1080/3 = 360 and 360/10 = 36 px per answered
        // question.
        this.buttonWidth = buttonWidth / this.choiceIndex;
        text_size_bar = this.iconSize - 4;
        if (screenWidth < 800) {
            this.barWidth = 40;
        } else {
            this.barWidth = 80;
        }
        // At 1080 px wide: 36*10 + 80 = 440 px; at 720 px wide: 24*10 + 40 = 280 px.
        this.totalBarWidth = (this.buttonWidth * this.choiceIndex) + this.barWidth;
    	
        setContentView(R.layout.z_phrase_q_en);
        
		goBackIcon  = (ImageView) findViewById(R.id.iGoBack);
		soundIcon = (ImageView) findViewById(R.id.iSound);
		popupIcon = (ImageView) findViewById(R.id.iPopup);
		tTop = (TextView) this.findViewById(R.id.tTop);
		bOk = (ImageView) this.findViewById(R.id.bOk);
		bCancel = (ImageView) this.findViewById(R.id.bCancel);
        tSentence = (TextView) this.findViewById(R.id.tSentence);
        rScoreBar = (RelativeLayout) this.findViewById(R.id.rScoreBar);
        
        tScoreText = (TextView) rScoreBar.findViewById(R.id.tScoreText);
        tTotal = (TextView) rScoreBar.findViewById(R.id.tTotal);
        tBkgd = (TextView) rScoreBar.findViewById(R.id.tBkgd);
            	
        // The container is four pixels wider than the full bar.
        this.rScoreBar.getLayoutParams().width=(this.totalBarWidth+4);
        this.rScoreBar.getLayoutParams().height=(this.iconSize);
        this.tTotal.setHeight(this.text_size_bar);
        this.tBkgd.setHeight(this.text_size_bar);   
        this.tScoreText.setVisibility(View.INVISIBLE);
        
        updateScoreBar();
        
        
    	// Icons show a_square_p while the feature is on (showAnswers false means the answer dialog
    	// is shown) and a_square_o while it is off.
    	if (!this.showAnswers) { 
            this.popupIcon.setBackgroundResource( R.drawable.a_square_p);
    	} else { 
    		popupIcon.setBackgroundResource( R.drawable.a_square_o);
    	}
        
    	
    	if (!this.soundsOff) { 
            soundIcon.setBackgroundResource( R.drawable.a_square_p);
    	} else { 
    		soundIcon.setBackgroundResource(R.drawable.a_square_o);
    	}
        
        this.goBackIcon.requestLayout();
        this.goBackIcon.getLayoutParams().height = this.iconSize;
        this.goBackIcon.getLayoutParams().width = this.iconSize;
        
        this.soundIcon.requestLayout();
        this.soundIcon.getLayoutParams().height = this.iconSize;
        this.soundIcon.getLayoutParams().width = this.iconSize;
        
        this.popupIcon.requestLayout();
        this.popupIcon.getLayoutParams().height = this.iconSize;
        this.popupIcon.getLayoutParams().width = this.iconSize;
        
        this.tTop.requestLayout();
        this.tTop.getLayoutParams().height = controlSize;
        this.tTop.getLayoutParams().width = controlSize;
        this.tTop.setVisibility(View.INVISIBLE);
        
        this.bOk.requestLayout();
        this.bOk.getLayoutParams().height = controlSize;
        this.bOk.getLayoutParams().width = controlSize;
        
        this.bCancel.requestLayout();
        this.bCancel.getLayoutParams().height = controlSize;
        this.bCancel.getLayoutParams().width = controlSize; 
        
        
    	if (!this.largeLayout) {
    		this.tScoreText.setTextSize(1, 20.0f);
    		this.tSentence.setTextSize(1, 28.0f);
    	} else {
    		this.tScoreText.setTextSize(1, 30.0f);
    		this.tSentence.setTextSize(1, 34.0f);
    	}
    	
        // The layout must contain all ten button ids; every word button routes through this
        // activity's onClick.
        for (int i = 0; i < choiceButtons.length; i++){
	        this.buttons[i] = (Button) this.findViewById(choiceButtons[i]);
	    	if (!this.largeLayout) {
	    		this.buttons[i].setTextSize(1, 28.0f);
	    	} else {
	    		this.buttons[i].setTextSize(1, 34.0f);
	    	}
	        this.buttons[i].setOnClickListener(this);
        }
        
        loadQuestion();
               
        this.goBackIcon.setOnClickListener(this);
        this.soundIcon.setOnClickListener(this);
        this.popupIcon.setOnClickListener(this);
        this.bOk.setOnClickListener(this);
        this.bCancel.setOnClickListener(this);
        this.popupIcon.setOnClickListener(this);
    }

    /**
     * Resets the per-question strings, builds correct_answer and refills the buttons; it also
     * re-enables OK and Cancel, which the OK handler disabled.
     */
    public final void loadQuestion() {
    	phrase = this.xmlPhrases.get(this.questionNo).get("ph");
    	correct_answer = "";
    	new_answer = "";
    	answer = "";
    	for (int ii = 0; ii<phrase.length(); ii++) {
    		if (!phrase.substring(ii, ii+1).equals(" ")) {
    			correct_answer = correct_answer+phrase.substring(ii, ii+1);
    		}
    	}
    	
    	String st;
    	
    	String[] ar = phrase.split(" ");
		ArrayList<String> wordsPhrase = new ArrayList<String>();
    	for (String s : ar ) {
    		wordsPhrase.add(s);
    	}
    	
       	Collections.shuffle(wordsPhrase);

       	// questionCount also limits which buttons Cancel re-enables.
       	this.questionCount = ar.length;
       	 
        // Buttons beyond the word count are hidden, but their earlier text and state are left as
        // they were.
        for (int i = 0; i < choiceButtons.length; i++) {
        	if (i < this.questionCount) {
        		this.buttons[i].setVisibility(View.VISIBLE);
        		this.buttons[i].setEnabled(true);
        		st = wordsPhrase.get(i);
        		this.buttons[i].setText(st);
        		this.buttons[i].setBackgroundResource(R.drawable.a_multi_o);
        	} else {
        		this.buttons[i].setVisibility(View.INVISIBLE);
        	}
  		}

    	tSentence.setText((CharSequence) new_answer);
       	this.bOk.setEnabled(true);
       	this.bCancel.setEnabled(true);

    }

		public final void selectWord(Button button) {
			button.setBackgroundResource(R.drawable.a_multi_p);
			button.setEnabled(false);
			button_symbol = button.getText().toString();
			answer = answer + button_symbol;
			new_answer = new_answer + button_symbol + " ";
			tSentence.setText((CharSequence) new_answer);
		}

		@Override
		public void onClick(View button) {
			// The resource ids are compared with a switch, so each id must be a compile-time
			// constant.
			switch (button.getId()) {
			case R.id.iGoBack:
				onBackPressed();
				break;
			case R.id.iSound:
				if (this.soundsOff) {     
					this.soundsOff = false;
					// The message resource is looked up by a name built from languageIndex, so a
					// string named for that language code must exist.
					toastMessage = getString(getResources().getIdentifier("inst_gamesounds_on_"+this.languageIndex, "string", this.getPackageName()));
				} else {
			    	this.soundsOff = true;
					toastMessage = getString(getResources().getIdentifier("inst_gamesounds_off_"+this.languageIndex, "string", this.getPackageName()));
				}
				this.prefs = this.getSharedPreferences("prefs_string", 0);
				AppHelper.saveBoolean(this.prefs, this.soundPrefKey, this.soundsOff);
		        if (!this.soundsOff) { 
	                this.soundIcon.setBackgroundResource( R.drawable.a_square_p);
		        } else {
		        	soundIcon.setBackgroundResource( R.drawable.a_square_o);
		        }
		        
		        showToast();
				break;
			case R.id.iPopup:
				// Here true means the answer dialog is skipped, so switching to false shows the
				// "on" message and switching to true shows the "off" message.
				if (this.showAnswers) {
					this.showAnswers = false;
					toastMessage = getString(getResources()
							.getIdentifier("inst_showanswers_on_"+this.languageIndex, "string", this.getPackageName()));
				} else {
					this.showAnswers = true;
					toastMessage = getString(
							getResources().getIdentifier(
									"inst_showanswers_off_"+this.languageIndex,
									"string", this.getPackageName()));

				}
				this.prefs = this.getSharedPreferences("prefs_string", 0);
				AppHelper.saveBoolean(this.prefs, this.answersPrefKey, this.showAnswers);
		        if (!this.showAnswers) { 
		            this.popupIcon.setBackgroundResource( R.drawable.a_square_p);
		        } else {
		        	 this.popupIcon.setBackgroundResource( R.drawable.a_square_o);
		        }
		        
				showToast();
				break;
				
			case R.id.bCancel:
				// Clears the attempt and restores only the buttons used by the current phrase;
				// score and progress are unaffected.
				answer = "";
		    	new_answer = "";
		    	tSentence.setText((CharSequence) answer);
            	for (int i = 0; i < this.questionCount; i++) {
            		this.buttons[i].setBackgroundResource(R.drawable.a_multi_o);
            		this.buttons[i].setEnabled(true);
            	}

				break;
			case R.id.bOk:
				 
				// Disabled until the next loadQuestion, so one question cannot be submitted twice.
				this.bOk.setEnabled(false);
				this.bCancel.setEnabled(false);
				
				// A wrong order fails the check: tapping "am", "I", "here" gives "amIhere", which
				// differs from "Iamhere".
				if (answer.equals(correct_answer)) { //correct answer
			  		this.allPhrases = this.allPhrases + phrase + ",,"; 
				    this.allAnswers = this.allAnswers + phrase + ",,";
				    this.allUserAnswers = this.allUserAnswers + phrase + ",,";
			  		score = score + 10;
			  		
				  	bunny = R.drawable.i_bunnysml;
				  	playFeedbackSound(true);
				  	
				} else { //incorrect answer
					
				    this.allPhrases = this.allPhrases + phrase + ",,"; 
				    this.allAnswers = this.allAnswers + phrase + ",,";
				    this.allUserAnswers = this.allUserAnswers + new_answer + " ,,";
					bunny = R.drawable.i_bunnysad;
					playFeedbackSound(false);
				}
			    // Each answered question, right or wrong, adds one segment; after ten answers at
			    // 1080 px, progressWidth is 360.
			    this.progressWidth = (this.progressWidth + this.buttonWidth);			    
	            updateScoreBar();
				 
				// Incremented before the runnable or dialog is scheduled, so nextQuestion sees the
				// count of questions already answered.
				this.questionNo++;

				if (this.showAnswers) {
					// No dialog in this branch; the NextQuestionRunnable2 is posted to run after
					// longDelay.
					new Handler().postDelayed(new NextQuestionRunnable2(this),
							longDelay);

					return;
				} else {
					LayoutInflater inflater = getLayoutInflater();
					View dialogLayout = inflater.inflate(R.layout.d_answer, null);
					ImageView iv = (ImageView) dialogLayout.findViewById(R.id.iBunny);
					ImageView iv2 = (ImageView) dialogLayout.findViewById(R.id.iPic);
					TextView t = (TextView) dialogLayout.findViewById(R.id.tAnswer);
					ImageView iv5 = (ImageView) dialogLayout.findViewById(R.id.bNext);
					
					int answer_text_size;
					if (!this.largeLayout) {
						answer_text_size = 30;
					} else {
						answer_text_size = 42;
					}
					
					t.setTextSize(1, answer_text_size);

					iv2.requestLayout();
					// The picture view is collapsed to zero size, so the dialog shows only the
					// feedback image and the correct phrase.
					iv2.getLayoutParams().height = 0;
					iv2.getLayoutParams().width = 0;

					iv.setImageResource(bunny);
					t.setText(phrase); 

					// Launch dialog
					iv5.requestLayout();
					iv5.getLayoutParams().height = dialogImageSize;
					iv5.getLayoutParams().width = dialogImageSize;
				
			        this.answerDialog = new AlertDialog.Builder(this).create();
			        // Not cancelable, so the back key cannot close it; it ends through the posted
			        // AnswerDismissRunnable or the bNext listener.
			        answerDialog.setCancelable(false);
			        
			        answerDialog.setView(dialogLayout);										
					// showWithBackground returns the object on which AnswerDismissRunnable is
					// posted with longDelay.
					AppHelper.showWithBackground(this.answerDialog, android.R.color.transparent)
							.postDelayed(new AnswerDismissRunnable(this), longDelay);	

					iv5.setOnClickListener(new NextButtonListener2(this));
				}
				break;
			// Each word id maps to the button at the same position in choiceButtons.
			case R.id.button1:
				selectWord(buttons[0]);
	            break;
	        case R.id.button2: 
	        	selectWord(buttons[1]);
	            break;
	        case R.id.button3: 
	        	selectWord(buttons[2]);
	            break;
	        case R.id.button4: 
	        	selectWord(buttons[3]);
	            break;
	        case R.id.button5: 
	        	selectWord(buttons[4]);
	            break;
	        case R.id.button6: 
	        	selectWord(buttons[5]);
	            break;
	        case R.id.button7: 
	        	selectWord(buttons[6]);
	            break;
	        case R.id.button8: 
	        	selectWord(buttons[7]);
	            break;
	        case R.id.button9: 
	        	selectWord(buttons[8]);
	            break;
	        case R.id.button10: 
	        	selectWord(buttons[9]);
	            break;
			}
		}
		
		@Override
		public void onResume() {
			super.onResume();
			this.activityActive = true;
			// A new pool is built on every resume because onPause releases the previous one; below
			// Lollipop the older constructor is used, with at most one stream.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
				soundPool
		        .setOnLoadCompleteListener(new SoundPoolLoadListener(this));
				loadSounds();
			} else {
				AudioAttributes attributes = AppHelper.buildAudioAttributes(1, 1);
				soundPool = AppHelper.buildSoundPool(attributes, 1);
				soundPool
		        .setOnLoadCompleteListener(new SoundPoolLoadListenerModern(this));
				loadSounds();
			}
			
		}

		/**
		 * Only the correct and wrong sound ids are stored; the win and defeat loads keep no id,
		 * and playFeedbackSound plays only the two stored ones.
		 */
		public final void loadSounds() {

			//win sound
			soundPool.load(this, R.raw.a_win, 1);

			//lose sound
			soundPool.load(this, R.raw.a_defeat, 1);

			// load correct guess sound
			correctSound = soundPool.load(this, R.raw.a_correct, 1);

			// load wrong guess sound
			wrongSound = soundPool.load(this, R.raw.a_wrong, 1);
		}
		
		/**
		 * The filled width is 0 before any answer and otherwise barWidth plus progressWidth. For
		 * example, at 1080 px, three answers give 80 + 108 = 188 px, and ten answers give 80 + 360
		 * = 440 px, equal to the full bar.
		 */
		public final void updateScoreBar() {
			this.tBkgd.setWidth(this.totalBarWidth);
			if (this.progressWidth == 0){
				 this.tTotal.setWidth(0);
				
			} else if (this.progressWidth == this.totalBarWidth) {
				this.tTotal.setWidth(this.totalBarWidth);
			} else {
				this.tTotal.setWidth(this.barWidth+this.progressWidth);
			}
		}

		
		/**
		 * Returns 0 for any text that Integer.parseInt rejects, so damaged history entries count
		 * as zero.
		 */
		public final int parseIntSafe(String p) {
			int result = 0;
			try {
				result = Integer.parseInt(p);
			} catch (NumberFormatException nfe) {
				
			}
			return result;
		}
		
		@Override
		public void onPause() {
			// Clearing the flag and nulling the pool make any delayed sound runnable skip
			// playback; then each dialog still showing is dismissed.
			this.activityActive = false;
			if(soundPool != null) {
				soundPool.release();
				soundPool = null;
			}
			if (this.answerDialog != null && this.answerDialog.isShowing()) {
				this.answerDialog.dismiss();
			}
			if (this.toastDialog != null && this.toastDialog.isShowing()) {
				this.toastDialog.dismiss();
			}
			if (this.backDialog != null && this.backDialog.isShowing()) {
				this.backDialog.dismiss();
			}

			super.onPause();
		}
		

		@Override
		public void onBackPressed() {	    
		    // Before the quiz ends, back asks for confirmation; after it ends, FinishQuizRunnable
		    // is posted to run after longDelay.
		    if (!quizFinished) {
				LayoutInflater inflater = getLayoutInflater();
		        View dialogLayout = inflater.inflate(R.layout.d_goback, null);
		        ImageView iv = ((ImageView) dialogLayout.findViewById(R.id.byes));
				ImageView iv2 = ((ImageView) dialogLayout.findViewById(R.id.bno));
				iv.requestLayout();
				iv.getLayoutParams().height = dialogImageSize;
				iv.getLayoutParams().width = dialogImageSize;
				
				iv2.requestLayout();
				iv2.getLayoutParams().height = dialogImageSize;
				iv2.getLayoutParams().width = dialogImageSize;
				
				
		        backDialog = new AlertDialog.Builder(this).create();
		        // Unlike the answer dialog, this one can be closed with the back key, which leaves
		        // the quiz running.
		        backDialog.setCancelable(true);
		        backDialog.setView(dialogLayout);
				backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
				backDialog.show();
				
				iv.setOnClickListener(new YesButtonListener());
				iv2.setOnClickListener(new NoButtonListener());
		    } else {
		    	new Handler().postDelayed(new FinishQuizRunnable(this),
							longDelay);

		    }
			
		}
		
		/**
		 * Closes the confirm dialog and stays in the quiz.
		 */
		class NoButtonListener implements OnClickListener {
			@Override
		    public void onClick(View v) {
				backDialog.dismiss();
			}
		}
		
		/**
		 * Closes the dialog, runs the default back handling through exitQuiz, then applies the
		 * slide transition.
		 */
		class YesButtonListener implements OnClickListener {
			@Override
		    public void onClick(View v) {
				backDialog.dismiss();
				XQuizPhrase.exitQuiz(XQuizPhrase.this);
				XQuizPhrase.this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
			}
		}
		


/**
 * Shows toastMessage in a non-cancelable borderless dialog and posts a dismissal for 1000 ms
 * later.
 */
public final void showToast() {
	
	LayoutInflater inflater = getLayoutInflater();
    View dialogLayout = inflater.inflate(R.layout.d_toast, null);
	TextView t2 = (TextView) dialogLayout.findViewById(R.id.toast_text);
    t2.setText(this.toastMessage);

    this.toastDialog = new AlertDialog.Builder(this).create();
    this.toastDialog.setCancelable(false);
    this.toastDialog.setView(dialogLayout);
    this.toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

	AppHelper.showDialog(this.toastDialog).postDelayed(new Runnable() {
	    public void run() {
	    	// The dialog may already be gone, because onPause dismisses it, so it is checked
	    	// before dismissing.
	    	if (XQuizPhrase.this.toastDialog != null && XQuizPhrase.this.toastDialog.isShowing()) {
	    		XQuizPhrase.this.toastDialog.dismiss();
	    	}
	    }
	    }, 1000);
}

/**
 * The sound is delayed by 200 ms when no answer dialog follows and by 1200 ms when one does;
 * nothing is scheduled while sounds are off.
 */
public final void playFeedbackSound(final boolean answerIsCorrect) {
	if (showAnswers) {

		shortDelay = 200;
	} else { 

		shortDelay = 1200;
	}
	if (!this.soundsOff) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Checked at run time because onPause may have released the pool during the delay;
				// an id of 0 (the field default) is not played.
				if (activityActive && soundPool != null) {
					if (answerIsCorrect) {
						if (correctSound != 0) {
							soundPool.play(correctSound, 1, 1, 0, 0, 1);
						}
					} else {
						if (wrongSound != 0) {
							soundPool.play(wrongSound, 1, 1, 0, 0, 1);
						}
					}
				}
			}
		}, shortDelay);
	}
	

}

}
