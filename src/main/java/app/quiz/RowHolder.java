/*
 * Groups a list row's root layout with its title and message text views.
 */
package app.quiz;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class RowHolder {
    public RelativeLayout root;
    public TextView title;
    public TextView message;
}
