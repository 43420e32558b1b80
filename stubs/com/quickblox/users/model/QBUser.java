/*
 * Holds login, password and tags; the id stays null until setId.
 */
package com.quickblox.users.model;

import com.quickblox.core.helper.StringifyArrayList;

import java.io.Serializable;

/** Stand-in for a QuickBlox user. */
public class QBUser implements Serializable {

	private Integer id;
	private String login;
	private String password;
	private StringifyArrayList<String> tags;

	public QBUser(String login, String password) {
		this.login = login;
		this.password = password;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}

	public void setTags(StringifyArrayList<String> tags) {
		this.tags = tags;
	}
}
