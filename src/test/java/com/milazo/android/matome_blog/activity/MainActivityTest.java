/*
 * Checks MainActivity's tab switching, its logo and menu buttons, the double back press to exit,
 * the auto-update service start or stop that follows the fetch interval, and forwarding an article
 * id from the widget. launch comes from AppTestCase; the other tests build the activity with
 * Robolectric directly.
 */
package com.milazo.android.matome_blog.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.service.AutoUpdatingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The main screen. */
public class MainActivityTest extends AppTestCase {

    /**
     * Only the class name of the intent's target component is compared.
     */
    private static void assertOpens(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void tabsLogoMenuAndBackTwice() throws Exception {
        MainActivity main = launch();
        View tab2 = main.findViewById(MainActivity.tabIds[2]);
        // Clicking tab 2 moves the pager to page 2, and only that tab is marked selected.
        tab2.performClick();
        idleFor(500);
        assertEquals(2, main.viewPager.getCurrentItem());
        assertTrue(tab2.isSelected());
        assertFalse(main.findViewById(MainActivity.tabIds[0]).isSelected());

        main.findViewById(R.id.logo).performClick();
        // The logo opens SimpleWebBrowserActivity with url_recomend in URL_STR.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertOpens(SimpleWebBrowserActivity.class, web);
        assertEquals(main.getString(R.string.url_recomend), web.getStringExtra("URL_STR"));
        main.findViewById(R.id.menuButton).performClick();
        assertOpens(SettingActivity.class, shadowOf(main).getNextStartedActivity());

        main.onBackPressed();
        assertEquals(main.getString(R.string.pressBackAgain), ShadowToast.getTextOfLatestToast());
        // A back press more than 2300 ms after the first counts as a first press again, so the
        // activity does not finish; a third press right after it does finish.
        idleFor(2300);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void autoUpdateServiceFollowsTheSetting() {
        Application app = (Application) context();
        // 30 * 60 * 1000 is 1,800,000 ms. Any nonzero interval makes setup start
        // AutoUpdatingService.
        App.setFetchInterval(app, 30 * 60 * 1000L);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertOpens(AutoUpdatingService.class, shadowOf(app).getNextStartedService());
        App.setFetchInterval(app, 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        // With interval 0, no service is started and AutoUpdatingService is stopped instead.
        assertNull(shadowOf(app).getNextStartedService());
        assertOpens(AutoUpdatingService.class, shadowOf(app).getNextStoppedService());
    }

    @Test
    public void widgetArticleIdOpensTheArticle() {
        // The widget's key appwidget_intent_extra_article_id is forwarded to BrowserActivity under
        // intent_extra_article_id with the same id.
        Intent fromWidget = new Intent(context(), MainActivity.class)
                .putExtra("appwidget_intent_extra_article_id", "1030");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromWidget).setup().get();
        idleFor(100);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertOpens(BrowserActivity.class, open);
        assertEquals("1030", open.getStringExtra("intent_extra_article_id"));
    }
}
