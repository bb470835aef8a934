/*
 * Opens the clicked favorite in BrowserActivity and records the path /article/from_star/ plus its
 * id. The item at a position is the adapter's cursor on that row, and column 1 holds article_id.
 */
package com.milazo.android.matome_blog.fragment;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

  // リストアイテムクリックリスナー

  final FavoriteFragment fragment;

  FavoriteItemClickListener(FavoriteFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long rowId) {

    Cursor cur = (Cursor) this.fragment.getListView().getItemAtPosition(position);
    String id = cur.getString(1);
    this.fragment.openArticle(id);
    this.fragment.navigateTo("/article/from_star/" + id);
    
  }

}
