/*
 * Feeds an ExpandableListView from parallel collections. groupNames gives the group order, and
 * three maps keyed by group name hold the set name, the percent score and a correct-count for each
 * child index, the last two as numeric strings. Child rows read all three by the same group name
 * and child position, so a group's three lists must have the same length and order. Rows are
 * inflated once and reused through convertView, then resized from largeText and iconSize on every
 * bind.
 */
package app.quiz;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of set groups; each child row shows a set's name, score and prize icon.
 */
public final class ScoreExpandableAdapter extends BaseExpandableListAdapter {
    public final Context context;

    public final String[] groupNames;

    /**
     * Every group name needs a list in each map; a missing key returns null, and the lookups below
     * then throw NullPointerException.
     */
    public final HashMap childrenByGroup;
    public final HashMap percentByGroup;
    public final HashMap correctCountByGroup;

    public final int iconSize;

    /**
     * When true, a zero correct-count no longer earns the crown and falls through to the percent
     * rules.
     */
    public final boolean crownLocked;
    public final boolean largeText;

    public final String bulletPrefix = " \u2022   ";

    public ScoreExpandableAdapter(Context ctx, String[] groups, HashMap children, 
    HashMap children2, HashMap children3, int n, boolean reqLock, boolean reqSize) {
        super();

        context = ctx;
        groupNames = groups;
        childrenByGroup = children;
        percentByGroup = children2;
        correctCountByGroup = children3;

        iconSize = n;
        crownLocked = reqLock;
        largeText = reqSize;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        String groupName = groupNames[groupPosition];
        // The order of familyList defines child positions, and getChildrenCount reads the same
        // list, so the two always agree.
        List familyList = (List) childrenByGroup.get(groupName);

        return familyList.get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // get data
        String setName = (String) getChild(groupPosition, childPosition);
        View rowView = convertView;

        if (rowView == null) { // row not ready
            LayoutInflater infalInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = infalInflater.inflate(R.layout.row_child, null);
        }

        // create elements
        TextView tSetName = (TextView) rowView.findViewById(R.id.tSetName);
        TextView tScore = (TextView) rowView.findViewById(R.id.tScore);
        ImageView iCup = (ImageView) rowView.findViewById(R.id.iCup);

        // set name
        float setname_n = largeText ? 30f : 22f;

        tSetName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setname_n);
        tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setname_n);
        tSetName.setText(bulletPrefix + setName);

        // parseInt throws NumberFormatException if a stored percent is not a whole-number string,
        // such as "50.5".
        int percent = Integer.parseInt((String) ((List) percentByGroup.get(groupNames[groupPosition])).get(childPosition));
        tScore.setText(percent + "%");

        // set cup
        int trophy_id = 0;
        int cnt = Integer.parseInt((String) ((List) correctCountByGroup.get(groupNames[groupPosition])).get(childPosition));

        // Checks run top to bottom and the first match wins. The crown for an unlocked zero count
        // beats any percent, and 0 gets the arrow and 100 the turquoise gem before the range
        // checks. For example, 40 lands on the silver cup, 62 on the red gem and 99 on the pink
        // gem, and negative values fall into the under-25 branch.
        if (cnt == 0 && !crownLocked) {
            trophy_id = R.drawable.a_crown;

        } else if (percent == 0) {
            trophy_id = R.drawable.a_icon_arrow;

        } else if (percent == 100) { // perfect
            trophy_id = R.drawable.a_prize_gemturq;

        } else if (percent < 25) {
            trophy_id = R.drawable.a_prize_grapes;

        } else if (percent < 37) {
            trophy_id = R.drawable.a_prize_strawberry;

        } else if (percent < 50) { // silver
            trophy_id = R.drawable.a_prize_silvercup;

        } else if (percent < 62) { // gold
            trophy_id = R.drawable.a_prize_goldcup;

        } else if (percent < 75) {
            trophy_id = R.drawable.a_prize_gemred;

        } else if (percent < 87) {
            trophy_id = R.drawable.a_prize_gemgreen;

        } else if (percent < 100) {
            trophy_id = R.drawable.a_prize_gempink;

        } else { // above 100: leave the cup as it is
            // This return skips setBackgroundResource, so a recycled row keeps the cup from its
            // previous bind.
            return rowView;
        }

        iCup.setBackgroundResource(trophy_id);
        return rowView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        String groupName = groupNames[groupPosition];
        List familyList = (List) childrenByGroup.get(groupName);

        return familyList.size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groupNames[groupPosition];
    }

    @Override
    public final int getGroupCount() {
        return groupNames.length;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String group = groupNames[groupPosition];
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = infalInflater.inflate(R.layout.row_parent, null);
        }

        ImageView icon = (ImageView) rowView.findViewById(R.id.iIcon);
        TextView title = (TextView) rowView.findViewById(R.id.tSetName);
        TextView nothing = (TextView) rowView.findViewById(R.id.tScore);

        icon.requestLayout();
        // Layout params are written directly after the layout request is queued, so the next pass
        // sizes the icon as an iconSize square.
        icon.getLayoutParams().height = iconSize;
        icon.getLayoutParams().width = iconSize;
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeText ? 36f : 26f);
        icon.setImageResource(R.drawable.mi_star);

        // set background
        if (groupPosition % 3 == 0) {
            icon.setBackgroundResource(R.drawable.a_circle_o_l_sel);

        } else if (groupPosition % 3 == 1) {
            icon.setBackgroundResource(R.drawable.a_circle_p_l_sel);

        } else if (groupPosition % 3 == 2) {
            icon.setBackgroundResource(R.drawable.a_circle_pp_l_sel);
        }

        title.setText(group);
        // Group rows have no score, so tScore is made INVISIBLE, which still keeps its space.
        nothing.setVisibility(View.INVISIBLE);
        return rowView;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are plain positions, which shift when the data changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
