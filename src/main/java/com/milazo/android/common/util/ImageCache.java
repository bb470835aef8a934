package com.milazo.android.common.util;

/**
 * ArticleListFragment creates one and keeps it; nothing else is called on it.
 */
public final class ImageCache {
}
