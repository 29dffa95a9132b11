/*
 * Runs one quiz session for a course level. onCreate loads word entries (from AlphabetRepository
 * for word type 4, otherwise from the z_course_v3 XML resource), localizes them, and turns them
 * into QuestionChoices for image and multiple-choice questions and into blanked-sentence maps for
 * fill-in-the-blank questions. It then sizes every view from the screen metrics and shows the
 * first question. The integer phase picks the question style: 1 is two pictures, 2 is four
 * pictures, 3 is a picture with text buttons, and 4 is fill-in-the-blank. onClick routes each
 * answer to checkImageAnswer, checkButtonAnswer or fillBlank plus the check button; each of these
 * updates correctCount, answeredCount and the "xz"-separated logs and then schedules
 * QuizResultsTask or QuizClickListener work. The static advanceQuiz moves itemIndex or
 * questionIndex forward, switches phase at fixed counts and ends the session through onBackPressed
 * once finished is set; onResume rebuilds the SoundPool that onPause releases.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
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

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.quiz.ActivityBinder;
import app.quiz.AlphabetRepository;
import app.quiz.QuestionChoices;
import app.quiz.QuizClickListener;
import app.quiz.QuizItem;
import app.quiz.QuizResultsTask;
import app.quiz.SoundLoadCallback;
import app.quiz.ViewUtils;

import text.TextBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Quiz activity for the GCourse V3 structure.
 */
public class GCourseV3Quiz extends Activity implements View.OnClickListener {

    /**
     * Name of the private preferences file that holds the toggles, the instruction counters and
     * the course type.
     */
    private static final String APP_STRING_PREFS = "prefs_string";

    /**
     * Set by advanceQuiz after the last question; onBackPressed then skips the confirmation menu
     * and goes to the results path.
     */
    public boolean finished;
    /**
     * Comes from the intent extras and is the divisor for scoreStep, so it sets how much of the
     * score bar one answer fills.
     */
    public int grandTotal;
    /**
     * Selects which XML start tags are read: level 3 matches elements named "l3".
     */
    public int levelNumber;
    /**
     * Starts from the score extra and is incremented once per correct answer in every phase.
     */
    public int correctCount;
    /**
     * Only used for word type 4, as the set name passed to AlphabetRepository.loadSet.
     */
    public String setName;
    /**
     * Chooses the session layout: 4 runs all four phases, 2 runs phases 1 to 3, and 3 runs only
     * fill-in-the-blank; for any other value advanceQuiz returns without showing another question.
     */
    public int wordType;
    /**
     * Passed to the ad and review eligibility checks in onCreate and onBackPressed.
     */
    public int setNumber;
    public String appLanguage;
    public boolean dalvivelMode;
    /**
     * When true and romanHidden is false, word texts, buttons and sentences gain a second line
     * built from the reverse fields.
     */
    public boolean usesPhonetics;
    public String courseType;
    /**
     * Key for the instruction dialog and counter; it is "CI" at start and is switched to "MC" for
     * phase 3 and to "BP" for fill-in-the-blank before showInstructionIfNeeded runs.
     */
    public String stageCode;

    /**
     * 1 = two image options, 2 = four image options, 3 = picture with text buttons, 4 =
     * fill-in-the-blank; showQuestion and setButtonsEnabled branch on it.
     */
    public int phase = 1;
    /**
     * Length of soundIds and the count of questions whose audio onResume loads; onCreate sets 7
     * for type 4, 20 for type 2 and 12 for type 3.
     */
    public int questionTotal = 7;
    /**
     * itemIndex indexes questionList and soundIds; questionIndex indexes quizList for
     * fill-in-the-blank questions.
     */
    public int itemIndex, questionIndex, spareIndex;
    /**
     * Number of questions answered so far; updateScoreBar multiplies it by scoreStep to size the
     * filled part of the bar.
     */
    public int answeredCount;
    /**
     * Score bar geometry computed once in onCreate from the screen width and grandTotal.
     */
    public int scoreStep, scoreHeight, scoreBarWidth, scoreSpacing;

    /**
     * Wait before the post-answer QuizResultsTask runs; the review path in onBackPressed lowers it
     * to 300.
     */
    public long delayMillis = 1200;

    /**
     * visibleButtonCount is how many fill-in buttons the cancel button re-enables; showQuestion
     * sets it to 2 in phase 4.
     */
    public int visibleButtonCount,answerButtonHeight;

    /**
     * These mirror boolean preferences; the click handlers flip them and persist them through
     * toggleSetting.
     */
    public boolean answerCorrect, answersHidden, soundsOff,
            darkMode;

    /**
     * wordList holds raw attribute maps, sourceList is a copy that QuizItem.loadItems parses into
     * parsedList, and quizList holds the fill-in-the-blank maps.
     */
    public ArrayList wordList, sourceList, quizList, parsedList;

    /**
     * The three logs collect one entry per question, each ended by "xz", so entries can be split
     * apart later.
     */
    public String correctAnswer, displayedSentence, originalSentence,
            questionLog = "", answerLog = "", sentenceLog = "";
    /**
     * Fill-in map for the current question, with keys u, s1, a1, o1, o2 and q1, plus r1, ar1, or1,
     * or2 and qr1 when phonetics are in use.
     */
    public HashMap currentMap;

    /**
     * Filled in onResume when the pool loads the two effect sounds.
     */
    public int wrongSoundId, correctSoundId;

    /**
     * Drawable name shown in the answer dialog; set to the happy or sad image by each answer
     * check.
     */
    public String feedbackImage;

    /**
     * Index i of this array matches optionButtons[i], which onCreate fills from these IDs and
     * onClick dispatches by.
     */
    public final int[] buttonIds = new int[]{R.id.button1, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8,
            R.id.button9, R.id.button10, R.id.button11, R.id.button12};

    public final Button[] optionButtons = new Button[12];

    public ImageView listenButton, optionImage1, optionImage2, optionImage3, optionImage4,
            answerImage1, answerImage2, answerImage3, answerImage4,
            questionImage, checkButton, cancelButton,
            goBackButton, soundsButton, answersButton, textFormatButton;

    public Button optionButtonA, optionButtonB, optionButtonC, optionButtonD, hintButton;

    public TextView wordText, sentenceText, scoreText, scoreBackground, totalText,
            instBuffer, topText;

    /**
     * Language suffix used to build string resource names such as "is_gs_" + keyLanguage.
     */
    public String keyLanguage;
    /**
     * romanHidden hides the second, reverse text line; largeLayout selects the larger icon and
     * text sizes.
     */
    public boolean romanHidden, largeLayout;
    /**
     * One eighth of the screen width; sizes the top icons and the score bar height.
     */
    public int smallIconSize;

    /**
     * Heights derived from the screen height in onCreate and reused by the dialogs and the
     * question views.
     */
    public int imageHeight, sentenceHeight, hintHeight, smallButtonSize;

    /**
     * Passed to isEligibleForReview and set to true on the review path before the ad is shown or
     * onBackPressed is entered again.
     */
    public boolean devModeUnlocked;

    /**
     * Holds QuestionChoices objects for the image and multiple-choice phases, indexed by
     * itemIndex.
     */
    public ArrayList questionList;
    public QuestionChoices currentQuestion;
    public SoundPool soundPool;
    /**
     * Parallel to questionList; an entry of 0 means no raw sound resource was found for that word.
     */
    public int[] soundIds;
    /**
     * Only read here, in the listen handler, which plays a sound only while this is true.
     */
    public boolean audioAvailable;
    public SharedPreferences prefs;

    /**
     * Interstitial ad held for the review path in onBackPressed, which shows it only when it is
     * non-null.
     */
    public InterstitialAd adController;

    /**
     * Grid span from ResourceNames.getGridSpan, used for the back-menu dialog icons.
     */
    public int iconSize;

    public AlertDialog instructionDialog, answerDialog, toastDialog, backMenuDialog;

    /**
     * Only instLayout1 is shown, as the fade-in instruction bubble; all four start invisible.
     */
    public RelativeLayout instLayout1, instLayout2, instLayout3, instLayout4;

    public ScrollView scrollView;

    /**
     * Duration of the bubble fade-in, in milliseconds.
     */
    public final long animDuration = 500;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        appLanguage = getString(R.string.app_language);
        usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));

        prefs = getSharedPreferences(APP_STRING_PREFS, MODE_PRIVATE);

        answersHidden = prefs.getBoolean(getString(R.string.answers_off), false);
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        // Sounds default to off when the preference has never been saved.
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        keyLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
        romanHidden = prefs.getBoolean(getString(R.string.roman_off), false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        dalvivelMode = prefs.getBoolean("DALVIVEL", false);

        courseType = prefs.getString(getString(R.string.key_ct), "CourseV3");
        // The first instruction shown belongs to the "CI" stage.
        stageCode = "CI";

        // Without extras the fields keep Java defaults such as 0 and null, not the fallback values
        // written below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            grandTotal = extras.getInt(getString(R.string.grand_total), 0);
            levelNumber = extras.getInt(getString(R.string.levelno), 1);
            correctCount = extras.getInt(getString(R.string.score), 0);
            setName = extras.getString(getString(R.string.setname), "ani1");
            wordType = extras.getInt(getString(R.string.wordtype), 0);
            setNumber = extras.getInt(getString(R.string.set_no), 0);
        }

        // Alphabet sets come from the repository; the other types are read directly from the XML
        // level elements.
        if (wordType == 4) {
            wordList = AlphabetRepository.loadSet(this, "z_course_v3", setName);
        } else {
            final int level = levelNumber;
            // The XML "t" attribute stores the word type offset by 2. For example, word type 3
            // keeps only entries with t="1".
            final int typeCode = wordType - 2;
            // The resource is looked up by name at run time, so a resource renamed in the project
            // is not caught by the compiler.
            XmlResourceParser p = getResources().getXml(getResources().getIdentifier("z_course_v3", "xml", getPackageName()));
            wordList = new ArrayList();

            try {
                int e = p.getEventType();
                // Walks every parser event; only start tags named "l" followed by the level become
                // entries, so level 2 reads <l2> elements.
                while (e != XmlPullParser.END_DOCUMENT) {
                    if (e == XmlPullParser.START_TAG && p.getName().equals("l" + level)) {
                        HashMap hashMap = new HashMap();
                        // Stores the level digits, for example "2" for tag "l2", under the key
                        // "l".
                        hashMap.put("l", p.getName().substring(1));

                        // Copies every attribute of the element into the map, so the keys match
                        // the XML attribute names.
                        for (int i = 0; i < p.getAttributeCount(); i++) {
                            hashMap.put(p.getAttributeName(i), p.getAttributeValue(i));
                        }

                        if (((String) hashMap.get("t")).equals(String.valueOf(typeCode))) {
                            wordList.add(hashMap);
                        }
                    }

                    e = p.next();
                }
            }
            catch (IOException ioException) {
                // A read or parse error ends the walk; entries added before it stay in wordList.
                ;
            }
            catch (XmlPullParserException parserException) {
                ;
            }
            finally {
                // Runs on success and on either error, so the parser is always closed.
                p.close();
            }
        }

        // Localization to keyLanguage runs on both the alphabet list and the XML list.
        wordList = AlphabetRepository.localize(this, wordList, keyLanguage, usesPhonetics);

        sourceList = new ArrayList(wordList);

        // When the set is eligible, an interstitial load is started; its callback is an
        // ActivityBinder built with code 6.
        if (ResourceNames.isEligibleForPrompt(setNumber, getString(R.string.dev_mode), dalvivelMode)) {
            final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            final AdRequest adRequest = adRequestBuilder.build();
            InterstitialAd.load(this, ResourceNames.getAdUnitId(this, getString(R.string.misc_id), courseType), adRequest,
                    new ActivityBinder(this, 6));
        }

        parsedList = QuizItem.loadItems(sourceList, usesPhonetics);

        // Type 2 builds only questionList, type 3 builds only quizList, and type 4 (like any other
        // type) builds both, because its session ends with fill-in-the-blank questions.
        if (wordType == 2) {
            questionList = QuestionChoices.buildSet(parsedList, wordType);
        } else {
            if (wordType != 3) {
                questionList = QuestionChoices.buildSet(parsedList, wordType);
            }
            // Fill-in-the-blank sentences
            boolean useReverse = usesPhonetics;
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < parsedList.size(); i++) {
                // Only parsed items whose type is "1" yield fill-in sentences.
                if(((QuizItem)parsedList.get(i)).type.equals("1")){
                    String question = ((QuizItem)parsedList.get(i)).extra;
                    String questionR = useReverse ? ((QuizItem)parsedList.get(i)).extraReverse : "";
                    HashMap map = new HashMap();

                    // A question of length 0 or 1 is skipped, so no empty map reaches showQuestion.
                    if(question.length() > 1){
                        // A sentence is stored as comma-separated fragments; for "I,like,rice", a1
                        // is "Ilikerice" and two shuffled fragments become the options, so with o1
                        // "rice" and o2 "I", q1 becomes "[..]like[..]".
                        map.put("u", ((QuizItem)parsedList.get(i)).url);
                        map.put("s1", question);
                        map.put("a1", question.replace(",", ""));
                        // listS keeps the original order for blanking, while listS2 is shuffled
                        // only to pick the two options.
                        ArrayList listS = new ArrayList(Arrays.asList(question.split(",")));
                        ArrayList listS2 = new ArrayList(Arrays.asList(question.split(",")));
                        Collections.shuffle(listS2);
                        map.put("o1", listS2.get(0));
                        map.put("o2", listS2.get(1));

                        // indexOf returns the first match; if both picks are the same text, the
                        // first blank replaces that match, so the second lookup finds the next
                        // occurrence.
                        int index1 = listS.indexOf(listS2.get(0));
                        listS.set(index1, "[..]");
                        int index2 = listS.indexOf(listS2.get(1));
                        listS.set(index2, "[..]");
                        String question2 = "";
                        // Fragments are joined with no separator, so any spacing between words
                        // must already be part of the fragments.
                        for(int n=0; n < listS.size(); n++){
                            question2 += listS.get(n);
                        }
                        map.put("q1", question2);

                        // The reverse sentence is split the same way and blanked at the same
                        // positions, so its fragments must line up one-to-one with the main
                        // sentence.
                        if(useReverse){
                            map.put("r1", question + "\n" + questionR);
                            map.put("ar1", question.replace(",", "") + "\n" + questionR.replace(",", ""));
                            ArrayList listR = new ArrayList(Arrays.asList(questionR.split(",")));
                            ArrayList listR2 = new ArrayList(Arrays.asList(questionR.split(",")));

                            // qr1 is the blanked main line, a newline, then the blanked reverse
                            // line, for example "[..]like[..]\n[..]b[..]".
                            question2 = question2 + "\n";
                            // Each phonetic option pairs a main fragment with the reverse fragment
                            // at the same index, on two lines; fillBlank splits them apart again.
                            map.put("or1", listS2.get(0) + "\n" + listR.get(index1));
                            map.put("or2", listS2.get(1) + "\n" + listR.get(index2));

                            listR.set(index1, "[..]");
                            listR.set(index2, "[..]");
                            for(int n=0; n < listR.size(); n++){
                                question2 += listR.get(n);
                            }
                            map.put("qr1", question2);
                        }
                        arrayList.add(map);
                    }
                }
            }
            // Shuffling makes the fill-in question order differ on each run.
            Collections.shuffle(arrayList);
            quizList = arrayList;
            Collections.shuffle(quizList);
        }

        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.g_course_quiz_v3);

        // Sizes derived from the screen
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int displayHeight = metrics.heightPixels;
        int displayWidth = metrics.widthPixels;

        // On a 1080 x 1920 screen this gives smallIconSize 135, imageHeight 384, sentenceHeight
        // 480, hintHeight 213, smallButtonSize 192 and answerButtonHeight 230.
        smallIconSize = displayWidth / 8;

        iconSize = ResourceNames.getGridSpan(displayWidth, largeLayout);

        imageHeight = displayHeight / 5;
        sentenceHeight = displayHeight / 4;
        hintHeight = displayHeight / 9;
        smallButtonSize = displayHeight / 10;
        answerButtonHeight = displayHeight * 12 / 100;
        int buttonHeight = displayHeight * 7 / 100;
        int middleHeight = displayHeight / 20;
        // Integer division: with width 1080 and grandTotal 12, this gives 1080 / 3 / 12 = 30
        // pixels per answered question.
        scoreStep = displayWidth / 3 / grandTotal; //Divides screen into three parts, bar takes up first
        scoreHeight = smallIconSize - 4;
        scoreSpacing = ResourceNames.getDimensionForWidth(displayWidth);
        // The full bar is one step per question plus the spacing from ResourceNames, for example
        // 30 * 12 + spacing.
        scoreBarWidth = scoreStep * grandTotal + scoreSpacing;


        // Sets the scrollView
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // Sets the go back, language preference, and instruction text buttons
        goBackButton = (ImageView) findViewById(R.id.iGoBack);
        soundsButton = (ImageView) findViewById(R.id.iSounds);
        textFormatButton = (ImageView) findViewById(R.id.iTextFormat);
        answersButton = (ImageView) findViewById(R.id.iAnswers);
        instBuffer = (TextView) findViewById(R.id.tInstBuffer);
        instLayout1 = (RelativeLayout) findViewById(R.id.rInst1);
        instLayout2 = (RelativeLayout) findViewById(R.id.rInst2);
        instLayout3 = (RelativeLayout) findViewById(R.id.rInst3);
        instLayout4 = (RelativeLayout) findViewById(R.id.rInst4);

        //Sets the top text buffer
        topText = (TextView) findViewById(R.id.tTopBuffer);

        // Sets the four images and four answer images
        optionImage1 = (ImageView) findViewById(R.id.imageOption1);
        optionImage2 = (ImageView) findViewById(R.id.imageOption2);
        optionImage3 = (ImageView) findViewById(R.id.imageOption3);
        optionImage4 = (ImageView) findViewById(R.id.imageOption4);
        answerImage1 = (ImageView) findViewById(R.id.iAns1);
        answerImage2 = (ImageView) findViewById(R.id.iAns2);
        answerImage3 = (ImageView) findViewById(R.id.iAns3);
        answerImage4 = (ImageView) findViewById(R.id.iAns4);

        // Sets the listen button
        listenButton = (ImageView) findViewById(R.id.bListen);

        // Sets the word text above the image questions
        wordText = (TextView) findViewById(R.id.tWord);

        //Sets the image question buttons
        questionImage = (ImageView) findViewById(R.id.iQuestion);

        //Sets the multiple choice buttons for all levels
        optionButtonA = (Button) findViewById(R.id.buttonA);
        optionButtonB = (Button) findViewById(R.id.buttonB);
        optionButtonC = (Button) findViewById(R.id.buttonC);
        optionButtonD = (Button) findViewById(R.id.buttonD);

        //Sets the hint and blank answer buttons for the fill-In-the-blank levels
        hintButton = (Button) findViewById(R.id.bHint);
        sentenceText = (TextView) findViewById(R.id.tSentence);

        checkButton = (ImageView) findViewById(R.id.bCheck);
        cancelButton = (ImageView) findViewById(R.id.bCancel);


        // Fills optionButtons in the same order as buttonIds, which onClick relies on.
        for (int i = 0; i < optionButtons.length; i++) {
            optionButtons[i] = (Button) findViewById(buttonIds[i]);
        }

        //Styles for dark and light mode
        if(darkMode){
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
            wordText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            wordText.setTextColor(getResources().getColor(R.color.grey_3));
            sentenceText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            sentenceText.setTextColor(getResources().getColor(R.color.grey_3));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
            wordText.setBackgroundResource(R.drawable.a_text_wbx);
            wordText.setTextColor(getResources().getColor(R.color.grey_60));
            sentenceText.setBackgroundResource(R.drawable.a_text_wbx);
            sentenceText.setTextColor(getResources().getColor(R.color.grey_60));
        }

        if(largeLayout){
            setIconSize(goBackButton, smallIconSize, smallIconSize);
            setIconSize(soundsButton, smallIconSize, smallIconSize);
            setIconSize(textFormatButton, smallIconSize, smallIconSize);
            setIconSize(answersButton, smallIconSize, smallIconSize);
        }

        // The square background drawable name is chosen from the current on or off state of each
        // toggle.
        soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
        answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable", getPackageName()));

        if (usesPhonetics) {
            // Arabic and Hindi use the "chs" icon; every other app language uses an icon named
            // after its language code.
            if(appLanguage.equals("ar") || appLanguage.equals("hi")){
                textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
            } else {
                textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
            }
            textFormatButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanHidden), "drawable", getPackageName()));
        } else {
            // Without phonetics the text format toggle is disabled and shown with the "chs" icon.
            textFormatButton.setEnabled(false);
            textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
        }
        // The word text size depends on whether a second phonetic line is shown and on the layout
        // size.
        wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(usesPhonetics, romanHidden, largeLayout));

        // Sets the score bar at the top of the screen
        RelativeLayout scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
        totalText = (TextView) scoreBar.findViewById(R.id.tTotal);
        scoreBackground = (TextView) scoreBar.findViewById(R.id.tBkgd);
        // The bar layout is 4 pixels wider than the bar itself, and its height matches the top
        // icons.
        scoreBar.getLayoutParams().width = scoreBarWidth + 4;
        scoreBar.getLayoutParams().height = smallIconSize;
        totalText.setHeight(scoreHeight);
        scoreBackground.setHeight(scoreHeight);
        scoreText.setVisibility(View.INVISIBLE);

        // Draws the bar once with the starting answeredCount of 0.
        updateScoreBar();

        // Each requestLayout here is followed by a change to the layout params; both happen before
        // the next layout pass, so the new heights apply.
        instBuffer.requestLayout();
        instBuffer.getLayoutParams().height = smallIconSize * 3 / 4;
        instBuffer.setVisibility(View.INVISIBLE);
        instLayout1.setVisibility(View.INVISIBLE);
        instLayout2.setVisibility(View.INVISIBLE);
        instLayout3.setVisibility(View.INVISIBLE);
        instLayout4.setVisibility(View.INVISIBLE);

        topText.requestLayout();
        topText.getLayoutParams().height = smallButtonSize;
        wordText.requestLayout();
        wordText.getLayoutParams().height = imageHeight;
        // setIconSize takes the height first and the width second; here both are equal, so the
        // views are square.
        setIconSize(questionImage, sentenceHeight, sentenceHeight);
        setIconSize(listenButton, answerButtonHeight, answerButtonHeight);
        setIconSize(optionImage1, imageHeight, imageHeight);
        setIconSize(optionImage2, imageHeight, imageHeight);
        setIconSize(optionImage3, imageHeight, imageHeight);
        setIconSize(optionImage4, imageHeight, imageHeight);
        setIconSize(answerImage1, imageHeight, imageHeight);
        setIconSize(answerImage2, imageHeight, imageHeight);
        setIconSize(answerImage3, imageHeight, imageHeight);
        setIconSize(answerImage4, imageHeight, imageHeight);
        optionButtonA.requestLayout();
        optionButtonA.getLayoutParams().height = answerButtonHeight;
        optionButtonB.requestLayout();
        optionButtonB.getLayoutParams().height = answerButtonHeight;
        optionButtonC.requestLayout();
        optionButtonC.getLayoutParams().height = answerButtonHeight;
        hintButton.requestLayout();
        hintButton.getLayoutParams().height = hintHeight;
        sentenceText.requestLayout();
        sentenceText.getLayoutParams().height = sentenceHeight;
        setIconSize(checkButton, smallButtonSize, smallButtonSize);
        setIconSize(cancelButton, smallButtonSize, smallButtonSize);

        //Level style settings
        if (!largeLayout) {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        } else {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
        }


        //Multiple choice buttons
        for (int i = 0; i < buttonIds.length; i++){
            if (!largeLayout){
                optionButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            } else {
                optionButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            }
            optionButtons[i].requestLayout();
            optionButtons[i].getLayoutParams().height = hintHeight;}

        // Type 3 starts directly in phase 4; types 4 and 2 keep the default phase 1.
        if (wordType == 4) {
            questionTotal = 7;
        }else if(wordType == 2){
            questionTotal = 20;
        } else if (wordType == 3){
            phase = 4;
            questionTotal = 12;
        }

        // Types 4 and 2 open on the two-image layout: every other view is hidden and only the
        // word, two images and the listen button are shown.
        if (wordType == 4 || wordType == 2) {
            hideOptionViews();
            hideQuestionViews();
            hintButton.setVisibility(View.GONE);
            sentenceText.setVisibility(View.GONE);
            checkButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            for (int i = 0; i < optionButtons.length; i++) {
                optionButtons[i].setVisibility(View.GONE);
            }
            wordText.setVisibility(View.VISIBLE);
            optionImage1.setVisibility(View.VISIBLE);
            optionImage2.setVisibility(View.VISIBLE);
            listenButton.setVisibility(View.VISIBLE);
        } else if (wordType == 3){
            optionImage1.setVisibility(View.GONE);
            optionImage2.setVisibility(View.GONE);
            hideOptionViews();
            hideQuestionViews();
            showIntroPhase();
        }

        // Displays the first question
        showQuestion();

        // Allows class to execute the onclick method of these buttons
        goBackButton.setOnClickListener(this);
        soundsButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        textFormatButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        optionImage1.setOnClickListener(this);
        optionImage2.setOnClickListener(this);
        optionImage3.setOnClickListener(this);
        optionImage4.setOnClickListener(this);
        optionButtonA.setOnClickListener(this);
        optionButtonB.setOnClickListener(this);
        optionButtonC.setOnClickListener(this);
        hintButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        for (int i = 0; i < buttonIds.length; i++){
            optionButtons[i].setOnClickListener(this);
        }
        // Runs last, so the dialog or bubble appears over an already filled screen.
        showInstructionIfNeeded();
    }

    @Override
    public final void onResume () {
        // The sound pool is rebuilt on every resume because onPause releases it.
        super.onResume();
        // Loads the sound effects
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
        // The load-complete callback is a SoundLoadCallback built with code 12.
        soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 12));

        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);

        // For type 4 and 2, creates an array for all the IDs and stores the IDs;
        // words without a sound resource keep an ID of 0
        soundIds = new int[questionTotal];

        // Only the image types have per-word audio; this loop reads the first questionTotal
        // entries of questionList, so the list must have at least that many.
        if(wordType == 4 || wordType == 2){
            for (int i = 0; i < questionTotal; i++) {
                // The raw resource is looked up by the answer text; getIdentifier returns 0 when
                // no resource has that name, and the entry is then left at 0.
                if (getResources().getIdentifier(((QuestionChoices) questionList.get(i)).question.answer, "raw", getPackageName()) != 0) {
                    soundIds[i] = soundPool.load(this, getResources().getIdentifier(((QuestionChoices) questionList.get(i)).question.answer, "raw", getPackageName()), 1);
                }
            }
        }
    }

    @Override
    public final void onPause () {
        // Releasing and nulling the pool lets the listen handler skip playback while paused and
        // makes onResume build a fresh pool.
        if (soundPool != null){
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    @Override
    public final void onBackPressed() {
        // While the quiz is running, back opens a confirmation menu whose two icons use
        // QuizClickListener codes 3 and 4.
        if(!finished){
            final View dialogView = getLayoutInflater().inflate(R.layout.d_back_menu, null);
            final RelativeLayout rLayout = (RelativeLayout) dialogView.findViewById(R.id.rLayoutB);
            final ImageView iMenu = (ImageView) dialogView.findViewById(R.id.bMenu);
            final ImageView iDismiss = (ImageView) dialogView.findViewById(R.id.bDismissB);
            if(darkMode){rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);}
            setIconSize(iMenu, iconSize, iconSize);
            setIconSize(iDismiss, iconSize, iconSize);

            backMenuDialog = new AlertDialog.Builder(this).create();
            backMenuDialog.setCancelable(false);
            backMenuDialog.setView(dialogView);
            backMenuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            backMenuDialog.getWindow().getAttributes().windowAnimations =
                    R.style.dialog_animation;
            backMenuDialog.show();

            iMenu.setOnClickListener(new QuizClickListener(this, 3));
            iDismiss.setOnClickListener(new QuizClickListener(this, 4));
        } else {
            // After the quiz ends, an eligible session takes the review path; otherwise the
            // results task (code 1) is posted after delayMillis.
            if (ResourceNames.isEligibleForReview(setNumber, getString(R.string.dev_mode), devModeUnlocked, dalvivelMode)) {
                devModeUnlocked = true;
                delayMillis = 300;
                if (adController != null) {
                    adController.show(this);
                } else {
                    // With no ad loaded, onBackPressed runs again with devModeUnlocked now true,
                    // and its result decides which branch the second pass takes.
                    onBackPressed();
                }
            }else{
                new Handler().postDelayed(new QuizResultsTask(this, 1), delayMillis);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // Each numbered button fills the next blank with its own text through fillBlank.
                fillBlank(optionButtons[0]);
                break;

            case R.id.button2:
                fillBlank(optionButtons[1]);
                break;

            case R.id.button3:
                fillBlank(optionButtons[2]);
                break;

            case R.id.button4:
                fillBlank(optionButtons[3]);
                break;

            case R.id.button5:
                fillBlank(optionButtons[4]);
                break;

            case R.id.button6:
                fillBlank(optionButtons[5]);
                break;

            case R.id.button7:
                fillBlank(optionButtons[6]);
                break;

            case R.id.button8:
                fillBlank(optionButtons[7]);
                break;

            case R.id.button9:
                fillBlank(optionButtons[8]);
                break;

            case R.id.button10:
                fillBlank(optionButtons[9]);
                break;

            case R.id.button11:
                fillBlank(optionButtons[10]);
                break;

            case R.id.button12:
                fillBlank(optionButtons[11]);
                break;

            case R.id.bCheck:
                // Disables check and cancel at once, so one sentence cannot be graded twice.
                setButtonsEnabled(false);

                answerCorrect = false;
                // Exact string match: "[..]like[..]" filled with "rice" and then "I" gives
                // "ricelikeI", which does not equal "Ilikerice", so the answer is wrong.
                if(displayedSentence.equals(correctAnswer)){
                    answerCorrect = true;
                    feedbackImage = "a_bunnysml";
                    correctCount ++;
                } else {
                    // A wrong sentence gets a trailing space before it is logged.
                    displayedSentence = displayedSentence + " ";
                    feedbackImage = "a_bunnysad";
                }
                // In fill-in mode, questionLog records the sentence the user built, while
                // sentenceLog and answerLog were already appended in showQuestion.
                questionLog = questionLog + displayedSentence + "xz";
                long timeDelay = ResourceNames.getDelayMillis(answersHidden);
                // The result sound plays through QuizResultsTask code 6, after a delay that
                // depends on whether the answer dialog will show.
                if(!soundsOff){new Handler().postDelayed(new QuizResultsTask(this, 6), timeDelay);}
                answeredCount ++;
                updateScoreBar();
                // With answers shown, a dialog displays the correct sentence and QuizResultsTask
                // code 5 is scheduled; with answers hidden, code 3 runs after delayMillis instead.
                if (!answersHidden) {
                    final View dialogView = getLayoutInflater().inflate(R.layout.d_answer_text, null);
                    final RelativeLayout rLayout = (RelativeLayout) dialogView.findViewById(R.id.rLayoutD);
                    final ImageView iDisplay = (ImageView) dialogView.findViewById(R.id.iDisplayD);
                    final TextView tHintText = (TextView) dialogView.findViewById(R.id.tTextD);
                    final ImageView iDismiss = (ImageView) dialogView.findViewById(R.id.bDismissD);

                    if(darkMode){
                        rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                        iDisplay.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                        tHintText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                        tHintText.setTextColor(getResources().getColor(R.color.grey_3));
                    }
                    if(largeLayout){tHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);}
                    iDisplay.setImageResource(getResources().getIdentifier(feedbackImage, "drawable", getPackageName()));
                    tHintText.setText(correctAnswer);
                    setIconSize(iDismiss, smallButtonSize, smallButtonSize);

                    answerDialog = new AlertDialog.Builder(this).create();
                    answerDialog.setCancelable(false);
                    answerDialog.setView(dialogView);

                    // The object returned by setDialogBackground is what schedules the follow-up
                    // task after delayMillis.
                    ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent)
                            .postDelayed(new QuizResultsTask(this, 5), delayMillis);

                    iDismiss.setOnClickListener(new QuizClickListener(this, 6));
                } else {
                    new Handler().postDelayed(new QuizResultsTask(this, 3), delayMillis);
                }

                break;

            case R.id.bCancel:
                // Cancel restores the blanked sentence and re-enables only the first
                // visibleButtonCount buttons, which are the visible ones.
                displayedSentence = originalSentence;
                sentenceText.setText(displayedSentence);
                for (int i = 0; i < visibleButtonCount; i++) {
                    optionButtons[i].setBackgroundResource(R.drawable.a_multi_bx);
                    optionButtons[i].setEnabled(true);
                }
                break;

            case R.id.iGoBack:
                onBackPressed();
                break;

            case R.id.iSounds:
                // Each toggle flips its flag, saves it, redraws its icon and shows a status dialog
                // that pairs a localized label with the on or off word.
                soundsOff = !soundsOff;
                toggleSetting(getString(R.string.sounds_off), soundsOff);
                soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
                showToast(buildStatusText(getString(getResources().getIdentifier("is_gs_" + keyLanguage, "string", getPackageName())), soundsOff));
                break;

            case R.id.iTextFormat:
                // Does nothing when phonetics are off; otherwise it also resizes the word text and
                // redraws it with or without the second line.
                if(usesPhonetics) {
                    romanHidden = !romanHidden;
                    toggleSetting(getString(R.string.roman_off), romanHidden);
                    textFormatButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanHidden), "drawable", getPackageName()));
                    showToast(buildStatusText(getString(getResources().getIdentifier("is_rom_" + keyLanguage, "string", getPackageName())), romanHidden));
                    wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(usesPhonetics, romanHidden, largeLayout));
                    showSentence();
                    break;
                } else {
                    break;
                }

            case R.id.iAnswers:
                answersHidden = !answersHidden;
                toggleSetting(getString(R.string.answers_off), answersHidden);
                answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable", getPackageName()));
                showToast(buildStatusText(getString(getResources().getIdentifier("is_sa_" + keyLanguage, "string", getPackageName())), answersHidden));
                break;

            case R.id.bListen:
                if (audioAvailable){
                    if (soundPool != null) {
                        // soundIds holds 0 for words without audio, and those show the
                        // contact-developer toast instead of playing.
                        if (soundIds[itemIndex] != 0) {
                            soundPool.play(soundIds[itemIndex], 1, 1, 0, 0, 1);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.contact_dev),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

            case R.id.imageOption1:
                // The integer is the option's position, compared with currentQuestion.answerIndex.
                checkImageAnswer(0);
                break;

            case R.id.imageOption2:
                checkImageAnswer(1);
                break;

            case R.id.imageOption3:
                checkImageAnswer(2);
                break;

            case R.id.imageOption4:
                checkImageAnswer(3);
                break;

            case R.id.buttonA:
                checkButtonAnswer(0, optionButtonA);
                break;

            case R.id.buttonB:
                checkButtonAnswer(1, optionButtonB);
                break;

            case R.id.buttonC:
                checkButtonAnswer(2, optionButtonC);
                break;

            case R.id.buttonD:
                checkButtonAnswer(3, optionButtonD);
                break;

            case R.id.bHint:
                // Shows the "u" value of the current fill-in map; showQuestion resets the hint
                // text to "?" for each new sentence.
                hintButton.setText((CharSequence) currentMap.get("u"));
                break;

            default:
                break;
        }
    }

    public final void showInstructionIfNeeded() {
        // Only word type 4 sessions show instructions; for other types this method does nothing.
        if (wordType == 4) {
            prefs = getSharedPreferences(APP_STRING_PREFS, MODE_PRIVATE);
            String int_ = ResourceNames.getInstCtKey(stageCode);
            // The per-stage counter allows the full dialog on the first two visits (count 0 and
            // 1); from the third visit on, only the button bubble is offered.
            int count = prefs.getInt(int_, 0);
            if (count < 2) {
                String imageCode = ResourceNames.getInstructionResName(stageCode, appLanguage);
                String text = ResourceNames.buildFlagName(stageCode, keyLanguage);

                // The counter is saved before the dialog is built, so a visit counts even if the
                // dialog is never dismissed.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(int_, count + 1);
                editor.commit();

                final View dialogView = getLayoutInflater().inflate(R.layout.d_inst_image_text, null);
                final RelativeLayout rLayout = (RelativeLayout) dialogView.findViewById(R.id.rLayoutI);
                final ImageView iInst = (ImageView) dialogView.findViewById(R.id.iInst);
                final TextView tInst = (TextView) dialogView.findViewById(R.id.tInst);
                final ImageView iDismiss = (ImageView) dialogView.findViewById(R.id.bDismissI);

                if(darkMode){
                    rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                    tInst.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                    tInst.setTextColor(getResources().getColor(R.color.grey_3));
                }
                if(largeLayout){tInst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);}

                iInst.setBackgroundResource(getResources().getIdentifier(imageCode, "drawable", getPackageName()));
                tInst.setText(getString(getResources().getIdentifier(text, "string", getPackageName())));
                setIconSize(iDismiss, smallButtonSize, smallButtonSize);

                instructionDialog = new AlertDialog.Builder(this).create();
                instructionDialog.setCancelable(false);
                instructionDialog.setView(dialogView);
                instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                instructionDialog.getWindow().getAttributes().windowAnimations =
                        R.style.dialog_animation;
                instructionDialog.show();

                // The dismiss icon is handled by QuizClickListener with code 0.
                iDismiss.setOnClickListener(new QuizClickListener(this, 0));
            } else {
                showInstructionBubble();
            }
        }
    }

    public final void showInstructionBubble() {
        // The counter is incremented and saved before the check, so the bubble appears only when
        // the stored value was 0.
        int count = prefs.getInt("BUTTON_INST_CTX", 0);
        count++;

        prefs = getSharedPreferences(APP_STRING_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("BUTTON_INST_CTX", count);
        editor.commit();

        if (count < 2) {
            // The bubble text is the localized sounds label, a newline, and the localized on and
            // off words joined by "/".
            String buttonInstTextOne = getString(getResources().getIdentifier("is_gs_" + keyLanguage, "string", getPackageName())) +
                    "\n" + getString(getResources().getIdentifier("is_on_" + keyLanguage, "string", getPackageName())) +
                    "/" + getString(getResources().getIdentifier("is_off_" + keyLanguage, "string", getPackageName()));

            // Starts fully transparent and fades to opaque over animDuration; bringToFront keeps
            // it above the quiz views.
            instLayout1.setAlpha(0f);
            instLayout1.setVisibility(View.VISIBLE);
            instLayout1.setBackgroundResource(R.drawable.a_bkgd_bubble_l);
            TextView tInstBubble = (TextView) instLayout1.findViewById(R.id.tInst);
            tInstBubble.setText(buttonInstTextOne);

            ImageView bExit = (ImageView) instLayout1.findViewById(R.id.bExit);
            instLayout1.bringToFront();
            instLayout1.animate().alpha(1f).setDuration(animDuration).setListener(null);
            bExit.setOnClickListener(new QuizClickListener(this, 1));
        }
    }

    public final String buildStatusText(String value, boolean enabled) {
            // Looks up the on or off word for keyLanguage; "Sounds" with the on word gives
            // "Sounds: " followed by that word.
            String id = ResourceNames.getToggleStateName(keyLanguage, enabled);
            final int i = getResources().getIdentifier(id, "string", getPackageName());
            return TextBuilder.builderOf(SoundPoolFactory.concat(value, ": ")).append(getString(i)).toString();
    }

    /**
     * GONE removes these views from the layout, so the remaining views move up into their space.
     */
    public final void hideOptionViews() {
        wordText.setVisibility(View.GONE);
        optionImage3.setVisibility(View.GONE);
        optionImage4.setVisibility(View.GONE);
        listenButton.setVisibility(View.GONE);
    }

    public final void hideQuestionViews() {
        questionImage.setVisibility(View.GONE);
        optionButtonA.setVisibility(View.GONE);
        optionButtonB.setVisibility(View.GONE);
        optionButtonC.setVisibility(View.GONE);
        optionButtonD.setVisibility(View.GONE);
    }

    public final void hideAnswerImages() {
        // INVISIBLE keeps the markers' space, so the images beside them do not shift when the
        // markers appear.
        answerImage1.setVisibility(View.INVISIBLE);
        answerImage2.setVisibility(View.INVISIBLE);
        answerImage3.setVisibility(View.INVISIBLE);
        answerImage4.setVisibility(View.INVISIBLE);
    }

    public final void showIntroPhase() {
        hideAnswerImages();
        topText.requestLayout();
        // A zero-height top spacer moves the sentence area up to the top.
        topText.getLayoutParams().height = 0;

        hintButton.setVisibility(View.VISIBLE);
        sentenceText.setVisibility(View.VISIBLE);
        checkButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        for (int i = 0; i < optionButtons.length; i++) {
            optionButtons[i].setVisibility(View.VISIBLE);
        }

        // The "BP" stage has its own instruction counter; showInstructionIfNeeded only acts on it
        // for word type 4.
        stageCode = "BP";
        showInstructionIfNeeded();
    }

    public final void showQuestion() {
        if(phase == 1){
            hideAnswerImages();

            // Phase 1 shows the first two choices as pictures, whose drawables are named by each
            // choice's pronunciation field.
            currentQuestion = (QuestionChoices) questionList.get(itemIndex);

            showSentence();

            optionImage1.setBackgroundResource(getResources().getIdentifier(((QuizItem)currentQuestion.choices.get(0)).pronunciation, "drawable", getPackageName()));
            optionImage2.setBackgroundResource(getResources().getIdentifier(((QuizItem)currentQuestion.choices.get(1)).pronunciation, "drawable", getPackageName()));

        } else if(phase == 2){
            hideAnswerImages();

            currentQuestion = (QuestionChoices) questionList.get(itemIndex);

            showSentence();

            // Phase 2 is the same as phase 1 but shows four choices, so each QuestionChoices here
            // must hold at least four items.
            optionImage1.setBackgroundResource(getResources().getIdentifier(((QuizItem)currentQuestion.choices.get(0)).pronunciation, "drawable", getPackageName()));
            optionImage2.setBackgroundResource(getResources().getIdentifier(((QuizItem)currentQuestion.choices.get(1)).pronunciation, "drawable", getPackageName()));
            optionImage3.setBackgroundResource(getResources().getIdentifier(((QuizItem)currentQuestion.choices.get(2)).pronunciation, "drawable", getPackageName()));
            optionImage4.setBackgroundResource(getResources().getIdentifier(((QuizItem)currentQuestion.choices.get(3)).pronunciation, "drawable", getPackageName()));

        } else if(phase == 3){
            currentQuestion = (QuestionChoices) questionList.get(itemIndex);

            // Phase 3 shows the question's picture and three text choices; button D's background
            // is reset here, but its text is not.
            questionImage.setBackgroundResource(getResources().getIdentifier(currentQuestion.question.pronunciation, "drawable", getPackageName()));

            if (usesPhonetics && !romanHidden) {
                ViewUtils.appendButtonText(new StringBuilder().append(((QuizItem) currentQuestion.choices.get(0)).base).append("\n"), ((QuizItem) currentQuestion.choices.get(0)).reverse, optionButtonA);
                ViewUtils.appendButtonText(new StringBuilder().append(((QuizItem) currentQuestion.choices.get(1)).base).append("\n"), ((QuizItem) currentQuestion.choices.get(1)).reverse, optionButtonB);
                optionButtonC.setText(((QuizItem)currentQuestion.choices.get(2)).base + "\n" + ((QuizItem)currentQuestion.choices.get(2)).reverse);
            } else {
                optionButtonA.setText(((QuizItem) currentQuestion.choices.get(0)).base);
                optionButtonB.setText(((QuizItem) currentQuestion.choices.get(1)).base);
                optionButtonC.setText(((QuizItem)currentQuestion.choices.get(2)).base);
            }

            optionButtonA.setBackgroundResource(R.drawable.a_multi_bx);
            optionButtonB.setBackgroundResource(R.drawable.a_multi_bx);
            optionButtonC.setBackgroundResource(R.drawable.a_multi_bx);
            optionButtonD.setBackgroundResource(R.drawable.a_multi_bx);
        } else if(phase == 4) {
            // The text format toggle is disabled during fill-in-the-blank, because the sentence
            // and its options are built with or without the reverse line when each question is
            // shown.
            textFormatButton.setEnabled(false);
            textFormatButton.setBackgroundResource(R.drawable.a_square_g);

            visibleButtonCount = 2;

            currentMap = (HashMap)quizList.get(questionIndex);

            // Only the first two of the twelve buttons are shown, each holding one of the two
            // blanked fragments.
            for (int i = 0; i < buttonIds.length; i++){
                if (i < 2){
                    optionButtons[i].setVisibility(View.VISIBLE);
                    optionButtons[i].setEnabled(true);
                    if(usesPhonetics && !romanHidden){
                        switch(i){
                            case 0: optionButtons[i].setText((String)currentMap.get("or1"));
                            break;
                            case 1: optionButtons[i].setText((String)currentMap.get("or2"));
                                break;
                        }
                    } else {
                        switch(i){
                            case 0: optionButtons[i].setText((String)currentMap.get("o1"));
                                break;
                            case 1: optionButtons[i].setText((String)currentMap.get("o2"));
                                break;
                        }
                    }
                    optionButtons[i].setBackgroundResource(R.drawable.a_multi_bx);
                } else {optionButtons[i].setVisibility(View.GONE);}

            }

            displayedSentence = (String)currentMap.get("q1");
            correctAnswer = (String)currentMap.get("a1");
            // With phonetics shown, the two-line versions replace both the displayed sentence and
            // the expected answer, so the check compares two-line strings.
            if(usesPhonetics && !romanHidden){displayedSentence = (String)currentMap.get("qr1"); correctAnswer = (String)currentMap.get("ar1");}
            // originalSentence is kept so the cancel button can undo any filled blanks.
            originalSentence = displayedSentence;
            sentenceLog = sentenceLog + originalSentence + "xz";
            answerLog = answerLog + correctAnswer + "xz";
            sentenceText.setText(displayedSentence);
            hintButton.setText("?");
        }
        // Re-enables only the controls of the current phase; setButtonsEnabled ignores the others.
        setButtonsEnabled(true);
    }

    public final void showSentence() {
        if (usesPhonetics && !romanHidden) {
            // Adds the reverse text as a second line only when phonetics exist and are not hidden.
            wordText.setText(currentQuestion.question.base + "\n" + currentQuestion.question.reverse);
        } else {
            wordText.setText(currentQuestion.question.base);
        }
    }

    public final void setButtonsEnabled(boolean enabled) {
        // Each phase enables or disables only its own controls, so controls of other phases keep
        // their state.
        if(phase == 1 || phase == 2){
            optionImage1.setEnabled(enabled);
            optionImage2.setEnabled(enabled);
            optionImage3.setEnabled(enabled);
            optionImage4.setEnabled(enabled);
            listenButton.setEnabled(enabled);
        } else if(phase == 3) {
            optionButtonA.setEnabled(enabled);
            optionButtonB.setEnabled(enabled);
            optionButtonC.setEnabled(enabled);
            optionButtonD.setEnabled(enabled);
        } else if (phase == 4){
            checkButton.setEnabled(enabled);
            cancelButton.setEnabled(enabled);
        }
    }

    public final void checkButtonAnswer(int index, Button optionButton) {
        // Input is locked until the next showQuestion call re-enables it.
        setButtonsEnabled(false);

        answerCorrect = false;
        if (index == currentQuestion.answerIndex) {
            answerCorrect = true;
            feedbackImage = "a_bunnysml";
            // The tapped button turns to the correct style or the wrong style; the correct button
            // is not highlighted.
            optionButton.setBackgroundResource(R.drawable.a_multi_o);
            correctCount ++;
        } else{
            feedbackImage = "a_bunnysad";
            optionButton.setBackgroundResource(R.drawable.a_multi_p);
        }
        // For multiple choice, sentenceLog holds the picture name, answerLog the correct word text
        // and questionLog the chosen word text.
        sentenceLog = sentenceLog + currentQuestion.question.pronunciation + "xz";
        if(usesPhonetics && !romanHidden){ answerLog = answerLog + currentQuestion.question.base + "\n" + currentQuestion.question.reverse + "xz";
            questionLog = questionLog + ((QuizItem)currentQuestion.choices.get(index)).base + "\n" + ((QuizItem)currentQuestion.choices.get(index)).reverse + "xz"; }
        else{answerLog = answerLog + currentQuestion.question.base + "xz";
            questionLog = questionLog + ((QuizItem)currentQuestion.choices.get(index)).base + "xz";}
        showImageFeedback();
    }

    public final void checkImageAnswer(int index) {
        setButtonsEnabled(false);

        answerCorrect = false;
        if (index == currentQuestion.answerIndex) {
            answerCorrect = true;
            feedbackImage = "a_bunnysml";
            correctCount ++;
        } else{ feedbackImage = "a_bunnysad"; }

        ImageView feedbackView = null;

        // The correct position is always marked; an answerIndex other than 0, 1 or 2 falls through
        // to the fourth marker.
        if (currentQuestion.answerIndex == 0) {
            answerImage1.setBackgroundResource(R.drawable.a_quiz_correct);
            feedbackView = answerImage1;
        } else if (currentQuestion.answerIndex == 1) {
            answerImage2.setBackgroundResource(R.drawable.a_quiz_correct);
            feedbackView = answerImage2;
        } else if (currentQuestion.answerIndex == 2) {
            answerImage3.setBackgroundResource(R.drawable.a_quiz_correct);
            feedbackView = answerImage3;
        } else {
            answerImage4.setBackgroundResource(R.drawable.a_quiz_correct);
            feedbackView = answerImage4;
        }
        feedbackView.setVisibility(View.VISIBLE);

        // A wrong tap also marks the tapped position, so answerIndex 2 with a tap on 0 shows the
        // correct marker on image 3 and the wrong marker on image 1.
        if (!answerCorrect) {
            if (index == 0) {
                answerImage1.setBackgroundResource(R.drawable.a_quiz_wrong);
                feedbackView = answerImage1;
            } else if (index == 1) {
                answerImage2.setBackgroundResource(R.drawable.a_quiz_wrong);
                feedbackView = answerImage2;
            } else if (index == 2) {
                answerImage3.setBackgroundResource(R.drawable.a_quiz_wrong);
                feedbackView = answerImage3;
            } else {
                answerImage4.setBackgroundResource(R.drawable.a_quiz_wrong);
                feedbackView = answerImage4;
            }
            feedbackView.setVisibility(View.VISIBLE);
        }

        // For picture questions, sentenceLog holds the word text while answerLog and questionLog
        // hold picture names.
        sentenceLog = sentenceLog + currentQuestion.question.base + "xz";
        answerLog = answerLog + currentQuestion.question.pronunciation + "xz";
        questionLog = questionLog + ((QuizItem)currentQuestion.choices.get(index)).pronunciation + "xz";

        showImageFeedback();
    }

    public final void fillBlank(Button button) {
        // A used button is disabled, so each fragment can fill only one blank until cancel resets
        // it.
        button.setBackgroundResource(R.drawable.a_multi_p);
        button.setEnabled(false);

        // Gets the string from the button
        String item = button.getText().toString();

        if(usesPhonetics && !romanHidden){
            // Phonetic buttons and sentences have two lines, and each line's first "[..]" is
            // filled with the matching line of the button text.
            String[] optionArray = item.split("\n");
            String option0 = optionArray[0];
            String option1 = optionArray[1];
            String[] sentenceArray = displayedSentence.split("\n");
            String sentence0 = sentenceArray[0];
            String sentence1 = sentenceArray[1];
            // The pattern escapes the brackets and dots so it matches the literal "[..]" marker
            // and no other text.
            sentence0 = sentence0.replaceFirst("\\[\\.\\.\\]", option0);
            sentence1 = sentence1.replaceFirst("\\[\\.\\.\\]", option1);
            displayedSentence = sentence0 + "\n" + sentence1;
        } else{
            // The first blank is filled in tap order: "[..]like[..]" with "I" becomes "Ilike[..]".
            displayedSentence = displayedSentence.replaceFirst("\\[\\.\\.\\]", item);
        }

        // Sets the display sentence based on the new filled-in word
        sentenceText.setText(displayedSentence);
    }

    public final void showImageFeedback() {
        // Shared tail of the image and multiple-choice checks; it mirrors the check button flow
        // but uses QuizResultsTask codes 4 and 2 and QuizClickListener code 5.
        long timeDelay = ResourceNames.getDelayMillis(answersHidden);
        if(!soundsOff){new Handler().postDelayed(new QuizResultsTask(this, 6), timeDelay);}
        answeredCount ++;
        updateScoreBar();
        if (!answersHidden) {
            final View dialogView = getLayoutInflater().inflate(R.layout.d_answer_image_text, null);
            final RelativeLayout rLayout = (RelativeLayout) dialogView.findViewById(R.id.rLayoutD);
            final ImageView iDisplay = (ImageView) dialogView.findViewById(R.id.iDisplayD);
            final ImageView iImage = (ImageView) dialogView.findViewById(R.id.iImageD);
            final TextView tHintText = (TextView) dialogView.findViewById(R.id.tTextD);
            final ImageView iDismiss = (ImageView) dialogView.findViewById(R.id.bDismissD);

            if(darkMode){
                rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                iDisplay.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                tHintText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                tHintText.setTextColor(getResources().getColor(R.color.grey_3));
            }
            if(largeLayout){tHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);}

            // The dialog repeats the question's picture with the word, its optional reverse line
            // and the url text.
            setIconSize(iImage, imageHeight, imageHeight);
            iDisplay.setImageResource(getResources().getIdentifier(feedbackImage, "drawable", getPackageName()));
            iImage.setBackgroundResource(getResources().getIdentifier(currentQuestion.question.pronunciation, "drawable", getPackageName()));

            if(!romanHidden && usesPhonetics){
                tHintText.setText(currentQuestion.question.base + "\n" + currentQuestion.question.reverse + "\n" + currentQuestion.question.url);
            } else {
                tHintText.setText(currentQuestion.question.base + "\n" + currentQuestion.question.url);
            }

            setIconSize(iDismiss, smallButtonSize, smallButtonSize);

            answerDialog = new AlertDialog.Builder(this).create();
            answerDialog.setCancelable(false);
            answerDialog.setView(dialogView);

            ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent)
                    .postDelayed(new QuizResultsTask(this, 4), delayMillis);

            iDismiss.setOnClickListener(new QuizClickListener(this, 5));
        } else {
            new Handler().postDelayed(new QuizResultsTask(this, 2), delayMillis);
        }
    }

    public final void updateScoreBar() {
        scoreBackground.setWidth(scoreBarWidth);
        // The filled part is answeredCount steps long, so 4 answers at 30 pixels per step pass 120
        // to computeOffset.
        totalText.setWidth(ResourceNames.computeOffset(answeredCount * scoreStep, scoreBarWidth, scoreSpacing));
    }

    public final void toggleSetting(String value, boolean enabled) {
        // The preferences object is fetched again before the boolean is saved through
        // SoundPoolFactory.putBoolean.
        prefs = getSharedPreferences(APP_STRING_PREFS, MODE_PRIVATE);
        SoundPoolFactory.putBoolean(prefs, value, enabled);
    }

    public final void showToast(String value) {
        View dialogView = getLayoutInflater().inflate(R.layout.d_toast, null);
        TextView tToast = (TextView) dialogView.findViewById(R.id.toast_text);
        tToast.setText(value);

        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(dialogView);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The status dialog is not cancelable; QuizResultsTask code 0 is scheduled 1000 ms after
        // showDialog.
        ViewUtils.showDialog(toastDialog)
                .postDelayed(new QuizResultsTask(this, 0), 1000);
    }

    /**
     * The argument order is height first, then width.
     */
    public static void setIconSize(ImageView view, int height, int width) {
        view.requestLayout();
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;
    }

    // Lets helper classes run the default back behaviour
    public static void callSuperBackPressed(GCourseV3Quiz activity) {
        // Gives helper classes access to the Activity's own back handling, which this class
        // overrides.
        activity.superOnBackPressed();
    }

    private void superOnBackPressed() {
        // The Activity default for back finishes the activity.
        super.onBackPressed();
    }

    // Moves to the next question, switching phase at fixed question numbers
    public static void advanceQuiz(GCourseV3Quiz activity) {
        // Type 4 schedule: items 0-2 are phase 1, 3-5 phase 2, 6-8 phase 3 and 9-11 phase 4, and
        // the session ends at 12.
        activity.itemIndex ++;
        if (activity.wordType == 4) {
            if(activity.itemIndex == 12){
                activity.finished = true;
                // With finished set, onBackPressed takes the results path; the return skips
                // showQuestion for the index past the end.
                activity.onBackPressed();
                return;}

            else if(activity.itemIndex == 3) {
                activity.phase = 2;
                activity.topText.requestLayout();
                // Once four images are shown, the top spacer is collapsed to make room for them.
                activity.topText.getLayoutParams().height = 0;
                activity.optionImage3.setVisibility(View.VISIBLE);
                activity.optionImage4.setVisibility(View.VISIBLE);
            }
            else if(activity.itemIndex == 6) {
                activity.phase = 3;
                activity.optionImage1.setVisibility(View.GONE);
                activity.optionImage2.setVisibility(View.GONE);
                activity.hideOptionViews();
                activity.hideAnswerImages();
                activity.questionImage.setVisibility(View.VISIBLE);
                activity.optionButtonA.setVisibility(View.VISIBLE);
                activity.optionButtonB.setVisibility(View.VISIBLE);
                activity.optionButtonC.setVisibility(View.VISIBLE);

                activity.stageCode = "MC";
                // Phase 3 has its own instruction stage "MC", shown on entry.
                activity.showInstructionIfNeeded();
            }
            else if(activity.itemIndex == 9) {
                activity.phase = 4;
                activity.hideQuestionViews();
                // Item 9 is shown with questionIndex 0; items 10 and 11 increment it first, so
                // together they use quizList entries 0 to 2.
                activity.showIntroPhase();
            }
            else if(activity.itemIndex > 9) {
                activity.questionIndex  ++;
            }

        } else if (activity.wordType == 2){
            // Type 2 schedule: items 0-3 are phase 1, 4-11 phase 2 and 12-19 phase 3, and the
            // session ends at 20.
            if(activity.itemIndex == 20){
                activity.finished = true;
                activity.onBackPressed();
                return;}

            else if(activity.itemIndex == 4) {
                activity.phase = 2;
                activity.topText.requestLayout();
                activity.topText.getLayoutParams().height = 0;
                activity.optionImage3.setVisibility(View.VISIBLE);
                activity.optionImage4.setVisibility(View.VISIBLE);
            }
            else if(activity.itemIndex == 12) {
                activity.phase = 3;
                activity.optionImage1.setVisibility(View.GONE);
                activity.optionImage2.setVisibility(View.GONE);
                activity.hideOptionViews();
                activity.hideAnswerImages();
                activity.questionImage.setVisibility(View.VISIBLE);
                activity.optionButtonA.setVisibility(View.VISIBLE);
                activity.optionButtonB.setVisibility(View.VISIBLE);
                activity.optionButtonC.setVisibility(View.VISIBLE);

                activity.stageCode = "MC";
                activity.showInstructionIfNeeded();
            }
        } else if (activity.wordType == 3){
            // Type 3 only steps questionIndex through quizList entries 0 to 11 and ends at 12,
            // with itemIndex counting along unused.
            activity.questionIndex ++;
            if(activity.questionIndex == 12){activity.finished = true;
                activity.onBackPressed();
                return;}
        } else {
            // Unknown word types stop here, so no further question is shown.
            return;
        }
        activity.showQuestion();
    }

}
