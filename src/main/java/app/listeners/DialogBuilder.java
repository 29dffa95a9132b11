package app.listeners;

import android.content.Context;

/**
 * Makes the app's dialog for a screen: new DialogBuilder(activity).create().
 */
public class DialogBuilder {

    private final Context context;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public AppDialog create() {
        return new AppDialog(context);
    }
}
