package com.milazo.android.common.net;

import java.io.InputStream;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Receives the result of {@link HttpRequester#request}.
 */
public interface HttpResponseListener {
	/** Called with the request before it is sent, so the caller can abort it. */
	void onRequest(HttpUriRequest request);

	/** Percent of the body read so far, on the main thread; only when the length is known. */
	void onProgress(int percent);

	/** Status 200: the body and its length (-1 when unknown), on the calling thread. */
	void onStream(InputStream in, long length);
}
