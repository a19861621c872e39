/*
 * Sends the quick-play POST and, on a status "1" reply, hands off to LoginActivity's static entry
 * points instead of messaging the handler. A locally saved account is logged in with
 * startUserLogin. Otherwise the server-assigned account is registered with startFastGameRegist.
 * The handler receives only failures, always as what 259 with a message. The credentials live in
 * static fields that all instances share.
 */
package com.weldatra.paysdk.http.thirdlogin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.LoginActivity;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FastGameRequest {
	private static final String TAG = "ThirdLoginRequest";
	
	Handler mHandler;
	
	/**
	 * Static, so the values survive between requests. A status "1" reply with empty data keeps the
	 * previous account and password.
	 */
	private static String account;
	private static String password;
	HttpUtils http = new HttpUtils();
	private boolean isYKLogin = false; // 是否为游客登录
	
    public void setYKLogin(boolean isYKLogin) {
    	this.isYKLogin = isYKLogin;
    }
	
	public FastGameRequest(Handler mHandler) {
		if (mHandler!=null) {
			this.mHandler = mHandler;
		}
	}
	
	public void post(String url, RequestParams params) { // 快速游戏请求
		if (!TextUtils.isEmpty(url) && params != null) {
			MCLog.e(TAG, "fun#post url = " + url);
			Log.i("youxin", "快速游戏4");
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(final ResponseInfo<String> responseInfo) {
							// The response is turned into a string by RequestUtil and then parsed
							// as JSON; a parse failure lands in the JSONException catch.
							String data = RequestUtil.getResponse(responseInfo);
							try {
								JSONObject json = new JSONObject(data);
								Log.i("youxin", "快速游戏5");
								final String status = json.optString("status");
								if ("1".equals(status)) {
									Log.i("youxin", "快速游戏6");
									String accountData = json.optString("data");
									if (!TextUtils.isEmpty(accountData)) {
										JSONObject jsonObject = new JSONObject(accountData);
										account = jsonObject.optString("account");
										password = jsonObject.optString("password");
									}
									Log.i("youxin", "获取的账号：" + "account = " + account);
									// 本地已保存账号时直接登录，否则用服务端分配的账号注册
									if (!PreSharedManager.getString("account", MCApiFactory.getMCApi().getContext()).equals("")) {
										account = PreSharedManager.getString("account", MCApiFactory.getMCApi().getContext());
										password = PreSharedManager.getString("password", MCApiFactory.getMCApi().getContext());
										Log.i("youxin", "本地有账号：" + "account = " + account);
										LoginActivity.startUserLogin(account, password);
										Log.i("youxin", "快速游戏7");
									}else {
										Log.i("youxin", "快速游戏8");
										Log.i("youxin", "本地没有账号：" + "account = " + account);
										// The assigned credentials are also stored in
										// LoginActivity's static fields after registration starts.
										LoginActivity.startFastGameRegist(account,password);
										LoginActivity.fastgameRegisterAccount = account;
										LoginActivity.fastgameRegisterPassword = password;
									}
								} else {
									Log.i("youxin", "快速游戏9");
									String  return_msg= json.optString("return_msg");
									// For any status other than "1", the server's return_msg is
									// forwarded; it is "" if the key is missing.
									noticeResult(259, return_msg);
								}
							} catch (JSONException e) {
								noticeResult(259, "解析数据异常");
							}catch (Exception e) {
								noticeResult(259, "解析数据异常");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.i("youxin", "快速游戏10");
							MCLog.e(TAG, "onFailure" + "code =" + error.getExceptionCode() + " message =" +msg);
							// Network failure uses the same what code as a server refusal; only
							// the message text differs.
							noticeResult(259, "登录失败");
						}
					});
		} else {
			// Unlike the order request, an empty url or null params sends no message to the
			// handler.
			MCLog.e(TAG, "fun#post url is null add params is null");
		}
	}

	/**
	 * Results go to the handler's thread; with no handler the message is dropped.
	 */
	private void noticeResult(int what, Object object) { // 请求结果处理
		Message message = new Message();
		message.what = what;
		message.obj = object;
		if (mHandler != null) {
			mHandler.sendMessage(message);
		}
	}


}
