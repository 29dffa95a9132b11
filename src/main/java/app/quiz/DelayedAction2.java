/*
 * Runnable posted by the grammar quiz to run a later step, picked by the action code given at
 * construction.
 */
package app.quiz;

import android.content.Intent;

import com.dalvivel.luvlingualanguages.XGrammarAnswers;
import com.dalvivel.luvlingualanguages.XQuizGrammarJA;
import com.silvermoonapps.learnfunthailanguage.R;

public final class DelayedAction2 implements Runnable {
    public final int action;
    public final XQuizGrammarJA quiz;

    @Override
    public final void run(){
        final DelayedAction2 delayedAction2 = this;
        int i = delayedAction2.action;
        XQuizGrammarJA quiz = delayedAction2.quiz;
        // Codes 0 and 1 both advance, and 3 and 4 both load the next sentence. Any code above 5
        // only closes the toast dialog.
        switch (i) {
            case 0: XQuizGrammarJA.showNext(quiz); return;
            case 1: XQuizGrammarJA.showNext(quiz); return;
            case 2: quiz.answerDialog.show(); return;
            case 3: quiz.loadSentence(); return;
            case 4: quiz.loadSentence(); return;
            case 5: {
                // Hands the results to the grammar answers screen: wordLog2 goes under the
                // questions key, answerLog under corrects and wordLog under answers, with percent
                // as the score. The quiz type key is "quiz1", and the file and set name are fixed
                // strings.
                Intent intent = new Intent(quiz, XGrammarAnswers.class);
                intent.putExtra(quiz.getString(R.string.all_questions), quiz.wordLog2);
                intent.putExtra(quiz.getString(R.string.all_corrects), quiz.answerLog);
                intent.putExtra(quiz.getString(R.string.all_answers), quiz.wordLog);
                // itemIndex is sent under setNoKey and grammarType under the literal key
                // "GRAMMAR_TYPE".
                intent.putExtra(quiz.setNoKey, quiz.itemIndex);
                intent.putExtra("GRAMMAR_TYPE", quiz.grammarType);
                intent.putExtra(quiz.getString(R.string.score), quiz.percent);
                intent.putExtra(quiz.getString(R.string.key_qt), "quiz1");
                intent.putExtra(quiz.getString(R.string.filename), "no_file");
                intent.putExtra(quiz.getString(R.string.setname), "no_setname");
                quiz.startActivity(intent);
                quiz.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing after the start removes the quiz from the back stack.
                quiz.finish();
                return;
            }
            default: {
                // Checked for null and showing, so a late run after the toast has closed does
                // nothing.
                if (quiz.toastDialog != null && quiz.toastDialog.isShowing()){
                    quiz.toastDialog.dismiss();
                }
                return;
            }
        }
    }
    
    public DelayedAction2(final XQuizGrammarJA quiz, final int action) {
        this.action = action;
        this.quiz = quiz;
    }
}
