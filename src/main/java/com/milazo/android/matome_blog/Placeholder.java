/*
 * Declares an empty final class with no fields or methods.
 */
package com.milazo.android.matome_blog;

public final class Placeholder {
}
