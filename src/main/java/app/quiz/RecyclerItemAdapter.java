/*
 * Binds QuizSetItem rows to RecyclerView rows inflated from vc_recyclerview_item and held in
 * SetViewHolder objects. Each bind sets theme colours, the background and the label, then takes
 * one of two paths. Type 9 rows become placeholders with no icon, prize or score. Every other row
 * shows its icon, its score text and either its prize or a locked look. Holders are recycled
 * across both kinds, so every branch sets each view's visibility both ways rather than relying on
 * the layout default.
 */
package app.quiz;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;

/** RecyclerView adapter for the rows of the set list. */
public final class RecyclerItemAdapter extends RecyclerView.Adapter {

    public final ArrayList items;
    public final LayoutInflater inflater;
    public final Context context;
    public final int iconSize;
    public final int textLevel;
    public final boolean wideLayout;
    public final boolean useAltIcon;
    public final String courseType;
    public final boolean darkTheme;

    /**
     * Not set by the constructor, so it stays null until assigned from outside.
     */
    public PositionListener selectionListener;

    // --------------------------------------------------------------------------------------
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // --------------------------------------------------------------------------------------
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = this.inflater.inflate(R.layout.vc_recyclerview_item, parent, false);
        // The holder receives this adapter as well as the row view.
        return new SetViewHolder(this, itemView);
    }

    // --------------------------------------------------------------------------------------
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            SetViewHolder setHolder;
            QuizSetItem quizSetItem;

            setHolder = (SetViewHolder) holder;
            // Items must be QuizSetItem objects, since the raw list is cast on each bind.
            quizSetItem = (QuizSetItem) this.items.get(position);

            final View rowLayout = setHolder.rowLayout;
            final ImageView icon = setHolder.icon;
            final ImageView prize = setHolder.prize;
            final TextView setName = setHolder.setName;
            final TextView score = setHolder.score;

            // set visible and set-specific data:
            // ----------------------------------------------------------------------
            String background = quizSetItem.backgroundRes;

            // Colours are reapplied on every bind, so a recycled holder always matches darkTheme.
            if (this.darkTheme) {
                rowLayout.setBackgroundColor(this.context.getResources().getColor(R.color.grey_75));
                setName.setTextColor(this.context.getResources().getColor(R.color.grey_3));
                score.setTextColor(this.context.getResources().getColor(R.color.grey_3));
            } else {
                rowLayout.setBackgroundColor(this.context.getResources().getColor(R.color.grey_6));
                setName.setTextColor(this.context.getResources().getColor(R.color.grey_txt));
                score.setTextColor(this.context.getResources().getColor(R.color.grey_txt));
            }

            icon.setBackgroundResource(this.context.getResources().getIdentifier(background, "drawable", this.context.getPackageName()));
            setName.setText(quizSetItem.label);

            // placeholder row (type 9):
            // ----------------------------------------------------------------------
            if (quizSetItem.type == 9) {

                // Setting image resource 0 clears any icon left from an earlier row. topSpace
                // becomes invisible rather than gone, so it still takes room here, unlike in
                // normal rows.
                icon.setImageResource(0);
                setHolder.topSpace.setVisibility(View.INVISIBLE);
                prize.setVisibility(View.INVISIBLE);
                score.setVisibility(View.INVISIBLE);

                // Placeholder labels are larger than normal rows: 24 dp against 18 or 20, and 36
                // dp against 26 or 28 on wide layouts.
                if (!this.wideLayout) {
                    setName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                } else {
                    setName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                }

            } else {

                icon.setImageResource(this.context.getResources().getIdentifier(quizSetItem.key, "drawable", this.context.getPackageName()));
                setHolder.topSpace.setVisibility(View.GONE);
                prize.setVisibility(View.VISIBLE);
                score.setVisibility(View.VISIBLE);

                // set prize icon, or show the set as locked:
                // ----------------------------------------------------------------------
                if ((position < 30 && !courseType.equals("CourseV3"))
                        || (position < 35 && courseType.equals("CourseV3"))
                        || this.useAltIcon == true) {
                    // Reached for rows below index 30, or below 35 when courseType is "CourseV3",
                    // or for every row when useAltIcon is true. Otherwise the icon background set
                    // above is replaced with a grey circle and the prize with a crown. For
                    // example, row 32 is locked in any other course type but shows its prize in
                    // CourseV3. courseType must not be null.
                    prize.setBackgroundResource(this.context.getResources().getIdentifier(quizSetItem.prizeRes, "drawable", this.context.getPackageName()));
                } else {
                    icon.setBackgroundResource(R.drawable.a_circle_g_l_sel);
                    prize.setBackgroundResource(R.drawable.a_crown);
                }

                // set the score text:
                // ----------------------------------------------------------------------
                score.setText(quizSetItem.scoreText);

                // set size of set name & score text:
                // ----------------------------------------------------------------------
                float textSize;
                if (!this.wideLayout) {
                    // textLevel 1 picks the larger size, and the same size is used for both the
                    // name and the score.
                    textSize = (this.textLevel == 1) ? 20 : 18;
                } else {
                    textSize = (this.textLevel == 1) ? 28 : 26;
                }

                setName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

            }
    }

    // --------------------------------------------------------------------------------------
    public RecyclerItemAdapter(
            Context context,
            ArrayList items,
            int iconSize,
            int textLevel,
            boolean useAlt,
            boolean wideScreen,
            String courseType,
            boolean darkTheme) {

        // The inflater is made once from the context and reused by onCreateViewHolder.
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.iconSize = iconSize;
        this.textLevel = textLevel;
        this.useAltIcon = useAlt;
        this.wideLayout = wideScreen;
        this.courseType = courseType;
        this.darkTheme = darkTheme;

    }

}
