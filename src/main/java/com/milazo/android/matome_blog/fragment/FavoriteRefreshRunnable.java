/*
 * Requeries the favorite list and reapplies any saved scroll. It checks isAdded because it runs
 * after a delay.
 */
package com.milazo.android.matome_blog.fragment;

final class FavoriteRefreshRunnable implements Runnable {

  // お気に入り一覧更新処理

  final FavoriteFragment fragment;

  FavoriteRefreshRunnable(FavoriteFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {

    if (this.fragment.isAdded()) {
      this.fragment.loadCursor();
      this.fragment.restoreScrollPosition();
    }

  }

}
