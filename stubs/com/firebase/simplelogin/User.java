package com.firebase.simplelogin;

/** Stand-in for a user of the sign-in service. */
public class User {

	private final String userId;
	private final String email;

	User(String userId, String email) {
		this.userId = userId;
		this.email = email;
	}

	public String getUserId() {
		return userId;
	}

	public String getEmail() {
		return email;
	}
}
