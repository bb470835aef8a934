/*
 * Wraps an input stream, counts the bytes read through it and, whenever the whole-number
 * percentage of an expected total rises, posts a ProgressNotifier on the main thread that hands
 * the current percent to the listener. Counting is skipped when the total is zero or negative.
 */
package com.milazo.android.common.util;

import android.os.Handler;
import android.os.Looper;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStreamをラップして読み込み済みバイトからパーセンテージを算出し、 onProgress(int percent) メソッドで通知します。
 * InputStreamに全バイト数の情報がついていないと算出できません。
 */
public final class ProgressInputStream extends FilterInputStream {
	private int totalBytes;
	String text;
	private Handler handler;
	int percent;
	ProgressListener listener;
	private int bytesRead;

	public ProgressInputStream(InputStream inputStream, int total,
			ProgressListener progress) {
		super(inputStream);

		this.totalBytes = total;
		this.percent = 0;
		this.bytesRead = 0;
		this.text = null;
		this.listener = progress;
		handler = new Handler(Looper.getMainLooper());
		countBytes(0);
	}
	

	/** 読み込んだバイト数を数え、進捗が増えたら通知する */
	private int countBytes(int thisBytes) {
		if (thisBytes != -1 && totalBytes > 0) {
			bytesRead += thisBytes;
			// xx%

			int newPercent = (int) ((long) bytesRead * 100 / totalBytes);
			if (newPercent - percent > 0) {
				percent = newPercent;

				// Clears this handler's pending messages with code 0, then posts a notifier 5 ms
				// later; the notifier reads percent when it runs, so it reports the latest value.
				handler.removeMessages(0);
				handler.postDelayed(new ProgressNotifier(this), 5);
			}
		}
		return thisBytes;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final int read() throws IOException {
		int b = in.read();
		// One byte read counts as 1, whatever its value.
		countBytes(b == -1 ? -1 : 1);
		return b;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final int read(byte[] buffer, int offset, int length) throws IOException {
		// FilterInputStream.read(byte[]) calls this three-argument form, so single-array reads are
		// counted too.
		if (totalBytes <= 0) {
			// 全データ長を取得できなかった場合は普通にreadする
			return in.read(buffer, offset, length);
		} else {
			return countBytes(in.read(buffer, offset, length));
		}
	}
}
