/*
 * Plays a live RTMP stream from a chosen encoder channel and drives the camera behind it. On start
 * it fetches a server address, then the device status for `cid`, picks the encoder of the selected
 * channel and sends it a request command over HTTP. On success it builds an RTMP URL and hands it
 * to a Vitamio MediaPlayer drawing on the SurfaceView. Fields `fms_ip`, `code_ip`, `cn`, `status`,
 * `video_path` and `audio_path` carry results from one asynchronous callback to the next, so
 * `getRtmp` has to finish before any stream URL is built. Held buttons repeat pan and zoom
 * commands on a timer, checkboxes start listening through broadcasts or publish voice through an
 * RTMP client, and tapping the video slides the control panels in and out.
 */
package com.calroto.avc;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.calroto.bean.DeviceStatus;
import com.calroto.service.VoiceService;
import com.calroto.utils.BaseActivity;
import com.calroto.utils.Constant;
import com.calroto.utils.HttpUrls;
import com.calroto.utils.IpUtils;
import com.calroto.utils.JsonUtils;
import com.calroto.utils.LogUtils;
import com.calroto.utils.LoginSpUtils;
import com.calroto.utils.SDcardUtils;
import com.calroto.view.CustomRelativeLayout;
import com.calroto.view.CustomRelativeLayout.OnMyTouchListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.sinaapp.bashell.sayhi.RtmpClient;
import com.sinaapp.bashell.sayhi.RtmpClient.OnConnListener;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 视频播放页面
 */
public class VedioServerActivity extends BaseActivity implements
		OnClickListener, SurfaceHolder.Callback,
		OnCheckedChangeListener, OnMyTouchListener {
	/**
	 * 顶部布局
	 */
	private RelativeLayout top_layout;
	/**
	 * 底部布局
	 */
	private RelativeLayout bottom_layout;
	/**
	 * 顶部布局高度
	 */
	private int topHeight = 0;
	/**
	 * 底部布局高度
	 */
	private int bottomHeight = 0;

	/**
	 * 右边操纵布局宽度
	 */
	private int rightWidth = 0;
	/**
	 * 整体布局
	 */
	private RelativeLayout outer_layout;

	/**
	 * 返回按钮
	 */
	private TextView back;

	/**
	 * 右侧追加控制布局
	 */
	private RelativeLayout right_layout;

	/**
	 * 打开操作抽屉按钮
	 */
	private TextView open_op;

	/**
	 * 定义上下布局是否隐藏
	 */
	private boolean isHide = false;

	/**
	 * 定义右边操作抽屉是否隐藏
	 */
	private boolean isOpHide = false;

	/**
	 * 视频播放路径
	 */
	private String video_path = "";

	/**
	 * 音频播放路径
	 */
	private String audio_path = "";

	/**
	 * 视频播放view
	 */
	private SurfaceView surfaceView_v;

	/**
	 * 视频控制器
	 */
	private SurfaceHolder holder_v;

	/**
	 * 是否可以播放视频
	 */
	private boolean isVideoCanPlay = false;

	/**
	 * 上一次进入页面选择的通道
	 */
	private int whichRoadSelected = 0;

	/**
	 * 监听按钮状态
	 */
	private boolean isListen = false;

	/**
	 * 储存截图路径
	 */
	private String screenShotPath = "";

	/**
	 * 底部按钮布局
	 */
	private RadioButton opt_pic1; // 通道1
	private RadioButton opt_pic2; // 通道2
	private RadioButton opt_pic3; // 通道3

	private TextView opt_screenshot; // 截屏按钮
	private CustomRelativeLayout opt_near; // 近
	private CustomRelativeLayout opt_far; // 远

	private CheckBox opt_monitoring; // 监听
	private CheckBox opt_talk; // 对讲

	/**
	 * 右边按钮布局
	 */
	private CustomRelativeLayout opt_up; // 上
	private CustomRelativeLayout opt_down; // 下
	private CustomRelativeLayout opt_left; // 左
	private CustomRelativeLayout opt_right; // 右

	private VoiceService voiceService;

	/**
	 * Parsed result of getDevicesStatus. It is null until that request succeeds, and while it is
	 * null the channel radio buttons do nothing.
	 */
	public DeviceStatus status;

	private HttpUrls urls;

	/**
	 * The only HTTP client here: getRtmp, sendCmd, sendCloudCmd and getDevicesStatus all send
	 * through it. It is built in onCreate with 30 * 1000, a 30-second timeout.
	 */
	private HttpUtils httpUtils;

	private LoginSpUtils loginSpUtils;

	/**
	 * Registered in onCreate for FINISH_BROADCAST and unregistered in onDestroy, so it lives
	 * exactly as long as the activity.
	 */
	private BroadcastReceiver receiver;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When checkVitamioLibs returns false the activity finishes. Any exception from the check
		// is swallowed, so layout setup still runs.
		try {
			if (!LibsChecker.checkVitamioLibs(this))
				finish();
		} catch (Exception e) {

		}
		setContentView(R.layout.video_server_layout);

		// Restores the stream paths and the channel chosen before recreation. A non-zero
		// whichRoadSelected moves the first fetch from onCreate to onResume.
		if (savedInstanceState != null) {
			LogUtils.info("savedInstanceState != null");
			video_path = savedInstanceState.getString("video_path");
			audio_path = savedInstanceState.getString("audio_path");
			whichRoadSelected = savedInstanceState.getInt("whichRoadSelected");
			LogUtils.info("savedInstanceState != null--v--" + video_path);
		}

		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is missing, cid keeps its current value, which is 0 on a fresh
			// instance.
			cid = intent.getIntExtra("cid", cid);
		}

		// The wake lock is acquired here, before onResume. That is why onResume checks isHeld
		// before acquiring again.
		ScreenOn();

		screenShotPath = SDcardUtils.getSDcardPath() + File.separator
				+ "AVC/screen_shot";

		SDcardUtils.createDir(screenShotPath);

		httpUtils = new HttpUtils(30 * 1000);
		urls = new HttpUrls(this);
		loginSpUtils = new LoginSpUtils(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		receiver = new FinishBroadcastReceiver();
		IntentFilter filter = new IntentFilter(Constant.FINISH_BROADCAST);
		// Must be unregistered in onDestroy. Registering again without that would leak the
		// receiver.
		registerReceiver(receiver, filter);

		// Both callbacks in conn are empty, so the binding only keeps VoiceService running until
		// unbindService in onDestroy.
		Intent serviceIntent = new Intent(VedioServerActivity.this,
				VoiceService.class);
		// 绑定语音服务
		bindService(serviceIntent, conn, BIND_AUTO_CREATE);

		initView();

		// Only a fresh start with channel 0 fetches here. A restored channel 1 to 3 fetches in
		// onResume, which runs right after onCreate, so the fetch runs once either way.
		if (whichRoadSelected == 0) {
			getRtmp();
		}

		LogUtils.info("onCreate");
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Sizes are read here because views have no measured size during onCreate. hideLayout,
		// showLayout and the right-panel slides use these values as their travel distance, and
		// while they are still 0 the panels do not move.
		super.onWindowFocusChanged(hasFocus);
		/**
		 * 获得顶部布局和底部布局的高度 用于伸缩布局的参考
		 */
		topHeight = top_layout.getHeight();
		bottomHeight = bottom_layout.getHeight();
		rightWidth = right_layout.getWidth();
		LogUtils.info("onWindowFocusChanged");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before getRtmp because that chain ends in playVideo, which returns at once while
		// this flag is false.
		isVideoCanPlay = true;
		LogUtils.info("onResume");
		// Wake locks are reference counted by default. The isHeld check keeps the first resume,
		// after ScreenOn already acquired, from taking a second count that one release in onPause
		// would not clear.
		if (!wakeLock.isHeld())
			wakeLock.acquire();
		// A restored channel reruns the whole fetch chain. Otherwise a player paused in onPause is
		// simply restarted.
		if (whichRoadSelected != 0) {
			getRtmp();
		} else if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	private AudioManager audioManager;

	@Override
	protected void onPause() {
		super.onPause();
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		// Late HTTP callbacks that reach playVideo while the activity is in the background return
		// without creating a player.
		isVideoCanPlay = false;
		LogUtils.info("onPause");

		try {
			if (wakeLock != null)
				if (wakeLock.isHeld())
					wakeLock.release();

			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unchecking runs the checkbox listeners. Monitoring sends the stop broadcast, and talk
		// disconnects publishRtmpClient.
		if (opt_monitoring != null) {
			opt_monitoring.setChecked(false);
		}
		if (opt_talk != null) {
			opt_talk.setChecked(false);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("video_path", video_path);
		outState.putString("audio_path", audio_path);
		// Saves the channel from whichever radio button is checked: 1, 2 or 3, or 0 when none is.
		// On recreation, 0 restarts the fetch in onCreate and any other value restarts it in
		// onResume.
		if (opt_pic1.isChecked()) {
			outState.putInt("whichRoadSelected", 1);
		} else if (opt_pic2.isChecked()) {
			outState.putInt("whichRoadSelected", 2);
		} else if (opt_pic3.isChecked()) {
			outState.putInt("whichRoadSelected", 3);
		} else {
			outState.putInt("whichRoadSelected", 0);
		}
		super.onSaveInstanceState(outState);
		LogUtils.info("onSaveInstanceState");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what onCreate and the talk checkbox set up: the player, the service binding,
		// the finish receiver and the publishing client.
		releaseVideo();
		unbindService(conn);
		LogUtils.info("onDestroy()");
		unregisterReceiver(receiver);

		if (publishRtmpClient != null) {
			publishRtmpClient.disConnect();
		}

	}

	private PowerManager.WakeLock wakeLock;

	/**
	 * SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. ON_AFTER_RELEASE resets the
	 * user-activity timer on release, so the screen stays on a little longer after onPause.
	 */
	private void ScreenOn() {
		PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		wakeLock.acquire();
	}

	/**
	 * Sent as the "cid" body parameter of the device-status request.
	 */
	private int cid;

	/**
	 * Taken from the getRtmp response. It is the host of every playback URL and of the talk
	 * publish URL, and it stays empty until getRtmp succeeds.
	 */
	private String fms_ip = "";

	/**
	 * IP of the encoder behind the selected channel. Camera commands go to it, and it is sent with
	 * the listen broadcast.
	 */
	private String code_ip = "";

	/**
	 * Channel string from the selected status entry. It is appended to stream names and parsed to
	 * an int for camera commands.
	 */
	private String cn = "0";

	/**
	 * 获取中心流媒体url
	 */
	private void getRtmp() {
		// On failure nothing happens, so the chain stops here: no status is fetched and nothing
		// plays.
		httpUtils.send(HttpMethod.POST, urls.getRTMPUrl(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String errMsg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (result == null || result.result == null) {
							return;
						}
						Pattern pattern = Pattern
								.compile("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}");
						Matcher matcher = pattern.matcher(result.result);
						if (matcher.find()) {
							fms_ip = matcher.group();
						}
						LogUtils.info("fms_ip = " + fms_ip);
						// The status fetch waits until fms_ip is set, because the stream URLs
						// built after it need that host.
						getDevicesStatus();
					}
				});

	}

	/**
	 * 发送控制命令，例如play，stop等
	 * 
	 * @param cmd
	 */
	private <T> void sendCmd(int cmd, String ipAddr,
			RequestCallBack<T> requestCallBack) {
		// JsonUtils builds the request body from cmd and the target IP. Each caller supplies its
		// own callback to handle the result.
		RequestParams params = JsonUtils.getParams(cmd, ipAddr);
		httpUtils.send(HttpMethod.POST, urls.getCmdUrl(), params,
				requestCallBack);
	}

	/**
	 * 发送控制命令到云台摄像机
	 * 
	 * @param cmd
	 */
	private void sendCloudCmd(int cmd) {
		// If cn is not a number, cnNum stays 0. For example, "2" gives 2.
		int cnNum = 0;
		try {
			cnNum = Integer.parseInt(cn);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		RequestParams params = JsonUtils.getRaramsCnSop(cmd, code_ip, cnNum, 10);
		httpUtils.send(HttpMethod.POST, urls.getCmdUrl(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String errMsg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {

					}
				});
	}

	/**
	 * Message code for the play timeout. playVideo increments it before each delayed send, so only
	 * the newest timeout matches in handleMessage and older pending ones are ignored.
	 */
	private int PROGRESSDISMISS = 4444;

	/**
	 * 获取设备状态
	 */
	private void getDevicesStatus() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("cid", cid + "");
		httpUtils.send(HttpMethod.POST, urls.getDeviceStatusUrl(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String errMsg) {
						progressDialogDismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// The dialog is dismissed before parsing, so it also closes when the body
						// is empty or unparseable.
						progressDialogDismiss();
						LogUtils.info(result.result);
						if (result == null || result.result == null) {
							return;
						}
						String json = urls.getJsonDataOfObj(result.result);
						try {
							status = JSON.parseObject(json, DeviceStatus.class);
							// Channel 0 means a fresh start and is treated as channel 1. Because
							// status is assigned first, calling setChecked(true) on a button that
							// was not checked also runs onCheckedChanged with a non-null status. A
							// status whose getVs() has too few entries throws, the catch below
							// logs it, and nothing plays.
							if (whichRoadSelected == 1
									|| whichRoadSelected == 0) {
								opt_pic1.setChecked(true);
								String ip = status.getVs().get(0).getIp();
								code_ip = ip;
								cn = status.getVs().get(0).getCn();
								sendPlayRequestCmd(ip);
							} else if (whichRoadSelected == 2) {
								opt_pic2.setChecked(true);
								String ip = status.getVs().get(1).getIp();
								code_ip = ip;
								cn = status.getVs().get(1).getCn();
								sendPlayRequestCmd(ip);
							} else if (whichRoadSelected == 3) {
								// Channel 3 only selects its button and shows a toast. No request
								// is sent from here.
								opt_pic3.setChecked(true);
								Toast.makeText(VedioServerActivity.this, "通道3无法播放",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}
				});
	}

	/**
	 * 发送播放视频命令
	 * 
	 * @param ip
	 */
	private void sendPlayRequestCmd(final String ip) {
		// While the request runs, onStart shows a progress dialog that cannot be cancelled. Only a
		// successful response builds the stream paths and starts playback.
		sendCmd(Constant.CMD_VIDEO_REQUEST, ip, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String errMsg) {
				progressDialogDismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				releaseVideo();
				video_path = "rtmp://" + fms_ip + "/live/" + IpUtils.IP2Long(ip)
						+ "XLV" + cn;
				audio_path = "rtmp://" + fms_ip + "/live/" + IpUtils.IP2Long(ip)
						+ "XLA" + cn;
				LogUtils.info("video_path = " + video_path);
				playVideo(video_path);
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialogUnCancle();
			}

		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Has to run before any status callback, because those callbacks check the opt_pic
		// buttons.
		outer_layout = (RelativeLayout) findViewById(R.id.video_server_outer_layout);
		top_layout = (RelativeLayout) findViewById(R.id.video_server_title_top); // 顶部布局
		bottom_layout = (RelativeLayout) findViewById(R.id.video_server_title_bottom); // 底部布局
		// 获取右侧控制布局
		right_layout = (RelativeLayout) findViewById(R.id.video_server_right_operator);
		open_op = (TextView) findViewById(R.id.video_server_right_open); // 右侧控制开关按钮
		open_op.setOnClickListener(this);
		// 返回按钮
		back = (TextView) findViewById(R.id.video_server_back);
		back.setOnClickListener(this);

		opt_pic1 = (RadioButton) findViewById(R.id.video_server_bottom_pic1);
		opt_pic2 = (RadioButton) findViewById(R.id.video_server_bottom_pic2);
		opt_pic3 = (RadioButton) findViewById(R.id.video_server_bottom_pic3);
		opt_screenshot = (TextView) findViewById(R.id.video_server_bottom_screenshot);
		opt_near = (CustomRelativeLayout) findViewById(R.id.video_server_bottom_near);
		opt_far = (CustomRelativeLayout) findViewById(R.id.video_server_bottom_far);
		opt_up = (CustomRelativeLayout) findViewById(R.id.video_server_op_up);
		opt_down = (CustomRelativeLayout) findViewById(R.id.video_server_op_down);
		opt_left = (CustomRelativeLayout) findViewById(R.id.video_server_op_left);
		opt_right = (CustomRelativeLayout) findViewById(R.id.video_server_op_right);
		opt_monitoring = (CheckBox) findViewById(R.id.video_server_bottom_listen);
		opt_monitoring
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking sends the play broadcast with the current audio_path and
						// code_ip. Unchecking sends the stop broadcast.
						isListen = isChecked;
						if (isChecked) {
							sendPlayBroadCast();
						} else {
							sendStopBroadCast();
						}
					}
				});
		opt_talk = (CheckBox) findViewById(R.id.video_server_bottom_talk);
		opt_talk.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Publishes to port 1935 on fms_ip, with a stream named after the logged-in user
				// plus "-voip". connect runs on a new thread to keep it off the UI thread, and
				// publish is started from the connect-success callback.
				final String server = "rtmp://" + fms_ip + ":1935/live";
				final String myStream = loginSpUtils.getLoginUser() + "-voip";
				LogUtils.info(server);
				if (isChecked) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							publishRtmpClient.connect(server, myStream);
							publishRtmpClient
									.setOnConnListener(new OnConnListener() {

										@Override
										public void onConnectSuccess() {
											publishRtmpClient.publish();
										}
									});
						}
					}).start();
				} else {
					publishRtmpClient.disConnect();
				}
			}
		});

		// All three radio buttons share this activity's onCheckedChanged, which tells them apart
		// by view id.
		opt_pic1.setOnCheckedChangeListener(this);
		opt_pic2.setOnCheckedChangeListener(this);
		opt_pic3.setOnCheckedChangeListener(this);

		opt_talk.setOnClickListener(this);
		opt_screenshot.setOnClickListener(this);
		// Press and release on these custom layouts arrive as onDown and onUp, which start and
		// stop repeated camera commands.
		opt_near.setOnMyTouchListener(this);
		opt_far.setOnMyTouchListener(this);
		opt_up.setOnMyTouchListener(this);
		opt_down.setOnMyTouchListener(this);
		opt_left.setOnMyTouchListener(this);
		opt_right.setOnMyTouchListener(this);

		surfaceView_v = (SurfaceView) findViewById(R.id.video_server_surfaceview_v);
		// A tap on the video runs the panel toggle in onClick.
		surfaceView_v.setOnClickListener(this);
		holder_v = surfaceView_v.getHolder();
		holder_v.addCallback(this);
		holder_v.setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * 隐藏布局
	 */
	private void hideLayout() {
		// The top bar slides up by its own height and the bottom bar slides down by its own, both
		// over 400 ms. Their buttons are then disabled so controls that are off-screen cannot be
		// pressed.
		ObjectAnimator.ofFloat(top_layout, "translationY", 0, -topHeight)
				.setDuration(400).start();
		ObjectAnimator.ofFloat(bottom_layout, "translationY", 0, bottomHeight)
				.setDuration(400).start();

		isHide = true;
		setOptButtonClickable(false);
	}

	/**
	 * 显示布局
	 */
	@SuppressLint("NewApi")
	private void showLayout() {
		ObjectAnimator.ofFloat(top_layout, "translationY", -topHeight, 0)
				.setDuration(400).start();
		ObjectAnimator.ofFloat(bottom_layout, "translationY", bottomHeight, 0)
				.setDuration(400).start();

		isHide = false;
		setOptButtonClickable(true);
	}

	/**
	 * 隐藏右侧赘加控制布局
	 */
	private void hideOpLayout() {
		// The right panel slides right by its width. When the slide ends, open_op is shown so the
		// panel can be brought back. If the slide is cancelled, open_op stays hidden.
		ObjectAnimator animator = ObjectAnimator.ofFloat(right_layout,
				"translationX", 0, rightWidth);
		animator.setDuration(400);
		animator.start();

		animator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) { // 动画结束时显示打开控制按钮
				open_op.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) { // 取消时隐藏打开控制按钮
				open_op.setVisibility(View.GONE);
			}
		});

		setRightOptButtonClickable(false);

		isOpHide = true;
	}

	/**
	 * 显示右侧赘加控制布局
	 */
	private void showOpLayout() {
		// Slides the panel back from rightWidth to 0 and re-enables the direction buttons. open_op
		// was already hidden by the click that led here.
		ObjectAnimator animator = ObjectAnimator.ofFloat(right_layout,
				"translationX", rightWidth, 0);
		animator.setDuration(400);
		animator.start();

		isOpHide = false;

		setRightOptButtonClickable(true);
	}

	/**
	 * Enables or disables every control on the top and bottom bars together, following their
	 * visibility.
	 */
	private void setOptButtonClickable(boolean flag) {
		back.setEnabled(flag);
		opt_pic1.setEnabled(flag);
		opt_pic2.setEnabled(flag);
		opt_pic3.setEnabled(flag);
		opt_near.setEnabled(flag);
		opt_far.setEnabled(flag);
		opt_monitoring.setEnabled(flag);
		opt_talk.setEnabled(flag);
		opt_screenshot.setEnabled(flag);
	}

	private void setRightOptButtonClickable(boolean flag) {
		opt_up.setEnabled(flag);
		opt_down.setEnabled(flag);
		opt_left.setEnabled(flag);
		opt_right.setEnabled(flag);
	}

	/**
	 * 截图功能
	 */
	private void screenShot() {
		// A frame can only be taken when a player exists and is playing. Otherwise the user gets a
		// toast and nothing is written.
		if (mMediaPlayer == null) {
			Toast.makeText(this, "暂无视频，无法截图", Toast.LENGTH_SHORT).show();
			return;
		}

		Bitmap bitmap = mMediaPlayer.getCurrentFrame();
		if (!mMediaPlayer.isPlaying()) {
			Toast.makeText(this, "视频未播放，请稍候截图", Toast.LENGTH_SHORT).show();
			return;
		}
		// 获取当前截图的时间
		String fileName = DateFormat.format("yyyy-MM-dd_kk:mm:ss",
				Calendar.getInstance(Locale.CHINA)) + ".jpg";
		File file = SDcardUtils.createFile2(screenShotPath, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Saves as JPEG at quality 100. A failure is only logged and shows no toast. A null
			// bitmap or file ends up in the NullPointerException catch.
			bitmap.compress(CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			Toast.makeText(this, "截图已保存在sdcard/AVC/screen_shot目录下",
					Toast.LENGTH_LONG).show();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Every tap on the video hides open_op. hideOpLayout makes it visible again when its slide
		// ends.
		switch (v.getId()) {
		case R.id.video_server_surfaceview_v:
			open_op.setVisibility(View.GONE);
			if (!isOpHide && isHide) { // 右侧操作布局显示，上下两侧布局隐藏，则隐藏右侧布局
				hideOpLayout();
			} else if (isHide && isOpHide) { // 所有布局都隐藏，再次单击，所有布局都展开
				showLayout();
				showOpLayout();
			} else if (!isHide && isOpHide) { // 右侧操作布局隐藏，上下两侧布局显示，则隐藏上下布局
				hideLayout();
			} else if (!isHide && !isOpHide) { // 所有布局都显示，则隐藏所有布局
				hideLayout();
				hideOpLayout();
			}
			break;
		case R.id.video_server_right_open: // 打开右侧布局
			open_op.setVisibility(View.GONE);
			showOpLayout();
			break;
		case R.id.video_server_back: // 返回
			finish();
			break;
		case R.id.video_server_bottom_screenshot:
			screenShot();
			break;
		default:
			break;
		}
	}

	Timer timer;

	/**
	 * Cancels any running timer, so only one command repeats at a time. The first send is
	 * immediate, then one every 200 ms on the timer thread. Holding for 1 second sends about 6
	 * commands.
	 */
	private void startCmd(final int cmd) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				sendCloudCmd(cmd);
				LogUtils.info(cmd + "---------------");
			}
		}, 0, 200);
	}

	@Override
	public void onDown(int id) {
		switch (id) {
		case R.id.video_server_op_up:
			startCmd(Constant.CMD_CLOUD_UP);
			opt_up.setBackgroundResource(R.drawable.video_right_circle_btn_shape_blue);
			break;
		case R.id.video_server_op_down:
			startCmd(Constant.CMD_CLOUD_DOWN);
			opt_down.setBackgroundResource(R.drawable.video_right_circle_btn_shape_blue);
			break;
		case R.id.video_server_op_left:
			startCmd(Constant.CMD_CLOUD_LEFT);
			opt_left.setBackgroundResource(R.drawable.video_right_circle_btn_shape_blue);

			break;
		case R.id.video_server_op_right:
			startCmd(Constant.CMD_CLOUD_RIGHT);
			opt_right.setBackgroundResource(R.drawable.video_right_circle_btn_shape_blue);
			break;
		case R.id.video_server_bottom_near:
			startCmd(Constant.CMD_ZOOM_IN);
			opt_near.setBackgroundResource(R.drawable.vedio_btn_blue_shape);
			break;
		case R.id.video_server_bottom_far:
			startCmd(Constant.CMD_ZOOM_OUT);
			opt_far.setBackgroundResource(R.drawable.vedio_btn_blue_shape);
			break;
		default:
			break;
		}
	}

	@Override
	public void onUp(int id) {
		// Stops the repetition, restores the button background and sends the matching stop command
		// twice.
		timer.cancel();
		switch (id) {
		case R.id.video_server_op_up:
			opt_up.setBackgroundResource(R.drawable.video_right_circle_btn_shape);
			sendCloudCmd(Constant.CMD_CLOUD_STOP);
			sendCloudCmd(Constant.CMD_CLOUD_STOP);
			break;
		case R.id.video_server_op_down:
			opt_down.setBackgroundResource(R.drawable.video_right_circle_btn_shape);
			sendCloudCmd(Constant.CMD_CLOUD_STOP);
			sendCloudCmd(Constant.CMD_CLOUD_STOP);
			break;
		case R.id.video_server_op_left:
			opt_left.setBackgroundResource(R.drawable.video_right_circle_btn_shape);
			sendCloudCmd(Constant.CMD_CLOUD_STOP);
			sendCloudCmd(Constant.CMD_CLOUD_STOP);
			break;
		case R.id.video_server_op_right:
			opt_right.setBackgroundResource(R.drawable.video_right_circle_btn_shape);
			sendCloudCmd(Constant.CMD_CLOUD_STOP);
			sendCloudCmd(Constant.CMD_CLOUD_STOP);
			break;
		case R.id.video_server_bottom_near:
			opt_near.setBackgroundResource(R.drawable.vedio_btn_white_shape);
			sendCloudCmd(Constant.CMD_ZOOM_STOP);
			sendCloudCmd(Constant.CMD_ZOOM_STOP);
			break;
		case R.id.video_server_bottom_far:
			opt_far.setBackgroundResource(R.drawable.vedio_btn_white_shape);
			sendCloudCmd(Constant.CMD_ZOOM_STOP);
			sendCloudCmd(Constant.CMD_ZOOM_STOP);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送播放音频广播
	 */
	private void sendPlayBroadCast() {
		// The receiving service gets the current audio_path and code_ip. For channel 3, audio_path
		// is empty.
		Intent intent = new Intent();
		intent.setAction(Constant.PLAY_BROADCAST);
		intent.putExtra("audio_path", audio_path);
		intent.putExtra("ip", code_ip);
		sendBroadcast(intent);
	}

	/**
	 * 发送停止播放音频广播
	 */
	private void sendStopBroadCast() {
		Intent intent = new Intent();
		intent.setAction(Constant.STOP_BROADCAST);
		sendBroadcast(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Before the device status arrives, switching channels has no effect.
		if (status == null) {
			LogUtils.info("status == null");
		}
		if (status == null) {
			return;
		}
		switch (buttonView.getId()) {
		case R.id.video_server_bottom_pic1: // 通道1
			// Channel 1 needs at least one entry in getVs(), and channel 2 at least two.
			if (status.getVs() == null || status.getVs().size() <= 0) {
				return;
			}
			final String ip = status.getVs().get(0).getIp();
			if (isChecked) {

				// Unchecking listening and talk first stops audio tied to the old channel. code_ip
				// and cn then point camera commands at the new encoder.
				if (opt_monitoring != null) {
					opt_monitoring.setChecked(false);
				}

				if (opt_talk != null) {
					opt_talk.setChecked(false);
				}

				code_ip = ip;
				cn = status.getVs().get(0).getCn();
				sendCmd(Constant.CMD_VIDEO_REQUEST, ip, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String errMsg) {
						progressDialogDismiss();
						Toast.makeText(VedioServerActivity.this, "请求视频编码器失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// Uses the same status entry as the cn field, so these paths match what
						// sendPlayRequestCmd builds for this channel.
						video_path = "rtmp://" + fms_ip + "/live/"
								+ IpUtils.IP2Long(ip) + "XLV"
								+ status.getVs().get(0).getCn();
						audio_path = "rtmp://" + fms_ip + "/live/"
								+ IpUtils.IP2Long(ip) + "XLA"
								+ status.getVs().get(0).getCn();
						LogUtils.info("video_path = " + video_path);
						playVideo(video_path);
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialogUnCancle();
					}

				});
			} else {
				// A button being unchecked sends the close command to its encoder. The result is
				// ignored.
				sendCmd(Constant.CMD_VIDEO_CLOSE, ip, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String errMsg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {

					}
				});
			}
			break;
		case R.id.video_server_bottom_pic2: // 通道2
			if (status.getVs() == null || status.getVs().size() <= 1) {
				return;
			}
			final String ip2 = status.getVs().get(1).getIp();
			if (isChecked) {

				if (opt_monitoring != null) {
					opt_monitoring.setChecked(false);
				}

				if (opt_talk != null) {
					opt_talk.setChecked(false);
				}
				code_ip = ip2;
				cn = status.getVs().get(1).getCn();
				sendCmd(Constant.CMD_VIDEO_REQUEST, ip2, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String errMsg) {
						progressDialogDismiss();
						Toast.makeText(VedioServerActivity.this, "请求视频编码器失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						video_path = "rtmp://" + fms_ip + "/live/"
								+ IpUtils.IP2Long(ip2) + "XLV"
								+ status.getVs().get(1).getCn();
						audio_path = "rtmp://" + fms_ip + "/live/"
								+ IpUtils.IP2Long(ip2) + "XLA"
								+ status.getVs().get(1).getCn();
						LogUtils.info("video_path = " + video_path);
						playVideo(video_path);
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialogUnCancle();
					}

				});
			} else {
				sendCmd(Constant.CMD_VIDEO_CLOSE, ip2, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String errMsg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {

					}
				});
			}
			break;
		case R.id.video_server_bottom_pic3: // 通道3
			// Channel 3 uses status.getPcip() with the VGA commands and has no cn. Its stream name
			// has no channel number, and audio_path is cleared.
			final String ip3 = status.getPcip();
			if (isChecked) {

				if (opt_monitoring != null) {
					opt_monitoring.setChecked(false);
				}

				if (opt_talk != null) {
					opt_talk.setChecked(false);
				}
				code_ip = ip3;
				sendCmd(Constant.CMD_VGA_REQUEST, ip3, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String errMsg) {
						progressDialogDismiss();
						Toast.makeText(VedioServerActivity.this, "请求视频编码器失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						progressDialogDismiss();
						LogUtils.info("ip = " + ip3);
						video_path = "rtmp://" + fms_ip + "/live/"
								+ IpUtils.IP2Long(ip3) + "XL";
						audio_path = "";
						LogUtils.info("video_path = " + video_path);
						playVideo(video_path);
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialogUnCancle();
					}

				});
			} else {
				sendCmd(Constant.CMD_VGA_CLOSE, ip3, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String errMsg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {

					}
				});
			}
			LogUtils.info("audio_path = " + audio_path);
			break;
		default:
			break;
		}
	}

	private MediaPlayer mMediaPlayer;

	/**
	 * 播放视频
	 * 
	 * @param path
	 */
	private void playVideo(String path) {
		// Returns while paused. Otherwise it replaces any current player, shows the dialog and
		// arms a 30-second timeout before preparing the new source asynchronously.
		if (!isVideoCanPlay) {
			return;
		}
		try {
			releaseVideo();
			showProgressDialogUnCancle();
			// Incrementing makes older pending timeout messages stop matching, so a slow earlier
			// request cannot close this one's dialog.
			PROGRESSDISMISS++;
			handler.sendEmptyMessageDelayed(PROGRESSDISMISS, 30000);
			mMediaPlayer = null;
			mMediaPlayer = new MediaPlayer(this);
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setDisplay(holder_v);
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback starts only once preparation finishes. Closing the dialog here also
					// turns the pending timeout into a no-op, because handleMessage checks
					// isProgressShowing.
					progressDialogDismiss();
					mMediaPlayer.start();
				}
			});

			mMediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					progressDialogDismiss();
					Toast.makeText(VedioServerActivity.this, "无视频",
							Toast.LENGTH_SHORT).show();
					// Returning true marks the error as handled by this listener.
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// If the dialog is still up 30 seconds after playVideo, preparation is treated as
			// timed out and the player is released.
			if (msg.what == PROGRESSDISMISS) {
				if (isProgressShowing()) {
					progressDialogDismiss();
					Toast.makeText(VedioServerActivity.this, "请求超时",
							Toast.LENGTH_SHORT).show();
					releaseVideo();
				}
			}
		}
	};

	/**
	 * 释放MediaPlayer
	 */
	private void releaseVideo() {
		// Stops, resets and releases the player, then clears the field, so a later playVideo
		// always starts with a new instance.
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The display is attached through setDisplay in playVideo, so the surface callbacks do
	 * nothing.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * A single publisher for the activity. It connects when talk is checked and disconnects when
	 * talk is unchecked and in onDestroy.
	 */
	private RtmpClient publishRtmpClient = new RtmpClient();

	class FinishBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered only for FINISH_BROADCAST, so this check passes for every
			// intent it gets and closes the activity.
			if (intent.getAction().equals(Constant.FINISH_BROADCAST)) {
				finish();
			}
		}
	}
}
