package com.milazo.android.matome_blog.fragment;

final class NewRefreshRunnable implements Runnable {

    final NewPullListener listener;

    NewRefreshRunnable(final NewPullListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // A fragment that has left its activity by now loads nothing.
        if (listener.fragment.getActivity() == null) return;
        // loaded is cleared first, so the reload starts from the same state the row-0 check uses.
        listener.fragment.loaded = false;
        listener.fragment.startLoad();
    }

}
