/*
 * Hosts a fault-log fragment under a title bar and passes the "from" code it was started with to
 * the fragment as its argument. onCreate reads the code, registers the finish-broadcast receiver
 * (removed in onDestroy), sets up the title bar and then commits the fragment.
 */
package com.calroto.avc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.calroto.fragment.GuZhangLogFragment;
import com.calroto.utils.Constant;
import com.calroto.utils.MyPopupMenu;

// 故障日志(包含故障监控/故障日志)
public class GuzhangLogActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView back;
	private TextView middle;
	private TextView menu;
	private FragmentManager manager;
	private FinishBroadcastReceiver receiver;
	private MyPopupMenu popupMenu;
	/**
	 * 0 when the extra is missing; ClassChooseActivity passes its own code here.
	 */
	private int from;//表示是哪里调过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guzhang_log);
		manager = getSupportFragmentManager();
		popupMenu = new MyPopupMenu(this);
		Intent intent = getIntent();
		if (intent != null) {
			from=intent.getIntExtra("from", 0);
		}
		receiver = new FinishBroadcastReceiver();
		IntentFilter filter = new IntentFilter(Constant.FINISH_BROADCAST);
		registerReceiver(receiver, filter);
		initView();
		// Runs after "from" is read, because the value is placed in the bundle at this point.
		replaceFragment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Uses replace, so on recreation a fresh fragment replaces the one the manager restored.
	 */
	private void replaceFragment() {
		GuZhangLogFragment fragment = new GuZhangLogFragment();
		//把来源传给fragment
		Bundle bundle = new Bundle();
		bundle.putInt("from", from);
		fragment.setArguments(bundle);
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.activity_guzhang_log_view, fragment);
		// The commit is not immediate; the fragment is attached when the transaction later runs.
		transaction.commit();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.title_actionbar_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		middle = (TextView) findViewById(R.id.title_actionbar_middle);
		middle.setText(getResources().getText(R.string.guzhang_log));
		menu = (TextView) findViewById(R.id.title_actionbar_right);
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_actionbar_left:
			finish();
			break;
		case R.id.title_actionbar_right:
			// Toggles the shared popup menu, anchored to the menu button.
			popupMenu.showOrDismiss(menu, 0, 0);
			break;
		default:
			break;
		}
	}

	class FinishBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constant.FINISH_BROADCAST)) {
				finish();
			}
		}
	}
}
