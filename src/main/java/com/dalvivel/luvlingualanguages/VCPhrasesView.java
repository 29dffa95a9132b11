/*
 * Shows one phrasebook set, chosen by an intent extra, either as an expandable list or as flash
 * cards, depending on the stored content type. onCreate loads and localizes the set, builds the
 * per-phrase id and score lists and, for the list mode, three maps keyed by phrase text, then
 * picks the layout and attaches listeners. onResume loads one sound per phrase into a fresh
 * SoundPool and onPause releases it, so audio exists only while the screen is in front. Save state
 * comes from the favorites database and is refreshed after every card move. onBackPressed turns
 * progress into a percentage and stores it only if it beats the saved best.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.FavoritesDatabase;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.AlphabetRepository;
import app.quiz.LangDatabaseHelper;
import app.quiz.SoundLoadCallback;
import app.quiz.FavoriteEntry;
import app.quiz.GrammarMenuClickListener;
import app.quiz.VolumeSeekListener;
import app.quiz.GroupExpandHandler;
import app.quiz.VCPhrasesCollapseListener;
import app.quiz.GrammarChildClickListener;
import app.quiz.ViewUtils;
import app.quiz.PhraseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class VCPhrasesView extends Activity implements View.OnClickListener{

	/**
	 * Opened from the "prefs_string" store; onClick reopens it before writing the romanization
	 * toggle.
	 */
	public SharedPreferences prefs;
	
	public RelativeLayout rootLayout;
	
	public ImageView goBackButton,romanButton,flipButton,listenButton,saveButton,nextButton,previousButton;
	
	public SoundPool soundPool;
	public SeekBar volumeSeekBar = null;
    public AudioManager audioManager = null;
    
	public TextView cardText;
	public ExpandableListView listView;
	
	public PhraseListAdapter phListAdapter;
	/**
	 * Each map is keyed by a phrase's "u" text and holds a one-element list; phrases sharing the
	 * same "u" collapse to one key, the last one put.
	 */
	public HashMap displayMap,romanMap,detailMap;
		
	/**
	 * Index into phraseList, phIDs and soundIds for the card on screen; it starts at 0 and onClick
	 * keeps it within 0..count-1.
	 */
	public int currentIndex;
	/**
	 * Aligned with phraseList; an entry stays 0 when no raw resource matched, which playSound
	 * reports with a toast.
	 */
	public int[] soundIds;
	
	public ArrayList savedList,phraseList,group;	
	public ArrayList phIDs,scores,saves,initialScores;
	/**
	 * cardsViewed is the furthest index reached with Next, not the number of clicks.
	 */
	public int count,checkCount,cardsViewed,expandedGroup;
	/**
	 * enableRoman set to true hides romanization: showCard adds the "r" text only when useRoman is
	 * true and enableRoman is false.
	 */
	public boolean darkTheme,largeLayout,useRoman,enableRoman,keyAudio,flipped,saved;
	public int smallIcon,largeIcon;

	public String languageCode,scoreKey,qType,contentType,setName;
	public String appLanguage,reference;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    appLanguage=getString(R.string.app_language);
	    reference=getString(R.string.display_language);
		useRoman = ResourceNames.isYes(getString(R.string.uses_phonetics));	    
	    prefs = getSharedPreferences("prefs_string", 0);
		languageCode=prefs.getString(getString(R.string.sp_keylang),"en");
		largeLayout=prefs.getBoolean(getString(R.string.sp_lgelayout), false);
			
		darkTheme = prefs.getBoolean(getString(R.string.dark_mode), false);
		enableRoman = prefs.getBoolean(getString(R.string.roman_off), false);
		checkCount = prefs.getInt("CHECK_COUNT_M", 0);		
		contentType=prefs.getString(getString(R.string.key_ct),"PhraseBook");
		qType=prefs.getString(getString(R.string.key_qt),"PB");			
		
		// For example, qType "PB" gives "SCORES_PB"; that preference holds a comma-separated list
		// of per-set scores.
		scoreKey="SCORES_"+qType;
		
	    Bundle extras = getIntent().getExtras();
		if (extras!=null){
			setName=extras.getString(getString(R.string.setname));
			extras.getInt(getString(R.string.set_no));
		}else{
			// With no extras the set "gre1" is loaded.
			setName="gre1";
		}		
		ArrayList phSet=AlphabetRepository.loadSet(this,"z_phrasebook",setName);
		phraseList=new ArrayList();
		phraseList= AlphabetRepository.localize(this,phSet,languageCode,useRoman);		
		phIDs=new ArrayList();
		initialScores=new ArrayList();
		for (int k=0;k<phraseList.size();k++){
			phIDs.add(((String) ((HashMap) phraseList.get(k)).get("i")));
			initialScores.add("0");
		}		
		count=phIDs.size();
		// A separate copy of the all-"0" list, so later changes to scores leave initialScores,
		// which also seeds saves, unchanged.
		scores=new ArrayList(initialScores);
		if (contentType.equals("PhraseBook")){		
			group=new ArrayList();		
			for (int k=0;k<count;k++){
				group.add(((String) ((HashMap) phraseList.get(k)).get("u")));
			}		
			displayMap = new HashMap();
			romanMap = new HashMap();
			detailMap = new HashMap();
			// Without romanization all three maps share the same list object per key, so a change
			// through one map shows in the others.
			if (!useRoman){			
				for (int x=0;x<count;x++){
					ArrayList element = new ArrayList();
					element.add(((String) ((HashMap) phraseList.get(x)).get(reference)));
					displayMap.put(group.get(x), element);
					romanMap.put(group.get(x), element);
					detailMap.put(group.get(x), element);
				}
			}else{		
				// Only Japanese keeps a distinct detail ("d") entry; other romanized languages
				// reuse the display list for details.
				if (appLanguage.equals("ja")){			
					for (int x=0;x<count;x++){
						ArrayList element = new ArrayList();
						element.add(((String) ((HashMap) phraseList.get(x)).get(reference)));
						ArrayList r1 = new ArrayList();
						r1.add(((String) ((HashMap) phraseList.get(x)).get("r")));
						ArrayList r2 = new ArrayList();
						r2.add(((String) ((HashMap) phraseList.get(x)).get("d")));
						displayMap.put(group.get(x), element);
						romanMap.put(group.get(x), r1);
						detailMap.put(group.get(x), r2);
					}			
				}else{
					for (int x=0;x<count;x++){
						ArrayList element = new ArrayList();
						element.add(((String) ((HashMap) phraseList.get(x)).get(reference)));
						ArrayList r1 = new ArrayList();
						r1.add(((String) ((HashMap) phraseList.get(x)).get("r")));
						displayMap.put(group.get(x), element);
						romanMap.put(group.get(x), r1);
						detailMap.put(group.get(x), element);
					}			
				}
			}
		}
		// Icon sizes follow screen width: on a 1080-pixel-wide screen small icons are 135 and
		// large ones 180 pixels.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();	    
	    smallIcon=displayMetrics.widthPixels/8;
	    largeIcon=displayMetrics.widthPixels/6;
		if (contentType.equals("PhraseBook")){
			setContentView(R.layout.exp_langsets);
		}else{
			setContentView(R.layout.lay_fcards);
		}
		rootLayout =(RelativeLayout) findViewById(R.id.rLayout);
		goBackButton=(ImageView) findViewById(R.id.iGoBack);		
		romanButton=(ImageView) findViewById(R.id.iRoman);
		volumeSeekBar=(SeekBar) findViewById(R.id.seekBar);
		if (contentType.equals("FlashCards")){
			cardText=(TextView) findViewById(R.id.tCard);
			listenButton=(ImageView) findViewById(R.id.bListen);
			saveButton=(ImageView) findViewById(R.id.bSave);
			flipButton=(ImageView) findViewById(R.id.bFlipCard);
			nextButton=(ImageView) findViewById(R.id.bNext);
			previousButton=(ImageView) findViewById(R.id.bBack);
		}		
		// Dark mode uses grey_75 for the bars and background; light mode uses grey_20 for the bars
		// and grey_6 for the background.
		if (darkTheme){	getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75)); getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
		rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));}else{getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));}if (contentType.equals("FlashCards")){
		// After the card colors, large layout shrinks the back and romanization buttons and the
		// seek bar to smallIcon, the romanization button is hidden when the language has no
		// phonetics, and list mode wires the adapter and its four listeners while card mode draws
		// the first card.
		if (darkTheme){	cardText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);cardText.setTextColor(getResources().getColor(R.color.grey_3));
				
				}else{cardText.setBackgroundResource(R.drawable.a_text_wbx);cardText.setTextColor(getResources().getColor(R.color.grey_60));}}if (largeLayout) {setViewSize(goBackButton , smallIcon, smallIcon);setViewSize(romanButton , smallIcon, smallIcon);volumeSeekBar.requestLayout();volumeSeekBar.getLayoutParams().height = smallIcon;}if (!useRoman) {romanButton.setVisibility(View.INVISIBLE);}else {int resID = getResources().getIdentifier("mi_changelanguage_"+appLanguage, "drawable", getPackageName());romanButton.setImageResource(resID);if (enableRoman) {romanButton.setBackgroundResource(R.drawable.a_square_o);}else{romanButton.setBackgroundResource(R.drawable.a_square_p);}}if (contentType.equals("FlashCards")){setViewSize(flipButton, largeIcon, largeIcon);setViewSize(listenButton, largeIcon, largeIcon);setViewSize(saveButton, largeIcon, largeIcon);setViewSize(nextButton, largeIcon, largeIcon);setViewSize(previousButton, largeIcon, largeIcon);}if (contentType.equals("PhraseBook")){listView = (ExpandableListView) findViewById(R.id.lvExp);listView.setDivider(null);listView.setDividerHeight(0);phListAdapter = new PhraseListAdapter(this, this, group, displayMap, romanMap, detailMap, 0);listView.setAdapter(phListAdapter);listView.setOnGroupClickListener(new GrammarMenuClickListener(this, 0));listView.setOnGroupExpandListener(new GroupExpandHandler(this, 0));listView.setOnGroupCollapseListener(new VCPhrasesCollapseListener(this, 0));listView.setOnChildClickListener(new GrammarChildClickListener(this, 0));}else{showCard();}
		// Buttons get this activity as click listener only when ResourceNames.isEmulator() is
		// false and isInstalledFromPlayStore(this) is true, or when CHECK_COUNT_M is below 6;
		// otherwise they do not respond.
		if ((!ResourceNames.isEmulator()&&ResourceNames.isInstalledFromPlayStore(this))||checkCount<6){
			goBackButton.setOnClickListener(this);
			romanButton.setOnClickListener(this);
			if (contentType.equals("FlashCards")){				
				flipButton.setOnClickListener(this);
				listenButton.setOnClickListener(this);
				saveButton.setOnClickListener(this);
				nextButton.setOnClickListener(this);
				previousButton.setOnClickListener(this);
			}
		}
		// Runs after showCard so the save icon matches the first card.
		loadSavedState();
		
	}

	/**
	 * List mode rebuilds saves as one "0"/"1" flag per phrase; card mode sets only the save icon
	 * and the saved flag for the current card. A SQLiteException is swallowed, leaving every flag
	 * "0" or the card unsaved.
	 */
	public final void loadSavedState(){	
		savedList = new ArrayList();
		if (contentType.equals("PhraseBook")){	
			saves=new ArrayList(initialScores);
			try {	
				FavoritesDatabase savedLdb=new FavoritesDatabase(this);
				savedLdb.open();
				savedList=savedLdb.getFavorites();	
				savedLdb.close();
				// Compares each phrase with each favorite, so the work grows as count times the
				// number of favorites.
				for (int x=0;x<count;x++){
					for(int y=0;y<savedList.size();y++){
						FavoriteEntry ldbItem=(FavoriteEntry) savedList.get(y);
						if (ldbItem.reading!=null){
							if (phIDs.get(x).equals(ldbItem.langId)){
								// A phrase counts as saved only if a favorite entry with non-null
								// reading has the same id; break stops at the first match for that
								// phrase.
								saves.set(x, "1");break;}}}}
			}catch(SQLiteException e) {}
		}else{
			// Resetting to the unsaved icon first means a card with no matching favorite, or a
			// failed read, shows as unsaved.
			saveButton.setBackgroundResource(R.drawable.a_circle_o);
			saved = false;
			try {
				FavoritesDatabase savedLdb=new FavoritesDatabase(this);
				savedLdb.open();
				savedList=savedLdb.getFavorites();	
				savedLdb.close();
				String temp = (String) phIDs.get(currentIndex);
				for (int x=0;x<savedList.size();x++){
					if (temp.equals(((FavoriteEntry) savedList.get(x)).langId)){
						saveButton.setBackgroundResource(R.drawable.a_circle_p);
						saved = true;break;}}
			}catch(SQLiteException e) {}		
		}
	}
	
	/**
	 * When flipped the card shows only the "u" text. Otherwise, for "ja" or "chs" with a detail
	 * different from the reference, it shows reference, detail and romanization on three lines;
	 * with romanization alone it shows reference, a blank line and romanization; else just the
	 * reference.
	 */
	public final void showCard(){
		String appText="",romanText="",detailText="",refText="",showText="";
		boolean useDetail=false;	
		appText=((String) ((HashMap) phraseList.get(currentIndex)).get("u"));
		refText=((String) ((HashMap) phraseList.get(currentIndex)).get(reference));
		if (useRoman&&(!enableRoman)){
			romanText=((String) ((HashMap) phraseList.get(currentIndex)).get("r"));
			if (appLanguage.equals("ja")||appLanguage.equals("chs")){detailText=((String) ((HashMap) phraseList.get(currentIndex)).get("d"));
			if (!detailText.equals(refText)){useDetail=true;}}
		}if (flipped){cardText.setText(appText);
		}else{if (useDetail){showText=refText+"\n"+detailText+"\n"+romanText;}else{if (useRoman&&(!enableRoman)){showText=refText+"\n\n"+romanText;}else{showText=refText;}}cardText.setText(showText);}}
	
	@Override
	public final void onResume() {
		super.onResume();
		// A new pool is built on each resume because onPause releases the old one.
		soundPool= SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1),1);
		soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 28));
		soundIds =new int[count];		
		for (int x=0;x<count;x++){
			if (phraseList.size()>0){
				// The "a" value names a raw resource; a name that does not resolve gives
				// identifier 0 and leaves its soundIds slot at 0.
				if (getResources().getIdentifier((String) ((HashMap) phraseList.get(x)).get("a"), "raw", getPackageName())!=0){
					soundIds[x]=soundPool.load(this,getResources().getIdentifier((String) ((HashMap) phraseList.get(x)).get("a"), "raw", getPackageName()),1);
				}
			}
		}
		// Hardware volume keys then adjust the music stream, the same stream the seek bar reads
		// and its listener is given.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		try{
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Any failure here is swallowed, leaving the seek bar with its layout defaults.
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, 9));
		}catch (Exception e) {}
	}
	
	/**
	 * Deletes every lang_table row whose sec_type is "favorites" and whose lang_id equals the
	 * phrase id at item; errors are only printed.
	 */
	public final void removeFromLibrary(int item){
		try{
			LangDatabaseHelper ldb=new LangDatabaseHelper(this);
			SQLiteDatabase db= ldb.getWritableDatabase();
			db.delete("lang_table", "sec_type = ? AND lang_id = ?", new String[] {"favorites",""+(String) phIDs.get(item)});
			db.close();
		}catch(SQLiteException e) {e.printStackTrace();
		}
	}

	@Override
	public final void onBackPressed() {
		int userScore=0,bestScore=0;
		if (contentType.equals("PhraseBook")){		
			for (int x=0;x<count;x++){
				// The score is a percentage of count: in PhraseBook it sums per-phrase "0"/"1"
				// scores, otherwise it counts the cards seen: the first card plus the cardsViewed
				// further cards reached by Next; e.g. 3 of 12 gives 25. An empty set scores 0.
				// The score list is rewritten only when the new value beats the stored best for
				// setName.
				userScore+=Integer.parseInt(((String) scores.get(x)));}}else{userScore=cardsViewed+1;}userScore=count>0?(userScore*100)/count:0;if (userScore>0){String[] savedScores=prefs.getString(scoreKey, "0").split(",");bestScore=ResourceNames.getKeyIntValue(setName, savedScores);if (userScore-bestScore>0){String scoreList=ResourceNames.replaceCountInList(setName, savedScores, userScore);
				// commit() writes synchronously, so the score is stored before the activity
				// finishes.
				Editor editor = prefs.edit();editor.putString(scoreKey,scoreList);editor.commit();}}
		super.onBackPressed();
			// Must follow super.onBackPressed() so the slide-out animation replaces the default
			// exit transition.
			overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	/**
	 * Stores the phrase's "i", "b", "d", "u" and "a" values; the romanization argument is the "r"
	 * value only when useRoman is set, otherwise the literal "x", as are the other literal
	 * arguments.
	 */
	public final void addToLibrary(int item){
		String r="x";
		if (useRoman){r=(String) ((HashMap) phraseList.get(item)).get("r");}
		try{
			FavoritesDatabase df=new FavoritesDatabase(this);
			df.open();
			df.addFavorite("favorites", ((String) ((HashMap) phraseList.get(item)).get("i")),"x","x","x",((String) ((HashMap) phraseList.get(item)).get("b")),((String) ((HashMap) phraseList.get(item)).get("d")),"x",r,(String) ((HashMap) phraseList.get(item)).get("u"),"x",(String) ((HashMap) phraseList.get(item)).get("a"));
			df.close();
		}catch(SQLiteException e) {e.printStackTrace();
		}
	}

	/**
	 * Height comes before width; every caller passes the same value for both, giving square icons.
	 */
	public static void setViewSize(ImageView view, int iconHeight,int iconWidth) {
        view.requestLayout();
        view.getLayoutParams().height = iconHeight;
        view.getLayoutParams().width = iconWidth;
    }

	/**
	 * At index 0 Previous turns grey and Next is selectable; at the last index Previous is
	 * selectable and the early return keeps Next grey; in between both are selectable.
	 */
	public final void updateNavButtons(){
		if (currentIndex == 0) {previousButton.setBackgroundResource(R.drawable.a_circle_g);}
		else{
			if (currentIndex == (count - 1)) {previousButton.setBackgroundResource(R.drawable.a_circle_o_sel);nextButton.setBackgroundResource(R.drawable.a_circle_g);return;}
			previousButton.setBackgroundResource(R.drawable.a_circle_o_sel);}
		nextButton.setBackgroundResource(R.drawable.a_circle_o_sel);
	}
	
	/**
	 * Static so listener classes can play a phrase by index. With no live pool the screen is left
	 * through callSuperBackPressed; a slot that loaded nothing shows the contact_dev toast
	 * instead.
	 */
	public static void playSound(VCPhrasesView vcp, int i) {
		if (vcp.soundPool != null) {
            int soundId = vcp.soundIds[i];
            if (soundId != 0) {
                vcp.soundPool.play(soundId, 1f, 1f,  0,  0,  1f);
            } else {
                Toast.makeText(vcp.getApplicationContext(), vcp.getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
            }
        } else {
            vcp.callSuperBackPressed();
            vcp.overridePendingTransition(R.anim.slidein_left,R.anim.slideout_right);
        }		
	}

	// Leaves without saving the score
	private void callSuperBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Releasing and nulling the pool lets playSound and the listen button detect that audio is
	 * unavailable.
	 */
	@Override
	public final void onPause() {
		// The romanization toggle persists under roman_off and redraws only an unflipped card,
		// since a flipped card shows no romanization, or refreshes the list. Back and Next unflip,
		// redraw and reload save state before updateNavButtons runs; Next raises cardsViewed only
		// past its old maximum, so Next, Next, Back, Next ends at index 2 with cardsViewed 2.
		// Listen needs keyAudio and a live pool. Save toggles the favorite and its icon.
		if (soundPool!=null){soundPool.release();soundPool=null;}super.onPause();}@Override public void onClick(View clickedButton){int newIcon=R.drawable.a_circle_p;switch (clickedButton.getId()) {case R.id.iGoBack:	onBackPressed();break;case R.id.iRoman:
		if (enableRoman) {enableRoman=false;newIcon=R.drawable.a_square_p;}else{enableRoman = true;newIcon=R.drawable.a_square_o;}romanButton.setBackgroundResource(newIcon);prefs=getSharedPreferences("prefs_string",0);Editor editor=prefs.edit();editor.putBoolean(getString(R.string.roman_off),enableRoman);editor.commit();if (contentType.equals("FlashCards")){if (flipped){}else{showCard();}}else{phListAdapter.notifyDataSetChanged();}break;case R.id.bBack:if (currentIndex>0) {currentIndex-=1;flipped = false;showCard();loadSavedState();}break;case R.id.bNext:if (currentIndex<(count-1)) {currentIndex+=1;flipped = false;showCard();loadSavedState();if (cardsViewed<currentIndex){cardsViewed+=1;}}break;case R.id.bFlipCard:if (flipped){flipped = false;showCard();}else{flipped = true;showCard();}break;case R.id.bListen:if (keyAudio&&(soundPool!=null)){playSound(this, currentIndex);}break;case R.id.bSave:if (saved){removeFromLibrary(currentIndex);saved = false;newIcon=R.drawable.a_circle_o;}else{addToLibrary(currentIndex);saved = true;}saveButton.setBackgroundResource(newIcon);break;default:break;}if (clickedButton.getId() == R.id.bBack || clickedButton.getId()== R.id.bNext) {updateNavButtons();}}
}
