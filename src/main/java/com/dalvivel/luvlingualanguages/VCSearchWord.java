/*
 * Builds a searchable word list by joining app-language entries with entries of the chosen
 * language on the key "i". The user can pick one word to see its translation and phonetics, hear
 * its sound and save it as a favorite. onCreate joins the tables into allWords, and
 * refreshWordList copies rows into oneWord, the very list the adapter shows. onItemClick fills the
 * selection fields that the favorite button later stores. The SoundPool exists only between
 * onResume and onPause, so sound loads and playback depend on that lifecycle order.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.FavoritesDatabase;
import androidx.appcompat.widget.SearchTextWatcher;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.ActivitySoundLoadListener;
import app.quiz.AlphabetRepository;
import app.quiz.SearchRowAdapter;
import app.quiz.ViewUtils;
import app.quiz.VolumeSeekListener;

import java.util.ArrayList;
import java.util.HashMap;

public class VCSearchWord extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public SharedPreferences prefs;

    public RelativeLayout rootLayout;
    public String languageKey;
    public String appLanguage;
    public boolean usesPhonetics, largeLayout, darkMode;
    public int buttonSize, smallSize;
    public TextView word;
    public EditText searchFor;
    public ImageView iListen, iFavorite, iGoBack, iDelete;
    public boolean dalvivelMode;

    /**
     * allWords holds the joined and capped rows. oneWord is the displayed subset and is the same
     * instance handed to the adapter, so it must be changed in place, never reassigned.
     */
    public ArrayList<HashMap<String,String>> allWords;
    public ArrayList<HashMap<String,String>> oneWord;
    public ListView wordListView;
    public SearchRowAdapter wordAdapter;
    public SeekBar volumeControl = null;
    public AudioManager audioManager = null;
    public SoundPool soundPool;
    /**
     * audioLoaded is cleared before each load and nothing in this class sets it true, so playback
     * depends on the load listener set in onResume.
     */
    public int soundID;
    public boolean audioLoaded;

    /**
     * These fields are set by onItemClick from the picked row and are written to the favorites
     * table by the favorite button.
     */
    public String identifier;
    public String header1;
    public String header2;
    public String detail2;
    public String detail3;
    public String audio;


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        appLanguage = getString(R.string.app_language);
        usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));

        prefs = getSharedPreferences("prefs_string",MODE_PRIVATE);
        // The language key both picks the table and names the column whose value becomes each
        // row's "u" entry.
        languageKey = prefs.getString(getString(R.string.sp_keylang),"en");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        dalvivelMode = prefs.getBoolean ("DALVIVEL", false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);

        String tableName = AlphabetRepository.tableFor(languageKey);
        ArrayList<HashMap<String,String>> languageWords = AlphabetRepository.loadList(this, tableName);
        ArrayList<HashMap<String,String>> appWords = AlphabetRepository.loadList(this, "z_app_language");

        // Nested join: for each app word, every language row with the same "i" adds the app word's
        // own map after putting the translation under "u". For example, app row i=12 and language
        // row i=12 with en="cat" add that app map with u="cat". The map is the app row itself, so
        // a duplicate "i" adds the same map twice, holding the last translation.
        ArrayList<HashMap<String,String>> data = new ArrayList<>();
        for(int e=0; appWords.size()>e; e++){
            String appWord = appWords.get(e).get("i");
            HashMap<String,String> template = new HashMap<>();
            for(int a=0; languageWords.size()>a; a++){
                if(languageWords.get(a).get("i").equals(appWord)){
                    HashMap<String,String> map = appWords.get(e);
                    map.put("u", languageWords.get(a).get(languageKey));
                    data.add(map);
                }
            }
        }

        allWords = new ArrayList<>();
        // In dalvivel mode every joined word is kept; otherwise only the first 400 are, which
        // needs data to hold at least 400 entries or get throws.
        if(dalvivelMode){ allWords = new ArrayList<>(data);
        } else { for(int y=0; 400>y; y++){
            allWords.add(y, data.get(y)); }
        }

        oneWord = new ArrayList<>();
        refreshWordList();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // Button sizes follow screen width: at 1080 pixels buttonSize is 162 and smallSize is 135.
        buttonSize = (15*width)/100;
        smallSize = width/8;

        // The views are looked up only after the layout is set. refreshWordList runs earlier
        // because it touches only lists and prefs.
        setContentView(R.layout.vc_search_list);

        //INITIALIZATION
        rootLayout = findViewById(R.id.rLayout);
        iGoBack = findViewById(R.id.iGoBack);
        volumeControl = findViewById(R.id.seekBar);
        iDelete = findViewById(R.id.iDelete);
        iListen = findViewById(R.id.iListen);
        iFavorite = findViewById(R.id.iFavorite);
        searchFor = findViewById(R.id.eSearch);
        wordListView = findViewById(R.id.lWordList);
        word = findViewById(R.id.tWord);

        if(darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));

            word.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            word.setTextColor(getResources().getColor(R.color.grey_3));
            wordListView.setDivider(new ColorDrawable(getResources().getColor(R.color.grey_75)));

        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));

            word.setBackgroundResource(R.drawable.a_rt_r8p8_w98);
            word.setTextColor(getResources().getColor(R.color.grey_60));
            wordListView.setDivider(new ColorDrawable(getResources().getColor(R.color.grey_6)));
        }
        wordListView.setDividerHeight(2);

        // Large layout uses bigger word text and also resizes the back button and the volume bar
        // to smallSize.
        if(!largeLayout) {
            word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        }else{
            word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            iGoBack.requestLayout();
            iGoBack.getLayoutParams().height = smallSize;
            iGoBack.getLayoutParams().width = smallSize;
            volumeControl.requestLayout();
            volumeControl.getLayoutParams().height = smallSize;
        }

        iDelete.requestLayout();
        iDelete.getLayoutParams().height = buttonSize;
        iDelete.getLayoutParams().width = buttonSize;

        iFavorite.requestLayout();
        iFavorite.getLayoutParams().height = buttonSize;
        iFavorite.getLayoutParams().width = buttonSize;

        iListen.requestLayout();
        iListen.getLayoutParams().height = buttonSize;
        iListen.getLayoutParams().width = buttonSize;

        searchFor.requestLayout();
        searchFor.getLayoutParams().height = buttonSize;

        // Nothing is selected at start, so the word panel is hidden and listen and favorite stay
        // disabled until a row is clicked.
        word.setVisibility(View.GONE);
        iListen.setEnabled(false);
        iFavorite.setEnabled(false);

        iGoBack.setOnClickListener(this);
        iDelete.setOnClickListener(this);
        iListen.setOnClickListener(this);
        iFavorite.setOnClickListener(this);

        // The adapter shares oneWord, so notifyDataSetChanged after refreshWordList is enough to
        // redraw the list.
        wordAdapter = new SearchRowAdapter(VCSearchWord.this, oneWord, largeLayout, darkMode);
        wordListView.setAdapter(wordAdapter);

        wordListView.setOnItemClickListener(this);
        searchFor.setOnClickListener(this);
        searchFor.addTextChangedListener(new SearchTextWatcher(this, 2));
    }


    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Listen is greyed and disabled on each pick. Nothing in this method enables it again.
        iListen.setBackgroundResource(R.drawable.a_circle_g);
        iListen.setEnabled(false);

        // The position indexes oneWord, which matches the rows the adapter shows.
        HashMap<String, String> hash = oneWord.get(position);
        identifier = hash.get("i");
        header1 = hash.get("d");
        detail2 = hash.get("b");    //detail for some languages
        header2 = hash.get("u");    //Word in use
        // The translation is shown first, in grey, on its own line above the app-language word.
        String head2 = "<br><font color='#999999'>" +header2+ "</font>";
        audio = hash.get("a");
        detail3 = "";

        if(usesPhonetics){              //Phonetic spelling
            detail3 = hash.get("r");
            // Only for these two app languages is the "b" detail shown between the word and its
            // phonetic spelling.
            if(appLanguage.equals("ja") || appLanguage.equals("chs")){
                word.setText(Html.fromHtml(head2 + "<br>" + header1 + "<br>" + detail2 +"<br>"+ detail3 +"<br>"), TextView.BufferType.SPANNABLE);
            }else{
                word.setText(Html.fromHtml(head2 + "<br>" + header1 +"<br>" + detail3 +"<br>"), TextView.BufferType.SPANNABLE);
            }
        }else{
            word.setText(Html.fromHtml(head2 + "<br>" + header1 + "<br>"), TextView.BufferType.SPANNABLE);
        }

        audioLoaded = false;
        // getIdentifier returns 0 when no raw resource has that name. Then no load starts and
        // soundID keeps the id from the earlier load.
        if(soundPool != null && getResources().getIdentifier(audio, "raw", getPackageName()) != 0){
            soundID = soundPool.load(VCSearchWord.this, getResources().getIdentifier(audio, "raw", getPackageName()), 1);
        }

        // The favorite button is enabled again for every picked word, even one saved before.
        iFavorite.setBackgroundResource(R.drawable.a_circle_o);
        iFavorite.setEnabled(true);
        word.setVisibility(View.VISIBLE);
    }


    @Override
    public final void onResume() {
        super.onResume();
        // The pool allows one stream at a time. It is rebuilt on every resume because onPause
        // releases it.
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
        soundPool.setOnLoadCompleteListener(new ActivitySoundLoadListener(this, 0));
        // The new pool has none of the earlier sounds, so the shown word's sound is loaded again.
        if(word.getVisibility() == View.VISIBLE && getResources().getIdentifier(audio, "raw", getPackageName()) != 0){
            audioLoaded = false;
            soundID = soundPool.load(VCSearchWord.this, getResources().getIdentifier(audio, "raw", getPackageName()), 1);
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);  //Volume keys or buttons can be used to change music volume
        // Any failure while reading volume levels is ignored, which leaves the volume bar unset.
        try{
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeControl.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeControl.setOnSeekBarChangeListener(new VolumeSeekListener(VCSearchWord.this, 11));

        }catch(Exception e){}
    }


    /**
     * Copies the display fields of allWords[in] into a new map. The row is added only when it has
     * a translation under "u", so untranslated words never appear. An index past the end of
     * allWords throws.
     */
    public final void addVisibleWord(int in) {
        HashMap<String, String> data = new HashMap<>();
        data.put("i", allWords.get(in).get("i"));
        data.put("u", allWords.get(in).get("u"));
        data.put("a", allWords.get(in).get("a"));
        data.put("b", allWords.get(in).get("b"));
        data.put("d", allWords.get(in).get("d"));
        if (usesPhonetics) {
            data.put("r", allWords.get(in).get("r"));
        }
        if (data.get("u") != null) {
            oneWord.add(data);
        }
    }


    public final void refreshWordList(){

        // removeAll(oneWord) empties the list in place, keeping the instance the adapter holds.
        if(oneWord.size() > 0){
            oneWord.removeAll(oneWord);
        }

        boolean set = ResourceNames.isEmulator();
        // The full list is shown only to premium users on a device that is no emulator, with
        // the app installed from the Play Store; otherwise only the first 300 words are.
        boolean fullList = !set && ResourceNames.isInstalledFromPlayStore(VCSearchWord.this);

        // Either every word or only the first 300
        if(prefs.getBoolean("DALVIVEL", false) && fullList){
            for(int x=0; x < allWords.size(); x++){
                addVisibleWord(x);
            }
        }else{
            // This fixed bound needs allWords to hold at least 300 rows. Rows skipped for a
            // missing "u" mean fewer than 300 can be shown.
            for (int x = 0; x < 300; x++) {
                addVisibleWord(x);
            }
        }
    }


    @Override
    public final void onPause(){
        // Releasing frees every loaded sound. The null makes onItemClick and the listen button
        // skip audio until onResume builds a new pool.
        if (soundPool!=null){
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    /* Catching the backbutton */
    @Override
    public final void onBackPressed(){
        super.onBackPressed();
        // The slide animation runs after the default back handling ends the activity.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }


    @Override
    public void onClick(View v){

        switch (v.getId()){

            case R.id.iGoBack:
                onBackPressed();    //Call go back method
                break;

            // Clearing resets the screen to its start state and rebuilds the full visible list,
            // dropping any search filtering of oneWord.
            case R.id.iDelete:
                word.setText("");
                searchFor.setText("");
                word.setVisibility(View.GONE);
                iListen.setEnabled(false);
                iFavorite.setEnabled(false);
                iListen.setBackgroundResource(R.drawable.a_circle_g);
                iFavorite.setBackgroundResource(R.drawable.a_circle_g);
                refreshWordList();
                wordAdapter.notifyDataSetChanged();
                break;

            case R.id.iListen:
                // Playback needs both a finished load and a live pool. A loaded sound with id 0
                // instead shows a message asking the user to contact the developer.
                if(audioLoaded && soundPool != null){
                    if(soundID != 0){
                        // Plays at full left and right volume, priority 0, no loop, normal rate.
                        soundPool.play(soundID, 1, 1, 0, 0, 1);
                    }else {
                        Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.iFavorite:
                try{
                    // Stores the selected word with the placeholder "x" in the unused columns. A
                    // SQLiteException is swallowed, yet the button still turns to its saved look
                    // and is disabled.
                    FavoritesDatabase database = new FavoritesDatabase(this);
                    database.open();
                    database.addFavorite("favorites", identifier, "x", "x", "x", detail2, header1, "x", detail3, header2, "x", audio);
                    database.close();
                }catch(SQLiteException e){
                }
                iFavorite.setBackgroundResource(R.drawable.a_circle_p);
                iFavorite.setEnabled(false);
                break;

            // Taps on the search field need no action here; text changes are handled by the text
            // watcher.
            case R.id.eSearch:
            default:
                break;
        }
    }
}
