/*
 * Handles the two buttons of the speed quiz's loading dialog, reaching the quiz through the holder
 * task: code 0 closes the dialog and exits, and any other code closes it and restarts the quiz.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.GSpeedQuizV3;
import com.silvermoonapps.learnfunthailanguage.R;

public final class SpeedQuizClickListener2 implements View.OnClickListener {
    public final int action;
    public final SpeedQuizV3Task holder;
    
    @Override
    public final void onClick(View view) {
        final SpeedQuizClickListener2 speedQuizClickListener2 = this;
        int i = speedQuizClickListener2.action;
        SpeedQuizV3Task holder = speedQuizClickListener2.holder;
        switch (i) {
            case 0: {
                holder.quiz.loadingDialog.dismiss();
                GSpeedQuizV3 quiz = holder.quiz;
                GSpeedQuizV3.exit(quiz);
                // Applied after exit so the quiz slides out to the right.
                quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            }
            default: {
                holder.quiz.loadingDialog.dismiss();
                GSpeedQuizV3 quiz = holder.quiz;
                // A restart resets score, points gained and count before loading the next question,
                // re-enables the controls and choices, and starts a new 45-second timer (45000 ms).
                quiz.score = 0;
                quiz.scoreGain = 0;
                // Score views update right after the reset so 0 shows before the next question
                // loads.
                quiz.updateScoreViews();
                quiz.questionCount = 0;
                quiz.nextQuestion();
                quiz.quizFinished = false;
                quiz.goBackButton.setEnabled(true);
                quiz.soundsButton.setEnabled(true);
                quiz.timeUp = false;
                // Choices are re-enabled, then a new timer is stored in countDownTimer, replacing
                // the old reference, and started at once.
                quiz.setChoicesEnabled(true);
                (quiz.countDownTimer = new QuizCountDownTimer(quiz, 45000L, 1)).start();
                return;
            }
        }
    }
    
    public SpeedQuizClickListener2(final SpeedQuizV3Task holder, final int action) {
        this.action = action;
        this.holder = holder;
    }
}
