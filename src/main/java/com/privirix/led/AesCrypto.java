/*
 * Encrypts and decrypts byte arrays with 128-bit AES in CBC mode and exchanges the result as
 * Base64 text, which decrypt splits back into IV and ciphertext. One Cipher object is shared by
 * every instance and thread. getCipher creates it lazily, and encrypt and decrypt each hold
 * cipherLock across init, doFinal and getIV so no other thread can re-initialise the cipher
 * between those calls. deriveKey turns a Base64 key phrase into the 16-byte key both other methods
 * require. Every failure surfaces as CryptoException, with the underlying exception as its cause
 * when there is one.
 */
package com.privirix.led;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {
	/**
	 * The mode of operation and padding mechanism to use. Encryption generates
	 * a fresh initialization vector, which is stored in front of the ciphertext.
	 */
	private static final String AES_INIT_VECTOR_TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String AES_KEY_ALGORITHM = "AES";
	/**
	 * Shared by all instances, read only through getCipher and used only while cipherLock is held.
	 */
	private static Cipher cipher = null;

	private final SecureRandom random = null;

	/**
	 * Guards the lazy creation in getCipher; in the shown code cipherLock is always taken before
	 * this lock and never after it, so the two cannot deadlock.
	 */
	private static final Object instanceLock = new Object();

	private static final Object cipherLock = new Object();

	private static Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
			synchronized (instanceLock) {
				// Created on first use; later calls return the same object, so its state carries
				// over from one operation to the next.
				if (cipher == null) {
					cipher = Cipher.getInstance(AES_INIT_VECTOR_TRANSFORMATION);
				}
				return cipher;
			}
	}

	/**
	 * Inner, non-static class, so each instance belongs to an AesCrypto; it is created only from
	 * the instance methods here.
	 */
	public final class CryptoException extends Exception {
		public CryptoException() {

		}

		public CryptoException(final Throwable ex) {
			super(ex);
		}
	}


	public final String encrypt(final byte[] secretKey, final byte[] data) throws AesCrypto.CryptoException {
		// Only 16-byte (AES-128) keys are accepted; any other length throws CryptoException with
		// no cause.
		if (secretKey.length == 16) {
			try {
				final SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, AES_KEY_ALGORITHM);
				byte[] ciphertext;
				byte[] iv;
				// init, doFinal and getIV must run as one unit on the shared cipher, because getIV
				// reports the IV from the most recent init.
				synchronized (cipherLock) {
					getCipher().init(Cipher.ENCRYPT_MODE, secretKeySpec, random);
					ciphertext = getCipher().doFinal(data);
					iv = getCipher().getIV();
				}

				// For example, 20 bytes of input pad to 32 bytes of ciphertext, giving a 16 + 32 =
				// 48-byte buffer.
				final ByteBuffer cipherBuffer = ByteBuffer.allocate(ciphertext.length + iv.length);
				cipherBuffer.put(iv).put(ciphertext);
				((Buffer) cipherBuffer).flip();
				// The backing array is exactly IV plus ciphertext long, so after flip this copies
				// the whole buffer.
				final byte[] encrypted = new byte[cipherBuffer.array().length];
				cipherBuffer.get(encrypted);
				return Base64Util.encode(encrypted, false);
			} catch (final NoSuchAlgorithmException nsae) {
				throw new AesCrypto.CryptoException(nsae);
			} catch (final InvalidKeyException ike) {
				throw new AesCrypto.CryptoException(ike);
			} catch (final IllegalBlockSizeException ibse) {
				throw new AesCrypto.CryptoException(ibse);
			} catch (final NoSuchPaddingException nspe) {
				throw new AesCrypto.CryptoException(nspe);
			} catch (final BadPaddingException bpe) {
				throw new AesCrypto.CryptoException(bpe);
			}
		} else {
			throw new AesCrypto.CryptoException();
		}
	}


	public final byte[] deriveKey(final String keyPhrase) throws AesCrypto.CryptoException {
		try {
			final byte[] rawKey = Base64Util.decode(keyPhrase, false);
			// Anything other than exactly 32 decoded bytes is rejected, with no cause attached.
			if (rawKey.length == 32) {
				// the key is the 16 bytes at offset 4, masked with 0x44
				final ByteBuffer wrapping = ByteBuffer.wrap(rawKey, 4, 16);
				final byte[] derivedKey = new byte[16];
				wrapping.get(derivedKey);
				// For example, a source byte 0x45 becomes 0x01.
				for (int i = 0; i < 16; i++) {
					derivedKey[i] ^= 0x44;
				}
				return derivedKey;
			} else {
				throw new AesCrypto.CryptoException();
			}
		} catch (final IllegalArgumentException iae) {
			throw new AesCrypto.CryptoException(iae);
		}
	}


	public final byte[] decrypt(final byte[] secretKey, final String encryptedMessage) throws AesCrypto.CryptoException {
		if (secretKey.length == 16) {
			try {
				final byte[] data = Base64Util.decode(encryptedMessage, false);
				// The message must be longer than the 16-byte IV; 16 bytes or fewer leave no
				// ciphertext and are rejected.
				if (data.length > 128 / 8) {
					final ByteBuffer result = ByteBuffer.allocate(data.length);
					result.put(data);
					((Buffer) result).flip();

					final byte[] iv = new byte[128 / 8];
					// For example, 48 decoded bytes give a 16-byte IV and 32 bytes of ciphertext.
					final int cipherSize = data.length - 128 / 8;
					final byte[] cipherText = new byte[cipherSize];
					result.get(iv); // read 16 bytes
					result.get(cipherText); // read cipher bytes

					final SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, AES_KEY_ALGORITHM);
					synchronized (cipherLock) {
						// A wrong key or altered data usually fails the padding check here and
						// ends as a CryptoException.
						getCipher().init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
						return getCipher().doFinal(cipherText);
					}
				} else {
					throw new AesCrypto.CryptoException();
				}
			} catch (final NoSuchAlgorithmException nsae) {
				throw new AesCrypto.CryptoException(nsae);
			} catch (final InvalidKeyException ike) {
				throw new AesCrypto.CryptoException(ike);
			} catch (final IllegalBlockSizeException ibse) {
				throw new AesCrypto.CryptoException(ibse);
			} catch (final NoSuchPaddingException nspe) {
				throw new AesCrypto.CryptoException(nspe);
			} catch (final BadPaddingException bpe) {
				throw new AesCrypto.CryptoException(bpe);
			} catch (final InvalidAlgorithmParameterException iape) {
				throw new AesCrypto.CryptoException(iape);
			} catch (final IllegalArgumentException iae) {
				throw new AesCrypto.CryptoException(iae);
			}
		} else {
			throw new AesCrypto.CryptoException();
		}
	}
}
