// The host's part for the start launcher (run by appservice.Launcher, not by surefire): starts the
// manifest's launcher activity under Robolectric and prints each visible text view of its screen.
package appservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchHost {

	@Test
	public void startLauncherActivity() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		main.setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("the manifest names no launcher activity");
		}
		ActivityInfo info = found.get(0).activityInfo;
		Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
		Intent intent = new Intent(main);
		intent.setClassName(info.packageName, info.name);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText() == null ? "" : tv.getText().toString().replace('\n', ' ');
			String line = view.getClass().getSimpleName() + ": " + text;
			if (view instanceof EditText) {
				CharSequence hint = tv.getHint();
				if (hint != null && hint.length() > 0) {
					line += (text.length() > 0 ? " " : "") + "(hint: " + hint + ")";
				}
				System.out.println(line);
			} else if (text.length() > 0 || !TextView.class.equals(view.getClass())) {
				System.out.println(line);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
