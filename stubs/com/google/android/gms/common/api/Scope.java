// Stand-in for Play services' Scope: sign-in is a service that is not rebuilt here, and the
// served Play services classes lack this constructor. It holds one OAuth scope string.
package com.google.android.gms.common.api;

public final class Scope {
	private final String scopeUri;

	public Scope(String scopeUri) {
		this.scopeUri = scopeUri;
	}
}
