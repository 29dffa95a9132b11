/*
 * Runs a phrase-building quiz. It reads phrases for the chosen level from an XML resource and
 * shuffles them, then lays out each phrase's words in random order on up to ten buttons, which the
 * user taps to rebuild the phrase. onCreate reads preferences and intent extras, sizes views from
 * the screen metrics and calls loadPhrase; onClick then handles word taps, clearing, checking and
 * the sound and mode toggles. A check compares the tapped words, joined with no spaces, against
 * the phrase with its spaces removed. It adds 10 points on a match, widens the progress fill
 * through seekTo, and posts delayed v1 runnables built with this activity and a numeric code. The
 * static finalizeQuiz loads the next phrase while currentIndex is below 10; otherwise it stores
 * the score and a five-value accuracy history in the "prefs_string" preferences and leaves through
 * onBackPressed.
 */
package com.dalvivel.dalvivel;

import B0.AppUtils;

import C1.ScoreCodec;

import E.DialogBuilder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.H_2;

import d.CustomDialog;

import p.StringBuilderFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

import v1.BooleanRunnable;
import v1.ButtonClickListener;
import v1.DelayedRunnable;
import v1.EdgeToEdgeHelper;
import v1.SoundLoadListener;

public class XQuizPhrase extends Activity implements View.OnClickListener
{
    /**
     * Every read and write in this class uses the store named "prefs_string"; the field is
     * reassigned before several writes, but always to that same name.
     */
    public SharedPreferences prefs;
    public TextView indicatorView;
    public TextView progressLabel;
    public TextView progressBarTrack;
    public TextView progressBarFill;
    public RelativeLayout progressBarLayout;
    public ImageView backButton, modeButton, clearWordsButton, checkButton, soundButton;
    public SoundPool soundPool;
    /**
     * soundOn and isFrenchMode start from preferences and are flipped by the toolbar buttons;
     * sessionComplete is set only in finalizeQuiz, and it switches onBackPressed from asking for
     * confirmation to leaving.
     */
    public boolean soundOn, isFrenchMode, sessionComplete, isLargeFonttext, isChecked;
    public ScrollView scrollView;
    public String langCode;
    /**
     * currentPhrase is the expected answer with every space removed, and shuffledWords collects
     * tapped words with no separator so the two can be compared directly; assembledPhrase is the
     * text shown to the user.
     */
    public String currentPhrase, shuffledWords, assembledPhrase, selectedWord = "";
    public String iconFile;
    /**
     * Holds the "ph" attribute of the current phrase entry, spaces included.
     */
    public String targetPhrase = "";
    /**
     * Each check appends to these three strings, using ",," as the separator passed to
     * AppUtils.appendParts.
     */
    public String accumulatedWrong = "", accumulatedCorrect = "", accumulatedAnswers = "";

    public TextView targetPhraseTextView;
    public ArrayList<HashMap<String, String>> phrases;
    /**
     * progressStepPx is one tenth of a third of the screen width, and progressBarOffset grows by
     * one step per check; selectedWordCount is the number of words in the current phrase.
     */
    public int currentIndex, levelNumber, selectedWordCount,
            iconSizePx, toolbarIconSizePx, dialogIconSizePx, progressStepPx, rowWidthPx, progressBarOffset, rowPaddingPx,
            pointsEarned, testScore, correctSoundId, wrongSoundId, reservedValue;

    /**
     * wordCount and the array length match the ten ids in buttonIds, which caps how many words a
     * phrase can show.
     */
    public final Button[] wordButtons = new Button[10];
    public final int wordCount = 10;
    public CustomDialog commentDialog, resultDialog, exitDialog;
    public String exerciseType, levelKey, scoreKey;
    /**
     * answerDelay waits 1200 ms before the follow-up runnables; buttonDelay is recomputed on each
     * call to scheduleFeedback.
     */
    public final long answerDelay = 1200;
    public long buttonDelay = 200;
    /**
     * The order here sets the wordButtons index for each id, and onClick relies on it: button1a is
     * index 0, up to button10a at index 9.
     */
    public final int[] buttonIds = {R.id.button1a, R.id.button2a, R.id.button3a, R.id.button4a, R.id.button5a, R.id.button6a, R.id.button7a, R.id.button8a, R.id.button9a, R.id.button10a};
    public boolean isDarkMode;

    /** Called when the activity is first created. */
    @SuppressLint("DefaultLocale")
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before setContentView further down, or the platform
        // throws.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // get project settings
        getString(2131820579);
        levelKey = getString(R.string.lang_key);
        scoreKey = getString(R.string.quizphrase_score);
        // Defaults when a key is missing: sound off, large text off, mode flag true, language
        // "en", dark mode off.
        prefs = getSharedPreferences("prefs_string", Activity.MODE_PRIVATE);
        soundOn = prefs.getBoolean(getString(R.string.control_act_sound), false);
        isLargeFonttext = prefs.getBoolean(getString(R.string.accesibility_largetext), false);
        isFrenchMode = prefs.getBoolean(getString(R.string.control_act_mode), true);
        // set language code
        langCode = prefs.getString(getString(R.string.saved_language), "en");
        isDarkMode = prefs.getBoolean(getString(R.string.setting_nightmode), false);
        // get level from main activity
        if (getIntent().getExtras() != null)
        {
            // levelNumber stays 0 without extras and is used as an index into the squiz_en array;
            // exerciseType stays null when there are no extras.
            levelNumber = getIntent().getExtras().getInt(levelKey, 0);
            exerciseType = getIntent().getExtras().getString("GRAMMAR_TYPE", "phrase_quiz");
        }
        // level number to word
        String languageLevel;
        //noinspection ResourceType
        languageLevel = getResources().getStringArray(getResources().getIdentifier("squiz_en", "array", getPackageName()))[levelNumber].replace(" ", "");

        // parse xml phrases
        //noinspection ResourceType
        XmlResourceParser xmlRes = getResources().getXml(getResources().getIdentifier("game_phrasequiz", "xml", getPackageName()));
        // Collects one map for each start tag whose name equals the level string with its spaces
        // removed. For example, an entry written as "A B" matches tags named "AB".
        ArrayList<HashMap<String, String>> parsedPhrases = new ArrayList<>();
        try
        {
            // Walks the parser until END_DOCUMENT; on an IO or parse error, the phrases already
            // collected are kept, and the finally block closes the parser either way.
            for (int e = xmlRes.getEventType(); e != XmlResourceParser.END_DOCUMENT; e = xmlRes.next())
            {
                if (e == XmlResourceParser.START_TAG && xmlRes.getName().equals(languageLevel))
                {
                    HashMap<String, String> dictNew = new HashMap<>();
                    // Only the tag's first attribute is stored, keyed by its own name. loadPhrase
                    // reads the key "ph", so that attribute must come first.
                    dictNew.put(xmlRes.getAttributeName(0), xmlRes.getAttributeValue(0));
                    parsedPhrases.add(dictNew);

                }
            }
        }
        catch (IOException | XmlPullParserException e)
        {
            // keep the phrases read so far
        }
        finally
        {
            xmlRes.close();
        }
        // phrases points to the same list object, so the shuffle on the next line also reorders
        // phrases.
        phrases = parsedPhrases;
        // randomize phrases
        Collections.shuffle(parsedPhrases);
        // determine screen size to scale buttons
        Resources resourceMetrics = getResources();
        // Example screen of 1080x1920 px: toolbar icons 135, quiz icons 192, dialog icons 270 (216
        // with large text), available width 360, progress step 36.
        DisplayMetrics dm = resourceMetrics.getDisplayMetrics();
        int screenHeightPx = dm.heightPixels;
        int screenWidthPx = dm.widthPixels;
        // set the icon size
        toolbarIconSizePx = screenWidthPx / 8;
        iconSizePx = screenHeightPx / 10;
        dialogIconSizePx = (isLargeFonttext) ? screenWidthPx / 5 : screenWidthPx / 4;

        int availableWidthPx  = (screenWidthPx / 3);

        progressStepPx = availableWidthPx / wordCount;

        // Screens narrower than 800 px get 40 px of padding, others 80; with the example above,
        // rowWidthPx = 36*10 + 80 = 440.
        rowPaddingPx = screenWidthPx < 800 ? 40 : 80;

        rowWidthPx = progressStepPx * wordCount + rowPaddingPx;

        // set content of the current view
        //noinspection ResourceType
        setContentView(R.layout.quiz_phrase);

        // These lookups only succeed after setContentView has installed the quiz_phrase layout.
        scrollView = (ScrollView) findViewById(R.id.ScrollView01);
        // create clickable buttons and stylus
        backButton = (ImageView) findViewById(R.id.imageButton1);
        modeButton = (ImageView) findViewById(R.id.imageButton2);
        soundButton = (ImageView) findViewById(R.id.imageButton3);
        indicatorView = (TextView) findViewById(R.id.refreshaTextView1);
        checkButton = (ImageView) findViewById(R.id.imageButton4);
        clearWordsButton = (ImageView) findViewById(R.id.imageButton5);
        targetPhraseTextView = (TextView) findViewById(R.id.textView1);

        // Fills wordButtons in buttonIds order, so index x matches the x-th id.
        for (int x = 0; x < buttonIds.length; x++)
        {
            wordButtons[x] = ((Button) findViewById(buttonIds[x]));
        }

        // Dark mode uses black system bars and background with white phrase text; light mode uses
        // white bars, a CornSilk background and darkyellow text.
        if(isDarkMode)
        {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));

            scrollView.setBackgroundColor(getResources().getColor(R.color.black));

            targetPhraseTextView.setBackgroundResource(R.drawable.whole_border_dark);
            targetPhraseTextView.setTextColor(getResources().getColor(R.color.white));
        }
        else
        {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));

            scrollView.setBackgroundColor(getResources().getColor(R.color.CornSilk));

            targetPhraseTextView.setBackgroundResource(R.drawable.whole_border);
            targetPhraseTextView.setTextColor(getResources().getColor(R.color.darkyellow));
        }

        // setup for display
        modeButton.setBackgroundResource(getResources().getIdentifier(H_2.K(isFrenchMode), "drawable", getPackageName()));
        // Mode and sound icons are drawables looked up by name at runtime, from the string H_2.K
        // returns for each flag.
        soundButton.setBackgroundResource(getResources().getIdentifier(H_2.K(soundOn), "drawable", getPackageName()));

        backButton.requestLayout();
        // Changes the layout params in place, making the three toolbar icons square at one eighth
        // of the screen width.
        backButton.getLayoutParams().height = toolbarIconSizePx;
        backButton.getLayoutParams().width = toolbarIconSizePx;
        modeButton.requestLayout();
        modeButton.getLayoutParams().height = toolbarIconSizePx;
        modeButton.getLayoutParams().width = toolbarIconSizePx;
        soundButton.requestLayout();
        soundButton.getLayoutParams().height = toolbarIconSizePx;
        soundButton.getLayoutParams().width = toolbarIconSizePx;

        progressBarLayout = (RelativeLayout) findViewById(R.id.progress);
        progressLabel = (TextView) progressBarLayout.findViewById(2131297075);
        progressBarFill = (TextView) progressBarLayout.findViewById(R.id.textViewFill);
        progressBarTrack = (TextView) progressBarLayout.findViewById(R.id.textView2);

        // The container is 4 px wider than the track width that seekTo sets.
        progressBarLayout.getLayoutParams().width = rowWidthPx + 4;

        progressLabel.setVisibility(View.INVISIBLE);

        // progressBarOffset is still 0 at this point, so the fill starts with zero width.
        seekTo();

        indicatorView.requestLayout();
        indicatorView.getLayoutParams().height = iconSizePx;
        indicatorView.getLayoutParams().width = iconSizePx;
        // The indicator gets the quiz icon size but starts hidden.
        indicatorView.setVisibility(View.INVISIBLE);

        checkButton.requestLayout();
        checkButton.getLayoutParams().height = iconSizePx;
        checkButton.getLayoutParams().width = iconSizePx;
        clearWordsButton.requestLayout();
        clearWordsButton.getLayoutParams().height = iconSizePx;
        clearWordsButton.getLayoutParams().width = iconSizePx;

        // Large text raises the label from 20 to 30 dip and the phrase from 28 to 34 dip; the word
        // buttons below use the same 28/34 split.
        if (!isLargeFonttext)
        {
            progressLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            targetPhraseTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
        }
        else
        {
            progressLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
            targetPhraseTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f);
        }

        for (int x = 0; x < buttonIds.length; x++)
        {
            if (!isLargeFonttext)
            {
                wordButtons[x].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
            }
            else
            {
                wordButtons[x].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f);
            }
            // Every word button shares this activity as its listener, and onClick tells them apart
            // by view id.
            wordButtons[x].setOnClickListener(this);
        }
        // load the phrase
        loadPhrase();
        // set button listeners
        backButton.setOnClickListener(this);
        // These listeners are attached after loadPhrase has filled and enabled the word buttons
        // for the first phrase.
        modeButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        clearWordsButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);



        // Edge-to-edge handling is applied only on API level 34 and above.
        if (Build.VERSION.SDK_INT >= 34)
        {
            EdgeToEdgeHelper.apply(XQuizPhrase.this); 
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // A new SoundPool is built on every resume because onPause releases the old one and sets
        // it to null.
        soundPool = AppUtils.buildSoundPool(AppUtils.buildAudioAttributes(1, 1), 1);

        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 22));
        soundPool.load(this, R.raw.sound_swap, 1);
        soundPool.load(this, R.raw.havesound, 1);
        // Four sounds are loaded, but only the ids of the last two are kept: the smile and sad
        // sounds used for right and wrong answers.
        correctSoundId = soundPool.load(this, R.raw.a_bunnysml, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_bunnysad, 1);
    }

    @Override
    public final void onPause()
    {
        // The null check lets onPause run safely even if the pool was never built or was already
        // released.
        if (soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }

        // Each open dialog is dismissed so that none stays attached to the window while the
        // activity is paused.
        if(resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }

        if(commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }

        if(exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onPause();
    }

    public final void selectWord(Button button)
    {
        // The tapped button is marked and disabled, so each word is used at most once until the
        // clear button re-enables it.
        button.setBackgroundResource(R.drawable.ui_button_check);
        button.setEnabled(false);

        selectedWord = button.getText().toString();
        // Words are joined with no separator. For example, tapping "the" then "cat" gives
        // "thecat", which equals currentPhrase for the phrase "the cat".
        shuffledWords  = shuffledWords  + selectedWord;
        assembledPhrase = AppUtils.appendParts(new StringBuilder().append(assembledPhrase), selectedWord, " ");
        targetPhraseTextView.setText(assembledPhrase);
    }

    public final void scheduleFeedback(boolean correct)
    {
        // The delay is 1200 ms with sound off and 200 ms with sound on; the feedback runnable is
        // posted only when isFrenchMode is false, and it receives whether the answer was correct.
        buttonDelay = !soundOn ? 1200 : 200;
        if (!isFrenchMode)
        {
            new Handler().postDelayed(new BooleanRunnable(this, correct, 6), buttonDelay);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Word button ids map one-to-one onto wordButtons indexes 0 to 9, in the same order as
            // buttonIds.
            case R.id.button1a:
                selectWord(wordButtons[0]);
                break;
            case R.id.button2a:
                selectWord(wordButtons[1]);
                break;
            case R.id.button3a:
                selectWord(wordButtons[2]);
                break;
            case R.id.button4a:
                selectWord(wordButtons[3]);
                break;
            case R.id.button5a:
                selectWord(wordButtons[4]);
                break;
            case R.id.button6a:
                selectWord(wordButtons[5]);
                break;
            case R.id.button7a:
                selectWord(wordButtons[6]);
                break;
            case R.id.button8a:
                selectWord(wordButtons[7]);
                break;
            case R.id.button9a:
                selectWord(wordButtons[8]);
                break;
            case R.id.button10a:
                selectWord(wordButtons[9]);
                break;
            // Flips the mode, commits it to preferences, swaps the icon and shows a hint built
            // from the is_gs_ string for the current langCode.
            case R.id.imageButton2:
                isFrenchMode = !isFrenchMode;
                prefs = getSharedPreferences("prefs_string", Activity.MODE_PRIVATE);
                AppUtils.putBooleanAndCommit(prefs, getString(R.string.control_act_mode), isFrenchMode);
                modeButton.setBackgroundResource(getResources().getIdentifier(H_2.K(isFrenchMode), "drawable", getPackageName()));
                showMessage(buildHintText(getString(getResources().getIdentifier("is_gs_" + langCode, "string", getPackageName())), isFrenchMode));

                break;
            // Same steps as the mode toggle, but for sound and the is_sa_ string.
            case R.id.imageButton3:
                soundOn = !soundOn;
                prefs = getSharedPreferences("prefs_string", Activity.MODE_PRIVATE);
                AppUtils.putBooleanAndCommit(prefs, getString(R.string.control_act_sound), soundOn);
                soundButton.setBackgroundResource(getResources().getIdentifier(H_2.K(soundOn), "drawable", getPackageName()));

                showMessage(buildHintText(getString(getResources().getIdentifier("is_sa_" + langCode, "string", getPackageName())), soundOn));
                break;
            case R.id.imageButton1:
                onBackPressed();
                break;
            // Clears both answer strings and the display, then restores only the first
            // selectedWordCount buttons, which are the ones visible for this phrase.
            case R.id.imageButton5:
                shuffledWords  = "";
                assembledPhrase = "";
                targetPhraseTextView.setText("");

                for (int i = 0; i < selectedWordCount; i++)
                {
                    wordButtons[i].setBackgroundResource(R.drawable.ui_button);
                    wordButtons[i].setEnabled(true);
                }
                break;
            case R.id.imageButton4:

                // Check and clear stay disabled until loadPhrase re-enables them for the next
                // phrase.
                checkButton.setEnabled(false);
                clearWordsButton.setEnabled(false);

                // Neither side contains spaces, so only the order of the tapped words matters. The
                // phrase "the cat" is correct only when "the" is tapped before "cat".
                if (shuffledWords.equals(currentPhrase))
                {
                    accumulatedCorrect = AppUtils.appendParts(new StringBuilder().append(accumulatedCorrect), targetPhrase, ",,");
                    accumulatedWrong = AppUtils.appendParts(new StringBuilder().append(accumulatedWrong), targetPhrase, ",,");
                    accumulatedAnswers = AppUtils.appendParts(new StringBuilder().append(accumulatedAnswers), targetPhrase, ",,");
                    // Ten points per correct phrase, so ten phrases give at most 100.
                    pointsEarned += 10;
                    iconFile = "a_bunnysml";
                    scheduleFeedback(true);
                }
                else
                {

                    accumulatedCorrect = AppUtils.appendParts(new StringBuilder().append(accumulatedCorrect), targetPhrase, ",,");
                    accumulatedWrong = AppUtils.appendParts(new StringBuilder().append(accumulatedWrong), targetPhrase, ",,");
                    // A wrong answer records what the user assembled rather than the target, using
                    // " ,," as the separator.
                    accumulatedAnswers = AppUtils.appendParts(new StringBuilder().append(accumulatedAnswers), assembledPhrase, " ,,");
                    iconFile = "a_bunnysad";
                    scheduleFeedback(false);

                }

                // Example with a 36 px step and 80 px padding: after the first check seekTo sets
                // the fill to 116 px, and after the tenth to 80 + 360 = 440, the full row width.
                progressBarOffset += progressStepPx;

                seekTo();

                // currentIndex now counts checked phrases; finalizeQuiz compares it with 10.
                currentIndex++;

                // With sound on, only runnable code 0 is posted. With sound off, a non-cancelable
                // result dialog is built here without being shown, runnable code 1 is posted, and
                // the close button gets listener code 0.
                if (soundOn)
                {
                    new Handler().postDelayed(new DelayedRunnable(this, 0), answerDelay);
                }
                else
                {
                    LayoutInflater inflater = getLayoutInflater();
                    @SuppressLint("InflateParams")
                    View dialogLayout = inflater.inflate(R.layout.quiz_phrase_checkdialog, null);

                    View retryText = dialogLayout.findViewById(R.id.rllayout_quizphrase);
                    ImageView img = dialogLayout.findViewById(R.id.pic_uno);
                    TextView textView = dialogLayout.findViewById(R.id.textViewAmount);

                    ImageView btnClose = dialogLayout.findViewById(R.id.imageButtonClose);

                    if(isDarkMode)
                    {
                        retryText.setBackgroundResource(R.drawable.border_style_box2_dark);
                        img.setBackgroundResource(R.drawable.zebracube_avatar_dark);
                        textView.setBackgroundResource(R.drawable.one_border_dark);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }

                    if(isLargeFonttext)
                    {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f);
                    }

                    // iconFile was set in the branch above: a_bunnysml for a correct answer,
                    // a_bunnysad for a wrong one.
                    img.setImageResource(getResources().getIdentifier(iconFile, "drawable", getPackageName()));
                    textView.setText(targetPhrase);

                    btnClose.requestLayout();
                    btnClose.getLayoutParams().height = iconSizePx;
                    btnClose.getLayoutParams().width = iconSizePx;

                    resultDialog = new DialogBuilder(this).create();

                    resultDialog.setCancelable(false);
                    resultDialog.setView(dialogLayout);
                    resultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    new Handler().postDelayed(new DelayedRunnable(this, 1), answerDelay);

                    btnClose.setOnClickListener(new ButtonClickListener(this, 0));
                }

                break;
        }
    }

    public final void loadPhrase()
    {
        // Requires phrases to hold more than currentIndex entries; the three answer strings are
        // reset for the new phrase.
        targetPhrase = phrases.get(currentIndex).get("ph");
        // reset phrase
        currentPhrase = "";
        assembledPhrase = "";
        shuffledWords = "";

        // the expected answer is the phrase without spaces
        for (int i = 0; i < targetPhrase.length(); i++)
        {
            // Copies the phrase one character at a time, skipping spaces: "the cat sat" becomes
            // "thecatsat".
            if (!targetPhrase.substring(i, i + 1).equals(" "))
            {
                currentPhrase = currentPhrase + targetPhrase.substring(i, i + 1);
            }
        }

        // Splitting on single spaces sets selectedWordCount. The clear button loops up to that
        // count over the ten-element array, so a phrase needs at most ten words.
        String[] words = targetPhrase.split(" ");
        ArrayList<String> shuffleList = new ArrayList<>(Arrays.asList(words));
        // assign buttons
        Collections.shuffle(shuffleList);
        // fill buttons with the shuffled words
        selectedWordCount = words.length;

        // The first selectedWordCount buttons are shown, enabled and reset with a shuffled word
        // each; any remaining buttons are hidden.
        for (int x = 0; x < buttonIds.length; x++)
        {
            if (x < selectedWordCount)
            {
                wordButtons[x].setVisibility(View.VISIBLE);
                wordButtons[x].setEnabled(true);
                wordButtons[x].setText(shuffleList.get(x));
                wordButtons[x].setBackgroundResource(R.drawable.ui_button);
            }
            else
            {
                wordButtons[x].setVisibility(View.INVISIBLE);
            }
        }
        targetPhraseTextView.setText(assembledPhrase);

        // Re-enables the controls that the check step disabled.
        checkButton.setEnabled(true);
        clearWordsButton.setEnabled(true);
    }

    public static void finalizeQuiz(XQuizPhrase phrase)
    {
        // Fewer than ten phrases checked means the quiz continues with the next phrase at
        // currentIndex.
        if (phrase.currentIndex < 10)
        {
            phrase.loadPhrase();
        }
        else
        {
            // Disables check, clear and all ten word buttons so nothing else can be entered after
            // the last phrase.
            phrase.checkButton.setEnabled(false);
            phrase.clearWordsButton.setEnabled(false);

            int x = 0;
            while (x < phrase.buttonIds.length)
            {
                phrase.wordButtons[x++].setEnabled(false);
            }

            // The score is merged only when at least one point was earned. ScoreCodec.mergeScore
            // combines the stored string (default "0"), the new score and the level. In a
            // zero-point session testScore keeps its default 0.
            if (phrase.pointsEarned > 0)
            {
                phrase.testScore = phrase.pointsEarned;
                phrase.prefs = phrase.getSharedPreferences("prefs_string", Activity.MODE_PRIVATE);
                String action = phrase.prefs.getString(phrase.scoreKey, "0");

                action = ScoreCodec.mergeScore(action, phrase.testScore, phrase.levelNumber);
                SharedPreferences.Editor cha = phrase.prefs.edit();
                cha.putString(phrase.scoreKey, action);
                cha.commit();
            }

            // The accuracy history is five comma-separated integers and needs at least five
            // entries. If entries 1 to 4 are all zero, as with the default "0,0,0,0,0", slots 0 to
            // 3 are seeded with 10, 20, 30 and 40.
            String accuracy = phrase.getString(R.string.quizphrase_accuracy);
            int[] form = new int[5];
            String[] rs = phrase.prefs.getString(accuracy, "0,0,0,0,0").split(",");
            if (parseIntOrZero(rs[1]) == 0 && parseIntOrZero(rs[2]) == 0 && parseIntOrZero(rs[3]) == 0 && parseIntOrZero(rs[4]) == 0)
            {
                form[0] = 10;
                form[1] = 20;
                form[2] = 30;
                form[3] = 40;
            }
            else
            {
                // Otherwise the history shifts left and the new score goes last. For example,
                // "10,20,30,40,70" with a score of 80 becomes "20,30,40,70,80".
                for (int i = 0; i < 4; i++)
                {
                    form[i] = parseIntOrZero(rs[i + 1]);
                }
            }
            form[4] = phrase.testScore;
            String accuracyValues = form[0] + "," + form[1] + "," + form[2] + "," + form[3] + "," + form[4];

            SharedPreferences.Editor editor = phrase.prefs.edit();
            editor.putString(accuracy, accuracyValues);
            editor.commit();
            // The flag must be set before onBackPressed so that it takes the leave branch instead
            // of showing the exit dialog again.
            phrase.sessionComplete = true;
            phrase.onBackPressed();
        }
    }

    // unreadable entries count as zero
    private static int parseIntOrZero(String value)
    {
        try
        {
            // A null value also gives 0, because parseInt reports null as a NumberFormatException.
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public static void exitQuiz(XQuizPhrase phrase)
    {
        // Goes straight to the Activity back behaviour through the private helper, skipping this
        // class's override, which would open the exit dialog.
        phrase.callSuperOnBackPressed();
    }

    @Override
    public final void onBackPressed()
    {

        // Before the session is complete, back shows a non-cancelable confirmation dialog that
        // only its stay (code 1) and exit (code 2) listeners can close; afterwards it posts
        // runnable code 2 after answerDelay.
        if (!sessionComplete)
        {
            LayoutInflater inflatemove = getLayoutInflater();
            @SuppressLint("InflateParams")
            View mechLayout = inflatemove.inflate(R.layout.comment_dialog_exit, null);

            View rllayout_game = mechLayout.findViewById(R.id.rllayout_game);

            ImageView btnExit = mechLayout.findViewById(R.id.imageExit);
            ImageView btsStay = mechLayout.findViewById(R.id.imageStay);

            if(isDarkMode) rllayout_game.setBackgroundResource(R.drawable.border_style_box2_dark);

            btnExit.requestLayout();
            // The exit and stay icons use dialogIconSizePx, a quarter of the screen width, or a
            // fifth with large text.
            btnExit.getLayoutParams().height = dialogIconSizePx;
            btnExit.getLayoutParams().width = dialogIconSizePx;
            btsStay.requestLayout();
            btsStay.getLayoutParams().height = dialogIconSizePx;
            btsStay.getLayoutParams().width = dialogIconSizePx;

            exitDialog = new DialogBuilder(this).create();

            exitDialog.setCancelable(false);
            exitDialog.setView(mechLayout);
            exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationNoOffset;
            exitDialog.show();


            btsStay.setOnClickListener(new ButtonClickListener(this, 1));
            btnExit.setOnClickListener(new ButtonClickListener(this, 2));
        }
        else
        {
            new Handler().postDelayed(new DelayedRunnable(this, 2), answerDelay);
        }
    }

    public final void showMessage(String msg)
    {
        LayoutInflater inIcon = getLayoutInflater();
        @SuppressLint("InflateParams")
        View iconLayout = inIcon.inflate(R.layout.chalk_comment_dialog, null);
        final TextView textView = iconLayout.findViewById(R.id.tvTmp);
        textView.setText(msg);
        // Builds a non-cancelable dialog with a transparent background; runnable code 3 is posted
        // 1000 ms later on the handler that AppUtils.showAndGetHandler returns for it.
        commentDialog = new DialogBuilder(this).create();
        commentDialog.setCancelable(false);
        commentDialog.setView(iconLayout);
        commentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        AppUtils.showAndGetHandler(commentDialog).postDelayed(new DelayedRunnable(this, 3), 1000);
    }

    public final void seekTo()
    {
        // The track always spans rowWidthPx. The fill is 0 at offset 0, full at exactly
        // rowWidthPx, and padding plus offset in between.
        progressBarTrack.setWidth(rowWidthPx);
        if (progressBarOffset == 0)
        {
            progressBarFill.setWidth(0);
        }
        else if (progressBarOffset == rowWidthPx)
        {
            progressBarFill.setWidth(rowWidthPx);
        }
        else
        {
            progressBarFill.setWidth(rowPaddingPx + progressBarOffset);
        }
    }

    public final String buildHintText(String actionString, boolean mode)
    {
        // Joins the action label with ": " and appends a string resource looked up by the name
        // H_2.o0 gives for langCode and mode.
        return StringBuilderFactory.from(AppUtils.joinParts(actionString, ": "))
                .append(getString(getResources().getIdentifier(H_2.o0(langCode, mode), "string", getPackageName()))).toString();
    }

    private void callSuperOnBackPressed()
    {
        // Lets the static exitQuiz reach super.onBackPressed, which it cannot call directly.
        super.onBackPressed();
    }
}
