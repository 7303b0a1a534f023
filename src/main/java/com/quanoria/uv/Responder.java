package com.quanoria.uv;

import java.util.Map;

/**
 * Gets the answer of a remote call: its result, or the status that tells why it failed.
 */
public interface Responder {

	public void onResult(final Object result);

	public void onStatus(final Map<String, Object> info);

}
