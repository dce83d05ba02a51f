// Stand-in for the ad service, which is not rebuilt here: it shows no ads, and pausing or
// resuming it does nothing.
package com.privirix.led;

import android.app.Activity;

public final class AdManager {

	public static void pause(Activity activity) {
	}

	public static void resume(Activity activity) {
	}
}
