/*
 * Shows the result of a finished grammar quiz: it rebuilds per-question rows from ",,"-joined
 * strings passed in the launching intent, lists them with correct or wrong marks, and opens a
 * score dialog with a five-bar history graph. onCreate first rolls the newest score into a
 * five-value history kept in shared preferences, then draws the graph from that same array, so the
 * stored history and the graph agree. A SoundPool is built in onResume and released in onPause.
 * Unless sound is switched off in preferences, a DelayedSoundTask is posted 400 ms after creation.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import common.helpers.audio.compat.AppHelper;
import common.utils.quiz.scores.AppUtils;

import common.screens.listeners.DelayedSoundTask;
import common.screens.listeners.ExitClickListener5;
import common.screens.listeners.MenuClickListener2;
import common.screens.listeners.ReplayClickListener2;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.HashMap;

public class XGrammarAnswers extends Activity {

	/**
	 * One map per question with the keys "question", "correct" and "user_answer"; the adapter
	 * reads rows by list position, so row order follows the order of the split input strings.
	 */
	public ArrayList<HashMap<String, String>> answerRows;
	
	public boolean soundOff;
	public boolean largeLayout;
	public SharedPreferences prefs;
	public int score;
	public int setNo;
	public String grammarType;
	public String setNoKey;
	public String xmlFileKey;
	public String setNameKey;
	
 	public SoundPool soundPool;
	public int winSoundId;
	public int defeatSoundId;
	
	public int buttonSize;
	public int graphHeight;
	public int iconSize;
	public int margin;
	/**
	 * Five slots matched by index to scoreIconIds and scoreTextIds; index 0 is the oldest score
	 * shown and index 4 is the current one.
	 */
	public ImageView[] scoreIcons = new ImageView[5];
	public TextView[] scoreTexts = new TextView[5];
	public int[] scoreIconIds = {R.id.iScore1, R.id.iScore2, R.id.iScore3, R.id.iScore4, R.id.iScore5};
	public int[] scoreTextIds = {R.id.tScore1, R.id.tScore2, R.id.tScore3, R.id.tScore4, R.id.tScore5};
	/**
	 * Filled in onCreate from the saved history plus the current score, then used both for the
	 * saved string and for the bar heights.
	 */
	public int[] scores = new int[5];
	public String scoresKey;
	public String savedScores;
	public String userAnswers = "";
	public String correctAnswers = "";
	public String questions = "";
	
	/**
	 * Reads the activity's answerRows and largeLayout directly, so each row reflects whatever
	 * those hold when it is drawn.
	 */
	public class AnswerAdapter extends ArrayAdapter<HashMap<String, String>> {

		/**
		 * Reassigned on every getView call, so it only refers to the row currently being bound.
		 */
		public RowHolder holder;

		public AnswerAdapter(Context context, int resource, ArrayList<HashMap<String, String>> entries) {
			super(context, resource, entries);
		}
			
		public class RowHolder {
			public RelativeLayout layout;
			public TextView questionText;
			public ImageView userIcon;
			public TextView userAnswerText;
			public ImageView correctIcon;
			public TextView correctAnswerText;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				
			// A new row inflates the layout once, caches its child views in a RowHolder through
			// setTag and fixes the text sizes; a recycled row skips all of that and just reads the
			// tag back.
			if (convertView == null) {
							
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.row_answers, null);	
				holder = new RowHolder();
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.rLayout);
				holder.questionText = (TextView) convertView.findViewById(R.id.tQuestion);
				holder.userIcon = (ImageView) convertView.findViewById(R.id.iUAnswer);				
				holder.userAnswerText = (TextView) convertView.findViewById(R.id.tUAnswer);
				holder.correctIcon = (ImageView) convertView.findViewById(R.id.iCAnswer);				
				holder.correctAnswerText = (TextView) convertView.findViewById(R.id.tCAnswer);
				
				float textSize;
				if (largeLayout) {
					textSize = 40;
				} else {
					textSize = 30;
				}
				holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);		
								
				convertView.setTag(holder);
				
			} else {
				
				holder = (RowHolder)convertView.getTag();
			
			}

			// Stripes alternate by the parity of the position: rows 0, 2 and 4 get the first
			// colour, and rows 1, 3 and 5 get the second.
			int remainder = position % 2;
			if (remainder == 0) {
				holder.layout.setBackgroundColor(Color.parseColor("#03d5fb"));
			} else {
				holder.layout.setBackgroundColor(Color.parseColor("#31a0ff"));
			}
			
			String question = answerRows.get(position).get("question").toString();
			String correctAnswer = answerRows.get(position).get("correct").toString();
			String userAnswer = answerRows.get(position).get("user_answer").toString();
			
			holder.questionText.setText(question);
			// An exact, case-sensitive string match decides correctness. A correct row shows one
			// answer with the correct icon and hides the second pair of views. A wrong row shows
			// the user's answer with the wrong icon plus the correct answer. Both branches set
			// visibility explicitly because a recycled row may still carry the other state.
			if (userAnswer.equals(correctAnswer)) {
				holder.userIcon.setBackgroundResource(R.drawable.a_icon_correct);
				holder.userAnswerText.setText(correctAnswer);
				holder.correctIcon.setVisibility(View.GONE);
				holder.correctAnswerText.setVisibility(View.GONE);
			} else if (!userAnswer.equals(correctAnswer)) { 
				holder.userIcon.setBackgroundResource(R.drawable.a_icon_wrong);
				holder.userAnswerText.setText(userAnswer);
				holder.correctIcon.setBackgroundResource(R.drawable.a_icon_correct);
				holder.correctAnswerText.setText(correctAnswer);
				holder.correctIcon.setVisibility(View.VISIBLE);
				holder.correctAnswerText.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
		setNoKey = getString(R.string.intent_key_set_no);
		xmlFileKey = getString(R.string.intent_key_xml_file);
		setNameKey = getString(R.string.intent_key_set_name);

		scoresKey = getString(R.string.sp_fivescores);
		
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		
		@SuppressWarnings("unused")
		String lang = prefs.getString(getString(R.string.sp_keylang), "en");
			
		soundOff = prefs.getBoolean(getString(R.string.sp_key_sound_off), false);
		
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		
		// This default stands for an empty five-entry history when nothing has been saved yet.
		savedScores = prefs.getString(scoresKey, "0,0,0,0,0");
				
		String ct = prefs.getString(getString(R.string.key_ct), "0");
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			score = extras.getInt(getString(R.string.intent_key_score));
			questions = extras.getString(getString(R.string.intent_key_questions));
			correctAnswers = extras.getString(getString(R.string.intent_key_corrects));
			userAnswers = extras.getString(getString(R.string.intent_key_answers));
			String quizType = extras.getString(getString(R.string.intent_key_quiz_type));
			setNo = extras.getInt(setNoKey);
			extras.getString(xmlFileKey);
			extras.getString(setNameKey);
			grammarType = extras.getString("GRAMMAR_TYPE");

		}
		
		// Each string is split on the double comma, so "a,,b,,c" gives three entries; entry i of
		// each list forms row i, and the question count sets the number of rows. An empty string
		// splits into one empty entry, which gives a single blank row.
		String[] questionList = questions.split(",,");
		String[] correctList = correctAnswers.split(",,");
		String[] userAnswersList = userAnswers.split(",,");
		
		answerRows = new ArrayList<HashMap<String, String>>();
		
		for (int i = 0; i < questionList.length; i++) {
			
			HashMap<String, String> hashmap = new HashMap<String, String>();
			hashmap.put("question", questionList[i]);
			hashmap.put("correct", correctList[i]);
			hashmap.put("user_answer", userAnswersList[i]);
			answerRows.add(hashmap);
			
		}
		
		// Only entries 1 to 4 are read, so entry 0, the oldest, drops out. For example, a saved
		// "5,10,20,30,40" with a score of 70 gives 10,20,30,40,70, and that becomes the new saved
		// string. When the last four entries are all 0, including real zero scores, the
		// placeholder bars 10,20,30,40 come before the score instead.
		String[] coords = savedScores.split(",");
		// No earlier scores saved: fill the graph with default values
		if (parseIntOrZero(coords[1]) == 0 && parseIntOrZero(coords[2]) == 0 && parseIntOrZero(coords[3]) == 0 && parseIntOrZero(coords[4]) == 0) {
			scores[0] = 10;
			scores[1] = 20;
			scores[2] = 30;
			scores[3] = 40;
		} else {
			// Shift the saved scores one place left; the newest score goes last
			for (int i = 0; i < 4; i++) {
				scores[i] = parseIntOrZero(coords[i+1]);
			}
		}
		scores[4] = score;
		
		
		String scoresS = scores[0] + "," + scores[1] + "," + scores[2] + "," + scores[3] + "," + scores[4];
		// commit writes synchronously, before the graph is drawn from the same scores array.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(scoresKey, scoresS);
		editor.commit();
		
		
		
		
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		// Every size is a fraction of the screen in pixels; a 1080×1920 screen gives 192 px
		// buttons, a 384 px graph, 135 px icons and a 67 px margin.
		buttonSize = screenHeight / 10;
		graphHeight = screenHeight / 5;
		iconSize = screenWidth / 8;
		margin = screenWidth / 16; 
				
		setContentView(R.layout.list_answers);
		
		ImageView bMenu = (ImageView) findViewById(R.id.bMenu);
		ImageView bReplay = (ImageView) findViewById(R.id.bReplay);
		
		Button bNext = (Button) findViewById(R.id.bNextSet);
		// The layout includes a next-set button that this screen never shows.
		bNext.setVisibility(View.GONE);

		bMenu.requestLayout();
		// The size is set straight on the view's existing layout params; requestLayout schedules
		// the layout pass that applies it.
		bMenu.getLayoutParams().height = buttonSize;
		bMenu.getLayoutParams().width = buttonSize; 
		
		bReplay.requestLayout();
		bReplay.getLayoutParams().height = buttonSize;
		bReplay.getLayoutParams().width = buttonSize; 
		
		bMenu.setOnClickListener(new MenuClickListener2(this));
		bReplay.setOnClickListener(new ReplayClickListener2(this));
		
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setAdapter(new AnswerAdapter(this, R.layout.row_answers, answerRows));
		
		if (!soundOff) {
			final Handler handler = new Handler();
			// The Handler is created on the main thread, so the task runs there 400 ms later.
			handler.postDelayed(new DelayedSoundTask(this), 400);
		}
		
		
		
		
		// LAUNCH DIALOG HERE
		
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.d_score, null);
		
		ImageView bExit = (ImageView) layout.findViewById(R.id.bExit);
		RelativeLayout rScore = (RelativeLayout) layout.findViewById(R.id.rScore);
		TextView tScore = (TextView) rScore.findViewById(R.id.tScore);
		ImageView iBunny = (ImageView) rScore.findViewById(R.id.iBunny);
		ImageView iCup = (ImageView) rScore.findViewById(R.id.iCup);
		@SuppressWarnings("unused")
		TextView tLevel = (TextView) layout.findViewById(R.id.tLevel);
		
		RelativeLayout rGraph = (RelativeLayout) layout.findViewById(R.id.rGraph);
		ImageView iGraphY = (ImageView) rGraph.findViewById(R.id.iGraphY);
		ImageView iGraphX = (ImageView) rGraph.findViewById(R.id.iGraphX);
		
		int bunnyResId, iconResId;
		String cupDJpg;
		
		// Scores of 50 and above get the smiling image, and scores from 0 to 49 get the sad one.
		if (score > 49) {
			bunnyResId = R.drawable.i_bunnysml;
		} else {
			bunnyResId = R.drawable.i_bunnysad;
		}
		iBunny.setBackgroundResource(bunnyResId);
		
		cupDJpg = AppUtils.getCupImageName(score);
		// The drawable is resolved at runtime from the name AppUtils returns; getIdentifier yields
		// 0 when no drawable has that name.
		iconResId = getResources().getIdentifier(cupDJpg, "drawable", getPackageName());
		iCup.setBackgroundResource(iconResId);
		
		iBunny.requestLayout();
		iBunny.getLayoutParams().height = buttonSize;
		iBunny.getLayoutParams().width = buttonSize; 
		iCup.requestLayout();
		iCup.getLayoutParams().height = buttonSize;
		iCup.getLayoutParams().width = buttonSize; 
		
		tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		tScore.setText(score + "%");
		
		iGraphY.requestLayout();
		// The Y axis is the graph height plus the margin and 8 px wide; the X axis spans five icon
		// widths plus the 8 px of the Y axis.
		iGraphY.getLayoutParams().height = graphHeight + margin;
		iGraphY.getLayoutParams().width = 8; 
		
		iGraphX.requestLayout();
		iGraphX.getLayoutParams().height = 8;
		iGraphX.getLayoutParams().width = 5 * iconSize + 8; 

		for (int i = 0; i < scoreIconIds.length; i++) {
			
			scoreIcons[i] = (ImageView) rGraph.findViewById(scoreIconIds[i]);
			scoreTexts[i] = (TextView) rGraph.findViewById(scoreTextIds[i]);

			scoreIcons[i].requestLayout();
			// Multiplying before dividing keeps integer precision: with graphHeight 384 and a
			// score of 75, 384*75/100 gives a 288 px bar, and a score of 0 gives a zero-height
			// bar.
			scoreIcons[i].getLayoutParams().height = graphHeight * scores[i] / 100;
			scoreIcons[i].getLayoutParams().width = iconSize; 
			
			scoreTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			scoreTexts[i].setText(scores[i] + "%");
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setCancelable(true);
		builder.setView(layout);
			
		final AlertDialog alrt = builder.create();

		// The window background is transparent, so only the inflated layout's own drawing shows.
		alrt.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alrt.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		
		alrt.show();

		// The exit listener receives both the activity and the dialog; setCancelable(true) also
		// lets back or an outside tap close the dialog.
		bExit.setOnClickListener(new ExitClickListener5(this, alrt));
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Below API 21 the older SoundPool constructor is used, with 2 streams on the music
		// stream; from 21 on, AppHelper builds the pool from audio attributes, also with 2
		// streams. Both paths then load the two clips into the new pool.
		if (Build.VERSION.SDK_INT < 21) {
			soundPool = new SoundPool(2,AudioManager.STREAM_MUSIC,0);
			loadSounds();
		} else {
			AudioAttributes audioAttributes = AppHelper.buildAudioAttributes(1, 1);
			soundPool = AppHelper.buildSoundPool(audioAttributes, 2);		
			loadSounds();
		}
		
	}
	
	/**
	 * Requires soundPool to be non-null. The returned ids belong only to this pool instance, so
	 * they are reloaded each time onResume builds a new pool.
	 */
	public final void loadSounds() {
		winSoundId = soundPool.load(this, R.raw.a_win, 1);
		defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
	}
	
	/**
	 * Returns 0 for anything Integer.parseInt rejects, including null, "", " 12" and "12.5", so a
	 * corrupted history reads as zeros instead of throwing.
	 */
	public final int parseIntOrZero(String inputText) {
		int output = 0;
		try {
			output = Integer.parseInt(inputText);
		} catch (NumberFormatException e) {}
		return output;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
	
	@Override
	public void onPause() {
		// The pool is released on every pause because onResume builds a fresh one each time.
		if(soundPool != null) {
			soundPool.release();
		}
		super.onPause();
	}
	
}
