/*
 * Exercises the common utilities the app relies on: the thumbnail FileCache, HTTP download with
 * progress reporting, ProgressInputStream's percent rule, HttpUtil's failure-status path,
 * BoundedBlockingQueue's size limit and ToastHelper's single shared toast. Callbacks append to the
 * log list. Each test idles the main looper, where progress reports arrive, and then compares the
 * log with the expected sequence in order.
 */
package com.milazo.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Toast;

import com.milazo.android.common.net.HttpRequester;
import com.milazo.android.common.net.HttpResponseListener;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.activity.AppTestCase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpUriRequest;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The common library's utilities as the app uses them, and their rules. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonUtilTest extends AppTestCase {

    /**
     * Callback values in arrival order; JUnit makes a new instance per test, so tests never see
     * each other's entries.
     */
    final List<Object> log = new ArrayList<>();

    @Test
    public void fileCacheAnswersPresentAndAbsent() throws Exception {
        FileCache cache = App.getThumbnailCache(context());
        String url = "http://127.0.0.1/img/1001-1-s.jpg?x=1";
        File file = cache.getCacheFile(url);
        assertEquals(new File(context().getCacheDir(), "thumbnail-cache"), file.getParentFile());
        // For this URL the name is 32 characters long rather than the URL itself, and the file
        // sits in thumbnail-cache under the app's cache directory.
        assertEquals(32, file.getName().length());
        // An absent key gives null from both getFile and get, not an exception.
        assertNull(cache.getFile(url));
        assertNull(cache.get(url));

        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        cache.save(url, red);
        assertEquals(file, cache.getFile(url));
        assertEquals(0xffff0000, cache.get(url).getPixel(1, 1));
        // The stream overload stores the 3 bytes as given under a plain key, so getFile finds them
        // even though they cannot be decoded as a bitmap.
        cache.save("1002", 3, new ByteArrayInputStream("abc".getBytes()));
        assertEquals("abc", new String(Files.readAllBytes(cache.getFile("1002").toPath())));
        assertNull(cache.get("1002")); // not an image

        // After remove, both lookups are back to null, as they were before the save.
        cache.remove(url);
        assertNull(cache.getFile(url));
        assertNull(cache.get(url));
    }

    /**
     * Listener that logs each callback; onStream reads the whole stream and logs whether the byte
     * count matches the reported length.
     */
    HttpResponseListener recorder() {
        return new HttpResponseListener() {
            public void onRequest(HttpUriRequest request) { log.add("request"); }
            public void onProgress(int percent) { log.add(percent); }
            public void onStream(InputStream in, long length) {
                try {
                    log.add("stream " + (in.readAllBytes().length == length));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    @Test
    public void downloadReportsPercent() throws Exception {
        // Fetches an image from the test feed server with 10000 and 30000 ms timeouts; idling
        // afterwards lets the callbacks posted to the main looper run.
        HttpRequester.request(server.baseUrl() + "/img/1001-1.jpg", 10000, 30000, recorder());
        idleFor(10);
        // Reads done before the main thread runs are reported once, with the latest percent.
        assertEquals(List.of("request", "stream true", 100), log);
    }

    @Test
    public void percentRule() throws Exception {
        // 200-byte stream with a known length of 200; each reported percent goes straight into
        // log.
        ProgressInputStream in = new ProgressInputStream(new ByteArrayInputStream(new byte[200]), 200, log::add);
        in.read(new byte[50], 0, 50);
        // 50 of 200 bytes is 25%, which is logged when the looper runs.
        idleFor(10);
        in.read(); // 51 bytes: still 25%
        in.read(new byte[49], 0, 49);
        // After 51 + 49 + 50 = 150 bytes the percent is 75; the 50% passed on the way is never
        // logged, because only the latest value is delivered at the idle.
        in.read(new byte[50], 0, 50);
        idleFor(10);
        // Only 50 bytes remain, so the count reaches 200 of 200, which is 100%.
        in.read(new byte[100], 0, 100);
        in.read(); // the end is not counted
        idleFor(10);
        assertEquals(List.of(25, 75, 100), log);

        // With length -1, reading all 10 bytes and the end adds nothing, so the log still holds
        // only the earlier three values.
        ProgressInputStream unknown = new ProgressInputStream(new ByteArrayInputStream(new byte[10]), -1, log::add);
        unknown.read(new byte[10], 0, 10);
        unknown.read();
        idleFor(10);
        assertEquals(List.of(25, 75, 100), log);

        // 25 MB of 30 MB: the count times 100 passes the int range.
        ProgressInputStream large = new ProgressInputStream(new InputStream() {
            public int read() { return 0; }
            public int read(byte[] b, int off, int len) { return len; }
        }, 30000000, log::add);
        byte[] buffer = new byte[1000000];
        // 25 reads of 1,000,000 bytes give 25,000,000 of 30,000,000, which is 83% truncated;
        // 25,000,000 × 100 = 2,500,000,000 exceeds Integer.MAX_VALUE, so 83 appears only if that
        // product is not taken in int.
        for (int i = 0; i < 25; i++) {
            large.read(buffer, 0, buffer.length);
        }
        idleFor(10);
        assertEquals(List.of(25, 75, 100, 83), log);
    }

    @Test
    public void failureStatusSkipsTheSuccessPaths() throws Exception {
        // The server answers 404 for 1001-9.jpg: HttpUtil reports the status through onFailStatus
        // and never calls onResponse.
        HttpUtil.get(server.baseUrl() + "/img/1001-9.jpg", 10000, 30000, new HttpResponseCallback() {
            public void onRequest(HttpUriRequest request) { log.add("request"); }
            public void onResponse(InputStream in, long length) { log.add("response"); }
            public void onFailStatus(int statusCode) { log.add(statusCode); }
        });
        // The same 404 through HttpRequester logs only the request, with no stream and no percent.
        HttpRequester.request(server.baseUrl() + "/img/1001-9.jpg", 10000, 30000, recorder());
        idleFor(10);
        assertEquals(List.of("request", 404, "request"), log);
    }

    @Test
    public void boundedQueueDropsTheOldestPastFiftyOne() throws Exception {
        // Fifty-one items fill the queue. Each further insert, whether by offer, add, put or timed
        // offer, drops the head, so after 51 to 54 the head is 4 and the size stays at 51.
        BoundedBlockingQueue queue = new BoundedBlockingQueue(new LinkedBlockingDeque<Object>());
        for (int i = 0; i < 51; i++) {
            queue.offer(i);
        }
        assertEquals(51, queue.size());
        assertEquals(0, queue.peek());
        queue.offer(51);
        queue.add(52);
        queue.put(53);
        queue.offer(54, 1, TimeUnit.SECONDS);
        assertEquals(51, queue.size());
        assertEquals(4, queue.peek());
    }

    @Test
    public void toastHelperShowsOneToast() throws Exception {
        // ToastHelper keeps its toast in a static; clearing it makes this test start with a
        // freshly made toast, whatever ran before.
        setStatic(ToastHelper.class, "toast", null);
        Toast toast = ToastHelper.makeText(context(), R.string.fetch_failed, Toast.LENGTH_LONG);
        assertNull(ShadowToast.getLatestToast()); // shown by the caller
        toast.show();
        assertEquals(context().getString(R.string.fetch_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals(Gravity.CENTER, toast.getGravity());

        // The second makeText returns the same Toast object with the new text and the short
        // duration, so only one toast exists at a time.
        assertSame(toast, ToastHelper.makeText(context(), "saved"));
        toast.show();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }
}
