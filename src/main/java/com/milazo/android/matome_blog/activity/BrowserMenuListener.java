package com.milazo.android.matome_blog.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;

/**
 * メニューダイアログのOnClickListener。
 */
final class BrowserMenuListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;

    BrowserMenuListener(BrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * which is the item index, so the case numbers must follow the menu item order. dialogShown is
     * cleared first so the menu can open again.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.dialogShown = false;
        switch (which) {
        case 0: // 全画面モード
            // Full screen is entered only while loadHandler is null; the scroll position is saved
            // before loadArticleTask runs.
            if (activity.loadHandler == null) {
                activity.savedScrollY = activity.webView.getScrollY();
                activity.loadArticleTask.run();
            }
            break;
        case 1: // 共有
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Shares the title and URL joined by a single space as plain text.
            String text = activity.articleTitle + " " + activity.articleUrl;
            intent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.shareChooserTitle)));
            break;
        case 2: // 原文
            Uri uri = Uri.parse(activity.articleUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            break;
        case 3: // スクロール設定
            // Flips the stored setting, then hides scrollUi when the no-scroll UI is now on and
            // shows it otherwise.
            boolean noScrollUi = !App.isNoScrollUi(activity);
            App.setNoScrollUi(activity, noScrollUi);
            if (noScrollUi) {
                activity.scrollUi.setVisibility(View.GONE);
            } else {
                activity.scrollUi.setVisibility(View.VISIBLE);
            }
            break;
        case 4: // 画像設定:
            // Flips the picture viewer setting; nothing on screen changes here.
            App.setPictureViewer(activity, !App.isPictureViewer(activity));
            break;
        }
    }

}
