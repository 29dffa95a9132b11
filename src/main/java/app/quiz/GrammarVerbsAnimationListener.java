/*
 * Hides one view of a verbs quiz screen when an animation ends, with the action code choosing it:
 * 0 hides the question text, 1 hides buttonA and 2 hides buttonB. It uses GONE rather than
 * INVISIBLE, so the hidden view also gives up its layout space.
 */
package app.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dalvivel.luvlingualanguages.XQuizGrammarVerbs;

public final class GrammarVerbsAnimationListener extends AnimatorListenerAdapter {
    public final int action;
    public final XQuizGrammarVerbs verbs;

    public GrammarVerbsAnimationListener(XQuizGrammarVerbs verbs, int action) {
        this.action = action;
        this.verbs = verbs;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (action) {
            case 0:
                verbs.questionText.setVisibility(View.GONE);

                break;
            case 1:
                verbs.buttonA.setVisibility(View.GONE);

                break;
            case 2:
                verbs.buttonB.setVisibility(View.GONE);

                break;
            // Any action above 2 hides buttonC.
            default:
                verbs.buttonC.setVisibility(View.GONE);

                break;
        }
    }

}
