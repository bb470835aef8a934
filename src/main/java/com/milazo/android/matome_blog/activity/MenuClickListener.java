/*
 * Opens the browser menu unless one is already showing. With noSaveAllPictures set it defers to
 * BrowserActivity.showMenuDialog; otherwise it builds a non-cancelable list dialog whose items go
 * to MenuItemListener.
 */
package com.milazo.android.matome_blog.activity;

import android.app.AlertDialog;
import android.view.View;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.ResourceIds;
import com.milazo.android.matome_blog.R;

final class MenuClickListener implements View.OnClickListener {
    final BrowserActivity activity;

    MenuClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // dialogShown blocks a second dialog. MenuItemListener and MenuCancelListener clear it.
        if (activity.dialogShown) return;
        if (App.noSaveAllPictures) {
            BrowserActivity.showMenuDialog(activity);
        } else {
            String[] items = activity.getResources().getStringArray(ResourceIds.browserMenuItems);
            // Indices 4 and 5 match the scroll and picture cases in MenuItemListener, so these
            // labels name the action that a tap would take.
            if (App.isNoScrollUi(activity)) {
                items[4] = activity.getResources().getString(R.string.menuShowScrollUi);
            }
            if (!App.isPictureViewer(activity)) {
                items[5] = activity.getResources().getString(R.string.menuPictureViewerOn);
            }
            activity.dialogShown = true;
            // Because the dialog can't be cancelled, only an item or the cancel button closes it,
            // and each of those resets dialogShown.
            new AlertDialog.Builder(activity)
                .setTitle(R.string.menuTitle)
                .setItems(items, new MenuItemListener(this))
                .setNeutralButton("cancel", new MenuCancelListener(this))
                .setCancelable(false)
                .show();
        }
    }

}
