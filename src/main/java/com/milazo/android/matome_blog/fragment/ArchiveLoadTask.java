/*
 * Loads one page of archive articles for the year and month chosen in the fragment's drum picker,
 * then updates the fragment's list and footers. onPreExecute clears the result fields and shows
 * the loading UI. doInBackground fetches through FeedLoader with an ArchiveLoadCallback that fills
 * statusCode, inserted, itemCount, finished and archiveUrl. onPostExecute reads those fields on
 * the UI thread. Mode 0 reloads from page 1, and any other mode asks for the page after the rows
 * already shown.
 */
package com.milazo.android.matome_blog.fragment;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.milazo.android.common.util.ToastHelper;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.feed.FeedLoader;

import org.apache.http.HttpStatus;

final class ArchiveLoadTask extends AsyncTask {

  //
  // 指定した年月の、アーカイブ記事を読み込むタスク
  //

  final ArchiveFragment fragment;
  private final int mode;
  String archiveUrl;
  /**
   * Filled by ArchiveLoadCallback during doInBackground and cleared in onPreExecute.
   */
  int statusCode, inserted, itemCount;
  boolean finished;
  /**
   * Set to this in onPreExecute; ArchiveLoadCallback.isCancelled compares it with the fragment's
   * current load task.
   */
  AsyncTask task;

  ArchiveLoadTask(ArchiveFragment frag, int mode) {
    this.fragment = frag;
    this.mode = mode;
  }

  @Override
  protected final Object doInBackground(Object... args) {

    if (App.debug) Log.d(ArchiveFragment.TAG, "START:doInBackground " + this.fragment.fragmentNo + "  >>>>>>>>>>>>");

    // Next page number from the rows already listed. With 20 articles it is (20 - 1) / 10 + 2 = 3.
    // With 0 articles Java truncates -1 / 10 to 0, which gives 2.
    int pn = (this.fragment.getArticleCount() - 1) / 10 + 2;
    if (this.mode == 0) pn = 1;
    // At most two requests are made. After a non-OK status i becomes 1, and the loop retries once
    // if this task is still current; a second failure makes i 2 and stops.
    for (int i = 0; ; ) {
      FragmentActivity activity = this.fragment.getActivity();
      int year = this.fragment.drumPicker.getYear();
      int month = this.fragment.drumPicker.getMonth();
      String url = App.getArchiveUrl(year, month, pn);
      FeedLoader.load(activity, url, new ArchiveLoadCallback(this, this.mode));
      if (this.statusCode == HttpStatus.SC_OK) break;
      if (++i >= 2 || !this.fragment.isCurrentTask(this)) break;
    }
    return null;
  }

  @Override
  protected final void onPostExecute(Object result) {
    // A superseded or detached task returns without touching any view. Clearing the load task lets
    // a new load start.
    if (!this.fragment.isCurrentTask(this)) return;
    this.fragment.setLoadTask(null);
    if (App.debug) Log.d(ArchiveFragment.TAG, "START:onPostExecute " + this.fragment.fragmentNo + "  >>>>>>>>>>>>");
    if (this.statusCode == HttpStatus.SC_OK) post(result, 11);
    else post(result, 12);
  }

  /**
   * stCode 11 means the last request returned HTTP 200; 12 means it did not.
   */
  private void post(Object result, int stCode) {
    this.fragment.dateBar.setVisibility(View.GONE);
    this.fragment.filterButton.setVisibility(View.VISIBLE);
    this.fragment.footerLoadingView.setVisibility(View.GONE);
    if (stCode != 11) {
      if (this.mode == 0) {
        ToastHelper.makeText(this.fragment.getActivity(), R.string.loadFailed, Toast.LENGTH_SHORT).show();
        this.fragment.loadState = 2;
      }
      if (this.fragment.moreUrl != null && this.fragment.moreUrl.length() > 0) {
        this.fragment.footerMoreView.setVisibility(View.VISIBLE);
      }
    } else {
      if (itemCount <= 0 && this.mode == 0) {
        ToastHelper.makeText(this.fragment.getActivity(), R.string.noArticles, Toast.LENGTH_SHORT).show();
      }
      if (archiveUrl != null) {
        this.fragment.moreUrl = archiveUrl;
        App.setArchiveMoreUrl(this.fragment.getActivity(), this.fragment.moreUrl);
      }
      this.fragment.loadState = 1;
      // Paging ends (loadState 2) when the feed reached its tail, nothing was saved, or fewer than
      // 10 items arrived. For example, 7 items gives loadState 2, and the more footer appears if a
      // more URL is known.
      if (finished || inserted == 0 || itemCount < 10) {
        this.fragment.loadState = 2;
        if (App.debug) Log.d(ArchiveFragment.TAG, "more archive url ---> " + this.fragment.moreUrl);
        if (this.fragment.moreUrl != null && this.fragment.moreUrl.length() > 0) {
          this.fragment.footerMoreView.setVisibility(View.VISIBLE);
        }
      }
      // Saves the current scroll position, swaps in the requeried cursor, then restores that
      // position so appended rows don't move the list.
      this.fragment.resetScroll();
      this.fragment.loadCursor();
      this.fragment.restoreScrollPosition();
      if (App.debug) Log.d(ArchiveFragment.TAG, "END:onPostExecute " + inserted + "/" + itemCount + ", no = " + this.fragment.fragmentNo + " <<<<<<<<<<<<");
    }
  }

  @Override
  protected final void onPreExecute() {
    if (App.debug) Log.d(ArchiveFragment.TAG, "START:onPreExecute " + this.fragment.fragmentNo + "  >>>>>>>>>>>>");
    task = this;
    // Clears the previous results before any callback writes to them.
    statusCode = inserted = itemCount = 0;
    finished = false;
    archiveUrl = null;
    if (this.mode == 0) {
      this.fragment.dateBar.setVisibility(View.VISIBLE);
      this.fragment.filterButton.setVisibility(View.GONE);
    } else {
      this.fragment.footerLoadingView.setVisibility(View.VISIBLE);
    }
    this.fragment.footerMoreView.setVisibility(View.GONE);
    if (App.debug) Log.d(ArchiveFragment.TAG, "END:onPreExecute " + this.fragment.fragmentNo + " <<<<<<<<<<<<");
  }

}
