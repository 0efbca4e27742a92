/*
 * Holds a remembered sign-in, the name and password, fixed at construction and only readable.
 */
package com.tordalia.app.db;

/**
 * A remembered sign-in: user name and password.
 */
public class LoginInfo {
	private String name;
	private String password;

	public LoginInfo(String name, String password) {
		this.name = name;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}
}
