/*
 * Runs a picture quiz screen: each question shows a word from a course list, and the learner taps
 * the picture that matches it. onCreate reads preferences and intent extras, builds courseList and
 * a shuffled question order, sizes the views from the display, loads the first question and shows
 * either an instruction dialog or an instruction bubble. onResume rebuilds a SoundPool with one
 * sound per question position, and onPause releases it. A picture tap goes through onClick to
 * handleAnswer, which records the answer, advances questionIndex and schedules ChooseImageTask2
 * work; retryOrFinish then loads the next question or sets finished and leaves through
 * onBackPressed. The public fields are the state that ChooseImageClickListener3, ChooseImageTask2
 * and the static helpers read and change.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.silvermoonapps.learnfunthailanguage.R;

import app.quiz.ActivityBinder;
import app.quiz.ChooseImageClickListener3;
import app.quiz.AlphabetRepository;
import app.quiz.ChooseImageTask2;
import app.quiz.SoundLoadCallback;
import app.quiz.ViewUtils;

import com.google.android.gms.ads.AdRequest;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Picture quiz: a word is shown and the learner taps the matching picture, with two pictures or,
 * when difficulty is 1, four. Helper classes drive it through ChooseImageClickListener3 and ChooseImageTask2 codes,
 * so the public fields and methods are shared state.
 */
public class GChooseImage extends Activity implements View.OnClickListener {

    /**
     * allQuestions, allAnswers and allCorrects start from the intent extras and grow by one
     * "xz"-terminated entry per answer in handleAnswer. pic1Key to pic4Key hold the drawable names
     * on the picture buttons, and onClick compares them with correctKey, the image of the current
     * word.
     */
    public String fileName, allQuestions, allAnswers, allCorrects, currentImageKey, setName,
            courseType, wordValue = "", phonetics = "", answerText = "",
            pic1Key = "", pic2Key = "", pic3Key = "", pic4Key = "", correctKey = "",
            feedbackImage;
    /**
     * awaitingInput starts true and is cleared only in showInstructions; while it is true,
     * advanceAfterDelay schedules nothing. finished is set by retryOrFinish and switches
     * onBackPressed from the menu dialog to the exit path.
     */
    public boolean finished, usesPhonetics, awaitingInput, correctSelected,
            listenReady, answersHidden, soundsOff, romanHidden, largeText, devModeOn, devFlag,
            darkMode;
    /**
     * questionIndex points into shuffledList and is raised once per answer. correctChoice is the
     * 1-based slot of the right picture. questionCount keeps its default of 4 unless onCreate
     * overrides it. cellWidth is the score-bar width given to each answered question.
     */
    public int score, grandTotal, currentTotal, questionCount = 4, questionIndex, correctChoice,
            levelNo, setNo, pictureSize, dismissSize, soundButtonSize, wordType, cellWidth,
            barWidth, barTextHeight, headerSize, iconSize, cellPadding, sidePadding, difficulty,
            correctSoundId, wrongSoundId;
    /**
     * Holds one SoundPool id per question position, in shuffledList order; 0 means no raw audio
     * resource was found for that row.
     */
    public int[] soundIds;
    public String appLanguage, imageKeyName, keyLanguage;
    public RelativeLayout mainLayout, inst1Layout, inst2Layout, inst3Layout, inst4Layout;
    public TextView topText, scoreText, totalText, barBackground, wordText, instBuffer;
    public ImageView goBackButton, soundsButton, textFormatButton, answersButton, pic1Button,
            pic2Button, pic3Button, pic4Button, ans1Image, ans2Image, ans3Image, ans4Image,
            listenButton;
    public InterstitialAd adManager;
    public AlertDialog instructionDialog, answerDialog, toastDialog, menuDialog;
    public SoundPool soundPool;
    public SharedPreferences prefs;
    /**
     * courseList holds HashMap rows read by key ("i", "b", "u", "a" and imageKeyName), and
     * shuffledList is the question order. imageKeys holds each shuffledList row's "i" value at the
     * same index, so a key's position also indexes soundIds.
     */
    public ArrayList imageKeys, courseList, shuffledList;

    /**
     * Offset of the first distractor taken from the shuffled image list in loadQuestion.
     */
    public static final int INITIAL_INDEX = 0;
    /**
     * Milliseconds before ChooseImageTask2 code 3 or 4 runs after an answer, and before code 0 on
     * exit; onBackPressed lowers it to 300 on the review path.
     */
    public long feedbackDelay = 1200;
    public final long animDuration = 500L;      //For instructions


    /**
     * The order of steps matters. Preferences and extras set difficulty, wordType and
     * questionCount before the lists are built. Sizes are computed before the views are found and
     * resized. loadQuestion runs only after every picture and answer view exists, because it
     * writes to all of them.
     */
    @Override
    public final void onCreate(Bundle instance) {
        super.onCreate(instance);
        // Android only accepts window features requested before setContentView, so this call has
        // to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        appLanguage = getString(R.string.app_language);
        imageKeyName = getString(R.string.image_key);
        usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        answersHidden = prefs.getBoolean(getString(R.string.answers_off), false);
        largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        // Sounds default to off until the learner turns them on, which keeps advanceAfterDelay
        // idle on a first run.
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        keyLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
        romanHidden = prefs.getBoolean(getString(R.string.roman_off), false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        devFlag = prefs.getBoolean("DALVIVEL", false);
        courseType = prefs.getString(getString(R.string.key_ct), "ChooseImage");
        // Each course type has its own difficulty key. Only the value 1 selects four pictures; any
        // other value, including the default 0, gives two.
        difficulty = courseType.equals("Course") ?
                prefs.getInt("DIFFICULTY_COURSE", 0) :
                prefs.getInt("DIFFICULTY_CHOOSEIMAGE", 0);

        // Blocks advanceAfterDelay until the instruction step has been handled.
        awaitingInput = true;

        // The extras carry progress between screens, so score, totals and the running answer
        // strings continue from the previous activity.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            allAnswers = b.getString(getString(R.string.all_answers), "");
            allCorrects = b.getString(getString(R.string.all_corrects), "");
            allQuestions = b.getString(getString(R.string.all_questions), "");
            currentTotal = b.getInt(getString(R.string.current_total), 0);
            fileName = b.getString(getString(R.string.filename), "course_1");
            grandTotal = b.getInt(getString(R.string.grand_total), 0);
            levelNo = b.getInt(getString(R.string.levelno), 1);
            score = b.getInt(getString(R.string.score), 0);
            setName = b.getString(getString(R.string.setname), "ani1");
            wordType = b.getInt(getString(R.string.wordtype), 0);
            setNo = b.getInt(getString(R.string.set_no), 0);
        } else {
            allAnswers = allCorrects = allQuestions = "";
            currentTotal = 0;
            fileName = "course_1";
            grandTotal = ResourceNames.getMarginForCourse(wordType, difficulty, 0, "CI");
            levelNo = 1;
            setName = "ani1";
            wordType = 0;
        }
        // questionCount is 10 for ChooseImage with wordType 0. For wordType 2 it is 16 under
        // ChooseImage and 8 otherwise. All other cases keep 4.
        if (courseType.equals("ChooseImage") && wordType == 0) {
            questionCount = 10;
        } else if (wordType == 2) {
            questionCount = courseType.equals("ChooseImage") ? 16 : 8;
        }

        // With wordType 0 only the named set is loaded; any other wordType loads the whole level.
        // Rows are then localized into keyLanguage.
        courseList = AlphabetRepository.localize(this, wordType == 0 ?
                AlphabetRepository.loadSet(this, "z_course_v2", setName) :
                AlphabetRepository.loadLevel(levelNo, 0, this, "z_course_v2"),
                keyLanguage, usesPhonetics);
        shuffledList = new ArrayList(courseList);
        // For example, a four-word set becomes 4 + 4 + 2 = 10 entries, which matches questionCount
        // 10. courseList needs at least two rows here.
        if (courseType.equals("ChooseImage") && wordType == 0) {
            //Repeat the whole list, then the first two words, so there are enough questions.
            for (int i = 0; i < courseList.size(); i++) {
                shuffledList.add(courseList.get(i));
            }
            for (int i = 0; i < 2; i++) {
                shuffledList.add(courseList.get(i));
            }
        }
        // Shuffled once, so the question order is fixed for the rest of the activity.
        Collections.shuffle(shuffledList);

        // Built after the shuffle so that index i matches shuffledList and soundIds. playSound
        // uses indexOf, which returns the first position with a key; rows repeated by the doubling
        // share the same "a" audio name, so the first one's sound id serves for all of them.
        imageKeys = new ArrayList();
        for (int i = 0; i < shuffledList.size(); i++) {
            imageKeys.add((String) ((HashMap) shuffledList.get(i)).get("i"));
        }

        // An interstitial ad is requested only for the ChooseImage course type and only when
        // ResourceNames.isEligibleForPrompt allows it. The load result goes to ActivityBinder with
        // code 3.
        if (courseType.equals("ChooseImage") && ResourceNames.isEligibleForPrompt(setNo,
                getString(R.string.dev_mode), devFlag)) {
            AdRequest.Builder requestConfig = new AdRequest.Builder();
            AdRequest adReq = requestConfig.build();
            InterstitialAd.load(this,
                    ResourceNames.getAdUnitId(GChooseImage.this,
                            getString(R.string.misc_id),
                            courseType),
                    adReq,
                    new ActivityBinder(this, 3));
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int displayHeight = dm.heightPixels,
                displayWidth = dm.widthPixels,
                landscapeMultiplier = 3;
        // Icons take one eighth of the width; on a 1080-pixel-wide screen that is 135, which makes
        // barTextHeight 131.
        iconSize = displayWidth / 8;
        headerSize = ResourceNames.getGridSpan(displayWidth, largeText);
        // On a 2000-pixel-tall screen, pictures are 400, dismiss buttons 200 and the listen button
        // 240 pixels square.
        pictureSize = displayHeight / 5;
        dismissSize = displayHeight / 10;
        soundButtonSize = displayHeight * 12 / 100;
        // A third of the width is split evenly across grandTotal questions. For example, 1080 / 3
        // = 360 and 360 / 40 = 9 pixels per question, so barWidth becomes 9 × 40 + sidePadding.
        cellWidth = (displayWidth / landscapeMultiplier) / grandTotal;
        barTextHeight = iconSize - 4;
        sidePadding = ResourceNames.getDimensionForWidth(displayWidth);
        barWidth = cellWidth * grandTotal + sidePadding;

        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.g_chooseimage);
        mainLayout = (RelativeLayout) findViewById(R.id.rLayout);
        goBackButton = (ImageView) findViewById(R.id.iGoBack);
        soundsButton = (ImageView) findViewById(R.id.iSounds);
        textFormatButton = (ImageView) findViewById(R.id.iTextFormat);
        answersButton = (ImageView) findViewById(R.id.iAnswers);
        instBuffer = (TextView) findViewById(R.id.tInstBuffer);
        inst1Layout = (RelativeLayout) findViewById(R.id.rInst1);
        inst2Layout = (RelativeLayout) findViewById(R.id.rInst2);
        inst3Layout = (RelativeLayout) findViewById(R.id.rInst3);
        inst4Layout = (RelativeLayout) findViewById(R.id.rInst4);
        topText = (TextView) findViewById(R.id.tTop);
        pic1Button = (ImageView) findViewById(R.id.bPic1);
        pic2Button = (ImageView) findViewById(R.id.bPic2);
        pic3Button = (ImageView) findViewById(R.id.bPic3);
        pic4Button = (ImageView) findViewById(R.id.bPic4);
        pic4Button = (ImageView) findViewById(R.id.bPic4);
        ans1Image = (ImageView) findViewById(R.id.iAns1);
        ans2Image = (ImageView) findViewById(R.id.iAns2);
        ans3Image = (ImageView) findViewById(R.id.iAns3);
        ans4Image = (ImageView) findViewById(R.id.iAns4);
        listenButton = (ImageView) findViewById(R.id.bListen);
        wordText = (TextView) findViewById(R.id.tWord);

        // Dark mode recolours the system bars, the background and the word box; the light branch
        // sets the matching light values.
        if (darkMode) {
            getWindow().setNavigationBarColor
                            (getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor
                    (getResources().getColor(R.color.grey_75));
            mainLayout.setBackgroundColor(
                    getResources().getColor(R.color.grey_75));
            wordText.setBackgroundResource
                    (R.drawable.a_rt_r8p8_g60);
            wordText.setTextColor
                    (getResources().getColor(R.color.grey_3));
        } else {
            getWindow().setNavigationBarColor
                    (getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor
                    (getResources().getColor(R.color.grey_20));
            mainLayout.setBackgroundColor(
                    getResources().getColor(R.color.grey_6));
            wordText.setBackgroundResource
                    (R.drawable.a_text_wbx);
            wordText.setTextColor
                    (getResources().getColor(R.color.grey_60));
        }

        // The layout params are edited in place; the requestLayout call schedules the pass that
        // picks up the new height.
        instBuffer.requestLayout();
        instBuffer.getLayoutParams().height = iconSize * 3 / 4;
        // All instruction bubbles start hidden, and showInstructions fades in inst1Layout when it
        // is due.
        instBuffer.setVisibility(View.INVISIBLE);
        inst1Layout.setVisibility(View.INVISIBLE);
        inst2Layout.setVisibility(View.INVISIBLE);
        inst3Layout.setVisibility(View.INVISIBLE);
        inst4Layout.setVisibility(View.INVISIBLE);

        // Large text enlarges only the four header icons here; the word size is handled separately
        // below.
        if (largeText) {
            setViewSize(goBackButton, iconSize, iconSize);
            setViewSize(soundsButton, iconSize, iconSize);
            setViewSize(textFormatButton, iconSize, iconSize);
            setViewSize(answersButton, iconSize, iconSize);
        }
        // Each toggle's background shows its saved state through getSquareImageName, and onClick
        // updates it the same way.
        soundsButton.setBackgroundResource(getResources()
                .getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
        answersButton.setBackgroundResource(getResources()
                .getIdentifier(ResourceNames.getSquareImageName(answersHidden), "drawable", getPackageName()));
        // "ar" and "hi" reuse the "chs" icon, while other languages use an icon named after
        // appLanguage. Without phonetics the button is disabled, and onClick also ignores it
        // through its usesPhonetics check.
        if (usesPhonetics) {
            if (appLanguage.equals("ar") || appLanguage.equals("hi")) {
                textFormatButton.setImageResource
                        (getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
            } else {
                textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage,
                        "drawable", getPackageName()));
            }
            textFormatButton.setBackgroundResource(getResources()
                    .getIdentifier(ResourceNames.getSquareImageName(romanHidden), "drawable", getPackageName()));
        } else {
            textFormatButton.setEnabled(false);
            textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
        }
        // The word size depends on three flags, and the text-format toggle in onClick recomputes
        // it.
        wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                AlphabetRepository.wordTextSize(usesPhonetics, romanHidden, largeText));

        RelativeLayout scoreBarLayout = (RelativeLayout) findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBarLayout.findViewById(R.id.tScoreText);
        totalText = (TextView) scoreBarLayout.findViewById(R.id.tTotal);
        barBackground = (TextView) scoreBarLayout.findViewById(R.id.tBkgd);
        scoreBarLayout.getLayoutParams().width = barWidth + 4;
        scoreBarLayout.getLayoutParams().height = iconSize;
        totalText.setHeight(barTextHeight);
        barBackground.setHeight(barTextHeight);
        scoreText.setVisibility(View.INVISIBLE);
        barBackground.setWidth(barWidth);
        // totalText grows with currentTotal. For example, 9-pixel cells and currentTotal 5 give
        // computeOffset an input of 45 against barWidth and sidePadding.
        totalText.setWidth(ResourceNames.computeOffset(cellWidth * currentTotal, barWidth, sidePadding));

        // The first two pictures and answer marks are always sized. At any difficulty other than
        // 1, topText gets dismissSize as its height instead of sizing the third and fourth slots.
        setViewSize(pic1Button, pictureSize, pictureSize);
        setViewSize(pic2Button, pictureSize, pictureSize);
        setViewSize(ans1Image, pictureSize, pictureSize);
        setViewSize(ans2Image, pictureSize, pictureSize);
        setViewSize(listenButton, soundButtonSize, soundButtonSize);
        wordText.requestLayout();
        wordText.getLayoutParams().height = pictureSize;
        if (difficulty == 1) {
            setViewSize(pic3Button, pictureSize, pictureSize);
            setViewSize(pic4Button, pictureSize, pictureSize);
            setViewSize(ans3Image, pictureSize, pictureSize);
            setViewSize(ans4Image, pictureSize, pictureSize);
        } else {
            topText.requestLayout();
            topText.getLayoutParams().height = dismissSize;
        }

        // Loads the question at questionIndex 0 and enables the choices before the click listeners
        // are attached.
        loadQuestion();

        goBackButton.setOnClickListener(this);
        soundsButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        textFormatButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        pic1Button.setOnClickListener(this);
        pic2Button.setOnClickListener(this);

        // The third and fourth pictures get listeners only at difficulty 1; otherwise loadQuestion
        // sets them to GONE.
        if (difficulty == 1) {
            pic3Button.setOnClickListener(this);
            pic4Button.setOnClickListener(this);
        }

        // The instruction dialog appears on the first three visits. Counts 0, 1 and 2 show it, and
        // the stored count reaches 3. From then on, only the else branch reaches showInstructions.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        String countKey = ResourceNames.getInstCtKey("CI");
        int showIndex = prefs.getInt(countKey, 0);
        if (showIndex < 3) {
            String instImage = ResourceNames.getInstructionResName("CI", appLanguage),
                    instText = ResourceNames.buildFlagName("CI", keyLanguage);
            SharedPreferences.Editor editor = prefs.edit();
            // The raised count is written synchronously with commit before the dialog is built, so
            // it is saved even if the learner leaves at once.
            editor.putInt(countKey, ++showIndex);
            editor.commit();
            View view = getLayoutInflater().inflate(R.layout.d_inst_image_text, null);
            RelativeLayout dialogLayout = (RelativeLayout) view.findViewById(R.id.rLayoutI);
            ImageView dialogImage = (ImageView) view.findViewById(R.id.iInst);
            TextView dialogText = (TextView) view.findViewById(R.id.tInst);
            ImageView dialogDismiss = (ImageView) view.findViewById(R.id.bDismissI);

            if (darkMode) {
                dialogLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                dialogText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                dialogText.setTextColor(getResources().getColor(R.color.grey_3));
            }
            if (largeText) {
                dialogText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0F);
            }

            // The drawable and string are looked up by name, from the "CI" mode plus the app
            // language or key language.
            dialogImage.setBackgroundResource(
                    getResources().getIdentifier(instImage, "drawable", getPackageName()));
            dialogText.setText(getString(
                    getResources().getIdentifier(instText, "string", getPackageName())));

            setViewSize(dialogDismiss, dismissSize, dismissSize);

            instructionDialog = new AlertDialog.Builder(this).create();
            // The dialog cannot be cancelled and must be closed with its dismiss button, which
            // ChooseImageClickListener3 code 3 handles.
            instructionDialog.setCancelable(false);
            instructionDialog.setView(view);
            instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            instructionDialog.show();

            dialogDismiss.setOnClickListener(new ChooseImageClickListener3(this, 3));
        } else {
            showInstructions();
        }
    }

    /**
     * A new pool is built on every resume because onPause releases the old one, so every sound id
     * from a previous pool is reloaded here. Loading finishes asynchronously, and completion is
     * reported to SoundLoadCallback with code 9.
     */
    @Override
    public final void onResume() {
        super.onResume();
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 9));

        correctSoundId = soundPool.load(this, R.raw.a_correct,1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong,1);

        // Sized by questionCount, with one slot per question position; a slot stays 0 when its row
        // has no matching raw resource.
        soundIds = new int[questionCount];
        int listSize = questionCount;   //Use questionCount - shuffledList may be empty
        for (int i = 0; i < listSize; i++) {
            if (shuffledList.size() > 0) {
                // getIdentifier returns 0 when no raw resource has that name, so that load is
                // skipped and playSound later shows the contact_dev message for it.
                if (getResources().getIdentifier(
                        (String) ((HashMap) shuffledList.get(i)).get("a"), "raw", getPackageName()) != 0) {
                    soundIds[i] = soundPool.load(
                            this,
                            getResources().getIdentifier(
                                    (String) ((HashMap) shuffledList.get(i)).get("a"), "raw", getPackageName()
                            ),
                            1);
                }
            }
        }
    }

    /**
     * Releasing frees the pool's native resources, and clearing the field makes playSound skip
     * playback until onResume creates a new pool.
     */
    @Override
    public final void onPause() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    /**
     * For picture taps, handleAnswer runs first: it disables the choices, scores and records the
     * answer. Then a correct tap marks only its own slot, while a wrong tap calls showResult,
     * which reveals every slot.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bListen:
                playSound();
                break;
            case R.id.bPic1:
                handleAnswer(1, pic1Key);
                if (pic1Key.equals(correctKey)) {
                    ans1Image.setVisibility(View.VISIBLE);
                    ans1Image.setBackgroundResource(R.drawable.a_quiz_correct);
                } else {
                    showResult(1);
                }
                break;
            case R.id.bPic2:
                handleAnswer(2, pic2Key);
                if (pic2Key.equals(correctKey)) {
                    ans2Image.setVisibility(View.VISIBLE);
                    ans2Image.setBackgroundResource(R.drawable.a_quiz_correct);
                } else {
                    showResult(2);
                }
                break;
            case R.id.bPic3:
                handleAnswer(3, pic3Key);
                if (pic3Key.equals(correctKey)) {
                    ans3Image.setVisibility(View.VISIBLE);
                    ans3Image.setBackgroundResource(R.drawable.a_quiz_correct);
                } else {
                    showResult(3);
                }
                break;
            case R.id.bPic4:
                handleAnswer(4, pic4Key);
                if (pic4Key.equals(correctKey)) {
                    ans4Image.setVisibility(View.VISIBLE);
                    ans4Image.setBackgroundResource(R.drawable.a_quiz_correct);
                } else {
                    showResult(4);
                }
                break;
            // Each toggle flips its flag, saves it, updates its icon and shows a short message
            // built from a per-language label and the on or off text.
            case R.id.iAnswers:
                answersHidden = !answersHidden;
                saveToggle(getString(R.string.answers_off), answersHidden);
                answersButton.setBackgroundResource(getResources().getIdentifier(
                        ResourceNames.getSquareImageName(answersHidden), "drawable", getPackageName()));
                showToast(formatAnswerMessage(
                        getString(getResources().getIdentifier(
                                "is_sa_" + keyLanguage, "string", getPackageName())), answersHidden));
                break;
            case R.id.iGoBack:
                // While the quiz is unfinished, this opens the menu dialog in onBackPressed rather
                // than leaving.
                onBackPressed();
                break;
            case R.id.iSounds:
                soundsOff = !soundsOff;
                saveToggle(getString(R.string.sounds_off), soundsOff);
                soundsButton.setBackgroundResource(getResources().getIdentifier(
                        ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
                showToast(formatAnswerMessage(
                        getString(getResources()
                                .getIdentifier("is_gs_" + keyLanguage, "string", getPackageName())), soundsOff));
                break;
            // Does nothing without phonetics. Otherwise the current word is redrawn and resized at
            // once, so the change shows without waiting for the next question.
            case R.id.iTextFormat:
                if (usesPhonetics) {
                    romanHidden = !romanHidden;
                    saveToggle(getString(R.string.roman_off), romanHidden);
                    textFormatButton.setBackgroundResource(
                            getResources().getIdentifier(ResourceNames.getSquareImageName(romanHidden),
                                    "drawable",
                                    getPackageName()));
                    showToast(formatAnswerMessage(getString(
                            getResources().getIdentifier("is_rom_" + keyLanguage,
                                    "string", getPackageName())), romanHidden));

                    wordText.setText(
                            AlphabetRepository.displayWord(usesPhonetics, romanHidden, wordValue, phonetics));
                    wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            AlphabetRepository.wordTextSize(usesPhonetics, romanHidden, largeText));
                }
                break;
        }
    }

    /**
     * Builds "label: state". For example, the sounds label with pref true gives "<label>: "
     * followed by the string named by getToggleStateName(keyLanguage, true).
     */
    public final String formatAnswerMessage(String x, boolean pref) {
        return new StringBuilder(x + ": ")
                .append(getString(getResources()
                        .getIdentifier(
                                ResourceNames.getToggleStateName(keyLanguage, pref),
                                "string",
                                getPackageName()
                        )))
                .toString();
    }

    /**
     * Plays nothing until listenReady is true and a pool exists. The sound is found through
     * currentImageKey's position in imageKeys, because soundIds follows the shuffled order.
     */
    public final void playSound() {
        if (listenReady && null != soundPool) {
            int soundIndex = imageKeys.indexOf(currentImageKey);

            //Shuffled images, but sound ids are still correct:
            int soundId = soundIds[soundIndex];

            // A 0 id means the load was skipped for a missing resource, so the learner sees the
            // contact_dev message instead.
            if (0 != soundId) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reloads the preferences and hands the write to SoundPoolFactory.putBoolean.
     */
    public final void saveToggle(String key, boolean pref) {
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        SoundPoolFactory.putBoolean(prefs, key, pref);
    }

    /**
     * Uses a non-cancelable custom dialog instead of a platform Toast; it closes only through the
     * delayed ChooseImageTask2 task.
     */
    public final void showToast(String message) {
        View view = getLayoutInflater().inflate(R.layout.d_toast, null);
        ((TextView) view.findViewById(R.id.toast_text)).setText(message);
        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(view);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The toast dialog is closed after 1 second by ChooseImageTask2 code 5.
        ViewUtils.showDialog(toastDialog).postDelayed(new ChooseImageTask2(this, 5), 1000L);
    }

    /**
     * qAnswer is the tapped slot (1 to 4) and is compared with correctChoice, while qKeyValue is
     * the tapped image name that gets recorded. The choices are disabled first, so a second tap
     * cannot score twice before the next question loads.
     */
    public final void handleAnswer(int qAnswer, String qKeyValue) {
        setChoicesEnabled(false);
        correctSelected = false;
        if (qAnswer == correctChoice) {
            correctSelected = true;
            feedbackImage = "a_bunnysml";
            score++;
        } else {
            feedbackImage = "a_bunnysad";
        }

        // Each answer adds one entry per string. For example, after two answers allAnswers ends in
        // "keyAxzkeyBxz", and the questions and correct keys line up at the same positions.
        allQuestions = allQuestions + answerText + "xz";
        allCorrects = allCorrects + correctKey + "xz";
        allAnswers = allAnswers + qKeyValue + "xz";

        // The sound task's delay depends on whether the answer dialog will be shown; when sounds
        // are off, no sound task is posted.
        long delayMillis = ResourceNames.getDelayMillis(answersHidden);
        if (!soundsOff) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new ChooseImageTask2(this, 2), delayMillis);
        }
        // Both counters rise before the next question is loaded, and retryOrFinish compares
        // questionIndex with questionCount to decide whether to continue.
        currentTotal++;
        questionIndex++;

        // With 9-pixel cells, the fifth answer widens totalText from the width computed for 36 to
        // the width computed for 45.
        barBackground.setWidth(barWidth);
        totalText.setWidth(ResourceNames.computeOffset(cellWidth * currentTotal, barWidth, sidePadding));

        //DIALOG shows after the score has been updated
        if (!answersHidden) {
            View view = getLayoutInflater().inflate(R.layout.d_answer_image_text, null);
            RelativeLayout dialogLayout = (RelativeLayout) view.findViewById(R.id.rLayoutD);
            ImageView dialogDisplay = (ImageView) view.findViewById(R.id.iDisplayD);
            ImageView dialogImage = (ImageView) view.findViewById(R.id.iImageD);
            TextView dialogText = (TextView) view.findViewById(R.id.tTextD);
            ImageView dialogDismiss = (ImageView) view.findViewById(R.id.bDismissD);

            if (darkMode) {
                dialogLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                dialogDisplay.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                dialogText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                dialogText.setTextColor(getResources().getColor(R.color.grey_3));
            }
            if (largeText) {
                dialogText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0F);
            }

            setViewSize(dialogImage, pictureSize, pictureSize);
            dialogDisplay.setImageResource(
                    getResources().getIdentifier(feedbackImage, "drawable", getPackageName()));
            dialogImage.setBackgroundResource(
                    getResources().getIdentifier(correctKey, "drawable", getPackageName()));
            dialogText.setText(answerText);

            setViewSize(dialogDismiss, dismissSize, dismissSize);

            answerDialog = new AlertDialog.Builder(this).create();
            answerDialog.setCancelable(false);
            answerDialog.setView(view);

            // The answer dialog shows the happy or sad image, the correct picture and answerText.
            // ChooseImageTask2 code 4 is posted after feedbackDelay, and the dismiss button uses
            // the same code 4.
            ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent)
                    .postDelayed(new ChooseImageTask2(this, 4), feedbackDelay);

            dialogDismiss.setOnClickListener(new ChooseImageClickListener3(this, 4));
        } else {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new ChooseImageTask2(this, 3), feedbackDelay);
        }
    }

    /**
     * Reveals the answer marks, sets the correct slot's mark and then marks the tapped slot wrong.
     * Slots 3 and 4 appear only at difficulty 1, and any correctChoice other than 1 to 3 marks
     * slot 4. Slots not named keep the a_temp background set by loadQuestion.
     */
    public final void showResult(int pic) {
        ans1Image.setVisibility(View.VISIBLE);
        ans2Image.setVisibility(View.VISIBLE);
        if (difficulty == 1) {
            ans3Image.setVisibility(View.VISIBLE);
            ans4Image.setVisibility(View.VISIBLE);
        }
        switch (correctChoice) {
            case (1):
                ans1Image.setBackgroundResource(R.drawable.a_quiz_correct);
                break;
            case (2):
                ans2Image.setBackgroundResource(R.drawable.a_quiz_correct);
                break;
            case (3):
                ans3Image.setBackgroundResource(R.drawable.a_quiz_correct);
                break;
            default:
                ans4Image.setBackgroundResource(R.drawable.a_quiz_correct);
                break;
        }
        switch (pic) {
            case (1):
                ans1Image.setBackgroundResource(R.drawable.a_quiz_wrong);
                break;
            case (2):
                ans2Image.setBackgroundResource(R.drawable.a_quiz_wrong);
                break;
            case (3):
                ans3Image.setBackgroundResource(R.drawable.a_quiz_wrong);
                break;
            case (4):
                ans4Image.setBackgroundResource(R.drawable.a_quiz_wrong);
                break;
        }
    }

    /**
     * The counter rises on every call, so the bubble appears only while the new value is below 3,
     * which means the first two calls. On those calls awaitingInput stays true and the bubble's
     * exit button uses code 5. Later calls clear awaitingInput and go straight to
     * advanceAfterDelay.
     */
    public final void showInstructions() {
        int instructionPopups = prefs.getInt("BUTTON_INST_CT2", 0) + 1;
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("BUTTON_INST_CT2", instructionPopups);
        editor.commit();
        if (instructionPopups < 3) {
            // The bubble text is the sounds label on one line, followed by the on and off words
            // joined by "/".
            String keyText = getString(getResources().getIdentifier("is_gs_" + keyLanguage,
                    "string", getPackageName()))
                    + "\n" +
                    getString(getResources().getIdentifier("is_on_" + keyLanguage, "string", getPackageName())) +
                    "/" + getString(getResources().getIdentifier("is_off_" + keyLanguage, "string", getPackageName()));
            // The bubble fades from alpha 0 to 1 over animDuration (500 ms); setListener(null)
            // clears any listener left on the view's animator.
            inst1Layout.setAlpha(0);
            inst1Layout.setVisibility(View.VISIBLE);
            inst1Layout.setBackgroundResource(R.drawable.a_bkgd_bubble_l);
            TextView keyTextView = (TextView) inst1Layout.findViewById(R.id.tInst);
            keyTextView.setText(keyText);
            ImageView keyButton = (ImageView) inst1Layout.findViewById(R.id.bExit);
            inst1Layout.bringToFront();
            inst1Layout.animate()
                    .alpha(1)
                    .setDuration(animDuration)
                    .setListener(null);
            keyButton.setOnClickListener(new ChooseImageClickListener3(this, 5));
        } else {
            awaitingInput = false;
            advanceAfterDelay();
        }
    }

    /**
     * Reads the row at questionIndex and resets the answer marks. It then picks distractors from
     * every image key in courseList, excluding correctKey. remove takes out only the first
     * occurrence, and courseList must give at least one distractor (three at difficulty 1), or the
     * get calls below throw.
     */
    public final void loadQuestion() {
        HashMap dRow = (HashMap) shuffledList.get(questionIndex);
        currentImageKey = (String) dRow.get("i");   //Needed for corresponding sound
        wordValue = (String) dRow.get("b");
        String catalan = (String) dRow.get("u");
        phonetics = AlphabetRepository.phonetic(usesPhonetics, dRow);
        answerText = AlphabetRepository.answerText(usesPhonetics, romanHidden, wordValue, catalan, phonetics);
        correctKey = (String) dRow.get(imageKeyName);
        ans1Image.setBackgroundResource(R.drawable.a_temp);
        ans2Image.setBackgroundResource(R.drawable.a_temp);
        ans1Image.setVisibility(View.INVISIBLE);
        ans2Image.setVisibility(View.INVISIBLE);
        if (difficulty == 1) {
            ans3Image.setBackgroundResource(R.drawable.a_temp);
            ans4Image.setBackgroundResource(R.drawable.a_temp);
            ans3Image.setVisibility(View.INVISIBLE);
            ans4Image.setVisibility(View.INVISIBLE);
        }

        //Add potential answers to an ArrayList
        ArrayList<String> images = new ArrayList();
        for (int i = 0; i < courseList.size(); i++) {
            images.add((String) ((HashMap) courseList.get(i)).get(imageKeyName));
        }
        images.remove(correctKey);
        Collections.shuffle(images);
        String wrong1 = images.get(INITIAL_INDEX);
        if (difficulty == 1) {
            String wrong2 = images.get(INITIAL_INDEX + 1),
                    wrong3 = images.get(INITIAL_INDEX + 2);
            // The distractors rotate with the correct slot. For example, correctChoice 3 gives
            // wrong2, wrong3, correctKey, wrong1.
            correctChoice = 1 + new Random().nextInt(4);
            if (correctChoice == 1) {
                setChoices(correctKey, wrong1, wrong2, wrong3);
            } else if (correctChoice == 2) {
                setChoices(wrong3, correctKey, wrong1, wrong2);
            } else if (correctChoice == 3) {
                setChoices(wrong2, wrong3, correctKey, wrong1);
            } else {
                setChoices(wrong1, wrong2, wrong3, correctKey);
            }
        } else {
            // At other difficulties wrong1 is also passed for slots 3 and 4, but setChoices
            // ignores those slots there, and they are hidden just below.
            correctChoice = 1 + new Random().nextInt(2);
            if (correctChoice == 1) {
                setChoices(correctKey, wrong1, wrong1, wrong1);
            } else if (correctChoice == 2) {
                setChoices(wrong1, correctKey, wrong1, wrong1);
            }
            pic3Button.setVisibility(View.GONE);
            pic4Button.setVisibility(View.GONE);
            ans3Image.setVisibility(View.GONE);
            ans4Image.setVisibility(View.GONE);
        }

        wordText.setText(AlphabetRepository.displayWord(usesPhonetics, romanHidden, wordValue, phonetics));
        // Re-enables the buttons that handleAnswer disabled for the previous question.
        setChoicesEnabled(true);
        advanceAfterDelay();   //Puts sound into action.
    }

    /**
     * Each picture is looked up by drawable name, and its key is recorded for onClick to compare
     * with correctKey. At any difficulty other than 1, pic3Key and pic4Key keep their earlier
     * values ("" at start).
     */
    public final void setChoices(String choice1, String choice2, String choice3, String choice4) {
        pic1Button.setBackgroundResource(getResources()
                .getIdentifier(choice1, "drawable", getPackageName()));
        pic2Button.setBackgroundResource(getResources()
                .getIdentifier(choice2, "drawable", getPackageName()));
        pic1Key = choice1;
        pic2Key = choice2;
        if (difficulty == 1) {
            pic3Button.setBackgroundResource(getResources()
                    .getIdentifier(choice3, "drawable", getPackageName()));
            pic4Button.setBackgroundResource(getResources()
                    .getIdentifier(choice4, "drawable", getPackageName()));
            pic3Key = choice3;
            pic4Key = choice4;
        }
    }

    /**
     * The listen button is enabled and disabled together with the pictures, so no sound plays
     * between an answer and the next question.
     */
    public final void setChoicesEnabled(boolean onoff) {
        listenButton.setEnabled(onoff);
        pic1Button.setEnabled(onoff);
        pic2Button.setEnabled(onoff);
        if (difficulty == 1) {
            pic3Button.setEnabled(onoff);
            pic4Button.setEnabled(onoff);
        }
    }

    /**
     * Takes the activity as its argument. Because handleAnswer has already raised questionIndex,
     * with questionCount 10 the tenth answer makes the index 10 and ends the quiz. Ending disables
     * the header buttons and calls onBackPressed with finished set.
     */
    public static void retryOrFinish(GChooseImage image) {
        if (image.questionIndex < image.questionCount) {
            image.loadQuestion();
        } else {
            image.finished = true;
            image.answersButton.setEnabled(false);
            image.goBackButton.setEnabled(false);
            image.soundsButton.setEnabled(false);
            image.textFormatButton.setEnabled(false);
            image.onBackPressed();
        }
    }

    // Lets helper classes reach the default back handling.
    public static void performDefaultBack(GChooseImage image) {
        image.superOnBackPressed();
    }

    /**
     * Takes height before width; the layout params are changed after requestLayout, and the next
     * layout pass applies them.
     */
    public static void setViewSize(ImageView view, int height, int width) {
        view.requestLayout();
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;
    }

    /**
     * When finished and review-eligible under ChooseImage, it sets devModeOn, shortens
     * feedbackDelay and either shows the loaded ad or calls itself again. Otherwise it posts
     * ChooseImageTask2 code 0 after feedbackDelay: 1200 ms by default, or 300 after the review
     * path. While unfinished, it opens a menu dialog whose buttons use codes 1 and 2.
     */
    @Override
    public final void onBackPressed() {
        if (finished) {
            if (ResourceNames.isEligibleForReview(setNo,
                    getString(R.string.dev_mode), devModeOn, devFlag)
                    && courseType.equals("ChooseImage")) {
                // devModeOn is set before the ad or the recursive call, so a second pass gives
                // isEligibleForReview the updated flag.
                devModeOn = true;
                feedbackDelay = 300;
                if (adManager != null) {
                    adManager.show(this);
                } else {
                    onBackPressed();
                }
            } else {
                new Handler().postDelayed(new ChooseImageTask2(this, 0), feedbackDelay);
            }
        } else {
            //Menu
            View view = getLayoutInflater().inflate(R.layout.d_back_menu, null);
            RelativeLayout dialogLayout = (RelativeLayout) view.findViewById(R.id.rLayoutB);
            ImageView menuButton = (ImageView) view.findViewById(R.id.bMenu);
            ImageView dialogDismiss = (ImageView) view.findViewById(R.id.bDismissB);

            if (darkMode) {
                dialogLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }

            setViewSize(menuButton, headerSize, headerSize);
            setViewSize(dialogDismiss, headerSize, headerSize);

            menuDialog = new AlertDialog.Builder(this).create();
            menuDialog.setCancelable(false);
            menuDialog.setView(view);

            menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            menuDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            menuDialog.show();

            menuButton.setOnClickListener(new ChooseImageClickListener3(this, 1));
            dialogDismiss.setOnClickListener(new ChooseImageClickListener3(this, 2));
        }
    }

    /**
     * Dismisses every dialog that is still showing before the activity goes away, which avoids
     * Android's leaked-window error for windows left attached to a destroyed activity.
     */
    @Override
    public final void onDestroy() {
        if (answerDialog != null && answerDialog.isShowing()) {
            answerDialog.dismiss();
        }
        if (instructionDialog != null && instructionDialog.isShowing()) {
            instructionDialog.dismiss();
        }
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Posts ChooseImageTask2 code 1 after one second, but only when sounds are on and the
     * instruction step has cleared awaitingInput.
     */
    public final void advanceAfterDelay() {
        if (!soundsOff && !awaitingInput) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new ChooseImageTask2(this, 1), 1000);
        }
    }

    /**
     * The private wrapper lets the static performDefaultBack reach the platform's back handling,
     * because the overridden onBackPressed would otherwise show the menu or exit logic.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
