/*
 * Shows a quiz set's eight words before the quiz, with one row per word holding a picture, the
 * word text and a speaker button. onCreate reads preferences and the set number from the intent,
 * loads the set's word maps and sizes and fills the rows. onResume builds a SoundPool and starts
 * loading each row's sound into soundIds, and onPause releases the pool. The speakers start
 * disabled, and enableNextSpeaker switches them on one at a time in row order through the shared
 * loadedCount. If no word maps were loaded, onResume closes the screen.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import common.support.builders.helpers.AppHelper;
import common.content.words.utils.AppUtils;
import common.app.components.GoBackClickListener;
import common.app.components.LegacySoundLoadListener4;
import common.app.components.NextClickListener;
import common.app.components.RomanClickListener;
import common.app.components.SoundPoolLoadListener3;
import common.app.components.SpeakerClickListener;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

@SuppressWarnings("deprecation")
public class QuizIntro extends Activity
{
	public boolean largeLayout; 
    public boolean romanized; 
    public boolean usesPhonetics; 
    
    public int setNumber; 
    /**
     * Must match the length of rowIds and the view arrays, since the row loops index them and
     * wordMaps.get(i) for i below this value, so a non-null wordMaps needs at least eight entries.
     */
    public int rowCount = 8;
		
	public int[] rowIds = {R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6, R.id.r7, R.id.r8}; 
	/**
	 * Indexed by row; an entry stays unchanged when its row has no matching raw resource.
	 */
	public int[] soundIds = new int[8];
	
	/**
	 * Index of the next speaker that enableNextSpeaker will enable; it runs from 0 up to 8.
	 */
	public int loadedCount; 
	public int speakerSize;
	public int picSize;
	public int buttonSize;
	
	public String appLanguage;
	public String textTypeValue;
	public String uiLanguage; 
	public String romanKey;
	public String intentKey;
	
	public ArrayList<HashMap<String, String>> wordMaps; 
	
	public ImageView[] picViews = new ImageView[8];
    public ImageView[] speakerViews = new ImageView[8];
	public ImageView romanImage;
	public RelativeLayout[] rowViews = new RelativeLayout[8];
	public TextView[] wordViews = new TextView[8];
	
	public SharedPreferences prefs;
    public SoundPool soundPool;

    @Override 
    public void onBackPressed()
	{
		super.onBackPressed();
        // Plays a slide-in-from-left animation in place of the default exit transition.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);   
	}
    
    @SuppressWarnings("deprecation")
	@Override 
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState); 
        // Window features must be requested before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    	
        appLanguage = getString(R.string.app_language); 
        usesPhonetics = AppUtils.parseFlag(getString(R.string.uses_phonetics));
        
		// Keys for the intent extra and the romanization preference
        intentKey = getString(R.string.intent_key_set_no);
        romanKey = getString(R.string.sp_keyro); 
		
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE); 
        uiLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
        romanized = prefs.getBoolean(romanKey, false);
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        
        int languageInt = AppUtils.getLanguageIndex(uiLanguage);
    	
		textTypeValue = prefs.getString(getString(R.string.key_ct), "0");
		
		Bundle bun = getIntent().getExtras();
		if(bun!=null)
		{
			// Without extras, setNumber keeps its default 0, so the first set is shown.
			setNumber = bun.getInt(intentKey, 0); 
		}
		
		// Without full access only the first sets can be opened
		if(AppUtils.isLimited() || !AppUtils.hasFullAccess(this) || AppUtils.isAccessBlocked(this))
		{
			// nextInt(12) yields 0 to 11, so a locked set above 12 is swapped for a random early
			// one; for example, 15 might become 7, while 12 itself is kept.
			if(setNumber > 12)
			{
				setNumber = new Random().nextInt(12);	
			}
		}
		
		// The quiz_x entry at setNumber is passed along with the set name built from the set
		// number and language index, so the array needs an entry for every reachable set number.
		wordMaps = AppUtils.loadQuizWords(this, 
				              AppUtils.getSetName(setNumber, languageInt),
				              getResources().getStringArray(R.array.quiz_x)[setNumber]);
	
		DisplayMetrics metrics = getResources().getDisplayMetrics();
    	
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		int bigHeight = (height / 10); 
		
        // Sizes scale with screen width; for example, a width of 1080 px gives speakers of 180,
        // pictures of 270 and buttons of 135.
        speakerSize = width / 6; 
        picSize = width / 4;
		buttonSize = width / 8; 
		
        setContentView(R.layout.quiz_intro);
        
        ImageView b1 = (ImageView) findViewById(R.id.iGoBack);
		Button b2 = (Button)findViewById(R.id.bNext);
		romanImage = (ImageView)findViewById(R.id.iRoman);
        
        b1.requestLayout();
		b1.getLayoutParams().height = buttonSize;
		b1.getLayoutParams().width = buttonSize;
		
		b2.requestLayout();
		b2.getLayoutParams().height = buttonSize;
		
		romanImage.requestLayout();
		romanImage.getLayoutParams().height = buttonSize;
		romanImage.getLayoutParams().width = buttonSize; 
		
		// The label resource is found by name, for example next_en, so a string must exist for
		// each UI language that the preferences can hold.
		String nextText = " "+getString(getResources().getIdentifier("next_"+uiLanguage, "string", getPackageName()))+ " \u2023 ";
        b2.setText(nextText);
        
        for (int i = 0; i < rowCount; i++) 
        {
			rowViews[i] = (RelativeLayout)findViewById(rowIds[i]);
			picViews[i] = (ImageView)rowViews[i].findViewById(R.id.iPic);
			wordViews[i] = (TextView)rowViews[i].findViewById(R.id.tWord);
			speakerViews[i] = (ImageView)rowViews[i].findViewById(R.id.bSpeaker);
			
			((wordViews[i])).setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 36 : 24);
			picViews[i].requestLayout();
			picViews[i].getLayoutParams().height = picSize;
			picViews[i].getLayoutParams().width = picSize;
			speakerViews[i].requestLayout();
			speakerViews[i].getLayoutParams().height = speakerSize;
			speakerViews[i].getLayoutParams().width = speakerSize;
			
			// With no word maps, rows get no picture or text, and onResume then leaves the screen.
			if(wordMaps!=null)
			{
				// The map's "pc" value names the drawable used as the row picture.
				picViews[i].setBackgroundResource(getResources().getIdentifier(wordMaps.get(i).get("pc"),"drawable",getPackageName()));
				setWordText(i);
			}
		    // Each speaker stays disabled until enableNextSpeaker reaches its row; the listener
		    // gets the row index so it can use the matching sound.
		    speakerViews[i].setEnabled(false);
			speakerViews[i].setOnClickListener(new SpeakerClickListener(this, i)); 	
		}
        b1.setOnClickListener(new GoBackClickListener(this));
		b2.setOnClickListener(new NextClickListener(this));
		
		if(usesPhonetics)
		{
			romanImage.setImageResource(getResources().getIdentifier(("mi_changelanguage_"+appLanguage),"drawable",getPackageName()));
			// The button's background reflects the current romanized preference through
			// AppUtils.getRomanDrawable.
			romanImage.setBackgroundResource(getResources().getIdentifier(AppUtils.getRomanDrawable(romanized),"drawable",getPackageName()));
			romanImage.setOnClickListener(new RomanClickListener(this));	
		}
		else
		{
			romanImage.setVisibility(View.GONE);
		}
       
    }
    
	@Override 
    public void onResume() 
    {          
        super.onResume();
        
        if(wordMaps!=null)
        {
			// Below API 21 the deprecated constructor is used, with one stream on the music
			// channel; newer versions build the pool through AppHelper with media and speech
			// attributes, also limited to one stream.
			if(Build.VERSION.SDK_INT < 21)
			{
		        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		        soundPool.setOnLoadCompleteListener(new LegacySoundLoadListener4(this));
		        loadSounds();
			}
			else
			{
				AudioAttributes audioAttrib = AppHelper.createAudioAttributes(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_SPEECH);			        
		        soundPool = AppHelper.createSoundPool(audioAttrib, 1); 
		        soundPool.setOnLoadCompleteListener(new SoundPoolLoadListener3(this));
		        loadSounds();
			}
        }
        else 
        {
        	// Without word maps there is nothing to play or show, so the screen is closed.
        	onBackPressed(); 
        }
    }
	
	@Override 
    public void onPause() 
    {
		// Resetting the counter makes the next load cycle enable speakers again from row 0.
		loadedCount = 0;
		
    	if (soundPool!=null)
		{
    		// Releasing frees every loaded sound, so soundIds stay invalid until onResume loads
    		// them again.
    		soundPool.release();
		    soundPool = null;
		} 
    	
        super.onPause();        
    }   
	
	public final void loadSounds()
    {
		for (int i = 0; i < rowCount; i++) 
        {
			// getIdentifier returns 0 when no raw resource has the "sf" name; that row then starts
			// no load.
			if(wordMaps.size()>0 && getResources().getIdentifier(wordMaps.get(i).get("sf"), "raw", getPackageName())!=0)
			{	
				soundIds[i] = soundPool.load(this, 
						                     getResources().getIdentifier(wordMaps.get(i).get("sf"),
                                             "raw", getPackageName()), 
						                     1);
			}
        }
    }
	
	/**
	 * Each call enables the speaker at loadedCount and advances the counter; for example, after
	 * eight calls loadedCount is 8, and a ninth call closes the screen instead.
	 */
	public static void enableNextSpeaker(QuizIntro qi) 
	{
		if (qi.loadedCount < qi.speakerViews.length) 
		{
			qi.speakerViews[qi.loadedCount].setBackgroundResource(R.drawable.a_square_o_sel);
			qi.speakerViews[qi.loadedCount].setEnabled(true);
			qi.loadedCount++;
		} 
		else
		{
			qi.onBackPressed();
		}
	}
	
	/**
	 * Builds HTML with the word in the app language, then the "ph" phonetics line only when
	 * phonetics are used and romanized is false, then the uiLanguage translation in grey on its
	 * own line.
	 */
	public final void setWordText(int i)
	{
		StringBuilder subwordBuilder = AppHelper.newBuilder("<br><font color='#999999'>");
	    String subwordString = AppHelper.buildString(subwordBuilder, wordMaps.get(i).get(uiLanguage), "</font>");
	    
		if(usesPhonetics)
		{
			if(romanized == false)
			{
				((wordViews[i])).setText(Html.fromHtml(new StringBuilder().append(wordMaps.get(i).get(appLanguage)).append("<br>").append(wordMaps.get(i).get("ph")).append(subwordString).toString()), BufferType.SPANNABLE);
			}
			else
			{
				((wordViews[i])).setText(Html.fromHtml(new StringBuilder().append(wordMaps.get(i).get(appLanguage)).append(subwordString).toString()), BufferType.SPANNABLE);
			}
		}
		else
		{
			((wordViews[i])).setText(Html.fromHtml(new StringBuilder().append(wordMaps.get(i).get(appLanguage)).append(subwordString).toString()), BufferType.SPANNABLE);
		}
	}
}
