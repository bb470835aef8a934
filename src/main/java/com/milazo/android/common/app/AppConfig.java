package com.milazo.android.common.app;

/** Settings for AppInitializer; the app uses none, so it has no members. */
public class AppConfig {
}
