/*
 * On the drum dialog's set button, records the archive path and starts a fresh archive load in
 * mode 0; whichButton goes unchecked because only that button is registered.
 */
package com.milazo.android.matome_blog.fragment;

import android.content.DialogInterface;

final class DrumDialogListener implements DialogInterface.OnClickListener {

    final ArchiveFragment fragment;


    DrumDialogListener(ArchiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        fragment.navigateTo("/archive");
        fragment.loadArticles(0);
    }
}
