package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.EasyCourse;
import com.silvermoonapps.learnfunthailanguage.R;

/**
 * Click handler for the EasyCourse dialogs; kind 1 closes the instructions and starts the stage,
 * 2 leaves from the back menu, 3 closes the back menu.
 */
public final class EasyCourseClickListener implements View.OnClickListener {
    public final EasyCourse course;
    public final int kind;

    public EasyCourseClickListener(EasyCourse course, int kind) {
        this.course = course;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1:
                // The first round of the stage starts once its instructions are closed.
                this.course.instructionDialog.dismiss();
                // Stage 2 opens with the audio round; every other stage opens with the picture
                // round.
                if (this.course.stage == 2) {
                    this.course.setupAudioRound();
                } else {
                    this.course.setupPictureRound();
                }
                return;
            case 2:
                this.course.menuDialog.dismiss();
                EasyCourse.exitCourse(this.course);
                // The reverse slide, in from the left, marks leaving, the opposite of the forward
                // slide.
                this.course.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            // Any kind other than 1 or 2 only closes the back menu.
            default:
                this.course.menuDialog.dismiss();
        }
    }
}
