package course;

import android.content.Intent;
import android.view.View;

import com.dalvivel.luvlingualanguages.Answers;
import com.dalvivel.luvlingualanguages.GCourseV1;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Deferred steps of GCourseV1, posted with a delay so each runs after the previous animation or
 * sound. Fades 0, 6, 8 and 10 end a phase; 1, 7, 9 and 11 start the next one.
 */
public final class DelayedAction implements Runnable {
    public final GCourseV1 activity;
    public final int id;

    public DelayedAction(GCourseV1 activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void run() {
        GCourseV1 activity = this.activity;
        // Phase numbers set here are 2, 3, 4 and 6; phase 5 is never set in this class.
        switch (this.id) {
            case 0:
                // Every phase-one view fades out, and each fade gets its own listener id from 4 to
                // 13.
                activity.goBackImage.setVisibility(View.INVISIBLE);
                activity.volumeBar.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 4));
                activity.romImage1.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 5));
                activity.picImage1.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 6));
                activity.textLayout1.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 7));
                activity.topText.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 8));
                activity.bottomText.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 9));
                activity.listenImage1.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 10));
                activity.favoritesImage.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 11));
                activity.nextImage.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 12));
                activity.backImage.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 13));
                break;
            case 1:
                // The phase is updated before showInstructions runs for the next phase.
                activity.phase = 2;
                activity.showInstructions();
                break;
            case 2:
                activity.playAnswerSound();
                break;
            case 3:
                // The toast may be missing or already closed. menuOpen is cleared either way.
                if (activity.toastDialog != null && activity.toastDialog.isShowing()) {
                    activity.toastDialog.dismiss();
                }
                activity.menuOpen = false;
                break;
            case 4:
                // Nothing plays while sounds are still loading, because audioEnabled is only set
                // after eight loads. Nothing plays after the pool is released (null) or for an
                // unloaded sound (id 0).
                if (activity.audioEnabled && activity.soundPool != null) {
                    int soundId = activity.answeredCorrect ? activity.correctSoundId : activity.wrongSoundId;
                    if (soundId != 0) {
                        // Both volumes are full, priority is 0, loop is 0 (play once) and the rate
                        // is normal.
                        activity.soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }
                break;
            case 5:
                GCourseV1.advanceQuiz(activity);
                break;
            case 6:
                // The top bar is hidden at once rather than faded, while the phase-two views fade
                // out with listener ids 14 to 23.
                hideTopBar(activity);
                activity.answerImage2A.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 14));
                activity.answerImage2B.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 15));
                activity.answerImage2C.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 16));
                activity.answerImage2D.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 17));
                activity.picImage2A.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 18));
                activity.picImage2B.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 19));
                activity.picImage2C.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 20));
                activity.picImage2D.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 21));
                activity.listenImage2.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 22));
                activity.text2View.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 23));
                break;
            case 7:
                activity.phase = 3;
                activity.showInstructions();
                break;
            case 8:
                // Same pattern as id 6; the phase-three views use listener ids 24 to 28.
                hideTopBar(activity);
                activity.picImage3.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 24));
                activity.listenImage3.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 25));
                activity.button3A.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 26));
                activity.button3B.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 27));
                activity.button3C.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 28));
                break;
            case 9:
                activity.phase = 4;
                // Each view is set transparent, then visible, then faded in. Setting alpha before
                // visibility keeps it from appearing at full opacity for a frame.
                activity.goBackImage.setAlpha(0.0f);
                activity.scoreBarLayout.setAlpha(0.0f);
                activity.scoreText.setAlpha(0.0f);
                activity.totalText.setAlpha(0.0f);
                activity.barBkgdText.setAlpha(0.0f);
                activity.soundsToggle.setAlpha(0.0f);
                activity.answersToggle.setAlpha(0.0f);
                // romImage2 is only touched with phonetics on, in every step, so without them it
                // stays as the layout left it.
                if (activity.usingPhonetics) {
                    activity.romImage2.setAlpha(0.0f);
                }
                activity.text4View.setAlpha(0.0f);
                activity.listenImage4.setAlpha(0.0f);
                activity.button4A.setAlpha(0.0f);
                activity.button4B.setAlpha(0.0f);
                activity.button4C.setAlpha(0.0f);
                activity.goBackImage.setVisibility(View.VISIBLE);
                activity.scoreBarLayout.setVisibility(View.VISIBLE);
                activity.scoreText.setVisibility(View.VISIBLE);
                activity.totalText.setVisibility(View.VISIBLE);
                activity.barBkgdText.setVisibility(View.VISIBLE);
                activity.soundsToggle.setVisibility(View.VISIBLE);
                activity.answersToggle.setVisibility(View.VISIBLE);
                if (activity.usingPhonetics) {
                    activity.romImage2.setVisibility(View.VISIBLE);
                }
                activity.text4View.setVisibility(View.VISIBLE);
                activity.listenImage4.setVisibility(View.VISIBLE);
                activity.button4A.setVisibility(View.VISIBLE);
                activity.button4B.setVisibility(View.VISIBLE);
                activity.button4C.setVisibility(View.VISIBLE);
                activity.goBackImage.animate().alpha(1.0f).setDuration(activity.animDurationMs).setListener(null);
                activity.scoreBarLayout.animate().alpha(1.0f).setDuration(activity.animDurationMs).setListener(null);
                activity.scoreText.animate().alpha(1.0f).setDuration(activity.animDurationMs).setListener(null);
                activity.totalText.animate().alpha(1.0f).setDuration(activity.animDurationMs).setListener(null);
                activity.barBkgdText.animate().alpha(1.0f).setDuration(activity.animDurationMs).setListener(null);
                activity.soundsToggle.animate().alpha(1.0f).setDuration(activity.animDurationMs).setListener(null);
                activity.answersToggle.animate().alpha(1.0f).setDuration(activity.animDurationMs).setListener(null);
                if (activity.usingPhonetics) {
                    activity.romImage2.animate().alpha(1.0f).setDuration(activity.animDurationMs).setListener(null);
                }
                activity.text4View.animate().alpha(1.0f).setDuration(activity.animDurationMs).setListener(null);
                activity.listenImage4.animate().alpha(1.0f).setDuration(activity.animDurationMs).setListener(null);
                activity.button4A.animate().alpha(1.0f).setDuration(activity.animDurationMs).setListener(null);
                activity.button4B.animate().alpha(1.0f).setDuration(activity.animDurationMs).setListener(null);
                activity.button4C.animate().alpha(1.0f).setDuration(activity.animDurationMs).setListener(null);
                // animate() returns at once, so the question is set up while the views are still
                // fading in.
                activity.showMultiQuestion();
                break;
            case 10:
                // The phase-four views use listener ids 29 to 33.
                hideTopBar(activity);
                activity.text4View.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 29));
                activity.listenImage4.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 30));
                activity.button4A.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 31));
                activity.button4B.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 32));
                activity.button4C.animate().alpha(0f).setDuration(activity.dismissDurationMs).setListener(new AnimationEndListener(activity, 33));
                break;
            case 11:
                // The phase goes from 4 straight to 6.
                activity.phase = 6;
                activity.showInstructions();
                break;
            case 12:
                activity.quizDialog.show();
                break;
            default:
                // The course is over: the logs, score and set go to the answers screen.
                Intent intent = new Intent(activity, Answers.class);
                // The extras are keyed by string resources and fields, so Answers has to read them
                // with the same keys.
                intent.putExtra(activity.getString(R.string.all_questions), activity.fullLog);
                intent.putExtra(activity.getString(R.string.all_corrects), activity.spokenLog);
                intent.putExtra(activity.getString(R.string.all_answers), activity.answerLog);
                intent.putExtra(activity.getString(R.string.key_qt), "course");
                intent.putExtra(activity.getString(R.string.score), activity.score);
                intent.putExtra(activity.setNameKey, activity.courseSet);
                intent.putExtra(activity.setNoKey, activity.setNumber);
                intent.putExtra(activity.fileNameKey, activity.fileNameValue);
                activity.startActivity(intent);
                // The transition is set after startActivity so it applies to that launch.
                activity.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // Finishing removes the course from the back stack, so back from Answers does not
                // return to it.
                activity.finish();
                break;
        }
    }

    /** Hides the back button, score bar and toggles while a phase fades out. */
    private static void hideTopBar(GCourseV1 activity) {
        // INVISIBLE keeps each view's layout space, so the remaining views do not shift while the
        // bar is hidden.
        activity.goBackImage.setVisibility(View.INVISIBLE);
        activity.scoreBarLayout.setVisibility(View.INVISIBLE);
        activity.scoreText.setVisibility(View.INVISIBLE);
        activity.totalText.setVisibility(View.INVISIBLE);
        activity.barBkgdText.setVisibility(View.INVISIBLE);
        activity.soundsToggle.setVisibility(View.INVISIBLE);
        activity.answersToggle.setVisibility(View.INVISIBLE);
        if (activity.usingPhonetics) {
            activity.romImage2.setVisibility(View.INVISIBLE);
        }
    }
}
