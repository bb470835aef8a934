package com.milazo.android.matome_blog;

/**
 * Raw drawable ids; they do not follow resources if ids change.
 */
public final class DrawableIds {

	public static final int firstIcon = 2130837537;
    public static final int secondIcon = 2130837522;

}
