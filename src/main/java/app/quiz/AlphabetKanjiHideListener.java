/*
 * Animator listener that hides one view of the kanji quiz screen when its animation ends, choosing
 * the view by the index fixed at construction.
 */
package app.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dalvivel.luvlingualanguages.AlphabetQuizKanji;

public final class AlphabetKanjiHideListener extends AnimatorListenerAdapter {

    public final int index;
    public final AlphabetQuizKanji kanji;

    public AlphabetKanjiHideListener(AlphabetQuizKanji kanji, int index) {
        this.index = index;
        this.kanji = kanji;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Indices 0 to 4 select kanji, reading, meaning, translation and the previous icon; any
        // other value, including 5 or a negative one, hides nextIcon.
        switch (index) {
            case 0:
                // GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
                kanji.kanjiText.setVisibility(View.GONE);
                break;
            case 1:
                kanji.readingText.setVisibility(View.GONE);
                break;
            case 2:
                kanji.meaningText.setVisibility(View.GONE);
                break;
            case 3:
                kanji.translationText.setVisibility(View.GONE);
                break;
            case 4:
                kanji.previousIcon.setVisibility(View.GONE);
                break;
            default:
                kanji.nextIcon.setVisibility(View.GONE);
                break;
        }
    }
}
