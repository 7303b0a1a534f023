/*
 * Tests that MediaStreamCamera relays only video frames, and MediaStreamMicrophone only audio
 * frames, from their controller to their listeners. Controller hands each frame to its listeners
 * as both audio and video, so one entry per relayed frame in got shows that the other kind is
 * dropped. Each test sends four frames: 1 is relayed; 2 goes out while the listener is removed; 3
 * comes from the first controller after setController has switched to the second; 4 comes from the
 * second. So got must hold exactly frames 1 and 4.
 */
package com.quanoria.uv.client;

import static org.junit.Assert.assertEquals;

import com.quanoria.io.ByteArray;
import com.quanoria.uv.client.camera.MediaStreamCamera;
import com.quanoria.uv.client.microphone.MediaStreamMicrophone;
import com.quanoria.uv.stream.IMediaStreamController;
import com.quanoria.uv.stream.MediaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.junit.Test;

public class MediaStreamRelaysTest {

	/** Sends each frame as audio data and as video data. */
	static final class Controller implements IMediaStreamController {
		/**
		 * A copy-on-write set lets listeners be added or removed during send, and it ignores
		 * duplicate adds.
		 */
		final Set<IListener> listeners = new CopyOnWriteArraySet<IListener>();

		public void addListener(final IListener listener) {
			this.listeners.add(listener);
		}

		public void removeListener(final IListener listener) {
			this.listeners.remove(listener);
		}

		MediaData send(final long timestamp) {
			final MediaData data = new MediaData(timestamp, new ByteArray(1));
			for (final IListener listener : this.listeners) {
				listener.onAudioData(timestamp, data);
				listener.onVideoData(timestamp, data);
			}
			return data;
		}
	}

	/**
	 * JUnit makes a new instance for each test, so got starts empty in each one.
	 */
	private final List<MediaData>	got	= new ArrayList<MediaData>();
	private final Controller		one	= new Controller();
	private final Controller		two	= new Controller();

	@Test
	public void cameraPassesVideoData() {
		final MediaStreamCamera camera = new MediaStreamCamera(this.one);
		final ICamera.IListener listener = new ICamera.ListenerAdapter() {
			@Override
			public void onVideoData(final MediaData data) {
				MediaStreamRelaysTest.this.got.add(data);
			}
		};
		camera.addListener(listener);

		final MediaData first = this.one.send(1);
		camera.removeListener(listener);
		this.one.send(2);
		camera.addListener(listener);
		camera.setController(this.two);
		// Frame 3 comes from the old controller and must no longer reach the listener.
		this.one.send(3);
		final MediaData last = this.two.send(4);

		assertEquals(Arrays.asList(first, last), this.got);
	}

	@Test
	public void microphonePassesAudioData() {
		final MediaStreamMicrophone microphone = new MediaStreamMicrophone(this.one);
		final IMicrophone.IListener listener = new IMicrophone.ListenerAdapter() {
			@Override
			public void onAudioData(final MediaData data) {
				MediaStreamRelaysTest.this.got.add(data);
			}
		};
		microphone.addListener(listener);

		final MediaData first = this.one.send(1);
		microphone.removeListener(listener);
		this.one.send(2);
		microphone.addListener(listener);
		microphone.setController(this.two);
		// As with the camera, frame 3 from the old controller must be ignored.
		this.one.send(3);
		final MediaData last = this.two.send(4);

		assertEquals(Arrays.asList(first, last), this.got);
	}

}
