// Stand-in for SayHi's RtmpClient (sends the microphone to the media server; a device): checks the
// rtmp URL, reports the connection to its listener, and logs (tag "RtmpClient") what it is asked.
package com.sinaapp.bashell.sayhi;

import android.util.Log;

public class RtmpClient {

	private static final String TAG = "RtmpClient";

	public interface OnConnListener {
		void onConnectSuccess();
	}

	private OnConnListener listener;
	private boolean connected;
	private boolean publishing;
	private boolean reported; // success told to the listener for this connection

	public void connect(String url, String stream) {
		OnConnListener tell;
		synchronized (this) {
			Log.i(TAG, "connect " + url + " " + stream);
			connected = url != null && url.startsWith("rtmp://");
			publishing = false;
			reported = false;
			if (!connected) {
				Log.i(TAG, "connect failed: not an rtmp url");
				return;
			}
			tell = takeReport();
		}
		if (tell != null) {
			tell.onConnectSuccess();
		}
	}

	/** Also reports a connection made before the listener was set. */
	public void setOnConnListener(OnConnListener l) {
		OnConnListener tell;
		synchronized (this) {
			listener = l;
			tell = takeReport();
		}
		if (tell != null) {
			tell.onConnectSuccess();
		}
	}

	private OnConnListener takeReport() {
		if (connected && !reported && listener != null) {
			reported = true;
			return listener;
		}
		return null;
	}

	public synchronized void publish() {
		if (!connected) {
			Log.i(TAG, "publish failed: not connected");
			return;
		}
		publishing = true;
		Log.i(TAG, "publish");
	}

	public synchronized void disConnect() {
		connected = false;
		publishing = false;
		Log.i(TAG, "disConnect");
	}

}
