/*
 * Runs a script quiz as a full-screen activity. onCreate picks a variant from the stored category
 * and the lesson number, takes five question entries from string-array resources, shuffles them,
 * and shows four answer buttons per question. Each tap in onClick scores, colours the buttons and
 * advances the progress bar, then after a delay hands control to checkNextQuestion. That method
 * serves the same five questions again in a reshuffled second pass, and after ten answers it
 * stores the scores and shows a result dialog. SoundPool is built in onResume and released in
 * onPause, so sound IDs and answersReady follow that lifecycle, and the sound and popup settings
 * are read from and written back to the "prefs_string" SharedPreferences.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.util.score.AppUtils;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Handles its own clicks through one onClick switch keyed on view IDs. Its fields are shared
 * between lifecycle callbacks, click handling and delayed Handler runnables, all created on the
 * main thread.
 */
public class XQuizAlphabet1 extends Activity implements View.OnClickListener {

    /**
     * Sound IDs for the five questions, in the order of alphabetList. They are filled
     * only for the listening variants, and 0 means not loaded.
     */
    public int[] audioIds = new int[5];
    public ImageView backButton, soundButton, popupButton, listenButton;
    public TextView topView, questionView, scoreView, totalView, scoreBarBackground;
    public Button answerButtonA, answerButtonB, answerButtonC, answerButtonD;
    /**
     * variant is the lowercased category plus a suffix 1, 2 or 3 chosen in onCreate; every mode
     * check compares against it, e.g. "thai3" selects the listening mode.
     */
    public String variant, category, scoreLabel, quizType, languageCode;
    /**
     * roundNumber is 0 during the first pass and 1 during the second; roundStart is the first
     * array index of this lesson's five entries.
     */
    public int lessonIndex, roundNumber, questionsPerRound, roundStart;
    public int questionViewSize, scoreBarHeight, topViewSize, popupButtonSize;
    /**
     * Score bar geometry in pixels: progress grows by progressStep per answer, and the filled
     * width is progress plus progressOffset.
     */
    public int scoreBarWidth, scoreTextHeight, progressOffset, progressStep, progress;
    public int wrongSoundId, correctSoundId, winSoundId, defeatSoundId;
    /**
     * questionIndex points into questions and runs from 0 to 5 within a pass; correctAnswer is the
     * 1-based button (1=A to 4=D) that holds the right text.
     */
    public int score, correctAnswer, questionIndex, bunnyDialogSize, answerButtonSize;
    /**
     * soundsLoadedCount counts load callbacks from every pool this activity has built; nothing
     * resets it.
     */
    public int bunnyImage, dialogButtonSize, soundsLoadedCount;
    /**
     * Five maps keyed "alphabet" and "phonetic", plus "audio" for the listening variants.
     */
    public ArrayList<HashMap<String, String>> questions;
    /**
     * answerPool holds the five answer texts of this set. alphabetList keeps the alphabet strings
     * in their order after the first shuffle and maps a string to its audioIds slot.
     */
    public ArrayList<String> answerPool, alphabetList;
    /**
     * answered blocks further answer taps from the moment of a tap until showNextQuestion resets
     * it. When showAnswers is false, a feedback dialog follows each answer. quizFinished makes
     * back leave without the confirm dialog.
     */
    public boolean answersReady, showAnswers, gameSoundsOff, answered, lgeLayout, quizFinished;
    public String questionText = "", correctTextValue = "";
    /**
     * Delays in milliseconds: feedbackDelay holds back the feedback dialog or the automatic move
     * on, and playResultSound recomputes soundDelay on each call.
     */
    public long feedbackDelay = 1200, soundDelay = 200;
    public SharedPreferences prefs;
    public SoundPool soundPool;
    public AlertDialog feedbackDialog, infoDialog, instructionDialog, exitDialog, toastDialog;
    /**
     * Set when onPause dismisses a showing feedback dialog, so onResume can show it again; without
     * it the quiz would wait for a Next tap on a dialog that is gone.
     */
    private boolean feedbackDialogPaused;
    public String toastMessage, answersOffKey, soundOffKey;

    /**
     * Order matters here. Preferences and the lesson number decide variant and roundStart, which
     * must be known before views are sized, resources are read and the first question is drawn.
     * Listeners are attached only after showNextQuestion has filled the buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // intent keys
        String intentKeyLessonNo = getString(R.string.intent_key_set_no);
        getString(R.string.intent_key_set_name);

        answersOffKey = getString(R.string.sp_key_answers_off);
        soundOffKey = getString(R.string.sp_key_sound_off);

        prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        category = prefs.getString(getString(R.string.key_ct), "Alphabet");
        quizType = prefs.getString(getString(R.string.key_qt), "alpq");
        showAnswers = prefs.getBoolean(answersOffKey, false);
        gameSoundsOff = prefs.getBoolean(soundOffKey, false);
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
        lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

        // Without extras lessonIndex stays 0, which gives suffix 1 and roundStart 0.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            lessonIndex = bundle.getInt(intentKeyLessonNo, 0);
        }

        variant = category.toLowerCase();
        questionsPerRound = 5; // questions per round

        int firstLesson = lessonIndex;
        int lessonSet;
        // Thai lessons come in groups of three and the others in groups of four. The remainder
        // picks the suffix, and firstLesson is pulled back by 0, 1 or 2 before dividing. For
        // example, Thai lesson 4 gives 4%3=1, suffix 2, firstLesson 3 and lessonSet 1; a non-Thai
        // lesson 7 gives 7%4=3, suffix 3 via default, firstLesson 5 and lessonSet 1.
        switch (variant) {
            case "thai":
                switch (lessonIndex % 3) {
                    case 0:
                        variant = variant + "1";
                        break;
                    case 1:
                        variant = variant + "2";
                        firstLesson -= 1;
                        break;
                    default:
                        variant = variant + "3";
                        firstLesson -= 2;
                        break;
                }
                lessonSet = firstLesson / 3; // number of lessons per set
                break;
            default:
                switch (lessonIndex % 4) {
                    case 0:
                        variant = variant + "1";
                        break;
                    case 1:
                        variant = variant + "2";
                        firstLesson -= 1;
                        break;
                    default:
                        variant = variant + "3";
                        firstLesson -= 2;
                        break;
                }
                lessonSet = firstLesson / 4; // number of lessons per set
                break;
        }

        // Each set spans five array entries, so lessonSet 1 reads indices 5 to 9.
        roundStart = lessonSet * questionsPerRound;

        // get the screen size so can resize objects automatically on any screen size
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int sw = dm.widthPixels;
        int sh = dm.heightPixels;

        // All sizes are fractions of the screen in pixels. For a 1080-pixel-wide screen this gives
        // dialog buttons of 270, popup buttons and bar height of 135, and a question view of 432
        // (324 with the large layout). It also gives progressStep 36, progressOffset 80 and
        // scoreBarWidth 440.
        dialogButtonSize = sw / 4;
        answerButtonSize = sw * 4 / 10;
        popupButtonSize = sw / 8;
        scoreBarHeight = popupButtonSize;
        topViewSize = sh / 10;
        if (lgeLayout) {
            bunnyDialogSize = sw / 5;
            questionViewSize = sw * 3 / 10;
        } else {
            bunnyDialogSize = sw / 4;
            questionViewSize = sw * 4 / 10;
        }
        progressStep = sw / 3 / 10;
        scoreTextHeight = scoreBarHeight - 4;
        progressOffset = sw < 800 ? 40 : 80;
        scoreBarWidth = (progressStep * 10) + progressOffset;

        setContentView(R.layout.z_alp_quiz1);

        // set up the main views
        backButton = findViewById(R.id.iGoBack);
        soundButton = findViewById(R.id.iSound);
        popupButton = findViewById(R.id.iPopup);
        topView = findViewById(R.id.tTop);
        listenButton = findViewById(R.id.iListen);
        questionView = findViewById(R.id.tQuestion);
        answerButtonA = findViewById(R.id.bAnswerA);
        answerButtonB = findViewById(R.id.bAnswerB);
        answerButtonC = findViewById(R.id.bAnswerC);
        answerButtonD = findViewById(R.id.bAnswerD);
        RelativeLayout scoreBar = findViewById(R.id.rScoreBar);
        scoreView = scoreBar.findViewById(R.id.tScoreText);
        totalView = scoreBar.findViewById(R.id.tTotal);
        scoreBarBackground = scoreBar.findViewById(R.id.tBkgd);
        // The bar container is 4 pixels wider than the bar, and the two text layers are 4 pixels
        // shorter than its height.
        scoreBar.getLayoutParams().width = scoreBarWidth + 4;
        scoreBar.getLayoutParams().height = scoreBarHeight;
        totalView.setHeight(scoreTextHeight);
        scoreBarBackground.setHeight(scoreTextHeight);
        scoreView.setVisibility(View.INVISIBLE);
        updateScoreBar();
        // a_square_p means showAnswers is false and a_square_o means true; the sound button uses
        // the same mapping, and onClick keeps it when toggling, so each icon matches its flag.
        if (!showAnswers) {
            popupButton.setBackgroundResource(R.drawable.a_square_p);
        } else {
            popupButton.setBackgroundResource(R.drawable.a_square_o);
        }
        if (!gameSoundsOff) {
            soundButton.setBackgroundResource(R.drawable.a_square_p);
        } else {
            soundButton.setBackgroundResource(R.drawable.a_square_o);
        }
        backButton.requestLayout();
        backButton.getLayoutParams().height = popupButtonSize;
        backButton.getLayoutParams().width = popupButtonSize;
        soundButton.requestLayout();
        soundButton.getLayoutParams().height = popupButtonSize;
        soundButton.getLayoutParams().width = popupButtonSize;
        popupButton.requestLayout();
        popupButton.getLayoutParams().height = popupButtonSize;
        popupButton.getLayoutParams().width = popupButtonSize;
        topView.requestLayout();
        topView.getLayoutParams().height = topViewSize;
        topView.getLayoutParams().width = topViewSize;
        questionView.requestLayout();
        questionView.getLayoutParams().height = questionViewSize;
        questionView.getLayoutParams().width = questionViewSize;
        listenButton.requestLayout();
        listenButton.getLayoutParams().height = questionViewSize;
        listenButton.getLayoutParams().width = questionViewSize;
        answerButtonA.requestLayout();
        answerButtonA.getLayoutParams().height = questionViewSize;
        answerButtonA.getLayoutParams().width = questionViewSize;
        answerButtonB.requestLayout();
        answerButtonB.getLayoutParams().height = questionViewSize;
        answerButtonB.getLayoutParams().width = questionViewSize;
        answerButtonC.requestLayout();
        answerButtonC.getLayoutParams().height = questionViewSize;
        answerButtonC.getLayoutParams().width = questionViewSize;
        answerButtonD.requestLayout();
        answerButtonD.getLayoutParams().height = questionViewSize;
        answerButtonD.getLayoutParams().width = questionViewSize;

        // Listening variants hide the written question and show the listen button; all other
        // variants do the reverse.
        if (variant.equals("hiragana3") || variant.equals("katakana3") ||
                variant.equals("hangul3") || variant.equals("thai3")) {
            questionView.setVisibility(View.INVISIBLE);
        } else {
            listenButton.setVisibility(View.INVISIBLE);
        }

        // read all the words in from the relevant topic array
        int resID = getResources().getIdentifier("phonetic_quiz", "array", getPackageName());
        String[] phoneticArray = getResources().getStringArray(resID);

        // Any category other than the four named scripts, including the default "Alphabet", falls
        // back to alphabet_quiz.
        if (category.equals("Hiragana")) {
            resID = getResources().getIdentifier("hiragana_quiz", "array", getPackageName());
        } else if (category.equals("Katakana")) {
            resID = getResources().getIdentifier("katakana_quiz", "array", getPackageName());
        } else if (category.equals("Hangul")) {
            resID = getResources().getIdentifier("hangul_quiz", "array", getPackageName());
        } else if (category.equals("Thai")) {
            resID = getResources().getIdentifier("thai_quiz", "array", getPackageName());
        } else {
            resID = getResources().getIdentifier("alphabet_quiz", "array", getPackageName());
        }
        String[] alphabetArray = getResources().getStringArray(resID);

        resID = getResources().getIdentifier("alphabet_audio_quiz", "array", getPackageName());
        String[] audioArray = getResources().getStringArray(resID);

        // build the questions and the answer pool for this set
        questions = new ArrayList<>();      // quiz questions
        answerPool = new ArrayList<>();     // pool of possible answers
        // Reads indices roundStart to roundStart+4, so each array needs at least roundStart+5
        // entries. For hiragana1, katakana1, hangul1 and thai1 the pool holds readings; for every
        // other variant it holds script strings.
        for (int i = roundStart; i < roundStart + 5; i++) {
            HashMap<String, String> wordMap = new HashMap<>();
            wordMap.put("alphabet", alphabetArray[i]);
            wordMap.put("phonetic", phoneticArray[i]);
            questions.add(wordMap);
            if (variant.equals("hiragana1") || variant.equals("katakana1") ||
                    variant.equals("hangul1") || variant.equals("thai1")) {
                answerPool.add(phoneticArray[i]);
            } else {
                answerPool.add(alphabetArray[i]);
            }
            if (variant.equals("hiragana3") || variant.equals("katakana3") ||
                    variant.equals("hangul3") || variant.equals("thai3")) {
                // Only listening variants store an audio resource name, which loadSounds reads
                // back.
                wordMap.put("audio", audioArray[i]);
            }
        }
        // Shuffled before alphabetList is built, so the audioIds slots follow this first order.
        // The second-pass reshuffle in checkNextQuestion leaves alphabetList untouched, and
        // lookups by string still land on the right slot.
        Collections.shuffle(questions); // shuffle the questions

        // put alphabet list into a string ArrayList to lookup the index number of answers
        alphabetList = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            alphabetList.add(questions.get(i).get("alphabet"));
        }

        // Draws the first question now; on a lesson below 6 the instruction dialog then opens over
        // it.
        showNextQuestion();
        backButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        popupButton.setOnClickListener(this);
        // Only listening variants get a listen handler; elsewhere the button is invisible.
        if (variant.equals("hiragana3") || variant.equals("katakana3") ||
                variant.equals("hangul3") || variant.equals("thai3")) {
            listenButton.setOnClickListener(this);
        }
        answerButtonA.setOnClickListener(this);
        answerButtonB.setOnClickListener(this);
        answerButtonC.setOnClickListener(this);
        answerButtonD.setOnClickListener(this);

        // if lesson number is < 6 show instructions
        if (lessonIndex < 6) {
            LayoutInflater factory = LayoutInflater.from(this);
            final View textEntryView = factory.inflate(R.layout.d_1button, null);
            RelativeLayout rLayout = textEntryView.findViewById(R.id.rLayout);
            ImageView iPic = textEntryView.findViewById(R.id.iPic);
            ImageView iButton = textEntryView.findViewById(R.id.iButton);
            rLayout.setBackgroundResource(R.drawable.a_dialog_w);
            iPic.setBackgroundResource(R.drawable.a_inst_course_m);

            instructionDialog = new AlertDialog.Builder(XQuizAlphabet1.this).create();
            instructionDialog.setCancelable(false);
            instructionDialog.setView(textEntryView);
            instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            instructionDialog.show();

            iButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    instructionDialog.dismiss();
                }
            });

        }
    }

    /**
     * Builds a fresh single-stream SoundPool each time the activity comes to the foreground,
     * because onPause releases it, and reloads every sound into it. Before Lollipop the deprecated
     * constructor is used; later versions get media usage with the speech content type.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            //noinspection deprecation
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            // Every completion counts towards answersReady, whatever its status argument says.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    onSoundLoaded();
                }
            });
            loadSounds();
        } else {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttrib)
                    .setMaxStreams(1)
                    .build();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    onSoundLoaded();
                }
            });
            loadSounds();
        }
        // A feedback dialog dismissed by onPause is shown again so the quiz can move on.
        if (feedbackDialogPaused) {
            feedbackDialogPaused = false;
            feedbackDialog.show();
        }
    }

    // counts finished loads; sounds may play once four have loaded
    public final void onSoundLoaded() {
        // With the counter never reset, it climbs past 4 after a pause and resume, and
        // answersReady, which nothing sets back to false, stays true. Listening variants queue
        // nine loads, and the flag turns on at the fourth completion, whichever sounds those are.
        if (++soundsLoadedCount == 4) {
            answersReady = true;
            if (variant.equals("hiragana3") || variant.equals("katakana3") ||
                    variant.equals("hangul3") || variant.equals("thai3")) {
                listenButton.setEnabled(true);
            }
        }
    }

    /**
     * Queues loads into the current pool. SoundPool.load returns an ID at once and finishes
     * asynchronously, reporting each completion to onSoundLoaded. It needs questions and
     * alphabetList, which onCreate builds before the first onResume.
     */
    public final void loadSounds() {
        // load the audio and sound resources
        if (variant.equals("hiragana3") || variant.equals("katakana3") ||
                variant.equals("hangul3") || variant.equals("thai3")) {
            if (soundPool != null) {
                for (int i = 0; i < questions.size(); i++) {
                    int resID = getResources().getIdentifier(questions.get(i).get("audio"), "raw", getPackageName());
                    // Each audio ID goes into the slot of its alphabet string in alphabetList,
                    // where onClick later finds it by the correct alphabet text.
                    audioIds[alphabetList.indexOf(questions.get(i).get("alphabet"))] = soundPool.load(this, resID, 1);
                }
            }
        }
        // The four effect sounds are loaded in every variant and count towards the load total.
        winSoundId = soundPool.load(this, R.raw.a_win, 1);
        defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
    }

    /**
     * Fills the four buttons for questions[questionIndex]; callers must keep questionIndex below
     * the size of questions.
     */
    public final void showNextQuestion() {
        // so can put correct answer in randomly
        if (variant.equals("hiragana1") || variant.equals("katakana1") ||
                variant.equals("hangul1") || variant.equals("thai1")) {
            questionText = questions.get(questionIndex).get("alphabet");
            correctTextValue = questions.get(questionIndex).get("phonetic");
        } else {
            questionText = questions.get(questionIndex).get("phonetic");
            correctTextValue = questions.get(questionIndex).get("alphabet");
        }

        // remove correct answer from pool, then choose 3 words to use for false answers
        answerPool.remove(correctTextValue);
        Collections.shuffle(answerPool);
        String wrong1 = answerPool.get(0);
        String wrong2 = answerPool.get(1);
        String wrong3 = answerPool.get(2);
        answerPool.add(correctTextValue);

        // put correct answer in one of 4 boxes at random
        Random ranGen = new Random();
        // nextInt(4) gives 0 to 3, so correctAnswer is 1 to 4. For example, 2 puts the correct
        // text on B and the distractors on A, C and D in order.
        correctAnswer = ranGen.nextInt(4) + 1;

        switch (correctAnswer) {
            case 1:
                answerButtonA.setText(correctTextValue);
                answerButtonB.setText(wrong1);
                answerButtonC.setText(wrong2);
                answerButtonD.setText(wrong3);
                break;
            case 2:
                answerButtonA.setText(wrong1);
                answerButtonB.setText(correctTextValue);
                answerButtonC.setText(wrong2);
                answerButtonD.setText(wrong3);
                break;
            case 3:
                answerButtonA.setText(wrong1);
                answerButtonB.setText(wrong2);
                answerButtonC.setText(correctTextValue);
                answerButtonD.setText(wrong3);
                break;
            case 4:
                answerButtonA.setText(wrong1);
                answerButtonB.setText(wrong2);
                answerButtonC.setText(wrong3);
                answerButtonD.setText(correctTextValue);
                break;
        }

        // Clears the colours set by the previous answer.
        answerButtonA.setBackgroundResource(R.drawable.a_square_b);
        answerButtonB.setBackgroundResource(R.drawable.a_square_b);
        answerButtonC.setBackgroundResource(R.drawable.a_square_b);
        answerButtonD.setBackgroundResource(R.drawable.a_square_b);
        answered = false;

        // show the question text
        if (variant.equals("hiragana3") || variant.equals("katakana3") ||
                variant.equals("hangul3") || variant.equals("thai3")) {
            listenButton.setBackgroundResource(R.drawable.a_circle_o_sel);
        } else {
            questionView.setText(questionText);
        }
    }

    /**
     * Dispatches on view ID. Answer taps fall through to the scoring below the switch, while
     * listen, the sound and popup toggles and back all return early without touching quiz state.
     */
    @Override
    public void onClick(View v) {
        int answer = 0;
        int resID;
        switch (v.getId()) {
            // Taps that arrive after an answer and before the next question is drawn are dropped,
            // so a question cannot be scored twice.
            case R.id.bAnswerA:
                if (!answered) {
                    answer = 1;
                } else {
                    return;
                }
                break;
            case R.id.bAnswerB:
                if (!answered) {
                    answer = 2;
                } else {
                    return;
                }
                break;
            case R.id.bAnswerC:
                if (!answered) {
                    answer = 3;
                } else {
                    return;
                }
                break;
            case R.id.bAnswerD:
                if (!answered) {
                    answer = 4;
                } else {
                    return;
                }
                break;
            case R.id.iListen:
                // In listening variants correctTextValue is the alphabet string, so indexOf gives
                // its audioIds slot; nothing plays while the pool is released or the slot still
                // holds 0.
                int index = alphabetList.indexOf(correctTextValue);
                if (soundPool != null) {
                    if (audioIds[index] != 0) {
                        soundPool.play(audioIds[index], 1f, 1f, 0, 0, 1f);
                    }
                }
                return;
            case R.id.iSound:
                // Toggles the flag and picks the toast text by language suffix, e.g.
                // "inst_gamesounds_off_en" for languageCode "en". It saves with commit, so the
                // value is written before the toast appears.
                if (gameSoundsOff) {
                    gameSoundsOff = false;
                    resID = getResources().getIdentifier("inst_gamesounds_on_" + languageCode,
                        "string", getPackageName());
                } else {
                    gameSoundsOff = true;
                    resID = getResources().getIdentifier("inst_gamesounds_off_" + languageCode,
                        "string", getPackageName());
                }
                toastMessage = getString(resID);
                prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                SharedPreferences.Editor soundEditor = prefs.edit();
                soundEditor.putBoolean(soundOffKey, gameSoundsOff);
                soundEditor.commit();
                if (!gameSoundsOff) {
                    soundButton.setBackgroundResource(R.drawable.a_square_p);
                } else {
                    soundButton.setBackgroundResource(R.drawable.a_square_o);
                }
                showToast();
                return;
            case R.id.iPopup:
                // Same toggle pattern for showAnswers, stored under answersOffKey; when
                // showAnswers becomes false the "on" message is chosen.
                if (showAnswers) {
                    showAnswers = false;
                    resID = getResources().getIdentifier("inst_showanswers_on_" + languageCode,
                        "string", getPackageName());
                } else {
                    showAnswers = true;
                    resID = getResources().getIdentifier("inst_showanswers_off_" + languageCode,
                        "string", getPackageName());
                }
                toastMessage = getString(resID);
                prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                SharedPreferences.Editor answersEditor = prefs.edit();
                answersEditor.putBoolean(answersOffKey, showAnswers);
                answersEditor.commit();
                if (!showAnswers) {
                    popupButton.setBackgroundResource(R.drawable.a_square_p);
                } else {
                    popupButton.setBackgroundResource(R.drawable.a_square_o);
                }
                showToast();
                return;
            case R.id.iGoBack:
                onBackPressed();
                return;
            default:
                return;
        }

        // From here on this question counts as answered, and questionIndex already points at the
        // next one when checkNextQuestion runs.
        answered = true;

        questionIndex++;

        if (variant.equals("hiragana3") || variant.equals("katakana3") ||
                variant.equals("hangul3") || variant.equals("thai3")) {
            listenButton.setBackgroundResource(R.drawable.a_circle_g);
        }

        // A correct answer adds 10, so two passes of five questions cap the score at 100. A wrong
        // pick is marked a_square_p, and the right button gets a_square_o in both cases.
        if (answer == correctAnswer) {
            highlightCorrectButton(correctAnswer);
            score += 10;
            bunnyImage = R.drawable.i_bunnysml;
            playResultSound(true);
        } else {
            if (answer == 1) {
                answerButtonA.setBackgroundResource(R.drawable.a_square_p);
            } else if (answer == 2) {
                answerButtonB.setBackgroundResource(R.drawable.a_square_p);
            } else if (answer == 3) {
                answerButtonC.setBackgroundResource(R.drawable.a_square_p);
            } else if (answer == 4) {
                answerButtonD.setBackgroundResource(R.drawable.a_square_p);
            }
            highlightCorrectButton(correctAnswer);
            bunnyImage = R.drawable.i_bunnysad;
            playResultSound(false);
        }

        // After ten answers progress is 10 × progressStep, so in the 1080-pixel example the bar
        // reaches 360 + 80 = 440, the full scoreBarWidth.
        progress += progressStep;
        updateScoreBar();

        // When showAnswers is false, a dialog repeats the question and the right answer. It
        // appears after feedbackDelay, so the coloured buttons are seen first, and only its Next
        // button moves on. Otherwise the quiz moves on by itself after the same delay.
        if (!showAnswers) {
            // show an information dialog box with the answer
            LayoutInflater factory = LayoutInflater.from(XQuizAlphabet1.this);
            final View textEntryView = factory.inflate(R.layout.d_answer, null);
            ImageView iBunny = textEntryView.findViewById(R.id.iBunny);
            ImageView iPic = textEntryView.findViewById(R.id.iPic);
            TextView tAnswer = textEntryView.findViewById(R.id.tAnswer);
            ImageView bNext = textEntryView.findViewById(R.id.bNext);

            if (!lgeLayout) {
                tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            } else {
                tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            }
            iPic.requestLayout();
            // A zero-sized picture leaves the shared answer layout showing only the bunny and the
            // text.
            iPic.getLayoutParams().height = 0;
            iPic.getLayoutParams().width = 0;
            iBunny.setImageResource(bunnyImage);
            tAnswer.setText(questionText + "\n" + correctTextValue);
            bNext.requestLayout();
            bNext.getLayoutParams().height = bunnyDialogSize;
            bNext.getLayoutParams().width = bunnyDialogSize;

            // Kept in a field so onPause can dismiss it and onResume can show it again.
            feedbackDialog = new AlertDialog.Builder(XQuizAlphabet1.this).create();
            feedbackDialog.setCancelable(false);
            feedbackDialog.setView(textEntryView);
            feedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    feedbackDialog.show();
                }
            }, feedbackDelay);

            bNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feedbackDialog.dismiss();
                    checkNextQuestion();
                }
            });
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkNextQuestion();
                }
            }, feedbackDelay);
        }
    }

    // moves on to the next question, starts a second pass, or ends the quiz after two passes
    public final void checkNextQuestion() {
        // questionIndex is incremented before this runs, so it reaches questionsPerRound (5) after
        // the fifth answer of a pass.
        if (questionIndex < questionsPerRound) {
            showNextQuestion();
        } else if (roundNumber == 0) {
            roundNumber += 1;
            questionIndex = 0;
            Collections.shuffle(questions);
            showNextQuestion();
        } else {
            // Disabling listen stops audio once the result is on its way.
            if (variant.equals("hiragana3") || variant.equals("katakana3") ||
                    variant.equals("hangul3") || variant.equals("thai3")) {
                listenButton.setEnabled(false);
            }
            // Only a positive score is merged into the per-quiz string stored under "scores_" plus
            // quizType; AppUtils.updateScores receives the stored string, this score and
            // lessonIndex.
            if (score > 0) {
                prefs = XQuizAlphabet1.this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                String scoreKey = "scores_" + quizType;
                String scores = prefs.getString(scoreKey, "0");
                scores = AppUtils.updateScores(scores, score, lessonIndex);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(scoreKey, scores);
                editor.commit();
            }

            // The five-score string works as a window of recent results: entries 1 to 4 shift down
            // and this score goes last. For example, "10,20,30,40,50" with score 70 becomes
            // "20,30,40,50,70". When entries 1 to 4 all parse to 0, as with the default, they are
            // seeded with 10, 20, 30 and 40, so a first score of 60 gives "10,20,30,40,60". The
            // stored string needs at least five comma-separated parts.
            String topScoresKey = getString(R.string.sp_fivescores);
            int[] fiveScores = new int[5];
            String defaultScores = "0,0,0,0,0"; // default starting top five scores
            // prefs was assigned in onCreate, so it is set here even when the score was 0 and the
            // block above was skipped.
            String topScores = prefs.getString(topScoresKey, defaultScores);
            String[] ts = topScores.split(",");
            if (parseScore(ts[1]) == 0 && parseScore(ts[2]) == 0 && parseScore(ts[3]) == 0 && parseScore(ts[4]) == 0) {
                fiveScores[0] = 10;
                fiveScores[1] = 20;
                fiveScores[2] = 30;
                fiveScores[3] = 40;
            } else {
                for (int i = 0; i < 4; i++) fiveScores[i] = parseScore(ts[i + 1]);
            }
            fiveScores[4] = score;
            topScores = fiveScores[0] + "," + fiveScores[1] + "," + fiveScores[2] + "," + fiveScores[3] + "," + fiveScores[4];
            SharedPreferences.Editor scoresEditor = prefs.edit();
            scoresEditor.putString(topScoresKey, topScores);
            scoresEditor.commit();
            // From now on back leaves directly instead of asking.
            quizFinished = true;
            scoreLabel = AppUtils.getScoreLabel(score);
            Handler handler = new Handler();
            // The result appears after 600 ms; its Next button calls the superclass onBackPressed,
            // which closes the activity without the confirm dialog.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // show the final result, then leave the quiz
                    View resultView = getLayoutInflater().inflate(R.layout.d_answer, null);
                    ImageView iBunny = resultView.findViewById(R.id.iBunny);
                    ImageView iPic = resultView.findViewById(R.id.iPic);
                    TextView tAnswer = resultView.findViewById(R.id.tAnswer);
                    ImageView bNext = resultView.findViewById(R.id.bNext);
                    iPic.requestLayout();
                    iPic.getLayoutParams().height = 0;
                    iPic.getLayoutParams().width = 0;
                    iBunny.setImageResource(R.drawable.i_bunnysml);
                    tAnswer.setText(scoreLabel);
                    bNext.requestLayout();
                    bNext.getLayoutParams().height = bunnyDialogSize;
                    bNext.getLayoutParams().width = bunnyDialogSize;

                    infoDialog = new AlertDialog.Builder(XQuizAlphabet1.this).create();
                    infoDialog.setCancelable(false);
                    infoDialog.setView(resultView);
                    infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    infoDialog.show();

                    bNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                            XQuizAlphabet1.super.onBackPressed();
                            overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                        }
                    });
                }
            }, 600);
        }
    }

    /**
     * Releases the pool so sounds are reloaded on resume; setting it to null makes play calls in
     * pending runnables skip. Every open dialog is dismissed, but only the feedback dialog is
     * remembered for onResume, so the result and other dialogs are not restored.
     */
    @Override
    public void onPause() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
            feedbackDialogPaused = true;
        }
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        if (instructionDialog != null && instructionDialog.isShowing()) {
            instructionDialog.dismiss();
        }
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Before the quiz ends, back asks for confirmation. Yes calls the superclass method directly,
     * because calling this override again would just reopen the dialog. After the quiz ends, back
     * leaves at once, and both exit paths use the same slide animation.
     */
    @Override
    public void onBackPressed() {
        if (!quizFinished) {
            LayoutInflater factory = LayoutInflater.from(XQuizAlphabet1.this);
            final View textEntryView = factory.inflate(R.layout.d_goback, null);

            ImageView byes = textEntryView.findViewById(R.id.byes);
            ImageView bno = textEntryView.findViewById(R.id.bno);

            byes.requestLayout();
            byes.getLayoutParams().height = dialogButtonSize;
            byes.getLayoutParams().width = dialogButtonSize;
            bno.requestLayout();
            bno.getLayoutParams().height = dialogButtonSize;
            bno.getLayoutParams().width = dialogButtonSize;

            exitDialog = new AlertDialog.Builder(XQuizAlphabet1.this).create();
            exitDialog.setCancelable(true);
            exitDialog.setView(textEntryView);
            exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            exitDialog.show();

            byes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    XQuizAlphabet1.super.onBackPressed();
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });
            bno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        }
    }

    /**
     * Sets totalView's width from progress: 0 at the start, otherwise progress plus
     * progressOffset. So the first answer already shows one step plus the offset, 36 + 80 = 116 in
     * the 1080-pixel example, and progress equal to scoreBarWidth fills the bar exactly.
     */
    public final void updateScoreBar() {
        scoreBarBackground.setWidth(scoreBarWidth);
        if (progress == 0) {
            totalView.setWidth(0);
        } else if (progress == scoreBarWidth) {
            totalView.setWidth(scoreBarWidth);
        } else {
            totalView.setWidth(progress + progressOffset);
        }
    }

    /**
     * Marks button 1 to 4 (A to D) with a_square_o; any other value changes nothing.
     */
    public final void highlightCorrectButton(int buttonNumber) {
        switch (buttonNumber) {
            case 1:
                answerButtonA.setBackgroundResource(R.drawable.a_square_o);
                break;
            case 2:
                answerButtonB.setBackgroundResource(R.drawable.a_square_o);
                break;
            case 3:
                answerButtonC.setBackgroundResource(R.drawable.a_square_o);
                break;
            case 4:
                answerButtonD.setBackgroundResource(R.drawable.a_square_o);
                break;
        }
    }

    /**
     * Shows toastMessage in a dialog that cannot be cancelled and closes itself after 1000 ms; the
     * check before dismiss covers a dialog that onPause already closed.
     */
    public final void showToast() {
        LayoutInflater factory = LayoutInflater.from(XQuizAlphabet1.this);
        final View textEntryView = factory.inflate(R.layout.d_toast, null);
        TextView toast_text = textEntryView.findViewById(R.id.toast_text);
        toast_text.setText(toastMessage);

        toastDialog = new AlertDialog.Builder(XQuizAlphabet1.this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(textEntryView);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        toastDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastDialog != null && toastDialog.isShowing()) {
                    toastDialog.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * Returns 0 for any text that is not an integer, including null or an empty entry from split,
     * so damaged score strings read as zeros.
     */
    public final int parseScore(String input) {
        int value = 0;
        try {
            value = Integer.parseInt(input);
        } catch (NumberFormatException nfe) {
        }
        return value;
    }

    /**
     * Plays the correct or wrong effect after a delay: 1200 ms when the feedback dialog will
     * appear, 200 ms otherwise. The checks run when the runnable fires, so a pool released by
     * onPause, sounds still loading or a zero ID plays nothing. The sound-off setting is read only
     * at the time of the call.
     */
    public final void playResultSound(final boolean correct) {
        soundDelay = !showAnswers ? 1200 : 200;
        if (!gameSoundsOff) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (answersReady) {
                        if (soundPool != null) {
                            if (correct) {
                                if (correctSoundId != 0) {
                                    soundPool.play(correctSoundId, 1f, 1f, 0, 0, 1f);
                                }
                            } else {
                                if (wrongSoundId != 0) {
                                    soundPool.play(wrongSoundId, 1f, 1f, 0, 0, 1f);
                                }
                            }
                        }
                    }
                }
            }, soundDelay);
        }
    }

}
