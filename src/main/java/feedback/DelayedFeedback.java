package feedback;

import com.dalvivel.luvlingualanguages.AlphabetQuiz1;
import com.dalvivel.luvlingualanguages.AlphabetQuiz2;
import com.dalvivel.luvlingualanguages.AlphabetQuizKanji;
import com.dalvivel.luvlingualanguages.XQuizGrammarAdj;
import com.dalvivel.luvlingualanguages.XQuizGrammarJA;
import com.dalvivel.luvlingualanguages.XQuizGrammarPVerbs;
import com.dalvivel.luvlingualanguages.XQuizGrammarVerbs;
import com.dalvivel.luvlingualanguages.XQuizPhrase;

/**
 * Plays the right or wrong answer sound of a quiz after the feedback delay; the id picks the
 * host. A released pool (null) or an unloaded sound (id 0) plays nothing.
 */
public final class DelayedFeedback implements Runnable {
    /**
     * host is cast by id in run(), so an id paired with the wrong host type throws
     * ClassCastException.
     */
    public final Object host;
    public final boolean correct;
    public final int id;

    public DelayedFeedback(Object host, boolean correct, int id) {
        this.host = host;
        this.correct = correct;
        this.id = id;
    }

    @Override
    public final void run() {
        // Only ids 3 to 5 and 7 to 11 play anything. Id 6, ids below 3 and ids above 11 return
        // silently.
        switch (this.id) {
            case 3: {
                AlphabetQuiz1 quiz = (AlphabetQuiz1) this.host;
                // AlphabetQuiz1 and XQuizGrammarJA name their fields correctSound and wrongSound,
                // while the other hosts use correctSoundId and wrongSoundId.
                int sound = this.correct ? quiz.correctSound : quiz.wrongSound;
                if (quiz.soundPool != null && sound != 0) {
                    // Full volume on both channels, priority 0, no loop, normal rate.
                    quiz.soundPool.play(sound, 1, 1, 0, 0, 1);
                }
                return;
            }
            case 4: {
                AlphabetQuiz2 quiz = (AlphabetQuiz2) this.host;
                int sound = this.correct ? quiz.correctSoundId : quiz.wrongSoundId;
                if (quiz.soundPool != null && sound != 0) {
                    quiz.soundPool.play(sound, 1, 1, 0, 0, 1);
                }
                return;
            }
            case 5: {
                AlphabetQuizKanji quiz = (AlphabetQuizKanji) this.host;
                int sound = this.correct ? quiz.correctSoundId : quiz.wrongSoundId;
                if (quiz.soundPool != null && sound != 0) {
                    quiz.soundPool.play(sound, 1, 1, 0, 0, 1);
                }
                return;
            }
            case 7: {
                XQuizGrammarAdj quiz = (XQuizGrammarAdj) this.host;
                int sound = this.correct ? quiz.correctSoundId : quiz.wrongSoundId;
                if (quiz.soundPool != null && sound != 0) {
                    quiz.soundPool.play(sound, 1, 1, 0, 0, 1);
                }
                return;
            }
            case 8: {
                XQuizGrammarJA quiz = (XQuizGrammarJA) this.host;
                int sound = this.correct ? quiz.correctSound : quiz.wrongSound;
                if (quiz.soundPool != null && sound != 0) {
                    quiz.soundPool.play(sound, 1, 1, 0, 0, 1);
                }
                return;
            }
            case 9: {
                XQuizGrammarPVerbs quiz = (XQuizGrammarPVerbs) this.host;
                int sound = this.correct ? quiz.correctSoundId : quiz.wrongSoundId;
                if (quiz.soundPool != null && sound != 0) {
                    quiz.soundPool.play(sound, 1, 1, 0, 0, 1);
                }
                return;
            }
            case 10: {
                XQuizGrammarVerbs quiz = (XQuizGrammarVerbs) this.host;
                int sound = this.correct ? quiz.correctSoundId : quiz.wrongSoundId;
                if (quiz.soundPool != null && sound != 0) {
                    quiz.soundPool.play(sound, 1, 1, 0, 0, 1);
                }
                return;
            }
            case 11: {
                XQuizPhrase quiz = (XQuizPhrase) this.host;
                int sound = this.correct ? quiz.correctSoundId : quiz.wrongSoundId;
                if (quiz.soundPool != null && sound != 0) {
                    quiz.soundPool.play(sound, 1, 1, 0, 0, 1);
                }
                return;
            }
            default:
                return;
        }
    }
}
