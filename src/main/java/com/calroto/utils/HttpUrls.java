/*
 * Builds URLs for the remote app service from the server and port saved through LoginSpUtils, and
 * cuts the JSON part out of response text. Every URL getter rebuilds the base first, so a server
 * or port saved after this object was created is picked up on the next call.
 */
package com.calroto.utils;

import android.content.Context;

public class HttpUrls {

	private final String LOGIN = "Login";

	private final String LOGINOUT = "Logout";

	private final String HEARTBEAT = "Heartbeat";

	private final String GETDEVICESTATUS = "GetDevicesStatus";

	private final String CMD = "Cmd";

	private final String PATH = "/AVCServices/AppService.asmx/";

	private final String RTMP = "GetRTMPServer";

	private final String NEWALERTS = "GetNewAlerts";

	private final String CONFIRMALERTS = "ConfirmAlerts";
	
	private final String GETTASKS = "GetTasks";

	private String BaseUrl = "";

	private Context mContext;

	private LoginSpUtils loginSpUtils;

	public HttpUrls(Context context) {
		mContext = context;
		loginSpUtils = new LoginSpUtils(mContext);
	}

	/**
	 * Returns the text from the first '{' to the last '}' inclusive, so "x{\"a\":1}y" gives
	 * {"a":1}; it returns "" for null input or when either brace is missing.
	 */
	public String getJsonDataOfObj(String data) {

		String jsonData = "";

		if (data != null) {
			int startIndex = data.indexOf("{");
			int endIndex = data.lastIndexOf("}");
			if (startIndex != -1 && endIndex != -1) {
				jsonData = data.substring(startIndex, endIndex + 1);
			}
		}

		return jsonData;
	}

	/**
	 * Same extraction for arrays, from the first '[' to the last ']'.
	 */
	public String getJsonDataOfArr(String data) {

		String jsonData = "";

		if (data != null) {
			int startIndex = data.indexOf("[");
			int endIndex = data.lastIndexOf("]");
			if (startIndex != -1 && endIndex != -1) {
				jsonData = data.substring(startIndex, endIndex + 1);
			}
		}

		return jsonData;
	}

	private void setBaseUrl() {

		try {
			if (loginSpUtils.getServer().regionMatches(true, 0, "http://", 0, 7)) {
				BaseUrl = loginSpUtils.getServer() + ":" + loginSpUtils.getPort() + PATH;
			} else {
				BaseUrl = "http://" + loginSpUtils.getServer() + ":"
						+ loginSpUtils.getPort() + PATH;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getLoginUrl() {

		setBaseUrl();
		return BaseUrl + LOGIN;
	}

	public String getLoginOutUrl() {

		setBaseUrl();
		return BaseUrl + LOGINOUT;
	}

	public String getHeartBeatUrl() {

		setBaseUrl();
		return BaseUrl + HEARTBEAT;
	}

	public String getDeviceStatusUrl() {

		setBaseUrl();
		return BaseUrl + GETDEVICESTATUS;
	}

	public String getCmdUrl() {

		setBaseUrl();
		return BaseUrl + CMD;
	}

	public String getRTMPUrl() {

		setBaseUrl();
		return BaseUrl + RTMP;
	}

	public String getNewAlertsUrl() {
		
		setBaseUrl();
		return BaseUrl + NEWALERTS;
	}
	
	public String getTasks() {
		
		setBaseUrl();
		return BaseUrl + GETTASKS;
	}
	
	public String getConfirmAlertsUrl() {
		
		setBaseUrl();
		return BaseUrl + CONFIRMALERTS;
	}

}
