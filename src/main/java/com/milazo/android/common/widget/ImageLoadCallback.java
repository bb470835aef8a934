package com.milazo.android.common.widget;

/** ImageLoadListener under another name (an OnImageLoadListener too). */
public interface ImageLoadCallback extends OnImageLoadListener {
}
