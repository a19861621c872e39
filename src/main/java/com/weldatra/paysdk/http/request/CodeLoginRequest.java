/*
 * Sends a verification-code login request and turns the reply into Handler messages: what 1 with a
 * UserLogin on plain success, what 103 with a UserLogin when the device check does not pass, and
 * what 2 with an error text otherwise. The callback stores the raw reply in the response field,
 * and both result builders parse that field again, so they must run only after onSuccess has set
 * it. Whether the device check runs depends on the switch held by CheckDeviceInitializer, and
 * checkDevice then asks YouXinUtils whether the account has logged in on this device.
 */
package com.weldatra.paysdk.http.request;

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
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.makchiu.CheckDeviceInitializer;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.YouXinUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeLoginRequest {
	HttpUtils http = new HttpUtils();
	Handler mHandler;
	String mUserName;
	String mPassword;
	/**
	 * Raw reply text of the latest call, shared between onSuccess and the two result builders.
	 */
	String response;
	private static final String TAG = "LoginRequest";

	public CodeLoginRequest(Handler mhandler, String username, String password) {
		if (mhandler != null) {
			this.mHandler = mhandler;
		}
		// An empty or null name becomes "", so checkDevice never receives null.
		if(!TextUtils.isEmpty(username)){
			this.mUserName = username;
		}else{
			this.mUserName = "";
		}
		if(!TextUtils.isEmpty(password)){
			this.mPassword = password;
		}else{
			this.mPassword = "";
		}
	}

	public void post(String url, RequestParams params) {
		if (!TextUtils.isEmpty(url) && params != null) {
			MCLog.w(TAG, "fun#post url = " + url);
			http.send(HttpRequest.HttpMethod.POST, url,
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							response = RequestUtil.getResponse(responseInfo);
							try {
								JSONObject json = new JSONObject(response);

								// 验证登陆状态
								String statusString = json.optString("status");
								Log.i("youxin", "codeLoginRequest status===: "+statusString);
								if ("1".equals(statusString)) {
									Log.i("youxin", "设备开关===" + CheckDeviceInitializer.getInstance().getcheckDeviceSwitch());
									// Switch value "0" skips device verification and reports
									// success at once. Any other value goes through checkDevice
									// with the name given to the constructor, not the phone in the
									// reply.
									if (CheckDeviceInitializer.getInstance().getcheckDeviceSwitch().equals("0")){
										Log.i("youxin", "未开启设备验证开关");
										dealLoginSuccessResult();
									} else {
										Log.i("youxin", "开启设备验证开关");
										checkDevice(mUserName);
									}
								} else {
									String msg = json.optString("return_msg");
									noticeResult(2,msg);
								}
							} catch (JSONException e) {
								noticeResult(2, "解析数据异常");
							} catch (Exception e) {
								noticeResult(2, "解析数据异常");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MCLog.e(TAG, "onFailure" + msg);
							MCLog.e(TAG, "onFailure" + error.getExceptionCode()+error.getStackTrace()+error.getMessage());
							noticeResult(2, "网络异常");
						}
					});
		} else {
			MCLog.e(TAG, "fun#post url is null add params is null");
			noticeResult(2, "参数为空");
		}
	}

	/**
	 * 验证码登录成功后的处理
	 */
	private void dealLoginSuccessResult() {
		try {
			JSONObject json = new JSONObject(response);
			UserLogin login = new UserLogin();
			// 存储用户信息
			login.setUserName(json.optString("phone"));
			login.setPassword(json.optString("password"));
			Log.i("youxin","mUserName222=="+json.optString("phone"));
			Log.i("youxin","mUserpassword222==***");
			login.setLoginStatus(json.optString("status"));
			login.setLoginMsg(json.optString("return_msg"));
			login.setAccountUserId(json.optString("user_id"));
			login.setSign(json.optString("sign"));
			login.setTimeStamp(json.optString("timeStamp"));
			login.setToken(json.optString("token"));
			// 判断用户的账号渠道,判断是否uc渠道
			login.setIs_uc(json.optString("is_uc", "0"));
			// The handler gets what 1 before the account is written to the local database and the
			// file is created.
			noticeResult(1,login);
			Log.i("youxin","登录成功后添加数据库用户1");
			YouXinUserDBManager.getInstance().addNormalUserInfo(json.optString("phone"),json.optString("password"),"0","0","0","no");
			YouXinUtils.createFile("",json.optString("phone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录成功后获取后台返回的数据处理
	 */
	private void dealDeviceIsBindResult() {
		try {
			JSONObject json = new JSONObject(response);
			UserLogin login = new UserLogin();
			// 存储用户信息
			login.setUserName(json.optString("phone"));
			login.setPassword(json.optString("password"));
			Log.i("youxin","mUserName222=="+json.optString("phone"));
			Log.i("youxin","mUserpassword222==***");
			login.setLoginStatus(json.optString("status"));
			login.setLoginMsg(json.optString("return_msg"));
			login.setAccountUserId(json.optString("user_id"));
			login.setSign(json.optString("sign"));
			login.setTimeStamp(json.optString("timeStamp"));
			login.setToken(json.optString("token"));
			// 判断用户的账号渠道,判断是否uc渠道
			login.setIs_uc(json.optString("is_uc", "0"));
			// Builds the same UserLogin as the success path but sends it as what 103, with no
			// database write and no file creation.
			noticeResult(103,login);
			Log.i("youxin","登录成功后添加数据库用户1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设备验证先行判断
	 * @param accountName
	 */
	private void checkDevice(String accountName){
		// A true answer sends what 1 through dealLoginSuccessResult, and a false answer sends what
		// 103 through dealDeviceIsBindResult.
		if (YouXinUtils.checkUserLoginOnThisDevice(accountName)){
			Log.i("youxin", "登录成功，当前账号登录过该设备，直接登录成功");
			dealLoginSuccessResult();
		}else {
			dealDeviceIsBindResult();
		}
	}

	/**
	 * The message is dropped when no Handler was given to the constructor.
	 */
	private void noticeResult(int task, Object object) {
		Message msg = new Message();
		msg.what = task;
		msg.obj = object;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
}
