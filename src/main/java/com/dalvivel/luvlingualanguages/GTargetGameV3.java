/*
 * Runs a drag-and-drop picture quiz as an Android screen. Each round shows a word and two
 * pictures, and the player drags one picture onto a target. onCreate reads preferences and intent
 * extras, loads the word entries, and builds a shuffled play list whose ids, sound handles and
 * rounds all share one index. It then sizes the views from the screen metrics and shows an
 * instruction dialog. onTouch starts a drag labelled with the option's tag, and onDrag scores the
 * drop, records history and schedules the next step. nextRoundOrFinish either loads the next round
 * or marks the game over and routes through onBackPressed.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ShowAnswerDialogTask;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.google.android.gms.ads.AdRequest;


import app.quiz.ActivityBinder;
import app.quiz.AlphabetRepository;
import app.quiz.SoundLoadCallback;
import app.quiz.TargetGameRunnable;
import app.quiz.TargetGameV3ClickListener;
import app.quiz.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import text.TextBuilder;

public class GTargetGameV3 extends Activity implements View.OnClickListener, View.OnTouchListener, View.OnDragListener {

    /**
     * Pixel sizes that onCreate derives from the display metrics, so they scale with the screen
     * rather than coming from layout resources.
     */
    public int buttonSize, imageSize, sideMargin, barWidth, columnWidth, barHeight,
            wordHeight, listenSize, topSize, menuSize, dismissSize;
    public ImageView goBackButton, soundsButton, textFormatButton, answersButton,
            listenButton, targetImage, answerImage, option1Image, option2Image;
    public TextView topText, centerText, wordText, scoreText, totalText, barBackground;
    public RelativeLayout rootLayout;
    public String appLanguage, displayLanguageKey, englishLanguageKey, imageKey, romLanguageKey,
            keyLanguage, wrongImageName, setName, gameType, fileName;
    public boolean answersOff = false, soundsOff = false, largeLayout = false, romanOff = false,
            darkMode = false, dragEnabled = false, isDalvivel, usesPhonetics, devOverride;
    /**
     * roundCount is overwritten with grandTotal in onCreate. currentIndex indexes shuffledGames
     * for the round being played. correctOption is 1 or 2 and names the option view holding the
     * right picture.
     */
    public int levelNo, roundCount = 4, score, currentIndex, correctOption, grandTotal,
            difficulty, answeredCount, setNo, wordType;
    /**
     * Delay in milliseconds before the post-answer step runs. onBackPressed lowers it to 300 on
     * the game-over ad path.
     */
    public long answerDelay = 1200;
    /**
     * The three history strings grow by one entry per answered round, each entry followed by the
     * separator "xz". For example, answering "cat" on an empty textHistory gives "catxz".
     */
    public String resultImages = "", resultImage, targetHistory = "", textHistory = "",
            answerText = "", displayText = "", romText = "", secondaryText = "", targetImageName = "";
    public AlertDialog answerDialog, instructionDialog, toastDialog, backDialog;
    public SharedPreferences prefs;
    public InterstitialAd adManager;
    /**
     * games holds the loaded entries and supplies the pool of option pictures. shuffledGames is
     * the play order that currentIndex walks through.
     */
    public ArrayList<HashMap<String, String>> games, shuffledGames;
    public SoundPool soundPool;
    /**
     * soundIds runs parallel to shuffledGames: slot x holds the SoundPool handle for entry x, or 0
     * when no raw resource matched.
     */
    public int correctSoundId, wrongSoundId, soundIds[], unusedCounter;
    /**
     * Ids taken from key "i" of each shuffledGames entry in the same order, used to map currentId
     * back to a soundIds slot.
     */
    public ArrayList<String> shuffledIds;
    public String currentId;
    public boolean gameOver, answerCorrect, listenEnabled;

    // Starts the next round, or ends the game once all rounds are played
    public static void nextRoundOrFinish(GTargetGameV3 activity) {
        // roundCount equals grandTotal, so the game ends after that many drops. When currentIndex
        // reaches it, the option buttons are disabled and gameOver is set before onBackPressed,
        // which then takes its game-over branch instead of showing the menu.
        if (activity.currentIndex < activity.roundCount) {
            activity.loadNextRound();
            // The round is loaded first, then a follow-up TargetGameRunnable step with code 2 is
            // posted half a second later.
            new Handler().postDelayed(new TargetGameRunnable(activity, 2), 500L);
        } else {
            activity.gameOver = true;
            activity.answersButton.setEnabled(false);
            activity.goBackButton.setEnabled(false);
            activity.soundsButton.setEnabled(false);
            activity.textFormatButton.setEnabled(false);
            activity.onBackPressed();
        }
    }

    /**
     * Shows a short-lived dialog in place of a system toast, using the d_toast layout. After
     * showing it, a TargetGameRunnable with code 3 is posted for one second later.
     */
    public final void showToast(String message) {
        View toastDialogView = getLayoutInflater().inflate(R.layout.d_toast,null);
        TextView toastText = toastDialogView.findViewById(R.id.toast_text);
        toastText.setText(message);
        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(toastDialogView);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Handler h = ViewUtils.showDialog(toastDialog);
        h.postDelayed(new TargetGameRunnable(this, 3),1000);
    }

    /**
     * Builds the toggle message as the given label, then ": ", then a string resource whose name
     * ResourceNames derives from keyLanguage and the on/off state. getIdentifier yields 0 when no
     * such string exists, and getString(0) then throws Resources.NotFoundException.
     */
    public final String buildMessage(String displayed, boolean is_off) {
        return TextBuilder.builderOf(SoundPoolFactory.concat(displayed, ": "))
                .append(getString(getResources().getIdentifier(ResourceNames.getToggleStateName(keyLanguage, is_off), "string", getPackageName()))).toString();
    }

    /**
     * Writes to the same "prefs_string" file that onCreate reads, so a toggled setting is restored
     * the next time the screen opens.
     */
    public final void saveSetting(String settingKey, boolean settingValue) {
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        SoundPoolFactory.putBoolean(prefs, settingKey, settingValue);
    }

    @Override
    public final void onBackPressed() {
        // While a game is running, back shows a two-button menu dialog; listener codes 0 and 1
        // handle the menu and dismiss buttons. Once gameOver is set, back instead leads to an ad
        // or a delayed exit step.
        if (!gameOver) {
            View backDialogLayout = getLayoutInflater().inflate(R.layout.d_back_menu,null);
            ImageView menuButton = backDialogLayout.findViewById(R.id.bMenu);
            ImageView dismissButton = backDialogLayout.findViewById(R.id.bDismissB);
            RelativeLayout rLayout = backDialogLayout.findViewById(R.id.rLayoutB);
            if (darkMode) { rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75); }
            setViewSize(menuButton, menuSize, menuSize);
            setViewSize(dismissButton, menuSize, menuSize);
            backDialog = new AlertDialog.Builder(this).create();
            backDialog.setCancelable(false);
            backDialog.setView(backDialogLayout);
            backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            backDialog.show();
            menuButton.setOnClickListener(new TargetGameV3ClickListener(this, 0));
            dismissButton.setOnClickListener(new TargetGameV3ClickListener(this, 1));
        }
        else {
            if (ResourceNames.isEligibleForReview(this.setNo, this.getString(R.string.dev_mode), this.devOverride, this.isDalvivel) && gameType.equals("TargetGame")) {
                // devOverride is set before the ad is shown and is passed to isEligibleForReview on any
                // later call. answerDelay is shortened to 300 ms for the delayed step.
                devOverride = true;
                answerDelay = 300;
                if (adManager != null) {
                    adManager.show(this);
                }
                else {
                    // With no loaded ad, this reruns onBackPressed with gameOver still true and
                    // devOverride now set, so the eligibility check is made again with the new
                    // flag.
                    this.onBackPressed();
                }
            }
            else {
                // Ineligible or non-TargetGame case: the step with code 4 runs after answerDelay,
                // which is 1200 ms unless an earlier pass lowered it.
                Handler h = new Handler();
                h.postDelayed(new TargetGameRunnable(this, 4), answerDelay);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each toggle case follows the same order: flip the flag, persist it, swap the button's
        // square image for the new state, then show the localized message. The text-format toggle
        // also redraws the word, because romanOff changes both its size and its content.
        int id = view.getId();
        switch (id) {
            case R.id.iTextFormat:
                romanOff = !romanOff;
                saveSetting(this.getString(R.string.roman_off), romanOff);
                textFormatButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanOff), "drawable", getPackageName()));
                showToast(buildMessage(this.getResources().getString(getResources().getIdentifier("is_rom_" + keyLanguage, "string", getPackageName())),romanOff));
                this.refreshWordText();
                break;
            case R.id.iListen:
                playTargetSound();
                break;
            case R.id.iSounds:
                soundsOff = !soundsOff;
                saveSetting(this.getString(R.string.sounds_off), soundsOff);
                soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
                showToast(buildMessage(this.getResources().getString(getResources().getIdentifier("is_gs_" + keyLanguage, "string", getPackageName())),soundsOff));
                break;
            case R.id.iAnswers:
                answersOff = !answersOff;
                saveSetting(this.getString(R.string.answers_off), answersOff);
                answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));
                showToast(buildMessage(this.getResources().getString(getResources().getIdentifier("is_sa_" + keyLanguage, "string", getPackageName())),answersOff));
                break;
            case R.id.iGoBack:
                this.onBackPressed();
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        appLanguage = this.getString(R.string.app_language);
        displayLanguageKey = this.getString(R.string.display_language);
        englishLanguageKey = this.getString(R.string.en_language_key);
        imageKey = this.getString(R.string.image_key);
        romLanguageKey = this.getString(R.string.rom_language_key);
        usesPhonetics = ResourceNames.isYes(this.getString(R.string.uses_phonetics));
        // soundsOff defaults to true, so game sounds start off until the player enables them.
        // keyLanguage falls back to the English key when nothing was saved.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        answersOff = prefs.getBoolean(this.getString(R.string.answers_off),false);
        largeLayout = prefs.getBoolean(this.getString(R.string.sp_lgelayout),false);
        soundsOff = prefs.getBoolean(this.getString(R.string.sounds_off),true);
        keyLanguage = prefs.getString(this.getString(R.string.sp_keylang), englishLanguageKey);
        romanOff = prefs.getBoolean(this.getString(R.string.roman_off),false);
        darkMode = prefs.getBoolean(this.getString(R.string.dark_mode),false);
        isDalvivel = prefs.getBoolean("DALVIVEL", false);
        difficulty = prefs.getInt("DIFFICULTY_TARGETGAME", 0);
        gameType = prefs.getString(this.getString(R.string.key_ct), "TargetGame");
        Bundle extras = getIntent().getExtras();
        // Intent extras drive a normal launch. Without extras, the screen falls back to the set
        // "ani1" of course_1 with wordType 4, which selects the set-based loading below.
        if (extras != null) {
            fileName = extras.getString(this.getString(R.string.filename), "course_1");
            grandTotal = extras.getInt(this.getString(R.string.grand_total), 8);
            levelNo = extras.getInt(this.getString(R.string.levelno), 1);
            score = extras.getInt(this.getString(R.string.score), 0);
            setName = extras.getString(this.getString(R.string.setname), "ani1");
            wordType = extras.getInt(this.getString(R.string.wordtype), 0);
            setNo = extras.getInt(this.getString(R.string.set_no), 0);
        } else {
            fileName = "course_1";
            grandTotal = ResourceNames.getMarginForCourse(wordType, difficulty,0, "TG");
            levelNo = 1;
            setName = "ani1";
            wordType = 4;
        }
        // The round count equals grandTotal, so shuffledGames must hold at least grandTotal
        // entries or loadNextRound will index past its end.
        roundCount = grandTotal;
        if (wordType == 4) {
            games = AlphabetRepository.localize(this, AlphabetRepository.loadSet(this,"z_games_v3", setName), keyLanguage, usesPhonetics);
        }
        else {
            games = AlphabetRepository.localize(this, AlphabetRepository.loadLevel(levelNo, 0, this, "z_games_v3"), keyLanguage, usesPhonetics);
        }
        // For wordType 4 the copy of games is extended by all of games again plus its first two
        // entries. With 6 entries that gives 6 + 6 + 2 = 14 slots; games needs at least two
        // entries here or get(1) throws.
        shuffledGames = new ArrayList<>(games);
        if (wordType == 4) {
            for (int i = 0; i < games.size(); i++) {
                shuffledGames.add(games.get(i));
            }
            for (int i = 0; i < 2; i++) {
                shuffledGames.add(games.get(i));
            }
        }
        Collections.shuffle(shuffledGames);
        // Built after the shuffle so each id sits at the same index as its entry, and so as its
        // sound in soundIds.
        shuffledIds= new ArrayList<>();
        for (int i = 0; i < shuffledGames.size(); i++) {
            shuffledIds.add(shuffledGames.get(i).get("i"));
        }
        // An interstitial is requested only when ResourceNames approves this set and mode.
        // ActivityBinder with code 15 receives the load result, and adManager stays null until
        // something assigns it, which onBackPressed allows for.
        if (ResourceNames.isEligibleForPrompt(this.setNo, this.getString(R.string.dev_mode), this.isDalvivel)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, ResourceNames.getAdUnitId(this, this.getString(R.string.misc_id), gameType), adRequest, new ActivityBinder(this, 15));
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Example on a 1080 x 1920 screen: buttonSize 135, barHeight 131, wordHeight 480,
        // imageSize 384, dismissSize 192, topSize 115 (11520 / 100), listenSize 268 (26880 / 100),
        // and menuSize 216 in large layout or 270 otherwise.
        buttonSize = width / 8;
        menuSize = largeLayout ? (width / 5) : width / 4;
        wordHeight = height / 4;
        imageSize = height / 5;
        dismissSize = height / 10;
        topSize = (6 * height) / 100;
        listenSize = (14 * height) / 100;
        barHeight = buttonSize - 4;
        // Splits a third of the screen width into one column per round. With width 1080 and
        // grandTotal 8, this gives 360 / 8 = 45, so barWidth is 360 plus sideMargin. grandTotal
        // must be positive or this divides by zero.
        columnWidth = width / 3 / grandTotal;
        barHeight = buttonSize - 4;
        sideMargin = ResourceNames.getDimensionForWidth(width);
        barWidth = columnWidth * grandTotal + sideMargin;
        setContentView(R.layout.g_targetgame);
        rootLayout = findViewById(R.id.rLayout);
        goBackButton = findViewById(R.id.iGoBack);
        soundsButton = findViewById(R.id.iSounds);
        textFormatButton = findViewById(R.id.iTextFormat);
        answersButton = findViewById(R.id.iAnswers);
        topText = findViewById(R.id.tTop);
        targetImage = findViewById(R.id.iTarget);
        answerImage = findViewById(R.id.iAnswer);
        centerText = findViewById(R.id.tCenter);
        option1Image = findViewById(R.id.iOption1);
        option2Image = findViewById(R.id.iOption2);
        wordText = findViewById(R.id.tWord);
        listenButton = findViewById(R.id.iListen);
        // Only the large layout overrides the toolbar button sizes; otherwise the layout file's
        // sizes stand.
        if (largeLayout) {
            setViewSize(goBackButton, buttonSize, buttonSize);
            setViewSize(soundsButton, buttonSize, buttonSize);
            setViewSize(textFormatButton, buttonSize, buttonSize);
            setViewSize(answersButton, buttonSize, buttonSize);
        }
        answersButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(answersOff), "drawable", getPackageName()));
        soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", getPackageName()));
        // The text-format button exists only for phonetic languages. Arabic and Hindi reuse the
        // "chs" icon, other languages use an icon named after appLanguage, and for non-phonetic
        // languages the button is hidden but still takes its space.
        if (usesPhonetics) {
            if (appLanguage.equals("ar") || appLanguage.equals("hi")) {
                textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + "chs", "drawable", getPackageName()));
            }
            else {
                textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
            }
            textFormatButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanOff), "drawable", getPackageName()));
            refreshWordText();
        }
        else {
            textFormatButton.setVisibility(View.INVISIBLE);
        }
        RelativeLayout scoreBar = findViewById(R.id.rScoreBar);
        scoreText = scoreBar.findViewById(R.id.tScoreText);
        totalText = scoreBar.findViewById(R.id.tTotal);
        barBackground = scoreBar.findViewById(R.id.tBkgd);
        // The bar container gets 4 extra pixels beyond barWidth. The score text stays hidden, and
        // the total text's width shows progress through updateBarWidth.
        scoreBar.getLayoutParams().width = barWidth + 4;
        scoreBar.getLayoutParams().height = buttonSize;
        totalText.setHeight(barHeight);
        barBackground.setHeight(barHeight);
        scoreText.setVisibility(View.INVISIBLE);
        this.updateBarWidth();
        if (darkMode) {
            getWindow().setNavigationBarColor(this.getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.grey_75));
            rootLayout.setBackgroundColor(this.getResources().getColor(R.color.grey_75));
            wordText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            wordText.setTextColor(this.getResources().getColor(R.color.grey_3));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.blue_x));
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_x));
            rootLayout.setBackgroundColor(this.getResources().getColor(R.color.light_blue_300));
            wordText.setBackgroundResource(R.drawable.a_text_wbx);
            wordText.setTextColor(this.getResources().getColor(R.color.grey_60));
        }
        topText.requestLayout();
        topText.getLayoutParams().height = topSize;
        topText.getLayoutParams().width = topSize;
        // These values go straight into LayoutParams, so they are pixels, not dp.
        int centerSize;
        if (largeLayout) {
            centerSize = 48;
        }
        else {
            centerSize = 32;
        }
        centerText.requestLayout();
        centerText.getLayoutParams().height = centerSize;
        centerText.getLayoutParams().width = centerSize;
        topText.setVisibility(View.INVISIBLE);
        centerText.setVisibility(View.INVISIBLE);
        wordText.requestLayout(); //only the height is set
        wordText.getLayoutParams().height = wordHeight;
        setViewSize(targetImage, imageSize, imageSize);
        setViewSize(answerImage, imageSize, imageSize);
        setViewSize(listenButton, listenSize, listenSize);
        setViewSize(option1Image, imageSize, imageSize);
        setViewSize(option2Image, imageSize, imageSize);
        wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(this.usesPhonetics, this.romanOff, this.largeLayout));
        // The first round is loaded before any listener is attached, so no touch or drag can reach
        // a round that is not set up.
        this.loadNextRound(); //initialize first round
        goBackButton.setOnClickListener(this);
        soundsButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        textFormatButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        option1Image.setOnTouchListener(this);
        option2Image.setOnTouchListener(this);
        targetImage.setOnDragListener(this);
        // Both resource names are built from the "TG" game code: the image uses appLanguage and
        // the text uses keyLanguage. The dialog cannot be cancelled, so only its dismiss button,
        // with listener code 2, closes it.
        String instImageName = ResourceNames.getInstructionResName("TG", appLanguage);
        String instTextName =  ResourceNames.buildFlagName("TG", keyLanguage);
        View instructionDialogLayout = getLayoutInflater().inflate(R.layout.d_inst_image_text,null);
        RelativeLayout rLayout = instructionDialogLayout.findViewById(R.id.rLayoutI);
        ImageView instImage = instructionDialogLayout.findViewById(R.id.iInst);
        TextView instText = instructionDialogLayout.findViewById(R.id.tInst);
        ImageView dismissButton = instructionDialogLayout.findViewById(R.id.bDismissI);
        if (darkMode) {
            rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            instText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
            instText.setTextColor(getResources().getColor(R.color.grey_3));
        }
        if (largeLayout) {
            instText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }
        instImage.setBackgroundResource(getResources().getIdentifier(instImageName, "drawable", getPackageName()));
        instText.setText(this.getResources().getString(getResources().getIdentifier(instTextName, "string", getPackageName())));
        setViewSize(dismissButton, dismissSize, dismissSize);
        instructionDialog = new AlertDialog.Builder(this).create();
        instructionDialog.setCancelable(false);
        instructionDialog.setView(instructionDialogLayout);
        instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        instructionDialog.show();
        dismissButton.setOnClickListener(new TargetGameV3ClickListener(this, 2));
    }

    @Override
    public final boolean onDrag(View view, DragEvent dragEvent) {
        int action = dragEvent.getAction();
        switch (action) {
            // Returning true on DRAG_STARTED is what registers the target for the rest of the
            // drag's events.
            case DragEvent.ACTION_DRAG_STARTED:
                view.invalidate();
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                // dragEnabled tracks whether the shadow is currently over the target; a drop that
                // never entered the target is ignored below.
                dragEnabled = true;
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                dragEnabled = false;
                break;
            case DragEvent.ACTION_DROP:
                if (!dragEnabled) {
                    break;
                }
                // The label is the dragged view's tag set in onTouch, so option views must carry
                // numeric tags such as "1" and "2", or parseInt throws NumberFormatException.
                Object OptionNo = dragEvent.getClipDescription().getLabel();
                int optionno_int = Integer.parseInt(OptionNo.toString());
                // Clearing the foreground target marker lets the background picture set below show
                // through as the result.
                targetImage.setImageResource(0);
                option1Image.setEnabled(false);
                option2Image.setEnabled(false);
                listenButton.setEnabled(false); //Re-enabled in loadNextRound()
                answerCorrect = false;
                // Example: option 2 is dropped while correctOption is 2, so the target shows
                // targetImageName and answerCorrect becomes true. If option 1 is dropped in that
                // case, the target shows wrongImageName instead.
                if (optionno_int == 1) {
                    if (correctOption == 1) {
                        targetImage.setBackgroundResource(getResources().getIdentifier(targetImageName, "drawable", getPackageName()));
                        answerCorrect = true;
                    } else if (correctOption == 2) {
                        targetImage.setBackgroundResource(getResources().getIdentifier(wrongImageName, "drawable", getPackageName()));
                    }
                } else if (optionno_int == 2) {
                    if (correctOption == 1) {
                        targetImage.setBackgroundResource(getResources().getIdentifier(wrongImageName, "drawable", getPackageName()));
                    } else if (correctOption == 2) {
                        targetImage.setBackgroundResource(getResources().getIdentifier(targetImageName, "drawable", getPackageName()));
                        answerCorrect = true;
                    }
                }
                if (answerCorrect) {
                    resultImage = "a_bunnysml";
                    score++;
                } else {
                    resultImage = "a_bunnysad";
                }
                // The history strings are appended for every drop, right or wrong. resultImages
                // records whichever picture the player actually chose.
                textHistory = "" + textHistory + answerText + "xz";
                targetHistory = "" + targetHistory + targetImageName + "xz";
                if (answerCorrect) {
                    this.resultImages = "" + resultImages + targetImageName + "xz";
                }
                else {
                    this.resultImages = "" + resultImages + wrongImageName + "xz";
                }
                // The bar is refreshed once before and once after answeredCount is incremented, so
                // its final width reflects the new count. For example, 3 answers times a 45-pixel
                // column passes 135 to computeOffset.
                this.updateBarWidth();
                answeredCount++;
                currentIndex ++;
                this.updateBarWidth();
                Handler roundHandler = new Handler();
                roundHandler.postDelayed(new TargetGameRunnable(this, 0), 500);
                // With answers shown, the answer dialog is built now but shown after answerDelay
                // by ShowAnswerDialogTask, and its dismiss listener (code 3) continues the game.
                // Otherwise the step with code 1 is posted after the same delay. Both paths reset
                // dragEnabled for the next drop.
                if (!answersOff) {
                    View answerDialogLayout = getLayoutInflater().inflate(R.layout.d_answer_image_text,null);
                    RelativeLayout rLayout = answerDialogLayout.findViewById(R.id.rLayoutD);
                    ImageView display = answerDialogLayout.findViewById(R.id.iDisplayD);
                    ImageView image = answerDialogLayout.findViewById(R.id.iImageD);
                    TextView text = answerDialogLayout.findViewById(R.id.tTextD);
                    ImageView dismissButton = answerDialogLayout.findViewById(R.id.bDismissD);
                    if (darkMode) {
                        rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                        display.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                        text.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                        text.setTextColor(getResources().getColor(R.color.grey_3));
                    }
                    if (largeLayout) {
                        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                    }
                    setViewSize(image, imageSize, imageSize);
                    display.setImageResource(getResources().getIdentifier(resultImage, "drawable", getPackageName()));
                    image.setBackgroundResource(getResources().getIdentifier(targetImageName, "drawable", getPackageName()));
                    text.setText(answerText);
                    setViewSize(dismissButton, dismissSize, dismissSize);
                    answerDialog = new AlertDialog.Builder(this).create();
                    answerDialog.setCancelable(false);
                    answerDialog.setView(answerDialogLayout);
                    Handler dialogHandler = ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent);
                    dialogHandler.postDelayed(new ShowAnswerDialogTask(9,this),answerDelay);
                    dismissButton.setOnClickListener(new TargetGameV3ClickListener(this, 3));
                    dragEnabled = false;
                    break;
                }
                Handler h = new Handler();
                h.postDelayed(new TargetGameRunnable(this, 1), answerDelay);
                dragEnabled = false;
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                return true;
            default:
                return false;
        }
        view.invalidate();
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The pool is rebuilt on every resume because onPause releases it. SoundLoadCallback with
        // code 22 receives load-complete events.
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 22));
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
        soundIds = new int[shuffledGames.size()];
        for (int x = 0; x < shuffledGames.size(); x++) {
            // Entries whose "a" value names no raw resource keep 0 in soundIds, and
            // playTargetSound skips slot 0 values.
            if (shuffledGames.size() > x && getResources().getIdentifier(shuffledGames.get(x).get("a"), "raw", getPackageName()) != 0) {
                soundIds[x] = soundPool.load(this, getResources().getIdentifier(shuffledGames.get(x).get("a"), "raw", getPackageName()), 1);
            }
        }
    }

    /**
     * Resets the target and answer views, then reads the round's fields from shuffledGames at
     * currentIndex, which must be below that list's size.
     */
    public final void loadNextRound() {
        answerImage.setBackgroundResource(R.drawable.a_temp);
        answerImage.setVisibility(View.INVISIBLE);
        targetImage.setBackgroundResource(R.drawable.a_square_g3);
        targetImage.setImageResource(R.drawable.a_m_target);
        HashMap hashMap = shuffledGames.get(currentIndex);
        displayText = (String) hashMap.get(this.displayLanguageKey);
        secondaryText = (String) hashMap.get("u");
        romText = (String) hashMap.get(this.romLanguageKey);
        answerText = AlphabetRepository.answerText(usesPhonetics, romanOff, displayText, secondaryText, romText);
        targetImageName = (String) hashMap.get(this.imageKey);
        String answerLanguage = (String) hashMap.get(this.englishLanguageKey);
        currentId = (String) hashMap.get("i");
        // The wrong picture is drawn from all entries of games, not just the play list. remove
        // drops only the first name equal to the target, and games must hold at least two names or
        // get(0) throws on an empty list.
        ArrayList<String> optionList = new ArrayList<>();
        for (int i = 0; i < games.size(); i++) {
            optionList.add(games.get(i).get(imageKey));
        }
        optionList.remove(targetImageName);
        Collections.shuffle(optionList);
        wrongImageName = optionList.get(0);
        // nextInt(2) + 1 yields 1 or 2, so the right picture is placed in option 1 or option 2
        // with equal chance. The field is assigned only after the images are set.
        int correctOption = (new Random().nextInt(2)) + 1;
        if (correctOption == 1) {
            setOptionImages(targetImageName, wrongImageName);
        }
        else if (correctOption == 2) {
            setOptionImages(wrongImageName, targetImageName);
        }
        this.correctOption = correctOption;
        wordText.setText(AlphabetRepository.displayWord(usesPhonetics, romanOff, displayText, romText));
        // The listen button is re-enabled only when listenEnabled is set; the option images are
        // always re-enabled for the new round.
        if (listenEnabled) { listenButton.setEnabled(true); }
        option1Image.setEnabled(true);
        option2Image.setEnabled(true);
    }

    // Runs the default back handling of Activity for the given screen
    public static void superOnBackPressed(GTargetGameV3 activity) {
        activity.invokeSuperOnBackPressed();
    }

    /**
     * Takes height before width. requestLayout schedules a layout pass so the LayoutParams values
     * written right after it take effect.
     */
    public static void setViewSize(ImageView view, int rvHeight, int rvWidth) {
        view.requestLayout();
        view.getLayoutParams().height = rvHeight;
        view.getLayoutParams().width = rvWidth;
    }

    public final void playTargetSound() {
        if (listenEnabled) {
            if (soundPool != null) {
                // indexOf returns the first matching slot. The extra copies of an entry made for
                // wordType 4 share the same "a" name, so they map to the same sound resource.
                // soundIds is filled only on resume, and the pool check covers the time after
                // onPause.
                int pos = shuffledIds.indexOf(currentId);
                int posSoundId = soundIds[pos];
                if (posSoundId != 0) {
                    soundPool.play(posSoundId, 1, 1, 0, 0, 1);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Dismissing each showing dialog before super.onDestroy keeps no dialog window attached to
        // a finished activity.
        if(answerDialog != null && answerDialog.isShowing()) { answerDialog.dismiss(); }
        if(instructionDialog != null && instructionDialog.isShowing()) { instructionDialog.dismiss(); }
        if(toastDialog != null && toastDialog.isShowing()) { toastDialog.dismiss(); }
        if(backDialog != null && backDialog.isShowing()) { backDialog.dismiss(); }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // After release the pool is set to null, so playTargetSound and later code see that no
        // sounds are loaded until onResume creates a new pool.
        SoundPool existSP = soundPool;
        if (existSP != null) {
            existSP.release();
            soundPool = null;
        }
        super.onPause();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent MotionEvent) {
        // The clip's label and its single text item both carry the view's tag, which onDrag reads
        // back as the option number. getTag() must not be null here.
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
        ClipData.Item item = new ClipData.Item(view.getTag().toString());
        String[] myMimeType = {ClipDescription.MIMETYPE_TEXT_PLAIN};
        ClipData myMimeTypes = new ClipData(view.getTag().toString(), myMimeType, item);
        switch (view.getId()) {
            case R.id.iOption1:
                // On API 24 and later the drag goes through ViewUtils; older versions use the
                // deprecated startDrag. Every path returns false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ViewUtils.startDragAndDrop(view,myMimeTypes,myShadow);
                    break;
                }
                else {
                    view.startDrag(myMimeTypes,myShadow,null,0);
                    return false;
                }
            case R.id.iOption2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ViewUtils.startDragAndDrop(view,myMimeTypes,myShadow);
                    break;
                }
                else {
                    view.startDrag(myMimeTypes,myShadow,null,0);
                    return false;
                }
            default:
                return false;
        }
        return false;
    }

    /**
     * Option 1 always gets the first name and option 2 the second; loadNextRound passes them in
     * the order that matches correctOption.
     */
    public final void setOptionImages(String option1Name, String option2Name) {
        option1Image.setBackgroundResource(getResources().getIdentifier(option1Name, "drawable", getPackageName()));
        option2Image.setBackgroundResource(getResources().getIdentifier(option2Name, "drawable", getPackageName()));
    }

    /**
     * Size and text both depend on romanOff, so a toggle redraws both. In onCreate it runs before
     * the first round, while displayText and romText are still empty.
     */
    public final void refreshWordText() {
        wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(usesPhonetics, romanOff, largeLayout));
        wordText.setText(AlphabetRepository.displayWord(usesPhonetics, romanOff, displayText, romText));
    }

    /**
     * The background always spans the full barWidth. The total text's width comes from
     * ResourceNames.computeOffset applied to the answered count times the column width.
     */
    public final void updateBarWidth() {
        barBackground.setWidth(barWidth);
        int totalWidth = ResourceNames.computeOffset(answeredCount * columnWidth, barWidth, sideMargin);
        totalText.setWidth(totalWidth);
    }

    /**
     * The static superOnBackPressed reaches Activity's own back handling through this method,
     * which bypasses this class's menu and ad logic, since super can only be called from an
     * instance method.
     */
    private void invokeSuperOnBackPressed() {
        super.onBackPressed();
    }
}
