/*
 * Checks AutoScrollWebView's scroll chain. startScroll posts ticks to the main looper that move
 * the view by the given speed, and a second start replaces the pending chain rather than adding a
 * second one. Reaching the end stops scrolling and calls the scroll listener once. TallWebView
 * fixes the scroll range and extent, which puts the end at 900, and records page calls instead of
 * paging.
 */
package com.milazo.android.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.milazo.android.matome_blog.activity.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AutoScrollRunnableTest extends AppTestCase {

    /** A page 1000 px high in a 100 px window (Robolectric's WebView has no scroll range); records paging. */
    public static class TallWebView extends AutoScrollWebView {
        public final List<String> pages = new ArrayList<>();

        public TallWebView(Context context) {
            super(context);
        }

        /** Takes over the replaced view's scroll-end and touch listeners. */
        public TallWebView(AutoScrollWebView replaced) {
            this(replaced.getContext());
            // listener is read directly as a package-visible field; the touch listener comes from
            // Robolectric's shadow because View offers no getter for it.
            listener = replaced.listener;
            setOnTouchListener(shadowOf(replaced).getOnTouchListener());
        }

        @Override
        protected int computeVerticalScrollRange() {
            return 1000;
        }

        @Override
        protected int computeVerticalScrollExtent() {
            return 100;
        }

        @Override
        public boolean pageUp(boolean top) {
            return pages.add(top ? "top" : "up");
        }

        @Override
        public boolean pageDown(boolean bottom) {
            return pages.add(bottom ? "bottom" : "down");
        }
    }

    /** A restart while a tick is pending keeps one chain at the new speed; the end stops it and is reported once. */
    @Test
    public void oneChainAtTheLatestSpeedStopsAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TallWebView view = new TallWebView(activity);
        activity.setContentView(view);
        idleFor(100); // attached
        int[] finished = {0};
        // Counts listener calls through a one-element array, because the lambda cannot assign a
        // local.
        view.setScrollListener(() -> finished[0]++);
        view.startScroll(2);
        view.startScroll(5);
        idleFor(0); // both posts are due: the first tick drops the other
        // Only speed 5 applies: a single tick moved the view 5 px, not 2 and not 7.
        assertEquals(5, view.getScrollY());
        idleFor(20);
        // One more tick within 20 ms adds another 5 px.
        assertEquals(10, view.getScrollY());
        // From 880, the remaining 20 px to the end (range 1000 − extent 100 = 900) are covered
        // within the 1000 ms idle, and the view stops at 900, not past it.
        view.scrollTo(0, 880);
        idleFor(1000);
        assertEquals(900, view.getScrollY());
        assertEquals(1, finished[0]);
        assertEquals(false, view.scrolling);
    }
}
