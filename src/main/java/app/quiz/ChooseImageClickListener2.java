/*
 * Routes button clicks from the image-choice quiz screen to actions on that screen, choosing the
 * action by the integer code fixed when each listener is built. Codes 0 to 2 drive the instruction
 * flow: 0 closes the instruction dialog and asks the screen for its bubble, 1 swaps the first
 * bubble for a third one filled with localized text, and 2 hides that third bubble. Codes 3 and 4
 * answer the back dialog, and 5 or any other value closes the answer dialog and moves to the next
 * question.
 */
package app.quiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.GChooseImageV3b;
import com.silvermoonapps.learnfunthailanguage.R;

// Click listeners for GChooseImageV3b class
public final class ChooseImageClickListener2 implements View.OnClickListener
{
    public final GChooseImageV3b activity;
    public final int keyCode;

    public ChooseImageClickListener2(GChooseImageV3b activity, int keyCode)
    {
        this.activity = activity;
        this.keyCode = keyCode;
    }

    @Override
    public final void onClick(View v)
    {
        int keyCode = this.keyCode;
        GChooseImageV3b activity = this.activity;

        switch(keyCode)
        {
            case 0:
                activity.instructionDialog.dismiss();
                activity.showInstructionBubble();
                break;
            case 1:
                activity.instructionBubble1.setVisibility(View.GONE); // Hide
                // Each text is found by a resource name built from a prefix and keyLanguage, so
                // with keyLanguage "thai" the names are "is_sa_thai", "is_on_thai" and
                // "is_off_thai"; a missing name gives id 0, which getString rejects with an
                // exception.
                String aSideA = activity.getString(activity.getResources().getIdentifier("is_sa_" + activity.keyLanguage, "string", activity.getPackageName()));
                String aSideB = activity.getString(activity.getResources().getIdentifier("is_on_" + activity.keyLanguage, "string", activity.getPackageName()));
                String aSideC = activity.getString(activity.getResources().getIdentifier("is_off_" + activity.keyLanguage, "string", activity.getPackageName()));
                String instructions = aSideA + "\n" + aSideB + "/" + aSideC;

                // Show instruction bubble
                activity.instructionBubble3.setAlpha(0f);
                // The bubble is made fully transparent before it becomes visible, so the fade
                // below starts from nothing instead of flashing at full opacity first.
                activity.instructionBubble3.setVisibility(View.VISIBLE); // Show
                activity.instructionBubble3.setBackgroundResource(R.drawable.a_bkgd_bubble_r);
                TextView tInst3 = activity.instructionBubble3.findViewById(R.id.tInst);
                tInst3.setText(instructions);
                ImageView bExit3 = activity.instructionBubble3.findViewById(R.id.bExit);
                activity.instructionBubble3.bringToFront(); // Bring to front to be clickable
                // Passing null clears any listener left on this view's animator from an earlier
                // animation, so no old end callback runs when this fade finishes.
                activity.instructionBubble3.animate().alpha(1f).setDuration(activity.animationDuration).setListener(null); // Fade it in
                bExit3.setOnClickListener(new ChooseImageClickListener2(activity,2)); // Button is exit
                break;
            case 2:
                activity.instructionBubble3.setVisibility(View.GONE); // Hide layout
                break;
            case 3:
                activity.backDialog.dismiss();
                GChooseImageV3b.superBackPressed(activity);
                activity.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                break;
            case 4:
                activity.backDialog.dismiss();
                break;
            // Code 5 and every unlisted code take the same steps: the answer dialog is dismissed
            // before nextQuestion runs.
            case 5:
                activity.answerDialog.dismiss();
                GChooseImageV3b.nextQuestion(activity);
                break;
            default:
                activity.answerDialog.dismiss();
                GChooseImageV3b.nextQuestion(activity);
        }
    }
}
