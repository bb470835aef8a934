/*
 * Worker thread for ImageLoaderService that takes URLs one at a time from the service's queue and
 * downloads each with ImageSaveListener. currentUrl holds the URL being fetched so the listener
 * can derive a file name from it. The loop ends when the queue is empty or cancel has run. It then
 * posts the completion notice and stops the service.
 */
package com.milazo.android.matome_blog.service;

import android.content.Intent;
import android.util.Log;

import com.milazo.android.common.net.HttpRequester;
import com.milazo.android.common.net.HttpResponseListener;
import com.milazo.android.matome_blog.App;

final class ImageLoaderThread extends Thread {

  final ImageLoaderService service;

  String currentUrl = null;

  ImageLoaderThread(ImageLoaderService service) {
    this.service = service;
  }

  /**
   * Only clears the service's reference. The loop notices on its next pass, so the current
   * download still finishes.
   */
  public final void cancel() {
    synchronized (ImageLoaderService.TAG) {
      service.loaderThread = null;
    }

  }

  public final void run() {
    if (App.debug) Log.d(ImageLoaderService.TAG, "##### load start #####");
    try {
      Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    } catch (Exception e) {
      ;
    }
    HttpResponseListener listener = new ImageSaveListener(this);

    while (true) {
      try {
        Thread.yield();
      } catch (Exception e) {
        ;
      }
      synchronized (ImageLoaderService.TAG) {
        // The exit test and the reset to null happen inside the same lock as onStart. A link added
        // after this point therefore starts a fresh thread rather than being left in the queue.
        if (service.loaderThread == null
            || service.imageLinks == null
            || service.imageLinks.size() <= 0) {
          if (App.debug)
            Log.d(ImageLoaderService.TAG, "##### load loop end #####");
          service.loaderThread = null;
          break;
        }
        currentUrl = (String) service.imageLinks.poll();
      }
      // Adds one for the URL just polled. With 2 links left the notice shows 3 while the current
      // one downloads.
      service.showNotification(service.imageLinks.size() + 1);
      // Empty entries are skipped without a request, after the notice has already been updated.
      if (currentUrl == null || currentUrl.length() <= 0)
        continue;
      if (App.debug) Log.d(ImageLoaderService.TAG, "load image : " + currentUrl);

      try {
        HttpRequester.request(currentUrl, 10000,
            20000, listener);
      } catch (Exception e) {
        if (App.debug) Log.d(ImageLoaderService.TAG, Log.getStackTraceString(e));
      }
    }
    // Posted even after a cancel, so the completion notice replaces the progress notice in every
    // case.
    service.showNotification(0);
    service.stopService(new Intent(service, ImageLoaderService.class));
    if (App.debug) Log.d(ImageLoaderService.TAG, "##### load end #####");
  }
}
