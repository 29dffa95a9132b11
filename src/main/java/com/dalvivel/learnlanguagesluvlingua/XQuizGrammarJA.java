/*
 * Runs a three-phase grammar quiz screen for one lesson set; the set is chosen by the level number
 * in the launching intent. onCreate parses the matching entries from two localized XML resources
 * into an info section, multiple-choice cards and sentence pairs, then shows the section's title
 * and info with a next button. onClick drives everything after that: next starts phase 2, where
 * rounds of three-choice cards go through showCard, checkAnswer and advance. Phase 3 is word-order
 * sentence building through showWordQuestion, selectWord and the ok and cancel buttons. Every
 * answer updates score, the score bar and three history strings, and saveScoreAndFinish writes the
 * result to shared preferences before leaving. SoundPool and dialogs are created in onResume or on
 * demand and released or dismissed in onPause.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.silvermoonapps.learnfunthailanguage.R;

import common.helpers.core.app.AppHelper;
import common.scores.core.store.AppUtils;
import common.quiz.game.AnswerAFadeOutListener;
import common.quiz.game.AnswerBFadeOutListener;
import common.quiz.game.AnswerCFadeOutListener;
import common.quiz.game.DelayedAdvance;
import common.quiz.game.DelayedRetry;
import common.quiz.game.FinishRunnable;
import common.quiz.game.InfoFadeOutListener;
import common.quiz.game.LegacySoundLoadListener5;
import common.quiz.game.NextFadeOutListener;
import common.quiz.game.QuestionFadeOutListener;
import common.quiz.game.QuizCard;
import common.quiz.game.SecondPhaseStart;
import common.quiz.game.SoundLoadListener7;
import common.quiz.game.WordsFadeOutListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every clickable view in the layout uses this activity as its listener, so onClick tells them
 * apart by view id.
 */
public class XQuizGrammarJA extends Activity implements View.OnClickListener {
    /**
     * Used as the width and height that hide the picture view in the answer dialog.
     */
    public static final int ZERO = 0;

    public int level;
    public String grammarType;
    public String grammarXmlName;
    /**
     * Attribute maps from the grammar resource whose tag matches the current level; only the first
     * entry's title, info and quiz attributes are read.
     */
    public ArrayList<HashMap<String, String>> sectionItems;
    public String quizXmlName;
    /**
     * Current round of multiple-choice cards; advance replaces it with a new set for each of the
     * four card rounds.
     */
    public ArrayList<QuizCard> quizCards;
    public String defaultLang;
    /**
     * Each matching quiz entry keeps only its first four attributes; every card round is rebuilt
     * from this list.
     */
    public ArrayList<HashMap<String, String>> quizWords;
    /**
     * Full attribute maps of the same quiz entries in shuffled order; phase 3 reads its words and
     * sentences from the first three.
     */
    public ArrayList<HashMap<String, String>> shuffledPairs;

    // phase 1 = qa, 2= card, 3=fill sentence
    public int phase = 1;
    /**
     * Position in quizCards; checkAnswer increments it before advance, so advance compares it with
     * the card count to spot the end of a round.
     */
    public int cardIndex;
    /**
     * Position in shuffledPairs during phase 3; the ok button increments it, and advance moves on
     * once it reaches 3.
     */
    public int wordIndex;

    public String wordsDisplay;
    public String correctWord;
    public String answerAText;
    public String answerBText;
    public String answerCText;
    /**
     * Which of the three choice buttons (1 to 3) holds correctWord; showCard sets it by string
     * comparison.
     */
    public int correctButton;

    /**
     * Gains 10 for each correct card or sentence; saveScoreAndFinish scales it by 10/18 before
     * saving.
     */
    public int score;
    public int scoreForSave;
    /**
     * Pixel length of the filled score bar; grows by unitWidth on every answer, right or wrong.
     */
    public int barScore;
    /**
     * Number of words in the current phase 3 sentence, and so the number of word buttons in use.
     */
    public int answerCount;
    /**
     * Round counter inside a phase: 0 to 3 pick the card direction in phase 2, 0 and 1 pick the
     * sentence key in phase 3.
     */
    public int step;
    /**
     * Ten word buttons for phase 3, filled in onCreate in the same order as answerButtonIds, so
     * index i matches button i+1 in onClick.
     */
    public Button answerButtons[] = new Button[10];

    public ImageView backButton;
    public ImageView soundButton;           // toggles sound off/on
    public ImageView popupButton;         // toggles popups on/off
    public TextView topText;
    public TextView titleText;
    public TextView infoText;
    public ImageView nextButton;

    public TextView wordsText;
    public Button answerA;
    public Button answerB;
    public Button answerC;

    public TextView words2Text;
    public TextView sentenceText;
    public ImageView okButton;
    public ImageView cancelButton;

    public TextView bkgdText;
    public RelativeLayout scoreBar;
    public TextView scoreText;
    public TextView totalText;

    // options
    public String answersOffKey;
    /**
     * When true, answers move on after startDelay with no dialog; when false, showAnswerDialog
     * opens a dialog whose next button moves on.
     */
    public boolean showAnswers;
    public String soundOffKey;
    public boolean soundOff;
    public String levelExtraKey;           // for setting level
    public String scoreKey;
    public String toastMessage;
    public boolean largeText;
    public int bunnyImage;

    public int progressValue = 120;

    public SoundPool soundPool;
    public boolean soundEnabled;
    public int correctSoundId;
    public int wrongSoundId;

    public AlertDialog answerDialog;
    /**
     * Set in onPause when the answer dialog was showing, so onResume shows it again rather than
     * leaving the quiz stuck.
     */
    private boolean answerDialogPending;
    public AlertDialog toastDialog;
    public AlertDialog backDialog;
    /**
     * Set by saveScoreAndFinish so the next onBackPressed skips the confirm dialog and schedules
     * FinishRunnable.
     */
    public boolean exiting;
    /**
     * True only for a section whose quiz attribute is not "yes"; saveScoreAndFinish then records a
     * fixed score and does not call onBackPressed.
     */
    public boolean finished;
    /**
     * Blocks checkAnswer from running twice for one card; showCard clears it for the next card.
     */
    public boolean answered;

    public String languageCode;
    /**
     * Attribute keys into shuffledPairs: romKey gives the word shown and textKey gives the
     * sentence to build. advance switches textKey from "rom" to "kana2" for the second phase 3
     * round.
     */
    public String romKey;
    public String textKey;

    public int[] answerButtonIds = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
            R.id.button6, R.id.button7, R.id.button8, R.id.button9,
            R.id.button10};

    /**
     * Pause in milliseconds before moving on, showing the answer dialog or finishing.
     */
    public long startDelay = 1200;
    public long soundDelay = 200;
    public long fadeOutDuration = 500;
    public long fadeInDuration = 500;

    public int spareIndex;

    /**
     * Score bar growth per answer; onCreate sets it to one nineteenth of a third of the screen
     * width.
     */
    public int unitWidth;
    public int scoreBarWidth;
    public int barOffset;

    public int dialogIconSize;
    public int fifthWidth;
    public int bigButtonSize;
    public int smallButtonSize;
    public int smallestSize;
    public int answerButtonWidth;
    public int nextButtonSize;

    public String currentWord;

    public SharedPreferences prefs;

    /**
     * Three histories of the answers, each entry closed by ",,": the prompt or word shown, the
     * correct answer, and what the user gave.
     */
    public String historyFirst = "";
    public String historySecond = "";
    public String historyThird = "";
    /**
     * The expected sentence with all spaces removed; the ok button compares it with typedAnswer.
     */
    public String expectedAnswer;
    /**
     * The picked words joined by spaces, as shown in sentenceText.
     */
    public String builtAnswer;
    /**
     * The picked words joined with no separator, so it can be compared with expectedAnswer
     * directly.
     */
    public String typedAnswer;
    public String expectedSentence = "";
    public String pickedWord = "";


    //***********************************************************************
    //***********************************************************************
    //
    //       oncreate  ;  onResume; onPause
    //
    //***********************************************************************
    //***********************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must come before setContentView below, or the no-title feature request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        levelExtraKey = getString(R.string.intent_key_set_no);
        final String setNameKey = getString(R.string.intent_key_set_name); // not used
        answersOffKey = getString(R.string.sp_key_answers_off);
        soundOffKey = getString(R.string.sp_key_sound_off);
        final String popupOffKey = getString(R.string.sp_keyro);
        scoreKey = getString(R.string.sp_keygq);
        // All options and scores in this class are read from and written to this one preferences
        // file, "prefs_string".
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        showAnswers = prefs.getBoolean(answersOffKey, false);       // option
        soundOff = prefs.getBoolean(soundOffKey, false);         // option
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
        largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

        String defaultPopupMessage = getString(getResources().getIdentifier("score_" + languageCode,
                "string", getPackageName()));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The level defaults to 0 when the intent has no value for the key; without extras,
            // level stays 0 and grammarType stays null.
            level = extras.getInt(levelExtraKey, 0);
            grammarType = extras.getString("GRAMMAR_TYPE", "ja_grammar");
        }


        //===========================================================================================================
        //    cards
        //==========================================================================================================================
        if (languageCode.equals("de") || languageCode.equals("es") ||
                languageCode.equals("fr") || languageCode.equals("in") ||
                languageCode.equals("ko") || languageCode.equals("pl") ||
                languageCode.equals("pt") || languageCode.equals("ru") ||
                languageCode.equals("vi"))
            grammarXmlName = "grammar_" + languageCode;
        else
            grammarXmlName = "grammar_en";
        // ------------------------------------------------------------------------
        // ------------------- read xml into sectionItems ---------------------------
        String searchTag = "item" + String.valueOf(level + 1);
        // For level 0 the tag searched is "item1", for level 2 it is "item3"; the grammar file is
        // chosen from the language code, with English for any code not listed.
        int findId;
        String xmlFile = grammarXmlName;
        findId = getResources().getIdentifier(xmlFile, "xml", getPackageName());
        XmlResourceParser res = getResources().getXml(findId);
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            HashMap<String, String> map;
            int eventType = res.getEventType();
            // Pull-parses the whole resource; every start tag with the wanted name becomes one map
            // of all its attributes.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if ((eventType == XmlPullParser.START_TAG)
                        && (res.getName().equals(searchTag))) {
                    map = new HashMap<String, String>();
                    for (int i = 0; i < res.getAttributeCount(); i++)
                        map.put(res.getAttributeName(i), res.getAttributeValue(i));
                    list.add(map);
                }
                eventType = res.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            // A parse error ends the loop early, and the list keeps the entries read before it.
            res.close();
        }
        // The title and info lines further down read sectionItems.get(0), so the grammar resource
        // needs at least one matching tag for this level.
        sectionItems = list;

        //==========================================================================================================================
        //    gquiz
        //==========================================================================================================================
        if (languageCode.equals("de") || languageCode.equals("es") ||
                languageCode.equals("fr") || languageCode.equals("in") ||
                languageCode.equals("ko") || languageCode.equals("pl") ||
                languageCode.equals("pt") || languageCode.equals("ru") ||
                languageCode.equals("vi"))
            quizXmlName = "gquiz_" + languageCode;
        else
            quizXmlName = "gquiz_en";


        // Attribute key of the translation; the card and sentence keys below pair it with "rom",
        // "kana" and "kana2".
        defaultLang = "en";

        xmlFile = quizXmlName;
        findId = getResources().getIdentifier(xmlFile, "xml", getPackageName());
        res = getResources().getXml(findId);
        list = new ArrayList<HashMap<String, String>>();
        try {
            HashMap<String, String> map;
            int eventType = res.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (res.getName().equals(searchTag)) {
                        map = new HashMap<String, String>();
                        // Copies the first four attributes by index, whatever their names, so the
                        // card builder sees only those four.
                        map.put(res.getAttributeName(0), res.getAttributeValue(0));
                        map.put(res.getAttributeName(1), res.getAttributeValue(1));
                        map.put(res.getAttributeName(2), res.getAttributeValue(2));
                        map.put(res.getAttributeName(3), res.getAttributeValue(3));
                        list.add(map);
                    }
                }
                eventType = res.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            res.close();
        }
        quizWords = list;

        // First card round: built with "rom" and then the language key; advance builds the other
        // three rounds by switching these keys.
        quizCards = QuizCard.buildCards(quizWords, "rom", defaultLang);

        //=========================================================================================================================
        //   shuffledPairs
        //=========================================================================================================================
        xmlFile = quizXmlName;
        // Parses the same quiz resource a second time, keeping every attribute, so the phase 3
        // sentence keys are available.
        findId = getResources().getIdentifier(xmlFile, "xml", getPackageName());
        res = getResources().getXml(findId);
        list = new ArrayList<HashMap<String, String>>();
        try {
            HashMap<String, String> map;
            int eventType = res.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (res.getName().equals(searchTag)) {
                        map = new HashMap<String, String>();
                        for (int i = 0; i < res.getAttributeCount(); i++)
                            map.put(res.getAttributeName(i), res.getAttributeValue(i));
                        list.add(map);
                    }
                }
                eventType = res.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            res.close();
        }
        shuffledPairs = list;


        // Shuffling here fixes which three pairs phase 3 uses; both sentence rounds use the same
        // first three.
        Collections.shuffle(shuffledPairs);

        // Phase 3 starts by showing the translation and asking for the "rom" sentence.
        romKey = defaultLang;
        textKey = "rom";


        //=========================================================================================================================
        //===================== sizes and such =================================================

        DisplayMetrics displayMetrics = this.getResources()
                .getDisplayMetrics();
        // Example for a 1080 by 1920 portrait screen: dialogIconSize 270, fifthWidth 216,
        // answerButtonWidth 432, smallButtonSize 135 and bigButtonSize 192.
        int shortXY = displayMetrics.heightPixels;
        int longXY = displayMetrics.widthPixels;

        dialogIconSize = longXY / 4;
        fifthWidth = longXY / 5;
        answerButtonWidth = longXY * 4 / 10;
        smallButtonSize = longXY / 8;
        bigButtonSize = shortXY / 10;
        if (largeText)
            nextButtonSize = fifthWidth;
        else
            nextButtonSize = dialogIconSize;

        // With width 1080: unitWidth = 360 / 19 = 18, smallestSize = 131, barOffset = 80, so
        // scoreBarWidth = 18 * 19 + 80 = 422.
        unitWidth = (longXY / 3) / 19;
        smallestSize = smallButtonSize - 4;
        if (longXY < 800)
            barOffset = 40;
        else
            barOffset = 80;
        scoreBarWidth = unitWidth * 19 + barOffset;

        // The layout has to be set before any findViewById below, which would otherwise return
        // null.
        setContentView(R.layout.z_grammar_quiz_ja);

        // find objects    ***********************************************************************
        backButton = (ImageView) findViewById(R.id.iGoBack);
        soundButton = (ImageView) findViewById(R.id.iSound);
        popupButton = (ImageView) findViewById(R.id.iPopup);
        topText = (TextView) findViewById(R.id.tTop);
        titleText = (TextView) findViewById(R.id.tTitle);
        infoText = (TextView) findViewById(R.id.tInfo);
        nextButton = (ImageView) findViewById(R.id.bNext);
        wordsText = (TextView) findViewById(R.id.tWords);
        answerA = (Button) findViewById(R.id.bAnswerA);
        answerB = (Button) findViewById(R.id.bAnswerB);
        answerC = (Button) findViewById(R.id.bAnswerC);
        words2Text = (TextView) findViewById(R.id.tWords2);
        sentenceText = (TextView) findViewById(R.id.tSentence);
        okButton = (ImageView) findViewById(R.id.bOk);
        cancelButton = (ImageView) findViewById(R.id.bCancel);
        // Each word button gets the same width, 40 percent of the screen width.
        for (int i = 0; i < answerButtonIds.length; i++) {
            answerButtons[i] = (Button) findViewById(answerButtonIds[i]);
            answerButtons[i].requestLayout();
            answerButtons[i].getLayoutParams().width = answerButtonWidth;
        }

        scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
        totalText = (TextView) scoreBar.findViewById(R.id.tTotal);
        bkgdText = (TextView) scoreBar.findViewById(R.id.tBkgd);

        // The container is 4 pixels wider than the bar so the full bar fits.
        scoreBar.getLayoutParams().width = scoreBarWidth + 4;
        scoreBar.getLayoutParams().height = smallButtonSize;

        //===================================================================================
        //                    set starting sizes
        //========================================================================
        totalText.setHeight(smallestSize);
        bkgdText.setHeight(smallestSize);
        scoreText.setVisibility(View.INVISIBLE);

        // barScore is 0 here, so the filled part starts with zero width.
        updateScoreBar();

        // The popup and sound buttons use the square_p background when their option is off, and
        // square_o otherwise; onClick keeps the same pairing when toggling.
        if (!showAnswers)
            popupButton.setBackgroundResource(R.drawable.a_square_p);
        else
            popupButton.setBackgroundResource(R.drawable.a_square_o);

        if (!soundOff)
            soundButton.setBackgroundResource(R.drawable.a_square_p);
        else
            soundButton.setBackgroundResource(R.drawable.a_square_o);

        backButton.requestLayout();
        backButton.getLayoutParams().height = smallButtonSize;
        backButton.getLayoutParams().width = smallButtonSize;

        soundButton.requestLayout();
        soundButton.getLayoutParams().height = smallButtonSize;
        soundButton.getLayoutParams().width = smallButtonSize;

        popupButton.requestLayout();
        popupButton.getLayoutParams().height = smallButtonSize;
        popupButton.getLayoutParams().width = smallButtonSize;

        topText.requestLayout();
        topText.getLayoutParams().height = bigButtonSize;
        topText.getLayoutParams().width = bigButtonSize;
        topText.setVisibility(View.INVISIBLE);

        nextButton.requestLayout();
        nextButton.getLayoutParams().height = smallButtonSize;
        nextButton.getLayoutParams().width = smallButtonSize;

        okButton.requestLayout();
        okButton.getLayoutParams().height = bigButtonSize;
        okButton.getLayoutParams().width = bigButtonSize;

        cancelButton.requestLayout();
        cancelButton.getLayoutParams().height = bigButtonSize;
        cancelButton.getLayoutParams().width = bigButtonSize;

        // text size
        if (!largeText) {
            answerA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            answerB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            answerC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            for (int i = 0; i < answerButtonIds.length; i++)
                answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else {
            answerA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            answerB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            answerC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            for (int i = 0; i < answerButtonIds.length; i++)
                answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }

        // for arabic, right justify whole item
        if (languageCode.equals("ar") || languageCode.equals("fa"))     //fa is farsi
        {
            answerA.setGravity(Gravity.RIGHT);
            answerB.setGravity(Gravity.RIGHT);
            answerC.setGravity(Gravity.RIGHT);
        }

        // score bar items; sound and popup buttons start hidden
        scoreBar.setVisibility(View.INVISIBLE);
        totalText.setVisibility(View.INVISIBLE);
        bkgdText.setVisibility(View.INVISIBLE);
        soundButton.setVisibility(View.INVISIBLE);
        popupButton.setVisibility(View.INVISIBLE);

        wordsText.setVisibility(View.INVISIBLE);
        answerA.setVisibility(View.INVISIBLE);
        answerB.setVisibility(View.INVISIBLE);
        answerC.setVisibility(View.INVISIBLE);

        // phase 3 items
        words2Text.setVisibility(View.INVISIBLE);
        sentenceText.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        for (int i = 0; i < answerButtonIds.length; i++)
            answerButtons[i].setVisibility(View.INVISIBLE);


        // only phase 1 items are visible
        titleText.setText(sectionItems.get(0).get("title"));
        infoText.setText(sectionItems.get(0).get("info"));
        // A section with quiz set to anything other than "yes" skips the quiz: it hides next,
        // marks the run finished and saves a score at once.
        if (sectionItems.get(0).get("quiz").equals("yes"))
        nextButton.setVisibility(View.VISIBLE);
        else
        {
            nextButton.setVisibility(View.INVISIBLE);
            finished = true;
            saveScoreAndFinish();
        }

        // listeners
        backButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        popupButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        answerA.setOnClickListener(this);
        answerB.setOnClickListener(this);
        answerC.setOnClickListener(this);

        for (int i = 0; i < answerButtonIds.length; i++) {
            answerButtons[i].setOnClickListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens an answer dialog that onPause dismissed; otherwise the quiz would have no way to
        // advance.
        if (answerDialogPending && answerDialog != null) {
            answerDialogPending = false;
            answerDialog.show();
        }
        // Before API 21 the old SoundPool constructor is used; later versions build it from audio
        // attributes. Each path registers its own load listener with this activity.
        if (Build.VERSION.SDK_INT < 21) {
            //noinspection deprecation
            soundPool = new SoundPool(1,
                    AudioManager.STREAM_MUSIC, 0);
            //noinspection deprecation
            soundPool.setOnLoadCompleteListener(new LegacySoundLoadListener5(this));
            loadSounds();
        } else {
            final AudioAttributes audioAttributes = AppHelper.audioAttributes(1, 1);
            soundPool = AppHelper.newSoundPool(audioAttributes, 1);
            soundPool.setOnLoadCompleteListener(new SoundLoadListener7(this));
            loadSounds();
        }
    }

    /**
     * Loads four clips, but keeps only the ids of the correct and wrong sounds that
     * playFeedbackSound plays.
     */
    public final void loadSounds()
    {
        soundPool.load(this, R.raw.a_win, 1);

        soundPool.load(this, R.raw.a_defeat, 1);
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
    }

    //
    //*******************************************************************************************
    //*******************************************************************************************
    //
    //              buttons
    //
    //********************************************************************************************
    //*******************************************************************************************
    @Override
    public void onClick(View tip) {
        // Routes the ten word buttons to selectWord and handles back, the sound and popup toggles,
        // next, ok, cancel and the three choice buttons.
        Button pressedButton;
        switch (tip.getId()) {
            case R.id.button1:
                pressedButton = answerButtons[0];
                selectWord(pressedButton);
                break;
            case R.id.button2:
                pressedButton = answerButtons[1];
                selectWord(pressedButton);
                break;
            case R.id.button3:
                pressedButton = answerButtons[2];
                selectWord(pressedButton);
                break;
            case R.id.button4:
                pressedButton = answerButtons[3];
                selectWord(pressedButton);
                break;
            case R.id.button5:
                pressedButton = answerButtons[4];
                selectWord(pressedButton);
                break;
            case R.id.button6:
                pressedButton = answerButtons[5];
                selectWord(pressedButton);
                break;
            case R.id.button7:
                pressedButton = answerButtons[6];
                selectWord(pressedButton);
                break;
            case R.id.button8:
                pressedButton = answerButtons[7];
                selectWord(pressedButton);
                break;
            case R.id.button9:
                pressedButton = answerButtons[8];
                selectWord(pressedButton);
                break;
            case R.id.button10:
                pressedButton = answerButtons[9];
                selectWord(pressedButton);
                break;
            case R.id.iGoBack:
                onBackPressed();
                break;
            case R.id.iSound:
                // Flips the sound option, saves it under soundOffKey, swaps the button background
                // and shows a localized message picked by language code.
                if (soundOff == true) {
                    soundOff = false;
                    toastMessage = getString(getResources().getIdentifier("inst_gamesounds_on_" + languageCode,
                            "string", getPackageName()));
                    // The assignment inside the call also resets the prefs field to the same
                    // preferences file.
                    AppHelper.putBoolean(prefs = getSharedPreferences("prefs_string",
                            Context.MODE_PRIVATE), soundOffKey, soundOff);

                    soundButton.setBackgroundResource(R.drawable.a_square_p);
                } else {
                    soundOff = true;
                    toastMessage = getString(getResources().getIdentifier("inst_gamesounds_off_" + languageCode,
                            "string", getPackageName()));
                    AppHelper.putBoolean(prefs = getSharedPreferences("prefs_string",
                            Context.MODE_PRIVATE), soundOffKey, soundOff);

                    soundButton.setBackgroundResource(R.drawable.a_square_o);
                }
                showToast();
                break;

            case R.id.iPopup:
                // Flips showAnswers and saves it under answersOffKey; the message resource names
                // depend on the new value and the language code.
                if (showAnswers == true) {
                    showAnswers = false;
                    toastMessage = getString(getResources().getIdentifier("inst_showanswers_on_" + languageCode,
                            "string", getPackageName()));
                    AppHelper.putBoolean(prefs = getSharedPreferences("prefs_string",
                            Context.MODE_PRIVATE), answersOffKey, showAnswers);

                    popupButton.setBackgroundResource(R.drawable.a_square_p);
                } else {
                    showAnswers = true;
                    toastMessage = getString(getResources().getIdentifier("inst_showanswers_off_" + languageCode,
                            "string", getPackageName()));
                    AppHelper.putBoolean(prefs = getSharedPreferences("prefs_string",
                            Context.MODE_PRIVATE), answersOffKey, showAnswers);

                    popupButton.setBackgroundResource(R.drawable.a_square_o);
                }
                showToast();
                break;

            case R.id.bNext:
                // sets from 5 on need the DALVIVEL flag, otherwise go back
                if (!prefs.getBoolean("DALVIVEL", false)) {
                    // Unless the "DALVIVEL" preference is true, levels 5 and up go to the back
                    // dialog rather than starting the quiz.
                    if (level >= 5) {
                        onBackPressed();
                        break;
                    }
                }

                // phase to 2
                phase = 2;

                //==============================================================
                //     buttons fade out
                //==============================================================
                titleText.setVisibility(View.INVISIBLE);
                // Hides the intro views at once; the fade-out listeners below also receive this
                // activity.
                infoText.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);

                // Each fade-out animation gets its own listener object that holds this activity.
                titleText.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new QuestionFadeOutListener(this));
                infoText.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new InfoFadeOutListener(this));
                nextButton.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new NextFadeOutListener(this));

                //==============================================================
                //     buttons fade in
                //==============================================================
                scoreBar.setAlpha(0);
                // Alpha is set to 0 before the views become visible, so they fade in rather than
                // flashing at full opacity.
                totalText.setAlpha(0);
                bkgdText.setAlpha(0);
                soundButton.setAlpha(0);
                popupButton.setAlpha(0);

                scoreBar.setVisibility(View.VISIBLE);
                totalText.setVisibility(View.VISIBLE);
                bkgdText.setVisibility(View.VISIBLE);
                soundButton.setVisibility(View.VISIBLE);
                popupButton.setVisibility(View.VISIBLE);

                scoreBar.animate().alpha(1).setDuration(fadeInDuration).setListener(null);
                totalText.animate().alpha(1).setDuration(fadeInDuration).setListener(null);
                bkgdText.animate().alpha(1).setDuration(fadeInDuration).setListener(null);
                soundButton.animate().alpha(1).setDuration(fadeInDuration).setListener(null);
                popupButton.animate().alpha(1).setDuration(fadeInDuration).setListener(null);

                //==============================================================
                //     question and answer buttons fade in
                //==============================================================
                wordsText.setAlpha(0);
                answerA.setAlpha(0);
                answerB.setAlpha(0);
                answerC.setAlpha(0);

                wordsText.setVisibility(View.VISIBLE);
                answerA.setVisibility(View.VISIBLE);
                answerB.setVisibility(View.VISIBLE);
                answerC.setVisibility(View.VISIBLE);

                wordsText.animate().alpha(1).setDuration(fadeInDuration).setListener(null);
                answerA.animate().alpha(1).setDuration(fadeInDuration).setListener(null);
                answerB.animate().alpha(1).setDuration(fadeInDuration).setListener(null);
                answerC.animate().alpha(1).setDuration(fadeInDuration).setListener(null);

                // Shows the first card of the first round; cardIndex is still 0 here.
                showCard();
                break;

            case R.id.bOk:
                // correct answer comes from expected sentence
                // if string typed equals string expected, word answer is correct
                okButton.setEnabled(false);
                // Both buttons stay disabled until showWordQuestion sets up the next sentence,
                // which blocks a second ok on the same answer.
                cancelButton.setEnabled(false);

                // Example: the sentence "a b c" gives expectedAnswer "abc", and picking "a", "b",
                // "c" gives typedAnswer "abc"; any other order fails.
                if (typedAnswer.equals(expectedAnswer)) {
                    historyFirst = AppHelper.appendWithSeparator(
                            new StringBuilder().append(historyFirst), currentWord, ",,");
                    historySecond = AppHelper.appendWithSeparator(
                            new StringBuilder().append(historySecond), expectedSentence, ",,");
                    historyThird = AppHelper.appendWithSeparator(
                            new StringBuilder().append(historyThird), expectedSentence, ",,");

                    // A correct sentence adds 10 and records the expected sentence as the user's
                    // answer; a wrong one records builtAnswer, ending with " ,,".
                    score += 10;
                    bunnyImage = R.drawable.i_bunnysml;
                    playFeedbackSound(true);
                } else {
                    historyFirst = AppHelper.appendWithSeparator(
                            new StringBuilder().append(historyFirst), currentWord, ",,");
                    historySecond = AppHelper.appendWithSeparator(
                            new StringBuilder().append(historySecond), expectedSentence, ",,");
                    historyThird = AppHelper.appendWithSeparator(
                            new StringBuilder().append(historyThird), builtAnswer, " ,,");
                    bunnyImage = R.drawable.i_bunnysad;
                    playFeedbackSound(false);
                }
                // Every sentence, right or wrong, moves the bar one unitWidth.
                barScore = barScore + unitWidth;
                progressValue = progressValue + 10;
                updateScoreBar();

                // Incremented before advance runs, so advance sees how many sentences of this
                // round are done.
                wordIndex++;

                // Same as for cards: move on after startDelay with no dialog, or show the answer
                // dialog and wait for its next button.
                if (showAnswers) {

                    new Handler().postDelayed(new DelayedAdvance(this), startDelay);

                } else {
                    showAnswerDialog();
                }
                break;

            case R.id.bCancel:
                // reset word strings and buttons
                // answerCount is number of buttons for correct answer
                typedAnswer = "";
                // Clears the partial answer and enables again the buttons in use (the first
                // answerCount), so words can be picked anew.
                builtAnswer = "";
                sentenceText.setText("");
                // The bound on answerButtonIds.length keeps the index inside the ten buttons when
                // a sentence has more words.
                for (int i = 0; i < answerCount && i < answerButtonIds.length; i++) {
                    answerButtons[i].setBackgroundResource(R.drawable.a_multi_o);
                    answerButtons[i].setEnabled(true);
                }
                break;

            case R.id.bAnswerA:
                // answered is checked before checkAnswer so a second tap on a card has no effect.
                if (!answered) {
                    checkAnswer(answerAText, 1);
                }
                break;

            case R.id.bAnswerB:
                if (!answered) {
                    checkAnswer(answerBText, 2);
                }
                break;

            case R.id.bAnswerC:
                if (!answered) {
                    checkAnswer(answerCText, 3);
                }
                break;
        }
    }

    //==========================================================================================================
    //
    //         phase 2 (card) and phase 3 (sentence)
    //
    //==========================================================================================================
public final void advance() {
    // Called after each answer. In phase 2 it shows the next card or starts the next round; in
    // phase 3 it asks the next sentence, starts the second round or ends the quiz.
    if (phase == 2) {
        // cardIndex was incremented by checkAnswer, so reaching the card count means the round is
        // done.
        if (cardIndex >= quizCards.size()) {
            // Four rounds over the same words: step 0 rebuilds cards with the key order reversed,
            // step 1 uses "kana" and the language, and step 2 uses the language and "kana". After
            // that, phase 3 starts.
            if (step == 0) {
                step++;
                cardIndex = 0;
                quizCards = QuizCard.buildCards(quizWords, defaultLang, "rom");
            } else if (step == 1) {
                cardIndex = 0;
                step++;
                quizCards = QuizCard.buildCards(quizWords, "kana", defaultLang);
            } else if (step == 2) {
                cardIndex = 0;
                step++;
                quizCards = QuizCard.buildCards(quizWords, defaultLang, "kana");
            } else {
                // step is reset so phase 3 starts with its "rom" sentence round.
                phase = 3;
                step = 0;

                //==============================================================
                //     buttons set to invisible
                //==============================================================
                wordsText.setVisibility(View.INVISIBLE);
                answerA.setVisibility(View.INVISIBLE);
                answerB.setVisibility(View.INVISIBLE);
                answerC.setVisibility(View.INVISIBLE);
                //==============================================================
                //     buttons fade out
                //==============================================================
                wordsText.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new WordsFadeOutListener(this));
                answerA.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnswerAFadeOutListener(this));
                answerB.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnswerBFadeOutListener(this));
                answerC.animate().alpha(0f).setDuration(fadeOutDuration).setListener(new AnswerCFadeOutListener(this));


                //==============================================================
                //     fade in before changing visibility
                //==============================================================
                words2Text.setAlpha(0);
                sentenceText.setAlpha(0);
                okButton.setAlpha(0);
                cancelButton.setAlpha(0);
                answerC.setAlpha(0);

                //==============================================================
                //     fade in <use animate()>
                //==============================================================
                words2Text.setVisibility(View.VISIBLE);
                sentenceText.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);

                words2Text.animate().alpha(1).setDuration(fadeInDuration).setListener(null);
                sentenceText.animate().alpha(1).setDuration(fadeInDuration).setListener(null);
                okButton.animate().alpha(1).setDuration(fadeInDuration).setListener(null);
                cancelButton.animate().alpha(1).setDuration(fadeInDuration).setListener(null);

                // All ten word buttons fade in here; showWordQuestion then hides those beyond the
                // sentence's word count.
                for (int i = 0; i < answerButtonIds.length; i++) {
                    answerButtons[i].setAlpha(0);
                    answerButtons[i].setVisibility(View.VISIBLE);
                    answerButtons[i].animate().alpha(1).setDuration(fadeInDuration).setListener(null);
                }

                // Returns so the card path below does not run after phase 3 has started.
                showWordQuestion();
                return;

            }
        }
        // Also reached right after a new round is built, with cardIndex reset to 0.
        showCard();

    } else if (phase == 3) {
        // Fewer than three sentences done in this round: DelayedRetry runs after startDelay.
        if (wordIndex < 3) {
            new Handler().postDelayed(new DelayedRetry(this), startDelay);
            return;
        }

        // After the first three sentences, the same three pairs come back asking for the "kana2"
        // sentence, started by SecondPhaseStart after startDelay.
        if (step == 0) {
            step++;
            wordIndex = 0;
            romKey = defaultLang;
            textKey = "kana2";

            new Handler().postDelayed(new SecondPhaseStart(this), startDelay);
            return;
        }
        // After both sentence rounds, every input is disabled before the score is saved and the
        // activity exits.
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
        for (int i = 0; i < answerButtonIds.length; i++) {
            answerButtons[i].setEnabled(false);
        }
        saveScoreAndFinish();
    }

}

    /**
     * Shows the card at cardIndex; it must be below quizCards.size(), which advance checks before
     * calling.
     */
    public final void showCard() {
        QuizCard card = quizCards.get(cardIndex);
        answerAText = card.choiceA;
        answerBText = card.choiceB;
        answerCText = card.choiceC;
        correctWord = card.answer;
        // correctButton is found by comparing text; if no choice equals the answer, it keeps its
        // value from the previous card.
        if (answerAText.equals(correctWord))
            correctButton = 1;
        else if (answerBText.equals(correctWord))
            correctButton = 2;
        else if (answerCText.equals(correctWord))
            correctButton = 3;

        wordsDisplay = card.prompt;
        wordsText.setText(wordsDisplay);
        if (!largeText)
            wordsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        else
            wordsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);


        // Each choice is shown with a bullet prefix, while answerAText and the others keep the
        // bare text that checkAnswer records.
        answerA.setText(AppHelper.newBuilder("  \u2022   ").append(answerAText).toString());
        answerB.setText(AppHelper.newBuilder("  \u2022   ").append(answerBText).toString());
        answerC.setText(AppHelper.newBuilder("  \u2022   ").append(answerCText).toString());
        answerA.setBackgroundResource(R.drawable.a_multi_b);
        answerB.setBackgroundResource(R.drawable.a_multi_b);
        answerC.setBackgroundResource(R.drawable.a_multi_b);
        // Clearing answered here lets the choice buttons work again for the new card.
        answered = false;
    }

    //==========================================================================================================
    //
    //                     answers
    //
    //==========================================================================================================
    public final void checkAnswer(String buttonAnswer, int buttonValue) {
        // Sets answered and moves cardIndex first, so advance sees the next card whichever way it
        // is triggered.
        answered = true;
        cardIndex++;
        String commaNewLine = ",,";
        // Right choice: its button gets the a_multi_o background and score gains 10. Wrong choice:
        // the tapped button gets a_multi_p and the right one a_multi_o.
        if (buttonValue == correctButton) {
            resetButtonColor(buttonValue);
            score = score + 10;

            bunnyImage = R.drawable.i_bunnysml;

            playFeedbackSound(true);
        } else {
            // highlight the chosen button
            if (buttonValue == 1)
                answerA.setBackgroundResource(R.drawable.a_multi_p);
            else if (buttonValue == 2)
                answerB.setBackgroundResource(R.drawable.a_multi_p);
            else if (buttonValue == 3)
                answerC.setBackgroundResource(R.drawable.a_multi_p);

            // reset correct button
            resetButtonColor(correctButton);
            bunnyImage = R.drawable.i_bunnysad;
            playFeedbackSound(false);
        }
        barScore = barScore + unitWidth;
        updateScoreBar();


        historyFirst = AppHelper.appendWithSeparator(
                new StringBuilder().append(historyFirst), wordsDisplay, commaNewLine);
        historySecond = AppHelper.appendWithSeparator(
                new StringBuilder().append(historySecond), correctWord, commaNewLine);
        // Records the bare text of the tapped choice; the first two histories use
        // appendWithSeparator with the same ",," separator.
        historyThird = historyThird + buttonAnswer + commaNewLine;

        // With showAnswers on, advance runs after startDelay with no dialog; otherwise the
        // dialog's next button calls it.
        if (showAnswers) {

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    advance();
                }
            }, startDelay);

        } else {
            showAnswerDialog();
        }
    }

    //==================================================================
    //
    //     popup or animation  ***********************************************************************
    //
    //===================================================================
    public final void showAnswerDialog() {
        // Builds a non-cancelable dialog with the feedback image and the answer, shows it after
        // startDelay, and calls advance from its next button.
        View answerDialogView = getLayoutInflater().inflate(R.layout.d_answer, null);
        ImageView bunnyView = (ImageView) answerDialogView.findViewById(R.id.iBunny);
        ImageView picView = (ImageView) answerDialogView.findViewById(R.id.iPic);
        TextView answerView = (TextView) answerDialogView.findViewById(R.id.tAnswer);
        ImageView nextView = (ImageView) answerDialogView.findViewById(R.id.bNext);

        if (!largeText)
            answerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        else
            answerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);

        picView.requestLayout();
        // Zero width and height keep the picture from taking any space.
        picView.getLayoutParams().height = ZERO;
        picView.getLayoutParams().width = ZERO;
        bunnyView.setImageResource(bunnyImage);
        // in phase 2, show word and correct answer
        if (phase == 2) {
            // Phase 2 shows the prompt and right choice; phase 3 shows the word and expected
            // sentence.
            answerView.setText(wordsDisplay + "\n" + correctWord);
        } else    // in phase 3, show word and expected sentence
        {
            answerView.setText(currentWord + "\n" + expectedSentence);
        }
        nextView.requestLayout();
        nextView.getLayoutParams().height = nextButtonSize;
        nextView.getLayoutParams().width = nextButtonSize;

        answerDialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so the only way on is the next button below, which is the only caller of
        // advance on this path.
        answerDialog.setCancelable(false);

        answerDialog.setView(answerDialogView);

        // The returned handler shows the dialog after startDelay, letting the feedback sound and
        // button colours register first.
        final Handler handler2 = AppHelper.setTransparentBackground(answerDialog,
                android.R.color.transparent);
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                answerDialog.show();
            }
        }, startDelay);

        // putting this listener here overrides the default behavior for the dialog button
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before advancing, since advance may start the next round or phase.
                answerDialog.dismiss();
                advance();
            }
        });
    }

    //==================================================================
    //
    //     backdialog ***********************************************************************
    //
    //===================================================================
// override default behavior of back button
    @Override
    public void onBackPressed() {
        // In normal use it asks for confirmation; once saveScoreAndFinish has set exiting, it
        // schedules FinishRunnable after startDelay.
        if (!exiting) {
            // custom dialog
            View backDialogView = getLayoutInflater().inflate(R.layout.d_goback, null);
            ImageView yesView = (ImageView) backDialogView.findViewById(R.id.byes);
            ImageView noView = (ImageView) backDialogView.findViewById(R.id.bno);

            yesView.requestLayout();
            yesView.getLayoutParams().height = dialogIconSize;
            yesView.getLayoutParams().width = dialogIconSize;
            noView.requestLayout();
            noView.getLayoutParams().height = dialogIconSize;
            noView.getLayoutParams().width = dialogIconSize;

            backDialog = new AlertDialog.Builder(this).create();
            backDialog.setCancelable(true);
            backDialog.setView(backDialogView);

            backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            backDialog.show();

            // this overrides default behavior for dialog buttons
            yesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                    // Calls the Activity back handling, which by default finishes the activity,
                    // then sets the slide-out transition.
                    XQuizGrammarJA.super.onBackPressed();
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });
            noView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                }
            });
        } else {
            // Reached at the end of the quiz, so no confirm dialog appears.
            final Handler handler3 = new Handler();
            handler3.postDelayed(new FinishRunnable(this), startDelay);
        }
    }

    //==================================================================
    //
    //     toast popup message ***********************************************************************
    //
    //===================================================================
    public final void showToast() {
        // Builds a dialog with toastMessage on a transparent window; the handler from AppHelper
        // dismisses it after 1000 ms if it is showing.
        View toastDialogView = getLayoutInflater().inflate(R.layout.d_toast, null);
        TextView toastText = (TextView) toastDialogView.findViewById(R.id.toast_text);
        toastText.setText(toastMessage);

        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);

        toastDialog.setView(toastDialogView);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final Handler handler2 = AppHelper.handlerFor(toastDialog);
        final Runnable Timer2 = new Runnable() {
            public void run() {
                if ((toastDialog != null) && (toastDialog.isShowing())) {
                    toastDialog.dismiss();
                }
            }
        };
        // The runnable checks isShowing first, so a dialog already closed by onPause is not
        // dismissed a second time.
        handler2.postDelayed(Timer2, 1000);
    }

    //===================================================================
    //
    //     save and finish
    //
    //===================================================================
    public final void saveScoreAndFinish() {
        // A section with no quiz records a fixed 180, which scales to 180 * 10 / 18 = 100.
        if ((finished == true))
        {
            score = 180;
        }

        if (score > 0) {
            // Integer scaling: 90 gives 900 / 18 = 50 and 130 gives 1300 / 18 = 72. When score is
            // 0, scoreForSave keeps its value, which is 0 on a first call.
            scoreForSave = (score * 10) / 18;

            prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
            String oldScore = prefs.getString(scoreKey, "0");
            // The per-level score string is rebuilt from the old string, the new value and the
            // level, then saved at once with commit.
            String updatedScore = AppUtils.updateScoreString(oldScore, scoreForSave, level);
            // and save updated score
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(scoreKey, updatedScore);
            editor.commit();
        }

        // parse scores into array
        final String fiveKey = getString(R.string.sp_fivescores);

        int[] fiveScores = new int[5];

        // A comma list of five recent scores; the code needs at least five parts, because it reads
        // indexes 1 to 4.
        String fiveSettings = prefs.getString(fiveKey, "0,0,0,0,0");
        String[] temp;
        temp = fiveSettings.split(",");

        // If the last four stored scores are all zero, the list is seeded with 10, 20, 30 and 40;
        // otherwise they move down one place and the oldest is dropped.
        if ((parseScore(temp[1]) == 0) && (parseScore(temp[2]) == 0) &&
                (parseScore(temp[3]) == 0) && (parseScore(temp[4]) == 0)) {
            fiveScores[0] = 10;
            fiveScores[1] = 20;
            fiveScores[2] = 30;
            fiveScores[3] = 40;
        } else {
            for (int i = 0; i < 4; i++)
                fiveScores[i] = parseScore(temp[i + 1]);
        }

        // Example: "0,0,0,0,0" with scoreForSave 72 becomes "10,20,30,40,72", and the next save of
        // 50 gives "20,30,40,72,50".
        fiveScores[4] = scoreForSave;

        fiveSettings = fiveScores[0] + "," + fiveScores[1] + "," + fiveScores[2] + "," +
                fiveScores[3] + "," + fiveScores[4];
        AppHelper.putString(prefs, fiveKey, fiveSettings);

        // Only a finished quiz leaves here: exiting makes onBackPressed skip its dialog and
        // schedule FinishRunnable.
        if (!finished) {
            exiting = true;
            onBackPressed();
        }
    }

    /**
     * Any text that is not a whole number, such as an empty part, counts as 0.
     */
    public final int parseScore(String scoreFromSplit) {
        int scoreInt = 0;
        try {
            scoreInt = Integer.parseInt(scoreFromSplit);
        } catch (NumberFormatException e) {
            // Don't do anything
        }
        return scoreInt;
    }


    //********************************************************************
    //
    //       sounds
    //
    //********************************************************************
    public final void playFeedbackSound(final boolean correct)
    {
        // The delay follows the option: 1200 ms in dialog mode and 200 ms when answers move on by
        // themselves.
        if (showAnswers == false)
            soundDelay = 1200;
        else
            soundDelay = 200;

        // The sound is picked when the runnable runs, not now, so a change in between is taken
        // into account.
        if (!soundOff) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The pool may have been released and set to null by onPause during the delay,
                    // so both checks run inside the runnable.
                    if ((soundEnabled) && (soundPool != null)) {
                        int sound;
                        if (correct)
                        {
                            // A sound id of 0 is skipped and nothing plays.
                            if (correctSoundId == 0)
                                return;
                            sound = correctSoundId;
                        }
                        else
                        {
                            if (wrongSoundId == 0)
                                return;
                            sound = wrongSoundId;
                        }
                        soundPool.play(sound, 1, 1, 0, 0, 1);
                    }
                }
            }, soundDelay);
        }
    }

    /**
     * Gives choice button 1, 2 or 3 the a_multi_o background; any other value changes nothing.
     */
    public final void resetButtonColor(int buttonValue)
    {
        if (buttonValue == 1)
            answerA.setBackgroundResource(R.drawable.a_multi_o);
        else if (buttonValue == 2)
            answerB.setBackgroundResource(R.drawable.a_multi_o);
        else if (buttonValue == 3)
            answerC.setBackgroundResource(R.drawable.a_multi_o);
    }
    public final void showWordQuestion()
    {
        // Reads the word to show with romKey and the sentence to build with textKey from the pair
        // at wordIndex.
        currentWord = shuffledPairs.get(wordIndex).get(romKey);
        words2Text.setText(currentWord);
        expectedSentence = shuffledPairs.get(wordIndex).get(textKey);

        // create word, and shuffled words
        expectedAnswer = "";
        builtAnswer = "";
        typedAnswer = "";
        // Removes every space one character at a time, so "a b c" becomes "abc".
        for (int i = 0; i < expectedSentence.length(); i++)
            if (!expectedSentence.substring(i, i + 1).equals(" "))
                expectedAnswer = expectedAnswer +
                        expectedSentence.substring(i, i + 1);

        // Splitting on single spaces gives one button per word, and the shuffled copy sets the
        // button order.
        String[] wordsOrdered = expectedSentence.split(" ");
        List<String> wordList = new ArrayList<String>(Arrays.asList(wordsOrdered));

        //Shuffling the ordered words
        Collections.shuffle(wordList);
        // The first answerCount buttons are reset and labelled; the rest are hidden.
        answerCount = wordsOrdered.length;
        for (int i = 0; i < answerButtonIds.length; i++) {
            if (i < answerCount) {
                answerButtons[i].setVisibility(View.VISIBLE);
                answerButtons[i].setEnabled(true);
                answerButtons[i].setText(wordList.get(i));
                answerButtons[i].setBackgroundResource(R.drawable.a_multi_o);
            } else {
                answerButtons[i].setVisibility(View.INVISIBLE);
            }
        }
        sentenceText.setText(builtAnswer);
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }
    /**
     * Marks the word button as used, disables it so it cannot be picked twice, and adds its word
     * to both answer strings.
     */
    public final void selectWord(Button pressedButton)
    {
        pressedButton.setBackgroundResource(R.drawable.a_multi_p);
        pressedButton.setEnabled(false);

        pickedWord = pressedButton.getText().toString();
        // Both strings grow in pick order: typedAnswer with no separator for the ok comparison,
        // builtAnswer with a space for display.
        typedAnswer = typedAnswer + pickedWord;
        builtAnswer = AppHelper.appendWithSeparator(
                new StringBuilder().append(builtAnswer), pickedWord, " ");
        sentenceText.setText(builtAnswer);
    }

    //=======================================================
    //
    //    score bar
    //=========================================================
    public final void updateScoreBar() {
        // The background keeps full width; the filled part is 0 at the start, full width when
        // barScore equals scoreBarWidth, and barOffset + barScore otherwise. Example: with
        // unitWidth 18 and barOffset 80, three answers give 80 + 54 = 134.
        bkgdText.setWidth(scoreBarWidth);

        if (barScore == 0)
            totalText.setWidth(0);

        else if (barScore == scoreBarWidth)
            totalText.setWidth(scoreBarWidth);
        else
            totalText.setWidth(barOffset + barScore);
    }

    //=======================================================
    //
    //    pause
    //=========================================================
    @Override
    public void onPause() {
        // Releasing the pool and setting it to null makes any pending sound runnable skip
        // playback; onResume builds a new pool.
        if (soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }

        // Only the answer dialog is marked pending for onResume; the toast and back dialogs are
        // just closed.
        if ((answerDialog != null) && (answerDialog.isShowing())) {
            answerDialogPending = true;
            answerDialog.dismiss();
        }
        if ((toastDialog != null) && (toastDialog.isShowing())) {
            toastDialog.dismiss();
        }
        if ((backDialog != null) && (backDialog.isShowing())) {
            backDialog.dismiss();
        }
        super.onPause();
    }
}
