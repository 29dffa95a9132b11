/*
 * Builds list rows for favourite entries, each a single TextView holding a multi-line label. Rows
 * marked "false" in the parallel favFlags list show only mainText. Other rows add a reading and,
 * depending on showExtra, the language code and reverse, an alternative reading and a gloss. Rows
 * are recycled through a TextViewHolder stored as the view tag.
 */
package app.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;

public final class FavsAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Read at the same position as items, so it must be at least as long; each entry is compared
     * with the string "false".
     */
    public final ArrayList favFlags;
    public final boolean compact;
    public TextViewHolder viewHolder;
    public final String languageCode;
    public final boolean reverse;
    public final String showExtra;
    public final ArrayList items;

    public FavsAdapter(Context context, ArrayList items, String showExtra, boolean reverse, String languageCode, ArrayList favFlags, boolean compact) {
        this.context = context;
        this.items = items;
        this.showExtra = showExtra;
        this.reverse = reverse;
        this.languageCode = languageCode;
        this.favFlags = favFlags;
        this.compact = compact;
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
    public final View getView(int pos, View convertView, ViewGroup parent) {
        Context context = this.context;
        View row = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            row = inflater.inflate(R.layout.row_favs, null);
            viewHolder = new TextViewHolder();
            viewHolder.label = (TextView) row.findViewById(R.id.nLang);
            row.setTag(viewHolder);
        } else {
            viewHolder = (TextViewHolder) row.getTag();
        }
        // The compact style is applied on every bind and never undone, which leaves all rows alike
        // because compact is fixed for the adapter.
        if (compact) {
            viewHolder.label.setBackgroundResource(R.drawable.a_rt_r4p4_g60);
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.grey_3));
        }
        // A "false" flag overrides every other option, and only mainText is shown.
        if (((String) favFlags.get(pos)).equals("false")) {
            viewHolder.label.setText(((FavoriteEntry) items.get(pos)).mainText);
        } else if (showExtra.equals("yes")) {
            // For Japanese, altReading gets its own line only when it differs from reading. For
            // example, with equal readings and no reverse, the label is mainText, a blank line,
            // reading, then gloss.
            if (languageCode.equals("ja")) {
                if (reverse) {
                    if (((FavoriteEntry) items.get(pos)).reading.equals(((FavoriteEntry) items.get(pos)).altReading)) {
                        viewHolder.label.setText(((FavoriteEntry) items.get(pos)).mainText + "\n\n" + ((FavoriteEntry) items.get(pos)).reading);
                    } else {
                        viewHolder.label.setText(((FavoriteEntry) items.get(pos)).mainText + "\n\n" + ((FavoriteEntry) items.get(pos)).reading + "\n" + ((FavoriteEntry) items.get(pos)).altReading);
                    }
                } else if (((FavoriteEntry) items.get(pos)).reading.equals(((FavoriteEntry) items.get(pos)).altReading)) {
                    viewHolder.label.setText(((FavoriteEntry) items.get(pos)).mainText + "\n\n" + ((FavoriteEntry) items.get(pos)).reading + "\n" + ((FavoriteEntry) items.get(pos)).gloss);
                } else {
                    viewHolder.label.setText(((FavoriteEntry) items.get(pos)).mainText + "\n\n" + ((FavoriteEntry) items.get(pos)).reading + "\n" + ((FavoriteEntry) items.get(pos)).altReading + "\n" + ((FavoriteEntry) items.get(pos)).gloss);
                }
            } else if (reverse) {
                viewHolder.label.setText(((FavoriteEntry) items.get(pos)).mainText + "\n\n" + ((FavoriteEntry) items.get(pos)).reading);
            } else {
                viewHolder.label.setText(((FavoriteEntry) items.get(pos)).mainText + "\n\n" + ((FavoriteEntry) items.get(pos)).reading + "\n" + ((FavoriteEntry) items.get(pos)).gloss);
            }
        } else {
            viewHolder.label.setText(((FavoriteEntry) items.get(pos)).mainText + "\n\n" + ((FavoriteEntry) items.get(pos)).reading);
        }
        return row;
    }
}
