/*
 * Reuses WatchTeachFragment's building grid, with the "from" argument set to device choosing in
 * the constructor.
 */
package com.calroto.fragment;

import android.os.Bundle;

import com.calroto.utils.Constant;

/**
 * 故障监控Fragment：楼宇网格，选中教室后打开故障日志
 */
public class GuZhangFragment extends WatchTeachFragment {

	public GuZhangFragment() {
		Bundle bundle = new Bundle();
		bundle.putInt("from", Constant.FROM_DEVICE_CHOOSE);
		setArguments(bundle);
	}
}
