/*
 * Tab listing articles marked favorite, newest first, with a footer view and no network loading.
 * The base class binds its rows, and FavoriteItemClickListener opens an article when its row is
 * clicked. Leaving the tab schedules a requery through FavoriteRefreshRunnable. Most lifecycle
 * overrides only add debug logging around the base behavior.
 */
package com.milazo.android.matome_blog.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;

public class FavoriteFragment extends ArticleListFragment {

  // お気に入りフラグメント

  static final String TAG = FavoriteFragment.class.getName();

  private View emptyView;
  private ListView listView;

  /**
   * The tab number is stored in the arguments. onCreate reads it after the base class has restored
   * any saved value, so the argument value wins.
   */
  public static FavoriteFragment newInstance(int fragmentNo) {
    FavoriteFragment f = new FavoriteFragment();
    Bundle args = new Bundle();
    args.putInt("frag_no", fragmentNo);
    f.setArguments(args);
    return f;
  }

  @Override
  protected final void bindArticleView(int pos, View view, Cursor cursor) {
    super.bindArticleView(pos, view, cursor);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (App.debug) Log.d(TAG, "onCreate");
    if (getArguments() != null) {
      this.fragmentNo = getArguments().getInt("frag_no");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (App.debug) Log.d(TAG, "onCreateView:" + this.fragmentNo);
    View view = inflater.inflate(R.layout.favorite_list, container, false);
    this.listView = (ListView) view.findViewById(R.id.list);
    this.listView.setOnItemClickListener(new FavoriteItemClickListener(this));
    this.emptyView = view.findViewById(R.id.emptyView);
    // The footer counts as a list item, and getArticleCount subtracts it.
    View footer = inflater.inflate(R.layout.list_footer, this.listView, false);
    this.listView.addFooterView(footer);
    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (App.debug) Log.d(TAG, "onSaveInstanceState:" + this.fragmentNo);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (App.debug) Log.d(TAG, "onResume:" + this.fragmentNo);
  }

  @Override
  public void onPause() {
    super.onPause();
    if (App.debug) Log.d(TAG, "onPause:" + this.fragmentNo);
  }

  @Override
  public void onDestroy() {
    if (App.debug) Log.d(TAG, "onDestroy:" + this.fragmentNo);
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (App.debug) Log.d(TAG, "onDestroyView:" + this.fragmentNo);
  }

  @Override
  protected final int getItemLayoutId() {
    return R.layout.main_list_item5;
  }

  @Override
  public final String getTitle() {
    return getString(R.string.favoriteTitle);
  }

  @Override
  public final void onSelected() {
    navigateTo("/star");
  }

  @Override
  public final void onUnselected() {
    if (App.debug) Log.d(TAG, "onUnSelected:" + this.fragmentNo);
    // 少し遅らせて一覧を再読み込みする
    new Handler().postDelayed(new FavoriteRefreshRunnable(this), 200);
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
    // Matches only rows with is_favorite Y, newest date_int first. Returns true when at least one
    // favorite exists.
    return this.queryArticles("is_favorite = ?", new String[]{"Y"}, "date_int DESC");
  }

}
