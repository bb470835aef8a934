package com.milazo.android.matome_blog;

/**
 * String-array resource ids.
 */
public final class ResourceIds {

    /** The 6-item article menu. */
    public static final int browserMenuItems = R.array.browserMenuItems;
    /** Auto update on (0) or off (1). */
    public static final int cacheModeItems = R.array.cacheModeItems;
    /** The 5-item article menu, no image-link entry. */
    public static final int browserMenuItems5 = R.array.browserMenuItems5;

}
