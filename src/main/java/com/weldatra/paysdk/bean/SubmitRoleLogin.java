/*
 * Reports a role's login details for the logged-in account and passes the reply to a
 * SubmitRoleLoginCallback. The constructor stores game, user, server, role, promote and
 * sdk_version values; submit() checks PersonalCenterModel for an account, copies them into a
 * SubmitRoleLoginProcess with type "3" and posts it with this object's Handler, which maps code 85
 * to callback("0") and 86 to callback("1").
 */
package com.weldatra.paysdk.bean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.SubmitRoleLoginCallback;
import com.weldatra.paysdk.http.process.SubmitRoleLoginProcess;
import com.weldatra.paysdk.utils.MCLog;

public class SubmitRoleLogin {

	/**
	 * Bound to the Looper of the thread that constructs this object, so that thread must have one;
	 * the callback runs there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 85:
					if (getsubmitRoleLoginCallback() != null) {
						getsubmitRoleLoginCallback().callback("0");
					}
					break;
				case 86:
					if (getsubmitRoleLoginCallback() != null) {
						getsubmitRoleLoginCallback().callback("1");
					}
					break;
			}
		};
	};

	// 游戏标识
	String game_id;
	// 用户id
	String user_id;
	// 角色id
	String role_id;
	// 角色名称
	String role_name;
	// 角色等级
	String role_level;
	// 服务器id
	String server_id;
	// 服务器名称
	String server_name;
	// 推广账号id
	String promote_id;
	String sdk_version;
	String type;
	SubmitRoleLoginCallback submitRoleLoginCallback;
	public static final String TAG = "SubmitRoleLogin";

	/**
	 * Parameter order differs from field order: user_id comes before game_id, and rnc becomes
	 * submitRoleLoginCallback. A null type is only logged.
	 */
	public SubmitRoleLogin(String type, String user_id,String game_id, String server_id,
			String server_name, String role_id, String role_name, String role_level,
			String promote_id, String sdk_version,
			SubmitRoleLoginCallback rnc) {
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}
		this.user_id = user_id;
		this.game_id = game_id;
		this.server_id = server_id;
		this.server_name = server_name;
		this.role_id = role_id;
		this.role_name = role_name;
		this.role_level = role_level;
		this.promote_id = promote_id;
		this.sdk_version = sdk_version;
		this.submitRoleLoginCallback = rnc;
	}
	/**
	 * 上传角色信息
	 */
	public void submit() {
		// Without a logged-in account no request is made and the callback never fires; the type
		// field appears only in the log, while the request always uses "3".
		if (PersonalCenterModel.getInstance().channelAndGame == null
				|| TextUtils
				.isEmpty(PersonalCenterModel.getInstance().channelAndGame
						.getAccount())) {
			MCLog.w(TAG, "请登录");
		} else {
			MCLog.w(TAG, "#type" + type);
			SubmitRoleLoginProcess lrl = new SubmitRoleLoginProcess();
			lrl.setType("3");
			lrl.setUser_id(user_id);
			lrl.setGame_id(game_id);
			lrl.setServer_id(server_id);
			lrl.setServer_name(server_name);
			lrl.setRole_id(role_id);
			lrl.setRole_name(role_name);
			lrl.setRole_level(role_level);
			lrl.setPromote_id(promote_id);
			lrl.setSdk_version(sdk_version);
			lrl.post(mHandler);
		}
	}

	/**
	 * May return null; the Handler checks before each call.
	 */
	public SubmitRoleLoginCallback getsubmitRoleLoginCallback() {
		if (submitRoleLoginCallback != null) {
			return submitRoleLoginCallback;
		}
		return null;
	}
}
