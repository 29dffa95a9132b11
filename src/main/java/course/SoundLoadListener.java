package course;

import android.media.SoundPool;

import com.dalvivel.luvlingualanguages.GCourseV1;
import com.silvermoonapps.learnfunthailanguage.R;

/** Counts GCourseV1's loaded sounds; after the eighth, listening is enabled. */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final GCourseV1 activity;
    public final int id;

    public SoundLoadListener(GCourseV1 activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // If lastIndex starts at 0, the eighth load makes it 8 and passes the check. Status is
        // ignored, so failed loads count too.
        this.activity.lastIndex++;
        // Readiness is reapplied on every load after the eighth.
        if (this.activity.lastIndex > 7) {
            this.activity.audioEnabled = true;
            this.activity.listenImage1.setBackgroundResource(R.drawable.a_circle_o_sel);
        }
    }
}
