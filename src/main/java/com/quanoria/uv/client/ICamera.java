/*
 * Defines a media source that pushes FLV data and video data to registered listeners.
 * ListenerAdapter gives empty handlers, so a listener can override only the callback it needs.
 */
package com.quanoria.uv.client;

import com.quanoria.uv.stream.MediaData;

public interface ICamera {

    /**
     * Both callbacks take a single MediaData, and nothing declared here fixes the thread that
     * calls them.
     */
    public static interface IListener {

        /**
         * Triggered whenever FLV data is received.
         *
         * @param mediaData MediaData
         * @see MediaData
         */
        public void onFlvData(final MediaData mediaData);

        /**
         * Triggered whenever video data is received.
         *
         * @param mediaData MediaData
         * @see MediaData
         */
        public void onVideoData(final MediaData mediaData);

    }

    /**
     * Register an IListener to observe events.
     *
     * @param listener IListener
     * @see ICamera.IListener
     */
    public void addListener(final IListener listener);

    /**
     * Unregister the specified IListener instance.
     *
     * @param listener IListener
     * @see ICamera.IListener
     */
    public void removeListener(final IListener listener);

    /**
     * IListener adapter.
     */
    public static class ListenerAdapter implements IListener {

        /**
         * Empty by design; a subclass can override this and onVideoData independently.
         */
        public void onFlvData(final MediaData mediaData) {
        }

        public void onVideoData(final MediaData mediaData) {
        }

    }

}
