/*
 * A timed picture-choice quiz screen. onCreate reads preferences and intent extras, builds 200
 * questions from a shuffled word list, sizes views from the screen metrics, shows the first
 * question and opens an instruction dialog. Each tap on one of four picture buttons goes from
 * onClick to onAnswerSelected. That method adjusts the score, may play a sound, refreshes the
 * score text, and then either moves to nextQuestion or calls finishQuiz. finishQuiz stores best
 * and recent scores in SharedPreferences, sets quizFinished and calls onBackPressed, which then
 * takes its exit path instead of showing the back menu. The SoundPool exists only between onResume
 * and onPause, so playback checks it for null.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.TypedValue;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.quiz.ActivityBinder;
import app.quiz.AlphabetRepository;
import app.quiz.QuizCountDownTimer;
import app.quiz.SoundLoadCallback;
import app.quiz.SpeedQuizV3ClickListener;
import app.quiz.SpeedQuizV3Task;
import app.quiz.ViewUtils;

import text.TextBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Implements View.OnClickListener itself, so onClick receives taps from the four choice buttons,
 * the back button and the sounds button.
 */
public class GSpeedQuizV3 extends Activity implements View.OnClickListener {
    /**
     * Reset to false at the start of each answer and set true only for a correct one; it picks
     * which sound plays.
     */
    public boolean answeredCorrectly;
    public boolean darkMode;

    public AlertDialog backMenuDialog;
    public ImageView choiceButton1;
    public ImageView choiceButton2;
    public ImageView choiceButton3;
    public ImageView choiceButton4;
    /**
     * Position of the correct picture, from 1 to 4, chosen at random for each question and
     * compared with the button number from onClick.
     */
    public int correctChoice;
    /**
     * Map for the question being shown, with the keys "q", "r", the image key and "w1" to "w3", as
     * built in onCreate.
     */
    public HashMap currentQuestion;
    /**
     * Drawable name of the right answer with its spaces removed.
     */
    public String correctWord;
    public QuizCountDownTimer countDownTimer;
    public int defeatSoundId;
    public int difficulty;
    public boolean devModeUnlocked;
    public int dismissSize;
    /**
     * The saved value is always overwritten in onCreate: it is false only at difficulty 0 with
     * phonetics, otherwise true.
     */
    public boolean romanOff;
    public boolean soundEnabled;
    /**
     * Sounds play only when soundsOff is false, soundEnabled is true and the pool exists.
     */
    public boolean soundsOff;
    /**
     * SoundPool ids returned by load in onResume; play is skipped when an id is 0.
     */
    public int correctSoundId;
    public int wrongSoundId;
    public int winSoundId;
    public SoundPool soundPool;
    public int gapSize;
    public ImageView goBackButton;
    public ArrayList wordList;
    public String keyLanguage;
    public AlertDialog instructionDialog;
    public boolean largeLayout;
    public int levelNo;
    public AlertDialog loadingDialog;
    public boolean dalvivelFlag;
    public int iconSize;
    public String englishLanguageKey;
    public String appLanguage;
    public String baseLanguageKey;
    public String imageKey;
    public int imageSize;
    public int marginSize;
    public InterstitialAd adHelper;
    public int pictureSize;
    public boolean plusMinusShown;
    public TextView plusMinusText;
    public TextView wordText;
    public int quarterWidth;
    /**
     * Once true, onBackPressed stops showing the back menu and takes the exit path.
     */
    public boolean quizFinished;
    public RelativeLayout rootLayout;
    public ImageView soundsButton;
    /**
     * Starts from the intent's score extra, rises by 1 per right answer and falls by 1 per wrong
     * answer only while it is above 10.
     */
    public int score;
    public TextView scoreBackground;
    public int scoreBarHeight;
    public TextView scoreText;
    public String setName;
    public int setNo;
    public int timerSize;
    public TextView timerText;
    public boolean timeUp;
    public String romLanguageKey;
    public SharedPreferences prefs;
    public int scoreBarWidth;
    /**
     * Ten points for each point by which the score beats the stored best for this set.
     */
    public int scoreGain;
    public boolean usesPhonetics;
    /**
     * Number of answers given, also the index of the next question; it reaches at most 200.
     */
    public int questionCount;
    /**
     * The 200 question maps built in onCreate, read in order by nextQuestion.
     */
    public ArrayList questions;
    public String contentType;
    public ImageView timerIcon;
    public int unusedSize;
    public long totalScore;
    public TextView topText;
    public TextView totalText;
    public int wordType;
    public AlertDialog toastDialog;

    /**
     * Writes both sizes into the view's current layout params. The view needs layout params
     * already, as given by an inflated layout, or getLayoutParams returns null.
     */
    public static void setTextViewSize(GSpeedQuizV3 quiz, TextView view, int height, int width) {
        view.requestLayout();
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;
    }

    /**
     * Drops every ' ' character and keeps all others, so "red apple" becomes "redapple" and can be
     * used as a drawable name. A null argument throws NullPointerException.
     */
    public static String removeSpaces(final String str) {
        String str2 = "";
        for (int i = 0; i < str.length(); i++) {
            if (!str.substring(i, i + 1).equals(" ")) {
                str2 += str.substring(i, i + 1);
            }
        }
        return str2;
    }

    /**
     * Calls the superclass back handling directly, skipping this class's onBackPressed override
     * and its dialogs.
     */
    public static void exit(GSpeedQuizV3 quiz) {
        quiz.callSuperOnBackPressed();
    }

    public static void exitQuiz(GSpeedQuizV3 quiz) {
        quiz.callSuperOnBackPressed();
    }

    /**
     * Same pattern as setTextViewSize, for an image view.
     */
    public static void setSize(ImageView view, int height, int width) {
        view.requestLayout();
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;
    }

    /**
     * Sets only the height and leaves the width from the layout as it is.
     */
    public static void setHeight(TextView view, int height) {
        view.requestLayout();
        view.getLayoutParams().height = height;
    }

    /**
     * Records the finished game, then leaves through onBackPressed. The best score for the set is
     * saved only when the new score beats it. For example, a stored best of 7 and a score of 12
     * give scoreGain 50 and store 12. The list of the last five scores drops its first entry and
     * appends the current score, so "3,5,8,9,11" with score 14 becomes "5,8,9,11,14".
     */
    public final void finishQuiz() {
        if (score > 0) {
            // For these app languages, bests go under one shared key; for all others they go under
            // a key per difficulty, such as SCORES_SPEEDQUIZ_0.
            if (!appLanguage.equals("ar") && !appLanguage.equals("fa") && !appLanguage.equals("hi") && !appLanguage.equals("pl") && !appLanguage.equals("ru")
                    && !appLanguage.equals("th") && !appLanguage.equals("tr") && !appLanguage.equals("uk")) {
                final String[] split = prefs.getString("SCORES_SPEEDQUIZ_" + difficulty, "0").split(",");
                final int best = ResourceNames.getKeyIntValue(setName, split);
                if (score - best > 0) {
                    scoreGain = (score - best) * 10;
                    final String updated = ResourceNames.replaceCountInList(setName, split, score);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("SCORES_SPEEDQUIZ_" + difficulty, updated);
                    edit.commit();
                }
            } else {
                final String[] split2 = prefs.getString("SCORES_SQ_V3", "0").split(",");
                final int best = ResourceNames.getKeyIntValue(setName, split2);
                if (score - best > 0) {
                    scoreGain = (score - best) * 10;
                    final String updated = ResourceNames.replaceCountInList(setName, split2, score);
                    SharedPreferences.Editor edit2 = prefs.edit();
                    edit2.putString("SCORES_SQ_V3", updated);
                    edit2.commit();
                }
            }
        }
        // The five-score history lives under a key that is read from string resources, not a
        // literal.
        final String string3 = getString(R.string.sp_fivescores);
        final int[] lastScores = new int[5];
        final String[] split3 = prefs.getString(string3, "0,0,0,0,0").split(",");
        boolean noScores = true;
        // Only slots 1 to 4 are checked, because slot 0 is dropped anyway. The loop stops at the
        // first non-zero value, and entries that do not parse count as 0.
        for (int i = 1; i < 5 && noScores; i++) {
            int parsed = 0;
            try {
                parsed = Integer.parseInt(split3[i]);
            } catch (NumberFormatException ex) {
            }
            noScores = parsed == 0;
        }
        if (noScores) {
            // nothing played yet: start the history with sample scores
            lastScores[0] = 10;
            lastScores[1] = 20;
            lastScores[2] = 30;
            lastScores[3] = 40;
        } else {
            // Shifts the stored slots 1..4 into 0..3, so the oldest score falls out.
            for (int n = 0; n < 4; ++n) {
                int parseInt2 = 0;
                try {
                    parseInt2 = Integer.parseInt(split3[n + 1]);
                } catch (NumberFormatException ex) {
                }
                lastScores[n] = parseInt2;
            }
        }
        lastScores[4] = score;
        final String joined = lastScores[0] + "," + lastScores[1] + "," + lastScores[2] + "," + lastScores[3] + "," + lastScores[4];
        final SharedPreferences.Editor edit3 = prefs.edit();
        edit3.putString(string3, joined);
        edit3.commit();
        // The total sums the set scores saved above under SCORES_SQ_V3 and scales by 10. Scores of
        // 4 and 6 give 100.
        totalScore = ResourceNames.sumKeyValues(prefs.getString("SCORES_SQ_V3", "0")) * 10;
        // The flag must be set before onBackPressed runs, or the call would show the back menu
        // again. Disabling the two top buttons keeps taps from reaching onClick during the exit.
        quizFinished = true;
        goBackButton.setEnabled(false);
        soundsButton.setEnabled(false);
        onBackPressed();
    }

    /**
     * Requires questionCount below 200. Spaces are stripped from all four names so that they match
     * drawable names. The three wrong answers are rotated around the random slot of the right one.
     * For example, correctChoice 3 shows w2, w3, the right answer, w1.
     */
    public final void nextQuestion() {
        currentQuestion = (HashMap) questions.get(questionCount);
        correctWord = removeSpaces((String) currentQuestion.get(imageKey));
        final String removeSpaces = removeSpaces((String) currentQuestion.get("w1"));
        final String removeSpaces2 = removeSpaces((String) currentQuestion.get("w2"));
        final String removeSpaces3 = removeSpaces((String) currentQuestion.get("w3"));
        correctChoice = new Random().nextInt(4) + 1;
        switch (correctChoice) {
            case 1: {
                setChoiceImages(correctWord, removeSpaces, removeSpaces2, removeSpaces3);
                break;
            }
            case 2: {
                setChoiceImages(removeSpaces3, correctWord, removeSpaces, removeSpaces2);
                break;
            }
            case 3: {
                setChoiceImages(removeSpaces2, removeSpaces3, correctWord, removeSpaces);
                break;
            }
            default: {
                setChoiceImages(removeSpaces, removeSpaces2, removeSpaces3, correctWord);
                break;
            }
        }
        // "r" exists only when phonetics are used, and romanOff is false only in that case, so the
        // second line is never a missing value.
        if (romanOff) {
            wordText.setText((CharSequence) currentQuestion.get("q"));
        } else {
            wordText.setText((String) currentQuestion.get("q") + "\n" + (String) currentQuestion.get("r"));
        }
        // Enables the buttons again after onAnswerSelected disabled them.
        setChoicesEnabled(true);
    }

    /**
     * n is the tapped button, from 1 to 4.
     */
    public final void onAnswerSelected(final int n) {
        answeredCorrectly = false;
        // Disabling the buttons first means a second tap cannot count before the next question
        // turns them back on.
        setChoicesEnabled(false);
        ++questionCount;
        if (n == correctChoice) {
            ++score;
            showFeedback("+1");
            answeredCorrectly = true;
        } else if (score > 10) {
            --score;
            showFeedback("-1");
        }
        if (!soundsOff && soundEnabled && soundPool != null) {
            if (answeredCorrectly) {
                if (correctSoundId != 0) {
                    soundPool.play(correctSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            } else if (wrongSoundId != 0) {
                soundPool.play(wrongSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        }
        // The score view updates before the end check, so the last answer still shows.
        updateScoreViews();
        // questionCount was already incremented, so the 200th answer ends the quiz and
        // nextQuestion never reads index 200. A set timeUp ends the quiz at the next answer.
        if (questionCount >= 200 || timeUp) {
            setChoicesEnabled(false);
            countDownTimer.cancel();
            finishQuiz();
            return;
        }
        nextQuestion();
    }

    /**
     * Before the end, this shows a non-cancelable menu whose two buttons call back through
     * SpeedQuizV3ClickListener with codes 1 and 2. After the end, it shows a loaded interstitial
     * when review is allowed and the content type is "SpeedQuiz". Otherwise it posts
     * SpeedQuizV3Task code 2 after 600 ms.
     */
    @Override
    public final void onBackPressed() {
        if (!quizFinished) {
            final View inflate = this.getLayoutInflater().inflate(R.layout.d_back_menu, null);
            final RelativeLayout layout = (RelativeLayout) inflate.findViewById(R.id.rLayoutB);
            final ImageView imageView = (ImageView) inflate.findViewById(R.id.bMenu);
            final ImageView imageView2 = (ImageView) inflate.findViewById(R.id.bDismissB);
            if (darkMode) {
                layout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }
            setSize(imageView, pictureSize, pictureSize);
            setSize(imageView2, pictureSize, pictureSize);
            backMenuDialog = new AlertDialog.Builder(this).create();
            backMenuDialog.setCancelable(false);
            backMenuDialog.setView(inflate);
            // A transparent window background lets the rounded layout drawable show without the
            // default dialog frame.
            backMenuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            backMenuDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            backMenuDialog.show();
            imageView.setOnClickListener(new SpeedQuizV3ClickListener(this, 1));
            imageView2.setOnClickListener(new SpeedQuizV3ClickListener(this, 2));
        } else {
            if (ResourceNames.isEligibleForReview(setNo, getString(R.string.dev_mode), devModeUnlocked, dalvivelFlag) && contentType.equals("SpeedQuiz")) {
                // The flag is set before the call, so any second pass, including the call below
                // when no helper exists, gives isEligibleForReview a true value.
                devModeUnlocked = true;
                if (adHelper != null) {
                    adHelper.show(this);
                } else {
                    onBackPressed();
                }
                return;
            }
            // Reached when review is not allowed, or when the content type is not "SpeedQuiz".
            new Handler().postDelayed(new SpeedQuizV3Task(this, 2), 600L);
        }
    }

    /**
     * Answer buttons map to 1 to 4 and fall through to onAnswerSelected. Any other id returns
     * early, so n = 0 never counts as an answer.
     */
    @Override
    public void onClick(final View view) {
        int n = 0;
        switch (view.getId()) {
            default: {
                return;
            }
            case R.id.bPic1: {
                n = 1;
                break;
            }
            case R.id.bPic2: {
                n = 2;
                break;
            }
            case R.id.bPic3: {
                n = 3;
                break;
            }
            case R.id.bPic4: {
                n = 4;
                break;
            }
            case R.id.iGoBack: {
                this.onBackPressed();
                return;
            }
            case R.id.iSounds: {
                // Flips the setting, writes it to preferences and swaps the button icon to match.
                soundsOff ^= true;
                SoundPoolFactory.putBoolean(prefs = this.getSharedPreferences("prefs_string", 0), getString(R.string.sounds_off), soundsOff);
                soundsButton.setBackgroundResource(this.getResources().getIdentifier(ResourceNames.getSquareImageName(soundsOff), "drawable", this.getPackageName()));
                // Builds "label: state", with both parts looked up by resource name at runtime. A
                // name with no resource gives identifier 0, and getString then throws
                // Resources.NotFoundException.
                final String string = TextBuilder.builderOf(SoundPoolFactory.concat(getString(this.getResources().getIdentifier("is_gs_" + keyLanguage, "string", this.getPackageName())), ": ")).append(this.getString(this.getResources().getIdentifier(ResourceNames.getToggleStateName(keyLanguage, soundsOff), "string", this.getPackageName()))).toString();
                final View inflate = this.getLayoutInflater().inflate(R.layout.d_toast, null);
                ((TextView) inflate.findViewById(R.id.toast_text)).setText(string);
                toastDialog = new AlertDialog.Builder(this).create();
                toastDialog.setCancelable(false);
                toastDialog.setView(inflate);
                toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The toast dialog is not cancelable, so it stays until SpeedQuizV3Task code 0
                // runs 1000 ms later.
                ViewUtils.showDialog(toastDialog).postDelayed(new SpeedQuizV3Task(this, 0), 1000L);
                return;
            }
        }
        onAnswerSelected(n);
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView adds content.
        this.requestWindowFeature(1);
        this.appLanguage = this.getString(R.string.app_language);
        this.baseLanguageKey = this.getString(R.string.base_language_key);
        this.englishLanguageKey = this.getString(R.string.en_language_key);
        this.imageKey = this.getString(R.string.image_key);
        this.romLanguageKey = this.getString(R.string.rom_language_key);
        this.usesPhonetics = ResourceNames.isYes(this.getString(R.string.uses_phonetics));
        prefs = this.getSharedPreferences("prefs_string", 0);
        this.largeLayout = prefs.getBoolean(this.getString(R.string.sp_lgelayout), false);
        // With no saved value, sounds start off.
        this.soundsOff = prefs.getBoolean(this.getString(R.string.sounds_off), true);
        this.keyLanguage = prefs.getString(this.getString(R.string.sp_keylang), this.englishLanguageKey);
        this.romanOff = prefs.getBoolean(this.getString(R.string.roman_off), false);
        this.darkMode = prefs.getBoolean(this.getString(R.string.dark_mode), false);
        this.dalvivelFlag = prefs.getBoolean("DALVIVEL", false);
        this.difficulty = prefs.getInt("DIFFICULTY_SPEEDQUIZ", 0);
        this.contentType = prefs.getString(this.getString(R.string.key_ct), "SpeedQuiz");
        prefs.getString(this.getString(R.string.key_qt), "sq1");

        // This replaces the roman_off preference read just above.
        if ((this.difficulty == 0) && (this.usesPhonetics)) {
            romanOff = false;
        } else {
            this.romanOff = true;
        }

        // Without extras, the level is 1, the set is "ani1" and the word type is 0, and score
        // keeps its default of 0.
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            extras.getString(this.getString(R.string.filename), "course_1");
            extras.getInt(this.getString(R.string.grand_total), 0);
            this.levelNo = extras.getInt(this.getString(R.string.levelno), 1);
            this.score = extras.getInt(this.getString(R.string.score), 0);
            this.setName = extras.getString(this.getString(R.string.setname), "ani1");
            this.wordType = extras.getInt(this.getString(R.string.wordtype), 0);
            this.setNo = extras.getInt(this.getString(R.string.set_no), 0);
        } else {
            ResourceNames.getMarginForCourse(this.wordType, this.difficulty, 0, "SQ");
            this.levelNo = 1;
            this.setName = "ani1";
            this.wordType = 0;
        }
        // Word type 4 loads one named set; every other type loads the words of the level.
        if (this.wordType == 4) {
            this.wordList = AlphabetRepository.localize(this, AlphabetRepository.loadSet(this, "z_games_v3", this.setName), this.keyLanguage, this.usesPhonetics);
        } else {
            final String s3 = "z_games_v3";
            this.wordList = AlphabetRepository.localize(this, AlphabetRepository.loadLevel(this.levelNo, 0, this, s3), this.keyLanguage, this.usesPhonetics);
        }
        // Each question reshuffles the whole list and uses entry 0 as the answer and entries 1 to
        // 3 as wrong choices. The list therefore needs at least four entries, and words may repeat
        // across questions.
        this.questions = new ArrayList();
        for (int i = 0; i < 200; ++i) {
            Collections.shuffle(this.wordList);
            final HashMap<String, String> question = new HashMap<String, String>();
            question.put("q", (String) ((HashMap) this.wordList.get(0)).get(this.baseLanguageKey));
            if (this.usesPhonetics) {
                question.put("r", (String) ((HashMap) this.wordList.get(0)).get(this.romLanguageKey));
            }
            question.put(this.imageKey, (String) ((HashMap) this.wordList.get(0)).get(this.imageKey));
            // For word type 0, the three wrong choices are shuffled again before they are stored
            // as w1 to w3.
            if (this.wordType == 0) {
                final ArrayList list = new ArrayList();
                list.add((String) ((HashMap) this.wordList.get(1)).get(imageKey));
                list.add((String) ((HashMap) this.wordList.get(2)).get(imageKey));
                list.add((String) ((HashMap) this.wordList.get(3)).get(imageKey));
                Collections.shuffle(list);
                question.put("w1", (String) list.get(0));
                question.put("w2", (String) list.get(1));
                question.put("w3", (String) list.get(2));
            } else {
                question.put("w1", (String) ((HashMap) this.wordList.get(1)).get(this.imageKey));
                question.put("w2", (String) ((HashMap) this.wordList.get(2)).get(this.imageKey));
                question.put("w3", (String) ((HashMap) this.wordList.get(3)).get(this.imageKey));
            }
            this.questions.add(question);
        }
        // The interstitial is requested only when the prompt check passes; ActivityBinder code 13
        // receives the load result.
        if (ResourceNames.isEligibleForPrompt(this.setNo, this.getString(R.string.dev_mode), this.dalvivelFlag)) {
            final AdRequest.Builder requestBuilder = new AdRequest.Builder();
            final AdRequest adRequest = requestBuilder.build();
            InterstitialAd.load(this, ResourceNames.getAdUnitId(this, this.getString(R.string.misc_id), this.contentType), adRequest, new ActivityBinder(this, 13));
        }
        // Sizes come from the screen in pixels. For a 1080×1920 screen: quarterWidth 270, gapSize
        // 45, marginSize 96, dismissSize 192, iconSize 135, imageSize 384, timerSize 288,
        // pictureSize 270 (216 with the large layout) and scoreBarHeight 131.
        final DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        final int heightPixels = displayMetrics.heightPixels;
        final int widthPixels = displayMetrics.widthPixels;
        this.quarterWidth = widthPixels / 4;
        this.gapSize = widthPixels / 3 / 8;
        this.marginSize = heightPixels * 5 / 100;
        this.dismissSize = heightPixels / 10;
        this.iconSize = widthPixels / 8;
        this.imageSize = heightPixels / 5;
        this.timerSize = heightPixels * 15 / 100;
        this.pictureSize = this.quarterWidth;
        if (this.largeLayout) {
            this.pictureSize = widthPixels / 5;
        }
        this.scoreBarHeight = this.iconSize - 4;
        final int g0 = ResourceNames.getDimensionForWidth(widthPixels);
        // The bar is a width-based base size plus eight gaps; its container is made 4 px wider at
        // the next layout pass.
        this.scoreBarWidth = g0 + this.gapSize * 8;
        this.setContentView(R.layout.g_speedquiz);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.rLayout);
        this.goBackButton = (ImageView) this.findViewById(R.id.iGoBack);
        this.soundsButton = (ImageView) this.findViewById(R.id.iSounds);
        this.plusMinusText = (TextView) this.findViewById(R.id.tPlusMinus);
        this.topText = (TextView) this.findViewById(R.id.tTop);
        this.timerIcon = (ImageView) this.findViewById(R.id.iTimer);
        this.timerText = (TextView) this.findViewById(R.id.tTimer);
        this.wordText = (TextView) this.findViewById(R.id.tWord);
        this.choiceButton1 = (ImageView) this.findViewById(R.id.bPic1);
        this.choiceButton2 = (ImageView) this.findViewById(R.id.bPic2);
        this.choiceButton3 = (ImageView) this.findViewById(R.id.bPic3);
        this.choiceButton4 = (ImageView) this.findViewById(R.id.bPic4);
        this.choiceButton4 = (ImageView) this.findViewById(R.id.bPic4);
        if (this.largeLayout) {
            setSize(this.goBackButton, this.iconSize, this.iconSize);
            setSize(this.soundsButton, this.iconSize, this.iconSize);
        }
        this.soundsButton.setBackgroundResource(this.getResources().getIdentifier(ResourceNames.getSquareImageName(this.soundsOff), "drawable", this.getPackageName()));
        final RelativeLayout relativeLayout2 = (RelativeLayout) this.findViewById(R.id.rScoreBar);
        this.scoreText = (TextView) relativeLayout2.findViewById(R.id.tScoreText);
        this.totalText = (TextView) relativeLayout2.findViewById(R.id.tTotal);
        this.scoreBackground = (TextView) relativeLayout2.findViewById(R.id.tBkgd);
        relativeLayout2.getLayoutParams().width = this.scoreBarWidth + 4;
        relativeLayout2.getLayoutParams().height = this.iconSize;
        this.totalText.setHeight(this.scoreBarHeight);
        this.scoreBackground.setHeight(this.scoreBarHeight);
        if (this.largeLayout) {
            this.scoreText.setTextSize(32.0f);
        }
        // Shows the starting score, which may come from the intent.
        this.updateScoreViews();

        if (this.darkMode) {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.grey_75));
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.grey_75));
            this.rootLayout.setBackgroundColor(this.getResources().getColor(R.color.grey_75));
            this.wordText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            this.wordText.setTextColor(this.getResources().getColor(R.color.grey_3));
        } else {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.blue_x));
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.blue_x));
            this.rootLayout.setBackgroundColor(this.getResources().getColor(R.color.light_blue_300));
            this.wordText.setBackgroundResource(R.drawable.a_text_wbx);
            this.wordText.setTextColor(this.getResources().getColor(R.color.grey_60));
        }
        if (this.largeLayout) {
            setHeight(this.plusMinusText, this.iconSize);
        }
        // The +1 or -1 label keeps its space in the layout but stays hidden until showFeedback.
        this.plusMinusText.setVisibility(View.INVISIBLE);
        setHeight(this.topText, 16);
        setSize(this.timerIcon, this.timerSize, this.timerSize);
        this.timerText.requestLayout();
        this.timerText.getLayoutParams().height = this.timerSize;
        this.timerText.getLayoutParams().width = this.timerSize;
        // The timer text starts at "45" and is set nowhere else in this class.
        this.timerText.setText("45");
        setHeight(this.wordText, this.imageSize);
        setSize(this.choiceButton1, this.imageSize, this.imageSize);
        setSize(this.choiceButton2, this.imageSize, this.imageSize);
        setSize(this.choiceButton3, this.imageSize, this.imageSize);
        setSize(this.choiceButton4, this.imageSize, this.imageSize);
        this.wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(this.usesPhonetics, this.romanOff, this.largeLayout));
        // The first question is loaded and its buttons enabled before the listeners are attached
        // and the instruction dialog opens.
        this.nextQuestion();
        this.goBackButton.setOnClickListener(this);
        this.soundsButton.setOnClickListener(this);
        this.choiceButton1.setOnClickListener(this);
        this.choiceButton2.setOnClickListener(this);
        this.choiceButton3.setOnClickListener(this);
        this.choiceButton4.setOnClickListener(this);
        // The instruction image and text are found by resource names built from the quiz code "SQ"
        // and the languages.
        final String x = ResourceNames.getInstructionResName("SQ", this.appLanguage);
        final String y = ResourceNames.buildFlagName("SQ", this.keyLanguage);
        final View inflate = this.getLayoutInflater().inflate(R.layout.d_inst_image_text, null);
        final RelativeLayout layout = (RelativeLayout) inflate.findViewById(R.id.rLayoutI);
        final ImageView imageView = (ImageView) inflate.findViewById(R.id.iInst);
        final TextView textView = (TextView) inflate.findViewById(R.id.tInst);
        final ImageView imageView2 = (ImageView) inflate.findViewById(R.id.bDismissI);
        if (this.darkMode) {
            layout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            textView.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
            textView.setTextColor(this.getResources().getColor(R.color.grey_3));
        }
        if (this.largeLayout) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
        }
        imageView.setBackgroundResource(this.getResources().getIdentifier(x, "drawable", this.getPackageName()));
        textView.setText(this.getString(this.getResources().getIdentifier(y, "string", this.getPackageName())));
        setSize(imageView2, this.dismissSize, this.dismissSize);
        this.instructionDialog = new AlertDialog.Builder(this).create();
        this.instructionDialog.setCancelable(false);
        this.instructionDialog.setView(inflate);
        this.instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        this.instructionDialog.show();
        // Code 0 is the dismiss action of the instruction dialog.
        imageView2.setOnClickListener(new SpeedQuizV3ClickListener(this, 0));
    }

    /**
     * A new pool is created on each resume because onPause releases the old one, so the ids are
     * loaded again each time. load returns an id right away; the sound becomes ready later, which
     * the SoundLoadCallback listener (code 20) receives.
     */
    @Override
    public final void onResume() {
        super.onResume();
        final AudioAttributes attributes = ViewUtils.audioAttributes(1, 1);
        (this.soundPool = SoundPoolFactory.create(attributes, 2)).setOnLoadCompleteListener(new SoundLoadCallback(this, 20));
        this.correctSoundId = this.soundPool.load(this, R.raw.a_correct, 1);
        this.wrongSoundId = this.soundPool.load(this, R.raw.a_wrong, 1);
        this.winSoundId = this.soundPool.load(this, R.raw.a_win, 1);
        this.defeatSoundId = this.soundPool.load(this, R.raw.a_defeat, 1);
    }

    /**
     * Names are resolved to drawable ids at runtime. An unknown name gives 0, and
     * setBackgroundResource(0) clears the button's image.
     */
    public final void setChoiceImages(final String s, final String s2, final String s3, final String s4) {
        this.choiceButton1.setBackgroundResource(this.getResources().getIdentifier(s, "drawable", this.getPackageName()));
        this.choiceButton2.setBackgroundResource(this.getResources().getIdentifier(s2, "drawable", this.getPackageName()));
        this.choiceButton3.setBackgroundResource(this.getResources().getIdentifier(s3, "drawable", this.getPackageName()));
        this.choiceButton4.setBackgroundResource(this.getResources().getIdentifier(s4, "drawable", this.getPackageName()));
    }

    /**
     * Both bars are set back to the full bar width on each call; only the score text changes.
     */
    public final void updateScoreViews() {
        this.scoreBackground.setWidth(this.scoreBarWidth);
        this.totalText.setWidth(this.scoreBarWidth);
        this.scoreText.setText(String.valueOf(this.score));
    }

    /**
     * plusMinusShown blocks new feedback while a label is visible, so a fast second answer shows
     * none. SpeedQuizV3Task code 1 runs 1000 ms after the label appears.
     */
    public final void showFeedback(final String text) {
        if (!this.plusMinusShown) {
            this.plusMinusText.setText(text);
            this.plusMinusText.setVisibility(View.VISIBLE);
            this.plusMinusShown = true;
            new Handler().postDelayed(new SpeedQuizV3Task(this, 1), 1000L);
        }
    }

    /**
     * Releasing the pool and clearing the field makes onAnswerSelected skip playback until
     * onResume builds a new pool.
     */
    @Override
    public final void onPause() {
        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
        }
        super.onPause();
    }

    public final void setChoicesEnabled(final boolean enabled) {
        this.choiceButton1.setEnabled(enabled);
        this.choiceButton2.setEnabled(enabled);
        this.choiceButton3.setEnabled(enabled);
        this.choiceButton4.setEnabled(enabled);
    }

    /**
     * Dismisses any dialog still showing, so no dialog window outlives the activity, and stops the
     * timer.
     */
    @Override
    public final void onDestroy() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        if (this.instructionDialog != null && this.instructionDialog.isShowing()) {
            this.instructionDialog.dismiss();
        }
        if (this.toastDialog != null && this.toastDialog.isShowing()) {
            this.toastDialog.dismiss();
        }
        if (this.backMenuDialog != null && this.backMenuDialog.isShowing()) {
            this.backMenuDialog.dismiss();
        }
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Lets the static exit helpers reach Activity's default back handling, which finishes the
     * activity, without running the override above.
     */
    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }
}
