/*
 * Bridges a media stream controller to microphone listeners: an inner listener on the controller
 * forwards each audio packet to fireOnAudioData without its timestamp. The only constructor takes
 * a controller, which may be null.
 */
package com.quanoria.uv.client.microphone;

import com.quanoria.uv.client.IMicrophone;
import com.quanoria.uv.stream.IMediaStreamController;
import com.quanoria.uv.stream.MediaData;

public final class MediaStreamMicrophone extends AbstractMicrophone implements IMicrophone {

	private final class ControllerListener extends IMediaStreamController.ListenerAdapter implements IMediaStreamController.IListener {

		public ControllerListener() {
			super();
		}

		@Override
		public void onAudioData(final long timestamp, final MediaData data) {
			MediaStreamMicrophone.this.fireOnAudioData(data);
		}
	}

	private IMediaStreamController	controller	= null;
	private ControllerListener		listener	= new ControllerListener();

	public MediaStreamMicrophone(final IMediaStreamController controller) {
		this.setController(controller);
	}

	/**
	 * Detaches the shared listener from the previous controller before attaching it to the new
	 * one; null leaves it detached.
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
