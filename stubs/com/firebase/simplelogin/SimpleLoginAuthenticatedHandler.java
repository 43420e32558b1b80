package com.firebase.simplelogin;

import com.firebase.simplelogin.enums.Error;

/** Stand-in for the sign-in service's answer: an error, or the user. */
public interface SimpleLoginAuthenticatedHandler {

	void authenticated(Error error, User user);
}
