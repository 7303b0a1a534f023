package com.calroto.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calroto.AvcTestSupport;
import com.calroto.avc.LoginActivity;
import com.calroto.avc.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class HeartBeatServiceTest extends AvcTestSupport {

	/**
	 * The first beat goes out 15 s after the start to a server that has stopped answering (it takes the
	 * connection and closes it; the listener closes first, so the JDK's one POST retry is refused):
	 * the login screen opens, the main screen closes, and the next tick, 15 s later, sends no beat
	 * but stops the service.
	 */
	@Test
	public void beatEvery15sAndLogoutWhenTheServerStopsAnswering() throws Exception {
		Activity main = start(MainActivity.class, login());
		server.stop();
		long t0 = System.currentTimeMillis();
		HeartBeatService service;
		Socket beat;
		try (ServerSocket silent = new ServerSocket(server.port(), 5, InetAddress.getByName("127.0.0.1"))) {
			service = Robolectric.buildService(HeartBeatService.class).create().startCommand(0, 1).get();
			silent.setSoTimeout(17000);
			beat = silent.accept();
		}
		try (Socket b = beat) {
			long after = System.currentTimeMillis() - t0;
			assertTrue("first beat after " + after + " ms", after > 14000);
			assertEquals("POST /AVCServices/AppService.asmx/Heartbeat HTTP/1.1",
					new BufferedReader(new InputStreamReader(b.getInputStream(), "UTF-8")).readLine());
			assertFalse(main.isFinishing());
		}
		await(main::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Thread.sleep(Math.max(0, t0 + 29000 - System.currentTimeMillis()));
		await(shadowOf(service)::isStoppedBySelf);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void destroyCancelsTheTimer() {
		Robolectric.buildService(HeartBeatService.class).create().startCommand(0, 1).destroy();
		Timer timer = ReflectionHelpers.getStaticField(HeartBeatService.class, "timer");
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 1));
	}

}
