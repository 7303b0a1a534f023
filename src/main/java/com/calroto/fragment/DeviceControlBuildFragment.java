package com.calroto.fragment;

/**
 * 设备监控Fragment：楼宇网格，"from"由参数给出(5)
 */
public class DeviceControlBuildFragment extends WatchTeachFragment {
}
