package com.google.android.material.datepicker;

import android.view.View;

import com.dalvivel.luvlingualanguages.QuizIntro;
import com.dalvivel.luvlingualanguages.VCWords;

/** Speaker button of one word row: plays the sound loaded for that row. */
public final class WordSpeakerClickListener implements View.OnClickListener {
    public final Object host;
    public final int index;
    public final int id;

    public WordSpeakerClickListener(Object host, int index, int id) {
        this.host = host;
        this.index = index;
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        // Id 1 needs a QuizIntro host and any other id a VCWords host. A host of the wrong type
        // throws ClassCastException.
        switch (this.id) {
            case 1: {
                QuizIntro intro = (QuizIntro) this.host;
                // index must lie within soundIds. A failed play returns 0 and makes no sound.
                intro.soundPool.play(intro.soundIds[this.index], 1.0f, 1.0f, 0, 0, 1.0f);
                return;
            }
            default: {
                VCWords words = (VCWords) this.host;
                words.soundPool.play(words.soundIds[this.index], 1.0f, 1.0f, 0, 0, 1.0f);
            }
        }
    }
}
