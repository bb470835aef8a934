/*
 * ListView with a pull-down header, driven by an int state: 1 idle, 2 after onPullDown, 3 after
 * onPullRelease, 4 while refreshing. onScroll moves between 2 and 3 as the user drags the header
 * into view. onTouchEvent stretches the header's top padding in state 3 and, on release, either
 * enters 4 and posts a refresh or resets and scrolls the header away; finishPull returns to 1. The
 * list stays its own scroll listener and forwards every event to the one given through
 * setOnScrollListener. Call setHeaderView before scrolling or touching, since those paths use the
 * header.
 */
package com.milazo.android.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullHeaderListView extends ListView implements OnScrollListener {
    
    private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	PullHeaderCallback pullListener;
	int state;
	private View headerView;
    /**
     * Measured once in setHeaderView, before layout; the pull thresholds are based on it.
     */
    private int headerHeight;
    private int headerPaddingTop;
    private int touchStartY;
    private int scrollState;
    /**
     * Set when a fling reaches the top, so the rest of that fling keeps jumping past the header;
     * cleared on idle and on any touch event.
     */
    private boolean skipNextScroll;
    
    private int visibleItemCount = 0;
    
	private OnScrollListener externalScrollListener;
    
    static final String TAG = PullHeaderListView.class.getName();


    public PullHeaderListView(Context context) {
        super(context);
        initAnimations();
    }
    
    public PullHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }
    
    public PullHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimations();
    }
    
    private void initAnimations() {
		// Turns an indicator 180° about its own center in 250 ms and, with fill-after, keeps it
		// there; callers fetch both animations through the getters.
		flipUpAnimation = new RotateAnimation(0,-180,
				Animation.RELATIVE_TO_SELF,0.5f, 
				Animation.RELATIVE_TO_SELF,0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180,0,
				Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF,0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);
		state = 1;
	}

	private void resetHeaderPadding() {
		headerView.setPadding(headerView.getPaddingLeft(),
				headerPaddingTop,
				headerView.getPaddingRight(), 
				headerView.getPaddingBottom());
	}
	
	private void reset() {
		// Only leaving a non-idle state restores the padding and calls onHeaderReset, so repeated resets
		// notify once.
		if (state != 1) {
			state = 1;
			resetHeaderPadding();
			if(pullListener != null && getAdapter() != null){
				int first = getFirstVisiblePosition();
				int last = getLastVisiblePosition();
				int count = getAdapter().getCount();
				if ((first >= 0) && ((count - 1) <= last)) {
					pullListener.onHeaderReset();
				} else {
					pullListener.onHeaderReset();
				}
			}
		}
	}
	
	/** ヘッダの下端までスクロールする */
	private void smoothScrollHeader() {
		// Scrolls by the header's bottom edge over 1000 ms, e.g. 120 px when the bottom sits at
		// 120, so the header ends just above the top.
		smoothScrollBy(headerView.getBottom(),1000);
	}
	
	public final void startRefresh() {
		resetHeaderPadding();
		state = 4;
	}
	
	/** ヘッダビューをセットする。 */
	public final void setHeaderView(View header) {
		addHeaderView(header);
		headerView = header;
		headerView.setOnClickListener(new PullHeaderClickListener(this));
		headerPaddingTop = headerView.getPaddingTop();
		ViewGroup.LayoutParams p = headerView.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The header is not laid out yet, so it is measured with an unspecified width and, unless
        // its layout params give a fixed positive height, an unspecified height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        headerView.measure(childWidthSpec, childHeightSpec);
        headerHeight = headerView.getMeasuredHeight();
        // Calls super because the override only stores an outside listener; until this runs,
        // scroll events reach neither this class nor that listener.
        super.setOnScrollListener(this);
	}

	public final void setPullListener(PullHeaderCallback pullListener) {
		this.pullListener = pullListener;
	}

	public final void notifyRefresh() {
		if(pullListener != null){
			Handler h = getHandler();
			if (h != null) {
				h.postDelayed(new PullHeaderRefreshRunnable(this), 50);
			}
		}
	}

	public final void finishPull(){
		reset();
		int headerBottom = headerView.getBottom();
		if (headerBottom > 0) {
			invalidateViews();
			smoothScrollHeader();
		}
	}

	public final RotateAnimation getFlipUpAnimation() {
		return flipUpAnimation;
	}

	public final RotateAnimation getFlipDownAnimation() {
		return flipDownAnimation;
	}

	public final boolean isLastItemVisible() {
		boolean visible = false;
		if (getAdapter() == null) {
			visible = true;
		} else {
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();
			// Before layout the last position is negative, so the count from the latest onScroll
			// stands in; e.g. with 10 items the last one is visible at last = 9, not at 8.
			if (last < 0) {
				last = visibleItemCount;
			}
			int count = getAdapter().getCount();
			if ((first < 0) || ((count - 1) > last)) {
				return false;
			}
			visible = true;
		}
		return visible;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // Pull tracking runs only while a finger drags the list and no refresh is running.
        if ((scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) && (state != 4)) {
        	if (firstVisibleItem == 0) {
				// The pull counts as past the threshold when the header bottom reaches 1.5 heights
				// or its top is on screen: with height 100, bottom 160 gives state 3 and bottom
				// 120 gives 2. Each callback fires only on entering its state.
				if ((headerView.getBottom() >= headerHeight * 1.5) || (headerView.getTop() >= 0)) {
					if (state != 3) {
						if(pullListener != null){
							pullListener.onPullRelease();
						}
					}
					state = 3;
				} else if (headerView.getBottom() < headerHeight * 1.5) {
					if (state != 2) {
						if(pullListener != null){
							pullListener.onPullDown();
						}
					}
					state = 2;
				}
				
        	} else {
        		reset();
        	}
        } else if ((scrollState == OnScrollListener.SCROLL_STATE_FLING) && (firstVisibleItem == 0) && (state != 4)) {
        	// A fling that reaches the header jumps to position 1, so flings never reveal it; the
        	// flag repeats this for the rest of the fling.
        	skipNextScroll = true;
        	setSelection(1);
        } else if(skipNextScroll && (scrollState == OnScrollListener.SCROLL_STATE_FLING)){
        	setSelection(1);
        }
        if (externalScrollListener != null) {
        	externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (this.scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			skipNextScroll = false;
		}
		
		// 従来の OnScrollListener#onScrollStateChanged を呼ぶ
        if(externalScrollListener != null) {
             externalScrollListener.onScrollStateChanged(view, scrollState);
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int)event.getY();
		skipNextScroll = false;
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				touchStartY = y;	
				break;
			case MotionEvent.ACTION_UP:
				if (! isVerticalScrollBarEnabled()) {
					setVerticalScrollBarEnabled(true);
				}
				if(getFirstVisiblePosition() == 0 && state != 4){
					// Releasing in state 3 with the header at least full height or fully shown
					// starts a refresh; any other release with more than 1 px of header showing
					// resets the pull.
					if ((headerView.getBottom() >= headerHeight || headerView.getTop() >= 0) && state == 3) {
						state = 4;
						startRefresh();
						notifyRefresh();		
					}else if(headerView.getBottom() > 1){
						reset();
						if (! isLastItemVisible()) {
							smoothScrollHeader();
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int historySize = event.getHistorySize();
				for (int i = 0; i < historySize; i++) {
					int historicalY = (int)event.getHistoricalY(i);
					if (state == 3) {
						// スクロールバーを消す
						if (isVerticalScrollBarEnabled()) {
							setVerticalScrollBarEnabled(false);
						}
						int dragDistance = historicalY - touchStartY;
						// Padding follows the drag at 1/1.7 speed, less one header height: height
						// 100, start 50 and y 420 give (370 - 100) / 1.7 = 158.
						int padding = (int) ((dragDistance - headerHeight) / 1.7);
						headerView.setPadding(headerView.getPaddingLeft(),
								padding,
								headerView.getPaddingRight(), 
								headerView.getPaddingBottom());
					}
				}
				break;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Needs a non-null adapter; a non-empty one resets any pull and selects position 1, so the
		// header starts hidden.
		if (adapter.getCount() > 0) {
			reset();
			setSelection(1);
		}
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		externalScrollListener = l;
	}
}
