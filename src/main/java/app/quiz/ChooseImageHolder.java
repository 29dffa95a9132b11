/*
 * Groups the icon, picture, cup, text and layout views of one image-choice item.
 */
package app.quiz;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ChooseImageHolder
{
    public ImageView icon, picture, cup;
    public TextView label, subtitle;
    public RelativeLayout layout;
}
