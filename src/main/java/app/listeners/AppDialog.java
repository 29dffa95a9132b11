package app.listeners;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's dialog: an AlertDialog whose whole content is the view set on it with setView(View).
 * Made by DialogBuilder.create().
 */
public class AppDialog extends AlertDialog {

    AppDialog(Context context) {
        super(context);
    }
}
