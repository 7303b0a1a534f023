/*
 * Shows task monitoring as three swipeable task-list pages kept in step with a row of radio
 * buttons and an indicator strip, plus two drop-down pickers that copy the chosen entry into a
 * label. onCreate builds the page fragments and posts a request for the task list, whose JSON is
 * saved through LoginSpUtils. onCreateView then finds the views and wires the listeners, and
 * onActivityCreated measures the screen and builds the popups. That order matters: initPop needs
 * the label and arrow views from initView and the width read in onActivityCreated. Radio checks
 * move the pager and pager moves check a radio, so both groups must list their buttons in page
 * order.
 */
package com.calroto.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calroto.avc.R;
import com.calroto.utils.DensityUtil;
import com.calroto.utils.HttpUrls;
import com.calroto.utils.LogUtils;
import com.calroto.utils.LoginSpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务监控
 */
public class TaskMonitoringFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener{

	/**
	 * Entries of the type and way pickers; a picked entry's text is copied into tv_type or tv_way.
	 */
	private String[] typeStrings = new String[]{"观摩转播", "节目转播", "集中控制"};
	private String[] wayStrings = new String[]{"立即执行", "单次", "周循环", "制定时间段"};

	private ViewPager viewPager;
	private List<Fragment> fragments;

	private RadioGroup rg_type;
	private RadioButton rb_doing;
	private RadioButton rb_done;
	private RadioButton rb_all;
	private RadioGroup rg_indictor;

	private ImageView ib_type;
	private TextView tv_type;
	private LinearLayout ll_type;
	private ImageView ib_way;
	private TextView tv_way;
	private LinearLayout ll_way;

	private EditText editText;
	
	/**
	 * Built in onActivityCreated; each one's dismiss listener turns its arrow icon back down.
	 */
	private PopupWindow popupWindow_type;
	private PopupWindow popupWindow_way;
	
	/**
	 * Screen width in pixels, read before the popups are sized from it.
	 */
	private int mScreenWidth;
	
	private HttpUtils httpUtils;
	private HttpUrls urls;
	
	private LoginSpUtils loginSpUtils;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		urls = new HttpUrls(getActivity());
		httpUtils = new HttpUtils();
		loginSpUtils = new LoginSpUtils(getActivity());
		
		// The three page fragments are made once here and are reused by every listAdapter built
		// later, including the one set after the task list arrives.
		initFragments();
		
		// Sent before any view exists, which is why the response handler checks getView() before
		// touching the pager.
		getTaskList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.task_monitoring_layout, null);
		
		initView(view);

		return view;

	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		
		popupWindow_type = new PopupWindow(getActivity());
		popupWindow_way = new PopupWindow(getActivity());
		
		initPop(popupWindow_type,typeStrings,tv_type,ib_type);
		initPop(popupWindow_way,wayStrings,tv_way,ib_way);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support library's private child manager field by reflection, so a later
			// attach makes getChildFragmentManager build a fresh manager instead of reusing one
			// tied to the old activity; if the field is missing or cannot be written, the error is
			// rethrown unchecked.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void initView(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.task_monitoring_viewpager);
		// Uses the child manager so the page fragments are nested under this fragment.
		viewPager.setAdapter(new listAdapter(getChildFragmentManager()));
		viewPager.setOnPageChangeListener(this);

		rg_type = (RadioGroup) view.findViewById(R.id.task_monitoring_radiogroup);

		rb_doing = (RadioButton) view.findViewById(R.id.task_monitoring_doing);
		rb_done = (RadioButton) view.findViewById(R.id.task_monitoring_done);
		rb_all = (RadioButton) view.findViewById(R.id.task_monitoring_all);

		// Each button reports both being checked and being unchecked; onCheckedChanged acts only
		// on checks.
		rb_doing.setOnCheckedChangeListener(this);
		rb_done.setOnCheckedChangeListener(this);
		rb_all.setOnCheckedChangeListener(this);

		rg_indictor = (RadioGroup) view.findViewById(R.id.task_monitoring_indictor_radiogroup);

		ib_type = (ImageView) view.findViewById(R.id.task_monitoring_search_type_btn);
		ll_type = (LinearLayout) view.findViewById(R.id.task_monitoring_search_type);
		ll_type.setOnClickListener(this);
		tv_type = (TextView) view.findViewById(R.id.task_monitoring_search_type_text);
		
		ib_way = (ImageView) view.findViewById(R.id.task_monitoring_search_way_btn);
		ll_way = (LinearLayout) view.findViewById(R.id.task_monitoring_search_way);
		ll_way.setOnClickListener(this);
		tv_way = (TextView) view.findViewById(R.id.task_monitoring_search_way_text);
		
		editText = (EditText) view.findViewById(R.id.tack_monitoring_search_edittext);
		// Enters touch mode and asks for focus, so the search box is focused when the screen
		// opens.
		editText.requestFocusFromTouch();
	}
	
	/**
	 * Fills one popup with a list of datas; picking a row copies its text into display and closes
	 * the popup, and any dismissal sets ib back to the down arrow. Each row view is cast to
	 * TextView, so task_pop_item must inflate to a TextView.
	 */
	private void initPop(final PopupWindow popupWindow, final String[] datas,final TextView display,final ImageView ib){
		ListView listView = (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.task_pop_list, null);

		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.task_pop_item, datas));		

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tv = (TextView) view;

				display.setText(tv.getText().toString());
				
				if ((popupWindow != null) && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

			}
		});
		popupWindow.setOutsideTouchable(true);

		// One third of the screen minus the pixels dip2px returns for 15; for example, a
		// 1080-pixel screen with a result of 45 gives 360 - 45 = 315 pixels.
		popupWindow.setWidth(mScreenWidth/3-DensityUtil.dip2px(getActivity(), 15));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(listView);
		// A non-null background is what lets outside touches and the Back key dismiss a
		// PopupWindow on older platforms, while the transparent color keeps the list's own look.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Focusable so the list receives taps and key events while it is shown.
		popupWindow.setFocusable(true);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ib.setImageResource(R.drawable.navigation_down_item);
			}
		});
	}

	//初始化三个fragment
	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		// Page i gets "index" i, so pages 0, 1 and 2 line up with the doing, done and all buttons
		// used in onCheckedChanged.
		for(int i=0;i<3;i++){
			Bundle bundle = new Bundle();
			bundle.putInt("index", i);
			Fragment taskListFragment = new TaskListFragment();
			taskListFragment.setArguments(bundle);
			fragments.add(taskListFragment);
		}
	}
	
	//fragment适配器
	class listAdapter extends FragmentPagerAdapter {

		/**
		 * Hands out the shared fragments list by position; the count is 3 once initFragments has
		 * run.
		 */
		public listAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	
	/**
	 * Posts to the tasks URL; on success the JSON pulled out by urls is logged and saved, and if
	 * the view exists the pager gets a new adapter so its pages are rebuilt. Failures are only
	 * logged.
	 */
	private void getTaskList(){
		httpUtils.send(HttpRequest.HttpMethod.POST, urls.getTasks(), new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.info(error.getExceptionCode()+"--onFailure");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(responseInfo!=null){
					if(responseInfo.result!=null){
						String json = urls.getJsonDataOfObj(responseInfo.result);
						LogUtils.info(json);
						loginSpUtils.setTaskList(json);
						if (getView() != null) {
							// setAdapter sends the pager back to page 0, so the current page is
							// saved first and restored without a scroll animation; for example, a
							// user viewing page 1 stays on page 1.
							int page = viewPager.getCurrentItem();
							viewPager.setAdapter(new listAdapter(getChildFragmentManager()));
							viewPager.setCurrentItem(page, false);
						}
					}
				}
			}
		});
	}

	/**
	 * onClick 用于响应popupwindow弹出键的点击
	 */
	@Override
	public void onClick(View v) {
		// Opening a picker flips its arrow up and drops the popup 5 pixels below its row; the
		// dismiss listener set in initPop flips it back.
		switch (v.getId()) {
		case R.id.task_monitoring_search_type:
			ib_type.setImageResource(R.drawable.navigation_up_item);
			popupWindow_type.showAsDropDown(ll_type, 0, 5);
			break;
		case R.id.task_monitoring_search_way:
			ib_way.setImageResource(R.drawable.navigation_up_item);
			popupWindow_way.showAsDropDown(ll_way, 0, 5);
			break;
		}
	}

	/**
	 * onCheckedChanged 用于设置RadioButton和Viewpager的联动
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking a button selects the matching indicator and page. The onPageSelected call that
		// follows re-checks the same button, which fires nothing, and a swipe that checks a button
		// asks for the page already shown, so the two listeners do not loop.
		switch (buttonView.getId()) {
		case R.id.task_monitoring_doing:
			if (isChecked) {
				((RadioButton) rg_indictor.getChildAt(0)).setChecked(true);
				viewPager.setCurrentItem(0);
			}
			break;
		case R.id.task_monitoring_done:
			if (isChecked) {
				((RadioButton) rg_indictor.getChildAt(1)).setChecked(true);
				viewPager.setCurrentItem(1);
			}
			break;
		case R.id.task_monitoring_all:
			if (isChecked) {
				((RadioButton) rg_indictor.getChildAt(2)).setChecked(true);
				viewPager.setCurrentItem(2);
			}
			break;
		}
	}

	/**
	 * The two scroll callbacks are required by the listener interface and are left empty.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * onPageSelected 用于设置viewpager和RadioButton的联动
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton) rg_type.getChildAt(position)).setChecked(true);
	}
}
