/*
 * Checks that PictureActivity downloads the image named in img_url into the large-picture cache,
 * or reads it from the cache, and shows it. open builds the activity and waits until it has either
 * hidden its progress layout or begun finishing, so each test reads a settled screen. The cache
 * key comes from the URL's file name, which lets a cached image load with no network at all. Every
 * failure ends in the load_error toast and a finishing activity.
 */
package com.milazo.android.matome_blog.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.milazo.android.common.util.FileCache;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

public class PictureActivityTest extends AppTestCase {

    static PictureActivity open(String url) throws Exception {
        Intent intent = new Intent(context(), PictureActivity.class).putExtra("img_url", url);
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        // Shown (the progress hidden) or closed.
        await(() -> activity.isFinishing() || activity.progressLayout.getVisibility() == View.GONE);
        return activity;
    }

    /** Downloads with progress into the large-picture cache, shows it; long press saves it. */
    @Test
    public void downloadsShowsAndSavesOnLongPress() throws Exception {
        PictureActivity activity = open(server.baseUrl() + "/img/1001-1.jpg");
        // The cached file is named after the URL's last path segment, 1001-1.jpg.
        File cached = App.getLargePictureCache(context()).getFile("1001-1.jpg");
        assertTrue(cached.length() > 0);
        assertNotNull(((BitmapDrawable) activity.imageView.getDrawable()).getBitmap());
        idleFor(500);
        // After the download completes, the progress text reads 100% and the hint is showing.
        assertEquals("100%", activity.progressText.getText().toString());
        assertEquals(View.VISIBLE, activity.hintText.getVisibility());

        long t = SystemClock.uptimeMillis();
        // A down event with no up, followed by 1000 ms of idling, counts as a long press at (10,
        // 10).
        activity.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idleFor(1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.dialog_save_sdcard), shadowOf(dialog).getMessage());
        // The positive button confirms the save that dialog_save_sdcard asks about.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals(context().getString(R.string.msg_image_saved), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(App.getSaveDirectory()).listFiles();
        // The save directory must hold just this one file; its name ends with "-1001-1.jpg" after
        // a prefix, and its length equals the cached copy's.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("-1001-1.jpg"));
        assertEquals(cached.length(), saved[0].length());
    }

    /** The cache key drops scheme, path, query and odd characters; a cached image needs no download. */
    @Test
    public void cachedImageShowsWithoutDownload() throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "/img/1002-1.jpg").openStream()) {
            // The file is stored under the key the URL below maps to: "photo 1.jpg?w=2" loses the
            // path, the query and the space and becomes photo1.jpg.
            App.getLargePictureCache(context()).save("photo1.jpg", 0, in);
        }
        // Nothing listens on port 1, so a download would fail and close the screen.
        PictureActivity activity = open("http://127.0.0.1:1/img/photo 1.jpg?w=2");
        assertFalse(activity.isFinishing());
        assertNotNull(((BitmapDrawable) activity.imageView.getDrawable()).getBitmap());
        // No toast means no error path ran.
        assertNull(ShadowToast.getLatestToast());
    }

    /** A 404, an undecodable cached file, a URL without a name and no URL all toast and close. */
    @Test
    public void failuresToastAndFinish() throws Exception {
        // Robolectric otherwise decodes any bytes into a bitmap, so the "broken" cache entry would
        // show instead of failing.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decode as a device does
        FileCache cache = App.getLargePictureCache(context());
        cache.save("1002-1.jpg", 0, new ByteArrayInputStream("broken".getBytes()));
        // The four cases: 1001-9.jpg returns 404, 1002-1.jpg is cached as undecodable bytes, img/
        // has no file name, and null leaves the extra empty.
        String[] urls = {server.baseUrl() + "/img/1001-9.jpg", server.baseUrl() + "/img/1002-1.jpg",
                server.baseUrl() + "/img/", null};
        for (String url : urls) {
            // The toast is reset so that each URL's toast is checked on its own.
            ShadowToast.reset();
            assertTrue(url, open(url).isFinishing());
            assertEquals(context().getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
        }
        // After the failed decode the broken cache entry is gone, so a later open would download
        // the image again.
        assertNull(cache.getFile("1002-1.jpg"));
    }
}
