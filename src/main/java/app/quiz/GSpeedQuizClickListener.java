/*
 * Handles the two buttons of a timed quiz's instruction dialog, reaching the quiz activity through
 * a QuizEndRunnable. Mode 0 dismisses the dialog and goes back with a slide animation, and any
 * other mode starts a fresh timed round.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.GSpeedQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

public final class GSpeedQuizClickListener implements View.OnClickListener {
    public final int mode;
    public final QuizEndRunnable holder;

    public GSpeedQuizClickListener(QuizEndRunnable runnable, int mode) {
        this.mode = mode;
        this.holder = runnable;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        QuizEndRunnable runnable = this.holder;
        switch (mode) {
            case 0: {
                runnable.quiz.instructionDialog.dismiss();
                GSpeedQuiz.goBack(runnable.quiz);
                runnable.quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            }
            default: {
                runnable.quiz.instructionDialog.dismiss();
                GSpeedQuiz quiz = runnable.quiz;
                // Score and question index are zeroed before nextQuestion runs, so the round
                // starts from a clean display. Controls are re-enabled and timeUp is cleared
                // before the new timer starts.
                quiz.score = 0;
                quiz.updateScoreViews();
                GSpeedQuiz quiz2 = runnable.quiz;
                quiz2.questionIndex = 0;
                quiz2.nextQuestion();
                runnable.quiz.quizFinished = false;
                runnable.quiz.iGoBack.setEnabled(true);
                runnable.quiz.iSounds.setEnabled(true);
                runnable.quiz.timeUp = false;
                runnable.quiz.setAnswerButtonsEnabled(true);
                // This replaces the stored timer with a new 45-second one in mode 0. When it runs
                // out, it cancels this stored timer and finishes the quiz.
                runnable.quiz.countdownTimer = new QuizCountDownTimer(runnable.quiz, 45000L, 0);
                runnable.quiz.countdownTimer.start();
                return;
            }
        }
    }
}
