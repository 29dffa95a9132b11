/*
 * Handles the two buttons of the XGrammarAnswers screen: id 0 goes back, and any other id starts a
 * fresh quiz of the same grammar type and set, then closes the answers screen.
 */
package app.quiz;

import android.content.Intent;
import android.view.View;

import com.dalvivel.luvlingualanguages.XGrammarAnswers;
import com.dalvivel.luvlingualanguages.XQuizGrammar;
import com.dalvivel.luvlingualanguages.XQuizGrammarAdj;
import com.dalvivel.luvlingualanguages.XQuizGrammarJA;
import com.dalvivel.luvlingualanguages.XQuizGrammarPVerbs;
import com.dalvivel.luvlingualanguages.XQuizGrammarVerbs;
import com.dalvivel.luvlingualanguages.XQuizPhrase;
import com.silvermoonapps.learnfunthailanguage.R;

public final class GrammarAnswersClickListener implements View.OnClickListener {
    public final int id;
    public final XGrammarAnswers activity;

    public GrammarAnswersClickListener(XGrammarAnswers activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (id) {
            case 0 -> activity.onBackPressed();
            default -> {
                Intent toQuiz;
                // grammarType picks the quiz activity: the three verb tenses share
                // XQuizGrammarVerbs, and any type not listed here falls through to XQuizGrammarJA;
                // a null grammarType would throw on equals.
                if (activity.grammarType.equals("course_phrases"))
                    toQuiz = new Intent(activity, XQuizGrammar.class);
                else if (activity.grammarType.equals("phrase_quiz"))
                    toQuiz = new Intent(activity, XQuizPhrase.class);
                else if (activity.grammarType.equals("simp_pres") || activity.grammarType.equals("simp_past") || activity.grammarType.equals("pres_cont"))
                    toQuiz = new Intent(activity, XQuizGrammarVerbs.class);
                else if (activity.grammarType.equals("phrasal_verbs"))
                    toQuiz = new Intent(activity, XQuizGrammarPVerbs.class);
                else if (activity.grammarType.equals("adjectives"))
                    toQuiz = new Intent(activity, XQuizGrammarAdj.class);
                else toQuiz = new Intent(activity, XQuizGrammarJA.class);
                // The set number goes under the key held in getSetNumberKey, while the grammar
                // type uses the literal key GRAMMAR_TYPE.
                toQuiz.putExtra(activity.getSetNumberKey, activity.setNumber);
                toQuiz.putExtra("GRAMMAR_TYPE", activity.grammarType);
                activity.startActivity(toQuiz);
                activity.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Calling finish after startActivity removes the answers screen, so pressing back
                // from the new quiz does not return to it.
                activity.finish();
            }
        }
    }
}
