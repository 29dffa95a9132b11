/*
 * Group-collapse listener that plays the collapsed group's sound on one of two phrase screens,
 * chosen by kind: 0 for VCPhrasesView, 1 for VCPhrasesView2. Other kinds do nothing.
 */
package app.quiz;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.dalvivel.luvlingualanguages.VCPhrasesView;
import com.dalvivel.luvlingualanguages.VCPhrasesView2;

public final class VCPhrasesCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    public final int kind;
    public final Activity activity;

    public VCPhrasesCollapseListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onGroupCollapse(int pos) {
        int kind = this.kind;
        Activity activity = this.activity;

        switch(kind) {
            case 0:
                // The cast throws unless kind 0 is paired with a VCPhrasesView.
                VCPhrasesView view = (VCPhrasesView) activity;

                // Positions at or beyond expandedGroup have no sound and are skipped.
                if (view.keyAudio && pos < view.expandedGroup) {
                    VCPhrasesView.playSound(view, pos);
                }
                break;
            case 1:
                VCPhrasesView2 view2 = (VCPhrasesView2) activity;

                // VCPhrasesView2 plays only when its sounds are loaded and pos is below counter;
                // for example, with counter 5, collapsing group 5 or later is silent.
                if (view2.soundsLoaded && pos < view2.counter) {
                    VCPhrasesView2.playSound(view2, pos);
                }
                break;
        }
    }
}
