/*
 * Shows a grid of alphabet characters for the app's language and opens a detail dialog with
 * picture, example word and sound when a character is tapped. onResume calls loadSettings, which
 * reads preferences and builds the items list of string maps from resource arrays, a repository or
 * an XML file. It then calls setupViews, which sizes everything, picks the layout, colours,
 * buttons, grid adapter and item click listener by language. Only after that does onResume create
 * the SoundPool, wire the volume bar and possibly show an instruction dialog. onPause releases the
 * pool and dismisses any open dialog.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.WordCellAdapter;
import app.quiz.AlphabetRepository;
import app.quiz.AlphabetItemClickListener;
import app.quiz.AlphabetMenuClickListener;
import app.quiz.SoundLoadCallback;
import app.quiz.VolumeSeekListener;
import app.quiz.PurchaseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlphabetMenu extends Activity {

	public SharedPreferences prefs;
	public String appLanguage;
	public String langCode,charType;
	/**
	 * soundReady is only ever set to false in this class; playSound refuses to play until
	 * something else sets it true.
	 */
	public boolean dalvivelFlag,largeLayout,darkMode,soundReady;
	
	public String[] alphabets,phonetics,examples,picNames,audioNames;
	public String[] phonetics2, exampleReadings, wordPics, exampleAudio;
	/**
	 * One map per grid cell; which keys a map holds depends on the language branch in loadSettings
	 * that built it.
	 */
	public ArrayList<HashMap<String, String>> items;
	public SoundPool soundPool;
	/**
	 * soundId holds the id of the last sound loaded in showAlphabetDialog; playSound treats 0 as
	 * no sound.
	 */
	public int soundId, tempCounter, tempValue;
	/**
	 * Compared against getIdentifier results, which are 0 when no resource matches, and used as
	 * the default launch count.
	 */
	public static final int ZERO_VALUE = 0;
	public AlertDialog menuDialog,instructionDialog;
	public String quizType;
	
	public AudioManager audioManager = null;
	public SeekBar volumeBar = null;
	/**
	 * Pixel sizes filled in by computeSizes from the screen metrics on every setupViews call.
	 */
	public int buttonWidth, textWidth, smallImageWidth, quarterWidth, iconWidth, gapWidth;
	public int quarterHeight, fifthHeight, columnWidth, iconSize;
	public RelativeLayout rootLayout;
	

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Requesting no title must happen before any content view is set, and setContentView only
		// runs later, in onResume through setupViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}


	@Override
	public final void onResume() {

		super.onResume();

		// Order matters: setupViews reads appLanguage, charType, largeLayout and items, which
		// loadSettings sets, and volumeBar is only found by setupViews.
		loadSettings();
		setupViews();

		//SOUND
		soundPool = SoundPoolFactory.create(
				new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
				.build(), 1);
		// The pool is rebuilt on every resume because onPause releases it and sets it to null.
		soundPool.setOnLoadCompleteListener( new SoundLoadCallback(this, 0));

		//VOLUME BAR
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Any failure while wiring the volume bar is swallowed, so the bar may stay unconfigured
		// while the rest of resume continues.
		try {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, 0));
		}
		catch (Exception e) {
		}
		

		//DIALOGGEN IM STARTUP
		boolean quizEntered = prefs.getBoolean(QUIZ_ENTERED, false);
		// The instruction check runs only while the QUIZ_ENTERED flag is false; onBackPressed
		// writes false again.
		if (!quizEntered) {
			prefs = getSharedPreferences("prefs_string", 0);
			String qtNumber = ResourceNames.getInstCtKey(quizType);
			// The count is kept per quiz type, under a key built from quizType.
			int numberLaunched = prefs.getInt(qtNumber, ZERO_VALUE);

			// The count is raised before the dialog shows, so each quiz type shows it at most
			// three times. Example: a stored 2 passes the test, 3 is written, and the next resume
			// skips the dialog.
			if (numberLaunched < LAUNCHES_INSTRUCT) {

				String instOff = ResourceNames.getInstructionResName(quizType, appLanguage);
				String instTxt = ResourceNames.buildFlagName(quizType,langCode);

				SharedPreferences.Editor editor = prefs.edit();
				int newNumber = numberLaunched + 1;
				editor.putInt(qtNumber, newNumber);
				// commit writes synchronously, so the raised count is stored before the dialog
				// appears.
				editor.commit();

				LayoutInflater li = getLayoutInflater();
				View dialogView = li.inflate(R.layout.d_inst_image_text, null);
				
				//assign outlets
				RelativeLayout rLayout = (RelativeLayout) dialogView.findViewById(R.id.rLayoutI);
				ImageView instImage = (ImageView) dialogView.findViewById(R.id.iInst);
				TextView instTV = (TextView) dialogView.findViewById(R.id.tInst);
				ImageView dismissButton = (ImageView) dialogView.findViewById(R.id.bDismissI);

				//layout by colour scheme/size
				if (darkMode) {
					rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
					instTV.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
					instTV.setTextColor(getResources().getColor(R.color.grey_3));
				}
				if (largeLayout) {
					instTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				}

				//set values
				instImage.setBackgroundResource(getResources().getIdentifier(instOff, "drawable", getPackageName()));
				// Both resource names are built at run time from quizType and the language codes,
				// so matching drawable and string resources must exist for every combination.
				instTV.setText(getString(getResources().getIdentifier(instTxt, "string", getPackageName())));

				//size dismiss button
				dismissButton.requestLayout();
				// The dismiss icon is made a square one tenth of the screen height, the iconSize
				// from computeSizes.
				dismissButton.getLayoutParams().height = iconSize;
				dismissButton.getLayoutParams().width = iconSize;

				//create Instruction Dialog, set non-cancellable
				instructionDialog = new AlertDialog.Builder(this).create();
				// Not cancellable, so only the dismiss icon, whose listener uses code 15, closes
				// it.
				instructionDialog.setCancelable(false); 
				instructionDialog.setView(dialogView);
				// A transparent window background leaves only the inflated layout's own background
				// visible.
				instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

				instructionDialog.show();
				
				//set listeners
				dismissButton.setOnClickListener(new AlphabetMenuClickListener(this, 15));

			}
		}
	}


	public final void loadSettings() {

		// appLanguage comes from a string resource, not from preferences, so it is fixed for the
		// build; langCode is the user's stored choice.
		appLanguage = getString(R.string.app_language);
		
		prefs = getSharedPreferences("prefs_string", 0);
		langCode = prefs.getString(getString(R.string.sp_keylang), "en");
		charType = prefs.getString(getString(R.string.key_ct), "Hiragana");

		
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout),false);
		dalvivelFlag = prefs.getBoolean(DALVIVEL, false);
		darkMode = prefs.getBoolean(getString(R.string.dark_mode),false);

		quizType = prefs.getString(getString(R.string.key_qt),"0");
		Resources res =  getResources();


		// Resetting the list keeps repeated resumes from appending duplicates; the repository and
		// XML branches replace it outright.
		items = new ArrayList<HashMap<String, String>>();

		//DIE SPRACHEN
		//ALPHABET MENU
		//ARABISCH, TUERKISCH, TSCHECHISCH, DEUTSCH, ENGLISCH, FRANZOESISCH, ITALIENISCH, POLNISCH, PORTUGIESISCH, RUSSISCH, SPANISCH, SCHWEDISCH, HINDI, UKRAINISCH, VIETNAMESISCH
		if (appLanguage.equals("ar") || appLanguage.equals("tr") || appLanguage.equals("cs") || appLanguage.equals("de") || appLanguage.equals("en") || appLanguage.equals("fr") || appLanguage.equals("it") || appLanguage.equals("pl") || appLanguage.equals("pt") || appLanguage.equals("ru") || appLanguage.equals("es") || appLanguage.equals("sv") || appLanguage.equals("hi") || appLanguage.equals("uk") || appLanguage.equals("vi")) {
			// Note that en and vi share this loader, yet setupViews gives them their own layouts
			// and click listeners.
			items = AlphabetRepository.loadList(this, "alphabet"); 
		}
		//PERSISCH
		else if (appLanguage.equals("fa")) {
			// These parallel arrays must each have at least alphabets.length entries, or the loop
			// below throws an index error.
			alphabets = SoundPoolFactory.getStringArray(this, getResources(),"alphabets", "array", res);
			phonetics = SoundPoolFactory.getStringArray(this, getResources(),"alphabet_ph", "array", res);
			phonetics2 = SoundPoolFactory.getStringArray(this, getResources(),"alphabet_ph2", "array", res);
			examples = SoundPoolFactory.getStringArray(this, getResources(),"alphabet_ex", "array", res);
			exampleReadings = SoundPoolFactory.getStringArray(this, getResources(),"alphabet_ex2", "array", res);
			picNames = SoundPoolFactory.getStringArray(this, getResources(),"alphabet_pic", "array", res);
			audioNames = SoundPoolFactory.getStringArray(this, getResources(),"alphabet_raw", "array", res);
			exampleAudio = SoundPoolFactory.getStringArray(this, getResources(),"alphabet_exraw", "array", res);

			for (int i=0; i<alphabets.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("alphabet", alphabets[i]);
				map.put("phonetic", phonetics[i]);
				map.put("phonetic2", phonetics2[i]);
				// The example and its reading go into one cell value, separated by a newline, so
				// they show on two lines.
				String exAndW = examples[i] + "\n" + exampleReadings[i];
				map.put("example", exAndW);
				map.put("pic", picNames[i]);
				items.add(map);
			}
		}
		else if (appLanguage.equals("ja")) {
			// If charType matches none of Hiragana, Katakana or Kanji, items stays empty and the
			// grid shows nothing.
			if (charType.equals("Hiragana")) {
				String[] roomaji = SoundPoolFactory.getStringArray(this, getResources(),"roomaji", "array", res);
				String[]  hiragana = SoundPoolFactory.getStringArray(this, getResources(),"hiragana", "array", res);
				// Both kana scripts use the same kana_raw audio array, so the hiragana and
				// katakana arrays must follow its order index by index.
				String[] audio = SoundPoolFactory.getStringArray(this, getResources(),"kana_raw", "array", res);
				for (int i=0; i<roomaji.length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("roomaji", roomaji[i]);
					map.put("kana", hiragana[i]);
					map.put("audio", audio[i]);
					items.add(map);
				}
				
			}
			else if (charType.equals("Katakana")) {
				String[] roomaji = SoundPoolFactory.getStringArray(this, getResources(),"roomaji_k", "array", res);
				String[]  katakana = SoundPoolFactory.getStringArray(this, getResources(),"katakana", "array", res);
				String[] audio = SoundPoolFactory.getStringArray(this, getResources(),"kana_raw", "array", res);
				for (int i=0; i<roomaji.length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("roomaji", roomaji[i]);
					map.put("kana", katakana[i]);
					map.put("audio", audio[i]);
					items.add(map);
				}
			}

			else if (charType.equals("Kanji")) {
				// Groups of user languages share one kanji XML file; the file chosen decides which
				// attribute keys each item map gets.
				if ((langCode.equals("es")) || (langCode.equals("fr")) || (langCode.equals("ru"))) {
					items = loadXmlItems("kanji_search2"); 
				}
				else if ((langCode.equals("pt")) || (langCode.equals("it")) || (langCode.equals("de"))) {
					items = loadXmlItems("kanji_search3"); 
				}
				else if ((langCode.equals("th")) || (langCode.equals("vi")) || (langCode.equals("in"))) {
					items =	loadXmlItems("kanji_search4"); 
				}
				else if (langCode.equals("pl")) {
					items =	loadXmlItems("kanji_search5"); 
				}
				else if ((langCode.equals("ko")) || (langCode.equals("chs")) || (langCode.equals("cht"))) {
					items =	loadXmlItems("kanji_search1"); 
				}
				else {
					// Overwriting langCode to en means later lookups in this session that build
					// names from langCode, such as the instruction text and the offline message,
					// use the English resources.
					langCode="en";
					items =	loadXmlItems("kanji_search1"); 
				}
			}
		}
		//KOREANISCH
		else if (appLanguage.equals("ko")) {
			alphabets = SoundPoolFactory.getStringArray(this, getResources(),"a_hangul", "array", res);
			phonetics = SoundPoolFactory.getStringArray(this, getResources(),"a_phonetics", "array", res);
			examples = SoundPoolFactory.getStringArray(this, getResources(),"a_koreanwords", "array", res);
			exampleReadings = SoundPoolFactory.getStringArray(this, getResources(),"a_phoneticwords", "array", res);
			wordPics = SoundPoolFactory.getStringArray(this, getResources(),"a_wordpics", "array", res);
			picNames = SoundPoolFactory.getStringArray(this, getResources(),"a_english", "array", res);
			audioNames = SoundPoolFactory.getStringArray(this, getResources(),"a_soundfiles", "array", res);

			for (int i=0; i<alphabets.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("alphabet", alphabets[i]);
				map.put("alphabet2", phonetics[i]);
				map.put("wordpic", wordPics[i]);
				map.put("word", exampleReadings[i]);
				map.put("image", picNames[i]);
				map.put("audio", audioNames[i]);
				items.add(map);
			}
		}
		//THAILAENDISCH
		else if (appLanguage.equals("th")) {
			alphabets = SoundPoolFactory.getStringArray(this, getResources(),"thai", "array", res);
			phonetics = SoundPoolFactory.getStringArray(this, getResources(),"phonetics", "array", res);
			examples = SoundPoolFactory.getStringArray(this, getResources(),"sound_ex", "array", res);
			audioNames = SoundPoolFactory.getStringArray(this, getResources(),"raws_examples", "array", res);

			for (int i=0; i<alphabets.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phonetic", phonetics[i]);
				map.put("thai", alphabets[i]);
				map.put("example", examples[i]);
				map.put("audio", audioNames[i]);
				items.add(map);
			}
		}
		//ANDERE SPRACHEN
		else {
			// Fallback for any other app language: four parallel arrays indexed by alphabets, each
			// needing at least that many entries.
			alphabets = SoundPoolFactory.getStringArray(this, getResources(),"alphabet", "array", getResources());
			examples = SoundPoolFactory.getStringArray(this, getResources(),"alphabet_x", "array", getResources());
			picNames = SoundPoolFactory.getStringArray(this, getResources(),"alphabet_p", "array", getResources());
			audioNames = SoundPoolFactory.getStringArray(this, getResources(),"alphabet_s", "array", getResources());

			for (int i=0; i<alphabets.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("alphabet", alphabets[i]);
				map.put("word", examples[i]);
				map.put("image", picNames[i]);
				map.put("audio", audioNames[i]);
				items.add(map);
			}
		}
	}


	public final void setupViews() {
		
		// Sizes are computed first because the button widths set below depend on buttonWidth.
		computeSizes();
		
		//select correct layout
		if (appLanguage.equals("fa")) {
			setContentView(R.layout.z_alp_grid_fa);
		}
		else if (appLanguage.equals("ja")) {
			if (charType.equals("Kanji")) {
				setContentView(R.layout.z_alp_grid_k_ja);
			}
			else {
				setContentView(R.layout.z_alp_grid_ja);
			}
		}
		else if (appLanguage.equals("ko")) {
			setContentView(R.layout.z_alp_menu_ko);
		}
		else if (appLanguage.equals("th")) {
			setContentView(R.layout.z_alp_grid_th);
		}
		else if (appLanguage.equals("vi")) {
			setContentView(R.layout.z_alp_grid_vi);
		}
		else {
			setContentView(R.layout.z_alp_menu_en);
		}


		//VIEWS ANMELDEN
		rootLayout = (RelativeLayout) findViewById(R.id.rLayout);
		ImageView back = (ImageView) findViewById(R.id.iGoBack);
		
		
		volumeBar = (SeekBar) findViewById(R.id.seekBar);

		//STATUS UND NAVBAR FARBE
		if (darkMode) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
		}
		else {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.blue_x));
			getWindow().setStatusBarColor(getResources().getColor(R.color.blue_x));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
		}

		//LISTENER BACK
		back.setOnClickListener(new AlphabetMenuClickListener(this, 4));


		//LAYOUT BUTTONS BASIEREND AUF SPRACHE
		if (appLanguage.equals("ja") || appLanguage.equals("ko") ) {
			//BUTTON QUIZ
			Button bQuiz = (Button) findViewById(R.id.bQuiz);
			bQuiz.requestLayout();
			bQuiz.getLayoutParams().width = buttonWidth;
			// The text is set in code rather than in the layout, so it is the same in every
			// language.
			bQuiz.setText("QUIZ ‣");
			bQuiz.setOnClickListener(new AlphabetMenuClickListener(this, 14));

		}
		else if (appLanguage.equals("th")) {
			//BUTTONS TONES UND QUIZ
			Button bTones = (Button) findViewById(R.id.bTones);
			Button bQuiz = (Button) findViewById(R.id.bQuiz);

			bTones.requestLayout();
			bTones.getLayoutParams().width = buttonWidth;
			bQuiz.requestLayout();
			bQuiz.getLayoutParams().width = buttonWidth;

			bTones.setText("TONES ‣");
			bQuiz.setText("QUIZ ‣");

			bTones.setOnClickListener(new AlphabetMenuClickListener(this, 16));
			bQuiz.setOnClickListener(new AlphabetMenuClickListener(this, 17));

		}
		else if (appLanguage.equals("vi")) {
			//BUTTON TONES
			Button bTones = (Button) findViewById(R.id.bQuiz);
			bTones.requestLayout();
			bTones.getLayoutParams().width = buttonWidth;
			bTones.setText("TONES ‣");
			bTones.setOnClickListener(new AlphabetMenuClickListener(this, 18));
		}

		//VALUES UND LISTENERS GRIDVIEW ANMELDEN
		GridView gridView = (GridView) findViewById(R.id.gridView);
		// The adapter receives the language and charType so it can read whichever keys
		// loadSettings put into each map.
		gridView.setAdapter(new WordCellAdapter(this, items, largeLayout, appLanguage, charType, darkMode));


		//ANMELDEN LISTENERS FUER CLICK ON ALPHABET PREVIEW
		//ALPHABET
		if (appLanguage.equals("ar") || appLanguage.equals("tr") || appLanguage.equals("cs") || appLanguage.equals("de") || appLanguage.equals("fr") || appLanguage.equals("hi") || appLanguage.equals("it") || appLanguage.equals("pl") || appLanguage.equals("pt") || appLanguage.equals("ru") || appLanguage.equals("es") || appLanguage.equals("sv") || appLanguage.equals("uk")) {
			gridView.setOnItemClickListener(new AlphabetItemClickListener(this, 4));
		}
		//ENGLISCH
		else if (appLanguage.equals("en")) {
			gridView.setOnItemClickListener(new AlphabetItemClickListener(this, 5));
		}
		//FARSI
		else if (appLanguage.equals("fa")) {
			gridView.setOnItemClickListener(new AlphabetItemClickListener(this, 6));
		}
		//JAPANISCH
		else if (appLanguage.equals("ja")) {
			gridView.setOnItemClickListener(new AlphabetItemClickListener(this, 7));
		}
		//KOREANISCH
		else if (appLanguage.equals("ko")) {
			gridView.setOnItemClickListener(new AlphabetItemClickListener(this, 0));
		}
		//THAILAENDISCH
		else if (appLanguage.equals("th")) {
			gridView.setOnItemClickListener(new AlphabetItemClickListener(this, 1));
		}
		//VIETNAMESISCH
		else if (appLanguage.equals("vi")) {
			gridView.setOnItemClickListener(new AlphabetItemClickListener(this, 2));
		}
		else {
			// Code 3 covers every language not named above, including the generic resource-array
			// branch of loadSettings.
			gridView.setOnItemClickListener(new AlphabetItemClickListener(this, 3));
		}
	}

	
	//LOAD KANJI ITEMS
	
	public final ArrayList<HashMap<String, String>> loadXmlItems (String title) {
		
		String pkg = getPackageName();
		
		// The title is resolved as a res/xml resource name at run time.
		XmlResourceParser parser = getResources().getXml(getResources().getIdentifier(title, "xml", pkg));

		ArrayList<HashMap<String, String>> tempList = new ArrayList<HashMap<String, String>>();

		try {
			int eventType = parser.getEventType();
			// Each start tag named item becomes one map holding all of its attributes; every other
			// tag is skipped. Example: an item tag with attributes k and m yields a map with those
			// two keys.
			while (eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG){
					String nodeName = parser.getName();

					if (nodeName.equals("item")) {
						HashMap<String, String> map = new HashMap<String, String>();
						for (int i=0; i < parser.getAttributeCount(); i++){
							map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
						}
						tempList.add(map);
					}
				}
				// On a parse or read error the loop stops, and the items read so far are still
				// returned.
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}

		finally {
			// Closing in finally frees the parser whether or not parsing failed.
			parser.close();

		}

		return tempList;
	}
	
	
	//SOUND-BUTTON
	
	public static void playSound(AlphabetMenu menu) {
		SoundPool pool = menu.soundPool;
		// All three checks must pass: the pool exists, meaning not paused, the sound is marked
		// ready, and a sound id was loaded.
		if ((pool != null) && menu.soundReady) {
			if (menu.soundId != 0) {
				// Full left and right volume, priority 0, no loop, normal rate.
				pool.play(menu.soundId, 1.0F, 1.0F, 0, 0, 1.0F);
			}
		}
	}
	
	
	//CLICK ON MENU ITEMS
	
	public static void showAlphabetDialog(AlphabetMenu menu, int index) {
		

		//INITIATE SOUND
		menu.soundReady = false;



		//DIE STRINGS VON DIE ITEMS
		String alphabet = menu.items.get(index).get("a");
		String example = menu.items.get(index).get("x");
		String picName = menu.items.get(index).get("p");
		String audioName = menu.items.get(index).get("s");
		int resourceId = menu.getResources().getIdentifier(audioName, "raw", menu.getPackageName());
		// The clip is loaded only when a raw resource of that name exists and the pool has not
		// been released by onPause.
		if (resourceId != ZERO_VALUE) {
			if (menu.soundPool != null) {
				menu.soundId = menu.soundPool.load(menu, menu.getResources().getIdentifier(audioName, "raw", menu.getPackageName()), 1);
			}
		}

		//INFLATE LAYOUT
		LayoutInflater li = menu.getLayoutInflater();
		View dialogView = li.inflate(R.layout.z_d_alp_en, null);
		ImageView editButton = (ImageView) dialogView.findViewById(R.id.iExit);
		TextView tAlphabet	= (TextView) dialogView.findViewById(R.id.tAlphabet);
		ImageView iPic	= (ImageView) dialogView.findViewById(R.id.iPic);
		TextView tWord = (TextView) dialogView.findViewById(R.id.tWord);
		ImageView iSound = (ImageView) dialogView.findViewById(R.id.iSpeak);



		//DIMENSIONEN DIALOGVIEW
		//SIZES NORMAL UND LARGE UPDATEN DIALOGVIEW
		tAlphabet.requestLayout();
		// Normal layout makes the letter cell and a square picture 40 percent of the screen width;
		// large layout uses 30 percent, leaving room for the larger text set below.
		if (!menu.largeLayout) {
			tAlphabet.getLayoutParams().width = menu.textWidth;
			iPic.requestLayout();
			iPic.getLayoutParams().height = menu.textWidth;
			iPic.getLayoutParams().width = menu.textWidth;
		}
		else {
			tAlphabet.getLayoutParams().width = menu.smallImageWidth;
			iPic.requestLayout();
			iPic.getLayoutParams().height = menu.smallImageWidth;
			iPic.getLayoutParams().width = menu.smallImageWidth;
		}
		iSound.requestLayout();
		// The sound icon is a square one fifth of the screen width.
		iSound.getLayoutParams().height = menu.iconWidth;
		iSound.getLayoutParams().width = menu.iconWidth;

		//SCHRIFTGRÖSSE
		if (!menu.largeLayout) {
			tAlphabet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
			tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}
		else {
			tAlphabet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
			tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
		}


		//SETZEN DIE STRINGS
		tAlphabet.setText(alphabet);
		// The name no_image marks items without a picture; passing 0 removes any background from
		// the image view.
		if (!picName.equals("no_image")) {
			iPic.setBackgroundResource(menu.getResources().getIdentifier(picName, "drawable", menu.getPackageName()));
		}
		else {
			iPic.setBackgroundResource(0);
		}
		tWord.setText(example);



		//CREATE DIALOG
		menu.menuDialog = new AlertDialog.Builder(menu).create();
		// Unlike the instruction dialog this one is cancellable, and the exit icon also closes it.
		menu.menuDialog.setCancelable(true);
		menu.menuDialog.setView(dialogView);
		menu.menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		//DIALOG ZEIGEN
		menu.menuDialog.show();

		//ANMELDEN LISTENER NACH ERSTELLEN DIALOG


		iSound.setOnClickListener(new AlphabetMenuClickListener(menu, 0));
		editButton.setOnClickListener(new AlphabetMenuClickListener(menu, 1));

	}

	/**
	 * Number of resumes per quiz type on which the instruction dialog is shown.
	 */
	private final static int LAUNCHES_INSTRUCT = 3;

	private static final String DALVIVEL = "DALVIVEL";

	private static final String QUIZ_ENTERED = "QUIZ_ENTERED";


	@Override
	public final void onPause() {

		//RELEASE SOUNDPOOL
		if (soundPool != null) {
			// Releasing frees the loaded clips, and nulling makes playSound and showAlphabetDialog
			// skip sound until onResume builds a new pool.
			soundPool.release();
			soundPool = null;
		}
		// Open dialogs are dismissed so none stays attached to a paused activity; onResume may
		// then show the instruction dialog again while the limit allows.
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
		}
		if (instructionDialog != null && instructionDialog.isShowing()) {
			instructionDialog.dismiss();
		}
		super.onPause();
	}

	
	public final void computeSizes() {

		// Sizes are whole pixels from integer arithmetic, multiplied before dividing. Example at
		// 1080 by 1920: buttonWidth 486, textWidth 432, smallImageWidth 324, quarterWidth 270,
		// iconWidth 216, gapWidth 180, quarterHeight 480, fifthHeight 384, iconSize 192.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;

		buttonWidth = screenWidth*45/100;
		
		textWidth = screenWidth * 4/10; //Dialoge
		smallImageWidth = screenWidth * 3/10; //Dialoge
		quarterWidth = screenWidth/4;
		iconWidth = screenWidth/5;
		
		int spacing = screenWidth/8;
		gapWidth = screenWidth/6;

		int threeTenthsHeight = screenHeight * 3/10;
		quarterHeight = screenHeight/4;
		fifthHeight = screenHeight/5;
		iconSize = screenHeight/10;
		// largeLayout must already be loaded, which is why setupViews, and so this method, runs
		// after loadSettings.
		if (largeLayout) {
			columnWidth = iconWidth;
		}
		else {
			columnWidth = quarterWidth;
		}
	}
	
	
	public static void checkPurchaseStatus(final AlphabetMenu charMenu) {
		
		//nur herstellen wenn online
		if (ResourceNames.isNetworkConnected(charMenu)) {
			
			Purchases.getSharedInstance().getCustomerInfo(new PurchaseCallback(charMenu, 0));
		}
		else {
			CharSequence errorMessage = charMenu.getString(charMenu.getResources().getIdentifier("is_con_int_" + charMenu.langCode, "string", charMenu.getPackageName()));
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(charMenu.getApplicationContext(), errorMessage, duration);
			toast.show();
		}
	}
	
	//ON BACK PRESSED
	
	@Override
	public final void onBackPressed() {

		// Clearing the flag lets the instruction check in onResume run on the next visit.
		saveQuizEntered(false);

		super.onBackPressed();

		// Called after super.onBackPressed so the slide animation applies to the transition that
		// leaves this screen.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);

	}
	
	//SAVE QUIZ ENTERED FLAG
	
	public final void saveQuizEntered(boolean quizEntered) {
		// Writes into whichever preferences object prefs last pointed to, set in loadSettings and
		// again in onResume.
		SoundPoolFactory.putBoolean(prefs, QUIZ_ENTERED, quizEntered);
	}
}
