/*
 * Keeps a single UserConfig for the process and returns the same object from every get, so an
 * update made through it is seen by all callers.
 */
package com.ibm.sepblac.telematicas.common;

public class UsersManager {
	
	private static UsersManager instance = null;
	private UserConfig user;
	
	private UsersManager(){
		this.user = new UserConfig();
	} 
	
	public UserConfig get() {
		return user;
	}
	
	public static UsersManager getInstance() {
		if (instance == null) {
			instance = new UsersManager();
		}
		return instance;
	}
}
