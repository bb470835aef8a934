/*
 * Handles the ad layout's generic callback by logging it when App.debug is set, and keeps the App
 * that created it.
 */
package com.milazo.android.matome_blog;

import android.util.Log;

import com.adwhirl.AdWhirlLayout.AdWhirlInterface;

final class AdWhirlCallback implements AdWhirlInterface {
    final App app;

    AdWhirlCallback(App app) {
        this.app = app;
    }

    @Override public final void adWhirlGeneric() {
        if(App.debug) Log.d(App.TAG, "called:adWhirlGeneric()***************");
    }
}
