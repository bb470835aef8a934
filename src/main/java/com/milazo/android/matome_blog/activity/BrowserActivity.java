/*
 * Shows one article in an auto-scrolling WebView. onCreate reads an HTML template from assets,
 * wires the toolbar, panel and menu listeners, configures the WebView with a JavaScript bridge,
 * and posts loadArticleTask 100 ms later through loadHandler. Scrolling is driven by currentLevel,
 * which indexes both the speed-indicator ids and scrollSpeeds; updateScreenState applies it to the
 * indicators, the keep-screen-on flag and the view. onPause forces level 0 and drops the picture
 * listener, and onResume restores the listener and shows or hides the scroll UI per settings. Back
 * cancels a pending load before leaving.
 */
package com.milazo.android.matome_blog.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.milazo.android.common.util.ToastHelper;
import com.milazo.android.common.widget.AutoScrollWebView;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.ResourceIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

public class BrowserActivity extends BaseActivity {

	/**
	 * Indicator views for speed levels 0 to 3; the order must match scrollSpeeds so one
	 * currentLevel value selects both.
	 */
	static final int[] imageViewIds = { R.id.speedLevel0, R.id.speedLevel1,
			R.id.speedLevel2, R.id.speedLevel3 };

	AutoScrollWebView webView;

	String currentUrl;

	String previousUrl;

	/**
	 * Template text with line breaks dropped, because readLine strips terminators; it is empty if
	 * the asset could not be read.
	 */
	String articleHtmlTemplate;

	/**
	 * Non-null only while the initial article load is pending; back press and clearLoadHandler set
	 * it to null.
	 */
	Handler loadHandler;

	Runnable loadArticleTask = new LoadArticleRunnable(this);

	LinearLayout progressBar;

	FrameLayout progressFill;

	/**
	 * Speed passed to startScroll for each level. Level 0 stops scrolling instead, so its 0 entry
	 * is never used.
	 */
	private static final int[] scrollSpeeds = { 0, 2, 3, 5 };

	String articleId;

	String articleTitle;

	String articleUrl;

	/**
	 * Must stay between 0 and 3, or the lookups in updateScreenState go out of bounds.
	 */
	int currentLevel;

	ViewGroup scrollUi;

	ViewGroup bottomBar;

	/**
	 * Scroll offset restored from saved state; 0 on a fresh start.
	 */
	int savedScrollY;

	View toolbarLeft;

	View toolbarRight;

	View toolbarTop;

	View toolbarBottom;

	boolean dialogShown;

	final static String TAG = BrowserActivity.class.getName();

	final static String ARTICLE_FIELDS[] = { "article_id", "title", "thumb_url",
			"perma_link", "body", "date_str" };

	static void clearLoadHandler(BrowserActivity activity) {
		activity.loadHandler = null;
	}

	/**
	 * Example: currentLevel 2 hides all indicators, shows speedLevel2, keeps the screen on and
	 * calls startScroll(3). Level 0 shows speedLevel0, lets the screen sleep and stops scrolling.
	 */
	final void updateScreenState() {
		bottomBar.findViewById(imageViewIds[0]).setVisibility(View.INVISIBLE);
		bottomBar.findViewById(imageViewIds[1]).setVisibility(View.INVISIBLE);
		bottomBar.findViewById(imageViewIds[2]).setVisibility(View.INVISIBLE);
		bottomBar.findViewById(imageViewIds[3]).setVisibility(View.INVISIBLE);
		bottomBar.findViewById(imageViewIds[currentLevel]).setVisibility(View.VISIBLE);

		if (currentLevel > 0) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			webView.startScroll(scrollSpeeds[currentLevel]);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			webView.stopScroll();
		}
	}

	// Menu items 3 and 4 are replaced depending on the current settings
	static void showMenuDialog(BrowserActivity activity) {
		// The resource array needs at least five entries. Entry 3 is replaced when the scroll UI
		// is hidden, and entry 4 when the picture viewer is off, so each entry offers the opposite
		// of the current setting.
		String[] menuItems = activity.getResources().getStringArray(ResourceIds.browserMenuItems5);
		if (App.isNoScrollUi(activity)) {
			menuItems[3] = activity.getResources().getString(R.string.menuShowScrollUi);
		}
		if (!App.isPictureViewer(activity)) {
			menuItems[4] = activity.getResources().getString(R.string.menuPictureViewerOn);
		}
		// The dialog is not cancelable, so it closes only through an item or the neutral button.
		activity.dialogShown = true;
		new AlertDialog.Builder(activity).setTitle(R.string.menuTitle)
				.setItems(menuItems, new BrowserMenuListener(activity))
				.setNeutralButton("cancel", new ClearMenuOpenListener(activity)).setCancelable(false)
				.show();
	}

	private View.OnTouchListener webViewTouchListener = new ScrollTouchListener(this);

	private View.OnClickListener buttonClickListener = new MenuClickListener(this);

	private View.OnTouchListener panelTouchListener = new PageControlTouchListener(this);

	@Override
	public void onBackPressed() {
		// Cancels a load still waiting in the queue, so it cannot run on a finishing activity.
		if (loadHandler != null) {
			loadHandler.removeCallbacks(loadArticleTask);
			loadHandler = null;
		}
		if (webView != null) {
			if (App.debug)
				Log.d(TAG, "WebView#stopLoading");
			webView.stopLoading();
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);

		StringBuffer fileContents = new StringBuffer();
		try {
			InputStream in = getAssets().open("article_brawser.html");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in, "UTF-8"));
			String buf;
			while ((buf = reader.readLine()) != null) {
				fileContents.append(buf);
			}
			in.close();
		} catch (IOException e) {
			if (App.debug)
				Log.d(TAG, e.toString());
		}
		// Loading continues even if the read failed, with an empty or partial template.
		this.articleHtmlTemplate = fileContents.toString();

		loadHandler = null;

		dialogShown = false;

		Intent intent = getIntent();
		articleId = intent.getStringExtra("intent_extra_article_id");

		Button menuButton = (Button) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(buttonClickListener);

		View logo = findViewById(R.id.logo);
		registerMatomeAppIntent(logo);

		scrollUi = (ViewGroup) findViewById(R.id.header);
		bottomBar = (ViewGroup) findViewById(R.id.bottomBar);

		currentLevel = 0;
		toolbarTop = findViewById(R.id.toolbarTop);
		toolbarBottom = findViewById(R.id.toolbarBottom);
		toolbarLeft = findViewById(R.id.toolbarLeft);
		toolbarRight = findViewById(R.id.toolbarRight);

		bottomBar.setOnTouchListener(panelTouchListener);
		toolbarTop.setOnTouchListener(panelTouchListener);
		toolbarBottom.setOnTouchListener(panelTouchListener);
		toolbarLeft.setOnTouchListener(panelTouchListener);
		toolbarRight.setOnTouchListener(panelTouchListener);

		webView = new AutoScrollBrowserWebView(this, this);
		webView.setOnTouchListener(webViewTouchListener);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		
		savedScrollY = 0;
		// Restored under the same key that onSaveInstanceState writes.
		if (savedInstanceState != null) {
			savedScrollY = savedInstanceState.getInt("scroll_y_keep", 0);
		}

		progressBar = (LinearLayout) findViewById(R.id.contentLayout);
		progressFill = (FrameLayout) findViewById(R.id.videoContainer);
		webView.setWebChromeClient(new BrowserChromeClient(this));

		webView.setVerticalScrollBarEnabled(true);
		webView.setVerticalScrollbarOverlay(true);
		webView.setHorizontalScrollBarEnabled(false);
		// Page scripts reach JsInterface under the name "android" for image links, logging and
		// favorite toggling.
		webView.addJavascriptInterface(new JsInterface(this, this), "android");
		WebSettings settings = webView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		// Zoom is enabled here; the reflection below then sets the built-in controls field, and
		// its fallback turns built-in zoom controls off through the public setter.
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);

		try {
			String fieldName = "mBuiltInZoomControls"; // 得到WebSettings类中的mBuiltInZoomControls字段
			Field field = settings.getClass().getDeclaredField(fieldName);
			field.setAccessible(true); // 暴力反射开启访问权限
			field.set(settings, false); // 设置mBuiltInZoomControls为false
		} catch (Exception e) {
			// 出现异常,设置setBuiltInZoomControls(false) 即可
			e.printStackTrace();
			settings.setBuiltInZoomControls(false);
		}

		webView.setScrollListener(new BrowserScrollFinishedListener(this));

		ViewGroup scrollContainer = (ViewGroup) findViewById(R.id.webViewContainer);
		scrollContainer.addView(webView);

		loadHandler = new Handler();
		// Pending until run or cancelled; onBackPressed removes it through loadHandler.
		loadHandler.postDelayed(loadArticleTask, 100);
	}

	@Override
	public void onDestroy() {
		// Loading is stopped before destroy, and the field is nulled afterwards, so no WebView
		// call may follow this point.
		webView.stopLoading();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (App.debug)
			Log.d(TAG, "onPause !!!!!!!!!!!!!!!!");
		// Scrolling always stops on pause and the keep-screen-on flag is released; the user must
		// pick a speed again after returning.
		currentLevel = 0;
		updateScreenState();
		// The picture listener is attached only while the activity is resumed; onResume sets a new
		// one.
		webView.setPictureListener(null);
		if (App.debug)
			Log.d(TAG, " mWebView.setPictureListener(null)");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (App.debug)
			Log.d(TAG, "onResume !!!!!!!!!!!!!!!!");
		if (App.isNoScrollUi(this)) {
			scrollUi.setVisibility(View.GONE);
		} else {
			scrollUi.setVisibility(View.VISIBLE);
		}
		webView.setPictureListener(new BrowserPictureListener(this));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (App.debug)
			Log.d(TAG, "onSaveInstanceState !!!!!!!!!!!!!!!!");
		// Saves the live scroll offset under the key that onCreate reads back into savedScrollY.
		outState.putInt("scroll_y_keep", webView.getScrollY());
		super.onSaveInstanceState(outState);
	}

	public final void showImageLinksDialog(String[] imageLinks) {
		// A null or empty array shows a toast. Otherwise, for example, three links produce the
		// message "3" followed by the suffix string, and "yes" saves all of them.
		if (imageLinks == null || imageLinks.length <= 0) {
			ToastHelper
					.makeText(this, R.string.noImagesFound, Toast.LENGTH_SHORT).show();
		} else {
			String message = imageLinks.length
					+ getString(R.string.imageCountSuffix);
			new AlertDialog.Builder(this)
					.setTitle(R.string.saveImagesTitle)
					.setMessage(message)
					.setNegativeButton(R.string.no,
							new BrowserDismissDialogListener(this))
					.setPositiveButton(R.string.yes,
							new SaveImagesListener(this, imageLinks)).show();
		}
	}

	@Override
	public final ViewGroup getAdContainer() {
		return (ViewGroup) findViewById(R.id.ad_container);
	}
}
