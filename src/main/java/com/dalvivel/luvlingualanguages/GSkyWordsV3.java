/*
 * Runs one timed picture quiz: a word is shown at the top, image drops fall down the screen, and
 * the player taps the drop whose picture matches the word. onCreate reads preferences and intent
 * extras, builds the shuffled question list, sizes the views from the screen metrics, prepares the
 * first question and shows an instruction dialog. animateDrops starts each fall, and
 * onAnswerSelected scores the tap, appends to the running answer strings, and either posts the
 * next step or ends the game through onBackPressed. Sound ids live in a SoundPool that onResume
 * rebuilds and onPause releases, so every play call first checks that the pool exists. Runnables
 * and click listeners are handed this activity and a numeric code that tells their cases apart.
 */
package com.dalvivel.luvlingualanguages;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.util.TypedValue;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.silvermoonapps.learnfunthailanguage.R;
import app.ui.compat.ResourceNames;
import audio.SoundPoolFactory;
import app.quiz.ActivityBinder;
import app.quiz.AlphabetRepository;
import app.quiz.SkyWordsClickListener;
import quiz.SkyWordsRunnable;
import app.quiz.SoundLoadCallback;
import app.quiz.ViewUtils;
import text.TextBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class GSkyWordsV3 extends Activity implements View.OnClickListener {
    /**
     * The three all* strings start from intent extras and gain one record per answered question,
     * each followed by the "xz" separator.
     */
    public String allAnswers, allCorrects, allQuestions, appLanguage, courseType, fileName, imageKey, keyLanguage, setName;
    /**
     * Pixel sizes derived from the screen metrics in onCreate; see the worked example there.
     */
    public int backButtonSize, barHeight, barPadding, barWidth, currentTotal, dismissSize, dropEndY, dropSize, dropStartY;
    public int extraOffset, grandTotal, iconSize, levelNo, score, segmentWidth, setNo, wordHeight, wordType;
    /**
     * answering blocks drop taps from an answer until the next fall starts; lastAnswerCorrect
     * holds the latest result for the feedback sound.
     */
    public boolean answering, darkMode, largeLayout, lastAnswerCorrect, dalvivelMode, phoneticsEnabled;
    public boolean romanEnabled, soundsOff;
    public SharedPreferences prefs;

    // Question
    public int correctIndex;
    /**
     * One sound id per entry of shuffledGames, at the same index. 0 means no raw clip was found
     * for that entry.
     */
    public int[] wordSoundIds;
    /**
     * levelGames holds the loaded entries, each a HashMap read by keys such as "b", "i", "u" and
     * the image key. shuffledGames is the play order. wordKeys mirrors shuffledGames with each
     * entry's "i" value. answerOrder holds the decoy slot indexes of the current question, as
     * strings.
     */
    public ArrayList levelGames, shuffledGames, wordKeys, answerOrder;
    /**
     * Animators of the current round. animateDrops rebuilds the list and onAnswerSelected pauses
     * it.
     */
    public ArrayList dropAnimators;

    // Instruction dialog
    public AlertDialog instructionDialog;

    // Layout
    public ImageView answersButton, backButton, backgroundImage, darkModeButton, soundButton, textFormatButton;
    public RelativeLayout rootLayout;
    /**
     * totalBar shows progress and backgroundBar the full track; scoreText is kept invisible.
     */
    public TextView scoreText, totalBar, backgroundBar, wordText;

    // Toast
    public AlertDialog toastDialog;

    /**
     * Starts false and is set true on the review path of onBackPressed.
     */
    public boolean devMode;
    /**
     * Default only; onCreate replaces it with grandTotal.
     */
    public int questionCount = 4;
    public InterstitialAd adManager;
    public boolean gameOver, inputEnabled;
    public String audioKey;

    // Question display data
    public int difficulty;
    /**
     * Index into shuffledGames, counting answers given in this activity.
     */
    public int questionIndex;
    /**
     * Values of the current question, set by loadQuestion.
     */
    public String questionDisplay, correctKey, targetWord, romanWord;

    // Back menu dialog
    public AlertDialog backMenuDialog;

    // Sound
    public boolean audioReady;
    public SoundPool soundPool;
    public int correctSoundId, wrongSoundId;
    /**
     * Slots 0 to 3 map to iDropView1 to iDropView4, and the index passed to onAnswerSelected is
     * the slot number.
     */
    public final ImageView[] dropViews = new ImageView[4];

    public static final int initialState;
    /**
     * Wait between an answer and the next step; the review path in onBackPressed lowers it to 300.
     */
    public long delayMillis = 1200L;

    @Override
    public final void onDestroy() {
        // Showing dialogs are dismissed before super.onDestroy so their windows do not outlive the
        // activity, which Android reports as a leaked window.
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

    @Override
    public final void onPause() {
        // The pool is released on every pause and rebuilt in onResume, so all ids loaded into it
        // become invalid here. playWord and onAnswerSelected check for null for this reason.
        SoundPool soundPool = this.soundPool;
        if (soundPool != null) {
            soundPool.release();
            this.soundPool = null;
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On first start this runs after onCreate, so shuffledGames is already filled when the
        // word clips are loaded below.
        this.soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
        this.soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 17));
        this.correctSoundId = this.soundPool.load(this, R.raw.a_correct, 1);
        this.wrongSoundId = this.soundPool.load(this, R.raw.a_wrong, 1);
        // Sized to shuffledGames so each index lines up with wordKeys; repeated entries each get
        // their own load.
        this.wordSoundIds = new int[this.shuffledGames.size()];
        int i = 0;
        while (i < this.shuffledGames.size()) {
            // getIdentifier returns 0 when no raw resource has that name. Such entries keep the
            // array default 0, which playWord reports with a toast instead of playing.
            if (this.shuffledGames.size() > 0 && getResources().getIdentifier((String) ((HashMap) this.shuffledGames.get(i)).get("a"), "raw", getPackageName()) != 0) {
                this.wordSoundIds[i] = this.soundPool.load(this, getResources().getIdentifier((String) ((HashMap) this.shuffledGames.get(i)).get("a"), "raw", getPackageName()), 1);
            }
            i++;
        }
    }

    /**
     * Builds "label: state", where state is a string resource whose name ResourceNames derives
     * from the key language and the flag. Used for the toasts after toggling sounds or text
     * format.
     */
    public final String buildLabel(String label, boolean flag) {
        return TextBuilder.builderOf(SoundPoolFactory.concat(label, ": "))
                .append(getString(getResources().getIdentifier(ResourceNames.getToggleStateName(this.keyLanguage, flag), "string", getPackageName()))).toString();
    }

    /**
     * Handles one tap on a drop slot: marks and scores it, records the question, pauses the round,
     * plays feedback, grows the progress bar, then schedules the next step.
     */
    public final void onAnswerSelected(int index) {
        // Set first so further drop taps are ignored until animateDrops clears it for the next
        // question.
        this.answering = true;
        this.lastAnswerCorrect = false;
        if (this.correctIndex == index) {
            this.lastAnswerCorrect = true;
            // The tapped drop's picture is replaced by a correct or wrong marker.
            this.dropViews[index].setBackgroundResource(R.drawable.a_quiz_correct_sw);
            this.score++;
        } else {
            this.dropViews[index].setBackgroundResource(R.drawable.a_quiz_wrong_sw);
        }
        // Each record appends the value and then "xz". After two questions allQuestions reads like
        // "q1xzq2xz", and allCorrects and allAnswers grow in step, so the three stay aligned by
        // position.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.allQuestions);
        stringBuilder.append(this.questionDisplay);
        stringBuilder.append("xz");
        this.allQuestions = stringBuilder.toString();
        this.allCorrects += this.correctKey;
        this.allCorrects += "xz";
        String str = this.allAnswers;
        // The tag carries the image key set in loadQuestion; an untagged drop is recorded as the
        // correct key.
        if (this.dropViews[index].getTag() == null) {
            str += this.correctKey;
            str += "xz";
        } else {
            str += this.dropViews[index].getTag().toString();
            str += "xz";
        }
        this.allAnswers = str;
        // Pausing every drop freezes the round on screen while the marker shows during the delay.
        Iterator it = this.dropAnimators.iterator();
        while (it.hasNext()) {
            ((ObjectAnimator) it.next()).pause();
        }
        // Plays only when sounds are on, loading is marked ready and the pool has not been
        // released by a pause. An id of 0 means the clip was not loaded.
        if (!(this.soundsOff || !this.audioReady || this.soundPool == null)) {
            if (this.lastAnswerCorrect) {
                if (this.correctSoundId != 0) {
                    this.soundPool.play(this.correctSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            } else if (this.wrongSoundId != 0) {
                this.soundPool.play(this.wrongSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        }
        // currentTotal counts answers over the whole run, including the value carried in from
        // extras. questionIndex counts only within this activity and indexes shuffledGames.
        this.currentTotal++;
        this.questionIndex++;
        this.backgroundBar.setWidth(this.barWidth);
        // Progress is answered * segment width. With 30 px segments, 4 answers give 120 px, passed
        // to computeOffset together with the bar width and padding.
        this.totalBar.setWidth(ResourceNames.computeOffset(this.currentTotal * this.segmentWidth, this.barWidth, this.barPadding));
        // With questionCount 4, the fourth answer makes questionIndex 4, so no runnable is posted
        // and the game ends.
        if (this.questionIndex < this.questionCount) {
            new Handler().postDelayed(new SkyWordsRunnable(this, 2), this.delayMillis);
        } else {
            // gameOver makes onBackPressed take its end-of-game branch instead of showing the
            // menu, and the toolbar buttons are disabled so no further toggles run.
            this.gameOver = true;
            this.answersButton.setEnabled(false);
            this.darkModeButton.setEnabled(false);
            this.backButton.setEnabled(false);
            this.soundButton.setEnabled(false);
            this.textFormatButton.setEnabled(false);
            onBackPressed();
        }
    }

    /**
     * Shows a short message in a dialog built from the d_toast layout rather than a system Toast.
     */
    public final void showToast(String message) {
        View toastLayout = getLayoutInflater().inflate(R.layout.d_toast, null);
        ((TextView) toastLayout.findViewById(R.id.toast_text)).setText(message);
        this.toastDialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so back or an outside tap does not close it.
        this.toastDialog.setCancelable(false);
        this.toastDialog.setView(toastLayout);
        this.toastDialog.getWindow().setBackgroundDrawableResource(17170445);
        // The toast dialog is shown and the runnable is posted after 1000 ms.
        ViewUtils.showDialog(this.toastDialog).postDelayed(new SkyWordsRunnable(this, 3), 1000);
    }

    @Override
    public final void onBackPressed() {
        StringBuilder stringBuilder;
        // During play, back shows a menu instead of leaving. The branch returns without calling
        // super, so the activity stays open until a menu button acts.
        if (!this.gameOver) {
            View view = getLayoutInflater().inflate(R.layout.d_back_menu, null);
            RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.rLayoutB);
            ImageView menuButton = (ImageView) view.findViewById(R.id.bMenu);
            ImageView dismissButton = (ImageView) view.findViewById(R.id.bDismissB);
            if (this.darkMode) {
                backLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }
            // Both menu buttons are square at backButtonSize, which onCreate derives from the
            // screen width and the layout setting.
            setViewSize(menuButton, this.backButtonSize, this.backButtonSize);
            setViewSize(dismissButton, this.backButtonSize, this.backButtonSize);
            this.backMenuDialog = new AlertDialog.Builder(this).create();
            this.backMenuDialog.setCancelable(false);
            this.backMenuDialog.setView(view);
            this.backMenuDialog.getWindow().setBackgroundDrawableResource(17170445);
            this.backMenuDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            this.backMenuDialog.show();
            // Each listener gets this activity and a code that tells the two buttons apart.
            menuButton.setOnClickListener(new SkyWordsClickListener(this, 2));
            dismissButton.setOnClickListener(new SkyWordsClickListener(this, 0));
            return;
        }
        // setNo is turned into text and parsed back, giving the same int, before the eligibility
        // check.
        stringBuilder = new StringBuilder();
        stringBuilder.append("");
        stringBuilder.append(this.setNo);
        // When the check passes for a SkyWords course, devMode becomes true and delayMillis 300.
        // With no ad object, the method calls itself, and that second pass runs the check again
        // with devMode now true.
        if (ResourceNames.isEligibleForReview(Integer.parseInt(stringBuilder.toString()), getString(R.string.dev_mode), this.devMode, this.dalvivelMode) && this.courseType.equals("SkyWords")) {
            this.devMode = true;
            this.delayMillis = 300;
            if (this.adManager != null) {
                this.adManager.show(this);
            } else {
                onBackPressed();
            }
        } else {
            // Otherwise the end-of-game runnable runs after delayMillis, 1200 ms by default,
            // leaving the last answer's marker visible.
            new Handler().postDelayed(new SkyWordsRunnable(this, 4), this.delayMillis);
        }
    }

    /**
     * Dispatches every toolbar and drop click; ids not listed fall to default and are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iDarkMode:
                // The new value is saved, drawn on the button and applied to the whole screen at
                // once.
                boolean z = !this.darkMode;
                this.darkMode = z;
                saveFlag(getString(R.string.dark_mode), this.darkMode);
                this.darkModeButton.setImageResource(getResources().getIdentifier(ResourceNames.getSunMoonName(z), "drawable", getPackageName()));
                applyTheme();
                return;
            case R.id.iDropView1:
                // The non-short-circuit & still requires both conditions: no answer in progress
                // and input enabled. answering is cleared only by animateDrops, so each round
                // accepts one tap.
                if (!this.answering & this.inputEnabled) {
                    onAnswerSelected(0);
                    return;
                }
                return;
            case R.id.iDropView2:
                if (!this.answering & this.inputEnabled) {
                    onAnswerSelected(1);
                    return;
                }
                return;
            case R.id.iDropView3:
                if (!this.answering & this.inputEnabled) {
                    onAnswerSelected(2);
                    return;
                }
                return;
            case R.id.iDropView4:
                if (!this.answering & this.inputEnabled) {
                    onAnswerSelected(3);
                    return;
                }
                return;
            case R.id.iGoBack:
                onBackPressed();
                return;
            case R.id.iListen:
                playWord();
                return;
            case R.id.iSounds:
                // The toast joins the localized sounds label with the new on or off state.
                z = !this.soundsOff;
                this.soundsOff = z;
                saveFlag(getString(R.string.sounds_off), this.soundsOff);
                this.soundButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(z), "drawable", getPackageName()));
                showToast(buildLabel(getString(getResources().getIdentifier("is_gs_" + this.keyLanguage, "string", getPackageName())), this.soundsOff));
                return;
            case R.id.iTextFormat:
                // Only phonetic languages can switch; otherwise onCreate disables the button and
                // the tap is ignored here too.
                if (this.phoneticsEnabled) {
                    z = !this.romanEnabled;
                    this.romanEnabled = z;
                    // The new romanEnabled value is stored under the roman_off key, and onCreate
                    // reads it back from there.
                    saveFlag(getString(R.string.roman_off), this.romanEnabled);
                    this.textFormatButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(z), "drawable", getPackageName()));
                    showToast(buildLabel(getString(getResources().getIdentifier("is_rom_" + this.keyLanguage, "string", getPackageName())), this.romanEnabled));
                    // The word is redrawn and resized at once, since displayWord and wordTextSize
                    // both depend on romanEnabled.
                    this.wordText.setText(AlphabetRepository.displayWord(this.phoneticsEnabled, this.romanEnabled, this.targetWord, this.romanWord));
                    this.wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(this.phoneticsEnabled, this.romanEnabled, this.largeLayout));
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(1);
        this.appLanguage = getString(R.string.app_language);
        this.imageKey = getString(R.string.image_key);
        this.phoneticsEnabled = ResourceNames.isYes(getString(R.string.uses_phonetics));
        this.prefs = getSharedPreferences("prefs_string", 0);
        this.prefs.getBoolean(getString(R.string.answers_off), false);
        this.largeLayout = this.prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        // Sounds count as off when the key has never been saved.
        this.soundsOff = this.prefs.getBoolean(getString(R.string.sounds_off), true);
        this.keyLanguage = this.prefs.getString(getString(R.string.sp_keylang), "en");
        this.romanEnabled = this.prefs.getBoolean(getString(R.string.roman_off), false);
        this.darkMode = this.prefs.getBoolean(getString(R.string.dark_mode), false);
        this.dalvivelMode = this.prefs.getBoolean("DALVIVEL", false);
        this.courseType = this.prefs.getString(getString(R.string.key_ct), "SkyWords");
        // Course and SkyWords keep separate difficulty settings. 0 gives one decoy and any other
        // value three; 2 also shortens the fall durations in animateDrops.
        this.difficulty = this.courseType.equals("Course") ? this.prefs.getInt("DIFFICULTY_COURSE", 0) : this.prefs.getInt("DIFFICULTY_SKYWORDS", 0);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.allAnswers = extras.getString(getString(R.string.all_answers), "");
            this.allCorrects = extras.getString(getString(R.string.all_corrects), "");
            this.allQuestions = extras.getString(getString(R.string.all_questions), "");
            this.currentTotal = extras.getInt(getString(R.string.current_total), 0);
            this.fileName = extras.getString(getString(R.string.filename), "course_1");
            this.grandTotal = extras.getInt(getString(R.string.grand_total), 0);
            this.levelNo = extras.getInt(getString(R.string.levelno), 1);
            this.score = extras.getInt(getString(R.string.score), 0);
            this.setName = extras.getString(getString(R.string.setname), "ani1");
            this.wordType = extras.getInt(getString(R.string.wordtype), 0);
            this.setNo = extras.getInt(getString(R.string.set_no), 0);
        } else {
            this.allAnswers = "";
            this.allCorrects = "";
            this.allQuestions = "";
            this.currentTotal = 0;
            this.fileName = "course_1";
            this.grandTotal = ResourceNames.getMarginForCourse(this.wordType, this.difficulty, 0, "SW");
            this.levelNo = 1;
            this.setName = "ani1";
            this.wordType = 4;
        }
        // The number of questions asked equals grandTotal, whatever the size of shuffledGames.
        this.questionCount = this.grandTotal;
        // wordType 4 loads a named set and any other value a numbered level, both from
        // "z_games_v3". The entries are then localized for the key language.
        this.levelGames = AlphabetRepository.localize(this, this.wordType == 4 ? AlphabetRepository.loadSet(this, "z_games_v3", this.setName) : AlphabetRepository.loadLevel(this.levelNo, 0, this, "z_games_v3"), this.keyLanguage, this.phoneticsEnabled);
        this.shuffledGames = new ArrayList(this.levelGames);
        // For a SkyWords set, the copy made above gets every entry again, plus the first two a
        // third time. With 10 entries shuffledGames holds 22. The set needs at least 2 entries.
        if (this.courseType.equals("SkyWords") && this.wordType == 4) {
            for (int i = 0; i < this.levelGames.size(); i++) {
                this.shuffledGames.add((HashMap) this.levelGames.get(i));
            }
            for (int i = 0; i < 2; i++) {
                this.shuffledGames.add((HashMap) this.levelGames.get(i));
            }
        }
        // Shuffling after the copies places the repeats at random positions. wordKeys is built
        // afterwards, so its order matches shuffledGames.
        Collections.shuffle(this.shuffledGames);
        this.wordKeys = new ArrayList();
        for (int i = 0; i < this.shuffledGames.size(); i++) {
            this.wordKeys.add((String) ((HashMap) this.shuffledGames.get(i)).get("i"));
        }
        if (this.courseType.equals("SkyWords")) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append(this.setNo);
            // An ad is requested only for SkyWords sets that pass the prompt check. ActivityBinder
            // receives the load result, and onBackPressed treats a null adManager as no ad.
            if (ResourceNames.isEligibleForPrompt(Integer.parseInt(stringBuilder.toString()), getString(R.string.dev_mode), this.dalvivelMode)) {
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                AdRequest adRequest = adRequestBuilder.build();
                InterstitialAd.load(this, ResourceNames.getAdUnitId(this, getString(R.string.misc_id), this.courseType), adRequest, new ActivityBinder(this, 10));
            }
        }
        // Example on a 1080 x 1920 screen: iconSize 135, dropSize 216, dropStartY 1080 / 4 + 32 =
        // 302, dropEndY 65 * 1920 / 100 = 1248, wordHeight 384 and dismissSize 192.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int heightPixels = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        this.iconSize = screenWidth / 8;
        this.dropSize = screenWidth / 5;
        this.dropStartY = screenWidth / 4 + 32;
        this.dropEndY = (65 * heightPixels) / 100;
        this.wordHeight = heightPixels / 5;
        this.dismissSize = heightPixels / 10;
        this.backButtonSize = ResourceNames.getGridSpan(screenWidth, this.largeLayout);
        // Integer division: with grandTotal 12 each segment is 360 / 12 = 30 px and the bar 360
        // plus barPadding. With 7 the segment is 51 px and the bar 357 plus padding. grandTotal
        // must be above zero.
        this.segmentWidth = (screenWidth / 3) / this.grandTotal;
        this.barHeight = this.iconSize - 4;
        this.barPadding = ResourceNames.getDimensionForWidth(screenWidth);
        this.barWidth = (this.segmentWidth * this.grandTotal) + this.barPadding;
        setContentView(R.layout.g_skywords);
        this.backButton = (ImageView) findViewById(R.id.iGoBack);
        this.soundButton = (ImageView) findViewById(R.id.iSounds);
        this.darkModeButton = (ImageView) findViewById(R.id.iDarkMode);
        this.textFormatButton = (ImageView) findViewById(R.id.iTextFormat);
        this.answersButton = (ImageView) findViewById(R.id.iAnswers);
        this.wordText = (TextView) findViewById(R.id.tWord);
        // Ids are listed in slot order, so dropViews[k] matches answer index k in onClick.
        int[] dropViewIds = new int[]{R.id.iDropView1, R.id.iDropView2, R.id.iDropView3, R.id.iDropView4};
        for (int j = 0; j < this.dropViews.length; j++) {
            this.dropViews[j] = (ImageView) findViewById(dropViewIds[j]);
        }
        if (this.largeLayout) {
            setViewSize(this.backButton, this.iconSize, this.iconSize);
            setViewSize(this.soundButton, this.iconSize, this.iconSize);
            setViewSize(this.darkModeButton, this.iconSize, this.iconSize);
            setViewSize(this.textFormatButton, this.iconSize, this.iconSize);
            setViewSize(this.answersButton, this.iconSize, this.iconSize);
        }
        this.soundButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(this.soundsOff), "drawable", getPackageName()));
        this.darkModeButton.setImageResource(getResources().getIdentifier(ResourceNames.getSunMoonName(this.darkMode), "drawable", getPackageName()));
        this.answersButton.setEnabled(false);
        if (this.phoneticsEnabled) {
            ImageView imageView;
            StringBuilder stringBuilder2;
            // Arabic and Hindi app languages use the "chs" icon, as the non-phonetic case does;
            // other languages use the icon named after the app language.
            if (!this.appLanguage.equals("ar") && !this.appLanguage.equals("hi")) {
                imageView = this.textFormatButton;
                stringBuilder2 = new StringBuilder();
                stringBuilder2.append("mi_changelanguage_");
                stringBuilder2.append(this.appLanguage);
            } else {
                imageView = this.textFormatButton;
                stringBuilder2 = new StringBuilder();
                stringBuilder2.append("mi_changelanguage_");
                stringBuilder2.append("chs");
            }
            imageView.setImageResource(getResources().getIdentifier(stringBuilder2.toString(), "drawable", getPackageName()));
            this.textFormatButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(this.romanEnabled), "drawable", getPackageName()));
        } else {
            this.textFormatButton.setEnabled(false);
            ImageView imageView2 = this.textFormatButton;
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append("mi_changelanguage_");
            stringBuilder3.append("chs");
            imageView2.setImageResource(getResources().getIdentifier(stringBuilder3.toString(), "drawable", getPackageName()));
        }
        this.wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(this.phoneticsEnabled, this.romanEnabled, this.largeLayout));
        RelativeLayout scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
        this.scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
        this.totalBar = (TextView) scoreBar.findViewById(R.id.tTotal);
        this.backgroundBar = (TextView) scoreBar.findViewById(R.id.tBkgd);
        // The frame is 4 px wider than the bar and as tall as an icon, while both bars are 4 px
        // shorter than an icon.
        scoreBar.getLayoutParams().width = this.barWidth + 4;
        scoreBar.getLayoutParams().height = this.iconSize;
        this.totalBar.setHeight(this.barHeight);
        this.backgroundBar.setHeight(this.barHeight);
        this.scoreText.setVisibility(View.INVISIBLE);
        this.backgroundBar.setWidth(this.barWidth);
        // Restores the progress carried in by currentTotal, using the same formula
        // onAnswerSelected applies after each answer.
        this.totalBar.setWidth(ResourceNames.computeOffset(this.currentTotal * this.segmentWidth, this.barWidth, this.barPadding));
        this.rootLayout = (RelativeLayout) findViewById(R.id.rLayout);
        this.backgroundImage = (ImageView) findViewById(R.id.iBkgd);
        // Needs rootLayout, backgroundImage and wordText, so it must follow their lookups.
        applyTheme();
        // requestLayout only schedules a pass that runs after this method returns, so the height
        // set next still takes effect.
        this.wordText.requestLayout();
        this.wordText.getLayoutParams().height = this.wordHeight;
        for (int j2 = 0; j2 < this.dropViews.length; j2++) {
            this.dropViews[j2].requestLayout();
            this.dropViews[j2].getLayoutParams().height = this.dropSize;
            this.dropViews[j2].getLayoutParams().width = this.dropSize;
        }
        // Must follow the lookups of the drops and wordText, since it sets their backgrounds, tags
        // and text. Listeners are attached only afterwards.
        loadQuestion();
        this.backButton.setOnClickListener(this);
        this.soundButton.setOnClickListener(this);
        this.darkModeButton.setOnClickListener(this);
        this.answersButton.setOnClickListener(this);
        this.textFormatButton.setOnClickListener(this);
        for (int j3 = 0; j3 < this.dropViews.length; j3++) {
            this.dropViews[j3].setOnClickListener(this);
        }
        String instructionIcon = ResourceNames.getInstructionResName("SW", this.appLanguage);
        // Icon and text resource names are built from the "SW" prefix with the app language and
        // key language respectively.
        String instructionTextKey = ResourceNames.buildFlagName("SW", this.keyLanguage);
        View instructionLayout = getLayoutInflater().inflate(R.layout.d_inst_image_text, null);
        RelativeLayout instructionBackground = (RelativeLayout) instructionLayout.findViewById(R.id.rLayoutI);
        ImageView instructionImage = (ImageView) instructionLayout.findViewById(R.id.iInst);
        TextView instructionText = (TextView) instructionLayout.findViewById(R.id.tInst);
        ImageView dismissButton = (ImageView) instructionLayout.findViewById(R.id.bDismissI);
        if (this.darkMode) {
            instructionBackground.setBackgroundResource(R.drawable.a_rt_r16_g75);
            instructionText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
            instructionText.setTextColor(getResources().getColor(R.color.grey_3));
        }
        if (this.largeLayout) {
            instructionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
        }
        instructionImage.setBackgroundResource(getResources().getIdentifier(instructionIcon, "drawable", getPackageName()));
        instructionText.setText(getString(getResources().getIdentifier(instructionTextKey, "string", getPackageName())));
        setViewSize(dismissButton, this.dismissSize, this.dismissSize);
        this.instructionDialog = new AlertDialog.Builder(this).create();
        this.instructionDialog.setCancelable(false);
        this.instructionDialog.setView(instructionLayout);
        this.instructionDialog.getWindow().setBackgroundDrawableResource(17170445);
        this.instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // Shown over the first question; its dismiss button gets listener code 1.
        this.instructionDialog.show();
        dismissButton.setOnClickListener(new SkyWordsClickListener(this, 1));
    }

    /**
     * Persists one toggle. It re-fetches the same "prefs_string" file, and
     * SoundPoolFactory.putBoolean performs the write.
     */
    public final void saveFlag(String prefKey, boolean value) {
        this.prefs = getSharedPreferences("prefs_string", 0);
        SoundPoolFactory.putBoolean(this.prefs, prefKey, value);
    }

    /**
     * Prepares the question at questionIndex without starting the fall; animateDrops does that.
     * questionIndex must be below the size of shuffledGames.
     */
    public final void loadQuestion() {
        HashMap deck = (HashMap) this.shuffledGames.get(this.questionIndex);
        String rawWord = (String) deck.get("b");
        this.audioKey = (String) deck.get("i");
        this.targetWord = (String) deck.get("b");
        String latin = (String) deck.get("u");
        // romanWord and questionDisplay depend on phoneticsEnabled and romanEnabled.
        // questionDisplay is the value onAnswerSelected records.
        this.romanWord = AlphabetRepository.phonetic(this.phoneticsEnabled, deck);
        this.questionDisplay = AlphabetRepository.answerText(this.phoneticsEnabled, this.romanEnabled, this.targetWord, latin, this.romanWord);
        this.correctKey = (String) deck.get(this.imageKey);
        String englishWord = (String) deck.get("en");
        // Decoys come from every entry of levelGames rather than the shuffled list, so repeats in
        // shuffledGames do not weight the pool.
        ArrayList decoyPool = new ArrayList();
        int i = 0;
        while (i < this.levelGames.size()) {
            decoyPool.add((String) ((HashMap) this.levelGames.get(i)).get(this.imageKey));
            i++;
        }
        // remove(Object) drops only the first matching key, then the pool is shuffled and read
        // from the front. Difficulty 0 needs one other entry and harder levels three, or get
        // throws.
        decoyPool.remove(this.correctKey);
        Collections.shuffle(decoyPool);
        String decoy1Key = (String) decoyPool.get(0);
        // Chooses the slot that carries the right picture; it is used directly as an index into
        // dropViews.
        this.correctIndex = ViewUtils.randomInt(4);
        if (this.difficulty == 0) {
            // remove receives a String here, so it removes the element equal to the slot text, not
            // a position. correctIndex 2 leaves "0", "1", "3" before the shuffle.
            this.answerOrder = new ArrayList(Arrays.asList(new String[]{"0", "1", "2", "3"}));
            this.answerOrder.remove(String.valueOf(this.correctIndex));
            Collections.shuffle(this.answerOrder);
            // The background shows the picture and the tag holds its key, which onAnswerSelected
            // records as the player's answer.
            this.dropViews[this.correctIndex].setBackgroundResource(getResources().getIdentifier(this.correctKey, "drawable", getPackageName()));
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(0))].setBackgroundResource(getResources().getIdentifier(decoy1Key, "drawable", getPackageName()));
            this.dropViews[this.correctIndex].setTag(this.correctKey);
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(0))].setTag(decoy1Key);
        } else {
            this.answerOrder = new ArrayList(Arrays.asList(new String[]{"0", "1", "2", "3"}));
            this.answerOrder.remove(String.valueOf(this.correctIndex));
            Collections.shuffle(this.answerOrder);
            String decoy2Key = (String) decoyPool.get(1);
            String decoy3Key = (String) decoyPool.get(2);
            this.dropViews[this.correctIndex].setBackgroundResource(getResources().getIdentifier(this.correctKey, "drawable", getPackageName()));
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(0))].setBackgroundResource(getResources().getIdentifier(decoy1Key, "drawable", getPackageName()));
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(1))].setBackgroundResource(getResources().getIdentifier(decoy2Key, "drawable", getPackageName()));
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(2))].setBackgroundResource(getResources().getIdentifier(decoy3Key, "drawable", getPackageName()));
            this.dropViews[this.correctIndex].setTag(this.correctKey);
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(0))].setTag(decoy1Key);
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(1))].setTag(decoy2Key);
            this.dropViews[Integer.parseInt((String) this.answerOrder.get(2))].setTag(decoy3Key);
        }
        // The word is set last, after every drop is prepared.
        this.wordText.setText(AlphabetRepository.displayWord(this.phoneticsEnabled, this.romanEnabled, this.targetWord, this.romanWord));
    }

    /**
     * Static bridge to Activity.onBackPressed that skips this class's override with its menu and
     * review logic.
     */
    public static void callSuperBackPressed(GSkyWordsV3 activity) {
        activity.superOnBackPressed();
    }

    /**
     * Takes height before width.
     */
    public static void setViewSize(ImageView view, int height, int width) {
        view.requestLayout();
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;
    }

    /**
     * Does nothing while the pool is missing or not marked ready.
     */
    public final void playWord() {
        if (!this.audioReady || this.soundPool == null) {
            return;
        }
        // indexOf returns the first position holding audioKey. Repeated entries share a key, so
        // the first copy's sound id is used.
        int soundId = this.wordSoundIds[this.wordKeys.indexOf(this.audioKey)];
        if (soundId != 0) {
            this.soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        } else {
            // An id of 0 means onResume found no raw clip for this word; the toast shows the
            // contact_dev text instead.
            Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dark mode uses grey system bars and background with the moon image; light mode uses blue
     * with the sun image. The word's text color follows the mode.
     */
    public final void applyTheme() {
        int colorRes;
        if (this.darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            this.rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
            this.backgroundImage.setBackgroundResource(R.drawable.a_bkgd_moon);
            this.wordText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            colorRes = R.color.grey_3;
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.blue_x));
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_x));
            this.rootLayout.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
            this.backgroundImage.setBackgroundResource(R.drawable.a_bkgd_sun);
            this.wordText.setBackgroundResource(R.drawable.a_rt_r8p8_w98);
            colorRes = R.color.grey_60;
        }
        this.wordText.setTextColor(getResources().getColor(colorRes));
    }

    static {
        initialState = 0;
    }

    /**
     * Starts the fall for the prepared question and reopens input once every drop is moving.
     */
    public static void animateDrops(GSkyWordsV3 activity) {
        // A fresh list each round, so onAnswerSelected pauses only this round's animators.
        activity.dropAnimators = new ArrayList();
        activity.dropViews[activity.correctIndex].setVisibility(View.VISIBLE);
        long[] longSweep = new long[]{4800, 5500, 6000, 6500, 7200};
        long[] shortSweep = new long[]{1800, 1400, 1600, 1200, 2000};
        // indexA picks the correct drop's duration. indexB is used only for the single decoy at
        // difficulty 0.
        int indexA = ViewUtils.randomInt(5);
        int indexB = ViewUtils.randomInt(5);
        ObjectAnimator correctAnim = ObjectAnimator.ofFloat(activity.dropViews[activity.correctIndex], "y", new float[]{activity.dropStartY, activity.dropEndY});
        // Difficulty 2 with indexA 3 makes the correct drop fall in 1200 ms; other difficulties
        // use longSweep, 6500 ms for the same index.
        correctAnim.setDuration(activity.difficulty == 2 ? shortSweep[indexA] : longSweep[indexA]);
        activity.dropAnimators.add(correctAnim);
        ObjectAnimator thirdAnim;
        ObjectAnimator firstAnim;
        ObjectAnimator secondAnim;
        // Difficulty 0 shows one decoy with its own random long duration. Difficulty 1 shows three
        // with fixed 4800, 6000 and 7200 ms, and any other value three with fixed 1800, 1600 and
        // 2000 ms.
        if (activity.difficulty == 0) {
            activity.dropViews[Integer.parseInt((String) activity.answerOrder.get(0))].setVisibility(View.VISIBLE);
            thirdAnim = ObjectAnimator.ofFloat(activity.dropViews[Integer.parseInt((String) activity.answerOrder.get(0))], "y", new float[]{activity.dropStartY, activity.dropEndY});
            thirdAnim.setDuration(longSweep[indexB]);
        } else if (activity.difficulty == 1) {
            activity.dropViews[Integer.parseInt((String) activity.answerOrder.get(0))].setVisibility(View.VISIBLE);
            activity.dropViews[Integer.parseInt((String) activity.answerOrder.get(1))].setVisibility(View.VISIBLE);
            activity.dropViews[Integer.parseInt((String) activity.answerOrder.get(2))].setVisibility(View.VISIBLE);
            firstAnim = ObjectAnimator.ofFloat(activity.dropViews[Integer.parseInt((String) activity.answerOrder.get(0))], "y", new float[]{activity.dropStartY, activity.dropEndY});
            firstAnim.setDuration(longSweep[0]);
            secondAnim = ObjectAnimator.ofFloat(activity.dropViews[Integer.parseInt((String) activity.answerOrder.get(1))], "y", new float[]{activity.dropStartY, activity.dropEndY});
            secondAnim.setDuration(longSweep[2]);
            thirdAnim = ObjectAnimator.ofFloat(activity.dropViews[Integer.parseInt((String) activity.answerOrder.get(2))], "y", new float[]{activity.dropStartY, activity.dropEndY});
            thirdAnim.setDuration(longSweep[4]);
            activity.dropAnimators.add(firstAnim);
            activity.dropAnimators.add(secondAnim);
        } else {
            activity.dropViews[Integer.parseInt((String) activity.answerOrder.get(0))].setVisibility(View.VISIBLE);
            activity.dropViews[Integer.parseInt((String) activity.answerOrder.get(1))].setVisibility(View.VISIBLE);
            activity.dropViews[Integer.parseInt((String) activity.answerOrder.get(2))].setVisibility(View.VISIBLE);
            firstAnim = ObjectAnimator.ofFloat(activity.dropViews[Integer.parseInt((String) activity.answerOrder.get(0))], "y", new float[]{activity.dropStartY, activity.dropEndY});
            firstAnim.setDuration(shortSweep[0]);
            secondAnim = ObjectAnimator.ofFloat(activity.dropViews[Integer.parseInt((String) activity.answerOrder.get(1))], "y", new float[]{activity.dropStartY, activity.dropEndY});
            secondAnim.setDuration(shortSweep[2]);
            thirdAnim = ObjectAnimator.ofFloat(activity.dropViews[Integer.parseInt((String) activity.answerOrder.get(2))], "y", new float[]{activity.dropStartY, activity.dropEndY});
            thirdAnim.setDuration(shortSweep[4]);
            activity.dropAnimators.add(firstAnim);
            activity.dropAnimators.add(secondAnim);
        }
        // thirdAnim is added after the branches, so the list holds two animators at difficulty 0
        // and four otherwise.
        activity.dropAnimators.add(thirdAnim);
        // Every drop moves its "y" property from dropStartY to dropEndY, and all start together.
        for (ObjectAnimator anim : (ArrayList<ObjectAnimator>) activity.dropAnimators) {
            anim.start();
        }
        // Cleared only after the animators start, so drop taps reopen for this round.
        activity.answering = false;
        // The word plays automatically only when sounds are on; the listen button calls playWord
        // regardless.
        if (!activity.soundsOff) {
            activity.playWord();
        }
    }

    /**
     * Lets callSuperBackPressed reach the framework method from a static method.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
