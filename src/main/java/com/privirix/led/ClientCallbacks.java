/*
 * Groups the two listeners a client reports to: one for a made connection, one that receives the
 * failing ConnectionResult.
 */
package com.privirix.led;

/** What a client reports when its connection is made or fails. */
public final class ClientCallbacks {

	public interface ConnectionCallbacks {
		void onConnected();
	}

	public interface ConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
