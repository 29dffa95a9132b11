/*
 * Runs one lesson set as a single activity with six stages. The stages are flash cards, picking a
 * picture for a word in two rounds of four, picking a word for a picture, picking a translation
 * for a word, picking a word for a translation, and ordering shuffled word buttons into a
 * sentence. onCreate loads the set's words, splits them into plain and WordItem lists and sizes
 * every view; onResume builds the SoundPool. Every tap goes through onClick, and answers reach
 * onAnswerChosen, which scores them and then either posts advanceStage or prepares an answer
 * dialog. The stage number, per-stage counters, current choices and correctAnswerChoice are shared
 * fields that each setup method rewrites before a question.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.InterstitialAd;
import com.silvermoonapps.learnfunthailanguage.R;

import common.app.base.helper.AppHelper;
import common.base.lang.utils.AppUtils;
import app.course.common.AdCloseListener;
import app.course.common.AnswerDialogDismiss;
import app.course.common.AnswerDialogTimeout;
import app.course.common.BackPressedDelay;
import app.course.common.ExitPopTipListener;
import app.course.common.ExitTipListener;
import app.course.common.FadeOutBottomText;
import app.course.common.FadeOutFavorite;
import app.course.common.FadeOutListen;
import app.course.common.FadeOutNext;
import app.course.common.FadeOutPicture;
import app.course.common.FadeOutPrev;
import app.course.common.FadeOutRomButton;
import app.course.common.FadeOutTextLayout;
import app.course.common.FadeOutTopText;
import app.course.common.FadeOutVolume;
import app.course.common.FavoriteEntry;
import app.course.common.FavoritesDatabase;
import app.course.common.LegacySoundLoadListener;
import app.course.common.SoundLoadListener;
import app.course.common.StageFiveAdvance;
import app.course.common.StageFivePause;
import app.course.common.StageThreeAdvance;
import app.course.common.StageThreePause;
import app.course.common.StageTwoAdvance;
import app.course.common.StageTwoPause;
import app.course.common.VolumeChangeListener;
import app.course.common.WordItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Implements View.OnClickListener so that one onClick serves every button. Only dismissButton gets
 * its listener in onCreate; all other listeners are attached together in showStageOne, so taps on
 * those views do nothing until stage one has been shown.
 */
public class CourseQuiz extends Activity implements View.OnClickListener {
    public RelativeLayout instructionLayout, textLayout, romInstructionLayout, instructionLayout2, scoreBarLayout; // Layouts for all views in each stage
    public ScrollView scrollView;
    public ImageView instructionImage, dismissButton, listenButton1, listenButton2, pictureChoiceA, pictureChoiceB, pictureChoiceC, pictureChoiceD, answerImageA, answerImageB, answerImageC, answerImageD, backButton, nextButton, prevButton, favoriteButton, pictureStage3, listenButton3, pictureView, listenButton4, okButton, cancelButton, answerPopupButton, soundButton, romButton1, romButton2; // Picture and button views
    public TextView instructionText, sentenceText, questionText, topText, bottomText, scoreText, scoreTotalBar, scoreBackground, answerDisplay; // Text views
    public SeekBar volumeBar = null; // Volume bar
    public Button[] wordButtons = new Button[10]; // Word buttons for constructing sentences
    public Button threeButtonA, threeButtonB, threeButtonC, fourButtonA, fourButtonB, fourButtonC; // Answer buttons for stage 3 and stages 4 and 5
    /**
     * stage runs from 1 to 6. cardIndex selects the flash card in stage one and stays within 0 to
     * 5. stageOneTotal holds AppUtils.languageIndex(userLanguage) and becomes the suffix of the
     * course file name.
     */
    public int stage = 1, stageOneTotal = 1, cardIndex; // Stage number and index of current word
    /**
     * All sizes are pixel values computed once in onCreate from the display metrics. scoreStep is
     * the width the score bar grows by for each answered question, and stageWidth is the full
     * width of the bar.
     */
    public int scoreBarPadding, bottomBarHeight, buttonSmallHeight, buttonBaseSize, iconSize, iconMedium, pictureSize, pictureHeight, bottomTextHeight, widthFifth, widthQuarter, iconBase, wordTextHeight, stageWidth, scoreStep, bottomBarPadding = 0; // Misc. sizes
    /**
     * Each map is one word keyed by language code plus the keys "en", "ph", "sf", "pc" and "dp"
     * read below. alternateWords is loaded only for eight app languages and otherwise stays null;
     * stage six reads its first entry.
     */
    public ArrayList<HashMap<String, String>> courseWords, alternateWords; // Courseware content
    public ArrayList<HashMap<String, String>> stageTwoWords, leadingWords, secondGroupWords; // First four words (shuffled and in order) and words five to eight
    /**
     * stageFourItems and stageFiveItems hold references to items of stageThreeItems and
     * secondGroupItems, picked and shuffled in onCreate.
     */
    public ArrayList<WordItem> stageThreeItems, secondGroupItems, stageFourItems, stageFiveItems; // Word items for stages 3, 4 and 5
    public WordItem stageThreeItem, stageFourItem; // Current word items for stage 3 and stages 4/5
    /**
     * Holds the "en" value of the first buttonCount words, in the same order as wordSoundIds, so a
     * word's position here is also its sound slot.
     */
    public ArrayList<String> wordList; // List of all word sounds in this set
    /**
     * choiceA to choiceD hold what each answer view shows; in stage two they are drawable names.
     * answerLog, correctHistory and phraseHistory only grow, each entry ending with ",,".
     */
    public String setNumberKey, setNameKey, setName, currentWord, phonetic, englishWord, translation, pictureName, appLanguage, userLanguage, choiceA, choiceB, choiceC, choiceD, answerSource, correctAnswer, rawWords, buttonText, intentKeyScore, decoyPronunciation, typedAnswer, answerText, toastMessage, soundOffKey, answersOffKey, bulletSeparator = " \u2022   ", answerLog = "", correctHistory = "", phraseHistory = "", favoritesSetName = "favorites"; // Misc. strings
    /**
     * choiceSelectedIndex 6 makes loadCard pick a random picture variant. correctAnswerChoice is
     * 1-based and is compared with the index passed to onAnswerChosen. streakCount feeds
     * increaseStreak.
     */
    public int streakCount, choiceSelectedIndex = 6, filledLetters, correctAnswerChoice, correctSoundId, wrongSoundId, courseSetIndex, stageTwoRound, stageTwoCount, stageThreeCount, stageFourCount, stageFiveCount, stageSixCount, buttonCount, letterCount, romTextSize, romTextMode, resultImageId, scoreTotal, scoreProgress, tipCount, tipCount2, tipCount3; // Misc. integers
    public AlertDialog answerDialog, instructionDialog, exitDialog, toastDialog; // Custom dialogs
    public SharedPreferences prefs; // Shared preferences
    /**
     * answerLocked blocks a second answer in stages three to five until the next setup method
     * clears it. hintShown hides the stage two word behind "?". finishRequested, exitConfirmed and
     * exitPending select the path taken by onBackPressed.
     */
    public boolean answersOff, soundOff, usesPhonetics, largeLayout, streakReached, answerLocked, dalvivelMode, finishRequested, isFavorite, exitConfirmed, hintShown, exitPending; // Misc. flags
    public InterstitialAd interstitial; // Interstitial ad
    public ArrayList<FavoriteEntry> favoriteEntries; // Favorite entries array

    /**
     * All values are milliseconds. shortDelay is lowered to 300 in onBackPressed once the ad exit
     * path starts, and streakDelay is overwritten on each answer by playFeedbackSound.
     */
    public long shortDelay = 1200L, shortAnimDelay = 200L, stageDelay = 500L, fadeInDuration = 500L, fadeOutDuration = 500L, fadeOutDelay = 500L, instFadeDuration = 500L, lastClickTime, streakDelay = 200L; // Timing controls for dialogs, animations and sound
    public SoundPool soundPool; // Sound pool
    public AudioManager audioManager = null;
    /**
     * buttonIds lists exactly ten ids, matching the ten slots of wordButtons, and onCreate binds
     * them in this order. wordSoundIds is created by loadSounds with buttonCount entries.
     */
    public int[] wordSoundIds, buttonIds = { R.id.button6A, R.id.button6B, R.id.button6C, R.id.button6D, R.id.button6E, R.id.button6F, R.id.button6G, R.id.button6H, R.id.button6I, R.id.button6J };

    // ==================================================================
    // increaseStreak()
    // Counts up and enables listening once more than seven have been counted.
    // ==================================================================
    public static void increaseStreak(CourseQuiz quiz) {
        // The pre-increment makes the eighth call the first to pass: 7 becomes 8, which is greater
        // than 7. Later calls set the same flag and background again. streakReached gates word
        // audio, feedback sounds and the listen buttons of stages two to four.
        if (++quiz.streakCount > 7) {
            quiz.streakReached = true;
            quiz.listenButton1.setBackgroundResource(R.drawable.a_circle_o_sel);
        }
    }

    // ==================================================================
    // advanceStage()
    // Loads the next question of the current stage or moves on to the next stage once all questions of a stage are answered.
    // ==================================================================
    public static void advanceStage(CourseQuiz quiz) {
        // Every counter tested here was already incremented by onAnswerChosen, so a count of 4
        // means the fourth question of the round has just been answered.
        int stage = quiz.stage;
        Handler handler;
        Runnable runnable;
        if (stage == 2) {
            // A round of stage two has four questions, one for each entry of stageTwoWords,
            // indexed by stageTwoCount.
            if (quiz.stageTwoCount < 4) {
                quiz.loadNextStage();
                return;
            }
            // Round 0 ends by moving to round 1, which reuses the same four words in a new order.
            // Round 1 ends by moving to 2, which schedules the stage change. Any other value
            // returns without action.
            int round = quiz.stageTwoRound + 1;
            quiz.stageTwoRound = round;
            if (round != 2) {
                if (round != 1) {
                    return;
                }
                quiz.stageTwoCount = 0; // Second round of stage two hides the word
                quiz.hintShown = true;
                Collections.shuffle(quiz.stageTwoWords);
                quiz.loadNextStage();
                return;
            }
            // Two posts are made: StageTwoPause runs after shortDelay and StageTwoAdvance after
            // shortDelay plus shortAnimDelay. With the defaults that is 1200 ms and 1400 ms, so
            // the pause helper always runs first. The later post is made at the end of the method.
            new Handler().postDelayed(new StageTwoPause(quiz), quiz.shortDelay);
            handler = new Handler();
            runnable = new StageTwoAdvance(quiz);
        } else if (stage == 3) {
            if (quiz.stageThreeCount < 4) {
                quiz.loadNextStage();
                return;
            }
            new Handler().postDelayed(new StageThreePause(quiz), quiz.shortDelay);
            handler = new Handler();
            runnable = new StageThreeAdvance(quiz);
        } else {
            if (stage == 4) {
                // Stage four has no transition helpers. Once stageFourCount reaches the list size,
                // stage is set to 5 and loadNextStage falls through to setupStageFourFive, which
                // starts at stageFiveItems index 0 on the same four-button views.
                if (quiz.stageFourCount >= quiz.stageFourItems.size()) {
                    quiz.stage = 5;
                }
                quiz.loadNextStage();
                return;
            }
            if (stage != 5) {
                // Stage six has a single sentence, so any answer ends the quiz. exitConfirmed
                // skips the confirmation dialog, leaving onBackPressed with either the ad path or
                // the delayed exit.
                if (stage != 6) {
                    return;
                }
                quiz.exitConfirmed = true;
                quiz.onBackPressed();
                return;
            }
            if (quiz.stageFiveCount < quiz.stageFiveItems.size()) {
                quiz.loadNextStage();
                return;
            }
            // The stage five controls are disabled before any branch below, so no answer can be
            // given during the pause or the exit.
            quiz.listenButton4.setEnabled(false);
            quiz.fourButtonA.setEnabled(false);
            quiz.fourButtonB.setEnabled(false);
            quiz.fourButtonC.setEnabled(false);
            // This is the same list of eight languages that decides in onCreate whether
            // alternateWords is loaded. Other app languages never reach stage six.
            if (!quiz.appLanguage.equals("en") && !quiz.appLanguage.equals("chs") && !quiz.appLanguage.equals("fr") && !quiz.appLanguage.equals("de")
                    && !quiz.appLanguage.equals("it") && !quiz.appLanguage.equals("ja") && !quiz.appLanguage.equals("ko") && !quiz.appLanguage.equals("es")) {
                quiz.exitConfirmed = true; // Stage six is only available for these languages
                quiz.onBackPressed();
                return;
            }
            new Handler().postDelayed(new StageFivePause(quiz), quiz.shortDelay);
            handler = new Handler();
            runnable = new StageFiveAdvance(quiz);
        }
        // Shared by the stage two, three and five branches, each of which has assigned its own
        // handler and runnable above.
        handler.postDelayed(runnable, quiz.shortDelay + quiz.shortAnimDelay);
    }

    /**
     * Static entry point that reaches the inherited Activity.onBackPressed through
     * superOnBackPressed, skipping the confirmation and ad logic of this class's override. The yes
     * button of the exit dialog calls it.
     */
    public static void exitQuiz(CourseQuiz quiz) {
        quiz.superOnBackPressed();
    }

    // ==================================================================
    // onCreate()
    // Sets up the layout, reads preferences and intent extras, re-creates the data structures for the quiz, loads the
    // interstitial ad and sets the sizes and styles for all views in the activity.
    // ==================================================================
    @Override public void onCreate(Bundle savedInstanceState) {
        // The window feature request must come before setContentView, which is called further
        // down.
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE); // Set full screen
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appLanguage = getString(R.string.app_language); // Extract application language from string resource and find out if app uses phonetic pronunciations
        usesPhonetics = AppUtils.parseFlag(getString(R.string.uses_phonetics));
        intentKeyScore = getString(R.string.intent_key_score); // Initialize intent keys
        setNameKey = getString(R.string.intent_key_set_name);
        setNumberKey = getString(R.string.intent_key_set_no);
        answersOffKey = getString(R.string.sp_key_answers_off); // Read shared preferences
        soundOffKey = getString(R.string.sp_key_sound_off);
        // Every read and write in this class uses the "prefs_string" file in private mode.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        answersOff = prefs.getBoolean(answersOffKey, false);
        soundOff = prefs.getBoolean(soundOffKey, false);
        userLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        dalvivelMode = prefs.getBoolean("DALVIVEL", false);
        stageOneTotal = AppUtils.languageIndex(userLanguage);
        // These three counters limit how often tips are shown. They are read here, and each is
        // written back when its tip is shown.
        tipCount = prefs.getInt("ROM_CT", 0);
        tipCount2 = prefs.getInt("POP_CT", 0);
        tipCount3 = prefs.getInt("POL_CAS", 0);
        romTextSize = prefs.getInt("txtFormat3X", 0);
        romTextMode = prefs.getInt("txtFormat2X", 0);
        // Passes the stored formats through AppUtils.updateTextFormat without incrementing and
        // writes both back. romTextMode and romTextSize used from here on are therefore the values
        // that helper returns.
        saveTextFormat("txtFormat3X", false);
        Bundle bundle = getIntent().getExtras(); // Read set index and set name
        // Without extras, courseSetIndex stays 0 and setName stays null. With extras but no name
        // key, setName becomes "Places 1".
        if (bundle != null) {
            courseSetIndex = bundle.getInt(setNumberKey, 0);
            setName = bundle.getString(setNameKey, "Places 1");
        }
        String[] courseSetNames = getResources().getStringArray(getResources().getIdentifier("course_sets", "array", getPackageName())); // Re-create courseware
        // The set index selects the course file in ranges bounded at 28, 56, 89, 122 and 156. For
        // example, index 30 gives course2, index 100 gives course4 and any index from 156 up gives
        // course6.
        String courseFileNumber = courseSetIndex < 28 ? "course1" : courseSetIndex < 56 ? "course2" : courseSetIndex < 89 ? "course3" : courseSetIndex < 122 ? "course4" : courseSetIndex < 156 ? "course5" : "course6";
        // The resource name joins the file with the language index, for example "course2_" plus
        // stageOneTotal. The set is chosen by the name at courseSetIndex in the course_sets array,
        // so the index must be within that array.
        courseWords = AppUtils.loadCourse(this, courseFileNumber + "_" + stageOneTotal, courseSetNames[courseSetIndex]);
        if (appLanguage.equals("en") || appLanguage.equals("chs") || appLanguage.equals("fr") || appLanguage.equals("de") || appLanguage.equals("it") || appLanguage.equals("ja") || appLanguage.equals("ko") || appLanguage.equals("es")) {
            alternateWords = AppUtils.loadAnswers(this, "a_course", courseSetNames[courseSetIndex]);
        }
        if (courseWords != null) { // Populate word list to be able to create the sound pool and rebuild all word items for stages 3, 4 and 5
            wordList = new ArrayList<>();
            // The first two sets use six words for sounds and the word list, later sets use eight.
            // secondGroupWords below always reads entries 4 to 7, so courseWords needs at least
            // eight entries either way.
            buttonCount = 8;
            if (courseSetIndex < 2) {
                buttonCount = 6;
            }
            for (int i = 0; i < buttonCount; i++) {
                wordList.add(courseWords.get(i).get("en"));
            }
            stageTwoWords = new ArrayList<>(); // The first four words are stored twice: shuffled for stage two and in order for stage three
            leadingWords = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                stageTwoWords.add(courseWords.get(i));
                leadingWords.add(courseWords.get(i));
            }
            Collections.shuffle(stageTwoWords); // Shuffle the elements to vary the order in which the words are to appear
            // The last argument of WordItem.create is a mode number. Here 1 and 2 are chosen by
            // usesPhonetics; below, 3 and 4 serve the first two sets and 5 and 6 the later ones.
            if (!usesPhonetics) {
                stageThreeItems = WordItem.create(leadingWords, appLanguage, userLanguage, 1);
            } else {
                stageThreeItems = WordItem.create(leadingWords, appLanguage, userLanguage, 2);
            }
            secondGroupWords = new ArrayList<>(); // Words five to eight
            for (int i = 4; i < 8; i++) {
                secondGroupWords.add(courseWords.get(i));
            }
            if (courseSetIndex < 2) {
                if (!usesPhonetics) {
                    secondGroupItems = WordItem.create(secondGroupWords, appLanguage, userLanguage, 3);
                } else {
                    secondGroupItems = WordItem.create(secondGroupWords, appLanguage, userLanguage, 4);
                }
            } else {
                if (usesPhonetics) {
                    secondGroupItems = WordItem.create(secondGroupWords, appLanguage, userLanguage, 6);
                } else {
                    secondGroupItems = WordItem.create(secondGroupWords, appLanguage, userLanguage, 5);
                }
            }
            stageFourItems = new ArrayList<>(); // Create the arrays for stage four and stage five questions
            stageFiveItems = new ArrayList<>();
            // For the first two sets, each list gets exactly four items: two from the second group
            // plus stage three items 0 and 1 for stage four, or 2 and 3 for stage five. Later sets
            // use the whole second group for both.
            if (courseSetIndex < 2) {
                stageFourItems.add(secondGroupItems.get(0));
                stageFourItems.add(secondGroupItems.get(1));
                stageFourItems.add(stageThreeItems.get(0));
                stageFourItems.add(stageThreeItems.get(1));
                stageFiveItems.add(secondGroupItems.get(0));
                stageFiveItems.add(secondGroupItems.get(1));
                stageFiveItems.add(stageThreeItems.get(2));
                stageFiveItems.add(stageThreeItems.get(3));
            } else {
                for (int i = 0; i < secondGroupItems.size(); i++) {
                    stageFourItems.add(secondGroupItems.get(i));
                    stageFiveItems.add(secondGroupItems.get(i));
                }
            }
            // Each list is shuffled independently, so stages four and five ask the same words in
            // different orders.
            Collections.shuffle(stageFourItems);
            Collections.shuffle(stageFiveItems);
        } else { // If the course array cannot be read, exit
            // With finishRequested set, onBackPressed takes its direct exit. The rest of onCreate
            // still runs, and onResume and loadCard repeat the same null check.
            finishRequested = true;
            onBackPressed();
        }
        // The interstitial is only created for sets after the third and outside dalvivelMode. The
        // exit path in onBackPressed checks the same conditions.
        if (courseSetIndex > 2 && !dalvivelMode) {
            interstitial = new InterstitialAd(this); // Create interstitial ad
            // dev_mode "no" selects the i_course resource for the ad unit; any other value selects
            // i_test. Both are appended to the same fixed prefix.
            if (getString(R.string.dev_mode).equals("no")) {
                interstitial.setAdUnitId("ca-app-pub-" + getString(R.string.i_course));
            } else {
                interstitial.setAdUnitId("ca-app-pub-" + getString(R.string.i_test));
            }
            // AdCloseListener gets the activity; the close handling itself belongs to that class.
            interstitial.setAdListener(new AdCloseListener(this));
            AppHelper.loadAd(interstitial);
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics(); // View sizes are set relative to the screen size
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        // Heights scale with screen height. For 1920 pixels: scoreBarPadding 115,
        // buttonSmallHeight 192, pictureSize 384, iconSize 211, iconMedium 288, wordTextHeight
        // 441, pictureHeight 480 and bottomTextHeight 998. Integer division drops the fractions.
        scoreBarPadding = screenHeight * 6 / 100;
        buttonSmallHeight = screenHeight / 10;
        pictureSize = screenHeight / 5;
        iconSize = screenHeight * 11 / 100;
        iconMedium = screenHeight * 15 / 100;
        wordTextHeight = screenHeight * 23 / 100;
        pictureHeight = screenHeight / 4;
        int textHeight = screenHeight * 45 / 100;
        bottomTextHeight = screenHeight * 52 / 100;
        widthFifth = screenWidth / 5;
        widthQuarter = screenWidth / 4;
        // The assignment sets buttonBaseSize to an eighth of the width and bottomBarHeight to 4
        // less. For 1080 pixels that is 135 and 131, with widthFifth 216, widthQuarter 270 and
        // stageSetWidth 360.
        bottomBarHeight = (buttonBaseSize = screenWidth / 8) - 4;
        // iconBase sizes the dialog buttons and the picture in the instruction dialog. The large
        // layout uses the smaller fifth of the width.
        iconBase = largeLayout ? widthFifth : widthQuarter;
        int stageSetWidth = screenWidth / 3;
        bottomBarPadding = AppUtils.paddingFor(screenWidth);
        // The bar is split into 22 or 21 equal steps of a third of the width. For stageSetWidth
        // 360 and 22 steps, scoreStep is 16, and stageWidth is bottomBarPadding plus 352.
        if (appLanguage.equals("de") || appLanguage.equals("en") || appLanguage.equals("es") || appLanguage.equals("fr") || appLanguage.equals("it") || appLanguage.equals("ja") || appLanguage.equals("ko") || appLanguage.equals("zh")) {
            scoreStep = stageSetWidth / 22;
            stageWidth = bottomBarPadding + 22 * scoreStep;
        } else {
            scoreStep = stageSetWidth / 21;
            stageWidth = bottomBarPadding + 21 * scoreStep;
        }
        setContentView(R.layout.quiz_course); // Set the content view and bind all views
        scrollView = (ScrollView) findViewById(com.revenuecat.purchases.api.R.id.scrollView);
        instructionLayout = (RelativeLayout) findViewById(R.id.rInst);
        instructionImage = (ImageView) instructionLayout.findViewById(R.id.iInst);
        instructionText = (TextView) instructionLayout.findViewById(R.id.tInst);
        dismissButton = (ImageView) instructionLayout.findViewById(R.id.iDismiss);
        backButton = (ImageView) findViewById(R.id.iGoBack);
        volumeBar = (SeekBar) findViewById(R.id.seekBar);
        romButton1 = (ImageView) findViewById(R.id.iRom1);
        romInstructionLayout = (RelativeLayout) findViewById(R.id.rInst1);
        pictureView = (ImageView) findViewById(R.id.iPic1);
        textLayout = (RelativeLayout) findViewById(R.id.rText1);
        topText = (TextView) textLayout.findViewById(R.id.tTop);
        bottomText = (TextView) textLayout.findViewById(R.id.tBottom);
        listenButton1 = (ImageView) findViewById(R.id.iListen1);
        favoriteButton = (ImageView) findViewById(R.id.iFavorites);
        nextButton = (ImageView) findViewById(R.id.iNext);
        prevButton = (ImageView) findViewById(R.id.iBack);
        answerPopupButton = (ImageView) findViewById(R.id.iPopup);
        soundButton = (ImageView) findViewById(R.id.iSound);
        romButton2 = (ImageView) findViewById(R.id.iRom2);
        instructionLayout2 = (RelativeLayout) findViewById(R.id.rInst2);
        pictureChoiceA = (ImageView) findViewById(R.id.iPic2A);
        pictureChoiceB = (ImageView) findViewById(R.id.iPic2B);
        pictureChoiceC = (ImageView) findViewById(R.id.iPic2C);
        pictureChoiceD = (ImageView) findViewById(R.id.iPic2D);
        answerImageA = (ImageView) findViewById(R.id.iAns2A);
        answerImageB = (ImageView) findViewById(R.id.iAns2B);
        answerImageC = (ImageView) findViewById(R.id.iAns2C);
        answerImageD = (ImageView) findViewById(R.id.iAns2D);
        listenButton2 = (ImageView) findViewById(R.id.iListen2);
        sentenceText = (TextView) findViewById(R.id.tText2);
        pictureStage3 = (ImageView) findViewById(R.id.iPic3);
        listenButton3 = (ImageView) findViewById(R.id.iListen3);
        threeButtonA = (Button) findViewById(R.id.button3A);
        threeButtonB = (Button) findViewById(R.id.button3B);
        threeButtonC = (Button) findViewById(R.id.button3C);
        questionText = (TextView) findViewById(R.id.tText4);
        listenButton4 = (ImageView) findViewById(R.id.iListen4);
        fourButtonA = (Button) findViewById(R.id.button4A);
        fourButtonB = (Button) findViewById(R.id.button4B);
        fourButtonC = (Button) findViewById(R.id.button4C);
        okButton = (ImageView) findViewById(R.id.bOk);
        cancelButton = (ImageView) findViewById(R.id.bCancel);
        answerDisplay = (TextView) findViewById(R.id.tText6);
        // Binds wordButtons in buttonIds order, so wordButtons[i] is the view with buttonIds[i].
        for (int i = 0; i < buttonIds.length; i++) {
            wordButtons[i] = (Button) findViewById(buttonIds[i]);
        }
        // Only the first two sets show the instruction overlay; for later sets
        // updateInstructionView shows each stage directly.
        if (courseSetIndex > 1) {
            instructionLayout.setVisibility(View.GONE);
            instructionImage.setVisibility(View.GONE);
            instructionText.setVisibility(View.GONE);
            dismissButton.setVisibility(View.GONE);
        }
        // In stage one the back button is square at scoreBarPadding; showStageTwo later resizes it
        // to buttonBaseSize.
        setViewSize(backButton, scoreBarPadding, scoreBarPadding);
        volumeBar.requestLayout();
        volumeBar.getLayoutParams().height = scoreBarPadding;
        setViewSize(romButton1, scoreBarPadding, scoreBarPadding);
        romInstructionLayout.setVisibility(View.INVISIBLE);
        setViewSize(listenButton1, buttonSmallHeight, buttonSmallHeight);
        setViewSize(favoriteButton, buttonSmallHeight, buttonSmallHeight);
        setViewSize(nextButton, buttonSmallHeight, buttonSmallHeight);
        setViewSize(prevButton, buttonSmallHeight, buttonSmallHeight);
        // The first two sets start with the flash card views hidden, since the instructions are
        // shown first; showStageOne fades these views in after dismissal.
        if (courseSetIndex < 2) {
            backButton.setVisibility(View.GONE);
            volumeBar.setVisibility(View.GONE);
            romButton1.setVisibility(View.GONE);
            pictureView.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            topText.setVisibility(View.GONE);
            bottomText.setVisibility(View.GONE);
            listenButton1.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
        }
        scoreBarLayout = (RelativeLayout) findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBarLayout.findViewById(R.id.tScoreText);
        scoreTotalBar = (TextView) scoreBarLayout.findViewById(R.id.tTotal);
        scoreBackground = (TextView) scoreBarLayout.findViewById(R.id.tBkgd);
        // The score bar is 4 pixels wider than stageWidth and one buttonBaseSize tall; both bars
        // inside share bottomBarHeight.
        scoreBarLayout.getLayoutParams().width = stageWidth + 4;
        scoreBarLayout.getLayoutParams().height = buttonBaseSize;
        scoreTotalBar.setHeight(bottomBarHeight);
        scoreBackground.setHeight(bottomBarHeight);
        scoreText.setVisibility(View.INVISIBLE);
        // scoreProgress is still 0 here, so the bar starts at the width
        // AppUtils.scoreProgressWidth returns for no progress.
        updateScoreBar();
        // The icon drawable is looked up by the name AppUtils.iconName returns for the flag, so
        // the button shows the saved state of each toggle.
        answerPopupButton.setBackgroundResource(getResources().getIdentifier(AppUtils.iconName(answersOff), "drawable", getPackageName()));
        soundButton.setBackgroundResource(getResources().getIdentifier(AppUtils.iconName(soundOff), "drawable", getPackageName()));
        setViewSize(answerPopupButton, buttonBaseSize, buttonBaseSize);
        setViewSize(soundButton, buttonBaseSize, buttonBaseSize);
        instructionLayout2.setVisibility(View.INVISIBLE);
        // With phonetics, both format buttons use the app language's icon and romButton2 is sized
        // for the quiz stages. Without phonetics, romButton1 uses the chs icon and romButton2 is
        // hidden for good.
        if (usesPhonetics) {
            romButton1.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
            romButton2.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
            setViewSize(romButton2, buttonBaseSize, buttonBaseSize);
        } else {
            romButton1.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
            romButton2.setVisibility(View.GONE);
        }
        // Each format button's background shows its current format value: romTextSize for the
        // flash cards, romTextMode for the quiz stages.
        romButton1.setBackgroundResource(getResources().getIdentifier(AppUtils.romIconName(romTextSize, usesPhonetics), "drawable", getPackageName()));
        updateTextSizes();
        romButton2.setBackgroundResource(getResources().getIdentifier(AppUtils.romIconName(romTextMode, usesPhonetics), "drawable", getPackageName()));
        setViewSize(pictureChoiceA, pictureSize, pictureSize);
        setViewSize(pictureChoiceB, pictureSize, pictureSize);
        setViewSize(pictureChoiceC, pictureSize, pictureSize);
        setViewSize(pictureChoiceD, pictureSize, pictureSize);
        setViewSize(answerImageA, pictureSize, pictureSize);
        setViewSize(answerImageB, pictureSize, pictureSize);
        setViewSize(answerImageC, pictureSize, pictureSize);
        setViewSize(answerImageD, pictureSize, pictureSize);
        setViewSize(listenButton2, iconMedium, iconMedium);
        sentenceText.getLayoutParams().height = pictureHeight;
        // The score bar, toggles and stage two views start hidden; showStageTwo sets them to zero
        // alpha, shows them and fades them in.
        scoreBarLayout.setVisibility(View.GONE);
        scoreText.setVisibility(View.GONE);
        scoreTotalBar.setVisibility(View.GONE);
        scoreBackground.setVisibility(View.GONE);
        soundButton.setVisibility(View.GONE);
        answerPopupButton.setVisibility(View.GONE);
        romButton2.setVisibility(View.GONE);
        pictureChoiceA.setVisibility(View.GONE);
        pictureChoiceB.setVisibility(View.GONE);
        pictureChoiceC.setVisibility(View.GONE);
        pictureChoiceD.setVisibility(View.GONE);
        answerImageA.setVisibility(View.GONE);
        answerImageB.setVisibility(View.GONE);
        answerImageC.setVisibility(View.GONE);
        answerImageD.setVisibility(View.GONE);
        listenButton2.setVisibility(View.GONE);
        sentenceText.setVisibility(View.GONE);
        // Stage three views are sized and styled now but stay hidden until showStageThree.
        setViewSize(pictureStage3, pictureHeight, pictureHeight);
        setViewSize(listenButton3, iconMedium, iconMedium);
        threeButtonA.requestLayout();
        threeButtonA.getLayoutParams().height = buttonSmallHeight;
        threeButtonB.requestLayout();
        threeButtonB.getLayoutParams().height = buttonSmallHeight;
        threeButtonC.requestLayout();
        threeButtonC.getLayoutParams().height = buttonSmallHeight;
        threeButtonA.setGravity(Gravity.CENTER);
        threeButtonB.setGravity(Gravity.CENTER);
        threeButtonC.setGravity(Gravity.CENTER);
        // Answer button text is 26 dip, or 36 dip in the large layout; the stage four and five
        // buttons below follow the same rule.
        if (!largeLayout) {
            threeButtonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            threeButtonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            threeButtonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        } else {
            threeButtonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            threeButtonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            threeButtonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }
        pictureStage3.setVisibility(View.GONE);
        listenButton3.setVisibility(View.GONE);
        threeButtonA.setVisibility(View.GONE);
        threeButtonB.setVisibility(View.GONE);
        threeButtonC.setVisibility(View.GONE);
        // The same question text, listen button and three buttons serve both stage four and stage
        // five.
        setViewSize(listenButton4, iconMedium, iconMedium);
        questionText.getLayoutParams().height = pictureHeight;
        fourButtonA.requestLayout();
        fourButtonA.getLayoutParams().height = iconSize;
        fourButtonB.requestLayout();
        fourButtonB.getLayoutParams().height = iconSize;
        fourButtonC.requestLayout();
        fourButtonC.getLayoutParams().height = iconSize;
        if (!largeLayout) {
            fourButtonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            fourButtonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            fourButtonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        } else {
            fourButtonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            fourButtonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            fourButtonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }
        questionText.setVisibility(View.GONE);
        listenButton4.setVisibility(View.GONE);
        fourButtonA.setVisibility(View.GONE);
        fourButtonB.setVisibility(View.GONE);
        fourButtonC.setVisibility(View.GONE);
        // Stage six views get their sizes and text size here and become visible only in
        // showStageSix.
        setViewSize(okButton, iconMedium, iconMedium);
        setViewSize(cancelButton, iconMedium, iconMedium);
        answerDisplay.getLayoutParams().height = pictureHeight;
        if (!largeLayout) {
            answerDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        } else {
            answerDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        answerDisplay.setVisibility(View.GONE);
        // Word buttons use 26 dip, or 34 in the large layout, and all start hidden.
        for (int i = 0; i < buttonIds.length; i++) {
            if (!largeLayout) {
                wordButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            } else {
                wordButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            }
            wordButtons[i].setVisibility(View.GONE);
        }
        dismissButton.setOnClickListener(this);
        // Sets up the instructions of stage one for the first two sets, or shows stage one
        // directly for later sets.
        updateInstructionView();
    }

    // ==================================================================
    // onClick()
    // A single click listener for all views that branches out depending on the view's id.
    // ==================================================================
    @Override public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.bCancel: // Reset the typed sentence
                // Only the first letterCount buttons are reset, the ones showStageSix filled for
                // the current sentence; the hidden ones are left alone.
                filledLetters = 0;
                typedAnswer = "";
                answerDisplay.setText("");
                for (int i = 0; i < letterCount; i++) {
                    wordButtons[i].setBackgroundResource(R.drawable.a_multi_b);
                    wordButtons[i].setEnabled(true);
                }
                return;
            case R.id.bOk: // Check the typed sentence
                // All controls are disabled before checking, so only one result is recorded. An
                // exact string match passes index 1, which equals the correctAnswerChoice set by
                // showStageSix; anything else passes 0 and counts as wrong.
                okButton.setEnabled(false);
                cancelButton.setEnabled(false);
                for (int i = 0; i < buttonIds.length; i++) {
                    wordButtons[i].setEnabled(false);
                }
                if (typedAnswer.equals(correctAnswer)) {
                    onAnswerChosen(typedAnswer, 1);
                    return;
                }
                onAnswerChosen(typedAnswer, 0);
                return;
            case R.id.iBack: // Go back one flash card, if the current card is not the first one
                if (stage == 1 && cardIndex > 0) {
                    cardIndex--;
                    loadCard();
                }
                return;
            case R.id.iDismiss: // Fade out instructions
                // The four views fade over fadeOutDuration, and each is set to GONE only when its
                // own animation ends, so it stays in place while fading.
                scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
                instructionLayout.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animator) {
                        instructionLayout.setVisibility(View.GONE);
                    }
                });
                instructionImage.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animator) {
                        instructionImage.setVisibility(View.GONE);
                    }
                });
                instructionText.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animator) {
                        instructionText.setVisibility(View.GONE);
                    }
                });
                dismissButton.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animator) {
                        dismissButton.setVisibility(View.GONE);
                    }
                });
                // Stages four and five are not listed here; they continue on the views prepared
                // through advanceStage and loadNextStage.
                if (stage == 1) { // Show main view of appropriate stage
                    showStageOne();
                } else if (stage == 2) {
                    showStageTwo();
                } else if (stage == 3) {
                    showStageThree();
                } else if (stage == 6) {
                    answerPopupButton.setVisibility(View.INVISIBLE);
                    if (usesPhonetics) {
                        romButton2.setVisibility(View.INVISIBLE);
                    }
                    showStageSix();
                }
                return;
            case R.id.iNext: {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Taps within 200 ms of the last accepted tap are ignored. After a tap at 10,000
                // ms, one at 10,150 is dropped and one at 10,250 is accepted. A lastClickTime of 0
                // means the first tap always passes.
                if (lastClickTime != 0 && elapsedRealtime - lastClickTime <= 200) { // Ignore double clicks
                    return;
                }
                lastClickTime = elapsedRealtime;
                // Stage one has six cards, index 0 to 5. Indexes 0 to 4 move to the next card; on
                // index 5 the tap starts the move to stage two.
                if (stage == 1 && cardIndex < 6) {
                    if (cardIndex < 5) {
                        cardIndex++;
                        loadCard();
                        // The text format tip appears only in the first set, on the second card,
                        // and only while it has been shown fewer than two times. It is hidden
                        // again on the last card.
                        if (courseSetIndex == 0) {
                            if (cardIndex == 1) {
                                if (tipCount < 2) {
                                    romInstructionLayout.setAlpha(0f);
                                    romInstructionLayout.setVisibility(View.VISIBLE);
                                    ((TextView) romInstructionLayout.findViewById(R.id.tInst)).setText(getString(getResources().getIdentifier("change_text_format_" + userLanguage, "string", getPackageName())));
                                    ImageView exitButton = (ImageView) romInstructionLayout.findViewById(R.id.bExit);
                                    romInstructionLayout.bringToFront();
                                    romInstructionLayout.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
                                    exitButton.setOnClickListener(new ExitTipListener(this));
                                    // The count is re-read from the stored value and increased by
                                    // one, so each display adds one to ROM_CT.
                                    tipCount = prefs.getInt("ROM_CT", 0) + 1;
                                    prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putInt("ROM_CT", tipCount);
                                    editor.commit();
                                }
                            } else if (cardIndex == 5) {
                                romInstructionLayout.setVisibility(View.GONE);
                            }
                        }
                        // tipCount3 is refreshed by showInstructionDialog after each text tip. Up
                        // to four text tips are shown, each on a fixed card of a fixed set for its
                        // app language.
                        if (tipCount3 < 4) { // Only display up to four tips
                            if (appLanguage.equals("ja") && courseSetIndex == 2 && cardIndex == 5
                                    || appLanguage.equals("ko") && courseSetIndex == 0 && cardIndex == 4 || appLanguage.equals("ko") && courseSetIndex == 15 && cardIndex == 5
                                    || appLanguage.equals("chs") && courseSetIndex == 2 && cardIndex == 4 || appLanguage.equals("es") && courseSetIndex == 10 && cardIndex == 4
                                    || appLanguage.equals("en") && courseSetIndex == 15 && cardIndex == 4 || appLanguage.equals("fr") && courseSetIndex == 10 && cardIndex == 4
                                    || appLanguage.equals("it") && courseSetIndex == 13 && cardIndex == 4 || appLanguage.equals("de") && courseSetIndex == 13 && cardIndex == 4) {
                                // The Korean tip on set 15 shows the a_inst_ko1 picture instead of
                                // text; picture dialogs are not counted in POL_CAS.
                                if (appLanguage.equals("ko") && courseSetIndex == 15 && cardIndex == 5) {
                                    showInstructionDialog(true, "a_inst_ko1");
                                } else {
                                    showInstructionDialog(false, "");
                                }
                            }
                        }
                        return;
                    }
                    if (cardIndex == 5) { // Moving forward from the last word advances the stage
                        // The stage one controls are disabled at once so no further tap lands
                        // during the fade.
                        nextButton.setEnabled(false);
                        prevButton.setEnabled(false);
                        favoriteButton.setEnabled(false);
                        listenButton1.setEnabled(false);
                        romButton1.setEnabled(false);
                        // The fades start after fadeOutDelay (500 ms) and run for stageDelay (500
                        // ms). Each Fade helper receives the activity when its view's animation
                        // ends.
                        new Handler().postDelayed(new Runnable() { // Fade out the stage one views
                            @Override public void run() {
                                backButton.setVisibility(View.INVISIBLE);
                                volumeBar.animate().alpha(0f).setDuration(stageDelay).setListener(new FadeOutVolume(CourseQuiz.this));
                                romButton1.animate().alpha(0f).setDuration(stageDelay).setListener(new FadeOutRomButton(CourseQuiz.this));
                                pictureView.animate().alpha(0f).setDuration(stageDelay).setListener(new FadeOutPicture(CourseQuiz.this));
                                textLayout.animate().alpha(0f).setDuration(stageDelay).setListener(new FadeOutTextLayout(CourseQuiz.this));
                                topText.animate().alpha(0f).setDuration(stageDelay).setListener(new FadeOutTopText(CourseQuiz.this));
                                bottomText.animate().alpha(0f).setDuration(stageDelay).setListener(new FadeOutBottomText(CourseQuiz.this));
                                listenButton1.animate().alpha(0f).setDuration(stageDelay).setListener(new FadeOutListen(CourseQuiz.this));
                                favoriteButton.animate().alpha(0f).setDuration(stageDelay).setListener(new FadeOutFavorite(CourseQuiz.this));
                                nextButton.animate().alpha(0f).setDuration(stageDelay).setListener(new FadeOutNext(CourseQuiz.this));
                                prevButton.animate().alpha(0f).setDuration(stageDelay).setListener(new FadeOutPrev(CourseQuiz.this));
                            }
                        }, fadeOutDelay);
                        // Posted at fadeOutDelay plus shortAnimDelay (700 ms), while the stage one
                        // fades are still running, so stage two's setup begins before they end.
                        new Handler().postDelayed(new Runnable() { // Then show stage 2
                            @Override public void run() {
                                stage = 2;
                                updateInstructionView();
                            }
                        }, fadeOutDelay + shortAnimDelay);
                    }
                }
                return;
            }
            case R.id.iPopup: // Toggle showing answers in popups
                // The toggled value is saved at once, and the icon and toast text are looked up by
                // the name AppUtils returns for the new value and the user language.
                answersOff = AppUtils.toggle(answersOff); // Get opposite setting, show appropriate text, save new value in shared preferences
                toastMessage = getString(getResources().getIdentifier(AppUtils.popupTextName(answersOff, userLanguage), "string", getPackageName()));
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                AppHelper.saveBoolean(prefs, answersOffKey, answersOff);
                answerPopupButton.setBackgroundResource(getResources().getIdentifier(AppUtils.iconName(answersOff), "drawable", getPackageName()));
                showToast();
                return;
            case R.id.iSound: // Toggle having sound while answering questions
                soundOff = AppUtils.toggle(soundOff); // Get opposite setting, show appropriate text, save new value in shared preferences
                toastMessage = getString(getResources().getIdentifier(AppUtils.soundTextName(soundOff, userLanguage), "string", getPackageName()));
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                AppHelper.saveBoolean(prefs, soundOffKey, soundOff);
                soundButton.setBackgroundResource(getResources().getIdentifier(AppUtils.iconName(soundOff), "drawable", getPackageName()));
                showToast();
                return;
            case R.id.tText2: // Reveal the hidden word in stage 2
                // Tapping the "?" in stage two clears hintShown and redraws the word.
                // setupStageTwo hides it again for the next question of round two.
                if (stage == 2) {
                    hintShown = false;
                    updateAnswerDisplay();
                }
                return;
            case R.id.button3A: // Stage 3 answer buttons
                // The chosen button is highlighted before onAnswerChosen sets answerLocked, so the
                // result appears even when popups are off.
                if (stage == 3 && !answerLocked) {
                    highlightStageThreeChoice(1);
                    onAnswerChosen(choiceA, 1);
                }
                return;
            case R.id.button3B:
                if (stage == 3 && !answerLocked) {
                    highlightStageThreeChoice(2);
                    onAnswerChosen(choiceB, 2);
                }
                return;
            case R.id.button3C:
                if (stage == 3 && !answerLocked) {
                    highlightStageThreeChoice(3);
                    onAnswerChosen(choiceC, 3);
                }
                return;
            case R.id.button4A: // Stage four and five choice buttons
                // These buttons have no stage check; answerLocked alone stops repeated answers,
                // and setupStageFourFive clears it for each question.
                if (!answerLocked) {
                    highlightStageFourChoice(1);
                    onAnswerChosen(choiceA, 1);
                }
                return;
            case R.id.button4B:
                if (!answerLocked) {
                    highlightStageFourChoice(2);
                    onAnswerChosen(choiceB, 2);
                }
                return;
            case R.id.button4C:
                if (!answerLocked) {
                    highlightStageFourChoice(3);
                    onAnswerChosen(choiceC, 3);
                }
                return;
            case R.id.button6A: // Stage 6 word buttons
                // Each id maps to the wordButtons slot at the same position in buttonIds.
                selectWordButton(wordButtons[0]);
                return;
            case R.id.button6B:
                selectWordButton(wordButtons[1]);
                return;
            case R.id.button6C:
                selectWordButton(wordButtons[2]);
                return;
            case R.id.button6D:
                selectWordButton(wordButtons[3]);
                return;
            case R.id.button6E:
                selectWordButton(wordButtons[4]);
                return;
            case R.id.button6F:
                selectWordButton(wordButtons[5]);
                return;
            case R.id.button6G:
                selectWordButton(wordButtons[6]);
                return;
            case R.id.button6H:
                selectWordButton(wordButtons[7]);
                return;
            case R.id.button6I:
                selectWordButton(wordButtons[8]);
                return;
            case R.id.button6J:
                selectWordButton(wordButtons[9]);
                return;
            case R.id.iFavorites: // Add the current word to the favorites or remove it
                if (stage == 1) {
                    // Removal is keyed by the favorites set name and the word in the app language.
                    // A SQLiteException is swallowed, and the flag and icon flip either way.
                    if (isFavorite) {
                        try {
                            FavoritesDatabase favoritesDatabase = new FavoritesDatabase(this);
                            favoritesDatabase.open();
                            favoritesDatabase.remove(favoritesSetName, courseWords.get(cardIndex).get(appLanguage));
                            favoritesDatabase.database.close();
                        } catch (SQLiteException ignored) {
                        }
                        isFavorite = false;
                        favoriteButton.setBackgroundResource(R.drawable.a_circle_o);
                    } else {
                        // The add call gets fixed placeholder strings for fields this screen does
                        // not have. Japanese stores the app language word a second time, and
                        // Japanese, chs and phonetic languages store the "ph" value. The sound
                        // file name "sf" is always stored.
                        String enWord = courseWords.get(cardIndex).get("en");
                        String word = courseWords.get(cardIndex).get(appLanguage);
                        String wordTranslation = courseWords.get(cardIndex).get(userLanguage);
                        try {
                            FavoritesDatabase favoritesDatabase = new FavoritesDatabase(this);
                            favoritesDatabase.open();
                            if (appLanguage.equals("ja")) {
                                favoritesDatabase.add(favoritesSetName, "no_id", "no", "no_extra", enWord, word, courseWords.get(cardIndex).get(appLanguage), "applang3", courseWords.get(cardIndex).get("ph"), wordTranslation, "no_image", courseWords.get(cardIndex).get("sf"));
                            } else if (appLanguage.equals("chs")) {
                                favoritesDatabase.add(favoritesSetName, "no_id", "no", "no_extra", enWord, word, "no_applang2", "no_applang3", courseWords.get(cardIndex).get("ph"), wordTranslation, "no_image", courseWords.get(cardIndex).get("sf"));
                            } else {
                                if (!usesPhonetics) {
                                    favoritesDatabase.add(favoritesSetName, "no_id", "no", "no_extra", enWord, word, "no_appLang2", "no_applang3", "no_romlang", wordTranslation, "no_image", courseWords.get(cardIndex).get("sf"));
                                } else if (usesPhonetics) {
                                    favoritesDatabase.add(favoritesSetName, "no_id", "no", "no_extra", enWord, word, "no_appLang2", "no_applang3", courseWords.get(cardIndex).get("ph"), wordTranslation, "no_image", courseWords.get(cardIndex).get("sf"));
                                }
                            }
                            favoritesDatabase.database.close();
                        } catch (SQLiteException ignored) {
                        }
                        isFavorite = true;
                        favoriteButton.setBackgroundResource(R.drawable.a_circle_p);
                    }
                }
                return;
            case R.id.iGoBack:
                onBackPressed();
                return;
            case R.id.iListen1: // Play sound of the current word
                // Each listen button works only in its own stage; stages three to five also
                // respect answerLocked. playWordAudio itself checks streakReached.
                if (stage == 1) {
                    playWordAudio();
                }
                return;
            case R.id.iListen2:
                if (stage == 2) {
                    playWordAudio();
                }
                return;
            case R.id.iListen3:
                if (stage == 3 && !answerLocked) {
                    playWordAudio();
                }
                return;
            case R.id.iListen4:
                if (!answerLocked) {
                    playWordAudio();
                }
                return;
            case R.id.iPic2A: // Stage 2 choices
                if (stage == 2) {
                    // onAnswerChosen runs first, recording and scoring the choice and disabling
                    // the pictures. The marks follow: a correct pick shows only its own check
                    // image, while a wrong pick calls showAnswerResult to mark both pictures.
                    onAnswerChosen(choiceA, 1);
                    if (choiceA.equals(correctAnswer)) {
                        answerImageA.setVisibility(View.VISIBLE);
                        answerImageA.setBackgroundResource(R.drawable.a_quiz_correct);
                    } else {
                        showAnswerResult(1);
                    }
                }
                return;
            case R.id.iPic2B:
                if (stage == 2) {
                    onAnswerChosen(choiceB, 2);
                    if (choiceB.equals(correctAnswer)) {
                        answerImageB.setVisibility(View.VISIBLE);
                        answerImageB.setBackgroundResource(R.drawable.a_quiz_correct);
                    } else {
                        showAnswerResult(2);
                    }
                }
                return;
            case R.id.iPic2C:
                if (stage == 2) {
                    onAnswerChosen(choiceC, 3);
                    if (choiceC.equals(correctAnswer)) {
                        answerImageC.setVisibility(View.VISIBLE);
                        answerImageC.setBackgroundResource(R.drawable.a_quiz_correct);
                    } else {
                        showAnswerResult(3);
                    }
                }
                return;
            case R.id.iPic2D:
                if (stage == 2) {
                    onAnswerChosen(choiceD, 4);
                    if (choiceD.equals(correctAnswer)) {
                        answerImageD.setVisibility(View.VISIBLE);
                        answerImageD.setBackgroundResource(R.drawable.a_quiz_correct);
                    } else {
                        showAnswerResult(4);
                    }
                }
                return;
            case R.id.iRom1: // Switch the text format of the flash cards
                // Moves the flash card format one step, then refreshes the icon, text sizes and
                // card texts to match the new romTextSize.
                if (stage == 1) {
                    saveTextFormat("txtFormat3X", true);
                    romButton1.setBackgroundResource(getResources().getIdentifier(AppUtils.romIconName(romTextSize, usesPhonetics), "drawable", getPackageName()));
                    updateTextSizes();
                    updateQuestionText();
                }
                return;
            case R.id.iRom2: // Switch the text format of the quiz stages and update the relevant views
                // Only phonetic languages have a quiz format. Stage four also rewrites the
                // question, because its question can show the phonetic text; stage five's question
                // is always the translation.
                if (usesPhonetics) {
                    saveTextFormat("txtFormat2X", true);
                    romButton2.setBackgroundResource(getResources().getIdentifier(AppUtils.romIconName(romTextMode, usesPhonetics), "drawable", getPackageName()));
                    if (stage == 2) {
                        updateAnswerDisplay();
                    } else if (stage == 3 || stage == 5) {
                        updateAnswerButtons();
                    } else if (stage == 4) {
                        updateAnswerButtons();
                        updateSentenceText();
                    }
                }
                return;
            default:
                return;
        }
    }

    // ==================================================================
    // showStageOne()
    // Shows the flash card views (fading them in for the first two sets), loads the current card and sets the click listeners.
    // ==================================================================
    public final void showStageOne() {
        // Later sets start with these views already visible from the layout, so only the first two
        // sets need the fade-in after their instructions.
        if (courseSetIndex < 2) {
            backButton.setAlpha(0f); // Make sure it's set to invisible before fading in
            volumeBar.setAlpha(0f);
            romButton1.setAlpha(0f);
            pictureView.setAlpha(0f);
            textLayout.setAlpha(0f);
            topText.setAlpha(0f);
            bottomText.setAlpha(0f);
            listenButton1.setAlpha(0f);
            favoriteButton.setAlpha(0f);
            nextButton.setAlpha(0f);
            prevButton.setAlpha(0f);
            backButton.setVisibility(View.VISIBLE);
            volumeBar.setVisibility(View.VISIBLE);
            romButton1.setVisibility(View.VISIBLE);
            pictureView.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.VISIBLE);
            topText.setVisibility(View.VISIBLE);
            bottomText.setVisibility(View.VISIBLE);
            listenButton1.setVisibility(View.VISIBLE);
            favoriteButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
            backButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
            volumeBar.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
            romButton1.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
            pictureView.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
            textLayout.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
            topText.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
            bottomText.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
            listenButton1.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
            favoriteButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
            nextButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
            prevButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        }
        loadCard();
        // Listeners for every stage are attached here in one pass. Stage one always comes first,
        // so later stages never need to attach them again.
        backButton.setOnClickListener(this); // Set the listener for all buttons
        romButton1.setOnClickListener(this);
        listenButton1.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        answerPopupButton.setOnClickListener(this);
        if (usesPhonetics) {
            romButton2.setOnClickListener(this);
        }
        soundButton.setOnClickListener(this);
        pictureChoiceA.setOnClickListener(this);
        pictureChoiceB.setOnClickListener(this);
        pictureChoiceC.setOnClickListener(this);
        pictureChoiceD.setOnClickListener(this);
        listenButton2.setOnClickListener(this);
        sentenceText.setOnClickListener(this);
        listenButton3.setOnClickListener(this);
        threeButtonA.setOnClickListener(this);
        threeButtonB.setOnClickListener(this);
        threeButtonC.setOnClickListener(this);
        listenButton4.setOnClickListener(this);
        fourButtonA.setOnClickListener(this);
        fourButtonB.setOnClickListener(this);
        fourButtonC.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        for (int i = 0; i < buttonIds.length; i++) {
            wordButtons[i].setOnClickListener(this);
        }
    }

    // ==================================================================
    // showStageSix()
    // Show stage six, where the user builds a sentence from shuffled word buttons.
    // ==================================================================
    public final void showStageSix() {
        backButton.setAlpha(0f);
        scoreBarLayout.setAlpha(0f);
        scoreText.setAlpha(0f);
        scoreTotalBar.setAlpha(0f);
        scoreBackground.setAlpha(0f);
        okButton.setAlpha(0f);
        cancelButton.setAlpha(0f);
        answerDisplay.setAlpha(0f);
        backButton.setVisibility(View.VISIBLE);
        scoreBarLayout.setVisibility(View.VISIBLE);
        scoreText.setVisibility(View.VISIBLE);
        scoreTotalBar.setVisibility(View.VISIBLE);
        scoreBackground.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        answerDisplay.setVisibility(View.VISIBLE);
        backButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreBarLayout.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreText.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreTotalBar.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreBackground.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        okButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        cancelButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        answerDisplay.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        for (int i = 0; i < buttonIds.length; i++) {
            wordButtons[i].setVisibility(View.VISIBLE);
            wordButtons[i].setAlpha(0f);
            wordButtons[i].animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        }
        // The sentence comes from the first alternateWords entry: "ph" when a phonetic language is
        // in quiz format 2, otherwise "st".
        String wordType = usesPhonetics && romTextMode == 2 ? "ph" : "st";
        answerSource = alternateWords.get(0).get(wordType); // Words of the sentence, separated by commas
        correctAnswer = usesPhonetics && romTextMode == 1 ? answerSource.replace(",", "") : answerSource.replace(",", " ");
        rawWords = alternateWords.get(0).get(wordType);
        typedAnswer = "";
        filledLetters = 0;
        // Fixed at 1 because the bOk handler passes index 1 for a match and 0 otherwise.
        correctAnswerChoice = 1;
        phraseHistory = phraseHistory + answerSource + ",,";
        correctHistory = correctHistory + correctAnswer + ",,";
        String[] splitWords = rawWords.split(",");
        ArrayList<String> wordArray = new ArrayList<>(Arrays.asList(splitWords)); // Randomly reshuffle the order of the words
        Collections.shuffle(wordArray);
        // Words are shown in shuffled order on the first letterCount buttons, and the remaining
        // buttons are hidden. There are ten buttons in all.
        letterCount = splitWords.length;
        for (int i = 0; i < buttonIds.length; i++) {
            if (i < letterCount) {
                wordButtons[i].setVisibility(View.VISIBLE);
                wordButtons[i].setEnabled(true);
                wordButtons[i].setText(wordArray.get(i));
                wordButtons[i].setBackgroundResource(R.drawable.a_multi_b);
            } else {
                wordButtons[i].setVisibility(View.INVISIBLE);
            }
        }
        answerDisplay.setText(typedAnswer);
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    // ==================================================================
    // showInstructionDialog()
    // Show a custom dialog that contains either an instruction text in the user language or the stated picture.
    // Each text-only dialog is counted in the shared preferences.
    // ==================================================================
    public final void showInstructionDialog(boolean showPictureOnly, String imageName) {
        View dialogView = getLayoutInflater().inflate(R.layout.d_inst, null);
        ImageView imageButton = (ImageView) dialogView.findViewById(R.id.iPic);
        TextView textView = (TextView) dialogView.findViewById(R.id.tInst);
        ImageView okButton = (ImageView) dialogView.findViewById(R.id.iButton);
        // The text is always set; the picture-only branch hides it.
        textView.setText(getString(getResources().getIdentifier("pol_cas_" + userLanguage, "string", getPackageName())));
        if (showPictureOnly) {
            // The picture takes three times iconBase on each side, while the OK button takes one
            // iconBase.
            int imageButtonSize = iconBase * 3;
            setViewSize(imageButton, imageButtonSize, imageButtonSize);
            imageButton.setBackgroundResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));
            textView.setVisibility(View.GONE);
        } else {
            imageButton.setVisibility(View.GONE);
        }
        setViewSize(okButton, iconBase, iconBase);
        instructionDialog = new AlertDialog.Builder(this).create();
        // The dialog cannot be cancelled by back or outside taps; only its OK button dismisses it.
        instructionDialog.setCancelable(false);
        instructionDialog.setView(dialogView);
        instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        instructionDialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                instructionDialog.dismiss();
            }
        });
        // Only text tips are counted. tipCount3 gets the stored value plus one, so the four-tip
        // limit in onClick sees the new total.
        if (!showPictureOnly) {
            tipCount3 = prefs.getInt("POL_CAS", 0) + 1;
            prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("POL_CAS", tipCount3);
            editor.commit();
        }
    }

    // ==================================================================
    // onAnswerChosen()
    // Handler for user choices in stages 2-6. Counts the answer, updates the score, plays feedback, records the answer and
    // either advances directly (when answer popups are off) or prepares the answer dialog.
    // ==================================================================
    public final void onAnswerChosen(String chosenAnswer, int answerIndex) {
        // The format toggles stay disabled until the next setup method enables them again, so the
        // format cannot change while an answer is being shown.
        answerPopupButton.setEnabled(false);
        if (usesPhonetics) {
            romButton2.setEnabled(false);
        }
        // Stage two blocks further answers by disabling the pictures; stages three to five use
        // answerLocked. Stage six is blocked by the bOk handler.
        if (stage == 2) {
            stageTwoCount++;
            listenButton2.setEnabled(false);
            pictureChoiceA.setEnabled(false);
            pictureChoiceB.setEnabled(false);
            pictureChoiceC.setEnabled(false);
            pictureChoiceD.setEnabled(false);
        } else if (stage == 3) {
            listenButton3.setEnabled(false);
            answerLocked = true;
            stageThreeCount++;
        } else if (stage == 4) {
            listenButton4.setEnabled(false);
            answerLocked = true;
            stageFourCount++;
        } else if (stage == 5) {
            answerLocked = true;
            stageFiveCount++;
        } else if (stage == 6) {
            stageSixCount++;
        }
        // A correct answer adds 10 points and the happy picture; a wrong one adds nothing and gets
        // the sad picture. Stage six passes 1 or 0 from the bOk handler.
        if (answerIndex == correctAnswerChoice) {
            resultImageId = R.drawable.i_bunnysml; // Show happy bunny picture
            scoreTotal += 10;
            playFeedbackSound(true);
        } else {
            resultImageId = R.drawable.i_bunnysad; // Show sad bunny picture
            playFeedbackSound(false);
        }
        // Progress grows by scoreStep for every answer, right or wrong, so the bar measures
        // questions done rather than score.
        scoreProgress += scoreStep;
        updateScoreBar();
        if (stage == 3) {
            // With phonetics, the logged answer is rebuilt from the item as the script and the
            // phonetic line, whatever the button showed.
            if (usesPhonetics) {
                if (answerIndex == 1) { // Record the chosen answer together with its phonetic text
                    chosenAnswer = stageThreeItem.choiceA + "\n" + stageThreeItem.phoneticChoiceA;
                } else if (answerIndex == 2) {
                    chosenAnswer = stageThreeItem.choiceB + "\n" + stageThreeItem.phoneticChoiceB;
                } else {
                    chosenAnswer = stageThreeItem.choiceC + "\n" + stageThreeItem.phoneticChoiceC;
                }
            }
        } else if (stage == 5) {
            if (usesPhonetics) {
                if (answerIndex == 1) {
                    chosenAnswer = stripSuffix(stageFourItem.choiceA) + "\n" + stripSuffix(stageFourItem.phoneticChoiceA);
                } else if (answerIndex == 2) {
                    chosenAnswer = stripSuffix(stageFourItem.choiceB) + "\n" + stripSuffix(stageFourItem.phoneticChoiceB);
                } else {
                    chosenAnswer = stripSuffix(stageFourItem.choiceC) + "\n" + stripSuffix(stageFourItem.phoneticChoiceC);
                }
            }
        } else if (stage == 6) {
            // A correct sentence is logged as correctAnswer; a wrong one as the typed text plus a
            // space.
            chosenAnswer = chosenAnswer.equals(correctAnswer) ? correctAnswer : typedAnswer + " ";
        }
        answerLog = answerLog + chosenAnswer + ",,";
        // With popups off, the next question follows after shortDelay. Stage six always builds the
        // dialog.
        if (answersOff && stage != 6) {
            new Handler().postDelayed(new Runnable() { // No answer popup, go on directly
                @Override public void run() {
                    advanceStage(CourseQuiz.this);
                }
            }, shortDelay);
        } else {
            int layoutId;
            // Stages four to six use d_answer2. Stages two and three use d_answer, which also
            // shows a picture: the correct drawable name in stage two, pictureName in stage three.
            if (stage > 3) {
                layoutId = R.layout.d_answer2;
                if (stage == 6) {
                    answerText = correctAnswer;
                }
            } else {
                layoutId = R.layout.d_answer;
            }
            View answerView = getLayoutInflater().inflate(layoutId, null);
            ImageView iBunny = (ImageView) answerView.findViewById(R.id.iBunny);
            TextView textAnswer = (TextView) answerView.findViewById(R.id.tAnswer);
            ImageView nextButton = (ImageView) answerView.findViewById(R.id.bNext);
            if (stage < 4) {
                ImageView imageView = (ImageView) answerView.findViewById(R.id.iPic);
                setViewSize(imageView, pictureSize, pictureSize);
                imageView.setBackgroundResource(getResources().getIdentifier(stage == 2 ? correctAnswer : pictureName, "drawable", getPackageName()));
            }
            iBunny.setImageResource(resultImageId);
            textAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 36 : 30);
            textAnswer.setText(answerText);
            setViewSize(nextButton, iconBase, iconBase);
            answerDialog = new AlertDialog.Builder(this).create();
            answerDialog.setCancelable(false);
            answerDialog.setView(answerView);
            answerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog is built but not shown here. AnswerDialogTimeout is posted after
            // shortDelay, and AnswerDialogDismiss handles the dialog's next button, both with the
            // activity.
            nextButton.setOnClickListener(new AnswerDialogDismiss(this));
            new Handler().postDelayed(new AnswerDialogTimeout(this), shortDelay);
        }
    }

    // ==================================================================
    // showToast()
    // Shows a short message in a custom dialog that is dismissed after one second.
    // ==================================================================
    public final void showToast() {
        View dialogView = getLayoutInflater().inflate(R.layout.d_toast, null);
        ((TextView) dialogView.findViewById(R.id.toast_text)).setText(toastMessage);
        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(dialogView);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        toastDialog.show();
        // The dismissal is posted on the dialog's decor view after 1000 ms. It checks isShowing,
        // because onDestroy may already have dismissed the dialog.
        AppHelper.decorView(toastDialog).postDelayed(new Runnable() {
            @Override public void run() {
                if (toastDialog != null && toastDialog.isShowing()) {
                    toastDialog.dismiss();
                }
            }
        }, 1000L);
    }

    // ==================================================================
    // onBackPressed()
    // Asks for confirmation before leaving the quiz. After the quiz is finished, shows the interstitial ad if it is loaded
    // and then leaves the activity.
    // ==================================================================
    @Override public void onBackPressed() {
        // There are three exit paths. finishRequested leaves at once when the content could not be
        // loaded. Without exitConfirmed the user is asked first. After the quiz ends, the
        // interstitial is shown once for paid sets (courseSetIndex > 2 and not dalvivelMode)
        // before leaving through BackPressedDelay.
        if (finishRequested) {
            super.onBackPressed();
        } else if (!exitConfirmed) {
            View dialogView = getLayoutInflater().inflate(R.layout.d_goback, null);
            ImageView yesButton = (ImageView) dialogView.findViewById(R.id.byes);
            ImageView noButton = (ImageView) dialogView.findViewById(R.id.bno);
            setViewSize(yesButton, iconBase, iconBase);
            setViewSize(noButton, iconBase, iconBase);
            exitDialog = new AlertDialog.Builder(this).create();
            // Unlike the other dialogs, this one can be cancelled, which keeps the user in the
            // quiz.
            exitDialog.setCancelable(true);
            exitDialog.setView(dialogView);
            exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            exitDialog.show();
            yesButton.setOnClickListener(new View.OnClickListener() { // Leave the quiz with a slide transition
                @Override public void onClick(View v) {
                    exitDialog.dismiss();
                    // exitQuiz goes to the inherited onBackPressed, so tapping yes leaves without
                    // going through these branches again.
                    CourseQuiz.exitQuiz(CourseQuiz.this);
                    CourseQuiz.this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        } else if (courseSetIndex > 2 && !exitPending && !dalvivelMode) {
            // exitPending makes this branch run only once. shortDelay is lowered to 300 ms for the
            // later delayed exit. With no loaded ad, the recursive call reaches the last branch,
            // because exitPending is now true.
            exitPending = true;
            shortDelay = 300L;
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            } else {
                onBackPressed();
            }
        } else {
            // BackPressedDelay is posted with the activity after shortDelay, which is 300 ms once
            // the ad branch has run.
            new Handler().postDelayed(new BackPressedDelay(this), shortDelay);
        }
    }

    // ==================================================================
    // setupStageTwo()
    // Sets up the next stage two question: the word is shown and the user picks one of four pictures.
    // ==================================================================
    public final void setupStageTwo() {
        // Clears the check marks left from the previous question.
        answerImageA.setBackgroundResource(R.drawable.a_temp);
        answerImageB.setBackgroundResource(R.drawable.a_temp);
        answerImageC.setBackgroundResource(R.drawable.a_temp);
        answerImageD.setBackgroundResource(R.drawable.a_temp);
        answerImageA.setVisibility(View.INVISIBLE);
        answerImageB.setVisibility(View.INVISIBLE);
        answerImageC.setVisibility(View.INVISIBLE);
        answerImageD.setVisibility(View.INVISIBLE);
        // stageTwoCount indexes the shuffled stageTwoWords, so each round asks the four words in
        // that order.
        currentWord = stageTwoWords.get(stageTwoCount).get(appLanguage);
        translation = stageTwoWords.get(stageTwoCount).get(userLanguage);
        if (!usesPhonetics) {
            answerText = currentWord + "\n" + translation;
            phraseHistory = phraseHistory + translation + "\n" + currentWord + ",,";
        } else {
            phonetic = stageTwoWords.get(stageTwoCount).get("ph");
            answerText = currentWord + "\n" + phonetic + "\n" + translation;
            phraseHistory = phraseHistory + translation + "\n" + currentWord + "\n" + phonetic + ",,";
        }
        // Candidates are the four pictures plus the decoy "dp". The correct picture is removed and
        // the rest shuffled, and the first three are used. For pictures p1 to p4 and decoy d with
        // p2 correct, [p1, p3, p4, d] is shuffled and one of the four is dropped.
        ArrayList<String> pictureChoices = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            pictureChoices.add(stageTwoWords.get(i).get("pc"));
        }
        pictureChoices.add(decoyPronunciation = stageTwoWords.get(stageTwoCount).get("dp")); // An additional picture to choose from
        String correctPicture = stageTwoWords.get(stageTwoCount).get("pc");
        englishWord = stageTwoWords.get(stageTwoCount).get("en");
        pictureChoices.remove(correctPicture);
        Collections.shuffle(pictureChoices); // Shuffle the wrong pictures
        correctAnswer = correctPicture;
        correctHistory = correctHistory + correctAnswer + ",,";
        String firstChoice = pictureChoices.get(0);
        String secondChoice = pictureChoices.get(1);
        String thirdChoice = pictureChoices.get(2);
        // A random position from 1 to 4 decides where the correct picture goes. The three wrong
        // ones fill the other slots in rotated order, and the same position becomes
        // correctAnswerChoice.
        int correctPosition = new Random().nextInt(4) + 1;
        if (correctPosition == 1) {
            setPictureChoices(correctAnswer, firstChoice, secondChoice, thirdChoice);
        } else if (correctPosition == 2) {
            setPictureChoices(thirdChoice, correctAnswer, firstChoice, secondChoice);
        } else if (correctPosition == 3) {
            setPictureChoices(secondChoice, thirdChoice, correctAnswer, firstChoice);
        } else {
            setPictureChoices(firstChoice, secondChoice, thirdChoice, correctAnswer);
        }
        correctAnswerChoice = correctPosition;
        // In round two the word is hidden for every new question, even after a tap revealed it for
        // the previous one.
        if (stageTwoRound == 1) {
            hintShown = true;
        }
        updateAnswerDisplay();
        if (streakReached) {
            listenButton2.setEnabled(true);
        }
        pictureChoiceA.setEnabled(true);
        pictureChoiceB.setEnabled(true);
        pictureChoiceC.setEnabled(true);
        pictureChoiceD.setEnabled(true);
        answerPopupButton.setEnabled(true);
        if (usesPhonetics) {
            romButton2.setEnabled(true);
        }
        // In the first set's first round, the popup tip appears with the second question, while it
        // has been shown fewer than two times. It is hidden with the fourth question.
        if (courseSetIndex == 0 && stageTwoRound == 0) {
            if (stageTwoCount == 1) {
                if (tipCount2 < 2) {
                    instructionLayout2.setAlpha(0f);
                    instructionLayout2.setVisibility(View.VISIBLE);
                    ((TextView) instructionLayout2.findViewById(R.id.tInst)).setText(getString(getResources().getIdentifier("settings_showanswers_" + userLanguage, "string", getPackageName())));
                    ImageView exitButton = (ImageView) instructionLayout2.findViewById(R.id.bExit);
                    instructionLayout2.bringToFront();
                    instructionLayout2.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
                    exitButton.setOnClickListener(new ExitPopTipListener(this));
                    tipCount2 = prefs.getInt("POP_CT", 0) + 1;
                    prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("POP_CT", tipCount2);
                    editor.commit();
                }
            } else if (stageTwoCount == 3) {
                instructionLayout2.setVisibility(View.GONE);
            }
        }
    }

    // ==================================================================
    // setupStageThree()
    // Sets up the next stage three question: a picture is shown and the user picks one of three words.
    // ==================================================================
    public final void setupStageThree() {
        // stageThreeCount indexes the unshuffled leadingWords items, so stage three asks the first
        // four words in course order.
        stageThreeItem = stageThreeItems.get(stageThreeCount);
        currentWord = stageThreeItem.word;
        String itemTranslation = stageThreeItem.translation;
        if (!usesPhonetics) {
            answerText = currentWord + "\n" + itemTranslation;
        } else {
            phonetic = stageThreeItem.phonetic;
            answerText = currentWord + "\n" + phonetic + "\n" + itemTranslation;
        }
        englishWord = stageThreeItem.englishWord;
        // The item holds its correct button number as a string; it must parse to 1, 2 or 3 to
        // match the button indexes.
        correctAnswerChoice = Integer.parseInt(stageThreeItem.correctChoice);
        pictureName = stageThreeItem.pictureName;
        pictureStage3.setBackgroundResource(getResources().getIdentifier(pictureName, "drawable", getPackageName()));
        phraseHistory = phraseHistory + pictureName + ",,";
        // With phonetics, the recorded answer has a second line with the phonetic text, matching
        // the form onAnswerChosen logs.
        correctAnswer = !usesPhonetics ? stageThreeItem.word : stageThreeItem.word + "\n" + stageThreeItem.phonetic;
        correctHistory = correctHistory + correctAnswer + ",,";
        choiceA = stageThreeItem.choiceA;
        choiceB = stageThreeItem.choiceB;
        choiceC = stageThreeItem.choiceC;
        updateAnswerButtons();
        threeButtonA.setBackgroundResource(R.drawable.a_multi_b);
        threeButtonB.setBackgroundResource(R.drawable.a_multi_b);
        threeButtonC.setBackgroundResource(R.drawable.a_multi_b);
        if (streakReached) {
            listenButton3.setEnabled(true);
        }
        answerPopupButton.setEnabled(true);
        if (usesPhonetics) {
            romButton2.setEnabled(true);
        }
        answerLocked = false; // Allow one answer
    }

    // ==================================================================
    // setupStageFourFive()
    // Sets up the next question of stage four (word shown, pick the translation) or stage five (translation shown, pick the word).
    // ==================================================================
    public final void setupStageFourFive() {
        // Both stages use the stageFourItem field, taken from their own list and counter.
        if (stage == 4) {
            stageFourItem = stageFourItems.get(stageFourCount);
        } else if (stage == 5) {
            stageFourItem = stageFiveItems.get(stageFiveCount);
        }
        // Stage four shows the word and offers translations. Stage five reverses this, showing the
        // translation and offering words. stripSuffix trims every text to its first line without a
        // trailing marker.
        if (stage == 4) {
            choiceA = stripSuffix(stageFourItem.translationChoiceA);
            choiceB = stripSuffix(stageFourItem.translationChoiceB);
            choiceC = stripSuffix(stageFourItem.translationChoiceC);
            currentWord = stripSuffix(stageFourItem.word);
            correctAnswer = stripSuffix(stageFourItem.translation);
            if (usesPhonetics) {
                phonetic = stripSuffix(stageFourItem.phonetic);
                answerText = currentWord + "\n" + phonetic + "\n" + correctAnswer;
                phraseHistory = phraseHistory + currentWord + "\n" + phonetic + ",,";
            } else {
                answerText = currentWord + "\n" + correctAnswer;
                phraseHistory = phraseHistory + currentWord + ",,";
            }
            correctHistory = correctHistory + correctAnswer + ",,";
        } else if (stage == 5) {
            choiceA = stripSuffix(stageFourItem.choiceA);
            choiceB = stripSuffix(stageFourItem.choiceB);
            choiceC = stripSuffix(stageFourItem.choiceC);
            currentWord = stripSuffix(stageFourItem.translation);
            correctAnswer = stripSuffix(stageFourItem.word);
            if (usesPhonetics) {
                phonetic = stripSuffix(stageFourItem.phonetic);
                answerText = correctAnswer + "\n" + phonetic + "\n" + currentWord;
                correctHistory = correctHistory + correctAnswer + "\n" + phonetic + ",,";
            } else {
                answerText = correctAnswer + "\n" + currentWord;
                correctHistory = correctHistory + correctAnswer + ",,";
            }
            phraseHistory = phraseHistory + currentWord + ",,";
        }
        englishWord = stageFourItem.englishWord;
        // The correct button number comes from the item as a string, as in stage three.
        correctAnswerChoice = Integer.parseInt(stageFourItem.correctChoice);
        updateAnswerButtons();
        if (stage > 3) {
            updateSentenceText();
            fourButtonA.setBackgroundResource(R.drawable.a_multi_b);
            fourButtonB.setBackgroundResource(R.drawable.a_multi_b);
            fourButtonC.setBackgroundResource(R.drawable.a_multi_b);
            if (streakReached) {
                listenButton4.setEnabled(true);
            }
        }
        // Also called by updateAnswerButtons for these stages; running it again leaves the same
        // gravity.
        updateButtonGravity();
        answerPopupButton.setEnabled(true);
        if (usesPhonetics) {
            romButton2.setEnabled(true);
        }
        answerLocked = false;
    }

    // ==================================================================
    // updateAnswerButtons()
    // Update the text shown on each answer button to match the current choices and the current romanization mode.
    // ==================================================================
    public final void updateAnswerButtons() {
        if (stage == 3) {
            // Script text is shown when the language has no phonetics or is in format 1; otherwise
            // the phonetic choices are shown.
            if (!usesPhonetics || romTextMode == 1) {
                threeButtonA.setText(choiceA);
                threeButtonB.setText(choiceB);
                threeButtonC.setText(choiceC);
            } else {
                threeButtonA.setText(stageThreeItem.phoneticChoiceA);
                threeButtonB.setText(stageThreeItem.phoneticChoiceB);
                threeButtonC.setText(stageThreeItem.phoneticChoiceC);
            }
        } else if (stage == 4) {
            // Stage four buttons always show translations, so the format setting does not apply.
            // Each button text starts with bulletSeparator.
            fourButtonA.setText(bulletSeparator + choiceA);
            fourButtonB.setText(bulletSeparator + choiceB);
            fourButtonC.setText(bulletSeparator + choiceC);
            updateButtonGravity();
        } else if (stage == 5) {
            if (!usesPhonetics || romTextMode == 1) {
                fourButtonA.setText(bulletSeparator + choiceA);
                fourButtonB.setText(bulletSeparator + choiceB);
                fourButtonC.setText(bulletSeparator + choiceC);
            } else {
                fourButtonA.setText(bulletSeparator + stripSuffix(stageFourItem.phoneticChoiceA));
                fourButtonB.setText(bulletSeparator + stripSuffix(stageFourItem.phoneticChoiceB));
                fourButtonC.setText(bulletSeparator + stripSuffix(stageFourItem.phoneticChoiceC));
            }
            updateButtonGravity();
        }
    }

    // ==================================================================
    // updateSentenceText()
    // Update the question text of stages 4 and 5 to match the current romanization mode. Long texts get a smaller font size.
    // ==================================================================
    public final void updateSentenceText() {
        // Texts under 32 characters get the larger size: 42 or 36 dip in the large layout, 34 or
        // 28 otherwise. A 40-character word in the normal layout gets 28.
        int baseSize = largeLayout ? currentWord.length() < 32 ? 42 : 36 : currentWord.length() < 32 ? 34 : 28;
        int textSize;
        // Only stage four in phonetic format 2 measures the phonetic text, because that is the
        // text shown then.
        if (usesPhonetics && stage == 4 && romTextMode == 2) {
            textSize = largeLayout ? phonetic.length() < 32 ? 42 : 36 : phonetic.length() < 32 ? 34 : 28;
        } else {
            textSize = baseSize;
        }
        questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        // Stage five always shows currentWord, the translation. Stage four shows the phonetic text
        // for phonetic languages not in format 1.
        questionText.setText(usesPhonetics && stage != 5 && romTextMode != 1 ? phonetic : currentWord);
    }

    // ==================================================================
    // updateInstructionView()
    // For the first two sets, show the instructions of the current stage first. Otherwise show the main view of the stage directly.
    // ==================================================================
    public final void updateInstructionView() {
        if (courseSetIndex < 2) {
            scrollView.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
            // Stage one's overlay is already visible from the layout, so only later stages set it
            // to zero alpha and fade it in.
            if (stage != 1) {
                instructionLayout.setAlpha(0f); // Make it invisible before fading it in
                dismissButton.setAlpha(0f);
                instructionImage.setAlpha(0f);
                instructionLayout.setVisibility(View.VISIBLE);
                dismissButton.setVisibility(View.VISIBLE);
                instructionImage.setVisibility(View.VISIBLE);
                instructionText.setVisibility(View.VISIBLE);
                instructionLayout.animate().alpha(1f).setDuration(instFadeDuration).setListener(null);
                dismissButton.animate().alpha(1f).setDuration(instFadeDuration).setListener(null);
                instructionImage.animate().alpha(1f).setDuration(instFadeDuration).setListener(null);
                instructionText.animate().alpha(1f).setDuration(instFadeDuration).setListener(null);
            }
            if (stage == 1) {
                instructionImage.setBackgroundResource(R.drawable.a_inst_course_d);
                // Stage two gets course2, stage three course3 and stage six course4; stages four
                // and five have no instruction text.
                instructionText.setText(getString(getResources().getIdentifier("inst_course1_" + userLanguage, "string", getPackageName()))); // Instruction text in the user language (e.g. inst_course1_de)
            } else if (stage == 2) {
                instructionImage.setBackgroundResource(R.drawable.a_inst_course_p);
                instructionText.setText(getString(getResources().getIdentifier("inst_course2_" + userLanguage, "string", getPackageName())));
            } else if (stage == 3) {
                instructionImage.setBackgroundResource(R.drawable.a_inst_course_m);
                instructionText.setText(getString(getResources().getIdentifier("inst_course3_" + userLanguage, "string", getPackageName())));
            } else if (stage == 6) {
                instructionImage.setBackgroundResource(R.drawable.a_inst_course_s);
                instructionText.setText(getString(getResources().getIdentifier("inst_course4_" + userLanguage, "string", getPackageName())));
            }
        } else {
            // Later sets skip the instructions and call the same show methods as the dismiss
            // handler.
            if (stage == 1) {
                showStageOne();
            } else if (stage == 2) {
                showStageTwo();
            } else if (stage == 3) {
                showStageThree();
            } else if (stage == 6) {
                answerPopupButton.setVisibility(View.INVISIBLE);
                if (usesPhonetics) {
                    romButton2.setVisibility(View.INVISIBLE);
                }
                showStageSix();
            }
        }
    }

    // ==================================================================
    // showStageTwo()
    // Fades in the views of stage two and sets up the first question.
    // ==================================================================
    public final void showStageTwo() {
        backButton.setAlpha(0f);
        scoreBarLayout.setAlpha(0f);
        scoreText.setAlpha(0f);
        scoreTotalBar.setAlpha(0f);
        scoreBackground.setAlpha(0f);
        soundButton.setAlpha(0f);
        answerPopupButton.setAlpha(0f);
        if (usesPhonetics) {
            romButton2.setAlpha(0f);
        }
        pictureChoiceA.setAlpha(0f);
        pictureChoiceB.setAlpha(0f);
        pictureChoiceC.setAlpha(0f);
        pictureChoiceD.setAlpha(0f);
        listenButton2.setAlpha(0f);
        sentenceText.setAlpha(0f);
        backButton.setVisibility(View.VISIBLE);
        scoreBarLayout.setVisibility(View.VISIBLE);
        scoreText.setVisibility(View.VISIBLE);
        scoreTotalBar.setVisibility(View.VISIBLE);
        scoreBackground.setVisibility(View.VISIBLE);
        soundButton.setVisibility(View.VISIBLE);
        answerPopupButton.setVisibility(View.VISIBLE);
        if (usesPhonetics) {
            romButton2.setVisibility(View.VISIBLE);
        }
        pictureChoiceA.setVisibility(View.VISIBLE);
        pictureChoiceB.setVisibility(View.VISIBLE);
        pictureChoiceC.setVisibility(View.VISIBLE);
        pictureChoiceD.setVisibility(View.VISIBLE);
        listenButton2.setVisibility(View.VISIBLE);
        sentenceText.setVisibility(View.VISIBLE);
        backButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreBarLayout.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreText.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreTotalBar.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreBackground.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        soundButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        answerPopupButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        if (usesPhonetics) {
            romButton2.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        }
        pictureChoiceA.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        pictureChoiceB.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        pictureChoiceC.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        pictureChoiceD.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        listenButton2.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        sentenceText.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        // Resized from the stage one size to match the stage two toggle buttons.
        setViewSize(backButton, buttonBaseSize, buttonBaseSize);
        // Sets up the first question after the views start fading in.
        setupStageTwo();
    }

    // ==================================================================
    // showStageThree()
    // Fades in the views of stage three and sets up the first question.
    // ==================================================================
    public final void showStageThree() {
        backButton.setAlpha(0f);
        scoreBarLayout.setAlpha(0f);
        scoreText.setAlpha(0f);
        scoreTotalBar.setAlpha(0f);
        scoreBackground.setAlpha(0f);
        soundButton.setAlpha(0f);
        answerPopupButton.setAlpha(0f);
        if (usesPhonetics) {
            romButton2.setAlpha(0f);
        }
        pictureStage3.setAlpha(0f);
        listenButton3.setAlpha(0f);
        threeButtonA.setAlpha(0f);
        threeButtonB.setAlpha(0f);
        threeButtonC.setAlpha(0f);
        backButton.setVisibility(View.VISIBLE);
        scoreBarLayout.setVisibility(View.VISIBLE);
        scoreText.setVisibility(View.VISIBLE);
        scoreTotalBar.setVisibility(View.VISIBLE);
        scoreBackground.setVisibility(View.VISIBLE);
        soundButton.setVisibility(View.VISIBLE);
        answerPopupButton.setVisibility(View.VISIBLE);
        if (usesPhonetics) {
            romButton2.setVisibility(View.VISIBLE);
        }
        pictureStage3.setVisibility(View.VISIBLE);
        listenButton3.setVisibility(View.VISIBLE);
        threeButtonA.setVisibility(View.VISIBLE);
        threeButtonB.setVisibility(View.VISIBLE);
        threeButtonC.setVisibility(View.VISIBLE);
        backButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreBarLayout.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreText.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreTotalBar.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        scoreBackground.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        soundButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        answerPopupButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        if (usesPhonetics) {
            romButton2.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        }
        pictureStage3.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        listenButton3.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        threeButtonA.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        threeButtonB.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        threeButtonC.animate().alpha(1f).setDuration(fadeInDuration).setListener(null);
        // Sets up the first stage three question as the views fade in.
        setupStageThree();
    }

    // ==================================================================
    // stripSuffix()
    // Returns the first line of the text without a trailing " (+)" or " (-)" suffix. Texts shorter than five characters
    // are returned unchanged.
    // ==================================================================
    public final String stripSuffix(String text) {
        // Only the first line is checked. With a first line of five or more characters, the result
        // is that line with any " (+)" or " (-)" removed: "casa (+)" gives "casa" and "go
        // far\nmore" gives "go far". With a shorter first line, the whole text comes back, other
        // lines included.
        String firstLine = text.split("\n")[0];
        if (firstLine.length() >= 5) { // A minimum length of five characters is required to have a suffix
            if (firstLine.substring(firstLine.length() - 4, firstLine.length()).equals(" (+)") || firstLine.substring(firstLine.length() - 4, firstLine.length()).equals(" (-)")) {
                text = firstLine.substring(0, firstLine.length() - 4);
            } else {
                text = firstLine;
            }
        }
        return text;
    }

    // ==================================================================
    // updateScoreBar()
    // Update the score bar to show the progress.
    // ==================================================================
    public final void updateScoreBar() {
        // The background spans the full stageWidth; the progress bar's width comes from
        // AppUtils.scoreProgressWidth.
        scoreBackground.setWidth(stageWidth);
        scoreTotalBar.setWidth(AppUtils.scoreProgressWidth(scoreProgress, stageWidth, bottomBarPadding));
    }

    // ==================================================================
    // loadSounds()
    // Load the feedback sounds and the sounds of all words of the set into the sound pool.
    // ==================================================================
    public final void loadSounds() {
        // soundPool must already exist; onResume creates it right before this call.
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1); // Load correct and wrong sound feedback files
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
        // A slot stays 0 when the word has no "sf" value or getIdentifier finds no raw resource
        // (it returns 0). playWordAudio treats 0 as missing sound.
        wordSoundIds = new int[buttonCount];
        for (int i = 0; i < buttonCount; i++) {
            if (courseWords.get(i).get("sf") != null && getResources().getIdentifier(courseWords.get(i).get("sf"), "raw", getPackageName()) != 0) {
                wordSoundIds[i] = soundPool.load(this, getResources().getIdentifier(courseWords.get(i).get("sf"), "raw", getPackageName()), 1);
            }
        }
    }

    // ==================================================================
    // loadNextStage()
    // Set up the next question of the current stage.
    // ==================================================================
    public final void loadNextStage() {
        // Any stage other than two and three goes to setupStageFourFive, which serves stages four
        // and five.
        if (stage == 2) {
            setupStageTwo();
        } else if (stage == 3) {
            setupStageThree();
        } else {
            setupStageFourFive();
        }
    }

    // ==================================================================
    // selectWordButton()
    // In stage 6, add the clicked word button to the user input. Words are separated by spaces unless the text is shown without them.
    // ==================================================================
    public final void selectWordButton(Button wordButton) {
        // Each button can be used once, since it is disabled here until the cancel button
        // re-enables it. filledLetters counts words, not characters.
        filledLetters++;
        wordButton.setBackgroundResource(R.drawable.a_multi_p);
        wordButton.setEnabled(false);
        buttonText = wordButton.getText().toString();
        typedAnswer = typedAnswer + buttonText;
        if ((!usesPhonetics || romTextMode != 1) && filledLetters < letterCount) {
            typedAnswer = typedAnswer + " ";
        }
        answerDisplay.setText(typedAnswer);
    }

    // ==================================================================
    // playFeedbackSound()
    // Plays the correct or wrong sound after a delay, unless sound is turned off.
    // ==================================================================
    public final void playFeedbackSound(final boolean correct) {
        // The delay comes from AppUtils.soundDelay for the popup setting and is stored in
        // streakDelay.
        streakDelay = AppUtils.soundDelay(answersOff);
        if (!soundOff) {
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    // The checks run when the post fires, not when it is made, because onPause may
                    // have released the pool in between. A sound id of 0 means that sound was
                    // never loaded.
                    if (streakReached && soundPool != null) {
                        if (correct && correctSoundId == 0) {
                            return;
                        }
                        if (!correct && wrongSoundId == 0) {
                            return;
                        }
                        soundPool.play(correct ? correctSoundId : wrongSoundId, 1f, 1f, 0, 0, 1f);
                    }
                }
            }, streakDelay);
        }
    }

    // ==================================================================
    // playWordAudio()
    // Play the sound of the current word.
    // ==================================================================
    public final void playWordAudio() {
        if (streakReached && soundPool != null) {
            // englishWord is set by loadCard and by the setup methods. Its position in wordList
            // picks the matching slot in wordSoundIds, since both follow courseWords order.
            int id = wordList.indexOf(englishWord);
            if (wordSoundIds[id] != 0) {
                soundPool.play(wordSoundIds[id], 1f, 1f, 0, 0, 1f);
            } else {
                // A word without a loaded sound shows the contact_dev string as a long toast.
                Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
            }
        }
    }

    // ==================================================================
    // updateButtonGravity()
    // Right-align the text in the three answer buttons when it is shown in a right-to-left language.
    // ==================================================================
    public final void updateButtonGravity() {
        int gravity;
        // Right alignment applies in stage four when the user language is fa or ar, since
        // translations are shown then. In stage five it applies when the app language is fa or ar
        // and format 1 shows its script.
        if ((userLanguage.equals("fa") || userLanguage.equals("ar")) && stage == 4 || (appLanguage.equals("fa") || appLanguage.equals("ar")) && romTextMode == 1 && stage == 5) {
            gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        } else {
            gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        }
        fourButtonA.setGravity(gravity);
        fourButtonB.setGravity(gravity);
        fourButtonC.setGravity(gravity);
    }

    // ==================================================================
    // updateQuestionText()
    // Update the flash card texts to match the current text format.
    // ==================================================================
    public final void updateQuestionText() {
        String word = courseWords.get(cardIndex).get(appLanguage);
        String wordTranslation = courseWords.get(cardIndex).get(userLanguage);
        if (usesPhonetics) { // Depending on the text format, show the original script, the phonetic pronunciation and the translation
            String wordPhonetic = courseWords.get(cardIndex).get("ph");
            // For phonetic languages: format 1 shows only the word, 2 adds the phonetic line, and
            // 3 adds the translation in bottomText. Any other format returns without changing
            // either text.
            if (romTextSize == 1) {
                topText.setText(word);
            } else if (romTextSize == 2) {
                topText.setText(word + "\n" + wordPhonetic);
            } else if (romTextSize == 3) {
                topText.setText(word + "\n" + wordPhonetic);
                bottomText.setVisibility(View.VISIBLE);
                bottomText.setText("\n" + wordTranslation);
                return;
            } else {
                return;
            }
        } else {
            // For other languages, format 0 shows the translation below the word; any other format
            // hides it.
            topText.setText(word);
            if (romTextSize == 0) {
                bottomText.setVisibility(View.VISIBLE);
                bottomText.setText("\n" + wordTranslation);
                return;
            }
        }
        bottomText.setVisibility(View.GONE);
    }

    // ==================================================================
    // updateTextSizes()
    // Update the flash card text sizes based on card index, layout size and text format.
    // ==================================================================
    public final void updateTextSizes() {
        int[] textSizes;
        int topSize;
        int bottomSize;
        // Cards 0 to 3 get larger text than cards 4 and 5. A bottom size of 0 goes with phonetic
        // format 1, where updateQuestionText hides the translation.
        if (cardIndex < 4) {
            if (largeLayout) {
                topSize = 48;
                bottomSize = 36;
            } else {
                // The non-short-circuit & evaluates both sides, with the same result as &&.
                if (romTextSize == 1 & usesPhonetics) {
                    topSize = 40;
                    bottomSize = 0;
                } else {
                    topSize = 36;
                    bottomSize = 26;
                }
            }
        } else {
            if (largeLayout) {
                if (romTextSize == 1 & usesPhonetics) {
                    topSize = 40;
                    bottomSize = 0;
                } else {
                    topSize = 36;
                    bottomSize = 32;
                }
            } else {
                if (romTextSize == 1 & usesPhonetics) {
                    topSize = 32;
                    bottomSize = 0;
                } else {
                    topSize = 28;
                    bottomSize = 22;
                }
            }
        }
        textSizes = new int[] { topSize, bottomSize };
        topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes[0]);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes[1]);
    }

    // ==================================================================
    // setViewSize()
    // Set the size of the specified view.
    // ==================================================================
    public final void setViewSize(ImageView iconButton, int height, int width) {
        // Arguments go in height then width order. requestLayout schedules a layout pass, which
        // picks up the changed sizes set next.
        iconButton.requestLayout();
        iconButton.getLayoutParams().height = height;
        iconButton.getLayoutParams().width = width;
    }

    // ==================================================================
    // saveTextFormat()
    // Computes the new text formats and saves both in the shared preferences.
    // ==================================================================
    public final void saveTextFormat(String formatString, boolean shouldIncrement) {
        // The helper returns the quiz format in slot 0 and the flash card format in slot 1. Both
        // values are stored whichever key was passed.
        int[] nextFormat = AppUtils.updateTextFormat(formatString, shouldIncrement, romTextMode, romTextSize, usesPhonetics);
        romTextMode = nextFormat[0];
        romTextSize = nextFormat[1];
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("txtFormat3X", romTextSize);
        editor.putInt("txtFormat2X", romTextMode);
        editor.commit();
    }

    // ==================================================================
    // onDestroy()
    // Dismiss all dialogs that are still showing.
    // ==================================================================
    @Override public void onDestroy() {
        // Dismisses each dialog that is still showing before the activity goes away, so none stays
        // attached to its window.
        if (answerDialog != null && answerDialog.isShowing()) {
            answerDialog.dismiss();
        }
        if (instructionDialog != null && instructionDialog.isShowing()) {
            instructionDialog.dismiss();
        }
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onDestroy();
    }

    // ==================================================================
    // onPause()
    // Release the sound pool.
    // ==================================================================
    @Override public void onPause() {
        if (soundPool != null) {
            // The pool is released on every pause and set to null, which the sound methods check;
            // onResume builds a new one and loads all sounds again.
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    // ==================================================================
    // showAnswerResult()
    // Mark the correct picture and the wrongly chosen picture in stage two.
    // ==================================================================
    public final void showAnswerResult(int answer) {
        // All four mark images are shown. The correct slot gets the correct mark and the chosen
        // slot the wrong mark; the other two keep the a_temp background set by setupStageTwo.
        answerImageA.setVisibility(View.VISIBLE);
        answerImageB.setVisibility(View.VISIBLE);
        answerImageC.setVisibility(View.VISIBLE);
        answerImageD.setVisibility(View.VISIBLE);
        ImageView answerImage;
        if (correctAnswerChoice == 1) {
            answerImage = answerImageA;
        } else if (correctAnswerChoice == 2) {
            answerImage = answerImageB;
        } else if (correctAnswerChoice == 3) {
            answerImage = answerImageC;
        } else {
            answerImage = answerImageD;
        }
        answerImage.setBackgroundResource(R.drawable.a_quiz_correct);
        ImageView wrongAnswerImage;
        if (answer == 1) {
            wrongAnswerImage = answerImageA;
        } else if (answer == 2) {
            wrongAnswerImage = answerImageB;
        } else if (answer == 3) {
            wrongAnswerImage = answerImageC;
        } else if (answer == 4) {
            wrongAnswerImage = answerImageD;
        } else {
            return;
        }
        wrongAnswerImage.setBackgroundResource(R.drawable.a_quiz_wrong);
    }

    // ==================================================================
    // highlightStageThreeChoice()
    // Highlight the correct answer button and the wrongly chosen one.
    // ==================================================================
    public final void highlightStageThreeChoice(int answer) {
        Button answerButton;
        // The correct button is always highlighted. When a different button was chosen, that one
        // also gets the chosen highlight.
        if (correctAnswerChoice == 1) {
            answerButton = threeButtonA;
            answerButton.setBackgroundResource(R.drawable.a_multi_o);
        } else if (correctAnswerChoice == 2) {
            answerButton = threeButtonB;
            answerButton.setBackgroundResource(R.drawable.a_multi_o);
        } else if (correctAnswerChoice == 3) {
            answerButton = threeButtonC;
            answerButton.setBackgroundResource(R.drawable.a_multi_o);
        }
        if (answer != correctAnswerChoice) {
            Button wrongAnswerButton;
            if (answer == 1) {
                wrongAnswerButton = threeButtonA;
            } else if (answer == 2) {
                wrongAnswerButton = threeButtonB;
            } else if (answer == 3) {
                wrongAnswerButton = threeButtonC;
            } else {
                return;
            }
            wrongAnswerButton.setBackgroundResource(R.drawable.a_multi_p);
        }
    }

    // ==================================================================
    // highlightStageFourChoice()
    // Highlight the correct answer button and the wrongly chosen one in stages four and five.
    // ==================================================================
    public final void highlightStageFourChoice(int answer) {
        Button answerButton;
        // Same scheme as the stage three method, applied to the buttons shared by stages four and
        // five.
        if (correctAnswerChoice == 1) {
            answerButton = fourButtonA;
            answerButton.setBackgroundResource(R.drawable.a_multi_o);
        } else if (correctAnswerChoice == 2) {
            answerButton = fourButtonB;
            answerButton.setBackgroundResource(R.drawable.a_multi_o);
        } else if (correctAnswerChoice == 3) {
            answerButton = fourButtonC;
            answerButton.setBackgroundResource(R.drawable.a_multi_o);
        }
        if (answer != correctAnswerChoice) {
            Button wrongAnswerButton;
            if (answer == 1) {
                wrongAnswerButton = fourButtonA;
            } else if (answer == 2) {
                wrongAnswerButton = fourButtonB;
            } else if (answer == 3) {
                wrongAnswerButton = fourButtonC;
            } else {
                return;
            }
            wrongAnswerButton.setBackgroundResource(R.drawable.a_multi_p);
        }
    }

    // ==================================================================
    // setPictureChoices()
    // Set the pictures for all four answer choices and remember their names.
    // ==================================================================
    public final void setPictureChoices(String pic1, String pic2, String pic3, String pic4) {
        pictureChoiceA.setBackgroundResource(getResources().getIdentifier(pic1, "drawable", getPackageName()));
        pictureChoiceB.setBackgroundResource(getResources().getIdentifier(pic2, "drawable", getPackageName()));
        pictureChoiceC.setBackgroundResource(getResources().getIdentifier(pic3, "drawable", getPackageName()));
        pictureChoiceD.setBackgroundResource(getResources().getIdentifier(pic4, "drawable", getPackageName()));
        // The choices keep the drawable names so that the picture click handlers can compare them
        // with correctAnswer.
        choiceA = pic1;
        choiceB = pic2;
        choiceC = pic3;
        choiceD = pic4;
    }

    // ==================================================================
    // updateAnswerDisplay()
    // Update the word shown in stage two. While the hint flag is set, a "?" is shown instead of the word.
    // ==================================================================
    public final void updateAnswerDisplay() {
        // Phonetic format 2 adds a second line, so the text is smaller: 32 or 44 dip instead of 36
        // or 48.
        if (usesPhonetics && romTextMode == 2) {
            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 44 : 32);
        } else {
            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 48 : 36);
        }
        // A shown word is grey on a_text_wb, with its phonetic line unless the format is 1. A
        // hidden word is a white "?" on a_square_b.
        if (!hintShown) {
            sentenceText.setBackgroundResource(R.drawable.a_text_wb);
            sentenceText.setTextColor(Color.parseColor("#666666"));
            sentenceText.setText(usesPhonetics && romTextMode != 1 ? currentWord + "\n" + phonetic : currentWord);
        } else {
            sentenceText.setBackgroundResource(R.drawable.a_square_b);
            sentenceText.setTextColor(Color.WHITE);
            sentenceText.setText("?");
        }
    }

    // ==================================================================
    // onResume()
    // Set up the sound pool and the volume bar.
    // ==================================================================
    @Override public void onResume() {
        super.onResume();
        // Sounds and the volume bar are set up only when the course loaded; otherwise the direct
        // exit path runs.
        if (courseWords != null) {
            // Versions before LOLLIPOP use the SoundPool constructor with one stream; later
            // versions build the pool through AppHelper with audio attributes. Both attach a load
            // listener that receives the activity.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); // Set up the sound pool, legacy version
                soundPool.setOnLoadCompleteListener(new LegacySoundLoadListener(this));
                loadSounds();
            } else {
                soundPool = AppHelper.newSoundPool(AppHelper.buildAttributes(1, 1), 1); // Set up the sound pool with audio attributes
                soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
                loadSounds();
            }
            // Hardware volume keys now change the music stream, the same stream the volume bar
            // shows.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Any exception while reading volumes or attaching the listener is swallowed, leaving
            // the volume bar unconfigured.
            try {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)); // Update volume bar
                volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                volumeBar.setOnSeekBarChangeListener(new VolumeChangeListener(this));
            } catch (Exception ignored) {
            }
        } else {
            finishRequested = true;
            onBackPressed();
        }
    }

    // ==================================================================
    // loadCard()
    // Load the picture and texts of the current flash card and check whether the word is a favorite.
    // ==================================================================
    public final void loadCard() {
        // The back button is greyed on the first card, where the iBack handler does nothing.
        if (cardIndex == 0) {
            prevButton.setBackgroundResource(R.drawable.a_circle_g);
        } else {
            prevButton.setBackgroundResource(R.drawable.a_circle_b);
        }
        setViewSize(pictureView, wordTextHeight, wordTextHeight);
        textLayout.getLayoutParams().height = bottomTextHeight;
        if (courseWords != null) {
            String picture = courseWords.get(cardIndex).get("pc");
            int race = choiceSelectedIndex;
            // The "XX" and "YY" placeholders are replaced by a variant drawable name. A race of 6
            // becomes a random 0 to 3; for example 2 gives a_con3f or a_con3m. Value 4 selects
            // variant 5, and any other value keeps the placeholder name.
            if (picture.equals("XX")) { // Placeholder pictures are replaced by one of several variants
                if (race == 6) {
                    race = new Random().nextInt(4);
                }
                if (race == 0) {
                    picture = "a_con1f";
                } else if (race == 1) {
                    picture = "a_con2f";
                } else if (race == 2) {
                    picture = "a_con3f";
                } else if (race == 3) {
                    picture = "a_con4f";
                } else if (race == 4) {
                    picture = "a_con5f";
                }
            } else if (picture.equals("YY")) {
                if (race == 6) {
                    race = new Random().nextInt(4);
                }
                if (race == 0) {
                    picture = "a_con1m";
                } else if (race == 1) {
                    picture = "a_con2m";
                } else if (race == 2) {
                    picture = "a_con3m";
                } else if (race == 3) {
                    picture = "a_con4m";
                } else if (race == 4) {
                    picture = "a_con5m";
                }
            }
            // The picture name is lowercased before lookup.
            pictureView.setBackgroundResource(getResources().getIdentifier(picture.toLowerCase(), "drawable", getPackageName()));
            englishWord = courseWords.get(cardIndex).get("en");
            String word = courseWords.get(cardIndex).get(appLanguage);
            updateTextSizes();
            updateQuestionText();
            if (streakReached) {
                listenButton1.setBackgroundResource(R.drawable.a_circle_o_sel);
            } else {
                listenButton1.setBackgroundResource(R.drawable.a_circle_g);
            }
            // The favorite state is reset and then rebuilt by comparing each stored entry's text
            // with the word in the app language. The first match sets the pink icon and returns.
            favoriteEntries = new ArrayList<>();
            favoriteButton.setBackgroundResource(R.drawable.a_circle_o);
            isFavorite = false;
            try { // Load favorites and update icon of favorites button
                FavoritesDatabase favoritesDatabase = new FavoritesDatabase(this);
                favoritesDatabase.open();
                favoriteEntries = favoritesDatabase.getAll();
                favoritesDatabase.database.close();
                if (favoriteEntries != null && favoriteEntries.size() > 0) {
                    for (int i = 0; i < favoriteEntries.size(); i++) {
                        if (word.equals(favoriteEntries.get(i).text)) {
                            favoriteButton.setBackgroundResource(R.drawable.a_circle_p);
                            isFavorite = true;
                            return;
                        }
                    }
                    return;
                }
            } catch (SQLiteException ignored) {
            }
        } else {
            finishRequested = true;
            onBackPressed();
        }
    }

    /**
     * Gives the static exitQuiz access to the inherited Activity.onBackPressed, which the override
     * otherwise hides.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
