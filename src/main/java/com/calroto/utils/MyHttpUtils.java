/*
 * An HttpUtils that also knows the command URL, so a caller sends a command by passing only the
 * request parameters and a callback; the request is always a POST.
 */
package com.calroto.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 带发送cmd命令的HttpUtils
 */
public class MyHttpUtils extends HttpUtils {

	private HttpUrls httpUrls;

	public MyHttpUtils(Context context) {
		super();
		httpUrls = new HttpUrls(context);
	}

	/** 发送cmd命令到后台 */
	public <T> void sendCmd(RequestParams params, RequestCallBack<T> callBack) {
		send(HttpRequest.HttpMethod.POST, httpUrls.getCmdUrl(), params, callBack);
	}
}
