/*
 * Process-wide singleton that exposes the config file's game and channel fields and the account of
 * the last successful login.
 */
package com.weldatra.paysdk.bean;

import org.json.JSONObject;

/**
 * 游戏及渠道信息（来自配置文件）和当前登录账号
 */
public class ChannelAndGameInfo {
	private static ChannelAndGameInfo instance;
	/**
	 * Empty until MCApi.init supplies the config, so each getter returns an empty string before
	 * then.
	 */
	private JSONObject settings = new JSONObject();
	private String account;

	public static ChannelAndGameInfo getInstance() {
		if (instance == null) {
			instance = new ChannelAndGameInfo();
		}
		return instance;
	}

	public void setSettings(JSONObject settings) {
		this.settings = settings;
	}

	public String getGameId() {
		return settings.optString("game_id");
	}

	public String getGameName() {
		return settings.optString("game_name");
	}

	public String getGameAppId() {
		return settings.optString("game_appid");
	}

	/**
	 * The channel getters read the promote_id and promote_account keys.
	 */
	public String getChannelId() {
		return settings.optString("promote_id");
	}

	public String getChannelName() {
		return settings.optString("promote_account");
	}

	public String getGameQVersion() {
		return settings.optString("game_q_version");
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
