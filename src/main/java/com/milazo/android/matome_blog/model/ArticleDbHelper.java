/*
 * Owns the app's SQLite database, named after the package plus ".db" at schema version 2, behind
 * one lazily created helper that every caller shares. ArticleDao gets its handles through
 * openReadable and openWritable. onCreate lays out the article_data table, and onUpgrade resets
 * list flags when moving to version 2.
 */
package com.milazo.android.matome_blog.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ArticleDbHelper extends SQLiteOpenHelper {

  static final String TAG = ArticleDbHelper.class.getName();

  static private ArticleDbHelper instance = null;

  private ArticleDbHelper(Context context) {
      super(context, context.getApplicationInfo().packageName + ".db", null, 2);
  }

  public static SQLiteDatabase openReadable(Context context) {
      return getInstance(context).getReadableDatabase();
  }

  public static SQLiteDatabase openWritable(Context context) {
      return getInstance(context).getWritableDatabase();
  }

  /**
   * Synchronized so that concurrent first calls create only one helper. It holds the application
   * context, so the helper does not keep an activity alive.
   */
  private static synchronized ArticleDbHelper getInstance(Context context) {

      if (null != instance) {
          return instance;
      }

      instance = new ArticleDbHelper(context.getApplicationContext());

      return instance;
  }

  /**
   * Each list flag is a one-character column that defaults to 'N'. UNIQUE(article_id) makes
   * inserting an already stored article fail, and ArticleDao.saveArticle turns that failure into
   * an update.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {

    db.execSQL(
        "CREATE TABLE article_data (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "article_id TEXT NOT NULL, " +
            "title TEXT NOT NULL, " +
            "thumb_url TEXT, " +
            "perma_link TEXT NOT NULL, " +
            "body BLOB, " +
            "score INTEGER NOT NULL DEFAULT 0, " +
            "is_recent TEXT(1) NOT NULL DEFAULT 'N', " +
            "is_favorite TEXT(1) NOT NULL DEFAULT 'N', " +
            "is_history TEXT(1) NOT NULL DEFAULT 'N', " +
            "is_popular TEXT(1) NOT NULL DEFAULT 'N', " +
            "is_archive TEXT(1) NOT NULL DEFAULT 'N', " +
            "date_str TEXT NOT NULL, " +
            "date_int INTEGER NOT NULL, " +
            "updated INTEGER NOT NULL, " +
            "UNIQUE(article_id)" +
        "); " +

        "CREATE UNIQUE INDEX UNIQUE_ID_INDEX ON article_data" +
            "(article_id);" +

        "CREATE INDEX IS_RECENT_INDEX ON article_data" +
            "(is_recent);" +

        "CREATE INDEX IS_FAVORITE_INDEX ON article_data" +
            "(is_favorite);" +

        "CREATE INDEX IS_HISTORY_INDEX ON article_data" +
            "(is_history);" +

        "CREATE INDEX IS_POPULAR_INDEX ON article_data" +
            "(is_popular);" +

        "CREATE INDEX IS_ARCHIVE_INDEX ON article_data" +
            "(is_archive);" +

        "CREATE INDEX SCORE_INT_INDEX ON article_data" +
            "(score);" +

        "CREATE INDEX DATE_INT_INDEX ON article_data" +
            "(date_int);" +

        "CREATE INDEX UPDATED_INDEX ON article_data" +
            "(updated);");
  }

  /**
   * Runs only when reaching version 2 from an older version. is_favorite is left untouched, so
   * after the cleanup a row survives only if its is_favorite is something other than 'N'.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    // clear the recent, popular and archive flags and drop rows no longer marked
    if (newVersion == 2 && newVersion > oldVersion) {
        ContentValues values = new ContentValues();
        values.put("is_recent", "N");
        values.put("is_popular", "N");
        values.put("is_archive", "N");

        ArticleDao.updateAll(db, values);
        ArticleDao.deleteUnmarked(db);
    }
  }
}
