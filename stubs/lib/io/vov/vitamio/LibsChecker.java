// Stand-in for Vitamio's LibsChecker (the native video renderer's library check): always ready.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
