/*
 * Touching the WebView returns BrowserActivity to level 0.
 */
package com.milazo.android.matome_blog.activity;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
    final BrowserActivity activity;

    ScrollTouchListener(BrowserActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // updateScreenState runs only when the level actually changes.
            if (activity.currentLevel > 0) {
                activity.currentLevel = 0;
                activity.updateScreenState();
            }
        }
        // Returning false lets the view handle the touch as well, so scrolling still works.
        return false;
    }
}
