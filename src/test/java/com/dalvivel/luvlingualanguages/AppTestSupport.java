package com.dalvivel.luvlingualanguages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Joins the screens in tests as the app does: MainActivity's menu, then each started Intent. */
public final class AppTestSupport {
    private AppTestSupport() {}

    /** MainActivity past its splash, showing the menu grid. */
    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3);
        return main;
    }

    /** Taps the menu cell whose row has this content tag; returns the Intent it starts. */
    public static Intent tapMenu(MainActivity main, String tag) {
        ListAdapter adapter = main.gridView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (tag.equals(((Map<?, ?>) adapter.getItem(i)).get("ct"))) {
                clickItem(main.gridView, i);
                return nextStarted(main);
            }
        }
        fail("no menu row " + tag);
        return null;
    }

    /** An item click on a list or grid, with the row view the adapter makes. */
    public static void clickItem(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle(1);
    }

    /** Clicks the view with this id on the screen. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle(1);
    }

    /** The next Intent this screen started (not null). */
    public static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        return intent;
    }

    /** Starts the screen that this Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(1);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper's tasks due within this many seconds (delays, sound callbacks, timers). */
    public static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }
}
