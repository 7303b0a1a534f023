/*
 * Holds the microphone's listener set and lets subclasses push audio data to each registered
 * listener through fireOnAudioData; add and remove are final here.
 */
package com.quanoria.uv.client.microphone;

import com.quanoria.uv.client.IMicrophone;
import com.quanoria.uv.stream.MediaData;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractMicrophone implements IMicrophone {

	private Collection<IListener> listeners;

	public AbstractMicrophone() {
		// Copy-on-write set: duplicate adds are ignored, and listeners may change during a fire
		// loop, which walks a snapshot.
		this.listeners = new CopyOnWriteArraySet<IListener>();
	}

	@Override
	public final void addListener(final IListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Use this method to call {@link IListener#onAudioData(MediaData)} on each
	 * registered listener.
	 * 
	 * @param data
	 *            audio data
	 */
	protected final void fireOnAudioData(final MediaData data) {
		for (final IListener listener : this.listeners) {
			listener.onAudioData(data);
		}
	}

	@Override
	public final void removeListener(final IListener listener) {
		this.listeners.remove(listener);
	}

}
