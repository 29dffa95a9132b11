/*
 * Shows a Chinese preview screen in one of two modes, picked by the "GAME_TYPE" preference.
 * "ZH_PINYIN" displays one syllable passed in intent extras, with its picture and sound; any other
 * value displays a fixed page of the five tones with example words. onCreate inflates the mode's
 * layout and finds only that mode's views. It then styles them for dark or light mode, sizes them
 * from the screen height and gives each button an ExampleClickListener. onResume builds a
 * SoundPool, loads the mode's sounds and sets up the volume bar, and onPause releases the pool, so
 * sound ids are valid only while the activity is resumed.
 */
package com.dalvivel.dalvivel;

import helpers.AppUtils;

import transitions.ActivityHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import components.ExampleClickListener;
import components.VolumeChangeListener;

public class VCAlphabetZH extends Activity {

    // Strings that are used to store information.
    public String alphabet, chinese, phonetic, english, imageName, soundName, gameType;

    // Variables that are used to store information.
    public boolean darkMode;
    /**
     * Sizes come from the screen height in onCreate; soundId is the pinyin sample's id in
     * soundPool.
     */
    public int imageSize, playSize, smallIconSize, soundId;
    /**
     * Ids for the tones mode, reloaded on each resume because the pool they belong to is released
     * in onPause.
     */
    public int allTonesSound, tone1Sound, tone2Sound, tone3Sound, tone4Sound, tone5Sound;

    // Objects that are used play sound
    public SoundPool soundPool;
    public AudioManager audioManager = null;
    public SeekBar volumeBar = null;

    // Other objects that are used to layout the activity.
    public ScrollView tonesScroll;
    public RelativeLayout rootLayout;
    public ImageView backButton, playButton, pictureView, toneIcon1, toneIcon2, toneIcon3, toneIcon4, toneIcon5;
    public ImageView exampleButton1, exampleButton2, exampleButton3, exampleButton4, exampleButton5;
    public TextView pinyinText, chineseText, phoneticText, englishText;
    public TextView tonesIntro, tonesMother, tonesToad, tonesHorse, tonesScold, tonesQuestion;

    // Shared preferences that are used to retrieve information.
    public SharedPreferences prefs;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        // From API 34, ActivityHelper.exitOverlay replaces the slide that is set after
        // super.onBackPressed on older versions.
        if (Build.VERSION.SDK_INT >= 34) {
            ActivityHelper.exitOverlay(this);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disable the title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Initialise the shared preferences
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        darkMode  = prefs.getBoolean(getString(R.string.pk_dark_mode), false);
        // A missing key defaults to pinyin mode; any value other than "ZH_PINYIN" selects the
        // tones page.
        gameType  = prefs.getString("GAME_TYPE", "ZH_PINYIN");

        if (gameType.equals("ZH_PINYIN")) {
            // Pinyin mode depends on these extras: alphabet is dereferenced below, and soundName
            // and imageName are resolved as resource names; with no extras these fields stay null.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                alphabet  = extras.getString("ALPHABET");
                chinese   = extras.getString("CHINESE");
                phonetic  = extras.getString("PHONETIC");
                english   = extras.getString("ENGLISH");
                soundName = extras.getString("SOUND");
                imageName = extras.getString("IMAGE");
            }
        }

        // Calculate all the necessary size of views
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // For example, a 2400-pixel-tall screen gives imageSize 600, smallIconSize 200 and
        // playSize 240.
        imageSize = screenHeight / 4;
        smallIconSize = screenHeight / 12;
        playSize = screenHeight / 10;

        // Set the current view to the alphabet preview
        int layoutId = gameType.equals("ZH_PINYIN") ? R.layout.z_alphabet_preview_zh_pinyin : R.layout.z_alphabet_preview_zh_tones;
        setContentView(layoutId);
        // backButton, volumeBar and playButton are looked up for both layouts.
        backButton = findViewById(R.id.backButton);
        volumeBar  = findViewById(R.id.volumeBar);
        playButton = findViewById(R.id.playButton);

        // Find all necessary views
        if (gameType.equals("ZH_PINYIN")) {
            rootLayout = findViewById(R.id.rootLayout);
            pinyinText = findViewById(R.id.pinyinText);
            chineseText = findViewById(R.id.chineseText);
            phoneticText = findViewById(R.id.phoneticText);
            englishText = findViewById(R.id.englishText);
            pictureView = findViewById(R.id.pictureView);
        } else {
            tonesScroll = findViewById(R.id.tonesScroll);

            toneIcon1 = findViewById(R.id.toneIcon1);
            toneIcon2 = findViewById(R.id.toneIcon2);
            toneIcon3 = findViewById(R.id.toneIcon3);
            toneIcon4 = findViewById(R.id.toneIcon4);
            toneIcon5 = findViewById(R.id.toneIcon5);
            exampleButton1 = findViewById(R.id.exampleButton1);
            exampleButton2 = findViewById(R.id.exampleButton2);
            exampleButton3 = findViewById(R.id.exampleButton3);
            exampleButton4 = findViewById(R.id.exampleButton4);
            exampleButton5 = findViewById(R.id.exampleButton5);

            tonesIntro = findViewById(R.id.titleText);
            tonesMother = findViewById(R.id.tonesMother);
            tonesToad = findViewById(R.id.tonesToad);
            tonesHorse = findViewById(R.id.tonesHorse);
            tonesScold = findViewById(R.id.tonesScold);
            tonesQuestion = findViewById(R.id.tonesQuestion);
        }

        // Dark mode uses z_c7 for the bars and background with the _50 drawable and font colour.
        // Light mode uses z_c1 bars, a z_c6 background and the _16 variants. The pinyin page
        // colours rootLayout, and the tones page colours tonesScroll.
        if (gameType.equals("ZH_PINYIN")) {
            if (!darkMode) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.z_c1));
                getWindow().setStatusBarColor(getResources().getColor(R.color.z_c1));
                rootLayout.setBackgroundColor(getResources().getColor(R.color.z_c6));

                pinyinText.setBackgroundResource(R.drawable.a_yellow_16);
                AppUtils.applyTextColor(this, R.color.z_font_c16, pinyinText);
                AppUtils.applyTextColor(this, R.color.z_font_c16, chineseText);
                AppUtils.applyTextColor(this, R.color.z_font_c16, phoneticText);
                AppUtils.applyTextColor(this, R.color.z_font_c16, englishText);
            } else {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.z_c7));
                getWindow().setStatusBarColor(getResources().getColor(R.color.z_c7));
                rootLayout.setBackgroundColor(getResources().getColor(R.color.z_c7));

                pinyinText.setBackgroundResource(R.drawable.a_yellow_50);
                AppUtils.applyTextColor(this, R.color.z_font_c50, pinyinText);
                AppUtils.applyTextColor(this, R.color.z_font_c50, chineseText);
                AppUtils.applyTextColor(this, R.color.z_font_c50, phoneticText);
                AppUtils.applyTextColor(this, R.color.z_font_c50, englishText);
            }
        } else {
            if (!darkMode) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.z_c1));
                getWindow().setStatusBarColor(getResources().getColor(R.color.z_c1));
                tonesScroll.setBackgroundColor(getResources().getColor(R.color.z_c6));

                tonesIntro.setBackgroundResource(R.drawable.a_yellow_16);
                AppUtils.applyTextColor(this, R.color.z_font_c16, tonesIntro);
                AppUtils.applyTextColor(this, R.color.z_font_c16, tonesMother);
                AppUtils.applyTextColor(this, R.color.z_font_c16, tonesToad);
                AppUtils.applyTextColor(this, R.color.z_font_c16, tonesHorse);
                AppUtils.applyTextColor(this, R.color.z_font_c16, tonesScold);
                AppUtils.applyTextColor(this, R.color.z_font_c16, tonesQuestion);
            } else {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.z_c7));
                getWindow().setStatusBarColor(getResources().getColor(R.color.z_c7));
                tonesScroll.setBackgroundColor(getResources().getColor(R.color.z_c7));

                tonesIntro.setBackgroundResource(R.drawable.a_yellow_50);
                AppUtils.applyTextColor(this, R.color.z_font_c50, tonesIntro);
                AppUtils.applyTextColor(this, R.color.z_font_c50, tonesMother);
                AppUtils.applyTextColor(this, R.color.z_font_c50, tonesToad);
                AppUtils.applyTextColor(this, R.color.z_font_c50, tonesHorse);
                AppUtils.applyTextColor(this, R.color.z_font_c50, tonesScold);
                AppUtils.applyTextColor(this, R.color.z_font_c50, tonesQuestion);
            }
        }

        // Setup the layout for all the views
        if (gameType.equals("ZH_PINYIN")) {
            // The params are edited in place, so the pending layout pass applies the sizes. Pinyin
            // mode uses a playSize button and an imageSize square picture; the tones page makes
            // the play button and all five example buttons smallIconSize squares.
            playButton.requestLayout();
            playButton.getLayoutParams().height = playSize;
            playButton.getLayoutParams().width = playSize;

            pictureView.requestLayout();
            pictureView.getLayoutParams().height = imageSize;
            pictureView.getLayoutParams().width = imageSize;
        } else {
            playButton.requestLayout();
            playButton.getLayoutParams().height = smallIconSize;
            playButton.getLayoutParams().width = smallIconSize;

            exampleButton1.requestLayout();
            exampleButton1.getLayoutParams().height = smallIconSize;
            exampleButton1.getLayoutParams().width = smallIconSize;
            exampleButton2.requestLayout();
            exampleButton2.getLayoutParams().height = smallIconSize;
            exampleButton2.getLayoutParams().width = smallIconSize;
            exampleButton3.requestLayout();
            exampleButton3.getLayoutParams().height = smallIconSize;
            exampleButton3.getLayoutParams().width = smallIconSize;
            exampleButton4.requestLayout();
            exampleButton4.getLayoutParams().height = smallIconSize;
            exampleButton4.getLayoutParams().width = smallIconSize;
            exampleButton5.requestLayout();
            exampleButton5.getLayoutParams().height = smallIconSize;
            exampleButton5.getLayoutParams().width = smallIconSize;
        }

        // Assign the text to the correct objects
        if (gameType.equals("ZH_PINYIN")) {
            // Syllables under three characters get two spaces on each side, e.g. "a" becomes "  a
            // "; text over ten characters drops to size 36.
            String alphabetText = alphabet.length() < 3 ? "  " + alphabet + "  " : alphabet;
            pinyinText.setText(alphabetText);
            if (alphabet.length() > 10)
                pinyinText.setTextSize(36);

            chineseText.setText(chinese);
            phoneticText.setText(phonetic);
            englishText.setText(english);

            // Initialise the image
            int imageDrawable = getResources().getIdentifier(imageName, "drawable", getPackageName());
            pictureView.setBackgroundResource(imageDrawable);
        } else {
            // Icons z_tone1 to z_tone5 are resolved by name at runtime.
            toneIcon1.setBackgroundResource(getResources().getIdentifier("z_tone1", "drawable", getPackageName()));
            toneIcon2.setBackgroundResource(getResources().getIdentifier("z_tone2", "drawable", getPackageName()));
            toneIcon3.setBackgroundResource(getResources().getIdentifier("z_tone3", "drawable", getPackageName()));
            toneIcon4.setBackgroundResource(getResources().getIdentifier("z_tone4", "drawable", getPackageName()));
            toneIcon5.setBackgroundResource(getResources().getIdentifier("z_tone5", "drawable", getPackageName()));

            // These texts are literal strings, not resources, so they stay the same for every
            // language setting.
            tonesIntro.setText("5 tones\n" + "mā má mǎ mà ma");
            tonesMother.setText("mā - 妈 (mother)");
            tonesToad.setText("má - 蟆 (toad)");
            tonesHorse.setText("mǎ - 马 (horse)");
            tonesScold.setText("mà - 骂 (scold)");
            tonesQuestion.setText("ma - 吗 (questionmark)");
        }

        // Set the click listeners for the buttons
        backButton.setOnClickListener(new ExampleClickListener(VCAlphabetZH.this, 0));
        if (gameType.equals("ZH_PINYIN")) {
            playButton.setOnClickListener(new ExampleClickListener(VCAlphabetZH.this, 1));
        } else {
            playButton.setOnClickListener(new ExampleClickListener(VCAlphabetZH.this, 2));
            exampleButton1.setOnClickListener(new ExampleClickListener(VCAlphabetZH.this, 3));
            exampleButton2.setOnClickListener(new ExampleClickListener(VCAlphabetZH.this, 4));
            exampleButton3.setOnClickListener(new ExampleClickListener(VCAlphabetZH.this, 5));
            exampleButton4.setOnClickListener(new ExampleClickListener(VCAlphabetZH.this, 6));
            exampleButton5.setOnClickListener(new ExampleClickListener(VCAlphabetZH.this, 7));
        }
        // From API 34 the window is laid out edge to edge through ActivityHelper.
        if (Build.VERSION.SDK_INT >= 34) {
            ActivityHelper.enableEdgeToEdge(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Initialise the sound
        soundPool = AppUtils.buildSoundPool(AppUtils.buildAudioAttributes(1, 1), 1);
        if (gameType.equals("ZH_PINYIN")) {
            // Pinyin mode loads one sample, found by the raw resource name from the SOUND extra.
            int rawResId = getResources().getIdentifier(soundName, "raw", getPackageName());
            soundId = soundPool.load(this, rawResId, 1);
        } else {
            // Tones mode loads six samples, tonesall and tones1 to tones5, each id kept in its own
            // field.
            int soundall = getResources().getIdentifier("tonesall", "raw", getPackageName());
            int sound1 = getResources().getIdentifier("tones1", "raw", getPackageName());
            int sound2 = getResources().getIdentifier("tones2", "raw", getPackageName());
            int sound3 = getResources().getIdentifier("tones3", "raw", getPackageName());
            int sound4 = getResources().getIdentifier("tones4", "raw", getPackageName());
            int sound5 = getResources().getIdentifier("tones5", "raw", getPackageName());
            allTonesSound = soundPool.load(this, soundall, 1);
            tone1Sound = soundPool.load(this, sound1, 1);
            tone2Sound = soundPool.load(this, sound2, 1);
            tone3Sound = soundPool.load(this, sound3, 1);
            tone4Sound = soundPool.load(this, sound4, 1);
            tone5Sound = soundPool.load(this, sound5, 1);
        }

        // Initialise the volume bar
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setOnSeekBarChangeListener(new VolumeChangeListener(this, 0));
        } catch (Exception e) {
            // The volume bar is left as it is if it cannot be set up
        }
    }

    @Override
    public final void onPause() {
        // Released before super.onPause and set to null, so a second pause skips the release and
        // onResume builds a fresh pool; ids from the old pool are no longer valid.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }
}
