package com.milazo.android.common.app;

import android.content.Context;

public final class AppInitializer {

	/** Called once from Application.onCreate; nothing in the app needs it to set anything up. */
	public static void initialize(Context context, AppConfig config) {
	}
}
