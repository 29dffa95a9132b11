/*
 * Tells a grid layout how many columns each sets-menu item spans. Depending on mode, it reads a
 * per-position table from one menu activity or uses a repeating pattern for the other.
 */
package app.quiz;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalvivel.luvlingualanguages.VCSetsMenu;
import com.dalvivel.luvlingualanguages.VCSetsMenuV3;

public final class SetsMenuSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final Activity activity;
    public final int mode;

    public SetsMenuSpanSizeLookup(Activity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    // Number of grid columns the item at this position spans
    @Override
    public final int getSpanSize(int position) {
        int mode = this.mode;
        Activity activity = this.activity;
        switch (mode) {
            case 0: {
                VCSetsMenu menu = (VCSetsMenu) activity;
                // colorNames must hold a numeric string for every position, or the lookup throws.
                return Integer.parseInt(menu.colorNames[position]);
            }
            default: {
                VCSetsMenuV3 menuV3 = (VCSetsMenuV3) activity;
                // In "CourseV3", positions 0, 7, 14 and so on span two columns. Otherwise
                // positions 0, 5, 6, 11 and 12, and so on, span two.
                if (menuV3.contentType.equals("CourseV3")) {
                    return position % 7 == 0 ? 2 : 1;
                }
                int rem = position % 6;
                return (rem == 0 || rem == 5) ? 2 : 1;
            }
        }
    }
}
