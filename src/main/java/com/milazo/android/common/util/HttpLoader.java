package com.milazo.android.common.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * HttpUtil.get with fixed timeouts, reporting to an HttpCallback.
 */
public final class HttpLoader {
	private static final String TAG = "HttpLoader";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	private static boolean debug = false;

	public static void setDebug(boolean debug) {
		HttpLoader.debug = debug;
	}

	/** Blocks until the callback has run; an IOException is thrown to the caller. */
	public static void load(String url, final HttpCallback callback) throws IOException {
		if (debug) Log.d(TAG, "GET " + url);
		HttpUtil.get(url, CONNECT_TIMEOUT, READ_TIMEOUT, new HttpResponseCallback() {
			public void onRequest(HttpUriRequest request) {
				callback.onRequest(request);
			}

			public void onResponse(InputStream in, long length) {
				callback.onSuccess(in, length);
			}

			public void onFailStatus(int statusCode) {
				if (debug) Log.d(TAG, "status " + statusCode);
				callback.onFailed(statusCode);
			}
		});
	}
}
