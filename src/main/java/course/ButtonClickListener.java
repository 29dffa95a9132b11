package course;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.GCourseV1;
import com.silvermoonapps.learnfunthailanguage.R;

/** Buttons of the GCourseV1 bubbles and dialogs; the id picks the action. */
public final class ButtonClickListener implements View.OnClickListener {
    public final GCourseV1 activity;
    public final int id;

    public ButtonClickListener(GCourseV1 activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        GCourseV1 activity = this.activity;
        // Ids 0 and 2 close an instruction bubble, and 2 also opens the third bubble, whose exit
        // leads to id 3. Any id above 4 falls to the default case, which closes the back menu.
        switch (this.id) {
            case 0:
                activity.instLayout1.setVisibility(View.GONE);
                return;
            case 1:
                GCourseV1.advanceQuiz(activity);
                activity.quizDialog.dismiss();
                return;
            case 2:
                activity.instLayout2.setVisibility(View.GONE);
                // Each string is looked up by name with keyLanguage as the suffix. getIdentifier
                // returns 0 when no such resource exists, and getString(0) then throws.
                String label = activity.getString(activity.getResources().getIdentifier("is_sa_" + activity.keyLanguage, "string", activity.getPackageName()))
                        + "\n" + activity.getString(activity.getResources().getIdentifier("is_on_" + activity.keyLanguage, "string", activity.getPackageName()))
                        + "/" + activity.getString(activity.getResources().getIdentifier("is_off_" + activity.keyLanguage, "string", activity.getPackageName()));
                // The bubble starts transparent before it becomes visible, so it fades in instead
                // of flashing at full opacity.
                activity.instLayout3.setAlpha(0.0F);
                activity.instLayout3.setVisibility(View.VISIBLE);
                activity.instLayout3.setBackgroundResource(R.drawable.a_bkgd_bubble_r);
                ((TextView) activity.instLayout3.findViewById(R.id.tInst)).setText(label);
                ImageView exitImage = (ImageView) activity.instLayout3.findViewById(R.id.bExit);
                activity.instLayout3.bringToFront();
                activity.instLayout3.animate().alpha(1.0F).setDuration(activity.animDurationMs).setListener(null);
                // The third bubble's exit is wired here, so closing it runs id 3 and schedules the
                // next question.
                exitImage.setOnClickListener(new ButtonClickListener(activity, 3));
                return;
            case 3:
                activity.instLayout3.setVisibility(View.GONE);
                activity.scheduleNextQuestion();
                return;
            case 4:
                activity.backDialog.dismiss();
                GCourseV1.callSuperBackPressed(activity);
                // overridePendingTransition applies to the transition just started, so it must
                // follow the back press.
                activity.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            default:
                activity.backDialog.dismiss();
                activity.menuOpen = false;
        }
    }
}
