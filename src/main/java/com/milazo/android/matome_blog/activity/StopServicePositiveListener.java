/*
 * Positive button of the stop-saving dialog. It stops ImageLoaderService, reports the stop in a
 * short toast and closes the activity.
 */
package com.milazo.android.matome_blog.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.service.ImageLoaderService;

/**
 * 保存中止確認AlertDialog用のOnClickListener。
 */
final class StopServicePositiveListener implements DialogInterface.OnClickListener {
    final StopServiceActivity activity;

    StopServicePositiveListener(StopServiceActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (App.debug) {
            Log.d(StopServiceActivity.LOG_TAG, "Click:Positive Button");
        }
        Intent intent = new Intent(activity, ImageLoaderService.class);
        // An Intent naming the service class is enough to stop the service; no extras are needed.
        activity.stopService(intent);
        Toast.makeText(activity, R.string.imageSaveStopped, Toast.LENGTH_SHORT).show();
        // Finishing right after the toast is fine, since a toast outlives the activity that showed
        // it.
        activity.finish();
    }
}
