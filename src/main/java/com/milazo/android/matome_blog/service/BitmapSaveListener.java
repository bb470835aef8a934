/*
 * Response handler for ImageDownloadTask. It decodes the downloaded image, crops it to a centred
 * square and saves it to the thumbnail cache under the task's article id. It reads task.context
 * and task.articleId, so the task must set both before the request starts.
 */
package com.milazo.android.matome_blog.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.milazo.android.common.net.HttpResponseListener;
import com.milazo.android.matome_blog.App;

import java.io.InputStream;

import org.apache.http.client.methods.HttpUriRequest;

final class BitmapSaveListener implements HttpResponseListener {

  final ImageDownloadTask task;

  BitmapSaveListener(ImageDownloadTask task) {
    this.task = task;
  }

  public final void onRequest(HttpUriRequest request) {
  }

  public final void onProgress(int total) {
  }

  public final void onStream(InputStream in, long length) {
    if (App.debug)
      Log.d(AutoUpdatingService.TAG, "success : " + task.articleId);
    Bitmap bitmap = BitmapFactory.decodeStream(in);
    // Content that is no image, or is cut short, decodes to null and is not saved.
    if (bitmap == null)
      return;
    Bitmap square;
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    // crop the image to a centered square
    if (w != h) {
      if (w > h) {
        // Example: a 300×200 image gives left = -(100/2) = -50. Drawing onto a 200×200 canvas at x
        // = -50 keeps columns 50 to 249. Integer division drops the half pixel for an odd
        // difference.
        float left = -((w - h) / 2);
        square = Bitmap.createBitmap(h, h, bitmap.getConfig());
        Canvas canvas = new Canvas(square);
        canvas.drawBitmap(bitmap, left, 0, null);
      } else {
        float top = -((h - w) / 2);
        square = Bitmap.createBitmap(w, w, bitmap.getConfig());
        Canvas canvas = new Canvas(square);
        canvas.drawBitmap(bitmap, 0, top, null);
      }
      // The original is recycled only on the cropping branches. Otherwise square is the same
      // bitmap and is recycled once below.
      bitmap.recycle();
    } else {
      square = bitmap;
    }
    App.getThumbnailCache(task.context).save(task.articleId,square);
    // Recycled straight after saving, so the cache's save must finish with the bitmap before it
    // returns.
    square.recycle();
  }
}
