/*
 * Shows the saved favourite entries in a list and lets the user select one at a time, then play
 * its sound or delete it. onCreate reads preferences and the favourites, sizes the buttons from
 * the screen width and binds the adapter. onItemClick records the chosen entry's position, row id
 * and sound, and onClick acts on those values. A SoundPool is built in onResume and released in
 * onPause, so sounds are loaded and played only between those calls. The favs and selectedFlags
 * lists run in parallel and are always changed together.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.FavoritesDatabase;

import app.quiz.ViewUtils;
import app.quiz.FavoriteEntry;
import app.quiz.FavsAdapter;
import app.quiz.LangDatabaseHelper;
import app.quiz.SoundLoadCallback;
import app.quiz.VolumeSeekListener;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;

public class FavsView extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public String langCode, appLanguage, usesPhonetics, audioName;
	public SoundPool soundPool;
	public ImageView goBackButton, listenButton, deleteButton;
	public ListView listView;
	/**
	 * favs holds FavoriteEntry items; selectedFlags holds the strings "true" or "false" at the
	 * same indexes, with at most one "true".
	 */
	public ArrayList favs, selectedFlags;
	public FavsAdapter adapter;
	public SharedPreferences prefs;
	/**
	 * soundLoaded is cleared before each load, and Listen plays nothing until it is true again.
	 */
	public boolean darkMode, lgeLayout, romanOff, soundLoaded = false;
	public AudioManager audioManager = null;
	public SeekBar volumeBar = null;
	public RelativeLayout rootLayout;
	/**
	 * position and rowId describe the entry last tapped, and Delete relies on them.
	 */
	public int soundId, iconSize, position;
	public long rowId;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		appLanguage = getString(R.string.app_language);
		usesPhonetics = getString(R.string.uses_phonetics);

		prefs = getSharedPreferences("prefs_string", 0);
		langCode = prefs.getString(getString(R.string.sp_keylang), "en");
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
		lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// Languages without phonetics never show romanisation, whatever the stored setting.
		if (usesPhonetics.equals("yes")) {
			romanOff = prefs.getBoolean(getString(R.string.roman_off), false);
		} else {
			romanOff = true;
		}

		try {
			FavoritesDatabase favsDb = new FavoritesDatabase(this);
			favsDb.open();
			favs = favsDb.getFavorites();
			favsDb.close();
			// One "false" flag per favourite, so nothing starts selected.
			selectedFlags = new ArrayList();
			for (int i=0; i< favs.size(); i++) {
				selectedFlags.add("false");
			}
		} catch (SQLiteException e) {
			// An unreadable table is shown as no favourites.
			favs = new ArrayList();
			selectedFlags = new ArrayList();
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Buttons take a fifth of the screen width and icons an eighth; on a screen 1080 pixels
		// wide that gives 216 and 135 pixels.
		int buttonSize = metrics.widthPixels/5;
		iconSize = metrics.widthPixels/8;

		setContentView(R.layout.list_favs);

		this.rootLayout = findViewById(R.id.rLayout);
		goBackButton = findViewById(R.id.iGoBack);
		volumeBar = findViewById(R.id.seekBar);
		deleteButton = findViewById(R.id.bDelete);
		listenButton = findViewById(R.id.bListen);
		TextView tvions = findViewById(R.id.tNoFavs);
		// Hide the "no favourites" text when there are entries, otherwise hide the list
		View hiddenView = tvions;
		listView = findViewById(R.id.listView1);

		// Both actions stay off until an entry is selected, because position and rowId are not set
		// yet.
		deleteButton.setEnabled(false);
		listenButton.setEnabled(false);

		// Only the large layout resizes the back icon and the volume bar height; the action
		// buttons are resized in every layout.
		if (lgeLayout) {
			goBackButton.requestLayout();
			goBackButton.getLayoutParams().height = iconSize;
			goBackButton.getLayoutParams().width = iconSize;
			volumeBar.requestLayout();
			volumeBar.getLayoutParams().height = iconSize;
		}
		deleteButton.requestLayout();
		deleteButton.getLayoutParams().height = buttonSize;
		deleteButton.getLayoutParams().width = buttonSize;

		listenButton.requestLayout();
		listenButton.getLayoutParams().height = buttonSize;
		listenButton.getLayoutParams().width = buttonSize;

		// Hardware volume keys then change the same music stream that the bar shows.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initVolumeBar();

		listView.setDividerHeight(0);

		if (favs.size()>0) {
			adapter = new FavsAdapter(this, favs, usesPhonetics, romanOff, appLanguage, selectedFlags, darkMode);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} else {
			// The message resource is looked up by name, so langCode "en" reads is_no_fav_en.
			tvions.setText(getString(getResources().getIdentifier("is_no_fav_" + langCode, "string", getPackageName())));
			hiddenView = listView;
		}
		// INVISIBLE keeps the hidden view's space in the layout, unlike GONE.
		hiddenView.setVisibility(View.INVISIBLE);

		// Dark mode uses one grey for the system bars and both backgrounds; light mode uses
		// separate colours for the bars, the background and the list.
		if (darkMode) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
			listView.setBackgroundColor(getResources().getColor(R.color.grey_75));
		} else {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_7));
			listView.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
		}

		deleteButton.setOnClickListener(this);
		goBackButton.setOnClickListener(this);
		listenButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bListen:
				// Taps made before the load finishes are ignored; a soundId of 0 means the entry
				// has no raw sound resource.
				if (soundLoaded) {
					if (soundId != 0) {
						// Plays once at full volume on both channels, with priority 0, no loop and
						// normal rate.
						soundPool.play(soundId, 1, 1, 0, 0, 1);
					} else {
						Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG);
						toast.show();
					}
				}
				break;
			case R.id.iGoBack:
				onBackPressed();
				break;
			case R.id.bDelete:
				try {
					LangDatabaseHelper qdb = new LangDatabaseHelper(this);
					SQLiteDatabase db = qdb.getWritableDatabase();

					// Deletes the row by the id from the last tap; the two lists are trimmed at
					// the same position only if the delete did not throw.
					db.delete("lang_table", "row=" + rowId, null);
					db.close();
					favs.remove(position);
					selectedFlags.remove(position);
					adapter.notifyDataSetChanged();
				} catch (SQLiteException ignored) { }
					// Both buttons are turned off whatever the outcome, so a second Delete cannot
					// reuse the old position.
					listenButton.setEnabled(false);
					deleteButton.setEnabled(false);
					listenButton.setBackgroundResource(R.drawable.a_circle_g);
					deleteButton.setBackgroundResource(R.drawable.a_circle_g);
				break;
		}
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		// Listen stays off until this tap is known to select the entry rather than clear it.
		listenButton.setBackgroundResource(R.drawable.a_circle_g);
		listenButton.setEnabled(false);
		// The stored row id is a string; Long.parseLong throws NumberFormatException if it is not
		// a decimal number.
		rowId = Long.parseLong(((FavoriteEntry) favs.get(position)).rowId);
		audioName = ((FavoriteEntry) favs.get(position)).audioName;
		// getIdentifier returns 0 when no raw resource has that name; soundId is then 0, so Listen
		// shows a message instead of the earlier entry's sound.
		if (getResources().getIdentifier(audioName, "raw", getPackageName()) != 0) {
			soundLoaded = false;
			// SoundPool loads asynchronously; the pool must already exist, which onResume ensures
			// before any tap can arrive.
			soundId = soundPool.load(this, getResources().getIdentifier(audioName, "raw", getPackageName()), 1);
		} else {
			soundId = 0;
		}
		this.position = position;
		// Only one entry is selected at a time; tapping the selected entry again clears it and
		// turns delete off.
		String flag = (String) selectedFlags.get(position);
		// For flags [false, true, false], tapping index 0 gives [true, false, false]; tapping
		// index 0 again gives all false and returns with Listen and Delete off.
		if (flag.equals("false")) {
			for (int k = 0; k < selectedFlags.size(); k++) {
				selectedFlags.set(k, "false");
			}
			selectedFlags.set(position, "true");
		} else {
			selectedFlags.set(position, "false");
			adapter.notifyDataSetChanged();
			deleteButton.setEnabled(false);
			deleteButton.setBackgroundResource(R.drawable.a_circle_g);
			return;
		}
		adapter.notifyDataSetChanged();
		listenButton.setEnabled(true);
		deleteButton.setEnabled(true);
		listenButton.setBackgroundResource(R.drawable.a_circle_o);
		deleteButton.setBackgroundResource(R.drawable.a_circle_p);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The pool is rebuilt on every resume because onPause releases it.
		soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
		soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 7));
		// The new pool has none of the earlier sounds, so the selected entry's sound is loaded again.
		if (deleteButton.isEnabled() && getResources().getIdentifier(audioName, "raw", getPackageName()) != 0) {
			soundLoaded = false;
			soundId = soundPool.load(this, getResources().getIdentifier(audioName, "raw", getPackageName()), 1);
		}
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initVolumeBar();
	}

	/**
	 * Sets the bar's range and position from the current music-stream volume; it runs on create
	 * and on every resume, so it picks up changes made while paused.
	 */
	public final void initVolumeBar() {
		try {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, 5));
		} catch (Exception ignored) {}
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// Applies the slide animations to the closing of this screen.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	public final void onPause() {
		// Releasing frees the loaded sounds, and the field is cleared so a released pool is not
		// kept past the pause.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onPause();
	}
}
