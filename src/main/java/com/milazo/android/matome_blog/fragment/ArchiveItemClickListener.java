/*
 * Routes list clicks for ArchiveFragment: a row above the footer opens its article and records a
 * navigation path, and a footer click opens the more URL through an ACTION_VIEW intent.
 */
package com.milazo.android.matome_blog.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.milazo.android.matome_blog.App;

final class ArchiveItemClickListener implements AdapterView.OnItemClickListener {
    
    final ArchiveFragment fragment;


    ArchiveItemClickListener(ArchiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (App.debug) {
            Log.d(ArchiveFragment.TAG, "onItemClick pos=" + position + ", id=" + id + ", more=" +
                            fragment.moreUrl);
        }

        // Footers come after all article rows, so any position at or past the item count minus the
        // footer count is a footer.
        if (position < fragment.listView.getCount() -
                fragment.listView.getFooterViewsCount()) {

            Cursor c = (Cursor) fragment.getListView().getItemAtPosition(position);
            String articleId = c.getString(1);
            fragment.openArticle(articleId);
            fragment.navigateTo("/article/from_archive/" + articleId);
        } else {
            // Acts only while the more link is visible, which onCreateView allows in load state 2
            // with a non-empty URL, so a click on the loading panel does nothing.
            if (fragment.moreUrl != null && fragment.footerMoreView.getVisibility() == View.VISIBLE) {

                // open the "more" page
                Intent intent;

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.moreUrl));
                fragment.startActivity(intent);
            }
        }
    }
}
