/*
 * Tests the video screen against the test server. Commands are checked as request strings built by
 * cmd(). Playback is checked through ShadowLog lines under the "Vitamio" tag, such as
 * "setDataSource <url>", "start", "pause" and "release", and talk through lines under
 * "RtmpClient". awaitPlaying() joins the two views. It waits until the number of setDataSource
 * lines for a URL equals the number of times its command was sent, and the last player line is
 * "start". The held buttons repeat on a java.util.Timer, so those tests let real time pass with
 * sleep() rather than only idling the looper.
 */
package com.calroto.avc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.calroto.AvcTestSupport;
import com.calroto.fragment.WatchTeachFragment;
import com.calroto.service.VoiceService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class VideoServerTest extends AvcTestSupport {

	/**
	 * PLAY1 is the command sent for channel 1 with cid 10, and URL1 is the stream the player then
	 * opens.
	 */
	private static final String PLAY1 = cmd(773, "5"), URL1 = "rtmp://127.0.0.1/live/2130706437XLV1"; // IP2Long(127.0.0.5)

	private static String cmd(int cmd, String ip) {
		return "Cmd cmd={\"cmd\":" + cmd + ",\"ip\":\"127.0.0." + ip + "\"}";
	}

	private static List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	private static String last(String tag) {
		List<String> l = logs(tag);
		// An empty string when nothing was logged lets callers compare with equals() without a
		// size check.
		return l.isEmpty() ? "" : l.get(l.size() - 1);
	}

	private static int count(List<String> lines, String line) {
		int n = 0;
		for (String l : lines) {
			n += l.equals(line) ? 1 : 0;
		}
		return n;
	}

	/** Waits until each play command sent has been answered and the player plays url (twice: a command may lag). */
	private void awaitPlaying(String cmd, String url) {
		for (int i = 0; i < 2; i++) {
			// The second round waits 100 ms first, so a command sent late still has to be matched
			// by a setDataSource line.
			sleep(100 * i);
			await(() -> {
				int sent = count(server.requests(), cmd);
				return sent > 0 && count(logs("Vitamio"), "setDataSource " + url) == sent && last("Vitamio").equals("start");
			});
		}
	}

	private void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets real time pass (the hold repeat runs on a java.util.Timer), idling the main looper. */
	private void sleep(int ms) {
		// The end time is fixed once, before waiting starts.
		long end = System.currentTimeMillis() + ms;
		await(() -> System.currentTimeMillis() >= end);
	}

	private static void click(GridView grid, int position) {
		// getView with a null view builds a fresh item; the position also serves as the item id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private VedioServerActivity openPlaying() {
		VedioServerActivity video = start(VedioServerActivity.class, intent(VedioServerActivity.class).putExtra("cid", 10));
		awaitPlaying(PLAY1, URL1);
		return video;
	}

	@Test
	public void watchPageBuildingClassroomPlaysFirstEncoder() {
		MainActivity main = start(MainActivity.class, login());
		((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(4);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getClass() == WatchTeachFragment.class) {
				click((GridView) f.getView().findViewById(R.id.test_gridview), 0);
			}
		}
		ClassChooseActivity choose = start(ClassChooseActivity.class, shadowOf(app).getNextStartedActivity());
		GridView rooms = (GridView) choose.findViewById(R.id.activity_choose_class_gridview);
		View room = rooms.getAdapter().getView(0, null, rooms);
		// The first room lists only "101教室" and shows its device picture.
		assertEquals("[101教室]", texts(room).toString());
		assertEquals(View.VISIBLE, room.findViewById(R.id.choose_classroom_gridview_device_item_pic).getVisibility());
		click(rooms, 0);
		Intent video = shadowOf(app).getNextStartedActivity();
		assertEquals(VedioServerActivity.class.getName(), video.getComponent().getClassName());
		start(VedioServerActivity.class, video);
		awaitPlaying(PLAY1, URL1);
		List<String> r = server.requests();
		// The RTMP server is fetched first, then the device status for cid 10, and only then is
		// channel 1 played.
		int rtmp = r.indexOf("GetRTMPServer"), status = r.indexOf("GetDevicesStatus cid=10");
		assertTrue(r.toString(), 0 <= rtmp && rtmp < status && status < r.indexOf(PLAY1));
	}

	@Test
	public void channelsPlayTheirStreamsAndLeavingStopsThem() {
		VedioServerActivity v = openPlaying();
		v.findViewById(R.id.video_server_bottom_pic2).performClick();
		awaitPlaying(cmd(773, "6"), "rtmp://127.0.0.1/live/2130706438XLV2");
		v.findViewById(R.id.video_server_bottom_pic3).performClick();
		awaitPlaying(cmd(1027, "3"), "rtmp://127.0.0.1/live/2130706435XL");
		v.findViewById(R.id.video_server_bottom_pic1).performClick();
		awaitPlaying(PLAY1, URL1);
		List<String> stops = awaitRequests("Cmd cmd={\"cmd\":10", 2); // 1027 and 1028
		// Going back to channel 1 stops channel 3, so 1028 is the second match.
		assertEquals(cmd(1028, "3"), stops.get(1));
		// Each encoder played earlier gets a 772 command, in the order it was played.
		assertEquals(Arrays.asList(cmd(772, "5"), cmd(772, "6")), awaitRequests("Cmd cmd={\"cmd\":772", 2));
	}

	@Test
	public void restoredOnChannel2PlaysTheSecondEncoder() {
		ActivityController<VedioServerActivity> c = Robolectric.buildActivity(VedioServerActivity.class,
				intent(VedioServerActivity.class).putExtra("cid", 10)).setup();
		awaitPlaying(PLAY1, URL1);
		c.get().findViewById(R.id.video_server_bottom_pic2).performClick();
		awaitPlaying(cmd(773, "6"), "rtmp://127.0.0.1/live/2130706438XLV2");
		c.recreate();
		// Recreating resends the channel-2 command, so it has been sent twice; awaitPlaying then
		// needs two setDataSource lines.
		awaitRequests(cmd(773, "6"), 2);
		awaitPlaying(cmd(773, "6"), "rtmp://127.0.0.1/live/2130706438XLV2");
	}

	@Test
	public void holdingPtzButtonRepeatsItsCommandUntilRelease() {
		VedioServerActivity v = openPlaying();
		int[] ids = { R.id.video_server_op_up, R.id.video_server_op_down, R.id.video_server_op_left,
				R.id.video_server_op_right, R.id.video_server_bottom_near, R.id.video_server_bottom_far };
		for (int i = 0; i < ids.length; i++) {
			View b = v.findViewById(ids[i]);
			b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			// Button i sends 513+i with cn 1; waiting for two copies shows the command repeats
			// while held.
			awaitRequests("Cmd cmd={\"cmd\":" + (513 + i) + ",\"cn\":1,\"ip\":\"127.0.0.5\",\"sop\":10}", 2);
			b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			// Worked counts: each of the first four releases adds two 512 commands, giving 2, 4, 6
			// and 8. The two zoom releases add 519 commands, giving 2*4-6 = 2 and then 2*5-6 = 4.
			awaitRequests("Cmd cmd={\"cmd\":" + (i < 4 ? 512 : 519) + ",\"cn\":1,", i < 4 ? 2 * i + 2 : 2 * i - 6);
		}
		// two buttons held at once: releasing both stops both
		View up = v.findViewById(ids[0]), down = v.findViewById(ids[1]);
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		down.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		down.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The first 300 ms lets commands already in flight arrive; the next 600 ms must add none,
		// and the message lists any extras.
		sleep(300);
		int sent = server.requests().size();
		sleep(600);
		assertEquals(server.requests().subList(sent, server.requests().size()).toString(), sent, server.requests().size());
	}

	@Test
	public void screenshotSavesJpegOnlyWhileVideoPlays() throws Exception {
		// Cid 18 gives no playable video, so the test waits for its status request and for the
		// progress indicator to close.
		VedioServerActivity none = start(VedioServerActivity.class, intent(VedioServerActivity.class).putExtra("cid", 18));
		await(() -> server.requests().contains("GetDevicesStatus cid=18") && !none.isProgressShowing());
		none.findViewById(R.id.video_server_bottom_screenshot).performClick();
		assertEquals("暂无视频，无法截图", ShadowToast.getTextOfLatestToast());
		File dir = new File(Environment.getExternalStorageDirectory(), "AVC/screen_shot");
		// No file is written while nothing plays; once playing, exactly one file appears, starting
		// with the JPEG marker FF D8.
		assertEquals(0, dir.list().length);
		openPlaying().findViewById(R.id.video_server_bottom_screenshot).performClick();
		File[] shots = dir.listFiles();
		assertEquals(1, shots.length);
		byte[] jpeg = Files.readAllBytes(shots[0].toPath());
		assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
	}

	@Test
	public void listenPlaysChannelAudioInVoiceService() {
		VedioServerActivity v = openPlaying();
		// Listen plays in VoiceService, so the service is set up first; its stream has XLA where
		// URL1 has XLV.
		Robolectric.setupService(VoiceService.class);
		v.findViewById(R.id.video_server_bottom_listen).performClick();
		await(() -> logs("Vitamio").contains("setDataSource rtmp://127.0.0.1/live/2130706437XLA1") && last("Vitamio").equals("start"));
		// A second click stops the audio, which logs "release".
		v.findViewById(R.id.video_server_bottom_listen).performClick();
		await(() -> last("Vitamio").equals("release"));
	}

	@Test
	public void talkPublishesMicrophoneAsUserVoip() {
		// login() is needed because the published name is the logged-in user followed by "-voip".
		login();
		VedioServerActivity v = openPlaying();
		v.findViewById(R.id.video_server_bottom_talk).performClick();
		await(() -> logs("RtmpClient").equals(Arrays.asList("connect rtmp://127.0.0.1:1935/live admin-voip", "publish")));
		v.findViewById(R.id.video_server_bottom_talk).performClick();
		// The second click disconnects at once, without any waiting.
		assertEquals("disConnect", last("RtmpClient"));
	}

	@Test
	public void switchingChannelTurnsListenAndTalkOff() {
		VedioServerActivity v = openPlaying();
		Robolectric.setupService(VoiceService.class);
		v.findViewById(R.id.video_server_bottom_listen).performClick();
		v.findViewById(R.id.video_server_bottom_talk).performClick();
		await(() -> logs("Vitamio").contains("setDataSource " + URL1.replace("XLV", "XLA")) && last("RtmpClient").equals("publish"));
		// Changing channel releases the player's display and ends talk with "disConnect".
		v.findViewById(R.id.video_server_bottom_pic2).performClick();
		await(() -> logs("Vitamio").contains("releaseDisplay"));
		assertEquals("disConnect", last("RtmpClient"));
	}

	@Test
	public void failedChannelCommandSaysSoAndKeepsPlayer() {
		VedioServerActivity v = openPlaying();
		// With the server stopped, the channel command fails: the screen toasts, closes its
		// progress indicator and keeps the old player, whose last call is still "start".
		server.stop();
		v.findViewById(R.id.video_server_bottom_pic2).performClick();
		await(() -> "请求视频编码器失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(v.isProgressShowing());
		assertEquals("start", last("Vitamio"));
	}

	/** Waits until a background answer is posted to the main looper. */
	private static void awaitPosted() throws InterruptedException {
		// The wait lasts at most 1000 × 10 ms, about 10 s, and ends as soon as the main looper has
		// work.
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void failedPlayCommandOfRestoredChannelClosesTheProgress() throws InterruptedException {
		ActivityController<VedioServerActivity> c = Robolectric.buildActivity(VedioServerActivity.class,
				intent(VedioServerActivity.class).putExtra("cid", 10)).setup();
		awaitPlaying(PLAY1, URL1);
		synchronized (server) { // the stand-in answers one step at a time and stops before the play command
			// The recreate and the looper idle each run while holding the server's monitor;
			// awaitPosted lets each background answer reach the looper before the next step.
			c.recreate();
		}
		awaitPosted();
		synchronized (server) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		awaitPosted();
		// Stopping the server makes the next command fail; the screen must still set status and
		// close its progress indicator.
		server.stop();
		await(() -> c.get().status != null && !c.get().isProgressShowing());
	}

	@Test
	public void videoPlaysAgainAfterPauseAndResume() {
		ActivityController<VedioServerActivity> c = Robolectric.buildActivity(VedioServerActivity.class,
				intent(VedioServerActivity.class).putExtra("cid", 10)).setup();
		awaitPlaying(PLAY1, URL1);
		c.pause();
		// Pause and resume reach the player at once, so the last log line is read without waiting.
		assertEquals("pause", last("Vitamio"));
		c.resume();
		assertEquals("start", last("Vitamio"));
	}

	@Test
	public void tappingVideoHidesAndShowsControlsAndBackCloses() {
		ActivityController<VedioServerActivity> c = Robolectric.buildActivity(VedioServerActivity.class,
				intent(VedioServerActivity.class).putExtra("cid", 10)).setup().windowFocusChanged(true);
		VedioServerActivity v = c.get();
		View top = v.findViewById(R.id.video_server_title_top), bottom = v.findViewById(R.id.video_server_title_bottom);
		View side = v.findViewById(R.id.video_server_right_operator), open = v.findViewById(R.id.video_server_right_open);
		View back = v.findViewById(R.id.video_server_back), up = v.findViewById(R.id.video_server_op_up);
		// A tap on the video slides the controls off screen. The top moves up by its height, the
		// bottom down by its height and the side panel right by its width. The open handle shows,
		// and back and the direction buttons are disabled. A second tap reverses all of it, and
		// back then finishes the screen.
		v.findViewById(R.id.video_server_surfaceview_v).performClick();
		// Idling 500 ms lets the slide finish before the positions are read.
		idle(500);
		assertTrue(top.getHeight() > 0);
		assertEquals(-top.getHeight(), top.getTranslationY(), 0);
		assertEquals(bottom.getHeight(), bottom.getTranslationY(), 0);
		assertEquals(side.getWidth(), side.getTranslationX(), 0);
		assertEquals(Arrays.asList(View.VISIBLE, false, false), Arrays.asList(open.getVisibility(), back.isEnabled(), up.isEnabled()));
		v.findViewById(R.id.video_server_surfaceview_v).performClick();
		idle(500);
		assertEquals(Arrays.asList(0f, 0f, 0f), Arrays.asList(top.getTranslationY(), bottom.getTranslationY(), side.getTranslationX()));
		assertEquals(Arrays.asList(View.GONE, true, true), Arrays.asList(open.getVisibility(), back.isEnabled(), up.isEnabled()));
		back.performClick();
		assertTrue(v.isFinishing());
	}
}
