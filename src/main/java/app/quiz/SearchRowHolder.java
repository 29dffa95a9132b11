/*
 * Caches a search row's layout and text view for SearchRowAdapter.
 */
package app.quiz;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SearchRowHolder {

    public RelativeLayout rootLayout;
    public TextView label;

}
