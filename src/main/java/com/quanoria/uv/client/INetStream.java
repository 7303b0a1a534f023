/*
 * Declares the client side of a media stream. play() feeds received data to an IVideo, publish()
 * sends data from an attached ICamera and IMicrophone under a stream name, and pause, resume, seek
 * and send act on a stream already in progress. Events reach IListener implementations registered
 * with addEventListener, and ListenerAdapter supplies empty handlers. Info is an immutable
 * snapshot of audio and video durations, frame counts and sizes, returned by getInfo().
 */
package com.quanoria.uv.client;

import com.quanoria.uv.ObjectEncoding;

import java.util.Map;

/**
 * NetStream (client-side).
 *
 * @see NetStream
 */
public interface INetStream {

    /**
     * APPEND, LIVE and RECORD are the values for the type argument of publish(String, String).
     * Unlike the status codes below, they carry no NetStream prefix.
     */
    public static final String APPEND = "append";

    /**
     * All three are lowercase, so a type passed to publish must use that case to equal one of
     * them.
     */
    public static final String LIVE = "live";

    public static final String RECORD = "record";

    /**
     * The remaining constants are status code strings shaped as NetStream, a group and a detail.
     * They are compile-time constants inlined into callers, so changing one means recompiling any
     * code that compares against it.
     */
    public static final String CLEAR_FAILED = "NetStream.Clear.Failed";

    public static final String CLEAR_SUCCESS = "NetStream.Clear.Success";

    /**
     * DATA_START is in the NetStream.Data group, not the Play group, so a check on the Play prefix
     * misses it.
     */
    public static final String DATA_START = "NetStream.Data.Start";

    /**
     * FAILED and INVALID_ARGUMENT have no middle group, only NetStream and a detail, so code that
     * splits codes at the dots must allow two parts as well as three.
     */
    public static final String FAILED = "NetStream.Failed";

    /**
     * The detail text is shortened to InvalidArg; compare against the constant rather than a
     * retyped string.
     */
    public static final String INVALID_ARGUMENT = "NetStream.InvalidArg";

    /**
     * PAUSE_NOTIFY and UNPAUSE_NOTIFY sit in different groups, NetStream.Pause and
     * NetStream.Unpause. A prefix check on NetStream.Pause does not catch the unpause code,
     * because NetStream.Unpause.Notify does not start with it.
     */
    public static final String PAUSE_NOTIFY = "NetStream.Pause.Notify";

    /**
     * The NetStream.Play group has the most codes here. A check for the prefix NetStream.Play.
     * matches every one from PLAY_COMPLETE to PLAY_UNPUBLISH_NOTIFY.
     */
    public static final String PLAY_COMPLETE = "NetStream.Play.Complete";

    /**
     * Not the same string as FAILED: this one carries the Play group, so an equality check against
     * FAILED does not match it.
     */
    public static final String PLAY_FAILED = "NetStream.Play.Failed";

    public static final String PLAY_FILE_STRUCTURE_INVALID = "NetStream.Play.FileStructureInvalid";

    /**
     * The detail text is abbreviated to InsufficientBW, unlike the constant name.
     */
    public static final String PLAY_INSUFFICIENT_BW = "NetStream.Play.InsufficientBW";

    public static final String PLAY_NO_SUPPORTED_TRACK_FOUND = "NetStream.Play.NoSupportedTrackFound";

    /**
     * PLAY_PUBLISH_NOTIFY and PLAY_UNPUBLISH_NOTIFY belong to the Play group even though their
     * names mention publishing, while UNPUBLISH_SUCCESS sits in its own NetStream.Unpublish group.
     */
    public static final String PLAY_PUBLISH_NOTIFY = "NetStream.Play.PublishNotify";

    /**
     * PLAY_RESET and PLAY_SWITCH share the Play prefix with PLAY_START, so a handler keyed on the
     * prefix alone cannot tell a reset from a start.
     */
    public static final String PLAY_RESET = "NetStream.Play.Reset";

    /**
     * The play() comment refers to a paused property on the Play.Start information object; this
     * constant holds that code's text.
     */
    public static final String PLAY_START = "NetStream.Play.Start";

    public static final String PLAY_STOP = "NetStream.Play.Stop";

    /**
     * Failure codes such as this one share the Play group with progress codes, so a prefix match
     * alone does not separate errors from normal events.
     */
    public static final String PLAY_STREAM_NOT_FOUND = "NetStream.Play.StreamNotFound";

    public static final String PLAY_SWITCH = "NetStream.Play.Switch";

    public static final String PLAY_UNPUBLISH_NOTIFY = "NetStream.Play.UnpublishNotify";

    /**
     * The detail text is BadName in mixed case. Like every code here, it only equals a string with
     * exactly the same case.
     */
    public static final String PUBLISH_BADNAME = "NetStream.Publish.BadName";

    /**
     * PUBLISH_START and PLAY_START are different strings in different groups, so a check for a
     * Start detail must compare whole codes or match on the last segment.
     */
    public static final String PUBLISH_START = "NetStream.Publish.Start";

    /**
     * RECORD_FAILED, RECORD_NOACCESS, RECORD_START and RECORD_STOP are status codes, distinct from
     * the RECORD publish type above, whose text is the single word record.
     */
    public static final String RECORD_FAILED = "NetStream.Record.Failed";

    public static final String RECORD_NOACCESS = "NetStream.Record.NoAccess";

    public static final String RECORD_START = "NetStream.Record.Start";

    public static final String RECORD_STOP = "NetStream.Record.Stop";

    /**
     * SEEK_FAILED and SEEK_NOTIFY share the NetStream.Seek prefix; nothing declared here says
     * which of them a seek(double) call produces.
     */
    public static final String SEEK_FAILED = "NetStream.Seek.Failed";

    public static final String SEEK_NOTIFY = "NetStream.Seek.Notify";

    public static final String UNPAUSE_NOTIFY = "NetStream.Unpause.Notify";

    public static final String UNPUBLISH_SUCCESS = "NetStream.Unpublish.Success";

    /**
     * Every callback receives the INetStream that raised it as its first argument, so one listener
     * instance can serve several streams and tell them apart. Cue points, metadata and status all
     * arrive as String-keyed maps.
     */
    public static interface IListener {

        /**
         * Triggered whenever an uncaught I/O exception or error occurs
         * inside the callback event listeners (onStatus(), onRecordStatus()
         * and onChangeBandwidth()).
         *
         * @param netStream INetStream instance
         * @param asyncError the error
         * @param exception the exception object
         */
        public void onAsyncError(final INetStream netStream, final String asyncError, final Exception exception);

        /**
         * Triggered whenever an embedded cue point is encountered in
         * the media file while the stream plays.
         *
         * The cue point object properties
         * <ul><li>type: the cue point type (<code>event</code> or
         * <code>navigation</code>)
         * <li>name: the name of the cue point as specified in the FLV
         * file
         * <li>parameters: an associative array of parameters specified
         * in the FLV file
         * <li>time: the time of the point, in seconds, that the event
         * occurred</ul>
         *
         * @param netStream INetStream instance
         * @param cuePoint cue point object
         */
        public void onCuePoint(final INetStream netStream, final Map<String,Object> cuePoint);

        /**
         * Triggered when an I/O error, such as disk error or disk full,
         * occurs.
         *
         * @param netStream INetStream instance
         * @param ioError IO error
         */
        public void onIOError(final INetStream netStream, final String ioError);

        /**
         * Triggered whenever a metadata is encountered in the data stream.
         *
         * Additional property descriptions are as follows:
         * <ul><li>audiochannels - Number of audio channels (1 = mono,
         * 2 = stereo, and so on)
         * <li>audiocodecid - Audio coder/decoder (codec) identifier
         * (MP3, Nellymoser)
         * <li>audiodatarate - Audio bit rate in kilobytes per second
         * <li>audiodelay - Time in seconds the audio is delayed from
         * the video data due to encoding
         * <li>audiodelay - Time in seconds the audio is delayed from
         * the video data due to encoding
         * <li>audiodeltatime - 3 when in stereo, 1 when in mono, and
         * 4 when the mp3 sample rate is 11KHz, 5 when 5.5KHz
         * <li>audioduration - Tracks the duration of the recording
         * with both audio and video. The duration is not estimated
         * or guessed but, instead, each audio chunk's size is divided
         * by the bytes per second value and then added to the recording
         * duration. If no audio chunks are received,
         * <code>audioduration</code> won't be created.
         * <li>audiosamplerate - Frequency at which the audio stream
         * is replayed
         * <li>audiosamplesize - Resolution of a single audio sample
         * <li>audiosize - Audio size in bytes
         * <li>canSeekToEnd - Indicates the last video frame is a key
         * frame
         * <li>creationdate - Creation date and time
         * <li>cuePoints - Embedded Cue Points
         * <li>framerate - Number of frames per second
         * <li>height - Height of the video in pixels
         * <li>videocodecid - Video codec ID
         * <li>video duration - The same as <code>audioduration</code>,
         * except tracked only when video chunks are received.
         * <li>videodatarate - Video bit rate in kilobits per second
         * <li>width - Width of the video in pixels</ul>
         *
         * @param netStream INetStream instance
         * @param metaData the metadata
         */
        public void onMetaData(final INetStream netStream, final Map<String,Object> metaData);

        /**
         * Triggered whenever status or error conditions for this object
         * occur.
         *
         * @param netStream INetStream instance
         * @param info the information object
         */
        public void onNetStatus(final INetStream netStream, final Map<String,Object> info);

        /**
         * Triggered whenever NetStream playback is stopped or started.
         * For internal Adobe use.
         *
         * Additional property descriptions are as follows:
         * <ul><li>bytes - Number of bytes dropped by the server at
         * the end of a stream when an end message is sent before all
         * data has been sent or due to heavy load when the server
         * can't keep up.
         * <li>duration - Number of milliseconds of data that were
         * discarded (seek request).
         * <li>speed - Number of kilobytes per second that were sent
         * to the client.
         * <li>statistics - Miscellaneous information.
         * <li>status - The exact problem encountered (that is, this
         * is the reason a Stop message was sent). Possible values
         * for this property are <code>NetStream.Play.Failed</code>,
         * <code>NetStream.Play.Flush.Complete</code>.</ul>
         *
         * @param netStream INetStream instance
         * @param info the information object
         */
        public void onPlayStatus(final INetStream netStream, final Map<String,Object> info);

    }

    /**
     * INetStream event adapter.
     *
     * @see IListener
     */
    public static class ListenerAdapter implements IListener {

        /**
         * Every adapter method is empty. Extending ListenerAdapter and overriding only
         * onNetStatus, for example, leaves the other five events ignored. The class is concrete
         * and can be registered directly.
         */
        public void onAsyncError(final INetStream netStream, final String asyncError, final Exception exception) {
        }

        /**
         * The cue point map is neither read nor kept here, so an override owns any null handling.
         */
        public void onCuePoint(final INetStream netStream, final Map<String,Object> cuePoint) {
        }

        /**
         * onIOError receives only a String, with no exception object, unlike onAsyncError.
         */
        public void onIOError(final INetStream netStream, final String ioError) {
        }

        /**
         * This adapter does not inspect metaData. An override that reads keys such as width or
         * height gets Object values and must check their presence and type itself.
         */
        public void onMetaData(final INetStream netStream, final Map<String,Object> metaData) {
        }

        public void onNetStatus(final INetStream netStream, final Map<String,Object> info) {
        }

        /**
         * onPlayStatus and onNetStatus share a parameter list, so overriding the wrong name still
         * compiles; each is a separate event.
         */
        public void onPlayStatus(final INetStream netStream, final Map<String,Object> info) {
        }

    }

    /**
     * The information object created for INetStream.Info() method.
     */
    public final class Info {

        /**
         * All six counters are final and set once by a constructor, so an Info is an immutable
         * snapshot, and a later getInfo() call is needed to see newer values.
         */
        public final long audioDuration;

        /**
         * Because the fields are long, a count or size above 2147483647, the int maximum, still
         * fits.
         */
        public final long audioFrames;

        public final long audioSize;

        public final long videoDuration;

        public final long videoFrames;

        public final long videoSize;

        /**
         * Info is nested in an interface, so it is implicitly public and static and can be built
         * with new INetStream.Info() without any stream. This form delegates with six zeros, so
         * every audio and video field reads 0.
         */
        public Info() {
            this(0, 0, 0, 0, 0, 0);
        }

        /**
         * Arguments are stored unchecked, so negative values are kept as given. The order is audio
         * duration, frames and size, then the same three for video; swapping two longs compiles
         * unnoticed.
         */
        public Info(final long audioDuration, final long audioFrames, final long audioSize, final long videoDuration, final long videoFrames, final long videoSize) {
            this.audioDuration = audioDuration;
            this.audioFrames = audioFrames;
            this.audioSize = audioSize;

            this.videoDuration = videoDuration;
            this.videoFrames = videoFrames;
            this.videoSize = videoSize;
        }

        @Override
        public String toString() {
            // For new Info(1000, 25, 4096, 2000, 50, 8192) this gives INetStream.Info [audio
            // (duration/frames/size): 1000/25/4096, video (duration/frames/size): 2000/50/8192].
            return "INetStream.Info ["
                + "audio (duration/frames/size): " + audioDuration + "/" + audioFrames + "/" + audioSize
                + ", video (duration/frames/size): " + videoDuration + "/" + videoFrames + "/" + videoSize
                + "]";
        }

    }

    /**
     * Specifies which microphone to use for recording the stream. If
     * you omit this parameter, Flash Player uses the default microphone.
     *
     * Only one microphone at a time can feed a stream. If you pass a
     * microphone to this method to feed the stream while another microphone
     * is already feeding the stream, the first one is replaced.
     *
     * @param microphone the microphone to used
     */
    public void attachAudio(final IMicrophone microphone);

    /**
     * Specifies which camera to use for recording the stream.
     *
     * @param video the video camera or video producer to use for
     * playing or recording or null to stop using a camera
     * @param snapshotMilliseconds the interval in milliseconds at which
     * the product should be dispatched: <b>0<b>: dispatch the image
     * immediately when the method is called, <b>non-negative value</b>:
     * dispatch the image repeatedly at the specified interval, <b>-1
     * </b>: snapshot mode is turned off
     */
    public void attachCamera(final ICamera video, final int snapshotMilliseconds);

    /**
     * Specifies the number of seconds of data the Flash Player
     * buffers.
     *
     * @return buffer time in seconds
     */
    public double bufferTime();

    /**
     * Set the buffer time in seconds.
     *
     * @param bufferTime buffer time in seconds
     */
    public void bufferTime(final double bufferTime);

    /**
     * The number of seconds of data currently in the buffer.
     * (Read-only)
     *
     * @return Number
     */
    public double bufferLength();

    /**
     * The size of any NetStream data packet in the buffer.
     *
     * @return buffer size
     */
    public int bufferSize();

    /**
     * The total size of the data being loaded into the stream buffer.
     *
     * @return bytes loaded size
     */
    public long bytesLoaded();

    /**
     * The total size of the file being loaded into the stream buffer.
     *
     * @return bytes total size
     */
    public long bytesTotal();

    /**
     * The number of frames per second being displayed.
     *
     * @return frames per second
     */
    public double currentFPS();

    /**
     * Flushes the netstream data buffer.
     *
     * The return code is a number indicating the number of bytes
     * cleared:
     *
     * <ul><li>clearBuffer = -1; FlashVer does not support this function.
     * <li>clearBuffer >= 0; FlashVer supports this function, and
     * the number of bytes cleared is returned</ul>
     */
    public int clearBuffer();

    /**
     * Always call this function when you finish using a NetStream
     * object. This will notify the server that the stream has stopped
     * sending data.
     */
    public void close();

    /**
     * The ICamera object associated with the stream.
     *
     * @return the camera object if exists
     */
    public ICamera getCamera();

    /**
     * The IMicrophone object associated with the stream.
     *
     * @return the microphone object if exists
     */
    public IMicrophone getMicrophone();

    /**
     * The IVideo object associated with the stream.
     *
     * @return the video object if exists
     */
    public IVideo getVideo();

    /**
     * The information object for the NetStream object. (Read-only)
     *
     * @return the information object
     * @see Info
     */
    public Info getInfo();

    /**
     * The playback time delay of the live stream, in seconds.
     *
     * @return the live stream's delay
     */
    public double liveDelay();

    /**
     * Whether soundtrack data is or is not received from the stream.
     *
     * @param receiveAudio true/false to enable/disable the receiving
     */
    public void receiveAudio(final boolean receiveAudio);

    /**
     * Whether video data is or is not received from the stream.
     *
     * @param receiveVideo true/false to enable/disable the receiving
     */
    public void receiveVideo(final boolean receiveVideo);

    /**
     * Begins playback of a stream or local content media item.
     * <ul><li>Stream: When parameter start is or is not specified,
     * this method plays a live stream for a required stream name
     * or an on demand stream for a recorded stream. To access FLV
     * files on a server the parameter.</li>
     * <li>Local content: To access local FLV files, specify the file
     * location.</li>
     * <li>Resume live stream: When the paused parameter of the Play.Start
     * information object is set to true, you can resume playback
     * of a live stream. This live stream is the stream that you
     * have played and paused, and it is the only live stream that
     * you can resume.</li>
     * <li>Start playback at a specific position in a recorded file:
     * To start recorded playback at a specific location, specify
     * an integer value for the start parameter. The value represents
     * the time in seconds from the beginning of the stream. You
     * can also drop frames from the displayed stream.</li>
     * <li>Play a Flash Video Fragmented (f4f) list: To describe how
     * the network might affect recorded video, you can access and
     * play a list of f4f streams. To access a recorded f4f stream,
     * pass in a value for the start parameter that is prefaced
     * by the colon character ":". For example, you might pass ":path"
     * where "path" is a file containing the f4f manifest.</li>
     * <li>The media plays on the publishing peer: When you play
     * from a server, the NetStream object on which you call the
     * play() method must be in either subscribe or connect mode
     * (that is, the local peer must not be posting its media to
     * the server).</li>
     * <li>Play a stream from another peer</li>
     * <li>Pause or resume a stream: Playing a stream with an "http"
     * or "https" URL in its NetStream.play() method is the equivalent
     * of downloading the file from that URL. The user can pause
     * and resume the download. This download does not use HTTP
     * streaming and does not implement buffers as HTTP streaming
     * does. If the stream is a recorded stream, the user can also
     * seek only to the portions of the file requested by the download
     * operation.</li></ul>
     *
     * @param video the video object that receives the played stream
     * @param arguments may contain the stream name, duration, start,
     * stop, reset, live etc.
     */
    public void play(final IVideo video, final Object ... arguments);

    /**
     * Sends streamed data from a microphone or camera to the server.
     * To use the stream from the server, use NetConnection.connect()
     * to connect to a Flash Media Server application.
     *
     * @param streamName a string that identifies a stream or other
     * media to be recorded or appended.
     * @param type either "record", "append", or "live"
     */
    public void publish(final String streamName, final String type);

    /**
     * Pauses playback of a video stream.
     *
     * You can control ptustream with the NetStream.togglePause() method.
     */
    public void pause();

    /**
     * Resumes playback of a video stream that is paused.
     */
    public void resume();

    /**
     * Pauses or resumes playback of a stream.
     */
    public void togglePause();

    /**
     * Seeks the keyframe (specified by offset in seconds) closest
     * to the location specified.
     *
     * @param offset the keyframe nearest to offset seconds
     */
    public void seek(final double offset);

    /**
     * Sends a message on a published stream to all subscribing clients.
     * It's typically used to send action messages such as NetConnection.send().
     *
     * Use this method to invoke ActionScript methods in client Flash
     * Player instances at specific playback points of video. For example,
     * you can invoke an ActionScript method to display a web page or
     * to change the stream playback speed. To suspend playback of
     * the stream, use the NetStream.togglePause() method.
     *
     * @param handler name of the handler to invoke on the clients
     * @param params handler arguments
     */
    public void send(final String handler, final Object ... params);

    /**
     * Registers an event listener that will be notified of changes
     * such as status and error messages that are posted by the NetConn
     * object.
     *
     * @param listener IListener object
     * @see IListener
     */
    public void addEventListener(final IListener listener);

    /**
     * Unregisters a previously registered event listener object so
     * that the listener object no longer receives NetStatus events.
     *
     * @param listener IListener object
     * @see IListener
     */
    public void removeEventListener(final IListener listener);

    /**
     * The current position of the playhead, in seconds. (Read-only)
     *
     * @return the elapsed time in seconds
     */
    public double time();

    /**
     * The encoding (AMF version) for a NetStream object. This value
     * ensures that information is packed correctly for transmission.
     * All flash.* packages default to ActionScript 3.0 (using AMF3)
     * but you can change the value as needed.
     *
     * @return ObjectEncoding (AMF0/AMF3)
     */
    public ObjectEncoding objectEncoding();

    /**
     * The client object is used to resolve callbacks to streaming
     * media callback data in ActionScript (such as the NetStream.onMetaData()
     * callback handler). If client is undefined, callbacks are called
     * on the VideoStream object.
     *
     * Setting this property does not affect existing connections.
     *
     * @return callback handler
     */
    public Object client();

    /**
     * The client object is used to resolve callbacks to streaming
     * media callback data in ActionScript (such as the NetStream.onMetaData()
     * callback handler). If client is undefined, callbacks are called
     * on the VideoStream object.
     *
     * Setting this property does not affect existing connections.
     *
     * @param client callback handler
     */
    public void client(final Object client);

}
