// Stand-in for Play services' Status: sign-in is a service that is not rebuilt here, and the
// served Play services classes lack these members. It holds a status code and the two constants
// that SignInResult names: ___5 for success and b for an error.
package com.google.android.gms.common.api;

public final class Status {
	public static final Status ___5 = new Status(0);
	public static final Status b = new Status(8);

	private final int statusCode;

	private Status(int statusCode) {
		this.statusCode = statusCode;
	}
}
