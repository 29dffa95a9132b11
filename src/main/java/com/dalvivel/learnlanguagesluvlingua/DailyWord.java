/*
 * Shows the word of the day saved in shared preferences, with its picture, meaning, optional
 * phonetics and a sound clip, and lets the user mark it as a favorite or unmark it. onCreate reads
 * the stored strings, sizes the views from the screen, picks text sizes from string lengths, and
 * checks the favorites database to set the starting favorite state. onResume builds a fresh
 * SoundPool and loads the clip, and its load callback enables the listen button. onPause releases
 * the pool, so each resume reloads the sound. Clicks ask to leave, play the clip, or add or remove
 * the word in the favorites table.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.FavoritesDatabase;

import audio.SoundPoolFactory;
import app.quiz.ViewUtils;
import app.quiz.FavoriteEntry;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;

public class DailyWord extends Activity implements View.OnClickListener {

	public SharedPreferences prefs;
	public String word, dailyMeaning, dailyPhonetics, dailyExample, audioFilename, picFilename, usesPhonetics, appLanguage;
	public TextView topText;
	public TextView bottomText;
	public ImageView picView;
	public ImageView listenButton, favoritesButton, goBackButton;
	public SoundPool sPool;
	public int aSound;
	/**
	 * listenEnabled is set to true only by the load callback; favorited tracks whether the word is
	 * stored as a favorite and picks the a_circle_p or a_circle_o image.
	 */
	public boolean listenEnabled, favorited;
	public ArrayList<FavoriteEntry> dailyWords;
	/**
	 * Text sizes in dip, chosen in onCreate from the lengths of the word and of the meaning or
	 * phonetics.
	 */
	public int wordSize = 0, meaningSize = 0;
	/**
	 * buttonSize is a quarter of the screen width, set in onCreate and reused to size the dialog
	 * buttons in onBackPressed.
	 */
	public int sdkVersion, buttonSize;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     // Remove title bar
     		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
     		
     		// Remove notification bar
     		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	appLanguage = getString(R.string.app_language);
    	usesPhonetics = getString(R.string.uses_phonetics);
    	
    	
    	// Every daily-word value comes from the private prefs_string file, and missing keys fall
    	// back to the literal defaults no_word, no_pic or no_raw.
    	prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		word = prefs.getString("DAILY_WORD_A", "no_word");
		dailyMeaning = prefs.getString("DAILY_WORD_U", "no_word");
		dailyPhonetics = prefs.getString("DAILY_WORD_P", "no_word");
		dailyExample = prefs.getString("DAILY_WORD_E", "no_word");
		picFilename = prefs.getString("DAILY_PIC", "no_pic");
		audioFilename = prefs.getString("DAILY_RAW", "no_raw");
		getString(R.string.sp_keyrs);
		
		if (!appLanguage.equals("fa") && !appLanguage.equals("ko") && !appLanguage.equals("ja") && !appLanguage.equals("th")){
			appLanguage.equals("chs");
		}
	    if (word == null || audioFilename == null){
	    	onBackPressed();
	    }    	
    	
    	// All sizes are fractions of the screen in pixels; on a 1080 by 1920 screen the back
    	// button is 135, the listen and favorites buttons 216, buttonSize 270, the picture 480 and
    	// the text area 864 pixels tall.
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
    	int width = metrics.widthPixels;
    	int height = metrics.heightPixels;
    	int gobackButtonSize = width/8;
    	int smallButtonSize = width/5;
    	buttonSize = width/4;
    	int picSize = height/4;
    	int textLayoutHeight = height * 45 / 100;
    	
    	
    	// setContentView comes after requestWindowFeature, which Android requires, and before the
    	// findViewById calls, which only find views in the layout that has been set.
    	setContentView(R.layout.lay_dailyword);
    	goBackButton = (ImageView) findViewById(R.id.iGoBack);
    	picView = (ImageView) findViewById(R.id.iPic);
    	RelativeLayout textLayout = (RelativeLayout) findViewById(R.id.textLayout);
		topText = (TextView) textLayout.findViewById(R.id.tTop);
		bottomText = (TextView) textLayout.findViewById(R.id.tBottom);
		listenButton = (ImageView) findViewById(R.id.bListen);
		favoritesButton = (ImageView) findViewById(R.id.bFavorites);
		
    	// The new sizes are written straight into the existing layout params, and requestLayout
    	// asks for a layout pass so they take effect.
    	goBackButton.requestLayout();
    	goBackButton.getLayoutParams().height = (int) gobackButtonSize;
    	goBackButton.getLayoutParams().width = (int) gobackButtonSize;
    	listenButton.requestLayout();
    	listenButton.getLayoutParams().height = (int) smallButtonSize;
    	listenButton.getLayoutParams().width = (int) smallButtonSize;
    	favoritesButton.requestLayout();
    	favoritesButton.getLayoutParams().height = (int) smallButtonSize;
    	favoritesButton.getLayoutParams().width = (int) smallButtonSize;
    	picView.requestLayout();
    	picView.getLayoutParams().height = (int) picSize;
    	picView.getLayoutParams().width = (int) picSize;
    	textLayout.getLayoutParams().height = (int) textLayoutHeight;
    	
    	// Stays disabled until onSoundLoaded runs, so the clip cannot be played before it has
    	// loaded.
    	listenButton.setEnabled(false);
    	
    	// The picture is looked up by its lowercased name among the drawables; getIdentifier
    	// returns 0 when no such drawable exists.
    	picView.setBackgroundResource(getResources().getIdentifier(this.picFilename.toLowerCase(),
				"drawable", getPackageName()));
		int wordLength;
		int meaningLength;
		
    	bottomText.setVisibility(View.VISIBLE);
    	wordLength = word.length();
    	meaningLength = dailyMeaning.length();
		int pronunciationLength;
		// With phonetics, the meaning size follows the phonetics length, since the phonetics begin
		// the bottom text; otherwise it follows the meaning length. For example, a 10-character
		// word gets 40 dip, and 31 or more characters in the measured string drop the bottom text
		// from 30 to 22 dip.
		if (usesPhonetics.equals("yes")){
			pronunciationLength = dailyPhonetics.length();
			if (wordLength < 8){
				wordSize = 46;
			}else if (wordLength < 16){
				wordSize = 40;
			}else{
				wordSize = 34;
			}
			
			if (pronunciationLength <= 30){
				meaningSize = 30;
			}else{
				meaningSize = 22;
			}
			
		}else{
			if (wordLength < 8){
				wordSize = 46;
			}else if (wordLength < 16){
				wordSize = 40;
			}else{
				wordSize = 34;
			}
			
			if (meaningLength <= 30){
				meaningSize = 30;
			}else{
				meaningSize = 22;
			}
		}
		
		topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, wordSize);
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, meaningSize);
		
		if (usesPhonetics.equals("yes")){
			topText.setText(word); 
			// A blank line separates the phonetics from the meaning.
			bottomText.setText(dailyPhonetics + "\n\n" + dailyMeaning);
		}else{
			topText.setText(word);
			bottomText.setText(dailyMeaning);
		}
		
		dailyWords = new ArrayList<FavoriteEntry>();

		// Starts as not favorited; the loop below switches to the filled image when a stored
		// favorite's reading equals the word exactly, stopping at the first match.
		favoritesButton.setBackgroundResource(R.drawable.a_circle_o);
		favorited = false;
		FavoritesDatabase favDB;
		// The database is opened only for the read and closed before the loop; an SQLiteException
		// leaves the button in the not-favorited state.
		try{
			favDB = new FavoritesDatabase(this);
			favDB.open();
			dailyWords = favDB.getFavorites();
			favDB.close();
			
			if ((dailyWords != null) && (dailyWords.size() > 0)){
				for (int i = 0; i < dailyWords.size(); i++){
					String wall = dailyWords.get(i).reading;
					if (word.equals(wall)) {
						favoritesButton.setBackgroundResource(R.drawable.a_circle_p);
						favorited = true;
						break;
					}
				}
			}
		}catch (SQLiteException e){
			
		}
		goBackButton.setOnClickListener(this);
		listenButton.setOnClickListener(this);
		favoritesButton.setOnClickListener(this);
    }

	
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View titleView = getLayoutInflater().inflate(R.layout.d_goback, null);
		ImageView btnYes = (ImageView) titleView.findViewById(R.id.byes);
		ImageView btnNo = (ImageView) titleView.findViewById(R.id.bno);
		btnYes.requestLayout();
		btnYes.getLayoutParams().height = (int) buttonSize;
		btnYes.getLayoutParams().width = (int) buttonSize;
		btnNo.requestLayout();
		btnNo.getLayoutParams().height = (int) buttonSize;
		btnNo.getLayoutParams().width = (int) buttonSize;
	    // Cancelable, so the back key closes the dialog just as the no button does.
	    final AlertDialog dialog = builder.create();
	    dialog.setCancelable(true);
	    // Set the inflated layout as the dialog's content view, without spacing
	    // The inflated view replaces the dialog's own content with no padding, and the transparent
	    // window background lets the custom layout's shape show.
	    dialog.setView(titleView);
	    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();
		// The listeners are attached after show, which still works because they only react to
		// later taps; each one dismisses the dialog first.
		btnYes.setOnClickListener(new OnClickListener(){
	        	@Override
	        	public void onClick(View v){
	        		dialog.dismiss();
	        		DailyWord.super.onBackPressed();
	        		// Called right after the finish so the slide animation replaces the default
	        		// exit transition.
	        		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	        	}
	        });
	     btnNo.setOnClickListener(new OnClickListener(){
	        	@Override
	        	public void onClick(View v){
	        		dialog.dismiss();
	        	}
	        });
			
	}


	@Override
	public void onResume() {
		super.onResume();
		// Below API 21, the older constructor makes a one-stream pool on the music stream; from 21
		// on, the pool comes from SoundPoolFactory. In both paths the load listener is set before
		// loadSound so the callback is not missed.
		sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion < 21){
			sPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			// When Sound Pool load a file
			sPool.setOnLoadCompleteListener(this::onSoundLoaded);
			loadSound();
		}else{
			//used for Android 5.0/Lollipop and up
			AudioAttributes audioArrtibutes = ViewUtils.audioAttributes(1, 1);
			sPool = SoundPoolFactory.create(audioArrtibutes, 1);
			// Listener called when the file is loaded
			sPool.setOnLoadCompleteListener(this::onSoundLoaded);
			loadSound();
		}
	}
	
	// The listen button works once the sound has loaded.
	public final void onSoundLoaded(SoundPool pool, int sampleId, int status){
		listenEnabled = true;
		listenButton.setEnabled(true);
	}

	public final void loadSound(){
    	// With the no_raw default nothing is loaded, aSound stays 0 and the load callback never
    	// runs, so the listen button stays disabled.
    	if (this.audioFilename != null && !this.audioFilename.equals("no_raw")){
    		aSound = sPool.load(this, getResources().getIdentifier(this.audioFilename, "raw", getPackageName()), 1);
    	}
    }
	
	@Override
	public void onClick(View v) {
		FavoritesDatabase favDB;
		switch(v.getId()){
			case R.id.iGoBack:
				onBackPressed();
				break;
			case R.id.bListen:
				// Taps do nothing until the sound has loaded; a sound id of 0 shows the
				// contact_dev message instead of playing.
				if (listenEnabled){
					if (aSound != 0){
						// Plays at full left and right volume, with priority 0, no loop and normal
						// rate.
						sPool.play(aSound, 1.0f, 1.0f, 0, 0, 1.0f);
					}else{
						Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.bFavorites:
				// The toggle flips favorited and the button image even when the database call
				// throws, so the button always shows the state that was requested.
				if (favorited){
					try{
						favDB = new FavoritesDatabase(this);
						favDB.open();
						// Passes the word as the key, the same value the onCreate check compares
						// with each entry's reading.
						favDB.removeEntry("favorites", word);
						favDB.close();
						}catch (SQLiteException e){
						
					}
					favorited = false;
					favoritesButton.setBackgroundResource(R.drawable.a_circle_o);
				}else{
					try{
						favDB = new FavoritesDatabase(this);
						favDB.open();
						// The stored fields depend on the app language: ja repeats the word in the
						// next slot and keeps phonetics, chs keeps phonetics, and other languages
						// keep phonetics when uses_phonetics is yes or store no_romlang when it is
						// no.
						if (appLanguage.equals("ja")){
							favDB.addFavorite("favorites", "no_id", "no", "no_extra", dailyExample, word, word, "applang3", dailyPhonetics, dailyMeaning, "no_image", audioFilename);
						}else{
							if (appLanguage.equals("chs")){
								favDB.addFavorite("favorites", "no_id", "no", "no_extra", dailyExample, word, "no_applang2", "no_applang3",
										dailyPhonetics, dailyMeaning, "no_image", audioFilename);
							}else{
								if (usesPhonetics.equals("no")){
									favDB.addFavorite("favorites", "no_id", "no", "no_extra", dailyExample, word, "no_appLang2", "no_applang3", "no_romlang", dailyMeaning,
											"no_image", audioFilename);
								}else if (usesPhonetics.equals("yes")){
									favDB.addFavorite("favorites", "no_id", "no", "no_extra", dailyExample, word, "no_appLang2", "no_applang3", dailyPhonetics, dailyMeaning,
											"no_image", audioFilename);
								}
							}
						}
						favDB.close();
						}catch (SQLiteException e){
						
					}
					favorited = true;
					favoritesButton.setBackgroundResource(R.drawable.a_circle_p);
				}
				break;
		}
	}
	
	@Override
	public void onPause() {
		// Releasing and nulling the pool frees it while the screen is paused; onResume then builds
		// a new pool and reloads the clip.
		if (sPool != null){
			sPool.release();
			sPool = null;
		}
		super.onPause();
	}
}
