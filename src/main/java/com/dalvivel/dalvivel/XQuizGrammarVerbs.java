/*
 * Runs a two-stage verb quiz for one verb, then saves the result. onCreate reads settings and the
 * verb index and grammar type from the launch extras, loads the verb's rows and builds a list of
 * word-order items from them, then waits on a start screen. The start button shows the first
 * multiple-choice question. Each answer goes through checkAnswer or the Next branch of onClick,
 * which add to the score, logs and progress bar, and then go to advance directly or through a
 * result card. advance runs the remaining choice questions, then the word-order sentences, then
 * stores the percentage and a rolling score history before leaving.
 */
package com.dalvivel.dalvivel;

import util.AppUtils;

import scoring.ScoreCodec;

import builder.DialogBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.H_2;

import dialog.CustomDialog;

import data.CourseLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import quiz.AnimationEndListener;
import quiz.QuizItem;
import quiz.SoundLoadListener;
import quiz.EdgeToEdgeHelper;
import quiz.DelayedDialogShow;
import quiz.ClickListener;
import quiz.DelayedRunnable;

public class XQuizGrammarVerbs extends Activity implements View.OnClickListener {

    /**
     * Position of the chosen verb in the verb resource arrays, read from the launch extras; row
     * part names use it plus one.
     */
    public int verbIndex;
    public String category;
    public String grammarType;
    public String language;
    public String scoreKey;
    public String extraKey;
    public String title;
    public String fullText;
    public String correctAnswer;
    /**
     * Text of the word button pressed most recently; appendWord sets it and adds it to
     * typedAnswer.
     */
    public String lastWord = "";
    /**
     * Answer being built from word buttons in the sentence stage; showSentence and Clear reset it
     * to an empty string, and Next compares it with correctAnswer.
     */
    public String typedAnswer;
    /**
     * The three logs hold one entry per answered question, each followed by a ",," separator,
     * covering both quiz stages.
     */
    public String sentenceLog = "";
    public String correctLog = "";
    public String answerLog = "";
    public String currentSentence;
    /**
     * Name of a drawable resource, resolved by name in showCardDialog to pick the happy or sad
     * result image.
     */
    public String resultImageName;
    /**
     * Texts on the three choice buttons; showQuestion keeps them in step with the buttons so
     * onClick can pass the pressed answer to checkAnswer.
     */
    public String choice1;
    public String choice2;
    public String choice3;
    public ArrayList<String> sentences;
    /**
     * Index into quizItems for the sentence stage; the Next branch increments it before advance
     * runs, so advance sees how many sentences are already done.
     */
    public int itemIndex;
    /**
     * Number of bar steps used to size columnUnit; it is separate from the ten word buttons in
     * optionIds.
     */
    public final int optionCount = 8;
    /**
     * IDs of the ten word buttons, matched by index with optionButtons, which onCreate fills by
     * looking up each ID.
     */
    public final int[] optionIds = new int[]{
            R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4,
            R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9
    };
    public final Button[] optionButtons = new Button[optionIds.length];
    /**
     * wordCount is the number of words in the current sentence; wordsTyped counts words added so
     * far and decides whether appendWord adds a trailing space.
     */
    public int wordCount;
    public int wordsTyped;
    public ScrollView scrollView;
    public RelativeLayout titleLayout;
    public RelativeLayout questionLayout;
    public ImageView backButton;
    public TextView titleView;
    public ImageView startButton;
    public ImageView musicToggle;
    public ImageView speakToggle;
    public TextView subtitleView;
    public TextView hintLabel;
    public TextView infoView;
    public TextView hintView;
    public TextView smallLabel;
    public TextView sentenceView;
    public TextView answerView;
    public Button optionButton1;
    public Button optionButton2;
    public Button optionButton3;
    public ImageView nextButton;
    public ImageView clearButton;
    public TextView barView;
    public TextView barProgressView;
    /**
     * Pixel sizes from the screen in onCreate: iconSize is an eighth of the width, cellSize a
     * tenth of the height, backIconSize a quarter or fifth of the width.
     */
    public int iconSize;
    public int cellSize;
    public int backIconSize;
    public int barWidth;
    public int barOffset;
    /**
     * Delay before posted steps such as moving on, closing, or showing the card dialog.
     */
    public final long delayMs = 1200;
    public final long animDuration = 500;
    public final long fadeDuration = 500;
    /**
     * Pixel width the progress bar grows by per answered question; barProgress is the running
     * total.
     */
    public int columnUnit;
    public int barProgress;
    /**
     * Which choice button, 1 to 3, holds the correct answer for the current question.
     */
    public int correctSlot;
    public CustomDialog cardDialog;
    /**
     * Set when onPause dismisses a visible card dialog, so onResume can show it again.
     */
    private boolean cardDialogPending;
    public CustomDialog messageDialog;
    public CustomDialog exitDialog;
    public SharedPreferences prefs;
    /**
     * Stops a second tap on a choice button from being scored; showQuestion clears it and
     * checkAnswer sets it.
     */
    public boolean answered;
    /**
     * Once set, onBackPressed closes the screen after a delay instead of asking for confirmation.
     */
    public boolean finished;
    public boolean darkTheme;
    public boolean fastMode;
    public boolean largeText;
    public boolean soundsLoaded;
    public int score;
    public int percent;
    public SoundPool soundPool;
    public int correctSoundId;
    public int wrongSoundId;
    public int streamId;
    public ArrayList<HashMap<String, String>> verbRows;
    public ArrayList<QuizItem> quizItems;
    public boolean soundOn;
    /**
     * Delay for the feedback step: 1200 ms normally, 200 ms in fast mode.
     */
    public long feedbackDelay = 200;
    /**
     * Index into verbRows for the choice stage; checkAnswer increments it before advance runs.
     */
    public int questionIndex;

    // callSuperBackPressed: Leave the activity through the default back handling.
    public static void callSuperBackPressed(XQuizGrammarVerbs verbs) {
        verbs.superOnBackPressed();
    }

    // advance: Show the next choice question, then the word-order sentences, and finally save the result and leave.
    public static void advance(XQuizGrammarVerbs verbs) {
        // Choice questions come first, while questionIndex is still inside verbRows; checkAnswer
        // has already moved the index past the question just answered.
        if (verbs.questionIndex < verbs.verbRows.size()) {
            verbs.showQuestion();
        } else if (verbs.itemIndex < verbs.quizItems.size()) {
            // At itemIndex 0 the screen switches from choice mode to sentence mode: the question
            // text and the three choice buttons fade out over animDuration, each with its own
            // AnimationEndListener code, and a DelayedRunnable with code 4 is posted after
            // delayMs. Later sentences call showSentence directly.
            if (verbs.itemIndex == 0) {
                ViewPropertyAnimator animator = verbs.sentenceView.animate().alpha(0.0F);
                long duration = verbs.animDuration;
                animator.setDuration(duration).setListener(new AnimationEndListener(verbs, 0));
                verbs.optionButton1.animate().alpha(0.0F).setDuration(duration).setListener(new AnimationEndListener(verbs, 1));
                verbs.optionButton2.animate().alpha(0.0F).setDuration(duration).setListener(new AnimationEndListener(verbs, 2));
                verbs.optionButton3.animate().alpha(0.0F).setDuration(duration).setListener(new AnimationEndListener(verbs, 3));
                new Handler().postDelayed(new DelayedRunnable(verbs, 4), verbs.delayMs);
            } else {
                verbs.showSentence();
            }
        } else {
            // All questions are done: the Next, Clear and word buttons are disabled so no more
            // input arrives while the screen closes.
            verbs.nextButton.setEnabled(false);
            verbs.clearButton.setEnabled(false);
            for (int i = 0; i < verbs.optionIds.length; i++) {
                verbs.optionButtons[i].setEnabled(false);
            }
            verbs.finished = true;
            int points = verbs.score;
            // percent is only recomputed when something was scored; otherwise it keeps its current
            // value, zero for a fresh activity. Each correct answer gives 10 points, so 6 correct
            // answers give 60 and 60 * 100 / 80 = 75.
            if (points > 0) {
                verbs.percent = points * 100 / 80;
                verbs.prefs = verbs.getSharedPreferences("prefs_string", 0);
                // ScoreCodec.mergeScore combines the stored score string for this grammar type
                // with the new percentage for this verb's index, and commit writes it at once.
                String merged = ScoreCodec.mergeScore(verbs.prefs.getString(verbs.scoreKey, "0"),
                        verbs.percent, verbs.verbIndex);
                SharedPreferences.Editor editor = verbs.prefs.edit();
                editor.putString(verbs.scoreKey, merged);
                editor.commit();
            }
            // Keep the last five results, dropping the oldest one
            String historyKey = verbs.getString(R.string.sp_last_scores_key);
            int[] history = new int[5];
            // The stored history is a comma list; fields 1 to 4 are read, and field 0 drops off as
            // the oldest. A field that does not parse as an integer counts as 0.
            String[] parts = verbs.prefs.getString(historyKey, "0,0,0,0,0").split(",");
            boolean allZero = true;
            // The loop stops at the first nonzero field, so allZero stays true only if fields 1 to
            // 4 are all zero, as in the "0,0,0,0,0" default.
            for (int n = 1; n <= 4 && allZero; n++) {
                int value = 0;
                try {
                    value = Integer.parseInt(parts[n]);
                } catch (NumberFormatException e) {}
                allZero = value == 0;
            }
            // With no earlier history, the first four slots are seeded with 10, 20, 30 and 40, so
            // a result of 75 is stored as "10,20,30,40,75".
            if (allZero) {
                history[0] = 10;
                history[1] = 20;
                history[2] = 30;
                history[3] = 40;
            } else {
                // Otherwise the list shifts left by one: a stored "50,60,70,80,90" with a new
                // result of 75 becomes "60,70,80,90,75".
                for (int n = 0; n < 4; n++) {
                    int value = 0;
                    try {
                        value = Integer.parseInt(parts[n + 1]);
                    } catch (NumberFormatException e) {}
                    history[n] = value;
                }
            }
            history[4] = verbs.percent;
            String joined = history[0] + "," + history[1] + "," + history[2] + "," + history[3] + "," + history[4];
            SharedPreferences.Editor editor = verbs.prefs.edit();
            editor.putString(historyKey, joined);
            editor.commit();
            verbs.finished = true;
            // finished is already true, so onBackPressed skips the exit dialog and posts the
            // delayed close.
            verbs.onBackPressed();
        }
    }

    // checkAnswer: Validate the answer, provide feedback, and update the score and progress bar accordingly.
    public final void checkAnswer(String answer, Button button) {
        // Moving questionIndex first means the next advance shows the following row, or starts the
        // sentence stage after the last one.
        questionIndex += 1;
        answered = true;
        // A correct answer scores 10 points and turns the pressed button green. A wrong one turns
        // it red and turns the button at correctSlot green, so the correct choice is shown.
        if (answer.equals(correctAnswer)) {
            score += 10;
            resultImageName = "a_bunnysml";
            scheduleFeedback(true);
            answerLog += correctAnswer + ",,";
            button.setBackgroundResource(R.drawable.round_corners_green);
        } else {
            resultImageName = "a_bunnysad";
            scheduleFeedback(false);
            answerLog += answer + ",,";
            button.setBackgroundResource(R.drawable.round_corners_red);
            if (correctSlot == 1) {
                optionButton1.setBackgroundResource(R.drawable.round_corners_green);
            } else if (correctSlot == 2) {
                optionButton2.setBackgroundResource(R.drawable.round_corners_green);
            } else if (correctSlot == 3) {
                optionButton3.setBackgroundResource(R.drawable.round_corners_green);
            }
        }
        // The expected answer and the question text are logged for both outcomes; only answerLog
        // records what was chosen.
        correctLog += correctAnswer + ",,";
        sentenceLog += currentSentence + ",,";
        barProgress += columnUnit;
        updateProgressBar();
        // In normal mode the result card comes next; in fast mode no card is shown, and a
        // DelayedRunnable with code 2 is posted after delayMs.
        if (!fastMode) {
            showCardDialog();
        } else {
            new Handler().postDelayed(new DelayedRunnable(this, 2),
                    delayMs);
        }
    }

    // getLanguageMessage: Build a localized message for sound or fast mode based on their on/off state.
    public final String getLanguageMessage(String prefix, boolean isOn) {
        // Joins the given label with a string resource looked up by name; the name comes from a
        // helper call with the current language and the on or off flag.
        return prefix + ": " + getString(getResources().getIdentifier(
                H_2.o0(language, isOn), "string", getPackageName()));
    }

    // showMessage: Display a message in a dialog window to inform the user of changes.
    public final void showMessage(String message) {
        // Builds a non-cancelable dialog with a transparent window background, shows it through
        // AppUtils.showAndGetHandler, and posts a DelayedRunnable with code 1 on the returned
        // handler after one second.
        LayoutInflater inflater = getLayoutInflater();
        View msgDialog = inflater.inflate(R.layout.message_dialog, null);
        TextView textView = msgDialog.findViewById(R.id.messageText);
        textView.setText(message);
        DialogBuilder builder = new DialogBuilder(this);
        messageDialog = builder.create();
        messageDialog.setCancelable(false);
        messageDialog.setView(msgDialog);
        messageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        AppUtils.showAndGetHandler(messageDialog).postDelayed(
                new DelayedRunnable(this, 1),
                1000);
    }

    // appendWord: Append a word to the user's answer and update the display.
    public final void appendWord(Button button) {
        wordsTyped += 1;
        button.setBackgroundResource(R.drawable.round_corners_red);
        button.setEnabled(false);
        lastWord = button.getText().toString();
        typedAnswer += lastWord;
        if (wordsTyped < wordCount) {
            typedAnswer = typedAnswer + " ";
        }
        answerView.setText(typedAnswer);
    }

    // scheduleFeedback: Post the answer feedback after a delay that depends on fast mode.
    public final void scheduleFeedback(boolean isCorrect) {
        // The delay is set on every call, but the DelayedDialogShow step is posted only when sound
        // is off.
        feedbackDelay = (!fastMode) ? 1200 : 200;
        if (!soundOn) {
            new Handler().postDelayed(
                    new DelayedDialogShow(this, isCorrect, 5),
                    feedbackDelay);
        }
    }

    // showQuestion: Display the current question and potential answers on the screen.
    public final void showQuestion() {
        // Each row must hold "q" for the question, "a" for the answer and "d1" to "d3" for three
        // wrong options.
        HashMap<String, String> data = verbRows.get(questionIndex);
        correctAnswer = data.get("a");
        ArrayList<String> incorrectAnswers = new ArrayList<>();
        incorrectAnswers.add(data.get("d1"));
        incorrectAnswers.add(data.get("d2"));
        incorrectAnswers.add(data.get("d3"));
        // The three wrong options are shuffled onto the buttons, then one random slot from 1 to 3
        // is overwritten with the correct answer, so two of the three wrong options are shown. For
        // example, with rnd 2 button 2 shows the answer and buttons 1 and 3 show the first and
        // third shuffled wrong options.
        Collections.shuffle(incorrectAnswers);
        choice1 = incorrectAnswers.get(0);
        choice2 = incorrectAnswers.get(1);
        choice3 = incorrectAnswers.get(2);
        optionButton1.setText(choice1);
        optionButton2.setText(choice2);
        optionButton3.setText(choice3);
        int rnd = new Random().nextInt(3) + 1;
        correctSlot = rnd;
        if (rnd == 1) {
            optionButton1.setText(correctAnswer);
            choice1 = correctAnswer;
        } else if (rnd == 2) {
            optionButton2.setText(correctAnswer);
            choice2 = correctAnswer;
        } else if (rnd == 3) {
            optionButton3.setText(correctAnswer);
            choice3 = correctAnswer;
        }
        currentSentence = data.get("q");
        sentenceView.setText(currentSentence);
        // Question text is 30 dp normally and 42 dp with large text.
        if (!largeText) {
            sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        } else {
            sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
        }
        // Resets the colors left by the previous answer's green and red marking, and clears
        // answered so the buttons score again.
        optionButton1.setBackgroundResource(R.drawable.round_corners_gray);
        optionButton2.setBackgroundResource(R.drawable.round_corners_gray);
        optionButton3.setBackgroundResource(R.drawable.round_corners_gray);
        answered = false;
    }

    // showSentence: Display the current sentence to the user.
    public final void showSentence() {
        // Sentence items store the words of the sentence joined by commas in question, and the
        // expected answer in answer. The words are shuffled and shown on the first wordCount word
        // buttons; the rest are hidden. typedAnswer and wordsTyped start empty for each item.
        QuizItem item = quizItems.get(itemIndex);
        correctAnswer = item.answer;
        currentSentence = item.question;
        typedAnswer = "";
        wordsTyped = 0;
        String[] words = currentSentence.split(",");
        ArrayList<String> wordList = new ArrayList<>(Arrays.asList(words));
        Collections.shuffle(wordList);
        wordCount = words.length;
        for (int i = 0; i < optionIds.length; i++) {
            if (i < wordCount) {
                optionButtons[i].setVisibility(View.VISIBLE);
                optionButtons[i].setEnabled(true);
                optionButtons[i].setText(wordList.get(i));
                optionButtons[i].setBackgroundResource(R.drawable.round_corners_gray);
            } else {
                optionButtons[i].setVisibility(View.INVISIBLE);
            }
        }
        answerView.setText(typedAnswer);
        // Next and Clear are re-enabled here after the Next branch of onClick disabled them for
        // the previous item.
        nextButton.setEnabled(true);
        clearButton.setEnabled(true);
    }

    // showCardDialog: Create the result dialog with the feedback image and the correct answer.
    public final void showCardDialog() {
        // Builds the result card from the dark or light theme, text size, result image and
        // expected answer, but does not show it here: a DelayedRunnable with code 5 is posted
        // after delayMs, and the OK button gets a ClickListener with code 0.
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.card_dialog, null);
        RelativeLayout layout = dialogView.findViewById(R.id.layoutDialog);
        ImageView icon = dialogView.findViewById(R.id.imgDialog);
        TextView message = dialogView.findViewById(R.id.msgDialog);
        ImageView okButton = dialogView.findViewById(R.id.btnDialog);
        if (darkTheme) {
            layout.setBackgroundResource(R.drawable.background_start_dr);
            icon.setBackgroundResource(R.drawable.round_corners_gray_007);
            message.setBackgroundResource(R.drawable.round_corners_message_dark);
            message.setTextColor(getResources().getColor(R.color.white));
        }
        if (largeText) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        }
        // The image is resolved from resultImageName by drawable name, so that field must be set
        // before this call, as checkAnswer and the Next branch do.
        icon.setImageResource(getResources().getIdentifier(resultImageName,
                "drawable", getPackageName()));
        message.setText(correctAnswer);
        int size = cellSize;
        // The OK button is set to cellSize square.
        okButton.requestLayout();
        okButton.getLayoutParams().height = size;
        okButton.getLayoutParams().width = size;
        DialogBuilder builder = new DialogBuilder(this);
        cardDialog = builder.create();
        cardDialog.setCancelable(false);
        cardDialog.setView(dialogView);
        cardDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        new Handler().postDelayed(
                new DelayedRunnable(this, 5),
                delayMs);
        okButton.setOnClickListener(new ClickListener(this, 0));
    }

    // updateProgressBar: Update the visual progress bar based on the answered questions.
    public final void updateProgressBar() {
        // The bar width is set again on each call. The filled part is 0 with no progress,
        // barOffset plus barProgress in between, and the full barWidth when barProgress equals it.
        // For a screen 1080 pixels wide, columnUnit is 45 and barWidth 440, so three answers give
        // 80 + 135 = 215 pixels.
        barView.setWidth(barWidth);
        if (barProgress == 0) {
            barProgressView.setWidth(0);
        } else if (barProgress != barWidth) {
            barProgressView.setWidth(barOffset + barProgress);
        } else {
            barProgressView.setWidth(barWidth);
        }
    }

    // onBackPressed: Ask for confirmation before leaving, or leave after a delay once the quiz is finished.
    @Override
    public final void onBackPressed() {
        // Before the quiz is finished, back opens a non-cancelable exit dialog whose close and
        // main buttons get ClickListener codes 1 and 2. After the quiz ends, a DelayedRunnable
        // with code 0 is posted after delayMs instead.
        if (!finished) {
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.exit_dialog, null);
            RelativeLayout layout = dialogLayout.findViewById(R.id.layoutExitDialog);
            ImageView closeButton = dialogLayout.findViewById(R.id.btnDialogClose);
            ImageView mainButton = dialogLayout.findViewById(R.id.btnDialogMain);
            if (darkTheme) {
                layout.setBackgroundResource(R.drawable.background_start_dr);
            }
            // Both dialog buttons are sized to backIconSize square.
            int size = backIconSize;
            closeButton.requestLayout();
            closeButton.getLayoutParams().height = size;
            closeButton.getLayoutParams().width = size;
            int size2 = backIconSize;
            mainButton.requestLayout();
            mainButton.getLayoutParams().height = size2;
            mainButton.getLayoutParams().width = size2;
            DialogBuilder builder = new DialogBuilder(this);
            exitDialog = builder.create();
            exitDialog.setCancelable(false);
            exitDialog.setView(dialogLayout);
            exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The animation style is set on the window attributes before show so that it applies
            // when the dialog appears.
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            exitDialog.show();
            closeButton.setOnClickListener(new ClickListener(this, 1));
            mainButton.setOnClickListener(new ClickListener(this, 2));
        } else {
            new Handler().postDelayed(
                    new DelayedRunnable(this, 0),
                    delayMs
            );
        }
    }

    // onClick: Handle clicks on all buttons of the quiz.
    @Override
    public void onClick(View v) {
        // Every button on the screen uses this single listener, and the branch is picked by view
        // ID.
        int id = v.getId();
        if (id == R.id.buttonback) {
            onBackPressed();
        } else if (id == R.id.FirstButton) {
            // The choice buttons only score while answered is false, so extra taps during the
            // feedback delay are ignored. The IDs named First, Third and Fourth map to choice
            // buttons 1, 2 and 3.
            if (!answered) {
                String text = choice1;
                checkAnswer(text, optionButton1);
            }
        } else if (id == R.id.ThirdButton) {
            if (!answered) {
                String text = choice2;
                checkAnswer(text, optionButton2);
            }
        } else if (id == R.id.FourthButton) {
            if (!answered) {
                String text = choice3;
                checkAnswer(text, optionButton3);
            }
        } else if (id == R.id.FifthButton) {
            // Start hides the title screen, then sets the quiz views to alpha 0, makes them
            // visible, and fades them in over fadeDuration before the first question is shown.
            startButton.setEnabled(false);
            titleView.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.INVISIBLE);
            titleLayout.setVisibility(View.INVISIBLE);
            subtitleView.setVisibility(View.INVISIBLE);
            hintLabel.setVisibility(View.INVISIBLE);
            infoView.setVisibility(View.INVISIBLE);
            questionLayout.setAlpha(0);
            barProgressView.setAlpha(0);
            barView.setAlpha(0);
            musicToggle.setAlpha(0);
            speakToggle.setAlpha(0);
            questionLayout.setVisibility(View.VISIBLE);
            barProgressView.setVisibility(View.VISIBLE);
            barView.setVisibility(View.VISIBLE);
            musicToggle.setVisibility(View.VISIBLE);
            speakToggle.setVisibility(View.VISIBLE);
            questionLayout.animate().alpha(1).setDuration(fadeDuration).setListener(null);
            AppUtils.fadeText(barProgressView, 1,
                    fadeDuration, null);
            AppUtils.fadeText(barView, 1,
                    fadeDuration, null);
            AppUtils.fadeImage(musicToggle, 1,
                    fadeDuration, null);
            AppUtils.fadeImage(speakToggle, 1,
                    fadeDuration, null);
            sentenceView.setAlpha(0);
            optionButton1.setAlpha(0);
            optionButton2.setAlpha(0);
            optionButton3.setAlpha(0);
            sentenceView.setVisibility(View.VISIBLE);
            optionButton1.setVisibility(View.VISIBLE);
            optionButton2.setVisibility(View.VISIBLE);
            optionButton3.setVisibility(View.VISIBLE);
            AppUtils.fadeText(sentenceView, 1,
                    fadeDuration, null);
            AppUtils.fadeButton(optionButton1, 1,
                    fadeDuration, null);
            AppUtils.fadeButton(optionButton2, 1,
                    fadeDuration, null);
            AppUtils.fadeButton(optionButton3, 1,
                    fadeDuration, null);
            showQuestion();
        } else if (id == R.id.imgbtnMusic) {
            // Toggles sound, saves it under the sound preference key, updates the toggle icon, and
            // shows a short localized on or off message. The label resource name is "is_gs_" plus
            // the language code.
            soundOn = !soundOn;
            String key = getString(R.string.sp_soundOn_key);
            AppUtils.putBoolean(prefs = getSharedPreferences("prefs_string",
                    Context.MODE_PRIVATE), key, soundOn);
            musicToggle.setBackgroundResource(getResources()
                    .getIdentifier(H_2.K(soundOn), "drawable", getPackageName()));
            String name = "is_gs_" + language;
            showMessage(getLanguageMessage(getString(
                            getResources().getIdentifier(name, "string", getPackageName())),
                    soundOn));
        } else if (id == R.id.imgbtnSpeak) {
            // Fast mode works the same way as the sound toggle, with its own preference key and a
            // label resource named "is_sa_" plus the language code.
            fastMode = !fastMode;
            String key = getString(R.string.sp_fastMode_key);
            AppUtils.putBoolean(prefs = getSharedPreferences("prefs_string",
                    Context.MODE_PRIVATE), key, fastMode);
            speakToggle.setBackgroundResource(getResources()
                    .getIdentifier(H_2.K(fastMode), "drawable", getPackageName()));
            String name = "is_sa_" + language;
            boolean enabled = fastMode;
            showMessage(getLanguageMessage(getString(
                    getResources().getIdentifier(name, "string", getPackageName())), enabled));
        } else if (id == R.id.buttonNext) {
            // Next marks the sentence as answered, disables Next and Clear until showSentence
            // re-enables them, and scores 10 only when the built text matches the expected answer
            // exactly, spaces included.
            answered = true;
            nextButton.setEnabled(false);
            clearButton.setEnabled(false);
            if (typedAnswer.equals(correctAnswer)) {
                sentenceLog += currentSentence + ",,";
                correctLog += correctAnswer + ",,";
                answerLog += correctAnswer + ",,";
                score += 10;
                resultImageName = "a_bunnysml";
                scheduleFeedback(true);
            } else {
                sentenceLog += currentSentence + ",,";
                correctLog += correctAnswer + ",,";
                // A wrong typed answer is logged with an extra space before the separator.
                answerLog += typedAnswer + " ,,";
                resultImageName = "a_bunnysad";
                scheduleFeedback(false);
            }
            barProgress += columnUnit;
            updateProgressBar();
            // itemIndex moves past this sentence before advance runs, so advance shows the next
            // item or finishes.
            itemIndex += 1;
            // Fast mode skips the card and posts a DelayedRunnable with code 3 after delayMs;
            // otherwise the result card follows.
            if (fastMode) {
                new Handler().postDelayed(
                        new DelayedRunnable(this, 3), delayMs
                );
            } else {
                showCardDialog();
            }
        } else if (id == R.id.buttonClear) {
            // Clear empties the answer and re-enables and recolors the buttons of the current
            // sentence; buttons past wordCount stay hidden.
            wordsTyped = 0;
            typedAnswer = "";
            answerView.setText("");
            for (int i = 0; i < wordCount && i < optionIds.length; i++) {
                optionButtons[i].setBackgroundResource(R.drawable.round_corners_gray);
                optionButtons[i].setEnabled(true);
            }

        } else if (id == R.id.b0) {
            appendWord(optionButtons[0]);
        } else if (id == R.id.b1) {
            appendWord(optionButtons[1]);
        } else if (id == R.id.b2) {
            appendWord(optionButtons[2]);
        } else if (id == R.id.b3) {
            appendWord(optionButtons[3]);
        } else if (id == R.id.b4) {
            appendWord(optionButtons[4]);
        } else if (id == R.id.b5) {
            appendWord(optionButtons[5]);
        } else if (id == R.id.b6) {
            appendWord(optionButtons[6]);
        } else if (id == R.id.b7) {
            appendWord(optionButtons[7]);
        } else if (id == R.id.b8) {
            appendWord(optionButtons[8]);
        } else if (id == R.id.b9) {
            appendWord(optionButtons[9]);
        }
    }

    // onCreate: Initialize the activity: read preferences and extras, load the verb questions and set up the UI.
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);
        getString(R.string.namelog_key);
        extraKey = getString(R.string.sp_extra_key);
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // Defaults when nothing is stored: fast mode off, large text off, sound on, language "en",
        // light theme.
        fastMode = prefs.getBoolean(getString(R.string.sp_fastMode_key), false);
        largeText = prefs.getBoolean(getString(R.string.sp_largeText_key), false);
        soundOn = prefs.getBoolean(getString(R.string.sp_soundOn_key), true);
        language = prefs.getString(getString(R.string.sp_language_key), "en");
        darkTheme = prefs.getBoolean(getString(R.string.sp_themeDark_key), false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Defaults when an extra is absent: verb 0 and grammar type "simp_pres".
            verbIndex = extras.getInt(extraKey, 0);
            grammarType = extras.getString("GRAMMAR_TYPE", "simp_pres");
        }
        // The title uses the English verb list at verbIndex. The present form adds the verb in the
        // chosen language in brackets; the past and continuous forms add an arrow and the form
        // from the verbs2 or verbs3 array. Each grammar type picks its own score key and row
        // category.
        String[] enList = getResources().getStringArray(getResources().getIdentifier(
                "verbs1_en", "array", getPackageName()));
        String[] langList = getResources().getStringArray(getResources().getIdentifier(
                "verbs1_" + language, "array", getPackageName()));
        if (grammarType.equals("simp_pres")) {
            title = enList[verbIndex] + "\n(" + langList[verbIndex] + ")";
            scoreKey = getString(R.string.sp_verbA_key);
            getResources().getString(getResources().getIdentifier(
                    "verbsg1_en", "string", getPackageName()));
            category = "verbs_1";
        } else if (grammarType.equals("simp_past")) {
            String[] actions = getResources().getStringArray(getResources().getIdentifier(
                    "verbs2_en", "array", getPackageName()));
            title = enList[verbIndex] + " ⇒ " + actions[verbIndex];
            scoreKey = getString(R.string.sp_verbB_key);
            getResources().getString(getResources().getIdentifier(
                    "verbsg2_en", "string", getPackageName()));
            category = "verbs_2";
        } else if (grammarType.equals("pres_cont")) {
            String[] actions = getResources().getStringArray(getResources().getIdentifier(
                    "verbs3_en", "array", getPackageName()));
            title = enList[verbIndex] + " ⇒ " + actions[verbIndex];
            scoreKey = getString(R.string.sp_verbC_key);
            getResources().getString(getResources().getIdentifier(
                    "verbsg3_en", "string", getPackageName()));
            category = "verbs_3";
        }
        // Rows are loaded from a part name built from the one-based verb number, for example "v1"
        // for verbIndex 0.
        String part1 = "v" + String.valueOf(verbIndex + 1);
        verbRows = CourseLoader.loadRows(this, category, part1);
        // The intro text lists the "a2" values of the first four rows in load order, before any
        // shuffle, so at least four rows are needed here.
        String tense1 = (String) verbRows.get(0).get("a2");
        String tense2 = (String) verbRows.get(1).get("a2");
        String tense3 = (String) verbRows.get(2).get("a2");
        String tense4 = (String) verbRows.get(3).get("a2");
        fullText = "\n\n" + tense1 + "\n\n" + tense2 + "\n\n" + tense3 + "\n\n" + tense4 + "\n\n";
        // The first shuffle sets the order of the sentence items; each item takes its words from
        // "q2" and its expected answer from "a2".
        Collections.shuffle(verbRows);
        String[] answerArray = new String[verbRows.size()];
        for (int idx = 0; idx < verbRows.size(); idx++) {
            answerArray[idx] = verbRows.get(idx).get("a2");
        }
        quizItems = new ArrayList<>();
        for (int idx = 0; idx < verbRows.size(); idx++) {
            String correct = verbRows.get(idx).get("a2");
            ArrayList<String> others = new ArrayList<>(Arrays.asList(answerArray));
            others.remove(correct);
            Collections.shuffle(others);
            ArrayList<String> options = new ArrayList<>();
            options.add(correct);
            options.add(others.get(0));
            options.add(others.get(1));
            Collections.shuffle(options);
            QuizItem item = new QuizItem();
            item.question = verbRows.get(idx).get("q2");
            item.answer = correct;
            quizItems.add(item);
        }
        // A second shuffle gives the choice questions, which read verbRows by questionIndex, an
        // order independent of the sentence items.
        Collections.shuffle(verbRows);
        sentences = new ArrayList<>();
        for (int idx = 0; idx < verbRows.size(); idx++) {
            String answer = verbRows.get(idx).get("a2");
            if (idx < verbRows.size() - 1) {
                answer = answer + "\n";
            }
            sentences.add(answer);
        }
        // Sizes come from the screen in pixels. For a 1080 by 2400 screen: iconSize 135, cellSize
        // 240, backIconSize 270 or 216 with large text, columnUnit 360 / 8 = 45, offset 80, and
        // barWidth 80 + 45 * 8 = 440.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        int quarter = screenWidth / 4;
        int fifth = screenWidth / 5;
        iconSize = screenWidth / 8;
        cellSize = screenHeight / 10;
        if (largeText) {
            backIconSize = fifth;
        } else {
            backIconSize = quarter;
        }
        int third = screenWidth / 3;
        columnUnit = third / optionCount;
        // Screens narrower than 800 pixels get a 40-pixel bar offset; wider ones get 80.
        int offset = (screenWidth < 800) ? 40 : 80;
        barOffset = offset;
        barWidth = offset + columnUnit * optionCount;
        setContentView(R.layout.iquiz_grammar_verbs);
        scrollView = findViewById(R.id.scrollView);
        backButton = findViewById(R.id.buttonback);
        musicToggle = findViewById(R.id.imgbtnMusic);
        speakToggle = findViewById(R.id.imgbtnSpeak);
        hintView = findViewById(R.id.txCellCorrect);
        titleView = findViewById(R.id.lblTitle);
        startButton = findViewById(R.id.FifthButton);
        titleLayout = findViewById(R.id.layoutTitle);
        subtitleView = titleLayout.findViewById(R.id.lblTheme);
        hintLabel = titleLayout.findViewById(R.id.lblHint);
        infoView = findViewById(R.id.txInfo);
        sentenceView = findViewById(R.id.txQuestion);
        optionButton1 = findViewById(R.id.FirstButton);
        optionButton2 = findViewById(R.id.ThirdButton);
        optionButton3 = findViewById(R.id.FourthButton);
        nextButton = findViewById(R.id.buttonNext);
        clearButton = findViewById(R.id.buttonClear);
        answerView = findViewById(R.id.txAnswer);
        for (int idx = 0; idx < optionIds.length; idx++) {
            optionButtons[idx] = findViewById(optionIds[idx]);
        }
        // textColor and panelBackground are chosen by theme and shared by the question, info and
        // answer views below.
        int textColor;
        int panelBackground;
        if (darkTheme) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.navigation_colour_dark));
            getWindow().setStatusBarColor(getResources().getColor(R.color.navigation_colour_dark));
            scrollView.setBackgroundColor(getResources().getColor(R.color.navigation_colour_dark));
            titleLayout.setBackgroundResource(R.drawable.round_corners_title_dark);
            titleView.setBackgroundResource(R.drawable.round_corners_gray_88);
            subtitleView.setBackgroundResource(R.drawable.round_corners_gray_88);
            hintLabel.setBackgroundResource(R.drawable.round_corners_gray_88);
            titleView.setTextColor(getResources().getColor(R.color.white));
            subtitleView.setTextColor(getResources().getColor(R.color.white));
            hintLabel.setTextColor(getResources().getColor(R.color.white));
            textColor = R.color.white;
            panelBackground = R.drawable.round_corners_yellow_dr;
            sentenceView.setBackgroundResource(panelBackground);
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.navigation_colour));
            getWindow().setStatusBarColor(getResources().getColor(R.color.navigation_colour));
            scrollView.setBackgroundColor(getResources().getColor(R.color.navigation_colour_white));
            titleLayout.setBackgroundResource(R.drawable.round_corners_title);
            titleView.setBackgroundResource(R.drawable.round_corners_gray_33);
            subtitleView.setBackgroundResource(R.drawable.round_corners_gray_33);
            hintLabel.setBackgroundResource(R.drawable.round_corners_gray_33);
            titleView.setTextColor(getResources().getColor(R.color.gray_33));
            subtitleView.setTextColor(getResources().getColor(R.color.gray_33));
            hintLabel.setTextColor(getResources().getColor(R.color.gray_33));
            textColor = R.color.gray_33;
            panelBackground = R.drawable.round_corners_yellow;
            sentenceView.setBackgroundResource(panelBackground);
        }
        sentenceView.setTextColor(getResources().getColor(textColor));
        infoView.setBackgroundResource(panelBackground);
        answerView.setBackgroundResource(panelBackground);
        infoView.setTextColor(getResources().getColor(textColor));
        answerView.setTextColor(getResources().getColor(textColor));
        musicToggle.setBackgroundResource(getResources().getIdentifier(
                H_2.K(soundOn), "drawable", getPackageName()));
        speakToggle.setBackgroundResource(getResources().getIdentifier(
                H_2.K(fastMode), "drawable", getPackageName()));
        int sim = iconSize;
        backButton.requestLayout();
        backButton.getLayoutParams().height = sim;
        backButton.getLayoutParams().width = sim;
        int icon = iconSize;
        musicToggle.requestLayout();
        musicToggle.getLayoutParams().height = icon;
        musicToggle.getLayoutParams().width = icon;
        int word = iconSize;
        speakToggle.requestLayout();
        speakToggle.getLayoutParams().height = word;
        speakToggle.getLayoutParams().width = word;
        // The layout with the barProgress ID holds the bar label and both bar views; it is widened
        // to barWidth plus 4 pixels so the full bar fits.
        questionLayout = findViewById(R.id.barProgress);
        smallLabel = questionLayout.findViewById(R.id.txBarDescription);
        barProgressView = questionLayout.findViewById(R.id.txProgressBar);
        barView = questionLayout.findViewById(R.id.txBar);
        questionLayout.getLayoutParams().width = barWidth + 4;
        smallLabel.setVisibility(View.INVISIBLE);
        // Draws the empty bar, since barProgress is still 0.
        updateProgressBar();
        int cell = cellSize;
        hintView.requestLayout();
        hintView.getLayoutParams().height = cell;
        hintView.getLayoutParams().width = cell;
        hintView.setVisibility(View.INVISIBLE);
        int letter = iconSize;
        startButton.requestLayout();
        startButton.getLayoutParams().height = letter;
        startButton.getLayoutParams().width = letter;
        int nextSize = cellSize;
        nextButton.requestLayout();
        nextButton.getLayoutParams().height = nextSize;
        nextButton.getLayoutParams().width = nextSize;
        int clearSize = cellSize;
        clearButton.requestLayout();
        clearButton.getLayoutParams().height = clearSize;
        clearButton.getLayoutParams().width = clearSize;
        // Choice buttons and the answer text are 28 dp normally and 34 dp with large text. The
        // loop below applies the same sizes to all ten word buttons.
        if (!largeText) {
            optionButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            optionButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            optionButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            smallLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            answerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        } else {
            optionButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            optionButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            optionButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            smallLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            answerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
        }
        int index = 0;
        while (true) {
            int length = optionIds.length;
            if (index >= length) {
                break;
            }
            if (!largeText) {
                optionButtons[index].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            } else {
                optionButtons[index].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            }
            index++;
        }
        // All quiz views start hidden; only the title screen shows until the start button is
        // pressed.
        questionLayout.setVisibility(View.INVISIBLE);
        barProgressView.setVisibility(View.INVISIBLE);
        barView.setVisibility(View.INVISIBLE);
        musicToggle.setVisibility(View.INVISIBLE);
        speakToggle.setVisibility(View.INVISIBLE);
        sentenceView.setVisibility(View.INVISIBLE);
        optionButton1.setVisibility(View.INVISIBLE);
        optionButton2.setVisibility(View.INVISIBLE);
        optionButton3.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
        clearButton.setVisibility(View.INVISIBLE);
        answerView.setVisibility(View.INVISIBLE);
        for (int idx = 0; idx < optionIds.length; idx++) {
            optionButtons[idx].setVisibility(View.INVISIBLE);
        }
        titleView.setText(title);
        subtitleView.setText(fullText);
        backButton.setOnClickListener(this);
        musicToggle.setOnClickListener(this);
        speakToggle.setOnClickListener(this);
        startButton.setOnClickListener(this);
        optionButton1.setOnClickListener(this);
        optionButton2.setOnClickListener(this);
        optionButton3.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        for (int idx = 0; idx < optionIds.length; idx++) {
            optionButtons[idx].setOnClickListener(this);
        }
        // Edge-to-edge handling is applied only on API level 34 and above.
        if (Build.VERSION.SDK_INT >= 34) {
            EdgeToEdgeHelper.apply(this);
        }
    }

    // onResume: Create the sound pool and load the quiz sounds.
    @Override
    public final void onResume() {
        super.onResume();
        // Shows again a result card that onPause dismissed, so the flow can continue after the
        // activity returns.
        if (cardDialogPending && cardDialog != null) {
            cardDialogPending = false;
            cardDialog.show();
        }
        // A new sound pool is made on each resume because onPause releases it. Four sounds are
        // loaded, but only the ding and buzz IDs are kept as the correct and wrong sounds;
        // SoundLoadListener with code 21 gets the load-complete events.
        soundPool = AppUtils.buildSoundPool(AppUtils.soundPoolBuilder(1, 1), 1);
        soundPool.setOnLoadCompleteListener(
                new SoundLoadListener(this, 21));
        soundPool.load(this, R.raw.sw_fall, 1);
        soundPool.load(this, R.raw.sw_drip, 1);
        correctSoundId = soundPool.load(this, R.raw.sw_ding, 1);
        wrongSoundId = soundPool.load(this, R.raw.sa_buzz, 1);
    }

    // onPause: Release the sound pool and dismiss any open dialogs.
    @Override
    public final void onPause() {
        // The sound pool is released and set to null so that onResume builds a new one.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // Only the result card is marked for showing again on resume; the message and exit dialogs
        // are simply dismissed.
        if (cardDialog != null && cardDialog.isShowing()) {
            cardDialogPending = true;
            cardDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Private wrapper so the static callSuperBackPressed can reach Activity.onBackPressed from
     * outside the instance.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
