/*
 * Handles clicks on the alphabet menu screen by switching on an integer action code fixed when the
 * listener is built, and then acting on fields of the shared AlphabetMenu activity: its sound pool
 * and sound ids, its two dialogs, and its layout sizes. Most codes either play a sound or dismiss
 * menuDialog. Codes 14 and 17 open the quiz menu. Code 16 and every code the switch does not list
 * build a tones dialog that replaces menu.menuDialog. That dialog's speaker and close buttons get
 * nested listeners that are handed this object, so they reach the same activity through it.
 */
package app.quiz;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.AlphabetMenu;
import com.dalvivel.luvlingualanguages.AlphabetQuizMenu;
import com.silvermoonapps.learnfunthailanguage.R;

public final class AlphabetMenuClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick. Any value not listed, including negatives and anything
     * above 17, falls to the default branch and opens the Vietnamese tones dialog.
     */
    public final int action;
    /**
     * Activity that every branch reads or changes. It also serves as the Context for the intent,
     * the resource lookups, the inflater and the dialog builder.
     */
    public final AlphabetMenu menu;

    public AlphabetMenuClickListener(final AlphabetMenu menu, final int action) {
        super();
        this.action = action;
        this.menu = menu;
    }

    @Override
    public final void onClick(final View view1) {
        final int action = this.action;
        final AlphabetMenu menu = this.menu;
    
        // The dismissal cases close whichever dialog menu.menuDialog points to when the click
        // happens. Cases 16 and default reassign that field, so after either of them runs, a later
        // dismissal closes the tones dialog.
        switch (action) {
            case 0:
                AlphabetMenu.playSound(menu);
                return;
    
            case 1: // Closes dialog
                menu.menuDialog.dismiss();
                return;
    
            case 2:
                AlphabetMenu.playSound(menu);
                return;
    
            case 3: // Closes dialog
                menu.menuDialog.dismiss();
                return;
    
            case 4: // Handles back navigation
                menu.onBackPressed();
                return;
    
            case 5:
                // Plays only when the pool exists, soundReady is set and the id is non-zero,
                // because SoundPool load ids are positive and zero means nothing was loaded. It
                // plays at full volume on both channels, priority 0, with no loop and at normal
                // rate.
                if (menu.soundPool != null && menu.soundReady && menu.tempCounter != 0) {
                    menu.soundPool.play(menu.tempCounter, 1.0f, 1.0f, 0, 0, 1.0f);
                }
                return;
    
            case 6:
                // Same guard and playback settings as the previous case, but it uses tempValue as
                // the sound id.
                if (menu.soundPool != null && menu.soundReady && menu.tempValue != 0) {
                    menu.soundPool.play(menu.tempValue, 1.0f, 1.0f, 0, 0, 1.0f);
                }
                return;
    
            case 7: // Closes dialog
                menu.menuDialog.dismiss();
                return;
    
            case 8:
                AlphabetMenu.playSound(menu);
                return;
    
            case 9: // Closes dialog
                menu.menuDialog.dismiss();
                return;
    
            case 10:
                AlphabetMenu.playSound(menu);
                return;
    
            case 11: // Closes dialog
                menu.menuDialog.dismiss();
                return;
    
            case 12:
                AlphabetMenu.playSound(menu);
                return;
    
            case 13: // Closes dialog
                menu.menuDialog.dismiss();
                return;
    
            case 14: case 17: // Opens the alphabet quiz menu
                int highestLessonUnlocked = AlphabetMenu.ZERO_VALUE;
    
                // The quiz-entered flag is saved before the new activity starts, so it is already
                // stored when AlphabetQuizMenu opens.
                menu.saveQuizEntered(true);
                Intent quizIntent = new Intent(menu, AlphabetQuizMenu.class);
                menu.startActivity(quizIntent);
                // Called right after startActivity so the slide-in and slide-out animations apply
                // to this launch.
                menu.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                return;
    
            case 15: // Closes dialog
                menu.instructionDialog.dismiss();
                return;
    
            case 16: // Opens Thai Tones Dialog
                // Both strings are found by resource name at run time. The second one holds the
                // name of a raw sound resource, which is looked up in turn below.
                String tToneEx = menu.getString(menu.getResources().getIdentifier("thai_tones_ex", "string", menu.getPackageName()));
                String tToneSound = menu.getString(menu.getResources().getIdentifier("thai_tones_sf", "string", menu.getPackageName()));
    
                // A non-zero id means a raw resource with that name exists, so load is only called
                // for a real sound. SoundPool.load returns at once and decodes in the background,
                // so soundId may not be playable immediately.
                if (menu.getResources().getIdentifier(tToneSound, "raw", menu.getPackageName()) != 0 && menu.soundPool != null) {
                    menu.soundId = menu.soundPool.load(menu, menu.getResources().getIdentifier(tToneSound, "raw", menu.getPackageName()), 1);
                }
    
                View dialogView = menu.getLayoutInflater().inflate(R.layout.z_d_alp_th2, null);
                ImageView bClose = (ImageView) dialogView.findViewById(R.id.iExit);
                ImageView iText = (ImageView) dialogView.findViewById(R.id.iAlphabet);
                ImageView bSpeaker = (ImageView) dialogView.findViewById(R.id.bSpeak);
                TextView tText = (TextView) dialogView.findViewById(R.id.tAlphabet);
    
                // The speaker button is made a square with columnWidth as its side.
                bSpeaker.requestLayout();
                bSpeaker.getLayoutParams().height = menu.columnWidth;
                bSpeaker.getLayoutParams().width = menu.columnWidth;
    
                // A large layout gets 36dp text; any other layout gets 24dp.
                float textSize1 = (!menu.largeLayout) ? 24.0f : 36.0f;
    
                tText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize1);
                iText.setImageResource(menu.getResources().getIdentifier("thaitonespic", "drawable", menu.getPackageName()));
    
                tText.setText(tToneEx);
    
                // The new dialog overwrites menu.menuDialog, so the nested close listener and the
                // dismissal cases act on this dialog from now on.
                menu.menuDialog = new AlertDialog.Builder(menu).create();
                menu.menuDialog.setCancelable(true);
                menu.menuDialog.setView(dialogView);
                // A transparent window background leaves only the inflated layout's own shape
                // visible.
                menu.menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                menu.menuDialog.show();
    
                // Listeners are attached after show. Sub-action 0 goes to the speaker and 1 to the
                // close button.
                bSpeaker.setOnClickListener(new AlphabetMenuClickListener2(this, 0));
                bClose.setOnClickListener(new AlphabetMenuClickListener2(this, 1));
                return;
    
            default: // Opens Vietnamese Tones Dialog
                String vToneSound = menu.getString(menu.getResources().getIdentifier("vi_tones", "string", menu.getPackageName()));
                String vToneGroup = menu.getString(menu.getResources().getIdentifier("vi_tones_types", "string", menu.getPackageName()));
    
                // Unlike the Thai branch, the raw resource name here is fixed rather than read
                // from a string resource. It is loaded only if that resource exists and the pool
                // is present.
                if (menu.getResources().getIdentifier("v_tonesall", "raw", menu.getPackageName()) != 0 && menu.soundPool != null) {
                    menu.soundId = menu.soundPool.load(menu, menu.getResources().getIdentifier("v_tonesall", "raw", menu.getPackageName()), 1);
                }
    
                View dialogView2 = menu.getLayoutInflater().inflate(R.layout.z_d_alp_vi2, null);
                ImageView bClose2 = (ImageView) dialogView2.findViewById(R.id.iExit);
                ImageView bSpeaker2 = (ImageView) dialogView2.findViewById(R.id.bSpeak);
                TextView tText1 = (TextView) dialogView2.findViewById(R.id.tAlphabet1);
                TextView tText2 = (TextView) dialogView2.findViewById(R.id.tAlphabet2);
    
                // The speaker is sized the same way as in the Thai dialog. This layout has two
                // text lines, one for the tones and one for the tone groups.
                bSpeaker2.requestLayout();
                bSpeaker2.getLayoutParams().height = menu.columnWidth;
                bSpeaker2.getLayoutParams().width = menu.columnWidth;
    
                tText1.setText(vToneSound);
                tText2.setText(vToneGroup);
    
                menu.menuDialog = new AlertDialog.Builder(menu).create();
                menu.menuDialog.setCancelable(true);
                menu.menuDialog.setView(dialogView2);
                menu.menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                menu.menuDialog.show();
    
                // The speaker and close buttons get AlphabetMenuClickListener3 with sub-actions 0
                // and 1, mirroring the Thai dialog wiring.
                bSpeaker2.setOnClickListener(new AlphabetMenuClickListener3(this, 0));
                bClose2.setOnClickListener(new AlphabetMenuClickListener3(this, 1));
                return;
        }
    }
    
}
