/*
 * Runs a picture word-guessing game screen: a picture sits under four covers, letter slots stand
 * for the hidden word, and eighteen letter buttons are the guesses. onCreate reads preferences,
 * sizes views from the screen, then either shows a picker for one of two word sets or calls
 * loadSettings, startRound, bindListeners and showInstructions in that order; switchGame runs the
 * same order after a pick. loadSettings chooses the preference keys, letter pool and word list for
 * the active set; startRound builds one round from that state; onClick routes presses to
 * checkLetter and the hint and cover-reveal controls. Level, hints and lives are saved to shared
 * preferences after a loss or a solved word.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.DelayedAction;

import app.quiz.Achievement;
import app.quiz.ActivityBinder;
import app.quiz.AlphabetRepository;
import app.quiz.ViewUtils;
import app.quiz.WordGuessClickListener;
import app.quiz.WordGuessDialogTask;

import com.google.android.gms.ads.AdRequest;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;


import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class WordGuess extends Activity implements View.OnClickListener {

    /**
     * level is a zero-based index into wordList; hintsLeft is shared by both hint controls; lives
     * counts wrong guesses left in the current round.
     */
    public int level, hintsLeft, lives;
    public static final int INITIAL_LEVEL = 0;
    public String levelKey, chancesKey, hintsKey, answerWord, typedLetter = "", picName;
		/**
		 * roundLocked is true from a win or a loss until the next startRound, and while set
		 * onClick ignores every control but the back icon.
		 */
		public boolean hintUsed, darkMode, largeLayout, soundsOff, letterFound, roundLocked, fromStore;
		/**
		 * revealStage counts how many more cover steps remain; revealCover reads it and then
		 * lowers it. maxLevels caps the last playable level index.
		 */
		public int revealStage, bigButtonSize, coverSize, picSize, instDismissSize, barHeight, iconSize, menuIconSize, wideSize, quarterWidth, spaceSize, spaceHeight, letterRowHeight, wordLength, maxLevels = 30; 
		public ArrayList wordList; public AlertDialog introDialog, wordDialog, warningDialog, backDialog, toastDialog;
		public Achievement achievement;
		public LinearLayout levelLayout, chancesLayout, hintsLayout;
		public RelativeLayout picLayout;
		public ImageView backIcon, levelIcon, chancesIcon, hintsIcon, soundIcon, cover1, cover2, cover3, cover4;
		public ScrollView scrollView; public Button hintButton, showButton; 
		public TextView levelText, chancesText, hintsText, topSpace, bottomSpace, middleSpace;
		/**
		 * The eighteen buttons and eleven letter slots are filled from the two id arrays below,
		 * index by index, so each array must stay the same length as its id array.
		 */
		public final Button[] answerButtons = new Button[18];
		public final TextView[] letterViews = new TextView[11];
		public final int[] letterIds = new int[]{R.id.l1, R.id.l2, R.id.l3, 	R.id.l4, R.id.l5, R.id.l6, R.id.l7, R.id.l8, R.id.l9, R.id.l10, R.id.l11};
		public final int[] answerIds = new int[]{R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7, R.id.c8, R.id.c9, R.id.c10, R.id.c11, R.id.c12, R.id.c13, R.id.c14, R.id.c15, R.id.c16, R.id.c17, R.id.c18};
		public SharedPreferences prefs; public String[] letterPool; public SoundPool soundPool; public String appLanguage, langKey, appTitle;
		public int winSoundId, errorSoundId, defeatSoundId; public String prefSuffix = "wg";
		public int pointsGained;
		public InterstitialAd adHelper;
		
    /**
     * Replaces the system back action with a small menu dialog; the screen itself is closed only
     * through callSuperBackPressed.
     */
    @Override
    public final void onBackPressed() {                  
					View layout = getLayoutInflater().inflate(R.layout.d_back_menu, null);
					RelativeLayout rLayoutB = (RelativeLayout)layout.findViewById(R.id.rLayoutB); 
					ImageView bMenu = (ImageView)layout.findViewById(R.id.bMenu);
					ImageView bDismiss = (ImageView)layout.findViewById(R.id.bDismissB);				
					if(darkMode) rLayoutB.setBackgroundResource(R.drawable.a_rt_r16_g75); 
					setViewSize(bMenu, menuIconSize, menuIconSize);
					setViewSize(bDismiss, menuIconSize, menuIconSize);												
					backDialog = new AlertDialog.Builder(this).create();
					// Not cancelable, so the dialog closes only through its two buttons.
					backDialog.setCancelable(false);
					backDialog.setView(layout);
					backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);		
					backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
					backDialog.show();								 
					bMenu.setOnClickListener(new WordGuessClickListener(this, 0));
					bDismiss.setOnClickListener(new WordGuessClickListener(this, 1));									
		}

		/**
		 * Every control, including all eighteen letter buttons, reports to this activity's
		 * onClick, which tells them apart by view id.
		 */
		public final void bindListeners() {
	    backIcon.setOnClickListener(this);
	    soundIcon.setOnClickListener(this);
	    hintButton.setOnClickListener(this);
	    showButton.setOnClickListener(this);
			for (int i = 0; i < answerButtons.length; i++) {
			  answerButtons[i].setOnClickListener(this);
			}
		}
		
		public final void readPreferences() {
			appLanguage = getString(R.string.app_language);
			prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
			largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
			// Sounds default to off when the key has never been written.
			soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
			langKey = prefs.getString(getString(R.string.sp_keylang), "en");
			darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
			fromStore = prefs.getBoolean("DALVIVEL", false);
			appTitle = prefs.getString(getString(R.string.section_title), "WordNest");
		}
		
		/**
		 * Writes level, hints and lives under whichever keys loadSettings last chose, so
		 * loadSettings must have run first. commit writes synchronously before returning.
		 */
		public final void savePreferences() { 
			prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
  		editor.putInt(levelKey, level);
  		editor.putInt(hintsKey, hintsLeft);
  		editor.putInt(chancesKey, lives);
  		editor.commit();			 
		}
		
    @Override
    public final void onCreate(Bundle savedInstanceState) {			
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				appLanguage = getString(R.string.app_language);
				readPreferences();
				AdRequest adRequest = new AdRequest.Builder().build();
				// The load result goes to an ActivityBinder built with this activity and code 17.
				InterstitialAd.load(this, "ca-app-pub-" + getString(R.string.i_wguess), adRequest, new ActivityBinder(this, 17));
				
				// All sizes are fractions of the screen. For example, at 1080 by 1920 pixels,
				// barHeight is 135, iconSize 108, bigButtonSize 216, picSize 576, coverSize 288
				// (half of picSize) and letterRowHeight 172.
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				int height = displayMetrics.heightPixels;
				int width = displayMetrics.widthPixels;				
				quarterWidth = width / 4;
				barHeight = width / 8;
				iconSize = width /10;
				bigButtonSize = width / 5;
				// The large layout uses a smaller menu icon: a fifth of the width instead of a
				// quarter.
				menuIconSize = largeLayout ? width / 5 : quarterWidth;			
				picSize = height * 3 / 10;
				coverSize = height * 3 / 20;
				spaceHeight = height * 6 / 100;
				letterRowHeight = height * 9 / 100;
				wideSize = height / 5; 
				instDismissSize = height / 10;
				spaceSize = height * 5 / 100;
				
		    setContentView(R.layout.quiz_wordguess);						
				scrollView = (ScrollView)findViewById(R.id.scrollView);				
				backIcon = (ImageView)findViewById(R.id.iGoBack);
				soundIcon = (ImageView)findViewById(R.id.iSounds);				
				levelLayout = (LinearLayout)findViewById(R.id.lLevel);
				chancesLayout = (LinearLayout)findViewById(R.id.lChances);
				hintsLayout = (LinearLayout)findViewById(R.id.lHints);					
			  levelIcon = (ImageView)levelLayout.findViewById(R.id.iIcon);
			  levelText = (TextView)levelLayout.findViewById(R.id.tText);
			 	chancesIcon = (ImageView)chancesLayout.findViewById(R.id.iIcon);
			 	chancesText = (TextView)chancesLayout.findViewById(R.id.tText);			  
			  hintsIcon = (ImageView)hintsLayout.findViewById(R.id.iIcon);
			 	hintsText = (TextView)hintsLayout.findViewById(R.id.tText);
				// Each slot and button gets the same row height so the letter rows line up.
				for (int i = 0; i < letterIds.length; i++) {
				  letterViews[i] = (TextView)findViewById(letterIds[i]);
				  letterViews[i].getLayoutParams().height = letterRowHeight;
				}
				for (int i = 0; i < answerIds.length; i++) {
				  answerButtons[i] = (Button)findViewById(answerIds[i]);
				  answerButtons[i].getLayoutParams().height = letterRowHeight;
				}									
				topSpace = (TextView)findViewById(R.id.topSpace);				
				middleSpace = (TextView)findViewById(R.id.middleSpace);
				picLayout = (RelativeLayout)findViewById(R.id.rPic);
				cover1 = (ImageView)picLayout.findViewById(R.id.iCover1); cover2 = (ImageView)picLayout.findViewById(R.id.iCover2); cover3 = (ImageView)picLayout.findViewById(R.id.iCover3); cover4 = (ImageView)picLayout.findViewById(R.id.iCover4);				
				hintButton = (Button)findViewById(R.id.bHint);
				showButton = (Button)findViewById(R.id.bShow);								
				bottomSpace = (TextView)findViewById(R.id.bottomSpace);	
				
				if(darkMode) {
					getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
					getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
					scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));	
				}
				else {				
				  getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
					getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
				  scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
				}
				
				soundIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));	
				levelIcon.setImageResource(R.drawable.a_prize_gempink);
				chancesIcon.setImageResource(R.drawable.a_bcard4_sml);
				hintsIcon.setImageResource(R.drawable.a_icon_question);
				levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 30f : 20f);
				chancesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 30f : 20f);
				hintsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 30f : 20f);	
				// requestLayout is called before the height is changed; the new value is picked up
				// in that pending layout pass.
				levelLayout.requestLayout();
				levelLayout.getLayoutParams().height = barHeight;
				chancesLayout.requestLayout();
				chancesLayout.getLayoutParams().height = barHeight;
				hintsLayout.requestLayout();
				hintsLayout.getLayoutParams().height = barHeight;
				setViewSize(levelIcon, iconSize, iconSize); setViewSize(chancesIcon, iconSize, iconSize); setViewSize(hintsIcon, iconSize, iconSize);
				if(largeLayout) {
					setViewSize(backIcon, barHeight, barHeight);
				  setViewSize(soundIcon, barHeight, barHeight);
				}
				hintButton.requestLayout();
				hintButton.getLayoutParams().height = bigButtonSize;
				hintButton.getLayoutParams().width = bigButtonSize;
				showButton.requestLayout();
				showButton.getLayoutParams().height = bigButtonSize;
				showButton.getLayoutParams().width = bigButtonSize;
				showButton.setText("?");				
				topSpace.setHeight(spaceHeight);				
				bottomSpace.setHeight(spaceHeight);	
				middleSpace.setHeight(spaceHeight); 
				
				picLayout.requestLayout();
				picLayout.getLayoutParams().height = picSize;
				picLayout.getLayoutParams().width = picSize;
				setViewSize(cover1, coverSize, coverSize);	
				setViewSize(cover2, coverSize, coverSize);	
				setViewSize(cover3, coverSize, coverSize);	
				setViewSize(cover4, coverSize, coverSize);					
				// For these three app languages a picker dialog offers the two word sets, and the
				// round is not started here; the picker buttons get WordGuessClickListener codes 2
				// and 3.
				if(appLanguage.equals("chs") || appLanguage.equals("ja") || appLanguage.equals("ko")) {
					View layout = getLayoutInflater().inflate(R.layout.d_wordguess, null);					
					RelativeLayout rLayoutWG = (RelativeLayout)layout.findViewById(R.id.rLayoutWG); 
					Button bQuiz1 = (Button)layout.findViewById(R.id.bQuiz1);	
					Button bQuiz2 = (Button)layout.findViewById(R.id.bQuiz2);	
					if(darkMode) rLayoutWG.setBackgroundResource(R.drawable.a_rt_r16_g75);									
					bQuiz1.setText(appTitle + " 1 ‣"); bQuiz2.setText(appTitle + " 2 ‣");
					introDialog = new AlertDialog.Builder(this).create();
					introDialog.setCancelable(false);
					introDialog.setView(layout);
					introDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);				  
					introDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
					introDialog.show();			
					bQuiz1.setOnClickListener(new WordGuessClickListener(this, 2));
					bQuiz2.setOnClickListener(new WordGuessClickListener(this, 3));
				}
				else {
				  // The order matters: startRound needs the word list and level from loadSettings,
				  // and the listeners are bound only once a round exists.
				  loadSettings();					
					startRound();
					bindListeners();
					showInstructions();
				}
		}		 
		
		/**
		 * Shown only while the player is on the first level, so returning players skip it.
		 */
		public final void showInstructions() {
			if(level == INITIAL_LEVEL) { 
				// Both resource names are built at run time and resolved with getIdentifier, so
				// the matching drawable and string must exist for the app language and langKey.
				String appinst = ResourceNames.getInstructionResName("WG", appLanguage);				
				String appcmnt = ResourceNames.buildFlagName("WG", langKey);								
				View layout = getLayoutInflater().inflate(R.layout.d_inst_image_text, null);	
				RelativeLayout rLayoutI = (RelativeLayout)layout.findViewById(R.id.rLayoutI); 
				ImageView inst = (ImageView)layout.findViewById(R.id.iInst);	
				TextView cmnt = (TextView)layout.findViewById(R.id.tInst);
				ImageView bDismiss = (ImageView)layout.findViewById(R.id.bDismissI);
				
				if(darkMode) {				
				  rLayoutI.setBackgroundResource(R.drawable.a_rt_r16_g75);
				  cmnt.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
					cmnt.setTextColor(getResources().getColor(R.color.grey_3));
				}
				if(largeLayout) cmnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);				
				inst.setBackgroundResource(getResources().getIdentifier(appinst, "drawable", getPackageName()));
				cmnt.setText(getString(getResources().getIdentifier(appcmnt, "string", getPackageName())));
				setViewSize(bDismiss, instDismissSize, instDismissSize);												
				introDialog = new AlertDialog.Builder(this).create();
				introDialog.setCancelable(false);
				introDialog.setView(layout);
				introDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);				  
				introDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
				introDialog.show();									 
				bDismiss.setOnClickListener(new WordGuessClickListener(this, 4));
			}
		}
		
		/**
		 * Defaults to the first word set; only the suffix "wg2" selects the second set's keys,
		 * letter array and word list, and any other suffix keeps set one.
		 */
		public final void loadSettings() {	
			levelKey = getString(R.string.sp_keypgw); hintsKey = getString(R.string.sp_keypgh); chancesKey = getString(R.string.sp_keypg);
			String arrayName = "pguess_a1", gameName = "game_wg1";
			if(prefSuffix.equals("wg2")) { 
				levelKey = getString(R.string.sp_keypgw2); hintsKey = getString(R.string.sp_keypgh2); chancesKey = getString(R.string.sp_keypg2); 
				arrayName = "pguess_a2"; gameName = "game_wg2";
			}			
			letterPool = getResources().getStringArray(getResources().getIdentifier(arrayName, "array", getPackageName()));
			wordList = AlphabetRepository.loadList(this, gameName); 			
			// A fresh install starts at level 0 with 3 hints and 3 lives.
			level = prefs.getInt(levelKey, INITIAL_LEVEL); hintsLeft = prefs.getInt(hintsKey, 3); lives = prefs.getInt(chancesKey, 3); 			
			// All levels are unlocked only for Play Store installs on real devices
			boolean isEmulator = Build.MODEL.equals("virtual"), isSimulator = Build.MODEL.equals("virtual machine"), isGeneric = Build.MODEL.equals("generic"), isSdk = Build.MODEL.equals("sdk"); 
			isEmulator |= Build.DEVICE.equals("virtual"); isSimulator |= Build.DEVICE.equals("virtual machine"); isGeneric |= Build.DEVICE.equals("generic"); isSdk |= Build.DEVICE.equals("sdk");
			boolean isEmulatorBuild = isEmulator || isSimulator || isGeneric || isSdk; 
			PackageManager pmgr = getPackageManager();
			// The installer is not queried on an emulator build, so the name stays null there and
			// isFromStore is false.
			String androidStoreName = isEmulatorBuild ? null : pmgr.getInstallerPackageName(getPackageName());
			boolean isFromStore = androidStoreName != null && (androidStoreName.startsWith("com.android.vending"));
			// All words become playable only when three things hold: the device is not an emulator
			// build, the installer name starts with the Play Store package, and the saved flag is
			// set. Otherwise the cap is 30 and a saved level above 30 is pulled back to 30.
			if(!isEmulatorBuild && isFromStore && fromStore) maxLevels = wordList.size();
			else {
				maxLevels = 30;
				if(level > 30) level = 30;
			}
		}
		
		/**
		 * Sets up one round for the current level. A level past the last word plays the last word
		 * again.
		 */
		public final void startRound() { 								
			// Each round restores three lives and a fresh first-letter hint; hintsLeft carries
			// over from earlier rounds.
			hintUsed = false;
			showButton.setEnabled(true); hintButton.setEnabled(true);
			hintButton.setText("?"); 			
	  	lives = 3;							
			// For example, with 40 words and a saved level of 45, the level becomes 39.
			if(level >= wordList.size()) level = wordList.size() - 1;
    	picName = (String)((HashMap) wordList.get(level)).get("p");
    	// Starting at 3 means revealCover draws the first cover state and leaves revealStage at 2,
    	// so the reveal button has three more steps.
    	revealStage = 3;
			revealCover();		
			answerWord = (String)((HashMap) wordList.get(level)).get("w");
			wordLength = answerWord.length();
			// Every slot is blanked to two spaces; slots past the word length and slots under a
			// space in the word stay invisible.
			for (int i = 0; i < letterViews.length; i++) {
				letterViews[i].setText("  ");
			  if (i < wordLength) {
 			  	letterViews[i].setVisibility(View.VISIBLE);				 			  
				  if (answerWord.substring(i, i + 1).equals(" ")) letterViews[i].setVisibility(View.INVISIBLE);        			  
			  } else letterViews[i].setVisibility(View.INVISIBLE);			 
			}			
			for (int i = 0; i < answerButtons.length; i++) {
			  answerButtons[i].setEnabled(true);
			  answerButtons[i].setBackgroundResource(R.drawable.a_wordguess_bx);
			} 			
			String[] larray = letterPool;
			String answerWord = this.answerWord;			
			// The word's own letters first, then random other letters up to one per button
			ArrayList<String> srcList = new ArrayList<String>(Arrays.asList(larray));
			ArrayList<String> destList = new ArrayList<String>();
	    int iLetters = 0;
	    // Each distinct letter of the word goes into destList once, skipping spaces, and one copy
	    // of it is taken out of the pool so it is not offered again as a filler. For "GO GO",
	    // destList becomes G and O.
	    while (iLetters < answerWord.length()) {
	    	String givenLetter = answerWord.substring(iLetters, iLetters + 1); 
	    	if (srcList.contains(givenLetter)) srcList.remove(givenLetter);
	      if (!givenLetter.equals(" ") && !destList.contains(givenLetter)) destList.add(givenLetter);
	      iLetters ++ ;
	    }
	    Collections.shuffle(srcList);
	    // Fillers are taken in shuffled order until there are eighteen letters. A three-letter
	    // word with distinct letters gets fifteen fillers, the first fifteen of srcList.
	    for (iLetters = 0; iLetters < answerButtons.length; iLetters++) {
	      if (destList.size() < answerButtons.length) destList.add(srcList.get(iLetters)); 
	    }
	    // The second shuffle mixes the word's letters in among the fillers before they go onto the
	    // buttons.
	    Collections.shuffle(destList);
	    for (iLetters = 0; iLetters < answerButtons.length; iLetters++) {
	     	answerButtons[iLetters].setText(destList.get(iLetters));
	    }						
			refreshCounters();
			roundLocked = false;
		}
		
		/**
		 * Sets the picture as the background, then sets the four covers by stage: at stage 3 three
		 * covers show the question drawable, at 2 two, at 1 one, and at 0 or below none. The stage
		 * is then lowered by one.
		 */
		public final void revealCover() {
			picLayout.setBackgroundResource(getResources().getIdentifier(picName, "drawable", getPackageName()));
			switch(revealStage) {
				case 3: cover1.setBackgroundResource(R.drawable.a_temp); cover2.setBackgroundResource(R.drawable.a_question); cover3.setBackgroundResource(R.drawable.a_question); cover4.setBackgroundResource(R.drawable.a_question); break;			
				case 2: cover1.setBackgroundResource(R.drawable.a_temp); cover2.setBackgroundResource(R.drawable.a_question); cover3.setBackgroundResource(R.drawable.a_question); cover4.setBackgroundResource(R.drawable.a_temp); break;
				case 1: cover1.setBackgroundResource(R.drawable.a_temp); cover2.setBackgroundResource(R.drawable.a_temp); cover3.setBackgroundResource(R.drawable.a_question); cover4.setBackgroundResource(R.drawable.a_temp); break;
				default: cover1.setBackgroundResource(R.drawable.a_temp); cover2.setBackgroundResource(R.drawable.a_temp); cover3.setBackgroundResource(R.drawable.a_temp); cover4.setBackgroundResource(R.drawable.a_temp); break; 
			}			
			revealStage --;
		}
		
		/**
		 * The pressed button is disabled at once, so a letter can be tried only once per round.
		 */
		public final void checkLetter(Button letterButton) {
		  typedLetter = letterButton.getText().toString();			
			letterButton.setEnabled(false); letterButton.setBackgroundResource(R.drawable.a_wordguess_g);		
			// Every position holding the letter is filled, so one press can fill several slots;
			// for "GOGO", pressing O fills slots 1 and 3.
			for (int i = 0; i < wordLength; i++) {
				if(typedLetter.equals(answerWord.substring(i, i + 1))) {
					letterViews[i].setText(typedLetter);
					letterFound = true;
				}
			}
			if(letterFound) { 
				// A hit passes 1 as the count only so the toast is placed at the top; the correct
				// icon is chosen by the boolean.
				showFeedback(1, true); 				
				letterFound = false;
			}
			else {
				lives --;				
				refreshCounters();
				// The lives left pick the icon: 2 after the first miss, 1 after the second, 0
				// after the third, and the third one is shown at the bottom.
				showFeedback(lives, false);
				if(lives == 0) {
					roundLocked = true;
					// A loss resets all progress to the first level with 3 hints and 3 lives,
					// saves it, then starts WordGuessDialogTask code 1 after 600 ms.
					level = 0; hintsLeft = 3; lives = 3;
		  		savePreferences();
  				new Handler().postDelayed(new WordGuessDialogTask(this, 1), 600);	
				}
			}			
			String actualWord = ""; 
			// Empty slots hold "  ", which trims to nothing. So the joined text equals the answer
			// without its spaces only once every letter slot is filled.
			for (int i = 0; i < letterViews.length; i++) actualWord += letterViews[i].getText().toString().trim();
			if(actualWord.equals(answerWord.replace(" ", ""))) {					
				roundLocked = true;
				// A solved word clears every cover at once through the default stage.
				revealStage = 0; revealCover();				
				level ++; lives = 3;  
				// Past the last allowed level or the last word every control is disabled, and no
				// progress or hint bonus is saved.
				if(level > maxLevels || level >= wordList.size()) { 
					showButton.setEnabled(false); hintButton.setEnabled(false);
					for (int i = 0; i < answerButtons.length; i++) {
					  answerButtons[i].setEnabled(false);
					}
				}	
				else {  
					// Each solved word below the cap adds two hints before progress is saved.
					hintsLeft += 2;
	    		savePreferences();
				}				
  			// WordGuessDialogTask code 0 runs 800 ms after a solved word, whether or not the last
  			// level was reached.
  			new Handler().postDelayed(new WordGuessDialogTask(this, 0), 800);						
			}
		}

		@Override
		public void onClick(View v) {
	  	int clickId = v.getId();
	  	// The back icon is checked before roundLocked, so it works even while a round is locked.
	  	if(clickId == R.id.iGoBack) onBackPressed();
	  	else if(roundLocked) ;
	  	else {
		  	switch (clickId) {
		  	case R.id.bShow:
		  		// Each press uncovers one step and costs one hint. The button is disabled when
		  		// hints run out or after the last step, when revealStage drops below 0.
		  		if(hintsLeft > 0 && revealStage >= 0) {
		  			revealCover();
		  			hintsLeft --;
		  			refreshCounters();
		  			if(hintsLeft == 0 || revealStage < 0) showButton.setEnabled(false);		  			
		  		}
		  		break;
		  	case R.id.bHint:
		  		// Shows the word's first character on the hint button, at most once per round, for
		  		// one hint.
		  		if(!hintUsed && hintsLeft > 0) {  		  			
		  			hintUsed = true;
		  			hintsLeft --;
		  			refreshCounters();
		  			hintButton.setText(answerWord.substring(0, 1));	  		
		  		}
		  		break;
		  	case R.id.iSounds:
		  		// The new sound setting is written to preferences, and a short dialog shows the
		  		// new state; WordGuessDialogTask code 3 is posted 1000 ms after the dialog is
		  		// shown.
		  		soundsOff = !soundsOff;		  		
		  		String offString = getString(R.string.sounds_off);
					prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);		
					SoundPoolFactory.putBoolean(prefs, offString, soundsOff);					
		  		soundIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
					String answerStringResName = ResourceNames.getToggleStateName(langKey, soundsOff), 
						commentResName = "is_gs_" + langKey;
					offString = SoundPoolFactory.concat(getString(getResources().getIdentifier(commentResName, "string", getPackageName())), ": ") + getString(getResources().getIdentifier(answerStringResName, "string", getPackageName()));					    
		    	LayoutInflater inflater = getLayoutInflater();
		    	View layout = inflater.inflate(R.layout.d_toast, null);		    	
		    	TextView text = (TextView)layout.findViewById(R.id.toast_text);	
					text.setText(offString);
					toastDialog = new AlertDialog.Builder(this).create();
					toastDialog.setCancelable(false);
					toastDialog.setView(layout);
					toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);				  
					ViewUtils.showDialog(toastDialog).postDelayed(new WordGuessDialogTask(this, 3), 1000);
					break;
		  	case R.id.c1: checkLetter(answerButtons[0]); break;
		  	case R.id.c2: checkLetter(answerButtons[1]); break;
		  	case R.id.c3: checkLetter(answerButtons[2]); break;
		  	case R.id.c4: checkLetter(answerButtons[3]); break;
		  	case R.id.c5: checkLetter(answerButtons[4]); break;
		  	case R.id.c6: checkLetter(answerButtons[5]); break;
		  	case R.id.c7: checkLetter(answerButtons[6]); break;
		  	case R.id.c8: checkLetter(answerButtons[7]); break;
		  	case R.id.c9: checkLetter(answerButtons[8]); break;
		  	case R.id.c10: checkLetter(answerButtons[9]); break;
		  	case R.id.c11: checkLetter(answerButtons[10]); break;
		  	case R.id.c12: checkLetter(answerButtons[11]); break;
		  	case R.id.c13: checkLetter(answerButtons[12]); break;
		  	case R.id.c14: checkLetter(answerButtons[13]); break;
		  	case R.id.c15: checkLetter(answerButtons[14]); break;		  	
		  	case R.id.c16: checkLetter(answerButtons[15]); break;
		  	case R.id.c17: checkLetter(answerButtons[16]); break;
		  	case R.id.c18: checkLetter(answerButtons[17]); break;
		    }
	  	}
		}
		
		/**
		 * The level is shown one-based, so level index 0 displays as 1. The large layout only adds
		 * leading spaces.
		 */
		public final void refreshCounters() {
			if(!largeLayout) {
		 		levelText.setText(String.valueOf(level + 1));
		 		chancesText.setText(String.valueOf(lives));
		 		hintsText.setText(" " + String.valueOf(hintsLeft));
			} 
			else {
		 		levelText.setText("  " + String.valueOf(level + 1));
		 		chancesText.setText("  " + String.valueOf(lives));
		 		hintsText.setText("   " + String.valueOf(hintsLeft));
			}
		}
		
		/**
		 * The correct or wrong icon is chosen by letterFound; wrongTime only sets the wrong-guess
		 * icon and the toast position, top for values above 0 and bottom for 0.
		 */
		public final void showFeedback(int wrongTime, boolean letterFound) { 
		  int wrongcount = wrongTime;	
			LayoutInflater inflater = getLayoutInflater(); 
			View layout = inflater.inflate(R.layout.d_wrong, (ViewGroup)findViewById(R.id.lToast));			
			ImageView bunny = (ImageView)layout.findViewById(R.id.iWrong);
			TextView message = (TextView)layout.findViewById(R.id.tWrong);
			if(letterFound) {
				bunny.setImageResource(R.drawable.a_bunnysml);
				message.setBackgroundResource(R.drawable.a_icon_correct);
			}
			else {
				bunny.setImageResource(R.drawable.a_bunnysad);
				if(wrongcount == 2)	message.setBackgroundResource(R.drawable.a_icon_wrong);
				else if(wrongcount == 1) message.setBackgroundResource(R.drawable.a_icon_2wrongs);
				else if(wrongcount == 0) message.setBackgroundResource(R.drawable.a_icon_3wrongs);			
			}						
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(wrongTime > 0 ? Gravity.TOP : Gravity.BOTTOM, 0, 50);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
			  
			// A DelayedAction built with code 29, this activity and the toast is posted 600 ms
			// after the toast is shown.
			new Handler().postDelayed(new DelayedAction(29, this, toast), 600);		
		}

		/**
		 * A new sound pool is built on every resume because onPause releases it. The preferences
		 * are read again here too.
		 */
		@Override
		public final void onResume() {
			super.onResume();
			appLanguage = getString(R.string.app_language);
			readPreferences();
			AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
			soundPool = SoundPoolFactory.create(audioAttributes, 2);
			winSoundId = soundPool.load(this, R.raw.a_win, 1);
			defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
		}
	
		@Override
		public final void onPause() {
			// Releasing and nulling the pool here keeps it from being released twice and lets
			// onResume build a fresh one.
			if(soundPool != null) {
				soundPool.release(); 
				soundPool = null;
			}
			super.onPause();
		}

		@Override
		public final void onDestroy() {			
			// Each dialog that is still showing is dismissed before the activity is destroyed, so
			// no dialog window outlives it.
			if(introDialog != null && introDialog.isShowing()) introDialog.dismiss();  
			if(wordDialog != null && wordDialog.isShowing()) wordDialog.dismiss();  
			if(warningDialog != null && warningDialog.isShowing()) warningDialog.dismiss(); 
			if(toastDialog != null && toastDialog.isShowing()) toastDialog.dismiss();
			if(backDialog != null && backDialog.isShowing()) backDialog.dismiss();
			super.onDestroy();
		}
		
		/**
		 * Posts WordGuessDialogTask code 2 to run after 600 ms.
		 */
		public final void scheduleRestart() {
		  new Handler().postDelayed(new WordGuessDialogTask(this, 2), 600);
		}
		
		/**
		 * The new size is set on the existing layout params, so the view must already have params,
		 * either from its layout or from a parent.
		 */
		public static void setViewSize(ImageView view, int height, int width) {
			view.requestLayout();
			view.getLayoutParams().height = height;
			view.getLayoutParams().width = width;			
		}
		
		/**
		 * Applies the picked word set, then runs the same start order as onCreate and swaps the
		 * picker dialog for the instructions. For example, suffix "2" gives "wg2" and selects the
		 * second set.
		 */
		public static void switchGame(WordGuess activity, String suffix) {			
			activity.prefSuffix = "wg" + suffix;
			activity.loadSettings();					
			activity.startRound();
			activity.bindListeners(); 					
			activity.introDialog.dismiss();
			activity.showInstructions();
		}

		/**
		 * All three helpers close the screen the same way, through callSuperBackPressed.
		 */
		public static void finishScreen(WordGuess activity) {
			activity.callSuperBackPressed();
		}

		public static void finishScreenFromListener(WordGuess activity) {
			activity.callSuperBackPressed();
		}

		public static void finishScreenFromTask(WordGuess activity) {
			activity.callSuperBackPressed();
		}

		// Lets the static helpers above skip the back menu and close the screen
		private void callSuperBackPressed() {
			super.onBackPressed();
		}
}
