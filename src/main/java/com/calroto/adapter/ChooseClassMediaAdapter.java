/*
 * Reuses ChooseClassAdapter's list and name binding, but inflates a different cell layout whose
 * name view has its own id.
 */
package com.calroto.adapter;

import android.content.Context;

import com.calroto.avc.R;
import com.calroto.bean.ClassRoom;

import java.util.List;

/**
 * 观摩转播的教室选择网格，每个教室带摄像头标记
 */
public class ChooseClassMediaAdapter extends ChooseClassAdapter {

	public ChooseClassMediaAdapter(Context context, List<ClassRoom> classRooms) {
		super(context, classRooms, R.layout.choose_classroom_gridview_device_item,
				R.id.choose_classroom_gridview_device_item_room);
	}
}
