/*
 * Writes incoming video callbacks into an FLV file stream. Audio, video and notify callbacks go
 * straight to the stream. Raw FLV data is written to the stream's output stream, either on the
 * calling thread or, outside sync mode, on a single background thread. release() releases the
 * stream and then shuts the executor down.
 */
package com.quanoria.uv.client.video;

import com.quanoria.uv.core.message.NotifyMessage;
import com.quanoria.uv.stream.MediaData;
import com.quanoria.uv.stream.file.FlvFileStream;

import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FlvVideo extends AbstractVideo {

	private ExecutorService	executor	= null;
	private final FlvFileStream	flvStream;

	public FlvVideo(final String fileName) throws Exception {
		this(fileName, true);
	}

	public FlvVideo(final String fileName, final int flvSize) throws Exception {
		this(fileName, flvSize, true);
	}

	/**
	 * In sync mode the executor stays null and that null is passed to the file stream; otherwise
	 * one single-thread executor is created and passed to it, so queued writes run in arrival
	 * order.
	 */
	public FlvVideo(final String fileName, final int flvSize, final boolean sync) throws Exception {
		this.flvStream = new FlvFileStream(fileName, false, flvSize);
		this.flvStream.setExecutor(this.executor = sync ? null : Executors.newSingleThreadExecutor());
	}

	public FlvVideo(final String fileName, final boolean sync) throws Exception {
		this(fileName, -1, sync);
	}

	private synchronized void dispatch(final Runnable command) {
		if (this.executor == null) {
			command.run();
		} else {
			this.executor.execute(command);
		}
	}

	@Override
	public void onAudioData(final MediaData audioData) {
		this.flvStream.onAudioData(audioData);
	}

	@Override
	public void onCuePoint(final Object cuePoint) {
		this.flvStream.onNotify(new NotifyMessage("onCuePoint", cuePoint, null));
	}

	@Override
	public void onFlvData(final MediaData data) {
		this.dispatch(new Runnable() {
			@Override
			public void run() {
				try {
					final OutputStream out = FlvVideo.this.flvStream.getOutputStream();
					data.write(out, 0, data.size());
				} catch (final Exception ignored) {}
			}
		});
	}

	@Override
	public void onMetaData(final Object metaData) {
		this.flvStream.onNotify(new NotifyMessage("onMetaData", metaData, null));
	}

	@Override
	public void onSetDataFrame(final String name, final Object value) {
		this.flvStream.onNotify(new NotifyMessage(name, value, null));
	}

	@Override
	public void onVideoData(final MediaData videoData) {
		this.flvStream.onVideoData(videoData);
	}

	public void release() {
		this.flvStream.release();

		// Waits 100 ms before shutdown; shutdown lets already queued writes finish but accepts no
		// new ones.
		if (this.executor != null) {
			try { Thread.sleep(100); } catch (final Exception ignored) {}
			this.executor.shutdown();
		}
	}

}
