/*
 * Runs a card-matching memory game as an Android activity. onCreate reads preferences and intent
 * extras, loads and shuffles a word set, builds a shuffled deck of picture and word cards plus a
 * face-down grid, sizes widgets from the screen, and binds a MatchCardAdapter to one of two grid
 * views. Taps go through onItemClick, which reveals deck cards and, on the second tap, either
 * prepares a result dialog or calls resolveTurn directly. resolveTurn updates score and chances
 * and calls finishGame once all pairs are matched or chances run out; finishGame stores scores,
 * builds an Achievement and reuses onBackPressed to leave. Delayed steps and dialog buttons are
 * handed to MemoryGameEndTask and MemoryGameClickListener2 by numeric code, and the sound pool
 * exists only between onResume and onPause.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.quiz.Achievement;
import app.quiz.ActivityBinder;
import app.quiz.AlphabetRepository;
import app.quiz.MemoryGameClickListener2;
import app.quiz.MemoryGameEndTask;
import app.quiz.MatchCardAdapter;
import app.quiz.SoundLoadCallback;
import app.quiz.ViewUtils;

import com.google.android.gms.ads.AdRequest;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Serves as both the grid tap listener and the toolbar button listener. Three lists drive the
 * grid: deck holds the shuffled real cards, board holds the face-down backs, and gridCards is what
 * the adapter displays. A grid slot shows a back until onItemClick copies the deck entry at the
 * same index into it, and a slot whose bkd is "0" belongs to a pair already matched.
 */
public class MemoryGame extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{

	// widgets
	public RelativeLayout rootLayout;
	public ImageView goBackButton, soundsButton, answersButton, romanButton, scoreIcon, chancesIcon;
	public TextView scoreText, chancesText, topLabel;
	public LinearLayout scoreLayout, chancesLayout;
	public AlertDialog backMenuDialog, matchDialog, spareDialog, instructionDialog, toastDialog, extraDialog;
	
	// game data
	public ArrayList board, gridCards, deck, gameList;
	/**
	 * flipCount counts cards revealed in the current turn (0, 1 or 2). firstPos is the pair id
	 * ("pos") of the first card, while firstIndex and secondIndex are grid positions. pairCount
	 * starts at 10 and buildBoard lowers it to 6 in "mge" mode, so the deck holds pairCount * 2
	 * entries.
	 */
	public int matchCount, score, flipCount, firstPos, chances, pairCount = 10, bonusScore, setIndex, earnedScore, correctSoundId, winSoundId, defeatSoundId, extraValue;
	public int firstIndex, secondIndex;
	
	// layout dimensions
	public int iconSize, cardSize, smallCardSize, smallIconSize, scoreBarHeight, largeCardSize, mediumCardSize, headerHeight, marginHeight, buttonSize;
	/**
	 * Delay in milliseconds before the follow-up task after a miss; onCreate and the answers
	 * toggle replace this 2000 default with 1500 when showAnswers is on, else 1000.
	 */
	public long flipDelay = 2000;
	public String gameMode, languageKey, englishLanguageKey, callerName, appRatedKey, appLanguage, baseLanguageKey, setNoKey, qtKey; 
	public String scoresKey, imageKey, romLanguageKey, romanFlag, gemCard, cupCard, setName;
	/**
	 * finished picks the branch onBackPressed takes; finishGame sets it just before calling
	 * onBackPressed.
	 */
	public boolean matched, finished, largeLayout, usesPhonetics, mgeMode, appRated, extraFlag;
	public boolean showAnswers, soundsOff, romanOff, darkMode, premium, devUnlocked;
	public Achievement achievement;
	public MatchCardAdapter adapter;
	public SharedPreferences prefs;
	public InterstitialAd interstitialAd;
	public SoundPool soundPool;
	
	@Override
	public final void onBackPressed(){
		// While a game is running, back opens a confirm dialog instead of leaving; its bMenu and
		// bDismissB buttons hand off to MemoryGameClickListener2 with codes 0 and 1.
		if(!finished){
			LayoutInflater inflater = getLayoutInflater();
			View dialoglayout = inflater.inflate(R.layout.d_back_menu, null);
			RelativeLayout rLayout = (RelativeLayout)dialoglayout.findViewById(R.id.rLayoutB);
			ImageView bMenu = (ImageView)dialoglayout.findViewById(R.id.bMenu);
			ImageView bDismissB = (ImageView)dialoglayout.findViewById(R.id.bDismissB);
			if(darkMode){ rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75); }
			MemoryGame.setImageSize(bMenu, cardSize, cardSize);
			MemoryGame.setImageSize(bDismissB, cardSize, cardSize);
			
			backMenuDialog = new AlertDialog.Builder(this).create();
			// Not cancelable, so only the two buttons close it.
			backMenuDialog.setCancelable(false);
			backMenuDialog.setView(dialoglayout);
			// A transparent window background leaves only the inflated layout's own background
			// visible.
			backMenuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			backMenuDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			backMenuDialog.show();			

			bMenu.setOnClickListener(new MemoryGameClickListener2(this, 0));
			bDismissB.setOnClickListener(new MemoryGameClickListener2(this, 1));
		}else{
			// After the game ends, ad eligibility comes from ResourceNames.isEligibleForReview
			// using the set index, the dev_mode string and the devUnlocked and premium flags.
			if(ResourceNames.isEligibleForReview(setIndex, getString(R.string.dev_mode), devUnlocked, premium)){
				if(callerName.equals("MemoryGame")){
					// devUnlocked is set before the ad check, so the recursive call below re-runs
					// the eligibility test with that flag on.
					devUnlocked = true;
					
					if(interstitialAd != null){
						interstitialAd.show(MemoryGame.this);
					}else{
						onBackPressed();
					}
				}else{
					// Every other finished path leaves through MemoryGameEndTask code 3 after 600
					// ms.
					new Handler().postDelayed(new MemoryGameEndTask(this, 3), 600);
				}
			}else{
				new Handler().postDelayed(new MemoryGameEndTask(this, 3), 600);
			}
		}
	}
	
	public void onClick(View v){

		switch(v.getId()){
			case R.id.iGoBack: onBackPressed(); break;
			case R.id.iSounds:
				// Each toggle flips its flag, persists it, swaps the button background for the
				// matching on/off image and shows a toast naming the new state.
				soundsOff = !soundsOff;
				saveToggle(getString(R.string.sounds_off), soundsOff);
				soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
				// The label is found by resource name, "is_gs_" plus the language key, so each
				// language needs that string; getIdentifier returns 0 for a missing name and
				// getString then throws.
				showToast(MemoryGame.this.buildMessage(getString(getResources().getIdentifier("is_gs_" + languageKey, "string", getPackageName())), soundsOff));
				break;
			case R.id.iAnswers:
				showAnswers = !showAnswers;
				saveToggle(getString(R.string.answers_off), showAnswers);
				answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(showAnswers), "drawable", getPackageName()));
				showToast(MemoryGame.this.buildMessage(getString(getResources().getIdentifier("is_sa_" + languageKey, "string", getPackageName())), showAnswers));
				// Keeps flipDelay in step with the new showAnswers value, as onCreate does at
				// startup.
				flipDelay = (showAnswers) ? 1500 : 1000;
				break;
			case R.id.iTextFormat:
				romanOff = !romanOff;
				saveToggle(getString(R.string.roman_off), romanOff);
				romanButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanOff), "drawable", getPackageName()));
				showToast(MemoryGame.this.buildMessage(getString(getResources().getIdentifier("is_rom_" + languageKey, "string", getPackageName())), romanOff));
				
				romanFlag = (romanOff) ? "true" : "false"; 
				// Only word cards carry a non-empty ro value; picture, gem and cup cards keep ""
				// and are skipped. Revealed grid slots hold the same map objects as the deck, so
				// once the adapter is notified, cards already face up change too.
				for(int r = 0; r < (pairCount * 2); r++){
					HashMap place = (HashMap)deck.get(r);
					if(!place.get("ro").equals("")){ place.put("ro", romanFlag); }
				}					
				adapter.notifyDataSetChanged();
				
				break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appLanguage = getString(R.string.app_language);
		baseLanguageKey = getString(R.string.base_language_key);
		englishLanguageKey = getString(R.string.en_language_key);
		imageKey = getString(R.string.image_key);
		romLanguageKey = getString(R.string.rom_language_key);
		usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
		setNoKey = getString(R.string.set_no);
		qtKey = getString(R.string.key_qt);
		appRatedKey = getString(R.string.sp_apprated);
		
		// shared preferences
		prefs = getSharedPreferences("prefs_string", 0);
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// Sounds start off when no preference is stored.
		soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
		languageKey = prefs.getString(getString(R.string.sp_keylang), englishLanguageKey);
		romanOff = prefs.getBoolean(getString(R.string.roman_off), false);
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
		premium = prefs.getBoolean("DALVIVEL", false);
		// callerName defaults to "MemoryGame"; onBackPressed compares against that value and the
		// ad unit id is chosen from it.
		callerName = prefs.getString(getString(R.string.key_ct), "MemoryGame");
		appRated = prefs.getBoolean(appRatedKey, false);
		// The score list key follows the mode, e.g. mode "mge" gives "scores_mge".
		gameMode = prefs.getString(qtKey, "mge"); scoresKey = "scores_" + gameMode;
		showAnswers = prefs.getBoolean(getString(R.string.answers_off), false);
		flipDelay = (showAnswers) ? 1500 : 1000;

		// Without extras, setIndex stays 0 and setName stays null.
		Bundle bundleBoarder = getIntent().getExtras();
		if(bundleBoarder != null){ 
			setIndex = bundleBoarder.getInt(setNoKey, 0);
			String filename = bundleBoarder.getString(getString(R.string.filename));
			setName = bundleBoarder.getString(getString(R.string.setname));
		}
		
		// The set is shuffled before buildBoard runs, so each game draws its pictures from the
		// first pairCount - 2 entries in a fresh order; buildBoard also needs gameMode, read just
		// above.
		gameList = AlphabetRepository.localize(this, AlphabetRepository.loadSet(this, "z_games_v1", setName), languageKey, usesPhonetics); Collections.shuffle(gameList);
		if(ResourceNames.isEligibleForPrompt(setIndex, getString(R.string.dev_mode), premium)){
			AdRequest.Builder builder = new AdRequest.Builder();
			AdRequest request = builder.build();
			// The loaded ad is delivered to ActivityBinder with code 16.
			InterstitialAd.load(this, ResourceNames.getAdUnitId(this, getString(R.string.misc_id), callerName), request, new ActivityBinder(this, 16));
		}
		
		// build game
		this.buildBoard();
		
		// display metrics
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		int dWidth = metrics.widthPixels, dHeight = metrics.heightPixels;
		iconSize = dWidth / 4;
		smallCardSize = dWidth / 8;
		smallIconSize = dWidth / 10;
		// Multiplying before dividing keeps precision. For a 1080 px wide screen: iconSize 270,
		// smallCardSize 135, smallIconSize 108, scoreBarHeight 237, largeCardSize 464,
		// mediumCardSize 324, and cardSize 216 in the large layout, else 270.
		scoreBarHeight = dWidth * 22 / 100;
		largeCardSize = dWidth * 43 / 100;
		mediumCardSize = dWidth * 30 / 100;
		cardSize = (largeLayout) ? dWidth / 5 : iconSize;
		int reservedInt = dHeight * 12 / 100;		
		// For a 1920 px tall screen: headerHeight 384, marginHeight 96, buttonSize 192.
		headerHeight = dHeight / 5;
		marginHeight = dHeight * 5 / 100;
		buttonSize = dHeight / 10;
		
		// set view
		setContentView(R.layout.grid_match);
		
		// plug in widgets
		rootLayout = (RelativeLayout)findViewById(R.id.rLayout);
		goBackButton = (ImageView)findViewById(R.id.iGoBack);
		soundsButton = (ImageView)findViewById(R.id.iSounds);
		answersButton = (ImageView)findViewById(R.id.iAnswers);
		romanButton = (ImageView)findViewById(R.id.iTextFormat);
		scoreLayout = (LinearLayout)findViewById(R.id.lScore);
		chancesLayout = (LinearLayout)findViewById(R.id.lChances);
		// The score and chances rows reuse one layout, so iIcon and tText are looked up inside
		// each row rather than in the activity.
		scoreIcon = (ImageView)scoreLayout.findViewById(R.id.iIcon);
		scoreText = (TextView)scoreLayout.findViewById(R.id.tText);
		chancesIcon = (ImageView)chancesLayout.findViewById(R.id.iIcon);
		chancesText = (TextView)chancesLayout.findViewById(R.id.tText);
		topLabel = (TextView)findViewById(R.id.tTop);
		
		// set colours
		if(darkMode){
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
		}else{
			getWindow().setNavigationBarColor(getResources().getColor(R.color.blue_x));
			getWindow().setStatusBarColor(getResources().getColor(R.color.blue_x));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
		}
		scoreIcon.setImageResource(R.drawable.a_bcard6_sml);
		chancesIcon.setImageResource(R.drawable.a_bcard4_sml);
		
		// set sizes of score bar and labels and buttons
		if(!largeLayout){
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			chancesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		}else{
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			chancesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}
			
		MemoryGame.setImageSize(scoreIcon, smallIconSize, smallIconSize);
		MemoryGame.setImageSize(chancesIcon, smallIconSize, smallIconSize);
		scoreLayout.requestLayout();
		// Both rows get the small card height; editing LayoutParams in place takes effect on the
		// layout pass requested just above.
		scoreLayout.getLayoutParams().height = smallCardSize;
		chancesLayout.requestLayout();
		chancesLayout.getLayoutParams().height = smallCardSize;		
		MemoryGame.setTextViewSize(topLabel, buttonSize, buttonSize);
		soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
		answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(showAnswers), "drawable", getPackageName()));
		if(usesPhonetics){
			// Arabic and Hindi apps reuse the "chs" image; other languages use
			// "mi_changelanguage_" plus the app language. Without phonetics the button is hidden
			// but keeps its space.
			romanButton.setImageResource(getResources().getIdentifier((appLanguage.equals("ar") || appLanguage.equals("hi")) ? "mi_changelanguage_chs" : "mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
			romanButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanOff), "drawable", getPackageName()));
		}else{ romanButton.setVisibility(View.INVISIBLE); }	
				
		// plug in adapter
		GridView gridView1 = (GridView)findViewById(R.id.gridView);
		GridView gridView2 = (GridView)findViewById(R.id.gridViewS);
		// "mge" mode uses the second grid with medium cards and marks mgeMode; any other mode uses
		// the first grid sized by scoreBarHeight, and mgeMode keeps its false default.
		if(gameMode.equals("mge")){
			mgeMode = true;
			adapter = new MatchCardAdapter(this, gridCards, usesPhonetics, largeLayout, mediumCardSize, mgeMode);
			gridView2.setAdapter(adapter); gridView2.setOnItemClickListener(this);
			gridView1.setVisibility(View.INVISIBLE);
		}else{
			adapter = new MatchCardAdapter(this, gridCards, usesPhonetics, largeLayout, scoreBarHeight, mgeMode);
			gridView1.setAdapter(adapter); gridView1.setOnItemClickListener(this);
			gridView2.setVisibility(View.INVISIBLE);
		}
		
		// set listeners
		goBackButton.setOnClickListener(this);
		soundsButton.setOnClickListener(this);
		answersButton.setOnClickListener(this);
		romanButton.setOnClickListener(this);
		
		// score and lives
		this.refreshCounters();
		
		// game instructions, shown the first three times
		prefs = getSharedPreferences("prefs_string", 0);
		String instringKey = ResourceNames.getInstCtKey("MG");
		int instCount = prefs.getInt(instringKey, 0);
		
		if(instCount < 3){
			// The count is raised and committed before the dialog shows, so it appears on at most
			// the first three openings even if never dismissed.
			instCount++;
			String imageName = ResourceNames.getInstructionResName("MG", appLanguage);
			String textName = ResourceNames.buildFlagName("MG", languageKey);
			SharedPreferences.Editor spEditor = prefs.edit();
			spEditor.putInt(instringKey, instCount);
			spEditor.commit();
			
			LayoutInflater inflater = getLayoutInflater();
			View dialoglayout = inflater.inflate(R.layout.d_inst_image_text, null);
			RelativeLayout rLayout = (RelativeLayout)dialoglayout.findViewById(R.id.rLayoutI);
			ImageView iInst = (ImageView)dialoglayout.findViewById(R.id.iInst);
			TextView tInst = (TextView)dialoglayout.findViewById(R.id.tInst);
			ImageView bDismissI = (ImageView)dialoglayout.findViewById(R.id.bDismissI);
			if(darkMode){ rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75); tInst.setBackgroundResource(R.drawable.a_rt_r16p1632_g60); tInst.setTextColor(getResources().getColor(R.color.grey_3)); }
			if(largeLayout){ tInst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24); }
			iInst.setBackgroundResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));
			// Image and text are looked up by names built from "MG" and the app or user language,
			// so both resources must exist for every language.
			tInst.setText(getString(getResources().getIdentifier(textName, "string", getPackageName())));
			MemoryGame.setImageSize(bDismissI, buttonSize, buttonSize);
			
			instructionDialog = new AlertDialog.Builder(this).create();
			instructionDialog.setCancelable(false);
			instructionDialog.setView(dialoglayout);
			instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			instructionDialog.show();			
		
			// Dismissal is handled by MemoryGameClickListener2 code 2.
			bDismissI.setOnClickListener(new MemoryGameClickListener2(this, 2));
		}
	}
	
	public final void onItemClick(AdapterView av, View v, int pos, long id){
		// Slots of already matched pairs hold bkd "0" and ignore taps.
		if(((HashMap)gridCards.get(pos)).get("bkd").equals("0")){ return; }
		if(flipCount == 1 && pos == firstIndex){ return; }
		// A third tap is ignored until flipCount is reset to 0; resolveTurn does that after a
		// match that does not end the game.
		if(flipCount >= 2){ return; }
		
		HashMap place = (HashMap)deck.get(pos);
		// The grid slot now references the deck map itself, which reveals the card.
		gridCards.set(pos, place);
		adapter.notifyDataSetChanged();
		
		switch(flipCount){
			case 0:{ firstPos = Integer.parseInt((String)place.get("pos")); firstIndex = pos; } break;
			case 1:{
				secondIndex = pos;
				// Both cards of a pair carry the same pos id from buildBoard, so a picture matches
				// its word card and each gem or cup matches its twin.
				matched = firstPos == Integer.parseInt((String)place.get("pos"));
				String sound;
				if(matched){
					matchCount++; score++;
					
					if(((String)((HashMap)deck.get(firstIndex)).get("bkd")).equals("a_card2")){
						sound = ((String)((HashMap)deck.get(secondIndex)).get("bkd"));
						sound = (!usesPhonetics || romanOff) ? (String)((HashMap)deck.get(firstIndex)).get("lan") : (String)((HashMap)deck.get(firstIndex)).get("r");
					}else{
						sound = (String)((HashMap)deck.get(firstIndex)).get("bkd");
						sound = (!usesPhonetics || romanOff) ? (String)((HashMap)deck.get(secondIndex)).get("lan") : (String)((HashMap)deck.get(secondIndex)).get("r");
					}
				}else{ 
					// On a miss with showAnswers on, the turn resolves at once and the break skips
					// the dialog; flipCount still becomes 2 below, so further taps are ignored
					// until it is reset.
					if(showAnswers){ resolveTurn(); break; } 				
				}
								
				// The result dialog shows both cards' images and words for every match and, when
				// showAnswers is off, for a miss as well.
				LayoutInflater inflater = getLayoutInflater();
				View dialoglayout = inflater.inflate(R.layout.d_match2, null);
				RelativeLayout rLayout = (RelativeLayout)dialoglayout.findViewById(R.id.rLayoutM);
				ImageView iDisplayM = (ImageView)dialoglayout.findViewById(R.id.iDisplayM);
				ImageView iImage1 = (ImageView)dialoglayout.findViewById(R.id.iImage1);
				ImageView iImage2 = (ImageView)dialoglayout.findViewById(R.id.iImage2);
				TextView tWord1 = (TextView)dialoglayout.findViewById(R.id.tWord1);
				TextView tWord2 = (TextView)dialoglayout.findViewById(R.id.tWord2);
				ImageView bDismissM = (ImageView)dialoglayout.findViewById(R.id.iDismissM);
				
				if(darkMode){ rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75); iDisplayM.setBackgroundResource(R.drawable.a_rt_r16p16_g60); tWord1.setBackgroundResource(R.drawable.a_rt_r8p4_g60); tWord1.setTextColor(getResources().getColor(R.color.grey_3)); tWord2.setBackgroundResource(R.drawable.a_rt_r8p4_g60); tWord2.setTextColor(getResources().getColor(R.color.grey_3)); }
				if(largeLayout){ tWord1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32); tWord2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32); }
				MemoryGame.setImageSize(iImage1, largeCardSize, largeCardSize);
				MemoryGame.setImageSize(iImage2, largeCardSize, largeCardSize);
				MemoryGame.setTextViewSize(tWord1, largeCardSize, largeCardSize);
				MemoryGame.setTextViewSize(tWord2, largeCardSize, largeCardSize);
				iDisplayM.setImageResource(matched ? R.drawable.a_bunnysml : R.drawable.a_bunnysad);
				iImage1.setBackgroundResource(getResources().getIdentifier((String)((HashMap)deck.get(firstIndex)).get("bkd"), "drawable", getPackageName()));
				iImage2.setBackgroundResource(getResources().getIdentifier((String)((HashMap)deck.get(secondIndex)).get("bkd"), "drawable", getPackageName()));
				
				// Picture, gem and cup cards have an empty lan, so their word box is collapsed to
				// zero height and hidden.
				if(((String)((HashMap)deck.get(firstIndex)).get("lan")).equals("")){ 
					tWord1.requestLayout(); tWord1.getLayoutParams().height = 0; 
					tWord1.setVisibility(View.INVISIBLE); 
				}else{ tWord1.setText((!usesPhonetics || romanOff) ? (String)((HashMap)deck.get(firstIndex)).get("lan") : (String)((HashMap)deck.get(firstIndex)).get("lan") + '\n' + (String)((HashMap)deck.get(firstIndex)).get("r")); }
				if(((String)((HashMap)deck.get(secondIndex)).get("lan")).equals("")){
					tWord2.requestLayout(); tWord2.getLayoutParams().height = 0; 
					tWord2.setVisibility(View.INVISIBLE);
				}else{ tWord2.setText((!usesPhonetics || romanOff) ? (String)((HashMap)deck.get(secondIndex)).get("lan") : (String)((HashMap)deck.get(secondIndex)).get("lan") + '\n' + (String)((HashMap)deck.get(secondIndex)).get("r")); }
				MemoryGame.setImageSize(bDismissM, buttonSize, buttonSize);
								
				matchDialog = new AlertDialog.Builder(this).create();
				matchDialog.setCancelable(false);
				matchDialog.setView(dialoglayout);
				matchDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				matchDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
				// The dialog is built but not shown here; MemoryGameEndTask code 1 runs after 1000
				// ms while both cards stay revealed in the grid.
				new Handler().postDelayed(new MemoryGameEndTask(this, 1), 1000);				
			
				// The dismiss button hands off to MemoryGameClickListener2 code 3.
				bDismissM.setOnClickListener(new MemoryGameClickListener2(this, 3));
			}
		}
		// Runs after every accepted tap, including the immediate-resolve path above.
		flipCount++;
	}
	
	@Override
	public final void onResume(){
		super.onResume();
		
		// Soundpool
		soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 2);

		// Load completion is reported to SoundLoadCallback with code 24; the stored ids identify
		// the correct, win and defeat sounds.
		soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 24));
		correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
		soundPool.load(this, R.raw.a_wrong, 1);
		winSoundId = soundPool.load(this, R.raw.a_win, 1);
		defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
	}	
	
	// display message
	public final void showToast(String message){
		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.d_toast, null);
		((TextView)dialoglayout.findViewById(R.id.toast_text)).setText(message);			

		// Not cancelable; it closes only through whatever MemoryGameEndTask code 0 does after the
		// 1000 ms delay posted below.
		toastDialog = new AlertDialog.Builder(this).create();
		toastDialog.setCancelable(false);
		toastDialog.setView(dialoglayout);
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		ViewUtils.showDialog(toastDialog).postDelayed(new MemoryGameEndTask(this, 0), 1000);
	}
	
	// toggle message
	public final String buildMessage(String sentence, boolean lifted){  
		// Joins the label and the localized on/off word found by name, e.g. a "Sounds" label
		// becomes "Sounds: " followed by that word.
		String text = sentence + ": ";
		text += getString(getResources().getIdentifier(ResourceNames.getToggleStateName(languageKey, lifted), "string", getPackageName()));
		return text;
	}
	
	// turn resolution
	public final void resolveTurn(){
		if(matched){
			this.refreshCounters();
			// Matched slots become bkd "0" placeholders, which onItemClick then ignores.
			this.updateGridCards(true);
		
			// The game ends when every pair is matched or no chances remain; otherwise the turn
			// resets and the grid redraws.
			if(matchCount >= pairCount || chances <= 0){ this.finishGame(); }else{ flipCount = 0; adapter.notifyDataSetChanged(); }
			
		}else{
			// On a miss, chances drops by one and the chances row shows "-1" with a different icon
			// instead of the count; refreshCounters writes the number back.
			chances--; chancesIcon.setImageResource(R.drawable.a_bcard5_sml); chancesText.setText("-1");		
			// MemoryGameEndTask code 2 runs after flipDelay, so the two mismatched cards stay
			// visible that long.
			new Handler().postDelayed(new MemoryGameEndTask(this, 2), flipDelay);
		}
	}
	
	public final void finishGame(){

		// "mge" has 6 pairs, so 6 matches give 100 and 5 give 83 by integer division; other modes
		// give 10 per match, so 10 matches give 100.
		earnedScore = (gameMode.equals("mge")) ? score * 100 / 6 : score * 10; bonusScore = 0;
		String scoreString = prefs.getString(scoresKey, "0");
		if(earnedScore > 0){		
			if(scoreString.length() > 0){
				String scoresArray[] = scoreString.split(",");
				
				// A set with no stored entry yet earns no bonus.
				if(scoresArray.length > setIndex){
					String setScoreString = scoresArray[setIndex];
					int setScore = 0; try{ setScore = Integer.parseInt(setScoreString); }catch(NumberFormatException nfe) { ; }

					// Only improvement over the stored set score counts: stored 50, earned 83
					// gives 33 bonus points and bonusScore 330.
					int bonusPoints = earnedScore - setScore;
					if(bonusPoints > 0){ bonusScore = bonusPoints * 10; }
				}
			}
			
			// The updated list comes from ResourceNames.raiseListValueAt with the earned score at
			// this set's index, and is written back only when something was earned.
			String newScoreString = ResourceNames.raiseListValueAt(scoreString, earnedScore, setIndex);
		
			SharedPreferences.Editor spEditor = prefs.edit();
			spEditor.putString(scoresKey, newScoreString); spEditor.commit();
		}
		
		// five store for achievements
		String FIVEKEY = getString(R.string.sp_fivescores);
		int[] fiveScores = new int[5];
		// A rolling list of five scores; indexes 1 to 4 are read and index 0 is dropped, so the
		// stored string needs five comma-separated entries.
		String fiveString = prefs.getString(FIVEKEY, "0,0,0,0,0");
		String fiveScoresArray[] = fiveString.split(",");
		
		// seed default scores when no earlier scores are stored
		String firstScoreString = fiveScoresArray[1];
		int firstScore = 0; try{ firstScore = Integer.parseInt(firstScoreString); }catch(NumberFormatException nfe) { ; }
		int secondScore = 0; try{ secondScore = Integer.parseInt(fiveScoresArray[2]); }catch(NumberFormatException nfe) { ; }
		int thirdScore = 0; try{ thirdScore = Integer.parseInt(fiveScoresArray[3]); }catch(NumberFormatException nfe) { ; }
		int fourthScore = 0; try{ fourthScore = Integer.parseInt(fiveScoresArray[4]); }catch(NumberFormatException nfe) { ; }
		// When the four kept entries are all zero, placeholder scores 10, 20, 30 and 40 are seeded
		// instead.
		if(firstScore == 0 && secondScore == 0 && thirdScore == 0 && fourthScore == 0){ fiveScores[0] = 10; fiveScores[1] = 20; fiveScores[2] = 30; fiveScores[3] = 40; 
		}else{
			// Otherwise the list shifts left by one: "10,20,30,40,50" with an earned 70 becomes
			// "20,30,40,50,70".
			for(int i = 0; i < 4; i++){ 
				String readString = fiveScoresArray[i + 1];
				int score = 0; try{ score = Integer.parseInt(readString); }catch(NumberFormatException nfe) { ; }
				fiveScores[i] = score; 
			}
		}
		
		// store the last five scores in shared preferences
		fiveScores[4] = earnedScore; 
		String fiveString2 = String.valueOf(fiveScores[0]) + "," + String.valueOf(fiveScores[1]) + "," + String.valueOf(fiveScores[2]) + "," + String.valueOf(fiveScores[3]) + "," + String.valueOf(fiveScores[4]);
		SharedPreferences.Editor spEditor2 = prefs.edit();
		spEditor2.putString(FIVEKEY, fiveString2);
		spEditor2.commit();
		
		// create achievement object		
		int mgScore = sumScores(prefs.getString("scores_mg", "0"));
		int mgeScore = sumScores(prefs.getString("scores_mge", "0"));
		// Points cover both modes' lists, times 10: lists "100,83" and "50" sum to 233 and give
		// 2330.
		int achievementCurrentPoints = (mgScore + mgeScore) * 10;
		
		// The same total is passed twice, along with this game's bonusScore and the "mg"
		// achievement names, images and point thresholds.
		achievement = new Achievement(achievementCurrentPoints, achievementCurrentPoints, bonusScore, getResources().getStringArray(R.array.achievement_mg), getResources().getStringArray(R.array.achievement_images_mg), getResources().getIntArray(R.array.achievement_pt_req_mg), false, 0);

		// Must be set before onBackPressed so that call takes the finished branch instead of
		// showing the back menu.
		finished = true;
		this.onBackPressed();			
	}
		
	// save toggle
	public final void saveToggle(String preferenceKey, boolean state){ SoundPoolFactory.putBoolean(prefs = getSharedPreferences("prefs_string", 0), preferenceKey, state); 	}	
	
	// Method to build board 
	public final void buildBoard(){

		// Gem and cup images are drawn independently, one from each array, as the two special
		// pairs.
		String[] gemCards = {"a_gem_turq", "a_gem_green", "a_cup_silver"};
		String[] cupCards = {"a_gem_pink", "a_gem_red", "a_cup_gold"};

		Random gemInt = new Random();
		gemCard = gemCards[gemInt.nextInt(3)];
		cupCard = cupCards[gemInt.nextInt(3)];

		// On a rebuild the lists are cleared rather than replaced, so the adapter keeps pointing
		// at the same gridCards list.
		if(deck != null){ deck.clear(); board.clear(); gridCards.clear(); }else{ deck = new ArrayList(); board = new ArrayList(); gridCards = new ArrayList(); }

		// Default board: 10 pairs and 12 chances; "mge" mode: 6 pairs and 8 chances.
		chances = 12;
		if(gameMode.equals("mge")){ pairCount = 6; chances = 8; }
		
		romanFlag = (romanOff) ? "true" : "false";

		// Create pairs
		for(int count = 0; count < pairCount; count++){
			HashMap place = new HashMap();
			place.put("pos", String.valueOf(count));
			place.put("lan", "");
			place.put("r", "");
			place.put("ro", "");
			String imageString;
			// First card of each pair: a picture for the word pairs, then the gem card at
			// pairCount - 2 and the cup card at pairCount - 1. gameList needs at least pairCount -
			// 2 entries.
			if(count < pairCount - 2){ imageString = (String)((HashMap)gameList.get(count)).get(imageKey); place.put("bkd", imageString); }else if(count == (pairCount - 2)){ imageString = gemCard; place.put("bkd", imageString); }else if(count == (pairCount - 1)){ imageString = cupCard; place.put("bkd", imageString); }
			deck.add(place);
			
			HashMap place2 = new HashMap();
			place2.put("pos", String.valueOf(count));
			// Second card: for word pairs, a text card on the "a_card2" background carrying the
			// word, its romanisation when phonetics are used, and the current romanFlag; the gem
			// and cup pairs repeat their image with empty text.
			if(count < pairCount - 2){ 
				place2.put("bkd", "a_card2");
				place2.put("lan", (String)((HashMap)gameList.get(count)).get(baseLanguageKey)); 
				place2.put("r", (usesPhonetics) ? (String)((HashMap)gameList.get(count)).get(romLanguageKey) : ""); 
				place2.put("ro", romanFlag);
			}else if(count == (pairCount - 2)){
				place2.put("lan", ""); place2.put("r", ""); imageString = gemCard; place2.put("bkd", imageString); place2.put("ro", "");
			}else if(count == (pairCount - 1)){
				place2.put("lan", ""); place2.put("r", ""); imageString = cupCard; place2.put("bkd", imageString); place2.put("ro", "");
			}
			
			deck.add(place2);
		}

		// face-down card backs shown in the grid
		Random rcard1 = new Random();
		for(int c = 0; c < pairCount; c++){
			int card1 = rcard1.nextInt(2), card2 = rcard1.nextInt(2);
			String image1 = ((card1 == 0) ? "a_card3" : "a_card"), image2 = ((card2 == 0) ? "a_card3" : "a_card");
			// The same map objects go into board and gridCards, so the grid starts out showing
			// board's backs, each randomly "a_card3" or "a_card".
			HashMap place = new HashMap(); place.put("pos", "0"); place.put("bkd", image1); place.put("lan", ""); place.put("r", ""); place.put("ro", "");
			HashMap place2 = new HashMap(); place2.put("pos", "0"); place2.put("bkd", image2); place2.put("lan", ""); place2.put("r", ""); place2.put("ro", "");
			board.add(place);
			board.add(place2);
			gridCards.add(place);
			gridCards.add(place2);
		}

		// Only the deck is shuffled; grid slot i reveals deck entry i, so the backs' order does
		// not matter.
		Collections.shuffle(deck);
		
		flipCount = 0; matchCount = 0; score = 0;
	}
	
	// close the activity through the default back handling
	public static void leaveGame(MemoryGame game){ game.callSuperBackPressed(); }

	/**
	 * leaveGame, exitGame and quitGame all reach Activity's own onBackPressed through
	 * callSuperBackPressed, skipping this class's override, so they close the screen without the
	 * back menu or end-of-game ad logic.
	 */
	public static void exitGame(MemoryGame game){ game.callSuperBackPressed(); }

	public static void quitGame(MemoryGame game){ game.callSuperBackPressed(); }
	
	// update grid cards in grid view
	public final void updateGridCards(boolean flipBack){
		// New maps are built so board's entries are never edited through gridCards.
		HashMap place = new HashMap(); HashMap place2 = new HashMap();
		place.put("pos", "0"); place.put("lan", ""); place.put("r", ""); place.put("ro", ""); 
		place2.put("pos", "0"); place2.put("lan", ""); place2.put("r", ""); place2.put("ro", "");
		// flipBack true removes a matched pair with "0" placeholders that onItemClick ignores.
		if(flipBack){ 
			place.put("bkd", "0"); 
			place2.put("bkd", "0");
		}else{ 
			// Otherwise the two slots get their original backs from board again, turning a missed
			// pair face down.
			place.put("bkd", (String)(((HashMap)board.get(firstIndex))).get("bkd")); 
			place2.put("bkd", (String)(((HashMap)board.get(secondIndex))).get("bkd"));
		}

		gridCards.set(firstIndex, place); gridCards.set(secondIndex, place2);
	}
	
	// refresh the score and lives
	public final void refreshCounters(){ scoreText.setText(" " + String.valueOf(score)); chancesText.setText(String.valueOf(chances)); }
	
	// sum scores out of string
	public static int sumScores(String array){
		// Comma-separated parts are summed with any non-numeric part counting as 0: "30,0,x,50"
		// gives 80.
		int total = 0;
		
		if(array.contains(",")){
			String[] scoresArray = array.split(",");
			for(int a = 0; a < scoresArray.length; a++){
				String readScore = scoresArray[a];
				int readScoreInt = 0; try{ readScoreInt = Integer.parseInt(readScore); }catch(NumberFormatException nfe) { ; }
				total += readScoreInt;
			}
		}else{
			// A single value is parsed alone; an empty or non-numeric string gives 0.
			int readScoreInt = 0; try{ readScoreInt = Integer.parseInt(array); }catch(NumberFormatException nfe) { ; }
			total += readScoreInt;
		}
		
		return total;
	}
	
	// set layout defaults to images in code
	public static void setImageSize(ImageView image, int height, int width){
		// Arguments are height first, then width; the values take effect on the layout pass
		// requested here.
		image.requestLayout();
		image.getLayoutParams().height = height;
		image.getLayoutParams().width = width;
	}

	public static void setTextViewSize(TextView text, int height, int width){
		text.requestLayout();
		text.getLayoutParams().height = height;
		text.getLayoutParams().width = width;
	}
	
	@Override
	public final void onDestroy(){
		
		// Each dialog still showing is dismissed before the activity is destroyed, which keeps
		// Android from reporting a leaked window.
		if(matchDialog != null && matchDialog.isShowing()){ matchDialog.dismiss(); }
		if(spareDialog != null && spareDialog.isShowing()){ spareDialog.dismiss(); }
		if(instructionDialog != null && instructionDialog.isShowing()){ instructionDialog.dismiss(); } 
		if(toastDialog != null && toastDialog.isShowing()){ toastDialog.dismiss(); } 
		if(backMenuDialog != null && backMenuDialog.isShowing()){ backMenuDialog.dismiss(); }		
		
		super.onDestroy();
	}
	
	@Override
	public final void onPause(){
		// Releases the pool's native resources; onResume builds a new one.
		if(soundPool != null){ soundPool.release(); soundPool = null; }
		
		super.onPause();
	}

	/**
	 * The static exits can't call super on another instance, so this gives them a path to
	 * Activity.onBackPressed.
	 */
	private void callSuperBackPressed(){
		super.onBackPressed();
	}
}
