/*
 * Runs AutoUpdatingService under Robolectric. Creating the service schedules a repeating RTC
 * alarm, and tick() fires that alarm's PendingIntent so the service can decide, from App's fetch
 * interval and last fetch time, whether to fetch, wait or cancel. Fetched articles are stored with
 * is_recent P, with a cached thumbnail per article id, until MainActivity starts and turns them to
 * Y. The last test passes a PNG straight to BitmapSaveListener to check the square crop.
 */
package com.milazo.android.matome_blog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.activity.AppTestCase;
import com.milazo.android.matome_blog.activity.MainActivity;
import com.milazo.android.matome_blog.model.ArticleDao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class AutoUpdatingServiceTest extends AppTestCase {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm goes off: its broadcast reaches the service's timer receiver. */
    private static void tick() throws Exception {
        // Sending the scheduled alarm's operation delivers its broadcast at once, without waiting
        // for the clock.
        alarms().peekNextScheduledAlarm().operation.send();
        idleFor(100);
    }

    private static int recent(String flag) {
        return ArticleDao.countRows(context(), "is_recent = ?", new String[] { flag });
    }

    private static boolean thumbnailsOf(int from, int to) {
        for (int id = from; id <= to; id++) {
            if (App.getThumbnailCache(context()).getFile(String.valueOf(id)) == null) return false;
        }
        return true;
    }

    @Test
    public void timerFetchesPendingArticlesWithThumbnailsAndResumeMakesThemRecent() throws Exception {
        // The interval is 115 minutes, yet the alarm is expected to repeat every 30 minutes. The
        // fetch interval only decides what each tick does.
        App.setFetchInterval(context(), 6900000L);
        Robolectric.buildService(AutoUpdatingService.class).create();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(30 * 60 * 1000L, alarm.interval);

        // With no fetch yet, the first tick fetches. Ten articles wait as P, none are Y or R, and
        // 1026 to 1035 each get a thumbnail.
        tick();
        await(() -> recent("P") == 10 && thumbnailsOf(1026, 1035));
        assertEquals(0, recent("Y") + recent("R"));
        assertTrue(App.getLastFetchTime(context()) > 0);

        // An interval of 0 makes the next tick cancel the alarm.
        App.setFetchInterval(context(), 0);
        tick();
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(10, recent("Y"));
        assertEquals(0, recent("P"));
    }

    @Test
    public void timerWaitsForTheIntervalAndStopsBelowZero() throws Exception {
        Robolectric.buildService(AutoUpdatingService.class).create();
        // The last fetch was 10 minutes ago against a 60-minute interval. The tick must not fetch,
        // must leave the time unchanged, and must keep the alarm.
        long last = System.currentTimeMillis() - 10 * 60 * 1000L;
        App.setFetchInterval(context(), 60 * 60 * 1000L);
        App.setLastFetchTime(context(), last);
        tick();
        CountDownLatch queued = new CountDownLatch(1); // runs after any fetch the tick queued
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so the latch only opens once any
        // fetch queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        assertTrue(queued.await(30, TimeUnit.SECONDS));
        assertEquals(0, ArticleDao.countRows(context(), null, null));
        assertEquals(last, App.getLastFetchTime(context()));
        assertEquals(1, alarms().getScheduledAlarms().size());

        // A negative interval also cancels the alarm.
        App.setFetchInterval(context(), -1);
        tick();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void thumbnailIsTheCentreSquareOfWideAndTallImages() throws Exception {
        for (boolean wide : new boolean[] { true, false }) {
            // Thirds red | green | blue along the long side; the square is the green middle.
            Bitmap image = Bitmap.createBitmap(wide ? 30 : 10, wide ? 10 : 30, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    int third = (wide ? x : y) / 10;
                    image.setPixel(x, y, third == 0 ? Color.RED : third == 1 ? Color.GREEN : Color.BLUE);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, png);
            // Only context and articleId are set on the task. The saved square is read back from
            // the thumbnail cache under that articleId.
            ImageDownloadTask task = new ImageDownloadTask(null);
            task.context = context();
            task.articleId = wide ? "wide" : "tall";
            new BitmapSaveListener(task).onStream(new ByteArrayInputStream(png.toByteArray()), png.size());

            Bitmap square = App.getThumbnailCache(context()).get(task.articleId);
            assertNotNull(square);
            assertEquals(10, square.getWidth());
            assertEquals(10, square.getHeight());
            assertEquals(task.articleId, Color.GREEN, square.getPixel(0, 0));
            assertEquals(task.articleId, Color.GREEN, square.getPixel(9, 9));
        }
    }
}
