package com.privirix.led;

/** Facts about the app that the store links use. */
public final class AppInfo {
	/** The developer name under which the store lists this app and its siblings. */
	public static String developer;
}
