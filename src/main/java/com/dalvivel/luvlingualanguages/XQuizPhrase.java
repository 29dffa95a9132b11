/*
 * Runs a phrase-ordering quiz. It reads one level's phrases from an XML resource, shuffles them,
 * and spreads each phrase's words in shuffled order over up to ten buttons. The player taps words
 * to build a sentence, and OK compares the taps, joined without spaces, against the phrase with
 * its spaces removed. Each OK adds to pendingScore, widens the score bar and advances
 * questionIndex, then posts a delayed QuizPhraseTask. returnToMainActivity either loads the next
 * question or, once questionIndex reaches 10, saves the level score and the five-round history to
 * SharedPreferences and leaves. The sound pool exists only between onResume and onPause, and
 * delayed helper objects are built with a reference to this activity.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.media.SoundPool;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import feedback.DelayedFeedback;

import app.ui.compat.ResourceNames;

import app.quiz.QuizPhraseTask;
import app.quiz.XQuizPhraseClickListener;
import app.quiz.ViewUtils;
import app.quiz.ActivitySoundLoadListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import text.TextBuilder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps all quiz state in public fields, and hands this activity to helper objects
 * (QuizPhraseTask, XQuizPhraseClickListener, DelayedFeedback, ActivitySoundLoadListener) along
 * with an int code.
 */
public class XQuizPhrase extends Activity implements View.OnClickListener {

    //start declare variables

    public SharedPreferences prefs;
    /**
     * Created in onResume, then released and set to null in onPause, so it is null while the
     * activity is paused.
     */
    public SoundPool soundPool;
    /**
     * When true, OK skips the answer dialog, and scheduleResultSound uses a 200 ms delay instead
     * of 1200 ms.
     */
    public boolean showAnswers;
    public String grammarType;
    /**
     * Used as the extras key for the level index, not as a preference key.
     */
    public String noSettingKey;
    public String languageCode;
    /**
     * Preference key of the comma list of per-level scores, which returnToMainActivity updates at
     * position levelIndex.
     */
    public String scoreKey;
    /**
     * Drawable name chosen on OK and shown in the answer dialog.
     */
    public String resultImageName;         //for displays
    /**
     * Defaults to true when no preference has been stored, so sounds start off.
     */
    public boolean soundsOff;      //to display sounds off
    public boolean largeLayout;    //larger text and icons

    public boolean darkMode;
    /**
     * Defaults to 0 when there are no extras; it indexes the squiz_en level-name array and the
     * stored score list.
     */
    public int levelIndex;        //stores level index selected

    public AlertDialog answerDialog;     //for feedback
    public AlertDialog toastDialog;
    public AlertDialog menuDialog;       //for going back

    /**
     * Each map holds the first attribute of one matching XML tag; loadQuestion reads the key "ph"
     * from it.
     */
    public ArrayList<HashMap<String, String>> questions;    //makes an array so questions can be shuffled
    /**
     * Incremented on every OK; loadQuestion is called for indices 0 to 9, so the level needs at
     * least ten phrases.
     */
    public int questionIndex;      //points to current item in question array, base zero
    /**
     * Words are separated by single spaces; loadQuestion splits on " ".
     */
    public String currentPhrase = "";
    /**
     * The phrase with every space removed, compared against typedAnswer.
     */
    public String correctAnswer;

    /**
     * Sizes answerButtons and divides the score bar into this many columns.
     */
    public final int buttonCount = 10;
    public final long delayMs = 1200;       //delay before next question

    /**
     * Adds 10 per correct answer, so ten questions give a range of 0 to 100.
     */
    public int pendingScore;
    /**
     * Set from pendingScore only when that is above zero; it becomes the newest entry in the
     * five-round list.
     */
    public int roundScore;                 //for score shared preference
    /**
     * Grows by columnWidth on each answered question, right or wrong, and updateScoreBar turns it
     * into the filled width.
     */
    public int unusedCounter = 0;        //filled width of the score bar
    public boolean quizFinished;       //all questions answered
    public int soundLoadCount;         //sounds loaded so far
    public boolean unusedFlag;         //set once the four sounds have loaded

    /**
     * Full bar width in pixels: barOffset plus ten columns.
     */
    public int scoreBarWidth;
    /**
     * 40 px on screens narrower than 800 px, else 80 px; a fixed part added to any non-zero filled
     * width.
     */
    public int barOffset;
    public int scoreBarHeight;
    /**
     * Integer division, e.g. a width of 1080 gives 1080 / 3 / 10 = 36 px per question.
     */
    public int columnWidth;

    public int iconSize;       //goBack, sounds, answers
    public int buttonSize;     //top text, ok button, cancel button
    public int dialogIconSize;

    public ImageView goBackButton;
    public ImageView soundsButton;
    public ImageView answersButton;
    public ImageView okButton;
    public ImageView cancelButton;
    public TextView topText;
    public ScrollView scrollView;
    public RelativeLayout scoreBar;
    public TextView scoreText;
    public TextView sentenceText;
    public TextView totalText;
    public TextView barBackground;

    //sound variables
    public int correctSoundId;
    public int wrongSoundId;

    /**
     * Number of words in currentPhrase; it decides which buttons are shown and which ones Cancel
     * resets.
     */
    public int wordCount;          //words in the current phrase

    /**
     * Each pressed word followed by one space, shown in sentenceText and recorded in typedHistory
     * on a wrong answer.
     */
    public String builtSentence;   //sentence built so far
    public String lastWord = "";    //last word pressed
    /**
     * Pressed words joined without spaces, so it can be compared directly with correctAnswer.
     */
    public String typedAnswer;  //pressed words without spaces
    /**
     * Reassigned by scheduleResultSound on each call.
     */
    public long feedbackDelayMs = 200;     //delay before feedback sound

    /**
     * The order here matches answerButtons indices and the button1 to button10 cases in onClick.
     */
    public final int[] buttonIds = {
            R.id.button1, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6,
            R.id.button7, R.id.button8, R.id.button9,
            R.id.button10,
    };
    public final Button[] answerButtons = new Button[buttonCount];

    /**
     * Each answered phrase is appended followed by ",,"; typedHistory gets the player's sentence
     * instead when the answer is wrong.
     */
    public String wordsHistory = "";
    public String shuffledHistory = "";
    public String typedHistory = "";

    /**
     * Reads preferences and extras, loads and shuffles the level's phrases, sizes and colours the
     * views, wires listeners and shows the first question; the views must be found after
     * setContentView and before loadQuestion uses them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which happens further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //get preferences
        String key_language = getString(R.string.app_language);
        noSettingKey = getString(R.string.set_no);
        scoreKey = getString(R.string.sp_keyphq);
        String showAnswersKey = getString(R.string.answers_off);
        String largeLayoutKey = getString(R.string.sp_lgelayout);
        String soundsOffKey = getString(R.string.sounds_off);
        String languageCodeKey = getString(R.string.sp_keylang);
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

        showAnswers = prefs.getBoolean(showAnswersKey, false);
        largeLayout = prefs.getBoolean(largeLayoutKey, false);
        soundsOff = prefs.getBoolean(soundsOffKey, true);

        languageCode = prefs.getString(languageCodeKey, "en");

        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);

        //get level and test type from bundle extras
        Bundle bundle = getIntent().getExtras();
        // Without extras, levelIndex stays 0 and grammarType stays null.
        if(bundle != null) {
            levelIndex = bundle.getInt(noSettingKey, 0);
            grammarType = bundle.getString(
                    "GRAMMAR_TYPE", "phrase_quiz" );
        }

        //start read xml files
        //array of level names in order
        Resources resources = getResources();
        String[] participleTypes;
        // levelIndex must be a valid index into this array, or the next line throws.
        participleTypes = resources.getStringArray(resources.getIdentifier(
                "squiz_en", "array", getPackageName()));
        String xmlName = participleTypes[levelIndex];   //valid key in xml file
        String itemName;

        int eventType;      //start, text, end, end of doc xml
        // Spaces are removed so the level name can match an XML tag name, e.g. "Level One" becomes
        // "LevelOne".
        xmlName = xmlName.replace(" ", "");
        itemName = xmlName;

        //xml file name
        xmlName = "game_phrasequiz";
        XmlResourceParser xmlResParser = resources.getXml(resources.getIdentifier(
                xmlName, "xml", getPackageName()));
        ArrayList<HashMap<String,String>> wordList = new ArrayList<>();
        try {
            eventType = xmlResParser.getEventType();
            // Walks every parse event; each start tag whose name equals itemName adds one map
            // holding that tag's first attribute.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                //start element - xml file
                if(eventType == XmlPullParser.START_TAG) {
                    // get tag name
                    if (xmlResParser.getName().equals(itemName)){
                        HashMap<String,String> questionItem = new HashMap<>();
                        questionItem.put(xmlResParser.getAttributeName(0), xmlResParser.getAttributeValue(0));
                        wordList.add(questionItem);
                    }
                }
                eventType = xmlResParser.next();
            }
        }
        catch (IOException e) {
        }
        catch (XmlPullParserException e) {
        }
        finally {
            xmlResParser.close();
        }
        //end read xml files

        //shuffle array
        questions = wordList;
        // Shuffled once per onCreate, so question order differs on each launch.
        Collections.shuffle(questions);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        //size variables
        int smallScreenIconSize = screenWidth / 4;
        int largeScreenIconSize = screenWidth / 5;
        iconSize = screenWidth / 8;
        buttonSize = screenHeight / 10;
        if(largeLayout) {
            dialogIconSize = largeScreenIconSize;
        }else {
            dialogIconSize = smallScreenIconSize;
        }
        // With a width of 1080 this is 36 px, which is the amount one OK adds to unusedCounter.
        columnWidth = screenWidth / 3 / buttonCount;    //width of one question in the score bar
        scoreBarHeight = iconSize - 4;  //for roundcorner height
        if (screenWidth < 800) {
            barOffset = 40;
        } else {
            barOffset = 80;
        }

        // E.g. width 1080: barOffset 80, columnWidth 36, so scoreBarWidth = 80 + 36 * 10 = 440.
        scoreBarWidth = barOffset + (columnWidth * buttonCount);


        setContentView(R.layout.z_phrase_q_en);

        //find views
        scrollView = findViewById(R.id.scrollView);
        goBackButton = findViewById(R.id.iGoBack);
        soundsButton = findViewById(R.id.iSounds);
        answersButton = findViewById(R.id.iAnswers);
        topText = findViewById(R.id.tTop);
        sentenceText = findViewById(R.id.tSentence);
        okButton = findViewById(R.id.bOk);
        cancelButton = findViewById(R.id.bCancel);

        for (int i = 0; i < buttonIds.length; i++) {
            answerButtons[i] = (Button) findViewById(buttonIds[i]);
        }

        //set colors
        if(darkMode) {
            this.getWindow().setNavigationBarColor(getResources().getColor(
                    R.color.grey_75));
            this.getWindow().setStatusBarColor(getResources().getColor(
                    R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor(
                    R.color.grey_75));
            sentenceText.setBackgroundResource(R.drawable.a_rt_r8p4_g60);
            sentenceText.setTextColor(getResources().getColor(R.color.grey_3));
        }else {
            this.getWindow().setNavigationBarColor(getResources().getColor(
                    R.color.grey_20));
            this.getWindow().setStatusBarColor(getResources().getColor(
                    R.color.grey_20));
            scrollView.setBackgroundColor(getResources().getColor(
                    R.color.grey_6));
            sentenceText.setBackgroundResource(R.drawable.a_rt_r8p4_w98);
            sentenceText.setTextColor(getResources().getColor(R.color.grey_60));
        }

        // The icon reflects the stored state of each toggle at start; onClick swaps it when
        // toggled.
        soundsButton.setBackgroundResource(getResources().getIdentifier(
                ResourceNames.getSquareImageName(soundsOff),
                "drawable", getPackageName()));
        answersButton.setBackgroundResource(getResources().getIdentifier(
                ResourceNames.getSquareImageName(showAnswers),
                "drawable", getPackageName()));

        //set icon sizes
        goBackButton.requestLayout();
        goBackButton.getLayoutParams().height = iconSize;
        goBackButton.getLayoutParams().width = iconSize;
        soundsButton.requestLayout();
        soundsButton.getLayoutParams().height = iconSize;
        soundsButton.getLayoutParams().width = iconSize;
        answersButton.requestLayout();
        answersButton.getLayoutParams().height = iconSize;
        answersButton.getLayoutParams().width = iconSize;

        //layout for indicators
        scoreBar = findViewById(R.id.rScoreBar);
        scoreText = scoreBar.findViewById(R.id.tScoreText);
        totalText = scoreBar.findViewById(R.id.tTotal);
        barBackground = scoreBar.findViewById(R.id.tBkgd);
        // The container is 4 px wider than the bar and iconSize tall, while the inner bars use
        // scoreBarHeight, which is 4 px shorter.
        scoreBar.getLayoutParams().width = scoreBarWidth + 4;
        scoreBar.getLayoutParams().height = iconSize;
        totalText.setHeight(scoreBarHeight);
        barBackground.setHeight(scoreBarHeight);
        scoreText.setVisibility(View.INVISIBLE);

        // unusedCounter is 0 here, so the filled part starts at zero width.
        updateScoreBar();

        //set size for buttons
        topText.requestLayout();
        topText.getLayoutParams().height = buttonSize;
        topText.getLayoutParams().width = buttonSize;
        topText.setVisibility(View.INVISIBLE);
        okButton.requestLayout();
        okButton.getLayoutParams().height = buttonSize;
        okButton.getLayoutParams().width = buttonSize;
        cancelButton.requestLayout();
        cancelButton.getLayoutParams().height = buttonSize;
        cancelButton.getLayoutParams().width = buttonSize;


        //set text sizes
        if(!largeLayout) {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        }else {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
        }

        //set text size and function
        for (int i = 0; i < buttonIds.length; i++) {
            if(!largeLayout) {
                answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            }else {
                answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            }
            answerButtons[i].setOnClickListener(this);
        }

        // Needs questions filled and answerButtons and sentenceText found, all done above.
        loadQuestion();

        goBackButton.setOnClickListener(this);
        soundsButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
    }

    /**
     * Reads the phrase at questionIndex, rebuilds the expected answer, puts the shuffled words on
     * the first wordCount buttons, hides the rest, clears the sentence and re-enables OK and
     * Cancel. E.g. "a b c" gives correctAnswer "abc" and shows buttons 0 to 2 with the three words
     * in random order.
     */
    public final void loadQuestion() {
        currentPhrase = questions.get(questionIndex).get("ph");

        //clear out phases
        correctAnswer = "";
        builtSentence = "";
        typedAnswer = "";

        // Copies the phrase one character at a time, skipping spaces.
        for (int i = 0; i < currentPhrase.length(); i++) {
            if(!currentPhrase.substring(i, i + 1).equals(" ")) {
                correctAnswer += currentPhrase.substring(i, i + 1);
            }
        }
        //convert to words in phrase
        String[] splitArray = currentPhrase.split(" ");

        //convert to array list so can shuffle
        List<String> splitList = new ArrayList<>(Arrays.asList(splitArray));
        Collections.shuffle(splitList);

        wordCount = splitArray.length;
        for (int i = 0; i < buttonIds.length; i++) {
            // Hidden buttons keep their old text and state, but are invisible; Cancel only touches
            // the first wordCount buttons.
            if(i < wordCount) {
                answerButtons[i].setVisibility(View.VISIBLE);
                answerButtons[i].setEnabled(true);
                answerButtons[i].setText(splitList.get(i));
                answerButtons[i].setBackgroundResource(
                        R.drawable.a_multi_bx);
            }else {
                answerButtons[i].setVisibility(View.INVISIBLE);
            }
        }
        sentenceText.setText(builtSentence);
        // OK and Cancel were disabled by the previous OK press, and are restored here for the new
        // question.
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);

    }

    //loads the next question, or after the last one saves the scores and goes back
    public static void returnToMainActivity(XQuizPhrase phrase) {
        // The literal 10 is the round length; OK has already incremented questionIndex before this
        // runs.
        if (phrase.questionIndex < 10) {
            phrase.loadQuestion();
            return;
        }

        // All input is disabled so no taps land during the delayed exit.
        phrase.okButton.setEnabled(false);
        phrase.cancelButton.setEnabled(false);
        for (int i = 0; i < phrase.buttonIds.length; i++) {
            phrase.answerButtons[i].setEnabled(false);
        }

        //save score for the level
        if (phrase.pendingScore > 0) {
            phrase.roundScore = phrase.pendingScore;
            phrase.prefs = phrase.getSharedPreferences("prefs_string", MODE_PRIVATE);
            String scoreStr = phrase.prefs.getString(phrase.scoreKey, "0");
            scoreStr = ResourceNames.raiseListValueAt(scoreStr, phrase.roundScore, phrase.levelIndex);
            SharedPreferences.Editor editor = phrase.prefs.edit();
            editor.putString(phrase.scoreKey, scoreStr);
            editor.commit();
        }

        //shift the last five round scores
        int[] fiveRounds = new int[5];
        String setNamesKey = phrase.getString(R.string.sp_fivescores);

        String fiveRoundsStr = phrase.prefs.getString(setNamesKey, "0,0,0,0,0" );
        String[] fiveRoundsArr = fiveRoundsStr.split(",");

        //if at start, make values 10 20 30 40
        if(parseScore(fiveRoundsArr[1]) == 0 &&
        parseScore(fiveRoundsArr[2]) == 0 &&
        parseScore(fiveRoundsArr[3]) == 0 &&
        parseScore(fiveRoundsArr[4]) == 0) {
            // Reached when entries 1 to 4 all read as zero, as with the default "0,0,0,0,0", so
            // the saved list becomes "10,20,30,40," followed by the round score.
            fiveRounds[0] = 10;
            fiveRounds[1] = 20;
            fiveRounds[2] = 30;
            fiveRounds[3] = 40;
        }else {
            for (int i = 0; i < 4; i++) {
                try {
                    // Non-numeric entries become 0 here, as in parseScore.
                    fiveRounds[i] = Integer.parseInt(fiveRoundsArr[i + 1]);
                } catch (NumberFormatException e) {
                    fiveRounds[i] = 0;
                }
            }
        }
        fiveRounds[4] = phrase.roundScore;
        fiveRoundsStr = fiveRounds[0] + "," + fiveRounds[1] + "," +
                fiveRounds[2] + "," + fiveRounds[3] + "," + fiveRounds[4];
        SharedPreferences.Editor editor = phrase.prefs.edit();
        editor.putString(setNamesKey, fiveRoundsStr);
        editor.commit();


        // With quizFinished set, onBackPressed skips the menu dialog and posts QuizPhraseTask code
        // 2 after delayMs.
        phrase.quizFinished = true;
        phrase.onBackPressed();

    }   //end returnToMainActivity

    //unreadable numbers count as zero
    private static int parseScore(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * While the quiz runs, back shows a menu dialog whose two images use XQuizPhraseClickListener
     * codes 1 and 2; after the quiz ends, it posts QuizPhraseTask code 2 after delayMs instead of
     * calling the superclass.
     */
    @Override
    public final void onBackPressed() {
        if (!quizFinished) {
            LayoutInflater layoutInflater = getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.d_back_menu, null);

            RelativeLayout dButtonRelLayout = dialogView.findViewById(R.id.rLayoutB);
            ImageView menuImage = dialogView.findViewById(R.id.bMenu
            );
            ImageView dismissImage = dialogView.findViewById(R.id.bDismissB);
            if(darkMode) {
                dButtonRelLayout.setBackgroundResource(R.drawable.a_rt_r16_g75
                );
            }

            menuImage.requestLayout();
            menuImage.getLayoutParams().height = dialogIconSize;
            menuImage.getLayoutParams().width = dialogIconSize;
            dismissImage.requestLayout();
            dismissImage.getLayoutParams().height = dialogIconSize;
            dismissImage.getLayoutParams().width = dialogIconSize;

            menuDialog = new AlertDialog.Builder(this)
                    .create();
            // Not cancelable, so back or an outside tap will not close it; only its two images
            // act.
            menuDialog.setCancelable(false);
            menuDialog.setView(dialogView);
            menuDialog.getWindow().
                    setBackgroundDrawableResource(android.R.color.transparent);
            menuDialog.getWindow().getAttributes().
                    windowAnimations = R.style.dialog_animation;
            menuDialog.show();

            // Listeners are attached after show, which works because the views already exist in
            // dialogView.
            menuImage.setOnClickListener(new XQuizPhraseClickListener(this, 1));
            dismissImage.setOnClickListener(new XQuizPhraseClickListener(this, 2));
        }else {
            Handler handler = new Handler();
            handler.postDelayed(new QuizPhraseTask(this, 2), delayMs);
        }
    }   //end onBackPressed

    /**
     * Gives helper objects a way to reach Activity.onBackPressed directly, skipping this class's
     * override and its menu dialog.
     */
    public static void callSuperBackPressed(XQuizPhrase phrase) {
        phrase.superOnBackPressed();
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id: the two toggles, OK, Cancel and the ten word buttons.
        int vId = view.getId();

        switch (vId) {
            case R.id.iGoBack:
                onBackPressed();
                break;
            case R.id.iSounds:
                // The toggle is stored with commit at once, the icon swaps, and a toast shows the
                // label plus the on or off text for languageCode.
                soundsOff = !soundsOff;
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                String prefString = getString(R.string.sounds_off);
                editor.putBoolean(prefString, soundsOff);
                editor.commit();

                soundsButton.setBackgroundResource(getResources().getIdentifier(
                        ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));

                // A string resource named "is_gs_" plus languageCode must exist for each language,
                // or getString throws Resources.NotFoundException.
                String seString = getString(getResources().getIdentifier(
                        "is_gs_" + languageCode, "string",
                        getPackageName()));

                showToast(buildMessage(seString, soundsOff));

                break;
            case R.id.iAnswers:
                showAnswers = !showAnswers;
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SharedPreferences.Editor editorA = prefs.edit();
                String prefStringA = getString(R.string.answers_off);
                editorA.putBoolean(prefStringA,
                        showAnswers
                );
                editorA.commit();

                answersButton.setBackgroundResource(getResources().getIdentifier(
                        ResourceNames.getSquareImageName(showAnswers), "drawable", getPackageName()));

                String seStringA = getString(getResources().getIdentifier(
                        "is_sa_" + languageCode, "string",
                        getPackageName()));

                showToast(buildMessage(seStringA, showAnswers));

                break;
            case R.id.bOk:
                //to prevent clicking while feedback showing
                okButton.setEnabled(false);
                cancelButton.setEnabled(false);

                // Spaces are ignored on both sides, so taps that join into the same letters match,
                // e.g. "ab" then "c" matches the phrase "a bc" since both give "abc"; an OK with
                // no taps gives "" and counts as wrong.
                if (typedAnswer.equals(correctAnswer)) {
                    wordsHistory += currentPhrase + ",,";
                    shuffledHistory += currentPhrase + ",,";
                    typedHistory += currentPhrase + ",,";
                    pendingScore += 10;
                    resultImageName = "a_bunnysml";
                    //delay sound
                    scheduleResultSound(true);
                } else {
                    wordsHistory += currentPhrase + ",,";
                    shuffledHistory += currentPhrase + ",,";
                    // builtSentence already ends with a space, so this appends the sentence, a
                    // second space and ",,".
                    typedHistory += builtSentence + " ,,";
                    resultImageName = "a_bunnysad";
                    //delay sound
                    scheduleResultSound(false);
                }

                // The bar advances one column per answer, whether right or wrong.
                unusedCounter += columnWidth;

                updateScoreBar();
                // Incremented before the delayed task runs, so that task sees the next question's
                // index.
                questionIndex++;

                //short pause if show answers
                if (showAnswers) {
                    Handler handler = new Handler();
                    handler.postDelayed(
                            new QuizPhraseTask(this, 0), delayMs);

                } else {
                    //hide views behind dialog
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View dialogView = layoutInflater.inflate(R.layout.d_answer_text, null);

                    RelativeLayout answerRL = dialogView.findViewById(R.id.rLayoutD);
                    ImageView answerImage = dialogView.findViewById(R.id.iDisplayD);
                    TextView answerText = dialogView.findViewById(R.id.tTextD);
                    ImageView dismissButton = dialogView.findViewById(R.id.bDismissD);

                    if (darkMode) {
                        answerRL.setBackgroundResource(R.drawable.a_rt_r16_g75);
                        answerImage.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                        answerText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                        answerText.setTextColor(getResources().getColor(R.color.grey_3));
                    }
                    if (largeLayout) answerText.setTextSize
                            (TypedValue.COMPLEX_UNIT_DIP, 32);

                    answerImage.setImageResource(getResources().getIdentifier(resultImageName,
                            "drawable", getPackageName()));
                    answerText.setText(currentPhrase);

                    dismissButton.requestLayout();
                    dismissButton.getLayoutParams().height = buttonSize;
                    dismissButton.getLayoutParams().width = buttonSize;

                    answerDialog = new AlertDialog.Builder(this)
                            .create();
                    answerDialog.setCancelable(false);
                    answerDialog.setView(dialogView);
                    //show the dialog, then go on after a delay
                    Handler handler = ViewUtils.setDialogBackground(
                            answerDialog, android.R.color.transparent);
                    handler.postDelayed(new QuizPhraseTask(this, 1), delayMs);

                    dismissButton.setOnClickListener(new XQuizPhraseClickListener(this, 0));
                }

                break;
            // Only the visible buttons, indices below wordCount, are reset to their unused look
            // and enabled.
            case R.id.bCancel:
                //reset buttons
                typedAnswer = "";
                builtSentence = "";
                sentenceText.setText("");
                for (int i = 0; i < wordCount; i++) {
                    answerButtons[i].setBackgroundResource(R.drawable.a_multi_bx);
                    answerButtons[i].setEnabled(true);
                }
                break;
            // Each case passes the button at the index matching its id in buttonIds.
            case R.id.button1:
                appendWord(answerButtons[0]);
                break;
            case R.id.button2:

                appendWord(answerButtons[1]);

                break;
            case R.id.button3:
                appendWord(answerButtons[2]);
                break;
            case R.id.button4:
                appendWord(answerButtons[3]);
                break;
            case R.id.button5:
                appendWord(answerButtons[4]);
                break;
            case R.id.button6:
                appendWord(answerButtons[5]);
                break;
            case R.id.button7:
                appendWord(answerButtons[6]);
                break;
            case R.id.button8:
                appendWord(answerButtons[7]);
                break;
            case R.id.button9:
                appendWord(answerButtons[8]);
                break;
            case R.id.button10:
                appendWord(answerButtons[9]);
                break;
        }
    }

    public final void appendWord(Button button) {
        button.setBackgroundResource(R.drawable.a_multi_p);
        button.setEnabled(false);
        lastWord = button.getText().toString();
        typedAnswer += lastWord;
        //add trailing space
        builtSentence = builtSentence + lastWord + " ";
        sentenceText.setText(builtSentence);
    }

    /**
     * Builds a new pool each time, since onPause releases it; four sounds load, and
     * ActivitySoundLoadListener is built with 4. Only the correct and wrong ids are kept.
     */
    @Override
    public final void onResume() {
        super.onResume();
        //create sound pool
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(
                1, 1), 1);
        soundPool.setOnLoadCompleteListener(new ActivitySoundLoadListener(
                this, 4));
        soundPool.load(this, R.raw.a_win, 1);
        soundPool.load(this, R.raw.a_defeat, 1);

        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);

    }

    /**
     * Waits 1200 ms when the answer dialog will show and 200 ms otherwise; nothing is posted when
     * sounds are off.
     */
    public final void scheduleResultSound(final boolean correct) {
        feedbackDelayMs = !showAnswers ? 1200 : 200;
        if(!soundsOff) {
            Handler handler = new Handler();
            handler.postDelayed(new DelayedFeedback(this, correct, 11), feedbackDelayMs);
        }
    }

    /**
     * Releases the pool and dismisses any showing dialog before calling super.onPause.
     */
    @Override
    public final void onPause() {
        // Release the Sound Pool
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        if (answerDialog != null && answerDialog.isShowing()) {
            answerDialog.dismiss();
        }
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Shows a non-cancelable, transparent dialog that looks like a toast, and posts QuizPhraseTask
     * code 3 after 1000 ms. Each call replaces toastDialog, so onPause can only dismiss the latest
     * one.
     */
    public final void showToast(String toastMessage){
        LayoutInflater factory = getLayoutInflater();
        View toastLayout = factory.inflate(R.layout.d_toast, null);
        TextView toastText = toastLayout.findViewById(R.id.toast_text);
        toastText.setText(toastMessage);

        //dialog same as regular toast
        toastDialog = new AlertDialog.Builder(this)
                .create();
        toastDialog.setCancelable(false);
        toastDialog.setView(toastLayout);
        Window window = toastDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //shows the dialog, it is removed after a second
        Handler handler = ViewUtils.showDialog(
                toastDialog);
        handler.postDelayed(new QuizPhraseTask(this, 3), 1000);
    }

    //label followed by the on or off text in the chosen language
    public final String buildMessage(String labelString, boolean trueOrFalse){
        // Builds "label: " plus the string resource that ResourceNames.getToggleStateName names
        // for languageCode and the flag.
        return TextBuilder.builderOf(
                        SoundPoolFactory.concat(labelString, ": "))
                .append(getString(getResources().getIdentifier(
                        ResourceNames.getToggleStateName(languageCode, trueOrFalse),
                        "string", getPackageName()))).toString();
    }

    //fills the score bar by the answered share
    public final void updateScoreBar() {
        barBackground.setWidth(scoreBarWidth);   //use score bar width
        // Example with barOffset 80 and columnWidth 36: at 0 the width is 0, one answer gives 80 +
        // 36 = 116, and ten answers give 80 + 360 = 440, the full width, through the last branch.
        if (unusedCounter == 0) {       //case of first round
            totalText.setWidth(0);
        } else if (unusedCounter == scoreBarWidth) {
            totalText.setWidth(scoreBarWidth);
        } else {
            totalText.setWidth(barOffset + unusedCounter);
        }
    }

}
