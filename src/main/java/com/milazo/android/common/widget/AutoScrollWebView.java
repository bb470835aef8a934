/*
 * WebView that runs an AutoScrollRunnable, built once in init with this view, through the view's
 * message queue: startScroll stores the speed, sets scrolling and posts the task, while stopScroll
 * removes the task from the handler and clears the flag.
 */
package com.milazo.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AutoScrollWebView extends WebView {

	Runnable scrollTask;
	int speed = 2;
	OnAutoScrollFinishedListener listener;
	boolean scrolling;

	public AutoScrollWebView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AutoScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoScrollWebView(Context context) {
		super(context);
		init();
	}

	private void init() {
		scrolling = false;
		scrollTask = new AutoScrollRunnable(this);
	}
	
	public final int getMaxScrollY(){
		// Largest vertical scroll offset: content range minus visible extent, e.g. 3000 - 800 =
		// 2200 px.
		return computeVerticalScrollRange() - computeVerticalScrollExtent();
	}

	public final void startScroll(int speed) {
		this.speed = speed;
		scrolling = true;
		// View.post: a WebView's getHandler() comes from its provider and may be null.
		post(scrollTask);
	}
	
	public final void setScrollListener(OnAutoScrollFinishedListener listener) {
		this.listener = listener;
	}
	
	public final void stopScroll() {
		if (getHandler() != null && scrollTask != null) {
			getHandler().removeCallbacks(scrollTask);
		}
		scrolling = false;
	}
}
