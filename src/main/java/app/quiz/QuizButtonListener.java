package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.AlphabetQuiz1;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Click handler for AlphabetQuiz1 dialogs; the mode chooses which dialog is dismissed and what
 * follows.
 */
public final class QuizButtonListener implements View.OnClickListener {
    public final AlphabetQuiz1 quiz;
    public final int mode;

    public QuizButtonListener(AlphabetQuiz1 quiz1, int type) {
        mode = type;
        quiz = quiz1;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
        case 0: 
            quiz.backDialog.dismiss();
            return;
        
        case 1:
            quiz.instructionDialog.dismiss();
            return;
            
        case 2:
            quiz.answerDialog.dismiss();
            // Dismisses the answer dialog before moving on so it does not stay over the next
            // question.
            AlphabetQuiz1.finishRound(quiz);
            return;
            
        case 4:
            quiz.unusedDialog.dismiss();
            AlphabetQuiz1.leaveQuiz(quiz);
            quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
            return;

        default:
            quiz.backDialog.dismiss();
            AlphabetQuiz1.goBack(quiz);
            // Slide animation applies to the screen change started by goBack.
            quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
            return;
        }
    }
}
