/*
 * Shows a grid of device types taken from a string array resource. Tapping one opens the building
 * chooser, telling it that the request came from device choosing and which device type was picked.
 */
package com.calroto.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calroto.adapter.DeviceControlAdapter;
import com.calroto.avc.ChooseBuildingActivity;
import com.calroto.avc.R;
import com.calroto.utils.Constant;

/**
 * 集中控制Fragment：选择设备类型
 */
public class ContrationControlFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.choose_building_layout, null);

		GridView gridView = (GridView) view.findViewById(R.id.test_gridview);

		gridView.setAdapter(new DeviceControlAdapter(getActivity(), getResources().getStringArray(R.array.all_device)));

		// A transparent selector hides the grid's default highlight when a cell is pressed.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ChooseBuildingActivity.class);

				intent.putExtra("from", Constant.FROM_DEVICE_CHOOSE);

				// The id is ID_CENTERCONTROL offset by the grid position, so the order of the
				// all_device array sets each type's id: the third item gives ID_CENTERCONTROL + 2.
				intent.putExtra("id", Constant.ID_CENTERCONTROL + position);

				startActivity(intent);
			}
		});

		return view;
	}
}
