package g4;

import android.media.SoundPool;

import com.dalvivel.luvlingualanguages.AlphabetQuiz;

/**
 * Load listener of AlphabetQuiz's sound pool. That quiz keeps no load state: its listen buttons
 * are usable from the start, and a sound that has not loaded yet simply does not play.
 */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final AlphabetQuiz quiz;
    public final int kind;

    public SoundLoadListener(AlphabetQuiz quiz, int kind) {
        this.quiz = quiz;
        this.kind = kind;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }
}
