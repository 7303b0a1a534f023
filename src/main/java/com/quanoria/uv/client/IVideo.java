/*
 * Declares a sink for played media. A stream hands it audio, video and FLV frames as MediaData,
 * plus metadata, cue points and named data frames, and reads back buffer, timing and frame-rate
 * figures. reset() and clear() let the stream restart or blank the output between uses.
 */
package com.quanoria.uv.client;

import com.quanoria.uv.stream.MediaData;

/**
 * Implementations receive frames through the on* callbacks and must also answer query methods such
 * as time() and bufferLength(). There is no adapter, so every method needs a body, even an empty
 * one. onCuePoint and onMetaData take plain Object values here, whereas INetStream.IListener
 * receives String-keyed maps for the same events, so code that moves between the two must convert
 * or cast.
 */
public interface IVideo {

    /**
     * The number of seconds of data currently in the buffer:
     *
     * @return buffer length in seconds
     */
    public double bufferLength();

    /**
     * The total size of the data being loaded into the buffer.
     *
     * @return bytes loaded
     */
    public long bytesLoaded();

    /**
     * The total size of the file being loaded into the buffer
     *
     * @return bytes total
     */
    public long bytesTotal();

    /**
     * Clears video screen completely.
     */
    public void clear();

    /**
     * Called when a video stream is complete and the buffer is being
     * cleared.
     * For Flash Media Server, you might call this method to free
     * RAM on your computer.
     */
    public void clearPlayBuffer();

    /**
     * The number of frames being displayed per second.
     *
     * @return frames per second
     */
    public double fps();

    /**
     * The playback time delay of the live stream, in seconds.
     *
     * @return the live stream's delay
     */
    public double liveDelay();

    /**
     * Called whenever a netAudio frame with data is encountered
     * in the data stream.
     *
     * @param mediaData MediaData
     * @see MediaData
     */
    public void onAudioData(final MediaData mediaData);

    /**
     * Triggered whenever an embedded cue point is encountered in
     * the media file while the stream plays. The cuePoint parameter
     * is an indexed array containing the cue point data.
     *
     * @param cuePoint ActionScript representation of flv data
     */
    public void onCuePoint(final Object cuePoint);

    /**
     * Called whenever a data frame is encountered in the data stream.
     *
     * @param mediaData MediaData
     */
    public void onFlvData(final MediaData mediaData);

    /**
     * Triggered whenever a metadata is encountered in the data stream.
     *
     * The metadata parameter is an associative array containing
     * information about the FLV file as described in the FLV file
     * metadata.
     *
     * @param metaData ActionScript representation of metadata
     */
    public void onMetaData(final Object metaData);

    /**
     * Called whenever a video frame with data is encountered in
     * the data stream.
     *
     * @param mediaData MediaData
     */
    public void onVideoData(final MediaData mediaData);

    /**
     * Called when the stream is initialized, reset, or asked to
     * flush its buffer.
     */
    public void reset();

    /**
     * The current position of the playhead, in seconds.
     *
     * @return elapsed time in seconds
     */
    public double time();

    /**
     * Called whenever a named data frame is set on the stream.
     *
     * @param name the data frame name
     * @param value the data frame value
     */
    public void onSetDataFrame(final String name, final Object value);

}
