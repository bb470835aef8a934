/*
 * Runs shortly after the ranking fragment resumes. If position 0 is still the first visible row,
 * it selects position 1, so the list starts just below it.
 */
package com.milazo.android.matome_blog.fragment;

import android.util.Log;

import com.milazo.android.matome_blog.App;

final class RankScrollRunnable implements Runnable {

    final PopularFragment fragment;

    RankScrollRunnable(final PopularFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (App.debug)
            Log.d(PopularFragment.TAG, "onResume: mListView.getFirstVisiblePosition()=" + fragment.listView.getFirstVisiblePosition());
        // A list that the user has scrolled further down keeps its position.
        if (fragment.listView.getFirstVisiblePosition() <= 0) {
            fragment.listView.setSelection(1);
            if (App.debug)
                Log.d(PopularFragment.TAG, "onResume:mListView.setSelection(1)");
        }
    }

}
