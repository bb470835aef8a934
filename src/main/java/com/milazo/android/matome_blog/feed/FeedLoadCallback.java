/*
 * Connects an HTTP load to a FeedListener. On success, unless the listener already reports itself
 * cancelled, the response body is streamed through FeedParser, which fires the listener's start,
 * item, archive, tail and end calls, and then HTTP_OK is passed to onFailed as a final status. A
 * failed request forwards its status code to onFailed. Requests go out unchanged.
 */
package com.milazo.android.matome_blog.feed;

import android.content.Context;
import android.util.Log;

import com.milazo.android.common.util.HttpCallback;
import com.milazo.android.matome_blog.App;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.client.methods.HttpUriRequest;

final class FeedLoadCallback implements HttpCallback {

    private final Context context;
    private final FeedListener listener;

    FeedLoadCallback(Context context, FeedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onRequest(HttpUriRequest request) {
    }

    @Override
    public final void onSuccess(InputStream contentStream, long contentLength) {
        if(App.debug) Log.d(FeedLoader.TAG, "onSuccess and start parse");
        // A listener cancelled before the body arrives gets no parse events and no status call at
        // all.
        if (!listener.isCancelled()) {
            FeedParser.parse(contentStream, listener);
            // Runs after parse returns even when parsing stopped early on an error, so a
            // non-cancelled success always ends with onFailed(200).
            listener.onFailed(HttpURLConnection.HTTP_OK);
        }

    }

    @Override
    public final void onFailed(int statusCode) {
        if(App.debug) Log.d(FeedLoader.TAG, "onFailed(status code = " + statusCode + ")");
        listener.onFailed(statusCode);
    }

}
