/*
 * Dispatches clicks from a phrase-building screen's dialogs by a mode fixed at construction. Modes
 * 0 and 1 only dismiss the back or instruction dialog. Mode 2 dismisses the answer dialog and
 * moves to the next item or finishes. Any other mode leaves the screen.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.GBuildPhrases;
import com.silvermoonapps.learnfunthailanguage.R;

public final class BuildPhrasesClickListener implements View.OnClickListener {
    public final int mode;
    public final GBuildPhrases phrases;

    public BuildPhrasesClickListener(GBuildPhrases phrases, int mode) {
        this.mode = mode;
        this.phrases = phrases;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        GBuildPhrases phrases = this.phrases;
        switch (mode) {
            case 0: {
                phrases.backDialog.dismiss();
                return;
            }
            case 1: {
                phrases.instructionDialog.dismiss();
                return;
            }
            case 2: {
                phrases.answerDialog.dismiss();
                GBuildPhrases.nextOrFinish(phrases);
                return;
            }
            default: {
                // The flag is set before the dialog is dismissed and the screen closed, so it is
                // already true when closeScreen runs.
                phrases.backMenuShown = true;
                phrases.backDialog.dismiss();
                GBuildPhrases.closeScreen(phrases);
                phrases.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            }
        }
    }
}
