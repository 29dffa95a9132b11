/*
 * Runs one step of the grammar quiz, picked by action. 0 ends the quiz through
 * XQuizGrammar.endQuiz, 1 shows the answer dialog, 2 moves to the answers screen, and any other
 * value closes the toast dialog if it is showing.
 */
package app.quiz;

import android.content.Intent;

import com.dalvivel.luvlingualanguages.XGrammarAnswers;
import com.dalvivel.luvlingualanguages.XQuizGrammar;
import com.silvermoonapps.learnfunthailanguage.R;

public final class GrammarQuizRunnable2 implements Runnable {
    public final XQuizGrammar quiz;

    public final int action;

    public GrammarQuizRunnable2(XQuizGrammar quiz, int kind) {
        super();

        action = kind;
        this.quiz = quiz;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: // end quiz
                XQuizGrammar.endQuiz(quiz);
                break;

            case 1: // open answer dialog
                quiz.answerDialog.show();
                break;

            case 2:
                // Sends the score and the three logs under keys read from string resources, so the
                // receiving screen must read the same resource keys. The grammar type, quiz tag
                // and placeholder file and set names go as literals.
                Intent oi = new Intent(quiz, XGrammarAnswers.class);

                oi.putExtra(quiz.getString(R.string.score), quiz.percent);
                oi.putExtra(quiz.getString(R.string.all_questions), quiz.historyLog);
                oi.putExtra(quiz.getString(R.string.all_corrects), quiz.answerLog);
                oi.putExtra(quiz.getString(R.string.all_answers), quiz.resultLog);

                oi.putExtra(quiz.setNoKey, quiz.level);
                oi.putExtra("GRAMMAR_TYPE", "course_phrases");
                oi.putExtra(quiz.getString(R.string.key_qt), "quiz1");
                oi.putExtra(quiz.getString(R.string.filename), "no_file");
                oi.putExtra(quiz.getString(R.string.setname), "no_setname");

                quiz.startActivity(oi);
                quiz.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // finish() after starting the answers screen takes the quiz off the back stack, so
                // Back does not return to it.
                quiz.finish();

                break;

            default: // hide toast dialog
                // The null and isShowing checks let this run harmlessly when no toast was created
                // or it is already closed.
                if (quiz.toastDialog != null && quiz.toastDialog.isShowing()) {
                    quiz.toastDialog.dismiss();
                }
        }
    }
}
