/*
 * Shows short toasts via CoreApp.
 */
package com.quickblox.sample.core.utils;

import android.widget.Toast;

import com.quickblox.sample.core.CoreApp;

/** Stand-in for QuickBlox's sample-core Toaster. */
public class Toaster {

	public static void shortToast(int text) {
		Toast.makeText(CoreApp.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
}
