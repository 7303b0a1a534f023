package com.calroto;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroto.avc.LoginActivity;
import com.calroto.avc.R;
import com.calroto.utils.LoginSpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appservice.AppServer;

/** Starts the AppService stand-in and points the app's settings at it, as a user does in the settings dialog. */
@RunWith(RobolectricTestRunner.class)
public abstract class AvcTestSupport {

	protected AppServer server;
	protected Application app;
	protected LoginSpUtils prefs;

	@Before
	public void startServer() {
		server = AppServer.start(0);
		app = RuntimeEnvironment.getApplication();
		prefs = new LoginSpUtils(app);
		prefs.setServer("127.0.0.1");
		prefs.setPort(String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper until the condition holds (background HTTP answers arrive meanwhile). */
	protected void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out; server saw " + server.requests());
	}

	/** The server's request lines that start with the prefix, once at least count of them arrived. */
	protected List<String> awaitRequests(String prefix, int count) {
		List<String> found = new ArrayList<String>();
		await(() -> {
			found.clear();
			for (String line : server.requests()) {
				if (line.startsWith(prefix)) {
					found.add(line);
				}
			}
			return found.size() >= count;
		});
		return found;
	}

	/** Logs in as admin through the login screen; returns the intent of the screen it opened. */
	protected Intent login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.login_name_edit)).setText("admin");
		((TextView) login.findViewById(R.id.login_pass_edit)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		await(login::isFinishing);
		return shadowOf(app).getNextStartedActivity();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected Intent intent(Class<?> type) {
		return new Intent(app, type);
	}

	/** The texts of the visible TextViews below the view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
