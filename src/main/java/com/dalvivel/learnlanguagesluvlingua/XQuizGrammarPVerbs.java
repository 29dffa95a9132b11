/*
 * Runs a multiple-choice quiz on one set of phrasal verbs. onCreate picks the set from the launch
 * intent, loads its rows (keys "q", "a" and "s") and shows the first four answers and sentences as
 * an intro, sizing views from the display. Tapping the intro's next icon fades in the quiz and
 * calls loadQuestion, which puts the right answer and three others on four buttons. Each tap goes
 * through checkAnswer, which scores and grows the progress bar, then after a dialog or a delay
 * reaches advanceRound. advanceRound replays the set once in a new order, then saves progress and
 * a five-score history and sets finishing so onBackPressed leaves without asking.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import b.b.c.g;

import c.b.b.a.a.i;

import com.silvermoonapps.learnfunthailanguage.R;

import shared.app.core.helpers.AppHelper;
import shared.content.data.util.AppUtils;
import shared.quiz.callbacks.AdCloseListener;
import shared.quiz.callbacks.AnswerDialogDismisser;
import shared.quiz.callbacks.GoBackDelayedExit;
import shared.quiz.callbacks.LegacySoundLoadListener6;
import shared.quiz.callbacks.NextButtonListener;
import shared.quiz.callbacks.SoundLoadListener8;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Keeps all quiz state in public fields, and the callback objects from shared.quiz.callbacks are
 * each built with this activity as their only argument.
 */
public class XQuizGrammarPVerbs extends Activity  implements View.OnClickListener {

    public SharedPreferences prefs;
    public SoundPool soundPool;
    public int correctSoundId, wrongSoundId;
    /**
     * soundOn and showAnswers come from preferences saved under the sound-off and answers-off
     * keys. In this code sounds play only while soundOn is false, and the answer dialog appears
     * only while showAnswers is false.
     */
    public boolean soundsReady, soundOn, showAnswers, finishing, hintShown, adShown;
    public g exitDialog, toastDialog, answerDialog;
    public ImageView goBackIcon, soundIcon, popupIcon, nextIcon;
    public TextView titleText, infoText, exampleText, questionText, hintButton, topText;
    public TextView scoreText, totalText, backgroundText;
    public Button buttonA, buttonB, buttonC, buttonD;
    /**
     * 0 while the set is on its first run and 1 on the replay; advanceRound finishes after the
     * second run.
     */
    public int passNumber = 0;
    /**
     * score rises by 10 per correct answer. questionIndex is advanced in checkAnswer before
     * advanceRound compares it with the set size. correctPosition is 1 to 4, for buttonA to
     * buttonD.
     */
    public int score, correctPosition, buttonSize, questionIndex = 0, setIndex, barWidth, barOffset, progressWidth;
    /**
     * pointsPerAnswer is the pixel width the progress bar grows per answer, worked out in onCreate
     * from the display width.
     */
    public int textHeight, barInnerHeight, quarterWidth, dialogButtonSize, pointsPerAnswer;
    public int spareCounter, spareValue, bunnyImageRes, finalScore;
    public RelativeLayout scoreBar, grammarLayout;
    public ArrayList<HashMap<String, String>> questions;
    public String setName, currentQuestion = "", correctAnswer = "", languageCode;
    public String exampleSentence, hintText = "";
    public String setNoKey, soundOffKey, answersOffKey, toastMessage, progressKey;
    /**
     * Each log gains one entry per answered question, with entries joined by ",,".
     */
    public String answeredLog = "", wrongLog = "", correctLog = "";
    public String grammarType, titleString, infoString;
    public boolean largeLayout;
    public boolean answered;
    /**
     * answerDelay is the wait in ms before the quiz moves on; onBackPressed cuts it to 300 on its
     * ad exit path. playFeedbackSound resets soundDelay on every answer.
     */
    public long answerDelay = 1200, soundDelay = 200, animDuration = 500;
    /**
     * Divides a third of the screen width into progress steps.
     */
    public int choicesPerSlot = 8;

    public i interstitialAd;




    /**
     * All nine clickable views are given this listener in onCreate, so one switch on the view id
     * routes every tap.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iGoBack:
                onBackPressed();
                break;

            case R.id.iSound:

                // The toast text is a string resource whose name ends in languageCode.
                // getIdentifier returns 0 when no such resource exists, and getString then throws,
                // so each language code in use needs both strings.
                if (soundOn) {
                    soundOn = false;
                    toastMessage = getString(getResources().getIdentifier("inst_gamesounds_on_" + languageCode, "string", getPackageName()));
                } else {
                    soundOn = true;
                    toastMessage = getString(getResources().getIdentifier("inst_gamesounds_off_" + languageCode, "string", getPackageName()));
                }
                // Saved at once, so the next onCreate reads the new value back under the same key.
                prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                AppHelper.saveBoolean(prefs, soundOffKey, soundOn);
                if (soundOn) soundIcon.setBackgroundResource(R.drawable.a_square_o);
                else soundIcon.setBackgroundResource(R.drawable.a_square_p);
                showToast();
                break;

            case R.id.iPopup:

                if (showAnswers) {
                    showAnswers = false;
                    toastMessage = getString(getResources().getIdentifier("inst_showanswers_on_" + languageCode, "string", getPackageName()));
                } else {
                    showAnswers = true;
                    toastMessage = getString(getResources().getIdentifier("inst_showanswers_off_" + languageCode, "string", getPackageName()));
                }
                prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                AppHelper.saveBoolean(prefs, answersOffKey, showAnswers);
                if (showAnswers) popupIcon.setBackgroundResource(R.drawable.a_square_o);
                else popupIcon.setBackgroundResource(R.drawable.a_square_p);
                showToast();
                break;

            case R.id.bNext:

                // Disabling the icon first stops a second tap from loading another question while
                // the fade runs.
                nextIcon.setEnabled(false);
                titleText.setVisibility(View.INVISIBLE);
                nextIcon.setVisibility(View.INVISIBLE);
                grammarLayout.setVisibility(View.INVISIBLE);
                infoText.setVisibility(View.INVISIBLE);
                exampleText.setVisibility(View.INVISIBLE);
                // Each view is set to alpha 0 before it becomes visible, so it fades from 0 to 1
                // over animDuration instead of popping in. setListener(null) drops any listener
                // left from an earlier animation on that view.
                scoreBar.setAlpha(0.0f);
                totalText.setAlpha(0.0f);
                backgroundText.setAlpha(0.0f);
                soundIcon.setAlpha(0.0f);
                popupIcon.setAlpha(0.0f);
                scoreBar.setVisibility(View.VISIBLE);
                totalText.setVisibility(View.VISIBLE);
                backgroundText.setVisibility(View.VISIBLE);
                soundIcon.setVisibility(View.VISIBLE);
                popupIcon.setVisibility(View.VISIBLE);
                scoreBar.animate().alpha(1.0f).setDuration(animDuration).setListener(null);
                totalText.animate().alpha(1.0f).setDuration(animDuration).setListener(null);
                backgroundText.animate().alpha(1.0f).setDuration(animDuration).setListener(null);
                soundIcon.animate().alpha(1.0f).setDuration(animDuration).setListener(null);
                popupIcon.animate().alpha(1.0f).setDuration(animDuration).setListener(null);
                questionText.setAlpha(0.0f);
                hintButton.setAlpha(0.0f);
                buttonA.setAlpha(0.0f);
                buttonB.setAlpha(0.0f);
                buttonC.setAlpha(0.0f);
                buttonD.setAlpha(0.0f);
                questionText.setVisibility(View.VISIBLE);
                hintButton.setVisibility(View.VISIBLE);
                buttonA.setVisibility(View.VISIBLE);
                buttonB.setVisibility(View.VISIBLE);
                buttonC.setVisibility(View.VISIBLE);
                buttonD.setVisibility(View.VISIBLE);
                questionText.animate().alpha(1.0f).setDuration(animDuration).setListener(null);
                hintButton.animate().alpha(1.0f).setDuration(animDuration).setListener(null);
                buttonA.animate().alpha(1.0f).setDuration(animDuration).setListener(null);
                buttonB.animate().alpha(1.0f).setDuration(animDuration).setListener(null);
                buttonC.animate().alpha(1.0f).setDuration(animDuration).setListener(null);
                buttonD.animate().alpha(1.0f).setDuration(animDuration).setListener(null);

                // questionIndex is still 0 here, so the first shuffled row is shown while the fade
                // runs.
                loadQuestion();
                break;

            case R.id.bHint:
                // Shows the answer's first letter once; later taps do nothing until loadQuestion
                // resets hintShown.
                if (!hintShown) {
                    hintShown = true;
                    hintButton.setText(hintText);
                }
                break;

            case R.id.buttonA:
                // answered is set in checkAnswer and cleared in loadQuestion, so only the first
                // tap on each question counts.
                if(!answered) checkAnswer(buttonA.getText().toString(), buttonA);
                break;

            case R.id.buttonB:
                if(!answered) checkAnswer(buttonB.getText().toString(), buttonB);
                break;

            case R.id.buttonC:
                if(!answered) checkAnswer(buttonC.getText().toString(), buttonC);
                break;

            case R.id.buttonD:
                if(!answered) checkAnswer(buttonD.getText().toString(), buttonD);
                break;
        }
    }

    /**
     * Scores one answer and queues the move to the next question. questionIndex is raised first,
     * so advanceRound compares the index of the next row with the set size.
     */
    public final void checkAnswer(String chosenAnswer, Button pressedButton) {

        questionIndex++;
        answered = true;

        // Only strings are compared, so any button whose text equals the right answer counts as
        // correct.
        if (chosenAnswer.equals(correctAnswer)) {
            score+=10;
            bunnyImageRes = R.drawable.i_bunnysml;
            playFeedbackSound(true);
            wrongLog += correctAnswer + ",,";
            pressedButton.setBackgroundResource(R.drawable.a_multi_o);
        } else {
            bunnyImageRes = R.drawable.i_bunnysad;
            playFeedbackSound(false);
            wrongLog += chosenAnswer +",,";
            pressedButton.setBackgroundResource(R.drawable.a_multi_p);
            // On a wrong answer the right button is also marked, using the position loadQuestion
            // chose.
            if (correctPosition == 1) buttonA.setBackgroundResource(R.drawable.a_multi_o);
            else if (correctPosition == 2) buttonB.setBackgroundResource(R.drawable.a_multi_o);
            else if (correctPosition == 3) buttonC.setBackgroundResource(R.drawable.a_multi_o);
            else buttonD.setBackgroundResource(R.drawable.a_multi_o);
        }

        answeredLog += correctAnswer + ",,";
        correctLog += currentQuestion + ",,";
        // The bar grows for every answer, right or wrong, and is then redrawn.
        progressWidth += pointsPerAnswer;
        updateScoreBar();

        // The answer dialog is used only while showAnswers is false; otherwise the quiz goes on
        // after a plain delay.
        if (!showAnswers) {

            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.d_answer, null);
            ImageView bunnyImage = dialoglayout.findViewById(R.id.iBunny);
            ImageView questionImage = dialoglayout.findViewById(R.id.iPic);
            TextView answerText = dialoglayout.findViewById(R.id.tAnswer);
            ImageView nextButton = dialoglayout.findViewById(R.id.bNext);

            if (largeLayout) answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            else answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

            // Setting the picture view to 0 by 0 keeps it out of this dialog's layout.
            questionImage.requestLayout();
            questionImage.getLayoutParams().height = 0;
            questionImage.getLayoutParams().width = 0;

            bunnyImage.setImageResource(bunnyImageRes);
            // Shows the right answer and its example sentence, split by blank lines.
            answerText.setText("\n" + correctAnswer + "\n\n" + exampleSentence);

            nextButton.requestLayout();
            nextButton.getLayoutParams().height = dialogButtonSize;
            nextButton.getLayoutParams().width = dialogButtonSize;

            answerDialog = new g.a_2(this).a();
            // Not cancelable, so the dialog closes only through the posted AnswerDialogDismisser
            // or the next button.
            answerDialog.setCancelable(false);
            AlertController controller = answerDialog.d;
            controller.h = dialoglayout;
            controller.i = 0;
            controller.n = false;

            // AnswerDialogDismisser is posted answerDelay ms (1200 by default) after the dialog is
            // shown, on the Handler that showWithBackground returns.
            AppHelper.showWithBackground(answerDialog, android.R.color.transparent).postDelayed(new AnswerDialogDismisser(this), answerDelay);

            nextButton.setOnClickListener(new NextButtonListener(this));
        }
        else {
            // With no dialog, advanceRound runs after answerDelay; the Runnable holds this
            // activity until then.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    advanceRound(XQuizGrammarPVerbs.this);
                }
            }, answerDelay);
        }
    }

    /**
     * Order matters: preference keys are read before the preferences, questions are loaded before
     * the intro text is built, and sizes are worked out before the layout params that use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setNoKey = getString(R.string.intent_key_set_no);
        answersOffKey = getString(R.string.sp_key_answers_off);
        soundOffKey = getString(R.string.sp_key_sound_off);
        getString(R.string.sp_keyro);
        progressKey = getString(R.string.sp_keypvq);
        getString(R.string.app_language);

        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // Both flags default to false, which here means sounds play and the answer dialog shows.
        showAnswers = prefs.getBoolean(answersOffKey, false);
        soundOn = prefs.getBoolean(soundOffKey, false);
        // Defaults to "en"; the code is used as a suffix on string resource names.
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

        Bundle extras = getIntent().getExtras();
        // Without extras, setIndex keeps its default of 0 and the first set loads.
        if (extras != null) {
            setIndex = extras.getInt(setNoKey, 0);
            grammarType = extras.getString("GRAMMAR_TYPE", "phrasal_verbs");
        }

        // The set name is chosen by index from a string array; an index past its end throws.
        setName = getResources().getStringArray(getResources().getIdentifier("phrasal_verb_setnames", "array", getPackageName()))[setIndex];
        questions = AppUtils.loadQuestionSet(this, "verbs_phrasal", setName);
        // The intro uses the first four rows in stored order, before shuffling, so the set needs
        // at least four rows, which loadQuestion also needs for its three wrong choices.
        titleString = (questions.get(0).get("a")) + "\n" + (questions.get(1).get("a")) + "\n" + (questions.get(2).get("a")) + "\n" + (questions.get(3).get("a"));
        infoString = ("\n") + questions.get(0).get("s") + "\n\n" + questions.get(1).get("s") + "\n\n" + questions.get(2).get("s") + "\n\n" + questions.get(3).get("s");

        // Shuffling after the intro is built makes the question order differ from the intro order
        // on each run.
        Collections.shuffle(questions);

        // Ads are loaded only for sets past index 2 and when the DALVIVEL preference is not set.
        // onBackPressed checks the same condition.
        if (setIndex > 2 && (! prefs.getBoolean("DALVIVEL", false))) {

            interstitialAd = new i(XQuizGrammarPVerbs.this);
            // When dev_mode is "no", the unit id comes from a per-screen string resource, or the
            // bare prefix if that resource is missing; otherwise the test id is used.
            if (getString(R.string.dev_mode).equals("no")) {
                int adUnitRes = getResources().getIdentifier("i_grammar_pverbs", "string", getPackageName());
                interstitialAd.d("ca-app-pub-" + (adUnitRes != 0 ? getString(adUnitRes) : ""));
            }
            else
                interstitialAd.d("ca-app-pub-" + getString(R.string.i_test));

            interstitialAd.c(new AdCloseListener(XQuizGrammarPVerbs.this));
            AppHelper.requestAd(interstitialAd);
        }

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int displayHeight = displaymetrics.heightPixels;
        int displayWidth = displaymetrics.widthPixels;
        // For a 1080x1920 display: quarterWidth 270, buttonSize 135 and textHeight 192.
        quarterWidth = displayWidth / 4;
        buttonSize = displayWidth / 8;
        textHeight = displayHeight / 10;

        // At width 1080 this gives 216 on the large layout and 270 otherwise.
        if (largeLayout) dialogButtonSize = displayWidth / 5;
        else dialogButtonSize = displayWidth / 4;

        // At width 1080: 1080/3 = 360, and 360/8 = 45 pixels per answer.
        pointsPerAnswer = (displayWidth / 3) / choicesPerSlot;

        barInnerHeight = buttonSize - 4;
        // At width 1080, barOffset is 80, so barWidth = 45 * 8 + 80 = 440.
        if (displayWidth < 800) barOffset = 40;
        else barOffset = 80;
        barWidth = (pointsPerAnswer * choicesPerSlot) + barOffset;

        setContentView(R.layout.x_grammar_pverb_en);
        goBackIcon = findViewById(R.id.iGoBack);
        soundIcon  = findViewById(R.id.iSound);
        popupIcon = findViewById(R.id.iPopup);
        topText = findViewById(R.id.tTop);
        titleText = findViewById(R.id.tTitle);
        nextIcon = findViewById(R.id.bNext);
        grammarLayout = findViewById(R.id.rGrammar);
        infoText = grammarLayout.findViewById(R.id.tInfo);
        exampleText = grammarLayout.findViewById(R.id.tExample);
        questionText = findViewById(R.id.tQuestion);
        hintButton = findViewById(R.id.bHint);
        buttonA = findViewById(R.id.buttonA);
        buttonB = findViewById(R.id.buttonB);
        buttonC = findViewById(R.id.buttonC);
        buttonD = findViewById(R.id.buttonD);

        scoreBar = findViewById(R.id.rScoreBar);
        scoreText = scoreBar.findViewById(R.id.tScoreText);
        totalText = scoreBar.findViewById(R.id.tTotal);
        backgroundText = scoreBar.findViewById(R.id.tBkgd);

        // Four extra pixels surround the inner bars, which are 4 pixels shorter than buttonSize.
        scoreBar.getLayoutParams().width = barWidth+4;
        scoreBar.getLayoutParams().height = buttonSize;
        totalText.setHeight(barInnerHeight);
        backgroundText.setHeight(barInnerHeight);

        scoreText.setVisibility(View.INVISIBLE);

        // progressWidth is still 0, so the filled bar starts at width 0.
        updateScoreBar();

        if (!showAnswers ) popupIcon.setBackgroundResource(R.drawable.a_square_p);
        else popupIcon.setBackgroundResource(R.drawable.a_square_o);
        if (!soundOn ) soundIcon.setBackgroundResource(R.drawable.a_square_p);
        else soundIcon.setBackgroundResource(R.drawable.a_square_o);

        // Each view's width and height are set straight after requestLayout; the layout pass runs
        // later and uses the new params.
        goBackIcon.requestLayout();
        goBackIcon.getLayoutParams().height = buttonSize;
        goBackIcon.getLayoutParams().width = buttonSize;
        soundIcon.requestLayout();
        soundIcon.getLayoutParams().height = buttonSize;
        soundIcon.getLayoutParams().width = buttonSize;
        popupIcon.requestLayout();
        popupIcon.getLayoutParams().height = buttonSize;
        popupIcon.getLayoutParams().width = buttonSize;

        topText.requestLayout();
        topText.getLayoutParams().height = textHeight;
        topText.getLayoutParams().width = textHeight;
        topText.setVisibility(View.INVISIBLE);

        nextIcon.requestLayout();
        nextIcon.getLayoutParams().height = buttonSize;
        nextIcon.getLayoutParams().width = buttonSize;

        hintButton.requestLayout();
        hintButton.getLayoutParams().height = textHeight;
        hintButton.getLayoutParams().width = textHeight;

        if (!largeLayout){
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        }
        else{
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }

        // The quiz views stay hidden behind the intro until the next icon's click fades them in.
        scoreBar.setVisibility(View.INVISIBLE);
        totalText.setVisibility(View.INVISIBLE);
        backgroundText.setVisibility(View.INVISIBLE);
        soundIcon.setVisibility(View.INVISIBLE);
        popupIcon.setVisibility(View.INVISIBLE);
        questionText.setVisibility(View.INVISIBLE);
        hintButton.setVisibility(View.INVISIBLE);
        buttonA.setVisibility(View.INVISIBLE);
        buttonB.setVisibility(View.INVISIBLE);
        buttonC.setVisibility(View.INVISIBLE);
        buttonD.setVisibility(View.INVISIBLE);

        titleText.setText(titleString);
        infoText.setText(infoString);

        goBackIcon.setOnClickListener(this);
        soundIcon.setOnClickListener(this);
        popupIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        hintButton.setOnClickListener(this);
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);
        buttonD.setOnClickListener(this);
    }

    /**
     * Has two modes: while finishing is false it asks the user to confirm leaving; once
     * advanceRound sets finishing, it leaves without asking, first trying the ad.
     */
    @Override
    public void onBackPressed() {

        if (!finishing) {

            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.d_goback, null);

            ImageView yesButton = dialoglayout.findViewById(R.id.byes);
            ImageView noButton = dialoglayout.findViewById(R.id.bno);

            yesButton.requestLayout();
            yesButton.getLayoutParams().height = dialogButtonSize;
            yesButton.getLayoutParams().width = dialogButtonSize;

            noButton.requestLayout();
            noButton.getLayoutParams().height = dialogButtonSize;
            noButton.getLayoutParams().width = dialogButtonSize;

            exitDialog = new g.a_2(this).a();
            // Cancelable, so Back or a tap outside just closes the dialog and the quiz stays.
            exitDialog.setCancelable(true);
            AlertController controller = exitDialog.d;
            controller.h = dialoglayout;
            controller.i = 0;
            controller.n = false;
            exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            exitDialog.show();

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    // Calls Activity's own onBackPressed through super, so this override doesn't
                    // open the dialog again.
                    XQuizGrammarPVerbs.super.onBackPressed();
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        }
        else {

            // Only sets past index 2, and only without the DALVIVEL preference, show an
            // interstitial on exit. adShown is set first, so the fallback call to onBackPressed
            // lands in the delayed-exit branch and doesn't loop. answerDelay is shortened to 300
            // ms for that exit.
            if (setIndex > 2 && ! adShown && (! prefs.getBoolean("DALVIVEL", false))) {
                adShown = true;
                answerDelay = 300;
                // When the ad can't be shown, the call to onBackPressed reaches the delayed-exit
                // branch, since adShown is already true.
                if (interstitialAd != null && interstitialAd.a()) interstitialAd.f();
                else onBackPressed();
            }
            else {
                // The delay is 300 ms if the ad branch ran first, otherwise the current
                // answerDelay.
                new Handler().postDelayed(new GoBackDelayedExit(this), answerDelay);
            }
        }
    }

    /**
     * Shows toastMessage, which the caller sets first, in a small dialog for one second.
     */
    public final void showToast(){

        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.d_toast, null);
        TextView toastText = dialoglayout.findViewById(R.id.toast_text);
        toastText.setText(toastMessage);

        toastDialog = new g.a_2(this).a();
        toastDialog.setCancelable(false);
        AlertController controller = toastDialog.d;
        controller.h = dialoglayout;
        controller.i = 0;
        controller.n = false;
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // isShowing is checked because onPause may already have dismissed the dialog before the
        // second passes.
        AppHelper.showDialog(toastDialog).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastDialog != null && toastDialog.isShowing()) toastDialog.dismiss();
            }
        }, 1000);
    }

    /**
     * A new SoundPool is built on every resume because onPause releases the old one. Before API 21
     * the legacy constructor is used with one stream; later levels build the pool through
     * AppHelper. Each branch attaches its own load listener.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT < 21) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new LegacySoundLoadListener6(this));
            loadSounds();
        }
        else {
            AudioAttributes audioAttributes = AppHelper.buildAudioAttributes(1, 1);
            soundPool = AppHelper.buildSoundPool(audioAttributes, 1);
            soundPool.setOnLoadCompleteListener(new SoundLoadListener8(this));
            loadSounds();
        }
    }

    // Leaves the screen without showing the confirmation dialog.
    public static void closeScreen(XQuizGrammarPVerbs activity) {
        activity.callSuperBackPressed();
    }

    /**
     * Loads four clips, but keeps the ids of only the correct and wrong clips, which
     * playFeedbackSound plays.
     */
    public final void loadSounds() {

        soundPool.load(this, R.raw.a_win, 1);
        soundPool.load(this, R.raw.a_defeat, 1);
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
    }

    /**
     * Releasing the pool and setting it to null makes any pending sound Runnable skip playing. The
     * open dialogs are dismissed before the window goes.
     */
    @Override
    public void onPause(){
        if(soundPool!=null) {
            soundPool.release();
            soundPool = null;
        }
        if (answerDialog != null && answerDialog.isShowing()) answerDialog.dismiss();
        if (toastDialog != null && toastDialog.isShowing()) toastDialog.dismiss();
        if (exitDialog != null && exitDialog.isShowing()) exitDialog.dismiss();
        super.onPause();
    }

    /**
     * Returns 0 for text that isn't a whole number, and for null, since parseInt throws
     * NumberFormatException in both cases.
     */
    public final int parseScore(String s){
        int n = 0;
        try {
            n = Integer.parseInt(s);
        } catch (NumberFormatException e) {
        }
        return n;
    }

    /**
     * Plays the correct or wrong clip after a delay, and only while soundOn is false.
     */
    public final void playFeedbackSound(boolean correct){

        // The longer 1200 ms wait is used while the answer dialog shows; without it the clip plays
        // after 200 ms.
        if (!showAnswers) soundDelay = 1200;
        else soundDelay = 200;

        if(!soundOn) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // These are checked when the Runnable runs, so a pool released by onPause in
                    // the meantime is skipped, as is any sound whose id is 0.
                    if (soundsReady && soundPool != null) {
                        if (correct) {
                            if (correctSoundId == 0) return;
                            else soundPool.play(correctSoundId, 1, 1, 0, 0, 1);
                        } else {
                            if (wrongSoundId == 0) return;
                            else soundPool.play(wrongSoundId, 1, 1, 0, 0, 1);
                        }
                    }
                }
            }, soundDelay);
        }
    }

    // The set is played twice; after the second pass the score is saved and the screen closes.
    public static void advanceRound(XQuizGrammarPVerbs activity) {

        // When questionIndex reaches the size, a pass is over; otherwise control falls through to
        // loadQuestion.
        if (activity.questionIndex >= activity.questions.size()) {

            // After the first pass the index resets and the set is reshuffled for the replay.
            if (activity.passNumber == 0) {
                activity.passNumber = 1;
                activity.questionIndex = 0;
                Collections.shuffle(activity.questions);
            }
            else {
                // Progress is updated only for a positive score, through AppUtils.updateProgress
                // with this set's index.
                if (activity.score>0) {

                    // Integer maths: a score of 60 gives 6000 / 80 = 75, and a score of 50 gives
                    // 62 because the fraction is dropped.
                    activity.finalScore = 100 * activity.score / 80;

                    activity.prefs = activity.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                    String userProgress = activity.prefs.getString(activity.progressKey, "0");
                    userProgress = AppUtils.updateProgress(userProgress, activity.finalScore, activity.setIndex);
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putString(activity.progressKey, userProgress);
                    // commit writes at once, before the screen closes.
                    editor.commit();
                }

                int scoreArray[] = new int[5];
                String fiveScoresKey = activity.getString(R.string.sp_fivescores);
                String storedScore = activity.prefs.getString(fiveScoresKey, "0,0,0,0,0");
                String[] scoreArrayPieces = storedScore.split(",");
                // If slots 1 to 4 are all zero, as in the default "0,0,0,0,0", the history starts
                // from 10, 20, 30 and 40. Otherwise slots 1 to 4 move down one place and slot 0 is
                // dropped.
                if (activity.parseScore(scoreArrayPieces[1]) == 0
                        && activity.parseScore(scoreArrayPieces[2]) == 0
                        && activity.parseScore(scoreArrayPieces[3]) == 0
                        && activity.parseScore(scoreArrayPieces[4]) == 0) {
                    scoreArray[0] = 10;
                    scoreArray[1] = 20;
                    scoreArray[2] = 30;
                    scoreArray[3] = 40;
                } else {
                    for (int i = 0; i < 4; i++) {
                        int n = 0;
                        try {
                            n = Integer.parseInt(scoreArrayPieces[i + 1]);
                        } catch (NumberFormatException e) {
                        }
                        scoreArray[i] = n;
                    }
                }
                // For example, "10,20,30,40,50" with finalScore 75 becomes "20,30,40,50,75". When
                // score was 0, finalScore keeps its previous value, 0 on a new activity.
                scoreArray[4] = activity.finalScore;
                String newScoreSummary = "" + scoreArray[0] + "," + scoreArray[1] + "," + scoreArray[2] + "," + scoreArray[3] + "," + scoreArray[4];

                AppHelper.saveString(activity.prefs, fiveScoresKey, newScoreSummary);

                // finishing must be set before onBackPressed, so that it exits instead of asking.
                activity.finishing = true;
                activity.onBackPressed();
                return;
            }
        }
        activity.loadQuestion();
    }

    /**
     * Shows the row at questionIndex and resets the hint, button colors and answered flag for the
     * new question.
     */
    public final void loadQuestion() {

        currentQuestion = questions.get(questionIndex).get("q");
        correctAnswer = questions.get(questionIndex).get("a");
        exampleSentence = questions.get(questionIndex).get("s");
        // The hint is the first character of the answer, so every answer must be non-empty.
        hintText = correctAnswer.substring(0, 1);

        // The wrong choices come from every answer in the set. remove drops only one equal entry,
        // and at least three others must remain, or get(2) throws.
        ArrayList<String> chaffPool = new ArrayList<String>();
        for (int i = 0; i < questions.size(); i++) chaffPool.add(questions.get(i).get("a"));
        chaffPool.remove(correctAnswer);
        Collections.shuffle(chaffPool);

        Random rand = new Random();
        // nextInt(4) gives 0 to 3, so correctPosition is 1 to 4, and the matching button gets the
        // right answer.
        correctPosition = rand.nextInt(4) + 1;
        if (correctPosition == 1) {
            buttonA.setText(correctAnswer);
            buttonB.setText(chaffPool.get(0));
            buttonC.setText(chaffPool.get(1));
            buttonD.setText(chaffPool.get(2));
        }
        else if (correctPosition == 2){
            buttonA.setText(chaffPool.get(0));
            buttonB.setText(correctAnswer);
            buttonC.setText(chaffPool.get(1));
            buttonD.setText(chaffPool.get(2));
        }
        else if (correctPosition == 3){
            buttonA.setText(chaffPool.get(0));
            buttonB.setText(chaffPool.get(1));
            buttonC.setText(correctAnswer);
            buttonD.setText(chaffPool.get(2));
        }
        else if (correctPosition == 4){
            buttonA.setText(chaffPool.get(0));
            buttonB.setText(chaffPool.get(1));
            buttonC.setText(chaffPool.get(2));
            buttonD.setText(correctAnswer);
        }

        questionText.setText(currentQuestion);

        hintShown = false;
        hintButton.setText("?");

        buttonA.setBackgroundResource(R.drawable.a_multi_b);
        buttonB.setBackgroundResource(R.drawable.a_multi_b);
        buttonC.setBackgroundResource(R.drawable.a_multi_b);
        buttonD.setBackgroundResource(R.drawable.a_multi_b);
        answered = false;
    }

    /**
     * Draws the full background bar, then the filled bar. For width 1080 after one answer,
     * progressWidth is 45, so the filled bar is 45 + 80 = 125 pixels wide.
     */
    public final void updateScoreBar(){

        backgroundText.setWidth(barWidth);
        if (progressWidth == 0) totalText.setWidth(0);
        else if (progressWidth == barWidth) totalText.setWidth(barWidth);
        else totalText.setWidth(progressWidth+barOffset);
    }

    /**
     * Lets the static closeScreen reach Activity.onBackPressed, which code outside this class
     * can't call through super.
     */
    private void callSuperBackPressed() {
        super.onBackPressed();
    }
}
