/*
 * Receives the feed events for one PageLoadTask run. Each article is saved with isPopular set to
 * "Y", and the saved and received counts, the end-of-feed flag and the failure code are written
 * into the task's fields. onStart opens the writable database that onItem uses. In mode 0 it first
 * rewrites is_popular flags and deletes unmarked rows. isCancelled lets the loader stop once the
 * task is no longer the fragment's current one.
 */
package com.milazo.android.matome_blog.fragment;

import android.database.sqlite.SQLiteDatabase;

import com.milazo.android.matome_blog.feed.FeedListener;
import com.milazo.android.matome_blog.model.Article;
import com.milazo.android.matome_blog.model.ArticleDao;
import com.milazo.android.matome_blog.model.ArticleDbHelper;

final class PageLoadCallback implements FeedListener {
    final PageLoadTask task;
    private final int mode;
    SQLiteDatabase database;

    PageLoadCallback(final PageLoadTask task, final int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onStart() {
        // Must run before any onItem, which writes through this handle.
        database = ArticleDbHelper.openWritable(task.fragment.getActivity());
        if (mode == 0) {
            ArticleDao.updateColumns(database, new String[]{"is_popular"},
                    new String[]{"Y"},
                    new String[]{"is_popular"},
                    new String[]{"N"});
            ArticleDao.deleteUnmarked(database);
        }
    }

    @Override
    public boolean isCancelled() {
        return !task.fragment.isCurrentTask(task.runningTask);
    }

    @Override
    public void onArchive(final String url) {
    }

    @Override
    public void onItem(final Article article) {
        article.isPopular = "Y";
        // inserted adds up saveArticle's results while received counts every item, so PageLoadTask
        // can tell a page of already-stored articles from a page of new ones.
        task.inserted += ArticleDao.saveArticle(database, article);
        task.received++;
    }

    @Override
    public void onTail() {
        task.reachedEnd = true;
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onFailed(final int responseCode) {
        task.statusCode = responseCode;
    }

}
