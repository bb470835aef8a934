/*
 * Carries out the tapped item of the menu built by MenuClickListener, after dismissing the dialog
 * and clearing dialogShown. The index picks one action: full-screen reload, sharing, image link
 * detection, opening the source page, or toggling the scroll UI or the picture viewer setting.
 */
package com.milazo.android.matome_blog.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;

final class MenuItemListener implements DialogInterface.OnClickListener {
    final MenuClickListener listener;

    MenuItemListener(MenuClickListener listener) {
        this.listener = listener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.activity.dialogShown = false;
        // activity and listener.activity are the same object, so either one can be used below.
        BrowserActivity activity = listener.activity;
        switch (which) {
        case 0: // 全画面モード
            // Full screen is entered only while loadHandler is null; the scroll position is saved
            // before loadArticleTask runs.
            if (listener.activity.loadHandler == null) {
                listener.activity.savedScrollY = listener.activity.webView.getScrollY();
                listener.activity.loadArticleTask.run();
            }
            break;
        case 1: // 共有
            // Shares plain text made of the title and the url joined by one space.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String text = listener.activity.articleTitle + " " + listener.activity.articleUrl;
            intent.putExtra(Intent.EXTRA_TEXT, text);
            listener.activity.startActivity(Intent.createChooser(intent, listener.activity.getString(R.string.shareChooserTitle)));
            break;
        case 2: // 画像リンク検出
            // Runs a JavaScript function, which the loaded article page must define.
            listener.activity.webView.loadUrl("javascript:detectImageLinksFunc();");
            break;
        case 3: // 原文
            // Opens the article's original url in whatever app handles VIEW for it.
            Uri uri = Uri.parse(listener.activity.articleUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            listener.activity.startActivity(intent);
            break;
        case 4: // スクロール設定
            // Flips the stored setting, then hides scrollUi when the no-scroll UI is now on and
            // shows it otherwise.
            boolean noScrollUi = !App.isNoScrollUi(activity);
            App.setNoScrollUi(activity, noScrollUi);
            if (noScrollUi) {
                listener.activity.scrollUi.setVisibility(View.GONE);
            } else {
                listener.activity.scrollUi.setVisibility(View.VISIBLE);
            }
            break;
        case 5: // 画像設定:
            // Flips the picture viewer flag. MenuClickListener reads this flag to label item 5 the
            // next time the menu opens.
            App.setPictureViewer(activity, !App.isPictureViewer(activity));
            break;
        }
    }

}
