package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.VCPhrasesView2;

/**
 * Row handler for the phrase list of VCPhrasesView2. Id 0 toggles the favourite; any other id
 * plays the phrase.
 */
public final class PhraseClickListener implements View.OnClickListener {
    public final int id;
    public final PhraseListAdapter adapter;
    public final int position;

    public PhraseClickListener(PhraseListAdapter adapter, int position, int id) {
        this.id = id;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // adapter.activity must be a VCPhrasesView2, or this cast throws.
        VCPhrasesView2 host = (VCPhrasesView2) adapter.activity;
        switch (id) {
            case 0:
                // The flags are the strings "0" and "1". Any other value changes nothing, but the
                // list still refreshes.
                if (host.favoriteFlags.get(position).equals("0")) {
                    host.addFavorite(position);
                    host.favoriteFlags.set(position, "1");
                } else if (host.favoriteFlags.get(position).equals("1")) {
                    host.removeFavorite(position);
                    host.favoriteFlags.set(position, "0");
                }
                adapter.notifyDataSetChanged();
                return;
            default:
                VCPhrasesView2.playSound(host, position);
                // Marks the phrase as heard. No list refresh follows, so the row redraws only
                // later.
                host.progressFlags.set(position, "1");
        }
    }
}
