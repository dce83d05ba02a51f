/*
 * Keeps a static reference to the most recently created instance, each with a Handler on its
 * activity's main looper. release clears only that latest instance's queue, and does nothing
 * before any instance exists.
 */
package com.privirix.led;

import android.app.Activity;
import android.os.Handler;

/**
 * The settings screen's message handler. release drops whatever is still queued on the current
 * screen's handler.
 */
final class LedHandler {

	private static LedHandler current;

	final Handler handler;

	boolean active;

	LedHandler(Activity activity) {
		handler = new Handler(activity.getMainLooper());
		current = this;
	}

	static void release() {
		if (current != null) {
			current.handler.removeCallbacksAndMessages(null);
		}
	}
}
