package com.quanoria.uv.client.video;

import com.quanoria.uv.client.IVideo;
import com.quanoria.uv.stream.MediaData;

/**
 * Gives every IVideo method an empty body, with each numeric query returning zero, so subclasses
 * override only the callbacks they handle.
 */
public abstract class AbstractVideo implements IVideo {

	@Override
	public double bufferLength() { return 0; }

	@Override
	public long bytesLoaded() { return 0; }

	@Override
	public long bytesTotal() { return 0; }

	@Override
	public void clear() {}

	@Override
	public void clearPlayBuffer() {}

	@Override
	public double fps() { return 0; }

	@Override
	public double liveDelay() { return 0; }

	/**
	 * Incoming media, cue points, metadata and data frames are discarded unless a subclass
	 * overrides these handlers.
	 */
	@Override
	public void onAudioData(MediaData audioData) {}

	@Override
	public void onCuePoint(Object cuePoint) {}

	@Override
	public void onFlvData(MediaData data) {}

	@Override
	public void onMetaData(Object metaData) {}

	@Override
	public void onSetDataFrame(String name, Object value) {}

	@Override
	public void onVideoData(MediaData videoData) {}

	@Override
	public void reset() {}

	@Override
	public double time() { return 0; }

}
