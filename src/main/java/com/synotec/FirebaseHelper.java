/*
 * Logs a user in with email and password through SimpleLogin, then attaches value listeners under
 * users/<user id> in the Firebase database and turns changes there into app broadcasts and Global
 * fields. mLogin first calls mLogout. On success it stores the id and credentials in Global and,
 * 100 ms later, listens on the action and videocam fields and reads the user node once for the QB
 * values, then calls the stored Callback. The authenticated flag, the listener map, the Firebase
 * handles, simpleLogin and MyContext are static and shared by every instance. simpleLogin and
 * MyContext start null and are used without checks, so both must be set before these methods run.
 */
package com.synotec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.firebase.simplelogin.SimpleLogin;
import com.firebase.simplelogin.SimpleLoginAuthenticatedHandler;
import com.firebase.simplelogin.User;
import com.firebase.simplelogin.enums.Error;
import com.quickblox.sample.core.utils.Toaster;

import java.util.HashMap;
import java.util.Map;

public class FirebaseHelper extends RamblebotBaseActivity {

	private static final String TAG = FirebaseHelper.class.getSimpleName();

	/**
	 * Root location; every path below is built as root + "/users/" + Global.USER_ID + "/" + field.
	 */
	public static final String FirebaseIO = "https://robot-app.example";
	public static final String USERS = "users";

	/**
	 * Child names under the user's node; mRetrieveValue tests only ACTION, VIDEOCAM, GPS_BOT, GPS
	 * and ARDUINO.
	 */
	public static final String NETWORK = "network";
	public static final String LINK = "link";
	public static final String ARDUINO = "arduino";
	public static final String SENSORS = "sensors";
	public static final String BATTERY = "battery";
	public static final String VIDEOCAM = "videocam";
	public static final String GPS = "gps";
	public static final String GPS_BOT = "gpsbot";
	public static final String ACTION = "action";
	
	/**
	 * Keys of the user node copied into Global's fields of the same name by the one-time resync.
	 */
	public static final String QB_BOT_LOGIN = "qb_bot_login";
	public static final String QB_BOT_PASSWORD = "qb_bot_password";
	public static final String QB_ROOM = "qb_room";
		
	/**
	 * 1000/10 = 100 ms wait between a successful login and attaching the listeners.
	 */
	public static final int MILISECS = 1000/10;

	public static Firebase firebase = new Firebase(FirebaseIO);
	public static Firebase firebaseVideocam;
	/**
	 * Set by mLogin and invoked by the resync listener; mCheckAuthenticationStatus does not update
	 * it.
	 */
	private Callback callback;

	public static SimpleLogin simpleLogin = null;
	/**
	 * Gates mRetrieveValue and mPutValue; cleared by mLogout, by a failed login and at the start
	 * of each status check.
	 */
	public static boolean bIsAuthenticated = false;

	public static Context MyContext = null;

	/**
	 * Kept in a field so the anonymous resync listener can remove itself.
	 */
	private ValueEventListener valueEventListener;

	/**
	 * Every listener added after a login, with the location it listens to, until mLogout removes it.
	 */
	private static final Map<ValueEventListener, Firebase> listeners = new HashMap<>();

	public interface Callback {

		void onLoggedIn();

	}

	public void mLogin(View vBt, View vTv, String sEmail, String sPassword, final Callback callback) {

		this.callback = callback;
		final TextView tv = (TextView) vTv;
		mLogout();
		simpleLogin.loginWithEmail(sEmail, sPassword, new SimpleLoginAuthenticatedHandler() {

			@Override
			public void authenticated(Error error, User user) {
				if (error != null) {
					bIsAuthenticated = false;
					// Error text is only set for the tvResult and tvLogin views; any other view id
					// is left unchanged.
					switch (vTv.getId()) {

					case R.id.tvResult:
						tv.setText(R.string.login_error);
						tv.setTextColor(Color.RED);
						break;
					case R.id.tvLogin:
						tv.setText(R.string.login);
						tv.setTextColor(Color.RED);
						break;
					}
				} else {
					bIsAuthenticated = true;
					// The Runnable cannot run before this handler returns, so it sees the USER_ID
					// assigned on the next line.
					mWaitMilisecsToRetrieveValue();
					Global.USER_ID = user.getUserId();
					Global.EMAIL = sEmail;
					Global.PASSWORD = sPassword;
					// On success only tvLogin shows the email; tvResult is left for the caller to
					// update.
					switch (vTv.getId()) {

					case R.id.tvLogin:
						tv.setText(sEmail);
						tv.setTextColor(Color.BLUE);
						break;
					}
				}
			}
		});
	}

	/**
	 * Four outcomes: an error leaves the user logged out; no session runs mLogin; a session for
	 * the same email (case-insensitive) reuses it; a session for another email is logged out
	 * without logging in again.
	 */
	public void mCheckAuthenticationStatus(final View vBt, final View vTv, final String sEmail, final String sPassword, final Callback callback) {

		bIsAuthenticated = false;

		simpleLogin.checkAuthStatus(new SimpleLoginAuthenticatedHandler() {

			@Override
			public void authenticated(Error error, User user) {
				if (error != null) {
					bIsAuthenticated = false;
				} else if (user == null) {
					mLogin(vBt, vTv, sEmail, sPassword, callback);
				} else if (user.getEmail().equalsIgnoreCase(sEmail)) {
					bIsAuthenticated = true;
					// Reusing a session attaches only the ACTION listener and calls the callback
					// directly, without the videocam listener or the QB resync.
					mRetrieveValue(ACTION);
					callback.onLoggedIn();
				} else {
					mLogout();
				}
			}
		});
	}

	public void mLogout() {
		bIsAuthenticated = false;
		// Detaches each listener from the location it was added on; the map is cleared only after
		// the loop so it is not changed while being iterated.
		for (Map.Entry<ValueEventListener, Firebase> entry : listeners.entrySet()) {
			entry.getValue().removeEventListener(entry.getKey());
		}
		listeners.clear();
		simpleLogin.logout();
	}

	/**
	 * Each call adds another listener on users/<USER_ID>/<sField>, kept until mLogout. The call is
	 * ignored when not authenticated, and exceptions are swallowed.
	 */
	public void mRetrieveValue(final String sField) {

		if (bIsAuthenticated) {
			try {
				if (VIDEOCAM.equals(sField)) {
					firebaseVideocam = new Firebase(FirebaseIO + "/" + USERS + "/" +
							Global.USER_ID + "/" + sField);
					// addValueEventListener returns the listener it was given, so it becomes the
					// map key and its location the value.
					listeners.put(firebaseVideocam.addValueEventListener(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {
							// Any change fires this broadcast, including a null value, and no data
							// is attached.
							Intent intent = new Intent("com.puckbot.intent.action.SEND_CAMERA");
							intent.setPackage(MyContext.getPackageName());
							MyContext.sendBroadcast(intent);
						}

						@Override
						public void onCancelled(FirebaseError firebaseError) {
						}
					}), firebaseVideocam);
				} else {
					final Firebase fb = new Firebase(FirebaseIO + "/" + USERS + "/" +
							Global.USER_ID + "/" + sField);
					listeners.put(fb.addValueEventListener(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot snapshot) {
							// An absent or deleted value is ignored rather than turned into the
							// text "null".
							if (snapshot.getValue() == null) {
								return;
							}
							String sValueRetrieved = snapshot.getValue().toString();
							if (sField.equals(ACTION)) {
								// ACTION values go out as an ETX-terminated packet on the
								// SEND_DATA broadcast.
								sendBroadcastString(sValueRetrieved, MyContext);
							}
							if (sField.equals(GPS_BOT)) {
								// Only the exact strings "on" and "off" change the GPS flag; any
								// other value leaves it as it was.
								if (sValueRetrieved.equals("on")) {
									Global.GPS_CAPTURE_LOCATION = "on";
								}
								if (sValueRetrieved.equals("off")) {
									Global.GPS_CAPTURE_LOCATION = "off";
								}
							}
							if (sField.equals(GPS)) {
							}
							if (sField.equals(ARDUINO)) {
								System.out.println("Retrieved: " + sValueRetrieved);
							}
						}

						@Override
						public void onCancelled(FirebaseError firebaseError) {
							// A cancelled listener turns GPS capture off, whatever field it
							// watched.
							Global.GPS_CAPTURE_LOCATION = "off";
						}
					}), fb);
				}
			} catch (Exception e) {
			}
		}
	}

	// Full Resync after Login, once, to retrieve QB and other Information
	private void mRetrieveValue() {

		if (bIsAuthenticated) {
			try {
				// Listens on the whole user node rather than on a single field.
				final Firebase fb = new Firebase(FirebaseIO + "/" + USERS + "/" +
						Global.USER_ID);
				valueEventListener = new ValueEventListener() {

					@Override
					public void onDataChange(DataSnapshot snapshot) {
						try {
							// If any of the three children is missing, getValue() returns null,
							// toString() throws, and the catch shows a toast, so the listener is
							// not removed and tries again on the next change.
							Global.QB_BOT_LOGIN = snapshot.child(QB_BOT_LOGIN).getValue().toString();
							Global.QB_BOT_PASSWORD = snapshot.child(QB_BOT_PASSWORD).getValue().toString();
							Global.QB_ROOM = snapshot.child(QB_ROOM).getValue().toString();

							// The listener stays in the listeners map after removing itself.
							fb.removeEventListener(valueEventListener);
							if(callback != null){
								callback.onLoggedIn();
							}

							Log.d(TAG, snapshot.getName() + " \n");
						} catch (Exception e) {
							Toaster.shortToast(R.string.error_update_account);
							Log.e(TAG, String.valueOf(e.getMessage()));
						}
					}

					@Override
					public void onCancelled(FirebaseError firebaseError) {
					}
				};
				listeners.put(fb.addValueEventListener(valueEventListener), fb);

			} catch (Exception e) {
			}
		}

	}

	/**
	 * Writes sValue as a string to users/<USER_ID>/<sField>; when not authenticated the call does
	 * nothing.
	 */
	public void mPutValue(String sField, String sValue) {

		if (bIsAuthenticated) {
			final Firebase fb = new Firebase(FirebaseIO + "/" + USERS + "/" +
					Global.USER_ID);
			fb.child(sField).setValue(sValue);
		}
	}

	private void mWaitMilisecsToRetrieveValue() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// ACTION and VIDEOCAM are attached before the resync, which is what fires the
				// login callback.
				mRetrieveValue(ACTION);
				mRetrieveValue(VIDEOCAM);
				mRetrieveValue();		
			}
		}, MILISECS);
	}
}
