package com.quanoria.uv.stream.file;

import com.quanoria.uv.core.message.NotifyMessage;
import com.quanoria.uv.fformat.Flv;
import com.quanoria.uv.stream.MediaData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * Records a stream into an FLV file: the FLV header when the file is new or empty, then audio,
 * video and notify messages as tags, and raw FLV data through {@link #getOutputStream()}.
 * Tags are built on the caller's thread and written on the executor, when one is set. When
 * flvSize is not -1, the first write that would take the file past flvSize bytes is dropped and
 * so is every write after it. Writes after {@link #release()} or after an I/O error are dropped.
 */
public final class FlvFileStream {

	private boolean			closed		= false;
	private Executor		executor	= null;
	private final OutputStream	file;
	private final long		flvSize;
	private boolean			full		= false;
	private boolean			released	= false;
	private long			size;
	private volatile long	timestamp	= 0;

	private final OutputStream output = new OutputStream() {
		@Override
		public void write(final int b) throws IOException {
			FlvFileStream.this.write(new byte[] { (byte) b });
		}

		@Override
		public void write(final byte[] b, final int off, final int len) throws IOException {
			FlvFileStream.this.write(b, off, len);
		}
	};

	/**
	 * @param	append
	 *			{@code true} to add to the end of an existing file
	 *
	 * @param	flvSize
	 *			the most bytes the file may grow to, or -1 for no limit
	 */
	public FlvFileStream(final String fileName, final boolean append, final int flvSize) throws IOException {
		final File f = new File(fileName);

		this.size    = append ? f.length() : 0;
		this.flvSize = flvSize;
		this.file    = new FileOutputStream(f, append);

		if (this.size == 0) {
			final ByteArrayOutputStream header = new ByteArrayOutputStream(13);
			Flv.writeHeader(header, new Flv.Header(true, true));
			this.write(header.toByteArray());
		}
	}

	private synchronized void close() {
		if (!this.closed) {
			this.closed = true;
			try {
				this.file.close();
			} catch (final IOException ignored) {}
		}
	}

	private synchronized void dispatch(final byte[] tag) {
		if (this.released) {
			return;
		}

		final Runnable write = new Runnable() {
			@Override
			public void run() {
				try {
					FlvFileStream.this.write(tag);
				} catch (final IOException ignored) {} // the file is closed
			}
		};

		if (this.executor == null) {
			write.run();
		} else {
			this.executor.execute(write);
		}
	}

	/**
	 * @return	a stream that writes into the file at once, on the caller's thread
	 */
	public OutputStream getOutputStream() {
		return this.output;
	}

	public void onAudioData(final MediaData data) {
		this.writeTag(Flv.Tag.TYPE_AUDIO, data);
	}

	public void onNotify(final NotifyMessage message) {
		final long time = (message.timestamp != null) ? message.timestamp : this.timestamp;

		try {
			final ByteArrayOutputStream body = new ByteArrayOutputStream();
			Flv.writeScriptData(body, new Flv.ScriptData[] { new Flv.ScriptData(message.name, message.value) });

			final ByteArrayOutputStream tag = new ByteArrayOutputStream(body.size() + 15);
			Flv.writeTag(tag, Flv.Tag.TYPE_DATA, time, body.toByteArray(), 0, body.size());
			this.dispatch(tag.toByteArray());
		} catch (final IOException e) {
			throw new IllegalStateException(e); // a ByteArrayOutputStream does not fail
		}
	}

	public void onVideoData(final MediaData data) {
		this.writeTag(Flv.Tag.TYPE_VIDEO, data);
	}

	/**
	 * Closes the file once the writes given before are done.
	 */
	public void release() {
		final Executor executor;
		synchronized (this) {
			if (this.released) {
				return;
			}
			this.released = true;
			executor = this.executor;
		}

		if (executor != null) {
			final FutureTask<Void> close = new FutureTask<Void>(new Runnable() {
				@Override
				public void run() {
					FlvFileStream.this.close();
				}
			}, null);

			try {
				executor.execute(close);
				close.get();
			} catch (final Exception e) {
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
			}
		}
		this.close();
	}

	public synchronized void setExecutor(final Executor executor) {
		this.executor = executor;
	}

	private void write(final byte[] b) throws IOException {
		this.write(b, 0, b.length);
	}

	private synchronized void write(final byte[] b, final int off, final int len) throws IOException {
		if (this.closed || this.full) {
			return;
		}
		if (this.flvSize != -1 && this.size + len > this.flvSize) {
			this.full = true;
			return;
		}

		try {
			this.file.write(b, off, len);
			this.size += len;
		} catch (final IOException e) {
			this.close();
			throw e;
		}
	}

	private void writeTag(final byte type, final MediaData data) {
		this.timestamp = data.timestamp;

		try {
			final ByteArrayOutputStream tag = new ByteArrayOutputStream(data.size() + 15);
			Flv.writeTagHeader(tag, type, data.timestamp, data.size());
			data.write(tag, 0, data.size());
			Flv.writeTagTrailer(tag, data.size());
			this.dispatch(tag.toByteArray());
		} catch (final IOException e) {
			throw new IllegalStateException(e); // a ByteArrayOutputStream does not fail
		}
	}

}
