/*
 * Bridge object that BrowserActivity registers as "android" in its WebView. Page script uses it to
 * pass image links to the save dialog, write debug logs and toggle the current article's favorite.
 */
package com.milazo.android.matome_blog.activity;

import android.content.Context;
import android.util.Log;

import com.milazo.android.matome_blog.App;

class JsInterface {

	final BrowserActivity activity;

	private Context mCtx;

	public JsInterface(BrowserActivity aActivity, Context ctx) {
		activity = aActivity;
		mCtx = ctx;
	}

	public void imageLinks(String[] imageLinks) {
		this.activity.showImageLinksDialog(imageLinks);
	}

	public void log(String info) {
		if (App.debug) {
			Log.d(BrowserActivity.TAG, "js log : " + info);
		}
	}

	/**
	 * The message is ignored; it always toggles the activity's own articleId.
	 */
	public void onChangedFav(String message) {
		this.activity.toggleFavorite(this.activity.articleId);
	}
}
