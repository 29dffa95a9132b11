/*
 * Shows the result screen after a quiz round and moves the player on to the next set. onCreate
 * reads the questions, correct answers and user answers from the intent extras as ",,"-joined
 * strings and builds answerRows. It then picks one of five row adapters by quizType, turns the raw
 * score into a percent, and writes the per-set score history and the five-score graph list to
 * SharedPreferences. From the saved totals it builds an Achievement and shows it in a dialog. The
 * listener classes are constructed with this activity and lead into startCourseQuiz, startPicQuiz
 * or startQuizIntro, while the SoundPool is built in onResume and released in onPause.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.common.util.AppUtils;

import app.quiz.results.Achievement;
import app.quiz.results.AchievementExitListener;
import app.quiz.results.DelayedStartRunnable;
import app.quiz.results.MenuClickListener;
import app.quiz.results.NextSetClickListener;
import app.quiz.results.PurchaserInfoListener;
import app.quiz.results.ReplayClickListener;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class Answers extends Activity {

	public AlertDialog achievementDialog;
	public AlertDialog ratingDialog;
	public Button nextSetButton;
	public Achievement achievement;
	// bonus points for improving on the saved score of this set
	public int bonusPoints;
	/**
	 * The five bars of the score graph in the achievement dialog, each found through the id at the
	 * same index in scoreIconIds.
	 */
	public ImageView[] scoreIcons = new ImageView[5];
	/**
	 * Percent captions under the bars, paired index by index with scoreLabelIds.
	 */
	public TextView[] scorePercentLabels = new TextView[5];
	public int[] scoreIconIds = { R.id.iScore1, R.id.iScore2,
			R.id.iScore3, R.id.iScore4, R.id.iScore5 };
	public int[] scoreLabelIds = { R.id.tScore1, R.id.tScore2,
			R.id.tScore3, R.id.tScore4, R.id.tScore5 };
	/**
	 * Bar values for the graph: indexes 0 to 3 hold the previous scores shifted left, and index 4
	 * holds the percent of this round.
	 */
	public int[] scorePercents = new int[5];
	/**
	 * Score of this round as 0 to 100, computed per quiz type in onCreate; it stays 0 for a
	 * quizType that none of the branches match.
	 */
	public int percent;
	/**
	 * Index of the set that the next-set path and the start methods launch: setNumber + 1, or
	 * setNumber itself when that is the last set in the menu list.
	 */
	public int setIndex;
	/**
	 * Index of the set just played, taken from the intent; it also picks the entry in the
	 * comma-separated scoresHistory.
	 */
	public int setNumber;
	public boolean largeLayout;
	public int level;
	public int score;
	/**
	 * Difference between this percent and the saved percent for this set; bonusPoints is derived
	 * from it only when it is positive.
	 */
	public int pointsDiff;
	/**
	 * Height of a full graph bar and of the achievement picture in pixels, one fifth of the screen
	 * height.
	 */
	public int barHeight;
	public int buttonSize;
	/**
	 * Row height for the labels and icons in the dialog, 5% of the screen height in pixels.
	 */
	public int lineHeight;
	public int buttonWidth;
	public int quarterWidth, fifthWidth;
	/**
	 * Width of one graph column, one eighth of the screen width, so the five bars span five
	 * eighths of it.
	 */
	public int columnWidth;
	public int smallMargin;
	/**
	 * These three strings arrive from the intent with items joined by ",,", and they stay empty
	 * when the intent has no extras.
	 */
	public String userAnswers = "";
	public String correctAnswers = "";
	public String questions = "";
	public String appLanguageCode;
	public String setName, xmlFile;
	public String quizType;
	public String quizMode;
	public String languageCode;
	/**
	 * Comma-separated percents, one per set index, stored under "scores_" followed by the quiz
	 * type.
	 */
	public String scoresHistory;
	public String nextSetLabel;

	public boolean soundOff;
	public SoundPool soundPool;
	public int winSoundId, defeatSoundId;

	/**
	 * One map per question holding the keys "question", "correct" and "user_answer"; every adapter
	 * reads its row from here by position.
	 */
	public ArrayList<HashMap<String, String>> answerRows;
	/**
	 * Five comma-separated percents that feed the graph, read from and written back to the
	 * preferences in onCreate.
	 */
	public String fiveScores;
	/**
	 * Count kept under "CHECK_COUNT_A", raised each time onCreate enters the block that attaches
	 * the button listeners.
	 */
	public int checkCount;
	/**
	 * Set from the preferences and set to true by showRateDialog; startCourseQuiz and startPicQuiz
	 * show the rating dialog only while it is false.
	 */
	public boolean ratedApp;

	/**
	 * The "prefs_string" file that holds every setting, score list and flag used here.
	 */
	public SharedPreferences prefs;
	public String setNoExtraKey, setNameExtraKey, xmlFileExtraKey;
	public String soundOffKey, roKey;
	public String fiveScoresKey, appRatedKey;
	public String appLanguageKey;

	/**
	 * Row adapter for the "quiz4" type: each row shows a picture, the question text and the user's
	 * answer, and adds the correct answer only when the two differ.
	 */
	public class Quiz4AnswersAdapter extends
			ArrayAdapter<HashMap<String, String>> {
		/**
		 * Holds the holder of the row most recently bound; getView replaces it on every call, so
		 * it has no meaning between calls.
		 */
		public Quiz4ViewHolder holder;

		public Quiz4AnswersAdapter(final Context context, final int resource,
				final ArrayList<HashMap<String, String>> items) {
			super(context, resource, items);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			// A new row is inflated only when the list offers no recycled view, so text sizes are
			// fixed once per view; they depend only on largeLayout, which does not change while
			// the list is shown.
			if (convertView == null) {
				final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_answers4, null);
				holder = new Quiz4ViewHolder();
				holder.rowLayout = (RelativeLayout) convertView
						.findViewById(R.id.rLayout);
				holder.questionText = (TextView) convertView
						.findViewById(R.id.tQuestion);

				holder.pictureView = (ImageView) convertView
						.findViewById(R.id.iPic);
				holder.userIcon = (ImageView) convertView
						.findViewById(R.id.iUAnswer);
				holder.userText = (TextView) convertView
						.findViewById(R.id.tUAnswer);
				holder.correctIcon = (ImageView) convertView
						.findViewById(R.id.iCAnswer);
				holder.correctText = (TextView) convertView
						.findViewById(R.id.tCAnswer);

				if (!largeLayout) {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
					holder.userText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.correctText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
				} else {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							40);
					holder.userText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.correctText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							40);
				}

				// Storing the holder on the view lets a recycled row get its child views back
				// without running findViewById again.
				convertView.setTag(holder);
			} else {
				holder = (Quiz4ViewHolder) convertView.getTag();
			}

			// Even and odd positions get two different background colours, and the colour is set
			// on every bind because the row may be recycled from the other parity.
			if (position % 2 == 0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb"));
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff"));
			}

			final String question = answerRows.get(position).get("question");
			final String correct = answerRows.get(position).get("correct");
			final String userAnswer = answerRows.get(position)
					.get("user_answer");
			// Name of a drawable for the row picture; getIdentifier returns 0 for an unknown name,
			// and a 0 background resource leaves the view without a picture.
			final String imageFile = answerRows.get(position).get("image");
			// set the picture
			if (imageFile.equals("orange")) {
				holder.pictureView.setBackgroundResource(getResources()
						.getIdentifier("orangefruit", "drawable",
								getPackageName()));
			} else {
				holder.pictureView
						.setBackgroundResource(getResources().getIdentifier(
								imageFile, "drawable", getPackageName()));
			}

			holder.questionText.setText(question);
			// A recycled row may carry the other state, so both branches set the visibility of the
			// correct-answer views explicitly.
			if (userAnswer.equals(correct)) {
				holder.userIcon
						.setBackgroundResource(R.drawable.a_icon_correct);
				holder.userText.setText(correct);
				holder.correctIcon.setVisibility(View.GONE);
				holder.correctText.setVisibility(View.GONE);
			} else if (!userAnswer.equals(correct)) {
				holder.userIcon.setBackgroundResource(R.drawable.a_icon_wrong);
				holder.userText.setText(userAnswer);
				holder.correctIcon
						.setBackgroundResource(R.drawable.a_icon_correct);
				holder.correctText.setText(correct);
				holder.correctIcon.setVisibility(View.VISIBLE);
				holder.correctText.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		public class Quiz4ViewHolder {
			public RelativeLayout rowLayout;
			public TextView questionText;
			public ImageView pictureView;
			public ImageView userIcon;
			public TextView userText;
			public ImageView correctIcon;
			public TextView correctText;
		}
	}

	/**
	 * Row adapter for the "wq1" and "pq2" types: the question is shown as a picture, and the
	 * answers are shown as text.
	 */
	public class Quiz3AnswersAdapter extends
			ArrayAdapter<HashMap<String, String>> {
		public Quiz3ViewHolder holder;

		public Quiz3AnswersAdapter(final Context context, final int resource,
				final ArrayList<HashMap<String, String>> items) {
			super(context, resource, items);
		}

		/**
		 * Follows the same recycle-then-bind steps as the Quiz4 adapter, but without a question
		 * text view.
		 */
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			if (convertView == null) {
				final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_answers3, null);
				holder = new Quiz3ViewHolder();
				holder.rowLayout = (RelativeLayout) convertView
						.findViewById(R.id.rLayout);
				holder.questionIcon = (ImageView) convertView
						.findViewById(R.id.iQuestion2);

				holder.userIcon = (ImageView) convertView
						.findViewById(R.id.iUAnswer);
				holder.userText = (TextView) convertView
						.findViewById(R.id.tUAnswer);
				holder.correctIcon = (ImageView) convertView
						.findViewById(R.id.iCAnswer);
				holder.correctText = (TextView) convertView
						.findViewById(R.id.tCAnswer);

				if (!largeLayout) {
					holder.userText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.correctText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
				} else {
					holder.userText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.correctText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							40);
				}

				convertView.setTag(holder);
			} else {
				holder = (Quiz3ViewHolder) convertView.getTag();
			}

			if (position % 2 == 0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb"));
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff"));
			}

			final String question = answerRows.get(position).get("question");
			final String correct = answerRows.get(position).get("correct");
			final String userAnswer = answerRows.get(position)
					.get("user_answer");
			// set the picture
			holder.questionIcon.setBackgroundResource(getResources()
					.getIdentifier(question.toLowerCase(), "drawable",
							getPackageName()));
			// When the answer is correct only the user's column shows; otherwise the correct
			// answer is made visible beside it.
			if (userAnswer.equals(correct)) {
				holder.userIcon
						.setBackgroundResource(R.drawable.a_icon_correct);
				holder.userText.setText(correct);
				holder.correctIcon.setVisibility(View.GONE);
				holder.correctText.setVisibility(View.GONE);
			} else if (!userAnswer.equals(correct)) {
				holder.userIcon.setBackgroundResource(R.drawable.a_icon_wrong);
				holder.userText.setText(userAnswer);
				holder.correctIcon
						.setBackgroundResource(R.drawable.a_icon_correct);
				holder.correctText.setText(correct);
				holder.correctIcon.setVisibility(View.VISIBLE);
				holder.correctText.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		public class Quiz3ViewHolder {
			public RelativeLayout rowLayout;
			public ImageView questionIcon;
			public ImageView userIcon;
			public TextView userText;
			public ImageView correctIcon;
			public TextView correctText;
		}
	}

	/**
	 * Row adapter for the "tg", "pq1", "pq3" and "pq4" types: the question is text, and each
	 * answer is a picture named by the lower-cased answer.
	 */
	public class Quiz2AnswersAdapter extends
			ArrayAdapter<HashMap<String, String>> {
		public Quiz2ViewHolder holder;

		public Quiz2AnswersAdapter(final Context context, final int resource,
				final ArrayList<HashMap<String, String>> items) {
			super(context, resource, items);
		}

		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			if (convertView == null) {
				final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_answers2, null);
				holder = new Quiz2ViewHolder();
				holder.rowLayout = (RelativeLayout) convertView
						.findViewById(R.id.rLayout);
				holder.questionText = (TextView) convertView
						.findViewById(R.id.tQuestion);

				holder.userIcon = (ImageView) convertView
						.findViewById(R.id.iUAnswer);
				holder.userIcon2 = (ImageView) convertView
						.findViewById(R.id.iUAnswer2);
				holder.correctIcon = (ImageView) convertView
						.findViewById(R.id.iCAnswer);
				holder.correctIcon2 = (ImageView) convertView
						.findViewById(R.id.iCAnswer2);

				// Only the question text exists in this row, so it is the only view that is
				// resized.
				if (!largeLayout) {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
				} else {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							40);
				}

				convertView.setTag(holder);
			} else {
				holder = (Quiz2ViewHolder) convertView.getTag();
			}

			if (position % 2 == 0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb"));
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff"));
			}

			final String question = answerRows.get(position).get("question");
			final String correct = answerRows.get(position).get("correct");
			final String userAnswer = answerRows.get(position)
					.get("user_answer");
			holder.questionText.setText(question);
			// Correct answers hide the second pair with INVISIBLE rather than GONE, so the row
			// keeps the same width whichever way the answer went.
			if (userAnswer.equals(correct)) {
				holder.userIcon
						.setBackgroundResource(R.drawable.a_icon_correct);
				// The second user icon shows the answer as a picture, so a correct row loads the
				// picture of the correct answer.
				holder.userIcon2.setBackgroundResource(getResources()
						.getIdentifier(correct.toLowerCase(), "drawable",
								getPackageName()));
				holder.correctIcon.setVisibility(View.INVISIBLE);
				holder.correctIcon2.setVisibility(View.INVISIBLE);
			} else if (!userAnswer.equals(correct)) {
				holder.userIcon.setBackgroundResource(R.drawable.a_icon_wrong);
				holder.userIcon2.setBackgroundResource(getResources()
						.getIdentifier(userAnswer.toLowerCase(), "drawable",
								getPackageName()));
				holder.correctIcon
						.setBackgroundResource(R.drawable.a_icon_correct);
				holder.correctIcon2.setBackgroundResource(getResources()
						.getIdentifier(correct.toLowerCase(), "drawable",
								getPackageName()));
				holder.correctIcon.setVisibility(View.VISIBLE);
				holder.correctIcon2.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		public class Quiz2ViewHolder {
			public RelativeLayout rowLayout;
			public TextView questionText;
			public ImageView userIcon;
			public ImageView userIcon2;
			public ImageView correctIcon;
			public ImageView correctIcon2;
		}
	}

	/**
	 * Row adapter for the "mq1", "mq2", "lq1", "lq2" and "wq2" types, where the question and both
	 * answers are plain text.
	 */
	public class DefaultAnswersAdapter extends ArrayAdapter<HashMap<String, String>> {
		public DefaultViewHolder holder;

		public DefaultAnswersAdapter(final Context context, final int resource,
				final ArrayList<HashMap<String, String>> items) {
			super(context, resource, items);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			if (convertView == null) {
				final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_answers, null);
				holder = new DefaultViewHolder();
				holder.rowLayout = (RelativeLayout) convertView
						.findViewById(R.id.rLayout);
				holder.questionText = (TextView) convertView
						.findViewById(R.id.tQuestion);

				holder.userIcon = (ImageView) convertView
						.findViewById(R.id.iUAnswer);
				holder.userText = (TextView) convertView
						.findViewById(R.id.tUAnswer);
				holder.correctIcon = (ImageView) convertView
						.findViewById(R.id.iCAnswer);
				holder.correctText = (TextView) convertView
						.findViewById(R.id.tCAnswer);

				if (!largeLayout) {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
					holder.userText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.correctText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
				} else {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							40);
					holder.userText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.correctText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							40);
				}

				convertView.setTag(holder);
			} else {
				holder = (DefaultViewHolder) convertView.getTag();
			}

			if (position % 2 == 0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb"));
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff"));
			}

			final String question = answerRows.get(position).get("question");
			final String correct = answerRows.get(position).get("correct");
			final String userAnswer = answerRows.get(position)
					.get("user_answer");
			holder.questionText.setText(question);
			// As in the other adapters, visibility is reset in both branches because the rows are
			// reused.
			if (userAnswer.equals(correct)) {
				holder.userIcon
						.setBackgroundResource(R.drawable.a_icon_correct);
				holder.userText.setText(correct);
				holder.correctIcon.setVisibility(View.GONE);
				holder.correctText.setVisibility(View.GONE);
			} else if (!userAnswer.equals(correct)) {
				holder.userIcon.setBackgroundResource(R.drawable.a_icon_wrong);
				holder.userText.setText(userAnswer);
				holder.correctIcon
						.setBackgroundResource(R.drawable.a_icon_correct);
				holder.correctText.setText(correct);
				holder.correctIcon.setVisibility(View.VISIBLE);
				holder.correctText.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		public class DefaultViewHolder {
			public RelativeLayout rowLayout;
			public TextView questionText;
			public ImageView userIcon;
			public TextView userText;
			public ImageView correctIcon;
			public TextView correctText;
		}
	}

	/**
	 * Row adapter for the "course" type; one row layout holds three kinds of answer views, and the
	 * row position decides which kind is shown.
	 */
	public class CourseAnswersAdapter extends ArrayAdapter<HashMap<String, String>> {
		public CourseViewHolder holder;

		public CourseAnswersAdapter(final Context context, final int resource,
				final ArrayList<HashMap<String, String>> items) {
			super(context, resource, items);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			if (convertView == null) {
				final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_answers_c, null);
				holder = new CourseViewHolder();
				holder.rowLayout = (RelativeLayout) convertView
						.findViewById(R.id.rLayout);
				holder.questionText = (TextView) convertView
						.findViewById(R.id.tQuestion);
				holder.questionIcon = (ImageView) convertView
						.findViewById(R.id.iQuestion);
				holder.choiceIcon1 = (ImageView) convertView
						.findViewById(R.id.iconA1);
				holder.choiceIcon2 = (ImageView) convertView
						.findViewById(R.id.iconA2);
				holder.choiceIcon3 = (ImageView) convertView
						.findViewById(R.id.iconA3);
				holder.choiceIcon4 = (ImageView) convertView
						.findViewById(R.id.iconA4);
				holder.choiceIcon5 = (ImageView) convertView
						.findViewById(R.id.iconA5);
				holder.choiceIcon6 = (ImageView) convertView
						.findViewById(R.id.iconA6);
				holder.answerPic1 = (ImageView) convertView
						.findViewById(R.id.iAnswer);
				holder.answerPic2 = (ImageView) convertView
						.findViewById(R.id.iAnswer2);
				holder.answerText1 = (TextView) convertView
						.findViewById(R.id.tAnswer);
				holder.answerText2 = (TextView) convertView
						.findViewById(R.id.tAnswer2);
				holder.answerText3 = (TextView) convertView
						.findViewById(R.id.tAnswer3);
				holder.answerText4 = (TextView) convertView
						.findViewById(R.id.tAnswer4);

				// All five text views are resized here, including the ones that stay hidden for a
				// given position, because the same view can later be bound to any position.
				if (!largeLayout) {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
					holder.answerText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
					holder.answerText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
					holder.answerText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
					holder.answerText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
				} else {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							40);
					holder.answerText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							40);
					holder.answerText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							40);
					holder.answerText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							40);
					holder.answerText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							40);
				}

				convertView.setTag(holder);
			} else {
				holder = (CourseViewHolder) convertView.getTag();
			}

			// The course rows use their own pair of alternating colours, picked by even or odd
			// position.
			if (position % 2 == 0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#4FC3F7"));
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#03A9F4"));
			}

			final String question = answerRows.get(position).get("question");
			final String correct = answerRows.get(position).get("correct");
			final String userAnswer = answerRows.get(position)
					.get("user_answer");
			// Positions 0 to 7 show the question as text and the answers as pictures named by the
			// answer strings; for example position 5 takes this branch.
			if (position < 8) {
				// questions 1-8
				holder.questionIcon.setVisibility(View.INVISIBLE);
				holder.questionText.setText(question);
				holder.choiceIcon1.setVisibility(View.VISIBLE);
				holder.answerPic1.setVisibility(View.VISIBLE);
				// Hides the views of the other two row kinds, since the recycled view may last
				// have shown position 10 or 15.
				holder.choiceIcon3.setVisibility(View.GONE);
				holder.choiceIcon4.setVisibility(View.GONE);
				holder.answerText1.setVisibility(View.GONE);
				holder.answerText2.setVisibility(View.GONE);
				holder.choiceIcon5.setVisibility(View.GONE);
				holder.choiceIcon6.setVisibility(View.GONE);
				holder.answerText3.setVisibility(View.GONE);
				holder.answerText4.setVisibility(View.GONE);
				// A correct answer shows one icon and picture pair; a wrong one adds a second pair
				// holding the correct picture.
				if (userAnswer.equals(correct)) {
					holder.choiceIcon1
							.setBackgroundResource(R.drawable.a_icon_correct);
					holder.answerPic1.setBackgroundResource(getResources()
							.getIdentifier(correct, "drawable",
									getPackageName()));
					holder.choiceIcon2.setVisibility(View.GONE);
					holder.answerPic2.setVisibility(View.GONE);
				} else if (!userAnswer.equals(correct)) {
					holder.choiceIcon1
							.setBackgroundResource(R.drawable.a_icon_wrong);
					holder.choiceIcon2
							.setBackgroundResource(R.drawable.a_icon_correct);
					holder.answerPic1.setBackgroundResource(getResources()
							.getIdentifier(userAnswer, "drawable",
									getPackageName()));
					holder.answerPic2.setBackgroundResource(getResources()
							.getIdentifier(correct, "drawable",
									getPackageName()));
					holder.choiceIcon2.setVisibility(View.VISIBLE);
					holder.answerPic2.setVisibility(View.VISIBLE);
				}
				// Each branch returns on its own, so the code after the last branch handles only
				// positions 12 and above.
				return convertView;
			} else if (position < 12) {
				// questions 9-12
				holder.questionText.setText("");
				// Positions 8 to 11 (for example position 9) show the question as a picture named
				// by the question string, and the answers as text in answerText1 and answerText2.
				holder.questionIcon.setVisibility(View.VISIBLE);
				holder.questionIcon.setBackgroundResource(getResources()
						.getIdentifier(question, "drawable", getPackageName()));
				holder.choiceIcon1.setVisibility(View.GONE);
				holder.choiceIcon2.setVisibility(View.GONE);
				holder.answerPic1.setVisibility(View.GONE);
				holder.answerPic2.setVisibility(View.GONE);
				holder.choiceIcon3.setVisibility(View.VISIBLE);
				holder.answerText1.setVisibility(View.VISIBLE);
				holder.choiceIcon5.setVisibility(View.GONE);
				holder.choiceIcon6.setVisibility(View.GONE);
				holder.answerText3.setVisibility(View.GONE);
				holder.answerText4.setVisibility(View.GONE);
				// answerText2 carries the correct answer, and it is shown only when the user was
				// wrong.
				if (userAnswer.equals(correct)) {
					holder.choiceIcon3
							.setBackgroundResource(R.drawable.a_icon_correct);
					holder.answerText1.setText(correct);
					holder.choiceIcon4.setVisibility(View.GONE);
					holder.answerText2.setVisibility(View.GONE);
				} else if (!userAnswer.equals(correct)) {
					holder.choiceIcon3
							.setBackgroundResource(R.drawable.a_icon_wrong);
					holder.choiceIcon4
							.setBackgroundResource(R.drawable.a_icon_correct);
					holder.answerText1.setText(userAnswer);
					holder.answerText2.setText(correct);
					holder.choiceIcon4.setVisibility(View.VISIBLE);
					holder.answerText2.setVisibility(View.VISIBLE);
				}
				return convertView;
			}
			// questions 13 and on
			holder.questionIcon.setVisibility(View.INVISIBLE);
			holder.questionText.setText(question);
			holder.choiceIcon1.setVisibility(View.GONE);
			holder.choiceIcon2.setVisibility(View.GONE);
			holder.answerPic1.setVisibility(View.GONE);
			holder.answerPic2.setVisibility(View.GONE);
			holder.choiceIcon3.setVisibility(View.GONE);
			holder.choiceIcon4.setVisibility(View.GONE);
			holder.answerText1.setVisibility(View.GONE);
			holder.answerText2.setVisibility(View.GONE);
			holder.choiceIcon5.setVisibility(View.VISIBLE);
			holder.answerText3.setVisibility(View.VISIBLE);
			// Correct answers collapse the second pair; wrong ones show the user's answer in
			// answerText3 and the correct one in answerText4.
			if (userAnswer.equals(correct)) {
				holder.choiceIcon5
						.setBackgroundResource(R.drawable.a_icon_correct);
				holder.answerText3.setText(correct);
				holder.choiceIcon6.setVisibility(View.GONE);
				holder.answerText4.setVisibility(View.GONE);
			} else if (!userAnswer.equals(correct)) {
				holder.choiceIcon5
						.setBackgroundResource(R.drawable.a_icon_wrong);
				holder.choiceIcon6
						.setBackgroundResource(R.drawable.a_icon_correct);
				holder.answerText3.setText(userAnswer);
				holder.answerText4.setText(correct);
				holder.choiceIcon6.setVisibility(View.VISIBLE);
				holder.answerText4.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Holder for all views of the course row; each branch of getView shows a subset of these
		 * and hides the rest.
		 */
		public class CourseViewHolder {
			public RelativeLayout rowLayout;
			public ImageView questionIcon, choiceIcon1, choiceIcon2, choiceIcon3,
					choiceIcon4, choiceIcon5, choiceIcon6, answerPic1,
					answerPic2;
			public TextView questionText, answerText1, answerText2, answerText3,
					answerText4;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which this method calls further
		// down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		// App language code from resources; it decides between 20 and 21 questions in the course
		// type.
		appLanguageCode = getString(R.string.app_language);
		AppUtils.setUsesPhonetics(getString(R.string.uses_phonetics));

		getString(R.string.intent_key_quiz_type);
		setNameExtraKey = getString(R.string.intent_key_set_name);
		setNoExtraKey = getString(R.string.intent_key_set_no);
		xmlFileExtraKey = getString(R.string.intent_key_xml_file);

		getString(R.string.sp_key_answers_off);
		soundOffKey = getString(R.string.sp_key_sound_off);
		roKey = getString(R.string.sp_keyro);

		appLanguageKey = getString(R.string.app_language);

		// The settings and scores below come from this preferences file; languageCode also serves
		// as the map key for set names and as the suffix of localized string resource names.
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		final boolean ro = prefs.getBoolean(roKey, false);
		soundOff = prefs.getBoolean(soundOffKey, false);
		languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// The default "0" matches none of the quiz types, so no adapter is set and percent stays
		// 0.
		quizType = prefs.getString(getString(R.string.key_qt), "0");

		checkCount = prefs.getInt("CHECK_COUNT_A", 0);

		fiveScoresKey = getString(R.string.sp_fivescores);
		appRatedKey = getString(R.string.sp_apprated);
		// The default of five zeros makes the graph code below seed the earlier bars with
		// placeholder values.
		fiveScores = prefs.getString(fiveScoresKey, "0,0,0,0,0");
		quizMode = prefs.getString(getString(R.string.key_ct), "0");

		ratedApp = prefs.getBoolean(appRatedKey, false);

		// Without extras the three answer strings stay empty and setNumber stays 0.
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			questions = extras.getString(getString(R.string.intent_key_questions));
			correctAnswers = extras
					.getString(getString(R.string.intent_key_corrects));
			userAnswers = extras.getString(getString(R.string.intent_key_answers));
			score = extras.getInt(getString(R.string.intent_key_score));
			setName = extras.getString(setNameExtraKey);

			setNumber = extras.getInt(setNoExtraKey);
			xmlFile = extras.getString(xmlFileExtraKey);
		}

		// The level decides which set indexes count as free in startCourseQuiz and startQuizIntro.
		level = AppUtils.parseLevel(quizMode, appLanguageKey);

		// Items are separated by a double comma so that a single comma can appear inside an item;
		// for example "a,b,,c" gives ["a,b", "c"].
		final String[] q = questions.split(",,");
		final String[] c = correctAnswers.split(",,");
		final String[] u = userAnswers.split(",,");

		// The course type has 21 questions for the listed app language codes and 20 for the rest;
		// the same split sets the percent denominator below.
		int questionCount = 20;
		if (appLanguageCode.equals("en") || appLanguageCode.equals("chs")
				|| appLanguageCode.equals("fr") || appLanguageCode.equals("de")
				|| appLanguageCode.equals("it") || appLanguageCode.equals("ja")
				|| appLanguageCode.equals("ko") || appLanguageCode.equals("es")) {
			questionCount = 21;
		}

		answerRows = new ArrayList<>();
		if (quizType.equals("course")) {
			// The course type reads exactly questionCount entries, so each of the three arrays
			// must hold at least that many items.
			for (int i = 0; i < questionCount; i++) {
				final HashMap<String, String> map = new HashMap<>();
				if (q[i] != null)
					map.put("question", q[i]);
				else
					map.put("question", " ");
				if (c[i] != null)
					map.put("correct", c[i]);
				else
					map.put("correct", " ");
				if (u[i] != null)
					map.put("user_answer", u[i]);
				else
					map.put("user_answer", " ");
				answerRows.add(map);
			}
		} else {
			// Other types make one row per question, so the correct-answer and user-answer arrays
			// must be at least as long as the questions array.
			for (int i = 0; i < q.length; i++) {
				final HashMap<String, String> map = new HashMap<>();
				map.put("question", q[i]);
				map.put("correct", c[i]);
				map.put("user_answer", u[i]);
				answerRows.add(map);
			}
		}

		// label of the next set button; stays on the current set when it is the last one
		if (quizType.equals("course")) {
			// Each map in the loaded list holds the names of one set, keyed by language code; for
			// example setNumber 4 in a list of 10 gives setIndex 5, while setNumber 9 keeps
			// setIndex 9.
			final ArrayList<HashMap<String, String>> items;
			items = AppUtils.loadMenuSets(this, "menu_course_sets");
			if (setNumber < items.size() - 1)
				setIndex = setNumber + 1;
			else
				setIndex = setNumber;
			nextSetLabel = items.get(setIndex).get(languageCode) + " \u2023";
		} else {
			// For non-course types the label and setIndex are computed only when xmlFile is
			// "no_file"; otherwise setIndex stays 0 and nextSetLabel stays unset.
			if (xmlFile.equals("no_file")) {
				final ArrayList<HashMap<String, String>> items;
				items = AppUtils.loadMenuSets(this, "menu_quiz_sets");
				if (setNumber < items.size() - 1)
					setIndex = setNumber + 1;
				else
					setIndex = setNumber;
				nextSetLabel = items.get(setIndex).get(languageCode) + " \u2023";
			}
		}
		// Score history of this quiz type; the default "0" stands for one set with a saved score
		// of zero.
		scoresHistory = prefs.getString("scores_" + quizType, "0");

		// Course scores are out of questionCount * 10 with integer division: score 168 with 21
		// questions gives 16800 / 210 = 80, and 165 gives 78. The "tg", "wq1" and "pq" types are
		// out of 80, so score 60 gives 75%.
		if (quizType.equals("course")) {
			if (appLanguageCode.equals("en") || appLanguageCode.equals("chs")
					|| appLanguageCode.equals("fr")
					|| appLanguageCode.equals("de")
					|| appLanguageCode.equals("it")
					|| appLanguageCode.equals("ja")
					|| appLanguageCode.equals("ko")
					|| appLanguageCode.equals("es")) {
				percent = (score * 100) / (21 * 10);
			} else {
				percent = (score * 100) / (20 * 10);
			}
		} else if (quizType.equals("tg") || quizType.equals("wq1")
				|| quizType.equals("pq1") || quizType.equals("pq2")
				|| quizType.equals("pq3") || quizType.equals("pq4")) {
			// out of 80 points
			percent = (score * 100) / (8 * 10);
		} else if (quizType.equals("mq1") || quizType.equals("mq2")
				|| quizType.equals("lq1") || quizType.equals("lq2")
				|| quizType.equals("wq2")) {
			// For these types the score already arrives as a percent.
			percent = score;
		}
		// check to see if scores have improved
		if (percent > 0 && scoresHistory.length() > 0) {
			// Compares against the saved entry at setNumber: with history "50,70,0", setNumber 1
			// and percent 85, pointsDiff is 15 and bonusPoints is 150. A missing entry gives no
			// bonus, and a non-numeric one counts as 0.
			final String[] s = scoresHistory.split(",");
			if (s.length > setNumber) {
				final String set = s[setNumber];
				int savedPercent = 0;
				try {
					savedPercent = Integer.parseInt(set);
				} catch (final NumberFormatException nfe) {
				}
				;
				pointsDiff = percent - savedPercent;
				if (pointsDiff > 0) {
					bonusPoints = pointsDiff * 10;
				}
			}
		}
		// update the scores history
		final String updatedScores = AppUtils.updateScoresHistory(scoresHistory, percent,
				setNumber);
		// save scores history
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		// The new history is written with a synchronous commit before the achievement block
		// re-reads "scores_" plus quizType, so the totals there include this round.
		SharedPreferences.Editor editor2 = prefs.edit();
		editor2.putString("scores_" + quizType, updatedScores);
		editor2.commit();
		// update five scores for graph
		final String[] parts = fiveScores.split(",");
		// When entries 1 to 4 are all zero, the graph is seeded with 10, 20, 30 and 40. Otherwise
		// the list shifts left and drops the oldest value: "10,20,30,40,75" with percent 90
		// becomes "20,30,40,75,90". The stored string needs at least five entries.
		if (parseIntOrZero(parts[1]) == 0 && parseIntOrZero(parts[2]) == 0
				&& parseIntOrZero(parts[3]) == 0 && parseIntOrZero(parts[4]) == 0) {
			scorePercents[0] = 10;
			scorePercents[1] = 20;
			scorePercents[2] = 30;
			scorePercents[3] = 40;
		} else {
			scorePercents[0] = parseIntOrZero(parts[1]);
			scorePercents[1] = parseIntOrZero(parts[2]);
			scorePercents[2] = parseIntOrZero(parts[3]);
			scorePercents[3] = parseIntOrZero(parts[4]);
		}
		scorePercents[4] = percent;

		// Rebuilds the five-score string from the array so that the next run shifts from this
		// state.
		final String newFiveScores = scorePercents[0] + "," + scorePercents[1] + ","
				+ scorePercents[2] + "," + scorePercents[3] + ","
				+ scorePercents[4];
		// save scores
		editor2 = prefs.edit();
		editor2.putString(fiveScoresKey, newFiveScores);
		editor2.commit();
		// check achievements
		if (quizType.equals("course") || quizType.equals("tg")) {
			// The resource arrays are found by name with the quiz type as suffix, for example
			// "achievement_course". Since quizType is one of the two keys, the loop finds a match
			// and builds the achievement from that type's history alone.
			final String[] saveKeys = { "course", "tg" };
			final String[] achievementTitles = getResources().getStringArray(
					getResources().getIdentifier(
							"achievement_" + quizType, "array", getPackageName()));
			final String[] imageNames = getResources()
					.getStringArray(getResources().getIdentifier(
							"achievement_images_" + quizType, "array",
							getPackageName()));
			final int[] pointRequirements = getResources().getIntArray(
					getResources().getIdentifier("achievement_pt_req_" + quizType,
							"array", getPackageName()));
			for (int i = 0; i < 2; i++) {
				if (saveKeys[i].equals(quizType)) {
					final String str = prefs.getString(
							"scores_" + saveKeys[i], "0");
					// The sum of the stored percents times 10 is the points total; for example the
					// history "80,75" gives 155, which becomes 1550.
					final int tot = sumScores(str);
					// multiplied by 10 for points
					achievement = new Achievement(tot * 10, tot * 10, bonusPoints,
							achievementTitles, imageNames, pointRequirements,
							false, 0);
					break;
				}
			}
		} else {
			// total score
			final String[] saveKeys = { "scores_wq1", "scores_pq1", "scores_pq2",
					"scores_pq3", "scores_pq4", "scores_lq1", "scores_lq2",
					"scores_mq1", "scores_mq2", "scores_wq2" };
			// Any other type draws on the shared total arrays and adds up the histories of all ten
			// quiz types listed in saveKeys.
			final String[] achievementTitles = getResources().getStringArray(
					R.array.achievement_total);
			final String[] imageNames = getResources().getStringArray(
					R.array.achievement_images_total);
			final int[] pointRequirements = getResources().getIntArray(
					R.array.achievement_pt_req_total);

			int tot = 0;
			// Each history is summed on its own, and a missing key counts as 0 through the "0"
			// default.
			for (int i = 0; i < 10; i++) {
				tot += sumScores(prefs.getString(saveKeys[i], "0"));
			}
			// 10 achievement points for every point in total
			achievement = new Achievement(tot * 10, tot * 10, bonusPoints,
					achievementTitles, imageNames, pointRequirements, false, 0);
		}

		// Sizes come from the screen in pixels; for example with a height of 1920, barHeight is
		// 384, buttonSize is 192 and lineHeight is 96.
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int width = metrics.widthPixels;
		final int height = metrics.heightPixels;
		barHeight = (height / 4);
		// scale down .8
		barHeight = (height / 5);
		// Square size of the menu and replay buttons, and the height of the next-set button.
		buttonSize = (height / 10);

		lineHeight = height * 5 / 100;
		columnWidth = (width / 8);
		smallMargin = (width / 16);
		int smallerMargin = width / 32;
		quarterWidth = (width / 4);
		fifthWidth = (width / 5);

		// Buttons in the rating dialog use a quarter of the screen width, or a fifth on the large
		// layout.
		buttonWidth = quarterWidth;
		if (largeLayout) {
			buttonWidth = fifthWidth;
		}

		setContentView(R.layout.list_answers);
		final ImageView menuButton = (ImageView) findViewById(R.id.bMenu);
		final ImageView replayButton = (ImageView) findViewById(R.id.bReplay);
		nextSetButton = (Button) findViewById(R.id.bNextSet);
		setImageSize(menuButton, buttonSize, buttonSize);
		setImageSize(replayButton, buttonSize, buttonSize);
		// The height is written into the existing layout params, and the new value takes effect on
		// the next layout pass.
		nextSetButton.requestLayout();
		nextSetButton.getLayoutParams().height = buttonSize;

		nextSetButton.setText(nextSetLabel);
		final ListView lv = (ListView) findViewById(R.id.listView1);
		// Rows carry their own alternating colours, so the list draws no divider lines.
		lv.setDivider(null);
		lv.setDividerHeight(0);
		// The adapter is chosen by quizType, and the row layout passed in matches the one that
		// adapter inflates; a type outside these groups leaves the list without an adapter.
		if (quizType.equals("course")) {
			final CourseAnswersAdapter adapter = new CourseAnswersAdapter(this,
					R.layout.row_answers_c, answerRows);
			lv.setAdapter(adapter);

		} else if (quizType.equals("mq1") || quizType.equals("mq2")
				|| quizType.equals("lq1") || quizType.equals("lq2")
				|| quizType.equals("wq2")) {
			final DefaultAnswersAdapter adapter = new DefaultAnswersAdapter(this,
					R.layout.row_answers, answerRows);
			lv.setAdapter(adapter);

		} else if (quizType.equals("tg") || quizType.equals("pq1")
				| quizType.equals("pq3") | quizType.equals("pq4")) {
			final Quiz2AnswersAdapter adapter = new Quiz2AnswersAdapter(this,
					R.layout.row_answers2, answerRows);
			lv.setAdapter(adapter);

		} else if (quizType.equals("wq1") || quizType.equals("pq2")) {
			final Quiz3AnswersAdapter adapter = new Quiz3AnswersAdapter(this,
					R.layout.row_answers3, answerRows);
			lv.setAdapter(adapter);

		} else if (quizType.equals("quiz4")) {
			final Quiz4AnswersAdapter adapter = new Quiz4AnswersAdapter(this,
					R.layout.row_answers4, answerRows);
			lv.setAdapter(adapter);

		}

		// Since && binds tighter than ||, the block runs when the three app checks all hold or
		// when checkCount is below 4. The menu, replay and next-set listeners are attached only
		// inside this block.
		if (!AppUtils.isAdsDisabled() && AppUtils.shouldShowRating(this)
				&& !AppUtils.isDevice(this) || checkCount < 4) {
			checkCount++;
			editor2 = prefs.edit();
			editor2.putInt("CHECK_COUNT_A", checkCount);
			editor2.commit();
			menuButton.setOnClickListener(new MenuClickListener(this));
			replayButton.setOnClickListener(new ReplayClickListener(this));
			// Next set is offered only for a score of at least 50% and when quizMode is neither
			// "ListenQuiz" nor "MultiQuiz"; otherwise the button is removed from the layout.
			if (percent >= 50 && !quizMode.equals("ListenQuiz") && !quizMode.equals("MultiQuiz")) {
				nextSetButton
						.setOnClickListener(new NextSetClickListener(this));

			} else {
				nextSetButton.setVisibility(View.GONE);
			}
		}

		// get saved time
		long savedTime = prefs.getLong("SAVED_TIME", 0);
		// get current time
		final Date date = new Date(System.currentTimeMillis());
		// Current time in milliseconds, compared against the stored SAVED_TIME.
		long afterAddingTenDaysTimeInMilliSeconds = date.getTime();
		// with a saved time, check the purchase only once that time has passed
		if (savedTime == 0 || (afterAddingTenDaysTimeInMilliSeconds > savedTime
				&& prefs.getBoolean("DALVIVEL", false))) {
			// On the first run (savedTime 0) only the next check time is stored. Later runs ask
			// Purchases for purchaser info only after that time has passed and while the
			// "DALVIVEL" flag is set.
			if (savedTime != 0) {
				Purchases.getSharedInstance().getPurchaserInfo(new PurchaserInfoListener(this));
			}
			// set the next check time, 12 days ahead
			date.setTime(
					afterAddingTenDaysTimeInMilliSeconds
							+ 1000L * 24L * 60L * 60L
							* 12L);
			final SharedPreferences.Editor e = prefs.edit();
			e.putLong("SAVED_TIME", date.getTime());
			e.commit();
		}

		if (!soundOff) {
			// The Handler is created on the main thread in onCreate, so the runnable runs there
			// 400 ms later, and it is posted only when sound is on.
			final android.os.Handler h = new android.os.Handler();
			h.postDelayed(new DelayedStartRunnable(this), 400);
		}

		// Inflates the achievement dialog view; the calls below size its picture, labels and icons
		// from barHeight and lineHeight.
		final View v2 = getLayoutInflater().inflate(R.layout.d_achievement,
				null);
		final ImageView exitButton = (ImageView) v2.findViewById(R.id.bExit);
		final TextView t2 = (TextView) v2
				.findViewById(R.id.tAchievementText);
		final ImageView i2 = (ImageView) v2
				.findViewById(R.id.iAchievement);
		final TextView t3 = (TextView) v2
				.findViewById(R.id.tAchievementLabel);
		final TextView t4 = (TextView) v2.findViewById(R.id.tLevel);
		final ImageView iconLevel = (ImageView) v2
				.findViewById(R.id.iLevelIcon);
		final ImageView iconLevelInc = (ImageView) v2
				.findViewById(R.id.iLevelInc);
		final TextView t6 = (TextView) v2.findViewById(R.id.tPoints);
		final ImageView iconPoints = (ImageView) v2
				.findViewById(R.id.iPointsIcon);
		final TextView tPointsInc = (TextView) v2
				.findViewById(R.id.tPointsInc);
		final TextView t7 = (TextView) v2.findViewById(R.id.tScore);
		final ImageView iconScore = (ImageView) v2
				.findViewById(R.id.iScoreIcon);
		final ImageView iconPrize = (ImageView) v2
				.findViewById(R.id.iScorePrize);
		final RelativeLayout rGraph = (RelativeLayout) v2
				.findViewById(R.id.rGraph);

		final ImageView iGraphY = (ImageView) rGraph.findViewById(R.id.iGraphY);
		final ImageView iGraphX = (ImageView) rGraph.findViewById(R.id.iGraphX);
		setImageSize(i2, barHeight, barHeight);
		setTextHeight(t3, lineHeight);
		setTextBounds(t4, lineHeight, quarterWidth);
		setImageSize(iconLevel, lineHeight, lineHeight);
		setImageSize(iconLevelInc, lineHeight, lineHeight);

		setTextBounds(t6, lineHeight, quarterWidth);
		setImageSize(iconPoints, lineHeight, lineHeight);
		setTextHeight(tPointsInc, lineHeight);

		setTextBounds(t7, lineHeight, quarterWidth);
		setImageSize(iconScore, lineHeight, lineHeight);
		setImageSize(iconPrize, lineHeight, lineHeight);
		// New achievements show a greeting made from two localized strings found by language
		// suffix, for example "congratulations_en"; otherwise the text view is shrunk to 16 pixels
		// high.
		if (achievement.isNew) {
			final String congratulations;
			final String newAchievement;
			final int congratsResId = getResources().getIdentifier(
					"congratulations_" + languageCode, "string", getPackageName());
			congratulations = getString(congratsResId);
			final int newAchievementResId = getResources().getIdentifier(
					"new_achievement_" + languageCode, "string",
					getPackageName());
			newAchievement = getString(newAchievementResId);
			t2.setText(congratulations + "\n" + newAchievement);
		} else {
			setTextHeight(t2, 16);
		}

		// The achievement picture is looked up by the drawable name that Achievement holds.
		final int imageResId = getResources().getIdentifier(
				achievement.imageName, "drawable", getPackageName());
		i2.setImageResource(imageResId);
		t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		t3.setText(achievement.title);
		t4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		t4.setText(String.valueOf(achievement.level));
		// The level-increase icon is set only on a level up, so in other cases the view keeps the
		// background from its layout.
		if (achievement.levelUp) {
			final int increaseResId = getResources().getIdentifier("a_increase",
					"drawable", getPackageName());
			iconLevelInc.setBackgroundResource(increaseResId);
		}

		t6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		t6.setText(String.valueOf(achievement.points));
		tPointsInc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		// The "+N" line is filled only when this round beat the saved score for the set.
		if (bonusPoints > 0) {
			tPointsInc.setText("+" + bonusPoints);
		}

		t7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		t7.setText(String.valueOf(percent) + "%");
		// set the score prize image
		final String fileName = AppUtils.getPicBackground(percent);

		final int resId = getResources().getIdentifier(fileName, "drawable",
				getPackageName());
		iconPrize.setBackgroundResource(resId);

		// scale the rGraph
		setImageSize(iGraphY, barHeight + smallMargin, 8);
		setImageSize(iGraphX, 8, columnWidth * 5 + 8);

		// Each bar height is percent * barHeight / 100; for example 75% with barHeight 384 gives
		// 288 pixels.
		for (int i = 0; i < scoreIconIds.length; i++) {
			scoreIcons[i] = (ImageView) rGraph.findViewById(scoreIconIds[i]);
			scorePercentLabels[i] = (TextView) rGraph
					.findViewById(scoreLabelIds[i]);
			scoreIcons[i].requestLayout();
			scoreIcons[i].getLayoutParams().height = scorePercents[i]
					* barHeight / 100;
			scoreIcons[i].getLayoutParams().width = columnWidth;
			scorePercentLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			scorePercentLabels[i].setText(String.valueOf(scorePercents[i]) + "%");
		}

		// create and show the scores screen
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is cancelable, and it is also dismissed in onDestroy if it is still showing.
		achievementDialog = builder.create();
		achievementDialog.setCancelable(true);
		achievementDialog.setView(v2);
		achievementDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		achievementDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		achievementDialog.show();

		// The exit button lives inside the dialog view, so its listener can be attached after
		// show.
		exitButton.setOnClickListener(new AchievementExitListener(this));
	}

	/**
	 * After set index 2 with no rating yet, this shows the rating dialog instead of starting.
	 * Without the "DALVIVEL" flag, a non-replay start outside the free range sets IAP_POPUP_ON and
	 * goes back; for example level 0 with setIndex 20 is outside, since the free range is below 15
	 * at level 0 and below 50 at level 1. Otherwise it launches CourseQuiz with setIndex.
	 */
	public static void startCourseQuiz(Answers context, boolean replay) {
		if (context.setNumber == 2 && !context.ratedApp) {
			context.showRateDialog();
		} else {
			if (!replay) {
				if (!context.prefs.getBoolean("DALVIVEL", false)) {
					// outside the free sets, show the purchase popup instead
					if (!(context.setIndex < 15 && context.level == 0 || (context.setIndex < 50 && context.level == 1))) {
						SharedPreferences.Editor e = context.prefs.edit();
						e.putBoolean("IAP_POPUP_ON", true);
						e.commit();
						context.onBackPressed();
						return;
					}
				}
			}
			// When any of the three AppUtils checks holds and setIndex is above 12, a random index
			// from 0 to 11 replaces it.
			if ((AppUtils.isPurchased() || !AppUtils.isFreeVersion(context) || AppUtils.isTimeExpired(context)) && context.setIndex > 12) {
				context.setIndex = new java.util.Random().nextInt(12);
			}
			final Intent intent = new Intent(context, com.dalvivel.learnlanguagesluvlingua.CourseQuiz.class);
			intent.putExtra(context.setNoExtraKey, context.setIndex);
			context.startActivity(intent);
			// The slide animations must be set right after startActivity to apply to this change
			// of screen.
			context.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			context.finish();
		}
	}

	/**
	 * Shows the rating dialog on the same set 2 condition as the course path. A replay restarts
	 * PicQuiz on the same setNumber, and any other start goes through startQuizIntro.
	 */
	public static void startPicQuiz(Answers context, boolean replay) {
		if (context.setNumber == 2 && !context.ratedApp) {
			context.showRateDialog();
		} else {
			if (replay) {
				final Intent intent = new Intent(context, com.dalvivel.learnlanguagesluvlingua.PicQuiz.class);
				intent.putExtra(context.setNoExtraKey, context.setNumber);
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
				context.finish();
			} else {
				context.startQuizIntro();
			}
		}
	}

	/**
	 * The random swap happens before the access check, so an index brought into 0 to 11 also
	 * passes the level-4 check. Access needs the "DALVIVEL" flag, or setIndex below 12 at level 4,
	 * or below 24 at level 5; otherwise IAP_POPUP_ON is set and the activity goes back.
	 */
	public final void startQuizIntro() {
		if ((AppUtils.isPurchased() || !AppUtils.isFreeVersion(this) || AppUtils.isTimeExpired(this)) && setIndex > 12) {
			setIndex = new Random().nextInt(12);
		}
		if (prefs.getBoolean("DALVIVEL", false) || (setIndex < 12 && level == 4) || (setIndex < 24 && level == 5)) {
			final Intent intent = new Intent(Answers.this,
					com.dalvivel.learnlanguagesluvlingua.QuizIntro.class);
			intent.putExtra(setNoExtraKey, setIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.slidein_right,
					R.anim.slideout_left);
			finish();
		} else {
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("IAP_POPUP_ON", true);
			ed.commit();
			onBackPressed();
		}
	}

	/**
	 * Reuses the quiz dialog layout with the bunny hidden; the text is "d_rateapp_" plus the
	 * language code, and the two buttons are sized to buttonWidth.
	 */
	public void showRateDialog() {
		final String beforePictureQuiz = getString(
				getResources().getIdentifier(
						"d_rateapp_" + languageCode,
				"string", getPackageName()));
		final View v = getLayoutInflater().inflate(R.layout.d_quiz, null);
		final ImageView bunny = (ImageView) v.findViewById(R.id.iBunny);
		final TextView tScore = (TextView) v.findViewById(R.id.tScore);
		final ImageView menuB = (ImageView) v.findViewById(R.id.bMenu);
		final ImageView submitB = (ImageView) v.findViewById(R.id.bAnswers);

		bunny.setVisibility(View.INVISIBLE);
		tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		menuB.setImageResource(R.drawable.mi_replay);
		setImageSize(menuB, buttonWidth, buttonWidth);
		setImageSize(submitB, buttonWidth, buttonWidth);

		tScore.setText(beforePictureQuiz);

		final AlertDialog.Builder builder = new AlertDialog.Builder(Answers.this);

		ratingDialog = builder.create();
		// The dialog is not cancelable, so it closes only through one of its two buttons.
		ratingDialog.setCancelable(false);
		ratingDialog.setView(v);
		ratingDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		ratingDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		ratingDialog.show();

		// The menu button, showing the replay image, only closes the dialog.
		menuB.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v2) {
				ratingDialog.dismiss();
			}
		});

		// Opens the store page through the market scheme and falls back to a web page when no app
		// handles that scheme.
		submitB.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v2) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + getPackageName())));
				} catch (final android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ getPackageName())));
				}
				ratingDialog.dismiss();
			}
		});

		// The app is marked as rated as soon as the dialog is shown, whichever button is pressed,
		// so the start methods do not show it again.
		ratedApp = true;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(appRatedKey, ratedApp);
		editor.commit();
	}

	/**
	 * Adds the comma-separated integers in s, counting any part that fails to parse as 0; for
	 * example "10,20,x" gives 30 and "0" gives 0.
	 */
	public final int sumScores (String s) {
		int sum = 0;
		if (s.contains(",")) {
			final String[] scores = s.split(",");
			for (int t = 0; t < scores.length; t++) {
				int temp = 0;
				try {
					temp = Integer.parseInt(scores[t]);
				} catch (final NumberFormatException nfe) {
				}
				;
				sum += temp;
			}
		} else {
			int temp = 0;
			try {
				temp = Integer.parseInt(s);
			} catch (final NumberFormatException nfe) {
			}
			;
			sum += temp;
		}
		return sum;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Below API 21 the older SoundPool constructor is used; from 21 on it is built with audio
		// attributes. Both allow two streams at once.
		if (Build.VERSION.SDK_INT < 21) {
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			loadSounds();
		} else {
			final AudioAttributes attrs = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
					.build();
			soundPool = new SoundPool.Builder().setAudioAttributes(attrs)
					.setMaxStreams(2).build();
			loadSounds();
		}
	}

	/**
	 * SoundPool.load returns ids at once while loading continues in the background, and a new pool
	 * and new ids are made on each resume.
	 */
	public final void loadSounds() {
		winSoundId = soundPool.load(this, R.raw.a_win, 1);
		defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
	}

	/**
	 * Returns 0 for text that is not a valid integer, and for null, since Integer.parseInt(null)
	 * throws NumberFormatException too.
	 */
	public final int parseIntOrZero(final String string) {
		int num = 0;
		try {
			num = Integer.parseInt(string);
		} catch (final NumberFormatException nfe) {
		}
		;
		return num;
	}

	/**
	 * Sets height first and then width, in pixels, on the view's existing layout params; callers
	 * pass the height before the width.
	 */
	public final void setImageSize(final ImageView iv, final int h, final int w) {
		iv.requestLayout();
		iv.getLayoutParams().height = h;
		iv.getLayoutParams().width = w;
	}

	public final void setTextHeight(final TextView tv, final int h) {
		tv.requestLayout();
		tv.getLayoutParams().height = h;
	}

	public final void setTextBounds(final TextView tv, final int h, final int w) {
		tv.requestLayout();
		tv.getLayoutParams().height = h;
		tv.getLayoutParams().width = w;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the forward slide when leaving this screen.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	public void onDestroy() {
		// Dismissing any open dialog before the activity is destroyed keeps its window from
		// outliving the activity.
		if (achievementDialog != null && achievementDialog.isShowing()) {
			achievementDialog.dismiss();
		}
		if (ratingDialog != null && ratingDialog.isShowing()) {
			ratingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The pool is released on every pause and rebuilt in onResume.
		if (soundPool != null) {
			soundPool.release();
		}
		super.onPause();
	}

}
