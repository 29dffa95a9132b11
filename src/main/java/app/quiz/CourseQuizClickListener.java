/*
 * Click handler shared by the course quiz's instruction panels and dialogs, with the action chosen
 * by an integer kind. Kind 2 closes the second instruction panel and opens the third. It wires
 * that panel's exit button to a new instance with kind 3, which closes the panel and shows the
 * delayed hint, so the panels are stepped through in order.
 */
package app.quiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.CourseQuiz;
import com.silvermoonapps.learnfunthailanguage.R;

public final class CourseQuizClickListener implements View.OnClickListener {
    /**
     * Kinds 0 to 4 have their own case; any other value only dismisses backDialog.
     */
    public final int kind;
    public final CourseQuiz quiz;

    public CourseQuizClickListener(CourseQuiz quiz, int kind) {
        this.kind = kind;
        this.quiz = quiz;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        CourseQuiz quiz = this.quiz;

        switch (kind) {
            case 0:
                quiz.instPanel1.setVisibility(View.GONE);
                return;
            case 1:
                CourseQuiz.advanceStageFromListener(quiz);
                quiz.answerDialog.dismiss();
                return;
            case 2:
                quiz.instPanel2.setVisibility(View.GONE);

                // Joins three language-specific strings looked up by name: with languageKey "en"
                // it reads is_sa_en on the first line, then is_on_en and is_off_en separated by a
                // slash. getIdentifier gives 0 for a missing name, and getString(0) throws.
                String label = quiz.getString(quiz.getResources().getIdentifier("is_sa_" + quiz.languageKey, "string", quiz.getPackageName()))
                        + "\n" + quiz.getString(quiz.getResources().getIdentifier("is_on_" + quiz.languageKey, "string", quiz.getPackageName()))
                        + "/" + quiz.getString(quiz.getResources().getIdentifier("is_off_" + quiz.languageKey, "string", quiz.getPackageName()));

                // Alpha 0 before VISIBLE lets the panel fade in without a flash, and bringToFront
                // keeps it above its siblings.
                quiz.instPanel3.setAlpha(0.0F);
                quiz.instPanel3.setVisibility(View.VISIBLE);
                quiz.instPanel3.setBackgroundResource(R.drawable.a_bkgd_bubble_r);
                ((TextView) quiz.instPanel3.findViewById(R.id.tInst)).setText(label);
                View exitButton = (ImageView) quiz.instPanel3.findViewById(R.id.bExit);
                quiz.instPanel3.bringToFront();
                quiz.instPanel3.animate().alpha(1.0F).setDuration((long) quiz.fadeInMs).setListener(null);
                exitButton.setOnClickListener(new CourseQuizClickListener(quiz, 3));
                break;
            case 3:
                quiz.instPanel3.setVisibility(View.GONE);
                quiz.showDelayedHint();
                break;
            // Kind 4 closes the dialog, runs the activity's normal back handling, and sets the
            // slide-left pair as the exit transition.
            case 4:
                quiz.backDialog.dismiss();
                CourseQuiz.superBackPressed(quiz);
                quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                break;
            default:
                quiz.backDialog.dismiss();
        }
    }
}
