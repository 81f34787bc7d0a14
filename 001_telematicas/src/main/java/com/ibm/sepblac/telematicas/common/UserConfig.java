/*
 * Mutable holder for one user's name, real name, roles, numeric id, graphic signature bytes, a
 * mail size and a first-user flag, each with a plain getter and setter.
 */
package com.ibm.sepblac.telematicas.common;

public class UserConfig {

	/**
	 * The name fields start empty rather than null; roles and firmaGrafica stay null until they
	 * are set.
	 */
	public String user = "";
	public String roles;
	public String realName = "";
	public long userID;
	/**
	 * The array is stored and returned as given, so later changes by a caller show through.
	 */
	public byte[] firmaGrafica;
	public long size;
	/**
	 * Package-private, unlike the other fields, and false until setFirstUser is called.
	 */
	boolean first = false;
	
	 
	public void setUserName(String userName) {
		this.user = userName;
	}
	
	public String getUserName() {
		return user;
	}
	
	
	public void setUserRealName(String realName) {
		this.realName = realName;	
	}
	
	public String getUserRealName(){
		return realName;
	}
	
	public void setUserRoles(String rolesUsuario) {
		this.roles = rolesUsuario;
	}
	
	public String getUserRoles() {
		return roles;
	}
	
    
    
    public void setFirmaGrafica(byte[] firma) {
    	this.firmaGrafica = firma;
    }
    
    public byte[] getFirmaGrafica(){
    	return this.firmaGrafica;
    }
    public void setSizeMail(long size) {
    	this.size = size;
    }
    
    public long getSizeMail() {
    	return size;
    }
    
    public void setUserID(long userID) {
  		this.userID = userID;
  	}
  	
    public long getUserID() {
    	return userID;
    }
    
    public void setFirstUser(boolean first) {
    	this.first = first;
    }
    
    public boolean isFirstUser() {
    	return first;
    }
}
