/*
 * Wraps android.util.Base64 so that both directions use one flag set: NO_WRAP always, plus
 * URL_SAFE on request. An encode and its decode must pass the same urlSafe value.
 */
package com.privirix.led;

import android.util.Base64;

/**
 * Base64 without line breaks; the flag picks the URL-safe alphabet. Broken input throws
 * IllegalArgumentException.
 */
final class Base64Util {

	private static int flags(boolean urlSafe) {
		return Base64.NO_WRAP | (urlSafe ? Base64.URL_SAFE : 0);
	}

	static String encode(byte[] data, boolean urlSafe) {
		return Base64.encodeToString(data, flags(urlSafe));
	}

	static byte[] decode(String text, boolean urlSafe) {
		return Base64.decode(text, flags(urlSafe));
	}
}
