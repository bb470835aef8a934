/*
 * Starts loading a feed URL by wrapping the listener in a FeedLoadCallback and handing it to
 * HttpLoader, after setting HttpLoader's debug flag to App.debug. An exception thrown by the load
 * call itself is logged in debug builds and otherwise dropped, and the listener is not told of it.
 */
package com.milazo.android.matome_blog.feed;

import android.content.Context;
import android.util.Log;

import com.milazo.android.common.util.HttpCallback;
import com.milazo.android.common.util.HttpLoader;
import com.milazo.android.matome_blog.App;

import java.text.SimpleDateFormat;

public class FeedLoader {
    static final String TAG = FeedLoader.class.getName();

    private static final SimpleDateFormat sdf
        = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");

    public static void load(Context context, String url, FeedListener listener) {
        if(App.debug) Log.d(TAG, "load start : " + url);
        final HttpCallback callback = new FeedLoadCallback(context, listener);
        try {
            HttpLoader.setDebug(App.debug);
            HttpLoader.load(url, callback);
        } catch (Exception e) {
            if (App.debug) {
                Log.d(TAG, Log.getStackTraceString(e));
            }
        }
    }
}
