package com.quanoria.uv;

/**
 * The uncompressed byte traffic of a connection.
 */
public final class ProtocolLayerInfo {

	public final long	bytesIn;
	public final long	bytesOut;

	public ProtocolLayerInfo(final long bytesIn, final long bytesOut) {
		this.bytesIn  = bytesIn;
		this.bytesOut = bytesOut;
	}

}
