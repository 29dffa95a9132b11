/*
 * Runs one grammar chapter on a single screen. It shows an intro page read from a grammar XML
 * resource, then four rounds of three-choice questions, then two rounds of three word-ordering
 * sentences, and then stores a percentage score. The field phase picks the mode (1 intro, 2
 * choices, 3 sentences) and stage counts the rounds inside it. onClick sends each answer to
 * onAnswerSelected or to the check-button branch, which update the score, the progress bar and the
 * ",,"-separated logs, then either show a result dialog or post a DelayedAction. advance loads the
 * next question list or sentence round, and saveScore runs once the last sentence round is done.
 * onPause tears down the dialogs and the sound pool, and onResume rebuilds them.
 */
package com.dalvivel.dalvivel;

import helpers.AppUtils;

import scores.ScoreCodec;

import builders.DialogBuilder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.H_2;

import dialogs.CustomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

import strings.StringBuilderFactory;

import quiz.DelayedAction;
import quiz.DelayedDialogShow;
import quiz.DialogClickListener;
import quiz.EdgeToEdgeHelper;
import quiz.FadeListener;
import quiz.QuizEntry;
import quiz.SoundLoadListener;

/**
 * The activity is its own click listener: every header, intro, choice, check, clear and word
 * button registered in onCreate is routed through the single onClick switch by view id.
 */
public class XQuizGrammarJA
extends Activity
implements View.OnClickListener {
    public static final int ZERO = 0;
    public CustomDialog resultDialog;
    /**
     * Set in onPause when the result dialog was showing and got dismissed; onResume shows that
     * same dialog again and clears the flag, so a pause never loses pending feedback.
     */
    private boolean resultDialogPending;
    public CustomDialog messageDialog;
    public CustomDialog leaveDialog;
    public Button choice1;
    public Button choice2;
    public Button choice3;
    /**
     * Parallel to wordButtonIds: slot i holds the view looked up from wordButtonIds[i] in
     * onCreate, and the onClick cases map each id back to the same slot.
     */
    public final Button[] wordButtons = new Button[10];
    /**
     * Ten ids in fixed order, so at most ten shuffled words of a sentence get a button; every loop
     * over word buttons is bounded by this array's length.
     */
    public final int[] wordButtonIds = new int[]{R.id.quiz_sentence_18, R.id.quiz_sentence_19, R.id.quiz_sentence_20, R.id.quiz_sentence_21, R.id.quiz_sentence_22, R.id.quiz_sentence_23, R.id.quiz_sentence_24, R.id.quiz_sentence_25, R.id.quiz_sentence_26, R.id.quiz_sentence_27};
    /**
     * Delay before the result dialog or a DelayedAction is posted, shared by answer handling,
     * advance and onBackPressed.
     */
    public final long dialogDelay = 1200L;
    /**
     * Overwritten by scheduleFeedback on every answer: 1200 ms normally, 200 ms in fast mode.
     */
    public long feedbackDelay = 200L;
    public final long fadeOutDuration = 500L;
    public final long fadeInDuration = 500L;
    public ImageView backButton;
    public ImageView grammarSoundToggle;
    public ImageView fastToggle;
    public ImageView startButton;
    public ImageView checkButton;
    public ImageView clearButton;
    public RelativeLayout progressLayout;
    public ScrollView scrollView;
    public TextView titleText;
    public TextView infoText;
    public TextView helpButton;
    public TextView sentenceText;
    public TextView translationText;
    public TextView answerText;
    public TextView progressLabel;
    public TextView progressFill;
    public TextView progressTrack;
    public ArrayList<QuizEntry> questions;
    public ArrayList<HashMap<String, String>> chapterInfo;
    public ArrayList<HashMap<String, String>> quizEntries;
    public ArrayList<HashMap<String, String>> grammarItems;
    /**
     * True from the moment a choice is picked until showQuestion loads the next question, so
     * repeated taps on the choice buttons are ignored.
     */
    public boolean answerLocked;
    public boolean fastMode;
    public boolean darkTheme;
    public boolean feedbackEnabled;
    /**
     * Set only by saveScore after a real quiz; onBackPressed then skips the leave confirmation and
     * posts DelayedAction 5 instead.
     */
    public boolean finished;
    public boolean largeText;
    public boolean extraFlag;
    /**
     * True when the chapter's quiz attribute is not "yes"; saveScore then records a full score and
     * does not mark the screen finished.
     */
    public boolean noQuizMode;
    public int itemIndex;
    /**
     * Round counter within a phase: 0 to 3 for the four choice rounds, 0 or 1 for the two sentence
     * rounds.
     */
    public int stage;
    /**
     * Rises by 10 for each correct answer of either kind; saveScore turns it into a percentage
     * with score * 10 / 18, so 180 maps to 100.
     */
    public int score;
    /**
     * Advanced in onAnswerSelected before the feedback runs, so advance compares it against the
     * list size to tell whether the round is over.
     */
    public int questionIndex;
    public int sentenceIndex;
    public int wordCount;
    public int percent;
    public int iconLarge;
    public int iconSmall;
    public int buttonWidth;
    public int buttonHeight;
    public int stepWidth;
    public int barWidth;
    /**
     * Grows by stepWidth on every answer of either kind, and updateProgressBar turns it into the
     * fill width.
     */
    public int progress;
    public int barPadding;
    public int correctSoundId;
    public int wrongSoundId;
    public int unusedIndex;
    /**
     * 1 while the intro shows, 2 after the start button is pressed, 3 once advance switches to
     * sentence building; showResultDialog also uses it to choose which texts to display.
     */
    public int phase = 1;
    /**
     * 1, 2 or 3 matching choice1 to choice3, set by showQuestion from whichever choice text equals
     * the answer; it keeps its old value if none match.
     */
    public int correctChoice;
    public String feedbackImage;
    public String itemKey;
    public String languageCode;
    public String questionText;
    public String choice1Text;
    public String choice2Text;
    public String choice3Text;
    public String correctAnswer;
    public String scoreKey;
    public String quizXmlName;
    public String englishKey;
    /**
     * The three log strings grow by one ",,"-terminated entry per answer: prompt, correct answer
     * and the user's pick or built sentence.
     */
    public String answerLogEntry = "";
    public String choiceLogEntry = "";
    public String sentenceLogEntry = "";
    public String grammarXmlName;
    /**
     * Words picked so far joined with no separator, compared against targetAnswer when the check
     * button is pressed.
     */
    public String typedAnswer;
    public String currentSentence = "";
    /**
     * Same picks as typedAnswer but separated by spaces, for display in answerText and for the log
     * of a wrong sentence.
     */
    public String builtAnswer;
    public String lastWord = "";
    /**
     * The current sentence with every space removed; see showSentence for how it is built.
     */
    public String targetAnswer;
    /**
     * sentenceKey and translationKey pick the attributes of a grammarItems entry used as the shown
     * prompt and as the sentence to rebuild; advance switches translationKey from "rom" to "kana2"
     * for the second round.
     */
    public String sentenceKey;
    public String translationKey;
    public String currentPrompt;
    public String grammarType;
    public SharedPreferences prefs;
    public SoundPool soundPool;

    /**
     * Static bridge so other classes holding the activity can run the platform back behaviour,
     * bypassing the confirmation logic in this class's onBackPressed override.
     */
    public static void callSuperBackPressed(XQuizGrammarJA activity) {
        activity.superOnBackPressed();
    }

    // Moves on after an answer: refills the question list for each stage, then switches to sentence building.
    public static void advance(XQuizGrammarJA activity) {
        // Only phases 2 and 3 do anything; a call while the intro (phase 1) shows returns without
        // effect.
        if (activity.phase == 2) {
            // The list is rebuilt only when the current round is used up; otherwise the next
            // question of the same list is shown.
            if (activity.questionIndex >= activity.questions.size()) {
                int stage = activity.stage;
                ArrayList<QuizEntry> list;
                // Each round rebuilds the list from the same quizEntries with a different pair of
                // attribute keys: onCreate starts with ("rom", "en"), then stage 0 gives ("en",
                // "rom"), stage 1 gives ("kana", "en") and stage 2 gives ("en", "kana").
                if (stage == 0) {
                    activity.stage = stage + 1;
                    activity.questionIndex = 0;
                    list = QuizEntry.buildList(activity.quizEntries, activity.englishKey, "rom");
                } else if (stage == 1) {
                    activity.questionIndex = 0;
                    activity.stage = stage + 1;
                    list = QuizEntry.buildList(activity.quizEntries, "kana", activity.englishKey);
                } else if (stage == 2) {
                    activity.questionIndex = 0;
                    activity.stage = stage + 1;
                    list = QuizEntry.buildList(activity.quizEntries, activity.englishKey, "kana");
                } else {
                    // After the fourth round the choice widgets fade out and the sentence widgets
                    // (translation, answer, check, clear and all ten word buttons) fade in from
                    // alpha 0, then the first sentence is laid out.
                    activity.phase = 3;
                    activity.stage = 0;
                    activity.sentenceText.setVisibility(View.INVISIBLE);
                    activity.choice1.setVisibility(View.INVISIBLE);
                    activity.choice2.setVisibility(View.INVISIBLE);
                    activity.choice3.setVisibility(View.INVISIBLE);
                    activity.sentenceText.animate().alpha(0.0f).setDuration(activity.fadeOutDuration).setListener(new FadeListener(activity, 3));
                    activity.choice1.animate().alpha(0.0f).setDuration(activity.fadeOutDuration).setListener(new FadeListener(activity, 4));
                    activity.choice2.animate().alpha(0.0f).setDuration(activity.fadeOutDuration).setListener(new FadeListener(activity, 5));
                    activity.choice3.animate().alpha(0.0f).setDuration(activity.fadeOutDuration).setListener(new FadeListener(activity, 6));
                    activity.translationText.setAlpha(0.0f);
                    activity.answerText.setAlpha(0.0f);
                    activity.checkButton.setAlpha(0.0f);
                    activity.clearButton.setAlpha(0.0f);
                    activity.choice3.setAlpha(0.0f);
                    activity.translationText.setVisibility(View.VISIBLE);
                    activity.answerText.setVisibility(View.VISIBLE);
                    activity.checkButton.setVisibility(View.VISIBLE);
                    activity.clearButton.setVisibility(View.VISIBLE);
                    activity.translationText.animate().alpha(1.0f).setDuration(activity.fadeInDuration).setListener(null);
                    AppUtils.fadeText(activity.answerText, 1.0f, activity.fadeInDuration, null);
                    AppUtils.fadeImage(activity.checkButton, 1.0f, activity.fadeInDuration, null);
                    AppUtils.fadeImage(activity.clearButton, 1.0f, activity.fadeInDuration, null);
                    // Makes all ten word buttons visible; showSentence right after hides the ones
                    // beyond the sentence's word count.
                    for (int i = 0; i < activity.wordButtonIds.length; ++i) {
                        activity.wordButtons[i].setAlpha(0.0f);
                        activity.wordButtons[i].setVisibility(View.VISIBLE);
                        activity.wordButtons[i].animate().alpha(1.0f).setDuration(activity.fadeInDuration).setListener(null);
                    }
                    // Returns early so the stale questions list is not assigned and showQuestion
                    // does not run in sentence mode.
                    activity.showSentence();
                    return;
                }
                activity.questions = list;
            }
            activity.showQuestion();
        } else if (activity.phase == 3) {
            // Three sentences per round: after each of the first three checks a delayed action
            // with code 3 is posted.
            if (activity.sentenceIndex < 3) {
                new Handler().postDelayed(new DelayedAction(activity, 3), activity.dialogDelay);
            } else if (activity.stage != 0) {
                activity.checkButton.setEnabled(false);
                activity.clearButton.setEnabled(false);
                for (int i = 0; i < activity.wordButtonIds.length; ++i) {
                    activity.wordButtons[i].setEnabled(false);
                }
                activity.saveScore();
            } else {
                // After the first sentence round, the same shuffled grammarItems are reused from
                // index 0, now with the "kana2" attribute as the sentence to rebuild instead of
                // "rom".
                activity.stage = activity.stage + 1;
                activity.sentenceIndex = 0;
                activity.sentenceKey = activity.englishKey;
                activity.translationKey = "kana2";
                new Handler().postDelayed(new DelayedAction(activity, 4), activity.dialogDelay);
            }
        }
    }

    /**
     * Returns the label, ": " and a localized string looked up by the resource name H_2.o0 returns
     * for the current language and flag, for the toggle messages in onClick.
     */
    public final String formatLabel(String string, boolean bl) {
        String string2 = H_2.o0(this.languageCode, bl);
        return StringBuilderFactory.wrap(AppUtils.startBuilder(string, ": ")).append(this.getString(this.getResources().getIdentifier(string2, "string", this.getPackageName()))).toString();
    }

    /**
     * n2 is the tapped choice (1 to 3) and string is its text for the log. A wrong pick turns red
     * and the correct one green; a right pick turns green and adds 10 points.
     */
    public final void onAnswerSelected(int n2, String string) {
        this.answerLocked = true;
        ++this.questionIndex;
        if (n2 == this.correctChoice) {
            this.highlightChoice(n2);
            this.score += 10;
            this.feedbackImage = "a_bunnysml";
            this.scheduleFeedback(true);
        } else {
            if (n2 == 1) {
                this.choice1.setBackgroundResource(R.drawable.custombuttonred);
            } else if (n2 == 2) {
                this.choice2.setBackgroundResource(R.drawable.custombuttonred);
            } else if (n2 == 3) {
                this.choice3.setBackgroundResource(R.drawable.custombuttonred);
            }
            this.highlightChoice(this.correctChoice);
            this.feedbackImage = "a_bunnysad";
            this.scheduleFeedback(false);
        }
        // Progress moves by one step whether the answer was right or wrong, so the bar counts
        // answered items, not correct ones.
        this.progress += this.stepWidth;
        this.updateProgressBar();
        this.sentenceLogEntry = AppUtils.appendPair(new StringBuilder().append(this.sentenceLogEntry), this.questionText, ",,");
        this.answerLogEntry = AppUtils.appendPair(new StringBuilder().append(this.answerLogEntry), this.correctAnswer, ",,");
        this.choiceLogEntry = this.choiceLogEntry + string + ",,";
        // Fast mode skips the result dialog and posts a DelayedAction with code 0 after
        // dialogDelay; otherwise showResultDialog builds the dialog and schedules its own display.
        if (this.fastMode) {
            new Handler().postDelayed(new DelayedAction(this, 0), this.dialogDelay);
        } else {
            this.showResultDialog();
        }
    }

    /**
     * Builds a non-cancelable popup with the given text and shows it through
     * AppUtils.showWithHandler, whose returned Handler then posts a DelayedAction with code 6 one
     * second later.
     */
    public final void showMessageDialog(String string) {
        View view = this.getLayoutInflater().inflate(R.layout.popup_message, null);
        ((TextView)view.findViewById(R.id.popup_message_text)).setText((CharSequence)string);
        this.messageDialog = new DialogBuilder(this).create();
        this.messageDialog.setCancelable(false);
        this.messageDialog.setView(view);
        this.messageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        AppUtils.showWithHandler(this.messageDialog).postDelayed(new DelayedAction(this, 6), 1000L);
    }

    /**
     * Disabling the picked button stops a word from being added twice; Clear re-enables it. For
     * the words "watashi", "wa" and "gakusei", tapping them in that order gives typedAnswer
     * "watashiwagakusei", while builtAnswer also gets a space after each word.
     */
    public final void selectWord(Button button) {
        button.setBackgroundResource(R.drawable.custombuttonred);
        button.setEnabled(false);
        this.lastWord = button.getText().toString();
        this.typedAnswer = this.typedAnswer + this.lastWord;
        this.builtAnswer = AppUtils.appendPair(new StringBuilder().append(this.builtAnswer), this.lastWord, " ");
        this.answerText.setText((CharSequence)this.builtAnswer);
    }

    public final void scheduleFeedback(boolean bl) {
        // Fast mode shortens the delay from 1200 ms to 200 ms.
        this.feedbackDelay = !this.fastMode ? 1200L : 200L;
        // The DelayedDialogShow is posted only when feedbackEnabled is false; with it true nothing
        // is scheduled here.
        if (!this.feedbackEnabled) {
            new Handler().postDelayed(new DelayedDialogShow(this, bl, 3), this.feedbackDelay);
        }
    }

    public final void saveScore() {
        // A chapter without a quiz counts as complete: 180 points give a percent of 180 * 10 / 18
        // = 100.
        if (this.noQuizMode) {
            this.score = 180;
        }
        int n2 = this.score;
        // A score of 0 leaves the per-chapter entry untouched and keeps percent at its previous
        // value, which is 0 unless set before. A score of 170 gives 1700 / 18 = 94 through integer
        // division.
        if (n2 > 0) {
            this.percent = n2 * 10 / 18;
            this.prefs = this.getSharedPreferences("prefs_string", 0);
            // ScoreCodec.mergeScore combines the stored string with this chapter's percentage at
            // position itemIndex, and commit writes it synchronously.
            String string = ScoreCodec.mergeScore(this.prefs.getString(this.scoreKey, "0"), this.percent, this.itemIndex);
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString(this.scoreKey, string);
            editor.commit();
        }
        String string2 = this.getString(R.string.result_grammar_ja);
        int[] nArray = new int[5];
        // The history is five comma-separated numbers. Fields 1 to 4 move down one place and the
        // new percent is appended, so "5,10,20,30,40" with percent 80 becomes "10,20,30,40,80".
        String[] stringArray = this.prefs.getString(string2, "0,0,0,0,0").split(",");
        // An all-zero history is replaced by default values; otherwise the last four results are kept.
        boolean allZero = true;
        for (int i2 = 1; i2 <= 4 && allZero; ++i2) {
            int n3 = 0;
            try {
                // Non-numeric fields count as 0 both in this check and in the copy loop below.
                n3 = Integer.parseInt(stringArray[i2]);
            }
            catch (NumberFormatException numberFormatException) {
            }
            if (n3 != 0) {
                allZero = false;
            }
        }
        if (allZero) {
            nArray[0] = 10;
            nArray[1] = 20;
            nArray[2] = 30;
            nArray[3] = 40;
        } else {
            for (int i2 = 0; i2 < 4; ++i2) {
                int n3 = 0;
                try {
                    n3 = Integer.parseInt(stringArray[i2 + 1]);
                }
                catch (NumberFormatException numberFormatException) {
                }
                nArray[i2] = n3;
            }
        }
        // The newest result always goes in the last slot, whichever branch filled the first four.
        nArray[4] = this.percent;
        String string3 = nArray[0] + "," + nArray[1] + "," + nArray[2] + "," + nArray[3] + "," + nArray[4];
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(string2, string3);
        editor.commit();
        // Only a real quiz ends the screen here: finished makes onBackPressed post the delayed
        // exit instead of asking for confirmation.
        if (!this.noQuizMode) {
            this.finished = true;
            this.onBackPressed();
        }
    }

    /**
     * Turns choice 1, 2 or 3 green; any other number does nothing.
     */
    public final void highlightChoice(int n2) {
        View view;
        if (n2 == 1) {
            view = this.choice1;
        } else if (n2 == 2) {
            view = this.choice2;
        } else if (n2 == 3) {
            view = this.choice3;
        } else {
            return;
        }
        view.setBackgroundResource(R.drawable.custombuttongreen);
    }

    /**
     * Loads questions[questionIndex] into the three choice buttons and the header. Buttons get a
     * bullet prefix and a plain background, and the answer lock is released so the next tap
     * counts. The caller must keep questionIndex within the list; advance makes sure of that.
     */
    public final void showQuestion() {
        QuizEntry entry = this.questions.get(this.questionIndex);
        this.choice1Text = entry.choice1;
        this.choice2Text = entry.choice2;
        this.choice3Text = entry.choice3;
        this.correctAnswer = entry.answer;
        // Matching is done on the text, so correctChoice points at the first choice equal to the
        // answer.
        if (this.choice1Text.equals(this.correctAnswer)) {
            this.correctChoice = 1;
        } else if (this.choice2Text.equals(this.correctAnswer)) {
            this.correctChoice = 2;
        } else if (this.choice3Text.equals(this.correctAnswer)) {
            this.correctChoice = 3;
        }
        this.questionText = entry.prompt;
        this.sentenceText.setText((CharSequence)this.questionText);
        // Header text is 30 dp normally and 42 dp with large text.
        if (!this.largeText) {
            this.sentenceText.setTextSize(1, 30.0f);
        } else {
            this.sentenceText.setTextSize(1, 42.0f);
        }
        this.choice1.setText((CharSequence)("  \u2022   " + this.choice1Text));
        this.choice2.setText((CharSequence)("  \u2022   " + this.choice2Text));
        this.choice3.setText((CharSequence)("  \u2022   " + this.choice3Text));
        this.choice1.setBackgroundResource(R.drawable.custombutton);
        this.choice2.setBackgroundResource(R.drawable.custombutton);
        this.choice3.setBackgroundResource(R.drawable.custombutton);
        this.answerLocked = false;
    }

    /**
     * Reads the prompt and the sentence to rebuild from grammarItems[sentenceIndex] through
     * sentenceKey and translationKey, then resets the three answer strings before rebuilding them.
     */
    public final void showSentence() {
        this.currentPrompt = this.grammarItems.get(this.sentenceIndex).get(this.sentenceKey);
        this.translationText.setText((CharSequence)this.currentPrompt);
        this.currentSentence = this.grammarItems.get(this.sentenceIndex).get(this.translationKey);
        this.targetAnswer = "";
        this.builtAnswer = "";
        this.typedAnswer = "";
        // The expected answer is the sentence without its spaces.
        for (int i = 0; i < this.currentSentence.length(); ++i) {
            if (this.currentSentence.substring(i, i + 1).equals(" ")) continue;
            this.targetAnswer = this.targetAnswer + this.currentSentence.substring(i, i + 1);
        }
        // Words are shuffled onto the buttons, while the answer check uses the unshuffled
        // targetAnswer. Since the comparison ignores spaces, any order of picks that concatenates
        // to the same letters counts as correct.
        String[] stringArray = this.currentSentence.split(" ");
        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(stringArray));
        Collections.shuffle(arrayList);
        this.wordCount = stringArray.length;
        // Slots beyond wordCount are hidden; visible slots are re-enabled and given a plain
        // background, undoing the red set by selectWord.
        for (int j = 0; j < this.wordButtonIds.length; ++j) {
            if (j < this.wordCount) {
                this.wordButtons[j].setVisibility(View.VISIBLE);
                this.wordButtons[j].setEnabled(true);
                this.wordButtons[j].setText((CharSequence)arrayList.get(j));
                this.wordButtons[j].setBackgroundResource(R.drawable.custombutton);
                continue;
            }
            this.wordButtons[j].setVisibility(View.INVISIBLE);
        }
        this.answerText.setText((CharSequence)this.builtAnswer);
        // Check and Clear were disabled by the last check press; they are re-enabled for the new
        // sentence.
        this.checkButton.setEnabled(true);
        this.clearButton.setEnabled(true);
    }

    /**
     * Builds the feedback popup but does not show it: display is posted as a DelayedAction with
     * code 2 after dialogDelay, and the OK button gets DialogClickListener code 0.
     */
    public final void showResultDialog() {
        View view = this.getLayoutInflater().inflate(R.layout.popup_quiz_feedback, null);
        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.popup_quizfeedback_layout);
        ImageView imageView = (ImageView)view.findViewById(R.id.popup_quizfeedback_picture);
        TextView textView = (TextView)view.findViewById(R.id.popup_quizfeedback_text);
        ImageView imageView2 = (ImageView)view.findViewById(R.id.popup_quizfeedback_ok_button);
        if (this.darkTheme) {
            relativeLayout.setBackgroundResource(R.drawable.background);
            imageView.setBackgroundResource(2131231027);
            textView.setBackgroundResource(R.drawable.image);
            textView.setTextColor(this.getResources().getColor(R.color.dot_dark));
        }
        if (this.largeText) {
            textView.setTextSize(1, 32.0f);
        }
        // feedbackImage names a drawable, set by the answer handlers to the happy or sad image,
        // and is resolved by name at run time.
        imageView.setImageResource(this.getResources().getIdentifier(this.feedbackImage, "drawable", this.getPackageName()));
        // In phase 2 the popup shows the question and its correct answer; otherwise it shows the
        // sentence prompt and the expected sentence.
        if (this.phase == 2) {
            AppUtils.appendAndSetText(new StringBuilder().append(this.questionText).append("\n"), this.correctAnswer, textView);
        } else {
            AppUtils.appendAndSetText(new StringBuilder().append(this.currentPrompt).append("\n"), this.currentSentence, textView);
        }
        this.resultDialog = new DialogBuilder(this).create();
        this.resultDialog.setCancelable(false);
        this.resultDialog.setView(view);
        this.resultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        new Handler().postDelayed(new DelayedAction(this, 2), this.dialogDelay);
        imageView2.setOnClickListener(new DialogClickListener(this, 0));
    }

    /**
     * Fill width is 0 at the start, the full barWidth when progress equals it, and barPadding +
     * progress in between. For a screen 1080 px wide: stepWidth 18, barPadding 80, barWidth 422,
     * so one answer gives a fill of 98.
     */
    public final void updateProgressBar() {
        this.progressTrack.setWidth(this.barWidth);
        if (this.progress == 0) {
            this.progressFill.setWidth(0);
        } else if (this.progress == this.barWidth) {
            this.progressFill.setWidth(this.barWidth);
        } else {
            this.progressFill.setWidth(this.barPadding + this.progress);
        }
    }

    @Override
    public final void onBackPressed() {
        if (!this.finished) {
            View view = this.getLayoutInflater().inflate(R.layout.popup_quizleave, null);
            RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.popup_quizleave_layout);
            ImageView imageView = (ImageView)view.findViewById(R.id.popup_quizleave_yes_button);
            ImageView imageView2 = (ImageView)view.findViewById(R.id.popup_quizleave_no_button);
            if (this.darkTheme) {
                relativeLayout.setBackgroundResource(R.drawable.background);
            }
            this.leaveDialog = new DialogBuilder(this).create();
            this.leaveDialog.setCancelable(false);
            this.leaveDialog.setView(view);
            this.leaveDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The leave dialog alone gets the fade window animation; the result and message
            // dialogs do not.
            this.leaveDialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeAnimation;
            this.leaveDialog.show();
            imageView.setOnClickListener(new DialogClickListener(this, 1));
            imageView2.setOnClickListener(new DialogClickListener(this, 2));
        } else {
            new Handler().postDelayed(new DelayedAction(this, 5), this.dialogDelay);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quiz_choice_button_0: {
                if (!this.answerLocked) {
                    this.onAnswerSelected(1, this.choice1Text);
                }
                return;
            }
            case R.id.quiz_choice_button_1: {
                if (!this.answerLocked) {
                    this.onAnswerSelected(2, this.choice2Text);
                }
                return;
            }
            case R.id.quiz_choice_button_2: {
                if (!this.answerLocked) {
                    this.onAnswerSelected(3, this.choice3Text);
                }
                return;
            }
            case R.id.answer_clear_button: {
                // Clear empties both answer strings and re-enables every visible word button, with
                // a green background instead of the plain one.
                this.typedAnswer = "";
                this.builtAnswer = "";
                this.answerText.setText((CharSequence)"");
                for (int i = 0; i < this.wordCount && i < this.wordButtonIds.length; ++i) {
                    this.wordButtons[i].setBackgroundResource(R.drawable.custombuttongreen);
                    this.wordButtons[i].setEnabled(true);
                }
                return;
            }
            case R.id.readme_start_button: {
                // Locked chapters leave the quiz instead of starting it.
                if (!this.prefs.getBoolean("DALVIVEL", false) && this.itemIndex >= 8) break;
                // Leaving phase 1 fades out the intro widgets, fades in the progress bar, the two
                // toggles, the header and the choices from alpha 0, then shows the first question.
                this.phase = 2;
                this.titleText.setVisibility(View.INVISIBLE);
                this.infoText.setVisibility(View.INVISIBLE);
                this.startButton.setVisibility(View.INVISIBLE);
                this.titleText.animate().alpha(0.0f).setDuration(this.fadeOutDuration).setListener(new FadeListener(this, 0));
                this.infoText.animate().alpha(0.0f).setDuration(this.fadeOutDuration).setListener(new FadeListener(this, 1));
                AppUtils.fadeView(this.startButton, 0.0f, this.fadeOutDuration).setListener(new FadeListener(this, 2));
                this.progressLayout.setAlpha(0.0f);
                this.progressFill.setAlpha(0.0f);
                this.progressTrack.setAlpha(0.0f);
                this.grammarSoundToggle.setAlpha(0.0f);
                this.fastToggle.setAlpha(0.0f);
                this.progressLayout.setVisibility(View.VISIBLE);
                this.progressFill.setVisibility(View.VISIBLE);
                this.progressTrack.setVisibility(View.VISIBLE);
                this.grammarSoundToggle.setVisibility(View.VISIBLE);
                this.fastToggle.setVisibility(View.VISIBLE);
                this.progressLayout.animate().alpha(1.0f).setDuration(this.fadeInDuration).setListener(null);
                AppUtils.fadeText(this.progressFill, 1.0f, this.fadeInDuration, null);
                AppUtils.fadeText(this.progressTrack, 1.0f, this.fadeInDuration, null);
                AppUtils.fadeImage(this.grammarSoundToggle, 1.0f, this.fadeInDuration, null);
                AppUtils.fadeImage(this.fastToggle, 1.0f, this.fadeInDuration, null);
                this.sentenceText.setAlpha(0.0f);
                this.choice1.setAlpha(0.0f);
                this.choice2.setAlpha(0.0f);
                this.choice3.setAlpha(0.0f);
                this.sentenceText.setVisibility(View.VISIBLE);
                this.choice1.setVisibility(View.VISIBLE);
                this.choice2.setVisibility(View.VISIBLE);
                this.choice3.setVisibility(View.VISIBLE);
                AppUtils.fadeText(this.sentenceText, 1.0f, this.fadeInDuration, null);
                AppUtils.fadeButton(this.choice1, 1.0f, this.fadeInDuration, null);
                AppUtils.fadeButton(this.choice2, 1.0f, this.fadeInDuration, null);
                AppUtils.fadeButton(this.choice3, 1.0f, this.fadeInDuration, null);
                this.showQuestion();
                return;
            }
            case R.id.answer_check_button: {
                // Check and Clear stay disabled until showSentence re-enables them, so one
                // sentence is judged only once.
                this.checkButton.setEnabled(false);
                this.clearButton.setEnabled(false);
                if (this.typedAnswer.equals(this.targetAnswer)) {
                    this.sentenceLogEntry = AppUtils.appendPair(new StringBuilder().append(this.sentenceLogEntry), this.currentPrompt, ",,");
                    this.answerLogEntry = AppUtils.appendPair(new StringBuilder().append(this.answerLogEntry), this.currentSentence, ",,");
                    this.choiceLogEntry = AppUtils.appendPair(new StringBuilder().append(this.choiceLogEntry), this.currentSentence, ",,");
                    this.score += 10;
                    this.feedbackImage = "a_bunnysml";
                    this.scheduleFeedback(true);
                } else {
                    this.sentenceLogEntry = AppUtils.appendPair(new StringBuilder().append(this.sentenceLogEntry), this.currentPrompt, ",,");
                    this.answerLogEntry = AppUtils.appendPair(new StringBuilder().append(this.answerLogEntry), this.currentSentence, ",,");
                    // A wrong sentence logs what the user built, with " ,," as its terminator
                    // instead of ",,".
                    this.choiceLogEntry = AppUtils.appendPair(new StringBuilder().append(this.choiceLogEntry), this.builtAnswer, " ,,");
                    this.feedbackImage = "a_bunnysad";
                    this.scheduleFeedback(false);
                }
                this.progress += this.stepWidth;
                this.updateProgressBar();
                // sentenceIndex moves on before feedback, so advance sees how many sentences of
                // the round are done.
                ++this.sentenceIndex;
                if (this.fastMode) {
                    // Fast mode posts a DelayedAction with code 1 instead of building the result
                    // dialog.
                    new Handler().postDelayed(new DelayedAction(this, 1), this.dialogDelay);
                    return;
                }
                this.showResultDialog();
                return;
            }
            case R.id.quiz_sentence_18: {
                this.selectWord(this.wordButtons[0]);
                return;
            }
            case R.id.quiz_sentence_27: {
                this.selectWord(this.wordButtons[9]);
                return;
            }
            case R.id.quiz_sentence_19: {
                this.selectWord(this.wordButtons[1]);
                return;
            }
            case R.id.quiz_sentence_20: {
                this.selectWord(this.wordButtons[2]);
                return;
            }
            case R.id.quiz_sentence_21: {
                this.selectWord(this.wordButtons[3]);
                return;
            }
            case R.id.quiz_sentence_22: {
                this.selectWord(this.wordButtons[4]);
                return;
            }
            case R.id.quiz_sentence_23: {
                this.selectWord(this.wordButtons[5]);
                return;
            }
            case R.id.quiz_sentence_24: {
                this.selectWord(this.wordButtons[6]);
                return;
            }
            case R.id.quiz_sentence_25: {
                this.selectWord(this.wordButtons[7]);
                return;
            }
            case R.id.quiz_sentence_26: {
                this.selectWord(this.wordButtons[8]);
                return;
            }
            case R.id.header_score_button: {
                // Flips fast mode, saves it at once, swaps the toggle icon and confirms the new
                // state in a message popup built from the localized "is_sa_" string.
                this.fastMode = !this.fastMode;
                String string = this.getString(R.string.setting_key_fastmode);
                AppUtils.saveBoolean(this.prefs = this.getSharedPreferences("prefs_string", 0), string, this.fastMode);
                this.fastToggle.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.fastMode), "drawable", this.getPackageName()));
                this.showMessageDialog(this.formatLabel(this.getString(this.getResources().getIdentifier("is_sa_" + this.languageCode, "string", this.getPackageName())), this.fastMode));
                return;
            }
            case R.id.header_back_button: {
                // Breaks out of the switch to the onBackPressed call at the end, the same path
                // taken by a locked chapter's start button.
                break;
            }
            case R.id.header_sound_button: {
                // Flips the feedback setting, saves it, swaps the icon and confirms in a popup
                // built from the "is_gs_" string; scheduleFeedback reads this flag on the next
                // answer.
                this.feedbackEnabled = !this.feedbackEnabled;
                String string = this.getString(R.string.setting_key_feedbackPopup);
                AppUtils.saveBoolean(this.prefs = this.getSharedPreferences("prefs_string", 0), string, this.feedbackEnabled);
                this.grammarSoundToggle.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.feedbackEnabled), "drawable", this.getPackageName()));
                this.showMessageDialog(this.formatLabel(this.getString(this.getResources().getIdentifier("is_gs_" + this.languageCode, "string", this.getPackageName())), this.feedbackEnabled));
                return;
            }
            default: {
                return;
            }
        }
        this.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.requestWindowFeature(1);
        this.itemKey = this.getString(2131822131);
        this.getString(2131822132);
        this.scoreKey = this.getString(2131822170);
        this.prefs = this.getSharedPreferences("prefs_string", 0);
        // Settings come from the "prefs_string" file: fast mode, large text and dark theme default
        // to false, feedback to true, language to "en".
        this.fastMode = this.prefs.getBoolean(this.getString(R.string.setting_key_fastmode), false);
        this.largeText = this.prefs.getBoolean(this.getString(R.string.setting_key_largetext), false);
        this.feedbackEnabled = this.prefs.getBoolean(this.getString(R.string.setting_key_feedbackPopup), true);
        this.languageCode = this.prefs.getString(this.getString(R.string.setting_key_language), "en");
        this.darkTheme = this.prefs.getBoolean(this.getString(R.string.setting_key_dark), false);
        this.getString(this.getResources().getIdentifier("score_" + this.languageCode, "string", this.getPackageName()));
        Bundle bundle2 = this.getIntent().getExtras();
        // Without extras itemIndex stays 0, so the first chapter is loaded.
        if (bundle2 != null) {
            this.itemIndex = bundle2.getInt(this.itemKey, 0);
            this.grammarType = bundle2.getString("GRAMMAR_TYPE", "ja_grammar");
        }
        // Nine languages have their own grammar file; every other code, English included, falls
        // back to "grammar_en".
        this.grammarXmlName = !this.languageCode.equals("de") && !this.languageCode.equals("es") && !this.languageCode.equals("fr") && !this.languageCode.equals("in") && !this.languageCode.equals("ko") && !this.languageCode.equals("pl") && !this.languageCode.equals("pt") && !this.languageCode.equals("ru") && !this.languageCode.equals("vi") ? "grammar_en" : "grammar_" + this.languageCode;
        // Entries are matched by tag name: itemIndex 0 looks for "item1" elements, 4 for "item5".
        String itemTag = "item" + String.valueOf(this.itemIndex + 1);
        XmlResourceParser xmlResourceParser = this.getResources().getXml(this.getResources().getIdentifier(this.grammarXmlName, "xml", this.getPackageName()));
        ArrayList<HashMap<String, String>> chapterList = new ArrayList<HashMap<String, String>>();
        try {
            int n = xmlResourceParser.getEventType();
            // Event 1 is END_DOCUMENT and 2 is START_TAG in XmlPullParser, so this walks the whole
            // file and keeps every matching element's attributes as a map.
            while (n != 1) {
                if (n == 2 && xmlResourceParser.getName().equals(itemTag)) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    int n2 = 0;
                    while (n2 < xmlResourceParser.getAttributeCount()) {
                        String attribute = xmlResourceParser.getAttributeName(n2);
                        String attributeValue = xmlResourceParser.getAttributeValue(n2);
                        hashMap.put(attribute, attributeValue);
                        ++n2;
                    }
                    chapterList.add(hashMap);
                }
                n = xmlResourceParser.next();
            }
        }
        catch (IOException | XmlPullParserException exception) {
            // parsing stops here; entries read so far are kept
        }
        finally {
            xmlResourceParser.close();
        }
        this.chapterInfo = chapterList;
        // The quiz file follows the same fallback rule as the grammar file.
        this.quizXmlName = !this.languageCode.equals("de") && !this.languageCode.equals("es") && !this.languageCode.equals("fr") && !this.languageCode.equals("in") && !this.languageCode.equals("ko") && !this.languageCode.equals("pl") && !this.languageCode.equals("pt") && !this.languageCode.equals("ru") && !this.languageCode.equals("vi") ? "gquiz_en" : "gquiz_" + this.languageCode;
        this.englishKey = "en";
        xmlResourceParser = this.getResources().getXml(this.getResources().getIdentifier(this.quizXmlName, "xml", this.getPackageName()));
        ArrayList<HashMap<String, String>> quizList = new ArrayList<HashMap<String, String>>();
        try {
            int n = xmlResourceParser.getEventType();
            while (n != 1) {
                if (n == 2 && xmlResourceParser.getName().equals(itemTag)) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    // Only the first four attributes of each quiz element are kept, read by index,
                    // so the element needs at least four.
                    hashMap.put(xmlResourceParser.getAttributeName(0), xmlResourceParser.getAttributeValue(0));
                    hashMap.put(xmlResourceParser.getAttributeName(1), xmlResourceParser.getAttributeValue(1));
                    hashMap.put(xmlResourceParser.getAttributeName(2), xmlResourceParser.getAttributeValue(2));
                    hashMap.put(xmlResourceParser.getAttributeName(3), xmlResourceParser.getAttributeValue(3));
                    quizList.add(hashMap);
                }
                n = xmlResourceParser.next();
            }
        }
        catch (IOException | XmlPullParserException exception) {
            // parsing stops here; entries read so far are kept
        }
        finally {
            xmlResourceParser.close();
        }
        this.quizEntries = quizList;
        // The first choice round uses the keys ("rom", "en"); advance builds the later rounds from
        // the same quizEntries.
        this.questions = QuizEntry.buildList(quizList, "rom", this.englishKey);
        // The quiz file is read a third time with all attributes, giving grammarItems: the
        // sentences with their "en", "rom" and "kana2" attributes.
        xmlResourceParser = this.getResources().getXml(this.getResources().getIdentifier(this.quizXmlName, "xml", this.getPackageName()));
        ArrayList<HashMap<String, String>> sentenceList = new ArrayList<HashMap<String, String>>();
        try {
            int n = xmlResourceParser.getEventType();
            while (n != 1) {
                if (n == 2 && xmlResourceParser.getName().equals(itemTag)) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    int n3 = 0;
                    while (n3 < xmlResourceParser.getAttributeCount()) {
                        String attribute = xmlResourceParser.getAttributeName(n3);
                        String attributeValue = xmlResourceParser.getAttributeValue(n3);
                        hashMap.put(attribute, attributeValue);
                        ++n3;
                    }
                    sentenceList.add(hashMap);
                }
                n = xmlResourceParser.next();
            }
        }
        catch (IOException | XmlPullParserException exception) {
            // parsing stops here; entries read so far are kept
        }
        finally {
            xmlResourceParser.close();
        }
        this.grammarItems = sentenceList;
        // grammarItems refers to the same list, so the shuffle fixes the sentence order for both
        // rounds.
        Collections.shuffle(sentenceList);
        this.sentenceKey = this.englishKey;
        this.translationKey = "rom";
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int n = displayMetrics.heightPixels;
        int n4 = displayMetrics.widthPixels;
        // Sizes come from screen pixels. For 1080 x 2400: button width 486, large icon 135, button
        // height 400, small icon 240.
        this.buttonWidth = n4 * 45 / 100;
        this.iconLarge = n4 / 8;
        this.buttonHeight = n / 6;
        this.iconSmall = n / 10;
        // One nineteenth of a third of the screen width per answered item, nineteen steps in
        // total; barPadding is 40 below 800 px width and 80 otherwise.
        this.stepWidth = n4 / 3 / 19;
        this.barPadding = n4 < 800 ? 40 : 80;
        this.barWidth = this.stepWidth * 19 + this.barPadding;
        this.setContentView(R.layout.activity_quiz_ja_grammar);
        this.scrollView = this.findViewById(R.id.quiz_scroll);
        this.backButton = this.findViewById(R.id.header_back_button);
        this.grammarSoundToggle = this.findViewById(R.id.header_sound_button);
        this.fastToggle = this.findViewById(R.id.header_score_button);
        this.helpButton = this.findViewById(R.id.header_help_button);
        this.titleText = this.findViewById(R.id.readme_title_box);
        this.infoText = this.findViewById(R.id.readme_info_box);
        this.startButton = this.findViewById(R.id.readme_start_button);
        this.sentenceText = this.findViewById(R.id.quiz_sentence_header);
        this.choice1 = this.findViewById(R.id.quiz_choice_button_0);
        this.choice2 = this.findViewById(R.id.quiz_choice_button_1);
        this.choice3 = this.findViewById(R.id.quiz_choice_button_2);
        this.translationText = this.findViewById(R.id.quiz_sentence_translation_header);
        this.answerText = this.findViewById(R.id.quiz_sentence_answer_header);
        this.checkButton = this.findViewById(R.id.answer_check_button);
        this.clearButton = this.findViewById(R.id.answer_clear_button);
        int n5 = 0;
        // Each word button takes its view from the matching id and is sized to buttonWidth by
        // iconSmall.
        while (n5 < this.wordButtonIds.length) {
            this.wordButtons[n5] = this.findViewById(this.wordButtonIds[n5]);
            this.wordButtons[n5].requestLayout();
            this.wordButtons[n5].getLayoutParams().width = this.buttonWidth;
            this.wordButtons[n5].getLayoutParams().height = this.iconSmall;
            ++n5;
        }
        if (this.darkTheme) {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.background_dark));
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.background_dark));
            this.scrollView.setBackgroundColor(this.getResources().getColor(R.color.background_dark));
            this.titleText.setBackgroundResource(R.drawable.mlpanelred_background);
            this.infoText.setBackgroundResource(R.drawable.mlpanelred_background);
            this.titleText.setTextColor(this.getResources().getColor(R.color.dot_dark));
            this.infoText.setTextColor(this.getResources().getColor(R.color.dot_dark));
            this.sentenceText.setBackgroundResource(R.drawable.custombutton_dark);
            this.translationText.setBackgroundResource(R.drawable.custombutton_dark);
            this.answerText.setBackgroundResource(R.drawable.custombutton_dark);
            this.sentenceText.setTextColor(this.getResources().getColor(R.color.dot_dark));
            this.translationText.setTextColor(this.getResources().getColor(R.color.dot_dark));
            this.answerText.setTextColor(this.getResources().getColor(R.color.dot_dark));
        } else {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.background));
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.background));
            this.scrollView.setBackgroundColor(this.getResources().getColor(R.color.background_light));
            this.titleText.setBackgroundResource(R.drawable.mlpanelblue_background);
            this.infoText.setBackgroundResource(R.drawable.mlpanelblue_background);
            this.titleText.setTextColor(this.getResources().getColor(R.color.title));
            this.infoText.setTextColor(this.getResources().getColor(R.color.title));
            this.sentenceText.setBackgroundResource(R.drawable.custombutton_light);
            this.translationText.setBackgroundResource(R.drawable.custombutton_light);
            this.answerText.setBackgroundResource(R.drawable.custombutton_light);
            this.sentenceText.setTextColor(this.getResources().getColor(R.color.title));
            this.translationText.setTextColor(this.getResources().getColor(R.color.title));
            this.answerText.setTextColor(this.getResources().getColor(R.color.title));
        }
        this.progressLayout = this.findViewById(R.id.quiz_progress_bar);
        this.progressLabel = this.progressLayout.findViewById(R.id.quiz_progress_title);
        this.progressFill = this.progressLayout.findViewById(R.id.quiz_progress_fill);
        this.progressTrack = this.progressLayout.findViewById(R.id.quiz_progress_track);
        // The layout is 4 px wider than the bar; the progress label is hidden and the fill starts
        // at width 0 because progress is still 0.
        this.progressLayout.getLayoutParams().width = this.barWidth + 4;
        this.progressLabel.setVisibility(View.INVISIBLE);
        this.updateProgressBar();
        // Both toggle icons are drawables whose names come from H_2.K for the current flag, the
        // same lookup onClick uses after a toggle.
        this.grammarSoundToggle.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.feedbackEnabled), "drawable", this.getPackageName()));
        this.fastToggle.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.fastMode), "drawable", this.getPackageName()));
        if (this.largeText) {
            this.backButton.requestLayout();
            this.backButton.getLayoutParams().height = this.iconLarge;
            this.backButton.getLayoutParams().width = this.iconLarge;
            this.grammarSoundToggle.requestLayout();
            this.grammarSoundToggle.getLayoutParams().height = this.iconLarge;
            this.grammarSoundToggle.getLayoutParams().width = this.iconLarge;
            this.fastToggle.requestLayout();
            this.fastToggle.getLayoutParams().height = this.iconLarge;
            this.fastToggle.getLayoutParams().width = this.iconLarge;
        }
        this.helpButton.requestLayout();
        this.helpButton.getLayoutParams().height = this.iconSmall;
        this.helpButton.getLayoutParams().width = this.iconSmall;
        this.helpButton.setVisibility(View.INVISIBLE);
        int n6 = this.iconLarge;
        this.startButton.requestLayout();
        this.startButton.getLayoutParams().height = n6;
        this.startButton.getLayoutParams().width = n6;
        n6 = this.buttonHeight;
        this.sentenceText.requestLayout();
        this.sentenceText.getLayoutParams().height = n6;
        n6 = this.buttonHeight;
        this.choice1.requestLayout();
        this.choice1.getLayoutParams().height = n6;
        n6 = this.buttonHeight;
        this.choice2.requestLayout();
        this.choice2.getLayoutParams().height = n6;
        n6 = this.buttonHeight;
        this.choice3.requestLayout();
        this.choice3.getLayoutParams().height = n6;
        n6 = this.iconSmall;
        this.checkButton.requestLayout();
        this.checkButton.getLayoutParams().height = n6;
        this.checkButton.getLayoutParams().width = n6;
        n6 = this.iconSmall;
        this.clearButton.requestLayout();
        this.clearButton.getLayoutParams().height = n6;
        this.clearButton.getLayoutParams().width = n6;
        n6 = this.buttonHeight;
        this.answerText.requestLayout();
        this.answerText.getLayoutParams().height = n6;
        // Choice and word buttons use 24 dp text normally and 36 dp with large text; the progress
        // label uses 20 or 30.
        if (!this.largeText) {
            this.choice1.setTextSize(1, 24.0f);
            this.choice2.setTextSize(1, 24.0f);
            this.choice3.setTextSize(1, 24.0f);
            this.progressLabel.setTextSize(1, 20.0f);
            int n7 = 0;
            while (n7 < this.wordButtonIds.length) {
                this.wordButtons[n7].setTextSize(1, 24.0f);
                ++n7;
            }
        } else {
            this.choice1.setTextSize(1, 36.0f);
            this.choice2.setTextSize(1, 36.0f);
            this.choice3.setTextSize(1, 36.0f);
            this.progressLabel.setTextSize(1, 30.0f);
            int n8 = 0;
            while (n8 < this.wordButtonIds.length) {
                this.wordButtons[n8].setTextSize(1, 36.0f);
                ++n8;
            }
        }
        // Arabic and Farsi choices are aligned right, since gravity 5 is Gravity.RIGHT.
        if (this.languageCode.equals("ar") || this.languageCode.equals("fa")) {
            this.choice1.setGravity(5);
            this.choice2.setGravity(5);
            this.choice3.setGravity(5);
        }
        // Everything except the header and the intro starts hidden; the start button and advance
        // fade the widgets of each phase in later.
        this.progressLayout.setVisibility(View.INVISIBLE);
        this.progressFill.setVisibility(View.INVISIBLE);
        this.progressTrack.setVisibility(View.INVISIBLE);
        this.grammarSoundToggle.setVisibility(View.INVISIBLE);
        this.fastToggle.setVisibility(View.INVISIBLE);
        this.sentenceText.setVisibility(View.INVISIBLE);
        this.choice1.setVisibility(View.INVISIBLE);
        this.choice2.setVisibility(View.INVISIBLE);
        this.choice3.setVisibility(View.INVISIBLE);
        this.translationText.setVisibility(View.INVISIBLE);
        this.answerText.setVisibility(View.INVISIBLE);
        this.checkButton.setVisibility(View.INVISIBLE);
        this.clearButton.setVisibility(View.INVISIBLE);
        for (int i3 = 0; i3 < this.wordButtonIds.length; ++i3) {
            this.wordButtons[i3].setVisibility(View.INVISIBLE);
        }
        // Needs at least one matching chapter entry with "title", "info" and "quiz" attributes;
        // only the first one is used.
        this.titleText.setText((CharSequence)this.chapterInfo.get(0).get("title"));
        this.infoText.setText((CharSequence)this.chapterInfo.get(0).get("info"));
        if (this.chapterInfo.get(0).get("quiz").equals("yes")) {
            this.startButton.setVisibility(View.VISIBLE);
        } else {
            this.startButton.setVisibility(View.INVISIBLE);
            // Without a quiz the score is stored right away and the intro stays on screen with no
            // start button.
            this.noQuizMode = true;
            this.saveScore();
        }
        // Listeners are attached last, after the views, data and sizes are ready.
        this.backButton.setOnClickListener(this);
        this.grammarSoundToggle.setOnClickListener(this);
        this.fastToggle.setOnClickListener(this);
        this.startButton.setOnClickListener(this);
        this.checkButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.choice1.setOnClickListener(this);
        this.choice2.setOnClickListener(this);
        this.choice3.setOnClickListener(this);
        int n9 = 0;
        while (n9 < this.wordButtonIds.length) {
            this.wordButtons[n9].setOnClickListener(this);
            ++n9;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Shows the result dialog only if onPause had hidden it; a dialog still waiting on its
        // delayed post is not touched.
        if (this.resultDialogPending && this.resultDialog != null) {
            this.resultDialogPending = false;
            this.resultDialog.show();
        }
        // A new sound pool is created on each resume, since onPause releases it. Four sounds are
        // loaded, and the ids of the correct and wrong sounds are kept for playback.
        this.soundPool = AppUtils.buildSoundPool(AppUtils.audioAttributes(1, 1), 1);
        this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 19));
        this.soundPool.load(this, R.raw.sound_button, 1);
        this.soundPool.load(this, R.raw.sound_nope, 1);
        this.correctSoundId = this.soundPool.load(this, R.raw.sound_correct, 1);
        this.wrongSoundId = this.soundPool.load(this, R.raw.sound_wrong, 1);
        // The edge-to-edge helper runs only on API level 34 and above.
        if (Build.VERSION.SDK_INT >= 34) {
            EdgeToEdgeHelper.apply(this);
        }
    }

    @Override
    public final void onPause() {
        // Releasing the pool and nulling it lets onResume build a fresh one and keeps a released
        // pool from being used.
        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
        }
        // Only the result dialog is remembered for onResume; message and leave dialogs that are
        // showing are dismissed and not restored.
        if (this.resultDialog != null && this.resultDialog.isShowing()) {
            this.resultDialogPending = true;
            this.resultDialog.dismiss();
        }
        if (this.messageDialog != null && this.messageDialog.isShowing()) {
            this.messageDialog.dismiss();
        }
        if (this.leaveDialog != null && this.leaveDialog.isShowing()) {
            this.leaveDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Private wrapper around the platform back behaviour, reachable from outside only through
     * callSuperBackPressed.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
