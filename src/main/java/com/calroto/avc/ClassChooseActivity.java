/*
 * Lets the user pick a classroom: arrows step through buildings, a pager shows the current
 * building's floors five per page, and a grid lists the classrooms of the selected floor. A grid
 * tap opens a video, fault-log or control screen, chosen by the "from" code. The adapter holds the
 * classRooms list itself, so every refresh clears and refills that list in place and then calls
 * notifyDataSetChanged. onCreate must load buildings and floors, fill classRooms, build the
 * adapters and then build the floor pages, all before initView binds them. Changing building
 * rebuilds the floor pages and the flat floor-button list from scratch.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroto.adapter.ChooseClassAdapter;
import com.calroto.adapter.ChooseClassMediaAdapter;
import com.calroto.bean.ClassRoom;
import com.calroto.utils.Constant;
import com.calroto.utils.LogUtils;
import com.calroto.utils.LoginSpUtils;
import com.calroto.utils.MyPopupMenu;

import java.util.ArrayList;
import java.util.List;

public class ClassChooseActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private TextView back;
	private TextView middle;
	private TextView menu;
	private ImageView build_pre;
	private TextView build_name;
	private ImageView build_next;
	/**
	 * Previous-page arrow for the floor pager.
	 */
	private ImageView floor_pre;
	
	private ImageView floor_next;
	private ViewPager viewPager;
	/**
	 * Hidden whenever the current building has no floors.
	 */
	private RelativeLayout floorLayout;// 楼层
	private GridView gridView;
	private BroadcastReceiver receiver;
	/**
	 * Concrete type is picked by "from" in initAdapter; it shares the classRooms list object.
	 */
	private BaseAdapter adapter;
	private MyPopupMenu popupMenu;
	private FloorAdapter floorAdapter;

	/**
	 * One inflated page per group of up to FLOOR_NUM floors; FloorAdapter serves these views
	 * directly.
	 */
	private List<View> floors = null;// 楼层的每一页
	/**
	 * Consecutive chunks of buildingFloors, one chunk per pager page.
	 */
	private List<List<ClassRoom>> eachFloor;
	/**
	 * Flat list of every floor button on every page, five per page and including hidden slots. A
	 * button's index is therefore page*5+slot, which is also its floor's index in buildingFloors.
	 */
	private List<TextView> allFloors = new ArrayList<TextView>();
	/**
	 * Set by onPageSelected and read by the floor arrows to stop at the first and last page.
	 */
	private int curPagerPosition = 0;
	/**
	 * Matches the five button slots in each pager page layout.
	 */
	private final int FLOOR_NUM = 5;
	private int from = 0;
	/**
	 * Kept within 0 to mBuildings.size()-1 by the building arrows.
	 */
	private int build_position = 0;// 当前教学楼在列表中的位置(注意不是楼层)
	private LoginSpUtils loginSpUtils;
	/**
	 * Used only for the first floor load; changeBuilding takes ids from mBuildings instead.
	 */
	private int building_id = 0;

	// 每个教学楼对于数据源
	private List<ClassRoom> classRooms = new ArrayList<ClassRoom>();
	/**
	 * Floors of the current building. Each entry's id is passed to getClassFromBuilding to load
	 * that floor's classrooms.
	 */
	private List<ClassRoom> buildingFloors = new ArrayList<ClassRoom>();
	private List<ClassRoom> mBuildings = new ArrayList<ClassRoom>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_classroom);
		Intent intent = getIntent();
		if (intent != null) {
			from = intent.getIntExtra("from", 0);
			building_id = intent.getIntExtra("building_id", 0);
			build_position = intent.getIntExtra("position", 0);
		}
		loginSpUtils = new LoginSpUtils(this);
		popupMenu = new MyPopupMenu(this);
		mBuildings = loginSpUtils.getBuildings();
		buildingFloors = loginSpUtils.getFloorFromBuilding(building_id);
		// Fills classRooms for the first floor before the adapters are created around it.
		getClassRooms(0);

		receiver = new FinishBroadcastReceiver();
		IntentFilter filter = new IntentFilter(Constant.FINISH_BROADCAST);
		registerReceiver(receiver, filter);

		// Adapters first, then floor pages, then views, because initView attaches both adapters.
		initAdapter();
		initEachFloor();
		initView();
	}

	/**
	 * Refills the shared list in place so the grid adapter keeps seeing it. The position is an
	 * index into buildingFloors, e.g. position 7 loads the eighth floor.
	 */
	private void getClassRooms(int position) {
		classRooms.clear();
		// A building without floors lists the classes filed directly under the building's own id,
		// and the floor index is ignored.
		if (buildingFloors.size() == 0) {
			LogUtils.info("buildingFloors.size()=" + buildingFloors.size());
			classRooms.addAll(loginSpUtils.getClassFromBuilding(mBuildings.get(
					build_position).getId()));
		} else {
			classRooms.addAll(loginSpUtils.getClassFromBuilding(buildingFloors
					.get(position).getId()));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void initView() {
		back = (TextView) findViewById(R.id.title_actionbar_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		middle = (TextView) findViewById(R.id.title_actionbar_middle);
		middle.setText(getResources().getString(R.string.choose_classroom));
		menu = (TextView) findViewById(R.id.title_actionbar_right);
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(this);
		build_pre = (ImageView) findViewById(R.id.activity_choose_class_previous);
		build_pre.setOnClickListener(this);
		build_next = (ImageView) findViewById(R.id.activity_choose_class_next);
		build_next.setOnClickListener(this);
		build_name = (TextView) findViewById(R.id.activity_choose_class_building);
		build_name.setText(mBuildings.get(build_position).getName());
		floorLayout = (RelativeLayout) findViewById(R.id.activity_choose_floor_relative);
		// Needs floorLayout, which is assigned just above.
		refreshFloorView();
		viewPager = (ViewPager) findViewById(R.id.activity_choose_class_floor_viewpager);
		// The pages this adapter serves were built in initEachFloor before initView ran.
		viewPager.setAdapter(floorAdapter);
		viewPager.setOnPageChangeListener(this);
		floor_pre = (ImageView) findViewById(R.id.activity_choose_floor_previous);
		floor_pre.setOnClickListener(this);
		floor_next = (ImageView) findViewById(R.id.activity_choose_floor_next);
		floor_next.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.activity_choose_class_gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The video screen and the control screen get the tapped classroom id. The
				// fault-log screen gets only the "from" code.
				if (from == Constant.FROM_WATCHING_TEACHING) {// 点播
					Intent intent = new Intent(ClassChooseActivity.this,
							VedioServerActivity.class);
					intent.putExtra("cid", classRooms.get(position).getId());
					startActivity(intent);
				} else if (from == Constant.FROM_DEVICE_CHOOSE) {// 故障日志
					Intent intent = new Intent(ClassChooseActivity.this,
							GuzhangLogActivity.class);
					intent.putExtra("from", from);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ClassChooseActivity.this,
							CenterControlActivity.class);
					intent.putExtra("cid", classRooms.get(position).getId());
					startActivity(intent);
				}

			}
		});
	}

	private void refreshFloorView() {
		if (buildingFloors.size() == 0) {
			floorLayout.setVisibility(View.GONE);
		} else {
			floorLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initAdapter() {
		if (from == Constant.FROM_WATCHING_TEACHING) {// 点播
			adapter = new ChooseClassMediaAdapter(this, classRooms);
		} else {
			adapter = new ChooseClassAdapter(this, classRooms);
		}
		floorAdapter = new FloorAdapter();

	}

	/**
	 * 初始化每个楼层的信息
	 */
	private void initEachFloor() {
		// Ceiling division into pages. For example, 12 floors gives 2 full pages plus 1 page of 2
		// (indices 10 and 11), 10 floors gives exactly 2 pages, and 0 floors gives none.
		eachFloor = new ArrayList<List<ClassRoom>>();
		int num = 0;
		if (buildingFloors.size() % FLOOR_NUM == 0) {
			num = buildingFloors.size() / FLOOR_NUM;
		} else {
			num = (buildingFloors.size() / FLOOR_NUM + 1);
		}

		// Also true for 0 floors, but then the loop below never runs.
		boolean isLastFive = buildingFloors.size() % FLOOR_NUM == 0 ? true
				: false;
		for (int i = 0; i < num; i++) {
			List<ClassRoom> list = new ArrayList<ClassRoom>();
			ClassRoom fl;
			if (i == num - 1) {// 最后几个
				if (isLastFive) {// 最后正好5个
					for (int j = 0; j < FLOOR_NUM; j++) {
						fl = buildingFloors.get(i * FLOOR_NUM + j);
						list.add(fl);
					}
				} else {// 最后不是5个
					// The last page takes only the remainder, e.g. 2 floors when there are 12.
					for (int j = 0; j < buildingFloors.size() % FLOOR_NUM; j++) {
						fl = buildingFloors.get(i * FLOOR_NUM + j);
						list.add(fl);
					}
				}
			} else {
				for (int j = 0; j < FLOOR_NUM; j++) {
					fl = buildingFloors.get(i * FLOOR_NUM + j);
					list.add(fl);
				}
			}
			eachFloor.add(list);
		}
		initFloors();

	}

	/**
	 * Inflates one view per floor group; each inflation appends its five buttons to allFloors.
	 */
	private void initFloors() {
		floors = new ArrayList<View>();
		View view = null;
		for (int i = 0; i < eachFloor.size(); i++) {
			view = initFloorView(eachFloor.get(i));
			floors.add(view);
		}
		// Runs after every page is inflated, so each button gets a listener and an index tag.
		floorClick(allFloors);
		// Highlights the button for floor 0, matching the classes loaded by getClassRooms(0).
		setFirstFloorSelected(allFloors);
	}

	// 默认设置第一层
	private void setFirstFloorSelected(List<TextView> list) {
		if (list != null && list.size() > 0) {
			TextView tv = list.get(0);
			tv.setBackgroundResource(R.drawable.choose_classroom_floor_blue_shape);
			tv.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Inflated with no parent; FloorAdapter adds the view to the pager when the page is shown.
	 */
	private View initFloorView(List<ClassRoom> list) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.choose_classroom_viewpager_item, null);
		TextView floor1 = (TextView) view
				.findViewById(R.id.choose_class_viewpager_item_text_1);
		TextView floor2 = (TextView) view
				.findViewById(R.id.choose_class_viewpager_item_text_2);
		TextView floor3 = (TextView) view
				.findViewById(R.id.choose_class_viewpager_item_text_3);
		TextView floor4 = (TextView) view
				.findViewById(R.id.choose_class_viewpager_item_text_4);
		TextView floor5 = (TextView) view
				.findViewById(R.id.choose_class_viewpager_item_text_5);
		// All five are added even when slots are hidden, which keeps each index equal to the
		// floor's index in buildingFloors.
		allFloors.add(floor1);
		allFloors.add(floor2);
		allFloors.add(floor3);
		allFloors.add(floor4);
		allFloors.add(floor5);
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.choose_class_viewpager_item_1);
		RelativeLayout rLayout2 = (RelativeLayout) view
				.findViewById(R.id.choose_class_viewpager_item_2);
		RelativeLayout rLayout3 = (RelativeLayout) view
				.findViewById(R.id.choose_class_viewpager_item_3);
		RelativeLayout rLayout4 = (RelativeLayout) view
				.findViewById(R.id.choose_class_viewpager_item_4);
		RelativeLayout rLayout5 = (RelativeLayout) view
				.findViewById(R.id.choose_class_viewpager_item_5);

		TextView view1 = (TextView) view
				.findViewById(R.id.choose_class_viewpager_item_wrong_1);
		TextView view2 = (TextView) view
				.findViewById(R.id.choose_class_viewpager_item_wrong_2);
		TextView view3 = (TextView) view
				.findViewById(R.id.choose_class_viewpager_item_wrong_3);
		TextView view4 = (TextView) view
				.findViewById(R.id.choose_class_viewpager_item_wrong_4);
		TextView view5 = (TextView) view
				.findViewById(R.id.choose_class_viewpager_item_wrong_5);
		// A group holds 1 to 5 floors. Unused trailing slots are hidden through their parent
		// layouts.
		if (list.size() == 5) {
			floor1.setText(list.get(0).getName());
			floor2.setText(list.get(1).getName());
			floor3.setText(list.get(2).getName());
			floor4.setText(list.get(3).getName());
			floor5.setText(list.get(4).getName());
		} else if (list.size() == 4) {
			floor1.setText(list.get(0).getName());
			floor2.setText(list.get(1).getName());
			floor3.setText(list.get(2).getName());
			floor4.setText(list.get(3).getName());
			// INVISIBLE rather than GONE keeps the slot's space, so the visible buttons keep their
			// positions.
			rLayout5.setVisibility(View.INVISIBLE);
		} else if (list.size() == 3) {
			floor1.setText(list.get(0).getName());
			floor2.setText(list.get(1).getName());
			floor3.setText(list.get(2).getName());
			rLayout4.setVisibility(View.INVISIBLE);
			rLayout5.setVisibility(View.INVISIBLE);
		} else if (list.size() == 2) {
			floor1.setText(list.get(0).getName());
			floor2.setText(list.get(1).getName());
			rLayout3.setVisibility(View.INVISIBLE);
			rLayout4.setVisibility(View.INVISIBLE);
			rLayout5.setVisibility(View.INVISIBLE);
		} else if (list.size() == 1) {
			floor1.setText(list.get(0).getName());
			rLayout2.setVisibility(View.INVISIBLE);
			rLayout3.setVisibility(View.INVISIBLE);
			rLayout4.setVisibility(View.INVISIBLE);
			rLayout5.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * 楼层点击事件
	 * 
	 * @param list
	 */
	private void floorClick(final List<TextView> list) {
		for (int i = 0; i < list.size(); i++) {
			final TextView tv = list.get(i);
			// The tag is the floor index. For example, the second button on the second page gets
			// tag 6, which is the seventh floor.
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the highlight on every page's buttons, so only the tapped one shows
					// as selected.
					floorUnclicked(list);
					tv.setBackgroundResource(R.drawable.choose_classroom_floor_blue_shape);
					tv.setTextColor(getResources().getColor(R.color.white));
					int position = Integer.valueOf((Integer) v.getTag());
					getClassRooms(position);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 设置楼层未点击状态
	 */
	private void floorUnclicked(List<TextView> list) {
		// Resets every button in the list to the unselected white and black look.
		for (int i = 0; i < list.size(); i++) {
			TextView tv = list.get(i);
			tv.setBackgroundResource(R.drawable.choose_classroom_floor_white_shape);
			tv.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * 楼栋改变
	 * 
	 * @param buildName
	 */
	private void refreshBuilding(String buildName) {
		// The floor bar's visibility follows the newly loaded floors.
		build_name.setText(buildName);
		refreshFloorView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_choose_class_previous:
			// At the first building, the clamp keeps the index at 0, and changeBuilding still
			// reloads that same building.
			build_position--;
			if (build_position <= 0) {
				build_position = 0;
			}
			changeBuilding();
			break;
		case R.id.activity_choose_class_next:
			build_position++;
			// Clamped to the last building, so pressing next there reloads it.
			if (build_position >= mBuildings.size()) {
				build_position = mBuildings.size() - 1;
			}
			changeBuilding();
			break;
		case R.id.activity_choose_floor_previous:
			// Checks against the page tracked by onPageSelected before moving the pager.
			if (curPagerPosition == 0) {
				Toast.makeText(this, "到第一页了", Toast.LENGTH_SHORT).show();
			} else {
				viewPager.setCurrentItem(curPagerPosition - 1);
			}
			break;
		case R.id.activity_choose_floor_next:
			if (curPagerPosition == (floors.size() - 1)) {
				Toast.makeText(this, "到最后一页了", Toast.LENGTH_SHORT).show();
			} else {
				viewPager.setCurrentItem(curPagerPosition + 1);
			}
			break;
		case R.id.title_actionbar_left:
			finish();
			break;
		case R.id.title_actionbar_right:
			popupMenu.showOrDismiss(menu, 0, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Steps in order: refill the floors in place, detach the pager, drop the old buttons, rebuild
	 * the pages, reattach the pager, then reload the first floor's classes and the header.
	 */
	private void changeBuilding() {
		ClassRoom cur_build = mBuildings.get(build_position);
		buildingFloors.clear();
		buildingFloors.addAll(loginSpUtils.getFloorFromBuilding(cur_build
				.getId()));
		// Detaching before initEachFloor replaces the floors list lets the pager remove the old
		// pages while the adapter still reads the old list.
		viewPager.setAdapter(null);
		// Without clearing, the old building's buttons would stay at the front and every new tag
		// would be shifted.
		allFloors.clear();
		initEachFloor();
		viewPager.setAdapter(floorAdapter);
		// Resets page tracking to the first page to match the freshly attached adapter.
		curPagerPosition = 0;
		getClassRooms(0);
		LogUtils.info(buildingFloors.toString());
		LogUtils.info(classRooms.toString());
		adapter.notifyDataSetChanged();
		refreshBuilding(cur_build.getName());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the floor arrows in step when the user swipes the pager.
		curPagerPosition = position;
	}

	/**
	 * Serves the prebuilt views in floors without re-inflating them. Because each item object is
	 * the view itself, isViewFromObject can compare by identity.
	 */
	class FloorAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reads the field on every call, so after floors is replaced the pager must be given
			// the adapter again, as changeBuilding does.
			return floors.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = floors.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(floors.get(position));
		}

	}

	/**
	 * Closes this screen whenever the app-wide finish broadcast arrives.
	 */
	class FinishBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constant.FINISH_BROADCAST)) {
				finish();
			}
		}

	}
}
