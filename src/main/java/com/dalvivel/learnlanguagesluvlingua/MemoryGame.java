/*
 * Runs one round of a card-matching game: each slot shows a back until tapped, two taps reveal two
 * faces, a pair with the same "pos" scores a point and opens a word dialog, and a mismatch costs a
 * chance. onCreate reads preferences and the set index, loads that set's quiz words, builds the
 * board through setupBoard, sizes views from the screen and binds one of two grids to a
 * CardAdapter over shownCards. Three parallel lists share the board state: cards holds the
 * shuffled faces, cardBacks the per-slot backs, and shownCards what the grid draws. onItemClick
 * copies faces into shownCards, and clearPickedCards restores or blanks those slots. recordScore
 * turns the score into a percentage, saves it with a bonus and a recent-score history, builds an
 * Achievement, then shows an ad or the end dialog, whose buttons replay, leave or open the next
 * set.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.InterstitialAd;
import com.app.game.Achievement;
import com.app.game.GameAdListener;
import com.app.game.CardAdapter;
import com.app.game.SoundLoadListener;
import com.app.game.PoolLoadListener;
import com.app.game.InstructionDismissListener;
import com.app.game.MatchDialogRunnable;
import com.app.game.MatchOkListener;
import com.app.game.MismatchRunnable;
import com.app.shared.util.AppHelper;
import com.app.common.util.AppUtils;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Serves as its own grid item listener (card taps) and click listener (back, sound and
 * romanization buttons).
 */
public class MemoryGame extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	public String      appLanguage, setLanguage, romanPrefKey, scoresKey, qtKey, gameMode, intentSetKey, romanFlag, soundPrefKey;
	public String      nextSetLabel, toastMessage;
	/**
	 * roundFinished is set by recordScore and decides whether back needs confirmation; replay
	 * clears it.
	 */
	public boolean     romanEnabled, soundOff, usesPhonetics, largeLayout, isMgeMode, roundFinished, isRunning, fullAccess;
	public boolean     adLoaded = false;
	/**
	 * Pair numbers ("pos") of the first and second revealed card, with firstIndex and secondIndex
	 * holding their grid slots.
	 */
	public int         firstPos;
	/**
	 * pairCount keeps 10 unless setupBoard switches it to 6 for "mge"; the board has pairCount*2
	 * slots.
	 */
	public int         setIndex, nextSetIndex,        matchCount, pairCount = 10;
	public int         languageId, tapCount, score, bonusPoints, firstIndex, secondIndex;
	public int         percentScore, secondPos, chances, extraCount, extraScore;	
	public int         columnWidth, iconSize, smallIconSize, cardSize, wideCardSize, dialogIconSize;
	public int         correctSoundId, winSoundId, defeatSoundId, topTextSize; 
	public int         achievementIconSize, buttonSize, smallTextSize; 
	public TextView    topText, scoreText, chancesText;
	public ImageView   soundButton, romanButton, scoreIcon, chancesIcon, goBackButton;
	public CardAdapter cardAdapter;
	public AlertDialog quizDialog, goBackDialog, instructionDialog, endDialog, toastDialog;
	/**
	 * cards holds the face maps in shuffled slot order, and cardBacks holds the back map for each
	 * slot in unshuffled order.
	 */
	public ArrayList<HashMap<String, String>> cards, cardBacks, quizWords;
	/**
	 * The list the adapter draws: a back map, a face map from cards, or a blank map whose "bkd" is
	 * "0".
	 */
	public ArrayList<HashMap<String, String>> shownCards;
	public SharedPreferences prefs;
	public SoundPool	soundPool;
	public Achievement	achievement;
	public InterstitialAd interstitialAd;

	/**
	 * Order matters here: quizWords must be loaded before setupBoard, setupBoard must run before
	 * the adapter takes shownCards, and setContentView must come before any findViewById.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		appLanguage     = getString(R.string.app_language);
		usesPhonetics   = AppUtils.toBoolean(getString(R.string.uses_phonetics));
		intentSetKey    = getString(R.string.intent_key_set_no);
		soundPrefKey    = getString(R.string.sp_key_sound_off);
		romanPrefKey    = getString(R.string.sp_keyro);
		qtKey           = getString(R.string.key_qt);
		// All preferences in this activity live in the file "prefs_string", opened in private mode
		// (0).
		prefs           = getSharedPreferences("prefs_string", 0);
		romanEnabled    = prefs.getBoolean(romanPrefKey, false);
		soundOff        = prefs.getBoolean(soundPrefKey, false);
		setLanguage     = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout     = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		fullAccess      = prefs.getBoolean("DALVIVEL", false);
		gameMode        = prefs.getString(qtKey,"mge");
		// Gives "scores_mge" or "scores_mg"; recordScore later reads both keys to total points.
		scoresKey       = "scores_" + gameMode;
		languageId      = AppUtils.languageIndex(setLanguage);
		
		Bundle extras = getIntent().getExtras();
		// Without extras setIndex keeps its default of 0, the first set.
		if (extras != null) {setIndex = extras.getInt(intentSetKey, 0);}
		
		ArrayList<HashMap<String, String>> menuQuizSets = AppUtils.loadMenuItems(this,"menu_quiz_sets");
		// On the last set the next set is the same set, so the next-set button reopens it.
		nextSetIndex = (setIndex < (menuQuizSets.size() - 1)) ? (setIndex+1) : setIndex;
		// The label is the menu title in the chosen language, followed by a triangular bullet.
		nextSetLabel = menuQuizSets.get(nextSetIndex).get(setLanguage) + " \u2023";
		
		String jsonFileName = AppUtils.quizFileName(setIndex,languageId);
		String[] quizXItems = getResources().getStringArray(R.array.quiz_x); 
		// Precondition: setIndex must be below the length of the quiz_x array.
		String quizXItem = quizXItems[setIndex];
		quizWords = AppUtils.loadQuizWords(this,jsonFileName,quizXItem);
		
    	// The ad is only created when AppUtils allows it for this set, access level and dev mode;
    	// interstitialAd stays null otherwise, which recordScore checks.
    	if (AppUtils.shouldLoadInterstitial(setIndex, fullAccess, getString(R.string.dev_mode))) {
			// Create the interstitial
			interstitialAd = new InterstitialAd(this);
    	    interstitialAd.setAdUnitId("ca-app-pub-"+getString(R.string.i_memory));
    	    interstitialAd.setAdListener(new GameAdListener(this));
    	    AppHelper.loadAd(interstitialAd);
    	}
    	
    	// Builds cards, cardBacks and shownCards and resets tapCount, matchCount, score and
    	// chances.
    	setupBoard();
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int dWidth  = metrics.widthPixels;
		int dHeight = metrics.heightPixels;
		// Every size is a share of the screen. With a 1080 x 1920 screen: column 270, icon 135,
		// small icon 108, card 237 (22*1080/100 truncated), wide card 324, top text 230,
		// achievement icon 384, small text 96, button 192 pixels.
		columnWidth = dWidth/4;
		iconSize = dWidth/8;
		smallIconSize = dWidth/10;
		cardSize = 22*dWidth/100;
		wideCardSize = 30*dWidth/100;
		dialogIconSize = (largeLayout) ? (dWidth/5): columnWidth;
		topTextSize = 12*dHeight/100; 
		achievementIconSize = dHeight/5; 
		smallTextSize = 5*dHeight/100; 
		buttonSize = dHeight/10;
		
		setContentView(R.layout.grid_match);

		goBackButton    = (ImageView) findViewById(R.id.iGoBack);
	    soundButton     = (ImageView) findViewById(R.id.iSound);
	    romanButton     = (ImageView) findViewById(R.id.iRoman);
	    LinearLayout lScore   = (LinearLayout) findViewById(R.id.lScore);
	    LinearLayout lChances = (LinearLayout) findViewById(R.id.lChances);
	    scoreIcon       = (ImageView) lScore.findViewById(R.id.iIcon);
	    scoreText       = (TextView) lScore.findViewById(R.id.tText);
	    chancesIcon     = (ImageView) lChances.findViewById(R.id.iIcon);
	    chancesText     = (TextView) lChances.findViewById(R.id.tText);	    
		topText         = (TextView) findViewById(R.id.tTop);

		scoreIcon.setImageResource(R.drawable.bcard6_sml);
		chancesIcon.setImageResource(R.drawable.bcard4_sml);
	    // Text sizes are in dp: 36 on the large layout, 24 otherwise.
	    scoreText.setTextSize  (TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 36: 24);
	    chancesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 36: 24);
		resizeView(goBackButton, iconSize, iconSize);
		resizeView(soundButton , iconSize, iconSize); 
		resizeView(romanButton , iconSize, iconSize);
		resizeView(scoreIcon   , smallIconSize, smallIconSize);
		resizeView(chancesIcon , smallIconSize, smallIconSize);		
		// requestLayout schedules a layout pass, which picks up the height set just after it.
		lScore.requestLayout();
   		lScore.getLayoutParams().height = iconSize;
   		lChances.requestLayout();
   		lChances.getLayoutParams().height = iconSize;
		resizeTextView(this, topText , topTextSize,topTextSize);
		
	    // Drawables are found by name through getIdentifier, so the name from toggleBackground
	    // must match a drawable resource.
	    soundButton.setBackgroundResource(getResources().getIdentifier(AppUtils.toggleBackground(soundOff),    "drawable", getPackageName()));
	    // The romanization toggle only matters with phonetics; INVISIBLE hides it but keeps its
	    // space in the layout.
	    if (usesPhonetics)
	    {
		    romanButton.setImageResource(     getResources().getIdentifier("mi_changelanguage_"+appLanguage, "drawable", getPackageName()));
		    romanButton.setBackgroundResource(getResources().getIdentifier(AppUtils.toggleBackground(romanEnabled), "drawable", getPackageName()));
	    }
	    else {romanButton.setVisibility(View.INVISIBLE);}
	    
    	GridView gridView = (GridView) findViewById(R.id.gridView);
	    GridView gridViewSmall = (GridView) findViewById(R.id.gridViewS);
	    
	    // "mge" uses the smaller grid with wide cards; other modes use the main grid with standard
	    // cards. The unused grid is hidden.
	    if (gameMode.equals("mge"))  
	    	{isMgeMode=true;cardAdapter = new CardAdapter(this, shownCards, usesPhonetics, largeLayout,wideCardSize,isMgeMode);gridViewSmall.setAdapter(cardAdapter);gridViewSmall.setOnItemClickListener(this); gridView.setVisibility(View.INVISIBLE);}
	    else         {cardAdapter = new CardAdapter(this, shownCards, usesPhonetics, largeLayout,    cardSize,isMgeMode);gridView.setAdapter(cardAdapter);gridView.setOnItemClickListener(this); gridViewSmall.setVisibility(View.INVISIBLE);}
	    
	    goBackButton.setOnClickListener(this);
	    soundButton .setOnClickListener(this);
	    romanButton .setOnClickListener(this);
		
		// Shows the starting score of 0 and the chances set by setupBoard.
		updateScoreText();
		
		// Show instructions for the first two sets
		if (setIndex < 2)
		{
			View dialogView = getLayoutInflater().inflate(R.layout.d_inst_text, null);
			RelativeLayout rLayout = (RelativeLayout) dialogView.findViewById(R.id.rLayout);
			ImageView iInst  = (ImageView) dialogView.findViewById(R.id.iInst);
			TextView tInst   = (TextView) dialogView.findViewById(R.id.tInst);
		    ImageView iDismiss  = (ImageView) dialogView.findViewById(R.id.iDismiss);
		    // Falls back to the default instruction image when the app language has no variant of
		    // its own.
		    String drawableId = "a_inst_mtq";
		    if (appLanguage.equals("chs")){drawableId = "a_inst_mtq_chs";}
		    if (appLanguage.equals("de")) {drawableId = "a_inst_mtq_de";}
		    if (appLanguage.equals("es")) {drawableId = "a_inst_mtq_es";}
		    if (appLanguage.equals("fr")) {drawableId = "a_inst_mtq_fr";}
		    if (appLanguage.equals("ja")) {drawableId = "a_inst_mtq_ja";}
		    if (appLanguage.equals("ko")) {drawableId = "a_inst_mtq_ko";}
			iInst.setBackgroundResource(getResources().getIdentifier(drawableId, "drawable", getPackageName()));
			// The instruction text string is found by the name "inst_memorygame_" plus the chosen
			// language, so a string must exist for each language.
			tInst.setText(this.getString(this.getResources().getIdentifier("inst_memorygame_"+setLanguage, "string", getPackageName())));
			instructionDialog = new AlertDialog.Builder(this).create();
			// Not cancelable, so only the dismiss icon closes it.
			instructionDialog.setCancelable(false);
		    instructionDialog.setView(dialogView);
		    instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	     	instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
	     	instructionDialog.show(); 
	     	iDismiss.setOnClickListener(new InstructionDismissListener(this));
		}
	}
	
	/**
	 * Reveals the tapped face, then on the second tap compares the pair numbers of the two faces
	 * and reacts to a match or a mismatch.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{		
		// A slot whose shown "bkd" is "0" was blanked by clearPickedCards with removed set, and it
		// ignores taps.
		if (!shownCards.get(position).get("bkd").equals("0"))
		{
			// Tapping the card already turned over does nothing, so one card cannot match itself.
			if ((tapCount==1) && (position==firstIndex)) return;
			// While two cards are up (tapCount 2 or more) taps do nothing; setupBoard sets
			// tapCount back to 0.
			if (tapCount<2)      
			{
				HashMap<String, String> card = cards.get(position);
				// Stores the very map from cards, so later edits to a cards entry (such as the
				// "ro" flag in onClick) also reach the face-up slot.
				shownCards.set(position, card);
				cardAdapter.notifyDataSetChanged();
				// Captured before the increment at the end of this block: 0 means this is the
				// first tap of the pair.
				int currentTapCount = tapCount;
				int cardPos = Integer.parseInt(card.get("pos"));
				if (currentTapCount==0){firstPos=cardPos;firstIndex=position;} // If first tap
				else
				{
					secondPos=cardPos;secondIndex = position; // If second tap
					// Both cards of a pair share the "pos" set in setupBoard. For example, a
					// picture with pos "3" and then a word card with pos "3" is a match, while "3"
					// then "5" is a mismatch.
					if (firstPos==cardPos) // If positions of first and second tap match
						{
						score += 1;matchCount+=1;
						String bkdCode;String word;
						// In a word pair only the word card has the back "b_card2", so the other
						// card gives the picture. Gem pairs have no "b_card2" card and fall to the
						// else branch, which takes the first gem image and an empty word.
						if   (cards.get(firstIndex).get("bkd").equals("b_card2"))
							{
								bkdCode = cards.get(secondIndex).get("bkd");
								// Phonetic text is shown unless romanization is switched on;
								// without phonetics "lan" is always used.
								if (usesPhonetics && !(romanEnabled)) {word = cards.get(firstIndex).get("ph");} 
								else                                  {word = cards.get(firstIndex).get("lan");}	
							}
						else 
							{
								bkdCode = cards.get( firstIndex).get("bkd");
								if (usesPhonetics && !(romanEnabled)) {word = cards.get(secondIndex).get("ph");} 
								else                                  {word = cards.get(secondIndex).get("lan");}
							}
						
						View dialogView = getLayoutInflater().inflate(R.layout.d_mquiz, null);
					    ImageView iBunny    = (ImageView) dialogView.findViewById(R.id.iBunny);	
					    ImageView iPic  = (ImageView) dialogView.findViewById(R.id.iPic);	
					    TextView tWord  = (TextView) dialogView.findViewById(R.id.tWord);
					    ImageView iButton  = (ImageView) dialogView.findViewById(R.id.iButton);
					    // The picture and the OK button share the dialog icon size: a fifth of the
					    // width on large layouts, otherwise a quarter.
					    resizeView(iPic,  dialogIconSize,dialogIconSize);
					    resizeView(iButton,  dialogIconSize,dialogIconSize);						    
					    tWord.setTextSize  (TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 42: 36);
					    iBunny.setImageResource(R.drawable.i_bunnysml);
					    iPic.setBackgroundResource(getResources().getIdentifier(bkdCode, "drawable", getPackageName()));
					    tWord.setText(word);
					    quizDialog = new AlertDialog.Builder(this).create();
					    quizDialog.setCancelable(false);
					    quizDialog.setView(dialogView);
					    quizDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				     	quizDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
				     	// The dialog is built but not shown here; MatchDialogRunnable is posted to
				     	// run after 1000 ms.
				     	new Handler().postDelayed(new MatchDialogRunnable(this), 1000);
				     	iButton.setOnClickListener(new MatchOkListener(this));
				     	updateScoreText();
					}
					else                   // If the positions of first and second tap don't match
						{
							// The text shows "-1" instead of the remaining count until
							// updateScoreText runs again, and the icon switches to the shadow
							// version.
							chances -= 1; 
							chancesIcon.setImageResource(R.drawable.bcard5_sml); // Shadow only icon for chances
							chancesText.setText("-1");
							
							// The wrong pair stays visible while MismatchRunnable waits 2000 ms.
							new Handler().postDelayed(new MismatchRunnable(this), 2000);
						}
				}
				// After the second tap this makes tapCount 2, which blocks further taps through
				// the guard above.
				tapCount += 1;
			}
		}
	}
	
	@Override
	public void onClick(View view) 
	{
		int id = view.getId();
		if (id==R.id.iGoBack){onBackPressed();}
	    else if (id==R.id.iSound){soundOff = AppUtils.toggle(soundOff);
	    		toastMessage = this.getString(this.getResources().getIdentifier(AppUtils.soundToastKey(soundOff, setLanguage), "string", getPackageName()));
	    		// Reopens the same "prefs_string" file used in onCreate before saving the new
	    		// setting.
	    		prefs = this.getSharedPreferences("prefs_string", 0);
	    		AppHelper.putBoolean(prefs, soundPrefKey, soundOff);
		    	soundButton.setBackgroundResource(getResources().getIdentifier(AppUtils.toggleBackground(soundOff),"drawable", getPackageName()));
	    		showToast();}
	    else if (id==R.id.iRoman){
	    	romanEnabled = AppUtils.toggle(romanEnabled);
	    	toastMessage = this.getString(this.getResources().getIdentifier(AppUtils.romanToastKey(romanEnabled, setLanguage), "string", getPackageName()));
    		prefs = this.getSharedPreferences("prefs_string", 0);
		    AppHelper.putBoolean(prefs, romanPrefKey, romanEnabled);
	 	    romanButton.setBackgroundResource(getResources().getIdentifier(AppUtils.toggleBackground(romanEnabled), "drawable", getPackageName()));
    		showToast();
	    	// Cards store the flag as the text "true" or "false", the same form setupBoard uses.
	    	romanFlag = romanEnabled ? "true" : "false";
	    	// Visits all pairCount*2 face maps; only word cards have a non-empty "ro", so picture
	    	// and gem cards keep "".
	    	for (int i = 0; i < pairCount*2; i++)
	    	{
	    		HashMap<String, String> map = cards.get(i);
	    		if (!map.get("ro").equals("")) {map.put("ro", romanFlag);}
	    	}
	    	// Redraws the grid so face-up word cards, which share these maps, show the new text
	    	// form at once.
	    	cardAdapter.notifyDataSetChanged();
	    }
	}
	 
	@Override
	public void onBackPressed()
	{
		// During a round, leaving needs confirmation through a yes/no dialog.
		if (!roundFinished)
		{
			View dialogView = getLayoutInflater().inflate(R.layout.d_goback, null);
			ImageView iYes = (ImageView) dialogView.findViewById(R.id.byes);
			ImageView iNo  = (ImageView) dialogView.findViewById(R.id.bno);
			resizeView(iYes ,dialogIconSize,dialogIconSize);
			resizeView(iNo  ,dialogIconSize,dialogIconSize);	  
			goBackDialog = new AlertDialog.Builder(this).create();
			// Cancelable, so back or a touch outside closes it like "no".
			goBackDialog.setCancelable(true);
			goBackDialog.setView(dialogView);
			goBackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			goBackDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			goBackDialog.show();
			iYes.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						goBackDialog.dismiss();
						// Calls the Activity's default back handling directly; calling this
						// override again would only reopen the dialog.
						MemoryGame.super.onBackPressed();
						overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);						
					}});
			
			iNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBackDialog.dismiss();					
				}});
		}
		else if (roundFinished)  
		{
			super.onBackPressed();
			overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	/**
	 * Static and working on the passed activity; it sets percentScore, bonusPoints and
	 * roundFinished, saves scores and achievements, and ends in an ad or the end dialog.
	 */
	public static void recordScore(MemoryGame parent)
	{
		// "mge" has 6 pairs and other modes 10, so both scale to 0–100. For example, score 4 in
		// "mge" gives 100*4/6 = 66 (integer division), and score 7 otherwise gives 70.
		if (parent.gameMode.equals("mge")) parent.percentScore = 100*parent.score/6;
		else                               parent.percentScore = 10*parent.score;
		parent.bonusPoints = 0;
		// Comma-separated best percentages, one per set and indexed by setIndex; the default is
		// "0".
		String scoresString = parent.prefs.getString(parent.scoresKey, "0");
		// A 0% round is neither saved nor rewarded, and bonusPoints stays 0.
		if (parent.percentScore>0)
	    {
	       	if (scoresString.length()>0)
	       	{
	       	 	String[]scores = scoresString.split(",");
	       		// If the saved list has no entry for this set yet, no bonus is given, but the list
	       		// is still updated below.
	       		if (scores.length>parent.setIndex)
	       		{
		       	 	String scoreString = scores[parent.setIndex];
		       	 	int   currentScore = 0; 
					// A non-numeric entry counts as a previous score of 0.
					try   {currentScore = Integer.parseInt(scoreString);} 
					catch (NumberFormatException e) {}					
					int diff = (parent.percentScore-currentScore);
					// For example, a saved 50 and a new 70 give diff 20 and 200 bonus points;
					// equal or lower scores give none.
					if (diff > 0) parent.bonusPoints = diff * 10; // Reward each extra percent accuracy achieved 
	       		}
	       	}
	       	scoresString = AppUtils.updateScores(scoresString, parent.percentScore, parent.setIndex);
	        SharedPreferences.Editor editor = parent.prefs.edit();
	        editor.putString(parent.scoresKey, scoresString);
	        // commit writes synchronously, so the new list is saved before the totals below are
	        // read.
	        editor.commit();
	    }
	    String scoreKey5 = parent.getString(R.string.sp_fivescores);
	    // Five recent percentages, oldest first.
	    String fiveScoresString = parent.prefs.getString(scoreKey5, "0,0,0,0,0");
	    int[] scoresArray = new int[] {0,0,0,0,0};
	    // Precondition: the saved string must have at least five comma-separated entries, because
	    // entries 1 to 4 are read directly.
	    String[] scoresStringArray = fiveScoresString.split(",");
	    // If any of entries 1 to 4 is non-zero, the history shifts left by one and drops the
	    // oldest: "10,20,30,40,70" becomes "20,30,40,70,x". Otherwise it is seeded with 10, 20, 30
	    // and 40 before the new score is added.
	    if ((parent.parseIntOrZero(scoresStringArray[1]))!=0 ||
	    	(parent.parseIntOrZero(scoresStringArray[2]))!=0 ||
	    	(parent.parseIntOrZero(scoresStringArray[3]))!=0 ||
	 	    (parent.parseIntOrZero(scoresStringArray[4]))!=0)
	    {
	        for (int i=0;i<4;i++){
	        	int s = 0;try{s = Integer.parseInt(scoresStringArray[i+1]);} 
	        	catch (NumberFormatException e) {}scoresArray[i] = s;}
	    }
	    else {scoresArray[0]=10;scoresArray[1]=20;scoresArray[2]=30;scoresArray[3]=40;}
	    scoresArray[4] = parent.percentScore;
	    fiveScoresString = scoresArray[0]+","+scoresArray[1]+","+scoresArray[2]+","+scoresArray[3]+","+scoresArray[4];
	    AppHelper.putString(parent.prefs, scoreKey5, fiveScoresString);
	    // From here on, back leaves without the confirmation dialog.
	    parent.roundFinished = true;
	    
	    // Check for new achievements
	    int totalScoreMg  = parent.sumScores(parent.prefs.getString("scores_mg", "0"));
	    int totalScoreMge = parent.sumScores(parent.prefs.getString("scores_mge", "0"));
	    // Points are ten times the sum of every saved percentage in both modes. For example,
	    // "70,80" and "50" give 10*(150+50) = 2000.
	    int currentPoints = 10 * (totalScoreMg + totalScoreMge);
	    parent.achievement = new Achievement(currentPoints, currentPoints, parent.bonusPoints,
	    	parent.getResources().getStringArray(R.array.achievement_mg),
	    	parent.getResources().getStringArray(R.array.achievement_images_mg),
	    	parent.getResources().getIntArray(R.array.achievement_pt_req_mg),
	    	false,0);
	    
		if (AppUtils.shouldShowInterstitial(parent.setIndex, parent.adLoaded, parent.fullAccess, parent.getString(R.string.dev_mode))) {
	      	// adLoaded is set before showing, so the next shouldShowInterstitial check in this
	      	// round receives true.
	      	parent.adLoaded = true;
	    	InterstitialAd ad = parent.interstitialAd;
		    // If the ad has not finished loading, or was never created, the end dialog is shown
		    // instead.
		    if(ad!=null && ad.isLoaded()) ad.show();
		    else parent.showEndDialog();
		}
	    else parent.showEndDialog();
	}

	/**
	 * Resets the two slots from the last pair of taps (firstIndex and secondIndex). It writes new
	 * maps instead of editing the current ones, because those may be the very maps held in cards
	 * or cardBacks.
	 */
	public static void clearPickedCards(MemoryGame parent, boolean removed)
	{
		HashMap<String, String> card1 = new HashMap<String, String>();
		HashMap<String, String> card2 = new HashMap<String, String>();
		card1.put("pos", "0");
		card1.put("lan", "");
		card1.put("ph", "");
		card1.put("ro", "");
		card2.put("pos", "0");
		card2.put("lan", "");
		card2.put("ph", "");
		card2.put("ro", "");
		// Removed cards leave an empty slot, others are turned face down again
		if (removed) {card1.put("bkd", "0");card2.put("bkd", "0");}
		else
		{
			// cardBacks is never shuffled, so each slot gets back the same back design it showed
			// before it was turned.
			card1.put("bkd", parent.cardBacks.get(parent.firstIndex).get("bkd"));
			card2.put("bkd", parent.cardBacks.get(parent.secondIndex).get("bkd"));
		}
		parent.shownCards.set( parent.firstIndex, card1);
		parent.shownCards.set(parent.secondIndex, card2);
	}

	/**
	 * Returns 0 for any text Integer.parseInt rejects, including null and "". For example, "12"
	 * gives 12 and "x" gives 0.
	 */
	public final int parseIntOrZero(String string)
	{
		int value = 0;
		try   {value = Integer.parseInt(string);} 
		catch (NumberFormatException e) { }
		return value;
	}
	
	/**
	 * The arguments are height first, then width. Precondition: the view already has layout params
	 * from its parent layout.
	 */
	public final void resizeView(ImageView iView,int height, int width)
	{
		// Requesting layout first is fine, because the pass runs later and uses the params set
		// below.
		iView.requestLayout();
		iView.getLayoutParams().height = height;
		iView.getLayoutParams().width  = width;
	}
	
	/**
	 * Sets the size of a TextView the same way resizeView does for images.
	 */
	public static void resizeTextView(MemoryGame parent, TextView tView, int height, int width)
	{
		tView.requestLayout();
		tView.getLayoutParams().height = height;
		tView.getLayoutParams().width  = width;
	}
	
	public final void updateScoreText(){
		// The leading space pads the score; chances replaces any "-1" left by a mismatch.
		scoreText.setText(" " + String.valueOf(score));		
		chancesText.setText(String.valueOf(chances));	
	}
	
	/**
	 * Builds a new board for the current gameMode: pairCount pairs of faces, random backs, and all
	 * slots face down. onCreate and replay both call it.
	 */
	public final void setupBoard()
	{
		// Add cards list items
		if (cards!=null){cards.clear();cardBacks.clear();shownCards.clear();}
		else {cards = new ArrayList<HashMap<String, String>>();cardBacks = new ArrayList<HashMap<String, String>>();shownCards = new ArrayList<HashMap<String, String>>();}
		// The default board is 10 pairs with 12 chances; "mge" is 6 pairs with 8 chances.
		chances=12;
		if(gameMode.equals("mge")) {pairCount = 6;chances=8;}
		romanFlag = romanEnabled ? "true" : "false";
		// Each pair is a picture card and a matching word card; the last two pairs are gems
		for(int i=0; i<pairCount; i++)
		{
			// The picture card of pair i; its "bkd" is the picture drawable name.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pos", String.valueOf(i));
			map.put("lan", "");
			map.put("ph", "");
			map.put("ro", "");
			// Precondition: quizWords must hold at least pairCount-2 entries (8, or 4 in "mge"),
			// each with a "pc" key.
			if ( i < (pairCount - 2)) {
				map.put("bkd", quizWords.get(i).get("pc"));
			}
			else if(i == (pairCount - 2)) 
			{
				// The last two pairs are gems, and both cards of a gem pair show the same gem
				// image.
				map.put("bkd", "a_gem_turq");
			}
			else if(i == (pairCount - 1)) 
			{
				map.put("bkd", "a_gem_pink");
			}
			cards.add(map);
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("pos", String.valueOf(i));
			if (i < (pairCount - 2))
			{
				// "b_card2" marks the word card; onItemClick uses it to tell the word from the
				// picture.
				map2.put("bkd", "b_card2");
				// Precondition: each quiz word needs a key named by appLanguage.
				map2.put("lan", quizWords.get(i).get(appLanguage));
				if (usesPhonetics) map2.put("ph", quizWords.get(i).get("ph"));
				else               map2.put("ph", "");
				map2.put("ro", romanFlag);
			}
			else if(i == (pairCount - 2)) 
			{
				map2.put("lan", "");
				map2.put("ph", "");
				map2.put("bkd", "a_gem_turq");
				map2.put("ro", "");
			}
			else if(i == (pairCount - 1)) 
			{
				map2.put("lan", "");
				map2.put("ph", "");
				map2.put("bkd", "a_gem_pink");
				map2.put("ro", "");
			}
			cards.add(map2);
		}
		// Set up the card backs and the hidden board.
		Random rng = new Random();
		for(int i=0; i<pairCount; i++)
		{
			// Each back picks one of two designs on its own, so the backs carry no hint about
			// pairs.
			int r1 = rng.nextInt(2);
			int r2 = rng.nextInt(2);
			// Create two card backs
			String backString1 = (r1==0) ? "b_card3" : "b_card";
			String backString2 = (r2==0) ? "b_card3" : "b_card";
			HashMap<String, String> hm1 = new HashMap<String, String>();
			hm1.put("pos", "0");
			hm1.put("bkd", backString1);
			hm1.put("lan", "");
			hm1.put("ph", "");
			hm1.put("ro", "");
			HashMap<String, String> hm2 = new HashMap<String, String>();
			hm2.put("pos", "0");
			hm2.put("bkd", backString2);
			hm2.put("lan", "");
			hm2.put("ph", "");
			hm2.put("ro", "");
			// The same map objects go into cardBacks and shownCards, so every slot starts face
			// down.
			cardBacks.add(hm1);cardBacks.add(hm2);
			shownCards.add(hm1);shownCards.add(hm2);
		  }
		// Shuffles the cards
		Collections.shuffle(cards);
		// Chances were already reset above; together these return the round to its starting state.
		tapCount=0;matchCount=0;score = 0;
	}
	
	/**
	 * Shows toastMessage in a small custom dialog and closes it after one second.
	 */
	public final void showToast()
	{
		View dialogView = getLayoutInflater().inflate(R.layout.d_toast, null);
	    TextView tText  = (TextView) dialogView.findViewById(R.id.toast_text);
	    tText.setText(toastMessage);
	    toastDialog = new AlertDialog.Builder(this).create();
	    // Not cancelable, so the timer is what closes it.
	    toastDialog.setCancelable(false);
	    toastDialog.setView(dialogView);
	    toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    Handler handler = AppHelper.showWithHandler(toastDialog);
	    handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            // Dismiss the toast if it is still showing
	            if (toastDialog != null && toastDialog.isShowing()) {
		            toastDialog.dismiss();
	            }
	        }
	      }, 1000);
	}
	
	/**
	 * Builds a new SoundPool on every resume, because onPause releases the previous one.
	 */
	@Override
	public void onResume()
	{
	    super.onResume();
	    // Below API 21 the older SoundPool constructor is used, with at most 2 streams at once;
	    // newer systems get the pool from AudioAttributes.
	    if (Build.VERSION.SDK_INT < 21) 
	    {
	    	soundPool = new SoundPool(2,AudioManager.STREAM_MUSIC,0);
	    	// The load listener is set before loadSounds, so no load completion is missed.
	    	soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
	    	loadSounds();
	    }
	    else
	    {
	    	AudioAttributes audioAttr = AppHelper.buildAudioAttributes(1, 1);
	        soundPool = AppHelper.buildSoundPool(audioAttr, 2);
	        soundPool.setOnLoadCompleteListener(new PoolLoadListener(this));
	        loadSounds();
	  	}
    }
	
	/**
	 * Adds up comma-separated percentages, with entries that cannot be read counting as 0. For
	 * example, "70,80,x" gives 150, "90" gives 90, and "" gives 0.
	 */
	public final int sumScores(String scoresString) 
	{
		int totalScore = 0;
		if (scoresString.contains(",")) 
		{
		    String[] scoresList = scoresString.split(",");
		    for (int i=0; i < scoresList.length; i++) 
	    	{
	    		int scorePercent = 0; 
	    		try   {scorePercent = Integer.parseInt(scoresList[i]);} 
	    		catch (NumberFormatException e) { }
	    		totalScore += scorePercent;		
	    	}
		}		
		else 
		{
		    int scorePercent = 0; 
		    try   {scorePercent = Integer.parseInt(scoresString);} 
		    catch (NumberFormatException e) { }
		    totalScore += scorePercent;		
		}
		return totalScore;
	}
	
	/**
	 * Waits 600 ms, plays the win or defeat sound, then fills and shows the end dialog with the
	 * achievement, level, points, percentage and navigation buttons.
	 */
	public final void showEndDialog()
	{
		new Handler().postDelayed(new Runnable() {
  		      @Override
  		      public void run() {
  		    	  // Sound plays only when not muted; a sound id of 0 is skipped.
  		    	  if (!soundOff && soundPool != null) 
		    	  {
			    	  // Below 50% plays the defeat sound; 50% or more plays the win sound, the
			    	  // same threshold that unlocks the next-set button.
			    	  if (percentScore<50){if (defeatSoundId!=0) {soundPool.play(defeatSoundId, 1, 1, 0, 0, 1);}}
			    	  else                {if (winSoundId   !=0) {soundPool.play(winSoundId   , 1, 1, 0, 0, 1);}}
		    	  }

  		    	  View dialogView        = getLayoutInflater().inflate(R.layout.d_mquiz_a, null);
  		    	  TextView tAchievementText   = (TextView)  dialogView.findViewById(R.id.tAchievementText);
  		    	  ImageView iAchievement = (ImageView) dialogView.findViewById(R.id.iAchievement);
  		    	  TextView  tAchievementLabel = (TextView)  dialogView.findViewById(R.id.tAchievementLabel);
  		    	  TextView tLevel        = (TextView)  dialogView.findViewById(R.id.tLevel);
  		    	  ImageView iLevelIcon   = (ImageView) dialogView.findViewById(R.id.iLevelIcon);
  		    	  ImageView iLevelInc    = (ImageView) dialogView.findViewById(R.id.iLevelInc);
  		    	  TextView tPoints       = (TextView)  dialogView.findViewById(R.id.tPoints);
  		    	  ImageView iPointsIcon  = (ImageView) dialogView.findViewById(R.id.iPointsIcon);
  		    	  TextView  tPointsInc   = (TextView)  dialogView.findViewById(R.id.tPointsInc);
  		    	  TextView tScore        = (TextView)  dialogView.findViewById(R.id.tScore);
  		    	  ImageView iScoreIcon   = (ImageView) dialogView.findViewById(R.id.iScoreIcon);
  		    	  ImageView iScorePrize  = (ImageView) dialogView.findViewById(R.id.iScorePrize);
  		    	  ImageView iMenu        = (ImageView) dialogView.findViewById(R.id.bMenu);
  		    	  ImageView iReplay      = (ImageView) dialogView.findViewById(R.id.bReplay);
  		    	  Button bNextSet        = (Button)  dialogView.findViewById(R.id.bNextSet);
  		    	  
  		    	  iReplay.setImageResource(R.drawable.mi_replay);
  		    	  
  	    		  // Every view is sized from the screen measures taken in onCreate, so the dialog
  	    		  // scales with the device.
  	    		  resizeView(iAchievement, achievementIconSize, achievementIconSize);
  	    		  tAchievementLabel.requestLayout();
  	    		  tAchievementLabel.getLayoutParams().height = smallTextSize;
  	    		  resizeTextView(MemoryGame.this, tLevel, smallTextSize,columnWidth);
  	    		  resizeView(iLevelIcon, smallTextSize, smallTextSize);
  		    	  resizeView(iLevelInc,  smallTextSize, smallTextSize);
  		    	  resizeTextView(MemoryGame.this, tPoints, smallTextSize,columnWidth);
  		    	  resizeView(iPointsIcon, smallTextSize, smallTextSize);
  		    	  tPointsInc.requestLayout();
  		    	  tPointsInc.getLayoutParams().height = smallTextSize;
  		    	  resizeTextView(MemoryGame.this, tScore, smallTextSize,columnWidth);
  		    	  resizeView(iScoreIcon, smallTextSize, smallTextSize);
  		    	  resizeView(iScorePrize, smallTextSize, smallTextSize);
  		    	  resizeView(iMenu, buttonSize, buttonSize);
  		    	  resizeView(iReplay, buttonSize, buttonSize);
  		    	  bNextSet.requestLayout();
  		    	  bNextSet.getLayoutParams().height = buttonSize;
  		    	  
  		    	  // Show the congratulations text when a new achievement is reached
  		    	  if (achievement.newAchievement)
  		    	  {
  		    		 // Both strings are found by name with the chosen language as suffix, so each
  		    		 // language needs both resources.
  		    		 String congratulations = getString(getResources().getIdentifier("congratulations_" + setLanguage, "string", getPackageName()));
  		    		 String headingLine = getString(getResources().getIdentifier("new_achievement_" + setLanguage, "string", getPackageName()));
  		    		 tAchievementText.setText(congratulations + "\n" + headingLine);
  		    	  }
  		    	  else 
  		    	  {
  		    		tAchievementText.requestLayout();
  		 		    // Without a new achievement the heading text is collapsed to 16 pixels high.
  		 		    tAchievementText.getLayoutParams().height = 16;
  		    	  }
  		    	  iAchievement.setImageResource(getResources().getIdentifier(achievement.image, "drawable", getPackageName()));
  		    	  tAchievementLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		    	  tAchievementLabel.setText(achievement.name);
  		    	  tLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
  		    	  tLevel.setText(String.valueOf(achievement.level));
  		    	  // Shows an icon next to the level if a new level is achieved
  		    	  if (achievement.levelIncreased) iLevelInc.setBackgroundResource(getResources().getIdentifier("a_increase", "drawable", getPackageName()));
  		    	  tPoints.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
  		    	  tPoints.setText(String.valueOf(achievement.points ));
  		    	  tPointsInc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
  		    	  // Shows the record bonus from recordScore, for example "+200".
  		    	  if (bonusPoints > 0) tPointsInc.setText("+" + bonusPoints); // Shows the points gained when a record is set
  		    	  tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
  		    	  tScore.setText(String.valueOf(percentScore) + "%");
  		    	  // The prize image is chosen by AppUtils from the percentage.
  		    	  String prizeId = AppUtils.prizeDrawable(percentScore);
  		    	  iScorePrize.setBackgroundResource(getResources().getIdentifier(prizeId, "drawable", getPackageName()));
  		    	  bNextSet.setText(nextSetLabel);
  		    	  
  		    	  // Click menu button
  		    	  iMenu.setOnClickListener(new View.OnClickListener() 
  		    	  {
  		    	    	@Override
  		    	    	public void onClick(View v){endDialog.dismiss();onBackPressed();}
  		    	  });
  		    	  // Click replay button
  		    	  iReplay.setOnClickListener(new View.OnClickListener() 
  		    	  {
  		    	    	@Override
  		    	    	public void onClick(View v){
  		    	    	// Rebuilds the board in place, refreshes the counters and redraws the
  		    	    	// grid. Clearing adLoaded means the next recordScore passes false to
  		    	    	// shouldShowInterstitial again.
  		    	    	endDialog.dismiss();setupBoard();updateScoreText();cardAdapter.notifyDataSetChanged();
  		    	    	roundFinished = false;adLoaded = false;}
  		    	  });
  		    	  
  		    	  // If the user has scored 50% or higher, he or she can try the next set
  		    	  if (percentScore>49)
  		    	  {
  		    		// If the user clicks the next set button, they advance to the QuizIntro for the next game
	  		    	bNextSet.setOnClickListener(new View.OnClickListener() 
	  		    	{
	  		    	    @Override
	  		    	    public void onClick(View v)
	  		    	    {
	  		    	       	// Without full access, sets from 13 on are locked (from 25 on for English and Korean)
	  		    	    	if ((!fullAccess) && (nextSetIndex>=12) && (nextSetIndex>=24 || (!appLanguage.equals("en") && !appLanguage.equals("ko"))))
	  		    	    	{
  	  		    	    		endDialog.dismiss();
  	  		    	    		// Saves a flag in preferences and leaves instead of opening the
  	  		    	    		// locked set.
  	  		    	    		AppHelper.putBoolean(prefs,"IAP_POPUP_ON",true);
  	  		    	    		onBackPressed();
  	  		    	    	}
	  		    	    	else
		  		    	    {
	  		    	    		endDialog.dismiss();
		  		    	    	Intent quizIntro = new android.content.Intent(MemoryGame.this, QuizIntro.class);
		  		    	    	// QuizIntro receives the next set index under the same extra key
		  		    	    	// this activity reads.
		  		    	    	quizIntro.putExtra(intentSetKey, nextSetIndex);
		  		    	    	startActivity(quizIntro);
		  		    	    	overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		  		    	    	// finish removes this game from the back stack, so back from
		  		    	    	// QuizIntro does not return to the finished round.
		  		    	    	finish();
		  		    	    }
	  		    	    }
	  		    	});
  		    	  }
  		    	  else 
  		    	  { // Below 50% the next set button is hidden
  		    		 // GONE also frees the button's space in the dialog layout.
  		    		 bNextSet.setVisibility(View.GONE);
  		    	  }   
  		    	  endDialog = new AlertDialog.Builder(MemoryGame.this).create();
  		    	  // Not cancelable, so only the menu, replay or next-set button closes it.
  		    	  endDialog.setCancelable(false);
  		    	  endDialog.setView(dialogView);
  		    	  endDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
  	     		  endDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
  	     		  endDialog.show();
  		      }
  		}, 600);
	}

	/**
	 * Precondition: soundPool must already exist, as onResume creates it just before calling this.
	 * The saved ids are used by showEndDialog.
	 */
	public final void loadSounds()
	{			
		int priority = 1;
		correctSoundId   = soundPool.load(MemoryGame.this, R.raw.a_correct, priority);
		soundPool.load(MemoryGame.this, R.raw.a_wrong, priority);
		winSoundId    = soundPool.load(MemoryGame.this, R.raw.a_win, priority);
		defeatSoundId = soundPool.load(MemoryGame.this, R.raw.a_defeat, priority);
	}
	
	@Override
	public void onPause() 
	{
		if(soundPool!= null) 
		{
		    // Releasing frees the pool's audio resources while the activity is not visible;
		    // onResume builds a new one.
		    soundPool.release();
		}
    	super.onPause();
	}
	
	@Override
	public void onDestroy() 
	{
		// Showing dialogs are closed so their windows do not stay attached to a destroyed
		// activity, which Android reports as a leaked window.
		if (quizDialog != null && quizDialog.isShowing()) {quizDialog.dismiss();}
		if (endDialog  !=  null && endDialog.isShowing())     {endDialog.dismiss();}
		if (instructionDialog != null && instructionDialog.isShowing()) {instructionDialog.dismiss();}
		if (toastDialog  != null && toastDialog.isShowing()) {toastDialog.dismiss();}
		if (goBackDialog  != null && goBackDialog.isShowing()) {goBackDialog.dismiss();}
		super.onDestroy();
	}
}
