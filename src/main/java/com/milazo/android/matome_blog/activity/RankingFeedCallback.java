/*
 * Feed callback for the ranking feed in StartUpTask. onItem writes to the database that onStart
 * opens, so items need onStart to have run first. Failure, tail, end and archive events are
 * ignored, and isCancelled always reports false.
 */
package com.milazo.android.matome_blog.activity;

import android.database.sqlite.SQLiteDatabase;

import com.milazo.android.matome_blog.feed.FeedListener;
import com.milazo.android.matome_blog.model.Article;
import com.milazo.android.matome_blog.model.ArticleDao;
import com.milazo.android.matome_blog.model.ArticleDbHelper;

/**
 * Marks ranking-feed items as popular and adds to the same articleCount, so these rows also
 * count toward startup success.
 */
final class RankingFeedCallback implements FeedListener {
    SQLiteDatabase database;
    final StartUpTask task;

    RankingFeedCallback(StartUpTask task) {
        this.task = task;
    }

    public final void onFailed(int reason) {
    }

    public final void onItem(Article article) {
        // Setting isPopular before the save makes the stored row carry the flag.
        article.isPopular = "Y";
        task.articleCount += ArticleDao.saveArticle(database, article);
    }

    public final void onTail() {
    }

    public final void onStart() {
        database = ArticleDbHelper.openWritable(task.activity);
    }

    public final void onEnd() {
    }

    public boolean isCancelled() {
        return false;
    }

    public void onArchive(String archivePage) {
    }
}
