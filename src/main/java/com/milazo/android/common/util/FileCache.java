package com.milazo.android.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One file per key in one folder. A key (URL or article id) is stored under the MD5 of the key,
 * in hex, so any key gives a safe file name.
 */
public final class FileCache {
	private static final String TAG = "FileCache";

	private final File dir;
	private final boolean debug;

	public FileCache(File dir, boolean debug) {
		this.dir = dir;
		this.debug = debug;
	}

	/** The key's file, whether or not it exists. */
	public File getCacheFile(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			return new File(dir, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The key's file, or null when there is none. */
	public File getFile(String key) {
		File file = getCacheFile(key);
		return file.exists() ? file : null;
	}

	/** The key's bitmap, or null when there is none or it cannot be decoded. */
	public Bitmap get(String key) {
		File file = getFile(key);
		return file == null ? null : BitmapFactory.decodeFile(file.getPath());
	}

	/** Same as save(key, bitmap); the long (BaseActivity passes 10L) is not used. */
	public void put(String key, Bitmap bitmap, long unused) {
		save(key, bitmap);
	}

	/** Writes the bitmap as PNG to the key's file. A failure is only logged. */
	public void save(String key, Bitmap bitmap) {
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(getCacheFile(key))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			if (debug) Log.d(TAG, "save failed: " + key, e);
		}
	}

	/** Copies the stream into the key's file; the length is not needed. */
	public void save(String key, long length, InputStream in) throws IOException {
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(getCacheFile(key))) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		}
	}

	public void remove(String key) {
		getCacheFile(key).delete();
	}
}
