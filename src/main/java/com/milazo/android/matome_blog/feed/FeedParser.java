/*
 * Reads a feed XML stream, decoded as UTF-8, with a namespace-aware pull parser and reports it to
 * a FeedListener as it goes. Each anon element becomes an Article built from its attributes and is
 * passed to onItem at its end tag; a meta element triggers onArchive for an archive attribute and
 * onTail when its address is tail. onStart fires only after parser setup succeeds and onEnd only
 * when the document end is reached; a setup or read error returns early without telling the
 * listener. A bad score, body or date falls back to a default instead of dropping the article.
 */
package com.milazo.android.matome_blog.feed;

import android.util.Log;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.model.Article;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FeedParser {
    static final String TAG = FeedParser.class.getName();

    private static final SimpleDateFormat sdf
        = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");

    public static void parse(InputStream is, FeedListener listener) {
        XmlPullParser xpp;
        int eventType;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();
            xpp.setInput(new InputStreamReader(is, "UTF-8"));
            eventType = xpp.getEventType();
        } catch (Exception e) {
            if (App.debug) {
                Log.d(TAG, Log.getStackTraceString(e));
            }
            return;
        }

        // One timestamp in whole seconds serves the whole parse, e.g. 12345 ms becomes 12, so
        // every article from one feed shares the same updated value.
        int fetchTime = (int)(System.currentTimeMillis() / 1000L);
        Article article = null;

        listener.onStart();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = xpp.getName();
                if (name.equalsIgnoreCase("anon")){
                    // A new anon start replaces any article still open.
                    article = new Article();
                    // 取得時刻はすべて同じ時刻にする
                    article.updated = fetchTime;
                    try {
                        article.articleId = xpp.getAttributeValue(null, "id");
                        article.title = xpp.getAttributeValue(null, "title");
                        article.permaLink = xpp.getAttributeValue(null, "url");
                        article.thumbUrl = xpp.getAttributeValue(null, "image_url");
                        try {
                            // A missing or non-numeric score throws and leaves score at the
                            // Article default.
                            article.score = Integer.parseInt(xpp.getAttributeValue(null, "score"));
                        } catch (Exception e) { }
                        try {
                            // The first four characters are dropped; a missing body or one shorter
                            // than four throws and leaves body at its default.
                            article.body = xpp.getAttributeValue(null, "body").substring(4);
                        } catch (Exception e) { }
                        String date = xpp.getAttributeValue(null, "date");
                        try {
                            // Parsed with the yyyy-MM-dd'T'HH:mm:ssz pattern into epoch seconds,
                            // and dateStr keeps the original text with hyphens turned to slashes;
                            // a missing or differently shaped date falls back to the fetch time
                            // and an empty string.
                            article.dateInt = (int)(sdf.parse(date).getTime() / 1000L);
                            article.dateStr = date.replace('-', '/');
                        } catch (Exception e) {
                            // fetchTime is already in seconds
                            article.dateInt = fetchTime;
                            article.dateStr = "";
                        }
                    } catch (Exception e) {
                        if (App.debug) {
                            Log.d(TAG, Log.getStackTraceString(e));
                        }
                        // Clearing the article means its end tag delivers nothing.
                        article = null;
                    }
                } else if (name.equalsIgnoreCase("meta")) {
                    try {
                        // The archive and address checks run separately, so one meta element can
                        // fire both onArchive and onTail.
                        String archive = xpp.getAttributeValue(null, "archive");
                        if (archive != null) {
                            listener.onArchive(archive);
                        }
                    } catch (Exception e) {
                        if (App.debug) {
                            Log.d(TAG, Log.getStackTraceString(e));
                        }
                    }
                    try {
                        String address = xpp.getAttributeValue(null, "address");
                        // Only the exact, case-sensitive value "tail" triggers onTail.
                        if (address != null && "tail".equals(address))
                            listener.onTail();
                    } catch (Exception e) {
                        if (App.debug) {
                            Log.d(TAG, e.toString());
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String name = xpp.getName();
                // Any end tag clears the article, so one is delivered only when no other element
                // closes between its anon start and anon end.
                if (name.equals("anon") && article != null) {
                    listener.onItem(article);
                }
                article = null;
            }
            try {
                // A read error returns without onEnd; articles already passed to onItem stay
                // delivered.
                eventType = xpp.next();
            } catch (Exception e) {
                if (App.debug) {
                    Log.d(TAG, Log.getStackTraceString(e));
                }
                return;
            }
        }
        listener.onEnd();
    }
}
