/*
 * Hosts five fragments in a pager that starts on the page given by the "position" extra, with the
 * title bar text following the page. Pages change from popup menu items, which jump without
 * animation, or from the radio ids, which scroll; onPageSelected ticks the radio child at the same
 * index and updates the title. A receiver registered in onCreate and removed in onDestroy finishes
 * the activity on Constant.FINISH_BROADCAST. The back key sends the user to the home screen
 * instead of closing the activity.
 */
package com.calroto.avc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calroto.fragment.ContrationControlFragment;
import com.calroto.fragment.DeviceControlBuildFragment;
import com.calroto.fragment.GuZhangFragment;
import com.calroto.fragment.TaskMonitoringFragment;
import com.calroto.fragment.WatchTeachFragment;
import com.calroto.utils.Constant;
import com.calroto.utils.MyPopupMenu;
import com.calroto.view.UnScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/*
 * 主界面
 * 包含了所有的fragment
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,MyPopupMenu.PopItemOnClickListener{
	// 下边的5个button
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButton4;
	private RadioButton radioButton5;
	private UnScrollViewPager viewPager;
	private List<Fragment> fragments=new ArrayList<Fragment>();
	private FragmentManager fm;
	/**
	 * Page index from 0 to 4; it stays 0 when the intent has no "position" extra.
	 */
	private int showPosition=0;
	private TextView tvMenu;
	private MyPopupMenu myPopupMenu;
	private BroadcastReceiver receiver;
	private TextView middleTv;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent intent=getIntent();
		if(intent!=null){
			showPosition=intent.getIntExtra("position", 0);
		}
		myPopupMenu=new MyPopupMenu(this);
		myPopupMenu.setPopItemClickListener(this);
		fm=getSupportFragmentManager();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		receiver=new FinishBroadcastReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(Constant.FINISH_BROADCAST);
		registerReceiver(receiver, filter);
		initFragments();
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	/**
	 * The list order defines the page index, and it must match the setMiddleText cases and menu
	 * items; for example, index 2 is GuZhangFragment, titled with fault_monitoring.
	 */
	private void initFragments() {
		DeviceControlBuildFragment fragment1=new DeviceControlBuildFragment();
		Bundle bundle=new Bundle();
		// Only the first fragment gets a "from" argument, set to Constant.FROM_DEVICE_CONTROL.
		bundle.putInt("from", Constant.FROM_DEVICE_CONTROL);
		fragment1.setArguments(bundle);
		fragments.add(fragment1);
		fragments.add(new TaskMonitoringFragment());
        fragments.add(new GuZhangFragment());
        fragments.add(new ContrationControlFragment());
        fragments.add(new WatchTeachFragment());
	}
	private void initView(){
		tvMenu=(TextView) findViewById(R.id.title_actionbar_right);
		tvMenu.setVisibility(View.VISIBLE);
		tvMenu.setOnClickListener(this);
		
		middleTv=(TextView) findViewById(R.id.title_actionbar_middle);
		// The title is set directly for the first page because the page listener is attached after
		// setCurrentItem and does not fire for it.
		setMiddleText(showPosition);
		
		viewPager=(UnScrollViewPager) findViewById(R.id.main_viewpager);
        viewPager.setAdapter(new MyPagerAdapter(fm));
        viewPager.setCurrentItem(showPosition);
        // Keeps up to two pages on each side alive, so from page 2 all five fragments are kept.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
				setMiddleText(index);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
        
		// The group is hidden, so navigation goes through the popup menu, but onPageSelected still
		// ticks its children.
		radioGroup=(RadioGroup) findViewById(R.id.main_radio_group);
		radioGroup.setVisibility(View.GONE);
	}
	/**
	 * Any index outside 0 to 4 leaves the title unchanged.
	 */
	private void setMiddleText(int index){
		switch (index) {
		case 0:
			middleTv.setText(getResources().getText(R.string.divice_control));
			break;
		case 1:
			middleTv.setText(getResources().getText(R.string.task_monitoring));
			break;
		case 2:
			middleTv.setText(getResources().getText(R.string.fault_monitoring));
			break;
		case 3:
			middleTv.setText(getResources().getText(R.string.concentration_control));
			break;
		case 4:
			middleTv.setText(getResources().getText(R.string.watch_teaching));
			break;

		default:
			break;
		}
	}
	/**
	 * Serves fragments from the shared list by position; the page count is the list size, five.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter{

		public MyPagerAdapter(FragmentManager fm) {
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
	 * Each radio id maps to the page at one less than its number with a smooth scroll; the right
	 * title text toggles the popup anchored to itself at offset 0,0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_radio_button1:
	        radioButton1.setChecked(true);
			viewPager.setCurrentItem(0,true);
			break;
		case R.id.main_radio_button2:
			radioButton2.setChecked(true);
			viewPager.setCurrentItem(1, true);
			break;
		case R.id.main_radio_button3:
			radioButton3.setChecked(true);
			viewPager.setCurrentItem(2, true);
			break;
		case R.id.main_radio_button4:
			radioButton4.setChecked(true);
			viewPager.setCurrentItem(3, true);
			break;
		case R.id.main_radio_button5:
			radioButton5.setChecked(true);
			viewPager.setCurrentItem(4, true);
			break;
		case R.id.title_actionbar_right:
			myPopupMenu.showOrDismiss(tvMenu, 0, 0);
			break;
		default:
			break;
		}
	}
	/**
	 * Menu item n jumps to page n minus 1 without animation, and onPageSelected then updates the
	 * radio and title.
	 */
	@Override
	public void onItemClick(View v) {
		switch (v.getId()) {
		case R.id.pop_menu_item_1:
			viewPager.setCurrentItem(0,false);
			break;
		case R.id.pop_menu_item_2:
			viewPager.setCurrentItem(1, false);
			break;
		case R.id.pop_menu_item_3:
			viewPager.setCurrentItem(2, false);
			break;
		case R.id.pop_menu_item_4:
			viewPager.setCurrentItem(3, false);
			break;
		case R.id.pop_menu_item_5:
			viewPager.setCurrentItem(4, false);
			break;
		default:
			break;
		}
	}
	
	class FinishBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter lists only this action.
			if(intent.getAction().equals(Constant.FINISH_BROADCAST)){
				finish();
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so the default handling that would finish this activity
		// never runs.
		if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_BACK){
			exitProgrames();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Opens the home screen in a new task; this activity is not finished and stays in its task.
	 */
	public void exitProgrames(){
		Intent startMain=new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
	}
}
