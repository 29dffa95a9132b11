/*
 * Runs a four-button multiple-choice quiz in one of three modes, chosen by the LAYOUT_TYPE extra.
 * Mode 0 drills one five-letter set against sounds, letters or recordings. Mode 1 shows five word
 * flashcards and then asks fifteen phonetic questions. Mode 2 shows five kanji cards and then
 * quizzes readings built from an XML set. onCreate reads preferences and extras, loads the data,
 * sizes the views and shows the first card or question, while onResume builds a SoundPool that
 * loadSounds fills. A tap on a choice runs onAlphabetAnswer or onWordAnswer, which score it,
 * colour the buttons and post helper objects, and advance then picks the next question or
 * showResults. State is held in public fields that those helpers receive with this instance, and
 * position, levelIndex and answered gate each step.
 */
package com.dalvivel.dalvivel;

import util.AppUtils;

import score.ScoreCodec;

import ui.DialogBuilder;

import compat.ActivityHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.H_2;

import dialog.CustomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import org.xmlpull.v1.XmlPullParserException;

import support.AnimationEndListener;
import support.SoundLoadListener;
import support.DialogButtonListener;
import support.ScheduledAction;
import support.DelayedDialogShow;
import support.QuizItem2;

import text.StringBuilders;

/**
 * Serves as the click listener for every view wired up in bindClickListeners and hands itself to
 * the dialog, animation, sound-load and delayed-action helper objects it creates.
 */
public class VCAlphabetQuiz extends Activity implements View.OnClickListener {

    /**
     * Picks the step after an answer from layoutType and the counters the answer handlers have
     * already bumped. Mode 0 plays the five-item set twice: the first time position reaches
     * roundLength (5), cycleCount becomes 1, position resets and the items are reshuffled, so a
     * round is ten questions, and the second time it falls through to showResults. Mode 1
     * continues while levelIndex is under 15. Mode 2 shows results once position passes the last
     * quiz item. Any other layoutType returns without doing anything.
     */
    public static void advance(VCAlphabetQuiz s) {
        int i4 = s.layoutType;
        if (i4 == 0) {
            if (s.position < s.roundLength) {
                s.showAlphabetQuestion();
                return;
            }
            if (s.cycleCount == 0) {
                s.cycleCount++;
                s.position = 0;
                Collections.shuffle(s.alphabetItems);
                s.showAlphabetQuestion();
                return;
            }
            // After the second pass of the listening variant, the play button is disabled before
            // the results are shown.
            if (s.variant == 3) {
                s.playButton.setEnabled(false);
            }
        } else if (i4 == 1) {
            int lv = s.levelIndex;
            // levelIndex has already been raised by onWordAnswer, so 5 and 10 mean five and ten
            // answers given. Resetting position reuses the same first five word items, and
            // showWordQuestion and showHangulWord strip hints as levelIndex grows, so each word
            // comes back with less help.
            if (lv == 5 || lv == 10) {
                s.position = 0;
            }
            if (lv < 15) {
                if (s.quizType.equals("hangul")) {
                    s.showHangulWord();
                    return;
                } else {
                    s.showWordQuestion();
                    return;
                }
            }
            // Reached after the fifteenth mode 1 answer: playback is disabled, then the code falls
            // through to showResults.
            s.playButton.setEnabled(false);
        } else if (i4 == 2) {
            if (s.position < s.quizItems.size()) {
                s.loadKanjiQuestion();
                return;
            }
        } else {
            return;
        }
        s.showResults();
    }

    // Lets dialog listeners run the default back action without the exit prompt
    public static void callSuperBackPressed(VCAlphabetQuiz quiz) {
        quiz.superOnBackPressed();
    }

    /**
     * Writes height i and width i2 into the button's existing layout params. The layout pass asked
     * for here runs later on the UI thread, so it sees the values written just after the request.
     */
    public static void resizeButton(Button button, int i, int i2) {
        button.requestLayout();
        button.getLayoutParams().height = i;
        button.getLayoutParams().width = i2;
    }

    /**
     * streakView always spans the full bar (totalWidth), and bestLabel is the filled part. Mode 2
     * derives the fill from position * stepWidth through H_2.p0. The other modes keep the fill at
     * 0 until the first answer and use progressWidth plus cellSpacing after that. Example at 1080
     * px in mode 0 (stepWidth 36, cellSpacing 80): three answers give 108 + 80 = 188, and ten give
     * 360 + 80 = 440, which is exactly totalWidth.
     */
    public final void updateProgressWidths() {
        streakView.setWidth(totalWidth);
        if (layoutType == 2) {
            int progress = position * stepWidth;
            int l = H_2.p0(progress, totalWidth, cellSpacing);
            bestLabel.setWidth(l);
        } else if (progressWidth == 0) {
            bestLabel.setWidth(0);
        } else if (progressWidth != totalWidth) {
            bestLabel.setWidth(progressWidth + cellSpacing);
        } else {
            bestLabel.setWidth(totalWidth);
        }
    }

    /**
     * Produces "label: " followed by a localized state word. The string resource is found by the
     * name H_2.o0 returns for the language code and state, so that resource has to exist, or
     * getString fails on the 0 identifier.
     */
    public final String buildStatusText(String resLabel, boolean state) {
        StringBuilder label = StringBuilders.from(AppUtils.concat(resLabel, ": "));
        int idx = getResources().getIdentifier(H_2.o0(languageCode, state), "string", getPackageName());
        label.append(getString(idx));
        return label.toString();
    }

    /**
     * Sets answered first so that onClick drops further taps until showAlphabetQuestion clears it.
     * position is advanced here, before advance reads it. A correct tap adds 10 points, so ten
     * right answers make 100. A wrong tap marks the tapped button and then highlights the right
     * one. Either way the progress fill grows by one stepWidth.
     */
    public final void onAlphabetAnswer(int tappedIndex) {
        answered = true;
        position++;
        // In the listening variant the play button changes background once the question is
        // answered.
        if (variant == 3) playButton.setBackgroundResource(2131230861);
        if (tappedIndex == correctIndex) {
            highlightChoice(correctIndex);
            score += 10;
            reactionImage = "a_bunnysml";
            scheduleNext(true);
        } else {
            markWrong(tappedIndex);
            highlightChoice(correctIndex);
            reactionImage = "a_bunnysad";
            scheduleNext(false);
        }
        progressWidth += stepWidth;
        updateProgressWidths();
        // Reading mode skips the answer dialog and posts ScheduledAction kind 1 after delayMs.
        // Otherwise showAnswerDialog builds the dialog and does its own posting.
        if (!readingMode) showAnswerDialog();
        else new Handler().postDelayed(new ScheduledAction(this, 1), delayMs);
    }

    /**
     * Shared by modes 1 and 2. Only mode 1 raises levelIndex, which advance uses as its
     * fifteen-question counter and the question builders use to reduce hints. Mode 2 counts
     * progress through position alone. Scoring and button marking match onAlphabetAnswer.
     */
    public final void onWordAnswer(int tappedIndex) {
        answered = true;
        position++;
        if (layoutType == 1) {
            levelIndex++;
            playButton.setBackgroundResource(2131230861);
        }
        if (tappedIndex == correctIndex) {
            highlightChoice(correctIndex);
            score += 10;
            reactionImage = "a_bunnysml";
            scheduleNext(true);
        } else {
            markWrong(tappedIndex);
            highlightChoice(correctIndex);
            reactionImage = "a_bunnysad";
            scheduleNext(false);
        }
        progressWidth += stepWidth;
        updateProgressWidths();
        // The reading-mode path here posts ScheduledAction kind 0, where onAlphabetAnswer posts
        // kind 1.
        if (!readingMode) showAnswerDialog();
        else new Handler().postDelayed(new ScheduledAction(this, 0), delayMs);
    }

    /**
     * Shows a short non-cancelable message. dialogShowing stops it from opening while the exit
     * prompt or another message is up. ScheduledAction kind 4 is posted 1000 ms later on the
     * handler that AppUtils.showAndGetHandler returns after showing the dialog.
     */
    public final void showMessageDialog(String text) {
        if (dialogShowing) return;
        dialogShowing = true;
        View view = getLayoutInflater().inflate(2131492915, null);
        ((TextView) view.findViewById(2131297151)).setText(text);
        helpDialog = new DialogBuilder(this).create();
        helpDialog.setCancelable(false);
        helpDialog.setView(view);
        helpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        AppUtils.showAndGetHandler(helpDialog).postDelayed(new ScheduledAction(this, 4), 1000);
    }

    /**
     * Called from onResume for each new SoundPool. Slot i of audioIds receives the sample for item
     * i, in the same order buildChoices gives choices. onClick relies on that pairing when it
     * plays audioIds[choices.indexOf(correctAnswer)].
     */
    public final void loadSounds() {
        // choices is rebuilt so its order matches the slots loaded below.
        buildChoices();
        if (layoutType == 0) {
            // Mode 0 loads recordings only in the listening variant. An audio name with no raw
            // resource makes getIdentifier return 0, so that slot is skipped and onClick's nonzero
            // check then blocks playback for it.
            if (variant == 3 && soundPool != null) {
                for (int i = 0; i < alphabetItems.size(); i++) {
                    int idx = getResources().getIdentifier((String) ((HashMap) alphabetItems.get(i)).get("audio"), "raw", getPackageName());
                    if (idx != 0) audioIds[i] = soundPool.load(this, getResources().getIdentifier((String) ((HashMap) alphabetItems.get(i)).get("audio"), "raw", getPackageName()), 1);
                }
            }
        } else if (layoutType == 1) {
            // Mode 1 loads each word's "sf" sound into the matching slot.
            for (int i = 0; i < wordItems.size(); i++) {
                audioIds[i] = soundPool.load(this, getResources().getIdentifier((String) ((HashMap) wordItems.get(i)).get("sf"), "raw", getPackageName()), 1);
            }
        }
        // The four feedback effects are loaded on every call, whatever the mode.
        soundRight = soundPool.load(this, 2131755014, 1);
        soundWrong = soundPool.load(this, 2131755010, 1);
        soundTap = soundPool.load(this, 2131755008, 1);
        soundStart = soundPool.load(this, 2131755017, 1);
    }

    /**
     * Walks an XML resource with a pull parser and turns each start tag (event 2) named tag into a
     * HashMap of its attributes, keeping document order. The loop ends at END_DOCUMENT (event 1).
     * An IOException or XmlPullParserException ends the walk and returns the maps gathered so far,
     * and the parser is closed in finally on both paths. A name that matches no xml resource gives
     * id 0, and getXml throws before the try is reached.
     */
    public final ArrayList readXmlItems(String xmlName, String tag) {
        XmlResourceParser xpp = getResources().getXml(getResources().getIdentifier(xmlName, "xml", getPackageName()));
        ArrayList result = new ArrayList();
        try {
            for (int event = xpp.getEventType(); event != 1; event = xpp.next()) {
                if (event == 2 && xpp.getName().equals(tag)) {
                    HashMap attrs = new HashMap();
                    for (int i = 0; i < xpp.getAttributeCount(); i++) {
                        attrs.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
                    }
                    result.add(attrs);
                }
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            xpp.close();
        }
        return result;
    }

    /**
     * transitionMs is set on every call: 200 ms in reading mode and 1200 ms otherwise. The
     * DelayedDialogShow, which carries whether the answer was right, is posted only when sound is
     * off.
     */
    public final void scheduleNext(boolean correct) {
        transitionMs = readingMode ? 200L : 1200L;
        if (!soundOn)
            new Handler().postDelayed(new DelayedDialogShow(this, correct, 0), transitionMs);
    }

    // Parses a stored score, treating malformed values as zero
    private static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * Records the finished round and moves on to the results. A positive score is merged into the
     * "scores_" + scoreKey string by ScoreCodec.mergeScore, using groupIndex, and saved with
     * commit, which writes synchronously. A zero score leaves that entry untouched.
     */
    public final void showResults() {
        if (score > 0) {
            if (layoutType > 0) {
                // Integer scaling by 10/15: mode 1's fifteen questions, at most 150 points, become
                // 100, like mode 0's ten. For example, 70 becomes 700 / 15 = 46.
                score = (score * 10) / 15;
            }
            prefs = getSharedPreferences("prefs_string", 0);
            String stored = prefs.getString("scores_" + scoreKey, "0");
            String updated = ScoreCodec.mergeScore(stored, score, groupIndex);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("scores_" + scoreKey, updated);
            ed.commit();
        }
        // Keeps the last five scores under bestKey as a rolling list. parts[1..4] shift into slots
        // 0..3 and the new score fills slot 4, so the oldest entry drops out: "10,20,30,40,50"
        // with score 60 becomes "20,30,40,50,60". If parts 1 to 4 are all zero, as in the default,
        // the slots are seeded with 10, 20, 30, 40, giving "10,20,30,40,60". Unparsable entries
        // count as 0.
        String bestKey = getString(2131822166);
        int scores[] = new int[5];
        String saved = prefs.getString(bestKey, "0,0,0,0,0");
        String parts[] = saved.split(",");
        int j = 0;
        int val = 0;
        if (parseIntOrZero(parts[1]) != 0 || parseIntOrZero(parts[2]) != 0
                || parseIntOrZero(parts[3]) != 0 || parseIntOrZero(parts[4]) != 0) {
            while (j < 4) {
                try {
                    val = Integer.parseInt(parts[j + 1]);
                } catch (NumberFormatException nfe) {
                    val = 0;
                }
                scores[j] = val;
                j++;
            }
        } else {
            scores[0] = 10;
            scores[1] = 20;
            scores[2] = 30;
            scores[3] = 40;
        }
        scores[4] = score;
        String combined = scores[0] + "," + scores[1] + "," + scores[2] + "," + scores[3] + "," + scores[4];
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(bestKey, combined);
        ed.commit();
        // Once finished is true, onBackPressed leaves directly without the exit prompt. The
        // formatted score is kept in scoreText, and ScheduledAction kind 3 follows after 600 ms.
        finished = true;
        scoreText = ScoreCodec.formatScore(score);
        new Handler().postDelayed(new ScheduledAction(this, 3), 600);
    }

    /**
     * Maps 1 to 4 onto buttons A to D and gives that one the highlight background. Any other value
     * is ignored. The answer handlers call it after markWrong, so on a miss the tapped button is
     * marked first and the correct one is highlighted second.
     */
    public final void highlightChoice(int which) {
        Button target = null;
        if (which == 1) target = buttonA;
        else if (which == 2) target = buttonB;
        else if (which == 3) target = buttonC;
        else if (which == 4) target = buttonD;
        else return;
        target.setBackgroundResource(2131231058);
    }

    /**
     * Rebuilds choices in the current order of alphabetItems (key "alphabet") or wordItems (key
     * "alp"). Mode 2 leaves the list empty. Index k in choices has to match slot k of audioIds,
     * which loadSounds fills in the same order right after this call.
     */
    public final void buildChoices() {
        choices = new ArrayList();
        if (layoutType == 0) {
            for (int i = 0; i < alphabetItems.size(); i++) {
                choices.add((String) ((HashMap) alphabetItems.get(i)).get("alphabet"));
            }
        } else if (layoutType == 1) {
            for (int i = 0; i < wordItems.size(); i++) {
                choices.add((String) ((HashMap) wordItems.get(i)).get("alp"));
            }
        }
    }

    /**
     * Uses the same 1 to 4 mapping as highlightChoice but applies the wrong-answer background.
     * Other values do nothing.
     */
    public final void markWrong(int which) {
        Button target = null;
        if (which == 1) target = buttonA;
        else if (which == 2) target = buttonB;
        else if (which == 3) target = buttonC;
        else if (which == 4) target = buttonD;
        else return;
        target.setBackgroundResource(2131231061);
    }

    /**
     * Builds a mode 1 question from wordItems[position]. The glyph picture "pn2" goes to
     * wordImage, the answer is the phonetic "ph", and questionLabel ("alp" newline "ph") is kept
     * for the answer dialog.
     */
    public final void showHangulWord() {
        correctAnswer = (String) ((HashMap) wordItems.get(position)).get("alp");
        String glyph = (String) ((HashMap) wordItems.get(position)).get("pn2");
        imageKey = (String) ((HashMap) wordItems.get(position)).get("p");
        questionLabel = (String) ((HashMap) wordItems.get(position)).get("alp") + "\n" + (String) ((HashMap) wordItems.get(position)).get("ph");
        // Candidate wrong answers are the "ph" values of the first choiceCount (5) items. remove
        // drops the entry equal to the correct phonetic if it is among them, and the shuffled
        // list's first three become the options, so at least three other entries must remain.
        ArrayList distractors = new ArrayList();
        for (int i = 0; i < choiceCount; i++) {
            distractors.add((String) ((HashMap) wordItems.get(i)).get("ph"));
        }
        correctPhonetic = (String) ((HashMap) wordItems.get(position)).get("ph");
        distractors.remove(correctPhonetic);
        Collections.shuffle(distractors);
        String solution = correctPhonetic;
        String opt1 = (String) distractors.get(0);
        String opt2 = (String) distractors.get(1);
        String opt3 = (String) distractors.get(2);
        // Hints follow the answer count. Under 5 answers the word's picture is shown. From 5 a
        // placeholder is shown, and tapping it reveals the picture through onClick. The play
        // button works under 10 answers and is disabled from 10.
        if (levelIndex < 5) {
            hintImage.setBackgroundResource(getResources().getIdentifier(imageKey, "drawable", getPackageName()));
            hintImage.setImageResource(0);
        } else {
            hintImage.setBackgroundResource(2131230891);
            hintImage.setImageResource(2131231989);
        }
        wordImage.setImageResource(getResources().getIdentifier(glyph, "drawable", getPackageName()));
        if (levelIndex < 10) {
            playButton.setBackgroundResource(2131230890);
        } else {
            playButton.setEnabled(false);
        }
        // nextInt(4) + 1 puts the correct answer in slot 1 to 4 at random. For example, 3 gives
        // opt1, opt2, solution, opt3. Clearing answered reopens the buttons.
        Random rng = new Random();
        correctIndex = rng.nextInt(4) + 1;
        if (correctIndex == 1) setChoices(solution, opt1, opt2, opt3);
        else if (correctIndex == 2) setChoices(opt1, solution, opt2, opt3);
        else if (correctIndex == 3) setChoices(opt1, opt2, solution, opt3);
        else if (correctIndex == 4) setChoices(opt1, opt2, opt3, solution);
        answered = false;
    }

    /**
     * After the round is finished, leaves with the close transition: through ActivityHelper on API
     * 34 and later, and through overridePendingTransition before that. Until then it shows a
     * non-cancelable exit prompt, unless another dialog is flagged as showing, and gives its ok
     * and cancel images DialogButtonListener kinds 0 and 1.
     */
    @Override
    public final void onBackPressed() {
        if (finished) {
            super.onBackPressed();
            if (Build.VERSION.SDK_INT >= 34)
                ActivityHelper.applyCloseTransition(this);
            else
                overridePendingTransition(2130772016, 2130772019);
            return;
        }
        if (dialogShowing) return;
        dialogShowing = true;
        View promptView = getLayoutInflater().inflate(2131492903, null);
        RelativeLayout layout = (RelativeLayout) promptView.findViewById(2131296919);
        ImageView okBtn = (ImageView) promptView.findViewById(2131296393);
        ImageView cancelBtn = (ImageView) promptView.findViewById(2131296379);
        // The dark theme swaps the prompt's background.
        if (darkTheme) layout.setBackgroundResource(2131231018);
        exitDialog = new DialogBuilder(this).create();
        exitDialog.setCancelable(false);
        exitDialog.setView(promptView);
        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        exitDialog.getWindow().getAttributes().windowAnimations = 2131887211;
        exitDialog.show();
        okBtn.setOnClickListener(new DialogButtonListener(this, 0));
        cancelBtn.setOnClickListener(new DialogButtonListener(this, 1));
    }

    /**
     * Sends each click on by view id. The same ids are looked up in onCreate and registered in
     * bindClickListeners.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // The reading-mode toggle flips the flag, saves it, updates the icon and shows a
            // status message. The new value takes effect from the next answer through scheduleNext
            // and the answer handlers. The shorter mode 1 delayMs is set only in onCreate.
            case 2131296601:
                readingMode = !readingMode;
                boolean flag = readingMode;
                prefs = getSharedPreferences("prefs_string", 0);
                String key = getString(2131820576);
                AppUtils.putBoolean(prefs, key, flag);
                int idx = getResources().getIdentifier(H_2.K(flag), "drawable", getPackageName());
                readingToggle.setBackgroundResource(idx);
                String label = getString(getResources().getIdentifier("is_sa_" + languageCode, "string", getPackageName()));
                showMessageDialog(buildStatusText(label, readingMode));
                break;
            // The four answer buttons pass their number, 1 to 4, which is compared with
            // correctIndex. Taps are ignored while answered is true. Mode 0 goes to
            // onAlphabetAnswer, and modes 1 and 2 go to onWordAnswer.
            case 2131296369:
                if (!answered) {
                    if (layoutType == 0) onAlphabetAnswer(1);
                    else if (layoutType > 0) onWordAnswer(1);
                }
                break;
            case 2131296370:
                if (!answered) {
                    if (layoutType == 0) onAlphabetAnswer(2);
                    else if (layoutType > 0) onWordAnswer(2);
                }
                break;
            case 2131296371:
                if (!answered) {
                    if (layoutType == 0) onAlphabetAnswer(3);
                    else if (layoutType > 0) onWordAnswer(3);
                }
                break;
            case 2131296372:
                if (!answered) {
                    if (layoutType == 0) onAlphabetAnswer(4);
                    else if (layoutType > 0) onWordAnswer(4);
                }
                break;
            case 2131296637:
                onBackPressed();
                break;
            // The flashcard audio button plays the sample for card itemIndex at full volume on
            // both channels, with priority 0, no loop and normal rate. Nothing plays once onPause
            // has released the pool.
            case 2131296654:
                if (soundPool != null && audioIds[itemIndex] != 0) {
                    soundPool.play(audioIds[itemIndex], 1.0f, 1.0f, 0, 0, 1.0f);
                }
                break;
            // The play button sounds the correct answer's recording, but only before the question
            // is answered. The slot is found from where correctAnswer sits in choices.
            case 2131296649: {
                int audioIdx = choices.indexOf(correctAnswer);
                if (!answered && soundPool != null && audioIds[audioIdx] != 0) {
                    soundPool.play(audioIds[audioIdx], 1.0f, 1.0f, 0, 0, 1.0f);
                }
                break;
            }
            // In mode 1, next steps through choiceCount cards (itemIndex 0 to 4). After the last
            // card it hides and fades out the card views, each with its own AnimationEndListener
            // kind, shuffles wordItems, shows the first question and offers the tip.
            case 2131296657:
                if (layoutType == 1) {
                    if (itemIndex < (choiceCount - 1)) {
                        itemIndex++;
                        if (quizType.equals("hangul")) showHangulCard();
                        else showRomajiCard();
                    } else {
                        headlineView.setVisibility(4);
                        detailView.setVisibility(4);
                        imageLeft.setVisibility(4);
                        audioButton.setVisibility(4);
                        prevButton.setVisibility(4);
                        nextButton.setVisibility(4);
                        headlineView.animate().alpha(0).setDuration(shortAnimMs).setListener(new AnimationEndListener(this, 0));
                        detailView.animate().alpha(0).setDuration(shortAnimMs).setListener(new AnimationEndListener(this, 1));
                        AppUtils.alphaAnimator(imageLeft, 0, shortAnimMs).setListener(new AnimationEndListener(this, 2));
                        AppUtils.alphaAnimator(audioButton, 0, shortAnimMs).setListener(new AnimationEndListener(this, 3));
                        AppUtils.alphaAnimator(prevButton, 0, shortAnimMs).setListener(new AnimationEndListener(this, 4));
                        AppUtils.alphaAnimator(nextButton, 0, shortAnimMs).setListener(new AnimationEndListener(this, 5));
                        if (quizType.equals("hangul")) {
                            secondPicture.setVisibility(4);
                            AppUtils.alphaAnimator(secondPicture, 0, shortAnimMs).setListener(new AnimationEndListener(this, 6));
                        } else {
                            romajiView.setVisibility(4);
                            romajiView.animate().alpha(0).setDuration(shortAnimMs).setListener(new AnimationEndListener(this, 7));
                        }
                        // The shuffle only reorders the questions. choices and audioIds keep the
                        // order they were loaded in, so the indexOf lookup still pairs each word
                        // with its own sound.
                        Collections.shuffle(wordItems);
                        if (quizType.equals("hangul")) showHangulWord();
                        else showWordQuestion();
                        maybeShowTip();
                    }
                } else if (layoutType == 2) {
                    if (levelIndex < 4) {
                        levelIndex++;
                        showKanjiQuestion();
                    } else {
                        kanjiView.setVisibility(4);
                        readingView.setVisibility(4);
                        translationView.setVisibility(4);
                        extraView.setVisibility(4);
                        prevButton.setVisibility(4);
                        nextButton.setVisibility(4);
                        kanjiView.animate().alpha(0).setDuration(shortAnimMs).setListener(new AnimationEndListener(this, 8));
                        readingView.animate().alpha(0).setDuration(shortAnimMs).setListener(new AnimationEndListener(this, 9));
                        translationView.animate().alpha(0).setDuration(shortAnimMs).setListener(new AnimationEndListener(this, 10));
                        extraView.animate().alpha(0).setDuration(shortAnimMs).setListener(new AnimationEndListener(this, 11));
                        AppUtils.alphaAnimator(prevButton, 0, shortAnimMs).setListener(new AnimationEndListener(this, 12));
                        AppUtils.alphaAnimator(nextButton, 0, shortAnimMs).setListener(new AnimationEndListener(this, 13));
                        loadKanjiQuestion();
                        maybeShowTip();
                    }
                }
                break;
            // Tapping the hint image shows the word's picture in place of the placeholder.
            case 2131296661:
                hintImage.setBackgroundResource(getResources().getIdentifier(imageKey, "drawable", getPackageName()));
                hintImage.setImageResource(0);
                break;
            // Previous steps back one flashcard in mode 1, or one kanji card otherwise, and never
            // goes below 0.
            case 2131296672:
                if (layoutType == 1) {
                    if (itemIndex > 0) {
                        itemIndex--;
                        if (quizType.equals("hangul")) showHangulCard();
                        else showRomajiCard();
                    }
                } else {
                    if (levelIndex > 0) {
                        levelIndex--;
                        showKanjiQuestion();
                    }
                }
                break;
            // The kanji hint button widens to fullWidth and shows the reading. loadKanjiQuestion
            // shrinks it back to hintWidth with "?".
            case 2131296387:
                hintButton.setBackgroundResource(2131230986);
                hintButton.requestLayout();
                hintButton.getLayoutParams().width = fullWidth;
                hintButton.setText(reading);
                break;
            // The sound toggle flips and saves soundOn, updates its icon and shows a status
            // message. scheduleNext posts its delayed dialog only while soundOn is false.
            case 2131296687:
                soundOn = !soundOn;
                String ck = getString(2131822164);
                boolean sv = soundOn;
                prefs = getSharedPreferences("prefs_string", 0);
                AppUtils.putBoolean(prefs, ck, sv);
                int idx2 = getResources().getIdentifier(H_2.K(sv), "drawable", getPackageName());
                soundToggle.setBackgroundResource(idx2);
                String label2 = getString(getResources().getIdentifier("is_gs_" + languageCode, "string", getPackageName()));
                showMessageDialog(buildStatusText(label2, soundOn));
                break;
        }
    }

    /**
     * The order of steps matters. Preferences and extras come first because layoutType, quizType
     * and languageCode choose the data, the layout resource and the sizes. setContentView has to
     * run before any findViewById. The first question is built only after the views are bound.
     * Without extras, layoutType and groupIndex stay at 0.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        tipKey = getString(2131820579);
        prefs = getSharedPreferences("prefs_string", 0);
        readingMode = prefs.getBoolean(getString(2131820576), false);
        largeText = prefs.getBoolean(getString(2131822189), false);
        soundOn = prefs.getBoolean(getString(2131822164), true);
        languageCode = prefs.getString(getString(2131822172), "en");
        darkTheme = prefs.getBoolean(getString(2131820704), false);
        quizType = prefs.getString(getString(2131821925), "alphabet");
        scoreKey = prefs.getString(getString(2131821926), "alpq");
        Bundle args = getIntent().getExtras();
        if (args != null) {
            groupIndex = args.getInt(getString(2131822131), 0);
            setName = args.getString(getString(2131822132), "SET1");
            layoutType = args.getInt("LAYOUT_TYPE", 0);
        }
        // Mode 0 takes both the variant and the five-letter window from groupIndex. Non-Thai
        // example: groupIndex 6 gives 6 % 4 = 2, so variant 3, group 4 and setOffset (4 / 4) * 5 =
        // 5, covering letters 5 to 9. Groups 4 to 7 all map to offset 5, and remainder 3 also
        // gives variant 3. Thai uses cycles of three: groupIndex 4 gives 4 % 3 = 1, so variant 2,
        // group 3 and offset 5.
        if (layoutType == 0) {
            roundLength = 5;
            int group = groupIndex;
            int sub = quizType.equals("thai") ? (group % 3) : (group % 4);
            if (sub == 0) {
                variant = 1;
            } else if (sub == 1) {
                variant = 2;
                group--;
            } else {
                variant = 3;
                group -= 2;
            }
            int div = quizType.equals("thai") ? 3 : 4;
            setOffset = (group / div) * 5;
        } else if (layoutType == 1) {
            // Reading mode cuts the delay before the next step from 1200 to 500 ms in mode 1 only.
            if (readingMode) delayMs = 500;
            // Runs the same pull-parser walk as readXmlItems on "quiz_" + quizType, collecting the
            // elements named setName. A parse error keeps the items read so far.
            int resId = getResources().getIdentifier("quiz_" + quizType, "xml", getPackageName());
            String tag = setName;
            XmlResourceParser xpp = getResources().getXml(resId);
            ArrayList localList = new ArrayList();
            try {
                for (int event = xpp.getEventType(); event != 1; event = xpp.next()) {
                    if (event == 2 && xpp.getName().equals(tag)) {
                        HashMap attrs = new HashMap();
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            attrs.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
                        }
                        localList.add(attrs);
                    }
                }
            } catch (IOException | XmlPullParserException e) {
            } finally {
                xpp.close();
            }
            wordItems = localList;
            buildChoices();
        } else if (layoutType == 2) {
            // Picks the kanji card file by language. Codes not listed fall back to kanji1 and are
            // rewritten to "en", so the later column lookups read English. ko, chs and cht use
            // kanji1 but keep their own code.
            String resName = null;
            prefKeyPrefix = "KJQ";
            if (languageCode.equals("es") || languageCode.equals("fr") || languageCode.equals("ru")) {
                resName = "kanji2";
            } else if (languageCode.equals("pt") || languageCode.equals("it") || languageCode.equals("de")) {
                resName = "kanji3";
            } else if (languageCode.equals("th") || languageCode.equals("vi") || languageCode.equals("in")) {
                resName = "kanji4";
            } else if (languageCode.equals("pl")) {
                resName = "kanji5";
            } else if (languageCode.equals("ko") || languageCode.equals("chs") || languageCode.equals("cht")) {
                resName = "kanji1";
            } else {
                resName = "kanji1";
                languageCode = "en";
            }
            kanjiPool = readXmlItems(resName, "item");
            // Takes five consecutive pool entries for the cards. For example, groupIndex 2 takes
            // entries 10 to 14.
            int base = groupIndex * 5;
            int end = base + 5;
            kanjiItems = new ArrayList();
            for (int i = base; i < end; i++) {
                kanjiItems.add((HashMap) kanjiPool.get(i));
            }
            ArrayList quizSet = readXmlItems("kanji_quiz", setName);
            // Meanings for these codes are read from the "en" column. Because languageCode is
            // rewritten, showKanjiQuestion and the localized status strings use "en" as well.
            if (languageCode.equals("ja") || languageCode.equals("sv") || languageCode.equals("cs")
                    || languageCode.equals("nl") || languageCode.equals("da") || languageCode.equals("fi")
                    || languageCode.equals("ro") || languageCode.equals("tr") || languageCode.equals("ms")
                    || languageCode.equals("fa") || languageCode.equals("ar") || languageCode.equals("km")
                    || languageCode.equals("ne") || languageCode.equals("hi")) {
                languageCode = "en";
            }
            String lang = languageCode;
            Collections.shuffle(quizSet);
            // Each item's options are its "rd2" answer plus three other distinct readings from the
            // same set. The HashSet collapses duplicate readings, so the correct one cannot appear
            // twice, and the set needs at least four distinct readings. The final shuffle places
            // the answer at random, and loadKanjiQuestion recovers its slot by comparing strings.
            String allAnswers[] = new String[quizSet.size()];
            for (int i = 0; i < quizSet.size(); i++) {
                allAnswers[i] = (String) ((HashMap) quizSet.get(i)).get("rd2");
            }
            ArrayList built = new ArrayList();
            for (int i = 0; i < quizSet.size(); i++) {
                String correctAns = (String) ((HashMap) quizSet.get(i)).get("rd2");
                ArrayList pool = new ArrayList(Arrays.asList(allAnswers));
                HashSet uniq = new HashSet(pool);
                ArrayList usable = new ArrayList(uniq);
                usable.remove(correctAns);
                Collections.shuffle(usable);
                ArrayList opts = new ArrayList();
                opts.add((String) usable.get(0));
                opts.add((String) usable.get(1));
                opts.add((String) usable.get(2));
                opts.add(correctAns);
                Collections.shuffle(opts);
                QuizItem2 q = new QuizItem2();
                q.word = (String) ((HashMap) quizSet.get(i)).get("word");
                q.kanji = (String) ((HashMap) quizSet.get(i)).get("kj");
                q.reading = (String) ((HashMap) quizSet.get(i)).get("rd1");
                q.meaning = (String) ((HashMap) quizSet.get(i)).get(lang);
                q.answer = correctAns;
                q.optionA = (String) opts.get(0);
                q.optionB = (String) opts.get(1);
                q.optionC = (String) opts.get(2);
                q.optionD = (String) opts.get(3);
                built.add(q);
            }
            quizItems = built;
            totalItems = quizItems.size();
        }
        // Sizes are fractions of the screen. At 1080 × 1920: hintWidth 270, wideButtonWidth 432,
        // narrow 324, thumbSize 216, fullWidth 864, largeSize 480, iconSize 320, tinySize 240.
        // With large text, mode 0 uses the narrower square size.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int vscale = dm.heightPixels;
        int hscale = dm.widthPixels;
        hintWidth = hscale / 4;
        wideButtonWidth = (hscale * 4) / 10;
        int narrowWidth = (hscale * 3) / 10;
        thumbSize = hscale / 5;
        fullWidth = (8 * hscale) / 10;
        largeSize = vscale / 4;
        iconSize = vscale / 6;
        tinySize = vscale / 8;
        int cellCount;
        int count;
        if (largeText) {
            buttonSize = narrowWidth;
        } else {
            buttonSize = wideButtonWidth;
        }
        if (layoutType == 1) {
            count = 15;
        } else if (layoutType == 2) {
            count = totalItems;
        } else {
            count = 10;
        }
        // The progress bar covers a third of the screen width, split into one step per question,
        // using integer division. At 1080 px that is 360 / 10 = 36 for mode 0 and 360 / 15 = 24
        // for mode 1. Mode 2 divides by totalItems.
        stepWidth = (hscale / 3) / count;
        if (layoutType == 2) {
            cellSpacing = H_2.q0(hscale);
            cellCount = totalItems;
            totalWidth = cellSpacing + (stepWidth * cellCount);
        } else {
            // Modes 0 and 1 add a fixed lead-in of 40 px on screens narrower than 800 px and 80 px
            // otherwise, so totalWidth is, for example, 80 + 36 × 10 = 440.
            if (hscale < 800) cellSpacing = 40;
            else cellSpacing = 80;
            totalWidth = cellSpacing + (stepWidth * count);
        }
        if (layoutType == 0) {
            setContentView(2131493083);
        } else if (layoutType == 1) {
            setContentView(2131493084);
        } else if (layoutType == 2) {
            setContentView(2131493085);
        }
        rootLayout = (RelativeLayout) findViewById(2131296917);
        backButton = (ImageView) findViewById(2131296637);
        soundToggle = (ImageView) findViewById(2131296687);
        readingToggle = (ImageView) findViewById(2131296601);
        buttonA = (Button) findViewById(2131296369);
        buttonB = (Button) findViewById(2131296370);
        buttonC = (Button) findViewById(2131296371);
        buttonD = (Button) findViewById(2131296372);
        // Each layout binds only its own views. Fields for the other modes stay null, which is why
        // later code checks layoutType before it touches them.
        if (layoutType == 0) {
            TextView heading = (TextView) findViewById(2131297099);
            playButton = (ImageView) findViewById(2131296649);
            questionView = (TextView) findViewById(2131297061);
        } else if (layoutType == 1) {
            headlineView = (TextView) findViewById(2131297013);
            detailView = (TextView) findViewById(2131297014);
            secondPicture = (ImageView) findViewById(2131296631);
            romajiView = (TextView) findViewById(2131297037);
            imageLeft = (ImageView) findViewById(2131296669);
            audioButton = (ImageView) findViewById(2131296654);
            nextButton = (ImageView) findViewById(2131296657);
            prevButton = (ImageView) findViewById(2131296672);
            playButton = (ImageView) findViewById(2131296649);
            hintImage = (ImageView) findViewById(2131296661);
            wordImage = (ImageView) findViewById(2131296703);
            wordView = (TextView) findViewById(2131297104);
        } else if (layoutType == 2) {
            kanjiView = (TextView) findViewById(2131297134);
            readingView = (TextView) findViewById(2131297135);
            translationView = (TextView) findViewById(2131297136);
            extraView = (TextView) findViewById(2131297137);
            prevButton = (ImageView) findViewById(2131296672);
            nextButton = (ImageView) findViewById(2131296657);
            questionView = (TextView) findViewById(2131297061);
            hintButton = (Button) findViewById(2131296387);
        }
        // Bar colours, root background and question-view styling follow the dark-theme preference.
        // Mode 1 gets only the window and root colours here.
        if (darkTheme) {
            getWindow().setNavigationBarColor(getResources().getColor(2131099777));
            getWindow().setStatusBarColor(getResources().getColor(2131099777));
            rootLayout.setBackgroundColor(getResources().getColor(2131099777));
            if (layoutType == 0) {
                questionView.setBackgroundResource(2131231044);
                questionView.setTextColor(getResources().getColor(2131099770));
            } else if (layoutType == 2) {
                kanjiView.setBackgroundResource(2131231077);
                readingView.setBackgroundResource(2131231020);
                translationView.setBackgroundResource(2131231020);
                extraView.setBackgroundResource(2131231020);
                kanjiView.setTextColor(getResources().getColor(2131099770));
                readingView.setTextColor(getResources().getColor(2131099770));
                translationView.setTextColor(getResources().getColor(2131099770));
                extraView.setTextColor(getResources().getColor(2131099770));
                questionView.setBackgroundResource(2131231041);
                questionView.setTextColor(getResources().getColor(2131099770));
            }
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(2131099769));
            getWindow().setStatusBarColor(getResources().getColor(2131099769));
            rootLayout.setBackgroundColor(getResources().getColor(2131099774));
            if (layoutType == 0) {
                questionView.setBackgroundResource(2131231079);
                questionView.setTextColor(getResources().getColor(2131099775));
            } else if (layoutType == 2) {
                kanjiView.setBackgroundResource(2131231078);
                readingView.setBackgroundResource(2131231021);
                translationView.setBackgroundResource(2131231021);
                extraView.setBackgroundResource(2131231021);
                kanjiView.setTextColor(getResources().getColor(2131099775));
                readingView.setTextColor(getResources().getColor(2131099775));
                translationView.setTextColor(getResources().getColor(2131099775));
                extraView.setTextColor(getResources().getColor(2131099775));
                questionView.setBackgroundResource(2131231042);
                questionView.setTextColor(getResources().getColor(2131099775));
            }
        }
        RelativeLayout bar = (RelativeLayout) findViewById(2131296934);
        scoreLabel = (TextView) bar.findViewById(2131297075);
        bestLabel = (TextView) bar.findViewById(2131297102);
        streakView = (TextView) bar.findViewById(2131297023);
        // The bar is made 4 px wider than totalWidth. scoreLabel starts hidden, and the initial
        // fill is drawn at once.
        bar.getLayoutParams().width = totalWidth + 4;
        scoreLabel.setVisibility(4);
        updateProgressWidths();
        int soundIcon = getResources().getIdentifier(H_2.K(soundOn), "drawable", getPackageName());
        soundToggle.setBackgroundResource(soundIcon);
        int readIcon = getResources().getIdentifier(H_2.K(readingMode), "drawable", getPackageName());
        readingToggle.setBackgroundResource(readIcon);
        // Mode 0 uses square controls of buttonSize. The listening variant hides the question text
        // and keeps the play button, and the other variants do the reverse.
        if (layoutType == 0) {
            questionView.requestLayout();
            questionView.getLayoutParams().height = buttonSize;
            questionView.getLayoutParams().width = buttonSize;
            playButton.requestLayout();
            playButton.getLayoutParams().height = buttonSize;
            playButton.getLayoutParams().width = buttonSize;
            buttonA.requestLayout();
            buttonA.getLayoutParams().height = buttonSize;
            buttonA.getLayoutParams().width = buttonSize;
            buttonB.requestLayout();
            buttonB.getLayoutParams().height = buttonSize;
            buttonB.getLayoutParams().width = buttonSize;
            buttonC.requestLayout();
            buttonC.getLayoutParams().height = buttonSize;
            buttonC.getLayoutParams().width = buttonSize;
            buttonD.requestLayout();
            buttonD.getLayoutParams().height = buttonSize;
            buttonD.getLayoutParams().width = buttonSize;
            if (variant == 3) questionView.setVisibility(4);
            else playButton.setVisibility(4);
        } else if (layoutType == 1) {
            audioButton.requestLayout();
            audioButton.getLayoutParams().height = thumbSize;
            audioButton.getLayoutParams().width = thumbSize;
            imageLeft.requestLayout();
            imageLeft.getLayoutParams().height = largeSize;
            imageLeft.getLayoutParams().width = largeSize;
            nextButton.requestLayout();
            nextButton.getLayoutParams().height = thumbSize;
            nextButton.getLayoutParams().width = thumbSize;
            prevButton.requestLayout();
            prevButton.getLayoutParams().height = thumbSize;
            prevButton.getLayoutParams().width = thumbSize;
            playButton.requestLayout();
            playButton.getLayoutParams().height = iconSize;
            playButton.getLayoutParams().width = iconSize;
            hintImage.requestLayout();
            hintImage.getLayoutParams().height = iconSize;
            hintImage.getLayoutParams().width = iconSize;
            if (quizType.equals("hangul")) {
                wordImage.requestLayout();
                wordImage.getLayoutParams().height = tinySize;
                wordImage.getLayoutParams().width = tinySize * 3;
            }
            wordView.requestLayout();
            wordView.getLayoutParams().height = iconSize;
            buttonA.requestLayout();
            buttonA.getLayoutParams().height = iconSize;
            buttonA.getLayoutParams().width = iconSize;
            buttonB.requestLayout();
            buttonB.getLayoutParams().height = iconSize;
            buttonB.getLayoutParams().width = iconSize;
            buttonC.requestLayout();
            buttonC.getLayoutParams().height = iconSize;
            buttonC.getLayoutParams().width = iconSize;
            buttonD.requestLayout();
            buttonD.getLayoutParams().height = iconSize;
            buttonD.getLayoutParams().width = iconSize;
            // Text sizes for mode 1 depend on the large-text preference.
            if (!largeText) {
                wordView.setTextSize(1, 42.0f);
                buttonA.setTextSize(1, 32.0f);
                buttonB.setTextSize(1, 32.0f);
                buttonC.setTextSize(1, 32.0f);
                buttonD.setTextSize(1, 32.0f);
            } else {
                wordView.setTextSize(1, 54.0f);
                buttonA.setTextSize(1, 42.0f);
                buttonB.setTextSize(1, 42.0f);
                buttonC.setTextSize(1, 42.0f);
                buttonD.setTextSize(1, 42.0f);
            }
            // In mode 1 the quiz widgets stay hidden during the flashcards until fadeInButtons
            // shows them. Whichever of the text or picture views the quiz type does not use is
            // hidden for good.
            playButton.setVisibility(4);
            hintImage.setVisibility(4);
            buttonA.setVisibility(4);
            buttonB.setVisibility(4);
            buttonC.setVisibility(4);
            buttonD.setVisibility(4);
            if (quizType.equals("hangul")) wordImage.setVisibility(4);
            else wordView.setVisibility(4);
            if (quizType.equals("hangul")) {
                romajiView.setVisibility(4);
                wordView.setVisibility(4);
            } else {
                secondPicture.setVisibility(4);
                wordImage.setVisibility(4);
            }
        } else if (layoutType == 2) {
            kanjiView.requestLayout();
            kanjiView.getLayoutParams().height = iconSize;
            kanjiView.getLayoutParams().width = iconSize;
            prevButton.requestLayout();
            prevButton.getLayoutParams().height = thumbSize;
            prevButton.getLayoutParams().width = thumbSize;
            nextButton.requestLayout();
            nextButton.getLayoutParams().height = thumbSize;
            nextButton.getLayoutParams().width = thumbSize;
            questionView.requestLayout();
            questionView.getLayoutParams().height = iconSize;
            resizeButton(buttonA, iconSize, wideButtonWidth);
            resizeButton(buttonB, iconSize, wideButtonWidth);
            resizeButton(buttonC, iconSize, wideButtonWidth);
            resizeButton(buttonD, iconSize, wideButtonWidth);
            resizeButton(hintButton, hintWidth, hintWidth);
            if (!largeText) {
                questionView.setTextSize(1, 42.0f);
                hintButton.setTextSize(1, 30.0f);
                buttonA.setTextSize(1, 32.0f);
                buttonB.setTextSize(1, 32.0f);
                buttonC.setTextSize(1, 32.0f);
                buttonD.setTextSize(1, 32.0f);
            } else {
                questionView.setTextSize(1, 54.0f);
                hintButton.setTextSize(1, 36.0f);
                buttonA.setTextSize(1, 42.0f);
                buttonB.setTextSize(1, 42.0f);
                buttonC.setTextSize(1, 42.0f);
                buttonD.setTextSize(1, 42.0f);
            }
        }
        // In mode 2 the quiz widgets stay hidden during the kanji cards in the same way.
        if (layoutType == 2) {
            questionView.setVisibility(4);
            hintButton.setVisibility(4);
            buttonA.setVisibility(4);
            buttonB.setVisibility(4);
            buttonC.setVisibility(4);
            buttonD.setVisibility(4);
        }
        // Builds mode 0's five items from parallel string arrays at indices setOffset to setOffset
        // + 4. answerPool holds the kind of value the learner must pick: phonetics for variant 1
        // and letters for the other variants. Only the listening variant attaches the "audio" name
        // used by loadSounds.
        if (layoutType == 0) {
            String phoneticArr[] = getResources().getStringArray(getResources().getIdentifier("phonetic_quiz", "array", getPackageName()));
            String alphaArr[];
            if (quizType.equals("hiragana")) {
                alphaArr = getResources().getStringArray(getResources().getIdentifier("hiragana_quiz", "array", getPackageName()));
            } else if (quizType.equals("katakana")) {
                alphaArr = getResources().getStringArray(getResources().getIdentifier("katakana_quiz", "array", getPackageName()));
            } else if (quizType.equals("hangul")) {
                alphaArr = getResources().getStringArray(getResources().getIdentifier("hangul_quiz", "array", getPackageName()));
            } else if (quizType.equals("thai")) {
                alphaArr = getResources().getStringArray(getResources().getIdentifier("thai_quiz", "array", getPackageName()));
            } else {
                alphaArr = getResources().getStringArray(getResources().getIdentifier("alphabet_quiz", "array", getPackageName()));
            }
            String audioArr[] = getResources().getStringArray(getResources().getIdentifier("alphabet_audio_quiz", "array", getPackageName()));
            alphabetItems = new ArrayList();
            answerPool = new ArrayList();
            for (int i = setOffset; i < (setOffset + 5); i++) {
                HashMap item = new HashMap();
                item.put("alphabet", alphaArr[i]);
                item.put("phonetic", phoneticArr[i]);
                alphabetItems.add(item);
                if (variant == 1) answerPool.add(phoneticArr[i]);
                else answerPool.add(alphaArr[i]);
                if (variant == 3) item.put("audio", audioArr[i]);
            }
            Collections.shuffle(alphabetItems);
            buildChoices();
            showAlphabetQuestion();
            bindClickListeners();
        } else if (layoutType == 1) {
            if (quizType.equals("hangul")) showHangulCard();
            else showRomajiCard();
            bindClickListeners();
        } else if (layoutType == 2) {
            showKanjiQuestion();
            bindClickListeners();
        }
        // Only mode 0 offers the tip at startup. Modes 1 and 2 offer it after their cards.
        if (layoutType == 0) maybeShowTip();
    }

    /**
     * Builds a fresh SoundPool, limited to one stream, on every resume, because onPause releases
     * the previous one. loadSounds refills it. The loads finish asynchronously and are reported to
     * SoundLoadListener.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AudioAttributes attrs = new AudioAttributes.Builder().setContentType(1).setUsage(1).build();
        soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attrs).build();
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 0));
        loadSounds();
        if (Build.VERSION.SDK_INT >= 34) ActivityHelper.applyOpenTransition(this);
    }

    /**
     * Builds a mode 1 text question. The word "wd" is split around the letter "alp", and the
     * letter is shown in red. Example: "abc" with letter "b" gives before "a" and after "c",
     * rendered as a, then a red b, then c. Characters equal to the letter are left out of both
     * parts, and if none match, the whole word lands in before and the letter follows it. The
     * comparison is one UTF-16 char at a time.
     */
    public final void showWordQuestion() {
        String raw = (String) ((HashMap) wordItems.get(position)).get("wd");
        String letter = (String) ((HashMap) wordItems.get(position)).get("alp");
        String before = "", after = "";
        boolean found = false;
        for (int i = 0; i < raw.length(); i++) {
            String ch = raw.substring(i, i + 1);
            if (!ch.equals(letter)) {
                if (!found) before = AppUtils.concat(before, ch);
                else after = AppUtils.concat(after, ch);
            } else if (ch.equals(letter)) {
                found = true;
            }
        }
        // This one word value is special-cased so the whole word is highlighted with nothing
        // before or after it.
        if (raw.equals("\u307f\u307f")) {
            before = "";
            after = "";
            letter = "\u307f\u307f";
        }
        String markup = before + "<font color='red'>" + letter + "</font>" + after;
        wordView.setText(Html.fromHtml(markup), TextView.BufferType.SPANNABLE);
        correctAnswer = (String) ((HashMap) wordItems.get(position)).get("alp");
        imageKey = (String) ((HashMap) wordItems.get(position)).get("p");
        questionLabel = (String) ((HashMap) wordItems.get(position)).get("alp") + "\n" + (String) ((HashMap) wordItems.get(position)).get("ph");
        // Wrong options, hints and slot choice follow the same rules as showHangulWord.
        ArrayList distractors = new ArrayList();
        for (int i = 0; i < choiceCount; i++) {
            distractors.add((String) ((HashMap) wordItems.get(i)).get("ph"));
        }
        correctPhonetic = (String) ((HashMap) wordItems.get(position)).get("ph");
        distractors.remove(correctPhonetic);
        Collections.shuffle(distractors);
        String solution = correctPhonetic;
        String opt1 = (String) distractors.get(0);
        String opt2 = (String) distractors.get(1);
        String opt3 = (String) distractors.get(2);
        if (levelIndex < 5) {
            int imgId = getResources().getIdentifier(imageKey, "drawable", getPackageName());
            hintImage.setBackgroundResource(imgId);
            hintImage.setImageResource(0);
        } else {
            hintImage.setBackgroundResource(2131230891);
            hintImage.setImageResource(2131231989);
        }
        if (levelIndex < 10) {
            playButton.setBackgroundResource(2131230890);
        } else {
            playButton.setEnabled(false);
        }
        Random rng = new Random();
        correctIndex = rng.nextInt(4) + 1;
        if (correctIndex == 1) setChoices(solution, opt1, opt2, opt3);
        else if (correctIndex == 2) setChoices(opt1, solution, opt2, opt3);
        else if (correctIndex == 3) setChoices(opt1, opt2, solution, opt3);
        else if (correctIndex == 4) setChoices(opt1, opt2, opt3, solution);
        answered = false;
    }

    /**
     * Upper-cases the four options in the default locale, shows them, and resets every button to
     * the plain background and enabled state left over from the last answer.
     */
    public final void setChoices(String one, String two, String three, String four) {
        choiceA = one.toUpperCase();
        choiceB = two.toUpperCase();
        choiceC = three.toUpperCase();
        choiceD = four.toUpperCase();
        buttonA.setText(choiceA);
        buttonB.setText(choiceB);
        buttonC.setText(choiceC);
        buttonD.setText(choiceD);
        buttonA.setBackgroundResource(2131231050);
        buttonB.setBackgroundResource(2131231050);
        buttonC.setBackgroundResource(2131231050);
        buttonD.setBackgroundResource(2131231050);
        buttonA.setEnabled(true);
        buttonB.setEnabled(true);
        buttonC.setEnabled(true);
        buttonD.setEnabled(true);
    }

    /**
     * Fills the kanji card at levelIndex: the character, its reading, the meaning under
     * languageCode and the extra text under "x" + languageCode.
     */
    public final void showKanjiQuestion() {
        kanjiView.setText((CharSequence) ((HashMap) kanjiItems.get(levelIndex)).get("kj"));
        readingView.setText((CharSequence) ((HashMap) kanjiItems.get(levelIndex)).get("rd"));
        translationView.setText((CharSequence) ((HashMap) kanjiItems.get(levelIndex)).get(languageCode));
        String extraKey = "x" + languageCode;
        extraView.setText((CharSequence) ((HashMap) kanjiItems.get(levelIndex)).get(extraKey));
    }

    /**
     * Fills a Korean-script flashcard for itemIndex: a red letter followed by its phonetic, the
     * word over its phonetic spelling, the picture "p" and the glyph picture "pn2".
     */
    public final void showHangulCard() {
        String markup = "<font color='red'>" + (String) ((HashMap) wordItems.get(itemIndex)).get("alp") + "</font>    " + (String) ((HashMap) wordItems.get(itemIndex)).get("ph");
        headlineView.setText(Html.fromHtml(markup), TextView.BufferType.SPANNABLE);
        String body = (String) ((HashMap) wordItems.get(itemIndex)).get("wdph");
        AppUtils.appendAndSetText(new StringBuilder().append((String) ((HashMap) wordItems.get(itemIndex)).get("wd")).append("\n"), body, detailView);
        int imgId = getResources().getIdentifier((String) ((HashMap) wordItems.get(itemIndex)).get("p"), "drawable", getPackageName());
        imageLeft.setBackgroundResource(imgId);
        int pId = getResources().getIdentifier((String) ((HashMap) wordItems.get(itemIndex)).get("pn2"), "drawable", getPackageName());
        secondPicture.setImageResource(pId);
    }

    /**
     * Fills a flashcard for the other scripts. The phonetic is upper-cased, the detail shows the
     * phonetic spelling above the word, and romajiView shows the word with its letter in red,
     * split as in showWordQuestion.
     */
    public final void showRomajiCard() {
        String markup = "<font color='red'>" + (String) ((HashMap) wordItems.get(itemIndex)).get("alp") + "</font>    " + ((String) ((HashMap) wordItems.get(itemIndex)).get("ph")).toUpperCase();
        headlineView.setText(Html.fromHtml(markup), TextView.BufferType.SPANNABLE);
        String body = (String) ((HashMap) wordItems.get(itemIndex)).get("wd");
        AppUtils.appendAndSetText(new StringBuilder().append((String) ((HashMap) wordItems.get(itemIndex)).get("wdph")).append("\n"), body, detailView);
        int imgId = getResources().getIdentifier((String) ((HashMap) wordItems.get(itemIndex)).get("p"), "drawable", getPackageName());
        imageLeft.setBackgroundResource(imgId);
        String raw = (String) ((HashMap) wordItems.get(itemIndex)).get("wd");
        String letter = (String) ((HashMap) wordItems.get(itemIndex)).get("alp");
        String before = "", after = "";
        boolean found = false;
        for (int i = 0; i < raw.length(); i++) {
            String ch = raw.substring(i, i + 1);
            if (!ch.equals(letter)) {
                if (!found) before = AppUtils.concat(before, ch);
                else after = AppUtils.concat(after, ch);
            } else if (ch.equals(letter)) {
                found = true;
            }
        }
        if (raw.equals("\u307f\u307f")) {
            before = "";
            after = "";
            letter = "\u307f\u307f";
        }
        String markup2 = before + "<font color='red'>" + letter + "</font>" + after;
        romajiView.setText(Html.fromHtml(markup2), TextView.BufferType.SPANNABLE);
    }

    /**
     * Loads quiz item position in mode 2. correctIndex is found by comparing the answer with
     * options A to C, with 4 as the fallback. The word is split around the kanji character to
     * highlight it.
     */
    public final void loadKanjiQuestion() {
        currentItem = (QuizItem2) quizItems.get(position);
        correctAnswer = currentItem.answer;
        choiceA = currentItem.optionA;
        choiceB = currentItem.optionB;
        choiceC = currentItem.optionC;
        choiceD = currentItem.optionD;
        if (correctAnswer.equals(choiceA)) correctIndex = 1;
        else if (correctAnswer.equals(choiceB)) correctIndex = 2;
        else if (correctAnswer.equals(choiceC)) correctIndex = 3;
        else correctIndex = 4;
        reading = currentItem.reading;
        kanji = currentItem.kanji;
        meaning = currentItem.meaning;
        wordText = currentItem.word;
        String before = "", after = "";
        boolean found = false;
        for (int i = 0; i < wordText.length(); i++) {
            String ch = wordText.substring(i, i + 1);
            if (!ch.equals(kanji)) {
                if (!found) before = AppUtils.concat(before, ch);
                else after = AppUtils.concat(after, ch);
            } else if (ch.equals(kanji)) {
                found = true;
            }
        }
        String markup = StringBuilders.join(before, "<font color='red'>").append(kanji).append("</font>").append(after).toString();
        questionView.setText(Html.fromHtml(markup), TextView.BufferType.SPANNABLE);
        buttonA.setText(choiceA);
        buttonB.setText(choiceB);
        buttonC.setText(choiceC);
        buttonD.setText(choiceD);
        buttonA.setBackgroundResource(2131231030);
        buttonB.setBackgroundResource(2131231030);
        buttonC.setBackgroundResource(2131231030);
        buttonD.setBackgroundResource(2131231030);
        // Puts the hint button back to its narrow "?" state after a previous reveal, then reopens
        // the answer buttons.
        hintButton.requestLayout();
        hintButton.getLayoutParams().width = hintWidth;
        hintButton.setText("?");
        answered = false;
    }

    /**
     * Registers this activity as the listener for the shared controls and for each mode's own
     * controls. The play button is wired in mode 0 only for the listening variant. It has to run
     * after onCreate binds the views.
     */
    public final void bindClickListeners() {
        backButton.setOnClickListener(this);
        soundToggle.setOnClickListener(this);
        readingToggle.setOnClickListener(this);
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);
        buttonD.setOnClickListener(this);
        if (layoutType == 0) {
            if (variant == 3) playButton.setOnClickListener(this);
        } else if (layoutType == 1) {
            audioButton.setOnClickListener(this);
            imageLeft.setOnClickListener(this);
            prevButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            playButton.setOnClickListener(this);
            hintImage.setOnClickListener(this);
        } else if (layoutType == 2) {
            prevButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            hintButton.setOnClickListener(this);
        }
    }

    /**
     * Picks the shown value and the answer for mode 0 by variant: variant 1 shows the letter and
     * asks for its phonetic, and the other variants ask for the letter. The correct answer is
     * taken out of answerPool, three shuffled entries become the wrong options, and the answer is
     * put back, so the pool stays at five for the next question.
     */
    public final void showAlphabetQuestion() {
        if (variant == 1) {
            currentWord = (String) ((HashMap) alphabetItems.get(position)).get("alphabet");
            correctAnswer = (String) ((HashMap) alphabetItems.get(position)).get("phonetic");
        } else {
            currentWord = (String) ((HashMap) alphabetItems.get(position)).get("phonetic");
            correctAnswer = (String) ((HashMap) alphabetItems.get(position)).get("alphabet");
        }
        answerPool.remove(correctAnswer);
        Collections.shuffle(answerPool);
        String opt1 = (String) answerPool.get(0);
        String opt2 = (String) answerPool.get(1);
        String opt3 = (String) answerPool.get(2);
        answerPool.add(correctAnswer);
        Random rng = new Random();
        correctIndex = rng.nextInt(4) + 1;
        if (correctIndex == 1) {
            buttonA.setText(correctAnswer);
            buttonB.setText(opt1);
            buttonC.setText(opt2);
            buttonD.setText(opt3);
        } else if (correctIndex == 2) {
            buttonA.setText(opt1);
            buttonB.setText(correctAnswer);
            buttonC.setText(opt2);
            buttonD.setText(opt3);
        } else if (correctIndex == 3) {
            buttonA.setText(opt1);
            buttonB.setText(opt2);
            buttonC.setText(correctAnswer);
            buttonD.setText(opt3);
        } else if (correctIndex == 4) {
            buttonA.setText(opt1);
            buttonB.setText(opt2);
            buttonC.setText(opt3);
            buttonD.setText(correctAnswer);
        }
        buttonA.setBackgroundResource(2131231053);
        buttonB.setBackgroundResource(2131231053);
        buttonC.setBackgroundResource(2131231053);
        buttonD.setBackgroundResource(2131231053);
        answered = false;
        // The listening variant restores the play button's background in place of showing text.
        if (variant == 3) playButton.setBackgroundResource(2131230890);
        else questionView.setText(currentWord);
    }

    /**
     * Builds, but does not show, the answer dialog with the reaction image chosen by the answer
     * handler. Text by mode: letter and answer for mode 0, questionLabel for mode 1, and kanji =
     * answer, then word, reading and meaning for mode 2. ScheduledAction kind 2 is posted after
     * delayMs, and the ok button gets DialogButtonListener kind 3.
     */
    public final void showAnswerDialog() {
        View promptView = getLayoutInflater().inflate(2131492902, null);
        RelativeLayout layout = (RelativeLayout) promptView.findViewById(2131296920);
        ImageView reaction = (ImageView) promptView.findViewById(2131296623);
        TextView text = (TextView) promptView.findViewById(2131297084);
        ImageView okBtn = (ImageView) promptView.findViewById(2131296380);
        if (darkTheme) {
            layout.setBackgroundResource(2131231018);
            reaction.setBackgroundResource(2131231027);
            text.setBackgroundResource(2131231023);
            text.setTextColor(getResources().getColor(2131099770));
        }
        if (largeText) text.setTextSize(1, 32.0f);
        int imgId = getResources().getIdentifier(reactionImage, "drawable", getPackageName());
        reaction.setImageResource(imgId);
        if (layoutType == 0) {
            StringBuilder msg = new StringBuilder().append(currentWord).append("\n");
            AppUtils.appendAndSetText(msg, correctAnswer, text);
        } else if (layoutType == 1) {
            text.setText(questionLabel);
        } else if (layoutType == 2) {
            StringBuilder msg = new StringBuilder().append(kanji).append(" = ").append(correctAnswer).append("\n").append(wordText).append("\n").append(reading).append("\n");
            AppUtils.appendAndSetText(msg, meaning, text);
        }
        resultDialog = new DialogBuilder(this).create();
        resultDialog.setCancelable(false);
        resultDialog.setView(promptView);
        resultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        new Handler().postDelayed(new ScheduledAction(this, 2), delayMs);
        okBtn.setOnClickListener(new DialogButtonListener(this, 3));
    }

    /**
     * Shows the tip dialog at most three times for each prefix ("ALPQ" or "KJQ"). The counter is
     * saved before the dialog opens, so a dismissed or interrupted tip still counts. The icon and
     * text resource names come from H_2 helpers, and the ok button gets DialogButtonListener kind
     * 2. Once the limit is reached, the quiz widgets fade in directly.
     */
    public final void maybeShowTip() {
        prefs = getSharedPreferences("prefs_string", 0);
        String pref = H_2.i0(prefKeyPrefix);
        int count = prefs.getInt(pref, 0);
        if (count < 3) {
            String iconName = H_2.j0(prefKeyPrefix, tipKey);
            String textName = H_2.k0(prefKeyPrefix, languageCode);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt(pref, count + 1);
            ed.commit();
            View promptView = getLayoutInflater().inflate(2131492907, null);
            RelativeLayout layout = (RelativeLayout) promptView.findViewById(2131296923);
            ImageView image = (ImageView) promptView.findViewById(2131296646);
            TextView text = (TextView) promptView.findViewById(2131297041);
            ImageView okBtn = (ImageView) promptView.findViewById(2131296381);
            if (darkTheme) {
                layout.setBackgroundResource(2131231018);
                text.setBackgroundResource(2131231023);
                text.setTextColor(getResources().getColor(2131099770));
            }
            if (largeText) text.setTextSize(1, 24.0f);
            int imgId = getResources().getIdentifier(iconName, "drawable", getPackageName());
            image.setBackgroundResource(imgId);
            int txtId = getResources().getIdentifier(textName, "string", getPackageName());
            text.setText(getString(txtId));
            rewardDialog = new DialogBuilder(this).create();
            rewardDialog.setCancelable(false);
            rewardDialog.setView(promptView);
            rewardDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            rewardDialog.getWindow().getAttributes().windowAnimations = 2131887211;
            rewardDialog.show();
            okBtn.setOnClickListener(new DialogButtonListener(this, 2));
        } else {
            fadeInButtons();
        }
    }

    /**
     * Makes the hidden quiz widgets visible at alpha 0 and animates them to 1 over fadeInMs. Mode
     * 1 fades in either the glyph picture or the word text, depending on quizType. Mode 0 has
     * nothing to fade.
     */
    public final void fadeInButtons() {
        if (layoutType == 1) {
            playButton.setAlpha(0);
            hintImage.setAlpha(0);
            buttonA.setAlpha(0);
            buttonB.setAlpha(0);
            buttonC.setAlpha(0);
            buttonD.setAlpha(0);
            playButton.setVisibility(0);
            hintImage.setVisibility(0);
            buttonA.setVisibility(0);
            buttonB.setVisibility(0);
            buttonC.setVisibility(0);
            buttonD.setVisibility(0);
            AppUtils.animateImageAlpha(playButton, 1, fadeInMs, null);
            AppUtils.animateImageAlpha(hintImage, 1, fadeInMs, null);
            AppUtils.animateButtonAlpha(buttonA, 1, fadeInMs, null);
            AppUtils.animateButtonAlpha(buttonB, 1, fadeInMs, null);
            AppUtils.animateButtonAlpha(buttonC, 1, fadeInMs, null);
            AppUtils.animateButtonAlpha(buttonD, 1, fadeInMs, null);
            if (quizType.equals("hangul")) {
                wordImage.setAlpha(0);
                wordImage.setVisibility(0);
                AppUtils.animateImageAlpha(wordImage, 1, fadeInMs, null);
            } else {
                wordView.setAlpha(0);
                wordView.setVisibility(0);
                AppUtils.animateTextAlpha(wordView, 1, fadeInMs, null);
            }
        } else if (layoutType == 2) {
            questionView.setAlpha(0);
            hintButton.setAlpha(0);
            buttonA.setAlpha(0);
            buttonB.setAlpha(0);
            buttonC.setAlpha(0);
            buttonD.setAlpha(0);
            questionView.setVisibility(0);
            hintButton.setVisibility(0);
            buttonA.setVisibility(0);
            buttonB.setVisibility(0);
            buttonC.setVisibility(0);
            buttonD.setVisibility(0);
            AppUtils.animateTextAlpha(questionView, 1, fadeInMs, null);
            AppUtils.animateButtonAlpha(hintButton, 1, fadeInMs, null);
            AppUtils.animateButtonAlpha(buttonA, 1, fadeInMs, null);
            AppUtils.animateButtonAlpha(buttonB, 1, fadeInMs, null);
            AppUtils.animateButtonAlpha(buttonC, 1, fadeInMs, null);
            AppUtils.animateButtonAlpha(buttonD, 1, fadeInMs, null);
        }
    }

    /**
     * choiceCount fixes the length of audioIds at five slots. delayMs starts at 1200 ms and is cut
     * in onCreate for mode 1 reading. prefKeyPrefix defaults to the alphabet quiz and is switched
     * for mode 2.
     */
    public VCAlphabetQuiz() {
        choiceCount = 5;
        audioIds = new int[choiceCount];
        delayMs = 1200;
        transitionMs = 200;
        shortAnimMs = 500;
        fadeInMs = 500;
        currentWord = "";
        prefKeyPrefix = "ALPQ";
    }

    /**
     * Releases the SoundPool and sets it to null, so the click handlers' null checks skip playback
     * until onResume builds a new one. Every open dialog is dismissed, but only the exit prompt
     * clears dialogShowing.
     */
    @Override
    public final void onPause() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (resultDialog != null && resultDialog.isShowing()) resultDialog.dismiss();
        if (extraDialog != null && extraDialog.isShowing()) extraDialog.dismiss();
        if (rewardDialog != null && rewardDialog.isShowing()) rewardDialog.dismiss();
        if (helpDialog != null && helpDialog.isShowing()) helpDialog.dismiss();
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            dialogShowing = false;
        }
        super.onPause();
    }

    /**
     * Reaches the platform back handling without the exit prompt, for callSuperBackPressed.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * In mode 1, counts answers (0 to 15) and steers both the hint level and advance. In mode 2,
     * it is the index of the kanji card being shown.
     */
    public int levelIndex;
    public ArrayList alphabetItems;
    public String choiceA;
    public String choiceB;
    public String choiceC;
    public String choiceD;
    public ArrayList choices;
    public int correctIndex;
    public String correctAnswer;
    public String correctPhonetic;
    /**
     * 0 during the first pass of mode 0 and 1 during the second.
     */
    public int cycleCount;
    public int cellSpacing;
    public CustomDialog exitDialog;
    public int groupIndex;
    public String imageKey;
    public boolean darkTheme;
    public boolean largeText;
    public String languageCode;
    /**
     * The five candidate answers for mode 0. showAlphabetQuestion removes the correct one and adds
     * it back on every question.
     */
    public ArrayList answerPool;
    public String currentWord;
    public int hintWidth;
    public int stepWidth;
    public int soundRight;
    public int totalWidth;
    public int soundWrong;
    public int soundTap;
    public int soundStart;
    public int loadedSounds;
    public SoundPool soundPool;
    public RelativeLayout rootLayout;
    /**
     * Not read or written anywhere in this class.
     */
    public boolean pending;
    public boolean readingMode;
    public CustomDialog helpDialog;
    public String questionLabel;
    public QuizItem2 currentItem;
    public SharedPreferences prefs;
    public String prefKeyPrefix;
    /**
     * Set while the exit prompt or a status message is open, to stop another from stacking on top.
     */
    public boolean dialogShowing;
    public String reactionImage;
    public CustomDialog rewardDialog;
    public TextView scoreLabel;
    public String scoreText;
    public TextView bestLabel;
    public int score;
    public TextView streakView;
    public String setName;
    public int setOffset;
    public CustomDialog resultDialog;
    /**
     * True once showResults has run, after which back leaves without a prompt.
     */
    public boolean finished;
    /**
     * Index of the next question in mode 0's items, mode 1's wordItems or mode 2's quizItems. The
     * answer handlers raise it.
     */
    public int position;
    public ArrayList quizItems;
    public String quizType;
    public int itemIndex;
    public boolean soundOn;
    public TextView readingView;
    public TextView kanjiView;
    public TextView translationView;
    public TextView extraView;
    public String tipKey;
    /**
     * True from an answer until the next question is built. While it is set, answer taps and the
     * pre-answer play button are ignored.
     */
    public boolean answered;
    public String scoreKey;
    /**
     * Filled width of the progress bar in modes 0 and 1, one stepWidth per answer.
     */
    public int progressWidth;
    public int roundLength;
    public CustomDialog extraDialog;
    /**
     * Mode 0 drill kind, 1 to 3, derived from groupIndex in onCreate. 3 is the listening drill.
     */
    public int variant;
    public ArrayList kanjiPool;
    public int totalItems;
    public ArrayList kanjiItems;
    public String kanji;
    public String reading;
    public String meaning;
    public String wordText;
    public ArrayList wordItems;
    public int largeSize;
    public final int choiceCount;
    /**
     * SoundPool sample ids aligned with choices. 0 means nothing was loaded for that slot.
     */
    public final int[] audioIds;
    public long delayMs;
    /**
     * Delay used by scheduleNext: 200 ms in reading mode and 1200 ms otherwise.
     */
    public long transitionMs;
    public final long shortAnimMs;
    public final long fadeInMs;
    public ImageView soundToggle;
    public ImageView readingToggle;
    public ImageView backButton;
    public int thumbSize;
    public int iconSize;
    public int fullWidth;
    public int buttonSize;
    public int tinySize;
    public int wideButtonWidth;
    public TextView questionView;
    public TextView romajiView;
    public ImageView imageLeft;
    public ImageView nextButton;
    public ImageView prevButton;
    public ImageView playButton;
    public ImageView hintImage;
    public ImageView wordImage;
    public ImageView secondPicture;
    public Button buttonA;
    public Button buttonB;
    public Button buttonC;
    public Button buttonD;
    public Button hintButton;
    public TextView headlineView;
    public TextView detailView;
    public ImageView audioButton;
    public TextView wordView;
    /**
     * Quiz mode from the LAYOUT_TYPE extra: 0 letters, 1 words, 2 kanji.
     */
    public int layoutType;
}
