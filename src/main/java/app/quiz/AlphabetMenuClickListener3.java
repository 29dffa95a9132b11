/*
 * Click handler that serves two buttons of an AlphabetMenu host, picking its action from the kind
 * fixed at construction: kind 0 plays the menu's sound, and any other value dismisses the menu
 * dialog.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.AlphabetMenu;

public final class AlphabetMenuClickListener3 implements View.OnClickListener {
    public final int kind;
    public final AlphabetMenuClickListener host;

    public AlphabetMenuClickListener3(AlphabetMenuClickListener host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        AlphabetMenuClickListener host = this.host;

        switch (kind) {
            case 0:
                AlphabetMenu.playSound(host.menu);
                return;
            default:
                host.menu.menuDialog.dismiss();
        }
    }
}
