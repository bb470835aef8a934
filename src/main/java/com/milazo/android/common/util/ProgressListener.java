/*
 * Callback that receives the read percentage; ProgressNotifier calls it on the main thread.
 */
package com.milazo.android.common.util;

/**
 * 進捗の通知を受け取る。用途に応じて実装する。
 */
public interface ProgressListener {
	void onProgress(int percent);
}
