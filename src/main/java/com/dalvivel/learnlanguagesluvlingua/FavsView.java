/*
 * Shows the saved favorites from FavoritesDatabase as a list in which one row at a time can be
 * checked, then played or deleted. onCreate reads the favorites into a list and builds a parallel
 * list of "true"/"false" check strings. onItemClick and onClick both index these lists by row
 * position, so the two lists must stay the same length. onResume builds a SoundPool and onPause
 * releases it, so sounds exist only while the screen is active. onItemClick loads the tapped row's
 * sound and remembers its database row id and position, and onClick uses them for bListen and
 * bDelete.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import common.app.base.helpers.AppHelper;
import common.content.app.FavoritesAdapter;
import common.content.app.FavsSoundLoadListener;
import common.content.app.FavsSoundLoadListener2;
import common.content.app.FavoritesDatabase;
import common.content.app.FavoriteEntry;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;

public class FavsView extends Activity implements OnClickListener, OnItemClickListener{

	public ArrayList<FavoriteEntry> favorites;
	public FavoritesAdapter favsAdapter;
	/**
	 * One "true"/"false" string per favorite, in the same order as favorites; after onItemClick at
	 * most one entry is "true".
	 */
	public ArrayList<String> itemsCheckedState;
	public boolean romanized, soundReady;
	public String app_language, uses_Ph, lang_code, favWordAudioFile;
	public ImageView goBackButton, deleteButton, listenSelectedButton;
	/**
	 * Database row id of the last tapped favorite. bDelete deletes this row, and soundPosition
	 * gives the matching index in the in-memory lists.
	 */
	public long row;
	public SharedPreferences prefs;
	public SoundPool soundPool;
	public int buttonSize2, selSoundId, soundPosition;
	public AudioManager audioManager = null;
	public SeekBar volumeBar = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		app_language = getString(R.string.app_language);
		uses_Ph = getString(R.string.uses_phonetics);
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		lang_code = prefs.getString(getString(R.string.sp_keylang), "en");
		// Languages without phonetics always count as romanized; otherwise the saved preference is
		// used, false by default.
		romanized = (uses_Ph.equals("yes")) ? prefs.getBoolean(getString(R.string.sp_keyro), false) : true;
		try { 
			FavoritesDatabase db1 = new FavoritesDatabase(this);
			db1.open();
			favorites = db1.getFavorites();
			db1.database.close();
			itemsCheckedState = new ArrayList<String>();
			// Every entry starts unchecked, which is why delete and listen begin disabled below.
			for (int k=0; k<favorites.size();k++) {
				itemsCheckedState.add("false");
			}
		} catch (SQLiteException se ) { } 
		
		Resources rsrc = this.getResources();
		DisplayMetrics dmsrc = rsrc.getDisplayMetrics();
		// Sizes scale with screen width. On a 1080-pixel-wide screen the delete and listen buttons
		// become 216 pixels square, the back button 135, and the volume bar 135 high.
		int buttonSize1 = dmsrc.widthPixels/5;
		buttonSize2 = dmsrc.widthPixels/8;
		setContentView(R.layout.list_favs);
		goBackButton = (ImageView)findViewById(R.id.iGoBack);
		volumeBar  =  (SeekBar)findViewById(R.id.seekBar);
		deleteButton = (ImageView)findViewById(R.id.bDelete);
		listenSelectedButton = (ImageView)findViewById(R.id.bListen);
		TextView noFavSavedMessageView = (TextView)findViewById(R.id.tNoFavs);
		ListView favsList = (ListView)findViewById(R.id.listView1);

		deleteButton.setEnabled(false);
		listenSelectedButton.setEnabled(false);
		
		goBackButton.requestLayout();
		goBackButton.getLayoutParams().height = buttonSize2; 
		goBackButton.getLayoutParams().width = buttonSize2;
		
		volumeBar.requestLayout();
		volumeBar.getLayoutParams().height = buttonSize2; 
		
		deleteButton.requestLayout();
		deleteButton.getLayoutParams().height = buttonSize1; 
		deleteButton.getLayoutParams().width = buttonSize1;
		
		listenSelectedButton.requestLayout();
		listenSelectedButton.getLayoutParams().height = buttonSize1; 
		listenSelectedButton.getLayoutParams().width = buttonSize1;

		// enable adjusting the sound of the objects on this screen
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initVolumeControl();
		
		// With at least one favorite the list gets its adapter and click listener. Otherwise rows
		// never become tappable and only the message shows.
		if (favorites.size() > 0){
			favsAdapter = new FavoritesAdapter(this, favorites, uses_Ph, romanized, app_language, itemsCheckedState);
			favsList.setAdapter(favsAdapter);
			favsList.setOnItemClickListener(this);
			noFavSavedMessageView.setVisibility(View.INVISIBLE);   // hide the textview
		} else {
			// The empty message is chosen per language by resource name; for example, lang_code
			// "en" looks up the string named no_favorites_saved_en.
			String T = "no_favorites_saved_"+lang_code;
			// show the message and hide the ListView
			noFavSavedMessageView.setText(getString(getResources().getIdentifier(T, "string", this.getPackageName())));
			favsList.setVisibility(View.INVISIBLE);
		}
		deleteButton.setOnClickListener(this);
		goBackButton.setOnClickListener(this);
		listenSelectedButton.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every tap first greys out and disables listen; the checked branch below re-enables it.
		listenSelectedButton.setBackgroundResource(R.drawable.a_circle_g);
		listenSelectedButton.setEnabled(false);
		row = Long.parseLong(favorites.get(position).rowId); // used later to delete the highlighted row
		favWordAudioFile = favorites.get(position).audioFile;
		// A sound is loaded only when a raw resource named after the entry's audio file exists.
		// soundReady is cleared first so the listen case in onClick skips playback while it is
		// false.
		if (getResources().getIdentifier(favWordAudioFile, "raw",  this.getPackageName()) != 0) {
			soundReady = false;
			selSoundId = soundPool.load(this, (getResources().getIdentifier(favWordAudioFile, "raw",  this.getPackageName())), 1);
		}
		soundPosition = position;  
		
		// Only one row is checked at a time; a second tap on the same row clears its check state
		// and disables delete and listen.
		if (itemsCheckedState.get(position).equals("false")){
			for (int k=0; k<itemsCheckedState.size(); k++) {
				itemsCheckedState.set(k, "false");
			}
			itemsCheckedState.set(position, "true");
		} else{
			itemsCheckedState.set(position, "false");
			// In the uncheck branch listen is already disabled from the top of the method, so only
			// delete needs resetting here.
			favsAdapter.notifyDataSetChanged();
			deleteButton.setEnabled(false);
			deleteButton.setBackgroundResource(R.drawable.a_circle_g);
			return;
		}
		favsAdapter.notifyDataSetChanged(); 
		listenSelectedButton.setEnabled(true);
		deleteButton.setEnabled(true);
		listenSelectedButton.setBackgroundResource(R.drawable.a_circle_o);
		deleteButton.setBackgroundResource(R.drawable.a_circle_p);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT < 21) {
			soundPool= new SoundPool(1, AudioManager.STREAM_MUSIC, 0);  
			soundPool.setOnLoadCompleteListener(new FavsSoundLoadListener(this));
		} else{
			soundPool = AppHelper.createSoundPool(AppHelper.buildAudioAttributes(1, 1), 1);
			soundPool.setOnLoadCompleteListener(new FavsSoundLoadListener2(this)); 
		}
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initVolumeControl();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iGoBack:
			onBackPressed();
			break;
		case R.id.bListen:
			// Playback requires soundReady. A zero sound id shows the contact_dev toast instead of
			// playing.
			if (soundReady) {
				if (selSoundId != 0) {
					soundPool.play(selSoundId, 1, 1, 0, 0, 1);
				} else 
					Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
			} 
			break;
		case R.id.bDelete:
			
			try {
				FavoritesDatabase db1 = new FavoritesDatabase(this);
				db1.open();
				// Deletes from lang_table where the row column equals the stored row id. The same
				// position is then removed from both in-memory lists so they stay aligned.
				db1.database.delete("lang_table", "row" + "=" + row, null);
				db1.database.close();
				favorites.remove(soundPosition);       // remove the item at the soundposition from the favorites array list
				itemsCheckedState.remove(soundPosition);
				favsAdapter.notifyDataSetChanged();     // and update the listview's adapter 
			} catch (SQLiteException se ) { } 
			// Both buttons go back to disabled grey even if the delete threw, since no row is
			// checked afterwards.
			listenSelectedButton.setEnabled(false);
			deleteButton.setEnabled(false);
			listenSelectedButton.setBackgroundResource(R.drawable.a_circle_g);
			deleteButton.setBackgroundResource(R.drawable.a_circle_g);
			break;
		default:
			break;    
		}	
	}

	
	// Control main sound volume
	public final void initVolumeControl() {
		try {
			// The seek bar range mirrors the music stream's volume steps, and moving it writes the
			// step straight to that stream with flags 0. Any exception leaves the bar
			// unconfigured.
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			volumeBar.setMax(maxVolume);
			int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeBar.setProgress(curVolume);
			volumeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override 
				public void onProgressChanged(final SeekBar seekBar,
						final int progress,final boolean fromUser) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0); 
				}
				@Override
				public void onStartTrackingTouch(final SeekBar seekBar) {}
				@Override
				public void onStopTrackingTouch(final SeekBar seekBar) {}
			   });
		    } catch (Exception e) {}
	}
	
	
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		// The slide animation is set right after super.onBackPressed so it applies to this exit.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	
	@Override
	public void onPause() {
		// Releasing and nulling the pool pairs with its recreation in onResume. Sounds loaded
		// before a pause are gone, so a row must be tapped again to reload its sound.
		if (soundPool!= null) {
			soundPool.release();
			soundPool= null;
		}
		super.onPause();
	}
	
}
