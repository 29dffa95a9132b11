/*
 * Provides a word search screen over a course word list. onCreate joins the app-language table
 * with the course table for the stored language code into allEntries, copies a capped number of
 * rows into visibleEntries, and hands that same list to a PhraseAdapter, with a SearchTextWatcher
 * on the search box. Tapping a row fills the detail text and loads its sound. The play button
 * plays that sound and the save button writes the entry to the favourites database. The SoundPool
 * exists only between onResume and onPause, so sounds are released on pause and reloaded on
 * resume.
 */
package com.dalvivel.dalvivel;

import data.FavoritesReader;

import util.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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

import com.google.android.gms.internal.play_billing.H_2;

import content.CourseLoader;

import java.util.ArrayList;
import java.util.HashMap;

import watchers.SearchTextWatcher;

import ui.PhraseAdapter;
import ui.SoundLoadListener;
import ui.TransitionHelper;
import ui.VolumeChangeListener;

/**
 * entryId, example, meaning, reading, word and audioName hold the row chosen by the latest
 * onItemClick, and the save and play cases of onClick read them.
 */
public class VCSearchWord extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public AudioManager audioManager = null;
    public SeekBar volumeSeekBar = null;
    public SharedPreferences prefs;
    public String appLanguage;
    public String languageCode;
    public String audioName;
    public String entryId;
    public String example;
    public String meaning;
    public String reading;
    public String word;
    public SoundPool soundPool;
    public int soundId;
    public boolean soundReady = false;
    /**
     * allEntries holds the joined rows as maps keyed "i", "u", "a", "b", "d" and, when present,
     * "r"; visibleEntries holds copies of some of them and is the very object the adapter
     * displays, so it is emptied and refilled in place, never replaced.
     */
    public ArrayList allEntries;
    public ArrayList visibleEntries;
    public boolean darkTheme;
    public boolean largeText;
    public boolean showReading;
    public boolean limitToLingua;
    public int iconSize;
    public TextView detailText;
    public RelativeLayout container;
    public ImageView playButton;
    public ImageView saveButton;
    public ImageView backButton;
    public ImageView clearButton;
    public ListView resultList;
    public EditText searchBox;
    public PhraseAdapter resultAdapter;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.search_btn_save:
                // The save button is enabled only in onItemClick, so these fields are set whenever
                // this case can run. An SQLiteException is caught and ignored, and the button
                // still switches to its saved look and is disabled.
                try {
                    FavoritesReader favoritesReader = new FavoritesReader(this, 22);
                    favoritesReader.openDatabase();
                    favoritesReader.addFavorite(entryId, example, meaning, reading, word, audioName);
                    favoritesReader.closeDatabase();
                } catch (SQLiteException ex) {

                }
                saveButton.setBackgroundResource(2131230891);
                saveButton.setEnabled(false);

                break;

            case R.id.search_btn_play:
                // Playback needs soundReady, a live pool (null between onPause and onResume) and a
                // non-zero soundId; if either of the first two checks fails, the tap does nothing.
                if (soundReady) {
                    if (soundPool != null) {
                        if (soundId != 0 ) {
                            soundPool.play(soundId, 1, 1, 0, 0, 1);
                        } else {
                            Toast.makeText(getApplicationContext(), getString(2131820674), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

            case R.id.search_btn_clear:
                // After clearing, visibleEntries is refilled from allEntries; notifyDataSetChanged
                // is needed because the adapter shares that list and the ListView would otherwise
                // keep drawing the old rows.
                detailText.setText("");
                searchBox.setText("");
                detailText.setVisibility(View.GONE);
                playButton.setEnabled(false);
                saveButton.setEnabled(false);
                playButton.setBackgroundResource(2131230861);
                saveButton.setBackgroundResource(2131230861);
                reloadEntries();
                resultAdapter.notifyDataSetChanged();
                break;
        }
    }

    public final void addVisibleEntry(int i) {
        // A new map is built instead of reusing the row, so allEntries stays untouched; rows whose
        // "u" is null are dropped, so visibleEntries can end up shorter than the number of indexes
        // passed in.
        HashMap<String, String> newEntry = new HashMap<String, String>();
        newEntry.put("i", (String) ((HashMap<String, String>) this.allEntries.get(i)).get("i"));
        newEntry.put("u", (String) ((HashMap<String, String>) this.allEntries.get(i)).get("u"));
        newEntry.put("a", (String) ((HashMap<String, String>) this.allEntries.get(i)).get("a"));
        newEntry.put("b", (String) ((HashMap<String, String>) this.allEntries.get(i)).get("b"));
        newEntry.put("d", (String) ((HashMap<String, String>) this.allEntries.get(i)).get("d"));
        if (showReading) {
            newEntry.put("r", (String) ((HashMap<String, String>) this.allEntries.get(i)).get("r"));
        }
        if (newEntry.get("u") != null) {
            this.visibleEntries.add(newEntry);
        }
    }

    // all entries only when the DALVIVEL flag is set and both H_2 checks allow it, otherwise the first 300
    public final void reloadEntries() {
        int max;
        boolean seed = true;
        // removeAll with the list itself as the argument empties it while keeping the same object
        // the adapter holds.
        if (this.visibleEntries.size() > 0) {
            this.visibleEntries.removeAll(this.visibleEntries);
        }
        if (H_2.g() || !H_2.C0(this)) {
            seed = false;
        }
        // The flag is read from preferences on every call, not from limitToLingua. With it off,
        // max is 300 of the 400 rows copied in onCreate, so rows 300 to 399 are never shown by
        // this method.
        if (!this.prefs.getBoolean("DALVIVEL", false) || !seed) {
            max = 300;
        } else {
            max = this.allEntries.size();
        }
        for (int i = 0; i < max; i++) {
            addVisibleEntry(i);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.overrideExitTransition(this);
        } else {
            overridePendingTransition(2130772016,
                    2130772019);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.appLanguage = getString(2131820579);
        this.showReading = H_2.h0(getString(2131822194));
        this.prefs = getSharedPreferences("prefs_string", 0);
        // The language code defaults to "en"; it picks the course table and names the column whose
        // value becomes each row's "u".
        this.languageCode = this.prefs.getString(getString(2131822172), "en");
        this.largeText = this.prefs.getBoolean(getString(2131822189), false);
        this.limitToLingua = this.prefs.getBoolean("DALVIVEL", false);
        this.darkTheme = this.prefs.getBoolean(getString(2131820704), false);

        // word list
        ArrayList allEntries = CourseLoader.loadTable(this, CourseLoader.tableNameFor(languageCode));
        // The local allEntries shadows the field of the same name, which is assigned only after
        // the join.
        ArrayList appWords = CourseLoader.loadTable(this, "z_app_language");
        ArrayList dalviVelWords = new ArrayList();
        // Every app-language row is compared by "i" with every course row. On a match the app
        // row's own map gains "u" from the course row's languageCode column. A duplicate course id
        // adds the same map again, and the later match overwrites "u" for both references.
        for (int appIndex = 0; appIndex < appWords.size(); appIndex = appIndex + 1) {
            String tmpI = (String) ((HashMap<String, String>) appWords.get(appIndex)).get("i");
            HashMap<String, String> tmpEntry = new HashMap<String, String>();
            int wordIndex = 0;
            while (wordIndex < allEntries.size()) {
                if (((String) ((HashMap<String, String>) allEntries.get(wordIndex)).get("i")).equals(tmpI)) {
                    tmpEntry = (HashMap<String, String>) appWords.get(appIndex);
                    tmpEntry.put("u", (String) ((HashMap<String, String>) allEntries.get(wordIndex)).get(languageCode));
                    dalviVelWords.add(tmpEntry);
                }
                wordIndex = wordIndex + 1;
            }
        }

        // word list
        this.allEntries = new ArrayList<HashMap<String, String>>();
        if (this.limitToLingua) {
            this.allEntries = new ArrayList<HashMap<String, String>>(dalviVelWords);
        } else {
            // Without the DALVIVEL flag exactly 400 rows are copied; if dalviVelWords holds
            // fewer than 400, get throws IndexOutOfBoundsException.
            for (int i = 0; i < 400; i++) {
                this.allEntries.add(i, (HashMap<String, String>) dalviVelWords.get(i));
            }
        }
        // visibleEntries must exist before reloadEntries fills it and before the adapter takes the
        // same object.
        this.visibleEntries = new ArrayList<HashMap<String, String>>();
        reloadEntries();

        // Fifteen percent of the screen width, multiplied before dividing; 1080 pixels gives 162.
        this.iconSize = (((getResources().getDisplayMetrics().widthPixels) * 15) / 100);

        this.setContentView(2131493050);

        container = (RelativeLayout) this.findViewById(R.id.search_container);
        backButton = (ImageView) this.findViewById(R.id.btn_back);
        volumeSeekBar = (SeekBar) this.findViewById(R.id.context_menu_volume);
        clearButton = (ImageView) this.findViewById(R.id.search_btn_clear);
        playButton = (ImageView) this.findViewById(R.id.search_btn_play);
        saveButton = (ImageView) this.findViewById(R.id.search_btn_save);
        searchBox = (EditText) this.findViewById(R.id.search_box);
        resultList = (ListView) this.findViewById(R.id.search_results);
        detailText = (TextView) this.findViewById(R.id.search_txt_detail);


        //+ visual preparation
        if (this.darkTheme) {
            getWindow().setNavigationBarColor(getResources().getColor(2131099777));
            getWindow().setStatusBarColor(getResources().getColor(2131099777));
            this.container.setBackgroundColor(getResources().getColor(2131099777));

            this.detailText.setBackgroundResource(2131231044);
            this.detailText.setTextColor(getResources().getColor(2131099770));

            this.resultList.setDivider(new ColorDrawable(getResources().getColor(2131099777)));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(2131099769));
            getWindow().setStatusBarColor(getResources().getColor(2131099769));
            this.container.setBackgroundColor(getResources().getColor(2131099774));

            this.detailText.setBackgroundResource(2131231045);
            this.detailText.setTextColor(getResources().getColor(2131099775));

            this.resultList.setDivider(new ColorDrawable(getResources().getColor(2131099774)));
        }
        this.resultList.setDividerHeight(2);

        if (!this.largeText) {
            detailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0F);
        } else {
            detailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36.0F);
        }

        clearButton.requestLayout();
        clearButton.getLayoutParams().height = iconSize;
        clearButton.getLayoutParams().width = iconSize;

        saveButton.requestLayout();
        saveButton.getLayoutParams().height = iconSize;
        saveButton.getLayoutParams().width = iconSize;

        playButton.requestLayout();
        playButton.getLayoutParams().height = iconSize;
        playButton.getLayoutParams().width = iconSize;

        searchBox.requestLayout();
        searchBox.getLayoutParams().height = iconSize;

        detailText.setVisibility(View.GONE);
        playButton.setEnabled(false);
        saveButton.setEnabled(false);

        this.backButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        PhraseAdapter adapter = new PhraseAdapter(1);
        adapter.activity = this;
        adapter.items = this.visibleEntries;
        adapter.largeText = this.largeText;
        adapter.darkTheme = this.darkTheme;
        this.resultAdapter = adapter;
        this.resultList.setAdapter(this.resultAdapter);
        this.resultList.setOnItemClickListener(this);
        this.searchBox.setOnClickListener(this);
        //- visual preparation

        // TextChanged
        searchBox.addTextChangedListener(new SearchTextWatcher(this, 1));

        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.overrideEnterTransition(this);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        playButton.setBackgroundResource(2131230861);
        playButton.setEnabled(false);
        HashMap<String, String> selectedItem = (HashMap<String, String>) visibleEntries.get(i);
        entryId = (String) selectedItem.get("i");
        meaning = (String) selectedItem.get("d");
        example = (String) selectedItem.get("b");
        word = (String) selectedItem.get("u");
        // Detail lines are joined with <br>: the word in grey, then the meaning, then for "ja" or
        // "chs" the example and reading, for other languages the reading only; without
        // showReading, reading stays "" and that empty value is what save stores.
        String detailInfo = "<br><font color='#999999'>" + word + "</font>";
        audioName = (String) selectedItem.get("a");
        reading = "";
        if (showReading) {
            reading = (String) selectedItem.get("r");
            if (appLanguage.equals("ja") || appLanguage.equals("chs")) {
                this.detailText.setText(Html.fromHtml(detailInfo + "<br>" + meaning + "<br>" + example + "<br>" + reading + "<br>"), TextView.BufferType.SPANNABLE);
            } else {
                this.detailText.setText(Html.fromHtml(detailInfo + "<br>" + meaning + "<br>" + reading + "<br>"), TextView.BufferType.SPANNABLE);
            }
        } else {
            this.detailText.setText(Html.fromHtml(detailInfo + "<br>" + meaning + "<br>"), TextView.BufferType.SPANNABLE);
        }

        // soundReady is cleared before loading. getIdentifier returns 0 when no raw resource has
        // that name, and then no load happens and soundId keeps its earlier value.
        soundReady = false;
        if (soundPool != null) {
            if (getResources().getIdentifier(audioName, "raw", getPackageName()) != 0 ) {
                soundId = soundPool.load(this, getResources().getIdentifier(audioName, "raw", getPackageName()), 1);
            }
        }
        saveButton.setBackgroundResource(2131230888);
        saveButton.setEnabled(true);
        detailText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPause() {
        // Releasing the pool frees its samples, and the null checks in onClick and onItemClick
        // rely on the field being set to null here.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        soundReady = false;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new pool is built on each resume because onPause released the old one; the earlier
        // soundId no longer refers to a loaded sample, so the shown entry's sound is loaded again.
        soundPool = AppUtils.buildSoundPool(AppUtils.buildAudioAttributes(1, 1), 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 13));
        if (audioName != null && detailText.getVisibility() == View.VISIBLE) {
            int resId = getResources().getIdentifier(audioName, "raw", getPackageName());
            if (resId != 0) {
                soundId = soundPool.load(this, resId, 1);
            }
        }
        // The hardware volume keys then adjust the music stream, the same stream whose maximum and
        // current level set up the seek bar.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Any exception here is swallowed, leaving the seek bar without its range, position or
        // listener.
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setOnSeekBarChangeListener(new VolumeChangeListener(this, 5));
        } catch (Exception e) {
        }
    }
}
