/*
 * Opens a cancelable dialog holding the fragment's year-month drum view, with a set button handled
 * by DrumDialogListener.
 */
package com.milazo.android.matome_blog.fragment;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;

final class DrumButtonListener implements View.OnClickListener {

    final ArchiveFragment fragment;


    DrumButtonListener(ArchiveFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The callback procedure invoked when the button is pressed.
     *
     * @param v The button view.
     */
    @Override
    public final void onClick(View v) {
        if (App.debug) {
            Log.d(ArchiveFragment.TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!! onClick");
        }

        if (App.debug) {
            Log.d(ArchiveFragment.TAG, "showDrum");
        }

        // reset parent
        if (fragment.drumView.getParent() != null) {
            ((ViewGroup) fragment.drumView.getParent()).removeView(fragment.drumView);
        }

        // The same drum view is reused for every dialog, and Android throws when adding a view
        // that still has a parent, so it is detached from the previous dialog first.
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(fragment.getString(R.string.year_month_chooser_title)).setCancelable(true)
                .setPositiveButton(R.string.set, new DrumDialogListener(fragment))
                .setView(fragment.drumView).show();
    }
}
