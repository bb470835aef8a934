package com.milazo.android.matome_blog;

/**
 * Layout ids under the names the code inflates them by.
 */
public final class LayoutRes {

    public static final int appwidget = R.layout.appwidget;
    public static final int article_list_fragment = R.layout.article_list_fragment;
    public static final int article_list_row = R.layout.main_list_item5;
    public static final int browser = R.layout.browser;
    public static final int fragmentFavorite = R.layout.favorite_list;
    public static final int fragmentPopular = R.layout.article_list_fragment;
    public static final int listFooter = R.layout.list_footer;
    public static final int listItemArticle = R.layout.main_list_item5;
    public static final int listPullHeader = R.layout.pull_header;
    public static final int list_footer = R.layout.list_footer;
    public static final int main = R.layout.main;
    public static final int pull_header = R.layout.pull_header;

}
