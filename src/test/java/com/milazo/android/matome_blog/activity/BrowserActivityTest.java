/*
 * Checks BrowserActivity under Robolectric after the launcher's start-up import has filled the
 * database, covering the rendered page, the menu, auto-scroll and link handling. Each test calls
 * importArticles first, then open builds the activity for one article id and pauses the one shown
 * before it. The menu and choose helpers work as a pair on the latest AlertDialog, so menu must
 * run before each choose, because choose clicks an item in whatever dialog was shown last. Touches
 * go through touch and tap, which send raw MotionEvents to a view.
 */
package com.milazo.android.matome_blog.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import com.milazo.android.common.widget.AutoScrollRunnableTest.TallWebView;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.model.ArticleDao;
import com.milazo.android.matome_blog.service.ImageLoaderService;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

public class BrowserActivityTest extends AppTestCase {

    /** The launcher's start-up import: the newest ten articles (1026-1035) and ranking page 1. */
    static void importArticles() throws Exception {
        // The launch intent comes from the package manager, so StartUpActivity starts as the
        // launcher would start it; get blocks for at most 60 seconds, and a timeout or a failure
        // inside startTask fails the calling test.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Robolectric.buildActivity(StartUpActivity.class, launch).setup().get().startTask.get(60, TimeUnit.SECONDS);
    }

    /**
     * The controller of the article opened last, kept so that the next open can pause it; it is
     * null until the first open in a test.
     */
    private ActivityController<BrowserActivity> shown;

    /** Opens an article as the article lists do; the article shown before is left (paused). */
    BrowserActivity open(String id) {
        if (shown != null) {
            // Pausing the earlier controller matches a real screen leaving the foreground when a
            // new article opens over it.
            shown.pause();
        }
        Intent intent = new Intent(context(), BrowserActivity.class).putExtra("intent_extra_article_id", id);
        // setup drives the new activity through create, start and resume, so the page load begins
        // before the 200 ms wait below.
        shown = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        idleFor(200);
        return shown.get();
    }

    /** Opens the menu through its button, which a user can tap only while it is shown. */
    static CharSequence[] menu(BrowserActivity activity) {
        View button = activity.findViewById(R.id.menuButton);
        // If this fails, the button is hidden at that moment, so a user could not open the menu
        // then either.
        assertTrue(button.isShown());
        button.performClick();
        // Returns the labels of the dialog that the click just showed.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
    }

    static void choose(int item) {
        // item is a zero-based index into the latest dialog's items, so call menu first to make
        // the menu that dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    static void touch(View view, int... actions) {
        // Every event uses the same time t as both down time and event time, at (1, 1) with meta
        // state 0, and the actions are sent in the given order.
        long t = SystemClock.uptimeMillis();
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
        }
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    /** The stored article through the asset template (flag, title, date, decoded body), marked read. */
    @Test
    public void articleIsRenderedThroughTheTemplateAndMarkedRead() throws Exception {
        importArticles();
        ArticleDao.toggleFavorite(context(), "1034");
        BrowserActivity activity = open("1034");
        // The page arrives through loadDataWithBaseURL with the asset folder as base, so relative
        // references in the template resolve into the app's assets.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", page.baseUrl);
        // toggleFavorite ran before open, so the template's fav flag is rendered as true.
        assertTrue(page.data.contains("var fav = true;"));
        assertTrue(page.data.contains("<h1>Rainy day walk #34</h1>"));
        assertTrue(page.data.contains("<div id=\"date\">2012/03/19</div>"));
        assertTrue(page.data.contains("<a href=\"" + server.baseUrl() + "/img/1034-1.jpg\">"));
        assertTrue(ArticleDao.isInHistory(context(), "1034"));
        assertFalse(activity.isFinishing());
        // Article 999 is not among the imported ids, and opening it must leave the activity
        // finishing.
        assertTrue(open("999").isFinishing());
    }

    /** The 6-item menu shares, finds image links to save, and opens the original page. */
    @Test
    public void menuSharesSavesImageLinksAndOpensTheOriginal() throws Exception {
        importArticles();
        BrowserActivity activity = open("1035");
        String url = server.baseUrl() + "/archives/1035.html";
        // The dialog lists exactly the browserMenuItems array, in the same order.
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.browserMenuItems)),
                Arrays.asList(menu(activity)));
        // Index 1 shares: a chooser wraps a send intent whose text is the title, a space and the
        // article's page URL, here "Spring outfit snaps #35 " followed by the archives URL.
        choose(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Spring outfit snaps #35 " + url, share.getStringExtra(Intent.EXTRA_TEXT));

        menu(activity);
        choose(2);
        // Index 2 only loads a javascript: URL that calls detectImageLinksFunc; the links come
        // back later through the "android" interface, which the next lines call by hand.
        assertEquals("javascript:detectImageLinksFunc();", shadowOf(activity.webView).getLastLoadedUrl());
        // The page's script answers through the "android" interface.
        String[] links = {server.baseUrl() + "/img/1035-1.jpg", server.baseUrl() + "/img/1035-2.jpg"};
        ((JsInterface) shadowOf(activity.webView).getJavascriptInterface("android")).imageLinks(links);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation reads the link count followed by imageCountSuffix, which is "2" for the
        // two links passed.
        assertEquals("2" + activity.getString(R.string.imageCountSuffix), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // await polls until a service start is recorded, so the check does not depend on when the
        // click handler starts the service.
        await(() -> shadowOf(activity.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(ImageLoaderService.class.getName(), service.getComponent().getClassName());
        // The same links, in the same order, reach ImageLoaderService in its image_links extra.
        assertArrayEquals(links, service.getStringArrayExtra("image_links"));

        menu(activity);
        // Index 3 opens the article's page outside the app with ACTION_VIEW.
        choose(3);
        assertView(url, shadowOf(activity).getNextStartedActivity());
    }

    /** The original page and the two settings follow each menu's order: 6 items, or 5 without image links. */
    @Test
    public void settingItemsFollowEachMenusOrder() throws Exception {
        importArticles();
        // scrollItem is the index of the scroll-UI toggle: 4 in the six-item menu and 3 when
        // noSaveAllPictures removes the image-links item. The original page always sits just
        // before it and the picture-viewer toggle just after it.
        for (int scrollItem : new int[] {4, 3}) {
            App.noSaveAllPictures = scrollItem == 3;
            // The picture viewer is switched on again on every pass, because the previous pass
            // turned it off.
            App.setPictureViewer(context(), true);
            BrowserActivity activity = open("1035");
            CharSequence[] items = menu(activity);
            // The item count is scrollItem + 2 because the indices run from 0 to scrollItem + 1:
            // that gives 6 items, or 5.
            assertEquals(scrollItem + 2, items.length);
            String imageLinks = activity.getResources().getStringArray(R.array.browserMenuItems)[2];
            assertEquals(scrollItem == 4, Arrays.asList(items).contains(imageLinks));
            // scrollItem - 1 is the original page, which is index 3 of 6 or index 2 of 5.
            choose(scrollItem - 1);
            assertView(server.baseUrl() + "/archives/1035.html", shadowOf(activity).getNextStartedActivity());
            menu(activity);
            choose(scrollItem);
            assertTrue(App.isNoScrollUi(context()));
            assertFalse(activity.bottomBar.isShown());
            assertFalse(activity.toolbarLeft.isShown());
            // Once the scroll UI is off, the same index reads menuShowScrollUi, so the toggle
            // keeps its place in the list.
            assertEquals(activity.getString(R.string.menuShowScrollUi), menu(activity)[scrollItem]);
            choose(scrollItem + 1);
            assertFalse(App.isPictureViewer(context()));
            assertEquals(activity.getString(R.string.menuPictureViewerOn), menu(activity)[scrollItem + 1]);
            // Choosing the toggle again brings back the bottom bar and the left toolbar and clears
            // the setting for the next pass.
            choose(scrollItem);
            assertFalse(App.isNoScrollUi(context()));
            assertTrue(activity.bottomBar.isShown());
            assertTrue(activity.toolbarLeft.isShown());
        }
    }

    /** The bottom bar cycles speeds 0-3; scrolling runs to the end; the edges page; a touch stops it. */
    @Test
    public void autoScrollCyclesRunsToTheEndPagesAndStopsOnTouch() throws Exception {
        importArticles();
        BrowserActivity activity = open("1035");
        // TallWebView takes the place of the page's web view: it is added to the same parent and
        // assigned to activity.webView, so the activity's scrolling and paging act on it, and it
        // records each paging call in pages.
        TallWebView view = new TallWebView(activity.webView);
        ((ViewGroup) activity.webView.getParent()).addView(view);
        activity.webView = view;
        // Each tap on the bottom bar advances the level 1, 2, 3, 0, 1, and after each tap only
        // indicator imageViewIds[level] is visible; the loop ends at level 1.
        for (int level : new int[] {1, 2, 3, 0, 1}) {
            tap(activity.bottomBar);
            for (int i = 0; i < 4; i++) {
                assertEquals(i == level, activity.findViewById(BrowserActivity.imageViewIds[i]).getVisibility() == View.VISIBLE);
            }
        }
        idleFor(200);
        int y = view.getScrollY();
        // At level 1 the view has moved down within 200 ms, and FLAG_KEEP_SCREEN_ON is set while
        // it scrolls.
        assertTrue(y > 0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // A single ACTION_DOWN stops scrolling: the position stays at y and currentLevel drops to
        // 0.
        touch(view, MotionEvent.ACTION_DOWN);
        idleFor(200);
        assertEquals(y, view.getScrollY());
        assertEquals(0, activity.currentLevel);

        tap(activity.toolbarTop);
        tap(activity.toolbarBottom);
        tap(activity.toolbarLeft);
        tap(activity.toolbarRight);
        // The four toolbars page in the order top, bottom, up, down.
        assertEquals(Arrays.asList("top", "bottom", "up", "down"), view.pages);

        view.scrollTo(0, 800);
        tap(activity.bottomBar);
        idleFor(3000);
        // Starting from 800, level 1 stops at 900 within 3000 ms; 900 is where scrolling ends for
        // this view. The indicator then returns to level 0 and the keep-screen-on flag is cleared.
        assertEquals(900, view.getScrollY());
        assertEquals(View.VISIBLE, activity.findViewById(BrowserActivity.imageViewIds[0]).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Image links open the picture viewer, or go outside with it off; other links go outside. */
    @Test
    public void linksOpenThePictureViewerOrGoOutside() throws Exception {
        importArticles();
        BrowserActivity activity = open("1035");
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        String image = server.baseUrl() + "/img/1035-1.jpg";
        String page = server.baseUrl() + "/archives/1034.html";
        // With the picture viewer on, an image URL is overridden and opens PictureActivity with
        // that URL in img_url.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, image));
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(image, picture.getStringExtra("img_url"));
        App.setPictureViewer(context(), false);
        // With the viewer off, the same image URL goes out with ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, image));
        assertView(image, shadowOf(activity).getNextStartedActivity());
        // A page URL that is not an image is also overridden and is sent out with ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, page));
        assertView(page, shadowOf(activity).getNextStartedActivity());
    }
}
