/*
 * Places AppWidget through Robolectric's widget manager and checks the title rotation, the unread
 * count, the thumbnail, the click-through and the alarm timer behind the rotation.
 * HostWidgetManager sends each provider-wide update to every placed widget so the view under test
 * sees it. resetWidget clears AppWidget's static initialized flag and items before each test so
 * that one test's state does not carry into the next. Articles are saved with dateInt given in
 * seconds relative to NOW, and tick fires the scheduled alarm by hand to advance the rotation.
 */
package com.milazo.android.matome_blog.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.activity.AppTestCase;
import com.milazo.android.matome_blog.activity.MainActivity;
import com.milazo.android.matome_blog.model.Article;
import com.milazo.android.matome_blog.model.ArticleDao;
import com.milazo.android.matome_blog.model.ArticleDbHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Config(shadows = AppWidgetTest.HostWidgetManager.class)
public class AppWidgetTest extends AppTestCase {

    /** The widget host: an update for the provider reaches each of its placed widgets. */
    @Implements(AppWidgetManager.class)
    public static class HostWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // A provider-wide update is sent on to each widget id registered for that provider.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * The current time in seconds since the epoch, the unit that dateInt holds, fixed once so that
     * every article date is an offset from it.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void resetWidget() throws Exception {
        setStatic(AppWidget.class, "initialized", false);
        setStatic(AppWidget.class, "items", null);
        widgets = shadowOf(AppWidgetManager.getInstance(context()));
    }

    /**
     * Every article is a favorite with a placeholder date string; recent is "Y" or "N", and read
     * marks the article's history "Y".
     */
    private static void article(String id, String recent, long date, boolean read) {
        Article a = new Article();
        a.articleId = id;
        a.title = "Title " + id;
        a.permaLink = "http://h.example/" + id;
        a.isRecent = recent;
        a.isFavorite = "Y";
        a.dateStr = "d";
        a.dateInt = (int) date;
        ArticleDao.saveArticle(ArticleDbHelper.openWritable(context()), a);
        if (read) ArticleDao.setHistory(context(), id, "Y");
    }

    private View place() {
        // createWidget creates a new widget id for the provider and runs its enable and then its
        // update, which is the order the overview comment in the test relies on.
        widgetId = widgets.createWidget(AppWidget.class, R.layout.appwidget);
        return widgets.getViewFor(widgetId);
    }

    private String shown(int viewId) {
        TextView text = (TextView) widgets.getViewFor(widgetId).findViewById(viewId);
        // Hidden text reads as null, so the checks tell a hidden field apart from an empty one.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    private static void tick() throws Exception {
        // Fires the next scheduled alarm's PendingIntent by hand, as the timer would, and then
        // idles 100 ms so the update lands.
        alarms().peekNextScheduledAlarm().operation.send();
        idleFor(100);
    }

    @Test
    public void widgetShowsRecentTitlesOpensTheShownArticleAndFollowsTheScreen() throws Exception {
        article("1", "Y", NOW - 600, false);
        article("2", "Y", NOW - 1200, false);
        // Only article 1 gets a thumbnail, so the thumbnail is hidden while 2 is shown and visible
        // once 1 is shown.
        App.getThumbnailCache(context()).save("1", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));

        // Placing it (enable, then update) shows the second newest; the timer wraps to the newest.
        View widget = place();
        assertEquals("Title 2", shown(R.id.widgetTitle));
        // Both articles are recent and unread, so the unread count is 2.
        assertEquals("2", shown(R.id.widgetUnreadCount));
        assertEquals(View.GONE, widget.findViewById(R.id.widgetThumbnail).getVisibility());

        widget.findViewById(R.id.widgetContent).performClick();
        idleFor(100);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the content opens MainActivity with the shown article's id, 2, in
        // appwidget_intent_extra_article_id.
        assertEquals("2", open.getStringExtra("appwidget_intent_extra_article_id"));

        // The rotation alarm repeats every 7000 ms.
        assertEquals(7000L, alarms().peekNextScheduledAlarm().interval);
        tick();
        assertEquals("Title 1", shown(R.id.widgetTitle));
        assertEquals(View.VISIBLE, widgets.getViewFor(widgetId).findViewById(R.id.widgetThumbnail).getVisibility());

        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(100);
        // Turning the screen off cancels the alarm; turning it on again schedules exactly one
        // alarm.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idleFor(100);
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void rotationCoversTheTwentyNewestThenWrapsAndCountsUnreadRecentOnes() throws Exception {
        // 1-3 from the last hour (2 read), 4-22 older; 99 is new but not recent.
        for (int i = 1; i <= 22; i++) {
            // Articles 1-3 are 10, 20 and 30 minutes old, and articles 4-22 are i days old, so
            // date order matches id order; only article 2 is marked read.
            article(String.valueOf(i), "Y", i <= 3 ? NOW - i * 600 : NOW - i * 86400L, i == 2);
        }
        // Article 99 is the newest by date but is not recent, so it is neither rotated nor
        // counted.
        article("99", "N", NOW - 60, false);

        place();
        // The unread recent articles are 1 and 3: article 2 is read and article 99 is not recent.
        assertEquals("2", shown(R.id.widgetUnreadCount));
        // Each tick shows the next of the 20 newest, and the newest after the 20th.
        List<String> order = new ArrayList<>();
        for (int i = 1; i <= 20; i++) order.add("Title " + i);
        String previous = shown(R.id.widgetTitle);
        for (int i = 0; i < 21; i++) {
            tick();
            String title = shown(R.id.widgetTitle);
            // Each tick shows the next index mod 20, for example "Title 20" at index 19 gives (19
            // + 1) % 20 = 0, which is "Title 1". Articles 21 and 22 never show, and the 21 ticks
            // cross the wrap once.
            assertEquals(previous + " ->", order.get((order.indexOf(previous) + 1) % 20), title);
            previous = title;
        }
    }
}
