/*
 * Runs one easy lesson on a set of vocabulary items in three stages, tracked by stage. Stage 1
 * browses four cards with picture, text, audio and a favorite toggle. Stage 2 has four
 * drag-and-drop rounds in which one of two pictures is dropped on a target. Stage 3 has two passes
 * of four rounds in which one of two pictures is tapped to match a text. onCreate builds the item
 * list and sizes the views, onResume loads the sounds that onPause releases, and refreshCard,
 * setupPictureRound and setupTextRound redraw for the current index or round counter. advanceStage
 * picks the next round, or scores the lesson and stores the results in SharedPreferences.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.FavoritesDatabase;

import com.google.android.gms.ads.AdRequest;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.quiz.Achievement;
import app.quiz.ViewUtils;
import helpers.ButtonAction;
import helpers.CallbackTask;
import app.quiz.AlphabetRepository;
import helpers.DelayedAction;
import app.quiz.FavoriteEntry;
import app.quiz.LangDatabaseHelper;
import helpers.SoundLoadListener;
import helpers.VolumeChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import text.TextBuilder;

import tasks.FeedbackAction;


import audio.SoundPoolFactory;

import com.silvermoonapps.learnfunthailanguage.R;

public class GEasyCourse extends Activity implements View.OnTouchListener, View.OnDragListener, View.OnClickListener {

    /**
     * Position of this set in the comma-separated per-set score list. It comes from the intent
     * extra and defaults to 0; onCreate may replace values above 19.
     */
    public int setIndex;
    public String setName;

    /**
     * courseItems is built once in onCreate. shuffledItems is a separate list over the same maps,
     * and only its first four positions are reordered between stages and read by the quiz rounds.
     */
    public ArrayList<HashMap<String, String>> courseItems, shuffledItems;
    public ArrayList<FavoriteEntry> favoriteList;
    /**
     * Ids of the first four courseItems, in courseItems order; an id's index here is also its
     * index in soundIds.
     */
    public ArrayList shownWords;

    /**
     * Pixel sizes that onCreate derives from the screen width or height and then applies to views
     * and dialogs.
     */
    public int dialogIconSize, smallButtonSize, iconSize, pictureSize, option1Size, instructionSize, textAreaHeight, listenSize,
        listenButtonSize, targetSize, pictureHeight, textHeight, largeTextHeight, topMarginSize;

    public boolean largeLayout;
    /**
     * answersOff, soundsOff, romanOff, darkMode and largeLayout come from preferences.
     * dialogShowing stops the back menu and the toast dialog from opening over an existing one,
     * and courseFinished switches back handling to plain navigation.
     */
    public boolean romanOff, favorite, dialogShowing, courseFinished, rewardShown, answersOff, soundsOff, darkMode,
        usesPhonetics, showTextAnswer, dalvivelUser, listenEnabled;

    /**
     * textFormat3 controls the stage 1 card text and textFormat2 the quiz text. textRounds counts
     * the answers in the current stage 3 pass, and roundCounter counts the finished passes.
     */
    public int textFormat3, textFormat2, textRounds, roundCounter;

    /**
     * percentScore is starsScore scaled against 120 in advanceStage; pointsEarned holds ten points
     * per percentage point gained over this set's stored score.
     */
    public int pointsEarned, percentScore, starsScore;
    public Achievement achievements;

    /**
     * Index into shuffledItems of the card shown in stage 1; the Back and Next buttons keep it
     * between 0 and 3.
     */
    public int itemIndex;

    /**
     * stage starts at 1. pictureRounds counts the answered stage 2 rounds and also picks the item
     * each of those rounds asks about.
     */
    public int stage = 1, optionCount, choiceCount, pictureRounds;

    /**
     * Number of stage 2 rounds, and number of leading items whose images supply the wrong picture
     * option.
     */
    public final int choiceCount_const = 4;

    public String appLanguage, baseLanguageKey, englishLanguageKey, imageKey, romLanguageKey, scoresKey, keyLanguage;

    public AudioManager audioManager = null;
    public SeekBar volumeSeekBar = null;
    public SoundPool soundPool;

    /**
     * Parallel to shownWords; an entry stays 0 when no clip was loaded for that item.
     */
    public int[] soundIds;
    public int winSoundId, defeatSoundId, correctSoundId, wrongSoundId;

    /**
     * In stage 2, correctImageName is the drawable of the right picture and pictureAudioName the
     * drawable of the wrong one; onAnswerChosen reads both to show the picture that was dropped.
     */
    public String correctImageName, pictureAudioName, currentText, pronunciation, currentRomanText, answerRomanText,
        starsImageName, instructionName, resultText;
    public HashMap<String, String> currentItem;
    /**
     * answerCorrect is set by onAnswerChosen. dragOver is true while a drag is over the target.
     * correctSide is 1 or 2 and names the option view that holds the right picture.
     */
    public boolean answerCorrect, dragOver;
    public int correctSide;
    public String currentId;

    /**
     * startDelayMs delays the stars action and drops from 1200 to 600 when the lesson ends.
     * feedbackMs delays answer feedback and stage changes, and shortDelayMs spaces the second
     * action of a posted pair.
     */
    public long startDelayMs = 1200;
    public final long tickMs = 500, fadeMs = 500, shortDelayMs = 200, feedbackMs = 500;
    /**
     * elapsedRealtime of the last accepted Next click; it is 0 until the first click, so the first
     * click is never ignored.
     */
    public long lastClickTime;
    public long answerDelayMs = 200;

    public SharedPreferences prefs;
    /**
     * The dialogs are held in fields so that onDestroy can dismiss any that are still showing.
     */
    public AlertDialog infoDialog, instructionDialog, instructionDialogView, toastDialog, backDialog;
    public InterstitialAd interstitialAd;

    public ScrollView scrollView;
    public ImageView backButton, romanButton1, romanButton2, pictureImage, nextButton, listenButton1, favoriteButton, backNavButton, answersButton,
        soundsButton, targetImage, answerImage, option1Image, option2Image, listenButton2, ansAImage, ansBImage, picAImage,
        picBImage, listenButton3;
    public TextView topText, bottomText, topText2, centerText2, secondText, text3;
    public RelativeLayout textLayout;

    /**
     * Setup runs in a fixed order: strings and preferences, intent extras, the item list, the ad
     * request, view sizes and colors, hidden quiz controls, the first card, and last the
     * listeners. refreshCard must come after shuffledItems and all views exist, and listeners are
     * attached only once the views are in their stage 1 state.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // language and GUI choices
        appLanguage = getString(R.string.app_language);
        baseLanguageKey = getString(R.string.base_language_key);
        getString(R.string.display_language);
        englishLanguageKey = getString(R.string.en_language_key);
        imageKey = getString(R.string.image_key);
        romLanguageKey = getString(R.string.rom_language_key);
        // The same literal "scores_easy" is read again in advanceStage to total every set's score,
        // so both must name the same preference.
        scoresKey = "scores_easy";

        usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));

        // Every preference read and write in this class goes to this private "prefs_string" file.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        // Both flags hold the "off" settings: a missing answers key reads as shown, a missing
        // sounds key as off.
        answersOff = prefs.getBoolean(getString(R.string.answers_off), false);
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        keyLanguage = prefs.getString(getString(R.string.sp_keylang), englishLanguageKey);
        romanOff = prefs.getBoolean(getString(R.string.roman_off), false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        dalvivelUser = prefs.getBoolean("DALVIVEL", false);

        // Both formats read as 0 when no value has been stored yet.
        textFormat3 = prefs.getInt("txtFormat3X", 0);
        textFormat2 = prefs.getInt("txtFormat2X", 0);
        // With pIsPressed false this stores the current formats back to prefs, normalised by
        // AlphabetRepository.nextTextFormats, before any text is drawn.
        saveTextFormat("txtFormat3X", false);

        // get extras from intent bundle
        Bundle bundle = getIntent().getExtras();

        // Without extras, setName stays null and setIndex stays 0 when the item list is loaded
        // below.
        if (bundle != null) {
            bundle.getString(getString(R.string.filename));
            setName = bundle.getString(getString(R.string.setname));
            setIndex = bundle.getInt(getString(R.string.set_no), 0);
        }

        // Under these conditions sets above 19 fall back to a random one of the first 20
        if ((ResourceNames.isEmulator() || (! ResourceNames.isInstalledFromPlayStore(this)) || ResourceNames.isDebuggable(this)) && (setIndex > 19)) {
            setIndex = new Random().nextInt(20);
        }

        // For "chs" and "es" the set comes from z_course_v2 and is localized in one step. Every
        // other language builds its items by merging four lists loaded by the same word ids.
        if (appLanguage.equals("chs") || appLanguage.equals("es")) {
            ArrayList<HashMap<String, String>> courseItems_temp;
            courseItems_temp = AlphabetRepository.loadSet(this, "z_course_v2", setName);
            courseItems = AlphabetRepository.localize(this, courseItems_temp, keyLanguage, usesPhonetics);
        } else {


            // The table returned for keyLanguage has a column named after keyLanguage, whose value
            // becomes each item's "u" below.
            String database_temp = AlphabetRepository.tableFor(keyLanguage);
            ArrayList<HashMap<String, String>> courseItems_temp = AlphabetRepository.loadSet(this, "z_course_v3", setName);
            ArrayList<HashMap<String, String>> courseItems_temp_lang = new ArrayList<>();
            ArrayList<HashMap<String, String>> courseItems_app_lang = new ArrayList<>();
            ArrayList<HashMap<String, String>> courseItems_wordsp = new ArrayList<>();

            ArrayList wordIds = new ArrayList<String>();

            // Only rows whose "t" value is "0" supply ids for the three lookups.
            for (int i = 0; i < courseItems_temp.size(); i++) {
                if(courseItems_temp.get(i).get("t").equals("0")) {
                    wordIds.add(courseItems_temp.get(i).get("i"));
                }
            }

            courseItems_temp_lang = AlphabetRepository.loadEntries(this, wordIds, database_temp);
            courseItems_app_lang = AlphabetRepository.loadEntries(this, wordIds, "z_app_language");
            courseItems_wordsp = AlphabetRepository.loadEntries(this, wordIds, "z_wordsp");

            courseItems = new ArrayList<HashMap<String, String>>();

            // item is reassigned to the app-language entry itself, so the puts add keys to that
            // entry, and the new HashMap is dropped. Each inner loop scans only the first four
            // entries of the other list and copies values when the "i" values match. For example,
            // an entry whose "i" is "17" takes "u" from the key-language row with "i" "17", if
            // that row is among the first four. Each list therefore needs at least four entries.
            for (int i = 0; i < courseItems_app_lang.size(); i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                item=courseItems_app_lang.get(i);

                for (int iL = 0; iL < 4; iL++) {
                    if (courseItems_temp_lang.get(iL).get("i").equals(courseItems_app_lang.get(i).get("i"))) {
                        item.put("u", courseItems_temp_lang.get(iL).get(keyLanguage));
                    }
                }

            for (int iL = 0; iL < 4; iL++) {
                if (courseItems_wordsp.get(iL).get("i").equals(courseItems_app_lang.get(i).get("i"))) {
                    item.put("p", courseItems_wordsp.get(iL).get("p"));
                }
            }

            for (int iL = 0; iL < 4; iL++) {
                if (courseItems_temp.get(iL).get("i").equals(courseItems_app_lang.get(i).get("i"))) {
                    item.put("s", courseItems_temp.get(iL).get("s"));
                    item.put("t", courseItems_temp.get(iL).get("t"));
                }
            }
            courseItems.add(item);
        }

        }

        // Reordering this copy leaves courseItems, and with it shownWords and the soundIds order,
        // unchanged; playSound relies on that.
        shuffledItems = new ArrayList<HashMap<String, String>>(courseItems);
        shownWords = new ArrayList<String>();

        // The loop below, the sound loading and the quiz rounds all read positions 0 to 3, so the
        // set needs at least four items.
        optionCount = 4;

        for (int i = 0; i < optionCount; i++) {
            shownWords.add(courseItems.get(i).get("i"));
        }

        loadInterstitialAd();

        // get display dimensions for graphics sizing
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // These are pixel counts from DisplayMetrics. Every size below is an integer fraction of
        // them, truncated.
        int dpHeight = metrics.heightPixels;
        int dpWidth = metrics.widthPixels;

        // set button size
        iconSize = dpWidth / 5;
        option1Size = dpWidth / 4;
        pictureSize = dpWidth * 45/100;
        smallButtonSize = dpWidth / 8;
        if (largeLayout) {dialogIconSize = iconSize;} else {dialogIconSize = option1Size;}
        // Example for a 2280 pixel high screen: topMarginSize 136, listenSize 228,
        // listenButtonSize 319, targetSize 456, pictureHeight 570, largeTextHeight 684,
        // textAreaHeight 798, textHeight 912, instructionSize 114.
        topMarginSize = dpHeight * 6/100;
        listenSize = dpHeight / 10;
        listenButtonSize = dpHeight * 14/100;
        targetSize = dpHeight / 5;
        pictureHeight = dpHeight / 4;
        largeTextHeight = dpHeight * 3/10;
        textAreaHeight = dpHeight * 35/100;
        textHeight = dpHeight * 4/10;
        instructionSize = dpHeight * 5/100;

        setContentView(R.layout.quiz_easy);

        // connect the graphics objects to the id of the objects in quiz_easy.xml
        scrollView = findViewById(R.id.scrollView);
        volumeSeekBar = findViewById(R.id.seekBar);
        backButton = findViewById(R.id.iGoBack);
        romanButton1 = findViewById(R.id.iRom1);
        pictureImage = findViewById(R.id.iPic1);
        textLayout = findViewById(R.id.rText1);
        topText = textLayout.findViewById(R.id.tTop);
        bottomText = textLayout.findViewById(R.id.tBottom);
        listenButton1 = findViewById(R.id.iListen1);
        favoriteButton = findViewById(R.id.iFavorites);
        nextButton = findViewById(R.id.iNext);
        backNavButton = findViewById(R.id.iBack);
        answersButton = findViewById(R.id.iAnswers);
        romanButton2 = findViewById(R.id.iRom2);
        soundsButton = findViewById(R.id.iSounds);
        topText2 = findViewById(R.id.tTop2);
        targetImage = findViewById(R.id.iTarget);
        answerImage = findViewById(R.id.iAnswer);
        centerText2 = findViewById(R.id.tCenter2);
        option1Image = findViewById(R.id.iOption1);
        option2Image = findViewById(R.id.iOption2);
        secondText = findViewById(R.id.tText2);
        listenButton2 = findViewById(R.id.iListen2);
        picAImage = findViewById(R.id.iPicA);
        picBImage = findViewById(R.id.iPicB);
        ansAImage = findViewById(R.id.iAnsA);
        ansBImage = findViewById(R.id.iAnsB);
        listenButton3 = findViewById(R.id.iListen3);
        text3 = findViewById(R.id.tText3);

        // set color scheme
        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
            textLayout.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            topText.setTextColor(getResources().getColor(R.color.grey_3));
            bottomText.setTextColor(getResources().getColor(R.color.grey_5));
            secondText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            secondText.setTextColor(getResources().getColor(R.color.grey_3));
            text3.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            text3.setTextColor(getResources().getColor(R.color.grey_3));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.blue_x));
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_x));
            scrollView.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
            textLayout.setBackgroundResource(R.drawable.a_rt_r8p8_w98);
            topText.setTextColor(getResources().getColor(R.color.grey_60));
            bottomText.setTextColor(getResources().getColor(R.color.grey_40));
            secondText.setBackgroundResource(R.drawable.a_text_wbx);
            secondText.setTextColor(getResources().getColor(R.color.grey_60));
            text3.setBackgroundResource(R.drawable.a_text_wbx);
            text3.setTextColor(getResources().getColor(R.color.grey_60));
        }

        // set  the size of the graphics on the screen for small buttons
        setViewSize(answersButton, smallButtonSize, smallButtonSize);
        setViewSize(romanButton2, smallButtonSize, smallButtonSize);
        setViewSize(soundsButton, smallButtonSize, smallButtonSize);

        // The small layout sizes only the picture and text area. The large layout also shrinks the
        // top bar controls to smallButtonSize and uses the larger picture and text heights.
        if (! largeLayout) {
            setViewSize(pictureImage, pictureHeight, pictureHeight);
            textLayout.getLayoutParams().height = textHeight;
        } else {
            setViewSize(backButton, smallButtonSize, smallButtonSize);
            volumeSeekBar.getLayoutParams().height = smallButtonSize;
            setViewSize(romanButton1, smallButtonSize, smallButtonSize);
            setViewSize(pictureImage, largeTextHeight, largeTextHeight);
            textLayout.getLayoutParams().height = textAreaHeight;
        }

        // set the size of the graphics on the screen for larger buttons
        setViewSize(listenButton1, iconSize, iconSize);
        setViewSize(favoriteButton, iconSize, iconSize);
        setViewSize(nextButton, iconSize, iconSize);
        setViewSize(backNavButton, iconSize, iconSize);

        // The new layout params take effect at the layout pass that requestLayout schedules.
        topText2.requestLayout();
        topText2.getLayoutParams().height = topMarginSize;
        topText2.getLayoutParams().width = topMarginSize;

        centerText2.requestLayout();
        // centerText2 gets a fixed raw pixel size of 32 or 48, not one scaled to the screen, and
        // stays invisible.
        if (! largeLayout) {
            centerText2.getLayoutParams().height = 32;
            centerText2.getLayoutParams().width = 32;
        } else {
            centerText2.getLayoutParams().height = 48;
            centerText2.getLayoutParams().width = 48;
        }
        topText2.setVisibility(View.INVISIBLE);
        centerText2.setVisibility(View.INVISIBLE);

        secondText.requestLayout();
            secondText.getLayoutParams().height = pictureHeight;

        setViewSize(targetImage, targetSize, targetSize);
        setViewSize(answerImage, targetSize, targetSize);
        setViewSize(listenButton2, listenButtonSize, listenButtonSize);
        setViewSize(option1Image, targetSize, targetSize);
        setViewSize(option2Image, targetSize, targetSize);
        setViewSize(picAImage, pictureSize, pictureSize);
        setViewSize(picBImage, pictureSize, pictureSize);
        setViewSize(ansAImage, pictureSize, pictureSize);
        setViewSize(ansBImage, pictureSize, pictureSize);
        setViewSize(listenButton3, option1Size, option1Size);

        int text3Height;
        int text3Width;

        // text3 spans both answer pictures plus 8 pixels; on a 1080 pixel wide screen that is 486
        // * 2 + 8 = 980.
        if (! largeLayout) {
            text3Height = largeTextHeight;
        } else {
            text3Height = targetSize;
        }
        text3Width = pictureSize * 2 + 8;
        text3.requestLayout();
        text3.getLayoutParams().height = text3Height;
        text3.getLayoutParams().width = text3Width;

        // With phonetics, every language except "ar" and "hi" uses its own language-switch icon;
        // all other cases use the "chs" icon.
        if (usesPhonetics && (! (appLanguage.equals("ar") || appLanguage.equals("hi")))) {
            romanButton1.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
            romanButton2.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
        } else {
            romanButton1.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
            romanButton2.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
        }

        // The button background is the drawable named for the current format, so it matches what
        // updateRomanText shows for that format.
        romanButton1.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(textFormat3, usesPhonetics),"drawable", getPackageName()));
            updateTextSizes();
            romanButton2.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(textFormat2, usesPhonetics),"drawable", getPackageName()));

        answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));
        soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));

        // Make invisible until later
        answersButton.setVisibility(View.GONE);
        romanButton2.setVisibility(View.GONE);
        soundsButton.setVisibility(View.GONE);
        targetImage.setVisibility(View.GONE);
        answerImage.setVisibility(View.GONE);
        option1Image.setVisibility(View.GONE);
        option2Image.setVisibility(View.GONE);
        secondText.setVisibility(View.GONE);
        listenButton2.setVisibility(View.GONE);
        picAImage.setVisibility(View.GONE);
        picBImage.setVisibility(View.GONE);
        ansAImage.setVisibility(View.GONE);
        ansBImage.setVisibility(View.GONE);
        listenButton3.setVisibility(View.GONE);
        text3.setVisibility(View.GONE);

        // Draws the card at itemIndex 0 and enables the stage 1 navigation.
        refreshCard();

        // Activate buttons
        backButton.setOnClickListener(this);
        romanButton1.setOnClickListener(this);
        listenButton1.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backNavButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        soundsButton.setOnClickListener(this);
        // Without phonetics romanButton2 gets no listener, and its onClick case checks
        // usesPhonetics again.
        if (usesPhonetics) {
            romanButton2.setOnClickListener(this);
        }
        listenButton2.setOnClickListener(this);

        // The two option pictures start a drag when touched, and only targetImage receives drag
        // events, so a drop anywhere else is never handled.
        option1Image.setOnTouchListener(this);
        option2Image.setOnTouchListener(this);
        targetImage.setOnDragListener(this);
        picAImage.setOnClickListener(this);
        picBImage.setOnClickListener(this);
        listenButton3.setOnClickListener(this);
        text3.setOnClickListener(this);

    }

    /**
     * The pool is rebuilt on every resume because onPause releases it and sets it to null;
     * playSound checks for null in the time between.
     */
    @Override
    public final void onResume() {
        super.onResume();

            soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 7));
            correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
            wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);

            // The array holds one id per shownWords entry, in the same order. Items with no "a"
            // value or no raw resource of that name keep id 0, which playSound reports with a
            // toast.
            soundIds = new int[optionCount];

            // Loaded in the order of shownWords, which playSound uses to look them up
            for (int i = 0; i < optionCount; i++) {
                if ((courseItems.get(i).get("a") != null && getResources().getIdentifier(courseItems.get(i).get("a"), "raw", this.getPackageName()) != 0)) {
                    soundIds[i] = soundPool.load(this, getResources().getIdentifier(courseItems.get(i).get("a"), "raw", this.getPackageName()), 1);
                }
            }
            winSoundId = soundPool.load(this, R.raw.a_win, 1);
            defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);

            // The hardware volume keys then change the music stream, and the seek bar starts at
            // that stream's maximum and current level.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Any failure here leaves the seek bar without a range or listener, and the screen
            // keeps working.
            try {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                volumeSeekBar.setOnSeekBarChangeListener(new VolumeChangeListener(this, 5));
            } catch (Exception e) { }
    }

    /**
     * Redraws stage 1 for itemIndex: the picture, the text sizes and format, the listen button
     * state and the favorite marker, and then re-enables navigation. For example, after Next moves
     * itemIndex from 0 to 1, the back button changes background and the card shows
     * shuffledItems[1].
     */
    public final void refreshCard() {

        // The back button looks different on the first card, where pressing it leaves the lesson
        // instead of going back one card.
        if (itemIndex == 0) {
            backNavButton.setBackgroundResource(R.drawable.a_circle_g);
        } else {
            backNavButton.setBackgroundResource(R.drawable.a_circle_o);
        }

        currentItem = shuffledItems.get(itemIndex);
        pictureImage.setBackgroundResource(getResources().getIdentifier(currentItem.get(imageKey), "drawable", getPackageName()));
        updateTextSizes();
        updateRomanText();
        if (listenEnabled) { listenButton1.setBackgroundResource(R.drawable.a_circle_o_sel); } else { listenButton1.setBackgroundResource(R.drawable.a_circle_g); }
        currentId = currentItem.get("i");

        // The favorites are reread on every card and matched on langId against the item's "i"
        // value. On SQLiteException the button keeps the not-favorite look and favorite stays
        // false.
        favoriteList = new ArrayList<FavoriteEntry>();

        favoriteButton.setBackgroundResource(R.drawable.a_circle_o);
        favorite = false;

        // Check the DB: is this a favorite?
        try {
            FavoritesDatabase favDb = new FavoritesDatabase(this);
            favDb.open();
            favoriteList = favDb.getFavorites();
            favDb.close();

            for (int i = 0; i < favoriteList.size(); i++) {
                if (currentId.equals(favoriteList.get(i).langId)) {
                    favoriteButton.setBackgroundResource(R.drawable.a_circle_p);
                    favorite = true;
                    break;
                }
            }
        } catch(SQLiteException ex) {
        }
        setNavEnabled(true);
    }

    /**
     * Builds and shows the non-cancelable instruction dialog. Stage 2 gets the a_inst_tq image and
     * every other stage a_inst_easy_q; the dismiss button, sized to listenSize, is handled by
     * ButtonAction 1.
     */
    public final void showInstructions() {

        if (stage == 2) {
            instructionName = "a_inst_tq";
        } else {
            instructionName = "a_inst_easy_q";
        }

        // Create custom dialog
        View dialogLayout = getLayoutInflater().inflate(R.layout.d_inst_image, null);

        RelativeLayout rLayout = (RelativeLayout) dialogLayout.findViewById(R.id.rLayoutI);
        ImageView instImage = (ImageView) dialogLayout.findViewById(R.id.iInst);
        ImageView dismissButton =(ImageView) dialogLayout.findViewById(R.id.bDismissI);

        if (darkMode) { rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75); }

        instImage.setBackgroundResource(getResources().getIdentifier(instructionName, "drawable", getPackageName()));
        setViewSize(dismissButton, listenSize, listenSize);

        //Create custom dialog
        instructionDialogView = new AlertDialog.Builder(this).create();
        instructionDialogView.setCancelable(false);
        instructionDialogView.setView(dialogLayout);
        Window window = instructionDialogView.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.dialog_animation;
        instructionDialogView.show();

        dismissButton.setOnClickListener(new ButtonAction(this, 1));

    } //========================================================== End Method

    /**
     * Gives secondText its default style again, then fades the stage 2 controls in over fadeMs and
     * opens the instructions on top of them.
     */
    public final void showControls() {
        // Animate the visible of the controls
        if (darkMode){
            secondText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            secondText.setTextColor(getResources().getColor(R.color.grey_3));
        } else {
            secondText.setBackgroundResource(R.drawable.a_text_wbx);
            secondText.setTextColor(getResources().getColor(R.color.grey_60));
        }

            // Each view is set to alpha 0 before it becomes visible, so it does not flash at full
            // opacity before the fade starts.
            answersButton.setAlpha(0f);
            soundsButton.setAlpha(0f);
            targetImage.setAlpha(0f);
            answerImage.setAlpha(0f);
            option1Image.setAlpha(0f);
            option2Image.setAlpha(0f);
            listenButton2.setAlpha(0f);

            secondText.setAlpha(0f);

            answersButton.setVisibility(View.VISIBLE);
            soundsButton.setVisibility(View.VISIBLE);
            targetImage.setVisibility(View.VISIBLE);
            answerImage.setVisibility(View.VISIBLE);
            option1Image.setVisibility(View.VISIBLE);
            option2Image.setVisibility(View.VISIBLE);
            listenButton2.setVisibility(View.VISIBLE);

            secondText.setVisibility(View.VISIBLE);

            // setListener(null) clears any listener left on the view's reused animator from an
            // earlier animation.
            answersButton.animate().alpha(1f).setDuration(fadeMs).setListener(null);
            soundsButton.animate().alpha(1f).setDuration(fadeMs).setListener(null);
            targetImage.animate().alpha(1f).setDuration(fadeMs).setListener(null);
            answerImage.animate().alpha(1f).setDuration(fadeMs).setListener(null);
            option1Image.animate().alpha(1f).setDuration(fadeMs).setListener(null);
            option2Image.animate().alpha(1f).setDuration(fadeMs).setListener(null);
            listenButton2.animate().alpha(1f).setDuration(fadeMs).setListener(null);

            secondText.animate().alpha(1f).setDuration(fadeMs).setListener(null);

            // The romanization toggle is shown only when the language uses phonetics.
            if (usesPhonetics) {
                romanButton2.setAlpha(0f);
                romanButton2.setVisibility(View.VISIBLE);
                romanButton2.animate().alpha(1f).setDuration(fadeMs).setListener(null);
            }

        showInstructions();

    } //========================================================== End Method

    /**
     * image1 goes to option1Image and image2 to option2Image; correctSide 1 and 2 refer to these
     * views in that order.
     */
    public final void setPictureOptions(String image1, String image2) {
        option1Image.setBackgroundResource(getResources().getIdentifier(image1, "drawable", getPackageName()));
        option2Image.setBackgroundResource(getResources().getIdentifier(image2, "drawable", getPackageName()));
    } //========================================================== End Method

    /**
     * imageA goes to picAImage and imageB to picBImage, which onClick reports as selections 1 and
     * 2.
     */
    public final void setPictureAnswers(String imageA, String imageB) {
        picAImage.setBackgroundResource(getResources().getIdentifier(imageA, "drawable", getPackageName()));
        picBImage.setBackgroundResource(getResources().getIdentifier(imageB, "drawable", getPackageName()));
    } //========================================================== End Method

    /**
     * Sizes and fills the stage 2 text. The sizes are 32 or 36 dp in the small layout and 42 or 48
     * dp in the large one, with the smaller value when the romanized line is added, that is, when
     * the language uses phonetics and textFormat2 is not 1.
     */
    public final void updateSecondText() {
        int textSize;

        if (! largeLayout) {
            if (usesPhonetics && textFormat2 != 1) {
                textSize = 32;
            } else {
                textSize = 36;
            }
        } else {
            if (usesPhonetics && textFormat2 != 1) {
                textSize = 42;
            } else {
                textSize = 48;
            }
        }

        secondText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        // Both layouts choose the text the same way: the romanized line goes under the word unless
        // phonetics are off or textFormat2 is 1.
        if (! largeLayout) {
            if (! usesPhonetics || textFormat2 == 1) {
                secondText.setText(currentText);
            } else {
                secondText.setText(currentText + "\n" + currentRomanText);
            }
        } else {
            if (! usesPhonetics || textFormat2 == 1) {
                secondText.setText(currentText);
            } else {
                secondText.setText(currentText + "\n" + currentRomanText);
            }
        }
    } //========================================================== End Method

    /**
     * Turns the stage 1 buttons on or off together. The romanization button is touched only with
     * phonetics and the listen button only when listening is enabled.
     */
    public final void setNavEnabled(boolean pIsEnabled) {
        backButton.setEnabled(pIsEnabled);
        if (usesPhonetics) { romanButton1.setEnabled(pIsEnabled); }
        backNavButton.setEnabled(pIsEnabled);
        favoriteButton.setEnabled(pIsEnabled);

        if (listenEnabled) {
            listenButton1.setEnabled(pIsEnabled);
        }
        nextButton.setEnabled(pIsEnabled);
    } //========================================================== End Method

    /**
     * While the lesson runs, back opens a menu dialog, and dialogShowing stops a second one from
     * opening. ButtonAction 2 and 3 handle its two buttons. Once courseFinished is set, back
     * leaves normally with a slide animation.
     */
    @Override
    public final void onBackPressed() {
        if (! courseFinished) {
            if (! dialogShowing) {
                dialogShowing = true;

                // Create custom dialog
                View dialogLayout = getLayoutInflater().inflate(R.layout.d_back_menu, null);

                RelativeLayout rLayout = (RelativeLayout) dialogLayout.findViewById(R.id.rLayoutB);
                ImageView menuButton = (ImageView) dialogLayout.findViewById(R.id.bMenu);
                ImageView dismissBButton = (ImageView) dialogLayout.findViewById(R.id.bDismissB);

                if (darkMode) { rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75); }

                setViewSize(menuButton, dialogIconSize, dialogIconSize);
                setViewSize(dismissBButton, dialogIconSize, dialogIconSize);

                backDialog = new AlertDialog.Builder(this).create();
                backDialog.setCancelable(false);
                backDialog.setView(dialogLayout);
                Window window = backDialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.windowAnimations = R.style.dialog_animation;
                backDialog.show();

                menuButton.setOnClickListener(new ButtonAction(this, 2));
                dismissBButton.setOnClickListener(new ButtonAction(this, 3));
            }
        } else {
            if (courseFinished) {
                super.onBackPressed();
                overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            }
        }

    } //========================================================== End Method

    // Runs the default back behaviour without the menu dialog
    public static void callSuperBackPressed(GEasyCourse activity) {
        activity.superOnBackPressed();
    } //========================================================== End Method

    /**
     * super.onBackPressed can be called only from an instance method of this class, so the static
     * callSuperBackPressed goes through this wrapper.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    } //========================================================== End Method

    /**
     * The pool is released before the activity pauses; onResume builds a new one and reloads every
     * clip.
     */
    @Override
    public final void onPause() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    } //========================================================== End Method

    /**
     * Each dialog still showing is dismissed before the window goes away, so it does not outlive
     * the activity.
     */
    @Override
    public final void onDestroy() {
        //  prevent window leak
        if (infoDialog != null) {
            if (infoDialog.isShowing()) {
                infoDialog.dismiss();
            }
        }
        //  prevent window leak
        if (instructionDialog != null) {
            if (instructionDialog.isShowing()) {
                instructionDialog.dismiss();
            }
        }
        if (instructionDialogView != null) {
            if (instructionDialogView.isShowing()) {
                instructionDialogView.dismiss();
            }
        }
        if (toastDialog != null) {
            if (toastDialog.isShowing()) {
                toastDialog.dismiss();
            }
        }
        if (backDialog != null) {
            if (backDialog.isShowing()) {
                backDialog.dismiss();
            }
        }
        super.onDestroy();
    } //========================================================== End Method

    /**
     * Copies one item's fields into the current round state: the base text, the "u" value as
     * pronunciation, the romanized text, the image name and the id. answerRomanText is built from
     * these by AlphabetRepository.answerText.
     */
    public final void loadItem(int pIndex) {

        HashMap<String, String> item = shuffledItems.get(pIndex);
        currentText = item.get(baseLanguageKey);

        pronunciation = item.get("u");
        currentRomanText = item.get(romLanguageKey);
        answerRomanText = AlphabetRepository.answerText(usesPhonetics, romanOff, currentText, pronunciation, currentRomanText);

        correctImageName = item.get(imageKey);
        currentId = item.get("i");

    } //========================================================== End Method

    /**
     * Sets up stage 2 round number pictureRounds. The answer slot is cleared, the target shows its
     * target icon, and item pictureRounds becomes the question. The item's text goes to secondText
     * and its picture is placed on a random side next to a wrong picture.
     */
    public final void setupPictureRound() {
        // Make the player wait and make the match find the new target image if more questions are left . . .
        answerImage.setBackgroundResource(R.drawable.a_temp);
        answerImage.setVisibility(View.INVISIBLE);
        targetImage.setBackgroundResource(R.drawable.a_square_g3);
        targetImage.setImageResource(R.drawable.a_m_target);

        // Get next item from current row
        loadItem(pictureRounds);

        // Choose a random image from the other rows as the wrong option
        ArrayList<String> pictureNames = new ArrayList<>();

        for (int i = 0; i < choiceCount_const; i++) {
            pictureNames.add(shuffledItems.get(i).get(imageKey));
        }

        pictureNames.remove(correctImageName);
        Collections.shuffle(pictureNames);
        pictureAudioName = pictureNames.get(0);

        // nextInt(2) + 1 gives 1 or 2 with equal chance, and the result is kept in correctSide for
        // onAnswerChosen.
        int position = new Random().nextInt(2) + 1;

        if (position == 1) {
            setPictureOptions(correctImageName, pictureAudioName);
        } else {
            setPictureOptions(pictureAudioName, correctImageName);
        }

        correctSide = position;
        updateSecondText();
        // The drag options and controls are enabled only after both pictures and the text are in
        // place.
        setOptionsEnabled(true);
        // When sounds are on, delayed action 6 is scheduled after 800 ms, and it runs whether or
        // not the player has already answered.
        if (! soundsOff) {
            new Handler().postDelayed(new DelayedAction(this, 6), 800);
        }

    } //========================================================== End Method

    /**
     * Sets up stage 3 round number textRounds. Both answer slots are hidden, item textRounds
     * becomes the question, its picture goes on a random side of picA/picB with a wrong picture on
     * the other, and text3 is filled.
     */
    public final void setupTextRound() {
        // Make the player wait and make the match find the new target image if more questions are left . . .
        ansAImage.setBackgroundResource(R.drawable.a_temp);
        ansBImage.setBackgroundResource(R.drawable.a_temp);
        ansAImage.setVisibility(View.INVISIBLE);
        ansBImage.setVisibility(View.INVISIBLE);

        // Get next item from current row
        loadItem(textRounds);

        // Choose a random image from the other rows as the wrong option
        ArrayList<String> pictureNames = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            pictureNames.add(shuffledItems.get(i).get(imageKey));
        }

        pictureNames.remove(correctImageName);
        Collections.shuffle(pictureNames);
        // This local pictureAudioName hides the field, so the field keeps its stage 2 value; in
        // stage 3 onAnswerChosen only compares the selection with correctSide.
        String pictureAudioName = pictureNames.get(0);

        int position = new Random().nextInt(2) + 1;

        if (position == 1) {
            setPictureAnswers(correctImageName, pictureAudioName);
        } else {
            setPictureAnswers(pictureAudioName, correctImageName);
        }

        correctSide = position;

        // In the second pass the text is hidden behind "?" until text3 is tapped.
        if (roundCounter == 1) {showTextAnswer = true;}
        updateCenterText();
        setPictureEnabled(true);

        // As in stage 2, delayed action 6 runs 800 ms later whether or not an answer has been
        // given.
        if (! soundsOff) {
        new Handler().postDelayed(new DelayedAction(this, 6), 800);
        }
    } //========================================================== End Method

    /**
     * Sizes text3 with the same 32/36 and 42/48 dp rule as updateSecondText, then shows the word
     * or a "?" placeholder depending on showTextAnswer.
     */
    public final void updateCenterText() {
        int textSize;

        if (! largeLayout) {
            if (usesPhonetics && textFormat2 != 1) {
                textSize = 32;
            } else {
                textSize = 36;
            }
        } else {
            if (usesPhonetics && textFormat2 != 1) {
                textSize = 42;
            } else {
                textSize = 48;

            }
        }

        text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        if (! showTextAnswer) {
            if (darkMode) {
                text3.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
                text3.setTextColor(getResources().getColor(R.color.grey_3));
            } else {
                text3.setBackgroundResource(R.drawable.a_text_wbx);
                text3.setTextColor(getResources().getColor(R.color.grey_60));
            }
            // With phonetics, only formats 1 and 2 write text3; any other value leaves the
            // previous text in place.
            if (usesPhonetics) {
                switch (textFormat2) {
                    case 1: text3.setText(currentText); break;
                    case 2: text3.setText(currentText + "\n" + currentRomanText); break;
                }
            } else {
                text3.setText(currentText);
            }
        } else {
            if (darkMode) {
                secondText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
                secondText.setTextColor(getResources().getColor(R.color.grey_3));
            } else {
                secondText.setBackgroundResource(R.drawable.a_square_bx);
                secondText.setTextColor(Color.WHITE);
            }
            text3.setText("?");
        }
    } //========================================================== End Method

    /**
     * Returns pChoice, then ": ", then the localized string that ResourceNames.getToggleStateName
     * names for keyLanguage and the new toggle state. For example, a sounds label is followed by
     * the text of the state resource that matches soundsOff.
     */
    public final String buildLabel(String pChoice, boolean pChanged) {
        String nsResult = TextBuilder.builderOf(SoundPoolFactory.concat(pChoice, ": ")).append(getString(getResources().getIdentifier(ResourceNames.getToggleStateName(keyLanguage, pChanged), "string",  getPackageName()))).toString();

        return nsResult;
    } //========================================================== End Method

    /**
     * Shows pWord in a small non-cancelable dialog unless another dialog is marked showing.
     * Delayed action 8 runs after 1000 ms; the local startDelayMs hides the field, so the field's
     * stars delay does not change.
     */
    public final void showToast(String pWord) {
        if (! dialogShowing) {
            dialogShowing = true;

            View dialogLayout = getLayoutInflater().inflate(R.layout.d_toast, null);

            TextView toast_text = (TextView) dialogLayout.findViewById(R.id.toast_text);
            toast_text.setText(pWord);

            toastDialog = new AlertDialog.Builder(this).create();
            toastDialog.setCancelable(false);
            toastDialog.setView(dialogLayout);
            toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            toastDialog.show();

            // Close the Dialog automatically after a short period of time . . .
            long startDelayMs = 1000;
            new Handler().postDelayed(new DelayedAction(this, 8), startDelayMs);
        }
    } //========================================================== End Method

    // Invoked when the user touches any object on the UI for which a listener is registered
    @Override
    public void onClick(View v) {

        // Dispatches every registered click by view id. Most cases check stage, so stage 1 buttons
        // do nothing once the quiz has started.
        switch (v.getId()) {

            case R.id.iGoBack:
                onBackPressed();
                break;

            // Steps textFormat3 to the next format, saves it, then updates the button image, text
            // sizes and card text to match.
            case R.id.iRom1:
                if (stage == 1) {
                    saveTextFormat("txtFormat3X", true);
                    romanButton1.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(textFormat3, usesPhonetics),"drawable", getPackageName()));
                    updateTextSizes();
                    updateRomanText();
                }
                break;

            // Steps textFormat2 and redraws whichever quiz text the current stage uses; stage 1
            // only updates the button.
            case R.id.iRom2:
                if (usesPhonetics) {
                    saveTextFormat("txtFormat2X", true);
                    romanButton2.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(textFormat2, usesPhonetics), "drawable", getPackageName()));
                    switch (stage) {
                        case 2: updateSecondText(); break;
                        case 3: updateCenterText(); break;
                    }
                }
                break;

            // Favorites can be toggled only on stage 1 cards. A new favorite stores the "b", "d",
            // "u" and "a" values and the romanized text, which is "x" when the language has no
            // phonetics.
            case R.id.iFavorites:
                if (stage == 1) {
                    if (! favorite) {
                        String romText = "x";
                        if (usesPhonetics) { romText = currentItem.get("r"); }

                        // A database failure is ignored, and the button still switches to the
                        // favorite look.
                        try {
                            FavoritesDatabase favDb = new FavoritesDatabase(this);
                            favDb.open();
                            favDb.addFavorite(currentId, currentItem.get("b"), currentItem.get("d"), romText, currentItem.get("u"), currentItem.get("a"));
                            favDb.close();
                        } catch (SQLiteException ex) {
                        }
                        favorite = true;
                        favoriteButton.setBackgroundResource(R.drawable.a_circle_p);
                    } else {
                        // On failure the button still switches back to the not-favorite look.
                        try {
                            SQLiteDatabase db = new LangDatabaseHelper(this).getWritableDatabase();
                            // The favorite is removed by id through a separate helper on the
                            // "lang_table" table, apart from the FavoritesDatabase insert path.
                            db.delete("lang_table", "sec_type = ? AND lang_id = ?", new String[] {"favorites", "" + currentId});
                            db.close();
                        } catch (SQLiteException ex) {
                        }
                        favorite = false;
                        favoriteButton.setBackgroundResource(R.drawable.a_circle_o);
                    }
                }
                break;

            // On the first card Back acts like the back key and opens the leave menu.
            case R.id.iBack:
                if (stage == 1) {
                    if (itemIndex > 0) {
                        itemIndex --;
                        refreshCard();
                    } else {
                        onBackPressed();
                    }
                }
                break;

            case R.id.iNext:
                // Ignore a second click within 200 ms
                long thisClickTime = SystemClock.elapsedRealtime();
                long clickDelta = thisClickTime - lastClickTime;
                // For example, clicks at 10000 ms and 10150 ms differ by 150, so the second is
                // ignored, while one at 10250 ms would be accepted.
                if (lastClickTime != 0 && clickDelta <= 200) {
                    return;
                }
                lastClickTime = thisClickTime;

                // Next moves through cards 0 to 3. On the fourth card it disables navigation,
                // shuffles the first four items for the quiz, and posts delayed actions 4 and 5 at
                // 500 and 700 ms.
                if (stage == 1) {
                    if (itemIndex < 3) {
                        itemIndex++;
                        refreshCard();
                    } else {
                        if (itemIndex == 3) {
                            setNavEnabled(false);
                            Collections.shuffle(shuffledItems.subList(0, optionCount));
                            new Handler().postDelayed(new DelayedAction(this, 4), feedbackMs);
                            new Handler().postDelayed(new DelayedAction(this, 5), feedbackMs + shortDelayMs);
                        }
                    }
                }
                break;

            // Tapping text3 reveals the hidden word in the second stage 3 pass.
            case R.id.tText3:
                showTextAnswer = false;
                updateCenterText();
                break;

            // Flips the answers setting, saves it, updates the icon and shows a toast with the new
            // state, then takes answerDelayMs from the new value.
            case R.id.iAnswers:
                answersOff = ! answersOff;

                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.answers_off), answersOff);

                answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));
                String name_temp = getString(getResources().getIdentifier("is_sa_" + keyLanguage, "string", getPackageName()));
                showToast(buildLabel(name_temp, answersOff));
                answerDelayMs = ResourceNames.getDelayMillis(answersOff);
                break;

            // Flips and saves the sounds setting; setupPictureRound and setupTextRound read
            // soundsOff before they schedule the 800 ms action.
            case R.id.iSounds:
                soundsOff = ! soundsOff;

                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.sounds_off), soundsOff);

                soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
                name_temp = getString(getResources().getIdentifier("is_gs_" + keyLanguage, "string", getPackageName()));
                showToast(buildLabel(name_temp, soundsOff));
                break;

            // The tapped stage 3 picture is passed on as side 1 or 2.
            case R.id.iPicA: onAnswerChosen(1); break;

            case R.id.iPicB: onAnswerChosen(2); break;

            // The first listen button plays only during stage 1; the quiz buttons play whenever
            // they are clicked.
            case R.id.iListen1:
                if (stage == 1) {
                    playSound();
                }
                break;

            case R.id.iListen2:
                playSound();
                break;

            case R.id.iListen3:
                playSound();
                break;
        }
    } //========================================================== End Method

    /**
     * AlphabetRepository.nextTextFormats returns the new formats as [textFormat2, textFormat3],
     * with pIsPressed saying whether key's format should step. Both values are then written with
     * commit, which writes to disk before returning.
     */
    public final void saveTextFormat(String key, boolean pIsPressed) {
        int[] textFormat = AlphabetRepository.nextTextFormats(textFormat2, textFormat3, key, pIsPressed, usesPhonetics);

        textFormat2 = textFormat[0];
        textFormat3 = textFormat[1];

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("txtFormat3X", textFormat3);
        editor.putInt("txtFormat2X", textFormat2);
        editor.commit();
    } //========================================================== End Method

    /**
     * Any touch on an option picture starts a drag. The clip label is the view's tag, and onDrag
     * parses that label as an integer, so each option's tag must be a number. Returning false
     * leaves the event to other handlers.
     */
    @Override
    public final boolean onTouch(View view, final MotionEvent event) {
        // Create a new ClipData when we are dragging
        ClipData.Item tempitem = new ClipData.Item(view.getTag().toString());
        String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
        ClipData drag_data = new ClipData(view.getTag().toString(), clipDescription, tempitem);

        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
        switch (view.getId()) {
            case R.id.iOption1:
                // startDragAndDrop is used from API 24 on, and the older startDrag below it.
                if (Build.VERSION.SDK_INT >= 24) {
                    ViewUtils.startDragAndDrop(view, drag_data, myShadow);
                } else {
                    view.startDrag(drag_data, myShadow, null, 0);
                }
                break;
            case R.id.iOption2:
                if (Build.VERSION.SDK_INT >= 24) {
                    ViewUtils.startDragAndDrop(view, drag_data, myShadow);
                } else {
                    view.startDrag(drag_data, myShadow, null, 0);
                }

                break;
        }

        return false;
    } //========================================================== End Method

    // Invoked when a dragged object enters, is inside of, or exits a target view's layout area
    @Override
    public final boolean onDrag(View v, DragEvent e) {
        switch (e.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                v.invalidate();
                return true;

            case DragEvent.ACTION_DRAG_ENTERED:
                dragOver = true;
                v.invalidate();
                return true;

            case DragEvent.ACTION_DRAG_LOCATION:
                return true;

            // After handling a drop, execution falls into the exited case, which clears dragOver
            // and returns true.
            case DragEvent.ACTION_DROP:
                if (dragOver) {
                    // Get the object's id from the dragged clip data
                    ClipDescription description = e.getClipDescription();
                    CharSequence textData = description.getLabel();
                    // The label set in onTouch is parsed back into the option number, 1 or 2, that
                    // onAnswerChosen compares with correctSide.
                    int source = Integer.parseInt(textData.toString());

                    // Removes the target icon so that the answer image can be seen.
                    targetImage.setImageResource(0);
                    onAnswerChosen(source);
                }

            case DragEvent.ACTION_DRAG_EXITED:
                dragOver = false;
                v.invalidate();
                return true;

            case DragEvent.ACTION_DRAG_ENDED:
                return true;

            default: break;
        }
        return false;
    } //========================================================== End Method

    /**
     * Turns the stage 2 controls on or off together. When listening is not enabled, listenButton2
     * stays disabled whatever the argument is.
     */
    public final void setOptionsEnabled(boolean pIsEnabled) {
        backButton.setEnabled(pIsEnabled);
        soundsButton.setEnabled(pIsEnabled);
        if (usesPhonetics) {
            romanButton2.setEnabled(pIsEnabled);
        }
        answersButton.setEnabled(pIsEnabled);
        option1Image.setEnabled(pIsEnabled);
        option2Image.setEnabled(pIsEnabled);
        if (listenEnabled) {
            listenButton2.setEnabled(pIsEnabled);
        } else {
            listenButton2.setEnabled(false);
        }
    } //========================================================== End Method

    /**
     * The stage 3 counterpart of setOptionsEnabled, covering the tap pictures and listenButton3.
     */
    public final void setPictureEnabled(boolean pIsEnabled) {
        backButton.setEnabled(pIsEnabled);
        soundsButton.setEnabled(pIsEnabled);
        if (usesPhonetics) {
            romanButton2.setEnabled(pIsEnabled);
        }
        answersButton.setEnabled(pIsEnabled);
        picAImage.setEnabled(pIsEnabled);
        picBImage.setEnabled(pIsEnabled);

        if (listenEnabled) {
            listenButton3.setEnabled(pIsEnabled);
        } else {
            listenButton3.setEnabled(false);
        }
    } //========================================================== End Method

    /**
     * Maps percentScore to a stars image, then posts delayed action 3 after startDelayMs. For
     * example, 35 gives stars0, 50 gives stars1, 75 gives stars2 and only exactly 100 gives
     * stars3; a value above 100 leaves the previous name.
     */
    public final void updateStarsImage() {
        if (percentScore < 40) { starsImageName = "a_easy_stars0"; } else {
            if (percentScore < 60) { starsImageName = "a_easy_stars1"; } else {
                if (percentScore < 100) { starsImageName = "a_easy_stars2"; } else {
                    if (percentScore == 100) { starsImageName = "a_easy_stars3"; }
                }
            }
        }
        new Handler().postDelayed(new DelayedAction(this, 3), startDelayMs);
    } //========================================================== End Method

    /**
     * The small layout uses 36 and 26 dp, changed to 40 and 0 dp for a phonetic language in format
     * 1, where only the word is shown. The large layout always uses 48 and 36 dp.
     */
    public final void updateTextSizes() {
        int primaryTextSize = 36, secondaryTextSize = 26;

        if (! largeLayout) {
            if (usesPhonetics && textFormat3 == 1) {
                primaryTextSize = 40;
                secondaryTextSize = 0;
            }
        } else {
            primaryTextSize = 48;
            secondaryTextSize = 36;
        }

        int[] textSizes = new int[] {primaryTextSize, secondaryTextSize};
        topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes[0]);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes[1]);
    } //========================================================== End Method

    /**
     * Fills the stage 1 card from currentItem. With phonetics, format 1 shows the word, 2 adds the
     * romanized line, and 3 also shows the pronunciation below; any other value returns with the
     * text unchanged. Without phonetics, format 0 shows the pronunciation and any other value
     * hides it.
     */
    public final void updateRomanText() {
        String base_m = currentItem.get(baseLanguageKey);
        String pronunciation_m = currentItem.get("u");
        String textN = currentItem.get(romLanguageKey);

        if (usesPhonetics) {
            switch (textFormat3) {
                case 1:
                    topText.setText(base_m);
                    break;
                case 2:
                    topText.setText(base_m + "\n" + textN);
                    break;
                case 3:
                    topText.setText(base_m + "\n" + textN);
                    bottomText.setVisibility(View.VISIBLE);
                    bottomText.setText("\n" + pronunciation_m);
                    return;
                default:
                    return;
            }
            bottomText.setVisibility(View.GONE);
        } else {
            topText.setText(base_m);
            if (textFormat3 == 0) {
                bottomText.setVisibility(View.VISIBLE);
                bottomText.setText("\n" + pronunciation_m);
            } else {
                bottomText.setVisibility(View.GONE);
            }
        }
    } //========================================================== End Method

    /**
     * Requests an interstitial only when ResourceNames.isEligibleForPrompt accepts this set, the
     * dev_mode string and the user flag. The ad unit id is the fixed prefix plus a string
     * resource, and the result goes to CallbackTask 4.
     */
    public final void loadInterstitialAd() {
        if (ResourceNames.isEligibleForPrompt(setIndex, getString(R.string.dev_mode), dalvivelUser)) {
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest config = builder.build();
            String id="ca-app-pub-" + getString(R.string.i_easy);

            InterstitialAd.load(this, id, config, new CallbackTask(this, 4));
        }
    } //========================================================== End Method

    /**
     * Finds the clip through the position of currentId in shownWords, which is the order the clips
     * were loaded in. An id of 0 means no clip was loaded, and the contact_dev toast is shown
     * instead.
     */
    public final void playSound() {
        if (listenEnabled && soundPool != null) {
            int soundId = soundIds[shownWords.indexOf(currentId)];
            if (soundId != 0) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
            }
        }
    } //========================================================== End Method

    /**
     * Records one answer and disables the current stage's controls until the feedback action runs.
     * In stage 2 the answer slot shows whichever picture was dropped, and the answer is right when
     * the dropped side equals correctSide. Any other stage just compares selection with
     * correctSide. FeedbackAction 7 runs after feedbackMs.
     */
    public final void onAnswerChosen(int selection) {
        answerCorrect = false;

        if (stage == 2) {
            setOptionsEnabled(false);
            // The round counter goes up before feedback, so advanceStage sees the new count; after
            // the fourth answer it is 4.
            pictureRounds++;

            if (selection == 1) {
                if (correctSide == 1) {
                    answerImage.setBackgroundResource(getResources().getIdentifier(correctImageName, "drawable", getPackageName()));
                    answerCorrect = true;

                } else {
                    if (correctSide == 2) {
                        answerImage.setBackgroundResource(getResources().getIdentifier(pictureAudioName, "drawable", getPackageName()));
                    }
                }
            } else if (selection == 2) {
                if (correctSide == 1) {
                    answerImage.setBackgroundResource(getResources().getIdentifier(pictureAudioName, "drawable", getPackageName()));
                } else {
                    if (correctSide == 2) {
                        answerImage.setBackgroundResource(getResources().getIdentifier(correctImageName, "drawable", getPackageName()));
                        answerCorrect = true;
                    }
                }
            }
        } else {
            setPictureEnabled(false);
            textRounds ++;

            if (selection == correctSide) {
                answerCorrect = true;
            }
        }
        new Handler().postDelayed(new FeedbackAction(this, selection, 7), feedbackMs);
    } //========================================================== End Method

    /**
     * The arguments are height and then width; every call in this class passes the same value for
     * both.
     */
    public static void setViewSize(ImageView view, int height, int width) {
        view.requestLayout();
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;
    } //========================================================== End Method

    /**
     * Chooses what follows an answered round. Stage 2 runs four picture rounds and then posts
     * delayed actions 0 and 1. Stage 3 runs four rounds per pass; after the first pass it
     * reshuffles and starts the hidden-text pass, and after the second it scores and finishes the
     * lesson.
     */
    public static void advanceStage(GEasyCourse activity) {
        if (activity.stage == 2) {

            // Next round if more rounds . . .
            if (activity.pictureRounds < activity.choiceCount_const) {
                activity.setupPictureRound();

            } else {
                // Advance to the next stage
                new Handler().postDelayed(new DelayedAction(activity, 0), activity.feedbackMs);
                // The second stage change runs shortDelayMs after the first, 700 ms in all.
                new Handler().postDelayed(new DelayedAction(activity, 1), activity.feedbackMs + activity.shortDelayMs);
            }
        } else if (activity.stage == 3) {

            // Next round if more rounds . . .
            if (activity.textRounds < 4) {
                activity.setupTextRound();
            } else {
                // Round completed
                activity.roundCounter ++;
                switch (activity.roundCounter) {
                    // Second pass: the round count restarts, the word is hidden until tapped, and
                    // the same four items come in a new order.
                    case 1: activity.textRounds = 0;
                            activity.showTextAnswer = true;
                            Collections.shuffle(activity.shuffledItems.subList(0, activity.optionCount));
                            activity.setupTextRound();
                            break;
                    case 2:
                        // Calculate the percent score . . .
                        activity.pointsEarned = 0;
                        String score_string = activity.prefs.getString(activity.scoresKey, "0");
                        // Integer division; for example, a starsScore of 90 gives 90 * 100 / 120 =
                        // 75.
                        activity.percentScore = activity.starsScore * 100 / 120;

                        // Save the score for this set
                        if (activity.percentScore > 0) {

                            // Award Points for new score?
                            if (score_string.length() > 0) {
                                // The stored list holds one score per set; when it has no entry at
                                // setIndex, no points are given but the score is still saved
                                // below.
                                String[] scores_array = score_string.split(",");

                                if (scores_array.length > activity.setIndex) {
                                    int previous_score = 0;

                                    try {
                                        previous_score = Integer.parseInt(scores_array[activity.setIndex]);
                                    } catch (NumberFormatException e) {
                                        previous_score = 0;
                                    }
                                    // For example, a stored 50 and a new 75 give an improvement of
                                    // 25 and so 250 points; an equal or lower score gives 0.
                                    int improved_score = activity.percentScore - previous_score;

                                    if (improved_score > 0) {
                                        activity.pointsEarned = improved_score * 10;
                                    }
                                }
                            }
                            // The stored per-set score is updated whenever the score is above
                            // zero, even if it is lower than before; ResourceNames.raiseListValueAt
                            // decides how.
                            score_string = ResourceNames.raiseListValueAt(score_string, activity.percentScore, activity.setIndex);

                            // The updated list is written with commit, so the lesson-total sum
                            // below reads the new value.
                            SharedPreferences.Editor editor = activity.prefs.edit();
                            editor.putString(activity.scoresKey, score_string);
                            editor.commit();
                        }

                        // Get the last 5 scores from the key . . .
                        String completedScoresKey = activity.getString(R.string.sp_fivescores);

                        // Update the last few scores . . . add latest score and shift the oldest out of the list . . .
                        String score_complete_string = activity.prefs.getString(completedScoresKey, "0,0,0,0,0");
                        // The recent list holds five comma-separated scores, oldest first, and the
                        // loop below reads positions 1 to 4.
                        String[] scores_array = score_complete_string.split(",");
                        // placement walks positions 1 to 4 while they parse as 0. Any nonzero
                        // value there leads to a normal shift: positions 1 to 4 move to 0 to 3.
                        // For example, "50,60,70,80,90" with a new 75 becomes "60,70,80,90,75".
                        int placement = 1;
                        int[] scores_complete_array = new int[5];

                        // If the stored scores 2 to 5 are all zero, use 10, 20, 30, 40 instead of shifting them
                        int old_score = 0;
                        try {
                            old_score = Integer.parseInt(scores_array[placement]);
                        } catch (NumberFormatException e) {old_score = 0;}

                        if (old_score == 0) {
                            placement ++;

                            old_score = 0;
                            try {
                                old_score = Integer.parseInt(scores_array[placement]);
                            } catch (NumberFormatException e) {old_score = 0;}

                            if (old_score == 0) {
                                placement ++;

                                old_score = 0;
                                try {
                                    old_score = Integer.parseInt(scores_array[placement]);
                                } catch (NumberFormatException e) {old_score = 0;}

                                if (old_score == 0) {
                                    placement ++;

                                    old_score = 0;
                                    try {
                                        old_score = Integer.parseInt(scores_array[placement]);
                                    } catch (NumberFormatException e) {old_score = 0;}

                                    // When positions 1 to 4 are all 0, as in the default
                                    // "0,0,0,0,0", the first four slots become 10, 20, 30 and 40,
                                    // so a new 75 gives "10,20,30,40,75".
                                    if (old_score == 0) {
                                        scores_complete_array[0] = 10;
                                        scores_complete_array[1] = 20;
                                        scores_complete_array[2] = 30;
                                        scores_complete_array[3] = 40;
                                    } else {
                                        for (placement = 0; placement < 4; placement++) {
                                            int value = 0;
                                            try {
                                                value = Integer.parseInt(scores_array[placement + 1]);
                                            } catch (NumberFormatException e) {value = 0;}
                                            scores_complete_array[placement] = value;
                                        }
                                    }
                                } else {
                                    for (placement = 0; placement < 4; placement++) {
                                        int value = 0;
                                        try {
                                            value = Integer.parseInt(scores_array[placement + 1]);
                                        } catch (NumberFormatException e) {value = 0;}
                                        scores_complete_array[placement] = value;
                                    }
                                }

                            } else {
                                for (placement = 0; placement < 4; placement++) {
                                    int value = 0;
                                    try {
                                        value = Integer.parseInt(scores_array[placement + 1]);
                                    } catch (NumberFormatException e) {value = 0;}
                                    scores_complete_array[placement] = value;
                                }
                            }
                        } else {
                            for (placement = 0; placement < 4; placement++) {
                                int value = 0;
                                try {
                                    value = Integer.parseInt(scores_array[placement + 1]);
                                } catch (NumberFormatException e) {value = 0;}
                                scores_complete_array[placement] = value;
                            }
                        }
                        // The newest score always goes in the last slot.
                        scores_complete_array[4] = activity.percentScore;
                        score_complete_string = String.valueOf(scores_complete_array[0]) + "," + String.valueOf(scores_complete_array[1]) + "," + String.valueOf(scores_complete_array[2]) + "," + String.valueOf(scores_complete_array[3]) + "," + String.valueOf(scores_complete_array[4]);
                        SharedPreferences.Editor editor = activity.prefs.edit();
                        editor.putString(completedScoresKey, score_complete_string);
                        editor.commit();

                        // From here on the stars action waits 600 ms instead of 1200.
                        activity.startDelayMs = 600;

                        activity.courseFinished = true;

                        // Sum of all easy scores
                        String total_scores_string = activity.prefs.getString("scores_easy", "0");
                        // Adds up every stored per-set score, treating an unparsable entry as 0,
                        // then multiplies by ten; for example, "75,50" gives 1250.
                        int quizEasyMaxScore;

                        if (total_scores_string.contains(",")) {
                            String[] total_array = total_scores_string.split(",");
                            quizEasyMaxScore = 0;

                            for (int i = 0; i < total_array.length; i++) {
                                int value = 0;
                                try {
                                    value = Integer.parseInt(total_array[i]);
                                } catch (NumberFormatException e) {value = 0;}
                                quizEasyMaxScore = quizEasyMaxScore + value;
                            }
                        } else {
                            int value = 0;
                            try {
                                value = Integer.parseInt(total_scores_string);
                            } catch (NumberFormatException e) {value = 0;}
                            quizEasyMaxScore = 0 + value;
                        }
                        quizEasyMaxScore = quizEasyMaxScore * 10;

                        // The summed total is passed twice, followed by the points just earned and
                        // the easy achievement names, images and point thresholds.
                        activity.achievements = new Achievement(quizEasyMaxScore, quizEasyMaxScore, activity.pointsEarned, activity.getResources().getStringArray(R.array.achievement_easy), activity.getResources().getStringArray(R.array.achievement_images_easy), activity.getResources().getIntArray(R.array.achievement_pt_req_easy), false, 0);

                        // Show Rewards if it is time
                        boolean show = ResourceNames.isEligibleForReview(activity.setIndex, activity.getString(R.string.dev_mode), activity.rewardShown, activity.dalvivelUser);

                        // When the review check passes, rewardShown is set and the interstitial is
                        // shown if one was loaded; otherwise the stars image is prepared straight
                        // away.
                        if (show) {
                            activity.rewardShown = true;

                            if (activity.interstitialAd != null) {
                                activity.interstitialAd.show(activity);
                            } else {
                                activity.updateStarsImage();
                            }
                        } else {
                            activity.updateStarsImage();
                        }
                        break;

                }
            }
        }
    } //========================================================== End Method

}
