package app.quiz;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View holder for one answers-list row: the question, up to four answer texts or two answer
 * pictures, and six icons.
 */
public final class VcAnswerHolder {
    /**
     * A row uses either the four answer texts or the two answer pictures. The views it does not
     * use are still held here.
     */
    public RelativeLayout rowLayout;
    public TextView questionText;
    public ImageView questionImage;
    public ImageView icon1, icon2, icon3, icon4, icon5, icon6;
    public ImageView answerImage, answerImage2;
    public TextView answerText, answerText2, answerText3, answerText4;
}
