/*
 * Shows one phrase set either as an expandable phrase-book list or as flash cards, depending on a
 * content type stored in shared preferences. onCreate loads the set's phrase maps and derives a
 * word list, per-item seen and favorite flags, and three child maps keyed by each phrase's title,
 * then builds the chosen screen. onResume loads one sound per phrase into a SoundPool, and onPause
 * releases it. Flash-card navigation in onClick moves currentIndex, redraws through showCard and
 * reloads favorite flags, while the save button adds or removes the current phrase in the
 * favorites store. On back, the share of cards seen becomes a percent that replaces the set's
 * stored score only when it is higher.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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

import androidx.activity.result.FavoritesDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own click listener, so onClick dispatches on view id for the back, roman,
 * flip, listen, save, next and previous views.
 */
public class VCPhrasesView2 extends Activity implements View.OnClickListener {
    /**
     * Number of loaded phrases, taken from wordList; every per-item list and the soundIds array
     * are sized to it.
     */
    public int itemCount;
    /**
     * Filled by onBackPressed with the seen percent, and advanced by one in the next-card handler
     * while it is below currentIndex.
     */
    public int scorePercent;
    public int counter;
    public int smallIconSize;
    public int buttonSize;
    public int checkCount;
    /**
     * Flash-card position into phrases and every per-item list; onClick keeps it from 0 to
     * itemCount - 1.
     */
    public int currentIndex;
    /**
     * Sound ids from SoundPool.load, in the same order as phrases; an entry stays 0 when the
     * phrase has no matching raw resource.
     */
    public int[] soundIds;
    public ArrayList groupTitles;
    public String contentType;
    /**
     * Map key for the phrase's main word, set to "b" in onCreate; wordList, the flash card and the
     * favorites match all read it.
     */
    public String wordKey;
    public String keyLanguage;
    public String setName;
    /**
     * Preferences key for the comma-separated score list, built as "SCORES_" plus the quiz type.
     */
    public String scoresKey;
    public String appLanguage;
    public String fileName;
    public String quizType;
    public PhraseListAdapter adapter;
    public ExpandableListView listView;
    public ImageView backIcon;
    public ImageView romanIcon;
    public ImageView previousButton;
    public ImageView flipButton;
    public ImageView nextButton;
    public ImageView listenButton;
    public ImageView saveButton;
    public RelativeLayout rootLayout;
    public TextView cardText;
    public SoundPool soundPool;
    public SharedPreferences prefs;
    public ArrayList phrases;
    /**
     * One "0"/"1" string per phrase: "1" once showCard has shown that card, and onBackPressed sums
     * these to get the percent.
     */
    public ArrayList progressFlags;
    public ArrayList wordList;
    /**
     * One "0"/"1" string per phrase: "1" when a stored favorite's reading equals that phrase's
     * word.
     */
    public ArrayList favoriteFlags;
    /**
     * All-"0" list used as the starting copy for progressFlags and favoriteFlags, so both start
     * with one entry per phrase.
     */
    public ArrayList initialFlags;
    public ArrayList favorites;
    public boolean darkMode;
    public boolean usesPhonetics;
    public boolean romanOff;
    public boolean soundsLoaded;
    public boolean largeLayout;
    public boolean flipped;
    public boolean savedToFavorites;
    /**
     * Each of the three child maps links a group title to a one-element list for
     * PhraseListAdapter; some languages put the same list into two or three maps.
     */
    public HashMap primaryChildren;
    public HashMap phoneticChildren;
    public HashMap secondaryChildren;
    public boolean noPhrases = true;
    public SeekBar volumeBar = null;
    public AudioManager audioManager = null;

    /**
     * Plays the phrase's sound at full left and right volume, with no loop and normal rate. An id
     * of 0 means nothing was loaded for that phrase, so a contact_dev toast is shown instead.
     */
    public static void playSound(VCPhrasesView2 vCPhrasesView2, int i) {
        SoundPool soundPool = vCPhrasesView2.soundPool;
        if (soundPool != null) {
            int i2 = vCPhrasesView2.soundIds[i];
            if (i2 != 0) {
                soundPool.play(i2, 1.0f, 1.0f, 0, 0, 1.0f);
                return;
            } else {
                Toast.makeText(vCPhrasesView2.getApplicationContext(), vCPhrasesView2.getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
                return;
            }
        }
        vCPhrasesView2.callSuperBackPressed();
        vCPhrasesView2.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    /**
     * Deletes lang_table rows whose sec_type is "favorites" and whose app_lang equals the word at
     * index i. A database error is only printed, so the caller still clears the flag and the
     * button.
     */
    public final void removeFavorite(int i) {
        try {
            SQLiteDatabase writableDatabase = new LangDatabaseHelper(this).getWritableDatabase();
            writableDatabase.delete("lang_table", "sec_type = ? AND app_lang = ?", new String[]{"favorites", "" + ((String) this.wordList.get(i))});
            writableDatabase.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    @Override // android.app.Activity
    public final void onBackPressed() {
        int total = 0;
        for (int i = 0; i < this.itemCount; i++) {
            total += Integer.parseInt((String) this.progressFlags.get(i));
        }
        // If itemCount is 0 the percent is 0; each progress flag is "0" or "1", so 3 of 4 marked
        // gives 75.
        int percent = this.itemCount > 0 ? (total * 100) / this.itemCount : 0;
        this.scorePercent = percent;
        // A percent of 0 never touches the stored scores.
        if (percent > 0) {
            // The stored list defaults to "0" when the key is absent. ResourceNames reads the
            // value for setName from it and, on a higher score, writes a new list with that entry
            // replaced.
            String[] split = this.prefs.getString(this.scoresKey, "0").split(",");
            int setIndex = ResourceNames.getKeyIntValue(this.setName, split);
            int i3 = this.scorePercent;
            if (i3 - setIndex > 0) {
                String buildScoreString = ResourceNames.replaceCountInList(this.setName, split, i3);
                SharedPreferences.Editor edit = this.prefs.edit();
                edit.putString(this.scoresKey, buildScoreString);
                // commit writes synchronously before the activity finishes, so the next screen
                // reads the new score.
                edit.commit();
            }
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView.
        requestWindowFeature(1);
        this.appLanguage = getString(R.string.app_language);
        this.wordKey = "b";
        this.usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
        getString(R.string.roman_off);
        SharedPreferences sharedPreferences = getSharedPreferences("prefs_string", 0);
        this.prefs = sharedPreferences;
        // The key language defaults to "en" and selects which translation AlphabetRepository puts
        // into each phrase map.
        this.keyLanguage = sharedPreferences.getString(getString(R.string.sp_keylang), "en");
        this.largeLayout = this.prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        this.darkMode = this.prefs.getBoolean(getString(R.string.dark_mode), false);
        this.checkCount = this.prefs.getInt("CHECK_COUNT_M", 0);
        this.quizType = this.prefs.getString(getString(R.string.key_qt), "PB");
        this.contentType = this.prefs.getString(getString(R.string.key_ct), "PhraseBook");
        this.scoresKey = "SCORES_" + this.quizType;
        Bundle extras = getIntent().getExtras();
        // Without extras the activity falls back to a fixed file and set with English keys.
        if (extras != null) {
            this.fileName = extras.getString(getString(R.string.filename));
            this.setName = extras.getString(getString(R.string.setname));
            extras.getInt(getString(R.string.set_no));
        } else {
            this.fileName = "zgre_1";
            this.setName = "gre1";
            this.keyLanguage = "en";
        }
        // For these app languages the file name is replaced whatever the extras said, and the key
        // language is forced to "en".
        if (this.appLanguage.equals("ma")) {
            this.fileName = "phrases1_1";
            this.keyLanguage = "en";
        } else if (this.appLanguage.equals("pl") || this.appLanguage.equals("ru") || this.appLanguage.equals("tr") || this.appLanguage.equals("uk")) {
            this.fileName = "phrases1";
            this.keyLanguage = "en";
        }
        // Spanish and Italian sets come from the shared "z_phrasebook" source filtered by set name
        // and are then localized. Every other language reads the list file and builds phrases for
        // the set.
        if (this.appLanguage.equals("es") || this.appLanguage.equals("it")) {
            ArrayList phrasebook = AlphabetRepository.loadSet(this, "z_phrasebook", this.setName);
            this.phrases = new ArrayList();
            this.phrases = AlphabetRepository.localize(this, phrasebook, this.keyLanguage, this.usesPhonetics);
        } else {
            this.phrases = new ArrayList();
            this.phrases = AlphabetRepository.buildPhraseList(AlphabetRepository.loadList(this, this.fileName), this.setName, this.keyLanguage, this.usesPhonetics);
        }
        this.wordList = new ArrayList();
        this.initialFlags = new ArrayList();
        ArrayList arrayList = this.phrases;
        // With a null or empty phrase list, noPhrases stays true and itemCount becomes 0, so the
        // later loops add nothing.
        if (arrayList != null && arrayList.size() > 0) {
            this.noPhrases = false;
            for (int i = 0; i < this.phrases.size(); i++) {
                this.wordList.add((String) ((HashMap) this.phrases.get(i)).get(this.wordKey));
                this.initialFlags.add("0");
            }
        }
        this.itemCount = this.wordList.size();
        // progressFlags is a separate list, so marking cards as seen does not change initialFlags,
        // which loadFavorites copies again on every reload.
        this.progressFlags = new ArrayList(this.initialFlags);
        loadFavorites();
        // Group titles come from each phrase's "u" value in both branches. Because they key
        // HashMaps, two phrases with the same title share one child entry, and the later phrase
        // wins.
        this.groupTitles = new ArrayList();
        for (int i2 = 0; i2 < this.itemCount; i2++) {
            if (this.appLanguage.equals("es") || this.appLanguage.equals("it")) {
                this.groupTitles.add((String) ((HashMap) this.phrases.get(i2)).get("u"));
            } else {
                this.groupTitles.add((String) ((HashMap) this.phrases.get(i2)).get("u"));
            }
        }
        this.primaryChildren = new HashMap();
        this.phoneticChildren = new HashMap();
        this.secondaryChildren = new HashMap();
        // This branch and the "chs" and phonetics branches read one child row per loaded phrase.
        if (this.appLanguage.equals("ja")) {
            for (int i3 = 0; i3 < this.itemCount; i3++) {
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add((String) ((HashMap) this.phrases.get(i3)).get(this.appLanguage));
                ArrayList arrayList3 = new ArrayList();
                arrayList3.add((String) ((HashMap) this.phrases.get(i3)).get("ph"));
                ArrayList arrayList4 = new ArrayList();
                arrayList4.add((String) ((HashMap) this.phrases.get(i3)).get("ja2"));
                this.primaryChildren.put(this.groupTitles.get(i3), arrayList2);
                this.phoneticChildren.put(this.groupTitles.get(i3), arrayList3);
                this.secondaryChildren.put(this.groupTitles.get(i3), arrayList4);
            }
        } else if (this.appLanguage.equals("chs")) {
            for (int i4 = 0; i4 < this.itemCount; i4++) {
                ArrayList arrayList5 = new ArrayList();
                arrayList5.add((String) ((HashMap) this.phrases.get(i4)).get("chs"));
                ArrayList arrayList6 = new ArrayList();
                arrayList6.add((String) ((HashMap) this.phrases.get(i4)).get("ph"));
                ArrayList arrayList7 = new ArrayList();
                arrayList7.add((String) ((HashMap) this.phrases.get(i4)).get("cht"));
                this.primaryChildren.put(this.groupTitles.get(i4), arrayList5);
                this.phoneticChildren.put(this.groupTitles.get(i4), arrayList6);
                this.secondaryChildren.put(this.groupTitles.get(i4), arrayList7);
            }
        } else if (this.appLanguage.equals("ar") || this.appLanguage.equals("hi") || this.appLanguage.equals("ru") || this.appLanguage.equals("uk")) {
            for (int i5 = 0; i5 < this.itemCount; i5++) {
                ArrayList arrayList8 = new ArrayList();
                arrayList8.add((String) ((HashMap) this.phrases.get(i5)).get("b"));
                ArrayList arrayList9 = new ArrayList();
                arrayList9.add((String) ((HashMap) this.phrases.get(i5)).get("r"));
                this.primaryChildren.put(this.groupTitles.get(i5), arrayList8);
                this.phoneticChildren.put(this.groupTitles.get(i5), arrayList9);
                this.secondaryChildren.put(this.groupTitles.get(i5), arrayList8);
            }
        } else if (this.appLanguage.equals("pl") || this.appLanguage.equals("tr") || this.appLanguage.equals("es")) {
            for (int i6 = 0; i6 < this.itemCount; i6++) {
                ArrayList arrayList10 = new ArrayList();
                arrayList10.add((String) ((HashMap) this.phrases.get(i6)).get(this.wordKey));
                this.primaryChildren.put(this.groupTitles.get(i6), arrayList10);
                this.phoneticChildren.put(this.groupTitles.get(i6), arrayList10);
                this.secondaryChildren.put(this.groupTitles.get(i6), arrayList10);
            }
        } else if (!this.usesPhonetics) {
            for (int i7 = 0; i7 < this.itemCount; i7++) {
                ArrayList arrayList11 = new ArrayList();
                arrayList11.add((String) ((HashMap) this.phrases.get(i7)).get(this.appLanguage));
                this.primaryChildren.put(this.groupTitles.get(i7), arrayList11);
                this.phoneticChildren.put(this.groupTitles.get(i7), arrayList11);
                this.secondaryChildren.put(this.groupTitles.get(i7), arrayList11);
            }
        } else {
            for (int i8 = 0; i8 < this.itemCount; i8++) {
                ArrayList arrayList12 = new ArrayList();
                arrayList12.add((String) ((HashMap) this.phrases.get(i8)).get(this.appLanguage));
                ArrayList arrayList13 = new ArrayList();
                arrayList13.add((String) ((HashMap) this.phrases.get(i8)).get("ph"));
                this.primaryChildren.put(this.groupTitles.get(i8), arrayList12);
                this.phoneticChildren.put(this.groupTitles.get(i8), arrayList13);
                this.secondaryChildren.put(this.groupTitles.get(i8), arrayList12);
            }
        }
        // Example: a 1080-pixel-wide screen gives 135-pixel top icons and 180-pixel card buttons.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        this.smallIconSize = widthPixels / 8;
        this.buttonSize = widthPixels / 6;
        // The screen is only built when the access check passes
        if ((ResourceNames.isEmulator() || !ResourceNames.isInstalledFromPlayStore(this)) && this.checkCount >= 6) {
            return;
        }
        // "PhraseBook" uses the expandable-list layout, and any other content type uses the
        // flash-card layout.
        setContentView(this.contentType.equals("PhraseBook") ? R.layout.exp_langsets : R.layout.lay_fcards);
        this.rootLayout = (RelativeLayout) findViewById(R.id.rLayout);
        this.backIcon = (ImageView) findViewById(R.id.iGoBack);
        this.romanIcon = (ImageView) findViewById(R.id.iRoman);
        this.volumeBar = (SeekBar) findViewById(R.id.seekBar);
        // Card views are looked up only for "FlashCards"; all later card code is guarded by the
        // same test.
        if (this.contentType.equals("FlashCards")) {
            this.cardText = (TextView) findViewById(R.id.tCard);
            this.listenButton = (ImageView) findViewById(R.id.bListen);
            this.saveButton = (ImageView) findViewById(R.id.bSave);
            this.flipButton = (ImageView) findViewById(R.id.bFlipCard);
            this.nextButton = (ImageView) findViewById(R.id.bNext);
            this.previousButton = (ImageView) findViewById(R.id.bBack);
        }
        if (this.darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            this.rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            this.rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
        }
        if (this.contentType.equals("FlashCards")) {
            if (this.darkMode) {
                this.cardText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
                this.cardText.setTextColor(getResources().getColor(R.color.grey_3));
            } else {
                this.cardText.setBackgroundResource(R.drawable.a_text_wbx);
                this.cardText.setTextColor(getResources().getColor(R.color.grey_60));
            }
        }
        if (this.largeLayout) {
            ImageView imageView = this.backIcon;
            int i9 = this.smallIconSize;
            resizeView(imageView, i9, i9);
            ImageView imageView2 = this.romanIcon;
            int i10 = this.smallIconSize;
            resizeView(imageView2, i10, i10);
            // The seek bar height is set through its layout params, like resizeView does for the
            // icons.
            this.volumeBar.requestLayout();
            this.volumeBar.getLayoutParams().height = this.smallIconSize;
        }
        // The roman toggle is hidden when the language has no phonetics. Otherwise its icon is the
        // per-language drawable named with the app-language suffix.
        if (!this.usesPhonetics) {
            this.romanIcon.setVisibility(View.INVISIBLE);
        } else {
            // getIdentifier returns 0 when no drawable has that name.
            this.romanIcon.setImageResource(getResources().getIdentifier("mi_changelanguage_" + this.appLanguage, "drawable", getPackageName()));
            if (this.romanOff) {
                this.romanIcon.setBackgroundResource(R.drawable.a_square_o);
            } else {
                this.romanIcon.setBackgroundResource(R.drawable.a_square_p);
            }
        }
        if (this.contentType.equals("FlashCards")) {
            ImageView imageView3 = this.flipButton;
            int i11 = this.buttonSize;
            resizeView(imageView3, i11, i11);
            ImageView imageView4 = this.listenButton;
            int i12 = this.buttonSize;
            resizeView(imageView4, i12, i12);
            ImageView imageView5 = this.saveButton;
            int i13 = this.buttonSize;
            resizeView(imageView5, i13, i13);
            ImageView imageView6 = this.nextButton;
            int i14 = this.buttonSize;
            resizeView(imageView6, i14, i14);
            ImageView imageView7 = this.previousButton;
            int i15 = this.buttonSize;
            resizeView(imageView7, i15, i15);
        }
        if (this.contentType.equals("PhraseBook")) {
            ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.lvExp);
            this.listView = expandableListView;
            // A null divider with zero height removes the gaps between groups.
            expandableListView.setDivider(null);
            this.listView.setDividerHeight(0);
            // The adapter gets the group titles and all three child maps. The listeners are built
            // with this activity and the same mode value 1.
            PhraseListAdapter phraseListAdapter = new PhraseListAdapter(this, this, this.groupTitles, this.primaryChildren, this.phoneticChildren, this.secondaryChildren, 1);
            this.adapter = phraseListAdapter;
            this.listView.setAdapter(phraseListAdapter);
            this.listView.setOnGroupClickListener(new GrammarMenuClickListener(this, 1));
            this.listView.setOnGroupExpandListener(new GroupExpandHandler(this, 1));
            this.listView.setOnGroupCollapseListener(new VCPhrasesCollapseListener(this, 1));
            this.listView.setOnChildClickListener(new GrammarChildClickListener(this, 1));
        } else {
            // Flash cards start at currentIndex 0, and showCard marks that first card as seen.
            showCard();
        }
        if ((ResourceNames.isEmulator() || !ResourceNames.isInstalledFromPlayStore(this)) && this.checkCount >= 6) {
            return;
        }
        this.backIcon.setOnClickListener(this);
        this.romanIcon.setOnClickListener(this);
        if (this.contentType.equals("FlashCards")) {
            this.flipButton.setOnClickListener(this);
            this.listenButton.setOnClickListener(this);
            this.saveButton.setOnClickListener(this);
            this.nextButton.setOnClickListener(this);
            this.previousButton.setOnClickListener(this);
        }
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        // A new SoundPool is made on every resume because onPause releases the previous one.
        this.soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
        this.soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 29));
        this.soundIds = new int[this.itemCount];
        for (int i = 0; i < this.itemCount; i++) {
            // The phrase's "a" value names a raw resource. A phrase whose name matches no resource
            // keeps id 0, which the play paths report with a toast.
            if (this.phrases.size() > 0 && getResources().getIdentifier((String) ((HashMap) this.phrases.get(i)).get("a"), "raw", getPackageName()) != 0) {
                this.soundIds[i] = this.soundPool.load(this, getResources().getIdentifier((String) ((HashMap) this.phrases.get(i)).get("a"), "raw", getPackageName()), 1);
            }
        }
        // 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys and the seek bar both
        // control the music stream.
        setVolumeControlStream(3);
        try {
            AudioManager audioManager = (AudioManager) getSystemService("audio");
            this.audioManager = audioManager;
            // The seek bar range and position mirror the stream's current maximum and volume. Any
            // failure here is swallowed, leaving the bar unbound.
            this.volumeBar.setMax(audioManager.getStreamMaxVolume(3));
            this.volumeBar.setProgress(this.audioManager.getStreamVolume(3));
            this.volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, 10));
        } catch (Exception unused) {
        }
    }

    /**
     * Rebuilds favoriteFlags from scratch on every call. It first resets all flags to "0", then
     * marks each phrase whose word equals a stored favorite's reading.
     */
    public final void loadFavorites() {
        this.favoriteFlags = new ArrayList(this.initialFlags);
        this.favorites = new ArrayList();
        try {
            FavoritesDatabase favoritesDb = new FavoritesDatabase(this);
            favoritesDb.open();
            this.favorites = favoritesDb.getFavorites();
            favoritesDb.close();
            ArrayList arrayList = this.favorites;
            // With no stored favorites, every flag stays "0".
            if (arrayList == null || arrayList.size() <= 0) {
                return;
            }
            for (int i = 0; i < this.itemCount; i++) {
                String str = (String) this.wordList.get(i);
                int i2 = 0;
                while (true) {
                    // Stops at the first matching favorite, so duplicate stored entries still give
                    // a single "1". Entries with a null reading are skipped.
                    if (i2 < this.favorites.size()) {
                        if (((FavoriteEntry) this.favorites.get(i2)).reading != null && str.equals(((FavoriteEntry) this.favorites.get(i2)).reading)) {
                            this.favoriteFlags.set(i, "1");
                            break;
                        }
                        i2++;
                    } else {
                        break;
                    }
                }
            }
        } catch (SQLiteException unused) {
        }
    }

    /**
     * i is the height and i2 the width; the new sizes are written into the existing layout params.
     */
    public static void resizeView(ImageView imageView, int i, int i2) {
        imageView.requestLayout();
        imageView.getLayoutParams().height = i;
        imageView.getLayoutParams().width = i2;
    }

    /**
     * Greys out whichever arrow cannot move. Example with 5 items: at index 0, previous is grey
     * and next is active; at index 4, previous is active and next is grey. With a single item,
     * index 0 takes the first branch, so next still looks active.
     */
    public final void updateNavButtons() {
        int i = this.currentIndex;
        if (i == 0) {
            this.previousButton.setBackgroundResource(R.drawable.a_circle_g);
        } else if (i == this.itemCount - 1) {
            this.previousButton.setBackgroundResource(R.drawable.a_circle_o_sel);
            this.nextButton.setBackgroundResource(R.drawable.a_circle_g);
            return;
        } else {
            this.previousButton.setBackgroundResource(R.drawable.a_circle_o_sel);
        }
        this.nextButton.setBackgroundResource(R.drawable.a_circle_o_sel);
    }

    /**
     * Reads the English text ("en"), the word ("b") and the title ("u"). Each branch then fills
     * the fixed argument slots, using placeholder strings where the language has no such field.
     */
    public final void addFavorite(int i) {
        String str = (String) ((HashMap) this.phrases.get(i)).get("en");
        String str2 = (String) ((HashMap) this.phrases.get(i)).get("b");
        String str3 = (String) ((HashMap) this.phrases.get(i)).get("u");
        try {
            FavoritesDatabase favoritesDb = new FavoritesDatabase(this);
            favoritesDb.open();
            // Japanese stores "ja2" as the second form and "ph" as the reading aid. Chinese stores
            // "cht" and "ph", and the next group stores "r".
            if (this.appLanguage.equals("ja")) {
                favoritesDb.addFavorite("favorites", "no_id", "no", "no_extra", str, str2, (String) ((HashMap) this.phrases.get(i)).get("ja2"), "applang3", (String) ((HashMap) this.phrases.get(i)).get("ph"), str3, "no_image", (String) ((HashMap) this.phrases.get(i)).get("a"));
            } else if (this.appLanguage.equals("chs")) {
                favoritesDb.addFavorite("favorites", "no_id", "no", "no_extra", str, str2, (String) ((HashMap) this.phrases.get(i)).get("cht"), "no_applang3", (String) ((HashMap) this.phrases.get(i)).get("ph"), str3, "no_image", (String) ((HashMap) this.phrases.get(i)).get("a"));
            } else if (this.appLanguage.equals("ar") || this.appLanguage.equals("hi") || this.appLanguage.equals("ru") || this.appLanguage.equals("uk")) {
                favoritesDb.addFavorite("favorites", "no_id", "no", "no_extra", str, (String) ((HashMap) this.phrases.get(i)).get(this.wordKey), "no_appLang2", "no_applang3", (String) ((HashMap) this.phrases.get(i)).get("r"), str3, "no_image", (String) ((HashMap) this.phrases.get(i)).get("a"));
            } else if (this.appLanguage.equals("pl") || this.appLanguage.equals("tr")) {
                favoritesDb.addFavorite("favorites", "no_id", "no", "no_extra", str, (String) ((HashMap) this.phrases.get(i)).get(this.wordKey), "no_appLang2", "no_applang3", "no_romlang", str3, "no_image", (String) ((HashMap) this.phrases.get(i)).get("a"));
            } else if (this.usesPhonetics) {
                favoritesDb.addFavorite("favorites", "no_id", "no", "no_extra", str, str2, "no_appLang2", "no_applang3", (String) ((HashMap) this.phrases.get(i)).get("ph"), str3, "no_image", (String) ((HashMap) this.phrases.get(i)).get("a"));
            } else {
                favoritesDb.addFavorite("favorites", "no_id", "no", "no_extra", str, str2, "no_appLang2", "no_applang3", "no_romlang", str3, "no_image", (String) ((HashMap) this.phrases.get(i)).get("a"));
            }
            favoritesDb.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the card text in this order: flipped shows the title ("u"); phonetics with
     * romanization on shows the word, an optional "d" line and the "r" line; anything else shows
     * just the word.
     */
    public final void showCard() {
        String str = (String) ((HashMap) this.phrases.get(this.currentIndex)).get(this.wordKey);
        // A shown card counts as seen, so the flash-card score is the share of cards seen.
        this.progressFlags.set(this.currentIndex, "1");
        if (this.flipped) {
            this.cardText.setText((String) ((HashMap) this.phrases.get(this.currentIndex)).get("u"));
        } else if (this.usesPhonetics && !this.romanOff) {
            String str2 = (String) ((HashMap) this.phrases.get(this.currentIndex)).get("r");
            if (this.appLanguage.equals("ja")) {
                if (!this.romanOff) {
                    String str3 = (String) ((HashMap) this.phrases.get(this.currentIndex)).get("d");
                    // When "d" equals the word, an empty middle line takes its place, so the card
                    // keeps three lines. Example: word W, d = W, r = R gives "W", "", "R".
                    if (!str3.equals(str)) {
                        this.cardText.setText(str + "\n" + str3 + "\n" + str2);
                    } else {
                        this.cardText.setText(str + "\n\n" + str2);
                    }
                }
            } else if (this.appLanguage.equals("chs")) {
                if (!this.romanOff) {
                    String str4 = (String) ((HashMap) this.phrases.get(this.currentIndex)).get("d");
                    if (!str4.equals(str)) {
                        this.cardText.setText(str + "\n" + str4 + "\n" + str2);
                    } else {
                        this.cardText.setText(str + "\n\n" + str2);
                    }
                }
            } else {
                boolean hidden = this.romanOff;
                if (!hidden) {
                    if (!hidden) {
                        this.cardText.setText(str + "\n\n" + str2);
                    }
                }
            }
        } else {
            this.cardText.setText(str);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (view.getId()) {
            // Moving to another card unflips it, redraws it and reloads favorite flags. The break
            // then falls through to refresh the save button and the arrows for the new index.
            case R.id.bBack:
                int i = this.currentIndex;
                if (i > 0) {
                    this.currentIndex = i - 1;
                    this.flipped = false;
                    showCard();
                    loadFavorites();
                }
                break;
            case R.id.bFlipCard:
                // Flipping only toggles which side showCard draws. It keeps the index, so the save
                // and arrow buttons are not refreshed.
                if (this.flipped) {
                    this.flipped = false;
                    showCard();
                    return;
                } else {
                    this.flipped = true;
                    showCard();
                    return;
                }
            case R.id.bListen:
                // Playback waits for soundsLoaded. A null pool or a 0 id for the current card does
                // nothing beyond the toast case.
                if (this.soundsLoaded) {
                    SoundPool soundPool = this.soundPool;
                    if (soundPool != null) {
                        int i2 = this.soundIds[this.currentIndex];
                        if (i2 != 0) {
                            soundPool.play(i2, 1.0f, 1.0f, 0, 0, 1.0f);
                            return;
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    return;
                }
                return;
            case R.id.bNext:
                int i3 = this.currentIndex;
                // Stops at the last card, and the same refresh as for back runs afterwards.
                if (i3 < this.itemCount - 1) {
                    this.currentIndex = i3 + 1;
                    this.flipped = false;
                    showCard();
                    loadFavorites();
                    int i4 = this.scorePercent;
                    if (i4 < this.currentIndex) {
                        this.scorePercent = i4 + 1;
                        break;
                    }
                }
                break;
            case R.id.bSave:
                // This toggle follows savedToFavorites, which is set from the shown card's
                // favorite flag when the card changes.
                if (this.savedToFavorites) {
                    removeFavorite(this.currentIndex);
                    this.favoriteFlags.set(this.currentIndex, "0");
                    this.savedToFavorites = false;
                    this.saveButton.setBackgroundResource(R.drawable.a_circle_o);
                    return;
                } else {
                    addFavorite(this.currentIndex);
                    this.favoriteFlags.set(this.currentIndex, "1");
                    this.savedToFavorites = true;
                    this.saveButton.setBackgroundResource(R.drawable.a_circle_p);
                    return;
                }
            case R.id.iGoBack:
                // Goes through onBackPressed, so the score is saved just as with the system back
                // button.
                onBackPressed();
                return;
            case R.id.iRoman:
                // Toggles romanOff, updates the icon background and stores the new value under the
                // roman_off key.
                if (this.romanOff) {
                    this.romanOff = false;
                    this.romanIcon.setBackgroundResource(R.drawable.a_square_p);
                } else {
                    this.romanOff = true;
                    this.romanIcon.setBackgroundResource(R.drawable.a_square_o);
                }
                SharedPreferences sharedPreferences = getSharedPreferences("prefs_string", 0);
                this.prefs = sharedPreferences;
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean(getString(R.string.roman_off), this.romanOff);
                edit.commit();
                // A flipped card shows the title, which does not depend on romanization, so it is
                // redrawn only when unflipped. The phrase book redraws its list instead.
                if (this.contentType.equals("FlashCards")) {
                    if (!this.flipped) {
                        showCard();
                        return;
                    }
                    return;
                }
                this.adapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
        // Reached only after back or next. It syncs savedToFavorites and the save button with the
        // new card's flag, so the save toggle acts on that card.
        this.savedToFavorites = "1".equals(this.favoriteFlags.get(this.currentIndex));
        this.saveButton.setBackgroundResource(this.savedToFavorites ? R.drawable.a_circle_p : R.drawable.a_circle_o);
        updateNavButtons();
    }

    @Override // android.app.Activity
    public final void onPause() {
        // When there were no phrases, the pool is left unreleased.
        if (!this.noPhrases && this.soundPool != null) {
            this.soundPool.release();
            // Nulling the pool makes playSound and the listen button skip playback until onResume
            // builds a new pool.
            this.soundPool = null;
        }
        super.onPause();
    }

    // Runs Activity's own back handling without the score saving in onBackPressed
    private void callSuperBackPressed() {
        // Used by playSound when no SoundPool exists; it leaves through Activity's back handling,
        // and the stored score is not updated.
        super.onBackPressed();
    }
}
