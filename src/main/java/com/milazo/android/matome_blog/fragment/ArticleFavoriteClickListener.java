/*
 * Toggles an article's favorite state when a row's favorite button is clicked. The article id is
 * read from the button tag set in bindArticleView, and the returned state is shown as the button's
 * selected flag.
 */
package com.milazo.android.matome_blog.fragment;

import android.view.View;
import android.widget.Button;

import com.milazo.android.matome_blog.activity.BaseActivity;

final class ArticleFavoriteClickListener implements View.OnClickListener {

  // お気に入りクリックリスナー

  final ArticleListFragment fragment;

  ArticleFavoriteClickListener(ArticleListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {

    Button bt = (Button) view;
    String id = (String) view.getTag();
    // The button shows the favorite state that toggleFavorite returns.
    boolean favorite = ((BaseActivity) this.fragment.getActivity()).toggleFavorite(id);
    bt.setSelected(favorite);

  }

}
