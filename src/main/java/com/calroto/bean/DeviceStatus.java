/*
 * Holds one classroom's device status as public fields with getters. It includes a list of
 * per-device status codes and a nested list of video servers, each with its own ip, channel and
 * status.
 */
package com.calroto.bean;

import java.util.List;

/**
 * 教室设备状态：ccip中控，pcip电脑，acip空调和灯光，stus各设备状态，vs视频编码器
 */
public class DeviceStatus {
	public int r;
	public String ccip;
	public int ccstu;
	public String pcip;
	public int pcstu;
	public String acip;
	public List<Integer> stus;
	public List<VideoServer> vs;

	public int getR() {
		return r;
	}

	public String getCcip() {
		return ccip;
	}

	public int getCcstu() {
		return ccstu;
	}

	public String getPcip() {
		return pcip;
	}

	public int getPcstu() {
		return pcstu;
	}

	public String getAcip() {
		return acip;
	}

	public List<Integer> getStus() {
		return stus;
	}

	public List<VideoServer> getVs() {
		return vs;
	}

	/**
	 * 视频编码器：ip地址，cn通道，stu状态
	 */
	public static class VideoServer {
		public String ip;
		/**
		 * The channel is a String here, unlike the int cn of CmdBeanCnSop.
		 */
		public String cn;
		public int stu;

		public String getIp() {
			return ip;
		}

		public String getCn() {
			return cn;
		}

		public int getStu() {
			return stu;
		}
	}
}
