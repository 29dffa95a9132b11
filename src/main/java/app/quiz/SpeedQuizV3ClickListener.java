/*
 * Handles a timed quiz screen's instruction and back-menu buttons by a mode fixed at construction.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.GSpeedQuizV3;
import com.silvermoonapps.learnfunthailanguage.R;

public final class SpeedQuizV3ClickListener implements View.OnClickListener {
    public final int mode;
    public final GSpeedQuizV3 view;

    public SpeedQuizV3ClickListener(GSpeedQuizV3 quiz, int mode) {
        this.mode = mode;
        this.view = quiz;
    }

    @Override
    public final void onClick(View clicked) {
        int mode = this.mode;
        GSpeedQuizV3 quiz = this.view;
        switch (mode) {
            // Closing the instructions starts the round. The new 45-second timer in mode 1 updates
            // this quiz's timer text each second and finishes the quiz when time is up.
            case 0: {
                quiz.instructionDialog.dismiss();
                quiz.countDownTimer = new QuizCountDownTimer(quiz, 45000L, 1);
                quiz.countDownTimer.start();
                return;
            }
            case 1: {
                quiz.backMenuDialog.dismiss();
                GSpeedQuizV3.exitQuiz(quiz);
                quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            }
            // Any other mode only dismisses the back menu, and the quiz carries on.
            default: {
                quiz.backMenuDialog.dismiss();
                return;
            }
        }
    }
}
