/*
 * Shows a short run of study items one at a time, with text, a favorite toggle and audio, then
 * opens a quiz screen. When wordType is 0 the run is four items with their own pictures; otherwise
 * it is two items, each shown with a person image chosen at random. onCreate reads preferences and
 * intent extras, loads and localizes the set into items, derives itemIds and screen-based sizes,
 * and then calls showItem for position 0. Each Next or Back tap in onClick moves position and
 * re-runs showItem, which redraws the picture and text and re-reads favorites from the database.
 * onResume builds the SoundPool and loads one sound per item into soundIds, and onPause releases
 * it, so Listen only plays between those two calls.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.FavoritesDatabase;

import audio.SoundPoolFactory;

import app.ui.compat.ResourceNames;

import app.quiz.AlphabetRepository;
import app.quiz.FavoriteEntry;
import app.quiz.IntroClickListener;
import app.quiz.LangDatabaseHelper;
import app.quiz.SoundLoadCallback;
import app.quiz.VolumeSeekListener;
import app.quiz.ViewUtils;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the single click listener for the six toolbar buttons attached in onCreate.
 */
public class VCIntro extends Activity implements View.OnClickListener{
    @Override
    public void onClick(View view) {
		// Branches on the view id; most branches read or move position, the index of the item that
		// showItem last drew.
		switch (view.getId()) {
		case R.id.iFavorites:
			// add or remove a favorite
				if(isFavorite){
					// remove a favorite
					LangDatabaseHelper mDbHelper = null;
					// Deletes the current item's favorite row, matched on section type and the
					// item's "i" value. An SQLiteException is caught and ignored, so the flag and
					// icon below still switch to not-favorite.
					try{
						mDbHelper = new LangDatabaseHelper(this);
						SQLiteDatabase db = mDbHelper.getWritableDatabase();
						db.delete("lang_table", "sec_type = ? AND lang_id = ?", new String[]{"favorites", ""+items.get(position).get("i")});
						db.close();
					}catch(SQLiteException e){}
					isFavorite = false;
					
					favoritesButton.setBackgroundResource(R.drawable.a_circle_o);
					
				}else{
					// add a favorite
					// phonetic text only if the language uses phonetics
					String senten = usesPhonetics?items.get(position).get("r"):"x";
					// Stores the item's fields under the "favorites" section, filling unused
					// columns with "x". The phonetic column gets the "r" field only when the
					// language uses phonetics.
					try{
						FavoritesDatabase mDbHelper = new FavoritesDatabase(this);
						mDbHelper.open();
						mDbHelper.addFavorite("favorites", items.get(position).get("i"), "x", "x","x" , items.get(position).get("b"), items.get(position).get("d"), "x", senten, items.get(position).get("u"), "x", items.get(position).get("a"));
						mDbHelper.close();
					}catch(SQLiteException e){
						e.printStackTrace();
					}
					
					// The flag is set even when the insert threw; showItem recomputes it from the
					// database on the next move.
					isFavorite = true;
					
					favoritesButton.setBackgroundResource(R.drawable.a_circle_p);
					
				}
			break;	
		case R.id.iListen:
			// listen to a phrase
			if(listenEnabled){
				// soundPool is null between onPause and the next onResume, so a tap in that window
				// does nothing.
				if(soundPool!=null){
					// soundIds runs parallel to itemIds, both in item order, so the index of
					// currentId picks its sound. For example, on the third picture word currentId
					// equals itemIds.get(2), and soundIds[2] is played.
					int soundItem = itemIds.indexOf(currentId);
					int soundID = soundIds[soundItem];
					// An entry stays 0 when onResume found no raw resource for the item, so a
					// message is shown instead of playing.
					if(soundID!=0){
						soundPool.play(soundID, 1, 1, 0, 0, 1);
					}else{
						Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case R.id.iTextFormat:
				// toggle the text format
				updateTextFormat(true);
				// The icon is redrawn for the new format before the sizes and the text, because
				// all three depend on textFormat.
				textFormatButton.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(textFormat, usesPhonetics), "drawable", getPackageName()));  
				updateTextSizes();
				updateText();
			break;
		case R.id.iNext:
			// continue to next screen
			long actionTime = SystemClock.elapsedRealtime();
			if(lastClickTime!=0){
				if((actionTime - lastClickTime) <= 200)
				     return;
		    }
			lastClickTime = actionTime;
			Intent intent;
			// position runs from 0 to itemCount-1. Before the last item a tap advances; on the
			// last item it locks the screen and starts the quiz.
			if(position<itemCount){
				if(position<(itemCount-1)){
					position++;
					showItem();
				}else if(position==(itemCount-1)){
					// Every button is disabled first so no further tap acts while the transition
					// runs.
					goBackButton.setEnabled(false);
					if(usesPhonetics){
					textFormatButton.setEnabled(false);
					}
					backButton.setEnabled(false);
					favoritesButton.setEnabled(false);
					listenButton.setEnabled(false);
					nextButton.setEnabled(false);
					// Picture words at difficulty 0 or 1 go to GChooseImage; every other case goes
					// to GMultiChoice.
					if(wordType==0){
						int levelLevel =  difficulty;
						if(levelLevel==0 || levelLevel==1){
							intent = new Intent(this, GChooseImage.class);
						}else{
							intent = new Intent(this, GMultiChoice.class);
						}
					}else if(wordType==1){
						intent = new Intent(this, GMultiChoice.class);
					}else{
						intent = new Intent(this, GMultiChoice.class);
					}
					// The quiz receives the same keys this screen read. grandTotal is the value
					// recomputed in onCreate, and fileName, levelNo and setName may have been
					// replaced there.
					intent.putExtra(getString(R.string.filename), fileName);
					intent.putExtra(getString(R.string.grand_total), grandTotal);
					intent.putExtra(getString(R.string.levelno), levelNo);
					intent.putExtra(getString(R.string.setname), setName);
					intent.putExtra(getString(R.string.wordtype), wordType);
					startActivity(intent);
					overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
					// finish removes this screen, so going back from the quiz does not land here.
					finish();
				}
			}
			break;
		case R.id.iBack:
			//return to previous screen
			if(position>0){
				position--;
				showItem();
			}
			break;
		case R.id.iGoBack:
			// Opens the custom back dialog rather than leaving the screen directly.
			onBackPressed();
			break;
		default:
			break;
		}
		
	}
	/**
	 * These view references are filled in onCreate after setContentView and are null before it.
	 */
	public ImageView goBackButton;
	public ImageView textFormatButton;
	public ImageView listenButton;
	public ImageView favoritesButton;
	public ImageView nextButton;
	public ImageView backButton;
	public ImageView pictureView;
	public RelativeLayout textLayout;
	public RelativeLayout instructionLayout;
	public ScrollView scrollView;
	public TextView topText;
	public TextView bottomText;
	public TextView instructionBuffer;
	/**
	 * Each map is one item. The code uses "i" as its id, "a" as a raw sound name, "p" as a
	 * drawable name, "r" as phonetics, "u" as sound details, plus the display-language key.
	 * itemIds holds the first itemCount "i" values.
	 */
	public ArrayList<HashMap<String, String>> items;
	public ArrayList<String> itemIds;
	public AlertDialog instructionDialog;
	public AlertDialog backDialog;
	public boolean darkMode;
	public boolean usesPhonetics;
	public boolean largeLayout;
	public boolean isFavorite;
	public boolean listenEnabled;
	public int difficulty;
	public int grandTotal;
	public int levelNo;
	public int wordType;
	/**
	 * itemCount is 4 for wordType 0 and 2 otherwise. sentenceCount is counted only for wordType 1.
	 */
	public int itemCount;
	public int sentenceCount;
	public int spareCount;
	public int menuButtonSize;
	public int textFormat2;
	/**
	 * textFormat picks the layout used by updateText and updateTextSizes; updateTextFormat keeps
	 * textFormat2 in step with it.
	 */
	public int textFormat;
	/**
	 * Index of the item on screen, kept between 0 and itemCount-1 by onClick.
	 */
	public int position;
	public int textBoxHeight;
	public int textBoxHeightLarge;
	public int pictureSizeLarge;
	public int pictureSize;
	public int smallIconSize;
	public int buttonSize;
	public int dismissSize;
	/**
	 * One SoundPool id per item, rebuilt on every onResume; 0 means the item has no sound.
	 */
	public int[] soundIds;
	/**
	 * Elapsed-realtime time of the last accepted Next tap, used by the 200 ms guard.
	 */
	public long lastClickTime;
	public String appLanguage;
	public String courseType;
	public String currentId;
	public String displayLanguage;
	public String fileName;
	public String setName;
	public String userLanguage;
	public SharedPreferences prefs;
	public AudioManager audioManager = null;
	public SeekBar volumeSeekBar = null;
	public SoundPool soundPool;

	public final void showItem() {
		// Back is grey on the first item, where it has no effect.
		backButton.setBackgroundResource(position==0?R.drawable.a_circle_g:R.drawable.a_circle_b);
        if(wordType==0) {
		  pictureView.setBackgroundResource(getResources().getIdentifier(items.get(position).get("p"), "drawable", getPackageName()));
        }else{
        	// Items that are not picture words get a random person image. The second item adds 5
        	// to the index, moving from the names ending in f to those ending in m. For example, a
        	// draw of 2 on item 1 selects index 7, "a_con3m".
        	String[] personImages = {"a_con1f", "a_con2f", "a_con3f", "a_con4f", "a_con5f", "a_con1m", "a_con2m", "a_con3m", "a_con4m", "a_con5m"};
        	int randInt = ViewUtils.randomInt(5);
        	if(position==1){
        		randInt = randInt + 5;
        	}
        	pictureView.setBackgroundResource(getResources().getIdentifier(personImages[randInt], "drawable", getPackageName()));
        }
        // currentId must be set before the favorites lookup below and before a Listen tap uses it.
        currentId = items.get(position).get("i");
        String display = items.get(position).get(displayLanguage);

        updateTextSizes();
        updateText();
        listenButton.setBackgroundResource(listenEnabled?R.drawable.a_circle_o_sel:R.drawable.a_circle_g);
        // The favorite state is reset first and set only when the id is found, so a database error
        // leaves the item shown as not favorite.
        favoritesButton.setBackgroundResource(R.drawable.a_circle_o);
        isFavorite = false;
        try{
        	FavoritesDatabase mDbHelper = new FavoritesDatabase(this);
        	mDbHelper.open();
        	ArrayList<FavoriteEntry> favoriteEntries = mDbHelper.getFavorites();
        	mDbHelper.close();
        	for(int q=0;q<favoriteEntries.size();q++){
        		String favoriteId = favoriteEntries.get(q).langId;
        		// The stored lang id is compared with currentId, and the loop stops at the first
        		// match.
        		if(currentId.equals(favoriteId)){
                    favoritesButton.setBackgroundResource(R.drawable.a_circle_p);
        			isFavorite = true;
        			break;
        		}
        	}
        }catch(SQLiteException e){}    
        // Re-enables the buttons that the last-item branch of onClick disables. The format button
        // is re-enabled only when phonetics are used, and Listen only when listenEnabled is set.
        goBackButton.setEnabled(true);
        if(usesPhonetics){
        	textFormatButton.setEnabled(true);
        }
        backButton.setEnabled(true);
        favoritesButton.setEnabled(true);
        if(listenEnabled){
        	listenButton.setEnabled(true);
        }
        nextButton.setEnabled(true);

	}
	@Override
    public final void onCreate(Bundle icicle) {
        // The order matters. Preferences and extras decide which set loads, items must exist
        // before itemIds and showItem, and the views must be found before sizing and showItem.
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        appLanguage = getString(R.string.app_language);
        displayLanguage = getString(R.string.display_language);
        usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        userLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        // Both format keys are read before updateTextFormat(false), which passes them through
        // nextTextFormats and writes them back.
        textFormat = prefs.getInt("txtFormat3X", 0);
        textFormat2 = prefs.getInt("txtFormat2X", 0);
        updateTextFormat(false);
        difficulty = prefs.getInt("DIFFICULTY_COURSE", 0);
        courseType = prefs.getString(getString(R.string.key_ct), "Course");
     	darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        Bundle extras = getIntent().getExtras();
    	// Without extras, the same defaults as the per-key fallbacks apply.
    	if (extras != null) {
    		fileName = extras.getString(getString(R.string.filename), "course_1");
    		grandTotal = extras.getInt(getString(R.string.grand_total), 0);
    		levelNo = extras.getInt(getString(R.string.levelno), 1);
    		setName = extras.getString(getString(R.string.setname), "ani1");
    		wordType = extras.getInt(getString(R.string.wordtype), 0);
    	}else{
    		fileName = "course_1";
    		grandTotal = 0;
    		levelNo = 1;
    		setName = "ani1";
    		wordType = 0;
    	}

	    itemCount = (wordType==0)?4:2;
	    
	    // This holds when any of the three device or install checks passes and the level is above
	    // 5. The requested set is then replaced by one of eight sets from levels 1 to 4, chosen at
	    // random, with the two arrays read at the same index.
	    boolean displayPopup = (ResourceNames.isEmulator() || !ResourceNames.isInstalledFromPlayStore(this) || ResourceNames.isDebuggable(this)) && (levelNo>5);

	    if(displayPopup){
		    fileName = "course_1";
    		grandTotal = 0;
    		wordType = 0;
	    	String[] setCodes = {"fee1", "fee2", "ani1", "ani2", "pla1", "pla2", "num1", "num2"};
	    	int[] levelNumbers = {1, 1, 2, 2, 3, 3, 4, 4};
	    	int selectVar = ViewUtils.randomInt(8);
	    	levelNo = levelNumbers[selectVar];
	    	setName = setCodes[selectVar];
	    }
	    ArrayList courseFile = AlphabetRepository.loadSet(this, fileName, setName);
	    items = AlphabetRepository.localize(this, courseFile, userLanguage, usesPhonetics);

	    // Each of the two items counts 3, plus one for each non-empty "s2" and "s3". For example,
	    // one item with both filled and one with neither gives 5 + 3 = 8.
	    if(wordType==1){
	    	for(int p=0;p<2;p++){
	    		if(!(items.get(p).get("s2").equals(""))){
	    			sentenceCount++;
	    		}
	    		if(!(items.get(p).get("s3").equals(""))){
	    			sentenceCount++;
	    		}
	    		sentenceCount = sentenceCount + 3;
	    	}
	    }
	    // grandTotal from the extras is replaced by a value derived from type, difficulty,
	    // sentence count and course type.
	    grandTotal = ResourceNames.getMarginForCourse(wordType, difficulty, sentenceCount, courseType);

	    itemIds = new ArrayList<String>();
		// Reads the first itemCount entries, so the loaded set must hold at least that many items.
		for(int w=0;w<itemCount;w++){
			itemIds.add(items.get(w).get("i"));
		}
        DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;
		// Every size is a fraction of the screen in pixels. On a 1080 x 2400 screen, pictureSize
		// is 600, buttonSize 216, smallIconSize 135 and textBoxHeight 960.
		pictureSize = screenHeight / 4; 
		smallIconSize = screenWidth / 8;
		buttonSize = screenWidth / 5;
		dismissSize = screenHeight / 10;
		pictureSizeLarge = screenHeight * 3 / 10;
		textBoxHeightLarge = screenHeight * 35 / 100;
		textBoxHeight = screenHeight * 4 / 10;
		// Buttons in the back dialog take a fifth of the width on the large layout and a quarter
		// otherwise.
		menuButtonSize = largeLayout?buttonSize:(screenWidth / 4);

    	setContentView(R.layout.vc_intro);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        goBackButton = (ImageView) findViewById(R.id.iGoBack);
        textFormatButton = (ImageView) findViewById(R.id.iTextFormat);
        volumeSeekBar = (SeekBar) findViewById(R.id.seekBar);
        instructionBuffer = (TextView) findViewById(R.id.tInstBuffer);
        instructionLayout = (RelativeLayout) findViewById(R.id.rInst1);
        pictureView = (ImageView) findViewById(R.id.iPic);
        textLayout = (RelativeLayout) findViewById(R.id.rText);
        topText = (TextView) textLayout.findViewById(R.id.tTop);
        bottomText = (TextView) textLayout.findViewById(R.id.tBottom);
        listenButton = (ImageView) findViewById(R.id.iListen);
        favoritesButton = (ImageView) findViewById(R.id.iFavorites);
        nextButton = (ImageView) findViewById(R.id.iNext);
        backButton = (ImageView) findViewById(R.id.iBack);
        // Dark and light branches set the same six properties, so exactly one palette applies.
        if(darkMode){
          	getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));  
           	getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
           	scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
           	textLayout.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
           	topText.setTextColor(getResources().getColor(R.color.grey_3));
           	bottomText.setTextColor(getResources().getColor(R.color.grey_5));
        }else{
        	getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));  
           	getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
           	scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
           	textLayout.setBackgroundResource(R.drawable.a_rect_wb1);
           	topText.setTextColor(getResources().getColor(R.color.grey_60));
           	bottomText.setTextColor(getResources().getColor(R.color.grey_40));
        }
        if(largeLayout){
        	setSize(goBackButton, smallIconSize, smallIconSize);
            setSize(textFormatButton, smallIconSize, smallIconSize);
            volumeSeekBar.getLayoutParams().height = smallIconSize;
        }
        instructionLayout.setVisibility(View.INVISIBLE);

        if(largeLayout){
        	setSize(pictureView, pictureSizeLarge, pictureSizeLarge);
        }else{
        	setSize(pictureView, pictureSize, pictureSize); 
        }
        if(largeLayout){
            textLayout.getLayoutParams().height = textBoxHeightLarge;
        }else{
        	textLayout.getLayoutParams().height = textBoxHeight;
        }
        instructionBuffer.requestLayout();
        instructionBuffer.getLayoutParams().height = smallIconSize * 3 / 4;
        instructionBuffer.setVisibility(View.INVISIBLE);
        setSize(listenButton, buttonSize, buttonSize);
        setSize(favoritesButton, buttonSize, buttonSize);
        setSize(nextButton, buttonSize, buttonSize);
        setSize(backButton, buttonSize, buttonSize);
        // The format icon falls back to the chs image when the language has no phonetics or is ar
        // or hi. Otherwise it uses the image named after appLanguage.
        textFormatButton.setImageResource((!usesPhonetics||appLanguage.equals("ar")||appLanguage.equals("hi"))?getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()):getResources().getIdentifier("mi_changelanguage_"+appLanguage, "drawable", getPackageName()));
        textFormatButton.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(textFormat, usesPhonetics), "drawable", getPackageName()));  
        updateTextSizes();
        // showItem runs before any listener is attached, so the first item is drawn before a tap
        // can be handled.
        showItem();

        goBackButton.setOnClickListener(this);
        textFormatButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        favoritesButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // The instruction dialog appears on the first three visits only. The counter is
        // incremented and committed before the dialog is built.
        String countString = ResourceNames.getInstCtKey("DI");
        int currentCount = prefs.getInt(countString, 0);
        if(currentCount < 3){
            String resName = ResourceNames.getInstructionResName("DI", appLanguage);
            String dialogTextKeyName = ResourceNames.buildFlagName("DI", userLanguage);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(countString, (currentCount + 1));
            editor.commit();
            LayoutInflater inflaterBIP = getLayoutInflater();
            View viewImageTextPopup = inflaterBIP.inflate(R.layout.d_inst_image_text, null);
            RelativeLayout rImageTextLayoutInst = (RelativeLayout) viewImageTextPopup.findViewById(R.id.rLayoutI);
            ImageView bInst = (ImageView) viewImageTextPopup.findViewById(R.id.iInst);
            TextView tInst = (TextView) viewImageTextPopup.findViewById(R.id.tInst);
            ImageView bDismissI = (ImageView) viewImageTextPopup.findViewById(R.id.bDismissI);
            if(darkMode){
               	rImageTextLayoutInst.setBackgroundResource(R.drawable.a_rt_r16_g75);
               	tInst.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
               	tInst.setTextColor(getResources().getColor(R.color.grey_3));
            }
            if(largeLayout){
                tInst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            }
    		bInst.setBackgroundResource(getResources().getIdentifier(resName, "drawable", getPackageName()));
    		tInst.setText(getString(getResources().getIdentifier(dialogTextKeyName, "string", getPackageName())));
            setSize(bDismissI, dismissSize, dismissSize);
            AlertDialog.Builder builderI = new AlertDialog.Builder(this);
            instructionDialog = builderI.create();
            // The dialog cannot be cancelled, so it closes only through the dismiss image's
            // IntroClickListener.
            instructionDialog.setCancelable(false);
            instructionDialog.setView(viewImageTextPopup);
            instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            instructionDialog.show();
            bDismissI.setOnClickListener(new IntroClickListener(this, 0));
        }
        
    }
    
	// lets the click listeners reach the default back behaviour
	public static void callSuperBackPressed(VCIntro intro) {
		intro.superOnBackPressed();
	}
	/**
	 * Sets height from h and width from w. Every caller in this class passes equal values, so the
	 * order matters only to new callers.
	 */
	public static void setSize(ImageView imageViewLocal, int h, int w)
	{
        imageViewLocal.requestLayout();
        imageViewLocal.getLayoutParams().height = (h);
        imageViewLocal.getLayoutParams().width = (w);
	}
	@SuppressWarnings("deprecation")
	@Override
	public final void onResume() {
		super.onResume();
		// A fresh pool is created on each resume because onPause releases the previous one.
		soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
		soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 26));
		soundIds = new int[itemCount];
		for(int x=0;x<itemCount;x++){
			// An item with no "a" name, or whose name has no raw resource, keeps 0 in soundIds,
			// and the Listen branch reports that instead of playing.
			if(items.get(x).get("a")!=null){
				if(getResources().getIdentifier(items.get(x).get("a"), "raw", getPackageName())!=0){
					soundIds[x] = soundPool.load(this, getResources().getIdentifier(items.get(x).get("a"), "raw", getPackageName()), 1);
				}
			}
		}
		// The hardware volume keys and the seek bar both act on the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Any failure in the volume setup is ignored, and the seek bar is then left without a
		// listener.
		try{
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, 7));
		}catch(Exception e){}
		
	}	
	/**
	 * With phonetics, format 1 shows the display text and format 2 adds the phonetic line. Format
	 * 3 also puts the sound details in bottomText, and any other value returns without touching
	 * the text. Without phonetics, format 0 shows the details below and any other value hides
	 * bottomText.
	 */
	public final void updateText(){
		String details;
		String display = items.get(position).get(displayLanguage);
		String soundDetails = items.get(position).get("u");
		if(usesPhonetics){
			String phonetic = items.get(position).get("r");
			if(textFormat==1){
				details = display;
			}else if(textFormat==2){
				details = display+"\n"+phonetic;
			}else if(textFormat==3){
				details = display+"\n"+phonetic;
				bottomText.setVisibility(View.VISIBLE);
				bottomText.setText("\n"+soundDetails);
				topText.setText(details);
				return;
			}else{
				return;
			}
		}else{
			details = display;
			if(textFormat==0){
				bottomText.setVisibility(View.VISIBLE);
				bottomText.setText("\n"+soundDetails);
				topText.setText(details);
				return;
			}
		}
		bottomText.setVisibility(View.GONE);
		topText.setText(details);
	}
	/**
	 * Index 0 of the returned array sizes the top text and index 1 the bottom text, both in dp.
	 */
	public final void updateTextSizes(){
		int textSize7p;
		int textSize6p;
		int[] textSizes = AlphabetRepository.textSizes(textFormat, largeLayout, usesPhonetics);
		textSize7p = textSizes[0];
		textSize6p = textSizes[1];
		topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize7p);
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize6p);
	}
	/**
	 * The db flag is passed on to nextTextFormats. Passing true from the button toggles the
	 * format, while onCreate passes false to keep the stored value. Both values are written back
	 * at once so the two keys stay in step.
	 */
	public final void updateTextFormat(boolean db) {
        int[] formatState = AlphabetRepository.nextTextFormats(textFormat2, textFormat, "txtFormat3X", db, usesPhonetics);
        textFormat2 = formatState[0];
        textFormat = formatState[1];
	    // commit writes synchronously, so both keys are stored before the caller redraws.
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt("txtFormat3X", textFormat);
	    editor.putInt("txtFormat2X", textFormat2);
	    editor.commit();
	}
	// **************************** The back button **************************** 
	@Override
	public final void onBackPressed() {
	    // Each press inflates and shows a new dialog that cannot be cancelled. IntroClickListener
	    // codes 2 and 3 on its two images decide what happens next.
	    LayoutInflater inflaterB = getLayoutInflater();
	    View viewBack = inflaterB.inflate(R.layout.d_back_menu, null);
	    RelativeLayout rLayoutBack = (RelativeLayout) viewBack.findViewById(R.id.rLayoutB);
	    ImageView bMenu = (ImageView) viewBack.findViewById(R.id.bMenu);
	    ImageView bDismissB = (ImageView) viewBack.findViewById(R.id.bDismissB);
	    if(darkMode){
	       	rLayoutBack.setBackgroundResource(R.drawable.a_rt_r16_g75);
	    }
	    setSize(bMenu, menuButtonSize, menuButtonSize);
	    setSize(bDismissB, menuButtonSize, menuButtonSize);
	    AlertDialog.Builder builderB = new AlertDialog.Builder(this);
	    backDialog = builderB.create();
	    backDialog.setCancelable(false);
	    backDialog.setView(viewBack);
	    backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
	    backDialog.show();
	    bMenu.setOnClickListener(new IntroClickListener(this, 2));
	    bDismissB.setOnClickListener(new IntroClickListener(this, 3));
	}
	@Override
	public final void onDestroy() {
		// Any dialog still showing is dismissed first, so its window does not outlive the
		// activity.
		if(instructionDialog!=null){
			if(instructionDialog.isShowing()){
				instructionDialog.dismiss();
			}		
		}
		if(backDialog!=null){
			if(backDialog.isShowing()){
				backDialog.dismiss();
			}
		}
		super.onDestroy();
	}
	@Override
	public final void onPause() {
		// The loaded sounds are freed while the screen is hidden, and onResume rebuilds them.
		if(soundPool!=null){
			soundPool.release();
			soundPool=null;
		}
		super.onPause();
	}
	/**
	 * Private bridge used by callSuperBackPressed to reach the default back behaviour of Activity.
	 */
	private void superOnBackPressed() {
		super.onBackPressed();
	}
}
