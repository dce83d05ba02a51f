package com.privirix.led;

/** Settings common to every client, handed from the builders to the client. */
public final class ClientSettings {
}
