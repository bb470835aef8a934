/*
 * Fetches one ranking page in the background for PopularFragment: page 1 when mode is 0, or the
 * page after the rows already held when mode is 1. doInBackground calls FeedLoader.load with a
 * PageLoadCallback that fills inserted, received, reachedEnd and statusCode. onPostExecute reads
 * these on the UI thread only while this task is still the fragment's current task. It sets
 * loadStep to 1 when more pages may follow or to 2 to stop, then reloads the cursor and ends the
 * pull.
 */
package com.milazo.android.matome_blog.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.milazo.android.common.util.ToastHelper;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.feed.FeedLoader;

import java.net.HttpURLConnection;

final class PageLoadTask extends AsyncTask {
    final PopularFragment fragment;
    private final int mode;
    int inserted;
    int received;
    boolean reachedEnd;
    int statusCode;

    AsyncTask runningTask;

    PageLoadTask(final PopularFragment fragment, final int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    protected void onPreExecute() {
        // PageLoadCallback.isCancelled compares this field against the fragment's current task.
        runningTask = this;
        // Counters are reset each run because the callback only adds to them.
        statusCode = 0;
        inserted = 0;
        received = 0;
        reachedEnd = false;
        if (mode == 1) {
            // 続き読みの場合のみ読み込み中表示を出す
            fragment.loadMoreView.setVisibility(View.VISIBLE);
        } else {
            fragment.loadMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    protected Object doInBackground(final Object... params) {
        if (App.debug)
            Log.d(PopularFragment.TAG, "START:doInBackground " + fragment.fragmentNo + "  >>>>>>>>>>>>");
        int count = fragment.getArticleCount();
        // Pages hold ten articles. 25 rows gives 24/10+2 = 4, 10 rows gives 2, and 0 rows gives
        // -1/10+2 = 2, because integer division truncates toward zero.
        int page = (count - 1) / 10 + 2;
        if (mode == 0) {
            page = 1;
        }
        int tryCount = 0;
        // At most two attempts. The loop ends early once statusCode is HTTP_OK or the task has
        // been replaced.
        do {
            FeedLoader.load(fragment.getActivity(), App.getRankUrl(page), new PageLoadCallback(this, mode));
            if (statusCode == HttpURLConnection.HTTP_OK) {
                break;
            }
            tryCount++;
            if (App.debug)
                Log.d(PopularFragment.TAG, "retry : " + tryCount);
        } while (tryCount < 2 && fragment.isCurrentTask(this));
        return null;
    }

    @Override
    protected void onPostExecute(final Object result) {
        // 現在のタスクでなければ何もしない
        if (fragment.isCurrentTask(this)) {
            // Clears the fragment's task reference so a later load can start.
            fragment.setLoadTask(null);
            if (App.debug)
                Log.d(PopularFragment.TAG, "START:onPostExecute " + fragment.fragmentNo + "  >>>>>>>>>>>>");
            fragment.loadMoreView.setVisibility(View.GONE);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                // failed
                if (mode == 0) {
                    // Only a failed refresh shows a toast; a failed load-more just sets loadStep
                    // to 2.
                    ToastHelper.makeText(fragment.getActivity(), R.string.loadFailed, Toast.LENGTH_SHORT).show();
                }
                fragment.loadStep = 2;
                fragment.listView.finishPull();
            } else {
                if (App.debug)
                    Log.d(PopularFragment.TAG, "success");
                // success
                fragment.loadStep = 1;
                // A short page, no new inserts or a reached tail all stop further paging; for
                // example, a page of 7 items sets loadStep to 2.
                if (reachedEnd || inserted <= 0 || received < 10) {
                    // 後ろに記事がない場合は最後まで読み込んだ扱いにする（続き読みしない）
                    fragment.loadStep = 2;
                }
                fragment.loadCursor();
                fragment.listView.finishPull();
                if (App.debug)
                    Log.d(PopularFragment.TAG, "END:onPostExecute " + inserted + "/" + received + ", no = " + fragment.fragmentNo + " <<<<<<<<<<<<");
            }
        }
    }

}
