/*
 * Keeps a login session alive by posting a heartbeat every 15 seconds, and sends the user back to
 * LoginActivity when one fails. onStartCommand sets isRequestHeart and restarts the timer; each
 * tick either posts a heartbeat or, once the flag is cleared, stops the service. A failed
 * heartbeat clears the flag and broadcasts FINISH_BROADCAST, and the service's own receiver clears
 * the flag on that broadcast from any sender, so the tick after a logout ends the service.
 */
package com.calroto.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.Toast;

import com.calroto.avc.LoginActivity;
import com.calroto.utils.Constant;
import com.calroto.utils.HttpUrls;
import com.calroto.utils.LogUtils;
import com.calroto.utils.LoginSpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatService extends Service {
	/**
	 * Static, so startTimer cancels a timer left by any earlier start before making a new one,
	 * keeping a single heartbeat schedule.
	 */
	private static Timer timer;

	/**
	 * The latest start id; stopSelf(startId) stops the service only if no newer start has arrived
	 * since.
	 */
	private int startId;

	public HttpUtils httpUtils;

	public HttpUrls urls;
	
	public LoginSpUtils loginSpUtils;

	private boolean isRequestHeart = true;
	
	private FinishBroadcastReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.info("onCreate");
		urls = new HttpUrls(this);
		loginSpUtils = new LoginSpUtils(this);
		httpUtils = new HttpUtils();
		
		receiver = new FinishBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_BROADCAST);
		registerReceiver(receiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		isRequestHeart = true;
		startTimer();
		this.startId = startId;
		return super.onStartCommand(intent, flags, startId);
	}

	/** 
	 * 开启计时器
	 */
	public void startTimer() {

		if (timer != null) {
			timer.cancel();
		}

		timer = new Timer();
		// The first tick comes after 15000 ms and then every 15000 ms, on the timer's own thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (isRequestHeart) {
					getHeartBeat();
				} else {
					stopSelf(startId);
				}

			}
		}, 15000L, 15000L);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		unregisterReceiver(receiver);
	}

	/** 
	 * 心跳请求
	 */
	private void getHeartBeat() {
		httpUtils.send(HttpRequest.HttpMethod.POST, urls.getHeartBeatUrl(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only the first failure after a start logs out, because Logout clears the flag;
				// the toast shows on every failure.
				if (isRequestHeart) {
					Logout();
				}
				Toast.makeText(getApplicationContext(), "心跳连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.info("心跳连接成功");
			}

		});
	}
	
	/**
	 * 退出
	 */
	private void Logout(){
		
		Intent intent = new Intent(this,LoginActivity.class);
		// Needed when starting an activity from a service context, which has no task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
		Intent intent_broadcast = new Intent();
		intent_broadcast.setAction(Constant.FINISH_BROADCAST);
		sendBroadcast(intent_broadcast);
		
		// The next timer tick sees false and calls stopSelf.
		isRequestHeart = false;
		
		
	}
	
	class FinishBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Constant.FINISH_BROADCAST)){
				isRequestHeart = false;
			}
		}
		
	}
}
