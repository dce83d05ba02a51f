/*
 * Tests AesCrypto's round trip and its rejections. A base64 phrase of 32 bytes yields a 16-byte
 * key, and encrypted text decrypts back. Bad key lengths, bad base64, missing ciphertext and a
 * wrong key all throw CryptoException.
 */
package com.privirix.led;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AesCryptoTest {

	private final AesCrypto aes = new AesCrypto();

	/**
	 * Base64 of the bytes 0, 1, ..., length-1, so byte i of the phrase is i and the derived key
	 * bytes are predictable.
	 */
	private static String phrase(int length) {
		byte[] raw = new byte[length];
		for (int i = 0; i < length; i++) {
			raw[i] = (byte) i;
		}
		return Base64.encodeToString(raw, Base64.NO_WRAP);
	}

	@Test
	public void derivedKeyEncryptsAndDecrypts() throws Exception {
		byte[] key = aes.deriveKey(phrase(32));
		assertEquals(16, key.length);
		// Bytes 4 to 19 of the phrase, masked with 0x44.
		assertEquals(4 ^ 0x44, key[0]);
		assertEquals(19 ^ 0x44, key[15]);
		byte[] data = "LED text".getBytes(StandardCharsets.UTF_8);
		String message = aes.encrypt(key, data);
		// A 16-byte IV plus one 16-byte block for the 8 bytes of text gives 32.
		assertEquals(32, Base64.decode(message, Base64.DEFAULT).length);
		assertArrayEquals(data, aes.decrypt(key, message));
	}

	private interface Call {
		void run() throws AesCrypto.CryptoException;
	}

	/**
	 * fail() throws AssertionError, not CryptoException, so a call that wrongly succeeds escapes
	 * the catch and fails the test.
	 */
	private static void assertFails(Call call) {
		try {
			call.run();
			fail();
		} catch (AesCrypto.CryptoException expected) {
		}
	}

	@Test
	public void wrongKeysAndBrokenMessagesFail() throws Exception {
		final byte[] key = aes.deriveKey(phrase(32));
		final String message = aes.encrypt(key, new byte[] { 1, 2, 3 });
		// A phrase one byte shorter than 32 must be rejected.
		assertFails(() -> aes.deriveKey(phrase(31)));
		assertFails(() -> aes.deriveKey("not base64!"));
		assertFails(() -> aes.encrypt(new byte[15], new byte[1]));
		assertFails(() -> aes.decrypt(new byte[17], message));
		// Only the IV, with no ciphertext after it.
		assertFails(() -> aes.decrypt(key, phrase(16)));
		assertFails(() -> aes.decrypt(key, "%%%"));
		byte[] otherKey = key.clone();
		// Flipping a single bit of the first key byte must be enough to stop decryption.
		otherKey[0] ^= 1;
		assertFails(() -> aes.decrypt(otherKey, message));
	}
}
