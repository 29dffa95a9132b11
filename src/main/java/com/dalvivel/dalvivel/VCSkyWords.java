/*
 * Runs a timed picture-word quiz: a written and spoken prompt is shown while up to four picture
 * tiles fall from startY to endY, and one of them matches the prompt. onCreate reads preferences
 * and incoming extras, loads and shuffles the question list, sizes the layout, calls loadQuestion
 * and shows an intro dialog. onResume builds the SoundPool that onPause releases.
 * startFallingAnimations shows and drops the tiles that loadQuestion prepared and unlocks input,
 * and a tap routed through onClick reaches onAnswerChosen, which scores, logs, advances progress
 * and posts a delayed task. Round state such as questionIndex, correctSlot, choiceOrder,
 * inputLocked and animators lives in public fields that these methods share.
 */
package com.dalvivel.dalvivel;

import helpers.AppUtils;

import scoring.ScoreCodec;

import dialogs.DialogBuilder;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.play_billing.H_2;

import widgets.CustomDialog;

import courses.CourseLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import callbacks.ClickHandler;
import callbacks.DelayedTask;
import callbacks.SoundLoadListener;
import callbacks.TransitionHelper;

/**
 * Acts as its own click listener for the tool buttons and the four choice tiles, which onClick
 * tells apart by view id.
 */
public class VCSkyWords extends Activity implements View.OnClickListener {

    /**
     * Animators started by startFallingAnimations for the current round. onAnswerChosen pauses
     * every entry, so this list must have been built before any answer is accepted.
     */
    public ArrayList<ObjectAnimator> animators;

    // Create the button array
    public ImageView backButton, soundButton, themeButton, languageButton, hintButton;
    public ImageView logoView;
    /**
     * Each array index is a slot number, as used by correctSlot and choiceOrder; slot i is bound
     * to view choice(i+1) in onCreate and onClick.
     */
    public final ImageView[] choiceButtons = new ImageView[4];

    public RelativeLayout rootLayout;

    // ArrayLists and HashMap Variables to store the questions and answers
    public ArrayList<HashMap<String, String>> allWords, questions;
    /**
     * choiceOrder holds the three slot numbers other than correctSlot as shuffled strings, so its
     * first entries pick the decoy slots. questionIds lists each question's "i" key in the same
     * order as questions and questionSoundIds.
     */
    public ArrayList<String> choiceOrder, questionIds;

    public TextView questionText, hiddenLabel, progressTrack, progressFill;

    // int Variables
    public int startY, endY, correctSlot, tileSize, correctSoundId, wrongSoundId, difficulty;
    /**
     * Parallel to questions: entry i is the SoundPool id for question i's audio, or 0 when no raw
     * resource matched its "a" key.
     */
    public int[] questionSoundIds;
    public int progress, mode, levelIndex, correctCount;
    /**
     * Progress bar geometry in pixels, computed once in onCreate from the screen width and
     * questionCount.
     */
    public int padding, unitWidth, boardWidth, headerHeight, questionCount;
    /**
     * The default 4 is overwritten with questionCount in onCreate; onAnswerChosen ends the quiz
     * when questionIndex reaches it.
     */
    public int questionIndex, maxQuestions = 4;

    /**
     * Feedback sound ids equal to this value are treated as not loaded and are not played.
     */
    public static final int ZERO_INDEX = 0;

    // Boolean Variables
    public boolean muted, romanized, largeText, darkMode, soundAllowed;
    /**
     * inputLocked blocks taps from an answer until the next startFallingAnimations; dialogShowing
     * keeps a second dialog from opening over the first.
     */
    public boolean lastCorrect, ready, finished, inputLocked, dialogShowing, hasRomanization;

    /**
     * Milliseconds waited after an answer before the next-question task, and after a back press
     * once the quiz has finished.
     */
    public final long feedbackDelay = 1200;

    // String Variables
    public String gameMode, tapLog, correctLog, questionLog, correctWord, wordPrimary, questionRecord, appLanguage;
    public String currentId, romanization, answerKey, animationType, dataFile, uiLanguage;

    // Shared Preferences and SoundPool
    public SharedPreferences prefs;
    public SoundPool soundPool;

    // Custom Dialog
    public CustomDialog exitDialog, messageDialog, startDialog;
    /**
     * Shows and drops the tiles that loadQuestion filled, so it must run after loadQuestion for
     * the same question. Every tile animates its y from startY to endY. The correct tile gets a
     * random duration from dur, or from fast when difficulty is 2. Difficulty 0 drops one decoy at
     * slot choiceOrder[0]; any other difficulty drops three decoys with fixed durations, e.g.
     * difficulty 1 gives 4800, 6000 and 7200 ms, so the decoys reach endY at different times.
     */
    public static void startFallingAnimations(VCSkyWords words) {

        // Animate Falling Words
        words.animators = new ArrayList<>();
        words.choiceButtons[words.correctSlot].setVisibility(View.VISIBLE);

        long [] dur = {4800, 5500, 6000, 6500, 7200};
        long [] fast = {1800, 1400, 1600, 1200, 2000};
        // rand and next come from separate Random instances, so the correct tile and a
        // difficulty-0 decoy may fall at different speeds.
        int rand = new Random().nextInt(5);
        int next = new Random().nextInt(5);
        ObjectAnimator animator0 ;

        ObjectAnimator animator2 = ObjectAnimator.ofFloat( words.choiceButtons[words.correctSlot], "y",  words.startY,words.endY);
        animator2.setDuration(words.difficulty == 2 ? fast[rand] : dur[rand]);
        words.animators.add(animator2);

        if (words.difficulty == 0) {

            words.choiceButtons[Integer.parseInt(words.choiceOrder.get(0))].setVisibility(View.VISIBLE);
            animator0 = ObjectAnimator.ofFloat( words.choiceButtons[Integer.parseInt(words.choiceOrder.get(0))], "y",  words.startY,words.endY);
            animator0.setDuration(dur[next]);


        } else if (words.difficulty == 1) {

            words.choiceButtons[Integer.parseInt(words.choiceOrder.get(0))].setVisibility(View.VISIBLE);
            words.choiceButtons[Integer.parseInt(words.choiceOrder.get(1))].setVisibility(View.VISIBLE);
            words.choiceButtons[Integer.parseInt(words.choiceOrder.get(2))].setVisibility(View.VISIBLE);

            ObjectAnimator animator1 = ObjectAnimator.ofFloat( words.choiceButtons[Integer.parseInt(words.choiceOrder.get(0))], "y",  words.startY,words.endY);
            animator1.setDuration(dur[0]);
            words.animators.add(animator1);

            animator0 = ObjectAnimator.ofFloat( words.choiceButtons[Integer.parseInt(words.choiceOrder.get(1))], "y",  words.startY,words.endY);
            animator0.setDuration(dur[2]);
            words.animators.add(animator0);

            animator0 = ObjectAnimator.ofFloat( words.choiceButtons[Integer.parseInt(words.choiceOrder.get(2))], "y",  words.startY,words.endY);
            animator0.setDuration(dur[4]);


        } else {

            words.choiceButtons[Integer.parseInt(words.choiceOrder.get(0))].setVisibility(View.VISIBLE);
            words.choiceButtons[Integer.parseInt(words.choiceOrder.get(1))].setVisibility(View.VISIBLE);
            words.choiceButtons[Integer.parseInt(words.choiceOrder.get(2))].setVisibility(View.VISIBLE);


            ObjectAnimator animator1 = ObjectAnimator.ofFloat( words.choiceButtons[Integer.parseInt(words.choiceOrder.get(0))], "y",  words.startY,words.endY);
            animator1.setDuration(fast[0]);
            words.animators.add(animator1);

            animator0 = ObjectAnimator.ofFloat( words.choiceButtons[Integer.parseInt(words.choiceOrder.get(1))], "y",  words.startY,words.endY);
            animator0.setDuration(fast[2]);
            words.animators.add(animator0);

            animator0 = ObjectAnimator.ofFloat( words.choiceButtons[Integer.parseInt(words.choiceOrder.get(2))], "y",  words.startY,words.endY);
            animator0.setDuration(fast[4]);

        }

        // The last decoy animator built in whichever branch ran is added here, so each branch
        // itself adds one fewer animator than it creates.
        words.animators.add(animator0);

        for (ObjectAnimator a:(ArrayList<ObjectAnimator>) words.animators) {
            a.start();
        }

        // Taps are accepted again only once the tiles start falling; the prompt audio plays
        // automatically unless sound is muted.
        words.inputLocked = false; if ( !words.muted  )  { words.playQuestionSound(); }
    }
    /**
     * Static entry that leaves the screen through Activity's own back handling, skipping the exit
     * dialog that the onBackPressed override would show.
     */
    public static void goBack(VCSkyWords words) {
        words.superOnBackPressed();
    }
    /**
     * Looks up a string resource whose name comes from H_2.o0 with the UI language and the toggle
     * state, and prefixes it with the title, e.g. title "Sound" and resource text "On" give
     * "Sound: On".
     */
    public final String getMessageWithFallback(String title, boolean status) {
        int id_res = getResources().getIdentifier( H_2.o0(uiLanguage, status), "string", this.getPackageName());
        String result = (getString(id_res));
        return title + ": " + result;
    }
    /**
     * Scores the tile at slot index against correctSlot, records the answer in the three logs,
     * freezes the falling tiles and advances progress. Input stays locked until
     * startFallingAnimations runs again for the next question.
     */
    public final void onAnswerChosen(int index) {

        // These Statements Detect if the correct answer was selected
        inputLocked = true; lastCorrect = false;

        if (correctSlot == index) { lastCorrect = true;

            // Only a match swaps in the right-answer drawable and raises correctCount.
            choiceButtons[index].setBackgroundResource(R.drawable.ef_do); correctCount++;

        } else { choiceButtons[index].setBackgroundResource(R.drawable.ef_don); }

        // Log the question, the correct word and the tapped word
        questionLog += questionRecord + "xz";  correctLog += correctWord + "xz";

        if (choiceButtons[index].getTag() != null) {

            tapLog += choiceButtons[index].getTag().toString() + "xz";

        } else {

            // Without a tag the correct word is logged
            tapLog += correctWord + "xz";
        }

        // Pausing rather than cancelling leaves every tile where it was when tapped, so the
        // feedback drawable is shown in place.
        for (ObjectAnimator a:(ArrayList<ObjectAnimator>) animators) {
            a.pause();
        }if (!muted  && soundAllowed) {

            // soundPool is null between onPause and the next onResume, so this check skips playing
            // on a released pool.
            if (soundPool != null) {

                if (lastCorrect) {

                    if (correctSoundId != ZERO_INDEX) { soundPool.play(correctSoundId, 1.0f, 1.0f,0,0,1.0f); }

                } else {

                    if (wrongSoundId != ZERO_INDEX) { soundPool.play(wrongSoundId, 1.0f, 1.0f,0,0,1.0f); }

                }
            }
        }progress++; questionIndex++;
        // progress counts answered questions including any carried in through extras, while
        // questionIndex counts only this screen's questions; the fill width comes from H_2.p0 with
        // progress times unitWidth, the board width and the padding.
        progressTrack.setWidth(boardWidth);
        progressFill.setWidth(H_2.p0(progress * unitWidth, boardWidth, padding));

        // With questionCount 10, the answer that makes questionIndex 10 takes the end branch;
        // earlier answers post DelayedTask code 3 after feedbackDelay.
        if (questionIndex < maxQuestions) {

            new Handler().postDelayed(new DelayedTask(this, 3), feedbackDelay);

        } else { finished = true;

            // Once finished, the tool buttons are disabled so no toggle or dialog starts while
            // DelayedTask code 2 is pending, and onBackPressed switches to its finished branch.
            hintButton.setEnabled(false); themeButton.setEnabled(false); backButton.setEnabled(false); soundButton.setEnabled(false);
            languageButton.setEnabled(false); new Handler().postDelayed(new DelayedTask(this, 2), 800);
        }
    }
    /**
     * Prepares questions[questionIndex]: reads its keys, picks correctSlot, fills that tile with
     * the correct word's drawable and decoy tiles with drawables of other words, and tags each
     * filled tile with its word. Drawables are looked up by the word itself, so each word must
     * also be a drawable resource name. Difficulty 0 fills two tiles; other difficulties fill all
     * four.
     */
    public final void loadQuestion() {

        HashMap<String, String> ear = questions.get(questionIndex);
        currentId = ear.get("i");
        answerKey = ear.get("b");

        String unit = ear.get("u"); romanization = hasRomanization ?  ear.get("r") : "";
        questionRecord = CourseLoader.buildRecord(hasRomanization, romanized,answerKey, unit, romanization);
        correctWord = ear.get(wordPrimary);

        // Decoys are drawn from every word in allWords, not only from the remaining questions.
        ArrayList<String> incorrect = new ArrayList<>();

        for (int i = 0; i < allWords.size(); i++) {

            HashMap<String, String> wn = (HashMap<String, String>) allWords.get(i);
            String word = (String)wn.get(wordPrimary);
            incorrect.add(word);
        }

        // remove(Object) drops only the first entry equal to the correct word. At least one other
        // entry, or three when difficulty is not 0, must remain for the get calls below.
        incorrect.remove(correctWord);
        Collections.shuffle(incorrect);
        String incorrect1 = (String) incorrect.get(0);
        // nextInt(4) yields 0 to 3, one of the four tile slots.
        correctSlot = new Random().nextInt(4);

        if (difficulty == 0) {

            // String.valueOf makes the call below remove(Object), not remove(int); e.g.
            // correctSlot 2 leaves "0", "1", "3", which are then shuffled so decoy positions vary.
            choiceOrder = new ArrayList<>(Arrays.asList("0", "1", "2", "3"));
            int d = correctSlot;
            choiceOrder.remove(String.valueOf(d));
            Collections.shuffle(choiceOrder);
            int choice1 = correctSlot;
            int choice2 = Integer.parseInt(choiceOrder.get(0));
            int correctDrawableId = getResources().getIdentifier(correctWord, "drawable", this.getPackageName());
            choiceButtons[choice1].setBackgroundResource(correctDrawableId);
            int incorrectDrawableId = getResources().getIdentifier(incorrect1, "drawable", this.getPackageName());
            choiceButtons[choice2].setBackgroundResource(incorrectDrawableId);
            choiceButtons[choice1].setTag((String) correctWord);
            choiceButtons[choice2].setTag((String) incorrect1);

        } else {

            choiceOrder = new ArrayList<>(Arrays.asList("0", "1", "2", "3"));
            int d = correctSlot;
            choiceOrder.remove(String.valueOf(d));
            Collections.shuffle(choiceOrder);
            String incorrect2 = (String) incorrect.get(1);
            String incorrect3 = (String) incorrect.get(2);

            int correctDrawableId = getResources().getIdentifier(correctWord, "drawable", this.getPackageName());
            int choice1 = correctSlot;
            choiceButtons[choice1].setBackgroundResource(correctDrawableId);

            int incorrect1DrawableId = getResources().getIdentifier(incorrect1, "drawable", this.getPackageName());
            int choice2 = Integer.parseInt(choiceOrder.get(0));
            choiceButtons[choice2].setBackgroundResource(incorrect1DrawableId);

            int incorrect2DrawableId = getResources().getIdentifier(incorrect2, "drawable", this.getPackageName());
            int choice3 = Integer.parseInt(choiceOrder.get(1));
            choiceButtons[choice3].setBackgroundResource(incorrect2DrawableId);

            int incorrect3DrawableId = getResources().getIdentifier(incorrect3, "drawable", this.getPackageName());

            int choice4 = Integer.parseInt(choiceOrder.get(2));
            choiceButtons[choice4].setBackgroundResource(incorrect3DrawableId);

            choiceButtons[choice1].setTag((String) correctWord);
            choiceButtons[choice2].setTag((String) incorrect1);
            choiceButtons[choice3].setTag((String) incorrect2);
            choiceButtons[choice4].setTag((String) incorrect3);
        } questionText.setText(CourseLoader.displayText(hasRomanization, romanized, answerKey, romanization));
    }
    /**
     * Finds currentId's position in questionIds and plays the matching entry of questionSoundIds,
     * which m_sound fills in the same order. A zero entry means no audio resource was found for
     * that question, and a toast is shown instead.
     */
    public final void playQuestionSound() {

        if (soundAllowed && soundPool != null) {

            int index = questionIds.indexOf(currentId);
            int soundId = questionSoundIds[index];

            if (soundId != 0) {
                soundPool.play(soundId, 1,1, 0, 0, 1);

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.no_json), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Shows message in a non-cancelable dialog unless another dialog is already up, then posts
     * DelayedTask code 4 on the dialog's decor view.
     */
    public final void showMessageDialog(String message ) {

        if (!dialogShowing) {

            dialogShowing = true;

            // Use the Custom Dialog to Display Information
            View dialogView;
            dialogView = this.getLayoutInflater().inflate(R.layout.dialog_help, null);

            TextView feedbackText = dialogView.findViewById(R.id.textHelp);
            feedbackText.setText(message);

            messageDialog = new DialogBuilder(this).create();
            messageDialog.setCancelable(false);

            messageDialog.setView(dialogView);
            messageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            messageDialog.show();

            // Dismiss the Dialog Automatically after one second
            View decorView = AppUtils.dialogDecorView(messageDialog);
            decorView.postDelayed(new DelayedTask(this, 4), 500 * 2);
        }
    }
    /**
     * Writes one boolean to the same "prefs_string" file that onCreate reads, so toggles persist
     * to the next launch of this screen.
     */
    public final void savePreference(String keyName, boolean b) {

        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        AppUtils.putBoolean(prefs, keyName, b );
    }
    /**
     * Dark mode uses gray_900 for the system bars and background with gray_90 text; light mode
     * uses gray_0 bars, a theme_white background and gray_10 text. Called from onCreate after the
     * views are found and again on each theme toggle.
     */
    public final void applyTheme() {

        if (darkMode) { getWindow().setNavigationBarColor(getResources().getColor(R.color.gray_900));
            getWindow().setStatusBarColor(getResources().getColor(R.color.gray_900));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.gray_900));
            logoView.setBackgroundResource(R.drawable.mi_logo_white); questionText.setBackgroundResource(R.drawable.dark_frame);
            questionText.setTextColor(getResources().getColor(R.color.gray_90));

        } else {

            getWindow().setNavigationBarColor(getResources().getColor(R.color.gray_0));
            getWindow().setStatusBarColor(getResources().getColor(R.color.gray_0));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.theme_white));
            logoView.setBackgroundResource(R.drawable.mi_logo_blk); questionText.setBackgroundResource(R.drawable.light_frame);
            questionText.setTextColor(getResources().getColor(R.color.gray_10));
        }
    }
    /**
     * While the quiz runs, back opens an exit dialog whose two buttons use ClickHandler codes 2
     * and 0; after the quiz ends, back posts DelayedTask code 5 after feedbackDelay instead.
     */
    @Override
    public final void onBackPressed() { if (!finished) {

        if (!dialogShowing) {

            dialogShowing = true;

            // Use the Custom Dialog to Show the Exit Dialog
            View dialogView;
            dialogView = this.getLayoutInflater().inflate(R.layout.dialog_exit, null);

            RelativeLayout d7layout = dialogView.findViewById(R.id.d6layout); ImageView doneButton = dialogView.findViewById(R.id.dontExit);

            ImageView doNotDoneButton = dialogView.findViewById(R.id.doExit);

            if (this.darkMode) { d7layout.setBackgroundResource(R.drawable.dark_panel); }

            exitDialog = new DialogBuilder(this).create();
            exitDialog.setCancelable(false);

            exitDialog.setView(dialogView);
            exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
            exitDialog.show();

            // Use an Interface to Handle the Logic for Two Buttons
            doneButton.setOnClickListener(new ClickHandler(this, 2));

            doNotDoneButton.setOnClickListener(new ClickHandler(this, 0));
        }

    } else {

        // Wait briefly, then exit
        new Handler().postDelayed(new DelayedTask(this,5), feedbackDelay);
    }
    }

    /**
     * The four choice tiles map to slots 0 to 3 and are accepted only while input is unlocked and
     * ready is true; each tool button flips a boolean, persists it and updates its icon.
     */
    @Override
    public void onClick(View view) {

        int choice1 ;

        switch (view.getId()) {
            case R.id.backButton: onBackPressed(); break;

            // & on two booleans evaluates both sides but gives the same result as &&.
            case R.id.choice1: if (!inputLocked & ready) { choice1 = 0; onAnswerChosen(choice1); } break;

            case R.id.choice2: if (!inputLocked & ready) { choice1 = 1; onAnswerChosen(choice1); } break;

            case R.id.choice3: if (!inputLocked & ready) { choice1 = 2; onAnswerChosen(choice1); } break;

            case R.id.choice4: if (!inputLocked & ready) { choice1 = 3; onAnswerChosen(choice1); } break;

            // The speaker replays the prompt regardless of muted, since playQuestionSound checks
            // only soundAllowed and the pool.
            case R.id.speakerButton: playQuestionSound(); break;

            // Toggling romanization redraws the question text and its size immediately, without
            // waiting for the next question.
            case R.id.languageButton: romanized = !romanized;
                savePreference(getString(R.string.op_ram), romanized);

                languageButton.setBackgroundResource(getResources().getIdentifier(H_2.K(romanized), "drawable", this.getPackageName()));

                // The message resource name is a prefix plus the UI language code, e.g.
                // "is_rom_en" for "en".
                String ro_name = ("is_rom_") + uiLanguage;
                int resID = getResources().getIdentifier(ro_name, "string", getPackageName());

                String message = getMessageWithFallback (getString(resID), romanized);
                showMessageDialog(message);

                String ear = CourseLoader.displayText(hasRomanization, romanized, answerKey, romanization);
                questionText.setText(ear);

                float size = CourseLoader.textSize(largeText, hasRomanization, romanized);
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size); break;

            case R.id.themeButton: darkMode = !darkMode; savePreference(getString(R.string.darkmode), darkMode);

                themeButton.setImageResource(getResources().getIdentifier(!darkMode ? "m_sun" : "m_moon", "drawable", this.getPackageName()));
                applyTheme(); break;

            // muted gates the answer feedback sounds and the automatic prompt in
            // startFallingAnimations.
            case R.id.soundButton: muted = !muted; savePreference(getString(R.string.op_gs), muted);

                soundButton.setBackgroundResource(getResources().getIdentifier(H_2.K(muted), "drawable", this.getPackageName()));

                String mute = ("is_gs_") + uiLanguage;
                int muteID = getResources().getIdentifier(mute, "string", getPackageName());
                String msg = getMessageWithFallback (getString(muteID), muted);
                showMessageDialog(msg); break;
        }
    }
    /**
     * Settings and extras are read first because difficulty, mode and questionCount decide which
     * data is loaded and how the progress bar is sized. setContentView comes before any
     * findViewById, loadQuestion runs only after the tiles are found and sized, and the SoundPool
     * is built later in onResume.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        appLanguage = getString(R.string.language);
        wordPrimary = getString(R.string.correctanswer);
        hasRomanization = H_2.h0(getString(R.string.romanization) );

        // Checks the Preferences to See If the Audio, Language, Night Mode, Text Size has been clicked
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);

        prefs.getBoolean(getString(R.string.unlocked), false);
        largeText = prefs.getBoolean(getString(R.string.op_largetext), false);
        // Sound starts muted when this preference has never been saved.
        muted = prefs.getBoolean(getString(R.string.op_gs), true);
        uiLanguage = prefs.getString(getString(R.string.uilanguage), "en");
        romanized = prefs.getBoolean(getString(R.string.op_ram), false);
        darkMode = prefs.getBoolean(getString(R.string.darkmode), false);
        prefs.getBoolean("DALVIVEL", false);
        gameMode = prefs.getString(getString(R.string.gamemode), "SkyWords");

        // Course and SkyWords modes keep separate difficulty settings under their own keys.
        difficulty = gameMode.equals("Course")
                ? prefs.getInt("DIFFICULTY_COURSE", 0)
                : prefs.getInt("DIFFICULTY_SKYWORDS", 0);

        // Gets the information needed to carry the levels
        Intent incomingIntent = getIntent();
        Bundle extras = incomingIntent.getExtras();

        // Extras carry the logs, progress and counters from an earlier screen so a session can
        // continue across screens; without them a new session starts in mode 4.
        if (extras != null) {

            tapLog = extras.getString(getString(R.string.tl), "");
            correctLog = extras.getString(getString(R.string.sl), "");
            questionLog = extras.getString(getString(R.string.cl), "");
            progress = extras.getInt(getString(R.string.progress), 0);
            questionCount = extras.getInt(getString(R.string.questions), 0);
            levelIndex = extras.getInt(getString(R.string.levelindex), 1);
            correctCount = extras.getInt(getString(R.string.correct), 0);
            animationType = extras.getString(getString(R.string.animation), "ani1");
            mode = extras.getInt(getString(R.string.mode), 0);
            extras.getInt(getString(R.string.buffalo), 0);

        } else {

            tapLog = "";
            correctLog = "";
            questionLog = "";
            progress = 0;
            questionCount = ScoreCodec.questionCount("SW", mode, difficulty);
            levelIndex = 1;
            animationType = "ani1"; mode = 4;
        } maxQuestions = questionCount;
        // The "ma" app language reads a different data file.
        dataFile = appLanguage.equals("ma") ? "z_games_v3b" : "z_games_v3";

        ArrayList<HashMap<String, String>> t;

        // Mode 4 loads words by animationType; other modes load by levelIndex.
        if (mode == 4)  { t = CourseLoader.loadByAnimation(this, dataFile, animationType);
        } else  { t = CourseLoader.loadByLevel(levelIndex, this, dataFile);
        }

        allWords = CourseLoader.buildWordList(this, t, uiLanguage, hasRomanization);
        // A separate list, so adding to and shuffling questions leaves allWords untouched.
        questions = new ArrayList<>(allWords);
        boolean isSessionEditor = gameMode.equals("SkyWords") && mode == 4;

        // In SkyWords mode 4 every word is added again plus the first two words, so n words give
        // 2n + 2 questions, e.g. 5 words give 12; this needs at least two words.
        if (isSessionEditor) {

            for (int i = 0; i < allWords.size(); i++) {
                HashMap<String, String> wn = (HashMap<String, String>) allWords.get(i);
                questions.add(wn);
            }

            for (int i = 0; i < 2; i++) {
                HashMap<String, String> wn = (HashMap<String, String>) allWords.get(i);
                questions.add(wn);
            }
        }

        // questionIds is built after the shuffle so its order matches questions, which
        // playQuestionSound and m_sound rely on.
        Collections.shuffle(questions);
        questionIds = new ArrayList<>();

        for (int i = 0; i < questions.size(); i++) {

            HashMap<String, String> ear = questions.get(i);
            String id = ear.get("i");
            questionIds.add(id);
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        // 20% Column Size
        tileSize = screenWidth / 5;
        // The header is a fifth of the screen height, e.g. 480 px on a 2400 px screen.
        headerHeight = screenHeight / 5;

        DisplayMetrics displayMetricsSY = getResources().getDisplayMetrics();
        float startYI = !largeText ? 112.0f : 192.0f;
        // startY is 112 dp, or 192 dp with large text; e.g. at density 2.625, 112 dp is 294 px, so
        // a 2400 px screen with a 480 px header gives endY = 2400 - 294 - 480 + 42 = 1668.
        startY  = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, startYI, displayMetricsSY));
        endY = screenHeight - startY - headerHeight + Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));

        // Each answer widens the fill by unitWidth: a 1080 px width with questionCount 10 gives
        // 1080 / 3 / 10 = 36, and the board is padding plus 360 px. questionCount must be positive
        // here because it divides.
        unitWidth = screenWidth / 3 / questionCount;
        padding = H_2.q0(screenWidth);
        boardWidth = padding + unitWidth * questionCount ;

        setContentView(R.layout.game_screen);

        // Initialize all buttons and check all button sizes
        backButton = findViewById(R.id.backButton); soundButton = findViewById(R.id.soundButton);
        themeButton = findViewById(R.id.themeButton); languageButton = findViewById(R.id.languageButton);
        hintButton = findViewById(R.id.showHint); questionText = findViewById(R.id.questionText);
        int[] buttonIds = {
                R.id.choice1, R.id.choice2,
                R.id.choice3, R.id.choice4
        };

        // Tiles start invisible; startFallingAnimations makes only the tiles in play visible.
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i] = findViewById(buttonIds[i]);
            choiceButtons[i].setVisibility(View.INVISIBLE);
        }

        int soundRes = getResources().getIdentifier(H_2.K(muted), "drawable", this.getPackageName());
        soundButton.setBackgroundResource(soundRes);

        int curr = getResources().getIdentifier(!darkMode ? "m_sun" : "m_moon", "drawable", getPackageName());

        themeButton.setImageResource(curr);
        hintButton.setVisibility(View.INVISIBLE);  int position;

        // Without romanization the language toggle is hidden and never gets a click listener.
        if (hasRomanization) {

            String currentLanguage = appLanguage;
            // The ar and hi app languages share the chs language icon.
            if (currentLanguage.equals("ar") || currentLanguage.equals("hi")) {

                position = getResources().getIdentifier( "mi_changelanguage_chs", "drawable", getPackageName());
                languageButton.setImageResource(position);

            } else {

                int appLangId = getResources().getIdentifier(("mi_changelanguage_") + appLanguage, "drawable", this.getPackageName());
                languageButton.setImageResource(appLangId);
            }

            int current = getResources().getIdentifier(H_2.K(romanized), "drawable", this.getPackageName());
            languageButton.setBackgroundResource(current);

            languageButton.setOnClickListener(this);

        } else { languageButton.setVisibility(View.INVISIBLE);
        }

        float textSize = CourseLoader.textSize(largeText, hasRomanization, romanized);
        questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        RelativeLayout progressLayout = findViewById(R.id.progressBarLayout);

        hiddenLabel = progressLayout.findViewById(R.id.progressLabel);
        progressFill = progressLayout.findViewById(R.id.progressFill);
        progressTrack = progressLayout.findViewById(R.id.progressTrack);

        // The container is 4 px wider than the track it holds.
        progressLayout.getLayoutParams().width = boardWidth + 4; hiddenLabel.setVisibility(View.INVISIBLE);
        progressTrack.setWidth(boardWidth);

        progressFill.setWidth(H_2.p0(progress * unitWidth, boardWidth, padding));

        rootLayout = findViewById(R.id.rootLayout); logoView = findViewById(R.id.logoView);
        applyTheme();

        // Set the Question Text and All Buttons to Sized Correctly
        questionText.requestLayout(); questionText.getLayoutParams().height = headerHeight;

        // Tiles are square, each side a fifth of the screen width, e.g. 216 px on a 1080 px
        // screen.
        for (int i = 0; i < buttonIds.length; i++) {
            choiceButtons[i].requestLayout();

            choiceButtons[i].getLayoutParams().height = tileSize;
            choiceButtons[i].getLayoutParams().width = tileSize;
        }

        // The first question is prepared here, but its tiles stay invisible because
        // startFallingAnimations is not called in this method.
        loadQuestion();
        backButton.setOnClickListener(this); soundButton.setOnClickListener(this);

        themeButton.setOnClickListener(this);

        // Set the click listeners for the choices
        for (int i = 0; i < choiceButtons.length; i++) {

            choiceButtons[i].setOnClickListener(this);
        }

        // The intro title and icon resource names come from H_2 with the "SW" code, the title
        // using uiLanguage and the icon using appLanguage.
        String title = H_2.k0("SW", uiLanguage);
        int titleID = this.getResources().getIdentifier(title , "string", this.getPackageName());

        ImageView icon; LayoutInflater inflater = this.getLayoutInflater();

        // Dialog variables
        View dialogView;

        RelativeLayout d1layout; ImageView doneButton;

        dialogView = inflater.inflate(R.layout.dialog_intro, null);

        // Initialize all parts of the dialog
        d1layout = (RelativeLayout) dialogView.findViewById(R.id.d1layout);
        icon = dialogView.findViewById(R.id.siteicon);

        TextView textView = dialogView.findViewById(R.id.sitename);
        doneButton = dialogView.findViewById(R.id.closebutton);

        if (darkMode) { d1layout.setBackgroundResource(R.drawable.dark_panel); textView.setBackgroundResource(R.drawable.stripes_dark); textView.setTextColor(getResources().getColor(R.color.gray_90)); }

        if (largeText) {

            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }

        // Load the icon and the title based on the language
        String gameIconName = H_2.j0("SW", appLanguage);

        int iconID = this.getResources().getIdentifier(gameIconName , "drawable", this.getPackageName());
        icon.setBackgroundResource(iconID); textView.setText(getString(titleID));

        // Use the Custom Dialog to Show the Intro
        startDialog = new DialogBuilder(this).create();
        startDialog.setCancelable(false);

        startDialog.setView(dialogView);
        startDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        startDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
        startDialog.show();

        // Use an Interface to Handle the Logic for One Button
        doneButton.setOnClickListener(new ClickHandler(this, 1));
    }
    /**
     * The SoundPool is rebuilt on every resume because onPause releases it.
     */
    @Override
    public final void onResume() {

        super.onResume(); m_sound();

        // Adjust the window on Android 14 and above
        if (Build.VERSION.SDK_INT >= 34) { TransitionHelper.adjustWindow(this); }
    }
    /**
     * Builds a SoundPool, loads the two feedback sounds and then one sound per question in
     * questions order, storing each id at the same index in questionSoundIds. Questions whose "a"
     * key names no raw resource keep id 0. Depends on questions having been filled by onCreate.
     */
    private void m_sound() {

        // Create the Sound Pool
        soundPool = AppUtils.buildSoundPool(AppUtils.audioAttributes(1, 1), 1);

        // SoundLoadListener code 14 receives this pool's load-complete events.
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 14));
        correctSoundId = soundPool.load(this, R.raw.sound_good, 1);
        wrongSoundId = soundPool.load(this, R.raw.sound_bad, 1);

        // Load the Sound Files
        questionSoundIds = new int[questions.size()];

        for (int i = 0; i < questions.size(); i++) {
            if (questions.size() > 0) {

                HashMap<String, String> ear = questions.get(i);

                if (getResources().getIdentifier(ear.get("a"), "raw", this.getPackageName()) != 0) {

                    questionSoundIds[i] = soundPool.load(this, getResources().getIdentifier(ear.get("a"), "raw", this.getPackageName()), 1);
                }
            }
        }
    }
    /**
     * Open dialogs are dismissed before the activity is destroyed so their windows are not left
     * attached to it.
     */
    @Override
    public final void onDestroy() {
        // Dismiss any dialog that is still showing
        if (startDialog != null && startDialog.isShowing()) {
            startDialog.dismiss();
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
     * Releasing and nulling the pool makes every play path skip sound until onResume rebuilds it.
     */
    @Override
    public final void onPause() {

        if (soundPool !=null) {

            soundPool.release(); soundPool = null; }
        super.onPause(); }

    /**
     * Gives the static goBack access to Activity's back handling, which this class's override
     * otherwise replaces.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
