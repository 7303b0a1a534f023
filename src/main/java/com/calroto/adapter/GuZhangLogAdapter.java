/*
 * Binds a list of fault log beans to rows and forwards taps on each row's share icon to a
 * listener, along with the row position. Rows are recycled through a ViewHolder kept in the view
 * tag, and every bind rewrites all text fields and the click listener.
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
import com.calroto.bean.GuZhangLogBean;

import java.util.List;

public class GuZhangLogAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so items the caller adds appear after notifyDataSetChanged.
	 */
	private List<GuZhangLogBean> mDatas;

	public GuZhangLogAdapter(Context mContext, List<GuZhangLogBean> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.guzhang_log_fragment_item, null);
			holder.shareBth = (ImageView) convertView
					.findViewById(R.id.guzhang_log_item_share);
			holder.id = (TextView) convertView
					.findViewById(R.id.guzhang_log_item_bianhao);
			holder.classroom = (TextView) convertView
					.findViewById(R.id.guzhang_log_item_classroom);
			holder.content = (TextView) convertView
					.findViewById(R.id.guzhang_log_item_detail);
			holder.device = (TextView) convertView
					.findViewById(R.id.guzhang_log_item_divice);
			holder.time = (TextView) convertView
					.findViewById(R.id.guzhang_log_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GuZhangLogBean bean = mDatas.get(position);
		// Concatenating with "" turns the id into text for setText.
		holder.id.setText(bean.getId() + "");
		holder.device.setText(bean.getIp());
		holder.classroom.setText(bean.getC());
		holder.content.setText(bean.getType());

		holder.time.setText(bean.getAd());

		// Replaced on every bind so a recycled row reports its current position, not the one it
		// was first built for.
		holder.shareBth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at tap time, so a listener set after the rows exist still receives taps;
				// with none set the tap does nothing.
				if (mListener != null) {
					mListener.onShareClick(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView id;
		public TextView classroom;
		public TextView device;
		public TextView content;
		public TextView time;
		public ImageView shareBth;
	}

	/**
	 * Null until setShareClickListener is called.
	 */
	private OnShareClickListener mListener;

	public void setShareClickListener(OnShareClickListener l) {
		this.mListener = l;
	}

	public interface OnShareClickListener {
		public void onShareClick(int position);
	}
}
