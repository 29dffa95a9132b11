/*
 * Holds one TextView as a public, mutable label reference.
 */
package app.quiz;

import android.widget.TextView;

public final class TextViewHolder {

    public TextView label;

    public TextViewHolder() {
        super();
    }
}
