package com.milazo.android.matome_blog;

/**
 * Raw drawable ids, pinned to their drawables in res/values/public.xml.
 */
public final class DrawableIds {

	public static final int firstIcon = 2130837537;
    public static final int secondIcon = 2130837522;

}
