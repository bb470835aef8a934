/*
 * Main-thread task that passes the stream's percent, as read when it runs rather than when posted,
 * to the stream's listener.
 */
package com.milazo.android.common.util;

/**
 * バイト読み込み中、進捗をリスナーに通知するためのRunnable。
 */
final class ProgressNotifier implements Runnable {
	private final ProgressInputStream stream;

	ProgressNotifier(ProgressInputStream stream) {
		this.stream = stream;
	}

	public final void run() {
		stream.listener.onProgress(stream.percent);
	}
}
