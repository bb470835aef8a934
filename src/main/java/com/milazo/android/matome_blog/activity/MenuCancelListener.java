/*
 * Cancel button of the browser menu. It clears dialogShown so the menu can be opened again.
 */
package com.milazo.android.matome_blog.activity;

import android.content.DialogInterface;

final class MenuCancelListener implements DialogInterface.OnClickListener {
    final MenuClickListener listener;

    MenuCancelListener(MenuClickListener listener) {
        this.listener = listener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        listener.activity.dialogShown = false;
    }

}
