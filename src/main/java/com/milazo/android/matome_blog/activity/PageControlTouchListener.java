/*
 * Page controls of BrowserActivity. The bottom bar cycles the screen level, and the four toolbars
 * page the WebView up or down.
 */
package com.milazo.android.matome_blog.activity;

import android.view.MotionEvent;
import android.view.View;

final class PageControlTouchListener implements View.OnTouchListener {
    final BrowserActivity activity;

    PageControlTouchListener(BrowserActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the down event on bottomBar is consumed, so that view keeps getting the gesture
            // through ACTION_UP.
            if (v == activity.bottomBar) {
                consumed = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v == activity.bottomBar) {
                // Cycles through imageViewIds: with 3 entries the level goes 0, 1, 2, 0.
                activity.currentLevel = (activity.currentLevel + 1) % BrowserActivity.imageViewIds.length;
                activity.updateScreenState();
            } else if (v == activity.toolbarTop) {
                // pageUp and pageDown jump to the top or bottom when passed true, and move one
                // page when passed false.
                activity.webView.pageUp(true);
            } else if (v == activity.toolbarBottom) {
                activity.webView.pageDown(true);
            } else if (v == activity.toolbarLeft) {
                activity.webView.pageUp(false);
            } else if (v == activity.toolbarRight) {
                activity.webView.pageDown(false);
            }
        }
        return consumed;
    }
}
