/*
 * Builds the results screen shown after a quiz: it reads settings from the "prefs_string"
 * preferences and the round's data from the intent extras, turns the joined question, correct and
 * answer strings into rows for a ListView, and scales the score to a percentage. onCreate then
 * stores a new personal best for the set, pushes the score into a rolling history of five, totals
 * the saved scores into an Achievement and shows a popup with a five-bar graph. Its public fields
 * are shared state, because the click listeners and the sound task receive the activity itself.
 * onResume builds a SoundPool and loads two sounds, and onPause releases it. showRateAppDialog
 * builds a second popup and records in preferences that it was shown.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.listeners.RowAdapter;

import app.quiz.VCAnswersClickListener;
import app.quiz.Achievement;
import app.quiz.SoundEffectTask;
import app.quiz.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no member that other code must fill in before onCreate runs; every field is set from
 * preferences, extras or screen size during onCreate or onResume.
 */
public class VCAnswers extends Activity
{
	/**
	 * Raw list of HashMap rows, one per question, each with keys "correct", "answer", "question"
	 * and, for known content types, "atype"; it is handed to RowAdapter unchanged.
	 */
	public ArrayList answerList;
	public AlertDialog achievementDialog, rateAppDialog;
	public SharedPreferences prefs;
	public Achievement achievement;
	public int winSoundId, defeatSoundId, pointsGained, score, bigIconSize, buttonSize, difficulty, graphBarWidth,
				graphOffset, grandTotal, levelNo, rowHeight, setNo, wordType, menuButtonSize, labelWidth;
	/**
	 * The three arrays line up by index: bar i of the graph uses scoreIconIds[i], scoreLabelIds[i]
	 * and scoreValues[i], and slot 4 is always the score of this round.
	 */
	public final int scoreIconIds[] = {R.id.iScore1, R.id.iScore2, R.id.iScore3, R.id.iScore4, R.id.iScore5},
				scoreLabelIds[] = {R.id.tScore1, R.id.tScore2, R.id.tScore3, R.id.tScore4, R.id.tScore5},
				scoreValues[] = new int[5];
	public boolean appRated, darkMode, lgeLayout, soundsOff;
	public String allAnswers, allCorrects, allQuestions, appLanguage, contentType, quizType, fiveScores, fiveScoresKey,
				appRatedKey, fileName, setName, keyLang, scoresPrefix;
	public SoundPool soundPool;
	public final ImageView scoreIcons[] = new ImageView[5];
	public final TextView scoreLabels[] = new TextView[5];

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appLanguage = getString(R.string.app_language);
		// Load preferences
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		// Sounds count as off when the key was never saved.
		soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
		keyLang = prefs.getString(getString(R.string.sp_keylang), "en");
		lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		contentType = prefs.getString(getString(R.string.key_ct), "SkyWords");
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
		quizType = prefs.getString(getString(R.string.key_qt), "0");
		// Each content type keeps its own difficulty key; any value other than the first three
		// falls through to the target game key.
		if (contentType.equals("Course"))
			difficulty = prefs.getInt("DIFFICULTY_COURSE", 0);
		else if (contentType.equals("SkyWords"))
			difficulty = prefs.getInt("DIFFICULTY_SKYWORDS", 0);
		else if (contentType.equals("ChooseImage"))
			difficulty = prefs.getInt("DIFFICULTY_CHOOSEIMAGE", 0);
		else
			difficulty = prefs.getInt("DIFFICULTY_TARGETGAME", 0);
		fiveScoresKey = getString(R.string.sp_fivescores);
		appRatedKey = getString(R.string.sp_apprated);
		fiveScores = prefs.getString(fiveScoresKey, "0,0,0,0,0");
		appRated = prefs.getBoolean(appRatedKey, false);
		// Retrieve extras
		Bundle extras = getIntent().getExtras();

		// Without extras the defaults describe an empty round: grandTotal comes from
		// ResourceNames, and the split strings below have one empty element each.
		if (extras != null)
		{
			allAnswers = extras.getString(getString(R.string.all_answers), "");
			allCorrects = extras.getString(getString(R.string.all_corrects), "");
			allQuestions = extras.getString(getString(R.string.all_questions), "");
			extras.getInt(getString(R.string.current_total), 0);
			fileName = extras.getString(getString(R.string.filename), "course_1");
			grandTotal = extras.getInt(getString(R.string.grand_total), 0);
			levelNo = extras.getInt(getString(R.string.levelno), 1);
			score = extras.getInt(getString(R.string.score), 0);
			setName = extras.getString(getString(R.string.setname), "ani1");
			wordType = extras.getInt(getString(R.string.wordtype), 0);
			setNo = extras.getInt(getString(R.string.set_no), 0);
		}
		else
		{
			allAnswers = "";
			allCorrects = "";
			allQuestions = "";
			fileName = "course_1";
			grandTotal = ResourceNames.getMarginForCourse(wordType, difficulty, 0, quizType);
			levelNo = 1;
			setName = "ani1";
			wordType = 0;
		}

		// The three strings are joined with "xz" and read by index up to grandTotal, so each must
		// split into at least grandTotal parts; String.split drops trailing empty parts, so an
		// empty final entry shortens the array.
		String[] questionArray = allQuestions.split("xz");
		String[] correctArray = allCorrects.split("xz");
		String[] answerArray = allAnswers.split("xz");
		// Entries stay null until a rule below fills them, which lets rows with no matching rule
		// leave out "atype".
		String[] attemptArray = new String[grandTotal];
		answerList = new ArrayList(); // this is what populates the ListView

		// Builds one row per question in question order, so row i of the list matches question i
		// of the round.
		for (int i = 0; i<grandTotal; i++)
		{
			HashMap rowMap = new HashMap(); // Create a ListView row HashMap
			rowMap.put("correct", correctArray[i]);
			rowMap.put("answer", answerArray[i]);
			rowMap.put("question", questionArray[i]);

			// Choose Image at difficulty 2 marks every row "2" whatever its index; the other
			// non-course types mark every row "1".
			if (contentType.equals("ChooseImage") && difficulty == 2)
				attemptArray[i] = "2";
			else if (contentType.equals("SkyWords") || contentType.equals("ChooseImage") || contentType.equals("TargetGame"))
				attemptArray[i] = "1";
			else
			{
				// Course rules: at difficulty 1 or 2, questions from index 8 on (16 on for word
				// type 2) are type "2". Earlier questions are "1" at difficulty 1 and "3" at
				// difficulty 2. Difficulty 0 gives "1" throughout, and word types 1 and 3 always
				// give "3". Word lists (type 4) ask 4 + 4 questions as type 0 does.
				if (wordType == 0 || wordType == 4)
					if (difficulty == 0)
						attemptArray[i] = "1";
					else if (difficulty == 1)
						if (i >= 8)
							attemptArray[i] = "2";
						else
							attemptArray[i] = "1";
					else
						if (i >= 8)
							attemptArray[i] = "2";
						else
							attemptArray [i] = "3";
				else if (wordType == 1 || wordType == 3)
					attemptArray[i] = "3";
				else if (wordType == 2)
					if (difficulty == 0)
						attemptArray[i] = "1";
					else if (difficulty == 1)
						if (i >= 16)
							attemptArray[i] = "2";
						else
							attemptArray[i] = "1";
					else
						if (i >= 16)
							attemptArray[i] = "2";
						else
							attemptArray [i] = "3";
			}
			// Other word types get no attempt type
			if (attemptArray[i] != null)
				rowMap.put("atype", attemptArray[i]);
			// The same HashMap instance is added once, so the row keeps any key put on it before
			// this point.
			answerList.add(rowMap); // Add HashMap to ArrayList
		}
		// Check for new personal best for this set
		if (contentType.equals("Course"))
			scoresPrefix = "SCORES_COURSE_";
		else if (contentType.equals("SkyWords"))
			scoresPrefix = "SCORES_SKYWORDS_";
		else if (contentType.equals("ChooseImage"))
			scoresPrefix = "SCORES_CHOOSEIMAGE_";
		else if (contentType.equals("TargetGame"))
			scoresPrefix = "SCORES_TARGETGAME_";
		// Turns the raw count of correct answers into a whole-number percentage by integer
		// division; for example 6 correct out of 8 gives 600 / 8 = 75.
		score = score * 100 / grandTotal; // express result as a %

		// A score of 0% leaves the saved personal best untouched.
		if (score > 0)
		{
			// The saved value is a comma-separated list for every set at this content type and
			// difficulty, such as key "SCORES_COURSE_1"; ResourceNames reads and rewrites the
			// entry for setName inside it.
			String sp_string = prefs.getString(scoresPrefix + difficulty, "0");
			String[] sp_array = sp_string.split(",");
			int newpoints, oldpoints;
			oldpoints = ResourceNames.getKeyIntValue(setName, sp_array);
			newpoints = score - oldpoints;

			// Only a better score is stored; for example an old best of 50 and a new score of 75
			// gives newpoints 25, so pointsGained is 250 and 75 replaces 50 in the list.
			if (newpoints > 0)
			{
				pointsGained = (newpoints * 10);
				sp_string = ResourceNames.replaceCountInList(setName, sp_array, score);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(scoresPrefix + difficulty, sp_string);
				editor.commit();
			}
		}
		// Save this set to top 5 scores
		String[] top5Scores = fiveScores.split(",");
		// Index 0 of the stored history is skipped, because the oldest of the five scores falls
		// out when the new one is added.
		int firstScore = 0, secondScore = 0, thirdScore = 0, fourthScore = 0;

		// A malformed entry counts as 0, but a history with fewer than five comma-separated parts
		// is not handled here.
		try
		{firstScore = Integer.parseInt(top5Scores[1]);}
		catch(NumberFormatException nfe) {};

		try
		{secondScore = Integer.parseInt(top5Scores[2]);}
		catch(NumberFormatException nfe) {};

		try
		{thirdScore = Integer.parseInt(top5Scores[3]);}
		catch(NumberFormatException nfe) {};

		try
		{fourthScore = Integer.parseInt(top5Scores[4]);}
		catch(NumberFormatException nfe) {};

		// If zero scores, put in 10, 20, 30, 40
		if (firstScore == 0 && secondScore == 0 && thirdScore == 0 && fourthScore == 0)
		{
			scoreValues[0] = 10;
			scoreValues[1] = 20;
			scoreValues[2] = 30;
			scoreValues[3] = 40;
		}
		else
		{
			// Shifts the history left; for example a stored "10,20,30,40,60" becomes 20, 30, 40,
			// 60 in slots 0 to 3, and this round's score fills slot 4.
			for (int i2 = 0; i2<4; i2++)
			{
				int thisValue = 0;

				try
				{thisValue = Integer.parseInt(top5Scores[i2+1]);}
				catch(NumberFormatException nfe) {};

				scoreValues[i2] = thisValue;
			}
		}

		// The newest score always takes the last bar, so the graph reads oldest to newest from
		// left to right.
		scoreValues [4] = score;
		// Save scores to sharedpreference file
		String newFiveScores = scoreValues[0] + "," + scoreValues[1] + "," + scoreValues[2] + "," + scoreValues[3] + "," + scoreValues[4];
		// commit writes synchronously, so the new history is saved before the popup reads
		// scoreValues.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(fiveScoresKey, newFiveScores);
		editor.commit();
		// Achievements
		int[] pointAwards;
		int maxPoints, totalPoints;
		String[] achievementTitles, imageNames;

		// The target game totals points over a fixed set of score keys and uses the combined
		// achievement resources instead of per-type ones.
		if (quizType.equals("TG"))
		{
			String[] tgPrefKeys = {"scores_wq1", "scores_pq1", "scores_pq2", "scores_pq3", "scores_pq4", "scores_lq1",
					"scores_lq2", "scores_mq1", "scores_mq2", "scores_wq2", "SCORES_TARGETGAME_0"};
			maxPoints = 0;
			achievementTitles = getResources().getStringArray(R.array.achievement_total);
			imageNames = getResources().getStringArray(R.array.achievement_images_total);
			pointAwards = getResources().getIntArray(R.array.achievement_pt_req_total);

			// The target game's own key goes through ResourceNames.sumKeyValues; the other keys
			// are summed inline below.
			for (int i = 0; i<tgPrefKeys.length; i++)
				if (tgPrefKeys[i].equals("SCORES_TARGETGAME_0"))
					maxPoints = maxPoints + ResourceNames.sumKeyValues(prefs.getString("SCORES_TARGETGAME_0", "0"));
				else
				{ //sum all comma separated values of this key
					// A key that was never saved reads as "0" and adds nothing.
					String prefValue = prefs.getString(tgPrefKeys[i], "0");
					int keyTotal = 0;

					// Sums every comma-separated entry, treating non-numbers as 0; for example
					// "50,x,75" adds 125, while a single value such as "80" is parsed as it
					// stands.
					if (prefValue.contains(","))
					{
						String[] valueArray = prefValue.split(",");

						for (int j = 0; j<valueArray.length; j++)
						{
							int thisValue = 0;

							try
							{thisValue = Integer.parseInt(valueArray[j]);}
							catch(NumberFormatException nfe) {};

							keyTotal = keyTotal + thisValue;
						}
					}
					else
					{
						try
						{keyTotal = Integer.parseInt(prefValue);}
						catch(NumberFormatException nfe) {};
					}

					maxPoints = maxPoints + keyTotal;
				}

			// Points are ten times the sum of stored percentages, the same scale as pointsGained;
			// for example saved scores totalling 325 give 3250 points.
			totalPoints = (maxPoints * 10);
			// Unlike the other branch, the third argument here is the total points and not
			// pointsGained.
			achievement = new Achievement(totalPoints, totalPoints, totalPoints, achievementTitles, imageNames, pointAwards,
					false, 0);
		}
		else
		{
			// If Choose Image, use Skywords resources
			String resourceType = quizType;
			// Choose Image has no achievement arrays of its own, so it uses the SkyWords ones.
			if (resourceType.equals("CI"))
				resourceType = "SW";

			// The arrays are found by name at run time, so every quiz type that reaches this
			// branch needs arrays named achievement_, achievement_images_ and achievement_pt_req_
			// plus its suffix; getIdentifier returns 0 when none exists, and the getStringArray
			// call then throws.
			achievementTitles = getResources().getStringArray(getResources().getIdentifier("achievement_" + resourceType, "array", getPackageName()));
			imageNames = getResources().getStringArray(getResources().getIdentifier("achievement_images_" + resourceType, "array", getPackageName()));
			pointAwards = getResources().getIntArray(getResources().getIdentifier("achievement_pt_req_" + resourceType, "array", getPackageName()));

			// Course scores are stored for difficulties 0 to 2, and SkyWords and Choose Image only
			// for 0 and 1; an unknown quiz type gets 0 points.
			if (quizType.equals("course"))
			{ //sum all course scores
				maxPoints = 0;

				for (int i = 0; i<3; i++)
					maxPoints = maxPoints + ResourceNames.sumKeyValues(prefs.getString("SCORES_COURSE_" + i, "0"));
			}
			else if (quizType.equals("SW"))
			{ //sum all skywords scores
				maxPoints = 0;

				for (int i = 0; i<2; i++)
					maxPoints = maxPoints + ResourceNames.sumKeyValues(prefs.getString("SCORES_SKYWORDS_" + i, "0"));
			}
			else if (quizType.equals("CI"))
			{ //sum all chooseimage scores
				maxPoints = 0;

				for (int i = 0; i<2; i++)
					maxPoints = maxPoints + ResourceNames.sumKeyValues(prefs.getString("SCORES_CHOOSEIMAGE_" + i, "0"));
			}
			else
				maxPoints = 0;

			totalPoints = (maxPoints * 10);
			achievement = new Achievement(totalPoints, totalPoints, pointsGained, achievementTitles, imageNames, pointAwards, false,
					0);
		}
		// Calculate sizes
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// All sizes are fractions of the current screen in pixels; for example a 1000 by 2000
		// screen gives icon 400, buttons 200, rows 100, bars 125, graph offset 62 and labels 250.
		bigIconSize = height / 5;
		buttonSize = height / 10;
		rowHeight = height * 5 / 100;
		graphBarWidth = width / 8;
		graphOffset = width / 16;
		labelWidth = width / 4;
		// A large layout uses smaller menu buttons, 200 pixels instead of 250 on a 1000 pixel wide
		// screen.
		menuButtonSize = lgeLayout ? width / 5 : width / 4;
		// The sizes are computed first because the views found after this call are resized with
		// them.
		setContentView(R.layout.vc_answers);

		RelativeLayout rLayout = findViewById(R.id.rLayout);
		ImageView bMenu = findViewById(R.id.bMenu), bReplay = findViewById(R.id.bReplay);
		ListView listView = findViewById(R.id.listView);
		setViewSize(bMenu, buttonSize, buttonSize);
		setViewSize(bReplay, buttonSize, buttonSize);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// Each row of answerList is drawn from the vc_answers_row layout by RowAdapter.
		listView.setAdapter(new RowAdapter(this, this, R.layout.vc_answers_row, answerList, 7));

		if (darkMode)
		{
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			rLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
		}
		else
		{
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
			rLayout.setBackgroundColor(getResources().getColor(R.color.grey_7));
		}

		// Each button gets its own code, and VCAnswersClickListener uses that code to choose its
		// action.
		bMenu.setOnClickListener(new VCAnswersClickListener(this, 0));
		bReplay.setOnClickListener(new VCAnswersClickListener(this, 1));
		if (!soundsOff)
		{ //sounds on
			// The delay lets onResume create the SoundPool and begin loading the sounds before
			// SoundEffectTask runs.
			new Handler().postDelayed(new SoundEffectTask(this, 0), 400);
		}

		// Produce popup screen showing scores
		LayoutInflater inflater = getLayoutInflater();
		// The popup view is inflated with no parent, so its layout params come from the dialog
		// when setView attaches it.
		View achievementLayout = inflater.inflate(R.layout.d_achievement, null);
		RelativeLayout rAchievement = achievementLayout.findViewById(R.id.rAchievement);
		ImageView bExit = achievementLayout.findViewById(R.id.bExit);
		TextView tAchievementText = achievementLayout.findViewById(R.id.tAchievementText),
					tAchievementLabel = achievementLayout.findViewById(R.id.tAchievementLabel),
					tLevel = achievementLayout.findViewById(R.id.tLevel);
		ImageView iAchievement = achievementLayout.findViewById(R.id.iAchievement),
					iLevelIcon = achievementLayout.findViewById(R.id.iLevelIcon),
					iLevelInc = achievementLayout.findViewById(R.id.iLevelInc);
		TextView tPoints = achievementLayout.findViewById(R.id.tPoints),
					tPointsInc = achievementLayout.findViewById(R.id.tPointsInc),
					tScoreA = achievementLayout.findViewById(R.id.tScore);
		ImageView iPointsIcon = achievementLayout.findViewById(R.id.iPointsIcon),
					iScoreIcon = achievementLayout.findViewById(R.id.iScoreIcon),
					iScorePrize = achievementLayout.findViewById(R.id.iScorePrize);
		RelativeLayout rGraph = achievementLayout.findViewById(R.id.rGraph);
		ImageView iGraphY = rGraph.findViewById(R.id.iGraphY), iGraphX = rGraph.findViewById(R.id.iGraphX);
		int textColor;

		if (darkMode)
		{
			rAchievement.setBackgroundResource(R.drawable.a_rt_r16_g75);
			textColor = getResources().getColor(R.color.grey_3);
		}
		else
		{
			rAchievement.setBackgroundResource(R.drawable.a_rt_r16_g8);
			textColor = getResources().getColor(R.color.light_grey);
		}

		tAchievementText.setTextColor(textColor);
		tAchievementLabel.setTextColor(textColor);
		tLevel.setTextColor(textColor);
		tPoints.setTextColor(textColor);
		tPointsInc.setTextColor(textColor);
		tScoreA.setTextColor(textColor);
		// setViewSize takes the height before the width, which matters for the two graph axes
		// below.
		setViewSize(iAchievement, bigIconSize, bigIconSize);
		tAchievementLabel.requestLayout();
		tAchievementLabel.getLayoutParams().height = rowHeight;
		tLevel.requestLayout();
		tLevel.getLayoutParams().height = rowHeight;
		tLevel.getLayoutParams().width = labelWidth;
		setViewSize(iLevelIcon, rowHeight, rowHeight);
		setViewSize(iLevelInc, rowHeight, rowHeight);
		tPoints.requestLayout();
		tPoints.getLayoutParams().height = rowHeight;
		tPoints.getLayoutParams().width = labelWidth;
		setViewSize(iPointsIcon, rowHeight, rowHeight);
		tPointsInc.requestLayout();
		tPointsInc.getLayoutParams().height = rowHeight;
		tScoreA.requestLayout();
		tScoreA.getLayoutParams().height = rowHeight;
		tScoreA.getLayoutParams().width = labelWidth;
		setViewSize(iScoreIcon, rowHeight, rowHeight);
		setViewSize(iScorePrize, rowHeight, rowHeight);

		// Text
		if (achievement.passed)
		{
			// The message is built from two strings chosen by language code, so both is_cg_ and
			// is_na_ strings must exist for keyLang.
			int aResId = getResources().getIdentifier("is_cg_" + keyLang, "string", getPackageName());
			int bResId = getResources().getIdentifier("is_na_" + keyLang, "string", getPackageName());
			String part1 = getString(aResId);
			String part2 = getString(bResId);
			String fullString = part1 + "\n" + part2;
			tAchievementText.setText(fullString);
		}
		else
		{
			// When no achievement was passed the text view is collapsed to 16 pixels instead of
			// being hidden.
			tAchievementText.requestLayout();
			tAchievementText.getLayoutParams().height = 16;
		}

		// Achievement Icon
		int resID = getResources().getIdentifier(achievement.subtitle, "drawable", getPackageName());
		// The achievement's subtitle is used as the name of the drawable to show.
		iAchievement.setImageResource(resID);
		// Achievement Title
		tAchievementLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		tAchievementLabel.setText(achievement.title);
		// Level
		tLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		tLevel.setText(String.valueOf(achievement.levelBase));

		// The increase arrow is set only when the level changed; otherwise the icon keeps its
		// layout default.
		if (achievement.levelChanged)
		{
			int resID2 = getResources().getIdentifier("a_increase", "drawable", getPackageName());
			iLevelInc.setBackgroundResource(resID2);
		}

		// Points Gained
		tPoints.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		tPoints.setText(String.valueOf(achievement.total));
		tPointsInc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

		if (pointsGained > 0)
			tPointsInc.setText("+" + pointsGained);

		// Score
		tScoreA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		// Shows the percentage from this round, not the raw count of correct answers.
		tScoreA.setText(score + "%");
		// Score Icon
		String scoreImage = ResourceNames.getPrizeImageName(score);
		// The prize image name is chosen by ResourceNames from the percentage alone.
		int resID3 = getResources().getIdentifier(scoreImage, "drawable", getPackageName());
		iScorePrize.setBackgroundResource(resID3);
		// Graph
		setViewSize(iGraphY, bigIconSize+graphOffset, 8);
		setViewSize(iGraphX, 8, graphBarWidth*5+8);

		// Fills the scoreIcons and scoreLabels arrays from rGraph, so they are only set once this
		// loop has run.
		for (int i = 0; i<scoreIconIds.length; i++)
		{
			scoreIcons[i] = rGraph.findViewById(scoreIconIds[i]);
			scoreLabels[i] = rGraph.findViewById(scoreLabelIds[i]);
			scoreIcons[i].requestLayout();
			// Bar height grows in proportion to the percentage; with a bigIconSize of 400, a score
			// of 75% gives a 300 pixel bar and 100% gives the full 400.
			scoreIcons[i].getLayoutParams().height = (scoreValues[i] * bigIconSize) / 100;
			scoreIcons[i].getLayoutParams().width = graphBarWidth;
			scoreLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			scoreLabels[i].setText(scoreValues[i]+"%");
		}
		// The dialog is kept in a field so onDestroy can dismiss it.
		achievementDialog = new AlertDialog.Builder(this).create();
		// The popup can be closed with back or an outside touch, as well as with bExit.
		achievementDialog.setCancelable(true);
		achievementDialog.setView(achievementLayout);
		achievementDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		achievementDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		achievementDialog.show();
		bExit.setOnClickListener(new VCAnswersClickListener(this, 2));
	}

	/**
	 * Runs after onCreate and on every return to the screen, so a new pool is built each time
	 * after onPause has released the old one.
	 */
	@Override
	public final void onResume()
	{
		super.onResume();
		// Initiate sounds
		soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 2);

		// The returned ids are kept in fields so other code can play the win and defeat sounds
		// once loading ends.
		winSoundId = soundPool.load(this, R.raw.a_win, 1);
		defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
	}
	
	/**
	 * Changes the view's existing layout params in place; requestLayout makes sure a layout pass
	 * picks up the new height and width.
	 */
	public static void setViewSize (ImageView image, int height, int width)
	{
		image.requestLayout();
		image.getLayoutParams().height = height;
		image.getLayoutParams().width = width;
	}

	/**
	 * The slide animations run with the back action and the finish it causes.
	 */
	@Override
	public final void onBackPressed()		
	{
		super.onBackPressed();

		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	public final void onDestroy()
	{
		// Dismissing open dialogs before the activity is destroyed keeps their windows from
		// outliving it.
		if(achievementDialog != null && achievementDialog.isShowing())
			achievementDialog.dismiss();
		if(rateAppDialog != null && rateAppDialog.isShowing())
			rateAppDialog.dismiss();

		super.onDestroy();
	}

	@Override
	public final void onPause()
	{
		// The pool exists only between onResume and onPause; the null check covers a pause before
		// any pool was built.
		if(soundPool != null)
			soundPool.release();
		
		super.onPause();
	}

	/**
	 * Static and tied to one VCAnswers instance: it reads keyLang, darkMode, lgeLayout and
	 * menuButtonSize from it and stores the new dialog in its rateAppDialog field, so onDestroy
	 * can dismiss it.
	 */
	public static void showRateAppDialog(VCAnswers cTx)
	{
		// The message string is looked up by the language code, so a d_rateapp_ string must exist
		// for keyLang.
		int aResId = cTx.getResources().getIdentifier("d_rateapp_" + cTx.keyLang, "string", cTx.getPackageName());
		String theText = cTx.getString(aResId);
		LayoutInflater inflater = cTx.getLayoutInflater();
		View rateappLayout = inflater.inflate(R.layout.d_rateapp, null);
		RelativeLayout rLayoutR = rateappLayout.findViewById(R.id.rLayoutR);
		ImageView iDisplayR = rateappLayout.findViewById(R.id.iDisplayR), bMenuR = rateappLayout.findViewById(R.id.bMenuR),
					bRateApp = rateappLayout.findViewById(R.id.bRateApp);
		TextView tTextR = rateappLayout.findViewById(R.id.tTextR);

		// Appropriate for day & night modes
		if (cTx.darkMode)
		{
			rLayoutR.setBackgroundResource(R.drawable.a_rt_r16_g75);
			tTextR.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
			tTextR.setTextColor(cTx.getResources().getColor(R.color.grey_3));
		}

		if (cTx.lgeLayout)
			tTextR.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

		// The layout's display image is hidden but still takes its space.
		iDisplayR.setVisibility(View.INVISIBLE);
		tTextR.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		bMenuR.setImageResource(R.drawable.a_m_exit);
		setViewSize(bMenuR, cTx.menuButtonSize, cTx.menuButtonSize);
		setViewSize(bRateApp, cTx.menuButtonSize, cTx.menuButtonSize);
		tTextR.setText(theText);
		cTx.rateAppDialog = new AlertDialog.Builder(cTx).create();
		// Unlike the achievement popup, this one cannot be closed by back or an outside touch,
		// only through its two buttons.
		cTx.rateAppDialog.setCancelable(false);
		cTx.rateAppDialog.setView(rateappLayout);
		cTx.rateAppDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		cTx.rateAppDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		cTx.rateAppDialog.show();
		// Codes 3 and 4 tell the shared listener which of the two buttons in this popup was
		// pressed.
		bMenuR.setOnClickListener(new VCAnswersClickListener(cTx, 3));
		bRateApp.setOnClickListener(new VCAnswersClickListener(cTx, 4));
		// Marked as rated and saved as soon as the popup is shown, whichever button is then
		// pressed.
		cTx.appRated = true;
		// Save to sp
		SharedPreferences.Editor editor = cTx.prefs.edit();
		editor.putBoolean(cTx.appRatedKey, cTx.appRated);
		editor.commit();
	}
}
