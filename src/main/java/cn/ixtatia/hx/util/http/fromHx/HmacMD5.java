/*
 * Computes an HMAC-MD5 digest with the fixed key "yxs" over data given as a hex string and returns
 * it as 32 uppercase hex characters. GenerateDigest decodes the input with StringToByteArray, runs
 * the inner and outer MD5 passes, then encodes with ByteArrayToString.
 */
package cn.ixtatia.hx.util.http.fromHx;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HmacMD5 {

	/**
	 * Writes two uppercase hex digits per byte for the first l bytes: -81 becomes 175, high 10
	 * gives 'A', low 15 gives 'F', so "AF".
	 */
	public String ByteArrayToString(byte[] b, int l) {
		byte[] hexChars = new byte[l * 2 + 1];
		for (int i = 0; i < l; i++) {
			int value;
			if (b[i] < 0)
				value = b[i] + 256;
			else
				value = b[i];
			int high = (byte) (value / 16);
			if (high < 10)
				hexChars[i * 2] = (byte) (high + 48);
			else
				hexChars[i * 2] = (byte) (high + 65 - 10);
			byte low = (byte) (value % 16);
			if (low < 10)
				hexChars[i * 2 + 1] = (byte) (low + 48);
			else
				hexChars[i * 2 + 1] = (byte) (low + 65 - 10);
		}

		// A trailing zero byte ends the array, so the string carries one extra NUL character after
		// the hex digits.
		hexChars[l * 2] = 0;
		return new String(hexChars);
	}

	/**
	 * Reads two hex characters per output byte, either case; any other character counts as 0. "7f"
	 * gives 127 and "ff" gives 255, stored as -1.
	 */
	public byte[] StringToByteArray(String s, int l) {
		byte[] bytes = new byte[l];
		if (s.length() < l * 2)
			;
		for (int i = 0; i < l; i++) {
			int j = 0;
			char c = s.charAt(i * 2);

			if (0x30 <= c && c <= 0x39)
				j = (c - 48) * 16;
			else if (0x61 <= c && c <= 0x66)
				j = (c - 97 + 10) * 16;
			else if (0x41 <= c && c <= 0x46)
				j = (c - 65 + 10) * 16;

			c = s.charAt(i * 2 + 1);
			if (0x30 <= c && c <= 0x39)
				j += c - 48;
			else if (0x61 <= c && c <= 0x66)
				j += c - 97 + 10;
			else if (0x41 <= c && c <= 0x46)
				j += c - 65 + 10;

			if (j > 0x80)
				j -= 256;
			bytes[i] = (byte) j;
		}

		return bytes;
	}

	/**
	 * Returns "" only if MD5 is unavailable.
	 */
	public String GenerateDigest(String hexData) {
		byte[] digest = new byte[16];
		byte[] innerPad = new byte[64];
		byte[] outerPad = new byte[64];
		int i = "yxs".length();
		byte[] keyBuffer = new byte[i];
		byte[] key = "yxs".getBytes();
		byte[] keyCopy = new byte[i];
		try {
			if (i > 64) {
				MessageDigest md5x = MessageDigest.getInstance("MD5");
				md5x.update(key);
				byte[] temp = md5x.digest();
				for (int j = 0; j < 16; j++)
					key[j] = temp[j];
				i = 16;
			}
			for (int k = 0; k < i; k++) {
				keyCopy[k] = key[k];
				key[k] = (byte) (key[k] ^ 0x36);
				innerPad[k] = key[k];
				keyCopy[k] = (byte) (keyCopy[k] ^ 0x5c);
				outerPad[k] = keyCopy[k];
			}

			// Filling the rest with 0x36 and 0x5c equals zero-padding the key to 64 bytes before
			// the XOR.
			for (int l = i; l < 64; l++) {
				innerPad[l] = 54;
				outerPad[l] = 92;
			}

			// Any odd last hex character is dropped, since each byte takes two.
			int dataLength = hexData.length() / 2;
			byte[] dataBuffer = new byte[dataLength];
			byte[] data = StringToByteArray(hexData, dataLength);

			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(innerPad);
			md5.update(data);
			digest = md5.digest();

			// Outer pass: MD5 over outerPad followed by the 16-byte inner digest.
			MessageDigest md52 = MessageDigest.getInstance("MD5");
			md52.update(outerPad);
			md52.update(digest);
			digest = md52.digest();

			String tempStr = ByteArrayToString(digest, 16);
			// Cuts off the NUL that ByteArrayToString appends, leaving the 32 hex digits.
			tempStr = tempStr.substring(0, 32);
			return tempStr;

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

}
