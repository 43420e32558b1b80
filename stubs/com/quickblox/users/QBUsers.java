package com.quickblox.users;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for QuickBlox's user service, which can't be reached here: users live in memory for
 * the life of the process.
 */
public class QBUsers {

	private static final Map<String, QBUser> users = new HashMap<>();

	/**
	 * Calls back before returning, unlike QuickBlox, which answers asynchronously after a network
	 * request.
	 */
	public static void signUp(QBUser user, QBEntityCallback<QBUser> callback) {
		if (users.containsKey(user.getLogin())) {
			callback.onError(new QBResponseException(422, "login has already been taken"));
			return;
		}
		user.setId(users.size() + 1);
		users.put(user.getLogin(), user);
		callback.onSuccess(user, new Bundle());
	}

	public static void signIn(QBUser user, QBEntityCallback<QBUser> callback) {
		QBUser known = users.get(user.getLogin());
		if (known == null || !known.getPassword().equals(user.getPassword())) {
			callback.onError(new QBResponseException(401, "Unauthorized"));
			return;
		}
		callback.onSuccess(known, new Bundle());
	}
}
