/*
 * Runs a sentence-building quiz screen: each question is a comma-separated list of words (with an
 * optional parallel phonetic list) that the learner puts back together by tapping word buttons
 * into "[..]" blanks. onCreate reads preferences and intent extras, loads and localizes word data
 * through AlphabetRepository, expands each record into up to three questions and shuffles them. It
 * then sizes the views from the screen metrics and calls loadQuestion for the entry at
 * questionIndex. onClick fills blanks through pickWord, and on OK scores the sentence, records it
 * and advances questionIndex. Follow-up work runs through DelayedAction and
 * BuildPhrasesClickListener objects, which are given this instance and reach its public fields,
 * nextOrFinish and closeScreen.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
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

import app.ui.compat.ResourceNames;

import app.quiz.DelayedAction;
import app.quiz.AlphabetRepository;
import app.quiz.ViewUtils;
import app.quiz.BuildPhrasesClickListener;
import app.quiz.SoundLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * The activity is its own click listener for every on-screen control. Helper classes receive this
 * instance and read or change its public state directly, so renaming or changing the type of a
 * field affects them too.
 */
public class GBuildPhrases extends Activity implements View.OnClickListener {
    public ScrollView scrollView;
    public ImageView goBackIcon;
    public ImageView soundsIcon;
    public ImageView textFormatIcon;
    public ImageView answersIcon;
    public TextView topView;
    public ImageView okIcon;
    public ImageView cancelIcon;
    public TextView scoreText;
    public TextView totalView;
    public TextView scoreBackground;
    public TextView sentenceView;
    /**
     * Index k of answerButtons is bound in onCreate to the view whose id is buttonIds[k]. onClick
     * maps button N to choices index N-1, so both arrays and choices must stay in the same order.
     */
    public final Button[] answerButtons = new Button[12];
    public final int[] buttonIds = {R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10,
            R.id.button11, R.id.button12};
    /**
     * The number of word buttons in use for the current question: the number of words at
     * difficulty 2, 1 at difficulty 0 and 2 at difficulty 1. Cancel re-enables only this many
     * buttons.
     */
    public int buttonCount;
    public int iconSize;
    public int buttonHeight;
    public int sentenceHeight;
    public int smallButtonHeight;
    public int gapHeight;
    public int score;
    /**
     * grandTotal is the number of progress units the score bar is divided into, and currentTotal
     * is how many answers have been given so far. Both can be carried in from the intent extras.
     */
    public int grandTotal;
    public int currentTotal;
    public int dismissSize;
    public int unitWidth;
    public int scorePadding;
    public int barWidth;
    public int barHeight;
    public int wordType;
    /**
     * Read from the "DIFFICULTY_COURSE" preference with a default of 0. Value 0 blanks one word, 1
     * blanks two words, and 2 blanks every word in shuffled order.
     */
    public int difficulty;
    public int bestScore;
    public int levelNo;
    public int correctSoundId;
    public int wrongSoundId;
    public boolean darkMode;
    public boolean soundsOff;
    public boolean answersOff;
    public boolean romanized;
    public boolean isPaused;
    /**
     * Set only by nextOrFinish once the questions run out. It switches onBackPressed from showing
     * the back menu to posting a delayed action.
     */
    public boolean finished;
    public boolean answerCorrect;
    public boolean backMenuShown;
    public boolean usesPhonetics;
    public boolean largeLayout;
    /**
     * Delay in milliseconds for the posts made after an answer, after the answer dialog and after
     * the final back press.
     */
    public final long delayMillis = 1200;
    public SharedPreferences prefs;
    public SoundPool soundPool;
    /**
     * A list of HashMaps with key "q" (comma-separated words) and, when phonetics are used, key
     * "r" (comma-separated phonetics in the same order). It is shuffled once in onCreate and read
     * at questionIndex.
     */
    public ArrayList questions;
    /**
     * words and originalWords hold the split words in sentence order, and choices holds a shuffled
     * copy. The index of a word in words selects its phonetic in phonetics.
     */
    public ArrayList words;
    public ArrayList originalWords;
    public ArrayList choices;
    public HashMap currentItem;
    public ArrayList phonetics;
    /**
     * Each of these strings grows by one entry per question, and every entry is followed by the
     * separator "xz".
     */
    public String allAnswers;
    public String allCorrects;
    public String allQuestions;
    /**
     * The expected sentence: "q" with its commas removed, plus a newline and the comma-free
     * phonetics when phonetics are used and difficulty is below 2. OK compares currentSentence to
     * it exactly.
     */
    public String correctText;
    public String fileName;
    public String setName;
    public String appLanguage;
    public String keyLanguage;
    /**
     * currentSentence is the text on screen, including its "[..]" placeholders. originalSentence
     * is its state right after loadQuestion, which Cancel restores.
     */
    public String currentSentence;
    public String originalSentence;
    public String currentPhonetic;
    public String correctPhonetic;
    public String correctAnswerText;
    public String answerImageName;
    public AlertDialog answerDialog;
    public AlertDialog instructionDialog;
    public AlertDialog toastDialog;
    public AlertDialog backDialog;
    /**
     * Index of the question loadQuestion reads. It starts at 0 and OK increments it before the
     * next load, so nextOrFinish compares it against questions.size().
     */
    public int questionIndex;

    /**
     * Sets height to viewSize and width to viewWidth through the view's existing layout params, so
     * the view must already have params from an inflated layout. For example, the back menu icons
     * are both set to dismissSize by dismissSize.
     */
    public static void setViewSize(ImageView theImageView, int viewSize, int viewWidth) {
        theImageView.requestLayout();
        theImageView.getLayoutParams().height = viewSize;
        theImageView.getLayoutParams().width = viewWidth;
    }

    /**
     * Sets the hidden topView spacer to topHeight and all twelve buttons to btnHeight, including
     * buttons that are GONE. This way, a button that becomes visible on a later question already
     * has the current height.
     */
    public final void setButtonSizes(int btnHeight, int topHeight) {
        topView.requestLayout();
        topView.getLayoutParams().height = topHeight;
        for (int j = 0; j < buttonIds.length; j++) {
            answerButtons[j].requestLayout();
            answerButtons[j].getLayoutParams().height = btnHeight;
        }
    }

    /**
     * If questions remain, this loads the one at questionIndex. Otherwise it disables the three
     * toggle icons and sets finished before calling onBackPressed, which then takes the
     * delayed-exit path instead of showing the back menu.
     */
    public static void nextOrFinish(GBuildPhrases phrases) {
        if (phrases.questionIndex < phrases.questions.size()) {
            phrases.loadQuestion();
        } else {

            phrases.answersIcon.setEnabled(false);
            phrases.soundsIcon.setEnabled(false);
            phrases.textFormatIcon.setEnabled(false);
            phrases.finished = true;
            phrases.onBackPressed();
        }
    }

    // lets the helper classes reach the default back behaviour
    public static void closeScreen(GBuildPhrases phrases) {
        phrases.superOnBackPressed();
    }

    /**
     * onBackPressed is overridden here, so this wrapper is the only route from closeScreen to the
     * platform's default back behaviour.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Looks up a string resource by the name that getToggleStateName returns for keyLanguage and
     * the state. For example, label "Sounds" with isON true becomes "Sounds: " followed by that
     * resource's text. getIdentifier returns 0 for an unknown name, and getString(0) then throws
     * Resources.NotFoundException.
     */
    public final String formatLabel(String labelName, boolean isON) {
        String whichSetting0 = ResourceNames.getToggleStateName(keyLanguage, isON);
        int setTitleRes0 = getResources().getIdentifier(whichSetting0, "string", getPackageName());
        return (labelName + ": ") + getString(setTitleRes0);
    }

    /**
     * Shows the text in a non-cancelable dialog with a transparent window, not a platform Toast.
     * DelayedAction code 3 is posted 1000 ms after showing, through whatever ViewUtils.showDialog
     * returns.
     */
    public final void showToast(String togglePrefix) {
        LayoutInflater promptToast = getLayoutInflater();
        View viewToast1 = promptToast.inflate(R.layout.d_toast, null);
        TextView toastText = viewToast1.findViewById(R.id.toast_text);
        toastText.setText(togglePrefix);
        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(viewToast1);
        Window window2 = toastDialog.getWindow();
        window2.setBackgroundDrawableResource(android.R.color.transparent);
        ViewUtils.showDialog(toastDialog).postDelayed(new DelayedAction(this, 3), 1000);
    }

    /**
     * Marks the tapped button as used, then fills blanks in currentSentence with the word, and
     * with its phonetic when phonetics are used. Each replacement hits the first "[..]", so the
     * tap order fixes the word order. For example, "[..][..][..]" followed by tapping "b" becomes
     * "b[..][..]". wordPicked is used as a regex replacement string, so any "$" or "\" in a word
     * is interpreted by replaceFirst and replaceAll.
     */
    public final void pickWord(Button theButton, String wordPicked) {
        String newSentence = "";
        theButton.setBackgroundResource(R.drawable.a_multi_p);
        theButton.setEnabled(false);
        if (difficulty == 2) {
            newSentence = currentSentence.replaceFirst("\\[\\.\\.\\]", wordPicked);
        } else if (difficulty == 1) {
            if (!usesPhonetics) {
                newSentence = currentSentence.replaceFirst("\\[\\.\\.\\]", wordPicked);
            } else {
                // At difficulty 1 with phonetics, the sentence has a word line and a phonetic
                // line, and each line gets its own first blank filled. This needs exactly one "\n"
                // in currentSentence, or sentSplitter[1] is out of range.
                String[] sentSplitter = currentSentence.split("\n");
                String sentence1 = sentSplitter[0];
                String sentence2 = sentSplitter[1];
                sentence1 = sentence1.replaceFirst("\\[\\.\\.\\]", wordPicked);
                int phoneticIndex = words.indexOf(wordPicked);
                String corresPhonetic = (String) phonetics.get(phoneticIndex);
                sentence2 = sentence2.replaceFirst("\\[\\.\\.\\]", corresPhonetic);
                newSentence = sentence1 + "\n" + sentence2;
            }
        } else {
            // At difficulty 0 without phonetics, there is one blank, so replaceAll fills it just
            // as replaceFirst would. With phonetics, the first replacement hits the blank on the
            // word line because that line comes first, and the second hits the blank on the
            // phonetic line.
            if (!usesPhonetics) {
                newSentence = currentSentence.replaceAll("\\[\\.\\.\\]", wordPicked);
            } else {
                newSentence = currentSentence.replaceFirst("\\[\\.\\.\\]", wordPicked);
                // words.indexOf returns -1 for a word not in the list, and phonetics.get(-1) would
                // then throw. The word therefore has to come from the current question.
                int phoneticIndex = words.indexOf(wordPicked);
                String corresPhonetic = (String) phonetics.get(phoneticIndex);
                newSentence = newSentence.replaceFirst("\\[\\.\\.\\]", corresPhonetic);
            }
        }
        currentSentence = newSentence;
        sentenceView.setText(currentSentence);
    }

    /**
     * Reopens the same "prefs_string" file that onCreate reads and writes the value through
     * SoundPoolFactory.putBoolean. The toggles call this, so their state survives the next launch.
     */
    public final void savePref(String sharedPrefName, boolean prefValue) {
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        SoundPoolFactory.putBoolean(prefs, sharedPrefName, prefValue);
    }

    /**
     * While the quiz is running, this builds and shows the back menu dialog unless backMenuShown
     * is true. The menu icon uses listener code 3 and the dismiss icon uses code 0. After the quiz
     * is finished, it only posts DelayedAction code 4 after delayMillis. Neither path calls
     * super.onBackPressed directly.
     */
    @Override
    public final void onBackPressed() {
        if (!finished) {
            if (!backMenuShown) {
                LayoutInflater promptBack = getLayoutInflater();
                View viewBack1 = promptBack.inflate(R.layout.d_back_menu, null);
                RelativeLayout backRLayout = viewBack1.findViewById(R.id.rLayoutB);
                if (darkMode) {
                    backRLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                }
                ImageView backMenu = viewBack1.findViewById(R.id.bMenu);
                ImageView bDismiss = viewBack1.findViewById(R.id.bDismissB);
                setViewSize(backMenu, dismissSize, dismissSize);
                setViewSize(bDismiss, dismissSize, dismissSize);
                backDialog = new AlertDialog.Builder(this).create();
                backDialog.setCancelable(false);
                backDialog.setView(viewBack1);
                Window window07 = backDialog.getWindow();
                window07.setBackgroundDrawableResource(android.R.color.transparent);
                backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                backDialog.show();
                backMenu.setOnClickListener(new BuildPhrasesClickListener(this, 3));
                bDismiss.setOnClickListener(new BuildPhrasesClickListener(this, 0));
            }
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new DelayedAction(this, 4), delayMillis);
        }
    }

    /**
     * Dispatches every click by view id. The word-button cases depend on the button labels having
     * been set from the same choices indices in loadQuestion.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                pickWord(answerButtons[0], (String) choices.get(0));
                break;
            case R.id.button2:
                pickWord(answerButtons[1], (String) choices.get(1));
                break;
            case R.id.button3:
                pickWord(answerButtons[2], (String) choices.get(2));
                break;
            case R.id.button4:
                pickWord(answerButtons[3], (String) choices.get(3));
                break;
            case R.id.button5:
                pickWord(answerButtons[4], (String) choices.get(4));
                break;
            case R.id.button6:
                pickWord(answerButtons[5], (String) choices.get(5));
                break;
            case R.id.button7:
                pickWord(answerButtons[6], (String) choices.get(6));
                break;
            case R.id.button8:
                pickWord(answerButtons[7], (String) choices.get(7));
                break;
            case R.id.button9:
                pickWord(answerButtons[8], (String) choices.get(8));
                break;
            case R.id.button10:
                pickWord(answerButtons[9], (String) choices.get(9));
                break;
            case R.id.button11:
                pickWord(answerButtons[10], (String) choices.get(10));
                break;
            case R.id.button12:
                pickWord(answerButtons[11], (String) choices.get(11));
                break;
            case R.id.iGoBack:
                onBackPressed();
                break;
            case R.id.iSounds:
                // Each toggle flips its flag, saves it under its preference key, swaps the icon
                // drawable chosen by getSquareImageName, and shows a toast-style dialog naming the
                // setting and its new state.
                soundsOff = !soundsOff;
                savePref(getString(R.string.sounds_off), soundsOff);
                soundsIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff),
                        "drawable", getPackageName()));
                String whichSetting7 = getString(getResources().getIdentifier(
                        "is_gs_" + keyLanguage, "string", getPackageName()));
                String afterStateChange7 = formatLabel(whichSetting7, soundsOff);
                showToast(afterStateChange7);
                break;
            case R.id.iAnswers:
                answersOff = !answersOff;
                savePref(getString(R.string.answers_off), answersOff);
                answersIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff),
                        "drawable", getPackageName()));
                String whichSetting8 = getString(getResources().getIdentifier(
                        "is_sa_" + keyLanguage, "string", getPackageName()));
                String afterStateChange8 = formatLabel(whichSetting8, answersOff);
                showToast(afterStateChange8);
                break;
            case R.id.iTextFormat:
                romanized = !romanized;
                // The romanized flag is stored under the roman_off preference key.
                savePref(getString(R.string.roman_off), romanized);
                textFormatIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanized),
                        "drawable", getPackageName()));
                String whichSetting9 = getString(getResources().getIdentifier(
                        "is_rom_" + keyLanguage, "string", getPackageName()));
                String afterStateChange9 = formatLabel(whichSetting9, romanized);
                showToast(afterStateChange9);
                break;
            // Locks the OK, Cancel and word buttons so that no input arrives while the result is
            // shown. They are enabled again only by the next loadQuestion.
            case R.id.bOk:
                okIcon.setEnabled(false);
                cancelIcon.setEnabled(false);
                for (int k = 0; k < buttonIds.length; k++) {
                    answerButtons[k].setEnabled(false);
                }
                answerCorrect = false;
                // The comparison is exact, including the phonetic line and the missing commas. A
                // sentence with any blank left unfilled or any word out of order counts as wrong.
                if (currentSentence.equals(correctText)) {
                    answerCorrect = true;
                    answerImageName = "a_bunnysml";
                    ++score;
                } else {
                    // A wrong answer gets a trailing space before it is appended to allAnswers.
                    currentSentence += " ";
                    answerImageName = "a_bunnysad";
                }
                //record the given answer
                allAnswers += (currentSentence + "xz");
                // The delay depends on answersOff through ResourceNames.getDelayMillis.
                // DelayedAction code 2 is posted only when sounds are on.
                long theDelay = ResourceNames.getDelayMillis(answersOff);
                if (!soundsOff) {
                    Handler handlerOkVoice = new Handler();
                    handlerOkVoice.postDelayed(new DelayedAction(this, 2), theDelay);
                }
                // Both counters advance before the dialog or the delayed action runs, so the next
                // loadQuestion or nextOrFinish check already sees the following index.
                ++currentTotal;
                questionIndex++;
                scoreBackground.setWidth(barWidth);
                // The progress width is currentTotal * unitWidth. For example, with unitWidth 30
                // and the third answer, the width is 90 before ResourceNames.computeOffset applies
                // barWidth and scorePadding.
                totalView.setWidth(ResourceNames.computeOffset(currentTotal * unitWidth, barWidth, scorePadding));

                // With answers shown, this builds a non-cancelable dialog with the happy or sad
                // image, the expected sentence and a dismiss icon that uses listener code 2.
                // DelayedAction code 1 is posted delayMillis later through the object that
                // setDialogBackground returns. With answers hidden, code 0 is posted instead.
                if (!answersOff) {
                    LayoutInflater promptO = getLayoutInflater();
                    View viewO1 = promptO.inflate(R.layout.d_answer_text, null);
                    RelativeLayout oLayout1 = viewO1.findViewById(R.id.rLayoutD);
                    if (darkMode) {
                        oLayout1.setBackgroundResource(R.drawable.a_rt_r16_g75);
                    }
                    ImageView oDisplay1 = viewO1.findViewById(R.id.iDisplayD);
                    if (darkMode) {
                        oDisplay1.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                    }
                    TextView oTextView1 = viewO1.findViewById(R.id.tTextD);
                    if (darkMode) {
                        oTextView1.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                        oTextView1.setTextColor(getResources().getColor(R.color.grey_3));
                    }
                    if (largeLayout) {
                        oTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                    }
                    ImageView oDismiss1 = viewO1.findViewById(R.id.bDismissD);
                    Resources resourcesO = getResources();
                    String packageNameO = getPackageName();
                    int oDisplayID = 0;
                    // The drawable is resolved by the name chosen in the correctness check above,
                    // either "a_bunnysml" or "a_bunnysad".
                    oDisplayID = resourcesO.getIdentifier(answerImageName, "drawable", packageNameO);
                    oDisplay1.setImageResource(oDisplayID);
                    oTextView1.setText(correctAnswerText);
                    setViewSize(oDismiss1, buttonHeight, buttonHeight);
                    answerDialog = new AlertDialog.Builder(this).create();
                    answerDialog.setCancelable(false);
                    answerDialog.setView(viewO1);
                    ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent)
                            .postDelayed(new DelayedAction(this, 1), delayMillis);
                    oDismiss1.setOnClickListener(new BuildPhrasesClickListener(this, 2));
                } else {
                    Handler handlerOff = new Handler();
                    handlerOff.postDelayed(new DelayedAction(this, 0), delayMillis);
                }
                break;
            // Restores the sentence saved at load time and resets only the first buttonCount
            // buttons. The buttons hidden for this question keep their state.
            case R.id.bCancel:
                currentSentence = originalSentence;
                sentenceView.setText(currentSentence);
                for (int k = 0; k < buttonCount; k++) {
                    answerButtons[k].setBackgroundResource(R.drawable.a_multi_b);
                    answerButtons[k].setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Setup has to run in this order. Preferences and extras decide which data loads, the
     * questions must exist and the views must be bound before loadQuestion, and the listeners are
     * attached after the first question is shown.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        appLanguage = getString(R.string.app_language);
        usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        answersOff = prefs.getBoolean(getString(R.string.answers_off), false);
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        keyLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
        romanized = prefs.getBoolean(getString(R.string.roman_off), false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);

        prefs.getBoolean("DALVIVEL", false);
        difficulty = prefs.getInt("DIFFICULTY_COURSE", 0);
        //Page specific
        Bundle extras = getIntent().getExtras();
        // When extras are present, grandTotal defaults to 0. The unitWidth calculation below
        // divides by grandTotal, so a 0 there throws ArithmeticException.
        if (extras != null) {
            allAnswers = extras.getString(getString(R.string.all_answers), "");
            allCorrects = extras.getString(getString(R.string.all_corrects), "");
            allQuestions = extras.getString(getString(R.string.all_questions), "");
            currentTotal = extras.getInt(getString(R.string.current_total), 0);
            fileName = extras.getString(getString(R.string.filename), "course_1");
            grandTotal = extras.getInt(getString(R.string.grand_total), 0);
            levelNo = extras.getInt(getString(R.string.levelno), 1);
            score = extras.getInt(getString(R.string.score), 0);
            setName = extras.getString(getString(R.string.setname), "ani1");
            wordType = extras.getInt(getString(R.string.wordtype), 0);
        } else //no extras
        {
            allAnswers = "";
            allCorrects = "";
            allQuestions = "";
            currentTotal = 0;
            fileName = "course_1";
            // getMarginForCourse runs before wordType is set below, so it receives the field's
            // default of 0 for wordType, not 1.
            grandTotal = ResourceNames.getMarginForCourse(wordType, difficulty, 0, "BP");
            levelNo = 1;
            setName = "gre1";
            wordType = 1;
        }

        // wordType 1 loads the named set setName. Any other value loads level levelNo. Either
        // result is then localized for keyLanguage.
        ArrayList wordData1 = (wordType == 1) ? AlphabetRepository.loadSet(this,
                "z_course_v2", setName) :
                AlphabetRepository.loadLevel(levelNo, 1, this, "z_course_v2");
        ArrayList wordData2 = AlphabetRepository.localize(this,
                wordData1, keyLanguage, usesPhonetics);
        Log.d("wordData", wordData2.toString());
        questions = new ArrayList<>();
        // Each record yields up to three questions. "s1" is always added, while "s2" and "s3" are
        // added only when longer than one character, and "sp1" to "sp3" supply the matching "r"
        // phonetics. For example, a record with an empty s2 and s3 "a,b" gives two questions. s2
        // and s3 must be present, since length() is called on them.
        for (int z = 0; z < wordData2.size(); z++) {
            //add question.
            HashMap temp1 = new HashMap<>();
            temp1.put("q", ((HashMap) wordData2.get(z)).get("s1"));
            if (usesPhonetics) {
                temp1.put("r", ((HashMap) wordData2.get(z)).get("sp1"));
            }
            questions.add(temp1);
            //add the second and third sentences when present.
            String question2 = (String) ((HashMap) wordData2.get(z)).get("s2");
            String question3 = (String) ((HashMap) wordData2.get(z)).get("s3");
            if (question2.length() > 1) {
                HashMap temp2 = new HashMap<>();
                temp2.put("q", question2);
                if (usesPhonetics) {
                    temp2.put("r", ((HashMap) wordData2.get(z)).get("sp2"));
                }
                questions.add(temp2);
            }
            if (question3.length() > 1) {
                HashMap temp3 = new HashMap<>();
                temp3.put("q", question3);
                if (usesPhonetics) {
                    temp3.put("r", ((HashMap) wordData2.get(z)).get("sp3"));
                }
                questions.add(temp3);
            }
        }
        Log.d("wordData2", questions.toString());
        // The list is shuffled once per launch, and questionIndex then walks it in that order.
        java.util.Collections.shuffle(questions);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // All sizes are fractions of the screen in pixels. For a 1080 by 2340 screen: iconSize
        // 135, buttonHeight 234, sentenceHeight 468, smallButtonHeight 163 (16380 / 100) and
        // gapHeight 117.
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        iconSize = width / 8;
        buttonHeight = height / 10;
        sentenceHeight = height / 5;
        smallButtonHeight = (height * 7) / 100;
        gapHeight = height / 20;
        dismissSize = ResourceNames.getGridSpan(width, largeLayout);
        // Integer division spreads a third of the width over grandTotal units and drops the
        // remainder. With width 1080 and grandTotal 7, unitWidth is 360 / 7 = 51, so the filled
        // units cover 357 pixels and barWidth becomes 357 plus scorePadding.
        unitWidth = (width / 3) / grandTotal;
        barHeight = (iconSize - 4);
        scorePadding = ResourceNames.getDimensionForWidth(width);
        barWidth = (unitWidth * grandTotal) + scorePadding;
        setContentView(R.layout.g_buildphrases);
        scrollView = findViewById(R.id.scrollView);
        goBackIcon = findViewById(R.id.iGoBack);
        soundsIcon = findViewById(R.id.iSounds);
        textFormatIcon = findViewById(R.id.iTextFormat);
        answersIcon = findViewById(R.id.iAnswers);
        topView = findViewById(R.id.tTop);
        okIcon = findViewById(R.id.bOk);
        cancelIcon = findViewById(R.id.bCancel);
        sentenceView = findViewById(R.id.tSentence);
        for (int q = 0; q < buttonIds.length; q++) {
            answerButtons[q] = findViewById(buttonIds[q]);
        }
        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
            sentenceView.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            sentenceView.setTextColor(getResources().getColor(R.color.grey_3));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
            sentenceView.setBackgroundResource(R.drawable.a_rect_wb1);
            sentenceView.setTextColor(getResources().getColor(R.color.grey_60));
        }
        if (largeLayout) {
            setViewSize(goBackIcon, iconSize, iconSize);
            setViewSize(soundsIcon, iconSize, iconSize);
            setViewSize(textFormatIcon, iconSize, iconSize);
            setViewSize(answersIcon, iconSize, iconSize);
        }
        soundsIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff),
                "drawable", getPackageName()));
        answersIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff),
                "drawable", getPackageName()));
        // The text-format icon, the score text and the top spacer are hidden. The spacer still
        // takes its height from setButtonSizes.
        textFormatIcon.setVisibility(View.INVISIBLE);
        RelativeLayout scoreBarLayout = findViewById(R.id.rScoreBar);
        scoreText = scoreBarLayout.findViewById(R.id.tScoreText);
        totalView = scoreBarLayout.findViewById(R.id.tTotal);
        scoreBackground = scoreBarLayout.findViewById(R.id.tBkgd);
        // The score bar container is set 4 pixels wider than barWidth and as tall as an icon,
        // while the two bars inside it are barHeight, which is iconSize minus 4.
        scoreBarLayout.getLayoutParams().width = barWidth + 4;
        scoreBarLayout.getLayoutParams().height = iconSize;
        totalView.setHeight(barHeight);
        scoreBackground.setHeight(barHeight);
        scoreText.setVisibility(View.INVISIBLE);
        scoreBackground.setWidth(barWidth);
        // The progress bar starts at the width for the answer count passed in, so a session
        // carried over from an earlier screen shows its progress right away.
        totalView.setWidth(ResourceNames.computeOffset(currentTotal * unitWidth, barWidth, scorePadding));
        topView.setVisibility(View.INVISIBLE);
        sentenceView.requestLayout();
        sentenceView.getLayoutParams().height = sentenceHeight;
        setViewSize(okIcon, buttonHeight, buttonHeight);
        setViewSize(cancelIcon, buttonHeight, buttonHeight);
        if (!largeLayout) {
            sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        }
        for (int j = 0; j < buttonIds.length; j++) {
            if (!largeLayout) {
                answerButtons[j].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            } else {
                answerButtons[j].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            }
        }
        // These are the default sizes. At difficulty 2, loadQuestion may pick smaller ones based
        // on the number of words.
        setButtonSizes(buttonHeight, buttonHeight);
        // The first question needs the buttons and sentenceView bound above and a non-empty
        // questions list, or questions.get(0) throws.
        loadQuestion();
        //all controls use this activity as click listener
        goBackIcon.setOnClickListener(this);
        soundsIcon.setOnClickListener(this);
        answersIcon.setOnClickListener(this);
        textFormatIcon.setOnClickListener(this);
        okIcon.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
        for (int j = 0; j < buttonIds.length; j++) {
            answerButtons[j].setOnClickListener(this);
        }
        // The instruction dialog appears on the first three launches only. The counter is raised
        // and committed synchronously before showing, so the stored values 0, 1 and 2 each show it
        // once, and 3 stops it.
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        String pStr = ResourceNames.getInstCtKey("BP");
        int pInt = prefs.getInt(pStr, 0);
        if (pInt < 3) {
            String instImage = ResourceNames.getInstructionResName("BP", appLanguage);
            String instText = ResourceNames.buildFlagName("BP", keyLanguage);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(pStr, pInt + 1);
            editor.commit();
            LayoutInflater promptI = getLayoutInflater();
            View viewI1 = promptI.inflate(R.layout.d_inst_image_text, null);
            RelativeLayout iLayout1 = viewI1.findViewById(R.id.rLayoutI);
            if (darkMode) {
                iLayout1.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }
            ImageView iDisplay1 = viewI1.findViewById(R.id.iInst);
            TextView iTextView1 = viewI1.findViewById(R.id.tInst);
            if (darkMode) {
                iTextView1.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                iTextView1.setTextColor(getResources().getColor(R.color.grey_3));
            }
            if (largeLayout) {
                iTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            }
            ImageView iDismiss1 = viewI1.findViewById(R.id.bDismissI);
            Resources resourcesI = getResources();
            String packageNameI = getPackageName();
            int iDisplayID = 0;
            // The instruction image and text are both resolved by resource name, built from "BP"
            // together with appLanguage and keyLanguage.
            iDisplayID = resourcesI.getIdentifier(instImage, "drawable", packageNameI);
            iDisplay1.setBackgroundResource(iDisplayID);
            iTextView1.setText(getString(getResources().getIdentifier(
                    instText, "string", getPackageName())));
            setViewSize(iDismiss1, buttonHeight, buttonHeight);
            instructionDialog = new AlertDialog.Builder(this).create();
            instructionDialog.setCancelable(false);
            instructionDialog.setView(viewI1);
            Window window3 = instructionDialog.getWindow();
            window3.setBackgroundDrawableResource(android.R.color.transparent);
            instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            instructionDialog.show();
            iDismiss1.setOnClickListener(new BuildPhrasesClickListener(this, 1));
        }
    }

    /**
     * onPause releases the pool, so a fresh SoundPool is built and both sounds are reloaded on
     * every resume. Loading is asynchronous, and completion is reported to SoundLoadCallback with
     * code 8.
     */
    @Override
    public final void onResume() {
        super.onResume();
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);

        soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 8));
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
    }

    /**
     * Builds the screen for questions[questionIndex]. It sets correctText and the word lists,
     * shuffles choices, writes the blanked sentence for the current difficulty, labels and shows
     * the buttons in use, and re-enables input that OK had disabled. For example, "q" = "a,b,c"
     * gives correctText "abc", words [a, b, c] and choices such as [c, a, b].
     */
    public final void loadQuestion() {
        currentSentence = "";
        currentPhonetic = "";
        currentItem = new HashMap<>();
        currentItem = (HashMap) questions.get(questionIndex);
        correctText = ((String) currentItem.get("q")).replace(",", "");
        if (usesPhonetics) {
            if (difficulty < 2) {
                correctPhonetic = ((String) currentItem.get("r")).replace(",", "");
                correctText += ("\n" + correctPhonetic);
            }
        }
        correctAnswerText = correctText;
        // The expected sentence is recorded in allCorrects at load time, so allCorrects holds one
        // entry for each question loaded.
        allCorrects += (correctText + "xz");
        // Splitting on commas keeps sentence order in words and originalWords. Only choices is
        // shuffled, which is what keeps indexOf lookups into phonetics aligned.
        String[] tempNums = ((String) currentItem.get("q")).split(",");
        words = new ArrayList<>(Arrays.asList(tempNums));
        if (usesPhonetics) {
            String[] tempPhonetics = ((String) currentItem.get("r")).split(",");
            phonetics = new ArrayList<>(Arrays.asList(tempPhonetics));
        }
        //Buttons
        choices = new ArrayList();
        choices = new ArrayList<>(Arrays.asList(tempNums));
        originalWords = new ArrayList();
        originalWords = new ArrayList<>(Arrays.asList(tempNums));
        Collections.shuffle(choices);
        int ck = 0;
        String thisWord = "";
        String thisPhonetic = "";
        // At difficulty 2, every word becomes a blank and the buttons show the shuffled words.
        // allQuestions receives the shuffled words joined by commas, with a trailing comma. For
        // example, choices [c, a, b] appends "c,a,b,xz".
        if (difficulty == 2) {
            //scramble the sentence
            for (Object unscrambled1 : choices) {
                thisWord = (String) unscrambled1;
                thisPhonetic += thisWord;
                thisPhonetic += ",";
                currentSentence += "[..]";
            }
            allQuestions += (thisPhonetic + "xz");
            buttonCount = choices.size();
            for (int k = 0; k < buttonIds.length; k++) {
                if (k < buttonCount) {
                    answerButtons[k].setVisibility(View.VISIBLE);
                    answerButtons[k].setEnabled(true);
                    answerButtons[k].setText((String) choices.get(k));
                    answerButtons[k].setBackgroundResource(R.drawable.a_multi_b);
                } else {
                    answerButtons[k].setVisibility(View.GONE);
                }
            }
            // Button sizing tiers: up to 6 words use full-height buttons and a full spacer, 7 or 8
            // words use a gap-height spacer, 9 or 10 words also use small buttons, and 11 or 12
            // words use small buttons with no spacer.
            if (buttonCount < 7) {
                setButtonSizes(buttonHeight, buttonHeight);
            } else if (buttonCount < 9) {
                setButtonSizes(buttonHeight, gapHeight);
            } else if (buttonCount < 11) {
                setButtonSizes(smallButtonHeight, gapHeight);
            } else {
                setButtonSizes(smallButtonHeight, 0);
            }
        } else if (difficulty == 0) {
            // The blank is whichever word the shuffle put first. replaceFirst treats that word as
            // a regex and replaces its first match in the joined sentence.
            String missingWord = (String) choices.get(0);
            for (Object originalWord1 : originalWords) {
                thisWord = (String) originalWord1;
                currentSentence += thisWord;
            }
            currentSentence = currentSentence.replaceFirst(missingWord, "[..]");
            // trim the last character when a blank is followed by '?'
            if (currentSentence.contains("[..]?")) {
                // Drops the last character of the word line. For example, "ab[..]?" becomes
                // "ab[..]". This runs before any phonetic line is appended.
                currentSentence = currentSentence.substring(0, currentSentence.length() - 1);
            }
            String missingPhonetic = "";
            if (usesPhonetics) {
                // The missing phonetic is the entry at the missing word's index in words. It is
                // blanked in the joined phonetic line, which is then added below the word line.
                int phoneticIndex = words.indexOf(missingWord);
                missingPhonetic = (String) phonetics.get(phoneticIndex);
                for (Object phonetic1 : phonetics) {
                    thisPhonetic = (String) phonetic1;
                    currentPhonetic += thisPhonetic;
                }
                currentPhonetic = currentPhonetic.replaceFirst(missingPhonetic, "[..]");
                currentSentence += "\n";
                currentSentence += currentPhonetic;
            }
            allQuestions += (currentSentence + "xz");
            // Only button 0 is shown, labelled with the missing word and, when phonetics are used,
            // its phonetic on a second line.
            buttonCount = 1;
            for (int k = 0; k < buttonIds.length; k++) {
                if (k == 0) {
                    answerButtons[k].setVisibility(View.VISIBLE);
                    answerButtons[k].setEnabled(true);
                    answerButtons[k].setText((String) choices.get(k));
                    if (usesPhonetics) {
                        answerButtons[k].setText((String) choices.get(k) + "\n" + missingPhonetic);
                    }
                    answerButtons[k].setBackgroundResource(R.drawable.a_multi_b);
                } else {
                    answerButtons[k].setVisibility(View.GONE);
                }
            }
        } else if (difficulty == 1) {
            // Two blanks come from the first two shuffled words, so a question needs at least two
            // words or choices.get(1) throws. Each blank replaces the first remaining match, so if
            // both words are the same, the second blank lands on the next occurrence.
            String missingWord1 = (String) choices.get(0);
            String missingWord2 = (String) choices.get(1);
            for (Object originalWord1 : originalWords) {
                thisWord = (String) originalWord1;
                currentSentence += thisWord;
            }
            currentSentence = currentSentence.replaceFirst(missingWord1, "[..]");
            currentSentence = currentSentence.replaceFirst(missingWord2, "[..]");
            // trim the last character when a blank is followed by '?'
            if (currentSentence.contains("[..]?")) {
                currentSentence = currentSentence.substring(0, currentSentence.length() - 1);
            }
            String missingPhonetic1 = "";
            String missingPhonetic2 = "";
            if (usesPhonetics) {
                int phoneticIndex = words.indexOf(missingWord1);
                missingPhonetic1 = (String) phonetics.get(phoneticIndex);
                phoneticIndex = words.indexOf(missingWord2);
                missingPhonetic2 = (String) phonetics.get(phoneticIndex);
                for (Object phonetic1 : phonetics) {
                    thisPhonetic = (String) phonetic1;
                    currentPhonetic += thisPhonetic;
                }
                currentPhonetic = currentPhonetic.replaceFirst(missingPhonetic1, "[..]");
                currentPhonetic = currentPhonetic.replaceFirst(missingPhonetic2, "[..]");
                currentSentence += "\n";
                currentSentence += currentPhonetic;
            }
            allQuestions += (currentSentence + "xz");
            buttonCount = 2;
            for (int k = 0; k < buttonIds.length; k++) {
                if (k < 2) {
                    answerButtons[k].setVisibility(View.VISIBLE);
                    if (k == 0) {
                        if (!usesPhonetics) {
                            answerButtons[k].setText((String) choices.get(k));
                        } else {
                            answerButtons[k].setText((String) choices.get(k) + "\n" + missingPhonetic1);
                        }
                    } else {
                        if (!usesPhonetics) {
                            answerButtons[k].setText((String) choices.get(k));
                        } else {
                            answerButtons[k].setText((String) choices.get(k) + "\n" + missingPhonetic2);
                        }
                    }
                    answerButtons[k].setBackgroundResource(R.drawable.a_multi_b);
                } else {
                    answerButtons[k].setVisibility(View.GONE);
                }
            }
        }
        // The snapshot is taken after the blanks and any phonetic line are in place, which lets
        // Cancel return exactly to this state.
        originalSentence = currentSentence;
        sentenceView.setText(currentSentence);
        okIcon.setEnabled(true);
        cancelIcon.setEnabled(true);
        for (int j = 0; j < buttonIds.length; j++) {
            answerButtons[j].setEnabled(true);
        }
    }

    /**
     * Releases the sound pool and clears the field, which onResume then rebuilds. Each dialog that
     * is showing is closed before the activity pauses.
     */
    @Override
    public final void onPause() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (answerDialog != null) {
            if (answerDialog.isShowing()) {
                answerDialog.dismiss();
            }
        }
        if (instructionDialog != null) {
            if (instructionDialog.isShowing()) {
                instructionDialog.dismiss();
            }
        }
        if (toastDialog != null) {
            if (toastDialog.isShowing()) {
                toastDialog.dismiss();
            }
        }
        if (backDialog != null) {
            if (backDialog.isShowing()) {
                backDialog.dismiss();
            }
        }
        super.onPause();
    }
}
