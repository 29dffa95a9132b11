/*
 * Click handler for GMultiQuiz dialogs. Kind 0 leaves the quiz through the back menu, kind 1
 * closes that menu, and kind 2 closes the instructions. Any larger kind closes the answer dialog
 * and either shows the next question or ends the quiz.
 */
package app.quiz;

import android.os.Handler;
import android.view.View;

import com.dalvivel.luvlingualanguages.GMultiQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

public final class GMultiQuizClickListener implements View.OnClickListener {
    public final int kind;
    public final GMultiQuiz quiz;

    public GMultiQuizClickListener(GMultiQuiz quiz, int kind) {
        this.kind = kind;
        this.quiz = quiz;
    }


    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        GMultiQuiz quiz = this.quiz;

        switch (kind) {
            case 0:
                quiz.backMenuDialog.dismiss();
                GMultiQuiz.callSuperBackPressed(quiz);
                quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                break;
            case 1:
                quiz.backMenuDialog.dismiss();
                break;
            case 2:
                quiz.instructionDialog.dismiss();
                quiz.firstRun = false;

                // Clearing firstRun first lets later answer-dialog clicks schedule the sound too.
                if (!quiz.soundsOff) {
                    new Handler().postDelayed(new DelayedAction3(quiz, 0), 1000);
                }
                break;
            default:
                quiz.answerDialog.dismiss();
                // While currentIndex is below questions.size(), the next question is shown. In
                // multi mode, the hint button resets to "?" with hintShown false. Otherwise, the
                // sound is scheduled one second later unless sounds are off or firstRun is still
                // set. Once the index reaches the size, listening is disabled and exitConfirmed is
                // already true when the back handling runs.
                if (quiz.currentIndex < quiz.questions.size()) {
                    quiz.refreshQuestion();
                    if (quiz.isMultiMode) {
                        quiz.hintButton.setText("?");
                        quiz.hintShown = false;
                    } else if (!quiz.soundsOff && !quiz.firstRun) {
                        new Handler().postDelayed(new DelayedAction3(quiz, 0), 1000);
                    }
                } else {
                    quiz.listenButton.setEnabled(false);
                    quiz.exitConfirmed = true;
                    quiz.onBackPressed();
                }
        }
    }
}
