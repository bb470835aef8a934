/*
 * Tab listing popular articles by score, with a pull header and a loading footer. loadPage
 * registers each PageLoadTask as the current load task before running it. loadStep gates paging:
 * once it is 1, binding the last row starts the next page. It becomes 1 when saved state says so
 * or when popular rows already exist in the database.
 */
package com.milazo.android.matome_blog.fragment;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milazo.android.common.widget.PullHeaderListView;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.model.ArticleDao;

public class PopularFragment extends ArticleListFragment {

	//
	// 人気記事フラグメント
	//

	static final String TAG = PopularFragment.class.getName();

	private View emptyView;
	PullHeaderListView listView;
	TextView headerText;
	ImageView headerArrow;
	ProgressBar headerProgress;
	View loadMoreView;
	/**
	 * 0 means no paging yet; 1 means binding the last row may load more. It is saved across
	 * recreation as load_step.
	 */
	int loadStep;

  public static PopularFragment newInstance(int fragmentNo) {
    PopularFragment f = new PopularFragment();
    Bundle args = new Bundle();
    args.putInt("frag_no", fragmentNo);
    f.setArguments(args);
    return f;
  }

	/**
	 * The task is registered before execute so isCurrentTask recognises it. bindArticleView then
	 * also sees loadTask set and starts no second load.
	 */
	private void loadPage(int mode) {
		AsyncTask task = new PageLoadTask(this, mode);
		this.setLoadTask(task);
		task.execute(new Void[0]);
	}

	// 先頭ページを読み込む
	static void loadFirstPage(PopularFragment fragment) {
		fragment.loadPage(0);
	}

	@Override
	protected final void bindArticleView(int pos, View view, Cursor cursor) {
		super.bindArticleView(pos, view, cursor);

		// add scroll loading
		if (App.debug)
			Log.d(TAG, "pos = " + pos + ", score = " + cursor.getFloat(5));
		// Once paging is enabled (loadStep 1), binding the last row starts loading the next page
		// (mode 1), unless a load is still running.
		if (loadStep == 1 && pos == cursor.getCount() - 1 && loadTask == null) {
			loadPage(1);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (App.debug)
			Log.d(TAG, "onCreate");
		if (getArguments() != null) {
			fragmentNo = getArguments().getInt("frag_no");
		}
		loadStep = 0;
		if (savedInstanceState != null) {
			// A saved step is kept; otherwise loadStep stays 0 and the database check below may
			// raise it.
			loadStep = savedInstanceState.getInt("load_step", 0);
		}
		// enable paging when popular articles are already stored locally
		if (loadStep == 0) {
			// Any stored popular row, for example rows = 5, sets loadStep to 1 so that reaching
			// the end of the list fetches more.
			int rows = ArticleDao.countRows(getActivity(), "is_popular = ?",
					new String[] { "Y" });
			if (rows > 0) {
				loadStep = 1;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (App.debug)
			Log.d(TAG, "onCreateView:" + fragmentNo);
		View view = inflater.inflate(R.layout.article_list_fragment, container, false);
		listView = (PullHeaderListView) view.findViewById(R.id.list);

		// The header's text, arrow and progress views are held in package-visible fields, and
		// RankPullListener is given this fragment.
		View headerView = inflater.inflate(R.layout.pull_header, listView, false);
		headerText = (TextView) headerView.findViewById(R.id.pull_header_text);
		headerArrow = (ImageView) headerView.findViewById(R.id.pull_header_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_header_progress);
		listView.setHeaderView(headerView);
		listView.setPullListener(new RankPullListener(this));

		emptyView = view.findViewById(R.id.emptyView);

		View footer = inflater.inflate(R.layout.list_footer, listView, false);
		listView.addFooterView(footer);
		// The footer's loading panel, held separately from the footer itself.
		loadMoreView = footer.findViewById(R.id.footerLoadingPanel);

		listView.setOnItemClickListener(new RankItemClickListener(this));

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (App.debug)
			Log.d(TAG, "onSaveInstanceState:" + fragmentNo);
		outState.putInt("load_step", loadStep);
	}

	@Override
	public void onResume() {

		if (App.debug)
			Log.d(TAG, "START:onResume:" + fragmentNo);

		super.onResume();

		// Runs 20 ms after the base onResume has requeried and restored the scroll position.
		new Handler().postDelayed(new RankScrollRunnable(this), 20);

		if (App.debug)
			Log.d(TAG, "END:onResume:" + fragmentNo);

	}

	@Override
	public void onPause() {
		super.onPause();
		if (App.debug)
			Log.d(TAG, "onPause:" + fragmentNo);
	}

	@Override
	public void onDestroy() {
		if (App.debug)
			Log.d(TAG, "onDestroy:" + fragmentNo);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (App.debug)
			Log.d(TAG, "onDestroyView:" + fragmentNo);
	}

	@Override
	protected final int getItemLayoutId() {
		return R.layout.main_list_item5;
	}

	@Override
	public final String getTitle() {
		return getString(R.string.popularTitle);
	}

	@Override
	public final void onSelected() {
	}

	@Override
	public final void onUnselected() {
	}

	@Override
	protected final ListView getListView() {
		return this.listView;
	}

	@Override
	protected final View getEmptyView() {
		return this.emptyView;
	}

	@Override
	public final boolean loadCursor() {
		System.gc();
		// With score DESC, the rank shown by bindArticleView (position + 1) is 1 for the highest
		// score.
		return this.queryArticles("is_popular = ? ", new String[] { "Y" },
				"score DESC");
	}

}
