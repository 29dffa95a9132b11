/*
 * Runs a two-part adjective grammar quiz in one Activity: an intro page lists four example
 * sentences, then four fill-in questions complete a bracketed blank with one of two tapped
 * choices, then four sentence-building questions join shuffled word buttons in tap order. The
 * phase field (1 intro, 2 fill-in, 3 building) decides how onOptionPicked and the Cancel button
 * edit currentAnswer, while questionIndex walks the shuffled question list and is reset to 0
 * between phases. onClick handles every button; checkAnswer scores the answer, grows the score
 * bar, then posts GrammarAdjRunnable or shows an answer dialog. The static advance loads the next
 * question or, after the last one, saves the percentage score and a five-entry score history and
 * leaves through onBackPressed.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import feedback.DelayedFeedback;

import app.ui.compat.ResourceNames;

import app.quiz.AlphabetRepository;
import app.quiz.ViewUtils;
import app.quiz.XQuizGrammarClickListener2;
import app.quiz.SoundLoadListener3;
import app.quiz.GrammarAdjRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import text.TextBuilder;

/**
 * Acts as the single click listener for every view wired up in onCreate; most state lives in
 * public fields that the static advance reads and writes through its quiz parameter.
 */
public class XQuizGrammarAdj extends Activity implements View.OnClickListener {
    public ScrollView scrollView;
    public ImageView backButton, soundsButton, answersButton, nextButton, okButton,
            cancelButton;
    /**
     * Indexed in step with optionIds; only the first optionCount buttons are shown for a question,
     * the rest are set invisible.
     */
    public final Button[] optionButtons = new Button[10];
    public TextView topText, titleView, infoText, exampleText, wordText, sentenceView, scoreBackground, totalView, scoreText;
    public RelativeLayout scoreBar;
    public AlertDialog answerDialog, backDialog, toastDialog;

    public SharedPreferences prefs;
    /**
     * List of HashMap rows keyed "q", "s", "a1", "a2" and "p"; shuffled once in onCreate after the
     * intro text is taken from its first four rows.
     */
    public ArrayList questions;
    public RelativeLayout grammarLayout;

    public String langCode, prefKey, setKey, titleString, infoString, soundFileName,
            setName, grammarType;

    /**
     * scoreProgress grows by scoreStep per checked answer, and scoreBarWidth is columnCount steps
     * plus barPadding, so after eight answers totalView spans the whole background.
     */
    public int iconSize, actionIconSize, score, percentScore,  scoreProgress,
            scoreBarWidth, scoreStep, menuIconSize;

    /**
     * finished switches onBackPressed from showing the back menu to exiting; answerDialogPending
     * carries a showing answer dialog across onPause and onResume.
     */
    public boolean useLargeLayout, soundsOff, answersOff, finished, phoneticLanguage, darkMode,
    pending, answerDialogPending;
    /**
     * Number of score-bar steps, matching the eight questions advance counts (four per phase).
     */
    public final int columnCount = 8;
    /**
     * setIndex picks the set and the slot updated in the saved progress list; optionCount is how
     * many option buttons the current question uses, answerCount how many were tapped since the
     * last reset.
     */
    public int setIndex, questionIndex, optionCount, answerCount;

    /**
     * currentAnswer is the sentence being assembled and is what the OK button compares with
     * correctAnswer.
     */
    public String questionText, correctAnswer, currentAnswer;
    /**
     * phase starts at 1 for the intro page; the Next button sets 2 and advance sets 3.
     */
    public int  phase = 1, correctSoundId, wrongSoundId, spare, scoreBarHeight, barPadding;

    public final int[] optionIds = {
            R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
            R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10};

    /**
     * Milliseconds to wait before the next step after an answer; playFeedbackSound uses 200
     * instead when the answer dialog is turned off.
     */
    public final long feedbackDelay = 1200;
    public long delayTime = 200;
    public final long animDuration = 500;
    /**
     * Each log gets one entry per question, each entry ending with ",,".
     */
    public String answerLog = "", userAnswerLog = "", questionLog = "", tappedText= "";

    /**
     * Created in onResume and released in onPause, so it exists only while the Activity is
     * resumed.
     */
    public SoundPool soundPool;

    /**
     * Dispatches on the clicked view's id; ten branches forward the option button at the matching
     * index, so optionIds and optionButtons must keep the same order.
     */
    @Override
    public void onClick (View v){
        int viewId = v.getId();

        if (viewId == R.id.bOk) {
            // All inputs are disabled before checking, so further taps are ignored while this
            // answer is handled.
            okButton.setEnabled(false);
            cancelButton.setEnabled(false);
            for (int z = 0; z < optionIds.length; z++) {
                optionButtons[z].setEnabled(false);
            }

            currentAnswer.equals(correctAnswer);

            checkAnswer(currentAnswer);
        }

        else if (viewId == R.id.bNext) {
            // Leaves the intro page: intro views are hidden, and each quiz view is set to alpha 0,
            // made VISIBLE and faded in over animDuration.
            nextButton.setEnabled(false);
            phase = 2;
            titleView.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            grammarLayout.setVisibility(View.INVISIBLE);
            infoText.setVisibility(View.INVISIBLE);
            exampleText.setVisibility(View.INVISIBLE);
            wordText.setVisibility(View.INVISIBLE);

            scoreBar.setAlpha(0f);
            totalView.setAlpha(0f);
            scoreBackground.setAlpha(0f);
            soundsButton.setAlpha(0f);
            answersButton.setAlpha(0f);
            scoreBar.setVisibility(View.VISIBLE);
            totalView.setVisibility(View.VISIBLE);
            scoreBackground.setVisibility(View.VISIBLE);
            soundsButton.setVisibility(View.VISIBLE);
            answersButton.setVisibility(View.VISIBLE);

            scoreBar.animate().alpha(1f).setDuration(animDuration).setListener(null);
            ViewUtils.fadeText(totalView, 1f, animDuration, null);
            ViewUtils.fadeText(scoreBackground, 1f, animDuration, null);
            ViewUtils.fadeImageWithListener(soundsButton, 1f, animDuration, null);
            ViewUtils.fadeImageWithListener(answersButton, 1f, animDuration, null);

            okButton.setAlpha(0f);
            cancelButton.setAlpha(0f);
            sentenceView.setAlpha(0f);
            okButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            sentenceView.setVisibility(View.VISIBLE);
            ViewUtils.fadeImageWithListener(okButton, 1f, animDuration, null);
            ViewUtils.fadeImageWithListener(cancelButton, 1f, animDuration, null);
            ViewUtils.fadeText(sentenceView, 1f, animDuration, null);

            for (int i = 0; i < optionIds.length; i++) {
                optionButtons[i].setAlpha(0f);
                optionButtons[i].setVisibility(View.VISIBLE);
                optionButtons[i].animate().alpha(1f).setDuration(animDuration).setListener(null);
            }

            // The first fill-in question uses questionIndex 0, the field's default.
            loadQuestion();
        }

        else if (viewId == R.id.bCancel) {
            // Restores the sentence to its start, the question with its blank in phase 2 or an
            // empty string in phase 3, and re-enables only the options in use.
            answerCount = 0;
            if (phase == 2) {
                currentAnswer = questionText;
            } else {
                currentAnswer = "";
            }
            sentenceView.setText(currentAnswer);

            // The bound k < optionIds.length keeps the loop inside the ten buttons even if a
            // phase-3 row has more words.
            for (int k = 0; k < optionCount && k < optionIds.length; k++) {
                optionButtons[k].setBackgroundResource(R.drawable.a_multi_bx);
                optionButtons[k].setEnabled(true);
            }
        }



        else if (viewId == R.id.button1){
            onOptionPicked(optionButtons[0]);
        }
        else if (viewId == R.id.button2){
            onOptionPicked(optionButtons[1]);
        }
        else if (viewId == R.id.button3){
            onOptionPicked(optionButtons[2]);
        }
        else if (viewId == R.id.button4){
            onOptionPicked(optionButtons[3]);
        }
        else if (viewId == R.id.button5){
            onOptionPicked(optionButtons[4]);
        }
        else if (viewId == R.id.button6){
            onOptionPicked(optionButtons[5]);
        }
        else if (viewId == R.id.button7){
            onOptionPicked(optionButtons[6]);
        }
        else if (viewId == R.id.button8){
            onOptionPicked(optionButtons[7]);
        }
         else if (viewId == R.id.button9){
             onOptionPicked(optionButtons[8]);
        }
        else if (viewId == R.id.button10){
            onOptionPicked(optionButtons[9]);
        }



        else if (viewId == R.id.iAnswers) {
            // Flips the answer-dialog setting, saves it under the answers_off key, swaps the icon
            // and shows a toast with the new state; the label string is looked up by name from the
            // language code.
            answersOff = !answersOff;
            prefs = getSharedPreferences("prefs_string", 0);
            SoundPoolFactory.putBoolean(prefs, getString(R.string.answers_off), answersOff);
            answersButton.setBackgroundResource(getResources()
                    .getIdentifier(ResourceNames.getSquareImageName(answersOff),
                            "drawable", getPackageName()));
            String text = buildToastMessage(getString(getResources()
                    .getIdentifier("is_sa_" + langCode, "string",
                            getPackageName())), answersOff);
            showToast(text);
        }

        else if (viewId == R.id.iGoBack) {
            onBackPressed();
        }

        else if (viewId == R.id.iSounds) {
            // Same toggle flow for sounds; this preference defaults to off in onCreate.
            soundsOff = !soundsOff;
            prefs = getSharedPreferences("prefs_string", 0);
            SoundPoolFactory.putBoolean(prefs, getString(R.string.sounds_off), soundsOff);
            soundsButton.setBackgroundResource(getResources()
                    .getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
            String text = buildToastMessage(getString(getResources()
                    .getIdentifier("is_gs_" + langCode, "string",
                            getPackageName())), soundsOff);
            showToast(text);
        }
    }

    /**
     * Reads settings and extras, loads the question set, sizes views from the screen and leaves
     * only the intro page visible; no question is loaded until Next is tapped.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getString(R.string.app_language);
        phoneticLanguage = ResourceNames.isYes(getString(R.string.uses_phonetics));
        setKey = getString(R.string.set_no);
        prefKey = getString(R.string.sp_keyadj);
        prefs = getSharedPreferences("prefs_string", 0);
        answersOff = prefs.getBoolean(getString(R.string.answers_off), false);
        useLargeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        // Sounds default to off when the preference was never saved.
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        langCode = prefs.getString(getString(R.string.sp_keylang), "en");
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);

        // GRAMMAR_TYPE defaults to "simp_pres", but only "adjectives" sets setName and titleString
        // below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            setIndex = extras.getInt(setKey, 0);
            grammarType = extras.getString("GRAMMAR_TYPE", "simp_pres");
        }

        ArrayList sets;

        if (grammarType.equals("adjectives")) {
            sets = AlphabetRepository.loadList(this, "adjectives_sets");
            // The title shows the set's English name and, on a new line in brackets, its name in
            // the chosen language.
            titleString = ((HashMap) sets.get(setIndex)).get("en") + "\n("
                    + ((HashMap) sets.get(setIndex)).get(langCode) + ")";

            prefKey = getString(R.string.sp_keyadj);
            getResources().getString(getResources()
                    .getIdentifier("verbsg1_en", "string",
                            getPackageName()));
            setName = "adjectives_1";
        }

        // Rows are fetched with a key built from the 1-based set number, e.g. setIndex 0 gives
        // "adj1".
        questions = AlphabetRepository.loadSet(this, setName, "adj" + String.valueOf(setIndex + 1));

        // The intro text takes the solution sentence of rows 0 to 3 in loaded order, before the
        // shuffle; the set needs at least four rows.
        infoString = "\n\n" + ((HashMap) questions.get(0)).get("s") + "\n\n" +
                ((HashMap) questions.get(1)).get("s") + "\n\n" +
                ((HashMap) questions.get(2)).get("s") + "\n\n" +
                ((HashMap) questions.get(3)).get("s") + "\n\n";
        // Shuffling once here fixes the question order for both phases, which each use rows 0 to
        // 3.
        Collections.shuffle(questions);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        int quarterWidth = width / 4;
        int fifthWidth = width / 5;
        int eighthWidth = width / 8;
        iconSize = eighthWidth;
        actionIconSize = height / 10;
        if (useLargeLayout) {
            menuIconSize = fifthWidth;
        } else {
            menuIconSize = quarterWidth;
        }

        // Example: a 1080-pixel-wide screen gives scoreStep 360 / 8 = 45 and, with barPadding 80,
        // scoreBarWidth 360 + 80 = 440; a 720-pixel screen gives 30, padding 40 and width 280.
        scoreStep = (width / 3) / columnCount;
        scoreBarHeight = eighthWidth - 4;
        if (width < 800) {
            barPadding = 40;
        } else {
            barPadding = 80;
        }

        scoreBarWidth = (scoreStep * columnCount) + barPadding;

        setContentView(R.layout.x_grammar_adj_en);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        backButton = (ImageView) findViewById(R.id.iGoBack);
        soundsButton = (ImageView) findViewById(R.id.iSounds);
        answersButton = (ImageView) findViewById(R.id.iAnswers);
        topText = (TextView) findViewById(R.id.tTop);
        titleView = (TextView) findViewById(R.id.tTitle);
        nextButton = (ImageView) findViewById(R.id.bNext);
        grammarLayout = (RelativeLayout) findViewById(R.id.rGrammar);
        infoText = (TextView) grammarLayout.findViewById(R.id.tInfo);
        exampleText = (TextView) grammarLayout.findViewById(R.id.tExample);
        wordText = (TextView) findViewById(R.id.tWord);
        okButton = (ImageView) findViewById(R.id.bOk);
        cancelButton = (ImageView) findViewById(R.id.bCancel);
        sentenceView = (TextView) findViewById(R.id.tSentence);

        for (int j = 0; j < optionIds.length; j++) {
            // Option buttons are bound by walking optionIds, after setContentView has inflated the
            // layout.
            optionButtons[j] = (Button) findViewById(optionIds[j]);
        }

        int nbColor, btColor, txColor, bkColor;

        // Each palette picks background, text and button drawables, plus the window bar colors and
        // the scroll view background.
        if (darkMode) {
            bkColor = R.drawable.a_text_g60;
            txColor = R.color.grey_3;
            nbColor = R.drawable.a_rt_r16p12_g60;
            btColor = R.drawable.a_rt_r8p4_g60;
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
        } else {
            bkColor = R.drawable.a_text_wb;
            txColor = R.color.grey_60;
            nbColor = R.drawable.a_rt_r16p12_w98;
            btColor = R.drawable.a_rt_r8p4_w98;
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
        }

        grammarLayout.setBackgroundResource(bkColor);
        titleView.setBackgroundResource(nbColor);
        infoText.setBackgroundResource(nbColor);
        exampleText.setBackgroundResource(nbColor);
        titleView.setTextColor(getResources().getColor(txColor));
        infoText.setTextColor(getResources().getColor(txColor));
        exampleText.setTextColor(getResources().getColor(txColor));

        wordText.setBackgroundResource(btColor);
        sentenceView.setBackgroundResource(btColor);
        wordText.setTextColor(getResources().getColor(txColor));
        sentenceView.setTextColor(getResources().getColor(txColor));

        soundsButton.setBackgroundResource(getResources()
                .getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
        answersButton.setBackgroundResource(getResources()
                .getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));

        backButton.requestLayout();
        // Sizes are written into the existing layout params: back, sounds, answers and next icons
        // get one eighth of the screen width, OK and Cancel one tenth of the height.
        backButton.getLayoutParams().height = iconSize;
        backButton.getLayoutParams().width = iconSize;
        soundsButton.requestLayout();
        soundsButton.getLayoutParams().height = iconSize;
        soundsButton.getLayoutParams().width = iconSize;
        answersButton.requestLayout();
        answersButton.getLayoutParams().height = iconSize;
        answersButton.getLayoutParams().width = iconSize;

        scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
        totalView = (TextView) scoreBar.findViewById(R.id.tTotal);
        scoreBackground = (TextView) scoreBar.findViewById(R.id.tBkgd);
        // The bar container is 4 pixels wider than its background so the full-width total bar
        // fits.
        scoreBar.getLayoutParams().width = scoreBarWidth + 4;
        scoreBar.getLayoutParams().height = iconSize;
        totalView.setHeight(scoreBarHeight);
        scoreBackground.setHeight(scoreBarHeight);

        scoreText.setVisibility(View.INVISIBLE);
        // With scoreProgress still 0 this draws an empty bar.
        updateScoreBar();

        topText.requestLayout();
        topText.getLayoutParams().height = actionIconSize;
        topText.getLayoutParams().width = actionIconSize;
        topText.setVisibility(View.INVISIBLE);

        nextButton.requestLayout();
        nextButton.getLayoutParams().height = iconSize;
        nextButton.getLayoutParams().width = iconSize;

        okButton.requestLayout();
        okButton.getLayoutParams().height = actionIconSize;
        okButton.getLayoutParams().width = actionIconSize;
        cancelButton.requestLayout();
        cancelButton.getLayoutParams().height = actionIconSize;
        cancelButton.getLayoutParams().width = actionIconSize;

        int titleFont;
        int buttonFont;
        // Font sizes in dp: 20 and 28 normally, 30 and 34 for the large layout.
        if (!useLargeLayout) {
            titleFont = 20;
            buttonFont = 28;
        } else {
            titleFont = 30;
            buttonFont = 34;
        }

        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFont);
        sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonFont);

        for (int i = 0; i < optionIds.length; i++) {
            optionButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonFont);
        }

        // Quiz controls start hidden; the Next branch of onClick fades them in.
        scoreBar.setVisibility(View.INVISIBLE);
        totalView.setVisibility(View.INVISIBLE);
        scoreBackground.setVisibility(View.INVISIBLE);
        soundsButton.setVisibility(View.INVISIBLE);
        answersButton.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        sentenceView.setVisibility(View.INVISIBLE);
        for (int i = 0; i < optionIds.length; i++) {
            optionButtons[i].setVisibility(View.INVISIBLE);
        }

        titleView.setText(titleString);
        infoText.setText(infoString);

        backButton.setOnClickListener(this);
        soundsButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        for (int i = 0; i < optionIds.length; i++) {
            optionButtons[i].setOnClickListener(this);
        }
    }

    /**
     * Recreates the SoundPool on each resume because onPause releases it; only the correct and
     * wrong sample ids are kept, the win and defeat samples are loaded without storing theirs.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // An answer dialog closed by onPause is shown again: only its button moves the quiz on.
        if (answerDialogPending) {
            answerDialogPending = false;
            answerDialog.show();
        }

        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener3(this, 1));
        soundPool.load(this, R.raw.a_win, 1);
        soundPool.load(this, R.raw.a_defeat, 1);
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
    }

    /**
     * Sets delayTime to 200 ms when the answer dialog is off and to feedbackDelay otherwise, then,
     * only if sounds are on, posts DelayedFeedback with the correctness flag after that delay.
     */
    public final void playFeedbackSound(boolean isCorrect) {
        delayTime = answersOff ? 200 : feedbackDelay;
        if (!soundsOff) {
            new Handler().postDelayed(new DelayedFeedback(this, isCorrect, 7), delayTime);
        }
    }

    /**
     * Shows the message in a non-cancelable, transparent dialog inflated from d_toast and posts
     * GrammarAdjRunnable with code 3 one second later; toastDialog holds the latest one so onPause
     * can dismiss it.
     */
    public final void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.d_toast, null);

        TextView toastText = (TextView) dialogView.findViewById(R.id.toast_text);
        toastText.setText(message);
        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(dialogView);

        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ViewUtils.showDialog(toastDialog).postDelayed(new GrammarAdjRunnable(this, 3), 1000);
    }

    /**
     * Joins the given label, ": " and the localized state word chosen by langCode and isOff, so a
     * label L yields "L: " followed by that word.
     */
    public final String buildToastMessage(String soundPrefix, boolean isOff) {
        int resId = getResources().getIdentifier(
                ResourceNames.getToggleStateName(langCode, isOff), "string", getPackageName());
        StringBuilder messageBuilder = TextBuilder.builderOf(SoundPoolFactory.concat(soundPrefix, ": "));
        messageBuilder.append(getString(resId));
        return messageBuilder.toString();
    }

    /**
     * Sizes totalView from scoreProgress against the fixed background width, adding barPadding
     * once progress is nonzero: with scoreStep 45 and padding 80, three answers give 135 + 80 =
     * 215 pixels and eight give 360 + 80 = 440, the full width.
     */
    public final void updateScoreBar() {
        scoreBackground.setWidth(scoreBarWidth);
        if (scoreProgress == 0) {
            totalView.setWidth(0);
        } else if (scoreProgress == scoreBarWidth) {
            totalView.setWidth(scoreBarWidth);
        } else {
            totalView.setWidth(scoreProgress + barPadding);
        }
    }

    /**
     * Prepares a phase-2 question from the row at questionIndex: "q" with its blank becomes the
     * starting currentAnswer, "s" the expected sentence, and "a1" and "a2" are shuffled onto the
     * first two buttons while the other eight are hidden.
     */
    public final void loadQuestion(){
        String answerOne = (String) ((HashMap) questions.get(questionIndex)).get("a1");
        String answerTwo = (String) ((HashMap) questions.get(questionIndex)).get("a2");
        questionText = (String) ((HashMap) questions.get(questionIndex)).get("q");
        correctAnswer = (String) ((HashMap) questions.get(questionIndex)).get("s");
        currentAnswer = questionText;
        answerCount = 0;

        // The question and expected answer are logged when the question is shown, not when it is
        // answered.
        questionLog = questionLog + questionText + ",,";
        answerLog = answerLog + correctAnswer + ",,";

        ArrayList answerList = new ArrayList();
        answerList.add(answerOne);
        answerList.add(answerTwo);

        Collections.shuffle(answerList);
        optionCount = 2;

        for (int j = 0; j < optionIds.length; j++) {
            if (j < optionCount) {
                optionButtons[j].setVisibility(View.VISIBLE);
                optionButtons[j].setEnabled(true);
                optionButtons[j].setText((CharSequence) answerList.get(j));
                optionButtons[j].setBackgroundResource(R.drawable.a_multi_bx);
            } else {
                optionButtons[j].setVisibility(View.INVISIBLE);
            }
        }

        // OK and Cancel were disabled by the previous check, so they are re-enabled here.
        sentenceView.setText(currentAnswer);
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    /**
     * Compares with exact String equality, so spacing and case must match fully; a correct answer
     * adds 10, at most 80 over eight questions. Either way scoreProgress moves one step and
     * questionIndex advances before the next step is scheduled.
     */
    public final void checkAnswer(String answerGiven){
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
        String answerOne;

        if (answerGiven.equals(correctAnswer)) {
            answerOne = correctAnswer;
            score = score + 10;
            // soundFileName names the drawable shown in the answer dialog, not an audio file.
            soundFileName = "a_bunnysml";
            playFeedbackSound(true);
        } else {
            answerOne = currentAnswer + " ";
            soundFileName = "a_bunnysad";
            playFeedbackSound(false);
        }

        // userAnswerLog gets the expected sentence on success, or what was built plus a space on
        // failure.
        userAnswerLog = userAnswerLog + answerOne + ",,";

        scoreProgress = scoreProgress + scoreStep;
        updateScoreBar();
        questionIndex++;

        // With the dialog off, GrammarAdjRunnable code 0 runs after feedbackDelay; otherwise the
        // answer dialog is built now and GrammarAdjRunnable code 1 is posted after the same delay
        // through what setDialogBackground returns.
        if (answersOff) {
            new Handler().postDelayed(new GrammarAdjRunnable(this, 0), feedbackDelay);
        } else {
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.d_answer_text, null);

            RelativeLayout layoutD = (RelativeLayout) dialogView.findViewById(R.id.rLayoutD);
            ImageView imageView = (ImageView) dialogView.findViewById(R.id.iDisplayD);
            TextView textView = (TextView) dialogView.findViewById(R.id.tTextD);
            ImageView dismissButton = (ImageView) dialogView.findViewById(R.id.bDismissD);

            if (darkMode) {
                layoutD.setBackgroundResource(R.drawable.a_rt_r16_g75);
                imageView.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                textView.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                textView.setTextColor(getResources().getColor(R.color.grey_3));
            }

            if (useLargeLayout) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            }

            imageView.setImageResource(getResources()
                    .getIdentifier(soundFileName, "drawable", getPackageName()));
            textView.setText(correctAnswer);

            dismissButton.requestLayout();
            dismissButton.getLayoutParams().height = actionIconSize;
            dismissButton.getLayoutParams().width = actionIconSize;

            // Kept in a field and non-cancelable, so onPause can hide it and onResume can show it
            // again.
            answerDialog = new AlertDialog.Builder(this).create();
            answerDialog.setCancelable(false);
            answerDialog.setView(dialogView);

            ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent)
                    .postDelayed(new GrammarAdjRunnable(this, 1), feedbackDelay);

            dismissButton.setOnClickListener(new XQuizGrammarClickListener2(this, 1));
        }
    }

    /**
     * Each tapped option gets the pressed drawable and is disabled, so it is used once until
     * Cancel resets it; in phase 2 its text fills the first "(" blank, in phase 3 it is appended
     * to the sentence.
     */
    public final void onOptionPicked(Button btn) {
        answerCount++;
        btn.setBackgroundResource(R.drawable.a_multi_p);
        btn.setEnabled(false);
        tappedText = btn.getText().toString();
        if (phase == 2){
            // the blank starts with "(" and is four characters long
            for (int m = 0; m < currentAnswer.length(); m++) {
                // Example: "He is (xx) tall" with "very" tapped finds "(" at 6, so "He is " +
                // "very" + the text from 10, " tall", gives "He is very tall"; with no "(" left
                // the sentence is unchanged.
                if (currentAnswer.substring(m, m + 1).equals("(")){
                    currentAnswer = currentAnswer.substring(0, m) + tappedText +
                            currentAnswer.substring(m + 4);
                    break;
                }}
            sentenceView.setText(currentAnswer);
        } else {
            currentAnswer = currentAnswer + tappedText;
            // Words are separated by a space except in phonetic languages, and none follows the
            // last expected word: with optionCount 3 the first two taps add a space and the third
            // does not, matching how advance builds correctAnswer from "p".
            if (!phoneticLanguage && answerCount < optionCount) {
                currentAnswer = currentAnswer + " ";
            }
            sentenceView.setText(currentAnswer);
        }
    }

    /**
     * Handles both the device back key and the back icon: before the quiz ends it shows a
     * non-cancelable back menu with menu (code 2) and dismiss (code 0) listeners; once advance has
     * set finished it posts GrammarAdjRunnable code 2 after feedbackDelay.
     */
    @Override
    public final void onBackPressed() {
        if (!finished) {
            LayoutInflater inflater = getLayoutInflater();
            View d = inflater.inflate(R.layout.d_back_menu, null);
            RelativeLayout layoutB = (RelativeLayout) d.findViewById(R.id.rLayoutB);
            ImageView menuButton = (ImageView) d.findViewById(R.id.bMenu);
            ImageView dismissButton = (ImageView) d.findViewById(R.id.bDismissB);

            if (darkMode) {
                layoutB.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }

            menuButton.requestLayout();
            menuButton.getLayoutParams().height = menuIconSize;
            menuButton.getLayoutParams().width = menuIconSize;
            dismissButton.requestLayout();
            dismissButton.getLayoutParams().height = menuIconSize;
            dismissButton.getLayoutParams().width = menuIconSize;
            backDialog = new AlertDialog.Builder(this).create();
            backDialog.setCancelable(false);
            backDialog.setView(d);
            backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            backDialog.show();
            menuButton.setOnClickListener(new XQuizGrammarClickListener2(this, 2));
            dismissButton.setOnClickListener(new XQuizGrammarClickListener2(this, 0));
        } else {
            new Handler().postDelayed(new GrammarAdjRunnable(this, 2), feedbackDelay);
        }
    }

    /**
     * Releases the SoundPool and closes open dialogs; only the answer dialog is flagged to
     * reappear, the toast and back menu are simply dropped.
     */
    @Override
    public final void onPause() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (answerDialog != null && answerDialog.isShowing()) {
            answerDialogPending = true;
            answerDialog.dismiss();
        }
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }
        super.onPause();
    }

    // Phase 2 asks four fill-in questions, phase 3 four sentence-building ones; then the score is saved
    public static void advance(XQuizGrammarAdj quiz) {
        // Case 2 falls through to case 3 after the four fill-in questions, so the first
        // sentence-building question loads in the same call with questionIndex reset to 0.
        int statePhase = quiz.phase;

        Button[] buttons = quiz.optionButtons;
        int[] optionIds = quiz.optionIds;
        switch (statePhase) {
        case 2:
            if ((quiz.questionIndex < 4)) {
                quiz.loadQuestion();
                break;
            } else {
                quiz.questionIndex = 0;
                quiz.phase = 3;

            }
        case 3:

        String answerOne;

            if (quiz.questionIndex < 4) {
                // Row field "p" holds the sentence's words separated by commas.
                answerOne = (String) ((HashMap) quiz.questions.get(quiz.questionIndex)).get("p");
            } else {
                // After the fourth sentence-building question all inputs are locked and the
                // results are saved.
                quiz.okButton.setEnabled(false);
                quiz.cancelButton.setEnabled(false);
                for (int z = 0; z < optionIds.length; z++) {
                    buttons[z].setEnabled(false);
                }

                if (quiz.score > 0) {
                    // Integer percentage of the 80-point maximum, e.g. score 60 gives 6000 / 80 =
                    // 75; when score is 0 percentScore is left unchanged.
                    quiz.percentScore = quiz.score * 100 / 80;
                    quiz.prefs = quiz.getSharedPreferences("prefs_string", 0);
                    String prefString = quiz.prefs.getString(quiz.prefKey, "0");
                    // ResourceNames.raiseListValueAt updates the stored list at setIndex with the
                    // new percentage, and the result replaces the saved string under prefKey.
                    String sPrefString = ResourceNames.raiseListValueAt(prefString, quiz.percentScore, quiz.setIndex);
                    SharedPreferences.Editor prefEditor = quiz.prefs.edit();
                    prefEditor.putString(quiz.prefKey, sPrefString);
                    prefEditor.commit();
                }
                String key5scores = quiz.getString(R.string.sp_fivescores);
                int[] score5 = new int[5];
                String fivescores;
                // The history holds five comma-separated percentages, defaulting to five zeros;
                // entry 0 is dropped and entries 1 to 4 move down one place.
                fivescores = quiz.prefs.getString(key5scores, "0,0,0,0,0");
                String[] progressOne = fivescores.split(",");
                // The chained parses reach the seeding branch only when entries 1 to 4 each parse
                // to 0 or fail to parse; a nonzero entry stops the chain and leaves the later
                // values at 0, which still sends control to the else branch.
                int sv1 = 0, sv2 = 0, sv3 = 0, sv4 = 0;
                try {
                    sv1 = Integer.parseInt(progressOne[1]);
                } catch (NumberFormatException nfe){
                    //do nothing
                }

                if (sv1 == 0){
                    try {
                        sv2 = Integer.parseInt(progressOne[2]);
                    } catch (NumberFormatException nfe){
                        //do nothing
                    }
                }
                if (sv2 == 0){
                    try {
                        sv3 = Integer.parseInt(progressOne[3]);
                    } catch (NumberFormatException nfe){
                        //do nothing
                    }
                }
                if (sv3 == 0){
                    try {
                        sv4 = Integer.parseInt(progressOne[4]);
                    } catch (NumberFormatException nfe){
                        //do nothing
                    }
                }
                if ((sv1 == 0) && (sv2 == 0) && (sv3 == 0) && (sv4 == 0)){
                    // An all-zero history is seeded with 10, 20, 30 and 40 ahead of the new score.
                    score5[0] = 10;
                    score5[1] = 20;
                    score5[2] = 30;
                    score5[3] = 40;
                } else {
                    for (int f = 0; f < 4; f++){
                        try {
                            score5[f] = Integer.parseInt(progressOne[f + 1]);
                        } catch (NumberFormatException nfe){
                            score5[f] = 0;
                        }
                    }
                }
                // Example: stored "10,20,30,40,50" with percentScore 75 becomes "20,30,40,50,75";
                // stored "0,0,0,0,0" becomes "10,20,30,40,75".
                score5[4] = quiz.percentScore;

                String score0 = score5[0] + ",";
                String score1 = score5[1] + ",";
                String score2 = score5[2] + ",";
                String score3 = score5[3] + ",";
                String score4 = score5[4] + "";
                String newFiveScores = score0 + score1 + score2 + score3 + score4;

                SharedPreferences.Editor fiveEditor = quiz.prefs.edit();
                fiveEditor.putString(key5scores, newFiveScores);
                fiveEditor.commit();

                // finished must be set before onBackPressed so it takes the exit path instead of
                // showing the back menu.
                quiz.finished = true;
                quiz.onBackPressed();

                break;
            }

            // Commas become spaces, or are removed for phonetic languages, e.g. "big,red,car"
            // gives "big red car" or "bigredcar", the sentence that phase-3 taps in word order
            // rebuild.
            quiz.correctAnswer = quiz.phoneticLanguage ? answerOne.replace(",", "") : answerOne.replace(",", " ");
            answerOne = (String) ((HashMap) quiz.questions.get(quiz.questionIndex)).get("p");
            // Phase 3 starts each sentence empty, unlike phase 2, which starts from the question
            // text.
            quiz.currentAnswer = "";
            quiz.answerCount = 0;
            quiz.questionLog = quiz.questionLog + answerOne + ",,";
            quiz.answerLog = quiz.answerLog + quiz.correctAnswer + ",,";

            String[] words = answerOne.split(",");

            ArrayList answerList = new ArrayList(Arrays.asList(words));
            Collections.shuffle(answerList);

            // One button per word; the loop below fills at most the ten buttons.
            quiz.optionCount = words.length;

            for (int j = 0; j < optionIds.length; j++) {
                if (j < quiz.optionCount) {
                    buttons[j].setVisibility(View.VISIBLE);
                    buttons[j].setEnabled(true);
                    buttons[j].setText((CharSequence) answerList.get(j));
                    buttons[j].setBackgroundResource(R.drawable.a_multi_bx);
                } else {
                    buttons[j].setVisibility(View.INVISIBLE);
                }
            }

            quiz.sentenceView.setText(quiz.currentAnswer);
            quiz.okButton.setEnabled(true);
            quiz.cancelButton.setEnabled(true);
        }
    }

    /**
     * Goes straight to the Activity's default back handling, skipping the menu logic of the
     * overridden onBackPressed.
     */
    public static void exitQuiz(XQuizGrammarAdj quiz) {
        quiz.superOnBackPressed();
    }

    /**
     * Lets the static exitQuiz reach the superclass onBackPressed, which the override otherwise
     * hides.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
