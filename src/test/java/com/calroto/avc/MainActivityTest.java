/*
 * Tests the main screen's navigation: the action-bar pop-up menu picks one of five pages, the exit
 * item asks and then logs out, and back goes home. menu() opens the pop-up with the title bar's
 * right button, then clicks an item in the latest pop-up window. assertPage() checks both the
 * ViewPager index and the title text against TITLES. Each test starts from the intent returned by
 * login(), so a session exists.
 */
package com.calroto.avc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calroto.AvcTestSupport;
import com.calroto.service.HeartBeatService;

import java.util.Timer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AvcTestSupport {

	/**
	 * TITLES[i] is the title of page i and ITEMS[i] is the menu item that opens it, so both arrays
	 * follow the pager's page order.
	 */
	private static final String[] TITLES = { "设备监控", "任务监控", "故障监控", "集中控制", "观摩转播" };
	private static final int[] ITEMS = { R.id.pop_menu_item_1, R.id.pop_menu_item_2, R.id.pop_menu_item_3,
			R.id.pop_menu_item_4, R.id.pop_menu_item_5 };

	/** Opens the screen's menu and clicks the item. */
	private void menu(Activity a, int item) {
		a.findViewById(R.id.title_actionbar_right).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	private void assertPage(Activity a, int page) {
		assertEquals(page, ((ViewPager) a.findViewById(R.id.main_viewpager)).getCurrentItem());
		assertEquals(TITLES[page], ((TextView) a.findViewById(R.id.title_actionbar_middle)).getText().toString());
	}

	private static void touch(ViewPager v, long down, long at, int action, float x) {
		// The event goes to mid-height at the given x and is recycled after dispatch because
		// obtain() takes it from a pool.
		MotionEvent e = MotionEvent.obtain(down, at, action, x, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void menuSwitchesPagesAndTitleSwipeDoesNot() {
		MainActivity a = start(MainActivity.class, login());
		assertPage(a, 0);
		// Ending on 0 checks that the menu also returns to the first page.
		for (int page : new int[] { 1, 2, 3, 4, 0 }) {
			menu(a, ITEMS[page]);
			assertPage(a, page);
		}
		ViewPager pager = (ViewPager) a.findViewById(R.id.main_viewpager);
		int w = pager.getWidth();
		assertTrue(w > 0);
		long t = SystemClock.uptimeMillis();
		// A drag from 90% to 10% of the width in eight 10 ms steps would change pages in a pager
		// that allowed swiping; the page must still be 0 after idling.
		touch(pager, t, t, MotionEvent.ACTION_DOWN, w * 0.9f);
		for (int i = 1; i <= 8; i++) {
			touch(pager, t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i));
		}
		touch(pager, t, t + 90, MotionEvent.ACTION_UP, w * 0.1f);
		shadowOf(Looper.getMainLooper()).idle();
		assertPage(a, 0);
	}

	@Test
	public void menuOnOtherScreenOpensMainAtChosenPage() {
		login();
		ChooseBuildingActivity c = start(ChooseBuildingActivity.class, intent(ChooseBuildingActivity.class));
		// The third item is page index 2, carried in the intent that opens MainActivity.
		menu(c, R.id.pop_menu_item_3);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertPage(start(MainActivity.class, next), 2);
	}

	@Test
	public void exitAsksThenLogsOutClosesScreensAndStopsHeartbeat() {
		Intent main = login();
		// Building the service from the started intent and running startCommand lets the test read
		// its isRequestHeart field.
		HeartBeatService heart = Robolectric.buildService(HeartBeatService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		MainActivity a = start(MainActivity.class, main);
		try {
			menu(a, R.id.pop_menu_item_6);
			Dialog ask = ShadowDialog.getLatestDialog();
			assertTrue(ask.isShowing());
			// Cancel must change nothing: the user stays logged in, the screen stays open, no
			// activity starts and the heartbeat keeps requesting.
			ask.findViewById(R.id.out_dialog_cancel).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(ask.isShowing());
			assertTrue(prefs.isLogin());
			assertFalse(a.isFinishing());
			assertNull(shadowOf(app).getNextStartedActivity());
			assertTrue((Boolean) ReflectionHelpers.getField(heart, "isRequestHeart"));

			menu(a, R.id.pop_menu_item_6);
			// Sure opens the login screen, clears the login in prefs, finishes this screen and
			// turns the heartbeat flag off.
			ShadowDialog.getLatestDialog().findViewById(R.id.out_dialog_sure).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			assertFalse(prefs.isLogin());
			assertTrue(a.isFinishing());
			assertFalse((Boolean) ReflectionHelpers.getField(heart, "isRequestHeart"));
		} finally {
			// the service is not destroyed here, so its 15 s timer would run on
			ReflectionHelpers.<Timer> getStaticField(HeartBeatService.class, "timer").cancel();
		}
	}

	@Test
	public void backOnMainGoesHome() {
		MainActivity a = start(MainActivity.class, login());
		// Both key-down and key-up are sent; the screen answers with a HOME intent and does not
		// finish itself.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(a.isFinishing());
	}
}
