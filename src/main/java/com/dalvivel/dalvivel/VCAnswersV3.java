/*
 * Shows the review screen after a quiz round: a list of each question with the given and correct
 * answer, plus a dialog with achievement progress and a five-bar chart of recent percentages.
 * onCreate does the work in order: it reads settings from SharedPreferences, reads the round from
 * intent extras, builds the list rows, and saves a new best score for the game when it improves.
 * It then shifts the five-entry score history, totals the scores that feed the achievement, sizes
 * the views from screen metrics, and shows the dialog. The screen-derived sizes and theme flags
 * are kept in public fields so the rate dialog can reuse them later. Buttons are wired to
 * ButtonClickListener with numeric codes 0 to 4, and onResume and onPause pair the creation and
 * release of the SoundPool.
 */
package com.dalvivel.dalvivel;

import media.AppUtils;

import scoring.ScoreCodec;

import builders.DialogBuilder;

import tasks.DelayedAction;

import transitions.ActivityHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.H_2;

import dialogs.CustomDialog;

import loaders.CourseLoader;

import java.util.ArrayList;
import java.util.HashMap;

import ui.AdHelper;
import ui.AnswerListAdapter;
import ui.ButtonClickListener;

/**
 * Passes itself to ButtonClickListener, AnswerListAdapter, DelayedAction and DialogBuilder, and
 * keeps its state in public fields.
 */
public class VCAnswersV3 extends Activity {

    // Views
    public SharedPreferences prefs;
    /**
     * Both dialogs are created lazily, so they may be null, and onDestroy checks for that before
     * dismissing them.
     */
    public CustomDialog achievementDialog, rateDialog;
    /**
     * One bar image and one label per entry of percents, filled from the dialog's percent bar in
     * the same index order as answerImageIds.
     */
    public final ImageView[] answerImages = new ImageView[5];
    public final TextView[] answerTexts = new TextView[5];
    // Specific Var.
    public AdHelper achievement;
    /**
     * Valid only between onResume and onPause: a new pool is built on every resume and released on
     * every pause, so the sound ids below must be reloaded each time.
     */
    public SoundPool soundPool;
    public int successSoundId, clickSoundId;
    /**
     * All are pixel sizes derived from the screen in onCreate; pointsGained stays 0 unless this
     * round beat the stored best.
     */
    public int rowHeight, iconSize, smallHeight, columnWidth, padding, wideWidth, buttonSize, pointsGained;
    public boolean darkMode, largeText, showIntro, rated;
    /**
     * Parallel to answerTextIds: index i of each array names the bar and the label of the same
     * chart column.
     */
    public final int[] answerImageIds = new int[]{R.id.v_answer_1, R.id.v_answer_2, R.id.v_answer_3, R.id.v_answer_4, R.id.v_answer_5};
    public final int[] answerTextIds = new int[]{R.id.v_text_answer_1, R.id.v_text_answer_2, R.id.v_text_answer_3, R.id.v_text_answer_4, R.id.v_text_answer_5};

    // Var.
    public String answers, correctAnswers, questions, gameType, gameScoresKey,
            storedScores, playerId, languageCode, courseKind, scoresKey, ratedKey, uiLanguage;
    /**
     * percent arrives as a raw count and is turned into a whole percentage of questionCount in
     * onCreate.
     */
    public int percent, level, questionCount, mode, questionType;
    /**
     * One map per question, with keys correct, answer, question and, for most game types, atype;
     * it is handed to AnswerListAdapter.
     */
    public ArrayList<HashMap<String, String>> items;
    /**
     * Score history shown as bars, oldest first; the last entry is the current round and all five
     * are written back as a comma-joined string.
     */
    public final int[] percents = new int[5];

    /**
     * Calling requestLayout first is harmless because the layout pass runs later on the UI thread,
     * so the height and width set here are used in that pass; the view must already have layout
     * params.
     */
    public static void setViewSize(ImageView v, int h, int w) {
        v.requestLayout();
        v.getLayoutParams().height = h;
        v.getLayoutParams().width = w;
    }

    /**
     * Builds and shows a non-cancelable rate prompt that reuses the theme flags and buttonSize set
     * in onCreate, so it must run after onCreate. The rated flag is saved as soon as the prompt is
     * shown, whichever button is pressed later.
     */
    public final void showRateDialog() {
        // Create the rate dialog
        final String rateMessage = getString(getResources().getIdentifier("d_rateapp_" + uiLanguage, "string", getPackageName()));
        // The message string is looked up by name with the UI language as a suffix, so a resource
        // must exist for each supported language code.
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_rate, null);
        ImageView yesButton, noButton, rateIcon;
        RelativeLayout container;
        TextView rateText;
        container = dialogView.findViewById(R.id.d_container);
        rateIcon = dialogView.findViewById(R.id.d_icon);
        rateText = dialogView.findViewById(R.id.d_text);
        yesButton = dialogView.findViewById(R.id.d_yes_button);
        noButton = dialogView.findViewById(R.id.d_no_button);
        if (darkMode) {
            container.setBackgroundResource(R.drawable.background_wide_dark);
            rateText.setBackgroundResource(R.drawable.background_white_hover);
            rateText.setTextColor(getResources().getColor(R.color.dark_text));
        }
        if (largeText) {
            rateText.setTextSize(1, 24);
        }
        rateIcon.setVisibility(View.INVISIBLE);
        // This fixed 28 dp size is set after the large-text branch, so it is the size that shows.
        rateText.setTextSize(1, 28);
        yesButton.setImageResource(R.drawable.btn_yes);
        setViewSize(yesButton, buttonSize, buttonSize);
        setViewSize(noButton, buttonSize, buttonSize);
        rateText.setText(rateMessage);
        // Create the Dialog.
        rateDialog = new DialogBuilder(VCAnswersV3.this).create();
        rateDialog.setCancelable(false);
        rateDialog.setView(dialogView);
        rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rateDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        rateDialog.show();
        // Codes 3 and 4 tell the shared listener which rate button was pressed; 0 to 2 are used by
        // the buttons in onCreate.
        yesButton.setOnClickListener(new ButtonClickListener(this, 3));
        noButton.setOnClickListener(new ButtonClickListener(this, 4));

        // rate
        rated = true;
        // commit writes synchronously, so the flag is stored before the method returns.
        @SuppressLint("CommitPrefEdits")
        Editor prefsEditor = this.prefs.edit();
        prefsEditor.putBoolean(this.ratedKey, rated);
        prefsEditor.commit();
    }

    // On back pressed
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // From API 34 the close animation is set through ActivityHelper; older versions use the
        // slide pair here, which has to run right after the finish started by super.onBackPressed.
        if (Build.VERSION.SDK_INT >= 34) {
            ActivityHelper.overrideCloseTransition(this);
        } else {
            overridePendingTransition(R.anim.slide_in_left_back, R.anim.slide_out_right_back);
        }
    }

    // On create
    @Override
    @SuppressLint({"CommitPref", "SetTextI18n"})
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        this.requestWindowFeature(1);

        // Get the language code of this language
        languageCode = getString(R.string.countryCode);
        getString(R.string.player_key);
        getString(R.string.level_key);
        H_2.P(languageCode);

        // Initialize shared variables
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        // Each setting falls back to a default when it has never been stored, for example "en" for
        // the UI language and SkyWords for the game.
        showIntro = prefs.getBoolean(getString(R.string.show_intro_key), true);
        uiLanguage = prefs.getString(getString(R.string.u_lang_key), "en");
        largeText = prefs.getBoolean(getString(R.string.large_text_key), false);
        gameType = prefs.getString(getString(R.string.current_game_key), "SkyWords");
        darkMode = prefs.getBoolean(getString(R.string.dark_mode_key), false);
        courseKind = prefs.getString(getString(R.string.course_kind_key), "0");
        scoresKey = getString(R.string.stored_scores_key);
        ratedKey = getString(R.string.rated_key);
        // The default holds five zeroes because the history code below indexes entries 1 to 4 of
        // this string.
        storedScores = prefs.getString(this.scoresKey, "0,0,0,0,0");
        rated = prefs.getBoolean(this.ratedKey, false);

        // Initialize local variables
        Bundle extras;
        extras = getIntent().getExtras();
        // Without extras a fixed default round is used, with 10 questions and mode 1.
        if (extras != null) {
            answers = extras.getString(getString(R.string.answers_key), "");
            correctAnswers = extras.getString(getString(R.string.correct_answers_key), "");
            questions = extras.getString(getString(R.string.questions_key), "");
            percent = extras.getInt(getString(R.string.percentage_correct_key), 0);
            playerId = extras.getString(getString(R.string.player_key), "pla1");
            level = extras.getInt(getString(R.string.level_key), 0);
            questionCount = extras.getInt(getString(R.string.q_count_key), 0);
            mode = extras.getInt(getString(R.string.mode_key), 1);
            questionType = extras.getInt(getString(R.string.question_type_key), 0);
        } else {
            answers = "";
            correctAnswers = "";
            questions = "";
            percent = 0;
            playerId = "pla1";
            level = 0;
            questionCount = 10;
            mode = 1;
            questionType = 0;
        }

        // Split the joined questions and answers
        final String[] qs = questions.split("xz");
        final String[] cas = correctAnswers.split("xz");
        final String[] as = answers.split("xz");
        // Create list items
        items = new ArrayList<>();
        // Each joined string is split on "xz", and every array must hold at least questionCount
        // parts or indexing throws. For question type 2 every row is type 1 in SkyWords and
        // TargetGame, and in other games only the first 12 rows are type 1 and the rest are type
        // 2.
        if (questionType == 2) {
            for (int i = 0; i < questionCount; i++) {
                HashMap<String, String> hashmap = new HashMap<>();
                hashmap.put("correct", cas[i]);
                hashmap.put("answer", as[i]);
                hashmap.put("question", qs[i]);
                if (gameType.equals("SkyWords") || gameType.equals("TargetGame") || i < 12) {
                    hashmap.put("atype", "1");
                } else {
                    hashmap.put("atype", "2");
                }
                items.add(hashmap);
            }
        } else if (questionType == 3) {
            // Question type 3 marks every row as type 3, whatever the game.
            for (int i = 0; i < questionCount; i++) {
                HashMap<String, String> hashmap = new HashMap<>();
                hashmap.put("correct", cas[i]);
                hashmap.put("answer", as[i]);
                hashmap.put("question", qs[i]);
                hashmap.put("atype", "3");
                items.add(hashmap);
            }
        } else {
            for (int i = 0; i < questionCount; i++) {
                HashMap<String, String> hashmap = new HashMap<>();
                hashmap.put("correct", cas[i]);
                hashmap.put("answer", as[i]);
                hashmap.put("question", qs[i]);
                // In CourseV3 rows 0 to 5 are type 1, 6 to 8 are type 2 and the rest are type 3,
                // so 10 questions give 6, 3 and 1 rows.
                if (gameType.equals("CourseV3")) {
                    if (i < 6) {
                        hashmap.put("atype", "1");
                    } else if (i < 9) {
                        hashmap.put("atype", "2");
                    } else {
                        hashmap.put("atype", "3");
                    }
                } else if (gameType.equals("ChooseImage")) {
                    if (i < 7) {
                        hashmap.put("atype", "1");
                    } else {
                        hashmap.put("atype", "2");
                    }
                } else if (gameType.equals("SkyWords") || gameType.equals("TargetGame")) {
                    hashmap.put("atype", "1");
                }
                items.add(hashmap);
            }
        }

        // Pick the score key of the current game
        switch (gameType) {
            // Only these four game types map to a per-game score key; for any other type
            // gameScoresKey keeps its earlier value.
            case "CourseV3":
                gameScoresKey = "SCORES_COURSE_V3";
                break;
            case "SkyWords":
                gameScoresKey = "SCORES_SW_V3";
                break;
            case "ChooseImage":
                gameScoresKey = "SCORES_CI_V3";
                break;
            case "TargetGame":
                gameScoresKey = "SCORES_TG_V3";
                break;
        }
        // Integer division gives a whole percentage, e.g. 7 of 10 gives 70 and 2 of 3 gives 66;
        // questionCount must not be zero.
        percent = (percent * 100) / questionCount;
        if (percent > 0) {
            String scores = prefs.getString(gameScoresKey, "0");
            String[] s = scores.split(",");
            // Only an improvement is stored and rewarded. If the stored value is 50 and this round
            // gives 70, the difference is 20, pointsGained becomes 200 and the entry is replaced
            // with 70; an equal or lower result changes nothing.
            int lastPercentage = ScoreCodec.getPlayerScore(playerId, s);
            int newPercentage = percent - lastPercentage;
            if (newPercentage > 0) {
                pointsGained = newPercentage * 10;
                scores = ScoreCodec.setPlayerScore(playerId, s, percent);
                @SuppressLint("CommitPrefEdits")
                Editor prefsEditor = this.prefs.edit();
                prefsEditor.putString(gameScoresKey, scores);
                prefsEditor.commit();
            }
        }

        // Use placeholder scores if all previous scores are 0
        int lastScore;
        // Finds whether any of history entries 1 to 4 is nonzero, checking them in order and
        // treating text that does not parse as 0.
        String[] scoreA = storedScores.split(",");
        try {
            lastScore = Integer.parseInt(scoreA[1]);
        } catch (NumberFormatException e) {
            lastScore = 0;
        }
        if (lastScore == 0) {
            try {
                lastScore = Integer.parseInt(scoreA[2]);
            } catch (NumberFormatException e) {
                lastScore = 0;
            }
            if (lastScore == 0) {
                try {
                    lastScore = Integer.parseInt(scoreA[3]);
                } catch (NumberFormatException e) {
                    lastScore = 0;
                }
                if (lastScore == 0) {
                    try {
                        lastScore = Integer.parseInt(scoreA[4]);
                    } catch (NumberFormatException e) {
                        lastScore = 0;
                    }
                    // When entries 1 to 4 are all zero, the chart gets the sample values 10, 20,
                    // 30 and 40 in place of an empty history.
                    if (lastScore == 0) {
                        percents[0] = 10;
                        percents[1] = 20;
                        percents[2] = 30;
                        percents[3] = 40;
                    }
                }
            }
        }
        // Otherwise the window slides by one: entries 1 to 4 move to positions 0 to 3 and the
        // oldest entry is dropped. For example, "0,60,70,0,80" with a current score of 90 becomes
        // "60,70,0,80,90".
        if (lastScore != 0) {
            for (int i = 0; i < 4; i++) {
                try {
                    percents[i] = Integer.parseInt(scoreA[i + 1]);
                } catch (NumberFormatException e) {
                    percents[i] = 0;
                }
            }
        }
        // Add the current scores
        percents[4] = percent;
        // Put the updated scores in local storage
        String scores = percents[0] + "," + percents[1] + "," + percents[2] + "," + percents[3] + "," + percents[4];
        // The new history replaces the stored one, so the next round shifts it again.
        @SuppressLint("CommitPrefEdits")
        Editor prefsEditor = this.prefs.edit();
        prefsEditor.putString(scoresKey, scores);
        prefsEditor.commit();

        // Achievement
        int scoresInt;
        String achievementFile = "course";
        // The course total uses the scores_course key with sumScores for six listed language
        // codes, and the V3 key with sumScoresV3 for all others.
        if (courseKind.equals("course")) {
            if (languageCode.equals(("cs")) || languageCode.equals(("fa")) || languageCode.equals(("pt")) || languageCode.equals(("sv")) || languageCode.equals(("th")) || languageCode.equals(("vi"))) {
                String prev = prefs.getString("scores_course", "0");
                scoresInt = ScoreCodec.sumScores(prev);
            } else {
                String prev = prefs.getString("SCORES_COURSE_V3", "0");
                scoresInt = ScoreCodec.sumScoresV3(prev);
            }
        } else if (courseKind.equals("CI") || courseKind.equals("SW")) {
            achievementFile = "SW";
            String scoresSW = prefs.getString("SCORES_SW_V3", "0");
            int scoresSWInt = ScoreCodec.sumScoresV3(scoresSW);
            String scoresCI = prefs.getString("SCORES_CI_V3", "0");
            int scoresCIInt = ScoreCodec.sumScoresV3(scoresCI);
            scoresInt = scoresCIInt + scoresSWInt;
        } else if (courseKind.equals("TG") || courseKind.equals("wq1")) {
            achievementFile = "total";
            String scoresTG = prefs.getString("SCORES_TG_V3", "0");
            int scoresTGInt = ScoreCodec.sumScoresV3(scoresTG);
            String scoresWQ = prefs.getString("scores_wq1", "0");
            int scoresWQInt = ScoreCodec.sumScores(scoresWQ);
            scoresInt = scoresTGInt + scoresWQInt;
        } else {
            scoresInt = 0;
        }
        String packageName = getPackageName();
        Resources res = getResources();
        // The three arrays are looked up by name, e.g. achievement_SW, achievement_images_SW and
        // achievement_pt_req_SW, so all three must exist for each set name.
        final String[] aStrings = res.getStringArray(res.getIdentifier("achievement_" + achievementFile, "array", packageName));
        final String[] aImages = res.getStringArray(res.getIdentifier("achievement_images_" + achievementFile, "array", packageName));
        final int[] aReq = res.getIntArray(res.getIdentifier("achievement_pt_req_" + achievementFile, "array", packageName));
        // Multiplying by 10 puts the total on the same points scale as pointsGained, which is also
        // the percentage gain times 10.
        scoresInt = scoresInt * 10;
        // The scaled total, the points from this round and the three parallel arrays go in; the
        // fields newAchievement, imageName, name, numItems, increased and counter are read back to
        // fill the dialog below.
        achievement = new AdHelper(scoresInt, scoresInt, pointsGained, aStrings, aImages, aReq, false, 0);

        // Get the layout widths and heights
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels, screenHeight = metrics.heightPixels;
        // On a 1000 by 2000 pixel screen this gives rowHeight 400, iconSize 200, smallHeight 100,
        // columnWidth 125, padding 62 and wideWidth 250.
        rowHeight = screenHeight / 5;
        iconSize = screenHeight / 10;
        smallHeight = (5 * screenHeight) / 100;
        columnWidth = screenWidth / 8;
        padding = screenWidth / 16;
        wideWidth = screenWidth / 4;
        buttonSize = wideWidth;
        // With large text the buttons shrink from a quarter to a fifth of the width, e.g. from 250
        // to 200 pixels.
        if (largeText) {
            buttonSize = screenWidth / 5;
        }

        // Set the main view
        setContentView(R.layout.activity_vc_answers_v3);
        RelativeLayout container;
        container = findViewById(R.id.v_container);
        ImageView prevButton, nextButton;
        ListView answerList;
        prevButton = findViewById(R.id.v_prev_button);
        nextButton = findViewById(R.id.v_next_button);
        answerList = findViewById(R.id.v_list);
        // Resize the views
        setViewSize(prevButton, iconSize, iconSize);
        setViewSize(nextButton, iconSize, iconSize);
        // Removing the divider makes the rows stack with no gap between them.
        answerList.setDivider(null);
        answerList.setDividerHeight(0);
        // Create the adapter for the list view
        answerList.setAdapter(new AnswerListAdapter(this, VCAnswersV3.this, items));

        // Set the theme
        if (!darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.purple_700));
            getWindow().setStatusBarColor(getResources().getColor(R.color.purple_700));
            container.setBackgroundColor(getResources().getColor(R.color.background));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.dark_grey));
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_grey));
            container.setBackgroundColor(getResources().getColor(R.color.dark_grey));
        }
        // Set the click listener for the buttons
        prevButton.setOnClickListener(new ButtonClickListener(this, 0));
        nextButton.setOnClickListener(new ButtonClickListener(this, 1));

        // Post the delayed action when the intro flag is off
        if (!showIntro) {
            Handler handler = new Handler();
            // The action runs 400 ms after creation, and only when the intro setting is off.
            handler.postDelayed(new DelayedAction(18, VCAnswersV3.this), 400);
        }

        // Create the dialog
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, so it gets its size from the dialog that hosts it.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_achievements, null);
        RelativeLayout cell;
        ImageView xButton, aIcon, aLvlIcon;
        TextView aTitle, aNumItems, aName, aCounter, aRatingText, aPercentText;
        ImageView aNumIcon, aIncrease, aCounterIcon, aPercentIcon;
        aTitle = dialogView.findViewById(R.id.d_title);
        xButton = dialogView.findViewById(R.id.d_x_button);
        cell = dialogView.findViewById(R.id.d_cell);
        aIcon = dialogView.findViewById(R.id.d_achievement_icon);
        aName = dialogView.findViewById(R.id.d_name);
        aNumItems = dialogView.findViewById(R.id.d_num_items);
        aNumIcon = dialogView.findViewById(R.id.d_num_icon);
        aIncrease = dialogView.findViewById(R.id.d_increase);
        aCounter = dialogView.findViewById(R.id.d_counter);
        aCounterIcon = dialogView.findViewById(R.id.d_counter_icon);
        aRatingText = dialogView.findViewById(R.id.d_points_gained);
        aPercentText = dialogView.findViewById(R.id.d_percent);
        aPercentIcon = dialogView.findViewById(R.id.d_percent_icon);
        aLvlIcon = dialogView.findViewById(R.id.d_lvl_icon);
        RelativeLayout percentBar;
        percentBar = dialogView.findViewById(R.id.d_percent_bar);
        ImageView percentBeg, percentEnd;
        percentBeg = percentBar.findViewById(R.id.d_percent_bar_end);
        percentEnd = percentBar.findViewById(R.id.d_percent_bar_beg);
        if (darkMode) {
            cell.setBackgroundResource(R.drawable.background_wide_dark);
            aName.setTextColor(getResources().getColor(R.color.dark_text));
            aNumItems.setTextColor(getResources().getColor(R.color.dark_text));
            aCounter.setTextColor(getResources().getColor(R.color.dark_text));
            aRatingText.setTextColor(getResources().getColor(R.color.dark_text));
            aPercentText.setTextColor(getResources().getColor(R.color.dark_text));
            aTitle.setTextColor(getResources().getColor(R.color.dark_text));
        } else {
            cell.setBackgroundResource(R.drawable.background_grey_wide);
            aName.setTextColor(getResources().getColor(R.color.white));
            aNumItems.setTextColor(getResources().getColor(R.color.white));
            aCounter.setTextColor(getResources().getColor(R.color.white));
            aRatingText.setTextColor(getResources().getColor(R.color.white));
            aPercentText.setTextColor(getResources().getColor(R.color.white));
            aTitle.setTextColor(getResources().getColor(R.color.white));
        }
        setViewSize(aIcon, rowHeight, rowHeight);
        aName.requestLayout();
        aName.getLayoutParams().height = smallHeight;
        aNumItems.requestLayout();
        aNumItems.getLayoutParams().height = smallHeight;
        aNumItems.getLayoutParams().width = wideWidth;
        setViewSize(aNumIcon, smallHeight, smallHeight);
        setViewSize(aIncrease, smallHeight, smallHeight);
        aCounter.requestLayout();
        aCounter.getLayoutParams().height = smallHeight;
        aCounter.getLayoutParams().width = wideWidth;
        setViewSize(aCounterIcon, smallHeight, smallHeight);
        aRatingText.requestLayout();
        aRatingText.getLayoutParams().height = smallHeight;
        aPercentText.requestLayout();
        aPercentText.getLayoutParams().height = smallHeight;
        aPercentText.getLayoutParams().width = wideWidth;
        setViewSize(aPercentIcon, smallHeight, smallHeight);
        setViewSize(aLvlIcon, smallHeight, smallHeight);
        // A new achievement shows two localized lines chosen by the UI language suffix; otherwise
        // the title is shrunk to a fixed 16 pixels.
        if (achievement.newAchievement) {
            aTitle.setText(getString(getResources().getIdentifier("is_cg_" + uiLanguage, "string", getPackageName())) + "\n" + getString(getResources().getIdentifier("is_na_" + uiLanguage, "string", getPackageName())));
        } else {
            aTitle.requestLayout();
            aTitle.getLayoutParams().height = 16;
        }
        aIcon.setBackground(CourseLoader.loadDrawable(VCAnswersV3.this, achievement.imageName));
        aName.setTextSize(1, 24);
        aName.setText(achievement.name);
        aNumItems.setTextSize(1, 24);
        aNumItems.setText(String.valueOf(achievement.numItems));
        // The increase marker is drawn only when the achievement reports an increase; otherwise
        // the view stays blank.
        if (achievement.increased) {
            aIncrease.setBackgroundResource(getResources().getIdentifier("a_increase", "drawable", getPackageName()));
        }

        aCounter.setTextSize(1, 24);
        aCounter.setText(String.valueOf(achievement.counter));
        aRatingText.setTextSize(1, 24);
        // Only a positive gain is shown, e.g. "+200"; otherwise the text is left empty.
        if (pointsGained > 0) {
            aRatingText.setText("+" + pointsGained);
        }
        // Percentage
        aPercentText.setTextSize(1, 24);
        aPercentText.setText(percent + "%");
        // ScoreCodec maps the percentage to a drawable name, which is then resolved by name at
        // runtime.
        String lvlIconName = ScoreCodec.levelIconName(percent);
        aLvlIcon.setBackgroundResource(getResources().getIdentifier(lvlIconName, "drawable", getPackageName()));
        // One strip is 8 pixels wide and rowHeight plus padding tall; the other is 8 pixels tall
        // and spans five columns plus 8, e.g. 125 times 5 plus 8 gives 633 pixels.
        setViewSize(percentBeg, rowHeight + padding, 8);
        setViewSize(percentEnd, 8, columnWidth * 5 + 8);
        for (int i = 0; i < answerImageIds.length; i++) {
            answerImages[i] = percentBar.findViewById(answerImageIds[i]);
            answerTexts[i] = percentBar.findViewById(answerTextIds[i]);
            // resize
            answerImages[i].requestLayout();
            // Each bar's height is its percentage of rowHeight, so 70 percent with a rowHeight of
            // 400 gives a bar 280 pixels tall.
            answerImages[i].getLayoutParams().height = (percents[i] * rowHeight) / 100;
            answerImages[i].getLayoutParams().width = columnWidth;
            answerTexts[i].setTextSize(1, 16);
            answerTexts[i].setText(percents[i] + "%");
        }

        // Create the Dialog
        achievementDialog = new DialogBuilder(VCAnswersV3.this).create();
        // This dialog can be cancelled, unlike the rate dialog, and it is shown each time onCreate
        // runs, including after a configuration change.
        achievementDialog.setCancelable(true);
        achievementDialog.setView(dialogView);
        achievementDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        achievementDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        achievementDialog.show();
        xButton.setOnClickListener(new ButtonClickListener(this, 2));
    }

    // On resume
    @Override
    public final void onResume() {
        super.onResume();
        // audio effects
        soundPool = AppUtils.createSoundPool(AppUtils.createAudioAttributes(1, 1), 2);
        clickSoundId = soundPool.load(this, R.raw.click0, 1);
        successSoundId = soundPool.load(this, R.raw.pop1, 1);
        // Animation
        if (Build.VERSION.SDK_INT >= 34) {
            ActivityHelper.overrideOpenTransition(VCAnswersV3.this);
        }
    }

    @Override
    public final void onDestroy() {
        // Dismissing any dialog still showing before super.onDestroy keeps its window from
        // outliving the activity.
        if (achievementDialog != null && achievementDialog.isShowing()) {
            achievementDialog.dismiss();
        }
        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Guarded because onPause can only release a pool that was actually created.
        if (soundPool != null) {
            soundPool.release();
        }
        super.onPause();
    }

}
