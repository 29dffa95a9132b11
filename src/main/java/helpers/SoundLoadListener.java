package helpers;

import android.media.SoundPool;

import com.dalvivel.luvlingualanguages.GEasyCourse;
import com.silvermoonapps.learnfunthailanguage.R;

/** Counts GEasyCourse's loaded sounds; from the sixth load on, listening is enabled. */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final GEasyCourse activity;
    public final int id;

    public SoundLoadListener(GEasyCourse activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Every load completion counts, whatever its status, including failed loads.
        this.activity.choiceCount++;
        // The check holds from the sixth completion on, so the button background is set again on
        // every later load.
        if (this.activity.choiceCount > 5) {
            this.activity.listenEnabled = true;
            this.activity.listenButton1.setBackgroundResource(R.drawable.a_circle_o_sel);
        }
    }
}
