/*
 * Logged-in user record with a getter and setter for every field. LoginActivity saves it through
 * FinalDb and hands it to BlbApplication.setUserinfo, so one object serves both as the stored row
 * and as the application's current user. At login, userid is also written to the preferences.
 * messagecount is a plain int and is not tied to any message list here.
 */
package com.elvorio.blbsc.model;

/**
 * The logged-in user (the answer of login, register, getuserinfo); FinalDb stores it by its fields.
 */
public class User {
	private int userid;
	private String token;
	private String mobile;
	private String nickname;
	private String grade;
	private String avatar;
	private String parent_nickname;
	private int messagecount;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getParent_nickname() {
		return parent_nickname;
	}

	public void setParent_nickname(String parent_nickname) {
		this.parent_nickname = parent_nickname;
	}

	public int getMessagecount() {
		return messagecount;
	}

	public void setMessagecount(int messagecount) {
		this.messagecount = messagecount;
	}
}
