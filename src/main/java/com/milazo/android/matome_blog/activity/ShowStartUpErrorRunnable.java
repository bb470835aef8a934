/*
 * Shows a long toast saying the startup import failed. StartUpTask posts it to the handler from
 * its background thread.
 */
package com.milazo.android.matome_blog.activity;

import android.widget.Toast;

import com.milazo.android.common.util.ToastHelper;
import com.milazo.android.matome_blog.R;

final class ShowStartUpErrorRunnable implements Runnable {
    final StartUpTask task;

    ShowStartUpErrorRunnable(StartUpTask task) {
        this.task = task;
    }

    public final void run() {
        ToastHelper.makeText(task.activity, R.string.startUpFailed, Toast.LENGTH_LONG).show();
    }

}
