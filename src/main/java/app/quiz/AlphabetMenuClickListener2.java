package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.AlphabetMenu;

/**
 * Case 0 plays the sound and leaves the dialog open; any other index only dismisses the menu
 * dialog.
 */
public final class AlphabetMenuClickListener2 implements View.OnClickListener {
   public final int caseIndex;
   public final AlphabetMenuHost host;

   @Override
   public final void onClick(View view) {
      AlphabetMenuHost holder = this.host;
      switch(this.caseIndex) {
      case 0:
         AlphabetMenu.playSound(holder.menu);
         break;
      default:
         holder.menu.menuDialog.dismissDialog();
      }

   }

   public AlphabetMenuClickListener2(AlphabetMenuHost host, int caseIndex) {
      this.caseIndex = caseIndex;
      this.host = host;
   }
}
