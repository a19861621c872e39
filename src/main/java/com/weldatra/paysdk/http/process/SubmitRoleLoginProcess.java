/*
 * Collects one role report in string fields through setters. post then builds the request body and
 * sends it to the role endpoint through SubmitRoleLoginRequest. The body is a Base64-encoded JSON
 * object of all ten fields. User, game and channel ids left null or empty are filled from the
 * current login and config. Setters must run before post, because the body is built at that
 * moment.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.SubmitRoleLoginRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 角色上报：type 1 改名，2 等级，3 登录
 */
public class SubmitRoleLoginProcess {
	private static final String TAG = "SubmitRoleLoginProcess";
	/**
	 * Package-private, so subclasses in this package can read them; type is sent as given and
	 * never defaulted.
	 */
	String type;
	String user_id;
	String game_id;
	String server_id;
	String server_name;
	String role_id;
	String role_name;
	String role_level;
	String promote_id;
	String sdk_version;

	public void setType(String type) {
		this.type = type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	/**
	 * Sets the same field as setServer_id, so the later call wins; setServerName pairs the same
	 * way with setServer_name.
	 */
	public void setServerId(String serverId) {
		this.server_id = serverId;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setServerName(String serverName) {
		this.server_name = serverName;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}

	public void setPromote_id(String promote_id) {
		this.promote_id = promote_id;
	}

	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	// 未设置的用户、游戏及渠道取当前登录信息
	private String getParamStr() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		// Example: with user_id unset and a login that stored 42, the body carries user_id 42;
		// before any login the fallback is null.
		params.put("user_id", TextUtils.isEmpty(user_id) ? PersonalCenterModel.getInstance().getUserId() : user_id);
		params.put("game_id", TextUtils.isEmpty(game_id) ? ChannelAndGameInfo.getInstance().getGameId() : game_id);
		params.put("promote_id", TextUtils.isEmpty(promote_id) ? ChannelAndGameInfo.getInstance().getChannelId() : promote_id);
		params.put("server_id", server_id);
		params.put("server_name", server_name);
		params.put("role_id", role_id);
		params.put("role_name", role_name);
		params.put("role_level", role_level);
		params.put("sdk_version", sdk_version);
		// Logs every field, including the fallbacks, at warn level before encoding.
		MCLog.w(TAG, "fun#getParamStr params:" + params.toString());
		return RequestParamUtil.getRequestParamString(params);
	}

	public void post(Handler handler) {
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(getParamStr()));
		} catch (UnsupportedEncodingException e) {
			MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
			// The request below is still sent, with null params.
			params = null;
		}
		// All report kinds share the /sdk/role endpoint; only the type field tells them apart.
		new SubmitRoleLoginRequest(handler, type).post(MCHConstant.getInstance().getSubmitRoleLoginUrl(), params);
	}
}
