/*
 * Tests the common widgets inside the app. ImageViewEx is checked loading from its memory cache,
 * from cached files and from the test server, and dropping a load that a newer one superseded.
 * PullHeaderListView is driven through its pull, release, refresh and reset states with synthetic
 * touch events. AutoScrollWebView is started and stopped, and RepeatImageView's centred tiling is
 * compared pixel by pixel. Image loads finish asynchronously, so their results are awaited by
 * polling the shared log.
 */
package com.milazo.android.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.activity.AppTestCase;
import com.milazo.android.matome_blog.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The common library's widgets as the app uses them, and PullHeaderListView's states. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonWidgetTest extends AppTestCase {

    /**
     * Synchronized because loader callbacks may add to it while await reads it from the test
     * thread.
     */
    final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Logs the name on success and "name:error" on failure, so each view's outcome can be told
     * apart in one list.
     */
    ImageLoadListener listener(final String name) {
        return new ImageLoadListener() {
            public void onImageLoaded(ImageViewEx view) { log.add(name); }
            public void onImageLoadFailed(String url, ImageLoadError error) { log.add(name + ":" + error); }
        };
    }

    /**
     * Assumes the view's drawable is a BitmapDrawable; any other drawable throws
     * ClassCastException.
     */
    static Bitmap shown(ImageViewEx view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static Bitmap solid(int color) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Saves an 8×8 solid bitmap under id in the thumbnail cache and returns a file: URI to it, so
     * ImageViewEx loads from the file rather than the network.
     */
    static String thumbnailFileUrl(String id, int color) {
        App.getThumbnailCache(context()).save(id, solid(color));
        return Uri.fromFile(App.getThumbnailCache(context()).getFile(id)).toString();
    }

    @Test
    public void imageViewExLoadsFromMemoryFileAndNetwork() throws Exception {
        ImageViewEx cached = new ImageViewEx(context());
        Bitmap inMemory = solid(0xff00ff00);
        // With key 1035 already in the memory cache, loadImage shows that very bitmap at once,
        // before any idle, as the next assertion checks.
        ImageViewEx.getOrCreateCache().put("1035", inMemory);
        cached.loadImage(server.baseUrl() + "/img/1035-1-s.jpg", "1035", null);
        assertSame(inMemory, shown(cached));

        ImageViewEx fromFile = new ImageViewEx(context());
        fromFile.loadImage(thumbnailFileUrl("1002", 0xffff0000), "1002", listener("file"));
        ImageViewEx fromNet = new ImageViewEx(context());
        Bitmap placeholder = solid(0xff808080);
        fromNet.loadImageWithPlaceholder(server.baseUrl() + "/img/1001-1-s.jpg", "1001", listener("net"), placeholder);
        ImageViewEx missing = new ImageViewEx(context());
        missing.loadImage(server.baseUrl() + "/img/1001-9-s.jpg", "x", listener("missing"));
        // Until the network load finishes, the placeholder is shown.
        assertSame(placeholder, shown(fromNet));
        // Three callbacks are expected, because the cached load passed a null listener.
        await(() -> log.size() == 3);

        assertTrue(log.containsAll(List.of("file", "net", "missing:IO_ERROR")));
        assertEquals(0xffff0000, shown(fromFile).getPixel(4, 4));
        // The server's image is 100 px wide, unlike the 8 px solids, which shows the bitmap came
        // from the network.
        assertEquals(100, shown(fromNet).getWidth());
        // The network result is stored in the memory cache under key 1001, and the same object is
        // shown.
        assertSame(ImageViewEx.getOrCreateCache().get("1001"), shown(fromNet));
        // The failed load with key x leaves nothing cached.
        assertFalse(ImageViewEx.isCached("x"));
    }

    @Test
    public void supersededLoadIsDropped() throws Exception {
        ImageViewEx view = new ImageViewEx(context());
        view.loadImage(thumbnailFileUrl("1001", 0xffff0000), "1001", listener("first"));
        view.loadImage(thumbnailFileUrl("1002", 0xff0000ff), "1002", listener("second"));
        // One file thread: the first load is delivered before the second.
        await(() -> log.contains("second"));
        // The first load's listener is never called and only the second bitmap is shown, yet the
        // first bitmap still enters the memory cache.
        assertEquals(List.of("second"), log);
        assertEquals(0xff0000ff, shown(view).getPixel(0, 0));
        assertTrue(ImageViewEx.isCached("1001"));
    }

    /**
     * Builds one touch event at x 100 after idling the looper (200 ms before an up, 10 ms
     * otherwise). With history, the event starts at history[0] and a batched point at y is added,
     * so history[0] becomes the historical position and y the current one.
     */
    static void touch(View list, int action, int y, int... history) {
        idleFor(action == MotionEvent.ACTION_UP ? 200 : 10); // a pause before lifting: no fling
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 100, history.length > 0 ? history[0] : y, 0);
        if (history.length > 0) e.addBatch(t, 100, y, 1, 1, 0);
        list.dispatchTouchEvent(e);
    }

    static void drag(View list, int from, int to) {
        // Moves in 10 px steps towards to, then ends exactly at to; from and to must differ by a
        // multiple of 10, or y never equals to and the loop does not stop.
        for (int y = from; y != to; y += Integer.signum(to - from) * 10) touch(list, MotionEvent.ACTION_MOVE, y);
        touch(list, MotionEvent.ACTION_MOVE, to);
    }

    @Test
    public void newTabPullCycle() throws Exception {
        ViewPager pager = (ViewPager) launch().findViewById(R.id.viewPager);
        // The pager lays pages side by side; the child at left 0 is the one on screen.
        View page = pager.getChildAt(0).getLeft() == 0 ? pager.getChildAt(0) : pager.getChildAt(1);
        PullHeaderListView list = (PullHeaderListView) page.findViewById(R.id.list);
        // Adapter position 0 is the pull header, which holds the header's text and progress views.
        View header = list.getAdapter().getView(0, null, list);
        TextView text = (TextView) header.findViewById(R.id.pull_header_text);
        View progress = header.findViewById(R.id.pull_header_progress);

        touch(list, MotionEvent.ACTION_DOWN, 100);
        drag(list, 110, 140);
        assertEquals(context().getString(R.string.pull_header_pull), text.getText().toString());
        drag(list, 150, 300);
        assertEquals(context().getString(R.string.pull_header_release), text.getText().toString());
        // Releasing past the release point starts loading: the header shows the loading text and a
        // visible progress view.
        touch(list, MotionEvent.ACTION_UP, 300);
        idleFor(60);
        assertEquals(context().getString(R.string.pull_header_loading), text.getText().toString());
        assertEquals(View.VISIBLE, progress.getVisibility());

        idleFor(300); // the reload starts; its end resets the header
        // State 1 is the rest state the header returns to once the reload ends.
        await(() -> list.state == 1);
        assertEquals(context().getString(R.string.pull_header_pull), text.getText().toString());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void pullHeaderStates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullHeaderListView list = new PullHeaderListView(activity);
        TextView header = new TextView(activity);
        // A 60 px header; its height enters the padding formula below.
        header.setHeight(60);
        list.setHeaderView(header);
        list.setPullListener(new PullHeaderCallback() {
            public void onRefreshStart() { log.add("refresh"); }
            public void onHeaderReset() { log.add("reset"); }
            public void onPullDown() { log.add("pull"); }
            public void onPullRelease() { log.add("release"); }
        });
        String[] rows = new String[40];
        java.util.Arrays.fill(rows, "row");
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list);
        idleFor(10);

        touch(list, MotionEvent.ACTION_DOWN, 100);
        drag(list, 110, 140); // header partly shown
        assertEquals(2, list.state);
        drag(list, 150, 260); // header top reaches 0
        assertEquals(3, list.state);
        // Moving back below the release point returns to the pull state, so the release logs a
        // reset rather than a refresh.
        drag(list, 250, 230); // back up: pulled but not far enough
        touch(list, MotionEvent.ACTION_UP, 230);
        idleFor(1100); // the header scrolls away
        assertEquals(List.of("pull", "release", "pull", "reset"), log);
        assertEquals(1, list.state);

        touch(list, MotionEvent.ACTION_DOWN, 100);
        drag(list, 110, 260);
        touch(list, MotionEvent.ACTION_MOVE, 310, 300);
        // The padding follows the historical point 300, not the event's 310: (300 − 100 − 60) × 10
        // / 17 = 1400 / 17 = 82 px in integer division.
        assertEquals((300 - 100 - 60) * 10 / 17, header.getPaddingTop());
        touch(list, MotionEvent.ACTION_UP, 310);
        assertEquals(0, header.getPaddingTop());
        header.performClick(); // ignored while refreshing
        idleFor(60);
        assertEquals(List.of("pull", "release", "pull", "reset", "pull", "release", "refresh"), log);
        // finishPull ends the refresh with a reset; after it, a header click starts a refresh
        // directly, with no pull or release.
        list.finishPull();
        header.performClick();
        idleFor(60);
        assertEquals(List.of("pull", "release", "pull", "reset", "pull", "release", "refresh", "reset", "refresh"), log);
    }

    @Test
    public void autoScrollStartsAndStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 5000 px range gives the WebView room to scroll, which Robolectric's WebView otherwise
        // lacks.
        AutoScrollWebView view = new AutoScrollWebView(activity) {
            @Override
            protected int computeVerticalScrollRange() {
                return 5000;
            }
        };
        activity.setContentView(view);
        view.startScroll(3);
        idleFor(100);
        int y = view.getScrollY();
        assertTrue(view.scrolling && y > 0);
        view.stopScroll();
        idleFor(100);
        assertFalse(view.scrolling);
        // After stopScroll no further tick moves the view.
        assertEquals(y, view.getScrollY());
    }

    @Test
    public void repeatImageTilesAroundTheCentre() {
        Drawable icon = context().getResources().getDrawable(R.drawable.icon);
        Bitmap tile = BitmapFactory.decodeResource(context().getResources(), R.drawable.icon);
        // The icon as a bitmap, and as a drawable of another kind, as an adaptive icon is.
        for (Drawable appIcon : new Drawable[] { icon, new LayerDrawable(new Drawable[] { icon }) }) {
            // Robolectric's package manager knows no app icon until told; a device returns the manifest's.
            shadowOf(context().getPackageManager()).setApplicationIcon(context().getPackageName(), appIcon);
            // Attributes without a namespace can't be built here, so the view draws its fallback, the
            // app icon (48x48), tiled across the width at the view's height.
            RepeatImageView view = new RepeatImageView(context(), Robolectric.buildAttributeSet().build());
            view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 100, 48);
            Bitmap out = Bitmap.createBitmap(100, 48, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(out));
            // One tile is centred (left 26); the others follow it every 48 px both ways.
            for (int x = 0; x < 100; x++) {
                for (int y = 0; y < 48; y++) {
                    // The centred tile's left is (100 − 48) / 2 = 26; floorMod maps x to a column
                    // inside the tile, so x 0 reads column (0 − 26) mod 48 = 22 and x 74 reads
                    // column 0.
                    assertEquals(x + "," + y, tile.getPixel(Math.floorMod(x - 26, 48), y), out.getPixel(x, y));
                }
            }
        }
    }
}
