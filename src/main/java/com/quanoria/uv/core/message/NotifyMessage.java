package com.quanoria.uv.core.message;

/**
 * A named data message of a stream, such as onMetaData or onCuePoint.
 */
public final class NotifyMessage {

	public final String	name;
	public final Long	timestamp;
	public final Object	value;

	/**
	 * @param	timestamp
	 *			the message's time in the stream, in milliseconds, or {@code null} for the time
	 *			of the stream's latest audio or video data
	 */
	public NotifyMessage(final String name, final Object value, final Long timestamp) {
		this.name      = name;
		this.value     = value;
		this.timestamp = timestamp;
	}

}
