/*
 * Records the tapped item index of the interval dialog in cacheMode, which
 * AutoUpdateConfirmListener reads once the dialog is confirmed.
 */
package com.milazo.android.matome_blog.activity;

import android.content.DialogInterface;

/**
 * Setting画面の自動更新間隔設定用OnClickListener
 */
final class AutoUpdateIntervalListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    AutoUpdateIntervalListener(SettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.cacheMode = which;
    }

}
