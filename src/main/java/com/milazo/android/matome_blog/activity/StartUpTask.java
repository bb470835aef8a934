/*
 * Imports initial articles at app start when the database has no non-favorite rows. doInBackground
 * posts the progress dialog and loads the new-articles and ranking feeds, whose callbacks add to
 * articleCount; it posts an error toast if the count stays 0. onPostExecute then dismisses the
 * progress dialog and opens MainActivity, whatever the result.
 */
package com.milazo.android.matome_blog.activity;

import android.os.AsyncTask;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.feed.FeedLoader;
import com.milazo.android.matome_blog.model.ArticleDao;

/**
 * アプリ起動時の初期データ取込処理をするAsyncTask。
 */
final class StartUpTask extends AsyncTask<Object, Object, Boolean> {
    final StartUpActivity activity;
    int articleCount = 0;

    StartUpTask(StartUpActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(Object... values) {
        //既に保存されていたら何もしない
        String whereFavorite = "is_favorite = ?";
        String[] favoriteNot = new String[]{"N"};
        // This count also serves as the starting value that the feed callbacks add to. Any
        // positive count skips the import and returns TRUE.
        articleCount = ArticleDao.countRows(activity, whereFavorite, favoriteNot);
        if (articleCount <= 0) {
            // データ取込中..のダイアログを最前面に表示
            activity.handler.post(new ShowProgressDialogRunnable(this));
            // フィードを読み込む
            String feedUrl = App.getNewUrl(null);
            NewArticleFeedCallback newArticleCallback = new NewArticleFeedCallback(this);
            // Both callbacks run against this task and add to articleCount, which decides success
            // below.
            FeedLoader.load(activity, feedUrl, newArticleCallback);

            // ランキングのフィードも読み込む
            String rankUrl = App.getRankUrl(1);
            RankingFeedCallback rankCallback = new RankingFeedCallback(this);
            FeedLoader.load(activity, rankUrl, rankCallback);
            // Checked after both load calls return. If the callbacks added 5 rows in total, the
            // import counts as a success.
            if (articleCount <= 0) {
                activity.handler.post(new ShowStartUpErrorRunnable(this));
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Runs on TRUE and FALSE alike, so MainActivity opens 1000 ms later even after a failed
     * import.
     */
    @Override
    protected final void onPostExecute(Boolean result) {
        // データ取込中..ダイアログを閉じる
        activity.dismissProgress();

        // メイン画面を起動
        activity.handler.postDelayed(new OpenMainActivityRunnable(this), 1000);
    }

    @Override
    protected void onCancelled() {
    }

}
