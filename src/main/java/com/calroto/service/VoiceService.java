/*
 * Plays audio from a path through a Vitamio MediaPlayer, driven either by bound clients through
 * MyBinder or by PLAY_BROADCAST and STOP_BROADCAST intents. The receiver turns each broadcast into
 * a Handler message, and handleMessage calls playAudio or releaseAudio. One player exists at a
 * time: the static field is released before each new player is made, and again on stop, cancel and
 * onDestroy.
 */
package com.calroto.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.calroto.utils.Constant;
import com.calroto.utils.HttpUrls;
import com.calroto.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

public class VoiceService extends Service {
	
	/**
	 * Static, so the player is shared by every instance of the service in the process.
	 */
	private static MediaPlayer mAudioPlayer;
	private HttpUtils httpUtils;

	private String audio_path = "";
	private String ip = "";
	private HttpUrls urls;
	
	private PlayBroadcastReceiver receiver;
	
	/**
	 * Markers put in Message.arg1 to tell handleMessage which action arrived.
	 */
	private final int PLAY = 110,STOP = 120;

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Initialization runs off the main thread and reads the raw resource named libarm, whose
		// id is looked up by name.
		if(!Vitamio.isInitialized(this)){
			initVitamio();
		}

		httpUtils = new HttpUtils();

		urls = new HttpUrls(this);

		receiver = new PlayBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PLAY_BROADCAST);
		filter.addAction(Constant.STOP_BROADCAST);
		registerReceiver(receiver, filter);
	}
	
	private void initVitamio(){
		new AsyncTask<Object,Object,Boolean>(){

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Boolean doInBackground(Object... params) {
				return Vitamio.initialize(VoiceService.this, getResources().getIdentifier("libarm", "raw", getPackageName()));
			}

			@Override
			protected void onPostExecute(Boolean inited) {

			}

		}.execute();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseAudio();
		unregisterReceiver(receiver);
	}

	/**
	 * Lets a bound caller reach playAudio, releaseAudio and cancel directly.
	 */
	public class MyBinder extends Binder {

		public VoiceService getService() {
			return VoiceService.this;
		}
	}

	public void cancel() {
		releaseAudio();
		stopSelf();
	}

	/**
	 * Replaces any current player with a new one for audio_path and starts it once asynchronous
	 * preparation completes; any exception is printed and swallowed, leaving no sound.
	 */
	public void playAudio(String audio_path) {
		LogUtils.info(audio_path);
		try {
			releaseAudio();
			mAudioPlayer= null;
			//finish重播的时候，必须实例一个新的MediaPlayer（）
			mAudioPlayer = new MediaPlayer(this);
			mAudioPlayer.setDataSource(audio_path);
			mAudioPlayer.prepareAsync();
			mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback begins only here, after preparation has finished.
					mAudioPlayer.start();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops, resets and releases the player, then clears the field so the next playAudio starts
	 * fresh; exceptions are printed, not thrown.
	 */
	public void releaseAudio() {
		try {
			if (mAudioPlayer != null) {
				mAudioPlayer.stop();
				mAudioPlayer.reset();
				mAudioPlayer.releaseDisplay();
				mAudioPlayer.release();
				mAudioPlayer=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class PlayBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A fresh message has arg1 0, which matches neither marker, so an action other than
			// the two below would do nothing in handleMessage.
			Message msg = handler.obtainMessage();
			if(action.equals(Constant.PLAY_BROADCAST)){
				// The path and ip are kept in fields; handleMessage reads audio_path when the
				// message runs.
				audio_path = intent.getStringExtra("audio_path");
				ip = intent.getStringExtra("ip");
				msg.arg1 = PLAY;
			}
			else if(action.equals(Constant.STOP_BROADCAST)){
				msg.arg1 = STOP;
				LogUtils.info("0000000000000000000000000000000");
			}
			
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Bound to the looper of the thread that builds the service, so playAudio and releaseAudio run
	 * on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1 == PLAY){
				LogUtils.info(audio_path);
				playAudio(audio_path);
			}
			else if(msg.arg1 == STOP){
				releaseAudio();
			}
		}
	};
}
