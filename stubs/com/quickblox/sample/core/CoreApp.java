package com.quickblox.sample.core;

import android.app.Application;

/** Stand-in for QuickBlox's sample-core Application: it keeps its instance. */
public class CoreApp extends Application {

	private static CoreApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static CoreApp getInstance() {
		return instance;
	}
}
