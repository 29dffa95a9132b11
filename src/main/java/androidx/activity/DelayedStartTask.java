package androidx.activity;

import com.dalvivel.luvlingualanguages.BatWordsX;
import com.dalvivel.luvlingualanguages.MainActivity;

/** Delayed start tasks of the screens; the id picks the host and the task. */
public final class DelayedStartTask implements Runnable {
    public final int id;
    public final Object host;

    public DelayedStartTask(int id, Object host) {
        this.id = id;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 27: {
                // BatWordsX: the first frame sets up the word and the tiles, then the loop runs,
                // unless a pause has already finished the game.
                BatWordsX game = (BatWordsX) this.host;
                if (game.isFinishing()) return;
                game.gameOver = true;
                game.gameView.running = true;
                new Thread(game.gameView).start();
                return;
            }
            case 29:
                // MainActivity: the splash has been shown, build the menu.
                ((MainActivity) this.host).initMainScreen();
                return;
            default:
                return;
        }
    }
}
