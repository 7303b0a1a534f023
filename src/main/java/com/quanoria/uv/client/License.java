/*
 * Holds the product version string and hands a license key to NetConnection after turning each hex
 * character into a byte from 0 to 15, with dashes ignored.
 */
package com.quanoria.uv.client;

/**
 * Core-side license key.
 *
 */
public final class License {

	private License() {
	}

	private static byte[] hexToNibbles(String hexString) {
		hexString = hexString.replaceAll("-",""); //make it dash-insensitive!
		byte[] bytes = new byte[hexString.length()];
		for (int i = 0, length = bytes.length; i < length; i++) {
			try {
				// A non-hex character leaves its byte at zero.
				bytes[i] = (byte) (Integer.parseInt(hexString.substring(i, i + 1), 16) & 0x0F);
			} catch (Exception e) {}
		}
		return bytes;
	}

	/**
	 * Product version.
	 *
	 * @return the version in use
	 */
	public static final String getProductVersion() {
		return "1.5.10";
	}

	/**
	 * Set the license key.
	 *
	 * @param key license key
	 */
	public static void setKey(String key) {
		NetConnection.applyKey(hexToNibbles(key));
	}
}
