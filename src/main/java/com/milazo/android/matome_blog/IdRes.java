package com.milazo.android.matome_blog;

/**
 * View ids under the names the code looks views up by.
 */
public final class IdRes {

    public static final int adContainer = R.id.ad_container;
    public static final int bottomBar = R.id.bottomBar;
    public static final int contentLayout = R.id.contentLayout;
    public static final int date = R.id.date;
    public static final int empty = R.id.emptyView;
    public static final int favoriteButton = R.id.favoriteButton;
    public static final int footerLoading = R.id.footerLoadingPanel;
    public static final int header = R.id.header;
    public static final int headerArrow = R.id.pull_header_arrow;
    public static final int headerProgress = R.id.pull_header_progress;
    public static final int headerText = R.id.pull_header_text;
    public static final int list = R.id.list;
    public static final int logo = R.id.logo;
    public static final int menuButton = R.id.menuButton;
    public static final int pull_header_arrow = R.id.pull_header_arrow;
    public static final int pull_header_progress = R.id.pull_header_progress;
    public static final int pull_header_text = R.id.pull_header_text;
    public static final int rank = R.id.rank;
    public static final int rankLayout = R.id.rankLayout;
    public static final int speedLevel0 = R.id.speedLevel0;
    public static final int speedLevel1 = R.id.speedLevel1;
    public static final int speedLevel2 = R.id.speedLevel2;
    public static final int speedLevel3 = R.id.speedLevel3;
    public static final int tab0 = R.id.tab0;
    public static final int tab1 = R.id.tab1;
    public static final int tab2 = R.id.tab2;
    public static final int tab3 = R.id.tab3;
    public static final int thumbnail = R.id.thumbnail;
    public static final int title = R.id.title;
    public static final int toolbarBottom = R.id.toolbarBottom;
    public static final int toolbarLeft = R.id.toolbarLeft;
    public static final int toolbarRight = R.id.toolbarRight;
    public static final int toolbarTop = R.id.toolbarTop;
    public static final int videoContainer = R.id.videoContainer;
    public static final int viewPager = R.id.viewPager;
    public static final int webViewContainer = R.id.webViewContainer;
    public static final int widgetContent = R.id.widgetContent;
    public static final int widgetThumbnail = R.id.widgetThumbnail;
    public static final int widgetTitle = R.id.widgetTitle;
    public static final int widgetUnreadCount = R.id.widgetUnreadCount;

}
