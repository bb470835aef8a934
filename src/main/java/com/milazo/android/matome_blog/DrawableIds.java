/*
 * Exposes two drawable resource ids, a thumbnail placeholder and a notification icon.
 */
package com.milazo.android.matome_blog;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {

	public static final int thumbPlaceholder = R.drawable.thumb_placeholder;
    public static final int notificationIcon = R.drawable.notification_icon;

}
