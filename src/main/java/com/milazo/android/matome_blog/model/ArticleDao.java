/*
 * Static data access for the article_data table: saving feed items, setting the per-list flags
 * ('Y' or 'N' in is_recent, is_favorite, is_popular, is_archive and is_history), trimming the
 * recent list and deleting rows no list marks. Favorite and history ids are also kept in sets
 * cached per application context and filled from the database on first use. toggleFavorite and
 * setHistory update both the table and the cached set. Other writes to those columns, such as
 * updateField, do not reach the sets. Context overloads obtain the database from ArticleDbHelper's
 * single helper.
 */
package com.milazo.android.matome_blog.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ArticleDao {

    static final String TAG = ArticleDao.class.getName();

    private static Map cacheByContext = new HashMap();

    /**
     * Deletes every row in which any of the four list flags holds 'P' and returns the number of
     * rows removed.
     */
    public static int deleteAllFlagged(Context context) {
        SQLiteDatabase db = ArticleDbHelper.openWritable(context);
        String where = "is_recent = ? OR " +
                "is_favorite = ? OR " +
                "is_popular = ? OR " +
                "is_archive = ?";

        String[] whereArgs = {"P", "P", "P", "P"};
        return db.delete("article_data", where, whereArgs);
    }

    /**
     * Always returns 0; the trimming is done by the SQLiteDatabase overload.
     */
    public static int trimRecent(Context context, String value) {
        SQLiteDatabase db = ArticleDbHelper.openWritable(context);
        trimRecent(db, value);

        return 0;
    }

    public static int updateField(Context context, String key,
            String value, String valueTo) {
        SQLiteDatabase db = ArticleDbHelper.openWritable(context);
        return updateField(db, key, value, valueTo);
    }

    /**
     * Fetches only _id for matching rows and counts them, closing the cursor; a null cursor counts
     * as 0.
     */
    public static int countRows(Context context, String where, String[] whereArgs) {
        SQLiteDatabase db = ArticleDbHelper.openReadable(context);
        Cursor cursor = db.query("article_data", new String[] { "_id" },
                where, whereArgs, null, null, null);

        if (cursor == null) {
            return 0;
        }

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    public static int updateColumns(Context context, String[] whereColumns,
            String[] whereValues, String[] changeColumns, String[] changeValues) {
        SQLiteDatabase db = ArticleDbHelper.openWritable(context);
        return updateColumns(db, whereColumns, whereValues, changeColumns,
                changeValues);
    }

    ///////// for use during DB upgrade /////////

    public static int deleteUnmarked(SQLiteDatabase db) {
        // Matches rows that none of the four list flags marks; is_history is not tested, so a row
        // kept only as history is removed too.
        String where = "is_recent = ? AND " +
                "is_favorite = ? AND " +
                "is_popular = ? AND " +
                "is_archive = ?";
        String[] whereArgs = {"N", "N", "N", "N"};

        return db.delete("article_data", where, whereArgs);
    }

    /**
     * Applies the values to every row, with no where clause.
     */
    public static int updateAll(SQLiteDatabase db, ContentValues values) {
        return db.update("article_data", values, null, null);
    }

    /**
     * Inserts the article; if the insert fails, for example because its article_id already exists,
     * updates the stored row instead. The update sets the first of recent, favorite, popular and
     * archive that is 'Y' on the article and refreshes its text, link, thumbnail, body and date
     * fields. Returns 1 for a new row, otherwise the number of rows updated, and 0 when nothing
     * changed or an exception was thrown.
     */
    public static int saveArticle(SQLiteDatabase db, Article article) {
        ContentValues values;
        boolean inserted = false;

        // try inserting
        try {
            values = new ContentValues();
            values.put("article_id", article.articleId);
            values.put("title", article.title);
            values.put("perma_link", article.permaLink);
            values.put("thumb_url", article.thumbUrl);
            values.put("body", article.body);

            values.put("is_recent", article.isRecent);
            values.put("is_favorite", article.isFavorite);
            values.put("is_popular", article.isPopular);
            values.put("is_archive", article.isArchive);

            values.put("score", article.score);
            values.put("date_str", article.dateStr);
            values.put("date_int", article.dateInt);
            values.put("updated", article.updated);
        } catch (Exception e) {
            return 0;
        }

        try {
            // insert returns the new row id or -1 on failure, and AUTOINCREMENT ids start at 1, so
            // only a positive value means a row was added.
            if (db.insert("article_data", null, values) > 0) {
                inserted = true;
            }
        } catch (SQLiteConstraintException e) {
            // ignored
        }

        if (!inserted) {
            try { // insertion failed. eg duplicated
                ContentValues updateValues = new ContentValues();
                boolean someFlagSet = false;
                // The extra condition on the chosen flag makes the update match nothing when that
                // flag is already 'Y'. For example, saving an article that is already recent
                // updates 0 rows, returns 0 and leaves its fields unchanged.
                String where = "article_id= ? AND ";

                if ("Y".equals(article.isRecent)) {
                    updateValues.put("is_recent", "Y");
                    where += "is_recent<> ?";
                    someFlagSet = true;
                } else if ("Y".equals(article.isFavorite)) {
                    updateValues.put("is_favorite", "Y");
                    where += "is_favorite<> ?";
                    someFlagSet = true;
                } else if ("Y".equals(article.isPopular)) {
                    updateValues.put("is_popular", "Y");
                    where += "is_popular<> ?";
                    someFlagSet = true;
                } else if ("Y".equals(article.isArchive)) {
                    updateValues.put("is_archive", "Y");
                    where += "is_archive<> ?";
                    someFlagSet = true;
                }

                // score and the other flags stay out of the update, so an existing row keeps its
                // score and list memberships; an article with no 'Y' flag returns 0 without
                // touching the row.
                if (someFlagSet) {
                    updateValues.put("title", article.title);
                    updateValues.put("perma_link", article.permaLink);
                    updateValues.put("thumb_url", article.thumbUrl);
                    updateValues.put("body", article.body);
                    updateValues.put("date_str", article.dateStr);
                    updateValues.put("date_int", article.dateInt);
                    updateValues.put("updated", article.updated);

                    String[] whereArgs = { article.articleId, "Y" };

                    return db.update("article_data", updateValues, where, whereArgs);
                }
            } catch (Exception e) {
                // ignored
            }
            return 0;
        }
        return 1;
    }

    /**
     * Keeps at most 200 rows whose is_recent equals value. Rows are read oldest first by date_int,
     * and the date_int of the last row to drop becomes a threshold. With 203 rows, count starts at
     * 3 and the loop reads rows 0, 1 and 2, leaving the third-oldest date_int as the threshold.
     * Every matching row dated at or before it loses the recent flag, which clears more than 3
     * rows when dates tie, and rows left unmarked are deleted. Always returns 0.
     */
    public static int trimRecent(SQLiteDatabase db, String value) {
        Cursor cursor = db.query(
                "article_data",
                new String[] { "date_int" },
                "is_recent = ?",
                new String[] { value },
                null, null,
                "date_int");

        int count = cursor.getCount() - 200;

        if (count > 0) {
            cursor.moveToFirst();
            long threshold;

            do {
                threshold = cursor.getLong(0);
                count--;
            } while (cursor.moveToNext() && count > 0);

            cursor.close();

            ContentValues values = new ContentValues();
            values.put("is_recent", "N");
            String where = "is_recent = ? AND " +
                    "date_int <= ?";
            String[] whereArgs = { value, String.valueOf(threshold) };

            db.update("article_data", values, where, whereArgs);

            // not recent, not favorite, not popular, not archive -> can delete
            db.delete(
                    "article_data",
                    "is_recent = ? AND " +
                    "is_favorite = ? AND " +
                    "is_popular = ? AND " +
                    "is_archive = ?",
                    new String[] {"N", "N", "N", "N"} );
        } else {
            cursor.close();
        }

        return 0;
    }

    /**
     * Sets column key to valueTo on every row where it equals value and returns the count; key
     * goes into the SQL text as a column name, not as a bound argument.
     */
    public static int updateField(SQLiteDatabase db, String key,
            String value, String valueTo) {
        ContentValues values = new ContentValues();
        values.put(key, valueTo);
        String where = key + " = ?";
        String[] whereArgs = { value };

        return db.update("article_data", values, where, whereArgs);
    }

    /**
     * Builds "col = ? AND col = ?" from whereColumns with whereValues bound in the same order, and
     * sets each changeColumns[i] to changeValues[i]. changeValues needs at least as many entries
     * as changeColumns.
     */
    public static int updateColumns(SQLiteDatabase db, String[] whereColumns,
            String[] whereValues, String[] changeColumns, String[] changeValues) {
        ContentValues values = new ContentValues();

        for (int i = 0; i < changeColumns.length; i++) {
            values.put(changeColumns[i], changeValues[i]);
        }

        String where = "";
        for (int i = 0; i < whereColumns.length; i++) {
            if (i > 0) {
                where += " AND ";
            }
            where += whereColumns[i] + " = ? ";
        }

        return db.update("article_data", values, where, whereValues);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public static Cursor queryArticles(Context context,
            String[] columns, String where, String[] whereArgs, String orders) {
        SQLiteDatabase db = ArticleDbHelper.openReadable(context);
        return db.query("article_data", columns, where, whereArgs, null, null, orders);
    }

    /**
     * Updates is_history and keeps the cached history set in step. If the set was not cached yet,
     * it is loaded after the update and so already reflects the new value.
     */
    @SuppressWarnings("unchecked")
    public static void setHistory(Context context, String articleId, String value) {
        ContentValues values = new ContentValues();
        values.put("is_history", value);

        SQLiteDatabase db = ArticleDbHelper.openWritable(context);
        String where = "article_id = ?";
        String[] whereArgs = { articleId };

        db.update("article_data", values, where, whereArgs);
        if ("Y".equals(value)) {
            getHistoryIds(context).add(articleId);
        } else {
            getHistoryIds(context).remove(articleId);
        }
    }

    /**
     * One more than the number of cached favorite ids; for example, 4 favorites give 5.
     */
    public static int nextFavoriteIndex(Context context) {
        return getFavoriteIds(context).size() + 1;
    }

    public static boolean isFavorite(Context context, String articleId) {
        return getFavoriteIds(context).contains(articleId);
    }

    /**
     * Loaded once per application context from rows with is_favorite 'Y'. The returned set is the
     * cached instance itself, so changes a caller makes to it alter the cache.
     */
    @SuppressWarnings("unchecked")
    public static HashSet getFavoriteIds(Context context) {
        HashSet favoriteIdSet = (HashSet) getContextCache(context).get("favorite_id_set");
        if (favoriteIdSet == null) {
            favoriteIdSet = new HashSet();
            String columns[] = {"article_id"};
            String where = "is_favorite = ?";
            String[] whereArgs = {"Y"};
            Cursor cursor = queryArticles(context, columns, where, whereArgs, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    do {
                        favoriteIdSet.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            getContextCache(context).put("favorite_id_set", favoriteIdSet);
        }

        return favoriteIdSet;
    }

    @SuppressWarnings("unchecked")
    public static void toggleFavorite(Context context, String articleId) {
        // The new state is decided from the cached set, not read from the database.
        HashSet ids = getFavoriteIds(context);
        boolean favorited = ids.contains(articleId);
        // An id already in the set becomes 'N' and is removed; any other id becomes 'Y' and is
        // added, whatever the update returned.
        String valueTo = favorited ? "N" : "Y";
        ContentValues values = new ContentValues();
        values.put("is_favorite", valueTo);

        SQLiteDatabase db = ArticleDbHelper.openWritable(context);
        String where = "article_id = ?";
        String[] whereArgs = { articleId };
        db.update("article_data", values, where, whereArgs);

        if ("Y".equals(valueTo)) {
            getFavoriteIds(context).add(articleId);
        } else {
            getFavoriteIds(context).remove(articleId);
        }
    }

    /**
     * Uses the same lazy per-context loading as getFavoriteIds, reading rows with is_history 'Y'.
     */
    @SuppressWarnings("unchecked")
    public static HashSet getHistoryIds(Context context) {
        HashSet historyIdSet = (HashSet) getContextCache(context).get("history_id_set");

        if (historyIdSet == null) {
            historyIdSet = new HashSet();
            String columns[] = {"article_id"};
            String where = "is_history = ?";
            String[] whereArgs = {"Y"};
            Cursor cursor = queryArticles(context, columns, where, whereArgs, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    do {
                        historyIdSet.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            getContextCache(context).put("history_id_set", historyIdSet);
        }

        return historyIdSet;
    }

    public static boolean isInHistory(Context context, String articleId) {
        return getHistoryIds(context).contains(articleId);
    }

    /**
     * Keyed by the application context, so every caller in the app shares one map, which is
     * created empty on first request.
     */
    @SuppressWarnings("unchecked")
    private static Map getContextCache(Context context) {

        Context appContext = context.getApplicationContext();
        Map cache = (Map) cacheByContext.get(appContext);

        if (cache == null) {
            cache = new HashMap();
            cacheByContext.put(appContext, cache);
        }

        return cache;
    }
}
