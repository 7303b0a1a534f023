package com.quanoria.uv;

/**
 * Gets the answer of a remote call made with {@code INetConnection.call}.
 */
public interface Responder {

}
