/*
 * Runs one set of a language course as a series of screens chosen by the phase field: word cards
 * in phase 1, a four-picture quiz in phase 2, a three-button picture quiz in phase 3, two text
 * quizzes in phases 4 and 5, and a sentence-building task in phase 6. onCreate reads the set's
 * entries from an XML resource and merges them with rows loaded through AlphabetRepository. From
 * these it builds the card list, the picture pool and the question lists; onResume loads one sound
 * per entry into a SoundPool that onPause releases. Taps arrive in onClick, and every answer goes
 * through onAnswered, which scores it, logs it and builds the answer dialog. The next question or
 * phase is reached through DelayedAction posts and the static advanceQuiz, and both read and write
 * this activity's public fields: the phase indexes, the current texts and the answer logs.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.FavoritesDatabase;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.google.android.gms.ads.AdRequest;


import course.CallbackTask;
import app.quiz.QuizQuestion;
import course.DelayedAction;
import course.ButtonClickListener;
import app.quiz.ViewUtils;
import course.AnimationEndListener;
import app.quiz.LangDatabaseHelper;
import app.quiz.FavoriteEntry;
import app.quiz.AlphabetRepository;
import course.SoundLoadListener;
import course.VolumeChangeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import text.TextBuilder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GCourseV1 extends Activity implements View.OnClickListener {

    public static final int START_INDEX = 0;

    // Shared preferences
    public SharedPreferences prefs;

    /**
     * Interstitial ad that onBackPressed shows when the finished course passes the review check;
     * while it is null, that branch calls onBackPressed again instead. It is requested in
     * onCreate, through InterstitialAd.load with a CallbackTask.
     */
    public InterstitialAd cloudSync;

    // key of the primary text in a course entry
    public String primaryKeyField;

    // current phase: 1 cards, 2 pictures, 3 multiple choice, 4 and 5 text quiz, 6 sentence building
    public int phase = 1;

    // course entries, their ids and the loaded sound ids
    public ArrayList courseItems;
    /**
     * Ids (the "i" values) of the first itemCount course items, in card order. playAnswerSound
     * finds lessonId's position in this list and reads the same position in soundIds, so both must
     * be built from the same items in the same order.
     */
    public ArrayList courseIds;
    /**
     * SoundPool sample ids, filled in onResume with one per position of courseIds. An item whose
     * "a" resource is missing gets the a_correct sample instead. A zero value makes
     * playAnswerSound show the contact_dev text instead of playing.
     */
    public int[] soundIds;
    /**
     * Number of course items that get ids and sounds: 6 when setNumber is below 2 and 8 otherwise,
     * although courseItems always has eight slots.
     */
    public int itemCount;

    // position of the card being displayed in phase 1
    public int cardIndex;

    // currently displayed entry
    public HashMap currentEntry;

    // entries used for the picture quiz
    public ArrayList choicePool;

    // sentence rows used in sentence building
    public ArrayList courseRows;

    // variables related to answering/checking answers
    public int correctOption;
    /**
     * True from an answer in phases 3 to 5 until the next question is shown. The option and listen
     * handlers for those phases check it, so a second tap on the same question is not scored.
     */
    public boolean answered;
    /**
     * Describes only the latest answer; onAnswered clears it at its start and sets it again on a
     * match.
     */
    public boolean answeredCorrect;
    /**
     * Ten points are added for each correct answer, in onAnswered.
     */
    public int score;
    /**
     * Grows by barStep on every answer, right or wrong. ResourceNames.computeOffset turns it, with
     * barWidth and barPadding, into the width of the filled part (totalText).
     */
    public int barProgress;
    /**
     * Extra width from ResourceNames.getDimensionForWidth; it is added to barWidth and passed to
     * computeOffset.
     */
    public int barPadding;
    /**
     * Full width of the bar background: barStep times 22 or 21, plus barPadding. Set once in
     * onCreate.
     */
    public int barWidth;
    /**
     * Width added to the bar per answer: a third of the screen width divided by 22 for special
     * scripts or by 21 otherwise, rounded down.
     */
    public int barStep;
    /**
     * Height of the two bar texts, which is rowHeight minus 4 pixels; the bar layout itself is
     * rowHeight tall.
     */
    public int barInnerHeight;

    // Sound pool
    public SoundPool soundPool;
    public int correctSoundId;
    public int wrongSoundId;

    // dialogs
    public AlertDialog quizDialog;
    /**
     * Brief dialog used for the sound and answer toggles, created in showToast. Like the other two
     * dialogs, onDestroy dismisses it if it is still showing.
     */
    public AlertDialog toastDialog;
    public AlertDialog backDialog;

    // intent parameters
    public String fileNameKey;
    public String setNameKey;
    public String setNoKey;
    /**
     * Read from the intent extras, with "c1" as the default; it stays null when the intent carries
     * no extras.
     */
    public String fileNameValue;
    /**
     * Name of the XML tag whose elements make up this set, read from the intent with "pla1" as the
     * default. It is also the set name passed to AlphabetRepository.loadSet.
     */
    public String courseSet;
    /**
     * Set number from the intent, 0 by default. Below 2: itemCount is 6, an instruction panel
     * comes before each phase, and the text quizzes mix phrasesA with phrasesB. From 2 up: eight
     * items get sounds, the instructions are hidden, and only phrasesB feeds phases 4 and 5.
     */
    public int setNumber;

    // app language string key
    public String appLanguage;

    // key language
    public String keyLanguage;
    /**
     * Used as keyLanguage when no key-language preference is stored.
     */
    public String enLanguageKey;

    // the keys to access the course data
    public String imageKeyValue;
    /**
     * Key of an entry's reading text, which is shown as secondaryText.
     */
    public String romLanguageKey;
    /**
     * Preference value passed to ResourceNames.getAdUnitId, with "CourseV1" as the default.
     */
    public String courseKey;

    // phrases for the quiz phases
    public ArrayList phrasesA;
    public ArrayList phrasesB;
    /**
     * Phase 4 questions, shuffled in onCreate. advanceQuiz switches to phase 5 once phase4Index
     * reaches the size of this list.
     */
    public ArrayList phraseList;
    /**
     * Phase 5 questions, shuffled separately from phraseList. Phase 5 ends when phase5Index
     * reaches the size of this list.
     */
    public ArrayList phraseQueue;
    /**
     * Phase 3 question, taken from phrasesA at phase3Index.
     */
    public QuizQuestion currentPhrase;
    /**
     * Current phase 4 or 5 question. In phase 5 the option readings are read from it again
     * whenever the format changes.
     */
    public QuizQuestion currentItem;

    /**
     * Wait before the answer dialog's DelayedAction and before phase changes. onBackPressed lowers
     * it to 300 ms once the finished course passes the review check.
     */
    public long delayMs = 1200L;
    public final long dismissDurationMs = 500L;
    public final long animDurationMs = 500L;
    public final long shortDelayMs = 200L;
    public final long nextDelayMs = 500L;
    /**
     * Wait before DelayedAction code 4 after an answer. It is replaced with
     * ResourceNames.getDelayMillis each time the answers toggle changes.
     */
    public long toastDelayMs = 200L;

    // for not repeating someone clicking the next button multiple times
    public long lastClickTime;

    // Some phases require multiple images or phrases - these are their index
    public int phase2Count;
    /**
     * Position in choicePool of the next picture question. onAnswered advances it, and advanceQuiz
     * resets it to 0 for the second round.
     */
    public int quizIndex;
    /**
     * Position in phrasesA for phase 3; advanceQuiz moves on after four questions.
     */
    public int phase3Index;
    /**
     * Position in phraseList for phase 4.
     */
    public int phase4Index;
    /**
     * Position in phraseQueue for phase 5.
     */
    public int phase5Index;

    // 6 picks a random placeholder image
    public final int randomMode = 6;

    // sentence building buttons
    public final int[] button6Ids = new int[]{
            R.id.button6A, R.id.button6B, R.id.button6C, R.id.button6D, R.id.button6E, R.id.button6F,
            R.id.button6G, R.id.button6H, R.id.button6I, R.id.button6J
    };
    /**
     * Filled in onCreate in the order of button6Ids, so button6[i] is the view with id
     * button6Ids[i] and onClick can map each id to a fixed slot.
     */
    public final Button[] button6 = new Button[10];
    /**
     * Number of words added to typedAnswer so far. appendWord compares it with wordCount so that
     * no space follows the last word.
     */
    public int wordsPicked;
    /**
     * Number of words in the current sentence. Only the first wordCount buttons are shown and
     * re-enabled.
     */
    public int wordCount;

    // user settings
    public boolean answersHidden;
    /**
     * Defaults to true when no preference is stored. While set, scheduleNextQuestion posts
     * nothing, DelayedAction code 4 is skipped after an answer, and the phase 2 prompt is shown as
     * text rather than as a "?" tile.
     */
    public boolean soundsOff;
    public boolean audioEnabled;
    /**
     * Read from the uses_phonetics string resource. It turns on the reading texts, the quiz format
     * button and readings in saved favorites.
     */
    public boolean usingPhonetics;
    /**
     * From ResourceNames.isSupportedLanguage on the app language. It picks the 22-step bar,
     * decides whether courseRows is loaded, and decides what advanceQuiz does after phase 5.
     */
    public boolean specialScript;
    public boolean largeLayout;
    public boolean darkMode;
    public boolean isDalvivel;

    /**
     * Whether lessonId has a favorites row. loadCard sets it, and the favorites button flips it.
     */
    public boolean isFavorite;
    /**
     * Set for the second picture round. While set with sounds on, the phase 2 prompt shows "?"
     * until tapped.
     */
    public boolean hideText2;
    /**
     * Set when the toast or the back menu opens; while set, neither showToast nor a back press
     * opens another dialog. No method of this class clears it.
     */
    public boolean menuOpen;
    /**
     * Passed to ResourceNames.isEligibleForReview, and set to true when that check passes.
     */
    public boolean backReady;
    /**
     * Set by advanceQuiz when the last phase ends. It makes onBackPressed take the finishing path
     * instead of opening the back menu.
     */
    public boolean isFinished;

    // strings for logs of user answers
    public String answerLog = "";
    /**
     * Log of expected answers; each one is joined on with the "xz" marker through
     * TextBuilder.join.
     */
    public String spokenLog = "";
    /**
     * Log of the prompts shown, built the same way as spokenLog.
     */
    public String fullLog = "";
    /**
     * Drawable shown in the answer dialog: a_bunnysml after a correct answer, a_bunnysad
     * otherwise.
     */
    public String feedbackImageName;

    /**
     * Id of the current item; it selects the item's sound in playAnswerSound and its favorites
     * row.
     */
    public String lessonId;
    /**
     * Expected answer. In phase 2 it is a drawable name; in phase 3 the question text, with its
     * reading when phonetics are on; in phases 4 and 5 the stripped translation or text. In phase
     * 6 it is the sentence with words joined by spaces, or with no separator in phonetic format 1.
     */
    public String correctAnswerText;
    /**
     * Text shown in the answer dialog.
     */
    public String displayText;
    public String primaryText;
    public String secondaryText;
    public String imageResourceName;
    /**
     * Text of the first option, and likewise for the next three fields. In phase 2 these four hold
     * the drawable names set by setFourImages.
     */
    public String option1Text;
    public String option2Text;
    public String option3Text;
    public String option4Text;
    /**
     * Sentence built from the word buttons tapped in phase 6, compared with correctAnswerText as
     * an exact string.
     */
    public String typedAnswer;

    // for making course instruction intro
    public int romTipCount;

    // display preferences for the texts
    public int romMode1;
    /**
     * romMode1 sets the format of the phase 1 card texts and romMode2 the format of the quiz
     * texts. Both are stored in preferences and updated together by saveTextFormat.
     */
    public int romMode2;

    public int lastIndex;

    // sizes
    public int controlSize;
    /**
     * These sizes, like controlSize, are pixel values derived from the screen size in onCreate.
     */
    public int buttonIconSize;
    public int imageSize;
    public int answerButtonHeight;
    public int listenIconSize;
    public int wordHeight;
    public int picSize;
    public int textHeight;
    public int rowHeight;
    public int backIconSize;

    // layouts
    public ScrollView scrollView;
    public RelativeLayout instLayout;
    public RelativeLayout instLayout1;
    public RelativeLayout instLayout2;
    public RelativeLayout instLayout3;
    public RelativeLayout textLayout1;
    public RelativeLayout scoreBarLayout;
    public ImageView instImage;
    public ImageView dismissImage;
    public TextView instText;
    public TextView instBufferText;

    // phase 1
    public ImageView goBackImage;
    /**
     * Null until onCreate finds it; onResume ties it to the volume of the music stream.
     */
    public SeekBar volumeBar = null;
    public ImageView romImage1;
    public ImageView picImage1;
    public TextView topText;
    public TextView bottomText;
    public ImageView listenImage1;
    public ImageView favoritesImage;
    public ImageView nextImage;
    public ImageView backImage;

    // user preferences
    public ImageView answersToggle;
    public ImageView soundsToggle;
    public ImageView romImage2;

    // score bar
    public TextView scoreText;
    public TextView totalText;
    public TextView barBkgdText;

    // phase 2
    public ImageView picImage2A;
    public ImageView picImage2B;
    public ImageView picImage2C;
    public ImageView picImage2D;
    public ImageView answerImage2A;
    public ImageView answerImage2B;
    public ImageView answerImage2C;
    public ImageView answerImage2D;
    public ImageView listenImage2;
    public TextView text2View;

    // phase 3
    public ImageView picImage3;
    public ImageView listenImage3;
    public Button button3A;
    public Button button3B;
    public Button button3C;

    // phase 4 and 5
    public TextView text4View;
    public ImageView listenImage4;
    public Button button4A;
    public Button button4B;
    public Button button4C;

    // phase 6
    public ImageView okImage;
    public ImageView cancelImage;
    public TextView text6View;

    /**
     * Fetched in onResume to read the music stream's maximum and current volume.
     */
    public AudioManager audioManager = null;

    /**
     * Moves the course forward once an answer has been handled. For each phase it first checks
     * whether the phase's questions are used up. If so, it either schedules two DelayedAction
     * codes, the second shortDelayMs after the first, or sets isFinished and ends the course
     * through onBackPressed, and returns. Otherwise it falls through and shows the next question
     * of the current phase; phases 4 and 5 share showMultiQuestion.
     */
    public static void advanceQuiz(GCourseV1 activity) {
        int phase = activity.phase;
        if (phase == 2) {
            // onAnswered has already advanced quizIndex, so 4 means every entry in choicePool has
            // been asked in this round.
            if (activity.quizIndex >= 4) {
                // phase2Count counts finished rounds: the first one restarts the quiz and the
                // second hands over to the next step. Any higher count returns without showing a
                // question.
                int rounds = activity.phase2Count + 1;
                activity.phase2Count = rounds;
                if (rounds == 2) {
                    // Code 7 runs shortDelayMs after code 6, so the two steps always run in that
                    // order.
                    new Handler().postDelayed(new DelayedAction(activity, 6), activity.delayMs);
                    new Handler().postDelayed(new DelayedAction(activity, 7), activity.delayMs + activity.shortDelayMs);
                    return;
                }
                if (rounds != 1) {
                    return;
                }
                // second round of the picture quiz
                activity.quizIndex = 0;
                // The second round hides the prompt text and reshuffles the same four entries, so
                // the same pictures are asked again in a new order.
                activity.hideText2 = true;
                Collections.shuffle(activity.choicePool);
            }
        } else if (phase == 3) {
            // Phase 3 takes four questions from phrasesA, so that list must hold at least four.
            if (activity.phase3Index >= 4) {
                new Handler().postDelayed(new DelayedAction(activity, 8), activity.delayMs);
                new Handler().postDelayed(new DelayedAction(activity, 9), activity.delayMs + activity.shortDelayMs);
                return;
            }
        } else if (phase != 4) {
            // Reached for every phase except 2, 3 and 4. Phase 1 returns here, and phase 6 ends
            // the course after its single sentence.
            if (phase != 5) {
                if (phase != 6) {
                    return;
                }
                activity.isFinished = true;
                activity.onBackPressed();
                return;
            }
            // onAnswered has already advanced phase5Index, so reaching the queue size means every
            // phase 5 question is answered. The answer controls are disabled first so that a late
            // tap cannot start another answer.
            if (activity.phase5Index >= activity.phraseQueue.size()) {
                activity.listenImage4.setEnabled(false);
                activity.button4A.setEnabled(false);
                activity.button4B.setEnabled(false);
                activity.button4C.setEnabled(false);
                // With a special script the course goes on through codes 10 and 11; otherwise it
                // finishes here.
                if (activity.specialScript) {
                    new Handler().postDelayed(new DelayedAction(activity, 10), activity.delayMs);
                    new Handler().postDelayed(new DelayedAction(activity, 11), activity.delayMs + activity.shortDelayMs);
                    return;
                }
                activity.isFinished = true;
                activity.onBackPressed();
                return;
            }
        } else if (activity.phase4Index >= activity.phraseList.size()) {
            activity.phase = 5;
        }
        // The phase is read again because the branch above may have changed it from 4 to 5.
        int currentPhase = activity.phase;
        if (currentPhase == 2) {
            activity.showWordQuestion();
            return;
        }
        if (currentPhase == 3) {
            activity.showPhraseQuestion();
            return;
        }
        // Both phase 4 and phase 5 reach this call.
        activity.showMultiQuestion();
    }

    /**
     * Gives code outside the class access to Activity's own back handling, which the onBackPressed
     * override otherwise replaces.
     */
    public static void callSuperBackPressed(GCourseV1 activity) {
        activity.superOnBackPressed();
    }

    /**
     * requestLayout is called before the new height and width are written. The layout pass it
     * requests runs later on the UI thread, so it still sees the new values. The view must already
     * have layout params.
     */
    public static void setImageSize(ImageView view, int height, int width) {
        view.requestLayout();
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;
    }

    /**
     * Returns the first line of the text without a trailing " (+)" or " (-)" marker. Example:
     * "apple (+)\nfruit" and "apple\nfruit" both become "apple". If the first line is shorter than
     * five characters, both steps are skipped and the whole input comes back, later lines included
     * ("cat\nanimal" stays as it is). An empty string comes back empty.
     */
    public static String stripGender(String textData) {
        // for removing the (+) (-) markers from the end of display strings
        String firstLine = textData.split("\n")[0];
        if (firstLine.length() >= 5) {
            if (!firstLine.substring(firstLine.length() - 4, firstLine.length()).equals(" (+)")
                    && !firstLine.substring(firstLine.length() - 4, firstLine.length()).equals(" (-)")) {
                textData = firstLine;
            } else {
                textData = firstLine.substring(0, firstLine.length() - 4);
            }
        }
        return textData;
    }

    /**
     * Plays the current item's sound once at full volume. lessonId must be one of courseIds,
     * because its index there selects the entry in soundIds. Nothing plays while audioEnabled is
     * false or after onPause has released the pool.
     */
    public final void playAnswerSound() {
        if (audioEnabled && soundPool != null) {
            int index = courseIds.indexOf(lessonId);
            int soundId = soundIds[index];

            // A zero id means no sample was loaded, so the contact_dev text is shown instead.
            if (soundId != 0) {
                soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Right-aligns the phase 4 and 5 answer buttons. Because && binds tighter than ||, the test
     * reads as: key language fa or ar in phase 4, or app language fa or ar with romMode2 at 1 in
     * phase 5. Phase 4 options are key-language translations.
     */
    public final void updateAnswerButtonGravity() {
        boolean needsAlign = (keyLanguage.equals("fa")
                || keyLanguage.equals("ar"))
                && phase == 4
                || (appLanguage.equals("fa")
                || appLanguage.equals("ar"))
                && (romMode2 == 1)
                && phase == 5;

        // Both gravity values keep the text centred vertically; only the horizontal side changes.
        int gravity = needsAlign ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.LEFT | Gravity.CENTER_VERTICAL;

        button4A.setGravity(gravity);
        button4B.setGravity(gravity);
        button4C.setGravity(gravity);
    }

    /**
     * Writes the current options onto the answer buttons of phase 3, 4 or 5, in the format
     * romMode2 selects; other phases are left untouched. It runs when a question is shown and
     * again when the format button changes romMode2, so the buttons follow the new format without
     * a new question.
     */
    public final void updateQuizQuestionText() {
        if (phase == 3) {
            // Phase 3 buttons put the reading under the text, except in format 1.
            if (usingPhonetics && (romMode2 != 1)) {
                button3A.setText(option1Text + "\n" + currentPhrase.option1Reading);
                button3B.setText(option2Text + "\n" + currentPhrase.option2Reading);
                button3C.setText(option3Text + "\n" + currentPhrase.option3Reading);
            } else {
                button3A.setText(option1Text);
                button3B.setText(option2Text);
                button3C.setText(option3Text);
            }
        } else {
            if (phase == 4) {
                // Phase 4 options are translations and never get a reading. The bullet prefix is
                // used on every text quiz button.
                button4A.setText(" \u2022   " + option1Text);
                button4B.setText(" \u2022   " + option2Text);
                button4C.setText(" \u2022   " + option3Text);
            } else {
                if (phase != 5) {
                    return;
                }
                // Phase 5 shows readings instead of texts when phonetics are on and the format is
                // not 1. The readings are read again from currentItem and stripped here, because
                // the option fields hold the texts.
                if (usingPhonetics && (romMode2 != 1)) {
                    if (appLanguage.equals("th")) {
                        // gender symbols are removed from Thai phonetics
                        String option1Modified = stripGender(currentItem.option1Reading).replace(" (\u2640/\u2642)", "");
                        String option2Modified = stripGender(currentItem.option2Reading).replace(" (\u2640/\u2642)", "");
                        String option3Modified = stripGender(currentItem.option3Reading).replace(" (\u2640/\u2642)", "");

                        button4A.setText(" \u2022   " + option1Modified);
                        button4B.setText(" \u2022   " + option2Modified);
                        button4C.setText(" \u2022   " + option3Modified);
                    } else {
                        // Other languages only lose the (+)/(-) ending and keep just the first
                        // line.
                        button4A.setText(" \u2022   " + stripGender(currentItem.option1Reading));
                        button4B.setText(" \u2022   " + stripGender(currentItem.option2Reading));
                        button4C.setText(" \u2022   " + stripGender(currentItem.option3Reading));
                    }
                } else {
                    button4A.setText(" \u2022   " + option1Text);
                    button4B.setText(" \u2022   " + option2Text);
                    button4C.setText(" \u2022   " + option3Text);
                }
            }

            // Gravity is applied again because the language of the button text differs between
            // phases 4 and 5.
            updateAnswerButtonGravity();
        }
    }

    /**
     * Brings in the phase 2 screen. Each view is set to alpha 0 before it becomes visible, so it
     * cannot flash at full opacity, and then fades to 1 over animDurationMs. The quiz format
     * button takes part only when phonetics are on. The first picture question is shown at the
     * end, while the fades are still running.
     */
    public final void animateImagePhase() {
        goBackImage.setAlpha(0.0f);
        scoreBarLayout.setAlpha(0.0f);
        scoreText.setAlpha(0.0f);
        totalText.setAlpha(0.0f);
        barBkgdText.setAlpha(0.0f);
        soundsToggle.setAlpha(0.0f);
        answersToggle.setAlpha(0.0f);

        if (usingPhonetics) {
            romImage2.setAlpha(0.0f);
        }

        picImage2A.setAlpha(0.0f);

        picImage2B.setAlpha(0.0f);

        picImage2C.setAlpha(0.0f);

        picImage2D.setAlpha(0.0f);

        listenImage2.setAlpha(0.0f);

        text2View.setAlpha(0.0f);

        goBackImage.setVisibility(View.VISIBLE);
        scoreBarLayout.setVisibility(View.VISIBLE);
        scoreText.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.VISIBLE);
        barBkgdText.setVisibility(View.VISIBLE);
        soundsToggle.setVisibility(View.VISIBLE);
        answersToggle.setVisibility(View.VISIBLE);

        if (usingPhonetics) {
            romImage2.setVisibility(View.VISIBLE);
        }

        picImage2A.setVisibility(View.VISIBLE);

        picImage2B.setVisibility(View.VISIBLE);

        picImage2C.setVisibility(View.VISIBLE);

        picImage2D.setVisibility(View.VISIBLE);

        listenImage2.setVisibility(View.VISIBLE);

        text2View.setVisibility(View.VISIBLE);

        goBackImage.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        scoreBarLayout.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        ViewUtils.fadeText(scoreText, 1.0f, animDurationMs, null);

        ViewUtils.fadeText(totalText, 1.0f, animDurationMs, null);

        ViewUtils.fadeText(barBkgdText, 1.0f, animDurationMs, null);

        ViewUtils.fadeImageWithListener(soundsToggle, 1.0f, animDurationMs, null);

        ViewUtils.fadeImageWithListener(answersToggle, 1.0f, animDurationMs, null);

        if (usingPhonetics) {
            ViewUtils.fadeImageWithListener(romImage2, 1.0f, animDurationMs, null);
        }

        ViewUtils.fadeImageWithListener(picImage2A, 1.0f, animDurationMs, null);

        ViewUtils.fadeImageWithListener(picImage2B, 1.0f, animDurationMs, null);

        ViewUtils.fadeImageWithListener(picImage2C, 1.0f, animDurationMs, null);

        ViewUtils.fadeImageWithListener(picImage2D, 1.0f, animDurationMs, null);

        ViewUtils.fadeImageWithListener(listenImage2, 1.0f, animDurationMs, null);

        ViewUtils.fadeText(text2View, 1.0f, animDurationMs, null);

        // The go-back button is sized to one row, as on the other quiz screens.
        setImageSize(goBackImage, rowHeight, rowHeight);

        showWordQuestion();
    }

    /**
     * Shows the card at cardIndex: its picture, its texts, the listen button state and the
     * favorite marker. The back button gets a_circle_g on the first card and a_circle_bx on the
     * others. The entry must have an image value; its "i" becomes lessonId for the sound and
     * favorites buttons.
     */
    public final void loadCard() {
        if (cardIndex == 0) {
            backImage.setBackgroundResource(R.drawable.a_circle_g);
        } else {
            backImage.setBackgroundResource(R.drawable.a_circle_bx);
        }
        currentEntry = (HashMap) courseItems.get(cardIndex);

        setImageSize(picImage1, wordHeight, wordHeight);
        textLayout1.getLayoutParams().height = textHeight;
        String modifiedImageString = (String) currentEntry.get(imageKeyValue);

        // entries without an image get a placeholder image
        if (modifiedImageString.equals("x")) {
            // randomMode is fixed at 6, so modeNumber is always replaced by a random 0 to 3 and
            // one of a_con1 to a_con4 is picked; "m" or "f" is then appended at random. Example:
            // draws of 2 and then 1 give "a_con3f".
            int modeNumber = randomMode;

            if (modeNumber == 6) { // 6 means random!
                modeNumber = new Random().nextInt(4);
            }

            if (modeNumber == 0) {
                modifiedImageString = "a_con1";
            } else if (modeNumber == 1) {
                modifiedImageString = "a_con2";
            } else if (modeNumber == 2) {
                modifiedImageString = "a_con3";
            } else if (modeNumber == 3) {
                modifiedImageString = "a_con4";
            } else if (modeNumber == 4) {
                modifiedImageString = "a_con5";
            }

            int altIndex = new Random().nextInt(2);

            if (altIndex == 0) {
                modifiedImageString = modifiedImageString.concat("m");
            } else if (altIndex == 1) {
                modifiedImageString = modifiedImageString.concat("f");
            }
        }

        // The name is lower-cased because Android resource names are lower case. An unknown name
        // gives id 0, which clears the background.
        picImage1.setBackgroundResource(getResources().getIdentifier(modifiedImageString.toLowerCase(), "drawable", getPackageName()));
        lessonId = (String) currentEntry.get("i");

        // Sizes are set before texts; both depend on cardIndex and romMode1.
        updateTextSizes();
        updateTopText();

        if (audioEnabled) {
            listenImage1.setBackgroundResource(R.drawable.a_circle_o_sel);
        } else {
            listenImage1.setBackgroundResource(R.drawable.a_circle_g);
        }

        // The marker is reset before the lookup, so the card shows as not favorite if the table
        // cannot be read.
        ArrayList favorites = new ArrayList();
        favoritesImage.setBackgroundResource(R.drawable.a_circle_o);
        isFavorite = false;

        // The whole favorites list is read and scanned for lessonId; the first match marks the
        // card and returns. A SQLiteException leaves the card shown as not favorite.
        try {
            FavoritesDatabase repository = new FavoritesDatabase(this);
            repository.open();
            favorites = repository.getFavorites();
            repository.close();

            for (int i = 0; i < favorites.size(); ++i) {
                if (lessonId.equals(((FavoriteEntry) favorites.get(i)).langId)) {
                    favoritesImage.setBackgroundResource(R.drawable.a_circle_p);
                    this.isFavorite = true;
                    return;
                }
            }
        } catch (SQLiteException ignored) {
        }
    }

    public final void appendWord(Button button) {
        wordsPicked = wordsPicked + 1;
        button.setBackgroundResource(R.drawable.a_multi_p);
        button.setEnabled(false);
        typedAnswer = typedAnswer + button.getText().toString();

        if ((!usingPhonetics || romMode2 != 1) && wordsPicked < wordCount) {
            typedAnswer = TextBuilder.join(new StringBuilder(), typedAnswer, " ");
        }
        text6View.setText(typedAnswer);
    }

    /**
     * Builds one picture question from choicePool[quizIndex]. It sets the prompt and answer texts,
     * arranges the four pictures at random, sets correctOption, updates the prompt tile and
     * enables the answer views. On the first question of the phase it may show the tip bubble, in
     * which case it does not schedule the next step.
     */
    public final void showWordQuestion() {
        // The answer overlays go back to a_temp and are hidden, so marks from the previous
        // question do not carry over.
        answerImage2A.setBackgroundResource(R.drawable.a_temp);
        answerImage2B.setBackgroundResource(R.drawable.a_temp);
        answerImage2C.setBackgroundResource(R.drawable.a_temp);
        answerImage2D.setBackgroundResource(R.drawable.a_temp);

        answerImage2A.setVisibility(View.INVISIBLE);
        answerImage2B.setVisibility(View.INVISIBLE);
        answerImage2C.setVisibility(View.INVISIBLE);
        answerImage2D.setVisibility(View.INVISIBLE);

        HashMap entry = (HashMap) choicePool.get(quizIndex);

        // pick out the primary text
        primaryText = (String) entry.get(primaryKeyField);
        // Japanese uses the "b" field as the prompt instead of primaryKeyField.
        if (appLanguage.equals("ja")) {
            primaryText = (String) entry.get("b");
        }
        String romanText = (String) entry.get("u");

        StringBuilder logBuilder;
        String logText;
        // displayText appears in the answer dialog. With phonetics, the reading sits between the
        // prompt and the translation ("u").
        if (!usingPhonetics) {
            displayText = TextBuilder.join(new StringBuilder(), primaryText, "\n", romanText);
            logBuilder = new StringBuilder();
            logBuilder.append(fullLog);
            logBuilder.append(romanText);
            logBuilder.append("\n");
            logText = primaryText;
        } else {
            secondaryText = (String) entry.get(romLanguageKey);
            displayText = TextBuilder.join(new StringBuilder().append(primaryText).append("\n"), secondaryText, "\n", romanText);
            logBuilder = new StringBuilder();
            logBuilder.append(fullLog);
            logBuilder.append(romanText);
            logBuilder.append("\n");
            logBuilder.append(primaryText);
            logBuilder.append("\n");
            logText = secondaryText;
        }
        // The prompt is added to fullLog.
        fullLog = TextBuilder.join(logBuilder, logText, "xz");

        // The candidates are the images of all four pool entries, including the current one.
        ArrayList images = new ArrayList();
        for (int i = 0; i < 4; ++i) {
            images.add((String) ((HashMap) choicePool.get(i)).get(imageKeyValue));
        }

        lessonId = (String) entry.get("i");

        // The correct image is removed by value, leaving three distractors. If two entries share
        // an image name, only one copy is removed.
        images.remove(entry.get(imageKeyValue));
        Collections.shuffle(images);
        correctAnswerText = (String) entry.get(imageKeyValue);
        spokenLog = TextBuilder.join(new StringBuilder().append(spokenLog), correctAnswerText, "xz");

        String option1 = (String) images.get(0);
        String option2 = (String) images.get(1);
        String option3 = (String) images.get(2);
        // position (1 to 4) is where the correct picture goes, and the three distractors are
        // rotated around it. Example: position 3 places option2, option3, the correct image and
        // option1 on pictures A to D. Picture C then holds the answer, and correctOption 3 is the
        // index that iPic2C passes to onAnswered.
        int position = new Random().nextInt(4) + 1;

        if (position == 1) {
            setFourImages(correctAnswerText, option1, option2, option3);
        } else if (position == 2) {
            setFourImages(option3, correctAnswerText, option1, option2);
        } else if (position == 3) {
            setFourImages(option2, option3, correctAnswerText, option1);
        } else {
            setFourImages(option1, option2, option3, correctAnswerText);
        }

        correctOption = position;

        // In the second round every new question hides the prompt again.
        if (phase2Count == 1) {
            hideText2 = true;
        }

        updateHintText();

        if (audioEnabled) {
            listenImage2.setEnabled(true);
        }

        picImage2A.setEnabled(true);

        picImage2B.setEnabled(true);

        picImage2C.setEnabled(true);

        picImage2D.setEnabled(true);

        answersToggle.setEnabled(true);

        if (usingPhonetics) {
            romImage2.setEnabled(true);
        }

        // The tip is counted in preferences under BUTTON_INST_CT2 and shown only while the count
        // after this increment is 1 or 2. It therefore appears on the first question of the first
        // two picture phases.
        if (quizIndex == 0 && (phase2Count == 0)) {
            // how many times we've shown the image instruction
            int shownCount = prefs.getInt("BUTTON_INST_CT2", 0) + 1;

            // prefs is fetched again before writing; commit writes synchronously.
            prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("BUTTON_INST_CT2", shownCount);
            editor.commit();

            if (shownCount < 3) {
                String text =
                        getString(getResources().getIdentifier("is_gs_" + keyLanguage, "string", getPackageName()))
                                + "\n"
                                + getString(getResources().getIdentifier("is_on_" + keyLanguage, "string", getPackageName()))
                                + "/"
                                + getString(getResources().getIdentifier("is_off_" + keyLanguage, "string", getPackageName()));

                // show info with an animation
                instLayout2.setAlpha(0.0f);
                // The bubble is made visible at alpha 0 and then faded in, so it does not flash.
                instLayout2.setVisibility(View.VISIBLE);
                instLayout2.setBackgroundResource(R.drawable.a_bkgd_bubble_l);

                ((TextView) instLayout2.findViewById(R.id.tInst)).setText(text);
                ImageView exitImage = (ImageView) instLayout2.findViewById(R.id.bExit);

                instLayout2.bringToFront();
                instLayout2.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

                // The bubble's exit button gets ButtonClickListener code 2; this path does not
                // call scheduleNextQuestion.
                exitImage.setOnClickListener(new ButtonClickListener(this, 2));

            } else {
                scheduleNextQuestion();
            }
        } else {
            scheduleNextQuestion();
        }
    }

    /**
     * Handles an answer in any quiz phase. It advances the phase's index, locks its controls,
     * scores the answer against correctOption, grows the score bar and adds the answer to
     * answerLog. Then it either posts DelayedAction code 5 (answers hidden, phases 2 to 5) or
     * builds the answer dialog and posts DelayedAction code 12 delayMs later; this method does not
     * show the dialog. optionIndex is the 1-based option from onClick, while phase 6 passes 1 for
     * a match and 0 otherwise against correctOption 1.
     */
    public final void onAnswered(int optionIndex, String answer) {
        // Cleared first so that a result from the previous answer is never read.
        answeredCorrect = false;
        answersToggle.setEnabled(false);

        if (usingPhonetics) {
            romImage2.setEnabled(false);
        }

        // phases with multiple questions keep track of the question they are on
        if (phase == 2) {
            // The indexes are advanced here, before advanceQuiz compares them with the question
            // counts.
            quizIndex = quizIndex + 1;
            listenImage2.setEnabled(false);
            picImage2A.setEnabled(false);
            picImage2B.setEnabled(false);
            picImage2C.setEnabled(false);
            picImage2D.setEnabled(false);

        } else if (phase == 3) {
            listenImage3.setEnabled(false);
            answered = true;
            phase3Index = phase3Index + 1;

        } else if (phase == 4) {
            listenImage4.setEnabled(false);
            answered = true;
            phase4Index = phase4Index + 1;

        } else if (phase == 5) {
            answered = true;
            phase5Index = phase5Index + 1;
        }

        // Example: with correctOption 3, a tap on the third option passes 3 and the score rises by
        // 10.
        if (optionIndex == correctOption) {
            feedbackImageName = "a_bunnysml";
            score += 10;
            answeredCorrect = true;
        } else {
            feedbackImageName = "a_bunnysad";
        }

        // Code 4 is posted only with sounds on, after toastDelayMs.
        if (!soundsOff) {
            new Handler().postDelayed(new DelayedAction(this, 4), toastDelayMs);
        }

        // Every answer moves the bar by barStep, right or wrong; barBkgdText is set back to the
        // full width each time.
        barProgress += barStep;
        barBkgdText.setWidth(barWidth);
        totalText.setWidth(ResourceNames.computeOffset(barProgress, barWidth, barPadding));

        // For the log, phases 3 and 5 replace the tapped text with text plus reading when
        // phonetics are on. Phase 5 strips the (+)/(-) endings, as its buttons do.
        if (phase == 3) {
            if (usingPhonetics) {
                if (optionIndex == 1) {
                    answer = currentPhrase.option1Text + "\n" + currentPhrase.option1Reading;
                } else if (optionIndex == 2) {
                    answer = currentPhrase.option2Text + "\n" + currentPhrase.option2Reading;
                } else {
                    answer = currentPhrase.option3Text + "\n" + currentPhrase.option3Reading;
                }
            }
        } else if (phase == 5) {
            if (usingPhonetics) {
                if (optionIndex == 1) {
                    answer = stripGender(currentItem.option1Text) + "\n" + stripGender(currentItem.option1Reading);
                } else if (optionIndex == 2) {
                    answer = stripGender(currentItem.option2Text) + "\n" + stripGender(currentItem.option2Reading);
                } else {
                    answer = stripGender(currentItem.option3Text) + "\n" + stripGender(currentItem.option3Reading);
                }
            }
        } else if (phase == 6) {
            // In phase 6 a wrong sentence is logged as typed, with a trailing space.
            if (answer.equals(correctAnswerText)) {
                answer = correctAnswerText;
            } else {
                answer = typedAnswer + " ";
            }
        }

        // The answer and the "xz" marker are joined onto answerLog.
        answerLog = TextBuilder.join(new StringBuilder(), answerLog, answer, "xz");

        // Phase 6 always builds the dialog, even when answers are hidden.
        if (answersHidden && (phase != 6)) {
            new Handler().postDelayed(new DelayedAction(this, 5), delayMs);
        } else {
            View dialogView;
            // Phases 2 and 3 use the layout with a picture; phases 4 to 6 use the text-only
            // layout.
            if (phase < 4) {
                // show image and text answer
                dialogView = getLayoutInflater().inflate(R.layout.d_answer_image_text, null);
            } else {
                // show text only answer
                dialogView = getLayoutInflater().inflate(R.layout.d_answer_text, null);
                if (phase == 6) {
                    // No other phase 6 step sets displayText, so the expected sentence is used
                    // here.
                    displayText = correctAnswerText;
                }
            }

            RelativeLayout layout = (RelativeLayout) dialogView.findViewById(R.id.rLayoutD);
            ImageView displayImage = (ImageView) dialogView.findViewById(R.id.iDisplayD);
            TextView answerText = (TextView) dialogView.findViewById(R.id.tTextD);
            ImageView dismissButton = (ImageView) dialogView.findViewById(R.id.bDismissD);
            if (phase < 4) {
                ImageView answerPicture = (ImageView) dialogView.findViewById(R.id.iImageD);
                setImageSize(answerPicture, imageSize, imageSize);
                // In phase 2 the answer itself is a drawable name; in phase 3 the picture comes
                // from imageResourceName.
                if (phase == 2) {
                    answerPicture.setBackgroundResource(getResources().getIdentifier(correctAnswerText, "drawable", getPackageName()));
                } else {
                    answerPicture.setBackgroundResource(getResources().getIdentifier(imageResourceName, "drawable", getPackageName()));
                }
            }

            // Dark mode swaps the dialog backgrounds and the text colour.
            if (darkMode) {
                layout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                displayImage.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                answerText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                answerText.setTextColor(getResources().getColor(R.color.grey_3));
            }

            if (largeLayout) {
                answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f);
            }

            displayImage.setImageResource(getResources().getIdentifier(feedbackImageName, "drawable", getPackageName()));
            answerText.setText(displayText);
            setImageSize(dismissButton, backIconSize, backIconSize);

            // The dialog is not cancelable, so it closes only through its dismiss button, which
            // gets ButtonClickListener code 1.
            this.quizDialog = new AlertDialog.Builder(this).create();
            quizDialog.setCancelable(false);
            quizDialog.setView(dialogView);
            // The window background is transparent, so only the layout's own background shows.
            quizDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            new Handler().postDelayed(new DelayedAction(this, 12), delayMs);

            dismissButton.setOnClickListener(new ButtonClickListener(this, 1));
        }
    }

    /**
     * Builds a message of the form label, ": ", state. The state string is looked up by the name
     * ResourceNames.getToggleStateName returns for keyLanguage and isOn; if no string has that
     * name, getString throws.
     */
    public final String buildToastMessage(String text, boolean isOn) {
        return TextBuilder.builderOf(SoundPoolFactory.concat(text, ": "))
                .append(getString(getResources().getIdentifier(ResourceNames.getToggleStateName(keyLanguage, isOn), "string", getPackageName())))
                .toString();
    }

    /**
     * Shows a small non-cancelable dialog with the message and posts DelayedAction code 3 one
     * second later. Nothing happens while menuOpen is set, so the dialog cannot stack on itself or
     * on the back menu.
     */
    public final void showToast(String message) {
        if (!this.menuOpen) {
            this.menuOpen = true;
            View dialogView = this.getLayoutInflater().inflate(R.layout.d_toast, null);
            ((TextView) dialogView.findViewById(R.id.toast_text)).setText(message);
            this.toastDialog = new AlertDialog.Builder(this).create();
            toastDialog.setCancelable(false);
            toastDialog.setView(dialogView);
            toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            toastDialog.show();
            new Handler().postDelayed(new DelayedAction(this, 3), 1000L);
        }
    }

    /**
     * Posts DelayedAction code 2 one second later, but only with sounds on; with sounds off, no
     * step follows from here.
     */
    public final void scheduleNextQuestion() {
        if (!this.soundsOff) {
            new Handler().postDelayed(new DelayedAction(this, 2), 1000L);
        }
    }

    /**
     * The arguments map to pictures A to D in order. The names are kept as option1Text to
     * option4Text so that the picture handlers can compare a tapped option with correctAnswerText.
     */
    public final void setFourImages(String option1, String option2, String option3, String option4) {
        picImage2A.setBackgroundResource(getResources().getIdentifier(option1, "drawable", getPackageName()));

        picImage2B.setBackgroundResource(getResources().getIdentifier(option2, "drawable", getPackageName()));

        picImage2C.setBackgroundResource(getResources().getIdentifier(option3, "drawable", getPackageName()));

        picImage2D.setBackgroundResource(getResources().getIdentifier(option4, "drawable", getPackageName()));
        this.option1Text = option1;
        this.option2Text = option2;
        this.option3Text = option3;
        this.option4Text = option4;
    }

    /**
     * Sets the size and text of the phase 4/5 prompt. Texts under 32 characters get the larger
     * size: 34 dp instead of 28, or 42 dp instead of 36 in the large layout. Example: a
     * 40-character prompt in the normal layout gets 28 dp.
     */
    public final void updateTextSize() {
        int length = primaryText.length();
        int textSize = 28;
        int primarySize = !largeLayout ? (length < 32 ? 34 : 28) : (length < 32 ? 42 : 36);

        // the phonetic text is shown alone, so its length decides the size
        if (usingPhonetics && phase == 4 && romMode2 == 2) {
            // In the normal layout a reading of 32 characters or more keeps the default 28 dp.
            int secondaryLength = secondaryText.length();
            if (!largeLayout) {
                if (secondaryLength < 32) {
                    textSize = 34;
                }
            } else {
                textSize = secondaryLength < 32 ? 42 : 36;
            }
        } else {
            textSize = primarySize;
        }
        text4View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        // Phase 4 shows the reading unless the format is 1, and Thai puts the prompt above it.
        // Phase 5 prompts are translations and are shown as they are.
        if (usingPhonetics && (phase != 5) && (romMode2 != 1)) {
            if (appLanguage.equals("th")) {
                String secondaryTextModified = secondaryText.replace(" (\u2640/\u2642)", "");
                text4View.setText(primaryText + "\n" + secondaryTextModified);
                return;
            }
            text4View.setText(secondaryText);
        } else {
            text4View.setText(primaryText);
        }
    }

    /**
     * Sets the size of the phase 2 prompt tile, smaller in phonetic format 2, and its colours. A
     * hidden prompt with sounds on shows "?" on the a_square_b tile and stops there; in every
     * other case updateSubtitle writes the text.
     */
    public final void updateHintText() {
        if (largeLayout) {
            this.text2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, usingPhonetics && (romMode2 == 2) ? 44 : 48);
        } else {
            this.text2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, usingPhonetics && (romMode2 == 2) ? 32 : 36);
        }

        // Dark mode uses the same style whether the prompt is hidden or not.
        if (!hideText2) {
            if (darkMode) {
                text2View.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
                text2View.setTextColor(getResources().getColor(R.color.grey_3));
            } else {
                text2View.setBackgroundResource(R.drawable.a_text_wbx);
                text2View.setTextColor(getResources().getColor(R.color.grey_60));
            }
        } else {
            if (darkMode) {
                text2View.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
                text2View.setTextColor(getResources().getColor(R.color.grey_3));
            } else if (soundsOff) {
                text2View.setBackgroundResource(R.drawable.a_text_wbx);
                text2View.setTextColor(getResources().getColor(R.color.grey_60));
            } else {
                text2View.setBackgroundResource(R.drawable.a_square_b);
                text2View.setTextColor(Color.WHITE);
            }

            // with sounds on, the text stays hidden until tapped
            if (!soundsOff) {
                text2View.setText("?");
                return;
            }
        }
        updateSubtitle();
    }

    /**
     * Marks the phase 4/5 buttons after a tap: the correct one gets a_multi_o and, if the tap was
     * wrong, the tapped one gets a_multi_p. position is 1 to 3; showMultiQuestion resets all three
     * to a_multi_bx.
     */
    public final void updateOption1Selection(int position) {
        if (correctOption == 1) {
            button4A.setBackgroundResource(R.drawable.a_multi_o);
        } else if (correctOption == 2) {
            button4B.setBackgroundResource(R.drawable.a_multi_o);
        } else if (correctOption == 3) {
            button4C.setBackgroundResource(R.drawable.a_multi_o);
        }

        if (position != correctOption) {
            if (position == 1) {
                button4A.setBackgroundResource(R.drawable.a_multi_p);
            } else if (position == 2) {
                button4B.setBackgroundResource(R.drawable.a_multi_p);
            } else if (position == 3) {
                button4C.setBackgroundResource(R.drawable.a_multi_p);
            }
        }
    }

    /**
     * One click handler serves every interactive view and dispatches on the view id. animateIntro
     * registers it on the views of all phases, so most quiz cases check the phase or answered
     * before acting.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Cancel clears the sentence and restores the first wordCount buttons.
            case R.id.bCancel:
                wordsPicked = 0;
                typedAnswer = "";
                text6View.setText("");

                for (int i = 0; i < wordCount; ++i) {
                    button6[i].setBackgroundResource(R.drawable.a_multi_b);
                    button6[i].setEnabled(true);
                }
                break;

            // Ok locks all sentence controls and then scores by exact string match. correctOption
            // is 1 in phase 6, so passing 1 means right and 0 means wrong.
            case R.id.bOk:
                okImage.setEnabled(false);
                cancelImage.setEnabled(false);
                for (int i = 0; i < button6Ids.length; ++i) {
                    button6[i].setEnabled(false);
                }

                if (typedAnswer.equals(correctAnswerText)) {
                    onAnswered(1, typedAnswer);
                } else {
                    onAnswered(0, typedAnswer);
                }
                break;

            // Flips answersHidden, stores it under the answers_off preference and shows the new
            // state. toastDelayMs is updated too, because it depends on this setting.
            case R.id.iAnswers: {
                // turns showing the answer dialog on/off
                this.answersHidden ^= true;

                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.answers_off), answersHidden);
                this.answersToggle.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(this.answersHidden),
                        "drawable", getPackageName()));

                String answersText = getString(getResources().getIdentifier("is_sa_" + keyLanguage, "string", getPackageName()));

                showToast(buildToastMessage(answersText, this.answersHidden));
                this.toastDelayMs = ResourceNames.getDelayMillis(this.answersHidden);
                break;
            }

            // Back steps to the previous card, only in phase 1 and never below card 0.
            case R.id.iBack:
                if (phase == 1 && cardIndex > 0) {
                    cardIndex = cardIndex - 1;
                    loadCard();
                }
                break;

            // Fades out the four instruction views, each with its own AnimationEndListener code,
            // and starts the current phase's screen straight away. Phases 4 and 5 have no case
            // here, matching showInstructions, which gives them no instruction.
            case R.id.iDismiss: {
                scrollView.setBackgroundColor(darkMode ? getResources().getColor(R.color.grey_75) : getResources().getColor(R.color.grey_6));
                ViewPropertyAnimator fadeOut = this.instLayout.animate().alpha(0.0F);
                fadeOut.setDuration(this.dismissDurationMs).setListener(new AnimationEndListener(this, 0));
                ViewUtils.fadeImage(this.instImage, 0.0F, this.dismissDurationMs).setListener(new AnimationEndListener(this, 1));
                this.instText.animate().alpha(0.0F).setDuration(this.dismissDurationMs).setListener(new AnimationEndListener(this, 2));
                ViewUtils.fadeImage(this.dismissImage, 0.0F, this.dismissDurationMs).setListener(new AnimationEndListener(this, 3));
                if (this.phase == 1) {
                    this.animateIntro();
                } else if (this.phase == 2) {
                    this.animateImagePhase();
                } else if (this.phase == 3) {
                    this.animateMultiPhase();
                } else if (this.phase == 6) {
                    this.answersToggle.setVisibility(View.INVISIBLE);
                    if (this.usingPhonetics) this.romImage2.setVisibility(View.INVISIBLE);
                    this.animateSentencePhase();
                }
                break;
            }

            // The favorites button only acts on cards. Removing deletes this lessonId's lang_table
            // row directly; adding goes through FavoritesDatabase with the entry's "b", "d", "u"
            // and "a" values. In both cases the flag and the marker change even if the database
            // throws.
            case R.id.iFavorites:
                if (phase == 1) {
                    if (isFavorite) {
                        try {
                            SQLiteDatabase db = new LangDatabaseHelper(this).getWritableDatabase();
                            db.delete("lang_table", "sec_type = ? AND lang_id = ?", new String[]{"favorites", "" + lessonId});
                            db.close();
                        } catch (SQLiteException ignored) {
                        }
                        this.isFavorite = false;
                        favoritesImage.setBackgroundResource(R.drawable.a_circle_o);
                        break;
                    }
                    // phonetics are saved to the favorites list only if this course has them
                    String phonetics = usingPhonetics ? (String) currentEntry.get("r") : "x";
                    try {
                        FavoritesDatabase repository = new FavoritesDatabase(this);
                        repository.open();
                        repository.addFavorite(lessonId, (String) currentEntry.get("b"), (String) currentEntry.get("d"), phonetics,
                                (String) currentEntry.get("u"), (String) currentEntry.get("a"));
                        repository.close();
                    } catch (SQLiteException ignored) {
                    }
                    this.isFavorite = true;
                    favoritesImage.setBackgroundResource(R.drawable.a_circle_p);
                }
                break;

            // Behaves like the system back key.
            case R.id.iGoBack:
                onBackPressed();
                break;

            // Taps within 200 ms of the last accepted one are ignored, so a double tap cannot skip
            // a card.
            case R.id.iNext: {
                long currentTime = SystemClock.elapsedRealtime();
                if (lastClickTime != 0 && currentTime - lastClickTime <= 200) {
                    break;
                }
                lastClickTime = currentTime;

                // Cards 0 to 4 advance to the next card. On card 5 the card controls are locked
                // and DelayedAction codes 0 and 1 are posted, the second shortDelayMs after the
                // first.
                if (phase == 1 && cardIndex < 6) {
                    if (cardIndex < 5) {
                        this.cardIndex = this.cardIndex + 1;
                        this.loadCard();
                        // In set 0, the format tip bubble appears on reaching card 1 while
                        // romTipCount is below 2, and it is hidden again on card 5.
                        if (setNumber == 0) {
                            if (this.cardIndex == 1) {
                                if (this.romTipCount < 2) {
                                    this.instLayout1.setAlpha(0.0F);
                                    this.instLayout1.setVisibility(View.VISIBLE);
                                    ((TextView) this.instLayout1.findViewById(R.id.tInst))
                                            .setText(getString(getResources().getIdentifier("is_tf_" + keyLanguage, "string", getPackageName())));
                                    ImageView exitImage = (ImageView) this.instLayout1.findViewById(R.id.bExit);
                                    this.instLayout1.bringToFront();
                                    this.instLayout1.animate().alpha(1.0F).setDuration(this.animDurationMs).setListener(null);
                                    exitImage.setOnClickListener(new ButtonClickListener(this, 0));
                                    // The count is read back from the ROM_CT preference and
                                    // incremented so it survives restarts; mode 0 is MODE_PRIVATE.
                                    this.romTipCount = this.prefs.getInt("ROM_CT", 0) + 1;
                                    this.prefs = this.getSharedPreferences("prefs_string", 0);
                                    SharedPreferences.Editor editor = this.prefs.edit();
                                    editor.putInt("ROM_CT", this.romTipCount);
                                    editor.commit();
                                }
                            } else if (this.cardIndex == 5) {
                                this.instLayout1.setVisibility(View.GONE);
                            }
                        }
                    } else if (cardIndex == 5) {
                        nextImage.setEnabled(false);
                        backImage.setEnabled(false);
                        favoritesImage.setEnabled(false);
                        listenImage1.setEnabled(false);
                        romImage1.setEnabled(false);
                        new Handler().postDelayed(new DelayedAction(this, 0), this.nextDelayMs);
                        new Handler().postDelayed(new DelayedAction(this, 1), this.nextDelayMs + this.shortDelayMs);
                    }
                }
                break;
            }

            // Flips soundsOff, stores it under sounds_off and shows a message labelled with the
            // is_gs_ string. With sounds off, scheduleNextQuestion stops posting further steps.
            case R.id.iSounds: {
                this.soundsOff ^= true;

                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.sounds_off), soundsOff);
                this.soundsToggle.setBackgroundResource(getResources()
                        .getIdentifier(ResourceNames.getSquareImageName(this.soundsOff),
                                "drawable", getPackageName()));

                String soundsText = getString(getResources().getIdentifier("is_gs_" + keyLanguage, "string", getPackageName()));

                showToast(buildToastMessage(soundsText, this.soundsOff));
                break;
            }

            // Tapping the hidden "?" tile in phase 2 reveals the prompt. In the second round,
            // showWordQuestion hides it again for each new question.
            case R.id.tText2:
                if (phase == 2) {
                    hideText2 = false;
                    updateHintText();
                }
                break;

            // MULTI PAGE
            case R.id.button3A:
                // The selection is marked before onAnswered, which sets answered and so blocks the
                // other two buttons.
                if (phase == 3 && !answered) {
                    updateOption3Selection(1);
                    onAnswered(1, option1Text);
                }
                break;

            case R.id.button3B:
                if (phase == 3 && !answered) {
                    updateOption3Selection(2);
                    onAnswered(2, option2Text);
                }
                break;

            case R.id.button3C:
                if (phase == 3 && !answered) {
                    updateOption3Selection(3);
                    onAnswered(3, option3Text);
                }
                break;

            // The phase 4/5 buttons have no phase check; answered is their only guard.
            case R.id.button4A:
                if (!answered) {
                    updateOption1Selection(1);
                    onAnswered(1, option1Text);
                }
                break;

            case R.id.button4B:
                if (!answered) {
                    updateOption1Selection(2);
                    onAnswered(2, option2Text);
                }
                break;

            case R.id.button4C:
                if (!answered) {
                    updateOption1Selection(3);
                    onAnswered(3, option3Text);
                }
                break;

            // Each word button maps to its fixed slot in button6.
            case R.id.button6A:
                appendWord(button6[0]);
                break;

            case R.id.button6B:
                appendWord(button6[1]);
                break;

            case R.id.button6C:
                appendWord(button6[2]);
                break;

            case R.id.button6D:
                appendWord(button6[3]);
                break;

            case R.id.button6E:
                appendWord(button6[4]);
                break;

            case R.id.button6F:
                appendWord(button6[5]);
                break;

            case R.id.button6G:
                appendWord(button6[6]);
                break;

            case R.id.button6H:
                appendWord(button6[7]);
                break;

            case R.id.button6I:
                appendWord(button6[8]);
                break;

            case R.id.button6J:
                appendWord(button6[9]);
                break;

            // The listen buttons play the sound of the current lessonId; in phases 3 to 5 they do
            // nothing once the question is answered.
            case R.id.iListen1:
                if (phase == 1) {
                    playAnswerSound();
                }
                break;

            case R.id.iListen2:
                if (phase == 2) {
                    playAnswerSound();
                }
                break;

            case R.id.iListen3:
                if (phase == 3 && !answered) {
                    playAnswerSound();
                }
                break;

            case R.id.iListen4:
                if (!answered) {
                    playAnswerSound();
                }
                break;

            // onAnswered runs first and locks all four pictures. Then a correct tap marks only the
            // tapped picture, while a wrong one goes to showAnswerFeedback, which marks both
            // pictures.
            case R.id.iPic2A:
                if (phase == 2) {
                    onAnswered(1, option1Text);
                    if (option1Text.equals(correctAnswerText)) {
                        answerImage2A.setVisibility(View.VISIBLE);
                        answerImage2A.setBackgroundResource(R.drawable.a_quiz_correct);
                    } else {
                        showAnswerFeedback(1);
                    }
                }
                break;

            case R.id.iPic2B:
                if (phase == 2) {
                    onAnswered(2, option2Text);
                    if (option2Text.equals(correctAnswerText)) {
                        answerImage2B.setVisibility(View.VISIBLE);
                        answerImage2B.setBackgroundResource(R.drawable.a_quiz_correct);
                    } else {
                        showAnswerFeedback(2);
                    }
                }
                break;

            case R.id.iPic2C:
                if (phase == 2) {
                    onAnswered(3, option3Text);
                    if (option3Text.equals(correctAnswerText)) {
                        answerImage2C.setVisibility(View.VISIBLE);
                        answerImage2C.setBackgroundResource(R.drawable.a_quiz_correct);
                    } else {
                        showAnswerFeedback(3);
                    }
                }
                break;

            case R.id.iPic2D:
                if (phase == 2) {
                    onAnswered(4, option4Text);
                    if (option4Text.equals(correctAnswerText)) {
                        answerImage2D.setVisibility(View.VISIBLE);
                        answerImage2D.setBackgroundResource(R.drawable.a_quiz_correct);
                    } else {
                        showAnswerFeedback(4);
                    }
                }
                break;

            // Advances the card format, updates its button image and redraws the card in the new
            // format.
            case R.id.iRom1:
                if (phase == 1) {
                    this.saveTextFormat("txtFormat3X", true);

                    romImage1.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(romMode1, usingPhonetics), "drawable", getPackageName()));

                    updateTextSizes();
                    updateTopText();
                }
                break;

            // Advances the quiz format and refreshes only what the current phase shows. Phase 4
            // also recalculates its prompt size, because the text whose length sets the size can
            // change.
            case R.id.iRom2:
                if (usingPhonetics) {
                    // iterates through the text options for this course
                    this.saveTextFormat("txtFormat2X", true);
                    romImage2.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(romMode2, usingPhonetics), "drawable", getPackageName()));

                    if (phase == 2) {
                        updateHintText();
                    } else if (phase == 3) {
                        updateQuizQuestionText();
                    } else if (phase == 4) {
                        updateQuizQuestionText();
                        updateTextSize();
                    } else if (phase == 5) {
                        updateQuizQuestionText();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Once the course is finished, it either takes the review path, which shows the ad or calls
     * onBackPressed again, or posts DelayedAction code 13 after delayMs. Before then, a back press
     * opens the non-cancelable back menu, whose two buttons get ButtonClickListener codes 4 and 5;
     * further presses do nothing while menuOpen is set.
     */
    @Override
    public final void onBackPressed() {

        if (isFinished) {
            if (ResourceNames.isEligibleForReview(setNumber, getString(R.string.dev_mode), backReady, isDalvivel)) {
                this.backReady = true;
                // Shortens the wait for the steps that follow the review path.
                this.delayMs = 300L;

                if (cloudSync != null) {
                    cloudSync.show(this);
                } else {
                    onBackPressed();
                }
            } else {
                new Handler().postDelayed(new DelayedAction(this, 13), delayMs);
            }

        } else if (!this.menuOpen) {
            this.menuOpen = true;

            // show menu for going back
            View dialogView = this.getLayoutInflater().inflate(R.layout.d_back_menu, null);
            RelativeLayout layout = (RelativeLayout) dialogView.findViewById(R.id.rLayoutB);

            ImageView menuImage = (ImageView) dialogView.findViewById(R.id.bMenu);
            ImageView dismissButton = (ImageView) dialogView.findViewById(R.id.bDismissB);

            if (darkMode) {
                layout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }

            setImageSize(menuImage, backIconSize, backIconSize);
            setImageSize(dismissButton, backIconSize, backIconSize);

            this.backDialog = new AlertDialog.Builder(this).create();
            backDialog.setCancelable(false);
            backDialog.setView(dialogView);
            backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            backDialog.show();
            menuImage.setOnClickListener(new ButtonClickListener(this, 4));
            dismissButton.setOnClickListener(new ButtonClickListener(this, 5));
        }
    }

    /**
     * Loads settings and course data and builds the question lists. It then computes pixel sizes
     * from the screen, finds and sizes every view, hides the views of all phases and starts the
     * first screen through showInstructions. The data must fit the fixed indexes used here: order
     * values below 8, at least four phrasesA entries and at least two phrasesB entries.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        this.requestWindowFeature(1);

        this.appLanguage = this.getString(R.string.app_language);
        this.getString(R.string.base_language_key);
        // Card and quiz prompts read an entry's "d" field, except for Japanese.
        this.primaryKeyField = "d";
        this.enLanguageKey = this.getString(R.string.en_language_key);
        this.imageKeyValue = this.getString(R.string.image_key);
        this.romLanguageKey = this.getString(R.string.rom_language_key);
        this.usingPhonetics = ResourceNames.isYes(this.getString(R.string.uses_phonetics));

        this.fileNameKey = this.getString(R.string.filename);
        this.setNameKey = this.getString(R.string.setname);
        this.setNoKey = this.getString(R.string.set_no);

        // soundsOff defaults to true and the other switches to false; keyLanguage falls back to
        // enLanguageKey.
        this.prefs = this.getSharedPreferences("prefs_string", MODE_PRIVATE);
        this.answersHidden = prefs.getBoolean(this.getString(R.string.answers_off), false);
        this.largeLayout = prefs.getBoolean(this.getString(R.string.sp_lgelayout), false);
        this.soundsOff = prefs.getBoolean(this.getString(R.string.sounds_off), true);
        this.keyLanguage = prefs.getString(this.getString(R.string.sp_keylang), this.enLanguageKey);
        this.darkMode = prefs.getBoolean(this.getString(R.string.dark_mode), false);
        this.isDalvivel = prefs.getBoolean("DALVIVEL", false);
        this.courseKey = prefs.getString(this.getString(R.string.key_ct), "CourseV1");
        this.romTipCount = prefs.getInt("ROM_CT", 0);
        this.romMode1 = prefs.getInt("txtFormat3X", 0);
        this.romMode2 = prefs.getInt("txtFormat2X", 0);
        // With change false the stored formats are only normalised by AlphabetRepository and saved
        // back, not advanced.
        this.saveTextFormat("txtFormat3X", false);
        this.specialScript = ResourceNames.isSupportedLanguage(this.appLanguage);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Defaults apply key by key; with no extras at all, these fields stay null and 0.
            this.fileNameValue = extras.getString(this.fileNameKey, "c1");
            this.courseSet = extras.getString(this.setNameKey, "pla1");
            this.setNumber = extras.getInt(this.setNoKey, 0);
        }

        // read the entries of this set from the course xml, in order
        String setName = this.courseSet;
        // z_course_v1 is scanned from start to end. Each start tag named like the set becomes a
        // map of all its attributes plus "o", its position among those tags; example: the third
        // matching tag gets "o" = "2". A parse error ends the scan but keeps the entries read so
        // far, and the parser is closed in either case.
        XmlResourceParser parser = this.getResources().getXml(this.getResources().getIdentifier("z_course_v1", "xml", this.getPackageName()));
        ArrayList setEntries = new ArrayList();

        try {
            int order = 0;

            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals(setName)) {
                    HashMap entry = new HashMap();
                    entry.put("o", String.valueOf(order));

                    for (int i = 0; i < parser.getAttributeCount(); ++i) {
                        entry.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }

                    setEntries.add(entry);
                    ++order;
                }
            }
        } catch (IOException | XmlPullParserException ignored) {
        } finally {
            parser.close();
        }

        String keyLanguageValue = this.keyLanguage;
        ArrayList ids = new ArrayList();

        for (int i = 0; i < setEntries.size(); ++i) {
            ids.add((String) ((HashMap) setEntries.get(i)).get("i"));
        }

        // All three lookups get the same id list. The merge below indexes keyEntries and
        // wordEntries up to setEntries.size() and appEntries up to keyEntries.size(), so each
        // result must be at least that long.
        ArrayList keyEntries = AlphabetRepository.loadEntries(this, ids, AlphabetRepository.tableFor(keyLanguageValue));
        ArrayList appEntries = AlphabetRepository.loadEntries(this, ids, "z_app_language");
        ArrayList wordEntries = AlphabetRepository.loadEntries(this, ids, "z_wordsp");
        ArrayList mergedEntries = new ArrayList();

        // Each app-language row serves as the base map and is changed in place. "u" comes from the
        // key-language row with the same "i", "p" from the matching word row, and "o" and "s" from
        // the XML entry. Rows are matched by id, not by position, so the lookups may return them
        // in any order.
        for (int i = 0; i < keyEntries.size(); ++i) {
            HashMap entry = (HashMap) appEntries.get(i);

            for (int j = 0; j < setEntries.size(); ++j) {
                if (((String) ((HashMap) keyEntries.get(j)).get("i")).equals(((HashMap) appEntries.get(i)).get("i"))) {
                    entry.put("u", (String) ((HashMap) keyEntries.get(j)).get(keyLanguageValue));
                }
            }

            for (int j = 0; j < setEntries.size(); ++j) {
                if (((String) ((HashMap) wordEntries.get(j)).get("i")).equals(((HashMap) appEntries.get(i)).get("i"))) {
                    entry.put("p", (String) ((HashMap) wordEntries.get(j)).get("p"));
                }
            }

            for (int j = 0; j < setEntries.size(); ++j) {
                if (((String) ((HashMap) setEntries.get(j)).get("i")).equals(((HashMap) appEntries.get(i)).get("i"))) {
                    entry.put("o", (String) ((HashMap) setEntries.get(j)).get("o"));
                    entry.put("s", (String) ((HashMap) setEntries.get(j)).get("s"));
                }
            }

            mergedEntries.add(entry);
        }

        this.courseItems = new ArrayList();

        // Eight empty slots are created, then each merged entry is placed at its "o" position,
        // which restores the XML order. An "o" of 8 or more throws, and slots that get no entry
        // stay empty maps.
        for (int i = 0; i < 8; ++i) {
            HashMap entry = new HashMap();
            this.courseItems.add(entry);
        }

        for (int i = 0; i < mergedEntries.size(); ++i) {
            int position = Integer.parseInt((String) ((HashMap) mergedEntries.get(i)).get("o"));
            this.courseItems.set(position, (HashMap) mergedEntries.get(i));
        }

        if (this.specialScript) {
            this.courseRows = AlphabetRepository.loadSet(this, "a_course", this.courseSet);
        }

        this.courseIds = new ArrayList();
        this.itemCount = 8;

        // Example: setNumber 1 gives itemCount 6, so only the first six items get ids and sounds.
        if (this.setNumber < 2) {
            this.itemCount = 6;
        }

        for (int i = 0; i < this.itemCount; ++i) {
            this.courseIds.add((String) ((HashMap) this.courseItems.get(i)).get("i"));
        }

        // the first four entries are used for the picture quiz and the first phrases
        this.choicePool = new ArrayList();
        ArrayList firstEntries = new ArrayList();

        // choicePool is shuffled but firstEntries keeps its order, so phrasesA is built from items
        // 0 to 3 in XML order; question type 2 is used when phonetics are on.
        for (int i = 0; i < 4; ++i) {
            this.choicePool.add((HashMap) this.courseItems.get(i));
            firstEntries.add((HashMap) this.courseItems.get(i));
        }

        Collections.shuffle(this.choicePool);

        this.phrasesA = !this.usingPhonetics ? QuizQuestion.buildQuestions(firstEntries, 1) : QuizQuestion.buildQuestions(firstEntries, 2);

        // the other four entries
        ArrayList lastEntries = new ArrayList();

        for (int i = 4; i < 8; ++i) {
            lastEntries.add((HashMap) this.courseItems.get(i));
        }

        // The question type number depends on the set (first two sets or later ones) and on whether
        // the course has phonetics.
        this.phrasesB = this.setNumber < 2 ? (!this.usingPhonetics ? QuizQuestion.buildQuestions(lastEntries, 3) : QuizQuestion.buildQuestions(lastEntries, 4))
                : QuizQuestion.buildQuestions(lastEntries, !this.usingPhonetics ? 5 : 6);
        this.phraseList = new ArrayList();
        this.phraseQueue = new ArrayList();

        // For sets below 2, phraseList gets phrasesB 0 and 1 and phrasesA 0 and 1, while
        // phraseQueue gets phrasesB 0 and 1 and phrasesA 2 and 3; each list is then shuffled on
        // its own. Later sets put all of phrasesB into both lists.
        if (this.setNumber < 2) {
            this.phraseList.add((QuizQuestion) this.phrasesB.get(0));
            this.phraseList.add((QuizQuestion) this.phrasesB.get(1));
            this.phraseList.add((QuizQuestion) this.phrasesA.get(0));
            this.phraseList.add((QuizQuestion) this.phrasesA.get(1));

            this.phraseQueue.add((QuizQuestion) this.phrasesB.get(0));
            this.phraseQueue.add((QuizQuestion) this.phrasesB.get(1));
            this.phraseQueue.add((QuizQuestion) this.phrasesA.get(2));
            this.phraseQueue.add((QuizQuestion) this.phrasesA.get(3));
        } else {
            for (int i = 0; i < this.phrasesB.size(); ++i) {
                this.phraseList.add((QuizQuestion) this.phrasesB.get(i));

                this.phraseQueue.add((QuizQuestion) this.phrasesB.get(i));
            }
        }

        Collections.shuffle(this.phraseList);
        Collections.shuffle(this.phraseQueue);

        // The ad is requested only when ResourceNames allows it for this set, the dev_mode value
        // and the DALVIVEL flag.
        if (ResourceNames.isEligibleForPrompt(setNumber, getString(R.string.dev_mode), isDalvivel)) {
            AdRequest.Builder configBuilder = new AdRequest.Builder();
            AdRequest config = configBuilder.build();
            InterstitialAd.load(this,
                    ResourceNames.getAdUnitId(this, getString(R.string.misc_id), courseKey),
                    config,
                    new CallbackTask(this, 2));
        }

        // all the system automatic sizes
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // All sizes are in pixels. Example: a 2000 by 1080 screen gives controlSize 120,
        // buttonIconSize 200, imageSize 400, answerButtonHeight 220, listenIconSize 300,
        // wordHeight 460, picSize 500, textHeight 1040 and rowHeight 135.
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        this.controlSize = height * 6 / 100;
        this.buttonIconSize = height / 10;
        this.imageSize = height / 5;
        this.answerButtonHeight = height * 11 / 100;
        this.listenIconSize = height * 15 / 100;
        this.wordHeight = height * 23 / 100;
        this.picSize = height / 4;
        this.textHeight = height * 52 / 100;
        int largeIconSize = width / 5;
        int smallIconSize = width / 4;
        this.rowHeight = width / 8;
        this.barInnerHeight = this.rowHeight - 4;

        // largeIconSize is width / 5 and smallIconSize is width / 4, so the large layout gets the
        // narrower dialog icons: 216 pixels against 270 on a 1080-pixel width.
        this.backIconSize = !this.largeLayout ? smallIconSize : largeIconSize;

        int barSpan = width / 3;
        this.barPadding = ResourceNames.getDimensionForWidth(width);

        // Example: a 1080-pixel width gives barSpan 360. With a special script, barStep is 360 /
        // 22 = 16 and barWidth is 352 plus barPadding; otherwise barStep is 17 and barWidth is 357
        // plus barPadding.
        if (this.specialScript) {
            this.barStep = barSpan / 22;
            this.barWidth = this.barStep * 22 + this.barPadding;
        } else {
            this.barStep = barSpan / 21;
            this.barWidth = this.barStep * 21 + this.barPadding;
        }

        // Views can be found only after the layout is set.
        this.setContentView(R.layout.quiz_course);
        this.scrollView = (ScrollView) this.findViewById(R.id.scrollView);
        this.instLayout = (RelativeLayout) this.findViewById(R.id.rInst);
        this.instImage = (ImageView) this.instLayout.findViewById(R.id.iInst);
        this.instText = (TextView) this.instLayout.findViewById(R.id.tInst);
        this.dismissImage = (ImageView) this.instLayout.findViewById(R.id.iDismiss);
        this.goBackImage = (ImageView) this.findViewById(R.id.iGoBack);

        // volume slider
        this.volumeBar = (SeekBar) this.findViewById(R.id.seekBar);

        // ROM1 and Text Layout 1
        this.romImage1 = (ImageView) this.findViewById(R.id.iRom1);
        this.instLayout1 = (RelativeLayout) this.findViewById(R.id.rInst1);
        this.picImage1 = (ImageView) this.findViewById(R.id.iPic1);
        this.textLayout1 = (RelativeLayout) this.findViewById(R.id.rText1);
        this.topText = (TextView) this.textLayout1.findViewById(R.id.tTop);
        this.bottomText = (TextView) this.textLayout1.findViewById(R.id.tBottom);
        this.listenImage1 = (ImageView) this.findViewById(R.id.iListen1);
        this.favoritesImage = (ImageView) this.findViewById(R.id.iFavorites);
        this.nextImage = (ImageView) this.findViewById(R.id.iNext);
        this.backImage = (ImageView) this.findViewById(R.id.iBack);

        // User preferences
        this.answersToggle = (ImageView) this.findViewById(R.id.iAnswers);
        this.soundsToggle = (ImageView) this.findViewById(R.id.iSounds);
        this.romImage2 = (ImageView) this.findViewById(R.id.iRom2);

        this.instBufferText = (TextView) this.findViewById(R.id.tInstBuffer);
        this.instLayout2 = (RelativeLayout) this.findViewById(R.id.rInst2);
        this.instLayout3 = (RelativeLayout) this.findViewById(R.id.rInst3);

        // phase 2
        this.picImage2A = (ImageView) this.findViewById(R.id.iPic2A);
        this.picImage2B = (ImageView) this.findViewById(R.id.iPic2B);
        this.picImage2C = (ImageView) this.findViewById(R.id.iPic2C);
        this.picImage2D = (ImageView) this.findViewById(R.id.iPic2D);
        this.answerImage2A = (ImageView) this.findViewById(R.id.iAns2A);
        this.answerImage2B = (ImageView) this.findViewById(R.id.iAns2B);
        this.answerImage2C = (ImageView) this.findViewById(R.id.iAns2C);
        this.answerImage2D = (ImageView) this.findViewById(R.id.iAns2D);
        this.listenImage2 = (ImageView) this.findViewById(R.id.iListen2);
        this.text2View = (TextView) this.findViewById(R.id.tText2);

        // phase 3
        this.picImage3 = (ImageView) this.findViewById(R.id.iPic3);
        this.listenImage3 = (ImageView) this.findViewById(R.id.iListen3);
        this.button3A = (Button) this.findViewById(R.id.button3A);
        this.button3B = (Button) this.findViewById(R.id.button3B);
        this.button3C = (Button) this.findViewById(R.id.button3C);

        // phase 4
        this.text4View = (TextView) this.findViewById(R.id.tText4);
        this.listenImage4 = (ImageView) this.findViewById(R.id.iListen4);
        this.button4A = (Button) this.findViewById(R.id.button4A);
        this.button4B = (Button) this.findViewById(R.id.button4B);
        this.button4C = (Button) this.findViewById(R.id.button4C);

        // sentence building
        this.okImage = (ImageView) this.findViewById(R.id.bOk);
        this.cancelImage = (ImageView) this.findViewById(R.id.bCancel);
        this.text6View = (TextView) this.findViewById(R.id.tText6);

        // The slots follow the order of button6Ids.
        for (int i = 0; i < this.button6Ids.length; ++i) {
            this.button6[i] = (Button) this.findViewById(this.button6Ids[i]);
        }

        // Set color scheme based on dark mode
        if (this.darkMode) {
            // Dark mode uses grey backgrounds and light text, and the else branch sets the light
            // scheme. updateHintText repeats these choices for the phase 2 tile.
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.grey_75));
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.grey_75));
            this.scrollView.setBackgroundColor(this.getResources().getColor(R.color.grey_75));
            this.instLayout.setBackgroundResource(R.drawable.a_rt_r16_g60);
            this.textLayout1.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            this.topText.setTextColor(this.getResources().getColor(R.color.grey_3));
            this.bottomText.setTextColor(this.getResources().getColor(R.color.grey_5));
            this.text2View.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            this.text2View.setTextColor(this.getResources().getColor(R.color.grey_3));
            this.text4View.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            this.text4View.setTextColor(this.getResources().getColor(R.color.grey_3));
            this.text6View.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            this.text6View.setTextColor(this.getResources().getColor(R.color.grey_3));
        } else {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.grey_20));
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.grey_20));
            this.scrollView.setBackgroundColor(this.getResources().getColor(R.color.grey_6));
            this.instLayout.setBackgroundResource(R.drawable.a_rt_r16_g6);
            this.textLayout1.setBackgroundResource(R.drawable.a_rt_r8p8_w98);
            this.topText.setTextColor(this.getResources().getColor(R.color.grey_60));
            this.bottomText.setTextColor(this.getResources().getColor(R.color.grey_40));
            this.text2View.setBackgroundResource(R.drawable.a_text_wbx);
            this.text2View.setTextColor(this.getResources().getColor(R.color.grey_60));
            this.text4View.setBackgroundResource(R.drawable.a_text_wbx);
            this.text4View.setTextColor(this.getResources().getColor(R.color.grey_60));
            this.text6View.setBackgroundResource(R.drawable.a_text_wbx);
            this.text6View.setTextColor(this.getResources().getColor(R.color.grey_60));
        }

        // Later sets hide the instruction panel completely.
        if (this.setNumber > 1) {
            this.instLayout.setVisibility(View.GONE);
            this.instImage.setVisibility(View.GONE);
            this.instText.setVisibility(View.GONE);
            this.dismissImage.setVisibility(View.GONE);
        }

        // The volume bar's height is changed through its layout params after requestLayout, the
        // same way setImageSize works.
        if (this.largeLayout) {
            setImageSize(this.goBackImage, this.controlSize, this.controlSize);

            this.volumeBar.requestLayout();

            ViewGroup.LayoutParams volLayoutParams = this.volumeBar.getLayoutParams();
            volLayoutParams.height = this.controlSize;

            setImageSize(this.romImage1, this.controlSize, this.controlSize);
        }

        this.instLayout1.setVisibility(View.INVISIBLE);
        setImageSize(this.listenImage1, this.buttonIconSize, this.buttonIconSize);
        setImageSize(this.favoritesImage, this.buttonIconSize, this.buttonIconSize);
        setImageSize(this.nextImage, this.buttonIconSize, this.buttonIconSize);
        setImageSize(this.backImage, this.buttonIconSize, this.buttonIconSize);
        // Sets 0 and 1 keep the card views hidden until animateIntro fades them in, after the
        // first instruction is dismissed.
        if (this.setNumber < 2) {
            this.goBackImage.setVisibility(View.GONE);
            this.volumeBar.setVisibility(View.GONE);
            this.romImage1.setVisibility(View.GONE);
            this.picImage1.setVisibility(View.GONE);
            this.textLayout1.setVisibility(View.GONE);
            this.topText.setVisibility(View.GONE);
            this.bottomText.setVisibility(View.GONE);
            this.listenImage1.setVisibility(View.GONE);
            this.favoritesImage.setVisibility(View.GONE);
            this.nextImage.setVisibility(View.GONE);
            this.backImage.setVisibility(View.GONE);
        }

        // for score bar
        this.scoreBarLayout = (RelativeLayout) this.findViewById(R.id.rScoreBar);
        this.scoreText = (TextView) this.scoreBarLayout.findViewById(R.id.tScoreText);
        this.totalText = (TextView) this.scoreBarLayout.findViewById(R.id.tTotal);
        this.barBkgdText = (TextView) this.scoreBarLayout.findViewById(R.id.tBkgd);
        // The bar layout is 4 pixels wider than barWidth and one row tall; its two texts are 4
        // pixels shorter than the row.
        this.scoreBarLayout.getLayoutParams().width = this.barWidth + 4;
        this.scoreBarLayout.getLayoutParams().height = this.rowHeight;
        this.totalText.setHeight(this.barInnerHeight);
        this.barBkgdText.setHeight(this.barInnerHeight);
        this.scoreText.setVisibility(View.INVISIBLE);
        this.barBkgdText.setWidth(this.barWidth);
        this.totalText.setWidth(ResourceNames.computeOffset(this.barProgress, this.barWidth, this.barPadding));
        this.answersToggle.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(this.answersHidden), "drawable", this.getPackageName()));
        this.soundsToggle.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(this.soundsOff), "drawable", this.getPackageName()));

        setImageSize(this.answersToggle, this.rowHeight, this.rowHeight);
        setImageSize(this.soundsToggle, this.rowHeight, this.rowHeight);
        this.instBufferText.requestLayout();
        this.instBufferText.getLayoutParams().height = this.rowHeight * 3 / 4;
        this.instBufferText.setVisibility(View.INVISIBLE);
        this.instLayout2.setVisibility(View.INVISIBLE);
        this.instLayout3.setVisibility(View.INVISIBLE);

        // With phonetics, both format buttons show the app-language icon. Without them, the card
        // button uses the chs icon and the quiz format button is removed.
        if (this.usingPhonetics) {
            this.romImage1.setImageResource(getResources().getIdentifier("mi_changelanguage_" + this.appLanguage, "drawable", this.getPackageName()));
            this.romImage2.setImageResource(getResources().getIdentifier("mi_changelanguage_" + this.appLanguage, "drawable", this.getPackageName()));
            setImageSize(this.romImage2, this.rowHeight, this.rowHeight);
        } else {
            this.romImage1.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", this.getPackageName()));
            this.romImage2.setVisibility(View.GONE);
        }

        // The format icons show the stored modes before any card is drawn.
        this.romImage1.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(this.romMode1, this.usingPhonetics), "drawable", this.getPackageName()));
        this.updateTextSizes();
        this.romImage2.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(this.romMode2, this.usingPhonetics), "drawable", this.getPackageName()));

        setImageSize(this.picImage2A, this.imageSize, this.imageSize);
        setImageSize(this.picImage2B, this.imageSize, this.imageSize);
        setImageSize(this.picImage2C, this.imageSize, this.imageSize);
        setImageSize(this.picImage2D, this.imageSize, this.imageSize);
        setImageSize(this.answerImage2A, this.imageSize, this.imageSize);
        setImageSize(this.answerImage2B, this.imageSize, this.imageSize);
        setImageSize(this.answerImage2C, this.imageSize, this.imageSize);
        setImageSize(this.answerImage2D, this.imageSize, this.imageSize);
        setImageSize(this.listenImage2, this.listenIconSize, this.listenIconSize);

        this.text2View.getLayoutParams().height = this.picSize;

        // Every view of phases 2 to 6 starts hidden; each phase's animate method brings in its own
        // views.
        this.scoreBarLayout.setVisibility(View.GONE);
        this.scoreText.setVisibility(View.GONE);
        this.totalText.setVisibility(View.GONE);
        this.barBkgdText.setVisibility(View.GONE);
        this.soundsToggle.setVisibility(View.GONE);
        this.answersToggle.setVisibility(View.GONE);
        this.romImage2.setVisibility(View.GONE);

        this.picImage2A.setVisibility(View.GONE);
        this.picImage2B.setVisibility(View.GONE);
        this.picImage2C.setVisibility(View.GONE);
        this.picImage2D.setVisibility(View.GONE);
        this.answerImage2A.setVisibility(View.GONE);
        this.answerImage2B.setVisibility(View.GONE);
        this.answerImage2C.setVisibility(View.GONE);
        this.answerImage2D.setVisibility(View.GONE);
        this.listenImage2.setVisibility(View.GONE);
        this.text2View.setVisibility(View.GONE);
        setImageSize(this.picImage3, this.picSize, this.picSize);
        setImageSize(this.listenImage3, this.listenIconSize, this.listenIconSize);
        this.button3A.requestLayout();
        this.button3A.getLayoutParams().height = this.buttonIconSize;
        this.button3B.requestLayout();
        this.button3B.getLayoutParams().height = this.buttonIconSize;
        this.button3C.requestLayout();
        this.button3C.getLayoutParams().height = this.buttonIconSize;
        this.button3A.setGravity(Gravity.CENTER);
        this.button3B.setGravity(Gravity.CENTER);
        this.button3C.setGravity(Gravity.CENTER);

        // The large layout uses 36 dp option text instead of 26.
        if (!this.largeLayout) {
            this.button3A.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 26);
            this.button3B.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 26);
            this.button3C.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 26);
        } else {
            this.button3A.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 36);
            this.button3B.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 36);
            this.button3C.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 36);
        }

        this.picImage3.setVisibility(View.GONE);
        this.listenImage3.setVisibility(View.GONE);
        this.button3A.setVisibility(View.GONE);
        this.button3B.setVisibility(View.GONE);
        this.button3C.setVisibility(View.GONE);
        setImageSize(this.listenImage4, this.listenIconSize, this.listenIconSize);

        this.text4View.getLayoutParams().height = this.picSize;
        this.button4A.requestLayout();
        this.button4A.getLayoutParams().height = this.answerButtonHeight;
        this.button4B.requestLayout();
        this.button4B.getLayoutParams().height = this.answerButtonHeight;
        this.button4C.requestLayout();
        this.button4C.getLayoutParams().height = this.answerButtonHeight;
        if (!this.largeLayout) {
            this.button4A.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 26);
            this.button4B.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 26);
            this.button4C.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 26);
        } else {
            this.button4A.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 36);
            this.button4B.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 36);
            this.button4C.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 36);
        }

        this.text4View.setVisibility(View.GONE);
        this.listenImage4.setVisibility(View.GONE);
        this.button4A.setVisibility(View.GONE);
        this.button4B.setVisibility(View.GONE);
        this.button4C.setVisibility(View.GONE);

        setImageSize(this.okImage, this.listenIconSize, this.listenIconSize);
        setImageSize(this.cancelImage, this.listenIconSize, this.listenIconSize);
        this.text6View.getLayoutParams().height = this.picSize;
        if (!this.largeLayout) {
            this.text6View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 30);
        } else {
            this.text6View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 36);
        }

        this.okImage.setVisibility(View.GONE);
        this.cancelImage.setVisibility(View.GONE);
        this.text6View.setVisibility(View.GONE);

        // All ten word buttons are styled and hidden; animateSentencePhase shows as many as the
        // sentence needs.
        for (int i = 0; i < this.button6Ids.length; ++i) {
            if (!this.largeLayout) {
                this.button6[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 26);
            } else {
                this.button6[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 34);
            }

            this.button6[i].setVisibility(View.GONE);
        }

        // Only the dismiss button listens at this point. The other listeners are registered in
        // animateIntro, so taps on quiz views do nothing before it runs.
        this.dismissImage.setOnClickListener(this);
        this.showInstructions();
    }

    /**
     * Starts the current phase's screen. Sets 0 and 1 first show the instruction panel with a
     * picture for the phase and the is_c1_ to is_c4_ text for keyLanguage; the iDismiss handler
     * then starts the phase. Later sets start phases 1, 2, 3 and 6 directly, and phases 4 and 5
     * get nothing here.
     */
    public final void showInstructions() {
        if (setNumber < 2) {
            if (this.darkMode) {
                scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
            } else {
                scrollView.setBackgroundColor(getResources().getColor(R.color.blue_x));
            }

            // onCreate does not hide the panel for these sets, so only phases after 1 fade it in.
            if (this.phase != 1) {
                this.instLayout.setAlpha(0.0F);
                this.dismissImage.setAlpha(0.0F);
                this.instImage.setAlpha(0.0F);
                this.instLayout.setVisibility(View.VISIBLE);
                this.dismissImage.setVisibility(View.VISIBLE);
                this.instImage.setVisibility(View.VISIBLE);
                this.instText.setVisibility(View.VISIBLE);
                this.instLayout.animate().alpha(1.0F).setDuration(this.animDurationMs).setListener(null);
                this.dismissImage.animate().alpha(1.0F).setDuration(this.animDurationMs).setListener(null);
                this.instImage.animate().alpha(1.0F).setDuration(this.animDurationMs).setListener(null);
                this.instText.animate().alpha(1.0F).setDuration(this.animDurationMs).setListener(null);
            }

            String textKey;
            if (this.phase == 1) {
                this.instImage.setBackgroundResource(R.drawable.a_inst_course_d);
                textKey = "is_c1_";
            } else if (this.phase == 2) {
                this.instImage.setBackgroundResource(R.drawable.a_inst_course_p);
                textKey = "is_c2_";
            } else if (this.phase == 3) {
                this.instImage.setBackgroundResource(R.drawable.a_inst_course_m);
                textKey = "is_c3_";
            } else {
                // Phases 4 and 5 get no instruction picture or text.
                if (this.phase != 6) {
                    return;
                }
                this.instImage.setBackgroundResource(R.drawable.a_inst_course_s);
                textKey = "is_c4_";
            }
            this.instText.setText(this.getString(this.getResources().getIdentifier(textKey + keyLanguage, "string", this.getPackageName())));

        } else if (this.phase == 1) {
            this.animateIntro();
        } else if (this.phase == 2) {
            this.animateImagePhase();
        } else if (this.phase == 3) {
            this.animateMultiPhase();
        } else if (this.phase == 6) {
            this.answersToggle.setVisibility(View.INVISIBLE);
            if (this.usingPhonetics) this.romImage2.setVisibility(View.INVISIBLE);
            this.animateSentencePhase();
        }
    }

    /**
     * Rebuilds the SoundPool each time the activity resumes, because onPause releases it. It loads
     * the two feedback sounds, then one sample per item in courseIds order, and ties the volume
     * bar to the music stream. The load-complete listener is set before any load, so no completion
     * can be missed.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
        this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 5));

        this.correctSoundId = this.soundPool.load(this, R.raw.a_correct, 1);
        this.wrongSoundId = this.soundPool.load(this, R.raw.a_wrong, 1);
        this.soundIds = new int[this.itemCount];

        for (int i = 0; i < this.itemCount; ++i) {
            // An item whose "a" value names no raw resource gets the a_correct sample in its slot
            // instead.
            if (this.getResources().getIdentifier((String) ((HashMap) this.courseItems.get(i)).get("a"), "raw", this.getPackageName()) != 0) {
                this.soundIds[i] = this.soundPool.load(this, this.getResources().getIdentifier((String) ((HashMap) this.courseItems.get(i)).get("a"),
                        "raw", this.getPackageName()), 1);
            } else {
                this.soundIds[i] = this.soundPool.load(this, R.raw.a_correct, 1);
            }
        }

        // The hardware volume keys then adjust the music stream, the same stream the bar controls.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Failures here are ignored, which leaves the bar without a listener.
        try {
            this.audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
            this.volumeBar.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            this.volumeBar.setProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            this.volumeBar.setOnSeekBarChangeListener(new VolumeChangeListener(this, 4));
        } catch (Exception ignored) {
        }
    }

    /**
     * Releases the pool and sets it to null, so playAnswerSound skips playback until onResume
     * builds a new one.
     */
    @Override
    public final void onPause() {
        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
        }

        super.onPause();
    }

    /**
     * Dismisses any dialog that is still showing, so none outlives the activity's window.
     */
    @Override
    public final void onDestroy() {
        Dialog dialog = this.quizDialog;
        if (dialog != null && dialog.isShowing()) {
            this.quizDialog.dismiss();
        }

        dialog = this.toastDialog;
        if (dialog != null && dialog.isShowing()) {
            this.toastDialog.dismiss();
        }

        dialog = this.backDialog;
        if (dialog != null && dialog.isShowing()) {
            this.backDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Fills the card texts according to romMode1. With phonetics, format 1 shows the prompt,
     * format 2 shows the prompt and its reading, and format 3 adds the translation ("u") below;
     * formats 1 and 2 hide the bottom text. Without phonetics the translation appears only in
     * format 0.
     */
    public final void updateTopText() {
        String primaryText2 = ((String) currentEntry.get(primaryKeyField));
        // Japanese prompts come from "b", as in showWordQuestion.
        if (appLanguage.equals("ja")) {
            primaryText2 = ((String) currentEntry.get("b"));
        }

        String romanText = ((String) currentEntry.get("u"));
        String secondaryText2 = ((String) currentEntry.get(romLanguageKey));

        if (usingPhonetics) {
            if (romMode1 == 1) {
                topText.setText(primaryText2);
            } else if (romMode1 == 2) {
                primaryText2 = primaryText2 + "\n" + secondaryText2;
                topText.setText(primaryText2);
            } else if (romMode1 == 3) {
                topText.setText(primaryText2 + "\n" + secondaryText2);
                bottomText.setVisibility(View.VISIBLE);
                bottomText.setText("\n" + romanText);
                return;
            } else {
                return;
            }
        } else {
            topText.setText(primaryText2);
            if (romMode1 == 0) {
                bottomText.setVisibility(View.VISIBLE);
                bottomText.setText("\n" + romanText);
                return;
            }
        }
        bottomText.setVisibility(View.GONE);
    }

    /**
     * Card text sizes depend on whether the card is among the first four and on phonetic format 1,
     * which shows the prompt alone and sets the bottom size to 0. Example: in the normal layout in
     * another format, card 4 gets 28 and 22 dp and card 2 gets 36 and 26 dp.
     */
    public final void updateTextSizes() {
        boolean phoneticsOnly = romMode1 == 1 & usingPhonetics;
        int topSize = 36;
        int bottomSize;

        if (cardIndex < 4) {
            if (largeLayout) {
                bottomSize = 36;
                topSize = 48;
            } else if (!phoneticsOnly) {
                bottomSize = 26;
            } else {
                topSize = 40;
                bottomSize = 0;
            }
        } else {
            bottomSize = 32;
            if (!largeLayout) {
                if (phoneticsOnly) {
                    topSize = 32;
                    bottomSize = 0;
                } else {
                    topSize = 28;
                    bottomSize = 22;
                }
            } else if (phoneticsOnly) {
                topSize = 40;
                bottomSize = 0;
            }
        }

        int[] textSizes = new int[]{topSize, bottomSize};

        topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, topSize);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes[1]);
    }

    /**
     * Sets the phase 2 prompt text; the reading goes on a second line unless phonetics are off or
     * the format is 1.
     */
    public final void updateSubtitle() {
        if (!usingPhonetics || (romMode2 == 1)) {
            text2View.setText(primaryText);
        } else {
            text2View.setText(primaryText + "\n" + secondaryText);
        }
    }

    /**
     * Asks AlphabetRepository for the new pair of modes and stores both. The result array holds
     * romMode2 first and romMode1 second, the same order as the arguments, and both preferences
     * are written on every call, whichever key was passed.
     */
    public final void saveTextFormat(String key, boolean change) {
        int[] updatedModes = AlphabetRepository.nextTextFormats(romMode2, romMode1, key, change, usingPhonetics);
        romMode2 = updatedModes[0];
        romMode1 = updatedModes[1];

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("txtFormat3X", romMode1);
        editor.putInt("txtFormat2X", romMode2);
        editor.commit();
    }

    public final void showAnswerFeedback(int position) {
        // mark the correct answer
        answerImage2A.setVisibility(View.VISIBLE);
        // All four overlays are shown. The correct picture gets a_quiz_correct and the tapped one
        // a_quiz_wrong, while the other two keep the a_temp background from showWordQuestion;
        // callers use this only for wrong taps, so the two marks never land on the same picture.
        answerImage2B.setVisibility(View.VISIBLE);
        answerImage2C.setVisibility(View.VISIBLE);
        answerImage2D.setVisibility(View.VISIBLE);

        // correctOption 4 takes the else branch.
        if (correctOption == 1) {
            answerImage2A.setBackgroundResource(R.drawable.a_quiz_correct);
        } else if (correctOption == 2) {
            answerImage2B.setBackgroundResource(R.drawable.a_quiz_correct);
        } else if (correctOption == 3) {
            answerImage2C.setBackgroundResource(R.drawable.a_quiz_correct);
        } else {
            answerImage2D.setBackgroundResource(R.drawable.a_quiz_correct);
        }

        // mark the chosen wrong answer
        if (position == 1) {
            answerImage2A.setBackgroundResource(R.drawable.a_quiz_wrong);
        } else if (position == 2) {
            answerImage2B.setBackgroundResource(R.drawable.a_quiz_wrong);
        } else if (position == 3) {
            answerImage2C.setBackgroundResource(R.drawable.a_quiz_wrong);
        } else if (position == 4) {
            answerImage2D.setBackgroundResource(R.drawable.a_quiz_wrong);
        }
    }

    /**
     * Brings in the sentence-building screen and sets up its single sentence from courseRows[0];
     * onCreate loads courseRows only for special scripts. The sentence's words are separated by
     * commas and are shuffled onto the first wordCount buttons, so a sentence can have at most ten
     * words, one per button.
     */
    public final void animateSentencePhase() {

        goBackImage.setAlpha(0.0f);

        scoreBarLayout.setAlpha(0.0f);

        scoreText.setAlpha(0.0f);

        totalText.setAlpha(0.0f);

        barBkgdText.setAlpha(0.0f);

        okImage.setAlpha(0.0f);

        cancelImage.setAlpha(0.0f);

        text6View.setAlpha(0.0f);

        goBackImage.setVisibility(View.VISIBLE);
        scoreBarLayout.setVisibility(View.VISIBLE);
        scoreText.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.VISIBLE);
        barBkgdText.setVisibility(View.VISIBLE);
        okImage.setVisibility(View.VISIBLE);
        cancelImage.setVisibility(View.VISIBLE);
        text6View.setVisibility(View.VISIBLE);

        goBackImage.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        scoreBarLayout.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        ViewUtils.fadeText(scoreText, 1.0f, animDurationMs, null);

        ViewUtils.fadeText(totalText, 1.0f, animDurationMs, null);

        ViewUtils.fadeText(barBkgdText, 1.0f, animDurationMs, null);

        ViewUtils.fadeImageWithListener(okImage, 1.0f, animDurationMs, null);

        ViewUtils.fadeImageWithListener(cancelImage, 1.0f, animDurationMs, null);

        ViewUtils.fadeText(text6View, 1.0f, animDurationMs, null);

        for (int i = 0; i < button6Ids.length; i++) {
            button6[i].setVisibility(View.VISIBLE);

            button6[i].setAlpha(0.0f);

            button6[i].animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
        }

        String sentenceKey;
        // Phonetic format 2 uses the reading ("r"); every other case uses the text ("st").
        if (usingPhonetics && (romMode2 == 2)) {
            sentenceKey = "r";
        } else {
            sentenceKey = "st";
        }

        // the sentence is stored with its words separated by commas
        String sentence = (String) ((HashMap) courseRows.get(0)).get(sentenceKey);
        correctAnswerText = usingPhonetics && romMode2 == 1 ? sentence.replace(",", "") : sentence.replace(",", " ");
        typedAnswer = "";
        wordsPicked = 0;
        // Set to 1 so that bOk can pass 1 for a match and 0 otherwise.
        correctOption = 1;
        // fullLog keeps the raw comma-separated sentence.
        fullLog = TextBuilder.join(new StringBuilder(), fullLog, sentence, "xz");
        spokenLog = TextBuilder.join(new StringBuilder().append(spokenLog), correctAnswerText, "xz");

        String[] words = ((String) ((HashMap) courseRows.get(0)).get(sentenceKey)).split(",");
        ArrayList shuffledWords = new ArrayList(Arrays.asList(words));
        Collections.shuffle(shuffledWords);
        wordCount = words.length;

        // show the right number of word choice buttons, and hide the extra available ones
        for (int i = 0; i < button6Ids.length; i++) {
            // Buttons beyond wordCount become invisible but keep their place in the layout.
            if (i < wordCount) {
                button6[i].setVisibility(View.VISIBLE);
                button6[i].setEnabled(true);
                button6[i].setText((CharSequence) shuffledWords.get(i));
                button6[i].setBackgroundResource(R.drawable.a_multi_bx);
            } else {
                button6[i].setVisibility(View.INVISIBLE);
            }
        }

        text6View.setText(typedAnswer);
        okImage.setEnabled(true);
        cancelImage.setEnabled(true);
    }

    /**
     * Brings in the phase 3 screen with the same hide, show and fade steps as the picture phase,
     * then asks the first question.
     */
    public final void animateMultiPhase() {
        goBackImage.setAlpha(0.0f);

        scoreBarLayout.setAlpha(0.0f);

        scoreText.setAlpha(0.0f);

        totalText.setAlpha(0.0f);

        barBkgdText.setAlpha(0.0f);

        soundsToggle.setAlpha(0.0f);

        answersToggle.setAlpha(0.0f);

        if (usingPhonetics) {
            romImage2.setAlpha(0.0f);
        }

        picImage3.setAlpha(0.0f);

        listenImage3.setAlpha(0.0f);

        button3A.setAlpha(0.0f);

        button3B.setAlpha(0.0f);

        button3C.setAlpha(0.0f);

        goBackImage.setVisibility(View.VISIBLE);
        scoreBarLayout.setVisibility(View.VISIBLE);
        scoreText.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.VISIBLE);
        barBkgdText.setVisibility(View.VISIBLE);
        soundsToggle.setVisibility(View.VISIBLE);
        answersToggle.setVisibility(View.VISIBLE);

        if (usingPhonetics) {
            romImage2.setVisibility(View.VISIBLE);
        }

        picImage3.setVisibility(View.VISIBLE);

        listenImage3.setVisibility(View.VISIBLE);

        button3A.setVisibility(View.VISIBLE);

        button3B.setVisibility(View.VISIBLE);

        button3C.setVisibility(View.VISIBLE);

        goBackImage.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        scoreBarLayout.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        scoreText.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        totalText.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        barBkgdText.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        soundsToggle.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        answersToggle.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        if (usingPhonetics) {
            romImage2.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
        }

        picImage3.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        listenImage3.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        button3A.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        button3B.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        button3C.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);

        showPhraseQuestion();
    }

    public final void animateIntro() {
        // course intro images
        if (setNumber < 2) {
            // Sets 0 and 1 fade the card views in from alpha 0; later sets leave them as laid out.
            goBackImage.setAlpha(0.0f);
            volumeBar.setAlpha(0.0f);
            romImage1.setAlpha(0.0f);
            picImage1.setAlpha(0.0f);
            textLayout1.setAlpha(0.0f);
            topText.setAlpha(0.0f);
            bottomText.setAlpha(0.0f);
            listenImage1.setAlpha(0.0f);
            favoritesImage.setAlpha(0.0f);
            nextImage.setAlpha(0.0f);
            backImage.setAlpha(0.0f);

            goBackImage.setVisibility(View.VISIBLE);
            volumeBar.setVisibility(View.VISIBLE);
            romImage1.setVisibility(View.VISIBLE);
            picImage1.setVisibility(View.VISIBLE);
            textLayout1.setVisibility(View.VISIBLE);
            topText.setVisibility(View.VISIBLE);
            bottomText.setVisibility(View.VISIBLE);
            listenImage1.setVisibility(View.VISIBLE);
            favoritesImage.setVisibility(View.VISIBLE);
            nextImage.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);

            goBackImage.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
            volumeBar.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
            romImage1.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
            picImage1.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
            textLayout1.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
            topText.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
            bottomText.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
            listenImage1.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
            favoritesImage.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
            nextImage.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
            backImage.animate().alpha(1.0f).setDuration(animDurationMs).setListener(null);
        }

        // The first card is drawn before any listener is attached.
        loadCard();

        // This activity becomes the click listener for every interactive view of all phases, so
        // taps on those views reach onClick only after this has run.
        goBackImage.setOnClickListener(this);

        romImage1.setOnClickListener(this);

        listenImage1.setOnClickListener(this);

        favoritesImage.setOnClickListener(this);

        nextImage.setOnClickListener(this);

        backImage.setOnClickListener(this);

        answersToggle.setOnClickListener(this);

        if (usingPhonetics) {
            romImage2.setOnClickListener(this);
        }

        soundsToggle.setOnClickListener(this);

        picImage2A.setOnClickListener(this);

        picImage2B.setOnClickListener(this);

        picImage2C.setOnClickListener(this);

        picImage2D.setOnClickListener(this);

        listenImage2.setOnClickListener(this);

        text2View.setOnClickListener(this);

        listenImage3.setOnClickListener(this);

        button3A.setOnClickListener(this);

        button3B.setOnClickListener(this);

        button3C.setOnClickListener(this);

        listenImage4.setOnClickListener(this);

        button4A.setOnClickListener(this);

        button4B.setOnClickListener(this);

        button4C.setOnClickListener(this);

        okImage.setOnClickListener(this);

        cancelImage.setOnClickListener(this);

        for (int i = 0; i < button6Ids.length; i++) {
            button6[i].setOnClickListener(this);
        }
    }

    /**
     * Works like updateOption1Selection, but for the three phase 3 buttons.
     */
    public final void updateOption3Selection(int position) {
        if (correctOption == 1) {
            button3A.setBackgroundResource(R.drawable.a_multi_o);
        } else if (correctOption == 2) {
            button3B.setBackgroundResource(R.drawable.a_multi_o);
        } else if (correctOption == 3) {
            button3C.setBackgroundResource(R.drawable.a_multi_o);
        }

        if (position != correctOption) {
            if (position == 1) {
                button3A.setBackgroundResource(R.drawable.a_multi_p);
            } else if (position == 2) {
                button3B.setBackgroundResource(R.drawable.a_multi_p);
            } else if (position == 3) {
                button3C.setBackgroundResource(R.drawable.a_multi_p);
            }
        }
    }

    /**
     * Shows phrasesA[phase3Index] in phase 3. The picture is the drawable named by questionPhrase,
     * lessonId comes from questionImage, and correctOption is parsed from correctAnswer, which
     * must be a number. The prompt and answer texts go to displayText, correctAnswerText and the
     * logs, and the three options go onto the buttons in the current format. answered is cleared
     * last, so the buttons accept a tap.
     */
    public final void showPhraseQuestion() {

        this.currentPhrase = (QuizQuestion) this.phrasesA.get(this.phase3Index);

        this.primaryText = this.currentPhrase.questionText;
        String translation = this.currentPhrase.questionKey;

        StringBuilder displayBuilder;
        String displayPart;
        if (!usingPhonetics) {
            displayBuilder = new StringBuilder();
            displayPart = this.primaryText;
        } else {
            this.secondaryText = this.currentPhrase.questionReading;
            displayBuilder = new StringBuilder();
            displayBuilder.append(this.primaryText);
            displayBuilder.append("\n");
            displayPart = this.secondaryText;
        }
        // With phonetics, displayText is the text, reading and translation on separate lines;
        // otherwise it is the text and the translation.
        this.displayText = TextBuilder.join(displayBuilder, displayPart, "\n", translation);

        this.lessonId = this.currentPhrase.questionImage;
        this.correctOption = Integer.parseInt(this.currentPhrase.correctAnswer);

        this.imageResourceName = this.currentPhrase.questionPhrase;
        this.picImage3.setBackgroundResource(getResources().getIdentifier(this.imageResourceName, "drawable", this.getPackageName()));

        // For logs of answer
        this.fullLog = TextBuilder.join(new StringBuilder().append(this.fullLog), this.imageResourceName, "xz");

        // The expected answer includes the reading when phonetics are on, matching the text
        // onAnswered logs for a phase 3 tap.
        this.correctAnswerText = !this.usingPhonetics ? this.currentPhrase.questionText : this.currentPhrase.questionText + "\n" + this.currentPhrase.questionReading;
        this.spokenLog = TextBuilder.join(new StringBuilder().append(this.spokenLog), this.correctAnswerText, "xz");

        this.option1Text = this.currentPhrase.option1Text;
        this.option2Text = this.currentPhrase.option2Text;
        this.option3Text = this.currentPhrase.option3Text;

        updateQuizQuestionText();

        this.button3A.setBackgroundResource(R.drawable.a_multi_bx);
        this.button3B.setBackgroundResource(R.drawable.a_multi_bx);
        this.button3C.setBackgroundResource(R.drawable.a_multi_bx);
        if (this.audioEnabled) {
            this.listenImage3.setEnabled(true);
        }

        this.answersToggle.setEnabled(true);
        if (this.usingPhonetics) this.romImage2.setEnabled(true);
        this.answered = false;

        // The next step is scheduled only with sounds on.
        scheduleNextQuestion();
    }

    /**
     * Shows the next phase 4 or 5 question. Phase 4 takes phraseList[phase4Index] and offers
     * translations (the Key fields), while phase 5 takes phraseQueue[phase5Index] and offers
     * texts; every text goes through stripGender. correctOption is parsed from correctAnswer, the
     * option backgrounds are reset, and answered is cleared last.
     */
    public final void showMultiQuestion() {

        if (this.phase == 4) {
            this.currentItem = (QuizQuestion) this.phraseList.get(this.phase4Index);
        } else if (this.phase == 5) {
            this.currentItem = (QuizQuestion) this.phraseQueue.get(this.phase5Index);
        }

        StringBuilder logBuilder;
        String logText;

        // phase 4 asks for the translation, phase 5 for the original text
        if (this.phase == 4) {
            // In phase 4 the prompt is the text and the expected answer is its translation; phase
            // 5 swaps the two.
            this.option1Text = stripGender(this.currentItem.option1Key);
            this.option2Text = stripGender(this.currentItem.option2Key);
            this.option3Text = stripGender(this.currentItem.option3Key);
            this.primaryText = stripGender(this.currentItem.questionText);
            this.correctAnswerText = stripGender(this.currentItem.questionKey);
            if (this.usingPhonetics) {
                this.secondaryText = stripGender(this.currentItem.questionReading);
                this.displayText = this.primaryText + "\n" + this.secondaryText + "\n" + this.correctAnswerText;
                logBuilder = new StringBuilder();
                logBuilder.append(this.fullLog);
                logBuilder.append(this.primaryText);
                logBuilder.append("\n");
                logText = this.secondaryText;
            } else {
                this.displayText = this.primaryText + "\n" + this.correctAnswerText;
                logBuilder = new StringBuilder();
                logBuilder.append(this.fullLog);
                logText = this.primaryText;
            }
            // Phase 4 logs the prompt in fullLog and the translation in spokenLog; phase 5 logs
            // the text in spokenLog and the translation in fullLog.
            this.fullLog = TextBuilder.join(logBuilder, logText, "xz");
            this.spokenLog = TextBuilder.join(new StringBuilder().append(this.spokenLog), this.correctAnswerText, "xz");

        } else if (this.phase == 5) {
            this.option1Text = stripGender(this.currentItem.option1Text);
            this.option2Text = stripGender(this.currentItem.option2Text);
            this.option3Text = stripGender(this.currentItem.option3Text);
            this.primaryText = stripGender(this.currentItem.questionKey);
            this.correctAnswerText = stripGender(this.currentItem.questionText);
            if (this.usingPhonetics) {
                this.secondaryText = stripGender(this.currentItem.questionReading);
                this.displayText = this.correctAnswerText + "\n" + this.secondaryText + "\n" + this.primaryText;
                logBuilder = new StringBuilder();
                logBuilder.append(this.spokenLog);
                logBuilder.append(this.correctAnswerText);
                logBuilder.append("\n");
                logText = this.secondaryText;
            } else {
                this.displayText = this.correctAnswerText + "\n" + this.primaryText;
                logBuilder = new StringBuilder();
                logBuilder.append(this.spokenLog);
                logText = this.correctAnswerText;
            }
            this.spokenLog = TextBuilder.join(logBuilder, logText, "xz");
            this.fullLog = TextBuilder.join(new StringBuilder().append(this.fullLog), this.primaryText, "xz");
        }

        this.lessonId = this.currentItem.questionImage;
        this.correctOption = Integer.parseInt(this.currentItem.correctAnswer);

        updateQuizQuestionText();

        // Always true when called from advanceQuiz, which reaches this method only in phases 4 and
        // 5.
        if (this.phase > 3) {
            updateTextSize();

            button4A.setBackgroundResource(R.drawable.a_multi_bx);
            button4B.setBackgroundResource(R.drawable.a_multi_bx);
            button4C.setBackgroundResource(R.drawable.a_multi_bx);

            if (audioEnabled) {
                listenImage4.setEnabled(true);
            }
        }

        updateAnswerButtonGravity();

        this.answersToggle.setEnabled(true);

        if (this.usingPhonetics) {
            this.romImage2.setEnabled(true);
        }

        // Cleared last, after the new question is fully set up, so an earlier tap cannot score
        // against old values.
        this.answered = false;
    }

    /**
     * The only route to Activity's default back handling, reached through callSuperBackPressed.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
