package com.milazo.android.common.widget;

/** AutoScrollWebView の自動スクロールが末尾に達したときに呼ばれる。 */
public interface OnAutoScrollFinishedListener {
	void onFinished();
}
