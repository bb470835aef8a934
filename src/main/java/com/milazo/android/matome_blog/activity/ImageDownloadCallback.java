/*
 * Receives the HTTP exchange for a picture download. It records the request on the activity so the
 * download can be aborted, and it streams the response body into the large-picture cache through a
 * progress-reporting stream. DownloadImageTask reads the success flag after HttpUtil.get returns.
 */
package com.milazo.android.matome_blog.activity;

import android.util.Log;

import com.milazo.android.common.util.HttpResponseCallback;
import com.milazo.android.common.util.ProgressInputStream;
import com.milazo.android.matome_blog.App;

import java.io.InputStream;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * ダウンロード結果の受信関数.
 */
final class ImageDownloadCallback
	implements HttpResponseCallback
{
	final PictureActivity	activity;
	private boolean			succeeded;

	ImageDownloadCallback(final PictureActivity activity)
	{
		this.activity = activity;
		this.succeeded = false;
	}

	public final Object getResult()
	{
		return this.succeeded;
	}

	@Override
	public final void onFailStatus(final int statusCode)
	{
		if (App.debug)
		{
			Log.d(PictureActivity.LOG_TAG, "fail status = " + statusCode);
		}
	}

	@Override
	public final void onResponse(final InputStream in, final long len)
	{
		if (App.debug)
		{
			Log.d(PictureActivity.LOG_TAG, "len=" + len);
		}
		ProgressInputStream progressIn = null;
		try
		{
			// len is cast to int for the progress stream; each progress report goes through
			// DownloadProgressListener to the activity's bar.
			progressIn = new ProgressInputStream(in, (int) len, new DownloadProgressListener(this));
			App.getLargePictureCache(this.activity).save(this.activity.cacheKey, len, progressIn);
			progressIn.close();
		}
		catch (final Exception e)
		{
			if (App.debug)
			{
				Log.d(PictureActivity.LOG_TAG, Log.getStackTraceString(e));
			}
			try
			{
				progressIn.close();
			}
			catch (final Exception ignored)
			{
				//ignore
			}
			return;
		}
		// Clearing the request after a full save leaves onDestroy nothing to abort; succeeded is
		// set only on this path.
		this.activity.request = null;
		this.succeeded = true;
		if (App.debug)
		{
			Log.d(PictureActivity.LOG_TAG, "Save Image OK");
		}
	}

	@Override
	public final void onRequest(final HttpUriRequest request)
	{
		// Stored so PictureActivity.onDestroy can abort a download still in flight.
		this.activity.request = request;
	}
}
