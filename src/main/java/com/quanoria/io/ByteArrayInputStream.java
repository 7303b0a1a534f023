package com.quanoria.io;

/**
 * Reads the bytes of a {@link ByteArray}: those from its offset to its offset plus its length.
 */
public final class ByteArrayInputStream extends java.io.ByteArrayInputStream {

	public ByteArrayInputStream(final ByteArray data) {
		super(data.array, data.offset, data.length);
	}

}
