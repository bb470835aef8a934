/*
 * Fades a thumbnail in once it loads: the view is made visible and its alpha goes from 0 to 1 over
 * 500 ms. Failed loads are ignored, so the view keeps what it showed, such as the placeholder.
 */
package com.milazo.android.matome_blog.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.milazo.android.common.widget.ImageLoadError;
import com.milazo.android.common.widget.ImageLoadListener;
import com.milazo.android.common.widget.ImageViewEx;

final class ThumbnailFadeInListener implements ImageLoadListener {

  final ArticleListFragment fragment;

  ThumbnailFadeInListener(ArticleListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onImageLoaded(ImageViewEx iv) {
    iv.setVisibility(View.VISIBLE);
    Animation anim = new AlphaAnimation(0, 1);
    anim.setDuration(500);
    iv.startAnimation(anim);
  }

  @Override
  public final void onImageLoadFailed(String url, ImageLoadError error) {
  }

}
