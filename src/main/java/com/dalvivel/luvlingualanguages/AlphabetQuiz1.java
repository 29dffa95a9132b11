/*
 * Runs a four-button multiple-choice quiz over five items taken from parallel resource string
 * arrays. The category and set number choose which five items and which mode: a letter with
 * phonetic answers, a phonetic string with letter answers, or an audio clip with letter answers.
 * onCreate reads preferences, sizes the views, builds quizItems and answerPool and asks the first
 * question. A click on an answer goes through answer(), which scores it and posts an
 * AlphabetQuizTask; the static finishRound then asks the next question, reshuffles for a second
 * pass over the same five items, or saves the scores once that pass ends. The public fields are
 * the shared state, handed with this activity and an integer code to AlphabetQuizTask,
 * QuizButtonListener, SoundLoadCallback and DelayedFeedback; onResume builds a new SoundPool and
 * onPause releases it, so sound ids hold only between those two calls.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.quiz.AlphabetQuizTask;
import app.quiz.QuizButtonListener;
import app.quiz.SoundLoadCallback;
import app.quiz.ViewUtils;

import feedback.DelayedFeedback;

import app.ui.compat.ResourceNames;

import text.TextBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * The activity is its own click listener for the header icons, the listen button and the four
 * answer buttons, and onClick tells them apart by view id.
 */
public class AlphabetQuiz1 extends Activity implements OnClickListener {

    public String appLanguage;
    public String category;
    public String quizType;
    public String quizKey;
    public String langKey;

    /**
     * When true, answer() skips the answer dialog and moves on through a plain Handler, and
     * scheduleFeedback waits 200 ms instead of delay.
     */
    public boolean answersOff;
    public boolean lgeLayout;
    public boolean darkMode;
    /**
     * Read with a default of true, so sounds stay off until the preference has been stored as
     * false.
     */
    public boolean soundsOff;
    public SharedPreferences prefs;

    public RelativeLayout rootLayout;
    public ImageView goBackButton;
    public ImageView soundsButton;
    public ImageView answersButton;
    public ImageView listenButton;
    public TextView topView;
    public TextView questionText;
    public Button answerA;
    public Button answerB;
    public Button answerC;
    public Button answerD;

    public TextView scoreText;
    public TextView scoreTotalView;
    public TextView scoreBkgdView;

    /**
     * Five HashMaps with the keys "alphabet" and "phonetic", plus "audio" in the listen modes; the
     * list is shuffled again before the second pass.
     */
    public ArrayList quizItems;
    /**
     * The letters in the order of the first shuffle, which is never changed afterwards, so a
     * letter's index here stays a stable slot in audioIds.
     */
    public ArrayList alphabetList;
    /**
     * The five answer strings of the set; nextQuestion takes the correct one out only long enough
     * to draw three distractors, then adds it back.
     */
    public ArrayList answerPool;

    /**
     * Index in quizItems of the question on screen; answer() raises it, so it reaches
     * questionsPerSet (5) after the fifth answer of a pass.
     */
    public int questionIndex;
    /**
     * Button number, from 1 to 4, that holds the correct answer for the current question.
     */
    public int correctIndex;
    public int setNo;
    /**
     * First index into the string arrays for this set, always a multiple of five.
     */
    public int setOffset;
    public int questionsPerSet;
    public int score;
    /**
     * Pixel width the score bar has gained so far; each answer adds progressStep, right or wrong.
     */
    public int progress;
    public int progressStep;
    /**
     * Zero during the first pass through the five items and one during the second, which is the
     * last.
     */
    public int roundCount;
    public boolean quizFinished;
    /**
     * Set by answer() and cleared by nextQuestion, so further taps on the answer buttons are
     * ignored while feedback is pending.
     */
    public boolean answered;

    public AlertDialog answerDialog;
    public AlertDialog instructionDialog;
    public AlertDialog unusedDialog;
    public AlertDialog toastDialog;

    public AlertDialog backDialog;
    // A dialog that onPause closed and onResume shows again.
    private AlertDialog pausedDialog;
    public int unusedInt;
    public int iconSize;
    public int dialogIconSize;
    public String rankText;

    /**
     * The score bar is barWidth wide: a fixed offset plus room for ten answers of progressStep
     * pixels each.
     */
    public int barWidth;
    public int barHeight;
    public int barTextHeight;
    public int offset;
    public boolean unusedFlag;
    public int buttonSize;
    public SoundPool soundPool;
    /**
     * One clip id per quiz item, indexed like alphabetList; a slot that is still 0 has no clip
     * stored.
     */
    public final int[] audioIds = new int[5];
    /**
     * Milliseconds before the quiz moves on after an answer, and before the sound feedback when
     * the answer dialog is shown.
     */
    public final long delay = 1200;
    public long feedbackDelay = 200;
    public int winSound;
    public int defeatSound;
    public int correctSound;
    public int wrongSound;
    public String soundName;
    /**
     * phonetic holds the prompt text and answerWord the correct answer; in the hiragana1-style
     * modes the prompt is the letter and the answer is the phonetic string.
     */
    public String phonetic = "";
    public String answerWord = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        appLanguage = getString(R.string.app_language);

        // Every preference used by the quiz, including counters and scores, lives in this one
        // private file.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        answersOff = prefs.getBoolean(getString(R.string.answers_off), false);

        lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        langKey = prefs.getString(getString(R.string.sp_keylang), "en");
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        category = prefs.getString(getString(R.string.key_ct), "Alphabet");
        quizType = prefs.getString(getString(R.string.key_qt), "alpq");

        // Without extras, setNo keeps its default of 0, which selects the first five items in the
        // letter-prompt mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            setNo = extras.getInt(getString(R.string.set_no), 0);
        }

        quizKey = category.toLowerCase();
        questionsPerSet = 5;

        // Groups four set numbers per five items. For example setNo 4, 5, 6 and 7 all give
        // (4/4)*5, (4/4)*5, (4/4)*5 and (5/4)*5, so each gives offset 5; setNo 3 gives (1/4)*5 =
        // 0.
        setOffset = (setNo % 4 == 0 ? (setNo / 4) : (setNo % 4 != 1 ? ((setNo - 2) / 4) : ((setNo - 1) / 4))) * 5;

        // Thai groups three set numbers per five items: setNo 3, 4 and 5 give offset 5 with the
        // suffixes 1, 2 and 3.
        if (quizKey.equals("thai")) {
            setOffset = (setNo % 3 == 0 ? (setNo / 3) : (setNo % 3 != 1 ? ((setNo - 2) / 3) : ((setNo - 1) / 3))) * 5;
            quizKey = (setNo % 3 == 0 ? quizKey + "1" : (setNo % 3 != 1 ? quizKey + "3" : quizKey + "2"));
        } else {
            // The suffix picks the mode: a remainder of 0 gives "1", 1 gives "2", and 2 or 3 both
            // give "3", so two of every four sets use the audio mode.
            quizKey = (setNo % 4 == 0 ? quizKey + "1" : (setNo % 4 != 1 ? quizKey + "3" : quizKey + "2"));
        }

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // On a 1080-pixel-wide screen: iconSize 270 (216 with large layout), barHeight 135,
        // buttonSize 432 (324 with large layout), progressStep 36, offset 80 and barWidth 440.
        iconSize = lgeLayout ? (screenWidth / 5) : (screenWidth / 4);

        barHeight = screenWidth / 8;
        dialogIconSize = screenHeight / 10;
        buttonSize = lgeLayout ? (screenWidth * 3 / 10) : (screenWidth * 4 / 10);
        progressStep = screenWidth / 3 / 10;
        barTextHeight = barHeight - 4;
        offset = screenWidth < 800 ? 40 : 80;
        barWidth = offset + (progressStep * 10);

        //set screen layout
        setContentView(R.layout.z_alp_quiz1);

        rootLayout = (RelativeLayout) findViewById(R.id.rLayout);
        goBackButton = (ImageView) findViewById(R.id.iGoBack);
        soundsButton = (ImageView) findViewById(R.id.iSounds);
        answersButton = (ImageView) findViewById(R.id.iAnswers);

        topView = (TextView) findViewById(R.id.tTop);
        listenButton = (ImageView) findViewById(R.id.iListen);
        questionText = (TextView) findViewById(R.id.tQuestion);

        answerA = (Button) findViewById(R.id.bAnswerA);
        answerB = (Button) findViewById(R.id.bAnswerB);
        answerC = (Button) findViewById(R.id.bAnswerC);
        answerD = (Button) findViewById(R.id.bAnswerD);

        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
            questionText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            questionText.setTextColor(getResources().getColor(R.color.grey_3));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
            questionText.setBackgroundResource(R.drawable.a_text_wbx);
            questionText.setTextColor(getResources().getColor(R.color.grey_60));
        }

        RelativeLayout scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
        scoreTotalView = (TextView) scoreBar.findViewById(R.id.tTotal);
        scoreBkgdView = (TextView) scoreBar.findViewById(R.id.tBkgd);

        // The four extra pixels leave room around the score track, whose inner views are
        // barTextHeight, or barHeight - 4, tall.
        scoreBar.getLayoutParams().width = barWidth + 4;
        scoreBar.getLayoutParams().height = barHeight;
        scoreTotalView.setHeight(barTextHeight);
        scoreBkgdView.setHeight(barTextHeight);
        scoreText.setVisibility(View.INVISIBLE);
        // progress is still 0 here, so the filled part starts at width 0.
        updateScore();

        soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
        answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));

        topView.requestLayout();
        topView.getLayoutParams().height = dialogIconSize;
        topView.getLayoutParams().width = dialogIconSize;

        questionText.requestLayout();
        questionText.getLayoutParams().height = buttonSize;
        questionText.getLayoutParams().width = buttonSize;

        listenButton.requestLayout();
        listenButton.getLayoutParams().height = buttonSize;
        listenButton.getLayoutParams().width = buttonSize;

        answerA.requestLayout();
        answerA.getLayoutParams().height = buttonSize;
        answerA.getLayoutParams().width = buttonSize;
        answerB.requestLayout();
        answerB.getLayoutParams().height = buttonSize;
        answerB.getLayoutParams().width = buttonSize;
        answerC.requestLayout();
        answerC.getLayoutParams().height = buttonSize;
        answerC.getLayoutParams().width = buttonSize;
        answerD.requestLayout();
        answerD.getLayoutParams().height = buttonSize;
        answerD.getLayoutParams().width = buttonSize;

        // The audio modes hide the text prompt and show the listen button; every other key,
        // including one built from a category not named here, keeps the text prompt.
        if (!quizKey.equals("hiragana3") && !quizKey.equals("katakana3") && !quizKey.equals("hangul3") && !quizKey.equals("thai3")) {
            listenButton.setVisibility(View.INVISIBLE);
        } else {
            questionText.setVisibility(View.INVISIBLE);
        }

        // The phonetic, letter and audio arrays are read by the same index, so each needs at least
        // setOffset + 5 entries.
        String[] phoneticArray = getResources().getStringArray(this.getResources().getIdentifier("phonetic_quiz", "array", getPackageName()));
        String[] alphabetArray = category.equals("Hiragana")
                ? getResources().getStringArray(this.getResources().getIdentifier("hiragana_quiz", "array", getPackageName()))
                : (category.equals("Katakana")
                ? getResources().getStringArray(this.getResources().getIdentifier("katakana_quiz", "array", getPackageName()))
                : (category.equals("Hangul")
                ? getResources().getStringArray(this.getResources().getIdentifier("hangul_quiz", "array", getPackageName()))
                : (category.equals("Thai")
                ? getResources().getStringArray(this.getResources().getIdentifier("thai_quiz", "array", getPackageName()))
                : getResources().getStringArray(this.getResources().getIdentifier("alphabet_quiz", "array", getPackageName())))));

        String[] audioArray = getResources().getStringArray(this.getResources().getIdentifier("alphabet_audio_quiz", "array", getPackageName()));

        quizItems = new ArrayList();
        answerPool = new ArrayList();
        HashMap hashMap;

        // Exactly five items per set, matching questionsPerSet and the size of audioIds.
        for (int i = setOffset; i < setOffset + 5; i++) {
            hashMap = new HashMap();

            hashMap.put("alphabet", alphabetArray[i]);
            hashMap.put("phonetic", phoneticArray[i]);
            quizItems.add(hashMap);

            // Only the hiragana1, katakana1, hangul1 and thai1 keys answer with phonetic strings;
            // all other keys answer with letters.
            if (quizKey.equals("hiragana1") || quizKey.equals("katakana1") || quizKey.equals("hangul1") || quizKey.equals("thai1")) {
                answerPool.add(phoneticArray[i]);
            } else {
                answerPool.add(alphabetArray[i]);
            }

            if (quizKey.equals("hiragana3") || quizKey.equals("katakana3") || quizKey.equals("hangul3") || quizKey.equals("thai3")) {
                hashMap.put("audio", audioArray[i]);
            }
        }

        // Question order is random, and alphabetList below captures this first order.
        Collections.shuffle(quizItems);

        alphabetList = new ArrayList();
        for (int i = 0; i < quizItems.size(); i++) {
            alphabetList.add(((HashMap) quizItems.get(i)).get("alphabet"));
        }

        // The first question is set up before any listener is attached, so no click can arrive
        // before correctIndex is chosen.
        nextQuestion();

        goBackButton.setOnClickListener(this);
        soundsButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        // The listen button gets a listener only in the audio modes, where its clips are loaded.
        if (quizKey.equals("hiragana3") || quizKey.equals("katakana3") || quizKey.equals("hangul3") || quizKey.equals("thai3")) {
            listenButton.setOnClickListener(this);
        }
        answerA.setOnClickListener(this);
        answerB.setOnClickListener(this);
        answerC.setOnClickListener(this);
        answerD.setOnClickListener(this);

        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        String instShown = ResourceNames.getInstCtKey("ALPQ");
        // The instruction dialog appears on the first three visits only; the count is stored under
        // a key built from "ALPQ".
        if (prefs.getInt(instShown, 0) < 3) {
            String imageName = ResourceNames.getInstructionResName("ALPQ", appLanguage);
            String message = ResourceNames.buildFlagName("ALPQ", langKey);
            // The count is raised and committed before the dialog shows, so a visit that closes
            // early still counts.
            int counter = prefs.getInt(instShown, 0);
            counter++;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(instShown, counter);
            editor.commit();

            View view = getLayoutInflater().inflate(R.layout.d_inst_image_text, null);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rLayoutI);
            ImageView displayView = (ImageView) view.findViewById(R.id.iInst);
            TextView textView = (TextView) view.findViewById(R.id.tInst);
            ImageView buttonView = (ImageView) view.findViewById(R.id.bDismissI);

            if (darkMode) {
                relativeLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                textView.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                textView.setTextColor(getResources().getColor(R.color.grey_3));
            }

            if (lgeLayout) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            }

            displayView.setBackgroundResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));
            textView.setText(getString(getResources().getIdentifier(message, "string", getPackageName())));

            styleIcon(buttonView, dialogIconSize, dialogIconSize);

            instructionDialog = new AlertDialog.Builder(this).create();
            // The dialog cannot be cancelled, so only its dismiss image, through
            // QuizButtonListener code 1, closes it.
            instructionDialog.setCancelable(false);
            instructionDialog.setView(view);

            Window window = instructionDialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getAttributes().windowAnimations = R.style.dialog_animation;

            instructionDialog.show();
            buttonView.setOnClickListener(new QuizButtonListener(this, 1));
        }
    }

    /**
     * Rebuilds the sound state each time the activity comes to the front, since onPause releases
     * the pool and clears the field.
     */
    @Override
    public final void onResume() {
        super.onResume();

        AudioAttributes audioAttributes = ViewUtils.audioAttributes(1, 1);
        int maxStreams = 1;
        // A pool with one stream, so a new sound cuts off any sound that is still playing.
        soundPool = SoundPoolFactory.create(audioAttributes, maxStreams);
        soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 1));

        if (quizKey.equals("hiragana3") || quizKey.equals("katakana3") || quizKey.equals("hangul3") || quizKey.equals("thai3")) {
            if (soundPool != null) {
                // audioIds has five slots, one per quiz item, in alphabetList order, so a resume
                // after the second-round shuffle still finds each clip by its letter.
                for (int i = 0; i < quizItems.size(); i++) {
                    Integer audioId;
                    String audioName = (String) ((HashMap) quizItems.get(i)).get("audio");
                    int resId = getResources().getIdentifier(audioName, "raw", getPackageName());
                    audioId = soundPool.load(this, resId, 1);
                    audioIds[alphabetList.indexOf(((HashMap) quizItems.get(i)).get("alphabet"))] = audioId;
                }
            }
        }

        // The four feedback effects are loaded in every mode, after any letter clips.
        winSound = soundPool.load(this, R.raw.a_win, 1);
        defeatSound = soundPool.load(this, R.raw.a_defeat, 1);
        correctSound = soundPool.load(this, R.raw.a_correct, 1);
        wrongSound = soundPool.load(this, R.raw.a_wrong, 1);

        // The answer dialog is shown again, because only its button moves the quiz on.
        if (pausedDialog != null) {
            pausedDialog.show();
            pausedDialog = null;
        }
    }

    /**
     * Frees the sound pool and closes any open dialog; only the answer dialog is remembered in
     * pausedDialog for onResume to show again.
     */
    @Override
    public final void onPause() {
        if (soundPool != null) {
            soundPool.release();
            // Clearing the field makes the null check in the listen case of onClick skip playback
            // while paused.
            soundPool = null;
        }

        if (answerDialog != null && answerDialog.isShowing()) {
            answerDialog.dismiss();
            pausedDialog = answerDialog;
        }
        if (unusedDialog != null && unusedDialog.isShowing()) {
            unusedDialog.dismiss();
        }
        if (instructionDialog != null && instructionDialog.isShowing()) {
            instructionDialog.dismiss();
        }
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Answer taps are accepted only while answered is false; the two toggles store their new state
     * and confirm it with a toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bAnswerA:
                if (!answered) answer(1);
                break;
            case R.id.bAnswerB:
                if (!answered) answer(2);
                break;
            case R.id.bAnswerC:
                if (!answered) answer(3);
                break;
            case R.id.bAnswerD:
                if (!answered) answer(4);
                break;
            case R.id.iAnswers:
                // The new state is stored right away, so the next quiz screen reads it in
                // onCreate.
                answersOff = !answersOff;
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.answers_off), answersOff);
                answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));
                showToast(buildMessage(getString(getResources().getIdentifier("is_sa_" + langKey, "string", getPackageName())), answersOff));
                break;
            case R.id.iGoBack:
                onBackPressed();
                break;
            case R.id.iListen:
                // The clip slot comes from the letter's index in alphabetList, which fits because
                // the listen button is wired only in modes where answerWord is a letter.
                int answerPosition = alphabetList.indexOf(answerWord);
                if (soundPool != null && audioIds[answerPosition] != 0) {
                    soundPool.play(audioIds[answerPosition], 1, 1, 0, 0, 1);
                }
                break;
            case R.id.iSounds:
                soundsOff = !soundsOff;
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.sounds_off), soundsOff);
                soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
                showToast(buildMessage(getString(getResources().getIdentifier("is_gs_" + langKey, "string", getPackageName())), soundsOff));
                break;
            default:
                break;
        }
    }

    /**
     * Changes the view's existing layout params in place to the given height and width.
     */
    public static void styleIcon(ImageView iv, int h, int w) {
        iv.requestLayout();
        iv.getLayoutParams().height = h;
        iv.getLayoutParams().width = w;
    }

    /**
     * Locks the buttons, scores 10 points for a right answer, grows the score bar, and then either
     * shows the answer dialog or moves on after delay.
     */
    public final void answer(final int i) {
        answered = true;
        // Raised here, before any follow-up runs, so finishRound sees 5 after the fifth answer of
        // a pass.
        questionIndex++;
        int color;
        if (quizKey.equals("hiragana3") || quizKey.equals("katakana3") || quizKey.equals("hangul3") || quizKey.equals("thai3")) {
            color = R.drawable.a_circle_g;
            listenButton.setBackgroundResource(color);
        }
        if (i == correctIndex) {
            // In both branches the correct button gets the a_square_o background, so the player
            // always sees the right answer; a wrong pick also gets a_square_p.
            markWrong(correctIndex);
            // Ten questions per quiz (two passes of five) give a top score of 100.
            score = score + 10;
            soundName = "a_bunnysml";
            scheduleFeedback(true);
        } else {
            if (i == 1) {
                answerA.setBackgroundResource(R.drawable.a_square_p);
            } else if (i == 2) {
                answerB.setBackgroundResource(R.drawable.a_square_p);
            } else if (i == 3) {
                answerC.setBackgroundResource(R.drawable.a_square_p);
            } else if (i == 4) {
                answerD.setBackgroundResource(R.drawable.a_square_p);
            }
            markWrong(correctIndex);
            soundName = "a_bunnysad";
            scheduleFeedback(false);
        }

        // After ten answers progress equals ten steps, which updateScore draws as the full
        // barWidth.
        progress = progress + progressStep;
        updateScore();

        // soundName picks the image shown in the answer dialog.
        if (!answersOff) {
            View view = getLayoutInflater().inflate(R.layout.d_answer_text, null);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rLayoutD);
            ImageView displayView = (ImageView) view.findViewById(R.id.iDisplayD);
            TextView textView = (TextView) view.findViewById(R.id.tTextD);
            ImageView dismissBtn = (ImageView) view.findViewById(R.id.bDismissD);

            if (darkMode) {
                relativeLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                displayView.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                textView.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                textView.setTextColor(getResources().getColor(R.color.grey_3));
            }

            if (lgeLayout) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            }

            displayView.setImageResource(getResources().getIdentifier(soundName, "drawable", getPackageName()));
            textView.setText(phonetic + "\n" + answerWord);

            styleIcon(dismissBtn, dialogIconSize, dialogIconSize);

            answerDialog = new AlertDialog.Builder(this).create();
            answerDialog.setCancelable(false);
            answerDialog.setView(view);

            // The object returned for the dialog posts AlphabetQuizTask with code 1 after delay;
            // the dismiss image is wired to QuizButtonListener code 2.
            ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent).postDelayed(new AlphabetQuizTask(this, 1), delay);
            dismissBtn.setOnClickListener(new QuizButtonListener(this, 2));
        } else {
            // Without the dialog, AlphabetQuizTask code 0 is posted straight away to run after
            // delay.
            new Handler().postDelayed(new AlphabetQuizTask(this, 0), delay);
        }
    }

    /**
     * Reads the item at questionIndex, draws three distractors from answerPool, places the answer
     * on a random button and resets the buttons for a new tap.
     */
    public final void nextQuestion() {
        if (quizKey.equals("hiragana1") || quizKey.equals("katakana1") || quizKey.equals("hangul1") || quizKey.equals("thai1")) {
            phonetic = (String) ((HashMap) quizItems.get(questionIndex)).get("alphabet");
            answerWord = (String) ((HashMap) quizItems.get(questionIndex)).get("phonetic");
        } else {
            phonetic = (String) ((HashMap) quizItems.get(questionIndex)).get("phonetic");
            answerWord = (String) ((HashMap) quizItems.get(questionIndex)).get("alphabet");
        }

        // For example, with the pool [a, b, c, d, e] and answer c, the pool becomes [a, b, d, e],
        // is shuffled, and its first three entries are the distractors; remove drops only the
        // first equal string, so the five answers need to differ for no distractor to match the
        // answer.
        answerPool.remove(answerWord);
        Collections.shuffle(answerPool);

        String a1 = (String) answerPool.get(0);
        String a2 = (String) answerPool.get(1);
        String a3 = (String) answerPool.get(2);

        // Adding the answer back keeps five entries for the next question.
        answerPool.add(answerWord);

        // A number from 1 to 4; the distractors fill the other three buttons in the order they
        // were drawn.
        correctIndex = new Random().nextInt(4) + 1;
        if (correctIndex == 1) {
            answerA.setText(answerWord);
            answerB.setText(a1);
            answerC.setText(a2);
            answerD.setText(a3);
        } else if (correctIndex == 2) {
            answerA.setText(a1);
            answerB.setText(answerWord);
            answerC.setText(a2);
            answerD.setText(a3);
        } else if (correctIndex == 3) {
            answerA.setText(a1);
            answerB.setText(a2);
            answerC.setText(answerWord);
            answerD.setText(a3);
        } else if (correctIndex == 4) {
            answerA.setText(a1);
            answerB.setText(a2);
            answerC.setText(a3);
            answerD.setText(answerWord);
        }

        answerA.setBackgroundResource(R.drawable.a_square_bx);
        answerB.setBackgroundResource(R.drawable.a_square_bx);
        answerC.setBackgroundResource(R.drawable.a_square_bx);
        answerD.setBackgroundResource(R.drawable.a_square_bx);

        // Tapping is enabled again only after all four buttons carry the new question.
        answered = false;

        // In the audio modes the prompt is the clip behind the listen button, so no text is set.
        if (quizKey.equals("hiragana3") || quizKey.equals("katakana3") || quizKey.equals("hangul3") || quizKey.equals("thai3")) {
            int color = R.drawable.a_circle_o_sel;
            listenButton.setBackgroundResource(color);
        } else {
            questionText.setText(phonetic);
        }
    }

    /**
     * After the fifth answer of the first pass this starts the second pass; after the fifth answer
     * of the second pass it saves the scores and ends the quiz; otherwise it just asks the next
     * question.
     */
    public static void finishRound(AlphabetQuiz1 quiz) {
        if (quiz.questionIndex >= quiz.questionsPerSet) {
            // the second pass through the set ends the quiz
            if (quiz.roundCount != 0) {

                if (quiz.quizKey.equals("hiragana3") || quiz.quizKey.equals("katakana3") || quiz.quizKey.equals("hangul3") || quiz.quizKey.equals("thai3")) {
                    quiz.listenButton.setEnabled(false);
                }

                // A score of 0 leaves the per-set list under "scores_" + quizType untouched.
                if (quiz.score > 0) {
                    quiz.prefs = quiz.getSharedPreferences("prefs_string", MODE_PRIVATE);
                    String scoreArray = quiz.prefs.getString("scores_" + quiz.quizType, "0");
                    scoreArray = ResourceNames.raiseListValueAt(scoreArray, quiz.score, quiz.setNo);
                    SharedPreferences.Editor editor = quiz.prefs.edit();
                    editor.putString("scores_" + quiz.quizType, scoreArray);
                    editor.commit();
                }

                String fiveScores = quiz.getString(R.string.sp_fivescores);
                int[] fiveScoresArray = new int[5];
                // The stored list needs at least five comma-separated entries, since indexes 1 to
                // 4 are read.
                String[] tempStrings = quiz.prefs.getString(fiveScores, "0,0,0,0,0").split(",");

                // A list whose last four entries are zero is seeded: "0,0,0,0,0" with score 40
                // becomes "10,20,30,40,40".
                if (parseScore(tempStrings[1]) == 0 && parseScore(tempStrings[2]) == 0 && parseScore(tempStrings[3]) == 0 && parseScore(tempStrings[4]) == 0) {

                    fiveScoresArray[0] = 10;
                    fiveScoresArray[1] = 20;
                    fiveScoresArray[2] = 30;
                    fiveScoresArray[3] = 40;
                } else {
                    // Otherwise the list shifts left and drops its oldest entry: "10,20,30,40,40"
                    // with score 70 becomes "20,30,40,40,70".
                    for (int i = 0; i < 4; i++) {
                        fiveScoresArray[i] = parseScore(tempStrings[i + 1]);
                    }
                }
                fiveScoresArray[4] = quiz.score;
                String updatedScores = fiveScoresArray[0] + "," + fiveScoresArray[1] + "," + fiveScoresArray[2] + "," + fiveScoresArray[3] + "," + fiveScoresArray[4];

                SharedPreferences.Editor editor = quiz.prefs.edit();
                editor.putString(fiveScores, updatedScores);
                editor.commit();

                // Once quizFinished is set, onBackPressed leaves directly instead of showing the
                // back menu.
                quiz.quizFinished = true;
                int finalRank = quiz.score;
                quiz.rankText = ResourceNames.getPrizeImageName(finalRank);
                // AlphabetQuizTask code 2 runs after 600 ms, and the return skips nextQuestion,
                // since there is no further question.
                new Handler().postDelayed(new AlphabetQuizTask(quiz, 2), 600);
                return;

            } else {
                // Only quizItems is reshuffled; alphabetList and audioIds keep their order, so the
                // listen button still finds each clip.
                quiz.roundCount++;
                quiz.questionIndex = 0;
                Collections.shuffle(quiz.quizItems);
            }
        }
        quiz.nextQuestion();
    }

    // Unparsable entries count as zero
    private static int parseScore(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Delays the right or wrong sound until the answer dialog is due when it is shown, or for 200
     * ms when it is not; nothing is posted while sounds are off.
     */
    public final void scheduleFeedback(final boolean correct) {
        feedbackDelay = !answersOff ? delay : 200;

        if (!soundsOff) {
            new Handler().postDelayed(new DelayedFeedback(this, correct, 3), feedbackDelay);
        }
    }

    /**
     * Despite its name, this gives the button holding the correct answer the a_square_o
     * background.
     */
    public final void markWrong(int correctIndex) {
        if (correctIndex == 1) {
            answerA.setBackgroundResource(R.drawable.a_square_o);
        } else if (correctIndex == 2) {
            answerB.setBackgroundResource(R.drawable.a_square_o);
        } else if (correctIndex == 3) {
            answerC.setBackgroundResource(R.drawable.a_square_o);
        } else if (correctIndex == 4) {
            answerD.setBackgroundResource(R.drawable.a_square_o);
        }
    }

    /**
     * The background keeps the full barWidth, and only the filled part grows.
     */
    public final void updateScore() {
        scoreBkgdView.setWidth(barWidth);
        // With progressStep 36 and offset 80, one answer draws 116 px and ten answers draw 80 +
        // 360 = 440 px, which is barWidth; at 0 the offset is not added, so the bar starts empty.
        scoreTotalView.setWidth(progress == 0 ? 0 : (progress == barWidth ? barWidth : (offset + progress)));
    }

    /**
     * Shows the text in a small dialog that cannot be cancelled and posts AlphabetQuizTask code 3
     * to run after 1000 ms.
     */
    public final void showToast(String text) {
        View view = getLayoutInflater().inflate(R.layout.d_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        textView.setText(text);

        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(view);

        Window window = toastDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        ViewUtils.showDialog(toastDialog).postDelayed(new AlphabetQuizTask(this, 3), 1000);
    }

    /**
     * Builds the text "<modeName>: <state>", where the state is a string resource chosen by
     * ResourceNames from the language key and the on/off flag.
     */
    public final String buildMessage(String modeName, boolean isOn) {
        return TextBuilder.builderOf(SoundPoolFactory.concat(modeName, ": "))
                .append(getString(getResources().getIdentifier(ResourceNames.getToggleStateName(langKey, isOn), "string", getPackageName())))
                .toString();
    }

    /**
     * During a quiz the back key opens a menu dialog instead of leaving; its menu image uses
     * QuizButtonListener code 3 and its dismiss image code 0.
     */
    @Override
    public final void onBackPressed() {
        if (quizFinished) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        } else {
            View view = getLayoutInflater().inflate(R.layout.d_back_menu, null);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rLayoutB);
            ImageView displayView = (ImageView) view.findViewById(R.id.bMenu);
            ImageView dismissBtn = (ImageView) view.findViewById(R.id.bDismissB);

            if (darkMode) {
                relativeLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }

            styleIcon(displayView, iconSize, iconSize);
            styleIcon(dismissBtn, iconSize, iconSize);

            backDialog = new AlertDialog.Builder(this).create();
            backDialog.setCancelable(false);
            backDialog.setView(view);

            Window window = backDialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getAttributes().windowAnimations = R.style.dialog_animation;

            backDialog.show();
            displayView.setOnClickListener(new QuizButtonListener(this, 3));
            dismissBtn.setOnClickListener(new QuizButtonListener(this, 0));
        }
    }

    // Leave the screen without showing the back menu
    public static void goBack(AlphabetQuiz1 quiz) {
        quiz.superOnBackPressed();
    }

    /**
     * Does the same as goBack: it leaves through the default back handling without showing the
     * menu.
     */
    public static void leaveQuiz(AlphabetQuiz1 quiz) {
        quiz.superOnBackPressed();
    }

    /**
     * Lets the static goBack and leaveQuiz reach the default back handling, which they cannot call
     * through super.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
