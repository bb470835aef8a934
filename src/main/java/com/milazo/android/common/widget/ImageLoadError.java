package com.milazo.android.common.widget;

public enum ImageLoadError {
	/** The file or the network could not be read (including an HTTP error status). */
	IO_ERROR,
	/** The data was read but is not a decodable image. */
	DECODE_ERROR
}
