package cn.lorbevio.locker.utils;

/**
 * Hex text to bytes, for the unlock command the authorization server sends as a hex string.
 */
public class HexUtils {

	/**
	 * Two hex digits per byte, high nibble first, in string order; upper or lower case, whitespace
	 * ignored. Null when the input is null, has an odd number of digits or a character that is not
	 * a hex digit.
	 */
	public static byte[] hexToBytes(String hex) {
		if (hex == null) return null;
		// Whitespace is removed before the length check, so "0a 1B" yields two bytes, {0x0A,
		// 0x1B}.
		String s = hex.replaceAll("\\s", "");
		if (s.length() % 2 != 0) return null;
		byte[] out = new byte[s.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(s.charAt(2 * i), 16);
			int lo = Character.digit(s.charAt(2 * i + 1), 16);
			// Character.digit gives -1 for a non-hex character, and then the whole result is null,
			// never a partial array.
			if (hi < 0 || lo < 0) return null;
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
