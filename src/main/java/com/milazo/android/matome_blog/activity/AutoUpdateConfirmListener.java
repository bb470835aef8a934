/*
 * Applies the auto-update choice when the setting dialog is confirmed. The index that
 * AutoUpdateIntervalListener left in cacheMode decides whether the update service runs, and a
 * toast reports the result.
 */
package com.milazo.android.matome_blog.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.milazo.android.common.util.ToastHelper;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.service.AutoUpdatingService;

/**
 * Setting画面の自動更新設定用OnClickListener
 */
final class AutoUpdateConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    AutoUpdateConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Index 0 stores a fixed non-zero fetch interval and starts AutoUpdatingService. Any other
        // index stores 0 and stops the service.
        if (activity.cacheMode == 0) {
            App.setFetchInterval(activity, 6900000l);
            activity.startService(new Intent(activity, AutoUpdatingService.class));
            ToastHelper.makeText(activity, R.string.autoUpdateEnabled, Toast.LENGTH_SHORT).show();
        } else {
            App.setFetchInterval(activity, 0);
            activity.stopService(new Intent(activity, AutoUpdatingService.class));
            ToastHelper.makeText(activity, R.string.autoUpdateDisabled, Toast.LENGTH_SHORT).show();
        }
    }

}
