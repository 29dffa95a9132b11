/*
 * Adapts a list of string maps to menu grid cells inflated from cell_menu, each with an icon over
 * a background and a text label. Each item must be a HashMap with String values under "ic" (icon
 * drawable name), "bg" (background drawable name) and "u" (label text). Theme colours, icon size
 * and text size are applied only when a cell is first inflated, and its MenuCellHolder is stored
 * as the tag. Recycled cells reuse the holder and only get new content.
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
import java.util.HashMap;

/** menu grid cell adapter (for section menus) */
    public final class MenuCellAdapter extends BaseAdapter {

        public final Context            context;
        /**
         * A raw list: getView casts each element to HashMap, so any other element type throws
         * ClassCastException.
         */
        public final ArrayList items;
        public final int                iconSize;
        /**
         * Compared against a fixed set of codes to choose a larger label size, so it must not be
         * null.
         */
        public final String             language;
        public final boolean            wideLayout;
        /**
         * Reassigned on every getView call, so it holds the holder of the cell bound most
         * recently.
         */
        public MenuCellHolder holder;
        public final boolean darkTheme;

        public MenuCellAdapter(int iconSize, Context context, String language, ArrayList items, boolean wideLayout, boolean darkTheme) {
            this.context = context;
            this.items = items;
            this.iconSize = iconSize;
            this.language = language;
            this.wideLayout = wideLayout;
            this.darkTheme = darkTheme;
        }

        @Override public int getCount() {return items.size();}

        @Override
        public Object getItem(int position) {return items.get(position);}

        @Override public long getItemId(int position) {return position;}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            HashMap<String, String> map = (HashMap) items.get(position);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cell_menu, null);

                holder = new MenuCellHolder();

                holder.rootLayout = convertView.findViewById(R.id.rLayout);
                holder.icon = convertView.findViewById(R.id.iconImage);
                holder.label = convertView.findViewById(R.id.iconText);

                if (darkTheme) {
                    holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_75));
                    holder.label.setTextColor(context.getResources().getColor(R.color.grey_3));
                } else {
                    holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_6));
                    holder.label.setTextColor(context.getResources().getColor(R.color.grey_txt));
                }

                // The icon is forced square at iconSize pixels, and these sizes stay with the view
                // when it is recycled.
                holder.icon.requestLayout();
                holder.icon.getLayoutParams().height = iconSize;
                holder.icon.getLayoutParams().width  = iconSize;

                // set size of text:
                if (wideLayout == false) {
                    // The listed codes (ko, ja, chs, cht, th, ar, fa, hi, ne) get text 2 dp larger
                    // than others: 20 versus 18 dp normally, and 28 versus 26 dp on wide layouts.
                    if (language.equals("ko") || language.equals("ja") || language.equals("chs") || language.equals("cht") || language.equals("th") || language.equals("ar") || language.equals("fa") || language.equals("hi") || language.equals("ne")) {
                        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    } else {
                        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    }
                } else {
                    if (language.equals("ko") || language.equals("ja") || language.equals("chs") || language.equals("cht") || language.equals("th") || language.equals("ar") || language.equals("fa") || language.equals("hi") || language.equals("ne")) {
                        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                    } else {
                        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                    }
                }

                convertView.setTag(holder);
            } else { // view already created
                holder = (MenuCellHolder) convertView.getTag();
            }

            // Names are looked up as drawables on each call, and a name with no matching drawable
            // gives id 0.
            holder.icon.setImageResource(context.getResources().getIdentifier(map.get("ic"), "drawable", context.getPackageName()));
            holder.icon.setBackgroundResource(context.getResources().getIdentifier(map.get("bg"), "drawable", context.getPackageName()));
            holder.label.setText(map.get("u"));

            return convertView;
        }
    }
