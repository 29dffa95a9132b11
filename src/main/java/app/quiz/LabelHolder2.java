/*
 * Holds one public TextView field, left null until other code assigns it.
 */
package app.quiz;

import android.widget.TextView;

public final class LabelHolder2 {
    public TextView label;

    public LabelHolder2() {
    }
    
}
