/*
 * Plays a win or defeat sound on one of three answers screens after a delay, the action code
 * choosing the screen: 0 for vocabulary answers, 1 for its third version, and any other code for
 * grammar answers. Each branch returns without sound when sounds are off, the pool is null or the
 * chosen sound id is 0.
 */
package app.quiz;

import android.app.Activity;

import com.dalvivel.luvlingualanguages.VCAnswers;
import com.dalvivel.luvlingualanguages.VCAnswersV3;
import com.dalvivel.luvlingualanguages.XGrammarAnswers;

public final class SoundEffectTask implements Runnable {
    public final int action;
    public final Activity activity;
    
    @Override
    public final void run() {
        final SoundEffectTask soundEffectTask = this;
        int i = soundEffectTask.action;
        Activity activity = soundEffectTask.activity;
        switch (i) {
            case 0: {
                // The cast must match the code; passing another activity type throws
                // ClassCastException.
                VCAnswers answers = (VCAnswers) activity;
                int soundId;
                if (answers.soundsOff) {
                    return;
                }
                if (answers.soundPool == null) {
                    return;
                }
                // Scores below 50 play the defeat sound: 49 loses, 50 wins.
                if (answers.score < 50) {
                    soundId = answers.defeatSoundId;
                    if (soundId == 0) {
                        return;
                    }
                } else {
                    soundId = answers.winSoundId;
                    if (soundId == 0) {
                        return;
                    }
                }
                
                // Plays once at full volume on both sides, priority 0, no loop, normal rate.
                answers.soundPool.play(soundId, 1, 1, 0, 0, 1);
                return;
            }
            case 1: {
                VCAnswersV3 answers = (VCAnswersV3)activity;
                int soundId;
                if (answers.soundsOff) {
                    return;
                }
                if (answers.soundPool == null) {
                    return;
                }
                // Same rule as code 0, with this screen's own sound fields.
                if (answers.score < 50) {
                    soundId = answers.defeatSound;
                    if (soundId == 0) {
                        return;
                    }
                } else {
                    soundId = answers.winSound;
                    if (soundId == 0) {
                        return;
                    }
                }
                
                answers.soundPool.play(soundId, 1, 1, 0, 0, 1);
                return;
            }
            default: {
                XGrammarAnswers answers = (XGrammarAnswers)activity;
                int soundId;
                // The grammar screen names its fields getSoundsOff and sp, but the checks are the
                // same.
                if (answers.getSoundsOff) {
                    return;
                }
                if (answers.sp == null) {
                    return;
                }
                if (answers.score < 50) {
                    soundId = answers.defeatSoundId;
                    if (soundId == 0) {
                        return;
                    }
                } else {
                    soundId = answers.winSoundId;
                    if (soundId == 0) {
                        return;
                    }
                }
                
                answers.sp.play(soundId, 1, 1, 0, 0, 1);
                return;
            }
        }
    }
    
    public SoundEffectTask(final Activity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }
}
