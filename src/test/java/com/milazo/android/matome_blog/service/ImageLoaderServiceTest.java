/*
 * Starts ImageLoaderService with two image URLs and follows it through. The tests check an ongoing
 * notification with a progress count that opens StopServiceActivity, the files written to App's
 * save directory, a completed notification, and the service stopping itself. The ongoing
 * notification's intent then drives StopServiceActivity, whose confirm button must stop the
 * service. A second test checks FILE_NAME_PATTERN, which builds a file name by deleting every
 * match.
 */
package com.milazo.android.matome_blog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.activity.AppTestCase;
import com.milazo.android.matome_blog.activity.StopServiceActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ImageLoaderServiceTest extends AppTestCase {

    @Test
    public void savesQueuedImagesWithNotificationsAndStopsOnYes() throws Exception {
        // As SaveImagesRunnable sends it: a String[] under "image_links".
        Intent intent = new Intent(context(), ImageLoaderService.class);
        intent.putExtra("image_links", new String[] {
            server.baseUrl() + "/img/1001-1.jpg", server.baseUrl() + "/img/1002-1.jpg?w=480" });
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ongoing;
        synchronized (ImageLoaderService.TAG) { // holds the loader thread before its first URL
            Robolectric.buildService(ImageLoaderService.class, intent).create().startCommand(0, 1);
            // Inside the lock the ongoing notification is still shown, before the thread can
            // replace it with the completed one.
            ongoing = shadowOf(nm).getNotification(R.string.notificationTicker);
        }
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // progressFormat is filled with 2, the number of queued links.
        assertEquals(context().getString(R.string.progressFormat, 2), ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent stopPage = shadowOf(ongoing.contentIntent).getSavedIntent();
        assertEquals(StopServiceActivity.class.getName(), stopPage.getComponent().getClassName());

        Intent[] stopped = new Intent[1];
        // The service is expected to stop itself once both images are saved. The array lets the
        // lambda hand the stopped intent out.
        await(() -> (stopped[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null);
        assertEquals(ImageLoaderService.class.getName(), stopped[0].getComponent().getClassName());
        String[] names = new File(App.getSaveDirectory()).list();
        Arrays.sort(names);
        assertEquals(2, names.length);
        // After sorting, each name is digits, a dash, then the URL's file name, with the ?w=480
        // query dropped.
        assertTrue(names[0], names[0].matches("[0-9]+-1001-1\\.jpg"));
        assertTrue(names[1], names[1].matches("[0-9]+-1002-1\\.jpg"));
        Notification done = shadowOf(nm).getNotification(R.string.notificationTicker);
        assertEquals(context().getString(R.string.completedMessage), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Intent.ACTION_VIEW, shadowOf(done.contentIntent).getSavedIntent().getAction());

        // This opens the activity the ongoing notification would. Its positive button must stop
        // the service, show the imageSaveStopped toast and finish the activity.
        StopServiceActivity stop = Robolectric.buildActivity(StopServiceActivity.class, stopPage).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals(ImageLoaderService.class.getName(),
            shadowOf(stop.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(context().getString(R.string.imageSaveStopped), ShadowToast.getTextOfLatestToast());
        assertTrue(stop.isFinishing());
    }

    @Test
    public void fileNameIsLastPathSegmentWithoutQueryAndUnsafeCharacters() {
        // Each pair is an input URL and the result of deleting every match. The pattern therefore
        // removes everything up to the last slash, any query, and characters such as %, spaces and
        // parentheses.
        String[][] cases = {
            { "http://h.example/a/b/photo.jpg", "photo.jpg" },
            { "https://h.example/img/pic_2.png?size=l&x=1", "pic_2.png" },
            { "http://h.example/my%20pic (1).jpg", "my20pic1.jpg" },
        };
        for (String[] c : cases) {
            assertEquals(c[0], c[1], ImageLoaderService.FILE_NAME_PATTERN.matcher(c[0]).replaceAll(""));
        }
    }
}
