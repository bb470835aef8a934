/*
 * Loads the current article from the database into BrowserActivity's WebView. It marks the article
 * read, reads its row, gunzips the stored content and fills articleHtmlTemplate. A missing id, a
 * missing row or a decoding failure finishes the activity.
 */
package com.milazo.android.matome_blog.activity;

import android.database.Cursor;
import android.util.Log;

import com.milazo.android.common.util.TextEncoder;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.model.ArticleDao;

final class LoadArticleRunnable implements Runnable {
    final BrowserActivity activity;

    LoadArticleRunnable(BrowserActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Clears the pending load handler first. Menu item 0 only runs this task while loadHandler
        // is null.
        BrowserActivity.clearLoadHandler(activity);
        if (activity.articleId == null) {
            activity.finish();
            return;
        }
        activity.postMarkArticleRead(activity.articleId);
        // Sets the progress fill's right padding to the whole bar width before the new page loads.
        activity.progressFill.setPadding(0, 0, activity.progressBar.getWidth(), 0);
        String selection = "article_id = ?";
        String[] whereArgs = new String[]{activity.articleId};
        Cursor cursor = ArticleDao.queryArticles(activity, BrowserActivity.ARTICLE_FIELDS, selection, whereArgs, null);
        cursor.moveToFirst();
        if (cursor.getCount() <= 0) {
            cursor.close();
            activity.finish();
            return;
        }
        activity.articleTitle = cursor.getString(1);
        activity.articleUrl = cursor.getString(3);
        // Column 5 must hold at least 10 characters, or substring throws outside the try below.
        // Only its first 10 characters are shown.
        String updated = cursor.getString(5).substring(0, 10);
        String content = cursor.getString(4);
        cursor.close();
        // Null or blank content leaves the WebView as it is and the activity open.
        if (content != null && content.trim().length() > 0) {
            try {
                String text = new String(TextEncoder.decodeGz(content), "UTF-8");
                String minWidth = String.valueOf(App.getMinScreenSize(activity));
                Boolean favorite = Boolean.valueOf(ArticleDao.isFavorite(activity, activity.articleId));
                // The template's placeholders take, in order: the minimum screen size, the
                // favorite flag, the title, the shortened update value and the decoded body.
                String html = String.format(activity.articleHtmlTemplate, minWidth, favorite, activity.articleTitle, updated, text);
                // The asset base URL lets the page refer to files under the app's assets.
                activity.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
            } catch (Exception e) {
                Log.d(BrowserActivity.TAG, Log.getStackTraceString(e));
                activity.finish();
                return;
            }
        }
    }
}
