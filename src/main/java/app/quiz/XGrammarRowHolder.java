/*
 * Holds references to the icon, badge, text and layout views of one grammar list row.
 */
package app.quiz;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class XGrammarRowHolder {
    public ImageView icon, badge;
    public TextView subtitle, title, detail;
    public RelativeLayout layout;
}
