/*
 * Seeds 201 articles, 193 of them favorites, then toggles the others one by one through
 * MainActivity and reads the toast after each. At 194 favorites there is no toast, "remaining"
 * counts down from 5 to 1, "reached" appears at 200, and the 201st toggle is refused with "over".
 */
package com.milazo.android.matome_blog.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.model.Article;
import com.milazo.android.matome_blog.model.ArticleDao;
import com.milazo.android.matome_blog.model.ArticleDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The favorite limit of BaseActivity.toggleFavorite: warnings from 5 left, 200 at most. */
public class BaseActivityTest extends AppTestCase {

    @Test
    public void toggleFavoriteCountsDownFromFiveSaysReachedAt200AndRefusesMore() throws Exception {
        SQLiteDatabase db = ArticleDbHelper.openWritable(context());
        for (int i = 0; i < 201; i++) {
            Article a = new Article();
            a.articleId = String.valueOf(i);
            a.title = a.permaLink = a.dateStr = "";
            // Ids 0 to 192 are favorites (193 rows); ids 193 to 200 are not.
            a.isFavorite = i < 193 ? "Y" : "N";
            ArticleDao.saveArticle(db, a);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(main.toggleFavorite("193"));
        idleFor(100);
        assertEquals(0, ShadowToast.shownToastCount());
        for (int i = 194; i < 199; i++) {
            assertTrue(main.toggleFavorite(String.valueOf(i)));
            idleFor(100);
            // Remaining is 199 − i: toggling 194 makes 195 favorites, which leaves 5 before 200.
            assertEquals(main.getString(R.string.favoriteRemaining, 199 - i), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(main.toggleFavorite("199"));
        idleFor(100);
        assertEquals(main.getString(R.string.favoriteLimitReached), ShadowToast.getTextOfLatestToast());

        assertFalse(main.toggleFavorite("200"));
        idleFor(100);
        assertEquals(main.getString(R.string.favoriteLimitOver), ShadowToast.getTextOfLatestToast());
        // The refused toggle leaves the row unmarked and the favorite count at 200.
        assertFalse(ArticleDao.isFavorite(main, "200"));
        assertEquals(200, ArticleDao.countRows(main, "is_favorite = ?", new String[] {"Y"}));
    }
}
