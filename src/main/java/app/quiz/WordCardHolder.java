/*
 * Holds the layout, label, subtitle, caption, picture, icon and cup views of one word card.
 */
package app.quiz;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class WordCardHolder
{
    public RelativeLayout layout;
    public TextView label, subtitle, caption;
    public ImageView picture, icon;
    public ImageView cup;
}
