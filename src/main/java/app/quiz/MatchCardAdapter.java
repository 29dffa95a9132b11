package app.quiz;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid adapter for the memory game's cards. Each card is a map: "bkd" names the drawable shown
 * ("0" for a matched cell that shows nothing), "lan" the word, "r" its romanization and "ro"
 * "true" when the romanization is switched off.
 */
public final class MatchCardAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList cards;
    public final boolean usesPhonetics;
    public final boolean largeLayout;
    public final int cardSize;
    public final boolean mgeMode;

    public MatchCardAdapter(Context context, ArrayList cards, boolean usesPhonetics, boolean largeLayout, int cardSize, boolean mgeMode) {
        this.context = context;
        this.cards = cards;
        this.usesPhonetics = usesPhonetics;
        this.largeLayout = largeLayout;
        this.cardSize = cardSize;
        this.mgeMode = mgeMode;
    }

    @Override
    public final int getCount() {
        return cards.size();
    }

    @Override
    public final Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position is the id, so ids are not stable when the card list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled, and only a null convertView inflates a new one. Every property set
        // below must therefore be set on every call, or a cell keeps the previous card's look.
        TextView card = (TextView) convertView;
        if (card == null) {
            card = (TextView) LayoutInflater.from(context).inflate(R.layout.cell_match, parent, false);
        }
        HashMap place = (HashMap) cards.get(position);
        String face = (String) place.get("bkd");
        // Resource 0 clears the background. getIdentifier also returns 0 for an unknown drawable
        // name, so a bad name shows an empty cell.
        card.setBackgroundResource(face.equals("0") ? 0 : context.getResources().getIdentifier(face, "drawable", context.getPackageName()));
        String text = (String) place.get("lan");
        // "ro" is compared as the string "false", so every card needs that key whenever phonetics
        // are on.
        if (usesPhonetics && place.get("ro").equals("false")) {
            text = text + "\n" + place.get("r");
        }
        card.setText(text);
        // The larger mge cards and the large layout get larger text.
        card.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (mgeMode ? 22 : 16) + (largeLayout ? 8 : 0));
        // The params exist because inflate was given the parent. The new height takes effect on
        // the next layout pass.
        card.getLayoutParams().height = cardSize;
        return card;
    }
}
