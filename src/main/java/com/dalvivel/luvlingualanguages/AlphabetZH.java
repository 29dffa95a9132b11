/*
 * Shows one Chinese learning card in one of two modes, chosen by the stored GAME_TYPE preference:
 * a pinyin letter card (layout z_zh_alp_view1) or a five-tone chart (layout z_zh_alp_view2).
 * onCreate reads the preferences and, in pinyin mode, the intent extras. It then picks the layout,
 * binds only that layout's views, applies light or dark colours, sizes buttons from the screen
 * height, fills text and images, and attaches AlphabetClickListener objects that each receive this
 * activity and a numeric action code. onResume builds a fresh SoundPool and loads the sounds for
 * the current mode into public int fields, and onPause releases it, so sounds are reloaded on
 * every return to the foreground. onResume relies on gameType and soundName that onCreate has
 * already set.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import android.app.Activity;

import app.quiz.AlphabetClickListener;
import app.quiz.VolumeSeekListener;

import app.quiz.ViewUtils;

public class AlphabetZH extends Activity {

    // Declare member variables
    public String alphabetText, chineseText, phonetic, english, soundName, imageName;
    /**
     * Only the views belonging to the current mode are looked up in onCreate, so the pinyin-only
     * fields stay null in tones mode and the tone fields stay null in pinyin mode.
     */
    public TextView nativeView, englishView, secondPhoneticView, phoneticView, titleView;
    public ImageView toneImage1, toneImage2, toneImage3, toneImage4, toneImage5, picImage;
    public RelativeLayout phoneticLayout;
    public ImageView toneButton1, toneButton2, toneButton3, toneButton4, toneButton5;
    public TextView toneView1, toneView2, toneView3, toneView4, toneView5;
    public ScrollView toneScroll;
    public ImageView backButton, speakerButton;
    public String gameType;
    public boolean darkMode;
    /**
     * SoundPool sound ID for the single pinyin clip; assigned only in pinyin mode and replaced on
     * each onResume.
     */
    public int pinyinSoundId;
    /**
     * SoundPool sound IDs for the combined tones clip and the five single-tone clips; assigned
     * only in tones mode.
     */
    public int toneSound1, toneSound2, toneSound3, toneSound4, toneSound5, toneSoundAll;
    /**
     * Pixel sizes derived from the screen height in onCreate and written into layout params there.
     */
    public int picSize, toneSize, speakerSize; // image sizes
    // Volume control
    public SeekBar volumeBar = null;
    public AudioManager audioManager = null;
    /**
     * Exists only between onResume and onPause: created in the first and released and set to null
     * in the second.
     */
    public SoundPool soundPool;
    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView further down, since window features cannot be requested
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // shared preferences for dark mode
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        // Missing preference means light mode.
        this.darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        // Missing preference means pinyin mode; any value other than exactly "ZH_PINYIN" selects
        // the tones path. The same equals check is repeated in every branch below, so a new mode
        // would need each of them updated.
        gameType = prefs.getString("GAME_TYPE", "ZH_PINYIN");

        if (gameType.equals("ZH_PINYIN")) {
            //Get passed in Bundle data
            Bundle extras = getIntent().getExtras();
            // Without extras the six strings stay null. The pinyin branch further down calls
            // alphabetText.length(), so pinyin mode depends on the launching intent supplying
            // ALPHABET.
            if (extras != null) {
                alphabetText = extras.getString("ALPHABET"); // char alphabet text
                chineseText = extras.getString("CHINESE"); // Chinese hanzi
                phonetic = extras.getString("PHONETIC"); // Pinyin phonetic
                english = extras.getString("ENGLISH"); // English meaning
                soundName = extras.getString("SOUND"); // sound name
                imageName = extras.getString("IMAGE"); // image filename
            }
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // set width and height of buttons
        picSize = (height) / 4;
        toneSize = (height) / 12;
        speakerSize = (height) / 10;
        int backSize = (width) / 8;

        // The layout has to be set before the findViewById calls below, which search only the
        // inflated content.
        if (gameType.equals("ZH_PINYIN")) {
            setContentView(R.layout.z_zh_alp_view1); // Phonetics view
        } else{
            setContentView(R.layout.z_zh_alp_view2); // Tones view
        }

        // Initialise view variables
        backButton = findViewById(R.id.iGoBack);
        volumeBar = findViewById(R.id.seekBar);
        speakerButton = findViewById(R.id.bSpeaker);

        // Each branch looks up only IDs from the layout chosen above, which is why the two sets of
        // view fields are never both bound.
        if (gameType.equals("ZH_PINYIN")) { // Populate phonetics here

            phoneticLayout = findViewById(R.id.rLayout);
            phoneticView = findViewById(R.id.tPhonetic1);
            nativeView = findViewById(R.id.tNative);
            secondPhoneticView = findViewById(R.id.tPhonetic2);
            englishView = findViewById(R.id.tEnglish);
            picImage = findViewById(R.id.iPic);
        } else{ // Populate tones here

            toneScroll = findViewById(R.id.scrollView);
            toneImage1 = findViewById(R.id.iTone1);
            toneImage2 = findViewById(R.id.iTone2);
            toneImage3 = findViewById(R.id.iTone3);
            toneImage4 = findViewById(R.id.iTone4);
            toneImage5 = findViewById(R.id.iTone5);
            toneButton1 = findViewById(R.id.bTone1);
            toneButton2 = findViewById(R.id.bTone2);
            toneButton3 = findViewById(R.id.bTone3);
            toneButton4 = findViewById(R.id.bTone4);
            toneButton5 = findViewById(R.id.bTone5);
            titleView = findViewById(R.id.tTitle);
            toneView1 = findViewById(R.id.tTone1);
            toneView2 = findViewById(R.id.tTone2);
            toneView3 = findViewById(R.id.tTone3);
            toneView4 = findViewById(R.id.tTone4);
            toneView5 = findViewById(R.id.tTone5);
        }

        // Set background colours
        if (gameType.equals("ZH_PINYIN")) {
            if (!darkMode) { // Light mode
                // Background colors
                this.getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
                this.getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
                // Apply background colors to views
                phoneticLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
                phoneticView.setBackgroundResource(R.drawable.a_rt_r4p8_w98);
                phoneticView.setTextColor(getResources().getColor(R.color.grey_60));
                nativeView.setTextColor(getResources().getColor(R.color.grey_60));
                secondPhoneticView.setTextColor(getResources().getColor(R.color.grey_60));
                englishView.setTextColor(getResources().getColor(R.color.grey_60));
            } else { // Dark mode
                // Background colors
                this.getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
                this.getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
                // Apply background colors to views
                phoneticLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
                phoneticView.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
                phoneticView.setTextColor(getResources().getColor(R.color.grey_3));
                nativeView.setTextColor(getResources().getColor(R.color.grey_3));
                secondPhoneticView.setTextColor(getResources().getColor(R.color.grey_3));
                englishView.setTextColor(getResources().getColor(R.color.grey_3));
            }
        }
        else {
            if (!darkMode) { // Light mode
                // Background colors
                this.getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
                this.getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
                // Apply background colors to views
                toneScroll.setBackgroundColor(getResources().getColor(R.color.grey_6));
                titleView.setBackgroundResource(R.drawable.a_rt_r4p8_w98);
                titleView.setTextColor(getResources().getColor(R.color.grey_60));
                toneView1.setTextColor(getResources().getColor(R.color.grey_60));
                toneView2.setTextColor(getResources().getColor(R.color.grey_60));
                toneView3.setTextColor(getResources().getColor(R.color.grey_60));
                toneView4.setTextColor(getResources().getColor(R.color.grey_60));
                toneView5.setTextColor(getResources().getColor(R.color.grey_60));
            } else { // Dark mode
                // Background colors
                this.getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
                this.getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
                // Apply background colors to views
                toneScroll.setBackgroundColor(getResources().getColor(R.color.grey_75));
                titleView.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
                titleView.setTextColor(getResources().getColor(R.color.grey_3));
                toneView1.setTextColor(getResources().getColor(R.color.grey_3));
                toneView2.setTextColor(getResources().getColor(R.color.grey_3));
                toneView3.setTextColor(getResources().getColor(R.color.grey_3));
                toneView4.setTextColor(getResources().getColor(R.color.grey_3));
                toneView5.setTextColor(getResources().getColor(R.color.grey_3));
            }
        }

        // Set dimensions of views
        if (gameType.equals("ZH_PINYIN")) {
            // Speaker button
            speakerButton.requestLayout();
            speakerButton.getLayoutParams().height = speakerSize;
            speakerButton.getLayoutParams().width = speakerSize;
            // Set picture
            picImage.requestLayout();
            picImage.getLayoutParams().height = picSize;
            picImage.getLayoutParams().width = picSize;
        } else{ // Tones
            // Speaker
            speakerButton.requestLayout();
            // In tones mode the speaker is sized like the five tone buttons (toneSize) rather than
            // with speakerSize.
            speakerButton.getLayoutParams().height = toneSize;
            speakerButton.getLayoutParams().width = toneSize;
            // Tone buttons
            toneButton1.requestLayout();
            toneButton1.getLayoutParams().height = toneSize;
            toneButton1.getLayoutParams().width = toneSize;
            toneButton2.requestLayout();
            toneButton2.getLayoutParams().height = toneSize;
            toneButton2.getLayoutParams().width = toneSize;
            toneButton3.requestLayout();
            toneButton3.getLayoutParams().height = toneSize;
            toneButton3.getLayoutParams().width = toneSize;
            toneButton4.requestLayout();
            toneButton4.getLayoutParams().height = toneSize;
            toneButton4.getLayoutParams().width = toneSize;
            toneButton5.requestLayout();
            toneButton5.getLayoutParams().height = toneSize;
            toneButton5.getLayoutParams().width = toneSize;
        }

        // Populate fields
        if (gameType.equals("ZH_PINYIN")) {

            // Short labels are padded with two spaces each side so the rounded background stays
            // wider than the text; for example "a" becomes "  a  ". Labels longer than 10
            // characters are shrunk to 36 sp, the unit TextView.setTextSize(float) uses.
            if (alphabetText.length()<3) {
                phoneticView.setText("  " + alphabetText + "  "); // Alphabet text
            } else{
                phoneticView.setText(alphabetText); // Alphabet text
            }
            if (alphabetText.length()>10) {
                phoneticView.setTextSize(36); // Alphabet text
            }
            nativeView.setText(chineseText); // Chinese hanzi
            secondPhoneticView.setText(phonetic); // Translation phonetic
            englishView.setText(english); // English meaning
            // Pic image
            int resourceId = getResources().getIdentifier(imageName, "drawable", getPackageName());
            picImage.setBackgroundResource(resourceId);

        } else{ // Tones

            // Tone images
            int resourceId = getResources().getIdentifier("z_tone1", "drawable", this.getPackageName());
            toneImage1.setBackgroundResource(resourceId);
            resourceId = getResources().getIdentifier("z_tone2", "drawable", this.getPackageName());
            toneImage2.setBackgroundResource(resourceId);
            resourceId = getResources().getIdentifier("z_tone3", "drawable", this.getPackageName());
            toneImage3.setBackgroundResource(resourceId);
            resourceId = getResources().getIdentifier("z_tone4", "drawable", this.getPackageName());
            toneImage4.setBackgroundResource(resourceId);
            resourceId = getResources().getIdentifier("z_tone5", "drawable", this.getPackageName());
            toneImage5.setBackgroundResource(resourceId);
            // Titles
            titleView.setText("5 tones\nmā má mǎ mà ma");
            toneView1.setText("mā - 妈 (mother)");
            toneView2.setText("má - 蟆 (toad)");
            toneView3.setText("mǎ - 马 (horse)");
            toneView4.setText("mà - 骂 (scold)");
            toneView5.setText("ma - 吗 (questionmark)");

        }
        // On click actions
        // Back button
        backButton.setOnClickListener(new AlphabetClickListener(this, 0));
        // Speaker
        if (gameType.equals("ZH_PINYIN")) {
            speakerButton.setOnClickListener(new AlphabetClickListener(this, 1));
        } else{ // Tones
            speakerButton.setOnClickListener(new AlphabetClickListener(this, 2));
            toneButton1.setOnClickListener(new AlphabetClickListener(this, 3));
            toneButton2.setOnClickListener(new AlphabetClickListener(this, 4));
            toneButton3.setOnClickListener(new AlphabetClickListener(this, 5));
            toneButton4.setOnClickListener(new AlphabetClickListener(this, 6));
            toneButton5.setOnClickListener(new AlphabetClickListener(this, 7));
        }
    }
    // Resume method
    @Override
    public final void onResume() {
        super.onResume();

        // A new pool is needed here because onPause releases the previous one. A maximum of 1
        // stream means a new play can take over the stream of one still sounding.
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_SPEECH), 1);
        // Pre-load sounds
        if (gameType.equals("ZH_PINYIN")) {
            // The raw resource is found by the SOUND extra's name. SoundPool.load is asynchronous
            // and returns the ID at once, so a click before decoding finishes may play nothing.
            int resourceId = getResources().getIdentifier(soundName, "raw", getPackageName());
            pinyinSoundId = soundPool.load(this, resourceId, 1);
        } else{ // Tones
            // Six raw clips are looked up by fixed names; the load order only decides which ID
            // lands in which field.
            int resourceId1 = getResources().getIdentifier("tonesall", "raw", getPackageName());
            int resourceId2 = getResources().getIdentifier("tones1", "raw", getPackageName());
            int resourceId3 = getResources().getIdentifier("tones2", "raw", getPackageName());
            int resourceId4 = getResources().getIdentifier("tones3", "raw", getPackageName());
            int resourceId5 = getResources().getIdentifier("tones4", "raw", getPackageName());
            int resourceId6 = getResources().getIdentifier("tones5", "raw", getPackageName());
            toneSoundAll = soundPool.load(this, resourceId1, 1);
            toneSound1 = soundPool.load(this, resourceId2, 1);
            toneSound2 = soundPool.load(this, resourceId3, 1);
            toneSound3 = soundPool.load(this, resourceId4, 1);
            toneSound4 = soundPool.load(this, resourceId5, 1);
            toneSound5 = soundPool.load(this, resourceId6, 1);

        }

        // Volume control
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // If any step fails, the exception is swallowed and the seek bar is left without a
        // listener or synced range, while the rest of the screen still works.
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            // The activity and code 2 are passed to VolumeSeekListener, which is what links the
            // bar to the volume change.
            volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, 2));
        } catch (Exception e) {
            // Volume control stays unset
        }

    }

    // Back method
    @Override
    public final void onBackPressed() {
        // The transition override comes after super.onBackPressed, which finishes the activity, so
        // the slide-in-left and slide-out-right animations replace the default exit animation.
        super.onBackPressed();
        // Activity transition animation
        this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    // Pause method to stop sound
    @Override
    public final void onPause() {
        // Release the sound pool
        if( soundPool != null ){
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }
}
