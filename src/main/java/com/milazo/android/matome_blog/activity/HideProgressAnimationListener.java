/*
 * Hides SimpleWebBrowserActivity's progress bar once its fade-out animation ends.
 */
package com.milazo.android.matome_blog.activity;

import android.view.View;
import android.view.animation.Animation;

final class HideProgressAnimationListener implements Animation.AnimationListener {
    final ProgressWebChromeClient chromeClient;

    HideProgressAnimationListener(ProgressWebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    /**
     * The alpha animation does not keep its end state, so setting the bar to GONE is what keeps it
     * hidden after the fade.
     */
    public final void onAnimationEnd(Animation animation) {
        chromeClient.activity.progressBar.setVisibility(View.GONE);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }

}
