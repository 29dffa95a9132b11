/*
 * Runs a course quiz in four stages, numbered 2 to 5, inside one activity. onCreate loads the
 * course's word rows through CourseLoader, places them in eight word slots and builds the choice
 * list and the StageCard decks; onResume loads one sound clip per word into a SoundPool. showStage
 * dispatches on the shared stage field to a start method that fills the prompt, the options and
 * correctOption. A tap in onClick goes to onAnswerSelected, which counts and scores the pick,
 * grows the progress bar and posts a delayed StageRunnable; checkStageProgress then uses the
 * per-stage answer counters to repeat a round, change stage or end the course. Helper callbacks
 * such as StageRunnable, ButtonClickListener and AnimationEndListener receive this activity and an
 * integer code.
 */
package com.dalvivel.dalvivel;

import helper.AppUtils;

import ui.DialogBuilder;

import compat.ActivityHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.play_billing.H_2;

import dialog.CustomDialog;

import course.CourseLoader;

import text.StringBuilderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import v1.AnimationEndListener;
import v1.ButtonClickListener;
import v1.SoundLoadListener;
import v1.StageCard;
import v1.StageRunnable;

/**
 * Every tappable view wired in onCreate uses this activity as its listener, so one onClick switch
 * on the view id handles all of them; popups and the hint panel instead get ButtonClickListener
 * instances carrying an integer code.
 */
public class VCCourseV1 extends Activity implements View.OnClickListener {

    public static final int ZERO_DELAY = 0;

    //region views
    public RelativeLayout rootLayout, topPanel, scorePanel, hintPanel, overlayPanel;
    /**
     * closeIcon (backclose) asks to leave, icon_mute, hintsBtn and romanizationIcon toggle stored
     * settings, and replayIcon replays the current word's clip in stage 2.
     */
    public ImageView hintIcon, backIcon, closeIcon, romanizationIcon, icon_mute, hintsBtn, replayIcon;
    /**
     * Stage-2 picture options; each shows a drawable named by one option string and is disabled
     * after a pick until startStageTwo enables it again.
     */
    public ImageView stageTwoOptionOne, stageTwoOptionTwo, stageTwoOptionThree, stageTwoOptionFour;
    /**
     * Markers under the stage-2 pictures, one per picture in the same order; startStageTwo resets
     * them to circle_white and hides them, and a pick reveals green on the correct slot and red on
     * a wrong pick.
     */
    public ImageView stageThreeOptionOne, stageThreeOptionTwo, stageThreeOptionThree, stageThreeOptionFour;
    /**
     * stage3ques shows the stage-3 picture and stageThreeIcon replays its clip; stageFiveIcon is
     * the clip button shared by stages 4 and 5, disabled after a stage-4 pick and re-enabled by
     * startStageFourOrFive when isSoundOn is true.
     */
    public ImageView stage3ques, stageThreeIcon, stageFiveIcon;
    /**
     * questionText shows the stage-2 word, and a tap on it reveals a hidden word; answerText is
     * the prompt of stages 4 and 5; the width of scoreValue is the progress fill.
     */
    public TextView titleText, subtitleText, scoreLabel, scoreValue, progressLabel, questionText, answerText;
    /**
     * The three choiceButtons serve stage 3 and the three answerButtons serve stages 4 and 5;
     * positions 1 to 3 in each row are compared with correctOption.
     */
    public Button choiceButtonOne, choiceButtonTwo, choiceButtonThree, answerButtonOne, answerButtonTwo, answerButtonThree;
    /**
     * The three dialogs are rebuilt each time they are used, and onDestroy dismisses any that is
     * still showing.
     */
    public CustomDialog feedbackpopup;
    public CustomDialog progresspopup;
    public CustomDialog alertDialog;
    //endregion

    //region data
    public ArrayList wordMaps;
    /**
     * The first four word slots in shuffled order; stage 2 reads the entry at stageTwoAnswers, and
     * checkStageProgress reshuffles the list before the second round.
     */
    public ArrayList choices;
    /**
     * StageCards built from word slots 0 to 3 in slot order, read one by one in stage 3 through
     * stageThreeAnswers.
     */
    public ArrayList stageCards;
    /**
     * Shuffled decks walked by stageFourAnswers and stageFiveAnswers; stage 4 ends when its
     * counter reaches the size of its deck.
     */
    public ArrayList stageFourCards;
    public ArrayList stageFiveCards;
    /**
     * The "i" value of the first optionCount words, at the same indexes as soundIds, so playSound
     * can turn soundKey into a loaded clip.
     */
    public ArrayList soundKeys;
    /**
     * stageThreeCard is the current stage-3 card and stageCard the current stage-4 or stage-5
     * card; their romanized choice fields feed the button texts and the logged answer.
     */
    public StageCard stageThreeCard;
    public StageCard stageCard;
    /**
     * primaryNickname, answerMap and secondaryNickname hold map keys for the word, its answer (a
     * drawable name in stage 2) and its romanization; firstOpt to fourthOpt are the strings a pick
     * reports.
     */
    public String bunnyImg, correctAnswer, soundKey, courseKey, activityLanguageCode, primaryNickname, courseKeyName,
            answerMap, secondaryNickname, localeCode, courseIdKey, courseLevelKey, displayWord, questionImage,
            questionWord, romanization, firstOpt, secondopt, thirdOpt, fourthOpt, courseId;
    /**
     * buttonClicked blocks a second pick in stages 3 to 5 until the next start method clears it;
     * romanizationOn true hides the romanization line, and false shows it when hasRomanization
     * holds.
     */
    public boolean buttonClicked, isMuted, darkTheme, hasRomanization, answeredCorrectly, largeText, isQuitting,
            romanizationOn, isSoundOn, hintson, hideQuestion, popupageshown;
    /**
     * correctOption is the 1-based position of the right answer in the current row; optionCount is
     * 6 below course level 2 and 8 otherwise, and it sizes soundKeys and soundIds.
     */
    public int correctOption, optionCount, tapSoundId, winSoundId;
    /**
     * Per-stage counts of answered questions; stageTwoRounds counts completed four-question passes
     * of stage 2. scorecounter gains 10 for each right answer, and progressWidth gains spc for
     * every answer, right or wrong.
     */
    public int stageTwoAnswers, stageThreeAnswers, stageFourAnswers, stageFiveAnswers, courseLevel, stageTwoRounds,
            scorecounter, spc, progressWidth, proSpacer, questionheight, mediaheight, buttonheight, imageheight,
            optionheight, questionTextHeight, sidemargin, barlength, spareCounter;
    /**
     * Pool ids per word, at the same indexes as soundKeys; they are reloaded in every onResume
     * because onPause releases the pool.
     */
    public int[] soundIds;
    public SoundPool soundPool;
    public SharedPreferences prefs;
    //endregion

    //region variables
    public int stage = 2;
    /**
     * Wait in ms before the feedback step or a stage switch; a stage switch posts its second step
     * roundTransitionDelay later, at 1400 ms.
     */
    public final long delay = 1200L;
    public final long fadeoutduration = 500L;
    public final long fadeinduration = 500L;
    public final long roundTransitionDelay = 200L;
    /**
     * Delay before StageRunnable code 0 after a pick; it starts at 200 ms and is replaced by
     * H_2.r0(isMuted) each time mute is toggled.
     */
    public long soundDelay = 200L;
    /**
     * chosenAnswers gets each pick followed by "xz"; the other two logs are extended through
     * AppUtils.appendAndFinish with the same "xz" argument.
     */
    public String chosenAnswers = "";
    public String cumulativeAnswers = "";
    public String cumulativeQuestions = "";
    //endregion

    public static void checkStageProgress(VCCourseV1 d) {
        // Decides what follows a processed answer, using stage and the counter that
        // onAnswerSelected has just raised. It either posts a stage change through StageRunnable,
        // ends the course, or falls through to showStage for the next question. A stage value
        // outside 2 to 5 returns without doing anything.
        int currentStage = d.stage;
        long roundDelay = d.roundTransitionDelay;
        long stageDelay = d.delay;

        // Stage 2 asks the four choice words twice. Example: after the fourth pick of round one,
        // stageTwoRounds becomes 1, the counter resets and showStage repeats the stage with the
        // word hidden; after the fourth pick of round two it becomes 2 and the stage change is
        // posted.
        if (currentStage == 2) {
            if (d.stageTwoAnswers >= 4) {
                d.stageTwoRounds++;
                // Codes 2 and 3 run at 1200 ms and 1400 ms, so code 3 follows code 2 by
                // roundTransitionDelay; returning skips showStage.
                if (d.stageTwoRounds == 2) {
                    new Handler().postDelayed(new StageRunnable(d, 2), stageDelay);
                    new Handler().postDelayed(new StageRunnable(d, 3), stageDelay + roundDelay);
                    return;
                }
                // Any round count other than 1 or 2 stops here without showing another question.
                if (d.stageTwoRounds != 1) {
                    return;
                }
                // Resetting the counter makes startStageTwo read choices from index 0 again, and
                // the reshuffle changes the order for round two.
                d.stageTwoAnswers = 0;
                d.hideQuestion = true;
                Collections.shuffle(d.choices);
            }
        } else if (currentStage != 3) {
            if (currentStage == 4) {
                // Stage 4 switches to stage 5 in place once every card of its deck has been
                // answered; showStage below then starts stage 5 with stageFiveAnswers still 0.
                if (d.stageFourAnswers >= d.stageFourCards.size()) {
                    d.stage = 5;
                }
            } else {
                if (currentStage != 5) {
                    return;
                }
                // After the last stage-5 card the answer controls are disabled and isQuitting is
                // set, so onBackPressed skips its confirm dialog and posts code 7 instead.
                if (d.stageFiveAnswers >= d.stageFiveCards.size()) {
                    d.stageFiveIcon.setEnabled(false);
                    d.answerButtonOne.setEnabled(false);
                    d.answerButtonTwo.setEnabled(false);
                    d.answerButtonThree.setEnabled(false);
                    d.isQuitting = true;
                    d.onBackPressed();
                    return;
                }
            }
        } else if (d.stageThreeAnswers >= 4) {
            // Stage 3 ends after four answers; codes 4 and 5 follow the same 1200 ms and 1400 ms
            // timing as the stage-2 exit.
            new Handler().postDelayed(new StageRunnable(d, 4), stageDelay);
            new Handler().postDelayed(new StageRunnable(d, 5), stageDelay + roundDelay);
            return;
        }
        // Reached for the next question in stages 2 to 5, and right after the switch from stage 4
        // to stage 5.
        d.showStage();
    }

    /**
     * Runs Activity's default back handling through superOnBackPressed and skips the confirm
     * dialog of the overridden onBackPressed; the method is static and takes the activity as a
     * parameter.
     */
    public static void exitCourse(VCCourseV1 d) {
        d.superOnBackPressed();
    }

    /**
     * Sets both layout-param dimensions in pixels; requestLayout is called first, and the pending
     * layout pass reads the new values. The view must already have layout params, as views found
     * in an inflated layout do.
     */
    public static void setSize(ImageView q, int h, int w) {
        q.requestLayout();
        q.getLayoutParams().height = h;
        q.getLayoutParams().width = w;
    }

    /**
     * Builds "prefix: state", where state is the string resource whose name H_2.o0 returns for
     * localeCode and enabled; the three toggles use it so each popup names the setting and its new
     * state.
     */
    public final String buildLabel(String prefix, boolean enabled) {
        return StringBuilderFactory.create(AppUtils.joinText(prefix, ": "))
                .append(this.getString(this.getResources().getIdentifier(H_2.o0(this.localeCode, enabled), "string", this.getPackageName()))).toString();
    }

    /**
     * Sizes are in dp, since unit 1 is COMPLEX_UNIT_DIP. Answer buttons get 4 dp less when a
     * romanization line will be added: the course has romanization, romanizationOn is false and
     * the stage is not 4, whose buttons carry plain translations. Example: in stage 5 with
     * romanization showing, normal text gives 24 dp and large text gives 32 dp.
     */
    public final void applyTextSizes() {
        this.questionText.setTextSize(1, CourseLoader.questionTextSize(this.largeText, this.hasRomanization, this.romanizationOn));
        float choiceTextSize = CourseLoader.choiceTextSize(this.largeText, this.hasRomanization, this.romanizationOn);
        this.choiceButtonOne.setTextSize(1, choiceTextSize);
        this.choiceButtonTwo.setTextSize(1, choiceTextSize);
        this.choiceButtonThree.setTextSize(1, choiceTextSize);
        this.answerText.setTextSize(1, CourseLoader.answerTextSize(this.largeText, this.hasRomanization, this.romanizationOn, this.stage));
        int answerButtonTextSize;
        if (this.largeText) {
            if (this.hasRomanization && !this.romanizationOn && this.stage != 4) {
                answerButtonTextSize = 32;
            } else {
                answerButtonTextSize = 36;
            }
        } else if (this.hasRomanization && !this.romanizationOn && this.stage != 4) {
            answerButtonTextSize = 24;
        } else {
            answerButtonTextSize = 28;
        }
        this.answerButtonOne.setTextSize(1, answerButtonTextSize);
        this.answerButtonTwo.setTextSize(1, answerButtonTextSize);
        this.answerButtonThree.setTextSize(1, answerButtonTextSize);
    }

    /**
     * Handles one pick in any stage: it locks the toggles and the stage's pick controls, raises
     * that stage's counter, scores the pick, grows the progress bar, logs the answer and starts
     * the feedback step. choiceIndex is the 1-based position tapped and is compared with
     * correctOption. Callers in stages 3 to 5 check buttonClicked first; this method only sets it.
     */
    public final void onAnswerSelected(int choiceIndex, String selectedAnswer) {
        // Reset first, so a wrong pick leaves answeredCorrectly false even after an earlier right
        // one.
        this.answeredCorrectly = false;
        this.icon_mute.setEnabled(false);
        if (this.hasRomanization) {
            this.romanizationIcon.setEnabled(false);
        }

        // Stage 2 has no buttonClicked guard; disabling the four pictures and the replay icon
        // blocks further picks instead. Stage 4 disables stageFiveIcon because it shares that clip
        // button with stage 5.
        if (this.stage == 2) {
            this.stageTwoAnswers++;
            this.replayIcon.setEnabled(false);
            this.stageTwoOptionOne.setEnabled(false);
            this.stageTwoOptionTwo.setEnabled(false);
            this.stageTwoOptionThree.setEnabled(false);
            this.stageTwoOptionFour.setEnabled(false);
        } else if (this.stage == 3) {
            this.stageThreeIcon.setEnabled(false);
            this.buttonClicked = true;
            this.stageThreeAnswers++;
        } else if (this.stage == 4) {
            this.stageFiveIcon.setEnabled(false);
            this.buttonClicked = true;
            this.stageFourAnswers++;
        } else if (this.stage == 5) {
            this.buttonClicked = true;
            this.stageFiveAnswers++;
        }

        // Example: with correctOption 3, a tap on the third button raises the score from 30 to 40
        // and selects a_bunnysml for the feedback dialog.
        if (choiceIndex == this.correctOption) {
            this.bunnyImg = "a_bunnysml";
            this.scorecounter += 10;
            this.answeredCorrectly = true;
        } else {
            this.bunnyImg = "a_bunnysad";
        }

        // With hints off, StageRunnable code 0 is posted after soundDelay; with hints on, nothing
        // is posted here.
        if (!this.hintson) {
            new Handler().postDelayed(new StageRunnable(this, 0), this.soundDelay);
        }

        // Example on a 1080 px wide screen: spc is 17, so after five picks progressWidth is 85 and
        // the fill width comes from H_2.p0(85, barlength, proSpacer).
        this.progressWidth += this.spc;
        this.progressLabel.setWidth(this.barlength);
        this.scoreValue.setWidth(H_2.p0(this.progressWidth, this.barlength, this.proSpacer));

        // With romanization, the logged answer in stages 3 and 5 gets the romanized form on a
        // second line; index 1 takes choice one, 2 takes choice two and any other index takes
        // choice three.
        if (this.stage == 3) {
            if (this.hasRomanization) {
                selectedAnswer = choiceIndex != 1
                        ? (choiceIndex == 2
                        ? this.stageThreeCard.wordChoiceTwo + "\n" + this.stageThreeCard.wordChoiceTwoRoman
                        : this.stageThreeCard.wordChoiceThree + "\n" + this.stageThreeCard.wordChoiceThreeRoman)
                        : this.stageThreeCard.wordChoiceOne + "\n" + this.stageThreeCard.wordChoiceOneRoman;
            }
        } else if (this.stage == 5 && this.hasRomanization) {
            selectedAnswer = choiceIndex != 1
                    ? (choiceIndex == 2
                    ? this.stageCard.wordChoiceTwo + "\n" + this.stageCard.wordChoiceTwoRoman
                    : this.stageCard.wordChoiceThree + "\n" + this.stageCard.wordChoiceThreeRoman)
                    : this.stageCard.wordChoiceOne + "\n" + this.stageCard.wordChoiceOneRoman;
        }

        // Each pick is followed by the "xz" separator; for example, picks "cat" then "dog" give
        // "catxzdogxz".
        this.chosenAnswers = this.chosenAnswers + selectedAnswer + "xz";

        // The feedback dialog is built only when isMuted is false; stages below 4 use a different
        // layout that also holds a picture.
        if (!this.isMuted) {
            View popupLayoutView;
            if (this.stage < 4) {
                popupLayoutView = getLayoutInflater().inflate(R.layout.activity_popup, null);
            } else {
                popupLayoutView = getLayoutInflater().inflate(R.layout.activity_popup_lang, null);
            }

            RelativeLayout popRelease = popupLayoutView.findViewById(R.id.popuprelease);
            ImageView bunny = popupLayoutView.findViewById(R.id.bunny);
            TextView text = popupLayoutView.findViewById(R.id.text_released);
            ImageView xCloSe = popupLayoutView.findViewById(2131296380);

            // Stage 2's correct answer string is itself a drawable name, while stage 3 uses the
            // card image, so the popup shows the target picture.
            if (this.stage < 4) {
                ImageView wordPic = popupLayoutView.findViewById(R.id.imgreleased);
                setSize(wordPic, this.optionheight, this.optionheight);
                wordPic.setBackgroundResource(this.getResources().getIdentifier(this.stage == 2 ? this.correctAnswer : this.questionImage, "drawable", this.getPackageName()));
            }

            if (this.darkTheme) {
                popRelease.setBackgroundResource(R.drawable.rounded_popup_dark);
                bunny.setBackgroundResource(R.drawable.rounded_md);
                text.setBackgroundResource(R.drawable.rounded_text);
                text.setTextColor(this.getResources().getColor(R.color.primarytext));
            }

            if (this.largeText) {
                text.setTextSize(1, 32.0F);
            }

            bunny.setImageResource(this.getResources().getIdentifier(this.bunnyImg, "drawable", this.getPackageName()));
            text.setText(this.displayWord);
            // The dialog is created and configured here but not shown by this method;
            // StageRunnable code 6 is posted 1200 ms later, and the close view gets
            // ButtonClickListener code 0.
            this.feedbackpopup = new DialogBuilder(this).create();
            this.feedbackpopup.setCancelable(false);
            this.feedbackpopup.setView(popupLayoutView);
            this.feedbackpopup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            new Handler().postDelayed(new StageRunnable(this, 6), this.delay);
            xCloSe.setOnClickListener(new ButtonClickListener(this, 0));
        } else {
            // With isMuted true no dialog is built, and code 1 is posted after the same 1200 ms
            // delay.
            new Handler().postDelayed(new StageRunnable(this, 1), this.delay);
        }
    }

    /**
     * Shows a short text popup after a setting change and posts StageRunnable code 9 one second
     * later through the object that AppUtils.showDialog returns. popupageshown, which
     * onBackPressed also sets, makes a call do nothing while it is true.
     */
    public final void showPopup(String resText) {
        if (!this.popupageshown) {
            this.popupageshown = true;
            View popupLayoutView = getLayoutInflater().inflate(R.layout.allpopup, null);
            TextView text = popupLayoutView.findViewById(R.id.pop_text);
            text.setText(resText);
            this.progresspopup = new DialogBuilder(this).create();
            this.progresspopup.setCancelable(false);
            this.progresspopup.setView(popupLayoutView);
            this.progresspopup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            AppUtils.showDialog(this.progresspopup).postDelayed(new StageRunnable(this, 9), 1000L);
        }
    }

    /**
     * Any stage other than 2 or 3 goes to startStageFourOrFive, which fills data only for stages 4
     * and 5.
     */
    public final void showStage() {
        if (this.stage == 2) {
            this.startStageTwo();
        } else if (this.stage == 3) {
            this.startStageThree();
        } else {
            this.startStageFourOrFive();
        }
    }

    /**
     * Posts StageRunnable code 8 after one second, but only when hints are off; with hints on,
     * nothing is scheduled.
     */
    public final void scheduleNextRound() {
        if (!this.hintson) {
            new Handler().postDelayed(new StageRunnable(this, 8), 1000L);
        }
    }

    /**
     * Plays the clip of the current word: soundKey is looked up in soundKeys, and the same index
     * selects the id in soundIds. The pool is null between onPause and the next onResume, so the
     * check skips playback then; an id of 0 shows the sound_unavailable toast instead. Playback
     * uses full volume on both channels, priority 0, no loop and normal rate.
     */
    public final void playSound() {
        if (this.isSoundOn && this.soundPool != null) {
            int choiceIndex = this.soundKeys.indexOf(this.soundKey);
            int answerId = this.soundIds[choiceIndex];

            if (answerId != 0) {
                this.soundPool.play(answerId, 1.0F, 1.0F, 0, 0, 1.0F);
            } else {
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.sound_unavailable), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reopens the same "prefs_string" file that onCreate reads and writes one flag through
     * AppUtils.putBoolean, so the toggles keep their state across launches.
     */
    public final void savePreference(String key, boolean value) {
        this.prefs = this.getSharedPreferences("prefs_string", MODE_PRIVATE);
        AppUtils.putBoolean(this.prefs, key, value);
    }

    /**
     * Writes the question word to questionText, with the romanization on a second line when the
     * course has romanization and romanizationOn is false.
     */
    public final void updateQuestionText() {
        if (this.hasRomanization && !this.romanizationOn) {
            AppUtils.appendAndSetText(new StringBuilder().append(this.questionWord).append("\n"), this.romanization, this.questionText);
        } else {
            this.questionText.setText(this.questionWord);
        }
    }

    /**
     * Marks a wrong stage-2 pick: all four markers are revealed, the one at correctOption turns
     * green and the picked one red. Example: with correctOption 2 and a pick of 4, the second
     * marker is green, the fourth red, and the other two stay circle_white from startStageTwo.
     */
    public final void highlightStageThreeOption(int pickedOption) {
        this.stageThreeOptionOne.setVisibility(View.VISIBLE);
        this.stageThreeOptionTwo.setVisibility(View.VISIBLE);
        this.stageThreeOptionThree.setVisibility(View.VISIBLE);
        this.stageThreeOptionFour.setVisibility(View.VISIBLE);

        // A correctOption outside 1 to 3 selects the fourth marker.
        ImageView correctView = this.correctOption == 1
                ? this.stageThreeOptionOne
                : (this.correctOption == 2
                ? this.stageThreeOptionTwo
                : (this.correctOption == 3
                ? this.stageThreeOptionThree
                : this.stageThreeOptionFour));
        correctView.setBackgroundResource(R.drawable.circle_green);

        if (pickedOption == 1) {
            this.stageThreeOptionOne.setBackgroundResource(R.drawable.circle_red);
        } else if (pickedOption == 2) {
            this.stageThreeOptionTwo.setBackgroundResource(R.drawable.circle_red);
        } else if (pickedOption == 3) {
            this.stageThreeOptionThree.setBackgroundResource(R.drawable.circle_red);
        } else if (pickedOption == 4) {
            this.stageThreeOptionFour.setBackgroundResource(R.drawable.circle_red);
        }
    }

    /**
     * Marks a stage-3 result: the button at correctOption gets redrounded_gradient, and a wrong
     * pick also gets darkredborder_gradient on its own button. A correctOption outside 1 to 3
     * marks no correct button, and only the pick is marked.
     */
    public final void highlightChoiceRow(int pickedOption) {
        if (this.correctOption == 1) {
            this.choiceButtonOne.setBackgroundResource(R.drawable.redrounded_gradient);
        } else if (this.correctOption == 2) {
            this.choiceButtonTwo.setBackgroundResource(R.drawable.redrounded_gradient);
        } else if (this.correctOption == 3) {
            this.choiceButtonThree.setBackgroundResource(R.drawable.redrounded_gradient);
        }

        if (pickedOption != this.correctOption) {
            if (pickedOption == 1) {
                this.choiceButtonOne.setBackgroundResource(R.drawable.darkredborder_gradient);
            } else if (pickedOption == 2) {
                this.choiceButtonTwo.setBackgroundResource(R.drawable.darkredborder_gradient);
            } else if (pickedOption == 3) {
                this.choiceButtonThree.setBackgroundResource(R.drawable.darkredborder_gradient);
            }
        }
    }

    /**
     * Same marking as highlightChoiceRow, applied to the answer buttons of stages 4 and 5.
     */
    public final void highlightAnswerRow(int pickedOption) {
        int checkme = this.correctOption;
        if (checkme == 1) {
            this.answerButtonOne.setBackgroundResource(R.drawable.redrounded_gradient);
        } else if (checkme == 2) {
            this.answerButtonTwo.setBackgroundResource(R.drawable.redrounded_gradient);
        } else if (checkme == 3) {
            this.answerButtonThree.setBackgroundResource(R.drawable.redrounded_gradient);
        }
        if (pickedOption != this.correctOption) {
            if (pickedOption == 1) {
                this.answerButtonOne.setBackgroundResource(R.drawable.darkredborder_gradient);
            } else if (pickedOption == 2) {
                this.answerButtonTwo.setBackgroundResource(R.drawable.darkredborder_gradient);
            } else if (pickedOption == 3) {
                this.answerButtonThree.setBackgroundResource(R.drawable.darkredborder_gradient);
            }
        }
    }

    /**
     * Until the course ends, back shows a confirm dialog once, because popupageshown blocks
     * repeats; its okay view gets ButtonClickListener code 3 and its cross code 4. Once the end of
     * stage 5 has set isQuitting, back posts StageRunnable code 7 after 1200 ms instead.
     */
    @Override
    public final void onBackPressed() {
        if (!this.isQuitting) {
            if (!this.popupageshown) {
                this.popupageshown = true;
                View view = getLayoutInflater().inflate(R.layout.exitcourse_popup, null);
                RelativeLayout popLayout = view.findViewById(R.id.popuplayutinstruc);
                ImageView okayClick = view.findViewById(R.id.icon_rightpop);
                ImageView xClick = view.findViewById(R.id.icon_cross);

                if (this.darkTheme) {
                    popLayout.setBackgroundResource(R.drawable.rounded_popup_dark);
                }

                this.alertDialog = new DialogBuilder(this).create();
                this.alertDialog.setCancelable(false);
                this.alertDialog.setView(view);
                this.alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The window animation is set before show() so that it applies when this dialog
                // appears.
                this.alertDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
                this.alertDialog.show();

                okayClick.setOnClickListener(new ButtonClickListener(this, 3));
                xClick.setOnClickListener(new ButtonClickListener(this, 4));
            }
        } else {
            new Handler().postDelayed(new StageRunnable(this, 7), this.delay);
        }
    }

    /**
     * Routes taps by view id. The text choice rows check buttonClicked, so only the first pick of
     * a question counts; stage-2 pictures are guarded by the stage check and by onAnswerSelected
     * disabling them. Each toggle flips a flag, stores it, redraws its icon and shows a popup
     * naming the new state.
     */
    @Override
    public void onClick(View viewClicked) {
        switch (viewClicked.getId()) {
            // The stage check keeps stage-3 rows inactive in other stages; the row is highlighted
            // before the pick is recorded.
            case R.id.button2_1:
                if (this.stage == 3 && !this.buttonClicked) {
                    this.highlightChoiceRow(1);
                    this.onAnswerSelected(1, this.firstOpt);
                }
                break;
            case R.id.button2_2:
                if (this.stage == 3 && !this.buttonClicked) {
                    this.highlightChoiceRow(2);
                    this.onAnswerSelected(2, this.secondopt);
                }
                break;
            case R.id.button2_3:
                if (this.stage == 3 && !this.buttonClicked) {
                    this.highlightChoiceRow(3);
                    this.onAnswerSelected(3, this.thirdOpt);
                }
                break;
            // Stage-4 and stage-5 answer buttons check only buttonClicked, which
            // startStageFourOrFive clears for each new card.
            case R.id.answer4_1:
                if (!this.buttonClicked) {
                    this.highlightAnswerRow(1);
                    this.onAnswerSelected(1, this.firstOpt);
                }
                break;
            case R.id.answer4_2:
                if (!this.buttonClicked) {
                    this.highlightAnswerRow(2);
                    this.onAnswerSelected(2, this.secondopt);
                }
                break;
            case R.id.answer4_3:
                if (!this.buttonClicked) {
                    this.highlightAnswerRow(3);
                    this.onAnswerSelected(3, this.thirdOpt);
                }
                break;
            // Mute flips isMuted, saves it under the prefpref key and recomputes soundDelay; the
            // popup prefix is the is_sa_ string for the current locale.
            case R.id.mutebtn:
                this.isMuted = !this.isMuted;
                this.savePreference(this.getString(R.string.prefpref), this.isMuted);
                this.icon_mute.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.isMuted), "drawable", this.getPackageName()));
                String muteControlText = this.buildLabel(this.getString(this.getResources().getIdentifier("is_sa_" + this.localeCode, "string", this.getPackageName())), this.isMuted);
                this.showPopup(muteControlText);
                this.soundDelay = H_2.r0(this.isMuted);
                break;
            // Leaves the intro top bar used below level 2: the background is reset, four bar views
            // fade out over 500 ms with AnimationEndListener codes 15 to 18, and the stage views
            // start fading in at once, without waiting for the fade-out.
            case R.id.icon_backbtn: {
                if (this.darkTheme) {
                    this.rootLayout.setBackgroundColor(this.getResources().getColor(R.color.course_background_color));
                } else {
                    this.rootLayout.setBackgroundColor(this.getResources().getColor(R.color.defaultbgcolor));
                }
                ViewPropertyAnimator animator = this.topPanel.animate().alpha(0.0F);
                animator.setDuration(this.fadeoutduration).setListener(new AnimationEndListener(this, 15));
                this.hintIcon.animate().alpha(0.0F).setDuration(this.fadeoutduration).setListener(new AnimationEndListener(this, 16));
                this.titleText.animate().alpha(0.0F).setDuration(this.fadeoutduration).setListener(new AnimationEndListener(this, 17));
                this.backIcon.animate().alpha(0.0F).setDuration(this.fadeoutduration).setListener(new AnimationEndListener(this, 18));
                if (this.stage == 2) {
                    this.fadeInStageTwo();
                } else if (this.stage == 3) {
                    this.fadeInStageThree();
                }
                break;
            }
            case R.id.backclose:
                this.onBackPressed();
                break;
            // Replay works only in stage 2; stage 3 and stages 4 and 5 use their own clip buttons
            // with a buttonClicked check.
            case R.id.replayicon:
                if (this.stage == 2) {
                    this.playSound();
                }
                break;
            case R.id.stagethreemp3:
                if (this.stage == 3 && !this.buttonClicked) {
                    this.playSound();
                }
                break;
            case R.id.audiostage5:
                if (!this.buttonClicked) {
                    this.playSound();
                }
                break;
            // A stage-2 pick is recorded before marking; a right pick reveals only its own green
            // marker, and a wrong one goes through highlightStageThreeOption. Here correctness is
            // a string match with correctAnswer, while onAnswerSelected scores by position;
            // startStageTwo places correctAnswer at correctOption, which keeps the two in step.
            case R.id.option1:
                if (this.stage == 2) {
                    this.onAnswerSelected(1, this.firstOpt);
                    if (this.firstOpt.equals(this.correctAnswer)) {
                        this.stageThreeOptionOne.setVisibility(View.VISIBLE);
                        this.stageThreeOptionOne.setBackgroundResource(R.drawable.circle_green);
                    } else {
                        this.highlightStageThreeOption(1);
                    }
                }
                break;
            case R.id.option2:
                if (this.stage == 2) {
                    this.onAnswerSelected(2, this.secondopt);
                    if (this.secondopt.equals(this.correctAnswer)) {
                        this.stageThreeOptionTwo.setVisibility(View.VISIBLE);
                        this.stageThreeOptionTwo.setBackgroundResource(R.drawable.circle_green);
                    } else {
                        this.highlightStageThreeOption(2);
                    }
                }
                break;
            case R.id.option3:
                if (this.stage == 2) {
                    this.onAnswerSelected(3, this.thirdOpt);
                    if (this.thirdOpt.equals(this.correctAnswer)) {
                        this.stageThreeOptionThree.setVisibility(View.VISIBLE);
                        this.stageThreeOptionThree.setBackgroundResource(R.drawable.circle_green);
                    } else {
                        this.highlightStageThreeOption(3);
                    }
                }
                break;
            case R.id.option4:
                if (this.stage == 2) {
                    this.onAnswerSelected(4, this.fourthOpt);
                    if (this.fourthOpt.equals(this.correctAnswer)) {
                        this.stageThreeOptionFour.setVisibility(View.VISIBLE);
                        this.stageThreeOptionFour.setBackgroundResource(R.drawable.circle_green);
                    } else {
                        this.highlightStageThreeOption(4);
                    }
                }
                break;
            // Stores hintson under the hints key; scheduleNextRound, onAnswerSelected and
            // updateQuestionVisibility read it, so the change takes effect on the next call of
            // each.
            case R.id.hint:
                this.hintson = !this.hintson;
                this.savePreference(this.getString(R.string.hints), this.hintson);
                this.hintsBtn.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.hintson), "drawable", this.getPackageName()));
                String hints = this.buildLabel(this.getString(this.getResources().getIdentifier("is_gs_" + this.localeCode, "string", this.getPackageName())), this.hintson);
                this.showPopup(hints);
                break;
            // Works only when the course has romanization; after storing the flag it re-applies
            // text sizes and redraws the current stage's texts, since both depend on
            // romanizationOn.
            case R.id.romimage:
                if (this.hasRomanization) {
                    this.romanizationOn = !this.romanizationOn;
                    this.savePreference(this.getString(R.string.roman_state), this.romanizationOn);
                    this.romanizationIcon.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.romanizationOn), "drawable", this.getPackageName()));
                    String romanText = this.buildLabel(this.getString(this.getResources().getIdentifier("is_rom_" + this.localeCode, "string", this.getPackageName())), this.romanizationOn);
                    this.showPopup(romanText);
                    this.romanizationIcon.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.romanizationOn), "drawable", this.getPackageName()));
                    this.applyTextSizes();
                    if (this.stage == 2) {
                        this.updateQuestionVisibility();
                    } else if (this.stage == 3) {
                        this.updateChoiceTexts();
                    } else {
                        this.updateAnswerTexts();
                    }
                }
                break;
            // Tapping the question in stage 2 clears hideQuestion and redraws, which reveals a
            // word hidden in round two.
            case R.id.questiontext:
                if (this.stage == 2) {
                    this.hideQuestion = false;
                    this.updateQuestionVisibility();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Setup runs in a fixed order: read resource keys and stored settings, load the course words
     * and build every deck, compute pixel sizes from the screen, bind, size and hide the stage
     * views, wire the listeners, then call animateStageIn last. The decks and views must exist
     * before that call, since it can start stage 2 straight away.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is called further down.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activityLanguageCode = this.getString(R.string.locale_code);
        // Map keys: "d" for the question word (startStageTwo uses "b" for Japanese), answerMap for
        // the stage-2 answer and secondaryNickname for the romanization.
        this.primaryNickname = "d";
        this.answerMap = this.getString(2131820723);
        this.secondaryNickname = this.getString(R.string.redaxo_proanswers);
        this.hasRomanization = H_2.h0(this.getString(R.string.page));
        this.courseKeyName = this.getString(R.string.ontemple);
        this.courseIdKey = this.getString(R.string.dialect);
        this.courseLevelKey = this.getString(R.string.snake);
        //region initialize
        this.prefs = this.getSharedPreferences("prefs_string", MODE_PRIVATE);
        // Stored settings and their defaults: not muted, normal text, hints on, locale "en", light
        // theme and romanizationOn false.
        this.isMuted = this.prefs.getBoolean(this.getString(R.string.prefpref), false);
        this.largeText = this.prefs.getBoolean(this.getString(R.string.frompossible), false);
        this.hintson = this.prefs.getBoolean(this.getString(R.string.hints), true);
        this.localeCode = this.prefs.getString(this.getString(R.string.lang_pref_code), "en");
        this.darkTheme = this.prefs.getBoolean(this.getString(R.string.theme), false);
        this.prefs.getBoolean("DALVIVEL", false);
        this.prefs.getString(this.getString(R.string.redaxoproword), "CourseV1");
        this.romanizationOn = this.prefs.getBoolean(this.getString(R.string.roman_state), false);
        //endregion
        Bundle extras = this.getIntent().getExtras();
        // Without extras the three fields keep their defaults of null, null and 0; a missing key
        // gives "c1", "pla1" or 0.
        if (extras != null) {
            this.courseKey = extras.getString(this.courseKeyName, "c1");
            this.courseId = extras.getString(this.courseIdKey, "pla1");
            this.courseLevel = extras.getInt(this.courseLevelKey, 0);
        }

        // Thai courses read table z_course_v4 and all others z_course_v1; each row comes back as a
        // map of string fields.
        ArrayList wordDict = CourseLoader.loadWords(this,
                CourseLoader.findTable(this, this.activityLanguageCode.equals("th") ? "z_course_v4" : "z_course_v1", this.courseId),
                this.localeCode, this.hasRomanization);
        // region 8 word slots, filled by the "o" position of each word
        this.wordMaps = new ArrayList();
        // wordMaps gets eight slots indexed by each row's "o" value; slots 0 to 3 feed stage 2 and
        // the stage-3 cards, and slots 4 to 7 the right-group cards. A position absent from the
        // table leaves an empty map, each "o" must parse as an integer from 0 to 7, and a repeated
        // position keeps the later row.
        for (int i = 0; i < 8; i++) {
            HashMap data = new HashMap();
            this.wordMaps.add(data);
        }
        for (int i = 0; i < wordDict.size(); i++) {
            int position = Integer.parseInt((String) ((HashMap) wordDict.get(i)).get("o"));
            this.wordMaps.set(position, (HashMap) wordDict.get(i));
        }
        // endregion

        this.soundKeys = new ArrayList();
        // Below level 2 only six words get sound entries, otherwise eight; soundIds in onResume
        // uses the same count.
        this.optionCount = 8;
        if (this.courseLevel < 2) {
            this.optionCount = 6;
        }
        for (int i = 0; i < this.optionCount; i++) {
            this.soundKeys.add((String) ((HashMap) this.wordMaps.get(i)).get("i"));
        }

        // choices and leftGroup hold the same four maps, but only choices is shuffled, so
        // leftGroup keeps slot order for the stage-3 cards built with mode 1, or mode 2 with
        // romanization.
        this.choices = new ArrayList();
        ArrayList leftGroup = new ArrayList();
        for (int i = 0; i < 4; i++) {
            this.choices.add((HashMap) this.wordMaps.get(i));
            leftGroup.add((HashMap) this.wordMaps.get(i));
        }

        Collections.shuffle(this.choices);
        if (!this.hasRomanization) {
            this.stageCards = StageCard.build(leftGroup, 1);
        } else {
            this.stageCards = StageCard.build(leftGroup, 2);
        }

        ArrayList rightGroup = new ArrayList();
        for (int i = 4; i < 8; i++) {
            rightGroup.add((HashMap) this.wordMaps.get(i));
        }

        // Right-group cards use build modes 3 and 4 below level 2 and modes 5 and 6 otherwise,
        // taking the second mode of each pair when the course has romanization.
        ArrayList progressCards;
        if (this.courseLevel < 2) {
            if (!this.hasRomanization) {
                progressCards = StageCard.build(rightGroup, 3);
            } else {
                progressCards = StageCard.build(rightGroup, 4);
            }
        } else {
            if (!this.hasRomanization) {
                progressCards = StageCard.build(rightGroup, 5);
            } else {
                progressCards = StageCard.build(rightGroup, 6);
            }
        }

        this.stageFourCards = new ArrayList();
        this.stageFiveCards = new ArrayList();
        // Below level 2 each deck takes the first two right-group cards plus two stage-3 cards:
        // stage 4 gets cards 0 and 1, stage 5 gets cards 2 and 3. From level 2 both decks hold the
        // same right-group cards. The two decks are shuffled separately, so their orders can
        // differ.
        if (this.courseLevel < 2) {
            this.stageFourCards.add((StageCard) progressCards.get(0));
            this.stageFourCards.add((StageCard) progressCards.get(1));
            this.stageFourCards.add((StageCard) this.stageCards.get(0));
            this.stageFourCards.add((StageCard) this.stageCards.get(1));

            this.stageFiveCards.add((StageCard) progressCards.get(0));
            this.stageFiveCards.add((StageCard) progressCards.get(1));
            this.stageFiveCards.add((StageCard) this.stageCards.get(2));
            this.stageFiveCards.add((StageCard) this.stageCards.get(3));
        } else {
            for (int i = 0; i < progressCards.size(); i++) {
                this.stageFourCards.add((StageCard) progressCards.get(i));
                this.stageFiveCards.add((StageCard) progressCards.get(i));
            }
        }

        Collections.shuffle(this.stageFourCards);
        Collections.shuffle(this.stageFiveCards);

        // Heights are set as fractions of the screen, with multiplication done before integer
        // division. Example on a 1080 x 2000 px screen: question 200, media 240, button 300,
        // option 400, image 440 and question text 500 px tall, with a side margin of 135 px.
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int displayHeight = displayMetrics.heightPixels;
        int totalScreenSize = displayMetrics.widthPixels;

        //region sizes
        this.questionheight = displayHeight / 10;
        this.mediaheight = displayHeight * 12 / 100;
        this.buttonheight = displayHeight * 15 / 100;
        this.optionheight = displayHeight / 5;
        this.imageheight = displayHeight * 22 / 100;
        this.questionTextHeight = displayHeight / 4;
        this.sidemargin = totalScreenSize / 8;
        this.proSpacer = H_2.q0(totalScreenSize);
        // the progress bar is 21 steps of a third of the screen width
        this.spc = totalScreenSize / 3 / 21;
        // With a 1080 px width, spc is 1080 / 3 / 21 = 17 after integer division, so the bar is
        // 357 px plus proSpacer and each answer adds 17 px of fill.
        this.barlength = this.spc * 21 + this.proSpacer;
        //endregion

        this.setContentView(R.layout.activity_course);
        //region findviews
        this.rootLayout = this.findViewById(R.id.activity_course);
        this.topPanel = this.findViewById(R.id.topbar);
        this.hintIcon = this.topPanel.findViewById(R.id.hint_icon);
        this.titleText = this.topPanel.findViewById(R.id.courseheaderText);
        this.backIcon = this.topPanel.findViewById(R.id.icon_backbtn);
        this.closeIcon = this.findViewById(R.id.backclose);
        this.icon_mute = this.findViewById(R.id.mutebtn);
        this.hintsBtn = this.findViewById(R.id.hint);
        this.romanizationIcon = this.findViewById(R.id.romimage);
        this.subtitleText = this.findViewById(R.id.scoreText);
        this.hintPanel = this.findViewById(R.id.hintslayout);
        this.overlayPanel = this.findViewById(R.id.aaaaa);
        //endregion
        // region 4 options
        this.stageTwoOptionOne = this.findViewById(R.id.option1);
        this.stageTwoOptionTwo = this.findViewById(R.id.option2);
        this.stageTwoOptionThree = this.findViewById(R.id.option3);
        this.stageTwoOptionFour = this.findViewById(R.id.option4);
        // result marks under the 4 options
        this.stageThreeOptionOne = this.findViewById(R.id.answer3_1);
        this.stageThreeOptionTwo = this.findViewById(R.id.answer3_2);
        this.stageThreeOptionThree = this.findViewById(R.id.answer3_3);
        this.stageThreeOptionFour = this.findViewById(R.id.answer3_4);
        //endregion

        this.replayIcon = this.findViewById(R.id.replayicon); // Stage-2 Replay
        // region question
        this.questionText = this.findViewById(R.id.questiontext);
        this.stage3ques = this.findViewById(R.id.stagethreequestion);
        this.stageThreeIcon = this.findViewById(R.id.stagethreemp3);
        //endregion
        // stage 3 choices
        this.choiceButtonOne = this.findViewById(R.id.button2_1);
        this.choiceButtonTwo = this.findViewById(R.id.button2_2);
        this.choiceButtonThree = this.findViewById(R.id.button2_3);
        // region question and stage 4 choices
        this.answerText = this.findViewById(R.id.questiontext1);
        this.stageFiveIcon = this.findViewById(R.id.audiostage5);
        this.answerButtonOne = this.findViewById(R.id.answer4_1);
        this.answerButtonTwo = this.findViewById(R.id.answer4_2);
        this.answerButtonThree = this.findViewById(R.id.answer4_3);
        // Theme colours for the system bars, the background and both prompt texts;
        // updateQuestionVisibility sets the questionText part again each time it runs.
        if (this.darkTheme) {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.course_background_color));
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.course_background_color));
            this.rootLayout.setBackgroundColor(this.getResources().getColor(R.color.course_background_color));
            this.topPanel.setBackgroundResource(R.drawable.course_topbar_dark);
            this.questionText.setBackgroundResource(R.drawable.rounded_grey_dark);
            this.questionText.setTextColor(this.getResources().getColor(R.color.primarytext));
            this.answerText.setBackgroundResource(R.drawable.rounded_grey_dark);
            this.answerText.setTextColor(this.getResources().getColor(R.color.primarytext));
        } else {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.course_background_color_light));
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.course_background_color_light));
            this.rootLayout.setBackgroundColor(this.getResources().getColor(R.color.defaultbgcolor));
            this.topPanel.setBackgroundResource(R.drawable.course_topbar);
            this.questionText.setBackgroundResource(R.drawable.default_course_bg);
            this.questionText.setTextColor(this.getResources().getColor(R.color.primarytext_light));
            this.answerText.setBackgroundResource(R.drawable.default_course_bg);
            this.answerText.setTextColor(this.getResources().getColor(R.color.primarytext_light));
        }
        //endregion

        if (this.courseLevel > 1) {
            // From level 2 the intro top bar is hidden, and below level 2 the close icon is
            // hidden; fadeInStageTwo and fadeInStageThree make the close icon visible again.
            this.topPanel.setVisibility(View.GONE);
            this.hintIcon.setVisibility(View.GONE);
            this.titleText.setVisibility(View.GONE);
            this.backIcon.setVisibility(View.GONE);
        }
        if (this.courseLevel < 2) {
            this.closeIcon.setVisibility(View.GONE);
        }

        this.scorePanel = this.findViewById(R.id.scoreProgressLayout);
        this.scoreLabel = this.scorePanel.findViewById(R.id.score);
        this.scoreValue = this.scorePanel.findViewById(R.id.progressscore);
        this.progressLabel = this.scorePanel.findViewById(R.id.completedtext);

        // The score panel is 4 px wider than the bar, and the fill starts from progressWidth 0.
        this.scorePanel.getLayoutParams().width = this.barlength + 4;
        this.scoreLabel.setVisibility(View.INVISIBLE);
        this.progressLabel.setWidth(this.barlength);
        this.scoreValue.setWidth(H_2.p0(this.progressWidth, this.barlength, this.proSpacer));

        // region icon states
        this.icon_mute.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.isMuted), "drawable", this.getPackageName()));
        this.hintsBtn.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.hintson), "drawable", this.getPackageName()));
        this.subtitleText.requestLayout();
        // Example: a side margin of 135 gives a subtitle height of 101 px.
        this.subtitleText.getLayoutParams().height = this.sidemargin * 3 / 4;
        this.subtitleText.setVisibility(View.INVISIBLE);
        this.hintPanel.setVisibility(View.INVISIBLE);
        this.overlayPanel.setVisibility(View.INVISIBLE);
        if (this.hasRomanization) {
            this.romanizationIcon.setImageResource(this.getResources().getIdentifier("mi_changelanguage_" + this.activityLanguageCode, "drawable", this.getPackageName()));
        }
        this.romanizationIcon.setBackgroundResource(this.getResources().getIdentifier(H_2.K(this.romanizationOn), "drawable", this.getPackageName()));
        // endregion
        this.applyTextSizes();

        // region set sizes
        setSize(this.stageTwoOptionOne, this.optionheight, this.optionheight);
        setSize(this.stageTwoOptionTwo, this.optionheight, this.optionheight);
        setSize(this.stageTwoOptionThree, this.optionheight, this.optionheight);
        setSize(this.stageTwoOptionFour, this.optionheight, this.optionheight);
        setSize(this.stageThreeOptionOne, this.optionheight, this.optionheight);
        setSize(this.stageThreeOptionTwo, this.optionheight, this.optionheight);
        setSize(this.stageThreeOptionThree, this.optionheight, this.optionheight);
        setSize(this.stageThreeOptionFour, this.optionheight, this.optionheight);
        setSize(this.replayIcon, this.mediaheight, this.mediaheight);
        this.questionText.getLayoutParams().height = this.questionTextHeight;
        //visibility
        this.scorePanel.setVisibility(View.GONE);
        this.scoreLabel.setVisibility(View.GONE);
        this.scoreValue.setVisibility(View.GONE);
        this.progressLabel.setVisibility(View.GONE);
        this.hintsBtn.setVisibility(View.GONE);
        this.icon_mute.setVisibility(View.GONE);
        this.romanizationIcon.setVisibility(View.GONE);
        this.stageTwoOptionOne.setVisibility(View.GONE);
        this.stageTwoOptionTwo.setVisibility(View.GONE);
        this.stageTwoOptionThree.setVisibility(View.GONE);
        this.stageTwoOptionFour.setVisibility(View.GONE);
        this.stageThreeOptionOne.setVisibility(View.GONE);
        this.stageThreeOptionTwo.setVisibility(View.GONE);
        this.stageThreeOptionThree.setVisibility(View.GONE);
        this.stageThreeOptionFour.setVisibility(View.GONE);
        this.replayIcon.setVisibility(View.GONE);
        this.questionText.setVisibility(View.GONE);
        //stage 3
        setSize(this.stage3ques, this.imageheight, this.imageheight);
        setSize(this.stageThreeIcon, this.questionheight, this.questionheight);
        this.choiceButtonOne.requestLayout();
        this.choiceButtonOne.getLayoutParams().height = this.buttonheight;
        this.choiceButtonTwo.requestLayout();
        this.choiceButtonTwo.getLayoutParams().height = this.buttonheight;
        this.choiceButtonThree.requestLayout();
        this.choiceButtonThree.getLayoutParams().height = this.buttonheight;
        this.choiceButtonOne.setGravity(Gravity.CENTER);
        this.choiceButtonTwo.setGravity(Gravity.CENTER);
        this.choiceButtonThree.setGravity(Gravity.CENTER);
        // visibility
        this.stage3ques.setVisibility(View.GONE);
        this.stageThreeIcon.setVisibility(View.GONE);
        this.choiceButtonOne.setVisibility(View.GONE);
        this.choiceButtonTwo.setVisibility(View.GONE);
        this.choiceButtonThree.setVisibility(View.GONE);
        //stage 4/5
        setSize(this.stageFiveIcon, this.questionheight, this.questionheight);
        this.answerText.getLayoutParams().height = this.imageheight;
        this.answerButtonOne.requestLayout();
        this.answerButtonOne.getLayoutParams().height = this.buttonheight;
        this.answerButtonTwo.requestLayout();
        this.answerButtonTwo.getLayoutParams().height = this.buttonheight;
        this.answerButtonThree.requestLayout();
        this.answerButtonThree.getLayoutParams().height = this.buttonheight;
        this.answerButtonOne.setGravity(Gravity.CENTER);
        this.answerButtonTwo.setGravity(Gravity.CENTER);
        this.answerButtonThree.setGravity(Gravity.CENTER);
        // visibility
        this.answerText.setVisibility(View.GONE);
        this.stageFiveIcon.setVisibility(View.GONE);
        this.answerButtonOne.setVisibility(View.GONE);
        this.answerButtonTwo.setVisibility(View.GONE);
        this.answerButtonThree.setVisibility(View.GONE);
        // endregion
        //region onclicklisteners
        this.backIcon.setOnClickListener(this);
        this.closeIcon.setOnClickListener(this);
        this.icon_mute.setOnClickListener(this);
        // The romanization icon gets a listener only when the course has romanization, which
        // matches the check in onClick.
        if (this.hasRomanization) {
            this.romanizationIcon.setOnClickListener(this);
        }
        this.hintsBtn.setOnClickListener(this);
        this.stageTwoOptionOne.setOnClickListener(this);
        this.stageTwoOptionTwo.setOnClickListener(this);
        this.stageTwoOptionThree.setOnClickListener(this);
        this.stageTwoOptionFour.setOnClickListener(this);
        this.replayIcon.setOnClickListener(this);
        this.questionText.setOnClickListener(this);
        this.stageThreeIcon.setOnClickListener(this);
        this.choiceButtonOne.setOnClickListener(this);
        this.choiceButtonTwo.setOnClickListener(this);
        this.choiceButtonThree.setOnClickListener(this);
        this.stageFiveIcon.setOnClickListener(this);
        this.answerButtonOne.setOnClickListener(this);
        this.answerButtonTwo.setOnClickListener(this);
        this.answerButtonThree.setOnClickListener(this);
        //endregion
        this.animateStageIn();
    }

    //region activitylifecycle

    @Override
    public final void onResume() {
        // A new SoundPool is built in each onResume because onPause releases the old one;
        // SoundLoadListener code 3 is told when loads complete.
        super.onResume();
        this.soundPool = AppUtils.createSoundPool(AppUtils.audioAttributes(1, 1), 1);
        this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 3));
        this.tapSoundId = this.soundPool.load(this, R.raw.click, 1);
        this.winSoundId = this.soundPool.load(this, R.raw.winsound, 1);
        // soundIds[i] belongs to word slot i and so to soundKeys[i]; a word whose "a" name has no
        // raw resource gets the click clip instead, so replaying that word plays the click.
        this.soundIds = new int[this.optionCount];
        for (int i = 0; i < this.optionCount; ++i) {
            if (this.getResources().getIdentifier((String) ((HashMap) this.wordMaps.get(i)).get("a"), "raw", this.getPackageName()) != 0) {
                this.soundIds[i] = this.soundPool.load(this, this.getResources().getIdentifier((String) ((HashMap) this.wordMaps.get(i)).get("a"), "raw", this.getPackageName()), 1);
            } else {
                this.soundIds[i] = this.soundPool.load(this, R.raw.click, 1);
            }
        }
        // Stream 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys change the clip
        // volume while this screen is shown.
        this.setVolumeControlStream(3);
        // ActivityHelper.configureWindow is called only from API level 34.
        if (Build.VERSION.SDK_INT >= 34) {
            ActivityHelper.configureWindow(this);
        }
    }

    @Override
    public final void onPause() {
        // Releasing frees the pool, and setting it to null makes playSound skip playback until
        // onResume builds a new one.
        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
        }
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Dialogs that are still showing are dismissed before super.onDestroy, so none outlives
        // the activity's window.
        if (this.feedbackpopup != null && this.feedbackpopup.isShowing()) {
            this.feedbackpopup.dismiss();
        }
        if (this.progresspopup != null && this.progresspopup.isShowing()) {
            this.progresspopup.dismiss();
        }
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
        super.onDestroy();
    }

    //endregion

    public final void setOptionImages(String a, String b, String c, String d) {
        // The four strings are drawable names shown on the pictures; they are also stored as the
        // option values that onClick compares with correctAnswer.
        this.stageTwoOptionOne.setBackgroundResource(this.getResources().getIdentifier(a, "drawable", this.getPackageName()));
        this.stageTwoOptionTwo.setBackgroundResource(this.getResources().getIdentifier(b, "drawable", this.getPackageName()));
        this.stageTwoOptionThree.setBackgroundResource(this.getResources().getIdentifier(c, "drawable", this.getPackageName()));
        this.stageTwoOptionFour.setBackgroundResource(this.getResources().getIdentifier(d, "drawable", this.getPackageName()));
        this.firstOpt = a;
        this.secondopt = b;
        this.thirdOpt = c;
        this.fourthOpt = d;
    }

    /**
     * Sets up one stage-2 question from choices[stageTwoAnswers]: the word becomes the prompt, its
     * answer picture is placed among three others at a random position, and the prompt and answer
     * are logged. On the first question of round one it can show the hint panel instead of
     * scheduling the next step.
     */
    public final void startStageTwo() {
        this.stageThreeOptionOne.setBackgroundResource(R.drawable.circle_white);
        this.stageThreeOptionTwo.setBackgroundResource(R.drawable.circle_white);
        this.stageThreeOptionThree.setBackgroundResource(R.drawable.circle_white);
        this.stageThreeOptionFour.setBackgroundResource(R.drawable.circle_white);
        this.stageThreeOptionOne.setVisibility(View.INVISIBLE);
        this.stageThreeOptionTwo.setVisibility(View.INVISIBLE);
        this.stageThreeOptionThree.setVisibility(View.INVISIBLE);
        this.stageThreeOptionFour.setVisibility(View.INVISIBLE);

        HashMap localData = (HashMap) this.choices.get(this.stageTwoAnswers);
        this.questionWord = (String) localData.get(this.primaryNickname);
        // Japanese courses take the prompt from key "b" instead of "d".
        if (this.activityLanguageCode.equals("ja")) {
            this.questionWord = (String) localData.get("b");
        }
        String translation = (String) localData.get("u");
        StringBuilder builder;
        String last;
        // displayWord is the feedback text: the word and its translation, with the romanization
        // between them when the course has it.
        if (!this.hasRomanization) {
            this.displayWord = this.questionWord + "\n" + translation;
            builder = new StringBuilder();
            builder.append(this.cumulativeQuestions);
            builder.append(translation);
            builder.append("\n");
            last = this.questionWord;
        } else {
            this.romanization = (String) localData.get(this.secondaryNickname);
            this.displayWord = this.questionWord + "\n" + this.romanization + "\n" + translation;
            builder = new StringBuilder();
            builder.append(this.cumulativeQuestions);
            builder.append(translation);
            builder.append("\n");
            builder.append(this.questionWord);
            builder.append("\n");
            last = this.romanization;
        }
        this.cumulativeQuestions = AppUtils.appendAndFinish(builder, last, "xz");

        // The distractors are the answers of the other three choice words: all four answers are
        // collected, the right one removed and the rest shuffled.
        ArrayList localStageTwoAnswers = new ArrayList();
        for (int i = 0; i < 4; ++i) {
            localStageTwoAnswers.add((String) ((HashMap) this.choices.get(i)).get(this.answerMap));
        }

        this.soundKey = (String) localData.get("i");

        localStageTwoAnswers.remove(localData.get(this.answerMap));
        Collections.shuffle(localStageTwoAnswers);

        this.correctAnswer = (String) localData.get(this.answerMap);
        this.cumulativeAnswers = AppUtils.appendAndFinish(new StringBuilder().append(this.cumulativeAnswers), this.correctAnswer, "xz");
        String secondLostWord = (String) localStageTwoAnswers.get(0);
        String thirdLostWord = (String) localStageTwoAnswers.get(1);
        String fourthLostWord = (String) localStageTwoAnswers.get(2);
        // The right answer goes to a random position from 1 to 4 and the distractors rotate around
        // it. Example: position 3 gives third, fourth, correct, second, and correctOption becomes
        // 3.
        int position = new Random().nextInt(4) + 1;
        if (position == 1) {
            this.setOptionImages(this.correctAnswer, secondLostWord, thirdLostWord, fourthLostWord);
        } else if (position == 2) {
            this.setOptionImages(fourthLostWord, this.correctAnswer, secondLostWord, thirdLostWord);
        } else if (position == 3) {
            this.setOptionImages(thirdLostWord, fourthLostWord, this.correctAnswer, secondLostWord);
        } else {
            this.setOptionImages(secondLostWord, thirdLostWord, fourthLostWord, this.correctAnswer);
        }
        this.correctOption = position;

        // In round two the prompt starts hidden, and updateQuestionVisibility then shows "?"
        // unless hints are on.
        if (this.stageTwoRounds == 1) {
            this.hideQuestion = true;
        }

        this.updateQuestionVisibility();
        // The replay icon is re-enabled only when isSoundOn is true.
        if (this.isSoundOn) {
            this.replayIcon.setEnabled(true);
        }

        this.stageTwoOptionOne.setEnabled(true);
        this.stageTwoOptionTwo.setEnabled(true);
        this.stageTwoOptionThree.setEnabled(true);
        this.stageTwoOptionFour.setEnabled(true);
        this.icon_mute.setEnabled(true);
        if (this.hasRomanization) {
            this.romanizationIcon.setEnabled(true);
        }

        // Only the first question of round one updates the stored counter BUTTON_INST_CT2, adding
        // one each time. Example: a stored 1 becomes 2 and the panel shows; a stored 2 becomes 3
        // and the round is scheduled instead. commit writes the value synchronously.
        if (this.stageTwoAnswers == 0 && this.stageTwoRounds == 0) {
            // the hint panel is shown on the first two starts only
            int hp2 = this.prefs.getInt("BUTTON_INST_CT2", 0) + 1;
            this.prefs = this.getSharedPreferences("prefs_string", MODE_PRIVATE);
            SharedPreferences.Editor localEditor = this.prefs.edit();
            localEditor.putInt("BUTTON_INST_CT2", hp2);
            localEditor.commit();

            if (hp2 < 3) {
                // The panel text is the is_gs_ label, a newline, then the is_on_ and is_off_
                // strings joined by "/".
                String hintText = this.getString(this.getResources().getIdentifier("is_gs_" + this.localeCode, "string", this.getPackageName())) +
                        "\n" + this.getString(this.getResources().getIdentifier("is_on_" + this.localeCode, "string", this.getPackageName())) +
                        "/" + this.getString(this.getResources().getIdentifier("is_off_" + this.localeCode, "string", this.getPackageName()));

                // Alpha is set to 0 before the panel becomes visible, so it fades in over 500 ms
                // without a flash; its close view gets ButtonClickListener code 1, and this path
                // does not call scheduleNextRound.
                this.hintPanel.setAlpha(0.0F);
                this.hintPanel.setVisibility(View.VISIBLE);
                this.hintPanel.setBackgroundResource(R.drawable.extralayer_bg);
                ((TextView) this.hintPanel.findViewById(R.id.courseheaderText)).setText(hintText);

                ImageView hintClose = this.hintPanel.findViewById(R.id.hint_close);
                this.hintPanel.bringToFront();

                this.hintPanel.animate().alpha(1.0F).setDuration(this.fadeinduration).setListener(null);
                hintClose.setOnClickListener(new ButtonClickListener(this, 1));
            } else {
                this.scheduleNextRound();
            }
        } else {
            this.scheduleNextRound();
        }
    }

    /**
     * Sets up one stage-3 question from stageCards[stageThreeAnswers]: the picture, clip key,
     * right position and three word choices come from the card, the prompt and expected word are
     * logged, and buttonClicked is cleared so the next pick counts.
     */
    public final void startStageThree() {
        StageCard card = (StageCard) this.stageCards.get(this.stageThreeAnswers);
        this.stageThreeCard = card;
        this.questionWord = card.word;
        String translation = card.translation;
        StringBuilder builder;
        String last;
        if (!this.hasRomanization) {
            builder = new StringBuilder();
            last = this.questionWord;
        } else {
            this.romanization = card.romanization;
            builder = new StringBuilder();
            builder.append(this.questionWord);
            builder.append("\n");
            last = this.romanization;
        }
        // displayWord is the word, then the romanization when present, then the translation, each
        // on its own line.
        this.displayWord = builder.append(last).append("\n").append(translation).toString();

        this.soundKey = this.stageThreeCard.soundKey;
        // answerIndex is a string and must parse as an integer; it gives the 1-based position of
        // the right choice button.
        this.correctOption = Integer.parseInt(this.stageThreeCard.answerIndex);
        this.questionImage = this.stageThreeCard.image;
        this.stage3ques.setBackgroundResource(this.getResources().getIdentifier(this.questionImage, "drawable", this.getPackageName()));
        // Stage 3 logs the picture name as the prompt and the word, with its romanization on a
        // second line, as the expected answer.
        this.cumulativeQuestions = AppUtils.appendAndFinish(new StringBuilder().append(this.cumulativeQuestions), this.questionImage, "xz");

        this.correctAnswer = !this.hasRomanization
                ? this.stageThreeCard.word
                : this.stageThreeCard.word + "\n" + this.stageThreeCard.romanization;
        this.cumulativeAnswers = AppUtils.appendAndFinish(new StringBuilder().append(this.cumulativeAnswers), this.correctAnswer, "xz");

        this.firstOpt = this.stageThreeCard.wordChoiceOne;
        this.secondopt = this.stageThreeCard.wordChoiceTwo;
        this.thirdOpt = this.stageThreeCard.wordChoiceThree;
        this.updateChoiceTexts();

        this.choiceButtonOne.setBackgroundResource(R.drawable.answer_bg);
        this.choiceButtonTwo.setBackgroundResource(R.drawable.answer_bg);
        this.choiceButtonThree.setBackgroundResource(R.drawable.answer_bg);

        if (this.isSoundOn) {
            this.stageThreeIcon.setEnabled(true);
        }

        this.icon_mute.setEnabled(true);
        if (this.hasRomanization) {
            this.romanizationIcon.setEnabled(true);
        }

        this.buttonClicked = false;
        this.scheduleNextRound();
    }

    /**
     * Sets up one card of stage 4 or 5 from the deck entry at that stage's counter. Stage 4 shows
     * the word and asks for its translation; stage 5 shows the translation and asks for the word,
     * so the two stages swap which of word and translation goes into cumulativeQuestions and which
     * into cumulativeAnswers.
     */
    public final void startStageFourOrFive() {
        // The counter must be below the deck size; checkStageProgress changes or ends the stage
        // when the counter reaches it.
        if (this.stage == 4) {
            this.stageCard = (StageCard) this.stageFourCards.get(this.stageFourAnswers);
        } else if (this.stage == 5) {
            this.stageCard = (StageCard) this.stageFiveCards.get(this.stageFiveAnswers);
        }

        if (this.stage == 4) {
            StageCard card = this.stageCard;
            this.firstOpt = card.translationChoiceOne;
            this.secondopt = card.translationChoiceTwo;
            this.thirdOpt = card.translationChoiceThree;
            this.questionWord = card.word;
            this.correctAnswer = card.translation;
            StringBuilder builder;
            String last;
            if (this.hasRomanization) {
                this.romanization = card.romanization;
                this.displayWord = this.questionWord + "\n" + this.romanization + "\n" + this.correctAnswer;
                builder = new StringBuilder();
                builder.append(this.cumulativeQuestions);
                builder.append(this.questionWord);
                builder.append("\n");
                last = this.romanization;
            } else {
                this.displayWord = this.questionWord + "\n" + this.correctAnswer;
                builder = new StringBuilder();
                builder.append(this.cumulativeQuestions);
                last = this.questionWord;
            }
            this.cumulativeQuestions = AppUtils.appendAndFinish(builder, last, "xz");
            this.cumulativeAnswers = AppUtils.appendAndFinish(new StringBuilder().append(this.cumulativeAnswers), this.correctAnswer, "xz");
        } else if (this.stage == 5) {
            StageCard card = this.stageCard;
            this.firstOpt = card.wordChoiceOne;
            this.secondopt = card.wordChoiceTwo;
            this.thirdOpt = card.wordChoiceThree;
            this.questionWord = card.translation;
            this.correctAnswer = card.word;
            StringBuilder builder;
            String last;
            if (this.hasRomanization) {
                this.romanization = card.romanization;
                this.displayWord = this.correctAnswer + "\n" + this.romanization + "\n" + this.questionWord;
                builder = new StringBuilder();
                builder.append(this.cumulativeAnswers);
                builder.append(this.correctAnswer);
                builder.append("\n");
                last = this.romanization;
            } else {
                this.displayWord = this.correctAnswer + "\n" + this.questionWord;
                builder = new StringBuilder();
                builder.append(this.cumulativeAnswers);
                last = this.correctAnswer;
            }
            this.cumulativeAnswers = AppUtils.appendAndFinish(builder, last, "xz");
            this.cumulativeQuestions = AppUtils.appendAndFinish(new StringBuilder().append(this.cumulativeQuestions), this.questionWord, "xz");
        }

        // Both stages take the clip key and right position from the card; text sizes are
        // re-applied because answer buttons in stages 4 and 5 differ in size when romanization
        // shows.
        this.soundKey = this.stageCard.soundKey;
        this.correctOption = Integer.parseInt(this.stageCard.answerIndex);
        if (this.stage > 3) {
            this.applyTextSizes();
            this.updateAnswerTexts();
            this.answerButtonOne.setBackgroundResource(R.drawable.answer_bg);
            this.answerButtonTwo.setBackgroundResource(R.drawable.answer_bg);
            this.answerButtonThree.setBackgroundResource(R.drawable.answer_bg);
            if (this.isSoundOn) {
                this.stageFiveIcon.setEnabled(true);
            }
        } else {
            this.updateChoiceTexts();
        }

        this.icon_mute.setEnabled(true);
        if (this.hasRomanization) {
            this.romanizationIcon.setEnabled(true);
        }

        this.buttonClicked = false;
    }

    /**
     * Styles and fills questionText for stage 2. A visible word uses the theme colours; a hidden
     * word keeps them in dark theme or with hints on, and otherwise gets
     * course_topbar_progress_drop with white text (-1). With hints off a hidden word shows "?"; in
     * every other case the word itself is written.
     */
    public final void updateQuestionVisibility() {
        if (!this.hideQuestion) {
            if (this.darkTheme) {
                this.questionText.setBackgroundResource(R.drawable.rounded_grey_dark);
                this.questionText.setTextColor(this.getResources().getColor(R.color.primarytext));
            } else {
                this.questionText.setBackgroundResource(R.drawable.default_course_bg);
                this.questionText.setTextColor(this.getResources().getColor(R.color.primarytext_light));
            }
        } else {
            if (this.darkTheme) {
                this.questionText.setBackgroundResource(R.drawable.rounded_grey_dark);
                this.questionText.setTextColor(this.getResources().getColor(R.color.primarytext));
            } else if (this.hintson) {
                this.questionText.setBackgroundResource(R.drawable.default_course_bg);
                this.questionText.setTextColor(this.getResources().getColor(R.color.primarytext_light));
            } else {
                this.questionText.setBackgroundResource(R.drawable.course_topbar_progress_drop);
                this.questionText.setTextColor(-1);
            }
            if (!this.hintson) {
                this.questionText.setText("?");
                return;
            }
        }

        this.updateQuestionText();
    }

    /**
     * Stage-3 button texts; the romanized lines come from stageThreeCard, so startStageThree must
     * set that card first.
     */
    public final void updateChoiceTexts() {
        if (this.hasRomanization && !this.romanizationOn) {
            this.choiceButtonOne.setText(this.firstOpt + "\n" + this.stageThreeCard.wordChoiceOneRoman);
            this.choiceButtonTwo.setText(this.secondopt + "\n" + this.stageThreeCard.wordChoiceTwoRoman);
            this.choiceButtonThree.setText(this.thirdOpt + "\n" + this.stageThreeCard.wordChoiceThreeRoman);
        } else {
            this.choiceButtonOne.setText(this.firstOpt);
            this.choiceButtonTwo.setText(this.secondopt);
            this.choiceButtonThree.setText(this.thirdOpt);
        }
    }

    /**
     * Stage 4 puts the romanization on the prompt and plain translations on the buttons; stage 5
     * does the reverse and gives the buttons a romanized second line. Any other stage returns
     * without changing anything.
     */
    public final void updateAnswerTexts() {
        if (this.stage == 4) {
            if (this.hasRomanization && !this.romanizationOn) {
                AppUtils.appendAndSetText(new StringBuilder().append(this.questionWord).append("\n"), this.romanization, this.answerText);
            } else {
                this.answerText.setText(this.questionWord);
            }
        } else {
            if (this.stage != 5) {
                return;
            }
            this.answerText.setText(this.questionWord);
            if (this.hasRomanization && !this.romanizationOn) {
                this.answerButtonOne.setText(this.firstOpt + "\n" + this.stageCard.wordChoiceOneRoman);
                this.answerButtonTwo.setText(this.secondopt + "\n" + this.stageCard.wordChoiceTwoRoman);
                this.answerButtonThree.setText(this.thirdOpt + "\n" + this.stageCard.wordChoiceThreeRoman);
                return;
            }
        }
        this.answerButtonOne.setText(this.firstOpt);
        this.answerButtonTwo.setText(this.secondopt);
        this.answerButtonThree.setText(this.thirdOpt);
    }

    /**
     * Below level 2 the stage opens with an intro top bar titled from is_c2_ or is_c3_ for the
     * locale, and the stage views appear only after the back icon is tapped. From level 2 the
     * current stage fades in at once.
     */
    public final void animateStageIn() {
        if (this.courseLevel < 2) {
            if (this.darkTheme) {
                this.rootLayout.setBackgroundColor(this.getResources().getColor(R.color.course_background_color));
            } else {
                this.rootLayout.setBackgroundColor(this.getResources().getColor(2131099687));
            }

            if (this.stage > 1) {
                // Alpha is set to 0 before the views become visible, so the bar fades in over 500
                // ms.
                this.topPanel.setAlpha(0.0F);
                this.backIcon.setAlpha(0.0F);
                this.hintIcon.setAlpha(0.0F);
                this.topPanel.setVisibility(View.VISIBLE);
                this.backIcon.setVisibility(View.VISIBLE);
                this.hintIcon.setVisibility(View.VISIBLE);
                this.titleText.setVisibility(View.VISIBLE);

                ViewPropertyAnimator animator = this.topPanel.animate().alpha(1.0F);
                animator.setDuration(this.fadeinduration).setListener(null);
                this.backIcon.animate().alpha(1.0F).setDuration(this.fadeinduration).setListener(null);
                this.hintIcon.animate().alpha(1.0F).setDuration(this.fadeinduration).setListener(null);
                this.titleText.animate().alpha(1.0F).setDuration(this.fadeinduration).setListener(null);
            }

            if (this.stage == 2) {
                this.hintIcon.setBackgroundResource(R.drawable.hint_stage2);
                this.titleText.setText(this.getString(this.getResources().getIdentifier("is_c2_" + this.localeCode, "string", this.getPackageName())));
            } else if (this.stage == 3) {
                this.hintIcon.setBackgroundResource(R.drawable.hint_stage3);
                this.titleText.setText(this.getString(this.getResources().getIdentifier("is_c3_" + this.localeCode, "string", this.getPackageName())));
            }
        } else {
            if (this.stage == 2) {
                this.fadeInStageTwo();
            } else if (this.stage == 3) {
                this.fadeInStageThree();
            }
        }
    }

    /**
     * Reveals the stage-2 views and the shared controls, fading them in over 500 ms; the
     * romanization icon is included only when the course has romanization.
     */
    public final void fadeInStageTwo() {
        this.closeIcon.setAlpha(0.0F);
        this.scorePanel.setAlpha(0.0F);
        this.scoreLabel.setAlpha(0.0F);
        this.scoreValue.setAlpha(0.0F);
        this.progressLabel.setAlpha(0.0F);
        this.hintsBtn.setAlpha(0.0F);
        this.icon_mute.setAlpha(0.0F);
        if (this.hasRomanization) {
            this.romanizationIcon.setAlpha(0.0F);
        }
        this.stageTwoOptionOne.setAlpha(0.0F);
        this.stageTwoOptionTwo.setAlpha(0.0F);
        this.stageTwoOptionThree.setAlpha(0.0F);
        this.stageTwoOptionFour.setAlpha(0.0F);
        this.replayIcon.setAlpha(0.0F);
        this.questionText.setAlpha(0.0F);
        this.closeIcon.setVisibility(View.VISIBLE);
        this.scorePanel.setVisibility(View.VISIBLE);
        this.scoreLabel.setVisibility(View.VISIBLE);
        this.scoreValue.setVisibility(View.VISIBLE);
        this.progressLabel.setVisibility(View.VISIBLE);
        this.hintsBtn.setVisibility(View.VISIBLE);
        this.icon_mute.setVisibility(View.VISIBLE);
        if (this.hasRomanization) {
            this.romanizationIcon.setVisibility(View.VISIBLE);
        }
        this.stageTwoOptionOne.setVisibility(View.VISIBLE);
        this.stageTwoOptionTwo.setVisibility(View.VISIBLE);
        this.stageTwoOptionThree.setVisibility(View.VISIBLE);
        this.stageTwoOptionFour.setVisibility(View.VISIBLE);
        this.replayIcon.setVisibility(View.VISIBLE);
        this.questionText.setVisibility(View.VISIBLE);

        ViewPropertyAnimator animator = this.closeIcon.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.scorePanel.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.scoreLabel.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.scoreValue.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.progressLabel.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.hintsBtn.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.icon_mute.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        if (this.hasRomanization) {
            animator = this.romanizationIcon.animate().alpha(1.0F);
            animator.setDuration(this.fadeinduration).setListener(null);
        }

        animator = this.stageTwoOptionOne.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.stageTwoOptionTwo.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.stageTwoOptionThree.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.stageTwoOptionFour.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.replayIcon.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.questionText.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        // The first question starts right away, while the views are still fading in, rather than
        // after the animation ends.
        this.startStageTwo();
    }

    /**
     * Same reveal for stage 3: the picture, clip button and three choice buttons plus the shared
     * controls fade in, then startStageThree fills the first question.
     */
    public final void fadeInStageThree() {
        this.closeIcon.setAlpha(0.0F);
        this.scorePanel.setAlpha(0.0F);
        this.scoreLabel.setAlpha(0.0F);
        this.scoreValue.setAlpha(0.0F);
        this.progressLabel.setAlpha(0.0F);
        this.hintsBtn.setAlpha(0.0F);
        this.icon_mute.setAlpha(0.0F);
        if (this.hasRomanization) {
            this.romanizationIcon.setAlpha(0.0F);
        }
        this.stage3ques.setAlpha(0.0F);
        this.stageThreeIcon.setAlpha(0.0F);
        this.choiceButtonOne.setAlpha(0.0F);
        this.choiceButtonTwo.setAlpha(0.0F);
        this.choiceButtonThree.setAlpha(0.0F);

        this.closeIcon.setVisibility(View.VISIBLE);
        this.scorePanel.setVisibility(View.VISIBLE);
        this.scoreLabel.setVisibility(View.VISIBLE);
        this.scoreValue.setVisibility(View.VISIBLE);
        this.progressLabel.setVisibility(View.VISIBLE);
        this.hintsBtn.setVisibility(View.VISIBLE);
        this.icon_mute.setVisibility(View.VISIBLE);
        if (this.hasRomanization) {
            this.romanizationIcon.setVisibility(View.VISIBLE);
        }
        this.stage3ques.setVisibility(View.VISIBLE);
        this.stageThreeIcon.setVisibility(View.VISIBLE);
        this.choiceButtonOne.setVisibility(View.VISIBLE);
        this.choiceButtonTwo.setVisibility(View.VISIBLE);
        this.choiceButtonThree.setVisibility(View.VISIBLE);

        ViewPropertyAnimator animator = this.closeIcon.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.scorePanel.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.scoreLabel.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.scoreValue.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.progressLabel.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.hintsBtn.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.icon_mute.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        if (this.hasRomanization) {
            animator = this.romanizationIcon.animate().alpha(1.0F);
            animator.setDuration(this.fadeinduration).setListener(null);
        }

        animator = this.stage3ques.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.stageThreeIcon.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.choiceButtonOne.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.choiceButtonTwo.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        animator = this.choiceButtonThree.animate().alpha(1.0F);
        animator.setDuration(this.fadeinduration).setListener(null);

        this.startStageThree();
    }

    /**
     * Calls Activity.onBackPressed directly, so exitCourse can bypass the override and its confirm
     * dialog.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
