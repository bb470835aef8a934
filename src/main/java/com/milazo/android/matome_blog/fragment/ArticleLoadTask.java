/*
 * Fetches the newest feed page for NewArticleFragment in the background, saving items through
 * LoadCallback, then reloads the fragment's cursor on the UI thread. onPreExecute resets the
 * counters and takes the first article row's id for the feed URL. doInBackground tries the load at
 * most twice. onPostExecute applies the result only if the fragment still holds this task as
 * current. The callback writes into this task's fields, and onPostExecute reads them.
 */
package com.milazo.android.matome_blog.fragment;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.milazo.android.common.util.ToastHelper;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.feed.FeedLoader;

import java.net.HttpURLConnection;

final class ArticleLoadTask extends AsyncTask {

    final NewArticleFragment fragment;
    AsyncTask currentTask;
    int insertedCount;
    boolean finished;
    int totalCount;
    int httpStatus;
    String articleId = null;


    ArticleLoadTask(NewArticleFragment fragment) {
    	super();
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {

        if (App.debug) {
            Log.d(NewArticleFragment.TAG, "START:doInBackground: " +
                            fragment.fragmentNo + " <<<<<<<<<<<<");
        }

        // Stops after two attempts, on HTTP_OK, or as soon as the fragment has moved on to another
        // task.
        for (int i = 0; i < 2; i++) {

            FeedLoader.load(fragment.getActivity(),
                            App.getNewUrl(articleId),
                            new LoadCallback(this));

            if (httpStatus == HttpURLConnection.HTTP_OK) {
                break;
            }

            if (App.debug) {
                Log.d(NewArticleFragment.TAG, "retry : " + (i + 1));
            }

            if (!fragment.isCurrentTask(this)) {
                break;
            }
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {

        // Drops a superseded task's results so an older fetch cannot overwrite the list state of a
        // newer one.
        if (!fragment.isCurrentTask(this)) {
            return;
        }

        fragment.setLoadTask(null);

        if (App.debug) {
            Log.d(NewArticleFragment.TAG, "START:onPostExecut " +
                            fragment.fragmentNo + " >>>>>>>>>>>>");
        }

        if (httpStatus != HttpURLConnection.HTTP_OK) {

            fragment.listView.finishPull();
            if (fragment.getArticleCount() <= 0) {
                ToastHelper.makeText(fragment.getActivity(), R.string.fetch_failed, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (App.debug) {
            Log.d(NewArticleFragment.TAG, "==========> ins = " + insertedCount + ", total = " + totalCount);
        }

        // Marks the feed as exhausted when the loader reported its tail, nothing new was stored,
        // or the page held no items. For example, 20 items that are all already stored give
        // insertedCount 0 and set loaded.
        fragment.loaded = finished || insertedCount <= 0 || totalCount <= 0;

        // save current scroll position before updating the cursor
        fragment.saveScrollPosition(insertedCount, insertedCount);
        fragment.loadCursor();
        fragment.listView.finishPull();
        fragment.restoreScrollPosition();

        if (App.debug) {
            Log.d(NewArticleFragment.TAG, "END:onPostExecute" + fragment.fragmentNo + " <<<<<<<<<<<<");
        }
    }

    @Override
    protected final void onPreExecute() {

        if (App.debug) {
            Log.d(NewArticleFragment.TAG, "START:onPreExecute: " +
                            fragment.fragmentNo + " >>>>>>>>>>>>");
        }

        // Recorded so that LoadCallback.isCancelled can ask the fragment whether this task is
        // still current.
        currentTask = this;
        httpStatus = 0;
        insertedCount = 0;
        totalCount = 0;
        finished = false;

        // Uses the first article row after any headers. If reading it throws, for example on an
        // empty list, the exception is swallowed and articleId keeps its previous value, which is
        // null on a new task.
        try {
            int headerCount = fragment.listView.getHeaderViewsCount();
            Cursor c = (Cursor) fragment.getListView().getItemAtPosition(headerCount);

            if (c != null) {
                articleId = c.getString(1);
            }
        } catch (Exception e) {
            ;
        }

        if (App.debug) {
            Log.d(NewArticleFragment.TAG, "END:onPreExecute: " +
                            fragment.fragmentNo + " <<<<<<<<<<<<");
        }
    }
}
