package com.tencent.connect.auth;

/** Stand-in for the QQ SDK's session token (Tencent Open SDK): the account Tencent.login gave. */
public class QQToken {
	private final String openId;

	public QQToken(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
