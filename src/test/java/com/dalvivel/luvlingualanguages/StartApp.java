package com.dalvivel.luvlingualanguages;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app: MainActivity under Robolectric, past the splash; writes target/main-menu.png and prints the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds of looper time pass the splash, so the grid is in the shot.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        // Setup has laid out the decor view at the configured screen size, so width and height are
        // not zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if target does
        // not exist.
        File png = new File("target/main-menu.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GridView grid = activity.gridView;
        System.out.println("Main menu (" + grid.getAdapter().getCount() + " entries):");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Map<?, ?> item = (Map<?, ?>) grid.getAdapter().getItem(i);
            System.out.println("  " + item.get("u") + "  [" + item.get("ct") + "]");
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
