/*
 * Clears dialogShown when the menu dialog closes, so MenuClickListener's guard lets the menu open
 * again.
 */
package com.milazo.android.matome_blog.activity;

import android.content.DialogInterface;

final class ClearMenuOpenListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;

    ClearMenuOpenListener(BrowserActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.dialogShown = false;
    }

}
