/*
 * Runnable that performs one deferred action for the grammar-adjective quiz, selected by the mode
 * fixed at construction. It advances the quiz, shows the answer dialog, opens the XGrammarAnswers
 * results screen, or dismisses the toast dialog.
 */
package app.quiz;

import android.content.Intent;

import com.dalvivel.luvlingualanguages.XGrammarAnswers;
import com.dalvivel.luvlingualanguages.XQuizGrammarAdj;
import com.silvermoonapps.learnfunthailanguage.R;

public final class GrammarAdjRunnable implements Runnable {

    public final int mode;
    public final XQuizGrammarAdj quiz;

    public GrammarAdjRunnable(XQuizGrammarAdj quiz, int mode) {
        this.mode = mode;
        this.quiz = quiz;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // advance is a static helper that takes the quiz instance explicitly.
                XQuizGrammarAdj.advance(quiz);
                break;
            case 1:
                quiz.answerDialog.show();
                break;
            case 2:
                // Carries the question, correct-answer and user-answer logs, the set index,
                // grammar type and percentage score as extras, mostly under keys read from string
                // resources.
                Intent intent = new Intent(quiz, XGrammarAnswers.class);
                intent.putExtra(quiz.getString(R.string.all_questions), quiz.questionLog);
                intent.putExtra(quiz.getString(R.string.all_corrects), quiz.answerLog);
                intent.putExtra(quiz.getString(R.string.all_answers), quiz.userAnswerLog);
                intent.putExtra(quiz.setKey, quiz.setIndex);
                intent.putExtra("GRAMMAR_TYPE", quiz.grammarType);
                intent.putExtra(quiz.getString(R.string.score), quiz.percentScore);
                intent.putExtra(quiz.getString(R.string.key_qt), "quiz1");
                // File name and set name are sent as fixed literals, not values from the quiz.
                intent.putExtra(quiz.getString(R.string.filename), "no_file");
                intent.putExtra(quiz.getString(R.string.setname), "no_setname");

                quiz.startActivity(intent);
                quiz.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // The quiz finishes right after launching the results screen, so back navigation
                // from there skips it.
                quiz.finish();
                break;
            default:
                // Covers every mode other than 0 to 2, and dismisses only when the dialog exists
                // and is currently showing.
                if (quiz.toastDialog != null && quiz.toastDialog.isShowing())
                    quiz.toastDialog.dismiss();
                break;
        }
    }
}
