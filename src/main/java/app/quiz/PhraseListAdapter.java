/*
 * Feeds an expandable list of phrase groups. groups gives the header strings in order, and
 * children, readings and translations map each header to index-aligned lists of phrases, readings
 * and translations. mode chooses the activity type the adapter casts to: VCPhrasesView for 0 and
 * VCPhrasesView2 otherwise. That activity's flags decide the text size, the favorite icon, and
 * whether a row shows the phrase alone or with its reading and translation. Row views are inflated
 * only when no recycled view is passed in, and icon taps go to per-mode listeners that get this
 * adapter, the group position and a code.
 */
package app.quiz;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.VCPhrasesView;
import com.dalvivel.luvlingualanguages.VCPhrasesView2;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lists and maps are stored by reference, not copied, so later changes to them are read on the
 * next call.
 */
public final class PhraseListAdapter extends BaseExpandableListAdapter {
    public final Activity activity;
    public final Context context;
    public final HashMap<String, List<String>> children;
    public final List<String> groups;
    public final HashMap<String, List<String>> readings, translations;
    /**
     * 0 selects the VCPhrasesView path; every other value selects VCPhrasesView2.
     */
    public final int mode;

    /**
     * translations comes before readings in the argument list.
     */
    public PhraseListAdapter(Activity activity, Context context, ArrayList<String> groups, HashMap<String, List<String>> children, HashMap<String, List<String>> translations, HashMap<String, List<String>> readings, int adapterType) {
        this.mode = adapterType;
        this.activity = activity;
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.translations = translations;
        this.readings = readings;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Both branches return the same value. Every group string must be a key of children, or
        // the second get runs on null.
        switch (mode) {
        default:
            return children.get(groups.get(groupPosition)).get(childPosition);
        case 0:
            return children.get(groups.get(groupPosition)).get(childPosition);
        }
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // The child position serves as the id. With hasStableIds false, ids are not relied on
        // across data changes.
        switch (mode) {
        default:
            return childPosition;
        case 0:
            return childPosition;
        }
    }

    /**
     * Builds one phrase row. A passed-in view is reused, so every value set below must be set on
     * each call, or the view keeps the previous row's value.
     */
    @Override
    public final View getChildView(final int iPhrase, final int iIndex, boolean isLastChild, View rowView, ViewGroup parent) {
        switch (mode) {
        case 0:
            final String sPhrase = (String) getChild(iPhrase, iIndex);
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.row_child2, null);
            }
            {
                final TextView text = (TextView) rowView.findViewById(R.id.tSetName);
                final ImageView fImage = (ImageView) rowView.findViewById(R.id.iFavorite);
                // Start to set what data goes into what view -- same row here
                final VCPhrasesView vcView = (VCPhrasesView) activity;
                // Text is 36 dip on large layouts and 28 otherwise.
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vcView.largeLayout ? 36f : 28f);
                // The favorite flag is read by group position, not child position, so every child
                // of one group shows the same icon. A flag other than "0" or "1" leaves the
                // background as the reused view had it.
                if (vcView.saves.get(iPhrase).equals("0"))
                    fImage.setBackgroundResource(R.drawable.a_icon_favorites);
                else if (vcView.saves.get(iPhrase).equals("1"))
                    fImage.setBackgroundResource(R.drawable.a_icon_favorites_p);
                // With useRoman clear, the row shows the phrase alone. With it set, ja and chs
                // show the phrase alone when enableRoman is set; otherwise they add the reading
                // line, which is dropped when it equals the phrase. For example, phrase P, reading
                // R and translation T give P, R and T on three lines, while reading P gives P and
                // T. Other languages add only the translation, and only when enableRoman is clear.
                if (vcView.useRoman) {
                    if (vcView.appLanguage.equals("ja")) {
                    	if (vcView.enableRoman)
                    		text.setText(sPhrase);
                    	else {
                    		String romanji = readings.get(groups.get(iPhrase)).get(iIndex);
                    		if (romanji.equals(sPhrase))
                    			text.setText(sPhrase + "\n" + translations.get(groups.get(iPhrase)).get(iIndex));
                    		else
                    			text.setText(sPhrase + "\n" + romanji + "\n" + translations.get(groups.get(iPhrase)).get(iIndex));
                    	}
                    } else if (vcView.appLanguage.equals("chs")) {
                    	if (vcView.enableRoman)
                    		text.setText(sPhrase);
                    	else {
                    		String romanji = readings.get(groups.get(iPhrase)).get(iIndex);
                    		if (romanji.equals(sPhrase))
                    			text.setText(sPhrase + "\n" + translations.get(groups.get(iPhrase)).get(iIndex));
                    		else
                    			text.setText(sPhrase + "\n" + romanji + "\n" + translations.get(groups.get(iPhrase)).get(iIndex));
                    	}                    	
                    } else if (!vcView.enableRoman)
                        text.setText(sPhrase + "\n" + translations.get(groups.get(iPhrase)).get(iIndex));
	                else if (vcView.enableRoman)
	                    text.setText(sPhrase);
                } 
                else
                    text.setText(sPhrase);
                // Code 0 marks a favorite-icon tap, identified by group position only.
                fImage.setOnClickListener(new PhraseRowListener(this, iPhrase, 0));
            }
            break;
        default:
            final String sPhrase1 = (String) getChild(iPhrase, iIndex);
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.row_child2, null);
            }
            {
                final TextView text = (TextView) rowView.findViewById(R.id.tSetName);
                final ImageView fImage = (ImageView) rowView.findViewById(R.id.iFavorite);
                // Start to set what data goes into what view -- same row here
                final VCPhrasesView2 vcView1 = (VCPhrasesView2) activity;
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vcView1.largeLayout ? 36f : 28f);
                // Same layout as mode 0 but reads VCPhrasesView2 fields, where romanOff takes the
                // branches the same way as enableRoman above: set means phrase only.
                if (vcView1.favoriteFlags.get(iPhrase).equals("0"))
                    fImage.setBackgroundResource(R.drawable.a_icon_favorites);
                else if (vcView1.favoriteFlags.get(iPhrase).equals("1"))
                    fImage.setBackgroundResource(R.drawable.a_icon_favorites_p);
                // usesPhonetics plays the role that useRoman plays in mode 0.
                if (vcView1.usesPhonetics) {
                    if (vcView1.appLanguage.equals("ja")) {
                    	if (vcView1.romanOff)
                    		text.setText(sPhrase1);
                    	else {
                    		String romanji = readings.get(groups.get(iPhrase)).get(iIndex);
                    		if (romanji.equals(sPhrase1))
                    			text.setText(sPhrase1 + "\n" + translations.get(groups.get(iPhrase)).get(iIndex));
                    		else
                    			text.setText(sPhrase1 + "\n" + romanji + "\n" + translations.get(groups.get(iPhrase)).get(iIndex));
                    	}
                    } else if (vcView1.appLanguage.equals("chs")) {
                    	if (vcView1.romanOff)
                    		text.setText(sPhrase1);
                    	else {
                    		String romanji = readings.get(groups.get(iPhrase)).get(iIndex);
                    		if (romanji.equals(sPhrase1))
                    			text.setText(sPhrase1 + "\n" + translations.get(groups.get(iPhrase)).get(iIndex));
                    		else
                    			text.setText(sPhrase1 + "\n" + romanji + "\n" + translations.get(groups.get(iPhrase)).get(iIndex));
                    	}                    	
                    } else if (!vcView1.romanOff)
                        text.setText(sPhrase1 + "\n" + translations.get(groups.get(iPhrase)).get(iIndex));
                    else if (vcView1.romanOff)
                        text.setText(sPhrase1);
                } 
                else
                    text.setText(sPhrase1);
                // Mode 0 rows use PhraseRowListener and these rows use PhraseClickListener, both
                // with code 0 for the favorite icon.
                fImage.setOnClickListener(new PhraseClickListener(this, iPhrase, 0));
            }
            break;
        }
        return rowView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Every group string must map to a list in children, or size is called on null.
        switch (mode) {
        default:
            return children.get(groups.get(groupPosition)).size();
        case 0:
            return children.get(groups.get(groupPosition)).size();
        }
    }

    @Override
    public final Object getGroup(int groupPosition) {
        switch (mode) {
        default:
            return groups.get(groupPosition);
        case 0:
            return groups.get(groupPosition);
        }
    }

    @Override
    public final int getGroupCount() {
        switch (mode) {
        default:
            return groups.size();
        case 0:
            return groups.size();
        }
    }

    @Override
    public final long getGroupId(int groupPosition) {
        switch (mode) {
        default:
            return groupPosition;
        case 0:
            return groupPosition;
        }
    }

    /**
     * Builds a group header: the group string as text, sized like the child rows, and a speaker
     * icon whose listener gets the group position and code 1.
     */
    @Override
    public final View getGroupView(final int iPhrase, boolean isExpanded, View rowView, ViewGroup parent) {
        switch (mode) {
        case 0:
            final String sName = (String) getGroup(iPhrase);
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.row_parent2, null);
            }
            {
                final TextView text = (TextView) rowView.findViewById(R.id.tSetName);
                final ImageView fImage = (ImageView) rowView.findViewById(R.id.iSpeaker);
                // Start to set what data goes into what view -- same row here
                final VCPhrasesView vcView = (VCPhrasesView) activity;
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vcView.largeLayout ? 36f : 28f);
                text.setText(sName);
                fImage.setOnClickListener(new PhraseRowListener(this, iPhrase, 1));
            }
            break;
        default:
            final String sName1 = (String) getGroup(iPhrase);
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.row_parent2, null);
            }
            {
                final TextView text = (TextView) rowView.findViewById(R.id.tSetName);
                final ImageView fImage = (ImageView) rowView.findViewById(R.id.iSpeaker);
                // Start to set what data goes into what view -- same row here
                final VCPhrasesView2 vcView1 = (VCPhrasesView2) activity;
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vcView1.largeLayout ? 36f : 28f);
                text.setText(sName1);
                fImage.setOnClickListener(new PhraseClickListener(this, iPhrase, 1));
            }
            break;
        }
        return rowView;
    }

    @Override
    public final boolean hasStableIds() {
        // false tells the list that ids may change when the data changes, so it does not track
        // rows by id across updates.
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list delivers a child click for each phrase row.
        return true;
    }
}
