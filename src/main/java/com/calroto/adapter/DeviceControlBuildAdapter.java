/*
 * Shows buildings in a grid, using the base adapter's name binding, then dresses each cell as a
 * building: a fixed teaching-building icon, with the fault text view hidden.
 */
package com.calroto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calroto.avc.R;
import com.calroto.bean.ClassRoom;

import java.util.List;

/**
 * 楼宇选择的网格
 */
public class DeviceControlBuildAdapter extends ChooseClassAdapter {

	public DeviceControlBuildAdapter(Context context, List<ClassRoom> buildings) {
		super(context, buildings, R.layout.device_control_fragment_item, R.id.device_control_item_name);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class inflates or reuses the cell and sets the name; the icon and visibility
		// are then set on every call, recycled or not.
		View view = super.getView(position, convertView, parent);
		((ImageView) view.findViewById(R.id.device_control_item_icon)).setImageResource(R.drawable.teching_building);
		// INVISIBLE rather than GONE, so the hidden view still takes its space in the cell.
		view.findViewById(R.id.device_control_item_guzhangtv).setVisibility(View.INVISIBLE);
		return view;
	}
}
