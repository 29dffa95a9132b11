package androidx.appcompat.widget;

import android.widget.Toast;

import com.dalvivel.luvlingualanguages.WordGuess;

/** Delayed task of WordGuess: id 29 takes the feedback toast off the screen. */
public final class DelayedAction implements Runnable {
    public final int id;
    public final WordGuess host;
    public final Toast toast;

    public DelayedAction(int id, WordGuess host, Toast toast) {
        this.id = id;
        this.host = host;
        this.toast = toast;
    }

    @Override
    public final void run() {
        // Only id 29 acts; for other ids the toast stays until its own duration ends.
        switch (this.id) {
            case 29:
                this.toast.cancel();
                return;
            default:
                return;
        }
    }
}
