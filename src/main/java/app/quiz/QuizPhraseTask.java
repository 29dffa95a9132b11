/*
 * Holds one deferred step for an XQuizPhrase screen, chosen by action: return to the main screen,
 * show the answer dialog, move to the grammar answers screen with this round's results, or close
 * the toast dialog.
 */
package app.quiz;

import android.app.Dialog;
import android.content.Intent;

import com.dalvivel.luvlingualanguages.XGrammarAnswers;
import com.dalvivel.luvlingualanguages.XQuizPhrase;
import com.silvermoonapps.learnfunthailanguage.R;

public final class QuizPhraseTask implements Runnable {
    public final int action;
    public final XQuizPhrase xQuizPhrase;

    public QuizPhraseTask(XQuizPhrase xQuizPhrase, int i) {
        this.action = i;
        this.xQuizPhrase = xQuizPhrase;
    }

    @Override
    public final void run() {
        int i = this.action;
        XQuizPhrase xQuizPhrase = this.xQuizPhrase;
        switch (i) {
            case 0:
                XQuizPhrase.returnToMainActivity(xQuizPhrase);
                return;
            case 1:
                xQuizPhrase.answerDialog.show();
                return;
            case 2:
                // The results screen gets the three histories, the level, the grammar type and the
                // score, plus the fixed values "quiz1", "no_file" and "no_setname". Most keys come
                // from string resources, "GRAMMAR_TYPE" is a literal, and the level key is read
                // from noSettingKey.
                Intent intent = new Intent(xQuizPhrase, XGrammarAnswers.class);
                intent.putExtra(xQuizPhrase.getString(R.string.all_questions), xQuizPhrase.wordsHistory);
                intent.putExtra(xQuizPhrase.getString(R.string.all_corrects), xQuizPhrase.shuffledHistory);
                intent.putExtra(xQuizPhrase.getString(R.string.all_answers), xQuizPhrase.typedHistory);
                intent.putExtra(xQuizPhrase.noSettingKey, xQuizPhrase.levelIndex);
                intent.putExtra("GRAMMAR_TYPE", xQuizPhrase.grammarType);
                intent.putExtra(xQuizPhrase.getString(R.string.score), xQuizPhrase.roundScore);
                intent.putExtra(xQuizPhrase.getString(R.string.key_qt), "quiz1");
                intent.putExtra(xQuizPhrase.getString(R.string.filename), "no_file");
                intent.putExtra(xQuizPhrase.getString(R.string.setname), "no_setname");
                xQuizPhrase.startActivity(intent);
                // The transition is set right after startActivity, and finish then removes this
                // quiz from the back stack so Back does not return to it.
                xQuizPhrase.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                xQuizPhrase.finish();
                return;
            default:
                // Any action other than 0 to 2 lands here, and a null or hidden dialog is left
                // alone.
                Dialog dialog = xQuizPhrase.toastDialog;
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        xQuizPhrase.toastDialog.dismiss();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
