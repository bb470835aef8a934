/*
 * Closes the browser's dialog and leaves the activity's state, including dialogShown, untouched.
 */
package com.milazo.android.matome_blog.activity;

import android.content.DialogInterface;

final class BrowserDismissDialogListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;

    BrowserDismissDialogListener(BrowserActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
