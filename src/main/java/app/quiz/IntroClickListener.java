/*
 * Handles clicks on the intro screen by a code fixed at construction. Code 0 closes the
 * instruction dialog and, for the first three times only, shows a faded-in instruction bubble,
 * counting the showings in shared preferences. Code 1 hides that bubble, code 2 confirms leaving
 * through the back dialog, and any other code just dismisses the back dialog.
 */
package app.quiz;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.VCIntro;
import com.silvermoonapps.learnfunthailanguage.R;

public final class IntroClickListener implements View.OnClickListener
{
    public final VCIntro intro;
    public final int caseCode;

    public IntroClickListener(VCIntro intro, int caseCode)
    {
        this.intro = intro;
        this.caseCode = caseCode;
    }

    @Override
    public void onClick(View v)
    {
        int caseCode = this.caseCode;
        VCIntro intro = this.intro;

        switch(caseCode)
        {
            case 0:

                intro.instructionDialog.dismiss();   // Dismiss Dialog

                // Show instruction bubble 3 times
                int instCt1 = intro.prefs.getInt("BUTTON_INST_CT1", 0);

                // Update instruction count and show bubble
                if(instCt1 < 3)
                {
                    // intro.prefs must already be set, since the count above is read from it
                    // before prefs is reloaded here from "prefs_string" in private mode (0).
                    intro.prefs = intro.getSharedPreferences("prefs_string", 0);
                    SharedPreferences.Editor editor = intro.prefs.edit();
                    // Example: a stored count of 2 becomes 3 and the bubble shows; on the next
                    // dismissal 3 fails the test above and no bubble appears.
                    instCt1++; // increase count
                    editor.putInt("BUTTON_INST_CT1", instCt1); // store value
                    // commit writes synchronously, so the new count is stored before the bubble is
                    // shown.
                    editor.commit();

                    // Show bubble
                    String aInst = intro.getString(intro.getResources().getIdentifier("is_tf_" + intro.userLanguage, "string", intro.getPackageName()));

                    intro.instructionLayout.setAlpha(0f);
                    intro.instructionLayout.setVisibility(View.VISIBLE);
                    intro.instructionLayout.setBackgroundResource(R.drawable.a_bkgd_bubble_r);
                    TextView tInst = intro.instructionLayout.findViewById(R.id.tInst);
                    tInst.setText(aInst);
                    ImageView bExit = intro.instructionLayout.findViewById(R.id.bExit);
                    intro.instructionLayout.bringToFront(); // Bring to front to be clickable
                    intro.instructionLayout.animate().alpha(1f).setDuration(500).setListener(null); // Fade it in
                    // The exit button gets code 1, so tapping it hides this bubble.
                    bExit.setOnClickListener(new IntroClickListener(intro, 1)); // Button is hide
                }

                break;

            case 1:
                intro.instructionLayout.setVisibility(View.GONE); // Hide
                break;

            case 2:
                intro.backDialog.dismiss();    // Dismiss Dialog
                VCIntro.callSuperBackPressed(intro);
                intro.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                break;

            default:
                intro.backDialog.dismiss();    // Dismiss Dialog
        }
    }
}
