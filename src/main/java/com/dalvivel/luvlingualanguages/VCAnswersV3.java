/*
 * Shows the results screen after a quiz round: a list of each question with its given and correct
 * answer, and a dialog with level, points, percent score and a five-bar history graph. onCreate
 * reads settings from the "prefs_string" SharedPreferences and the round data from the launching
 * Intent. It then turns the raw score into a percentage, updates the per-set best score and the
 * rolling five-score history in preferences, and sums stored scores into an Achievement that fills
 * the dialog. Buttons and the delayed sound effect hand this activity to AnswersClickListener and
 * SoundEffectTask. onResume creates the SoundPool that onPause releases, and showRateDialog builds
 * a second dialog that onDestroy dismisses along with the first.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.listeners.RowAdapter;

import app.quiz.Achievement;
import app.quiz.SoundEffectTask;
import app.quiz.AnswersClickListener;
import app.quiz.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Most state lives in public fields that are set in onCreate and onResume and are kept on the
 * activity after those calls return.
 */
public class VCAnswersV3 extends Activity {

    /**
     * onCreate fills scoreBar and scoreLabel from barId and labelId, index for index, so slot n of
     * these four arrays and of scorePercents describes the same graph bar.
     */
    public final ImageView[] scoreBar = new ImageView[5];
    public final TextView[] scoreLabel = new TextView[5];
    public final int[] barId = {R.id.iScore1, R.id.iScore2, R.id.iScore3, R.id.iScore4, R.id.iScore5};
    public final int[] labelId = {R.id.tScore1, R.id.tScore2, R.id.tScore3, R.id.tScore4, R.id.tScore5};
    public ArrayList answerList;
    public Achievement achievement;
    /**
     * These are pixel sizes computed in onCreate, each a fraction of the display height or width
     * rather than a fixed dimension.
     */
    public int buttonSize, textHeight, barWidth, graphHeight, columnWidth, iconSize, graphMargin;
    public int grandTotal, score;
    /**
     * Graph heights in percent, oldest first; index 4 always holds this round's score.
     */
    public final int[] scorePercents = new int[5];
    public String allCorrects, allAnswers, allQuestions, setName, languageCode, appLanguage, quizType, courseType;
    /**
     * fiveScores is the comma-joined history as read from preferences; scoresKey names the
     * per-course best-score string chosen from courseType.
     */
    public String fiveScores, scoresKey, fiveScoresKey, appRatedKey;
    public boolean soundsOff, lgeLayout, darkMode, appRated;
    /**
     * winSound and defeatSound are sample IDs returned by soundPool.load in onResume; they belong
     * to that pool and are loaded again each time onResume builds a new one.
     */
    public int winSound, defeatSound, pointsGained, setNo, levelNo, wordType;
    public SharedPreferences prefs;
    public SoundPool soundPool;
    public AlertDialog achievementDialog, rateAppDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState1) {
        super.onCreate(savedInstanceState1);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        appLanguage = getString(R.string.app_language);
        // Every preference read and write in this class uses this one private file; on a first run
        // the defaults apply, so sounds start off and courseType is SkyWords.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
        lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        courseType = prefs.getString(getString(R.string.key_ct), "SkyWords");
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        quizType = prefs.getString(getString(R.string.key_qt), "0");
        fiveScoresKey = getString(R.string.sp_fivescores);
        appRatedKey = getString(R.string.sp_apprated);
        fiveScores = prefs.getString(fiveScoresKey, "0,0,0,0,0");
        appRated = prefs.getBoolean(appRatedKey, false);

        // Answers, corrects and questions arrive as single strings with their fields joined by
        // "xz"; grandTotal is the number of questions and bounds the loops below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            allAnswers = extras.getString(getString(R.string.all_answers), "");
            allCorrects = extras.getString(getString(R.string.all_corrects), "");
            allQuestions = extras.getString(getString(R.string.all_questions), "");
            grandTotal = extras.getInt(getString(R.string.grand_total), 0);
            levelNo = extras.getInt(getString(R.string.levelno), 1);
            score = extras.getInt(getString(R.string.score), 0);
            setName = extras.getString(getString(R.string.setname), "ani1");
            wordType = extras.getInt(getString(R.string.wordtype), 0);
            setNo = extras.getInt(getString(R.string.set_no), 0);
        } else {
            allAnswers = "";
            allCorrects = "";
            allQuestions = "";
            String qt = quizType;
            grandTotal = ResourceNames.getMarginForCourse(wordType, 0, 0, qt);
            levelNo = 1;
            setName = "ani1";
            wordType = 0;
        }
        // Splitting yields parallel arrays in which index i of each refers to the same question;
        // for example "catxzdog" becomes {"cat", "dog"}.
        String[] individualQuestions = allQuestions.split("xz");
        String[] individualCorrects = allCorrects.split("xz");
        String[] individualAnswers = allAnswers.split("xz");
        answerList = new ArrayList();

        // Each row map goes to RowAdapter inside answerList together with an "atype" value of 1, 2
        // or 3; which value a row gets depends on wordType, courseType and the row's position.
        if (wordType == 2) {
            for (int icounter = 0; icounter < grandTotal; icounter++) {
                HashMap map = new HashMap();
                map.put("correct", individualCorrects[icounter]);
                map.put("answer", individualAnswers[icounter]);
                map.put("question", individualQuestions[icounter]);
                // For wordType 2, SkyWords and TargetGame rows are all type 1, while other courses
                // switch to type 2 from index 12, the thirteenth row.
                if (courseType.equals("SkyWords") || courseType.equals("TargetGame") || icounter < 12) {
                    map.put("atype", "1");
                } else {
                    map.put("atype", "2");
                }
                answerList.add(map);
            }
        } else if (wordType == 3) {
            for (int icounter = 0; icounter < grandTotal; icounter++) {
                HashMap map = new HashMap();
                map.put("correct", individualCorrects[icounter]);
                map.put("answer", individualAnswers[icounter]);
                map.put("question", individualQuestions[icounter]);
                map.put("atype", "3");
                answerList.add(map);
            }
        } else {
            for (int icounter = 0; icounter < grandTotal; icounter++) {
                HashMap map = new HashMap();
                map.put("correct", individualCorrects[icounter]);
                map.put("answer", individualAnswers[icounter]);
                map.put("question", individualQuestions[icounter]);
                // CourseV3 splits rows by position: indices 0 to 5 are type 1, 6 to 8 are type 2
                // and 9 onward are type 3. ChooseImage gives type 1 to the first seven rows and
                // type 2 after that, and a courseType not named here leaves the map without an
                // "atype" entry.
                if (courseType.equals("CourseV3")) {
                    if (icounter < 6) {
                        map.put("atype", "1");
                    } else if (icounter < 9) {
                        map.put("atype", "2");
                    } else {
                        map.put("atype", "3");
                    }
                } else if (courseType.equals("ChooseImage")) {
                    if (icounter < 7) {
                        map.put("atype", "1");
                    } else {
                        map.put("atype", "2");
                    }
                } else if (courseType.equals("SkyWords")) {
                    map.put("atype", "1");
                } else if (courseType.equals("TargetGame")) {
                    map.put("atype", "1");
                }
                answerList.add(map);
            }
        }

        // scoresKey selects the preference string that holds the best score for each set of this
        // course; the same four keys are summed later for the achievement total.
        if (courseType.equals("CourseV3")) {
            scoresKey = "SCORES_COURSE_V3";
        } else if (courseType.equals("SkyWords")) {
            scoresKey = "SCORES_SW_V3";
        } else if (courseType.equals("ChooseImage")) {
            scoresKey = "SCORES_CI_V3";
        } else if (courseType.equals("TargetGame")) {
            scoresKey = "SCORES_TG_V3";
        }


        // Multiplying before dividing keeps the percentage as a floored integer: 9 correct of 12
        // gives 900 / 12 = 75, whereas 9 / 12 * 100 would give 0.
        score *= 100;
        score /= grandTotal;


        // A zero score never touches the stored best. Otherwise the stored value for setName is
        // compared with the new percentage, and only an improvement is written back; pointsGained
        // is that improvement times ten, so raising a best of 60 to 75 gains 150. Without an
        // improvement pointsGained stays 0 and the dialog shows no "+" text.
        if (score > 0) {
            String string = prefs.getString(scoresKey, "0");
            String[] words = string.split(",");
            int ID_NO = ResourceNames.getKeyIntValue(setName, words);
            if (score > ID_NO) {
                pointsGained = score - ID_NO;
                pointsGained *= 10;
                String updatedScores = ResourceNames.replaceCountInList(setName, words, score);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(scoresKey, updatedScores);
                editor.commit();
            }
        }


        String[] fiveScoreParts = fiveScores.split(",");
        // entries that are not numbers count as zero; all four zero means no history yet
        boolean noHistory = true;
        // The loop stops at the first nonzero entry, and it checks only indices 1 to 4 because
        // index 0 is dropped when the history shifts.
        for (int n = 1; n <= 4 && noHistory; n++) {
            int value = 0;
            try {
                value = Integer.parseInt(fiveScoreParts[n]);
            } catch (NumberFormatException e) {
            }
            noHistory = value == 0;
        }
        // With no history the graph shows a rising 10, 20, 30, 40 ramp instead of four empty bars,
        // and that ramp is then saved as though it were real history.
        if (noHistory) {
            scorePercents[0] = 10;
            scorePercents[1] = 20;
            scorePercents[2] = 30;
            scorePercents[3] = 40;
        } else {
            // The window slides by one: stored "0,40,55,60,70" gives bars 40, 55, 60 and 70, and
            // appending this round's 75 saves "40,55,60,70,75".
            for (int n = 0; n < 4; n++) {
                int value = 0;
                try {
                    value = Integer.parseInt(fiveScoreParts[n + 1]);
                } catch (NumberFormatException e) {
                }
                scorePercents[n] = value;
            }
        }
        scorePercents[4] = score;
        String fiveScoresValue = scorePercents[0] + "," + scorePercents[1] + ","
                + scorePercents[2] + "," + scorePercents[3] + "," + scorePercents[4];
        // Unlike the per-set best above, the history is written on every visit, even when the
        // score is 0.
        SharedPreferences.Editor editor1 = prefs.edit();
        editor1.putString(fiveScoresKey, fiveScoresValue);
        editor1.commit();
        int pointsEarned;
        String achievementType = "course";

        // Which stored score strings count toward the total depends on quizType. The Farsi and
        // Thai course builds read the older "scores_course" format with sumCommaValues instead of the
        // V3 key.
        if (quizType.equals("course")) {
            if (!appLanguage.equals("fa") && !appLanguage.equals("th")) {
                pointsEarned = ResourceNames.sumKeyValues(prefs.getString("SCORES_COURSE_V3", "0"));
            } else {
                pointsEarned = ResourceNames.sumCommaValues(prefs.getString("scores_course", "0"));
            }
        } else if (quizType.equals("CI") || quizType.equals("SW")) {
            int ciPoints = ResourceNames.sumKeyValues(prefs.getString("SCORES_CI_V3", "0"));
            int swPoints = ResourceNames.sumKeyValues(prefs.getString("SCORES_SW_V3", "0"));
            pointsEarned = ciPoints + swPoints;
            achievementType = "SW";
        } else if (quizType.equals("TG") || quizType.equals("wq1")) {
            int tgPoints = ResourceNames.sumKeyValues(prefs.getString("SCORES_TG_V3", "0"));
            int wq1Points = ResourceNames.sumCommaValues(prefs.getString("scores_wq1", "0"));
            pointsEarned = tgPoints + wq1Points;
            achievementType = "total";
        } else {
            pointsEarned = 0;
        }
        // Summed percentages are scaled by ten, the same factor used for pointsGained, so total
        // points and gained points share a unit. achievementType, which is "course", "SW" or
        // "total", selects the resource arrays loaded next.
        int totalPoints = pointsEarned * 10;
        // The names, images and point requirements are looked up by name at runtime, so each
        // achievement type needs matching "achievement_", "achievement_images_" and
        // "achievement_pt_req_" array resources.
        int namesId = getResources().getIdentifier("achievement_" + achievementType, "array", getPackageName());
        String[] achievementNames = getResources().getStringArray(namesId);
        int imagesId = getResources().getIdentifier("achievement_images_" + achievementType, "array", getPackageName());
        String[] achievementImages = getResources().getStringArray(imagesId);
        int requirementsId = getResources().getIdentifier("achievement_pt_req_" + achievementType, "array", getPackageName());
        int[] pointRequirements = getResources().getIntArray(requirementsId);
        achievement = new Achievement(totalPoints, totalPoints, pointsGained, achievementNames, achievementImages, pointRequirements, false, 0);

        // Sizes scale with the screen: a 1080 by 2000 pixel display gives graphHeight 400,
        // buttonSize 200, textHeight 100, barWidth 135, graphMargin 67 and columnWidth 270.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int deviceWidth = metrics.widthPixels;
        int deviceHeight = metrics.heightPixels;
        graphHeight = deviceHeight / 5;
        buttonSize = deviceHeight / 10;
        textHeight = deviceHeight * 5 / 100;
        barWidth = deviceWidth / 8;
        graphMargin = deviceWidth / 16;
        columnWidth = deviceWidth / 4;
        // iconSize is read only by showRateDialog, which uses it for its two buttons.
        if (lgeLayout) {
            iconSize = deviceWidth / 5;
        } else {
            iconSize = columnWidth;
        }
        setContentView(R.layout.vc_answers);

        RelativeLayout answerScreen = findViewById(R.id.rLayout);
        ImageView btnMenu = findViewById(R.id.bMenu);
        ImageView bReplay = findViewById(R.id.bReplay);
        ListView listView = findViewById(R.id.listView);

        setViewSize(btnMenu, buttonSize, buttonSize);
        setViewSize(bReplay, buttonSize, buttonSize);

        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setAdapter(new RowAdapter(this, this, R.layout.vc_answers_row, answerList, 8));
        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            answerScreen.setBackgroundColor(getResources().getColor(R.color.grey_75));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            answerScreen.setBackgroundColor(getResources().getColor(R.color.grey_7));
        }
        btnMenu.setOnClickListener(new AnswersClickListener(this, 0));
        bReplay.setOnClickListener(new AnswersClickListener(this, 1));
        // The 400 ms delay means the effect runs after onResume has created soundPool and started
        // loading the clips; during onCreate soundPool is still null.
        if (!soundsOff) {
            new Handler().postDelayed(new SoundEffectTask(this, 1), 400);
        }


        // The view is inflated without a parent because AlertDialog.setView attaches it later.
        View achievementView = getLayoutInflater().inflate(R.layout.d_achievement, null);

        RelativeLayout rAchievement = achievementView.findViewById(R.id.rAchievement);
        ImageView bExit = achievementView.findViewById(R.id.bExit);

        TextView tTextR = achievementView.findViewById(R.id.tAchievementText);
        ImageView iAcIcon = achievementView.findViewById(R.id.iAchievement);

        TextView tLevel = achievementView.findViewById(R.id.tLevel);
        ImageView iLevel = achievementView.findViewById(R.id.iLevelIcon);
        ImageView iLevelInc = achievementView.findViewById(R.id.iLevelInc);

        TextView tPoints = achievementView.findViewById(R.id.tPoints);
        ImageView iPoints = achievementView.findViewById(R.id.iPointsIcon);
        TextView tPointsInc = achievementView.findViewById(R.id.tPointsInc);

        TextView tScore = achievementView.findViewById(R.id.tScore);
        ImageView iScore = achievementView.findViewById(R.id.iScoreIcon);
        ImageView iScorePrize = achievementView.findViewById(R.id.iScorePrize);

        RelativeLayout rGraph = achievementView.findViewById(R.id.rGraph);
        ImageView iGraphY = rGraph.findViewById(R.id.iGraphY);
        ImageView iGraphX = rGraph.findViewById(R.id.iGraphX);

        TextView tLevelText = achievementView.findViewById(R.id.tAchievementLabel);

        if (darkMode) {
            rAchievement.setBackgroundResource(R.drawable.a_rt_r16_g75);
            tTextR.setTextColor(getResources().getColor(R.color.grey_3));
            tLevelText.setTextColor(getResources().getColor(R.color.grey_3));
            tLevel.setTextColor(getResources().getColor(R.color.grey_3));
            tPoints.setTextColor(getResources().getColor(R.color.grey_3));
            tPointsInc.setTextColor(getResources().getColor(R.color.grey_3));
            tScore.setTextColor(getResources().getColor(R.color.grey_3));
        } else {
            rAchievement.setBackgroundResource(R.drawable.a_rt_r16_g8);
            tTextR.setTextColor(getResources().getColor(R.color.light_grey));
            tLevelText.setTextColor(getResources().getColor(R.color.light_grey));
            tLevel.setTextColor(getResources().getColor(R.color.light_grey));
            tPoints.setTextColor(getResources().getColor(R.color.light_grey));
            tPointsInc.setTextColor(getResources().getColor(R.color.light_grey));
            tScore.setTextColor(getResources().getColor(R.color.light_grey));
        }

        setViewSize(iAcIcon, graphHeight, graphHeight);

        // Calling requestLayout and then changing the layout params lets the new size be applied
        // on the next layout pass; setViewSize uses the same pattern.
        tLevelText.requestLayout();
        tLevelText.getLayoutParams().height = textHeight;

        tLevel.requestLayout();
        tLevel.getLayoutParams().height = textHeight;
        tLevel.getLayoutParams().width = columnWidth;

        setViewSize(iLevel, textHeight, textHeight);
        setViewSize(iLevelInc, textHeight, textHeight);

        tPoints.requestLayout();
        tPoints.getLayoutParams().height = textHeight;
        tPoints.getLayoutParams().width = columnWidth;

        setViewSize(iPoints, textHeight, textHeight);
        tPointsInc.requestLayout();
        tPointsInc.getLayoutParams().height = textHeight;

        tScore.requestLayout();
        tScore.getLayoutParams().height = textHeight;
        tScore.getLayoutParams().width = columnWidth;

        setViewSize(iScore, textHeight, textHeight);
        setViewSize(iScorePrize, textHeight, textHeight);

        // When the achievement is not passed, the message view is not filled and is shrunk to 16
        // pixels tall.
        if (achievement.passed) {
            // The message joins two localized strings whose names end in languageCode, for example
            // "is_cg_en" and "is_na_en", with a line break between them.
            tTextR.setText(getString(getResources().getIdentifier("is_cg_" + languageCode, "string", getPackageName())) + "\n" + getString(getResources().getIdentifier("is_na_" + languageCode, "string", getPackageName())));
        } else {
            tTextR.requestLayout();
            tTextR.getLayoutParams().height = 16;
        }

        // achievement.subtitle is used as the name of a drawable resource, not shown as text.
        iAcIcon.setImageResource(getResources().getIdentifier(achievement.subtitle, "drawable", getPackageName()));
        tLevelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (24));
        tLevelText.setText(achievement.title);
        tLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (24));
        tLevel.setText(String.valueOf(achievement.levelBase));
        if (achievement.levelChanged) {
            iLevelInc.setBackgroundResource(getResources().getIdentifier("a_increase", "drawable", getPackageName()));
        }
        tPoints.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (24));
        tPoints.setText(String.valueOf(achievement.total));
        tPointsInc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (24));
        if (pointsGained > 0) {
            tPointsInc.setText("+" + pointsGained);
        }
        tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (24));
        tScore.setText(score + "%");

        // ResourceNames.getPrizeImageName maps the percentage to a drawable name that sets the
        // prize icon beside the score.
        String score_pic = ResourceNames.getPrizeImageName(score);
        iScorePrize.setBackgroundResource(getResources().getIdentifier(score_pic, "drawable", getPackageName()));
        // setViewSize takes height before width. The Y axis is therefore 8 pixels wide and
        // graphHeight plus graphMargin tall, while the X axis is 8 pixels tall and spans five bars
        // plus the axis: 135 * 5 + 8 = 683 pixels on a 1080-wide screen.
        setViewSize(iGraphY, graphHeight + graphMargin, 8);
        setViewSize(iGraphX, 8, barWidth * 5 + 8);
        for (int bar = 0; bar < barId.length; bar++) {
            scoreBar[bar] = rGraph.findViewById(barId[bar]);
            scoreLabel[bar] = rGraph.findViewById(labelId[bar]);
            scoreBar[bar].requestLayout();
            // Each bar's height is a share of graphHeight: with graphHeight 400, a 75 percent bar
            // is 75 * 400 / 100 = 300 pixels. Multiplying first prevents integer division from
            // reducing small percentages to zero.
            scoreBar[bar].getLayoutParams().height = scorePercents[bar] * graphHeight / 100;
            scoreBar[bar].getLayoutParams().width = barWidth;
            scoreLabel[bar].setTextSize(TypedValue.COMPLEX_UNIT_DIP, (16));
            scoreLabel[bar].setText(scorePercents[bar] + "%");
        }
        // Because the dialog is cancelable, back or an outside touch closes it as well as bExit;
        // the transparent window background lets the rounded drawable of rAchievement show its
        // corners.
        achievementDialog = new AlertDialog.Builder(this).create();
        achievementDialog.setCancelable(true);
        achievementDialog.setView(achievementView);
        achievementDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        achievementDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        achievementDialog.show();
        bExit.setOnClickListener(new AnswersClickListener(this, 2));
    }

    /**
     * Sets both dimensions in pixels on the view's existing layout params, so the view must
     * already have params from its parent layout. The parameter order is height first, then width.
     */
    public static void setViewSize(ImageView iv, int height, int width) {
        iv.requestLayout();
        iv.getLayoutParams().height = height;
        iv.getLayoutParams().width = width;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new two-stream pool is built on every resume because onPause releases the previous
        // one; sample IDs from a released pool cannot be reused, so both clips are loaded again.
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 2);
        winSound = soundPool.load(this, R.raw.a_win, 1);
        defeatSound = soundPool.load(this, R.raw.a_defeat, 1);
    }

    @Override
    public final void onBackPressed() {
        // super.onBackPressed finishes the activity, and the transition set afterwards slides this
        // screen out to the right.
        super.onBackPressed();

        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    @Override
    public final void onDestroy() {
        // Showing dialogs are dismissed before super.onDestroy so their windows do not outlive the
        // activity that owns them.
        if (achievementDialog != null && achievementDialog.isShowing()) {
            achievementDialog.dismiss();
        }
        if (rateAppDialog != null && rateAppDialog.isShowing()) {
            rateAppDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // soundPool is null only if onPause runs before any onResume; after release the field
        // still refers to the released pool until the next onResume replaces it.
        if (soundPool != null) {
            soundPool.release();
        }

        super.onPause();
    }

    /**
     * Builds and shows the rate-app prompt over this screen and stores it in
     * activity.rateAppDialog so that onDestroy can dismiss it.
     */
    public static void showRateDialog(VCAnswersV3 activity) {
        String title = activity.getString(activity.getResources().getIdentifier("d_rateapp_" + activity.languageCode, "string", activity.getPackageName()));
        View vf = activity.getLayoutInflater().inflate(R.layout.d_rateapp, null);

        RelativeLayout rLayout = vf.findViewById(R.id.rLayoutR);
        ImageView ivIcon = vf.findViewById(R.id.iDisplayR);
        TextView tText = vf.findViewById(R.id.tTextR);
        ImageView bMenu = vf.findViewById(R.id.bMenuR);
        ImageView bRate = vf.findViewById(R.id.bRateApp);

        if (activity.darkMode) {
            rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            tText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
            tText.setTextColor(activity.getResources().getColor(R.color.grey_3));
        }

        if (activity.lgeLayout) {
            tText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (24));
        }

        // INVISIBLE hides the icon but keeps the space it takes in the layout.
        ivIcon.setVisibility(View.INVISIBLE);
        tText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (28));
        bMenu.setImageResource(R.drawable.a_m_exit);
        setViewSize(bMenu, activity.iconSize, activity.iconSize);
        setViewSize(bRate, activity.iconSize, activity.iconSize);

        tText.setText(title);
        activity.rateAppDialog = new AlertDialog.Builder(activity).create();
        // Because the dialog is not cancelable, back and outside touches are ignored, and it
        // closes only through the listeners attached to its two buttons.
        activity.rateAppDialog.setCancelable(false);
        activity.rateAppDialog.setView(vf);
        activity.rateAppDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        activity.rateAppDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        activity.rateAppDialog.show();
        bMenu.setOnClickListener(new AnswersClickListener(activity, 3));
        bRate.setOnClickListener(new AnswersClickListener(activity, 4));

        // appRated is set and saved as soon as the prompt is shown, whichever button is pressed
        // afterwards, so the stored flag records that the prompt was offered.
        activity.appRated = true;
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putBoolean(activity.appRatedKey, activity.appRated);
        editor.commit();
    }
}
