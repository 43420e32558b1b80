/*
 * Login screen that checks that an email and a password were entered, logs in through
 * FirebaseHelper and, once the user data loads, starts a sign-up through AuthHelper. The sign-up
 * result comes back in onActivityResult, which finishes the login. Pressing back saves the login
 * and QB data through DatabaseAdapter.
 */
package com.synotec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synotec.utils.AuthHelper;
import com.synotec.utils.QBSignInActivity;

public class LoginActivity extends Activity {
	private AuthHelper authHelper;

	Button btLogin;
	EditText etEmail, etPassword;
	TextView tvResult;
	DatabaseAdapter dh;

	/**
	 * Created with new and used only for its login methods, so it depends on FirebaseHelper's
	 * static simpleLogin having been set.
	 */
	FirebaseHelper fb = new FirebaseHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		tvResult = findViewById(R.id.tvResult);
		etEmail = findViewById(R.id.etEmail);
		etPassword = findViewById(R.id.etPassword);
		btLogin = findViewById(R.id.btLogin);
		btLogin.setOnClickListener(eClick);

		// The database opened here is used by onBackPressed to save the login data.
		dh = new DatabaseAdapter(this);
		dh.mOpenDatabase();

	}

	View.OnClickListener eClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String sEmail, sPassword;
			switch (v.getId()) {

			case R.id.btLogin:
				// Once authenticated, the button acts as back, which also saves the login and QB
				// data.
				if (FirebaseHelper.bIsAuthenticated) {
					onBackPressed();
				} else {
					sEmail = etEmail.getText().toString();
					sPassword = etPassword.getText().toString();

					if (sEmail.equalsIgnoreCase("")) {
						mShowLoginInfo("You must enter an email account", Color.RED);
						etEmail.requestFocus();
						// break leaves the switch, so no login starts while a field is empty.
						break;
					} else if (sPassword.equalsIgnoreCase("")) {
						mShowLoginInfo("You must enter a password", Color.RED);
						etPassword.requestFocus();
						break;
					}

					fb.mLogin(btLogin, tvResult, sEmail, sPassword, new FirebaseHelper.Callback() {
						@Override
						public void onLoggedIn() {
							//sign up the new user
							authHelper = new AuthHelper(LoginActivity.this);
							// Runs from FirebaseHelper's resync listener after the QB fields have
							// been filled in Global.
							authHelper.startSignUpNewUser(authHelper.createUserWithEnteredData());
						}
					});
				}
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		dh.mSaveLoginInfo();
		dh.mSaveQBInfo();
		super.onBackPressed();
	}

	private void mShowLoginInfo(String sText, int iColor) {
		tvResult.setText(sText);
		tvResult.setTextColor(iColor);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// authHelper is only assigned in onLoggedIn, and this result follows the sign-up that
		// onLoggedIn starts.
		if(resultCode == QBSignInActivity.RESULT_SIGNED_IN) {
			authHelper.finishLogin(data);
			tvResult.setText(R.string.login_successful);
			tvResult.setTextColor(Color.BLUE);
			btLogin.setText(R.string.button_login_ok);
		}
	}
}
