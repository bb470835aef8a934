/*
 * Opens the tapped article and reports navigation to a path built from its id, which is read from
 * column 1 of the row's cursor.
 */
package com.milazo.android.matome_blog.fragment;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class NewItemClickListener implements AdapterView.OnItemClickListener {

    final NewArticleFragment fragment;

    NewItemClickListener(final NewArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        Cursor c = (Cursor) fragment.getListView().getItemAtPosition(position);
        // The footer row has no data and yields null here, so a tap on it does nothing.
        if (c == null)
            return;
        String articleId = c.getString(1);
        fragment.openArticle(articleId);

        fragment.navigateTo("/article/from_new/" + articleId);
    }

}
