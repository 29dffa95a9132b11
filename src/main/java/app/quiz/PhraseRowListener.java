/*
 * Handles taps on a phrase list row: id 0 toggles the row's saved state, and any other id plays
 * the row's sound and marks it in scores. The position is fixed at construction, and the adapter's
 * activity is cast to VCPhrasesView on each use.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.VCPhrasesView;

public final class PhraseRowListener implements View.OnClickListener {
    public final int id;
    public final PhraseListAdapter adapter;
    public final int position;

    public PhraseRowListener(PhraseListAdapter adapter, int position, int id) {
        this.id = id;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (id) {
            case 0 -> {
                // saves holds "0" or "1"; any other value changes nothing, yet the list is still
                // refreshed.
                if (((VCPhrasesView) adapter.activity).saves.get(position).equals("0")) {
                    ((VCPhrasesView) adapter.activity).addToLibrary(position);
                    ((VCPhrasesView) adapter.activity).saves.set(position, "1");
                } else if (((VCPhrasesView) adapter.activity).saves.get(position).equals("1")) {
                    ((VCPhrasesView) adapter.activity).removeFromLibrary(position);
                    ((VCPhrasesView) adapter.activity).saves.set(position, "0");
                }
                adapter.notifyDataSetChanged();
            }
            default -> {
                VCPhrasesView.playSound((VCPhrasesView) adapter.activity, position);
                ((VCPhrasesView) adapter.activity).scores.set(position, "1");
            }
        }
    }
}
