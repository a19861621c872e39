/*
 * Singleton that builds each platform endpoint by appending a fixed /sdk path to the server
 * address that MCApi.init copies from the config.
 */
package com.weldatra.paysdk.config;

/**
 * 平台服务器接口地址，基于配置文件中的服务器地址
 */
public class MCHConstant {
	private static MCHConstant instance;
	/**
	 * If this is not yet set, string concatenation turns it into the text null, giving for example
	 * null/sdk/login.
	 */
	private String ipAddress;

	public static MCHConstant getInstance() {
		if (instance == null) {
			instance = new MCHConstant();
		}
		return instance;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/** 客服信息及游戏版本 */
	public String getJybAppIdUrl() {
		// No separator is added, so an address ending in a slash gives a double slash before sdk.
		return ipAddress + "/sdk/customer_service";
	}

	/** 图片、协议地址及登录注册开关 */
	public String getDownloadLogoUrl() {
		return ipAddress + "/sdk/logo";
	}

	/** 设备校验开关 */
	public String getGameSwitchUrl() {
		return ipAddress + "/sdk/game_switch";
	}

	public String getFastGameRequestUrl() {
		return ipAddress + "/sdk/fast_game";
	}

	public String getUserRegisterUrl() {
		return ipAddress + "/sdk/register";
	}

	public String getUserLoginUrl() {
		return ipAddress + "/sdk/login";
	}

	/** 角色上报：改名、等级、登录 */
	public String getSubmitRoleLoginUrl() {
		return ipAddress + "/sdk/role";
	}

	public String getYouxinCreateOrderUrl() {
		return ipAddress + "/sdk/create_order";
	}

	public String getCheckYouXinUpdateUrl() {
		return ipAddress + "/sdk/check_update";
	}
}
