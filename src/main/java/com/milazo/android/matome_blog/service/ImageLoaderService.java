/*
 * Service that downloads a queue of image links in the background and reports progress in the
 * notification bar. Each start intent appends its "image_links" to a shared queue and starts an
 * ImageLoaderThread if none is running. That thread drains the queue, saving each image through
 * ImageSaveListener, and stops the service when done. The queue and loaderThread are shared with
 * the thread and guarded by a lock on the TAG string, which both classes use.
 */
package com.milazo.android.matome_blog.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.DrawableIds;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.activity.StopServiceActivity;

import java.io.File;
import java.util.LinkedList;
import java.util.regex.Pattern;

public class ImageLoaderService extends Service {

  static final String TAG = ImageLoaderService.class.getName();

  static final Pattern FILE_NAME_PATTERN = Pattern.compile("^http[s]*://.+/|[?].+$|[^0-9a-zA-Z._-]+");

  /**
   * Queue of URL strings that onStart appends to and the loader thread polls. It is touched under
   * the TAG lock.
   */
  LinkedList imageLinks;

  /**
   * Null whenever no loader is running. The thread sets it to null itself on exit, and cancel sets
   * it to null to stop the loop.
   */
  ImageLoaderThread loaderThread;

  /**
   * pending > 0 shows an ongoing progress notice that opens StopServiceActivity. pending == 0
   * shows a completion notice. A negative value shows an error notice. All three use the same
   * notification id, so each call replaces the last one.
   */
  final void showNotification(final int pending) {
    NotificationManager nm = 
      (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    Notification notification = new Notification(
        DrawableIds.notificationIcon, getString(R.string.notificationTicker), System
            .currentTimeMillis());

    String title = getString(R.string.notificationTitle);
    String message = null;
    if (pending > 0) {
      PendingIntent pendingSetting = PendingIntent.getActivity(
          this, 0, new Intent(this, StopServiceActivity.class),
          PendingIntent.FLAG_UPDATE_CURRENT);
      notification.flags = Notification.FLAG_ONGOING_EVENT;
      message = String.format(getString(R.string.progressFormat), pending);
      notification.setLatestEventInfo(getApplicationContext(), title,
          message, pendingSetting);

    } else if (pending == 0) {
      // The completion notice opens whichever file listFiles returns first in the save directory
      // as an image. With an empty or absent directory the intent stays null.
      Intent intent = null;
      File dir = new File(App.getSaveDirectory());
      if (dir.exists()) {
        File[] files = dir.listFiles();
        if (files.length > 0) {
          intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          Uri imgUri = Uri.fromFile(files[0]);
          intent.setDataAndType(imgUri, "image/*");
        }
      }
      PendingIntent pendingSetting = PendingIntent.getActivity(
          this, 0, intent,
          0);
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      message = getString(R.string.completedMessage);
      notification.setLatestEventInfo(getApplicationContext(), title,
          message, pendingSetting);

    } else {
      PendingIntent pendingContent = PendingIntent.getActivity(
          this, 0, new Intent(),
          PendingIntent.FLAG_UPDATE_CURRENT);
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      message = getString(R.string.errorMessage);
      notification.setLatestEventInfo(getApplicationContext(), title,
          message, pendingContent);
    }
    nm.notify(R.string.notificationTicker, notification);
  }

  @Override
  public IBinder onBind(Intent intent) {
    if (App.debug) Log.i(TAG, "onBind");
    return null;
  }

  @Override
  public void onCreate() {
    if (App.debug) Log.d(TAG, "onCreate");
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    if (App.debug) Log.d(TAG, "onDestroy");
    if (loaderThread != null) loaderThread.cancel();
    super.onDestroy();
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    if (intent == null)
      return;
    if (App.debug) Log.d(TAG, "onStart");
    String[] imgs = (String[]) intent
        .getCharSequenceArrayExtra("image_links");
    if (imgs != null) {
      // Appending and the check for a running loader share one lock with the thread's exit check.
      // Links are therefore either taken by the running thread or cause a new thread to start.
      synchronized (TAG) {
        if (imageLinks == null)
          imageLinks = new LinkedList();
        for (int i = 0; i < imgs.length; i++) {
          imageLinks.add(imgs[i]);
        }
        if (loaderThread == null) {
          loaderThread = new ImageLoaderThread(this);
          if (App.debug) Log.d(TAG, "##### start thread #####");
          loaderThread.start();
        }
      }
      // The count shown includes the links just added, for example 3 queued plus 2 new shows 5.
      showNotification(imageLinks.size());
    }
  }
}
