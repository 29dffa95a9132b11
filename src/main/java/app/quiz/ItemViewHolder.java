/*
 * Groups one list row's views: root layout, left and right icons, title and subtitle.
 */
package app.quiz;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ItemViewHolder {
   public ImageView rightIcon;
   public RelativeLayout root;
   public TextView subtitleText;
   public TextView titleText;
   public ImageView leftIcon;
}
