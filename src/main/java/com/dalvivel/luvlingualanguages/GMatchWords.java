/*
 * Runs one screen of a drag-and-drop word matching quiz inside an Android Activity. onCreate reads
 * preferences and the launching bundle, loads and shuffles the questions, sizes the views and the
 * score bar, then calls loadQuestion to fill four option text views. Touching an option starts a
 * drag whose clip label is the option's tag; dropping it on the target text runs onDrag, which
 * scores the choice, appends to the running answer strings, moves the score bar and shows an
 * answer dialog or posts a delayed MatchWordsTask. onResume builds a SoundPool and loads one sound
 * per option slot, and onPause releases it, so listening works only between those two calls. The
 * public fields are the shared state that the helper objects built with this instance receive.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.AlphabetRepository;
import app.quiz.MatchClickListener;
import app.quiz.MatchWordsTask;
import app.quiz.ViewUtils;
import app.quiz.SoundLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import text.TextBuilder;

/**
 * The activity is its own touch, click and drag listener; onCreate registers this one instance on
 * the option views, the target view and the toolbar buttons.
 */
public class GMatchWords extends Activity  implements View.OnTouchListener, View.OnClickListener, View.OnDragListener {

    @Override
    public final boolean onDrag(View v, DragEvent event) {
        switch(event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                dragEnabled = true;
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                dragEnabled = false;
                break;
            case DragEvent.ACTION_DROP:
                if(dragEnabled) {
                    // Get optionNo from ClipDescription label
                    String optionNo = event.getClipDescription().getLabel().toString();
                    targetText.setText(choices.get(Integer.parseInt(optionNo)));
                    // All options and the listen button are disabled until loadQuestion runs
                    // again, so a second drop or a replay cannot happen while feedback is pending.
                    option1Text.setEnabled(false);
                    option2Text.setEnabled(false);
                    option3Text.setEnabled(false);
                    option4Text.setEnabled(false);
                    listenButton.setEnabled(false);
                    lastAnswerCorrect = false;
                    // Matching is by string equality with correctAnswer, so any option whose text
                    // equals the correct answer is scored as correct.
                    if(choices.get(Integer.parseInt(optionNo)).equals(correctAnswer))
                    {
                        lastAnswerCorrect = true;
                        resultSound = "a_bunnysml";
                        score++;
                    }
                    else
                    {
                        resultSound = "a_bunnysad";
                    }
                    // Each answered question adds one entry, followed by the "xz" marker, to
                    // allQuestions, allCorrects and allAnswers, keeping the three strings aligned
                    // entry by entry. onCreate starts them from the bundle, so they keep growing
                    // across screens.
                    allQuestions += answerText + "xz";
                    allCorrects += correctAnswer + "xz";
                    // Add chosen answer to end of variable
                    allAnswers += choices.get(Integer.parseInt(optionNo)) + "xz";
                    // The delay before the dialog sound depends on whether the answer dialog is
                    // shown, and ResourceNames derives it from answersOff.
                    long dialogSoundDelayTime = ResourceNames.getDelayMillis(answersOff);;
                    if(!soundsOff) {
                        new Handler().postDelayed(new MatchWordsTask(this, 3), dialogSoundDelayTime);
                    }
                    // currentTotal counts answers over the whole session because it comes from the
                    // bundle, while questionIndex counts within this screen's shuffled list and
                    // picks both the next question and the sound the listen button plays.
                    currentTotal++;
                    questionIndex++;
                    scoreBackground.setWidth(barWidth);
                    // The filled part of the bar grows by scoreStep per answer; with scoreStep 36
                    // and currentTotal 3, ResourceNames.computeOffset receives 108 together with
                    // barWidth and screenMargin.
                    totalText.setWidth(ResourceNames.computeOffset(currentTotal*scoreStep, barWidth, screenMargin));
                    // If answers are shown, a dialog displays the result image and answer text and
                    // the next step is posted after feedbackDelay; otherwise only the delayed task
                    // is posted.
                    if(!answersOff) {
                        // Get view of the answer dialog
                        final LayoutInflater inflater = getLayoutInflater();
                        View dDismiss = inflater.inflate(R.layout.d_answer_text, null);
                        // Get reference to it's views
                        RelativeLayout rLayout = (RelativeLayout) dDismiss.findViewById(R.id.rLayoutD);
                        ImageView iDisplay = (ImageView) dDismiss.findViewById(R.id.iDisplayD);
                        TextView tDisplay = (TextView) dDismiss.findViewById(R.id.tTextD);
                        ImageView bDismiss = (ImageView) dDismiss.findViewById(R.id.bDismissD);
                        // Set colour of background to background in dark mode
                        if (darkMode) {
                            rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                            iDisplay.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                            tDisplay.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                            tDisplay.setTextColor(getResources().getColor(R.color.grey_3));
                        }
                        // Resize specific components for the large layout
                        if(landscapeLayout) {
                            tDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                        }
                        // Set components of the answer dialog
                        iDisplay.setImageResource(getResources().getIdentifier( resultSound, "drawable", getPackageName()));
                        tDisplay.setText(answerText);
                        // Create this dialog
                        answerDialog = new AlertDialog.Builder(this).create();
                        answerDialog.setCancelable(false);
                        answerDialog.setView(dDismiss);
                        // Make background transparent
                        ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent).postDelayed(new MatchWordsTask(this, 1),feedbackDelay);
                        // Add tap event to the X button
                        bDismiss.setOnClickListener(new MatchClickListener(this, 2));
                        dragEnabled = false;
                    }
                    else {
                        new Handler().postDelayed(new MatchWordsTask(this, 0), feedbackDelay);
                    }
                }
                // Cleared whether or not the drop counted, so the next drop needs a fresh
                // DRAG_ENTERED on the target.
                dragEnabled = false;
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                return true;
            default:
                return false;
        }
        // Only STARTED, ENTERED, EXITED and DROP reach this point, and each redraws the target
        // before returning true.
        v.invalidate();
        return true;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.tOption1:
            case R.id.tOption2:
            case R.id.tOption3:
            case R.id.tOption4:
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                // The view's tag becomes both the clip item text and the clip label, and onDrag
                // reads the label back as the choice index.
                ClipData.Item item = new ClipData.Item(v.getTag().toString());
                String[] clipDescription = { ClipDescription.MIMETYPE_TEXT_PLAIN };
                ClipData dragData = new ClipData(v.getTag().toString(), clipDescription, item);
                // From API 24 the drag is started through ViewUtils; older versions use the
                // View.startDrag call.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                    ViewUtils.startDragAndDrop(v, dragData, shadowBuilder);
                }
                else {
                    v.startDrag(dragData, shadowBuilder, null, 0);
                }
                break;
            default: 	break;
        }
        return false;
    }

    @Override
    public final void onBackPressed() {
        // Check if it is not closing
        if (!isClosing) {
            // Get view of the back dialog
            final LayoutInflater inflater = this.getLayoutInflater();
            View dBack= inflater.inflate(R.layout.d_back_menu, null);
            // Get reference to it's views
            RelativeLayout rLayout = (RelativeLayout) dBack.findViewById(R.id.rLayoutB);
            ImageView bMenu = (ImageView) dBack.findViewById(R.id.bMenu);
            ImageView bDismiss = (ImageView) dBack.findViewById(R.id.bDismissB);
            // Set colour of background to background in dark mode
            if (darkMode) {
                rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }
            // buttonSize comes from the width-based grid span computed in onCreate.
            setImageViewSize(bMenu, buttonSize, buttonSize);
            setImageViewSize(bDismiss, buttonSize, buttonSize);
            backDialog = new AlertDialog.Builder(this).create();
            backDialog.setCancelable(false);
            backDialog.setView(dBack);
            // Make background transparent
            backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Add animation to dialog
            backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            backDialog.show();
            // Add tap event to the menu button
            bMenu.setOnClickListener(new MatchClickListener(this, 3));
            // Add tap event to the X button
            bDismiss.setOnClickListener(new MatchClickListener(this, 0));
        }
        else {
            Handler dismissTimeOutHandler = new Handler();
            dismissTimeOutHandler.postDelayed(new MatchWordsTask(this, 4), feedbackDelay);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iGoBack:	onBackPressed();	break;
            case R.id.iSounds:
                soundsOff = !soundsOff;
                prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.sounds_off), soundsOff);
                soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
                // The label resource is found by name from a prefix plus keyLanguage, e.g.
                // "is_gs_en" when keyLanguage is "en"; getString on an identifier of 0 throws
                // Resources.NotFoundException, so each key language needs this string.
                String soundsName = getString(getResources().getIdentifier("is_gs_" + keyLanguage, "string", getPackageName()));
                showToast(buildStatusMessage(soundsName, soundsOff));
                break;
            case R.id.iAnswers:
                answersOff = !answersOff;
                prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                SoundPoolFactory.putBoolean(prefs, getString(R.string.answers_off), answersOff);
                answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));
                String answersName = getString(getResources().getIdentifier("is_sa_" + keyLanguage, "string", getPackageName()));
                showToast(buildStatusMessage(answersName, answersOff));
                break;
            case R.id.iListen:
                // Playback needs canListen and a live pool, and soundPool is null between onPause
                // and the next onResume. A stored id of 0 means onResume found no raw resource for
                // that slot, and the contact_dev message is shown instead.
                if(canListen && soundPool != null) {
                    if(soundIds[questionIndex] != 0) {
                        soundPool.play(soundIds[ (questionIndex) ], 1, 1, 0, 0, 1);
                    }
                    else {
                        Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default: 									break;
        } }

    /**
     * Joins the label, ": " and a localized state word; e.g. label "Sounds" and a state string
     * "On" give "Sounds: On". ResourceNames chooses the state string's resource name from
     * keyLanguage and the flag.
     */
    public final String buildStatusMessage(String soundLabel, boolean stateEnabled) {
        String stateText = ResourceNames.getToggleStateName(keyLanguage, stateEnabled);
        StringBuilder statusBuilder = TextBuilder.builderOf(SoundPoolFactory.concat(soundLabel, ": "));
        statusBuilder.append(getString(getResources().getIdentifier(stateText, "string", getPackageName())));
        return statusBuilder.toString();
    }

    /**
     * Shows the message in a non-cancelable custom dialog rather than a platform Toast, and posts
     * a MatchWordsTask 1000 ms after ViewUtils.showDialog.
     */
    public final void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View dToast = inflater.inflate(R.layout.d_toast, null);
        // Set the message text
        TextView toastText = (TextView) dToast.findViewById(R.id.toast_text);
        toastText.setText(message);
        // Create this dialog
        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(dToast);
        // Make background transparent
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ViewUtils.showDialog(toastDialog).postDelayed(new MatchWordsTask(this, 2), 1000);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the activity heading
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Read the app language and whether it uses phonetics
        appLanguage = getString(R.string.app_language);
        usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));

        // Get the correct preferences
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // With no stored values, sounds start off, answers are shown, the layout is not landscape,
        // dark mode is off and the key language is "en".
        answersOff = prefs.getBoolean(getString(R.string.answers_off), false);
        landscapeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        keyLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
        romanOff = prefs.getBoolean(getString(R.string.roman_off), false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        prefs.getBoolean("DALVIVEL", false);
        // Set up course level
        difficulty = prefs.getInt("DIFFICULTY_COURSE", 0);

        // Read from a bundle
        Bundle bundle = getIntent().getExtras();
        // Check if there is received information
        if(bundle != null) {
            allAnswers = bundle.getString(getString(R.string.all_answers), "");
            allCorrects = bundle.getString(getString(R.string.all_corrects), "");
            allQuestions = bundle.getString(getString(R.string.all_questions), "");
            currentTotal = bundle.getInt(getString(R.string.current_total), 0);
            fileName = bundle.getString(getString(R.string.filename), "course_1");
            grandTotal = bundle.getInt(getString(R.string.grand_total), 0);
            levelNo = bundle.getInt(getString(R.string.levelno), 1);
            score = bundle.getInt(getString(R.string.score), 0);
            setName = bundle.getString(getString(R.string.setname), "ani1");
            wordType = bundle.getInt(getString(R.string.wordtype), 0);
        }
        else {
            allAnswers = "";
            allCorrects = "";
            allQuestions = "";
            currentTotal = 0;
            fileName = "course_1";
            grandTotal = ResourceNames.getMarginForCourse(wordType, difficulty, 0, "MW");
            levelNo = 1;
            setName = "ani1";
            wordType = 0;
        }
        // Eight option slots instead of four enlarge soundIds in onResume and the pool from which
        // loadQuestion draws its distractors; only four options are ever displayed.
        if(wordType == 2) optionCount = 8;
        String selectName = "z_course_v2";
        // Get all questions in an ArrayList, from the word set if this is basic, otherwise from the level
        questions = AlphabetRepository.localize(this,
                wordType == 0 ? AlphabetRepository.loadSet(this, selectName, setName)
                        : AlphabetRepository.loadLevel(levelNo, 0, this, selectName),
                keyLanguage, usesPhonetics);
        // Randomize order
        Collections.shuffle(questions);
        // Get display metrics to get the heights and widths
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int h = metrics.heightPixels;
        int w = metrics.widthPixels;
        // Set sizes of elements dynamically depending on resolution
        iconSize = w / 8;
        buttonSize = ResourceNames.getGridSpan(w, landscapeLayout);
        targetHeight = h * 15 / 100;
        optionHeight = h / 10;
        // Integer division, so grandTotal must be non-zero; with w 1080 and grandTotal 10,
        // scoreStep is 360/10 = 36, and barWidth is 360 plus screenMargin, so the full bar stays
        // near a third of the width.
        scoreStep = w / (3) / grandTotal;
        barHeight = iconSize - 4;
        screenMargin = ResourceNames.getDimensionForWidth(w);
        barWidth = scoreStep * grandTotal + screenMargin;
        // Set the layout in the activity, found in folder layout
        setContentView(R.layout.g_matchwords);
        // Get view from reference in the layout
        rootLayout = findViewById(R.id.rLayout);
        backButton = findViewById(R.id.iGoBack);
        soundsButton = findViewById(R.id.iSounds);
        textFormatButton = findViewById(R.id.iTextFormat);
        answersButton = findViewById(R.id.iAnswers);
        targetText = findViewById(R.id.tTarget);
        centerText = findViewById(R.id.tCenter);
        option1Text = findViewById(R.id.tOption1);
        option2Text = findViewById(R.id.tOption2);
        option3Text = findViewById(R.id.tOption3);
        option4Text = findViewById(R.id.tOption4);
        wordText = findViewById(R.id.tWord);
        listenButton = findViewById(R.id.iListen);
        // Set background colours for dark or light mode
        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
            wordText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            wordText.setTextColor(getResources().getColor(R.color.grey_3));
        }
        else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
            wordText.setBackgroundResource(R.drawable.a_text_wb);
            wordText.setTextColor(getResources().getColor(R.color.grey_60));
        }
        if(landscapeLayout) {
            setImageViewSize(backButton, iconSize, iconSize);
            setImageViewSize(soundsButton, iconSize, iconSize);
            setImageViewSize(textFormatButton, iconSize, iconSize);
            setImageViewSize(answersButton, iconSize, iconSize);
        }
        // This will toggle the states
        soundsButton.setBackgroundResource(getResources().getIdentifier( ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
        answersButton.setBackgroundResource(getResources().getIdentifier( ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));
        // The text format button is disabled in both branches; only its image differs, using "chs"
        // for Arabic, Hindi and non-phonetic apps.
        if(usesPhonetics) {
            // Use the chs image if Arabic or Hindi is the app language.
            if(appLanguage.equals("ar") || appLanguage.equals("hi")) {
                textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + "chs", "drawable", getPackageName()));
            }
            // Use own language otherwise
            else {
                textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
            }
            textFormatButton.setEnabled(false);
        }
        else {
            textFormatButton.setEnabled(false);
            textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + "chs", "drawable", getPackageName()));
        }
        // Set up the score bar
        RelativeLayout rFrame = findViewById(R.id.rScoreBar);
        scoreText = rFrame.findViewById(R.id.tScoreText);
        totalText = rFrame.findViewById(R.id.tTotal);
        scoreBackground = rFrame.findViewById(R.id.tBkgd);

        // The frame is 4 px wider than the bar, and its height matches the icons.
        rFrame.getLayoutParams().width = barWidth + 4;
        rFrame.getLayoutParams().height = iconSize;
        totalText.setHeight(barHeight);
        scoreBackground.setHeight(barHeight);
        scoreText.setVisibility(View.INVISIBLE);
        scoreBackground.setWidth(barWidth);
        // The filled part of the bar is restored from the currentTotal carried in the bundle, so
        // progress continues from the previous screen.
        totalText.setWidth(ResourceNames.computeOffset(currentTotal*scoreStep, barWidth, screenMargin));
        centerText.setVisibility(View.INVISIBLE);
        setTextViewHeight(wordText, targetHeight);
        setTextViewHeight(targetText, targetHeight);
        setImageViewSize(listenButton, optionHeight, optionHeight);
        setTextViewHeight(option1Text, targetHeight);
        setTextViewHeight(option2Text, targetHeight);
        setTextViewHeight(option3Text, targetHeight);
        setTextViewHeight(option4Text, targetHeight);
        wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(usesPhonetics, romanOff, landscapeLayout));
        // loadQuestion reads questionIndex, which is still 0 here, and needs the option views
        // found above.
        loadQuestion();

        // Add tap events for clickable components
        listenButton.setOnClickListener(this);
        option1Text.setOnTouchListener(this);
        option2Text.setOnTouchListener(this);
        option3Text.setOnTouchListener(this);
        option4Text.setOnTouchListener(this);
        // Only the target view receives drag events, so drops anywhere else are never scored.
        targetText.setOnDragListener(this);
        // Add new listeners
        backButton.setOnClickListener(this);
        soundsButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        textFormatButton.setOnClickListener(this);

        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // Instructions are shown while the stored count for "MW" is below 3. The count is
        // incremented and committed synchronously before the dialog opens, so only the first three
        // launches show it.
        String showInstKey = ResourceNames.getInstCtKey("MW");
        int screenNo = prefs.getInt(showInstKey, 0);
        if(screenNo < 3) {
            // Initialise values'
            String audioName = ResourceNames.getInstructionResName("MW", appLanguage);
            String instructionName = ResourceNames.buildFlagName("MW", keyLanguage);
            // Write the instruction count to SharedPreferences, to limit repeats
            SharedPreferences.Editor editProfile = prefs.edit();
            editProfile.putInt(showInstKey, ++screenNo);
            editProfile.commit();

            // Get view of the instructions dialog
            final LayoutInflater inflater = this.getLayoutInflater();
            View dInst = inflater.inflate(R.layout.d_inst_image_text, null);
            // Get reference to it's views
            RelativeLayout rLayout = (RelativeLayout) dInst.findViewById(R.id.rLayoutI);
            ImageView iInst = (ImageView) dInst.findViewById(R.id.iInst);
            TextView tInst = (TextView) dInst.findViewById(R.id.tInst);
            ImageView bDismiss = (ImageView) dInst.findViewById(R.id.bDismissI);
            // Set colour of background to background in dark mode
            if (darkMode) {
                rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                tInst.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                tInst.setTextColor(getResources().getColor(R.color.grey_3));
            }
            // Resize specific components for the large layout
            if(landscapeLayout) {
                tInst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            }
            // Set components of the instruction dialog
            iInst.setBackgroundResource(getResources().getIdentifier( audioName, "drawable", getPackageName()));
            // The instruction text is looked up by a name built from "MW" and keyLanguage, so that
            // string must exist for each key language.
            tInst.setText(getString(getResources().getIdentifier(instructionName, "string", getPackageName())));
            setImageViewSize(bDismiss, optionHeight, optionHeight);
            // Create this dialog
            instructionDialog = new AlertDialog.Builder(this).create();
            instructionDialog.setCancelable(false);
            instructionDialog.setView(dInst);
            // Make background transparent
            instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Add animation to dialog
            instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            instructionDialog.show();
            // Set onClick listener for the close 'X' button
            bDismiss.setOnClickListener(new MatchClickListener(this, 1));
        }
    }

    @Override
    public final void onDestroy() {
        // Showing dialogs are dismissed before the window goes away, which prevents a
        // leaked-window error when the activity is destroyed with one open.
        if(answerDialog != null && answerDialog.isShowing()) answerDialog.dismiss();
        if(instructionDialog != null && instructionDialog.isShowing()) instructionDialog.dismiss();
        if(toastDialog != null && toastDialog.isShowing()) toastDialog.dismiss();
        if(backDialog != null && backDialog.isShowing()) backDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The pool is released on every pause and rebuilt in onResume, so sound ids are reloaded
        // each time the screen returns.
        if(soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1),
                1);
        // Load finishes asynchronously, as it involves reading from disk.
        // If you try to play a sample before it's finished loading, there will be no sound.
        soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 13));
        // Load the Sound Pool objects with Int sound IDs
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
        // There is one slot per option index, holding the sound of questions 0 to optionCount-1 in
        // shuffled order; onClick reads it at questionIndex.
        soundIds = new int[optionCount];
        for(int a = 0; a < optionCount; a++) {
            // The value stored under "a" is looked up as a raw resource name. A missing resource
            // leaves the slot at 0, which onClick treats as no sound. The loop reads optionCount
            // questions, so the list needs at least that many.
            if(questions.size() > 0 && getResources().getIdentifier((String) ((HashMap) questions.get(a)).get("a"), "raw", getPackageName()) != 0) {
                soundIds[a] = soundPool.load(this, getResources().getIdentifier((String) ((HashMap) questions.get(a)).get("a"), "raw", getPackageName()), 1);
            }
        }
    }

    /**
     * This gives objects that hold the activity a path to the default Activity back behaviour,
     * which finishes the activity without passing through the dialog in onBackPressed.
     */
    public static void backPressed(GMatchWords activity) {
        activity.superOnBackPressed();
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each entry is a HashMap read in this file by keys "a" (sound resource name), "b" (answer
     * text), "u" (question text) and "p".
     */
    public ArrayList questions;
    public ArrayList<String> choices;
    /**
     * Delay in milliseconds before feedback tasks run, both after a drop and while closing.
     */
    public final long feedbackDelay = 1200;
    /**
     * The three all* strings hold "xz"-terminated entries collected over every screen;
     * correctAnswer, questionText and answerText describe the current question only.
     */
    public String allAnswers, allCorrects, allQuestions, correctAnswer = "", questionText = "", answerText = "";
    public int score;
    public boolean lastAnswerCorrect;
    public int currentTotal;
    public int grandTotal;
    public int questionIndex;
    public boolean soundsOff;
    public boolean answersOff;
    public boolean usesPhonetics;
    public boolean landscapeLayout;
    public boolean darkMode;
    public boolean romanOff;
    /**
     * True only while a drag is inside targetText, between ENTERED and EXITED or the drop.
     */
    public boolean dragEnabled;
    public boolean isClosing;
    public boolean canListen;
    public int difficulty;
    public int levelNo;
    public int wordType;
    public int optionCount = 4;
    public int iconSize, buttonSize, targetHeight, optionHeight, scoreStep, barWidth, barHeight, screenMargin, extraSize;
    public String fileName;
    public String setName;
    public String appLanguage;
    public String keyLanguage;
    public String resultSound;
    public SoundPool soundPool;
    public int correctSoundId, wrongSoundId;
    public int[] soundIds;
    public AlertDialog backDialog, answerDialog, toastDialog, instructionDialog;
    public SharedPreferences prefs;
    public RelativeLayout rootLayout;
    public ImageView backButton,soundsButton,textFormatButton, answersButton, listenButton;
    public TextView targetText, centerText, option1Text, option2Text, option3Text, option4Text, wordText, scoreText, totalText, scoreBackground;

    /**
     * Fills the target with "?" and shows question questionIndex with three distractors and the
     * correct answer in random order. Distractors come from the "b" values of the first
     * optionCount questions, after the first copy of the correct answer is removed. With four
     * slots and a correct answer outside them, three of the four are kept.
     */
    public final void loadQuestion(){
        targetText.setText("?");
        // Get current element of ArrayList and get the details
        HashMap<String, String> counter2 = (HashMap<String, String>) questions.get(questionIndex);
        correctAnswer = counter2.get("b");
        // Initialise values, otherwise answer may be lost
        questionText = counter2.get("u");
        String spokenForm = AlphabetRepository.phonetic(usesPhonetics, counter2);
        // AlphabetRepository composes the feedback text from the answer, the question, the spoken
        // form and the phonetics and roman settings; the answer dialog later shows it.
        answerText = AlphabetRepository.answerText(usesPhonetics, romanOff, correctAnswer, questionText, spokenForm);
        String phoneticText = counter2.get("p");
        // Set up four options for choices
        ArrayList<String> choicesTemp = new ArrayList<>();
        for(int a = 0; a < optionCount; a++) {
            choicesTemp.add((String)((HashMap<String, String>)questions.get(a)).get("b"));
        }
        // remove(Object) deletes only the first equal string, so a duplicate of the correct answer
        // can still appear as a distractor. At least three entries must remain for the get calls
        // below.
        choicesTemp.remove(correctAnswer);
        Collections.shuffle(choicesTemp);
        choices = new ArrayList<>();
        choices.add(choicesTemp.get(0));
        choices.add(choicesTemp.get(1));
        choices.add(choicesTemp.get(2));
        choices.add(correctAnswer);
        // After this second shuffle the correct answer can sit at any index, and onDrag maps a
        // view's tag back to that index.
        Collections.shuffle(choices);
        // Set the four new options to the new buttons
        option1Text.setText(choices.get(0));
        option2Text.setText(choices.get(1));
        option3Text.setText(choices.get(2));
        option4Text.setText(choices.get(3));
        wordText.setText(questionText);
        option1Text.setEnabled(true);
        option2Text.setEnabled(true);
        option3Text.setEnabled(true);
        option4Text.setEnabled(true);
        listenButton.setEnabled(true);
    }

    /**
     * Sets the height through the layout params after requestLayout; the pending layout pass
     * applies the new value. The view must already have layout params from its inflated layout.
     */
    public static void setTextViewHeight(TextView textView, int setHeight) {
        textView.requestLayout();
        textView.getLayoutParams().height = setHeight;
    }

    /**
     * Sets both dimensions the same way; callers pass equal values to get square buttons.
     */
    public static void setImageViewSize(ImageView imageView, int setHeight, int setWidth){
        imageView.requestLayout();
        imageView.getLayoutParams().height = setHeight;
        imageView.getLayoutParams().width = setWidth;
    }
}
