/*
 * Counts finished sound loads for a grammar quiz screen and sets its pending flag when the shared
 * counter reaches four. Both modes run the same steps.
 */
package app.quiz;

import android.media.SoundPool;

import com.dalvivel.luvlingualanguages.XQuizGrammarAdj;

public final class SoundLoadListener3 implements SoundPool.OnLoadCompleteListener {
    public final int mode;
    public final XQuizGrammarAdj adj;

    public SoundLoadListener3(XQuizGrammarAdj adj, int mode) {
        this.mode = mode;
        this.adj = adj;
    }

    // Marks the sounds as ready once the fourth one has loaded
    @Override
    public final void onLoadComplete(SoundPool pool, int soundId, int status) {
        int mode = this.mode;
        XQuizGrammarAdj adj = this.adj;
        switch (mode) {
            case 0: {
                // The counter lives on the activity, so every load callback adds to one total. It
                // is not reset here, and the flag is set only on the step that reaches four.
                int spare = adj.spare;
                adj.spare = spare + 1;
                if (adj.spare == 4) {
                    adj.pending = true;
                    return;
                }
                return;
            }
            default: {
                int spare = adj.spare;
                adj.spare = spare + 1;
                if (adj.spare == 4) {
                    adj.pending = true;
                    return;
                }
                return;
            }
        }
    }
}
