package androidx.appcompat.widget;

import android.app.AlertDialog;
import android.view.View;

/** Close buttons of dialogs kept in a local variable; the id picks the host and the action. */
public final class DialogCloseListener implements View.OnClickListener {
    public final Object host;
    public final AlertDialog dialog;
    public final int id;

    public DialogCloseListener(Object host, AlertDialog dialog, int id) {
        this.host = host;
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        // Ids 2 and 3 both just dismiss the dialog and never use host; any other id leaves the
        // dialog open.
        switch (this.id) {
            case 2:
                // AlphabetMenu: closes the kanji dictionary dialog.
                this.dialog.dismiss();
                return;
            case 3:
                // XGrammarAnswers: closes the score graph dialog.
                this.dialog.dismiss();
                return;
            default:
                return;
        }
    }
}
