/*
 * Runs with native graphics at a fixed 360x640 mdpi screen, so drawing the window produces real
 * pixels for the PNG. Each tab is selected in turn and its list read before the pager returns to
 * the first tab and the whole decor view is drawn into a bitmap.
 */
package com.milazo.android.matome_blog.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milazo.android.matome_blog.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test: `mvn -B test -Dtest=StartApp` starts the feed server stand-in, points
 * the app at it and launches the launcher activity as the launcher would. The start-up import runs,
 * MainActivity opens, each tab's title and the article titles it lists are printed, and the main
 * screen is written to target/main-screen.png. The default test run leaves this class out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        for (int page = 0; page < MainActivity.tabIds.length; page++) {
            // Passing false to setCurrentItem skips the animation, and the 1000 ms idle gives the
            // list time before it is read.
            pager.setCurrentItem(page, false);
            idleFor(1000);
            System.out.println("== " + ((TextView) main.findViewById(MainActivity.tabIds[page])).getText());
            // The child index falls back to 0 when the pager holds fewer child views than the page
            // number.
            View list = pager.getChildAt(page < pager.getChildCount() ? page : 0).findViewById(R.id.list);
            printTitles((ListView) list);
        }
        pager.setCurrentItem(0, false);
        idleFor(1000);

        View screen = main.getWindow().getDecorView();
        // The bitmap is the decor view's size, so the whole window fits in it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen: " + png.getAbsolutePath());
    }

    private static void printTitles(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only Cursor rows are printed, with column 2 read as the title.
            if (item instanceof Cursor) {
                System.out.println("  " + ((Cursor) item).getString(2));
            }
        }
    }
}
