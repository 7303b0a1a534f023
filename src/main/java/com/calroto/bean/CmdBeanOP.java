/*
 * Adds a second integer, p, to the one-argument command.
 */
package com.calroto.bean;

/**
 * 带o、p参数的cmd命令
 */
public class CmdBeanOP extends CmdBeanO {
	public int p;

	public CmdBeanOP(int cmd, String ip, int o, int p) {
		super(cmd, ip, o);
		this.p = p;
	}
}
