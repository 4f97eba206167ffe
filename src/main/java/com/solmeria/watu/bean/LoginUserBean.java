/*
 * Holds the signed-in user's fields in one lazily created, process-wide object. A null userid is
 * the logged-out state, and clean() returns to it. Every caller of getInstatnce reads and writes
 * the same fields.
 */
package com.solmeria.watu.bean;

/**
 * 当前登录用户. userid 为 null 表示未登录.
 * logintype: 10 邮箱, 11 新浪微博, 12 QQ.
 */
public class LoginUserBean {

	private static LoginUserBean instance;

	private String userid;
	private String usermail;
	private String useravatar = "";
	private String username;
	private String password;
	private String token;
	/**
	 * 0 is the value on a fresh instance and after clean(), outside the 10, 11 and 12 listed
	 * above.
	 */
	private int logintype;

	/**
	 * Creates the instance on the first call, without locking, and returns that same object
	 * afterwards.
	 */
	public static LoginUserBean getInstatnce() {
		if (instance == null) {
			instance = new LoginUserBean();
		}
		return instance;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsermail() {
		return usermail;
	}

	public void setUsermail(String usermail) {
		this.usermail = usermail;
	}

	/**
	 * Never null: lists copy it into LikeUserInfoBean and call isEmpty() on it.
	 */
	public String getUseravatar() {
		return useravatar == null ? "" : useravatar;
	}

	public void setUseravatar(String useravatar) {
		this.useravatar = useravatar;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getLogintype() {
		return logintype;
	}

	public void setLogintype(int logintype) {
		this.logintype = logintype;
	}

	/** 退出登录: 清空用户信息. */
	public void clean() {
		userid = null;
		usermail = null;
		// This leaves the field null, but getUseravatar still returns "" after a logout.
		useravatar = null;
		username = null;
		password = null;
		token = null;
		logintype = 0;
	}
}
