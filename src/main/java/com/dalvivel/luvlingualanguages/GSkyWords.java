/*
 * Runs a picture quiz round: a word is shown while picture tiles fall down the screen, and the
 * player taps the tile that matches the word. onCreate reads settings from SharedPreferences and
 * the launching intent, builds a shuffled question list from AlphabetRepository, sizes the views
 * from the screen metrics and shows an instruction dialog. loadQuestion fills the tiles,
 * animateDrops starts them falling, and onAnswerSelected scores a tap and then either schedules
 * the next step through SkyWordsTask or ends the round. Progress and the result strings live in
 * public fields, and helper objects are built with this activity so they can act on that state.
 * The SoundPool exists only between onResume and onPause, so each playback checks it for null and
 * checks soundReady.
 */
package com.dalvivel.luvlingualanguages;

import com.google.android.gms.ads.AdRequest;


import com.google.android.gms.ads.interstitial.InterstitialAd;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.util.TypedValue;

import audio.SoundPoolFactory;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.GSkyWordsClickListener;
import app.quiz.ActivityBinder;
import app.quiz.SkyWordsTask;
import app.quiz.SoundLoadCallback;
import app.quiz.ViewUtils;
import app.quiz.AlphabetRepository;

import text.TextBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class GSkyWords extends Activity implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Prefix handed to ResourceNames when it builds the margin, instruction-image and
     * instruction-text names for this game.
     */
    private static final String SW = "SW";
    public ImageView answersButton;
    public String appLanguage;
    public ImageView backButton;
    public TextView backgroundBar;
    public ImageView backgroundImage;
    public int barHeight;
    public int barPadding;
    public int barWidth;
    public AlertDialog instructionDialog;
    public String keyLanguage;
    /**
     * Number of answers that ends the round; onCreate raises it to 8, 10 or 16 depending on course
     * type and wordType.
     */
    public int maxQuestions = 4;
    public int menuIconSize;
    public String questionText;
    public ImageView soundButton;
    public int spareSize;
    public int stepWidth;
    public TextView totalBar;
    public TextView scoreText;
    public ImageView darkModeButton;
    public ImageView textFormatButton;
    public SoundPool soundPool;
    public int correctSoundId;
    public int wrongSoundId;
    /**
     * Sound ids indexed like shuffledWords and wordKeys; an entry stays 0 when its word has no raw
     * audio resource.
     */
    public int[] wordSoundIds;
    /**
     * Gates every SoundPool play call together with the null check on soundPool.
     */
    public boolean soundReady;
    public boolean largeLayout;
    public boolean hasPhonetics;
    public boolean romanEnabled;
    public boolean darkMode;
    public SharedPreferences preferences;
    public String fileName;
    public String setName;
    public String courseType;
    public String imageKey;
    public int score;
    public int difficulty;
    public int setNumber;
    public String correctImageKey;
    public int correctSlot;
    public int wordType;
    public int levelNumber;
    public int correctCount;
    public int answeredCount;
    public boolean gameOver;
    public int grandTotal;
    public boolean soundsOff;
    public boolean devFlag;
    public boolean devModeActive;
    /**
     * Set on each tap and cleared when animateDrops starts the next set of tiles, so a second tap
     * on the same question is ignored.
     */
    public boolean answerLocked;
    public boolean answeredCorrectly;
    public boolean inputEnabled;
    /**
     * These three strings are carried in and out through the intent extras and grow by one entry
     * per answered question.
     */
    public String allCorrects;
    public String allAnswers;
    public String allQuestions;
    public String currentSoundKey;
    public String wordText2;
    public ArrayList courseWords;
    /**
     * Question order for the round; loadQuestion reads it at position answeredCount, so it must
     * hold at least maxQuestions entries.
     */
    public ArrayList shuffledWords;
    /**
     * The "i" value of each entry of shuffledWords, at the same index, used by playWordAudio to
     * find a word's sound id.
     */
    public ArrayList wordKeys;
    /**
     * The three slot indices, as strings, that do not hold the correct picture, in random order;
     * animateDrops and loadQuestion parse them back to ints.
     */
    public ArrayList answerOrder;
    public ArrayList dropAnimators;
    public RelativeLayout rootLayout;
    public TextView wordText;
    /**
     * The four tile slots; a slot index from 0 to 3 is what correctSlot, answerOrder and
     * onAnswerSelected refer to.
     */
    public final ImageView[] dropViews = new ImageView[4];
    public String phoneticText;
    public AlertDialog toastDialog;
    public AlertDialog backMenuDialog;
    public InterstitialAd adLauncher;
    /**
     * Pause before the next question or the exit step; onBackPressed lowers it to 300 ms on the ad
     * path.
     */
    public long delayMillis = 1200;
    public int iconSize;
    public int dropSize;
    public int dropStartY;
    public int dropEndY;
    public int wordHeight;
    public int dismissSize;

    /**
     * Reads preferences and intent extras, builds the question list, computes view sizes from the
     * screen, loads the first question, wires the click listeners and shows the instruction
     * dialog. The steps depend on each other's order, as noted below.
     */
    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        this.appLanguage = getString(R.string.app_language);
        this.imageKey = getString(R.string.image_key);
        this.hasPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
        SharedPreferences sharedPreferences = getSharedPreferences("prefs_string", 0);
        this.preferences = sharedPreferences;
        sharedPreferences.getBoolean(getString(R.string.answers_off), false);
        this.largeLayout = this.preferences.getBoolean(getString(R.string.sp_lgelayout), false);
        this.soundsOff = this.preferences.getBoolean(getString(R.string.sounds_off), true);
        this.keyLanguage = this.preferences.getString(getString(R.string.sp_keylang), "en");
        this.romanEnabled = this.preferences.getBoolean(getString(R.string.roman_off), false);
        this.darkMode = this.preferences.getBoolean(getString(R.string.dark_mode), false);
        this.devFlag = this.preferences.getBoolean("DALVIVEL", false);
        String type = this.preferences.getString(getString(R.string.key_ct), "SkyWords");
        this.courseType = type;
        // Difficulty is stored separately for the Course type and for every other type, so the two
        // game types keep their own level.
        this.difficulty = type.equals("Course") ? this.preferences.getInt("DIFFICULTY_COURSE", 0) : this.preferences.getInt("DIFFICULTY_SKYWORDS", 0);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra has a default, so a bundle missing a key still yields a playable first
            // round.
            this.allAnswers = bundle.getString(getString(R.string.all_answers), "");
            this.allCorrects = bundle.getString(getString(R.string.all_corrects), "");
            this.allQuestions = bundle.getString(getString(R.string.all_questions), "");
            this.correctCount = bundle.getInt(getString(R.string.current_total), 0);
            this.fileName = bundle.getString(getString(R.string.filename), "course_1");
            this.grandTotal = bundle.getInt(getString(R.string.grand_total), 0);
            this.levelNumber = bundle.getInt(getString(R.string.levelno), 1);
            this.score = bundle.getInt(getString(R.string.score), 0);
            this.setName = bundle.getString(getString(R.string.setname), "ani1");
            this.wordType = bundle.getInt(getString(R.string.wordtype), 0);
            this.setNumber = bundle.getInt(getString(R.string.set_no), 0);
        } else {
            this.allAnswers = "";
            this.allCorrects = "";
            this.allQuestions = "";
            this.correctCount = 0;
            this.fileName = "course_1";
            // On the no-extras path, wordType is still its default 0 when getMarginForCourse reads it,
            // since wordType is set only a few lines later.
            this.grandTotal = ResourceNames.getMarginForCourse(this.wordType, this.difficulty, 0, SW);
            this.levelNumber = 1;
            this.setName = "ani1";
            this.wordType = 0;
        }
        // Question count by case: SkyWords with wordType 0 gives 10; wordType 2 gives 16 for
        // SkyWords or 8 otherwise; every other case keeps the default 4.
        if (this.courseType.equals("SkyWords") && this.wordType == 0) {
            this.maxQuestions = 10;
        } else if (this.wordType == 2) {
            this.maxQuestions = this.courseType.equals("SkyWords") ? 16 : 8;
        }
        // wordType 0 loads the named set setName; any other wordType loads the level levelNumber.
        // Either result is then localized for keyLanguage.
        this.courseWords = AlphabetRepository.localize(this, this.wordType == 0 ? AlphabetRepository.loadSet(this, "z_course_v2", this.setName) : AlphabetRepository.loadLevel(this.levelNumber, 0, this, "z_course_v2"), this.keyLanguage, this.hasPhonetics);
        this.shuffledWords = new ArrayList(this.courseWords);
        // For SkyWords with wordType 0 the list ends up holding every word twice plus the first
        // two words once more, that is 2n + 2 entries; with 4 words that is 10, exactly
        // maxQuestions, and with 5 words it is 12.
        if (this.courseType.equals("SkyWords") && this.wordType == 0) {
            for (int i = 0; i < this.courseWords.size(); i++) {
                this.shuffledWords.add((HashMap) this.courseWords.get(i));
            }
            for (int i2 = 0; i2 < 2; i2++) {
                this.shuffledWords.add((HashMap) this.courseWords.get(i2));
            }
        }
        Collections.shuffle(this.shuffledWords);
        // Built after the shuffle so each key sits at the same index as its word; onResume sizes
        // wordSoundIds the same way.
        this.wordKeys = new ArrayList();
        for (int i3 = 0; i3 < this.shuffledWords.size(); i3++) {
            this.wordKeys.add((String) ((HashMap) this.shuffledWords.get(i3)).get("i"));
        }
        // An interstitial ad is requested only for SkyWords and only when ResourceNames allows it
        // for this set; ActivityBinder receives the load result.
        if (this.courseType.equals("SkyWords") && ResourceNames.isEligibleForPrompt(this.setNumber, getString(R.string.dev_mode), this.devFlag)) {
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            AdRequest adRequest = requestBuilder.build();
            InterstitialAd.load(this, ResourceNames.getAdUnitId(this, getString(R.string.misc_id), this.courseType), adRequest, new ActivityBinder(this, 9));
        }
        // All sizes come from the pixel dimensions; for a 1080 x 2340 screen: iconSize 135,
        // dropSize 216, dropStartY 302, dropEndY 1521, wordHeight 468, dismissSize 234.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        this.iconSize = screenWidth / 8;
        this.dropSize = screenWidth / 5;
        this.dropStartY = (screenWidth / 4) + 32;
        this.dropEndY = (screenHeight * 65) / 100;
        this.wordHeight = screenHeight / 5;
        this.dismissSize = screenHeight / 10;
        this.menuIconSize = ResourceNames.getGridSpan(screenWidth, this.largeLayout);
        // Integer division: with width 1080 and grandTotal 10, stepWidth is 360 / 10 = 36 and
        // barWidth is 360 plus barPadding. grandTotal must be above zero here.
        this.stepWidth = (screenWidth / 3) / this.grandTotal;
        this.barHeight = this.iconSize - 4;
        this.barPadding = ResourceNames.getDimensionForWidth(screenWidth);
        this.barWidth = (this.stepWidth * this.grandTotal) + this.barPadding;
        setContentView(R.layout.g_skywords);
        this.backButton = (ImageView) findViewById(R.id.iGoBack);
        this.soundButton = (ImageView) findViewById(R.id.iSounds);
        this.darkModeButton = (ImageView) findViewById(R.id.iDarkMode);
        this.textFormatButton = (ImageView) findViewById(R.id.iTextFormat);
        this.answersButton = (ImageView) findViewById(R.id.iAnswers);
        this.wordText = (TextView) findViewById(R.id.tWord);
        // Position in this array defines the slot index, so iDropView1 is slot 0 and iDropView4 is
        // slot 3, matching the indices onClick passes to onAnswerSelected.
        int[] dropResourceIds = {R.id.iDropView1, R.id.iDropView2, R.id.iDropView3, R.id.iDropView4};
        for (int i4 = 0; i4 < this.dropViews.length; i4++) {
            this.dropViews[i4] = (ImageView) findViewById(dropResourceIds[i4]);
        }
        // Only the large layout resizes the menu icons; otherwise they keep their layout-file
        // size.
        if (this.largeLayout) {
            int i5 = this.iconSize;
            setViewSize(this.backButton, i5, i5);
            int i6 = this.iconSize;
            setViewSize(this.soundButton, i6, i6);
            int i7 = this.iconSize;
            setViewSize(this.darkModeButton, i7, i7);
            int i8 = this.iconSize;
            setViewSize(this.textFormatButton, i8, i8);
            int i9 = this.iconSize;
            setViewSize(this.answersButton, i9, i9);
        }
        // The drawables are looked up by name at runtime, so their names must match what
        // ResourceNames returns or getIdentifier yields 0.
        this.soundButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(this.soundsOff), "drawable", getPackageName()));
        this.darkModeButton.setImageResource(getResources().getIdentifier(ResourceNames.getSunMoonName(this.darkMode), "drawable", getPackageName()));
        this.answersButton.setEnabled(false);
        // With phonetics the text-format button shows a language-specific icon, except for ar and
        // hi, which share the chs icon; without phonetics the button is disabled and always shows
        // the chs icon.
        if (this.hasPhonetics) {
            if (!this.appLanguage.equals("ar") && !this.appLanguage.equals("hi")) {
                this.textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + this.appLanguage, "drawable", getPackageName()));
            } else {
                this.textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
            }
            this.textFormatButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(this.romanEnabled), "drawable", getPackageName()));
        } else {
            this.textFormatButton.setEnabled(false);
            this.textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
        }
        this.wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(this.hasPhonetics, this.romanEnabled, this.largeLayout));
        RelativeLayout rLayoutScoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
        this.scoreText = (TextView) rLayoutScoreBar.findViewById(R.id.tScoreText);
        this.totalBar = (TextView) rLayoutScoreBar.findViewById(R.id.tTotal);
        this.backgroundBar = (TextView) rLayoutScoreBar.findViewById(R.id.tBkgd);
        // The bar container is 4 px wider than the filled background so its edge is not clipped.
        rLayoutScoreBar.getLayoutParams().width = this.barWidth + 4;
        rLayoutScoreBar.getLayoutParams().height = this.iconSize;
        this.totalBar.setHeight(this.barHeight);
        this.backgroundBar.setHeight(this.barHeight);
        this.scoreText.setVisibility(View.INVISIBLE);
        this.backgroundBar.setWidth(this.barWidth);
        // The progress fill starts from correctCount as passed in, so a round continued from an
        // earlier screen shows earlier progress.
        this.totalBar.setWidth(ResourceNames.computeOffset(this.correctCount * this.stepWidth, this.barWidth, this.barPadding));
        this.rootLayout = (RelativeLayout) findViewById(R.id.rLayout);
        this.backgroundImage = (ImageView) findViewById(R.id.iBkgd);
        // applyTheme uses rootLayout, backgroundImage and wordText, so it must come after all
        // three are looked up.
        applyTheme();
        this.wordText.requestLayout();
        this.wordText.getLayoutParams().height = this.wordHeight;
        for (int i10 = 0; i10 < this.dropViews.length; i10++) {
            this.dropViews[i10].requestLayout();
            this.dropViews[i10].getLayoutParams().height = this.dropSize;
            this.dropViews[i10].getLayoutParams().width = this.dropSize;
        }
        // The first question is filled before any tile listener is attached.
        loadQuestion();
        this.backButton.setOnClickListener(this);
        this.soundButton.setOnClickListener(this);
        this.darkModeButton.setOnClickListener(this);
        this.answersButton.setOnClickListener(this);
        this.textFormatButton.setOnClickListener(this);
        for (int i11 = 0; i11 < this.dropViews.length; i11++) {
            this.dropViews[i11].setOnClickListener(this);
        }
        // Instruction image and text are resolved by name from SW with the app language and the
        // key language respectively.
        String instructionIconName = ResourceNames.getInstructionResName(SW, this.appLanguage);
        String instructionText = ResourceNames.buildFlagName(SW, this.keyLanguage);
        LayoutInflater inflater = getLayoutInflater();
        View instructionDialogLayout = inflater.inflate(R.layout.d_inst_image_text, (ViewGroup) null);
        RelativeLayout rLayoutInst = (RelativeLayout) instructionDialogLayout.findViewById(R.id.rLayoutI);
        ImageView ivInst = (ImageView) instructionDialogLayout.findViewById(R.id.iInst);
        TextView tvInst = (TextView) instructionDialogLayout.findViewById(R.id.tInst);
        ImageView dismiss = (ImageView) instructionDialogLayout.findViewById(R.id.bDismissI);
        if (this.darkMode) {
            rLayoutInst.setBackgroundResource(R.drawable.a_rt_r16_g75);
            tvInst.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
            tvInst.setTextColor(getResources().getColor(R.color.grey_3));
        }
        if (this.largeLayout) {
            tvInst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
        }
        ivInst.setBackgroundResource(getResources().getIdentifier(instructionIconName, "drawable", getPackageName()));
        tvInst.setText(getString(getResources().getIdentifier(instructionText, "string", getPackageName())));
        setViewSize(dismiss, this.dismissSize, this.dismissSize);
        // Not cancelable, so back presses and outside touches leave it open; only the dismiss
        // button's listener closes it.
        this.instructionDialog = new AlertDialog.Builder(this).create();
        this.instructionDialog.setCancelable(false);
        this.instructionDialog.setView(instructionDialogLayout);
        this.instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        this.instructionDialog.show();
        dismiss.setOnClickListener(new GSkyWordsClickListener(this, 1));
    }

    /**
     * Builds a fresh SoundPool on each resume because onPause releases it, then loads the correct
     * and wrong cues and one sound per entry of shuffledWords.
     */
    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        // A pool with a single stream, so a new sound cuts off the one playing.
        this.soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
        this.soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 16));
        this.correctSoundId = this.soundPool.load(this, R.raw.a_correct, 1);
        this.wrongSoundId = this.soundPool.load(this, R.raw.a_wrong, 1);
        // The array is reallocated at full size each time; entries whose audio name has no raw
        // resource stay 0 because getIdentifier returns 0 when a name is not found.
        this.wordSoundIds = new int[this.shuffledWords.size()];
        for (int i = 0; i < this.shuffledWords.size(); i++) {
            if (this.shuffledWords.size() > 0 && getResources().getIdentifier((String) ((HashMap) this.shuffledWords.get(i)).get("a"), "raw", getPackageName()) != 0) {
                int[] soundIds = this.wordSoundIds;
                SoundPool soundPool = this.soundPool;
                Resources resources = getResources();
                String audioName = (String) ((HashMap) this.shuffledWords.get(i)).get("a");
                soundIds[i] = soundPool.load(this, resources.getIdentifier(audioName, "raw", getPackageName()), 1);
            }
        }
    }

    // Starts the falling pictures; the difficulty sets how many fall and how fast.
    public static void animateDrops(GSkyWords words) {
        // A new list each question, so onAnswerSelected pauses only the animators of the current
        // question.
        words.dropAnimators = new ArrayList();
        words.dropViews[words.correctSlot].setVisibility(View.VISIBLE);
        ImageView correctDrop = words.dropViews[words.correctSlot];
        int i = words.dropStartY;
        int i2 = words.dropEndY;
        // Durations in ms, picked by index; five entries each, so ViewUtils.randomInt(5) must
        // return 0 to 4.
        long[] dropSlowSpeeds = {4800, 5500, 6000, 6500, 7200};
        long[] dropFastSpeeds = {1800, 1400, 1600, 1200, 2000};
        int wait1 = ViewUtils.randomInt(5);
        int wait2 = ViewUtils.randomInt(5);
        ObjectAnimator correctDropAnimator = ObjectAnimator.ofFloat(correctDrop, "y", i, i2);
        // The correct tile gets a random speed, fast only when difficulty is exactly 2, so its
        // arrival time cannot be read from the slot it is in.
        correctDropAnimator.setDuration(words.difficulty == 2 ? dropFastSpeeds[wait1] : dropSlowSpeeds[wait1]);
        words.dropAnimators.add(correctDropAnimator);
        // Difficulty 0 drops the correct tile and one wrong tile; 1 drops three wrong tiles at the
        // fixed slow durations 4800, 6000 and 7200 ms; any other value drops three wrong tiles at
        // the fixed fast durations 1800, 1600 and 2000 ms.
        if (words.difficulty == 0) {
            words.dropViews[Integer.parseInt((String) words.answerOrder.get(0))].setVisibility(View.VISIBLE);
            ObjectAnimator wrongDropAnimator = ObjectAnimator.ofFloat(words.dropViews[Integer.parseInt((String) words.answerOrder.get(0))], "y", words.dropStartY, words.dropEndY);
            wrongDropAnimator.setDuration(dropSlowSpeeds[wait2]);
            words.dropAnimators.add(wrongDropAnimator);
        } else if (words.difficulty == 1) {
            words.dropViews[Integer.parseInt((String) words.answerOrder.get(0))].setVisibility(View.VISIBLE);
            words.dropViews[Integer.parseInt((String) words.answerOrder.get(1))].setVisibility(View.VISIBLE);
            words.dropViews[Integer.parseInt((String) words.answerOrder.get(2))].setVisibility(View.VISIBLE);
            ObjectAnimator wrong1 = ObjectAnimator.ofFloat(words.dropViews[Integer.parseInt((String) words.answerOrder.get(0))], "y", words.dropStartY, words.dropEndY);
            wrong1.setDuration(dropSlowSpeeds[0]);
            words.dropAnimators.add(wrong1);
            ObjectAnimator wrong2 = ObjectAnimator.ofFloat(words.dropViews[Integer.parseInt((String) words.answerOrder.get(1))], "y", words.dropStartY, words.dropEndY);
            wrong2.setDuration(dropSlowSpeeds[2]);
            words.dropAnimators.add(wrong2);
            ObjectAnimator wrong3 = ObjectAnimator.ofFloat(words.dropViews[Integer.parseInt((String) words.answerOrder.get(2))], "y", words.dropStartY, words.dropEndY);
            wrong3.setDuration(dropSlowSpeeds[4]);
            words.dropAnimators.add(wrong3);
        } else {
            words.dropViews[Integer.parseInt((String) words.answerOrder.get(0))].setVisibility(View.VISIBLE);
            words.dropViews[Integer.parseInt((String) words.answerOrder.get(1))].setVisibility(View.VISIBLE);
            words.dropViews[Integer.parseInt((String) words.answerOrder.get(2))].setVisibility(View.VISIBLE);
            ObjectAnimator wrong12 = ObjectAnimator.ofFloat(words.dropViews[Integer.parseInt((String) words.answerOrder.get(0))], "y", words.dropStartY, words.dropEndY);
            wrong12.setDuration(dropFastSpeeds[0]);
            words.dropAnimators.add(wrong12);
            ObjectAnimator wrong22 = ObjectAnimator.ofFloat(words.dropViews[Integer.parseInt((String) words.answerOrder.get(1))], "y", words.dropStartY, words.dropEndY);
            wrong22.setDuration(dropFastSpeeds[2]);
            words.dropAnimators.add(wrong22);
            ObjectAnimator wrong32 = ObjectAnimator.ofFloat(words.dropViews[Integer.parseInt((String) words.answerOrder.get(2))], "y", words.dropStartY, words.dropEndY);
            wrong32.setDuration(dropFastSpeeds[4]);
            words.dropAnimators.add(wrong32);
        }
        // All animators start in the same pass, so the tiles leave dropStartY together and differ
        // only in speed.
        Iterator it = words.dropAnimators.iterator();
        while (it.hasNext()) {
            ObjectAnimator animator = (ObjectAnimator) it.next();
            animator.start();
        }
        // Taps are accepted only once the tiles are moving; the word audio also plays here when
        // sounds are on.
        words.answerLocked = false;
        if (!words.soundsOff) {
            words.playWordAudio();
        }
    }

    /**
     * Records one answer for slot index: marks the tile, updates score and the result strings,
     * pauses the drops, plays a cue, advances the progress bar, then either schedules the next
     * step or ends the round.
     */
    public final void onAnswerSelected(int index) {
        // Locking first keeps a second tap from counting while the delayed next step is pending.
        this.answerLocked = true;
        this.answeredCorrectly = false;
        if (this.correctSlot == index) {
            this.answeredCorrectly = true;
            this.dropViews[index].setBackgroundResource(R.drawable.a_quiz_correct_sw);
            this.score++;
        } else {
            this.dropViews[index].setBackgroundResource(R.drawable.a_quiz_wrong_sw);
        }
        // The result lists are single strings with "xz" between the entries.
        this.allQuestions = TextBuilder.join(new StringBuilder().append(this.allQuestions), this.questionText, "xz");
        this.allCorrects = TextBuilder.join(new StringBuilder().append(this.allCorrects), this.correctImageKey, "xz");
        // The answer recorded is the picture name stored as the tile's tag; an untagged tile falls
        // back to the correct picture name.
        if (this.dropViews[index].getTag() != null) {
            this.allAnswers += this.dropViews[index].getTag().toString() + "xz";
        } else {
            this.allAnswers = TextBuilder.join(new StringBuilder().append(this.allAnswers), this.correctImageKey, "xz");
        }
        // Pausing rather than cancelling keeps the tiles where they were when tapped, so the
        // marked tile stays visible during the delay.
        Iterator it = this.dropAnimators.iterator();
        while (it.hasNext()) {
            ObjectAnimator animator = (ObjectAnimator) it.next();
            animator.pause();
        }
        // The cue plays only if sounds are on, the pool exists and has loaded, and the chosen
        // sound id is not 0.
        if (!this.soundsOff && this.soundReady && this.soundPool != null) {
            if (this.answeredCorrectly) {
                if (this.correctSoundId != 0) {
                    this.soundPool.play(this.correctSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            } else if (this.wrongSoundId != 0) {
                this.soundPool.play(this.wrongSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        }
        // correctCount goes up on every answer, right or wrong, so the bar fills one step per
        // question; score counts only right answers.
        this.correctCount++;
        this.answeredCount++;
        this.backgroundBar.setWidth(this.barWidth);
        this.totalBar.setWidth(ResourceNames.computeOffset(this.correctCount * this.stepWidth, this.barWidth, this.barPadding));
        // Example with maxQuestions 10: after the 9th answer answeredCount is 9 and the next step
        // is posted; after the 10th it is 10 and the round ends.
        if (this.answeredCount < this.maxQuestions) {
            Handler handler = new Handler();
            handler.postDelayed(new SkyWordsTask(this, 2), this.delayMillis);
            return;
        }
        // gameOver is set before onBackPressed so that call takes the exit path instead of showing
        // the back menu, and the menu buttons are disabled so no toggle runs during the exit.
        this.gameOver = true;
        this.answersButton.setEnabled(false);
        this.darkModeButton.setEnabled(false);
        this.backButton.setEnabled(false);
        this.soundButton.setEnabled(false);
        this.textFormatButton.setEnabled(false);
        onBackPressed();
    }

    /**
     * Shows message in a non-cancelable dialog built from d_toast; SkyWordsTask is posted 1000 ms
     * later on the object ViewUtils.showDialog returns.
     */
    public final void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.d_toast, (ViewGroup) null);
        TextView toastText = (TextView) dialogLayout.findViewById(R.id.toast_text);
        toastText.setText(message);
        this.toastDialog = new AlertDialog.Builder(this).create();
        this.toastDialog.setCancelable(false);
        this.toastDialog.setView(dialogLayout);
        this.toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ViewUtils.showDialog(this.toastDialog).postDelayed(new SkyWordsTask(this, 3), 1000);
    }

    /**
     * Dismisses whichever of the three dialogs is still showing, so no dialog window outlives the
     * activity.
     */
    @Override // android.app.Activity
    public final void onDestroy() {
        Dialog dialog = this.instructionDialog;
        if (dialog != null && dialog.isShowing()) {
            this.instructionDialog.dismiss();
        }
        Dialog dialog2 = this.toastDialog;
        if (dialog2 != null && dialog2.isShowing()) {
            this.toastDialog.dismiss();
        }
        Dialog dialog3 = this.backMenuDialog;
        if (dialog3 != null && dialog3.isShowing()) {
            this.backMenuDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Before the round ends, a back press shows a menu dialog instead of leaving. After it ends,
     * the exit step is posted, possibly after an interstitial ad is shown.
     */
    @Override // android.app.Activity
    public final void onBackPressed() {
        // The menu dialog is rebuilt on each press and replaces the previous reference in
        // backMenuDialog.
        if (!this.gameOver) {
            View layout = getLayoutInflater().inflate(R.layout.d_back_menu, (ViewGroup) null);
            RelativeLayout rLayoutB = (RelativeLayout) layout.findViewById(R.id.rLayoutB);
            ImageView buttonMenu = (ImageView) layout.findViewById(R.id.bMenu);
            ImageView buttonDismiss = (ImageView) layout.findViewById(R.id.bDismissB);
            if (this.darkMode) {
                rLayoutB.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }
            setViewSize(buttonMenu, this.menuIconSize, this.menuIconSize);
            setViewSize(buttonDismiss, this.menuIconSize, this.menuIconSize);
            this.backMenuDialog = new AlertDialog.Builder(this).create();
            this.backMenuDialog.setCancelable(false);
            this.backMenuDialog.setView(layout);
            this.backMenuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            this.backMenuDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            this.backMenuDialog.show();
            buttonMenu.setOnClickListener(new GSkyWordsClickListener(this, 2));
            buttonDismiss.setOnClickListener(new GSkyWordsClickListener(this, 0));
            return;
        }
        // devModeActive is set before the ad is shown, so isEligibleForReview sees it on the next pass.
        // The delay also drops to 300 ms.
        if (ResourceNames.isEligibleForReview(this.setNumber, getString(R.string.dev_mode), this.devModeActive, this.devFlag) && this.courseType.equals("SkyWords")) {
            this.devModeActive = true;
            this.delayMillis = 300;
            InterstitialAd adManager = this.adLauncher;
            if (adManager != null) {
                adManager.show(this);
                return;
            } else {
                // When no ad was loaded, the method calls itself. This relies on isEligibleForReview
                // returning false once devModeActive is true, or it would never stop.
                onBackPressed();
                return;
            }
        }
        // Runs after delayMillis: 1200 ms normally, 300 ms once the ad path has been taken.
        new Handler().postDelayed(new SkyWordsTask(this, 4), this.delayMillis);
    }

    /**
     * Builds a label of the form "baseText: state", where the state text is a string resource
     * named by ResourceNames from keyLanguage and isOff.
     */
    public final String buildLabel(String baseText, boolean isOff) {
        return TextBuilder.builderOf(SoundPoolFactory.concat(baseText, ": ")).append(getString(getResources().getIdentifier(ResourceNames.getToggleStateName(this.keyLanguage, isOff), "string", getPackageName()))).toString();
    }

    /**
     * Dispatches by view id: the toggles save their new value and update their icon, the tiles
     * forward their slot index, and the back button opens the back menu.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iDarkMode:
                this.darkMode = !this.darkMode;
                saveToggle(getString(R.string.dark_mode), this.darkMode);
                this.darkModeButton.setImageResource(getResources().getIdentifier(ResourceNames.getSunMoonName(this.darkMode), "drawable", getPackageName()));
                applyTheme();
                return;
            case R.id.iDropView1:
                // Both flags are booleans, so the non-short-circuit & gives the same result as &&;
                // a tap counts only while not locked and input is enabled.
                if (!this.answerLocked & this.inputEnabled) {
                    onAnswerSelected(0);
                    return;
                }
                return;
            case R.id.iDropView2:
                if (!this.answerLocked & this.inputEnabled) {
                    onAnswerSelected(1);
                    return;
                }
                return;
            case R.id.iDropView3:
                if (!this.answerLocked & this.inputEnabled) {
                    onAnswerSelected(2);
                    return;
                }
                return;
            case R.id.iDropView4:
                if (!this.answerLocked & this.inputEnabled) {
                    onAnswerSelected(3);
                    return;
                }
                return;
            case R.id.iGoBack:
                onBackPressed();
                return;
            case R.id.iListen:
                playWordAudio();
                return;
            // Flips soundsOff, saves it, updates the icon and reports the new state in a short
            // dialog.
            case R.id.iSounds:
                this.soundsOff = !this.soundsOff;
                saveToggle(getString(R.string.sounds_off), this.soundsOff);
                this.soundButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(this.soundsOff), "drawable", getPackageName()));
                showToast(buildLabel(getString(getResources().getIdentifier("is_gs_" + this.keyLanguage, "string", getPackageName())), this.soundsOff));
                return;
            case R.id.iTextFormat:
                // Only apps with phonetics switch the text form; the shown word and its size are
                // refreshed at once from the stored wordText2 and phoneticText.
                if (this.hasPhonetics) {
                    this.romanEnabled = !this.romanEnabled;
                    saveToggle(getString(R.string.roman_off), this.romanEnabled);
                    this.textFormatButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(this.romanEnabled), "drawable", getPackageName()));
                    showToast(buildLabel(getString(getResources().getIdentifier("is_rom_" + this.keyLanguage, "string", getPackageName())), this.romanEnabled));
                    this.wordText.setText(AlphabetRepository.displayWord(this.hasPhonetics, this.romanEnabled, this.wordText2, this.phoneticText));
                    this.wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(this.hasPhonetics, this.romanEnabled, this.largeLayout));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Re-fetches the preferences before writing, so the write goes to the same "prefs_string" file
     * that onCreate read.
     */
    public final void saveToggle(String key, boolean value) {
        this.preferences = getSharedPreferences("prefs_string", 0);
        SoundPoolFactory.putBoolean(this.preferences, key, value);
    }

    // Puts the correct picture in a random slot and fills other slots with wrong pictures.
    public final void loadQuestion() {
        // answeredCount selects the question, so questions are taken from shuffledWords in order,
        // one per answer.
        HashMap questionData = (HashMap) this.shuffledWords.get(this.answeredCount);
        String commonName = (String) questionData.get("b");
        this.currentSoundKey = (String) questionData.get("i");
        this.wordText2 = (String) questionData.get("b");
        String englishName = (String) questionData.get("u");
        this.phoneticText = AlphabetRepository.phonetic(this.hasPhonetics, questionData);
        this.questionText = AlphabetRepository.answerText(this.hasPhonetics, this.romanEnabled, this.wordText2, englishName, this.phoneticText);
        this.correctImageKey = (String) questionData.get(this.imageKey);
        String englishName2 = (String) questionData.get("en");
        // Wrong pictures come from the whole course list, not the shuffled copy, so the duplicates
        // in shuffledWords do not make one picture more likely.
        ArrayList<String> wrongImageKeys = new ArrayList<>();
        for (int i = 0; i < this.courseWords.size(); i++) {
            wrongImageKeys.add((String) ((HashMap) this.courseWords.get(i)).get(this.imageKey));
        }
        // remove with a String argument removes the first matching element; the list must still
        // hold at least one key for difficulty 0 and three for any other difficulty.
        wrongImageKeys.remove(this.correctImageKey);
        Collections.shuffle(wrongImageKeys);
        String wrongImage1 = wrongImageKeys.get(0);
        // Example: correctSlot 2 leaves answerOrder as a shuffle of "0", "1" and "3".
        this.correctSlot = ViewUtils.randomInt(4);
        // Difficulty 0 fills only the first wrong slot, matching the single wrong tile
        // animateDrops drops; other difficulties fill all three wrong slots.
        if (this.difficulty == 0) {
            this.answerOrder = new ArrayList<>(Arrays.asList("0", "1", "2", "3"));
            // The argument is a String, so this is remove(Object) and deletes the element equal to
            // the slot, not the element at that position.
            this.answerOrder.remove(String.valueOf(this.correctSlot));
            Collections.shuffle(this.answerOrder);
            this.dropViews[this.correctSlot].setBackgroundResource(getResources().getIdentifier(this.correctImageKey, "drawable", getPackageName()));
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(0))].setBackgroundResource(getResources().getIdentifier(wrongImage1, "drawable", getPackageName()));
            this.dropViews[this.correctSlot].setTag(this.correctImageKey);
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(0))].setTag(wrongImage1);
        } else {
            this.answerOrder = new ArrayList<>(Arrays.asList("0", "1", "2", "3"));
            this.answerOrder.remove(String.valueOf(this.correctSlot));
            Collections.shuffle(this.answerOrder);
            // Picture names are stored as tile tags so onAnswerSelected can record which picture
            // was tapped.
            String wrongImage2 = wrongImageKeys.get(1);
            String wrongImage3 = wrongImageKeys.get(2);
            this.dropViews[this.correctSlot].setBackgroundResource(getResources().getIdentifier(this.correctImageKey, "drawable", getPackageName()));
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(0))].setBackgroundResource(getResources().getIdentifier(wrongImage1, "drawable", getPackageName()));
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(1))].setBackgroundResource(getResources().getIdentifier(wrongImage2, "drawable", getPackageName()));
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(2))].setBackgroundResource(getResources().getIdentifier(wrongImage3, "drawable", getPackageName()));
            this.dropViews[this.correctSlot].setTag(this.correctImageKey);
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(0))].setTag(wrongImage1);
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(1))].setTag(wrongImage2);
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(2))].setTag(wrongImage3);
        }
        this.wordText.setText(AlphabetRepository.displayWord(this.hasPhonetics, this.romanEnabled, this.wordText2, this.phoneticText));
    }

    /**
     * Static entry that lets other classes reach the default back behaviour, which onBackPressed
     * in this class overrides.
     */
    public static void exitScreen(GSkyWords words) {
        words.superOnBackPressed();
    }

    /**
     * Plays the current word's sound when the pool is ready; an entry of 0 means no audio was
     * found, and a long toast is shown instead.
     */
    public final void playWordAudio() {
        if (this.soundReady && this.soundPool != null) {
            // indexOf returns the first match; repeated copies of a word share the same key and
            // audio name, so the first copy's sound id serves all of them.
            int audioIndex = this.wordKeys.indexOf(this.currentSoundKey);
            if (this.wordSoundIds[audioIndex] != 0) {
                this.soundPool.play(this.wordSoundIds[audioIndex], 1.0f, 1.0f, 0, 0, 1.0f);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases the SoundPool and clears the field, so later play calls see null and do nothing
     * until onResume builds a new pool.
     */
    @Override // android.app.Activity
    public final void onPause() {
        SoundPool soundPool = this.soundPool;
        if (soundPool != null) {
            soundPool.release();
            this.soundPool = null;
        }
        super.onPause();
    }

    /**
     * Sets the system bar colors, the screen background, the background image and the word box for
     * the current darkMode value; onCreate and the dark-mode toggle both call it.
     */
    public final void applyTheme() {
        if (this.darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            this.rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
            this.backgroundImage.setBackgroundResource(R.drawable.a_bkgd_moon);
            this.wordText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            this.wordText.setTextColor(getResources().getColor(R.color.grey_3));
            return;
        }
        getWindow().setNavigationBarColor(getResources().getColor(R.color.blue_x));
        getWindow().setStatusBarColor(getResources().getColor(R.color.blue_x));
        this.rootLayout.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
        this.backgroundImage.setBackgroundResource(R.drawable.a_bkgd_sun);
        this.wordText.setBackgroundResource(R.drawable.a_rt_r8p8_w98);
        this.wordText.setTextColor(getResources().getColor(R.color.grey_60));
    }

    /**
     * Sets height to size and width to size2; requestLayout makes the new layout params take
     * effect.
     */
    public static void setViewSize(ImageView view, int size, int size2) {
        view.requestLayout();
        view.getLayoutParams().height = size;
        view.getLayoutParams().width = size2;
    }

    /**
     * Wraps the Activity back behaviour so exitScreen can reach it while onBackPressed here shows
     * the menu or starts the exit step.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
