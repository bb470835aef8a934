package com.milazo.android.matome_blog;

/**
 * Raw integer ids; they do not follow resources if ids change.
 */
public final class ResourceIds {

    public static final int firstId = 2131296258;
    public static final int secondId = 2131296257;
    public static final int thirdId = 2131296256;

}
