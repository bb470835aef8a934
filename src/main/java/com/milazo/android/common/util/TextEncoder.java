package com.milazo.android.common.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Decodes text sent as gzip, then Base64.
 */
public final class TextEncoder {

	/** Base64-decodes the string and gunzips the result. */
	public static byte[] decodeGz(String s) throws IOException {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.DEFAULT)))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
