// Stand-in for Vitamio's initializer (it unpacks the native video renderer): nothing to unpack.
package io.vov.vitamio;

import android.content.Context;
import android.util.Log;

public class Vitamio {

	private static volatile boolean initialized;

	public static boolean isInitialized(Context ctx) {
		return initialized;
	}

	public static boolean initialize(Context ctx, int rawId) {
		Log.i("Vitamio", "initialize");
		initialized = true;
		return true;
	}
}
