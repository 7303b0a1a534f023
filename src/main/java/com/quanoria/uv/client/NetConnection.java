package com.quanoria.uv.client;

/**
 * Keeps the license key that {@link License#setKey(String)} hands over, one hex digit a byte.
 */
public final class NetConnection {

	private static volatile byte[] licenseKey = null;

	private NetConnection() {
	}

	static void applyKey(final byte[] key) {
		NetConnection.licenseKey = key.clone();
	}

	static byte[] key() {
		return NetConnection.licenseKey;
	}

}
