/*
 * Builds the robot's QuickBlox user from Global, registers it, then opens the sign-in screen for a
 * result. Both a successful sign-up and a taken login lead to the same sign-in, so a robot
 * registered earlier still gets in. finishLogin closes the flow by storing the signed-in user's id
 * and login in the "qb" preferences. The activity must route its REQUEST_SIGN_IN result there.
 */
package com.synotec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.sample.core.utils.Toaster;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.synotec.Global;
import com.synotec.R;

/**
 * Signs the robot up to QuickBlox with the login read from Firebase, then signs it in through
 * QBSignInActivity, whose result (1002) the activity hands to finishLogin.
 */
public class AuthHelper {

	public static final int REQUEST_SIGN_IN = 1001;
	public static final String PREFERENCES = "qb";
	public static final String QB_USER_ID = "qb_user_id";
	public static final String QB_USER_LOGIN = "qb_user_login";

	// QuickBlox answers a sign-up with a login that is taken with this status.
	private static final int LOGIN_TAKEN = 422;

	private final Activity activity;

	public AuthHelper(Activity activity) {
		this.activity = activity;
	}

	public QBUser createUserWithEnteredData() {
		QBUser user = new QBUser(Global.QB_BOT_LOGIN, Global.QB_BOT_PASSWORD);
		StringifyArrayList<String> tags = new StringifyArrayList<>();
		// The room is the user's only tag.
		tags.add(Global.QB_ROOM);
		user.setTags(tags);
		return user;
	}

	public void startSignUpNewUser(final QBUser user) {
		QBUsers.signUp(user, new QBEntityCallback<QBUser>() {
			@Override
			public void onSuccess(QBUser result, Bundle params) {
				// Signs in with the user as built, so the password it sent is the one sign-in
				// checks.
				signIn(user);
			}

			@Override
			public void onError(QBResponseException e) {
				// A taken login means the robot's account already exists.
				if (e.getHttpStatusCode() == LOGIN_TAKEN) {
					signIn(user);
				} else {
					// Any other failure ends the flow with a toast, and no sign-in screen starts.
					Toaster.shortToast(R.string.error_qb_sign_up);
				}
			}
		});
	}

	private void signIn(QBUser user) {
		Intent intent = new Intent(activity, QBSignInActivity.class);
		intent.putExtra(QBSignInActivity.EXTRA_QB_USER, user);
		activity.startActivityForResult(intent, REQUEST_SIGN_IN);
	}

	public void finishLogin(Intent data) {
		// data must be the intent QBSignInActivity returns with RESULT_SIGNED_IN, because only
		// that one carries the user.
		QBUser user = (QBUser) data.getSerializableExtra(QBSignInActivity.EXTRA_QB_USER);
		// The id is unboxed from Integer, so the user must carry the id it got at sign-up. apply
		// saves in the background.
		activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putInt(QB_USER_ID, user.getId())
				.putString(QB_USER_LOGIN, user.getLogin())
				.apply();
	}
}
