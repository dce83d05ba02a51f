/*
 * Carries the ConnectionResult that SignInClientImpl.onRemoteCallback passes on to its listeners.
 */
package com.privirix.led;

/** The sign-in service's answer to a sign-in request. */
public final class SignInStatus {
	final ConnectionResult connectionResult;

	public SignInStatus(ConnectionResult connectionResult) {
		this.connectionResult = connectionResult;
	}
}
