/*
 * Shows tasks saved through LoginSpUtils, picking the doing, done or full task list from the type
 * given to the constructor. The chosen list is copied once into the adapter, so the rows do not
 * follow later changes to the stored tasks. getView recycles rows through a ViewHolder and fills
 * the status label, which comes from the adapter's type rather than from the task, plus the room
 * name, id and start date and time.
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
import com.calroto.bean.TaskList;
import com.calroto.utils.LoginSpUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskMonitoringAdapter extends BaseAdapter {
	/**
	 * Fixed at construction; it selects both the source list and the status label.
	 */
	private int type;
	private Context mContex;
	private LoginSpUtils loginSpUtils;
	private List<TaskList> tasks;

	public TaskMonitoringAdapter(Context context, int type) {
		mContex = context;
		this.type = type;
		loginSpUtils = new LoginSpUtils(context);
		/**
		 * 0：进行中 1：已完成 其他：全部
		 */
		tasks = new ArrayList<TaskList>();
		if (type == 0) {
			List<TaskList> ts = loginSpUtils.getDoingTask();
			if (ts != null) {
				tasks.addAll(ts);
			}
		} else if (type == 1) {
			List<TaskList> ts = loginSpUtils.getDoneTask();
			if (ts != null) {
				tasks.addAll(ts);
			}
		} else {
			List<TaskList> ts = loginSpUtils.getAllTask();
			if (ts != null) {
				tasks.addAll(ts);
			}
		}

	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContex).inflate(
					R.layout.task_monitoring_list_item, null);

			vh = new ViewHolder();

			vh.classroom = (TextView) convertView
					.findViewById(R.id.task_monitoring_list_item_classroom);

			vh.end_date = (TextView) convertView
					.findViewById(R.id.task_monitoring_list_item_end_date);

			vh.end_time = (TextView) convertView
					.findViewById(R.id.task_monitoring_list_item_end_time);

			vh.id = (TextView) convertView
					.findViewById(R.id.task_monitoring_list_item_bianhao);

			vh.include_VGA = (TextView) convertView
					.findViewById(R.id.task_monitoring_list_item_VGA);

			vh.is_doing = (TextView) convertView
					.findViewById(R.id.task_monitoring_list_item_isover);

			vh.start_date = (TextView) convertView
					.findViewById(R.id.task_monitoring_list_item_start_date);

			vh.start_time = (TextView) convertView
					.findViewById(R.id.task_monitoring_list_item_start_time);

			vh.task_type = (TextView) convertView
					.findViewById(R.id.task_monitoring_list_item_type);

			vh.task_way = (TextView) convertView
					.findViewById(R.id.task_monitoring_list_item_way);

			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		TaskList task = tasks.get(position);
		// Every row gets the same label, since it depends only on type.
		if (type == 0) {
			vh.is_doing.setText("进行中");
		} else if (type == 1) {
			vh.is_doing.setText("已完成");
		} else {
			vh.is_doing.setText("全部");
		}
		vh.classroom.setText(task.getName());
		// Prefixed with "编号：", so id 7 shows as "编号：7".
		vh.id.setText("编号：" + task.getId());
		// dt must contain a space: the text before the first space becomes the date and the next
		// token the time, so "d t" shows "d" and "t"; a dt without a space throws
		// ArrayIndexOutOfBoundsException on index 1.
		vh.start_date.setText(task.getDt().split(" ")[0]);
		vh.start_time.setText(task.getDt().split(" ")[1]);

		return convertView;
	}

	/**
	 * Child views looked up once per inflated row and kept as its tag.
	 */
	class ViewHolder {
		public TextView classroom;
		public TextView end_date;
		public TextView end_time;
		public TextView id;
		public TextView include_VGA;
		public TextView is_doing;
		public TextView start_date;
		public TextView start_time;
		public TextView task_type;
		public TextView task_way;
	}
}
