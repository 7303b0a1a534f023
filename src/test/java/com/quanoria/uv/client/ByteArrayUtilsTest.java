/*
 * Checks that ByteArrayUtils.uncompress restores what compress produced, both for a whole array
 * and for a window inside one.
 */
package com.quanoria.uv.client;

import static org.junit.Assert.assertArrayEquals;

import com.quanoria.io.ByteArray;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class ByteArrayUtilsTest {

	/**
	 * Copies only the bytes the view covers, from offset up to offset plus length.
	 */
	private static byte[] bytes(final ByteArray a) {
		return Arrays.copyOfRange(a.array, a.offset, a.offset + a.length);
	}

	@Test
	public void uncompressGivesBackWhatWasCompressed() throws Exception {
		final byte[] data = new byte[50000];
		new Random(1).nextBytes(data);
		// A run of 29900 equal bytes among random ones gives the compressor something to shrink.
		Arrays.fill(data, 100, 30000, (byte) 7);

		assertArrayEquals(data, bytes(ByteArrayUtils.uncompress(ByteArrayUtils.compress(new ByteArray(data)))));

		// a part of an array, compressed and uncompressed
		final byte[] packed = bytes(ByteArrayUtils.compress(new ByteArray(data, 50, 40000)));
		// The packed bytes sit at offset 7 with 13 spare bytes after them, so uncompress must keep
		// to the given offset and length.
		final byte[] around = new byte[packed.length + 20];
		System.arraycopy(packed, 0, around, 7, packed.length);
		assertArrayEquals(Arrays.copyOfRange(data, 50, 40050),
				bytes(ByteArrayUtils.uncompress(new ByteArray(around, 7, packed.length))));
	}

}
