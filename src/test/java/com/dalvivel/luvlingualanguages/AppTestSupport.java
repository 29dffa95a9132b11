package com.dalvivel.luvlingualanguages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Joins the screens in tests as the app does: MainActivity's menu, then each started Intent. */
public final class AppTestSupport {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private AppTestSupport() {}

    /** MainActivity past its splash, showing the menu grid. */
    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds of main-looper time runs the delayed tasks that move MainActivity past its
        // splash to the menu grid.
        idle(3);
        return main;
    }

    /** Taps the menu cell whose row has this content tag; returns the Intent it starts. */
    public static Intent tapMenu(MainActivity main, String tag) {
        ListAdapter adapter = main.gridView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each menu item is a Map whose "ct" entry is the row's tag. A tag that matches no row
            // fails the test below.
            if (tag.equals(((Map<?, ?>) adapter.getItem(i)).get("ct"))) {
                clickItem(main.gridView, i);
                return nextStarted(main);
            }
        }
        // fail throws, so this return is never reached and only satisfies the compiler.
        fail("no menu row " + tag);
        return null;
    }

    /** An item click on a list or grid, with the row view the adapter makes. */
    public static void clickItem(AdapterView<?> list, int position) {
        // The row view is built fresh from the adapter (no convertView), so the click works
        // whether or not the list has laid out children.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle(1);
    }

    /** Clicks the view with this id on the screen. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The message gives the id's entry name, for example "no view bNext".
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle(1);
    }

    /** The next Intent this screen started (not null). */
    public static Intent nextStarted(Activity from) {
        // getNextStartedActivity removes the Intent from the queue, so each call returns the next
        // one. Loops that must leave it queued use peekNextStartedActivity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        return intent;
    }

    /** Starts the screen that this Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The Intent must name a component. The cast is unchecked, so a wrong T fails with
            // ClassCastException at the caller's assignment.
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

    /** The app's one preferences file. */
    public static SharedPreferences prefs(Activity activity) {
        // Mode 0 is MODE_PRIVATE. Every screen reads and writes this one file name.
        return activity.getSharedPreferences("prefs_string", 0);
    }

    /** Taps the set cell at this position of a sets menu (a RecyclerView); returns the screen it starts. */
    public static <T extends Activity> T openRow(VCSetsMenuV3 menu, int position) {
        tapRow(menu, position);
        return open(nextStarted(menu));
    }

    /** Taps the set cell at this position of a sets menu, laid out on a phone-sized screen. */
    public static void tapRow(VCSetsMenuV3 menu, int position) {
        RecyclerView list = menu.recyclerView;
        // Views exist only for laid-out rows, so the position is first scrolled into a fixed
        // 480x800 layout. Without it, findViewHolderForAdapterPosition gives null for an
        // off-screen row.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(1);
    }

    /** Clicks this view of the dialog shown last, if that dialog is showing and has it. */
    public static boolean tapDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns false rather than failing, so callers can tap a dialog that appears only at some
        // steps, such as an intro.
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(id) == null) return false;
        dialog.findViewById(id).performClick();
        idle(1);
        return true;
    }

    /** The text of this view of the dialog shown last. */
    public static String dialogText(int id) {
        // Expects the latest dialog to have this view and for it to be a TextView.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Drags an option (its tag is the clip) onto a target, as a user's touch and drop do. */
    public static void drag(View option, View target) {
        // The option gets ACTION_DOWN first so its touch handling runs. No system drag starts, so
        // the drag events then go straight to the target.
        option.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        String tag = option.getTag().toString();
        ClipData clip = new ClipData(tag, new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item(tag));
        // STARTED, ENTERED, then DROP, in the order a real drag delivers them. ENDED is never
        // sent.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP}) {
            target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setClipDescription(clip.getDescription()).setClipData(clip).build());
        }
    }
}
