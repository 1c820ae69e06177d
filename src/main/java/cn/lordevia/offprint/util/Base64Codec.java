/*
 * Encodes bytes to standard Base64 text and decodes it back, optionally XOR-ing the bytes with a
 * repeating key before encoding or after decoding. The static block builds the 64-character
 * alphabet and a 128-entry reverse table shared by all methods. The string entry points turn text
 * into bytes with a given charset and pass them to encodeBytesWithKey. On the other side they pass
 * text to decodeChars and turn the result back into text. A key used to encode must be given again
 * to decodeWithKey to get the original text back.
 */
package cn.lordevia.offprint.util;

import java.io.UnsupportedEncodingException;

/**
 * 
 * @ClassName: Base64Codec
 * @Description: BASE64编码解码功能，可附加异或密钥
 */
public final class Base64Codec {

	public static final String KEY = "mobile";

	private static char encodeChars[] = new char[64];
	private static byte decodeTable[];

	static {
		// Every table entry starts as -1 so that any ASCII character outside the alphabet decodes
		// as invalid. Each of the 64 alphabet characters then maps back to its index, for example
		// 'A' to 0 and '/' to 63.
		int i = 0;
		for (char c = 'A'; c <= 'Z'; c++) {
			encodeChars[i++] = c;
		}
		for (char c = 'a'; c <= 'z'; c++) {
			encodeChars[i++] = c;
		}
		for (char c = '0'; c <= '9'; c++) {
			encodeChars[i++] = c;
		}
		encodeChars[i++] = '+';
		encodeChars[i++] = '/';

		decodeTable = new byte[128];
		int len = decodeTable.length;

		for (i = 0; i < len; ++i) {
			decodeTable[i] = (byte) -1;
		}

		len = encodeChars.length;
		for (i = 0; i < len; ++i) {
			decodeTable[encodeChars[i]] = (byte) i;
		}
	}

	public static String encodeWithKey(String enc, String encoding, String key) {
		// Any failure, such as an unknown encoding name, is printed and yields an empty string.
		String rt = "";
		try {
			rt = new String(encodeBytesWithKey(enc.getBytes(encoding), enc.getBytes(encoding).length, key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}

	public static char[] encodeBytes(byte[] data, int length) {
		return encodeBytesWithKey(data, length, null);
	}

	public static char[] encodeBytesWithKey(byte[] data, int length, String key) {
		// An empty key is skipped because the inner loop would never advance i, so the while loop
		// would not end. The XOR is done in place on the caller's array and covers the whole
		// array, not just the first length bytes.
		if ((key != null) && (!key.equals(""))) {
			int i = 0;
			byte[] kb = key.getBytes();

			// 先用密钥循环异或原始数据
			while (i < data.length) {
				for (int j = 0; (j < kb.length) && (i < data.length); i++, j++) {
					data[i] = (byte) (data[i] ^ kb[j]);
				}
			}
		}

		// size is the number of real Base64 digits, ceil(length*4/3), and cs is padded to whole
		// 4-char groups. For length 4, cs holds 8 chars and size is 6, so slots 6 and 7 become
		// '='. For length 5, size is 7 and only one '=' is written.
		int size = ((length * 4 + 2) / 3);
		char[] cs = new char[((length + 2) / 3) * 4];

		int sixIdx = 0;
		int octIdx = 0;
		while (octIdx < length) {
			int a = (data[octIdx++] & 0x000000ff);
			// Missing trailing bytes count as zero so the last group can still be split into four
			// 6-bit indices.
			int b = ((octIdx < length) ? (data[octIdx++] & 0x000000ff) : 0);
			int c = ((octIdx < length) ? (data[octIdx++] & 0x000000ff) : 0);

			int idx0 = a >>> 2;
			int idx1 = ((a & 0x03) << 4) | (b >>> 4);
			int idx2 = ((b & 0x0f) << 2) | (c >>> 6);
			int idx3 = (c & 0x3f);

			cs[sixIdx++] = encodeChars[idx0];
			cs[sixIdx++] = encodeChars[idx1];
			cs[sixIdx] = ((sixIdx < size) ? encodeChars[idx2] : '=');
			sixIdx++;
			cs[sixIdx] = ((sixIdx < size) ? encodeChars[idx3] : '=');
			sixIdx++;
		}

		return cs;
	}

	/**
	 * This reverses encodeBytesWithKey: it decodes first, then XORs with the same repeating key;
	 * an empty key, as for the encoder, means no key. key must not be null.
	 */
	public static String decodeWithKey(String crypt, String charset, String key) {
		byte[] data = decodeChars(crypt.toCharArray());
		byte[] kb = key.getBytes();
		int j = 0, i = 0;

		// The kb.length check stops the loop from spinning forever on an empty key.
		while (kb.length > 0 && i < data.length) {
			for (j = 0; (j < kb.length) && (i < data.length); i++, j++) {
				data[i] = (byte) (data[i] ^ kb[j]);
			}
		}

		// A null charset means the platform default. An unsupported charset is printed and null is
		// returned.
		String req = null;
		try {
			if (charset == null) {
				req = new String(data);
			} else {
				req = new String(data, charset);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return req;
	}

	/**
	 * @Description: BASE64字符串解码为指定字符集的字符串
	 */
	public static String decodeToString(String crypt, String charSet) throws UnsupportedEncodingException {

		return new String(decodeToBytes(crypt), charSet);
	}

	public static byte[] decodeToBytes(String crypt) {
		return decodeChars(crypt.toCharArray());
	}

	public static byte[] decodeChars(char cs[]) {

		int i = 0, len = cs.length;

		// Input must be padded to whole 4-char groups, so unpadded text such as "QUI" is rejected.
		if (len % 4 != 0) {
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		}

		while ((len > 0) && (cs[len - 1] == '=')) {
			--len;
		}

		// After the '=' are stripped, len*3/4 gives the exact byte count: "QUJD" gives 3 bytes and
		// "QUI=" gives 2.
		int newLen = (len * 3) / 4;
		byte[] bs = new byte[newLen];

		int sixIdx = 0;
		int octIdx = 0;
		while (sixIdx < len) {
			char c0 = cs[sixIdx++];
			char c1 = cs[sixIdx++];
			// A missing third or fourth char is replaced by 'A', which decodes to 0 and is then
			// dropped by the newLen checks below.
			char c2 = ((sixIdx < len) ? cs[sixIdx++] : 'A');
			char c3 = ((sixIdx < len) ? cs[sixIdx++] : 'A');

			// Chars above 127 are rejected first because they would index past the 128-entry
			// table.
			if ((c0 > 127) || (c1 > 127) || (c2 > 127) || (c3 > 127)) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}

			int b0 = decodeTable[c0];
			int b1 = decodeTable[c1];
			int b2 = decodeTable[c2];
			int b3 = decodeTable[c3];

			if ((b0 < 0) || (b1 < 0) || (b2 < 0) || (b3 < 0)) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}

			int o0 = (b0 << 2) | (b1 >>> 4);
			int o1 = ((b1 & 15) << 4) | (b2 >>> 2);
			int o2 = ((b2 & 3) << 6) | b3;

			bs[octIdx++] = (byte) o0;
			if (octIdx < newLen) {
				bs[octIdx++] = (byte) o1;
			}

			if (octIdx < newLen) {
				bs[octIdx++] = (byte) o2;
			}
		}

		return bs;
	}

	private Base64Codec() {
	}
}
