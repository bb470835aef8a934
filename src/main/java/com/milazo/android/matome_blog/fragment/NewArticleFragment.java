/*
 * Shows the recent-articles list inside a pull-to-refresh list, using rows whose is_recent flag is
 * "Y" and whose date_int is earlier than now, newest first. onCreateView builds the list with a
 * pull header and a footer. The header's text, arrow and progress views are kept in package fields
 * so NewPullListener can drive them, and NewItemClickListener handles taps. When the adapter binds
 * row 0 while loaded is false, startLoad runs an ArticleLoadTask. A pull refresh clears loaded and
 * calls startLoad. onResume posts NewScrollRunnable to move the list off position 0.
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

/**
 * 新着ページのFragment
 */
public class NewArticleFragment extends ArticleListFragment {

    /**
     * NewScrollRunnable also logs under this tag.
     */
    static final String TAG = NewArticleFragment.class.getName();

    PullHeaderListView listView;
    private View emptyView;
    TextView headerText;
    ImageView headerArrow;
    ProgressBar headerProgress;

    /**
     * Cleared in onCreate and again by a pull refresh; while it is false, binding row 0 starts a
     * load.
     */
    boolean loaded;

    /**
     * ページ番号指定でFragmentを生成する
     *
     * @param no ページ番号
     * @return Fragment
     */
    public static NewArticleFragment newInstance(final int no) {
        NewArticleFragment f = new NewArticleFragment();
        Bundle args = new Bundle();
        args.putInt("frag_no", no);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (App.debug)
            Log.d(TAG, "onCreate");
        if (getArguments() != null) {
            // In this class fragmentNo only appears in log messages.
            fragmentNo = getArguments().getInt("frag_no");
        }
        loaded = false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (App.debug)
            Log.d(TAG, "onCreateView:" + fragmentNo);
        View v = inflater.inflate(R.layout.article_list_fragment, container, false);

        listView = (PullHeaderListView) v.findViewById(R.id.list);
        // The list is passed as parent only so the layout params fit; the header is attached
        // through setHeaderView.
        View header = inflater.inflate(R.layout.pull_header, listView, false);
        headerText = (TextView) header.findViewById(R.id.pull_header_text);
        headerArrow = (ImageView) header.findViewById(R.id.pull_header_arrow);
        headerProgress = (ProgressBar) header.findViewById(R.id.pull_header_progress);
        listView.setHeaderView(header);
        // The listener writes to headerText, headerArrow and headerProgress, which are assigned
        // just above.
        listView.setPullListener(new NewPullListener(this));

        emptyView = v.findViewById(R.id.emptyView);

        View footer = inflater.inflate(R.layout.list_footer, listView, false);
        // A footer added without data makes the list return null for its position, so
        // NewItemClickListener ignores taps on it.
        listView.addFooterView(footer);

        listView.setOnItemClickListener(new NewItemClickListener(this));

        return v;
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
    public void onPause() {
        super.onPause();
        if (App.debug)
            Log.d(TAG, "onPause:" + fragmentNo);
    }

    @Override
    public void onResume() {
        if (App.debug)
            Log.d(TAG, "START:onResume:" + fragmentNo);
        super.onResume();
        // The 20 ms delay gives the list time to lay out before NewScrollRunnable reads its first
        // visible position.
        new Handler().postDelayed(new NewScrollRunnable(this), 20);
        if (App.debug)
            Log.d(TAG, "END:onResume:" + fragmentNo);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (App.debug)
            Log.d(TAG, "onSaveInstanceState:" + fragmentNo);
    }

    @Override
    public final void onSelected() {
        // 特に何もしない
    }

    @Override
    public final void onUnselected() {
        // 特に何もしない
    }

    @Override
    protected final int getItemLayoutId() {
        return R.layout.main_list_item5;
    }

    @Override
    protected final ListView getListView() {
        return listView;
    }

    @Override
    protected final View getEmptyView() {
        return emptyView;
    }

    @Override
    public final boolean loadCursor() {
        System.gc();
        // The upper bound is the current time in whole seconds, so rows dated in the future stay
        // out; for example, 12345678 ms becomes the argument "12345".
        return queryArticles("is_recent = ? AND date_int < ?",
                new String[]{// where
                        "Y",
                        "" + System.currentTimeMillis() / 1000
                },
                "date_int DESC");// order by
    }

    @Override
    public final String getTitle() {
        return getString(R.string.title_new);
    }

    @Override
    protected final void bindArticleView(int position, View row, Cursor c) {
        super.bindArticleView(position, row, c);
        // Row 0 is bound when the list first shows data, so the first display starts a network
        // load.
        if (!loaded && position == 0) {
            startLoad();
        }
    }

    final void startLoad() {
        // The task is registered with setLoadTask before it starts.
        AsyncTask task = new ArticleLoadTask(this);
        setLoadTask(task);
        task.execute();
    }

}
