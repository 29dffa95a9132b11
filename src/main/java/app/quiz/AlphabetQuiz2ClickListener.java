package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.AlphabetQuiz2;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Dialog buttons of AlphabetQuiz2; mode 0 closes the instructions, 1 closes the answer dialog and
 * moves on, 2 leaves from the back menu, and any other value closes the back menu.
 */
public final class AlphabetQuiz2ClickListener implements View.OnClickListener {
    public final AlphabetQuiz2 quiz;
    public final int mode;

    public AlphabetQuiz2ClickListener(AlphabetQuiz2 quiz, int mode) {
        this.mode = mode;
        this.quiz = quiz;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                quiz.instructionDialog.dismiss();
                // The answers appear only once the instructions are closed.
                quiz.showAnswers();
                return;
            case 1:
                quiz.answerDialog.dismiss();
                AlphabetQuiz2.nextQuestion(quiz);
                return;
            case 2:
                quiz.menuDialog.dismiss();
                AlphabetQuiz2.exitQuiz(quiz);
                // Follows exitQuiz because overridePendingTransition applies to the transition
                // just started or finished.
                quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            // Any mode outside 0 to 2 only closes the back menu.
            default:
                quiz.menuDialog.dismiss();
        }
    }
}
