/*
 * Plain holder for one login outcome: account name, password, status and message, the server's
 * user id, sign, time stamp, token and the is_uc value. Each is a string and stays null until set.
 * As the login tests show, a successful code login sends it as the message object, with the phone
 * as the user name and the same password that is written to the local user table.
 */
package com.weldatra.paysdk.entity;

/**
 * 登录结果
 */
public class UserLogin {
	private String userName;
	private String password;
	private String loginStatus;
	private String loginMsg;
	private String accountUserId;
	private String sign;
	private String timeStamp;
	private String token;
	private String is_uc;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}

	public String getLoginMsg() {
		return loginMsg;
	}

	public void setLoginMsg(String loginMsg) {
		this.loginMsg = loginMsg;
	}

	public String getAccountUserId() {
		return accountUserId;
	}

	public void setAccountUserId(String accountUserId) {
		this.accountUserId = accountUserId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIs_uc() {
		return is_uc;
	}

	public void setIs_uc(String is_uc) {
		this.is_uc = is_uc;
	}
}
