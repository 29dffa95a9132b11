/*
 * Runs a picture vocabulary quiz screen: it loads word items for a level or a named set, keeps
 * only type "0" items, and turns them into QuestionChoices in three blocks (two choices, four
 * choices, three choices) whose sizes match the stage switches in nextQuestion. onCreate reads
 * preferences and intent extras, sizes every view from the display metrics, applies theme and
 * visibility, and calls showStage to fill the question at questionIndex. Clicks go through onClick
 * to chooseImageOption, chooseButtonOption or the fill-in-the-blank handlers, which log the answer
 * and then count progress and post ChooseImageRunnable callbacks. nextQuestion advances
 * questionIndex, switches stage at block boundaries and at the end sets finishing, so
 * onBackPressed takes its exit path. Sound clips live in a SoundPool that onResume builds and
 * onPause releases.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.silvermoonapps.learnfunthailanguage.R;

import app.quiz.ActivityBinder;
import app.quiz.AlphabetRepository;
import app.quiz.ChooseImageClickListener2;
import app.quiz.ChooseImageRunnable;
import app.quiz.QuestionChoices;
import app.quiz.QuizItem;
import app.quiz.SoundLoadCallback;
import app.quiz.ViewUtils;

import com.google.android.gms.ads.AdRequest;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import text.TextBuilder;


import java.util.ArrayList;

public class GChooseImageV3b extends Activity implements View.OnClickListener{

    /**
     * Read from the app_language resource; ar and hi share the chs text-format icon, any other
     * value names a language-specific icon.
     */
    public String appLanguage;
    /**
     * Stored course key, default CourseV3, passed to ResourceNames.getAdUnitId when the
     * interstitial is requested.
     */
    public String courseKey;
    /**
     * Total from the launching intent; onCreate divides a third of the screen width by it to get
     * scoreStep, so it must be above zero.
     */
    public int grandTotal;
    /**
     * Language code, default en, appended to string resource names such as is_gs_, is_rom_ and
     * is_sa_ to pick localized labels.
     */
    public String keyLanguage;
    /**
     * When true, item text shows a base line plus a reverse line unless romanized is set, and the
     * text-format toggle stays enabled.
     */
    public boolean usesPhonetics;
    /**
     * Persisted toggle; together with usesPhonetics it reduces displayed and logged text to the
     * base line only.
     */
    public boolean romanized;
    public boolean darkMode;
    public boolean largeLayout;
    /**
     * Defaults to true when nothing is stored, so feedback sounds stay off until the user turns
     * them on.
     */
    public boolean soundsMuted;
    /**
     * When true no answer dialog is built and the next step is posted straight to a Handler; it is
     * also passed to ResourceNames.getDelayMillis for the sound delay.
     */
    public boolean answersHidden;
    /**
     * Read from the DALVIVEL preference key and passed to both eligibility checks in
     * ResourceNames.
     */
    public boolean featureFlag;
    /**
     * Current question mode (CI picture choice, MC buttons, BP fill in the blank);
     * showInstructionDialog derives its counter key and resource names from it.
     */
    public String modeCode;
    public int levelNumber;
    /**
     * Counts correct answers only.
     */
    public int score;
    public String setName;
    /**
     * Drives loading, quiz length and flow: 2 and 4 run the picture and button stages, 3 runs fill
     * in the blank, and 4 also loads a named set instead of a level.
     */
    public int wordType;
    public int setNo;
    public boolean devUnlocked;
    /**
     * Generated QuestionChoices in play order; showStage reads the entry at questionIndex and
     * onResume loads one sound per entry.
     */
    public ArrayList quizItems;
    /**
     * Zero-based position in quizItems; only nextQuestion advances it, and it does so before
     * showing the next stage.
     */
    public int questionIndex;
    /**
     * Stays 7 unless wordType is 4 (10), 2 (20) or 3 (12); it sizes soundIds, so for types 2 and 4
     * it must not exceed the number of generated questions.
     */
    public int quizLength = 7;
    public int stage = 1;   // 1 = two picture options; 2 = four picture options; 3 = multiple choice buttons; 4 = fill in the blank
    /**
     * Fade-in time for the instruction bubble, fixed at 500 ms by the constructor.
     */
    public final long animationDuration;
    /**
     * Milliseconds before the post-answer runnable fires; the review branch of onBackPressed
     * lowers it to 300.
     */
    public long answerDelay = 1200;
    /**
     * Counts answered questions, right or wrong; it sets the filled width of the score bar.
     */
    public int score2;
    /**
     * One eighth of the screen width; it sizes toolbar icons in large layout, the score bar height
     * and the instruction buffer height.
     */
    public int gridUnit;
    public int toggleSize;
    /**
     * Pixels added to the filled part of the score bar for each answered question.
     */
    public int scoreStep;
    public int scoreBarWidth;
    public int scoreMargin;
    public int scoreBarHeight;
    public int buttonHeight;
    public int hintButtonHeight;
    public int iconSize;
    public int optionSize;
    public int spareSize;
    public int questionImageSize;
    /**
     * Number of fill-in-the-blank buttons that bCancel resets; showStage sets it to 2 in stage 4.
     */
    public int buttonCount;
    /**
     * Sentences finished in fill-in-the-blank mode; nextQuestion ends that mode when it reaches
     * 12.
     */
    public int sentenceCount;
    /**
     * Chosen answers, each followed by the separator xz; the constructor starts it empty so
     * appends never begin with the text null.
     */
    public String choiceLog;
    /**
     * Per-answer question text, xz-separated; it gets base text in the button stage and the image
     * name (pronunciation) in the picture stages.
     */
    public String translationLog;
    /**
     * Per-answer question entry, xz-separated; it gets base text in the picture stages and the
     * image name (pronunciation) in the button stage.
     */
    public String wordLog;
    /**
     * Question now on screen, set by showStage and read by the answer handlers and the answer
     * dialog.
     */
    public QuestionChoices mcitem2;
    public ArrayList questionList;
    /**
     * Separate list over the localized items; QuizItem.loadItems builds the quiz from it.
     */
    public ArrayList originalQuestions;
    /**
     * Set by nextQuestion after the last question; it switches onBackPressed from the confirm
     * dialog to the exit path.
     */
    public boolean finishing;
    /**
     * bListen plays a clip only while this is true and soundPool is not null.
     */
    public boolean audioAvailable;
    public SoundPool soundPool;
    /**
     * Shown on the review exit path only when it is not null.
     */
    public InterstitialAd adManager;
    /**
     * Load ids for the right and wrong feedback clips, refreshed on every onResume because onPause
     * releases the pool.
     */
    public int correctSoundId;
    public int wrongSoundId;
    /**
     * Per-question clip ids indexed like quizItems; 0 means no raw resource matched the question's
     * answer name, and bListen then shows a contact message.
     */
    public int[] soundIds;
    public ScrollView scrollView;
    public ImageView goBackButton;
    public ImageView soundsToggle;
    public ImageView textFormatToggle;
    public ImageView answersToggle;
    public TextView topBuffer;
    public TextView instBuffer;
    public RelativeLayout instructionBubble1;
    public RelativeLayout instructionBubble2;
    public RelativeLayout instructionBubble3;
    public RelativeLayout instructionBubble4;
    public TextView scoreText;
    public TextView scoreTotal;
    public TextView scoreBackground;
    public ImageView optionImage1;
    public ImageView optionImage2;
    public ImageView optionImage3;
    public ImageView optionImage4;
    public ImageView answerImage1;
    public ImageView answerImage2;
    public ImageView answerImage3;
    public ImageView answerImage4;
    public ImageView listenButton;
    public TextView wordText;
    public ImageView questionImage;
    public Button buttonA;
    public Button buttonB;
    public Button buttonC;
    public Button buttonD;
    /**
     * Twelve fill-in-the-blank buttons, filled in onCreate from buttonIds at the same index.
     */
    public final Button[] answerButtons = new Button[12];
    public Button hintButton;
    public TextView sentenceText;
    public ImageView checkButton;
    public ImageView cancelButton;
    /**
     * Sentence being built in fill-in-the-blank mode; each pick replaces its first [..] marker and
     * bCancel clears it.
     */
    public String currentSentence;
    /**
     * Drawable name for the smiley in the answer dialog: a_bunnysml when right, a_bunnysad when
     * wrong.
     */
    public String feedbackImageName;
    /**
     * Layout ids in the order used to fill answerButtons; the second switch in onClick maps each
     * id back to the same index.
     */
    public final int[] buttonIds = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11, R.id.button12,};
    /**
     * Reset to false at the start of each answer and set true only on a match.
     */
    public boolean answeredCorrectly;
    public SharedPreferences prefs;
    /**
     * Each dialog field holds the most recent dialog of its kind; building a new one replaces the
     * reference.
     */
    public AlertDialog instructionDialog;
    public AlertDialog answerDialog;
    public AlertDialog backDialog;
    public AlertDialog toastDialog;

    /**
     * Builds the screen in one pass: preferences and extras, question generation, display-based
     * sizing, theme, stage visibility, listeners, then the first stage and any instruction dialog.
     * Views must be found before they are sized, and quizItems must exist before showStage reads
     * it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        appLanguage = getString(R.string.app_language);
        usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
        // Mode 0 is private; every preference read and write in this class uses the same
        // prefs_string file.
        prefs = getSharedPreferences("prefs_string", 0);
        answersHidden = prefs.getBoolean (getString(R.string.answers_off), false);
        largeLayout = prefs.getBoolean (getString(R.string.sp_lgelayout), false);
        soundsMuted = prefs.getBoolean (getString(R.string.sounds_off), true);
        keyLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
        romanized = prefs.getBoolean(getString(R.string.roman_off), false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        featureFlag = prefs.getBoolean ("DALVIVEL", false);
        courseKey = prefs.getString(getString(R.string.key_ct), "CourseV3");
        modeCode = "CI";

        // Without extras, grandTotal, levelNumber, score, setName, wordType and setNo keep their
        // field defaults.
        Bundle extras = getIntent().getExtras();
        if ( extras != null ) {
            grandTotal = extras.getInt (getString(R.string.grand_total), 0);
            levelNumber = extras.getInt (getString(R.string.levelno), 1);
            score = extras.getInt (getString(R.string.score), 0);
            setName = extras.getString (getString(R.string.setname), "ani1");
            wordType = extras.getInt (getString(R.string.wordtype), 0);
            setNo = extras.getInt (getString(R.string.set_no), 0);
        }
        // wordType 4 loads a named set from z_games_v3; every other type loads the items of
        // levelNumber.
        ArrayList quizList = (wordType == 4) ? AlphabetRepository.loadSet(this,"z_games_v3", setName) : AlphabetRepository.loadLevel (levelNumber, 0, this, "z_games_v3");
        questionList = AlphabetRepository.localize (this, quizList, keyLanguage, usesPhonetics);
        // New list over the same localized items, so later changes to questionList do not alter
        // it.
        originalQuestions = new ArrayList (questionList);

        // The interstitial is requested only when ResourceNames says so; the load result goes to
        // ActivityBinder with code 5.
        if (ResourceNames.isEligibleForPrompt (setNo, getString(R.string.dev_mode), featureFlag)) {
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest request = builder.build();
            InterstitialAd.load (this, ResourceNames.getAdUnitId (this, getString(R.string.misc_id), courseKey), request, new ActivityBinder(this,5));
        }

        // Only items whose type is "0" feed question generation; all others go to keyArray.
        ArrayList q1 = QuizItem.loadItems(originalQuestions, usesPhonetics);
        int cBlock = wordType;
        ArrayList keyArray = new ArrayList();
        ArrayList arrayWordKey = new ArrayList();
        for (int i = 0; i < q1.size(); i++)
        {
            if (((QuizItem) q1.get(i)).type.equals("0")) arrayWordKey.add((QuizItem) q1.get(i));
            else keyArray.add((QuizItem) q1.get(i));
        }
        // Block sizes set the stage boundaries used by nextQuestion: for wordType 2, 4 + 8 + 8 =
        // 20 questions switching at indexes 4 and 12; otherwise 3 + 4 + 3 = 10, switching at 3 and
        // 7.
        ArrayList q2 = new ArrayList();
        if (cBlock == 2) {
            q2.addAll (QuestionChoices.makeChoices ( arrayWordKey,  4, 2)); // 4 questions with 2 choices each
            q2.addAll(QuestionChoices.makeChoices(arrayWordKey, 8, 4)); // 8 questions with 4 choices each
            q2.addAll(QuestionChoices.makeChoices(arrayWordKey, 8, 3)); // 8 questions with 3 choices each
        }
        else {
            q2.addAll (QuestionChoices.makeChoices ( arrayWordKey,  3, 2)); // 3 questions with 2 choices each
            q2.addAll(QuestionChoices.makeChoices(arrayWordKey, 4, 4)); // 4 questions with 4 choices each
            q2.addAll(QuestionChoices.makeChoices(arrayWordKey, 3, 3)); // 3 questions with 3 choices each
        }
        quizItems = q2;
        // Layout is set only after the questions exist; every findViewById below depends on it.
        setContentView(R.layout.g_course_quiz_v3);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        // For a 1080 px wide screen gridUnit is 135.
        gridUnit = screenWidth / 8;

        toggleSize = ResourceNames.getGridSpan (screenWidth, largeLayout);
        // For a 2400 px tall screen: optionSize 480, questionImageSize 600, hintButtonHeight 266,
        // iconSize 240 and buttonHeight 288, all with integer truncation.
        optionSize = screenHeight / 5;
        questionImageSize = screenHeight / 4;
        hintButtonHeight = screenHeight / 9;
        iconSize = screenHeight / 10;
        buttonHeight = (screenHeight * 12) / 100;
        int smallSize = ((screenHeight * 7) / 100);
        int tinySize = screenHeight / 20;

        // Integer division twice: 1080 px wide with grandTotal 20 gives 360 / 20 = 18 px per
        // answer, so a full bar is at most a third of the width plus scoreMargin.
        scoreStep = screenWidth / 3 / grandTotal;
        scoreBarHeight = (gridUnit - 4);
        scoreMargin = ResourceNames.getDimensionForWidth (screenWidth);
        // Full bar width is every slot plus the margin from ResourceNames.getDimensionForWidth;
        // with the numbers above, 18 * 20 = 360 plus that margin.
        scoreBarWidth = scoreStep * grandTotal + scoreMargin;
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        goBackButton = (ImageView) findViewById(R.id.iGoBack);
        soundsToggle = (ImageView) findViewById(R.id.iSounds);
        textFormatToggle = (ImageView) findViewById(R.id.iTextFormat);
        answersToggle = (ImageView) findViewById(R.id.iAnswers);
        instBuffer = (TextView) findViewById(R.id.tInstBuffer);
        instructionBubble1 = (RelativeLayout) findViewById(R.id.rInst1);
        instructionBubble2 = (RelativeLayout) findViewById(R.id.rInst2);
        instructionBubble3 = (RelativeLayout) findViewById(R.id.rInst3);
        instructionBubble4 = (RelativeLayout) findViewById(R.id.rInst4);
        topBuffer = (TextView) findViewById(R.id.tTopBuffer);
        optionImage1 = (ImageView) findViewById(R.id.imageOption1);
        optionImage2 = (ImageView) findViewById(R.id.imageOption2);
        optionImage3 = (ImageView) findViewById(R.id.imageOption3);
        optionImage4 = (ImageView) findViewById(R.id.imageOption4);
        answerImage1 = (ImageView) findViewById(R.id.iAns1);
        answerImage2 = (ImageView) findViewById(R.id.iAns2);
        answerImage3 = (ImageView) findViewById(R.id.iAns3);
        answerImage4 = (ImageView) findViewById(R.id.iAns4);
        listenButton = (ImageView) findViewById(R.id.bListen);
        wordText = (TextView) findViewById(R.id.tWord);
        questionImage = (ImageView) findViewById(R.id.iQuestion);
        buttonA = (Button) findViewById(R.id.buttonA);
        buttonB = (Button) findViewById(R.id.buttonB);
        buttonC = (Button) findViewById(R.id.buttonC);
        buttonD = (Button) findViewById(R.id.buttonD);
        hintButton = (Button) findViewById(R.id.bHint);
        sentenceText = (TextView) findViewById(R.id.tSentence);
        checkButton = (ImageView) findViewById(R.id.bCheck);
        cancelButton = (ImageView) findViewById(R.id.bCancel);

        // Relies on answerButtons and buttonIds both holding twelve entries in matching order.
        for (int i = 0; i < answerButtons.length; i++) answerButtons[i] = (Button) findViewById(buttonIds[i]);

        // Dark mode darkens system bars and background and restyles the word and sentence text;
        // the else branch sets the light equivalents, so one of the two always applies.
        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor (R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor (R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor (R.color.grey_75));
            wordText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            wordText.setTextColor(getResources().getColor (R.color.grey_3));
            sentenceText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            sentenceText.setTextColor(getResources().getColor (R.color.grey_3));
        }
        else {
            getWindow().setNavigationBarColor(getResources().getColor (R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor (R.color.grey_20));
            scrollView.setBackgroundColor(getResources().getColor (R.color.grey_6));
            wordText.setBackgroundResource(R.drawable.a_text_wbx);
            wordText.setTextColor(getResources().getColor (R.color.grey_60));
            sentenceText.setBackgroundResource(R.drawable.a_text_wbx);
            sentenceText.setTextColor(getResources().getColor (R.color.grey_60));
        }
        // Large layout makes the four toolbar icons one grid unit square; otherwise they keep
        // their layout sizes.
        if ( largeLayout ) {
            setViewSize(goBackButton, gridUnit, gridUnit);
            setViewSize(soundsToggle, gridUnit, gridUnit);
            setViewSize(textFormatToggle, gridUnit, gridUnit);
            setViewSize(answersToggle, gridUnit, gridUnit);
        }
        // Toggle backgrounds are looked up by drawable name from each stored state, so they match
        // the saved preferences on start.
        soundsToggle.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsMuted), "drawable", getPackageName()));
        answersToggle.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable", getPackageName()));
        // Phonetic languages get an enabled toggle with a language icon (ar and hi reuse chs);
        // otherwise the toggle is disabled but still shows the chs icon.
        if (usesPhonetics) {
            if (appLanguage.equals("ar") || appLanguage.equals("hi")) textFormatToggle.setImageResource(getResources().getIdentifier ("mi_changelanguage_chs", "drawable", getPackageName()));
            else textFormatToggle.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
            textFormatToggle.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanized), "drawable", getPackageName()));
        }
        else {
            textFormatToggle.setEnabled (false);
            textFormatToggle.setImageResource(getResources().getIdentifier ("mi_changelanguage_chs", "drawable", getPackageName()));
        }
        // Word text size depends on script mode and layout size; onClick recomputes it when
        // romanized flips.
        wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize (usesPhonetics, romanized, largeLayout));

        RelativeLayout scoreBar = (RelativeLayout) findViewById (R.id.rScoreBar);
        scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
        scoreTotal = (TextView) scoreBar.findViewById(R.id.tTotal);
        scoreBackground = (TextView) scoreBar.findViewById(R.id.tBkgd);
        // Container is 4 px wider than scoreBarWidth and one grid unit tall, while the fill and
        // background inside are gridUnit - 4 tall.
        scoreBar.getLayoutParams().width = scoreBarWidth + 4;
        scoreBar.getLayoutParams().height = gridUnit;
        scoreTotal.setHeight(scoreBarHeight);
        scoreBackground.setHeight(scoreBarHeight);
        scoreText.setVisibility(View.INVISIBLE);

        // Draws the bar before any answer, with score2 still 0.
        updateScoreBar();
        // Layout params are edited in place after requestLayout; the layout pass runs later on the
        // UI thread and picks up the new height.
        instBuffer.requestLayout();
        instBuffer.getLayoutParams().height = (gridUnit * 3)/4;
        instBuffer.setVisibility(View.INVISIBLE);
        instructionBubble1.setVisibility(View.INVISIBLE);
        instructionBubble2.setVisibility(View.INVISIBLE);
        instructionBubble3.setVisibility(View.INVISIBLE);
        instructionBubble4.setVisibility(View.INVISIBLE);

        // topBuffer starts one icon tall and is collapsed to 0 once four picture options or fill
        // in the blank need the space.
        topBuffer.requestLayout();
        topBuffer.getLayoutParams().height = iconSize;
        wordText.requestLayout();
        wordText.getLayoutParams().height = optionSize;
        // The question image and the sentence share questionImageSize, and each option and answer
        // overlay is optionSize square so overlays cover their options exactly.
        setViewSize(questionImage, questionImageSize, questionImageSize);
        setViewSize(listenButton, buttonHeight, buttonHeight);
        setViewSize(optionImage1, optionSize, optionSize);
        setViewSize(optionImage2, optionSize, optionSize);
        setViewSize(optionImage3, optionSize, optionSize);
        setViewSize(optionImage4, optionSize, optionSize);

        setViewSize(answerImage1, optionSize, optionSize);
        setViewSize(answerImage2, optionSize, optionSize);
        setViewSize(answerImage3, optionSize, optionSize);
        setViewSize(answerImage4, optionSize, optionSize);

        buttonA.requestLayout();
        buttonA.getLayoutParams().height = buttonHeight;
        buttonB.requestLayout();
        buttonB.getLayoutParams().height = buttonHeight;
        buttonC.requestLayout();
        buttonC.getLayoutParams().height = buttonHeight;

        hintButton.requestLayout();
        hintButton.getLayoutParams().height = hintButtonHeight;
        sentenceText.requestLayout();
        sentenceText.getLayoutParams().height = questionImageSize;
        setViewSize(checkButton, iconSize, iconSize);
        setViewSize(cancelButton, iconSize, iconSize);

        // Large layout raises every text size: score 20 to 30 dp, hint, sentence and answer
        // buttons 28 to 34 dp.
        if ( !largeLayout ) {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        }
        else {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
        }
        // Every answer button gets the hint button's height, so the twelve buttons line up in
        // equal rows.
        for (int i = 0; i < buttonIds.length; i++) {
            if ( !largeLayout ) answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            else answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            answerButtons[i].requestLayout();
            answerButtons[i].getLayoutParams().height = hintButtonHeight;
        }
        // Quiz length equals the number of generated questions for types 4 and 2; type 3 is set to
        // 12 below.
        if (wordType == 4) quizLength = 10;
        else if (wordType == 2) quizLength = 20;

        // Types 2 and 4 start in stage 1: only the word text, the first two option images and the
        // listen button stay visible.
        if (wordType == 2 || wordType == 4) {
            hideWordAndOptions();
            questionImage.setVisibility(View.GONE);
            buttonA.setVisibility(View.GONE);
            buttonB.setVisibility(View.GONE);
            buttonC.setVisibility(View.GONE);
            buttonD.setVisibility(View.GONE);
            hintButton.setVisibility(View.GONE);
            sentenceText.setVisibility(View.GONE);
            checkButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            for (int i = 0; i < answerButtons.length; i++) answerButtons[i].setVisibility(View.GONE);
            wordText.setVisibility(View.VISIBLE);
            optionImage1.setVisibility(View.VISIBLE);
            optionImage2.setVisibility(View.VISIBLE);
            listenButton.setVisibility(View.VISIBLE);
        }
        else if (wordType == 3) {
            stage = 4;
            quizLength = 12;
            optionImage1.setVisibility(View.GONE);
            optionImage2.setVisibility(View.GONE);
            hideWordAndOptions();
            questionImage.setVisibility(View.GONE);
            buttonA.setVisibility(View.GONE);
            buttonB.setVisibility(View.GONE);
            buttonC.setVisibility(View.GONE);
            buttonD.setVisibility(View.GONE);
            hideAnswerImages();
            topBuffer.requestLayout();
            topBuffer.getLayoutParams().height = 0;
            hintButton.setVisibility(View.VISIBLE);
            sentenceText.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            for (int i = 0; i < answerButtons.length; i++) answerButtons[i].setVisibility(View.VISIBLE);
            modeCode = "BP";
            showInstructionDialog();
        }
        // The first question is drawn before listeners are attached, so no click can reach a
        // missing mcitem2.
        showStage();
        goBackButton.setOnClickListener(this);
        soundsToggle.setOnClickListener(this);
        answersToggle.setOnClickListener(this);
        textFormatToggle.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        optionImage1.setOnClickListener(this);
        optionImage2.setOnClickListener(this);
        optionImage3.setOnClickListener(this);
        optionImage4.setOnClickListener(this);
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);
        hintButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Each answer button shares this activity as listener; onClick tells them apart by id.
        for (int i = 0; i < buttonIds.length; i++) answerButtons[i].setOnClickListener(this);
        // Shows the instruction dialog or bubble last, over the fully built screen; it acts only
        // for wordType 4.
        showInstructionDialog();
    }

    /**
     * Two switches run for every click: the first handles toolbar, option and check/cancel ids,
     * the second the twelve answer buttons; each id matches a case in at most one of them.
     */
    @Override
    public void onClick(View view) {
        int o = view.getId();
        switch (o) {
            case R.id.iGoBack: onBackPressed(); break;
            // Each toggle flips its flag, saves it, redraws its background from the new state and
            // shows a label built from a localized name plus an on/off word.
            case R.id.iSounds:
                soundsMuted = !soundsMuted;
                saveToggle(getString(R.string.sounds_off), soundsMuted);
                soundsToggle.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsMuted), "drawable", getPackageName()));
                showToast(buildToggleLabel(getString(getResources().getIdentifier("is_gs_"+ keyLanguage, "string", getPackageName())), soundsMuted));
                break;
            case R.id.iTextFormat:
                // Does nothing when the language has no phonetic line; otherwise it redraws the
                // word in the new script mode at the matching size.
                if (usesPhonetics) {
                    romanized = !romanized;
                    saveToggle(getString(R.string.roman_off), romanized);
                    textFormatToggle.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanized), "drawable", getPackageName()));
                    showToast(buildToggleLabel(getString(getResources().getIdentifier("is_rom_"+ keyLanguage, "string", getPackageName())), romanized));
                    wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize (usesPhonetics, romanized, largeLayout));
                    showWordText();
                }
                break;
            case R.id.iAnswers:
                answersHidden = !answersHidden;
                saveToggle(getString(R.string.answers_off), answersHidden);
                answersToggle.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable", getPackageName()));
                showToast(buildToggleLabel(getString(getResources().getIdentifier("is_sa_"+ keyLanguage, "string", getPackageName())), answersHidden));
                break;
            case R.id.bHint: throw null;

            // Plays the current question's clip at full volume on both channels, priority 0, no
            // loop, normal rate.
            case R.id.bListen:
                if (audioAvailable && soundPool != null) {
                    if (soundIds[questionIndex] != 0) soundPool.play(soundIds[questionIndex], 1.0f, 1.0f, 0, 0, 1.0f);
                    else Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
                }
                break;
            // Option images map to choice indexes 0 to 3, the same order showStage uses to fill
            // them.
            case R.id.imageOption1: chooseImageOption(0); break;
            case R.id.imageOption2: chooseImageOption(1); break;
            case R.id.imageOption3: chooseImageOption(2); break;
            case R.id.imageOption4: chooseImageOption(3); break;
            // Buttons A to C map to choice indexes 0 to 2; buttonD has no listener.
            case R.id.buttonA: chooseButtonOption(0, buttonA); break;
            case R.id.buttonB: chooseButtonOption(1, buttonB); break;
            case R.id.buttonC: chooseButtonOption(2, buttonC); break;
            // Follows the same steps as showAnswerImageDialog (sound after getDelayMillis, score2
            // and bar update, then dialog or direct runnable) but uses the text-only layout and
            // runnable codes 5 and 3 with listener code 6.
            case R.id.bCheck: {
                // Input is locked first so a second tap cannot score the same sentence twice.
                setInputEnabled(false);
                answeredCorrectly = false;
                if (currentSentence.equals(null)) {answeredCorrectly = true; feedbackImageName = "a_bunnysml"; score++;}
                else { currentSentence += (" "); feedbackImageName = "a_bunnysad";}
                choiceLog += (currentSentence + "xz");
                // Feedback sound is posted only when sounds are on, after a delay that depends on
                // whether answers are hidden.
                long soundDelay = ResourceNames.getDelayMillis (answersHidden);
                if (!soundsMuted) new Handler().postDelayed(new ChooseImageRunnable(this, 6), soundDelay);
                score2++;
                updateScoreBar();
                if (!answersHidden) {
                    View dialogView = getLayoutInflater().inflate(R.layout.d_answer_text, null);
                    RelativeLayout rLayout = (RelativeLayout) dialogView.findViewById(R.id.rLayoutD);
                    ImageView iSmileyD = (ImageView) dialogView.findViewById(R.id.iDisplayD);
                    TextView tTextD = (TextView) dialogView.findViewById(R.id.tTextD);
                    ImageView bDismissD = (ImageView) dialogView.findViewById(R.id.bDismissD);
                    if (darkMode) {
                        rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                        iSmileyD.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                        tTextD.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                        tTextD.setTextColor (getResources().getColor(R.color.grey_3));
                    }
                    if (largeLayout) tTextD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                    iSmileyD.setImageResource(getResources().getIdentifier(feedbackImageName, "drawable", getPackageName()));
                    tTextD.setText(null);
                    setViewSize(bDismissD, iconSize, iconSize);
                    answerDialog = new AlertDialog.Builder(this).create();
                    answerDialog.setCancelable(false);
                    answerDialog.setView(dialogView);
                    // setDialogBackground returns an object whose postDelayed runs
                    // ChooseImageRunnable with code 5 after answerDelay.
                    ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent).postDelayed(new ChooseImageRunnable(this, 5), answerDelay);
                    bDismissD.setOnClickListener(new ChooseImageClickListener2(this,6));
                }
                else new Handler().postDelayed(new ChooseImageRunnable(this, 3), answerDelay);
                break;
            }
            // Clears the sentence and restores only the first buttonCount answer buttons to their
            // neutral, enabled state, so every word can be picked again.
            case R.id.bCancel:
                currentSentence = null;
                sentenceText.setText(currentSentence);
                for (int i = 0; i < buttonCount; i++)
                {
                    answerButtons[i].setBackgroundResource(R.drawable.a_multi_bx);
                    answerButtons[i].setEnabled(true);
                }
                break;
            default: break;
        }

        switch (o) {
            case R.id.button1: fillBlank(answerButtons[0]); break;
            case R.id.button2: fillBlank(answerButtons[1]); break;
            case R.id.button3: fillBlank(answerButtons[2]); break;
            case R.id.button4: fillBlank(answerButtons[3]); break;
            case R.id.button5: fillBlank(answerButtons[4]); break;
            case R.id.button6: fillBlank(answerButtons[5]); break;
            case R.id.button7: fillBlank(answerButtons[6]); break;
            case R.id.button8: fillBlank(answerButtons[7]); break;
            case R.id.button9: fillBlank(answerButtons[8]); break;
            case R.id.button10: fillBlank(answerButtons[9]); break;
            case R.id.button11: fillBlank(answerButtons[10]); break;
            case R.id.button12: fillBlank(answerButtons[11]); break;
            default: break;
        }
    }

    /**
     * Produces "name: state", where the state text is the string resource named by
     * ResourceNames.getToggleStateName for keyLanguage and isActive; for example a name of Sounds
     * gives "Sounds: " followed by that string.
     */
    public final String buildToggleLabel (String toggleName, boolean isActive) {
        return TextBuilder.builderOf (toggleName + ": ")
                .append (getString(getResources().getIdentifier(ResourceNames.getToggleStateName(keyLanguage, isActive), "string", getPackageName())))
                .toString();
    }

    /**
     * Shows a short message in a non-cancelable transparent dialog; ViewUtils.showDialog returns
     * an object that runs ChooseImageRunnable code 0 after 1000 ms.
     */
    public final void showToast(String message) {
        View dialogView = getLayoutInflater().inflate(R.layout.d_toast, null);
        ((TextView) dialogView.findViewById(R.id.toast_text)).setText(message);
        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(dialogView);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ViewUtils.showDialog(toastDialog).postDelayed(new ChooseImageRunnable(this, 0), 1000);
    }


    /**
     * Reassigns prefs to the same prefs_string file, then hands the write to
     * SoundPoolFactory.putBoolean.
     */
    public final void saveToggle(String spKey, boolean value) {
        SoundPoolFactory.putBoolean(prefs = getSharedPreferences ("prefs_string", 0), spKey, value);
    }

    /**
     * Called after every change to score2; the background always spans the full bar width.
     */
    public final void updateScoreBar() {
        scoreBackground.setWidth(scoreBarWidth);
        // Filled width grows by scoreStep per answered question. The result comes from
        // ResourceNames.computeOffset using the bar width and margin.
        scoreTotal.setWidth(ResourceNames.computeOffset(score2 * scoreStep, scoreBarWidth, scoreMargin));
    }

    /**
     * chosen is the tapped option index. The correct option always gets the correct overlay; when
     * wrong, the tapped option also gets the wrong overlay, so both show at once.
     */
    public final void chooseImageOption(int chosen) {
        setInputEnabled(false);
        answeredCorrectly = false;
        if (chosen == mcitem2.answerIndex) {answeredCorrectly = true; feedbackImageName = "a_bunnysml"; score++;}
        else feedbackImageName = "a_bunnysad";
        // answerIndex values 0 to 2 pick their own overlay, and anything else falls to the fourth.
        if (mcitem2.answerIndex == 0) { answerImage1.setBackgroundResource(R.drawable.a_quiz_correct); answerImage1.setVisibility(View.VISIBLE); }
        else if (mcitem2.answerIndex == 1) { answerImage2.setBackgroundResource(R.drawable.a_quiz_correct); answerImage2.setVisibility(View.VISIBLE); }
        else if (mcitem2.answerIndex == 2) { answerImage3.setBackgroundResource(R.drawable.a_quiz_correct); answerImage3.setVisibility(View.VISIBLE); }
        else { answerImage4.setBackgroundResource(R.drawable.a_quiz_correct); answerImage4.setVisibility(View.VISIBLE); }

        if (!answeredCorrectly) {
            if (chosen == 0) {answerImage1.setBackgroundResource(R.drawable.a_quiz_wrong); answerImage1.setVisibility(View.VISIBLE);}
            else if (chosen == 1) {answerImage2.setBackgroundResource(R.drawable.a_quiz_wrong); answerImage2.setVisibility(View.VISIBLE);}
            else if (chosen == 2) {answerImage3.setBackgroundResource(R.drawable.a_quiz_wrong); answerImage3.setVisibility(View.VISIBLE);}
            else {answerImage4.setBackgroundResource(R.drawable.a_quiz_wrong); answerImage4.setVisibility(View.VISIBLE);}
        }
        // Picture stages log base text as the word and the image name as translation; the choice
        // logged is the tapped option's image name.
        wordLog += (mcitem2.question.base + "xz"); translationLog += (mcitem2.question.pronunciation + "xz");
        choiceLog += ((QuizItem)mcitem2.choices.get(chosen)).pronunciation + "xz";
        showAnswerImageDialog();
    }

    /**
     * Marks the tapped button as used and disables it so each word fills at most one blank until
     * bCancel.
     */
    public final void fillBlank(Button chosen) {
        chosen.setBackgroundResource(R.drawable.a_multi_p);
        chosen.setEnabled(false);
        String input  = chosen.getText().toString();
        if (usesPhonetics && !romanized)
            currentSentence = ViewUtils.concatThree (currentSentence.split("\n")[0].replaceFirst("\\[\\.\\.\\]", input.split("\n")[0]), "\n",
                    currentSentence.split("\n")[1].replaceFirst("\\[\\.\\.\\]", input.split("\n")[1]));
        else currentSentence = currentSentence.replaceFirst("\\[\\.\\.\\]", input);
        sentenceText.setText(currentSentence);
    }

    /**
     * Right answers turn the tapped button to a_multi_o; wrong ones turn it to a_multi_p and the
     * correct button (index 0 to 2) to a_multi_o, so the right answer is always shown.
     */
    public final void chooseButtonOption(int chosen, Button chosenButton) {
        setInputEnabled(false);
        answeredCorrectly = false;
        if (chosen == mcitem2.answerIndex) {
            answeredCorrectly = true; feedbackImageName = "a_bunnysml"; chosenButton.setBackgroundResource(R.drawable.a_multi_o);
            score++;
        }
        else {
            feedbackImageName = "a_bunnysad"; chosenButton.setBackgroundResource(R.drawable.a_multi_p);
            if (mcitem2.answerIndex == 0) this.buttonA.setBackgroundResource(R.drawable.a_multi_o);
            else if (mcitem2.answerIndex == 1) this.buttonB.setBackgroundResource(R.drawable.a_multi_o);
            else if (mcitem2.answerIndex == 2) this.buttonC.setBackgroundResource(R.drawable.a_multi_o);
        }
        // The button stage logs the image name as the word and the base text (plus reverse in
        // phonetic script) as translation and choice, the reverse of the picture stages.
        wordLog += (mcitem2.question.pronunciation + "xz");
        if (usesPhonetics && !romanized) {
            translationLog += (mcitem2.question.base + "\n" + mcitem2.question.reverse + "xz");
            choiceLog += (((QuizItem)mcitem2.choices.get(chosen)).base + "\n" + ((QuizItem)mcitem2.choices.get(chosen)).reverse + "xz");
        }
        else {
            translationLog += (mcitem2.question.base + "xz");
            choiceLog += ((QuizItem)mcitem2.choices.get(chosen)).base + "xz";
        }
        showAnswerImageDialog();
    }

    /**
     * Enables or disables only the controls of the current stage; the listen button is tied to the
     * picture stages.
     */
    public final void setInputEnabled(boolean enabled) {
        if (stage == 3) {
            buttonA.setEnabled(enabled);
            buttonB.setEnabled(enabled);
            buttonC.setEnabled(enabled);
        }
        else if (stage == 1 || stage == 2) {
            optionImage1.setEnabled(enabled);
            optionImage2.setEnabled(enabled);
            optionImage3.setEnabled(enabled);
            optionImage4.setEnabled(enabled);
            listenButton.setEnabled(enabled);
        }
        else if (stage == 4) {
            checkButton.setEnabled(enabled);
            cancelButton.setEnabled(enabled);
        }
    }

    /**
     * Builds a fresh pool on every resume because onPause releases it; max streams is 1, and
     * SoundLoadCallback with code 11 receives load results.
     */
    @Override
    public final void onResume() {
        super.onResume();
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1,1), 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this,11));
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
        soundIds = new int[quizLength];

        // For types 2 and 4, each question's answer string names a raw clip; a name with no
        // resource leaves that slot at 0, which bListen treats as missing.
        if (wordType == 4 || wordType == 2)
            for (int i = 0; i < quizLength; i++)
                if ( getResources().getIdentifier(((QuestionChoices) quizItems.get(i)).question.answer, "raw", getPackageName()) != 0 )
                    soundIds[i] = soundPool.load(this, getResources().getIdentifier(((QuestionChoices) quizItems.get(i)).question.answer, "raw", getPackageName()), 1);
    }

    @Override
    public final void onPause() {
        // Releasing and nulling the pool lets bListen skip playback while paused and makes
        // onResume build a new one.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    /**
     * Counts the answer, updates the bar and either shows the answer dialog (ChooseImageRunnable
     * code 4 after answerDelay, dismiss listener code 5) or, with answers hidden, posts code 2
     * after answerDelay.
     */
    public final void showAnswerImageDialog() {
        long soundDelay = ResourceNames.getDelayMillis (answersHidden);
        if (!soundsMuted) new Handler().postDelayed(new ChooseImageRunnable(this, 6), soundDelay);
        score2++;
        updateScoreBar();
        if (!answersHidden) {
            View dialogView = getLayoutInflater().inflate(R.layout.d_answer_image_text, null);
            RelativeLayout rLayout = (RelativeLayout) dialogView.findViewById(R.id.rLayoutD);
            ImageView iSmileyD = (ImageView) dialogView.findViewById(R.id.iDisplayD);
            ImageView iImageD = (ImageView) dialogView.findViewById(R.id.iImageD);
            TextView tTextD = (TextView) dialogView.findViewById(R.id.tTextD);
            ImageView bDismissD = (ImageView) dialogView.findViewById(R.id.bDismissD);
            if (darkMode) {
                rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                iSmileyD.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                tTextD.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                tTextD.setTextColor (getResources().getColor(R.color.grey_3));
            }
            if (largeLayout) tTextD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            setViewSize(iImageD, optionSize, optionSize);
            iSmileyD.setImageResource(getResources().getIdentifier(feedbackImageName, "drawable", getPackageName()));
            // Question image is the drawable named by pronunciation; the text shows base, reverse
            // on a second line in phonetic script, then the url field on the last line.
            iImageD.setBackgroundResource(getResources().getIdentifier(mcitem2.question.pronunciation, "drawable", getPackageName()));
            tTextD.setText(((!romanized && usesPhonetics) ?
                    (mcitem2.question.base + "\n" + mcitem2.question.reverse) : mcitem2.question.base) + "\n" + mcitem2.question.url);
            setViewSize(bDismissD, iconSize, iconSize);
            answerDialog = new AlertDialog.Builder(this).create();
            answerDialog.setCancelable(false);
            answerDialog.setView(dialogView);
            ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent).postDelayed(new ChooseImageRunnable(this, 4), answerDelay);
            bDismissD.setOnClickListener(new ChooseImageClickListener2(this,5));
        }
        else new Handler().postDelayed(new ChooseImageRunnable(this, 2), answerDelay);
    }

    /**
     * Acts only for wordType 4. The per-mode counter is raised before showing, so the dialog
     * appears while the stored count is 0 or 1, twice in total; from the third call on the bubble
     * path runs instead.
     */
    public final void showInstructionDialog() {
        if (wordType == 4) {
            prefs = getSharedPreferences("prefs_string", 0);
            String timesShownKey = ResourceNames.getInstCtKey(modeCode);
            int timesShown = prefs.getInt(timesShownKey, 0);
            if (timesShown < 2) {
                String imageName = ResourceNames.getInstructionResName(modeCode, appLanguage);
                String tTextIString = ResourceNames.buildFlagName(modeCode, keyLanguage);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(timesShownKey, timesShown + 1);
                // commit writes synchronously, so the new count is stored before the dialog
                // appears.
                editor.commit();
                View dialogView = getLayoutInflater().inflate(R.layout.d_inst_image_text, null);
                RelativeLayout rLayout = (RelativeLayout) dialogView.findViewById(R.id.rLayoutI);
                ImageView iImageInst = (ImageView) dialogView.findViewById(R.id.iInst);
                TextView tTextInst = (TextView) dialogView.findViewById(R.id.tInst);
                ImageView bDismissInst = (ImageView) dialogView.findViewById(R.id.bDismissI);
                if (darkMode) {
                    rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                    tTextInst.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                    tTextInst.setTextColor (getResources().getColor(R.color.grey_3));
                }
                if (largeLayout) tTextInst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                iImageInst.setBackgroundResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));
                tTextInst.setText(getString(getResources().getIdentifier(tTextIString, "string", getPackageName())));
                setViewSize(bDismissInst, iconSize, iconSize);
                instructionDialog = new AlertDialog.Builder(this).create();
                instructionDialog.setCancelable(false);
                instructionDialog.setView(dialogView);
                instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                instructionDialog.show();
                // Dismissal goes through ChooseImageClickListener2 with code 0; the dialog is not
                // cancelable, so back alone cannot close it.
                bDismissInst.setOnClickListener(new ChooseImageClickListener2(this,0));
            }
            else
                showInstructionBubble();
        }
    }

    /**
     * Raises BUTTON_INST_CTX on every call and shows the bubble only when the new count is below
     * 2, which is only the first time, when the stored count was 0.
     */
    public final void showInstructionBubble() {
        int timesShown = prefs.getInt("BUTTON_INST_CTX", 0);
        timesShown += 1;
        SharedPreferences.Editor editor = (prefs = getSharedPreferences("prefs_string", 0)).edit();
        editor.putInt("BUTTON_INST_CTX", timesShown);
        editor.commit();
        if (timesShown < 2) {
            String tTextIString = getString(getResources().getIdentifier("is_gs_"+ keyLanguage, "string", getPackageName())) + "\n"
                    + getString(getResources().getIdentifier("is_on_"+ keyLanguage, "string", getPackageName()))
                    + "/" + getString(getResources().getIdentifier("is_off_"+ keyLanguage, "string", getPackageName()));
            // Starts fully transparent, is drawn above its siblings, then fades to opaque over
            // animationDuration.
            instructionBubble1.setAlpha(0F);
            instructionBubble1.setVisibility(View.VISIBLE);
            instructionBubble1.setBackgroundResource(R.drawable.a_bkgd_bubble_l);
            ((TextView) instructionBubble1.findViewById(R.id.tInst)).setText(tTextIString);
            ImageView bDismissInst = (ImageView) instructionBubble1.findViewById(R.id.bExit);
            instructionBubble1.bringToFront();
            instructionBubble1.animate().alpha(1).setDuration(animationDuration).setListener(null);
            bDismissInst.setOnClickListener(new ChooseImageClickListener2(this, 1));
        }
    }

    /**
     * Loads mcitem2 from quizItems at questionIndex and fills the views of the current stage, then
     * enables that stage's input; option images use the choice's pronunciation as drawable name.
     */
    public final void showStage() {
        if (stage == 1) {
            // Overlays from the previous answer are hidden before the new options are drawn.
            hideAnswerImages();
            mcitem2 = (QuestionChoices)quizItems.get(questionIndex);
            showWordText();
            optionImage1.setBackgroundResource(getResources().getIdentifier(((QuizItem)mcitem2.choices.get(0)).pronunciation, "drawable", getPackageName()));
            optionImage2.setBackgroundResource(getResources().getIdentifier(((QuizItem)mcitem2.choices.get(1)).pronunciation, "drawable", getPackageName()));
        }
        else if (stage == 2) {
            hideAnswerImages();
            mcitem2 = (QuestionChoices)quizItems.get(questionIndex);
            showWordText();
            optionImage1.setBackgroundResource(getResources().getIdentifier(((QuizItem)mcitem2.choices.get(0)).pronunciation, "drawable", getPackageName()));
            optionImage2.setBackgroundResource(getResources().getIdentifier(((QuizItem)mcitem2.choices.get(1)).pronunciation, "drawable", getPackageName()));
            optionImage3.setBackgroundResource(getResources().getIdentifier(((QuizItem)mcitem2.choices.get(2)).pronunciation, "drawable", getPackageName()));
            optionImage4.setBackgroundResource(getResources().getIdentifier(((QuizItem)mcitem2.choices.get(3)).pronunciation, "drawable", getPackageName()));
        }
        else if (stage == 3) {
            mcitem2 = (QuestionChoices)quizItems.get(questionIndex);
            questionImage.setBackgroundResource(getResources().getIdentifier(mcitem2.question.pronunciation, "drawable", getPackageName()));
            if (usesPhonetics && !romanized) {
                buttonA.setText(((QuizItem) mcitem2.choices.get(0)).base + "\n" + ((QuizItem) mcitem2.choices.get(0)).reverse);
                buttonB.setText(((QuizItem) mcitem2.choices.get(1)).base + "\n" + ((QuizItem) mcitem2.choices.get(1)).reverse);
                buttonC.setText(((QuizItem) mcitem2.choices.get(2)).base + "\n" + ((QuizItem) mcitem2.choices.get(2)).reverse);
            } else {
                buttonA.setText(((QuizItem) mcitem2.choices.get(0)).base);
                buttonB.setText(((QuizItem) mcitem2.choices.get(1)).base);
                buttonC.setText(((QuizItem) mcitem2.choices.get(2)).base);
            }
            // Button backgrounds return to neutral, clearing the right/wrong colours left by the
            // last answer.
            buttonA.setBackgroundResource(R.drawable.a_multi_bx);
            buttonB.setBackgroundResource(R.drawable.a_multi_bx);
            buttonC.setBackgroundResource(R.drawable.a_multi_bx);
        }
        else if (stage == 4) {
            // Fill in the blank has no script toggle, so it is disabled and greyed.
            textFormatToggle.setEnabled (false);
            textFormatToggle.setBackgroundResource(R.drawable.a_square_g);
            buttonCount = 2;
            throw null;
        }
        setInputEnabled(true);
    }

    /**
     * animationDuration is final and set only here; the logs start empty so later appends build
     * clean xz-separated text.
     */
    public GChooseImageV3b() {
        animationDuration = 500;
        choiceLog = "";
        translationLog = "";
        wordLog = "";
    }

    /**
     * Parameters are height then width; every call in this class passes equal values, giving
     * square views.
     */
    public static void setViewSize(ImageView imageView, int height, int width) {
        imageView.requestLayout(); imageView.getLayoutParams().height = height; imageView.getLayoutParams().width = width;
    }

    /**
     * Leaves option images 1 and 2 alone; callers hide those separately when needed.
     */
    public final void hideWordAndOptions() {
        wordText.setVisibility(View.GONE);
        optionImage3.setVisibility(View.GONE);
        optionImage4.setVisibility(View.GONE);
        listenButton.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps each overlay's space, so the option grid does not shift between questions.
     */
    public final void hideAnswerImages() {
        answerImage1.setVisibility(View.INVISIBLE);
        answerImage2.setVisibility(View.INVISIBLE);
        answerImage3.setVisibility(View.INVISIBLE);
        answerImage4.setVisibility(View.INVISIBLE);
    }

    public final void showWordText() {
        wordText.setText(usesPhonetics && !romanized ?
                (mcitem2.question.base + "\n" + mcitem2.question.reverse) : mcitem2.question.base);
    }

    /**
     * Mid-quiz, back opens a non-cancelable confirm dialog whose buttons use listener codes 3 and
     * 4. After the quiz, the review branch sets devUnlocked and a 300 ms answerDelay, then shows
     * the ad if loaded or runs this method again with the updated flag; otherwise
     * ChooseImageRunnable code 1 runs after answerDelay.
     */
    @Override
    public final void onBackPressed() {
        if (!finishing) {
            View dialogView = getLayoutInflater().inflate(R.layout.d_back_menu, null);
            RelativeLayout rLayout = (RelativeLayout) dialogView.findViewById(R.id.rLayoutB);
            ImageView bBackB = (ImageView) dialogView.findViewById(R.id.bMenu);
            ImageView bDismissB = (ImageView) dialogView.findViewById(R.id.bDismissB);
            if (darkMode) rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            setViewSize(bBackB, toggleSize, toggleSize); setViewSize(bDismissB, toggleSize, toggleSize);
            backDialog = new AlertDialog.Builder(this).create();
            backDialog.setCancelable(false);
            backDialog.setView(dialogView);
            backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            backDialog.show();
            bBackB.setOnClickListener(new ChooseImageClickListener2(this, 3));
            bDismissB.setOnClickListener(new ChooseImageClickListener2(this, 4));
        }
        else {
            if (ResourceNames.isEligibleForReview (setNo, getString(R.string.dev_mode), devUnlocked, featureFlag)) {
                devUnlocked = true; answerDelay = 300;
                if (adManager != null) adManager.show(this);
                else onBackPressed();
            }
            else {
                new Handler().postDelayed(new ChooseImageRunnable(this, 1), answerDelay);
            }
        }
    }

    // Moves to the next question, switching stage or finishing the quiz when a section ends
    public static void nextQuestion(GChooseImageV3b activity) {
        // questionIndex is raised first, so the boundary tests below compare the index of the
        // question about to be shown.
        int index = ++activity.questionIndex;
        int wordType = activity.wordType;
        // Fill in the blank counts sentences instead; the twelfth completed sentence ends the
        // quiz.
        if (wordType == 3) {
            if (++activity.sentenceCount == 12) {
                activity.finishing = true;
                activity.onBackPressed();
            }
            else activity.showStage();
            return;
        }
        // Types other than 2, 3 and 4 still advance the index but show nothing new.
        if (wordType != 4 && wordType != 2) return;
        // End points equal the generated totals: 10 questions for type 4, 20 for type 2.
        if ((wordType == 4 && index == 10) || (wordType == 2 && index == 20)) {
            activity.finishing = true;
            activity.onBackPressed();
            return;
        }
        // Entering the four-option block (index 3 for type 4, 4 for type 2) collapses topBuffer
        // and reveals options 3 and 4. For example, type 4 after question index 2 moves to index 3
        // and stage 2.
        if ((wordType == 4 && index == 3) || (wordType == 2 && index == 4)) {
            activity.stage = 2;
            activity.topBuffer.requestLayout();
            activity.topBuffer.getLayoutParams().height = 0;
            activity.optionImage3.setVisibility(View.VISIBLE);
            activity.optionImage4.setVisibility(View.VISIBLE);
        }
        else if ((wordType == 4 && index == 7) || (wordType == 2 && index == 12)) {
            activity.stage = 3;
            activity.optionImage1.setVisibility(View.GONE);
            activity.optionImage2.setVisibility(View.GONE);
            activity.hideWordAndOptions();
            activity.hideAnswerImages();
            activity.questionImage.setVisibility(View.VISIBLE);
            activity.buttonA.setVisibility(View.VISIBLE);
            activity.buttonB.setVisibility(View.VISIBLE);
            activity.buttonC.setVisibility(View.VISIBLE);
            activity.modeCode = "MC";
            activity.showInstructionDialog();
        }
        activity.showStage();
    }

    /**
     * Lets other classes close the activity through the inherited back handling, skipping the
     * confirm dialog in onBackPressed.
     */
    public static void superBackPressed(GChooseImageV3b activity) {
        activity.callSuperBackPressed();
    }

    /**
     * super can only be called from inside the class, so this wrapper gives the static helper
     * access to it.
     */
    private void callSuperBackPressed() {
        super.onBackPressed();
    }
}
