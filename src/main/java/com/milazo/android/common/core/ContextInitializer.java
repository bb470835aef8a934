package com.milazo.android.common.core;

import android.content.Context;

public final class ContextInitializer {

	/** Called from MainActivity.onCreate; nothing in the app needs it to set anything up. */
	public static void init(Context context) {
	}
}
