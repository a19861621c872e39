/*
 * Sends account register and login requests to the platform server and records a successful login.
 * Both go through post, which sends the account, password, game id and channel id as
 * Base64-encoded JSON, asynchronously through xUtils. LoginCallBack decodes the reply and runs
 * onStatusOk only when status is "1". Quick-game registration chains into a login with the same
 * credentials. A login fills ChannelAndGameInfo, PersonalCenterModel and the mch_sdk preferences.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页：账号登录及快速游戏注册
 */
public class LoginActivity extends Activity {
	private static final String TAG = "LoginActivity";
	// 快速游戏注册的账号和密码
	public static String fastgameRegisterAccount;
	public static String fastgameRegisterPassword;

	/**
	 * 快速游戏：注册服务端分配的账号，成功后登录
	 */
	public static void startFastGameRegist(final String account, final String password) {
		// The login starts only after the register reply has status "1"; a failed register is only
		// logged.
		post(MCHConstant.getInstance().getUserRegisterUrl(), account, password, new LoginCallBack() {
			@Override
			void onStatusOk(JSONObject json) {
				startUserLogin(account, password);
			}
		});
	}

	/**
	 * 账号登录：成功后保存登录状态及账号密码
	 */
	public static void startUserLogin(final String account, final String password) {
		post(MCHConstant.getInstance().getUserLoginUrl(), account, password, new LoginCallBack() {
			@Override
			void onStatusOk(JSONObject json) {
				// This is the context kept by MCApi.init, and the preference writes below need it.
				Context context = MCApiFactory.getMCApi().getContext();
				ChannelAndGameInfo.getInstance().setAccount(account);
				PersonalCenterModel.getInstance().setUserId(json.optString("user_id"));
				// Links the model to the shared info object, so channelAndGame becomes non-null
				// only after a successful login.
				PersonalCenterModel.getInstance().channelAndGame = ChannelAndGameInfo.getInstance();
				PreSharedManager.setString("account", account, context);
				PreSharedManager.setString("password", password, context);
			}
		});
	}

	private static void post(String url, String account, String password, LoginCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
		RequestParams requestParams = new RequestParams();
		try {
			// The Base64 text is plain ASCII, so the entity's default charset leaves it unchanged.
			requestParams.setBodyEntity(new StringEntity(RequestParamUtil.getRequestParamString(params)));
		} catch (UnsupportedEncodingException e) {
			MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
			// On this path no request is sent and the callback never runs.
			return;
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, requestParams, callBack);
	}

	/**
	 * status 为 "1" 时交给 onStatusOk，否则记录服务端信息
	 */
	private abstract static class LoginCallBack extends RequestCallBack<String> {

		abstract void onStatusOk(JSONObject json);

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				// A reply that is not Base64 decodes to an empty string, which the JSONObject
				// constructor rejects, so it lands in the catch below.
				JSONObject json = new JSONObject(RequestUtil.getResponse(responseInfo));
				// optString also turns a numeric 1 into "1", so both forms count as success.
				if ("1".equals(json.optString("status"))) {
					onStatusOk(json);
				} else {
					MCLog.e(TAG, "fun#onSuccess " + json.optString("return_msg"));
				}
			} catch (JSONException e) {
				MCLog.e(TAG, "fun#onSuccess JSONException:" + e);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Network failures are only logged; the caller gets no signal.
			MCLog.e(TAG, "onFailure" + msg);
		}
	}
}
