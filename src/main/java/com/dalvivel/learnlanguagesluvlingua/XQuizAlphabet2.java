/*
 * Runs one alphabet quiz set as a full-screen screen in two stages: first it steps through five
 * letter cards, each with a letter, reading, example word, picture and sound, and then it asks
 * fifteen four-choice reading questions in three rounds over the same five entries. onCreate loads
 * the set's entries through AppUtils.getQuizData, sizes every view from the screen, and shows the
 * first card. onClick drives card paging, the switch into quiz mode, the answer buttons and the
 * sound and answer-popup toggles. Each answer goes through checkAnswer, which marks the buttons,
 * updates score and progress bar, and then, after a popup or a delay, calls checkProgress.
 * checkProgress sets up the next question or, after fifteen answers, stores stars and the
 * five-score history and shows the result dialog. onResume builds and fills a SoundPool; onPause
 * releases it and closes any open dialog, moving the quiz on where a dialog was holding it.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.silvermoonapps.learnfunthailanguage.R;

import common.app.shared.helper.AppHelper;
import common.quiz.data.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class XQuizAlphabet2 extends Activity implements View.OnClickListener {

    // Setup variables

    public String setNoKey, setNameKey, setName, soundOffKey, answersOffKey, answerTitle;
    /**
     * currentAlp is the letter of the question on screen and is looked up in alphabets to find its
     * sound slot; toastMessage must be set before showToast runs, since showToast only reads it.
     */
    public String currentAlp, correctSyllable, toastMessage;
    public String upperA, upperB, upperC, upperD;
    /**
     * quizType is the lowercased course name; only the value "hangul" changes the layout, the demo
     * cards and the question style, and every other value takes the text-word path. questionKey is
     * part of the preference key under which set scores are stored.
     */
    public String questionKey, langCode, starsText, quizType, courseName, picName;

    /**
     * answered is true from the moment an answer is taken until the next question is set up, and
     * blocks the answer buttons and the listen button meanwhile. finished makes onBackPressed
     * leave without asking.
     */
    public boolean largeText, soundOff, soundReady, answered, answersOff, finished;

    /**
     * Pixel sizes worked out once in onCreate from the display size and reused for views and
     * dialogs.
     */
    public int dialogSize, bigSize, iconSize, demoSize, answerSize, wordHeight, barHeight, totalOffset;
    /**
     * A sound ID of zero is treated as not loaded, and each playback path skips it.
     */
    public int correctSoundId = 0, loseSoundId = 0, wrongSoundId = 0, winSoundId = 0;
    /**
     * correctIndex is 1 to 4 for buttons A to D. answeredCount runs from 0 to 15 and decides the
     * round, the picture style and the end of the quiz. loadedCount counts SoundPool load
     * callbacks.
     */
    public int bunnyRes, answeredCount, correctIndex, setNo, loadedCount;
    /**
     * One sound slot per question row; loadSounds fills each row's slot at its letter's place in
     * alphabets, so a set with more than five rows would overrun this array.
     */
    public int[] soundIds = new int[5];

    /**
     * Number of demo cards and of entries the answer choices are drawn from, so a set needs at
     * least five entries or the index lookups fail.
     */
    public int questionCount = 5;
    /**
     * questionIndex points into the shuffled questions list and restarts at 0 for each round.
     * pointStep is the pixel width added to the progress bar per answer, and scoreValue is the
     * total added so far.
     */
    public int questionIndex = 0, pointStep = 0, scoreValue = 0, scoreBarWidth;
    /**
     * score grows by 10 per correct answer, so it ends between 0 and 150. stars is derived from it
     * in checkProgress. demoIndex is the card on show, and nextSize is the size of the popup's
     * next button.
     */
    public int score = 0, stars = 0, demoIndex, nextSize;

    /**
     * Delays in milliseconds. answerDelay is how long an answer waits before the quiz moves on,
     * and feedbackDelay is reset in playFeedback before each use.
     */
    public long answerDelay = 1200, feedbackDelay = 200, fadeDuration = 500, animDuration = 500;

    // Setup Arrays

    public ArrayList<HashMap<String, String>> questions;
    /**
     * Built from the entries before they are shuffled, so a letter's position here stays fixed and
     * can index soundIds after questions is reordered.
     */
    public ArrayList<String> alphabets;

    // Views

    public Button answerA, answerB, answerC, answerD;
    public ImageView backButton, soundButton, answersButton;
    public ImageView listenDemoButton, picDemo, nextButton, previousButton;
    public ImageView listenButton, picButton, exampleImage, wordImage;
    public TextView scoreText, totalText, barBkgd, wordText, exampleText, alp1Text, alp2Text;

    public SharedPreferences prefs;
    public SoundPool soundPool;
    /**
     * Dialogs are kept in fields so that timers and onPause can check whether they are still
     * showing and close them.
     */
    public AlertDialog toastDialog, listenDialog, answerDialog, backDialog, spareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView is called later in this
        // method, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Intent and preference keys

        setNoKey = getString(R.string.intent_key_set_no);
        setNameKey = getString(R.string.intent_key_set_name);
        answersOffKey = getString(R.string.sp_key_answers_off);
        soundOffKey = getString(R.string.sp_key_sound_off);

        // Preferences

        prefs = getSharedPreferences("prefs_string", 0);
        // Defaults apply when nothing is stored: language "en", course "Alphabet", giving quizType
        // "alphabet", and score key "alpq".
        langCode = prefs.getString(getString(R.string.sp_keylang), "en");
        courseName = prefs.getString(getString(R.string.key_ct), "Alphabet");
        questionKey = prefs.getString(getString(R.string.key_qt), "alpq");
        answersOff = prefs.getBoolean(answersOffKey, false);
        soundOff = prefs.getBoolean(soundOffKey, false);
        langCode = prefs.getString(getString(R.string.sp_keylang), "en");
        largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        quizType = courseName.toLowerCase();

        // The shorter wait applies only if answers are already off when the screen opens; toggling
        // later in onClick leaves answerDelay unchanged.
        if (answersOff) {
            answerDelay = 500;
        }

        int scoreID = getResources().getIdentifier(AppHelper.newBuilder("score_").append(langCode).toString(), "string", getPackageName());
        getString(scoreID);

        // Read set variables

        Bundle extras = getIntent().getExtras();
        // Without extras setNo stays 0 and setName stays null, and both are passed on to the quiz
        // data lookup and the results screen.
        if (extras != null) {
            setNo = extras.getInt(setNoKey, 0);
            setName = extras.getString(setNameKey, "SET1");
        }

        // Setup questions

        questions = AppUtils.getQuizData(this, AppHelper.newBuilder("quiz_").append(quizType).toString(), setName);

        // Fill alphabets array

        alphabets = new ArrayList<>();
        // Each entry's "alp" value is copied in list order; a letter that appears twice is found
        // at its first position by indexOf.
        for (int i = 0; i < questions.size(); i++) {
            alphabets.add(questions.get(i).get("alp"));
        }

        // Calculate images sizes

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int mHeight = metrics.heightPixels;
        int mWidth = metrics.widthPixels;

        // On a 1080 by 1920 screen these give dialog 270, big 216, icon 135, demo card 480, answer
        // 320 and word height 240 pixels.
        dialogSize = mWidth / 4;
        bigSize = mWidth / 5;
        iconSize = mWidth / 8;
        demoSize = mHeight / 4;
        answerSize = mHeight / 6;
        wordHeight = mHeight / 8;

        // With large text the popup's next button uses the fifth-of-width size, otherwise the
        // quarter-of-width size.
        if (largeText) {
            nextSize = bigSize;
        } else {
            nextSize = dialogSize;
        }

        // Calculate score bar sizes

        pointStep = (mWidth / 3) / 15;
        int padding = 0;
        barHeight = iconSize - 4;

        // The padding becomes the fixed part of the progress fill. For a 1080-wide screen
        // pointStep is (1080 / 3) / 15 = 24, padding is 80, and scoreBarWidth is 15 * 24 + 80 =
        // 440, so fifteen answers fill the bar exactly.
        if (mWidth < 800) {
            padding = 40;
        } else {
            padding = 80;
        }

        totalOffset = padding;
        scoreBarWidth = 15 * pointStep + padding;

        // Setup layout views

        setContentView(R.layout.z_alp_quiz2);

        backButton = (ImageView) findViewById(R.id.iGoBack);
        soundButton = (ImageView) findViewById(R.id.iSound);
        answersButton = (ImageView) findViewById(R.id.iPopup);

        // Setup main views

        alp1Text = (TextView) findViewById(R.id.tAlp1);
        alp2Text = (TextView) findViewById(R.id.tAlp2);
        exampleImage = (ImageView) findViewById(R.id.iExample);
        exampleText = (TextView) findViewById(R.id.tExample);
        picDemo = (ImageView) findViewById(R.id.iPicDemo);
        listenDemoButton = (ImageView) findViewById(R.id.iListenDemo);
        nextButton = (ImageView) findViewById(R.id.iNext);
        previousButton = (ImageView) findViewById(R.id.iPrevious);
        listenButton = (ImageView) findViewById(R.id.iListen);
        picButton = (ImageView) findViewById(R.id.iPic);
        wordImage = (ImageView) findViewById(R.id.iWord);
        wordText = (TextView) findViewById(R.id.tWord);
        answerA = (Button) findViewById(R.id.bAnswerA);
        answerB = (Button) findViewById(R.id.bAnswerB);
        answerC = (Button) findViewById(R.id.bAnswerC);
        answerD = (Button) findViewById(R.id.bAnswerD);

        // Setup score bar

        RelativeLayout scoreBarLayout = (RelativeLayout) findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBarLayout.findViewById(R.id.tScoreText);
        totalText = (TextView) scoreBarLayout.findViewById(R.id.tTotal);
        barBkgd = (TextView) scoreBarLayout.findViewById(R.id.tBkgd);
        // The layout is 4 pixels wider than the bar and as tall as an icon, while both bar views
        // are 4 pixels shorter than the icon.
        scoreBarLayout.getLayoutParams().width = scoreBarWidth + 4;
        scoreBarLayout.getLayoutParams().height = iconSize;
        totalText.setHeight(barHeight);
        barBkgd.setHeight(barHeight);

        // The numeric score text is never shown on this screen; only the bar fill shows progress.
        scoreText.setVisibility(View.INVISIBLE);

        // With scoreValue still 0 this draws the full background and an empty fill.
        updateScoreBar();

        // Setup popup buttons

        if (!answersOff) {
            answersButton.setBackgroundResource(R.drawable.a_square_p);
        } else {
            answersButton.setBackgroundResource(R.drawable.a_square_o);
        }

        if (!soundOff) {
            soundButton.setBackgroundResource(R.drawable.a_square_p);
        } else {
            soundButton.setBackgroundResource(R.drawable.a_square_o);
        }

        // Setup popup sizes

        backButton.requestLayout();
        // The params object is changed in place after requestLayout. This runs in onCreate before
        // the first layout pass, so the new sizes are used when the views are first measured.
        backButton.getLayoutParams().height = iconSize;
        backButton.getLayoutParams().width = iconSize;
        soundButton.requestLayout();
        soundButton.getLayoutParams().height = iconSize;
        soundButton.getLayoutParams().width = iconSize;
        answersButton.requestLayout();
        answersButton.getLayoutParams().height = iconSize;
        answersButton.getLayoutParams().width = iconSize;

        // Setup main sizes

        listenDemoButton.requestLayout();
        listenDemoButton.getLayoutParams().height = bigSize;
        listenDemoButton.getLayoutParams().width = bigSize;
        picDemo.requestLayout();
        picDemo.getLayoutParams().height = demoSize;
        picDemo.getLayoutParams().width = demoSize;
        nextButton.requestLayout();
        nextButton.getLayoutParams().height = bigSize;
        nextButton.getLayoutParams().width = bigSize;
        previousButton.requestLayout();
        previousButton.getLayoutParams().height = bigSize;
        previousButton.getLayoutParams().width = bigSize;
        listenButton.requestLayout();
        listenButton.getLayoutParams().height = answerSize;
        listenButton.getLayoutParams().width = answerSize;
        picButton.requestLayout();
        picButton.getLayoutParams().height = answerSize;
        picButton.getLayoutParams().width = answerSize;

        // Setup Latin/Hangul views

        if (quizType.equals("hangul")) {

            // The Hangul question word is an image three times as wide as it is tall. Other
            // courses size only the height of the text word below.
            wordImage.requestLayout();
            wordImage.getLayoutParams().height = wordHeight;
            wordImage.getLayoutParams().width = wordHeight * 3;
        }

        wordText.requestLayout();
        wordText.getLayoutParams().height = answerSize;

        // Setup answer views

        answerA.requestLayout();
        answerA.getLayoutParams().height = answerSize;
        answerA.getLayoutParams().width = answerSize;
        answerB.requestLayout();
        answerB.getLayoutParams().height = answerSize;
        answerB.getLayoutParams().width = answerSize;
        answerC.requestLayout();
        answerC.getLayoutParams().height = answerSize;
        answerC.getLayoutParams().width = answerSize;
        answerD.requestLayout();
        answerD.getLayoutParams().height = answerSize;
        answerD.getLayoutParams().width = answerSize;

        // Setup text sizes

        if (!largeText) {
            // Text sizes are in dp, so they scale with screen density but not with the sizes
            // computed from pixels above.
            wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            answerA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            answerB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            answerC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            answerD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54);
            answerA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            answerB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            answerC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            answerD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        }

        // Hide invisible layout views

        listenButton.setVisibility(View.INVISIBLE);
        // The quiz controls stay hidden during the demo cards, and showQuestionViews fades them in
        // later.
        picButton.setVisibility(View.INVISIBLE);
        answerA.setVisibility(View.INVISIBLE);
        answerB.setVisibility(View.INVISIBLE);
        answerC.setVisibility(View.INVISIBLE);
        answerD.setVisibility(View.INVISIBLE);

        // Both branches hide the question word views and the example view the course does not use,
        // so only the demo card is visible at first.
        if (quizType.equals("hangul")) {
            wordImage.setVisibility(View.INVISIBLE);
        } else {
            wordText.setVisibility(View.INVISIBLE);
        }

        if (quizType.equals("hangul")) {
            exampleText.setVisibility(View.INVISIBLE);
            wordText.setVisibility(View.INVISIBLE);
        } else {
            exampleImage.setVisibility(View.INVISIBLE);
            wordImage.setVisibility(View.INVISIBLE);
        }

        // demoIndex is still 0 here, so the first card shown is the first entry in the set's own
        // order.
        if (quizType.equals("hangul")) {
            showHangulDemo();
        } else {
            showLatinDemo();
        }

        // Setup clicking

        backButton.setOnClickListener(this);
        // Every tappable view shares the one onClick handler, which tells them apart by view id.
        soundButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        listenDemoButton.setOnClickListener(this);
        picDemo.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        answerA.setOnClickListener(this);
        answerB.setOnClickListener(this);
        answerC.setOnClickListener(this);
        answerD.setOnClickListener(this);
    }

    // -----------------------------------------------

    @Override
    public void onBackPressed() {

        // Before the quiz ends, back asks for confirmation; after checkProgress sets finished it
        // leaves at once.
        if (!finished) {
            // Setup dialog views

            View dialogLayout = getLayoutInflater().inflate(R.layout.d_goback, null);

            ImageView iYes = (ImageView) dialogLayout.findViewById(R.id.byes);
            ImageView iNo = (ImageView) dialogLayout.findViewById(R.id.bno);

            // Setup dialog view sizes

            iYes.requestLayout();
            iYes.getLayoutParams().height = dialogSize;
            iYes.getLayoutParams().width = dialogSize;
            iNo.requestLayout();
            iNo.getLayoutParams().height = dialogSize;
            iNo.getLayoutParams().width = dialogSize;

            // Setup back dialog

            AlertDialog.Builder backDialogBuilder = new AlertDialog.Builder(this);
            // The dialog is cancelable, so tapping outside it or pressing back acts like No.
            backDialogBuilder.setCancelable(true);
            backDialogBuilder.setView(dialogLayout);
            backDialog = backDialogBuilder.create();

            // A transparent window background lets the layout's own drawable shape show as the
            // dialog.
            backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

            backDialog.show();

            iYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                    // Calls the superclass directly, because calling this class's onBackPressed
                    // would only open the dialog again.
                    XQuizAlphabet2.super.onBackPressed();
                    // The slide animation is applied right after the call that ends the activity,
                    // so it replaces the default exit animation.
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });
            iNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                }
            });
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iGoBack:
                onBackPressed();
                break;
            case R.id.iNext:
                // Next pages through cards 0 to 4. A tap on the last card ends the demo and starts
                // the quiz instead.
                if (demoIndex < questionCount - 1) {
                    demoIndex++;
                    if (quizType.equals("hangul")) {
                        showHangulDemo();
                    } else {
                        showLatinDemo();
                    }
                } else {

                    alp1Text.setVisibility(View.INVISIBLE);
                    alp2Text.setVisibility(View.INVISIBLE);
                    picDemo.setVisibility(View.INVISIBLE);
                    listenDemoButton.setVisibility(View.INVISIBLE);
                    previousButton.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.INVISIBLE);

                    // Each fade also ends by making its view invisible, leaving the demo views at
                    // alpha 0.
                    alp1Text.animate().alpha(0).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            alp1Text.setVisibility(View.INVISIBLE);
                        }
                    });
                    alp2Text.animate().alpha(0).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            alp2Text.setVisibility(View.INVISIBLE);
                        }
                    });
                    picDemo.animate().alpha(0).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            picDemo.setVisibility(View.INVISIBLE);
                        }
                    });
                    listenDemoButton.animate().alpha(0).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            listenDemoButton.setVisibility(View.INVISIBLE);
                        }
                    });
                    previousButton.animate().alpha(0).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            previousButton.setVisibility(View.INVISIBLE);
                        }
                    });
                    nextButton.animate().alpha(0).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            nextButton.setVisibility(View.INVISIBLE);
                        }
                    });

                    // The Hangul demo shows its example as an image, while other courses show it
                    // as highlighted text.
                    if (quizType.equals("hangul")) {
                        exampleImage.setVisibility(View.INVISIBLE);
                        exampleImage.animate().alpha(0).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                exampleImage.setVisibility(View.INVISIBLE);
                            }
                        });
                    } else {
                        exampleText.setVisibility(View.INVISIBLE);
                        exampleText.animate().alpha(0).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                exampleText.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                    // The entries are shuffled only here, so all three rounds ask the same five
                    // entries in the same order. alphabets and soundIds keep the original order.
                    Collections.shuffle(questions);

                    // The first question is filled in before the views fade in, so the buttons
                    // already show their answers.
                    if (quizType.equals("hangul")) {
                        setupHangulQuestion();
                    } else {
                        setupLatinQuestion();
                    }

                    // Only sets numbered below 4 show the instruction page. Because it cannot be
                    // cancelled, the quiz views appear only after its button is tapped or onPause
                    // closes it.
                    if (setNo < 4) {

                        // Setup instruction views

                        View dialogLayout = getLayoutInflater().inflate(R.layout.d_1button, null);

                        RelativeLayout iBack = (RelativeLayout) dialogLayout.findViewById(R.id.rLayout);
                        ImageView iInstruction = (ImageView) dialogLayout.findViewById(R.id.iPic);
                        ImageView iGotIt = (ImageView) dialogLayout.findViewById(R.id.iButton);

                        // Setup instruction pages

                        iBack.setBackgroundResource(R.drawable.a_dialog_w);
                        iInstruction.setBackgroundResource(R.drawable.a_inst_course_m);

                        // Setup instruction dialog

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setView(dialogLayout);
                        listenDialog = dialogBuilder.create();

                        listenDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        listenDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

                        listenDialog.show();

                        iGotIt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listenDialog.dismiss();

                                showQuestionViews();
                            }
                        });
                    } else {
                        showQuestionViews();
                    }
                }
                break;
            case R.id.iPrevious:
                // Previous stops at the first card and does nothing there.
                if (demoIndex > 0) {
                    demoIndex--;
                    if (quizType.equals("hangul")) {
                        showHangulDemo();
                    } else {
                        showLatinDemo();
                    }
                }
                break;
            case R.id.iListenDemo:
                // Cards are shown before the shuffle, so demoIndex equals the letter's position in
                // alphabets and matches its slot in soundIds. soundPool is null between onPause
                // and the next onResume.
                if (soundPool != null && soundIds[demoIndex] != 0) {
                    soundPool.play(soundIds[demoIndex], 1, 1, 0, 0, 1);
                }
                break;
            case R.id.iListen:
                // The sound slot is found from the letter rather than questionIndex, because
                // questions has been shuffled. Letter sounds play whether or not game sounds are
                // turned off; only feedback sounds check soundOff.
                int currentIndex = alphabets.indexOf(currentAlp);
                if (!answered && soundPool != null && soundIds[currentIndex] != 0) {
                    soundPool.play(soundIds[currentIndex], 1, 1, 0, 0, 1);
                }
                break;
            case R.id.iPic:
                // Shows the current entry's picture, even in later rounds where the button starts
                // with a question mark.
                picButton.setBackgroundResource(getResources().getIdentifier(picName, "drawable", getPackageName()));
                picButton.setImageResource(0);
                break;
            case R.id.iPopup:
                // The message resource name is built from the language code, for example
                // inst_showanswers_off_en for "en".
                if (!answersOff) {
                    answersOff = true;
                    toastMessage = getString(getResources().getIdentifier("inst_showanswers_off_" + langCode, "string", getPackageName()));
                } else {
                    answersOff = false;
                    toastMessage = getString(getResources().getIdentifier("inst_showanswers_on_" + langCode, "string", getPackageName()));
                }
                prefs = getSharedPreferences("prefs_string", 0);
                // The new value is read by checkAnswer and playFeedback on the next answer and is
                // kept for later visits.
                AppHelper.putPrefBoolean(prefs, answersOffKey, answersOff);

                if (!answersOff) {
                    answersButton.setBackgroundResource(R.drawable.a_square_p);
                } else {
                    answersButton.setBackgroundResource(R.drawable.a_square_o);
                }

                showToast();
                break;
            case R.id.iSound:
                // soundOff is read only by playFeedback, so it mutes the correct and wrong effects
                // and nothing else.
                if (!soundOff) {
                    soundOff = true;
                    toastMessage = getString(getResources().getIdentifier("inst_gamesounds_off_" + langCode, "string", getPackageName()));
                } else {
                    soundOff = false;
                    toastMessage = getString(getResources().getIdentifier("inst_gamesounds_on_" + langCode, "string", getPackageName()));
                }
                prefs = getSharedPreferences("prefs_string", 0);
                AppHelper.putPrefBoolean(prefs, soundOffKey, soundOff);

                if (!soundOff) {
                    soundButton.setBackgroundResource(R.drawable.a_square_p);
                } else {
                    soundButton.setBackgroundResource(R.drawable.a_square_o);
                }

                showToast();
                break;
            case R.id.bAnswerA:
                // The answered check stops a second tap from counting before the next question is
                // set up; arguments 1 to 4 stand for buttons A to D.
                if (!answered) {
                    checkAnswer(1);
                }
                break;
            case R.id.bAnswerB:
                if (!answered) {
                    checkAnswer(2);
                }
                break;
            case R.id.bAnswerC:
                if (!answered) {
                    checkAnswer(3);
                }
                break;
            case R.id.bAnswerD:
                if (!answered) {
                    checkAnswer(4);
                }
                break;
        }
    }

    // -----------------------------------------------

    @Override
    public void onResume() {
        super.onResume();

        // Older platforms use the stream-type constructor, and newer ones use the builder with
        // speech attributes. Both allow one stream, so starting a sound cuts off one still
        // playing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // The listener is set before loadSounds so that no load completion is missed.
                    onSoundLoaded(XQuizAlphabet2.this);
                }
            });
            loadSounds();
        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).setUsage(AudioAttributes.USAGE_MEDIA).build();

            soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(audioAttributes).build();

            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    onSoundLoaded(XQuizAlphabet2.this);
                }
            });
            loadSounds();
        }
    }

    // Counts loaded sounds; once four are loaded, sounds may play and the listen buttons are enabled

    public static void onSoundLoaded(XQuizAlphabet2 alphabet) {
        // Every completion callback counts, whatever its status. loadedCount is never reset, so
        // this block runs at most once per activity, on the fourth callback.
        if (++alphabet.loadedCount == 4) {
            alphabet.soundReady = true;
            alphabet.listenDemoButton.setEnabled(true);
            alphabet.listenButton.setEnabled(true);
        }
    }

    public final void loadSounds() {

        // Each entry's "sf" value names a raw resource, and its sound ID goes into the slot at its
        // letter's position in alphabets. Entries with the same letter share a slot, and the later
        // load wins. A five-entry set makes nine loads in total with the four effects.
        for (int i = 0; i < questions.size(); i++) {
            int sf = getResources().getIdentifier(questions.get(i).get("sf"), "raw", getPackageName());
            soundIds[alphabets.indexOf(questions.get(i).get("alp"))] = soundPool.load(this, sf, 1);
        }
        winSoundId = soundPool.load(this, R.raw.a_win, 1);
        loseSoundId = soundPool.load(this, R.raw.a_defeat, 1);
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
    }

    public final void checkAnswer(int answerIndex) {

        // questionIndex now points at the next entry, and answeredCount runs from 1 after the
        // first answer to 15 after the last.
        answered = true;
        questionIndex++;
        answeredCount++;

        // The listen button turns to the plain circle once the question is answered; setup gives
        // it the selectable background again while listening is allowed.
        listenButton.setBackgroundResource(R.drawable.a_circle_g);

        // Check if answered correctly

        if (answerIndex == correctIndex) {
            resetButton(correctIndex);
            score += 10;
            bunnyRes = R.drawable.i_bunnysml;
            playFeedback(true);
        } else {
            if (answerIndex == 1) {
                answerA.setBackgroundResource(R.drawable.a_square_p);
            } else if (answerIndex == 2) {
                answerB.setBackgroundResource(R.drawable.a_square_p);
            } else if (answerIndex == 3) {
                answerC.setBackgroundResource(R.drawable.a_square_p);
            } else if (answerIndex == 4) {
                answerD.setBackgroundResource(R.drawable.a_square_p);
            }
            resetButton(correctIndex);
            bunnyRes = R.drawable.i_bunnysad;
            playFeedback(false);
        }

        // The bar advances one step for every answer, right or wrong, so it measures progress, not
        // score.
        scoreValue += pointStep;
        updateScoreBar();

        // Either path calls checkProgress once per answer. The timer checks that the popup is
        // still open, so a Next tap or onPause that closed it first is not followed by a second
        // call.
        if (!answersOff) {

            // Setup answer popup layout views

            View dialogLayout = getLayoutInflater().inflate(R.layout.d_answer, null);

            final ImageView iBunny = (ImageView) dialogLayout.findViewById(R.id.iBunny);
            final ImageView iPic = (ImageView) dialogLayout.findViewById(R.id.iPic);
            final TextView tAnswer = (TextView) dialogLayout.findViewById(R.id.tAnswer);
            ImageView iNext = (ImageView) dialogLayout.findViewById(R.id.bNext);

            if (!largeText) {
                tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            } else {
                tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            }

            // Setup answer popup views

            iPic.requestLayout();
            // The popup's picture view is shrunk to nothing, leaving the bunny and the letter with
            // its reading.
            iPic.getLayoutParams().height = 0;
            iPic.getLayoutParams().width = 0;
            iBunny.setImageResource(bunnyRes);
            tAnswer.setText(answerTitle);
            iNext.requestLayout();
            iNext.getLayoutParams().height = nextSize;
            iNext.getLayoutParams().width = nextSize;

            // Setup dialog

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(dialogLayout);
            answerDialog = dialogBuilder.create();

            // AppHelper.showWithBackground is given the dialog and a transparent colour, and the
            // Handler it returns schedules the automatic close.
            Handler handler = AppHelper.showWithBackground(answerDialog, android.R.color.transparent);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (answerDialog != null && answerDialog.isShowing()) {
                        answerDialog.dismiss();
                        checkProgress(XQuizAlphabet2.this);
                    }
                }
            }, answerDelay);

            iNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerDialog.dismiss();
                    checkProgress(XQuizAlphabet2.this);
                }
            });
        } else {
            // With answers off, no popup appears and the quiz moves on after answerDelay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkProgress(XQuizAlphabet2.this);
                }
            }, answerDelay);
        }
    }

    /**
     * Worked numbers with pointStep 24 and padding 80: after three answers the fill is 72 + 80 =
     * 152 pixels, and after fifteen it is 360 + 80 = 440, the full bar width.
     */
    public final void updateScoreBar() {

        barBkgd.setWidth(scoreBarWidth);
        // A zero value hides the fill; any other value is shifted by totalOffset, so even one
        // answer shows a fill wider than the padding.
        if (scoreValue == 0) {
            totalText.setWidth(0);
        } else if (scoreValue == scoreBarWidth) {
            totalText.setWidth(scoreBarWidth);
        } else {
            totalText.setWidth(scoreValue + totalOffset);
        }
    }

    public final void playFeedback(final boolean correct) {

        // With the popup shown the sound waits 1200 ms, and without it 200 ms.
        feedbackDelay = 1200;
        if (answersOff) {
            feedbackDelay = 200;
        }

        if (!soundOff) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The pool may have been released by onPause while the delay ran, and sounds
                    // may not be ready yet; in either case nothing plays.
                    if (soundReady && soundPool != null) {
                        if (correct) {
                            // A zero sound ID means the effect never got an ID, so playback is
                            // skipped.
                            if (correctSoundId == 0) {
                                return;
                            }
                            soundPool.play(correctSoundId, 1, 1, 0, 0, 1);
                        } else {
                            if (wrongSoundId == 0) {
                                return;
                            }
                            soundPool.play(wrongSoundId, 1, 1, 0, 0, 1);
                        }
                    }
                }
            }, feedbackDelay);
        }
    }

    /**
     * Gives the button at the given position, 1 to 4 for A to D, the o square background; any
     * other value changes nothing.
     */
    public final void resetButton(int correctIndex) {
        if (correctIndex == 1) {
            answerA.setBackgroundResource(R.drawable.a_square_o);
        } else if (correctIndex == 2) {
            answerB.setBackgroundResource(R.drawable.a_square_o);
        } else if (correctIndex == 3) {
            answerC.setBackgroundResource(R.drawable.a_square_o);
        } else if (correctIndex == 4) {
            answerD.setBackgroundResource(R.drawable.a_square_o);
        }
    }

    public final void setupLatinQuestion() {

        // Set question word

        String word = questions.get(questionIndex).get("wd");
        // The letter is compared one character at a time against the word, so the highlight works
        // for single-character letters.
        String alphabet = questions.get(questionIndex).get("alp");

        boolean first = true;
        String htmlString = "";
        String before = "";
        String after = "";

        // Characters before the first match go to before, and all later non-matching ones go to
        // after. For word "cat" and letter "a", before is "c", after is "t", and the html is c, a
        // in red, t.
        for (int i = 0; i < word.length(); i++) {

            String s = word.substring(i, i + 1);
            if (!s.equals(alphabet)) {
                if (first) {
                    before = AppHelper.concat(new StringBuilder(), before, s);
                } else {
                    after = AppHelper.concat(new StringBuilder(), after, s);
                }
            } else if (s.equals(alphabet)) {
                first = false;
            }
        }

        // For this one literal word the split is skipped, and the whole word is shown in red as
        // the letter.
        if (word.equals("みみ")) {
            before = "";
            after = "";
            alphabet = "みみ";
        }

        htmlString = before + "<font color='red'>" + alphabet + "</font>" + after;

        // Html.fromHtml turns the font tag into a red colour span around the letter.
        wordText.setText(Html.fromHtml(htmlString), TextView.BufferType.SPANNABLE);

        // currentAlp is set for the listen button, and answerTitle is the letter above its reading
        // for the answer popup.
        currentAlp = questions.get(questionIndex).get("alp");

        // Set images

        picName = questions.get(questionIndex).get("pn");
        answerTitle = questions.get(questionIndex).get("alp") + "\n" + questions.get(questionIndex).get("ph");

        // Get array of general answers

        ArrayList<String> answers = new ArrayList<>();

        // The wrong answers come from the readings of the first five entries. Removing the right
        // reading leaves four, and three of them are used after shuffling.
        for (int i = 0; i < questionCount; i++) {
            answers.add(questions.get(i).get("ph"));
        }

        // Set correct answer

        correctSyllable = questions.get(questionIndex).get("ph");
        // remove drops only the first equal reading, so if two entries share a reading one copy
        // stays in the pool.
        answers.remove(correctSyllable);

        // Get 3 wrong answers

        Collections.shuffle(answers);
        String correctAnswer = correctSyllable;
        String wrongAnswer1 = answers.get(0);
        String wrongAnswer2 = answers.get(1);
        String wrongAnswer3 = answers.get(2);

        // First show picture with alphabet, then with question mark

        if (answeredCount < 5) {
            picButton.setBackgroundResource(getResources().getIdentifier(picName, "drawable", getPackageName()));
            picButton.setImageResource(0);
        } else {
            picButton.setBackgroundResource(R.drawable.a_circle_p);
            picButton.setImageResource(R.drawable.mi_questionmark);
        }

        // First show button enabled, then disabled

        if (answeredCount < 10) {
            listenButton.setBackgroundResource(R.drawable.a_circle_o_sel);
        } else {
            listenButton.setEnabled(false);
        }

        // Set random order of answers

        Random myRandom = new Random();
        // nextInt(4) gives 0 to 3, so the right answer's position is 1 to 4. A draw of 2 gives 3,
        // and setAnswers puts the right reading on button C.
        int correctAnswerIndex = myRandom.nextInt(4) + 1;
        correctIndex = correctAnswerIndex;
        if (correctAnswerIndex == 1) {
            setAnswers(correctAnswer, wrongAnswer1, wrongAnswer2, wrongAnswer3);
        } else if (correctAnswerIndex == 2) {
            setAnswers(wrongAnswer1, correctAnswer, wrongAnswer2, wrongAnswer3);
        } else if (correctAnswerIndex == 3) {
            setAnswers(wrongAnswer1, wrongAnswer2, correctAnswer, wrongAnswer3);
        } else if (correctAnswerIndex == 4) {
            setAnswers(wrongAnswer1, wrongAnswer2, wrongAnswer3, correctAnswer);
        }
        // answered is cleared last, so the buttons only accept a tap once the new answers are in
        // place.
        answered = false;
    }

    /**
     * Works like the text-word setup but shows the entry's "pn2" drawable as the question word,
     * with no letter highlight.
     */
    public final void setupHangulQuestion() {

        // Set current alphabet

        currentAlp = questions.get(questionIndex).get("alp");

        // Set images

        String batchim = questions.get(questionIndex).get("pn2");
        // picName is a drawable name used for the picture button, and answerTitle is the letter
        // above its reading for the popup.
        picName = questions.get(questionIndex).get("pn");
        answerTitle = questions.get(questionIndex).get("alp") + "\n" + questions.get(questionIndex).get("ph");

        // Get array of general answers

        ArrayList<String> answers = new ArrayList<>();

        // Same pool of five readings as the text-word setup, with the right one removed and three
        // of the rest used.
        for (int i = 0; i < questionCount; i++) {
            answers.add(questions.get(i).get("ph"));
        }

        // Set correct answer

        correctSyllable = questions.get(questionIndex).get("ph");
        answers.remove(correctSyllable);

        // Get 3 wrong answers

        Collections.shuffle(answers);
        String correctAnswer = correctSyllable;
        String wrongAnswer1 = answers.get(0);
        String wrongAnswer2 = answers.get(1);
        String wrongAnswer3 = answers.get(2);

        // First show picture with alphabet, then with question mark

        if (answeredCount < 5) {
            picButton.setBackgroundResource(getResources().getIdentifier(picName, "drawable", getPackageName()));
            picButton.setImageResource(0);
        } else {
            picButton.setBackgroundResource(R.drawable.a_circle_p);
            picButton.setImageResource(R.drawable.mi_questionmark);
        }

        // Set Hangul example image

        wordImage.setImageResource(getResources().getIdentifier(batchim, "drawable", getPackageName()));

        // First show button enabled, then disabled

        if (answeredCount < 10) {
            // As in the text-word setup, the listen button is active for the first ten answers and
            // disabled after that.
            listenButton.setBackgroundResource(R.drawable.a_circle_o_sel);
        } else {
            listenButton.setEnabled(false);
        }

        // Set random order of answers

        Random myRandom = new Random();
        // A draw from nextInt(4) plus one puts the right reading on buttons A to D in turn.
        int correctAnswerIndex = myRandom.nextInt(4) + 1;
        correctIndex = correctAnswerIndex;
        if (correctAnswerIndex == 1) {
            setAnswers(correctAnswer, wrongAnswer1, wrongAnswer2, wrongAnswer3);
        } else if (correctAnswerIndex == 2) {
            setAnswers(wrongAnswer1, correctAnswer, wrongAnswer2, wrongAnswer3);
        } else if (correctAnswerIndex == 3) {
            setAnswers(wrongAnswer1, wrongAnswer2, correctAnswer, wrongAnswer3);
        } else if (correctAnswerIndex == 4) {
            setAnswers(wrongAnswer1, wrongAnswer2, wrongAnswer3, correctAnswer);
        }
        answered = false;
    }

    /**
     * Upper-cases the four readings, puts them on buttons A to D, and returns every button to the
     * b square and to enabled, clearing the marks from the last answer.
     */
    public final void setAnswers(String answer1, String answer2, String answer3, String answer4) {

        upperA = answer1.toUpperCase();
        upperB = answer2.toUpperCase();
        upperC = answer3.toUpperCase();
        upperD = answer4.toUpperCase();

        answerA.setText(upperA);
        answerB.setText(upperB);
        answerC.setText(upperC);
        answerD.setText(upperD);

        answerA.setBackgroundResource(R.drawable.a_square_b);
        answerB.setBackgroundResource(R.drawable.a_square_b);
        answerC.setBackgroundResource(R.drawable.a_square_b);
        answerD.setBackgroundResource(R.drawable.a_square_b);

        answerA.setEnabled(true);
        answerB.setEnabled(true);
        answerC.setEnabled(true);
        answerD.setEnabled(true);
    }

    /**
     * Called from the popup timer, the popup's Next tap, the silent delay and onPause, each time
     * with the activity passed in.
     */
    public static void checkProgress(final XQuizAlphabet2 alphabet) {

        // Reset question index for 2nd and 3rd unit

        if (alphabet.answeredCount == 5 || alphabet.answeredCount == 10) {
            // At the start of the second and third rounds the index goes back to the first entry,
            // so each round asks entries 0 to 4 again.
            alphabet.questionIndex = 0;
        }

        // Questions continue until fifteen answers; the fifteenth answer goes to the end-of-quiz
        // branch.
        if (alphabet.answeredCount < 15) {
            if (alphabet.quizType.equals("hangul")) {
                alphabet.setupHangulQuestion();
            } else {
                alphabet.setupLatinQuestion();
            }

        } else {

            // The listen button is disabled here because the quiz has ended.
            alphabet.listenButton.setEnabled(false);

            // Save quiz score

            if (alphabet.score > 0) {

                // stars turns the score, at most 150, into at most 100. For example, twelve right
                // answers give score 120 and stars 80. A zero score stores nothing in the set
                // scores.
                alphabet.stars = alphabet.score * 10 / 15;
                alphabet.prefs = alphabet.getSharedPreferences("prefs_string", 0);
                // The set's stored score string, "0" if missing, is passed with the stars and set
                // number to AppUtils.updateScores. The result is written back with commit, which
                // saves before returning.
                String scores = AppHelper.getPrefString(AppHelper.newBuilder("scores_"), alphabet.questionKey, alphabet.prefs, "0");
                String newScores = AppUtils.updateScores(scores, alphabet.stars, alphabet.setNo);
                SharedPreferences.Editor editor = alphabet.prefs.edit();
                editor.putString(AppHelper.newBuilder("scores_").append(alphabet.questionKey).toString(), newScores).commit();
            }

            // Save for 5 scores graph

            String myScoreKey = alphabet.getString(R.string.sp_fivescores);
            // The five-score history is a comma-separated string of five numbers, oldest first,
            // with "0,0,0,0,0" when nothing is stored.
            int newScore = 0;
            int oldScore1 = 0;
            int oldScore2 = 0;
            int oldScore3 = 0;
            int oldScore4 = 0;

            String allScores = alphabet.prefs.getString(myScoreKey, "0,0,0,0,0");
            String[] scoreArray = allScores.split(",");

            // When the last four slots are all zero, the older slots are filled with 10, 20, 30
            // and 40 instead of zeros.
            if (alphabet.parseScore(scoreArray[1]) == 0 && alphabet.parseScore(scoreArray[2]) == 0 && alphabet.parseScore(scoreArray[3]) == 0 && alphabet.parseScore(scoreArray[4]) == 0) {
                oldScore1 = 10;
                oldScore2 = 20;
                oldScore3 = 30;
                oldScore4 = 40;
            } else {
                // The loop copies slots 1 to 4 into the four older scores, so the oldest score is
                // dropped. For example, "50,60,70,80,90" with score 120 becomes "60,70,80,90,120".
                for (int i = 0; i < 4; i++) {
                    if (i == 0) {
                        oldScore1 = alphabet.parseScore(scoreArray[1]);
                    } else if (i == 1) {
                        oldScore2 = alphabet.parseScore(scoreArray[2]);
                    } else if (i == 2) {
                        oldScore3 = alphabet.parseScore(scoreArray[3]);
                    } else if (i == 3) {
                        oldScore4 = alphabet.parseScore(scoreArray[4]);
                    }
                }
            }

            // The raw score, not the stars, is added to the history.
            newScore = alphabet.score;
            String updatedScores = oldScore1 + "," + oldScore2 + "," + oldScore3 + "," + oldScore4 + "," + newScore;
            AppHelper.putPrefString(alphabet.prefs, myScoreKey, updatedScores);

            // With finished set, back leaves the screen at once instead of asking.
            alphabet.finished = true;
            alphabet.starsText = AppUtils.getStarsText(alphabet.stars);

            Handler handler = new Handler();
            // The result dialog opens 600 ms after the last answer.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    View dialogLayout = alphabet.getLayoutInflater().inflate(R.layout.d_choice, null);

                    // Setup layout views

                    ImageView iPic = (ImageView) dialogLayout.findViewById(R.id.iPic);
                    TextView tScoreText = (TextView) dialogLayout.findViewById(R.id.tScoreText);
                    ImageView iStars = (ImageView) dialogLayout.findViewById(R.id.iStars);
                    TextView tResult = (TextView) dialogLayout.findViewById(R.id.tResult);
                    ImageView iRedo = (ImageView) dialogLayout.findViewById(R.id.bRedo);
                    ImageView iCancel = (ImageView) dialogLayout.findViewById(R.id.bCancel);

                    // Calculate and setup sizes

                    int picWidth = AppUtils.getScreenSize(alphabet)[0] - 40;
                    int picHeight = picWidth / 3;
                    iPic.requestLayout();
                    iPic.getLayoutParams().width = picWidth;
                    iPic.getLayoutParams().height = picHeight;

                    int padding = AppUtils.getScreenSize(alphabet)[0] / 2 - picHeight / 2;
                    tScoreText.setPadding(padding, 0, 0, 0);
                    tScoreText.setWidth(picWidth);

                    // Setup Alphabet dialog

                    tScoreText.setText(alphabet.starsText);
                    iStars.setImageResource(AppUtils.getStarsImage(alphabet.stars));
                    tResult.setVisibility(View.INVISIBLE);
                    // The redo button shows the next-round image and leads to the home screen, not
                    // to a repeat of this set.
                    iRedo.setImageResource(R.drawable.mi_nextround);

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(alphabet);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setView(dialogLayout);
                    alphabet.spareDialog = dialogBuilder.create();

                    alphabet.spareDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    alphabet.spareDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

                    alphabet.spareDialog.show();

                    iRedo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alphabet.spareDialog.dismiss();
                            Intent intent = new Intent(alphabet, LearnHomeScreen.class);
                            alphabet.startActivity(intent);
                            // finish removes the quiz from the back stack, so back from the next
                            // screen does not return here.
                            alphabet.finish();
                            alphabet.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                    });
                    iCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alphabet.spareDialog.dismiss();
                            Intent intent = new Intent(alphabet, LearnQuizResultsListA.class);
                            // The results list gets the same set number and name that started this
                            // quiz.
                            intent.putExtra(alphabet.setNoKey, alphabet.setNo);
                            intent.putExtra(alphabet.setNameKey, alphabet.setName);
                            alphabet.startActivity(intent);
                            alphabet.finish();
                            alphabet.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                    });
                }
            }, 600);
        }
    }

    /**
     * Returns 0 for anything Integer.parseInt rejects, including null, an empty string or text
     * such as "x".
     */
    public final int parseScore(String string) {
        int score = 0;
        try {
            score = Integer.parseInt(string);
        } catch (NumberFormatException e) {
        }
        return score;
    }

    public final void showQuestionViews() {

        // Views start at alpha 0 before they are made visible, so they fade in rather than flash
        // up at full opacity.
        listenButton.setAlpha(0);
        picButton.setAlpha(0);
        answerA.setAlpha(0);
        answerB.setAlpha(0);
        answerC.setAlpha(0);
        answerD.setAlpha(0);

        listenButton.setVisibility(View.VISIBLE);
        picButton.setVisibility(View.VISIBLE);
        answerA.setVisibility(View.VISIBLE);
        answerB.setVisibility(View.VISIBLE);
        answerC.setVisibility(View.VISIBLE);
        answerD.setVisibility(View.VISIBLE);

        // Each view reuses one property animator, so setListener(null) stops an earlier end
        // listener from firing here.
        listenButton.animate().alpha(1).setDuration(animDuration).setListener(null);
        picButton.animate().alpha(1).setDuration(animDuration).setListener(null);
        answerA.animate().alpha(1).setDuration(animDuration).setListener(null);
        answerB.animate().alpha(1).setDuration(animDuration).setListener(null);
        answerC.animate().alpha(1).setDuration(animDuration).setListener(null);
        answerD.animate().alpha(1).setDuration(animDuration).setListener(null);

        // Only the question word view the course uses fades in: the image for Hangul, the text for
        // the rest.
        if (quizType.equals("hangul")) {
            wordImage.setAlpha(0);
            wordImage.setVisibility(View.VISIBLE);
            wordImage.animate().alpha(1).setDuration(animDuration).setListener(null);
        } else {
            wordText.setAlpha(0);
            wordText.setVisibility(View.VISIBLE);
            wordText.animate().alpha(1).setDuration(animDuration).setListener(null);
        }
    }

    public final void showHangulDemo() {

        // The card's top text is the letter in red, a gap, then its reading; the second text shows
        // the example word above its reading.
        String htmlString = "<font color='red'>" + questions.get(demoIndex).get("alp") + "</font>    " + questions.get(demoIndex).get("ph");

        alp1Text.setText(Html.fromHtml(htmlString), TextView.BufferType.SPANNABLE);
        alp2Text.setText(questions.get(demoIndex).get("wd") + "\n" + questions.get(demoIndex).get("wdph"));
        // Drawable names are lowercased before lookup.
        picDemo.setBackgroundResource(getResources().getIdentifier((questions.get(demoIndex).get("pn")).toLowerCase(), "drawable", getPackageName()));
        exampleImage.setImageResource(getResources().getIdentifier((questions.get(demoIndex).get("pn2")).toLowerCase(), "drawable", getPackageName()));
    }

    public final void showLatinDemo() {

        // Other courses show the reading in capitals, and the second text puts the word's reading
        // above the word.
        String htmlString = "<font color='red'>" + questions.get(demoIndex).get("alp") + "</font>    " + (questions.get(demoIndex).get("ph")).toUpperCase();

        alp1Text.setText(Html.fromHtml(htmlString), TextView.BufferType.SPANNABLE);
        alp2Text.setText(questions.get(demoIndex).get("wdph") + "\n" + questions.get(demoIndex).get("wd"));
        picDemo.setBackgroundResource(getResources().getIdentifier((questions.get(demoIndex).get("pn")).toLowerCase(), "drawable", getPackageName()));

        // Set question word

        String word = questions.get(demoIndex).get("wd");
        String alphabet = questions.get(demoIndex).get("alp");

        boolean first = true;
        String htmlString2 = "";
        String before = "";
        String after = "";

        // Same split as the text-word question: the first match of the letter is shown in red
        // inside the example word.
        for (int i = 0; i < word.length(); i++) {

            String s = word.substring(i, i + 1);
            if (!s.equals(alphabet)) {
                if (first) {
                    before = AppHelper.concat(new StringBuilder(), before, s);
                } else {
                    after = AppHelper.concat(new StringBuilder(), after, s);
                }
            } else if (s.equals(alphabet)) {
                first = false;
            }
        }

        // As in the question setup, this literal word is shown whole in red.
        if (word.equals("みみ")) {
            before = "";
            after = "";
            alphabet = "みみ";
        }

        htmlString2 = before + "<font color='red'>" + alphabet + "</font>" + after;

        exampleText.setText(Html.fromHtml(htmlString2), TextView.BufferType.SPANNABLE);
    }

    /**
     * Shows toastMessage in a dialog that cannot be cancelled and closes itself after one second
     * if it is still open.
     */
    public final void showToast() {
        View toastLayout = getLayoutInflater().inflate(R.layout.d_toast, null);

        TextView toastText = (TextView) toastLayout.findViewById(R.id.toast_text);

        toastText.setText(toastMessage);

        // Setup toast dialog

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(toastLayout);

        toastDialog = dialogBuilder.create();

        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The Handler returned by AppHelper.showDialog schedules the automatic close.
        Handler handler = AppHelper.showDialog(toastDialog);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastDialog != null && toastDialog.isShowing()) {
                    toastDialog.dismiss();
                }
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        // The pool is released and set to null, so any pending play checks see null and skip
        // playback; onResume builds a new one.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        // Dismiss dialogs

        if (answerDialog != null && answerDialog.isShowing()) {
            // The pending popup timer only acts while the popup is open, so closing it here also
            // calls checkProgress. That way the answer still moves the quiz on.
            answerDialog.dismiss();
            checkProgress(this);
        }
        if (spareDialog != null && spareDialog.isShowing()) {
            // If the result dialog is closed here, finished is already set, so back will leave the
            // screen directly.
            spareDialog.dismiss();
        }
        if (listenDialog != null && listenDialog.isShowing()) {
            // The instruction dialog is the only thing standing between the first question and its
            // views, so the views are shown here when it is closed.
            listenDialog.dismiss();
            showQuestionViews();
        }
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }

        // The superclass is called after the sound pool and dialogs are handled.
        super.onPause();
    }
}
