/*
 * Builds a drop-down menu in a PopupWindow with six items, all handled by this object's onClick.
 * The sixth item asks whether to log out. Any other item goes to the listener when one is set, and
 * otherwise opens MainActivity with the item's index as the position extra. Every click closes the
 * popup first.
 */
package com.calroto.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calroto.avc.LoginActivity;
import com.calroto.avc.MainActivity;
import com.calroto.avc.R;

/**
 * 右上角菜单：前5项是主界面的5个页面，第6项是退出
 */
public class MyPopupMenu implements View.OnClickListener {

	/**
	 * The index in this array is the position value sent to MainActivity, so the third item sends
	 * 2.
	 */
	private static final int[] ITEMS = { R.id.pop_menu_item_1, R.id.pop_menu_item_2, R.id.pop_menu_item_3,
			R.id.pop_menu_item_4, R.id.pop_menu_item_5, R.id.pop_menu_item_6 };

	private Activity mActivity;

	private PopupWindow popupWindow;

	private PopItemOnClickListener listener;

	public interface PopItemOnClickListener {
		public void onItemClick(View v);
	}

	public MyPopupMenu(Activity activity) {
		mActivity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_menu_layout, null);
		for (int id : ITEMS) {
			view.findViewById(id).setOnClickListener(this);
		}
		// Being focusable, with a background set and outside touches on, lets a tap outside or the
		// back key close the popup.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	public void setPopItemClickListener(PopItemOnClickListener l) {
		listener = l;
	}

	/**
	 * Acts as a toggle: one call opens the menu below the anchor at the given offset, and the next
	 * call closes it.
	 */
	public void showOrDismiss(View anchor, int x, int y) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(anchor, x, y);
		}
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		if (v.getId() == R.id.pop_menu_item_6) {
			showOutDialog();
		} else if (listener != null) {
			listener.onItemClick(v);
		} else {
			Intent intent = new Intent(mActivity, MainActivity.class);
			for (int i = 0; i < ITEMS.length; i++) {
				if (ITEMS[i] == v.getId()) {
					// If no entry matches, the extra is left out.
					intent.putExtra("position", i);
				}
			}
			mActivity.startActivity(intent);
		}
	}

	/** 退出对话框 */
	private void showOutDialog() {
		final Dialog dialog = new Dialog(mActivity, R.style.myDialogTheme);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.system_out_dialog, null);
		view.findViewById(R.id.out_dialog_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Logout clears the login data, sends FINISH_BROADCAST, then starts the login
				// screen, in that order.
				new LoginSpUtils(mActivity).loginOut();
				mActivity.sendBroadcast(new Intent(Constant.FINISH_BROADCAST));
				mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
			}
		});
		view.findViewById(R.id.out_dialog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
}
