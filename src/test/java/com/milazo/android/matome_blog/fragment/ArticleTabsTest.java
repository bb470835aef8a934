/*
 * Drives the four pages of MainActivity's ViewPager after launch() has imported the test server's
 * feeds, and reads rows both through each list's cursor and through its shown views. page()
 * switches pages without animation and idles so the fragment can bind before its fragment is
 * fetched from the adapter. finish() waits until loadTask is null, which the tests treat as the
 * sign that a fetch has ended. Every row helper adds the list's header count, because each list
 * starts with a header row whose parent view is clicked to pull.
 */
package com.milazo.android.matome_blog.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.activity.AppTestCase;
import com.milazo.android.matome_blog.activity.BrowserActivity;
import com.milazo.android.matome_blog.activity.MainActivity;
import com.milazo.android.matome_blog.model.ArticleDao;
import com.milazo.android.matome_blog.model.ArticleDbHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The New, Popular, Archive and Favorites tabs after the start-up import. */
public class ArticleTabsTest extends AppTestCase {

    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = launch();
    }

    private ArticleListFragment page(int page) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        pager.setCurrentItem(page, false);
        idleFor(500);
        // instantiateItem is used here only to get the fragment for that page.
        return (ArticleListFragment) pager.getAdapter().instantiateItem(pager, page);
    }

    /** Article id of row n of the list (0 is the first article). */
    private static String id(ListView list, int n) {
        // Column 1 of the cursor row is the article id. The position skips the header rows, so n =
        // 0 is the first article.
        return ((Cursor) list.getItemAtPosition(list.getHeaderViewsCount() + n)).getString(1);
    }

    /** The shown view of row n. */
    private static View row(ListView list, int n) {
        // getChildAt indexes only the views on screen, so the first visible position is
        // subtracted. A row that is off screen gives null.
        return list.getChildAt(list.getHeaderViewsCount() + n - list.getFirstVisiblePosition());
    }

    private static TextView text(ListView list, int n, int id) {
        return (TextView) row(list, n).findViewById(id);
    }

    /** Lets a pull (header tap) or a load started by binding run to its end. */
    private static void finish(ArticleListFragment fragment) throws InterruptedException {
        // The idle lets the click or scroll start its task first. Without it, the await could pass
        // while loadTask is still null before any load has begun.
        idleFor(400);
        await(() -> fragment.loadTask == null);
    }

    @Test
    public void newTabNewestFirstReadDimmedPullFetchesNewerTapOpens() throws Exception {
        NewArticleFragment f = (NewArticleFragment) page(0);
        // Marking 1034 as read dims row 1: the title alpha is 0x66, against 0xff for the unread
        // 1035 in row 0.
        ArticleDao.setHistory(main, "1034", "Y");
        f.loadCursor();
        idleFor(100);
        assertEquals("Spring outfit snaps #35", text(f.listView, 0, R.id.title).getText().toString());
        assertEquals("2012/03/27", text(f.listView, 0, R.id.date).getText().toString());
        // The unsigned shift by 24 keeps only the alpha byte of the ARGB colour.
        assertEquals(0xff, text(f.listView, 0, R.id.title).getCurrentTextColor() >>> 24);
        assertEquals(0x66, text(f.listView, 1, R.id.title).getCurrentTextColor() >>> 24);

        // Deleting the two newest rows makes the list start at 1033. The pull must fetch them
        // back: 8 rows plus 2 gives 10, with 1035 first again.
        ArticleDbHelper.openWritable(main).delete("article_data", "article_id > ?", new String[] {"1033"});
        f.loadCursor();
        assertEquals("1033", id(f.listView, 0));
        ((View) f.headerText.getParent()).performClick();
        finish(f);
        assertEquals(10, f.getArticleCount());
        assertEquals("1035", id(f.listView, 0));
        assertEquals("1034", id(f.listView, 1));

        // Position getHeaderViewsCount() is the first article. The test expects a tap there to
        // open BrowserActivity with that article's id as an extra.
        f.listView.performItemClick(null, f.listView.getHeaderViewsCount(), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1035", open.getStringExtra("intent_extra_article_id"));
    }

    @Test
    public void popularTabRanksNextPageAtTheEndPullReloadsPageOne() throws Exception {
        PopularFragment f = (PopularFragment) page(1);
        assertEquals("Spring outfit snaps #29", text(f.listView, 0, R.id.title).getText().toString());
        // Ranks are shown counting from 1.
        assertEquals("1", text(f.listView, 0, R.id.rank).getText().toString());
        assertEquals("2", text(f.listView, 1, R.id.rank).getText().toString());

        // Selecting the last row binds it, which starts the next page. 10 rows plus 10 gives 20,
        // with 1032 as row 19.
        f.listView.setSelection(f.listView.getCount() - 1);
        finish(f);
        assertEquals(20, f.getArticleCount());
        assertEquals("1032", id(f.listView, 19));

        ((View) f.headerText.getParent()).performClick();
        finish(f);
        assertEquals(10, f.getArticleCount());
        assertEquals("1029", id(f.listView, 0));
        assertEquals(10, ArticleDao.countRows(main, "is_popular = ?", new String[] {"Y"}));
    }

    @Test
    public void popularPagingStartsNoSecondLoadOfAPageAndAFailedPullEnds() throws Exception {
        PopularFragment f = (PopularFragment) page(1);
        // The last row is bound again after its next page has arrived, before the list shows it.
        f.adapter.getView(9, null, f.listView);
        // This waits for the page that the first bind started.
        f.loadTask.get(30, TimeUnit.SECONDS);
        f.adapter.getView(9, null, f.listView);
        finish(f);
        assertEquals(20, f.getArticleCount());
        // The second bind must not queue that page again: the count stays 20 and loadStep has
        // advanced only once.
        assertEquals(1, f.loadStep);

        // Pointing baseUrl at a path the server lacks makes the pull fail. The header spinner must
        // still end hidden.
        setStatic(App.class, "baseUrl", server.baseUrl() + "/gone");
        ((View) f.headerText.getParent()).performClick();
        finish(f);
        assertEquals(View.GONE, f.headerProgress.getVisibility());
    }

    @Test
    public void archiveTabLoadsPickedMonthThenNextPageAndMoreOpensTheMonthPage() throws Exception {
        ArchiveFragment f = (ArchiveFragment) page(2);
        // Opens the month dialog. drumPicker's two children are the year picker and the month
        // picker.
        f.filterButton.performClick();
        ((NumberPicker) f.drumPicker.getChildAt(0)).setValue(2012);
        ((NumberPicker) f.drumPicker.getChildAt(1)).setValue(2);
        // Confirming February 2012 loads its first page, with 1019 first, and the button label
        // changes to show the picked year and month.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finish(f);
        assertEquals(10, f.getArticleCount());
        assertEquals("1019", id(f.listView, 0));
        assertEquals("2012\u5e74 2\u6708", f.filterButton.getText().toString());

        // The next page adds only 3 rows, 13 in all. The footer More row then shows, and tapping
        // it (the last position) opens the month's archive page with ACTION_VIEW.
        f.listView.setSelection(f.listView.getCount() - 1);
        finish(f);
        assertEquals(13, f.getArticleCount());
        assertEquals(View.VISIBLE, f.footerMoreView.getVisibility());
        f.listView.performItemClick(null, f.listView.getCount() - 1, 0);
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(server.baseUrl() + "/archives/2012-02.html", more.getDataString());
    }

    @Test
    public void starTogglesFavoriteOtherTabsFollowFavoritesTabListsIt() throws Exception {
        PopularFragment popular = (PopularFragment) page(1);
        // Scrolling Popular to row 9 binds its rows, so row 8 (1034) has a live star to check
        // later.
        popular.listView.setSelection(9);
        finish(popular);
        NewArticleFragment f = (NewArticleFragment) page(0);
        View star = row(f.listView, 1).findViewById(R.id.favoriteButton);
        // Starring 1034 on New must reach the database and also the Popular row for the same
        // article, whose star carries the article id as its tag.
        star.performClick();
        idleFor(100);
        assertTrue(star.isSelected());
        assertTrue(ArticleDao.isFavorite(main, "1034"));
        View popularStar = row(popular.listView, 8).findViewById(R.id.favoriteButton);
        assertEquals("1034", popularStar.getTag());
        assertTrue(popularStar.isSelected());

        FavoriteFragment favorites = (FavoriteFragment) page(3);
        assertEquals(1, favorites.getArticleCount());
        assertEquals("1034", id(favorites.getListView(), 0));
        star = row(favorites.getListView(), 0).findViewById(R.id.favoriteButton);
        // Unstarring on Favorites clears the flag at once, but the row stays until the tab is
        // left. The count drops to 0 only after switching to page 2.
        star.performClick();
        idleFor(100);
        assertFalse(star.isSelected());
        assertFalse(ArticleDao.isFavorite(main, "1034"));
        assertEquals(1, favorites.getArticleCount());
        page(2);
        assertEquals(0, favorites.getArticleCount());
    }
}
