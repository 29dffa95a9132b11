/*
 * Plain holder grouping a row's title text, icon and subtitle views.
 */
package app.quiz;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowHolder2 {
    public TextView title;
    public ImageView icon;
    public TextView subtitle;
}
