/*
 * A video that ignores all input and reports zero for every measure.
 */
package com.quanoria.uv.client.video;

public final class EmptyVideo extends AbstractVideo {

}
