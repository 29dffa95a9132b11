/*
 * Runs one adjective lesson as a three-stage quiz. An intro screen shows the lesson title and four
 * example sentences; four fill-in-the-blank questions follow, each with two candidate words; then
 * four rounds where the player taps shuffled words back into the right order. onCreate loads and
 * shuffles the questions, sizes the views from the screen and hides everything but the intro. Taps
 * reach onClick, which builds the sentence through selectOption and scores it through checkAnswer;
 * checkAnswer then calls advanceStage, on a timer or from the answer dialog. At the end
 * advanceStage saves percentage scores to shared preferences and leaves through onBackPressed,
 * which may show an interstitial ad first.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.silvermoonapps.learnfunthailanguage.R;

import core.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener so one onClick handles every control in the main layout; the answer,
 * exit and toast dialogs attach their own listeners.
 */
public class XQuizGrammarAdj extends Activity implements OnClickListener {

    /**
     * Filled from buttonIds in the same order. Each question shows only the first optionCount of
     * them.
     */
    Button[] buttons = new Button[10];
    ImageView okButton, cancelButton, nextButton, goBackButton, soundButton, popupButton;
    RelativeLayout scoreBar;
    RelativeLayout grammarPanel;
    TextView titleText, infoText, wordText, exampleText, sentenceText, topText;
    TextView scoreText, totalText, bkgdText;
    int lessonIndex, buttonSize, smallButtonSize, bigButtonSize;
    /**
     * cellWidth is how far the score bar grows per answered question, and scoreProgress is the
     * total grown so far. scoreOffset is the minimum visible width of the fill once any answer is
     * given.
     */
    int percentScore, cellWidth, quarterWidth, scoreBarWidth, textHeight, scoreProgress, scoreOffset;
    /**
     * maxCells is 8 because stages 2 and 3 each ask four questions, so after every answer
     * scoreProgress equals cellWidth * maxCells. optionCount is how many buttons the current
     * question uses.
     */
    int maxCells = 8, score, questionIndex, spareCount, spareIndex, stage = 1, optionCount;// 1 = intro, 2 = choose adjective, 3 = adjective order
    int selectedCount, bunnyImageRes, correctSoundId, wrongSoundId;
    /**
     * The text the player has built so far. The ok button compares it with answerText character
     * for character.
     */
    String currentSentence;
    String intentKeySet, answersKey, sectionKey, soundKey, scoreKey, infoSentence, titleString, questionText,
            answerText, toastMessage, selectedText = "";
    /**
     * When answersHidden is true, no answer dialog appears and the quiz moves on by timer alone.
     * finished is set by advanceStage after the last question and changes what onBackPressed does;
     * adShown limits the interstitial to one showing.
     */
    boolean largeText, playbackEnabled, answersHidden, soundOff, finished, adShown;
    int[] buttonIds = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
            R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10};
    /**
     * Milliseconds before the next question loads or the activity exits. onBackPressed lowers it
     * to 300 at the end.
     */
    long answerDelay = 1200;
    /**
     * Overwritten by playFeedbackSound each time, so this starting value is never used for a
     * sound.
     */
    long feedbackDelay = 200;
    long animationDuration = 500;
    /**
     * Each of these logs gets one entry per question, followed by a ",," separator.
     */
    String resultLog = "";
    String answerLog = "";
    String questionLog = "";

    AlertDialog answerDialog;
    AlertDialog toastDialog;
    AlertDialog exitDialog;
    SharedPreferences prefs;
    /**
     * Each row holds the keys q, s, a1, a2 and p read below. The list is shuffled once, and both
     * quiz stages index it with questionIndex 0 to 3, so the same four rows feed stage 2 and stage
     * 3.
     */
    ArrayList<HashMap<String, String>> questions;
    SoundPool soundPool;
    String language, grammarType;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        intentKeySet = getString(R.string.intent_key_set_no);
        answersKey = getString(R.string.sp_key_answers_off);
        soundKey = getString(R.string.sp_key_sound_off);
        getString(R.string.sp_keyro);
        scoreKey = getString(R.string.sp_keyadj);
        getString(R.string.app_language);
        // All settings live in the "prefs_string" file, the same file that onClick and
        // advanceStage write back to.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        answersHidden = prefs.getBoolean(answersKey, false);
        soundOff = prefs.getBoolean(soundKey, false);
        language = prefs.getString(getString(R.string.sp_keylang), "en");
        largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

        // The lesson index and grammar type come from the intent that started the activity; the
        // index defaults to 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            lessonIndex = extras.getInt(intentKeySet, 0);
            grammarType = extras.getString("GRAMMAR_TYPE", "simp_pres");
        }

        ArrayList<HashMap<String, String>> questionSets;

        if (grammarType.equals("adjectives")) {
            questionSets = AppUtils.loadSetList(this, "adjectives_sets");
            // The title shows the lesson's English name, then its name in the chosen language in
            // brackets, taken from the row at lessonIndex.
            titleString = questionSets.get(lessonIndex).get("en") + "\n(" + questionSets.get(lessonIndex).get(language) + ")";
            scoreKey = getString(R.string.sp_keyadj);
            getResources().getString(getResources().getIdentifier("verbsg1_en", "string", getPackageName()));
            sectionKey = "adjectives_1";
        }
        // The question group name uses the 1-based lesson number: lessonIndex 0 loads "adj1",
        // lessonIndex 4 loads "adj5".
        questions = AppUtils.loadQuestions(this, sectionKey, "adj" + String.valueOf(lessonIndex + 1));
        // The intro text is built from the "s" sentences of the first four rows before the
        // shuffle, so the intro always shows them in stored order. The list must hold at least
        // four rows.
        infoSentence = "\n\n" + questions.get(0).get("s") + "\n\n" + questions.get(1).get("s") + "\n\n" +
                questions.get(2).get("s") + "\n\n" + questions.get(3).get("s") + "\n\n";
        // Shuffling after the intro text is built keeps the intro fixed while the quiz order
        // changes each visit.
        Collections.shuffle(questions);

        // Ads are only prepared for lessons after index 2, and only when the "DALVIVEL" flag is
        // unset. onBackPressed checks the same condition.
        if (lessonIndex > 2 && !prefs.getBoolean("DALVIVEL", false)) {
            interstitialAd = new InterstitialAd(this);
            // The dev_mode string chooses between the lesson's own ad unit id and the test id.
            if (getString(R.string.dev_mode).equals("no")) {
                interstitialAd.setAdUnitId("ca-app-pub-" +
                        getString(getResources().getIdentifier("i_grammar_adj", "string", getPackageName())));
            } else {
                interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.i_test));
            }
            // If the quiz has finished, closing the ad calls onBackPressed again; adShown is now
            // true, so that call exits. A close before the end resumes the quiz after answerDelay.
            interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed() {
                    if (finished) {
                        onBackPressed();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                advanceStage(XQuizGrammarAdj.this);
                            }
                        }, answerDelay);
                    }
                }
            });
            // Loading starts here so the ad can be ready by the end of the quiz. onBackPressed
            // only shows it once isLoaded reports true.
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Sizes come from the screen in pixels with integer division. For a 1080 px wide screen:
        // quarterWidth 270, buttonSize 135, cellWidth 1080/3/8 = 45, scoreOffset 80, and
        // scoreBarWidth 45*8+80 = 440.
        quarterWidth = screenWidth/4;
        buttonSize = screenWidth / 8;
        smallButtonSize = screenHeight / 10;
        bigButtonSize = largeText ? screenWidth / 5 : quarterWidth;
        cellWidth = screenWidth / 3 / maxCells;
        // Text rows in the score bar are 4 px shorter than the bar, which is buttonSize tall.
        textHeight = buttonSize - 4;
        scoreOffset = (screenWidth < 800 ? 40 : 80);
        scoreBarWidth = cellWidth*maxCells+scoreOffset;

        setContentView(R.layout.x_grammar_adj_en);

        goBackButton= (ImageView) findViewById(R.id.iGoBack);
        soundButton= (ImageView) findViewById(R.id.iSound);
        popupButton = (ImageView) findViewById(R.id.iPopup);
        topText = (TextView) findViewById(R.id.tTop);
        titleText = (TextView) findViewById(R.id.tTitle);
        nextButton = (ImageView) findViewById(R.id.bNext);
        grammarPanel = (RelativeLayout) findViewById(R.id.rGrammar);
        infoText = (TextView) grammarPanel.findViewById(R.id.tInfo);
        exampleText = (TextView) grammarPanel.findViewById(R.id.tExample);
        wordText = (TextView) findViewById(R.id.tWord);
        okButton = (ImageView) findViewById(R.id.bOk);
        cancelButton = (ImageView) findViewById(R.id.bCancel);
        sentenceText = (TextView) findViewById(R.id.tSentence);
        for (int i = 0; i < buttonIds.length; i++) {
            buttons[i] = (Button) findViewById(buttonIds[i]);
        }
        scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
        totalText = (TextView) scoreBar.findViewById(R.id.tTotal);
        bkgdText = (TextView) scoreBar.findViewById(R.id.tBkgd);
        // The container is 4 px wider than the full bar so the fill fits when it reaches
        // scoreBarWidth.
        scoreBar.getLayoutParams().width = scoreBarWidth + 4;
        scoreBar.getLayoutParams().height = buttonSize;
        totalText.setHeight(textHeight);
        bkgdText.setHeight(textHeight);
        scoreText.setVisibility(View.INVISIBLE);
        // With scoreProgress still 0, this sets the fill width to 0.
        updateScoreBar();

        // The toggle backgrounds reflect the saved states. onClick picks the drawable by the same
        // rule after each toggle.
        popupButton.setBackgroundResource(answersHidden ? R.drawable.a_square_o : R.drawable.a_square_p);
        soundButton.setBackgroundResource(soundOff ? R.drawable.a_square_o : R.drawable.a_square_p);

        goBackButton.requestLayout();
        // Square controls take buttonSize, a share of screen width. ok, cancel and topText take
        // smallButtonSize, a share of screen height.
        goBackButton.getLayoutParams().height = buttonSize;
        goBackButton.getLayoutParams().width = buttonSize;
        soundButton.requestLayout();
        soundButton.getLayoutParams().height = buttonSize;
        soundButton.getLayoutParams().width = buttonSize;
        popupButton.requestLayout();
        popupButton.getLayoutParams().height = buttonSize;
        popupButton.getLayoutParams().width = buttonSize;
        topText.requestLayout();
        topText.getLayoutParams().height = smallButtonSize;
        topText.getLayoutParams().width = smallButtonSize;
        topText.setVisibility(View.INVISIBLE);
        nextButton.requestLayout();
        nextButton.getLayoutParams().height = buttonSize;
        nextButton.getLayoutParams().width = buttonSize;
        okButton.requestLayout();
        okButton.getLayoutParams().height = smallButtonSize;
        okButton.getLayoutParams().width = smallButtonSize;
        cancelButton.requestLayout();
        cancelButton.getLayoutParams().height = smallButtonSize;
        cancelButton.getLayoutParams().width = smallButtonSize;
        // Text sizes are in dp and rise when the large-layout preference is set.
        if (!largeText) {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        } else {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
        }
        for (int i = 0; i < buttonIds.length; i++) {
            if (!largeText) {
                buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            } else {
                buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            }
        }

        // Only the intro views (title, info panel and next button) start visible; the bNext case
        // in onClick reveals the rest.
        scoreBar.setVisibility(View.INVISIBLE);
        totalText.setVisibility(View.INVISIBLE);
        bkgdText.setVisibility(View.INVISIBLE);
        soundButton.setVisibility(View.INVISIBLE);
        popupButton.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        sentenceText.setVisibility(View.INVISIBLE);
        for (int i = 0; i < buttonIds.length; i++) {
            buttons[i].setVisibility(View.INVISIBLE);
        }
        titleText.setText(titleString);
        infoText.setText(infoSentence);
        // Every control here routes through onClick below.
        goBackButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        popupButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        for (int i = 0; i < buttonIds.length; i++) {
            buttons[i].setOnClickListener(this);
        }
    }

    @Override
    protected void onPause() {
        // The pool is released and nulled on pause. playFeedbackSound checks for null, so a
        // delayed sound posted before the pause plays nothing.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // Open dialogs are dismissed when the activity pauses.
        if (answerDialog != null && answerDialog.isShowing()) {
            answerDialog.dismiss();
        }
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below Lollipop the older SoundPool constructor is used; newer versions use the builder
        // with media usage. Both allow one stream, so only one sound plays at a time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    // Any finished load sets this flag. The status is not checked, and
                    // playFeedbackSound plays only once the flag is true.
                    playbackEnabled = true;
                }
            });
        } else {
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setMaxStreams(1)
                    .build();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    playbackEnabled = true;
                }
            });
        }
        // Reloading on every resume is needed because onPause discards the pool.
        loadSounds();
    }

    /**
     * Four samples are loaded, but only the ids of the correct and wrong sounds are kept.
     * playFeedbackSound skips an id of 0.
     */
    private void loadSounds() {
        soundPool.load(this, R.raw.a_win, 1);
        soundPool.load(this, R.raw.a_defeat, 1);
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iGoBack:
                onBackPressed();
                break;
            case R.id.iSound:
                // The message is picked from the state before the toggle, so while sound is off
                // the toast announces it turning on. The string is looked up by name with the
                // language code appended, for example "inst_gamesounds_on_en".
                toastMessage = getString(soundOff ? getResources().getIdentifier("inst_gamesounds_on_" + language, "string", getPackageName()) :
                            getResources().getIdentifier("inst_gamesounds_off_" + language, "string", getPackageName()));
                soundOff = !soundOff;
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                // commit writes the new value synchronously before the toast appears.
                prefs.edit().putBoolean(soundKey, soundOff).commit();
                soundButton.setBackgroundResource(soundOff ? R.drawable.a_square_o : R.drawable.a_square_p);
                showToast();
                break;
            case R.id.iPopup:
                // Like the sound toggle, the message reflects the new state, and the flag decides
                // whether checkAnswer shows its answer dialog.
                toastMessage = getString(answersHidden ? getResources().getIdentifier("inst_showanswers_on_" + language, "string", getPackageName()) :
                        getResources().getIdentifier("inst_showanswers_off_" + language, "string", getPackageName()));
                answersHidden = !answersHidden;
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                prefs.edit().putBoolean(answersKey, answersHidden).commit();
                popupButton.setBackgroundResource(answersHidden ? R.drawable.a_square_o : R.drawable.a_square_p);
                showToast();
                break;
            case R.id.bNext:
                // Disabling next first stops a second tap from running the intro-to-quiz switch
                // twice.
                nextButton.setEnabled(false);
                stage = 2;
                titleText.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                grammarPanel.setVisibility(View.INVISIBLE);
                infoText.setVisibility(View.INVISIBLE);
                exampleText.setVisibility(View.INVISIBLE);
                wordText.setVisibility(View.INVISIBLE);
                // Each view is set fully transparent before it is made visible, then fades in over
                // animationDuration.
                scoreBar.setAlpha(0f);
                totalText.setAlpha(0f);
                bkgdText.setAlpha(0f);
                soundButton.setAlpha(0f);
                popupButton.setAlpha(0f);
                scoreBar.setVisibility(View.VISIBLE);
                totalText.setVisibility(View.VISIBLE);
                bkgdText.setVisibility(View.VISIBLE);
                soundButton.setVisibility(View.VISIBLE);
                popupButton.setVisibility(View.VISIBLE);
                scoreBar.animate().alpha(1.0f).setDuration(animationDuration).setListener(null);
                totalText.animate().alpha(1.0f).setDuration(animationDuration).setListener(null);
                bkgdText.animate().alpha(1.0f).setDuration(animationDuration).setListener(null);
                soundButton.animate().alpha(1.0f).setDuration(animationDuration).setListener(null);
                popupButton.animate().alpha(1.0f).setDuration(animationDuration).setListener(null);
                okButton.setAlpha(0f);
                cancelButton.setAlpha(0f);
                sentenceText.setAlpha(0f);
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                sentenceText.setVisibility(View.VISIBLE);
                okButton.animate().alpha(1.0f).setDuration(animationDuration).setListener(null);
                cancelButton.animate().alpha(1.0f).setDuration(animationDuration).setListener(null);
                sentenceText.animate().alpha(1.0f).setDuration(animationDuration).setListener(null);
                for (int i = 0; i < buttonIds.length; i++) {
                    buttons[i].setAlpha(0f);
                    buttons[i].setVisibility(View.VISIBLE);
                    buttons[i].animate().alpha(1.0f).setDuration(animationDuration).setListener(null);
                }
                // All ten buttons were just made visible; loading the first stage-2 question hides
                // every button past the second.
                loadGrammarQuestion();
                break;
            case R.id.bOk:
                // All input is locked until the next question loads, because both loaders
                // re-enable ok, cancel and their buttons.
                okButton.setEnabled(false);
                cancelButton.setEnabled(false);
                for (int i = 0; i < buttonIds.length; i++) {
                    buttons[i].setEnabled(false);
                }
                currentSentence.equals(answerText);
                checkAnswer(currentSentence);
                break;
            case R.id.bCancel:
                // Cancel restarts the current attempt. Stage 2 goes back to the question text with
                // its placeholder, stage 3 to an empty sentence, and only the first optionCount
                // buttons are reset.
                selectedCount = 0;
                currentSentence = stage == 2 ? questionText : "";
                sentenceText.setText(currentSentence);
                for (int i = 0; i < optionCount && i < buttonIds.length; i++) {
                    buttons[i].setBackgroundResource(R.drawable.a_multi_b);
                    buttons[i].setEnabled(true);
                }
                break;
            // Each button id maps to the button at the same index in buttons.
            case R.id.button1:
                selectOption(buttons[0]);
                break;
            case R.id.button2:
                selectOption(buttons[1]);
                break;
            case R.id.button3:
                selectOption(buttons[2]);
                break;
            case R.id.button4:
                selectOption(buttons[3]);
                break;
            case R.id.button5:
                selectOption(buttons[4]);
                break;
            case R.id.button6:
                selectOption(buttons[5]);
                break;
            case R.id.button7:
                selectOption(buttons[6]);
                break;
            case R.id.button8:
                selectOption(buttons[7]);
                break;
            case R.id.button9:
                selectOption(buttons[8]);
                break;
            case R.id.button10:
                selectOption(buttons[9]);
                break;
        }
    }

    /**
     * Records one tap. The pressed button turns to the selected drawable and is disabled so it
     * cannot be chosen twice.
     */
    private void selectOption(Button option) {

        selectedCount += 1;
        option.setBackgroundResource(R.drawable.a_multi_p);
        option.setEnabled(false);
        selectedText = option.getText().toString();
        String textAfterSelection = currentSentence;

        // In stage 2 the word replaces the first "(" and the three characters after it. For
        // example, "a (__) dog" with "big" becomes "a big dog". With no "(" left, the sentence
        // stays unchanged.
        if (stage == 2) {
            // the chosen word replaces the bracketed placeholder in the sentence
            for (int i = 0; i < currentSentence.length(); i++) {
                if (currentSentence.substring(i, i + 1).equals("(")) {
                    textAfterSelection = currentSentence.substring(0, i) + selectedText + currentSentence.substring(i + 4);
                    break;
                }
            }
            currentSentence = textAfterSelection;
        } else {
            // In stage 3 words are appended with a space between them but none after the last.
            // Tapping "big", "red" and "ball" gives "big red ball", matching an answerText built
            // from "big,red,ball".
            currentSentence += selectedText;
            if (selectedCount < optionCount) {
                currentSentence += " ";
            }
        }
        sentenceText.setText(currentSentence);
    }

    /**
     * Scores one answer. The local answerText hides the field and holds only the text written to
     * resultLog.
     */
    private void checkAnswer(String answerCheckedText) {

        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
        String answerText = "";

        // The match is exact, so spacing and case must equal the stored sentence.
        if (answerCheckedText.equals(this.answerText)) {
            answerText = this.answerText;
            // Ten points per correct answer, so eight questions give at most 80, the divisor used
            // in advanceStage.
            score += 10;
            bunnyImageRes = R.drawable.i_bunnysml;
            playFeedbackSound(true);
        } else {
            // A wrong answer logs what the player built, followed by a space.
            answerText = currentSentence + " ";
            bunnyImageRes = R.drawable.i_bunnysad;
            playFeedbackSound(false);
        }
        resultLog += answerText + ",,";

        // The bar grows by one cell for every answer, right or wrong, so it shows progress through
        // the questions rather than the score.
        scoreProgress += cellWidth;
        updateScoreBar();
        // The index moves on before advanceStage runs, which is how it knows when a stage has used
        // its four questions.
        questionIndex++;
        // With answers hidden, the next question loads after answerDelay and no dialog appears.
        if (answersHidden) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    advanceStage(XQuizGrammarAdj.this);
                }
            }, answerDelay);
        } else {

            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.d_answer, null);

            final ImageView bunnyImage = (ImageView) layout.findViewById(R.id.iBunny);
            final ImageView imageView = (ImageView) layout.findViewById(R.id.iPic);
            TextView answerTextView = (TextView) layout.findViewById(R.id.tAnswer);
            ImageView nextButton = (ImageView) layout.findViewById(R.id.bNext);

            // The answer dialog shows the stored correct sentence, not the player's attempt, next
            // to a happy or sad image. Its picture view is sized to 0 so it takes no space.
            answerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeText ? 42 : 30);
            imageView.requestLayout();
            imageView.getLayoutParams().height = 0;
            imageView.getLayoutParams().width = 0;
            bunnyImage.setImageResource(bunnyImageRes);
            answerTextView.setText(this.answerText);
            nextButton.requestLayout();
            nextButton.getLayoutParams().height = bigButtonSize;
            nextButton.getLayoutParams().width = bigButtonSize;
            answerDialog = new AlertDialog.Builder(XQuizGrammarAdj.this).create();
            answerDialog.setCancelable(false);
            answerDialog.setView(layout);
            answerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            answerDialog.show();
            // The dialog closes and the quiz advances automatically after answerDelay. The
            // null check stops a second advance if "next" was already tapped. Tapping "next"
            // dismisses and clears the dialog, so the timer then does nothing.
            new Handler()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (answerDialog != null) {
                                answerDialog.dismiss();
                                answerDialog = null;
                                advanceStage(XQuizGrammarAdj.this);
                            }
                        }
                    }, answerDelay);

            // Tapping next advances at once. Clearing answerDialog then turns the pending timer
            // into a no-op.
            nextButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    advanceStage(XQuizGrammarAdj.this);
                    if (answerDialog != null) {
                        answerDialog.dismiss();
                        answerDialog = null;
                    }
                }
            });
        }
    }

    /**
     * Loads a stage-2 question. "q" is the sentence with its placeholder, "s" the full answer, and
     * "a1" and "a2" the two candidate words, shuffled onto the first two buttons.
     */
    private void loadGrammarQuestion() {

        String text1 = questions.get(questionIndex).get("a1");
        String text2 = questions.get(questionIndex).get("a2");
        questionText = questions.get(questionIndex).get("q");
        answerText = questions.get(questionIndex).get("s");
        currentSentence = questionText;
        selectedCount = 0;
        questionLog += questionText + ",,";
        answerLog += answerText + ",,";

        ArrayList<String> texts = new ArrayList<String>();
        texts.add(text1);
        texts.add(text2);
        Collections.shuffle(texts);
        optionCount = 2;

        // Buttons past the second are hidden, so only two taps are possible. Their old text and
        // state are left as they were.
        for (int i = 0; i < buttonIds.length; i++) {
            if (i < 2) {
                buttons[i].setVisibility(View.VISIBLE);
                buttons[i].setEnabled(true);
                buttons[i].setText(texts.get(i));
                buttons[i].setBackgroundResource(R.drawable.a_multi_b);
            } else {
                buttons[i].setVisibility(View.INVISIBLE);
            }
        }
        sentenceText.setText(currentSentence);
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    /**
     * Loads a stage-3 round. "p" lists the words in correct order, separated by commas. The answer
     * is that list with commas turned into spaces, and the words are shuffled across the buttons.
     */
    private void loadAdjectiveChoices() {

        String textString = questions.get(questionIndex).get("p");
        answerText = textString.replace(",", " ");
        String stringCorrect = questions.get(questionIndex).get("p");
        currentSentence = "";
        selectedCount = 0;
        questionLog += textString + ",,";
        answerLog += answerText + ",,";

        List<String> texts = new ArrayList<>(Arrays.asList(stringCorrect.split(",")));
        Collections.shuffle(texts);
        // optionCount follows the number of words, so selectOption knows when to stop adding
        // spaces and cancel knows how many buttons to reset.
        optionCount = texts.size();

        for (int i = 0; i < buttonIds.length; i++) {
            if (i < optionCount) {
                buttons[i].setVisibility(View.VISIBLE);
                buttons[i].setEnabled(true);
                buttons[i].setText(texts.get(i));
                buttons[i].setBackgroundResource(R.drawable.a_multi_b);
            } else {
                buttons[i].setVisibility(View.INVISIBLE);
            }
        }
        sentenceText.setText(currentSentence);
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    /**
     * Static and given the activity, so handlers, the ad listener and dialog listeners can all
     * call it. It either loads the next question or, after the last one, saves scores and
     * finishes.
     */
    static void advanceStage(final XQuizGrammarAdj activity) {
        if (activity.stage == 2) {
            // Stage 2 asks rows 0 to 3. Once questionIndex reaches 4, it resets to 0 and stage 3
            // reuses the same four rows through their "p" lists.
            if (activity.questionIndex < 4) {
                activity.loadGrammarQuestion();
            } else {
                activity.questionIndex = 0;
                activity.stage = 3;
                activity.loadAdjectiveChoices();
            }
        } else if (activity.stage == 3) {
            if (activity.questionIndex < 4) {
                activity.loadAdjectiveChoices();
            } else {
                activity.okButton.setEnabled(false);
                activity.cancelButton.setEnabled(false);
                for (int i = 0; i < activity.buttonIds.length; i++) {
                    activity.buttons[i].setEnabled(false);
                }
                // The lesson score is saved only when something was earned. For example, 6 correct
                // answers give 60 points and 60*100/80 = 75 percent.
                if (activity.score > 0) {
                    activity.prefs = activity.getSharedPreferences("prefs_string", MODE_PRIVATE);
                    activity.percentScore = activity.score * 100 / 80;// 80 maximum
                    String scoreString = activity.prefs.getString(activity.scoreKey, "0");
                    String newScoreString = AppUtils.updateScores(scoreString, activity.percentScore, activity.lessonIndex);
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putString(activity.scoreKey, newScoreString);
                    editor.commit();
                }
                // The five-score history keeps the latest percentages. Entries 1 to 4 shift down
                // to 0 to 3 and the new result goes last, so "10,20,30,40,75" plus 50 becomes
                // "20,30,40,75,50".
                int[] fiveScores;
                String section = activity.getString(R.string.sp_fivescores);
                fiveScores = new int[5];
                String savedScore = activity.prefs.getString(section, "0,0,0,0,0");
                String[] scores = savedScore.split(",");
                // When entries 1 to 4 are all zero, as with the default "0,0,0,0,0", the history
                // is seeded with 10, 20, 30, 40 before the new score is added.
                if (activity.parseIntSafe(scores[1]) == 0 && activity.parseIntSafe(scores[2]) == 0 &&
                        activity.parseIntSafe(scores[3]) == 0 && activity.parseIntSafe(scores[4]) == 0) {
                    fiveScores[0] = 10;
                    fiveScores[1] = 20;
                    fiveScores[2] = 30;
                    fiveScores[3] = 40;
                } else {
                    for (int j = 0; j < 4; j++) {
                        int scoreValue = 0;
                        try {
                            scoreValue = Integer.parseInt(scores[j + 1]);
                        } catch (NumberFormatException ignored) {
                        }
                        fiveScores[j] = scoreValue;
                    }
                }
                // With a zero score percentScore is never set here and stays 0, so 0 is recorded
                // as the latest result.
                fiveScores[4] = activity.percentScore;
                String newScore = (fiveScores[0] + "," + fiveScores[1] + "," + fiveScores[2] + "," + fiveScores[3] + "," + fiveScores[4]);
                activity.prefs.edit().putString(section, newScore).commit();
                // Setting finished before onBackPressed makes it skip the exit dialog and take the
                // ad-or-exit path.
                activity.finished = true;
                activity.onBackPressed();
            }
        }
    }

    /**
     * The background always spans the full bar; the fill width depends on scoreProgress.
     */
    private void updateScoreBar() {
        bkgdText.setWidth(scoreBarWidth);
        if (scoreProgress == 0) {
            totalText.setWidth(0);
        } else if (scoreProgress == scoreBarWidth) {
            totalText.setWidth(scoreBarWidth);
        } else {
            // The fill is scoreOffset plus progress. On a 1080 px screen the first answer gives
            // 80+45 = 125. After all eight answers it gives 80+360 = 440, which equals
            // scoreBarWidth.
            totalText.setWidth(scoreOffset + scoreProgress);
        }
    }

    @Override
    public void onBackPressed() {
        // When the quiz is finished, the first back press shows the interstitial once, if the
        // lesson is past index 2 and the "DALVIVEL" preference is not set. The ad's close
        // callback calls onBackPressed again. adShown keeps that second call from showing the ad
        // again, so it exits after answerDelay, which is cut to 300 ms.
        if (finished) {
            if (lessonIndex > 2 && !adShown && !prefs.getBoolean("DALVIVEL", false)) {
                adShown = true;
                answerDelay = 300;
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // With no loaded ad, calling again goes straight to the exit branch, because
                    // adShown is now true.
                    onBackPressed();
                }
            } else {
                // The exit waits answerDelay: 300 ms after the ad path, otherwise the usual 1200
                // ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        XQuizGrammarAdj.super.onBackPressed();
                        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                    }
                }, answerDelay);
            }
        } else {
            // Before the quiz is finished, back asks for confirmation. Yes leaves with a slide
            // animation; no, or cancelling the dialog, keeps the quiz running.
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.d_goback, null);
            ImageView bYes = (ImageView) layout.findViewById(R.id.byes);
            ImageView bNo = (ImageView) layout.findViewById(R.id.bno);
            bYes.requestLayout();
            bYes.getLayoutParams().height = bigButtonSize;
            bYes.getLayoutParams().width = bigButtonSize;
            bNo.requestLayout();
            bNo.getLayoutParams().height = bigButtonSize;
            bNo.getLayoutParams().width = bigButtonSize;
            exitDialog = new AlertDialog.Builder(XQuizGrammarAdj.this).create();
            exitDialog.setCancelable(true);
            exitDialog.setView(layout);
            exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            exitDialog.show();
            bYes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    XQuizGrammarAdj.super.onBackPressed();
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });
            bNo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        }
    }

    /**
     * The delay lets the sound follow the visual feedback: 1200 ms when the answer dialog shows,
     * 200 ms when answers are hidden. Nothing is posted when sound is off.
     */
    private void playFeedbackSound(final boolean isCorrect) {
        feedbackDelay = !answersHidden ? 1200 : 200;
        if (!soundOff) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The checks run when the sound is due, since the pool may have been released
                    // by onPause in the meantime.
                    if ((playbackEnabled) && (soundPool != null)) {
                        if (isCorrect) {
                            if (correctSoundId == 0) {
                                return;
                            }
                            soundPool.play(correctSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        } else {
                            if (wrongSoundId == 0) {
                                return;
                            }
                            soundPool.play(wrongSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    }
                }
            }, feedbackDelay);
        }
    }

    /**
     * Returns 0 for any text that is not an integer, so a damaged score history counts as empty.
     */
    private int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {}
        return 0;
    }

    /**
     * Shows toastMessage in a small transparent dialog that cannot be cancelled and closes itself
     * after 1000 ms.
     */
    private void showToast() {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.d_toast, null);
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setText(toastMessage);
        toastDialog = new AlertDialog.Builder(XQuizGrammarAdj.this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(layout);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        toastDialog.show();
        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check skips the dismiss when onPause has already closed the dialog.
                        if (toastDialog != null && toastDialog.isShowing()) {
                            toastDialog.dismiss();
                        }
                    }
                }, 1000);
    }
}
