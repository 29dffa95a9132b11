/*
 * Shows one ten-word vocabulary set as an expandable list, one group per target-language word with
 * its app-language translation, optional phonetics and a second spelling as the child row.
 * onCreate reads preferences and intent extras, loads the rows through AppUtils.loadRows, marks
 * favorites found in FavoritesDatabase, builds three maps keyed by target word and wires
 * SetsAdapter and the listener classes, all of which get this activity. onResume builds a
 * SoundPool and loads each row's sound, and onPause releases it. Tapping a speaker plays that word
 * and marks it played, and onBackPressed saves the resulting percentage under the "scores_pb"
 * preference.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.common.data.util.AppUtils;
import app.screens.sets.FavoriteEntry;
import app.screens.sets.FavoritesDatabase;
import app.screens.sets.GroupClickListener;
import app.screens.sets.GroupExpandListener;
import app.screens.sets.GroupCollapseListener;
import app.screens.sets.ChildClickListener;
import app.screens.sets.BackButtonListener;
import app.screens.sets.RomanToggleListener;
import app.screens.sets.SoundLoadListener5;
import app.screens.sets.SoundLoadListenerNew;
import app.screens.sets.VolumeSeekListener2;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LanguageSets extends Activity{

	/**
	 * One map per word, from a column key (a language code, "ph", "ja2", "cht" or "sf") to its
	 * text; index i here is group i, favorite flag i, score i and sound i.
	 */
	public ArrayList<HashMap<String, String>> rows;
	
	/**
	 * The app-language word of each row; it is the key matched against FavoriteEntry.key in
	 * onCreate and passed to removeFavorite, so both sides must use the same column.
	 */
	public ArrayList<String> appLangNames;
	/**
	 * Ten "0"/"1" strings, one per word, set to "1" by markScore when that word's sound is played;
	 * their sum drives scorePercent.
	 */
	public ArrayList<String> scores;

	public SoundPool soundPool;

	/**
	 * Sound id per row position; 0 means nothing was loaded, which playSound answers with a toast
	 * instead of playing.
	 */
	public int[] soundIds = new int[10];

	/**
	 * These defaults apply until onCreate reads preferences and extras; without extras the set
	 * falls back to "zgre_1"/"greetings1" and the target language to "en".
	 */
	public String targetLang = "en";
	public String appLanguage;
	public String setName = "greetings1";
	public String xmlFile = "zgre_1";

	//the number of words in a language set
	public int setCount = 10;

	/**
	 * Template for both scores and favoriteFlags; each is copied into its own ArrayList, so
	 * changing one list leaves the other and this array untouched.
	 */
	public String[] defaultScores = new String[] { "0", "0", "0", "0", "0", "0", "0",
			"0", "0", "0" };

	/**
	 * Each of the three maps is keyed by target-language word and holds a one-element list, so the
	 * adapter always reads child 0; two rows with the same target word would leave only the later
	 * row's entry.
	 */
	public HashMap<String, List<String>> appLangMap;
	public HashMap<String, List<String>> phoneticMap;
	public HashMap<String, List<String>> extraMap;

	public ExpandableListView setsList;

	/**
	 * Resource string compared against "yes" and "no"; it picks the map layout and what a new
	 * favorite stores.
	 */
	public String phoneticsSetting;

	public SeekBar volumeBar = null;
	public AudioManager audioManager = null;

	/**
	 * Hidden when the language has no phonetics; otherwise its background shows whether phonetics
	 * are hidden.
	 */
	public ImageView romanButton;

	public ImageView goBackButton;
	
	/**
	 * "0"/"1" per row, read by getChildView to pick the heart icon and flipped by the heart's
	 * click listener.
	 */
	public ArrayList<String> favoriteFlags;

	public ArrayList<FavoriteEntry> favorites;
	
	/**
	 * Group labels of the list and the keys of all three maps, taken from the targetLang column of
	 * each row.
	 */
	public List<String> targetWords;
	
	/**
	 * One eighth of the screen width, e.g. 1080 px gives 135 px, used for both toolbar icons and
	 * the seek bar height.
	 */
	public int iconSize;

	// android default data storage
	public SharedPreferences prefs;

	// icon changes from outline square to solid square for true
	public boolean hasPhonetics;
	/**
	 * Only read from preferences when phonetics are used, so otherwise it stays false; when true
	 * the adapter leaves the phonetic line out.
	 */
	public boolean romanEnabled;
	
	// track phonetics setting by language
	public String romanPrefKey;

	public boolean favoriteFlag;

	/**
	 * Stays true unless rows load with at least one entry; onResume, onPause and onBackPressed all
	 * check it before touching sound or scores.
	 */
	public boolean noData = true;

	/**
	 * Position of this set among all sets, passed to AppUtils.updateScoreString so the right entry
	 * of the saved score string is replaced.
	 */
	public int setNumber = 0;
	
	/**
	 * Percentage of words played, 10 points per word, so 0 to 100 for a ten-word set.
	 */
	public int scorePercent;

	public int spareCount;

	public boolean largeText;

	public String scoresPrefKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, which happens further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		scoresPrefKey = "scores_pb";
		// SHARED PREFERENCES TO SAVE APP CONTENT DATA
		// context of application, preferences string key, private mode
		romanPrefKey = getString(R.string.sp_keyro);

		// Mode 0 is private mode; the same "prefs_string" file is reopened in onBackPressed to
		// save scores.
		prefs = getSharedPreferences("prefs_string", 0);
		targetLang = prefs.getString(getString(R.string.sp_keylang), "en");

		largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

		AppUtils.setLanguage(targetLang);

		appLanguage = getString(R.string.app_language);
		phoneticsSetting = getString(R.string.uses_phonetics);

		// Without phonetics hasPhonetics keeps its default false, which hides the roman button and
		// the phonetic line.
		if (phoneticsSetting.equals("yes")) {
			romanEnabled = prefs.getBoolean(romanPrefKey, false);
			hasPhonetics = true;
		}

		// With extras the set file, name and number come from the intent and targetLang keeps its
		// preference value; without extras all four are reset to the greetings defaults.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			xmlFile = extras.getString(getString(R.string.intent_key_xml_file));
			setName = extras.getString(getString(R.string.intent_key_set_name));
			setNumber = extras.getInt(getString(R.string.intent_key_set_no));
		} else {
			xmlFile = "zgre_1";
			setName = "greetings1";
			targetLang = "en";
			setNumber = 0;
		}

		scores = new ArrayList<String>(Arrays.asList(defaultScores));

		rows = new ArrayList<HashMap<String, String>>();
		// The set name is turned into a node key by removing spaces and lowercasing, e.g.
		// "Greetings 1" becomes "greetings1"; the result may be null, which the check below
		// handles.
		rows = AppUtils.loadRows(this, xmlFile, setName.replace(" ", "")
				.toLowerCase());

		appLangNames = new ArrayList<String>();

		// Null or empty rows leave noData true, so the whole screen setup is skipped and the
		// activity backs out at the end of onCreate.
		if (rows != null && rows.size() > 0) {
			noData = false;

			for (int i = 0; i < rows.size(); i++) {
				appLangNames.add(rows.get(i).get(appLanguage));
			}
		}

		// based on stored favorite words, create favoriteFlags array which sets
		// color of heart icon
		// this is done on page load to reflect current favorite status
		
		if (!noData){
			// Every word starts as not favorite; matches found in the database below flip entries
			// to "1". If opening or reading the database throws SQLiteException, all flags simply
			// stay "0".
			favoriteFlags = new ArrayList<String>(Arrays.asList(defaultScores));

			favorites = new ArrayList<FavoriteEntry>();
			
			try{
				//setup favorites database
				FavoritesDatabase entry = new FavoritesDatabase(this);
				entry.open();
	
				//get all entries in favorites database
				favorites = entry.getFavorites();
	
				// The database handle is closed directly through the entry's db field.
				entry.db.close();
	
				if (favorites != null && favorites.size() > 0) {
	
					// check all words in list, if they appear in favorites, set
					// favoriteFlags to 1
					for (int i = 0; i < 10; i++) {
						String element = appLangNames.get(i);
	
						for (int j = 0; j < favorites.size(); j++) {
							// Entries with a null key are skipped; the first matching entry sets
							// the flag and the inner loop stops.
							if (favorites.get(j).key != null) {
								if (element.equals(favorites.get(j).key)) {
									favoriteFlags.set(i, "1");
									break;
								}
							}
						}
					}
				}
			} catch (SQLiteException e) {

			}

			targetWords = new ArrayList<String>();
			
			for (int i = 0; i < 10; i++) {
				//add word in target language to list
				targetWords.add(rows.get(i).get(targetLang));
			}

			// ARRAY LISTS OF TRANSLATIONS NEEDED FOR EACH TARGET LANGUAGE
			
			//get translations of each key word as it appears in each of it's XML file nodes
			//this could be any language depending on developer's content settings

			//Japanese and Chinese need their own respective keys
			appLangMap = new HashMap<String, List<String>>();
			phoneticMap = new HashMap<String, List<String>>();
			extraMap = new HashMap<String, List<String>>();

			// Japanese and Chinese keep a second spelling in extraMap, which getChildView shows
			// above the word.
			if (appLanguage.equals("ja")) {
				// Japanese: app language word, its phonetics ("ph")
				// and the second Japanese spelling ("ja2")
				for (int i = 0; i < 10; i++) {
					ArrayList<String> appLangList1 = new ArrayList<String>();
					appLangList1.add(rows.get(i).get(appLanguage));
					
					ArrayList<String> phoneticList1 = new ArrayList<String>();
					phoneticList1.add(rows.get(i).get("ph"));
					
					ArrayList<String> extraList = new ArrayList<String>();
					extraList.add(rows.get(i).get("ja2"));
					
					//add app language word
					appLangMap.put(targetWords.get(i), appLangList1);

					//add phonetics
					phoneticMap.put(targetWords.get(i), phoneticList1);
					
					//add second line item translation
					extraMap.put(targetWords.get(i), extraList);
					
				}
			} 
			else if (appLanguage.equals("chs")) {
				// Chinese: Simplified word, its pinyin ("ph")
				// and the Traditional spelling ("cht")
				for (int i = 0; i < 10; i++) {
					ArrayList<String> appLangList1 = new ArrayList<String>();
					// "chs" equals appLanguage in this branch, so this reads the same column as
					// the other branches.
					appLangList1.add(rows.get(i).get("chs"));
					
					ArrayList<String> phoneticList1 = new ArrayList<String>();
					phoneticList1.add(rows.get(i).get("ph"));
					
					ArrayList<String> extraList = new ArrayList<String>();
					extraList.add(rows.get(i).get("cht"));
					
					//add app language word
					appLangMap.put(targetWords.get(i), appLangList1);

					//add phonetics
					phoneticMap.put(targetWords.get(i), phoneticList1);
					
					//add second line item translation
					extraMap.put(targetWords.get(i), extraList);
					
				}
			} else if (phoneticsSetting.equals("no")) {
				// app language has no phonetics
				// the same list is used for all three maps
				for (int i = 0; i < 10; i++) {
					// One list object goes into all three maps, so phonetic and extra lookups
					// return the app-language word itself.
					ArrayList<String> appLangList = new ArrayList<String>();
					appLangList.add(rows.get(i).get(appLanguage));

					appLangMap.put(targetWords.get(i), appLangList);
					phoneticMap.put(targetWords.get(i), appLangList);
					extraMap.put(targetWords.get(i), appLangList);
				}

			} else {

				// app language word with its phonetics from the content

				// App language added to both items

				for (int i = 0; i < 10; i++) {
					ArrayList<String> appLangList1 = new ArrayList<String>();
					appLangList1.add(rows.get(i).get(appLanguage));

					ArrayList<String> phoneticList1 = new ArrayList<String>();
					phoneticList1.add(rows.get(i).get("ph"));

					appLangMap.put(targetWords.get(i), appLangList1);
					phoneticMap.put(targetWords.get(i), phoneticList1);

					// extraMap reuses the app-language list; getChildView only reads extraMap for
					// "ja" and "chs", which take other branches.
					extraMap.put(targetWords.get(i), appLangList1);
				}// for
			}//endif phoneticsSetting
			
			
			
			//********************************************************************
			//SINGLE LIST VIEW 
			
			int screenWidth = getResources().getDisplayMetrics().widthPixels;

			final int headerHeight = screenWidth / 6;
			
			iconSize = screenWidth/8;
			
			setContentView(R.layout.exp_langsets2);
			goBackButton = (ImageView) findViewById(R.id.iGoBack);
			romanButton = (ImageView) findViewById(R.id.iRoman);
			volumeBar = (SeekBar) findViewById(R.id.seekBar);
			
			// The new sizes are set on the existing layout params and take effect on the layout
			// pass requested just before.
			goBackButton.requestLayout();
			goBackButton.getLayoutParams().height = iconSize;
			goBackButton.getLayoutParams().width = iconSize;
			
			
			romanButton.requestLayout();
			romanButton.getLayoutParams().height = iconSize;
			romanButton.getLayoutParams().width = iconSize;
			
			volumeBar.requestLayout();
			volumeBar.getLayoutParams().height = iconSize;
			
			goBackButton.setOnClickListener(new BackButtonListener(this));

			if (!hasPhonetics) {
				romanButton.setVisibility(View.INVISIBLE);
			} else {

				// The icon is found by name, e.g. appLanguage "ja" looks up drawable
				// "mi_changelanguage_ja"; getIdentifier returns 0 when no such drawable exists.
				int romImageId = this.getResources().getIdentifier(
						"mi_changelanguage_" + appLanguage, "drawable",
						this.getPackageName());

				romanButton.setImageResource(romImageId);

				// Outline-style square when phonetics are hidden, the other square when they are
				// shown.
				if (romanEnabled == true) {
					romanButton.setBackgroundResource(R.drawable.a_square_o);
				} else {
					romanButton.setBackgroundResource(R.drawable.a_square_p);
				}
			}

			setsList = (ExpandableListView) findViewById(R.id.lvExp);

			setsList.setDivider(null);
			setsList.setDividerHeight(0);
			// The adapter receives the same map and list objects as the activity fields, not
			// copies.
			final SetsAdapter adapter = new SetsAdapter(this, targetWords, appLangMap, phoneticMap,extraMap);				

			setsList.setAdapter(adapter);

			setsList.setOnGroupClickListener(new GroupClickListener(this));
			setsList.setOnGroupExpandListener(new GroupExpandListener(this));
			setsList.setOnGroupCollapseListener(new GroupCollapseListener(this));
			setsList.setOnChildClickListener(new ChildClickListener(this));
			// The roman toggle gets the adapter so it can refresh the rows after changing the
			// phonetics setting.
			romanButton.setOnClickListener(new RomanToggleListener(this,adapter));
			
		}
		else{
			//if xml loading of customArray not working
			onBackPressed();
			
		}//endif

	}// endcreate

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {

		super.onResume();

		if (!noData){

			// Before API 21 the deprecated constructor is used; both branches limit the pool to
			// one stream and load the same sounds once the pool exists.
			if (Build.VERSION.SDK_INT < 21) {
				soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

				soundPool.setOnLoadCompleteListener(new SoundLoadListener5(this));

				loadSounds();
			} 
			else if (Build.VERSION.SDK_INT >= 21) {
				int numberOfSounds = 1;

				AudioAttributes audioAttrib = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_MEDIA)
						.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
						.build();

				SoundPool.Builder builder = new SoundPool.Builder()
						.setAudioAttributes(audioAttrib)
						.setMaxStreams(numberOfSounds);

				soundPool = builder.build();

				soundPool
						.setOnLoadCompleteListener(new SoundLoadListenerNew(this));

				loadSounds();
			}//endif

			// Lets the hardware volume keys adjust the music stream that the sounds play on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
			try {
				
				//initialize volume control
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// The seek bar range and position mirror the music stream's max and current
				// volume; any exception here leaves the bar without its listener.
				volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

				volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener2(this));
				
			} catch (Exception e) {

			}
		}
		else{
			// No data means nothing to show, so the activity leaves as soon as it resumes.
			onBackPressed();
		}

	}// end resume

	/**
	 * For each of setCount rows, looks up a raw resource named by the row's "sf" value and loads
	 * it into soundPool; a name with no resource leaves that soundIds slot unchanged. Needs
	 * soundPool built first and at least setCount rows.
	 */
	public final void loadSounds() {
		for (int p = 0; p < setCount; p++) {
			if (rows.size() > 0) {
				if (getResources().getIdentifier(
						rows.get(p).get("sf"), "raw",
						this.getPackageName()) != 0) {
					soundIds[p] = soundPool.load(this, getResources()
							.getIdentifier(rows.get(p).get("sf"), "raw",
									this.getPackageName()), 1);
				}
			}
		}
	}

	@Override
	public void onPause() {
		// The pool is released on every pause and rebuilt in onResume, so sounds are reloaded each
		// time the screen returns.
		if (!noData){
			if (soundPool != null) {
				soundPool.release();
				soundPool = null;
			}
		}

		super.onPause();
	}// end pause

	@Override
	public void onBackPressed() {
		
		//only save progress if there is some data
		if (noData != true){
			// Nothing is written until at least one word has been played.
			if (scorePercent > 0){
				int pos = setNumber;

				//get scores string
				prefs = getSharedPreferences("prefs_string", 0);
				// "0" is the fallback when no score string has been saved yet.
				String newSaveString = prefs.getString(scoresPrefKey, "0");
				// find existing score
				String existingScores = newSaveString;
				existingScores = AppUtils.updateScoreString(existingScores, scorePercent, pos);
				
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(scoresPrefKey, existingScores);

				// commit writes synchronously before the activity finishes.
				editor.commit();
			}//endif scorePercent
		}//endif
		
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		
	}//endback

	/**
	 * Each group is one target word; its single child row shows the translation, optional
	 * phonetics and second spelling, plus a heart that adds or removes the word from favorites.
	 */
	public class SetsAdapter extends BaseExpandableListAdapter {

		public Context context;
		public List<String> groups;

		public HashMap<String, List<String>> appLangMap;
		public HashMap<String, List<String>> phoneticMap;
		public HashMap<String, List<String>> extraMap;

		public SetsAdapter(Context context, List<String> groups,
				HashMap<String, List<String>> appLangMap,
				HashMap<String, List<String>> phoneticMap,
				HashMap<String, List<String>> extraMap) {

			this.context = context;
			this.groups = groups;
			this.appLangMap = appLangMap;
			this.phoneticMap = phoneticMap;
			this.extraMap = extraMap;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Child lists built in onCreate hold one element, so childPosition is 0 in practice.
			return appLangMap.get(groups.get(groupPosition)).get(
					childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return appLangMap.get(groups.get(groupPosition)).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// get the group header view
			final int groupP = groupPosition;

			String child = (String) getChild(groupPosition, childPosition);

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Inflated without a parent; recycled views skip this and are refilled below.
				convertView = inflater.inflate(R.layout.row_child2, null);
			}

			TextView tvChildTitle = (TextView) convertView
					.findViewById(R.id.tSetName);
			
			ImageView favorite = (ImageView) convertView.findViewById(R.id.iFavorite);
			
			if (largeText)
				tvChildTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			else
				tvChildTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

			// Favorite status is read on every bind, so calling notifyDataSetChanged after a flag
			// change redraws the heart.
			if (favoriteFlags.get(groupPosition).equals("0")) {
				favorite.setBackgroundResource(R.drawable.a_icon_favorites);
			} 
			else if (favoriteFlags.get(groupPosition).equals("1")) {
				
				favorite.setBackgroundResource(R.drawable.a_icon_favorites_p);
			}
			
			// if romanigana flag is true do first item stacked for parent
			if (hasPhonetics) {

				// For "ja" and "chs", when the second spelling equals the word it is shown once;
				// otherwise it goes on the line above the word, and with phonetics shown a
				// phonetic line follows.
				if (appLanguage.equals("ja") || appLanguage.equals("chs")) {
					if (romanEnabled) {
						if (child.equals(
								extraMap.get(groups.get(groupPosition)).get(childPosition))) {
							// second spelling is the same as the word,
							// show it only once
							tvChildTitle.setText(child);

						} else {
							// second spelling first, then the word
							tvChildTitle
									.setText(extraMap.get(groups.get(groupPosition)).get(childPosition)
											+ "\n" + child);
						}
					} else if (!romanEnabled) {

						if (child.equals(extraMap
								.get(groups.get(groupPosition)).get(childPosition))) {

							// second spelling is the same as the word,
							// show it only once, then the phonetics
							tvChildTitle.setText(child + "\n"
									+ phoneticMap.get(groups.get(groupPosition)).get(childPosition));
						} else {
							tvChildTitle.setText(extraMap
									.get(groups.get(groupPosition)).get(childPosition)
									+ "\n" + child + "\n"
									+ phoneticMap.get(groups.get(groupPosition)).get(childPosition));
						}
					}
				} else {
					// add phonetics
					if (romanEnabled) {
						tvChildTitle.setText(child);
					} else if (!romanEnabled) {
						tvChildTitle.setText(child + "\n" + phoneticMap.get(groups.get(groupPosition)).get(childPosition));
					}
				}
			} else {
				// set text of child item
				tvChildTitle.setText(child);
			}

			

			// A new listener is attached on each bind and captures groupP, so a recycled view
			// always acts on the group it currently shows.
			favorite.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The stored record depends on the language: "ja" stores "ja2" and "ph", "chs"
					// stores "cht" and "ph", other languages store "ph" only when phonetics are
					// "yes", and unused fields hold placeholder strings.
					if (favoriteFlags.get(groupP).equals("0")) {
						// group is currently unfavorited, so
						// get all translated values of article, first by index
						// number of first language
						
						String google1Translation = rows.get(groupP).get("en");
						String appLangTranslation = rows.get(groupP).get(appLanguage);
						String targetLangTranslation = rows.get(groupP).get(targetLang);

						try {
							// setup favorites database
							FavoritesDatabase entry = new FavoritesDatabase(LanguageSets.this);
							entry.open();

							// get values by language
							String applang2 = "no_extra";
							String ph1;
							String applang3;
							
							String romanIndicator = "no";

							// add all values to database
							if (appLanguage.equals("ja")) {
								applang2 = rows.get(groupP).get("ja2");
								applang3 = "applang3";
								ph1 = rows.get(groupP).get("ph");
								
								entry.addFavorite("favorites", "no_id",
										romanIndicator,
										"no_extra",
										google1Translation,
										appLangTranslation,
										applang2,
										applang3,
										ph1,
										targetLangTranslation,
										"no_image",
										rows.get(groupP).get(
												"sf"));
							} 
							else if (appLanguage.equals("chs")) {
								applang2 = rows.get(groupP).get("cht");
								applang3 = "no_applang3";
								ph1 = rows.get(groupP).get("ph");
								
								entry.addFavorite("favorites", "no_id",
										romanIndicator,
										"no_extra",
										google1Translation,
										appLangTranslation,
										applang2,
										applang3,
										ph1,
										targetLangTranslation,
										"no_image",
										rows.get(groupP).get(
												"sf"));

							} 
							else {
								if (phoneticsSetting.equals("no")) {
									applang2 = "no_appLang2";
									applang3 = "no_applang3";
									ph1 = "no_romlang";

									entry.addFavorite("favorites", "no_id",
											romanIndicator, "no_extra",
											google1Translation,
											appLangTranslation,
											applang2,
											applang3,
											ph1,
											targetLangTranslation,
											"no_image",
											rows.get(groupP).get(
													"sf"));

								} 
								else if (phoneticsSetting
										.equals("yes")) {

									applang3 = "no_applang3";
									applang2 = "no_appLang2"; 
									ph1 = rows.get(groupP).get("ph");

									entry.addFavorite("favorites", "no_id",
											romanIndicator,
											"no_extra",
											google1Translation,
											appLangTranslation,
											applang2,
											applang3, ph1,
											targetLangTranslation,
											"no_image",
											rows.get(groupP).get(
													"sf"));
								}
							}

							entry.db.close();

						} catch (SQLiteException e) {
							e.printStackTrace();
						}

						// The flag is updated in memory so the heart changes at once.
						favoriteFlags.set(groupP, "1");

					} 
					else if (favoriteFlags.get(groupP).equals("1")) {
						// group is favorited, so unfavorite it

						try {

							// setup favorites database
							FavoritesDatabase entry = new FavoritesDatabase(LanguageSets.this);
							entry.open();

							// Removal uses the app-language word, the same value that onCreate
							// matches against stored keys.
							entry.removeFavorite("favorites",
									appLangNames.get(groupP));

							entry.db.close();

						} catch (SQLiteException e) {
							e.printStackTrace();
						}

						favoriteFlags.set(groupP, "0");

					}
					
					// refresh the list to show the new heart icon
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		// return the ID of the Group item
		@Override
		public long getGroupId(int groupPosition) {
			// Ids equal positions and hasStableIds returns false, so ids are only valid while the
			// word order stays the same.
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			String group = (String) getGroup(groupPosition);
			
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_parent2, null);
			}// endif

			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tSetName);
			
			ImageView speaker = (ImageView) convertView
					.findViewById(R.id.iSpeaker);
			
			
			if (largeText){
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			}
			else
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

			
            tvTitle.setText(group);

			// The speaker plays the word and then counts it toward the score.
			speaker.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					playSound(LanguageSets.this, groupPosition);
					
					markScore(LanguageSets.this,groupPosition);
				}
			});

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}// end adapter

	/**
	 * Plays the sound stored for the group's row at full volume on both channels with no loop. A
	 * zero id shows the contact_dev toast. With no pool the activity exits through
	 * superBackPressed, which skips the score saving in onBackPressed.
	 */
	public static void playSound(LanguageSets mainActivity, int groupPosition){
		
		// play sound for currently selected item
        if (((LanguageSets)mainActivity).soundPool != null) {
            if (((LanguageSets)mainActivity).soundIds[groupPosition] != 0) {
            	((LanguageSets)mainActivity).soundPool.play(
            			((LanguageSets)mainActivity).soundIds[groupPosition], 1.0F, 1.0F, 0, 0, 1.0F);
            } 
            else {
            	Toast.makeText(((LanguageSets)mainActivity).getApplicationContext(),
            			((LanguageSets)mainActivity).getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
               
            }
        }
        else{
        	// leave without saving the score
        	((LanguageSets)mainActivity).superBackPressed();
        	
        	((LanguageSets)mainActivity).overridePendingTransition(
        			R.anim.slidein_left, R.anim.slideout_right);
        }
	}//end playsound
	
	/**
	 * Marks the word as played and recomputes the score from all ten flags; e.g. three distinct
	 * words played gives scoreSum 3 and scorePercent 30, and replaying a word leaves the total
	 * unchanged.
	 */
	public static void markScore(LanguageSets mainActivity, int groupPosition){
		
		//marking 1 means the word has been played
        ((LanguageSets)mainActivity).scores.set(groupPosition, "1");

        //increase score
        int scoreSum = 0;

        for (int j = 0; j < 10; j++) {
            int val = Integer.parseInt(((LanguageSets)mainActivity).scores.get(j));
            scoreSum += val;
        }

        ((LanguageSets)mainActivity).scorePercent = scoreSum * 10;
	}

	/**
	 * Calls Activity.onBackPressed directly, bypassing this class's override so no score is saved.
	 */
	private void superBackPressed() {
		super.onBackPressed();
	}
}//end class
