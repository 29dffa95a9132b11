package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.EasyCourse;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Buttons of the EasyCourse end dialog; mode 0 returns to the menu, any other mode plays the set
 * again from its start.
 */
public final class ResetClickListener implements View.OnClickListener {
    public final EasyCourseTask task;
    public final int mode;

    public ResetClickListener(EasyCourseTask task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        EasyCourse course = this.task.course;
        // The dialog is closed first so its window does not outlive the activity being left or
        // rebuilt.
        course.infoDialog.dismiss();
        if (this.mode == 0) {
            EasyCourse.exitCourse(course);
            course.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        } else {
            // recreate rebuilds the activity from scratch, which discards all progress kept in
            // memory.
            course.recreate();
        }
    }
}
