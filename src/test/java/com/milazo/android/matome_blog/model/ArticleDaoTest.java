/*
 * Tests ArticleDao against the writable database from ArticleDbHelper. article() builds rows whose
 * dateInt equals the id, so order by date follows the id, and rows() counts matching rows with
 * countRows.
 */
package com.milazo.android.matome_blog.model;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.milazo.android.matome_blog.activity.AppTestCase;

import org.junit.Test;

public class ArticleDaoTest extends AppTestCase {

    private static Article article(int id) {
        Article a = new Article();
        a.articleId = String.valueOf(id);
        a.title = a.permaLink = a.dateStr = "";
        a.dateInt = id;
        return a;
    }

    private static int rows(String where, String... args) {
        return ArticleDao.countRows(context(), where, args);
    }

    @Test
    public void saveArticleInsertsElseSetsTheFirstFlagOnce() {
        SQLiteDatabase db = ArticleDbHelper.openWritable(context());
        Article a = article(1);
        a.score = 5;
        // The expected returns are 1 for the insert, 0 for a repeat save even with a new title, 1
        // the first time isPopular becomes Y, and 0 after that. The single row ends with title
        // renamed but score still 5, so the later score of 9 is not stored.
        assertEquals(1, ArticleDao.saveArticle(db, a));
        a.title = "renamed";
        assertEquals(0, ArticleDao.saveArticle(db, a));
        a.isPopular = "Y";
        a.score = 9;
        assertEquals(1, ArticleDao.saveArticle(db, a));
        assertEquals(0, ArticleDao.saveArticle(db, a));
        assertEquals(1, rows(null));
        assertEquals(1, rows("is_popular = ? AND title = ? AND score = ?", "Y", "renamed", "5"));
    }

    @Test
    public void trimRecentKeepsTheNewest200AndDropsUnmarkedRows() {
        SQLiteDatabase db = ArticleDbHelper.openWritable(context());
        for (int i = 1; i <= 203; i++) {
            Article a = article(i);
            a.isRecent = "Y";
            a.isFavorite = i == 2 ? "Y" : "N";
            ArticleDao.saveArticle(db, a);
        }
        // With 203 recent rows, trimRecent keeps ids 4 to 203 as recent. Ids 1 and 3 are deleted.
        // Id 2 survives only because it is a favourite, and its is_recent becomes N, leaving 201
        // rows.
        ArticleDao.trimRecent(context(), "Y");
        assertEquals(200, rows("is_recent = ? AND date_int > ?", "Y", "3"));
        assertEquals(201, rows(null));
        assertEquals(1, rows("article_id = ? AND is_recent = ?", "2", "N"));
    }
}
