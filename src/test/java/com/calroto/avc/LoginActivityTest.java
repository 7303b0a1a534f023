/*
 * Robolectric tests drive the login screen through its widgets and check three things: what it
 * sends to the test server, what it stores in prefs, and which activity, service, toast or dialog
 * follows. Each test opens a fresh LoginActivity with open() and fills or clicks it with type()
 * and settings(). It then compares server.requests() in order, or compares shown text. The
 * values() helper turns each widget into its text, or "true"/"false" for a checkbox, so one list
 * equality checks a whole form or settings dialog.
 */
package com.calroto.avc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calroto.AvcTestSupport;
import com.calroto.service.HeartBeatService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AvcTestSupport {

	@Test
	public void rightAccountSavesRoomsOpensMainAndStartsHeartbeat() {
		// login() returns the intent the screen started, so its component shows where a good login
		// leads.
		Intent main = login();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Login username=admin password=123456", server.requests().get(0));
		// A count of 2 ties this test to the buildings the test server returns on login, now read
		// back from prefs.
		assertEquals(2, prefs.getBuildings().size());
		assertEquals(HeartBeatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void settingsDialogSavesAndShowsWhatWasSaved() {
		LoginActivity login = open();
		Dialog dialog = settings(login);
		// The first dialog shows loopback, the test server's port and both boxes unchecked; the
		// final line calls settings() again so the new dialog's fields must come from prefs.
		assertEquals(Arrays.asList("127.0.0.1", String.valueOf(server.port()), "false", "false"), fields(dialog));
		text(dialog.getWindow(), R.id.setting_login_name_edit).setText("10.0.0.8");
		text(dialog.getWindow(), R.id.setting_port_edit).setText("8090");
		dialog.findViewById(R.id.setting_confirm_again_checkbox).performClick();
		dialog.findViewById(R.id.setting_update_checkbox).performClick();
		dialog.findViewById(R.id.setting_layout_sure).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("10.0.0.8", "8090", "true", "true"),
				Arrays.asList(prefs.getServer(), prefs.getPort(), "" + prefs.isConfirmAgain(), "" + prefs.isUpdateAuto()));
		assertEquals(Arrays.asList("10.0.0.8", "8090", "true", "true"), fields(settings(login)));
	}

	@Test
	public void emptyNameSendsNothingWrongPasswordToasts() {
		LoginActivity login = open();
		// The final requests assertion holds only one entry, so this empty-name click toasted
		// without posting anything.
		login.findViewById(R.id.login_button).performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, "admin", "bad");
		// The answer arrives off the main thread, so the request is awaited first and then the
		// toast it causes.
		awaitRequests("Login", 1);
		await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("Login username=admin password=bad"), server.requests());
		// A failed login must leave the screen open with its progress indicator closed.
		assertFalse(login.isFinishing());
		assertFalse(login.isProgressShowing());
	}

	@Test
	public void noServerAnsweringToastsTheSettingsHint() {
		// Stopping the server before opening makes the connection fail, which the screen reports
		// with the settings hint.
		server.stop();
		LoginActivity login = open();
		type(login, "admin", "123456");
		await(() -> "请检查是否在设置中设置了ip地址和端口号".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(login.isProgressShowing());
	}

	@Test
	public void rememberedLoginPostsLogoutBeforeLogin() {
		// With a remembered session in prefs, the screen posts "Logout" before the new "Login".
		prefs.LoginIn("admin", "123456");
		LoginActivity login = open();
		type(login, "admin", "123456");
		await(login::isFinishing);
		assertEquals(Arrays.asList("Logout", "Login username=admin password=123456"), server.requests());
	}

	@Test
	public void rememberedBoxesFillTheFormAndAutoLoginLogsInByItself() {
		// Trace: the first login has no earlier session, so it sends Login alone. The second
		// screen shows only the name, because neither box was checked. Clicking auto-login there
		// also turns on remember-password in prefs. The third screen then shows the password and
		// both boxes, and it logs in with no click, giving five requests in all.
		LoginActivity first = open();
		type(first, "admin", "123456");
		await(first::isFinishing);
		LoginActivity second = open();
		assertEquals(Arrays.asList("admin", "", "false", "false"), form(second));
		second.findViewById(R.id.login_auto_checkbox).performClick();
		assertTrue(prefs.isLoginAuto() && prefs.isRemeberPass());
		type(second, "admin", "123456");
		await(second::isFinishing);
		LoginActivity third = open();
		assertEquals(Arrays.asList("admin", "123456", "true", "true"), form(third));
		await(third::isFinishing);
		assertEquals(Arrays.asList("Login username=admin password=123456", "Logout", "Login username=admin password=123456",
				"Logout", "Login username=admin password=123456"), server.requests());
	}

	@Test
	public void versionLineShowsTheManifestVersionName() {
		// The expected "1.0" is the manifest version name that the update test below also reuses.
		assertEquals("版本号：1.0", text(open().getWindow(), R.id.login_update_version).getText().toString());
	}

	@Test
	public void autoUpdateShowsANewerVersionOnlyAndItsSureOpensTheLink() {
		// java.net sends plain-HTTP requests through this proxy, so the version check reaches the
		// test server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// With auto-update on and an auto-login remembered, only "newverison" is requested and the
		// screen stays open, so the update dialog comes before any login.
		prefs.setUpdateAutoTrue();
		prefs.setLoginAuto();
		prefs.LoginIn("admin", "123456");
		LoginActivity login = open();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(server.data().getJSONObject("app").getString("content"), text(dialog.getWindow(), R.id.update_text).getText().toString());
		assertEquals(Arrays.asList("newverison"), server.requests());
		assertFalse(login.isFinishing());
		// Sure closes the dialog and starts a VIEW intent for the APK link.
		dialog.findViewById(R.id.update_layout_sure).performClick();
		assertFalse(dialog.isShowing());
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/avc.apk", view.getDataString());

		// Setting the server's version to the installed "1.0" means the second check finds nothing
		// newer.
		server.data().getJSONObject("app").put("version", "1.0");
		type(open(), "admin", "123456");
		awaitRequests("newverison", 2);
		// A started activity shows that the second login went through after its version check.
		await(() -> shadowOf(app).getNextStartedActivity() != null);
		int updateDialogs = 0;
		// Only the update dialog has an update_text view, so exactly one match proves the second
		// check showed none.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			updateDialogs += d.findViewById(R.id.update_text) == null ? 0 : 1;
		}
		assertEquals(1, updateDialogs);
	}

	private LoginActivity open() {
		// setup() runs the activity through create, start and resume, so its views are ready to
		// click.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void type(LoginActivity login, String name, String pass) {
		text(login.getWindow(), R.id.login_name_edit).setText(name);
		text(login.getWindow(), R.id.login_pass_edit).setText(pass);
		login.findViewById(R.id.login_button).performClick();
	}

	private static Dialog settings(LoginActivity login) {
		login.findViewById(R.id.login_setting).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Server, port, confirm-again and auto-update as the settings dialog shows them. */
	private static List<String> fields(Dialog d) {
		return values(d.getWindow(), R.id.setting_login_name_edit, R.id.setting_port_edit, R.id.setting_confirm_again_checkbox,
				R.id.setting_update_checkbox);
	}

	/** User name, password, remember-password and auto-login as the login screen shows them. */
	private static List<String> form(LoginActivity a) {
		return values(a.getWindow(), R.id.login_name_edit, R.id.login_pass_edit, R.id.login_remember_pass_checkbox, R.id.login_auto_checkbox);
	}

	private static List<String> values(Window w, int... ids) {
		List<String> out = new ArrayList<String>();
		for (int id : ids) {
			TextView v = text(w, id);
			// A CheckBox is a TextView, so one lookup serves both kinds of widget; boxes are read
			// as their checked state.
			out.add(v instanceof CheckBox ? "" + ((CheckBox) v).isChecked() : v.getText().toString());
		}
		return out;
	}

	private static TextView text(Window w, int id) {
		return (TextView) w.findViewById(id);
	}
}
