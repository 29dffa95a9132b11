/*
 * Caches the views of one course list row, so a recycled row needs no repeated findViewById
 * lookups.
 */
package app.quiz;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class CellHolder {
    public ImageView icon;
    public ImageView prize;
    public RelativeLayout row;
    public TextView score;
    public TextView setName;
}
