package com.calroto.avc;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calroto.AvcTestSupport;
import com.calroto.utils.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ConcentrationControlTest extends AvcTestSupport {

	/**
	 * Button labels for each device kind, in the order of the kinds grid: OPTS[i] is the button
	 * bar expected for kind id 10001 + i.
	 */
	private static final String[][] OPTS = { Constant.OPT_CENTERCONTROL, Constant.OPT_COMPUTER, Constant.OPT_PROJECTOR,
			Constant.OPT_SCREEN, Constant.OPT_JIANGTAI, Constant.OPT_WINDOW, Constant.OPT_BOOB, Constant.OPT_CONDITION,
			Constant.OPT_LED, Constant.OPT_YINXIANG, Constant.OPT_MIANBAN };
	/**
	 * Cmd lines matched so far in this test. JUnit 4 makes a new instance for each test, so it
	 * starts at 0 every time.
	 */
	private int sent;

	/**
	 * For each of the 11 kinds this checks the label, the icon and the hand-off to the building
	 * chooser. For example, i = 2 expects icon ic_device_3 and id 10003, and after building item 1
	 * the button bar must show Constant.OPT_PROJECTOR.
	 */
	@Test
	public void pageShowsElevenKindsEachOpeningBuildingsThenClassroomsWithItsButtons() {
		MainActivity main = start(MainActivity.class, login().putExtra("position", 3));
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
		// finds page 3, the one the position extra opened.
		GridView kinds = (GridView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":3").getView().findViewById(R.id.test_gridview);
		String[] names = "集控 电脑 投影仪 幕布 讲台 窗帘 灯光 空调 LED 音响 面板".split(" ");
		// The grid labels must match the all_device string array one to one, not only in count.
		assertEquals(asList(names), asList(app.getResources().getStringArray(R.array.all_device)));
		assertEquals(11, kinds.getCount());
		for (int i = 0; i < 11; i++) {
			View item = kinds.getAdapter().getView(i, null, kinds);
			assertEquals(asList(names[i]), texts(item));
			assertEquals(app.getResources().getIdentifier("ic_device_" + (i + 1), "drawable", app.getPackageName()),
					shadowOf(((ImageView) item.findViewById(R.id.device_control_item_icon)).getDrawable()).getCreatedFromResId());
			kinds.performItemClick(item, i, i);
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(ChooseBuildingActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(3, next.getIntExtra("from", 0));
			// Kind ids run 10001..10011 in grid order.
			assertEquals(10001 + i, next.getIntExtra("id", 0));
			ChooseBuildingActivity buildings = start(ChooseBuildingActivity.class, next);
			assertEquals("集中控制", ((TextView) buildings.findViewById(R.id.title_actionbar_middle)).getText().toString());
			((GridView) buildings.findViewById(R.id.test_gridview)).performItemClick(null, 1, 1);
			next = shadowOf(app).getNextStartedActivity();
			assertEquals(ClassChooseCheckBoxActivity.class.getName(), next.getComponent().getClassName());
			// Picking building item 1 hands on building_id 3 together with the kind id and the
			// position.
			assertEquals(asList(3, 10001 + i, 1), asList(next.getIntExtra("building_id", 0), next.getIntExtra("id", 0),
					next.getIntExtra("position", 0)));
			ClassChooseCheckBoxActivity rooms = start(ClassChooseCheckBoxActivity.class, next);
			assertEquals(asList(OPTS[i]), texts(rooms.findViewById(R.id.contration_choose_class_select_all_btn_linear)));
		}
	}

	@Test
	public void checkedClassroomsFloorBoxAndBuildingBoxAreListedAndShownInDialog() {
		login();
		// Position 0, building 2, kind 10003. The chooser opens directly, without going through
		// the building screen.
		ClassChooseCheckBoxActivity rooms = chooser(0, 2, 10003);
		TextView selected = (TextView) rooms.findViewById(R.id.contration_choose_class_selected_textview);
		GridView grid = (GridView) rooms.findViewById(R.id.contration__choose_class_gridview);
		grid.getChildAt(1).findViewById(R.id.choose_classroom_grid_item_CheckBox).performClick();
		// The line lists rooms in the order they were ticked, each followed by a space.
		assertEquals("102教室 ", selected.getText().toString());
		rooms.findViewById(R.id.contration_choose_class_select_floor_relative_checkbox).performClick();
		// The floor box appends the floor's unticked room after the one already ticked; it does
		// not re-sort the line.
		assertEquals("102教室 101教室 ", selected.getText().toString());
		rooms.findViewById(R.id.contration_choose_class_select_all_checkbox).performClick();
		String all = "101教室 102教室 201教室 301教室 401教室 501教室 601教室 ";
		// The all box gives every room of building 2 in floor order: seven rooms over six floors.
		assertEquals(all, selected.getText().toString());
		rooms.findViewById(R.id.activity_choose_class_building).performClick();
		assertEquals(all, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.selected_classroom_dialog_textview))
				.getText().toString());
	}

	@Test
	public void buttonSendsEachSelectedClassroomTheKindsCommandToItsDeviceAddress() {
		login();
		// projector: 259 o to the center controller; 化学实验室 has no status (r 1), so it gets nothing
		ClassChooseCheckBoxActivity rooms = chooser(1, 3, 10003);
		rooms.findViewById(R.id.contration_choose_class_select_all_checkbox).performClick();
		send(rooms, "打开", "{\"cmd\":259,\"ip\":\"127.0.0.72\",\"o\":1}");
		// Both rooms of building 3 are asked for their status even though only one gets a command.
		// The lines are sorted because the two requests may arrive in either order.
		assertEquals(asList("GetDevicesStatus cid=17", "GetDevicesStatus cid=18"), sorted(awaitRequests("GetDevicesStatus ", 2)));
		// after a building change the floor tabs show the new building's floors
		rooms.findViewById(R.id.activity_choose_class_previous).performClick();
		// Runs the main looper once and then returns at once.
		await(() -> true); // the tabs come with the next layout
		assertEquals(asList("1层", "2层", "3层", "4层", "5层", "6层"), texts(rooms.findViewById(R.id.activity_choose_class_floor_viewpager)));

		rooms = chooser(0, 2, 10003);
		rooms.findViewById(R.id.contration_choose_class_select_floor_relative_checkbox).performClick();
		// send sorts both sides, so the order of the two addresses is not checked.
		send(rooms, "关闭", "{\"cmd\":259,\"ip\":\"127.0.0.12\",\"o\":0}", "{\"cmd\":259,\"ip\":\"127.0.0.2\",\"o\":0}");
		// computer: 1024 to the computer, no o
		rooms = chooser(0, 2, 10002);
		rooms.findViewById(R.id.contration_choose_class_select_floor_relative_checkbox).performClick();
		send(rooms, "打开", "{\"cmd\":1024,\"ip\":\"127.0.0.13\"}", "{\"cmd\":1024,\"ip\":\"127.0.0.3\"}");
		// air conditioner: 1536 with o, d, p to its address
		rooms = chooser(0, 2, 10008);
		rooms.findViewById(R.id.contration_choose_class_select_floor_relative_checkbox).performClick();
		send(rooms, "打开", "{\"cmd\":1536,\"d\":0,\"ip\":\"127.0.0.14\",\"o\":1,\"p\":0}",
				"{\"cmd\":1536,\"d\":0,\"ip\":\"127.0.0.4\",\"o\":1,\"p\":0}");
		// lectern: lock 0, unlock 1
		rooms = chooser(0, 2, 10005);
		rooms.findViewById(R.id.contration_choose_class_select_floor_relative_checkbox).performClick();
		send(rooms, "上锁", "{\"cmd\":257,\"ip\":\"127.0.0.12\",\"o\":0}", "{\"cmd\":257,\"ip\":\"127.0.0.2\",\"o\":0}");
		send(rooms, "开锁", "{\"cmd\":257,\"ip\":\"127.0.0.12\",\"o\":1}", "{\"cmd\":257,\"ip\":\"127.0.0.2\",\"o\":1}");
		// another floor's tab clears the selection and its line: only 201教室 is commanded
		rooms = chooser(0, 2, 10003);
		GridView grid = (GridView) rooms.findViewById(R.id.contration__choose_class_gridview);
		grid.getChildAt(0).findViewById(R.id.choose_classroom_grid_item_CheckBox).performClick();
		grid.getChildAt(1).findViewById(R.id.choose_classroom_grid_item_CheckBox).performClick();
		// Switches to the second floor after two first-floor rooms were ticked.
		rooms.findViewById(R.id.choose_class_viewpager_item_text_2).performClick();
		await(() -> true);
		assertEquals("", ((TextView) rooms.findViewById(R.id.contration_choose_class_selected_textview)).getText().toString());
		grid.getChildAt(0).findViewById(R.id.choose_classroom_grid_item_CheckBox).performClick();
		send(rooms, "打开", "{\"cmd\":259,\"ip\":\"127.0.0.22\",\"o\":1}");
		// A count of 0 returns after one looper pass with every Cmd line so far. Equality shows
		// that no command arrived beyond those send already checked.
		assertEquals(sent, awaitRequests("Cmd ", 0).size());
	}

	@Test
	public void roomsOffScreenKeepTheirTickAndTheFloorBoxTicksThemToo() {
		// Adds 60 rooms, ids 100..159 and names 1楼0..1楼59, to the server's data before login loads
		// it.
		JSONArray all = server.data().getJSONArray("rooms");
		for (int i = 0; i < 60; i++) {
			all.add(JSON.parseObject("{\"id\":" + (100 + i) + ",\"name\":\"1楼" + i + "\",\"pid\":4,\"type\":1}"));
		}
		login();
		ClassChooseCheckBoxActivity rooms = chooser(0, 2, 10003);
		TextView selected = (TextView) rooms.findViewById(R.id.contration_choose_class_selected_textview);
		GridView grid = (GridView) rooms.findViewById(R.id.contration__choose_class_gridview);
		// Position 61 is below the last visible cell, so the click hits a cell the grid is not
		// showing.
		assertTrue(grid.getLastVisiblePosition() < 61);
		// getView builds the cell for position 61 outside the grid's own layout. 1楼59 is the last
		// of the floor's 62 rooms.
		grid.getAdapter().getView(61, null, grid).findViewById(R.id.choose_classroom_grid_item_CheckBox).performClick();
		assertEquals("1楼59 ", selected.getText().toString());
		// drawn again when the grid scrolls to it, the room is still ticked
		assertTrue(((CheckBox) grid.getAdapter().getView(61, null, grid).findViewById(R.id.choose_classroom_grid_item_CheckBox))
				.isChecked());
		rooms.findViewById(R.id.contration_choose_class_select_floor_relative_checkbox).performClick();
		// split drops the trailing empty entry, so 62 means every room on the floor, including the
		// off-screen one, is listed once.
		assertEquals(62, selected.getText().toString().split(" ").length);
	}

	private ClassChooseCheckBoxActivity chooser(int position, int building, int kind) {
		return start(ClassChooseCheckBoxActivity.class, intent(ClassChooseCheckBoxActivity.class)
				.putExtra("position", position).putExtra("building_id", building).putExtra("id", kind));
	}

	/** Clicks the button and checks the commands it sent (in address order). */
	private void send(ClassChooseCheckBoxActivity rooms, String button, String... cmds) {
		View bar = rooms.findViewById(R.id.contration_choose_class_select_all_btn_linear);
		ArrayList<View> found = new ArrayList<View>();
		bar.findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// Waits until the total reaches sent plus the expected count, not until that many new
		// lines arrive.
		List<String> all = awaitRequests("Cmd ", sent + cmds.length);
		List<String> expected = new ArrayList<String>();
		for (String cmd : cmds) {
			expected.add("Cmd cmd=" + cmd);
		}
		// Only the lines after the first sent ones are compared, and both sides are sorted, so the
		// order of arrival does not matter.
		assertEquals(sorted(expected), sorted(all.subList(sent, all.size())));
		sent += cmds.length;
	}

	private static List<String> sorted(List<String> lines) {
		// Sorts a copy, so the list that was passed in is left as it is.
		List<String> out = new ArrayList<String>(lines);
		Collections.sort(out);
		return out;
	}
}
