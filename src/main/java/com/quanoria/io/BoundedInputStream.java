package com.quanoria.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and skips at most {@code bound} bytes of the underlying stream, then answers end of
 * stream. {@link #available()} is what is left of the bound, so that skipping it always moves the
 * underlying stream to the end of the bounded part. Closing it leaves the underlying stream open.
 */
public class BoundedInputStream extends InputStream {

	private final InputStream	in;
	private long				left;

	public BoundedInputStream(final InputStream in, final long bound) {
		this.in   = in;
		this.left = bound;
	}

	@Override
	public int available() {
		return (int) Math.min(this.left, Integer.MAX_VALUE);
	}

	@Override
	public int read() throws IOException {
		if (this.left <= 0) {
			return -1;
		}

		final int b = this.in.read();
		if (b >= 0) {
			--this.left;
		}

		return b;
	}

	@Override
	public int read(final byte[] b, final int off, final int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		if (this.left <= 0) {
			return -1;
		}

		final int count = this.in.read(b, off, (int) Math.min(len, this.left));
		if (count > 0) {
			this.left -= count;
		}

		return count;
	}

	/**
	 * Skips {@code n} bytes or what is left of the bound, whichever is less, unless the
	 * underlying stream ends first.
	 */
	@Override
	public long skip(final long n) throws IOException {
		long skipped = 0;

		while (skipped < n && this.left > 0) {
			long count = this.in.skip(Math.min(n - skipped, this.left));
			if (count <= 0) {
				if (this.in.read() < 0) {
					break;
				}
				count = 1;
			}

			skipped   += count;
			this.left -= count;
		}

		return skipped;
	}

}
