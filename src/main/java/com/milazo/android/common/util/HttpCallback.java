package com.milazo.android.common.util;

import java.io.InputStream;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Receives the result of {@link HttpLoader#load}. All methods run on the calling thread.
 */
public interface HttpCallback {
	/** Called with the request before it is sent, so the caller can abort it. */
	void onRequest(HttpUriRequest request);

	/** Status 200: the body and its length (-1 when unknown). */
	void onSuccess(InputStream contentStream, long contentLength);

	/** Any status other than 200. */
	void onFailed(int statusCode);
}
