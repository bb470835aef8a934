package com.milazo.android.common.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads one image for an ImageViewEx from a file: or http: URL on an executor thread, caches it
 * under cacheKey, and hands it to the view on the UI thread if the view still waits for this load.
 */
final class ImageLoadTask implements Runnable {
	static final int CONNECT_TIMEOUT = 10000;
	static final int READ_TIMEOUT = 30000;

	final ImageViewEx view;
	final int loadId;
	final String url;
	final String cacheKey;
	final ImageLoadListener listener;
	/** Set once loaded; the task is then posted to the UI thread and runs deliver(). */
	boolean loaded;
	Bitmap bitmap;
	ImageLoadError error;

	ImageLoadTask(ImageViewEx view, int loadId, String url, String cacheKey,
			ImageLoadListener listener) {
		this.view = view;
		this.loadId = loadId;
		this.url = url;
		this.cacheKey = cacheKey;
		this.listener = listener;
	}

	public void run() {
		if (loaded) {
			deliver();
			return;
		}
		InputStream in = null;
		try {
			// URLConnection reads file: and http: alike; an HTTP error status throws here.
			URLConnection c = new URL(url).openConnection();
			c.setConnectTimeout(CONNECT_TIMEOUT);
			c.setReadTimeout(READ_TIMEOUT);
			in = c.getInputStream();
			Bitmap b = BitmapFactory.decodeStream(in, null, ImageViewEx.decodeOptions);
			if (b == null) {
				error = ImageLoadError.DECODE_ERROR;
			} else {
				bitmap = fit(b);
				if (cacheKey != null)
					ImageViewEx.getOrCreateCache().put(cacheKey, bitmap);
			}
		} catch (Exception e) {
			if (ImageViewEx.debug) Log.d(ImageViewEx.TAG, "load failed " + url, e);
			error = ImageLoadError.IO_ERROR;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
		loaded = true;
		new Handler(Looper.getMainLooper()).post(this);
	}

	/** Centre-crops to a square when loadSquare is set, then caps the longer side at maxSize. */
	private Bitmap fit(Bitmap b) {
		int w = b.getWidth();
		int h = b.getHeight();
		if (view.loadSquare && w != h) {
			int s = Math.min(w, h);
			b = Bitmap.createBitmap(b, (w - s) / 2, (h - s) / 2, s, s);
			w = h = s;
		}
		float max = view.maxSize;
		if (max > 0 && Math.max(w, h) > max) {
			float scale = max / Math.max(w, h);
			b = Bitmap.createScaledBitmap(b, Math.max(1, (int) (w * scale)),
					Math.max(1, (int) (h * scale)), true);
		}
		return b;
	}

	/** UI thread: a later request or setImageBitmap has changed loadId, so this result is dropped. */
	private void deliver() {
		synchronized (view) {
			if (view.loadId != loadId)
				return;
			view.loading = false;
			if (bitmap != null)
				view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
		if (listener == null)
			return;
		if (bitmap != null)
			listener.onImageLoaded(view);
		else
			listener.onImageLoadFailed(url, error);
	}
}
