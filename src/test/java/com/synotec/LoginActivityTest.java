/*
 * Drives LoginActivity as a user would, under Robolectric, against the in-memory sign-in and
 * QuickBlox services. It covers empty fields, a wrong password, a full login through QuickBlox to
 * the saved database, a record missing QB data, and repeated sign-up of one login. Its static
 * helpers create the owner account, write a record, read values back by polling the main looper
 * and play out the login delay; FirebaseHelperTest uses them too. QBUsers keeps its users for the
 * whole process, so QB logins are random per test, and the static flag is reset before each one.
 */
package com.synotec;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.quickblox.users.model.QBUser;
import com.synotec.utils.AuthHelper;
import com.synotec.utils.QBSignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	static final String EMAIL = "owner@example.com";
	static final String PASSWORD = "secret";

	LoginActivity activity;

	@Before
	public void setUp() {
		// A new process starts signed out; Android starts the manifest's launcher inside App.
		FirebaseHelper.bIsAuthenticated = false;
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.synotec");
		// Starting from the launcher intent proves the manifest makes LoginActivity the entry
		// point. setup then runs create through resume.
		assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
		activity = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
	}

	/** Creates the owner's account, as on the sign-in service's console, and returns its id. */
	static String account() {
		String[] id = new String[1];
		// The sign-in service answers before createUser returns, so id[0] is filled here. Each
		// call makes a new random id.
		FirebaseHelper.simpleLogin.createUser(EMAIL, PASSWORD, (error, user) -> id[0] = user.getUserId());
		return id[0];
	}

	/** Writes users/<id> as one map; the client raises it on listeners already there. */
	static void record(String id, String... fieldsAndValues) throws InterruptedException {
		Map<String, Object> record = new HashMap<>();
		// Arguments must come as field, value pairs: "action", "go" becomes {action=go}.
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			record.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		// setValue replaces the whole record, so a field left out of a later call is deleted.
		// FirebaseHelperTest relies on this to remove the action.
		new Firebase(FirebaseHelper.FirebaseIO + "/users/" + id).setValue(record);
		// Waiting for the record to read back also lets the listeners already on it run on the
		// main looper.
		assertEquals(record, read(id));
	}

	/** The first value that the client raises at users/<path> on the main looper (5 s at most). */
	static Object read(String path) throws InterruptedException {
		// The class object marks that no value has arrived yet, since null is a value the client
		// can raise for an empty path.
		Object[] seen = { LoginActivityTest.class };
		new Firebase(FirebaseHelper.FirebaseIO + "/users/" + path).addValueEventListener(new ValueEventListener() {
			public void onDataChange(DataSnapshot snapshot) {
				seen[0] = snapshot.getValue();
			}

			public void onCancelled(FirebaseError error) {
			}
		});
		// At most 250 polls of 20 ms, 5 s in all, each idling the main looper where the client
		// delivers. If nothing comes, the marker itself is returned.
		for (int i = 0; i < 250 && seen[0] == LoginActivityTest.class; i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		return seen[0];
	}

	static void idleLoginDelay() {
		// Moving the looper clock forward by MILISECS runs the login steps the activity posted
		// with that delay.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(FirebaseHelper.MILISECS));
	}

	void login(String password) {
		activity.etEmail.setText(EMAIL);
		activity.etPassword.setText(password);
		activity.btLogin.performClick();
		idleLoginDelay();
	}

	@Test
	public void emptyFieldsStopBeforeSignIn() {
		// With both fields empty the email is checked first, so only its message shows.
		activity.btLogin.performClick();
		assertEquals("You must enter an email account", activity.tvResult.getText().toString());
		assertEquals(Color.RED, activity.tvResult.getCurrentTextColor());
		assertTrue(activity.etEmail.hasFocus());

		activity.etEmail.setText(EMAIL);
		activity.btLogin.performClick();
		assertEquals("You must enter a password", activity.tvResult.getText().toString());
		assertTrue(activity.etPassword.hasFocus());
		// No sign-in was tried, so the flag stays false.
		assertFalse(FirebaseHelper.bIsAuthenticated);
	}

	@Test
	public void wrongPasswordShowsLoginError() {
		account();
		// The sign-in service answers InvalidPassword, which the activity shows as login_error in
		// red.
		login("wrong");
		assertEquals(activity.getString(R.string.login_error), activity.tvResult.getText().toString());
		assertEquals(Color.RED, activity.tvResult.getCurrentTextColor());
		assertFalse(FirebaseHelper.bIsAuthenticated);
	}

	@Test
	public void fullLoginSignsTheRobotInToQuickBloxAndTheButtonSavesIt() throws InterruptedException {
		String id = account();
		// A random login, since QBUsers keeps users from earlier tests.
		String qbLogin = "bot-" + UUID.randomUUID();
		login(PASSWORD);
		// The QB fields in the record are what make the activity copy them to Global and open the
		// sign-in screen.
		record(id, "action", "stop", "videocam", "off", "qb_bot_login", qbLogin,
				"qb_bot_password", "bot-pass", "qb_room", "room");
		assertEquals(id + qbLogin + "room", Global.USER_ID + Global.QB_BOT_LOGIN + Global.QB_ROOM);
		ShadowActivity shadow = shadowOf(activity);
		Intent signIn = shadow.getNextStartedActivityForResult().intent;
		Activity qb = Robolectric.buildActivity(QBSignInActivity.class, signIn).setup().get();
		// The sign-in screen runs on its own here, so its result is handed back by hand. The
		// preference check below shows it reached finishLogin.
		shadow.receiveResult(signIn, shadowOf(qb).getResultCode(), shadowOf(qb).getResultIntent());

		assertEquals(activity.getString(R.string.login_successful), activity.tvResult.getText().toString());
		assertEquals(Color.BLUE, activity.tvResult.getCurrentTextColor());
		assertEquals(activity.getString(R.string.button_login_ok), activity.btLogin.getText().toString());
		assertEquals(qbLogin, activity.getSharedPreferences(AuthHelper.PREFERENCES, 0)
				.getString(AuthHelper.QB_USER_LOGIN, null));

		// The second click, now labelled button_login_ok, saves both rows and closes the activity.
		activity.btLogin.performClick();
		assertTrue(activity.isFinishing());
		// Each table holds one row, so their cross join gives one row with all six saved values.
		try (Cursor saved = activity.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null).rawQuery(
				"SELECT user_id, email, login.password, login, qb.password, room FROM login, qb", null)) {
			assertTrue(saved.moveToFirst());
			String[] expected = { id, EMAIL, PASSWORD, qbLogin, "bot-pass", "room" };
			for (int i = 0; i < expected.length; i++) {
				assertEquals(expected[i], saved.getString(i));
			}
		}
	}

	@Test
	public void recordWithoutQBDataWaitsForIt() throws InterruptedException {
		String id = account();
		login(PASSWORD);
		record(id, "action", "stop", "videocam", "off");
		// Without QB fields the activity only toasts error_update_account and starts nothing.
		assertEquals(activity.getString(R.string.error_update_account), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());

		// Rewriting the record with the QB fields reaches the listener still in place, which then
		// opens the sign-in screen.
		record(id, "action", "stop", "videocam", "off", "qb_bot_login", "bot-" + UUID.randomUUID(),
				"qb_bot_password", "bot-pass", "qb_room", "room");
		assertEquals(QBSignInActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void takenQBLoginStillSignsInAndWrongPasswordIsRefused() {
		String qbLogin = "bot-" + UUID.randomUUID();
		AuthHelper authHelper = new AuthHelper(activity);
		// Pass one registers the login. Pass two gets 422 and still signs in. Pass three also gets
		// 422, but signing in with "wrong" is refused with 401, which leaves RESULT_CANCELED and
		// the error toast.
		for (String password : new String[] { "bot-pass", "bot-pass", "wrong" }) {
			authHelper.startSignUpNewUser(new QBUser(qbLogin, password));
			Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
			Activity qb = Robolectric.buildActivity(QBSignInActivity.class, signIn).setup().get();
			assertEquals(password.equals("wrong") ? Activity.RESULT_CANCELED : QBSignInActivity.RESULT_SIGNED_IN,
					shadowOf(qb).getResultCode());
		}
		assertEquals(activity.getString(R.string.error_qb_sign_in), ShadowToast.getTextOfLatestToast());
	}
}
