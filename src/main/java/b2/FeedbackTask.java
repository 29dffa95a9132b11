package b2;

import com.dalvivel.luvlingualanguages.AlphabetQuiz;

/**
 * Plays AlphabetQuiz's right or wrong answer sound after the feedback delay; the kind picks the
 * host. A released pool (null) plays nothing.
 */
public final class FeedbackTask implements Runnable {
    public final AlphabetQuiz quiz;
    public final boolean correct;
    public final int kind;

    public FeedbackTask(AlphabetQuiz quiz, boolean correct, int kind) {
        this.quiz = quiz;
        this.correct = correct;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The pool is checked when the task runs, not when it is posted, so a release during the
        // delay plays nothing.
        if (quiz.mySoundPool != null) {
            quiz.mySoundPool.play(correct ? quiz.correctSound : quiz.wrongSound, 1, 1, 0, 0, 1);
        }
    }
}
