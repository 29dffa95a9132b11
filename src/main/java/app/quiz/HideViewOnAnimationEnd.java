/*
 * Hides one view of the XQuizGrammarJA screen once an animation ends, with viewIndex choosing the
 * view. Codes 0 to 5 map to the title, info text, next button, words text, answer A and answer B,
 * and any other code hides answer C.
 */
package app.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dalvivel.luvlingualanguages.XQuizGrammarJA;

public final class HideViewOnAnimationEnd extends AnimatorListenerAdapter {
    public final int viewIndex;
    public final XQuizGrammarJA quiz;

    @Override
    public final void onAnimationEnd(final Animator animator) {
        // onAnimationEnd also runs after an animation is cancelled, so the view is hidden even
        // when the animation is cut short.
        switch (this.viewIndex) {
            default: {
                // GONE, so the view takes no layout space once hidden.
                this.quiz.answerCButton.setVisibility(View.GONE);
                return;
            }
            case 0: {
                this.quiz.titleText.setVisibility(View.GONE);
                return;
            }
            case 1: {
                this.quiz.infoText.setVisibility(View.GONE);
                return;
            }
            case 2: {
                this.quiz.nextButton.setVisibility(View.GONE);
                return;
            }
            case 3: {
                this.quiz.wordsText.setVisibility(View.GONE);
                return;
            }
            case 4: {
                this.quiz.answerAButton.setVisibility(View.GONE);
                return;
            }
            case 5: {
                this.quiz.answerBButton.setVisibility(View.GONE);
                return;
            }
        }
    }

    public HideViewOnAnimationEnd(final XQuizGrammarJA quiz, final int n) {
        this.viewIndex = n;
        this.quiz = quiz;
    }
}
