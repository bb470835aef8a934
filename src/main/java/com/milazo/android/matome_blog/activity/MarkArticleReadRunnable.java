package com.milazo.android.matome_blog.activity;

import com.milazo.android.matome_blog.model.ArticleDao;

final class MarkArticleReadRunnable implements Runnable {
    private final String url;
    final BaseActivity activity;

    MarkArticleReadRunnable(BaseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * Wraps the history update for this url so it can be handed to a thread or handler.
     */
    public final void run() {
        ArticleDao.setHistory(activity, url, "Y");
    }
}
