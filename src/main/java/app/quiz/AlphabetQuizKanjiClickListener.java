/*
 * Handles button clicks in a quiz activity's answer, menu and instruction dialogs, with one
 * listener class serving several buttons through an int chosen at construction. Each mode
 * dismisses one dialog held by the activity, then finishes the quiz, leaves it, or shows the
 * question views.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.AlphabetQuizKanji;
import com.silvermoonapps.learnfunthailanguage.R;

public final class AlphabetQuizKanjiClickListener implements View.OnClickListener {
    public final int mode;
    public final AlphabetQuizKanji kanji;

    public AlphabetQuizKanjiClickListener(AlphabetQuizKanji kanji, int mode) {
        this.mode = mode;
        this.kanji = kanji;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        AlphabetQuizKanji kanji = this.kanji;
        // Mode 0 belongs to the answer dialog and any unlisted value to the instruction dialog.
        // Modes 1 and 2 both dismiss the menu dialog, but only mode 1 leaves the quiz, with a
        // slide animation.
        switch (mode) {
            case 0: {
                kanji.answerDialog.dismiss();
                AlphabetQuizKanji.finishQuiz(kanji);
                return;
            }
            case 1: {
                kanji.menuDialog.dismiss();
                AlphabetQuizKanji.closeQuiz(kanji);
                kanji.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            }
            case 2: {
                kanji.menuDialog.dismiss();
                return;
            }
            default: {
                kanji.instructionDialog.dismiss();
                kanji.showQuestionViews();
                return;
            }
        }
    }
}
