/*
 * Shows the stored buildings in a grid and, when one is tapped, opens a classroom picker for that
 * building. The "from" code it was started with decides which picker opens and which title is
 * shown. One list, read from LoginSpUtils in onCreate, feeds both the grid adapter and the click
 * handler, so a grid position is also an index into that list. A receiver is registered in
 * onCreate and removed in onDestroy, and it closes the screen when the shared finish broadcast
 * arrives.
 */
package com.calroto.avc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.calroto.adapter.DeviceControlBuildAdapter;
import com.calroto.bean.ClassRoom;
import com.calroto.utils.Constant;
import com.calroto.utils.LoginSpUtils;
import com.calroto.utils.MyPopupMenu;

import java.util.List;

public class ChooseBuildingActivity extends Activity implements
		View.OnClickListener {
	private TextView back;
	private TextView middle;
	private TextView menu;
	private GridView gridView;
	private BroadcastReceiver receiver;
	/**
	 * Defaults to 0 when the extra is missing, which sends both the title and the click handler
	 * into their last, device-monitoring branch.
	 */
	private int from = 0;// 从哪里跳转过来,2是故障监控,3是集中控制
	/**
	 * Forwarded only to the checkbox classroom screen; the other branches drop it.
	 */
	private int d_id = 0;// 设备id
	private MyPopupMenu popupMenu;
	private LoginSpUtils loginSpUtils;
	private List<ClassRoom> buildings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_building_layout);
		Intent intent = getIntent();
		if (intent != null) {
			from = intent.getIntExtra("from", 0);
			d_id = intent.getIntExtra("id", 0);
		}
		loginSpUtils = new LoginSpUtils(this);
		// Read once. The adapter and the click handler index this same list, so the grid position
		// maps straight to a building here.
		buildings = loginSpUtils.getBuildings();
		receiver = new FinishBroadcastReceiver();
		IntentFilter filter = new IntentFilter(Constant.FINISH_BROADCAST);
		// Paired with unregisterReceiver in onDestroy; the two must stay balanced.
		registerReceiver(receiver, filter);
		popupMenu = new MyPopupMenu(this);
		initView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void initView() {
		findViewById(R.id.choose_building_layout_header).setVisibility(View.VISIBLE);
		back = (TextView) findViewById(R.id.title_actionbar_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		middle = (TextView) findViewById(R.id.title_actionbar_middle);
		setMiddleText();
		menu = (TextView) findViewById(R.id.title_actionbar_right);
		menu.setOnClickListener(this);
		menu.setVisibility(View.VISIBLE);
		gridView = (GridView) findViewById(R.id.test_gridview);
		gridView.setAdapter(new DeviceControlBuildAdapter(this, buildings));
		// A transparent selector hides the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every branch passes the building id and its position in the list.
				// ClassChooseActivity reads the position as its current-building index, so its
				// previous/next arrows can step to neighbouring buildings.
				if (from == Constant.FROM_DEVICE_CHOOSE) {
					Intent intent = new Intent(ChooseBuildingActivity.this,
							ClassChooseCheckBoxActivity.class);
					intent.putExtra("building_id", buildings.get(position)
							.getId());
					intent.putExtra("id", d_id);
					intent.putExtra("position", position);
					startActivity(intent);
				} else if (from == 2) {// 故障监控
					Intent intent = new Intent(ChooseBuildingActivity.this,
							ClassChooseActivity.class);
					intent.putExtra("building_id", buildings.get(position).getId());
					intent.putExtra("position", position);
					intent.putExtra("from", 2);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ChooseBuildingActivity.this,
							ClassChooseActivity.class);
					intent.putExtra("building_id", buildings.get(position).getId());
					intent.putExtra("position", position);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * 设置标题
	 */
	private void setMiddleText() {
		if (from == Constant.FROM_DEVICE_CHOOSE) {
			middle.setText("集中控制");
		} else if (from == 2) {// 故障监控
			middle.setText("故障监控");
		} else {
			middle.setText("设备监控");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_actionbar_left:
			finish();
			break;
		case R.id.title_actionbar_right:
			// Toggles the shared popup menu, anchored to the menu button with no offset.
			popupMenu.showOrDismiss(menu, 0, 0);
			break;
		default:
			break;
		}
	}

	class FinishBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes this screen whenever any component sends the app-wide finish broadcast.
			if (intent.getAction().equals(Constant.FINISH_BROADCAST)) {
				finish();
			}
		}

	}
}
