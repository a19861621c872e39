/*
 * Sends a player-level update for the logged-in account and reports the reply to a caller-supplied
 * callback. A constructor stores the role fields; change() or changeWithServerId() checks login
 * state in PersonalCenterModel, fills a ChangePlayerLevelProcess and posts it with this object's
 * Handler, which maps reply code 85 to callback("0") and 86 to callback("1"), ignoring other
 * codes.
 */
package com.weldatra.paysdk.bean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.ChangePlayerLevelCallback;
import com.weldatra.paysdk.http.process.ChangePlayerLevelProcess;
import com.weldatra.paysdk.utils.MCLog;

public class ChangePlayerLevel {

	/**
	 * new Handler() binds to the Looper of the thread that creates this object, so build the
	 * object on a thread that has a Looper, normally the main one; callbacks run on that thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 85:
					if (getPlca() != null) {
						getPlca().callback("0");
					}
					break;
				case 86:
					if (getPlca() != null) {
						getPlca().callback("1");
					}
					break;
			}
		};
	};
	public static final String TAG = "ChangePlayerLevel";
	String type;
	String role_id;
	String role_name;
	String role_level;
	ChangePlayerLevelCallback plca;
	String serverName;
	String serverId;

	public ChangePlayerLevel(String type, String role_id, String role_level, ChangePlayerLevelCallback plca) {
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}
		this.role_id = role_id;
		this.role_level = role_level;
		this.plca = plca;
	}

	public ChangePlayerLevel(String type, String role_id,String role_name, String role_level,String serverId,String serverName, ChangePlayerLevelCallback plca) {
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}
		this.role_id = role_id;
		this.role_name = role_name;
		this.role_level = role_level;
		this.plca = plca;
		this.serverName = serverName;
		this.serverId = serverId;
	}

	/**
	 * With no account in PersonalCenterModel nothing is sent and plca is never called. The request
	 * carries role_id, role_level and the fixed type "2"; the type field appears only in the log.
	 */
	public void change() {
		if (PersonalCenterModel.getInstance().channelAndGame == null || TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "请登录");
		} else {
			MCLog.w(TAG, "#type" + type);
			ChangePlayerLevelProcess cpl = new ChangePlayerLevelProcess();
			cpl.setRole_id(role_id);
			cpl.setRole_level(role_level);
			cpl.setType("2");
			cpl.post(mHandler);
		}
	}

	/**
	 * Same login gate as change(), but it also sends role_name, serverId and serverName, and posts
	 * through postWithServer instead of post.
	 */
	public void changeWithServerId() {
		if (PersonalCenterModel.getInstance().channelAndGame == null || TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "请登录");
		} else {
			MCLog.w(TAG, "#type" + type);
			ChangePlayerLevelProcess cpl = new ChangePlayerLevelProcess();
			cpl.setRole_id(role_id);
			cpl.setRole_name(role_name);
			cpl.setRole_level(role_level);
			cpl.setType("2");
			cpl.setServerId(serverId);
			cpl.setServerName(serverName);
			cpl.postWithServer(mHandler);
		}
	}

	/**
	 * Can return null when the constructor got a null callback; the Handler checks for that before
	 * each call.
	 */
	public ChangePlayerLevelCallback getPlca() {
		if (plca != null) {
			return plca;
		}
		return null;
	}
}
