/*
 * Runs StartUpActivity from three starting states: an empty database with the feed server
 * reachable, an empty database with nothing listening, and one article already stored. It then
 * checks the database rows and what was shown. startUp waits on startTask, idles 2000 ms and
 * requires that MainActivity opens next in every case, including the failure case.
 */
package com.milazo.android.matome_blog.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.model.Article;
import com.milazo.android.matome_blog.model.ArticleDao;
import com.milazo.android.matome_blog.model.ArticleDbHelper;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher activity's start-up import. */
public class StartUpTest extends AppTestCase {

    /** Runs the launcher activity until it has opened the next screen; returns that intent. */
    private static Intent startUp() throws Exception {
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        startUp.startTask.get(60, TimeUnit.SECONDS);
        idleFor(2000);
        Intent next = shadowOf(startUp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static int rows(String where) {
        // A null where counts every row; otherwise its single ? is bound to "Y".
        return ArticleDao.countRows(context(), where, where == null ? null : new String[] {"Y"});
    }

    @Test
    public void firstStartImportsNewAndRankingFeedsBehindAProgressDialog() throws Exception {
        startUp();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // A ProgressDialog was shown during the import and was dismissed by the time MainActivity
        // opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, rows("is_recent = ?"));
        // 10 recent rows come from the new-articles feed and 10 popular rows from the ranking
        // feed.
        assertEquals(10, rows("is_popular = ?"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void nothingStoredToastsTheError() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        // Port 0 binds to a free port; closing the socket leaves that port with no listener, so
        // every fetch from baseUrl fails.
        setStatic(App.class, "baseUrl", "http://127.0.0.1:" + socket.getLocalPort());
        startUp();
        assertEquals(context().getString(R.string.startUpFailed), ShadowToast.getTextOfLatestToast());
        // A failed import stores nothing, and the startUpFailed toast is shown instead.
        assertEquals(0, rows(null));
    }

    @Test
    public void storedArticlesSkipTheImport() throws Exception {
        Article stored = new Article();
        stored.articleId = "1";
        stored.title = stored.permaLink = stored.dateStr = "";
        ArticleDao.saveArticle(ArticleDbHelper.openWritable(context()), stored);
        startUp();
        // Any stored row, even one with empty fields, skips the import: no dialog appears and the
        // row count stays at 1.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, rows(null));
    }
}
