/*
 * Shows the answer review and result screen after a quiz. It splits the question, correct-answer
 * and user-answer strings from the launching intent into list rows, turns the raw score into a
 * percent, and saves progress in shared preferences: a per-set value for the quiz code and a
 * rolling five-entry percent history. It then sums the stored scores of the quiz family to build
 * an Achievement and opens a dialog with level, points, prize image and a five-bar graph of recent
 * percents. The sound pool is built in onResume and released in onPause, and the delayed result
 * sound plays through that pool.
 */
package com.dalvivel.luvlingualanguages;

import app.quiz.Achievement;
import app.quiz.ViewUtils;
import app.quiz.ClickListener;

import app.listeners.RowAdapter;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import java.util.ArrayList;
import java.util.HashMap;

public class Answers extends Activity {

	/**
	 * The three answer strings hold items joined by the separator "xz", and they are read index by
	 * index, so item i of each string belongs to the same question.
	 */
	public String questions, correctAnswers, userAnswers, 
				quizType, appLanguage, courseKey, storedScores, quizCode;
	public boolean isThai,soundsOff, appRated, darkMode;	
	public int score, percent, setIndex;	
	public SharedPreferences prefs;
	public ArrayList<HashMap<String,String>> answerRows;
	public SoundPool soundPool;
	public int winSoundId, defeatSoundId;
	public int bw, bh, rowHeight, tw, w, labelWidth, columnWidth;
	public AlertDialog resultDialog, pendingDialog;
	public Button bNextSet;
	public boolean lgeLayout;		
	public Achievement achievement;
	/**
	 * scoreIcons, scoreLabels, scoreIconIds, scoreLabelIds and scorePercents share one index: slot
	 * i is bar i of the graph, and slot 4 always holds the current percent.
	 */
	public final ImageView []scoreIcons = new ImageView[5];
	public final TextView []scoreLabels = new TextView[5];
	public final int[] scoreIconIds = new int[]{R.id.iScore1,
			R.id.iScore2,R.id.iScore3,R.id.iScore4,R.id.iScore5};
	public final int[] scoreLabelIds = new int[]{R.id.tScore1,
			R.id.tScore2,R.id.tScore3,R.id.tScore4,R.id.tScore5};
	public final int[] scorePercents = new int[5];
	/**
	 * Ten points per unit of improvement over the stored result; it stays 0 when there is no
	 * improvement or the score is 0.
	 */
	public int pointsGained;
	public String fiveScoresKey, appRatedKey, 
		fiveScores, keyLanguage, filenameKey, setNameKey, setNoKey, 
			fileName, setName;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		userAnswers = "";		
		correctAnswers = "";		
		questions = "";
		appLanguage = ((getString(R.string.app_language)));
		filenameKey = getString(R.string.filename);
		setNameKey = getString(R.string.setname);
		setNoKey = getString(R.string.set_no);
		// isThai picks 21 course questions instead of 20 and a course maximum of 210 instead of
		// 200.
		if (ResourceNames.isSupportedLanguage(appLanguage))
			isThai = true;
		else isThai = false;
		prefs = getSharedPreferences("prefs_string", 0);
		lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// With no stored preference, sounds count as off.
		soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
		keyLanguage = prefs.getString(getString(R.string.sp_keylang),"en");
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
		quizType = prefs.getString(getString(R.string.key_qt),"0");
		// quizCode and quizType hold the same value; the saving code tests quizCode and the
		// achievement code tests quizType.
		quizCode = quizType;	
		fiveScoresKey = getString(R.string.sp_fivescores);
		appRatedKey = getString(R.string.sp_apprated);
		// The history is five comma-separated percents, oldest first.
		fiveScores = prefs.getString(fiveScoresKey, "0,0,0,0,0");
		courseKey = prefs.getString(getString(R.string.key_ct),"CourseV1");
		appRated = prefs.getBoolean(appRatedKey, false);
				
		// Without extras the three answer strings stay empty, and score and setIndex stay 0.
		Bundle extras = getIntent().getExtras();
		if (extras!= null) {			
			questions = extras.getString(getString(R.string.all_questions));
			correctAnswers = extras.getString(getString(R.string.all_corrects));
			userAnswers = extras.getString(getString(R.string.all_answers));
			score = extras.getInt(getString(R.string.score));
			setIndex = extras.getInt(setNoKey,0);
			fileName = extras.getString(filenameKey);
			setName = extras.getString(setNameKey);
		}
		
		Log.d("answers1",userAnswers);
		Log.d("answers2",correctAnswers);
		Log.d("answers3",questions);
		
    	// split drops trailing empty strings, so each array has one entry per item written before
    	// a separator.
    	String []q = questions.split("xz");
    	String []c = correctAnswers.split("xz");
    	String []u = userAnswers.split("xz");
		
		// Course mode always builds a fixed number of rows, reading q, c and u at the same index,
		// so each array must have at least that many entries.
		int numQuestions=20;
		if (isThai) numQuestions=21;
		answerRows = new ArrayList<>();		
        HashMap<String,String> map;
        if (quizCode.equals("course")){
        	for (int i=0; i<numQuestions; i++){
        		map = new HashMap<>();
	        	if (q[i]!= null)
	        		map.put("question", q[i]);
	        	else
	        		map.put("question", " ");
	        	if (c[i]!= null)
	        		map.put("correct", c[i]);
	        	else
	        		map.put("correct", " ");
	        	if (u[i]!= null)
	        		map.put("user_answer", u[i]);
	        	else
	        		map.put("user_answer", " ");
        		answerRows.add(map);                               
        	}               
        } else { // other quizzes
        	// Other quizzes get one row per question, so c and u need at least as many entries as
        	// q.
        	for (int n=0; n<q.length; n++) {
        		map = new HashMap<>();
        		map.put("question", q[n]);
        		map.put("correct", c[n]);
        		map.put("user_answer", u[n]);
        		answerRows.add(map);
        	}
        	Log.d("answers4",answerRows.toString());        	
        }
        
        ///////////// SAVE USER RESULTS /////////////////////
        if (!(quizCode.equals("LQ") || quizCode.equals("MQ"))) {
        	storedScores = prefs.getString("scores_"+quizCode, "0");
        	if (quizCode.equals("course")){
        		// For example, a course score of 150 out of 200 gives 150*100/200 = 75 percent.
        		if (isThai)
        			percent = score*100/210;
        		else
        			percent = score*100/200;        		
        	} else if (quizCode.equalsIgnoreCase("tg") || quizCode.equals("wq1") || quizCode.equals("pq1")
        				|| quizCode.equals("pq2") || quizCode.equals("pq3") || quizCode.equals("pq4"))
        		percent = score*100/80;
        	else if (quizCode.equals("mq1") || quizCode.equals("mq2") || quizCode.equals("lq1")
        				|| quizCode.equals("lq2") || quizCode.equals("wq2"))
        		percent = score;
        	    
        	// compare with the stored result for this set to compute the points gained
        	if ((percent > 0) && (storedScores.length()>0)) {
        		// Points count only the improvement over the stored percent of this set. A stored
        		// 40 and a new 70 give (70-40)*10 = 300 points. A missing index or an
        		// unreadable stored value counts as 0.
        		String stored[] = storedScores.split(",");
        		if (stored.length>setIndex){
        			int s;        			
        			try {
        				s = Integer.parseInt(stored[setIndex]);
        			} catch (NumberFormatException e) {
        				s = 0;
        			} 
        			int sGained = percent-s;
        			if (sGained>0)
        				pointsGained = sGained * 10;
        		} else
        			pointsGained = percent * 10;
        	}
        } else { 
        	// quiz modes store the best score of each set
        	if (score>0) {
        		String setScores = prefs.getString("SCORES_"+quizCode,"0");
        		Log.d("scores1",String.valueOf(score));
        		Log.d("scores2", setScores);
        		Log.d("scores3", setName);
        		String [] scores = setScores.split(",");        		
        		int existingResult = ResourceNames.getKeyIntValue(setName, scores);
        		// Only a better score earns points and rewrites the stored list. A stored 6 and a
        		// new 9 give (9-6)*10 = 30 points.
        		if (score>existingResult) {
        			int pGained = score-existingResult;
        			pointsGained = pGained * 10;
        			// update scores file
        			setScores=ResourceNames.replaceCountInList(setName, scores, score);
        			SharedPreferences.Editor editor = prefs.edit();
        			editor.putString("SCORES_"+quizCode, setScores);
        			// commit writes synchronously, so the new best is on disk before the screen
        			// continues.
        			editor.commit();
        		}                		
        		// percent takes the score even when it does not beat the stored value; a score of
        		// 0 leaves percent at 0.
        		percent = score;
        	}      
        }
    	// update the stored results of this quiz
        if (!(quizCode.equals("LQ") || quizCode.equals("MQ"))) {
        	// Runs for every non-LQ/MQ code, even when percent is 0, and writes the list from
        	// raiseListValueAt back under the same key it was read from.
        	String updatedScores = ResourceNames.raiseListValueAt(storedScores, percent, setIndex);
        
            prefs = getSharedPreferences("prefs_string", 0);
    		SharedPreferences.Editor editor = prefs.edit();
    		editor.putString("scores_"+quizCode, updatedScores); 
 		    editor.commit();
        }        
		
        ///////////// STORE LAST FIVE SCORES /////////////////////
        String []scores = fiveScores.split(",");
        
        // The history counts as empty when entries 1 to 4 are all zero or unreadable. Entry 0 is
        // not checked because the shift below drops it, and the loop stops at the first nonzero
        // entry.
        boolean noScores = true;
        for (int b=1; b<=4 && noScores; b++) {
        	int value;
        	try {
        		value = Integer.parseInt(scores[b]);
        	} catch (NumberFormatException e) {
        		value = 0;
        	}
        	if (value != 0) noScores = false;
        }
        if (noScores) {
        	// no scores yet, fill the series with sample values
        	scorePercents[0] = 10;
        	scorePercents[1] = 20;
        	scorePercents[2] = 30;
        	scorePercents[3] = 40;
        } else {
        	// Shifts the history left: stored entries 1 to 4 become slots 0 to 3. For example,
        	// "50,60,70,80,90" with a new 75 becomes "60,70,80,90,75".
        	for (byte b=1; b<=4; b++) {
        		try {
        			scorePercents[b-1] = Integer.parseInt(scores[b]);
        		} catch (NumberFormatException e) {
        			scorePercents[b-1] = 0;
        		}
        	}
        }
        scorePercents[4] = percent;
        String newFiveScores = scorePercents[0]+","+scorePercents[1]+","+scorePercents[2]+","+
        			scorePercents[3]+","+scorePercents[4];
         
        // store result
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(fiveScoresKey, newFiveScores); 
		editor.commit();
                
		// read scores for achievements
    	int scoreSum=0;
    	// labelSufix selects which achievement arrays are loaded. Quiz types matched by none of
    	// the branches keep "course" and a scoreSum of 0.
    	String labelSufix="course";
    	if (quizType.equals("course")) {
    		// For fa and th course apps the comma list of per-set percents is summed. Other
    		// languages sum the keyed list under "SCORES_COURSE_V3".
    		if (appLanguage.equals("fa") || appLanguage.equals("th")){
    			String scoresCourse=prefs.getString("scores_course", "0");    				
    			scoreSum=scoreSum+ResourceNames.sumCommaValues(scoresCourse); 
    		} else {
    			String scoresV3= prefs.getString("SCORES_COURSE_V3","0");	
    			scoreSum = scoreSum + ResourceNames.sumKeyValues(scoresV3);
    		}
    	} else { // not course quiz
    		// These checks compare quizType in upper case ("TG", "CI"). The score keys above use
    		// quizCode, which is the same value, and the percent mapping checks "tg" in any case.
    		// The "TG" test ignores case, so either spelling reaches it.
    		if (quizType.equals("CI") || quizType.equals("SW")) {
    			// CI and SW share one achievement track that adds both quizzes' stored scores.
    			labelSufix="SW";
    			String scoresCI = prefs.getString("SCORES_CI_V3","0");
    			String scoresSW = prefs.getString("SCORES_SW_V3","0");
    			scoreSum = ResourceNames.sumKeyValues(scoresSW)+ResourceNames.sumKeyValues(scoresCI);		
    			
    		} else if (quizType.equalsIgnoreCase("TG") || quizType.equals("wq1")) {
    			// TG and wq1 share the "total" track, which adds the keyed TG list and the comma
    			// list of wq1 percents.
    			labelSufix="total";
    			String scoresTG = prefs.getString("SCORES_TG_V3","0");
				scoreSum = ResourceNames.sumKeyValues(scoresTG);	
				String scoresWq1 = prefs.getString("scores_wq1","0");
				scoreSum = scoreSum + ResourceNames.sumCommaValues(scoresWq1);
    		}
    	}
    	
		// All three arrays must exist for each suffix. getIdentifier returns 0 for a missing name,
		// and getStringArray or getIntArray then throw Resources.NotFoundException.
		int id = getResources().getIdentifier("achievement_"+labelSufix, "array",
				getPackageName());		
		String []achievementText = getResources().getStringArray(id);
		id = getResources().getIdentifier("achievement_images_"+labelSufix, "array",
				getPackageName());		
		String []achievementImages = getResources().getStringArray(id);
		id = getResources().getIdentifier("achievement_pt_req_"+labelSufix, "array",
				getPackageName());
		int []ptsRequired = getResources().getIntArray(id);
		// Stored totals are multiplied by 10, the same rate used for pointsGained above.
		achievement = new Achievement(scoreSum*10,scoreSum*10,pointsGained,achievementText,
				achievementImages, ptsRequired,false,0);
		// Must run before the views are sized, because bh, bw, rowHeight, w, tw and labelWidth are
		// only set there.
		runVariables();
		
    	// Initializing views
		setContentView(R.layout.list_answers);		
		RelativeLayout rLayout = findViewById(R.id.rLayout);
		
		ImageView bMenu = findViewById(R.id.bMenu);
    	ImageView bReplay = findViewById(R.id.bReplay);
    	bNextSet = findViewById(R.id.bNextSet);
    	
    	// Sizing buttons
    	bMenu.requestLayout();
    	// Menu and replay become squares with a side of a tenth of the screen height.
    	bMenu.getLayoutParams().height = bh;
        bMenu.getLayoutParams().width = bh;
    	bReplay.requestLayout();
    	bReplay.getLayoutParams().height = bh;
        bReplay.getLayoutParams().width = bh;
        bNextSet.requestLayout();
        bNextSet.getLayoutParams().height = bh;        
        // the next set button is hidden on this screen
        bNextSet.setVisibility(View.GONE);
    	
		
    	// List view
		final ListView listView = findViewById(R.id.listView1);		
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		// Color variables
		if (darkMode) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			rLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
		} else {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
			rLayout.setBackgroundColor(getResources().getColor(R.color.grey_7));
		}
		
    	// Each group of quiz codes gets its own row layout and mode number for RowAdapter. A code
    	// in no group, such as "0", leaves the list without an adapter.
    	if (quizCode.equals("course")){
    		RowAdapter adapter = new RowAdapter(this, this,
            		R.layout.row_answers_c, answerRows,6);		
    		listView.setAdapter(adapter);
    	} else if (quizCode.equals("MQ") || quizCode.equals("LQ") || quizCode.equals("mq1") || quizCode.equals("mq2") 
    			|| quizCode.equals("lq1") || quizCode.equals("lq2") || quizCode.equals("wq2")) {
    		RowAdapter adapter = new RowAdapter(this, this,
            		R.layout.row_answers, answerRows,2);		
    		listView.setAdapter(adapter);
    	} else if (quizCode.equalsIgnoreCase("tg") || quizCode.equals("pq1") || 
    			quizCode.equals("pq3") | quizCode.equals("pq4")){
    		RowAdapter adapter = new RowAdapter(this, this,
            		R.layout.row_answers2, answerRows,3);		
    		listView.setAdapter(adapter);
    	} else if (quizCode.equals("wq1") || quizCode.equals("pq2")){
    		RowAdapter adapter = new RowAdapter(this, this,
            		R.layout.row_answers3, answerRows,4);		
    		listView.setAdapter(adapter);
    	} else if (quizCode.equals("quiz4")){
    		RowAdapter adapter = new RowAdapter(this, this,
            		R.layout.row_answers4, answerRows,5);		
    		listView.setAdapter(adapter);
    	}
		
        // Menu and replay button listeners
    	bMenu.setOnClickListener(new ClickListener(this,1));
    	bReplay.setOnClickListener(new ClickListener(this,2));
    	
    	
    	//// START SOUND ////////////////////  
		if (!soundsOff){
				// The Handler posts to the main thread. After 400 ms the sound uses the soundPool
				// created in onResume and the percent computed above.
				Handler handler = new Handler();
		    	handler.postDelayed(new Runnable() {
		    		@Override
		    			public void run() {
		    			playResultSound(percent);
		    		}
		    	}, 400);  // .4 second			  
		 } // sound true / false
    		 	
	 	    /////////// ACHIEVEMENT SCREEN //////////////////////   	    	
    		    	
    	// Dialog resources
        LayoutInflater inflater = getLayoutInflater();
    		    	
    	// Inflated with no parent because the dialog takes the view through setView.
    	View layout = inflater.inflate(R.layout.d_achievement, null);
    		    	
    	RelativeLayout rAchievement = layout.findViewById(R.id.rAchievement);
    	ImageView bExit = layout.findViewById(R.id.bExit);
    	TextView tAchievementText = layout.findViewById(R.id.tAchievementText);	    		    	
    	ImageView iAchievement = layout.findViewById(R.id.iAchievement);
    	TextView tAchievementLabel = layout.findViewById(R.id.tAchievementLabel);    		    	
    	TextView tLevel = layout.findViewById(R.id.tLevel); 		    	    		    	
    	ImageView iLevelIcon = layout.findViewById(R.id.iLevelIcon);
    	ImageView iLevelIncrease = layout.findViewById(R.id.iLevelInc); 
    	TextView tPoints = layout.findViewById(R.id.tPoints);
    	ImageView iPointsIcon = layout.findViewById(R.id.iPointsIcon);    	
    	TextView tPointsIncrease = layout.findViewById(R.id.tPointsInc);
    	TextView tScore = layout.findViewById(R.id.tScore);
    	ImageView iScoreIcon = layout.findViewById(R.id.iScoreIcon);
    	ImageView iScorePrize = layout.findViewById(R.id.iScorePrize);
    	
    	// Color variables
		if (darkMode) {
				rAchievement.setBackgroundResource(R.drawable.a_rt_r16_g75);
				tAchievementText.setTextColor(getResources().getColor(R.color.grey_3));
				tAchievementLabel.setTextColor(getResources().getColor(R.color.grey_3));
				tLevel.setTextColor(getResources().getColor(R.color.grey_3));
				tPoints.setTextColor(getResources().getColor(R.color.grey_3));
				tPointsIncrease.setTextColor(getResources().getColor(R.color.grey_3));
				tScore.setTextColor(getResources().getColor(R.color.grey_3));
		} else {
			rAchievement.setBackgroundResource(R.drawable.a_rt_r16_g8);
			tAchievementText.setTextColor(getResources().getColor(R.color.light_grey));
			tAchievementLabel.setTextColor(getResources().getColor(R.color.light_grey));
			tLevel.setTextColor(getResources().getColor(R.color.light_grey));
			tPoints.setTextColor(getResources().getColor(R.color.light_grey));
			tPointsIncrease.setTextColor(getResources().getColor(R.color.light_grey));
			tScore.setTextColor(getResources().getColor(R.color.light_grey));
		}
		
		// GRAPH VARIABLES
		RelativeLayout rGraph = layout.findViewById(R.id.rGraph);
    	ImageView iGraphY = rGraph.findViewById(R.id.iGraphY);
    	ImageView iGraphX = rGraph.findViewById(R.id.iGraphX);
		
    	// Sizing
		setViewSize(iAchievement, bw, bw);
		tAchievementLabel.requestLayout();
		tAchievementLabel.getLayoutParams().height = rowHeight;
		tLevel.requestLayout();
		tLevel.getLayoutParams().height = rowHeight;
		tLevel.getLayoutParams().width = labelWidth;
    	setViewSize(iLevelIcon, rowHeight, rowHeight);
    	setViewSize(iLevelIncrease, rowHeight, rowHeight);
		tPoints.requestLayout();
		tPoints.getLayoutParams().height = rowHeight;
		tPoints.getLayoutParams().width = labelWidth;
		setViewSize(iPointsIcon, rowHeight, rowHeight);	    
		tPointsIncrease.requestLayout();
		tPointsIncrease.getLayoutParams().height = rowHeight;
		tScore.requestLayout();
		tScore.getLayoutParams().height = rowHeight;
		tScore.getLayoutParams().width = labelWidth;
		setViewSize(iScoreIcon, rowHeight, rowHeight);
	    setViewSize(iScorePrize, rowHeight, rowHeight);
	    
	    // Show the achievement text when unlocked
	    if (achievement.passed){
	    	// The resource names are built from keyLanguage, for example "is_cg_en" and "is_na_en"
	    	// when the key language is "en".
	    	String text = getString(getResources().getIdentifier("is_cg_"+keyLanguage,
			    	"string", getPackageName()))+"\n"+
			    	getString(getResources().getIdentifier("is_na_"+keyLanguage,
				    	"string", getPackageName()));
	    	tAchievementText.setText(text);		    	
	    } else {
	    	// shrink the empty text view
	    	tAchievementText.requestLayout();
	    	// Sets a fixed 16 pixels so the empty text does not take row space.
	    	tAchievementText.getLayoutParams().height = 16;
	    }
    
	    
	    ///// FILLING VALUES IN ACHIEVEMENTS DIALOG /////
		iAchievement.setImageResource(getResources().getIdentifier(achievement.subtitle, 
				"drawable", getPackageName()));
		tAchievementLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		tAchievementLabel.setText(achievement.title);
		tLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		tLevel.setText(String.valueOf(achievement.levelBase));		
		// The increase icon is set only when the level changed; otherwise the view keeps its
		// layout background.
		if (achievement.levelChanged){
			iLevelIncrease.setBackgroundResource(getResources().getIdentifier("a_increase", 
					"drawable", getPackageName()));
		}			
		tPoints.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		tPoints.setText(String.valueOf(achievement.total));
		tPointsIncrease.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		// The plus label appears only when this attempt improved on the stored result.
		if (pointsGained > 0)  
			tPointsIncrease.setText("+"+String.valueOf(pointsGained));		        	
    	tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		tScore.setText(String.valueOf(percent)+"%");
		// prize
		String s = ResourceNames.getPrizeImageName(percent);
		id = getResources().getIdentifier(s, "drawable", getPackageName());
		iScorePrize.setBackgroundResource(id);
		
		
		// GRAPH: setting bars and values
		setViewSize(iGraphY, bw+tw, 8);
		setViewSize(iGraphX, 8, 5*w+8);
		// setting prize bars and percentages
		for (int i = 0; i<scoreIconIds.length; i++){
			scoreIcons[i] = rGraph.findViewById(scoreIconIds[i]);				
			scoreLabels[i] = rGraph.findViewById(scoreLabelIds[i]);	
			scoreIcons[i].requestLayout();
	    	// Bar height scales the percent to bw: with bw 400, a 75 percent bar is 300 px tall
	    	// and a 100 percent bar is bw tall.
	    	scoreIcons[i].getLayoutParams().height = (scorePercents[i]*bw)/100;	    	
	    	scoreIcons[i].getLayoutParams().width = w;
	    	scoreLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	    	scoreLabels[i].setText(scorePercents[i]+"%");			
		}		
		
		// SHOW DIALOG
	    resultDialog = new AlertDialog.Builder(this).create();
		resultDialog.setCancelable(true);
		resultDialog.setView(layout);		
		resultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		resultDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		resultDialog.show();
			
	    // Exit button listener
	  	bExit.setOnClickListener(new ClickListener(this, 0));
	}  
	
	/**
	 * Forty percent or more plays the win sound; anything lower plays the defeat sound.
	 */
	void playResultSound(int percent){
		if (percent>=40) 
			soundPool.play(winSoundId, 1, 1, 1, 0, 1);
		else
			soundPool.play(defeatSoundId, 1, 1, 1, 0, 1);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		// getting sounds from files 
		soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1),1);
		winSoundId = soundPool.load(this, R.raw.a_win, 1);
		defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
	  	
	}
	
	/**
	 * Derives all sizes from the display. For a 1080x2000 screen: bh 200, bw 400, rowHeight 100, w
	 * 135, tw 67, labelWidth 270, and columnWidth 216 with lgeLayout or 270 without it.
	 */
	private void runVariables(){
		// Measure the display and derive view sizes
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		bh=heightPixels/10;
		bw=heightPixels/5;
		rowHeight=heightPixels*5/100;
		w=widthPixels/8;
		tw=widthPixels/16;
		labelWidth= widthPixels/4;
		int imageWidth=widthPixels/5;
		if (lgeLayout) columnWidth = imageWidth;
		else columnWidth = labelWidth;		
	}
	
	/**
	 * Argument order is height then width. requestLayout makes the view measure again with the new
	 * params.
	 */
	public static void setViewSize(ImageView view, int height, int width){
		view.requestLayout();
		view.getLayoutParams().height = height;
		view.getLayoutParams().width = width;
	}
	
	@Override
	public final void onBackPressed(){		
		super.onBackPressed();		
		// The slide animation is applied after finishing, so the screen leaves to the right.
		this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);		
    }
	
	@Override
	public final void onDestroy() {
		// Dismissing showing dialogs before destruction stops their windows from outliving the
		// activity.
		if (resultDialog!=null && resultDialog.isShowing()) resultDialog.dismiss();
		if (pendingDialog!=null && pendingDialog.isShowing()) pendingDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public final void onPause() {		
		// The released pool cannot be reused; onResume creates a new one.
		if (soundPool!=null) soundPool.release();
		super.onPause();
	}
}
