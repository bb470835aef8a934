/*
 * ImageView that shows a bitmap from a static LRU cache at once or, on a miss, shows a placeholder
 * and queues an ImageLoadTask. file: URLs go to a one-thread executor and all others to a second
 * one; both are built lazily, shared by every instance, and backed by a BoundedBlockingQueue.
 * Every load and every direct setImageBitmap advances loadId, and each task gets the id current
 * when it was queued. closeAll stops both executors and empties the cache; the next load rebuilds
 * the executors.
 */
package com.milazo.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.milazo.android.common.util.BoundedBlockingQueue;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageViewEx extends ImageView {

	static final String TAG = ImageViewEx.class.getName();
	static boolean debug = false;
	/**
	 * Byte budget passed to BitmapCache when the cache is first created.
	 */
	private static int maxCacheSize = 4 * 1024 * 1024; // 4MB
	private static ExecutorService fileExecutor = null;
	private static ExecutorService networkExecutor = null;
	private static LruCache bitmapCache = null;
	static BitmapFactory.Options decodeOptions = null;

	private Bitmap currentBitmap;
	int loadId;
	boolean loading;
	private String currentUrl;
	float maxSize;
	/** 正方形で読み込むかどうか(load_square 属性)。 */
	boolean loadSquare;

	public ImageViewEx(Context context) {
		super(context);
		init(context, null);
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	public static synchronized void resizeCache(){
		if (debug) Log.d(TAG, "resize sLruCache !!!!!!!!!!!!!!!!!!!!!!");
		maxCacheSize = 2 * 1024 * 1024; //2MB
		bitmapCache = getOrCreateCache();
	}

	private void init(Context context, AttributeSet attrs) {
		currentBitmap = null;
		loadId = 0;
		loading = false;
		currentUrl = null;
		maxSize = -1;
		// With inScaled, inDensity 160 and the screen's densityDpi, BitmapFactory scales decoded
		// images; e.g. a 100 px wide image becomes 300 px on a 480 dpi screen.
		if (decodeOptions == null) {
			decodeOptions = new BitmapFactory.Options();
			decodeOptions.inDither = true;
			decodeOptions.inScaled = true;
			decodeOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			Context c = context.getApplicationContext();
			decodeOptions.inTargetDensity = c.getResources()
					.getDisplayMetrics().densityDpi;
		}
		loadSquare = false;
		if (attrs != null) {
			loadSquare = attrs.getAttributeBooleanValue(
					null,
					"load_square", false);
		}
	}

	private static void shutdownExecutor(ExecutorService ex) {
		try {
			ex.shutdown();
			// Lets running tasks finish for up to 2 s, then interrupts them; an interrupt while
			// waiting also goes straight to shutdownNow.
			if (!ex.awaitTermination(2000, TimeUnit.MILLISECONDS)) {
				ex.shutdownNow();
			}
		} catch (InterruptedException ie) {
			ex.shutdownNow();
		}
	}

	public synchronized static void setDebugEnabled(boolean debug) {
		ImageViewEx.debug = debug;
	}

	public static boolean isCached(String url) {
		// Looks the key up, creating the cache if needed; pass the same string used as cacheKey
		// when loading.
		boolean isCached = getOrCreateCache().get(url) != null;
		if (debug)
			Log.d(TAG, "isCached : (" + url + ") : " + isCached);
		return isCached;
	}

	public static Map getSnapshot() {
		return bitmapCache.snapshot();
	}

	public static synchronized void closeAll() {
		if (fileExecutor != null) {
			shutdownExecutor(fileExecutor);
			fileExecutor = null;
		}
		if (networkExecutor != null) {
			shutdownExecutor(networkExecutor);
			networkExecutor = null;
		}
		if (bitmapCache != null) {
			// snapshot() returns a copy, so removing entries while walking its keys does not
			// disturb the iteration; the cache object itself stays for later loads.
			Map map = bitmapCache.snapshot();
			if (map != null) {
				Iterator<String> iter = map.keySet().iterator();
				while (iter.hasNext()) {
					bitmapCache.remove(iter.next());
				}
			}
		} else {
			if (debug) Log.d(TAG, "ImageViewEx#closeAll --> sLruCache is null !!!!!!!!!!!!!!!!!!!!!!");
		}
	}

	public static synchronized LruCache getOrCreateCache() {
		if (bitmapCache != null)
			return bitmapCache;

		bitmapCache = new BitmapCache(maxCacheSize);
		return bitmapCache;
	}

	public final synchronized void setMaxSize(float maxSize) {
		this.maxSize = maxSize;
	}

	/** 画像を読み込む */
	public final synchronized void loadImage(String url, String cacheKey,
			ImageLoadListener imageLoadListener) {
		loadImageWithPlaceholder(url, cacheKey, imageLoadListener, null);
	}

	/**
	 * 画像を読み込む。読み込み中に表示される画像も別に指定する版。
	 * 
	 * @param placeholder
	 *            キャッシュになく新規読み込み中に表示する画像
	 */
	public final void loadImageWithPlaceholder(String url, String cacheKey,
			ImageLoadListener imageLoadListener, Bitmap placeholder) {
		synchronized (this) {
			if (url == null)
				return;
			if (debug)
				Log.d(TAG, "load image " + url);

			Bitmap b = null;
			// A null cacheKey always misses, so every such call queues a new task.
			if (cacheKey != null) {
				b = (Bitmap) getOrCreateCache().get(cacheKey);
			}
			if (b != null) {
				synchronized (this) {
					// The mask keeps the id in 0..65535, so 65535 + 1 wraps to 0;
					// super.setImageBitmap is used so this class's override does not bump the id
					// again or clear currentUrl.
					loadId = (loadId + 1) & 0xffff;
					loading = false;
					currentUrl = url;
					super.setImageBitmap(b);
				}
			} else {
				synchronized (this) {
					loadId = (loadId + 1) & 0xffff;
					loading = true;
					currentUrl = url;
					// A null placeholder leaves the view empty while the task is queued.
					super.setImageBitmap(placeholder);
					ImageLoadTask task = new ImageLoadTask(this, loadId, url,
							cacheKey, imageLoadListener);
					if (url.indexOf("file:") == 0) {
						if (fileExecutor == null) {
							fileExecutor = Executors
									.newSingleThreadExecutor(new LowPriorityThreadFactory());
							final BoundedBlockingQueue queue = new BoundedBlockingQueue(
									new LinkedBlockingDeque<Object>());
							// One thread for local files; since execute enqueues with offer,
							// waiting tasks past the queue bound are dropped oldest first.
							fileExecutor = new ThreadPoolExecutor(1, 1, 20L,
									TimeUnit.SECONDS, queue,
									new LowPriorityThreadFactory());
						}
						fileExecutor.execute(task);
					} else {
						if (networkExecutor == null) {
							networkExecutor = Executors
									.newFixedThreadPool(4,
											new LowPriorityThreadFactory());
							final BoundedBlockingQueue queue = new BoundedBlockingQueue(
									new LinkedBlockingDeque<Object>());
							// ThreadPoolExecutor adds threads beyond the two core ones only when
							// the queue refuses a task; idle extra threads end after 20 s.
							networkExecutor = new ThreadPoolExecutor(2, 4, 20L,
									TimeUnit.SECONDS, queue,
									new LowPriorityThreadFactory());
						}
						networkExecutor.execute(task);
					}
				}
			}
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		synchronized (this) {
			// Bumps the id so any task queued earlier holds an outdated one, and forgets the URL,
			// since this image comes from the caller.
			loadId = (loadId + 1) & 0xffff;
			currentUrl = null;
		}
		super.setImageBitmap(bitmap);
	}
}
