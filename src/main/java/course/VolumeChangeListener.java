package course;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.dalvivel.luvlingualanguages.GCourseV1;

/** Volume slider of GCourseV1: sets the music stream volume. */
public final class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final GCourseV1 activity;
    public final int id;

    public VolumeChangeListener(GCourseV1 activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used as the volume index unchanged, so the slider's maximum must match the
        // stream's maximum index. Flag 0 shows no system volume UI.
        this.activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
