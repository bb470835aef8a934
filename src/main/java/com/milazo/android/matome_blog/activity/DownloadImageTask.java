/*
 * Background task that downloads an image missing from the cache and then shows it in the
 * activity's image view. doInBackground passes the URL to HttpUtil.get with an
 * ImageDownloadCallback, which streams the body into the large-picture cache under
 * activity.cacheKey. The callback's success flag becomes the task result. onPostExecute runs on
 * the main thread and either reports an error and finishes the activity, or turns the cached file
 * into a URL and loads it with the activity's shared load listener.
 */
package com.milazo.android.matome_blog.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.milazo.android.common.util.HttpUtil;
import com.milazo.android.matome_blog.App;

/**
 * AsyncTask.<br/>
 * キャッシュに無い画像を非同期でダウンロードする.
 */
final class DownloadImageTask
	extends AsyncTask
{
	final PictureActivity	activity;
	private final String	imageUrl;

	DownloadImageTask(final PictureActivity activity, final String imageUrl)
	{
		super();
		this.activity = activity;
		this.imageUrl = imageUrl;
	}

	/**
	 * 画像をダウンロードしてキャッシュに保存する.
	 * 
	 * @return 保存できたら {@code true}
	 */
	private Boolean downloadImage()
	{
		//************************************
		if (App.debug)
		{
			Log.d(PictureActivity.LOG_TAG, "START:doInBackground >>>>>>>>>>>>");
		}
		if (App.debug)
		{
			Log.d(PictureActivity.LOG_TAG, "doInBackground");
		}
		// A fresh callback for each run; its result stays false unless onResponse saves the whole
		// body.
		final ImageDownloadCallback callback = new ImageDownloadCallback(this.activity);
		try
		{
			// imageUrl is the original Intent URL. The cache key for saving is read from
			// activity.cacheKey inside the callback.
			HttpUtil.get(this.imageUrl, 7000, 60000, callback);
		}
		catch (final Exception e)
		{
			if (App.debug)
			{
				Log.d(PictureActivity.LOG_TAG, "doInBackground HTTPClient.get StackTrace" + Log.getStackTraceString(e));
			}
			if (App.debug)
			{
				Log.d(PictureActivity.LOG_TAG, "END:doInBackground  <<<<<<<<<<<<");
			}
			// Any exception thrown by the request yields false, which onPostExecute turns into the
			// error toast and finish.
			return false;
		}
		if (App.debug)
		{
			Log.d(PictureActivity.LOG_TAG, "END:doInBackground  <<<<<<<<<<<<");
		}
		// A failure status only reaches onFailStatus, which leaves the flag false, so this is true
		// only after a full save.
		return (Boolean) callback.getResult();
	}

	/**
	 * バックグラウンド処理.<br/>
	 */
	@Override
	protected final Object doInBackground(final Object... params)
	{
		return this.downloadImage();
	}

	/**
	 * キャンセルされたときのコールバック.<br/>
	 * 何もしない.
	 */
	@Override
	protected final void onCancelled()
	{
	}

	/**
	 * バックグランド処理の終了イベント.<br/>
	 * doInBackground の返値がそのままくる.<br/>
	 * メインスレッドで実行されるので、画面の更新処理などが行える.
	 */
	@Override
	protected final void onPostExecute(final Object result)
	{
		final Boolean saved = (Boolean) result;
		//******************************
		if (App.debug)
		{
			Log.d(PictureActivity.LOG_TAG, "START:onPostExecute >>>>>>>>>>>>");
		}
		if (App.debug)
		{
			Log.d(PictureActivity.LOG_TAG, "onPostExecute result:" + saved);
		}
		//******************************
		if (!saved.booleanValue())
		{//保存できた時は true が来る
			this.activity.showErrorAndFinish();
			if (App.debug)
			{
				Log.d(PictureActivity.LOG_TAG, "END:onPostExecute : errorFinish <<<<<<<<<<<<");
			}
		}
		else
		{
			String img_url = null;
			// Any failure turning the cache file into a URL string also ends in
			// showErrorAndFinish, which removes the cache entry for cacheKey.
			try
			{//キャッシュ内の画像の場所を取得
				img_url = App.getLargePictureCache(this.activity).getFile(this.activity.cacheKey).toURL().toString();
			}
			catch (final Exception e)
			{
				if (App.debug)
				{
					Log.d(PictureActivity.LOG_TAG, Log.getStackTraceString(e));
				}
				this.activity.showErrorAndFinish();
				return;
			}
			// Loads from the local file URL, as onCreate does on a cache hit, and reports to the
			// activity's shared loadListener.
			this.activity.imageView.loadImage(img_url, null, this.activity.loadListener);
			if (App.debug)
			{
				Log.d(PictureActivity.LOG_TAG, "END:onPostExecute  <<<<<<<<<<<<");
			}
		}
	}
}
