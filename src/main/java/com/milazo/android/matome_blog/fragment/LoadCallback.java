/*
 * Receives FeedLoader events for one ArticleLoadTask and writes the results into that task. Items
 * are saved as recent articles, failures and the feed's tail are recorded in the task's fields,
 * and recent rows are trimmed when loading ends. isCancelled reports once the fragment has
 * replaced the task.
 */
package com.milazo.android.matome_blog.fragment;

import android.database.sqlite.SQLiteDatabase;

import com.milazo.android.matome_blog.feed.FeedListener;
import com.milazo.android.matome_blog.model.Article;
import com.milazo.android.matome_blog.model.ArticleDao;
import com.milazo.android.matome_blog.model.ArticleDbHelper;

final class LoadCallback implements FeedListener {

    final ArticleLoadTask task;
    SQLiteDatabase db;

    LoadCallback(ArticleLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onArchive(String urlArchive) {
        ;
    }

    @Override
    public final void onEnd() {
        ArticleDao.trimRecent(task.fragment.getActivity(), "Y");
    }

    @Override
    public final void onFailed(int errorCode) {
        task.httpStatus = errorCode;
    }

    @Override
    public final void onStart() {
        // onItem writes through this handle, so it is null until onStart runs.
        db = ArticleDbHelper.openWritable(task.fragment.getActivity());
    }

    @Override
    public final void onItem(Article article) {
        article.isRecent = "Y";
        // saveArticle returns 1 for a new row or the number of rows it re-flagged, so
        // insertedCount counts only new or newly recent articles, while totalCount counts every
        // item.
        task.insertedCount += ArticleDao.saveArticle(db, article);
        task.totalCount++;
    }

    @Override
    public final void onTail() {
        task.finished = true;
    }

    @Override
    public final boolean isCancelled() {
        return !task.fragment.isCurrentTask(task.currentTask);
    }
}
