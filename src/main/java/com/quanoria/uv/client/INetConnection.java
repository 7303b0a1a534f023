/*
 * Declares the client side of a remote messaging connection. connect() opens a session to a URI,
 * call() invokes a remote operation whose answer comes back through a Responder, and addHeader()
 * attaches context data to the packets sent after it. Status code strings and proxy type strings
 * are declared for comparison. Configuration names the settings held in the String-keyed map
 * returned by configuration(), and ListenerAdapter lets a listener override only the events it
 * handles. The default encoding declared here is AMF3, unlike the AMF0 default declared for shared
 * objects.
 */
package com.quanoria.uv.client;

import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.Responder;

import java.util.Map;

/**
 * NetConnection (client-side).
 *
 * @see NetConnection
 */
public interface INetConnection {

    /**
     * Informs than an incorrect or unknown method was called.
     */
    public static final String CALL_BADVERSION = "NetConnection.Call.BadVersion";

    /**
     * Generic error type. The error is described in more detail
     * in the information object.
     */
    public static final String CALL_FAILED = "NetConnection.Call.Failed";

    /**
     * The application has been shut down (for example, if the
     * application is out of memory resources and must shut down
     * to prevent the server from crashing) or the server has shut
     * down.
     */
    public static final String CONNECT_APPSHUTDOWN = "NetConnection.Connect.AppShutdown";

    /**
     * Flash Player has detected excessive server-to-client
     * data flow and is instructing the server to stop sending
     * to prevent the client from dropping packets.
     */
    public static final String CONNECT_BANDWIDTH = "NetConnection.Connect.Bandwidth";

    /**
     * The connection was closed successfully.
     */
    public static final String CONNECT_CLOSED = "NetConnection.Connect.Closed";

    /**
     * The connection attempt failed.
     */
    public static final String CONNECT_FAILED = "NetConnection.Connect.Failed";

    /**
     * The application name specified during connect is invalid.
     */
    public static final String CONNECT_INVALID_APPLICATION = "NetConnection.Connect.InvalidApp";

    /**
     * The connection attempt did not have permission to access
     * the application.
     */
    public static final String CONNECT_REJECTED = "NetConnection.Connect.Rejected";

    /**
     * The connection attempt succeeded.
     */
    public static final String CONNECT_SUCCESS = "NetConnection.Connect.Success";

    /**
     * No proxy selection method will be used (i.e. it will be always
     * a direct connection).
     */
    public static final String PROXY_TYPE_NONE = "none";

    /**
     * A proxy selection method will be used: it may be either
     * a direct connection or a connection via HTTP tunnelling
     * (see "HTTP" below), depending upon configuration file
     * contents.
     */
    public static final String PROXY_TYPE_BEST = "best";

    /**
     * HTTP tunnelling will be used.
     *
     */
    public static final String PROXY_TYPE_HTTP = "HTTP";

    /**
     * BSD Socket Protocol Proxy.
     */
    public static final String PROXY_TYPE_CONNECT = "CONNECT";

    /**
     * The default value of the objectEncoding property. New classes
     * inherit the value of this property.
     */
    public static final ObjectEncoding defaultObjectEncoding = ObjectEncoding.AMF3;

    /**
     * INetConnection configuration.
     */
    public static final class Configuration {

        /**
         * Every key here is a compile-time String constant, so its text is inlined into the
         * classes that use it. Changing a value means recompiling those classes, and callers
         * should pass the constant rather than retype the text.
         */
        public static final String AUDIO_CODECS = "audioCodecs";

        /**
         * Keys are listed in alphabetical order of the constant name; keep that order when adding
         * one so that the list stays easy to scan.
         */
        public static final String CAPABILITIES = "capabilities";

        /**
         * The key text is the constant name in lower camel case, as it is for most keys here. The
         * exceptions are IO_TIMEOUT and the three buffer-size keys, whose text cannot be built
         * from the constant name.
         */
        public static final String ENABLE_ACKNOWLEDGEMENT_EVENT_NOTIFICATION = "enableAcknowledgementEventNotification";

        /**
         * The map from configuration() holds Object values, so nothing in this class fixes the
         * type stored under this key or any other.
         */
        public static final String ENABLE_MEDIA_STREAM_ABSOLUTE_TIMESTAMP = "enableMediaStreamAbsoluteTimestamp";

        /**
         * The key text spells the abbreviations as Rtmpt and Fcs, with only their first letters
         * capitalised.
         */
        public static final String ENABLE_RTMPT_FCS_IDENT = "enableRtmptFcsIdent";

        public static final String FLASH_VER = "flashVer";

        public static final String FPAD = "fpad";

        /**
         * HANDSHAKE_TIMEOUT, INACTIVITY_TIMEOUT and IO_TIMEOUT are three separate keys; setting
         * one sets none of the others through anything declared here.
         */
        public static final String HANDSHAKE_TIMEOUT = "handshakeTimeout";

        public static final String INACTIVITY_TIMEOUT = "inactivityTimeout";

        /**
         * The text starts with two capitals, IOTimeout, unlike its neighbours. A retyped ioTimeout
         * is a different String and does not equal this key.
         */
        public static final String IO_TIMEOUT = "IOTimeout";

        public static final String LOGGER = "logger";

        public static final String MAX_RTMP_PACKET_SIZE = "maxRtmpPacketSize";

        /**
         * A separate entry from the setMaxUploadBandwidth(int) method declared below; nothing in
         * this interface links the key to that method.
         */
        public static final String MAX_UPLOAD_BANDWIDTH = "maxUploadBandwidth";

        public static final String METHOD_INVOKER = "methodInvoker";

        public static final String OBJECT_CREATOR = "objectCreator";

        public static final String PAGE_URL = "pageUrl";

        /**
         * Distinct from the proxyType(String) setter and from the PROXY_TYPE_* strings; nothing
         * declared here says how the two relate.
         */
        public static final String PROXY = "proxy";

        /**
         * The key text is shortened to rcvBufSize. SEND_BUFFER_SIZE and STREAM_BUFFER_SIZE are
         * shortened the same way, to sndBufSize and streamBufSize.
         */
        public static final String RECEIVE_BUFFER_SIZE = "rcvBufSize";

        public static final String SEND_BUFFER_SIZE = "sndBufSize";

        /**
         * The key text keeps the Rtime spelling of the constant name:
         * setFirstMediaFrameRtimeToZero.
         */
        public static final String SET_FIRST_MEDIA_FRAME_RTIME_TO_ZERO = "setFirstMediaFrameRtimeToZero";

        public static final String STREAM_BUFFER_SIZE = "streamBufSize";

        /**
         * SWF_HASH, SWF_SIZE and SWF_URL are three independent entries; nothing here requires them
         * to be set together.
         */
        public static final String SWF_HASH = "swfHash";

        public static final String SWF_SIZE = "swfSize";

        public static final String SWF_URL = "swfUrl";

        public static final String USE_HTTP_URL_CONNECTION = "useHttpUrlConnection";

        /**
         * VIDEO_CODECS and AUDIO_CODECS are parallel keys, one near each end of the alphabetical
         * list, and each is a separate map entry.
         */
        public static final String VIDEO_CODECS = "videoCodecs";

        public static final String VIDEO_FUNCTION = "videoFunction";

        /**
         * WINDOW_ACKNOWLEDGEMENT_SIZE and ENABLE_ACKNOWLEDGEMENT_EVENT_NOTIFICATION share the
         * acknowledgement wording but are separate keys.
         */
        public static final String WINDOW_ACKNOWLEDGEMENT_SIZE = "windowAcknowledgementSize";

        /**
         * The private constructor keeps Configuration from being instantiated, and being final it
         * cannot be subclassed either. It exists only to group these key names.
         */
        private Configuration() {
        }

    }

    /**
     * INetConnection event listener.
     */
    public interface IListener {

        /**
         * Triggered whenever an uncaught I/O exception or error
         * occurs inside the callback event listeners (onStatus(),
         * onRecordStatus() and onChangeBandwidth()).
         *
         * @param netConnection INetConnection instance
         * @param asyncError the error
         * @param exception the exception object
         */
        public void onAsyncError(INetConnection netConnection, String asyncError, Exception exception);

        /**
         * Triggered when an I/O error, such as disk error or disk full,
         * occurs.
         *
         * @param netConnection the NetConnection instance
         * @param ioError IO error
         */
        public void onIOError(INetConnection netConnection, String ioError);

        /**
         * Triggered whenever status or error conditions for this object
         * occur.
         *
         * @param netConnection the NetConnection instance
         * @param info the information object
         */
        public void onNetStatus(INetConnection netConnection, Map<String, Object> info);

        /**
         * Triggered if a call to a server is denied due to a security
         * sandbox violation. This event occurs when SWF files loaded
         * from different domains attempt to access data from a server
         * in a different domain using a NetConnection. Only FMS and
         * Flash Media Server are capable of access that crosses
         * domains. On Flash Player for desktops, this event can
         * occur even when the call does not cross a domain.
         *
         * @param netConnection the NetConnection instance
         * @param securityError the security error
         */
        public void onSecurityError(INetConnection netConnection, String securityError);

    }

    /**
     * IListener adapter.
     *
     * @see IListener
     */
    public static class ListenerAdapter implements IListener {

        /**
         * Each adapter method has an empty body, so a subclass overrides only the events it cares
         * about and the rest are silently ignored. The class is not abstract and can be registered
         * as it is.
         */
        public void onAsyncError(final INetConnection netConnection, final String asyncError, final Exception e) {
        }

        /**
         * The final modifiers only stop reassignment inside these bodies. An overriding method may
         * declare its parameters without final.
         */
        public void onIOError(final INetConnection netConnection, final String ioError) {
        }

        /**
         * This adapter neither reads nor keeps the info map, so any handling, including a null
         * check, belongs in the override.
         */
        public void onNetStatus(final INetConnection netConnection, final Map<String, Object> info) {
        }

        /**
         * Removing a listener built from this adapter needs the same instance to be passed to
         * removeEventListener, because the adapter does not override equals.
         */
        public void onSecurityError(final INetConnection netConnection, final String securityError) {
        }

    }

    /**
     * Establishes a connection between the following:
     * <ul><li>A client and a Flash Media Server.
     * <li>A client and an application server.
     * <li>A SWF file and an instance of Flash Media Server.
     * <li>A SWF file and an application server.</ul><p>
     * The connect method uses Real Time Messaging Protocol
     * (RTMP) to create a persistent, remote server/client
     * connection that calls methods, plays streams, loads FLV
     * files, and performs other tasks.</p><br/>
     * <b>Security:</b><br/>
     * If the URI uses the HTTP protocol (URIs beginning with
     * <code>http://</code> or <code>https://</code>) to connect
     * to a web address within the calling SWF file's sandbox,
     * you must place a crossdomain.xml file on the server.
     * If the URI uses the HTTP protocol to redirect to another
     * domain (that is, a domain other than the calling SWF file's
     * domain), the crossdomain.xml file is checked at the location
     * of the redirected domain.
     *
     * @param command the URI of the application to load; for
     * example, "rtmp://myHost/myApp/myInstance" on an application
     * server, or "http://myHost/myApp/myInstance" on an RTMP server.
     * If you specify null for this parameter, your Flash application
     * does not connect to a server, but it uses NetConnection
     * methods to access local files.
     * @param args additional arguments.
     */
    public void connect(final String command, final Object ... args);

    /**
     * Whether we are connected or not.
     *
     * @return true if we are connected, false otherwise
     */
    public boolean connected();

    /**
     * Data type encoding for the NetConnection instance.
     *
     * Specify one of the following:
     * <ul><li>ObjectEncoding.AMF3: Sends and receives data in
     * binary format.
     * <li>ObjectEncoding.AMF0: Sends and receives data in broken
     * binary format.</ul>
     *
     * @return ObjectEncoding default is ObjectEncoding.AMF3
     */
    public ObjectEncoding objectEncoding();

    /**
     * Set data type encoding for the NetConnection instance.
     *
     * Specify one of the following:
     * <ul><li>ObjectEncoding.AMF3: Sends and receives data in
     * binary format.
     * <li>ObjectEncoding.AMF0: Sends and receives data in broken
     * binary format.</ul>
     *
     * @param objectEncoding default is ObjectEncoding.AMF3
     */
    public void objectEncoding(ObjectEncoding objectEncoding);

    /**
     * Always call this function when you finish using the NetConnection
     * object. A premature garbage collection (GC) could occur if you
     * simply set the reference to your NetConnection object to null.
     * In some cases, this would make it impossible to make a cloned
     * connection using the original connection's reference.
     */
    public void close();

    /**
     * The URI passed to the NetConnection.connect() method. (Read-only)
     *
     * @return String the URI
     */
    public String uri();

    /**
     * Specifies which supplementary level of proxy addressing will
     * be used.
     *
     * It can contain one of the following strings:
     * 1. "none": it will be always a direct connection.
     * 2. "best": it will be either a direct connection
     * or a connection via HTTP tunnelling, depending upon configuration
     * file contents.
     * 3. "HTTP": HTTP tunnelling will be used.
     *
     * @return proxy type
     */
    public String proxyType();

    /**
     * Gives some extra information whether a proxy will/will not be
     * used, or what kind of a proxy will be used.
     *
     * @param proxyType proxy type
     * @see #proxyType()
     */
    public void proxyType(final String proxyType);

    /**
     * Always Use SSL. Allowed values are true or false. It determines
     * whether RTMP packets will be sent over an SSL connection.
     *
     * @return whether tls/ssl is used and never falls back to tcp
     */
    public boolean usingTLS();

    /**
     * The type of the connection of a FlashCom-like service: it can
     * be "HTTP" or "SOCKET", (Real)RTMPx or RTMPS. For a non-FlashCom-like
     * service, this string is empty. (Read-only)
     *
     * @return connected proxy type
     * @see #proxyType()
     */
    public String connectedProxyType();

    /**
     * The client object is used to resolve callbacks from the server.
     * If client is undefined, callbacks are invoked on the NetConnection
     * object.
     *
     * @return callback handler object
     */
    public Object client();

    /**
     * The client object is used to resolve callbacks from the server.
     * If client is undefined, callbacks are invoked on the NetConnection
     * object.
     *
     * @param client callback handler object
     */
    public void client(final Object client);

    /**
     * The capacity suggested by the service, in messages.
     *
     * @return suggested buffer size
     */
    public int getUploadBufferSize();

    /**
     * The uncompressed byte traffic on this connection. (Read-only)
     *
     * @return ProtocolLayerInfo information object
     * @see com.quanoria.uv.ProtocolLayerInfo
     */
    public ProtocolLayerInfo getInfo();

    /**
     * Adds a context header to all AMF packets sent after the header
     * is added. The header remains in force until it is removed.
     *
     * @param operation name of the operation
     * @param mustUnderstand true means that the server must understand
     * and process this header before it handles any of the message
     * body elements.
     * @param param the context data associated with this header.
     */
    public void addHeader(final String operation, final boolean mustUnderstand, final Object param);

    /**
     * Invokes the remote method specified by the operation parameter
     * of the first bodyIndex element of the bodies array, using the
     * NetConnection object's current object encoding. Activates any
     * response methods in the Responder object instance after getting
     * a response from the server.
     *
     * @param operation name of the operation
     * @param responder Responder object
     * @param arguments method arguments
     */
    public void call(final String operation, final Responder responder, final Object ... arguments);

    /**
     * Sets the maximum rate at which the stream uploads data to
     * the Flash Media Server. The maximum upload rate, in bytes
     * per second is specified by the bandwidth parameter.
     *
     * @param bandwidth uplink bandwidth in bytes per second
     */
    public void setMaxUploadBandwidth(final int bandwidth);

    /**
     * Adds a listener that will be notified of incoming events.
     *
     * @param listener the listener to be added
     */
    public void addEventListener(final IListener listener);

    /**
     * Removes a previously registered listener.
     *
     * @param listener the listener to be removed
     */
    public void removeEventListener(final IListener listener);

    /**
     * Configuration object.
     *
     * @return Map
     */
    public Map<String,Object> configuration();

}
