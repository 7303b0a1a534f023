/*
 * Checks for a newer app version. It GETs a JSON object from a given URL and compares its version
 * with the installed versionName, segment by segment. When the server's version is higher, it
 * shows a dialog with the update notes, whose confirm button opens the download URL with
 * ACTION_VIEW. The dialog width comes from the caller.
 */
package com.calroto.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calroto.avc.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 检查更新：服务器返回 {"version":"最新版本号","content":"更新内容","url":"下载地址"}
 */
public class UpdateVersion {

	private Context mContext;

	private int dialogWidth;

	public UpdateVersion(Context context, int dialogWidth) {
		mContext = context;
		this.dialogWidth = dialogWidth;
	}

	/** 当前安装的版本号 */
	public String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 获取最新版本，比当前版本新时弹出更新对话框 */
	public void getVersionData(String url) {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.info("检查更新失败：" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = JSON.parseObject(responseInfo.result);
					if (isNewer(json.getString("version"), getVersionName())) {
						showUpdateDialog(json.getString("content"), json.getString("url"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 按点分隔的数字逐段比较 */
	private boolean isNewer(String newest, String current) {
		String[] n = newest.split("\\.");
		String[] c = current.split("\\.");
		// Missing segments count as 0, so 1.2 and 1.2.0 are equal and give false; for 1.10 against
		// 1.9, the second segments give 10 > 9, so it is newer.
		for (int i = 0; i < Math.max(n.length, c.length); i++) {
			int a = i < n.length ? Integer.parseInt(n[i]) : 0;
			int b = i < c.length ? Integer.parseInt(c[i]) : 0;
			if (a != b) {
				// The first segment that differs decides.
				return a > b;
			}
		}
		return false;
	}

	private void showUpdateDialog(String content, final String url) {
		final Dialog dialog = new Dialog(mContext, R.style.myDialogTheme);
		View view = LayoutInflater.from(mContext).inflate(R.layout.update_version_layout, null);
		((TextView) view.findViewById(R.id.update_text)).setText(content);
		view.findViewById(R.id.update_layout_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		view.findViewById(R.id.update_layout_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// Touching outside does not close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Only the width is changed to the caller's value; the other window attributes are written
		// back as they were.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = dialogWidth;
		dialog.getWindow().setAttributes(params);
	}
}
