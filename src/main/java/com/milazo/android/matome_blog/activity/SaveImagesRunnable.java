/*
 * Asks ImageLoaderService to save the given image links, then records a page view for the article.
 */
package com.milazo.android.matome_blog.activity;

import android.content.Intent;

import com.milazo.android.matome_blog.service.ImageLoaderService;

/**
 * 画像保存をサービスに依頼するThread処理。
 */
final class SaveImagesRunnable implements Runnable {
    final SaveImagesListener listener;
    private final String[] links;

    SaveImagesRunnable(SaveImagesListener listener, String[] links) {
        this.listener = listener;
        this.links = links;
    }

    public final void run() {
        Intent intent = new Intent(listener.activity, ImageLoaderService.class);
        // The service reads the links from the "image_links" extra.
        intent.putExtra("image_links", links);
        listener.activity.startService(intent);
        // For example, article id 42 gives the tracked path "/save_pictures/42".
        String path = "/save_pictures/" + listener.activity.articleId;
        listener.activity.trackPage(path);
    }
}
