package androidx.appcompat.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.dalvivel.luvlingualanguages.VCSearchWord;

/** Text watcher of the search screens; the id picks the host. */
public final class SearchTextWatcher implements TextWatcher {
    public final VCSearchWord host;
    public final int id;

    public SearchTextWatcher(VCSearchWord host, int id) {
        this.host = host;
        this.id = id;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every id takes the same path.
        switch (this.id) {
            default:
                VCSearchWord search = this.host;
                // An empty box lists the starting words again; otherwise the list shows the words
                // whose translation, word or phonetic spelling contains the typed text.
                if (s.length() == 0) {
                    search.refreshWordList();
                } else {
                    // Cleared first so each keystroke rebuilds the matches rather than adding to
                    // the last ones.
                    search.oneWord.clear();
                    String typed = s.toString().toLowerCase();
                    for (int i = 0; i < search.allWords.size(); i++) {
                        String u = search.allWords.get(i).get("u");
                        String d = search.allWords.get(i).get("d");
                        String r = search.allWords.get(i).get("r");
                        // typed is lowercased, as are u and r, but d is compared as stored, so a d
                        // with capitals matches only on its lowercase parts.
                        if ((u != null && u.toLowerCase().contains(typed)) || (d != null && d.contains(typed))
                                || (r != null && r.toLowerCase().contains(typed))) {
                            search.addVisibleWord(i);
                        }
                    }
                }
                // Runs after both paths so the adapter shows the new list.
                search.wordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
