package com.milazo.android.matome_blog;

/**
 * String resource ids under the names the code reads them by.
 */
public final class StringRes {

    public static final int autoUpdateDisabled = R.string.autoUpdateDisabled;
    public static final int autoUpdateEnabled = R.string.autoUpdateEnabled;
    public static final int buttonNo = R.string.no;
    public static final int buttonYes = R.string.yes;
    public static final int completedMessage = R.string.completedMessage;
    public static final int errorMessage = R.string.errorMessage;
    public static final int favoriteLimitOver = R.string.favoriteLimitOver;
    public static final int favoriteLimitReached = R.string.favoriteLimitReached;
    public static final int favoriteRemaining = R.string.favoriteRemaining;
    public static final int favoriteTitle = R.string.favoriteTitle;
    public static final int favoritesCleared = R.string.favoritesCleared;
    public static final int imageCountSuffix = R.string.imageCountSuffix;
    public static final int imageSaveStarted = R.string.imageSaveStarted;
    public static final int imageSaveStopped = R.string.imageSaveStopped;
    public static final int loadFailed = R.string.loadFailed;
    public static final int load_failed = R.string.loadFailed;
    public static final int loadingData = R.string.loadingData;
    public static final int menuItem3Alt = R.string.menuShowScrollUi;
    public static final int menuItem4Alt = R.string.menuPictureViewerOn;
    public static final int menuPictureViewerOn = R.string.menuPictureViewerOn;
    public static final int menuShowScrollUi = R.string.menuShowScrollUi;
    public static final int menuTitle = R.string.menuTitle;
    public static final int noArticles = R.string.noArticles;
    public static final int noImagesFound = R.string.noImagesFound;
    public static final int notificationTicker = R.string.notificationTicker;
    public static final int notificationTitle = R.string.notificationTitle;
    public static final int popularTitle = R.string.popularTitle;
    public static final int pressBackAgain = R.string.pressBackAgain;
    public static final int progressFormat = R.string.progressFormat;
    public static final int pull_header_at_top = R.string.pull_header_at_top;
    public static final int pull_header_loading = R.string.pull_header_loading;
    public static final int pull_header_pull = R.string.pull_header_pull;
    public static final int pull_header_release = R.string.pull_header_release;
    public static final int saveImagesTitle = R.string.saveImagesTitle;
    public static final int shareChooserTitle = R.string.shareChooserTitle;
    public static final int startUpFailed = R.string.startUpFailed;
    public static final int title_new = R.string.title_new;

}
