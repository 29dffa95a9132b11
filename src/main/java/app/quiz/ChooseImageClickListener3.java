/*
 * Handles clicks on the choose-image screen's instruction panels and dialogs, with the action code
 * fixed at construction. Codes 1 to 4 close the menu, instruction or answer dialog and then go
 * back, close the menu only, show instructions again, or retry. Code 0 hides the third instruction
 * panel and resumes the quiz. Any other code swaps the first panel for the third, whose exit
 * button gets a code 0 listener, so the two codes form a chain.
 */
package app.quiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.GChooseImage;
import com.silvermoonapps.learnfunthailanguage.R;

public final class ChooseImageClickListener3 implements View.OnClickListener {
    public final int action;
    public final GChooseImage screen;
    
    @Override
    public final void onClick(View view) {
        final ChooseImageClickListener3 chooseImageClickListener3 = this;
        int i = chooseImageClickListener3.action;
        GChooseImage screen = chooseImageClickListener3.screen;
        switch (i) {
            case 0: {
                screen.inst3Layout.setVisibility(View.GONE);
                // awaitingInput is cleared before scheduling so that the next step goes ahead.
                screen.awaitingInput = false;
                screen.advanceAfterDelay();
                return;
            }
            case 1: {
                screen.menuDialog.dismiss();
                GChooseImage.performDefaultBack(screen);
                // Set right after the back call so the leaving screen slides out to the right.
                screen.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            }
            case 2: screen.menuDialog.dismiss(); return;
            case 3: {
                screen.instructionDialog.dismiss();
                screen.showInstructions();
                return;
            }
            case 4: {
                screen.answerDialog.dismiss();
                GChooseImage.retryOrFinish(screen);
                return;
            }
            default: {
                screen.inst1Layout.setVisibility(View.GONE);

                // The text is built from three strings looked up by name with keyLanguage,
                // laid out as "sa" then "on/off" on a second line. Each of the three strings must
                // exist.
                String instruction = screen.getString(screen.getResources().getIdentifier("is_sa_" + screen.keyLanguage, "string", screen.getPackageName()))
                        + "\n"
                        + screen.getString(screen.getResources().getIdentifier("is_on_" + screen.keyLanguage, "string", screen.getPackageName()))
                        + "/" + screen.getString(screen.getResources().getIdentifier("is_off_" + screen.keyLanguage, "string", screen.getPackageName()));

                // Alpha is zeroed before the panel becomes visible so the fade below starts from
                // transparent instead of the panel flashing in.
                screen.inst3Layout.setAlpha(0.0f);
                screen.inst3Layout.setVisibility(View.VISIBLE);

                screen.inst3Layout.setBackgroundResource(R.drawable.a_bkgd_bubble_r);
                TextView tInst = screen.inst3Layout.findViewById(R.id.tInst);
                tInst.setText(instruction);
                ImageView bExit = screen.inst3Layout.findViewById(R.id.bExit);

                // Brought to the front so the bubble draws above the quiz views; the null listener
                // drops any listener left on this view's animator from an earlier animation.
                screen.inst3Layout.bringToFront();
                screen.inst3Layout.animate()
                        .alpha(1.0f)
                        .setDuration(screen.animDuration)
                        .setListener(null);

                bExit.setOnClickListener(new ChooseImageClickListener3(screen, 0));
                return;
            }
        }
    }
    
    public ChooseImageClickListener3(final GChooseImage screen, final int action) {
        this.action = action;
        this.screen = screen;
    }
}
