/*
 * Shows a numbered list of lights or air conditioners with checkboxes, backed by a list holding
 * one 0/1 flag per row. Checking a box writes 1 or 0 into that flag list in place and adjusts a
 * checked count, which the listener receives and getCheckedCount returns.
 */
package com.calroto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroto.avc.CenterControlActivity;
import com.calroto.avc.R;

import java.util.List;

public class SelectBoobAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * One flag per row, 1 for checked and 0 for unchecked; the caller's list is changed in place,
	 * so the caller sees each choice.
	 */
	private List<Integer> selectedPositions;
	private OnItemChecked listener;
	private int which;
	private int mCheckedCount = 0;

	public SelectBoobAdapter(List<Integer> selectedPositions, Context context, int which) {
		this.selectedPositions = selectedPositions;
		this.mContext = context;
		this.which = which;
		// Counts the 1s already present, so [1, 0, 1] starts the count at 2.
		for (int i = 0; i < selectedPositions.size(); i++) {
			if (selectedPositions.get(i) == 1) {
				mCheckedCount++;
			}
		}
	}


	public interface OnItemChecked {
		public void onItemChecked(int count);
	}

	@Override
	public int getCount() {
		return selectedPositions.size();
	}

	@Override
	public Object getItem(int position) {
		return selectedPositions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so convertView is not reused.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.select_all_air_condition_list_item, null);
		final CheckBox cBox = (CheckBox) v
				.findViewById(R.id.select_all_air_condition_list_item_checkbox);
		TextView tv = (TextView) v
				.findViewById(R.id.select_all_air_condition_list_item_text);
		ImageView im = (ImageView) v
				.findViewById(R.id.select_all_air_condition_list_item_icon);
		int tag = selectedPositions.get(position);
 
		// State is set before the listener is attached, so restoring it does not change the count;
		// a value other than 0 or 1 leaves the box as the layout defines it.
		if (tag == 1) {
			cBox.setChecked(true);
		} else if (tag == 0) {
			cBox.setChecked(false);
		}
		/* 监听checkBox的 */
		cBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// With a count of 2, checking row 1 sets its flag to 1 and reports 3 to the
				// listener.
				if (isChecked) {
					selectedPositions.set(position, 1);
					mCheckedCount++;
				} else {
					selectedPositions.set(position, 0);
					mCheckedCount--;
				
				}

				if (listener != null) {
					listener.onItemChecked(mCheckedCount);
				}

			}
		});

		// set text
		if (which == CenterControlActivity.WHICH_BOOB) {
			tv.setText("室灯" + (position + 1));
			im.setImageResource(R.drawable.ic_boob);
		} else {
			tv.setText("空调" + (position + 1));
			im.setImageResource(R.drawable.ic_aircondition);
		}
		return v;
	}

	public void setOnItemCheckedListener(OnItemChecked l) {
		this.listener = l;
	}
	
	public int getCheckedCount(){
		return mCheckedCount;
	}

}
