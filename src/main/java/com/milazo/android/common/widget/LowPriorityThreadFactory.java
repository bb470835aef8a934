package com.milazo.android.common.widget;

import java.util.concurrent.ThreadFactory;

/** Gives low-priority daemon threads for image loading. */
final class LowPriorityThreadFactory implements ThreadFactory {
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r, "ImageViewEx");
		t.setPriority(Thread.MIN_PRIORITY);
		t.setDaemon(true);
		return t;
	}
}
