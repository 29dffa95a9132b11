package androidx.activity;

import com.dalvivel.luvlingualanguages.GChooseImageV3;
import com.dalvivel.luvlingualanguages.GTargetGameV3;

/**
 * Delayed step posted by the picture games after their answer dialog; id picks the host type:
 * 8 is GChooseImageV3, 9 is GTargetGameV3. Both show the host's answer dialog.
 */
public final class ShowAnswerDialogTask implements Runnable {
    public final int id;
    public final Object host;

    public ShowAnswerDialogTask(int id, Object host) {
        this.id = id;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (id) {
            case 8:
                ((GChooseImageV3) host).answerDialog.show();
                return;
            // Every id but 8 casts to GTargetGameV3, so a host of another type throws
            // ClassCastException here.
            default:
                ((GTargetGameV3) host).answerDialog.show();
        }
    }
}
