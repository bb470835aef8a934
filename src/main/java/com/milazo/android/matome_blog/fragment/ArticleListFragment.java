/*
 * Base for list tabs that show article rows from a local database cursor. Subclasses supply the
 * list view, empty view, row layout and the query in loadCursor, which calls queryArticles;
 * ArticleCursorAdapter sends each row back to bindArticleView. Scroll position is saved as a
 * pending row plus pixel offset and is applied once after a requery. loadTask records which
 * background load is current, so results from older tasks can be ignored.
 */
package com.milazo.android.matome_blog.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milazo.android.common.util.ImageCache;
import com.milazo.android.common.widget.ImageLoadListener;
import com.milazo.android.common.widget.ImageViewEx;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.DrawableIds;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.activity.BaseActivity;
import com.milazo.android.matome_blog.activity.BrowserActivity;
import com.milazo.android.matome_blog.model.ArticleDao;

import java.io.File;

public abstract class ArticleListFragment extends BaseTabFragment {

  // ベースフラグメント

  static final String TAG = ArticleListFragment.class.getName();
  /**
   * Column order matters: rows are read by index, with 1 article_id, 2 title, 3 thumb_url, 4
   * date_str and 5 score.
   */
  protected static final String[] COLUMNS = {"_id", "article_id", "title", "thumb_url", "date_str", "score"};
  private ImageCache imageCache;
  /**
   * listPos is the row to restore, or -1 when no restore is pending; listOffset is the pixel top
   * of the first visible child.
   */
  private int listOffset, listPos;
  private Bitmap placeholder;
  protected int loadState, fragmentNo;
  protected ArticleCursorAdapter adapter;
  protected AsyncTask loadTask;
  protected ImageLoadListener imageListener = new ThumbnailFadeInListener(this);
  protected Cursor cursor;

  /**
   * Does nothing while detached. scrolledOffset is added when the first visible row is past 0, and
   * topOffset is added otherwise.
   */
  public final void saveScrollPosition(int scrolledOffset, int topOffset) {
    if (!this.isAdded()) return;
    this.listPos = this.getListView().getFirstVisiblePosition();
    if (App.debug) Log.d(TAG, "list pos, ofs -----> " + this.listPos + ", " + scrolledOffset);
    if (this.listPos > 0) {
      this.listPos += scrolledOffset;
    } else {
      this.listPos += topOffset;
    }
    this.listOffset = 0;
    View v = this.getListView().getChildAt(0);
    if (v != null) this.listOffset = v.getTop();
  }

  protected abstract int getItemLayoutId();

  protected abstract ListView getListView();

  protected abstract View getEmptyView();

  protected abstract boolean loadCursor();

  public final void onFavoriteChanged() {
    if (this.isAdded()) {
      if (App.debug) Log.d(TAG, "onChangeFavorite:" + this.fragmentNo);
      this.loadCursor();
      this.restoreScrollPosition();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // -1 marks that no restore is pending; saved state below may replace it.
    this.listPos = -1;
    this.listOffset = 0;
    if (savedInstanceState != null) {
      try {
        this.fragmentNo = savedInstanceState.getInt("frag_no");
        this.listPos = savedInstanceState.getInt("list_pos");
        this.listOffset = savedInstanceState.getInt("list_y");
      } catch (Exception e) {
        if (App.debug) Log.d(TAG, Log.getStackTraceString(e));
      }
    }
    this.placeholder = BitmapFactory.decodeResource(this.getResources(), DrawableIds.thumbPlaceholder);
    this.loadTask = null;
    this.imageCache = new ImageCache();
  }

  @Override
  public void onDestroyView() {
    // The fragment owns its cursor and closes it together with its view.
    if (this.cursor != null) this.cursor.close();
    super.onDestroyView();
  }

  public final void resetScroll() {
    this.saveScrollPosition(0, 0);
  }

  public final void restoreScrollPosition() {
    // Applies a saved position once. listPos then goes back to -1, so later requeries leave the
    // user's scroll alone.
    if (!this.isAdded() || this.listPos < 0) return;
    if (App.debug) Log.d(TAG, "adjust pos, ofs -----> " + this.listPos + ", " + this.listOffset);
    this.getListView().setSelectionFromTop(this.listPos, this.listOffset);
    this.listPos = -1;
  }

  @Override
  public void onPause() {
    super.onPause();
    this.saveScrollPosition(0, 0);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (App.debug) Log.d(TAG, "on Resume " + this.fragmentNo);
    // Requeries on every resume so rows reflect changes made while paused, such as read state or
    // favorites.
    this.loadCursor();
    this.restoreScrollPosition();
  }

  protected void bindArticleView(int position, View view, Cursor cursor) {
    String id = cursor.getString(1);
    // Rows not in the history are unread. Their title and date keep full alpha, while read rows
    // get alpha 0x66 with the same RGB, so 0xff333333 becomes 0x66333333.
    boolean unread = !ArticleDao.isInHistory(this.getActivity(), id);
    TextView tv = (TextView) view.findViewById(R.id.title);
    tv.setText(cursor.getString(2));
    ColorStateList cl = tv.getTextColors();
    int color = cl.getDefaultColor();
    if (unread) tv.setTextColor(color | 0xff000000);
    else tv.setTextColor((color & 0xffffff) | 0x66000000);
    cl = tv.getTextColors();
    color = cl.getDefaultColor();
    if (unread) tv.setTextColor(color | 0xff000000);
    else tv.setTextColor((color & 0xffffff) | 0x66000000);

    ImageViewEx iv = (ImageViewEx) view.findViewById(R.id.thumbnail);
    String imageUrl = cursor.getString(3);
    if (imageUrl != null && imageUrl.length() > 0) {
      // There are three thumbnail paths. An id ImageViewEx reports as cached loads without the
      // fade listener, and a file in the thumbnail cache loads from its file URI. Otherwise the
      // remote URL loads with the placeholder shown first.
      if (ImageViewEx.isCached(id)) {
        iv.loadImage(imageUrl, id, null);
      } else {
        File dest = App.getThumbnailCache(this.getActivity()).getFile(id);
        if (dest != null) {
          iv.loadImage(Uri.fromFile(dest).toString(), id, this.imageListener);
        } else {
          iv.loadImageWithPlaceholder(imageUrl, id, this.imageListener, this.placeholder);
        }
      }
    } else {
      iv.setImageBitmap(this.placeholder);
    }

    // Shows the first 10 characters of date_str. A null or shorter value throws, and the date is
    // then left blank.
    try {
      tv = (TextView) view.findViewById(R.id.date);
      tv.setText(cursor.getString(4).substring(0, 10));
      cl = tv.getTextColors();
      color = cl.getDefaultColor();
      if (unread) tv.setTextColor(color | 0xff000000);
      else tv.setTextColor((color & 0xffffff) | 0x66000000);
    } catch (Exception e) {
      tv.setText("");
    }

    // The rank is the 1-based cursor position, so it follows the query's sort order.
    if (this instanceof PopularFragment || this instanceof ArchiveFragment) {
      LinearLayout rankArea = (LinearLayout) view.findViewById(R.id.rankLayout);
      TextView tvRank = (TextView) view.findViewById(R.id.rank);
      rankArea.setVisibility(View.VISIBLE);
      tvRank.setText(String.valueOf(position + 1));
    }
    Button bt = (Button) view.findViewById(R.id.favoriteButton);
    boolean favorite = ArticleDao.isFavorite(this.getActivity(), id);
    bt.setSelected(favorite);
    // Row views are recycled, so the listener is attached only on the first bind, while the tag is
    // still null. The tag is reset to the current id on every bind, and the one listener reads
    // that id.
    if (bt.getTag() == null) bt.setOnClickListener(new ArticleFavoriteClickListener(this));
    bt.setTag(id);

  }

  protected final void openArticle(String id) {
    Intent intent = new Intent(this.getActivity(), BrowserActivity.class);
    intent.putExtra("intent_extra_article_id", id);
    this.getActivity().startActivity(intent);
  }

  public final boolean isCurrentTask(AsyncTask task) {
    // False when the fragment is detached, so no task's results are applied once the activity is
    // gone.
    return this.getActivity() != null && this.loadTask == task;
  }

  protected final boolean queryArticles(String selection, String[] selectionArgs, String order) {
    boolean loaded = false;
    if (this.isAdded()) {
      // Closes the old cursor before querying. The adapter is created on the first load and only
      // switched to the new cursor after that. The method returns true only if the query yields at
      // least one row.
      if (this.cursor != null) {
        this.cursor.close();
        this.cursor = null;
      }
      this.cursor = ArticleDao.queryArticles(this.getActivity(), ArticleListFragment.COLUMNS, selection, selectionArgs, order);
      if (this.cursor == null) {
        getEmptyView().setVisibility(View.VISIBLE);
      } else {
        if (this.adapter == null) {
          this.adapter = new ArticleCursorAdapter(this, this.getActivity(), this.cursor);
          this.getListView().setAdapter(this.adapter);
        } else {
          this.adapter.changeCursor(this.cursor);
        }
        if (this.cursor.getCount() <= 0) {
          getEmptyView().setVisibility(View.VISIBLE);
        } else {
          getEmptyView().setVisibility(View.GONE);
          loaded = true;
        }
      }
    }
    return loaded;
  }

  public final void setLoadTask(AsyncTask task) {
    // Ignored while detached, so loadTask keeps its old value.
    if (this.getActivity() == null) return;
    this.loadTask = task;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (App.debug) Log.d(TAG, this.fragmentNo + ":onSaveInstanceState");
    outState.putInt("frag_no", this.fragmentNo);
    this.saveScrollPosition(0, 0);
    outState.putInt("list_pos", this.listPos);
    outState.putInt("list_y", this.listOffset);
  }

  /**
   * Counts only article rows: 12 list items with 1 header and 1 footer gives 10. Returns 0 before
   * the list view exists.
   */
  public final int getArticleCount() {
    int lvCount = 0;
    ListView lv = this.getListView();
    if (lv == null) return lvCount;
    lvCount = lv.getCount();
    int headCount = lv.getHeaderViewsCount();
    int footCount = lv.getFooterViewsCount();
    return lvCount - (headCount + footCount);
  }

  protected final void navigateTo(String path) {
    if (this.isAdded()) ((BaseActivity) this.getActivity()).trackPage(path);
  }

}
