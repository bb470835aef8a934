package com.milazo.android.common.widget;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/** Memory cache of bitmaps whose size is counted in bytes. */
final class BitmapCache extends LruCache<String, Bitmap> {
	BitmapCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}
}
