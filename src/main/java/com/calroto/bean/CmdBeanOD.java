/*
 * Extends the one-argument command with a second integer, d.
 */
package com.calroto.bean;

/**
 * 带o、d参数的cmd命令
 */
public class CmdBeanOD extends CmdBeanO {
	public int d;

	public CmdBeanOD(int cmd, String ip, int o, int d) {
		super(cmd, ip, o);
		this.d = d;
	}
}
