/*
 * Computes MD5 digests of strings or byte arrays, returning either the full 16 bytes or an 8-byte
 * slice from the middle. Every entry point returns null for null or empty input. Each one throws
 * IllegalAccessError when getDigest cannot supply the algorithm.
 */
package cn.lordevia.offprint.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * All callers share one cached MessageDigest, one call at a time.
 */
public class Md5Util {
	private static MessageDigest digest = null;

	/**
	 * Creates the digest on first use. On NoSuchAlgorithmException it logs and returns null
	 * without caching anything, so the next call tries again.
	 */
	private synchronized static MessageDigest getDigest() {
		if (digest == null) {
			try {
				digest = MessageDigest.getInstance("md5");
			} catch (NoSuchAlgorithmException e) {
				Logger.logError(e);
				return null;
			}
		}
		return digest;
	}

	public synchronized static byte[] md5(String input) {
		if (input == null || input.length() == 0) {
			return null;
		}
		MessageDigest digest = getDigest();
		if (digest == null) {
			throw new IllegalAccessError("no md5 algorithm");
		}
		// digest() also resets the MessageDigest, so the shared instance starts clean for the next
		// call. getBytes() here uses the platform default charset.
		return digest.digest(input.getBytes());
	}

	public synchronized static byte[] md5Half(String input) {
		if (input == null || input.length() == 0) {
			return null;
		}
		MessageDigest digest = getDigest();
		if (digest == null) {
			throw new IllegalAccessError("no md5 algorithm");
		}
		byte[] bytes = digest.digest(input.getBytes());
		byte[] temp = new byte[8];
		// The digest is 16 bytes, so copying 8 bytes from index 4 keeps bytes 4 through 11 and
		// drops bytes 0–3 and 12–15.
		System.arraycopy(bytes, 4, temp, 0, 8);
		return temp;
	}

	public synchronized static byte[] md5(String input, String encoding) throws UnsupportedEncodingException {
		if (input == null || input.length() == 0) {
			return null;
		}
		MessageDigest digest = getDigest();
		if (digest == null) {
			throw new IllegalAccessError("no md5 algorithm");
		}
		// Unlike the one-argument form, an unknown charset name reaches the caller as
		// UnsupportedEncodingException.
		return digest.digest(input.getBytes(encoding));
	}

	public synchronized static byte[] md5Half(String input, String encoding) throws UnsupportedEncodingException {
		if (input == null || input.length() == 0) {
			return null;
		}
		MessageDigest digest = getDigest();
		if (digest == null) {
			throw new IllegalAccessError("no md5 algorithm");
		}
		byte[] bytes = digest.digest(input.getBytes(encoding));
		byte[] temp = new byte[8];
		System.arraycopy(bytes, 4, temp, 0, 8);
		return temp;
	}

	public synchronized static byte[] md5(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		MessageDigest digest = getDigest();
		if (digest == null) {
			throw new IllegalAccessError("no md5 algorithm");
		}
		return digest.digest(data);
	}

	/**
	 * 返回MD5摘要中间的8个字节（第4至第11字节）
	 */
	public synchronized static byte[] md5Half(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		MessageDigest digest = getDigest();
		if (digest == null) {
			throw new IllegalAccessError("no md5 algorithm");
		}
		byte[] bytes = digest.digest(data);
		byte[] temp = new byte[8];
		System.arraycopy(bytes, 4, temp, 0, 8);
		return temp;
	}
}
