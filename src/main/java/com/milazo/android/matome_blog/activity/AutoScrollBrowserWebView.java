/*
 * A WebView for BrowserActivity that locks horizontal scrolling, so its content only moves up and
 * down.
 */
package com.milazo.android.matome_blog.activity;

import android.content.Context;

import com.milazo.android.common.widget.AutoScrollWebView;

final class AutoScrollBrowserWebView extends AutoScrollWebView {
    final BrowserActivity activity;

    AutoScrollBrowserWebView(BrowserActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Pins x to 0 after each scroll, so a move to (40, 300) ends at (0, 300). The repeated
        // call changes nothing, so no further callback follows.
        super.scrollTo(0, t);
    }

}
