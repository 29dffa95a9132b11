/*
 * Holds one list row's layout, two icons and three text views as plain public fields, with no
 * logic of its own.
 */
package app.quiz;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class TwoIconRowHolder {
    public RelativeLayout rowLayout;
    public ImageView iconLeft;
    public ImageView iconRight;
    public TextView textTop;
    public TextView textMiddle;
    public TextView textBottom;
}
