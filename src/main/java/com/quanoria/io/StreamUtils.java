/*
 * Reads and writes big-endian integers of three and four bytes, one byte at a time; a stream that
 * ends mid-value throws EOFException.
 */
package com.quanoria.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Big-endian integers of three and four bytes.
 */
public final class StreamUtils {

	private StreamUtils() {
	}

	private static int readByte(final InputStream in) throws IOException {
		final int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}

		return b;
	}

	public static int readInt24(final InputStream in) throws IOException {
		// Java evaluates operands left to right, so the first byte read is the high one: bytes
		// 0x01 0x02 0x03 give 0x010203.
		return (readByte(in) << 16) | (readByte(in) << 8) | readByte(in);
	}

	public static int readInt32(final InputStream in) throws IOException {
		// A first byte of 0x80 or more makes the result negative.
		return (readByte(in) << 24) | readInt24(in);
	}

	public static void writeInt24(final OutputStream out, final int value) throws IOException {
		// OutputStream.write keeps only the low 8 bits, so no masking is needed.
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}

	public static void writeInt32(final OutputStream out, final int value) throws IOException {
		out.write(value >>> 24);
		writeInt24(out, value);
	}

}
