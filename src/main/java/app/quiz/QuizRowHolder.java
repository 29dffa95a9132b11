/*
 * Holds the icon, set-name text, score text and cup views of one quiz menu row.
 */
package app.quiz;

import android.widget.ImageView;
import android.widget.TextView;

public final class QuizRowHolder
{
    public ImageView icon;
    public TextView setName;
    public TextView score;
    public ImageView cup;
}
