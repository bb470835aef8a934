/*
 * Runs when clearing all pins is confirmed. It empties the cached favorite ids, rewrites the
 * is_favorite column of the stored articles, then disables the button and shows a toast.
 */
package com.milazo.android.matome_blog.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.milazo.android.common.util.ToastHelper;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.model.ArticleDao;

/**
 * Setting画面の「すべてのピンを外す」ボタンのOnClickListener。
 */
final class ClearFavoritesListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    ClearFavoritesListener(SettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Both the cached id set and the database rows are changed here, so the two stay in step.
        ArticleDao.getFavoriteIds(activity).clear();
        ArticleDao.updateColumns(activity, new String[]{"is_favorite"}, new String[]{"Y"},
                new String[]{"is_favorite"}, new String[]{"N"});
        // With nothing left to clear, the button stays disabled.
        activity.favoriteButton.setEnabled(false);
        ToastHelper.makeText(activity, R.string.favoritesCleared, Toast.LENGTH_SHORT).show();
        if (App.debug) {
            Log.d(SettingActivity.LOG_TAG, "Clear All Favorite");
        }
    }
}
