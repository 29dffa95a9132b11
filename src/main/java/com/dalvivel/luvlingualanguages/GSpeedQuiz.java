/*
 * Runs a timed picture-matching quiz in which a word is shown and the player taps the one of four
 * pictures that matches it. onCreate reads preferences and intent extras, loads and localizes a
 * word list, prebuilds LEVEL_SIZE questions each holding one answer image and three other images,
 * sizes views from the screen metrics and shows an instruction dialog. nextQuestion puts the
 * answer on a random one of the four buttons, and onClick routes taps to onAnswer, which changes
 * the score, plays a sound and then either moves on or calls finishQuiz. finishQuiz stores best
 * scores and a five-score history in SharedPreferences, sets quizFinished and calls onBackPressed,
 * which from then on shows an interstitial or posts an end runnable instead of the back menu. The
 * SoundPool exists only between onResume and onPause, so every playback checks it for null.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.google.android.gms.ads.AdRequest;


import app.quiz.ActivityBinder;
import app.quiz.AlphabetRepository;
import app.quiz.QuizCountDownTimer;
import app.quiz.QuizEndRunnable;
import app.quiz.SoundLoadCallback;
import app.quiz.SpeedQuizClickListener;
import app.quiz.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class GSpeedQuiz extends Activity implements View.OnClickListener {
    /**
     * Passed to SoundPoolFactory.create together with the audio attributes each time onResume
     * rebuilds the pool.
     */
    private static final int SOUND_QUEUE_LIMIT = 2;
    /**
     * Number of questions onCreate prebuilds, and the questionIndex at which onAnswer stops asking
     * and calls finishQuiz.
     */
    private static final int LEVEL_SIZE = 200;
    /**
     * A wrong answer deducts only while score is above this value: a score of 11 drops to 10, but
     * a score of 10 stays at 10.
     */
    private static final int MAX_MINUS_SCORE = 10;
    private static final String NEWLINE = "\n";

    public String appLanguage;
    public String baseLanguageKey;
    public int bonusPoints;
    public boolean bonusShowing;
    public int buttonSpacing;
    public boolean answeredCorrectly;
    public ImageView bPic1;
    public ImageView bPic2;
    public ImageView bPic3;
    public ImageView bPic4;
    public int closeIconSize;
    public QuizCountDownTimer countdownTimer;
    public String contentType;
    public int counter;
    public String currentAnswer;
    public HashMap<String, String> currentItem;
    public boolean darkMode;
    public InterstitialAd adController;
    public boolean devModeUnlocked;
    public int dialogIconSize;
    /**
     * Button number from 1 to 4 that holds the answer picture, picked in nextQuestion and compared
     * with the tapped button in onAnswer.
     */
    public int correctChoice;
    /**
     * Sound IDs returned by soundPool.load in onResume; onAnswer skips playback while an ID is 0.
     */
    public int correctSoundId;
    public int defeatSoundId;
    public int difficulty;
    public String englishLanguageKey;
    public String imageKey;
    public String keyLanguage;
    public int levelNo;
    public boolean largeLayout;
    public boolean dalvivelUser;
    public int pictureSize;
    public int iconSize;
    public ImageView iGoBack;
    public ImageView iSounds;
    public ImageView iTimer;
    public AlertDialog infoDialog;
    public AlertDialog instructionDialog;
    /**
     * Switches onBackPressed from showing the back menu to the end-of-quiz path; finishQuiz sets
     * it just before calling onBackPressed.
     */
    public boolean quizFinished;
    public SharedPreferences prefs;
    public TextView plusMinusText;
    public int quarterWidth;
    public ArrayList<HashMap<String, String>> questions;
    /**
     * Index into questions; onAnswer increments it before nextQuestion reads it, so it also counts
     * answered questions.
     */
    public int questionIndex;
    public String quizTypeKey;
    public boolean romanOff;
    public String romLanguageKey;
    public RelativeLayout rootLayout;
    public int scoreBarHeight;
    public int scoreBarWidth;
    public AlertDialog backMenuDialog;
    public TextView scoreText;
    public boolean usesPhonetics;
    public String setName;
    public boolean soundEnabled;
    public int setNo;
    public AlertDialog soundToastDialog;
    public boolean soundsOff;
    public boolean timeUp;
    public TextView timerText;
    public int timerIconSize;
    public int topMargin;
    public TextView tScoreText;
    public TextView tTop;
    public TextView tTotal;
    public int wrongSoundId;
    public int winSoundId;
    public int score;
    public SoundPool soundPool;
    public long totalScore;
    public TextView tWord;
    public TextView wordBackground;
    public int wordType;

    /**
     * Copies the string one character at a time and keeps all but plain spaces, so "red apple"
     * becomes "redapple"; callers pass the result to getIdentifier, which looks up drawables by
     * name.
     */
    public static String removeSpaces(String s) {
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            String c = s.substring(i, i + 1);
            if (!c.equals(" ")) {
                r.append(s.substring(i, i + 1));
            }
        }
        return r.toString();
    }

    /**
     * Sets a TextView's layout height to l and width to w; the layout requested first runs later,
     * so it picks up both new values.
     */
    public static void resize(GSpeedQuiz gSpeedQuiz, TextView v, int l, int w) {
        v.requestLayout();
        v.getLayoutParams().height = l;
        v.getLayoutParams().width = w;
    }

    /**
     * Handles one tap: the buttons are disabled first so a second tap can't be counted before the
     * next question is ready, and nextQuestion turns them back on.
     */
    public final void onAnswer(int chosen) {
        answeredCorrectly = false;
        setAnswerButtonsEnabled(false);
        questionIndex++;
        if (chosen == correctChoice) {
            score++;
            showBonus("+1");
            answeredCorrectly = true;
        } else if (score > MAX_MINUS_SCORE) {
            score--;
            showBonus("-1");
        }
        // The pool is null between onPause and onResume, and soundsOff is the player's toggle, so
        // both are checked before playing.
        if (!soundsOff && soundEnabled && soundPool != null) {
            if (answeredCorrectly) {
                if (correctSoundId != 0) {
                    soundPool.play(correctSoundId, 1, 1, 0, 0, 1);
                }
            } else if (wrongSoundId != 0) {
                soundPool.play(wrongSoundId, 1, 1, 0, 0, 1);
            }
        }
        updateScoreViews();
        // Since questionIndex was already incremented, the 200th answer makes it 200 and ends the
        // quiz here instead of reading past the last prebuilt question.
        if (questionIndex < LEVEL_SIZE && !timeUp) {
            nextQuestion();
        } else {
            setAnswerButtonsEnabled(false);
            countdownTimer.cancel();
            finishQuiz();
        }
    }

    @Override
    public final void onBackPressed() {
        if (!quizFinished) {
            LayoutInflater layoutInflaterBM = this.getLayoutInflater();
            @SuppressLint("InflateParams") View dialogLayoutBM = layoutInflaterBM.inflate(R.layout.d_back_menu, null);
            RelativeLayout rLayoutB = dialogLayoutBM.findViewById(R.id.rLayoutB);
            ImageView bMenu = dialogLayoutBM.findViewById(R.id.bMenu);
            ImageView bDismissB = dialogLayoutBM.findViewById(R.id.bDismissB);
            if (darkMode) {
                rLayoutB.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }
            setImageSize(bMenu, dialogIconSize, dialogIconSize);
            setImageSize(bDismissB, dialogIconSize, dialogIconSize);
            // The dialog is kept in a field so onDestroy can dismiss it if it is still showing.
            backMenuDialog = new AlertDialog.Builder(this).create();
            backMenuDialog.setCancelable(false);
            backMenuDialog.setView(dialogLayoutBM);
            backMenuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wmlpBM = backMenuDialog.getWindow().getAttributes();
            wmlpBM.windowAnimations = R.style.dialog_animation;
            backMenuDialog.show();
            // The listeners are attached after show(); they go on views inside the inflated
            // layout, so order doesn't affect them.
            bMenu.setOnClickListener(new SpeedQuizClickListener(this, 1));
            bDismissB.setOnClickListener(new SpeedQuizClickListener(this, 2));
        } else {
            // Runs after the quiz is finished. devModeUnlocked is set to true before the ad or the
            // recursive onBackPressed call, and it is one of the values passed to
            // isEligibleForReview on re-entry.
            if (ResourceNames.isEligibleForReview(setNo, getString(R.string.dev_mode), devModeUnlocked, dalvivelUser) &&
                    contentType.equals("SpeedQuiz")) {
                devModeUnlocked = true;
                if (adController != null) {
                    adController.show(GSpeedQuiz.this);
                } else {
                    // With no ad loaded this re-enters onBackPressed, and the new devModeUnlocked
                    // value is then passed to the eligibility check.
                    onBackPressed();
                }
            } else {
                // When the end flow is not eligible, QuizEndRunnable with code 2 runs after a 600
                // ms delay.
                new Handler().postDelayed(new QuizEndRunnable(this, 2), 600);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bPic1:
                onAnswer(1);
                break;
            case R.id.bPic2:
                onAnswer(2);
                break;
            case R.id.bPic3:
                onAnswer(3);
                break;
            case R.id.bPic4:
                onAnswer(4);
                break;
            case R.id.iGoBack:
                onBackPressed();
                break;
            case R.id.iSounds:
                // Toggles sound, saves the new flag under the sounds_off key, swaps the icon and
                // shows a short toast-like dialog.
                soundsOff = !soundsOff;
                prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.sounds_off), soundsOff);
                iSounds.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
                // The label is the language-specific string "is_gs_" plus keyLanguage, then ": "
                // and the on/off string for the new state; both string resources must exist for
                // keyLanguage or getString fails with no resource found.
                String soundString = SoundPoolFactory.concat(getString(getResources().getIdentifier("is_gs_" + keyLanguage, "string", getPackageName())), ": ") +
                        getString(getResources().getIdentifier(ResourceNames.getToggleStateName(keyLanguage, soundsOff), "string", getPackageName()));
                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.d_toast, null);
                ((TextView) dialogLayout.findViewById(R.id.toast_text)).setText(soundString);
                soundToastDialog = new AlertDialog.Builder(this).create();
                soundToastDialog.setCancelable(false);
                soundToastDialog.setView(dialogLayout);
                soundToastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // ViewUtils.showDialog returns a Handler used to post QuizEndRunnable with code 0
                // one second later.
                ViewUtils.showDialog(soundToastDialog).postDelayed(new QuizEndRunnable(this, 0), 1000L);
                break;
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        // Load language
        appLanguage = getString(R.string.app_language);
        baseLanguageKey = getString(R.string.base_language_key);
        englishLanguageKey = getString(R.string.en_language_key);
        imageKey = getString(R.string.image_key);
        romLanguageKey = getString(R.string.rom_language_key);
        usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));

        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);

        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        keyLanguage = prefs.getString(getString(R.string.sp_keylang), englishLanguageKey);
        // This stored value is replaced in both branches of the difficulty check below, so it has
        // no effect on this screen.
        romanOff = prefs.getBoolean(getString(R.string.roman_off), false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        dalvivelUser = prefs.getBoolean("DALVIVEL", false);
        difficulty = prefs.getInt("DIFFICULTY_SPEEDQUIZ", 0);

        contentType = prefs.getString(getString(R.string.key_ct), "SpeedQuiz");

        quizTypeKey = prefs.getString(getString(R.string.key_qt), "sq1");
        // Romanisation is only shown at the lowest difficulty in phonetic languages
        if (difficulty == 0 && usesPhonetics) {
            romanOff = false;
        } else {
            romanOff = true;
        }
        // Without extras wordType stays at its field default of 0 and setNo at 0, so a named set
        // loads; with extras, levelNo falls back to 1, score to 0 and setName to "ani1".
        Bundle gameData = getIntent().getExtras();
        if (gameData != null) {
            // These two reads discard their results; only the extras assigned to fields affect the
            // quiz.
            gameData.getString(getString(R.string.filename), "course_1");
            gameData.getInt(getString(R.string.grand_total), 0);
            levelNo = gameData.getInt(getString(R.string.levelno), 1);
            score = gameData.getInt(getString(R.string.score), 0);
            setName = gameData.getString(getString(R.string.setname), "ani1");
            wordType = gameData.getInt(getString(R.string.wordtype), 0);
            setNo = gameData.getInt(getString(R.string.set_no), 0);
        } else {
            ResourceNames.getMarginForCourse(wordType, difficulty, 0, "SQ");
            levelNo = 1;
            setName = "ani1";
            wordType = 0;
        }
        ArrayList<HashMap<String, String>> list;
        // wordType 0 loads a named set from the course file; any other value loads by levelNo.
        if (wordType == 0) {
            list = AlphabetRepository.loadSet(this, "z_course_v2", setName);
        } else {
            list = AlphabetRepository.loadLevel(levelNo, 0, this, "z_course_v2");
        }

        // Each question reshuffles the whole localized list and takes its first four entries,
        // entry 0 as the answer and 1 to 3 as the other pictures. The list therefore needs at
        // least four words, and since the shuffles are independent the same word can come up more
        // than once in the 200 questions.
        wordList = AlphabetRepository.localize(this, list, keyLanguage,
                usesPhonetics);
        questions = new ArrayList<>();
        for (int i = 0; i < LEVEL_SIZE; i++) {
            Collections.shuffle(wordList);
            HashMap<String, String> item = new HashMap<>();
            item.put("q", wordList.get(0).get(baseLanguageKey));
            if (usesPhonetics) {
                // The romanized form is stored only for phonetic languages; nextQuestion reads "r"
                // only when romanOff is false, and onCreate allows that only when usesPhonetics is
                // true.
                item.put("r", wordList.get(0).get(romLanguageKey));
            }
            item.put(imageKey, wordList.get(0).get(imageKey));
            if (wordType == 0) {
                ArrayList<String> images = new ArrayList<>();
                images.add(wordList.get(1).get(imageKey));
                images.add(wordList.get(2).get(imageKey));
                images.add(wordList.get(3).get(imageKey));
                Collections.shuffle(images);
                item.put("w1", images.get(0));
                item.put("w2", images.get(1));
                item.put("w3", images.get(2));
            } else {
                item.put("w1", wordList.get(1).get(imageKey));
                item.put("w2", wordList.get(2).get(imageKey));
                item.put("w3", wordList.get(3).get(imageKey));
            }
            questions.add(item);
        }

        // The interstitial is requested only when this eligibility check passes; ActivityBinder
        // with code 12 receives the load result, and onBackPressed handles a null adController by
        // re-entering.
        if (ResourceNames.isEligibleForPrompt(setNo, getString(R.string.dev_mode), dalvivelUser)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, ResourceNames.getAdUnitId(this, getString(R.string.misc_id), contentType), adRequest,
                    new ActivityBinder(this, 12));
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int deviceHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        // All sizes come from the screen in pixels. On a 1080 by 1920 screen: iconSize 135,
        // dialogIconSize 216 with largeLayout or 270 without, pictureSize 384, topMargin 96,
        // closeIconSize 192, timerIconSize 288, buttonSpacing 45, scoreBarHeight 131. Multiplying
        // before dividing keeps the integer percentages exact.
        int thirdWidth = screenWidth / 3;
        quarterWidth = screenWidth / 4;
        int fifthWidth = screenWidth / 5;
        int eighthWidth = screenWidth / 8;
        iconSize = eighthWidth;
        dialogIconSize = fifthWidth;
        if (!largeLayout) {
            dialogIconSize = quarterWidth;
        }
        pictureSize = deviceHeight / 5;
        topMargin = 5 * deviceHeight / 100;
        closeIconSize = deviceHeight / 10;
        timerIconSize = 15 * deviceHeight / 100;
        buttonSpacing = thirdWidth / 8;
        scoreBarHeight = iconSize - 4;
        // On that 1080-wide screen, the eight spacings add 360 pixels to the width that
        // ResourceNames derives from the screen width.
        scoreBarWidth = ResourceNames.getDimensionForWidth(screenWidth) + 8 * buttonSpacing;
        setContentView(R.layout.g_speedquiz);
        rootLayout = findViewById(R.id.rLayout);
        iGoBack = findViewById(R.id.iGoBack);
        iSounds = findViewById(R.id.iSounds);
        plusMinusText = findViewById(R.id.tPlusMinus);
        tTop = findViewById(R.id.tTop);
        iTimer = findViewById(R.id.iTimer);
        timerText = findViewById(R.id.tTimer);
        tWord = findViewById(R.id.tWord);
        bPic1 = findViewById(R.id.bPic1);
        bPic2 = findViewById(R.id.bPic2);
        bPic3 = findViewById(R.id.bPic3);
        bPic4 = findViewById(R.id.bPic4);
        bPic4 = findViewById(R.id.bPic4);
        if (largeLayout) {
            setImageSize(iGoBack, iconSize, iconSize);
            setImageSize(iSounds, iconSize, iconSize);
        }
        iSounds.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
        RelativeLayout rScoreBar = findViewById(R.id.rScoreBar);
        tScoreText = rScoreBar.findViewById(R.id.tScoreText);
        tTotal = rScoreBar.findViewById(R.id.tTotal);
        wordBackground = rScoreBar.findViewById(R.id.tBkgd);
        // The bar container is 4 pixels larger in each direction than the bars inside it.
        rScoreBar.getLayoutParams().width = scoreBarWidth + 4;
        rScoreBar.getLayoutParams().height = scoreBarHeight + 4;
        tTotal.setHeight(scoreBarHeight);
        wordBackground.setHeight(scoreBarHeight);
        if (largeLayout) {
            tScoreText.setTextSize(32);
        }
        // The total and background bars get their widths here, before the first question is shown.
        updateScoreViews();
        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
            tWord.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            tWord.setTextColor(getResources().getColor(R.color.grey_3));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.blue_x));
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_x));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
            tWord.setBackgroundResource(R.drawable.a_text_wbx);
            tWord.setTextColor(getResources().getColor(R.color.grey_60));
        }
        if (largeLayout) {
            setTextHeight(plusMinusText, iconSize);
        }
        plusMinusText.setVisibility(View.INVISIBLE);
        setTextHeight(tTop, 16);
        setImageSize(iTimer, timerIconSize, timerIconSize);
        timerText.requestLayout();
        timerText.getLayoutParams().height = timerIconSize;
        timerText.getLayoutParams().width = timerIconSize;
        // The timer label starts at "45" here; this class doesn't update it.
        timerText.setText("45");
        setTextHeight(tWord, pictureSize);
        setImageSize(bPic1, pictureSize, pictureSize);
        setImageSize(bPic2, pictureSize, pictureSize);
        setImageSize(bPic3, pictureSize, pictureSize);
        setImageSize(bPic4, pictureSize, pictureSize);
        // Text size depends on whether a second romanized line is shown and on the large-layout
        // setting.
        tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(usesPhonetics, romanOff, largeLayout));
        // The first question is placed before the listeners are attached, so no tap can reach
        // onAnswer with correctChoice unset.
        nextQuestion();
        iGoBack.setOnClickListener(this);
        iSounds.setOnClickListener(this);
        bPic1.setOnClickListener(this);
        bPic2.setOnClickListener(this);
        bPic3.setOnClickListener(this);
        bPic4.setOnClickListener(this);
        // Both resource names are built for the "SQ" mode, the image from the app language and the
        // text from the key language; the text lookup needs a matching string resource.
        String imageName = ResourceNames.getInstructionResName("SQ", appLanguage);
        String textName = ResourceNames.buildFlagName("SQ", keyLanguage);
        LayoutInflater iLayoutInflater = this.getLayoutInflater();
        @SuppressLint("InflateParams") View iDialog = iLayoutInflater.inflate(R.layout.d_inst_image_text, null);
        RelativeLayout rLayoutI = iDialog.findViewById(R.id.rLayoutI);
        ImageView iInst = iDialog.findViewById(R.id.iInst);
        TextView tInst = iDialog.findViewById(R.id.tInst);
        ImageView bDismissI = iDialog.findViewById(R.id.bDismissI);
        if (darkMode) {
            rLayoutI.setBackgroundResource(R.drawable.a_rt_r16_g75);
            tInst.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
            tInst.setTextColor(getResources().getColor(R.color.grey_3));
        }
        if (largeLayout) {
            tInst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        }
        iInst.setBackgroundResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));
        tInst.setText(getString(getResources().getIdentifier(textName, "string", getPackageName())));
        setImageSize(bDismissI, closeIconSize, closeIconSize);
        // The instruction dialog can't be cancelled, so the only way out is bDismissI with its
        // SpeedQuizClickListener code 0.
        infoDialog = new AlertDialog.Builder(this).create();
        infoDialog.setCancelable(false);
        infoDialog.setView(iDialog);
        infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wmlpI = infoDialog.getWindow().getAttributes();
        wmlpI.windowAnimations = R.style.dialog_animation;
        infoDialog.show();
        bDismissI.setOnClickListener(new SpeedQuizClickListener(this, 0));
    }

    @Override
    public final void onResume() {
        super.onResume();
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), SOUND_QUEUE_LIMIT);
        soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 19));
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
        winSoundId = soundPool.load(this, R.raw.a_win, 1);
        defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
    }

    @SuppressWarnings("ConstantConditions")
    public final void finishQuiz() {
        if (score > 0) {
            // Languages in this list keep scores as one comma list per quiz type, indexed by
            // setNo; all others keep one list per difficulty, looked up by setName.
            if (appLanguage.equals("ar") || appLanguage.equals("hi") ||
                    appLanguage.equals("pl") || appLanguage.equals("ru") ||
                    appLanguage.equals("tr") || appLanguage.equals("uk")) {
                String keyNameBase = "scores_" + quizTypeKey;
                String oldScores = prefs.getString(keyNameBase, "0");
                int newBonusPoints;
                // For example, a stored "5,12,8" with setNo 1 and score 15 gives a best of 12 and
                // bonusPoints of 30. An entry that can't be parsed counts as 0, and a setNo past
                // the end of the list leaves bonusPoints unchanged.
                if (oldScores.length() > 0) {
                    String[] oldScoresArray = oldScores.split(",");
                    if (oldScoresArray.length > setNo) {
                        int bestScoreInt = 0;

                        try {
                            bestScoreInt = Integer.parseInt(oldScoresArray[setNo]);
                        } catch (NumberFormatException ignored) {
                        }
                        newBonusPoints = score - bestScoreInt;
                        if (newBonusPoints > 0) {
                            bonusPoints = newBonusPoints * 10;
                        }
                    }
                }
                // In this branch the list is written back on every finished quiz with a positive
                // score, whether or not the best score rose.
                String newScores = ResourceNames.raiseListValueAt(oldScores, score, setNo);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(keyNameBase, newScores);
                editor.commit();
            } else {
                String keyNameBase = "SCORES_SPEEDQUIZ_" + difficulty;
                String oldScores = prefs.getString(keyNameBase, "0");
                String[] oldScoresArray = oldScores.split(",");
                // Here the list is rewritten only when the new score beats the stored one: a score
                // of 20 over a best of 14 sets bonusPoints to 60.
                int bestScoreInt = ResourceNames.getKeyIntValue(setName, oldScoresArray);
                int newBonusPoints = score - bestScoreInt;
                if (newBonusPoints > 0) {
                    bonusPoints = newBonusPoints * 10;
                    String newScores = ResourceNames.replaceCountInList(setName, oldScoresArray, score);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(keyNameBase, newScores);
                    editor.commit();
                }
            }
        }
        // Keeps the last five results as a comma list with fields 0 to 4, dropping field 0 and
        // appending the new score: "3,5,7,9,11" with score 13 becomes "5,7,9,11,13". The string
        // needs at least five fields or the index reads fail.
        String keyName = getString(R.string.sp_fivescores);
        int[] fiveScores = new int[5];
        String oldFiveScores = prefs.getString(keyName, "0,0,0,0,0");
        String[] oldFiveScoresArray = oldFiveScores.split(",");
        int oneInt = 0;
        try {
            oneInt = Integer.parseInt(oldFiveScoresArray[1]);
        } catch (NumberFormatException ignored) {
        }
        if (oneInt == 0) {
            int twoInt = 0;
            try {
                twoInt = Integer.parseInt(oldFiveScoresArray[2]);
            } catch (NumberFormatException ignored) {
            }
            if (twoInt == 0) {
                int threeInt = 0;
                try {
                    threeInt = Integer.parseInt(oldFiveScoresArray[3]);
                } catch (NumberFormatException ignored) {
                }
                if (threeInt == 0) {
                    int fourInt = 0;
                    try {
                        fourInt = Integer.parseInt(oldFiveScoresArray[4]);
                    } catch (NumberFormatException ignored) {
                    }
                    if (fourInt == 0) {
                        // Reached only when fields 1 to 4 all parse as 0, as with the default
                        // "0,0,0,0,0"; the first four slots are then seeded with 10, 20, 30 and
                        // 40.
                        fiveScores[0] = 10;
                        fiveScores[1] = 20;
                        fiveScores[2] = 30;
                        fiveScores[3] = 40;
                    } else {
                        // The three else branches further down repeat this same shift of fields 1
                        // to 4 into slots 0 to 3.
                        for (int s = 0; s < 4; s++) {
                            int oldScoreInt = 0;
                            try {
                                oldScoreInt = Integer.parseInt(oldFiveScoresArray[s + 1]);
                            } catch (NumberFormatException ignored) {
                            }
                            fiveScores[s] = oldScoreInt;
                        }
                    }
                } else {
                    for (int s = 0; s < 4; s++) {
                        int oldScoreInt = 0;
                        try {
                            oldScoreInt = Integer.parseInt(oldFiveScoresArray[s + 1]);
                        } catch (NumberFormatException ignored) {
                        }
                        fiveScores[s] = oldScoreInt;
                    }
                }
            } else {
                for (int s = 0; s < 4; s++) {
                    int oldScoreInt = 0;
                    try {
                        oldScoreInt = Integer.parseInt(oldFiveScoresArray[s + 1]);
                    } catch (NumberFormatException ignored) {
                    }
                    fiveScores[s] = oldScoreInt;
                }
            }
        } else {
            for (int s = 0; s < 4; s++) {
                int oldScoreInt = 0;
                try {
                    oldScoreInt = Integer.parseInt(oldFiveScoresArray[s + 1]);
                } catch (NumberFormatException ignored) {
                }
                fiveScores[s] = oldScoreInt;
            }
        }
        fiveScores[4] = score;
        String newFiveScores = fiveScores[0] + "," + fiveScores[1] + "," +
                fiveScores[2] + "," + fiveScores[3] + "," +
                fiveScores[4];
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyName, newFiveScores);
        // commit writes synchronously, so the stored history is up to date before onBackPressed
        // runs below.
        editor.commit();
        String keyNameSQ = "scores_sq";
        String scoresSQ = prefs.getString(keyNameSQ, "0");
        int totalSQ = sumScores(scoresSQ);
        String keyNameSQR = "scores_sqr";
        String scoresSQR = prefs.getString(keyNameSQR, "0");
        int totalSQR = sumScores(scoresSQR);
        // totalScore is ten times the sum of both stored lists: "4,6" and "5" give (10 + 5) × 10 =
        // 150.
        totalScore = (totalSQ + totalSQR) * 10;
        // quizFinished must be true before the call below so onBackPressed takes the end path; the
        // disabled icons keep a tap on them from re-entering that path.
        quizFinished = true;
        iGoBack.setEnabled(false);
        iSounds.setEnabled(false);
        onBackPressed();
    }

    public ArrayList<HashMap<String, String>> wordList;

    /**
     * Shows questions.get(questionIndex), so callers must keep questionIndex below LEVEL_SIZE.
     */
    public final void nextQuestion() {
        currentItem = questions.get(questionIndex);
        currentAnswer = removeSpaces(currentItem.get(imageKey));
        String w1 = removeSpaces(currentItem.get("w1"));
        String w2 = removeSpaces(currentItem.get("w2"));
        String w3 = removeSpaces(currentItem.get("w3"));
        Random random = new Random();
        // The other three images rotate around the answer slot; for example, correctChoice 3 gives
        // (w2, w3, answer, w1), and slot k holds the answer when correctChoice is k.
        correctChoice = 1 + random.nextInt(4);
        if (correctChoice == 1) {
            showPictures(currentAnswer, w1, w2, w3);
        } else if (correctChoice == 2) {
            showPictures(w3, currentAnswer, w1, w2);
        } else if (correctChoice == 3) {
            showPictures(w2, w3, currentAnswer, w1);
        } else {
            showPictures(w1, w2, w3, currentAnswer);
        }
        if (romanOff) {
            tWord.setText(currentItem.get("q"));
        } else {
            // Shows the romanized form on a second line under the word.
            tWord.setText(currentItem.get("q") + NEWLINE + currentItem.get("r"));
        }
        // Turns the buttons back on after onAnswer disabled them.
        setAnswerButtonsEnabled(true);
    }

    // Entry points for the helper listeners to run the default back navigation.
    public static void goBack(GSpeedQuiz quiz) {
        quiz.superOnBackPressed();
    }

    /**
     * Like goBack, this runs the framework's back handling and skips the overridden onBackPressed
     * with its menu and end flow.
     */
    public static void leave(GSpeedQuiz quiz) {
        quiz.superOnBackPressed();
    }

    public final void setAnswerButtonsEnabled(boolean enabled) {
        bPic1.setEnabled(enabled);
        bPic2.setEnabled(enabled);
        bPic3.setEnabled(enabled);
        bPic4.setEnabled(enabled);
    }

    /**
     * Adds up a comma list of integers, counting any field that can't be parsed as 0: "3,x,5"
     * gives 8, and an empty string gives 0.
     */
    public static int sumScores(String scores) {
        int total = 0;
        if (scores.contains(",")) {
            String[] result = scores.split(",");
            for (int s = 0; s < result.length; s++) {
                int scoreInt = 0;
                try {
                    scoreInt = Integer.parseInt(result[s]);
                } catch (NumberFormatException ignored) {
                }
                total += scoreInt;
            }
        } else {
            int scoreInt = 0;
            try {
                scoreInt = Integer.parseInt(scores);
            } catch (NumberFormatException ignored) {
            }
            total += scoreInt;
        }
        return total;
    }

    public static void setImageSize(ImageView imageView, int height, @SuppressWarnings("SameParameterValue") int width) {
        // The layout request runs later, so the new height and width set after it are the ones
        // used.
        imageView.requestLayout();
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = width;
    }

    public static void setTextHeight(TextView textView, int height) {
        textView.requestLayout();
        textView.getLayoutParams().height = height;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onDestroy() {
        // Any dialog still showing is dismissed before the activity goes, since a dialog left open
        // on a destroyed activity leaks its window.
        if (instructionDialog != null && instructionDialog.isShowing()) {
            instructionDialog.dismiss();
        }
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        if (soundToastDialog != null && soundToastDialog.isShowing()) {
            soundToastDialog.dismiss();
        }
        if (backMenuDialog != null && backMenuDialog.isShowing()) {
            backMenuDialog.dismiss();
        }
        // The countdown is cancelled here so it can't call back into a destroyed activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The pool is released and set to null so onAnswer's null check skips playback until
        // onResume builds a new one.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    /**
     * Each name is looked up as a drawable, and a name that isn't found gives identifier 0, which
     * clears that button's background. Despite its name, ca is simply the fourth button's picture.
     */
    public final void showPictures(String p1, String p2, String p3, String ca) {
        bPic1.setBackgroundResource(getResources().getIdentifier(p1, "drawable", getPackageName()));
        bPic2.setBackgroundResource(getResources().getIdentifier(p2, "drawable", getPackageName()));
        bPic3.setBackgroundResource(getResources().getIdentifier(p3, "drawable", getPackageName()));
        bPic4.setBackgroundResource(getResources().getIdentifier(ca, "drawable", getPackageName()));
    }

    public final void showBonus(String bonusMessage) {
        // While a message is showing, any new one is dropped; the label is hidden again only by
        // whatever QuizEndRunnable with code 1 does after one second.
        if (!bonusShowing) {
            plusMinusText.setText(bonusMessage);
            plusMinusText.setVisibility(View.VISIBLE);
            bonusShowing = true;
            new Handler().postDelayed(new QuizEndRunnable(this, 1), 1000);
        }
    }

    /**
     * Resets both bar widths to the full scoreBarWidth and shows the current score as text.
     */
    public final void updateScoreViews() {
        wordBackground.setWidth(scoreBarWidth);
        tTotal.setWidth(scoreBarWidth);
        tScoreText.setText(String.valueOf(score));
    }

    /**
     * Bridge that lets the static goBack and leave helpers reach Activity's own back handling.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

}
