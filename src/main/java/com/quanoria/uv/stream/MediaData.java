package com.quanoria.uv.stream;

import com.quanoria.io.ByteArray;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One frame of audio or video data (the body of an FLV audio or video tag) and its time in the
 * stream, in milliseconds.
 */
public final class MediaData {

	private final ByteArray	data;
	public final long		timestamp;

	public MediaData(final long timestamp, final ByteArray data) {
		this.timestamp = timestamp;
		this.data      = data;
	}

	public int size() {
		return this.data.length;
	}

	/**
	 * Writes {@code length} bytes of the data, from {@code offset} on.
	 */
	public void write(final OutputStream out, final int offset, final int length) throws IOException {
		if (offset < 0 || length < 0 || length > this.data.length - offset) {
			throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + ", size " + this.data.length);
		}

		out.write(this.data.array, this.data.offset + offset, length);
	}

}
