/*
 * Loads the activity's current url into its WebView, with debug logs around the call. The url must
 * be set before this runs.
 */
package com.milazo.android.matome_blog.activity;

import android.util.Log;

import com.milazo.android.matome_blog.App;

/**
 * WebViewの画面を読み込むオブジェクト
 */
final class LoadUrlRunnable implements Runnable {
    final SimpleWebBrowserActivity activity;

    LoadUrlRunnable(SimpleWebBrowserActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (App.debug) Log.d(SimpleWebBrowserActivity.LOG_TAG, "START: mWebView.loadUrl(mUrl);" + activity.url);
        activity.webView.loadUrl(activity.url);
        if (App.debug) Log.d(SimpleWebBrowserActivity.LOG_TAG, "END: mWebView.loadUrl(mUrl);");
    }

}
