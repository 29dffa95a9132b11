/*
 * Shows the user's saved favorites in a list and lets them play one entry's bundled audio or
 * delete it from the database table. onCreate reads display preferences and the favorites, builds
 * a parallel toggleCheck list and hands both lists to the adapter. Tapping a row records that
 * item's row id and list position, starts loading its raw sound into the SoundPool and enables the
 * speaker and trash buttons. onClick then acts on that stored selection. The SoundPool exists only
 * between onResume, which builds it, and onPause, which releases it.
 */
package com.dalvivel.dalvivel;

import data.FavoritesReader;

import media.AppUtils;

import compat.ActivityHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import core.FavoriteItem;
import core.FavoritesAdapter;
import core.LangDatabaseHelper;
import core.SoundLoadListener;
import core.VolumeChangeListener;

public class VCFavorites extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {


    public SharedPreferences prefsString;
    public String myLanguageIsoCode, appTitle, localizedYes;
    public boolean isDayTheme, areButtonsBig, isSoundEnabled;

    public RelativeLayout myLayout;
    public FavoritesAdapter favoritesAdapter;
    public ListView favoritesList;

    /**
     * Parallel lists: toggleCheck holds one "true" or "false" string per favorite at the same
     * index. The adapter is given these same list objects, so changes made here show up after
     * notifyDataSetChanged.
     */
    public ArrayList favoritesArray, toggleCheck;

    /**
     * listIndex is the position of the last tapped row; soundId is the SoundPool id of its sound,
     * or 0 when the item has no matching raw audio.
     */
    public int listIndex, soundId;
    public String selectedAudioFile;
    /**
     * Row id of the tapped favorite, used to build the delete condition in onClick.
     */
    public long audioFileId;

    public ImageView backButton, speakerButton, trashButton;
    public boolean areSoundsLoaded;

    public SoundPool soundPool;

    public AudioManager audioManager = null;
    public SeekBar volumeControl = null;
    public int buttonSize;

    // --- Event handlers ---
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonRemove_favorite:

                LangDatabaseHelper dbHelper = new LangDatabaseHelper(this, "lang_database", null, 1);
                try {

                    SQLiteDatabase db = dbHelper.getWritableDatabase();

                    // The condition is built by concatenating the id, so an id of 42 gives
                    // "row=42". The delete runs before the in-memory removal. If opening the
                    // database or deleting throws SQLiteException, the lists and the screen are
                    // left as they were.
                    db.delete("lang_table", "row=" + audioFileId, null);
                    db.close();
                    // Both lists lose the same index, so they keep equal length and stay aligned
                    // with the adapter's rows.
                    favoritesArray.remove(listIndex);
                    toggleCheck.remove(listIndex);
                    favoritesAdapter.notifyDataSetChanged();

                } catch (SQLiteException e) {
                }
                // Both buttons are turned off whatever the outcome, so a new row must be tapped
                // before another play or delete.
                speakerButton.setEnabled(false);
                trashButton.setEnabled(false);
                speakerButton.setBackgroundResource(R.drawable.grayed_inactive_speaker);
                trashButton.setBackgroundResource(R.drawable.grayed_inactive_speaker);
                break;
            case R.id.buttonGoBack_favorites:
                onBackPressed();
                break;
            case R.id.buttonPlaySnd_favorites:
                // Playback is skipped while areSoundsLoaded is false, which onItemClick sets just
                // before each load.
                if (areSoundsLoaded) {

                    // A soundId of 0 comes from onItemClick when no raw resource matched the
                    // item's audio name.
                    if (soundId != 0) {
                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.not_available), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Sets the seek bar's range to 0 through the music stream's maximum and moves it to the
     * current volume. Any exception is swallowed, leaving the bar as it was. It runs from both
     * onCreate and onResume, so the bar is re-synced after returning to this screen.
     */
    public final void initVolumeControl() {


        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeControl.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeControl.setOnSeekBarChangeListener(new VolumeChangeListener(this, 2));
        } catch (Exception e) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.appTitle = getString(R.string.app_name);
        this.localizedYes = getString(R.string.yes);

        this.prefsString = getSharedPreferences("prefs_string", 0);
        this.myLanguageIsoCode = prefsString.getString(getString(R.string.PREFS_LANGUAGECODE),
                "en");
        this.isDayTheme = prefsString.getBoolean(getString(R.string.NIGHT_MODE), false);

        this.areButtonsBig = prefsString.getBoolean(getString(R.string.large_control), false);

        // The stored sound preference, defaulting to false, is consulted only when the localized
        // "yes" string is exactly "yes"; otherwise sound counts as enabled.
        this.isSoundEnabled = this.localizedYes.equals("yes") ? prefsString.getBoolean(
                getString(R.string.PREFS_ISSOUND), false) : true;

        try {

            // Reads the favorites between open and close; a SQLiteException anywhere in this block
            // leaves both lists empty.
            FavoritesReader savedFavorites = new FavoritesReader(this, 22);
            savedFavorites.open();
            this.favoritesArray = savedFavorites.getFavorites();
            savedFavorites.close();

            // One "false" per favorite, so every row starts unmarked and the indices match
            // favoritesArray.
            this.toggleCheck = new ArrayList();
            for (int i = 0; i < this.favoritesArray.size(); i++) {

                this.toggleCheck.add("false");
            }
        } catch (SQLiteException e) {
            // fall back to an empty list so the "no favorites" text is shown
            this.favoritesArray = new ArrayList();
            this.toggleCheck = new ArrayList();
        }

        // Sizes come from integer division of the screen width. For example, 1080 px gives 216 px
        // control buttons and a 135 px buttonSize.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int controlButtonSize = (screenWidth / 5);
        this.buttonSize = (screenWidth / 8);

        this.setContentView(R.layout.favorites);

        this.myLayout = (RelativeLayout) this.findViewById(R.id.layoutChiefElement);
        this.backButton = (ImageView) this.findViewById(R.id.buttonGoBack_favorites);
        this.volumeControl = (SeekBar) this.findViewById(R.id.VolumeControl_favoritesView);
        this.trashButton = (ImageView) this.findViewById(R.id.buttonRemove_favorite);
        this.speakerButton = (ImageView) this.findViewById(R.id.buttonPlaySnd_favorites);
        TextView noFavExists = (TextView) this.findViewById(R.id.noFavExistent);
        this.favoritesList = (ListView) this.findViewById(R.id.favoritesListView);
        // Speaker and trash stay disabled until a row is tapped, because onClick relies on the
        // selection fields that onItemClick fills.
        this.trashButton.setEnabled(false);
        this.speakerButton.setEnabled(false);

        // The large setting resizes only the back button and the volume bar's height. Trash and
        // speaker are always a fifth of the width.
        if (this.areButtonsBig) {
            this.backButton.requestLayout();
            this.backButton.getLayoutParams().height = this.buttonSize;
            this.backButton.getLayoutParams().width = this.buttonSize;

            this.volumeControl.requestLayout();
            this.volumeControl.getLayoutParams().height = this.buttonSize;
        }
        this.trashButton.requestLayout();
        this.trashButton.getLayoutParams().height = controlButtonSize;
        this.trashButton.getLayoutParams().width = controlButtonSize;
        this.speakerButton.requestLayout();
        this.speakerButton.getLayoutParams().height = controlButtonSize;
        this.speakerButton.getLayoutParams().width = controlButtonSize;
        // Hardware volume keys then adjust the same music stream that the seek bar controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initVolumeControl();

        this.favoritesList.setDividerHeight(0);

        // either the list or the "no favorites" text is hidden
        if (this.favoritesArray.size() > 0) {

            FavoritesAdapter adapter = new FavoritesAdapter();
            adapter.activity = this;
            adapter.favoritesArray = this.favoritesArray;
            adapter.localizedYes = this.localizedYes;
            adapter.isSoundEnabled = this.isSoundEnabled;
            adapter.appTitle = this.appTitle;
            adapter.toggleCheck = this.toggleCheck;
            adapter.isDayTheme = this.isDayTheme;
            this.favoritesAdapter = adapter;
            this.favoritesList.setAdapter(favoritesAdapter);
            this.favoritesList.setOnItemClickListener(this);
            noFavExists.setVisibility(View.INVISIBLE);
        } else {
            // The resource name is built from the language code, e.g. "is_no_fav_en".
            // getIdentifier returns 0 when no such string exists, so a matching string is needed
            // for every stored code.
            noFavExists.setText(getString(getResources().getIdentifier(
                    "is_no_fav_" + this.myLanguageIsoCode, "string",
                    getPackageName())));
            this.favoritesList.setVisibility(View.INVISIBLE);
        }

        // The day flag picks either one gray for all four surfaces, or the primary color for the
        // bars with separate list and layout colors.
        if (this.isDayTheme) {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(
                    R.color.color_friendly_gray));
            this.getWindow().setStatusBarColor(this.getResources().getColor(
                    R.color.color_friendly_gray));
            this.favoritesList.setBackgroundColor(this.getResources().getColor(
                    R.color.color_friendly_gray));
            this.myLayout.setBackgroundColor(this.getResources().getColor(
                    R.color.color_friendly_gray));
        } else {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(
                    R.color.PrimaryColor));
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.PrimaryColor));
            this.favoritesList.setBackgroundColor(this.getResources().getColor(
                    R.color.color_soft_gray));
            this.myLayout.setBackgroundColor(this.getResources().getColor(
                    R.color.color_desaturated_cyan));
        }


        this.trashButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.speakerButton.setOnClickListener(this);

        // On API 34 and above, extra setup is delegated to the helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityHelper.setUpApi34(this);
        }
    }

    @Override
    public final void onItemClick(AdapterView adapter, View view, int position, long id) {

        this.speakerButton.setBackgroundResource(R.drawable.grayed_inactive_speaker);
        this.speakerButton.setEnabled(false);

        // rowId is stored as text and parsed here; a non-numeric value would throw
        // NumberFormatException.
        this.audioFileId = Long.parseLong(((FavoriteItem) this.favoritesArray.get(position)).rowId);
        this.selectedAudioFile = ((FavoriteItem) this.favoritesArray.get(position)).audioFile;

        // The raw resource id is checked first so that load is never given id 0. Items with no
        // matching audio file get a soundId of 0.
        if (getResources().getIdentifier(this.selectedAudioFile, "raw", getPackageName()) != 0) {

            this.areSoundsLoaded = false;
            // load returns an id at once while decoding continues in the background, so
            // areSoundsLoaded is cleared first to hold off playback.
            this.soundId = soundPool.load(this, getResources().getIdentifier(this.selectedAudioFile,
                    "raw", getPackageName()), 1);
        } else {
            this.soundId = 0;
        }

        // toggle the mark at the clicked position before the adapter redraws the list
        this.listIndex = position;
        // Flips the mark at this position: "false" becomes "true", and a second tap on the same
        // row turns it back to "false".
        this.toggleCheck.set(position, this.toggleCheck.get(position).equals("false") ? "true" : "false");

        favoritesAdapter.notifyDataSetChanged();

        // From here on, audioFileId, listIndex and soundId describe the tapped row, so both
        // actions are enabled.
        this.speakerButton.setEnabled(true);
        this.trashButton.setEnabled(true);
        this.speakerButton.setBackgroundResource(R.drawable.selector_speaker);
        this.trashButton.setBackgroundResource(R.drawable.selector_trash);
    }

    @Override
    public final void onResume() {

        super.onResume();

        // The pool plays a single stream at a time, with source quality 1.
        final int MAX_STREAMS = 1, SRC_QUALITY = 1;

        // A new pool is built on every resume because onPause releases and clears the previous
        // one.
        soundPool = AppUtils.buildSoundPool(AppUtils.buildPoolOptions(
                MAX_STREAMS, SRC_QUALITY), MAX_STREAMS);

        this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 7));

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initVolumeControl();
    }

    @Override
    public final void onPause() {

        // The null check skips release when no pool exists, and clearing the field afterwards
        // stops the released pool from being used again.
        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
        }

        super.onPause();
    }

    @Override
    public final void onBackPressed() {

        // The exit transition is set after the back handling; below API 34 it slides the screen
        // out to the right.
        super.onBackPressed();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityHelper.animateBackApi34(this);
        } else {
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }
}
