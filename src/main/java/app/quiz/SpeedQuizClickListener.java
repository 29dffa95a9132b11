/*
 * Handles the speed quiz's dialog buttons by mode. Mode 0 closes the info dialog and starts a new
 * QuizCountDownTimer with 45000. Mode 1 closes the back menu and leaves the quiz, and any other
 * mode only closes the back menu.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.GSpeedQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

public final class SpeedQuizClickListener implements View.OnClickListener{
    public final int mode;
    public final GSpeedQuiz quiz;

    @Override
    public void onClick (View v){

        switch (mode) {

    // start the countdown:
    case 0:
        quiz.infoDialog.dismiss();
        quiz.countdownTimer = new QuizCountDownTimer(quiz,45000, 0);
        quiz.countdownTimer.start();
        break;

    // Yes (to exit) button:
    case 1:
        quiz.backMenuDialog.dismiss();
        GSpeedQuiz.leave(quiz);
        quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        break;

            default:
                quiz.backMenuDialog.dismiss();
                break;

        }
    }

    public SpeedQuizClickListener(GSpeedQuiz quiz, int mode) {
        this.mode=mode;
        this.quiz = quiz;

    }
}
