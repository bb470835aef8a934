package com.milazo.android.matome_blog.activity;

final class NotifyItemChangedRunnable implements Runnable {
    private final String articleId;
    final BaseActivity activity;

    NotifyItemChangedRunnable(BaseActivity activity, String articleId) {
        this.activity = activity;
        this.articleId = articleId;
    }

    /**
     * Carries the article id so notifyItemChanged for that item can be posted as a Runnable.
     */
    public void run() {
        activity.notifyItemChanged(articleId);
    }
}
