package com.calroto.avc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.calroto.AvcTestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DeviceMonitoringTest extends AvcTestSupport {

	/** A Cmd request line; the JSON is written with ' for ". */
	private static String line(String json) {
		// For example, "{'cmd':259}" becomes Cmd cmd={"cmd":259}, which keeps the expected JSON
		// free of escaped quotes.
		return "Cmd cmd=" + json.replace('\'', '"');
	}

	/** Lets the views lay out again, then gives the texts shown below the view. */
	private static List<String> shown(Activity a, int id) {
		// Advances the main looper's clock by 100 ms, so delayed and posted layout work runs
		// before the texts are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return texts(a.findViewById(id));
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given one exactly. It
	 * answers null when there is none.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks each view in turn, each time waiting until the server got one more command; returns the new lines. */
	private List<String> sends(Activity a, int... ids) {
		// With count 0 the call returns after one looper pass, giving the number of Cmd lines so
		// far.
		int before = awaitRequests("Cmd ", 0).size();
		for (int i = 0; i < ids.length; i++) {
			click(a, ids[i]);
			// The count is the running total, so a click that sends no command makes the test time
			// out right at that click.
			awaitRequests("Cmd ", before + i + 1);
		}
		List<String> all = awaitRequests("Cmd ", 0);
		// A view of the last found list, holding only this call's lines.
		return all.subList(before, all.size());
	}

	/** Opens center control for the classroom; waits for its status (and the two volume commands it sends). */
	private CenterControlActivity center(int cid, int volumeCmds) {
		CenterControlActivity a = start(CenterControlActivity.class, intent(CenterControlActivity.class).putExtra("cid", cid));
		awaitRequests("GetDevicesStatus cid=" + cid, 1);
		// volumeCmds is a total for the whole test, not a number of new lines. A second room
		// opened with 0 therefore does not wait for further commands.
		awaitRequests("Cmd ", volumeCmds);
		// A non-empty address text means the status answer has been shown.
		await(() -> ((TextView) a.findViewById(R.id.center_control_ip)).getText().length() > 0);
		return a;
	}

	private static int image(Activity a, int id) {
		// The drawable's source resource id, compared with R.drawable constants.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * One character per error marker, x for visible and - otherwise. The order is: address,
	 * camera, panel, projector, screen, LED, computer, window.
	 */
	private static String marks(Activity a) {
		String s = "";
		for (int id : new int[] { R.id.center_control_ip_wrong, R.id.center_control_camera_wrong,
				R.id.center_control_mianban_wrong, R.id.center_control_projector_wrong, R.id.center_control_screen_wrong,
				R.id.center_control_right_led_wrong, R.id.center_control_right_computer_wrong,
				R.id.center_control_window_wrong }) {
			s += a.findViewById(id).getVisibility() == View.VISIBLE ? "x" : "-";
		}
		return s;
	}

	@Test
	public void buildingsFloorsAndClassroomsOfTheChooser() {
		JSONArray rooms = server.data().getJSONArray("rooms");
		rooms.add(1, rooms.remove(2)); // 实验楼 first, so that 教学楼 is building 1
		MainActivity main = start(MainActivity.class, login());
		View page = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":0").getView();
		GridView buildings = (GridView) page.findViewById(R.id.test_gridview);
		assertEquals(Arrays.asList("实验楼", "教学楼"), texts(buildings));
		// The first building is now 实验楼, which hands on from 5, building_id 3 and position 0.
		buildings.performItemClick(buildings.getChildAt(0), 0, 0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ClassChooseActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(5, open.getIntExtra("from", 0));
		assertEquals(3, open.getIntExtra("building_id", 0));
		assertEquals(0, open.getIntExtra("position", -1));

		ClassChooseActivity c = start(ClassChooseActivity.class, open);
		ViewPager floors = (ViewPager) c.findViewById(R.id.activity_choose_class_floor_viewpager);
		assertEquals("实验楼", ((TextView) c.findViewById(R.id.activity_choose_class_building)).getText().toString());
		// The floor bar is hidden for building 3 and shown for building 2 with floors 1层..6层.
		assertEquals(View.GONE, c.findViewById(R.id.activity_choose_floor_relative).getVisibility());
		assertEquals(Arrays.asList("物理实验室", "化学实验室"), shown(c, R.id.activity_choose_class_gridview));

		click(c, R.id.activity_choose_class_next);
		assertEquals("教学楼", ((TextView) c.findViewById(R.id.activity_choose_class_building)).getText().toString());
		assertEquals(View.VISIBLE, c.findViewById(R.id.activity_choose_floor_relative).getVisibility());
		assertEquals(Arrays.asList("101教室", "102教室"), shown(c, R.id.activity_choose_class_gridview));
		assertEquals(Arrays.asList("1层", "2层", "3层", "4层", "5层", "6层"), texts(floors));
		assertEquals(0, floors.getCurrentItem());

		click(c, R.id.activity_choose_floor_previous);
		assertEquals("到第一页了", ShadowToast.getTextOfLatestToast());
		click(c, R.id.activity_choose_floor_next);
		// The floor tabs span two pages: one next reaches page 1, and a second next only shows the
		// last-page toast.
		assertEquals(1, floors.getCurrentItem());
		click(c, R.id.activity_choose_floor_next);
		assertEquals("到最后一页了", ShadowToast.getTextOfLatestToast());
		find(floors, "6层").performClick();
		assertEquals(Arrays.asList("601教室"), shown(c, R.id.activity_choose_class_gridview));
		click(c, R.id.activity_choose_floor_previous);
		assertEquals(0, floors.getCurrentItem());
		find(floors, "2层").performClick();
		assertEquals(Arrays.asList("201教室"), shown(c, R.id.activity_choose_class_gridview));

		// Going back to building 3 hides the floor bar again, and coming forward restores building
		// 2's first floor.
		click(c, R.id.activity_choose_class_previous);
		assertEquals("实验楼", ((TextView) c.findViewById(R.id.activity_choose_class_building)).getText().toString());
		assertEquals(View.GONE, c.findViewById(R.id.activity_choose_floor_relative).getVisibility());
		assertEquals(Arrays.asList("物理实验室", "化学实验室"), shown(c, R.id.activity_choose_class_gridview));
		click(c, R.id.activity_choose_class_next);
		assertEquals(Arrays.asList("101教室", "102教室"), shown(c, R.id.activity_choose_class_gridview));
		assertEquals(Arrays.asList("1层", "2层", "3层", "4层", "5层", "6层"), texts(floors));

		// the building screen of fault and device monitoring hands on the chosen building too
		for (int from : new int[] { 2, 5 }) {
			Activity b = start(ChooseBuildingActivity.class, intent(ChooseBuildingActivity.class).putExtra("from", from));
			((GridView) b.findViewById(R.id.test_gridview)).performItemClick(null, 1, 1);
			// Item 1 hands on building_id 2 from either screen.
			assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("building_id", 0));
		}
	}

	@Test
	public void classroomShowsItsDeviceStatusOrTellsTheRequestFailed() {
		login();
		ClassChooseActivity c = start(ClassChooseActivity.class, intent(ClassChooseActivity.class)
				.putExtra("from", 5).putExtra("building_id", 2).putExtra("position", 0));
		((GridView) c.findViewById(R.id.activity_choose_class_gridview)).performItemClick(null, 1, 1);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(CenterControlActivity.class.getName(), open.getComponent().getClassName());
		// Classroom item 1 of building 2 is room id 11.
		assertEquals(11, open.getIntExtra("cid", 0));

		CenterControlActivity a = center(11, 2);
		int white = a.getResources().getColor(R.color.white);
		assertEquals("127.0.0.12", ((TextView) a.findViewById(R.id.center_control_ip)).getText().toString());
		// "xxx-xxxx" means every error marker is visible except the projector's.
		assertEquals("xxx-xxxx", marks(a));
		assertEquals(R.drawable.ic_switcher, image(a, R.id.center_control_projector_switcher_image));
		assertEquals(white, ((TextView) a.findViewById(R.id.center_control_signal_notebook)).getCurrentTextColor());
		assertFalse(white == ((TextView) a.findViewById(R.id.center_control_signal_computer)).getCurrentTextColor());
		assertTrue(a.findViewById(R.id.center_control_screen_lock).isEnabled());
		assertEquals(60, ((SeekBar) a.findViewById(R.id.center_control_mic_seekbar)).getProgress());
		assertEquals(50, ((SeekBar) a.findViewById(R.id.center_control_line_seekbar)).getProgress());
		assertEquals(R.drawable.ic_voice_quite, image(a, R.id.center_control_mic_novoice));

		// Sets entry 6 of room 12's stus array in the server's data before that room is opened.
		server.data().getJSONObject("status").getJSONObject("12").getJSONArray("stus").set(6, 1);
		a = center(12, 0);
		assertEquals(R.drawable.ic_switcher_checked, image(a, R.id.center_control_projector_switcher_image));
		assertEquals(white, ((TextView) a.findViewById(R.id.center_control_signal_zhantai)).getCurrentTextColor());
		assertFalse(a.findViewById(R.id.center_control_screen_lock).isEnabled());
		assertEquals(R.drawable.ic_voice_no_checked, image(a, R.id.center_control_mic_novoice));
		assertEquals(R.drawable.ic_voice_no_checked, image(a, R.id.center_control_line_novoice));
		assertEquals(0, ((SeekBar) a.findViewById(R.id.center_control_mic_seekbar)).getProgress());

		// With the server stopped, the status request fails and the activity shows the failure
		// toast.
		server.stop();
		start(CenterControlActivity.class, intent(CenterControlActivity.class).putExtra("cid", 10));
		await(() -> "请求设备状态失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void eachControlSendsItsCommand() {
		login();
		CenterControlActivity a = center(10, 2);
		// Forty-one clicks, each expected to send exactly one command. Toggle controls are clicked
		// twice, so both states are covered.
		List<String> sent = sends(a, R.id.center_control_class_begin, R.id.center_control_class_over,
				R.id.center_control_diansuo_lock, R.id.center_control_diansuo_unlock,
				R.id.center_control_screen_lock, R.id.center_control_screen_unlock,
				R.id.center_control_projector_switcher, R.id.center_control_projector_screen_lock,
				R.id.center_control_projector_screen_unlock, R.id.center_control_projector_screen_frozen,
				R.id.center_control_projector_screen_recover, R.id.center_control_projector_switcher,
				R.id.center_control_signal_computer, R.id.center_control_signal_notebook,
				R.id.center_control_signal_zhantai, R.id.center_control_signal_tuozhan_1,
				R.id.center_control_signal_tuozhan_2, R.id.center_control_signal_video_1,
				R.id.center_control_signal_video_2,
				R.id.center_control_mic_voice_up, R.id.center_control_mic_voice_down,
				R.id.center_control_mic_novoice, R.id.center_control_mic_novoice,
				R.id.center_control_line_voice_up, R.id.center_control_line_voice_down,
				R.id.center_control_line_novoice, R.id.center_control_line_novoice,
				R.id.center_control_window_on, R.id.center_control_window_close, R.id.center_control_window_stop,
				R.id.center_control_screen_up, R.id.center_control_screen_down, R.id.center_control_screen_stop,
				R.id.center_control_right_computer, R.id.center_control_right_computer,
				R.id.center_control_right_led, R.id.center_control_right_led,
				R.id.center_control_right_air_condition, R.id.center_control_right_air_condition,
				R.id.center_control_right_boob, R.id.center_control_right_boob);
		List<String> want = new ArrayList<String>();
		// Volume steps work from the shown level. Mic up from 60 sends 'd':61, down sends 60, mute
		// sends 0, and unmute restores 60; line input runs 50, 51, 50, 0, 50. Toggles send their
		// on state first: 259 o 1 then o 0, and 1024 then 1025.
		for (String s : new String[] {
				"260,@'o':1", "260,@'o':0", "257,@'o':0", "257,@'o':1", "271,@'o':0", "271,@'o':1", "259,@'o':1",
				"269,'d':0,@'o':0", "269,'d':0,@'o':1", "269,'d':1,@'o':0", "269,'d':1,@'o':1", "259,@'o':0",
				"269,'d':2,@'o':1", "269,'d':3,@'o':1", "269,'d':4,@'o':1", "269,'d':5,@'o':1", "269,'d':6,@'o':1",
				"269,'d':7,@'o':1", "269,'d':8,@'o':1", "264,'d':61,@'o':1", "264,'d':60,@'o':1", "264,'d':0,@'o':1",
				"264,'d':60,@'o':1", "265,'d':51,@'o':1", "265,'d':50,@'o':1", "265,'d':0,@'o':1",
				"265,'d':50,@'o':1", "268,@'o':0", "268,@'o':1", "268,@'o':3", "261,@'o':0", "261,@'o':1",
				"261,@'o':3", "1024,'ip':'127.0.0.3'", "1025,'ip':'127.0.0.3'", "263,@'o':1", "263,@'o':0",
				"1536,'d':0,'ip':'127.0.0.4','o':1", "1536,'d':0,'ip':'127.0.0.4','o':0", "1537,'ip':'127.0.0.4','o':1",
				"1537,'ip':'127.0.0.4','o':0" }) {
			want.add(line("{'cmd':" + s.replace("@", "'ip':'127.0.0.2',") + "}")); // @: the center controller
		}
		// The whole list must match in click order.
		assertEquals(want, sent);
		a.findViewById(R.id.center_control_projector_2).performClick(); // the lectern from the second projector's branch
		// After projector 2 is chosen, the lectern still sends 257 o 0 and o 1, the same as
		// want[2] and want[3].
		assertEquals(want.subList(2, 4), sends(a, R.id.center_control_diansuo_lock, R.id.center_control_diansuo_unlock));

		// the per-unit dialogs: lights [1,0,1] (unit 2 ticked here), air conditioners [0,1]; one command each on closing
		int before = sent.size() + 4;
		click(a, R.id.center_control_right_boob_text);
		Dialog d = ShadowDialog.getLatestDialog();
		// Lets the dialog's list lay out, so find can reach the 室灯2 row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((View) find(d.findViewById(R.id.select_all_air_condition_listview), "室灯2").getParent())
				.findViewById(R.id.select_all_air_condition_list_item_checkbox).performClick();
		// With unit 2 ticked, the all box turns on as well.
		assertTrue(((CheckBox) d.findViewById(R.id.select_all_air_condition_all)).isChecked()); // all three on
		d.dismiss();
		click(a, R.id.center_control_right_text_2);
		ShadowDialog.getLatestDialog().dismiss();
		// Closing the two dialogs adds five lines: 1537 for the three lights with p 0..2, and 1536
		// for the two air conditioners with p 0 and 1. They are sorted because their order is not
		// fixed.
		List<String> units = new ArrayList<String>(awaitRequests("Cmd ", before + 5).subList(before, before + 5));
		Collections.sort(units);
		assertEquals(Arrays.asList(line("{'cmd':1536,'ip':'127.0.0.4','o':0,'p':0}"),
				line("{'cmd':1536,'ip':'127.0.0.4','o':1,'p':1}"), line("{'cmd':1537,'ip':'127.0.0.4','o':1,'p':0}"),
				line("{'cmd':1537,'ip':'127.0.0.4','o':1,'p':1}"), line("{'cmd':1537,'ip':'127.0.0.4','o':1,'p':2}")),
				units);
	}

	@Test
	public void confirmAgainAsksFirst() {
		prefs.setConfirmAgainTrue();
		login();
		CenterControlActivity a = center(10, 2);
		click(a, R.id.center_control_class_begin);
		Dialog ask = ShadowDialog.getLatestDialog();
		// With confirm-again set, the click opens a dialog instead of sending.
		assertTrue(ask.isShowing());
		assertEquals("上课", ((TextView) ask.findViewById(R.id.confirm_again_dialog_message)).getText().toString());
		ask.findViewById(R.id.confirm_again_dialog_negative).performClick();
		// Cancelling closes the dialog, and no command is sent.
		assertFalse(ask.isShowing());

		click(a, R.id.center_control_diansuo_lock);
		// The same dialog instance is reused: it shows the message of each later control.
		assertEquals("讲台上锁", ((TextView) ask.findViewById(R.id.confirm_again_dialog_message)).getText().toString());
		ask.findViewById(R.id.confirm_again_dialog_positive).performClick();
		// 3 is the 2 volume commands plus the lectern lock.
		awaitRequests("Cmd ", 3);
		click(a, R.id.center_control_projector_switcher);
		assertEquals("打开", ((TextView) ask.findViewById(R.id.confirm_again_dialog_message)).getText().toString());
		ask.findViewById(R.id.confirm_again_dialog_positive).performClick();
		List<String> sent = awaitRequests("Cmd ", 4);
		// subList(2, …) skips the two volume commands the room sent when it opened.
		assertEquals(Arrays.asList(line("{'cmd':257,'ip':'127.0.0.2','o':0}"), line("{'cmd':259,'ip':'127.0.0.2','o':1}")),
				sent.subList(2, sent.size()));
	}

	@Test
	public void cameraOpensTheClassroomsVideo() {
		login();
		click(center(10, 2), R.id.center_control_camera);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(VedioServerActivity.class.getName(), open.getComponent().getClassName());
		// The camera hands the room's cid on to the video screen.
		assertEquals(10, open.getIntExtra("cid", 0));
	}
}
