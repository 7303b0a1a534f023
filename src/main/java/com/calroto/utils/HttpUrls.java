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
		String url = BaseUrl + LOGIN;
		return url;
	}

	public String getLoginOutUrl() {

		setBaseUrl();
		String url = BaseUrl + LOGINOUT;
		return url;
	}

	public String getHeartBeatUrl() {

		setBaseUrl();
		String url = BaseUrl + HEARTBEAT;
		return url;
	}

	public String getDeviceStatusUrl() {

		setBaseUrl();
		String url = BaseUrl + GETDEVICESTATUS;
		return url;
	}

	public String getCmdUrl() {

		setBaseUrl();
		String url = BaseUrl + CMD;
		return url;
	}

	public String getRTMPUrl() {

		setBaseUrl();
		String url = BaseUrl + RTMP;
		return url;
	}

	public String getNewAlertsUrl() {
		
		setBaseUrl();
		String url = BaseUrl + NEWALERTS;
		return url;
	}
	
	public String getTasks() {
		
		setBaseUrl();
		String url = BaseUrl + GETTASKS;
		return url;
	}
	
	public String getConfirmAlertsUrl() {
		
		setBaseUrl();
		String url = BaseUrl + CONFIRMALERTS;
		return url;
	}

}
