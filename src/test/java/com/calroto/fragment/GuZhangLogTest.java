/*
 * Robolectric tests of the fault-log screen, reached as a user would: login, the main screen's
 * popup menu, the third pager page, the first building, then the second classroom. openLog must
 * run first in each test, because it leaves the log's ListView in the list field that rows and the
 * assertions read. The list fills from the support class's server object after the screen opens,
 * so each test waits with await before comparing against rows built by row. Confirming an alert is
 * checked three ways: the dialog closes, one request reaches the server, and both the list and the
 * server data lose that alert.
 */
package com.calroto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calroto.AvcTestSupport;
import com.calroto.avc.ClassChooseActivity;
import com.calroto.avc.GuzhangLogActivity;
import com.calroto.avc.MainActivity;
import com.calroto.avc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A 1200dp-tall screen leaves room for every row to be laid out as a child view; rows reads
 * children, not the adapter, so a shorter screen would leave rows out.
 */
@Config(qualifiers = "h1200dp")
public class GuZhangLogTest extends AvcTestSupport {

	/**
	 * Set by openLog and null until then.
	 */
	private ListView list;

	/** Clicks item pos of the grid or list as a tap does; returns the screen it started. */
	private Intent tap(AbsListView grid, int pos) {
		grid.performItemClick(grid.getChildAt(pos), pos, grid.getItemIdAtPosition(pos));
		// getNextStartedActivity removes the intent it returns, so each call sees the next start;
		// it is null when the tap opens no screen, as with the log rows that open a dialog.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Login, page 3 from the menu, building 教学楼, classroom 102教室: the fault log. */
	private void openLog() {
		MainActivity main = start(MainActivity.class, login());
		main.findViewById(R.id.title_actionbar_right).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_item_3).performClick();
		ViewPager pages = (ViewPager) main.findViewById(R.id.main_viewpager);
		// Index 2 is the third page, matching menu item 3.
		assertEquals(2, pages.getCurrentItem());
		View page = null;
		// The pager lays its pages side by side, so page i starts at i times its width; child
		// order need not follow page order, so the page is found by its left edge.
		for (int c = 0; c < pages.getChildCount(); c++) {
			if (pages.getChildAt(c).getLeft() == 2 * pages.getWidth()) {
				page = pages.getChildAt(c);
			}
		}
		Intent choose = tap((AbsListView) page.findViewById(R.id.test_gridview), 0);
		assertEquals(ClassChooseActivity.class.getName(), choose.getComponent().getClassName());
		// The first building's tap must carry from=3 and building_id=2 on to the classroom
		// chooser.
		assertEquals(3, choose.getIntExtra("from", 0));
		assertEquals(2, choose.getIntExtra("building_id", 0));
		ClassChooseActivity rooms = start(ClassChooseActivity.class, choose);
		// Position 1 is the second classroom, 102教室, the room that every expected row names.
		Intent log = tap((AbsListView) rooms.findViewById(R.id.activity_choose_class_gridview), 1);
		assertEquals(GuzhangLogActivity.class.getName(), log.getComponent().getClassName());
		assertEquals(3, log.getIntExtra("from", 0));
		list = (ListView) start(GuzhangLogActivity.class, log).findViewById(R.id.guzhang_log_listview);
	}

	private List<List<String>> rows() {
		List<List<String>> out = new ArrayList<List<String>>();
		// Children run top to bottom, so the result follows the screen order of the alerts.
		for (int r = 0; r < list.getChildCount(); r++) {
			out.add(texts(list.getChildAt(r)));
		}
		return out;
	}

	/**
	 * Expected texts of one row, each label followed by its value, in view order; "" + id turns
	 * the number into text, so row(2, ...) starts with 编号： and 2.
	 */
	private static List<String> row(int id, String ip, String type, String time) {
		return Arrays.asList("编号：", "" + id, "设备：", ip, "教室：", "102教室", "内容：", type, "时间：", time);
	}

	@Test
	public void buildingThenClassroomOpensTheLogOfNewAlerts() {
		openLog();
		await(() -> list.getChildCount() == 3);
		assertEquals(Arrays.asList(row(1, "127.0.0.12", "中控离线", "2024-05-20 07:50:12"),
				row(2, "127.0.0.13", "电脑离线", "2024-05-20 07:55:40"),
				row(3, "127.0.0.16", "视频编码器离线", "2024-05-20 08:02:05")), rows());
	}

	@Test
	public void confirmingAnAlertInItsDialogTakesItOffListAndServer() {
		openLog();
		await(() -> list.getChildCount() == 3);
		// This tap opens a dialog rather than a screen, so the returned intent is not used.
		tap(list, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(row(2, "127.0.0.13", "电脑离线", "2024-05-20 07:55:40"),
				texts(dialog.findViewById(R.id.guzhang_log_dialog_bianhao).getRootView()).subList(1, 11));
		dialog.findViewById(R.id.guzhang_log_dialog_btn).performClick();
		assertFalse(dialog.isShowing());
		// awaitRequests collects the requests of that name; exactly one must carry the confirmed
		// id 2.
		assertEquals(Arrays.asList("ConfirmAlerts ids=2"), awaitRequests("ConfirmAlerts", 1));
		await(() -> list.getChildCount() == 2);
		assertEquals(Arrays.asList(row(1, "127.0.0.12", "中控离线", "2024-05-20 07:50:12"),
				row(3, "127.0.0.16", "视频编码器离线", "2024-05-20 08:02:05")), rows());
		List<Integer> left = new ArrayList<Integer>();
		// The server's own alert list must keep ids 1 and 3 in order, so the confirm was applied
		// on the server and not only on screen.
		for (Object a : server.data().getJSONArray("alerts")) {
			left.add(((JSONObject) a).getInteger("id"));
		}
		assertEquals(Arrays.asList(1, 3), left);
	}

	@Test
	public void shareOpensAChooserWithTheAlertText() {
		openLog();
		await(() -> list.getChildCount() == 3);
		list.getChildAt(2).findViewById(R.id.guzhang_log_item_share).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("102教室 127.0.0.16 视频编码器离线 2024-05-20 08:02:05", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void noNewAlertsLeavesTheListEmpty() {
		// Emptied before openLog so that the first fetch already finds no alerts.
		server.data().getJSONArray("alerts").clear();
		openLog();
		awaitRequests("GetNewAlerts", 1);
		// With no rows to wait for, the test waits one more second after the fetch so that any
		// late rows would have time to show.
		long asked = System.currentTimeMillis();
		await(() -> System.currentTimeMillis() - asked > 1000);
		// Both the adapter and the laid-out children must be empty.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, list.getChildCount());
	}
}
