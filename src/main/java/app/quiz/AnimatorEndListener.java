/*
 * Hides one of four instruction views on the CourseQuiz activity once the animation this listener
 * is attached to ends, with the view picked by the id given at construction.
 */
package app.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dalvivel.luvlingualanguages.CourseQuiz;

public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final int id;
    public final CourseQuiz activity;

    public AnimatorEndListener(CourseQuiz activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Ids 0 to 2 pick the panel, icon and text; any other id hides the dismiss control.
        switch (id) {
            case 0 -> activity.instPanel.setVisibility(View.GONE);
            case 1 -> activity.instIcon.setVisibility(View.GONE);
            case 2 -> activity.instText.setVisibility(View.GONE);
            default -> activity.instDismiss.setVisibility(View.GONE);
        }
    }
}
