package tasks;

import com.dalvivel.luvlingualanguages.GEasyCourse;

/** Plays the right or wrong sound for GEasyCourse's last answer; id 7 is that feedback step. */
public final class FeedbackAction implements Runnable {
    public final GEasyCourse activity;
    public final int selection;
    public final int id;

    public FeedbackAction(GEasyCourse activity, int selection, int id) {
        this.activity = activity;
        this.selection = selection;
        this.id = id;
    }

    @Override
    public final void run() {
        GEasyCourse activity = this.activity;
        if (!activity.listenEnabled || activity.soundPool == null) {
            return;
        }
        int soundId = activity.answerCorrect ? activity.correctSoundId : activity.wrongSoundId;
        if (soundId != 0) {
            activity.soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
        }
    }
}
