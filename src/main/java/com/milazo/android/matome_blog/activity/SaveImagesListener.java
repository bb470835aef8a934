/*
 * Confirm button of the save dialog. It starts a background thread that hands the image links to
 * the saving service.
 */
package com.milazo.android.matome_blog.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.milazo.android.common.util.ToastHelper;
import com.milazo.android.matome_blog.R;

/**
 * 保存ボタン押下後の「実行」ボタンDialog用のOnClickListener。
 */
final class SaveImagesListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;
    private final String[] links;

    SaveImagesListener(BrowserActivity activity, String[] links) {
        this.activity = activity;
        this.links = links;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The toast does not wait for the thread; it only reports that saving has begun.
        new Thread(new SaveImagesRunnable(this, links)).start();
        ToastHelper.makeText(activity, R.string.imageSaveStarted, Toast.LENGTH_SHORT).show();
    }
}
