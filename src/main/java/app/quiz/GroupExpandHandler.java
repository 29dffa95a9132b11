/*
 * Responds to a group being expanded in an ExpandableListView by playing that group's sound on the
 * owning phrases screen and setting the flag at the same position to "1". mode picks which screen
 * class the activity is cast to, and any mode other than 0 or 1 ignores the event.
 */
package app.quiz;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.dalvivel.luvlingualanguages.VCPhrasesView;
import com.dalvivel.luvlingualanguages.VCPhrasesView2;

public final class GroupExpandHandler implements ExpandableListView.OnGroupExpandListener {
    @Override
    public final void onGroupExpand(int position) {
        switch (mode) {
            case 0: {
                VCPhrasesView host = (VCPhrasesView) activity;
                // Skips when audio is off or the position is at or past count, so scores.set
                // never gets an index past the loaded items.
                if (!host.keyAudio || position >= host.count) return;

                VCPhrasesView.playSound(host, position);
                host.scores.set(position, "1");
                return;
            }
            case 1: {
                VCPhrasesView2 host = (VCPhrasesView2) activity;
                // Same bounds guard as mode 0, with soundsLoaded and itemCount in place of
                // keyAudio and count.
                if (!host.soundsLoaded || position >= host.itemCount) return;

                VCPhrasesView2.playSound(host, position);
                host.progressFlags.set(position, "1");
                return;
            }
            default:
                return;
        }
    }

    public final int mode;
    public final Activity activity;

    public GroupExpandHandler(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
