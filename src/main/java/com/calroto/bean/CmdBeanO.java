/*
 * Adds one integer argument, o, to the command code and ip.
 */
package com.calroto.bean;

/**
 * 带一个参数的cmd命令
 */
public class CmdBeanO extends CmdBean {
	public int o;

	public CmdBeanO(int cmd, String ip, int o) {
		super(cmd, ip);
		this.o = o;
	}
}
