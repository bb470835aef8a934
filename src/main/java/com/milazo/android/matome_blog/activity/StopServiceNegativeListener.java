/*
 * Negative button of the stop-saving dialog. It closes the activity and leaves ImageLoaderService
 * running.
 */
package com.milazo.android.matome_blog.activity;

import android.content.DialogInterface;
import android.util.Log;

import com.milazo.android.matome_blog.App;

/**
 * 保存中止確認AlertDialog用のOnClickListener。
 */
final class StopServiceNegativeListener implements DialogInterface.OnClickListener {
    final StopServiceActivity activity;

    StopServiceNegativeListener(StopServiceActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (App.debug) {
            Log.d(StopServiceActivity.LOG_TAG, "Click:Negative Button");
        }
        // Finishing the activity ends the dialog flow without any call to the service.
        activity.finish();
    }

}
