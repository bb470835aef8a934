/*
 * Checks App's feed URL builders against the server base that AppTestCase sets: page numbers below
 * 1 become 1, archive years are padded to four digits and months to two, and the new-articles URL
 * carries id only when it is non-null.
 */
package com.milazo.android.matome_blog;

import static org.junit.Assert.assertEquals;

import com.milazo.android.matome_blog.activity.AppTestCase;

import org.junit.Test;

public class AppUrlTest extends AppTestCase {

    @Test
    public void feedUrlsClampPagesPadDatesAndSendTheIdOnlyWhenGiven() {
        String feed = server.baseUrl() + "/feed/chihhylove/";
        assertEquals(feed + "rank/1.xml", App.getRankUrl(0));
        assertEquals(feed + "rank/1.xml", App.getRankUrl(-2));
        assertEquals(feed + "rank/3.xml", App.getRankUrl(3));
        assertEquals(feed + "archive/2012-03/1.xml", App.getArchiveUrl(2012, 3, 0));
        // Year 999 becomes 0999 and month 11 stays as it is; page 12 is kept as given.
        assertEquals(feed + "archive/0999-11/12.xml", App.getArchiveUrl(999, 11, 12));
        assertEquals(server.baseUrl() + "/api/new?blog_name=chihhylove", App.getNewUrl(null));
        assertEquals(server.baseUrl() + "/api/new?id=1030&blog_name=chihhylove", App.getNewUrl("1030"));
    }
}
