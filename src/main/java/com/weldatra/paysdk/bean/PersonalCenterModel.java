/*
 * Process-wide singleton holding the user id and channel info that a successful account login
 * fills in.
 */
package com.weldatra.paysdk.bean;

/**
 * 个人中心：登录后的用户信息
 */
public class PersonalCenterModel {
	private static PersonalCenterModel instance;
	/** 登录前为 null */
	public ChannelAndGameInfo channelAndGame;
	/**
	 * Null until a login sets it.
	 */
	private String userId;

	public static PersonalCenterModel getInstance() {
		if (instance == null) {
			instance = new PersonalCenterModel();
		}
		return instance;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
