/*
 * Shows up to seven word cards from a lesson set, each with a picture, text, speaker and favorite
 * toggle. "CourseV3" shows seven rows; any other course type shows four and hides the rest.
 * onCreate turns the localized maps into QuizItem objects and gives type "1" entries random
 * gendered "a_con" pictures. It moves those entries to the end, binds the visible rows, then marks
 * favorites by matching word ids against FavoritesDatabase. onResume builds a SoundPool with one
 * clip per visible row and ties the volume SeekBar to the music stream; onPause releases the pool.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.FavoritesDatabase;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.AlphabetRepository;
import app.quiz.WordCardClickListener;
import app.quiz.WordsClickListener2;
import app.quiz.FavoriteEntry;
import app.quiz.VolumeSeekListener;
import app.quiz.QuizItem;
import app.quiz.ViewUtils;
import app.quiz.ActivitySoundLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class VCWordsV3 extends Activity {

	/**
	 * Indexed by row; only the first visibleCount slots are filled in onResume. soundLoaded is 1
	 * for a word's own clip and 0 for the placeholder.
	 */
	public final int[] soundIds = new int[7];
	public final int[] soundLoaded = new int[7];

	public final RelativeLayout[] rows = new RelativeLayout[7];
	public final TextView[] wordViews = new TextView[7];
	public final ImageView[] pictures = new ImageView[7];
	public final ImageView[] speakers = new ImageView[7];
	public final ImageView[] favoriteButtons = new ImageView[7];

	/**
	 * All seven rows exist in the layout; those at visibleCount or above are set to GONE in
	 * onCreate.
	 */
	public final int[] rowIds = new int[] { R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6, R.id.r7 };
	public RelativeLayout mainLayout;
	public ScrollView scrollView;

	public SharedPreferences prefs;
	public SoundPool soundPool = null;
	/**
	 * Fetched in onResume and used to fill in the volume bar's range and position.
	 */
	public AudioManager audioManager = null;
	public SeekBar volumeBar = null;
	public String appLanguage, userLanguage, fileName, courseType, setName;

	public boolean usesPhonetics, romanOff, largeLayout, darkMode;
	/**
	 * visibleCount is 7 for "CourseV3" and 4 otherwise, and bounds every row loop except the
	 * binding loop.
	 */
	public int smallSize, wordType, picSize, setNo, levelNo, grandTotal, visibleCount = 7, pauseState;

	// favorites feature
	public ImageView formatButton;
	/**
	 * QuizItems in display order: entries whose pronunciation holds "a_con" come after all the
	 * others.
	 */
	public ArrayList wordList;
	/**
	 * One Boolean per visible row, true when that row's word id is already saved as a favorite.
	 */
	public ArrayList favorites;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		appLanguage = getString(R.string.app_language);
		getString(R.string.display_language);
		usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));

		// get preferences
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		userLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
		romanOff = prefs.getBoolean(getString(R.string.roman_off), false);
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		courseType = prefs.getString(getString(R.string.key_ct), "SkyWords");
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
		if (courseType.equals("CourseV3")){
			visibleCount = 7; 
		} else{
			visibleCount = 4;
		}

		// get values from previous activity
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			grandTotal = extras.getInt(getString(R.string.grand_total), 0);
			levelNo = extras.getInt(getString(R.string.levelno), 1);
			setName = extras.getString(getString(R.string.setname), "ani1");
			wordType = extras.getInt(getString(R.string.wordtype), 0);
			setNo = extras.getInt(getString(R.string.set_no), 0);
			fileName = extras.getString(getString(R.string.filename), "z_course_v3");
		}else{
			// defaults when no extras were passed
			grandTotal = 0;
			levelNo = 1;
			setName = "ani1";
			wordType = 0;
			fileName = "z_course_v3";
		}

		// levels above 5 fall back to a random free set when locked
		if ((ResourceNames.isEmulator() || !ResourceNames.isInstalledFromPlayStore(this) || ResourceNames.isDebuggable(this)) && levelNo > 5){
			wordType = 0;
			grandTotal = 0;
			fileName = "course_1";
			String[] setNames = new String[] { "fee1", "fee2", "ani1", "ani2", "pla1", "pla2", "num1", "num2" };
			int[] setLevels = new int[] { 1, 1, 2, 2, 3, 3, 4, 4 };		
			int index = ViewUtils.randomInt(8);
			setName = setNames[index];
			levelNo = setLevels[index];
		} 

		// GET words for current set
		ArrayList rawWords0 = AlphabetRepository.loadSet(VCWordsV3.this,fileName,setName);
		ArrayList rawWords = AlphabetRepository.localize(VCWordsV3.this, rawWords0, userLanguage, usesPhonetics); 
		boolean usesPhonetics = this.usesPhonetics;
		ArrayList wordsList0 = new ArrayList();
		int random;
		// increments m and f con series
		int useGenderPic = 1;
		for (int i = 0; i < rawWords.size(); i++) {
			QuizItem wordEntry = new QuizItem();
			// Map keys become fields: i→id, t→type, b→base, d→data, r→reverse, u→url,
			// p→pronunciation, a→answer, x→extra.
			wordEntry.id = (String) ((HashMap) rawWords.get(i)).get("i");
			wordEntry.type = (String) ((HashMap) rawWords.get(i)).get("t");
			wordEntry.base = (String) ((HashMap) rawWords.get(i)).get("b");
			wordEntry.data = (String) ((HashMap) rawWords.get(i)).get("d");
			wordEntry.reverse = (String) ((HashMap) rawWords.get(i)).get("r");
			wordEntry.url = (String) ((HashMap) rawWords.get(i)).get("u");
			// nextInt(5) + 1 spans 1 to 5, so the first type-"1" entry might get "a_con3f". The
			// pronunciation field holds a drawable name that is later used for the row picture.
			if (((String) ((HashMap) rawWords.get(i)).get("t")).equals("1")){
				random = new Random().nextInt(5) + 1;
				if (useGenderPic % 2 == 0) {
					wordEntry.pronunciation = "a_con" + String.valueOf(random) + "m";
				} else {
					wordEntry.pronunciation = "a_con" + String.valueOf(random) + "f";
				}
				useGenderPic = useGenderPic + 1;
			} else {
				wordEntry.pronunciation = (String) ((HashMap) rawWords.get(i)).get("p");
			}
			wordEntry.answer = (String) ((HashMap) rawWords.get(i)).get("a");
			wordEntry.extra = (String) ((HashMap) rawWords.get(i)).get("x");
			if (usesPhonetics) {
				// reverse is set again from the same "r" value when phonetics are used.
				wordEntry.reverse = (String) ((HashMap) rawWords.get(i)).get("r");
			}
			wordsList0.add(wordEntry);
		}
		// move con entries to the end
		ArrayList<QuizItem> words = new ArrayList<QuizItem>();
		ArrayList<QuizItem> cons = new ArrayList<QuizItem>();
		for (int k0 = 0; k0<wordsList0.size(); k0++){
			if (((QuizItem)wordsList0.get(k0)).pronunciation.contains("a_con")) {
				cons.add(((QuizItem)wordsList0.get(k0)));
			}else{
				words.add(((QuizItem)wordsList0.get(k0)));
			}
		}
		for (int k0 = 0; k0<cons.size(); k0++){
			words.add(((QuizItem)cons.get(k0)));
		}
		wordList = words;

		// For a 1080-pixel-wide screen: pictures 270 px, and speakers, favorite buttons and small
		// controls 135 px.
		int displayWidth = getResources().getDisplayMetrics().widthPixels;
		picSize = displayWidth / 4;
		smallSize = displayWidth / 8;

		setContentView(R.layout.vc_words_v3);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		mainLayout = (RelativeLayout) findViewById(R.id.relLayout);
		ImageView iGoBack = (ImageView) findViewById(R.id.iGoBack);
		volumeBar = (SeekBar) findViewById(R.id.seekBar);
		Button bNext = (Button) findViewById(R.id.bNext);
		formatButton = (ImageView) findViewById(R.id.iTextFormat);


		// dark mode
		if (darkMode) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			scrollView.setBackgroundColor(getResources().getColor(R.color.grey_60));
			mainLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
		} else {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
			scrollView.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
			mainLayout.setBackgroundColor(getResources().getColor(R.color.grey_7));
		}

		// The volume bar changes height only, while back and format buttons become smallSize
		// squares.
		if (largeLayout) {
			volumeBar.getLayoutParams().height = smallSize;
			iGoBack.requestLayout();
			iGoBack.getLayoutParams().height = smallSize;
			iGoBack.getLayoutParams().width = smallSize;
			bNext.requestLayout();
			bNext.getLayoutParams().height = smallSize;
			formatButton.requestLayout();
			formatButton.getLayoutParams().height = smallSize;
			formatButton.getLayoutParams().width = smallSize;
		}

		String nextButtonText = getString(getResources().getIdentifier("is_next_" + userLanguage, "string", getPackageName()));
		bNext.setText(" " + nextButtonText + " \u2023 ");

		for (int i = 0; i < 7; i++) {
			rows[i] = (RelativeLayout) findViewById(rowIds[i]);
			pictures[i] = (ImageView) rows[i].findViewById(R.id.iPic);
			wordViews[i] = (TextView) rows[i].findViewById(R.id.tWord);
			speakers[i] = (ImageView) rows[i].findViewById(R.id.bSpeaker);
			favoriteButtons[i] = (ImageView) rows[i].findViewById(R.id.bFavorite);
			// Rows beyond visibleCount are only hidden: they get no colours, sizes, content or
			// listeners.
			if (i < visibleCount){
				if (darkMode) {
					if (i % 2 == 0) {
						rows[i].setBackgroundColor(getResources().getColor(R.color.grey_60));
					} else {
						rows[i].setBackgroundColor(getResources().getColor(R.color.grey_75));
					}
				} else {
					if (i % 2 == 0) {
						rows[i].setBackgroundColor(getResources().getColor(R.color.light_blue_300));
					} else { 
						rows[i].setBackgroundColor(getResources().getColor(R.color.blue_x));
					}
				}
				if (!largeLayout) {
					wordViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				} else { 
					wordViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
				}

				pictures[i].requestLayout();
				pictures[i].getLayoutParams().height = picSize;
				pictures[i].getLayoutParams().width = picSize;

				speakers[i].requestLayout();
				speakers[i].getLayoutParams().height = smallSize;
				speakers[i].getLayoutParams().width = smallSize;

				favoriteButtons[i].requestLayout();
				favoriteButtons[i].getLayoutParams().height = smallSize;
				favoriteButtons[i].getLayoutParams().width = smallSize;
				// The tag stores the row index as a string.
				favoriteButtons[i].setTag(String.valueOf(i));

				// The picture comes from pronunciation, which is the "a_con" name for type-"1"
				// entries and the "p" value for the rest.
				int identifier = getResources().getIdentifier((String) ((QuizItem) wordList.get(i)).pronunciation, "drawable", getPackageName()); 
				pictures[i].setBackgroundResource(identifier);
				showWord(i);

				speakers[i].setEnabled(false);
				// The same listener class handles both buttons; the last argument is 0 for the
				// speaker and 1 for the favorite toggle.
				speakers[i].setOnClickListener(new WordCardClickListener(this, i, 0));
				favoriteButtons[i].setOnClickListener(new WordCardClickListener(this, i, 1));
			} else {
				rows[i].setVisibility(View.GONE);
			}
		} // for

		iGoBack.setOnClickListener(new WordsClickListener2(this,0));
		bNext.setOnClickListener(new WordsClickListener2(this,1));

		if (usesPhonetics) {
			if (appLanguage.equals("ar") || appLanguage.equals("hi") ) {
				formatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
			} else {
				formatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
			}
			formatButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanOff), "drawable", getPackageName()));
			formatButton.setOnClickListener(new WordsClickListener2(this,2));
		} else {
			formatButton.setVisibility(View.GONE);
		}

		// Pre-filled with false for each visible row so that set(i1, ...) below has a valid index.
		favorites = new ArrayList();
		for (int i1 = 0; i1 < visibleCount; i1++){
			favorites.add(i1, false);
		}
		// Each visible row starts with the a_square_o background and switches to a_square_p when
		// its id equals a FavoriteEntry langId. The database is opened, read and closed once per
		// row, and an SQLiteException leaves that row unmarked.
		for (int i1 = 0; i1 < visibleCount; i1++){
			favoriteButtons[i1].setBackgroundResource(R.drawable.a_square_o);
			try { 
				FavoritesDatabase favoritesDB = new FavoritesDatabase(this); 	
				favoritesDB.open();
				ArrayList entries = favoritesDB.getFavorites();
				favoritesDB.close();

				String word = ((QuizItem) wordList.get(i1)).id;
				for (int i2 = 0; i2 < entries.size(); i2++){
					if (word.equals(((FavoriteEntry)entries.get(i2)).langId)){
						favoriteButtons[i1].setBackgroundResource(R.drawable.a_square_p);
						favorites.set(i1, true);
						break;
					}
				}
			}catch(SQLiteException e){

			}
		}

	} // onCreate

	/**
	 * For app languages en, ja, ko and chs the base text is shown, otherwise data. Romanization
	 * (reverse) is added on its own line only if phonetics are used and romanOff is false, and the
	 * usage from url follows in grey.
	 */
	public final void showWord(int row) {
		String sUsage = "<br><font color='#999999'>" + ((QuizItem)wordList.get(row)).url + "</font>";
		String wordDisplay = ((QuizItem)wordList.get(row)).data;
		if (appLanguage.equals("en") || appLanguage.equals("ja") || appLanguage.equals("ko") || appLanguage.equals("chs")){
			wordDisplay = ((QuizItem)wordList.get(row)).base;
		}
		if (usesPhonetics) {
			if (!romanOff) {
				wordViews[row].setText(Html.fromHtml(wordDisplay + "<br>" + ((QuizItem)wordList.get(row)).reverse + sUsage),TextView.BufferType.SPANNABLE);
			} else { // roman is off
				wordViews[row].setText(Html.fromHtml(wordDisplay + sUsage),TextView.BufferType.SPANNABLE);
			}
		} else { // does not use roman
			wordViews[row].setText(Html.fromHtml(wordDisplay + sUsage),TextView.BufferType.SPANNABLE);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
			// Rebuilt on every resume because onPause releases the previous pool.
			soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);

		soundPool.setOnLoadCompleteListener(new ActivitySoundLoadListener(this, 2));
		// Queues clips only for visible rows; a missing "answer" resource falls back to a_correct
		// with a 0 flag.
		for (int i = 0; i < visibleCount; i++) {
			if (wordList.size() > 0) {
				int identifier = getResources().getIdentifier(
						((QuizItem)wordList.get(i)).answer, "raw",
						getPackageName());
				if (identifier != 0) {
					soundIds[i] = soundPool.load(VCWordsV3.this, getResources().getIdentifier(((QuizItem)wordList.get(i)).answer, "raw", getPackageName()), 1);
					soundLoaded[i] = 1;
				} else {
					soundIds[i] = soundPool.load(VCWordsV3.this,
							getResources().getIdentifier("a_correct", "raw",
									getPackageName()), 1);
					soundLoaded[i] = 0;
				}
			}
		}
		
		// Lets the hardware volume keys change the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		try {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The bar runs from 0 to the stream's maximum and starts at its current volume; any
			// exception leaves the bar without these values or a listener.
			volumeBar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

			volumeBar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));

			volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(
					this, 12));
		} catch (Exception e0) {

		}
	} // onResume



	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	public final void onPause() {
		// Reset on every pause, along with releasing the sound pool.
		pauseState = 0;

		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onPause();
	} 




}
