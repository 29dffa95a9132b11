/*
 * Shows the results of a finished grammar quiz. The activity reads the score and three ",,"-joined
 * strings (questions, correct answers and user answers) from the launching intent and turns them
 * into one map per question for a RowAdapter list. It then pops up a score dialog over the list.
 * The dialog charts five bars: the four most recent stored scores plus this one, which onCreate
 * rebuilds from a comma-separated history in shared preferences and writes back with the new score
 * appended. onResume builds a SoundPool and loads the win and defeat clips, and onPause releases
 * it, so a pool exists only between those two calls.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.DialogCloseListener;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.listeners.RowAdapter;

import app.quiz.GrammarAnswersClickListener;
import app.quiz.SoundEffectTask;
import app.quiz.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class XGrammarAnswers extends Activity {

    public SoundPool sp;
    public String getSetNumberKey;
    public String getFileNameKey;
    public String getSetNameKey;
    public String getScoresKey;

    public boolean getSoundsOff;
    public int setNumber;
    public String getScores;
    public int score;
    public int unitLength;
    public int columnHeight;
    public int columnWidth;
    public int quarterColWidth;
    public int winSoundId;
    public int defeatSoundId;
    public SharedPreferences prefs;
    public RelativeLayout rootLayout;
    public boolean getLgeLayout;
    public String grammarType;

    public boolean darkModeFlag;

    /**
     * Bar values for the chart. Entries 0 to 3 hold earlier scores, oldest first, and entry 4
     * holds the current score. Each is a percentage that scales one bar's height.
     */
    public final int[] webPercent = new int[5];
    public final ImageView[] surferImage = new ImageView[5];
    public final TextView[] percentageText = new TextView[5];
    /**
     * Parallel view-id arrays: iScoreId[i] and tScoreId[i] name the bar image and label for
     * webPercent[i]. The drawing loop relies on all three arrays having five entries in the same
     * order.
     */
    public final int[] iScoreId = {R.id.iScore1, R.id.iScore2, R.id.iScore3, R.id.iScore4, R.id.iScore5};
    public final int[] tScoreId = {R.id.tScore1, R.id.tScore2, R.id.tScore3, R.id.tScore4, R.id.tScore5};

    public String allAnswers = "";
    public String allCorrects = "";
    public String allQuestions = "";
    /**
     * Holds one HashMap per question, with keys "question", "correct" and "user_answer", handed to
     * the RowAdapter as the list's rows.
     */
    public ArrayList answerList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getSetNumberKey = getString(R.string.set_no);
        getFileNameKey = getString(R.string.filename);
        getSetNameKey = getString(R.string.setname);
        getScoresKey = getString(R.string.sp_fivescores);

        // LOAD PREFERENCES
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        prefs.getString(getString(R.string.sp_keylang), "en");
        // Sounds count as off unless the stored flag is false, so the delayed effect below is
        // skipped by default.
        getSoundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        getLgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        // The history is five comma-separated percentages. The default of five zeros takes the
        // all-zero path below and yields the placeholder bars.
        getScores = prefs.getString(getScoresKey, "0,0,0,0,0");
        prefs.getString(getString(R.string.key_ct), "Grammar");
        darkModeFlag = prefs.getBoolean(getString(R.string.dark_mode), false);

        // RETRIEVE QUIZ RESULTS FROM THE INTENT
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When there are no extras, the three text fields stay empty and score keeps its
            // default of 0.
            score = extras.getInt(getString(R.string.score));
            allQuestions = extras.getString(getString(R.string.all_questions));
            allCorrects = extras.getString(getString(R.string.all_corrects));
            allAnswers = extras.getString(getString(R.string.all_answers));
            extras.getString(getString(R.string.key_qt));
            setNumber = extras.getInt(getSetNumberKey);
            extras.getString(getFileNameKey);
            extras.getString(getSetNameKey);
            grammarType = extras.getString("GRAMMAR_TYPE");
        }

        // PARSE THE INCLUDED DATA INTO AN ARRAY
        String[] questions = allQuestions.split(",,");
        String[] corrects = allCorrects.split(",,");
        String[] answers = allAnswers.split(",,");

        answerList = new ArrayList();
        // The count comes from questions, so corrects and answers must split into at least as many
        // pieces or indexing them throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < questions.length; i++) {
            HashMap hashMap = new HashMap();
            hashMap.put("question", questions[i]);
            hashMap.put("correct", corrects[i]);
            hashMap.put("user_answer", answers[i]);
            answerList.add(hashMap);
        }

        // PARSE THE SCORES INTO AN ARRAY
        String[] scoresArray = getScores.split(",");

        // RETRIEVE THE PREVIOUS 4 SCORES
        String score1String = scoresArray[1];
        int score1Int = 0;

        try {
            score1Int = Integer.parseInt(score1String);
        } catch (NumberFormatException n_f_e) {
        }

        if (score1Int == 0) {

            String score2String = scoresArray[2];
            int score2Int = 0;

            try {
                score2Int = Integer.parseInt(score2String);
            } catch (NumberFormatException n_f_e) {
            }

            if (score2Int == 0) {

                String score3String = scoresArray[3];
                int score3Int = 0;

                try {
                    score3Int = Integer.parseInt(score3String);
                } catch (NumberFormatException n_f_e) {
                }

                if (score3Int == 0) {

                    String score4String = scoresArray[4];
                    int score4Int = 0;

                    try {
                        score4Int = Integer.parseInt(score4String);
                    } catch (NumberFormatException n_f_e) {
                    }

                    if (score4Int == 0) {
                        // With no non-zero score among entries 1 to 4, the chart shows fixed
                        // placeholder bars of 10, 20, 30 and 40 instead of empty columns. On a
                        // first create these placeholders are then saved as the history.
                        webPercent[0] = 10;
                        webPercent[1] = 20;
                        webPercent[2] = 30;
                        webPercent[3] = 40;
                    } else {
                        // Shifts the history left by one slot: entry 0, the oldest, is dropped and
                        // entries 1 to 4 move into slots 0 to 3, leaving slot 4 for the new score.
                        // For "50,60,70,80,90" and a score of 75, the bars become 60, 70, 80, 90,
                        // 75.
                        for (int i = 0; i < 4; i++) {
                            int chapterScoreInt = 0;
                            try {
                                // An unparseable entry becomes a 0 bar instead of aborting the
                                // screen.
                                chapterScoreInt = Integer.parseInt(scoresArray[i + 1]);
                            } catch (NumberFormatException n_f_e) {
                            }
                            webPercent[i] = chapterScoreInt;
                        }
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        int chapterScoreInt = 0;
                        try {
                            chapterScoreInt = Integer.parseInt(scoresArray[i + 1]);
                        } catch (NumberFormatException n_f_e) {
                        }
                        webPercent[i] = chapterScoreInt;
                    }
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    int chapterScoreInt = 0;
                    try {
                        chapterScoreInt = Integer.parseInt(scoresArray[i + 1]);
                    } catch (NumberFormatException n_f_e) {
                    }
                    webPercent[i] = chapterScoreInt;
                }
            }
        } else {
            // Reached as soon as entry 1 is non-zero; the shift is the same as in the innermost
            // branch.
            for (int i = 0; i < 4; i++) {
                int chapterScoreInt = 0;
                try {
                    chapterScoreInt = Integer.parseInt(scoresArray[i + 1]);
                } catch (NumberFormatException n_f_e) {
                }
                webPercent[i] = chapterScoreInt;
            }
        }

        // APPEND THE LATEST score AS THE FIFTH ONE AND SAVE THEM TO PREFS
        webPercent[4] = score;
        if (savedInstanceState != null) {
            // Recreated (e.g. rotated): the history was stored on the first create and already
            // ends with this score, so it is shown as stored and not shifted again.
            for (int i = 0; i < 4; i++) {
                int chapterScoreInt = 0;
                try {
                    // Entries 0 to 3 are read unshifted here, because the stored string already
                    // ends with this score; slot 4 keeps the score from the intent.
                    chapterScoreInt = Integer.parseInt(scoresArray[i]);
                } catch (NumberFormatException n_f_e) {
                }
                webPercent[i] = chapterScoreInt;
            }
        } else {
            // On a first create the five bars are saved in display order, for example
            // "60,70,80,90,75", so the next result screen drops the 60. commit() writes
            // synchronously, so the history is stored before the views below are built.
            String new_scores = "" + webPercent[0] + "," + webPercent[1]
                    + "," + webPercent[2] + "," + webPercent[3] + "," + webPercent[4];
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getScoresKey, new_scores);
            editor.commit();
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Sizes derive from the screen in pixels. On a 1920 by 1080 screen, unitLength is 192,
        // columnHeight 384, columnWidth 135 and quarterColWidth 67, since integer division drops
        // the remainder.
        unitLength = metrics.heightPixels / 10;
        columnHeight = metrics.heightPixels / 5;
        columnWidth = metrics.widthPixels / 8;
        quarterColWidth = columnWidth / 2;

        setContentView(R.layout.list_answers);

        rootLayout = findViewById(R.id.rLayout);
        ImageView iDisplay = findViewById(R.id.bMenu);
        ImageView iReplay = findViewById(R.id.bReplay);
        final Button bNextSet = findViewById(R.id.bNextSet);

        if (darkModeFlag) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
        }

        bNextSet.setVisibility(View.GONE);

        // The icons are squared to unitLength. The changed layout params are picked up by the
        // layout pass that requestLayout schedules.
        iDisplay.requestLayout();
        iDisplay.getLayoutParams().height = unitLength;
        iDisplay.getLayoutParams().width = unitLength;

        iReplay.requestLayout();
        iReplay.getLayoutParams().height = unitLength;
        iReplay.getLayoutParams().width = unitLength;

        iDisplay.setOnClickListener(new GrammarAnswersClickListener(this, 0));

        iReplay.setOnClickListener(new GrammarAnswersClickListener(this, 1));

        ListView listView = findViewById(R.id.listView1);

        listView.setDivider(null);
        listView.setDividerHeight(0);

        listView.setAdapter(new RowAdapter(XGrammarAnswers.this, XGrammarAnswers.this, R.layout.row_answers, answerList, 9));

        // The effect is posted to run 400 ms later on the main thread. By then onResume, which
        // follows onCreate, has created sp and started loading the clips.
        if (!getSoundsOff) {
            Handler handler = new Handler();
            handler.postDelayed(new SoundEffectTask(this, 2), 400);
        }

        LayoutInflater inflater = getLayoutInflater();
        // The dialog content is inflated without a parent because AlertDialog.setView attaches it
        // afterwards.
        View view = inflater.inflate(R.layout.d_score, null);
        RelativeLayout rLayout = view.findViewById(R.id.rLayoutS);
        ImageView exitImageView = view.findViewById(R.id.bExit);

        final RelativeLayout rScore = view.findViewById(R.id.rScore);
        final TextView tScore = rScore.findViewById(R.id.tScore);
        final ImageView iDisplayR = rScore.findViewById(R.id.iDisplayR);
        final ImageView iPrize = rScore.findViewById(R.id.iPrize);

        final TextView tLevel = view.findViewById(R.id.tLevel);

        final RelativeLayout rGraph = view.findViewById(R.id.rGraph);
        final ImageView iGraphY = rGraph.findViewById(R.id.iGraphY);
        final ImageView iGraphX = rGraph.findViewById(R.id.iGraphX);

        if (darkModeFlag) {
            rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            tScore.setTextColor(getResources().getColor(R.color.grey_3));
            tLevel.setTextColor(getResources().getColor(R.color.grey_3));
        } else {
            rLayout.setBackgroundResource(R.drawable.a_rt_r16_g8);
            tScore.setTextColor(getResources().getColor(R.color.light_grey));
            tLevel.setTextColor(getResources().getColor(R.color.light_grey));
        }

        // Scores of 50 and above show the smiling drawable; 49 and below show the sad one.
        if (score > 49) {
            iDisplayR.setBackgroundResource(R.drawable.a_bunnysml);
        } else {
            iDisplayR.setBackgroundResource(R.drawable.a_bunnysad);
        }

        // The prize drawable is found by the name ResourceNames returns for this score, so that
        // name must match a drawable in this package.
        String prizeImageString = ResourceNames.getPrizeImageName(score);
        iPrize.setBackgroundResource(getResources().getIdentifier(prizeImageString, "drawable", getPackageName()));

        iDisplayR.requestLayout();
        iDisplayR.getLayoutParams().height = unitLength;
        iDisplayR.getLayoutParams().width = unitLength;

        iPrize.requestLayout();
        iPrize.getLayoutParams().height = unitLength;
        iPrize.getLayoutParams().width = unitLength;

        tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
        tScore.setText(score + "%");

        iGraphY.requestLayout();
        // The y axis is columnHeight plus quarterColWidth tall, which is 384 + 67 = 451 pixels in
        // the example above. That is taller than a 100% bar. The axis is 8 pixels wide.
        iGraphY.getLayoutParams().height = columnHeight + quarterColWidth;
        iGraphY.getLayoutParams().width = 8;

        iGraphX.requestLayout();
        iGraphX.getLayoutParams().height = 8;
        // The x axis spans five bar widths plus its own 8-pixel thickness: 5 × 135 + 8 = 683
        // pixels in the example.
        iGraphX.getLayoutParams().width = columnWidth * 5 + 8;

        for (int i = 0; i < iScoreId.length; i++) {
            surferImage[i] = rGraph.findViewById(iScoreId[i]);
            percentageText[i] = rGraph.findViewById(tScoreId[i]);

            surferImage[i].requestLayout();
            // The multiply comes before the divide so integer division keeps precision. A 75%
            // score with columnHeight 384 gives 288 pixels, and 0% gives a zero-height bar.
            surferImage[i].getLayoutParams().height = webPercent[i] * columnHeight / 100;
            surferImage[i].getLayoutParams().width = columnWidth;

            percentageText[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            percentageText[i].setText(webPercent[i] + "%");
        }

        // Cancelable, so the back key dismisses it. The transparent window background leaves the
        // rounded drawable set on rLayout as the visible shape.
        final AlertDialog scoreDialog = new AlertDialog.Builder(this).create();
        scoreDialog.setCancelable(true);
        scoreDialog.setView(view);
        scoreDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        scoreDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        scoreDialog.show();

        // The exit icon inside the dialog gets a DialogCloseListener that holds this dialog.
        exitImageView.setOnClickListener(new DialogCloseListener(this, scoreDialog, 3));
    }

    @Override
    public final void onResume() {
        super.onResume();

        int quality = 1;
        // A new pool is built on every resume because onPause releases the previous one. The win
        // and defeat ids belong to this pool instance only.
        sp = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 2);
        winSoundId = sp.load(this, R.raw.a_win, quality);
        defeatSoundId = sp.load(this, R.raw.a_defeat, quality);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The reverse slide is set after super.onBackPressed finishes the activity, replacing the
        // default exit animation.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    @Override
    public final void onPause() {
        if (sp != null) {
            // Releasing here pairs with the create in onResume, so each foreground period has its
            // own pool.
            sp.release();
        }
        super.onPause();
    }
}
