/*
 * Wraps an int code in which only SUCCESS counts as success. isSuccess is how SignInClientImpl
 * picks between its connected and failed listeners.
 */
package com.privirix.led;

/** The outcome of a connection attempt: 0 is success, any other code an error. */
public final class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isSuccess() {
		return errorCode == SUCCESS;
	}
}
