/*
 * Shows and drives a classroom's devices from two swipeable pages. It fetches one DeviceStatus for
 * the class id passed in the intent, paints every indicator and button from it, and turns taps,
 * checkbox changes and seek bar moves into command requests. The status request starts in
 * onCreate, and its success posts a message to handler, so refreshAllUI runs on the main thread
 * after the views exist. Every command helper reads an address from the shared status field, so
 * controls send nothing until a fetch has parsed. When the confirm-again preference is set, many
 * clicks only open showAlertDialog, and onPositiveButtonClick performs the same action keyed by
 * the view id.
 */
package com.calroto.avc;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.calroto.adapter.SelectBoobAdapter;
import com.calroto.bean.DeviceStatus;
import com.calroto.utils.BaseActivity;
import com.calroto.utils.Constant;
import com.calroto.utils.HttpUrls;
import com.calroto.utils.IpUtils;
import com.calroto.utils.JsonUtils;
import com.calroto.utils.LogUtils;
import com.calroto.utils.LoginSpUtils;
import com.calroto.utils.MyHttpUtils;
import com.calroto.utils.MyPopupMenu;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as click, seek bar and checkbox listener, so each callback switches on the
 * view id to find the control that fired.
 */
public class CenterControlActivity extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener,CompoundButton.OnCheckedChangeListener {
	/**
	 * Passed to SelectBoobAdapter and checked in the dialog's dismiss listener to choose
	 * sendBoobCmd; any other value, such as WHICH_CONDITION, takes the air-conditioner branch.
	 */
	public static final int WHICH_BOOB = 11;
	public static final int WHICH_CONDITION = 12;
	private ImageView  btn_guimen,  mic_voice_down, mic_voice_up,
			mic_voice_quite, line_voice_down, line_voice_up, line_voice_quite,
			 im_condition, im_boob,projector_switcher_image;
	private RadioButton rb_projector1, rb_projector2;
	private TextView btn_classBegin, btn_classOver, btn_screenLock,btn_lock,btn_unLock,
			btn_screenUnlock, signal_computer, signal_notebook,
			signal_zhantai, signal_tuozhan1, signal_tuozhan2, signal_video1,
			signal_video2,projector_lock,projector_unlock;
	private RelativeLayout btn_centerControl, btn_camera,projector_switcher;
	private TextView back, menu,cc_ip, boobTv, conditionTv;
	private TextView btn_window_open,btn_screenBlack,btn_screenRecover, btn_window_close, btn_window_stop, btn_screen_down,
			btn_screen_up, btn_screen_stop;
	private CheckBox computer_box, LED_box, condition_box, boob_box;
	private SeekBar  mic_seekbar, line_seekbar;
	private MyPopupMenu popupMenu;
	private ViewPager viewPager;
	private View leftView, rightView;
	private List<View> views = null;
	private DeviceStatus status;
	private MyHttpUtils myHttpUtils;
	private TextView wrong_cc, wrong_camera, wrong_mianban, wrong_projector, wrong_screen, wrong_LED, wrong_boob, wrong_computer,
			wrong_condition, wrong_curtain;
	/**
	 * Scratch values for the step buttons: each press reads the bar's progress, moves it by
	 * EACHPROGRESS and writes it back.
	 */
	private int line_curProgress;
	private int mic_curProgress;
	/**
	 * Step size for the volume buttons; with 1, a bar at 20 goes to 19 or 21.
	 */
	private final int EACHPROGRESS = 1;
	/**
	 * Follows rb_projector1's checked state and picks chooseProjector1 or chooseProjector2 for
	 * left-page clicks.
	 */
	private boolean isProjector1 = true;
	/**
	 * Per-projector cache read by refreshProjectorViews: index 0 lock (0 locked, 1 not), 1 black
	 * screen (0 black, 1 recovered), 2 power (0 on, 1 off), 3 signal code 2 to 8.
	 */
	private int[] projector1_state = new int[4];
	/**
	 * Never filled from the server: setViewStatus resets it to 1, 1, 1, 2 on every refresh, and no
	 * click handler writes it.
	 */
	private int[] projector2_state = new int[4];
	/** mic是否被禁音 */
	private boolean mic_forbiden = false;
	private boolean line_forbiden = false;
	/**
	 * Level to restore when a channel is unmuted; set from stus index 13 or 15 on refresh and from
	 * the bar before each mute or step.
	 */
	private int mic_forbidenPosition = 0;
	private int line_forbidenPosition = 0;
	private HttpUrls httpUrls;
	private int boobNums = 0;
	private int conditionNums = 0;
	/**
	 * Per-unit on/off flags from IpUtils.getStatus, replaced on each refresh; a dialog is offered
	 * only when the list is non-empty, and its dismiss sends one command per entry.
	 */
	private List<Integer> boobSelectedPositions = new ArrayList<Integer>();
	private List<Integer> conditionSelectedPositions = new ArrayList<Integer>();
	/**
	 * Loaded once in onCreate; when true, the guarded clicks wait for the confirmation dialog
	 * instead of acting.
	 */
	private boolean isConfirmAgain=false;
	/**
	 * Starts true so the projector-only buttons work before the first refresh; a 1 at stus index 1
	 * or at status[2] sets it false.
	 */
	private boolean isProjectorOn=true;
	/**
	 * Class id from the intent; stays 0 when the extra is missing, and is sent both in the status
	 * request and to the camera screen.
	 */
	private int cid=0;
	/**
	 * Marker in Message.arg1 telling handler to repaint from status.
	 */
	private final int ARG1=111;
	/**
	 * Created on the main thread, so handleMessage runs there. It repaints from the status field
	 * as it stands when the message is handled, not from a copy taken when the message was sent.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case ARG1:
				refreshAllUI(status);
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_control_layout);
		popupMenu = new MyPopupMenu(this);
		isConfirmAgain = new LoginSpUtils(this).isConfirmAgain();
		httpUrls=new HttpUrls(this);
		myHttpUtils=new MyHttpUtils(this);
		//获取班级ID
		Intent intent=getIntent();
		// If the intent were null, no fetch would start and status would stay null, leaving every
		// command helper silent.
		if (intent!=null) {
			cid=intent.getIntExtra("cid", 0);
			// The request starts before initView. The refresh arrives as a handler message, which
			// cannot be handled until onCreate has returned and the views are bound.
			getDevicesStatus();
		}
		//注册广播
		receiver=new FinishBroadcastReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(Constant.FINISH_BROADCAST);
		// Paired with unregisterReceiver in onDestroy; a FINISH_BROADCAST arriving at any time
		// while this screen exists closes it.
		registerReceiver(receiver, filter);
		initView();
		initViews();
	}
	private BroadcastReceiver receiver;
	/**
	 * Closes the activity when the finish action arrives; the equals check matches the filter's
	 * single action.
	 */
	class FinishBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constant.FINISH_BROADCAST)) {
				finish();
			}
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate; Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered.
		unregisterReceiver(receiver);
	}
	
	/**
	 * Inflates both pages without a parent, binds the title bar, then binds each page's widgets.
	 * initViews must run after this because it hands these two views to the pager.
	 */
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.center_control_viewpager);
		leftView = (LayoutInflater.from(this)).inflate(
				R.layout.center_control_layout_left, null);
		rightView = (LayoutInflater.from(this)).inflate(
				R.layout.center_control_layout_right, null);
		
		menu = (TextView) findViewById(R.id.title_actionbar_right);
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(this);
		back = (TextView) findViewById(R.id.title_actionbar_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		initLeftView();
		initRightView();

	}
	/**
	 * Page order is fixed: the left view is the first page and the right view is the second.
	 */
	private void initViews() {
		views = new ArrayList<View>();
		views.add(leftView);
		views.add(rightView);
		viewPager.setAdapter(new CenterPagerAdapter(views));
	}

	/**
	 * Binds left-page widgets and routes most of their clicks to onClick; btn_centerControl,
	 * btn_guimen, cc_ip and the status badges get no click listener.
	 */
	private void initLeftView() {
		btn_centerControl = (RelativeLayout) leftView
				.findViewById(R.id.center_control_ip_relative);
		cc_ip = (TextView) leftView.findViewById(R.id.center_control_ip);
		btn_camera = (RelativeLayout) leftView
				.findViewById(R.id.center_control_camera);
		btn_camera.setOnClickListener(this);
		btn_guimen = (ImageView) leftView
				.findViewById(R.id.center_control_guimen_image);
		btn_classBegin = (TextView) leftView
				.findViewById(R.id.center_control_class_begin);
		btn_classBegin.setOnClickListener(this);
		btn_classOver = (TextView) leftView
				.findViewById(R.id.center_control_class_over);
		btn_classOver.setOnClickListener(this);
		btn_lock = (TextView) leftView.findViewById(R.id.center_control_diansuo_lock);
		btn_lock.setOnClickListener(this);
		btn_unLock = (TextView) leftView.findViewById(R.id.center_control_diansuo_unlock);
		btn_unLock.setOnClickListener(this);
		btn_screenLock = (TextView) leftView.findViewById(R.id.center_control_screen_lock);
		btn_screenLock.setOnClickListener(this);
		btn_screenUnlock = (TextView) leftView.findViewById(R.id.center_control_screen_unlock);
		btn_screenUnlock.setOnClickListener(this);
		btn_screenBlack=(TextView) leftView.findViewById(R.id.center_control_projector_screen_frozen);
		btn_screenBlack.setOnClickListener(this);
		btn_screenRecover=(TextView) leftView.findViewById(R.id.center_control_projector_screen_recover);
		btn_screenRecover.setOnClickListener(this);
		signal_computer = (TextView) leftView
				.findViewById(R.id.center_control_signal_computer);
		signal_computer.setOnClickListener(this);
		signal_notebook = (TextView) leftView
				.findViewById(R.id.center_control_signal_notebook);
		signal_notebook.setOnClickListener(this);
		signal_tuozhan1 = (TextView) leftView
				.findViewById(R.id.center_control_signal_tuozhan_1);
		signal_tuozhan1.setOnClickListener(this);
		signal_tuozhan2 = (TextView) leftView
				.findViewById(R.id.center_control_signal_tuozhan_2);
		signal_tuozhan2.setOnClickListener(this);
		signal_video1 = (TextView) leftView
				.findViewById(R.id.center_control_signal_video_1);
		signal_video1.setOnClickListener(this);
		signal_video2 = (TextView) leftView
				.findViewById(R.id.center_control_signal_video_2);
		signal_video2.setOnClickListener(this);
		signal_zhantai = (TextView) leftView
				.findViewById(R.id.center_control_signal_zhantai);
		signal_zhantai.setOnClickListener(this);
		projector_lock = (TextView) leftView.findViewById(R.id.center_control_projector_screen_lock);
		projector_lock.setOnClickListener(this);
		projector_unlock = (TextView) leftView.findViewById(R.id.center_control_projector_screen_unlock);
		projector_unlock.setOnClickListener(this);
		
		projector_switcher=(RelativeLayout) leftView.findViewById(R.id.center_control_projector_switcher);
		projector_switcher.setOnClickListener(this);
		projector_switcher_image=(ImageView) leftView.findViewById(R.id.center_control_projector_switcher_image);
		rb_projector1 = (RadioButton) leftView
				.findViewById(R.id.center_control_projector_1);
		// isProjector1 follows this button, so it also goes false when the button becomes
		// unchecked; only a check repaints from projector1_state.
		rb_projector1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isProjector1=isChecked;
				if(isChecked){
					refreshProjectorViews(projector1_state);
				}
			}
		});
		rb_projector2 = (RadioButton) leftView
				.findViewById(R.id.center_control_projector_2);
		// Only repaints from projector2_state; this listener does not change isProjector1.
		rb_projector2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					refreshProjectorViews(projector2_state);
				}
			}
		});

		// 设备状态
		wrong_cc = (TextView) leftView.findViewById(R.id.center_control_ip_wrong);
		wrong_camera = (TextView) leftView.findViewById(R.id.center_control_camera_wrong);
		wrong_mianban = (TextView) leftView.findViewById(R.id.center_control_mianban_wrong);
		wrong_projector = (TextView) leftView.findViewById(R.id.center_control_projector_wrong);
	}

	/**
	 * Binds right-page widgets. The air-conditioner icon and text share one case in
	 * onRightViewClick, as do the boob icon and text, so either widget of a pair opens the same
	 * dialog.
	 */
	private void initRightView() {
		// 音量调节
		mic_voice_down = (ImageView) rightView
				.findViewById(R.id.center_control_mic_voice_down);
		mic_voice_down.setOnClickListener(this);
		mic_voice_up = (ImageView) rightView
				.findViewById(R.id.center_control_mic_voice_up);
		mic_voice_up.setOnClickListener(this);
		mic_voice_quite = (ImageView) rightView
				.findViewById(R.id.center_control_mic_novoice);
		mic_voice_quite.setOnClickListener(this);

		// 音量调节_seekbar
		mic_seekbar = (SeekBar) rightView
				.findViewById(R.id.center_control_mic_seekbar);
		mic_seekbar.setOnSeekBarChangeListener(this);
		// The starting values come from the layout until a refresh sets the bars.
		mic_curProgress = mic_seekbar.getProgress();

		// 线路音量调节_seekbar
		line_voice_down = (ImageView) rightView
				.findViewById(R.id.center_control_line_voice_down);
		line_voice_down.setOnClickListener(this);
		line_voice_up = (ImageView) rightView
				.findViewById(R.id.center_control_line_voice_up);
		line_voice_up.setOnClickListener(this);
		line_voice_quite = (ImageView) rightView
				.findViewById(R.id.center_control_line_novoice);
		line_voice_quite.setOnClickListener(this);
		line_seekbar = (SeekBar) rightView
				.findViewById(R.id.center_control_line_seekbar);
		line_seekbar.setOnSeekBarChangeListener(this);
		line_curProgress = line_seekbar.getProgress();

		// 电动窗帘、电动屏幕
		btn_window_open = (TextView) rightView
				.findViewById(R.id.center_control_window_on);
		btn_window_open.setOnClickListener(this);
		btn_window_close = (TextView) rightView
				.findViewById(R.id.center_control_window_close);
		btn_window_close.setOnClickListener(this);
		btn_window_stop = (TextView) rightView
				.findViewById(R.id.center_control_window_stop);
		btn_window_stop.setOnClickListener(this);
		btn_screen_down = (TextView) rightView
				.findViewById(R.id.center_control_screen_down);
		btn_screen_down.setOnClickListener(this);
		btn_screen_up = (TextView) rightView
				.findViewById(R.id.center_control_screen_up);
		btn_screen_up.setOnClickListener(this);
		btn_screen_stop = (TextView) rightView
				.findViewById(R.id.center_control_screen_stop);
		btn_screen_stop.setOnClickListener(this);
		// 空调和吸顶头选择
		boobTv = (TextView) rightView
				.findViewById(R.id.center_control_right_boob_text);
		boobTv.setOnClickListener(this);
		im_boob = (ImageView) rightView
				.findViewById(R.id.center_control_right_icon_3);
		im_boob.setOnClickListener(this);

		conditionTv = (TextView) rightView
				.findViewById(R.id.center_control_right_text_2);
		conditionTv.setOnClickListener(this);
		im_condition = (ImageView) rightView
				.findViewById(R.id.center_control_right_icon_2);
		im_condition.setOnClickListener(this);

		// 吸顶机，led，电脑点击事件
		computer_box = (CheckBox) rightView
				.findViewById(R.id.center_control_right_computer);
		// These four boxes report to onCheckedChanged, which sends power commands only once status
		// is loaded.
		computer_box.setOnCheckedChangeListener(this);
		LED_box = (CheckBox) rightView
				.findViewById(R.id.center_control_right_led);
		LED_box.setOnCheckedChangeListener(this);
		condition_box = (CheckBox) rightView
				.findViewById(R.id.center_control_right_air_condition);
		condition_box.setOnCheckedChangeListener(this);
		boob_box = (CheckBox) rightView
				.findViewById(R.id.center_control_right_boob);
		boob_box.setOnCheckedChangeListener(this);

		// 当前状态
		wrong_computer = (TextView) rightView
				.findViewById(R.id.center_control_right_computer_wrong);
		wrong_LED = (TextView) rightView
				.findViewById(R.id.center_control_right_led_wrong);
		wrong_condition = (TextView) rightView
				.findViewById(R.id.center_control_right_air_condition_wrong);
		wrong_boob = (TextView) rightView
				.findViewById(R.id.center_control_right_boob_wrong);
		wrong_curtain = (TextView) rightView
				.findViewById(R.id.center_control_window_wrong);
		wrong_screen = (TextView) rightView
				.findViewById(R.id.center_control_screen_wrong);
	}

	/**
	 * 刷新页面
	 * @param deviceStatus
	 */
	private void refreshAllUI(DeviceStatus deviceStatus){
		// 刷新页面
		if (deviceStatus != null) {
			// 中控ip
			cc_ip.setText(deviceStatus.getCcip());
			// The badges read stus indices 1 to 7 for projector, screen, LED, boob, curtain,
			// mianban and air conditioner. getStus must hold at least 16 entries, since
			// setViewStatus reads up to index 15.
			refreshUI(wrong_cc,deviceStatus.getCcstu());//状态
			refreshUI(wrong_computer,deviceStatus.getPcstu());//状态
			refreshUI(wrong_projector,deviceStatus.getStus().get(1));//状态
			refreshUI(wrong_screen,deviceStatus.getStus().get(2));//状态
			refreshUI(wrong_LED,deviceStatus.getStus().get(3));//状态
			refreshUI(wrong_boob,deviceStatus.getStus().get(4));//状态
			refreshUI(wrong_curtain,deviceStatus.getStus().get(5));//状态
			refreshUI(wrong_mianban,deviceStatus.getStus().get(6));//状态
			refreshUI(wrong_condition,deviceStatus.getStus().get(7));//状态
			// One badge covers all cameras, and the loop stops at the first 0, so any offline
			// camera leaves it shown. For stu values 1, 0, 1 it is hidden, then shown, and the
			// loop breaks. For all 1 it ends hidden. An empty list leaves it unchanged.
			for (int i = 0; i < deviceStatus.getVs().size(); i++) {
				int stu=deviceStatus.getVs().get(i).getStu();
				refreshUI(wrong_camera,stu);// 状态
				if(stu==0){
					break;
				}
			}
			
			setViewStatus(deviceStatus);
			
			

		}
	}
	
	/**
	 * Maps the indexed stus values onto buttons and fields. Each check handles only 0 and 1, or
	 * the listed signal codes, so any other value keeps the previous look.
	 */
	private void setViewStatus(DeviceStatus deviceStatus) {
		//刷新页面UI
		if (deviceStatus.getStus().get(0) == 0) {// 中控
			btn_guimen.setEnabled(false);
		} else if (deviceStatus.getStus().get(0) == 1) {
			btn_guimen.setEnabled(true);
		}
		// Here 1 means the projector is off: the switch goes white and isProjectorOn becomes
		// false, which blocks the projector lock and black-screen clicks.
		if (deviceStatus.getStus().get(1) == 1) {//投影机是否打开
			isProjectorOn=false;
			projector_switcher.setBackgroundResource(R.drawable.choose_classroom_floor_white_shape);
			projector_switcher_image.setImageResource(R.drawable.ic_switcher);
		}else if (deviceStatus.getStus().get(1) == 0) {//投影机是否打开
			isProjectorOn=true;
			projector_switcher.setBackgroundResource(R.drawable.choose_classroom_floor_blue_shape);
			projector_switcher_image.setImageResource(R.drawable.ic_switcher_checked);
		}
		//吸顶机操作命令信息及返回信息
		boobSelectedPositions=IpUtils.getStatus(deviceStatus.getStus().get(4));
		
		if (deviceStatus.getStus().get(6) == 1) {//屏幕是否锁定
			btn_screenLock.setEnabled(false);
		} else if (deviceStatus.getStus().get(6) == 0) {
			btn_screenLock.setEnabled(true);
		}
		//空调操作指令及返回信息
		conditionSelectedPositions=IpUtils.getStatus(deviceStatus.getStus().get(7));
		
		// 中控配置信息
		if (deviceStatus.getStus().get(9) == 0) {// 中控投影锁定
			projector_lock.setEnabled(false);
		} else if (deviceStatus.getStus().get(9) == 1) {
			projector_lock.setEnabled(true);
		}
		if (deviceStatus.getStus().get(10) == 0) {// 中控投影黑屏
			btn_screenBlack.setEnabled(false);
		} else if (deviceStatus.getStus().get(10) == 1) {
			btn_screenBlack.setEnabled(true);
		}
		
		// Signal codes 2 to 8 match the data values the signal buttons send. This branch only
		// highlights the matching button and does not reset the others, unlike setProjectorSignal.
		if (deviceStatus.getStus().get(11) == 2) {// 信号源
			setProjectorSignalSelected(signal_computer);
		} else if (deviceStatus.getStus().get(11) == 3) {
			setProjectorSignalSelected(signal_notebook);
		} else if (deviceStatus.getStus().get(11) == 4) {
			setProjectorSignalSelected(signal_zhantai);
		} else if (deviceStatus.getStus().get(11) == 5) {
			setProjectorSignalSelected(signal_tuozhan1);
		} else if (deviceStatus.getStus().get(11) == 6) {
			setProjectorSignalSelected(signal_tuozhan2);
		} else if (deviceStatus.getStus().get(11) == 7) {
			setProjectorSignalSelected(signal_video1);
		} else if (deviceStatus.getStus().get(11) == 8) {
			setProjectorSignalSelected(signal_video2);
		}

		//获取mic张麦状态值
		if (deviceStatus.getStus().get(12) == 0) {
			mic_forbiden = true;
			setVoiceNoState(mic_voice_quite, mic_forbiden);
		}else if(deviceStatus.getStus().get(12) == 1){
			mic_forbiden = false;
			setVoiceNoState(mic_voice_quite, mic_forbiden);
		}
		// The level is stored even when muted, so unmuting restores it, but it goes on the bar
		// only when not muted. A bar change here fires onProgressChanged, which sends the level
		// back as a CMD_MIC command.
		mic_forbidenPosition=deviceStatus.getStus().get(13);
		if (!mic_forbiden) {
			mic_seekbar.setProgress(deviceStatus.getStus().get(13));
		}
		
		if (deviceStatus.getStus().get(14) == 0) {
			line_forbiden = true;
			setVoiceNoState(line_voice_quite, line_forbiden);
		}else if (deviceStatus.getStus().get(14) == 1) {
			line_forbiden = false;
			setVoiceNoState(line_voice_quite, line_forbiden);
		}
		// Same pattern for the line channel, using stus indices 14 and 15 and CMD_LINE.
		line_forbidenPosition=deviceStatus.getStus().get(15);
		if (!line_forbiden) {
			line_seekbar.setProgress(deviceStatus.getStus().get(15));
		}
		
		// Seeds projector1_state from the same indices, so choosing projector 1 again repaints
		// what the server reported.
		projector1_state[0]=deviceStatus.getStus().get(9);//锁定状态
		projector1_state[1]=deviceStatus.getStus().get(10);//黑屏状态
		projector1_state[2]=deviceStatus.getStus().get(1);//是否开机
		projector1_state[3]=deviceStatus.getStus().get(11);//信号源
		
		// Fixed defaults: lock and black screen released, power off, signal code 2, the code the
		// computer button sends.
		projector2_state[0]=1;//锁定状态
		projector2_state[1]=1;//黑屏状态
		projector2_state[2]=1;//是否开机
		projector2_state[3]=2;//信号源
	}
	/**
	 * Repaints the left page from a four-entry cache and, unlike setViewStatus, resets the other
	 * signal buttons. Example: {1, 1, 0, 3} enables lock and black screen, shows the switch on and
	 * highlights only the notebook button.
	 */
	private void refreshProjectorViews(int[] status){
		if (status[0] == 0) {// 中控投影锁定,0锁定，1未锁定
			projector_lock.setEnabled(false);
		} else if (status[0] == 1) {
			projector_lock.setEnabled(true);
		}
		if (status[1] == 0) {// 中控投影黑屏，0黑屏，1恢复
			btn_screenBlack.setEnabled(false);
		} else if (status[1] == 1) {
			btn_screenBlack.setEnabled(true);
		}
		if (status[2] == 1) {//投影机是否打开
			isProjectorOn=false;
			projector_switcher.setBackgroundResource(R.drawable.choose_classroom_floor_white_shape);
			projector_switcher_image.setImageResource(R.drawable.ic_switcher);
		}else if (status[2] == 0) {//投影机是否打开
			isProjectorOn=true;
			projector_switcher.setBackgroundResource(R.drawable.choose_classroom_floor_blue_shape);
			projector_switcher_image.setImageResource(R.drawable.ic_switcher_checked);
		}
		if (status[3] == 2) {// 信号源
			setProjectorSignal(signal_computer, signal_notebook,
					signal_tuozhan1, signal_tuozhan2, signal_video1,
					signal_video2, signal_zhantai);
		} else if (status[3] == 3) {
			setProjectorSignal(signal_notebook, signal_computer,
					signal_tuozhan1, signal_tuozhan2, signal_video1,
					signal_video2, signal_zhantai);
		} else if (status[3] == 4) {
			setProjectorSignal(signal_zhantai, signal_computer,signal_notebook,
					signal_tuozhan1, signal_tuozhan2, signal_video1,
					signal_video2);
		} else if (status[3] == 5) {
			setProjectorSignal(signal_tuozhan1, signal_computer,
					signal_notebook,  signal_tuozhan2, signal_video1,
					signal_video2, signal_zhantai);
		} else if (status[3] == 6) {
			setProjectorSignal(signal_tuozhan2, signal_computer,
					signal_notebook, signal_tuozhan1, signal_video1,
					signal_video2, signal_zhantai);
		} else if (status[3] == 7) {
			setProjectorSignal(signal_video1, signal_computer, signal_notebook,
					signal_tuozhan1, signal_tuozhan2, signal_video2,
					signal_zhantai);
		} else if (status[3] == 8) {
			setProjectorSignal(signal_video2, signal_computer,signal_notebook,
					signal_tuozhan1, signal_video1, signal_tuozhan2,
					signal_zhantai);
		}
	}
	
	/**
	 * Only 0 sets the offline background; hiding with 1 keeps whatever background the badge
	 * already has.
	 */
	private void refreshUI(TextView wrong,int status){
		if (status == 1) {
			wrong.setVisibility(View.INVISIBLE);
		} else if(status==0){
			wrong.setBackgroundResource(R.drawable.circle_textview_shape_offline);
			wrong.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * status is dereferenced directly. The only caller is showAllDialog's dismiss listener, and
	 * that dialog is built only when status is non-null. Operation is 1 for a checked entry and 0
	 * otherwise.
	 */
	private void sendBoobCmd(int position,int operation){
		sendCmd(JsonUtils.getRaramsOP(Constant.CMD_ITEM_BOOB, status.getAcip(),operation, position));
	}
	private void sendConditionCmd(int position,int operation){
		sendCmd(JsonUtils.getRaramsOP(Constant.CMD_AIR_CONDITION, status.getAcip(), operation, position));
	}
	/**
	 * 弹出对话框
	 */
	private void showAllDialog(final List<Integer> selectedPosition,final int which) {
		if (status != null) {
			final Dialog dialog = new Dialog(this, R.style.myDialogTheme);
			LogUtils.info(selectedPosition.toString());

			View view = LayoutInflater.from(this).inflate(
					R.layout.select_all_air_condition_layout, null);
			final ListView listview = (ListView) view
					.findViewById(R.id.select_all_air_condition_listview);

			final CheckBox allCheck = (CheckBox) view
					.findViewById(R.id.select_all_air_condition_all);
			allCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					setAllChecked(listview, isChecked);
				}
			});

			final SelectBoobAdapter selectBoobAdapter = new SelectBoobAdapter(
					selectedPosition, this, which);

			listview.setAdapter(selectBoobAdapter);
			selectBoobAdapter.setOnItemCheckedListener(new SelectBoobAdapter.OnItemChecked() {

				@Override
				public void onItemChecked(int count) {
					// setChecked fires the all box's listener only when its state actually
					// changes, so this can run setAllChecked on the rows.
					if (count == selectedPosition.size()) {
						allCheck.setChecked(true);
					}else {
						allCheck.setChecked(false);
					}
				}
			});
			
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Sends the whole list, not just the changes, using each entry's index as the
					// position. For [1, 0, 1] it sends position 0 on, position 1 off and position
					// 2 on.
					if(which==WHICH_BOOB){
						for (int i = 0; i < selectedPosition.size(); i++) {
							if (selectedPosition.get(i) == 1) {
								sendBoobCmd(i, 1);
							} else{
								sendBoobCmd(i, 0);
							}
						}
						
					}else{
						for (int i = 0; i < selectedPosition.size(); i++) {
							if (selectedPosition.get(i) == 1) {
								sendConditionCmd(i, 1);
							} else{
								sendConditionCmd(i, 0);
							}
						}
					}
				}
			});
			dialog.show();
			// The width is set after show, to 60 percent of getScreenWidth, truncated by the int
			// cast; a width of 1080 gives 648.
			WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
			params.width=(int) (getScreenWidth()*0.6);
			dialog.getWindow().setAttributes(params);
		
		}
	}
	/**
	 * 全选
	 * @param listView
	 * @param isChecked
	 */
	private void setAllChecked(ListView listView,boolean isChecked){
		// Only rows currently laid out are children of the ListView, so rows scrolled out of view
		// are not touched. Checking all also disables each box, so single rows cannot be cleared
		// until the all box is unchecked.
		for (int i = 0; i < listView.getChildCount(); i++) {
			CheckBox cb=(CheckBox) listView.getChildAt(i).findViewById(R.id.select_all_air_condition_list_item_checkbox);
			if (isChecked) {
				cb.setChecked(isChecked);
				cb.setEnabled(false);
			}else {
				cb.setChecked(false);
				cb.setEnabled(true);
			}
		}
	}
	
	/**
	 * 获取设备状态接口
	 */
	private void getDevicesStatus(){
		// Posts cid as a form field; onStart shows a progress dialog, and both outcomes dismiss
		// it.
		RequestParams params=new RequestParams();
		//班级cid
		params.addBodyParameter("cid", cid+"");
		LogUtils.info(httpUrls.getDeviceStatusUrl());
		myHttpUtils.send(HttpRequest.HttpMethod.POST, httpUrls.getDeviceStatusUrl(), params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialogDismiss();
				Toast.makeText(CenterControlActivity.this, "请求设备状态失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialogDismiss();
				LogUtils.info(responseInfo.result);
				if (responseInfo != null && responseInfo.result != null) {
					// The raw body passes through httpUrls.getJsonDataOfObj before parsing. status
					// is assigned even when r is non-zero, which lets the command helpers send,
					// but only r equal to 0 schedules a repaint.
					String json = httpUrls.getJsonDataOfObj(responseInfo.result);
					try {
						status = JSON.parseObject(json, DeviceStatus.class);
						if (status.getR()==0) {
							Message msg = handler.obtainMessage();
							msg.arg1 = ARG1;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			};
			
		});
	}
	
	/**
	 * 发送命令指令至后台
	 * @param params 命令
	 */
	private void sendCmd(RequestParams params){
		// Both callbacks are empty, so a failed command is not reported, and the button changes
		// callers made before sending stay as they are.
		myHttpUtils.sendCmd(params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
			}
		});
	}
	
	/**
	 * 设置当前投影仪信号选中
	 * @param selected
	 * @param unselecteds
	 */
	private void setProjectorSignal(TextView selected,
			TextView... unselecteds) {
		setProjectorSignalSelected(selected);
		for (TextView textView : unselecteds) {
			textView.setBackgroundResource(R.drawable.choose_classroom_floor_white_shape);
			textView.setTextColor(getResources().getColor(R.color.black));
		}
	}

	private void setProjectorSignalSelected(TextView selected) {
		selected.setBackgroundResource(R.drawable.choose_classroom_floor_blue_shape);
		selected.setTextColor(getResources().getColor(R.color.white));
	}
	/**
	 * 设置禁音图标
	 * @param imageView	图标
	 * @param isForbiden	是否禁音
	 */
	private void setVoiceNoState(ImageView imageView,boolean isForbiden){
		if(isForbiden){
			//禁音图标
			imageView.setImageResource(R.drawable.ic_voice_no_checked);
		}else{
			//恢复音量图标
			imageView.setImageResource(R.drawable.ic_voice_quite);

		}
	}
	
	@Override
	public void onClick(View v) {
		// The two title buttons are handled here. Any other id goes to both page handlers, whose
		// id sets do not overlap, so at most one of them acts.
		switch (v.getId()) {
		case R.id.title_actionbar_left:
			finish();
			break;
		case R.id.title_actionbar_right:
			popupMenu.showOrDismiss(menu, 0, 0);
			break;

		default:
			onLeftViewClick(v);
			onRightViewClick(v);
			break;
		}
	}
	
	private void onLeftViewClick(View v) {
		if(isProjector1){
			chooseProjector1(v);
		}else{
			chooseProjector2(v);
		}
	}
	/**
	 * Left-page actions for projector 1. Guarded cases return after showAlertDialog when
	 * confirmation is on. Otherwise button enablement and projector1_state change before the
	 * command is sent, without waiting for a reply.
	 */
	private void chooseProjector1(View v){
		switch (v.getId()) {
		case R.id.center_control_camera:
			Intent intent=new Intent(this, VedioServerActivity.class);
			intent.putExtra("cid", cid);
			startActivity(intent);
			break;
		case R.id.center_control_class_begin:
			if (isConfirmAgain) {
				showAlertDialog(v);
				return;
			}
			// Begin disables its own button and over re-enables it; operation 1 begins the class
			// and 0 ends it.
			btn_classBegin.setEnabled(false);
			sendShortCmd(Constant.CMD_CLASS,1);
			break;
		case R.id.center_control_class_over:
			if (isConfirmAgain) {
				showAlertDialog(v);
				return;
			}
			btn_classBegin.setEnabled(true);
			sendShortCmd(Constant.CMD_CLASS, 0);
			break;
		case R.id.center_control_screen_lock:
			if (isConfirmAgain) {
				showAlertDialog(v);
				return;
			}
			btn_screenLock.setEnabled(false);
			sendShortCmd(Constant.CMD_MIANBAN, 0);
			break;
		case R.id.center_control_screen_unlock:
			if (isConfirmAgain) {
				showAlertDialog(v);
				return;
			}
			btn_screenLock.setEnabled(true);
			sendShortCmd(Constant.CMD_MIANBAN, 1);
			break;
		case R.id.center_control_diansuo_lock:
			if (isConfirmAgain) {
				showAlertDialog(v);
				return;
			}
			btn_lock.setEnabled(false);
			sendShortCmd(Constant.CMD_JIANGTAI,0);
			break;
		case R.id.center_control_diansuo_unlock:
			if (isConfirmAgain) {
				showAlertDialog(v);
				return;
			}
			btn_lock.setEnabled(true);
			sendShortCmd(Constant.CMD_JIANGTAI,1);
			break;
		case R.id.center_control_projector_screen_lock:
			// Lock and black-screen requests are dropped silently while isProjectorOn is false.
			if (isProjectorOn) {
				if (isConfirmAgain) {
					showAlertDialog(v);
					return;
				}
				projector_lock.setEnabled(false);
				projector1_state[0]=0;
				sendLongCmd(Constant.CMD_PROJECTOR_LOCK,0,0);
			}
			break;
		case R.id.center_control_projector_screen_unlock:
			if (isProjectorOn) {
				if (isConfirmAgain) {
					showAlertDialog(v);
					return;
				}
				projector_lock.setEnabled(true);
				projector1_state[0]=1;
				sendLongCmd(Constant.CMD_PROJECTOR_LOCK,1,0);
			}
			break;
		case R.id.center_control_projector_screen_frozen:
			if (isProjectorOn) {
				if (isConfirmAgain) {
					showAlertDialog(v);
					return;
				}
				btn_screenBlack.setEnabled(false);
				projector1_state[1]=0;
				sendLongCmd(Constant.CMD_PROJECTOR_PROZEN,0,1);
			}
			break;
		case R.id.center_control_projector_screen_recover:
			if (isProjectorOn) {
				if (isConfirmAgain) {
					showAlertDialog(v);
					return;
				}
				btn_screenBlack.setEnabled(true);
				
				projector1_state[1]=1;
				sendLongCmd(Constant.CMD_PROJECTOR_PROZEN,1,1);
			}
			break;
		// With confirmation on, the label passed depends on the current state. Otherwise the
		// switch flips at once: turning on sets cache entries 0 to 2 to 0, and turning off enables
		// the lock and black-screen buttons and sets those entries to 1.
		case R.id.center_control_projector_switcher:
			if(isConfirmAgain){
				if(isProjectorOn){//打开，现在要关闭
					showAlertDialog(v,"关闭");
				}else{//关闭，现在要打开
					 showAlertDialog(v,"打开");
				}
			}else{
				isProjectorOn=!isProjectorOn;
				if(isProjectorOn){
					projector_switcher.setBackgroundResource(R.drawable.choose_classroom_floor_blue_shape);
					projector_switcher_image.setImageResource(R.drawable.ic_switcher_checked);
					sendShortCmd(Constant.CMD_PROJECTOR_ON,1);
					projector1_state[0]=0;
					projector1_state[1]=0;
					projector1_state[2]=0;
				}else{//关闭投影机时，打开“锁定”“黑屏”按钮
					projector_switcher.setBackgroundResource(R.drawable.choose_classroom_floor_white_shape);
					projector_switcher_image.setImageResource(R.drawable.ic_switcher);
					btn_screenBlack.setEnabled(true);
					projector_lock.setEnabled(true);
					projector1_state[0]=1;
					projector1_state[1]=1;
					projector1_state[2]=1;
					sendShortCmd(Constant.CMD_PROJECTOR_ON,0);
				}
			}
			break;
		// Signal buttons skip both the confirmation and the power check; the data values 2 to 8
		// match the codes setViewStatus reads from stus index 11.
		case R.id.center_control_signal_computer:
			setProjectorSignal(signal_computer, signal_notebook,
					signal_tuozhan1, signal_tuozhan2, signal_video1,
					signal_video2, signal_zhantai);
			sendLongCmd(Constant.CMD_PROJECTOR_SIGNAL,1,2);
			projector1_state[3]=2;
			break;
		case R.id.center_control_signal_notebook:
			setProjectorSignal(signal_notebook, signal_computer,
					signal_tuozhan1, signal_tuozhan2, signal_video1,
					signal_video2, signal_zhantai);
			sendLongCmd(Constant.CMD_PROJECTOR_SIGNAL,1,3);
			projector1_state[3]=3;
			break;
		case R.id.center_control_signal_zhantai:
			setProjectorSignal(signal_zhantai, signal_video2,signal_video1,
					signal_tuozhan2, signal_tuozhan1, signal_notebook,
					signal_computer);
			sendLongCmd(Constant.CMD_PROJECTOR_SIGNAL,1,4);
			projector1_state[3]=4;
			break;
		case R.id.center_control_signal_tuozhan_1:
			setProjectorSignal(signal_tuozhan1, signal_notebook,
					signal_computer, signal_tuozhan2, signal_video1,
					signal_video2, signal_zhantai);
			sendLongCmd(Constant.CMD_PROJECTOR_SIGNAL,1,5);
			projector1_state[3]=5;
			break;
		case R.id.center_control_signal_video_1:
			setProjectorSignal(signal_video1,
					signal_tuozhan2,
					signal_tuozhan1, signal_notebook,signal_computer,
					signal_video2, signal_zhantai);
			sendLongCmd(Constant.CMD_PROJECTOR_SIGNAL,1,7);
			projector1_state[3]=7;
			break;
		case R.id.center_control_signal_tuozhan_2:
			setProjectorSignal(signal_tuozhan2, signal_tuozhan1,
					signal_notebook, signal_computer, signal_video1,
					signal_video2, signal_zhantai);
			sendLongCmd(Constant.CMD_PROJECTOR_SIGNAL,1,6);
			projector1_state[3]=6;
			break;
		case R.id.center_control_signal_video_2:
			setProjectorSignal(signal_video2,
					signal_video1,
					signal_tuozhan2, signal_tuozhan1, signal_notebook,
					signal_computer, signal_zhantai);
			sendLongCmd(Constant.CMD_PROJECTOR_SIGNAL,1,8);
			projector1_state[3]=8;
			break;
		}
	}
	/**
	 * Projector 2 handles only the shared controls, so its lock, black-screen, switch and signal
	 * clicks do nothing. Its diansuo lock and unlock skip confirmation.
	 */
	private void chooseProjector2(View v){
		switch (v.getId()) {
		case R.id.center_control_camera:
			Intent intent=new Intent(this, VedioServerActivity.class);
			intent.putExtra("cid", cid);
			startActivity(intent);
			break;
		case R.id.center_control_class_begin:
			if (isConfirmAgain) {
				showAlertDialog(v);
				return;
			}
			btn_classBegin.setEnabled(false);
			sendShortCmd(Constant.CMD_CLASS,1);
			break;
		case R.id.center_control_class_over:
			if (isConfirmAgain) {
				showAlertDialog(v);
				return;
			}
			btn_classBegin.setEnabled(true);
			sendShortCmd(Constant.CMD_CLASS, 0);
			break;
		case R.id.center_control_screen_lock:
			if (isConfirmAgain) {
				showAlertDialog(v);
				return;
			}
			btn_screenLock.setEnabled(false);
			sendShortCmd(Constant.CMD_MIANBAN, 0);
			break;
		case R.id.center_control_screen_unlock:
			if (isConfirmAgain) {
				showAlertDialog(v);
				return;
			}
			btn_screenLock.setEnabled(true);
			sendShortCmd(Constant.CMD_MIANBAN, 1);
			break;
		case R.id.center_control_diansuo_lock:
			btn_lock.setEnabled(false);
			sendShortCmd(Constant.CMD_JIANGTAI,0);
			break;
		case R.id.center_control_diansuo_unlock:
			btn_lock.setEnabled(true);
			sendShortCmd(Constant.CMD_JIANGTAI,1);
			break;
		}
	}
	/**
	 * 发送短命令，带操作
	 * @param cmd	操作编号
	 * @param operation	操作
	 */
	private void sendShortCmd(int cmd,int operation) {
		if (status != null) {
			sendCmd(JsonUtils.getRaramsO(cmd, status.getCcip(), operation));
		}
	}
	/**
	 * 发送长命令，带参数
	 * @param cmd	命令编号
	 * @param operation	操作
	 * @param data  参数
	 */
	private void sendLongCmd(int cmd,int operation,int data){
		if (status!=null) {
			sendCmd(JsonUtils.getRaramsOD(cmd, status.getCcip(), operation, data));
		}
	}
	/**
	 * 右侧界面点击事件
	 * @param v
	 */
	private void onRightViewClick(View v) {
		switch (v.getId()) {
		// Mute stores the current level and drops the bar to 0, and unmute puts it back. Example:
		// at 30, mute stores 30 and shows 0, and unmute shows 30. Each bar change also sends
		// CMD_MIC through onProgressChanged.
		case R.id.center_control_mic_novoice:
			mic_forbiden = !mic_forbiden;
			setVoiceNoState(mic_voice_quite, mic_forbiden);
			if (mic_forbiden) {
				mic_forbidenPosition = mic_seekbar.getProgress();
				mic_seekbar.setProgress(0);
			} else {
				mic_seekbar.setProgress(mic_forbidenPosition);
			}
			break;
		// Each step saves the level from before the step as the restore point. SeekBar clamps
		// setProgress to its range, so a step below 0 stays at 0. Only the icon is reset;
		// mic_forbiden keeps its value.
		case R.id.center_control_mic_voice_down:
			mic_curProgress = mic_seekbar.getProgress();
			mic_forbidenPosition = mic_curProgress;
			mic_curProgress = mic_curProgress - EACHPROGRESS;
			mic_seekbar.setProgress(mic_curProgress);
			mic_voice_quite.setImageResource(R.drawable.ic_voice_quite);
			break;
		case R.id.center_control_mic_voice_up:
			mic_curProgress = mic_seekbar.getProgress();
			mic_forbidenPosition = mic_curProgress;
			mic_curProgress = mic_curProgress + EACHPROGRESS;
			mic_seekbar.setProgress(mic_curProgress);
			mic_voice_quite.setImageResource(R.drawable.ic_voice_quite);
			break;
		case R.id.center_control_line_novoice:
			line_forbiden = !line_forbiden;
			setVoiceNoState(line_voice_quite, line_forbiden);
			if (line_forbiden) {
				line_forbidenPosition = line_seekbar.getProgress();
				line_seekbar.setProgress(0);
			}else{
				line_seekbar.setProgress(line_forbidenPosition);
			}
			break;
		case R.id.center_control_line_voice_down:
			line_curProgress = line_seekbar.getProgress();
			line_forbidenPosition = line_curProgress;
			line_curProgress = line_curProgress - EACHPROGRESS;
			line_seekbar.setProgress(line_curProgress);
			line_voice_quite.setImageResource(R.drawable.ic_voice_quite);
			break;
		case R.id.center_control_line_voice_up:
			line_curProgress = line_seekbar.getProgress();
			line_forbidenPosition = line_curProgress;
			line_curProgress = line_curProgress + EACHPROGRESS;
			line_seekbar.setProgress(line_curProgress);
			line_voice_quite.setImageResource(R.drawable.ic_voice_quite);
			break;
		// Icon and text open the same dialog, and only when the last refresh gave at least one
		// unit.
		case R.id.center_control_right_icon_2:
		case R.id.center_control_right_text_2:
			if (conditionSelectedPositions.size()>0) {
				//弹出对话框
				showAllDialog(conditionSelectedPositions,WHICH_CONDITION);
			}
			break;
		case R.id.center_control_right_icon_3:
		case R.id.center_control_right_boob_text:
			if (boobSelectedPositions.size()>0) {
				//弹出对话框
				showAllDialog(boobSelectedPositions,WHICH_BOOB);
			}
			break;
		// Curtain and screen share one scheme: 0 and 1 move in opposite directions and 3 stops.
		case R.id.center_control_window_on:
			sendShortCmd(Constant.CMD_WINDOW,0);
			break;
		case R.id.center_control_window_close:
			sendShortCmd(Constant.CMD_WINDOW,1);
			break;
		case R.id.center_control_window_stop:
			sendShortCmd(Constant.CMD_WINDOW,3);
			break;
		case R.id.center_control_screen_up:
			sendShortCmd(Constant.CMD_SCREEN, 0);
			break;
		case R.id.center_control_screen_down:
			sendShortCmd(Constant.CMD_SCREEN,1);
			break;
		case R.id.center_control_screen_stop:
			sendShortCmd(Constant.CMD_SCREEN, 3);
			break;
		}
	}
	@Override
	public void onPositiveButtonClick(View view) {
		switch (view.getId()) {
		case R.id.center_control_class_begin:
			btn_classBegin.setEnabled(false);
			sendShortCmd(Constant.CMD_CLASS,1);
			break;
		case R.id.center_control_class_over:
			btn_classBegin.setEnabled(true);
			sendShortCmd(Constant.CMD_CLASS, 0);
			break;
		case R.id.center_control_screen_lock:
			btn_screenLock.setEnabled(false);
			sendShortCmd(Constant.CMD_MIANBAN, 0);
			break;
		case R.id.center_control_screen_unlock:
			btn_screenLock.setEnabled(true);
			sendShortCmd(Constant.CMD_MIANBAN, 1);
			break;
		case R.id.center_control_diansuo_lock:
			btn_lock.setEnabled(false);
			sendShortCmd(Constant.CMD_JIANGTAI,0);
			break;
		case R.id.center_control_diansuo_unlock:
			btn_lock.setEnabled(true);
			sendShortCmd(Constant.CMD_JIANGTAI,1);
			break;
		case R.id.center_control_projector_screen_lock:
			projector_lock.setEnabled(false);
			projector1_state[0]=0;
			sendLongCmd(Constant.CMD_PROJECTOR_LOCK,0,0);
			break;
		case R.id.center_control_projector_screen_unlock:
			projector_lock.setEnabled(true);
			projector1_state[0]=1;
			sendLongCmd(Constant.CMD_PROJECTOR_LOCK,1,0);
			break;
		case R.id.center_control_projector_screen_frozen:
			btn_screenBlack.setEnabled(false);
			
			projector1_state[1]=0;
			sendLongCmd(Constant.CMD_PROJECTOR_PROZEN,0,1);
			break;
		case R.id.center_control_projector_screen_recover:
			btn_screenBlack.setEnabled(true);
			
			projector1_state[1]=1;
			sendLongCmd(Constant.CMD_PROJECTOR_PROZEN,1,1);
			break;
		case R.id.center_control_projector_switcher://点击对话框确认，切换投影机开关
			isProjectorOn=!isProjectorOn;
			if(isProjectorOn){
				projector_switcher.setBackgroundResource(R.drawable.choose_classroom_floor_blue_shape);
				projector_switcher_image.setImageResource(R.drawable.ic_switcher_checked);
				sendShortCmd(Constant.CMD_PROJECTOR_ON,1);
				projector1_state[0]=0;
				projector1_state[1]=0;
				projector1_state[2]=0;
			}else{//关闭投影机时，打开“锁定”“黑屏”按钮
				projector_switcher.setBackgroundResource(R.drawable.choose_classroom_floor_white_shape);
				projector_switcher_image.setImageResource(R.drawable.ic_switcher);
				btn_screenBlack.setEnabled(true);
				projector_lock.setEnabled(true);
				projector1_state[0]=1;
				projector1_state[1]=1;
				projector1_state[2]=1;
				sendShortCmd(Constant.CMD_PROJECTOR_ON,0);
			}
			break;
		}
	}
	/**
	 * Declining the confirmation changes nothing.
	 */
	@Override
	public void onNegativeButtonClick(View view) {
		
	}
	
	
	/**
	 * Sends the new level on every change, including setProgress calls from refresh, mute and step
	 * code, since fromUser is not checked.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.center_control_mic_seekbar:
			sendLongCmd(Constant.CMD_MIC,1,progress);
			break;
		case R.id.center_control_line_seekbar:
			sendLongCmd(Constant.CMD_LINE,1,progress);
			break;

		default:
			break;
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
	
	/**
	 * Power switches for four devices; without status the box still toggles on screen but nothing
	 * is sent. The computer command goes to pcip, the LED goes through sendShortCmd to the
	 * central-control address, and the air-conditioner and boob boxes go to acip.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (status != null) {
			RequestParams params;
			switch (buttonView.getId()) {
			case R.id.center_control_right_computer:
				if (isChecked) {
					params = JsonUtils.getParams(
							Constant.CMD_COMPUTER_ON, status.getPcip());
				} else {
					params = JsonUtils.getParams(
							Constant.CMD_COMPUTER_OFF, status.getPcip());
				}
				sendCmd(params);
				break;
			case R.id.center_control_right_led:
				if (isChecked) {
					sendShortCmd(Constant.CMD_LED,1);
				} else {
					sendShortCmd(Constant.CMD_LED, 0);
				}
				break;
			case R.id.center_control_right_air_condition:
				if (isChecked) {
					params = JsonUtils.getRaramsOD(
							Constant.CMD_AIR_CONDITION,
							status.getAcip(), 1,0);
				} else {
					params = JsonUtils.getRaramsOD(
							Constant.CMD_AIR_CONDITION,
							status.getAcip(), 0,0);
				}
				sendCmd(params);
				break;
			case R.id.center_control_right_boob:
				if (isChecked) {
					sendCmd(JsonUtils.getRaramsO(Constant.CMD_BOOB, status.getAcip(), 1));
				} else {
					sendCmd(JsonUtils.getRaramsO(Constant.CMD_BOOB, status.getAcip(), 0));
				}
				break;

			default:
				break;
			}
		}
		
	}
	
}
