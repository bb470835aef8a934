/*
 * Routes clicks on the setting screen's four buttons by view identity: the auto-update mode
 * dialog, the clear-pins dialog, the recommend page and the contact mail. Any other view falls
 * through with no action.
 */
package com.milazo.android.matome_blog.activity;

import android.util.Log;
import android.view.View;

import com.milazo.android.matome_blog.App;

/**
 * Setting画面のClickListener
 */
final class SettingActivityClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingActivityClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // Each branch compares references, so only the exact button instances held by the activity
        // trigger an action.
        if (v == activity.cacheButton) {
            if (App.debug) {
                Log.d(SettingActivity.LOG_TAG, "Click:Auto Update Setting Button");
            }
            activity.showCacheModeDialog();
        } else if (v == activity.favoriteButton) {
            if (App.debug) {
                Log.d(SettingActivity.LOG_TAG, "Click:Clear All Favorites Setting Button");
            }
            activity.showClearFavoritesDialog();
        } else if (v == activity.recommendButton) {
            if (App.debug) {
                Log.d(SettingActivity.LOG_TAG, "Click:Recomend Button");
            }
            activity.openRecommendPage();
        } else if (v == activity.contactButton) {
            if (App.debug) {
                Log.d(SettingActivity.LOG_TAG, "Click:Contact Button");
            }
            SettingActivity.sendContactMail(activity);
        }
    }
}
