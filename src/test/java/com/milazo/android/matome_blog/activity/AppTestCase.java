/*
 * Shared helpers used throughout the tests: setStatic writes private statics by reflection,
 * idleFor advances the main looper's clock, await polls a condition while idling the looper, and
 * launch goes through StartUpActivity to a resumed MainActivity.
 */
package com.milazo.android.matome_blog.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.model.ArticleDbHelper;

import feedhost.FeedServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: starts the feed server stand-in once, points the app at it, and clears
 * the process-wide state the app keeps in statics (database helper, file caches, image cache,
 * tracked pages) before each test, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Static, so one server serves every test class in the JVM; it is started lazily on first use
     * and never stopped here.
     */
    protected static FeedServer server;

    @BeforeClass
    public static void startFeedServer() throws Exception {
        if (server == null) {
            server = FeedServer.start();
        }
        // Set at every class start, even when the server is reused, so the property always holds
        // the running server's base URL.
        System.setProperty("feed.base.url", server.baseUrl());
    }

    @Before
    public void clearProcessState() throws Exception {
        App.clearImageCache();
        // Nulling these statics makes the app build its database helper and file caches again on
        // next use, against this test's application.
        setStatic(ArticleDbHelper.class, "instance", null);
        setStatic(App.class, "thumbnailCache", null);
        setStatic(App.class, "largePictureCache", null);
        GoogleAnalyticsTracker.getInstance().getPageViews().clear();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on type itself, not inherited ones; a wrong
        // name throws NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for the given time, as the clock would move. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, letting background work finish meanwhile. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is on the wall clock, because background threads run in real time, not
        // looper time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            // Runs the queued main-looper work, then sleeps 20 ms so other threads can progress
            // and post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs whatever the step that satisfied the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the app as the launcher does: the launcher activity runs the start-up import, then
     * opens MainActivity, which is returned set up and resumed.
     */
    protected static MainActivity launch() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class, launch).setup().get();
        // Waits up to 60 s for the start-up import before idling, so its result is posted before
        // the 2 s idle; a timeout throws TimeoutException.
        startUp.startTask.get(60, TimeUnit.SECONDS);
        idleFor(2000);
        // Robolectric records the started intent instead of launching it, so the intent is
        // replayed here to build MainActivity.
        Intent next = shadowOf(startUp).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleFor(1000);
        return main;
    }
}
