/*
 * Holds one fault alert; its id is what confirming sends to the server, and the other fields are
 * plain strings.
 */
package com.calroto.bean;

/**
 * 故障告警：ip设备地址，c教室，type故障内容，ad时间
 */
public class GuZhangLogBean {
	public int id;
	public String ip;
	public String c;
	public String type;
	public String ad;

	public int getId() {
		return id;
	}

	public String getIp() {
		return ip;
	}

	public String getC() {
		return c;
	}

	public String getType() {
		return type;
	}

	public String getAd() {
		return ad;
	}
}
