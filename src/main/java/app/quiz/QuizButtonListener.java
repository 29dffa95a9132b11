package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.AlphabetQuiz1;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Click handler for AlphabetQuiz1 dialogs; the mode chooses which dialog e() is called on and what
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
            quiz.menuDialog.e();
            return;
        
        case 1:
            quiz.instructionDialog.e();
            return;
            
        case 2:
            quiz.welcomeDialog.e();
            // Dismisses the welcome dialog before restarting so it does not stay over the new
            // round.
            AlphabetQuiz1.restartQuiz(quiz);
            return;
            
        default:
            quiz.menuDialog.e();
            AlphabetQuiz1.advanceQuiz(quiz);
            // Slide animation applies to the screen change started by advanceQuiz.
            quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
            return;
        }
    }
}
