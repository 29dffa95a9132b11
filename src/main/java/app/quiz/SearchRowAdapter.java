/*
 * Adapts a list of string maps to search result rows from vc_search_row, each showing the text
 * stored under key "u". Background colour and text size are applied once when a row is inflated,
 * and its SearchRowHolder is kept as the view tag. Recycled rows reuse it and only get new text.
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

/** SearchActivity row adapter */
    public final class SearchRowAdapter extends BaseAdapter {

        public final Context   context;
        public final ArrayList items;
        public final boolean   wideLayout;
        /**
         * Overwritten on each getView call with the holder of the row being bound.
         */
        public SearchRowHolder holder;
        public final boolean darkTheme;

        public SearchRowAdapter(Context context, ArrayList items, boolean wideLayout, boolean darkTheme) {
            this.context = context;
            this.items = items;
            this.wideLayout = wideLayout;
            this.darkTheme = darkTheme;
        }

        @Override public int getCount() {return items.size();}

        @Override public Object getItem(int position) {return items.get(position);}

        @Override public long getItemId(int position) {return position;}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.vc_search_row, null);

                holder = new SearchRowHolder();
                holder.rootLayout = convertView.findViewById(R.id.rLayoutSA);
                holder.label = convertView.findViewById(R.id.tTextSA);

                if (darkTheme) {
                    holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_60));
                } else {
                    holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.blue_x));
                }

                // set size of text:
                if (wideLayout == false) {
                    holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                } else {
                    holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                }

                convertView.setTag(holder);
            } else { // view already created
                holder = (SearchRowHolder) convertView.getTag();
            }

            // Each element must be a HashMap of strings. The row text is reset on every call, so
            // recycled rows show the current item.
            HashMap<String, String> map = (HashMap<String, String>) items.get(position);
            holder.label.setText(map.get("u"));

            return convertView;
        }
    }
