/*
 * Holds one list row's layout, label and four icon views as plain public fields, with no logic of
 * its own.
 */
package app.quiz;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class FourIconRowHolder {
    public RelativeLayout rowLayout;
    public TextView label;
    public ImageView iconFirst;
    public ImageView iconSecond;
    public ImageView iconThird;
    public ImageView iconFourth;
}
