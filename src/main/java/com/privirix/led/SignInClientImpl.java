/*
 * Both public constructors feed one private constructor. The options form takes offlineAccess from
 * the options and starts with empty extras; the other form takes offlineAccess and extras directly
 * and has no options. connect posts the request to the handler, so the service call and the
 * listener callbacks run on the looper's thread after connect returns, and disconnect empties that
 * queue. The answer passes from onRemoteCallback to onSignInStatus, which calls exactly one
 * listener.
 */
package com.privirix.led;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Sign-in client: connect asks the sign-in service for the signed-in account, and the answer
 * comes back on the client's looper through onRemoteCallback.
 */
public class SignInClientImpl implements SignInClient {

	final ClientSettings settings;
	final SignInOptions options;
	final boolean offlineAccess;
	final Bundle extras;
	private final Handler handler;
	private final ClientCallbacks.ConnectionCallbacks connectionCallbacks;
	private final ClientCallbacks.ConnectionFailedListener failedListener;

	public SignInClientImpl(Context context, Looper looper, ClientSettings settings, SignInOptions options,
			ClientCallbacks.ConnectionCallbacks connectionCallbacks,
			ClientCallbacks.ConnectionFailedListener failedListener) {
		// options must not be null here, because its offlineAccess is read before delegating.
		this(looper, options.offlineAccess, settings, options, new Bundle(), connectionCallbacks, failedListener);
	}

	public SignInClientImpl(Context context, Looper looper, boolean offlineAccess, ClientSettings settings,
			Bundle extras, ClientCallbacks.ConnectionCallbacks connectionCallbacks,
			ClientCallbacks.ConnectionFailedListener failedListener) {
		this(looper, offlineAccess, settings, null, extras, connectionCallbacks, failedListener);
	}

	private SignInClientImpl(Looper looper, boolean offlineAccess, ClientSettings settings, SignInOptions options,
			Bundle extras, ClientCallbacks.ConnectionCallbacks connectionCallbacks,
			ClientCallbacks.ConnectionFailedListener failedListener) {
		this.handler = new Handler(looper);
		this.offlineAccess = offlineAccess;
		this.settings = settings;
		this.options = options;
		this.extras = extras;
		this.connectionCallbacks = connectionCallbacks;
		this.failedListener = failedListener;
	}

	@Override
	public void connect() {
		// Copies extras so that the offline_access flag never lands in the stored Bundle, and
		// every connect starts from the same extras.
		final Bundle request = new Bundle(extras);
		request.putBoolean("offline_access", offlineAccess);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Runs later on the looper, so the listeners fire asynchronously even though
				// signIn returns its status directly.
				onRemoteCallback(SignInService.signIn(request));
			}
		});
	}

	/** Ends the connection: an answer that has not arrived yet is dropped. */
	@Override
	public void disconnect() {
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRemoteCallback(SignInStatus status) {
		onSignInStatus(status.connectionResult, true);
	}

	/** fromService tells that the result is the service's answer rather than the client's own. */
	@Override
	public void onSignInStatus(ConnectionResult connectionResult, boolean fromService) {
		// Any code other than 0, such as SIGN_IN_REQUIRED, goes to the failed listener along with
		// the same result.
		if (connectionResult.isSuccess()) {
			connectionCallbacks.onConnected();
		} else {
			failedListener.onConnectionFailed(connectionResult);
		}
	}
}
