/*
 * Sets the device's music stream volume from a seek bar for whichever screen hosts it, with the
 * action code naming the activity type whose audioManager is used. The progress value goes
 * straight in as the volume index, so the bar's range has to match the stream's index range for
 * the ends of the bar to mean silent and full. Both user drags and programmatic progress changes
 * set the volume, because the fromUser flag is not read.
 */
package app.quiz;

import android.app.Activity;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.dalvivel.luvlingualanguages.AlphabetMenu;
import com.dalvivel.luvlingualanguages.AlphabetMenuZH;
import com.dalvivel.luvlingualanguages.AlphabetZH;
import com.dalvivel.luvlingualanguages.CourseQuiz;
import com.dalvivel.luvlingualanguages.EasyCourse;
import com.dalvivel.luvlingualanguages.FavsView;
import com.dalvivel.luvlingualanguages.Settings;
import com.dalvivel.luvlingualanguages.VCIntro;
import com.dalvivel.luvlingualanguages.VCListening;
import com.dalvivel.luvlingualanguages.VCPhrasesView;
import com.dalvivel.luvlingualanguages.VCPhrasesView2;
import com.dalvivel.luvlingualanguages.VCSearchWord;
import com.dalvivel.luvlingualanguages.VCWordsV3;

public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * The screen whose audioManager field is used; its type must match action.
     */
    public final Activity activity;
    /**
     * Chooses which activity cast onProgressChanged applies.
     */
    public final int action;

    public VolumeSeekListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // The cases differ only in the cast, and codes 0 to 11 each name one screen.
        switch (action) {
            case 0:
                // A mismatched pair of action and activity throws ClassCastException at the cast.
                AlphabetMenu menu = (AlphabetMenu) activity;
                // Flags 0 means no system volume panel and no feedback sound while dragging.
                menu.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                break;
            case 1:
                AlphabetMenuZH menuZH = (AlphabetMenuZH) activity;
                menuZH.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                break;
            case 2:
                AlphabetZH alphabetZH = (AlphabetZH) activity;
                alphabetZH.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                break;
            case 3:
                CourseQuiz courseQuiz = (CourseQuiz) activity;
                courseQuiz.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                break;
            case 4:
                EasyCourse easyCourse = (EasyCourse) activity;
                easyCourse.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                break;
            case 5:
                FavsView favsView = (FavsView) activity;
                favsView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                break;
            case 6:
                Settings settings = (Settings) activity;
                settings.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                break;
            case 7:
                VCIntro vcIntro = (VCIntro) activity;
                vcIntro.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                break;
            case 8:
                VCListening listening = (VCListening) activity;
                listening.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                break;
            case 9:
                VCPhrasesView phrasesView = (VCPhrasesView) activity;
                phrasesView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                break;
            case 10:
                VCPhrasesView2 phrasesView2 = (VCPhrasesView2) activity;
                phrasesView2.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                break;
            case 11:
                VCSearchWord searchWord = (VCSearchWord) activity;
                searchWord.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                break;
            // Every action above 11 is treated as VCWordsV3.
            default:
                VCWordsV3 wordsV3 = (VCWordsV3) activity;
                wordsV3.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                break;
        }
    }

    /**
     * The volume follows each progress change, so touch start and stop need no handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
