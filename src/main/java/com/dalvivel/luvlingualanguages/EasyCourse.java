/*
 * Runs one easy course set of four items in three stages, tracked in the stage field. Stage 1
 * pages through the items with a picture, text, audio and a favorites toggle. Stage 2 shows each
 * item's text and two images, and the learner drags one image onto a target. Stage 3 shows the
 * text with two tappable pictures, in two rounds. onCreate loads the set and sizes the screen,
 * onResume builds the SoundPool that onPause releases, and every click, drag and touch arrives
 * here. State is kept in public fields because helpers such as EasyCourseTask, AnswerFeedbackTask
 * and EasyCourseClickListener are built with this activity and a number. After the last picture
 * round, onAnswerFinished scores the run, saves it to shared preferences and shows an interstitial
 * ad or the stars result.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.FavoritesDatabase;

import com.silvermoonapps.learnfunthailanguage.R;

import audio.SoundPoolFactory;

import app.ui.compat.ResourceNames;

import app.quiz.Achievement;
import app.quiz.AlphabetRepository;
import app.quiz.EasyCourseClickListener;
import app.quiz.EasyCourseTask;
import app.quiz.FavoriteEntry;
import app.quiz.ActivityBinder;
import app.quiz.LangDatabaseHelper;
import app.quiz.SoundLoadCallback;
import app.quiz.VolumeSeekListener;
import app.quiz.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import text.TextBuilder;

import tasks.AnswerFeedbackTask;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The activity is its own listener: touch starts drags on the two option images, drag events land
 * on the target view, and clicks cover every other control. Fields are public so the helper
 * objects that get this activity can read and change them.
 */
public class EasyCourse extends Activity implements View.OnTouchListener, View.OnDragListener, View.OnClickListener {
    /**
     * Used as the "not found" value when checking resource identifiers in onResume, and as the
     * starting value of the first counters.
     */
    public static final int ZERO_VALUE = 0;
    /**
     * The code branches on 1 (browsing items), 2 (drag questions) and 3 (picture questions); stage
     * starts at 1.
     */
    public int stage = 1;

    /**
     * The key strings are read from resources in onCreate and used to look up entries in each item
     * map; the question strings are refilled by loadItem for every question.
     */
    public String instructionImage, appLanguage, baseLanguageKey, englishLanguageKey,
            imageKey, romanLanguageKey, scoresKey, keyLanguage,
            questionText, usageText, romanSubtitle, romanText, correctImage, currentId,
            wrongImage, starsImage, spareText;

    /**
     * The map of the item shown in stage 1, set by showCurrentItem and read by updateTexts and the
     * favorites toggle.
     */
    public HashMap currentItem;

    /**
     * Pixel sizes computed once in onCreate from the screen size; itemIndex is the 0-based
     * position of the item shown in stage 1.
     */
    public int menuIconSize, headerSize, dismissSize, optionSize, optionImageSize, pictureSize, pictureSizeLarge,
            questionHeightLarge, questionHeightSmall, quarterWidth, fifthWidth, eighthWidth, answerWidth,
            spacing, itemIndex, winSoundId, defeatSoundId;
    /**
     * Also bounds the sublist that is shuffled before each round, so courseMaps needs at least
     * four entries.
     */
    public final int itemsPerRoundLimit = 4; // number of items in a round
    /**
     * correctSide holds 1 or 2 for the option holding the right image. answerCount counts drag
     * answers and questionCount counts picture answers. stageCount counts finished picture rounds.
     * The two text formats are stored under txtFormat3X and txtFormat2X.
     */
    public int correctSide = ZERO_VALUE, itemCount = ZERO_VALUE, answerCount, questionCount, stageCount, spareCount,
            totalPoints, bonusPoints, textFormatMain, textFormatSecondary,
            setIndex, correctSoundId, wrongSoundId, percentScore;

    /**
     * lastClickTime debounces the Next button. stageDelay is the wait before the stars task and is
     * lowered to 600 when the course ends. answerDelay is replaced by ResourceNames.getDelayMillis
     * whenever answers are toggled.
     */
    public long lastClickTime, stageDelay = 1200, answerDelay = 200;
    /**
     * Delays in milliseconds passed to Handler.postDelayed and to the fade-in animations.
     */
    public final long shortDelay = 500, fadeDuration = 500, dragDelay = 200, feedbackDelay = 500;

    /**
     * dragInside is true only while a drag is over the target view, and onDrag checks it before
     * accepting a drop. answerRevealed decides whether the picture-round text box shows the
     * question or "?".
     */
    public boolean courseFinished = false, romanOff, answersHidden, soundsOff, hasAudio = false,
            dragInside = false, answerRevealed = false, useLgeLayout, darkMode, isDalvivel,
            answerCorrect = false, devModeUnlocked = false, isFavorite, usesPhonetics;

    /**
     * Rebuilt in every onResume and released and set to null in onPause, so it is null while the
     * activity is paused.
     */
    public SoundPool soundPool;
    /**
     * One slot per loaded item, in the same order as sourceCourses and itemIds; 0 means no sound
     * was loaded.
     */
    public int[] itemSoundIds;
    public AudioManager audioManager = null;
    public SeekBar volumeSeekBar = null;

    public SharedPreferences prefs;
    public Achievement achievement;
    public String setName;

    /**
     * sourceCourses keeps the load order, courseMaps is the copy that gets shuffled, and itemIds
     * holds the "i" id of each of the first four items in load order so a sound slot can be found
     * after shuffling.
     */
    public ArrayList itemIds, sourceCourses, favoriteRows, courseMaps;
    /**
     * Each dialog is created on demand and kept here so onDestroy can dismiss any that is still
     * showing.
     */
    public AlertDialog welcomeDialog, infoDialog, instructionDialog, toastDialog, menuDialog;
    /**
     * Nothing in this class assigns it. While it is null, the end of the course shows the stars
     * image instead of an ad.
     */
    public InterstitialAd interstitialAd;

    public ScrollView scrollView;
    public ImageView goBackView, favoriteButton, answersButton, soundsButton,
            romanButton1, romanButton2, pictureView, listenOneButton, listenTwoButton,
            backButton, nextButton, targetView, answerView, listenThreeButton, optionOneView, optionTwoView,
            pictureAView, pictureBView, answerAView, answerBView;
    public RelativeLayout questionLayout;
    public TextView topTextView, bottomTextView, middleText, secondTopText, centerText, thirdText;

    /**
     * Reads settings and the chosen set, sizes every view from the screen dimensions, hides the
     * stage 2 and 3 views, shows the first item and attaches listeners. The order matters:
     * setIndex must be final before the ad check, and the views must exist before anything is
     * sized or shown.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        appLanguage = getString(R.string.app_language);
        baseLanguageKey = getString(R.string.base_language_key);
        // The value is read but not kept.
        getString(R.string.display_language);
        englishLanguageKey = getString(R.string.en_language_key);
        imageKey = getString(R.string.image_key);
        romanLanguageKey = getString(R.string.rom_language_key);
        scoresKey = "scores_easy";
        // usesPhonetics decides throughout whether romanised text, the second format button and
        // the phonetic favorite entry are used.
        usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));

        // Every setting below and the scores at the end of the course use this same preferences
        // file.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        answersHidden = prefs.getBoolean(getString(R.string.answers_off), false);
        useLgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        // Sounds default to off until the user turns them on with the sounds button.
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        keyLanguage = prefs.getString(getString(R.string.sp_keylang), englishLanguageKey);
        romanOff = prefs.getBoolean(getString(R.string.roman_off), false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        isDalvivel = prefs.getBoolean("DALVIVEL", false);
        // Both text formats are read, then saveTextFormat with change set to false runs them
        // through AlphabetRepository.nextTextFormats and writes both back before any view uses
        // them.
        textFormatMain = prefs.getInt("txtFormat3X", 0);
        textFormatSecondary = prefs.getInt("txtFormat2X", 0);
        saveTextFormat("txtFormat3X", false);

        //// get intent data
        Bundle extras = getIntent().getExtras();

        // With no extras, setName stays null and setIndex stays 0.
        if (extras != null) {
            // The returned file name is not kept.
            extras.getString(getString(R.string.filename));
            setName = extras.getString(getString(R.string.setname));
            setIndex = extras.getInt(getString(R.string.set_no), 0);
        }

        // When any of these three checks passes, a set index above 19 is replaced by
        // ViewUtils.randomInt(20) before it is used for ads and scores.
        if (ResourceNames.isEmulator() || !ResourceNames.isInstalledFromPlayStore(this) || ResourceNames.isDebuggable(this)) {
            if (setIndex > 19) setIndex = ViewUtils.randomInt(20);
        }

        // Loads the named set from the course data and localizes it for the key language,
        // including phonetics when the language uses them.
        sourceCourses = AlphabetRepository.localize(this, AlphabetRepository.loadSet(this, "z_course_v2", setName), keyLanguage, usesPhonetics);
        // A separate list, so the shuffles before each round reorder courseMaps while
        // sourceCourses keeps the load order that the sound slots and itemIds rely on. Both lists
        // hold the same map objects.
        courseMaps = new ArrayList(sourceCourses);
        itemIds = new ArrayList();
        // The item count is fixed at four, so the set must hold at least four items or the get
        // below throws IndexOutOfBoundsException.
        itemCount = 4;
        for (int i = 0; i < itemCount; i++) {
            itemIds.add((String) ((HashMap) sourceCourses.get(i)).get("i"));
        }

        // Placed after the setIndex adjustment because the ad check reads setIndex.
        loadInterstitialAd();

        //// set dimensions based on screen size
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Integer division truncates every size below. For a 1080 by 1920 screen: fifthWidth 216,
        // quarterWidth 270, answerWidth 486, eighthWidth 135, headerSize 115, dismissSize 192,
        // optionSize 268, optionImageSize 384, pictureSize 480, pictureSizeLarge 576,
        // questionHeightLarge 672, questionHeightSmall 768, spacing 96.
        int screenH = displaymetrics.heightPixels;
        int screenW = displaymetrics.widthPixels;

        fifthWidth = screenW / 5;
        quarterWidth = screenW / 4;
        // 45 percent of the width, so two picture answers fit side by side in one row.
        answerWidth = screenW * 45 / 100;

        eighthWidth = screenW / 8;
        // The back-menu icons use a fifth of the width in the large layout and a quarter
        // otherwise.
        menuIconSize = useLgeLayout ? fifthWidth : quarterWidth;
        headerSize = screenH * 6 / 100;
        dismissSize = screenH / 10;
        optionSize = screenH * 14 / 100;
        optionImageSize = screenH / 5;
        pictureSize = screenH / 4;
        pictureSizeLarge = screenH * 3 / 10;
        questionHeightLarge = screenH * 35 / 100;
        questionHeightSmall = screenH * 4 / 10;
        spacing = screenH * 5 / 100;

        /// Set up display
        setContentView(R.layout.quiz_easy);

        //// Initialise menu and other views
        scrollView = findViewById(R.id.scrollView);
        // These lookups only work after setContentView has inflated quiz_easy. Every view used
        // later comes from here.
        volumeSeekBar = findViewById(R.id.seekBar);
        goBackView = findViewById(R.id.iGoBack);
        romanButton1 = findViewById(R.id.iRom1);
        pictureView = findViewById(R.id.iPic1);
        questionLayout = findViewById(R.id.rText1);
        // The two question texts are looked up inside the question layout, not in the whole
        // window.
        topTextView = questionLayout.findViewById(R.id.tTop);
        bottomTextView = questionLayout.findViewById(R.id.tBottom);
        listenOneButton = findViewById(R.id.iListen1);
        favoriteButton = findViewById(R.id.iFavorites);
        nextButton = findViewById(R.id.iNext);
        backButton = findViewById(R.id.iBack);
        answersButton = findViewById(R.id.iAnswers);
        romanButton2 = findViewById(R.id.iRom2);
        soundsButton = findViewById(R.id.iSounds);

        // Initialise second row views
        secondTopText = findViewById(R.id.tTop2);
        targetView = findViewById(R.id.iTarget);
        answerView = findViewById(R.id.iAnswer);
        centerText = findViewById(R.id.tCenter2);
        optionOneView = findViewById(R.id.iOption1);
        optionTwoView = findViewById(R.id.iOption2);

        // Initialise third row views
        middleText = findViewById(R.id.tText2);
        listenTwoButton = findViewById(R.id.iListen2);
        pictureAView = findViewById(R.id.iPicA);
        pictureBView = findViewById(R.id.iPicB);
        answerAView = findViewById(R.id.iAnsA);
        answerBView = findViewById(R.id.iAnsB);
        listenThreeButton = findViewById(R.id.iListen3);
        thirdText = findViewById(R.id.tText3);

        // Colours for dark or light mode
        if (darkMode) {
            // Dark mode and light mode set the same group of views, so a view added to one branch
            // needs a matching line in the other.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
            questionLayout.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            topTextView.setTextColor(getResources().getColor(R.color.grey_3));
            bottomTextView.setTextColor(getResources().getColor(R.color.grey_5));
            middleText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            middleText.setTextColor(getResources().getColor(R.color.grey_3));
            thirdText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            thirdText.setTextColor(getResources().getColor(R.color.grey_3));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.blue_x));
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_x));
            scrollView.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
            questionLayout.setBackgroundResource(R.drawable.a_rt_r8p8_w98);
            topTextView.setTextColor(getResources().getColor(R.color.grey_60));
            bottomTextView.setTextColor(getResources().getColor(R.color.grey_40));
            middleText.setBackgroundResource(R.drawable.a_text_wbx);
            middleText.setTextColor(getResources().getColor(R.color.grey_60));
            thirdText.setBackgroundResource(R.drawable.a_text_wbx);
            thirdText.setTextColor(getResources().getColor(R.color.grey_60));
        }

        // Layout functions
        setViewSize(answersButton, eighthWidth, eighthWidth);
        // Layout params are in pixels, so these buttons are squares one eighth of the screen
        // width.
        setViewSize(romanButton2, eighthWidth, eighthWidth);
        setViewSize(soundsButton, eighthWidth, eighthWidth);
        // The large layout also enlarges the back and roman buttons and the volume bar, and uses
        // the larger picture and the 35 percent question height.
        if (useLgeLayout) {
            setViewSize(goBackView, eighthWidth, eighthWidth);
            volumeSeekBar.getLayoutParams().height = eighthWidth;
            setViewSize(romanButton1, eighthWidth, eighthWidth);
            setViewSize(pictureView, pictureSizeLarge, pictureSizeLarge);
            questionLayout.getLayoutParams().height = questionHeightLarge;
        } else {
            setViewSize(pictureView, pictureSize, pictureSize);
            questionLayout.getLayoutParams().height = questionHeightSmall;
        }

        setViewSize(listenOneButton, fifthWidth, fifthWidth);
        setViewSize(favoriteButton, fifthWidth, fifthWidth);
        setViewSize(nextButton, fifthWidth, fifthWidth);
        setViewSize(backButton, fifthWidth, fifthWidth);

        // The layout params are changed in place after requestLayout; the new sizes take effect
        // when the layout pass runs.
        secondTopText.requestLayout();
        secondTopText.getLayoutParams().height = headerSize;
        secondTopText.getLayoutParams().width = headerSize;
        // These are raw pixels, not dp, because they are written straight into the layout params.
        int centerSize = useLgeLayout ? 48 : 32;
        centerText.requestLayout();
        centerText.getLayoutParams().height = centerSize;
        centerText.getLayoutParams().width = centerSize;
        // INVISIBLE keeps the space these views take in the layout, unlike the GONE views below.
        secondTopText.setVisibility(View.INVISIBLE);
        centerText.setVisibility(View.INVISIBLE);

        middleText.requestLayout();
        middleText.getLayoutParams().height = pictureSize;

        setViewSize(targetView, optionImageSize, optionImageSize);
        setViewSize(answerView, optionImageSize, optionImageSize);
        setViewSize(listenTwoButton, optionSize, optionSize);
        setViewSize(optionOneView, optionImageSize, optionImageSize);
        setViewSize(optionTwoView, optionImageSize, optionImageSize);
        setViewSize(pictureAView, answerWidth, answerWidth);
        setViewSize(pictureBView, answerWidth, answerWidth);
        setViewSize(answerAView, answerWidth, answerWidth);
        setViewSize(answerBView, answerWidth, answerWidth);
        setViewSize(listenThreeButton, quarterWidth, quarterWidth);

        // The large layout gets a shorter text box, the option image size, than the normal layout,
        // which uses the large picture size.
        int thirdTextHeight = useLgeLayout ? optionImageSize : pictureSizeLarge;
        // Two answer widths plus 8 pixels, for example 486 * 2 + 8 = 980 on a 1080-wide screen, so
        // the text spans both picture answers.
        int thirdTextWidth = answerWidth * 2 + 8;
        thirdText.requestLayout();
        thirdText.getLayoutParams().height = thirdTextHeight;
        thirdText.getLayoutParams().width = thirdTextWidth;

        // Initialise main roman button
        if (usesPhonetics && !appLanguage.equals("ar") && !appLanguage.equals("hi")) {
            // Phonetic languages other than "ar" and "hi" get a change-language icon named for the
            // app language; the rest use the "chs" icon.
            romanButton1.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
            romanButton2.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
        } else {
            romanButton1.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
            romanButton2.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
        }

        // The background is named by AlphabetRepository.formatDrawable from the current main
        // format, so it shows which format the next tap changes.
        romanButton1.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(textFormatMain, usesPhonetics), "drawable", getPackageName()));
        // Sizes are applied here and again in showCurrentItem, which also runs updateTexts.
        updateTextSizes();

        // The stage 2 and 3 toggles show their saved states from the start, though they stay
        // hidden until later.
        romanButton2.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(textFormatSecondary, usesPhonetics), "drawable", getPackageName()));
        answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable", getPackageName()));
        soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));

        // Everything for stages 2 and 3 starts GONE; revealViews fades in the stage 2 set, and the
        // picture-round views stay hidden in this class.
        answersButton.setVisibility(View.GONE);
        romanButton2.setVisibility(View.GONE);
        soundsButton.setVisibility(View.GONE);
        targetView.setVisibility(View.GONE);
        answerView.setVisibility(View.GONE);
        optionOneView.setVisibility(View.GONE);
        optionTwoView.setVisibility(View.GONE);
        middleText.setVisibility(View.GONE);
        listenTwoButton.setVisibility(View.GONE);

        pictureAView.setVisibility(View.GONE);
        pictureBView.setVisibility(View.GONE);
        answerAView.setVisibility(View.GONE);
        answerBView.setVisibility(View.GONE);
        listenThreeButton.setVisibility(View.GONE);
        thirdText.setVisibility(View.GONE);

        // Show current word and attach any audio and available translations
        showCurrentItem();

        // Listeners
        goBackView.setOnClickListener(this);
        romanButton1.setOnClickListener(this);
        listenOneButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        soundsButton.setOnClickListener(this);
        // Without phonetics the second format button gets no listener, and onClick checks
        // usesPhonetics again before acting on it.
        if (usesPhonetics) romanButton2.setOnClickListener(this);
        listenTwoButton.setOnClickListener(this);
        // The options start drags through onTouch and the target view receives them through
        // onDrag; the picture answers and the third text use plain clicks.
        optionOneView.setOnTouchListener(this);
        optionTwoView.setOnTouchListener(this);
        targetView.setOnDragListener(this);
        pictureAView.setOnClickListener(this);
        pictureBView.setOnClickListener(this);
        listenThreeButton.setOnClickListener(this);
        thirdText.setOnClickListener(this);
    }

    /**
     * Called once from onCreate. When ResourceNames.isEligibleForPrompt returns false, no request
     * is made. The ad unit id is built from a fixed prefix and a string resource.
     */
    public final void loadInterstitialAd() {
        // ResourceNames.isEligibleForPrompt decides from the set index, the dev-mode string and the
        // DALVIVEL flag. The loaded ad arrives through ActivityBinder.
        if (ResourceNames.isEligibleForPrompt(setIndex, getString(R.string.dev_mode), isDalvivel)) {
            // A default request with no extra targeting.
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest request = builder.build();
            InterstitialAd.load(this, "ca-app-pub-" + getString(R.string.i_easy), request, new ActivityBinder(this, 2));
        }
    }

    // Initialisation Methods
    public final void showCurrentItem() {
        // Shows one stage 1 item: picture, texts, listen-button state and whether it is a
        // favorite, then turns navigation back on. The back button looks different on the first
        // item, where iBack opens the back menu instead of stepping back.
        if (itemIndex == 0) {
            backButton.setBackgroundResource(R.drawable.a_circle_g);
        } else {
            backButton.setBackgroundResource(R.drawable.a_circle_o);
        }

        // get the data
        currentItem = (HashMap) courseMaps.get(itemIndex);

        // images
        Resources res = getResources();
        // getIdentifier returns 0 for an unknown drawable name, and a resource id of 0 clears the
        // background.
        String imageName = (String) currentItem.get(imageKey);
        int resId = res.getIdentifier(imageName, "drawable", getPackageName());
        pictureView.setBackgroundResource(resId);

        // text
        updateTextSizes();
        // Texts are filled after the sizes so both use the current main format.
        updateTexts();

        // Nothing in this class sets hasAudio to true, so the button shows the inactive background
        // until it is set.
        listenOneButton.setBackgroundResource(hasAudio ? R.drawable.a_circle_o_sel : R.drawable.a_circle_g);

        //// Handle the favorites save/remove button
        currentId = (String) currentItem.get("i");
        favoriteRows = new ArrayList();

        // reset initial state before db check
        favoriteButton.setBackgroundResource(R.drawable.a_circle_o);
        // Resetting first keeps an item from showing the favorite state of the item shown before
        // it.
        isFavorite = false;

        // An item counts as a favorite when any stored row has the same langId. On SQLiteException
        // the reset state stays.
        try {
            FavoritesDatabase dbMy = new FavoritesDatabase(this);
            dbMy.open();
            favoriteRows = dbMy.getFavorites();
            dbMy.close();
            for (int i = 0; i < favoriteRows.size(); i++) {
                if (currentId.equals(((FavoriteEntry) favoriteRows.get(i)).langId)) {
                    favoriteButton.setBackgroundResource(R.drawable.a_circle_p);
                    isFavorite = true;
                    break;
                }
            }
        } catch (android.database.sqlite.SQLiteException e) {
        }

        // Turns navigation back on, since the last stage 1 Next tap disables it before the round
        // begins.
        setNavigationEnabled(true);
    }

    /**
     * Builds one drag question from courseMaps[answerCount]. The correct image is paired with one
     * other image picked at random from the rest of the first four items, placed randomly on
     * either option, and the question text is shown. For example, answerCount 2 asks about the
     * third item of the shuffled round, and the wrong image comes from items 0, 1 or 3.
     */
    public final void setupAudioRound() {
        answerView.setBackgroundResource(R.drawable.a_temp);
        answerView.setVisibility(View.INVISIBLE);
        targetView.setBackgroundResource(R.drawable.a_square_g3);
        targetView.setImageResource(R.drawable.a_m_target);

        // Holds the candidate image names for the wrong option.
        ArrayList www = new ArrayList();

        // load the item for this question
        loadItem(answerCount);

        // copy all the images of the round in to the list
        for (int i = 0; i < itemsPerRoundLimit; i++) {
            // Only the first four maps are read, the same four that were shuffled for this round.
            www.add(((HashMap) courseMaps.get(i)).get(imageKey));
        }

        // Remove the correctImage
        www.remove(correctImage);

        // randomise the odds
        Collections.shuffle(www);

        // Grab the first one
        wrongImage = (String) www.get(0);

        // randomly pick 1 or 2
        int xx = (new Random()).nextInt(2) + 1;
        // xx is 1 or 2. With xx = 2 the wrong image goes on the first option and the correct one
        // on the second, so a drop of option 2 scores.
        if (xx == 1) // put the correct image on the picked side
            setOptionImages(correctImage, wrongImage);
        else
            setOptionImages(wrongImage, correctImage);

        // set the correct side
        correctSide = xx;

        // and now set the text - note that we do this always - even if we've done it before
        updateMainText();
        // Turns the round's buttons back on after handleAnswer disabled them.
        setRoundButtonsEnabled(true);

        // When sounds are on, EasyCourseTask 6 runs after dragDelay * 4 = 800 ms.
        if (!soundsOff)
            new Handler().postDelayed(new EasyCourseTask(this, 6), dragDelay * 4);
    }

    /**
     * Builds one picture question from courseMaps[questionCount], the same way as setupAudioRound
     * but with two tappable pictures. In the second round (stageCount 1) the text starts as "?".
     */
    public final void setupPictureRound() {
        answerAView.setBackgroundResource(R.drawable.a_temp);
        answerBView.setBackgroundResource(R.drawable.a_temp);
        answerAView.setVisibility(View.INVISIBLE);
        answerBView.setVisibility(View.INVISIBLE);
        ArrayList www = new ArrayList();

        // Sets questionText, correctImage and currentId for this question.
        loadItem(questionCount);

        // Reads the same four maps that were shuffled before this round.
        for (int i = 0; i < 4; i++) {
            www.add(((HashMap) courseMaps.get(i)).get(imageKey));
        }

        www.remove(correctImage);
        Collections.shuffle(www);
        String otherImage = (String) www.get(0);
        // xx is 1 or 2 and says which picture holds the correct image; handleAnswer compares the
        // tapped index with it.
        int xx = (new Random()).nextInt(2) + 1;
        if (xx == 1)
            setPictureImages(correctImage, otherImage);
        else
            setPictureImages(otherImage, correctImage);

        correctSide = xx;
        // In the second round each question starts with answerRevealed true, so updateThirdText
        // shows "?" until the text box is tapped.
        if (stageCount == 1) answerRevealed = true;
        updateThirdText();
        setPictureButtonsEnabled(true);
        // As in the drag round, EasyCourseTask 6 runs after 800 ms when sounds are on.
        if (!soundsOff)
            new Handler().postDelayed(new EasyCourseTask(this, 6), dragDelay * 4);
    }

    /**
     * Shows txt in a dialog that cannot be cancelled, with a see-through background. The object
     * returned by ViewUtils.showDialog schedules EasyCourseTask 8 after one second.
     */
    public final void showToast(String txt) {
        View toastLayout = getLayoutInflater().inflate(R.layout.d_toast, null);
        final TextView itemText = toastLayout.findViewById(R.id.toast_text);
        itemText.setText(txt);

        // Each call builds a new dialog and stores it in toastDialog, which onDestroy checks.
        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(toastLayout);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ViewUtils.showDialog(toastDialog).postDelayed(new EasyCourseTask(this, 8), 1000L);
    }

    // Action methods
    public final void handleAnswer(int targetIndex) {
        // Scores one answer. targetIndex is 1 or 2: the dropped option's tag in stage 2, or the
        // tapped picture in stage 3. answerCorrect is reset first so a leftover true from the last
        // question cannot count.
        answerCorrect = false;

        // Disable all buttons until score updated
        if (stage == 2) {
            // Buttons are disabled and the counter goes up before checking, so when the feedback
            // task runs, answerCount already includes this answer. The fourth answer makes it 4
            // and ends the round in onAnswerFinished.
            setRoundButtonsEnabled(false);
            answerCount++;
            if (targetIndex == 1) { // i.e. first option dropped
                if (correctSide == 1) {
                    // The target shows whichever image was dropped, right or wrong, using the
                    // names from setupAudioRound.
                    targetView.setBackgroundResource(getResources().getIdentifier(correctImage, "drawable", getPackageName()));
                    answerCorrect = true;
                } else if (correctSide == 2) {
                    targetView.setBackgroundResource(getResources().getIdentifier(wrongImage, "drawable", getPackageName()));
                }
            } else if (targetIndex == 2) { // i.e. second option dropped
                if (correctSide == 1) {
                    targetView.setBackgroundResource(getResources().getIdentifier(wrongImage, "drawable", getPackageName()));
                } else if (correctSide == 2) {
                    targetView.setBackgroundResource(getResources().getIdentifier(correctImage, "drawable", getPackageName()));
                    answerCorrect = true;
                }
            }
        } else {
            // Picture round: the answer is correct when the tapped side, 1 for iPicA or 2 for
            // iPicB, equals correctSide.
            setPictureButtonsEnabled(false);
            questionCount++;
            if (targetIndex == correctSide) {
                answerCorrect = true;
            }
        }

        // AnswerFeedbackTask runs after 500 ms with the chosen index; the buttons stay disabled
        // until the next setup turns them on.
        new Handler().postDelayed(new AnswerFeedbackTask(this, targetIndex, 7), shortDelay);
    }

    /**
     * Shows an instruction image picked by stage: one for the drag stage and another for any other
     * stage. The dialog cannot be cancelled, so it closes only through the shade view's
     * EasyCourseClickListener 1.
     */
    public final void showInstructions() {
        instructionImage = stage == 2 ? "a_inst_tq" : "a_inst_easy_q";
        View messageLayout = getLayoutInflater().inflate(R.layout.d_inst_image, null);
        RelativeLayout relativeLayout = messageLayout.findViewById(R.id.rLayoutI);
        ImageView instImage = messageLayout.findViewById(R.id.iInst);
        ImageView shadeBackground = messageLayout.findViewById(R.id.bDismissI);

        if (darkMode)
            relativeLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);

        Resources res = getResources();
        // A missing drawable name resolves to 0, which leaves the instruction image without a
        // background.
        instImage.setBackgroundResource(res.getIdentifier(instructionImage, "drawable", getPackageName()));
        setViewSize(shadeBackground, dismissSize, dismissSize);

        instructionDialog = new AlertDialog.Builder(this).create();
        instructionDialog.setCancelable(false);
        instructionDialog.setView(messageLayout);
        instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        instructionDialog.show();
        shadeBackground.setOnClickListener(new EasyCourseClickListener(this, 1));
    }

    // Sets the height and width of a view
    public static void setViewSize(ImageView thisView, int squareSize, int squareSizeAlt) {
        // Sizes are in pixels and the view must already have layout params, as views from an
        // inflated layout do. It is static so dialog views can be sized too.
        thisView.requestLayout();
        thisView.getLayoutParams().height = squareSize;
        thisView.getLayoutParams().width = squareSizeAlt;
    }

    /**
     * fileOne goes to the first option and fileTwo to the second. The names are drawable resource
     * names, and an unknown one resolves to 0, which clears that background.
     */
    public final void setOptionImages(String fileOne, String fileTwo) {
        Resources res = getResources();

        int resId = res.getIdentifier(fileOne, "drawable", getPackageName());
        optionOneView.setBackgroundResource(resId);

        resId = res.getIdentifier(fileTwo, "drawable", getPackageName());
        optionTwoView.setBackgroundResource(resId);
    }

    /**
     * Same as setOptionImages for the two picture answers: fileOne goes to picture A and fileTwo
     * to picture B.
     */
    public final void setPictureImages(String fileOne, String fileTwo) {
        Resources res = getResources();

        int resId = res.getIdentifier(fileOne, "drawable", getPackageName());
        pictureAView.setBackgroundResource(resId);

        resId = res.getIdentifier(fileTwo, "drawable", getPackageName());
        pictureBView.setBackgroundResource(resId);
    }

    /**
     * Fills the stage 2 text box. Phonetic languages with a secondary format other than 1 show the
     * question with the roman subtitle on a second line; otherwise the question alone is shown.
     * Sizes: large layout 48 without the subtitle and 42 with it; normal layout 36 without and 32
     * with.
     */
    public final void updateMainText() {
        boolean hasTextFormat = usesPhonetics && textFormatSecondary != 1;
        int mainTextSize = 42;
        if (useLgeLayout) {
            if (!hasTextFormat) mainTextSize = 48;
        } else {
            if (!hasTextFormat) mainTextSize = 36;
            else mainTextSize = 32;
        }
        // Sizes are in dp, so they scale with screen density, unlike the pixel sizes set in
        // onCreate.
        middleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mainTextSize);

        if (!useLgeLayout) {
            if (!usesPhonetics || textFormatSecondary == 1) {
                middleText.setText(questionText);
            } else {// script & roman
                middleText.setText(new StringBuilder()
                        .append(questionText).append("\n")
                        .append(romanSubtitle).toString());
            }
        } else { // useLgeLayout
            if (!usesPhonetics || textFormatSecondary == 1) {
                middleText.setText(questionText);
            } else { // script & roman
                middleText.setText(new StringBuilder()
                        .append(questionText).append("\n")
                        .append(romanSubtitle).toString());
            }
        }
    }

    /**
     * Fills the picture-round text box with the same size rules as updateMainText. While
     * answerRevealed is false it shows the question, adding the roman subtitle for phonetic format
     * 2; when answerRevealed is true the box shows "?".
     */
    public final void updateThirdText() {
        boolean hasTextFormat = usesPhonetics && textFormatSecondary != 1;
        int thirdTextSize = 42;
        if (useLgeLayout) {
            if (!hasTextFormat) thirdTextSize = 48;
        } else {
            if (!hasTextFormat) thirdTextSize = 36;
            else thirdTextSize = 32;
        }
        thirdText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, thirdTextSize);
        if (!answerRevealed) {
            if (darkMode) {
                thirdText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
                thirdText.setTextColor(getResources().getColor(R.color.grey_3));
            } else {
                thirdText.setBackgroundResource(R.drawable.a_text_wbx);
                thirdText.setTextColor(getResources().getColor(R.color.grey_60));
            }
            // For phonetic languages only formats 1 and 2 set the text; any other format leaves
            // the previous text in place.
            if (!usesPhonetics) {
                thirdText.setText(questionText);
            } else {
                switch (textFormatSecondary) {
                    case 1: // Full script
                        thirdText.setText(questionText);
                        break;
                    case 2: // Script and roman
                        thirdText.setText(questionText + "\n" + romanSubtitle);
                }
            }
        } else {
            if (darkMode) {
                middleText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
                middleText.setTextColor(getResources().getColor(R.color.grey_3));
            } else {
                middleText.setBackgroundResource(R.drawable.a_square_bx);
                middleText.setTextColor(Color.WHITE);
            }
            thirdText.setText("?");
        }
    }

    /**
     * Brings in the stage 2 controls: each starts at alpha 0, becomes VISIBLE, then fades to full
     * opacity over fadeDuration (500 ms). It then opens the instructions dialog.
     */
    public final void revealViews() {
        if (darkMode) {
            middleText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            middleText.setTextColor(getResources().getColor(R.color.grey_3));
        } else {
            middleText.setBackgroundResource(R.drawable.a_text_wbx);
            middleText.setTextColor(getResources().getColor(R.color.grey_60));
        }
        // Setting alpha to 0 before VISIBLE keeps the views from flashing at full opacity before
        // the fade starts.
        answersButton.setAlpha(0f);
        soundsButton.setAlpha(0f);
        targetView.setAlpha(0f);
        answerView.setAlpha(0f);
        optionOneView.setAlpha(0f);
        optionTwoView.setAlpha(0f);
        listenTwoButton.setAlpha(0f);
        middleText.setAlpha(0f);

        answersButton.setVisibility(View.VISIBLE);
        soundsButton.setVisibility(View.VISIBLE);
        targetView.setVisibility(View.VISIBLE);
        answerView.setVisibility(View.VISIBLE);
        optionOneView.setVisibility(View.VISIBLE);
        optionTwoView.setVisibility(View.VISIBLE);
        listenTwoButton.setVisibility(View.VISIBLE);
        middleText.setVisibility(View.VISIBLE);

        // setListener(null) clears any listener left on this view's animator by an earlier
        // animation.
        answersButton.animate()
                .alpha(1f)
                .setDuration(fadeDuration)
                .setListener(null);
        soundsButton.animate()
                .alpha(1f)
                .setDuration(fadeDuration)
                .setListener(null);
        targetView.animate()
                .alpha(1f)
                .setDuration(fadeDuration)
                .setListener(null);
        answerView.animate()
                .alpha(1f)
                .setDuration(fadeDuration)
                .setListener(null);
        optionOneView.animate()
                .alpha(1f)
                .setDuration(fadeDuration)
                .setListener(null);

        optionTwoView.animate()
                .alpha(1f)
                .setDuration(fadeDuration)
                .setListener(null);
        listenTwoButton.animate()
                .alpha(1f)
                .setDuration(fadeDuration)
                .setListener(null);
        middleText.animate()
                .alpha(1f)
                .setDuration(fadeDuration)
                .setListener(null);

        // The second format button is only shown for phonetic languages, the same rule onClick
        // uses.
        if (usesPhonetics) {
            romanButton2.setAlpha(0f);
            romanButton2.setVisibility(View.VISIBLE);
            romanButton2.animate()
                    .alpha(1f)
                    .setDuration(fadeDuration)
                    .setListener(null);
        }

        showInstructions();
    }

    /**
     * Enables or disables the stage 1 controls together. The roman button changes only for
     * phonetic languages and the listen button only when hasAudio is true; otherwise they keep
     * their current state.
     */
    public final void setNavigationEnabled(boolean enabled) {
        goBackView.setEnabled(enabled);
        if (usesPhonetics) romanButton1.setEnabled(enabled);
        backButton.setEnabled(enabled);
        favoriteButton.setEnabled(enabled);
        if (hasAudio) listenOneButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
    }

    /**
     * Enables or disables the drag-round controls together; the second listen button is forced off
     * when there is no audio, whatever enabled is.
     */
    public final void setRoundButtonsEnabled(boolean enabled) {
        goBackView.setEnabled(enabled);
        soundsButton.setEnabled(enabled);
        if (usesPhonetics) romanButton2.setEnabled(enabled);
        answersButton.setEnabled(enabled);
        optionOneView.setEnabled(enabled);
        optionTwoView.setEnabled(enabled);
        if (hasAudio)
            listenTwoButton.setEnabled(enabled);
        else
            listenTwoButton.setEnabled(false);
    }

    /**
     * Same as setRoundButtonsEnabled for the picture round, with the two pictures and the third
     * listen button.
     */
    public final void setPictureButtonsEnabled(boolean enabled) {
        goBackView.setEnabled(enabled);
        soundsButton.setEnabled(enabled);
        if (usesPhonetics) romanButton2.setEnabled(enabled);
        answersButton.setEnabled(enabled);
        pictureAView.setEnabled(enabled);
        pictureBView.setEnabled(enabled);
        if (hasAudio)
            listenThreeButton.setEnabled(enabled);
        else
            listenThreeButton.setEnabled(false);
    }

    /**
     * Before the course is finished, back opens a menu dialog instead of leaving: its menu and
     * dismiss buttons use EasyCourseClickListener 2 and 3. Once the course is finished, the
     * activity closes with a slide-out animation.
     */
    @Override
    public final void onBackPressed() {
        if (!courseFinished) {
            View messageLayout = getLayoutInflater().inflate(R.layout.d_back_menu, null);
            RelativeLayout relativeLayout = messageLayout.findViewById(R.id.rLayoutB);
            ImageView menuButton = messageLayout.findViewById(R.id.bMenu);
            ImageView bDismissB = messageLayout.findViewById(R.id.bDismissB);

            if (darkMode)
                relativeLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);

            // The two menu icons use menuIconSize, which depends on the large-layout setting.
            setViewSize(menuButton, menuIconSize, menuIconSize);
            setViewSize(bDismissB, menuIconSize, menuIconSize);

            menuDialog = new AlertDialog.Builder(this).create();
            menuDialog.setCancelable(false);
            menuDialog.setView(messageLayout);
            menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            menuDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            menuDialog.show();

            menuButton.setOnClickListener(new EasyCourseClickListener(this, 2));
            bDismissB.setOnClickListener(new EasyCourseClickListener(this, 3));
        } else if (courseFinished) {
            super.onBackPressed();
            // Must follow the finish started by super.onBackPressed so the slide animation
            // replaces the default transition.
            overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        }
    }

    // Handlers - Common
    @Override
    public final void onDestroy() {
        // Dismiss any open dialogs
        if (welcomeDialog != null && welcomeDialog.isShowing()) welcomeDialog.dismiss();
        // Each dialog is created only when first shown, so every one is checked for null before it
        // is dismissed.
        if (infoDialog != null && infoDialog.isShowing()) infoDialog.dismiss();
        if (instructionDialog != null && instructionDialog.isShowing()) {
            instructionDialog.dismiss();
        }
        if (toastDialog != null && toastDialog.isShowing()) toastDialog.dismiss();
        if (menuDialog != null && menuDialog.isShowing()) menuDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Builds a new SoundPool each time the activity resumes, because onPause releases it. It loads
     * the fixed game sounds and one sound per item whose "a" entry names an existing raw resource.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // SoundLoadCallback 6 is told as each sound finishes loading; play calls before that
        // finish without sound.
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 6));

        // Load sounds for game play
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);

        // Slot i matches sourceCourses, the load order. An id of 0 means the item has no "a" entry or no
        // raw resource by that name, and playItemSound shows a contact message for it.
        itemSoundIds = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            // The item's "a" name is checked for null and for a matching raw resource before
            // loading; a failed check leaves the slot at 0.
            if (((HashMap) sourceCourses.get(i)).get("a") != null && getResources().getIdentifier((String) ((HashMap) sourceCourses.get(i)).get("a"), "raw", getPackageName()) != ZERO_VALUE) {
                itemSoundIds[i] = soundPool.load(this, getResources().getIdentifier((String) ((HashMap) sourceCourses.get(i)).get("a"), "raw", getPackageName()), 1);
            }
        }

        winSoundId = soundPool.load(this, R.raw.a_win, 1);
        defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);

        // Volume control
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Any exception while reading the audio service leaves the volume bar as it is.
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            // The seek bar gets the music stream's range and current level, and VolumeSeekListener
            // 4 handles changes.
            volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, 4));
        } catch (Exception ignored) {
        }

    }

    /**
     * Releases the SoundPool and sets it to null so playItemSound skips playing until onResume
     * builds a new one.
     */
    @Override
    public final void onPause() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    @Override
    public void onClick(View actionView) {
        // Dispatches on the tapped view's id.
        switch (actionView.getId()) {
            case R.id.iAnswers:
                // Flips the answers setting, saves it, updates the button, shows a toast and sets
                // answerDelay from the new state.
                answersHidden = !answersHidden;
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.answers_off), answersHidden);
                answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable", getPackageName()));
                // The label comes from a string named "is_sa_" plus the key language; getString
                // throws Resources.NotFoundException if that string does not exist.
                showToast(formatFeedback(getString(getResources().getIdentifier("is_sa_" + keyLanguage, "string", getPackageName())), answersHidden));
                answerDelay = ResourceNames.getDelayMillis(answersHidden);
                break;
            case R.id.iBack:
                // Works only in stage 1: steps back one item, or on the first item opens the back
                // menu.
                if (stage == 1) {
                    if (itemIndex > 0) {
                        itemIndex--;
                        showCurrentItem();
                    } else {
                        onBackPressed();
                    }
                }
                break;
            case R.id.iGoBack:
                onBackPressed();
                break;
            case R.id.iListen1:
                // The first listen button plays only in stage 1; the round listen buttons below
                // play in any stage.
                if (stage == 1) playItemSound();
                break;
            case R.id.iListen2:
            case R.id.iListen3:
                playItemSound();
                break;
            case R.id.iNext:
                // A tap within 200 ms of the last accepted tap is ignored. For example, taps at
                // 10,000 and 10,150 ms keep only the first, and a tap at 10,250 is accepted.
                // lastClickTime changes only on accepted taps.
                long clickTime = SystemClock.elapsedRealtime();
                if (lastClickTime != 0 && clickTime - lastClickTime <= 200) break;
                lastClickTime = clickTime;
                // Items 0 to 2 advance to the next item. On item 3, navigation is disabled, the
                // first four maps are shuffled in place through the sublist, and EasyCourseTask 4
                // and 5 run after 500 and 700 ms.
                if (stage == 1 && itemIndex < 4) { // Nb. itemIndex = 0-based
                    if (itemIndex < 3) {
                        itemIndex++;
                        showCurrentItem();
                    } else if (itemIndex == 3) {
                        setNavigationEnabled(false);

                        // shuffle the mapping
                        Collections.shuffle(courseMaps.subList(0, itemsPerRoundLimit));
                        new Handler().postDelayed(new EasyCourseTask(this, 4), feedbackDelay);
                        new Handler().postDelayed(new EasyCourseTask(this, 5), feedbackDelay + dragDelay);
                    }
                }
                break;
            case R.id.iFavorites:
                // Works only in stage 1. The button and isFavorite change even if the database
                // call throws SQLiteException.
                if (stage == 1) {
                    if (isFavorite) { // Remove from favorites
                        try {
                            LangDatabaseHelper dbLang = new LangDatabaseHelper(this);
                            SQLiteDatabase dbM = dbLang.getWritableDatabase();
                            String whereClause = "sec_type = ? AND lang_id = ?";
                            // Deletes every row of lang_table whose sec_type is "favorites" and
                            // whose lang_id equals this item's id.
                            String[] whereArgs = new String[]{"favorites", "" + currentId};
                            dbM.delete("lang_table", whereClause, whereArgs);
                            dbM.close();
                        } catch (android.database.sqlite.SQLiteException e) {
                        }

                        isFavorite = false;
                        favoriteButton.setBackgroundResource(R.drawable.a_circle_o);
                    } else { // Add to favorites
                        // Non-phonetic languages store "x" instead of the "r" entry, the same
                        // placeholder used for the unused columns.
                        String phoneticText = usesPhonetics ? (String) currentItem.get("r") : "x";

                        try {
                            FavoritesDatabase dbMy = new FavoritesDatabase(this);
                            dbMy.open();
                            dbMy.addFavorite("favorites", currentId, "x", "x", "x", (String) currentItem.get("b"), (String) currentItem.get("d"), "x", phoneticText, (String) currentItem.get("u"), "x", (String) currentItem.get("a"));
                            dbMy.close();
                        } catch (android.database.sqlite.SQLiteException e) {
                        }

                        isFavorite = true;
                        favoriteButton.setBackgroundResource(R.drawable.a_circle_p);
                    }
                }
                break;
            case R.id.iPicA:
                // Picture A is answer 1 and picture B is answer 2, matching correctSide in
                // setupPictureRound.
                handleAnswer(1);
                break;
            case R.id.iPicB:
                handleAnswer(2);
                break;
            // Advances the main text format, saves it, then redraws the button, text sizes and
            // texts of the current item.
            case R.id.iRom1: // Main button, stage one only
                if (stage == 1) {
                    saveTextFormat("txtFormat3X", true);
                    romanButton1.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(textFormatMain, usesPhonetics), "drawable", getPackageName()));
                    updateTextSizes();
                    updateTexts();
                }
                break;
            // Advances the secondary format, saves it and redraws the text of whichever question
            // stage is showing.
            case R.id.iRom2: // Stage 2 and 3 button
                if (usesPhonetics) {
                    saveTextFormat("txtFormat2X", true);
                    romanButton2.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(textFormatSecondary, usesPhonetics), "drawable", getPackageName()));
                    if (stage == 2) {
                        updateMainText();
                    } else if (stage == 3) {
                        updateThirdText();
                    }
                }
                break;
            case R.id.iSounds:
                // Flips the sound setting, saves it, updates the button and shows a toast. The new
                // value is checked when the next question is set up.
                soundsOff = !soundsOff;
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.sounds_off), soundsOff);
                soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
                showToast(formatFeedback(getString(getResources().getIdentifier("is_gs_" + keyLanguage, "string", getPackageName())), soundsOff));
                break;
            // Tapping the picture-round text box turns "?" back into the question text.
            case R.id.tText3:
                answerRevealed = false;
                updateThirdText();
        }
    }

    /**
     * Copies one question from courseMaps[itemNo] into the question fields. romanText is built by
     * AlphabetRepository.answerText from the phonetics and roman-off settings. currentId is
     * updated so playItemSound finds this question's sound.
     */
    public final void loadItem(int itemNo) {
        HashMap wwwItemMap = (HashMap) courseMaps.get(itemNo);
        questionText = (String) wwwItemMap.get(baseLanguageKey);
        usageText = (String) wwwItemMap.get("u");
        romanSubtitle = (String) wwwItemMap.get(romanLanguageKey);
        romanText = AlphabetRepository.answerText(usesPhonetics, romanOff, questionText, usageText, romanSubtitle);

        correctImage = (String) wwwItemMap.get(imageKey); // images
        currentId = (String) wwwItemMap.get("i");
    }

    /**
     * Plays the current item's sound when hasAudio is set and the pool exists. The slot is found
     * through itemIds because courseMaps is shuffled; for example, an id that was third in load
     * order gives idIndex 2 and itemSoundIds[2]. A slot of 0 shows a contact message instead.
     */
    public final void playItemSound() {
        if (hasAudio && soundPool != null) {
            int idIndex = itemIds.indexOf(currentId);
            int nextSoundId = itemSoundIds[idIndex];
            if (nextSoundId != 0) {
                // Full volume on both channels, priority 0, no loop, normal speed.
                soundPool.play(nextSoundId, 1, 1, 0, 0, 1);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills the stage 1 texts by main format. For phonetic languages: format 1 shows the script
     * only, format 2 adds the roman line, and format 3 also shows usage below; any other value
     * leaves the texts unchanged. For other languages: format 0 shows usage below the script, and
     * any other format hides it.
     */
    public final void updateTexts() {
        String BaseLang = (String) currentItem.get(baseLanguageKey);
        String RomanLang = (String) currentItem.get(romanLanguageKey);
        String UsageLang = (String) currentItem.get("u");
        if (usesPhonetics) {
            switch (textFormatMain) {
                case 1: // Full script
                    topTextView.setText(BaseLang);
                    bottomTextView.setVisibility(View.GONE);
                    break;
                case 2: // Script and roman
                    topTextView.setText(BaseLang + "\n" + RomanLang);
                    bottomTextView.setVisibility(View.GONE);
                    break;
                case 3: // Script, roman and usage
                    topTextView.setText(BaseLang + "\n" + RomanLang);
                    bottomTextView.setVisibility(View.VISIBLE);
                    // The leading newline adds a blank line between the roman text and the usage.
                    bottomTextView.setText("\n" + UsageLang);
            }
        } else { // set up for non-phonetics
            topTextView.setText(BaseLang);
            if (textFormatMain == 0) {
                bottomTextView.setVisibility(View.VISIBLE);
                bottomTextView.setText("\n" + UsageLang);
            } else {
                bottomTextView.setVisibility(View.GONE);
            }
        }
    }

    public final void updateTextSizes() {
        // AlphabetRepository.textSizes returns two dp sizes: index 0 for the top text and index 1
        // for the bottom text.
        int[] textSizes = AlphabetRepository.textSizes(textFormatMain, useLgeLayout, usesPhonetics);
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes[0]);
        bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes[1]);
    }

    /**
     * AlphabetRepository.nextTextFormats returns {secondary, main}; the key names which format to
     * advance, and change set to false only normalises both. commit writes both values at once,
     * before returning.
     */
    public final void saveTextFormat(String sp_txtFormat, boolean change) {
        int[] result = AlphabetRepository.nextTextFormats(textFormatSecondary, textFormatMain, sp_txtFormat, change, usesPhonetics);

        textFormatSecondary = result[0];
        textFormatMain = result[1];

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("txtFormat3X", textFormatMain);
        editor.putInt("txtFormat2X", textFormatSecondary);
        editor.commit();
    }

    /**
     * Accepts a drop only while the drag is over the target. DRAG_STARTED returns true so the view
     * keeps receiving events for this drag. A drop reads the clip label, which onTouch sets to the
     * option's tag, as the option index, so those tags must be numeric, and passes it to
     * handleAnswer.
     */
    @Override
    public final boolean onDrag(View adapterView, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                adapterView.invalidate();
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;
            case DragEvent.ACTION_DROP:
                if (dragInside) {
                    String filename = dragEvent.getClipDescription().getLabel().toString();
                    int targetIndex = Integer.parseInt(filename);
                    // Removes the target marker image so the dropped image set as background by
                    // handleAnswer can be seen.
                    targetView.setImageResource(0);
                    handleAnswer(targetIndex);
                }
                // falls through
            case DragEvent.ACTION_DRAG_EXITED:
                dragInside = false; // Track ACTION_DRAG_EXITED to block if cursor moves outside drag boundary
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                return true;
            // Entering the target is what allows a later drop to count.
            case DragEvent.ACTION_DRAG_ENTERED:
                dragInside = true;
                break;
            default:
                return false;
        }
        adapterView.invalidate();
        return true;
    }

    /**
     * Builds "prefix: on/off" from the string named by ResourceNames.getToggleStateName for the
     * current language.
     */
    public final String formatFeedback(String prefix, boolean state) {
        // For example, a prefix "Sounds" with state true gives "Sounds: " followed by the string
        // named by getToggleStateName.
        return TextBuilder.builderOf(SoundPoolFactory.concat(prefix, ": "))
                .append(getString(getResources().getIdentifier(ResourceNames.getToggleStateName(keyLanguage, state), "string", getPackageName()))).toString();
    }

    // Handlers - handle target image drags
    @Override
    public final boolean onTouch(View filler, MotionEvent dragEvent) {
        // Any touch event on an option starts a drag, not only the first press. The clip's label
        // and text are both the view's tag, which onDrag parses as the option index.
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(filler);
        String itemTag = filler.getTag().toString();
        ClipData clipData = ClipData.newPlainText(filler.getTag().toString(), itemTag);

        switch (filler.getId()) {
            case R.id.iOption1:
                // API 24 and up start the drag through startDragAndDrop; older versions use the deprecated
                // startDrag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    ViewUtils.startDragAndDrop(filler, clipData, shadowBuilder);
                else
                    filler.startDrag(clipData, shadowBuilder, null, 0);
                break;
            // Same drag start as the first option.
            case R.id.iOption2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    ViewUtils.startDragAndDrop(filler, clipData, shadowBuilder);
                else
                    filler.startDrag(clipData, shadowBuilder, null, 0);
                break;
            default:
                return false;
        }
        // Returns false so the touch is not marked as handled.
        return false;
    }

    // Moves on after an answer: next question, next round or the end of the course
    public static void onAnswerFinished(EasyCourse course) {
        // Static and given the activity. In stage 2 it builds the next drag question until four
        // answers are in, then runs EasyCourseTask 0 and 1 after 500 and 700 ms. In stage 3, after
        // four picture answers, stageCount goes up: at 1 a second, reshuffled picture round
        // starts, and at 2 the course is scored and finished.
        int stage = course.stage;
        if (stage == 2) {
            if (course.answerCount < course.itemsPerRoundLimit) {
                course.setupAudioRound();
            } else {
                new Handler().postDelayed(new EasyCourseTask(course, 0), course.feedbackDelay);
                new Handler().postDelayed(new EasyCourseTask(course, 1), course.feedbackDelay + course.dragDelay);
            }
        } else if (stage == 3) {
            // The picture round has four questions, matching the four items read by
            // setupPictureRound.
            if (course.questionCount >= 4) {
                course.stageCount++;
                if (course.stageCount == 2) {
                    // Integer percent of 120 points, truncated; this class only reads totalPoints.
                    // For example, 90 points gives 75, 100 gives 83 and 120 gives 100.
                    course.percentScore = course.totalPoints * 100 / 120;
                    course.bonusPoints = 0;

                    // scoresKey holds comma-separated percents, one per set, indexed by setIndex;
                    // the default is "0".
                    String existingScores = course.prefs.getString(course.scoresKey, "0");
                    int oldScore;

                    // A score of 0 is not saved and earns no bonus.
                    if (course.percentScore > 0) {
                        if (existingScores.length() > 0) {
                            // get the old percent score - split scores into an array
                            String scores[] = existingScores.split(",");

                            // only get old score if it is there
                            if (scores.length > course.setIndex) {
                                try {
                                    // A slot that is not a number counts as an old score of 0.
                                    oldScore = Integer.parseInt(scores[course.setIndex]);
                                } catch (NumberFormatException e) {
                                    oldScore = 0;
                                }

                                // If it is a new highscore, set the "bonusPoints" value
                                if ((course.percentScore - oldScore) > 0) {
                                    // Ten bonus points per point of improvement. For example, with
                                    // stored scores "50,80", setIndex 1 and a new 90, oldScore is
                                    // 80 and the bonus is 100.
                                    course.bonusPoints = (course.percentScore - oldScore) * 10;
                                }
                            }
                        }

                        // save the new scores csv string to shared preference
                        String newScores = ResourceNames.raiseListValueAt(existingScores, course.percentScore, course.setIndex);

                        // Store CSV in shared Preferences
                        SharedPreferences.Editor spEditor = course.prefs.edit();
                        spEditor.putString(course.scoresKey, newScores);
                        spEditor.commit();
                    }

                    // Keep the last five scores
                    String fiveScoreKey = course.getString(R.string.sp_fivescores);
                    // A five-entry history of recent percents, with the newest in the last slot.
                    int[] highscores = new int[5];

                    // The default and every string written below have five entries, which the
                    // reads of indexes 1 to 4 need.
                    String scoresString = course.prefs.getString(fiveScoreKey, "0,0,0,0,0");
                    String[] scores = scoresString.split(",");
                    int testscore = 0;

                    try {
                        testscore = Integer.parseInt(scores[1]);
                    } catch (NumberFormatException e) {
                        testscore = 0;
                    }

                    // Every branch but one copies entries 1 to 4 into slots 0 to 3, shifting the
                    // oldest out. Only when all four read as 0 is the history replaced by 10, 20,
                    // 30 and 40. For example, "0,0,0,0,0" with 75 gives "10,20,30,40,75", and that
                    // history with a new 60 gives "20,30,40,75,60".
                    if (testscore == 0) {
                        try {
                            testscore = Integer.parseInt(scores[2]);
                        } catch (NumberFormatException e) {
                            testscore = 0;
                        }

                        if (testscore == 0) {
                            try {
                                testscore = Integer.parseInt(scores[3]);
                            } catch (NumberFormatException e) {
                                testscore = 0;
                            }

                            if (testscore == 0) {
                                try {
                                    testscore = Integer.parseInt(scores[4]);
                                } catch (NumberFormatException e) {
                                    testscore = 0;
                                }

                                if (testscore == 0) {
                                    // these are first 5 games set preset to 10,20,30,40
                                    highscores[0] = 10;
                                    highscores[1] = 20;
                                    highscores[2] = 30;
                                    highscores[3] = 40;
                                } else {
                                    for (int i = 0; i < 4; i++) {
                                        int temp = 0;
                                        try {
                                            temp = Integer.parseInt(scores[i + 1]);
                                        } catch (NumberFormatException e) {
                                            temp = 0;
                                        }
                                        highscores[i] = temp;
                                    }
                                }
                            } else {
                                for (int i = 0; i < 4; i++) {
                                    int temp = 0;
                                    try {
                                        temp = Integer.parseInt(scores[i + 1]);
                                    } catch (NumberFormatException e) {
                                        temp = 0;
                                    }
                                    highscores[i] = temp;
                                }
                            }
                        } else {
                            for (int i = 0; i < 4; i++) {
                                int temp = 0;
                                try {
                                    temp = Integer.parseInt(scores[i + 1]);
                                } catch (NumberFormatException e) {
                                    temp = 0;
                                }
                                highscores[i] = temp;
                            }
                        }
                    } else {
                        for (int i = 0; i < 4; i++) {
                            int temp = 0;
                            try {
                                temp = Integer.parseInt(scores[i + 1]);
                            } catch (NumberFormatException e) {
                                temp = 0;
                            }
                            highscores[i] = temp;
                        }
                    }

                    // add the latest score to the end
                    highscores[4] = course.percentScore;

                    // save new high score
                    String     newHighscoreString = highscores[0] + "," +
                            highscores[1] + "," +
                            highscores[2] + "," +
                            highscores[3] + "," +
                            highscores[4];

                    // Store CSV in shared Preferences
                    SharedPreferences.Editor spEditor = course.prefs.edit();
                    // commit writes the history before the result is shown.
                    spEditor.putString(fiveScoreKey, newHighscoreString);
                    spEditor.commit();

                    // Shortens the wait before the stars task; courseFinished makes back leave the
                    // activity directly.
                    course.stageDelay = 600;
                    course.courseFinished = true;

                    // Reads the list just saved and adds up every set's score. For example,
                    // "75,80" gives 155, and times 10 gives 1550. A single value without commas is
                    // parsed alone, and the default "0" gives 0.
                    String scoresString2 = course.prefs.getString(course.scoresKey, "0");
                    int scoresInt = 0;

                    if (scoresString2.contains(",")) {
                        String[] scores2 = scoresString2.split(",");
                        for (int i = 0; i < scores2.length; i++) {
                            int temp = 0;
                            try {
                                temp = Integer.parseInt(scores2[i]);
                            } catch (NumberFormatException e) {
                                temp = 0;
                            }
                            scoresInt += temp;
                        }
                    } else {
                        try {
                            scoresInt = Integer.parseInt(scoresString2);
                        } catch (NumberFormatException e) {
                            scoresInt = 0;
                        }
                    }
                    scoresInt *= 10; // x10

                    // Parallel resource arrays of messages, image names and point requirements for
                    // the achievements.
                    String[] achievementMsgs = course.getResources().getStringArray(R.array.achievement_easy);
                    String[] achievementIms = course.getResources().getStringArray(R.array.achievement_images_easy);
                    int[] achievementPts = course.getResources().getIntArray(R.array.achievement_pt_req_easy);

                    // The achievement gets the scaled total twice and the bonus from this run.
                    course.achievement = new Achievement(scoresInt, scoresInt, bonusPointsOf(course), achievementMsgs, achievementIms, achievementPts, false, 0);

                    // Show the ad if due, otherwise the stars
                    if (ResourceNames.isEligibleForReview(course.setIndex, course.getString(R.string.dev_mode), course.devModeUnlocked, course.isDalvivel)) {
                        // devModeUnlocked is passed back into the check, so setting it true
                        // changes later checks for this activity. The ad is shown when one has
                        // loaded; otherwise the stars result follows at once.
                        course.devModeUnlocked = true;

                        if (course.interstitialAd != null) {
                            course.interstitialAd.show(course);
                        } else {
                            course.chooseStarsImage();
                        }
                    } else {
                        course.chooseStarsImage();
                    }
                    // Ends here so a finished course does not set up another picture question.
                    return;
                }
                // Only the first completed round goes on to a second round; any other count
                // returns without a new question.
                if (course.stageCount != 1) {
                    return;
                }
                // Starts the second round: counter reset, text hidden as "?", and the first four
                // items reordered.
                course.questionCount = 0;
                course.answerRevealed = true;
                Collections.shuffle(course.courseMaps.subList(0, course.itemsPerRoundLimit)); // Reorder items for round 2
            }
            // Reached for the next question of the current round or the first question of the
            // second round.
            course.setupPictureRound();
        }
    }

    /**
     * Returns the bonus computed during the final scoring, for the Achievement.
     */
    private static int bonusPointsOf(EasyCourse course) {
        return course.bonusPoints;
    }

    /**
     * Static way to leave through the Activity's own back behaviour, skipping the override that
     * opens the menu while the course is unfinished.
     */
    public static void exitCourse(EasyCourse course) {
        course.superOnBackPressed();
    }

    public final void chooseStarsImage() {
        // Picks the result image by percent: below 40 gives stars0, 40 to 59 stars1, 60 to 99
        // stars2 and 100 stars3. For example, 75 gives stars2.
        if (percentScore < 40) starsImage = "a_easy_stars0";
        else if (percentScore < 60) starsImage = "a_easy_stars1";
        else if (percentScore < 100) starsImage = "a_easy_stars2";
        else if (percentScore == 100) starsImage = "a_easy_stars3";
        // EasyCourseTask 3 runs after stageDelay, which is 600 ms once the course has finished.
        new Handler().postDelayed(new EasyCourseTask(this, 3), stageDelay);
    }

    /**
     * Lets the static exitCourse reach the Activity's default back behaviour.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
