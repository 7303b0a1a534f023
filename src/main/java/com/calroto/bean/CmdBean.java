/*
 * Holds a command code and the ip of the device it targets.
 */
package com.calroto.bean;

/**
 * 不带参数的cmd命令
 */
public class CmdBean {
	public int cmd;
	public String ip;

	public CmdBean(int cmd, String ip) {
		super();
		this.cmd = cmd;
		this.ip = ip;
	}
}
