/*
 * Loads the new fault alerts from the server into a list and opens a detail dialog when one is
 * tapped. Once the user confirms an alert there, the fragment tells the server and drops that
 * alert from the list. The adapter's share button sends an alert's text to other apps. The alerts
 * list is shared by the adapter, the click handlers and the network callbacks, and each change to
 * it is followed by notifyDataSetChanged.
 */
package com.calroto.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calroto.adapter.GuZhangLogAdapter;
import com.calroto.avc.R;
import com.calroto.bean.GuZhangLogBean;
import com.calroto.utils.HttpUrls;
import com.calroto.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障日志：新的告警列表，点击查看详情并确认，可分享
 */
public class GuZhangLogFragment extends Fragment implements GuZhangLogAdapter.OnShareClickListener {

	/**
	 * Only ever cleared, refilled or trimmed, never replaced, so the adapter built in onCreate
	 * keeps pointing at the same list.
	 */
	private List<GuZhangLogBean> alerts = new ArrayList<GuZhangLogBean>();

	private GuZhangLogAdapter adapter;

	private HttpUtils httpUtils;

	private HttpUrls urls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtils = new HttpUtils();
		urls = new HttpUrls(getActivity());
		adapter = new GuZhangLogAdapter(getActivity(), alerts);
		adapter.setShareClickListener(this);
		// Fetching starts before the view exists; since the adapter already wraps alerts, results
		// that arrive first are shown once onCreateView binds it.
		getNewAlerts();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guzhang_log_fragment_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.guzhang_log_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match alerts because the adapter was given this same list.
				showDetailDialog(alerts.get(position));
			}
		});
		return view;
	}

	/** 获取新的告警 */
	private void getNewAlerts() {
		httpUtils.send(HttpRequest.HttpMethod.POST, urls.getNewAlertsUrl(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed fetch is only logged, and the list keeps what it held.
				LogUtils.info(error.getExceptionCode() + "--onFailure");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = urls.getJsonDataOfArr(responseInfo.result);
				// When getJsonDataOfArr gives no data the current list stays; otherwise its
				// content is replaced whole, not merged.
				if (!json.equals("")) {
					alerts.clear();
					alerts.addAll(JSON.parseArray(json, GuZhangLogBean.class));
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/** 告警详情对话框，确认后从列表中去掉 */
	private void showDetailDialog(final GuZhangLogBean bean) {
		final Dialog dialog = new Dialog(getActivity(), R.style.myDialogTheme);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.guzhang_log_detail_dialog, null);
		((TextView) view.findViewById(R.id.guzhang_log_dialog_bianhao)).setText(bean.getId() + "");
		((TextView) view.findViewById(R.id.guzhang_log_dialog_device)).setText(bean.getIp());
		((TextView) view.findViewById(R.id.guzhang_log_dialog_classroom)).setText(bean.getC());
		((TextView) view.findViewById(R.id.guzhang_log_dialog_detail)).setText(bean.getType());
		((TextView) view.findViewById(R.id.guzhang_log_dialog_time)).setText(bean.getAd());
		view.findViewById(R.id.guzhang_log_dialog_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes at once, but the alert stays in the list until the server
				// accepts the confirmation.
				dialog.dismiss();
				confirmAlert(bean);
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/** 确认告警 */
	private void confirmAlert(final GuZhangLogBean bean) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("ids", bean.getId() + "");
		httpUtils.send(HttpRequest.HttpMethod.POST, urls.getConfirmAlertsUrl(), params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.info(error.getExceptionCode() + "--onFailure");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Removed by object identity, since the bean has no equals; if a refresh refilled
				// the list in the meantime, nothing is removed.
				alerts.remove(bean);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 分享告警内容 */
	@Override
	public void onShareClick(int position) {
		GuZhangLogBean bean = alerts.get(position);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Joins classroom, ip, fault type and time with single spaces.
		intent.putExtra(Intent.EXTRA_TEXT, bean.getC() + " " + bean.getIp() + " " + bean.getType() + " " + bean.getAd());
		startActivity(Intent.createChooser(intent, "分享"));
	}
}
