/*
 * Handles taps on the write-quiz dialogs, chosen by action: 0 closes the menu and leaves the
 * screen, 1 just closes the menu, 2 closes help, and any other value closes the word dialog and
 * starts the next round.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.WriteQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

public final class WriteQuizClickListener implements View.OnClickListener {
    public final int action;
    public final WriteQuiz quiz;

    public WriteQuizClickListener(WriteQuiz quiz, int action) {
        this.action = action;
        this.quiz = quiz;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                quiz.menuDialog.dismiss();
                WriteQuiz.superBackPressed(quiz);
                // The left-in, right-out animation plays the screen change as a move back.
                quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);

                break;
            case 1:
                quiz.menuDialog.dismiss();

                break;
            case 2:
                quiz.helpDialog.dismiss();

                break;
            default:
                quiz.wordDialog.dismiss();
                WriteQuiz.nextRound(quiz);

                break;
        }
    }
}
