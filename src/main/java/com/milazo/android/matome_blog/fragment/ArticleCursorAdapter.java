/*
 * Cursor adapter that hands all row binding to its fragment and passes the row index. With that
 * index the fragment can derive ranks and spot the last row.
 */
package com.milazo.android.matome_blog.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;

public final class ArticleCursorAdapter extends ResourceCursorAdapter {

  // カーソルアダプタ

  final ArticleListFragment fragment;

  public ArticleCursorAdapter(ArticleListFragment af, Context context, Cursor cursor) {
    // The layout comes from the subclass; false disables automatic requery, so rows change only
    // through queryArticles.
    super(context, af.getItemLayoutId(), cursor, false);
    this.fragment = af;
  }

  @Override
  public final void bindView(View view, Context context, Cursor cursor) {
    this.fragment.bindArticleView(cursor.getPosition(), view, cursor);
  }

}
