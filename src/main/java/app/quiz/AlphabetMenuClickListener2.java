/*
 * Runs one of two actions on the AlphabetMenu reached through the host listener's menu field:
 * index 0 plays the sound, and any other index dismisses the menu dialog.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.AlphabetMenu;

public final class AlphabetMenuClickListener2 implements View.OnClickListener {
   public final int caseIndex;
   public final AlphabetMenuClickListener host;

   @Override
   public final void onClick(View view) {
      AlphabetMenuClickListener holder = this.host;
      switch(this.caseIndex) {
      case 0:
         AlphabetMenu.playSound(holder.menu);
         break;
      default:
         holder.menu.menuDialog.dismiss();
      }

   }

   public AlphabetMenuClickListener2(AlphabetMenuClickListener host, int caseIndex) {
      this.caseIndex = caseIndex;
      this.host = host;
   }
}
