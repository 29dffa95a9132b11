package callbacks;

import android.view.View;

/**
 * Hooks that app.ui.compat.ResourceNames implements: called when a view is bound and when it is reset.
 */
public interface ViewCallback {
    void onReset();

    /**
     * onReset receives no view, so an implementation keeps whatever it needs from here.
     */
    void onViewBound(View view);
}
