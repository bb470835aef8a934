package com.milazo.android.matome_blog.activity;

import com.milazo.android.matome_blog.model.ArticleDao;

final class MarkArticleReadRunnable implements Runnable {
    private final String articleId;
    final BaseActivity activity;

    MarkArticleReadRunnable(BaseActivity activity, String articleId) {
        this.activity = activity;
        this.articleId = articleId;
    }

    /**
     * Wraps the history update for this article so it can be handed to a thread or handler.
     */
    public final void run() {
        ArticleDao.setHistory(activity, articleId, "Y");
    }
}
