package com.firebase.simplelogin.enums;

/** Stand-in for the sign-in service's errors. */
public enum Error {
	UserDoesNotExist, InvalidPassword
}
