/*
 * Checks that launching the app and opening an article from the first page report the page views
 * /boot and /article/from_new/<id> to the tracker, in that order. AppTestCase clears the tracker's
 * page list before each test, so only this test's views are counted.
 */
package com.milazo.android.matome_blog.activity;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.milazo.android.matome_blog.R;

import java.util.Arrays;

import org.junit.Test;

public class AnalyticsTest extends AppTestCase {

    @Test
    public void bootAndOpenedArticlePagesReachTheTracker() throws Exception {
        MainActivity main = launch();
        ListView newList = (ListView) ((ViewPager) main.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.list);
        int row = 0;
        while (!(newList.getItemAtPosition(row) instanceof Cursor)) row++;
        newList.performItemClick(null, row, newList.getItemIdAtPosition(row));

        assertEquals(Arrays.asList("/boot", "/article/from_new/1035"), GoogleAnalyticsTracker.getInstance().getPageViews());
    }
}
