package g4;

import android.view.View;

import com.dalvivel.luvlingualanguages.AlphabetQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Dialog buttons of AlphabetQuiz: 0 leaves from the back menu, 1 closes the back menu, 2 closes
 * the instructions and fades the question in, 3 closes the answer dialog and moves on, and any
 * other value leaves from the end dialog.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final AlphabetQuiz quiz;
    public final int kind;

    public DialogClickListener(AlphabetQuiz quiz, int kind) {
        this.quiz = quiz;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 and the default both leave; they differ only in which dialog they dismiss first.
        switch (kind) {
            case 0:
                quiz.backDialog.dismiss();
                AlphabetQuiz.goBack(quiz);
                // The transition follows goBack so it applies to the exit that goBack starts.
                quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            case 1:
                quiz.backDialog.dismiss();
                // fileDialog is cleared only when staying. The leaving paths do not touch it.
                quiz.fileDialog = false;
                return;
            case 2:
                quiz.instDialog.dismiss();
                quiz.animateIn();
                return;
            case 3:
                quiz.answerDialog.dismiss();
                AlphabetQuiz.nextQuestion(quiz);
                return;
            default:
                quiz.extraDialog.dismiss();
                AlphabetQuiz.goBack(quiz);
                quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        }
    }
}
