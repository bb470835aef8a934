/*
 * Tests FeedParser and FeedLoader through one FeedListener that writes each callback into log as a
 * string and keeps every reported article in items, so a test can compare the whole call order
 * with one list. The listener never cancels. JUnit makes a new instance for each test method, so
 * both lists start empty in each test.
 */
package com.milazo.android.matome_blog.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.milazo.android.common.util.TextEncoder;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.activity.AppTestCase;
import com.milazo.android.matome_blog.model.Article;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The feed parser's rules, the loader's failure status and the body encoding. */
public class FeedTest extends AppTestCase {

    final List<String> log = new ArrayList<>();
    final List<Article> items = new ArrayList<>();

    final FeedListener listener = new FeedListener() {
        public void onStart() { log.add("start"); }
        public void onItem(Article item) { log.add("item " + item.articleId); items.add(item); }
        public void onEnd() { log.add("end"); }
        public void onFailed(int code) { log.add("failed " + code); }
        public boolean isCancelled() { return false; }
        public void onArchive(String archive) { log.add("archive " + archive); }
        public void onTail() { log.add("tail"); }
    };

    @Test
    public void parserRules() {
        // Each item after the first breaks one rule: a score that is not a number and a date
        // outside the GMT pattern, only an id, and a child element. The expected log shows that
        // item 4 is never reported. The two address metas give a single tail callback. A body
        // keeps what follows GZ64 (here abc), while GZ6, which lacks that prefix, gives null.
        String xml = "<feed><meta archive=\"http://h/archives/2012-03.html\"/>"
                + "<anon id=\"1\" title=\"T\" url=\"u\" image_url=\"i\" score=\"12\""
                + " date=\"2012-03-05T10:20:30GMT\" body=\"GZ64abc\"/>"
                + "<anon id=\"2\" score=\"high\" date=\"05/03/2012\" body=\"GZ6\"/>"
                + "<anon id=\"3\"/>"
                + "<anon id=\"4\" body=\"GZ64abc\"><p/></anon>"
                + "<meta address=\"Tail\"/><meta address=\"tail\"/></feed>";
        // These are whole seconds taken on both sides of the parse, so the clock fallback for item
        // 2's date can be checked against them.
        long before = System.currentTimeMillis() / 1000;
        FeedParser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), listener);
        long after = System.currentTimeMillis() / 1000;

        assertEquals(List.of("start", "archive http://h/archives/2012-03.html", "item 1", "item 2", "item 3",
                "tail", "end"), log);
        Article full = items.get(0), bad = items.get(1), bare = items.get(2);
        assertEquals("T u i", full.title + " " + full.permaLink + " " + full.thumbUrl);
        assertEquals(12, full.score);
        assertEquals("abc", full.body);
        // The expected number is the attribute's time, read as GMT, in Unix seconds. dateStr is
        // the raw text with its dashes turned into slashes.
        assertEquals(1330942830, full.dateInt);
        assertEquals("2012/03/05T10:20:30GMT", full.dateStr);
        assertEquals(0, bad.score);
        assertNull(bad.body);
        assertNull(bare.body);
        assertEquals("", bad.dateStr);
        assertEquals("", bare.dateStr);
        // A date that cannot be parsed takes the parse time, and updated then copies that dateInt.
        assertTrue(bad.dateInt >= before && bad.dateInt <= after);
        assertEquals(bad.dateInt, bad.updated);
        // An item with no date attribute gets full's updated value rather than the clock, so a
        // missing date and an unparsable one are handled differently.
        assertEquals(full.updated, bare.updated);
    }

    @Test
    public void loaderReportsStatusAndBodiesDecode() throws Exception {
        // A path the test server lacks gives only onFailed with the HTTP status, with no start or
        // end.
        FeedLoader.load(context(), server.baseUrl() + "/feed/none.xml", listener);
        assertEquals(List.of("failed 404"), log);
        log.clear();

        FeedLoader.load(context(), App.getNewUrl(null), listener);
        // The 13 entries are start, ten items from 1035 down to 1026, end, and then a trailing
        // onFailed carrying the 200 status.
        assertEquals(13, log.size());
        assertEquals(List.of("start", "item 1035"), log.subList(0, 2));
        assertEquals(List.of("item 1026", "end", "failed 200"), log.subList(10, 13));
        // The body left by the parser is still encoded. decodeGz turns it into HTML bytes whose
        // image links point at the test server.
        String html = new String(TextEncoder.decodeGz(items.get(0).body), StandardCharsets.UTF_8);
        assertTrue(html, html.startsWith("<p>Today&#39;s post: Spring outfit snaps #35</p>"));
        assertTrue(html, html.contains("<img src=\"" + server.baseUrl() + "/img/1035-1-s.jpg\">"));
    }
}
