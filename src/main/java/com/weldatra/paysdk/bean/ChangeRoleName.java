/*
 * Sends a role-name change for the logged-in account and passes the reply to a
 * ChangeRoleNameCallback. The constructors only store fields; change() or changeWithServerId()
 * check for an account in PersonalCenterModel, build a ChangeRoleNameProcess with type "1" and
 * post it with this object's Handler, which turns reply code 85 into callback("0") and 86 into
 * callback("1").
 */
package com.weldatra.paysdk.bean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.ChangeRoleNameCallback;
import com.weldatra.paysdk.http.process.ChangeRoleNameProcess;
import com.weldatra.paysdk.utils.MCLog;

public class ChangeRoleName {

	/**
	 * Takes the Looper of the constructing thread, which therefore must have one; the callback is
	 * delivered on that thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 85:
					if (getRnc() != null) {
						getRnc().callback("0");
					}
					break;
				case 86:
					if (getRnc() != null) {
						getRnc().callback("1");
					}
					break;
			}
		};
	};
	public static final String TAG = "ChangeRoleName";
	String type;
	String role_id;
	String role_name;
	ChangeRoleNameCallback rnc;
	String serverName;
	String serverId;

	/**
	 * A null type is logged and the field stays null; the type field never reaches the request in
	 * either case.
	 */
	public ChangeRoleName(String type, String role_id, String role_name, ChangeRoleNameCallback rnc) {
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}
		this.role_id = role_id;
		this.role_name = role_name;
		this.rnc = rnc;
	}

	public ChangeRoleName(String type, String role_id, String role_name,String serverId,String serverName,ChangeRoleNameCallback rnc) {
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}
		this.role_id = role_id;
		this.role_name = role_name;
		this.rnc = rnc;
		this.serverId = serverId;
		this.serverName = serverName;
	}

	/**
	 * No account means no request and no callback at all. Only role_id, role_name and type "1" are
	 * sent here.
	 */
	public void change() {
		if (PersonalCenterModel.getInstance().channelAndGame == null|| TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "请登录");
		} else {
			MCLog.w(TAG, "#type" + type);
			ChangeRoleNameProcess crn = new ChangeRoleNameProcess();
			crn.setRole_id(role_id);
			crn.setRole_name(role_name);
			crn.setType("1");
			crn.post(mHandler);
		}
	}

	public void changeWithServerId() {
		if (PersonalCenterModel.getInstance().channelAndGame == null|| TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "请登录");
		} else {
			MCLog.w(TAG, "#type" + type);
			ChangeRoleNameProcess crn = new ChangeRoleNameProcess();
			crn.setRole_id(role_id);
			crn.setRole_name(role_name);
			crn.setType("1");
			crn.setServerId(serverId);
			crn.setServerName(serverName);
			// Unlike post, this path also carries serverId and serverName set just above.
			crn.postWithServerId(mHandler);
		}
	}

	public ChangeRoleNameCallback getRnc() {
		if (rnc != null) {
			return rnc;
		}
		return null;
	}
}
