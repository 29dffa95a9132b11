package g4;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dalvivel.luvlingualanguages.AlphabetQuiz;

/**
 * Hides one walkthrough view of AlphabetQuiz once its fade-out ends: 0 to 7 are the letter
 * walkthrough views, 8 to 13 the kanji walkthrough views.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    /**
     * GONE frees the view's layout space, unlike INVISIBLE.
     */
    public final AlphabetQuiz quiz;
    public final int kind;

    public AnimationEndListener(AlphabetQuiz quiz, int kind) {
        this.quiz = quiz;
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Kinds 4 and 12 both hide previousButton, and 5 and 13 both hide nextButton, so both
        // walkthroughs share these buttons. Kind 11 and any unlisted kind hide extraText.
        switch (kind) {
            case 0:
                quiz.alphabetText1.setVisibility(View.GONE);
                break;
            case 1:
                quiz.alphabetText2.setVisibility(View.GONE);
                break;
            case 2:
                quiz.picDemoView.setVisibility(View.GONE);
                break;
            case 3:
                quiz.listenDemoButton.setVisibility(View.GONE);
                break;
            case 4:
            case 12:
                quiz.previousButton.setVisibility(View.GONE);
                break;
            case 5:
            case 13:
                quiz.nextButton.setVisibility(View.GONE);
                break;
            case 6:
                quiz.exampleImage.setVisibility(View.GONE);
                break;
            case 7:
                quiz.exampleText.setVisibility(View.GONE);
                break;
            case 8:
                quiz.kanjiText.setVisibility(View.GONE);
                break;
            case 9:
                quiz.readingText.setVisibility(View.GONE);
                break;
            case 10:
                quiz.romajiText.setVisibility(View.GONE);
                break;
            default:
                quiz.extraText.setVisibility(View.GONE);
                break;
        }
    }
}
