/*
 * Runs a two-question grammar quiz for one lesson set. onCreate loads the lesson title,
 * explanation, example and word texts, plus two comma-separated questions, for the set index
 * passed in the intent, and shows only the lesson at first. The Next button fades in the quiz
 * controls and calls showQuestion, which shuffles each question's words onto up to ten tile
 * buttons. Taps build typedAnswer, OK hands it to checkAnswer, and advanceOrFinish then either
 * shows the next question or saves scores and exits. Sound and answer-dialog toggles and all
 * scores live in the "prefs_string" SharedPreferences file, and onResume builds the SoundPool that
 * onPause releases.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.silvermoonapps.learnfunthailanguage.R;

import common.base.util.scores.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Acts as the click listener for every control wired in onCreate; onClick dispatches on the
 * clicked view's id.
 */
public class XQuizGrammar extends Activity implements OnClickListener {

    // true when the answer dialog is switched off
    public boolean showAnswers;
    /**
     * Persisted under soundOffKey; when true, playFeedbackSound posts nothing.
     */
    public boolean soundOff;
    public AlertDialog toastDialog;
    public String toastMessage;
    public AlertDialog backDialog;
    public AlertDialog answerDialog;
    /**
     * Set in onCreate when langCode is one of the listed codes; it selects the language-suffixed
     * title and word arrays instead of the English ones.
     */
    public boolean useTranslatedTexts;

    public String[] titles;
    public String[] infos;
    public String[] examples;
    public String[] words;
    public String showAnswersKey;
    public String soundOffKey;

    public ImageView backButton;
    public ImageView soundButton;
    public ImageView popupButton;

    public int bunnyImageRes;
    public String setNumberKey;

    public String langCode;
    public String appLanguage;
    /**
     * Wait before the answer dialog appears, before the automatic advance, and before the delayed
     * exit after the last question.
     */
    public long answerDelayMs = 1200L;
    /**
     * Overwritten by playFeedbackSound on each answer: 1200 ms when the answer dialog will appear,
     * 200 ms otherwise.
     */
    public long soundDelayMs = 200L;
    public long animDurationMs = 500L;

    public TextView titleText;
    public TextView infoText;

    public RelativeLayout scoreBar;
    public RelativeLayout grammarLayout;
    public TextView scoreText;
    public TextView totalBar;
    public TextView backgroundBar;

    public ImageView nextButton;
    public ImageView okButton;
    public ImageView cancelButton;
    public TextView sentenceText;

    public TextView exampleText;
    public TextView wordText;
    public TextView topText;

    /**
     * Parallel to buttonIds: slot i holds the view found for buttonIds[i], so both arrays must
     * have the same length of ten.
     */
    public Button[] answerButtons = new Button[10];

    public boolean isLargeLayout;

    /**
     * Index into questionList of the question being asked; checkAnswer increments it and
     * advanceOrFinish ends the quiz once it reaches 2.
     */
    public int questionIndex;
    /**
     * Ten points per correct answer, so it ranges from 0 to 20 over the two questions.
     */
    public int score;

    public boolean finished;

    /**
     * Number of word tiles in the current question; onAnswerButtonPressed stops adding separating
     * spaces once selectedCount reaches it.
     */
    public int answerCount;
    public int selectedCount;
    /**
     * Sentence built from the tapped tiles in tap order; it is compared verbatim with
     * correctAnswer.
     */
    public String typedAnswer;
    /**
     * Pixel width earned on the score bar; it grows by buttonWidth for each answered question,
     * right or wrong.
     */
    public int progress;

    /**
     * Percentage that saveFiveScores records as the newest entry; it stays 0 when no answer was
     * right.
     */
    public int scoreToSave;
    public int setIndex;
    public SharedPreferences prefs;
    public String scoreKey;
    /**
     * Only set on the empty-question path, where it makes onBackPressed leave at once instead of
     * after answerDelayMs.
     */
    public boolean exitConfirmed;
    public String lastButtonText = "";
    /**
     * Checked by the delayed sound runnable before it plays anything.
     */
    public boolean soundReady;
    public int correctSoundId, wrongSoundId;
    public SoundPool soundPool;

    /**
     * Divides a third of the screen width into buttonWidth; with 2, two answered questions fill
     * the score bar.
     */
    public int columns = 2;
    public int spareCounter;
    public int toolbarSize;
    public int iconSize;
    public int quarterWidth;
    public int buttonWidth;
    public int barHeight;
    public int scoreBarWidth;
    public int barPadding;

    public int dialogButtonSize;
    /**
     * historyQuestions, historyAnswers and answerLog each grow with ",," as the separator between
     * entries.
     */
    public String historyQuestions = "";
    public String historyAnswers = "";
    public String correctAnswer;
    public String answerLog = "";

    public boolean usesPhonetics = false;

    public ArrayList<String> questionList;


    /**
     * Tile ids in the order that answerButtons and the button1 to button10 cases of onClick
     * expect.
     */
    public int[] buttonIds = {
            R.id.button1,
            R.id.button2,
            R.id.button3,
            R.id.button4,
            R.id.button5,
            R.id.button6,
            R.id.button7,
            R.id.button8,
            R.id.button9,
            R.id.button10};


    @Override
    public void onBackPressed() {

        // While the quiz is running, back asks for confirmation in a yes/no dialog instead of
        // leaving.
        if (!finished) {
            LayoutInflater inflater = getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.d_goback, null);

            ImageView yes = (ImageView) dialogLayout.findViewById(R.id.byes);
            ImageView no = (ImageView) dialogLayout.findViewById(R.id.bno);

            // Both dialog buttons are sized to dialogButtonSize before the dialog is built.
            yes.requestLayout();
            yes.getLayoutParams().height = dialogButtonSize;
            yes.getLayoutParams().width = dialogButtonSize;

            no.requestLayout();
            no.getLayoutParams().height = dialogButtonSize;
            no.getLayoutParams().width = dialogButtonSize;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            backDialog = builder.create();
            backDialog.setCancelable(true);
            backDialog.setView(dialogLayout);
            backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            backDialog.show();

            yes.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    backDialog.dismiss();
                    // Calls the Activity implementation directly; calling this override again
                    // would reopen the dialog while finished is false.
                    XQuizGrammar.super.onBackPressed();
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });

            no.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    backDialog.dismiss();
                }
            });
        } else {
            // Once the quiz is over, it leaves immediately when exitConfirmed is set, and
            // otherwise waits answerDelayMs before leaving.
            if (exitConfirmed) {
                XQuizGrammar.super.onBackPressed();
                overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        XQuizGrammar.super.onBackPressed();
                        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                    }
                }, answerDelayMs);
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iGoBack:
                onBackPressed();
                break;
            case R.id.iPopup:
                // Toggles whether the answer dialog appears. The message names the dialog's new
                // state, so setting showAnswers to false announces the answers as on.
                if (showAnswers) {
                    showAnswers = false;
                    toastMessage = this.getString(getResources().getIdentifier("inst_showanswers_on_" + langCode, "string", this.getPackageName()));
                } else {
                    showAnswers = true;
                    toastMessage = this.getString(getResources().getIdentifier("inst_showanswers_off_" + langCode, "string", this.getPackageName()));
                }
                // commit writes synchronously, so the choice is stored before the toast appears.
                prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                Editor answersEditor = prefs.edit();
                answersEditor.putBoolean(showAnswersKey, showAnswers);
                answersEditor.commit();
                // The a_square_p background marks the feature as active (answer dialog shown) and
                // a_square_o marks it as switched off.
                if (!showAnswers) {
                    popupButton.setBackgroundResource(R.drawable.a_square_p);
                } else {
                    popupButton.setBackgroundResource(R.drawable.a_square_o);
                }
                showToast();
                break;
            case R.id.iSound:
                // Same toggle pattern for game sounds: the flag is flipped, stored under
                // soundOffKey, the icon is updated and a one-second toast is shown.
                if (soundOff) {
                    soundOff = false;
                    toastMessage = this.getString(getResources().getIdentifier("inst_gamesounds_on_" + langCode, "string", this.getPackageName()));
                } else {
                    soundOff = true;
                    toastMessage = this.getString(getResources().getIdentifier("inst_gamesounds_off_" + langCode, "string", this.getPackageName()));
                }
                prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                Editor soundEditor = prefs.edit();
                soundEditor.putBoolean(soundOffKey, soundOff);
                soundEditor.commit();
                if (!soundOff) {
                    soundButton.setBackgroundResource(R.drawable.a_square_p);
                } else {
                    soundButton.setBackgroundResource(R.drawable.a_square_o);
                }
                showToast();
                break;
            case R.id.bNext:
                // Disabled at once, so a second tap cannot rerun the fade-in or save a score
                // twice.
                nextButton.setEnabled(false);
                // A set whose first question is an empty string has nothing to ask. It is recorded
                // as 100, and exitConfirmed makes the exit happen without the delay.
                if (questionList.get(0).equals("")) {
                    scoreToSave = 100;
                    prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                    String newScores = AppUtils.updateScores(prefs.getString(scoreKey, "0"), scoreToSave, setIndex);
                    Editor editor = prefs.edit();
                    editor.putString(scoreKey, newScores);
                    editor.commit();
                    saveFiveScores();
                    finished = true;
                    exitConfirmed = true;
                    onBackPressed();
                } else {
                    // Hides the lesson screen and fades the quiz controls in. Each view gets alpha
                    // 0 before it becomes visible and then animates to 1 over animDurationMs, so
                    // none flashes at full opacity.
                    titleText.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.INVISIBLE);
                    grammarLayout.setVisibility(View.INVISIBLE);
                    infoText.setVisibility(View.INVISIBLE);
                    exampleText.setVisibility(View.INVISIBLE);
                    wordText.setVisibility(View.INVISIBLE);

                    scoreBar.setAlpha(0.0f);
                    totalBar.setAlpha(0.0f);
                    backgroundBar.setAlpha(0.0f);
                    soundButton.setAlpha(0.0f);
                    popupButton.setAlpha(0.0f);

                    scoreBar.setVisibility(View.VISIBLE);
                    totalBar.setVisibility(View.VISIBLE);
                    backgroundBar.setVisibility(View.VISIBLE);
                    soundButton.setVisibility(View.VISIBLE);
                    popupButton.setVisibility(View.VISIBLE);

                    scoreBar.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
                    totalBar.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
                    backgroundBar.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
                    soundButton.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
                    popupButton.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

                    okButton.setAlpha(0.0f);
                    cancelButton.setAlpha(0.0f);
                    sentenceText.setAlpha(0.0f);

                    okButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    sentenceText.setVisibility(View.VISIBLE);

                    okButton.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
                    cancelButton.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
                    sentenceText.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

                    // All ten tiles fade in here; showQuestion then hides those beyond
                    // answerCount.
                    for (int i = 0; i < buttonIds.length; i++) {
                        answerButtons[i].setAlpha(0.0f);

                        answerButtons[i].setVisibility(View.VISIBLE);
                        answerButtons[i].animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
                    }
                    showQuestion();
                }
                break;
            case R.id.bOk:
                // Locks every input until showQuestion re-enables them, so taps during the answer
                // delay cannot change typedAnswer or submit twice.
                okButton.setEnabled(false);
                cancelButton.setEnabled(false);
                for (int i = 0; i < buttonIds.length; i++) {
                    answerButtons[i].setEnabled(false);
                }
                if (!typedAnswer.equals(correctAnswer)) {
                }
                checkAnswer(typedAnswer);
                break;
            case R.id.bCancel:
                // Clears the sentence and restores the tiles of the current question; tiles past
                // answerCount stay hidden and untouched.
                selectedCount = 0;
                typedAnswer = "";
                sentenceText.setText(typedAnswer);

                for (int i = 0; i < answerCount && i < answerButtons.length; i++) {
                    answerButtons[i].setBackgroundResource(R.drawable.a_multi_b);
                    answerButtons[i].setEnabled(true);
                }

                break;
            // Each tile id maps to the same index in answerButtons.
            case R.id.button1:
                onAnswerButtonPressed(answerButtons[0]);
                break;
            case R.id.button2:
                onAnswerButtonPressed(answerButtons[1]);
                break;
            case R.id.button3:
                onAnswerButtonPressed(answerButtons[2]);
                break;
            case R.id.button4:
                onAnswerButtonPressed(answerButtons[3]);
                break;
            case R.id.button5:
                onAnswerButtonPressed(answerButtons[4]);
                break;
            case R.id.button6:
                onAnswerButtonPressed(answerButtons[5]);
                break;
            case R.id.button7:
                onAnswerButtonPressed(answerButtons[6]);
                break;
            case R.id.button8:
                onAnswerButtonPressed(answerButtons[7]);
                break;
            case R.id.button9:
                onAnswerButtonPressed(answerButtons[8]);
                break;
            case R.id.button10:
                onAnswerButtonPressed(answerButtons[9]);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setNumberKey = getString(R.string.intent_key_set_no);

        showAnswersKey = getString(R.string.sp_key_answers_off);
        soundOffKey = getString(R.string.sp_key_sound_off);
        getString(R.string.sp_keyro);
        scoreKey = getString(R.string.sp_keygqx);
        appLanguage = getString(R.string.app_language);

        // get preferences
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        showAnswers = prefs.getBoolean(showAnswersKey, false);
        soundOff = prefs.getBoolean(soundOffKey, false);

        // get current language
        String currentLanguageKey = getString(R.string.sp_keylang);
        // langCode defaults to "en" and chooses both the string resource suffixes and the text
        // arrays below.
        langCode = prefs.getString(currentLanguageKey, "en");

        isLargeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

        // The uses_phonetics resource switches answers to pieces joined without spaces.
        String yes = getString(R.string.uses_phonetics);
        if (yes.equals("yes")) {
            usesPhonetics = true;
        }

        // retrieve extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // setIndex picks the same row from every per-set array; without extras it stays 0.
            setIndex = extras.getInt(setNumberKey, 0);
        }

        // Explanations always come from the English array, whatever langCode is.
        infos = getResources().getStringArray(getResources().getIdentifier("g_infos_en", "array", this.getPackageName()));
        String[] gQuestions1 = getResources().getStringArray(getResources().getIdentifier("g_question1", "array", this.getPackageName()));
        String[] gQuestions2 = getResources().getStringArray(getResources().getIdentifier("g_question2", "array", this.getPackageName()));

        // Each set has exactly two questions, each a comma-separated word list; advanceOrFinish
        // relies on this count.
        questionList = new ArrayList<>();

        questionList.add(gQuestions1[setIndex]);
        questionList.add(gQuestions2[setIndex]);


        if (langCode.equals("ko") || langCode.equals("ja") || langCode.equals("chs")
                || langCode.equals("cht") || langCode.equals("es") || langCode.equals("fr")
                || langCode.equals("ru") || langCode.equals("pt") || langCode.equals("it")
                || langCode.equals("de") || langCode.equals("th") || langCode.equals("vi")
                || langCode.equals("in") || langCode.equals("tr") || langCode.equals("pl"))
            useTranslatedTexts = true;
        else useTranslatedTexts = false;
        if (useTranslatedTexts) {

            titles = getResources().getStringArray(getResources().getIdentifier("g_titles_" + langCode, "array", this.getPackageName()));
            examples = getResources().getStringArray(getResources().getIdentifier("g_examples", "array", this.getPackageName()));
            words = getResources().getStringArray(getResources().getIdentifier("g_words_" + langCode, "array", this.getPackageName()));
        } else {
            titles = getResources().getStringArray(getResources().getIdentifier("g_titles_en", "array", this.getPackageName()));
            examples = getResources().getStringArray(getResources().getIdentifier("g_examples_en", "array", this.getPackageName()));
            words = getResources().getStringArray(getResources().getIdentifier("g_words_en", "array", this.getPackageName()));


        }
        // set values depending on screen size
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int stageHeight = metrics.heightPixels;
        int stageWidth = metrics.widthPixels;

        quarterWidth = stageWidth / 4;
        int fifthWidth = stageWidth / 5;
        int eighthWidth = stageWidth / 8;
        iconSize = eighthWidth;
        toolbarSize = stageHeight / 10;
        if (isLargeLayout) dialogButtonSize = fifthWidth;
        else dialogButtonSize = quarterWidth;

        buttonWidth = (stageWidth / 3) / columns;

        // The bar height is four pixels less than an eighth of the screen width.
        eighthWidth -= 4;
        barHeight = eighthWidth;
        barPadding = (stageWidth < 800) ? 40 : 80;

        scoreBarWidth = (buttonWidth * columns) + barPadding;

        setContentView(R.layout.z_grammar_quiz);
        backButton = (ImageView) findViewById(R.id.iGoBack);
        soundButton = (ImageView) findViewById(R.id.iSound);
        popupButton = (ImageView) findViewById(R.id.iPopup);

        topText = (TextView) findViewById(R.id.tTop);
        titleText = (TextView) findViewById(R.id.tTitle);

        nextButton = (ImageView) findViewById(R.id.bNext);

        grammarLayout = (RelativeLayout) findViewById(R.id.rGrammar);
        infoText = (TextView) grammarLayout.findViewById(R.id.tInfo);
        exampleText = (TextView) grammarLayout.findViewById(R.id.tExample);

        wordText = (TextView) findViewById(R.id.tWord);
        okButton = (ImageView) findViewById(R.id.bOk);
        cancelButton = (ImageView) findViewById(R.id.bCancel);
        sentenceText = (TextView) findViewById(R.id.tSentence);

        for (int i = 0; i < buttonIds.length; i++) {
            answerButtons[i] = (Button) findViewById(buttonIds[i]);
        }

        scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
        totalBar = (TextView) scoreBar.findViewById(R.id.tTotal);
        backgroundBar = (TextView) scoreBar.findViewById(R.id.tBkgd);

        // The container is four pixels wider than the bar it holds.
        scoreBar.getLayoutParams().width = scoreBarWidth + 4;
        scoreBar.getLayoutParams().height = iconSize;

        totalBar.setHeight(barHeight);
        backgroundBar.setHeight(barHeight);

        scoreText.setVisibility(View.INVISIBLE);

        // progress is still 0 here, so this draws an empty bar over the full-width background.
        updateScoreBar();

        if (!showAnswers) popupButton.setBackgroundResource(R.drawable.a_square_p);
        else popupButton.setBackgroundResource(R.drawable.a_square_o);

        if (!soundOff) soundButton.setBackgroundResource(R.drawable.a_square_p);
        else soundButton.setBackgroundResource(R.drawable.a_square_o);


        backButton.requestLayout();
        backButton.getLayoutParams().height = iconSize;
        backButton.getLayoutParams().width = iconSize;

        soundButton.requestLayout();
        soundButton.getLayoutParams().height = iconSize;
        soundButton.getLayoutParams().width = iconSize;

        popupButton.requestLayout();
        popupButton.getLayoutParams().height = iconSize;
        popupButton.getLayoutParams().width = iconSize;

        topText.requestLayout();
        topText.getLayoutParams().height = toolbarSize;
        topText.getLayoutParams().width = toolbarSize;
        topText.setVisibility(View.INVISIBLE);

        nextButton.requestLayout();
        nextButton.getLayoutParams().height = iconSize;
        nextButton.getLayoutParams().width = iconSize;

        okButton.requestLayout();
        okButton.getLayoutParams().height = toolbarSize;
        okButton.getLayoutParams().width = toolbarSize;

        cancelButton.requestLayout();
        cancelButton.getLayoutParams().height = toolbarSize;
        cancelButton.getLayoutParams().width = toolbarSize;

        if (!isLargeLayout) {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

        } else {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);

        }
        for (int i = 0; i < buttonIds.length; i++) {
            if (!isLargeLayout) {
                answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            } else {
                answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            }
        }
        // The quiz controls stay hidden until Next fades them in.
        scoreBar.setVisibility(View.INVISIBLE);
        totalBar.setVisibility(View.INVISIBLE);
        backgroundBar.setVisibility(View.INVISIBLE);
        soundButton.setVisibility(View.INVISIBLE);
        popupButton.setVisibility(View.INVISIBLE);

        okButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        sentenceText.setVisibility(View.INVISIBLE);

        for (int i = 0; i < buttonIds.length; i++) {
            answerButtons[i].setVisibility(View.INVISIBLE);
        }

        titleText.setText(titles[setIndex]);
        String info1 = infos[setIndex];
        String info2 = info1 + "\n";
        String example = examples[setIndex];
        String word = words[setIndex];

        // If there is a translation, apply it.
        if ((useTranslatedTexts && !langCode.equals(appLanguage)) || (langCode.equals("en") && !langCode.equals(appLanguage))) {
            String example1 = example + "\n";
            infoText.setText(info2);
            exampleText.setText(example1);
            wordText.setText(word);
        } else {
            infoText.setText(info2);
            exampleText.setText(example);
            wordText.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        popupButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        for (int i = 0; i < buttonIds.length; i++) {
            answerButtons[i].setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before API 21 the older constructor is used, and from 21 on the builder. Both allow a
        // single stream, so at most one sound plays at a time.
        if (Build.VERSION.SDK_INT < 21) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {

                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Set when the first sample finishes loading, whichever of the four it is.
                    soundReady = true;


                }
            });
            // The pool is rebuilt on every resume because onPause releases it.
            loadSounds();
        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();

            soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(1).build();

            soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {

                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundReady = true;

                }
            });
            loadSounds();
        }
    }


    /**
     * Queues four samples on soundPool but keeps ids only for the correct and wrong sounds; it
     * needs soundPool to have been created in onResume.
     */
    public final void loadSounds() {
        // unused sounds
        soundPool.load(this, R.raw.a_win, 1);
        soundPool.load(this, R.raw.a_defeat, 1);

        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);

    }


    /**
     * Appends the tapped tile's text to typedAnswer and disables the tile, so each tile is used at
     * most once until Cancel.
     */
    public final void onAnswerButtonPressed(Button button) {
        selectedCount = selectedCount + 1;
        button.setBackgroundResource(R.drawable.a_multi_p);
        button.setEnabled(false);
        lastButtonText = button.getText().toString();
        typedAnswer = typedAnswer + lastButtonText;
        if (!usesPhonetics) {
            if (selectedCount < answerCount) typedAnswer = typedAnswer + " ";
        }
        sentenceText.setText(typedAnswer);
    }

    /**
     * With a 1080-pixel screen (buttonWidth 180, barPadding 80, scoreBarWidth 440), progress 0
     * draws nothing, 180 draws 260 and 360 draws 440, so two answers fill the bar.
     */
    public final void updateScoreBar() {
        backgroundBar.setWidth(scoreBarWidth);
        if (progress == 0) totalBar.setWidth(0);
        else if (progress == scoreBarWidth) {
            totalBar.setWidth(scoreBarWidth);
        } else {
            totalBar.setWidth(progress + barPadding);
        }
    }

    /**
     * Scores the submitted sentence, queues the feedback sound, widens the bar and moves
     * questionIndex on, then either advances automatically or shows the answer dialog.
     */
    public final void checkAnswer(String answer) {
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
        String rightAnswer;
        if (answer.equals(correctAnswer)) {
            rightAnswer = correctAnswer;
            score = score + 10;
            bunnyImageRes = R.drawable.i_bunnysml;
            playFeedbackSound(true);
        } else {
            // On a miss, the log records the player's sentence plus a space instead of the
            // expected one.
            rightAnswer = typedAnswer + " ";
            bunnyImageRes = R.drawable.i_bunnysad;
            playFeedbackSound(false);
        }
        answerLog = answerLog + rightAnswer + ",,";
        progress = progress + buttonWidth;
        updateScoreBar();

        // Incremented before advancing, so advanceOrFinish sees how many questions have been
        // answered.
        questionIndex = questionIndex + 1;

        // showAnswers true means no dialog: the next step runs after answerDelayMs.
        if (showAnswers) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    advanceOrFinish(XQuizGrammar.this);
                }
            }, answerDelayMs);
        } else {
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.d_answer, null);
            ImageView bunny = (ImageView) dialogLayout.findViewById(R.id.iBunny);
            ImageView pic = (ImageView) dialogLayout.findViewById(R.id.iPic);
            TextView answerField = (TextView) dialogLayout.findViewById(R.id.tAnswer);
            ImageView nextButton = (ImageView) dialogLayout.findViewById(R.id.bNext);

            if (!isLargeLayout) answerField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            else answerField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);

            pic.requestLayout();
            // A zero size hides the picture slot in the shared answer layout.
            pic.getLayoutParams().height = 0;
            pic.getLayoutParams().width = 0;
            bunny.setImageResource(bunnyImageRes);
            // The dialog always shows the expected sentence, with a smiling or sad image depending
            // on the result.
            answerField.setText(correctAnswer);

            nextButton.requestLayout();
            nextButton.getLayoutParams().height = dialogButtonSize;
            nextButton.getLayoutParams().width = dialogButtonSize;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            answerDialog = builder.create();
            // The dialog is not cancelable, so its own next button is the only way forward.
            answerDialog.setCancelable(false);
            answerDialog.setView(dialogLayout);
            answerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // the answer dialog appears after the delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    answerDialog.show();
                }
            }, answerDelayMs);

            // The local nextButton belongs to the dialog layout, not the activity; its click
            // closes the dialog and advances.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerDialog.dismiss();
                    advanceOrFinish(XQuizGrammar.this);
                }
            });
        }
    }

    /**
     * Static helper that takes the activity. With fewer than two answered questions it shows the
     * next one; otherwise it locks the inputs, saves scores and leaves.
     */
    public static void advanceOrFinish(XQuizGrammar grammar) {
        if (grammar.questionIndex < 2) {
            grammar.showQuestion();
        } else {
            grammar.okButton.setEnabled(false);
            grammar.cancelButton.setEnabled(false);
            for (int i = 0; i < grammar.buttonIds.length; i++) {
                grammar.answerButtons[i].setEnabled(false);
            }
            if (grammar.score > 0) {
                // Converts points into a percentage of the 20 possible: 10 gives 50 and 20 gives
                // 100.
                int points = (grammar.score * 100) / 20;
                grammar.scoreToSave = points;
                grammar.prefs = grammar.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                // AppUtils.updateScores receives the stored score string (default "0"), the
                // percentage and setIndex, and its result replaces the stored value.
                String newScores = AppUtils.updateScores(grammar.prefs.getString(grammar.scoreKey, "0"), points, grammar.setIndex);
                Editor editor = grammar.prefs.edit();
                editor.putString(grammar.scoreKey, newScores);
                editor.commit();
            }
            // Runs even when score is 0, recording scoreToSave as it stands.
            grammar.saveFiveScores();
            grammar.finished = true;
            // finished is set first, so onBackPressed skips the confirmation and leaves after
            // answerDelayMs.
            grammar.onBackPressed();
        }
    }

    public final void showQuestion() {
        String originalQuestion = questionList.get(questionIndex);
        if (usesPhonetics) correctAnswer = originalQuestion.replace(",", "");
        else correctAnswer = originalQuestion.replace(",", " ");

        String nextQuestion = questionList.get(questionIndex);
        typedAnswer = "";
        selectedCount = 0;
        historyQuestions = historyQuestions + originalQuestion + ",,";
        historyAnswers = historyAnswers + correctAnswer + ",,";

        // The tiles come from the same comma split, shuffled; repeated words each get their own
        // tile.
        String[] answers = nextQuestion.split(",");

        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(answers));
        Collections.shuffle(arrayList);

        answerCount = answers.length;

        // Buttons beyond answerCount are hidden, which also hides text left over from the previous
        // question.
        for (int i = 0; i < buttonIds.length; i++) {
            if (i < answerCount) {
                answerButtons[i].setVisibility(View.VISIBLE);
                answerButtons[i].setEnabled(true);
                answerButtons[i].setText(arrayList.get(i));
                answerButtons[i].setBackgroundResource(R.drawable.a_multi_b);
            } else {
                answerButtons[i].setVisibility(View.INVISIBLE);
            }
        }
        sentenceText.setText(typedAnswer);
        // OK and Cancel are re-enabled here after checkAnswer locked them.
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    public final void playFeedbackSound(final boolean correct) {
        // Matches the sound to the moment the answer dialog appears, or plays it soon after
        // submitting when there is no dialog.
        soundDelayMs = (!showAnswers) ? 1200 : 200;
        if (!soundOff) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The pool may have been released by onPause during the delay; in that case
                    // the sound is dropped.
                    if (!soundReady || soundPool == null) return;

                    int soundId = correct ? correctSoundId : wrongSoundId;
                    // Zero is the default of the id fields before loadSounds assigns them.
                    if (soundId == 0) return;

                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            }, soundDelayMs);
        }
    }

    /**
     * Shows toastMessage in a non-cancelable dialog and dismisses it after one second; the check
     * covers a dialog that onPause has already closed.
     */
    public final void showToast() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.d_toast, null);
        TextView toastText = (TextView) dialogLayout.findViewById(R.id.toast_text);
        toastText.setText(toastMessage);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        toastDialog = builder.create();
        toastDialog.setCancelable(false);
        toastDialog.setView(dialogLayout);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        toastDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastDialog != null && toastDialog.isShowing()) toastDialog.dismiss();
            }
        }, 1000);
    }

    /**
     * Keeps the last five percentages as a comma string: entries 1 to 4 shift down to 0 to 3 and
     * scoreToSave becomes entry 4. For example, "5,10,0,50,100" with a new 50 becomes
     * "10,0,50,100,50".
     */
    public final void saveFiveScores() {
        String sharedPreferencesKey = getString(R.string.sp_fivescores);
        int[] fiveScores = new int[5];
        String scoreString = prefs.getString(sharedPreferencesKey, "0,0,0,0,0");

        String[] scoreValues = scoreString.split(",");
        int S1 = parseScore(scoreValues[1]);
        int S2 = parseScore(scoreValues[2]);
        int S3 = parseScore(scoreValues[3]);
        int S4 = parseScore(scoreValues[4]);


        // If the four kept entries are all zero (including the "0,0,0,0,0" default), they are
        // seeded with 10, 20, 30 and 40.
        if (S1 == 0 && S2 == 0 && S3 == 0 && S4 == 0) {
            fiveScores[0] = 10;
            fiveScores[1] = 20;
            fiveScores[2] = 30;
            fiveScores[3] = 40;
        } else {
            // Non-numeric entries become 0, as in parseScore.
            for (int i = 0; i < 4; i++) {
                int j = i + 1;
                int b = 0;
                try {
                    b = Integer.parseInt(scoreValues[j]);
                } catch (NumberFormatException e) {
                }
                fiveScores[i] = b;
            }
        }
        fiveScores[4] = scoreToSave;
        // Save the new 5 score values
        String scoresToStore = fiveScores[0] + "," + fiveScores[1] + ","
                + fiveScores[2] + "," + fiveScores[3] + "," + fiveScores[4];
        Editor editor = prefs.edit();
        editor.putString(sharedPreferencesKey, scoresToStore);
        editor.commit();

    }

    /**
     * Returns 0 for text that is not an integer.
     */
    public final int parseScore(String s) {
        int j = 0;
        try {
            j = Integer.parseInt(s);
        } catch (NumberFormatException e) {

        }
        return j;
    }

    /**
     * Releases the sound pool and closes any open dialog, so none outlives the paused window; the
     * null assignment is what the delayed sound runnable checks.
     */
    @Override
    public void onPause() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (answerDialog != null) {
            if (answerDialog.isShowing()) answerDialog.dismiss();
        }
        if (toastDialog != null) {
            if (toastDialog.isShowing()) toastDialog.dismiss();
        }
        if (backDialog != null) {
            if (backDialog.isShowing()) backDialog.dismiss();
        }
        super.onPause();
    }
}
