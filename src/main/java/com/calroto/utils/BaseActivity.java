/*
 * Base activity that gives subclasses a reusable confirm dialog and a progress dialog. onCreate
 * records the screen width and builds both dialogs once, so every show, dismiss and query method
 * here needs onCreate to have run first. showAlertDialog fills in the message, shows the dialog
 * sized to the screen, and sends each button press to onPositiveButtonClick or
 * onNegativeButtonClick with the view passed in; subclasses override those two hooks.
 */
package com.calroto.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calroto.avc.R;

public abstract class BaseActivity extends Activity {

	private Dialog progressDialog;

	private Dialog alertDialog;

	private TextView dialogMes;

	private TextView positive;

	private TextView negative;

	/**
	 * Screen width in pixels, taken in onCreate; it stays 0 until then.
	 */
	private int mScreenWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;
		initDialog();
		initProgressDialog();
	}

	private void initDialog() {

		alertDialog = new Dialog(BaseActivity.this, R.style.myDialogTheme);

		View view = LayoutInflater.from(BaseActivity.this).inflate(R.layout.confirm_again_dialog_layout, null);
		dialogMes = (TextView) view.findViewById(R.id.confirm_again_dialog_message);
		positive = (TextView) view.findViewById(R.id.confirm_again_dialog_positive);
		negative = (TextView) view.findViewById(R.id.confirm_again_dialog_negative);

		alertDialog.setContentView(view);
		alertDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * The message is the view's own text when the view is a TextView, otherwise the first extra
	 * string, otherwise empty. Both listeners are replaced on each call, so the hooks always
	 * receive the view from the latest call.
	 */
	public void showAlertDialog(final View view, String... text) {

		String msg = "";
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			msg = tv.getText().toString();
		} else {
			if (text != null && text.length > 0) {
				msg = text[0];
			}
		}

		if (alertDialog != null) {
			dialogMes.setText(msg);

			positive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					onPositiveButtonClick(view);
				}
			});
			negative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					onNegativeButtonClick(view);
				}
			});
			alertDialog.show();
			// The width is applied after show, at 60% of the screen: on a 1080-pixel-wide display
			// that is (int)(1080 * 0.6) = 648.
			WindowManager.LayoutParams params = alertDialog.getWindow()
					.getAttributes();
			params.width = (int) (getScreenWidth() * 0.6);
			alertDialog.getWindow().setAttributes(params);
		}
	}

	public int getScreenWidth() {

		return mScreenWidth;
	}

	private void initProgressDialog() {

		progressDialog = new Dialog(BaseActivity.this,
				R.style.myDialogTheme);
		progressDialog.setContentView(R.layout.progress_layout);
		// Consuming the back key's down event keeps back presses from closing the progress dialog;
		// other keys are passed on.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * A tap outside may close this dialog; any exception from show is swallowed.
	 */
	public void showProgressDialog() {

		try {
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Outside taps do not close the dialog here, and back is consumed, so progressDialogDismiss is
	 * what closes it.
	 */
	public void showProgressDialogUnCancle() {

		try {
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	public void progressDialogDismiss() {

		progressDialog.dismiss();
	}

	public boolean isProgressShowing() {

		return progressDialog.isShowing();
	}

	/**
	 * Empty hooks, run after the confirm dialog is dismissed; override them to act on the user's
	 * choice.
	 */
	public void onPositiveButtonClick(View view) {

	}

	public void onNegativeButtonClick(View view) {

	}

	

}
