/*
 * Handles the two buttons of the quiz activity's spareDialog, reaching the activity through the
 * runnable given at construction rather than holding it directly. Mode 0 leaves the quiz with a
 * slide animation, and any other mode restarts it in place.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.AlphabetQuizKanji;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.Collections;

public final class AlphabetQuizRetryListener implements View.OnClickListener {
    public final int mode;
    public final KanjiQuizRunnable retryHolder;

    public AlphabetQuizRetryListener(KanjiQuizRunnable runnable, int mode) {
        this.mode = mode;
        this.retryHolder = runnable;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        KanjiQuizRunnable runnable = this.retryHolder;
        switch (mode) {
            case 0: {
                runnable.kanjiQuiz.spareDialog.dismiss();
                AlphabetQuizKanji.leaveQuiz(runnable.kanjiQuiz);
                runnable.kanjiQuiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            }
            // To restart, the question list is shuffled in place and every counter and score is
            // zeroed before the score bar is redrawn. Only then is the first question loaded, so
            // loadQuestion sees index 0 and a zero score.
            default: {
                runnable.kanjiQuiz.spareDialog.dismiss();
                runnable.kanjiQuiz.quizFinished = false;
                Collections.shuffle(runnable.kanjiQuiz.questions);
                runnable.kanjiQuiz.itemPosition = 0;
                runnable.kanjiQuiz.questionIndex = 0;
                runnable.kanjiQuiz.score = 0;
                runnable.kanjiQuiz.finalScore = 0;
                runnable.kanjiQuiz.updateScoreBar();
                runnable.kanjiQuiz.loadQuestion();
                return;
            }
        }
    }
}
