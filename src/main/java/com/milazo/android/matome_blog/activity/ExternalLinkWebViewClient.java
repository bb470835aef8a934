/*
 * Sends tapped links to an external app and lets the WebView load every other request itself.
 */
package com.milazo.android.matome_blog.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 外部リンクの場合、標準ブラウザを開く
 */
final class ExternalLinkWebViewClient extends WebViewClient {
    final SimpleWebBrowserActivity activity;

    ExternalLinkWebViewClient(SimpleWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebView.HitTestResult result = view.getHitTestResult();
        int type = result.getType();
        // A hit-test type above UNKNOWN_TYPE means the load came from a tapped element, and
        // returning true stops the WebView from loading it. Loads with no hit-test target return
        // false and continue in the WebView.
        if (type > WebView.HitTestResult.UNKNOWN_TYPE) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

}
