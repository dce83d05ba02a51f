/*
 * Supplies describeContents returning 0, meaning no file descriptors, so subclasses only need to
 * write themselves.
 */
package com.privirix.led;

import android.os.Parcelable;

/** Base of the parcelables written field by field through ParcelWriter. */
public abstract class ParcelableBase implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}
}
