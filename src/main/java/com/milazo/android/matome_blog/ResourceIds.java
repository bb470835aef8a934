package com.milazo.android.matome_blog;

/**
 * Raw integer ids; they do not follow resources if ids change.
 */
public final class ResourceIds {

    public static final int firstId = 2131296258;
    public static final int secondId = 2131296257;
    public static final int thirdId = 2131296256;

    /** The 6-item article menu (R.array.browserMenuItems). */
    public static final int browserMenuItems = firstId;
    /** Auto update on (0) or off (1) (R.array.cacheModeItems). */
    public static final int cacheModeItems = secondId;
    /** The 5-item article menu, no image-link entry (R.array.browserMenuItems5). */
    public static final int browserMenuItems5 = thirdId;

}
