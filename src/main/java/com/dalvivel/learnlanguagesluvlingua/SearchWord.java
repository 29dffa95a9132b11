/*
 * Lets the user browse and search every word of the loaded sets, hear a chosen word and save it as
 * a favorite. onCreate picks a word source from a preference flag and the app language, turns each
 * word map into a numbered line "N)  word" for the ListView, and attaches the search box's text
 * watcher. onItemClick reads N back from the tapped row to find the word map, shows the word and
 * starts loading its sound. onClick then plays that sound, clears the view or stores a favorite.
 * The SoundPool exists only between onResume and onPause, and onResume reloads the sound of a word
 * that is still shown.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteException;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import common.support.builders.helpers.AppHelper;
import common.content.words.utils.AppUtils;
import common.app.components.FavoritesDatabase;
import common.app.components.SearchLegacySoundLoadListener;
import common.app.components.SearchSoundPoolLoadListener;
import common.app.components.SearchTextWatcher;
import common.app.components.VolumeSeekBarListener;

import com.silvermoonapps.learnfunthailanguage.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("deprecation")
public class SearchWord extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	public AudioManager audioManager = null;                       
	public SeekBar volumeBar = null; 
	
	/**
	 * Backed by displayList, whose lines carry the 1-based wordMaps index that onItemClick parses.
	 */
	public ArrayAdapter<String> adapter;	
	/**
	 * Cleared before each sound load; onClick plays only while it is true.
	 */
	public boolean canListen; 
	public boolean largeLayout; 
	public boolean usesPhonetics;
	public EditText searchBox; 
	public ImageView goBackButton;
	public ImageView deleteButton; 
	public ImageView listenButton; 
	public ImageView favoriteButton;
	/**
	 * Stays 0 until a sound load is started; onClick shows the contact_dev message instead of
	 * playing when it is 0.
	 */
	public int soundId; 
	public int buttonSize; 
	public int iconSize; 
	public String appLanguage;
	/**
	 * Set only for ja and chs, from the "ja2" or "cht" keys, and kept from the last such selection
	 * otherwise.
	 */
	public String altWord; 
	public String romanization;
	public String englishWord; 
	public String learnLanguage; 
	public String soundFile;
	public String wordInLanguage; 
	public String learnWord; 
	public String wordHtml;
	public ArrayList<HashMap<String, String>> wordMaps;
	public ArrayList<String> displayList; 
	public TextView wordView; 
	public SharedPreferences prefs;
    public SoundPool soundPool;

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.iListen:
				if(canListen)
				{
					
					// The play arguments are full left and right volume, priority 0, no loop and
					// normal rate.
					if(soundId!=0)
					{
					    soundPool.play(soundId, 1, 1, 0, 0, 1);
					}
					else
					{
						Toast.makeText(getApplicationContext(), this.getString(R.string.contact_dev),
							Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.iGoBack:
				onBackPressed();
				break;
			case R.id.iDelete:
				// Clears the word and search text, hides the word view and greys out and disables
				// both action buttons until another row is picked.
				wordView.setText("");
				searchBox.setText("");
				wordView.setVisibility(View.GONE);
				listenButton.setEnabled(false);
				favoriteButton.setEnabled(false);
				listenButton.setBackgroundResource(R.drawable.a_circle_g);
			    favoriteButton.setBackgroundResource(R.drawable.a_circle_g);
				
				break;
			case R.id.iFavorite:
				try
				{
					// A new database object is opened on each tap and its database closed
					// afterwards. Fields that do not apply are stored as fixed "no_" placeholders.
					FavoritesDatabase favDb = new FavoritesDatabase(this);
					favDb.open(); 
					
					// Japanese stores the alternate spelling and the "applang3" marker, Chinese
					// stores the alternate spelling without it, and other languages store
					// romanization only when phonetics are used.
					if(appLanguage.equals("ja"))
					{
					    favDb.insertEntry("favorites", "no_id", "no", "no_extra", 
					    		              englishWord, wordInLanguage, altWord, "applang3" , 
					    		              romanization, learnWord, "no_image", soundFile);
					}
					else if(appLanguage.equals("chs"))
					{
					    favDb.insertEntry("favorites", "no_id", "no", "no_extra", 
					    		              englishWord, wordInLanguage, altWord, "no_applang3", 
					    		              romanization, learnWord, "no_image", soundFile);
					}
					else if(!usesPhonetics)
					{
						favDb.insertEntry("favorites", "no_id", "no", "no_extra", 
					    		              englishWord, wordInLanguage, "no_appLang2", "no_applang3", 
					    		              "no_romlang", learnWord, "no_image", soundFile);
					}
                    else if(usesPhonetics)
					{
						favDb.insertEntry("favorites", "no_id", "no", "no_extra", 
					    		              englishWord, wordInLanguage, "no_appLang2", "no_applang3", 
					    		              romanization, learnWord, "no_image", soundFile);
					}
					
					favDb.database.close();
				}
				catch(SQLiteException se)
				{
					// On an SQLite failure the trace is printed, and the button below is still
					// marked and disabled as if the entry had been saved.
					se.printStackTrace(); 
				}
			    
				// Disabling stops the same word being added twice; onItemClick re-enables the
				// button for the next selection.
				favoriteButton.setBackgroundResource(R.drawable.a_circle_p);
				favoriteButton.setEnabled(false);
				
				break;
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);    
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        appLanguage = getString(R.string.app_language); 
        usesPhonetics = AppUtils.parseFlag(getString(R.string.uses_phonetics));
        
		// Mode 0 is MODE_PRIVATE, on the same "prefs_string" file that the other screens read.
		this.prefs = this.getSharedPreferences("prefs_string", 0);
		// Despite its name, this holds the language picked in settings, defaulting to "en"; it
		// selects the list text and the grey line.
		learnLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		int languageInt = AppUtils.getLanguageIndex(learnLanguage);
		
		// Japanese sets up three languages and all others two, matching the extra kanji field used
		// for "ja".
		if(appLanguage.equals("ja")) AppUtils.setUpLanguages(3, appLanguage, learnLanguage, usesPhonetics, languageInt);
		else AppUtils.setUpLanguages(2, appLanguage, learnLanguage, usesPhonetics, languageInt);
		
		appLanguage.equals("chs");
		
		// When this flag is set, all twenty-one sets are loaded; sets ending in _1 are used when
		// languageInt is 1 and sets ending in _2 otherwise, and Korean goes through its own
		// loader.
		if(prefs.getBoolean("DALVIVEL", false))
		{
			String[] setArray; 
			
			if(appLanguage.equals("ko"))
			{
				setArray = (languageInt == 1) ? new String[]{ "zgre_1", "zint_1", "znum_1", 
						"ztra_1", "zsho_1", "zadj_1", 
						"zani_1", "zani_1", "zcou_1", 
						"zfoo_1", "znum_1", "zsch_1", 
						"zeme_1", "zdir_1", "zeme_1", 
					    "zsch_1", "ztim_1", "zver_1", 
					    "zwor_1", "zwor_1", "zz_mor1" } :
				                              new String[]{ "zgre_2", "zint_2", "znum_2", 
						"ztra_2", "zsho_2", "zadj_2", 
						"zani_2", "zani_2", "zcou_2", 
						"zfoo_2", "znum_2", "zsch_2", 
						"zeme_2", "zdir_2", "zeme_2", 
					    "zsch_2", "ztim_2", "zver_2", 
					    "zwor_2", "zwor_2", "zz_mor2" };
				
				wordMaps = AppUtils.loadKoreanWordSets(this, setArray, false); 
			}
			else
			{
				setArray = (languageInt == 1) ? new String[]{ "zgre_1", "zint_1", "znum_1", 
						"ztra_1", "zsho_1", "zadj_1", 
						"zani_1", "zani_1", "zcou_1", 
						"zfoo_1", "znum_1", "zsch_1", 
						"zeme_1", "zdir_1", "zeme_1", 
					    "zsch_1", "ztim_1", "zver_1", 
					    "zwor_1", "zwor_1", "zz_mor1" } :
				                              new String[]{ "zgre_2", "zint_2", "znum_2", 
						"ztra_2", "zsho_2", "zadj_2", 
						"zani_2", "zani_2", "zcou_2", 
						"zfoo_2", "znum_2", "zsch_2", 
						"zeme_2", "zdir_2", "zeme_2", 
					    "zsch_2", "ztim_2", "zver_2", 
					    "zwor_2", "zwor_2", "zz_mor2" };
				
				wordMaps = AppUtils.loadWordSets(this, setArray, false); 
			}
		}
		else if(appLanguage.equals("cs")   || 
				appLanguage.equals("fa")   || 
				appLanguage.equals("sv")   || 
				appLanguage.equals("th")   || 
				appLanguage.equals("vi"))  
		{
			// These app languages load only the twelve free sets through AppUtils, with the same
			// _1 or _2 choice.
			wordMaps = AppUtils.loadFreeWordSets(this, 
		              (languageInt == 1) ? new String[]{"zgre_1", "zint_1", "znum_1", 
				                                        "ztra_1", "zsho_1", "zadj_1",
				                                        "zani_1", "zani_1", "zcou_1",
				                                        "zfoo_1", "zeme_1", "zdir_1"} :
                                               new String[]{"zgre_2", "zint_2", "znum_2", 
						                                    "ztra_2", "zsho_2", "zadj_2",
						                                    "zani_2", "zani_2", "zcou_2",
						                                    "zfoo_2", "zeme_2", "zdir_2"});
		}
		else if(languageInt == 1)
		{
		    // For languageInt 1, the free sets are parsed here directly from XML resources instead
		    // of through AppUtils.
		    XmlResourceParser xpp;
		    String[] setNames1 = {"zgre_1", "zint_1", 
    		"znum_1", "ztra_1", "zsho_1", "zadj_1",
    		"zani_1", "zani_1", "zcou_1", "zfoo_1",
    		"zeme_1", "zdir_1"};
				
		    // Tag names in file order; subSetCount walks this list across all twelve files, so the
		    // sum of free_set_lengths must not exceed its 38 entries.
		    String[] subSetNames = {"greetings1", "greetings2", "greetings3", "greetings4", "greetings5", 
	      			"interests1", "interests2", "interests3", "interests4", "numbers1", "numbers2", "numbers3", "numbers4", 
	      			"accommodation1", "essentials1", "essentials2", "indoors1", "indoors2", "clothing3", "clothing4", 
	      			"adjectives1", "adjectives2", "animals1", "animals2", "body1", "body2", "countries1", "countries2", 
	      			"food2", "food3", "food4", "food5", "food6", "food7", "emergencies1", "places1", "places2", "places3"};		
		
		    int subSetCount = 0;
		    // Entry i gives how many sub sets file i holds; for example, 5 for the first file
		    // consumes greetings1 to greetings5.
		    int[] lengths = this.getResources().getIntArray(R.array.free_set_lengths);
		    ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
		
		    for(int i=0; i<12; i++) 
		    { 
		    	xpp = this.getResources().getXml(getResources().getIdentifier(setNames1[i], "xml", this.getPackageName()));
		    	try
		    	{
		    		int eventType = xpp.getEventType();
		    		   
		    		// The parser starts at START_DOCUMENT, so this only skips a file that is
		    		// already at its end.
		    		if(eventType!=XmlPullParser.END_DOCUMENT)
		    		{ 
		    			for(int j=0; j<lengths[i]; j++)
		    			{
		    				// Collects ten matching tags per sub set
		    				for(int k=0; k<10; k++) 
		    				{	
		    				    // Each start tag whose name matches the current sub set becomes
		    				    // one map of its attributes. Any other event decrements k, so the
		    				    // loop keeps advancing the parser until ten matches are collected;
		    				    // for example, five sub sets give 50 maps.
		    				    if (eventType == XmlPullParser.START_TAG && (xpp.getName().equals(subSetNames[subSetCount]))) 
		    				    { 
		    				    	HashMap<String, String> words = new HashMap<String, String>(); 
		    				    	for(int l=0; l<xpp.getAttributeCount(); l++) 
		    				    	{ 
		    				    		words.put(xpp.getAttributeName(l), xpp.getAttributeValue(l));
		    				    	}
		    				    	wordList.add(words);
		    				    }
		    				    else {
		    				           k--; 
		    				    }
		    				    eventType = xpp.next();
		    				}
		    				subSetCount++;
		    			}
		    		}
		    	}
		    	catch (IOException e) {}
		    	catch (XmlPullParserException p) {}
		    	finally 
		    	{
		    	    // Runs on success and on failure, so each parser is closed before the next
		    	    // file is opened.
		    	    xpp.close();
		    	}
		    }
		    
		    wordMaps = wordList; 
		}
		else
		{
			String[] setNames2 = {
					"zgre_2", "zint_2", "znum_2", 
					"ztra_2", "zsho_2", "zadj_2", 
					"zani_2", "zani_2", "zcou_2", 
					"zfoo_2", "zeme_2", "zdir_2"};
			
			// Other languages load the free sets in the _2 form through AppUtils.
			wordMaps = AppUtils.loadFreeWordSets(this, setNames2); 
		}
		
		displayList = new ArrayList<String>();

		for (int i = 0; i < wordMaps.size(); i++) 
		{
			// Numbers are 1-based; for example, index 0 with the word "hello" gives "1)  hello",
			// which onItemClick turns back into index 0.
			String line = String.valueOf(i + 1) + ")  " 
					      + wordMaps.get(i).get(learnLanguage); 
			displayList.add(line);
		}
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		// On a 1080 px wide screen, buttons are 135 px and icons 162 px (15 percent).
		buttonSize = (width / 8);
		iconSize = (width * 15 / 100); 
		
		setContentView(R.layout.list_search);
		
		goBackButton = (ImageView)findViewById(R.id.iGoBack);
		volumeBar = (SeekBar)findViewById(R.id.seekBar);
		deleteButton = (ImageView)findViewById(R.id.iDelete); 
        listenButton = (ImageView)findViewById(R.id.iListen);
        favoriteButton = (ImageView)findViewById(R.id.iFavorite);
		searchBox = (EditText)findViewById(R.id.eSearch); 
		ListView lv = (ListView)findViewById(R.id.listView1);
		wordView = (TextView)findViewById(R.id.tWord);
		
		// The word view is 36 sp in the large layout and 28 sp otherwise; it ends up GONE below
		// until a row is picked.
		wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 36 : 28);
		wordView.setVisibility(View.INVISIBLE);
		
		goBackButton.requestLayout();
		goBackButton.getLayoutParams().height = buttonSize;
		goBackButton.getLayoutParams().width = buttonSize;
		
		volumeBar.requestLayout();
		volumeBar.getLayoutParams().height = buttonSize;
		
		deleteButton.requestLayout();
		deleteButton.getLayoutParams().height = iconSize;
		deleteButton.getLayoutParams().width = iconSize;
		
		favoriteButton.requestLayout();
		favoriteButton.getLayoutParams().height = iconSize;
		favoriteButton.getLayoutParams().width = iconSize;
		
		listenButton.requestLayout();
		listenButton.getLayoutParams().height = iconSize;
		listenButton.getLayoutParams().width = iconSize;
		
		searchBox.requestLayout();
		searchBox.getLayoutParams().height = iconSize;
		
		wordView.setVisibility(View.GONE);
		
		// Listen and favorite stay disabled until a row is selected.
		listenButton.setEnabled(false);
	    favoriteButton.setEnabled(false);
        
        goBackButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        
			
		// row_search must contain the text1 TextView that onItemClick reads.
		adapter = new ArrayAdapter<String>(this, R.layout.row_search, displayList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		
		// The watcher gets the whole activity, so it can reach the adapter and the lists.
		searchBox.addTextChangedListener(new SearchTextWatcher(this));	
	}
	
	@Override 
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);	
	}
	
	@Override 
    public void onResume() 
    {         
        super.onResume();
        
        // The pool allows one stream; below API 21 the deprecated constructor on the music channel
        // is used.
        if(Build.VERSION.SDK_INT < 21)
		{
	        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	        soundPool.setOnLoadCompleteListener(new SearchLegacySoundLoadListener(this));
			
		}else
		{
			AudioAttributes audioAttrib = AppHelper.createAudioAttributes(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_SPEECH);			
			
			soundPool = AppHelper.createSoundPool(audioAttrib, 1);
			soundPool.setOnLoadCompleteListener(new SearchSoundPoolLoadListener(this));  
		
		}
		
        // The new pool has none of the earlier sounds, so the shown word's sound is loaded again.
        if(wordView.getVisibility() == View.VISIBLE && soundFile != null
        		&& getResources().getIdentifier(soundFile, "raw", getPackageName()) != 0)
        {
            // Playback is blocked again until the reloaded sound is ready.
            canListen = false;
            soundId = soundPool.load(this, getResources().getIdentifier(soundFile, "raw", getPackageName()), 1);
        }
        
        // Hardware volume keys then change the music stream, the same one the seek bar shows.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
    	try
        {
    		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
    		// The bar's range and position mirror the music stream's maximum and current volume.
    		volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)); 
            volumeBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));	 
        }
        catch(Exception e)
    	{
	    }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The old sound must not play while the new one loads, so listen is greyed out first.
		listenButton.setBackgroundResource(R.drawable.a_circle_g);
		listenButton.setEnabled(false);
		
		wordView.setVisibility(View.VISIBLE);
		// The index comes from the row's own text rather than from position, so it does not depend
		// on where the row sits in the list.
		String subLine = ((TextView) view.findViewById(R.id.text1)).getText().toString();
		// The row text starts with its number followed by ")"
		String numString = ""; 
		// Collects characters up to the first ")"; for example, "12)  hello" gives "12", so number
		// is 12 and the map index is 11. Text without ")" makes parseInt throw.
		for (int i = 0; i < subLine.length(); i++) 
		{
			if(!subLine.substring(i, i + 1).equals(")")) 
			{
			  numString = AppHelper.newBuilder(numString.toString()).append(subLine.substring(i, i + 1)).toString(); 
			} 
			else break;
		}
		int number = Integer.parseInt(numString);	
		    
		englishWord = wordMaps.get(number - 1).get("en");
		wordInLanguage = wordMaps.get(number - 1).get(appLanguage);
		learnWord = wordMaps.get(number - 1).get(learnLanguage);
		// The grey line comes first, with a leading break, followed by the app-language forms.
		wordHtml = AppHelper.buildString(AppHelper.newBuilder("<br><font color='#999999'>"), learnWord, "</font>");
		
		soundFile = wordMaps.get(number - 1).get("sf");
		
		if(appLanguage.equals("ja") )
		{
			romanization = wordMaps.get(number - 1).get("ph");
			altWord = wordMaps.get(number - 1).get("ja2");
			
			// When the alternate form equals the main word, it is shown only once.
			if(wordInLanguage.equals(altWord))
			{
				wordView.setText(Html.fromHtml(new StringBuilder().append(wordHtml)
						                                          .append("<br>")
						                                          .append(wordInLanguage)
						                                          .append("<br>")
						                                          .append(romanization)
						                                          .append("<br>").toString()), BufferType.SPANNABLE);
				
			}
			else
			{
				wordView.setText(Html.fromHtml(new StringBuilder().append(wordHtml)
						                                          .append("<br>")
						                                          .append(wordInLanguage)
						                                          .append("<br>")
						                                          .append(altWord)
						                                          .append("<br>")
						                                          .append(romanization)
						                                          .append("<br>").toString()), BufferType.SPANNABLE);	
			}	
			
		}
		else if(appLanguage.equals("chs"))
		{
			romanization = wordMaps.get(number - 1).get("ph");
			// For Chinese, the alternate form comes from the "cht" key and is handled like the
			// Japanese case.
			altWord = wordMaps.get(number - 1).get("cht");
			
			if(wordInLanguage.equals(altWord))
			{
				wordView.setText(Html.fromHtml(new StringBuilder().append(wordHtml)
						                                          .append("<br>")
						                                          .append(wordInLanguage)
						                                          .append("<br>")
						                                          .append(romanization)
						                                          .append("<br>").toString()), BufferType.SPANNABLE);
				
			}
			else
			{
				wordView.setText(Html.fromHtml(new StringBuilder().append(wordHtml)
						                                          .append("<br>")
						                                          .append(wordInLanguage)
						                                          .append("<br>")
						                                          .append(altWord)
						                                          .append("<br>")
						                                          .append(romanization)
						                                          .append("<br>").toString()), BufferType.SPANNABLE);	
			}	
		}
		else 
		{
			// Without phonetics only the word is shown and romanization is not updated.
			if(!usesPhonetics)
			{
				wordView.setText(Html.fromHtml(new StringBuilder().append(wordHtml)
						                                          .append("<br>")
						                                          .append(wordInLanguage)
						                                          .append("<br>").toString()), BufferType.SPANNABLE);
			}
			else 
			{
				romanization = wordMaps.get(number - 1).get("ph");
				wordView.setText(Html.fromHtml(new StringBuilder().append(wordHtml)
						                                          .append("<br>")
						                                          .append(wordInLanguage)
						                                          .append("<br>")
						                                          .append(romanization)
						                                          .append("<br>").toString()), BufferType.SPANNABLE);
			}
		}
		
		
		// Loads only when a raw resource has the "sf" name; otherwise no load starts and canListen
		// and soundId keep their earlier values.
		if(getResources().getIdentifier(soundFile, "raw", getPackageName()) != 0)
		{
		    canListen = false; 
		    soundId = soundPool.load(this, getResources().getIdentifier(soundFile, "raw", getPackageName()), 1);
		}
		
		// Each new selection can be saved, even when the onClick favorite branch disabled the
		// button earlier.
		favoriteButton.setBackgroundResource(R.drawable.a_circle_o);
		favoriteButton.setEnabled(true);
	}
	
	@Override
    public void onPause() 
    {   
    	// The pool is rebuilt in onResume, which loads the shown word's sound again.
    	if (soundPool!=null)
		{
    		// Releasing drops the loaded sound, so soundId holds no valid sound until onResume
    		// reloads it.
    		soundPool.release();
		    soundPool = null;
		}
    	
        super.onPause();        
    }   
			
}
