/*
 * Declares a shared data map kept in step with a remote copy over an INetConnection. connect()
 * attaches it, setProperty() and setDirty() report local changes, and remote updates reach
 * listeners as a list of Change records through onSync. fps() sets how often pending operations
 * are grouped into one outgoing message. The default encoding declared here is AMF0, unlike the
 * AMF3 default declared for INetConnection.
 */
package com.quanoria.uv.client;

import com.quanoria.uv.ObjectEncoding;

import java.util.List;
import java.util.Map;

/**
 * Listeners are added and removed by instance through addEventListener and removeEventListener.
 * data() exposes the current map, and size() gives its size in bytes rather than the number of
 * entries.
 */
public interface ISharedObject {

    /**
     * Change is an immutable record of one event: code says which kind of event, and attribute,
     * oldValue and newValue describe a property change when there is one.
     */
    public static final class Change {

        /**
         * The codes are plain ints, not an enum, so any int can be stored. The four declared
         * values 0 to 3 are CONNECT, CLEAR, CHANGE and STATUS, listed here out of numeric order.
         */
        public static final int CLEAR = 1;

        public static final int CHANGE = 2;

        /**
         * CONNECT is 0, so a caller that passes 0 gets a CONNECT change. Both constructors set the
         * final code field, so no Change exists without a code.
         */
        public static final int CONNECT = 0;

        /**
         * STATUS is the highest declared code, 3. A switch over code needs a default branch,
         * because the field accepts any int.
         */
        public static final int STATUS = 3;

        /**
         * code is not range-checked, so toString and listeners may see values outside 0 to 3 if a
         * caller passes them.
         */
        public final int code;

        /**
         * attribute is null for Changes built with the code-only constructor, so listeners must
         * null-check it before use.
         */
        public final String attribute;

        /**
         * oldValue and newValue are both null for code-only changes, and either may also be null
         * for a property change, since the full constructor accepts null. A null alone does not
         * show which constructor was used.
         */
        public final Object oldValue;

        public final Object newValue;

        /**
         * Use this form for events without a property: new Change(CLEAR), for example, yields code
         * 1 with attribute, oldValue and newValue all null.
         */
        public Change(final int code) {
            this.code = code;
            this.attribute = null;
            this.oldValue = null;
            this.newValue = null;
        }

        /**
         * All four arguments are stored as given, without copying or validation. The value objects
         * are shared with the caller, so changing them later also changes what this Change
         * reports.
         */
        public Change(final int code, final String attribute, final Object oldValue, final Object newValue) {
            this.code = code;
            this.attribute = attribute;
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        @Override
        public String toString() {
            // Nulls print as null: new Change(2, "score", 1, 5) gives ISharedObject.Change
            // [2,score,1,5], and new Change(0) gives ISharedObject.Change [0,null,null,null].
            return "ISharedObject.Change [" + code + "," + attribute + "," + oldValue + "," + newValue + "]";
        }

    }

    /**
     * onSync receives a whole list of Change records at once, so a listener should process every
     * element rather than only the first.
     */
    public interface IListener {

        /**
         * Triggered whenever an uncaught I/O exception or error occurs
         * inside the callback event listeners.
         *
         * @param sharedObject the ISharedObject instance
         * @param asyncError the async error
         * @param exception the exception object
         */
        public void onAsyncError(final ISharedObject sharedObject, final String asyncError, final Exception exception);

        /**
         * Triggered whenever status or error conditions for this object
         * occur.
         *
         * @param sharedObject the ISharedObject instance
         * @param info the information object
         */
        public void onNetStatus(final ISharedObject sharedObject, final Map<String,Object> info);

        /**
         * Triggered when the data associated with a shared object is
         * updated by data from a remote shared object.
         *
         * @param sharedObject the ISharedObject instance
         * @param changes the list of changes
         */
        public void onSync(final ISharedObject sharedObject, final List<Change> changes);

    }

    /**
     * ISharedObject event adapter.
     *
     * @see ISharedObject.IListener
     */
    public static class ListenerAdapter implements IListener {

        /**
         * All three adapter methods are empty, so a subclass that overrides only onSync ignores
         * status events and async errors. The class is concrete and may be registered directly.
         */
        public void onAsyncError(final ISharedObject sharedObject, final String asyncError, final Exception exception) {
        }

        /**
         * The info map is not read here; any reaction to status belongs in an override.
         */
        public void onNetStatus(final ISharedObject sharedObject, final Map<String,Object> info) {
        }

        /**
         * The change list is ignored here and not copied, so an override that keeps the list holds
         * the same object it was given.
         */
        public void onSync(final ISharedObject sharedObject, final List<Change> changes) {
        }

    }

    /**
     * The default value of the objectEncoding property. New classes
     * inherit the value of this property.
     */
    public static final ObjectEncoding defaultObjectEncoding = ObjectEncoding.AMF0;

    /**
     * This method has no parameters. The return value is a boolean
     * value of true or false. The method returns true if the SharedObject
     * instance was connected to the local drive prior to a call to
     * the close() method.
     *
     * @return boolean
     */
    public boolean isPersistent();

    /**
     * For local shared objects, purges all of the data and deletes
     * the shared object from disk.
     */
    public void clear();

    /**
     * Immediately writes a locally persistent shared object to a local
     * file. If you don't use this method, Flash Player writes the
     * shared object to a file when the shared object session ends,
     * such as when the shared object is garbage collected, or when
     * the client exits the movie or closes the browser.
     *
     * Flash Player allocates a certain amount of disk space to store
     * shared objects. Some shared objects require more space than
     * others. If the shared object exceeds the allocated amount of
     * space, Flash Player displays a dialog box that lets the user
     * grant more space to save the shared object locally.
     *
     * To specify the minimum disk space that you need for a shared
     * object, use the minDiskSpace parameter.
     *
     * <ul><li>Shared objects are affected by the settings in the
     * disk usage Settings panel in the Adobe Flash Player Settings
     * Manager window.
     * <li>No file are written if you do not use at least one flush()
     * method call on a shared object.</ul>
     *
     * @param minDiskSpace the minimum disk space, in bytes, that
     * is needed to store the shared object; note that this parameter
     * serves only to prompt the user for disk space; specifying
     * a value larger than the default does not reserve space
     */
    public void flush(final int minDiskSpace);

    /**
     * Registers a listener that will be notified when an event occurs.
     *
     * @param listener the listener to be registered
     */
    public void addEventListener(final IListener listener);

    /**
     * Closes the connection between a remote shared object on the
     * local computer and on the server. A shared object that has
     * been closed doesn't allow you to access its data.
     */
    public void close();

    /**
     * Connects to a remote shared object on a Flash Media Server
     * or Flash Remoting server.
     *
     * @param netConnection NetConnection instance that corresponds
     * to the shared object in the Flash Remoting or Flash Media
     * Server application
     * @param params connection parameters
     */
    public void connect(final INetConnection netConnection, final String params);

    /**
     * The name of the shared object. (Read-only)
     *
     * @return the name
     */
    public String getName();

    /**
     * The client object is used to resolve callbacks from the server.
     * If a property pointing to client is undefined, the callbacks
     * are invoked on the SharedObject object.
     *
     * @return Object
     */
    public Object client();

    /**
     * The client object is used to resolve callbacks from the server.
     * If a property pointing to client is undefined, the callbacks
     * are invoked on the SharedObject object.
     *
     * @param client Object
     */
    public void client(final Object client);

    /**
     * The version of Action Message Format (AMF) used when saving
     * or retrieving shared object properties. The objectEncoding
     * property of an individual shared object defaults to the value
     * of the defaultObjectEncoding property of the SharedObject
     * class. This lets you create custom classes, such as netConnection.ObjectEncoding
     * of the connection that the shared object uses to communicate
     * with the server.
     *
     * <ul><li>ObjectEncoding.AMF3: Sends and receives data in binary
     * mode
     * <li>ObjectEncoding.AMF0: Sends and receives data in broken
     * binary mode</ul>
     *
     * @return ObjectEncoding object encoding
     */
    public ObjectEncoding objectEncoding();

    /**
     * The version of Action Message Format (AMF) used when saving
     * or retrieving shared object properties. The objectEncoding
     * property of an individual shared object defaults to the value
     * of the defaultObjectEncoding property of the SharedObject
     * class.
     *
     * <ul><li>ObjectEncoding.AMF3: Sends and receives data in binary
     * mode
     * <li>ObjectEncoding.AMF0: Sends and receives data in broken
     * binary mode</ul>
     *
     * @param objectEncoding ObjectEncoding object encoding
     */
    public void objectEncoding(final ObjectEncoding objectEncoding);

    /**
     * Removes a listener previously registered with addEventListener().
     * This call will remove the last listener that contains the
     * same type, listener and useCapture settings.
     *
     * @param listener the listener to be removed
     */
    public void removeEventListener(final IListener listener);

    /**
     * Notifies the server that a user has changed a property of this
     * object. Call this method if you want to notify all remote
     * connections of this change.
     *
     * <ul><li>This method is only available to remote objects.</li>
     * <li>This method is only available while a connection is open
     * to the server.</li>
     * <li>In ActionScript 3.0, if you set a property of an object,
     * the remote shared object does not detect the change unless
     * you call SharedObject.setDirty() after the call to set the
     * property.</li>
     * <li>This method does not modify the object on the server.
     * It sends the property change to the server, and the server
     * sends a SharedObject.onSync event back to all the connected
     * objects, including the original one.</ul>
     *
     * @param propertyName the property name
     */
    public void setDirty(final String propertyName);

    /**
     * Sets a property of the data object to a value. You can specify
     * a null value for the property.
     *
     * @param name the property name to set on the data object
     * @param value the value to set on name
     */
    public void setProperty(final String name, final Object value);

    /**
     * Specifies how many times per second to call the change handler
     * to write a local shared object to a file or to send update
     * messages about a remote shared object to the server.
     *
     * When an operation on the data needs to be sent, the data is
     * sent in a packet that is delivered when this method is triggered
     * the next time. At this point, all operations are grouped into
     * one compact packet, which is sent back to the server. In doing
     * that, multiple changes on the shared object data are grouped
     * in one packet, instead of sending a packet for individual
     * updates.
     *
     * @param fps updates per second
     */
    public void fps(final int fps);

    /**
     * Triggers a request to update a remote shared object.
     *
     * @param propertyName the property name to update
     * @param property the values corresponding to the property name
     */
    public void send(final String propertyName, final Object ... property);

    /**
     * Specifies the size, in bytes, of the data.
     *
     * @return the size in bytes
     */
    public int size();

    /**
     * The data of the shared object.
     *
     * @return the data map
     */
    public Map<String,Object> data();

    /**
     * Specifies the number of times per second to call the change
     * handler to write a local shared object to a file or to send
     * update messages about a remote shared object to the server.
     * Similarly, this indicates the maximum number of shared object
     * operations contained in the outgoing message.
     *
     * @return the number of times per second to call the change
     * handler
     */
    public int fps();

}
