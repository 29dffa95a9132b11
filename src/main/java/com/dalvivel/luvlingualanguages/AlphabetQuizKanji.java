/*
 * An Android activity that first shows five kanji entries from a per-language XML resource one at
 * a time, then runs a multiple-choice quiz that asks for the second reading of a kanji inside a
 * word. onCreate reads preferences and loads XML data through loadXmlItems, builds a question list
 * with three distinct wrong answers per question, sizes views from the screen metrics and shows
 * the first entry. Pressing next past the fifth entry hides the study views and calls
 * loadQuestion. Answer taps go through onClick to checkAnswer, which scores, colours buttons,
 * queues feedback and a dialog, and passes this activity with an integer code to helper classes
 * that carry the flow on after delays. State is shared through the public fields, mainly
 * questionIndex, score, answered and quizFinished; the SoundPool lives only between onResume and
 * onPause.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import feedback.DelayedFeedback;

import audio.SoundPoolFactory;

import app.ui.compat.ResourceNames;

import app.quiz.AlphabetKanjiHideListener;
import app.quiz.AlphabetQuizKanjiClickListener;
import app.quiz.KanjiQuizRunnable;
import app.quiz.QuizItem2;
import app.quiz.SoundLoadCallback;
import app.quiz.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import text.TextBuilder;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Fields are public so that helper classes given this activity, such as the runnables and click
 * listeners, can read and change them.
 */
public class AlphabetQuizKanji extends Activity implements View.OnClickListener {

    public RelativeLayout rootLayout;
    public ImageView backIcon, soundIcon, answersIcon;
    public TextView topLabel, kanjiText, readingText, meaningText, translationText;
    public ImageView previousIcon, nextIcon;
    public TextView questionText;
    public Button answerButton1, answerButton2, answerButton3, answerButton4;
    public Button hintButton;
    public TextView scoreText, totalText, scoreBackground;
    public AlertDialog answerDialog, instructionDialog, toastDialog, menuDialog, spareDialog;
    // A dialog that onPause closed and onResume shows again.
    private AlertDialog pausedDialog;
    /**
     * answerText is the correct reading of the current question and choice1 to choice4 are the
     * button texts; soundName is used as a drawable name for the answer dialog icon, not as a
     * sound.
     */
    public String setName, quizKey, answerText, choice1, choice2, choice3, choice4, soundName;
    public String
            keyLanguage, appLanguage, readingValue, kanjiChar, translationValue, wordText,
            finalMessage;
    /**
     * answered blocks further answer taps until loadQuestion clears it; answersHidden skips the
     * answer dialog and shortens the feedback delay; quizFinished switches onBackPressed from the
     * menu dialog to the end of the quiz.
     */
    public boolean answered, answersHidden, soundsOff, darkMode, largeLayout, quizFinished, spareFlag;
    /**
     * All sizes are in pixels and are derived from the display metrics in onCreate; questionIndex
     * counts answered questions, correctIndex is 1 to 4, and the sound ids are refilled by every
     * onResume.
     */
    public int
            iconSize, menuIconSize, topIconSize, dialogIconSize,
            hintButtonSize, navButtonSize,
            answerWidth, answerHeight, hintWidth,
            winSoundId, defeatSoundId, correctSoundId, wrongSoundId,
            setNumber, dialogTopSize, questionIndex, questionCount,
            spareIndex, itemPosition, score, finalScore, correctIndex,
            barMargin, barHeight, barWidth, barStep;
    public SoundPool soundPool;
    public SharedPreferences prefs;
    /**
     * Raw lists: allItems and shownItems hold HashMaps of XML attribute name to value, and
     * questions holds QuizItem2 objects.
     */
    public ArrayList allItems, shownItems, questions;
    public QuizItem2 currentQuestion;
    /**
     * Delay in milliseconds before the answer dialog's or the hidden-answer path's follow-up
     * runnable runs.
     */
    public final long startDelay = 1200;
    /**
     * Reassigned by playFeedback to 200 or 1200 depending on answersHidden.
     */
    public long feedbackDelay = 200;
    public final long
            shortAnimDuration = 500,
            longAnimDuration = 500;

    public AlphabetQuizKanji() {
    }

    /**
     * requestLayout is called before the params are changed; the layout pass it queues runs later
     * on the UI thread and so picks up the new height and width. The view must already have layout
     * params from the inflated layout.
     */
    public static void setIconSize(ImageView icon, int height, int width) {
        icon.requestLayout();
        icon.getLayoutParams().height = height;
        icon.getLayoutParams().width = width;
    }

    public static void setButtonSize(Button button, int height, int width) {
        button.requestLayout();
        button.getLayoutParams().height = height;
        button.getLayoutParams().width = width;
    }

    // Both close the activity without showing the back menu.
    public static void closeQuiz(AlphabetQuizKanji activity) {
        activity.callSuperOnBackPressed();
    }

    public static void leaveQuiz(AlphabetQuizKanji activity) {
        activity.callSuperOnBackPressed();
    }

    /**
     * Calls the base Activity back handling, which skips this class's onBackPressed override and
     * so never shows the back menu.
     */
    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Moves the quiz on after an answer: while questions remain, the next one is loaded; otherwise
     * scores are stored and the finish path of onBackPressed is taken.
     */
    public static void finishQuiz(AlphabetQuizKanji activity) {
        // checkAnswer has already incremented questionIndex, so it equals the number of questions
        // answered so far.
        if (activity.questionIndex < activity.questions.size()) {
            activity.loadQuestion();
        } else {
            // game over man
            if (activity.score > 0) {
                // Stored score scales the raw total by 10 over the question count with integer
                // division, e.g. with 15 questions a raw 150 becomes 100 and a raw 40 becomes 26.
                activity.finalScore = activity.score * 10 / activity.questions.size();
                // The helper receives the stored per-set list string, the new score and the set
                // number; its result replaces the stored string under a key that includes the quiz
                // type.
                activity.prefs = activity.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                String allScores = activity.prefs.getString("scores_" + activity.quizKey, "0");
                String scoreUpdate = ResourceNames.raiseListValueAt(allScores, activity.finalScore, activity.setNumber);
                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putString("scores_" + activity.quizKey, scoreUpdate);
                // commit writes synchronously, so the value is stored before the activity closes.
                editor.commit();
            }

            // Get the top 5 scores
            String key1 = activity.getString(R.string.sp_fivescores);
            // The stored string holds five comma-separated numbers. Element 0 is dropped, elements
            // 1 to 4 move to slots 0 to 3, and the new score goes in slot 4, so the list keeps the
            // latest five. Example: "10,20,30,40,50" with finalScore 70 becomes "20,30,40,50,70".
            int[] scores = new int[5];
            String fivescores = activity.prefs.getString(key1, "0,0,0,0,0");
            String[] arr = fivescores.split(",");
            // The nested checks read each later element only while all earlier ones are zero; a
            // value that fails to parse counts as zero. If elements 1 to 4 are all zero, as with
            // the default "0,0,0,0,0", the sample values are used instead.
            boolean defaultsSet = false;
            int first = 0, second = 0, third = 0, fourth = 0;
            try {
                first = Integer.parseInt(arr[1]);
            } catch (NumberFormatException n) {
            }
            if (first == 0) {
                try {
                    second = Integer.parseInt(arr[2]);
                } catch (NumberFormatException n) {
                }
                if (second == 0) {
                    try {
                        third = Integer.parseInt(arr[3]);
                    } catch (NumberFormatException n) {
                    }
                    if (third == 0) {
                        try {
                            fourth = Integer.parseInt(arr[4]);
                        } catch (NumberFormatException n) {
                        }
                        if (fourth == 0) {
                            // No saved scores yet: use sample scores
                            scores[0] = 10;
                            scores[1] = 20;
                            scores[2] = 30;
                            scores[3] = 40;
                            defaultsSet = true;
                        }
                    }
                }
            }
            // In the normal case each slot copies its element, and a slot whose element fails to
            // parse stays 0.
            if (!defaultsSet) {
                for (int i = 0; i < 4; i++) {
                    try {
                        scores[i] = Integer.parseInt(arr[i + 1]);
                    } catch (NumberFormatException n) {
                    }
                }
            }

            // Add the current score as the latest one
            scores[4] = activity.finalScore;

            // Save updated scores to sharedpreference
            String scoresList = "";
            // Written back in the same five-number format that is read above.
            scoresList = scoresList + (scores[0] + "," + scores[1] + "," + scores[2] + "," + scores[3] + "," + scores[4]);
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putString(key1, scoresList);
            editor.commit();

            // Finish dialog.
            activity.quizFinished = true;
            // With quizFinished set, onBackPressed takes its finish branch instead of showing the
            // menu.
            activity.onBackPressed();
        }
    }

    /**
     * Looks up a string resource whose name getToggleStateName builds from the language and the
     * flag, and appends its text to the label after ": ". Example: a label "Sounds" and the
     * resolved state text give "Sounds: " followed by that text.
     */
    public final String formatLabel(String rawLabel, boolean enabled2) {
        int sound = (getResources().getIdentifier(ResourceNames.getToggleStateName(keyLanguage, enabled2),
                "string", getPackageName()));
        return "" + TextBuilder.builderOf(SoundPoolFactory.concat(rawLabel, ": ")).append(getString(sound));
    }

    /**
     * Callers must check answered first, as onClick does. Setting answered at once blocks double
     * scoring, and questionIndex is incremented before the score bar and the follow-up steps read
     * it.
     */
    public final void checkAnswer(int userChoice) {
        answered = true;
        questionIndex++;
        // answer and record
        if (userChoice == correctIndex) {
            markButton(userChoice);
            score += 10;
            soundName = "a_bunnysml";
            playFeedback(true);
        } else {
            // Wrong: the chosen button gets the wrong-answer background and the correct button is
            // marked as well, so the player sees both.
            if (userChoice == 1) {
                answerButton1.setBackgroundResource(R.drawable.a_rt_r16p4_8_p200a);
            } else if (userChoice == 2) {
                answerButton2.setBackgroundResource(R.drawable.a_rt_r16p4_8_p200a);
            } else if (userChoice == 3) {
                answerButton3.setBackgroundResource(R.drawable.a_rt_r16p4_8_p200a);
            } else if (userChoice == 4) {
                answerButton4.setBackgroundResource(R.drawable.a_rt_r16p4_8_p200a);
            }
            markButton(correctIndex);
            soundName = "a_bunnysad";
            playFeedback(false);
        }
        // Called after the increment, so the bar grows by one step per answered question.
        updateScoreBar();

        if (!answersHidden) {
            LayoutInflater inflater = getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.d_answer_text, null);
            RelativeLayout rootDialog =
                    (RelativeLayout)
                            dialogLayout.findViewById(R.id.rLayoutD);
            ImageView icon =
                    (ImageView)
                            dialogLayout.findViewById(R.id.iDisplayD);
            TextView resultMessage =
                    (TextView)
                            dialogLayout.findViewById(R.id.tTextD);
            ImageView bDismissD =
                    (ImageView)
                            dialogLayout.findViewById(R.id.bDismissD);
            if (darkMode) {
                rootDialog
                        .setBackgroundResource(R.drawable.a_rt_r16_g75);
                icon.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                resultMessage.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                resultMessage.setTextColor(getResources().getColor(R.color.grey_3));
            }
            if (largeLayout) {
                resultMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            }
            // soundName is resolved as a drawable, so the dialog icon follows whether the answer
            // was right.
            icon.setImageResource(getResources().getIdentifier(soundName, "drawable",
                    getPackageName()));
            // Shows the kanji with its correct second reading, then the whole word, the first
            // reading and the translation.
            resultMessage.setText(kanjiChar + " = " + answerText + "\n" + wordText + "\n" + readingValue + "\n" + translationValue);
            setIconSize(bDismissD, dialogIconSize, dialogIconSize);
            AlertDialog.Builder builder = new AlertDialog.Builder(AlphabetQuizKanji.this);
            answerDialog = builder.create();
            answerDialog.setCancelable(false);
            answerDialog.setView(dialogLayout);
            // The object returned by setDialogBackground schedules runnable code 0 after
            // startDelay.
            ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent).postDelayed(new KanjiQuizRunnable(this, 0), startDelay);
            // The dialog cannot be cancelled, so its dismiss button with code 0 is the way out of
            // it.
            bDismissD.setOnClickListener(new AlphabetQuizKanjiClickListener(this, 0));
        } else {
            // Without the answer dialog, runnable code 3 is posted on a Handler for the current
            // thread's looper after startDelay.
            new Handler().postDelayed(new KanjiQuizRunnable(this, 3), startDelay);
        }
    }

    /**
     * Builds a small non-cancellable dialog showing the text and schedules runnable code 2 after
     * 1000 ms. It is stored in toastDialog so onPause can dismiss it.
     */
    public final void showToast(String toastText) {
        LayoutInflater inflater = getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.d_toast,
                null);
        TextView toast_text = (TextView) dialogLayout.findViewById(R.id.toast_text);
        toast_text.setText(toastText);
        AlertDialog.Builder builder = new AlertDialog.Builder(AlphabetQuizKanji.this);
        toastDialog = builder.create();
        toastDialog.setCancelable(false);
        toastDialog.setView(dialogLayout);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ViewUtils.showDialog(toastDialog).postDelayed(new KanjiQuizRunnable(this, 2), 1000);
    }

    @Override
    public final void onBackPressed() {
        // During the quiz, back opens a menu dialog instead of leaving; its two buttons use
        // listener codes 1 and 2.
        if (!quizFinished) {
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.d_back_menu, null);
            RelativeLayout bkgd = (RelativeLayout) dialogLayout.findViewById(R.id.rLayoutB);
            if (darkMode) {
                bkgd.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }

            ImageView sendMail = (ImageView) dialogLayout.findViewById(R.id.bMenu);
            ImageView bDismiss = (ImageView) dialogLayout.findViewById(R.id.bDismissB);
            setIconSize(sendMail, menuIconSize, menuIconSize);
            setIconSize(bDismiss, menuIconSize, menuIconSize);

            AlertDialog.Builder builder = new AlertDialog.Builder(AlphabetQuizKanji.this);
            menuDialog = builder.create();
            menuDialog.setCancelable(false);
            menuDialog.setView(dialogLayout);
            menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The window animation is set before show so that it applies when the dialog opens.
            menuDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            menuDialog.show();

            sendMail.setOnClickListener(new AlphabetQuizKanjiClickListener(this, 1));
            bDismiss.setOnClickListener(new AlphabetQuizKanjiClickListener(this, 2));
        } else {
            // After the quiz, the prize image name chosen from finalScore is stored and runnable
            // code 1 runs after 600 ms.
            finalMessage = ResourceNames.getPrizeImageName(finalScore);
            new Handler().postDelayed(new KanjiQuizRunnable(this, 1), 600);
        }
    }

    @Override
    public void onClick(View b) {
        switch (b.getId()) {
            // Flips the sound flag, stores it, swaps the icon and shows a toast naming the new
            // state.
            case R.id.iSounds:
                soundsOff = !soundsOff;
                prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.sounds_off), soundsOff);
                soundIcon.setBackgroundResource(getResources()
                        .getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable",
                                getPackageName()));
                // The label string resource is chosen by name, "is_gs_" followed by the language
                // code.
                String soundsOffRaw = formatLabel(getString(getResources()
                        .getIdentifier("is_gs_" + keyLanguage, "string", getPackageName())), soundsOff);
                showToast(soundsOffRaw);
                break;
            case R.id.iAnswers:
                // Same toggle pattern as for sounds, for showing or hiding the answer dialog, with
                // the "is_sa_" label prefix.
                answersHidden = !answersHidden;
                prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.answers_off), answersHidden);
                answersIcon.setBackgroundResource(getResources()
                        .getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable",
                                getPackageName()));
                showToast(formatLabel(getString(getResources()
                        .getIdentifier("is_sa_" + keyLanguage, "string", getPackageName())), answersHidden));
                break;
            // The answered guard ignores taps between an answer and the next loadQuestion.
            case R.id.bAnswer1:
                if (!answered) checkAnswer(1);
                break;
            case R.id.bAnswer2:
                if (!answered) checkAnswer(2);
                break;
            case R.id.bAnswer3:
                if (!answered) checkAnswer(3);
                break;
            case R.id.bAnswer4:
                if (!answered) checkAnswer(4);
                break;
            // Widens the hint button to hintWidth and shows the first reading; loadQuestion
            // restores the width and the "?" text.
            case R.id.bHint:
                hintButton.setBackgroundResource(R.drawable.a_multi_o);
                hintButton.requestLayout();
                hintButton.getLayoutParams().width = hintWidth;
                hintButton.setText(readingValue);
                break;
            case R.id.bPrevious:
                // itemPosition stays within 0 to 4, the five entries in shownItems.
                if (itemPosition > 0) {
                    itemPosition--;
                    showItem();
                }
                break;
            case R.id.bNext:
                // Next on the fifth entry ends the study phase and starts the quiz.
                if (itemPosition < 4) {
                    itemPosition++;
                    showItem();
                } else {
                    previousIcon.setVisibility(View.INVISIBLE);
                    nextIcon.setVisibility(View.INVISIBLE);

                    // The study views become invisible at once; the alpha fades run as well, each
                    // with a listener code from 0 to 5.
                    kanjiText.setVisibility(View.INVISIBLE);
                    readingText.setVisibility(View.INVISIBLE);
                    meaningText.setVisibility(View.INVISIBLE);
                    translationText.setVisibility(View.INVISIBLE);
                    kanjiText.animate().alpha(0.0f).setDuration(shortAnimDuration).setListener(new AlphabetKanjiHideListener(this, 0));
                    readingText.animate().alpha(0.0f).setDuration(shortAnimDuration).setListener(new AlphabetKanjiHideListener(this, 1));
                    meaningText.animate().alpha(0.0f).setDuration(shortAnimDuration).setListener(new AlphabetKanjiHideListener(this, 2));
                    translationText.animate().alpha(0.0f).setDuration(shortAnimDuration).setListener(new AlphabetKanjiHideListener(this, 3));

                    ViewUtils.fadeImage(previousIcon, 0.0f, shortAnimDuration)
                            .setListener(new AlphabetKanjiHideListener(this, 4));
                    ViewUtils.fadeImage(nextIcon, 0.0f, shortAnimDuration)
                            .setListener(new AlphabetKanjiHideListener(this, 5));

                    // The first question is filled in while the question views are still invisible
                    // from onCreate.
                    loadQuestion();

                    // Dialog instruction 3 times only
                    prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                    // A stored counter limits the instruction dialog to three showings: counts 0,
                    // 1 and 2 show it, and 3 or more skip it.
                    String timesKey = ResourceNames.getInstCtKey("KJQ");
                    int timesShown = prefs.getInt(timesKey, 0);
                    if (timesShown < 3) { // show it 3 times only

                        String imageName = ResourceNames.getInstructionResName("KJQ", appLanguage);
                        String instrName = ResourceNames.buildFlagName("KJQ", keyLanguage);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The counter is increased before the dialog is built, so a showing counts
                        // even if the user leaves before dismissing it.
                        editor.putInt(timesKey, (timesShown + 1));
                        editor.commit();
                        LayoutInflater inflater = getLayoutInflater();
                        final View dialogLayout = inflater.inflate(R.layout.d_inst_image_text, null);
                        RelativeLayout rootDialog =
                                (RelativeLayout)
                                        dialogLayout.findViewById(R.id.rLayoutI);
                        ImageView pic =
                                (ImageView)
                                        dialogLayout.findViewById(R.id.iInst);
                        TextView instruction =
                                (TextView)
                                        dialogLayout.findViewById(R.id.tInst);
                        ImageView bDismissI =
                                (ImageView)
                                        dialogLayout.findViewById(R.id.bDismissI);
                        if (darkMode) {
                            rootDialog
                                    .setBackgroundResource(R.drawable.a_rt_r16_g75);
                            instruction.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                            instruction.setTextColor(getResources().getColor(R.color.grey_3));
                        }
                        if (largeLayout) {
                            instruction.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                        }
                        pic.setBackgroundResource(getResources().getIdentifier(imageName, "drawable",
                                getPackageName()));
                        instruction.setText(getString(getResources()
                                .getIdentifier(instrName, "string", getPackageName())));
                        setIconSize(bDismissI, dialogIconSize, dialogIconSize);
                        AlertDialog.Builder builder = new AlertDialog.Builder(AlphabetQuizKanji.this);
                        instructionDialog = builder.create();
                        instructionDialog.setCancelable(false);
                        instructionDialog.setView(dialogLayout);
                        instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        instructionDialog.show();

                        // The dialog is not cancellable, so its dismiss button with code 3 is the
                        // way past it.
                        bDismissI.setOnClickListener(new AlphabetQuizKanjiClickListener(this, 3));
                    } else {
                        // With no instruction dialog, the question views are faded in directly.
                        showQuestionViews();
                    }
                }
                break;
            case R.id.iGoBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String regPrice = getString(R.string.app_language);
        appLanguage = "" + regPrice;
        String araPrice = getString(R.string.answers_off);
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // By default answers are shown and sounds are off.
        answersHidden = prefs.getBoolean(araPrice, false);
        String layoutKey = getString(R.string.sp_lgelayout);
        largeLayout = prefs.getBoolean(layoutKey, false);
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        String keyLanguageKey = getString(R.string.sp_keylang);
        keyLanguage = prefs.getString(keyLanguageKey, "en");
        String darkModeKey = getString(R.string.dark_mode);
        darkMode = prefs.getBoolean(darkModeKey, false);
        String quizTypeKey = getString(R.string.key_qt);
        quizKey = prefs.getString(quizTypeKey, "kjq");

        Bundle extras = getIntent().getExtras();
        // Without extras, setName keeps its field value and setNumber stays 0.
        if (extras != null) {
            String setNameKey = getString(R.string.setname);
            setName = extras.getString(setNameKey, "SET1");
            String setNumberKey = getString(R.string.set_no);
            setNumber = extras.getInt(setNumberKey, 0);
        }

        // Load full kanji data
        if (keyLanguage.equals("es") || keyLanguage.equals("fr") || keyLanguage.equals("ru")) {
            allItems = loadXmlItems("kanji2", "item");
        } else if (keyLanguage.equals("pt") || keyLanguage.equals("it") || keyLanguage.equals("de")) {
            allItems = loadXmlItems("kanji3", "item");
        } else if (keyLanguage.equals("th") || keyLanguage.equals("vi") || keyLanguage.equals("in")) {
            allItems = loadXmlItems("kanji4", "item");
        } else if (keyLanguage.equals("pl")) {
            allItems = loadXmlItems("kanji5", "item");
        }
        else if (keyLanguage.equals("ko") || keyLanguage.equals("chs") || keyLanguage.equals("cht")) {
            allItems = loadXmlItems("kanji1", "item");
        }
        else {
            allItems = loadXmlItems("kanji1", "item");
            keyLanguage = "en";
        }

        // And designated set of kanjis to show
        int startIndex = setNumber * 5;
        int endIndex = startIndex + 5;
        shownItems = new ArrayList();
        for (int i = startIndex; i < endIndex; i++) {
            shownItems.add(allItems.get(i));
        }

        // Load quiz data
        ArrayList quizItems = loadXmlItems("kanji_quiz", setName);

        // These languages use the English translation attribute in the quiz and in showItem, since
        // keyLanguage itself is changed.
        if (keyLanguage.equals("ja") || keyLanguage.equals("sv") || keyLanguage.equals("cs") ||
                keyLanguage.equals("nl") || keyLanguage.equals("da") || keyLanguage.equals("fi") ||
                keyLanguage.equals("ro") || keyLanguage.equals("tr") || keyLanguage.equals("ms") ||
                keyLanguage.equals("fa") || keyLanguage.equals("ar") || keyLanguage.equals("km") ||
                keyLanguage.equals("ne") || keyLanguage.equals("hi")) {
            keyLanguage = "en";
        }
        String currentKey = keyLanguage;

        // Collect full list of the second reading values
        Collections.shuffle(quizItems);
        String[] fullKana2 = new String[quizItems.size()];
        for (int i = 0; i < quizItems.size(); i++) {
            fullKana2[i] = (String) ((HashMap) quizItems.get(i)).get("rd2");
        }
        // Make Questions
        ArrayList questionList = new ArrayList();
        for (int i = 0; i < quizItems.size(); i++) {
            // Get correct answer
            String correctAns = (String) ((HashMap) quizItems.get(i)).get("rd2");
            // Get 3 random incorrect answers
            ArrayList list = new ArrayList<>(Arrays.asList(fullKana2));
            // The HashSet removes duplicates, so after removing the correct reading the three
            // wrong answers differ from each other and from it. This needs at least four distinct
            // second readings in the set.
            HashSet set = new HashSet<>(list);
            ArrayList uniqueList = new ArrayList<>(set);
            uniqueList.remove(correctAns);
            Collections.shuffle(uniqueList);
            // Add answers to set and shuffle
            ArrayList answerList = new ArrayList();
            answerList.add(uniqueList.get(0));
            answerList.add(uniqueList.get(1));
            answerList.add(uniqueList.get(2));
            answerList.add(correctAns);
            // Shuffling puts the correct answer in a random slot; loadQuestion finds it again by
            // comparing texts.
            Collections.shuffle(answerList);
            // Finally, create question object
            QuizItem2 q = new QuizItem2();
            q.word = (String) ((HashMap) quizItems.get(i)).get("word");
            q.kanji = (String) ((HashMap) quizItems.get(i)).get("kj");
            q.reading = (String) ((HashMap) quizItems.get(i)).get("rd1");
            // The translation attribute is the one named by the language code.
            q.translation = (String) ((HashMap) quizItems.get(i)).get(currentKey);
            q.answer = correctAns;
            q.choice1 = (String) answerList.get(0);
            q.choice2 = (String) answerList.get(1);
            q.choice3 = (String) answerList.get(2);
            q.choice4 = (String) answerList.get(3);
            questionList.add(q);
        }

        questions = questionList;
        questionCount = questionList.size();

        // Sizing
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        int maxSizeE = height;
        int maxSize2 = width;
        iconSize = maxSize2 / 8;
        topIconSize = maxSizeE * 6 / 100;

        hintButtonSize = maxSize2 / 4;
        navButtonSize = maxSize2 / 5;
        answerWidth = maxSize2 * 4 / 10;
        answerHeight = maxSizeE / 6;
        hintWidth = maxSize2 * 8 / 10;
        // Large layouts use the smaller nav size for menu icons, 216 rather than 270 in the
        // example above.
        if (largeLayout) {
            menuIconSize = navButtonSize;
        } else {
            menuIconSize = hintButtonSize;
        }
        dialogIconSize = maxSizeE / 10;
        dialogTopSize = maxSizeE / 12;
        // The bar spans a third of the width split across the questions; with width 1080 and 12
        // questions barStep is 30, barHeight 131, and barWidth is barMargin plus 360.
        barStep = maxSize2 / 3 / questionCount;
        barHeight = maxSize2 / 8 - 4;
        barMargin = ResourceNames.getDimensionForWidth(maxSize2);
        barWidth = barMargin + (questionCount * barStep);

        // Layout
        setContentView(R.layout.z_kanji_quiz);

        rootLayout = (RelativeLayout)
                findViewById(R.id.rLayout);
        backIcon = (ImageView)
                findViewById(R.id.iGoBack);
        soundIcon = (ImageView)
                findViewById(R.id.iSounds);
        answersIcon = (ImageView)
                findViewById(R.id.iAnswers);
        topLabel = (TextView)
                findViewById(R.id.tTop);
        kanjiText = (TextView)
                findViewById(R.id.textView1);
        readingText = (TextView)
                findViewById(R.id.textView2);
        meaningText = (TextView)
                findViewById(R.id.textView3);
        translationText = (TextView)
                findViewById(R.id.textView4);
        previousIcon = (ImageView)
                findViewById(R.id.bPrevious);
        nextIcon = (ImageView)
                findViewById(R.id.bNext);
        questionText = (TextView)
                findViewById(R.id.tQuestion);
        answerButton1 = (Button)
                findViewById(R.id.bAnswer1);
        answerButton2 = (Button)
                findViewById(R.id.bAnswer2);
        answerButton3 = (Button)
                findViewById(R.id.bAnswer3);
        answerButton4 = (Button)
                findViewById(R.id.bAnswer4);
        hintButton = (Button)
                findViewById(R.id.bHint);
        RelativeLayout scoreBar = (RelativeLayout)
                findViewById(R.id.rScoreBar);
        scoreText = (TextView)
                scoreBar.findViewById(R.id.tScoreText);
        totalText = (TextView)
                scoreBar.findViewById(R.id.tTotal);
        scoreBackground = (TextView)
                scoreBar.findViewById(R.id.tBkgd);
        // The bar container is 4 pixels wider than the bar and as tall as the top icons.
        scoreBar.getLayoutParams().width = barWidth + 4;
        scoreBar.getLayoutParams().height = iconSize;
        totalText.setHeight(barHeight);
        scoreBackground.setHeight(barHeight);
        scoreText.setVisibility(View.INVISIBLE);
        // Run once here with questionIndex 0 to set the empty bar.
        updateScoreBar();
        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
            kanjiText.setBackgroundResource(R.drawable.a_text_g60);
            readingText.setBackgroundResource(R.drawable.a_rt_r16p12_g60);
            meaningText.setBackgroundResource(R.drawable.a_rt_r16p12_g60);
            translationText.setBackgroundResource(R.drawable.a_rt_r16p12_g60);
            kanjiText.setTextColor(getResources().getColor(R.color.grey_3));
            readingText.setTextColor(getResources().getColor(R.color.grey_3));
            meaningText.setTextColor(getResources().getColor(R.color.grey_3));
            translationText.setTextColor(getResources().getColor(R.color.grey_3));
            questionText.setBackgroundResource(R.drawable.a_rt_r8p4_g60);
            questionText.setTextColor(getResources().getColor(R.color.grey_3));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
            kanjiText.setBackgroundResource(R.drawable.a_text_wb);
            readingText.setBackgroundResource(R.drawable.a_rt_r16p12_w98);
            meaningText.setBackgroundResource(R.drawable.a_rt_r16p12_w98);
            translationText.setBackgroundResource(R.drawable.a_rt_r16p12_w98);
            kanjiText.setTextColor(getResources().getColor(R.color.grey_60));
            readingText.setTextColor(getResources().getColor(R.color.grey_60));
            meaningText.setTextColor(getResources().getColor(R.color.grey_60));
            translationText.setTextColor(getResources().getColor(R.color.grey_60));
            questionText.setBackgroundResource(R.drawable.a_rt_r8p4_w98);
            questionText.setTextColor(getResources().getColor(R.color.grey_60));
        }

        setIconSize(backIcon, iconSize, iconSize);
        setIconSize(soundIcon, iconSize, iconSize);
        setIconSize(answersIcon, iconSize, iconSize);

        soundIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable",
                getPackageName()));
        answersIcon.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable",
                getPackageName()));

        topLabel.requestLayout();
        topLabel.getLayoutParams().height = topIconSize;
        topLabel.getLayoutParams().width = topIconSize;

        // The kanji view is a square with the answer button's height as its side.
        kanjiText.requestLayout();
        kanjiText.getLayoutParams().height = answerHeight;
        kanjiText.getLayoutParams().width = answerHeight;

        setIconSize(previousIcon, navButtonSize, navButtonSize);
        setIconSize(nextIcon, navButtonSize, navButtonSize);

        questionText.requestLayout();
        questionText.getLayoutParams().height = answerHeight;
        setButtonSize(answerButton1, answerHeight, answerWidth);
        setButtonSize(answerButton2, answerHeight, answerWidth);
        setButtonSize(answerButton3, answerHeight, answerWidth);
        setButtonSize(answerButton4, answerHeight, answerWidth);
        setButtonSize(hintButton, hintButtonSize, hintButtonSize);

        if (!largeLayout) {
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            answerButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            answerButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            answerButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            answerButton4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        } else {
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54);
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            answerButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            answerButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            answerButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            answerButton4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
        }

        // The question and answer views stay hidden through the study phase; showQuestionViews
        // reveals them.
        questionText.setVisibility(View.INVISIBLE);
        hintButton.setVisibility(View.INVISIBLE);
        answerButton1.setVisibility(View.INVISIBLE);
        answerButton2.setVisibility(View.INVISIBLE);
        answerButton3.setVisibility(View.INVISIBLE);
        answerButton4.setVisibility(View.INVISIBLE);

        // Starts the study phase on entry 0.
        showItem();

        // Listeners are attached only after all views are sized and filled.
        backIcon.setOnClickListener(this);
        soundIcon.setOnClickListener(this);
        answersIcon.setOnClickListener(this);
        previousIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        answerButton1.setOnClickListener(this);
        answerButton2.setOnClickListener(this);
        answerButton3.setOnClickListener(this);
        answerButton4.setOnClickListener(this);
        hintButton.setOnClickListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new SoundPool is built on every resume because onPause releases it, so the sound ids
        // are loaded again each time.
        AudioAttributes attributes = ViewUtils.audioAttributes(1, 1);
        soundPool = SoundPoolFactory.create(attributes, 1);
        // Load completion goes to a callback holding this activity with code 3.
        soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 3));
        winSoundId = soundPool.load(this, R.raw.a_win, 1);
        defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
        // The answer and instruction dialogs are shown again, because only their buttons move the
        // quiz on.
        if (pausedDialog != null) {
            // The dialog is cleared after being shown so that a later resume does not show it
            // again.
            pausedDialog.show();
            pausedDialog = null;
        }
    }

    @Override
    public final void onPause() {
        // The pool is released and set to null so onResume starts fresh.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (answerDialog != null && answerDialog.isShowing()) {
            answerDialog.dismiss();
            // Only the answer and instruction dialogs are remembered; if both are showing, the
            // instruction dialog wins because it is checked later.
            pausedDialog = answerDialog;
        }
        if (spareDialog != null && spareDialog.isShowing()) {
            spareDialog.dismiss();
        }
        if (instructionDialog != null && instructionDialog.isShowing()) {
            instructionDialog.dismiss();
            pausedDialog = instructionDialog;
        }
        // The toast and menu dialogs are closed without being restored.
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Walks the XML pull events until END_DOCUMENT, which is 1; each START_TAG, which is 2, with
     * the given name becomes a HashMap of its attributes, and nested content is ignored. On a
     * parse error the items read so far are returned, and the parser is closed in every case.
     */
    public final ArrayList loadXmlItems(String xmlResName, String itemsTag) {
        XmlResourceParser xmlResourceParser = getResources().getXml(getResources()
                .getIdentifier(xmlResName, "xml", getPackageName()));
        ArrayList items = new ArrayList();
        try {
            int eventType = xmlResourceParser.getEventType();
            while (eventType != 1) {
                if (eventType == 2 && xmlResourceParser.getName().equals(itemsTag)) {
                    HashMap itemMap = new HashMap();
                    for (int i = 0; i < xmlResourceParser.getAttributeCount(); i++) {
                        itemMap.put(xmlResourceParser.getAttributeName(i), xmlResourceParser.getAttributeValue(i));
                    }
                    items.add(itemMap);
                }
                eventType = xmlResourceParser.next();
            }
        } catch (IOException | XmlPullParserException e2) {
        } finally {
            xmlResourceParser.close();
        }
        return items;
    }

    /**
     * Sound feedback waits 200 ms when the answer dialog is hidden and 1200 ms otherwise; when
     * sounds are off nothing is posted.
     */
    public final void playFeedback(boolean isCorrect) {
        feedbackDelay = answersHidden ? 200 : 1200;
        if (!soundsOff) {
            new Handler().postDelayed(new DelayedFeedback(this,
                    isCorrect, 5), feedbackDelay);
        }
    }

    /**
     * questionIndex must be below the question count; finishQuiz checks this before calling, and
     * the study-phase path calls it at index 0.
     */
    public final void loadQuestion() {
        currentQuestion = (QuizItem2) questions.get(questionIndex);
        answerText = currentQuestion.answer;
        choice1 = currentQuestion.choice1;
        choice2 = currentQuestion.choice2;
        choice3 = currentQuestion.choice3;
        choice4 = currentQuestion.choice4;

        // The choices are distinct, so only one matches; if none of the first three match, the
        // answer is taken to be in slot 4.
        if (answerText.equals(choice1)) {
            correctIndex = 1;
        } else if (answerText.equals(choice2)) {
            correctIndex = 2;
        } else if (answerText.equals(choice3)) {
            correctIndex = 3;
        } else {
            correctIndex = 4;
        }
        // Question set-up
        readingValue = currentQuestion.reading;
        kanjiChar = currentQuestion.kanji;
        translationValue = currentQuestion.translation;
        wordText = currentQuestion.word;

        // Word display in question
        String result = "";
        String result2 = "";
        boolean secondHalf = false;
        for (int i = 0; i < wordText.length(); i++) {
            char char1 = wordText.charAt(i);
            String letter = char1 + "";
            if (!letter.equals(kanjiChar)) {
                if (!secondHalf) {
                    result = result + letter;
                } else {
                    result2 = result2 + letter;
                }
            } else if (letter.equals(kanjiChar)) {
                secondHalf = true;
            }
        }
        String charColor = "red";
        String wordDisplay = result + "<font color='" +
                charColor + "'>" + kanjiChar + "</font>" + result2;
        // Html.fromHtml turns the font tag into a colour span.
        questionText.setText(Html.fromHtml(wordDisplay), TextView.BufferType.SPANNABLE);

        answerButton1.setText(choice1);
        answerButton2.setText(choice2);
        answerButton3.setText(choice3);
        answerButton4.setText(choice4);

        // Clears the right and wrong colours left from the previous answer.
        answerButton1.setBackgroundResource(R.drawable.a_rt_r16p4_8_bx);
        answerButton2.setBackgroundResource(R.drawable.a_rt_r16p4_8_bx);
        answerButton3.setBackgroundResource(R.drawable.a_rt_r16p4_8_bx);
        answerButton4.setBackgroundResource(R.drawable.a_rt_r16p4_8_bx);

        hintButton.requestLayout();
        hintButton.getLayoutParams().width = hintButtonSize;
        hintButton.setText("?");
        // Answer taps are accepted again from here on.
        answered = false;
    }

    public final void showQuestionViews() {
        // The top label is resized to dialogTopSize as the quiz views appear.
        topLabel.requestLayout();
        topLabel.getLayoutParams().height = dialogTopSize;
        topLabel.getLayoutParams().width = dialogTopSize;
        // Alpha is set to 0 before the views are made visible, so each fade starts fully
        // transparent with no flash.
        questionText.setAlpha(0.0f);
        hintButton.setAlpha(0.0f);
        answerButton1.setAlpha(0.0f);
        answerButton2.setAlpha(0.0f);
        answerButton3.setAlpha(0.0f);
        answerButton4.setAlpha(0.0f);
        questionText.setVisibility(View.VISIBLE);
        hintButton.setVisibility(View.VISIBLE);
        answerButton1.setVisibility(View.VISIBLE);
        answerButton2.setVisibility(View.VISIBLE);
        answerButton3.setVisibility(View.VISIBLE);
        answerButton4.setVisibility(View.VISIBLE);
        // Passing null clears any listener left on this view's animator.
        questionText.animate().alpha(1.0f).setDuration(longAnimDuration).setListener(null);
        ViewUtils.fadeButton(hintButton, 1.0f, longAnimDuration, null);
        ViewUtils.fadeButton(answerButton1, 1.0f, longAnimDuration, null);
        ViewUtils.fadeButton(answerButton2, 1.0f, longAnimDuration, null);
        ViewUtils.fadeButton(answerButton3, 1.0f, longAnimDuration, null);
        ViewUtils.fadeButton(answerButton4, 1.0f, longAnimDuration, null);
    }

    /**
     * Only values 1 to 4 mark a button; any other value changes nothing.
     */
    public final void markButton(int buttonId) {
        if (buttonId == 1) {
            answerButton1.setBackgroundResource(R.drawable.a_rt_r16p4_8_o600);
        } else if (buttonId == 2) {
            answerButton2.setBackgroundResource(R.drawable.a_rt_r16p4_8_o600);
        } else if (buttonId == 3) {
            answerButton3.setBackgroundResource(R.drawable.a_rt_r16p4_8_o600);
        } else if (buttonId == 4) {
            answerButton4.setBackgroundResource(R.drawable.a_rt_r16p4_8_o600);
        }
    }

    public final void showItem() {
        // Entries use attribute "kj" for the kanji, "rd" for the reading, the language code for
        // the meaning and "x" plus the language code for the translation.
        kanjiText.setText((CharSequence) ((HashMap) shownItems.get(itemPosition)).get("kj")); // hardcoded
        readingText.setText((CharSequence) ((HashMap) shownItems.get(itemPosition)).get("rd")); // hardcoded
        meaningText.setText((CharSequence) ((HashMap) shownItems.get(itemPosition)).get(keyLanguage));
        String rLang = ("x" + keyLanguage);
        translationText.setText((CharSequence) ((HashMap) shownItems.get(itemPosition)).get(rLang));
    }

    /**
     * The background always spans barWidth, and the filled part comes from computeOffset with the
     * progress in pixels; example: 5 answered questions with barStep 30 pass 150.
     */
    public final void updateScoreBar() {
        scoreBackground.setWidth(barWidth);
        int score2 = ResourceNames.computeOffset((questionIndex * barStep), barWidth, barMargin);
        totalText.setWidth(score2);
    }
}
