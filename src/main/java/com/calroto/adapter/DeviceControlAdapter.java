/*
 * Lists device type names with an icon each, recycling row views through a ViewHolder kept in the
 * view tag. The icon is chosen by comparing the row's name against the all_device string array: a
 * match at index i selects drawable ic_device_(i+1). The fault label in each row is set invisible
 * on every bind.
 */
package com.calroto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroto.avc.R;

public class DeviceControlAdapter extends BaseAdapter {

	/**
	 * Names to show, in row order; these are what getView compares against showDevice.
	 */
	private String[] mDevices;
	/*此变量用来存储所有显示的设备类型名字*/
	private String[] showDevice;
	private Context mContext;

	public DeviceControlAdapter(Context context, String[] devices) {
		mContext = context;
		mDevices = devices;
		// Loaded once, so the order of all_device fixes which icon each name gets.
		showDevice = context.getResources().getStringArray(R.array.all_device);
	}

	@Override
	public int getCount() {

		return mDevices.length;
	}

	@Override
	public Object getItem(int position) {

		return mDevices[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.device_control_fragment_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.device_control_item_icon);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.device_control_item_name);
			holder.wrongTv = (TextView) convertView
					.findViewById(R.id.device_control_item_guzhangtv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String device = mDevices[position];
		// Hidden on every bind so a recycled row never carries a visible label over from an
		// earlier row.
		holder.wrongTv.setVisibility(View.INVISIBLE);
		holder.nameTv.setText(device);
		
		// Checked in index order and the first match wins; for example a name equal to
		// showDevice[2] gets ic_device_3. A name matching none of the first eleven entries leaves
		// the icon as it was set before.
		if (device.equals(showDevice[0])) {
			holder.icon.setImageResource(R.drawable.ic_device_1);
		} else if (device.equals(showDevice[1])) {
			holder.icon.setImageResource(R.drawable.ic_device_2);
		} else if (device.equals(showDevice[2])) {
			holder.icon.setImageResource(R.drawable.ic_device_3);
		} else if (device.equals(showDevice[3])) {
			holder.icon.setImageResource(R.drawable.ic_device_4);
		} else if (device.equals(showDevice[4])) {
			holder.icon.setImageResource(R.drawable.ic_device_5);
		} else if (device.equals(showDevice[5])) {
			holder.icon.setImageResource(R.drawable.ic_device_6);
		} else if (device.equals(showDevice[6])) {
			holder.icon.setImageResource(R.drawable.ic_device_7);
		} else if (device.equals(showDevice[7])) {
			holder.icon.setImageResource(R.drawable.ic_device_8);
		} else if (device.equals(showDevice[8])) {
			holder.icon.setImageResource(R.drawable.ic_device_9);
		} else if (device.equals(showDevice[9])) {
			holder.icon.setImageResource(R.drawable.ic_device_10);
		} else if (device.equals(showDevice[10])) {
			holder.icon.setImageResource(R.drawable.ic_device_11);
		}
		 
		return convertView;
	}

	/**
	 * Child views looked up once per inflated row and stored as its tag.
	 */
	class ViewHolder {

		public ImageView icon;
		public TextView nameTv;
		public TextView wrongTv;

	}
	
}
