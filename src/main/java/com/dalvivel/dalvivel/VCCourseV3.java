/*
 * Runs one lesson session of a word course as an Android activity: onCreate reads preferences and
 * launch extras, parses lesson entries from the z_course_v3 XML resource, builds rounds from them,
 * sizes the views from the screen metrics and draws the first round. Each answering click scores
 * the round, appends to the question, answer and option logs, and hands over to showResultDialog
 * or showAnswerDialog, which schedule DelayedAction callbacks. nextRound advances currentIndex,
 * switches the stage at fixed counts and calls loadRound. courseMode picks the flow: 2 and 5 run
 * twenty picture and word-choice rounds, 4 adds three-option translation rounds, and 3 and 6 run
 * sixteen sentence rounds. onResume builds the SoundPool for the session's audio and onPause
 * releases it.
 */
package com.dalvivel.dalvivel;

import util.AppUtils;

import alert.DialogBuilder;

import compat.ActivityHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.play_billing.H_2;

import dialog.CustomDialog;

import course.CourseLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import model.CourseItem;
import model.CourseRound;
import model.SoundLoadListener;
import model.DialogClickListener2;
import model.DelayedAction;

import text.StringBuilders;

public class VCCourseV3 extends Activity implements View.OnClickListener {
    /**
     * Selects the session flow. The values handled here are 2 and 5 (picture, then word-choice
     * rounds), 4 (pictures, word choice, then three-option translation rounds) and 3 and 6
     * (sentence rounds); 5 and 6 read the two lessons before lessonNumber instead of lessonNumber
     * itself.
     */
    public int courseMode;
    public int correctCount;
    public int lessonNumber;
    /**
     * Incremented once per scored answer in showResultDialog and showAnswerDialog; updateProgress
     * turns it into the width of the progress label.
     */
    public int attemptCount;
    public int levelIndex;
    /**
     * Position in rounds for the picture and word-choice stages; nextRound adds one on every call
     * in every mode, and playSound also indexes soundIds with it.
     */
    public int currentIndex;
    /**
     * Index into shuffledRounds for mode 4 translation rounds and into mapsList for modes 3 and 6;
     * unlike currentIndex it only advances in those later rounds.
     */
    public int roundIndex;
    /**
     * Number of round clips onResume preloads; applyCourseMode sets it to 7, 20 or 16 by mode
     * during onCreate, before the first onResume reads it.
     */
    public int totalRounds = 7;
    public int smallSize;
    public int pictureSize;
    public int largeSize;
    public int columnCount;
    public int smallTextHeight;
    public int spareHeight;
    /**
     * questionLog, answerLog and optionLog gather one entry per round, each followed by the
     * separator "xz", so the three can later be split back into parallel lists.
     */
    public String questionLog;
    public String answerLog;
    public String optionLog;
    public String languageCode;
    public String localeCode;
    public String answerText;
    /**
     * Holds a drawable name, not a sound: both feedback dialogs pass it to getIdentifier with type
     * drawable to pick the feedback icon.
     */
    public String feedbackSound;
    public ImageView hintToggleButton;
    public ImageView languageButton;
    public ImageView soundToggleButton;
    public ImageView resultIcon;
    public Button option1Button;
    public Button option2Button;
    public Button option3Button;
    public Button option4Button;
    public ImageView picture1;
    public ImageView picture2;
    public ImageView picture3;
    public ImageView picture4;
    public ImageView bunny1;
    public ImageView bunny2;
    public ImageView bunny3;
    public ImageView bunny4;
    public TextView headerText;
    public TextView promptText;
    public SoundPool soundPool;
    public int soundCorrectId;
    public int soundWrongId;
    public int[] soundIds;
    public SharedPreferences prefs;
    public boolean audioEnabled;
    public boolean largeText;
    public boolean showHints;
    public boolean romanizedMode;
    /**
     * Set just before nextRound calls onBackPressed at the end of a session; while true,
     * onBackPressed skips the exit confirmation and posts DelayedAction 1 instead.
     */
    public boolean hasRomanization;
    /**
     * Result of the latest scoring; showAnswerDialog reads it to choose the tick or cross image in
     * modes 3 and 6.
     */
    public boolean answeredCorrect;
    public boolean romanizationOff;
    public boolean darkMode;
    /**
     * Shared guard for showMessage and the exit confirmation in onBackPressed: while it is true
     * neither of them builds another dialog.
     */
    public boolean dialogShowing;
    public boolean soundsLoaded;
    public ScrollView contentScroll;
    public ImageView speakerButton;
    public int largeButtonHeight;
    public int columnWidth;
    public int titleHeight;
    public int optionHeight;
    public int buttonHeight;
    public int iconSize;
    public TextView wordPrompt;
    public RelativeLayout hintPanel;
    public RelativeLayout secondPanel;
    public RelativeLayout thirdPanel;
    public RelativeLayout fourthPanel;
    public ImageView closeButton;
    public TextView bannerText;
    public TextView footerLabel;
    public TextView rightLabel;
    public TextView leftLabel;
    public ImageView previewImage;
    public Button hintButton;
    public TextView questionText;
    public ImageView soundIcon;
    public ImageView nextButton;
    public ImageView resetButton;
    public String currentQuestion;
    public String originalQuestion;
    /**
     * optionButtons[i] is looked up in onCreate from optionIds[i], so both arrays must keep the
     * same length and order; onClick relies on the same order when it maps a button id to
     * fillBlank.
     */
    public final Button[] optionButtons = new Button[12];
    public final int[] optionIds = {2131296439, 2131296443, 2131296444, 2131296448, 2131296452, 2131296453,
            2131296454, 2131296455, 2131296456, 2131296440, 2131296441, 2131296442};
    public CustomDialog successDialog;
    public CustomDialog tipDialog;
    public CustomDialog messageDialog;
    public CustomDialog exitDialog;
    /**
     * CourseRound list for modes 2, 4 and 5, read at currentIndex by loadRound and walked by
     * onResume for audio names.
     */
    public ArrayList rounds;
    /**
     * Per-round attribute maps (keys such as q1, a1, o, or, u and a) for sentence rounds; in modes
     * 3 and 6 the first eight are two-choice rounds and the next eight are word-order rounds.
     */
    public ArrayList mapsList;
    /**
     * Three-option translation rounds built in onCreate for mode 4; showBlankRound reads the entry
     * at roundIndex.
     */
    public ArrayList shuffledRounds;
    /**
     * Number of word buttons in use in the current sentence round; the reset click re-enables
     * exactly this many.
     */
    public int optionCount;
    public int contentWidth;
    public int horizontalPadding;
    public int cellWidth;
    /**
     * Screen layout in use: 1 two pictures, 2 four pictures, 3 picture with word buttons, 4
     * translation or sentence rounds. nextRound and applyCourseMode change it; loadRound and
     * setButtonsEnabled branch on it.
     */
    public int stage = 1;
    /**
     * Round drawn by showBlankRound; chooseOption scores against it outside stage 3 and
     * showAnswerDialog reads it in mode 4.
     */
    public CourseRound blankRound;
    public CourseRound currentRound;
    /**
     * Attribute map of the current sentence round; the hint click shows its "u" entry.
     */
    public HashMap currentItem;
    public ArrayList optionsList;
    public ArrayList optionsRomanized;
    /**
     * Key handed to the H_2 tip helpers in maybeShowTip; it starts as "CI" and becomes "MC" at the
     * word-choice stage and "BP" for sentence modes.
     */
    public String screenMode;
    public String animationName;
    /**
     * Milliseconds, 1200 from the constructor, before feedback and end-of-session actions run;
     * animationDuration, 500, is the fade-in time of the hint panel.
     */
    public final long dialogDelay;
    public final long animationDuration;

    /**
     * Moves to the next round after feedback. currentIndex grows by one on each call; the mode
     * then decides whether the session ends or the stage changes before loadRound draws the round.
     * In mode 4, indexes 0 to 2 are stage 1, 3 to 5 stage 2, 6 to 8 stage 3, 9 to 13 stage 4 with
     * roundIndex 0 to 4, and reaching 14 ends the session. Modes 2 and 5 switch at 4 and 12 and
     * end at 20; modes 3 and 6 count roundIndex and end at 16.
     */
    public static void nextRound(VCCourseV3 instance) {
        int index = instance.currentIndex + 1;
        instance.currentIndex = index;
        int mode = instance.courseMode;
        if (mode != 4) {
            if (mode != 2 && mode != 5) {
                if (mode != 3 && mode != 6) {
                    // Modes outside 2 to 6 only bump currentIndex and return without drawing
                    // anything.
                    return;
                }
                instance.roundIndex++;
                // Hides the tick or cross that showAnswerDialog showed for the previous sentence
                // round.
                instance.resultIcon.setVisibility(View.INVISIBLE);
                if (instance.roundIndex == 16) {
                    // Marks the session finished so onBackPressed leaves without asking; the
                    // return skips loadRound for the index that ended the session.
                    instance.hasRomanization = true;
                    instance.onBackPressed();
                    return;
                }
            } else {
                if (index == 20) {
                    instance.hasRomanization = true;
                    instance.onBackPressed();
                    return;
                }
                // Entering stage 2 shrinks wordPrompt and reveals the third and fourth picture
                // slots, which loadRound fills from options 2 and 3.
                if (index == 4) {
                    instance.stage = 2;
                    setTextHeight(instance.wordPrompt, instance.smallTextHeight);
                    instance.picture3.setVisibility(View.VISIBLE);
                    instance.picture4.setVisibility(View.VISIBLE);
                } else if (index == 12) {
                    instance.stage = 3;
                    instance.picture1.setVisibility(View.GONE);
                    instance.picture2.setVisibility(View.GONE);
                    instance.hidePictures();
                    instance.resetAfterResult();
                }
            }
        } else {
            if (index == 14) {
                instance.hasRomanization = true;
                instance.onBackPressed();
                return;
            }
            if (index == 3) {
                instance.stage = 2;
                setTextHeight(instance.wordPrompt, instance.smallTextHeight);
                instance.picture3.setVisibility(View.VISIBLE);
                instance.picture4.setVisibility(View.VISIBLE);
            } else if (index == 6) {
                instance.stage = 3;
                instance.picture1.setVisibility(View.GONE);
                instance.picture2.setVisibility(View.GONE);
                instance.hidePictures();
                instance.resetAfterResult();
            } else if (index == 9) {
                instance.stage = 4;
                instance.hideOptionButtons();
                setTextHeight(instance.wordPrompt, instance.smallTextHeight);
                instance.hideBunnies();
                instance.promptText.setVisibility(View.VISIBLE);
                instance.option1Button.setVisibility(View.VISIBLE);
                instance.option2Button.setVisibility(View.VISIBLE);
                instance.option3Button.setVisibility(View.VISIBLE);
            } else if (index > 9) {
                instance.roundIndex++;
            }
        }
        instance.loadRound();
    }

    /**
     * Reaches Activity.onBackPressed directly, without the exit confirmation of the override, for
     * callers outside the class.
     */
    public static void callSuperBackPressed(VCCourseV3 instance) {
        instance.superOnBackPressed();
    }

    /**
     * Changes the layout parameters in place after requestLayout; the view takes the new size in
     * the layout pass that call schedules. Height comes before width in the argument list.
     */
    public static void setImageSize(ImageView imageView, int height, int width) {
        imageView.requestLayout();
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = width;
    }

    /**
     * Only the height changes; a height of 0, which applyCourseMode passes for sentence modes
     * without large text, collapses the view.
     */
    public static void setTextHeight(TextView textView, int height) {
        textView.requestLayout();
        textView.getLayoutParams().height = height;
    }

    /**
     * Gives leftLabel the full track width and rightLabel a width H_2.p0 derives from progress so
     * far. On a 1080-pixel-wide screen with a column count of 20, cellWidth is 1080 / 3 / 20 = 18,
     * so after five answers the first argument is 90. Both feedback dialogs call this right after
     * bumping attemptCount.
     */
    public final void updateProgress() {
        this.leftLabel.setWidth(this.contentWidth);
        this.rightLabel.setWidth(H_2.p0(this.attemptCount * this.cellWidth, this.contentWidth, this.horizontalPadding));
    }

    /**
     * Builds the notice shown after a toggle: the given label, ": ", then a string resource whose
     * name H_2.o0 makes from localeCode and the new flag value. A name with no resource gives id
     * 0, for which getString throws Resources.NotFoundException.
     */
    public final String toggleMessage(String str, boolean z) {
        return StringBuilders.startWith(AppUtils.concat(str, ": "))
                .append(getString(getResources().getIdentifier(H_2.o0(this.localeCode, z), "string", getPackageName())))
                .toString();
    }

    /**
     * Enables or disables only the controls that answer in the current stage, so taps between
     * scoring and the next round do nothing. In stage 4 outside mode 4 the twelve word buttons are
     * not touched here; loadRound enables the ones in use one by one.
     */
    public final void setButtonsEnabled(boolean flag) {
        switch (stage) {
            case 1, 2 -> {
                picture1.setEnabled(flag);
                picture2.setEnabled(flag);
                picture3.setEnabled(flag);
                picture4.setEnabled(flag);
                speakerButton.setEnabled(flag);
            }
            case 3 -> {
                option1Button.setEnabled(flag);
                option2Button.setEnabled(flag);
                option3Button.setEnabled(flag);
                option4Button.setEnabled(flag);
            }
            case 4 -> {
                if (courseMode == 4) {
                    option1Button.setEnabled(flag);
                    option2Button.setEnabled(flag);
                    option3Button.setEnabled(flag);
                    option4Button.setEnabled(flag);
                } else {
                    soundIcon.setEnabled(flag);
                    nextButton.setEnabled(flag);
                    resetButton.setEnabled(flag);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Header, option and question sizes come from CourseLoader; the hint and word buttons share
     * one size chosen by large text and whether a romanized second line shows. With largeText on
     * and romanization showing the size is 32, and 36 with the romanized line off; normal text
     * gives 22 and 26.
     */
    public final void applyTextSizes() {
        headerText.setTextSize(1, CourseLoader.headerTextSize(largeText, romanizedMode, romanizationOff));
        int textSize = CourseLoader.optionTextSize(largeText, romanizedMode, romanizationOff);
        option1Button.setTextSize(1, textSize);
        option2Button.setTextSize(1, textSize);
        option3Button.setTextSize(1, textSize);
        int buttonTextSize = largeText ? (!romanizedMode || romanizationOff) ? 36 : 32 : (!romanizedMode || romanizationOff) ? 26 : 22;
        hintButton.setTextSize(1, buttonTextSize);
        questionText.setTextSize(1, CourseLoader.textSize(largeText, romanizedMode, romanizationOff, 5));

        // Walks all twelve word buttons, so optionButtons must already be filled from optionIds,
        // as onCreate does before calling this.
        for (int position = 0; position < optionIds.length; position++) {
            optionButtons[position].setTextSize(1, buttonTextSize);
        }
    }

    /**
     * Scores a picture tap in stages 1 and 2. The correct slot's bunny gets the first background;
     * on a wrong tap the tapped slot's bunny also gets the second, so both show. Any index other
     * than 0 to 2 falls through to bunny4. The round is then logged and showResultDialog takes
     * over.
     */
    public final void choosePicture(int selectedIndex) {
        setButtonsEnabled(false);
        answeredCorrect = false;
        int correctIndex = currentRound.correctIndex;
        ImageView targetBunny;

        if (selectedIndex == correctIndex) {
            answeredCorrect = true;
            feedbackSound = "a_bunnysml";
            correctCount++;
        } else {
            feedbackSound = "a_bunnysad";
        }

        if (correctIndex == 0) {
            bunny1.setBackgroundResource(2131231007);
            targetBunny = bunny1;
        } else if (correctIndex == 1) {
            bunny2.setBackgroundResource(2131231007);
            targetBunny = bunny2;
        } else if (correctIndex == 2) {
            bunny3.setBackgroundResource(2131231007);
            targetBunny = bunny3;
        } else {
            bunny4.setBackgroundResource(2131231007);
            targetBunny = bunny4;
        }
        targetBunny.setVisibility(View.VISIBLE);

        if (!answeredCorrect) {
            if (selectedIndex == 0) {
                bunny1.setBackgroundResource(2131231009);
                targetBunny = bunny1;
            } else if (selectedIndex == 1) {
                bunny2.setBackgroundResource(2131231009);
                targetBunny = bunny2;
            } else if (selectedIndex == 2) {
                bunny3.setBackgroundResource(2131231009);
                targetBunny = bunny3;
            } else {
                bunny4.setBackgroundResource(2131231009);
                targetBunny = bunny4;
            }
            targetBunny.setVisibility(View.VISIBLE);
        }

        // Logs the prompt word, the correct picture name and the picked picture name; appendJoin
        // adds the value and then the "xz" suffix, as its HTML use in showResultDialog shows.
        questionLog = AppUtils.appendJoin(new StringBuilder().append(questionLog), currentRound.word.promptWord, "xz");
        answerLog = AppUtils.appendJoin(new StringBuilder().append(answerLog), currentRound.word.answerWord, "xz");
        optionLog = AppUtils.appendJoin(new StringBuilder().append(optionLog),
                ((CourseItem) currentRound.options.get(selectedIndex)).answerWord, "xz");
        showResultDialog();
    }

    /**
     * Scores a word-button tap. In stage 3 it checks against currentRound and ends in
     * showResultDialog; otherwise, which here means mode 4 stage 4, it checks against blankRound
     * and ends in showAnswerDialog. On a wrong choice the tapped button gets the wrong background
     * and the correct button, when its index is 0 to 2, the correct one.
     */
    public final void chooseOption(int selectedIndex, Button selectedButton) {
        setButtonsEnabled(false);
        answeredCorrect = false;

        if (stage == 3) {
            if (selectedIndex == currentRound.correctIndex) {
                answeredCorrect = true;
                feedbackSound = "a_bunnysml";
                selectedButton.setBackgroundResource(2131230987);
                correctCount++;
            } else {
                feedbackSound = "a_bunnysad";
                selectedButton.setBackgroundResource(2131230989);
                int correctIndex = currentRound.correctIndex;
                if (correctIndex == 0) {
                    option1Button.setBackgroundResource(2131230987);
                } else if (correctIndex == 1) {
                    option2Button.setBackgroundResource(2131230987);
                } else if (correctIndex == 2) {
                    option3Button.setBackgroundResource(2131230987);
                }
            }

            // Stage 3 logs the picture name as the question and the target word as the answer;
            // with romanization showing, target-word entries carry the romanized form on a second
            // line.
            questionLog = AppUtils.appendJoin(new StringBuilder().append(questionLog), currentRound.word.answerWord, "xz");
            StringBuilder builder;
            String tail;
            if (romanizedMode && !romanizationOff) {
                answerLog = AppUtils.appendJoin(new StringBuilder().append(answerLog).append(currentRound.word.promptWord)
                        .append("\n"), currentRound.word.romanizedPrompt, "xz");
                builder = new StringBuilder();
                builder.append(optionLog);
                builder.append(((CourseItem) currentRound.options.get(selectedIndex)).promptWord);
                builder.append("\n");
                tail = ((CourseItem) currentRound.options.get(selectedIndex)).romanizedPrompt;
            } else {
                answerLog = AppUtils.appendJoin(new StringBuilder().append(answerLog), currentRound.word.promptWord, "xz");
                builder = new StringBuilder();
                builder.append(optionLog);
                tail = ((CourseItem) currentRound.options.get(selectedIndex)).promptWord;
            }
            optionLog = AppUtils.appendJoin(builder, tail, "xz");
            showResultDialog();
        } else {
            if (selectedIndex == blankRound.correctIndex) {
                answeredCorrect = true;
                feedbackSound = "a_bunnysml";
                selectedButton.setBackgroundResource(2131230987);
                correctCount++;
            } else {
                feedbackSound = "a_bunnysad";
                selectedButton.setBackgroundResource(2131230989);
                int correctIndex = blankRound.correctIndex;
                if (correctIndex == 0) {
                    option1Button.setBackgroundResource(2131230987);
                } else if (correctIndex == 1) {
                    option2Button.setBackgroundResource(2131230987);
                } else if (correctIndex == 2) {
                    option3Button.setBackgroundResource(2131230987);
                }
            }

            StringBuilder builder;
            String tail;
            // Translation rounds 0 to 2 ask with the translation and answer with the target word;
            // later rounds are reversed, matching what showBlankRound displayed.
            if (roundIndex < 3) {
                questionLog = AppUtils.appendJoin(new StringBuilder().append(questionLog), blankRound.word.translation, "xz");
                if (romanizedMode && !romanizationOff) {
                    answerLog = AppUtils.appendJoin(new StringBuilder().append(answerLog).append(blankRound.word.promptWord)
                            .append("\n"), blankRound.word.romanizedPrompt, "xz");
                    builder = new StringBuilder();
                    builder.append(optionLog);
                    builder.append(((CourseItem) blankRound.options.get(selectedIndex)).promptWord);
                    builder.append("\n");
                    tail = ((CourseItem) blankRound.options.get(selectedIndex)).romanizedPrompt;
                } else {
                    answerLog = AppUtils.appendJoin(new StringBuilder().append(answerLog), blankRound.word.promptWord, "xz");
                    builder = new StringBuilder();
                    builder.append(optionLog);
                    tail = ((CourseItem) blankRound.options.get(selectedIndex)).promptWord;
                }
            } else {
                StringBuilder questionBuilder;
                String questionTail;
                if (romanizedMode && !romanizationOff) {
                    questionBuilder = new StringBuilder();
                    questionBuilder.append(questionLog);
                    questionBuilder.append(blankRound.word.promptWord);
                    questionBuilder.append("\n");
                    questionTail = blankRound.word.romanizedPrompt;
                } else {
                    questionBuilder = new StringBuilder();
                    questionBuilder.append(questionLog);
                    questionTail = blankRound.word.promptWord;
                }
                questionLog = AppUtils.appendJoin(questionBuilder, questionTail, "xz");
                answerLog = AppUtils.appendJoin(new StringBuilder().append(answerLog), blankRound.word.translation, "xz");
                builder = new StringBuilder();
                builder.append(optionLog);
                tail = ((CourseItem) blankRound.options.get(selectedIndex)).translation;
            }
            optionLog = AppUtils.appendJoin(builder, tail, "xz");
            showAnswerDialog();
        }
    }

    /**
     * Shows one short notice at a time. The dialog is built here and handed through
     * AppUtils.delayTarget to DelayedAction 0 after one second. Because dialogShowing is shared
     * with onBackPressed, a pending notice also blocks the exit confirmation.
     */
    public final void showMessage(String message) {
        if (this.dialogShowing) {
            return;
        }
        this.dialogShowing = true;

        View dialogView = getLayoutInflater().inflate(2131492915, null);
        TextView messageText = dialogView.findViewById(2131297151);
        messageText.setText(message);

        messageDialog = new DialogBuilder(this).create();
        messageDialog.setCancelable(false);
        messageDialog.setDialogView(dialogView);
        messageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        AppUtils.delayTarget(messageDialog).postDelayed(new DelayedAction(this, 0), 1000L);
    }

    /**
     * INVISIBLE keeps each bunny's space in the layout, so the picture grid does not shift between
     * rounds.
     */
    public final void hideBunnies() {
        bunny1.setVisibility(View.INVISIBLE);
        bunny2.setVisibility(View.INVISIBLE);
        bunny3.setVisibility(View.INVISIBLE);
        bunny4.setVisibility(View.INVISIBLE);
    }

    /**
     * GONE removes these views from the layout entirely, unlike hideBunnies.
     */
    public final void hidePictures() {
        headerText.setVisibility(View.GONE);
        picture3.setVisibility(View.GONE);
        picture4.setVisibility(View.GONE);
        speakerButton.setVisibility(View.GONE);
    }

    /**
     * Hides all four word buttons while the preview image keeps its space.
     */
    public final void hideOptionButtons() {
        previewImage.setVisibility(View.INVISIBLE);
        option1Button.setVisibility(View.GONE);
        option2Button.setVisibility(View.GONE);
        option3Button.setVisibility(View.GONE);
        option4Button.setVisibility(View.GONE);
    }

    /**
     * Draws the round chosen by stage, currentIndex and roundIndex, then re-enables the answer
     * controls. Picture stages use each option's answerWord as a drawable name; a name with no
     * drawable yields id 0, and setBackgroundResource(0) clears the background.
     */
    public final void loadRound() {
        if (stage == 1) {
            hideBunnies();
            currentRound = (CourseRound) rounds.get(currentIndex);
            showPrompt();
            picture1.setBackgroundResource(getResources()
                    .getIdentifier(((CourseItem) currentRound.options.get(0)).answerWord, "drawable", getPackageName()));
            picture2.setBackgroundResource(getResources()
                    .getIdentifier(((CourseItem) currentRound.options.get(1)).answerWord, "drawable", getPackageName()));
        } else if (stage == 2) {
            hideBunnies();
            currentRound = (CourseRound) rounds.get(currentIndex);
            showPrompt();
            picture1.setBackgroundResource(getResources()
                    .getIdentifier(((CourseItem) currentRound.options.get(0)).answerWord, "drawable", getPackageName()));
            picture2.setBackgroundResource(getResources()
                    .getIdentifier(((CourseItem) currentRound.options.get(1)).answerWord, "drawable", getPackageName()));
            picture3.setBackgroundResource(getResources()
                    .getIdentifier(((CourseItem) currentRound.options.get(2)).answerWord, "drawable", getPackageName()));
            picture4.setBackgroundResource(getResources()
                    .getIdentifier(((CourseItem) currentRound.options.get(3)).answerWord, "drawable", getPackageName()));
        } else if (stage == 3) {
            // Stage 3 shows the target's picture in previewImage and the options as words on the
            // buttons.
            currentRound = (CourseRound) rounds.get(currentIndex);
            previewImage.setBackgroundResource(getResources()
                    .getIdentifier(currentRound.word.answerWord, "drawable", getPackageName()));
            showOptionTexts();
            option1Button.setBackgroundResource(2131230982);
            option2Button.setBackgroundResource(2131230982);
            option3Button.setBackgroundResource(2131230982);
            option4Button.setBackgroundResource(2131230982);
        } else if (stage == 4) {
            if (courseMode == 4) {
                showBlankRound();
            } else {
                // Romanization cannot be toggled during sentence rounds: the button is disabled
                // and given a fixed background.
                languageButton.setEnabled(false);
                languageButton.setBackgroundResource(2131231055);

                // The first eight sentence rounds offer two fixed choices from o1 and o2, or or1
                // and or2 with romanization showing, and hide the other ten buttons.
                if (roundIndex < 8) {
                    optionCount = 2;
                    currentItem = (HashMap) mapsList.get(roundIndex);

                    for (int index = 0; index < optionIds.length; index++) {
                        if (index < 2) {
                            optionButtons[index].setVisibility(View.VISIBLE);
                            optionButtons[index].setEnabled(true);

                            if (index == 0) {
                                optionButtons[index].setText(!romanizedMode || romanizationOff
                                        ? (CharSequence) currentItem.get("o1")
                                        : (CharSequence) currentItem.get("or1"));
                            } else {
                                optionButtons[index].setText(!romanizedMode || romanizationOff
                                        ? (CharSequence) currentItem.get("o2")
                                        : (CharSequence) currentItem.get("or2"));
                            }

                            optionButtons[index].setBackgroundResource(2131230982);
                        } else {
                            optionButtons[index].setVisibility(View.GONE);
                        }
                    }

                    currentQuestion = (String) currentItem.get("q1");
                    answerText = (String) currentItem.get("a1");

                    if (romanizedMode && !romanizationOff) {
                        currentQuestion = (String) currentItem.get("qr1");
                        answerText = (String) currentItem.get("ar1");
                    }

                    // originalQuestion keeps the unfilled template so the reset click can restore
                    // it.
                    originalQuestion = currentQuestion;
                    questionLog = AppUtils.appendJoin(new StringBuilder().append(questionLog), originalQuestion, "xz");
                    answerLog = AppUtils.appendJoin(new StringBuilder().append(answerLog), answerText, "xz");
                    questionText.setText(currentQuestion);
                    hintButton.setText("?");
                } else {
                    // Later rounds split the "o" entry on "xz" into one button per word; the
                    // romanized list comes from "or" in the same order, which onCreate keeps
                    // aligned by shuffling each word with its romanized form.
                    currentItem = (HashMap) mapsList.get(roundIndex);
                    optionsList = new ArrayList<>(
                            Arrays.asList(((String) currentItem.get("o")).split("xz")));

                    if (romanizedMode) {
                        optionsRomanized = new ArrayList<>(
                                Arrays.asList(((String) currentItem.get("or")).split("xz")));
                    }

                    optionCount = optionsList.size();
                    // Five or more words use the shorter largeButtonHeight (8% of screen height)
                    // instead of buttonHeight (one eighth). On a 2000-pixel-tall screen that is
                    // 160 instead of 250 pixels.
                    if (optionCount > 4) {
                        for (int index = 0; index < optionIds.length; index++) {
                            optionButtons[index].requestLayout();
                            optionButtons[index].getLayoutParams().height = largeButtonHeight;
                        }
                    } else {
                        for (int index = 0; index < optionIds.length; index++) {
                            optionButtons[index].requestLayout();
                            optionButtons[index].getLayoutParams().height = buttonHeight;
                        }
                    }

                    for (int index = 0; index < optionIds.length; index++) {
                        if (index < optionCount) {
                            optionButtons[index].setVisibility(View.VISIBLE);
                            optionButtons[index].setEnabled(true);
                            optionButtons[index].setText(!romanizedMode || romanizationOff
                                    ? (CharSequence) optionsList.get(index)
                                    : (CharSequence) optionsRomanized.get(index));
                            optionButtons[index].setBackgroundResource(2131230982);
                        } else {
                            optionButtons[index].setVisibility(View.GONE);
                        }
                    }

                    // Sentence rounds log the question and expected answer when the round loads;
                    // the given answer is logged when the check button is pressed.
                    currentQuestion = (String) currentItem.get("q1");
                    answerText = (String) currentItem.get("a1");

                    if (romanizedMode && !romanizationOff) {
                        currentQuestion = (String) currentItem.get("qr1");
                        answerText = (String) currentItem.get("ar1");
                    }

                    originalQuestion = currentQuestion;
                    questionLog = AppUtils.appendJoin(new StringBuilder().append(questionLog), originalQuestion, "xz");
                    answerLog = AppUtils.appendJoin(new StringBuilder().append(answerLog), answerText, "xz");
                    questionText.setText(currentQuestion);
                    hintButton.setText("?");
                }
            }
        }

        setButtonsEnabled(true);
    }

    /**
     * Puts a word button's text into the first "[..]" of currentQuestion and disables that button
     * so each word is used once. replaceFirst takes a regular expression, hence the escaped
     * brackets. With romanization showing, the button and the question each hold two lines filled
     * separately: button "A\na" on "[..][..]\n[..][..]" gives "A[..]\na[..]". That branch expects
     * a newline in both texts, or indexing [1] throws.
     */
    public final void fillBlank(Button targetButton) {
        targetButton.setBackgroundResource(2131230989);
        targetButton.setEnabled(false);

        String answer = targetButton.getText().toString();
        if (romanizedMode && !romanizationOff) {
            String[] answerLines = answer.split("\n");
            String answerWord = answerLines[0];
            String answerRomanized = answerLines[1];
            String[] questionLines = currentQuestion.split("\n");
            String questionWord = questionLines[0];
            String questionRomanized = questionLines[1];
            String filledQuestion = questionWord.replaceFirst("\\[\\.\\.\\]", answerWord);
            answer = filledQuestion + "\n"
                    + questionRomanized.replaceFirst("\\[\\.\\.\\]", answerRomanized);
            currentQuestion = answer;
            questionText.setText(currentQuestion);
        } else {
            currentQuestion = currentQuestion.replaceFirst("\\[\\.\\.\\]", answer);
            questionText.setText(currentQuestion);
        }
    }

    /**
     * Plays the clip onResume preloaded for currentIndex; an id of 0 means no raw resource matched
     * that round's audio name, and a toast is shown instead. Nothing plays before soundsLoaded is
     * set or after onPause has released the pool.
     */
    public final void playSound() {
        if (soundsLoaded && soundPool != null) {
            int soundId = soundIds[currentIndex];
            if (soundId != 0) {
                soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
            } else {
                Toast.makeText(getApplicationContext(), getString(2131820674),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Re-fetches the preferences and writes one flag under the given key through
     * AppUtils.saveBoolean.
     */
    public final void saveBooleanPref(String prefKey, boolean value) {
        prefs = getSharedPreferences("prefs_string", 0);
        AppUtils.saveBoolean(prefs, prefKey, value);
    }

    /**
     * Before the session ends, asks for confirmation in a dialog whose confirm and cancel buttons
     * get DialogClickListener2 codes 3 and 4; dialogShowing prevents a second copy. Once nextRound
     * has set hasRomanization, it posts DelayedAction 1 after dialogDelay instead.
     */
    @Override
    public final void onBackPressed() {
        if (!hasRomanization) {
            if (dialogShowing) {
                return;
            }

            dialogShowing = true;
            View dialogView = getLayoutInflater().inflate(2131492903, null);
            RelativeLayout dialogContainer = dialogView.findViewById(2131296919);
            ImageView confirmButton = dialogView.findViewById(2131296393);
            ImageView cancelButton = dialogView.findViewById(2131296379);

            if (darkMode) {
                dialogContainer.setBackgroundResource(2131231018);
            }

            exitDialog = new DialogBuilder(this).create();
            exitDialog.setCancelable(false);
            exitDialog.setDialogView(dialogView);
            exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            exitDialog.getWindow().getAttributes().windowAnimations = 2131887211;
            exitDialog.show();

            confirmButton.setOnClickListener(new DialogClickListener2(this, 3));
            cancelButton.setOnClickListener(new DialogClickListener2(this, 4));
            return;
        }

        new Handler().postDelayed(new DelayedAction(this, 1), dialogDelay);
    }

    /**
     * Routes clicks by view id. The ids match the lookups in onCreate: picture1 to picture4 go to
     * choosePicture, option1Button to option4Button to chooseOption, the twelve optionIds entries
     * to fillBlank with the button at the same position, and the rest to reset, check, hint,
     * toggles, sound and close.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reset restores the unfilled template and re-enables the current round's word
            // buttons.
            case 2131296375:
                currentQuestion = originalQuestion;
                questionText.setText(currentQuestion);
                for (int index = 0; index < optionCount; index++) {
                    optionButtons[index].setBackgroundResource(2131230982);
                    optionButtons[index].setEnabled(true);
                }
                return;
            // Check compares the filled template with answerText. Blanks fill in tap order and
            // answerText is the sentence words without commas, so "A,B,C" expects taps A, B, C
            // giving "ABC". A wrong result gets a trailing space from appendJoin before it is
            // logged.
            case 2131296376:
                setButtonsEnabled(false);
                answeredCorrect = false;
                if (currentQuestion.equals(answerText)) {
                    answeredCorrect = true;
                    feedbackSound = "a_bunnysml";
                    correctCount++;
                } else {
                    currentQuestion = AppUtils.appendJoin(new StringBuilder(), currentQuestion, " ");
                    feedbackSound = "a_bunnysad";
                }
                optionLog = AppUtils.appendJoin(new StringBuilder().append(optionLog), currentQuestion, "xz");
                Log.d("allAs", currentQuestion);
                showAnswerDialog();
                return;
            // Hint replaces the "?" set by loadRound with the round's "u" entry.
            case 2131296387:
                hintButton.setText((CharSequence) currentItem.get("u"));
                return;
            case 2131296448:
                fillBlank(optionButtons[3]);
                return;
            // Audio toggle flips and saves the flag, swaps the icon to the drawable named by H_2.K
            // and announces the new state.
            case 2131296601:
                audioEnabled = !audioEnabled;
                saveBooleanPref(getString(2131820576), audioEnabled);
                soundToggleButton.setBackgroundResource(getResources().getIdentifier(
                        H_2.K(audioEnabled), "drawable", getPackageName()));
                showMessage(toggleMessage(getString(getResources().getIdentifier(
                        "is_sa_" + localeCode, "string", getPackageName())), audioEnabled));
                return;
            case 2131296637:
                onBackPressed();
                return;
            case 2131296687:
                showHints = !showHints;
                saveBooleanPref(getString(2131822164), showHints);
                hintToggleButton.setBackgroundResource(getResources().getIdentifier(
                        H_2.K(showHints), "drawable", getPackageName()));
                showMessage(toggleMessage(getString(getResources().getIdentifier(
                        "is_gs_" + localeCode, "string", getPackageName())), showHints));
                return;
            // Romanization toggle also reapplies text sizes and redraws the current texts, so the
            // romanized second line appears or disappears at once.
            case 2131296693:
                romanizationOff = !romanizationOff;
                saveBooleanPref(getString(2131822095), romanizationOff);
                languageButton.setBackgroundResource(getResources().getIdentifier(
                        H_2.K(romanizationOff), "drawable", getPackageName()));
                showMessage(toggleMessage(getString(getResources().getIdentifier(
                        "is_rom_" + localeCode, "string", getPackageName())), romanizationOff));
                applyTextSizes();

                if (stage == 3) {
                    showOptionTexts();
                } else if (stage == 4 && courseMode == 4) {
                    showBlankRound();
                } else {
                    showPrompt();
                }
                return;
            // speakerButton and soundIcon both replay the round's clip.
            case 2131296390:
            case 2131296391:
                playSound();
                return;
            case 2131296439:
                fillBlank(optionButtons[0]);
                return;
            case 2131296440:
                fillBlank(optionButtons[9]);
                return;
            case 2131296441:
                fillBlank(optionButtons[10]);
                return;
            case 2131296442:
                fillBlank(optionButtons[11]);
                return;
            case 2131296443:
                fillBlank(optionButtons[1]);
                return;
            case 2131296444:
                fillBlank(optionButtons[2]);
                return;
            case 2131296452:
                fillBlank(optionButtons[4]);
                return;
            case 2131296453:
                fillBlank(optionButtons[5]);
                return;
            case 2131296454:
                fillBlank(optionButtons[6]);
                return;
            case 2131296455:
                fillBlank(optionButtons[7]);
                return;
            case 2131296456:
                fillBlank(optionButtons[8]);
                return;
            case 2131296457:
                chooseOption(0, option1Button);
                return;
            case 2131296458:
                chooseOption(1, option2Button);
                return;
            case 2131296459:
                chooseOption(2, option3Button);
                return;
            case 2131296460:
                chooseOption(3, option4Button);
                return;
            case 2131296721:
                choosePicture(0);
                return;
            case 2131296722:
                choosePicture(1);
                return;
            case 2131296723:
                choosePicture(2);
                return;
            case 2131296724:
                choosePicture(3);
                return;
            default:
                return;
        }
    }

    /**
     * Order matters: preferences and extras are read before the course is parsed, the course is
     * built before applyCourseMode and loadRound draw it, and optionButtons is filled before
     * applyTextSizes walks it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int rightPadding;
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);

        languageCode = getString(2131820579);
        romanizedMode = H_2.h0(getString(2131822194));
        prefs = getSharedPreferences("prefs_string", 0);
        audioEnabled = prefs.getBoolean(getString(2131820576), false);
        largeText = prefs.getBoolean(getString(2131822189), false);
        showHints = prefs.getBoolean(getString(2131822164), true);
        localeCode = prefs.getString(getString(2131822172), "en");
        romanizationOff = prefs.getBoolean(getString(2131822095), false);
        darkMode = prefs.getBoolean(getString(2131820704), false);
        prefs.getBoolean("DALVIVEL", false);
        prefs.getString(getString(2131821925), "CourseV3");
        screenMode = "CI";
        Bundle extras = getIntent().getExtras();

        // The defaults given to getInt and getString apply only when extras exist but lack a key;
        // without extras the fields keep their initial values.
        if (extras != null) {
            columnCount = extras.getInt(getString(2131820719), 0);
            lessonNumber = extras.getInt(getString(2131821958), 1);
            correctCount = extras.getInt(getString(2131822096), 0);
            animationName = extras.getString(getString(2131822132), "ani1");
            courseMode = extras.getInt(getString(2131822195), 0);
            levelIndex = extras.getInt(getString(2131822131), 0);
        }

        ArrayList mapsCache;
        // Mode 4 takes its entries from CourseLoader by animationName; every other mode parses
        // z_course_v3 here.
        if (courseMode == 4) {
            mapsCache = CourseLoader.loadAnimationCourse(this, "z_course_v3", animationName);
        } else if (courseMode == 5 || courseMode == 6) {
            mapsCache = new ArrayList<>();
            int lessonStart = lessonNumber;
            // Entries are kept only when their "t" attribute equals courseMode minus 5, so mode 5
            // keeps "0" and mode 6 keeps "1".
            int wordCount = courseMode - 5;
            XmlResourceParser courseParser = getResources()
                    .getXml(getResources().getIdentifier("z_course_v3", "xml", getPackageName()));

            // A parse error ends the scan quietly with the entries gathered so far; finally closes
            // the parser either way.
            try {
                int eventType = courseParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Review modes read the two lessons before the current one
                    if (eventType == XmlPullParser.START_TAG
                            && (courseParser.getName().equals("l" + String.valueOf(lessonStart - 1))
                            || courseParser.getName().equals("l" + String.valueOf(lessonStart - 2)))) {
                        // Each matching start tag becomes a map of all its attributes plus "l",
                        // the lesson number without its leading letter; for lesson 7 the tags l6
                        // and l5 match. A tag without a "t" attribute makes the equals call below
                        // throw.
                        HashMap map = new HashMap<>();
                        String lessonName = courseParser.getName();
                        map.put("l", lessonName.substring(1));

                        for (int index = 0; index < courseParser.getAttributeCount(); index++) {
                            map.put(courseParser.getAttributeName(index),
                                    courseParser.getAttributeValue(index));
                        }

                        if (((String) map.get("t")).equals(String.valueOf(wordCount))) {
                            mapsCache.add(map);
                        }
                    }
                    eventType = courseParser.next();
                }
            } catch (IOException | XmlPullParserException ignored) {
            } finally {
                courseParser.close();
            }

            // Review entries are shuffled; the current-lesson branch below keeps document order.
            Collections.shuffle(mapsCache);
        } else {
            mapsCache = new ArrayList<>();
            int lessonStart = lessonNumber;
            // Modes 2 and 3 keep entries whose "t" equals courseMode minus 2, that is "0" and "1";
            // any mode value not handled above also lands here.
            int wordCount = courseMode - 2;
            XmlResourceParser courseParser = getResources()
                    .getXml(getResources().getIdentifier("z_course_v3", "xml", getPackageName()));

            try {
                int eventType = courseParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG && courseParser.getName()
                            .equals("l" + lessonStart)) {
                        HashMap map = new HashMap<>();
                        String lessonName = courseParser.getName();
                        map.put("l", lessonName.substring(1));

                        for (int index = 0; index < courseParser.getAttributeCount(); index++) {
                            map.put(courseParser.getAttributeName(index),
                                    courseParser.getAttributeValue(index));
                        }

                        if (((String) map.get("t")).equals(String.valueOf(wordCount))) {
                            mapsCache.add(map);
                        }
                    }
                    eventType = courseParser.next();
                }
            } catch (IOException | XmlPullParserException ignored) {
            } finally {
                courseParser.close();
            }
        }

        // Entries are localized for localeCode and turned into CourseItem objects before any
        // rounds are built.
        ArrayList localizedWords = CourseLoader.localize(this, mapsCache, localeCode);
        ArrayList wordList = CourseItem.fromMaps(new ArrayList<>(localizedWords), romanizedMode);

        if (courseMode == 2 || courseMode == 5) {
            rounds = CourseRound.buildRounds(wordList, courseMode);
        } else if (courseMode == 3 || courseMode == 6) {
            // Modes 3 and 6 build mapsList from two sources: sentence maps from
            // CourseRound.toSentenceMaps for two-choice rounds and word-order maps built below
            // from items of category "1".
            ArrayList roundsCache = CourseRound.toSentenceMaps(wordList, romanizedMode);
            boolean localRomanized = romanizedMode;
            ArrayList word7List = new ArrayList<>();

            for (int index = 0; index < wordList.size(); index++) {
                if (((CourseItem) wordList.get(index)).category.equals("1")) {
                    String correctOptions = ((CourseItem) wordList.get(index)).sentenceWords;
                    String optionsString = "";
                    String romanizedCorrect = "";
                    if (localRomanized) {
                        romanizedCorrect = ((CourseItem) wordList.get(index)).romanizedSentenceWords;
                    }

                    // Word-order maps hold "a" audio name, "u" translation, "s1" the comma list,
                    // "a1" the joined answer, "o" the shuffled words joined with "xz" and "q1" one
                    // "[..]" per word. Items whose sentenceWords is at most one character are
                    // skipped.
                    HashMap map = new HashMap<>();
                    if (correctOptions.length() > 1) {
                        map.put("a", ((CourseItem) wordList.get(index)).audioName);
                        map.put("u", ((CourseItem) wordList.get(index)).translation);
                        map.put("s1", correctOptions);

                        String correctRomanized = correctOptions.replace(",", "");
                        map.put("a1", correctRomanized);

                        new ArrayList<>(Arrays.asList(correctOptions.split(",")));
                        ArrayList<String> optionGroup = new ArrayList<>(Arrays.asList(correctOptions.split(",")));

                        // With romanization each word is paired with its romanized form before
                        // shuffling, keeping "or" aligned with "o". For "A,B,C" and "a,b,c": a1
                        // "ABC", ar1 "ABC\nabc", q1 "[..][..][..]", qr1 that template on two
                        // lines, and a shuffle B, A, C gives o "BxzAxzC" and or
                        // "B\nbxzA\naxzC\nc".
                        if (localRomanized) {
                            ArrayList<String> romanizedGroup = new ArrayList<>(Arrays.asList(romanizedCorrect.split(",")));
                            ArrayList<String> romanizedPairs = new ArrayList<>();

                            for (int groupIndex = 0; groupIndex < optionGroup.size(); groupIndex++) {
                                romanizedPairs.add(optionGroup.get(groupIndex) + "\n" + romanizedGroup.get(groupIndex));
                            }

                            Collections.shuffle(romanizedPairs);

                            String separator = "";
                            String romanizedOptionsString = "";

                            // The last word gets no trailing "xz", so splitting yields exactly one
                            // entry per word.
                            for (int pairIndex = 0; pairIndex < romanizedPairs.size(); pairIndex++) {
                                Log.d("options", romanizedPairs.get(pairIndex));
                                if (pairIndex == romanizedPairs.size() - 1) {
                                    romanizedOptionsString = StringBuilders.startWith(romanizedOptionsString)
                                            .append(romanizedPairs.get(pairIndex)).toString();
                                    optionsString = AppUtils.concat(optionsString, romanizedPairs.get(pairIndex).split("\n")[0]);
                                } else {
                                    romanizedOptionsString = AppUtils.appendJoin(
                                            StringBuilders.startWith(romanizedOptionsString), romanizedPairs.get(pairIndex), "xz");
                                    optionsString = optionsString + romanizedPairs.get(pairIndex).split("\n")[0] + "xz";
                                }

                                separator = AppUtils.concat(separator, "[..]");
                            }

                            String questionString = separator + "\n" + separator;
                            map.put("or", romanizedOptionsString);
                            map.put("o", optionsString);
                            map.put("r1", correctOptions + "\n" + romanizedCorrect);
                            map.put("ar1", correctRomanized + "\n" + romanizedCorrect.replace(",", ""));
                            map.put("q1", separator);
                            map.put("qr1", questionString);
                        } else {
                            ArrayList<String> optionCandidates = new ArrayList<>();

                            for (int groupIndex = 0; groupIndex < optionGroup.size(); groupIndex++) {
                                optionCandidates.add(optionGroup.get(groupIndex));
                            }

                            Collections.shuffle(optionCandidates);

                            String separator = "";

                            for (int optionIndex = 0; optionIndex < optionCandidates.size(); optionIndex++) {
                                Log.d("options", optionCandidates.get(optionIndex));
                                optionsString = optionIndex == optionCandidates.size() - 1
                                        ? AppUtils.concat(optionsString, optionCandidates.get(optionIndex).split("\n")[0])
                                        : optionsString + optionCandidates.get(optionIndex).split("\n")[0] + "xz";
                                separator = AppUtils.concat(separator, "[..]");
                            }

                            map.put("o", optionsString);
                            map.put("q1", separator);
                        }
                        word7List.add(map);
                    }
                }
            }

            Collections.shuffle(word7List);
            Collections.shuffle(roundsCache);
            Collections.shuffle(word7List);
            mapsList = new ArrayList<>();

            // Exactly eight of each kind are taken, two-choice maps first, which loadRound's
            // roundIndex < 8 test relies on; either list holding fewer than eight makes get throw
            // IndexOutOfBoundsException.
            for (int index = 0; index < 8; index++) {
                mapsList.add((HashMap) roundsCache.get(index));
            }

            for (int index = 0; index < 8; index++) {
                mapsList.add((HashMap) word7List.get(index));
            }
        } else {
            // Mode 4, and any mode not handled above, also gets six three-option translation
            // rounds. Items of category "0" go to correctItems and all others to wrongItems.
            rounds = CourseRound.buildRounds(wordList, courseMode);
            ArrayList<CourseItem> correctItems = new ArrayList<>();
            ArrayList<CourseItem> wrongItems = new ArrayList<>();

            for (int index = 0; index < wordList.size(); index++) {
                if (((CourseItem) wordList.get(index)).category.equals("0")) {
                    correctItems.add((CourseItem) wordList.get(index));
                } else {
                    wrongItems.add((CourseItem) wordList.get(index));
                }
            }

            ArrayList<CourseRound> shuffledList = new ArrayList<>();

            // Two passes over wrongItems entries 0 to 2 make each of them the answer twice.
            // Distractors come from the other wrongItems plus one random correctItems entry, and
            // the answer's position is stored as correctIndex. At least three wrongItems and one
            // correctItems entry are needed.
            for (int cycle = 0; cycle < 2; cycle++) {
                for (int correctIndex = 0; correctIndex < 3; correctIndex++) {
                    ArrayList<CourseItem> wrongOptions = new ArrayList<>(wrongItems);
                    Collections.shuffle(correctItems);
                    wrongOptions.add(correctItems.get(0));
                    CourseItem correctItem = wrongItems.get(correctIndex);
                    wrongOptions.remove(correctItem);
                    Collections.shuffle(wrongOptions);

                    // nextInt(3) yields 0, 1 or 2, the slot the answer takes; the two distractors
                    // fill the other slots in order.
                    int roundType = new Random().nextInt(3);
                    ArrayList<CourseItem> options = new ArrayList<>();
                    if (roundType == 0) {
                        options.add(0, correctItem);
                        options.add(1, wrongOptions.get(0));
                        options.add(2, wrongOptions.get(1));
                    } else if (roundType == 1) {
                        options.add(0, wrongOptions.get(0));
                        options.add(1, correctItem);
                        options.add(2, wrongOptions.get(1));
                    } else {
                        options.add(0, wrongOptions.get(0));
                        options.add(1, wrongOptions.get(1));
                        options.add(2, correctItem);
                    }

                    CourseRound round = new CourseRound();
                    round.word = correctItem;
                    round.correctIndex = roundType;
                    round.options = options;
                    shuffledList.add(round);
                }
            }

            Collections.shuffle(shuffledList);
            shuffledRounds = shuffledList;
            // mapsList is filled and shuffled here too; onResume reads audio names from it for
            // modes outside 2, 4 and 5.
            Collections.shuffle(mapsList = CourseRound.toSentenceMaps(wordList, romanizedMode));
        }

        // Sizes are integer fractions of the screen. On a 1080 by 2000 pixel screen: columnWidth
        // 135, smallSize 400, pictureSize 500, buttonHeight 250, iconSize 200, largeSize 240,
        // optionHeight 300, titleHeight 440, smallTextHeight 60. Percentages multiply before
        // dividing to keep integer precision.
        setContentView(2131493039);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        columnWidth = widthPixels / 8;
        smallSize = heightPixels / 5;
        pictureSize = heightPixels / 4;
        buttonHeight = heightPixels / 8;
        iconSize = heightPixels / 10;
        largeButtonHeight = ((heightPixels * 8) / 100);
        largeSize = ((heightPixels * 12) / 100);
        optionHeight = ((heightPixels * 15) / 100);
        titleHeight = ((heightPixels * 22) / 100);
        smallTextHeight = ((heightPixels * 3) / 100);
        // Divides by columnCount, which must be nonzero; contentWidth is the whole progress track,
        // one cell per column plus the padding from H_2.q0.
        cellWidth = widthPixels / 3 / columnCount;
        rightPadding = H_2.q0(widthPixels);
        horizontalPadding = rightPadding;
        contentWidth = (cellWidth * columnCount) + rightPadding;
        contentScroll = findViewById(2131296960);
        closeButton = findViewById(2131296637);
        hintToggleButton = findViewById(2131296687);
        languageButton = findViewById(2131296693);
        soundToggleButton = findViewById(2131296601);
        bannerText = findViewById(2131297042);
        hintPanel = findViewById(2131296912);
        secondPanel = findViewById(2131296913);
        thirdPanel = findViewById(2131296914);
        fourthPanel = findViewById(2131296915);
        wordPrompt = findViewById(2131297100);
        picture1 = findViewById(2131296721);
        picture2 = findViewById(2131296722);
        picture3 = findViewById(2131296723);
        picture4 = findViewById(2131296724);
        bunny1 = findViewById(2131296589);
        bunny2 = findViewById(2131296590);
        bunny3 = findViewById(2131296595);
        bunny4 = findViewById(2131296596);
        speakerButton = findViewById(2131296390);
        headerText = findViewById(2131297104);
        previewImage = findViewById(2131296675);
        promptText = findViewById(2131297061);
        option1Button = findViewById(2131296457);
        option2Button = findViewById(2131296458);
        option3Button = findViewById(2131296459);
        option4Button = findViewById(2131296460);
        hintButton = findViewById(2131296387);
        questionText = findViewById(2131297076);
        soundIcon = findViewById(2131296391);
        nextButton = findViewById(2131296376);
        resetButton = findViewById(2131296375);
        resultIcon = findViewById(2131296610);

        // Has to run before applyTextSizes and the sizing loop below, which use every entry.
        for (int buttonIndex = 0; buttonIndex < optionButtons.length; buttonIndex++) {
            optionButtons[buttonIndex] = findViewById(optionIds[buttonIndex]);
        }

        int panelBackground;
        int panelTextColor;
        // Dark mode recolors the system bars, the background and the header; the question panel
        // then takes the same background and text color as the header.
        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(2131099777));
            getWindow().setStatusBarColor(getResources().getColor(2131099777));
            contentScroll.setBackgroundColor(getResources().getColor(2131099777));
            headerText.setBackgroundResource(2131231044);
            headerText.setTextColor(getResources().getColor(2131099770));
            panelBackground = 2131231044;
            panelTextColor = 2131099770;
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(2131099769));
            getWindow().setStatusBarColor(getResources().getColor(2131099769));
            contentScroll.setBackgroundColor(getResources().getColor(2131099774));
            headerText.setBackgroundResource(2131231079);
            headerText.setTextColor(getResources().getColor(2131099775));
            panelBackground = 2131231079;
            panelTextColor = 2131099775;
        }

        questionText.setBackgroundResource(panelBackground);
        questionText.setTextColor(getResources().getColor(panelTextColor));
        hintToggleButton
                .setBackgroundResource(getResources()
                        .getIdentifier(H_2.K(showHints), "drawable", getPackageName()));
        soundToggleButton
                .setBackgroundResource(getResources()
                        .getIdentifier(H_2.K(audioEnabled), "drawable", getPackageName()));

        // The romanization button exists only in romanized courses; its icon follows languageCode,
        // with "ar" and "hi" sharing the chs icon.
        if (romanizedMode) {
            if (languageCode.equals("ar") || languageCode.equals("hi")) {
                languageButton.setImageResource(
                        getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
            } else {
                languageButton.setImageResource(getResources().getIdentifier(
                        "mi_changelanguage_" + languageCode, "drawable", getPackageName()));
            }
            languageButton
                    .setBackgroundResource(getResources()
                            .getIdentifier(H_2.K(romanizationOff), "drawable", getPackageName()));
            languageButton.setOnClickListener(this);
        } else {
            languageButton.setVisibility(View.INVISIBLE);
        }

        RelativeLayout footerLayout = findViewById(2131296934);
        footerLabel = footerLayout.findViewById(2131297075);
        rightLabel = footerLayout.findViewById(2131297102);
        leftLabel = footerLayout.findViewById(2131297023);
        ViewGroup.LayoutParams layoutParams = footerLayout.getLayoutParams();
        // The footer is four pixels wider than the progress track.
        layoutParams.width = contentWidth + 4;
        footerLabel.setVisibility(View.INVISIBLE);
        updateProgress();
        // The banner is three quarters of a column tall, 101 pixels for a 135-pixel column.
        setTextHeight(bannerText, (columnWidth * 3) / 4);
        bannerText.setVisibility(View.INVISIBLE);
        hintPanel.setVisibility(View.INVISIBLE);
        secondPanel.setVisibility(View.INVISIBLE);
        thirdPanel.setVisibility(View.INVISIBLE);
        fourthPanel.setVisibility(View.INVISIBLE);
        setTextHeight(wordPrompt, iconSize);
        setTextHeight(headerText, smallSize);
        setImageSize(previewImage, pictureSize, pictureSize);
        promptText.requestLayout();
        promptText.getLayoutParams().height = pictureSize;
        setImageSize(speakerButton, largeSize, largeSize);
        setImageSize(picture1, smallSize, smallSize);
        setImageSize(picture2, smallSize, smallSize);
        setImageSize(picture3, smallSize, smallSize);
        setImageSize(picture4, smallSize, smallSize);
        setImageSize(bunny1, smallSize, smallSize);
        setImageSize(bunny2, smallSize, smallSize);
        setImageSize(bunny3, smallSize, smallSize);
        setImageSize(bunny4, smallSize, smallSize);
        option1Button.requestLayout();
        option1Button.getLayoutParams().height = optionHeight;
        option2Button.requestLayout();
        option2Button.getLayoutParams().height = optionHeight;
        option3Button.requestLayout();
        option3Button.getLayoutParams().height = optionHeight;
        option1Button.setGravity(17);
        option2Button.setGravity(17);
        option3Button.setGravity(17);
        option4Button.setGravity(17);
        hintButton.requestLayout();
        hintButton.getLayoutParams().height = buttonHeight;
        questionText.requestLayout();
        questionText.getLayoutParams().height = titleHeight;
        setImageSize(soundIcon, iconSize, iconSize);
        setImageSize(nextButton, iconSize, iconSize);
        setImageSize(resetButton, iconSize, iconSize);
        setImageSize(resultIcon, iconSize / 2, iconSize / 2);

        for (int buttonIndex = 0; buttonIndex < optionIds.length; buttonIndex++) {
            optionButtons[buttonIndex].requestLayout();
            optionButtons[buttonIndex].getLayoutParams().height = buttonHeight;
        }

        // applyCourseMode can set stage to 4, so it has to run before loadRound chooses what to
        // draw.
        applyTextSizes();
        applyCourseMode();
        loadRound();
        closeButton.setOnClickListener(this);
        hintToggleButton.setOnClickListener(this);
        soundToggleButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        picture1.setOnClickListener(this);
        picture2.setOnClickListener(this);
        picture3.setOnClickListener(this);
        picture4.setOnClickListener(this);
        option1Button.setOnClickListener(this);
        option2Button.setOnClickListener(this);
        option3Button.setOnClickListener(this);
        hintButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        soundIcon.setOnClickListener(this);

        // Listeners are attached after the first round has been drawn.
        for (int buttonIndex = 0; buttonIndex < optionIds.length; buttonIndex++) {
            optionButtons[buttonIndex].setOnClickListener(this);
        }

        maybeShowTip();
    }

    /**
     * Builds a new SoundPool on each resume, since onPause releases it, and preloads the two
     * feedback sounds plus one clip per round index below totalRounds. A round whose audio name
     * has no raw resource keeps id 0, which playSound reports with a toast. Picture modes read
     * names from rounds, the others from the "a" entries of mapsList.
     */
    @Override
    public final void onResume() {
        super.onResume();
        soundPool = AppUtils.buildSoundPool(AppUtils.soundPoolBuilder(1, 1), 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 4));
        soundCorrectId = soundPool.load(this, 2131755008, 1);
        soundWrongId = soundPool.load(this, 2131755017, 1);
        soundIds = new int[totalRounds];

        int index = 0;
        if (courseMode == 4 || courseMode == 2 || courseMode == 5) {
            while (index < totalRounds) {
                if (getResources().getIdentifier(
                        ((CourseRound) rounds.get(index)).word.audioName, "raw", getPackageName()) != 0) {
                    soundIds[index] = soundPool.load(this, getResources()
                            .getIdentifier(((CourseRound) rounds.get(index)).word.audioName,
                                    "raw", getPackageName()),
                            1);
                }
                index++;
            }
        } else {
            while (index < totalRounds) {
                if (getResources().getIdentifier(
                        (String) ((HashMap) mapsList.get(index)).get("a"),
                        "raw", getPackageName()) != 0) {
                    soundIds[index] = soundPool.load(this, getResources()
                            .getIdentifier((String) ((HashMap) mapsList.get(index)).get("a"),
                                    "raw", getPackageName()), 1);
                }
                index++;
            }
        }

        // Extra setup on API level 34 and above goes through ActivityHelper.handleApi34.
        if (Build.VERSION.SDK_INT >= 34) {
            ActivityHelper.handleApi34(this);
        }
    }

    /**
     * Sets totalRounds and the first screen for the mode. Picture modes start with the header, two
     * picture slots and the speaker; sentence modes jump to stage 4 with question panel, hint,
     * check, reset, sound and word buttons. Modes outside 2 to 6 keep totalRounds at 7 and the
     * layout as inflated.
     */
    public final void applyCourseMode() {
        if (courseMode == 4) {
            totalRounds = 7;
        } else if (courseMode == 2 || courseMode == 5) {
            totalRounds = 20;
        }

        int buttonIndex;
        if (courseMode == 4 || courseMode == 2 || courseMode == 5) {
            hidePictures();
            hideOptionButtons();
            promptText.setVisibility(View.GONE);
            option1Button.setVisibility(View.GONE);
            option2Button.setVisibility(View.GONE);
            option3Button.setVisibility(View.GONE);
            option4Button.setVisibility(View.GONE);
            hintButton.setVisibility(View.GONE);
            questionText.setVisibility(View.GONE);
            soundIcon.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
            resultIcon.setVisibility(View.GONE);

            for (buttonIndex = 0; buttonIndex < optionButtons.length; buttonIndex++) {
                optionButtons[buttonIndex].setVisibility(View.GONE);
            }

            headerText.setVisibility(View.VISIBLE);
            picture1.setVisibility(View.VISIBLE);
            picture2.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.VISIBLE);
        } else if (courseMode == 3 || courseMode == 6) {
            stage = 4;
            totalRounds = 16;
            picture1.setVisibility(View.GONE);
            picture2.setVisibility(View.GONE);
            hidePictures();
            hideOptionButtons();
            promptText.setVisibility(View.GONE);
            option1Button.setVisibility(View.GONE);
            option2Button.setVisibility(View.GONE);
            option3Button.setVisibility(View.GONE);
            option4Button.setVisibility(View.GONE);
            hideBunnies();
            // With large text wordPrompt keeps a small strip; otherwise its height becomes 0.
            if (largeText) {
                setTextHeight(wordPrompt, smallTextHeight);
            } else {
                setTextHeight(wordPrompt, 0);
            }
            hintButton.setVisibility(View.VISIBLE);
            questionText.setVisibility(View.VISIBLE);
            soundIcon.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.VISIBLE);
            resultIcon.setVisibility(View.VISIBLE);

            for (buttonIndex = 0; buttonIndex < optionButtons.length; buttonIndex++) {
                optionButtons[buttonIndex].setVisibility(View.VISIBLE);
            }

            // screenMode picks which tip maybeShowTip looks up.
            screenMode = "BP";
            maybeShowTip();
        }
    }

    /**
     * Writes currentRound's first three options to the three word buttons, on two lines when
     * romanization shows.
     */
    public final void showOptionTexts() {
        if (!romanizedMode || romanizationOff) {
            option1Button.setText(((CourseItem) currentRound.options.get(0)).promptWord);
            option2Button.setText(((CourseItem) currentRound.options.get(1)).promptWord);
            option3Button.setText(((CourseItem) currentRound.options.get(2)).promptWord);
        } else {
            option1Button.setText(((CourseItem) currentRound.options.get(0)).promptWord + "\n"
                    + ((CourseItem) currentRound.options.get(0)).romanizedPrompt);
            option2Button.setText(((CourseItem) currentRound.options.get(1)).promptWord + "\n"
                    + ((CourseItem) currentRound.options.get(1)).romanizedPrompt);
            option3Button.setText(((CourseItem) currentRound.options.get(2)).promptWord + "\n"
                    + ((CourseItem) currentRound.options.get(2)).romanizedPrompt);
        }
    }

    /**
     * Draws shuffledRounds[roundIndex] for mode 4 stage 4. Rounds 0 to 2 show the translation and
     * offer target words; from 3 on the target word is shown and the options are translations. All
     * four backgrounds are reset from the previous answer's marks.
     */
    public final void showBlankRound() {
        blankRound = (CourseRound) shuffledRounds.get(roundIndex);

        if (roundIndex < 3) {
            promptText.setText(blankRound.word.translation);
            if (!romanizedMode || romanizationOff) {
                option1Button.setText(((CourseItem) blankRound.options.get(0)).promptWord);
                option2Button.setText(((CourseItem) blankRound.options.get(1)).promptWord);
                option3Button.setText(((CourseItem) blankRound.options.get(2)).promptWord);
            } else {
                option1Button.setText(((CourseItem) blankRound.options.get(0)).promptWord + "\n"
                        + ((CourseItem) blankRound.options.get(0)).romanizedPrompt);
                option2Button.setText(((CourseItem) blankRound.options.get(1)).promptWord + "\n"
                        + ((CourseItem) blankRound.options.get(1)).romanizedPrompt);
                option3Button.setText(((CourseItem) blankRound.options.get(2)).promptWord + "\n"
                        + ((CourseItem) blankRound.options.get(2)).romanizedPrompt);
            }
        } else {
            if (!romanizedMode || romanizationOff) {
                promptText.setText(blankRound.word.promptWord);
            } else {
                AppUtils.appendAndShow(new StringBuilder().append(blankRound.word.promptWord).append("\n"),
                        blankRound.word.romanizedPrompt, promptText);
            }
            option1Button.setText(((CourseItem) blankRound.options.get(0)).translation);
            option2Button.setText(((CourseItem) blankRound.options.get(1)).translation);
            option3Button.setText(((CourseItem) blankRound.options.get(2)).translation);
        }

        option1Button.setBackgroundResource(2131230982);
        option2Button.setBackgroundResource(2131230982);
        option3Button.setBackgroundResource(2131230982);
        option4Button.setBackgroundResource(2131230982);
    }

    /**
     * Header text of a picture or word-choice round, with the romanized form on a second line when
     * shown.
     */
    public final void showPrompt() {
        if (!romanizedMode || romanizationOff) {
            headerText.setText(currentRound.word.promptWord);
        } else {
            AppUtils.appendAndShow(new StringBuilder().append(currentRound.word.promptWord).append("\n"),
                    currentRound.word.romanizedPrompt, headerText);
        }
    }

    /**
     * Feedback after a picture or stage 3 answer. With hints off, DelayedAction 6 runs after the
     * delay H_2.r0 gives for audioEnabled. attemptCount and the progress bar advance. When
     * audioEnabled is false a dialog with the feedback icon, the target picture and the word is
     * built, DelayedAction 4 is posted and its next button gets code 5; otherwise only
     * DelayedAction 2 is posted.
     */
    public final void showResultDialog() {
        long feedbackDelay = H_2.r0(audioEnabled);
        if (!showHints) {
            new Handler().postDelayed(new DelayedAction(this, 6), feedbackDelay);
        }

        attemptCount++;
        updateProgress();

        if (!audioEnabled) {
            View dialogView = getLayoutInflater().inflate(2131492901, null);
            RelativeLayout dialogContainer = dialogView.findViewById(2131296920);
            ImageView feedbackIcon = dialogView.findViewById(2131296623);
            ImageView feedbackImage = dialogView.findViewById(2131296644);
            TextView feedbackText = dialogView.findViewById(2131297084);
            ImageView nextButton = dialogView.findViewById(2131296380);

            if (darkMode) {
                dialogContainer.setBackgroundResource(2131231018);
                feedbackIcon.setBackgroundResource(2131231027);
                feedbackText.setBackgroundResource(2131231023);
                feedbackText.setTextColor(getResources().getColor(2131099770));
            }

            if (largeText) {
                feedbackText.setTextSize(1, 32.0f);
            }

            setImageSize(feedbackImage, smallSize, smallSize);
            feedbackIcon.setImageResource(getResources().getIdentifier(feedbackSound,
                    "drawable", getPackageName()));
            feedbackImage.setBackgroundResource(getResources()
                    .getIdentifier(currentRound.word.answerWord, "drawable", getPackageName()));

            // The translation follows on a new line in grey; with romanization showing, the
            // romanized form sits between word and translation, separated by <br>.
            String italicString = AppUtils.appendJoin(new StringBuilder("<br><font color='#999999'>"),
                    currentRound.word.translation, "</font>");
            String promptWord = currentRound.word.promptWord;
            String resultText;
            if (!romanizedMode || romanizationOff) {
                resultText = promptWord + italicString;
            } else {
                resultText = StringBuilders.joinWith(promptWord, "<br>")
                        .append(currentRound.word.romanizedPrompt).append(italicString).toString();
            }

            feedbackText.setText(Html.fromHtml(resultText), TextView.BufferType.SPANNABLE);
            successDialog = new DialogBuilder(this).create();
            successDialog.setCancelable(false);
            successDialog.setDialogView(dialogView);
            successDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            new Handler().postDelayed(new DelayedAction(this, 4), dialogDelay);

            nextButton.setOnClickListener(new DialogClickListener2(this, 5));
            return;
        }

        new Handler().postDelayed(new DelayedAction(this, 2), dialogDelay);
    }

    /**
     * Same pattern for translation and sentence rounds, with DelayedAction 5 or 3 and listener
     * code 6. Modes 3 and 6 also show a tick or cross from answeredCorrect. In mode 4 the dialog
     * text is the translation above the target word and its romanized form; other modes show
     * answerText.
     */
    public final void showAnswerDialog() {
        long feedbackDelay = H_2.r0(audioEnabled);
        if (!showHints) {
            new Handler().postDelayed(new DelayedAction(this, 6), feedbackDelay);
        }

        attemptCount++;
        updateProgress();

        if (courseMode == 3 || courseMode == 6) {
            resultIcon.setVisibility(View.VISIBLE);
            if (answeredCorrect) {
                resultIcon.setImageResource(2131230852);
            } else {
                resultIcon.setImageResource(2131230851);
            }
        }

        if (!audioEnabled) {
            View dialogView = getLayoutInflater().inflate(2131492902, null);
            RelativeLayout dialogContainer = dialogView.findViewById(2131296920);
            ImageView feedbackIcon = dialogView.findViewById(2131296623);
            TextView feedbackText = dialogView.findViewById(2131297084);
            ImageView nextButton = dialogView.findViewById(2131296380);

            if (darkMode) {
                dialogContainer.setBackgroundResource(2131231018);
                feedbackIcon.setBackgroundResource(2131231027);
                feedbackText.setBackgroundResource(2131231023);
                feedbackText.setTextColor(getResources().getColor(2131099770));
            }

            if (largeText) {
                feedbackText.setTextSize(1, 32.0f);
            }

            feedbackIcon.setImageResource(getResources().getIdentifier(feedbackSound,
                    "drawable", getPackageName()));
            if (courseMode == 4) {
                StringBuilder builder;
                String tail;
                if (romanizedMode && !romanizationOff) {
                    builder = new StringBuilder();
                    builder.append(blankRound.word.translation);
                    builder.append("\n");
                    builder.append(blankRound.word.promptWord);
                    builder.append("\n");
                    tail = blankRound.word.romanizedPrompt;
                } else {
                    builder = new StringBuilder();
                    builder.append(blankRound.word.translation);
                    builder.append("\n");
                    tail = blankRound.word.promptWord;
                }
                AppUtils.appendAndShow(builder, tail, feedbackText);
            } else {
                feedbackText.setText(answerText);
            }

            setImageSize(nextButton, iconSize, iconSize);
            successDialog = new DialogBuilder(this).create();
            successDialog.setCancelable(false);
            successDialog.setDialogView(dialogView);
            successDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            new Handler().postDelayed(new DelayedAction(this, 5), dialogDelay);

            nextButton.setOnClickListener(new DialogClickListener2(this, 6));
            return;
        }

        new Handler().postDelayed(new DelayedAction(this, 3), dialogDelay);
    }

    /**
     * Acts only in mode 4. Each screenMode has a counter in preferences under the key H_2.i0
     * builds; while it is below 2 it is bumped and committed before the tip dialog shows, so each
     * screen's tip appears at most twice across sessions. After that the toggle hint is tried
     * instead.
     */
    public final void maybeShowTip() {
        if (courseMode == 4) {
            prefs = getSharedPreferences("prefs_string", 0);
            String tipKey = H_2.i0(screenMode);
            int savedTipCount = prefs.getInt(tipKey, 0);

            if (savedTipCount < 2) {
                String previewImageName = H_2.j0(screenMode, languageCode);
                String tipTextName = H_2.k0(screenMode, localeCode);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(tipKey, savedTipCount + 1);
                editor.commit();

                View dialogView = getLayoutInflater().inflate(2131492907, null);
                RelativeLayout dialogContainer = dialogView.findViewById(2131296923);
                ImageView tipImage = dialogView.findViewById(2131296646);
                TextView tipText = dialogView.findViewById(2131297041);
                ImageView closeButton = dialogView.findViewById(2131296381);

                if (darkMode) {
                    dialogContainer.setBackgroundResource(2131231018);
                    tipText.setBackgroundResource(2131231023);
                    tipText.setTextColor(getResources().getColor(2131099770));
                }

                if (largeText) {
                    tipText.setTextSize(1, 24.0f);
                }

                tipImage.setBackgroundResource(getResources()
                        .getIdentifier(previewImageName, "drawable", getPackageName()));
                tipText.setText(getString(getResources()
                        .getIdentifier(tipTextName, "string", getPackageName())));
                tipDialog = new DialogBuilder(this).create();
                tipDialog.setCancelable(false);
                tipDialog.setDialogView(dialogView);
                tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                tipDialog.getWindow().getAttributes().windowAnimations = 2131887211;
                tipDialog.show();
                closeButton.setOnClickListener(new DialogClickListener2(this, 0));
            } else {
                showToggleHint();
            }
        }
    }

    /**
     * Prepares the stage 3 screen: hides the picture-stage bunnies, shows the preview and three
     * buttons, switches screenMode to "MC" and offers its tip.
     */
    public final void resetAfterResult() {
        setTextHeight(wordPrompt, smallTextHeight);
        hideBunnies();
        previewImage.setVisibility(View.VISIBLE);
        option1Button.setVisibility(View.VISIBLE);
        option2Button.setVisibility(View.VISIBLE);
        option3Button.setVisibility(View.VISIBLE);
        screenMode = "MC";
        maybeShowTip();
    }

    /**
     * Counts calls under BUTTON_INST_CTX and shows the hint panel only when the new count is 1,
     * the first call ever. The count is read through the prefs field before it is fetched again,
     * which works because maybeShowTip has just assigned it. The panel fades from alpha 0 to 1
     * over animationDuration and its close button gets DialogClickListener2 code 1.
     */
    public final void showToggleHint() {
        int count = prefs.getInt("BUTTON_INST_CTX", 0) + 1;
        prefs = getSharedPreferences("prefs_string", 0);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("BUTTON_INST_CTX", count);
        editor.commit();

        if (count < 2) {
            String tipText = getString(getResources()
                    .getIdentifier("is_gs_" + localeCode, "string", getPackageName()))
                    + "\n" + getString(getResources()
                    .getIdentifier("is_on_" + localeCode, "string", getPackageName()))
                    + "/" + getString(getResources()
                    .getIdentifier("is_off_" + localeCode, "string", getPackageName()));

            hintPanel.setAlpha(0.0f);
            hintPanel.setVisibility(View.VISIBLE);
            hintPanel.setBackgroundResource(2131230844);

            TextView hintTextView = hintPanel.findViewById(2131297041);
            hintTextView.setText(tipText);
            ImageView closeButton = hintPanel.findViewById(2131296383);

            hintPanel.bringToFront();
            hintPanel.animate().alpha(1.0f).setDuration(animationDuration).setListener(null);
            closeButton.setOnClickListener(new DialogClickListener2(this, 1));
        }
    }

    /**
     * The logs start empty because appending a null String to a StringBuilder writes "null".
     */
    public VCCourseV3() {
        dialogDelay = 1200L;
        animationDuration = 500L;
        optionLog = "";
        answerLog = "";
        questionLog = "";
    }

    /**
     * Dismisses any dialog still showing, since a dialog left attached to a destroyed activity
     * leaks its window.
     */
    @Override
    public final void onDestroy() {
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * After this release every resume needs the new pool onResume builds; playSound checks for
     * null in between.
     */
    @Override
    public final void onPause() {
        SoundPool soundPool2 = this.soundPool;
        if (soundPool2 != null) {
            soundPool2.release();
            this.soundPool = null;
        }
        super.onPause();
    }

    /**
     * Lets callSuperBackPressed reach Activity.onBackPressed, because calling onBackPressed would
     * run the override again.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
