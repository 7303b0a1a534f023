/*
 * Checks that BoundedInputStream never reads or skips past its bound, and that it leaves the
 * shared stream at the right place for the next reader.
 */
package com.quanoria.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class BoundedInputStreamTest {

	@Test
	public void readsAndSkipsNoMoreThanItsBound() throws Exception {
		// skip always answers 0 here, so the bounded stream must still get past skipped bytes by
		// other means, as the final read shows.
		final InputStream in = new java.io.ByteArrayInputStream(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }) {
			@Override
			public synchronized long skip(final long n) {
				return 0; // as streams may do
			}
		};

		// A bound of 4 covers bytes 0 to 3; after one read, 3 remain.
		final BoundedInputStream first = new BoundedInputStream(in, 4);
		assertEquals(0, first.read());
		assertEquals(3, first.available());
		final byte[] b = new byte[10];
		assertEquals(3, first.read(b, 0, 10));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Arrays.copyOf(b, 3));
		assertEquals(-1, first.read());
		assertEquals(-1, first.read(b, 0, 10));
		assertEquals(0, first.available());

		final BoundedInputStream second = new BoundedInputStream(in, 3);
		// Asks to skip 8, but only the 3 bytes inside the bound, 4 to 6, are passed over.
		assertEquals(3, second.skip(second.available() + 5));
		assertEquals(0, second.skip(1));
		// The shared stream now stands at byte 7.
		assertEquals(7, in.read());
	}

}
