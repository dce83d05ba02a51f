/*
 * Ties an API name to the ClientBuilder that creates its Client and to the ClientKey for that
 * client. The builder receives the context, looper, shared ClientSettings, options and both
 * connection listeners, the same arguments SignInClientImpl's constructor takes.
 */
package com.privirix.led;

import android.content.Context;
import android.os.Looper;

/**
 * Describes one API: its name, the builder that makes its client, and the key that finds that
 * client again.
 */
public final class GoogleApi<O extends GoogleApi.ApiOptions> {

	final String name;
	final ClientBuilder<?, O> clientBuilder;
	final ClientKey<?> clientKey;

	/**
	 * C is fixed for each call, so a builder and a key for different client types do not compile
	 * together; the fields then keep only wildcards.
	 */
	public <C extends Client> GoogleApi(String name, ClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
		this.name = name;
		this.clientBuilder = clientBuilder;
		this.clientKey = clientKey;
	}

	/** Identifies the client of one API. */
	public static final class ClientKey<C extends Client> {
	}

	/** Makes the client of one API from its options. */
	public abstract static class ClientBuilder<C extends Client, O> {
		public abstract C buildClient(Context context, Looper looper, ClientSettings settings, O options,
				ClientCallbacks.ConnectionCallbacks connectionCallbacks,
				ClientCallbacks.ConnectionFailedListener failedListener);
	}

	/** Options that an API's client is built with. */
	public interface ApiOptions {
		interface HasApiOptions extends ApiOptions {
		}

		interface OptionalApiOptions extends ApiOptions {
		}
	}

	/** A connection to a service. */
	public interface Client {
	}
}
