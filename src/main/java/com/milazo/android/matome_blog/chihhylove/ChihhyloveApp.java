/*
 * Extends App unchanged, adding only a log tag set to its full class name.
 */
package com.milazo.android.matome_blog.chihhylove;

import com.milazo.android.matome_blog.App;

public class ChihhyloveApp extends App {
  static final String TAG = ChihhyloveApp.class.getName();
}
