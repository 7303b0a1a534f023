/*
 * Bridges a media stream controller to camera listeners: an inner listener registered on the
 * controller forwards each video packet to fireOnVideoData and drops its timestamp.
 */
package com.quanoria.uv.client.camera;

import com.quanoria.uv.client.ICamera;
import com.quanoria.uv.stream.IMediaStreamController;
import com.quanoria.uv.stream.MediaData;

public final class MediaStreamCamera extends AbstractCamera implements ICamera {

	private final class ControllerListener extends IMediaStreamController.ListenerAdapter implements IMediaStreamController.IListener {

		public ControllerListener() {
			super();
		}

		@Override
		public void onVideoData(final long timestamp, final MediaData data) {
			MediaStreamCamera.this.fireOnVideoData(data);
		}
	}

	private IMediaStreamController	controller	= null;
	private ControllerListener		listener	= new ControllerListener();

	public MediaStreamCamera() {
	}

	public MediaStreamCamera(final IMediaStreamController controller) {
		this.setController(controller);
	}

	/**
	 * Moves the single listener instance from the old controller to the new one, so it is never
	 * attached to both; passing null just detaches it.
	 */
	public void setController(final IMediaStreamController controller) {
		if (this.controller != null) {
			this.controller.removeListener(this.listener);
		}

		this.controller = controller;

		if (this.controller != null) {
			this.controller.addListener(this.listener);
		}
	}

}
