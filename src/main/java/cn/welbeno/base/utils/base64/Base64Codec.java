/*
 * Encodes bytes as standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding) and decodes it
 * back, and can XOR the input with a repeating key before encoding. The first static block fills
 * the 64-entry encode table. The second inverts it into a 128-entry decode table, so the two must
 * run in this order. Decoding takes no key and does not reverse the XOR.
 */
package cn.welbeno.base.utils.base64;

public final class Base64Codec {

	/**
	 * Indexed by a 6-bit value and filled in order, so 'A' is 0, 'a' is 26, '0' is 52, '+' is 62
	 * and '/' is 63.
	 */
	private static char[] encodeTable = new char[64];

	static {
		int i = 0;
		for (char c = 'A'; c <= 'Z'; c++) {
			encodeTable[i++] = c;
		}
		for (char c = 'a'; c <= 'z'; c++) {
			encodeTable[i++] = c;
		}
		for (char c = '0'; c <= '9'; c++) {
			encodeTable[i++] = c;
		}
		encodeTable[i++] = '+';
		encodeTable[i++] = '/';

	}

	/**
	 * Char to byte table used for decoding.
	 */
	private static byte[] decodeTable = new byte[128];

	static {
		for (int i = 0; i < decodeTable.length; i++) {
			// 0xff stored as a byte reads back as -1, which decodeChars rejects as an illegal
			// character.
			decodeTable[i] = (byte) 0xff;
		}
		for (int i = 0; i < 64; i++) {
			// Needs the encode table to be filled first; every char in it is below 128.
			decodeTable[encodeTable[i]] = (byte) i;
		}
	}

	public static String encodeToString(String src, String charsetName,
			String key) {
		String toReturn = "";
		try {
			// Any exception, such as an unknown charset name, is swallowed and the empty string is
			// returned.
			toReturn = new String(encodeWithKey(src.getBytes(charsetName),
					src.getBytes(charsetName).length, key));
		} catch (Exception e) {
		}
		return toReturn;
	}

	public static byte[] decodeString(String s) {
		return decodeChars(s.toCharArray());
	}

	public static byte[] decodeChars(char[] s) {
		int len = s.length;

		// Padded input always comes in 4-char groups; an empty array passes and gives an empty
		// result.
		if (len % 4 != 0) {
			throw new IllegalArgumentException(
					"Length of Base64 encoded input string is not a multiple of 4.");
		}

		while (len > 0 && s[len - 1] == '=') {
			len--;
		}

		// After the '=' are stripped each char holds 6 bits, so 8 chars with two '=' leave len 6
		// and 3*6/4 = 4 output bytes.
		int outLen = 3 * len / 4;
		byte[] out = new byte[outLen];

		int j = 0;
		for (int i = 0; i < len;) {
			char c0 = s[i++];
			char c1 = s[i++];
			// When fewer than four chars remain after stripping, the missing ones count as 'A'
			// (value 0), and the bounds checks below drop the extra bytes.
			char c2 = i < len ? s[i++] : 'A', c3 = i < len ? s[i++] : 'A';

			// Checked before indexing because decodeTable has only 128 entries.
			if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127) {
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			}

			byte dc0 = decodeTable[c0], dc1 = decodeTable[c1], dc2 = decodeTable[c2], dc3 = decodeTable[c3];
			if (dc0 < 0 || dc1 < 0 || dc2 < 0 || dc3 < 0) {
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			}

			// decode byte triplet
			int oct1 = dc1 >>> 4 | dc0 << 2;
			int oct2 = (dc1 & 0xf) << 4 | dc2 >>> 2;
			int oct3 = (dc2 & 0x03) << 6 | dc3;

			out[j++] = (byte) oct1;
			// Writing stops at outLen, so the last group emits only the bytes its real chars
			// cover.
			if (j < out.length)
				out[j++] = (byte) oct2;
			if (j < out.length)
				out[j++] = (byte) oct3;
		}
		return out;
	}

	public static char[] encodeBytes(byte[] data, int len) {
		// A null key skips the XOR, so data is left unchanged.
		return encodeWithKey(data, len, null);
	}

	public static char[] encodeWithKey(byte[] data, int length, String key) {
		// The XOR rewrites the caller's array in place over all of data.length, not just the first
		// length bytes. The key bytes, taken in the default charset, repeat so key byte 0 applies
		// again at position keyBytes.length.
		if (key != null && !key.equals("")) {
			// 执行XOR加密
			byte[] keyBytes = key.getBytes();
			int position = 0;
			while (position < data.length) {
				for (int i = 0; i < keyBytes.length; i++, position++) {
					if (position < data.length) {
						data[position] = (byte) (data[position] ^ keyBytes[i]);
					}
				}
			}
		}
		// Use integer arithmetic to perform a ceil operation to get the
		// correct number of char digits needed to encode this string.
		int actualCharDigits = (length * 4 + 2) / 3;

		// Use integer arithmetic to perform a ceil operation to get the
		// string length needed to encode this string.
		char[] out = new char[((length + 2) / 3) * 4];
		int inPosition = 0, outPosition = 0;
		// Loop through each three byte triplet and encode.
		int value1, value2, value3, outChars1, outChars2, outChars3, outChars4;
		while (inPosition < length) {
			value1 = data[inPosition++] & 0xff;
			// Bytes past length count as zero; only padded positions are affected by them.
			value2 = (inPosition < length) ? data[inPosition++] & 0xff : 0;
			value3 = (inPosition < length) ? data[inPosition++] & 0xff : 0;

			outChars1 = value1 >>> 2;
			outChars2 = ((value1 & 0x03) << 4) | (value2 >>> 4);
			outChars3 = ((value2 & 0x0f) << 2) | (value3 >>> 6);
			outChars4 = value3 & 0x3f;

			out[outPosition++] = encodeTable[outChars1];
			out[outPosition++] = encodeTable[outChars2];
			// Example: with length 4, actualCharDigits is 6 and out has 8 chars, so the second
			// group writes '=' at positions 6 and 7; with length 5 only position 7 is '='.
			out[outPosition] = outPosition < actualCharDigits ? encodeTable[outChars3]
					: '=';
			outPosition++;
			out[outPosition] = outPosition < actualCharDigits ? encodeTable[outChars4]
					: '=';
			outPosition++;
		}
		return out;
	}

}
