/*
 * Adds d to the o and p command, giving three arguments.
 */
package com.calroto.bean;

/**
 * 带o、p、d参数的cmd命令
 */
public class CmdBeanODP extends CmdBeanOP {
	public int d;

	public CmdBeanODP(int cmd, String ip, int o, int p, int d) {
		super(cmd, ip, o, p);
		this.d = d;
	}
}
