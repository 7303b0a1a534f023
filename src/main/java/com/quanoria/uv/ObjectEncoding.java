package com.quanoria.uv;

/**
 * The encoding of ActionScript values: AMF0, or AMF3 (ActionScript 3).
 */
public enum ObjectEncoding {

	AMF0,
	AMF3

}
