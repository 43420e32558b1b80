/*
 * Initialises the process: the QuickBlox base class runs first, then Firebase gets the context,
 * and FirebaseHelper's static context and sign-in client are set for every screen.
 */
package com.synotec;

import com.firebase.client.Firebase;
import com.firebase.simplelogin.SimpleLogin;
import com.quickblox.sample.core.CoreApp;

/**
 * The app's Application: Firebase gets its context before anything touches FirebaseHelper, whose
 * static firebase reference needs it.
 */
public class App extends CoreApp {

	@Override
	public void onCreate() {
		super.onCreate();
		Firebase.setAndroidContext(this);
		FirebaseHelper.MyContext = this;
		FirebaseHelper.simpleLogin = new SimpleLogin(FirebaseHelper.firebase);
	}
}
