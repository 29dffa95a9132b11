/*
 * Runs a falling-drop game screen. onCreate reads stored settings and the chosen set, loads and
 * shuffles that set's quiz items, and sizes every control from the screen's pixel size. It then
 * starts the first of five drop views falling. Tapping a drop hides it and starts the next one
 * through animateNextDrop, which shares the dropIndex counter, so each activity instance animates
 * at most five drops. The sound, answers and romanisation buttons flip a flag, store it under its
 * preference key and show a short popup that closes itself. A SoundPool is built and filled in
 * onResume and released in onPause, so sounds exist only while the screen is in the foreground.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.quiz.AlphabetRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DropPop extends Activity implements OnClickListener {

	public String intentKeyScore, intentKeyQuizType, intentKeySetNo, intentKeyXmlFile, intentKeySetName, quizType, soundOffKey, answersOffKey, romanOffKey, toastMessage, scorePrefix, langCode, appLanguage;
	public String currentWord = "", currentAnswer = "", currentRoman = "";
	public SharedPreferences prefs;
	/**
	 * All sizes here are pixels, worked out once in onCreate from the display metrics.
	 */
	public int setNo, scoreBarOffset, scoreBarWidth, wordHeight, textHeight, wideDropSize, smallDropSize, dropSize, thirdScreenWidth, letterWidth, screenHeight, screenWidth, buttonSize;
	public long toastDelay = 1200L;
	/**
	 * soundOn, answersOn and romanOn mirror the booleans stored under soundOffKey, answersOffKey
	 * and romanOffKey, and each is false when nothing is stored.
	 */
	public boolean soundOn, answersOn, romanOn, usesPhonetics, soundLoaded, landscapeLayout;
	public TextView centerText, scoreText, totalView, scoreBkgdView, wordView;
	public ImageView goBackButton, popupButton, soundButton, romanButton;
	public ArrayList<HashMap<String,String>> quizItems;
	/**
	 * One slot for each of the first eight shuffled quiz items; a 0 means no sound was queued for
	 * that slot.
	 */
	public int[] soundIds = new int[8];
	/**
	 * dropIndex is the next drop view to animate: it starts at 0 and grows by one on each
	 * animateNextDrop call, up to 5.
	 */
	public int loadCount, loadCounter, columns, buttonSizePx, dropIndex;
	public ImageView[] dropViews;
	/**
	 * The order of these ids sets each view's slot in dropViews and must match the drop cases in
	 * onClick.
	 */
	public int[] dropViewIds = {R.id.iDropView1, R.id.iDropView2, R.id.iDropView3, R.id.iDropView4, R.id.iDropView5};

	public SoundPool soundPool;

	public AlertDialog toastDialog, goBackDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView further down, or the
		// platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		intentKeyScore = getString(R.string.score);
		intentKeyQuizType = getString(R.string.key_qt);
		intentKeySetNo = getString(R.string.set_no);
		intentKeyXmlFile = getString(R.string.filename);
		intentKeySetName = getString(R.string.setname);

		answersOffKey = getString(R.string.answers_off);
		soundOffKey = getString(R.string.sounds_off);
		romanOffKey = getString(R.string.roman_off);

		// This is the same preferences file that saveBoolPref writes to, so toggled settings are
		// read back here on the next launch.
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		langCode = prefs.getString(getString(R.string.sp_keylang), "en");
		landscapeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

		quizType = prefs.getString(intentKeyQuizType, "0");

		if (quizType.equals("A")){
			
		} else if (quizType.equals("C")) {

		} else if (quizType.equals("D")) {

		} else if (quizType.equals("B")) {

		} else if (quizType.equals("E")) {

		} else if (quizType.equals("F")) {

		}
		prefs.getString(getString(R.string.key_qs), "0");

		soundOn = prefs.getBoolean(soundOffKey, false);
		answersOn = prefs.getBoolean(answersOffKey, false);
		romanOn = prefs.getBoolean(romanOffKey, false);

		appLanguage = getString(R.string.app_language);

		usesPhonetics = false;
		// Phonetics are turned on only when the resource is exactly "yes".
		if (getString(R.string.uses_phonetics).equals("yes")) {
			usesPhonetics = true;
		}

		//*** SCORE PREFIX **
		scorePrefix = getString(getResources().getIdentifier("score_" + langCode, "string", getPackageName()));

		Bundle extras = getIntent().getExtras();
		
		setNo = 0;
		if (extras != null) {
			// setNo indexes R.array.quiz_x. With no extras, or with no value under the key, it
			// stays 0 and the first set is used.
			setNo = extras.getInt(intentKeySetNo);
		}
		
		// Each item is a map of string fields; loadSounds later reads the sound resource name from
		// its "a" entry.
		quizItems = AlphabetRepository.localize(this, AlphabetRepository.loadSet(this, "z_games_v1", getResources().getStringArray(R.array.quiz_x)[setNo]), langCode, usesPhonetics);
		
		// Shuffling happens before onResume runs, so the eight sounds loadSounds queues belong to
		// a random pick from the set.
		Collections.shuffle(quizItems);

		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

		screenHeight = (int)((displaymetrics.heightPixels));
		screenWidth = (int)((displaymetrics.widthPixels));

		// Integer division truncates. On a 1080x1920 screen this gives buttonSizePx 135,
		// wideDropSize 270, smallDropSize 216, dropSize 162, wordHeight 384, textHeight 131,
		// thirdScreenWidth 360 and letterWidth 45.
		buttonSizePx = (screenWidth/8);
		int eighthHeight = (int)(screenHeight/8);
		wideDropSize = (int)(screenWidth/4);
		smallDropSize = (int)(screenWidth/5);
		dropSize = (int)(screenWidth*15/100);
		wordHeight = (int)(screenHeight/5);
		int scoreMarginA = (int)(screenHeight*23/100);
		int scoreOffset = (int)(screenHeight*30/100);
		int landscapeLayoutOffset = (int)(screenHeight*15/100);
		textHeight = buttonSizePx -4;
		thirdScreenWidth = (int)(screenWidth/3);
		columns = 8;
		letterWidth = (int)(thirdScreenWidth/columns);
		
		// At 1080 px wide the offset is 80, so scoreBarWidth is 45*8+80 = 440. Because of
		// truncation, letterWidth*columns can be less than a third of the width: at 1000 px, 41*8
		// = 328, not 333.
		if (screenWidth < 800){
			scoreBarOffset = 40;
		} else {
			scoreBarOffset = 80;
		}
		scoreBarWidth = (int)(letterWidth*columns) + scoreBarOffset;
		
		// buttonSize is used only for the yes and no buttons of the go-back dialog.
		if (landscapeLayout){
			buttonSize = smallDropSize;
		} else {
			buttonSize = wideDropSize;
		}

		// All findViewById calls must come after this line, because before it they return null.
		setContentView(R.layout.quiz_droppop);
		
		goBackButton = (ImageView) findViewById(R.id.iGoBack);
		soundButton = (ImageView) findViewById(R.id.iSound);
		romanButton = (ImageView) findViewById(R.id.iRoman);
		popupButton = (ImageView) findViewById(R.id.iPopup);
		centerText = (TextView) findViewById(R.id.tCenter);
		wordView = (TextView) findViewById(R.id.tWord);
		
		dropViews = new ImageView[5];
		for (int i=0; i < dropViews.length; i++){
			dropViews[i] = (ImageView)findViewById(dropViewIds[i]);
		}
		
		// The layout params object is edited in place right after the request, so the pending
		// layout pass uses the new size.
		goBackButton.requestLayout();
		goBackButton.getLayoutParams().height = buttonSizePx;
		goBackButton.getLayoutParams().width = buttonSizePx;	

		soundButton.requestLayout();
		soundButton.getLayoutParams().height = buttonSizePx;
		soundButton.getLayoutParams().width = buttonSizePx;	

		romanButton.requestLayout();
		romanButton.getLayoutParams().height = buttonSizePx;
		romanButton.getLayoutParams().width = buttonSizePx;	

		popupButton.requestLayout();
		popupButton.getLayoutParams().height = buttonSizePx;
		popupButton.getLayoutParams().width = buttonSizePx;	

		// a_circle_o marks an enabled setting and a_circle_p a disabled one. onClick and
		// updateRomanButton use the same pairing.
		if (answersOn){
			popupButton.setBackgroundResource(R.drawable.a_circle_o);
		} else {
			popupButton.setBackgroundResource(R.drawable.a_circle_p);
		}

		if (soundOn){
			soundButton.setBackgroundResource(R.drawable.a_circle_o);
		} else {
			soundButton.setBackgroundResource(R.drawable.a_circle_p);
		}

		if (usesPhonetics){
			// The icon is looked up by a resource name built from app_language.
			romanButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", this.getPackageName()));
			updateRomanButton();
			updateWordText();
			
		} else {
			romanButton.setVisibility(View.INVISIBLE);
		}

		RelativeLayout scoreBar;
		scoreBar = (RelativeLayout)findViewById(R.id.rScoreBar);

		scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
		totalView = (TextView) scoreBar.findViewById(R.id.tTotal);
		scoreBkgdView = (TextView) scoreBar.findViewById(R.id.tBkgd);

		// The bar is 4 px wider than the background view sized below it.
		scoreBar.getLayoutParams().width = scoreBarWidth + 4;
		scoreBar.getLayoutParams().height = buttonSizePx;

		scoreText.setHeight(textHeight);
		totalView.setHeight(textHeight);
		scoreBkgdView.setHeight(textHeight);

		if (!landscapeLayout){
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);	
		} else {
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);					
		}

		scoreBkgdView.setWidth(scoreBarWidth);
		// The total view starts at zero width, and the score text starts as the localized prefix
		// followed by 0.
		totalView.setWidth(0);

		scoreText.setText(scorePrefix + String.valueOf(0));

		if (!landscapeLayout){
			centerText.requestLayout();
			centerText.getLayoutParams().height = 32;	
			centerText.getLayoutParams().width = 32;				
		} else {
			centerText.requestLayout();
			centerText.getLayoutParams().height = 48;	
			centerText.getLayoutParams().width = 48;							
		}

		wordView.requestLayout();
		wordView.getLayoutParams().height = wordHeight;

		for (int i=0; i < dropViews.length; i++){
			dropViews[i].requestLayout();
			dropViews[i].getLayoutParams().height = dropSize;
			dropViews[i].getLayoutParams().width = dropSize;
		}
		
		// Start dropping the first view
		animateNextDrop();

		// Listeners are attached after the first drop has already started, so taps during onCreate
		// can't reach onClick early.
		goBackButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		popupButton.setOnClickListener(this);
		romanButton.setOnClickListener(this);
		
		for (int i=0; i < dropViews.length; i++){
			dropViews[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		
		switch (i) {
		// Each drop case hides the tapped view and then starts the next drop in dropIndex order,
		// whichever drop was tapped.
		case R.id.iDropView1:
			dropViews[0].setVisibility(View.INVISIBLE);
			animateNextDrop();
			break;
		case R.id.iDropView2:
			dropViews[1].setVisibility(View.INVISIBLE);
			animateNextDrop();
			break;
		case R.id.iDropView3:
			dropViews[2].setVisibility(View.INVISIBLE);
			animateNextDrop();
			break;
		case R.id.iDropView4:
			dropViews[3].setVisibility(View.INVISIBLE);
			animateNextDrop();
			break;
		case R.id.iDropView5:
			dropViews[4].setVisibility(View.INVISIBLE);
			animateNextDrop();
			break;
		
		case R.id.iGoBack:
			// Goes through the confirmation dialog in onBackPressed rather than leaving straight
			// away.
			onBackPressed();
			break;
		case R.id.iListen:
			// Plays the first shuffled item's sound only once some load has completed, the pool
			// still exists and slot 0 holds a queued id.
			if (soundLoaded && soundPool != null && soundIds[0] != 0){
				soundPool.play(soundIds[0], 1, 1, 0, 0, 1);
			}
			break;
		case R.id.iSound:
			// The popup text comes from a string resource whose name ends in the current language
			// code; the new flag is saved under soundOffKey.
			if (soundOn){
				soundOn = false;
				toastMessage = getString(getResources().getIdentifier("inst_gamesounds_on_" + langCode, "string", getPackageName()));
			} else {
				soundOn = true;
				toastMessage = getString(getResources().getIdentifier("inst_gamesounds_off_" + langCode, "string", getPackageName()));
			}
			saveBoolPref(soundOffKey, soundOn);

			if (soundOn){
				soundButton.setBackgroundResource(R.drawable.a_circle_o);
			} else {
				soundButton.setBackgroundResource(R.drawable.a_circle_p);
			}
			showToast();

			break;
		case R.id.iRoman:
			if (romanOn){
				romanOn = false;
				toastMessage = getString(getResources().getIdentifier("inst_romanisation_on_" + langCode, "string", getPackageName()));
			} else {
				romanOn = true;
				toastMessage = getString(getResources().getIdentifier("inst_romanisation_off_" + langCode, "string", getPackageName()));
			}
			saveBoolPref(romanOffKey, romanOn);
			// Besides saving the flag, this refreshes the button look and the word text size, both
			// of which depend on romanOn.
			updateRomanButton();
			showToast();
			updateWordText();
			break;
		case R.id.iPopup:
			if (answersOn){
				answersOn = false;
				toastMessage = getString(getResources().getIdentifier("inst_showanswers_on_" + langCode, "string", getPackageName()));
			} else {
				answersOn = true;
				toastMessage = getString(getResources().getIdentifier("inst_showanswers_off_" + langCode, "string", getPackageName()));
			}
			saveBoolPref(answersOffKey, answersOn);

			if (answersOn){
				popupButton.setBackgroundResource(R.drawable.a_circle_o);
			} else {
				popupButton.setBackgroundResource(R.drawable.a_circle_p);
			}
			showToast();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// A new pool is built on every resume because onPause releases the previous one.
		super.onResume();
		
		// With one stream, only one sound plays at a time.
		int maxStreams = 1;

		// Below API 21 the stream-type constructor is used; from 21 onward the Builder with
		// AudioAttributes is used. Both paths register the same listener and load the same sounds.
		if (Build.VERSION.SDK_INT < 21) {
			soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
			// soundLoaded becomes true on the first completed load of any sample, whatever its
			// status.
			soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> soundLoaded = true);
			loadSounds();

		} else {
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
					.build();
			soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(maxStreams).build();
			soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> soundLoaded = true);
			loadSounds();
		}
	}

	public final void updateRomanButton(){
		// The enabled look is shown when romanisation is on or the set has no phonetics; both
		// layout branches pick the same drawable.
		if (romanOn || !usesPhonetics){
			if (!landscapeLayout){
				romanButton.setBackgroundResource(R.drawable.a_circle_o);
			} else {
				romanButton.setBackgroundResource(R.drawable.a_circle_o);
			}
		} else {
			if (!landscapeLayout){
				romanButton.setBackgroundResource(R.drawable.a_circle_p);
			} else {
				romanButton.setBackgroundResource(R.drawable.a_circle_p);	
			}
		}
	}

	public final void animateNextDrop(){
		// This guard makes the sixth and later calls do nothing, since dropIndex is never reset.
		if (dropIndex >= dropViews.length){
			return;
		}
		// Move the current drop view down by the screen height
		ObjectAnimator animation = ObjectAnimator.ofFloat(dropViews[dropIndex], "translationY", screenHeight);
		animation.setDuration(6000); // The number of milliseconds
		animation.start();
        dropIndex++;
	}
	
	@Override
	public void onBackPressed() {
		LayoutInflater li = getLayoutInflater();
        View goBackView = li.inflate(R.layout.d_goback, null);

        ImageView yesButton = (ImageView) goBackView.findViewById(R.id.byes);
		ImageView noButton = (ImageView) goBackView.findViewById(R.id.bno);

		yesButton.requestLayout();
		yesButton.getLayoutParams().height = buttonSize;	
		yesButton.getLayoutParams().width = buttonSize;
		
		noButton.requestLayout();
		noButton.getLayoutParams().height = buttonSize;	
		noButton.getLayoutParams().width = buttonSize;				

        AlertDialog.Builder adb = new AlertDialog.Builder(this);

		goBackDialog = adb.create();

		// Being cancelable lets the back key or an outside tap close the dialog without leaving.
		goBackDialog.setCancelable(true);
		goBackDialog.setView(goBackView);
		goBackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		goBackDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		goBackDialog.show();

		yesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				goBackDialog.dismiss();
				// DropPop.super reaches the Activity's default back handling; calling
				// onBackPressed here would just open this dialog again.
				DropPop.super.onBackPressed();
				// Runs after the finish request so that the slide animation replaces the default
				// exit transition.
				overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);


			}
		});

		noButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				goBackDialog.dismiss();
			}
		});
	}
	
	/**
	 * Text size in dp: portrait uses 36 with romanisation and 32 without, and landscape uses 48
	 * and 42. The word text is then cleared.
	 */
	public final void updateWordText(){
		if (!landscapeLayout){
			if (usesPhonetics && romanOn){
				wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);			
			} else {
				wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);	
			}
		} else {
			if (usesPhonetics && romanOn){
				wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);			
			} else {
				wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);	
			}
		}

		wordView.setText(null);
	}
	
	/**
	 * Tries to queue a sound for each of the first eight shuffled quiz items, using the resource
	 * name held under "a". soundIds keeps the pool's id in the same slot, and slots whose
	 * resource is not found stay 0.
	 */
	public final void loadSounds(){

		// Capped at 8 to match soundIds. A set of 3 items fills slots 0 to 2, and an empty set
		// queues no item sounds.
		loadCount = Math.min(8, quizItems.size());

		for (int i = 0; i < loadCount; i++){
			if (quizItems.size() > 0){
				
				// getIdentifier returns 0 when no raw resource has that name, and such slots stay
				// 0.
				if (getResources().getIdentifier(quizItems.get(i).get("a"), "raw", getPackageName()) != 0){
					soundIds[i] = soundPool.load(this, getResources().getIdentifier(quizItems.get(i).get("a"), "raw", getPackageName()), 1);
				}
			}
		}
		// Also load the word-found sound
		soundPool.load(this, R.raw.a_word_found, 1);
	}
	
	/**
	 * apply writes the change to disk in the background; the in-memory value can be read at once.
	 */
	public final void saveBoolPref(String key, boolean value){
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		prefs.edit().putBoolean(key, value).apply();
	}
	
	/**
	 * Builds a popup from the d_toast layout showing toastMessage, with larger text in landscape.
	 * The popup can't be cancelled by the user and closes itself after 1000 ms.
	 */
	public final void showToast(){
		
		LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.d_toast, null);

        TextView questionText = (TextView) popupView.findViewById(R.id.toast_text);
		if (landscapeLayout){

			questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		} else {

			questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		}
		questionText.setText(toastMessage);

        AlertDialog.Builder adb = new AlertDialog.Builder(this);

		toastDialog = adb.create();

		toastDialog.setCancelable(false);
		toastDialog.setView(popupView);
		
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		

		toastDialog.show();
		
		// The no-argument Handler posts to the calling thread's looper, here the main thread, so
		// dismissing is done on the UI thread.
		Handler handler = new Handler();
		   handler.postDelayed(new Runnable(){
		        public void run(){
		            // Dismiss the popup window after 1000 milliseconds (1 second)
		        	if (toastDialog != null){
			            if (toastDialog.isShowing()) {
			            	toastDialog.dismiss();
			            }
		        	}
		        }
		    }, 1000);

	}
	
	@Override
	public void onDestroy() {
		// Open dialogs are dismissed before the activity goes away, so their windows are not
		// leaked.
		if (toastDialog != null){
			if (toastDialog.isShowing()) {
				toastDialog.dismiss();
			}
		}

		if (goBackDialog != null){
			if (goBackDialog.isShowing()) {
				goBackDialog.dismiss();
			}
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Releasing the pool and nulling it makes onClick's null check skip playback until
		// onResume builds a new pool.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onPause();
	}
	
}
