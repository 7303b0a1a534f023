/*
 * Static helpers for dotted IPv4 text and for bit packing: conversion between an address and a
 * number, a shape check, and decoding of a status word whose high 16 bits hold a count and whose
 * low 16 bits hold flag bits.
 */
package com.calroto.utils;

import java.util.ArrayList;
import java.util.List;

public class IpUtils {

	public static final String IPRUG = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}";

	// 将127.0.0.1形式的IP地址转换成十进制整数，这里没有进行任何错误处理
	public static long IP2Long(String strIP) {
		String[] strTemp = strIP.split("\\.");
		long longIP = 0;
		for (int i = 0; i < strTemp.length; i++) {
			longIP += Long.parseLong(strTemp[i]) << 8 * (3 - i);
		}
		return longIP;
	}

	// 将十进制整数形式转换成127.0.0.1形式的ip地址
	public static String Long2IP(String strLong) {
		long longIP = Long.valueOf(strLong);
		StringBuffer sb = new StringBuffer("");
		// 右移24位，取低8位
		sb.append(String.valueOf((longIP >>> 24 & 0xFFL)));
		sb.append(".");
		// 将高8位置0，然后右移16位
		sb.append(String.valueOf((longIP & 0x00FFFFFF) >>> 16));
		sb.append(".");
		// 将高16位置0，然后右移8位
		sb.append(String.valueOf((longIP & 0x0000FFFF) >>> 8));
		sb.append(".");
		// 将高24位置0
		sb.append(String.valueOf((longIP & 0x000000FF)));
		return sb.toString();
	}

	public static boolean isIp(String ipAddr) {
		// Checks only for four dot-separated groups of one to three digits each; it does not check
		// the value of each group.
		return ipAddr.matches(IPRUG);
	}

	/**
	 * 将int转为32位二进制字符串，高位在前，不足32位时前面补0
	 */
	public static String intToByteArray(int i) {
		StringBuilder buider = new StringBuilder();
		String num = Integer.toBinaryString(i);
		// Pads the result with zeros to 32 characters, so 5 gives 29 zeros followed by "101"; a
		// negative number already has 32 digits and gets no padding.
		for (int j = 0; j < 32 - num.length(); j++) {
			buider.append("0");
		}
		buider.append(num);
		return buider.toString();
	}

	/**
	 * 从byte数组的前4个字节中取int数值，顺序为高位在前，低位在后
	 */
	public static int byteArrayToInt(byte[] bytes) {
		int value = 0;
		// 由高位到低位
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (bytes[i] & 0x000000FF) << shift;// 往高位游
		}
		return value;
	}

	public static int byteStringToInt(String byteString) {
		int value = 0;
		if(byteString != null){
			int len = byteString.length();
			//由高位到低位
			for (int i = 0; i < len; i++) {
				// Each character must be a digit; "101" gives 1*4 + 0*2 + 1 = 5.
				long j = Integer.parseInt(String.valueOf(byteString.charAt(i))) * (int)Math.pow(2, len - 1 - i);
				value += (int) j;// 往高位游
			}
		}
		return value;
	}

	/**
	 * 获取高16位二进制字符串的十进制值
	 * @param values
	 */
	public static int getBinaryEight(int values) {

		// The first 16 characters of the padded string are the high half, so 0x00030005 gives 3.
		return byteStringToInt(intToByteArray(values).substring(0, 16));
	}
	
	/**
	 * 获取低16位二进制字符串的二进制值list集合，个数由高16位的值决定
	 * @param values
	 */
	public static List<Integer> getStatus(int values) {

		List<Integer> list = new ArrayList<Integer>();
		int len = getBinaryEight(values);
		String temp = intToByteArray(values);
		String s = temp.substring(16,temp.length());
		// Walks the low-half string from index len-1 back to 0, where index 0 is bit 15. For
		// 0x00028000, len is 2 and the low half is "1000000000000000", which yields [0, 1]. A
		// count above 16 runs past the string.
		for (int i = len - 1; i >= 0; i--) {
			list.add(Integer.parseInt(String.valueOf(s.charAt(i))));
		}
		return list;
	}
}
