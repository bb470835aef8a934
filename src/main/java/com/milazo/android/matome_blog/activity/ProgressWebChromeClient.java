/*
 * Shows WebView load progress for SimpleWebBrowserActivity. It shrinks frameContainer's right
 * padding as progress rises, then fades out the progress bar at 100.
 */
package com.milazo.android.matome_blog.activity;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.milazo.android.matome_blog.App;

/**
 * WebViewのロード進捗を表示するための処理。
 */
final class ProgressWebChromeClient extends WebChromeClient {
    final SimpleWebBrowserActivity activity;

    ProgressWebChromeClient(SimpleWebBrowserActivity activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(WebView view, int progress) {
        if (App.debug) {
            Log.d(SimpleWebBrowserActivity.LOG_TAG, "Progress" + progress);
        }
        if (progress < 100) {
            int w = activity.frameContainer.getWidth();
            // For example, width 480 at progress 25 gives 480 * 75 / 100 = 360 pixels of right
            // padding.
            int p = w * (100 - progress) / 100;
            activity.frameContainer.setPadding(0, 0, p, 0);
            activity.progressBar.setVisibility(View.VISIBLE);
        } else {
            activity.frameContainer.setPadding(0, 0, 0, 0);
            // Fades over 2000 ms. HideProgressAnimationListener then sets the bar to GONE.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(2000l);
            animation.setAnimationListener(new HideProgressAnimationListener(this));
            activity.progressBar.startAnimation(animation);
        }
    }

}
