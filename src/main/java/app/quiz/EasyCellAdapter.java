/*
 * Adapts a list of QuizSetItem objects to grid cells inflated from cell_easy, each showing an
 * icon, a label and a star strip. A new cell is styled once for theme, icon size and text size,
 * then tagged with an EasyCellHolder. A recycled cell reuses that holder, so only the per-position
 * icon, stars and label are set on every call. Star images are chosen from the number in the
 * item's scoreText.
 */
package app.quiz;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;

public final class EasyCellAdapter extends BaseAdapter {

        public final Context            context;
        public final ArrayList<QuizSetItem> items;
        public final int                iconSize;
        /**
         * Only value 1 is checked, and it makes the label 2 dp larger than any other value.
         */
        public final int level;
        public final int variant;
        public final boolean locked;
        public final boolean            wideLayout;
        /**
         * Reassigned on each getView call, so it refers to the cell bound last, not to any fixed
         * position.
         */
        public EasyCellHolder holder;
        public final boolean darkTheme;

        public EasyCellAdapter(Context context, ArrayList<QuizSetItem> items, int iconSize, int level, boolean locked, boolean wideLayout, int variant, boolean darkTheme) {
            this.context = context;
            this.items = items;
            this.iconSize = iconSize;
            this.level = level;
            this.locked = locked;
            this.wideLayout = wideLayout;
            this.variant = variant;
            this.darkTheme = darkTheme;
        }

        @Override public int getCount() {return items.size();}

        @Override
        public Object getItem(int position) {return items.get(position);}

        @Override public long getItemId(int position) {return position;}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            QuizSetItem courseCellData = items.get(position);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cell_easy, null);

                holder = new EasyCellHolder();

                holder.rootLayout = convertView.findViewById(R.id.rLayout);
                holder.icon       = convertView.findViewById(R.id.iIcon);
                holder.label      = convertView.findViewById(R.id.tSetName);
                holder.prize      = convertView.findViewById(R.id.iPrize);

                if (darkTheme) {
                    holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_75));
                    holder.label.setTextColor(context.getResources().getColor(R.color.grey_3));
                } else {
                    holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_6));
                    holder.label.setTextColor(context.getResources().getColor(R.color.grey_txt));
                }

                // resize icon image:
                holder.icon.requestLayout();
                holder.icon.getLayoutParams().height = iconSize;
                holder.icon.getLayoutParams().width  = iconSize;

                // resize prize image:
                holder.prize.requestLayout();                           // resize from icon!
                // The prize strip is as wide as the icon and one third its height, so an iconSize
                // of 90 px gives a 90 by 30 strip.
                holder.prize.getLayoutParams().height = iconSize / 3;
                holder.prize.getLayoutParams().width  = iconSize;

                // set size of text:
                if (wideLayout == false) {
                    if (level == 1) {
                        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    } else {
                        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    }
                } else {
                    if (level == 1) {
                        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                    } else {
                        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                    }
                }

                // The tag lets the else branch below skip findViewById and restyling for recycled
                // cells.
                convertView.setTag(holder);
            } else { // view already created
                holder = (EasyCellHolder) convertView.getTag();
            }

            // set prize stars:
            String prizes;

            // get only stars number:
            String stars = courseCellData.scoreText;
            // scoreText must end with one trailing character after the number, so "75%" gives 75.
            // An empty or non-numeric text throws.
            int starsValue = Integer.parseInt(stars.substring(0,stars.length()-1));

            // The real background and earned stars are shown when locked is true or the position
            // is below 30. Otherwise the cell gets the grey circle and no stars.
            if (locked || (position < 30 || (variant == 3 && position < 30))) {
                // if icon is unlocked set to actual prize:
                holder.icon.setBackgroundResource(context.getResources().getIdentifier(courseCellData.backgroundRes, "drawable", context.getPackageName()));
                // Star bands are: below 40 gives stars0, 40 to 59 stars1, 60 to 99 stars2, exactly
                // 100 stars3, and above 100 stars0. For example, scoreText "75%" gives 75 and
                // stars2.
                if (starsValue >= 40) {
                    if (starsValue < 60) {
                        prizes = "a_easy_stars1";
                    } else if (starsValue < 100) {
                        prizes = "a_easy_stars2";
                    } else if (starsValue == 100) {
                        prizes = "a_easy_stars3";
                    } else {
                        prizes = "a_easy_stars0";
                    }
                } else {
                    prizes = "a_easy_stars0";
                }
            } else { // if icon is locked:
                holder.icon.setBackgroundResource(R.drawable.a_circle_g_l_sel);
                prizes = "a_easy_stars0";
            }

            // Prize, icon image and label are set on every call, including for recycled cells, so
            // a reused cell never keeps an earlier item's content.
            holder.prize.setBackgroundResource(context.getResources().getIdentifier(prizes, "drawable", context.getPackageName()));

            holder.icon.setImageResource(context.getResources().getIdentifier(courseCellData.key, "drawable", context.getPackageName()));
            holder.label.setText(courseCellData.label);

            return convertView;
        }

    }
