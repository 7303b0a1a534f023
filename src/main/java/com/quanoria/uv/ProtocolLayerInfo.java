package com.quanoria.uv;

/**
 * Information about a connection's protocol layer, as {@code INetConnection.getInfo()} answers it.
 */
public final class ProtocolLayerInfo {

}
