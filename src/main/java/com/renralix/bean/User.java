/*
 * Serializable user record used both as the login request body and as a friend-list row.
 * LoginActivity fills phone, password and actor; FriendListAdapter reads name, phone and remark.
 */
package com.renralix.bean;

import com.renralix.base.BaseModel;

import java.io.Serializable;

public class User extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName;
	private String userPhone;
	private String userPassword;
	/**
	 * 0 until set; LoginActivity sets 2.
	 */
	private int actor;
	private String remark;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public int getActor() {
		return actor;
	}

	public void setActor(int actor) {
		this.actor = actor;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
