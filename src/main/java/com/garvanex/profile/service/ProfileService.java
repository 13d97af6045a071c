/*
 * Declares two profile operations: setting the password and removing the user.
 */
package com.garvanex.profile.service;

public interface ProfileService {
	void setPassword(String password);
	void removeUser();

}
