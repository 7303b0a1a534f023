// The start launcher (not a test): does the host's part. It starts the AVC AppService stand-in,
// then, under Robolectric (LaunchHost), starts the launcher activity that the manifest names and
// prints what that screen shows; then it stops the server.
package appservice;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Launcher {

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		AppServer server = AppServer.start(port);
		Result result;
		try {
			result = JUnitCore.runClasses(LaunchHost.class);
		} finally {
			server.stop();
		}
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
