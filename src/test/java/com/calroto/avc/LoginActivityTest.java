package com.calroto.avc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calroto.AvcTestSupport;
import com.calroto.service.HeartBeatService;

import org.junit.Test;

public class LoginActivityTest extends AvcTestSupport {

	@Test
	public void rightAccountSavesRoomsOpensMainAndStartsHeartbeat() {
		Intent main = login();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Login username=admin password=123456", server.requests().get(0));
		assertEquals(2, prefs.getBuildings().size());
		assertEquals(HeartBeatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
