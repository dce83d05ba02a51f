/*
 * Contract for sign-in clients: connect, disconnect and two status callbacks.
 */
package com.privirix.led;

public interface SignInClient extends GoogleApi.Client {

    void connect();
    void disconnect();
    void onRemoteCallback(SignInStatus status);
    void onSignInStatus(ConnectionResult connectionResult, boolean fromService);

}
