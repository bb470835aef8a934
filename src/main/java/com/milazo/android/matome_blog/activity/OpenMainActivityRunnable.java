/*
 * Opens MainActivity and closes the startup screen. StartUpTask posts it with a delay once the
 * import is done.
 */
package com.milazo.android.matome_blog.activity;

import android.content.Intent;

final class OpenMainActivityRunnable implements Runnable {
    final StartUpTask task;

    OpenMainActivityRunnable(StartUpTask task) {
        this.task = task;
    }

    public final void run() {
        // The Intent is built from the application context but started from the activity.
        Intent intent = new Intent(task.activity.getApplicationContext(), MainActivity.class);
        task.activity.startActivity(intent);
        task.activity.finish(); // Back無効
    }

}
