/*
 * Runs a two-phase verb grammar quiz in an Android Activity. First comes an intro page, then
 * multiple-choice questions, then sentence questions where the player rebuilds a sentence by
 * tapping word buttons in order. onCreate loads one question set, derives both question lists from
 * it and sizes and hides the views. The Next button starts the first phase through setQuestion.
 * Each answer passes through pRecheck or the OK branch of onClick, which score it, record it, grow
 * the score bar and then show readyDialog or post a delayed GrammarQuizTask. The static advance
 * picks the next step from questionIndex and sentenceIndex, fading between the phases once. After
 * the last sentence it saves the percentage and a five-entry history to SharedPreferences, and
 * onPause/onResume release and rebuild the SoundPool and restore an interrupted answer dialog.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.util.TypedValue;

import com.silvermoonapps.learnfunthailanguage.R;

import feedback.DelayedFeedback;

import app.ui.compat.ResourceNames;

import app.quiz.AlphabetRepository;
import app.quiz.GrammarQuizTask;
import app.quiz.GrammarVerbsAnimationListener;
import app.quiz.GrammarVerbsClickListener;
import app.quiz.QuizItem3;
import app.quiz.SoundLoadListener2;
import app.quiz.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import text.TextBuilder;

/**
 * One onClick handles every button in the layout. All quiz state sits in public fields, readable
 * by the app.quiz helpers that are given this instance.
 */
public class XQuizGrammarVerbs extends Activity implements View.OnClickListener {
    public TextView scoreText;
    public String answer;
    public TextView scoreBar;
    public TextView scoreBackground;
    public TextView titleText;
    public TextView infoText;
    public String sentence;
    public TextView exampleText;
    public TextView wordText;
    public String verbSet;
    public TextView topText;
    public String grammarType;
    public TextView questionText;
    public String infoString;
    /**
     * QuizItem3 entries built in onCreate, one per loaded entry, each pairing the comma-separated
     * word list (q2) with the expected sentence (a2). They are read in order by sentenceIndex.
     */
    public ArrayList sentenceItems;
    public String titleString;
    /**
     * HashMap entries from AlphabetRepository.loadSet. The multiple-choice phase reads keys q, a,
     * d1, d2 and d3, and the sentence phase is built from q2 and a2. The list is shuffled again
     * after sentenceItems is built, so the two phases use different orders.
     */
    public ArrayList questions;
    public SharedPreferences prefs;
    public ArrayList answerLines;
    public SoundPool soundPool;
    /**
     * Set by every answer. While true, taps on A, B and C are ignored until setQuestion clears it.
     */
    public boolean answered;
    public boolean answersOff;
    public boolean darkMode;
    public boolean soundsOff;
    public boolean finished;
    public boolean largeLayout;
    public boolean spareFlag;
    /**
     * Set by onPause when it dismisses a showing answer dialog, so that onResume shows the same
     * dialog again.
     */
    public boolean answerDialogPending;
    public int verbIndex;
    public int questionIndex;
    public int sentenceIndex;
    /**
     * Number of words in the current sentence question. chosenCount counts how many of them have
     * been tapped so far and decides whether selectOption adds a trailing space.
     */
    public int wordCount;
    public int chosenCount;
    /**
     * Ten points per correct answer in either phase. advance turns it into percent at the end.
     */
    public int score;
    public int buttonSize;
    public int iconSize;
    public int barHeight;
    public int menuIconSize;
    /**
     * Pixels the score bar grows per answer: a third of the screen width split into scoreSteps
     * parts.
     */
    public int scoreStep;
    public int barWidth;
    /**
     * Sum of scoreStep over all answers given so far, right or wrong. updateScoreBar turns it into
     * a width.
     */
    public int progress;
    public int barPadding;
    public int percent;
    public AlertDialog answerDialog;
    public int correctSoundId;
    public AlertDialog toastDialog;
    public int wrongSoundId;
    public AlertDialog backDialog;
    public int spareCount;
    public Button buttonA;
    /**
     * 1, 2 or 3, naming button A, B or C as the one holding the right answer in the current
     * multiple-choice question.
     */
    public int correctOption;
    public Button buttonB;
    public Button buttonC;
    public ImageView backButton;
    public ImageView soundsButton;
    public ImageView answersButton;
    public String resultImage;
    public ImageView okButton;
    public String verbKey;
    public ImageView cancelButton;
    public String language;
    public ImageView nextButton;
    public String scoreKey;
    public RelativeLayout scoreBarLayout;
    public String question;
    public RelativeLayout grammarLayout;
    public String optionA;
    public ScrollView scrollView;
    public String optionB;
    public TextView sentenceText;
    public String optionC;
    /**
     * Filled in onCreate in the order of wordButtonIds, so wordButtons[i] is the view whose id is
     * wordButtonIds[i].
     */
    public final Button[] wordButtons = new Button[10];
    public final int scoreSteps;
    public final int[] wordButtonIds;
    public final long delay;
    /**
     * Recomputed by scoreWDA on each answer: 1200 ms while answer dialogs are shown, 200 ms when
     * they are off.
     */
    public long feedbackDelay;
    public final long fadeOutDuration;
    public final long fadeInDuration;
    /**
     * Running records of expected answers, given answers and asked questions. Each answer adds one
     * entry to each record with a ",," separator through TextBuilder.join. All three start as
     * empty strings.
     */
    public String correctAnswers;
    public String givenAnswers;
    public String askedQuestions;
    public String lastWord;

    /**
     * Moves the quiz on by one step, picking the step from the two indexes. pRecheck raises
     * questionIndex and the OK branch of onClick raises sentenceIndex before the quiz moves on.
     * When both lists are used up, it ends the quiz.
     */
    public static void advance(XQuizGrammarVerbs verbs) {
        if (verbs.questionIndex < verbs.questions.size()) {
            verbs.setQuestion();
        } else if (verbs.sentenceIndex < verbs.sentenceItems.size()) {
            // Only the first sentence question takes this path. The four multiple-choice views
            // fade out over 500 ms, each with its own GrammarVerbsAnimationListener tag.
            // GrammarQuizTask 5 is posted after delay (1200 ms), so it runs after the fades end.
            if (verbs.sentenceIndex == 0) {
                // Fade out the multiple-choice part before the sentence builder starts
                long duration = verbs.fadeOutDuration;
                verbs.questionText.animate().alpha(0.0F).setDuration(duration).setListener(new GrammarVerbsAnimationListener(verbs, 0));
                verbs.buttonA.animate().alpha(0.0F).setDuration(duration).setListener(new GrammarVerbsAnimationListener(verbs, 1));
                verbs.buttonB.animate().alpha(0.0F).setDuration(duration).setListener(new GrammarVerbsAnimationListener(verbs, 2));
                verbs.buttonC.animate().alpha(0.0F).setDuration(duration).setListener(new GrammarVerbsAnimationListener(verbs, 3));
                new Handler().postDelayed(new GrammarQuizTask(verbs, 5), verbs.delay);
            } else {
                // Later sentence questions skip the fade and load straight away.
                verbs.setVerbQuestion();
            }
        } else {
            // Both lists are done. The OK, cancel and word buttons are disabled so no late tap can
            // change score, sentence or sentenceIndex.
            verbs.okButton.setEnabled(false);
            verbs.cancelButton.setEnabled(false);
            for (int i = 0; i < verbs.wordButtonIds.length; i++) {
                verbs.wordButtons[i].setEnabled(false);
            }
            verbs.finished = true;
            int total = verbs.score;
            // A zero score writes nothing under scoreKey and leaves percent at 0 for the history
            // below.
            if (total > 0) {
                // Full marks are taken as 80 points, with integer division. For example, score 60
                // gives 6000 / 80 = 75, and score 30 gives 37.
                verbs.percent = total * 100 / 80;
                verbs.prefs = verbs.getSharedPreferences("prefs_string", MODE_PRIVATE);
                // The stored per-verb string for this grammar type is passed with the new percent
                // and verbIndex to ResourceNames.raiseListValueAt, and its result replaces the
                // stored string. commit writes synchronously.
                String merged = ResourceNames.raiseListValueAt(verbs.prefs.getString(verbs.scoreKey, "0"),
                        verbs.percent, verbs.verbIndex);
                SharedPreferences.Editor editor = verbs.prefs.edit();
                editor.putString(verbs.scoreKey, merged);
                editor.commit();
            }
            // Keeps a five-entry history of percentages as one comma-separated string. The stored
            // value must split into at least five parts, because only NumberFormatException is
            // caught. Any entry that fails to parse counts as 0.
            String key = verbs.getString(R.string.sp_fivescores);
            int[] scores = new int[5];
            String[] saved = verbs.prefs.getString(key, "0,0,0,0,0").split(",");
            int second = 0;
            try {
                second = Integer.parseInt(saved[1]);
            } catch (NumberFormatException ignored) {}
            // Only entries 1 to 4 are tested, so a history whose only non-zero value is entry 0
            // still counts as empty. For example, "50,60,70,80,90" with percent 75 becomes
            // "60,70,80,90,75".
            fill: {
                // An empty history gets sample scores, otherwise the oldest score drops out
                if (second == 0) {
                    int third = 0;
                    try {
                        third = Integer.parseInt(saved[2]);
                    } catch (NumberFormatException ignored) {}
                    if (third == 0) {
                        int fourth = 0;
                        try {
                            fourth = Integer.parseInt(saved[3]);
                        } catch (NumberFormatException ignored) {}
                        if (fourth == 0) {
                            int fifth = 0;
                            try {
                                fifth = Integer.parseInt(saved[4]);
                            } catch (NumberFormatException ignored) {}
                            if (fifth == 0) {
                                scores[0] = 10;
                                scores[1] = 20;
                                scores[2] = 30;
                                scores[3] = 40;
                                break fill;
                            }
                        }
                    }
                }
                for (int i = 0; i < 4; i++) {
                    int value = 0;
                    try {
                        value = Integer.parseInt(saved[i + 1]);
                    } catch (NumberFormatException ignored) {}
                    scores[i] = value;
                }
            }
            // The new percent always goes in the last slot, in both branches.
            scores[4] = verbs.percent;
            String joined = scores[0] + "," + scores[1] + "," + scores[2] + "," + scores[3] + "," + scores[4];
            SharedPreferences.Editor editor = verbs.prefs.edit();
            editor.putString(key, joined);
            editor.commit();
            verbs.finished = true;
            // finished is true here, so onBackPressed takes its else branch and shows no menu.
            verbs.onBackPressed();
        }
    }

    /**
     * Builds text of the form "feature: " followed by the localized on/off word. The string
     * resource name comes from ResourceNames.getToggleStateName and the current language, and the lookup
     * fails if no such resource exists.
     */
    public final String buildLocalizedMessage(String feature, boolean isOn) {
        return TextBuilder.builderOf(SoundPoolFactory.concat(feature, ": "))
                .append(getString(getResources().getIdentifier(ResourceNames.getToggleStateName(language, isOn), "string",
                        getPackageName())))
                .toString();
    }

    /**
     * Scores a multiple-choice tap by plain string equality between the tapped option and answer,
     * then recolours the buttons. questionIndex rises first, so the next step sees either the
     * following question or the end of the phase.
     */
    public final void pRecheck(Button button, String option) {
        questionIndex++;
        answered = true;
        if (option.equals(answer)) {
            score += 10;
            resultImage = "a_bunnysml";
            scoreWDA(true);
            givenAnswers = TextBuilder.join(new StringBuilder().append(givenAnswers), answer, ",,");
            button.setBackgroundResource(R.drawable.a_multi_o);
        } else {
            resultImage = "a_bunnysad";
            scoreWDA(false);
            // A wrong tap records the tapped option in givenAnswers rather than the expected
            // answer.
            givenAnswers = TextBuilder.join(new StringBuilder(), givenAnswers, option, ",,");
            button.setBackgroundResource(R.drawable.a_multi_p);
            // Mark the right option as well
            if (correctOption == 1) {
                buttonA.setBackgroundResource(R.drawable.a_multi_o);
            } else if (correctOption == 2) {
                buttonB.setBackgroundResource(R.drawable.a_multi_o);
            } else if (correctOption == 3) {
                buttonC.setBackgroundResource(R.drawable.a_multi_o);
            }
        }
        // Both branches add the expected answer and the question here, so the three records gain
        // one entry per answer.
        correctAnswers = TextBuilder.join(new StringBuilder().append(correctAnswers), answer, ",,");
        askedQuestions = TextBuilder.join(new StringBuilder().append(askedQuestions), question, ",,");
        // The bar grows by one step for every answer, right or wrong.
        progress += scoreStep;
        updateScoreBar();
        // With answers shown, the answer dialog's timer and dismiss button drive what comes next.
        // Otherwise GrammarQuizTask 3 runs after delay.
        if (!answersOff) {
            readyDialog();
        } else {
            new Handler().postDelayed(new GrammarQuizTask(this, 3), delay);
        }
    }

    /**
     * Shows message in a non-cancelable dialog with a transparent window background.
     * GrammarQuizTask 2 is posted one second later through the object that ViewUtils.showDialog
     * returns.
     */
    public final void showToast(String message) {
        View view = getLayoutInflater().inflate(R.layout.d_toast, null);
        ((TextView) view.findViewById(R.id.toast_text)).setText(message);
        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(view);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ViewUtils.showDialog(toastDialog).postDelayed(new GrammarQuizTask(this, 2), 1000L);
    }

    public final void selectOption(Button button) {
        chosenCount++;
        button.setBackgroundResource(R.drawable.a_multi_p);
        button.setEnabled(false);
        lastWord = button.getText().toString();
        sentence = sentence + lastWord;
        if (chosenCount < wordCount) {
            sentence = TextBuilder.join(new StringBuilder(), sentence, " ");
        }
        sentenceText.setText(sentence);
    }

    @Override
    public final void onBackPressed() {
        // During the quiz, back opens a non-cancelable menu dialog with two icons sized
        // menuIconSize. Its buttons use GrammarVerbsClickListener tags 1 and 2.
        if (!finished) {
            View view = getLayoutInflater().inflate(R.layout.d_back_menu, null);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rLayoutB);
            ImageView menuButton = (ImageView) view.findViewById(R.id.bMenu);
            ImageView dismissButton = (ImageView) view.findViewById(R.id.bDismissB);
            if (darkMode) {
                layout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }
            menuButton.requestLayout();
            menuButton.getLayoutParams().height = menuIconSize;
            menuButton.getLayoutParams().width = menuIconSize;
            dismissButton.requestLayout();
            dismissButton.getLayoutParams().height = menuIconSize;
            dismissButton.getLayoutParams().width = menuIconSize;
            backDialog = new AlertDialog.Builder(this).create();
            backDialog.setCancelable(false);
            backDialog.setView(view);
            backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            backDialog.show();
            menuButton.setOnClickListener(new GrammarVerbsClickListener(this, 1));
            dismissButton.setOnClickListener(new GrammarVerbsClickListener(this, 2));
        } else {
            // Once the quiz has finished, GrammarQuizTask 1 runs after delay instead of the menu.
            new Handler().postDelayed(new GrammarQuizTask(this, 1), delay);
        }
    }

    @Override
    public void onClick(View view) {
        Button button;
        // Dispatches by view id. Each case that handles its view fully returns. Only the ten
        // word-button cases break out of the switch and reach selectOption below.
        switch (view.getId()) {
            case R.id.bCancel:
                // Clears the partial sentence and restores the first wordCount word buttons. The
                // loop also stops at ten buttons.
                chosenCount = 0;
                sentence = "";
                sentenceText.setText("");
                for (int i = 0; i < wordCount && i < wordButtonIds.length; i++) {
                    wordButtons[i].setBackgroundResource(R.drawable.a_multi_bx);
                    wordButtons[i].setEnabled(true);
                }
                return;
            case R.id.bNext:
                // Next leaves the intro. The intro views are hidden. The score bar, the toggle
                // icons and the multiple-choice views are set to alpha 0 before they become
                // visible, so they fade in over fadeInDuration instead of appearing at once.
                nextButton.setEnabled(false);
                titleText.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                grammarLayout.setVisibility(View.INVISIBLE);
                infoText.setVisibility(View.INVISIBLE);
                exampleText.setVisibility(View.INVISIBLE);
                wordText.setVisibility(View.INVISIBLE);
                scoreBarLayout.setAlpha(0.0F);
                scoreBar.setAlpha(0.0F);
                scoreBackground.setAlpha(0.0F);
                soundsButton.setAlpha(0.0F);
                answersButton.setAlpha(0.0F);
                scoreBarLayout.setVisibility(View.VISIBLE);
                scoreBar.setVisibility(View.VISIBLE);
                scoreBackground.setVisibility(View.VISIBLE);
                soundsButton.setVisibility(View.VISIBLE);
                answersButton.setVisibility(View.VISIBLE);
                scoreBarLayout.animate().alpha(1.0F).setDuration(fadeInDuration).setListener(null);
                ViewUtils.fadeText(scoreBar, 1.0F, fadeInDuration, null);
                ViewUtils.fadeText(scoreBackground, 1.0F, fadeInDuration, null);
                ViewUtils.fadeImageWithListener(soundsButton, 1.0F, fadeInDuration, null);
                ViewUtils.fadeImageWithListener(answersButton, 1.0F, fadeInDuration, null);
                questionText.setAlpha(0.0F);
                buttonA.setAlpha(0.0F);
                buttonB.setAlpha(0.0F);
                buttonC.setAlpha(0.0F);
                questionText.setVisibility(View.VISIBLE);
                buttonA.setVisibility(View.VISIBLE);
                buttonB.setVisibility(View.VISIBLE);
                buttonC.setVisibility(View.VISIBLE);
                ViewUtils.fadeText(questionText, 1.0F, fadeInDuration, null);
                ViewUtils.fadeButton(buttonA, 1.0F, fadeInDuration, null);
                ViewUtils.fadeButton(buttonB, 1.0F, fadeInDuration, null);
                ViewUtils.fadeButton(buttonC, 1.0F, fadeInDuration, null);
                // The first question's text is set while the fade has just begun, so the text
                // fades in together with its buttons.
                setQuestion();
                return;
            case R.id.bOk:
                // The built sentence must match answer exactly, spaces included. OK and cancel
                // stay disabled until setVerbQuestion loads the next sentence.
                answered = true;
                okButton.setEnabled(false);
                cancelButton.setEnabled(false);
                if (sentence.equals(answer)) {
                    askedQuestions = TextBuilder.join(new StringBuilder().append(askedQuestions), question, ",,");
                    correctAnswers = TextBuilder.join(new StringBuilder().append(correctAnswers), answer, ",,");
                    givenAnswers = TextBuilder.join(new StringBuilder().append(givenAnswers), answer, ",,");
                    score += 10;
                    resultImage = "a_bunnysml";
                    scoreWDA(true);
                } else {
                    askedQuestions = TextBuilder.join(new StringBuilder().append(askedQuestions), question, ",,");
                    correctAnswers = TextBuilder.join(new StringBuilder().append(correctAnswers), answer, ",,");
                    // A wrong sentence is recorded with " ,," as its separator, not ",,".
                    givenAnswers = TextBuilder.join(new StringBuilder().append(givenAnswers), sentence, " ,,");
                    resultImage = "a_bunnysad";
                    scoreWDA(false);
                }
                progress += scoreStep;
                updateScoreBar();
                // sentenceIndex rises before the dialog or GrammarQuizTask 4, so the next step
                // sees either the following sentence or the end.
                sentenceIndex++;
                if (answersOff) {
                    new Handler().postDelayed(new GrammarQuizTask(this, 4), delay);
                    return;
                }
                readyDialog();
                return;
            // Each word button maps to its position in wordButtonIds, so button10 is index 9 even
            // though its case appears second.
            case R.id.button1:
                button = wordButtons[0];
                break;
            case R.id.button10:
                button = wordButtons[9];
                break;
            case R.id.button2:
                button = wordButtons[1];
                break;
            case R.id.button3:
                button = wordButtons[2];
                break;
            case R.id.button4:
                button = wordButtons[3];
                break;
            case R.id.button5:
                button = wordButtons[4];
                break;
            case R.id.button6:
                button = wordButtons[5];
                break;
            case R.id.button7:
                button = wordButtons[6];
                break;
            case R.id.button8:
                button = wordButtons[7];
                break;
            case R.id.button9:
                button = wordButtons[8];
                break;
            case R.id.buttonA:
                // The answered check makes only the first tap per question count.
                if (!answered) {
                    pRecheck(buttonA, optionA);
                }
                return;
            case R.id.buttonB:
                if (!answered) {
                    pRecheck(buttonB, optionB);
                }
                return;
            case R.id.buttonC:
                if (!answered) {
                    pRecheck(buttonC, optionC);
                }
                return;
            case R.id.iAnswers:
                // Flips the flag, saves it under the answers_off preference, swaps the icon and
                // shows "label: state" text. The label resource is picked by the language suffix.
                answersOff ^= true;
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.answers_off), answersOff);
                answersButton.setBackgroundResource(
                        getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));
                showToast(buildLocalizedMessage(
                        getString(getResources().getIdentifier("is_sa_" + language, "string", getPackageName())),
                        answersOff));
                return;
            case R.id.iGoBack:
                onBackPressed();
                return;
            case R.id.iSounds:
                // Same steps as the answers toggle, for soundsOff and its own preference and
                // label.
                soundsOff ^= true;
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.sounds_off), soundsOff);
                soundsButton.setBackgroundResource(
                        getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
                showToast(buildLocalizedMessage(
                        getString(getResources().getIdentifier("is_gs_" + language, "string", getPackageName())),
                        soundsOff));
                return;
            default:
                return;
        }
        selectOption(button);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getString(R.string.app_language);
        verbKey = getString(R.string.set_no);
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        answersOff = prefs.getBoolean(getString(R.string.answers_off), false);
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        // Sounds default to off when the preference has never been saved.
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        language = prefs.getString(getString(R.string.sp_keylang), "en");
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        Bundle extras = getIntent().getExtras();
        // verbIndex picks the verb in the verb arrays and the question entry "v" + (verbIndex +
        // 1). grammarType picks one of three title formats, score keys and verb sets.
        if (extras != null) {
            verbIndex = extras.getInt(verbKey, 0);
            grammarType = extras.getString("GRAMMAR_TYPE", "simp_pres");
        }

        String[] verbs = getResources()
                .getStringArray(getResources().getIdentifier("verbs1_en", "array", getPackageName()));
        String[] translations = getResources()
                .getStringArray(getResources().getIdentifier("verbs1_" + language, "array", getPackageName()));

        // Simple present shows the English verb with its translation in the current language. The
        // other two types show an arrow from the base form to the past or continuous form.
        // scoreKey is the preference key that advance updates at the end.
        if (grammarType.equals("simp_pres")) {
            titleString = TextBuilder.join(new StringBuilder().append(verbs[verbIndex]).append("\n("),
                    translations[verbIndex], ")");
            scoreKey = getString(R.string.sp_keyvq1);
            getResources().getString(getResources().getIdentifier("verbsg1_en", "string", getPackageName()));
            verbSet = "verbs_1";
        } else if (grammarType.equals("simp_past")) {
            String[] pastForms = getResources()
                    .getStringArray(getResources().getIdentifier("verbs2_en", "array", getPackageName()));
            titleString = verbs[verbIndex] + " \u21d2 " + pastForms[verbIndex];
            scoreKey = getString(R.string.sp_keyvq2);
            getResources().getString(getResources().getIdentifier("verbsg2_en", "string", getPackageName()));
            verbSet = "verbs_2";
        } else if (grammarType.equals("pres_cont")) {
            String[] continuousForms = getResources()
                    .getStringArray(getResources().getIdentifier("verbs3_en", "array", getPackageName()));
            titleString = verbs[verbIndex] + " \u21d2 " + continuousForms[verbIndex];
            scoreKey = getString(R.string.sp_keyvq3);
            getResources().getString(getResources().getIdentifier("verbsg3_en", "string", getPackageName()));
            verbSet = "verbs_3";
        }

        // For example, verbIndex 0 with "simp_past" loads set "verbs_2", entry "v1".
        questions = AlphabetRepository.loadSet(this, verbSet, "v" + String.valueOf(verbIndex + 1));

        // The intro text joins the a2 values of the first four entries in loaded order, before any
        // shuffle, so the set must have at least four entries.
        infoString = TextBuilder.join(new StringBuilder("\n\n")
                        .append((String) ((HashMap) questions.get(0)).get("a2")).append("\n\n")
                        .append((String) ((HashMap) questions.get(1)).get("a2")).append("\n\n")
                        .append((String) ((HashMap) questions.get(2)).get("a2")).append("\n\n"),
                (String) ((HashMap) questions.get(3)).get("a2"), "\n\n");

        Collections.shuffle(questions);

        String[] answers = new String[questions.size()];
        for (int i = 0; i < questions.size(); i++) {
            answers[i] = (String) ((HashMap) questions.get(i)).get("a2");
        }

        // Sentence-building items, one per question
        ArrayList<QuizItem3> items = new ArrayList<>();
        // Each sentence item pairs an entry's q2 word list with its a2 sentence, so sentenceItems
        // follows the first shuffled order.
        for (int i = 0; i < questions.size(); i++) {
            String correct = (String) ((HashMap) questions.get(i)).get("a2");
            ArrayList<String> others = new ArrayList<>(Arrays.asList(answers));
            others.remove(correct);
            Collections.shuffle(others);
            ArrayList<String> choices = new ArrayList<>();
            choices.add(correct);
            choices.add(others.get(0));
            choices.add(others.get(1));
            Collections.shuffle(choices);
            QuizItem3 item = new QuizItem3();
            item.words = (String) ((HashMap) questions.get(i)).get("q2");
            item.answer = correct;
            items.add(item);
        }
        sentenceItems = items;

        // Second shuffle, so the multiple-choice phase runs in a different order than
        // sentenceItems.
        Collections.shuffle(questions);

        // Every a2 in the new order, with a line break after all but the last.
        answerLines = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            String line = (String) ((HashMap) questions.get(i)).get("a2");
            if (i < questions.size() - 1) {
                line = SoundPoolFactory.concat(line, "\n");
            }
            answerLines.add(line);
        }

        // Sizes scale with the screen. For example, at 1080 x 1920: iconSize 135, buttonSize 192,
        // menuIconSize 270 (216 with largeLayout), scoreStep 1080 / 3 / 8 = 45, barHeight 131,
        // barPadding 80, barWidth 45 * 8 + 80 = 440.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        iconSize = widthPixels / 8;
        buttonSize = heightPixels / 10;
        if (largeLayout) {
            menuIconSize = widthPixels / 5;
        } else {
            menuIconSize = widthPixels / 4;
        }
        scoreStep = widthPixels / 3 / scoreSteps;
        barHeight = iconSize - 4;
        if (widthPixels < 800) {
            barPadding = 40;
        } else {
            barPadding = 80;
        }
        // barWidth is scoreSteps full steps plus the padding, so the bar reaches barWidth after
        // scoreSteps answers.
        barWidth = scoreStep * scoreSteps + barPadding;

        setContentView(R.layout.x_grammar_verb_en);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        backButton = (ImageView) findViewById(R.id.iGoBack);
        soundsButton = (ImageView) findViewById(R.id.iSounds);
        answersButton = (ImageView) findViewById(R.id.iAnswers);
        topText = (TextView) findViewById(R.id.tTop);
        titleText = (TextView) findViewById(R.id.tTitle);
        nextButton = (ImageView) findViewById(R.id.bNext);
        grammarLayout = (RelativeLayout) findViewById(R.id.rGrammar);
        infoText = (TextView) grammarLayout.findViewById(R.id.tInfo);
        exampleText = (TextView) grammarLayout.findViewById(R.id.tExample);
        wordText = (TextView) findViewById(R.id.tWord);
        questionText = (TextView) findViewById(R.id.tWords);
        buttonA = (Button) findViewById(R.id.buttonA);
        buttonB = (Button) findViewById(R.id.buttonB);
        buttonC = (Button) findViewById(R.id.buttonC);
        okButton = (ImageView) findViewById(R.id.bOk);
        cancelButton = (ImageView) findViewById(R.id.bCancel);
        sentenceText = (TextView) findViewById(R.id.tSentence);
        for (int i = 0; i < wordButtonIds.length; i++) {
            wordButtons[i] = (Button) findViewById(wordButtonIds[i]);
        }

        int textColor;
        int boxBackground;
        // Both themes style the same views. textColor and boxBackground carry the choice to the
        // views styled after the branch.
        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
            grammarLayout.setBackgroundResource(R.drawable.a_text_g60);
            titleText.setBackgroundResource(R.drawable.a_rt_r16p12_g60);
            infoText.setBackgroundResource(R.drawable.a_rt_r16p12_g60);
            exampleText.setBackgroundResource(R.drawable.a_rt_r16p12_g60);
            textColor = R.color.grey_3;
            titleText.setTextColor(getResources().getColor(R.color.grey_3));
            infoText.setTextColor(getResources().getColor(R.color.grey_3));
            exampleText.setTextColor(getResources().getColor(R.color.grey_3));
            boxBackground = R.drawable.a_rt_r8p4_g60;
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
            grammarLayout.setBackgroundResource(R.drawable.a_text_wb);
            titleText.setBackgroundResource(R.drawable.a_rt_r16p12_w98);
            infoText.setBackgroundResource(R.drawable.a_rt_r16p12_w98);
            exampleText.setBackgroundResource(R.drawable.a_rt_r16p12_w98);
            textColor = R.color.grey_60;
            titleText.setTextColor(getResources().getColor(R.color.grey_60));
            infoText.setTextColor(getResources().getColor(R.color.grey_60));
            exampleText.setTextColor(getResources().getColor(R.color.grey_60));
            boxBackground = R.drawable.a_rt_r8p4_w98;
        }
        questionText.setBackgroundResource(boxBackground);
        questionText.setTextColor(getResources().getColor(textColor));
        wordText.setBackgroundResource(boxBackground);
        sentenceText.setBackgroundResource(boxBackground);
        wordText.setTextColor(getResources().getColor(textColor));
        sentenceText.setTextColor(getResources().getColor(textColor));

        // The toggle icons show the loaded flags through ResourceNames.getSquareImageName.
        soundsButton.setBackgroundResource(
                getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
        answersButton.setBackgroundResource(
                getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));
        backButton.requestLayout();
        backButton.getLayoutParams().height = iconSize;
        backButton.getLayoutParams().width = iconSize;
        soundsButton.requestLayout();
        soundsButton.getLayoutParams().height = iconSize;
        soundsButton.getLayoutParams().width = iconSize;
        answersButton.requestLayout();
        answersButton.getLayoutParams().height = iconSize;
        answersButton.getLayoutParams().width = iconSize;

        scoreBarLayout = (RelativeLayout) findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBarLayout.findViewById(R.id.tScoreText);
        scoreBar = (TextView) scoreBarLayout.findViewById(R.id.tTotal);
        scoreBackground = (TextView) scoreBarLayout.findViewById(R.id.tBkgd);
        // The score bar layout is 4 pixels wider than the bar's full width.
        scoreBarLayout.getLayoutParams().width = barWidth + 4;
        scoreBarLayout.getLayoutParams().height = iconSize;
        scoreBar.setHeight(barHeight);
        scoreBackground.setHeight(barHeight);
        scoreText.setVisibility(View.INVISIBLE);
        // progress is still 0 here, so the bar starts empty.
        updateScoreBar();

        topText.requestLayout();
        topText.getLayoutParams().height = buttonSize;
        topText.getLayoutParams().width = buttonSize;
        topText.setVisibility(View.INVISIBLE);
        nextButton.requestLayout();
        nextButton.getLayoutParams().height = iconSize;
        nextButton.getLayoutParams().width = iconSize;
        okButton.requestLayout();
        okButton.getLayoutParams().height = buttonSize;
        okButton.getLayoutParams().width = buttonSize;
        cancelButton.requestLayout();
        cancelButton.getLayoutParams().height = buttonSize;
        cancelButton.getLayoutParams().width = buttonSize;

        if (!largeLayout) {
            buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0F);
            buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0F);
            buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0F);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0F);
        } else {
            buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34.0F);
            buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34.0F);
            buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34.0F);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34.0F);
        }
        for (int i = 0; i < wordButtonIds.length; i++) {
            if (!largeLayout) {
                wordButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0F);
            } else {
                wordButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34.0F);
            }
        }

        // Everything past the intro starts invisible. The Next case reveals the score bar, the
        // icons and the multiple-choice views, and setVerbQuestion shows only the word buttons it
        // needs.
        scoreBarLayout.setVisibility(View.INVISIBLE);
        scoreBar.setVisibility(View.INVISIBLE);
        scoreBackground.setVisibility(View.INVISIBLE);
        soundsButton.setVisibility(View.INVISIBLE);
        answersButton.setVisibility(View.INVISIBLE);
        questionText.setVisibility(View.INVISIBLE);
        buttonA.setVisibility(View.INVISIBLE);
        buttonB.setVisibility(View.INVISIBLE);
        buttonC.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        sentenceText.setVisibility(View.INVISIBLE);
        for (int i = 0; i < wordButtonIds.length; i++) {
            wordButtons[i].setVisibility(View.INVISIBLE);
        }

        titleText.setText(titleString);
        infoText.setText(infoString);
        backButton.setOnClickListener(this);
        soundsButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        for (int i = 0; i < wordButtonIds.length; i++) {
            wordButtons[i].setOnClickListener(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // An answer dialog closed by onPause is shown again: only its button moves the quiz on.
        if (answerDialogPending) {
            answerDialogPending = false;
            answerDialog.show();
        }
        // onPause releases the pool, so each resume builds a new one and loads all four sounds
        // again. Only the ids of the correct and wrong sounds are kept.
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener2(this, 1));
        soundPool.load(this, R.raw.a_win, 1);
        soundPool.load(this, R.raw.a_defeat, 1);
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
    }

    /**
     * Loads the multiple-choice question at questionIndex. The distractors d1 to d3 are shuffled
     * onto A, B and C, then answer overwrites the button picked by correctOption, dropping one
     * distractor. For example, a shuffle of x, y, z with correctOption 2 shows x, answer, z.
     */
    public final void setQuestion() {
        HashMap item = (HashMap) questions.get(questionIndex);
        answer = (String) item.get("a");
        ArrayList<String> options = new ArrayList<>();
        options.add((String) item.get("d1"));
        options.add((String) item.get("d2"));
        options.add((String) item.get("d3"));
        Collections.shuffle(options);
        optionA = options.get(0);
        optionB = options.get(1);
        optionC = options.get(2);
        buttonA.setText(optionA);
        buttonB.setText(optionB);
        buttonC.setText(optionC);
        // The right answer replaces one of the three options at random
        correctOption = new Random().nextInt(3) + 1;
        if (correctOption == 1) {
            buttonA.setText(answer);
            optionA = answer;
        } else if (correctOption == 2) {
            buttonB.setText(answer);
            optionB = answer;
        } else if (correctOption == 3) {
            buttonC.setText(answer);
            optionC = answer;
        }
        question = (String) item.get("q");
        questionText.setText(question);
        if (!largeLayout) {
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
        } else {
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42.0F);
        }
        // Clears the right/wrong colours left over from the previous question.
        buttonA.setBackgroundResource(R.drawable.a_multi_bx);
        buttonB.setBackgroundResource(R.drawable.a_multi_bx);
        buttonC.setBackgroundResource(R.drawable.a_multi_bx);
        // Clearing answered lets the next tap on A, B or C be scored.
        answered = false;
    }

    /**
     * Loads the sentence question at sentenceIndex and resets the partial sentence. The
     * comma-separated words go in shuffled order onto the first wordCount buttons, and the rest
     * are hidden. Only ten buttons exist, so only ten words can be shown. For example,
     * "I,eat,rice" shows three buttons and hides seven.
     */
    public final void setVerbQuestion() {
        QuizItem3 item = (QuizItem3) sentenceItems.get(sentenceIndex);
        answer = item.answer;
        question = item.words;
        sentence = "";
        chosenCount = 0;
        String[] words = question.split(",");
        ArrayList<String> shuffled = new ArrayList<>(Arrays.asList(words));
        Collections.shuffle(shuffled);
        wordCount = words.length;
        for (int i = 0; i < wordButtonIds.length; i++) {
            if (i < wordCount) {
                wordButtons[i].setVisibility(View.VISIBLE);
                wordButtons[i].setEnabled(true);
                wordButtons[i].setText(shuffled.get(i));
                wordButtons[i].setBackgroundResource(R.drawable.a_multi_bx);
            } else {
                wordButtons[i].setVisibility(View.INVISIBLE);
            }
        }
        sentenceText.setText(sentence);
        // Re-enables the OK and cancel buttons that the OK branch of onClick disabled.
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    /**
     * Shows the result dialog with resultImage from the last scoring step and the expected answer.
     * It is not cancelable, so it closes through its dismiss button (GrammarVerbsClickListener 0)
     * or GrammarQuizTask 0, which is posted after delay through the object
     * ViewUtils.setDialogBackground returns. It is kept in answerDialog so onPause can hide it and
     * onResume can restore it.
     */
    public final void readyDialog() {
        View view = getLayoutInflater().inflate(R.layout.d_answer_text, null);
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.rLayoutD);
        ImageView imageView = (ImageView) view.findViewById(R.id.iDisplayD);
        TextView textView = (TextView) view.findViewById(R.id.tTextD);
        ImageView dismissButton = (ImageView) view.findViewById(R.id.bDismissD);
        if (darkMode) {
            container.setBackgroundResource(R.drawable.a_rt_r16_g75);
            imageView.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
            textView.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
            textView.setTextColor(getResources().getColor(R.color.grey_3));
        }
        if (largeLayout) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0F);
        }
        imageView.setImageResource(getResources().getIdentifier(resultImage, "drawable", getPackageName()));
        textView.setText(answer);
        dismissButton.requestLayout();
        dismissButton.getLayoutParams().height = buttonSize;
        dismissButton.getLayoutParams().width = buttonSize;
        answerDialog = new AlertDialog.Builder(this).create();
        answerDialog.setCancelable(false);
        answerDialog.setView(view);
        ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent)
                .postDelayed(new GrammarQuizTask(this, 0), delay);
        dismissButton.setOnClickListener(new GrammarVerbsClickListener(this, 0));
    }

    /**
     * Fixed values: 1200 ms between steps, 500 ms fades and 8 bar steps. The records start as
     * empty strings so the first append has a string to extend.
     */
    public XQuizGrammarVerbs() {
        scoreSteps = 8;
        wordButtonIds = new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10};
        delay = 1200L;
        feedbackDelay = 200L;
        fadeOutDuration = 500L;
        fadeInDuration = 500L;
        correctAnswers = "";
        givenAnswers = "";
        askedQuestions = "";
        lastWord = "";
    }

    /**
     * Runs the platform's back handling directly, skipping this class's onBackPressed override and
     * its menu dialog. Code outside the class can call it with an instance.
     */
    public static void superOnBackPressed(XQuizGrammarVerbs verbs) {
        verbs.callSuperBackPressed();
    }

    @Override
    public final void onPause() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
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
        super.onPause();
    }

    public final void scoreWDA(boolean correct) {
        // Schedules sound feedback for a result through DelayedFeedback. The wait is longer when
        // an answer dialog is shown. Nothing is posted when sounds are off, though feedbackDelay
        // is still updated.
        feedbackDelay = !answersOff ? 1200L : 200L;
        if (!soundsOff) {
            new Handler().postDelayed(new DelayedFeedback(this, correct, 10), feedbackDelay);
        }
    }

    /**
     * Sets the bar width from progress: 0 when empty, exactly barWidth when progress equals it,
     * otherwise barPadding plus progress. For example, with scoreStep 45 and barPadding 80, one
     * answer gives 125 and eight give 80 + 360 = 440, the full barWidth.
     */
    public final void updateScoreBar() {
        scoreBackground.setWidth(barWidth);
        if (progress == 0) {
            scoreBar.setWidth(0);
        } else if (progress == barWidth) {
            scoreBar.setWidth(barWidth);
        } else {
            scoreBar.setWidth(barPadding + progress);
        }
    }

    /**
     * Only an instance method of this class can reach super.onBackPressed, so superOnBackPressed
     * goes through here.
     */
    private void callSuperBackPressed() {
        super.onBackPressed();
    }
}
