/*
 * Adds a channel and a speed to the base command code and ip.
 */
package com.calroto.bean;

/**
 * 带通道和速度参数的云台cmd命令
 */
public class CmdBeanCnSop extends CmdBean {
	public int cn;
	public int sop;

	public CmdBeanCnSop(int cmd, String ip, int cn, int sop) {
		super(cmd, ip);
		this.cn = cn;
		this.sop = sop;
	}
}
