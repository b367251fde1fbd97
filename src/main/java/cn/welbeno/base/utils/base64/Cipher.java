package cn.welbeno.base.utils.base64;

/**
 * XOR with a cycling key; the log server's query encoding, applied before Base64.
 */
public final class Cipher {

	public static final byte[] KEY = "welbenolog".getBytes();

	public static final int KEY_LENGTH = KEY.length;

	/**
	 * Returns a new array with the first len bytes of data, each XOR-ed with the key byte at its
	 * position modulo keyLength.
	 */
	public static byte[] encrypt(byte[] data, int len, byte[] key, int keyLength) {
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (data[i] ^ key[i % keyLength]);
		}
		return out;
	}
}
