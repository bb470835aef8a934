/*
 * Feed callback for AutoUpdateTask that saves each loaded article to the database with its
 * is_recent flag set to "R", and passes any failure status back to the task. onStart must run
 * before onItem, because it opens the database that onItem writes to. The remaining callbacks do
 * nothing, and loading is never cancelled from this side.
 */
package com.milazo.android.matome_blog.service;

import android.database.sqlite.SQLiteDatabase;

import com.milazo.android.matome_blog.feed.FeedListener;
import com.milazo.android.matome_blog.model.Article;
import com.milazo.android.matome_blog.model.ArticleDao;
import com.milazo.android.matome_blog.model.ArticleDbHelper;

final class ApiLoadListener implements FeedListener {

  final AutoUpdateTask task;

  SQLiteDatabase database;

  ApiLoadListener(AutoUpdateTask task) {
    this.task = task;
  }

  public final void onStart() {
    database = ArticleDbHelper.openWritable(task.context);
  }

  public final void onArchive(String archive) {
  }

  public final void onItem(Article article) {
    article.isRecent = "R";
    ArticleDao.saveArticle(database, article);
  }

  public final void onFailed(int statusCode) {
    task.statusCode = statusCode;
  }

  public final void onEnd() {
  }

  public final void onTail() {
  }

  public final boolean isCancelled() {
    return false;
  }
}
