package course;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dalvivel.luvlingualanguages.GCourseV1;

/**
 * Hides one GCourseV1 view when its fade ends. Ids 0 to 3 are the instruction panel views; 4 to
 * 33 the views of phases 1 to 5, in the order DelayedAction fades them out.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final GCourseV1 activity;
    public final int id;

    public AnimationEndListener(GCourseV1 activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    /**
     * GONE rather than INVISIBLE, so each hidden view gives up its space. Ids must stay in step
     * with the place that starts each fade.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (id) {
            // The panel and its image, text and dismiss button each have their own id, so one fade
            // hides exactly one view.
            case 0 -> activity.instLayout.setVisibility(View.GONE);
            case 1 -> activity.instImage.setVisibility(View.GONE);
            case 2 -> activity.instText.setVisibility(View.GONE);
            case 3 -> activity.dismissImage.setVisibility(View.GONE);
            // From here the ids follow the fade order of the phase views. Inserting a view shifts
            // every later id and its caller.
            case 4 -> activity.volumeBar.setVisibility(View.GONE);
            case 5 -> activity.romImage1.setVisibility(View.GONE);
            case 6 -> activity.picImage1.setVisibility(View.GONE);
            case 7 -> activity.textLayout1.setVisibility(View.GONE);
            case 8 -> activity.topText.setVisibility(View.GONE);
            case 9 -> activity.bottomText.setVisibility(View.GONE);
            case 10 -> activity.listenImage1.setVisibility(View.GONE);
            case 11 -> activity.favoritesImage.setVisibility(View.GONE);
            case 12 -> activity.nextImage.setVisibility(View.GONE);
            case 13 -> activity.backImage.setVisibility(View.GONE);
            case 14 -> activity.answerImage2A.setVisibility(View.GONE);
            case 15 -> activity.answerImage2B.setVisibility(View.GONE);
            case 16 -> activity.answerImage2C.setVisibility(View.GONE);
            case 17 -> activity.answerImage2D.setVisibility(View.GONE);
            case 18 -> activity.picImage2A.setVisibility(View.GONE);
            case 19 -> activity.picImage2B.setVisibility(View.GONE);
            case 20 -> activity.picImage2C.setVisibility(View.GONE);
            case 21 -> activity.picImage2D.setVisibility(View.GONE);
            case 22 -> activity.listenImage2.setVisibility(View.GONE);
            case 23 -> activity.text2View.setVisibility(View.GONE);
            case 24 -> activity.picImage3.setVisibility(View.GONE);
            case 25 -> activity.listenImage3.setVisibility(View.GONE);
            case 26 -> activity.button3A.setVisibility(View.GONE);
            case 27 -> activity.button3B.setVisibility(View.GONE);
            case 28 -> activity.button3C.setVisibility(View.GONE);
            case 29 -> activity.text4View.setVisibility(View.GONE);
            case 30 -> activity.listenImage4.setVisibility(View.GONE);
            case 31 -> activity.button4A.setVisibility(View.GONE);
            case 32 -> activity.button4B.setVisibility(View.GONE);
            // Reached by 33 and by any id outside 0 to 32, so a wrong id hides button4C instead of
            // failing.
            default -> activity.button4C.setVisibility(View.GONE);
        }
    }
}
