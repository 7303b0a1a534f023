/*
 * Holds the camera's listener set and lets subclasses push video data to each registered listener
 * through fireOnVideoData.
 */
package com.quanoria.uv.client.camera;

import com.quanoria.uv.client.ICamera;
import com.quanoria.uv.stream.MediaData;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractCamera implements ICamera {

	private Collection<IListener> listeners;

	public AbstractCamera() {
		// Copy-on-write set: duplicate adds are ignored, and adding or removing during a fire loop
		// is allowed because each loop walks a snapshot.
		this.listeners = new CopyOnWriteArraySet<IListener>();
	}

	@Override
	public void addListener(final IListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Use this method to call {@link IListener#onVideoData(MediaData)} on each
	 * registered listener.
	 * 
	 * @param data
	 *            video data
	 */
	protected final void fireOnVideoData(final MediaData data) {
		for (final IListener listener : this.listeners) {
			listener.onVideoData(data);
		}
	}

	@Override
	public void removeListener(final IListener listener) {
		this.listeners.remove(listener);
	}

}
