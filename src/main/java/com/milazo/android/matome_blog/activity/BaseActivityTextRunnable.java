package com.milazo.android.matome_blog.activity;

final class BaseActivityTextRunnable implements Runnable {
    private final String url;
    final BaseActivity activity;

    BaseActivityTextRunnable(BaseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * Carries the url so notifyItemChanged for that item can be posted as a Runnable.
     */
    public void run() {
        activity.notifyItemChanged(url);
    }
}
