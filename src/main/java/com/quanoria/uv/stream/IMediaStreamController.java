package com.quanoria.uv.stream;

/**
 * A source of a stream's audio and video data, such as a played stream; its listeners get each
 * frame with its timestamp.
 */
public interface IMediaStreamController {

	public static interface IListener {

		public void onAudioData(final long timestamp, final MediaData data);

		public void onVideoData(final long timestamp, final MediaData data);

	}

	/**
	 * IListener adapter.
	 */
	public static class ListenerAdapter implements IListener {

		@Override
		public void onAudioData(final long timestamp, final MediaData data) {
		}

		@Override
		public void onVideoData(final long timestamp, final MediaData data) {
		}

	}

	public void addListener(final IListener listener);

	public void removeListener(final IListener listener);

}
