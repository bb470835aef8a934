/*
 * Receives feed events for one archive page request made by ArchiveLoadTask. It writes the results
 * back into that task's fields and into the article database. Each item is flagged as an archive
 * row and saved, and the status, tail flag and next archive URL are recorded for the task's
 * onPostExecute.
 */
package com.milazo.android.matome_blog.fragment;

import android.database.sqlite.SQLiteDatabase;

import com.milazo.android.matome_blog.feed.FeedListener;
import com.milazo.android.matome_blog.model.Article;
import com.milazo.android.matome_blog.model.ArticleDao;
import com.milazo.android.matome_blog.model.ArticleDbHelper;

final class ArchiveLoadCallback implements FeedListener {

  // アーカイブ読み込みのコールバック

  private final int mode;
  final ArchiveLoadTask task;
  SQLiteDatabase database;

  ArchiveLoadCallback(ArchiveLoadTask tk, int mode) {
    this.task = tk;
    this.mode = mode;
  }

  @Override
  public final void onStart() {
    // One writable database is opened here and reused by every onItem call of this callback. In
    // mode 0 the is_archive flags are rewritten through updateColumns, and then deleteUnmarked is
    // called.
    database = ArticleDbHelper.openWritable(this.task.fragment.getActivity());
    if (mode == 0) {
      ArticleDao.updateColumns(this.database, new String[]{"is_archive"}, new String[]{"Y"}, new String[]{"is_archive"}, new String[]{"N"});
      ArticleDao.deleteUnmarked(this.database);
    }

  }

  @Override
  public final void onTail() {
    this.task.finished = true;
  }

  @Override
  public final void onItem(Article article) {
    article.isArchive = "Y";
    // inserted adds up saveArticle's results. itemCount counts every item received, saved or not.
    this.task.inserted += ArticleDao.saveArticle(database, article);
    this.task.itemCount++;
  }

  @Override
  public final void onArchive(String url) {
    this.task.archiveUrl = url;
  }

  @Override
  public final boolean isCancelled() {
    // Reports cancelled once the fragment's current load task is no longer this task. It also
    // reports cancelled when the fragment has no activity, because isCurrentTask is false then.
    return !this.task.fragment.isCurrentTask(this.task.task);
  }

  @Override
  public final void onFailed(int status) {
    this.task.statusCode = status;
  }

  @Override
  public final void onEnd() {
  }

}
