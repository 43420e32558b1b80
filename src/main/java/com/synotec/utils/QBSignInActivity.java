/*
 * Runs one QuickBlox sign-in without a layout and closes. Success returns RESULT_SIGNED_IN with
 * the service's user. Failure shows a toast and sets no result, so the caller sees
 * RESULT_CANCELED.
 */
package com.synotec.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.sample.core.utils.Toaster;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.synotec.R;

/**
 * Signs the QuickBlox user of its intent in and answers 1002 with the signed-in user.
 */
public class QBSignInActivity extends Activity {

	public static final String EXTRA_QB_USER = "qb_user";
	public static final int RESULT_SIGNED_IN = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QBUser user = (QBUser) getIntent().getSerializableExtra(EXTRA_QB_USER);
		QBUsers.signIn(user, new QBEntityCallback<QBUser>() {
			@Override
			public void onSuccess(QBUser result, Bundle params) {
				// Returns the service's user, not the one it was started with, so the id given at
				// sign-up reaches finishLogin.
				setResult(RESULT_SIGNED_IN, new Intent().putExtra(EXTRA_QB_USER, result));
				finish();
			}

			@Override
			public void onError(QBResponseException e) {
				Toaster.shortToast(R.string.error_qb_sign_in);
				finish();
			}
		});
	}
}
