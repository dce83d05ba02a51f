// Stand-in for Google's sign-in service, which is not rebuilt here: no account is ever signed in
// on this machine, so every request is answered with SIGN_IN_REQUIRED.
package com.privirix.led;

import android.os.Bundle;

final class SignInService {

	static SignInStatus signIn(Bundle request) {
		return new SignInStatus(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
	}
}
