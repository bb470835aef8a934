package com.milazo.android.common.widget;

/** ImageLoadListener under another name. */
public interface OnImageLoadListener extends ImageLoadListener {
}
