/*
 * Shows one grammar lesson page and then a two-part quiz on it: multiple-choice matching
 * questions, then sentences rebuilt by tapping shuffled word buttons. onCreate reads the chosen
 * set's entries from XML resources picked by the saved language, sizes and themes the views, and
 * keeps the quiz views hidden until the next button is pressed. Control then runs through phase,
 * which starts at 1 for the lesson, becomes 2 for multiple choice and 3 for sentences; each answer
 * handler adds points and progress, schedules feedback, and shows a dialog or posts a delayed
 * helper, and showNext moves to the next question, stage or phase. saveScore writes the set's
 * percent and a rolling list of five scores to shared preferences, then leaves through the
 * finished branch of onBackPressed. Most state lives in public fields, and helper objects such as
 * DelayedAction2, ClickAction and HideViewOnAnimationEnd are given the activity together with an
 * integer code.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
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

import app.quiz.DelayedAction2;
import app.quiz.ClickAction;
import app.quiz.HideViewOnAnimationEnd;
import app.quiz.SoundLoadListener;
import app.quiz.ViewUtils;
import app.quiz.MatchQuestion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import text.TextBuilder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A single instance is registered as the click listener for every icon, answer button and token
 * button, and onClick dispatches on the view id.
 */
public class XQuizGrammarJA extends Activity implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;

    /**
     * phase starts at 1 for the lesson page, becomes 2 when the next button opens the
     * multiple-choice part and 3 when showNext opens the sentence part; stage counts rounds within
     * a phase and is reset to 0 on entering phase 3. romIndex indexes romanizedItems and index
     * indexes shuffledList; points grows by 10 for each correct answer.
     */
    public int index, romIndex, phase = 1, stage, points;
    /**
     * correctButton is 1, 2 or 3 for the answer button whose option equals the correct answer;
     * correctSound and wrongSound are SoundPool sample ids set in onResume; tokenCount is the
     * number of words the current sentence was split into.
     */
    public int itemIndex, percent, correctButton, correctSound, wrongSound, tokenCount, spareCount;
    /**
     * Pixel sizes derived from the display size in onCreate; barOffset is the fixed extra width
     * added to the progress fill.
     */
    public int barOffset, barWidth, barHeight, rowHeight, sideWidth, buttonHeight, buttonWidth;
    /**
     * expectedAnswer is the current sentence with its spaces removed, and tappedTokens joins
     * tapped words with no separator so the two can be compared directly; typedAnswer joins the
     * same words with spaces for display.
     */
    public String expectedAnswer, typedAnswer, tappedTokens;
    public String tappedToken = "";
    /**
     * questionKey and romanKey are the attribute names loadSentence reads from a shuffledList
     * entry; the sentence round after the first switches romanKey from "rom" to "kana2".
     */
    public String questionText, optionA, optionB, optionC, correctAnswer, questionKey, romanKey;
    public String grammarResName, quizResName, grammarType;
    public String setNoKey, scoreKey, languageCode, translationLang, translation;
    public String romanization = "";
    public String feedbackImage;
    public final long feedbackDelay = 1200;
    public long soundDelay = 200;
    public final long fadeDuration = 500;
    public final long slideDuration = 500;
    /**
     * progress is the fill width in pixels, raised by unit for every answered question.
     */
    public int iconSize, progress;
    public int unit;
    /**
     * itemList, quizList and shuffledList hold HashMaps of XML attributes; romanizedItems holds
     * the MatchQuestion objects of the current multiple-choice stage.
     */
    public ArrayList itemList, quizList, shuffledList, romanizedItems;
    public boolean answersOff, soundsOff, largeLayout, darkMode;
    /**
     * answered blocks further answer taps until loadQuestion clears it; noQuiz marks a lesson page
     * without a quiz; finished switches onBackPressed to its delayed exit; answerDialogPending
     * remembers a feedback dialog closed by onPause.
     */
    public boolean answered, noQuiz, finished, extraFlag, answerDialogPending;
    /**
     * Each answer appends one entry followed by ",," to every log: wordLog2 gets the prompt,
     * answerLog the correct answer and wordLog what the user gave.
     */
    public String answerLog = "", wordLog = "", wordLog2 = "";
    public SharedPreferences prefs;
    public AlertDialog answerDialog, toastDialog, backDialog;
    public SoundPool soundPool;

    /**
     * The ten token buttons cap a sentence at ten words; tokenButtons is filled in the same order
     * as buttonIds.
     */
    public final int[] buttonIds = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
            R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10};
    public final Button[] tokenButtons = new Button[buttonIds.length];
    public ScrollView scrollView;
    public ImageView goBackIcon, soundsIcon, answersIcon, nextButton, okButton, cancelButton;
    public RelativeLayout scoreBar;
    public TextView titleText, infoText, wordsText, wordsText2, sentenceView;
    public Button answerAButton, answerBButton, answerCButton;
    public TextView scoreText, totalText, backgroundText, topLabel;

    //=============================================================================
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView further down, or Android throws
        // when the title bar is removed.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setNoKey = getString(R.string.set_no);
        getString(R.string.setname);
        scoreKey = getString(R.string.sp_keygq);
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        final String ansOffKey = getString(R.string.answers_off);
        answersOff = prefs.getBoolean(ansOffKey, false);
        final String lgeLayoutKey = getString(R.string.sp_lgelayout);
        largeLayout = prefs.getBoolean(lgeLayoutKey, false);
        final String sndOffKey = getString(R.string.sounds_off);
        // Sounds default to off, so nothing plays until the user turns them on with the sounds
        // icon.
        soundsOff = prefs.getBoolean(sndOffKey, true);
        String keyLang = getString(R.string.sp_keylang);
        languageCode = prefs.getString(keyLang, "en");
        final String darkKey = getString(R.string.dark_mode);
        darkMode = prefs.getBoolean(darkKey, false);
        // getIdentifier returns 0 when no "score_" string exists for the saved language code, and
        // getString(0) then throws, so every code that can be saved needs that string.
        int resId = getResources().getIdentifier("score_" + languageCode, "string", getPackageName());
        getString(resId);

        // Without extras, itemIndex stays 0 and grammarType stays null.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            itemIndex = extras.getInt(setNoKey, 0);
            grammarType = extras.getString("GRAMMAR_TYPE", "ja_grammar");
        }

        // Only these nine codes have their own lesson resource; any other code, "en" included,
        // falls back to grammar_en.
        grammarResName = languageCode.equals("de") || languageCode.equals("es") || languageCode.equals("fr")
                || languageCode.equals("in") || languageCode.equals("ko") || languageCode.equals("pl")
                || languageCode.equals("pt") || languageCode.equals("ru") || languageCode.equals("vi")
                ? "grammar_" + languageCode : "grammar_en";
        final String item = "item";
        // The XML tag for a set is "item" plus the one-based set number, so itemIndex 0 reads tags
        // named item1 and itemIndex 7 reads item8.
        final String itemKey = item + String.valueOf(itemIndex + 1);
        itemList = new ArrayList();
        final XmlResourceParser xmlp;
        // A resource name that does not resolve gives id 0, and getXml(0) throws instead of
        // returning an empty parser.
        xmlp = getResources().getXml(getResources().getIdentifier(grammarResName, "xml", getPackageName()));
        try {
            int eventType = xmlp.getEventType();
            // Every start tag named itemKey becomes one map of all its attributes; parse errors
            // are swallowed, leaving itemList with whatever was read before the error.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    final String s = xmlp.getName();
                    if (s.equals(itemKey)) {
                        final HashMap article = new HashMap();
                        for (int index = 0; index < xmlp.getAttributeCount(); index++) {
                            article.put(xmlp.getAttributeName(index), xmlp.getAttributeValue(index));
                        }
                        itemList.add(article);
                    }
                }
                eventType = xmlp.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            // Closing in finally releases the parser on both the normal and the error path.
            xmlp.close();
        }

        // The quiz resource uses the same language list and English fallback as the lesson
        // resource above.
        quizResName = languageCode.equals("de") || languageCode.equals("es") || languageCode.equals("fr")
                || languageCode.equals("in") || languageCode.equals("ko") || languageCode.equals("pl")
                || languageCode.equals("pt") || languageCode.equals("ru") || languageCode.equals("vi")
                ? "gquiz_" + languageCode : "gquiz_en";
        // Translations are always read from the "en" attribute, whatever the interface language.
        translationLang = "en";
        final XmlResourceParser xmlq = getResources().getXml(getResources().getIdentifier(quizResName, "xml", getPackageName()));
        quizList = new ArrayList();
        try {
            int eventType = xmlq.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    final String s = xmlq.getName();
                    if (s.equals(itemKey)) {
                        // Only the first four attributes, taken by position, go into quizList; a
                        // matching tag with fewer than four makes getAttributeName throw
                        // IndexOutOfBoundsException, which the catch below does not handle.
                        final HashMap itemQ = new HashMap();
                        itemQ.put(xmlq.getAttributeName(0), xmlq.getAttributeValue(0));
                        itemQ.put(xmlq.getAttributeName(1), xmlq.getAttributeValue(1));
                        itemQ.put(xmlq.getAttributeName(2), xmlq.getAttributeValue(2));
                        itemQ.put(xmlq.getAttributeName(3), xmlq.getAttributeValue(3));
                        quizList.add(itemQ);
                    }
                }
                eventType = xmlq.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            xmlq.close();
        }
        // Builds the stage-0 question set from the "rom" and translation keys; showNext builds the
        // other three orders once each set is used up.
        romanizedItems = MatchQuestion.buildQuestions(quizList, "rom", translationLang);

        shuffledList = new ArrayList();
        // Re-reads the same quiz resource but keeps every attribute of each matching tag, so
        // shuffledList entries are not limited to the first four.
        final XmlResourceParser xml2 = getResources().getXml(getResources().getIdentifier(quizResName, "xml", getPackageName()));
        try {
            int eventType = xml2.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    final String s = xml2.getName();
                    if (s.equals(itemKey)) {
                        final HashMap item2 = new HashMap();
                        for (int i = 0; i < xml2.getAttributeCount(); i++) {
                            item2.put(xml2.getAttributeName(i), xml2.getAttributeValue(i));
                        }
                        shuffledList.add(item2);
                    }
                }
                eventType = xml2.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            xml2.close();
        }
        // Shuffled once per screen; both sentence rounds in phase 3 read entries 0 to 2 of this
        // order.
        Collections.shuffle(shuffledList);

        questionKey = translationLang;
        romanKey = "rom";

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int pageWidth = displayMetrics.widthPixels;
        final int pageHeight = displayMetrics.heightPixels;
        // With a 1080 px wide screen, iconGap is 270, sideGap 216, buttonWidth 486 and iconSize
        // 135; the large layout narrows the side gap to sideGap.
        int iconGap = pageWidth / 4;
        final int sideGap = pageWidth / 5;
        buttonWidth = pageWidth * 45 / 100;
        iconSize = pageWidth / 8;
        rowHeight = pageHeight / 6;
        buttonHeight = pageHeight / 10;
        if (largeLayout) {
            iconGap = sideGap;
        }
        // unit splits a third of the screen width into 19 steps with integer division: 1080 / 3 /
        // 19 gives 18, and 720 / 3 / 19 gives 12.
        unit = pageWidth / 3 / 19;
        barHeight = iconSize - 4;
        if (pageWidth < 800) {
            barOffset = 40;
        } else {
            barOffset = 80;
        }
        // For 1080 px wide the bar is 18 * 19 + 80 = 422 px; for 720 px it is 12 * 19 + 40 = 268
        // px.
        barWidth = unit * 19 + barOffset;
        sideWidth = iconGap;

        // The layout is set before any findViewById call, because those lookups return null until
        // it is inflated.
        setContentView(R.layout.z_grammar_quiz_ja);
        scrollView = findViewById(R.id.scrollView);
        goBackIcon = findViewById(R.id.iGoBack);
        soundsIcon = findViewById(R.id.iSounds);
        answersIcon = findViewById(R.id.iAnswers);
        topLabel = findViewById(R.id.tTop);
        titleText = findViewById(R.id.tTitle);
        infoText = findViewById(R.id.tInfo);
        nextButton = findViewById(R.id.bNext);
        wordsText = findViewById(R.id.tWords);
        answerAButton = findViewById(R.id.bAnswerA);
        answerBButton = findViewById(R.id.bAnswerB);
        answerCButton = findViewById(R.id.bAnswerC);
        wordsText2 = findViewById(R.id.tWords2);
        sentenceView = findViewById(R.id.tSentence);
        okButton = findViewById(R.id.bOk);
        cancelButton = findViewById(R.id.bCancel);

        // Every token button gets the same computed size whether or not a sentence will use it.
        for (int i = 0; i < buttonIds.length; i++) {
            tokenButtons[i] = findViewById(buttonIds[i]);
            tokenButtons[i].requestLayout();
            tokenButtons[i].getLayoutParams().width = buttonWidth;
            tokenButtons[i].getLayoutParams().height = buttonHeight;
        }

        // Dark mode and light mode each set bars, background, panels and text colours, so
        // switching one never leaves the other's colours behind.
        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
            titleText.setBackgroundResource(R.drawable.a_rt_r16p12_g60);
            infoText.setBackgroundResource(R.drawable.a_rt_r16p12_g60);
            titleText.setTextColor(getResources().getColor(R.color.grey_3));
            infoText.setTextColor(getResources().getColor(R.color.grey_3));
            wordsText.setBackgroundResource(R.drawable.a_rt_r8p4_g60);
            wordsText2.setBackgroundResource(R.drawable.a_rt_r8p4_g60);
            sentenceView.setBackgroundResource(R.drawable.a_rt_r8p4_g60);
            wordsText.setTextColor(getResources().getColor(R.color.grey_3));
            wordsText2.setTextColor(getResources().getColor(R.color.grey_3));
            sentenceView.setTextColor(getResources().getColor(R.color.grey_3));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
            titleText.setBackgroundResource(R.drawable.a_rt_r16p12_w98);
            infoText.setBackgroundResource(R.drawable.a_rt_r16p12_w98);
            titleText.setTextColor(getResources().getColor(R.color.grey_60));
            infoText.setTextColor(getResources().getColor(R.color.grey_60));
            wordsText.setBackgroundResource(R.drawable.a_rt_r8p4_w98);
            wordsText2.setBackgroundResource(R.drawable.a_rt_r8p4_w98);
            sentenceView.setBackgroundResource(R.drawable.a_rt_r8p4_w98);
            wordsText.setTextColor(getResources().getColor(R.color.grey_60));
            wordsText2.setTextColor(getResources().getColor(R.color.grey_60));
            sentenceView.setTextColor(getResources().getColor(R.color.grey_60));
        }

        scoreBar = findViewById(R.id.rScoreBar);
        scoreText = scoreBar.findViewById(R.id.tScoreText);
        totalText = scoreBar.findViewById(R.id.tTotal);
        backgroundText = scoreBar.findViewById(R.id.tBkgd);
        // The frame is 4 px wider than the bar it contains and as tall as an icon, while the bar
        // itself is 4 px shorter.
        scoreBar.getLayoutParams().width = barWidth + 4;
        scoreBar.getLayoutParams().height = iconSize;
        totalText.setHeight(barHeight);
        backgroundText.setHeight(barHeight);
        scoreText.setVisibility(View.INVISIBLE);
        // progress is 0 here, so the fill starts with width 0.
        updateProgressBar();

        // getSquareImageName maps the flag to a drawable name that is resolved at run time, so that
        // drawable must exist under the returned name.
        resId = getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName());
        soundsIcon.setBackgroundResource(resId);
        resId = getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName());
        answersIcon.setBackgroundResource(resId);

        // Only the large layout resizes the three top icons; otherwise their layout sizes stay as
        // declared.
        if (largeLayout) {
            goBackIcon.requestLayout();
            goBackIcon.getLayoutParams().height = iconSize;
            goBackIcon.getLayoutParams().width = iconSize;
            soundsIcon.requestLayout();
            soundsIcon.getLayoutParams().height = iconSize;
            soundsIcon.getLayoutParams().width = iconSize;
            answersIcon.requestLayout();
            answersIcon.getLayoutParams().height = iconSize;
            answersIcon.getLayoutParams().width = iconSize;
        }
        topLabel.requestLayout();
        topLabel.getLayoutParams().height = buttonHeight;
        topLabel.getLayoutParams().width = buttonHeight;
        topLabel.setVisibility(View.INVISIBLE);
        setImageSize(nextButton, iconSize, iconSize);
        wordsText.requestLayout();
        wordsText.getLayoutParams().height = rowHeight;
        answerAButton.requestLayout();
        answerAButton.getLayoutParams().height = rowHeight;
        answerBButton.requestLayout();
        answerBButton.getLayoutParams().height = rowHeight;
        answerCButton.requestLayout();
        answerCButton.getLayoutParams().height = rowHeight;
        setImageSize(okButton, buttonHeight, buttonHeight);
        setImageSize(cancelButton, buttonHeight, buttonHeight);
        sentenceView.requestLayout();
        sentenceView.getLayoutParams().height = rowHeight;

        if (!largeLayout) {
            answerAButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            answerBButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            answerCButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            for (int i = 0; i < buttonIds.length; i++) {
                tokenButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            }
        } else {
            answerAButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            answerBButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            answerCButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            for (int i = 0; i < buttonIds.length; i++) {
                tokenButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            }
        }

        // Arabic and Farsi right-align the answer text, although they still read the English XML
        // resources.
        if (languageCode.equals("ar") || languageCode.equals("fa")) {
            answerAButton.setGravity(Gravity.RIGHT);
            answerBButton.setGravity(Gravity.RIGHT);
            answerCButton.setGravity(Gravity.RIGHT);
        }

        // All quiz views start hidden; the next button fades the multiple-choice views in and
        // showNext later fades the sentence views in.
        scoreBar.setVisibility(View.INVISIBLE);
        totalText.setVisibility(View.INVISIBLE);
        backgroundText.setVisibility(View.INVISIBLE);
        soundsIcon.setVisibility(View.INVISIBLE);
        answersIcon.setVisibility(View.INVISIBLE);
        wordsText.setVisibility(View.INVISIBLE);
        answerAButton.setVisibility(View.INVISIBLE);
        answerBButton.setVisibility(View.INVISIBLE);
        answerCButton.setVisibility(View.INVISIBLE);
        wordsText2.setVisibility(View.INVISIBLE);
        sentenceView.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        for (int i = 0; i < buttonIds.length; i++) {
            tokenButtons[i].setVisibility(View.INVISIBLE);
        }

        // itemList.get(0) needs at least one matching lesson tag; an empty list throws
        // IndexOutOfBoundsException here.
        titleText.setText((CharSequence) ((HashMap) itemList.get(0)).get("title"));
        infoText.setText((CharSequence) ((HashMap) itemList.get(0)).get("info"));

        // The lesson tag must carry a "quiz" attribute, otherwise tmp is null and equals throws;
        // only the exact value "yes" shows the next button.
        final String tmp = (String) ((HashMap) itemList.get(0)).get("quiz");
        if (tmp.equals("yes")) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.INVISIBLE);
            noQuiz = true;
            // A page without a quiz is saved at once as a full score, and because noQuiz is set,
            // saveScore does not leave the screen.
            saveScore();
        }

        // Every view routes to onClick, so adding a clickable view also needs a case there.
        goBackIcon.setOnClickListener(this);
        soundsIcon.setOnClickListener(this);
        answersIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        answerAButton.setOnClickListener(this);
        answerBButton.setOnClickListener(this);
        answerCButton.setOnClickListener(this);
        for (int i = 0; i < buttonIds.length; i++) {
            tokenButtons[i].setOnClickListener(this);
        }
    }
    //=============================================================================

    @Override
    public final void onResume() {
        super.onResume();
        // An answer dialog closed by onPause is shown again: only its button moves the quiz on.
        if (answerDialogPending) {
            answerDialogPending = false;
            answerDialog.show();
        }
        // The SoundPool is rebuilt on every resume because onPause releases it and sets it to
        // null.
        final AudioAttributes audioAttributes;
        audioAttributes = ViewUtils.audioAttributes(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_SPEECH);
        soundPool = SoundPoolFactory.create(audioAttributes, 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 1));
        soundPool.load(this, R.raw.a_win, 1);
        soundPool.load(this, R.raw.a_defeat, 1);
        // Only the correct and wrong sample ids are kept; the win and defeat samples are loaded
        // without storing their ids.
        correctSound = soundPool.load(this, R.raw.a_correct, 1);
        wrongSound = soundPool.load(this, R.raw.a_wrong, 1);
    }

    // Called after each answer: loads the next question, moves through the question sets,
    // then switches to the sentence part and finally saves the score
    public static void showNext(XQuizGrammarJA activity) {
        // In phase 2 the index is checked before loading, so the stage changes when the previous
        // answer used the last question of the current set.
        if (activity.phase == 2) {
            // romIndex was already raised by onAnswerChosen, so with four questions it reaches 4
            // here after the fourth answer.
            if (activity.romIndex >= activity.romanizedItems.size()) {
                if (activity.stage == 0) {
                    activity.stage++;
                    activity.romIndex = 0;
                    // Stage 1 swaps the order of stage 0 and builds from the translation and "rom"
                    // keys.
                    activity.romanizedItems = MatchQuestion.buildQuestions(activity.quizList, activity.translationLang, "rom");
                } else if (activity.stage == 1) {
                    activity.romIndex = 0;
                    activity.stage++;
                    // Stages 2 and 3 repeat the pair of orders with "kana" in place of "rom".
                    activity.romanizedItems = MatchQuestion.buildQuestions(activity.quizList, "kana", activity.translationLang);
                } else if (activity.stage == 2) {
                    activity.romIndex = 0;
                    activity.stage++;
                    activity.romanizedItems = MatchQuestion.buildQuestions(activity.quizList, activity.translationLang, "kana");
                } else {
                    // After the fourth set, the multiple-choice views fade out, the sentence views
                    // and all ten token buttons fade in, and the first sentence is loaded; return
                    // skips loadQuestion.
                    activity.phase = 3;
                    activity.stage = 0;
                    activity.wordsText.setVisibility(View.INVISIBLE);
                    activity.answerAButton.setVisibility(View.INVISIBLE);
                    activity.answerBButton.setVisibility(View.INVISIBLE);
                    activity.answerCButton.setVisibility(View.INVISIBLE);
                    activity.wordsText.animate().alpha(0).setDuration(activity.fadeDuration).setListener(new HideViewOnAnimationEnd(activity, 3));
                    activity.answerAButton.animate().alpha(0).setDuration(activity.fadeDuration).setListener(new HideViewOnAnimationEnd(activity, 4));
                    activity.answerBButton.animate().alpha(0).setDuration(activity.fadeDuration).setListener(new HideViewOnAnimationEnd(activity, 5));
                    activity.answerCButton.animate().alpha(0).setDuration(activity.fadeDuration).setListener(new HideViewOnAnimationEnd(activity, 6));
                    activity.wordsText2.setAlpha(0);
                    activity.sentenceView.setAlpha(0);
                    activity.okButton.setAlpha(0);
                    activity.cancelButton.setAlpha(0);
                    activity.answerCButton.setAlpha(0);
                    activity.wordsText2.setVisibility(View.VISIBLE);
                    activity.sentenceView.setVisibility(View.VISIBLE);
                    activity.okButton.setVisibility(View.VISIBLE);
                    activity.cancelButton.setVisibility(View.VISIBLE);
                    activity.wordsText2.animate().alpha(1).setDuration(activity.slideDuration).setListener(null);
                    ViewUtils.fadeText(activity.sentenceView, 1, activity.slideDuration, null);
                    ViewUtils.fadeImageWithListener(activity.okButton, 1, activity.slideDuration, null);
                    ViewUtils.fadeImageWithListener(activity.cancelButton, 1, activity.slideDuration, null);
                    for (int i = 0; i < activity.buttonIds.length; i++) {
                        activity.tokenButtons[i].setAlpha(0);
                        activity.tokenButtons[i].setVisibility(View.VISIBLE);
                        activity.tokenButtons[i].animate().alpha(1).setDuration(activity.slideDuration).setListener(null);
                    }
                    // index is still 0 here because phase 2 never changes it, so the first
                    // shuffled sentence is loaded.
                    activity.loadSentence();
                    return;
                }
            }
            // After a stage change romIndex was reset to 0, so this loads the first question of
            // the new set.
            activity.loadQuestion();
        } else if (activity.phase == 3) {
            // bOk raises index before this runs, so index < 3 means fewer than three sentences are
            // done in the current round.
            if (activity.index < 3) {
                final Handler handler = new Handler();
                handler.postDelayed(new DelayedAction2(activity, 3), activity.feedbackDelay);
            } else if (activity.stage != 0) {
                activity.okButton.setEnabled(false);
                activity.cancelButton.setEnabled(false);
                for (int i = 0; i < activity.buttonIds.length; i++) {
                    activity.tokenButtons[i].setEnabled(false);
                }
                activity.saveScore();
            } else {
                // After the first round of three, the same three shuffled entries are asked again
                // with romanKey "kana2".
                activity.stage++;
                activity.index = 0;
                activity.questionKey = activity.translationLang;
                activity.romanKey = "kana2";
                final Handler handler = new Handler();
                handler.postDelayed(new DelayedAction2(activity, 4), activity.feedbackDelay);
            }
        }
    }

    // ==============================================================
    //    Dialogs
    // ==============================================================

    // shows the correct answer after a question
    public final void showAnswerDialog() {
        final LayoutInflater inflater = getLayoutInflater();
        final View inflatedView = inflater.inflate(R.layout.d_answer_text, null);
        final RelativeLayout dialogLayout = inflatedView.findViewById(R.id.rLayoutD);
        final ImageView imageView = inflatedView.findViewById(R.id.iDisplayD);
        final TextView textView = inflatedView.findViewById(R.id.tTextD);
        final ImageView dismissButton = inflatedView.findViewById(R.id.bDismissD);

        // Only dark mode recolours the dialog; light mode keeps the colours from the layout.
        if (darkMode) {
            dialogLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            imageView.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
            textView.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
            textView.setTextColor(getResources().getColor(R.color.grey_3));
        }

        if (largeLayout) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        }

        // feedbackImage is set by the answer handler just before this method runs, to a_bunnysml
        // or a_bunnysad.
        int resId = getResources().getIdentifier(feedbackImage, "drawable", getPackageName());
        imageView.setImageResource(resId);
        String displayText;
        // Multiple-choice feedback shows the prompt and the right option; sentence feedback shows
        // the translation and the expected sentence with its spaces.
        if (phase == 2) {
            displayText = questionText + "\n" + correctAnswer;
        } else {
            displayText = translation + "\n" + romanization;
        }
        textView.setText(displayText);

        setImageSize(dismissButton, buttonHeight, buttonHeight);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        answerDialog = dialogBuilder.create();
        // Not cancelable, so the back key cannot close it; only the dismiss button's ClickAction
        // moves on.
        answerDialog.setCancelable(false);
        answerDialog.setView(inflatedView);
        // The view returned by setDialogBackground runs DelayedAction2 code 2 after feedbackDelay,
        // 1200 ms.
        ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent).postDelayed(new DelayedAction2(this, 2), feedbackDelay);

        // ClickAction code 0 is what the dismiss button triggers; onResume can show this same
        // dialog again after a pause.
        dismissButton.setOnClickListener(new ClickAction(this, 0));
    }

    // shows a short message for one second
    public final void showToast(final String message) {
        final LayoutInflater inflater = getLayoutInflater();
        final View layout = inflater.inflate(R.layout.d_toast, null);
        final TextView text = layout.findViewById(R.id.toast_text);
        final String displayText = message;
        text.setText(displayText);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // A cancelable-off AlertDialog with a transparent window stands in for a toast so it can
        // use the custom layout.
        toastDialog = dialogBuilder.create();
        toastDialog.setCancelable(false);
        toastDialog.setView(layout);
        final Window dialogWindow = toastDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // DelayedAction2 code 6 runs 1000 ms after the dialog is shown.
        ViewUtils.showDialog(toastDialog).postDelayed(new DelayedAction2(this, 6), 1000);
    }

    // builds "label: state" text for a toggle message
    public final String formatLabel(String baseText, boolean isOn) {
        // A base text "X" becomes "X: " followed by the localised state string.
        StringBuilder sb = TextBuilder.builderOf(SoundPoolFactory.concat(baseText, ": "));

        // ResourceNames.getToggleStateName picks the string resource name from the language code
        // and the flag, so such a string must exist for each saved language.
        final String resName = ResourceNames.getToggleStateName(languageCode, isOn);
        int resId = getResources().getIdentifier(resName, "string", getPackageName());
        sb.append(getString(resId));
        return sb.toString();
    }

    // handles a multiple-choice answer
    public final void onAnswerChosen(int buttonNumber, String displayedText) {
        // answered stops a second tap from scoring again, and romIndex moves on now so that
        // showNext sees the used question as done.
        answered = true;
        romIndex++;

        // A right answer marks only its own button with a_multi_o; a wrong one marks the tapped
        // button a_multi_p and the right button a_multi_o.
        if (buttonNumber == correctButton) {
            switch (buttonNumber) {
                case 1:
                    answerAButton.setBackgroundResource(R.drawable.a_multi_o);
                    break;
                case 2:
                    answerBButton.setBackgroundResource(R.drawable.a_multi_o);
                    break;
                case 3:
                    answerCButton.setBackgroundResource(R.drawable.a_multi_o);
                    break;
            }
            // Ten points per correct answer; saveScore maps 180 points to 100 percent.
            points += 10;
            feedbackImage = "a_bunnysml";
            scheduleFeedback(true);
        } else {
            switch (buttonNumber) {
                case 1:
                    answerAButton.setBackgroundResource(R.drawable.a_multi_p);
                    break;
                case 2:
                    answerBButton.setBackgroundResource(R.drawable.a_multi_p);
                    break;
                case 3:
                    answerCButton.setBackgroundResource(R.drawable.a_multi_p);
                    break;
            }
            switch (correctButton) {
                case 1:
                    answerAButton.setBackgroundResource(R.drawable.a_multi_o);
                    break;
                case 2:
                    answerBButton.setBackgroundResource(R.drawable.a_multi_o);
                    break;
                case 3:
                    answerCButton.setBackgroundResource(R.drawable.a_multi_o);
                    break;
            }
            feedbackImage = "a_bunnysad";
            scheduleFeedback(false);
        }

        // Each answer, right or wrong, moves the bar one unit.
        progress += unit;
        updateProgressBar();

        // The logs record the prompt, the right answer and the tapped option text, which has no
        // bullet prefix.
        wordLog2 += questionText + ",,";
        answerLog += correctAnswer + ",,";
        wordLog += displayedText + ",,";

        // With answers off the quiz moves on by DelayedAction2 code 0 after 1200 ms; otherwise the
        // feedback dialog takes over.
        if (answersOff) {
            final Handler handler = new Handler();
            handler.postDelayed(new DelayedAction2(this, 0), feedbackDelay);
        } else {
            showAnswerDialog();
        }
    }

    // plays the answer sound after a delay unless sounds are off
    public final void scheduleFeedback(final boolean isCorrect) {
        // The sound waits 200 ms when no dialog appears, and 1200 ms when the answer dialog is
        // shown.
        soundDelay = answersOff ? 200 : 1200;
        if (!soundsOff) {
            final Handler handler = new Handler();
            // DelayedFeedback is posted only when sounds are on, so a muted quiz schedules nothing
            // here.
            handler.postDelayed(new DelayedFeedback(this, isCorrect, 8), soundDelay);
        }
    }

    // ==============================================================
    // Letter Guessing
    // ==============================================================

    // loads the current multiple-choice question
    public final void loadQuestion() {
        // romIndex must be below the set size; showNext resets it to 0 whenever a set is used up
        // before calling this.
        final MatchQuestion qitem = (MatchQuestion) romanizedItems.get(romIndex);
        questionText = qitem.question;
        optionA = qitem.optionA;
        optionB = qitem.optionB;
        optionC = qitem.optionC;
        correctAnswer = qitem.answer;
        // The right button is found by comparing option text with the answer; if no option equals
        // it, correctButton keeps the previous question's value.
        if (optionA.equals(correctAnswer)) {
            correctButton = 1;
        } else if (optionB.equals(correctAnswer)) {
            correctButton = 2;
        } else if (optionC.equals(correctAnswer)) {
            correctButton = 3;
        }

        wordsText.setText(questionText);
        if (!largeLayout) {
            wordsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        } else {
            wordsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
        }
        // A bullet and spaces are prefixed only for display; the logs use the bare option text.
        answerAButton.setText("  \u2022   " + optionA);
        answerBButton.setText("  \u2022   " + optionB);
        answerCButton.setText("  \u2022   " + optionC);

        // Backgrounds are reset because onAnswerChosen left the last question's marks on them.
        answerAButton.setBackgroundResource(R.drawable.a_multi_bx);
        answerBButton.setBackgroundResource(R.drawable.a_multi_bx);
        answerCButton.setBackgroundResource(R.drawable.a_multi_bx);

        // Clearing answered here is what re-enables the answer buttons for the new question.
        answered = false;
    }


    // ==============================================================
    // Mixed Tokens
    // ==============================================================

    // loads the current sentence and shuffles its words onto the token buttons
    public final void loadSentence() {
        // Reads the prompt with questionKey and the target sentence with romanKey from entry index
        // of shuffledList.
        translation = (String) ((HashMap) shuffledList.get(index)).get(questionKey);
        wordsText2.setText(translation);

        romanization = (String) ((HashMap) shuffledList.get(index)).get(romanKey);
        expectedAnswer = "";
        typedAnswer = "";
        tappedTokens = "";

        // Removing every space gives the expected tap string: "ab cd ef" becomes "abcdef".
        final int length = romanization.length();
        for (int i = 0; i < length; i++) {
            if (!romanization.substring(i, i + 1).equals(" ")) {
                expectedAnswer = expectedAnswer + romanization.substring(i, i + 1);
            }
        }

        // Words are split on single spaces, so two spaces in a row yield an empty word and a blank
        // button.
        final String[] parts = romanization.split(" ");
        final ArrayList wordList = new ArrayList(Arrays.asList(parts));
        Collections.shuffle(wordList);

        // With more than ten words, only the first ten shuffled words get buttons.
        tokenCount = parts.length;

        // Unused buttons are hidden, and used ones are re-enabled because taps in the previous
        // sentence disabled them.
        for (int i = 0; i < buttonIds.length; i++) {
            if (i < tokenCount) {
                tokenButtons[i].setVisibility(View.VISIBLE);
                tokenButtons[i].setEnabled(true);
                tokenButtons[i].setText((CharSequence) wordList.get(i));
                tokenButtons[i].setBackgroundResource(R.drawable.a_multi_bx);
            } else {
                tokenButtons[i].setVisibility(View.INVISIBLE);
            }
        }
        // The sentence line starts empty and fills as tokens are tapped.
        sentenceView.setText(typedAnswer);
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    // ==============================================================
    //    Activity lifecycle
    // ==============================================================

    @Override
    public final void onPause() {
        // Releasing frees the audio while paused; onResume creates a new pool.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // The pending flag lets onResume show the same dialog again, since only its button
        // continues the quiz.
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
        // The toast and back dialogs are just closed, not restored.
        super.onPause();
    }

    // called after the last sentence, or when the page has no quiz
    public final void saveScore() {
        // A page without a quiz counts as 180 points, which gives 100 percent.
        if (noQuiz) {
            points = 180;
        }
        if (points > 0) {
            // Integer math maps 180 points to 100; 120 points give 1200 / 18 = 66.
            percent = points * 10 / 18;

            prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
            String scoreString = prefs.getString(scoreKey, "0");
            // The stored score list, the new percent and the set index go to
            // ResourceNames.raiseListValueAt, and its result is saved under scoreKey.
            scoreString = ResourceNames.raiseListValueAt(scoreString, percent, itemIndex);

            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(scoreKey, scoreString);
            editor.commit();
        }
        // save the last five scores; initialize if needed
        final String mostFive = getString(R.string.sp_fivescores);
        int[] bestFive = new int[5];
        // The stored value needs five comma-separated parts; fewer make intStrsArr[i] throw
        // ArrayIndexOutOfBoundsException, which is not caught.
        String bestFiveString = prefs.getString(mostFive, "0,0,0,0,0");
        String[] intStrsArr = bestFiveString.split(",");
        boolean allZero = true;
        // Only slots 1 to 4 are checked, since slot 0 is dropped by the shift below; an unparsable
        // slot counts as 0.
        for (int i = 1; i < 5; i++) {
            int value = 0;
            try {
                value = Integer.parseInt(intStrsArr[i]);
            } catch (NumberFormatException e) {
            }
            if (value != 0) {
                allZero = false;
                break;
            }
        }
        // A list with no earlier scores is seeded with 10, 20, 30 and 40 ahead of the new score.
        if (allZero) {
            bestFive[0] = 10;
            bestFive[1] = 20;
            bestFive[2] = 30;
            bestFive[3] = 40;
        } else {
            // Slots 1 to 4 move down one place, dropping the oldest score.
            for (int i = 0; i < bestFive.length - 1; i++) {
                int intInit = 0;
                try {
                    intInit = Integer.parseInt(intStrsArr[i + 1]);
                } catch (NumberFormatException e) {
                }
                bestFive[i] = intInit;
            }
        }
        // The new percent always takes the last slot: "50,60,70,80,90" with percent 75 becomes
        // "60,70,80,90,75".
        bestFive[4] = percent;
        bestFiveString = bestFive[0] + "," + bestFive[1] + "," + bestFive[2] + "," + bestFive[3] + "," + bestFive[4];
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(mostFive, bestFiveString);
        editor.commit();
        // A quiz run leaves the screen through the finished branch of onBackPressed; a no-quiz
        // page stays on the lesson.
        if (!noQuiz) {
            finished = true;
            onBackPressed();
        }
    }


    // ==============================================================
    //    Back button controls
    // ==============================================================
    @Override
    public final void onBackPressed() {
        // Before the quiz ends, back shows a menu dialog instead of leaving.
        if (!finished) { // exclude once finished
            final LayoutInflater inflater = getLayoutInflater();
            final View inflatedView = inflater.inflate(R.layout.d_back_menu, null);
            final RelativeLayout layoutB = inflatedView.findViewById(R.id.rLayoutB);
            final ImageView menuButton = inflatedView.findViewById(R.id.bMenu);
            final ImageView dismissButton = inflatedView.findViewById(R.id.bDismissB);
            if (darkMode) {
                layoutB.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }
            setImageSize(menuButton, sideWidth, sideWidth);
            setImageSize(dismissButton, sideWidth, sideWidth);

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            backDialog = dialogBuilder.create();
            backDialog.setCancelable(false);
            backDialog.setView(inflatedView);
            final Window dialogWindow = backDialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog uses a custom window animation and a transparent window so only the
            // inflated layout shows.
            dialogWindow.getAttributes().windowAnimations = R.style.dialog_animation;
            backDialog.show();

            // The menu button runs ClickAction code 1 and the dismiss button code 2.
            menuButton.setOnClickListener(new ClickAction(this, 1));
            dismissButton.setOnClickListener(new ClickAction(this, 2));
        } else {
            // Once finished, DelayedAction2 code 5 runs after feedbackDelay, leaving time for the
            // last feedback.
            final Handler handler = new Handler();
            handler.postDelayed(new DelayedAction2(this, 5), feedbackDelay);
        }
    }

    /**
     * Lets helper classes reach Activity's own back handling, which the override above would
     * otherwise turn into the menu dialog.
     */
    public static void callSuperBackPressed(XQuizGrammarJA activity) {
        activity.superOnBackPressed();
    }

    /**
     * Private so that only the static bridge above can skip the overridden back behaviour.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    // called every time a token is tapped
    public final void onTokenTapped(final Button button) {
        // A tapped token is marked and disabled, so each word can be used once until cancel
        // re-enables it.
        button.setBackgroundResource(R.drawable.a_multi_p);
        button.setEnabled(false);
        tappedToken = button.getText().toString();

        // tappedTokens gets the bare word for comparison, typedAnswer the word plus a space for
        // display.
        tappedTokens += tappedToken;
        typedAnswer += tappedToken + " ";

        sentenceView.setText(typedAnswer);
    }

    // ==============================================================
    //     button presses
    // ==============================================================
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iGoBack:
                onBackPressed();
                break;

            case R.id.iSounds:
                // The new value is saved to preferences at once, and the icon and toast show it.
                soundsOff = !soundsOff;
                final String soundsKey = getString(R.string.sounds_off);
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, soundsKey, soundsOff);
                int resId = getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName());
                soundsIcon.setBackgroundResource(resId);
                // The toast text is the localised "is_gs_" label plus the new state from
                // formatLabel.
                showToast(formatLabel(getString(getResources().getIdentifier("is_gs_" + languageCode, "string", getPackageName())), soundsOff));
                break;
            case R.id.iAnswers:
                answersOff = !answersOff;
                final String answersKey = getString(R.string.answers_off);
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, answersKey, answersOff);
                resId = getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName());
                answersIcon.setBackgroundResource(resId);
                // Same flow as the sounds icon, with the answers flag and the "is_sa_" label.
                showToast(formatLabel(getString(getResources().getIdentifier("is_sa_" + languageCode, "string", getPackageName())), answersOff));
                break;
            case R.id.bNext:
                // Sets with itemIndex from 0 to 7 are always open. Higher sets need the
                // "DALVIVEL" flag, or they go to the back menu.
                if (prefs.getBoolean("DALVIVEL", false) || itemIndex < 8) {
                    // Entering phase 2 fades out the lesson views and fades in the score bar, the
                    // toggle icons and the answer views.
                    phase = 2;

                    titleText.setVisibility(View.INVISIBLE);
                    infoText.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.INVISIBLE);
                    titleText.animate().alpha(0).setDuration(fadeDuration).setListener(new HideViewOnAnimationEnd(this, 0));
                    infoText.animate().alpha(0).setDuration(fadeDuration).setListener(new HideViewOnAnimationEnd(this, 1));
                    ViewUtils.fadeImage(nextButton, 0, fadeDuration).setListener(new HideViewOnAnimationEnd(this, 2));
                    // Views are set to alpha 0 before becoming visible, so they appear through the
                    // fade and not at full opacity first.
                    scoreBar.setAlpha(0);
                    totalText.setAlpha(0);
                    backgroundText.setAlpha(0);
                    soundsIcon.setAlpha(0);
                    answersIcon.setAlpha(0);
                    scoreBar.setVisibility(View.VISIBLE);
                    totalText.setVisibility(View.VISIBLE);
                    backgroundText.setVisibility(View.VISIBLE);
                    soundsIcon.setVisibility(View.VISIBLE);
                    answersIcon.setVisibility(View.VISIBLE);
                    scoreBar.animate().alpha(1).setDuration(slideDuration).setListener(null);
                    ViewUtils.fadeText(totalText, 1, slideDuration, null);
                    ViewUtils.fadeText(backgroundText, 1, slideDuration, null);
                    ViewUtils.fadeImageWithListener(soundsIcon, 1, slideDuration, null);
                    ViewUtils.fadeImageWithListener(answersIcon, 1, slideDuration, null);
                    wordsText.setAlpha(0);
                    answerAButton.setAlpha(0);
                    answerBButton.setAlpha(0);
                    answerCButton.setAlpha(0);
                    wordsText.setVisibility(View.VISIBLE);
                    answerAButton.setVisibility(View.VISIBLE);
                    answerBButton.setVisibility(View.VISIBLE);
                    answerCButton.setVisibility(View.VISIBLE);
                    ViewUtils.fadeText(wordsText, 1, slideDuration, null);
                    ViewUtils.fadeButton(answerAButton, 1, slideDuration, null);
                    ViewUtils.fadeButton(answerBButton, 1, slideDuration, null);
                    ViewUtils.fadeButton(answerCButton, 1, slideDuration, null);
                    // Loads romanizedItems[0], the first stage-0 question built in onCreate.
                    loadQuestion();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.bOk:
                // Disabling OK and cancel prevents a second submission while feedback runs;
                // loadSentence enables them again.
                okButton.setEnabled(false);
                cancelButton.setEnabled(false);
                // Order matters: for "ab cd", tapping "cd" then "ab" gives "cdab", which does not
                // match "abcd"; swapping two identical words still matches.
                if (tappedTokens.equals(expectedAnswer)) {
                    wordLog2 += translation + ",,";
                    answerLog += romanization + ",,";
                    wordLog += romanization + ",,";
                    points += 10;
                    feedbackImage = "a_bunnysml";
                    scheduleFeedback(true);
                } else {
                    wordLog2 += translation + ",,";
                    answerLog += romanization + ",,";
                    // A wrong attempt logs the spaced text the user built, with a trailing space
                    // before the separator.
                    wordLog += typedAnswer + " ,,";
                    feedbackImage = "a_bunnysad";
                    scheduleFeedback(false);
                }
                progress += unit;
                updateProgressBar();
                // index rises after the logs are written, and showNext reads it to decide whether
                // the round is over.
                index++;

                // With answers off the quiz moves on by DelayedAction2 code 1 after 1200 ms;
                // otherwise the feedback dialog is shown.
                if (answersOff) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new DelayedAction2(this, 1), feedbackDelay);
                } else {
                    showAnswerDialog();
                }
                break;
            case R.id.bCancel:
                // clears all tapped tokens from the sentence
                tappedTokens = "";
                typedAnswer = "";
                sentenceView.setText("");
                // Only buttons used by the sentence are reset; the bound also keeps the loop
                // inside the ten-button array.
                for (int i = 0; i < tokenCount && i < buttonIds.length; i++) {
                    // Reset tokens get a_multi_o, not the a_multi_bx set by loadSentence.
                    tokenButtons[i].setBackgroundResource(R.drawable.a_multi_o);
                    tokenButtons[i].setEnabled(true);
                }
                break;
            case R.id.bAnswerA:
                // The answered check ignores taps on answer buttons after the first choice for the
                // current question.
                if (!answered) {
                    onAnswerChosen(1, optionA);
                }
                break;
            case R.id.bAnswerB:
                if (!answered) {
                    onAnswerChosen(2, optionB);
                }
                break;
            case R.id.bAnswerC:
                if (!answered) {
                    onAnswerChosen(3, optionC);
                }
                break;
            case R.id.button1:
                onTokenTapped(tokenButtons[0]);
                break;
            case R.id.button2:
                onTokenTapped(tokenButtons[1]);
                break;
            case R.id.button3:
                onTokenTapped(tokenButtons[2]);
                break;
            case R.id.button4:
                onTokenTapped(tokenButtons[3]);
                break;
            case R.id.button5:
                onTokenTapped(tokenButtons[4]);
                break;
            case R.id.button6:
                onTokenTapped(tokenButtons[5]);
                break;
            case R.id.button7:
                onTokenTapped(tokenButtons[6]);
                break;
            case R.id.button8:
                onTokenTapped(tokenButtons[7]);
                break;
            case R.id.button9:
                onTokenTapped(tokenButtons[8]);
                break;
            case R.id.button10:
                onTokenTapped(tokenButtons[9]);
                break;
            default:
                break;
        }
    }

    // ==============================================================
    //     utilities
    // ==============================================================

    public static void setImageSize(ImageView imageView, int height, int width) {
        // Arguments are height first, then width; the new layout params are applied on the next
        // layout pass.
        imageView.requestLayout();
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = width;
    }

    public final void updateProgressBar() {
        // The background always spans the full bar, and the fill is drawn over it.
        backgroundText.setWidth(barWidth);
        // An empty bar has width 0 instead of just the offset.
        if (progress == 0) {
            totalText.setWidth(0);
        } else if (progress == barWidth) {
            totalText.setWidth(barWidth);
        } else {
            // Any other progress adds barOffset: with unit 18 and offset 80, three answers give 54
            // + 80 = 134 px, and nineteen give 342 + 80 = 422 px, the full bar.
            totalText.setWidth(progress + barOffset);
        }
    }
}
