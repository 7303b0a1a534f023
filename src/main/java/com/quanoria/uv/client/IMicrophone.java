/*
 * Defines an audio source that delivers MediaData to registered listeners through onAudioData. The
 * nested adapter ignores every frame until a subclass overrides it.
 */
package com.quanoria.uv.client;

import com.quanoria.uv.stream.MediaData;

public interface IMicrophone {

    public static interface IListener {

        public void onAudioData(final MediaData mediaData);

    }

    public void addListener(final IListener listener);

    public void removeListener(final IListener listener);

    /**
     * IListener adapter.
     */
    public static class ListenerAdapter implements IListener {

        @Override
        public void onAudioData(MediaData mediaData) {
        }

    }

}
