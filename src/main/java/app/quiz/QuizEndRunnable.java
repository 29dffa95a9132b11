/*
 * Handles three timed steps of the speed quiz, chosen by action. 0 closes the sound toast dialog
 * if it is showing, 1 hides the plus/minus text and clears bonusShowing, and any other value
 * builds the end dialog. The end branch plays a win or defeat sound, inflates the match-end
 * layout, recolors it for dark mode and sizes each row through GSpeedQuiz helpers. It then fills
 * level, points and score from the quiz's counters and shows the result as the activity's
 * instructionDialog. Score fields are only read here, never changed.
 */
package app.quiz;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.compat.ResourceNames;
import com.dalvivel.luvlingualanguages.GSpeedQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

public final class QuizEndRunnable implements Runnable {
    public final GSpeedQuiz quiz;

    public final int action;

    public QuizEndRunnable(GSpeedQuiz quiz, int n) {
        super();

        action = n;
        this.quiz = quiz;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: // dismiss sound toast dialog
                if (quiz.soundToastDialog != null && quiz.soundToastDialog.isShowing()) {
                    quiz.soundToastDialog.dismiss();
                }

                break;

            // reset +/- ui
            case 1:
                // INVISIBLE keeps the text's space so the surrounding layout does not shift.
                // Clearing bonusShowing keeps that flag in step with the hidden text.
                quiz.plusMinusText.setVisibility(View.INVISIBLE);
                quiz.bonusShowing = false;
                break;

            default: // show end dialog
                // The runnable can fire after the player has left, so nothing is built or shown
                // for a finishing activity.
                if (!quiz.isFinishing()) { // activity still exists
                    SoundPool soundPool = quiz.soundPool;
                    if (!quiz.soundsOff && soundPool != null) { // play end sound
                        // The cutoff is 10: a score of 9 plays the defeat sound and shows the sad
                        // bunny, while 10 or more plays the win sound and shows the smiley bunny.
                        // A sound id of 0 is skipped.
                        if (quiz.score < 10) {
                            if (quiz.defeatSoundId != 0) {
                                soundPool.play(quiz.defeatSoundId, 1f, 1f, 0, 0, 1f);
                            }

                        } else {
                            if (quiz.winSoundId != 0) {
                                soundPool.play(quiz.winSoundId, 1f, 1f, 0, 0, 1f);
                            }
                        }
                    }

                    // get layout
                    LayoutInflater infalInflater = quiz.getLayoutInflater();
                    View endView = infalInflater.inflate(R.layout.d_match_end, null);

                    RelativeLayout rLayout = (RelativeLayout) endView.findViewById(R.id.rLayoutME);

                    TextView tAchievementText = (TextView) endView.findViewById(R.id.tAchievementText);
                    ImageView iAchievement = (ImageView) endView.findViewById(R.id.iAchievement);
                    TextView tAchievementLabel = (TextView) endView.findViewById(R.id.tAchievementLabel);

                    TextView tLevel = (TextView) endView.findViewById(R.id.tLevel);
                    ImageView iLevelIcon = (ImageView) endView.findViewById(R.id.iLevelIcon);
                    ImageView iLevelInc = (ImageView) endView.findViewById(R.id.iLevelInc);

                    TextView tPoints = (TextView) endView.findViewById(R.id.tPoints);
                    ImageView iPointsIcon = (ImageView) endView.findViewById(R.id.iPointsIcon);
                    TextView tPointsInc = (TextView) endView.findViewById(R.id.tPointsInc);

                    TextView tScore = (TextView) endView.findViewById(R.id.tScore);
                    ImageView iScoreIcon = (ImageView) endView.findViewById(R.id.iScoreIcon);
                    ImageView iScorePrize = (ImageView) endView.findViewById(R.id.iScorePrize);

                    ImageView bMenu = (ImageView) endView.findViewById(R.id.bMenu);
                    ImageView bReplay = (ImageView) endView.findViewById(R.id.bReplay);
                    Button bNextSet = (Button) endView.findViewById(R.id.bNextSet);

                    if (quiz.darkMode) { // dark mode
                        rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);

                        tAchievementText.setTextColor(quiz.getResources().getColor(R.color.grey_3));
                        tAchievementLabel.setTextColor(quiz.getResources().getColor(R.color.grey_3));

                        tLevel.setTextColor(quiz.getResources().getColor(R.color.grey_3));
                        tPoints.setTextColor(quiz.getResources().getColor(R.color.grey_3));
                        tPointsInc.setTextColor(quiz.getResources().getColor(R.color.grey_3));
                        tScore.setTextColor(quiz.getResources().getColor(R.color.grey_3));
                    }

                    bReplay.setImageResource(R.drawable.a_m_replay);

                    // resize ui elements
                    GSpeedQuiz.setTextHeight(tAchievementText, 8);
                    GSpeedQuiz.setImageSize(iAchievement, quiz.timerIconSize, quiz.timerIconSize);
                    GSpeedQuiz.setTextHeight(tAchievementLabel, 8);

                    GSpeedQuiz.resize(quiz, tLevel, quiz.topMargin, quiz.quarterWidth);
                    GSpeedQuiz.setImageSize(iLevelIcon, quiz.topMargin, quiz.topMargin);
                    GSpeedQuiz.setImageSize(iLevelInc, quiz.topMargin, quiz.topMargin);

                    GSpeedQuiz.resize(quiz, tPoints, quiz.topMargin, quiz.quarterWidth);
                    GSpeedQuiz.setImageSize(iPointsIcon, quiz.topMargin, quiz.topMargin);
                    GSpeedQuiz.setTextHeight(tPointsInc, quiz.topMargin);

                    GSpeedQuiz.resize(quiz, tScore, quiz.topMargin, quiz.quarterWidth);
                    GSpeedQuiz.setImageSize(iScoreIcon, quiz.topMargin, quiz.topMargin);
                    GSpeedQuiz.setImageSize(iScorePrize, quiz.topMargin, quiz.topMargin);

                    GSpeedQuiz.setImageSize(bMenu, quiz.closeIconSize, quiz.closeIconSize);
                    GSpeedQuiz.setImageSize(bReplay, quiz.closeIconSize, quiz.closeIconSize);

                    // Height 0 together with INVISIBLE collapses the next-set button, because
                    // INVISIBLE alone would still reserve its space. requestLayout only schedules
                    // a pass, so the new height set just after it is still picked up.
                    bNextSet.requestLayout();
                    bNextSet.getLayoutParams().height = 0;
                    bNextSet.setVisibility(View.INVISIBLE);

                    // ui elements
                    if (quiz.score < 10) { // sad bunny
                        iAchievement.setImageResource(quiz.getResources().getIdentifier("a_bunnysad" , "drawable", quiz.getPackageName()));
                    } else { // smiley bunny
                        iAchievement.setImageResource(quiz.getResources().getIdentifier("a_bunnysml" , "drawable", quiz.getPackageName()));
                    }

                    tAchievementLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);

                    tLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    // Level is the whole hundreds of totalScore by long division: 1250 points
                    // shows level 12, and 99 shows level 0.
                    tLevel.setText(String.valueOf(quiz.totalScore/100L));
                    iLevelInc.setBackgroundResource(quiz.getResources().getIdentifier("a_increase" , "drawable", quiz.getPackageName()));

                    tPoints.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    tPoints.setText(String.valueOf(quiz.totalScore));

                    tPointsInc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

                    // With no bonus, the increment text keeps whatever the layout gives it, so a
                    // zero or negative bonus is never shown.
                    if (quiz.bonusPoints > 0) {
                        tPointsInc.setText("+" + quiz.bonusPoints);
                    }

                    tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    tScore.setText(String.valueOf(quiz.score));

                    // The prize drawable name is derived from the score by ResourceNames; a name
                    // with no matching drawable resolves to id 0.
                    String resource_name = ResourceNames.getPrizeImageByCount(quiz.score);
                    iScorePrize.setBackgroundResource(quiz.getResources().getIdentifier(resource_name, "drawable", quiz.getPackageName()));

                    // set listeners
                    bMenu.setOnClickListener(new GSpeedQuizClickListener(this, 0));
                    bReplay.setOnClickListener(new GSpeedQuizClickListener(this, 1));

                    // The end dialog replaces whatever instructionDialog held before, and it is
                    // not cancelable, so Back does not close it.
                    quiz.instructionDialog = new AlertDialog.Builder(quiz).create();
                    quiz.instructionDialog.setCancelable(false);
                    quiz.instructionDialog.setView(endView);
                    quiz.instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    quiz.instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                    quiz.instructionDialog.show();
                }
        }
    }
}
