/*
 * Immutable sign-in options. Both constructors are private, and the static block creates
 * DEFAULT_OPTIONS with every flag false and every string and time null, the only instance shown.
 */
package com.privirix.led;

public final class SignInOptions implements GoogleApi.ApiOptions.HasApiOptions {
	final String accountName;
	final boolean forceCodeRefresh;
	final boolean includeEmail;
	final boolean includeProfile;
	final boolean offlineAccess;
	final String serverClientId;
	final Long expirationTime;
    final Long lastUpdated;

	public static final SignInOptions DEFAULT_OPTIONS;
	public final static class SignInOptionsBuilder {
	}

	private SignInOptions() {
	    this.includeProfile = false;
	    this.includeEmail=false;
	    this.accountName=null;
	    this.forceCodeRefresh=false;
	    this.offlineAccess = false;

	    this.serverClientId=null;
	    this.expirationTime=null;
	    this.lastUpdated=null;
	}

	/**
	 * Delegates to the no-argument constructor; the byte value is ignored.
	 */
	private SignInOptions(byte b) {
	    this();
	}
	
	static {
		new SignInOptionsBuilder();
		DEFAULT_OPTIONS = new SignInOptions((byte) 0);
	}

}
