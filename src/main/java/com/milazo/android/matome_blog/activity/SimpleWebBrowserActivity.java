/*
 * In-app browser that reads a URL from the URL_STR extra and prepares a WebView with JavaScript
 * and zoom enabled, an ExternalLinkWebViewClient and a ProgressWebChromeClient. Loading is
 * deferred: the first onResume creates the handler and posts LoadUrlRunnable 20 ms later, so
 * onCreate only configures the view. A missing URL finishes the activity at once. onDestroy stops
 * loading and destroys the WebView.
 */
package com.milazo.android.matome_blog.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;

import java.lang.reflect.Field;

/**
 * シンプルな外部ページを表示するアクティビティ.<br/>
 * WebView で {@code Intent} に渡された URL を表示する.
 */
public class SimpleWebBrowserActivity
	extends BaseActivity
{
	static final String			LOG_TAG		= SimpleWebBrowserActivity.class.getName();
	WebView						webView;
	String						url;
	LinearLayout				progressBar;
	FrameLayout					frameContainer;
	private Handler				handler;
	/**
	 * One instance per activity, posted only by the first onResume.
	 */
	private Runnable			delayedRunnable	= new LoadUrlRunnable(this);

	/**
	 * @return 広告領域は使わないので常に {@code null}.
	 * @see com.milazo.android.matome_blog.activity.BaseActivity#getAdContainer()
	 */
	@Override
	public final ViewGroup getAdContainer()
	{
		return null;
	}

	/**
	 * アクティビティ生成.<br/>
	 * インテントからURLを取り出し、WebView を準備する.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		if (App.debug)
		{
			Log.d(LOG_TAG, "START: onCreat");
		}
		//親クラス
		super.onCreate(savedInstanceState);
		//レイアウト決定
		this.setContentView(R.layout.sub_window);
		//インテントから URL を取得
		this.url = null;
		final Intent intent = this.getIntent();
		this.url = intent.getStringExtra("URL_STR");
		// Without a URL the activity finishes and leaves webView null, which onDestroy checks for.
		if (this.url == null)
		{
			this.finish();
		}
		else
		{
			if (App.debug)
			{
				Log.d(LOG_TAG, "URL=" + this.url);
			}
			//*******************************
			this.webView = (WebView) this.findViewById(R.id.web_view);
			this.webView.setVerticalScrollBarEnabled(true);
			this.webView.setVerticalScrollbarOverlay(true);
			//JavaScript設定
			final WebSettings settings = this.webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);
			// ズームは有効のまま、内部フィールド経由で組み込みズームコントロールだけを止める
			try
			{
				// Reflection on the runtime settings class; the lookup throws when that class
				// declares no such field, which sends control to the fallback below.
				final Field field = settings.getClass().getDeclaredField("mBuiltInZoomControls");
				field.setAccessible(true);
				field.set(settings, false);
			}
			catch (final Exception ex)
			{
				ex.printStackTrace();
				// Used when the field is absent or cannot be set. Only the on-screen controls are
				// then hidden through the public setter, so pinch zoom stays.
				settings.setDisplayZoomControls(false);
			}
			//********************************************************
			this.webView.setWebViewClient(new ExternalLinkWebViewClient(this));
			//********************************************************
			this.progressBar = (LinearLayout) this.findViewById(R.id.layout);
			this.frameContainer = (FrameLayout) this.findViewById(R.id.frame_container);
			//********************************************************
			this.webView.setWebChromeClient(new ProgressWebChromeClient(this));
			//********************************************************
			this.handler = null;
			//*******************************
			if (App.debug)
			{
				Log.d(LOG_TAG, "END: onCreat");
			}
		}
	}

	/**
	 * 終了.<br/>
	 * WebView の資源をリリースしてから super.onDestroy を呼ぶ.
	 */
	@Override
	public void onDestroy()
	{
		final WebView web = this.webView;
		if (web != null)
		{
			web.stopLoading();
			// Loading is stopped before destroy, and the field is then nulled so later code sees
			// no WebView.
			web.destroy();
		}
		this.webView = null;
		super.onDestroy();
	}

	/**
	 * 画面再開時のコールバック. <br/>
	 * 初回のみ Handler を作り、少し遅らせて処理を投げる.
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (App.debug)
		{
			Log.d(LOG_TAG, "START:onResume");
		}
		// Later resumes skip this block, so the runnable is not posted again when the user returns
		// to the activity.
		if (this.handler == null)
		{
			this.handler = new Handler();
			this.handler.postDelayed(this.delayedRunnable, 20);
		}
		if (App.debug)
		{
			Log.d(LOG_TAG, "END:onResume");
		}
	}
}
