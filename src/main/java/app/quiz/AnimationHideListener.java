/*
 * Hides one view of the alphabet quiz screen when its animation finishes. kind picks the view: 0
 * to 6 map to the views named in the cases, and any other value hides the example text. Setting
 * GONE at the end rather than the start lets the animation play out in full before the view stops
 * taking layout space.
 */
package app.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dalvivel.luvlingualanguages.AlphabetQuiz2;

public final class AnimationHideListener extends AnimatorListenerAdapter {
    public final AlphabetQuiz2 quiz;

    public final int kind;

    /**
     * Each listener is bound to one view for its lifetime, so reusing it on several animators
     * hides the same view each time.
     */
    public AnimationHideListener(AlphabetQuiz2 quiz, int n) {
        super();

        kind = n;
        this.quiz = quiz;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0: // hide alphabet text
                quiz.alphabetText.setVisibility(View.GONE);
                break;

            case 1: // hide word detail text
                quiz.wordDetailText.setVisibility(View.GONE);
                break;

            case 2: // hide pic demo image
                quiz.picDemoImage.setVisibility(View.GONE);
                break;

            case 3: // hide listen demo button
                quiz.listenDemoButton.setVisibility(View.GONE);
                break;

            case 4: // hide previous button
                quiz.previousButton.setVisibility(View.GONE);
                break;

            case 5: // hide next button
                quiz.nextButton.setVisibility(View.GONE);
                break;

            case 6: // hide example image
                quiz.exampleImage.setVisibility(View.GONE);
                break;

            default: // hide example text
                quiz.exampleText.setVisibility(View.GONE);
        }
    }
}
