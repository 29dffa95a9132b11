/*
 * Runs a picture quiz as an Android Activity: each round shows a word and two images, and the
 * player drags one image onto a target view. onCreate reads preferences and intent extras, builds
 * the shuffled question list dataLottieV2 and the matching id list itemidList, sizes the views
 * from the screen metrics, loads the first question through qinputData and shows an instructions
 * dialog. onTouch starts a drag whose clip label is the option's tag; onDrag scores the drop
 * against correcth, advances the counters assr and esampur, and schedules DelayedTargetGameAction
 * steps. The static nextQuestion then loads the row at esampur or, once ttstring rows are done,
 * sets finished and routes through onBackPressed to the exit path. onResume builds a SoundPool
 * with one sound per question slot in qsound, and onPause releases it.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.annotation.SuppressLint;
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

import com.silvermoonapps.learnfunthailanguage.R;

import com.google.android.gms.ads.AdRequest;

import app.quiz.ActivityBinder;
import app.quiz.AlphabetRepository;
import app.quiz.DelayedTargetGameAction;
import app.quiz.SoundLoadCallback;
import app.quiz.TargetGameClickListener;
import app.quiz.ViewUtils;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import text.TextBuilder;

/**
 * Acts as its own listener: touches on the two option images start drags, the target image
 * receives drag events, and the toolbar buttons and speaker send clicks.
 */
public class GTargetGame extends Activity implements View.OnTouchListener, View.OnDragListener, View.OnClickListener {
    public SharedPreferences prefs;
    /**
     * datastring is the set number from the extras and feeds both ad checks; difficulty feeds the
     * bar margin used when no extras arrive.
     */
    public int datastring, difficulty;
    /**
     * Set once the last question is answered; it switches onBackPressed from the confirm dialog to
     * the exit path.
     */
    public boolean finished;
    public String appLanguage, displayLanguage, englishLanguageKey, imageKey, romLanguageKey, gameType;
    /**
     * Pixel sizes computed once in onCreate from the display width and height; gap, fgap and
     * sspace drive the score bar.
     */
    public int gap, fgap, sspace, buttonSize, scoreWidth, scoreHeight, scoreHeight2, bkgdFontSize;
    public int h1, h2, h6;
    public int extraCount;
    /**
     * Texts of the current row, filled by qinputData; mtext is shown in the answer dialog and
     * appended to wordHistory.
     */
    public String mtext = "";
    public String motherword = "";
    public String thaiword = "";
    public String romText = "";
    /**
     * Holds the answers_off preference: when true, a drop skips the answer dialog and goes
     * straight to the delayed step.
     */
    public boolean string;
    /**
     * questionsDataList is the localized set or level, also the pool for wrong images;
     * dataLottieV2 is the play order.
     */
    public ArrayList questionsDataList;
    public ArrayList dataLottieV2;
    /**
     * Item ids in the same order as dataLottieV2, so an id's position is also its index into
     * qsound.
     */
    public ArrayList itemidList;

    public RelativeLayout sprogress;
    public TextView tprompt, tquestion, pInput3, bkgdFont, tscoreOut, tscoreInput;
    public ImageView pexstring, ivchoice2, textDisplay, vvspacing;
    public ImageView pInputData, prompt, bspeaker, ivchoice1, slprompt;

    /**
     * mDragMode is true only while a drag is inside the target, and a drop counts only then; nofit
     * is true when the dropped option is the correct one.
     */
    public boolean appPhonetics, darkMode, adShown, soundsReady, largeLayout, mDragMode, nofit;
    /**
     * Delay in ms before the post-answer step and the exit step; lowered to 300 once an
     * interstitial has been shown.
     */
    public long dDelay = 1200L;

    /**
     * str2lnanswer is the correct image name and str3lnanswer the distractor; both are drawable
     * resource names.
     */
    public String str2lnanswer = "";
    public String str3lnanswer;
    public String imgresultchoice;
    /**
     * Which option view, 1 or 2, holds the correct image in the current round.
     */
    public int correcth;
    /**
     * Questions per game; onCreate replaces this default of 4 depending on pays and appLanguage.
     */
    public int ttstring = 4;
    /**
     * scoreNumber starts from the score extra and rises by one per correct drop; nooferror splits
     * the score bar into that many segments.
     */
    public int scoreNumber, nooferror, translated, pays;
    public InterstitialAd interstitialAd;

    /**
     * assr counts answered questions for the bar width; esampur is the index of the current row in
     * dataLottieV2. Both rise together on each drop.
     */
    public int assr;
    public int esampur;
    public int correctSound, wrongSound;

    /**
     * Running histories, each entry followed by "xz": checkString holds the dropped images,
     * checkBackground the correct ones.
     */
    public String checkString = "";
    public String checkBackground = "";
    public String wordHistory = "";
    public String text;
    public String wickets;
    public boolean dalvivelFlag;
    public boolean langRtl;
    public String langKey;
    public SoundPool soundpool;
    public int[] qsound;
    /**
     * Holds the sounds_off preference, toggled by the sound button.
     */
    public boolean passed;

    /**
     * Id of the current row, used by playPrompt to find its sound.
     */
    public String sitemid;

    public AlertDialog answer, instructions, toast, goback;

    /**
     * esampur has already been advanced by the drop, so reaching ttstring means every question is
     * answered. For ttstring 10, the tenth drop leaves esampur at 10, which disables the toolbar
     * buttons and calls onBackPressed with finished set. qinputData reads
     * dataLottieV2.get(esampur), so ttstring must not exceed the list size.
     */
    public static void nextQuestion(GTargetGame game) {
        if (game.esampur < game.ttstring) {
            game.qinputData();
            new Handler().postDelayed(new DelayedTargetGameAction(game, 4), 500L);
        } else {
            // Must be set before onBackPressed so that call takes the exit path instead of showing
            // the confirm dialog.
            game.finished = true;
            game.vvspacing.setEnabled(false);
            game.pexstring.setEnabled(false);
            game.ivchoice2.setEnabled(false);
            game.textDisplay.setEnabled(false);
            game.onBackPressed();
        }
    }

    /**
     * A static method cannot call super, so this routes through superOnBackPressed to the
     * Activity's default back handling, closing the screen without the confirm dialog.
     */
    public static void finishGame(GTargetGame game) {
        game.superOnBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        appLanguage = getString(R.string.app_language);
        displayLanguage = getString(R.string.display_language);
        englishLanguageKey = getString(R.string.en_language_key);
        imageKey = getString(R.string.image_key);
        romLanguageKey = getString(R.string.rom_language_key);
        appPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // Preference flags; each toggle button in onClick flips one of them and writes it back
        // with savePreference.
        string = prefs.getBoolean(getString(R.string.answers_off), false);
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        passed = prefs.getBoolean(getString(R.string.sounds_off), true);
        langKey = prefs.getString(getString(R.string.sp_keylang), englishLanguageKey);
        // Passed to AlphabetRepository as the switch between word display forms and toggled by the
        // text format button.
        langRtl = prefs.getBoolean(getString(R.string.roman_off), false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        dalvivelFlag = prefs.getBoolean("DALVIVEL", false);
        difficulty = prefs.getInt("DIFFICULTY_TARGETGAME", 0);
        gameType = prefs.getString(getString(R.string.key_ct), "TargetGame");
        // get values from previous activity
        Bundle bn = getIntent().getExtras();
        // Values from the previous screen, each with a default if its key is missing.
        if (bn != null) {
            text = bn.getString(getString(R.string.filename), "course_1");
            nooferror = bn.getInt(getString(R.string.grand_total), 8);
            translated = bn.getInt(getString(R.string.levelno), 1);
            scoreNumber = bn.getInt(getString(R.string.score), 0);
            wickets = bn.getString(getString(R.string.setname), "ani1");
            pays = bn.getInt(getString(R.string.wordtype), 0);

            datastring = bn.getInt(getString(R.string.set_no), 0);
        } else {
            text = "course_1";
            // pays is still 0 here because int fields start at 0, so the margin is computed for
            // the word-set case.
            nooferror = ResourceNames.getMarginForCourse(pays, difficulty, 0, "TG");
            translated = 1;
            wickets = "ani1";
            pays = 0;
        }

        // Question count: pays 0 gives 10, pays 2 gives 16, other values keep 4; the six listed
        // languages then force 8. For example pays 2 with "ru" gives 8.
        if (pays == 0) {
            ttstring = 10;
        }
        if (pays == 2) {
            ttstring = 16;
        }
        if (appLanguage.equals("ar") || appLanguage.equals("hi") || appLanguage.equals("pl") || appLanguage.equals("ru") || appLanguage.equals("tr") || appLanguage.equals("uk")) {
            ttstring = 8;
        }
        // Word sets (pays 0) load the named set in wickets; other types load the level in
        // translated.
        questionsDataList = AlphabetRepository.localize(this,
                pays == 0 ? AlphabetRepository.loadSet(this, "z_course_v2", wickets)
                        : AlphabetRepository.loadLevel(translated, 0, this, "z_course_v2"),
                langKey, appPhonetics);

        // For word sets, n words become 2n + 2 rows: 4 words give 4 + 4 + 2 = 10, matching
        // ttstring 10. The set needs at least two words or the extra loop fails on get(1).
        dataLottieV2 = new ArrayList<>(questionsDataList);
        int i;

        if (pays == 0) {
            // word sets use every word twice, plus the first two once more
            for (i = 0; i < questionsDataList.size(); i++) {
                dataLottieV2.add((HashMap) questionsDataList.get(i));
            }
            for (i = 0; i < 2; i++) {
                dataLottieV2.add((HashMap) questionsDataList.get(i));
            }
        }
        // The shuffle comes before itemidList is built so ids and qsound line up with the play
        // order.
        Collections.shuffle(dataLottieV2);

        itemidList = new ArrayList<>();
        for (i = 0; i < dataLottieV2.size(); i++) {
            itemidList.add((String) ((HashMap) dataLottieV2.get(i)).get("i"));
        }

        if (ResourceNames.isEligibleForPrompt(datastring, getString(R.string.dev_mode), dalvivelFlag)) {
            InterstitialAd.load(this, ResourceNames.getAdUnitId(this, getString(R.string.misc_id), gameType),
                    new AdRequest.Builder().build(), new ActivityBinder(this, 14));
        }
        // get screen resolution here
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example for a 1080 px wide screen: buttonSize 135, scoreWidth 131, and with nooferror 8
        // the gap is 360 / 8 = 45, so fgap is sspace + 360.
        int timeHeight = displayMetrics.heightPixels;
        int timeWidth = displayMetrics.widthPixels;
        buttonSize = timeWidth / 8;

        scoreHeight = timeWidth / 4;
        if (largeLayout) {
            scoreHeight = timeWidth / 5;
        }
        h1 = timeHeight / 4;
        h2 = timeHeight / 5;
        h6 = timeHeight / 10;

        bkgdFontSize = timeHeight * 6 / 100;
        scoreHeight2 = timeHeight * 14 / 100;
        // set width for the score bar
        scoreWidth = buttonSize - 4;
        gap = timeWidth / 3;
        // Integer division; nooferror must be nonzero, and remainders are dropped so the segments
        // may fall a few pixels short of a third of the width.
        gap = gap / nooferror;
        sspace = ResourceNames.getDimensionForWidth(timeWidth);
        fgap = sspace + (nooferror * gap);
        setContentView(R.layout.g_targetgame);
        // initialize all views
        sprogress = (RelativeLayout) findViewById(R.id.rLayout);
        pexstring = (ImageView) findViewById(R.id.iGoBack);
        ivchoice2 = (ImageView) findViewById(R.id.iSounds);
        textDisplay = (ImageView) findViewById(R.id.iTextFormat);
        vvspacing = (ImageView) findViewById(R.id.iAnswers);

        tprompt = (TextView) findViewById(R.id.tTop);
        pInputData = (ImageView) findViewById(R.id.iTarget);
        prompt = (ImageView) findViewById(R.id.iAnswer);
        tquestion = (TextView) findViewById(R.id.tCenter);
        ivchoice1 = (ImageView) findViewById(R.id.iOption1);
        slprompt = (ImageView) findViewById(R.id.iOption2);
        pInput3 = (TextView) findViewById(R.id.tWord);
        bspeaker = (ImageView) findViewById(R.id.iListen);

        // make buttons larger
        if (largeLayout) {
            setImageSize(pexstring, buttonSize, buttonSize);
            setImageSize(ivchoice2, buttonSize, buttonSize);
            setImageSize(textDisplay, buttonSize, buttonSize);
            setImageSize(vvspacing, buttonSize, buttonSize);
        }

        // set up images on buttons
        vvspacing.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(string), "drawable", getPackageName()));
        ivchoice2.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(passed), "drawable", getPackageName()));
        if (appPhonetics) {
            if (appLanguage.equals("ar") || appLanguage.equals("hi")) {
                textDisplay.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
            } else {
                textDisplay.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
            }

            textDisplay.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(langRtl), "drawable", getPackageName()));
            refreshWordText();
        } else {
            textDisplay.setVisibility(View.INVISIBLE);
        }

        RelativeLayout scorebar = (RelativeLayout) findViewById(R.id.rScoreBar);
        bkgdFont = (TextView) scorebar.findViewById(R.id.tScoreText);
        tscoreOut = (TextView) scorebar.findViewById(R.id.tTotal);
        tscoreInput = (TextView) scorebar.findViewById(R.id.tBkgd);
        // The bar is 4 px wider than fgap; tscoreInput is the full track and tscoreOut the filled
        // part, both sized by displayscore.
        scorebar.getLayoutParams().width = fgap + 4;
        scorebar.getLayoutParams().height = buttonSize;
        tscoreOut.setHeight(scoreWidth);
        tscoreInput.setHeight(scoreWidth);
        bkgdFont.setVisibility(View.INVISIBLE);
        displayscore();

        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            sprogress.setBackgroundColor(getResources().getColor(R.color.grey_75));
            pInput3.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            pInput3.setTextColor(getResources().getColor(R.color.grey_3));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.blue_x));
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_x));
            sprogress.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
            pInput3.setBackgroundResource(R.drawable.a_text_wbx);
            pInput3.setTextColor(getResources().getColor(R.color.grey_60));
        }
        tprompt.requestLayout();
        tprompt.getLayoutParams().height = bkgdFontSize;
        tprompt.getLayoutParams().width = bkgdFontSize;

        int centerSize;
        // Layout params are in pixels, so the center text view is 32 or 48 px square.
        if (!largeLayout) {
            centerSize = 32;
        } else {
            centerSize = 48;
        }
        tquestion.requestLayout();
        tquestion.getLayoutParams().height = centerSize;
        tquestion.getLayoutParams().width = centerSize;

        tprompt.setVisibility(View.INVISIBLE);
        tquestion.setVisibility(View.INVISIBLE);
        pInput3.requestLayout();
        pInput3.getLayoutParams().height = h1;
        setImageSize(pInputData, h2, h2);
        setImageSize(prompt, h2, h2);
        setImageSize(bspeaker, scoreHeight2, scoreHeight2);
        setImageSize(ivchoice1, h2, h2);
        setImageSize(slprompt, h2, h2);
        pInput3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(appPhonetics, langRtl, largeLayout));
        // The first question is loaded before the listeners are attached, so no drag or click can
        // reach an empty round.
        qinputData();
        // set up onclick
        pexstring.setOnClickListener(this);
        ivchoice2.setOnClickListener(this);
        vvspacing.setOnClickListener(this);
        textDisplay.setOnClickListener(this);
        bspeaker.setOnClickListener(this);
        // Only the two options start drags and only the target accepts them; their tags must be
        // "1" and "2" because onDrag parses the label as a number.
        ivchoice1.setOnTouchListener(this);
        slprompt.setOnTouchListener(this);
        pInputData.setOnDragListener(this);

        // dialog box for instructions
        String imagename = ResourceNames.getInstructionResName("TG", appLanguage);
        String textname = ResourceNames.buildFlagName("TG", langKey);
        LayoutInflater refer = getLayoutInflater();
        @SuppressLint("InflateParams")
        View v = refer.inflate(R.layout.d_inst_image_text, null);
        RelativeLayout background = (RelativeLayout) v.findViewById(R.id.rLayoutI);
        ImageView ivInstPic = (ImageView) v.findViewById(R.id.iInst);
        TextView tInstText = (TextView) v.findViewById(R.id.tInst);
        ImageView bDismiss = (ImageView) v.findViewById(R.id.bDismissI);
        if (darkMode) {
            background.setBackgroundResource(R.drawable.a_rt_r16_g75);
            tInstText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
            tInstText.setTextColor(getResources().getColor(R.color.grey_3));
        }
        if (largeLayout) {
            tInstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }
        ivInstPic.setBackgroundResource(getResources().getIdentifier(imagename, "drawable", getPackageName()));
        tInstText.setText(getString(getResources().getIdentifier(textname, "string", getPackageName())));
        setImageSize(bDismiss, h6, h6);
        // Not cancelable, so only the dismiss button's listener closes it.
        instructions = new AlertDialog.Builder(this).create();
        instructions.setCancelable(false);
        instructions.setView(v);
        instructions.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        instructions.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        instructions.show();
        bDismiss.setOnClickListener(new TargetGameClickListener(this, 2));
    }

    /**
     * Returning true for ACTION_DRAG_STARTED is what keeps the target receiving the later events
     * of this drag.
     */
    @Override
    public final boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                view.invalidate();
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;
            // A drop outside an entered drag leaves choice_image at 0 and scores nothing.
            case DragEvent.ACTION_DROP:
                int choice_image = 0;
                if (mDragMode) {
                    // the clip label tells which option (1 or 2) was dropped
                    choice_image = Integer.parseInt(event.getClipDescription().getLabel().toString());

                    // The target's foreground is cleared so the dropped image shows as its
                    // background, and both options plus the speaker are disabled until qinputData
                    // enables them for the next question.
                    pInputData.setImageResource(0);
                    ivchoice1.setEnabled(false);
                    slprompt.setEnabled(false);
                    bspeaker.setEnabled(false);
                    nofit = false;
                    // The label is compared with correcth. Example: correcth 2 and a drop of
                    // option 1 puts the distractor on the target and leaves nofit false, giving
                    // the sad face; a drop of option 2 shows the correct image and scores.
                    if (choice_image == 1) {
                        if (correcth == 1) {
                            pInputData.setBackgroundResource(getResources().
                                    getIdentifier(str2lnanswer, "drawable", getPackageName()));
                            nofit = true;
                        } else if (correcth == 2) {
                            pInputData.setBackgroundResource(getResources().
                                    getIdentifier(str3lnanswer, "drawable", getPackageName()));
                        }
                    } else if (choice_image == 2) {
                        if (correcth == 1) {
                            pInputData.setBackgroundResource(getResources().
                                    getIdentifier(str3lnanswer, "drawable", getPackageName()));
                        } else if (correcth == 2) {
                            pInputData.setBackgroundResource(getResources().
                                    getIdentifier(str2lnanswer, "drawable", getPackageName()));
                            nofit = true;
                        }
                    }

                    if (nofit) {
                        // correct answer
                        imgresultchoice = "a_bunnysml";
                        scoreNumber = scoreNumber + 1;
                    } else {
                        // wrong answer
                        imgresultchoice = "a_bunnysad";
                    }
                    // Every drop records the answer text, whether right or wrong.
                    wordHistory = wordHistory + mtext + "xz";
                    // keep track of images
                    checkBackground = checkBackground + str2lnanswer + "xz";
                    // With two options, a wrong drop means the distractor was dropped, so
                    // checkString always holds the image actually chosen.
                    if (nofit) {
                        checkString = checkString + str2lnanswer + "xz";
                    } else {
                        checkString = checkString + str3lnanswer + "xz";
                    }
                    displayscore();
                    // After this, esampur points at the next row, which nextQuestion compares
                    // against ttstring.
                    assr = assr + 1;
                    esampur = esampur + 1;
                    // update bar
                    displayscore();

                    // Step 1 is posted half a second after every drop, whether or not the answer
                    // dialog follows.
                    Handler letsload = new Handler();
                    letsload.postDelayed(new DelayedTargetGameAction(this, 1), 500);

                    // only show the answer dialog if answers need to be seen
                    if (!(string)) {
                        // The answer dialog shows the result face, the correct image and the
                        // answer text; it is not cancelable and is closed by its button or by step
                        // 3 after dDelay.
                        LayoutInflater refer = getLayoutInflater();
                        @SuppressLint("InflateParams")
                        View v = refer.inflate(R.layout.d_answer_image_text, null);
                        RelativeLayout background = (RelativeLayout) v.findViewById(R.id.rLayoutD);
                        ImageView ivDisplay = (ImageView) v.findViewById(R.id.iDisplayD);
                        ImageView ivImage = (ImageView) v.findViewById(R.id.iImageD);
                        TextView tDisplay = (TextView) v.findViewById(R.id.tTextD);
                        ImageView bDismiss = (ImageView) v.findViewById(R.id.bDismissD);
                        if (darkMode) {
                            background.setBackgroundResource(R.drawable.a_rt_r16_g75);
                            ivDisplay.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                            tDisplay.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                            tDisplay.setTextColor(getResources().getColor(R.color.grey_3));
                        }
                        if (largeLayout) {
                            tDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                        }
                        setImageSize(ivImage, h2, h2);
                        ivDisplay.setImageResource(getResources().getIdentifier(imgresultchoice, "drawable", getPackageName()));
                        ivImage.setBackgroundResource(getResources().getIdentifier(str2lnanswer, "drawable", getPackageName()));
                        tDisplay.setText(mtext);
                        setImageSize(bDismiss, h6, h6);
                        answer = new AlertDialog.Builder(this).create();
                        answer.setCancelable(false);
                        answer.setView(v);
                        // the dialog disappears automatically after the delay
                        ViewUtils.setDialogBackground(answer, android.R.color.transparent)
                                .postDelayed(new DelayedTargetGameAction(this, 3), dDelay);
                        bDismiss.setOnClickListener(new TargetGameClickListener(this, 3));
                    } else {
                        // With answers hidden, step 2 runs after dDelay instead of the dialog
                        // path.
                        new Handler().postDelayed(new DelayedTargetGameAction(this, 2), dDelay);
                    }
                }

                // Cleared after every drop so the next one needs a fresh ACTION_DRAG_ENTERED.
                mDragMode = false;

                break;

            case DragEvent.ACTION_DRAG_ENDED:
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                mDragMode = true;
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                mDragMode = false;
                break;
            default:
                return false;
        }
        // Reached by ACTION_DROP, ACTION_DRAG_ENTERED and ACTION_DRAG_EXITED, which redraw the
        // target before accepting.
        view.invalidate();
        return true;
    }

    /**
     * The pool is rebuilt on every resume because onPause releases it.
     */
    @Override
    public final void onResume() {
        super.onResume();
        soundpool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
        soundpool.setOnLoadCompleteListener(new SoundLoadCallback(this, 21));
        correctSound = soundpool.load(this, R.raw.a_correct, 1);
        wrongSound = soundpool.load(this, R.raw.a_wrong, 1);

        // One slot per row of dataLottieV2; a slot stays 0 when no raw resource matches the row's
        // "a" name, and playPrompt skips 0.
        qsound = new int[dataLottieV2.size()];

        for (int i = 0; i < dataLottieV2.size(); i++) {
            if (dataLottieV2.size() > 0) {
                // Repeated rows of a word set are the same map, so they load the same sound into
                // separate slots.
                if (getResources().getIdentifier((String) ((HashMap) dataLottieV2.get(i)).get("a"), "raw", getPackageName()) != 0) {
                    qsound[i] = soundpool.load(this, this.getResources().getIdentifier((String) ((HashMap) dataLottieV2.get(i)).get("a"), "raw", getPackageName()), 1);
                }
            }
        }
    }

    /**
     * Each toggle flips its flag, saves it, swaps the button image and shows a short localized
     * toast with the new state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iGoBack:
                onBackPressed();
                break;
            case R.id.iSounds:
                // The new value is saved at once, so it also holds for later screens reading the
                // same preferences file.
                passed = !passed;
                savePreference(getString(R.string.sounds_off), passed);
                ivchoice2.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(passed), "drawable",
                        getPackageName()));
                showToast(settingMessage(getString(getResources().getIdentifier("is_gs_" + langKey, "string", getPackageName())), passed));
                break;
            case R.id.iAnswers:
                string = !string;
                savePreference(getString(R.string.answers_off), string);
                vvspacing.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(string), "drawable",
                        getPackageName()));
                showToast(settingMessage(getString(getResources().getIdentifier("is_sa_" + langKey, "string", getPackageName())), string));
                break;
            case R.id.iTextFormat:
                // Text format also redraws the current word, since display text and size depend on
                // langRtl.
                langRtl = !langRtl;
                savePreference(getString(R.string.roman_off), langRtl);
                textDisplay.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(langRtl), "drawable",
                        getPackageName()));
                showToast(settingMessage(getString(getResources().getIdentifier("is_rom_" + langKey, "string", getPackageName())), langRtl));
                refreshWordText();
                break;
            case R.id.iListen:
                playPrompt();
                break;
            default:
                break;
        }
    }

    // when the app is minimized or closed
    @Override
    public final void onPause() {
        // Nulling the pool makes playPrompt skip playback while paused.
        if (soundpool != null) {
            soundpool.release();
            soundpool = null;
        }
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Dismissing showing dialogs here keeps their windows from outliving the activity.
        if (answer != null && answer.isShowing()) {
            answer.dismiss();
        }
        if (instructions != null && instructions.isShowing()) {
            instructions.dismiss();
        }
        if (toast != null && toast.isShowing()) {
            toast.dismiss();
        }
        if (goback != null && goback.isShowing()) {
            goback.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                view);

        // the view tag is used as the clip label so the drop target knows which option was dragged
        ClipData.Item item = new ClipData.Item(view.getTag().toString());
        // Plain-text clip whose label and item both carry the view tag; onDrag reads the label.
        final String[] mime = {ClipDescription.MIMETYPE_TEXT_PLAIN};
        ClipData data = new ClipData(view.getTag().toString(), mime, item);

        switch (view.getId()) {
            case R.id.iOption1:
                // startDragAndDrop exists from API 24; older devices use startDrag with no local
                // state and no flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ViewUtils.startDragAndDrop(view, data, shadowBuilder);
                } else {
                    view.startDrag(data, shadowBuilder, null, 0);
                }
                break;

            case R.id.iOption2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ViewUtils.startDragAndDrop(view, data, shadowBuilder);
                } else {
                    view.startDrag(data, shadowBuilder, null, 0);
                }
                break;

            default:
                break;
        }

        // Returning false leaves the touch event unconsumed.
        return false;
    }

    /**
     * Before the game ends, back shows a confirm dialog: the menu button uses listener 0 and the
     * dismiss button listener 1.
     */
    @Override
    public final void onBackPressed() {
        if (!finished) {
            LayoutInflater referr = getLayoutInflater();
            @SuppressLint("InflateParams")
            View v = referr.inflate(R.layout.d_back_menu, null);
            RelativeLayout background = (RelativeLayout) v.findViewById(R.id.rLayoutB);
            ImageView bMain = (ImageView) v.findViewById(R.id.bMenu);
            ImageView bDismiss = (ImageView) v.findViewById(R.id.bDismissB);
            if (darkMode) {
                background.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }
            setImageSize(bMain, scoreHeight, scoreHeight);
            setImageSize(bDismiss, scoreHeight, scoreHeight);
            goback = new AlertDialog.Builder(this).create();
            goback.setCancelable(false);
            goback.setView(v);
            goback.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            goback.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            goback.show();
            bMain.setOnClickListener(new TargetGameClickListener(this, 0));
            bDismiss.setOnClickListener(new TargetGameClickListener(this, 1));
        } else {
            // After the game ends, an interstitial is offered once when ResourceNames allows it
            // and the game type is TargetGame; dDelay drops to 300 so the exit step runs sooner.
            if (ResourceNames.isEligibleForReview(datastring, getString(R.string.dev_mode),
                    adShown, dalvivelFlag) && (gameType.equals("TargetGame"))) {
                adShown = true;
                dDelay = 300;
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                } else {
                    // With no ad loaded, back is handled again; adShown is already true on that
                    // second pass.
                    onBackPressed();
                }
            } else {
                // The six listed languages exit through step 6, all others through step 0, after
                // dDelay.
                if (appLanguage.equals("ar") || appLanguage.equals("hi") || appLanguage.equals("pl")
                        || appLanguage.equals("ru") || appLanguage.equals("tr") || appLanguage.equals("uk")) {
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new DelayedTargetGameAction(this, 6), dDelay);
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new DelayedTargetGameAction(this, 0), dDelay);
                }
            }
        }
    }

    /**
     * Builds "label: state", with the state string chosen by language key and value.
     */
    public final String settingMessage(String label, boolean value) {
        return TextBuilder.builderOf(SoundPoolFactory.concat(label, ": "))
                .append(getString(getResources().getIdentifier(ResourceNames.getToggleStateName(langKey, value), "string", getPackageName())))
                .toString();
    }

    public final void savePreference(String key, boolean value) {
        // Fetches the same preferences file again before writing the flag.
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        SoundPoolFactory.putBoolean(prefs, key, value);
    }

    /**
     * The first name goes on option 1 and the second on option 2.
     */
    public final void setQuestionImageLabel(String questionLabel, String choiceLabel) {
        ivchoice1.setBackgroundResource(getResources().
                getIdentifier(questionLabel, "drawable", getPackageName()));
        slprompt.setBackgroundResource(getResources().
                getIdentifier(choiceLabel, "drawable", getPackageName()));
    }

    public final void playPrompt() {
        if (soundsReady && soundpool != null) {
            // indexOf returns the first position with this id; duplicate rows share one map, so
            // that slot's sound is the right one. sitemid always comes from dataLottieV2, so it is
            // found.
            int index = itemidList.indexOf(sitemid);
            int sound = qsound[index];
            if (sound != 0) {
                soundpool.play(sound, 1, 1, 0, 0, 1);
            }
        }
    }

    /**
     * The toast is a non-cancelable dialog; step 5 is posted one second after it is shown.
     */
    public final void showToast(String message) {
        LayoutInflater referr = getLayoutInflater();
        @SuppressLint("InflateParams")
        View view = referr.inflate(R.layout.d_toast, null);
        TextView text = (TextView) view.findViewById(R.id.toast_text);
        text.setText(message);
        toast = new AlertDialog.Builder(this).create();
        toast.setCancelable(false);
        toast.setView(view);
        toast.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ViewUtils.showDialog(toast).postDelayed(new DelayedTargetGameAction(this, 5), 1000);
    }

    /**
     * Called at startup with assr 0 and after each drop, so the filled part grows one segment per
     * answer.
     */
    public final void displayscore() {
        // update the bar
        tscoreInput.setWidth(fgap);
        // The filled part grows by gap per answered question. For example, 3 answers with gap 45
        // give 135 px before computeOffset applies the margin and limits.
        tscoreOut.setWidth(ResourceNames.computeOffset(assr * gap, fgap, sspace));
    }

    /**
     * Called at startup and when the text format toggle changes.
     */
    public final void refreshWordText() {
        pInput3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(appPhonetics, langRtl, largeLayout));
        pInput3.setText(AlphabetRepository.displayWord(appPhonetics, langRtl, motherword, romText));
    }

    /**
     * Sizes are in pixels, height first; the layout params are written after requestLayout, and
     * the new size applies on the next layout pass.
     */
    public static void setImageSize(ImageView view, int height, int width) {
        view.requestLayout();
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;
    }

    // make new questions
    public final void qinputData() {
        // Resets the answer view and shows the empty target image on a plain background before the
        // new round.
        prompt.setBackgroundResource(R.drawable.a_temp);
        prompt.setVisibility(View.INVISIBLE);
        pInputData.setBackgroundResource(R.drawable.a_square_g3);
        pInputData.setImageResource(R.drawable.a_m_target);
        // get data from array here
        HashMap currentRow = (HashMap) dataLottieV2.get(esampur);

        // Reads row esampur; display language, "u" and the romanized key supply the three texts
        // that AlphabetRepository combines.
        motherword = (String) currentRow.get(displayLanguage);
        thaiword = (String) currentRow.get("u");
        romText = (String) currentRow.get(romLanguageKey);
        mtext = AlphabetRepository.answerText(appPhonetics, langRtl, motherword, thaiword, romText);
        str2lnanswer = (String) currentRow.get(imageKey);

        String englishWord = (String) currentRow.get(englishLanguageKey);

        sitemid = (String) currentRow.get("i");
        // prepare the wrong answer from the other images of the set
        ArrayList listare = new ArrayList<>();
        // The distractor is any other image from the whole set; remove drops only the first match,
        // and the set needs at least two entries so get(0) has something left.
        for (int i = 0; i < questionsDataList.size(); i++) {
            listare.add((String) ((HashMap) questionsDataList.get(i)).get(imageKey));
        }
        listare.remove(str2lnanswer);
        Collections.shuffle(listare);
        // Taken after shuffling, so each round may get a different wrong image.
        str3lnanswer = (String) listare.get(0);
        // randomly place the correct image on option 1 or 2
        Random random = new Random();
        // nextInt(2) + 1 gives 1 or 2. Type 2 puts the distractor on option 1 and the correct
        // image on option 2, so only a drop tagged "2" scores.
        int questionType = random.nextInt(2) + 1;

        if (questionType == 1) {
            setQuestionImageLabel(str2lnanswer, str3lnanswer);
        } else if (questionType == 2) {
            setQuestionImageLabel(str3lnanswer, str2lnanswer);
        }
        // Stored for onDrag, which compares the dropped label against it.
        correcth = questionType;

        pInput3.setText(AlphabetRepository.displayWord(appPhonetics, langRtl, motherword, romText));

        // The speaker is enabled again only once sounds are ready; the options are always enabled
        // again here.
        if (soundsReady) {
            bspeaker.setEnabled(true);
        }
        ivchoice1.setEnabled(true);
        slprompt.setEnabled(true);
    }

    /**
     * Gives the static finishGame access to the default back handling, which only an instance can
     * reach through super.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
