/*
 * Runs a four-option multiple-choice quiz over one set of phrasal-verb entries, each a HashMap
 * with "q", "a" and "s" keys loaded through CourseLoader. onCreate reads the stored settings and
 * the chosen set index, fills a summary screen from the first four entries, shuffles the list and
 * keeps the quiz views hidden until the next button fades them in and loads the first question. An
 * option click goes through checkAnswer, which scores, logs, grows the progress bar and posts a
 * delayed task, while the static advanceOrFinish loads the next question, reshuffles for one more
 * pass, or saves the percentage and leaves. onPause releases the SoundPool and dismisses dialogs;
 * onResume rebuilds the pool and reshows a feedback dialog that was open at pause time.
 */
package com.dalvivel.dalvivel;

import utils.AppUtils;

import scores.ScoreCodec;

import builders.DialogBuilder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.SoundPool;
import android.os.Build;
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

import com.google.android.gms.internal.play_billing.H_2;

import dialogs.CustomDialog;

import courses.CourseLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import helpers.SoundLoadListener;
import helpers.EdgeToEdgeHelper;
import helpers.DelayedDialogShow;
import helpers.QuizClickHandler;
import helpers.QuizTask;

import text.TextBuilders;

public class XQuizGrammarPVerbs extends Activity implements View.OnClickListener {

    public TextView ruleText;
    public TextView exampleText;
    public TextView answerHintText;
    public TextView progressTrack;
    public TextView progressFill;
    public TextView titleText;
    public TextView counterText;
    public TextView questionText;
    public TextView hintText;
    public CustomDialog feedbackDialog;
    /**
     * Set in onPause when the feedback dialog was on screen, and cleared in onResume after that
     * dialog is shown again.
     */
    private boolean feedbackDialogPending;
    public CustomDialog infoDialog;
    public CustomDialog exitDialog;
    public Button optionButton1;
    public Button optionButton2;
    public Button optionButton3;
    public Button optionButton4;
    public ImageView backButton;
    public ImageView soundButton;
    public ImageView translationButton;
    public ImageView nextButton;
    public ScrollView scrollView;
    public RelativeLayout headerLayout;
    public RelativeLayout questionLayout;
    public SharedPreferences prefs;
    public SoundPool soundPool;

    /**
     * Index into the phrasal_verb_setnames array, read from the intent extra named by
     * extraKeyScore, and also passed to ScoreCodec.mergeScore when the score is saved.
     */
    public int setIndex;
    /**
     * Once true, onBackPressed skips the exit confirmation and posts a QuizTask of kind 2 after
     * delayLong.
     */
    public boolean finished;
    /**
     * 0 during the first pass and 1 after advanceOrFinish reshuffles; the next completion with a
     * value of 1 saves the scores and leaves.
     */
    public int shuffled = 0;

    public String grammarType;
    public String languageCode;

    public int iconSize;
    public int smallSize;
    /**
     * The progress bar is split into this many cells, and the divisor of 80 in advanceOrFinish
     * equals eight answers of ten points.
     */
    public final int cellCountBase = 8;
    /**
     * Pixel width of one progress cell: a third of the screen width divided by cellCountBase, so a
     * 1080 px wide screen gives 360 / 8 = 45.
     */
    public int cellUnit;
    /**
     * Full track width, the cells plus offsetPadding; on that 1080 px screen 45 * 8 + 80 = 440.
     */
    public int barWidth;
    public int offsetPadding;
    /**
     * Pixel width earned so far, raised by cellUnit for every answer given.
     */
    public int progress;
    public int unusedInt; // never used

    public ArrayList questions;
    /**
     * Raised in checkAnswer before the next load, so after an answer it holds the count of
     * questions answered in the current pass.
     */
    public int questionIndex;

    public String currentQuestion = "";
    public String correctAnswer   = "";
    public String currentHint;
    /**
     * First character of the correct answer, revealed when answerHintText is tapped.
     */
    public String correctInitial  = "";
    /**
     * Built in onCreate from the first four entries before the shuffle, so it follows the order
     * the entries were loaded in.
     */
    public String optionsSummary;
    public String hintSummary;

    public String feedbackImageName;
    public boolean hintShown;
    /**
     * Blocks a second option click on the same question; checkAnswer sets it and loadQuestion
     * clears it.
     */
    public boolean answered;
    /**
     * Position 1 to 4 of the button holding the correct answer, picked at random in loadQuestion.
     */
    public int correctButtonIndex;

    public boolean soundEnabled;
    /**
     * When true, checkAnswer builds no feedback dialog and scheduleFeedback waits 200 ms instead
     * of 1200 ms.
     */
    public boolean feedbackDisabled;
    public boolean langHasFlag; // declared but never used
    public boolean largeText;
    public boolean darkTheme;

    public int correctSoundId;
    public int wrongSoundId;

    /**
     * Resource string used as the intent extra key for the set index.
     */
    public String extraKeyScore;
    public String scoreKey;

    /**
     * The logs join their entries with ",," and grow by one entry per answer.
     */
    public String answeredLog = "";
    public String wrongLog    = "";
    public String questionLog = "";
    public int percentScore;
    public int score;

    /**
     * Wait before the delayed tasks in checkAnswer and onBackPressed run.
     */
    public final long delayLong = 1200;
    public long delayMs = 200;
    /**
     * Fade-in length in milliseconds for the views revealed by the next button.
     */
    public final long animDuration = 500;

    /**
     * Joins the given label and ": " with a localized word, found as a string resource whose name
     * is the value H_2.o0 returns for languageCode and enabled; a name with no resource makes
     * getIdentifier return 0 and getString throw.
     */
    public final String buildStatusMessage(String pref, boolean enabled) {
        String symbol = getString(getResources().getIdentifier(
                H_2.o0(languageCode, enabled), "string", getPackageName()));
        return TextBuilders.start(AppUtils.withSuffix(pref, ": ")).append(symbol).toString();
    }

    public final void checkAnswer(String answer, Button btn) {
        // The index moves on before anything else, so advanceOrFinish later compares it against
        // the list size to detect the end of a pass.
        questionIndex++;
        answered = true;
        // Matching is exact string equality between the button text and the answer from the
        // current entry.
        if (answer.equals(correctAnswer)) {
            score += 10;
            feedbackImageName = "a_bunnysml";
            scheduleFeedback(true);
            wrongLog = AppUtils.appendAndBuild(new StringBuilder().append(wrongLog), correctAnswer, ",,");
            btn.setBackgroundResource(R.drawable.btn_correct);
        } else {
            feedbackImageName = "a_bunnysad";
            scheduleFeedback(false);
            wrongLog += answer + ",,";
            btn.setBackgroundResource(R.drawable.btn_wrong);

            // On a wrong answer the correct button is also marked; any index outside 1 to 3 falls
            // through to the fourth button.
            Button correctBtn;
            if (correctButtonIndex == 1) {
                correctBtn = optionButton1;
            } else if (correctButtonIndex == 2) {
                correctBtn = optionButton2;
            } else if (correctButtonIndex == 3) {
                correctBtn = optionButton3;
            } else {
                correctBtn = optionButton4;
            }
            correctBtn.setBackgroundResource(R.drawable.btn_correct);
        }

        // Every answer, right or wrong, appends the correct answer and the question text to these
        // logs.
        answeredLog = AppUtils.appendAndBuild(new StringBuilder().append(answeredLog), correctAnswer, ",,");
        questionLog = AppUtils.appendAndBuild(new StringBuilder().append(questionLog), currentQuestion, ",,");
        // With eight answers of 45 px and an 80 px offset, updateProgressBar draws 8 * 45 + 80 =
        // 440, the full track.
        progress += cellUnit;
        updateProgressBar();

        if (!feedbackDisabled) {
            // The feedback view is built only when feedback is on, and it is dark-themed and sized
            // to match the stored settings.
            View feedbackView = getLayoutInflater().inflate(R.layout.dlg_feedback, null);
            RelativeLayout containerLayout = feedbackView.findViewById(R.id.containerLayout);
            ImageView feedbackImage = feedbackView.findViewById(R.id.feedbackImage);
            TextView feedbackText = feedbackView.findViewById(R.id.feedbackText);
            ImageView okButton = feedbackView.findViewById(R.id.okButton);

            // The dark theme swaps the container, image and text backgrounds and switches the text
            // to white.
            if (darkTheme) {
                containerLayout.setBackgroundResource(R.drawable.rl_dlgsoft);
                feedbackImage.setBackgroundResource(2131231027);
                feedbackText.setBackgroundResource(2131231023);
                feedbackText.setTextColor(getResources().getColor(R.color.colorWhite));
            }
            if (largeText) feedbackText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

            feedbackImage.setImageResource(getResources().getIdentifier(
                    feedbackImageName, "drawable", getPackageName()));
            // Shows the correct answer and its "s" text, with blank lines before and between them.
            feedbackText.setText("\n" + correctAnswer + "\n\n" + currentHint);

            // The dialog is built and made non-cancelable but not shown on this path; a QuizTask
            // of kind 1 is posted after delayLong, and okButton gets a QuizClickHandler of kind 1.
            feedbackDialog = new DialogBuilder(this).create();
            feedbackDialog.setCancelable(false);
            feedbackDialog.setView(feedbackView);
            feedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            final Handler handler = new Handler();
            handler.postDelayed(new QuizTask(this, 1), delayLong);

            okButton.setOnClickListener(new QuizClickHandler(this, 1));
        } else {
            // With feedback off, only a QuizTask of kind 0 is posted, after the same delay.
            final Handler handler = new Handler();
            handler.postDelayed(new QuizTask(this, 0), delayLong);
        }
    }

    /**
     * Shows a non-cancelable message dialog; AppUtils.showWithHandler returns an object whose
     * postDelayed schedules a QuizTask of kind 3 one second later.
     */
    public final void showInfoDialog(String message) {
        View dialogView = getLayoutInflater().inflate(R.layout.dlg_info, null);
        TextView dialogText = dialogView.findViewById(R.id.dlg_info_text);

        dialogText.setText(message);

        infoDialog = new DialogBuilder(this).create();

        infoDialog.setCancelable(false);
        infoDialog.setView(dialogView);
        infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        AppUtils.showWithHandler(infoDialog).postDelayed(new QuizTask(this, 3), 1000L);
    }

    public final void loadQuestion() {
        // Reads the entry at questionIndex, so the index must be below questions.size();
        // advanceOrFinish checks this before calling.
        currentQuestion = (String) ((HashMap) questions.get(questionIndex)).get("q");
        correctAnswer   = (String) ((HashMap) questions.get(questionIndex)).get("a");
        currentHint     = (String) ((HashMap) questions.get(questionIndex)).get("s");
        // An empty answer string would make substring throw here.
        correctInitial  = correctAnswer.substring(0, 1);

        // Distractors come from the answers of every entry in the set; remove drops only the first
        // entry equal to the correct answer, so a duplicate of it would stay among the
        // distractors.
        ArrayList wrongOptions = new ArrayList();
        for (int i = 0; i < questions.size(); i++) {
            wrongOptions.add((String) ((HashMap) questions.get(i)).get("a"));
        }
        wrongOptions.remove(correctAnswer);
        // Filling the three other buttons needs at least three distractors, so a set with fewer
        // than four entries throws when an element is read by index.
        Collections.shuffle(wrongOptions);

        // nextInt(4) gives 0 to 3, so the position is 1 to 4; with position 3 the buttons read
        // distractor 0, distractor 1, the answer, distractor 2.
        int answerPosition = new Random().nextInt(4) + 1;
        correctButtonIndex = answerPosition;

        if (answerPosition == 1) {
            optionButton1.setText(correctAnswer);
            optionButton2.setText((String) wrongOptions.get(0));
            optionButton3.setText((String) wrongOptions.get(1));
            optionButton4.setText((String) wrongOptions.get(2));
        } else if (answerPosition == 2) {
            optionButton1.setText((String) wrongOptions.get(0));
            optionButton2.setText(correctAnswer);
            optionButton3.setText((String) wrongOptions.get(1));
            optionButton4.setText((String) wrongOptions.get(2));
        } else if (answerPosition == 3) {
            optionButton1.setText((String) wrongOptions.get(0));
            optionButton2.setText((String) wrongOptions.get(1));
            optionButton3.setText(correctAnswer);
            optionButton4.setText((String) wrongOptions.get(2));
        } else if (answerPosition == 4) {
            optionButton1.setText((String) wrongOptions.get(0));
            optionButton2.setText((String) wrongOptions.get(1));
            optionButton3.setText((String) wrongOptions.get(2));
            optionButton4.setText(correctAnswer);
        }

        questionText.setText(currentQuestion);
        // Each new question hides the initial again and resets every button to the neutral
        // background before answers are accepted.
        hintShown = false;
        answerHintText.setText("?");

        optionButton1.setBackgroundResource(R.drawable.btn_neutro);
        optionButton2.setBackgroundResource(R.drawable.btn_neutro);
        optionButton3.setBackgroundResource(R.drawable.btn_neutro);
        optionButton4.setBackgroundResource(R.drawable.btn_neutro);

        answered = false;
    }

    // Leaves the activity without showing the exit confirmation
    public static void exitWithoutConfirm(XQuizGrammarPVerbs activity) {
        // Goes through the private bridge to Activity.onBackPressed, so neither the finished check
        // nor the confirmation dialog of the override runs.
        activity.superOnBackPressed();
    }

    /**
     * Presents the next question. After the first pass the questions are reshuffled
     * for a second pass; after the second pass the scores are saved and the quiz is left.
     */
    public static void advanceOrFinish(XQuizGrammarPVerbs activity) {
        // checkAnswer has already raised questionIndex, so a value equal to the list size means
        // every question in this pass was answered.
        if (activity.questionIndex < activity.questions.size()) {
            // Not done yet — load next question
            activity.loadQuestion();
            return;
        }

        // All questions answered
        if (activity.shuffled == 0) {
            // First completion: reshuffle and do one more forced pass
            activity.shuffled = 1;
            // The index goes back to 0 before the reshuffle so loadQuestion starts the second pass
            // at the head of the new order.
            activity.questionIndex = 0;
            Collections.shuffle(activity.questions);
            activity.loadQuestion();
            return;
        }

        // Compute the percentage and store it for this set
        if (activity.score > 0) {
            // Integer division: a score of 70 gives 7000 / 80 = 87. When the score is 0 this block
            // is skipped and percentScore keeps its value of 0.
            activity.percentScore = activity.score * 100 / 80;
            activity.prefs = activity.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
            String currentBestLog = activity.prefs.getString(activity.scoreKey, "0");
            // The stored value defaults to "0" when absent, and ScoreCodec merges the new
            // percentage for setIndex into it.
            String updatedLog = ScoreCodec.mergeScore(currentBestLog, activity.percentScore, activity.setIndex);
            SharedPreferences.Editor ed = activity.prefs.edit();
            ed.putString(activity.scoreKey, updatedLog);
            ed.commit();
        }

        // Shift the stored score history and append this result
        String statsKey = activity.getString(R.string.vspp_score);
        // The history keeps five comma-separated numbers; only NumberFormatException is caught, so
        // a stored value with fewer than five fields throws when a missing field is read.
        int[] counts = new int[5];
        String rawStats = activity.prefs.getString(statsKey, "0,0,0,0,0");
        String[] parts = rawStats.split(",");
        int total = 0;
        try { total = Integer.parseInt(parts[1]); } catch (NumberFormatException ignored) {}
        // When fields 1 to 4 are all zero or unparsable, the history is seeded with 10, 20, 30 and
        // 40; otherwise fields 1 to 4 move down one slot and field 0 is dropped.
        if (total == 0) {
            try { total += Integer.parseInt(parts[2]); } catch (NumberFormatException ignored) {}
            if (total == 0) {
                try { total += Integer.parseInt(parts[3]); } catch (NumberFormatException ignored) {}
                if (total == 0) {
                    try { total += Integer.parseInt(parts[4]); } catch (NumberFormatException ignored) {}
                    if (total == 0) {
                        counts[0] = 10;
                        counts[1] = 20;
                        counts[2] = 30;
                        counts[3] = 40;
                    } else {
                        for (int i = 0; i < 4; i++) {
                            try { counts[i] = Integer.parseInt(parts[i + 1]); } catch (NumberFormatException ignored) {}
                        }
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        try { counts[i] = Integer.parseInt(parts[i + 1]); } catch (NumberFormatException ignored) {}
                    }
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    try { counts[i] = Integer.parseInt(parts[i + 1]); } catch (NumberFormatException ignored) {}
                }
            }
        } else {
            for (int i = 0; i < 4; i++) {
                try { counts[i] = Integer.parseInt(parts[i + 1]); } catch (NumberFormatException ignored) {}
            }
        }
        // For example, "5,60,70,80,90" with a percentage of 87 becomes "60,70,80,90,87".
        counts[4] = activity.percentScore;
        String newStats = counts[0] + "," + counts[1] + "," + counts[2] + "," + counts[3] + "," + counts[4];
        SharedPreferences.Editor ed = activity.prefs.edit();
        ed.putString(statsKey, newStats);
        ed.commit();

        // Setting finished first makes onBackPressed take the delayed-task branch instead of
        // asking for confirmation.
        activity.finished = true;
        activity.onBackPressed();
    }

    public final void scheduleFeedback(boolean playFeedbackSound) {
        // The delay is chosen even when nothing is posted, and it is kept in delayMs.
        delayMs = feedbackDisabled ? 200 : 1200;
        // A DelayedDialogShow of kind 4 carrying the result flag is posted only when sound is off;
        // with sound on this method posts nothing.
        if (!soundEnabled) {
            final Handler handler = new Handler();
            handler.postDelayed(new DelayedDialogShow(this, playFeedbackSound, 4), delayMs);
        }
    }

    /**
     * The track is reset to full width on each call, and the fill adds offsetPadding to any
     * partial progress; 0 and exactly barWidth are drawn as an empty and a full fill.
     */
    public final void updateProgressBar() {
        progressTrack.setWidth(barWidth);
        if (progress == 0) progressFill.setWidth(0);
        else if (progress == barWidth) progressFill.setWidth(barWidth);
        else progressFill.setWidth(progress + offsetPadding);
    }

    @Override
    public final void onBackPressed() {
        // Before the quiz ends, back opens a non-cancelable confirmation with a scale animation;
        // yes gets a QuizClickHandler of kind 2 and no one of kind 0.
        if (!finished) {
            View dialogView = getLayoutInflater().inflate(R.layout.dlg_confirm, null);
            RelativeLayout dialogLayout = dialogView.findViewById(R.id.dlgLayout);
            ImageView yesButton = dialogView.findViewById(R.id.yesButton);
            ImageView noButton = dialogView.findViewById(R.id.noButton);

            if (darkTheme) dialogLayout.setBackgroundResource(R.drawable.rl_dlgsoft);

            exitDialog = new DialogBuilder(this).create();
            exitDialog.setCancelable(false);
            exitDialog.setView(dialogView);
            exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.PopupScale;
            exitDialog.show();

            yesButton.setOnClickListener(new QuizClickHandler(this, 2));
            noButton.setOnClickListener(new QuizClickHandler(this, 0));
        } else {
            // After the quiz ends, a QuizTask of kind 2 runs after delayLong instead.
            final Handler handler = new Handler();
            handler.postDelayed(new QuizTask(this, 2), delayLong);
        }
    }

    @Override
    public void onClick(View view) {
        // Every listener set in onCreate points here, and the view id selects the action.
        int viewId = view.getId();

        if (viewId == R.id.answerHintText) {
            // The hint is one-way; it stays visible until loadQuestion resets it to "?".
            if (!hintShown) {
                hintShown = true;
                answerHintText.setText(correctInitial);
            }
        } else if (viewId == R.id.optionButton1) {
            // Each option runs checkAnswer only while the question is unanswered, so taps during
            // the feedback delay are ignored.
            if (!answered) {
                String answer = optionButton1.getText().toString();
                checkAnswer(answer, optionButton1);
            }
        } else if (viewId == R.id.optionButton2) {
            if (!answered) {
                String answer = optionButton2.getText().toString();
                checkAnswer(answer, optionButton2);
            }
        } else if (viewId == R.id.optionButton3) {
            if (!answered) {
                String answer = optionButton3.getText().toString();
                checkAnswer(answer, optionButton3);
            }
        } else if (viewId == R.id.optionButton4) {
            if (!answered) {
                String answer = optionButton4.getText().toString();
                checkAnswer(answer, optionButton4);
            }
        } else if (viewId == R.id.soundButton) {
            // Flips sound, saves it under act_pref_sound, swaps the icon to the drawable named by
            // H_2.K, and shows a status message labelled by the is_gs_ string for the current
            // language.
            soundEnabled = !soundEnabled;
            String statusMessage;
            prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
            AppUtils.putBoolean(prefs, getString(R.string.act_pref_sound), soundEnabled);
            soundButton.setBackgroundResource(getResources().getIdentifier(
                    H_2.K(soundEnabled), "drawable", getPackageName()));
            statusMessage = buildStatusMessage(
                    getString(getResources().getIdentifier("is_gs_" + languageCode, "string", getPackageName())),
                    soundEnabled);
            showInfoDialog(statusMessage);
        } else if (viewId == R.id.translationButton) {
            // This button flips feedbackDisabled, saves it under act_pref_feedback and reports the
            // new state through the is_sa_ string for the current language.
            feedbackDisabled = !feedbackDisabled;
            String statusMessage;
            prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
            AppUtils.putBoolean(prefs, getString(R.string.act_pref_feedback), feedbackDisabled);
            translationButton.setBackgroundResource(getResources().getIdentifier(
                    H_2.K(feedbackDisabled), "drawable", getPackageName()));
            statusMessage = buildStatusMessage(
                    getString(getResources().getIdentifier("is_sa_" + languageCode, "string", getPackageName())),
                    feedbackDisabled);
            showInfoDialog(statusMessage);
        } else if (viewId == R.id.nextButton) {
            // Disabling the button keeps the intro transition and the first load from running
            // twice.
            nextButton.setEnabled(false);

            titleText.setVisibility(View.INVISIBLE);
            exampleText.setVisibility(View.INVISIBLE);
            ruleText.setVisibility(View.INVISIBLE);
            headerLayout.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);

            // Alpha is set to 0 before the views become visible so they fade in from nothing
            // instead of showing at once.
            questionLayout.setAlpha(0.0f);
            progressFill.setAlpha(0.0f);
            progressTrack.setAlpha(0.0f);
            soundButton.setAlpha(0.0f);
            translationButton.setAlpha(0.0f);

            questionLayout.setVisibility(View.VISIBLE);
            progressFill.setVisibility(View.VISIBLE);
            progressTrack.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.VISIBLE);
            translationButton.setVisibility(View.VISIBLE);

            questionLayout.animate().alpha(1.0f).setDuration(animDuration)
                    .setListener(null);
            AppUtils.animateTextAlpha(progressFill, 1.0f, animDuration, null);
            AppUtils.animateTextAlpha(progressTrack, 1.0f, animDuration, null);
            AppUtils.animateImageAlpha(soundButton, 1.0f, animDuration, null);
            AppUtils.animateImageAlpha(translationButton, 1.0f, animDuration, null);

            questionText.setAlpha(0.0f);
            answerHintText.setAlpha(0.0f);
            optionButton1.setAlpha(0.0f);
            optionButton2.setAlpha(0.0f);
            optionButton3.setAlpha(0.0f);
            optionButton4.setAlpha(0.0f);

            questionText.setVisibility(View.VISIBLE);
            answerHintText.setVisibility(View.VISIBLE);
            optionButton1.setVisibility(View.VISIBLE);
            optionButton2.setVisibility(View.VISIBLE);
            optionButton3.setVisibility(View.VISIBLE);
            optionButton4.setVisibility(View.VISIBLE);

            AppUtils.animateTextAlpha(questionText, 1.0f, animDuration, null);
            AppUtils.animateTextAlpha(answerHintText, 1.0f, animDuration, null);
            AppUtils.animateButtonAlpha(optionButton1, 1.0f, animDuration, null);
            AppUtils.animateButtonAlpha(optionButton2, 1.0f, animDuration, null);
            AppUtils.animateButtonAlpha(optionButton3, 1.0f, animDuration, null);
            AppUtils.animateButtonAlpha(optionButton4, 1.0f, animDuration, null);

            // questionIndex is still 0 here, so this loads the first entry of the shuffled list.
            loadQuestion();
        } else if (viewId == R.id.backButton) {
            onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getString(R.string.vis_thm_id);
        extraKeyScore = getString(R.string.vsps_set_id);
        scoreKey = getString(R.string.vspp_id);
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // Defaults when nothing is stored: feedback on, normal text, sound on, language "en" and
        // the light theme.
        feedbackDisabled = prefs.getBoolean(getString(R.string.act_pref_feedback), false);
        largeText = prefs.getBoolean(getString(R.string.act_pref_largetext), false);
        soundEnabled = prefs.getBoolean(getString(R.string.act_pref_sound), true);
        languageCode = prefs.getString(getString(R.string.txt_langid), "en");
        darkTheme = prefs.getBoolean(getString(R.string.vis_thm_key), false);

        Bundle extras = getIntent().getExtras();
        // Without extras setIndex stays 0 and grammarType stays null.
        if (extras != null) {
            setIndex = extras.getInt(extraKeyScore, 0);
            grammarType = extras.getString("GRAMMAR_TYPE", "phrasal_verbs");
        }

        String[] setNames = getResources().getStringArray(
                getResources().getIdentifier("phrasal_verb_setnames", "array", getPackageName()));
        String category = "verbs_phrasal";
        // The set name picked by setIndex chooses which entries CourseLoader returns from the
        // "verbs_phrasal" category.
        questions = CourseLoader.loadSet(this, category, setNames[setIndex]);

        // The summary reads entries 0 to 3, so the set must hold at least four entries.
        optionsSummary = ((String) ((HashMap) questions.get(0)).get("a"))
                + "\n" + ((String) ((HashMap) questions.get(1)).get("a"))
                + "\n" + ((String) ((HashMap) questions.get(2)).get("a"))
                + "\n" + ((String) ((HashMap) questions.get(3)).get("a"));
        hintSummary = "\n" + ((String) ((HashMap) questions.get(0)).get("s"))
                + "\n\n" + ((String) ((HashMap) questions.get(1)).get("s"))
                + "\n\n" + ((String) ((HashMap) questions.get(2)).get("s"))
                + "\n\n" + ((String) ((HashMap) questions.get(3)).get("s"));

        // Shuffling after the summaries means the quiz order differs from the order shown on the
        // intro screen.
        Collections.shuffle(questions);

        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int contentHeight = displayMetrics.heightPixels;
        int contentWidth = displayMetrics.widthPixels;
        // On a 1080 x 1920 screen: iconSize 135, smallSize 192, cellUnit 45, offsetPadding 80 and
        // barWidth 440.
        iconSize = contentWidth / 8;
        smallSize = contentHeight / 10;
        cellUnit = (contentWidth / 3) / cellCountBase;
        offsetPadding = contentWidth < 800 ? 40 : 80;
        barWidth = (cellUnit * cellCountBase) + offsetPadding;

        setContentView(R.layout.act_xquiz_vsp);

        scrollView = findViewById(R.id.scrollView);
        backButton = findViewById(R.id.backButton);
        soundButton = findViewById(R.id.soundButton);
        translationButton = findViewById(R.id.translationButton);
        counterText = findViewById(R.id.counterText);
        titleText = findViewById(R.id.titleText);
        nextButton = findViewById(R.id.nextButton);
        headerLayout = findViewById(R.id.headerLayout);
        ruleText = headerLayout.findViewById(R.id.ruleText);
        exampleText = headerLayout.findViewById(R.id.exampleText);
        questionText = findViewById(R.id.questionText);
        answerHintText = findViewById(R.id.answerHintText);
        optionButton1 = findViewById(R.id.optionButton1);
        optionButton2 = findViewById(R.id.optionButton2);
        optionButton3 = findViewById(R.id.optionButton3);
        optionButton4 = findViewById(R.id.optionButton4);

        // The dark and light themes set the same views and differ only in the colors and
        // backgrounds applied.
        if (darkTheme) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorBlack2));
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorBlack2));
            scrollView.setBackgroundColor(getResources().getColor(R.color.colorBlack2));
            headerLayout.setBackgroundResource(R.drawable.rl_cards);
            titleText.setBackgroundResource(R.drawable.rl_gradbright);
            ruleText.setBackgroundResource(R.drawable.rl_gradbright);
            exampleText.setBackgroundResource(R.drawable.rl_gradbright);
            titleText.setTextColor(getResources().getColor(R.color.colorWhite));
            ruleText.setTextColor(getResources().getColor(R.color.colorWhite));
            exampleText.setTextColor(getResources().getColor(R.color.colorWhite));
            questionText.setBackgroundResource(2131231041);
            questionText.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorGray));
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorGray));
            scrollView.setBackgroundColor(getResources().getColor(R.color.colorWhiteFFF3));
            headerLayout.setBackgroundResource(R.drawable.rl_cardsbright);
            titleText.setBackgroundResource(R.drawable.rl_gradnight);
            ruleText.setBackgroundResource(R.drawable.rl_gradnight);
            exampleText.setBackgroundResource(R.drawable.rl_gradnight);
            titleText.setTextColor(getResources().getColor(R.color.colorBlack30));
            ruleText.setTextColor(getResources().getColor(R.color.colorBlack30));
            exampleText.setTextColor(getResources().getColor(R.color.colorBlack30));
            questionText.setBackgroundResource(2131231042);
            questionText.setTextColor(getResources().getColor(R.color.colorBlack30));
        }

        // Both toggle icons start from the stored settings, through the drawable name H_2.K
        // returns.
        soundButton.setBackgroundResource(getResources().getIdentifier(
                H_2.K(soundEnabled), "drawable", getPackageName()));
        translationButton.setBackgroundResource(getResources().getIdentifier(
                H_2.K(feedbackDisabled), "drawable", getPackageName()));

        int controlSize = iconSize;
        // The layout params are changed in place before the first layout pass, so the new sizes
        // take effect when the views are first measured.
        backButton.requestLayout();
        backButton.getLayoutParams().height = controlSize;
        backButton.getLayoutParams().width = controlSize;
        soundButton.requestLayout();
        soundButton.getLayoutParams().height = controlSize;
        soundButton.getLayoutParams().width = controlSize;
        translationButton.requestLayout();
        translationButton.getLayoutParams().height = controlSize;
        translationButton.getLayoutParams().width = controlSize;

        questionLayout = findViewById(R.id.questionLayout);
        hintText = questionLayout.findViewById(R.id.hintText);
        progressFill = questionLayout.findViewById(R.id.progressFill);
        progressTrack = questionLayout.findViewById(R.id.progressTrack);

        // The question area is the bar width plus 4 px, 444 px on the example screen.
        questionLayout.getLayoutParams().width = (2 + barWidth) + 2;

        hintText.setVisibility(View.INVISIBLE);
        // progress is 0 here, so this draws the full track with an empty fill.
        updateProgressBar();

        int smallDimension = smallSize;
        counterText.requestLayout();
        counterText.getLayoutParams().height = smallDimension;
        counterText.getLayoutParams().width = smallDimension;
        counterText.setVisibility(View.INVISIBLE);
        nextButton.requestLayout();
        nextButton.getLayoutParams().height = iconSize;
        nextButton.getLayoutParams().width = iconSize;
        answerHintText.requestLayout();
        answerHintText.getLayoutParams().height = smallDimension;
        answerHintText.getLayoutParams().width = smallDimension;

        if (!largeText) {
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            answerHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            optionButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            optionButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            optionButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            optionButton4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        } else {
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            answerHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            optionButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            optionButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            optionButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            optionButton4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }

        // Quiz views stay hidden until the next button fades them in, leaving the intro summary
        // alone on screen.
        questionLayout.setVisibility(View.INVISIBLE);
        progressFill.setVisibility(View.INVISIBLE);
        progressTrack.setVisibility(View.INVISIBLE);
        soundButton.setVisibility(View.INVISIBLE);
        translationButton.setVisibility(View.INVISIBLE);
        questionText.setVisibility(View.INVISIBLE);
        answerHintText.setVisibility(View.INVISIBLE);
        optionButton1.setVisibility(View.INVISIBLE);
        optionButton2.setVisibility(View.INVISIBLE);
        optionButton3.setVisibility(View.INVISIBLE);
        optionButton4.setVisibility(View.INVISIBLE);

        titleText.setText(optionsSummary);
        ruleText.setText(hintSummary);

        backButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        translationButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        answerHintText.setOnClickListener(this);
        optionButton1.setOnClickListener(this);
        optionButton2.setOnClickListener(this);
        optionButton3.setOnClickListener(this);
        optionButton4.setOnClickListener(this);

        // EdgeToEdgeHelper is applied only on API level 34 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EdgeToEdgeHelper.apply(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Shows again the feedback dialog that onPause dismissed, so a pause during feedback does
        // not lose it.
        if (feedbackDialogPending && feedbackDialog != null) {
            feedbackDialogPending = false;
            feedbackDialog.show();
        }
        // A new pool is built on every resume because onPause releases the old one; only the ids
        // of the third and fourth loaded sounds are kept.
        soundPool = AppUtils.buildSoundPool(AppUtils.buildAudioAttributes(1, 1), 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 20));
        soundPool.load(this, R.raw.score, 1);
        soundPool.load(this, R.raw.fall_countdown, 1);
        correctSoundId = soundPool.load(this, R.raw.beep, 1);
        wrongSoundId = soundPool.load(this, R.raw.score_big, 1);
    }

    @Override
    public final void onPause() {
        // Releasing the pool frees its sounds while the activity is not in front; null marks it as
        // released.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // The feedback state is read before the dismissal loop, since isShowing returns false once
        // the dialog is dismissed.
        feedbackDialogPending = feedbackDialog != null && feedbackDialog.isShowing();
        // Every dialog still on screen is dismissed so no dialog window outlives the paused
        // activity.
        Dialog[] dialogs = {feedbackDialog, infoDialog, exitDialog};
        for (Dialog dlg : dialogs)
            if (dlg != null && dlg.isShowing()) dlg.dismiss();
        super.onPause();
    }

    /**
     * Private bridge that lets the static exitWithoutConfirm reach Activity's own back handling,
     * past the override.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
