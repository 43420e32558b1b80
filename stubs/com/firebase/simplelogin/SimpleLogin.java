package com.firebase.simplelogin;

import com.firebase.client.Firebase;
import com.firebase.simplelogin.enums.Error;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase's email sign-in service, which can't be reached here. Accounts live in
 * memory: createUser makes one, as the service's console does.
 */
public class SimpleLogin {

	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, User> users = new HashMap<>();
	private User session;

	/**
	 * The Firebase reference is ignored here, while the library's client uses it to reach the
	 * app's sign-in service.
	 */
	public SimpleLogin(Firebase ref) {
	}

	public void createUser(String email, String password, SimpleLoginAuthenticatedHandler handler) {
		User user = new User(UUID.randomUUID().toString(), email);
		passwords.put(email, password);
		users.put(email, user);
		handler.authenticated(null, user);
	}

	public void loginWithEmail(String email, String password, SimpleLoginAuthenticatedHandler handler) {
		if (!users.containsKey(email)) {
			handler.authenticated(Error.UserDoesNotExist, null);
		} else if (!passwords.get(email).equals(password)) {
			handler.authenticated(Error.InvalidPassword, null);
		} else {
			session = users.get(email);
			handler.authenticated(null, session);
		}
	}

	public void checkAuthStatus(SimpleLoginAuthenticatedHandler handler) {
		handler.authenticated(null, session);
	}

	public void logout() {
		session = null;
	}
}
