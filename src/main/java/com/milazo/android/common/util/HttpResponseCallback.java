package com.milazo.android.common.util;

import java.io.InputStream;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Receives the result of {@link HttpUtil#get}. All methods run on the calling thread.
 */
public interface HttpResponseCallback {
	/** Called with the request before it is sent, so the caller can abort it. */
	void onRequest(HttpUriRequest request);

	/** Status 200: the body and its length (-1 when unknown). The stream is closed afterwards. */
	void onResponse(InputStream in, long length);

	/** Any status other than 200. */
	void onFailStatus(int statusCode);
}
