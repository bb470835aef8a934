/*
 * Stops every link inside the browser WebView from loading in place, because it always returns
 * true. URLs ending in png, jpg or jpeg open in PictureActivity or in an external viewer,
 * depending on App.isPictureViewer, and each view is tracked under the article id. All other URLs
 * go to an ACTION_VIEW intent.
 */
package com.milazo.android.matome_blog.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milazo.android.matome_blog.App;

final class BrowserWebViewClient extends WebViewClient
{
	final BrowserActivity		activity;

	BrowserWebViewClient(final BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		try
		{
			// The suffix check is case-sensitive, so "PNG" or a URL with a query string after the
			// extension takes the generic branch.
			if (url.endsWith("png") || url.endsWith("jpg") || url.endsWith("jpeg"))
			{
				if (App.debug)
					Log.d(BrowserActivity.TAG, "start PictureActivity :" + url);

				if (App.isPictureViewer(activity) == true)
				{
					final Intent intentPict = new Intent(activity.getApplicationContext(), PictureActivity.class);
					intentPict.putExtra("img_url", url);
					activity.startActivity(intentPict);
					activity.trackPage("/picture_viewer/" + activity.articleId);
				}
				else
				{
					final Intent intentPict = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(intentPict);
					activity.trackPage("/picture_browser/" + activity.articleId);
				}
			}
			else
			{
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
			}
		}
		catch (final Exception e)
		{
		}
		// Returning true means the WebView itself never navigates, even when launching the intent
		// threw and was swallowed above.
		return true;
	}
}
