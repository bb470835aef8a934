/*
 * Shared base for the app's screens. It starts an analytics session on create, fills the
 * subclass-supplied ad container on resume and empties it on pause, and offers helpers for page
 * tracking, favorites and thumbnail caching. The launchingActivity flag is set by startActivity
 * and cleared in onCreate and onResume. It lets onResume and onUserLeaveHint tell a return from a
 * screen this one launched apart from a first show or a user-initiated departure; only the latter
 * runs onForwardResume or saves thumbnails. Subclasses must implement getAdContainer and may
 * return null to skip ad handling.
 */
package com.milazo.android.matome_blog.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.milazo.android.common.util.ToastHelper;
import com.milazo.android.common.widget.ImageViewEx;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.model.ArticleDao;

import java.util.Map;

public abstract class BaseActivity extends FragmentActivity {
	private com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

	protected void notifyItemChanged(String articleId) {
		ArticleDao.toggleFavorite(this, articleId);
	}
	
	/**
	 * Runs from onResume only when the resume did not follow a startActivity call from this
	 * screen, such as on first show; the default only logs.
	 */
	public void onForwardResume() {
		if (App.debug)
			Log.d(TAG, "onForwardResume !!!!!!!!!!!!!");
	}

	final static String TAG = BaseActivity.class.getName();

	/**
	 * True from startActivity until the next onResume, so onUserLeaveHint does not treat an in-app
	 * launch as the user leaving.
	 */
	private boolean launchingActivity;

	public final void trackPage(String pageName) {
		if (App.debug)
			Log.d(TAG, "analytics : " + pageName);
		// Needs onCreate to have run first, because the tracker is only assigned there.
		tracker.trackPageView(pageName);
	}

	/**
	 * Copies bitmaps from ImageViewEx's in-memory snapshot into the app's thumbnail cache,
	 * skipping null bitmaps and keys already cached, so existing entries are never overwritten.
	 */
	public final void saveThumbnailCache() {
		if (App.debug)
			Log.d(TAG, "save Thumbnail cache");
		Map<String, Bitmap> cache = ImageViewEx.getSnapshot();
		for (String key : cache.keySet()) {
			Bitmap bitmap = cache.get(key);
			if (App.debug)
				Log.d(TAG, "thumb cache key to save : " + key);

			if (bitmap == null) {
				continue;
			}

			if (App.getThumbnailCache(this).get(key) == null) {
				App.getThumbnailCache(this).put(key, bitmap, 10L);
			}
		}
	}

	/**
	 * Returns true when the article was not yet a favorite and an add is attempted. Returns false
	 * for a removal or a refused add. The cap is 200: an index of 196 leaves 4 and shows the
	 * remaining-count toast, 200 leaves 0 and shows the limit-reached toast but still adds, and
	 * 201 is refused before anything is posted.
	 */
	public final boolean toggleFavorite(String articleId) {
		boolean adding = false;
		if (!ArticleDao.isFavorite(this, articleId)) {
			adding = true;
		}

		if (adding) {
			int n = ArticleDao.nextFavoriteIndex(this);
			if (App.debug)
				Log.d(TAG, "favorite cnt + 1 = " + n);

			if (n > 200) {
				ToastHelper.makeText(this, R.string.favoriteLimitOver, Toast.LENGTH_SHORT).show();
				return false;
			}

			int remaining = 200 - n;
			if (remaining == 0) {
				ToastHelper
						.makeText(this, R.string.favoriteLimitReached, Toast.LENGTH_SHORT)
						.show();
			} else if (remaining <= 5) {
				ToastHelper.makeText(this,
						getString(R.string.favoriteRemaining, remaining)).show();
			}
		}

		// Both adds and removals take effect 50 ms later on this thread's looper, so the return
		// value reports the intent, not a completed change.
		new Handler().postDelayed(
				new NotifyItemChangedRunnable(this,
						articleId), 50);
		return adding;
	}

	public abstract ViewGroup getAdContainer();

	public final void postMarkArticleRead(String articleId) {
		// Posting defers the work until the current callback has returned.
		new Handler().post(new MarkArticleReadRunnable(this, articleId));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker.getInstance();
		tracker
				.startNewSession(App.getGaId(), this);
		// Cleared here so a flag left set from before recreation cannot suppress the first
		// onForwardResume.
		launchingActivity = false;
	}

	@Override
	public void onDestroy() {
		tracker.d();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (App.debug)
			Log.d(TAG, "removeAdView !!!!!!!!!!!!!");
		ViewGroup adContainer = getAdContainer();
		if (adContainer == null) {
			if (App.debug)
				Log.d(TAG,
						"removeAdView SKIP !!!!!!!!!!!!!");
		} else {
			// The container is emptied here so that onResume can add a fresh ad layout without
			// stacking views.
			adContainer.removeAllViews();
		}

		tracker.b();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is only cleared after this check, so one in-app launch suppresses exactly one
		// onForwardResume.
		if (!launchingActivity) {
			onForwardResume();
		}
		launchingActivity = false;

		ArticleDao.getFavoriteIds(this);
		ArticleDao.getHistoryIds(this);

		if (App.debug)
			Log.d(TAG, "addAdView !!!!!!!!!!!!!");
		ViewGroup adContainer = getAdContainer();
		if (adContainer == null) {
			if (App.debug)
				Log.d(TAG,
						"addAdView SKIP !!!!!!!!!!!!!");
		} else {
			// Cleared again before adding, in case onPause was skipped, so the container never
			// holds two ad views.
			adContainer.removeAllViews();
			adContainer.addView(((App) getApplication()).getAdWhirlLayout(this));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onUserLeaveHint() {
		if (App.debug)
			Log.d(TAG, "##### onUserLeaveHint " + launchingActivity
					+ " #####");

		// Only a departure not caused by this screen's own startActivity persists thumbnails and
		// resets the shared ad layout.
		if (!launchingActivity) {
			saveThumbnailCache();
			((App) this.getApplication()).resetAdWhirlLayout();

			if (App.debug)
				Log.d(TAG,
						"call:((App)this.getApplication()).resetAdWhirlLayout()>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		}

		super.onUserLeaveHint();
	}

	public void registerMatomeAppIntent(View aView) {
		aView.setOnClickListener(new OpenWebPageListener(this));
	}

	@Override
	public final void startActivity(Intent intent) {
		if (App.debug)
			Log.d(TAG, "startActivity !!!!!!!!!!!!!");
		launchingActivity = true;
		super.startActivity(intent);
	}
}
