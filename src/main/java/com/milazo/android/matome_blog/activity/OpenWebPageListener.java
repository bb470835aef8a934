/*
 * Click listener that opens the recommendation page URL from resources in
 * SimpleWebBrowserActivity. It passes the URL under the URL_STR extra, which that activity reads;
 * any BaseActivity can own the listener.
 */
package com.milazo.android.matome_blog.activity;

import android.content.Intent;
import android.view.View;

import com.milazo.android.matome_blog.R;

/**
 * おすすめページをアプリ内のブラウザで開く.
 */
final class OpenWebPageListener
	implements View.OnClickListener
{
	final BaseActivity	activity;

	OpenWebPageListener(final BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		final Intent intent = new Intent(this.activity, SimpleWebBrowserActivity.class);
		intent.putExtra("URL_STR", this.activity.getString(R.string.url_recomend));
		this.activity.startActivity(intent);
	}
}
