/*
 * Shows the archived articles (rows whose is_archive is 'Y', highest score first) as a list with a
 * year-month filter button and a footer, on top of the list behavior inherited from
 * ArticleListFragment. loadState drives paging: it starts at 0 and stays there when no archive
 * rows are stored, 1 means archive rows exist and binding the last row starts an ArchiveLoadTask,
 * and 2 lets the footer show the more link. The value survives recreation through the saved
 * instance state. The filter button opens a drum dialog through DrumButtonListener, and item
 * clicks go to ArchiveItemClickListener. The single inflated drum view is reused and must be
 * detached from its old parent before it is shown again.
 */
package com.milazo.android.matome_blog.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.milazo.android.common.widget.YearMonthDrumPicker;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.model.ArticleDao;

public class ArchiveFragment extends ArticleListFragment {

    static final String TAG = ArchiveFragment.class.getName();

    Button filterButton;
    View dateBar;

    YearMonthDrumPicker drumPicker;
    View drumView;

    View footerLoadingView;
    View footerMoreView;
    ListView listView;
    private View emptyView;
    String moreUrl;

    /**
     * Stores the tab number in the arguments under "frag_no", and onCreate copies it into
     * fragmentNo; arguments survive fragment recreation, while constructor fields would not.
     */
    public static ArchiveFragment newInstance(int no) {
        ArchiveFragment newFragment = new ArchiveFragment();
        Bundle args = new Bundle();
        args.putInt("frag_no", no);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    protected final ListView getListView() {
        return listView;
    }

    @Override
    protected final int getItemLayoutId() {
        return R.layout.main_list_item5;
    }

    @Override
    protected final View getEmptyView() {
        return emptyView;
    }

    /**
     * Labels the filter button from the first row bound after a reload, because loadCursor empties
     * the text and only an empty label is overwritten. For example, a column 4 value of
     * "2014-03-15" gives 2014 and 3, since parseInt drops the leading zero, joined with the
     * escaped label strings. A value shorter than 8 characters leaves the label empty.
     */
    @Override
    protected final void bindArticleView(int id, View view, Cursor cursor) {
        super.bindArticleView(id, view, cursor);

        if (filterButton.getText().length() <= 0) {
            String dateStr = cursor.getString(4);
            if (dateStr != null && dateStr.length() >= 8) {
                filterButton.setText(
                        Integer.parseInt(dateStr.substring(0, 4)) +
                        "\u5e74 " +
                        Integer.parseInt(dateStr.substring(5, 7)) +
                        "\u6708");
            }
        }

        // reached the last row while more can be loaded
        if (loadState == 1 && id == cursor.getCount() - 1 && loadTask == null) {
            // Binding the last row again while a task runs starts no other one, which would load
            // the same page again.
            loadArticles(1);
        }
    }

    /**
     * Mode 1 is passed when the last row is bound, and mode 0 after the drum dialog's set button;
     * the task is handed to setLoadTask before it starts.
     */
    void loadArticles(int mode) {
        ArchiveLoadTask task = new ArchiveLoadTask(this, mode);
        setLoadTask(task);
        task.execute(new Void[0]);
    }

    @Override
    public final void onSelected() {
        ;
    }

    @Override
    public final void onUnselected() {
        ;
    }

    @Override
    public final String getTitle() {
        return getString(R.string.tab_archives);
    }

    /**
     * Requeries the archive rows. Only a successful query empties the label, so bindArticleView
     * writes a fresh one and a failed query keeps the old label.
     */
    @Override
    public final boolean loadCursor() {
    	System.gc();
        boolean success = queryArticles("is_archive = ?", new String[] {"Y"}, "score DESC");
        // reset filter
        if (success) {
          filterButton.setText("");
        }
        return success;
    }

    /**
     * A saved "load_step" is used first, but a saved 0 still triggers the count, so the state
     * becomes 1 whenever any archive row is stored. moreUrl is cleared here and set again in
     * onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (App.debug) {
            Log.d(TAG, "onCreate");
        }

        if (getArguments() != null) {
            fragmentNo = getArguments().getInt("frag_no");
        }

        loadState = 0;

        if (null != savedInstanceState) {
            loadState = savedInstanceState.getInt("load_step", 0);
        }

        if (loadState == 0) {
            int count = ArticleDao.countRows(getActivity(),
                    "is_archive = ?",
                    new String[] {"Y"});

            if (count > 0) {
                loadState = 1;
            }
        }

        moreUrl = null;
    }

    /**
     * The footer's loading panel shows in state 1, and its more link shows only in state 2 with a
     * non-empty URL from App. The drum view is inflated without a parent so that a dialog can take
     * it as its content.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (App.debug) {
            Log.d(TAG, "onCreateView:" + fragmentNo);
        }

        View view = inflater.inflate(R.layout.main_list3, container, false);

        filterButton = (Button) view.findViewById(R.id.filter);
        filterButton.setOnClickListener(new DrumButtonListener(this));
        dateBar = view.findViewById(R.id.drumBar);

        drumView = inflater.inflate(R.layout.drum, null);
        drumPicker = (YearMonthDrumPicker) drumView.findViewById(R.id.year_month_picker);

        listView = (ListView) view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.emptyView);

        View footer = inflater.inflate(R.layout.list_footer, listView, false);
        listView.addFooterView(footer);

        footerLoadingView = footer.findViewById(R.id.footerLoadingPanel);
        footerMoreView = footer.findViewById(R.id.to_more);

        moreUrl = App.getArchiveMoreUrl(getActivity());

        if (loadState == 1) {
            footerLoadingView.setVisibility(View.VISIBLE);
        } else if (loadState == 2 &&
                moreUrl != null && moreUrl.length() > 0) {

            if (App.debug) {
                Log.d(TAG, ">>>>>>>>>>>>>>>> " + moreUrl);
            }
            footerMoreView.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new ArchiveItemClickListener(this));

        return view;
    }

    @Override
    public void onDestroy() {
        if (App.debug) {
            Log.d(TAG, "onDestroy:" + fragmentNo);
        }
        super.onDestroy();
    }

    /**
     * Detaches the reused drum view from whatever dialog last held it before the fragment's views
     * go away.
     */
    @Override
    public void onDestroyView() {

      if (drumView.getParent() != null) {
          ((ViewGroup) drumView.getParent()).removeView(drumView);
      }

        super.onDestroyView();

        if (App.debug) {
            Log.d(TAG, "onDestroyView:" + fragmentNo);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (App.debug) {
            Log.d(TAG, "onPause:" + fragmentNo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (App.debug) {
            Log.d(TAG, "onResume:" + fragmentNo);
        }
    }

    /**
     * Saves loadState under "load_step", the key that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (App.debug) {
            Log.d(TAG, "onSaveInstanceState:" + fragmentNo);
        }

        outState.putInt("load_step", loadState);
    }
}
