/*
 * Robolectric tests of the task-monitoring page, index 1 of the main pager, which holds its own
 * inner pager of three lists behind radio-button tabs 0, 1 and 2; the last two are tied to the
 * done and all buttons. The main field is set by openPage, or by the test that starts the screen
 * itself, and rows, checked and choose all read it. rows finds an inner page by its left edge and
 * returns an empty list while that page is not laid out, so await can poll it until the fetched
 * tasks appear. choose opens a search field's popup list, checks its entries, picks one and
 * expects the field to show it.
 */
package com.calroto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calroto.AvcTestSupport;
import com.calroto.avc.MainActivity;
import com.calroto.avc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * A 1200dp-tall screen gives each list room to lay out all its rows as children, which rows reads.
 */
@Config(qualifiers = "h1200dp")
public class TaskMonitoringTest extends AvcTestSupport {

	private MainActivity main;

	/** Logs in and goes to page 2 through the menu, as a user does. */
	private void openPage() {
		main = start(MainActivity.class, login());
		main.findViewById(R.id.title_actionbar_right).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_item_2).performClick();
		// Index 1 is the second page, matching menu item 2.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
	}

	/** Each item of the list on page i of the task pager: its texts. */
	private List<List<String>> rows(int i) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.task_monitoring_viewpager);
		for (int c = 0; c < pager.getChildCount(); c++) {
			View page = pager.getChildAt(c);
			// Page i starts at i times the pager width; while no child sits there, the loop finds
			// nothing and the method returns an empty list.
			if (page.getLeft() == i * pager.getWidth()) {
				ListView list = (ListView) page.findViewById(R.id.task_monitoring_listview);
				List<List<String>> out = new ArrayList<List<String>>();
				for (int r = 0; r < list.getChildCount(); r++) {
					out.add(texts(list.getChildAt(r)));
				}
				return out;
			}
		}
		return new ArrayList<List<String>>();
	}

	private static List<String> row(String room, String state, int id, String dt) {
		// Splits "2024-05-20 08:00:00" into "2024-05-20" and "08:00:00", which the row shows as
		// two texts after 开始：; the empty strings are texts these rows leave blank.
		String[] d = dt.split(" ");
		return Arrays.asList(room, state, "编号：" + id, "", "", "", "开始：", d[0], d[1], "结束：", "", "");
	}

	private boolean checked(int id) {
		return ((RadioButton) main.findViewById(id)).isChecked();
	}

	@Test
	public void firstVisitShowsFetchedTasksInTabsThatMoveWithThePager() {
		openPage();
		await(() -> rows(0).size() == 3);
		assertEquals(Arrays.asList(row("101教室", "进行中", 1, "2024-05-20 08:00:00"),
				row("201教室", "进行中", 2, "2024-05-20 09:30:00"), row("物理实验室", "进行中", 3, "2024-05-20 10:15:00")), rows(0));

		ViewPager pager = (ViewPager) main.findViewById(R.id.task_monitoring_viewpager);
		main.findViewById(R.id.task_monitoring_done).performClick();
		// Clicking the done tab must move the inner pager to page 1 and check the matching
		// indicator.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(checked(R.id.task_monitoring_indictor_done));
		await(() -> rows(1).size() == 2);
		assertEquals(Arrays.asList(row("102教室", "已完成", 4, "2024-05-19 14:00:00"),
				row("301教室", "已完成", 5, "2024-05-19 15:45:00")), rows(1));

		// Moving the pager directly must update the tabs the other way round: all and its
		// indicator checked, done unchecked.
		pager.setCurrentItem(2);
		assertTrue(checked(R.id.task_monitoring_all));
		assertTrue(checked(R.id.task_monitoring_indictor_all));
		assertFalse(checked(R.id.task_monitoring_done));
		await(() -> rows(2).size() == 5);
		List<String> ids = new ArrayList<String>();
		// Every row on page 2 shows 全部 as its state, and the ids run 1 to 5 across both earlier
		// lists.
		for (List<String> r : rows(2)) {
			assertEquals("全部", r.get(1));
			ids.add(r.get(2));
		}
		assertEquals(Arrays.asList("编号：1", "编号：2", "编号：3", "编号：4", "编号：5"), ids);
	}

	@Test
	public void tabPickedBeforeTheTasksArriveKeepsItsList() {
		Intent loggedIn = login();
		synchronized (server) { // the stand-in answers only once the test lets go of it
			// The position extra 1 opens the main screen straight on the task page, skipping the
			// menu.
			main = start(MainActivity.class, loggedIn.putExtra("position", 1));
			// The task request has been sent but, with the server held, gets no answer yet.
			awaitRequests("GetTasks", 1);
			// The done tab is picked while the response is still held back.
			main.findViewById(R.id.task_monitoring_done).performClick();
		}
		// Once the block ends the answer arrives; the done list must still fill, and the pager
		// must stay on page 1.
		await(() -> rows(1).size() == 2);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.task_monitoring_viewpager)).getCurrentItem());
		assertTrue(checked(R.id.task_monitoring_indictor_done));
		assertEquals(Arrays.asList(row("102教室", "已完成", 4, "2024-05-19 14:00:00"),
				row("301教室", "已完成", 5, "2024-05-19 15:45:00")), rows(1));
	}

	@Test
	public void searchFieldsOpenTheirChoicesAndShowThePickedOne() {
		openPage();
		choose(R.id.task_monitoring_search_type, R.id.task_monitoring_search_type_text, 2,
				Arrays.asList("观摩转播", "节目转播", "集中控制"));
		choose(R.id.task_monitoring_search_way, R.id.task_monitoring_search_way_text, 1,
				Arrays.asList("立即执行", "单次", "周循环", "制定时间段"));
	}

	private void choose(int field, int text, int pick, List<String> choices) {
		main.findViewById(field).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView list = (ListView) pop.getContentView();
		// The popup's list fills after it shows, so the test waits for one child per choice.
		await(() -> list.getChildCount() == choices.size());
		assertEquals(choices, texts(list));
		// The position also serves as the item id.
		list.performItemClick(list.getChildAt(pick), pick, pick);
		assertFalse(pop.isShowing());
		// For example, pick 2 of the type field must leave 集中控制 in its text view.
		assertEquals(choices.get(pick), ((TextView) main.findViewById(text)).getText().toString());
	}
}
