/*
 * Shows the results screen after a quiz or course run. It splits the question, correct-answer and
 * user-answer strings from the intent into list rows and updates this unit's stored best score,
 * turning any gain into bonus points. It also shifts a five-bar score history kept in preferences
 * and totals the stored scores for the unit's achievement group. All sizes come from the screen
 * metrics, and an achievement dialog opens straight away. Everything runs once in onCreate in a
 * fixed order. The sound pool exists only between onResume and onPause, and any open dialogs are
 * dismissed in onDestroy.
 */
package com.dalvivel.dalvivel;

import C1.ScoreCodec;

import E.DialogBuilder;

import O.DelayedAction;

import W1.ActivityHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.H_2;

import d.CustomDialog;

import f0.CourseLoader;

import java.util.ArrayList;
import java.util.HashMap;

import v1.AdHelper;
import v1.ClickListener;
import v1.AnswerListAdapter;

import B0.AppUtils;

public class VCAnswers extends Activity {
	
	/**
	 * Created in onResume and released in onPause, so it is null until the first resume; both
	 * sound IDs below come from loading into it.
	 */
	public SoundPool soundPool;
	public int introSoundId;
	public int tapSoundId;

	/**
	 * Read from preferences in onCreate; when true the rate-app buttons use a fifth of the screen
	 * width instead of a quarter.
	 */
	public boolean largeText;
	public boolean darkMode;
	public String languageCode;
	public String uiLanguage;
	/**
	 * Read from the preference named by scores_key with a default of true; when false, onCreate
	 * posts DelayedAction 16 after 400 ms.
	 */
	public boolean tutorialShown;
	/**
	 * Three parallel strings from the intent, each split on the separator "xz" into one entry per
	 * question; entry i of each belongs to row i.
	 */
	public String userAnswers;
	public String correctAnswers;
	public String questions;
	/**
	 * Used as a raw count or as a percent depending on the unit code; see the score formulas in
	 * onCreate.
	 */
	public int correctCount;
	/**
	 * Position from the intent; indexes the comma-separated list stored under "scores_" plus the
	 * unit code.
	 */
	public int questionIndex;
	
	// Unit information
	public String courseName;
	/**
	 * Read from preferences with default "0"; it selects how rows are built, the score formula,
	 * the preference key and the adapter mode, and unitGroup is a copy used to pick the
	 * achievement group.
	 */
	public String unitCode;
	public String unitGroup;
	
	// Player information
	public String playerKey;
	public String positionKey;
	public String playerId;
	public String scores;
	/**
	 * Ten points per unit gained over the stored value; it stays 0 when nothing improved, and then
	 * the bonus text is left unset.
	 */
	public int bonusPoints;
	/**
	 * Preference key of the five-value bar history.
	 */
	public String achievementsKey;
	public String achievementStats;
	public boolean rateAppShown;
	public String rateAppKey;
	
	/**
	 * Pixel sizes derived from the screen in onCreate; e.g. a 1080 x 2000 screen gives rowHeight
	 * 400, iconSize 200, gapHeight 100, cellWidth 135, margin 67 and labelWidth 270.
	 */
	public int margin;
	public int rowHeight;
	public int cellWidth;
	public int buttonSize;
	public int iconSize;
	public int labelWidth;
	public int gapHeight;
	
	/**
	 * Chooses 21 rows and a 210 divisor for the course unit instead of 20 and 200.
	 */
	public boolean hasExtraQuestions;
	
	/**
	 * One map per list row with the keys question, correct and user_answer, handed to
	 * AnswerListAdapter.
	 */
	public ArrayList<HashMap<String, String>> questionRows;
	
	/**
	 * Shown in the dialog, stored as the newest bar and used for the result image; it stays 0 for
	 * units that no formula covers.
	 */
	public int scorePercent;

	public AdHelper achievement;
	public SharedPreferences prefs;
	public CustomDialog achievementDialog;
	public CustomDialog rateAppDialog;
	/**
	 * Filled from the dialog's middle layout; index i pairs with barIconIds, barLabelIds,
	 * barLabels and barPercents at i, so all five arrays must keep the same length and order.
	 */
	public final ImageView[] barIcons = new ImageView[5];
	public final TextView[] barLabels = new TextView[5];
	public final int[] barIconIds = {
		R.id.a_vc_bars_icon_1,
		R.id.a_vc_bars_icon_2,
		R.id.a_vc_bars_icon_3,
		R.id.a_vc_bars_icon_4,
		R.id.a_vc_bars_icon_5
	};
	public final int[] barLabelIds = {
		R.id.a_vc_bars_label_1,
		R.id.a_vc_bars_label_2,
		R.id.a_vc_bars_label_3,
		R.id.a_vc_bars_label_4,
		R.id.a_vc_bars_label_5
	};
	/**
	 * Bars 0 to 3 come from the stored history and bar 4 is this result.
	 */
	public final int[] barPercents = new int[5];
	
	/**
	 * Later steps read fields set by earlier ones: scores feed bonusPoints and the bar history,
	 * the metrics feed every size, and both feed the dialog, so the order of the steps must be
	 * kept.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView further down, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		languageCode = getString(R.string.language_code);
		playerKey = getString(R.string.player_key);
		positionKey = getString(R.string.position_key);

		hasExtraQuestions = H_2.P(languageCode);
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		tutorialShown = prefs.getBoolean(getString(R.string.scores_key), true);
		uiLanguage = prefs.getString(getString(R.string.language_key), "en");
		largeText = prefs.getBoolean(getString(R.string.large_text), false);
		courseName = prefs.getString(getString(R.string.course_name), "CourseV1");
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
		unitCode = prefs.getString(getString(R.string.unit_code), "0");
		unitGroup = unitCode;

		achievementsKey = getString(R.string.achievements_key);
		rateAppKey = getString(R.string.rate_app_key);

		// The default has five fields, so parts[1] to parts[4] exist on a first run.
		achievementStats = prefs.getString(achievementsKey, "0,0,0,0,0");
		rateAppShown = prefs.getBoolean(rateAppKey, false);

		// Without extras every string is empty; splitting "" gives one empty entry, so a
		// non-course unit then gets one blank row.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userAnswers = extras.getString(getString(R.string.user_answer_array_key), "");
			correctAnswers = extras.getString(getString(R.string.correct_answer_array_key), "");
			questions = extras.getString(getString(R.string.question_array_key), "");
			correctCount = extras.getInt(getString(R.string.correct_count_key), 0);
			playerId = extras.getString(getString(R.string.player_key), "pla1");
			questionIndex = extras.getInt(getString(R.string.position_key), 0);
		} else {
			userAnswers = "";
			correctAnswers = "";
			questions = "";
			correctCount = 0;
			playerId = "pla1";
			questionIndex = 0;
		}

		// split treats "xz" as a regular expression, which matches the two letters literally; e.g.
		// "AxzBxzC" gives three entries, and trailing empty entries are dropped.
		String[] questionArray = questions.split("xz");
		String[] correctArray = correctAnswers.split("xz");
		String[] userArray = userAnswers.split("xz");
		int questionCount = hasExtraQuestions ? 21 : 20;
		questionRows = new ArrayList<>();
		// The course unit always gets exactly questionCount rows and pads missing entries with a
		// single space so no key is absent; e.g. 18 questions without extra questions give 18
		// filled rows and 2 blank ones.
		if (unitCode.equals("course")) {
		    for (int i = 0; i < questionCount; i++) {
		        HashMap<String, String> item = new HashMap<>();
		        String question = i < questionArray.length ? questionArray[i] : null;
		        if (question != null) {
		            item.put("question", question);
		        } else {
		            item.put("question", " ");
		        }
		        String correct = i < correctArray.length ? correctArray[i] : null;
		        if (correct != null) {
		            item.put("correct", correct);
		        } else {
		            item.put("correct", " ");
		        }
		        String user = i < userArray.length ? userArray[i] : null;
		        if (user != null) {
		            item.put("user_answer", user);
		        } else {
		            item.put("user_answer", " ");
		        }
		        questionRows.add(item);
		    }
		} else {
		    // Other units get one row per question entry, and the same index reads the two answer
		    // arrays.
		    for (int i = 0; i < questionArray.length; i++) {
		        HashMap<String, String> item = new HashMap<>();
		        item.put("question", questionArray[i]);
		        item.put("correct", correctArray[i]);
		        item.put("user_answer", userArray[i]);
		        questionRows.add(item);
		    }
		}

		// True for every unit except LQ and MQ. Those two store raw correct counts under the
		// upper-case "SCORES_" prefix through ScoreCodec; the rest store percents under the
		// lower-case "scores_" prefix.
		boolean isTestOrWord = !unitCode.equals("LQ") && !unitCode.equals("MQ");
		if (!isTestOrWord) {
		    // When no answer was right nothing is read or written, and scorePercent and
		    // bonusPoints stay 0.
		    if (correctCount > 0) {
		        String savedScores = prefs.getString("SCORES_" + unitCode, "0");
		        String[] scoreParts = savedScores.split(",");
		        int previousScore = ScoreCodec.getPlayerScore(playerId, scoreParts);
		        // Only a better count is stored; e.g. a previous 12 and a new 15 give diff 3,
		        // bonusPoints 30, and 15 saved for playerId.
		        if (correctCount > previousScore) {
		            int diff = correctCount - previousScore;
		            bonusPoints = diff * 10;
		            String updatedScores = ScoreCodec.setPlayerScore(playerId, scoreParts, correctCount);
		            SharedPreferences.Editor editor = prefs.edit();
		            editor.putString("SCORES_" + unitCode, updatedScores);
		            editor.commit();
		        }
		        scorePercent = correctCount;
		    }
		} else {
		    scores = prefs.getString("scores_" + unitCode, "0");

		    // Integer division truncates; e.g. 150 correct on the course over 200 gives 75, and 61
		    // correct in a tg-style unit gives 6100 / 80 = 76.
		    if (unitCode.equals("course")) {
		        if (hasExtraQuestions) {
		            scorePercent = correctCount * 100 / 210;
		        } else {
		            scorePercent = correctCount * 100 / 200;
		        }
		    } else if (unitCode.equals("tg") || unitCode.equals("wq1") ||
		            unitCode.equals("pq1") || unitCode.equals("pq2") ||
		            unitCode.equals("pq3") || unitCode.equals("pq4")) {
		        scorePercent = correctCount * 100 / 80;
		    } else if (unitCode.equals("mq1") || unitCode.equals("mq2") ||
		            unitCode.equals("lq1") || unitCode.equals("lq2") ||
		            unitCode.equals("wq2")) {
		        // These units already count in percent, so the count is used as is; any unit not
		        // listed keeps scorePercent at 0.
		        scorePercent = correctCount;
		    }

		    // The bonus compares against the entry at questionIndex: a missing entry skips the
		    // bonus and an unparsable one counts as 0; e.g. an old 60 and a new 75 give 150
		    // points.
		    if (scorePercent > 0 && scores.length() > 0) {
		        String[] scoreParts = scores.split(",");
		        if (scoreParts.length > questionIndex) {
		            int oldScore = 0;
		            String oldScoreText = scoreParts[questionIndex];
		            try {
		                oldScore = Integer.parseInt(oldScoreText);
		            } catch (NumberFormatException ignored) {
		            }
		            if (scorePercent - oldScore > 0) {
		                int diff = scorePercent - oldScore;
		                bonusPoints = diff * 10;
		            }
		        }
		    }

		    // Written back even when nothing improved, with whatever ScoreCodec.updateScores
		    // returns for this position.
		    String updatedScores = ScoreCodec.updateScores(scores, scorePercent, questionIndex);
		    prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor2 = prefs.edit();
		    editor2.putString("scores_" + unitCode, updatedScores);
		    editor2.commit();
		}

		// Updating and storing achievement info
		String[] parts = achievementStats.split(",");
		// Reading fields 1 to 4 into bars 0 to 3 and then adding this result shifts the history
		// left; e.g. a stored "10,20,30,40,55" with a new score of 70 becomes "20,30,40,55,70".
		int tempValue1 = 0;
		String temp1 = parts[1];
		try {
			tempValue1 = Integer.parseInt(temp1);
		} catch (NumberFormatException ignored) {}

		// Default bar values if all stored values are zero
		int tempValue2 = 0;
		int tempValue3 = 0;
		int tempValue4 = 0;
		// A later field is parsed only while every earlier one is zero, so all four values are
		// zero exactly when fields 1 to 4 are all zero or unparsable.
		if (tempValue1 == 0) {
			try {
				tempValue2 = Integer.parseInt(parts[2]);
			} catch (NumberFormatException ignored) {}
			if (tempValue2 == 0) {
				try {
					tempValue3 = Integer.parseInt(parts[3]);
				} catch (NumberFormatException ignored) {}
				if (tempValue3 == 0) {
					try {
						tempValue4 = Integer.parseInt(parts[4]);
					} catch (NumberFormatException ignored) {}
				}
			}
		}
		// An empty history shows the fixed ramp 10, 20, 30, 40 instead of four empty bars.
		if (tempValue1 == 0 && tempValue2 == 0 && tempValue3 == 0 && tempValue4 == 0) {
		    barPercents[0] = 10;
		    barPercents[1] = 20;
		    barPercents[2] = 30;
		    barPercents[3] = 40;
		} else {
		    // Unparsable fields become 0 bars.
		    for (int i = 0; i < 4; i++) {
		        int value = 0;
		        String temp = parts[i + 1];
		        try {
		            value = Integer.parseInt(temp);
		        } catch (NumberFormatException ignored) {}
		        barPercents[i] = value;
		    }
		}
	
		// Store the current score as the last bar
		barPercents[4] = scorePercent;
		// Saved at once, so the ramp or the history plus this score is what the next visit reads.
		String updatedStats = barPercents[0] + "," + barPercents[1] + "," + barPercents[2] + "," + barPercents[3] + "," + barPercents[4];
		SharedPreferences.Editor editor3 = prefs.edit();
		editor3.putString(achievementsKey, updatedStats);
		editor3.commit();
	
		// Total stored score for the unit's group; groups other than course, CI, SW, TG and wq1
		// keep a sum of 0 and the course arrays.
		int achievementSum = 0;
		String achievementsType = "course";
		if (unitGroup.equals("course")) {
			// These language builds keep the course total in the older "scores_course" list rather
			// than the V3 key.
			if (languageCode.equals("cs") || languageCode.equals("fa") || languageCode.equals("pt") || languageCode.equals("sv") || 
					languageCode.equals("th") || languageCode.equals("vi")) {
				achievementSum = ScoreCodec.parseScoreSum(prefs.getString("scores_course", "0"));
			} else {
				achievementSum = ScoreCodec.sumV3Scores(prefs.getString("SCORES_COURSE_V3", "0"));
			}
		} else if (unitGroup.equals("CI") || unitGroup.equals("SW")) {
			achievementsType = "SW";
			int ciSum = ScoreCodec.sumV3Scores(prefs.getString("SCORES_CI_V3", "0"));
			achievementSum = ScoreCodec.sumV3Scores(prefs.getString("SCORES_SW_V3", "0")) + ciSum;
		} else if (unitGroup.equals("TG") || unitGroup.equals("wq1")) {
			achievementsType = "total";
			int tgSum = ScoreCodec.sumV3Scores(prefs.getString("SCORES_TG_V3", "0"));
			achievementSum = ScoreCodec.parseScoreSum(prefs.getString("scores_wq1", "0")) + tgSum;
		}
	
		// Achievement data for the current section
		String[] achievementNames = getResources().getStringArray(getResources().getIdentifier("achievement_" + achievementsType, "array", getPackageName()));
		String[] achievementImages = getResources().getStringArray(getResources().getIdentifier("achievement_images_" + achievementsType, "array", getPackageName()));
		int[] achievementPtReqs = getResources().getIntArray(getResources().getIdentifier("achievement_pt_req_" + achievementsType, "array", getPackageName()));
		// Scaled by ten to match the ten points per gained unit used for bonusPoints; e.g. a sum
		// of 345 gives 3450 points.
		int achievementPoints = achievementSum * 10;
		// Gets the same total twice, the bonus, and the three arrays looked up by
		// achievementsType; the dialog below reads its showGoalText, level, label, count,
		// increased and total fields.
		achievement = new AdHelper(achievementPoints, achievementPoints, bonusPoints, achievementNames, achievementImages, achievementPtReqs, false, 0);

		// Detect screen properties
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		rowHeight = screenHeight / 5;
		iconSize = screenHeight / 10;
		gapHeight = screenHeight / 20;
		cellWidth = screenWidth / 8;
		margin = screenWidth / 16;
		labelWidth = screenWidth / 4;
		// In large-text mode the rate-app buttons are a fifth of the width, otherwise a quarter;
		// e.g. 1080 wide gives 216 or 270.
		int smallIconSize = screenWidth / 5;
		buttonSize = largeText ? smallIconSize : labelWidth;

		// Views can be looked up only after this call, and every size computed above is applied to
		// them.
		setContentView(R.layout.a_vc_answers);
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.a_vc_answers_layout);
		ImageView back = (ImageView) findViewById(R.id.a_vc_answers_back);
		ImageView forward = (ImageView) findViewById(R.id.a_vc_answers_forward);
		ListView answerListView = (ListView) findViewById(R.id.a_vc_answers_list);
		setViewSize(back, iconSize, iconSize);
		setViewSize(forward, iconSize, iconSize);
		answerListView.setDivider(null);
		answerListView.setDividerHeight(0);
		// The last argument picks the adapter's row mode for the unit; a unit code matched by none
		// of these branches leaves the list without an adapter.
		if (unitCode.equals("course")) {
			AnswerListAdapter myAdapter = new AnswerListAdapter(this, this, questionRows, 4);
			ListView answers = (ListView) findViewById(R.id.a_vc_answers_list);
			answers.setAdapter(myAdapter);
		} else if (unitCode.equals("MQ") || unitCode.equals("LQ") || unitCode.equals("mq1") || unitCode.equals("mq2") || unitCode.equals("lq1") || unitCode.equals("lq2") || unitCode.equals("wq2")) {
			AnswerListAdapter myAdapter = new AnswerListAdapter(this, this, questionRows, 0);
			ListView answers = (ListView) findViewById(R.id.a_vc_answers_list);
			answers.setAdapter(myAdapter);
		} else if (unitCode.equals("pq1") || unitCode.equals("pq3") | unitCode.equals("pq4")) {
			AnswerListAdapter myAdapter = new AnswerListAdapter(this, this, questionRows, 1);
			ListView answers = (ListView) findViewById(R.id.a_vc_answers_list);
			answers.setAdapter(myAdapter);
		} else if (unitCode.equals("wq1") || unitCode.equals("pq2")) {
			AnswerListAdapter myAdapter = new AnswerListAdapter(this, this, questionRows, 2);
			ListView answers = (ListView) findViewById(R.id.a_vc_answers_list);
			answers.setAdapter(myAdapter);
		} else if (unitCode.equals("quiz4")) {
			AnswerListAdapter myAdapter = new AnswerListAdapter(this, this, questionRows, 3);
			ListView answers = (ListView) findViewById(R.id.a_vc_answers_list);
			answers.setAdapter(myAdapter);
		}
		
		// In light mode the system bars use mainBg but the screen background uses listView.
		int color;
		if (darkMode) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.navBar_dark));
			getWindow().setStatusBarColor(getResources().getColor(R.color.navBar_dark));
			color = getResources().getColor(R.color.navBar_dark);
		} else  {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.mainBg));
			getWindow().setStatusBarColor(getResources().getColor(R.color.mainBg));
			color = getResources().getColor(R.color.listView);
		}
		layout1.setBackgroundColor(color);
		
		// The integer tells ClickListener which button it serves; the dialogs' close, yes and no
		// buttons use 2, 3 and 4.
		back.setOnClickListener(new ClickListener(this, 0));
		forward.setOnClickListener(new ClickListener(this, 1));
		if(!tutorialShown) {
			new Handler().postDelayed(new DelayedAction(16, this), 400);
		}
		
		// ACHIEVEMENT DIALOG
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with no parent; it becomes the dialog's content through setView below.
		View alertLayout = inflater.inflate(R.layout.d_achievement, null);
		RelativeLayout layout = (RelativeLayout) alertLayout.findViewById(R.id.d_achievement_layout);
		ImageView close = (ImageView) alertLayout.findViewById(R.id.d_achievement_close);
		TextView goal = (TextView) alertLayout.findViewById(R.id.d_achievement_goal);
		ImageView level = (ImageView) alertLayout.findViewById(R.id.d_achievement_level);
		TextView levelName = (TextView) alertLayout.findViewById(R.id.d_achievement_levelname);
		TextView totalScore = (TextView) alertLayout.findViewById(R.id.d_achievement_total);
		ImageView notice = (ImageView) alertLayout.findViewById(R.id.d_achievement_notice1);
		ImageView increased = (ImageView) alertLayout.findViewById(R.id.d_achievement_notice2);
		TextView lessonPercent = (TextView) alertLayout.findViewById(R.id.d_achievement_lesson);
		ImageView exclamation = (ImageView) alertLayout.findViewById(R.id.d_achievement_exclamation);
		TextView bonusText = (TextView) alertLayout.findViewById(R.id.d_achievement_bonus);
		TextView last = (TextView) alertLayout.findViewById(R.id.d_achievement_last);
		ImageView scoreImage = (ImageView) alertLayout.findViewById(R.id.d_achievement_score_image);
		ImageView achievementImage = (ImageView) alertLayout.findViewById(R.id.d_achievement_image);
        RelativeLayout layout2 = (RelativeLayout) alertLayout.findViewById(R.id.d_achievement_middle);
        ImageView leftArrow = (ImageView) layout2.findViewById(R.id.d_achievement_arrow_left);
        ImageView rightArrow = (ImageView) layout2.findViewById(R.id.d_achievement_arrow_right);
		// The dialog takes the opposite theme to the screen: a dark screen gets the light
		// background and text color, and a light screen gets the dark ones.
		if (darkMode) {
			layout.setBackgroundResource(R.drawable.bg_light);
			goal.setTextColor(getResources().getColor(R.color.textMain_light));
			levelName.setTextColor(getResources().getColor(R.color.textMain_light));
			totalScore.setTextColor(getResources().getColor(R.color.textMain_light));
			lessonPercent.setTextColor(getResources().getColor(R.color.textMain_light));
			bonusText.setTextColor(getResources().getColor(R.color.textMain_light));
			last.setTextColor(getResources().getColor(R.color.textMain_light));
		} else {
			layout.setBackgroundResource(R.drawable.bg_dark);
			goal.setTextColor(getResources().getColor(R.color.button_dark));
			levelName.setTextColor(getResources().getColor(R.color.button_dark));
			totalScore.setTextColor(getResources().getColor(R.color.button_dark));
			lessonPercent.setTextColor(getResources().getColor(R.color.button_dark));
			bonusText.setTextColor(getResources().getColor(R.color.button_dark));
			last.setTextColor(getResources().getColor(R.color.button_dark));
		}

		// Element sizes
		setViewSize(level, rowHeight, rowHeight);
		levelName.requestLayout();
		levelName.getLayoutParams().height = gapHeight;
		totalScore.requestLayout();
		totalScore.getLayoutParams().height = gapHeight;
		totalScore.getLayoutParams().width = labelWidth;
		setViewSize(notice, gapHeight, gapHeight);
		setViewSize(increased, gapHeight, gapHeight);
		lessonPercent.requestLayout();
		lessonPercent.getLayoutParams().height = gapHeight;
		lessonPercent.getLayoutParams().width = labelWidth;
		setViewSize(exclamation, gapHeight, gapHeight);
		bonusText.requestLayout();
		bonusText.getLayoutParams().height = gapHeight;
		last.requestLayout();
		last.getLayoutParams().height = gapHeight;
		last.getLayoutParams().width = labelWidth;
		setViewSize(scoreImage, gapHeight, gapHeight);
		setViewSize(achievementImage, gapHeight, gapHeight);

		// Set goal text
		if (achievement.showGoalText) {
			String goalStart = getString(getResources().getIdentifier("is_cg_" + uiLanguage, "string", getPackageName()));
			String goalEnd = getString(getResources().getIdentifier("is_na_" + uiLanguage, "string", getPackageName()));
			goal.setText(goalStart + "\n" + goalEnd);
		} else {
			goal.requestLayout();
			goal.getLayoutParams().height = 16;
		}

		// Level image
		level.setBackground(CourseLoader.getAchievementBackground(this, achievement.level));

		// Level and Total
		levelName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
		levelName.setText(achievement.label);
		totalScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
		totalScore.setText(String.valueOf(achievement.count));
		
		// New level reached
		if (achievement.increased) {
			int increasedImageId = getResources().getIdentifier("a_increase", "drawable", getPackageName());
			increased.setBackgroundResource(increasedImageId);
		}

		// Lesson percent and bonus text
		lessonPercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
		lessonPercent.setText(String.valueOf(achievement.total));
		bonusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
		if (bonusPoints > 0) {
			bonusText.setText("+" + bonusPoints);
		}

		// Last score percent and its image
		last.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
		last.setText(scorePercent + "%");
		// ScoreCodec maps the percent to a drawable name, which is resolved to an ID by name at
		// run time.
		String imageId = ScoreCodec.achievementImageName(scorePercent);
		int btnId = getResources().getIdentifier(imageId, "drawable", this.getPackageName());
		achievementImage.setBackgroundResource(btnId);
	
		// Middle score bars and labels
		setViewSize(leftArrow, margin + rowHeight, 8);
		setViewSize(rightArrow, 8, 8 + 5 * cellWidth);

		int i = 0;
		// Each bar is its percent of one row height; e.g. rowHeight 400 and 30% give 120 px, and
		// 100% fills the row.
		while (i < barIconIds.length) {
			ImageView bar = (ImageView) layout2.findViewById(barIconIds[i]);
			barIcons[i] = bar;
			TextView barLabel = (TextView) layout2.findViewById(barLabelIds[i]);
			barLabels[i] = barLabel;
			barIcons[i].requestLayout();
			barIcons[i].getLayoutParams().height = barPercents[i] * rowHeight / 100;
			barIcons[i].getLayoutParams().width = cellWidth;
			barLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
			barLabels[i].setText(barPercents[i] + "%");
			i++;
		}

		// Show achievement dialog
		DialogBuilder alert = new DialogBuilder(this);
		achievementDialog = alert.build();
		achievementDialog.setCancelable(true);
		achievementDialog.setView(alertLayout);
		achievementDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		achievementDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;	
		achievementDialog.show();

		close.setOnClickListener(new ClickListener(this, 2));
	}

	// RATE APP DIALOG
	public final void showRateAppDialog() {
		String identifier1 = "d_rateapp_" + uiLanguage;
		String dialogText1 = getString(getResources().getIdentifier(identifier1, "string", getPackageName()));
		LayoutInflater inflater2 = getLayoutInflater();
		View alertLayout2 = inflater2.inflate(R.layout.d_rateapp, null);
		RelativeLayout layout3 = (RelativeLayout) alertLayout2.findViewById(R.id.d_rateapp_dialog);
		ImageView close2 = (ImageView) alertLayout2.findViewById(R.id.d_rateapp_close);
		TextView text = (TextView) alertLayout2.findViewById(R.id.d_rateapp_text);
		ImageView yesButton = (ImageView) alertLayout2.findViewById(R.id.d_rateapp_yes);
		ImageView noButton = (ImageView) alertLayout2.findViewById(R.id.d_rateapp_no);
		// Only the dark theme restyles the dialog; otherwise the layout's own look is kept.
		if (darkMode) {
			layout3.setBackgroundResource(R.drawable.bg_light);
			text.setBackgroundResource(R.drawable.button_selected);
			text.setTextColor(getResources().getColor(R.color.textMain_light));
		}
		if (largeText) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
		}
		// With the close button hidden and the dialog not cancelable, back presses and outside
		// taps cannot close it, which leaves only the yes and no buttons.
		close2.setVisibility(View.INVISIBLE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
		yesButton.setImageResource(R.drawable.button_yes);
		setViewSize(yesButton, buttonSize, buttonSize);
		setViewSize(noButton, buttonSize, buttonSize);
		text.setText(dialogText1);
		DialogBuilder builder2 = new DialogBuilder(this);
		rateAppDialog = builder2.build();
		rateAppDialog.setCancelable(false);
		rateAppDialog.setView(alertLayout2);
		rateAppDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		rateAppDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;	
		rateAppDialog.show();

		yesButton.setOnClickListener(new ClickListener(this, 3));

		noButton.setOnClickListener(new ClickListener(this, 4));
		
		// The flag is saved when the dialog is shown, not when a button is pressed.
		rateAppShown = true;
		SharedPreferences.Editor editor4 = prefs.edit();
		editor4.putBoolean(rateAppKey, rateAppShown);
		editor4.commit();
	}
	
	@Override
	public final void onResume() {
		// A new pool is built on every resume because onPause releases the last one; SoundPool
		// loads run in the background, so the IDs may not play at once.
		super.onResume();
		// Initialize sound effects
		soundPool = AppUtils.createSoundPool(AppUtils.buildAudioAttributes(1, 1), 1);
		introSoundId = soundPool.load(this, R.raw.android_subtle, 1);
		tapSoundId = soundPool.load(this, R.raw.android_click_16, 1);
		// On API 34 and later ActivityHelper sets up the transitions; older versions rely on
		// overridePendingTransition in onBackPressed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			ActivityHelper.initTransitions(this);
		}
	}

	@Override
	public final void onPause() {
		if (soundPool != null) {
			// Frees the loaded sounds; the released pool is not reused, and the next resume makes
			// a new one.
			soundPool.release();
		}
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		// Open dialogs are dismissed before the activity goes, so their windows do not outlive it.
		if (achievementDialog != null && achievementDialog.isShowing()) {
			achievementDialog.dismiss();
		}
		if (rateAppDialog != null && rateAppDialog.isShowing()) {
			rateAppDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public final void onBackPressed() {
		// super finishes the activity first, and the exit animation is chosen afterwards:
		// ActivityHelper on API 34 and later, a fade-out before that.
		super.onBackPressed();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityHelper.finishActivityCompat(this);
        } else {
            overridePendingTransition(R.anim.anim_nothing, R.anim.anim_fade_out);
        }
	}
	
	/**
	 * Sets an image's size in pixels through its existing layout params, so the view must already
	 * have params from inflation; the height comes before the width.
	 */
	public static void setViewSize(ImageView myImage, int height, int width) {
		myImage.requestLayout();
		myImage.getLayoutParams().height = height;
		myImage.getLayoutParams().width = width;
	}
}
