package androidx.appcompat.widget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalvivel.luvlingualanguages.AlphabetMenuZH;
import com.dalvivel.luvlingualanguages.AlphabetZH;
import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import app.quiz.PurchaseCallback;
import app.ui.compat.ResourceNames;

import java.util.HashMap;

/**
 * Row taps of the pinyin list. Row 0 opens the tones view; the other rows open the entry's pinyin
 * view, and rows from 20 on need the "DALVIVEL" flag, otherwise the purchase check runs.
 */
public final class PinyinRowClickListener implements AdapterView.OnItemClickListener {
    public final AlphabetMenuZH menu;
    public final int id;

    public PinyinRowClickListener(AlphabetMenuZH menu, int id) {
        this.menu = menu;
        this.id = id;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // Every id takes the same path.
        switch (this.id) {
            default:
                AlphabetMenuZH menu = this.menu;
                Intent intent = new Intent(menu, AlphabetZH.class);
                SharedPreferences.Editor editor = menu.prefs.edit();
                if (position == 0) {
                    editor.putString("GAME_TYPE", "ZH_TONES");
                } else if (position >= 20 && !menu.prefs.getBoolean("DALVIVEL", false)) {
                    if (ResourceNames.isNetworkConnected(menu)) {
                        Purchases.getSharedInstance().getCustomerInfo(new PurchaseCallback(menu, 1));
                    } else {
                        // The text is the string resource is_con_int_ plus the language code; with
                        // no such string getIdentifier gives 0 and getString throws.
                        Toast.makeText(menu.getApplicationContext(), menu.getString(menu.getResources().getIdentifier("is_con_int_" + menu.languageCode, "string", menu.getPackageName())), Toast.LENGTH_LONG).show();
                    }
                    return;
                } else {
                    // alphabetItems is read by list position, so it must stay in step with the
                    // adapter's rows.
                    HashMap row = (HashMap) menu.alphabetItems.get(position);
                    editor.putString("GAME_TYPE", "ZH_PINYIN");
                    intent.putExtra("ALPHABET", (String) row.get("a"));
                    intent.putExtra("CHINESE", (String) row.get("x"));
                    intent.putExtra("PHONETIC", (String) row.get("r"));
                    intent.putExtra("ENGLISH", (String) row.get("u"));
                    intent.putExtra("SOUND", (String) row.get("s"));
                    intent.putExtra("IMAGE", (String) row.get("p"));
                }
                // commit() writes synchronously, so GAME_TYPE is stored before the activity
                // starts; row 0 passes no extras.
                editor.commit();
                menu.startActivity(intent);
                // Must come right after startActivity to apply to that transition.
                menu.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        }
    }
}
