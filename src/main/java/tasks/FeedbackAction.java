package tasks;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.dalvivel.luvlingualanguages.GEasyCourse;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Steps after a GEasyCourse answer; selection is the picture chosen (1 or 2). Id 7 scores and
 * shows the answer: a right one counts 10 of the 120 star points that advanceStage scores
 * against, the answer shows unless answers are hidden, the answer sound plays, and after
 * answerDelayMs any other id moves the course on.
 */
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
        if (id != 7) {
            GEasyCourse.advanceStage(activity);
            return;
        }
        // 10 per right answer. For example, 9 right answers give 90 of the 120.
        if (activity.answerCorrect) activity.starsScore += 10;
        // Stage 2 shows the dropped picture in the answer slot; stage 3 marks the tapped picture.
        ImageView shown = activity.stage == 2 ? activity.answerImage : selection == 1 ? activity.ansAImage : activity.ansBImage;
        // In stage 2 the answer slot keeps the dropped picture, so only stage 3 gets a right or
        // wrong mark.
        if (activity.stage != 2) shown.setBackgroundResource(activity.answerCorrect ? R.drawable.a_quiz_correct : R.drawable.a_quiz_wrong);
        if (!activity.answersOff) shown.setVisibility(View.VISIBLE);
        // The next step is posted before the sound checks, so the course moves on even when the
        // return below skips the sound.
        new Handler().postDelayed(new FeedbackAction(activity, selection, 8), activity.answerDelayMs);
        // No sound while muted, before listening is enabled by the sound loads, or without a pool.
        if (activity.soundsOff || !activity.listenEnabled || activity.soundPool == null) {
            return;
        }
        int soundId = activity.answerCorrect ? activity.correctSoundId : activity.wrongSoundId;
        if (soundId != 0) {
            activity.soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
        }
    }
}
