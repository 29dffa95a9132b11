/*
 * Click handler for XQuizPhrase dialogs, chosen by kind. Kind 0 closes the answer dialog and
 * returns to the main screen. Kind 1 closes the menu and leaves through the normal back handling
 * with a slide-left transition. Any other value only closes the menu.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.XQuizPhrase;
import com.silvermoonapps.learnfunthailanguage.R;

public final class XQuizPhraseClickListener implements View.OnClickListener {
    public final int kind;
    public final XQuizPhrase phrase;

    public XQuizPhraseClickListener(XQuizPhrase phrase, int kind) {
        this.kind = kind;
        this.phrase = phrase;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        XQuizPhrase phrase = this.phrase;
        switch (kind) {
            case 0:
                phrase.answerDialog.dismiss();
                XQuizPhrase.returnToMainActivity(phrase);
                return;
            case 1:
                phrase.menuDialog.dismiss();
                XQuizPhrase.callSuperBackPressed(phrase);
                phrase.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                return;
            default:
                phrase.menuDialog.dismiss();
                return;
        }
    }
}
