/*
 * Supplies rows for a list of quiz sets, each built from a QuizSetItem. A new row is inflated
 * once, styled by the highlight, text-size and icon-size options, and tagged with a CellHolder,
 * and a recycled row reuses that holder. Each row then shows either the item's own background,
 * prize and score, or a fixed locked look. The choice depends on the row position, the adapter
 * type and showScore.
 */
package app.quiz;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.TypedValue;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;

public final class CourseAdapter extends BaseAdapter {
    /**
     * Overwritten on every getView call with the holder of the row being bound, so it is only
     * meaningful inside that call.
     */
    public CellHolder holder;
    public final Context context;
    public final boolean highlight;
    public final ArrayList items;
    public final String mode;
    public final boolean showScore;
    public final boolean smallText;
    public final int iconSize;
    public final int level;
    public final int type;

    public CourseAdapter(Context context, ArrayList items, int iconSize, int level, boolean showScore, boolean smallText, int type, String mode, boolean highlight) {
        this.context = context;
        this.items = items;
        this.iconSize = iconSize;
        this.level = level;
        this.showScore = showScore;
        this.smallText = smallText;
        this.type = type;
        this.mode = mode;
        this.highlight = highlight;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        QuizSetItem item = (QuizSetItem) items.get(position);
        Resources res = context.getResources();
        View row = convertView;
        // Styling runs only when a row is first inflated, and recycled rows keep it. This holds
        // because highlight, smallText, level and iconSize are fixed for the adapter.
        if (convertView == null) {
            row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_course, null);
            holder = new CellHolder();
            holder.row = (RelativeLayout) row.findViewById(R.id.rLayout);
            holder.icon = (ImageView) row.findViewById(R.id.iIcon);
            holder.setName = (TextView) row.findViewById(R.id.tSetName);
            holder.score = (TextView) row.findViewById(R.id.tScore);
            holder.prize = (ImageView) row.findViewById(R.id.iPrize);
            holder.icon.requestLayout();
            // The icon's existing layout params are set to iconSize pixels on both sides.
            holder.icon.getLayoutParams().height = iconSize;
            holder.icon.getLayoutParams().width = iconSize;
            if (highlight) {
                holder.row.setBackgroundColor(res.getColor(R.color.grey_75));
                holder.setName.setTextColor(res.getColor(R.color.grey_3));
                holder.score.setTextColor(res.getColor(R.color.grey_3));
            } else {
                holder.row.setBackgroundColor(res.getColor(R.color.grey_6));
                holder.setName.setTextColor(res.getColor(R.color.grey_txt));
                holder.score.setTextColor(res.getColor(R.color.grey_txt));
            }
            // When smallText is false, names and scores get 20dp for level 1 and 18dp otherwise.
            // When it is true, they get 28dp and 26dp.
            if (!smallText) {
                float textSize = level == 1 ? 20.0F : 18.0F;
                holder.setName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                holder.score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            } else {
                float textSize = level == 1 ? 28.0F : 26.0F;
                holder.setName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                holder.score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
            // Storing the holder as the tag is what lets the else branch recover it from a
            // recycled row.
            row.setTag(holder);
        } else {
            holder = (CellHolder) row.getTag();
        }
        // Type 9 rows always show their own data, whatever the position or showScore.
        if (type == 9) {
            // Drawables are looked up by name at run time; getIdentifier returns 0 for a name it
            // cannot find.
            holder.icon.setBackgroundResource(res.getIdentifier(item.backgroundRes, "drawable", context.getPackageName()));
            holder.prize.setBackgroundResource(res.getIdentifier(item.prizeRes, "drawable", context.getPackageName()));
            holder.score.setText(item.scoreText);
            holder.icon.setImageResource(res.getIdentifier(item.key, "drawable", context.getPackageName()));
            holder.setName.setText(item.label);
        } else if ((position < 20 && type == 0) || ((position < 20 && type == 4) || ((position < 50 && type == 1) || ((position < 24 && type == 5) || ((position < 20 && type == 6) || ((position < 20 && type == 8) || showScore)))))) {
            holder.icon.setBackgroundResource(res.getIdentifier(item.backgroundRes, "drawable", context.getPackageName()));
            holder.prize.setBackgroundResource(res.getIdentifier(item.prizeRes, "drawable", context.getPackageName()));
            holder.score.setText(item.scoreText);
            holder.icon.setImageResource(res.getIdentifier(item.key, "drawable", context.getPackageName()));
            holder.setName.setText(item.label);
        } else {
            // Locked set: grey icon, crown and a zero score
            holder.icon.setBackgroundResource(R.drawable.a_circle_g_l_sel);
            holder.prize.setBackgroundResource(R.drawable.a_crown);
            // Locked rows ignore the stored score text and show zero, with the same percent suffix
            // rule that QuizSetItem uses.
            if (mode.equals("SpeedQuiz")) {
                holder.score.setText("0");
            } else {
                holder.score.setText("0%");
            }
            holder.icon.setImageResource(res.getIdentifier(item.key, "drawable", context.getPackageName()));
            holder.setName.setText(item.label);
        }
        return row;
    }
}
