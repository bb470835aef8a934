package com.milazo.android.common.net;

import com.milazo.android.common.util.HttpResponseCallback;
import com.milazo.android.common.util.HttpUtil;
import com.milazo.android.common.util.ProgressInputStream;
import com.milazo.android.common.util.ProgressListener;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * HttpUtil.get reporting to an HttpResponseListener, with read progress.
 */
public final class HttpRequester {

	/**
	 * Blocks until the listener has run. A status other than 200 gets no onStream; an IOException is
	 * thrown to the caller.
	 */
	public static void request(String url, int connectTimeout, int readTimeout,
			HttpResponseListener listener) throws IOException {
		HttpUtil.get(url, connectTimeout, readTimeout, new ListenerCallback(listener));
	}

	private static final class ListenerCallback implements HttpResponseCallback, ProgressListener {
		private final HttpResponseListener listener;

		ListenerCallback(HttpResponseListener listener) {
			this.listener = listener;
		}

		public void onRequest(HttpUriRequest request) {
			listener.onRequest(request);
		}

		public void onResponse(InputStream in, long length) {
			listener.onStream(new ProgressInputStream(in, (int) length, this), length);
		}

		public void onFailStatus(int statusCode) {
		}

		public void onProgress(int percent) {
			listener.onProgress(percent);
		}
	}
}
