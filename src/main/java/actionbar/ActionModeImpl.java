/*
 * Backs a contextual action mode shown in an ActionBarContextView. Title, subtitle, custom view
 * and the title-optional flag are forwarded to that view, while menu preparation, item clicks and
 * teardown go to the supplied ActionModeCallback. The constructor builds a MenuBuilder on the
 * view's context and stores this instance on it. Menu invalidation and item clicks come back
 * through the overridden methods and are routed to the callback. finish() is guarded by a flag, so
 * onDestroyActionMode runs at most once.
 */
package actionbar;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

import menu.MenuBuilder;
import menu.MenuCallback;

public final class ActionModeImpl extends ActionModeBase implements MenuCallback {

    public final MenuBuilder menu;
    /**
     * Only a weak reference is held, so getCustomView can return null once the view is collected,
     * even if it was never cleared.
     */
    public WeakReference customViewRef;
    public final ActionModeCallback callback;
    public final ActionBarContextView actionBarView;
    public final Context context;
    /**
     * Set on the first finish() and never reset, so a finished instance stays finished.
     */
    public boolean finished;

    public ActionModeImpl(Context theContext, ActionBarContextView actionBarView,
                          ActionModeCallback callback) {
        context = theContext;
        this.actionBarView = actionBarView;
        this.callback = callback;
        // Built on the context view's context rather than theContext, matching getMenuInflater
        // below.
        MenuBuilder menu = new MenuBuilder(actionBarView.getContext());
        menu.l = 1;
        this.menu = menu;
        this.menu.e = this;
    }

    @Override
    public void onMenuInvalidated(MenuBuilder menu) {
        // The callback re-prepares the menu first, and only then is the view's presenter
        // refreshed, when it is non-null.
        invalidate();
        androidx.appcompat.widget.n presenter = actionBarView.m;
        if (presenter != null) {
            presenter.l();
        }
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        // Kept in the inherited field and pushed to the view, but isTitleOptional reads the view's
        // state, not this field.
        this.titleOptionalHint = titleOptional;
        actionBarView.setTitleOptional(titleOptional);
    }

    public void finish() {
        // Repeat calls return here, so the callback never sees a second destroy for the same mode.
        if (finished) {
            return;
        }
        finished = true;
        callback.onDestroyActionMode(this);
    }

    public View getCustomView() {
        // Null both when no custom view was set and when the weak referent has been cleared.
        return customViewRef != null ? (View) customViewRef.get() : null;
    }

    public boolean onMenuItemClicked(MenuBuilder menu, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    public MenuBuilder getMenu() {
        return menu;
    }

    public MenuInflater getMenuInflater() {
        // A fresh inflater is created on every call, bound to the context view's context.
        return new MenuInflaterImpl(actionBarView.getContext());
    }

    public CharSequence getSubtitle() {
        return actionBarView.getSubtitle();
    }

    public CharSequence getTitle() {
        return actionBarView.getTitle();
    }

    public void invalidate() {
        MenuBuilder menu = this.menu;
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isTitleOptional() {
        return actionBarView.B;
    }

    public void setCustomView(View view) {
        actionBarView.setCustomView(view);
        customViewRef = view != null ? new WeakReference(view) : null;
    }

    public void setSubtitle(int resId) {
        // The resource id is resolved with the constructor's context, then handed to the
        // CharSequence overload.
        setSubtitle(context.getString(resId));
    }

    public void setSubtitle(CharSequence subtitle) {
        actionBarView.setSubtitle(subtitle);
    }

    public void setTitle(int resId) {
        setTitle(context.getString(resId));
    }

    public void setTitle(CharSequence title) {
        actionBarView.setTitle(title);
    }
}
