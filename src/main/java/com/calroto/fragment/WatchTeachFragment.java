/*
 * Lists the buildings saved in LoginSpUtils as a grid and, on a tap, opens ClassChooseActivity for
 * that building. The list is read once in onCreate, so buildings saved later appear only when the
 * fragment is recreated.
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

import com.calroto.adapter.DeviceControlBuildAdapter;
import com.calroto.avc.ClassChooseActivity;
import com.calroto.avc.R;
import com.calroto.bean.ClassRoom;
import com.calroto.utils.Constant;
import com.calroto.utils.LoginSpUtils;

import java.util.List;

/**
 * 观摩转播Fragment
 */
public class WatchTeachFragment extends Fragment {

	private LoginSpUtils loginSpUtils;
	
	private List<ClassRoom> buildings;
	
	private GridView gridView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loginSpUtils = new LoginSpUtils(getActivity());
		
		buildings = loginSpUtils.getBuildings();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.choose_building_layout, null);

		gridView = (GridView) view.findViewById(R.id.test_gridview);
		
		gridView.setAdapter(new DeviceControlBuildAdapter(getActivity(), buildings));
		
		// A transparent selector hides the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),ClassChooseActivity.class);
				
				// With no arguments, or arguments without "from", the caller tag falls back to
				// FROM_WATCHING_TEACHING, so other screens can reuse this grid by passing their
				// own value.
				intent.putExtra("from", getArguments() == null ? Constant.FROM_WATCHING_TEACHING : getArguments().getInt("from", Constant.FROM_WATCHING_TEACHING));
				
				// The position indexes the same list given to the adapter, so the tapped cell and
				// the building match.
				intent.putExtra("building_id", buildings.get(position).getId());
				
				intent.putExtra("position", position);
				
				startActivity(intent);
			}
		});

		return view;
	}
}
