/*
 * Checks that SimpleWebBrowserActivity loads the URL_STR page, shows load progress as right
 * padding on frameContainer, sends only tapped links to an outside viewer and finishes when
 * URL_STR is missing. The same intent is reused, first with the extra and then without it.
 */
package com.milazo.android.matome_blog.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milazo.android.matome_blog.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

public class SimpleWebBrowserActivityTest extends AppTestCase {

    /** Loads URL_STR with a progress bar; a tapped link goes outside; no URL_STR closes it. */
    @Test
    public void loadsTheUrlWithProgressAndSendsLinksOutside() {
        String url = context().getString(R.string.url_recomend);
        // As the logo and Settings send it.
        Intent intent = new Intent(context(), SimpleWebBrowserActivity.class);
        SimpleWebBrowserActivity activity =
                Robolectric.buildActivity(SimpleWebBrowserActivity.class, intent.putExtra("URL_STR", url)).setup().get();
        idleFor(100);
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(url, web.getLastLoadedUrl());
        WebChromeClient chrome = web.getWebChromeClient();
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // At 40% the right padding equals the unloaded 60% of the container width, in integer
        // arithmetic: a 360 px width gives 360 * 60 / 100 = 216.
        assertEquals(activity.frameContainer.getWidth() * 60 / 100, activity.frameContainer.getPaddingRight());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(0, activity.frameContainer.getPaddingRight());
        // At 100% the padding drops to 0, and the progress bar is gone within 2500 ms.
        idleFor(2500);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        WebViewClient client = web.getWebViewClient();
        String link = server.baseUrl() + "/archives/1001.html";
        // Without an anchor hit-test result the load counts as a redirect: the web view keeps it,
        // which is why the call returns false and no activity starts.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, link)); // not a tap: a redirect stays
        assertNull(shadowOf(activity).getNextStartedActivity());
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        // With an SRC_ANCHOR_TYPE hit-test result for the link, the load is a tap, so it is
        // overridden and sent out with ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, link));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(link, outside.getDataString());

        // Android goes from a finish in onCreate straight to onDestroy.
        intent.removeExtra("URL_STR");
        // Only create is run, because the activity is already finishing by then, and the later
        // lifecycle steps are not driven.
        ActivityController<SimpleWebBrowserActivity> none = Robolectric.buildActivity(SimpleWebBrowserActivity.class, intent).create();
        assertTrue(none.get().isFinishing());
        none.destroy();
    }
}
