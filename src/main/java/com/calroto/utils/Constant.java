/*
 * Shared constants: broadcast action strings, online state, which screen a device was opened from,
 * device type IDs, numeric command codes for device control, and the label arrays offered for each
 * device's operations.
 */
package com.calroto.utils;

public class Constant {

	/**
	 * Senders and receivers of these broadcasts must use the same action string.
	 */
	public static final String PLAY_BROADCAST = "play_broadcast";
	public static final String STOP_BROADCAST = "stop_broadcast";
	public static final String FINISH_BROADCAST = "finish_broadcast";

	public static final int ONLINE = 1;
	public static final int OFFLINE = 0;

	/** 设备来自设备选择界面 */
	public static final int FROM_DEVICE_CHOOSE = 3;
	/** 设备来自授课播放界面 */
	public static final int FROM_WATCHING_TEACHING = 4;
	/** 设备来自设备操作界面 */
	public static final int FROM_DEVICE_CONTROL = 5;

	/**
	 * The device IDs sit just above this base, from 10001 to 10011; declaration order differs from
	 * numeric order, since computer is 10002 and projector 10003.
	 */
	public static final int ID_BASE = 10000;
	/** 集控ID */
	public static final int ID_CENTERCONTROL = 10001;
	/** 投影仪ID */
	public static final int ID_PROJECTOR = 10003;
	/** 中控ID */
	public static final int ID_COMPUTER = 10002;
	/** 幕布ID */
	public static final int ID_SCREEN = 10004;
	/** 讲台ID */
	public static final int ID_JIANGTAI = 10005;
	/** 窗帘ID */
	public static final int ID_WINDOW = 10006;
	/** 推拉门ID */
	public static final int ID_BOOB = 10007;
	/** 空调ID */
	public static final int ID_CONDITION = 10008;
	/** LEDID */
	public static final int ID_LED = 10009;
	/** 音响ID */
	public static final int ID_YINXIANG = 10010;
	/** 面板ID */
	public static final int ID_MIANBAN = 10011;

	/** 控制集控 */
	public static final int CMD_CLASS = 0x00000104;
	/** 控制讲台 */
	public static final int CMD_JIANGTAI = 0x00000101;
	/** 控制推拉门 */
	public static final int CMD_BOOB = 0x00000601;
	/**
	 * Same value as CMD_BOOB, so the two cannot be told apart by value.
	 */
	public static final int CMD_ITEM_BOOB = 0x00000601;
	/** 控制中控 */
	public static final int CMD_COMPUTER_ON = 0x00000400;
	public static final int CMD_COMPUTER_OFF = 0x00000401;
	/** 控制投影仪 */
	public static final int CMD_PROJECTOR_PROZEN = 0x0000010d;
	public static final int CMD_PROJECTOR_ON = 0x00000103;
	/**
	 * CMD_PROJECTOR_SIGNAL and CMD_PROJECTOR_LOCK share the value 0x10d with CMD_PROJECTOR_PROZEN,
	 * so code that switches on the value alone sees a single command.
	 */
	public static final int CMD_PROJECTOR_SIGNAL = 0x0000010d;
	public static final int CMD_PROJECTOR_LOCK = 0x0000010d;
	/** 控制幕布 */
	public static final int CMD_SCREEN = 0x00000105;
	/** 控制窗帘 */
	public static final int CMD_WINDOW = 0x0000010c;
	/** 控制空调 */
	public static final int CMD_AIR_CONDITION = 0x00000600;
	/** 控制LED */
	public static final int CMD_LED = 0x00000107;
	/** 控制音响 */
	public static final int CMD_MIC = 0x00000108;
	/** 控制晰像头 */
	public static final int CMD_LINE = 0x00000109;
	/** 控制面板 */
	public static final int CMD_MIANBAN = 0x0000010f;
	/** 云台控制 */
	public static final int CMD_CLOUD_STOP = 0x00000200;
	/**
	 * Pan directions follow the stop code 0x200 in the order up, down, left, right, 0x201 to
	 * 0x204.
	 */
	public static final int CMD_CLOUD_UP = 0x00000201;
	public static final int CMD_CLOUD_DOWN = 0x00000202;
	public static final int CMD_CLOUD_LEFT = 0x00000203;
	public static final int CMD_CLOUD_RIGHT = 0x00000204;
	/**
	 * Zoom stop is 0x207, numbered after zoom in at 0x205 and zoom out at 0x206 even though it is
	 * declared first.
	 */
	public static final int CMD_ZOOM_STOP = 0x00000207;
	public static final int CMD_ZOOM_IN = 0x00000205;
	public static final int CMD_ZOOM_OUT = 0x00000206;
	/** 窗口控制 */
	public static final int CMD_VIDEO_REQUEST = 0x00000305;
	/**
	 * Video and VGA codes come in request and close pairs; the video close code is one below its
	 * request, while the VGA close code is one above its request.
	 */
	public static final int CMD_VIDEO_CLOSE = 0x00000304;
	public static final int CMD_VGA_REQUEST = 0x00000403;
	public static final int CMD_VGA_CLOSE = 0x00000404;

	/** 来自故障模式，证明集控在播放 */
	public static final int GUZHANG_DEVICE_TO_CLASS = 2;

	/** 设备具体操作数组 */
	public static final String[] OPT_CENTERCONTROL = { "上课", "下课" };
	/**
	 * Most devices have two labels; screen and window have three, the third being a stop action.
	 */
	public static final String[] OPT_BOOB = { "打开", "关闭" };
	public static final String[] OPT_COMPUTER = { "打开", "关闭" };
	public static final String[] OPT_PROJECTOR = { "打开", "关闭" };
	public static final String[] OPT_JIANGTAI = { "上锁", "开锁" };
	public static final String[] OPT_SCREEN = { "上升", "下降", "停止" };
	public static final String[] OPT_WINDOW = { "打开", "关闭", "停止" };
	public static final String[] OPT_MIANBAN = {"禁用", "启用" };
	public static final String[] OPT_CONDITION = { "打开", "关闭" };
	public static final String[] OPT_YINXIANG = { "静音", "恢复" };
	public static final String[] OPT_LED = { "打开", "关闭" };

}
