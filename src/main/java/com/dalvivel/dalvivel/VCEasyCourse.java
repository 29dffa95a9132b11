/*
 * Runs a two-round picture quiz over four course items. In round one the learner drags one of two
 * picture cards onto a drop target to match a phrase. In round two they tap one of two pictures
 * for a phrase, and that round runs twice over the same four items. onCreate reads settings and
 * the course, sizes the views from the screen and starts round one; answer() records each choice
 * and posts an AnswerTask, and nextQuestion() decides whether to ask again, replay or score.
 * Scoring writes the percentage, a five-entry history and a bonus to SharedPreferences and picks a
 * star image; sounds live from onResume to onPause.
 */
package com.dalvivel.dalvivel;

import tools.AppUtils;

import progress.ScoreCodec;

import helper.AnswerTask;
import helper.DialogBuilder;

import transition.ActivityHelper;

import android.app.Activity;
import android.content.ClipData;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.play_billing.H_2;

import widget.CustomDialog;
import widget.DragHelper;

import course.CourseLoader;

import text.StringBuilderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import v1.AdHelper;
import v1.ClickHandler;
import v1.DelayedTask;
import v1.SoundLoadListener;

public class VCEasyCourse extends Activity implements View.OnTouchListener,
		View.OnDragListener, View.OnClickListener {
    public final static int DEFAULT_FLAG = 0x00000000;
    /**
     * Ids (the "i" values) of the first itemCount course items, captured in onCreate; itemSounds
     * holds each id's loaded sound at the same index, and playSound finds a sound through indexOf
     * on this list.
     */
    public ArrayList itemIds;
    public String scoresKey;
    public boolean soundEnabled;
    public String preferredLanguage;
    public boolean darkMode;
    public String displayText;
    public boolean hasRomanization;
    public String answerImage;
    public boolean answerCorrect;
    public String romanization;
    public boolean largeText;
    public String phrase;
    public boolean dragEntered;
    public String courseKey;
    public boolean finished;
    public String wrongImage;
    public boolean romanizationOn;
    public String starsImage;
    public boolean audioEnabled;
    public String itemId;
    public boolean showText;
    public SoundPool soundPool;
    public boolean hideAnswer;
    public SharedPreferences prefs;
    /**
     * Set when the info dialog or the back dialog opens; while it is true, showDialog and
     * onBackPressed return without building a second dialog.
     */
    public boolean dialogShown;
    /**
     * Round-one questions answered so far; answer() increments it, startRoundOne uses it as the
     * item index of the next question, and nextQuestion compares it with trueFalseCount.
     */
    public int trueFalseIndex;
    /**
     * Round-two counterpart of trueFalseIndex: item index of the next question, compared with 4 in
     * nextQuestion and reset to 0 between passes.
     */
    public int quizIndex;
    public int lessonIndex;
    /**
     * Completed round-two sweeps: reaching 1 triggers a shuffled replay with the answer hidden,
     * and reaching 2 triggers scoring.
     */
    public int quizPass;
    public int correctCount;
    public int labelHeight;
    public int speakerSize;
    public int answerHeight;
    public int promptHeight;
    public int cardSize;
    public int tenthHeight;
    public int marginHeight;
    public int choiceSize;
    public CustomDialog endDialog;
    public int largeSpeakerSize;
    public CustomDialog reviewDialog;
    public int halfWidth;
    public CustomDialog instructionsDialog;
    public int reservedValue;
    public CustomDialog infoDialog;
    public CustomDialog backDialog;
    /**
     * 1 or 2: the slot that holds answerImage, drawn as Random.nextInt(2) + 1 by startRoundOne or
     * startRoundTwo and compared with the learner's choice in answer().
     */
    public int correctPosition;
    public ImageView backButton;
    /**
     * Set to 4 in onCreate; it bounds itemIds, itemSounds and the part of items that is shuffled.
     */
    public int itemCount;
    public ImageView soundButton;
    public int wrongSound;
    public ImageView romanizationButton;
    public int endSound;
    public ImageView textButton;
    public int startSound;
    public ImageView dropCard;
    public int pickSound;
    public ImageView dropFrame;
    public ImageView speakerButton;
    public int bonusPoints;
    public ImageView optionOne;
    public int percent;
    public ImageView optionTwo;
    /**
     * SoundPool ids parallel to itemIds; an entry stays 0 when its item has no matching raw
     * resource, which playSound reports with a toast.
     */
    public int[] itemSounds;
    public ImageView largeSpeakerButton;
    public ImageView choiceOne;
    public ImageView choiceTwo;
    public ImageView choiceFrameOne;
    public ImageView choiceFrameTwo;
    public ScrollView scrollView;
    public TextView promptText;
    public String extraText;
    public TextView labelText;
    public String instructionImage;
    public TextView answerText;
    public String appLanguage;
    public TextView markText;
    public String phraseKey;
    public AdHelper adHelper;
    public String imageKey;
    public ArrayList items;
    public String romanizationKey;
    /**
     * Starts at 1, so a freshly created activity begins with round one.
     */
    public int round = 1;
    public final int trueFalseCount;
    /**
     * Wait before the end-of-quiz task: 1200 ms at first, lowered to 600 ms just before scoring
     * posts it.
     */
    public long finishDelay;
    public final long fadeDelay;
    public final long revealDelay;
    public final long switchDelay;
    public final long nextDelay;
    /**
     * Not final because toggling the sound button recomputes it in onClick.
     */
    public long speakDelay;

    /**
     * Timings are in milliseconds; the final fields must get their values here because they have
     * no initializers.
     */
    public VCEasyCourse() {
        this.trueFalseCount = 4;
        this.finishDelay = 1200L;
        this.fadeDelay = 500L;
        this.revealDelay = 500L;
        this.switchDelay = 200L;
        this.nextDelay = 500L;
        this.speakDelay = 200L;
    }

    // Moves on after an answer: next question, next round or the final score.
    public static void nextQuestion(VCEasyCourse course) {
        // Only rounds 1 and 2 are handled; any other value does nothing.
        int round = course.round;
        if (round == 1) {
            if (course.trueFalseIndex < course.trueFalseCount) {
                course.startRoundOne();
            } else {
                // Round one is over, so two tasks are posted with codes 4 and 5. The second waits
                // switchDelay longer, so with the defaults they fire at 500 ms and 700 ms, in that
                // order.
                Handler handler = new Handler();
                DelayedTask task = new DelayedTask(course, 4);
                long nextDelay = course.nextDelay;
                handler.postDelayed(task, nextDelay);
                new Handler().postDelayed(new DelayedTask(course, 5), nextDelay + course.switchDelay);
            }
        } else if (round == 2) {
            if (course.quizIndex < 4) {
                course.startRoundTwo();
            } else {
                // All four round-two items are done. After the first sweep pass becomes 1 and the
                // items are replayed; after the second it becomes 2 and the quiz is scored.
                int pass = course.quizPass + 1;
                course.quizPass = pass;
                int total = 0;
                if (pass == 2) {
                    course.bonusPoints = 0;
                    // One percentage per lesson, comma-separated and indexed by lessonIndex; "0"
                    // is used when nothing is stored yet.
                    String scores = course.prefs.getString(course.scoresKey, "0");
                    // Integer division: 90 correct answers gives 90 * 100 / 120 = 75. Saved scores
                    // are touched only when the result is above 0.
                    if ((course.percent = course.correctCount * 100 / 120) > 0) {
                        if (scores.length() > 0) {
                            String[] parts = scores.split(",");
                            int length = parts.length;
                            int lessonIndex = course.lessonIndex;
                            // The old score is read only when the list reaches this lesson's
                            // position; otherwise bonusPoints stays 0. An unparseable entry counts
                            // as 0.
                            if (length > lessonIndex) {
                                String part = parts[lessonIndex];
                                int previous = 0;
                                try {
                                    previous = Integer.parseInt(part);
                                } catch (NumberFormatException e) {}
                                // Only improvement earns a bonus: an old 40 and a new 55 give a
                                // gain of 15 and bonusPoints 150, while an equal or lower score
                                // leaves 0.
                                int gain = course.percent - previous;
                                if (gain > 0) {
                                    course.bonusPoints = gain * 10;
                                }
                            }
                        }
                        // commit() writes synchronously, so the new list is stored before the
                        // totals below are read back from the same key.
                        String updated = ScoreCodec.replaceScore(scores, course.percent, course.lessonIndex);
                        SharedPreferences.Editor editor = course.prefs.edit();
                        editor.putString(course.scoresKey, updated);
                        editor.commit();
                    }
                    String historyKey = course.getString(2131822166);
                    int[] history = new int[5];
                    // History of five percentages, read as a whole string with "0,0,0,0,0" when
                    // absent. Only entries 1 to 4 are inspected, because entry 0 is the one
                    // dropped on every save.
                    String[] entries = course.prefs.getString(historyKey, "0,0,0,0,0").split(",");
                    String first = entries[1];
                    int firstValue = 0;
                    try {
                        firstValue = Integer.parseInt(first);
                    } catch (NumberFormatException e) {}
                    // The labelled block lets the all-zero case skip the copy loop through break
                    // fill.
                    fill: {
                        // an empty history starts from default values
                        if (firstValue == 0) {
                            String second = entries[2];
                            int secondValue = 0;
                            try {
                                secondValue = Integer.parseInt(second);
                            } catch (NumberFormatException e) {}
                            if (secondValue == 0) {
                                String third = entries[3];
                                int thirdValue = 0;
                                try {
                                    thirdValue = Integer.parseInt(third);
                                } catch (NumberFormatException e) {}
                                if (thirdValue == 0) {
                                    String fourth = entries[4];
                                    int fourthValue = 0;
                                    try {
                                        fourthValue = Integer.parseInt(fourth);
                                    } catch (NumberFormatException e) {}
                                    if (fourthValue == 0) {
                                        // For example, a stored "0,0,0,0,0" with percent 50 is
                                        // saved as "10,20,30,40,50".
                                        history[0] = 10;
                                        history[1] = 20;
                                        history[2] = 30;
                                        history[3] = 40;
                                        break fill;
                                    }
                                }
                            }
                        }
                        // Shifts the window left by one, so entries 1 to 4 become history 0 to 3.
                        // For example, "10,20,30,40,55" with percent 70 becomes "20,30,40,55,70".
                        int next;
                        for (int index = 0; index < 4; index = next) {
                            next = index + 1;
                            int value = 0;
                            try {
                                value = Integer.parseInt(entries[next]);
                            } catch (NumberFormatException e) {}
                            history[index] = value;
                        }
                    }
                    // The newest percentage always goes last.
                    history[4] = course.percent;
                    String joined = history[0] + "," + history[1] + "," + history[2] + "," + history[3] + "," + history[4];
                    SharedPreferences.Editor editor = course.prefs.edit();
                    editor.putString(historyKey, joined);
                    editor.commit();
                    course.finishDelay = 600L;
                    // Once finished is true, onBackPressed leaves directly instead of asking for
                    // confirmation.
                    course.finished = true;
                    // Sums every lesson score under "scores_easy", the same key as scoresKey, so
                    // the percentage just saved is included. A value without commas is parsed
                    // directly, and bad entries count as 0. For example, "50,75,0" gives total 125
                    // and points 1250.
                    String allScores = course.prefs.getString("scores_easy", "0");
                    if (allScores.contains(",")) {
                        String[] values = allScores.split(",");
                        total = 0;
                        for (int index = 0; index < values.length; index++) {
                            int value = 0;
                            try {
                                value = Integer.parseInt(values[index]);
                            } catch (NumberFormatException e) {}
                            total += value;
                        }
                    } else {
                        try {
                            total = Integer.parseInt(allScores);
                        } catch (NumberFormatException e) {}
                    }
                    int points = total * 10;
                    course.adHelper = new AdHelper(points, points, course.bonusPoints,
                            course.getResources().getStringArray(2130903042),
                            course.getResources().getStringArray(2130903045),
                            course.getResources().getIntArray(2130903052), false, 0);
                    int percent = course.percent;
                    String stars;
                    // Star thresholds: below 40 gives stars0, 40–59 gives stars1, 60–99 gives
                    // stars2 and exactly 100 gives stars3; for example, 75 picks stars2.
                    if (percent < 40) {
                        stars = "a_easy_stars0";
                        course.starsImage = stars;
                    } else if (percent < 60) {
                        stars = "a_easy_stars1";
                        course.starsImage = stars;
                    } else if (percent < 100) {
                        stars = "a_easy_stars2";
                        course.starsImage = stars;
                    } else if (percent == 100) {
                        stars = "a_easy_stars3";
                        course.starsImage = stars;
                    }
                    // Task code 0 runs after finishDelay, which is 600 ms at this point.
                    new Handler().postDelayed(new DelayedTask(course, 0), course.finishDelay);
                } else if (pass == 1) {
                    // Second sweep: the answer text starts hidden, and only the first itemCount
                    // items are shuffled. The same four ids therefore stay at positions 0–3, still
                    // matching itemIds and itemSounds, with only their order changed.
                    course.quizIndex = 0;
                    course.hideAnswer = true;
                    Collections.shuffle(course.items.subList(0, course.itemCount));
                    course.startRoundTwo();
                }
            }
        }
    }

    /**
     * Static entry point to the private superOnBackPressed, which runs Activity's own back
     * handling and skips the confirmation dialog in this class's override.
     */
    public static void callSuperBackPressed(VCEasyCourse course) {
        course.superOnBackPressed();
    }

    /**
     * The new height and width, in pixels, are written straight into the existing layout params;
     * the layout pass requested here applies them.
     */
    public static void setImageSize(final ImageView image, final int height, final int width) {
        image.requestLayout();
        image.getLayoutParams().height = height;
        image.getLayoutParams().width = width;
    }

    public static void setTextViewSize(final TextView text, final int height, final int width) {
        text.requestLayout();
        text.getLayoutParams().height = height;
        text.getLayoutParams().width = width;
    }

    /**
     * Returns prefix + ": " + a string resource whose name comes from preferredLanguage and the
     * flag. That name must exist, because getString of identifier 0 throws
     * Resources.NotFoundException.
     */
    public final String buildLabel(final String prefix, final boolean enabled) {
        return StringBuilderFactory.create(AppUtils.concat(prefix, ": "))
                .append(this.getString(this.getResources().getIdentifier(H_2.o0(this.preferredLanguage, enabled),
                        "string", this.getPackageName())))
                .toString();
    }

    /**
     * answerCorrect is cleared first so an earlier result cannot carry over. Controls are disabled
     * before the index moves on so a second tap or drop cannot count twice. A choice other than 1
     * or 2 in round one changes nothing but still consumes a question.
     */
    public final void answer(final int choice) {
        this.answerCorrect = false;
        if (this.round == 1) {
            this.setButtonsEnabled(false);
            this.trueFalseIndex++;
            if (choice == 1) {
                // The drop card shows the picture that was actually in the chosen slot:
                // answerImage when the slot matches correctPosition, wrongImage otherwise.
                if (this.correctPosition == 1) {
                    this.dropCard.setBackgroundResource(this.getResources().getIdentifier(this.answerImage, "drawable", this.getPackageName()));
                    this.answerCorrect = true;
                } else if (this.correctPosition == 2) {
                    this.dropCard.setBackgroundResource(this.getResources().getIdentifier(this.wrongImage, "drawable", this.getPackageName()));
                }
            } else if (choice == 2) {
                if (this.correctPosition == 1) {
                    this.dropCard.setBackgroundResource(this.getResources().getIdentifier(this.wrongImage, "drawable", this.getPackageName()));
                } else if (this.correctPosition == 2) {
                    this.dropCard.setBackgroundResource(this.getResources().getIdentifier(this.answerImage, "drawable", this.getPackageName()));
                    this.answerCorrect = true;
                }
            }
        } else {
            this.setOptionsEnabled(false);
            this.quizIndex++;
            if (choice == this.correctPosition) {
                this.answerCorrect = true;
            }
        }
        // Feedback is handed to AnswerTask 500 ms later, together with the choice and code 3.
        new Handler().postDelayed(new AnswerTask(this, choice, 3), 500L);
    }

    /**
     * Shows a non-cancelable dialog holding label and posts task code 3 one second later on the
     * handler returned by AppUtils.showWithHandler. The dialogShown guard drops a label that
     * arrives while another dialog is up.
     */
    public final void showDialog(final String label) {
        if (!this.dialogShown) {
            this.dialogShown = true;
            final LayoutInflater factory = this.getLayoutInflater();
            final View view = factory.inflate(2131492915, null);
            final TextView textView = (TextView) view.findViewById(2131297151);
            textView.setText(label);
            this.infoDialog = new DialogBuilder(this).create();
            this.infoDialog.setCancelable(false);
            this.infoDialog.setView(view);
            this.infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            AppUtils.showWithHandler(this.infoDialog).postDelayed(new DelayedTask(this, 3), 1000L);
        }
    }

    /**
     * Enables or disables the round-one controls. The romanization button is touched only when it
     * is in use, because otherwise it is invisible and has no listener.
     */
    public final void setButtonsEnabled(final boolean enabled) {
        this.backButton.setEnabled(enabled);
        this.textButton.setEnabled(enabled);
        if (this.hasRomanization) {
            this.romanizationButton.setEnabled(enabled);
        }
        this.soundButton.setEnabled(enabled);
        this.optionOne.setEnabled(enabled);
        this.optionTwo.setEnabled(enabled);
    }

    /**
     * Round-two version of setButtonsEnabled. The large speaker can be enabled only while
     * audioEnabled is true, so enabling still leaves it off when audio is unavailable.
     */
    public final void setOptionsEnabled(final boolean enabled) {
        this.backButton.setEnabled(enabled);
        this.textButton.setEnabled(enabled);
        if (this.hasRomanization) {
            this.romanizationButton.setEnabled(enabled);
        }
        this.soundButton.setEnabled(enabled);
        this.choiceOne.setEnabled(enabled);
        this.choiceTwo.setEnabled(enabled);
        if (this.audioEnabled) {
            this.largeSpeakerButton.setEnabled(enabled);
        } else {
            this.largeSpeakerButton.setEnabled(false);
        }
    }

    /**
     * Copies one item's fields into the current-question state: phrase, romanization, picture name
     * and id from the map at index. displayText combines phrase, the "u" value and romanization
     * according to the two romanization flags.
     */
    public final void loadPhrase(final int index) {
        final HashMap map = (HashMap) this.items.get(index);
        this.phrase = (String) map.get(this.phraseKey);
        this.romanization = (String) map.get(this.romanizationKey);
        this.displayText = CourseLoader.buildPhrase(this.hasRomanization, this.romanizationOn, this.phrase,
                (String) map.get("u"), this.romanization);
        this.answerImage = (String) map.get(this.imageKey);
        this.itemId = (String) map.get("i");
    }

    public final void showInstructions() {
        // The intro picture depends on the round: one image for the drag round and another for the
        // choice round.
        this.instructionImage = this.round == 1 ? "a_inst_tq" : "a_inst_easy_q";
        final LayoutInflater factory = this.getLayoutInflater();
        final View alertDialogView = factory.inflate(2131492906, null);
        final RelativeLayout layout_easy_intro = (RelativeLayout) alertDialogView.findViewById(2131296923);
        final ImageView introImage = (ImageView) alertDialogView.findViewById(2131296646);
        final ImageView finishButton = (ImageView) alertDialogView.findViewById(2131296381);
        if (this.darkMode) {
            layout_easy_intro.setBackgroundResource(2131231018);
        }
        introImage.setBackgroundResource(this.getResources().getIdentifier(this.instructionImage,
                "drawable", this.getPackageName()));
        this.instructionsDialog = new DialogBuilder(this).create();
        this.instructionsDialog.setCancelable(false);
        this.instructionsDialog.setView(alertDialogView);
        this.instructionsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.instructionsDialog.getWindow().getAttributes().windowAnimations = 2131887211;
        this.instructionsDialog.show();
        // The listener is attached after show(), and ClickHandler code 1 handles the finish
        // button.
        finishButton.setOnClickListener(new ClickHandler(this, 1));
    }

    /**
     * Does nothing once onPause has released the pool, which leaves soundPool null. The item's
     * sound is found through its position in itemIds, and a slot still at 0 shows a toast instead
     * of playing.
     */
    public final void playSound() {
        if (this.audioEnabled && this.soundPool != null) {
            final int index = this.itemIds.indexOf(this.itemId);
            final int sound = this.itemSounds[index];
            if (sound != 0) {
                this.soundPool.play(sound, 1.0F, 1.0F, 0, 0, 1.0F);
            } else {
                Toast.makeText(this.getApplicationContext(), this.getString(2131820674), Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void savePref(final String key, final boolean checked) {
        // Re-fetches the same "prefs_string" file that onCreate opened before writing the flag.
        this.prefs = this.getSharedPreferences("prefs_string", 0);
        AppUtils.putBoolean(this.prefs, key, checked);
    }

    public final void setOptionImages(final String image1, final String image2) {
        // Images are resolved by drawable name. The first name goes to slot 1 and the second to
        // slot 2, matching correctPosition.
        this.optionOne.setBackgroundResource(this.getResources().getIdentifier(image1, "drawable", this.getPackageName()));
        this.optionTwo.setBackgroundResource(this.getResources().getIdentifier(image2, "drawable", this.getPackageName()));
    }

    public final void setChoiceImages(final String image1, final String image2) {
        this.choiceOne.setBackgroundResource(this.getResources().getIdentifier(image1, "drawable", this.getPackageName()));
        this.choiceTwo.setBackgroundResource(this.getResources().getIdentifier(image2, "drawable", this.getPackageName()));
    }

    /**
     * Before the quiz ends, back opens a confirmation dialog wired to ClickHandler codes 2 and 3,
     * unless a dialog is already up. After it ends, back behaves normally and plays a closing
     * transition chosen by API level.
     */
    @Override
    public final void onBackPressed() {
        if (!this.finished) {
            if (!this.dialogShown) {
                this.dialogShown = true;
                LayoutInflater factory = this.getLayoutInflater();
                final View alertDialogView = factory.inflate(2131492903, null);
                RelativeLayout layout_easy_back = (RelativeLayout) alertDialogView.findViewById(2131296919);
                ImageView confirmButton = (ImageView) alertDialogView.findViewById(2131296393);
                ImageView cancelButton = (ImageView) alertDialogView.findViewById(2131296379);
                if (this.darkMode) {
                    layout_easy_back.setBackgroundResource(2131231018);
                }
                this.backDialog = new DialogBuilder(this).create();
                this.backDialog.setCancelable(false);
                this.backDialog.setView(alertDialogView);
                this.backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                this.backDialog.getWindow().getAttributes().windowAnimations = 2131887211;
                this.backDialog.show();
                confirmButton.setOnClickListener(new ClickHandler(this, 2));
                cancelButton.setOnClickListener(new ClickHandler(this, 3));
            }
        } else {
            if (this.finished) {
                super.onBackPressed();
                // From API 34 the transition goes through ActivityHelper; older versions use
                // overridePendingTransition with two animation resources.
                if (Build.VERSION.SDK_INT >= 34) {
                    ActivityHelper.overrideCloseTransition(this);
                } else {
                    this.overridePendingTransition(2130772016, 2130772019);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The case values are the ids bound to the buttons in onCreate.
        switch (v.getId()) {
            // soundButton: flips and saves the flag, swaps the icon, flashes a label dialog and
            // recomputes speakDelay from the new state.
            case 2131296601:
                this.soundEnabled = !this.soundEnabled;
                this.savePref(this.getString(2131820576), this.soundEnabled);
                this.soundButton.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.soundEnabled),
                        "drawable", this.getPackageName()));
                this.showDialog(this.buildLabel(this.getString(this.getResources().getIdentifier(
                        "is_sa_" + this.preferredLanguage, "string", this.getPackageName())), this.soundEnabled));
                this.speakDelay = H_2.r0(this.soundEnabled);
                break;

            // backButton goes through onBackPressed so the confirmation dialog still applies.
            case 2131296637:
                this.onBackPressed();
                break;

            // speakerButton and largeSpeakerButton both replay the current item's sound.
            case 2131296650:
            case 2131296651:
                this.playSound();
                break;
            // choiceOne and choiceTwo map to choices 1 and 2 in round two.
            case 2131296667:
                this.answer(1);
                break;
            case 2131296668:
                this.answer(2);
                break;

            // textButton: flips and saves showText. This changes whether the next question posts
            // task code 1 and whether a hidden answer shows "?".
            case 2131296687:
                this.showText = !this.showText;
                this.savePref(this.getString(2131822164), this.showText);
                this.textButton.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.showText), "drawable",
                        this.getPackageName()));
                this.showDialog(this.buildLabel(this.getString(this.getResources().getIdentifier("is_gs_" + this.preferredLanguage,
                        "string", this.getPackageName())), this.showText));
                break;

            // The romanization button acts only for courses that have romanization. It redraws the
            // current round's text at once so the change is visible without waiting for the next
            // question.
            case 2131296693:
                if (this.hasRomanization) {
                    this.romanizationOn = !this.romanizationOn;
                    this.savePref(this.getString(2131822095), this.romanizationOn);
                    this.romanizationButton.setBackgroundResource(this.getResources().getIdentifier(
                            H_2.K(this.romanizationOn), "drawable", this.getPackageName()));
                    this.showDialog(this.buildLabel(this.getString(this.getResources().getIdentifier(
                            "is_rom_" + this.preferredLanguage, "string", this.getPackageName())), this.romanizationOn));
                    if (this.round == 1) {
                        this.showPrompt();
                    } else if (this.round == 2) {
                        this.showAnswer();
                    }
                }
                break;

            // Tapping the answer text reveals a hidden answer for the rest of this question.
            case 2131297082:
                this.hideAnswer = false;
                this.showAnswer();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.appLanguage = this.getString(2131820579);
        this.phraseKey = this.getString(2131820586);
        this.imageKey = this.getString(2131820723);
        this.romanizationKey = this.getString(2131822094);
        this.scoresKey = "scores_easy";
        this.hasRomanization = H_2.h0(this.getString(2131822194));
        this.prefs = this.getSharedPreferences("prefs_string", 0);
        this.soundEnabled = this.prefs.getBoolean(this.getString(2131820576), false);
        this.largeText = this.prefs.getBoolean(this.getString(2131822189), false);
        this.showText = this.prefs.getBoolean(this.getString(2131822164), true);
        // Language-specific resource names elsewhere are built from this value, which defaults to
        // "en".
        this.preferredLanguage = this.prefs.getString(this.getString(2131822172), "en");
        this.romanizationOn = this.prefs.getBoolean(this.getString(2131822095), false);
        this.darkMode = this.prefs.getBoolean(this.getString(2131820704), false);
        this.prefs.getBoolean("DALVIVEL", false);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.courseKey = extras.getString(this.getString(2131822132));
            this.lessonIndex = extras.getInt(this.getString(2131822131), 0);
        }
        // A lessonIndex above 19 is replaced by a random lesson from 0 to 19 when any of the three
        // access checks calls for it.
        if ((ScoreCodec.isLimitedBuild() || !ScoreCodec.hasFullAccess(this) || ScoreCodec.isAccessExpired(this))
                && this.lessonIndex > 19) {
            this.lessonIndex = new Random().nextInt(20);
        }
        ArrayList course = CourseLoader.localize(this, CourseLoader.loadCourse(this, "z_course_v3", this.courseKey),
                this.preferredLanguage);
        this.items = new ArrayList<>(course);
        this.itemIds = new ArrayList<>();
        // The course must hold at least four items. Their ids are taken in load order, and items
        // is a separate copy, so later shuffles do not change itemIds.
        this.itemCount = 4;
        for (int i = 0; i < this.itemCount; i++) {
            this.itemIds.add((String) ((HashMap) course.get(i)).get("i"));
        }
        // Sizes derive from the screen in pixels. A 1080×1920 screen gives largeSpeakerSize 270,
        // halfWidth 486, choiceSize 432, labelHeight 115, tenthHeight 192, speakerSize 230,
        // cardSize 384, promptHeight 480, answerHeight 576 and marginHeight 96.
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        this.largeSpeakerSize = widthPixels / 4;
        this.halfWidth = widthPixels * 45 / 100;
        this.choiceSize = widthPixels * 4 / 10;
        this.labelHeight = heightPixels * 6 / 100;
        this.tenthHeight = heightPixels / 10;
        this.speakerSize = heightPixels * 12 / 100;
        this.cardSize = heightPixels / 5;
        this.promptHeight = heightPixels / 4;
        this.answerHeight = heightPixels * 3 / 10;
        this.marginHeight = heightPixels * 5 / 100;
        this.setContentView(2131493041);
        this.scrollView = (ScrollView) this.findViewById(2131296960);
        this.backButton = (ImageView) this.findViewById(2131296637);
        this.soundButton = (ImageView) this.findViewById(2131296601);
        this.romanizationButton = (ImageView) this.findViewById(2131296693);
        this.textButton = (ImageView) this.findViewById(2131296687);
        this.labelText = (TextView) this.findViewById(2131297100);
        this.dropCard = (ImageView) this.findViewById(2131296692);
        this.dropFrame = (ImageView) this.findViewById(2131296599);
        this.markText = (TextView) this.findViewById(2131297029);
        this.optionOne = (ImageView) this.findViewById(2131296658);
        this.optionTwo = (ImageView) this.findViewById(2131296659);
        this.promptText = (TextView) this.findViewById(2131297081);
        this.speakerButton = (ImageView) this.findViewById(2131296650);
        this.choiceOne = (ImageView) this.findViewById(2131296667);
        this.choiceTwo = (ImageView) this.findViewById(2131296668);
        this.choiceFrameOne = (ImageView) this.findViewById(2131296597);
        this.choiceFrameTwo = (ImageView) this.findViewById(2131296598);
        this.largeSpeakerButton = (ImageView) this.findViewById(2131296651);
        this.answerText = (TextView) this.findViewById(2131297082);
        int textBackground;
        int textColor;
        // Dark and light themes pick matching bar colors, a text background and a text color;
        // prompt and answer text share the same pair.
        if (this.darkMode) {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(2131099777));
            this.getWindow().setStatusBarColor(this.getResources().getColor(2131099777));
            this.scrollView.setBackgroundColor(this.getResources().getColor(2131099777));
            textBackground = 2131231044;
            this.promptText.setBackgroundResource(2131231044);
            textColor = 2131099770;
        } else {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(2131099687));
            this.getWindow().setStatusBarColor(this.getResources().getColor(2131099687));
            this.scrollView.setBackgroundColor(this.getResources().getColor(2131099788));
            textBackground = 2131231079;
            this.promptText.setBackgroundResource(2131231079);
            textColor = 2131099775;
        }
        this.promptText.setTextColor(this.getResources().getColor(textColor));
        this.answerText.setBackgroundResource(textBackground);
        this.answerText.setTextColor(this.getResources().getColor(textColor));
        // markText is a fixed square of 32 or 48 pixels depending on the large-text setting.
        if (!this.largeText) {
            setTextViewSize(this.markText, 32, 32);
        } else {
            setTextViewSize(this.markText, 48, 48);
        }
        this.labelText.requestLayout();
        this.labelText.getLayoutParams().height = this.labelHeight;
        this.labelText.setVisibility(View.INVISIBLE);
        this.markText.setVisibility(View.INVISIBLE);
        this.promptText.requestLayout();
        this.promptText.getLayoutParams().height = this.promptHeight;
        setImageSize(this.dropCard, this.cardSize, this.cardSize);
        setImageSize(this.dropFrame, this.cardSize, this.cardSize);
        setImageSize(this.speakerButton, this.speakerSize, this.speakerSize);
        setImageSize(this.optionOne, this.cardSize, this.cardSize);
        setImageSize(this.optionTwo, this.cardSize, this.cardSize);
        setImageSize(this.choiceOne, this.choiceSize, this.choiceSize);
        setImageSize(this.choiceTwo, this.choiceSize, this.choiceSize);
        setImageSize(this.choiceFrameOne, this.choiceSize, this.choiceSize);
        setImageSize(this.choiceFrameTwo, this.choiceSize, this.choiceSize);
        setImageSize(this.largeSpeakerButton, this.largeSpeakerSize, this.largeSpeakerSize);
        if (this.largeText) {
            // The answer box spans two half-widths plus 8 pixels, which is 980 on a
            // 1080-pixel-wide screen. Its height is cardSize with large text and answerHeight
            // otherwise.
            setTextViewSize(this.answerText, this.cardSize, this.halfWidth * 2 + 8);
        } else {
            setTextViewSize(this.answerText, this.answerHeight, this.halfWidth * 2 + 8);
        }
        if (this.hasRomanization) {
            // Arabic and Hindi app languages reuse the "chs" icon; other languages use an icon
            // named after their code.
            if (this.appLanguage.equals("ar") || this.appLanguage.equals("hi")) {
                this.romanizationButton.setImageResource(this.getResources().getIdentifier("mi_changelanguage_chs", "drawable",
                        this.getPackageName()));
            } else {
                this.romanizationButton.setImageResource(this.getResources().getIdentifier("mi_changelanguage_" + this.appLanguage, "drawable",
                        this.getPackageName()));
            }
            this.romanizationButton.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.romanizationOn), "drawable",
                    this.getPackageName()));
        } else {
            this.romanizationButton.setVisibility(View.INVISIBLE);
        }
        this.soundButton.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.soundEnabled), "drawable",
                this.getPackageName()));
        this.textButton.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.showText), "drawable",
                this.getPackageName()));
        // The round-two views start hidden while round one is on screen.
        this.choiceOne.setVisibility(View.GONE);
        this.choiceTwo.setVisibility(View.GONE);
        this.choiceFrameOne.setVisibility(View.GONE);
        this.choiceFrameTwo.setVisibility(View.GONE);
        this.largeSpeakerButton.setVisibility(View.GONE);
        this.answerText.setVisibility(View.GONE);
        this.backButton.setOnClickListener(this);
        this.soundButton.setOnClickListener(this);
        this.textButton.setOnClickListener(this);
        if (this.hasRomanization) {
            this.romanizationButton.setOnClickListener(this);
        }
        this.speakerButton.setOnClickListener(this);
        // Only the two option cards start drags, and only dropCard accepts them.
        this.optionOne.setOnTouchListener(this);
        this.optionTwo.setOnTouchListener(this);
        this.dropCard.setOnDragListener(this);
        this.choiceOne.setOnClickListener(this);
        this.choiceTwo.setOnClickListener(this);
        this.largeSpeakerButton.setOnClickListener(this);
        this.answerText.setOnClickListener(this);
        if (this.round == 1) {
            this.startRoundOne();
        } else {
            this.startRoundTwo();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.soundPool = AppUtils.buildSoundPool(AppUtils.buildAudioAttributes(1, 1), 1);
        this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 6));
        this.startSound = this.soundPool.load(this, 2131755008, 1);
        this.pickSound = this.soundPool.load(this, 2131755017, 1);
        this.itemSounds = new int[this.itemCount];
        for (int i = 0; i < this.itemCount; i++) {
            final HashMap item = this.findItem(this.itemIds.get(i));
            if (item != null && item.get("a") != null && this.getResources().getIdentifier(
                    (String) item.get("a"), "raw", this.getPackageName()) != 0) {
                this.itemSounds[i] = this.soundPool.load(this, this.getResources().getIdentifier(
                        (String) item.get("a"), "raw", this.getPackageName()), 1);
            }
        }
        this.wrongSound = this.soundPool.load(this, 2131755014, 1);
        this.endSound = this.soundPool.load(this, 2131755010, 1);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // From API 34 the window is also prepared through ActivityHelper.
        if (Build.VERSION.SDK_INT >= 34) {
            ActivityHelper.prepareWindow(this);
        }
    }

    /**
     * Builds one drag question from item trueFalseIndex, with the wrong picture taken from the
     * other images among the first trueFalseCount items.
     */
    public final void startRoundOne() {
        this.dropFrame.setBackgroundResource(2131231075);
        this.dropFrame.setVisibility(View.INVISIBLE);
        this.dropCard.setBackgroundResource(2131231056);
        this.dropCard.setImageResource(2131230978);
        this.loadPhrase(this.trueFalseIndex);
        ArrayList<String> options = new ArrayList<>();
        for (int i = 0; i < this.trueFalseCount; i++) {
            options.add((String) ((HashMap) this.items.get(i)).get(this.imageKey));
        }
        // remove() drops only the first string equal to answerImage, so with four distinct images
        // three wrong candidates remain and the shuffle picks one.
        options.remove(this.answerImage);
        Collections.shuffle(options);
        this.wrongImage = options.get(0);
        // The correct picture lands in slot 1 or 2 at random, and correctPosition records which.
        int position1 = new Random().nextInt(2) + 1;
        if (position1 == 1) {
            this.setOptionImages(this.answerImage, this.wrongImage);
        } else {
            this.setOptionImages(this.wrongImage, this.answerImage);
        }
        this.correctPosition = position1;
        this.showPrompt();
        this.setButtonsEnabled(true);
        // When text is hidden, task code 1 runs 800 ms after the question appears.
        if (!this.showText) {
            new Handler().postDelayed(new DelayedTask(this, 1), 800L);
        }
    }

    /**
     * Round-two counterpart of startRoundOne, using quizIndex and the two choice slots. During the
     * second pass it keeps the answer hidden.
     */
    public final void startRoundTwo() {
        this.choiceFrameOne.setBackgroundResource(2131231075);
        this.choiceFrameTwo.setBackgroundResource(2131231075);
        this.choiceFrameOne.setVisibility(View.INVISIBLE);
        this.choiceFrameTwo.setVisibility(View.INVISIBLE);
        this.loadPhrase(this.quizIndex);
        ArrayList<String> options = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            options.add((String) ((HashMap) this.items.get(i)).get(this.imageKey));
        }
        options.remove(this.answerImage);
        Collections.shuffle(options);
        final String onewronganswer = options.get(0);
        int position2 = new Random().nextInt(2) + 1;
        if (position2 == 1) {
            this.setChoiceImages(this.answerImage, onewronganswer);
        } else {
            this.setChoiceImages(onewronganswer, this.answerImage);
        }
        this.correctPosition = position2;
        if (this.quizPass == 1) {
            this.hideAnswer = true;
        }
        this.showAnswer();
        this.setOptionsEnabled(true);
        if (!this.showText) {
            new Handler().postDelayed(new DelayedTask(this, 1), 800L);
        }
    }

    /**
     * Text size comes from the large-text and romanization flags. When the course has romanization
     * and romanizationOn is false, the prompt shows two lines, the phrase and then the
     * romanization; otherwise it shows the phrase alone.
     */
    public final void showPrompt() {
        this.promptText.setTextSize(1, CourseLoader.textSize(this.largeText, this.hasRomanization, this.romanizationOn));
        if (this.hasRomanization && !this.romanizationOn) {
            AppUtils.appendAndSetText(new StringBuilder().append(this.phrase).append("\n"), this.romanization, this.promptText);
        } else {
            this.promptText.setText(this.phrase);
        }
    }

    /**
     * Re-applies the theme colors on every call. The answer shows "?" only when it is hidden and
     * showText is off; otherwise it follows the same one- or two-line rule as showPrompt.
     */
    public final void showAnswer() {
        this.answerText.setTextSize(1, CourseLoader.textSize(this.largeText, this.hasRomanization, this.romanizationOn));
        if (this.darkMode) {
            this.answerText.setBackgroundResource(2131231044);
            this.answerText.setTextColor(this.getResources().getColor(2131099770));
        } else {
            this.answerText.setBackgroundResource(2131231079);
            this.answerText.setTextColor(this.getResources().getColor(2131099775));
        }
        if (this.hideAnswer && !this.showText) {
            this.answerText.setText("?");
        } else if (this.hasRomanization && !this.romanizationOn) {
            AppUtils.appendAndSetText(new StringBuilder().append(this.phrase).append("\n"), this.romanization, this.answerText);
        } else {
            this.answerText.setText(this.phrase);
        }
    }

    /**
     * Each dialog still showing is dismissed before the activity goes away, which avoids Android's
     * leaked-window error.
     */
    @Override
    public final void onDestroy() {
        if (this.endDialog != null && this.endDialog.isShowing()) {
            this.endDialog.dismiss();
        }
        if (this.reviewDialog != null && this.reviewDialog.isShowing()) {
            this.reviewDialog.dismiss();
        }
        if (this.instructionsDialog != null && this.instructionsDialog.isShowing()) {
            this.instructionsDialog.dismiss();
        }
        if (this.infoDialog != null && this.infoDialog.isShowing()) {
            this.infoDialog.dismiss();
        }
        if (this.backDialog != null && this.backDialog.isShowing()) {
            this.backDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onDrag(final View view, final DragEvent event) {
        final int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                view.invalidate();
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;
            case DragEvent.ACTION_DROP:
                if (this.dragEntered) {
                    int drag_option = Integer.parseInt(event.getClipDescription().getLabel().toString());
                    this.dropCard.setImageResource(0);
                    this.answer(drag_option);
                }
                // a drop also ends the hover over the target
            case DragEvent.ACTION_DRAG_EXITED:
                this.dragEntered = false;
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                this.dragEntered = true;
                break;
            default:
                return false;
        }
        view.invalidate();
        return true;
    }

    /**
     * Releasing the pool and clearing the field makes playSound a no-op until onResume builds a
     * new pool.
     */
    @Override
    public final void onPause() {
        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
        }
        super.onPause();
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        final View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
        final ClipData.Item item = new ClipData.Item(view.getTag().toString());
        final String[] mimeTypes = new String[]{"text/plain"};
        final ClipData data = new ClipData(view.getTag().toString(), mimeTypes, item);
        switch (view.getId()) {
            case 2131296658:
                if (Build.VERSION.SDK_INT >= 24) {
                    DragHelper.startDragAndDrop(view, data, shadowBuilder);
                    return false;
                }
                break;
            case 2131296659:
                if (Build.VERSION.SDK_INT >= 24) {
                    DragHelper.startDragAndDrop(view, data, shadowBuilder);
                    return false;
                }
                break;
            default:
                return false;
        }
        view.startDrag(data,
                shadowBuilder,
                null,
                0);
        return false;
    }

    /**
     * Calls Activity.onBackPressed directly, skipping this class's override.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Linear search over all items for the first map whose "i" equals id, with null matching null;
     * it returns null when none matches.
     */
    private HashMap findItem(final Object id) {
        for (int j = 0; j < this.items.size(); j++) {
            final Object other = ((HashMap) this.items.get(j)).get("i");
            if (id == null ? other == null : id.equals(other)) {
                return (HashMap) this.items.get(j);
            }
        }
        return null;
    }
}
