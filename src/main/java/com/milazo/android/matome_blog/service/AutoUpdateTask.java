/*
 * Background fetch started by TimerReceiver. It loads the newest feed into the database through
 * ApiLoadListener. On success it records the fetch time and starts one thumbnail download per
 * newly saved article. It then moves those articles from flag "R" to "P" and calls trimRecent on
 * the "P" rows. The result is only logged.
 */
package com.milazo.android.matome_blog.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.feed.FeedListener;
import com.milazo.android.matome_blog.feed.FeedLoader;
import com.milazo.android.matome_blog.model.ArticleDao;
import com.milazo.android.matome_blog.model.ArticleDbHelper;

import java.net.HttpURLConnection;

final class AutoUpdateTask
  extends AsyncTask<Void, Integer, Boolean>
  {

  final AutoUpdatingService service;

  Context context;

  int statusCode;

  AutoUpdateTask(AutoUpdatingService service) {
    this.service = service;
  }

  @Override
  protected final Boolean doInBackground(final Void... args) {
    // Stores the context in the field before the listener is built, because
    // ApiLoadListener.onStart opens the database through task.context.
    final Context app = context = service.getApplicationContext();
    String url = App.getNewUrl(null);
    FeedListener listener = new ApiLoadListener(this);
    FeedLoader.load(app, url, listener);
    boolean ret = false;
    // statusCode is written here only by ApiLoadListener.onFailed during the load. The fetch time,
    // the thumbnail downloads and the flag change all happen only when it holds 200.
    if (statusCode == HttpURLConnection.HTTP_OK) {
      ret = true;
      App.setLastFetchTime(app, System.currentTimeMillis());
      Cursor newArticles = ArticleDao.queryArticles(app,
          new String[] { "article_id",
              "thumb_url" }, "is_recent = ?", new String[] { "R" },
          null);
      if (newArticles != null) {
        if (newArticles.moveToFirst()) {
          do {
            // Each row gets its own ImageDownloadTask with the article id and thumbnail URL. The
            // task itself skips rows whose id or URL is empty, or whose thumbnail is already
            // cached.
            ImageDownloadTask task = new ImageDownloadTask(
                service);
            task.execute(newArticles.getString(0), newArticles
                .getString(1));
          } while (newArticles.moveToNext());
        }
        newArticles.close();
      }

      SQLiteDatabase db = ArticleDbHelper.openWritable(app);
      // Marks this batch "P" only after its rows have been queried, so the next fetch's "R" query
      // finds only the articles that fetch saved.
      ArticleDao.updateField(db, "is_recent", "R", "P");
      ArticleDao.trimRecent(db, "P");
    }
    return ret;
  }

  @Override
  protected final void onPostExecute(final Boolean success) {
    if (success == false) {
      if (App.debug) Log.d(AutoUpdatingService.TAG, "api loaded error");
      return;
    }
    if (App.debug) Log.d(AutoUpdatingService.TAG, "api loaded complet");
  }

}
