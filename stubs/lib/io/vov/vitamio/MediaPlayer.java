// Stand-in for Vitamio's MediaPlayer (a native video renderer): keeps the data source, answers
// prepareAsync on the main looper, tracks the playing state and logs (tag "Vitamio") what it is asked.
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

public class MediaPlayer {

	private static final String TAG = "Vitamio";

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnPreparedListener onPreparedListener;
	private OnErrorListener onErrorListener;
	private String dataSource;
	private boolean playing;
	private boolean released;
	private int generation; // reset and release cancel a pending prepare

	public MediaPlayer(Context ctx) {
	}

	public void setDataSource(String path) {
		dataSource = path;
		Log.i(TAG, "setDataSource " + path);
	}

	/**
	 * Ignores the holder, so no video is drawn. Vitamio, by contrast, renders onto this surface.
	 */
	public void setDisplay(SurfaceHolder holder) {
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void prepareAsync() {
		Log.i(TAG, "prepareAsync");
		final boolean hasSource = dataSource != null;
		final int asked = generation;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (released || asked != generation) {
					return;
				}
				if (hasSource) {
					if (onPreparedListener != null) {
						onPreparedListener.onPrepared(MediaPlayer.this);
					}
				} else if (onErrorListener != null) {
					onErrorListener.onError(MediaPlayer.this, 1, 0);
				}
			}
		});
	}

	public void start() {
		playing = true;
		Log.i(TAG, "start");
	}

	public void pause() {
		playing = false;
		Log.i(TAG, "pause");
	}

	public void stop() {
		playing = false;
		Log.i(TAG, "stop");
	}

	public void reset() {
		playing = false;
		dataSource = null;
		generation++;
		Log.i(TAG, "reset");
	}

	public void release() {
		playing = false;
		released = true;
		generation++;
		Log.i(TAG, "release");
	}

	public void releaseDisplay() {
		Log.i(TAG, "releaseDisplay");
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * Always returns a blank 16 by 16 bitmap. Vitamio, by contrast, returns the frame being shown.
	 */
	public Bitmap getCurrentFrame() {
		return Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
	}
}
