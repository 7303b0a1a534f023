/*
 * Shows a list of tasks through TaskMonitoringAdapter, passing it the index read from the fragment
 * arguments.
 */
package com.calroto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calroto.adapter.TaskMonitoringAdapter;
import com.calroto.avc.R;

/**
 * 任务列表：参数index 0进行中，1已完成，2全部
 */
public class TaskListFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.task_list_layout, null);

		ListView listView = (ListView) view.findViewById(R.id.task_monitoring_listview);

		// Arguments must be set before the view is created; if they are missing, getArguments
		// returns null and this throws.
		listView.setAdapter(new TaskMonitoringAdapter(getActivity(), getArguments().getInt("index")));

		return view;
	}
}
