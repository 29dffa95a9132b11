/*
 * Plain holder for a single TextView, with no behavior.
 */
package app.quiz;

import android.widget.TextView;

public final class LabelHolder {
    public TextView text;

    public LabelHolder() {
    }
}
