/*
 * Registers a custom Application subclass that only passes onCreate through to the framework.
 */
package com.calroto.avc;

import android.app.Application;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
