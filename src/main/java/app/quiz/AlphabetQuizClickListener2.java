/*
 * Handles the two buttons on the alphabet quiz's end-of-quiz dialog. Mode 0 closes the dialog and
 * goes back. Any other mode closes it and restarts the same quiz in place.
 */
package app.quiz;

import android.view.View;

import java.util.Collections;

public final class AlphabetQuizClickListener2 implements View.OnClickListener{
    public final int mode;
    public final AlphabetQuizRunnable owner;

    @Override
    public void onClick(View v){

        switch (mode) {

// Menu button close helpDialog end:
        case 0:
            owner.quiz.helpDialog.dismiss();
            owner.quiz.onBackPressed();
            break;

// Replay button close helpDialog end:
        default:
            owner.quiz.helpDialog.dismiss();

            // Every counter is reset before updateScoreBar, so the bar redraws at zero. The
            // reshuffle gives the replay a new question order, and loadSounds runs before the
            // first question loads.
            owner.quiz.quizFinished = false;
            Collections.shuffle(owner.quiz.questions);
            owner.quiz.answeredCount = 0;
            owner.quiz.questionIndex = 0;
            owner.quiz.score = 0;
            owner.quiz.finalScore = 0;
            owner.quiz.progressPoints = 0;
            owner.quiz.updateScoreBar();
            owner.quiz.loadSounds();
            if (owner.quiz.language.equals("hangul")){
                owner.quiz.loadHangulQuestion();
            } else {
                owner.quiz.loadWordQuestion();
            }
            owner.quiz.listenButton.setEnabled(true);
            break;

        }

    }

    public AlphabetQuizClickListener2(AlphabetQuizRunnable owner, int mode) {
        this.mode=mode;
        this.owner = owner;

    }
}
