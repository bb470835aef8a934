/*
 * Callbacks fired while a feed loads: start, each article, archive and tail markers, end, status
 * code, cancellation.
 */
package com.milazo.android.matome_blog.feed;

import com.milazo.android.matome_blog.model.Article;

public interface FeedListener {

	public void onStart();
	public void onItem(final Article item);
	public void onEnd();
	public void onFailed(final int code);
	public boolean isCancelled();
	public void onArchive(final String archive);
	public void onTail();

}
