/*
 * Background task that downloads one article thumbnail, taking the article id and image URL as its
 * two parameters. It does nothing when either is empty or a cached file already exists for the id.
 * Otherwise it requests the URL and lets BitmapSaveListener crop and store the image.
 */
package com.milazo.android.matome_blog.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milazo.android.common.net.HttpRequester;
import com.milazo.android.common.net.HttpResponseListener;
import com.milazo.android.matome_blog.App;

import java.io.File;

final class ImageDownloadTask
  extends AsyncTask<String, Integer, Boolean>
  {

  final AutoUpdatingService service;

  Context context;

  String articleId;

  private String imageUrl;

  ImageDownloadTask(AutoUpdatingService service) {
    this.service = service;
  }

  private Boolean downloadImage(final String... params) {
    Boolean ret = false;
    // Filled in before the listener is made, because BitmapSaveListener reads context and
    // articleId from this task.
    context = service.getApplicationContext();
    articleId = params[0];
    imageUrl = params[1];
    if (articleId == null || articleId.length() <= 0)
      return ret;
    if (imageUrl == null || imageUrl.length() <= 0)
      return ret;
    // Only the cache file's existence is checked, so an existing thumbnail is never fetched again.
    File file = App.getThumbnailCache(context).getCacheFile(articleId);
    if (file != null && file.exists())
      return ret;
    if (App.debug)
      Log.d(AutoUpdatingService.TAG, "load image : " + articleId
          + ", " + imageUrl);
    HttpResponseListener listener = new BitmapSaveListener(this);
    try {
      HttpRequester.request(imageUrl,
        30000, 30000,
        listener);
      // True means only that the request returned without throwing. Whether an image was saved is
      // not reported here.
      ret = true;

    } catch (Exception e) {
      if (App.debug) Log.d(AutoUpdatingService.TAG, Log.getStackTraceString(e));
    }
    return ret;
  }

  @Override
  protected Boolean doInBackground(final String... params) {
    return downloadImage(params);
  }
}
