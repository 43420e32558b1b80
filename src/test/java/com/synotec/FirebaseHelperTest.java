/*
 * Checks how FirebaseHelper turns the users/<id> record into effects: broadcasts for action and
 * videocam, the GPS setting, value writes, and the check of an existing session. Each test starts
 * from a fresh owner account signed in through mLogin, with the login delay played out on the main
 * looper. The account, record, read and delay helpers come from LoginActivityTest.
 */
package com.synotec;

import static com.synotec.LoginActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** FirebaseHelper as the robot's other screens call it, once the owner is signed in. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseHelperTest {

	Application app = RuntimeEnvironment.getApplication();
	FirebaseHelper fb = new FirebaseHelper();
	TextView tvLogin = new TextView(app);
	String id;

	@Before
	public void signIn() {
		// The flag is static and would otherwise keep the previous test's session.
		FirebaseHelper.bIsAuthenticated = false;
		id = account();
		tvLogin.setId(R.id.tvLogin);
		fb.mLogin(tvLogin, tvLogin, EMAIL, PASSWORD, null);
		// mLogin's steps wait MILISECS on the main looper, so idling that long lets the sign-in
		// finish before each test body runs.
		idleLoginDelay();
	}

	@Test
	public void actionAndVideocamGoOutAsBroadcasts() throws InterruptedException {
		record(id, "action", "go", "videocam", "on");
		Map<String, Intent> sent = new HashMap<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Every broadcast must be limited to the app's own package.
			assertEquals(app.getPackageName(), intent.getPackage());
			sent.put(intent.getAction(), intent);
		}
		// The command "go" goes out as its bytes followed by 0x03, the same ending the packet for
		// "é" below has.
		assertArrayEquals(new byte[] { 'g', 'o', 0x03 }, sent.get(RamblebotBaseActivity.SEND_DATA_INTENT)
				.getByteArrayExtra(RamblebotBaseActivity.DATA_EXTRA_SEND));
		assertTrue(sent.containsKey("com.puckbot.intent.action.SEND_CAMERA"));
		record(id, "videocam", "off"); // the action is deleted

		// A character outside ASCII becomes '?', and a null string gives no packet at all.
		assertArrayEquals(new byte[] { '?', 0x03 }, RamblebotBaseActivity.messagePacketFromString("é"));
		assertNull(RamblebotBaseActivity.messagePacketFromString(null));
	}

	@Test
	public void gpsBotSetsCaptureOnlyOnOnAndOffWhileSignedIn() throws InterruptedException {
		Global.GPS_CAPTURE_LOCATION = "off";
		record(id, "action", "go"); // read() keeps the record held locally once logged out
		fb.mLogout();
		// A GPS_BOT request made while signed out has no effect, even when the record then says
		// on.
		fb.mRetrieveValue(FirebaseHelper.GPS_BOT);
		record(id, "action", "go", "gpsbot", "on");
		assertEquals("off", Global.GPS_CAPTURE_LOCATION);

		// Once signed in again, only "on" and "off" change the setting. "blink" leaves it as it
		// was.
		fb.mLogin(tvLogin, tvLogin, EMAIL, PASSWORD, null);
		fb.mRetrieveValue(FirebaseHelper.GPS_BOT);
		record(id, "action", "go", "gpsbot", "on");
		assertEquals("on", Global.GPS_CAPTURE_LOCATION);
		record(id, "action", "go", "gpsbot", "blink");
		assertEquals("on", Global.GPS_CAPTURE_LOCATION);
		record(id, "action", "go", "gpsbot", "off");
		assertEquals("off", Global.GPS_CAPTURE_LOCATION);
	}

	@Test
	public void putValueWritesOnlyWhileSignedIn() throws InterruptedException {
		record(id, "action", "go");
		fb.mPutValue(FirebaseHelper.BATTERY, "80");
		// Reading users/<id>/battery back shows the value went into the signed-in owner's record.
		assertEquals("80", read(id + "/battery"));
		fb.mLogout();
		// After mLogout the write is dropped, so the stored value stays 80.
		fb.mPutValue(FirebaseHelper.BATTERY, "10");
		assertEquals("80", read(id + "/battery"));
	}

	@Test
	public void checkAuthenticationStatusFollowsTheSession() {
		boolean[] calledBack = { false };
		FirebaseHelper.Callback callback = () -> calledBack[0] = true;
		// The upper-case email still matches the open session, so the callback runs at once
		// without a new login.
		fb.mCheckAuthenticationStatus(tvLogin, tvLogin, EMAIL.toUpperCase(), PASSWORD, callback);
		assertTrue(calledBack[0] && FirebaseHelper.bIsAuthenticated);

		// An email that differs from the session's clears the flag.
		fb.mCheckAuthenticationStatus(tvLogin, tvLogin, "other@example.com", PASSWORD, callback);
		assertFalse(FirebaseHelper.bIsAuthenticated);

		// The session ended: a full login, whose callback waits for the QB data.
		calledBack[0] = false;
		tvLogin.setText("");
		fb.mCheckAuthenticationStatus(tvLogin, tvLogin, EMAIL, PASSWORD, callback);
		assertTrue(FirebaseHelper.bIsAuthenticated);
		// The full login also writes the email into the login view.
		assertEquals(EMAIL, tvLogin.getText().toString());
		assertFalse(calledBack[0]);
	}
}
