/*
 * Shows the results of a grammar exercise: a list of each question with its correct and given
 * answer, and a dialog with a five-bar chart whose last bar is this score. onCreate does all the
 * work in order. It reads settings and caller extras, builds the answer list, and derives five bar
 * values from a comma-separated score history in SharedPreferences. It then writes the updated
 * history back, sizes views from the screen dimensions and shows the chart dialog. The history is
 * written only on a fresh start, so recreating the activity redraws the same chart without
 * shifting it again. onResume and onPause create and release a SoundPool in pairs.
 */
package com.dalvivel.dalvivel;

import audio.AppUtils;

import scoring.ScoreCodec;

import builders.DialogBuilder;

import tasks.DelayedAction;

import helpers.ActivityHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dialogs.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import ui.AnswerListAdapter;
import ui.ClickListener;
import ui.DialogClickListener;

public class VCAnswersGrammar extends Activity
{
	/**
	 * Percentage result passed in by the caller (0 when there are no extras); it fills the last
	 * chart bar and picks the smiley.
	 */
	public int score;
	public SharedPreferences prefs;
	public String scoresKey;
	public SoundPool soundPool;
	public int correctSoundId;
	public int wrongSoundId;
	/**
	 * Score history as five comma-separated integers, oldest first; defaults to "0,0,0,0,0" when
	 * nothing is stored under scoresKey.
	 */
	public String savedScores;

	/**
	 * Each of these three strings holds entries separated by ",,", and entries at the same index
	 * describe one question.
	 */
	public String userAnswers = "";
	public String correctAnswers = "";
	public String questions = "";

	  public String scoreExtraKey;
	  public String lessonExtraKey;
	  public String typeExtraKey;
	  public int sessionId;
	
	/**
	 * Filled from the dialog's chart layout in onCreate, where index i pairs answerIconIds[i] with
	 * answerLabelIds[i].
	 */
	public final ImageView answerIcons[] = new ImageView[5];
	public final TextView answerLabels [] = new TextView[5];
	public final int answerIconIds[] = {
	R.id.imageview_answer_icon1, R.id.imageview_answer_icon2,
	 R.id.imageview_answer_icon3, R.id.imageview_answer_icon4, R.id.imageview_answer_icon5
	};
	public final int answerLabelIds [] = {
			R.id.textview_answer_label1, R.id.textview_answer_label2,
			R.id.textview_answer_label3, R.id.textview_answer_label4, R.id.textview_answer_label5
			};
	/**
	 * Slots 0 to 3 hold earlier scores, oldest first, and slot 4 holds the current score; each
	 * value is also a bar height as a percent of maxBarHeight.
	 */
	public final int [] answerPercents = new int[5];

	/**
	 * Pixel sizes derived from the screen metrics in onCreate before any view is sized.
	 */
	public int iconSize;
	public int barWidth;
	public int barSpacing;
	public int maxBarHeight;
	  public ArrayList items;

	  public boolean animateIntro;
	  public boolean hintsEnabled;
	  public String grammarType;

	  public RelativeLayout backgroundLayout;
	  public boolean darkMode;
	  
	  @Override
	  public final void onBackPressed() {
		    // Call super to finish the activity
		    super.onBackPressed();

		    // super.onBackPressed finishes the activity, and a pending transition only applies
		    // when set after that finish, so this order matters.
		    if (Build.VERSION.SDK_INT >= 34) {
		      ActivityHelper.applyBackTransition(VCAnswersGrammar.this);
		    } else { // Apply custom transition when going back
		         overridePendingTransition(R.anim.bounce_in_right, R.anim.bounce_out_left);
		    }
		}

	  @Override public final void onCreate(Bundle savedInstanceState)
	  {
	      super.onCreate(savedInstanceState);
	      requestWindowFeature(Window.FEATURE_NO_TITLE);
		  scoreExtraKey = this.getString(R.string.sessionIdPARAM);
		  lessonExtraKey = this.getString(R.string.LESSON_HTML_NAME_BASE_NAME);
		  typeExtraKey = this.getString(R.string.lessonTypePARAM);
		  
		  scoresKey = this.getString(R.string.SCORES_KEY);

	      // The score history is read from and written back to this preferences file under
	      // scoresKey.
	      prefs = this.getSharedPreferences("prefs_string", MODE_PRIVATE);
	    	 
	      String applicationLanguage = prefs.getString(this.getString(R.string.lang_spinner),"en");
	      animateIntro = prefs.getBoolean(getString(R.string.ANIMATE_INTRO_KEY), true);
	      hintsEnabled = prefs.getBoolean(getString(R.string.HINT_SETTING_KEY), false);
	      savedScores = prefs.getString(scoresKey, "0,0,0,0,0");
	      String syllabus = prefs.getString(getString(R.string.SYLLABUS_KEY), "Grammar");
	      darkMode = prefs.getBoolean(this.getString(R.string.DARK_MODE_KEY), false);

	      //Accept the grammar parameters from the calling activity:
	      Bundle callerCardParameters = this.getIntent().getExtras();
	 	  // Without extras, questions and both answer strings stay empty and score stays 0;
	 	  // splitting "" yields one empty entry, so the list shows a single blank row.
	 	  if (callerCardParameters != null)
	 	  {
	 	    score = callerCardParameters.getInt(this.getString(R.string.scoreResultKey));
	 		questions = callerCardParameters.getString(this
	 		.getString(R.string.questionsPARAM), questions);
	 		correctAnswers = callerCardParameters.getString(this
	 						.getString(R.string.correctAnswersPARAM), correctAnswers);
	 	    userAnswers = callerCardParameters.getString(this
	 	                	.getString(R.string.userAnswersPARAM), userAnswers);
	 	    String syllabusParam = callerCardParameters.getString(this
	    		  .getString(R.string.syllabusKEY));
	 	    sessionId = callerCardParameters.getInt(scoreExtraKey);
	 	    String lessonName = callerCardParameters.getString(lessonExtraKey);
	 	    String lessonType = callerCardParameters.getString(typeExtraKey);
	 	    grammarType = callerCardParameters.getString("GRAMMAR_TYPE");

	 	  }

	 	  //Initialize the list that contains the user's answers:
	 	  String questionSet [] = questions.split(",,");
	 	  // Every index below questionSet.length is read from these two arrays, so each needs at
	 	  // least as many entries; split drops trailing empty strings, so an empty last answer
	 	  // shortens the array.
	 	  String correctAnswersSet [] = correctAnswers.split(",,");
	 	  String userAnswersSet [] = userAnswers.split(",,");

	      // Each row is a map with the keys question, correct and user_answer.
	      items= new ArrayList();
	      for (int i=0; i<questionSet.length; i++)
	      {
	    	  HashMap<String, String> answer = new HashMap<String, String>();
	    	  answer.put("question", questionSet[i]);
	    	  answer.put("correct", correctAnswersSet[i]);
	    	  answer.put("user_answer", userAnswersSet[i]);
	          items.add(answer);
	      }

	      //Use sample chart values when no earlier scores are stored, else shift the stored scores left:
	      String scoresSet[] = savedScores.split(",");
	      // Entries 1 to 4 are read by index, so the history needs at least five entries; any
	      // entry that is not a number counts as 0, and entry 0 is never checked because the shift
	      // drops it.
	      int sc1;
	      try {
	    	   sc1 = Integer.parseInt(scoresSet[1]);
	      } catch (NumberFormatException e) {
	    	    sc1 = 0;
	      }
	      // Sample values are used only when entries 1 to 4 are all zero; any nonzero entry sends
	      // control to a branch that copies entries 1 to 4 into slots 0 to 3. For example,
	      // "50,60,70,80,90" gives 60,70,80,90.
	      if (sc1 == 0)
	      {
	      	  int sc2;
		      try {
		    	   sc2 = Integer.parseInt(scoresSet[2]);
		      } catch (NumberFormatException e) {
		    	    sc2 = 0;
		      }
		      if (sc2 == 0)
		      {
		      	  int sc3;
			      try {
			    	   sc3 = Integer.parseInt(scoresSet[3]);
			      } catch (NumberFormatException e) {
			    	    sc3 = 0;
			      }
			      if (sc3 == 0)
			      {
			    	 int sc4;
				     try {
				    	sc4 = Integer.parseInt(scoresSet[4]);
				     } catch (NumberFormatException e) {
				    	 sc4 = 0;
				     }	
		    	  	 if (sc4 == 0)
		    	  	 {
		    	  		 // These give an empty history a visible chart instead of four zero-height
		    	  		 // bars.
		    	  		 answerPercents[0] = 10;
		    	  		 answerPercents[1] = 20;
		    	  		 answerPercents[2] = 30;
		    	  		 answerPercents[3] = 40;	    	  		 
		    	  	 } else {
				    	  for (int i=0; i<4; i++)
					      {
					      	  int sc;
						      try {
						    	   sc = Integer.parseInt(scoresSet[i+1]);
						      } catch (NumberFormatException e) {
						    	    sc = 0;
						      }
						      answerPercents[i] = sc;
					      }	    	  	 
		    	  	 }	    	  	 
			      } else {
			    	  for (int i=0; i<4; i++)
				      {
				      	  int sc;
					      try {
					    	   sc = Integer.parseInt(scoresSet[i+1]);
					      } catch (NumberFormatException e) {
					    	    sc = 0;
					      }
					      answerPercents[i] = sc;
				      }
			      }
		      } else {
		    	  for (int i=0; i<4; i++)
			      {
			      	  int sc;
				      try {
				    	   sc = Integer.parseInt(scoresSet[i+1]);
				      } catch (NumberFormatException e) {
				    	    sc = 0;
				      }
				      answerPercents[i] = sc;
			      }
		      }
	      } else {
	    	  for (int i=0; i<4; i++)
		      {
		      	  int sc;
			      try {
			    	   sc = Integer.parseInt(scoresSet[i+1]);
			      } catch (NumberFormatException e) {
			    	    sc = 0;
			      }
			      answerPercents[i] = sc;
		      }	    	  
	      }
	      // Slot 4 is set to the current score in every branch, so "50,60,70,80,90" with score 75
	      // becomes 60,70,80,90,75.
	      answerPercents[4] = score;

	      // On recreation the stored history already holds this session's shift, so slots 0 to 3
	      // come from entries 0 to 3 unshifted: "60,70,80,90,75" redraws as 60,70,80,90 plus score
	      // 75, the same chart as before.
	      if (savedInstanceState != null)
	      {
	    	  // The history was already stored when this screen was first created.
	    	  for (int i=0; i<4; i++)
		      {
		      	  int sc;
			      try {
			    	   sc = Integer.parseInt(scoresSet[i]);
			      } catch (NumberFormatException e) {
			    	    sc = 0;
			      }
			      answerPercents[i] = sc;
		      }
	      } else {
	      //Save the score history:
	      String newScores = answerPercents[0] + "," + answerPercents[1] + "," + answerPercents[2] + "," + answerPercents[3] + "," + answerPercents[4];
	      // commit writes synchronously, so the new history is stored before the screen is built.
	      SharedPreferences.Editor scoreSettings = prefs.edit();
	      scoreSettings.putString(scoresKey, newScores);
	      scoreSettings.commit();
	      }
	      //Set the size of each answer icon:
	      DisplayMetrics metrics =  getResources().getDisplayMetrics();
	      int screenWidth = metrics.widthPixels;
	      int screenHeight = metrics.heightPixels;
	      // On a 1920 by 1080 screen this gives iconSize 192, maxBarHeight 384, barWidth 135 and
	      // barSpacing 67.
	      iconSize = screenHeight/(int)(10);
	      maxBarHeight = (int)(screenHeight/(5));
	      barWidth = (int)(screenWidth/(8));
	      barSpacing = (int)(screenWidth/(16));

	      // Views exist only after this call, so every findViewById on the activity must come
	      // after it.
	      setContentView(R.layout.answers_grammar);

	      backgroundLayout = (RelativeLayout)findViewById(R.id.relativelayout_background);

	      ImageView yesButton = (ImageView) findViewById(R.id.imageview_yes_button);
	      ImageView moreButton = (ImageView)findViewById(R.id.imageview_more_button);

	      //Apply dark mode, if required:
	      if (darkMode)
	      {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.ChatDarkColor2));
			getWindow().setStatusBarColor(getResources().getColor(R.color.ChatDarkColor2));
	        backgroundLayout.setBackgroundColor(getResources().getColor(R.color.ChatDarkColor2));  	  
	      } else {
	    	getWindow().setNavigationBarColor(getResources().getColor(R.color.ChatLightColor2));
			getWindow().setStatusBarColor(getResources().getColor(R.color.ChatLightColor2));	  
	        backgroundLayout.setBackgroundColor(getResources().getColor(R.color.ChatLightColor1));
	      }

	      // Setting LayoutParams fields in place does not trigger a layout by itself; the
	      // requested pass picks up the new size.
	      yesButton.requestLayout();
	      yesButton.getLayoutParams().height = iconSize;
	      yesButton.getLayoutParams().width = iconSize;

	      moreButton.requestLayout();
	      moreButton.getLayoutParams().height = iconSize;
	      moreButton.getLayoutParams().width = iconSize;

	      yesButton.setOnClickListener(
	    		  new ClickListener(this,0)
	      );

	      moreButton.setOnClickListener(
	    		  new ClickListener(this,1)
	      );

	      //Add the questions and user answers to the answers list:
		  ListView lv = (ListView) findViewById(R.id.grammar_answer_listview);
		  lv.setDivider(null);
		  lv.setDividerHeight(0);
		  ListAdapter adapter = new AnswerListAdapter(this, this,
		  items, 5);
		  lv.setAdapter(adapter);

		  // The delayed action is posted only when the intro animation is off, 400 ms after
		  // creation, on the handler of the thread running onCreate.
		  if (!animateIntro)
		  {
			  int delay = 400;
			  new Handler().postDelayed(new DelayedAction(17, this), (long)delay);
		  }

		  //final when defining and accessing objects from the dialog
			final LayoutInflater liInflater = getLayoutInflater();
			// Inflated with no parent, the chart view is not part of the activity's view tree, so
			// its children are found through contentView and it is attached only by setView on the
			// dialog.
			final View contentView = liInflater.inflate(R.layout.dialog_chart_layout, null);
			final RelativeLayout dialogLayout = (RelativeLayout)contentView.findViewById(R.id.relativelayout_dialog_background);
			final ImageView dialogHideButton = (ImageView)contentView.findViewById(R.id.imageview_hide_button);
			final RelativeLayout progressFrameLayout = (RelativeLayout)contentView.findViewById(R.id.frame_layout);
			final TextView progressText = (TextView)progressFrameLayout.findViewById(R.id.progress_textview);
			final ImageView progressBar = (ImageView)progressFrameLayout.findViewById(R.id.progress_bar);
			final ImageView smiley = (ImageView)progressFrameLayout.findViewById(R.id.smiley);
			final TextView topHeader = (TextView)contentView.findViewById(R.id.header_textview);
			final RelativeLayout chartFrameLayout = (RelativeLayout)contentView.findViewById(R.id.chart_layout);
			final ImageView yAxis = (ImageView)chartFrameLayout.findViewById(R.id.graph_yaxis);
			final ImageView xAxis = (ImageView)chartFrameLayout.findViewById(R.id.graph_xaxis);

			//Apply dark mode, if required:
			if (darkMode)
			{
				dialogLayout.setBackgroundResource(R.drawable.review_dialog_curved_background_dark);
				progressText.setTextColor(getResources().getColor(R.color.DialogTextLight));
				topHeader.setTextColor(getResources().getColor(R.color.DialogTextLight));
			} else {
				dialogLayout.setBackgroundResource(R.drawable.review_dialog_curved_background_light);
				progressText.setTextColor(getResources().getColor(R.color.DialogTextDark));
				topHeader.setTextColor(getResources().getColor(R.color.DialogTextDark));
			}

			//Size the chart axes:
			xAxis.requestLayout();
			// Five bars side by side plus the 8-pixel axis thickness; with barWidth 135 the axis
			// is 683 pixels wide.
			xAxis.getLayoutParams().width = barWidth*5+8;
			xAxis.getLayoutParams().height = 8;

			yAxis.requestLayout();
			yAxis.getLayoutParams().width = 8;
			// With maxBarHeight 384 and barSpacing 67 the y axis is 451 pixels tall, so a full bar
			// stays below its top.
			yAxis.getLayoutParams().height = maxBarHeight+barSpacing;

			//Set the progress smiley icon:
			if (score > 49)
			{
				smiley.setBackgroundResource(R.drawable.happy_smiley);
			} else {
				smiley.setBackgroundResource(R.drawable.sad_smiley);
			}

			//Choose the correct icon:
			final String levelIconName = ScoreCodec.iconNameForScore(score);
			// getIdentifier looks the drawable up by name at run time and returns 0 when no
			// drawable has that name.
			final int levelIconRes = this.getResources().getIdentifier(levelIconName,
	              "drawable", this.getPackageName());

			progressBar.setBackgroundResource(levelIconRes);
			smiley.requestLayout();
			smiley.getLayoutParams().height = iconSize;
			smiley.getLayoutParams().width = iconSize;
			progressBar.requestLayout();
			progressBar.getLayoutParams().height = iconSize;
			progressBar.getLayoutParams().width = iconSize;

			progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
			progressText.setText(score + "%");

			// The count comes from the id array; all four per-bar arrays hold five entries.
			int barCount = answerIconIds.length;
			for (int i = 0; i< barCount; i++)
			{
				answerIcons[i] = (ImageView) chartFrameLayout.findViewById(answerIconIds[i]);
				answerLabels[i] = (TextView) chartFrameLayout.findViewById(answerLabelIds[i]);

				answerIcons[i].requestLayout();
				// Multiplying before dividing keeps integer precision: 384*75 is 28800, divided by
				// 100 gives 288 pixels; values above 100 make a bar taller than maxBarHeight.
				answerIcons[i].getLayoutParams().height = (int)(maxBarHeight*answerPercents[i]/100);
				answerIcons[i].getLayoutParams().width = barWidth;
				answerLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				answerLabels [i].setText(answerPercents[i] + "%");
			}

			// The transparent window background lets the curved dialog drawable show its corners,
			// and the animation style is set before show so it applies when the dialog opens.
			CustomDialog alertDialog = new DialogBuilder(VCAnswersGrammar.this).create();
			alertDialog.setCancelable(true);
			alertDialog.setView(contentView);
			alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

			alertDialog.show();

			// The hide button's listener is attached after show, which is enough because a click
			// can only come once the dialog is visible.
			dialogHideButton.setOnClickListener(
					new DialogClickListener(alertDialog,0)
			);
		    }
	  
	  @Override
		public final void onResume() {
				super.onResume();
				//Create a sound pool to put sound files into memory:
				AudioAttributes audioAttrib = AppUtils.buildAudioAttributes(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_SPEECH);
				// A new pool with up to two streams is built on every resume and released in
				// onPause, so the two always come in pairs.
				soundPool = AppUtils.createSoundPool(audioAttrib, 2);

				//Load sound files into memory:
				correctSoundId = soundPool.load(this, R.raw.sfx_point, 1);
				wrongSoundId = soundPool.load(this, R.raw.sfx_hit, 1);
		         
		         	if (Build.VERSION.SDK_INT >= 34) { ActivityHelper.applyResumeSettings(VCAnswersGrammar.this); }
			  }   
	  
	  @Override
	    public final void onPause() {
			  // Releasing here frees the decoded sounds while the screen is not in front; onResume
			  // loads them again into a new pool.
			  if (soundPool != null) { 
				  soundPool.release();
			  }
			  super.onPause();
		 }
	  	  
}
