/*
 * Full-screen picture viewer that takes an image URL from the img_url extra, derives a cache key
 * from it and shows the image from the large-picture cache, downloading it first when it is
 * absent. A cache hit loads the file directly. A miss starts ProgressTickRunnable for a simulated
 * bar and DownloadImageTask for the real download, and both write the shared progress field.
 * Helper classes reach into package-visible fields such as cacheKey, request, handler and the
 * views. onDestroy aborts any recorded request and cancels the task; a long press offers to save
 * the cached image.
 */
package com.milazo.android.matome_blog.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milazo.android.common.util.ToastHelper;
import com.milazo.android.common.widget.ZoomableImageViewEx;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;

import java.io.File;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 大きい画像を表示する Activity.<br/>
 * 
 * <br/>
 * {@code Intent} に渡されるパラメータ
 * <dl>
 * <dt><code>img_url </code></dt>
 * <dd>画像のURL</dd>
 * </dl>
 */
public class PictureActivity
	extends BaseActivity
	implements GestureDetector.OnGestureListener
{
	static final String						LOG_TAG					= PictureActivity.class.getName();
	ZoomableImageViewEx						imageView;
	final ImageLoadListener					loadListener			= new ImageLoadListener(this);
	/**
	 * Set in onCreate only once a non-empty key exists; until then it is null, so
	 * showErrorAndFinish removes nothing.
	 */
	String									cacheKey;
	private AsyncTask						downloadTask;
	TextView								progressText;
	ViewGroup								progressLayout;
	TextView								hintText;
	Handler									handler;
	/**
	 * Percentage from 0 to 100 shown on the bar, written by both the simulated ticks and real
	 * progress; after onCreate resets it, both writers only raise it.
	 */
	int										progress;
	/**
	 * Step counter for ProgressTickRunnable, increased once per tick.
	 */
	int										tick;
	/**
	 * Current HTTP request, set by the download callback and cleared after a successful save.
	 */
	HttpUriRequest							request;
	/**
	 * Removes a leading scheme, host and path up to the last slash, a query string from '?' to the
	 * end, and every run of characters other than letters, digits, dot, underscore and hyphen. For
	 * a URL whose path ends in a.jpg followed by ?x=1, the key is a.jpg.
	 */
	private static final Pattern			URL_PATTERN				= Pattern.compile("^http[s]*://.+/|[?].+$|[^0-9a-zA-Z._-]+");						//キャッシュキー生成用
	private final DialogInterface.OnClickListener	saveListener	= new SaveImageClickListener(this);

	/**
	 * アクティビティでエラーが起きたとき呼び出す.<br/>
	 * エラーメッセージを表示して、自分自身を破棄する.
	 */
	final void showErrorAndFinish()
	{
		ToastHelper.makeText(this, R.string.load_error, Toast.LENGTH_SHORT).show();
		// cacheKey is null when the error comes before a key was derived, so there is nothing to
		// remove.
		if (cacheKey != null)
		{
			App.getLargePictureCache(this).remove(cacheKey);//キャッシュの破棄を試みる
		}
		finish();
	}

	/**
	 * @return 広告領域を表示する場合は R.id.ad_container を返し、そうでないなら {@code null} を返す.
	 */
	@Override
	public final ViewGroup getAdContainer()
	{
		return App.useExtraAd ? (ViewGroup) this.findViewById(R.id.ad_container) : null;
	}

	/**
	 * 画面回転時のコールバック.<br/>
	 * 
	 * ImageView を一旦非表示にし、{@code Handler#postDelayed} で再表示させる.<br/>
	 * 
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Hidden now and shown again 100 ms later by ShowImageViewRunnable, which does so only
		// when a drawable is loaded.
		this.imageView.setVisibility(View.INVISIBLE);
		this.handler.postDelayed(new ShowImageViewRunnable(this), 100);
		/*
		 * 広告ウィンドウ関係の処理
		 * 縦向きのときだけ表示する.
		 */
		final ViewGroup adView = (ViewGroup) this.findViewById(R.id.ad_container);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			adView.setVisibility(View.VISIBLE);
		}
		else
		{
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * 画面を作成する.<br/>
	 * キャッシュに画像があればそれを表示する.<br/>
	 * そうでないなら、新たに HTTP要求を開始する.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		//親クラス
		super.onCreate(savedInstanceState);
		//レイアウト決定
		this.setContentView(R.layout.picture);
		final Intent intent = this.getIntent();
		final String img_url = intent.getStringExtra("img_url");
		//簡単にチェック
		if (img_url == null)
		{
			this.showErrorAndFinish();
		}
		else
		{
			final String cache_key = URL_PATTERN.matcher(img_url).replaceAll("");
			// An empty key is an error; for example, a URL ending in a slash loses everything to
			// the first alternative of the pattern.
			if (cache_key == null || (cache_key.length() > 0) == false)
			{
				if (App.debug)
				{
					Log.d(LOG_TAG, "cache_key error");
				}
				this.showErrorAndFinish();
			}
			else
			{
				// From here on cacheKey is the key used for cache lookup, removal and saving.
				this.cacheKey = cache_key;
				//*******************************
				this.imageView = (ZoomableImageViewEx) findViewById(R.id.imagemap);
				this.imageView.setMaxSize(App.getMaxScreenSize(this) * 1f);
				this.imageView.setOnGestureListener(this);
				this.progressText = (TextView) this.findViewById(R.id.progress_text);
				this.progressLayout = (ViewGroup) this.findViewById(R.id.progress_layout);
				this.hintText = (TextView) this.findViewById(R.id.hint_text);
				this.handler = new Handler();
				this.downloadTask = null;
				this.request = null;
				this.tick = 0;
				this.progress = 0;
				//*******************************
				//キャッシュを確認
				if (App.debug)
				{
					Log.d(LOG_TAG, "START:downLoadImage >>>>>>>>>>>>");
				}
				final File cache_fl = App.getLargePictureCache(this).getFile(this.cacheKey);
				// A missing or zero-length cache file counts as a miss and falls through to a
				// download.
				if (cache_fl != null && cache_fl.exists() && cache_fl.length() > 0)
				{
					if (App.debug)
					{
						Log.d(LOG_TAG, "downLoadImage  cache_fl.length()" + cache_fl.length());
					}
					try
					{
						if (App.debug)
						{
							Log.d(LOG_TAG, "use Cache !!!");
						}
						System.gc();
						final String cacheFileUrl = cache_fl.toURL().toString();
						this.imageView.loadImage(cacheFileUrl, null, this.loadListener);
						if (App.debug)
						{
							Log.d(LOG_TAG, "END:downLoadImage mImageView.forceLoadAndCache <<<<<<<<<<<<");
						}
						// Returning here skips the progress ticker and the download task, so
						// downloadTask stays null.
						return;
					}
					catch (final Exception e)
					{
						// A failure to build the file URL is only logged; control falls through to
						// a fresh download.
						if (App.debug)
						{
							Log.d(LOG_TAG, "mImageView.loadAndCache StackTrace" + Log.getStackTraceString(e));
						}
					}
				}
				//*******************************
				final ProgressTickRunnable pt = new ProgressTickRunnable(this);
				this.tick = 0;
				// First simulated tick after 500 ms; the runnable then reposts itself.
				this.handler.postDelayed(pt, 500L);
				this.downloadTask = new DownloadImageTask(this, img_url);
				//*******************************
				if (App.debug)
				{
					Log.d(LOG_TAG, "START:downLoadImage");
				}
				this.downloadTask.execute();
				//*******************************
				if (App.debug)
				{
					Log.d(LOG_TAG, "END:downLoadImage  <<<<<<<<<<<<");
				}
			}
		}
	}

	@Override
	public void onDestroy()
	{
		if (App.debug)
		{
			Log.d(LOG_TAG, "onDestroy");
		}
		if (this.handler != null)
		{
			this.handler.removeMessages(0);
		}
		if (this.request != null)
		{
			try
			{
				// Aborting the recorded request stops a download still in progress; exceptions are
				// ignored because the activity is being destroyed.
				this.request.abort();
			}
			catch (final Exception e)
			{
				//ignore
			}
		}
		if (this.downloadTask != null)
		{
			// cancel(false) does not interrupt doInBackground, but AsyncTask then calls the empty
			// onCancelled instead of onPostExecute.
			this.downloadTask.cancel(false);
		}
		else if (this.imageView != null)
		{
			// Reached on the cache-hit or early-error paths, where no task exists; the drawable is
			// cleared.
			this.imageView.setImageDrawable(null);
		}
		super.onDestroy();
	}

	//**************************************************************************************
	@Override
	public boolean onDown(final MotionEvent e)
	{
		// ignore
		return false;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
	{
		// ignore
		return false;
	}

	/**
	 * 長押し時に呼び出される<br/>
	 * 
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(final MotionEvent e)
	{
		// ダイアログ表示
		new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_contextmenu_image)
			.setMessage(R.string.dialog_save_sdcard)
			.setNegativeButton(R.string.cancel, new DismissDialogListener(this))
			.setPositiveButton(R.string.yes, this.saveListener).show();
	}

	/**
	 * 画面再開時のコールバック.<br/>
	 * 
	 * 広告領域の表示を画面の向きに合わせる.
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		//********************************************
		final Configuration configuration = this.getResources().getConfiguration();
		//********************************************
		final ViewGroup adView = (ViewGroup) this.findViewById(R.id.ad_container);
		// Same portrait-only ad rule as onConfigurationChanged, applied on resume so it also holds
		// when the activity starts in landscape.
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			adView.setVisibility(View.VISIBLE);
		}
		else
		{
			adView.setVisibility(View.GONE);
		}
		//********************************************
	}

	/**
	 * empty.<br/>
	 * 
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent,
	 *      android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(final MotionEvent e)
	{
		// ignore
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e)
	{
		return false;
	}
}
