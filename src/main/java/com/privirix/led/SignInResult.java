/*
 * Parcelable sign-in result carrying a version, a status code and an optional Intent; writing and
 * reading the parcel are delegated to SignInResultCreator, which also serves as CREATOR.
 */
package com.privirix.led;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class SignInResult extends ParcelableBase implements StatusResult {
	int statusCode;
	final int version;
	Intent resultIntent;
	public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();

	public SignInResult() {
		// Defaults to version 2, status 0 and no Intent, which getStatus reports as success.
		this((byte) 0);
	}

	private SignInResult(byte b) {
		this(2, 0, null);
	}

	SignInResult(int version, int statusCode, Intent intent) {
		super();
		this.version = version;
		this.statusCode = statusCode;
		this.resultIntent = intent;
		
	}

	@Override
	public final Status getStatus() {
		// Status code 0 is success, and every other code means the sign-in was canceled.
		return this.statusCode == 0 ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		SignInResultCreator.writeSignInResult(this, parcel, flags);
	}
}
