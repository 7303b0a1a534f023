/*
 * Feeds a list of ClassRoom objects to a grid. Each cell is inflated from a layout resource and
 * shows the room's name in one TextView. The public constructor picks the default classroom cell.
 * Subclasses pass their own layout and text view ids through the protected constructor. getView
 * reuses a recycled cell when one is given.
 */
package com.calroto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calroto.avc.R;
import com.calroto.bean.ClassRoom;

import java.util.List;

/**
 * 教室选择的网格
 */
public class ChooseClassAdapter extends BaseAdapter {

	private Context mContext;
	private List<ClassRoom> classRooms;
	private int layoutId;
	private int nameId;

	public ChooseClassAdapter(Context context, List<ClassRoom> classRooms) {
		this(context, classRooms, R.layout.choose_classroom_gridview_item, R.id.choose_classroom_grid_item_text);
	}

	protected ChooseClassAdapter(Context context, List<ClassRoom> classRooms, int layoutId, int nameId) {
		mContext = context;
		this.classRooms = classRooms;
		this.layoutId = layoutId;
		this.nameId = nameId;
	}

	@Override
	public int getCount() {
		return classRooms.size();
	}

	@Override
	public Object getItem(int position) {
		return classRooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so item 3 has id 3.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root's layout_ attributes in the cell layout are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
		}
		((TextView) convertView.findViewById(nameId)).setText(classRooms.get(position).getName());
		return convertView;
	}
}
