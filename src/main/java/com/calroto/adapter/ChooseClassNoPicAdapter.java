/*
 * Shows class rooms as a grid of checkboxes and keeps a running selection that is reported to a
 * listener on every change. getView inflates one view per position, caches it in a SparseArray and
 * wires its checkbox once, so convertView is not used and a row keeps its checked state while it
 * scrolls. Each toggle updates the name list, the id list and the count together, then passes all
 * three to the listener. notifyDataSetChanged drops the cached views and resets the selection to
 * empty.
 */
package com.calroto.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calroto.avc.R;
import com.calroto.bean.ClassRoom;

import java.util.ArrayList;
import java.util.List;

public class ChooseClassNoPicAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Views by position; a position absent here gets a freshly inflated, unchecked view.
	 */
	private SparseArray<View> array;
	private List<String> selectedRooms;
	private List<Integer> selectIds;
	private selectedRoomChangeListener listener;
	private int selectRoomCount = 0;
	private List<ClassRoom> classRooms;

	public interface selectedRoomChangeListener {
		/**
		 * names holds the selected names joined by spaces; selectIds is the adapter's own list, so
		 * later toggles change what a receiver already holds.
		 */
		public void onChange(String names, int count, List<Integer> selectIds);
	}

	public ChooseClassNoPicAdapter(Context context  ,
			List<ClassRoom> classRooms,
			selectedRoomChangeListener l) {
		mContext = context;
		array = new SparseArray<View>();
		selectedRooms = new ArrayList<String>();
		selectIds = new ArrayList<Integer>();
		listener = l;
		this.classRooms = classRooms;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = array.get(position);
		final ClassRoom classRoom = classRooms.get(position);
		// Wiring happens only on first inflation, so each checkbox gets exactly one listener.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.choose_classroom_gridview_checkbox_item, null);
			array.put(position, view);
			CheckBox cb = (CheckBox) view
					.findViewById(R.id.choose_classroom_grid_item_CheckBox);
			cb.setText(classRoom.getName());
			cb.setTag(classRoom);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					CheckBox cb = (CheckBox) buttonView;
					ClassRoom cr = (ClassRoom) cb.getTag();
					String room = cb.getText().toString();
					cb.setTag(classRoom);
					// Checking "A" (id 5) when "B" (id 3) is already chosen yields names "B A ",
					// count 2 and ids [3, 5].
					if (isChecked) {
						selectedRooms.add(room);
						selectIds.add(cr.getId());
						selectRoomCount++;
					} else {
						selectedRooms.remove(room);
						// remove by value, not by index
						selectIds.remove(Integer.valueOf(cr.getId()));
						selectRoomCount--;
					}

					if (listener != null) {
						listener.onChange(
								getSelectedRooms2String(selectedRooms),
								selectRoomCount, selectIds);
					}

				}
			});
		}
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// Cleared before notifying so every view built afterwards starts unchecked, matching the
		// selection emptied below.
		array.clear();
		super.notifyDataSetChanged();
		selectedRooms.clear();
		selectIds.clear();
		selectRoomCount = 0;
		if (listener != null) {
			listener.onChange(getSelectedRooms2String(selectedRooms), selectRoomCount, selectIds);
		}
	}

	/**
	 * Each name gets a trailing space, so ["A", "B"] gives "A B "; a null list gives "".
	 */
	private String getSelectedRooms2String(List<String> strings) {
		StringBuilder sb = null;
		if (strings != null) {
			sb = new StringBuilder();
			for (String string : strings) {
				sb.append(string + " ");
			}
			return sb.toString();
		}
		return "";
	}
}
