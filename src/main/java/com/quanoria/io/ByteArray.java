package com.quanoria.io;

/**
 * A window of {@code length} bytes of {@code array}, starting at {@code offset}.
 */
public final class ByteArray {

	public final byte[]	array;
	public final int	length;
	public final int	offset;

	public ByteArray(final int size) {
		this(new byte[size]);
	}

	public ByteArray(final byte[] array) {
		this(array, 0, array.length);
	}

	public ByteArray(final byte[] array, final int offset, final int length) {
		if (offset < 0 || length < 0 || length > array.length - offset) {
			throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + ", array " + array.length);
		}

		this.array  = array;
		this.offset = offset;
		this.length = length;
	}

}
