package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.AlphabetZH;

/**
 * Buttons of the pinyin and tones views: 0 goes back, 1 plays the pinyin sound, 2 plays all five
 * tones, and 3 to 7 play tones 1 to 5.
 */
public final class AlphabetClickListener implements View.OnClickListener {
    public final AlphabetZH screen;
    public final int action;

    public AlphabetClickListener(AlphabetZH screen, int action) {
        this.screen = screen;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        AlphabetZH screen = this.screen;
        int sound;
        // Action 7 and any unknown value play toneSound5.
        switch (action) {
            case 0:
                screen.onBackPressed();
                return;
            case 1:
                sound = screen.pinyinSoundId;
                break;
            case 2:
                sound = screen.toneSoundAll;
                break;
            case 3:
                sound = screen.toneSound1;
                break;
            case 4:
                sound = screen.toneSound2;
                break;
            case 5:
                sound = screen.toneSound3;
                break;
            case 6:
                sound = screen.toneSound4;
                break;
            default:
                sound = screen.toneSound5;
                break;
        }
        // Full volume on both sides, priority 0, no loop, rate 1; a sound that is not loaded yet
        // plays nothing.
        screen.soundPool.play(sound, 1, 1, 0, 0, 1);
    }
}
