/*
 * Sets one CourseQuiz view to GONE when the animation carrying this listener ends, so a view can
 * be animated out first and only then dropped from layout and touch handling. The id chosen at
 * construction maps to one view, and ViewUtils.setCourseQuizHideListener attaches an instance to a
 * ViewPropertyAnimator. Ids 0 to 9 cover shared controls, 10 to 18 hide views whose names carry a
 * 2, 20 to 24 those with a 3, and 25 onward the question text and controls numbered 4.
 */
package app.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dalvivel.luvlingualanguages.CourseQuiz;

public final class CourseQuizHideListener extends AnimatorListenerAdapter {
    public final int id;
    public final CourseQuiz activity;

    public CourseQuizHideListener(CourseQuiz activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The id is fixed per instance, so each instance hides the same view every time it fires.
        switch (id) {
            case 0 -> activity.volumeBar.setVisibility(View.GONE);
            case 1 -> activity.rom1Button.setVisibility(View.GONE);
            case 2 -> activity.pictureView.setVisibility(View.GONE);
            case 3 -> activity.textPanel1.setVisibility(View.GONE);
            case 4 -> activity.topText.setVisibility(View.GONE);
            case 5 -> activity.bottomText.setVisibility(View.GONE);
            case 6 -> activity.listen1Button.setVisibility(View.GONE);
            case 7 -> activity.favoriteButton.setVisibility(View.GONE);
            case 8 -> activity.nextButton.setVisibility(View.GONE);
            case 9 -> activity.backIcon.setVisibility(View.GONE);
            case 10 -> activity.answer2AMark.setVisibility(View.GONE);
            case 11 -> activity.answer2BMark.setVisibility(View.GONE);
            case 12 -> activity.answer2CMark.setVisibility(View.GONE);
            case 13 -> activity.answer2DMark.setVisibility(View.GONE);
            case 14 -> activity.choice2AImage.setVisibility(View.GONE);
            case 15 -> activity.choice2BImage.setVisibility(View.GONE);
            case 16 -> activity.choice2CImage.setVisibility(View.GONE);
            case 17 -> activity.choice2DImage.setVisibility(View.GONE);
            case 18 -> activity.listen2Button.setVisibility(View.GONE);
            case 19 -> activity.questionText.setVisibility(View.GONE);
            case 20 -> activity.pic3View.setVisibility(View.GONE);
            case 21 -> activity.listen3Button.setVisibility(View.GONE);
            case 22 -> activity.choice3AButton.setVisibility(View.GONE);
            case 23 -> activity.choice3BButton.setVisibility(View.GONE);
            case 24 -> activity.choice3CButton.setVisibility(View.GONE);
            case 25 -> activity.questionText4.setVisibility(View.GONE);
            case 26 -> activity.listen4Button.setVisibility(View.GONE);
            case 27 -> activity.choice4AButton.setVisibility(View.GONE);
            case 28 -> activity.choice4BButton.setVisibility(View.GONE);
            // Id 29 lands here, and so does any id outside 0 to 29, including negative ones; all
            // of them hide choice4CButton.
            default -> activity.choice4CButton.setVisibility(View.GONE);
        }
    }
}
