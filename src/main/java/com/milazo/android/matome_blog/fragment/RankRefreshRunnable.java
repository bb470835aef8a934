package com.milazo.android.matome_blog.fragment;

/**
 * Runs the delayed reload posted by RankPullListener.onRefreshStart.
 */
final class RankRefreshRunnable implements Runnable {

    final RankPullListener listener;

    RankRefreshRunnable(final RankPullListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // A fragment that has left its activity by now loads nothing.
        if (listener.fragment.getActivity() == null) return;
        PopularFragment.loadFirstPage(listener.fragment);
    }

}
