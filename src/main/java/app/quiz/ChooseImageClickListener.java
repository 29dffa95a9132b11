/*
 * Handles clicks for the GChooseImageV3 quiz's back menu, instruction dialog, instruction bubbles
 * and answer dialog, with the branch fixed by an action code. Code 4 swaps the first instruction
 * bubble for a third one built from localized strings. It also gives that bubble's exit button a
 * new listener with code 5, which falls to default and resumes the quiz through scheduleNext.
 */
package app.quiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.GChooseImageV3;
import com.silvermoonapps.learnfunthailanguage.R;

public final class ChooseImageClickListener implements View.OnClickListener {
    public final int action;
    public final GChooseImageV3 activity;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                this.activity.backMenuDialog.dismiss();
                GChooseImageV3.callSuperBackPressed(this.activity);
                this.activity.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            }
            case 1: {
                this.activity.backMenuDialog.dismiss();
                return;
            }
            case 2: {
                this.activity.instructionDialog.dismiss();
                this.activity.showInstructionBubble();
                return;
            }

            case 4: {
                this.activity.instructionLayout1.setVisibility(View.GONE);
                // Each piece is found by name, a prefix plus keyLanguage; for example, keyLanguage
                // "en" reads is_sa_en, is_on_en and is_off_en, and shows them as the first, a
                // newline, then the on and off texts joined by a slash. A missing name gives id 0,
                // and getString then throws.
                final String string = this.activity.getString(this.activity.getResources().getIdentifier("is_sa_" + this.activity.keyLanguage, "string", this.activity.getPackageName())) + "\n" + this.activity.getString(this.activity.getResources().getIdentifier("is_on_" + this.activity.keyLanguage, "string", this.activity.getPackageName())) + "/" + this.activity.getString(this.activity.getResources().getIdentifier("is_off_" + this.activity.keyLanguage, "string", this.activity.getPackageName()));
                // The bubble starts visible but fully transparent, so the animate call below fades
                // it in.
                this.activity.instructionLayout3.setAlpha(0.0f);
                this.activity.instructionLayout3.setVisibility(View.VISIBLE);
                this.activity.instructionLayout3.setBackgroundResource(R.drawable.a_bkgd_bubble_r);
                final TextView textView = (TextView) this.activity.instructionLayout3.findViewById(R.id.tInst);
                final ImageView imageView = (ImageView) this.activity.instructionLayout3.findViewById(R.id.bExit);
                textView.setText((CharSequence) string);
                this.activity.instructionLayout3.bringToFront();
                // setListener(null) clears any listener that an earlier animation left on this
                // view's animator, so it does not fire again at the end of this one.
                this.activity.instructionLayout3.animate().alpha(1.0f).setDuration((long) this.activity.animationDuration).setListener(null);
                // Code 5 lands in default, which hides this bubble and resumes the quiz.
                imageView.setOnClickListener((View.OnClickListener) new ChooseImageClickListener(this.activity, 5));
                return;
            }
            // Covers code 5 and any code not listed.
            default: {
                this.activity.instructionLayout3.setVisibility(View.GONE);
                this.activity.introPending = false;
                this.activity.scheduleNext();
                return;
            }
            case 3: {
                this.activity.answerDialog.dismiss();
                GChooseImageV3.nextOrFinish(this.activity);
                return;
            }
        }
    }

    public ChooseImageClickListener(final GChooseImageV3 activity, final int n) {
        this.action = n;
        this.activity = activity;
    }
}
