package helpers;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.dalvivel.luvlingualanguages.GEasyCourse;

/** Volume slider of GEasyCourse: sets the music stream volume. */
public final class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final GEasyCourse activity;
    public final int id;

    public VolumeChangeListener(GEasyCourse activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress is used as the volume index as it stands, so the bar's range has to match the
        // music stream's. Flag 0 shows no system volume UI.
        this.activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
