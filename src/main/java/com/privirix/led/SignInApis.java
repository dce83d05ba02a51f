/*
 * Declares two GoogleApi descriptors for sign-in: a public one configured by SignInOptions and an
 * internal one configured by SignInExtras. Each is paired with its own client key and a builder
 * that creates SignInClientImpl, and the profile and email scopes are declared alongside them.
 * Static fields initialise in textual order, so the keys and builders must stay above the
 * GoogleApi fields that take them.
 */
package com.privirix.led;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

public final class SignInApis {
   public static final GoogleApi.ClientKey<SignInClientImpl> apiClientKey = new GoogleApi.ClientKey<>();
   public static final GoogleApi.ClientKey<SignInClientImpl> internalClientKey = new GoogleApi.ClientKey<>();
   public static final GoogleApi.ClientBuilder<SignInClientImpl, SignInOptions> signInClientBuilder = new GoogleApi.ClientBuilder<SignInClientImpl, SignInOptions>() {
      @Override
      public SignInClientImpl buildClient(Context context, Looper looper, ClientSettings settings, SignInOptions options, ClientCallbacks.ConnectionCallbacks connectionCallbacks, ClientCallbacks.ConnectionFailedListener failedListener) {
         // A null options argument falls back to DEFAULT_OPTIONS, so the client always receives an
         // options object.
         if (options == null) {
            options = SignInOptions.DEFAULT_OPTIONS;
         }

         return new SignInClientImpl(context, looper, settings, options, connectionCallbacks, failedListener);
      }
   };
   final static GoogleApi.ClientBuilder<SignInClientImpl, SignInExtras> internalClientBuilder = new GoogleApi.ClientBuilder<SignInClientImpl, SignInExtras>() {
      @Override
      public SignInClientImpl buildClient(Context context, Looper looper, ClientSettings settings, SignInExtras extras, ClientCallbacks.ConnectionCallbacks connectionCallbacks, ClientCallbacks.ConnectionFailedListener failedListener) {
         return new SignInClientImpl(context, looper, false, settings, extras.extras, connectionCallbacks, failedListener);
      }
   };
   public static final Scope profileScope = new Scope("profile");
   public static final GoogleApi<SignInOptions> signInApi = new GoogleApi<>("SignIn.API", signInClientBuilder, apiClientKey);
   public static final GoogleApi<SignInExtras> signInInternalApi = new GoogleApi<>("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
   public static final Scope emailScope = new Scope("email");

   public SignInApis() {
      super();
   }

   /**
    * Options for the internal API: a Bundle that the internal builder hands to the client.
    */
   public static final class SignInExtras implements GoogleApi.ApiOptions.OptionalApiOptions {
      Bundle extras;
   }
}
