/*
 * Builds and shows the startup progress dialog on the handler's thread. It clears the dim-behind
 * window flag, moves the dialog to the bottom of the screen, and stores it in progressDialog so it
 * can be dismissed later.
 */
package com.milazo.android.matome_blog.activity;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.WindowManager;

import com.milazo.android.matome_blog.R;

final class ShowProgressDialogRunnable implements Runnable {
    final StartUpTask task;

    ShowProgressDialogRunnable(StartUpTask task) {
        this.task = task;
    }

    public final void run() {
        // Replaces any earlier dialog reference. Because it can't be cancelled, the dialog stays
        // up until code dismisses it.
        task.activity.progressDialog = new ProgressDialog(task.activity);
        task.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        task.activity.progressDialog.setMessage(task.activity.getString(R.string.loadingData));
        task.activity.progressDialog.setCancelable(false);

        // 背景を暗くせず、画面下部に表示する
        task.activity.progressDialog.getWindow().setFlags(
            0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The gravity change only takes effect once setAttributes applies the edited attributes.
        WindowManager.LayoutParams layout = task.activity.progressDialog.getWindow().getAttributes();
        layout.gravity = Gravity.BOTTOM;
        task.activity.progressDialog.getWindow().setAttributes(layout);

        task.activity.progressDialog.show();
    }

}
