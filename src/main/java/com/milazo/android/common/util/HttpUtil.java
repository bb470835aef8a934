package com.milazo.android.common.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * The one blocking HTTP GET; HttpLoader and HttpRequester use it too.
 */
public final class HttpUtil {

	/**
	 * Gets the URL and returns once the callback has run. Timeouts are in milliseconds. An
	 * IOException, an abort of the request included, is thrown to the caller. Only http is
	 * registered: httpclient's default https factory clashes with the old org.apache.http.conn.ssl
	 * classes in android-all, so an https URL throws UnsupportedSchemeException (an IOException).
	 */
	public static void get(String url, int connectTimeout, int readTimeout,
			HttpResponseCallback callback) throws IOException {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(connectTimeout)
				.setSocketTimeout(readTimeout).build();
		HttpGet request = new HttpGet(url);
		callback.onRequest(request);
		BasicHttpClientConnectionManager manager = new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		try (CloseableHttpClient client = HttpClients.custom().setConnectionManager(manager)
				.setDefaultRequestConfig(config).build();
				CloseableHttpResponse response = client.execute(request)) {
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				callback.onResponse(entity.getContent(), entity.getContentLength());
			} else {
				callback.onFailStatus(status);
			}
		}
	}
}
