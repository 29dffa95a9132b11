/*
 * Caches one menu cell's background layout, icon and label for MenuCellAdapter.
 */
package app.quiz;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class MenuCellHolder {

    public RelativeLayout rootLayout;
    public ImageView icon;
    public TextView label;

}
