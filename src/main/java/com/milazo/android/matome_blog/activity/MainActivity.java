/*
 * Home screen with four tabs backed by a ViewPager. Tab views and pages share indices 0 to 3, and
 * onPageSelected keeps them in step by bolding the chosen tab and telling the old and new
 * fragments they were unselected and selected. On create it starts or stops the auto-update
 * service according to the fetch interval. When the launching or a later intent carries an app
 * widget article id, it opens BrowserActivity. Back must be pressed twice within 2.2 s to exit.
 */
package com.milazo.android.matome_blog.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milazo.android.common.util.ToastHelper;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.fragment.ArticleListFragment;
import com.milazo.android.matome_blog.fragment.BaseTabFragment;
import com.milazo.android.matome_blog.model.ArticleDao;
import com.milazo.android.matome_blog.service.AutoUpdatingService;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Last selected page index, compared in onPageSelected so the page losing focus gets notified.
	 */
	private int currentPage;

	/**
	 * True for 2200 ms after the first back press, then reset through resetBackPressed.
	 */
	boolean backPressedOnce;

	private ArticlePagerAdapter pagerAdapter;

	ViewPager viewPager;

	static final int[] tabIds = { R.id.tab0, R.id.tab1,
			R.id.tab2, R.id.tab3 };

	final static String TAG = MainActivity.class.getName();

	private final View.OnClickListener tabClickListener = new TabClickListener(this);

	/**
	 * Returns false when there is no widget extra. The extra is removed, so a later call with the
	 * same intent object does not open the article again. Article id 42, for example, is tracked
	 * as "/article/from_appwidget/42".
	 */
	private boolean handleAppWidgetIntent(Intent intent) {
		Intent browserIntent = new Intent(this.getApplicationContext(), BrowserActivity.class);
		String articleId = intent.getStringExtra("appwidget_intent_extra_article_id");
		if (articleId == null) {
			return false;
		}
		intent.removeExtra("appwidget_intent_extra_article_id");
		if (App.debug)
			Log.d(TAG, "from appwidget. article id : " + articleId);
		trackPage("/article/from_appwidget/" +  articleId);

		browserIntent.removeExtra("intent_extra_article_id");
		browserIntent.putExtra("intent_extra_article_id", articleId);
		Handler uiHandler = new Handler();
		uiHandler.post(new LaunchIntentRunnable(this, browserIntent));
		return true;
	}

	static void resetBackPressed(MainActivity activity) {
		activity.backPressedOnce = false;
	}

	@Override
	public final void onForwardResume() {
		super.onForwardResume();
		
		// auto updating 状态的flag，做reset
		int count = ArticleDao.updateField(this, "is_recent", "P", "Y");
		// Rows whose is_recent value is "P" become "Y". Only when at least one row changed, such
		// as a count of 3, is the "Y" set trimmed.
		if (App.debug)
			Log.d(TAG, "Change auto loaded data to normal data. : " + count);

		if (count > 0) {
			ArticleDao.trimRecent(this, "Y");
		}
		// Runs on every forward resume, whatever the count was.
		ArticleDao.deleteAllFlagged(this);
	}

	@Override
	public final ViewGroup getAdContainer() {
		return (ViewGroup) findViewById(R.id.ad_container);
	}

	@Override
	protected final void notifyItemChanged(String articleId) {
		super.notifyItemChanged(articleId);

		if (currentPage > 0) {
			ArticleListFragment frag = (ArticleListFragment) this.pagerAdapter.instantiateItem(
					this.viewPager, currentPage - 1);
			if (frag != null) {
				frag.onFavoriteChanged();
			}
		}
		// 3 is the last index of the four tabs.
		if (currentPage < 3) {
			ArticleListFragment frag = (ArticleListFragment) this.pagerAdapter.instantiateItem(
					this.viewPager, currentPage + 1);
			if (frag != null) {
				frag.onFavoriteChanged();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (this.backPressedOnce) {
			super.onBackPressed();
		} else {
			this.backPressedOnce = true;
			ToastHelper.makeText(
					this,
					R.string.pressBackAgain, Toast.LENGTH_SHORT)
					.show();
			if (App.debug)
				Log.d(TAG, "FinishFlag is true");
			Handler uiHandler = new Handler();
			// Starts the 2200 ms window in which a second press exits.
			uiHandler.postDelayed(new FinishFlagRunnable(this),
					2200L);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		com.milazo.android.common.core.ContextInitializer.init(this);

		this.backPressedOnce = false;
		currentPage = 0;

		// A fetch interval of 0 or less stops the service instead of starting it.
		if (App.getFetchInterval(this) > 0) {
			this.startService(new Intent(this, AutoUpdatingService.class));
		} else {
			this.stopService(new Intent(this, AutoUpdatingService.class));
		}

		trackPage("/boot");

		View logo = findViewById(R.id.logo);
		registerMatomeAppIntent(logo);

		View settingBtn = findViewById(R.id.menuButton);
		settingBtn.setOnClickListener(new SettingsClickListener(this));

		for (int i = 0; i < tabIds.length; i++)
			findViewById(tabIds[i]).setOnClickListener(tabClickListener);

		// Tab 0 is styled here because selecting the initial page does not go through
		// onPageSelected.
		findViewById(tabIds[0]).setSelected(true);
		TextView tv = (TextView) findViewById(tabIds[0]);
		tv.setTypeface(Typeface.DEFAULT_BOLD);

		this.viewPager = (ViewPager) findViewById(R.id.viewPager);
		this.viewPager.setOnPageChangeListener(this);
		this.pagerAdapter = new ArticlePagerAdapter(this, getSupportFragmentManager());
		this.viewPager.setAdapter(this.pagerAdapter);

		// The result is ignored; a missing extra just leaves the main screen showing.
		handleAppWidgetIntent(getIntent());

		((App) this.getApplication()).resetAdWhirlLayout();

		if (App.debug)
			Log.d(TAG, "call:(App)this.getApplication()).resetAdWhirlLayout()>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
	}

	@Override
	public void onDestroy() {
		if (App.debug)
			Log.d(TAG, "onDestroy");
		saveThumbnailCache();
		getApplication();
		// Thumbnails are saved first, so they reach the persistent cache before the image cache is
		// cleared.
		App.clearImageCache();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (App.debug)
			Log.d(TAG, "onNewIntent");
		handleAppWidgetIntent(intent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int newPage) {
		int i = 0;
		int j = tabIds.length;
		// Exactly one tab, the one matching newPage, ends up selected and bold; all others are
		// reset.
		while (i < j) {
			if (i == newPage) {
				TextView tv = (TextView) findViewById(tabIds[i]);
				tv.setSelected(true);
				tv.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				TextView tv = (TextView) findViewById(tabIds[i]);
				tv.setSelected(false);
				tv.setTypeface(Typeface.DEFAULT);
			}
			i++;
		}

		// Reselecting the same page skips onUnselected but still calls onSelected below.
		if (currentPage != newPage) {
			BaseTabFragment previousFrag = (BaseTabFragment) pagerAdapter.instantiateItem(viewPager, currentPage);
			if (previousFrag != null) {
				previousFrag.onUnselected();
			}
		}
		currentPage = newPage;

		BaseTabFragment frag = (BaseTabFragment) pagerAdapter.instantiateItem(viewPager, newPage);
		if (frag != null) {
			frag.onSelected();

			if (App.debug)
				Log.d(TAG, "-----> fragment : " + newPage + ", " + frag.getTitle());
		}
	}

}
