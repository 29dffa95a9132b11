package app.quiz;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.view.View;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.ui.compat.ResourceNames;
import com.dalvivel.luvlingualanguages.GSpeedQuizV3;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Delayed actions of the V3 speed quiz: 0 dismisses the sound toast, 1 hides the plus/minus text,
 * any other value shows the end dialog (the V3 twin of QuizEndRunnable).
 */
public final class SpeedQuizV3Task implements Runnable {
    public final GSpeedQuizV3 quiz;
    public final int action;

    public SpeedQuizV3Task(GSpeedQuizV3 quiz, int action) {
        this.action = action;
        this.quiz = quiz;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // The toast may never have been created or may already be gone.
                if (quiz.toastDialog != null && quiz.toastDialog.isShowing()) {
                    quiz.toastDialog.dismiss();
                }
                break;
            case 1:
                // INVISIBLE keeps the text's space so neighbouring views do not shift. The shown
                // flag is cleared to match.
                quiz.plusMinusText.setVisibility(View.INVISIBLE);
                quiz.plusMinusShown = false;
                break;
            default:
                // No end dialog appears on a finishing activity, because showing a dialog there
                // can fail with a bad window token.
                if (!quiz.isFinishing()) {
                    SoundPool soundPool = quiz.soundPool;
                    // Sound plays only when sound is not off and a pool exists. A sound id of 0 is
                    // never played.
                    if (!quiz.soundsOff && soundPool != null) {
                        // A score below 10 counts as a loss: it gets the defeat sound here and the
                        // sad bunny below. Keep both thresholds equal.
                        if (quiz.score < 10) {
                            if (quiz.defeatSoundId != 0) {
                                soundPool.play(quiz.defeatSoundId, 1f, 1f, 0, 0, 1f);
                            }
                        } else if (quiz.winSoundId != 0) {
                            soundPool.play(quiz.winSoundId, 1f, 1f, 0, 0, 1f);
                        }
                    }
                    // Inflated with a null root, so the dialog window sets the size of this view.
                    View endView = quiz.getLayoutInflater().inflate(R.layout.d_match_end, null);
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
                    // Dark mode only changes the background and text colours; the light look comes
                    // from the layout.
                    if (quiz.darkMode) {
                        rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                        int grey3 = quiz.getResources().getColor(R.color.grey_3);
                        tAchievementText.setTextColor(grey3);
                        tAchievementLabel.setTextColor(grey3);
                        tLevel.setTextColor(grey3);
                        tPoints.setTextColor(grey3);
                        tPointsInc.setTextColor(grey3);
                        tScore.setTextColor(grey3);
                    }
                    bReplay.setImageResource(R.drawable.a_m_replay);
                    GSpeedQuizV3.setHeight(tAchievementText, 8);
                    GSpeedQuizV3.setSize(iAchievement, quiz.timerSize, quiz.timerSize);
                    GSpeedQuizV3.setHeight(tAchievementLabel, 8);
                    GSpeedQuizV3.setTextViewSize(quiz, tLevel, quiz.marginSize, quiz.quarterWidth);
                    GSpeedQuizV3.setSize(iLevelIcon, quiz.marginSize, quiz.marginSize);
                    GSpeedQuizV3.setSize(iLevelInc, quiz.marginSize, quiz.marginSize);
                    GSpeedQuizV3.setTextViewSize(quiz, tPoints, quiz.marginSize, quiz.quarterWidth);
                    GSpeedQuizV3.setSize(iPointsIcon, quiz.marginSize, quiz.marginSize);
                    GSpeedQuizV3.setHeight(tPointsInc, quiz.marginSize);
                    GSpeedQuizV3.setTextViewSize(quiz, tScore, quiz.marginSize, quiz.quarterWidth);
                    GSpeedQuizV3.setSize(iScoreIcon, quiz.marginSize, quiz.marginSize);
                    GSpeedQuizV3.setSize(iScorePrize, quiz.marginSize, quiz.marginSize);
                    GSpeedQuizV3.setSize(bMenu, quiz.dismissSize, quiz.dismissSize);
                    GSpeedQuizV3.setSize(bReplay, quiz.dismissSize, quiz.dismissSize);
                    // The next-set button stays in the shared layout but is collapsed: it has zero
                    // height and is invisible, so it neither shows nor takes space.
                    bNextSet.requestLayout();
                    bNextSet.getLayoutParams().height = 0;
                    bNextSet.setVisibility(View.INVISIBLE);
                    iAchievement.setImageResource(quiz.getResources().getIdentifier(quiz.score < 10 ? "a_bunnysad" : "a_bunnysml", "drawable", quiz.getPackageName()));
                    tAchievementLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                    tLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    // Level is totalScore / 100 in integer division. For example, 1250 points
                    // shows level 12.
                    tLevel.setText(String.valueOf(quiz.totalScore / 100L));
                    iLevelInc.setBackgroundResource(quiz.getResources().getIdentifier("a_increase", "drawable", quiz.getPackageName()));
                    tPoints.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    tPoints.setText(String.valueOf(quiz.totalScore));
                    tPointsInc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    // A gain is shown only when positive. A zero or negative gain leaves the
                    // layout's text.
                    if (quiz.scoreGain > 0) {
                        tPointsInc.setText("+" + quiz.scoreGain);
                    }
                    tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    tScore.setText(String.valueOf(quiz.score));
                    // The prize image depends on this game's score, not on the total.
                    iScorePrize.setBackgroundResource(quiz.getResources().getIdentifier(ResourceNames.getPrizeImageByCount(quiz.score), "drawable", quiz.getPackageName()));
                    // The buttons get this task, not the quiz: 0 leads to the menu and 1 to
                    // replay.
                    bMenu.setOnClickListener(new SpeedQuizClickListener2(this, 0));
                    bReplay.setOnClickListener(new SpeedQuizClickListener2(this, 1));
                    // The end dialog takes over the loadingDialog field. Because it cannot be
                    // cancelled, Back and outside taps cannot close it, and only its buttons leave
                    // it.
                    quiz.loadingDialog = new AlertDialog.Builder(quiz).create();
                    quiz.loadingDialog.setCancelable(false);
                    quiz.loadingDialog.setView(endView);
                    // A transparent window lets the layout's own rounded background form the
                    // dialog's shape.
                    quiz.loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // The animation style is set before show so the opening uses it.
                    quiz.loadingDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                    quiz.loadingDialog.show();
                }
        }
    }
}
