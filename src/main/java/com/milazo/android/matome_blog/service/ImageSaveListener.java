/*
 * Response handler for ImageLoaderThread. It builds a file name from the thread's current URL,
 * passes the stream to App.saveImage and closes the stream. The save result is only logged. A
 * failure anywhere just closes the stream and is not reported.
 */
package com.milazo.android.matome_blog.service;

import android.util.Log;

import com.milazo.android.common.net.HttpResponseListener;
import com.milazo.android.matome_blog.App;

import java.io.InputStream;
import java.util.regex.Matcher;

import org.apache.http.client.methods.HttpUriRequest;

final class ImageSaveListener implements HttpResponseListener {

  final ImageLoaderThread thread;

  ImageSaveListener(ImageLoaderThread thread) {
    this.thread = thread;
  }

  public final void onRequest(HttpUriRequest request) {
  }

  public final void onProgress(int total) {
  }

  public final void onStream(InputStream in, long length) {
    try {
      Matcher matcher = ImageLoaderService.FILE_NAME_PATTERN
          .matcher(thread.currentUrl);
      String fname = matcher.replaceAll("");
      boolean ret = App.saveImage(thread.service, in,
          fname);
      if (App.debug) Log.d(ImageLoaderService.TAG, "save " + fname + " return " + ret);
      in.close();

    } catch (Exception e) {
      // The stream is closed here as well, so it is released even when the name match or the save
      // throws.
      if (in != null) {
        try {
          in.close();

        } catch (Exception closeError) {
          ;
        }
      }

    }
  }
}
