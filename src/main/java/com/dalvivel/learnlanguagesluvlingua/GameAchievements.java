/*
 * Turns score strings saved in SharedPreferences into two switchable views: six rows of 30
 * achievements each, paged with previous and next arrows, and a statistics view of six prize
 * counters plus a five-bar graph. onCreate reads the score keys, adds up comma-separated scores
 * with sumScores to get points for each list, and runs tallyScores over them to sort individual
 * scores into the prize counters held in fields. It then binds the views, sizes them from the
 * screen's width and height, and fills each row through its update method. drawGraph must run
 * before showAchievements, because drawGraph is what assigns graphLayout. The per-row index fields
 * are the shared state: click listeners clamp them to 0..29 and call the matching update method to
 * redraw.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.game.scores.Achievement;
import b.b.c.h;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;

/**
 * Screen whose state lives in public fields filled during onCreate; the layout-dependent fields
 * are null or zero until onCreate has bound the views and computed the sizes.
 */
public class GameAchievements extends h  {

    /**
     * Passed as the third and last constructor arguments of the overall level Achievement built in
     * onCreate.
     */
    public static final int ZERO = 0;

    // preferences
    public SharedPreferences prefs; public String language; public String keyLanguage;
    /**
     * Comma-separated list of five integers, "0,0,0,0,0" by default, that onCreate parses into
     * percents for the five graph bars; fiveScoresKey is the preference key it is read from.
     */
    public String fiveScores;
    public String fiveScoresKey;

    public ImageView goBackButton; public ImageView statsButton;
    public ImageView settingsButton; public ImageView achievementsButton;

    /**
     * Pixel sizes computed in onCreate from the display metrics; they are zero until then, so
     * every view-sizing step has to come after that computation.
     */
    public int prizeWidth;
    public int iconSize; public int buttonSize;
    public int achievementIconSize; public int smallIconSize;
    public RelativeLayout rubyRow;
    public RelativeLayout emeraldRow;
    public RelativeLayout pinkGemRow;
    public RelativeLayout sapphireRow;
    public RelativeLayout goldCupRow;
    public RelativeLayout silverCupRow;
    public RelativeLayout graphLayout; public int graphHeight;
    /**
     * iconIds and textIds are parallel: entry i names bar i and its percent label, which show
     * position i of fiveScores. drawGraph loops over iconIds.length, so these arrays and
     * graphBars, percentLabels and percents must all keep length 5.
     */
    public int[] iconIds = { R.id.iScore1, R.id.iScore2,
            R.id.iScore3, R.id.iScore4, R.id.iScore5};
    public int[] textIds = { R.id.tScore1, R.id.tScore2,
            R.id.tScore3, R.id.tScore4, R.id.tScore5};
    public ImageView[] graphBars = new ImageView[5];
    /**
     * Prize counters incremented only by tallyScores; they start at 0 for each new instance, so
     * each onCreate counts from scratch, and setupPrizes prints them, so it must run after every
     * tally.
     */
    public int perfectScores; public int goodScores; public int fairScores;
    public int highScores; public int passScores; public int lowScores;
    public boolean largeText;
    /**
     * Each value is used directly as a percentage of graphHeight. Nothing clamps it, so a stored
     * value above 100 draws a bar taller than graphHeight.
     */
    public int[] percents = new int[5];
    public int rowWidth;
    public TextView[] percentLabels = new TextView[5];

    /**
     * Six rows with identical child ids; each group of fields holds one row's container and the
     * children found inside it.
     */
    public RelativeLayout courseRow; public ImageView courseIcon; public ImageView coursePrev; public ImageView courseNext; public TextView courseTitle;
    public ImageView courseLevelIcon; public TextView courseLevel; public TextView courseRequirement; public ImageView coursePointsIcon; public TextView coursePoints;
    public RelativeLayout tgRow; public ImageView tgIcon; public ImageView tgPrev; public ImageView tgNext; public TextView tgTitle;
    public ImageView tgLevelIcon; public TextView tgLevel; public TextView tgRequirement; public ImageView tgPointsIcon; public TextView tgPoints;
    public RelativeLayout mgRow; public ImageView mgIcon; public ImageView mgPrev; public ImageView mgNext; public TextView mgTitle;
    public ImageView mgLevelIcon; public TextView mgLevel; public TextView mgRequirement; public ImageView mgPointsIcon; public TextView mgPoints;
    public RelativeLayout wgRow; public ImageView wgIcon; public ImageView wgPrev; public ImageView wgNext; public TextView wgTitle;
    public ImageView wgLevelIcon; public TextView wgLevel; public TextView wgRequirement; public ImageView wgPointsIcon; public TextView wgPoints;
    public RelativeLayout easyRow; public ImageView easyIcon; public ImageView easyPrev; public ImageView easyNext; public TextView easyTitle;
    public ImageView easyLevelIcon; public TextView easyLevel; public TextView easyRequirement; public ImageView easyPointsIcon; public TextView easyPoints;
    public RelativeLayout totalRow; public ImageView totalIcon; public ImageView totalPrev; public ImageView totalNext; public TextView totalTitle;
    public ImageView totalLevelIcon; public TextView totalLevel; public TextView totalRequirement; public ImageView totalPointsIcon; public TextView totalPoints;

    /**
     * Each list holds 30 entries in order 0..29. The paired index is the entry currently shown:
     * onCreate sets it to the last achieved entry, or leaves it at 0 when none is achieved, and
     * the arrow listeners move it.
     */
    public ArrayList<Achievement> courseAchievements; public int courseIndex;
    public ArrayList<Achievement> easyAchievements; public int easyIndex;
    public ArrayList<Achievement> tgAchievements; public int tgIndex;
    public ArrayList<Achievement> mgAchievements; public int mgIndex;
    public ArrayList<Achievement> wgAchievements; public int wgIndex;
    public ArrayList<Achievement> totalAchievements; public int totalIndex;

    public int graphMargin;

    public String levelName;

    @Override
    public void onBackPressed() {
        // inherited back-press dispatch
        f.a();
        // Replaces the default exit animation with a slide pair; overridePendingTransition only
        // affects the transition that has just been started, so it has to follow the call above.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView further down, otherwise
        // Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String[] tempStrings;
        int[] tempInts;

        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        language = getString(R.string.app_language);
        getString(R.string.uses_phonetics);

        fiveScoresKey = getString(R.string.sp_fivescores);
        // A missing key yields five zeros, which the graph code later replaces with placeholder
        // bars.
        fiveScores = prefs.getString(fiveScoresKey, "0,0,0,0,0");
        keyLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
        largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

        // getIdentifier returns 0 when no string named "level_" plus keyLanguage exists, and
        // getString(0) then throws Resources.NotFoundException, so every possible key language
        // needs such a resource. Colons are then removed, e.g. "Level:" becomes "Level".
        levelName = getString (getResources().getIdentifier("level_" + keyLanguage, "string", getPackageName()));
        levelName = levelName.replace(":","");

        // Fourteen keys whose scores are all added together; a missing key reads as "0" and adds
        // nothing. Example: "80,90" under scores_course and "70" under scores_tg give totalSum 240
        // and pointsTotal 2400.
        String[] totalScores = {"scores_course", "scores_tg", "scores_mg", "scores_mge", "scores_wq1", "scores_pq1", "scores_pq2",
                "scores_pq3", "scores_pq4", "scores_lq1", "scores_lq2", "scores_mq1", "scores_mq2",
                "scores_wq2"};
        int totalSum = 0;

        for (int i = 0; i < 14; i++) {
            String scores = prefs.getString(totalScores[i], "0");
            int scoresSum = sumScores(scores);
            totalSum += scoresSum;
        }
        int pointsTotal = totalSum * 10;

        // The stored integer counts 100 points per unit, added to the score points: 3 stored and
        // pointsTotal 2400 give levelTotal 2700.
        int levelTotal = 100 * prefs.getInt(getString(R.string.sp_keypgw), 0);
        levelTotal += pointsTotal;

        Achievement levelAch = new Achievement(levelTotal, levelTotal, ZERO,
                getResources().getStringArray(R.array.achievement_total),
                getResources().getStringArray(R.array.achievement_total),
                getResources().getIntArray(R.array.achievement_pt_req_total), false, ZERO);

        // sortTypes and sortArrays are parallel. Each type picks three resource arrays by name
        // (achievement_, achievement_images_ and achievement_pt_req_ followed by the type). The
        // entry paired with "wg" is the name of a string resource, not a preferences key.
        String[] sortTypes = {"course", "tg", "mg", "wg", "easy"};
        String[] sortArrays = {"scores_course", "scores_tg", "scores_mg", "sp_keypgw",
                "scores_easy"};

        courseAchievements = new ArrayList<>();
        tgAchievements     = new ArrayList<>();
        mgAchievements     = new ArrayList<>();
        wgAchievements     = new ArrayList<>();
        easyAchievements   = new ArrayList<>();

        // fill achievement arrays for each game
        for (int i = 0; i < 5; i++) {

            Achievement tempAch;
            // A missing array name makes getIdentifier return 0 and the array lookup throw
            // Resources.NotFoundException, so all three arrays must exist for each of the five
            // types.
            tempStrings = getResources().getStringArray(getResources().getIdentifier("achievement_" + sortTypes[i], "array", getPackageName()));
            String[] imageStrings = getResources().getStringArray(getResources().getIdentifier("achievement_images_" + sortTypes[i], "array", getPackageName()));
            tempInts = getResources().getIntArray(getResources().getIdentifier("achievement_pt_req_" + sortTypes[i], "array", getPackageName()));

            int maxPoints;
            // For wg, the string resource named sp_keypgw gives the preference key, and its
            // integer counts 100 points each; 7 stored gives maxPoints 700.
            if (sortTypes[i].equals("wg")) {
                maxPoints = 100 * prefs.getInt(getString(getResources().getIdentifier(sortArrays[i], "string", getPackageName())), 0);
            } else {
                // For mg, the memory game's scores are combined with scores_mge: "80,90" and "70"
                // give (170 + 70) * 10 = 2400.
                if (sortTypes[i].equals("mg")) {
                    String scores = prefs.getString(sortArrays[i], "0");
                    int scoresSum = sumScores(scores);
                    scores = prefs.getString("scores_mge", "0");
                    scoresSum += sumScores (scores);
                    maxPoints = scoresSum * 10;
                } else {
                    // For course, tg and easy, the points are the game's own score sum times 10.
                    String scores = prefs.getString(sortArrays[i], "0");
                    int scoresSum = sumScores(scores);
                    maxPoints = scoresSum * 10;
                }
            }

            // add all achievements for this game
            for (int a = 0; a < 30; a++) {
                int points = maxPoints;
                tempAch = new Achievement(points, maxPoints, maxPoints, tempStrings, imageStrings, tempInts, true, a);

                if (sortTypes[i].equals("course")) {
                    courseAchievements.add(tempAch);
                    // The loop runs upward, so the last achieved entry's index wins; if nothing is
                    // achieved, the index keeps its earlier value, 0 on a new instance.
                    if (tempAch.achieved) {
                        courseIndex = tempAch.index;
                    }
                } else {
                    if (sortTypes[i].equals("tg")) {
                        tgAchievements.add(tempAch);
                        if (tempAch.achieved) {
                            tgIndex = tempAch.index;
                        }
                    } else if (sortTypes[i].equals("mg")) {
                        mgAchievements.add(tempAch);
                        if (tempAch.achieved) {
                            mgIndex = tempAch.index;
                        }
                    } else if (sortTypes[i].equals("wg")) {
                        wgAchievements.add(tempAch);
                        if (tempAch.achieved) {
                            wgIndex = tempAch.index;
                        }
                    } else {
                        easyAchievements.add(tempAch);
                        if (tempAch.achieved) {
                            easyIndex = tempAch.index;
                        }
                    }
                }
            }
        }

        // The overall row counts only these ten quiz keys, not the course, tg or mg scores that
        // were in the fourteen keys used for levelTotal.
        String[] totalSorts = {"scores_wq1", "scores_pq1", "scores_pq2", "scores_pq3", "scores_pq4",
                "scores_lq1", "scores_lq2", "scores_mq1", "scores_mq2", "scores_wq2"};

        totalAchievements     = new ArrayList<>();
        // Reset because totalSum still holds the fourteen-key sum from above.
        totalSum = 0;

        tempStrings = getResources().getStringArray(R.array.achievement_total);
        String[] totalStrings = getResources().getStringArray(R.array.achievement_images_total);
        tempInts = getResources().getIntArray(R.array.achievement_pt_req_total);

        for (int i = 0; i < 10; i ++) {
            String scores = prefs.getString(totalSorts[i], "0");
            int scoresSum = sumScores(scores);
            totalSum += scoresSum;
        }
        // Example: "60,40" under scores_wq1 and "50" under scores_lq1 give totalSum 150 and
        // pointsRequired 1500 for all 30 entries.
        int pointsRequired = totalSum * 10;

        // add achievements
        for (int i = 0; i < 30; i++) {
            int maxPoints = pointsRequired;
            Achievement achievement = new Achievement(maxPoints, maxPoints, maxPoints, tempStrings, totalStrings, tempInts, true, i);
            totalAchievements.add(achievement);
            if (achievement.achieved) {
                // As with the game lists, the highest achieved position becomes the starting page,
                // or 0 if none is achieved.
                totalIndex = i;
            }
        }

        //=========== STATISTICS GRAPH

        String gameWonString = getString(R.string.sp_keypgw2);

        // Language-specific quiz scores feed only the prize counters through tallyScores; they
        // never change achievement points. A language not listed here adds nothing at this stage.
        if (language.equals("ko")) {
            String gameKo = prefs.getString("scores_koq", "0");
            String gameGQ = prefs.getString(getString(R.string.sp_keygqx), "0");
            tallyScores(gameKo);
            tallyScores(gameGQ);
            prefs.getInt (gameWonString, 0);
        } else if (language.equals("th")) {
            String gameTH = prefs.getString("scores_thq", "0");
            tallyScores(gameTH);
        } else if (language.equals("ja")) {
            String gameKanji = prefs.getString("scores_kanji", "0");
            String gameHiragana = prefs.getString("scores_hiragana", "0");
            String gameKatakana = prefs.getString("scores_katakana", "0");
            String gameJGQ = prefs.getString(getString(R.string.sp_keygq), "0");
            prefs.getInt (gameWonString, 0);
            tallyScores(gameKanji);
            tallyScores(gameHiragana);
            tallyScores(gameKatakana);
            tallyScores(gameJGQ);
        } else if (language.equals("en")) {
            String adj = prefs.getString(getString(R.string.sp_keyadj), "0");
            String pvq = prefs.getString(getString(R.string.sp_keypvq), "0");
            String phq = prefs.getString(getString(R.string.sp_keyphq), "0");
            String vq1 = prefs.getString(getString(R.string.sp_keyvq1), "0");
            String vq2 = prefs.getString(getString(R.string.sp_keyvq2), "0");
            String vq3 = prefs.getString(getString(R.string.sp_keyvq3), "0");
            String[] gqs = new String[]{
                    prefs.getString(getString(R.string.sp_keygqx), "0"),
                    adj, pvq, phq, vq1, vq2, vq3
            };
            // Each of the seven English quiz strings is tallied separately, so every score in
            // every list is counted.
            tallyScores(gqs[0]);
            tallyScores(gqs[1]);
            tallyScores(gqs[2]);
            tallyScores(gqs[3]);
            tallyScores(gqs[4]);
            tallyScores(gqs[5]);
            tallyScores(gqs[6]);
        } else if (language.equals("chs")) {
            String cvq = getString(R.string.sp_keygqx);
            String gameChinese = prefs.getString(cvq, "0");
            tallyScores(gameChinese);
            prefs.getInt (gameWonString, 0);
        } else if (language.equals("fr") || language.equals("de") || language.equals("it") || language.equals("es")) {
            String cvq = getString(R.string.sp_keygqx);
            String gameOther = prefs.getString(cvq, "0");
            tallyScores(gameOther);
        }

        gameWonString = getString(R.string.sp_keypgw);
        int gamesWon = prefs.getInt(gameWonString, 0);

        // tally scores
        String scores = prefs.getString("scores_course", "0");
        // These games are tallied for every language. scores_pb and scores_fc are counted for
        // prizes here, though they are not part of any point sum above.
        tallyScores(scores);
        scores = prefs.getString("scores_easy", "0");
        tallyScores(scores);

        scores = prefs.getString("scores_pb", "0");
        tallyScores(scores);
        scores = prefs.getString("scores_fc", "0");
        tallyScores(scores);
        scores = prefs.getString("scores_mg", "0");
        tallyScores(scores);
        scores = prefs.getString("scores_mge", "0");
        tallyScores(scores);
        scores = prefs.getString("scores_tg", "0");
        tallyScores(scores);

        scores = prefs.getString("scores_wq1", "0");
        tallyScores(scores);
        scores = prefs.getString("scores_pq1", "0");
        tallyScores(scores);
        scores = prefs.getString("scores_pq2", "0");
        tallyScores(scores);
        scores = prefs.getString("scores_pq3", "0");
        tallyScores(scores);
        scores = prefs.getString("scores_pq4", "0");
        tallyScores(scores);
        scores = prefs.getString("scores_lq1", "0");
        tallyScores(scores);
        scores = prefs.getString("scores_lq2", "0");
        tallyScores(scores);
        scores = prefs.getString("scores_mq1", "0");
        tallyScores(scores);
        scores = prefs.getString("scores_mq2", "0");
        tallyScores(scores);
        scores = prefs.getString("scores_wq2", "0");
        tallyScores(scores);

        // fill graph
        String[] scoresString = fiveScores.split(",");
        int firstValue = 0;
        int secondValue = 0;
        int thirdValue = 0;
        int fourthValue = 0;
        int fifthValue = 0;

        // Each position is parsed on its own, so one non-numeric entry leaves only that value at
        // 0.
        try {
            firstValue = Integer.parseInt(scoresString[0]); }
        catch (NumberFormatException e) { }

        try {
            secondValue = Integer.parseInt(scoresString[1]); }
        catch (NumberFormatException e) { }

        try {
            thirdValue = Integer.parseInt(scoresString[2]); }
        catch (NumberFormatException e) { }

        try {
            fourthValue = Integer.parseInt(scoresString[3]); }
        catch (NumberFormatException e) { }

        try {
            fifthValue = Integer.parseInt(scoresString[4]); }
        catch (NumberFormatException e) { }

        // When all five values are zero, placeholder bars rising 10, 20, 30, 40 and 50 are shown
        // instead of five zero-height bars.
        if (firstValue == 0 && secondValue == 0 && thirdValue == 0 && fourthValue == 0 && fifthValue == 0) {
            percents[0] = 10;
            percents[1] = 20;
            percents[2] = 30;
            percents[3] = 40;
            percents[4] = 50;
        } else {
            // Otherwise each entry is used as its percentage, and a non-numeric entry becomes 0;
            // "60,x,75,90,100" gives 60, 0, 75, 90, 100.
            for (int i = 0; i < 5; i++) {
                try {
                    int scoresInt = Integer.parseInt(scoresString[i]);
                    percents[i] = scoresInt;
                } catch (NumberFormatException e) {
                    percents[i] = 0;
                }
            }
        }

        Resources r = this.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Raw pixel sizes of the display; every size below is an integer share of them, with
        // remainders dropped.
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Worked for a 1080-pixel-wide screen: prizeWidth 334, iconSize 135, graphMargin 67,
        // rowWidth 972, achievementIconSize 432, buttonSize 108 and smallIconSize 86 (8640 / 100
        // rounded down).
        prizeWidth = (width * 31)/100;
        iconSize = width/ 8;
        graphMargin = width/16;
        rowWidth = (width * 9)/10;
        achievementIconSize = (width * 4) / 10;
        buttonSize = (width) / 10;
        smallIconSize = (width * 8) / 100;
        // The graph takes a fifth of the screen height; a 2000-pixel-high screen gives 400.
        graphHeight = (height)/5;

        // Every findViewById below depends on this layout already being set; before this call they
        // would find nothing.
        setContentView(R.layout.lay_achievements);

        // Each row is looked up first and its children are searched inside it, because all six
        // rows reuse the same child ids; a search from the activity would return the first row's
        // children every time.
        courseRow =  (RelativeLayout)findViewById(R.id.rAchievementCourse);
        courseIcon = (ImageView) courseRow.findViewById(R.id.iAchievement);
        courseRequirement = (TextView) courseRow.findViewById(R.id.tRequirement);
        coursePrev = (ImageView) courseRow.findViewById(R.id.iPrevious);
        courseNext = (ImageView) courseRow.findViewById(R.id.iNext);
        courseTitle =  (TextView) courseRow.findViewById(R.id.tAchievement);
        courseLevelIcon = (ImageView) courseRow.findViewById(R.id.iLevelIcon);
        coursePointsIcon = (ImageView) courseRow.findViewById(R.id.iPointsIcon);
        courseLevel = (TextView) courseRow.findViewById(R.id.tLevel);
        coursePoints = (TextView) courseRow.findViewById(R.id.tPoints);

        tgRow =  (RelativeLayout)findViewById(R.id.rAchievementDrag);
        tgIcon = (ImageView) tgRow.findViewById(R.id.iAchievement);
        tgRequirement = (TextView) tgRow.findViewById(R.id.tRequirement);
        tgPrev = (ImageView) tgRow.findViewById(R.id.iPrevious);
        tgNext = (ImageView) tgRow.findViewById(R.id.iNext);
        tgTitle =  (TextView) tgRow.findViewById(R.id.tAchievement);
        tgLevelIcon = (ImageView) tgRow.findViewById(R.id.iLevelIcon);
        tgPointsIcon = (ImageView) tgRow.findViewById(R.id.iPointsIcon);
        tgLevel = (TextView) tgRow.findViewById(R.id.tLevel);
        tgPoints = (TextView) tgRow.findViewById(R.id.tPoints);

        mgRow =  (RelativeLayout)findViewById(R.id.rAchievementMemory);
        mgIcon = (ImageView) mgRow.findViewById(R.id.iAchievement);
        mgRequirement = (TextView) mgRow.findViewById(R.id.tRequirement);
        mgPrev = (ImageView) mgRow.findViewById(R.id.iPrevious);
        mgNext = (ImageView) mgRow.findViewById(R.id.iNext);
        mgTitle =  (TextView) mgRow.findViewById(R.id.tAchievement);
        mgLevelIcon = (ImageView) mgRow.findViewById(R.id.iLevelIcon);
        mgPointsIcon = (ImageView) mgRow.findViewById(R.id.iPointsIcon);
        mgLevel = (TextView) mgRow.findViewById(R.id.tLevel);
        mgPoints = (TextView) mgRow.findViewById(R.id.tPoints);

        wgRow =  (RelativeLayout)findViewById(R.id.rAchievementWG);
        wgIcon = (ImageView) wgRow.findViewById(R.id.iAchievement);
        wgRequirement = (TextView) wgRow.findViewById(R.id.tRequirement);
        wgPrev = (ImageView) wgRow.findViewById(R.id.iPrevious);
        wgNext = (ImageView) wgRow.findViewById(R.id.iNext);
        wgTitle =  (TextView) wgRow.findViewById(R.id.tAchievement);
        wgLevelIcon = (ImageView) wgRow.findViewById(R.id.iLevelIcon);
        wgPointsIcon = (ImageView) wgRow.findViewById(R.id.iPointsIcon);
        wgLevel = (TextView) wgRow.findViewById(R.id.tLevel);
        wgPoints = (TextView) wgRow.findViewById(R.id.tPoints);

        totalRow =  (RelativeLayout)findViewById(R.id.rAchievementTotal);
        totalIcon = (ImageView) totalRow.findViewById(R.id.iAchievement);
        totalRequirement = (TextView) totalRow.findViewById(R.id.tRequirement);
        totalPrev = (ImageView) totalRow.findViewById(R.id.iPrevious);
        totalNext = (ImageView) totalRow.findViewById(R.id.iNext);
        totalTitle =  (TextView) totalRow.findViewById(R.id.tAchievement);
        totalLevelIcon = (ImageView) totalRow.findViewById(R.id.iLevelIcon);
        totalPointsIcon = (ImageView) totalRow.findViewById(R.id.iPointsIcon);
        totalLevel = (TextView) totalRow.findViewById(R.id.tLevel);
        totalPoints = (TextView) totalRow.findViewById(R.id.tPoints);

        easyRow =  (RelativeLayout)findViewById(R.id.rAchievementEasy);
        easyIcon = (ImageView) easyRow.findViewById(R.id.iAchievement);
        easyRequirement = (TextView) easyRow.findViewById(R.id.tRequirement);
        easyPrev = (ImageView) easyRow.findViewById(R.id.iPrevious);
        easyNext = (ImageView) easyRow.findViewById(R.id.iNext);
        easyTitle =  (TextView) easyRow.findViewById(R.id.tAchievement);
        easyLevelIcon = (ImageView) easyRow.findViewById(R.id.iLevelIcon);
        easyPointsIcon = (ImageView) easyRow.findViewById(R.id.iPointsIcon);
        easyLevel = (TextView) easyRow.findViewById(R.id.tLevel);
        easyPoints = (TextView) easyRow.findViewById(R.id.tPoints);

        // getLayoutParams returns the view's live parameters, so sizes assigned right after
        // requestLayout are picked up by the pending layout pass. Text views get only a height, so
        // their widths stay as the layout file sets them.
        courseRow.requestLayout(); courseRow.getLayoutParams().width = rowWidth;
        // achievements
        courseIcon.requestLayout(); courseIcon.getLayoutParams().height = achievementIconSize; courseIcon.getLayoutParams().width = achievementIconSize;
        courseRequirement.requestLayout(); courseRequirement.getLayoutParams().height = achievementIconSize; courseRequirement.getLayoutParams().width = achievementIconSize;
        coursePrev.requestLayout(); coursePrev.getLayoutParams().height = buttonSize; coursePrev.getLayoutParams().width = buttonSize;
        courseNext.requestLayout(); courseNext.getLayoutParams().height = buttonSize; courseNext.getLayoutParams().width = buttonSize;
        // levels
        courseLevelIcon.requestLayout(); courseLevelIcon.getLayoutParams().height = smallIconSize; courseLevelIcon.getLayoutParams().width = smallIconSize;
        coursePointsIcon.requestLayout(); coursePointsIcon.getLayoutParams().height = smallIconSize; coursePointsIcon.getLayoutParams().width = smallIconSize;
        courseLevel.requestLayout(); courseLevel.getLayoutParams().height = smallIconSize;
        coursePoints.requestLayout(); coursePoints.getLayoutParams().height = smallIconSize;

        tgRow.requestLayout(); tgRow.getLayoutParams().width = rowWidth;
        // achievements
        tgIcon.requestLayout(); tgIcon.getLayoutParams().height = achievementIconSize; tgIcon.getLayoutParams().width = achievementIconSize;
        tgRequirement.requestLayout(); tgRequirement.getLayoutParams().height = achievementIconSize; tgRequirement.getLayoutParams().width = achievementIconSize;
        tgPrev.requestLayout(); tgPrev.getLayoutParams().height = buttonSize; tgPrev.getLayoutParams().width = buttonSize;
        tgNext.requestLayout(); tgNext.getLayoutParams().height = buttonSize; tgNext.getLayoutParams().width = buttonSize;
        // levels
        tgLevelIcon.requestLayout(); tgLevelIcon.getLayoutParams().height = smallIconSize; tgLevelIcon.getLayoutParams().width = smallIconSize;
        tgPointsIcon.requestLayout(); tgPointsIcon.getLayoutParams().height = smallIconSize; tgPointsIcon.getLayoutParams().width = smallIconSize;
        tgLevel.requestLayout(); tgLevel.getLayoutParams().height = smallIconSize;
        tgPoints.requestLayout(); tgPoints.getLayoutParams().height = smallIconSize;

        mgRow.requestLayout(); mgRow.getLayoutParams().width = rowWidth;
        // achievements
        mgIcon.requestLayout(); mgIcon.getLayoutParams().height = achievementIconSize; mgIcon.getLayoutParams().width = achievementIconSize;
        mgRequirement.requestLayout(); mgRequirement.getLayoutParams().height = achievementIconSize; mgRequirement.getLayoutParams().width = achievementIconSize;
        mgPrev.requestLayout(); mgPrev.getLayoutParams().height = buttonSize; mgPrev.getLayoutParams().width = buttonSize;
        mgNext.requestLayout(); mgNext.getLayoutParams().height = buttonSize; mgNext.getLayoutParams().width = buttonSize;
        // levels
        mgLevelIcon.requestLayout(); mgLevelIcon.getLayoutParams().height = smallIconSize; mgLevelIcon.getLayoutParams().width = smallIconSize;
        mgPointsIcon.requestLayout(); mgPointsIcon.getLayoutParams().height = smallIconSize; mgPointsIcon.getLayoutParams().width = smallIconSize;
        mgLevel.requestLayout(); mgLevel.getLayoutParams().height = smallIconSize;
        mgPoints.requestLayout(); mgPoints.getLayoutParams().height = smallIconSize;

        wgRow.requestLayout(); wgRow.getLayoutParams().width = rowWidth;
        // achievements
        wgIcon.requestLayout(); wgIcon.getLayoutParams().height = achievementIconSize; wgIcon.getLayoutParams().width = achievementIconSize;
        wgRequirement.requestLayout(); wgRequirement.getLayoutParams().height = achievementIconSize; wgRequirement.getLayoutParams().width = achievementIconSize;
        wgPrev.requestLayout(); wgPrev.getLayoutParams().height = buttonSize; wgPrev.getLayoutParams().width = buttonSize;
        wgNext.requestLayout(); wgNext.getLayoutParams().height = buttonSize; wgNext.getLayoutParams().width = buttonSize;
        // levels
        wgLevelIcon.requestLayout(); wgLevelIcon.getLayoutParams().height = smallIconSize; wgLevelIcon.getLayoutParams().width = smallIconSize;
        wgPointsIcon.requestLayout(); wgPointsIcon.getLayoutParams().height = smallIconSize; wgPointsIcon.getLayoutParams().width = smallIconSize;
        wgLevel.requestLayout(); wgLevel.getLayoutParams().height = smallIconSize;
        wgPoints.requestLayout(); wgPoints.getLayoutParams().height = smallIconSize;

        totalRow.requestLayout(); totalRow.getLayoutParams().width = rowWidth;
        // achievements
        totalIcon.requestLayout(); totalIcon.getLayoutParams().height = achievementIconSize; totalIcon.getLayoutParams().width = achievementIconSize;
        totalRequirement.requestLayout(); totalRequirement.getLayoutParams().height = achievementIconSize; totalRequirement.getLayoutParams().width = achievementIconSize;
        totalPrev.requestLayout(); totalPrev.getLayoutParams().height = buttonSize; totalPrev.getLayoutParams().width = buttonSize;
        totalNext.requestLayout(); totalNext.getLayoutParams().height = buttonSize; totalNext.getLayoutParams().width = buttonSize;
        // levels
        totalLevelIcon.requestLayout(); totalLevelIcon.getLayoutParams().height = smallIconSize; totalLevelIcon.getLayoutParams().width = smallIconSize;
        totalPointsIcon.requestLayout(); totalPointsIcon.getLayoutParams().height = smallIconSize; totalPointsIcon.getLayoutParams().width = smallIconSize;
        totalLevel.requestLayout(); totalLevel.getLayoutParams().height = smallIconSize;
        totalPoints.requestLayout(); totalPoints.getLayoutParams().height = smallIconSize;

        easyRow.requestLayout(); easyRow.getLayoutParams().width = rowWidth;
        // achievements
        easyIcon.requestLayout(); easyIcon.getLayoutParams().height = achievementIconSize; easyIcon.getLayoutParams().width = achievementIconSize;
        easyRequirement.requestLayout(); easyRequirement.getLayoutParams().height = achievementIconSize; easyRequirement.getLayoutParams().width = achievementIconSize;
        easyPrev.requestLayout(); easyPrev.getLayoutParams().height = buttonSize; easyPrev.getLayoutParams().width = buttonSize;
        easyNext.requestLayout(); easyNext.getLayoutParams().height = buttonSize; easyNext.getLayoutParams().width = buttonSize;
        // levels
        easyLevelIcon.requestLayout(); easyLevelIcon.getLayoutParams().height = smallIconSize; easyLevelIcon.getLayoutParams().width = smallIconSize;
        easyPointsIcon.requestLayout(); easyPointsIcon.getLayoutParams().height = smallIconSize; easyPointsIcon.getLayoutParams().width = smallIconSize;
        easyLevel.requestLayout(); easyLevel.getLayoutParams().height = smallIconSize;
        easyPoints.requestLayout(); easyPoints.getLayoutParams().height = smallIconSize;

        // Each update method reads its index field and list, so it needs the achievement lists
        // filled and the row views bound, both of which are done above.
        updateCourse(); updateTg(); updateMemory();
        updateWg(); updateTotal(); updateEasy();

        goBackButton = (ImageView) findViewById(R.id.iGoBack);
        settingsButton = (ImageView) findViewById(R.id.iSettings);
        achievementsButton = (ImageView) findViewById(R.id.iAchievements);
        statsButton = (ImageView) findViewById(R.id.iStats);

        goBackButton.requestLayout(); goBackButton.getLayoutParams().height = iconSize; goBackButton.getLayoutParams().width = iconSize;
        settingsButton.requestLayout(); settingsButton.getLayoutParams().height = iconSize; settingsButton.getLayoutParams().width = iconSize;
        // The two tab buttons are twice as wide as they are tall; the back and settings buttons
        // are square.
        achievementsButton.requestLayout(); achievementsButton.getLayoutParams().height = iconSize; achievementsButton.getLayoutParams().width = iconSize * 2;
        statsButton.requestLayout(); statsButton.getLayoutParams().height = iconSize; statsButton.getLayoutParams().width = iconSize * 2;

        // setupPrizes needs the finished tallies, drawGraph assigns graphLayout, and
        // showAchievements hides graphLayout, so this order is required.
        setupPrizes();
        drawGraph();
        setupListeners();
        showAchievements();
    }

    /**
     * Binds the six prize rows, gives them all the same width, and writes each counter with its
     * gem or cup image. Each row reuses the child ids tTotal and iPrize, so children are looked up
     * inside their own row.
     */
    public final void setupPrizes() {
        sapphireRow = (RelativeLayout) findViewById(R.id.tSapphires);
        pinkGemRow = (RelativeLayout) findViewById(R.id.tPinkGems);
        emeraldRow = (RelativeLayout) findViewById(R.id.tEmeralds);
        rubyRow = (RelativeLayout) findViewById(R.id.tRubies);
        goldCupRow = (RelativeLayout) findViewById(R.id.tGoldCups);
        silverCupRow = (RelativeLayout) findViewById(R.id.tSilverCups);

        ImageView itemIcon; TextView itemText;

        itemText = (TextView) sapphireRow.findViewById(R.id.tTotal);
        itemIcon = (ImageView) sapphireRow.findViewById(R.id.iPrize);
        TextView tSapphire = itemText; ImageView iSapphire = itemIcon;

        itemText = (TextView) pinkGemRow.findViewById(R.id.tTotal);
        itemIcon = (ImageView) pinkGemRow.findViewById(R.id.iPrize);
        TextView tPinkGem = itemText; ImageView iPinkGem = itemIcon;

        itemText = (TextView) emeraldRow.findViewById(R.id.tTotal);
        itemIcon = (ImageView) emeraldRow.findViewById(R.id.iPrize);
        TextView tEmerald = itemText; ImageView iEmerald = itemIcon;

        itemText = (TextView) rubyRow.findViewById(R.id.tTotal);
        itemIcon = (ImageView) rubyRow.findViewById(R.id.iPrize);
        TextView tRuby = itemText; ImageView iRuby = itemIcon;

        itemText = (TextView) goldCupRow.findViewById(R.id.tTotal);
        itemIcon = (ImageView) goldCupRow.findViewById(R.id.iPrize);
        TextView tGoldCup = itemText; ImageView iGoldCup = itemIcon;

        itemText = (TextView) silverCupRow.findViewById(R.id.tTotal);
        itemIcon = (ImageView) silverCupRow.findViewById(R.id.iPrize);
        TextView tSilverCup = itemText; ImageView iSilverCup = itemIcon;

        // width
        sapphireRow.getLayoutParams().width = prizeWidth;
        pinkGemRow.getLayoutParams().width = prizeWidth;
        emeraldRow.getLayoutParams().width = prizeWidth;
        rubyRow.getLayoutParams().width = prizeWidth;
        goldCupRow.getLayoutParams().width = prizeWidth;
        silverCupRow.getLayoutParams().width = prizeWidth;

        // The large-layout preference read in onCreate switches the counters from 30 dp to 40 dp.
        float textSize = largeText ? 40f : 30f;
        tSapphire.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tPinkGem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tEmerald.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tRuby.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tGoldCup.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tSilverCup.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        // Mapping of tallyScores buckets to rows: sapphire counts scores of exactly 100, pink gem
        // 87..99, emerald 75..86, ruby 62..74, gold cup 50..61, and silver cup 37..49.
        tSapphire.setText(String.valueOf(perfectScores));
        tPinkGem.setText(String.valueOf(highScores));
        tEmerald.setText(String.valueOf(goodScores));
        tRuby.setText(String.valueOf(fairScores));
        tGoldCup.setText(String.valueOf(passScores));
        tSilverCup.setText(String.valueOf(lowScores));

        iSapphire.setBackgroundResource(R.drawable.a_prize_gemturq);
        iPinkGem.setBackgroundResource(R.drawable.a_prize_gempink);
        iEmerald.setBackgroundResource(R.drawable.a_prize_gemgreen);
        iRuby.setBackgroundResource(R.drawable.a_prize_gemred);
        iGoldCup.setBackgroundResource(R.drawable.a_prize_goldcup);
        iSilverCup.setBackgroundResource(R.drawable.a_prize_silvercup);
    }

    /**
     * Shows the achievements view: the prize rows and graph are hidden, the six achievement rows
     * are shown, and the tab backgrounds are swapped. The stats listener does the exact reverse.
     * It runs at the end of onCreate, so this is the view the screen opens on.
     */
    public final void showAchievements() {
        sapphireRow.setVisibility(View.INVISIBLE);
        pinkGemRow.setVisibility(View.INVISIBLE);
        emeraldRow.setVisibility(View.INVISIBLE);
        rubyRow.setVisibility(View.INVISIBLE);
        goldCupRow.setVisibility(View.INVISIBLE);
        silverCupRow.setVisibility(View.INVISIBLE);
        graphLayout.setVisibility(View.INVISIBLE);
        courseRow.setVisibility(View.VISIBLE);
        tgRow.setVisibility(View.VISIBLE);
        mgRow.setVisibility(View.VISIBLE);
        wgRow.setVisibility(View.VISIBLE);
        totalRow.setVisibility(View.VISIBLE);
        easyRow.setVisibility(View.VISIBLE);
        // a_square_p marks the active tab and a_square_o the inactive one.
        statsButton.setBackgroundResource(R.drawable.a_square_o);
        achievementsButton.setBackgroundResource(R.drawable.a_square_p);
    }

    /**
     * Redraws the course row for courseIndex, which must lie in 0..29 or the list lookup throws.
     * The listeners keep it in that range.
     */
    public final void updateCourse() {
        int ach_i = courseIndex;
        Achievement a = courseAchievements.get(ach_i);
        // The previous arrow turns grey at the first entry and the next arrow at entry 29; the
        // arrows stay clickable, and the listeners simply leave the index unchanged at the ends.
        coursePrev.setBackgroundResource(getResources().getIdentifier(ach_i == 0 ? "a_square_g" : "a_square_o_sel", "drawable", getPackageName()));
        courseNext.setBackgroundResource(getResources().getIdentifier(ach_i == 29 ? "a_square_g" : "a_square_o_sel", "drawable", getPackageName()));
        // Images from index 15 on are shown only when the DALVIVEL preference is true; otherwise
        // the background is cleared.
        if (prefs.getBoolean("DALVIVEL", false) || ach_i < 15) {
            // The image name comes from the Achievement; getIdentifier returns 0 for an unknown
            // name, which leaves the background empty.
            courseIcon.setBackgroundResource(getResources().getIdentifier(a.imageName, "drawable", getPackageName()));
        } else {
            courseIcon.setBackgroundResource(0);
        }
        // An achieved entry clears the foreground overlay and hides the requirement. Otherwise the
        // a_notachieved overlay is drawn over the background image and the required points are
        // shown.
        if (a.achieved) {
            courseIcon.setImageResource(0);
            courseRequirement.setVisibility(View.INVISIBLE);
        } else {
            courseIcon.setImageResource(R.drawable.a_notachieved);
            courseRequirement.setVisibility(View.VISIBLE);
            courseRequirement.setText(String.valueOf(a.pointsRequired));
        }
        courseTitle.setText(a.title);
        courseLevel.setText(String.valueOf(a.level));
        coursePoints.setText(String.valueOf(a.points));
    }

    /**
     * Same drawing rules as updateCourse, applied to the tg row and tgIndex.
     */
    public final void updateTg() {
        int ach_i = tgIndex;
        Achievement a = tgAchievements.get(ach_i);

        tgPrev.setBackgroundResource(getResources().getIdentifier(ach_i == 0 ? "a_square_g" : "a_square_o_sel", "drawable", getPackageName()));
        tgNext.setBackgroundResource(getResources().getIdentifier(ach_i == 29 ? "a_square_g" : "a_square_o_sel", "drawable", getPackageName()));

        // icons from index 15 on are only shown when the flag is set
        if (prefs.getBoolean("DALVIVEL", false) || ach_i < 15) {
            tgIcon.setBackgroundResource(getResources().getIdentifier(a.imageName, "drawable", getPackageName()));
        } else {
            tgIcon.setBackgroundResource(0);
        }
        // Clearing with resource 0 matters because the same views are reused while paging, so an
        // overlay from an unachieved entry would otherwise stay.
        if (a.achieved) {
            tgIcon.setImageResource(0);
            tgRequirement.setVisibility(View.INVISIBLE);
        } else {
            tgIcon.setImageResource(R.drawable.a_notachieved);
            tgRequirement.setVisibility(View.VISIBLE);
            tgRequirement.setText(String.valueOf(a.pointsRequired));
        }
        tgTitle.setText(a.title);
        tgLevel.setText(String.valueOf(a.level));
        tgPoints.setText(String.valueOf(a.points));
    }

    /**
     * Same drawing rules as updateCourse, applied to the memory row; its list was built from both
     * scores_mg and scores_mge.
     */
    public final void updateMemory() {
        int ach_i = mgIndex;
        Achievement a = mgAchievements.get(ach_i);

        mgPrev.setBackgroundResource(getResources().getIdentifier(ach_i == 0 ? "a_square_g" : "a_square_o_sel", "drawable", getPackageName()));
        mgNext.setBackgroundResource(getResources().getIdentifier(ach_i == 29 ? "a_square_g" : "a_square_o_sel", "drawable", getPackageName()));

        // icons from index 15 on are only shown when the flag is set
        if (prefs.getBoolean("DALVIVEL", false) || ach_i < 15) {
            mgIcon.setBackgroundResource(getResources().getIdentifier(a.imageName, "drawable", getPackageName()));
        } else {
            mgIcon.setBackgroundResource(0);
        }
        if (a.achieved) {
            mgIcon.setImageResource(0);
            mgRequirement.setVisibility(View.INVISIBLE);
        } else {
            mgIcon.setImageResource(R.drawable.a_notachieved);
            mgRequirement.setVisibility(View.VISIBLE);
            mgRequirement.setText(String.valueOf(a.pointsRequired));
        }
        mgTitle.setText(a.title);
        mgLevel.setText(String.valueOf(a.level));
        mgPoints.setText(String.valueOf(a.points));
    }

    /**
     * Same drawing rules as updateCourse, applied to the wg row, whose points come from the stored
     * integer times 100 rather than from score sums.
     */
    public final void updateWg() {
        int ach_i = wgIndex;
        Achievement a = wgAchievements.get(ach_i);

        wgPrev.setBackgroundResource(getResources().getIdentifier(ach_i == 0 ? "a_square_g" : "a_square_o_sel", "drawable", getPackageName()));
        wgNext.setBackgroundResource(getResources().getIdentifier(ach_i == 29 ? "a_square_g" : "a_square_o_sel", "drawable", getPackageName()));

        // icons from index 15 on are only shown when the flag is set
        if (prefs.getBoolean("DALVIVEL", false) || ach_i < 15) {
            wgIcon.setBackgroundResource(getResources().getIdentifier(a.imageName, "drawable", getPackageName()));
        } else {
            wgIcon.setBackgroundResource(0);
        }
        if (a.achieved) {
            wgIcon.setImageResource(0);
            wgRequirement.setVisibility(View.INVISIBLE);
        } else {
            wgIcon.setImageResource(R.drawable.a_notachieved);
            wgRequirement.setVisibility(View.VISIBLE);
            wgRequirement.setText(String.valueOf(a.pointsRequired));
        }
        wgTitle.setText(a.title);
        wgLevel.setText(String.valueOf(a.level));
        wgPoints.setText(String.valueOf(a.points));
    }

    /**
     * Same drawing rules as updateCourse, applied to the overall row, whose points come from the
     * ten quiz keys.
     */
    public final void updateTotal() {
        int ach_i = totalIndex;
        Achievement a = totalAchievements.get(ach_i);

        totalPrev.setBackgroundResource(getResources().getIdentifier(ach_i == 0 ? "a_square_g" : "a_square_o_sel", "drawable", getPackageName()));
        totalNext.setBackgroundResource(getResources().getIdentifier(ach_i == 29 ? "a_square_g" : "a_square_o_sel", "drawable", getPackageName()));

        // icons from index 15 on are only shown when the flag is set
        if (prefs.getBoolean("DALVIVEL", false) || ach_i < 15) {
            totalIcon.setBackgroundResource(getResources().getIdentifier(a.imageName, "drawable", getPackageName()));
        } else {
            totalIcon.setBackgroundResource(0);
        }
        if (a.achieved) {
            totalIcon.setImageResource(0);
            totalRequirement.setVisibility(View.INVISIBLE);
        } else {
            totalIcon.setImageResource(R.drawable.a_notachieved);
            totalRequirement.setVisibility(View.VISIBLE);
            totalRequirement.setText(String.valueOf(a.pointsRequired));
        }
        totalTitle.setText(a.title);
        totalLevel.setText(String.valueOf(a.level));
        totalPoints.setText(String.valueOf(a.points));
    }

    /**
     * Same drawing rules as updateCourse, applied to the easy row and easyIndex.
     */
    public final void updateEasy() {
        int ach_i = easyIndex;
        Achievement a = easyAchievements.get(ach_i);

        easyPrev.setBackgroundResource(getResources().getIdentifier(ach_i == 0 ? "a_square_g" : "a_square_o_sel", "drawable", getPackageName()));
        easyNext.setBackgroundResource(getResources().getIdentifier(ach_i == 29 ? "a_square_g" : "a_square_o_sel", "drawable", getPackageName()));

        // icons from index 15 on are only shown when the flag is set
        if (prefs.getBoolean("DALVIVEL", false) || ach_i < 15) {
            easyIcon.setBackgroundResource(getResources().getIdentifier(a.imageName, "drawable", getPackageName()));
        } else {
            easyIcon.setBackgroundResource(0);
        }
        if (a.achieved) {
            easyIcon.setImageResource(0);
            easyRequirement.setVisibility(View.INVISIBLE);
        } else {
            easyIcon.setImageResource(R.drawable.a_notachieved);
            easyRequirement.setVisibility(View.VISIBLE);
            easyRequirement.setText(String.valueOf(a.pointsRequired));
        }
        easyTitle.setText(a.title);
        easyLevel.setText(String.valueOf(a.level));
        easyPoints.setText(String.valueOf(a.points));
    }

    /**
     * Binds the graph container, sizes both axes, and sizes each of the five bars from percents.
     * It assigns graphLayout, which showAchievements and the stats listener use, so it has to run
     * before either of them.
     */
    public final void drawGraph() {
        graphLayout = (RelativeLayout) findViewById(R.id.rGraph);
        ImageView graphYAxis = (ImageView) graphLayout.findViewById(R.id.iGraphY);
        ImageView graphXAxis = (ImageView) graphLayout.findViewById(R.id.iGraphX);

        graphYAxis.requestLayout();
        // The y axis is 8 pixels thick and a margin taller than the tallest 100% bar.
        graphYAxis.getLayoutParams().height = graphHeight + graphMargin;
        graphYAxis.getLayoutParams().width = 8;

        graphXAxis.requestLayout();
        graphXAxis.getLayoutParams().height = 8;
        // The x axis spans five bars of iconSize plus the 8-pixel thickness of the y axis; with
        // iconSize 135 it is 683 pixels.
        graphXAxis.getLayoutParams().width = iconSize * 5 + 8;

        for (int i = 0; i<iconIds.length; i++)
        {
            graphBars[i] = (ImageView) graphLayout.findViewById(iconIds[i]);
            percentLabels[i] = (TextView) graphLayout.findViewById(textIds[i]);

            graphBars[i].requestLayout();
            // Multiplication comes before division to keep precision: with graphHeight 400, 75%
            // gives 75 * 400 / 100 = 300 pixels, and a placeholder 10% gives 40.
            graphBars[i].getLayoutParams().height = percents[i] * graphHeight/100;
            graphBars[i].getLayoutParams().width = iconSize;

            percentLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            // The label shows the raw value, including a placeholder value when all stored scores
            // are zero.
            percentLabels[i].setText(percents[i] + "%");
        }

    }

    /**
     * Attaches click handlers to the back button, the two tab buttons and the twelve row arrows.
     * It needs every view field already bound, so it runs after the binding in onCreate.
     */
    public final void setupListeners() {

        goBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        achievementsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAchievements();
            }
        });

        // Opposite of showAchievements: it shows the prize rows and the graph, hides the
        // achievement rows, and marks the stats tab active.
        statsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sapphireRow.setVisibility(View.VISIBLE);
                pinkGemRow.setVisibility(View.VISIBLE);
                emeraldRow.setVisibility(View.VISIBLE);
                rubyRow.setVisibility(View.VISIBLE);
                goldCupRow.setVisibility(View.VISIBLE);
                silverCupRow.setVisibility(View.VISIBLE);
                graphLayout.setVisibility(View.VISIBLE);
                courseRow.setVisibility(View.INVISIBLE);
                tgRow.setVisibility(View.INVISIBLE);
                mgRow.setVisibility(View.INVISIBLE);
                wgRow.setVisibility(View.INVISIBLE);
                totalRow.setVisibility(View.INVISIBLE);
                easyRow.setVisibility(View.INVISIBLE);
                statsButton.setBackgroundResource(R.drawable.a_square_p);
                achievementsButton.setBackgroundResource(R.drawable.a_square_o);
            }
        });

        coursePrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moves back one entry, stopping at 0, then redraws the row; the arrow listeners
                // below follow the same pattern for their own index and update method.
                courseIndex = courseIndex > 0 ? courseIndex - 1 : courseIndex;
                updateCourse();
            }
        });
        courseNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moves forward one entry, stopping at 29, the last of the 30 entries built for
                // each list.
                courseIndex = courseIndex < 29 ? courseIndex + 1 : courseIndex;
                updateCourse();
            }
        });

        tgPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tgIndex = tgIndex > 0 ? tgIndex - 1 : tgIndex;
                updateTg();
            }
        });
        tgNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tgIndex = tgIndex < 29 ? tgIndex + 1 : tgIndex;
                updateTg();
            }
        });

        mgPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mgIndex = mgIndex > 0 ? mgIndex - 1 : mgIndex;
                updateMemory();
            }
        });
        mgNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mgIndex = mgIndex < 29 ? mgIndex + 1 : mgIndex;
                updateMemory();
            }
        });

        wgPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                wgIndex = wgIndex > 0 ? wgIndex - 1 : wgIndex;
                updateWg();
            }
        });
        wgNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                wgIndex = wgIndex < 29 ? wgIndex + 1 : wgIndex;
                updateWg();
            }
        });

        totalPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                totalIndex = totalIndex > 0 ? totalIndex - 1 : totalIndex;
                updateTotal();
            }
        });
        totalNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                totalIndex = totalIndex < 29 ? totalIndex + 1 : totalIndex;
                updateTotal();
            }
        });

        easyPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                easyIndex = easyIndex > 0 ? easyIndex - 1 : easyIndex;
                updateEasy();
            }
        });
        easyNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                easyIndex = easyIndex < 29 ? easyIndex + 1 : easyIndex;
                updateEasy();
            }
        });
    }

    /**
     * Sorts each score in a comma-separated string, or a single score without a comma, into the
     * prize counters, and returns the total divided by 50. It adds to shared fields, so tallying
     * the same key twice counts its scores twice.
     */
    public final int tallyScores(String whichGame) {
        int score;
        int scoresTotal = 0;
        int individualScore;
        // A string without a comma is parsed as one score; "85" counts once as good.
        if (whichGame.contains(",")) {
            String[] scoreStrings = whichGame.split(",");
            for (int i = 0; i < scoreStrings.length; i++) {
                try {
                    // Non-numeric pieces, including empty ones such as the middle of "80,,90",
                    // become 0 and fall below every bucket. Integer.parseInt also throws
                    // NumberFormatException for null, so this catch covers that case too.
                    score = Integer.parseInt(scoreStrings[i]);
                } catch (NumberFormatException e) {
                    score = 0;
                }
                individualScore = score;
                scoresTotal += individualScore;
                // Buckets are tested from the top down, so each score lands in one bucket at most.
                // Example "100,90,40,20": perfect +1, high +1, low +1; 20 is not counted. A score
                // above 100 fails the equality test and is counted as high.
                if (individualScore == 100) { perfectScores++; }
                else if (individualScore > 86) { highScores++; }
                else if (individualScore > 74) { goodScores++; }
                else if (individualScore > 61) { fairScores++; }
                else if (individualScore > 49) { passScores++; }
                else if (individualScore > 36) { lowScores++; }
            }
        } else {
            try {
                score = Integer.parseInt(whichGame);
            } catch (NumberFormatException e) {
                score = 0;
            }
            individualScore = score;
            scoresTotal += individualScore;
            if (individualScore == 100) { perfectScores++; }
            else if (individualScore > 86) { highScores++; }
            else if (individualScore > 74) { goodScores++; }
            else if (individualScore > 61) { fairScores++; }
            else if (individualScore > 49) { passScores++; }
            else if (individualScore > 36) { lowScores++; }
        }

        // Integer division: "100,90,40,20" sums to 250 and returns 5. Callers in this class ignore
        // the return value.
        return (scoresTotal / 50);
    }


    /**
     * Adds up comma-separated integer scores, with non-numeric pieces counted as 0: "10,abc,5"
     * gives 15, "70" gives 70, and "" gives 0. Points in onCreate are this sum times 10.
     */
    public final int sumScores(String scores) {
        int scoresSum;
        int score;
        if (scores.contains(",")) {
            String[] scorePieces = scores.split(",");
            scoresSum = 0;
            for (int p = 0; p < scorePieces.length; p++) {
                try {
                    score = Integer.parseInt(scorePieces[p]);
                } catch (NumberFormatException e) {
                    score = 0;
                }
                scoresSum += score;
            }
        } else {
            try {
                scoresSum = Integer.parseInt(scores);
            } catch (NumberFormatException e) {
                scoresSum = 0;
            }
        }
        return scoresSum;
    }

    /**
     * Give the same drawable names that the update methods compute inline for the arrow
     * backgrounds: grey at the first or last of the 30 entries.
     */
    public final String getPrevImageName(int index){
        return index == 0 ? "a_square_g" : "a_square_o_sel";
    }

    public final String getNextImageName(int index){
        return index == 29 ? "a_square_g" : "a_square_o_sel";
    }

    /**
     * Parses one integer, with 0 for any non-numeric text, the same fallback the parsing steps
     * above use.
     */
    public final int parseScore(String score) {
        int result;
        try {
            result = Integer.parseInt(score);
        } catch (NumberFormatException e) {
            result = 0;
        }
        return result;
    }
}
