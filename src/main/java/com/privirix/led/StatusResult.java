/*
 * Implemented by results that expose a Play services Status.
 */
package com.privirix.led;

import com.google.android.gms.common.api.Status;

/** A result that carries a Status. */
public interface StatusResult {
	Status getStatus();
}
