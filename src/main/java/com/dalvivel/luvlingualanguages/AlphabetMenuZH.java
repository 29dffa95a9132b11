/*
 * Shows the Chinese alphabet list screen. On each resume it reads saved settings, loads the
 * "alphabet" item list from AlphabetRepository, rebuilds the layout and links the volume seek bar
 * to the music stream. loadPreferences must run before setupViews, because setupViews reads
 * darkMode and alphabetItems. The volume setup must come after setupViews, since it needs
 * volumeSeekBar to be found first. Row taps go to PinyinRowClickListener and the back button to
 * GoBackListener, each built with this activity and a fixed integer.
 */
package com.dalvivel.luvlingualanguages;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.PinyinRowClickListener;

import com.silvermoonapps.learnfunthailanguage.R;

import android.app.Activity;
import app.listeners.GoBackListener;
import app.listeners.RowAdapter;

import app.quiz.AlphabetRepository;
import app.quiz.VolumeSeekListener;

import java.util.ArrayList;

public class AlphabetMenuZH extends Activity {

    public static final int ZERO_VALUE = 0;
    public String languageCode;

    public ListView listView;
    public RelativeLayout rootLayout;
    public ImageView backButton;
    public SeekBar volumeSeekBar = null;
    public TextView explanationText;

    public SharedPreferences prefs;
    public boolean darkMode;
    public AudioManager audioManager = null;
    public ArrayList alphabetItems;

    /**
     * The title bar can be removed here because setContentView is not called until setupViews runs
     * from onResume, and requestWindowFeature has to come before any content view is set.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The whole screen is rebuilt on every resume, so a dark-mode change made on another screen
     * shows when the user comes back.
     */
    @Override
    public final void onResume() {
        super.onResume();
        loadPreferences();
        setupViews();

        // While this screen is in front, the hardware volume keys change the music stream, which
        // is the stream the seek bar controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The seek bar range matches the device's music volume steps, so progress maps one to
            // one onto volume. For example, a maximum of 15 with a current volume of 7 puts the
            // thumb just below the middle.
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, 1));
        } catch (Exception e){

        }
    }

    public final void loadPreferences() {
        getString(R.string.app_language);
        prefs = getSharedPreferences("prefs_string", ZERO_VALUE);
        // Falls back to "en" when no language has been saved.
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
        prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        prefs.getBoolean("DALVIVEL", false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);

        // The list must be loaded before setupViews passes it to RowAdapter.
        alphabetItems = AlphabetRepository.loadList(this, "alphabet");
    }

    public final void setupViews() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int dp50 = width / 4, dp25 = width / 8;

        // Each resume replaces the old view tree, so every view field is looked up again after
        // this call.
        setContentView(R.layout.z_zh_alp_list);
        rootLayout = (RelativeLayout) findViewById(R.id.rLayout);
        backButton = (ImageView) findViewById(R.id.iGoBack);
        volumeSeekBar = (SeekBar) findViewById(R.id.seekBar);
        explanationText = (TextView) findViewById(R.id.tExp);
        listView = (ListView) findViewById(R.id.listView1);

        if(darkMode){
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
            explanationText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            explanationText.setTextColor(getResources().getColor(R.color.grey_3));
        }else{
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
            explanationText.setBackgroundResource(R.drawable.a_rt_r4p8_w98);
            explanationText.setTextColor(getResources().getColor(R.color.grey_60));
        }

        backButton.setOnClickListener(
                new GoBackListener(3, this));

        // The explanation string is found by name at runtime. If "tones_exp" does not exist, the
        // id is 0 and getString throws Resources.NotFoundException.
        int expResId = getResources().getIdentifier("tones_exp", "string", this.getPackageName());

        String explanation = getString(expResId);
        explanationText.setText(explanation);

        // Row dividers are removed so the row layouts sit directly against each other.
        listView.setDividerHeight(0);
        listView.setDivider(null);

        RowAdapter rowAdapter = new RowAdapter(this, this, R.layout.z_alp_row_zh, alphabetItems, 1);
        listView.setAdapter(rowAdapter);
        listView.setOnItemClickListener(new PinyinRowClickListener(this, 2));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }
}
