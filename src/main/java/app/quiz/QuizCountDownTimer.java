/*
 * Counts down in one-second ticks for one of three activities, picked by mode. Modes 0 and 1 show
 * the whole seconds left on two timed quiz screens and end the quiz when time runs out. Any other
 * mode steps a listening screen through its words. The stored activity is cast on every callback,
 * so the mode must match its actual class.
 */
package app.quiz;

import android.app.Activity;
import android.os.CountDownTimer;

import com.dalvivel.luvlingualanguages.GSpeedQuiz;
import com.dalvivel.luvlingualanguages.GSpeedQuizV3;
import com.dalvivel.luvlingualanguages.VCListening;

public final class QuizCountDownTimer extends CountDownTimer {
    public final Activity activity;
    public final int mode;

    public QuizCountDownTimer(Activity activity, long millis, int mode) {
        super(millis, 1000L);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        int mode = this.mode;
        Activity activity = this.activity;
        switch (mode) {
            case 0: {
                GSpeedQuiz quiz = (GSpeedQuiz) activity;
                // timeUp is set and the answers disabled before finishQuiz, so no answer is taken
                // after time has run out.
                quiz.timeUp = true;
                quiz.setAnswerButtonsEnabled(false);
                quiz.countdownTimer.cancel();
                quiz.finishQuiz();
                return;
            }
            case 1: {
                GSpeedQuizV3 quizV3 = (GSpeedQuizV3) activity;
                quizV3.timeUp = true;
                quizV3.setChoicesEnabled(false);
                quizV3.countDownTimer.cancel();
                quizV3.finishQuiz();
                return;
            }
            default: {
                VCListening listening = (VCListening) activity;
                // On a listening screen, the end of the countdown cancels the screen's
                // progressTimer and then acts like a back press.
                listening.progressTimer.cancel();
                listening.onBackPressed();
                return;
            }
        }
    }

    @Override
    public final void onTick(long elapsed) {
        int mode = this.mode;
        Activity activity = this.activity;
        switch (mode) {
            case 0: {
                // CountDownTimer passes the milliseconds remaining, and integer division
                // truncates, so 44600 shows as 44.
                int seconds = (int) (elapsed / 1000L);
                ((GSpeedQuiz) activity).timerText.setText(String.valueOf(seconds));
                return;
            }
            case 1: {
                int seconds = (int) (elapsed / 1000L);
                ((GSpeedQuizV3) activity).timerText.setText(String.valueOf(seconds));
                return;
            }
            default: {
                int seconds = (int) (elapsed / 1000L);
                // Advance to the next word every five seconds
                if (seconds % 5 == 0) {
                    VCListening listening = (VCListening) activity;
                    listening.currentIndex += 1;
                    listening.updateWordView();
                    listening.loadSounds();
                    listening.playSound();
                }
                return;
            }
        }
    }
}
