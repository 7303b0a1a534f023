/*
 * Lets the user pick classrooms of one building, floor by floor, and send one device operation to
 * every picked room. Buildings, floors and rooms come from LoginSpUtils. Floors are cut into pages
 * of five and shown in a ViewPager, and tapping a floor refills the classRooms list that the grid
 * adapter shows. Picks reach mSelectIds and selectedRoomsString either through the adapter
 * callback or from the whole-building checkbox. A command button stores its operation in opt, then
 * each selected room id starts a device-status request, and a successful reply is turned, by id
 * and opt, into a command post.
 */
package com.calroto.avc;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.calroto.adapter.ChooseClassNoPicAdapter;
import com.calroto.adapter.ChooseClassNoPicAdapter.selectedRoomChangeListener;
import com.calroto.bean.ClassRoom;
import com.calroto.bean.DeviceStatus;
import com.calroto.utils.BaseActivity;
import com.calroto.utils.Constant;
import com.calroto.utils.HttpUrls;
import com.calroto.utils.JsonUtils;
import com.calroto.utils.LogUtils;
import com.calroto.utils.LoginSpUtils;
import com.calroto.utils.MyPopupMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance serves one device type, given by the id extra, which decides the buttons shown,
 * the IP read from the device status and the command posted. The position extra is read without a
 * bounds check, so it must be a valid index into the stored buildings.
 */
public class ClassChooseCheckBoxActivity extends BaseActivity implements
		OnClickListener, OnPageChangeListener, OnCheckedChangeListener {
	private ImageView build_pre;// 楼宇左箭头
	private ImageView build_next;// 楼宇右箭头
	private ImageView floor_pre;// 楼层左箭头
	private ImageView floor_next;// 楼层右箭头
	private ViewPager viewPager;
	private GridView gridView;
	private TextView selectedBuildTv;
	private RelativeLayout floorLayout;// 楼层的背景布局
	private TextView back;// 返回箭头
	private TextView middle;// 标题
	private TextView menu;// 扩展箭头
	private TextView selectedRoomsTv;
	private CheckBox select_floor;// 选中当前层的checkbox
	private CheckBox select_building;// 选中楼宇所有教室的checkbox
	private LinearLayout addBtnLinear;
	private HttpUtils httpUtils;
	private HttpUrls httpUrls;
	private BroadcastReceiver receiver;// 接收关闭Activity的广播
	/**
	 * Gets five TextViews per floor page, hidden slots included, so index page*5+slot equals the
	 * floor's index in mFloors; it must be emptied before pages are rebuilt because initFloorView
	 * only appends.
	 */
	private List<TextView> allFloors = new ArrayList<TextView>();// 所有层显示楼层名称的View的集合
	/**
	 * One pre-inflated view per floor page, handed to the pager by FloorAdapter; its size is the
	 * page count.
	 */
	private List<View> floors;
	private List<List<ClassRoom>> eachFloor;// 楼层按页分组的集合,一页5层
	private int curPagerPosition = 0;// 当前页
	private FloorAdapter floorAdapter;// viewPager的Adapter
	private ChooseClassNoPicAdapter adapter;// 选课Adapter
	private MyPopupMenu popupMenu;// 右上角菜单
	private List<ClassRoom> mFloors = new ArrayList<ClassRoom>();// 当前楼宇所有层的集合
	private List<ClassRoom> mBuildings = new ArrayList<ClassRoom>();// 所有楼宇的集合
	/**
	 * Refilled in place by getClassRooms, so the list object handed to the grid adapter in
	 * initAdapter stays the one being refilled.
	 */
	private List<ClassRoom> classRooms = new ArrayList<ClassRoom>();// 当前层所有教室的集合
	private List<ClassRoom> mBuildRooms = new ArrayList<ClassRoom>();// 当前楼宇所有教室的集合
	private final int FLOOR_NUM = 5;// 一页显示5层
	/**
	 * While true, the adapter callback is ignored so per-room changes cannot overwrite the
	 * whole-building selection.
	 */
	private boolean isSelectBuildingRoomsChecked = false;// 是否选中楼宇的全部教室
	private String selectedRoomsString = "";// 选中教室名称的字符串拼接
	/**
	 * Read by startOpt on a background thread; replaced with a new list, never cleared, when the
	 * building checkbox changes.
	 */
	private List<Integer> mSelectIds = new ArrayList<Integer>();// 选中教室的id集合

	private int building_id = 0;// 初始的楼宇id
	private LoginSpUtils loginSpUtils;// 存储楼宇和教室的工具类
	private int build_position = 0;// 当前楼宇下标
	/**
	 * Operation of the last pressed button, one of the opt_ constants below; optOpenOrClose reads
	 * it only when a device-status reply arrives, so it holds whatever was pressed last at that
	 * moment.
	 */
	private int opt = 0;
	private final int opt_open = 1;
	private final int opt_close = 2;
	private final int opt_up = 3;
	private final int opt_down = 4;
	private final int opt_stop = 5;
	private final int opt_class_begin = 6;
	private final int opt_class_over = 7;
	private final int opt_use = 8;
	private final int opt_forbidden = 9;
	private final int opt_noVoice = 10;
	private final int opt_recover = 11;
	private final int opt_lock = 12;
	private final int opt_unLock = 13;
	/**
	 * Device type from the id extra, compared with the Constant.ID_ values to pick buttons, IP and
	 * command; a value matching none gives no buttons and sends no commands.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contration_control_layout);
		popupMenu = new MyPopupMenu(this);
		Intent intent = getIntent();
		if (intent != null) {
			building_id = intent.getIntExtra("building_id", 0);
			build_position = intent.getIntExtra("position", 0);
			id = intent.getIntExtra("id", 0);
		}
		loginSpUtils = new LoginSpUtils(this);
		httpUrls = new HttpUrls(this);
		httpUtils = new HttpUtils();
		// 初始化所有楼宇
		mBuildings = loginSpUtils.getBuildings();
		// 初始化当前楼宇的所有楼层
		mFloors = loginSpUtils.getFloorFromBuilding(building_id);
		getBuildRooms();
		// 获取当前层的所有教室，默认第一层
		getClassRooms(0);
		// Registered here and unregistered in onDestroy, so the activity closes whenever the
		// finish broadcast arrives while it exists.
		receiver = new FinishBroadcastReceiver();
		IntentFilter filter = new IntentFilter(Constant.FINISH_BROADCAST);
		registerReceiver(receiver, filter);

		initEachFloor();// 初始化楼层分页的集合
		initAdapter();// 初始化Adapter
		initView();// 初始化View
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Binds the title bar, arrows, checkboxes, pager and grid; it reads floorAdapter, adapter and
	 * mFloors, so it must run after initEachFloor and initAdapter.
	 */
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

		floorLayout = (RelativeLayout) findViewById(R.id.activity_choose_floor_relative);
		// Hides the floor strip when the building has no floors, in which case the grid lists the
		// rooms of the whole building.
		refreshFloorView();

		selectedBuildTv = (TextView) findViewById(R.id.activity_choose_class_building);
		selectedBuildTv.setText(mBuildings.get(build_position).getName());// 当前楼宇的名字显示
		selectedBuildTv.setOnClickListener(this);

		selectedRoomsTv = (TextView) findViewById(R.id.contration_choose_class_selected_textview);// 选中教室的集合

		select_floor = (CheckBox) findViewById(R.id.contration_choose_class_select_floor_relative_checkbox);
		select_floor.setOnCheckedChangeListener(this);

		select_building = (CheckBox) findViewById(R.id.contration_choose_class_select_all_checkbox);
		select_building.setOnCheckedChangeListener(this);

		viewPager = (ViewPager) findViewById(R.id.activity_choose_class_floor_viewpager);
		viewPager.setAdapter(floorAdapter);
		viewPager.setOnPageChangeListener(this);

		floor_pre = (ImageView) findViewById(R.id.activity_choose_floor_previous);
		floor_pre.setOnClickListener(this);

		floor_next = (ImageView) findViewById(R.id.activity_choose_floor_next);
		floor_next.setOnClickListener(this);

		addBtnLinear = (LinearLayout) findViewById(R.id.contration_choose_class_select_all_btn_linear);
		addBtnViewFromId();

		gridView = (GridView) findViewById(R.id.contration__choose_class_gridview);
		// Transparent selector, so tapping a cell shows no highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);
	}

	private void initAdapter() {
		floorAdapter = new FloorAdapter();
		adapter = new ChooseClassNoPicAdapter(this, classRooms,
				new selectedRoomChangeListener() {
					@Override
					public void onChange(String rooms, int selectedRoom,
							List<Integer> selectIds) {
						// While the whole-building box is ticked, the adapter's updates are
						// dropped; otherwise its string and id list become the current selection,
						// and the id list object itself is kept rather than copied.
						if (!isSelectBuildingRoomsChecked) {
							selectedRoomsString = rooms;
							mSelectIds = selectIds;
							selectedRoomsTv.setText(rooms);
						}
					}
				});
	}

	/**
	 * 当前页获取教室
	 * 
	 * @param position
	 *            当前层下标
	 */
	private void getClassRooms(int position) {
		classRooms.clear();
		// With no floors, the rooms come from the building at build_position; otherwise position
		// indexes mFloors and must be in range, e.g. tag 7 from floorClick reads mFloors.get(7).
		if (mFloors.size() == 0) {
			LogUtils.info("buildingFloors.size()=" + mFloors.size());
			classRooms.addAll(loginSpUtils
					.getClassFromBuilding(mBuildings.get(build_position).getId()));
		} else {
			classRooms
					.addAll(loginSpUtils.getClassFromBuilding(mFloors
							.get(position).getId()));
		}
	}

	/**
	 * 刷新楼层布局，若无楼层，楼层布局隐藏
	 */
	private void refreshFloorView() {
		if (mFloors.size() == 0) {
			floorLayout.setVisibility(View.GONE);
		} else {
			floorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据id添加下方按钮
	 */
	private void addBtnViewFromId() {
		// Picks the label array for the device type; if id matches none of these, the bar is left
		// untouched and no button exists.
		if (id == Constant.ID_CENTERCONTROL) {
			addBtnView(Constant.OPT_CENTERCONTROL);
		} else if (id == Constant.ID_COMPUTER) {
			addBtnView(Constant.OPT_COMPUTER);
		} else if (id == Constant.ID_PROJECTOR) {
			addBtnView(Constant.OPT_PROJECTOR);
		} else if (id == Constant.ID_SCREEN) {
			addBtnView(Constant.OPT_SCREEN);
		} else if (id == Constant.ID_JIANGTAI) {
			addBtnView(Constant.OPT_JIANGTAI);
		} else if (id == Constant.ID_WINDOW) {
			addBtnView(Constant.OPT_WINDOW);
		} else if (id == Constant.ID_BOOB) {
			addBtnView(Constant.OPT_BOOB);
		} else if (id == Constant.ID_CONDITION) {
			addBtnView(Constant.OPT_CONDITION);
		} else if (id == Constant.ID_LED) {
			addBtnView(Constant.OPT_LED);
		} else if (id == Constant.ID_YINXIANG) {
			addBtnView(Constant.OPT_YINXIANG);
		} else if (id == Constant.ID_MIANBAN) {
			addBtnView(Constant.OPT_MIANBAN);
		}
	}

	/**
	 * 设置btn布局
	 * 
	 * @param strings
	 *            按钮内容
	 */
	private void addBtnView(final String[] strings) {

		// Cleared first, so calling this again does not stack a second set of buttons.
		addBtnLinear.removeAllViews();
		for (String string : strings) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.btn_layout, null);
			final TextView btn = (TextView) view
					.findViewById(R.id.btn_layout_btn);
			btn.setText(string);

			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The operation is found from the button's text, so each label in the Constant
					// arrays must equal one of these strings exactly; a label matching none leaves
					// opt at its previous value before startOpt runs.
					String content = btn.getText().toString();
					if (content.equals("打开")) {
						opt = opt_open;
					} else if (content.equals("关闭")) {
						opt = opt_close;
					} else if (content.equals("上升")) {
						opt = opt_up;
					} else if (content.equals("下降")) {
						opt = opt_down;
					} else if (content.equals("停止")) {
						opt = opt_stop;
					} else if (content.equals("上课")) {
						opt = opt_class_begin;
					} else if (content.equals("下课")) {
						opt = opt_class_over;
					} else if (content.equals("禁用")) {
						opt = opt_forbidden;
					} else if (content.equals("启用")) {
						opt = opt_use;
					} else if (content.equals("静音")) {
						opt = opt_noVoice;
					} else if (content.equals("恢复")) {
						opt = opt_recover;
					} else if (content.equals("上锁")) {
						opt = opt_lock;
					} else if (content.equals("开锁")) {
						opt = opt_unLock;
					}
					startOpt();// 开始操作
				}
			});
			addBtnLinear.addView(view);
		}
	}

	/**
	 * 将装有层集合的List分成一页五层的List
	 */
	private void initEachFloor() {
		eachFloor = new ArrayList<List<ClassRoom>>();
		int num;
		// The page count is the floor count divided by five, rounded up: for 12 floors, 12 % 5 =
		// 2, so num = 2 + 1 = 3.
		if (mFloors.size() % FLOOR_NUM == 0) {
			num = mFloors.size() / FLOOR_NUM;
		} else {
			num = mFloors.size() / FLOOR_NUM + 1;
		}
		boolean isLastFive;
		// True when the count divides evenly, so the last page is full; for 12 floors it is false,
		// and the last page takes 12 % 5 = 2 floors, indices 10 and 11.
		if (mFloors.size() % FLOOR_NUM == 0) {
			isLastFive = true;
		} else {
			isLastFive = false;
		}
		// With no floors num is 0, eachFloor stays empty and the pager gets no pages.
		for (int i = 0; i < num; i++) {
			List<ClassRoom> list = new ArrayList<ClassRoom>();
			if (i == num - 1) {
				if (isLastFive) {
					for (int j = 0; j < FLOOR_NUM; j++) {
						list.add(mFloors.get(i * FLOOR_NUM + j));
					}
				} else {
					for (int j = 0; j < mFloors.size() % FLOOR_NUM; j++) {
						list.add(mFloors.get(i * FLOOR_NUM + j));
					}
				}
			} else {
				// Full page i holds mFloors indices i*5 to i*5+4, e.g. page 1 holds 5 to 9.
				for (int j = 0; j < FLOOR_NUM; j++) {
					list.add(mFloors.get(i * FLOOR_NUM + j));
				}
			}
			eachFloor.add(list);
		}
		// 初始化所有楼层
		initFloors();
	}

	/**
	 * 设置层的ViewPager
	 */
	private void initFloors() {
		// Inflating each page appends its five floor TextViews to allFloors, so the click handlers
		// and the first-floor highlight below cover every slot of every page.
		floors = new ArrayList<View>();
		for (int i = 0; i < eachFloor.size(); i++) {
			floors.add(initFloorView(eachFloor.get(i)));
		}
		floorClick(allFloors);// 设置层点击时的颜色变化和教室内容的变化
		setFirstFloorSelected(allFloors);// 设置第一层为蓝色
	}

	/**
	 * 该层的所有教室check状态
	 * 
	 * @param isChecked
	 *            全选 为true
	 */
	private void setFloorRoomsAllChecked(boolean isChecked) {
		// Walks every adapter item, not only the cells on screen, asking getView for a view with
		// no recycled view and setting the checkbox in it; ticked boxes are disabled so a single
		// room cannot be unticked while the whole floor is chosen.
		for (int i = 0; i < adapter.getCount(); i++) {
			CheckBox cBox = (CheckBox) adapter.getView(i, null, gridView).findViewById(
					R.id.choose_classroom_grid_item_CheckBox);
			cBox.setChecked(isChecked);
			if (isChecked) {
				cBox.setEnabled(false);
			} else {
				cBox.setEnabled(true);
			}
		}
	}

	/**
	 * 设置选中第一个楼层
	 * 
	 * @param floors
	 *            所有楼层的textView
	 */
	private void setFirstFloorSelected(List<TextView> floors) {
		// Guards the empty list, which occurs when the building has no floors.
		if (floors != null && floors.size() > 0) {
			TextView tv = floors.get(0);
			tv.setBackgroundResource(R.drawable.choose_classroom_floor_blue_shape);
			tv.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 初始化每一页的层的布局
	 * 
	 * @param flooList
	 *            每页最多5个层的一页
	 * @return view
	 */
	private View initFloorView(List<ClassRoom> flooList) {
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
		// All five slots are added even when some stay hidden, which keeps the allFloors index
		// equal to the mFloors index; hidden slots get no name.
		allFloors.add(floor1);
		allFloors.add(floor2);
		allFloors.add(floor3);
		allFloors.add(floor4);
		allFloors.add(floor5);
		RelativeLayout rLayout1 = (RelativeLayout) view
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
		// A page holds one to five floors; slots beyond the page size are made INVISIBLE rather
		// than GONE, so the visible slots keep their places. For 12 floors the last page has size
		// 2, and slots 3 to 5 are hidden.
		if (flooList.size() == 5) {
			floor1.setText(flooList.get(0).getName());
			floor2.setText(flooList.get(1).getName());
			floor3.setText(flooList.get(2).getName());
			floor4.setText(flooList.get(3).getName());
			floor5.setText(flooList.get(4).getName());
		} else if (flooList.size() == 4) {
			floor1.setText(flooList.get(0).getName());
			floor2.setText(flooList.get(1).getName());
			floor3.setText(flooList.get(2).getName());
			floor4.setText(flooList.get(3).getName());
			rLayout5.setVisibility(View.INVISIBLE);
		} else if (flooList.size() == 3) {
			floor1.setText(flooList.get(0).getName());
			floor2.setText(flooList.get(1).getName());
			floor3.setText(flooList.get(2).getName());
			rLayout4.setVisibility(View.INVISIBLE);
			rLayout5.setVisibility(View.INVISIBLE);
		} else if (flooList.size() == 2) {
			floor1.setText(flooList.get(0).getName());
			floor2.setText(flooList.get(1).getName());
			rLayout3.setVisibility(View.INVISIBLE);
			rLayout4.setVisibility(View.INVISIBLE);
			rLayout5.setVisibility(View.INVISIBLE);
		} else if (flooList.size() == 1) {
			floor1.setText(flooList.get(0).getName());
			rLayout2.setVisibility(View.INVISIBLE);
			rLayout3.setVisibility(View.INVISIBLE);
			rLayout4.setVisibility(View.INVISIBLE);
			rLayout5.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * 设置楼层的点击事件，点击后，颜色变化，教室的内容也变化
	 * 
	 * @param list
	 *            所有楼层的textView
	 */
	private void floorClick(final List<TextView> list) {
		// The tag is the index in allFloors, which equals the floor's index in mFloors: the third
		// slot of the second page gets tag 5 + 2 = 7.
		for (int i = 0; i < list.size(); i++) {
			final TextView tv = list.get(i);
			tv.setTag(i);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 设置所有floor为white
					floorUnclicked(list);
					// 设置当前层为blue
					tv.setBackgroundResource(R.drawable.choose_classroom_floor_blue_shape);
					tv.setTextColor(getResources().getColor(R.color.white));
					// Reads the tag from the clicked view, then refills classRooms for that floor
					// and notifies the grid adapter so the grid redraws.
					int position = (Integer) v.getTag();
					getClassRooms(position);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 设置所有层Unclicked,设置为white
	 * 
	 * @param list
	 *            所有楼层的textView
	 */
	private void floorUnclicked(List<TextView> list) {
		// Resets every floor TextView on every page, so only one floor stays highlighted after a
		// click.
		for (int i = 0; i < list.size(); i++) {
			TextView tv = list.get(i);
			tv.setBackgroundResource(R.drawable.choose_classroom_floor_white_shape);
			tv.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * 显示选中教室的对话框
	 * 
	 * @param roomString
	 *            拼接的字符串
	 */
	private void showSelectedRoomDialog(String roomString) {
		// Shows the selection string in a borderless dialog that closes on an outside tap.
		Dialog dialog = new Dialog(this, R.style.myDialogTheme);
		View view = LayoutInflater.from(this).inflate(
				R.layout.selected_classroom_textview, null);
		TextView tView = (TextView) view
				.findViewById(R.id.selected_classroom_dialog_textview);// 选中教室的集合
		tView.setText(roomString);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Width is set on the dialog's window after show(): 80 percent of the screen width, e.g.
		// 1080 pixels gives 864.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (getScreenWidth() * 0.8);
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * 获取所有当前楼宇教室
	 */
	private void getBuildRooms() {
		// Builds the whole-building room list used by the select-all checkbox: the rooms of every
		// floor in floor order, or the building's own rooms when it has no floors. mFloors must
		// already hold the current building's floors.
		mBuildRooms.clear();
		if (mFloors.size() == 0) {
			LogUtils.info("buildingFloors.size()=" + mFloors.size());
			mBuildRooms
					.addAll(loginSpUtils.getClassFromBuilding(mBuildings.get(build_position)
							.getId()));
		} else {
			for (int i = 0; i < mFloors.size(); i++) {
				mBuildRooms.addAll(loginSpUtils.getClassFromBuilding(mFloors
						.get(i).getId()));
			}
		}
	}

	/**
	 * 选中切换楼宇后，选中的教室清空
	 */
	private void changeBuilding() {
		// Unticking a box that was ticked runs onCheckedChanged, which clears the whole-building
		// selection and re-enables the floor box and the cells.
		select_floor.setChecked(false);
		select_building.setChecked(false);
		ClassRoom cur_build = mBuildings.get(build_position);
		// Refilled in place before getBuildRooms, initEachFloor and getClassRooms, which all read
		// it.
		mFloors.clear();
		mFloors.addAll(loginSpUtils.getFloorFromBuilding(cur_build.getId()));
		getBuildRooms();
		// Detaching the adapter lets the pager drop the old pages; allFloors is emptied before the
		// rebuild because initFloorView only appends, and reattaching makes the pager load the new
		// pages.
		viewPager.setAdapter(null);
		allFloors.clear();
		initEachFloor();
		viewPager.setAdapter(floorAdapter);
		// Reset to the first page, where the freshly highlighted first floor sits;
		// getClassRooms(0) loads that floor into the grid.
		curPagerPosition = 0;
		getClassRooms(0);
		LogUtils.info(mFloors.toString());
		LogUtils.info(classRooms.toString());
		adapter.notifyDataSetChanged();
		// Updates the building name and shows or hides the floor strip for the new floor count.
		refreshBuilding(cur_build.getName());
	}

	/**
	 * 刷新标题的楼宇名称和楼层布局
	 * 
	 * @param buildName
	 *            楼宇名称
	 */
	private void refreshBuilding(String buildName) {
		selectedBuildTv.setText(buildName);
		refreshFloorView();
	}

	/**
	 * 根据id给对应项的ip
	 * 
	 * @param status
	 *            设备状态
	 * @return 对应设备的ip
	 */
	private String getIp(DeviceStatus status) {
		// Most device types read ccip; the computer reads pcip, and ID_BOOB and ID_CONDITION read
		// acip. An id matching no case returns the empty string.
		String ip = "";
		switch (id) {
		case Constant.ID_CENTERCONTROL:
			ip = status.getCcip();
			break;
		case Constant.ID_COMPUTER:
			ip = status.getPcip();
			break;
		case Constant.ID_PROJECTOR:
			ip = status.getCcip();
			break;
		case Constant.ID_SCREEN:
			ip = status.getCcip();
			break;
		case Constant.ID_JIANGTAI:
			ip = status.getCcip();
			break;
		case Constant.ID_WINDOW:
			ip = status.getCcip();
			break;
		case Constant.ID_BOOB:
			ip = status.getAcip();
			break;
		case Constant.ID_CONDITION:
			ip = status.getAcip();
			break;
		case Constant.ID_LED:
			ip = status.getCcip();
			break;
		case Constant.ID_YINXIANG:
			ip = status.getCcip();
			break;
		case Constant.ID_MIANBAN:
			ip = status.getCcip();
			break;
		default:
			break;
		}
		return ip;
	}

	/**
	 * 开始操作
	 */
	private void startOpt() {
		// Runs on a new thread and starts one device-status request per selected room id, in list
		// order; what is sent for each room is decided later, in that request's success callback.
		// With no selection nothing is requested.
		new Thread() {
			public void run() {
				for (int i = 0; i < mSelectIds.size(); i++) {
					int cid = mSelectIds.get(i);
					LogUtils.info("cid = " + cid);
					getDevicesStatus(cid);
				}
			}
		}.start();
	}

	/**
	 * 获取json 字符串
	 */
	private String getJson(int cmd, String ip, int o, int p, int d) {
		// Serializes a CMD with fastjson, whose public fields cmd, ip, o, p and d become the JSON
		// keys.
		return JSON.toJSONString(new CMD(cmd, ip, o, p, d));
	}

	/**
	 * 获取设备状态进行相应的操作
	 * 
	 * @param status
	 *            从网络获取到的DeviceStatus
	 */
	private void optOpenOrClose(DeviceStatus status) {
		String ip = getIp(status);
		// The device type picks the command and the flags that say which values go along, and opt
		// picks the value of o; if opt is not an operation of this device, e.g. opt_lock for the
		// screen, nothing is sent. Screen down sends CMD_SCREEN with o = 1 and only o present, so
		// sendCmd1 uses getRaramsO.
		switch (id) {
		case Constant.ID_CENTERCONTROL:
			if (opt == opt_class_begin) {
				// 发送json给服务器 上课
				sendCmd1(Constant.CMD_CLASS, ip, 1, true, 0, false, 0, false);
			} else if (opt == opt_class_over) {
				// 发送json给服务器 下课
				sendCmd1(Constant.CMD_CLASS, ip, 0, true, 0, false, 0, false);
			}
			break;
		case Constant.ID_COMPUTER:
			// The computer uses separate on and off commands with hasO false, so only cmd and ip
			// are posted, through getParams.
			if (opt == opt_open) {
				// 发送json给服务器 打开
				sendCmd1(Constant.CMD_COMPUTER_ON, ip, 0, false, 0, false, 0, false);
			} else if (opt == opt_close) {
				// 发送json给服务器 关闭
				sendCmd1(Constant.CMD_COMPUTER_OFF, ip, 0, false, 0, false, 0, false);
			}
			break;
		case Constant.ID_PROJECTOR:
			// Open and close both send CMD_PROJECTOR_ON; only o, 1 or 0, tells them apart.
			if (opt == opt_open) {
				// 发送json给服务器 打开
				sendCmd1(Constant.CMD_PROJECTOR_ON, ip, 1, true, 0, false, 0, false);
			} else if (opt == opt_close) {
				// 发送json给服务器 关闭
				sendCmd1(Constant.CMD_PROJECTOR_ON, ip, 0, true, 0, false, 0, false);
			}
			break;
		case Constant.ID_SCREEN:
			// Stop sends o = 3 for the screen, as it does for the window below.
			if (opt == opt_up) {
				// 发送json给服务器 上升
				sendCmd1(Constant.CMD_SCREEN, ip, 0, true, 0, false, 0, false);
			} else if (opt == opt_down) {
				// 发送json给服务器 下降
				sendCmd1(Constant.CMD_SCREEN, ip, 1, true, 0, false, 0, false);
			} else if (opt == opt_stop) {
				// 发送json给服务器 停止
				sendCmd1(Constant.CMD_SCREEN, ip, 3, true, 0, false, 0, false);
			}
			break;
		case Constant.ID_JIANGTAI:
			if (opt == opt_unLock) {
				// 发送json给服务器 开锁
				sendCmd1(Constant.CMD_JIANGTAI, ip, 1, true, 0, false, 0, false);
			} else if (opt == opt_lock) {
				// 发送json给服务器 上锁
				sendCmd1(Constant.CMD_JIANGTAI, ip, 0, true, 0, false, 0, false);
			}
			break;
		case Constant.ID_WINDOW:
			// Window open sends o = 0 and close sends o = 1, the reverse of the 1 and 0 used by
			// most other devices here.
			if (opt == opt_open) {
				// 发送json给服务器 打开
				sendCmd1(Constant.CMD_WINDOW, ip, 0, true, 0, false, 0, false);
			} else if (opt == opt_close) {
				// 发送json给服务器 关闭
				sendCmd1(Constant.CMD_WINDOW, ip, 1, true, 0, false, 0, false);
			} else if (opt == opt_stop) {
				// 发送json给服务器 停止
				sendCmd1(Constant.CMD_WINDOW, ip, 3, true, 0, false, 0, false);
			}
			break;
		// o and p are present and d is not, so sendCmd1 goes to getRaramsOP with p = 0.
		case Constant.ID_BOOB:
			if (opt == opt_open) {
				// 发送json给服务器 打开
				sendCmd1(Constant.CMD_BOOB, ip, 1, true, 0, false, 0, true);
			} else if (opt == opt_close) {
				// 发送json给服务器 关闭
				sendCmd1(Constant.CMD_BOOB, ip, 0, true, 0, false, 0, true);
			}
			break;
		case Constant.ID_CONDITION:
			// The only case with all three flags set, so sendCmd1 goes to getRaramsODP with d and
			// p both 0.
			if (opt == opt_open) {
				// 发送json给服务器 打开
				sendCmd1(Constant.CMD_AIR_CONDITION, ip, 1, true, 0, true, 0, true);
			} else if (opt == opt_close) {
				// 发送json给服务器 关闭
				sendCmd1(Constant.CMD_AIR_CONDITION, ip, 0, true, 0, true, 0, true);
			}
			break;
		case Constant.ID_LED:
			if (opt == opt_open) {
				// 发送json给服务器 打开
				sendCmd1(Constant.CMD_LED, ip, 1, true, 0, false, 0, false);
			} else if (opt == opt_close) {
				// 发送json给服务器 关闭
				sendCmd1(Constant.CMD_LED, ip, 0, true, 0, false, 0, false);
			}
			break;
		case Constant.ID_YINXIANG:
			// Mute and restore send o with d present, so the OD variant is used with d = 0.
			if (opt == opt_noVoice) {
				// 发送json给服务器 静音
				sendCmd1(Constant.CMD_LINE, ip, 0, true, 0, true, 0, false);
			} else if (opt == opt_recover) {
				// 发送json给服务器 恢复
				sendCmd1(Constant.CMD_LINE, ip, 1, true, 0, true, 0, false);
			}
			break;
		case Constant.ID_MIANBAN:
			if (opt == opt_use) {
				// 发送json给服务器 启用
				sendCmd1(Constant.CMD_MIANBAN, ip, 1, true, 0, false, 0, false);
			} else if (opt == opt_forbidden) {
				// 发送json给服务器 禁用
				sendCmd1(Constant.CMD_MIANBAN, ip, 0, true, 0, false, 0, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 简单的参数json给服务器
	 * @param cmd   命令
	 * @param ip     该设备的ip 或二维码
	 * @param o      第一个变量，若没有，值0和hasO的false一起，下同
	 * @param d      第二个变量，若没有，值0和hasD的false一起，下同
	 * @param p      第三个变量，若没有，值0和hasP的false一起，下同
	 */
	private void sendCmd1(int cmd, String ip, int o, boolean hasO, int d,
			boolean hasD, int p, boolean hasP) {
		RequestParams params;
		// The argument order is o, hasO, d, hasD, p, hasP, while getRaramsODP takes o, p, d. Any
		// call with hasO false falls through to getParams and sends only cmd and ip, whatever hasD
		// and hasP say.
		if (hasO && hasD && hasP) {
			params = JsonUtils.getRaramsODP(cmd, ip, o, p, d);
		} else if (hasO && hasD && !hasP) {
			params = JsonUtils.getRaramsOD(cmd, ip, o, d);
		} else if (hasO && !hasD && hasP) {
			params = JsonUtils.getRaramsOP(cmd, ip, o, p);
		} else if (hasO && !hasD && !hasP) {
			params = JsonUtils.getRaramsO(cmd, ip, o);
		} else {
			params = JsonUtils.getParams(cmd, ip);
		}
		// Posted to the command URL; both callbacks are empty, so the response is not read and a
		// failure shows nothing.
		httpUtils.send(HttpMethod.POST, httpUrls.getCmdUrl(), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> rs) {
					}

				});
	}

	/**
	 * 根据教室id,获取设备的状态
	 * 
	 * @param cid
	 *            教室id
	 */
	private void getDevicesStatus(int cid) {
		// Posts the room id as the cid form field to the device-status URL.
		RequestParams params = new RequestParams();
		params.addBodyParameter("cid", cid + "");
		httpUtils.send(HttpMethod.POST, httpUrls.getDeviceStatusUrl(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// The progress dialog shown in onStart is dismissed on both outcomes.
						progressDialogDismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialogDismiss();
						LogUtils.info(responseInfo.result);
						if (responseInfo != null && responseInfo.result != null) {
							// The payload is unwrapped by getJsonDataOfObj and parsed into
							// DeviceStatus; only r equal to 0 leads to a command, and a JSON parse
							// error is printed and that room is skipped.
							String json = httpUrls
									.getJsonDataOfObj(responseInfo.result);
							try {
								DeviceStatus status = JSON.parseObject(json,
										DeviceStatus.class);
								if (status.getR() == 0) {
									optOpenOrClose(status);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onStart() {
						showProgressDialog();
						super.onStart();
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 楼宇切换，教室也切换,左箭头
		case R.id.activity_choose_class_previous:
			// Stepping before the first building is undone and nothing reloads; otherwise the
			// building at the new index is loaded.
			build_position--;
			if (build_position < 0) {
				build_position = 0;
			} else {
				changeBuilding();
			}
			break;
		// 显示选中教室的对话框
		case R.id.activity_choose_class_building:
			showSelectedRoomDialog(selectedRoomsString);
			break;
		// 楼宇切换，教室也切换，右箭头
		case R.id.activity_choose_class_next:
			// Stepping past the end clamps to the last index, e.g. with 3 buildings the position
			// stays at 2 and nothing reloads.
			build_position++;
			if (build_position >= mBuildings.size()) {
				build_position = mBuildings.size() - 1;
			} else {
				changeBuilding();
			}
			break;
		case R.id.activity_choose_floor_previous:
			// curPagerPosition, kept by onPageSelected, bounds paging: on page 0 a toast is shown
			// instead of moving.
			if (curPagerPosition == 0) {
				Toast.makeText(this, "到第一页了", Toast.LENGTH_SHORT).show();
			} else {
				viewPager.setCurrentItem(curPagerPosition - 1);
			}
			break;
		case R.id.activity_choose_floor_next:
			// floors.size() - 1 is the last page index; for 12 floors it is 2.
			if (curPagerPosition == floors.size() - 1) {
				Toast.makeText(this, "到最后一页了", Toast.LENGTH_SHORT).show();
			} else {
				viewPager.setCurrentItem(curPagerPosition + 1);
			}
			break;
		case R.id.title_actionbar_left:
			finish();
			break;
		case R.id.title_actionbar_right:
			// Opens or closes the popup menu anchored at the title bar's right item.
			popupMenu.showOrDismiss(menu, 0, 0);
			break;
		}
	}

	/**
	 * 根据CheckBox的选中状态判断设置当前层的教室是否能check
	 * 
	 * @param isChecked
	 *            为true时教室不能check
	 */
	private void setFloorRoomsCanChecked(boolean isChecked) {
		// Touches only the grid's current child views, the cells laid out on screen, and changes
		// whether they can be ticked, not their ticks.
		for (int i = 0; i < gridView.getChildCount(); i++) {
			CheckBox cBox = (CheckBox) gridView.getChildAt(i).findViewById(
					R.id.choose_classroom_grid_item_CheckBox);
			if (isChecked) {
				cBox.setEnabled(false);
			} else {
				cBox.setEnabled(true);
			}
		}
	}

	/**
	 * 获取该楼宇下的所有房间
	 * 
	 * @param builingRooms
	 *            该楼宇下的教室的集合
	 * @return 所有教室名称的拼接
	 */
	private String getAllRoomsString(List<ClassRoom> builingRooms) {
		// Joins the names with a space after each, e.g. rooms A and B give "A B "; null gives an
		// empty string.
		if (builingRooms != null) {
			StringBuilder builder = new StringBuilder();
			for (ClassRoom room : builingRooms) {
				builder.append(room.getName());
				builder.append(" ");
			}
			return builder.toString();
		} else {
			return "";
		}
	}

	/**
	 * 获取楼宇下所有教室的id
	 * 
	 * @param builingRooms
	 *            该楼宇下的教室的集合
	 * @return 该楼宇下的教室的ID集合
	 */
	private List<Integer> getAllRoomsId(List<ClassRoom> builingRooms) {
		// Always returns a list, empty when the input is null or empty; ids keep the room order.
		List<Integer> ids = new ArrayList<Integer>();
		if (builingRooms != null) {
			for (ClassRoom room : builingRooms) {
				ids.add(room.getId());
			}
			return ids;
		} else {
			return ids;
		}
	}

	/**
	 * 选中当前楼层或整栋楼宇的checkBox状态变化
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.contration_choose_class_select_all_checkbox:
			// Set before anything else, so that while the box is ticked the adapter callback
			// ignores room changes.
			isSelectBuildingRoomsChecked = isChecked;
			setFloorRoomsCanChecked(isSelectBuildingRoomsChecked);
			if (isChecked) {
				selectedRoomsString = getAllRoomsString(mBuildRooms);
				// The whole-building selection is taken from mBuildRooms, overriding per-room
				// picks; ticking select_floor also runs the floor case, which ticks and disables
				// the current floor's rooms.
				mSelectIds = getAllRoomsId(mBuildRooms);
				select_floor.setChecked(true);
				select_floor.setEnabled(false);
			} else {
				selectedRoomsString = "";
				// A new list is assigned rather than clearing the old one, so a list object
				// received from the adapter callback is left untouched.
				mSelectIds = new ArrayList<Integer>();
				select_floor.setChecked(false);
				select_floor.setEnabled(true);
			}
			selectedRoomsTv.setText(selectedRoomsString);
			break;

		case R.id.contration_choose_class_select_floor_relative_checkbox:
			// The floor box only ticks or unticks the current floor's room checkboxes; it does not
			// write mSelectIds itself.
			setFloorRoomsAllChecked(isChecked);
			break;
		}

	}

	/**
	 * 楼层的左右翻页
	 */
	class FloorAdapter extends PagerAdapter {

		/**
		 * Pages are the pre-built views in floors: instantiateItem adds the same view object each
		 * time and destroyItem removes it, so views are reused, and isViewFromObject compares by
		 * identity because the view itself is returned as the key.
		 */
		@Override
		public int getCount() {
			// Reads floors at call time, so the field must be set before the adapter is attached.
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
	 * 接收关闭Activity的广播
	 */
	class FinishBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// Finishes only for the finish action, which is also the only action in the filter
			// registered in onCreate.
			if (intent.getAction().equals(Constant.FINISH_BROADCAST)) {
				ClassChooseCheckBoxActivity.this.finish();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		// Kept for the floor arrows in onClick, because the pager can also be swiped.
		curPagerPosition = position;
	}

	/**
	 * 用来存放json的命令，和设备的ip
	 */
	class CMD {
		/**
		 * Plain holder whose public fields fastjson writes out in getJson; o, p and d carry the
		 * same values as in sendCmd1.
		 */
		public int cmd;
		public String ip;
		public int o;
		public int p;
		public int d;

		public CMD(int cmd, String ip, int o, int p, int d) {
			super();
			this.cmd = cmd;
			this.ip = ip;
			this.o = o;
			this.p = p;
			this.d = d;
		}
	}
}
