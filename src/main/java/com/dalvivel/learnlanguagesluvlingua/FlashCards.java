/*
 * Runs a ten-card flash card drill for one vocabulary set loaded from an XML resource, with
 * cardIndex running from 0 to 9. onCreate reads language and layout preferences and the set from
 * the intent, then shows the first card. onResume creates a SoundPool and loads one sound per card
 * into soundIds, and onPause releases it. onClick flips cards, toggles the phonetics preference,
 * plays the current card's sound while recording it in fc_score, saves or removes the card as a
 * favorite, and moves between cards. On leaving, the listening score is merged into the stored
 * "scores_fc" preference.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import common.app.base.helpers.AppHelper;
import common.base.build.utils.AppUtils;
import common.content.app.FlashCardsSoundLoadListener;
import common.content.app.FlashCardsSoundLoadListener2;
import common.content.app.FlashCardsVolumeListener;
import common.content.app.FavoritesDatabase;
import common.content.app.FavoriteEntry;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FlashCards extends Activity implements OnClickListener {

	/**
	 * showingBack selects front or back text in showCard. saved mirrors whether the current card's
	 * app-language text is in the favorites table.
	 */
	public boolean showingBack, romanized, lang_has_ph, saved, largeLayout, soundReady;
	public ImageView goBackButton, romanButton, flipButton, listenButton, saveButton, forwardButton, backButton; 



	public ArrayList<HashMap<String, String>> voc;
	public ArrayList<FavoriteEntry> favorites;
	public String setName, xmlFile, romanKey, langCode, appLanguage;
	public SharedPreferences prefs;
	public SoundPool soundPool;
	public ArrayList<String> fc_score;
	/**
	 * score is the percentage of cards listened to. It is computed in the bListen case and written
	 * in onBackPressed.
	 */
	public int  setNo, score, soundsLoaded;
	public TextView cardText;
	
	public SeekBar volumeBar = null;
	public AudioManager audioManager = null  ;
	/**
	 * One SoundPool id per card; a slot stays 0 when the card has no matching raw sound.
	 */
	public int[] soundIds = new int[10];
	public int cardIndex;
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		appLanguage = getString(R.string.app_language);
		romanKey = getString(R.string.sp_keyro);
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		langCode = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		
		// lang_has_ph stays false when the app language has no phonetics. That hides the roman
		// button and keeps romanized false.
		if (getString(R.string.uses_phonetics).equals("yes")) {
			romanized= (prefs.getBoolean(romanKey, false));
			lang_has_ph =true;
		}
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) { 
			xmlFile = extras.getString(getString(R.string.intent_key_xml_file));
			setName = extras.getString(getString(R.string.intent_key_set_name));
			setNo = extras.getInt(getString(R.string.intent_key_set_no));
		} else {     // defaults when started without extras
			 xmlFile="zgre_1";
			 setName="greetings1"; 
			 setNo=0;
		}
		// one entry per card, set to "1" once the card was listened to
		fc_score = new ArrayList<String>(Arrays.asList("0", "0", "0", "0", "0", "0", "0", "0", "0", "0"));
		String cut;
		// The set name is stripped of spaces and lower-cased before lookup, so "Greetings 1"
		// becomes "greetings1".
		cut= setName.replace(" ", "");
	    voc = AppUtils.loadVocabulary(this, xmlFile, cut.toLowerCase());

		 Resources rsrc1 = this.getResources();   //get screen dimensions
		 DisplayMetrics dmsrc1 = rsrc1.getDisplayMetrics();
		 // On a 1080-pixel-wide screen the bottom buttons are 180 pixels square and the back and
		 // roman buttons 135.
		 int buttonSize2 = dmsrc1.widthPixels/6	;  // for the bottom button row 
		 int buttonSize3 = dmsrc1.widthPixels/8; // for goBack and romanButton
		setContentView(R.layout.lay_fcards2);
		
		
		goBackButton = (ImageView)findViewById(R.id.iGoBack);
		romanButton= (ImageView) findViewById(R.id.iRoman);
		volumeBar  =  (SeekBar)findViewById(R.id.seekBar);
		cardText = (TextView) findViewById(R.id.tCard);
		listenButton = (ImageView)findViewById(R.id.bListen);
		saveButton = (ImageView)findViewById(R.id.bSave);
		flipButton = (ImageView)findViewById(R.id.bFlipCard);
		forwardButton = (ImageView) findViewById(R.id.bForward);
		backButton = (ImageView) findViewById(R.id.bBack);
		
		sizeView (goBackButton, buttonSize3, buttonSize3);
		sizeView (romanButton, buttonSize3, buttonSize3);
		sizeView (flipButton, buttonSize2, buttonSize2);
		sizeView (listenButton, buttonSize2, buttonSize2);
		sizeView (saveButton, buttonSize2, buttonSize2);
		sizeView (forwardButton, buttonSize2, buttonSize2);
		sizeView (backButton, buttonSize2, buttonSize2);
		
		volumeBar.requestLayout();
		volumeBar.getLayoutParams().height = buttonSize3; 

		if (!lang_has_ph) {
			 romanButton.setVisibility(View.INVISIBLE);
		} else {
			  // The roman button image is picked by app language name, e.g.
			  // "mi_changelanguage_ja". a_square_o marks romanized on and a_square_p marks it off.
			  int resourceId=this.getResources().getIdentifier("mi_changelanguage_"+appLanguage, "drawable", this.getPackageName());
			  romanButton.setImageResource(resourceId);
			  if (romanized) { romanButton.setBackgroundResource(R.drawable.a_square_o);
			  } else { romanButton.setBackgroundResource(R.drawable.a_square_p); }	 
		} 
		
		// Without vocabulary the activity leaves at once and no click listeners are attached.
		if (voc != null) {
			showCard();
			updateSaveState(voc.get(cardIndex).get(appLanguage));
			goBackButton.setOnClickListener(this);
			romanButton.setOnClickListener(this);
			flipButton.setOnClickListener(this);
			listenButton.setOnClickListener(this);
			saveButton.setOnClickListener(this);
			forwardButton.setOnClickListener(this);	
			backButton.setOnClickListener(this);
		
		} else  {
			onBackPressed();
		}
	}
	

	@Override	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bFlipCard:
			if (showingBack) { 
				showingBack = false;
				showCard();
			} else {
				showingBack= true;
				showCard();
			}
			break;
		case R.id.iGoBack:
			onBackPressed();
			break;
		case R.id.iRoman:
			if (romanized) { romanized= false;   
			romanButton.setBackgroundResource(R.drawable.a_square_p); }
			else {romanized= true;
			romanButton.setBackgroundResource(R.drawable.a_square_o); }
			// The choice is stored under romanKey so later reads of that key see it. The card is
			// redrawn only on its front because the back text does not depend on romanized.
			prefs =getSharedPreferences("prefs_string" , Context.MODE_PRIVATE);
			Editor toEditor = prefs.edit();  //write to memory true/false
			toEditor.putBoolean(romanKey, romanized);
			toEditor.commit();
			if (showingBack) {}
			else {showCard();} 
			break;
		case R.id.bListen:  
			if (soundReady) {
				if (soundIds[cardIndex] != 0) {
					soundPool.play(soundIds[cardIndex], 1, 1, 0, 0, 1);
				} else  {
					Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
					}
			}
			// Each card counts once however often it is played, and it counts even when soundReady
			// is false. For example, listening to cards 0, 3 and 7 gives scoreI 3 and score 30.
			fc_score.set(cardIndex, "1");
			int scoreI=0;
			for (int i=0, len=fc_score.size(); i<len; i++) {   scoreI+=Integer.parseInt (fc_score.get(i)); }
			score=scoreI*10;     //make it a percentage by multiplying by 10
			break;
		case R.id.bSave:
			if (saved) { // already saved, this means the star is on --> save now = switch off
				try { 
					FavoritesDatabase db = new FavoritesDatabase(this);
					db.open();
					// Removal matches the card's app-language text, the same value updateSaveState
					// compares with each entry's english field.
					db.removeFavorite("favorites", voc.get(cardIndex).get(appLanguage));
					db.database.close();
				} catch (SQLiteException se) {
				}
				saved=false;
				if (largeLayout) {saveButton.setBackgroundResource(R.drawable.a_circle_o);} 
				else {saveButton.setBackgroundResource(R.drawable.a_circle_o); }
			} else {   // star is off; switch it on! 
                // Every insert passes the card's "en", app-language, langCode and "sf" values; two
                // slots vary by branch. ja passes "ja2" and "ph", chs passes "cht" and "ph",
                // languages without phonetics pass placeholder strings, and the rest pass "ph".
                String lc=voc.get(cardIndex).get("en");
                String al=voc.get(cardIndex).get(appLanguage);  
                String pl=voc.get(cardIndex).get(langCode);
	       		try { 
       				FavoritesDatabase db = new FavoritesDatabase(this);
       				db.open();
       				if (appLanguage.equals("ja")) {
           				db.insertFavorite("favorites", "no_id", "no", "no_extra", lc, al, voc.get(cardIndex).get("ja2"), "applang3",				voc.get(cardIndex).get("ph"),	 pl,	"no_image",		voc.get(cardIndex).get("sf"));	
	       			} else if  (appLanguage.equals("chs")) {
           				db.insertFavorite("favorites", "no_id", "no", "no_extra", lc, al, voc.get(cardIndex).get("cht"), "no_applang3",				voc.get(cardIndex).get("ph"),	 pl,	"no_image",		voc.get(cardIndex).get("sf"));	
	       			} else if (!lang_has_ph) {   
	       				db.insertFavorite("favorites", "no_id", "no", "no_extra", lc, al, "no_appLang2", "no_applang3",	"no_romlang",	pl,	"no_image",		    voc.get(cardIndex).get("sf"));
	       			} else 		if (lang_has_ph)  {
	       				db.insertFavorite("favorites", "no_id", "no", "no_extra", lc, al, "no_appLang2", "no_applang3",	voc.get(cardIndex).get("ph"),	pl,	"no_image",		voc.get(cardIndex).get("sf"));	
	       			}
	       			db.database.close();
	        		} catch (SQLiteException se ) {
	        		}
				// saved becomes true even if the insert threw.
				saved=true;  // saved = true and change button
				if (largeLayout) {saveButton.setBackgroundResource(R.drawable.a_circle_p);}
				else {saveButton.setBackgroundResource(R.drawable.a_circle_p);}
	    	} 
			break;

		case R.id.bForward: 
			// Forward stops at the last soundIds slot, index 9. Every move shows the front and
			// rechecks the save star.
			if (cardIndex<soundIds.length-1) {
				cardIndex++;
				showingBack = false;
				showCard();
				updateSaveState(voc.get(cardIndex).get(appLanguage));
			}
			// updateNavButtons runs even when the index did not change, keeping the button
			// backgrounds in step with cardIndex.
			updateNavButtons();
			break;
		case R.id.bBack:
			if (cardIndex>0) {
				cardIndex--;
				showingBack = false;
				showCard();
				updateSaveState(voc.get(cardIndex).get(appLanguage));
			}
			updateNavButtons();
		default:
			break;    
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Both branches set the load listener before loadSounds, so completion callbacks from the
		// first loads reach it.
		if (Build.VERSION.SDK_INT < 21) {
			soundPool= new SoundPool(1, AudioManager.STREAM_MUSIC, 0);  
			soundPool.setOnLoadCompleteListener(new FlashCardsSoundLoadListener(this));
			loadSounds(); 
		} else{
			soundPool = AppHelper.createSoundPool(AppHelper.buildAudioAttributes(1, 1), 1);
			soundPool.setOnLoadCompleteListener(new FlashCardsSoundLoadListener2(this)); 
			loadSounds();
		}
		
        // Control main sound volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        try {
        // The volume bar is reset to the music stream's current level on every resume, since the
        // level may have changed while paused.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
        volumeBar.setMax(maxVolume);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setProgress(curVolume);
		volumeBar.setOnSeekBarChangeListener( new FlashCardsVolumeListener(this));
        
        } catch (Exception e) {}
        
	}
	
	// load the sounds of the ten cards
     public final void loadSounds() {
    		// Reads voc entries 0 to 9, so the vocabulary needs ten entries. Resource names come
    		// from each card's "sf" value.
    		for (int i = 0; i <10; i++) {
    		if (voc.size() >0) { 
    			if ((getResources().getIdentifier(voc.get(i).get("sf"), "raw", this.getPackageName()) != 0)) {
    				soundIds[i] = soundPool.load(this, getResources().getIdentifier(voc.get(i).get("sf"), "raw", this.getPackageName()), 1);
    			}
    		}
    	} 
    }

	
	// Show the current card
	public final void showCard() {
		// The back shows only the langCode text. For ja and chs the front stacks the second
		// script, the app-language text and, unless romanized, the "ph" line; the second script is
		// dropped when it equals the app-language text.
		if (voc!=null) {
			String en = voc.get(cardIndex).get(appLanguage);
		if (showingBack) { 
			String pl = voc.get(cardIndex).get(langCode);
			cardText.setText(pl);
			
	    } else { 
		    if (appLanguage.equals("ja")) {
		    	String phrase_L= voc.get(cardIndex).get("ph");
		    	int tL=phrase_L.length();
		        String phrase_F = voc.get(cardIndex).get("ja2");
		        // In the compact layout the text size follows the "ph" length: 20 characters give
		        // 24, 12 give 28 and 5 give 30. The tL>9 and tL<10 tests together cover every
		        // length, so a size is always set there.
		        if (!largeLayout && tL>15) { cardText.setTextSize(24);} 
		    	else if (!largeLayout && tL>9) { cardText.setTextSize(28);} 
		    	else if (!largeLayout && tL<10) { cardText.setTextSize(30);} 
		    	if (!romanized) {
			        if (en.equals(phrase_F)) {cardText.setText(en+"\n\n"+phrase_L) ;}
			        else { cardText.setText(phrase_F+"\n\n"+en+"\n\n"+phrase_L); } 
		        } else {
		        	if (en.equals(phrase_F)) {cardText.setText(en); }
		        	else {cardText.setText(phrase_F+"\n\n"+en); }
		        }
		    } else if (appLanguage.equals("chs")) {
		    	String phrase_L= voc.get(cardIndex).get("ph");
		    	int tL=phrase_L.length();
		        String phrase_F = voc.get(cardIndex).get("cht");
		        if (!largeLayout && tL>15) { cardText.setTextSize(24);} 
		    	else if (!largeLayout && tL>9) { cardText.setTextSize(28);} 
		    	else if (!largeLayout && tL<10) { cardText.setTextSize(30);} 
		    	if (!romanized) {
			        if (en.equals(phrase_F)) {cardText.setText(en+"\n\n"+phrase_L); }
			         else { cardText.setText(phrase_F+"\n\n"+en+"\n\n"+phrase_L); } 
		        }
		    	else { 
		    		if (en.equals(phrase_F)) {cardText.setText(en); }
		    		else {cardText.setText(phrase_F+"\n\n"+en); }
		    	}
		    } else {    	   // set for other languages
		      // For other languages "ph" appears beneath the text only when the language has
		      // phonetics and romanized is off.
		      if (!lang_has_ph || romanized) {
		    	  String phrase_L= en ;
		    	  cardText.setText(phrase_L);
		      } else {
		    	  String phrase_L= en +"\n\n"+voc.get(cardIndex).get("ph") ;
				  cardText.setText(phrase_L);
		      }
	    }
	  }
		}
	}



    // Update the save button for the given phrase
	public final void updateSaveState(String id) {
		// The star is reset to unsaved first, so a failed lookup or no match leaves it off. The
		// first favorite whose english field equals id turns it on and ends the scan.
		saveButton.setBackgroundResource(R.drawable.a_circle_o);
		saved=false;
		try { 
			FavoritesDatabase fdb=new FavoritesDatabase(this);
			fdb.open();
			favorites=fdb.getFavorites();
			fdb.database.close();
			if (favorites!=null) {
				if (favorites.size()>0) {
					for (int i = 0; i < favorites.size(); i++) {
						if (id .equals(favorites.get(i).english)) {
							if (largeLayout) {saveButton.setBackgroundResource(R.drawable.a_circle_p);}
						else 		saveButton.setBackgroundResource(R.drawable.a_circle_p);
							saved=true; // set as saved (that is, the star is on)
							return;
						}
						
					}
				}
			}
		} catch (SQLiteException se) {
	}

	}
	

	
	@Override
    public void onBackPressed() {
    	    // The score is merged into "scores_fc" only when it is above zero, with setNo passed
    	    // to AppUtils.updateScoreString alongside it. The slide animation then follows the
    	    // finish.
    	    if (score>0) {
	        	prefs= getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
	        	String vocScrsStr=AppUtils.updateScoreString(prefs.getString("scores_fc", "0"), score, setNo);
	    		AppHelper.putString(prefs, "scores_fc", vocScrsStr);
        	} 
    	super.onBackPressed();
    	this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	} 
    
    
	public final void updateNavButtons() { 
		// Index 0 greys back and 9 greys forward; any other index makes both selectable.
		if (cardIndex==0) { backButton.setBackgroundResource(R.drawable.a_circle_g); 
		} else if (cardIndex==9)  { backButton.setBackgroundResource(R.drawable.a_circle_o_sel); forwardButton.setBackgroundResource(R.drawable.a_circle_g); return;
		}  else { backButton.setBackgroundResource(R.drawable.a_circle_o_sel); }
		forwardButton.setBackgroundResource(R.drawable.a_circle_o_sel);
	}
	
	
	/**
	 * Arguments are height then width. Every call above passes equal values, making square views.
	 */
	public final void sizeView (ImageView view, int theseHeights, int theseWidths) {	
		view.requestLayout();
		view.getLayoutParams().height = theseHeights; 
		view.getLayoutParams().width = theseWidths;
	}
	

	@Override
	public void onPause() {
		// The pool is released on each pause and rebuilt with all ten sounds in onResume.
		if (soundPool!= null) {
			soundPool.release();
			soundPool= null;
		}
		super.onPause();
	}
	
	
}
