/*
 * Turns a byte range into a String by checking, in order, for a byte-order mark listed in bomMap,
 * then for UTF-8 structure, and otherwise decoding with the caller's hint or the platform default
 * encoding. decode stores the chosen charset name in an instance field, so one instance cannot
 * track concurrent decodes.
 */
package cn.welbeno.base.utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TextDecoder {
	private String detectedCharset;
	private boolean bomSeen = false;

	/**
	 * Maps a charset name to the byte-order mark that selects it. Two names share one mark, and
	 * since HashMap order is unspecified, either name may end up in detectedCharset.
	 */
	protected static Map bomMap = new HashMap();

	private static final byte[] UTF8_BOM = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
	private static final byte[] UTF16BE_BOM = { (byte) 0xFE, (byte) 0xFF };
	private static final byte[] UTF16LE_BOM = { (byte) 0xFF, (byte) 0xFE };

	static {
		bomMap.put("UTF-8", UTF8_BOM);
		bomMap.put("UTF8", UTF8_BOM);
		bomMap.put("UTF-16BE", UTF16BE_BOM);
		bomMap.put("UTF-16LE", UTF16LE_BOM);
	}

	/**
	 * Returns true for a leading UTF-8 mark, or when the range has at least one lead byte and
	 * every lead byte is followed by well-formed continuation bytes. Text without any lead byte
	 * returns false.
	 */
	public static boolean isUtf8(byte[] buf, int offset, int length) {
		if (startsWith(buf, offset, UTF8_BOM)) {
			return true;
		}
		// true only if at least one valid multi-byte sequence was found
		boolean multiByteFound = false;
		for (int i = offset; i < offset + length; i++) {
			byte d = buf[i];
			if ((d & 0xC0) == 0xC0) {
				// number of leading 1 bits gives the sequence length
				int seqLength = 2;
				// Counts the lead byte's leading 1 bits: 0xC3 stops at bit 5 and gives 2, and 0xE4
				// stops at bit 4 and gives 3.
				for (; seqLength < 8; seqLength++) {
					int bit = 7 - seqLength;
					int mask = (1 << bit);
					if ((mask & d) == 0) {
						break;
					}
				}

				// Each following byte must lie inside the range and have the form 10xxxxxx, so C3
				// A9 passes and C3 41 fails. Continuation bytes are not skipped afterwards, but
				// their top bits are 10, so the outer test ignores them.
				for (int j = 1; j < seqLength; j++) {
					if (i + j >= offset + length) {
						return false;
					}
					d = buf[i + j];
					if ((d & 0xC0) != 0x80)
						return false;
				}
				multiByteFound = true;
			}
		}

		return multiByteFound;
	}

	/**
	 * True only when every byte of the mark matches from offset. A buffer that ends first, or an
	 * empty mark, gives false.
	 */
	private static boolean startsWith(byte[] buf, int offset, byte[] bom) {
		boolean match = false;
		for (int i = 0; i < bom.length; i++) {
			if (i + offset == buf.length) {
				break;
			}
			if (buf[i + offset] != bom[i]) {
				break;
			}
			if (i == bom.length - 1) {
				match = true;
			}
		}
		return match;
	}

	public String decode(byte[] buf, int offset, int length, String hint) throws UnsupportedEncodingException {
		if (hint == null) {
			// A null hint falls back to the file.encoding system property.
			hint = System.getProperty("file.encoding");
		}

		detectedCharset = null;
		Set<Map.Entry<String, byte[]>> entrySet = bomMap.entrySet();
		for (Map.Entry<String, byte[]> entry : entrySet) {
			byte[] bom = entry.getValue();
			if (startsWith(buf, offset, bom)) {
				detectedCharset = entry.getKey();
				// The mark is left out of the decoded text and out of the length.
				return new String(buf, bom.length + offset, length - bom.length, detectedCharset);
			}
		}

		// Bytes without a mark are decoded as UTF-8 only when isUtf8 finds multi-byte evidence.
		// Otherwise the hint decides, and detectedCharset stays null.
		if (isUtf8(buf, offset, length)) {
			detectedCharset = "UTF-8";
			return new String(buf, offset, length, detectedCharset);
		}
		return new String(buf, offset, length, hint);
	}

	public String decode(byte[] buf, String hint) throws UnsupportedEncodingException {
		return decode(buf, 0, buf.length, hint);
	}

}
