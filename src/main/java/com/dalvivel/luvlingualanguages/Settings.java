/*
 * Builds a settings screen for choosing one of 28 interface languages, flipping the show-answers
 * and romanisation flags, setting media volume, and resetting page progress or all quiz scores,
 * all stored in the private "prefs_string" SharedPreferences file. onCreate reads the saved
 * values, inflates the layout, sizes and colours the views by the large-layout and dark-mode
 * flags, then calls highlightLanguageButtons and refreshLabels. onClick handles every tap:
 * language buttons go through selectLanguage, which saves the code and repaints labels and
 * highlights, while the switches and reset buttons write their own keys with commit.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.VolumeSeekListener;

public class Settings extends Activity implements View.OnClickListener {
	public boolean darkMode, largeLayout, answersOff, romanOff,usesPhonetics;
	public int romanState,romanMode, romanSavedState;
	/**
	 * The roman key fields and the three page key 2 fields stay null unless onCreate assigns them,
	 * which it does only when usesPhonetics is set or appLanguage is ja, ko or chs.
	 */
	public String pageKey, pageWKey, pageHKey, langPrefKey, pageKey2, pageWKey2, pageHKey2,romanOffKey,romanStateKey,romanModeKey,romanSavedKey,selectedLang, appLanguage;
	public String[] userLanguages, languageCodes;
	public SharedPreferences prefs;
	public ScrollView scrollView;
	public ImageView downIcon, answersSwitch,romanSwitch, goBackIcon;
	public TextView downText, answersText, romanText;
	
	public AudioManager audioManager = null;
	/**
	 * Indexes 0 to 27 line up across langButtons, buttonIds, userLanguages and languageCodes, so
	 * both string arrays need at least 28 entries.
	 */
	public final Button[] langButtons = new Button[28];
	public Button resetAllButton, resetButton,resetButton2;
	public SeekBar volumeBar = null;

	public final int[] buttonIds = { R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b10, R.id.b11, R.id.b12, R.id.b13, R.id.b14, R.id.b15, R.id.b16, R.id.b17,
			R.id.b18, R.id.b19, R.id.b20, R.id.b21, R.id.b22, R.id.b23, R.id.b24, R.id.b25, R.id.b26, R.id.b27, R.id.b28 };
	
	/**
	 * Each label is found by building a resource name from the selected code, so with selectedLang
	 * "de" the reset-all text comes from is_rall_de. A missing name gives identifier 0 and
	 * getString then throws, so every code needs is_rall_, is_rwg_ and is_sa_ strings, plus
	 * is_rom_ when usesPhonetics is set. The views must already be found, so this runs only after
	 * setContentView.
	 */
	public final void refreshLabels(){
		//....................Displays strings in the selected user language.
		resetAllButton.setText(getString(getResources().getIdentifier("is_rall_"+selectedLang, "string", getPackageName())));
		resetButton.setText(getString(getResources().getIdentifier("is_rwg_"+selectedLang, "string", getPackageName())));
		if(appLanguage.equals("ja") || appLanguage.equals("ko") || appLanguage.equals("chs")){
			// The second reset button reuses the same reset text with " 2" appended.
			resetButton2.setText(getString(getResources().getIdentifier("is_rwg_"+selectedLang, "string", getPackageName())) + " 2");;
		}
		answersText.setText(getString(getResources().getIdentifier("is_sa_"+selectedLang, "string", getPackageName())));
		if(usesPhonetics){
			romanText.setText(getString(getResources().getIdentifier("is_rom_"+selectedLang, "string", getPackageName())));
			// The switch icon is repainted here so that a romanisation toggle in onClick shows at
			// once.
			if (romanOff) {
				romanSwitch.setImageResource(R.drawable.a_switchoff);
			} else {
				romanSwitch.setImageResource(R.drawable.a_switchon);
			}
		}
		
			
		
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		appLanguage=getString(R.string.app_language);
		usesPhonetics=ResourceNames.isYes(getString(R.string.uses_phonetics));
	 
		pageKey = getString(R.string.sp_keypg);
		pageWKey = getString(R.string.sp_keypgw);
		pageHKey = getString(R.string.sp_keypgh);
		langPrefKey = getString(R.string.sp_keylang);
		
		userLanguages = getResources().getStringArray(R.array.user_languages);
		languageCodes = getResources().getStringArray(R.array.language_codes);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

		answersOff = prefs.getBoolean(getString(R.string.answers_off), false);
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// This reads the same sp_keylang resource that langPrefKey holds, so a code saved by
		// selectLanguage is picked up on the next launch.
		selectedLang = prefs.getString(getString(R.string.sp_keylang), "en");
		romanOff = prefs.getBoolean(getString(R.string.roman_off), false);
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false) ;
		prefs.getBoolean("NOTIFICATIONS_ON", false);
		
		if(usesPhonetics){
			romanOffKey=getString(R.string.roman_off);
			romanStateKey=getString(R.string.sp_keyrs);
			romanModeKey=getString(R.string.sp_keyrs2);
			romanSavedKey=getString(R.string.sp_keyrsp);
			
			// When phonetics are used, romanOff is read a second time under the same roman_off
			// key, now kept in romanOffKey for later writes.
			romanOff=prefs.getBoolean(romanOffKey, false);
			romanState=prefs.getInt(romanStateKey, 0);
			// romanMode defaults to 1, the value onClick sets when romanisation is on, while
			// romanState and romanSavedState default to 0.
			romanMode=prefs.getInt(romanModeKey, 1);
			romanSavedState=prefs.getInt(romanSavedKey, 0);
		}
		if(appLanguage.equals("ja") || appLanguage.equals("ko") || appLanguage.equals("chs")){
			pageKey2 = getString(R.string.sp_keypg2);;
			pageWKey2 = getString(R.string.sp_keypgw2);;
			pageHKey2 = getString(R.string.sp_keypgh2);;
		}
		
	 
		// A stored "0" is replaced by the first language code, so highlighting and label lookup
		// always get a real code.
		if (selectedLang.equals("0")) {
			selectedLang = languageCodes[0];
		}

		// One eighth of the screen width in pixels, for example 135 on a 1080-pixel-wide display,
		// used as the icon and volume bar size in the large layout.
		int wIconSize = getResources().getDisplayMetrics().widthPixels / 8;
		setContentView(R.layout.lay_settings);
	
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		goBackIcon = (ImageView) findViewById(R.id.iGoBack);
		volumeBar = (SeekBar) findViewById(R.id.seekBar);
		downIcon = (ImageView) findViewById(R.id.iDWN);
		answersSwitch = (ImageView) findViewById(R.id.iAP);
		romanSwitch = (ImageView) findViewById(R.id.iRom);
		
		downText = (TextView) findViewById(R.id.tDWN);
		answersText = (TextView) findViewById(R.id.tAP);
		romanText = (TextView) findViewById(R.id.tRom);
		
		// buttonIds and langButtons both hold 28 entries, so this fills every slot that later
		// loops read.
		for (int i = 0; i < buttonIds.length; i++) {
			langButtons[i] = (Button) findViewById(buttonIds[i]);
				
		}

		resetAllButton = (Button) findViewById(R.id.bResetAll);
		resetButton = (Button) findViewById(R.id.bReset);
		resetButton2 = (Button) findViewById(R.id.bReset2);
		
		if(darkMode){
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
			answersText.setTextColor(getResources().getColor(R.color.grey_3));
			romanText.setTextColor(getResources().getColor(R.color.grey_3));
			
		}else{
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
			scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
			answersText.setTextColor(getResources().getColor(R.color.grey_60));
			romanText.setTextColor(getResources().getColor(R.color.grey_60));
		}

		int i;
		// The layout params are changed after requestLayout; the pending layout pass then picks up
		// the new height and width.
		if (largeLayout) {
			goBackIcon.requestLayout();
			goBackIcon.getLayoutParams().height = wIconSize;
			goBackIcon.getLayoutParams().width = wIconSize;
			volumeBar.requestLayout();
			volumeBar.getLayoutParams().height = wIconSize;
		}
		
		// Normal layout uses 24 dip labels and 26 dip language buttons; the large layout uses 30
		// and 36.
		if (!largeLayout) {
			resetButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			resetButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			resetAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			answersText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			romanText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			for (i = 0; i < langButtons.length; i++) {
				langButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			}
		} else {
			resetButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			resetButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			resetAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			answersText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			romanText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			for (i = 0; i < langButtons.length; i++) {
				langButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			}
		}

		if (answersOff) {
			answersSwitch.setImageResource(R.drawable.a_switchoff);
		} else {
			answersSwitch.setImageResource(R.drawable.a_switchon);
		}

	
		// Both calls need selectedLang already normalised and all views found, which is why they
		// come after the lookups above.
		highlightLanguageButtons();
		refreshLabels();
		
		// The maximum is set before the progress so the thumb sits on the stream's own scale, for
		// example volume 7 of 15 puts it just under half. Any exception here is swallowed, leaving
		// the bar without a listener.
		try {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, 6));
		} catch (Exception e) {
		}

		// Button text comes from userLanguages by index, so button i shows the name for
		// languageCodes[i].
		for (i = 0; i < langButtons.length; i++) {
			langButtons[i].setText(userLanguages[i]);
			langButtons[i].setOnClickListener(this);
		}
		
		// These rows are set to GONE whatever the saved flags are; below, only the second reset
		// button is made visible again, for ja, ko and chs.
		downIcon.setVisibility(View.GONE);
		downText.setVisibility(View.GONE);
		answersSwitch.setVisibility(View.GONE);
		answersText.setVisibility(View.GONE);
		romanSwitch.setVisibility(View.GONE);
		romanText.setVisibility(View.GONE);

		goBackIcon.setOnClickListener(this);
		answersSwitch.setOnClickListener(this);
		romanSwitch.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		resetButton2.setOnClickListener(this);
		resetAllButton.setOnClickListener(this);

		
		resetButton2.setVisibility(View.GONE);
		if(!usesPhonetics){
			romanSwitch.setVisibility(View.GONE);
			romanText.setVisibility(View.GONE);
		}
		if(appLanguage.equals("ja") || appLanguage.equals("ko") || appLanguage.equals("chs")){
			resetButton2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only buttons whose code equals selectedLang get the a_square_p background; if no code
	 * matches, every button shows a_square_bx.
	 */
	public final void highlightLanguageButtons() {
		for (int i = 0; i < langButtons.length; i++) {
			
			if (selectedLang.equals(languageCodes[i])) {
				langButtons[i].setBackgroundResource(R.drawable.a_square_p);
			} else {
				langButtons[i].setBackgroundResource(R.drawable.a_square_bx);
			}
		}
	}

	/**
	 * commit writes the choice synchronously before labels and highlights are redrawn from the new
	 * selectedLang.
	 */
	public final void selectLanguage(int i){
		selectedLang = languageCodes[i];
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		SharedPreferences.Editor editLang = prefs.edit();
		editLang.putString(langPrefKey, selectedLang);
		editLang.commit();
		refreshLabels();
		highlightLanguageButtons();
	}
	
	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// Called after super so the slide animation replaces the default exit transition.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	
	@Override
	public void onClick(View v) {
		SharedPreferences.Editor pageSetter;
		switch (v.getId()) {
	
		// Sets the page keys to 0, 3 and 3, then greys and disables the button so it works once
		// until the screen is opened again.
		case R.id.bReset:
			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
			pageSetter = prefs.edit();
			pageSetter.putInt(pageWKey, 0);
			pageSetter.putInt(pageKey, 3);
			pageSetter.putInt(pageHKey, 3);
			pageSetter.commit();
			resetButton.setBackgroundResource(R.drawable.a_square_g);
			resetButton.setEnabled(false);
			break;
			
		// pageKey2, pageWKey2 and pageHKey2 are assigned only for ja, ko and chs, the languages
		// for which this button is made visible.
		case R.id.bReset2:

			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
			pageSetter = prefs.edit(); //		ASIAN LANGUAGES SPECIAL
			pageSetter.putInt(pageWKey2, 0);
			pageSetter.putInt(pageKey2, 3);
			pageSetter.putInt(pageHKey2, 3);
			pageSetter.commit();
			resetButton2.setBackgroundResource(R.drawable.a_square_g);
			resetButton2.setEnabled(false);
			break;
			
		case R.id.bResetAll:

			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
			pageSetter = prefs.edit();
			// Scores are stored as strings, so each key is reset with the string "0" rather than
			// an integer.
			pageSetter.putString("scores_course", "0");
			pageSetter.putString("scores_easy", "0");
			pageSetter.putString("scores_pb", "0");
			pageSetter.putString("scores_fc", "0");
			pageSetter.putString("scores_mg", "0");
			pageSetter.putString("scores_tg", "0");
			pageSetter.putString("scores_wq1", "0");

			
			pageSetter.putString("scores_pq1", "0");
			pageSetter.putString("scores_pq2", "0");
			pageSetter.putString("scores_pq3", "0");
			pageSetter.putString("scores_pq4", "0");

			pageSetter.putString("scores_lq1", "0");
			pageSetter.putString("scores_lq2", "0");
			pageSetter.putString("scores_mq1", "0");
			pageSetter.putString("scores_mq2", "0");

			pageSetter.putString("scores_wq2", "0");

			// Beyond the shared keys, extra score keys are cleared only for en, ja, ko and th; any
			// other app language, chs included, clears just the shared set.
			if(appLanguage.equals("en")){
				pageSetter.putString(getString(R.string.sp_keyphq), "0");
				pageSetter.putString(getString(R.string.sp_keypvq), "0");
				pageSetter.putString(getString(R.string.sp_keyvq1), "0");
				pageSetter.putString(getString(R.string.sp_keyvq2), "0");
				pageSetter.putString(getString(R.string.sp_keyvq3), "0");
				
			}else if(appLanguage.equals("ja")){
				pageSetter.putString(getString(R.string.sp_keygq), "0");
				pageSetter.putString("scores_kanji", "0");
				pageSetter.putString("scores_hiragana", "0");
				pageSetter.putString("scores_katakana", "0");
			}else if(appLanguage.equals("ko")){
				pageSetter.putString("scores_koq", "0");
			}else if(appLanguage.equals("th")){
				pageSetter.putString("scores_thq", "0");
			}
			
			// All resets go out in one commit, then the button is greyed and disabled like the
			// single reset buttons.
			pageSetter.commit();
			resetAllButton.setBackgroundResource(R.drawable.a_square_g);
			resetAllButton.setEnabled(false);
			break;
			
		case R.id.iAP:
			// Flips the flag and its icon together, then saves under the same answers_off key that
			// onCreate reads.
			if (answersOff) {
				answersSwitch.setImageResource(R.drawable.a_switchon);
				answersOff = false;
			} else {
				answersSwitch.setImageResource(R.drawable.a_switchoff);
				answersOff = true;
			}
			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
			pageSetter = prefs.edit();	
			pageSetter.putBoolean(getString(R.string.answers_off), answersOff);
			pageSetter.commit();
			break;
		
		case R.id.iRom:
			
			// Turning romanisation off stores state 2 and mode 0; turning it on restores the saved
			// state and mode 1. romanSavedState is written back unchanged, so a later switch-on
			// returns to the same value.
			if (romanOff) {
				romanOff = false;
				romanState=romanSavedState;
				romanMode=1;
			} else {
				romanOff = true;
				romanState=2;
				romanMode=0;
			}
			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
			pageSetter = prefs.edit();	
			pageSetter.putBoolean(romanOffKey, romanOff);
			pageSetter.putInt(romanStateKey, romanState);
			pageSetter.putInt(romanModeKey, romanMode);
			pageSetter.putInt(romanSavedKey, romanSavedState);
			pageSetter.commit();
			// Redraws the switch icon from the new romanOff value.
			refreshLabels();
			break;
			
		case R.id.iGoBack:
			onBackPressed();
			break;
		// Each language button maps to the index one below its number, matching the order of
		// buttonIds.
		case R.id.b1:
			selectLanguage(0);
			break;
		case R.id.b2:
			selectLanguage(1);
			break;
		case R.id.b3:
			selectLanguage(2);
			break;
		case R.id.b4:
			selectLanguage(3);
			break;
		case R.id.b5:
			selectLanguage(4);
			break;
		case R.id.b6:
			selectLanguage(5);
			break;
		case R.id.b7:
			selectLanguage(6);
			break;
		case R.id.b8:
			selectLanguage(7);
			break;
		case R.id.b9:
			selectLanguage(8);
			break;
		case R.id.b10:
			selectLanguage(9);
			break;
		case R.id.b11:
			selectLanguage(10);
			break;
		case R.id.b12:
			selectLanguage(11);
			break;
		case R.id.b13:
			selectLanguage(12);
			break;
		case R.id.b14:
			selectLanguage(13);
			break;
		case R.id.b15:
			selectLanguage(14);
			break;
		case R.id.b16:
			selectLanguage(15);
			break;
		case R.id.b17:
			selectLanguage(16);
			break;
		case R.id.b18:
			selectLanguage(17);
			break;
		case R.id.b19:
			selectLanguage(18);
			break;
		case R.id.b20:
			selectLanguage(19);
			break;
		case R.id.b21:
			selectLanguage(20);
			break;
		case R.id.b22:
			selectLanguage(21);
			break;
		case R.id.b23:
			selectLanguage(22);
			break;
		case R.id.b24:
			selectLanguage(23);
			break;
		case R.id.b25:
			selectLanguage(24);
			break;
		case R.id.b26:
			selectLanguage(25);
			break;
		case R.id.b27:
			selectLanguage(26);
			break;
		case R.id.b28:
			selectLanguage(27);
			break;
		}
	}	
}
