/*
 * Writes info and error messages to the Android log under one tag, but only while flag is true.
 */
package com.calroto.utils;

import android.util.Log;

public class LogUtils {
	
	private static String tag = "avc_info";
	
	private static boolean flag = false;

	public static void info(String msg) {
		if(flag){
			Log.i(tag, msg);
		}
		
	}
	public static void error(String msg) {
		if(flag){
			Log.e(tag, msg);
		}
		
	}
	
	
}
