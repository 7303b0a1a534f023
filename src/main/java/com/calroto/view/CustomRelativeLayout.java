/*
 * Reports presses on the layout to a listener as down and up events that carry the view's id, so a
 * caller can act for as long as a finger is held. When the layout is disabled or has no listener,
 * it behaves as a plain RelativeLayout.
 */
package com.calroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 按下和松开时通知监听者的RelativeLayout，用于按住不放的云台按钮
 */
public class CustomRelativeLayout extends RelativeLayout {

	private OnMyTouchListener listener;

	public interface OnMyTouchListener {
		public void onDown(int id);

		public void onUp(int id);
	}

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMyTouchListener(OnMyTouchListener l) {
		listener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || listener == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			listener.onDown(getId());
			break;
		case MotionEvent.ACTION_UP:
		// Cancel counts as release, so an up is still reported when a parent takes over the
		// gesture.
		case MotionEvent.ACTION_CANCEL:
			listener.onUp(getId());
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture, moves included, coming to this view.
		return true;
	}
}
