package com.milazo.android.common.widget;

/** ImageViewEx の読み込み結果の通知先。UI スレッドで呼ばれる。 */
public interface ImageLoadListener {
	void onImageLoaded(ImageViewEx view);

	void onImageLoadFailed(String url, ImageLoadError error);
}
