package com.milazo.android.matome_blog.fragment;

import android.os.Handler;
import android.view.View;

import com.milazo.android.common.widget.PullHeaderCallback;
import com.milazo.android.matome_blog.R;

/**
 * pull header イベントリスナ
 */
final class NewPullListener implements PullHeaderCallback {

    final NewArticleFragment fragment;

    NewPullListener(final NewArticleFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Show the loading state, then start the reload 300 ms later on this thread's Handler through
     * NewRefreshRunnable. The header is already in the loading state while the reload waits.
     */
    @Override
    public void onRefreshStart() {
        fragment.headerText.setText(R.string.pull_header_loading);
        fragment.headerProgress.setVisibility(View.VISIBLE);
        fragment.headerArrow.setVisibility(View.GONE);
        fragment.headerArrow.clearAnimation();

        fragment.navigateTo("/new");

        // start reloading after a short delay
        new Handler().postDelayed(new NewRefreshRunnable(this), 300);
    }

    /**
     * When the last item is on screen, the arrow is hidden and the at-top text is shown. Otherwise the
     * arrow and the pull prompt are shown.
     */
    @Override
    public void onHeaderReset() {
        fragment.headerArrow.clearAnimation();
        fragment.headerProgress.setVisibility(View.GONE);
        if (fragment.listView.isLastItemVisible()) {
            fragment.headerText.setText(R.string.pull_header_at_top);
            fragment.headerArrow.setVisibility(View.GONE);
        } else {
            fragment.headerText.setText(R.string.pull_header_pull);
            fragment.headerArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullDown() {
        fragment.headerProgress.setVisibility(View.GONE);
        fragment.headerText.setText(R.string.pull_header_pull);
        fragment.headerArrow.setVisibility(View.VISIBLE);
        fragment.headerArrow.clearAnimation();
        fragment.headerArrow.startAnimation(fragment.listView.getFlipDownAnimation());
    }

    /**
     * Past the pull threshold the arrow flips up, and onPullDown flips it back down.
     */
    @Override
    public void onPullRelease() {
        fragment.headerProgress.setVisibility(View.GONE);
        fragment.headerText.setText(R.string.pull_header_release);
        fragment.headerArrow.setVisibility(View.VISIBLE);
        fragment.headerArrow.startAnimation(fragment.listView.getFlipUpAnimation());
    }
}
