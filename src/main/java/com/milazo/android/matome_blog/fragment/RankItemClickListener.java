/*
 * Opens an article tapped in the ranking list and reports navigation to a path built from its id,
 * ignoring taps on footer rows.
 */
package com.milazo.android.matome_blog.fragment;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class RankItemClickListener implements AdapterView.OnItemClickListener {

    final PopularFragment fragment;

    RankItemClickListener(final PopularFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Positions at or beyond getCount minus the footer count are footers; with getCount 21 and
        // one footer, only positions below 20 open articles.
        if (position < fragment.listView.getCount() - fragment.listView.getFooterViewsCount()) {
            Cursor c = (Cursor) fragment.getListView().getItemAtPosition(position);
            String articleId = c.getString(1);
            fragment.openArticle(articleId);

            fragment.navigateTo("/article/from_rank/" + articleId);
        }
    }

}
